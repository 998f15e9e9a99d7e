package com.galvetec.xapie.networking;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.galvetec.xapie.json.XAJSONLib;
import com.galvetec.xapie.system.XAData;
import com.galvetec.xapie.xml.XAXMLList;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Downloads text and passes it to Lua callbacks as parsed XML, parsed JSON or raw data, according
 * to requestType.
 */
public class DownloadTask extends AsyncTask<UrlRequest, Integer, XAData>{


	private final String TAG = this.getClass().getSimpleName();

	private UrlRequest request;
	private LuaFunction successLuaFunction;
	private LuaFunction errorLuaFunction;
	private XAData data;
	private XAUrlRequest.RequestType requestType;
	private boolean connectionOk;
	private ConnectionSettings connectionSettings;
	
	private Context context;


	/**
	 * @param context Used for JSON parsing and for showing an error toast.
	 * @param successLuaFunction The lua function to call when we have received a response
	 * @param errorLuaFunction The lua function to call if there was an error.
	 * @param connectionSettings
	 * @param requestType
	 */
	public DownloadTask(Context context, LuaFunction successLuaFunction, LuaFunction errorLuaFunction, ConnectionSettings connectionSettings, XAUrlRequest.RequestType requestType)
	{
		this.requestType=requestType;
		this.successLuaFunction = successLuaFunction;
		this.errorLuaFunction = errorLuaFunction;
		this.connectionSettings=connectionSettings;
		this.context=context;
	}

	/**
	 * The request given here is used when execute is called without arguments.
	 */
	public DownloadTask(UrlRequest request, LuaFunction successLuaFunction, LuaFunction errorLuaFunction, ConnectionSettings connectionSettings, XAUrlRequest.RequestType requestType)
	{
		this.requestType=requestType;
		this.successLuaFunction = successLuaFunction;
		this.errorLuaFunction = errorLuaFunction;
		this.connectionSettings=connectionSettings;
		this.request=request;
	}


	/**
	 * 
	 * @param successLuaFunction The lua function to call when we have received a response.
	 * @param errorLuaFunction The lua function to call if there was an error.
	 * @param connectionSettings
	 * @param requestType
	 */
	public DownloadTask(LuaFunction successLuaFunction, LuaFunction errorLuaFunction, ConnectionSettings connectionSettings, XAUrlRequest.RequestType requestType)
	{
		this.requestType=requestType;
		this.successLuaFunction = successLuaFunction;
		this.errorLuaFunction = errorLuaFunction;
		this.connectionSettings=connectionSettings;
	}

	public void setConnectionSettings(ConnectionSettings connectionSettings)
	{
		this.connectionSettings = connectionSettings;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(TAG, "data download started");
	}

	@Override
	protected XAData doInBackground(UrlRequest... params) {

		// Locking on the task serialises sendRequest, which writes the connectionOk field that
		// onPostExecute reads.
		synchronized (this) {
			XAData retVal = null;
			try {
				if((params!=null) && (params.length>0) ){
					retVal=sendRequest(params[0]);

				}else{
					retVal=sendRequest(request);
					// Progress is published only on the path that uses the stored request.
					publishProgress(1);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return retVal;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.e(TAG, "Progress");
		super.onProgressUpdate(values);
	}


	@Override
	protected void onPostExecute(XAData result) {
		// Here the error callback runs when nothing came back and the connection flag stayed
		// false; a reply that does not parse as XML or JSON reaches it further down.
		if(result== null &&	!connectionOk) {
			//noconnection
			if(errorLuaFunction != null) {

				try {
					// Inside this branch result is always null, so the string message is what
					// reaches the error callback.
					if(result != null) {
						errorLuaFunction.call(LuaValue.userdataOf(result));	
					} else {
						errorLuaFunction.call(LuaValue.valueOf("Data kunne ikke hentes!"));	
					}
				} catch(Exception e) {
					e.printStackTrace();

					// Only the constructor taking a Context sets one, so other tasks show no
					// toast.
					if(context != null) {
						Toast.makeText(context, "Data kunne ikke hentes korrekt.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else{

			Log.d(TAG, "data downloaded ok");
			if(requestType==XAUrlRequest.RequestType.XML){

				String res = result.toString();

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				// Do not resolve external entities from the server response
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch(ParserConfigurationException pce) {

				}
				Document doc = null;

				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					doc = builder.parse( new InputSource( new StringReader( res ) ) );
				} catch(ParserConfigurationException pce) {

				} catch(SAXException se) {

				} catch(IOException e) {

				}

				// If parsing failed, doc is still null here, and the error callback gets the message.
				if(doc == null) {
					if(errorLuaFunction != null) {
						errorLuaFunction.call(LuaValue.valueOf("Data kunne ikke hentes!"));
					}
				} else {
					LuaUserdata parameter = (new XAXMLList(doc)).touserdata();
					this.successLuaFunction.call(parameter);
				}




			}else if(requestType==XAUrlRequest.RequestType.JSON){
				String res = result.toString();

				XAJSONLib jsonLib = new XAJSONLib(context);
				// The reply's text goes as it is to XAJSONLib, which reads JSON objects and arrays and
				// is built from the context given to the first constructor. Text that is no JSON
				// object or array goes to the error callback.
				LuaTable jsonTable = null;
				try {
					jsonTable = jsonLib.fromString(LuaString.valueOf(res));
				} catch(JsonParseException e) {
					e.printStackTrace();
				}

				if(jsonTable == null) {
					if(errorLuaFunction != null) {
						errorLuaFunction.call(LuaValue.valueOf("Data kunne ikke hentes!"));
					}
				} else {
					successLuaFunction.call(jsonTable);
				}

			}else{
				// TEXT and IMAGE types hand the raw XAData to Lua as userdata.
				this.successLuaFunction.call(result.touserdata());
			}


		}



		super.onPostExecute(result);
	}


	public XAData sendRequest(UrlRequest request) throws IOException
	{
		// Reset first so that a failure before the read below leaves the flag false.
		connectionOk = false;

		HttpURLConnection conn = (HttpURLConnection) request.getURL().openConnection();
		String basicAuthentication = request.getBasicAuthentication();
		
		if((basicAuthentication!=null) && (!basicAuthentication.equalsIgnoreCase(""))){
			conn.setRequestProperty("Authorization",basicAuthentication);
		}

		HashMap<String,String> headers = request.getHeaders();
		if((headers!=null) && (!headers.isEmpty()))
		{
			Set<Map.Entry<String, String>> entrySet = headers.entrySet();
			Iterator<Map.Entry<String, String>> it= entrySet.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		
		// connectionSettings comes from the caller and must be set before execute runs.
		conn.setReadTimeout(connectionSettings.getReadTimeout());
		conn.setConnectTimeout(connectionSettings.getConnectTimeout());
		conn.setRequestMethod(request.getMethod());
		conn.setDoInput(true);
		
		String httpBody = request.getHttpBody();
		if((httpBody!=null) && (!httpBody.equalsIgnoreCase(""))){
			byte[] outputInBytes = httpBody.getBytes("UTF-8");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write( outputInBytes );
			os.flush();
			os.close();
		}
		


		conn.connect();

		try {
			// Without a charset argument, InputStreamReader decodes with the platform default.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			StringBuilder sb = new StringBuilder();

			char[] chars = new char[8192];
			int count;
			// Read in blocks rather than lines, so the reply's line terminators are kept.
			while ((count = br.read(chars)) != -1) {
				sb.append(chars, 0, count);

			}

			connectionOk = true;

			return new XAData(sb.toString());


		} catch(IOException e) {
			e.printStackTrace();

			// A failed read returns null with the flag false, which sends onPostExecute to the
			// error callback.
			connectionOk = false;

			return null;
		}
	}



}
