/*
 * Lua-facing builder that fills a UrlRequest and its ConnectionSettings through successive Lua
 * calls, then starts a DownloadTask to fetch it. Auth, header, body and timeout setters all change
 * the one request object this instance owns. execAsyncXML and execAsyncJSON pass that same request
 * and settings to a new background task, whose parsed result or error message goes to the given
 * Lua functions.
 */
package com.galvetec.xapie.networking;

import android.content.Context;
import android.util.Base64;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;
import com.galvetec.xapie.json.JSONBuilder;

import java.util.ArrayList;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;

public class XAUrlRequest extends LuaObject {

	private UrlRequest request;
	private ConnectionSettings connectionSettings;
	private final String TAG = this.getClass().getSimpleName();



	private Object async;
	private ArrayList asyncList = new ArrayList<Object>();
	private Context context;

	public enum RequestType {
		XML, JSON, TEXT, IMAGE
	}

	public XAUrlRequest(String url,String method, Context context) {

		this.context = context;

		request = new UrlRequest(url);
		request.setMethod(method);
		connectionSettings = new ConnectionSettings();
	}

	@LuaExport
	public void setBasicAuthorization(LuaString luaUsername, LuaString luaPassword){
		String username = luaUsername.tojstring();
		String password = luaPassword.tojstring();

		String auth = null;

		// A header is built when either part is non-empty, so ("user", "") yields "Basic " plus
		// the Base64 of "user:"; when both parts are empty, auth stays null, which clears any
		// earlier header.
		if(   ( (username!=null) && (!username.equalsIgnoreCase(""))   )   || (  (password!=null) && (!password.equalsIgnoreCase(""))  )   ) {
			auth = "Basic "+Base64.encodeToString((username+":"+password).getBytes(), Base64.NO_WRAP);
		}

		request.setBasicAuthentication(auth);
	}

	@LuaExport
	public void setHeaderValue(LuaString fieldname, LuaString headerValue){

		// sendRequest applies these headers after basic auth, so an Authorization header set here
		// takes precedence.
		request.setHeader(fieldname.tojstring(), headerValue.tojstring());
	}



	@LuaExport
	public void setHTTPBody(LuaString httpBody){
		request.setHttpBody(httpBody.tojstring());
	}

	@LuaExport
	public void setJSONHTTPBody(LuaTable jsonBody) {
		request.setHttpBody(JSONBuilder.toString(jsonBody));
	}

	@LuaExport
	public void setTimeout(LuaInteger timeout) {
		// Lua gives seconds; both timeouts become milliseconds, so 5 becomes 5000.
		connectionSettings.setConnectTimeout(timeout.toint()*1000);
		connectionSettings.setReadTimeout(timeout.toint()*1000);
	}


	@LuaExport
	public void execAsyncXML(LuaFunction listener, LuaFunction errorListener){

		if(request!=null)
		{
			// This constructor stores no Context, so if the error callback throws, no toast is
			// shown.
			DownloadTask asyncDownload = new DownloadTask(listener, errorListener,connectionSettings,RequestType.XML);
			asyncDownload.execute(request);
		}
	}

	@LuaExport
	public void execAsyncJSON(LuaFunction listener, LuaFunction errorListener){

		if(request!=null)
		{

			// The JSON task receives the context because it builds an XAJSONLib from it to parse
			// the reply.
			DownloadTask asyncDownload = new DownloadTask(context, listener, errorListener,connectionSettings,RequestType.JSON);
			asyncDownload.execute(request);
		}
	}

}
