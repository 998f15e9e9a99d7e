/*
 * Robolectric tests that drive the framework's example app from its root screen to the Detail
 * screen and back. Each test starts a stub server that answers for the example API host as a
 * proxy, and stores its address as the app's "serverURL" preference before any screen is built.
 * Screens are built from the intents that earlier screens started, so a test follows the same path
 * a user's taps take. Replies to requests arrive on the main looper, so the helpers sleep and idle
 * it until the screen's text or dialog changes. Lua globals are run directly to reach cases that
 * the example scripts never take.
 */
package com.galvetec.luajtest;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.galvetec.xapie.core.XAApplication;
import com.galvetec.xapie.core.XABaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ExampleApiHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework's example: IDAInit.lua at start, IDAMain.lua on the root screen, the Detail screen it presents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XAApplication.class)
public class BaseLuaActivityTest {

	/**
	 * Created anew for each test in startServer and stopped in stopServer, so no test sees
	 * another's host.
	 */
	private StubServer server;
	private XAApplication app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().host(ExampleApiHost.NAME, new ExampleApiHost()).useAsProxy();
		app = (XAApplication) RuntimeEnvironment.getApplication();
		// This runs before any screen starts, so the scripts' requests go to the stub;
		// aFailedRequestShowsTheError overwrites it with an unknown host before starting the root.
		setServerUrl("http://" + ExampleApiHost.NAME + "/");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void setServerUrl(String url) {
		// commit writes synchronously, so the value is stored before the next line builds a screen
		// that reads it.
		app.getSharedPreferences("IDA App", Context.MODE_PRIVATE).edit().putString("serverURL", url).commit();
	}

	/** Builds the screen the intent names; the launcher's intent names none and gets the root's class. */
	private ActivityController<? extends BaseLuaActivity> build(Intent intent) throws ClassNotFoundException {
		// The launcher intent has no component and falls back to BaseLuaActivity, while a
		// presented screen's intent names its class, such as DetailActivity; asSubclass throws if
		// the named class is not a BaseLuaActivity.
		String name = intent.getComponent() == null ? BaseLuaActivity.class.getName() : intent.getComponent().getClassName();
		return Robolectric.buildActivity(Class.forName(name).asSubclass(BaseLuaActivity.class), intent);
	}

	private BaseLuaActivity start(Intent intent) throws ClassNotFoundException {
		// setup takes the activity through create, start, resume and visible, so the screen's
		// scripts have run when this returns.
		return build(intent).setup().get();
	}

	private BaseLuaActivity startRoot() throws ClassNotFoundException {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Runs the main looper until the screen's status text is set by a request's reply. */
	private static String awaitStatus(BaseLuaActivity activity) throws InterruptedException {
		TextView status = activity.findViewById(R.id.textView);
		// At most 500 rounds of 20 ms, about ten seconds; on timeout the empty text is returned
		// and the assertion fails instead of hanging.
		for (int i = 0; i < 500 && status.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return status.getText().toString();
	}

	private Intent nextFromApplication() {
		// Screens start each other through the application context, so the intent is queued on the
		// application's shadow; each call removes one intent and returns null when none is left.
		return shadowOf((Application) app).getNextStartedActivity();
	}

	@Test
	public void rootRunsTheInitAndMainScripts() throws Exception {
		BaseLuaActivity root = startRoot();
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud instanceof ProgressDialog);
		assertEquals("Start nr. 1", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("XAHockeyAppLib"));
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("appstart"));
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Nyheder").isDirectory());
		assertEquals("Nyheder", root.getTitle().toString());

		// The stub replies with the method and path it received, and the script shows that reply
		// as the status text.
		assertEquals("GET /news.json", awaitStatus(root));
		assertFalse(hud.isShowing());
	}

	@Test
	public void tapPresentsTheDetailWhichGoesBackToRoot() throws Exception {
		BaseLuaActivity root = startRoot();
		// Tapping the root's status text presents the Detail screen.
		root.findViewById(R.id.textView).performClick();
		Intent present = nextFromApplication();
		assertEquals(DetailActivity.class.getName(), present.getComponent().getClassName());

		BaseLuaActivity detail = start(present);
		// Starting Detail shows this alert and also queues a calendar edit intent, read next.
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tryk for at gå tilbage", shadowOf(info).getMessage().toString());
		Intent calendar = nextFromApplication();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Redaktionen", calendar.getStringExtra("eventLocation"));
		// 3600000 ms is one hour between the event's begin and end times.
		assertEquals(3600000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
		assertEquals("/news.xml", awaitStatus(detail));

		// A long click opens the request's full URL, so the data string joins the host with the
		// path shown in the status.
		detail.findViewById(R.id.textView).performLongClick();
		assertEquals("http://" + ExampleApiHost.NAME + "/news.xml", nextFromApplication().getDataString());

		detail.findViewById(R.id.textView).performClick();
		// Going back is started by the detail activity itself, so it is read from that activity's
		// shadow and not from the application's.
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(BaseLuaActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings the existing root forward and closes the screens above
		// it, rather than stacking a new root.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void theDetailScreenStaysThroughARotationAndPopsToTheRoot() throws Exception {
		startRoot().findViewById(R.id.textView).performClick();
		ActivityController<? extends BaseLuaActivity> controller = build(nextFromApplication()).setup();
		BaseLuaActivity detail = controller.get();
		Configuration turned = new Configuration(detail.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity unless it handles the change itself, so assertSame
		// shows that Detail keeps its instance through the rotation.
		controller.configurationChange(turned);
		assertSame(detail, controller.get());

		detail.findViewById(R.id.textView).performClick();
		String back = shadowOf(detail).getNextStartedActivity().getComponent().getClassName();
		assertEquals(BaseLuaActivity.class.getName(), back);
		assertNotEquals(detail.getClass().getName(), back);
	}

	@Test
	public void aStartersTitleStaysOnThePresentedScreen() throws Exception {
		startRoot();
		// The function given to presentViewController receives the new screen, and the title it
		// sets is still there once the started activity is created.
		app.getGlobals().load("rootViewController:presentViewController('Detail', function(d) d:setTitle('Detaljer') end)").call();
		assertEquals("Detaljer", start(nextFromApplication()).getTitle().toString());
	}

	@Test
	public void popToGoesToTheGivenScreen() throws Exception {
		startRoot();
		app.getGlobals().load("rootViewController:presentViewController('Detail', function(d) detail = d end)").call();
		BaseLuaActivity detail = start(nextFromApplication());
		// popTo with the Detail screen starts DetailActivity again, and popTo with
		// rootViewController starts the root class.
		app.getGlobals().load("require('XAPIE.MVC'):popTo(detail)").call();
		assertEquals(DetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		app.getGlobals().load("require('XAPIE.MVC'):popTo(rootViewController)").call();
		assertEquals(BaseLuaActivity.class.getName(), nextFromApplication().getComponent().getClassName());
	}

	/** A screen of the framework with no title resource of its own. */
	public static class UntitledActivity extends XABaseActivity {
	}

	@Test
	public void screensStartWithoutATitleResourceOrWithAnUnknownGuid() throws Exception {
		// It passes as long as setup throws nothing for a screen without a title resource.
		Robolectric.buildActivity(UntitledActivity.class, new Intent()).setup();
		// No view model matches guid "99", so the screen starts with empty text and does not
		// finish.
		BaseLuaActivity restored = start(new Intent(app, DetailActivity.class).putExtra("guid", "99"));
		assertEquals("", ((TextView) restored.findViewById(R.id.textView)).getText().toString());
		assertFalse(restored.isFinishing());
	}

	@Test
	public void aHandlerRemovedWithNilNoLongerRunsOnATap() throws Exception {
		BaseLuaActivity root = startRoot();
		// onClicked returns an id for the handler, and passing that id with nil removes the
		// handler.
		app.getGlobals().load("local id = rootViewController:onClicked(function() tapped = true end)\n"
				+ "rootViewController:onClicked(id, nil)").call();
		root.findViewById(R.id.textView).performClick();
		assertTrue(app.getGlobals().get("tapped").isnil());
	}

	@Test
	public void aFailedRequestShowsTheError() throws Exception {
		setServerUrl("http://unknown.example.test/");
		startRoot();
		// ProgressDialog is an AlertDialog, so the loop waits until the error alert replaces the
		// progress dialog as the latest one.
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Data kunne ikke hentes!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDeclinedChoiceReachesTheScript() throws Exception {
		startRoot();
		app.getGlobals().load("require('XAPIE.Application'):showChoice(rootViewController, function(c) choice = c end,"
				+ " 'Nyheder', 'Hent igen?', 'Ja', 'Nej')").call();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button reaches the script's function as -1.
		assertEquals(-1, app.getGlobals().get("choice").toint());
	}

	@Test
	public void unknownNamesStartNothing() throws Exception {
		startRoot();
		// Removes any intent queued while the root started, so the null check below concerns only
		// the unknown name.
		nextFromApplication();
		app.getGlobals().load("rootViewController:presentViewController('Nope', function() end)").call();
		assertNull(nextFromApplication());
		// An unknown name leaves no pending starter and no view model behind.
		assertTrue(app.getStarterMap().isEmpty());
		assertNull(app.getViewModel("Nope"));
	}
}
