/*
 * Downloads an image on a background thread, decodes it to a Bitmap, re-encodes it as JPEG bytes
 * inside an XAData, and hands that to a DownloadListener on the UI thread. The request is the
 * first argument given to execute, or else the one built from the constructor's URL. sendRequest
 * sets connectionOk, and onPostExecute reads it to pick downloadedOK or downloadedFailed. Timeouts
 * come from ConnectionSettings, which setConnectionSettings can replace.
 */
package com.galvetec.xapie.networking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.galvetec.xapie.system.XAData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadImageTask extends AsyncTask<UrlRequest, Integer, XAData>{


	private final String TAG = this.getClass().getSimpleName();

	private UrlRequest request;
	private DownloadListener listener;
	/**
	 * Holds the most recent successful result; each successful sendRequest overwrites it.
	 */
	private XAData data;
	private XAUrlRequest.RequestType requestType = XAUrlRequest.RequestType.IMAGE;
	/**
	 * Reset to false at the start of every sendRequest and set true only once non-null data is
	 * ready.
	 */
	private boolean connectionOk;
	private ConnectionSettings connectionSettings = new ConnectionSettings();


	public DownloadImageTask(String url, DownloadListener listener)
	{
		request = new UrlRequest(url);
		this.listener = listener;
	}


	/**
	 * Call before execute, because sendRequest reads these settings when it configures the
	 * connection.
	 */
	public void setConnectionSettings(ConnectionSettings connectionSettings)
	{
		this.connectionSettings = connectionSettings;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected XAData doInBackground(UrlRequest... params) {

		synchronized (this) {
			XAData retVal = null;
			try {
				// The execute argument wins over the constructor's request; any arguments after
				// the first are ignored.
				if((params!=null) && (params.length>0) ){
					retVal=sendRequest(params[0]);

				}else{
					retVal=sendRequest(request);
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
		// connectionOk turns true only in the step that also returns non-null data, so in practice
		// this branch runs exactly when result is null.
		if( (result == null) && (!connectionOk)) {
			//noconnection
			listener.downloadedFailed();
		}else{
			listener.downloadedOK(result);
		}
		super.onPostExecute(result);
	}

	public XAData sendRequest(UrlRequest request) throws IOException
	{
		connectionOk = false;

		HttpURLConnection conn = (HttpURLConnection) request.getURL().openConnection();
		String basicAuthentication = request.getBasicAuthentication();

		// A null or empty value sends no Authorization header; a non-empty value is sent as it is,
		// such as the "Basic ..." string built by XAUrlRequest.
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
				// Headers are applied after the basic-auth header, and setRequestProperty replaces
				// an existing key, so a custom Authorization header overrides the basic one.
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		// Values are in milliseconds (XAUrlRequest.setTimeout turns 5 seconds into 5000); zero
		// means wait without limit.
		conn.setReadTimeout(connectionSettings.getReadTimeout());
		conn.setConnectTimeout(connectionSettings.getConnectTimeout());
		conn.setRequestMethod(request.getMethod());
		conn.setDoInput(true);

		String httpBody = request.getHttpBody();
		if((httpBody!=null) && (!httpBody.equalsIgnoreCase(""))){
			byte[] outputInBytes = httpBody.getBytes("UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write( outputInBytes );
			os.flush();
			os.close();
		}



		conn.connect();


		InputStream input = conn.getInputStream();
		Bitmap b = BitmapFactory.decodeStream(input);
		input.close();
		conn.disconnect();
		// A reply that is no decodable image returns null with the flag false, so it counts as failure.
		if(b == null) {
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Whatever format the server sent, the stored bytes are JPEG at quality 100, so any alpha
		// channel is dropped.
		b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		data = new XAData(byteArray);

		connectionOk = true;

		Log.d(TAG, "ImageUrl:"+request.getURL()+" - got data from server!");
		return data;
	}



}
