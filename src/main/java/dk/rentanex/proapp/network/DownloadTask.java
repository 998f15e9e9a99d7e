package dk.rentanex.proapp.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the request's URL off the UI thread and hands the body to the SuccessListener on the UI
 * thread. When the request fails the listener is not called and a toast says so.
 */
public class DownloadTask extends AsyncTask<FDMRequest, Void, String>
{
	public interface SuccessListener
	{
		String downloadComplete(String json);
	}

	private final Activity activity;
	private final SuccessListener successListener;

	public DownloadTask(Activity activity, SuccessListener successListener)
	{
		this.activity = activity;
		this.successListener = successListener;
	}

	@Override
	protected String doInBackground(FDMRequest... params)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0].getUrl()).openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			br.close();
			return sb.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (result == null)
		{
			Toast.makeText(activity, "Data kunne ikke hentes!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			successListener.downloadComplete(result);
		}
	}
}
