/*
 * Robolectric tests that call the Lua modules XAApplication registers, through its shared globals
 * as scripts do: JSON, Data, Configuration, Date, Calendar, DB, LocalFileStorage, URLRequest with
 * its XML replies, location and analytics. lua() compiles and runs a chunk and returns all its
 * results, so most tests return values from the script and check them by position. Globals a chunk
 * sets stay visible to later chunks in the same test, which is how callbacks hand results back.
 * Requests and database tasks reply on the main looper, so await polls a global while idling it,
 * and request wraps a script in a stub server that answers for the example API host.
 */
package com.galvetec.xapie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.galvetec.xapie.core.XAApplication;
import com.galvetec.xapie.db.DBStatement;
import com.galvetec.xapie.db.DatabaseAsyncTask;
import com.galvetec.xapie.db.Default_XASQLiteDatabase;
import com.galvetec.xapie.googleanalytics.XAGoogleAnalyticsLib;
import com.galvetec.xapie.json.JSONBuilder;
import com.galvetec.xapie.locationmanager.XALocationManagerLib;
import com.galvetec.xapie.networking.DownloadImageTask;
import com.galvetec.xapie.networking.DownloadListener;
import com.galvetec.xapie.system.XAData;
import com.galvetec.xapie.xml.XAXML;
import com.galvetec.xapie.xml.XAXMLList;

import org.junit.Test;
import stubserver.ExampleApiHost;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The libraries XAApplication registers, called from Lua the way scripts call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XAApplication.class)
public class LuaLibrariesTest {

	/**
	 * A syntax or runtime error in the chunk is thrown as a LuaError and fails the test.
	 */
	static Varargs lua(String script) {
		XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
		// invoke returns every value of the chunk's return statement as one Varargs, indexed from
		// 1.
		return app.getGlobals().load(script).invoke();
	}

	@Test
	public void jsonAndDataReadAResource() {
		Varargs r = lua("local JSON = require 'XAPIE.JSON'; local Data = require 'XAPIE.Data'\n"
				+ "local t = JSON:fromString('{\"news\":{\"count\":2,\"title\":\"Nyt\"}}')\n"
				+ "local d = Data:fromResource('XAPIE/settings.json')\n"
				+ "return t.news.count, t.news.title, JSON:toString({a='b'}), d:asString(), Data:fromResource('none')");
		assertEquals(2, r.arg(1).toint());
		assertEquals("Nyt", r.arg(2).tojstring());
		assertEquals("{\"a\":\"b\"}", r.arg(3).tojstring());
		assertTrue(r.arg(4).tojstring().contains("\"formsDirectory\""));
		// Reading a resource path that does not exist gives nil and throws nothing.
		assertTrue(r.arg(5).isnil());
	}

	@Test
	public void jsonTextOfMixedSparseAndOutOfOrderTables() {
		Varargs r = lua("local JSON = require 'XAPIE.JSON'\n"
				+ "local mixed = JSON:fromString(JSON:toString({10, 20, name = 'x'}))\n"
				+ "local sparse = JSON:fromString(JSON:toString({[1] = 'a', [5] = 'b'}))\n"
				+ "return mixed['2'], mixed.name, sparse['1'], sparse['5'], JSON:toString({[3] = 'c', [2] = 'b', [1] = 'a'})");
		// A table with both list items and a name is encoded as an object, so its positions come
		// back as string keys: {10, 20, name = 'x'} decodes with '2' holding 20.
		assertEquals(20, r.arg(1).toint());
		assertEquals("x", r.arg(2).tojstring());
		// Indices 1 and 5 with a gap also come back as string keys '1' and '5', not as a list.
		assertEquals("a", r.arg(3).tojstring());
		assertEquals("b", r.arg(4).tojstring());
		// Keys assigned in the order 3, 2, 1 still form a full sequence, so it encodes as a list
		// in index order.
		assertEquals("[\"a\",\"b\",\"c\"]", r.arg(5).tojstring());
	}

	@Test
	public void jsonTraversalKeepsNestedAndEmptyTables() {
		// fromStringTraversal accepts JSON text as well as parsed Java Maps and Lists; nested
		// objects, a list holding a map, and an empty map or list each come back as a table.
		assertTrue(JSONBuilder.fromStringTraversal("{\"a\":{\"b\":{\"c\":\"d\"}}}").istable());
		assertTrue(JSONBuilder.fromStringTraversal(Arrays.asList(Collections.singletonMap("x", "y"), Arrays.asList(1.0))).istable());
		assertTrue(JSONBuilder.fromStringTraversal(new HashMap<String, Object>()).istable());
		assertTrue(JSONBuilder.fromStringTraversal(new ArrayList<Object>()).istable());
	}

	@Test
	public void configurationKeepsValuesAndHasDefaults() {
		Varargs r = lua("local C = require 'XAPIE.Configuration'\n"
				+ "C:setString('user', 'anna'); C:setInteger('count', 2.7); C:setBoolean('on', true)\n"
				+ "return C:stringForKey('user'), C:integerForKey('count'), C:booleanForKey('on'),"
				+ " C:stringForKey('nokey'), C:integerForKey('nokey')");
		assertEquals("anna", r.arg(1).tojstring());
		// The value 2.7 given to setInteger comes back as 2.
		assertEquals(2, r.arg(2).toint());
		assertTrue(r.arg(3).toboolean());
		// A missing string key gives a single space, and a missing integer key gives -1.
		assertEquals(" ", r.arg(4).tojstring());
		assertEquals(-1, r.arg(5).toint());
	}

	@Test
	public void datesParseFormatAndAdd() {
		Varargs r = lua("local Date = require 'XAPIE.Date'\n"
				+ "local d = Date:fromComponents(2024, 2, 28, 22, 30, 0):dateByAddingTimeInterval(7200)\n"
				+ "local y, m, day = d:dateComponents()\n"
				+ "return d:format('yyyy-MM-dd HH:mm', 'UTC'), y, m, day,"
				+ " Date:fromString('2024-02-29T00:30:00.000Z', Date:formatStringISO8601()), Date:fromString('x', 'yyyy')");
		assertEquals("2024-02-29 00:30", r.arg(1).tojstring());
		assertEquals(2024, r.arg(2).toint());
		assertEquals(2, r.arg(3).toint());
		assertEquals(29, r.arg(4).toint());
		// A string that matches the format gives a date userdata, and one that does not match
		// gives nil.
		assertTrue(r.arg(5).isuserdata());
		assertTrue(r.arg(6).isnil());

		// The zone given, and the device's zone (winter time here) that a string is parsed in.
		TimeZone zone = TimeZone.getDefault();
		// The default zone is global to the JVM, so it is restored in finally for the tests that
		// follow.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Copenhagen"));
		try {
			// fromComponents reads its fields as UTC: 00:30 UTC shows as 01:30 in Copenhagen,
			// which is one hour ahead in February. The string is read in the device zone, so its
			// day stays the 29th.
			r = lua("local Date = require 'XAPIE.Date'\n"
					+ "local _, _, day = Date:fromString('2024-02-29 00:30:00', Date:formatStringISO8601()):dateComponents()\n"
					+ "return Date:fromComponents(2024, 2, 29, 0, 30, 0):format('yyyy-MM-dd HH:mm', 'Europe/Copenhagen'), day");
			assertEquals("2024-02-29 01:30", r.arg(1).tojstring());
			assertEquals(29, r.arg(2).toint());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void calendarEntryWithoutALocationHasNone() {
		// An empty options table is passed, so the calendar intent below has a title but no
		// location extra.
		lua("local Date = require 'XAPIE.Date'; local d = Date:fromComponents(2025, 1, 6, 9, 0, 0)\n"
				+ "require('XAPIE.Calendar'):createEntry(function() end, function() end, 'Møde', d, d, {})");
		Intent entry = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Møde", entry.getStringExtra("title"));
		assertNull(entry.getStringExtra("eventLocation"));
	}

	@Test
	public void databaseCreatesInsertsQueriesAndRollsBack() {
		// Parameters are passed as a list of {value = ...} tables bound to the ? marks, and the
		// rolled-back insert leaves only 'first' and 'second'.
		Varargs r = lua("local DB = require 'XAPIE.DB'\n"
				+ "local db = DB:open('news.sqlite3')\n"
				+ "db:update('CREATE TABLE news (id INTEGER PRIMARY KEY, title TEXT)')\n"
				+ "db:update('INSERT INTO news (title) VALUES (?)', {{value = 'first'}})\n"
				+ "db:update(\"INSERT INTO news (title) VALUES ('second')\")\n"
				+ "db:beginTransaction(); db:update(\"INSERT INTO news (title) VALUES ('lost')\"); db:rollback()\n"
				+ "local titles = {}\n"
				+ "db:queryWithBlock(function(rs) titles[#titles + 1] = rs:stringForColumn('title') end,"
				+ " 'SELECT title FROM news WHERE id > ?', {{value = 0}})\n"
				+ "local rs = db:query('SELECT COUNT(*) AS n FROM news', {})\n"
				+ "return table.concat(titles, ','), rs:intForColumn('n'), db:lastInsertNewsRowId()");
		assertEquals("first,second", r.arg(1).tojstring());
		assertEquals(2, r.arg(2).toint());
		// lastInsertNewsRowId returns 2 here, the id of 'second', even though the 'lost' row was
		// inserted and rolled back after it.
		assertEquals(2, r.arg(3).toint());
	}

	@Test
	public void databaseDeleteBindsItsParameter() {
		Varargs r = lua("local db = require('XAPIE.DB'):open('names.sqlite3')\n"
				+ "db:update('CREATE TABLE t (name TEXT)'); db:update(\"INSERT INTO t VALUES ('x'), ('y')\")\n"
				+ "db:update('DELETE FROM t WHERE name = ?', {{value = 'x'}})\n"
				+ "return db:query('SELECT group_concat(name) AS names FROM t', {}):stringForColumn('names')");
		// Only the row bound to 'x' is deleted, so group_concat returns the single remaining name.
		assertEquals("y", r.arg1().tojstring());
	}

	@Test
	public void databaseResultSetsReadEveryRowAndAreClosed() {
		lua("db = require('XAPIE.DB'):open('rows.sqlite3')\n"
				+ "db:update('CREATE TABLE t (name TEXT)'); db:update(\"INSERT INTO t VALUES ('x'), (NULL), ('z')\")");
		// Clears leaked-cursor records and logs from the setup chunk, so the checks below count
		// only this chunk.
		ShadowCloseGuard.reset();
		ShadowLog.clear();
		Varargs r = lua("local rs = db:query('SELECT name FROM t', {})\n"
				+ "local names = {}\n"
				+ "while rs:next() do names[#names + 1] = tostring(rs:stringForColumnIndex(0)) end\n"
				+ "rs:close()\n"
				+ "db:queryWithBlock(function(row) names[#names + 1] = tostring(row:stringForColumn('name')) end, 'SELECT name FROM t')\n"
				+ "db:queryWithBlock(function() end, 'SELECT name FROM t WHERE name = ?', {{value = 'z'}})\n"
				+ "db:queryOneWithBlock(function(row) names[#names + 1] = row:stringForColumn('name') end, 'SELECT name FROM t', {})\n"
				+ "return table.concat(names, ',')");
		// Traced: the next loop adds x, nil and z, where NULL prints as nil; queryWithBlock adds
		// them again; the 'z' query's block adds nothing; queryOneWithBlock adds only the first
		// row, x.
		assertEquals("x,nil,z,x,nil,z,x", r.arg1().tojstring());
		assertTrue(ShadowLog.getLogsForTag("LuaInvokableMethods").isEmpty());
		// No error was logged and no cursor was left open by any of the four query forms.
		assertTrue(ShadowCloseGuard.getErrors().isEmpty());
	}

	@Test
	public void databaseFailuresKeepTheirCauseAndRollBack() {
		ShadowLog.clear();
		// Each failing statement gives nil and logs an error under LuaInvokableMethods rather than
		// raising it in Lua. A Lua error inside inTransaction rolls back that transaction's
		// insert, so the count is 0.
		Varargs r = lua("local DB = require 'XAPIE.DB'\n"
				+ "local db = DB:open('failing.sqlite3')\n"
				+ "local rs = db:query('SELECT * FROM missing WHERE id = ?', {{value = 1}})\n"
				+ "db:queryWithBlock(function() end, 'SELECT * FROM absent')\n"
				+ "local q = DB:openQueue('queue.sqlite3', 1, function(v, qdb) qdb:update('CREATE TABLE t (name TEXT)') end)\n"
				+ "q:inTransaction(function(qdb) qdb:update(\"INSERT INTO t VALUES ('lost')\"); error('stopped') end)\n"
				+ "local n; q:inDatabase(function(qdb) n = qdb:query('SELECT COUNT(*) AS n FROM t', {}):intForColumn('n') end)\n"
				+ "return rs, n");
		assertTrue(r.arg(1).isnil());
		assertEquals(0, r.arg(2).toint());
		List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("LuaInvokableMethods");
		// The errors are logged in the order the statements ran, each with the SQLite message as
		// its cause.
		assertTrue(errors.get(0).msg.contains("no such table: missing"));
		assertTrue(errors.get(1).msg.contains("no such table: absent"));
		assertTrue(errors.get(2).msg.contains("stopped"));
	}

	@Test
	public void aDatabaseTaskHandsAQuerysRowsToItsFunction() throws Exception {
		XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
		// The database is opened from Java, outside Lua, to test the task by itself.
		SQLiteDatabase database = new Default_XASQLiteDatabase(app, "task").getDatabase();
		database.execSQL("CREATE TABLE t (name TEXT)");
		database.execSQL("INSERT INTO t VALUES ('x')");
		// The task runs the statement and passes the result set to the Lua function, which sets a
		// global that await polls for.
		new DatabaseAsyncTask(lua("return function(rs) taskRow = rs:stringForColumn('name') end").arg1().checkfunction(), database)
				.execute(new DBStatement("SELECT name FROM t", null));
		assertEquals("x", await("taskRow").tojstring());
	}

	@Test
	public void databasesOpenInMemoryOrInTheChosenDirectory() {
		Varargs r = lua("local DB = require 'XAPIE.DB'\n"
				+ "local m = DB:openInMemoryDatabase()\n"
				+ "m:update('CREATE TABLE t (n INTEGER)')\n"
				+ "local tables = m:query(\"SELECT COUNT(*) AS n FROM sqlite_master WHERE name IN ('t', 'starts')\", {}):intForColumn('n')\n"
				+ "local chosen = DB:setDatabaseDirectory('Nyheder')\n"
				+ "DB:open('kept.sqlite3'):update('CREATE TABLE t (n INTEGER)')\n"
				+ "return tables, chosen");
		assertEquals(1, r.arg(1).toint());
		assertTrue(r.arg(2).toboolean());
		// The file lands under the documents directory's Nyheder folder chosen above, with the
		// name "kept".
		assertTrue(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Nyheder"), "kept").isFile());
	}

	@Test
	public void javaTypedExportsTakeAndGiveLuaValues() throws Exception {
		Varargs r = lua("local DB = require 'XAPIE.DB'; local Application = require 'XAPIE.Application'\n"
				+ "local db = DB:open('typed.sqlite3')\n"
				+ "db:update(\"CREATE TABLE t (title TEXT, big INTEGER, data BLOB)\")\n"
				+ "db:update(\"INSERT INTO t VALUES ('first', 4000000000, X'6869')\")\n"
				+ "local rs = db:query('SELECT * FROM t', {})\n"
				+ "return rs:stringForColumnIndex(rs:columnIndexForName('title')), rs:longForColumnIndex(1),"
				+ " rs:dataForColumnIndex(2):asString(), rs:query(), Application:getVersion(), Application:getDeviceInfo().MODEL");
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("first", r.arg(1).tojstring());
		assertEquals(4000000000L, r.arg(2).tolong());
		assertEquals("hi", r.arg(3).tojstring());
		assertEquals("SELECT * FROM t", r.arg(4).tojstring());
		// getVersion gives the package's versionCode, and getDeviceInfo gives a table with the
		// Build fields.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, r.arg(5).toint());
		assertEquals(Build.MODEL, r.arg(6).tojstring());
	}

	@Test
	public void localFileStorageSavesAndListsFiles() throws Exception {
		Varargs r = lua("local F = require 'XAPIE.LocalFileStorage'; local Data = require 'XAPIE.Data'\n"
				+ "F:saveFile('/saved.dat', Data:fromResource('XAPIE/settings.json'))\n"
				+ "F:createDirectory('b'); F:createDirectory('a')\n"
				+ "local list = F:listContentsOfDirectory('')\n"
				+ "table.sort(list)\n"
				+ "return table.concat(list, ','), F:deleteDirectory('a')");
		assertEquals("Nyheder,a,b", r.arg(1).tojstring());
		assertTrue(r.arg(2).toboolean());
		// saveFile writes the XAData with Java serialization, so an ObjectInputStream reads it
		// back.
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(new File(Environment.getExternalStorageDirectory(), "saved.dat")))) {
			assertTrue(((XAData) in.readObject()).asString().tojstring().contains("\"formsDirectory\""));
		}

		// A path without a leading slash also lands in the external storage root.
		lua("require('XAPIE.LocalFileStorage'):saveFile('plain.dat', require('XAPIE.Data'):fromResource('XAPIE/settings.json'))");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "plain.dat").isFile());
	}

	/** Runs the main looper until the script has set the global, as the AsyncTask's reply arrives. */
	static LuaValue await(String global) throws InterruptedException {
		XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
		// At most 500 rounds of 20 ms; on timeout the global is still nil and the caller's
		// assertion fails.
		for (int i = 0; i < 500 && app.getGlobals().get(global).isnil(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return app.getGlobals().get(global);
	}

	/** Runs the script with the example's API host answering, and awaits the global its callback sets. */
	static LuaValue request(String script, String global) throws Exception {
		// Each call starts its own server and stops it in finally, even when await times out.
		StubServer server = new StubServer().host(ExampleApiHost.NAME, new ExampleApiHost()).useAsProxy();
		try {
			// The script is prefixed with locals for the module and the host's base URL, so the
			// script can use URLRequest and url directly.
			lua("local URLRequest = require 'XAPIE.URLRequest'; local url = 'http://" + ExampleApiHost.NAME + "/'\n" + script);
			return await(global);
		} finally {
			server.stop();
		}
	}

	@Test
	public void jsonNullIsNilAndALongIsANumber() throws Exception {
		// A JSON null becomes nil, and a number too large for an int still has the Lua type
		// number.
		assertEquals("nil number", request("URLRequest:get(url .. 'news.json'):execAsyncJSON(function(t)"
				+ " reply = tostring(t.authorization) .. ' ' .. type(t.received) end, function(e) reply = e end)", "reply").tojstring());
	}

	@Test
	public void jsonArrayReplyReachesTheSuccessFunction() throws Exception {
		// A JSON array reply becomes a sequence table, whose items join back into the stub's "GET
		// /list.json".
		assertEquals("GET /list.json", request("URLRequest:get(url .. 'list.json'):execAsyncJSON(function(t)"
				+ " reply = table.concat(t, ' ') end, function(e) reply = e end)", "reply").tojstring());
	}

	@Test
	public void urlRequestsCallBackWithJsonXmlOrError() throws Exception {
		StubServer server = new StubServer().host(ExampleApiHost.NAME, new ExampleApiHost()).useAsProxy();
		try {
			// Three requests run at once, and each sets its own global: a POST with basic
			// authorization, a JSON body and a timeout; an XML GET; and a GET for a path the host
			// does not serve, which reaches the error function.
			lua("local URLRequest = require 'XAPIE.URLRequest'\n"
					+ "local url = 'http://" + ExampleApiHost.NAME + "/'\n"
					+ "local post = URLRequest:post(url .. 'news.json')\n"
					+ "post:setBasicAuthorization('anna', 'pw'); post:setJSONHTTPBody({q = 'news'}); post:setTimeout(5)\n"
					+ "post:execAsyncJSON(function(t) json = t end, function(e) json = e end)\n"
					+ "URLRequest:get(url .. 'news.xml'):execAsyncXML(function(x) xml = x:text(x:firstChild('method')) end,"
					+ " function(e) xml = e end)\n"
					+ "URLRequest:get(url .. 'missing'):execAsyncJSON(function(t) failed = t end, function(e) failed = e end)");
			LuaValue json = await("json");
			assertEquals("POST", json.get("method").tojstring());
			assertEquals("{\"q\":\"news\"}", json.get("body").tojstring());
			// This is the authorization header the stub received, built from the name and password
			// given to setBasicAuthorization.
			assertEquals("Basic YW5uYTpwdw==", json.get("authorization").tojstring());
			assertEquals("GET", await("xml").tojstring());
			assertEquals("Data kunne ikke hentes!", await("failed").tojstring());
		} finally {
			server.stop();
		}
	}

	@Test
	public void repliesReadAsSentAndMissesGiveNothing() throws Exception {
		// The Java escape \\n becomes \n in the Lua source, so the body sent contains a real
		// newline, and the XML reply echoes it.
		LuaValue lines = request("local post = URLRequest:post(url .. 'news.xml'); post:setHTTPBody('first\\nsecond')\n"
				+ "post:execAsyncXML(function(x) local body = x:text(x:firstChild('body')); local miss = x:firstChild('nothing')\n"
				+ "  lines = {body = body, miss = miss, missText = tostring(x:text(miss)), all = x:__toString()} end,"
				+ " function(e) lines = e end)", "lines");
		assertEquals("first\nsecond", lines.get("body").tojstring());
		// In a reply, firstChild gives -1 when no element matches, and text on that gives nil.
		assertEquals(-1, lines.get("miss").toint());
		assertEquals("nil", lines.get("missText").tojstring());
		// __toString joins the text of every node without separators, starting with method, path
		// and body.
		assertTrue(lines.get("all").tojstring().startsWith("POST/news.xmlfirst\nsecond"));
		// An XML reply passed to execAsyncJSON does not parse and reaches the error function.
		assertEquals("Data kunne ikke hentes!", request("URLRequest:get(url .. 'news.xml'):execAsyncJSON(function(t) notJson = t end,"
				+ " function(e) notJson = e end)", "notJson").tojstring());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<request><method>GET</method><path>/news.xml</path></request>")));
		((XAApplication) RuntimeEnvironment.getApplication()).getGlobals().set("doc", new XAXML(doc).touserdata());
		Varargs r = lua("return doc:__toString(), doc:firstChild('nothing'), doc:firstChild('path'):__toString()");
		assertEquals("GET/news.xml", r.arg(1).tojstring());
		// For a document wrapped directly, firstChild gives nil when nothing matches, not -1.
		assertTrue(r.arg(2).isnil());
		assertEquals("/news.xml", r.arg(3).tojstring());
		assertNull(new XAXMLList(doc).text(LuaInteger.valueOf(0)));
	}

	@Test
	public void anImageReplyThatIsNoImageIsAFailedDownload() throws Exception {
		// Makes BitmapFactory reject bytes that are not an image, so the JSON reply fails to
		// decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		StubServer server = new StubServer().host(ExampleApiHost.NAME, new ExampleApiHost()).useAsProxy();
		// A one-element array lets the anonymous listener record which callback ran.
		final String[] outcome = new String[1];
		try {
			new DownloadImageTask("http://" + ExampleApiHost.NAME + "/news.json", new DownloadListener() {
				public void downloadedOK(XAData data) { outcome[0] = "ok"; }
				public void downloadedFailed() { outcome[0] = "failed"; }
			}).execute();
			for (int i = 0; i < 500 && outcome[0] == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("failed", outcome[0]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void locationManagerHandsLocationsToItsListener() {
		XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
		XALocationManagerLib locations = new XALocationManagerLib(app);
		// The listener receives latitude, longitude and accuracy, and Lua concatenation formats
		// them as "55.5 12.25 8".
		locations.setLocationChangedListener(lua("return function(lat, lon, acc) where = lat .. ' ' .. lon .. ' ' .. acc end")
				.arg1().checkfunction());
		locations.start();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(55.5);
		location.setLongitude(12.25);
		location.setAccuracy(8);
		// The shadow location manager delivers the fix to the started listener, and idling the
		// looper runs the Lua function.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("55.5 12.25 8", app.getGlobals().get("where").tojstring());
	}

	@Test
	public void analyticsSendsOnlyAfterInitialize() {
		XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
		// Registers the analytics module on the globals before the script requires it.
		new XAGoogleAnalyticsLib(app).call(app.getGlobals());
		ShadowLog.clear();
		lua("local GA = require 'XAPIE.GoogleAnalytics'\n"
				+ "GA:track('Menu', 'early')\n"
				+ "GA:initialize('UA-1'); GA:track('Menu', 'open', 'about', 3)");
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		// Only two Tracker lines appear, the appstart hit and the 'open' event; the track call
		// made before initialize logs nothing.
		assertEquals(2, hits.size());
		assertTrue(hits.get(0).msg.contains("appstart"));
		// The event's action and value are sent as the ea and ev parameters.
		assertTrue(hits.get(1).msg.contains("&ea=open") && hits.get(1).msg.contains("&ev=3"));
	}
}
