/*
 * Bridges the form web page to native Android code. Methods marked with @JavascriptInterface are
 * called from JavaScript in the form web view. They copy the form JSON and archive index into the
 * shared FormDocument. They then save it through FormManager, start the PDF, signature or photo
 * flow, or post JavaScript back into the page. Anything touching the web view is posted to the
 * fragment's activity with runOnUiThread, because bridge calls arrive on a background thread.
 * saveLookupResult merges lookup data into a trimmed copy of the form, escapes it into JavaScript
 * string literals and hands it to the page's window.JCallbackHandler.saveInspectionsResult.
 */
package dk.rentanex.proapp;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import dk.rentanex.proapp.forms.CPFormsFragment;
import dk.rentanex.proapp.forms.CPFormsWebView;
import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormManager;
import dk.rentanex.proapp.forms.FormsActivity;
import dk.rentanex.proapp.forms.pdfcreator.CreatePdfActivity;
import dk.rentanex.proapp.forms.photo.PhotoHandler;
import dk.rentanex.proapp.forms.signature.SignatureActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CPJavascriptNativeIntegration
{
	private final String TAG = "CPJavascriptNativeIntegration";
	private CPFormsFragment fragment = null;
	private Context context = null;
	private FormDocument formDocument;
	private FormManager formManager;
	private CPFormsWebView webView = null;
	private PhotoTakenListener photoTaken;
	/**
	 * Scratch fields that each saveLookupResult call resets first. inspectionsArray being non-null
	 * after its second try block is what selects the real inspections over the default payload.
	 */
	private String inspectionsArray;
	private String escapedInspections;

	/**
	 * fragment, webView and formDocument are all used later from bridge calls, so every method
	 * relies on them being non-null.
	 */
	public CPJavascriptNativeIntegration(Context context, CPFormsFragment fragment, FormDocument formDocument, CPFormsWebView webView, PhotoTakenListener photoTaken)
	{
		// Remember the formdocument of which form we are using
		this.formDocument = formDocument;
		this.fragment = fragment;
		this.context = context;
		this.webView = webView;
		this.photoTaken = photoTaken;
		// This calls fragment.getActivity(), so the fragment must already be attached when this
		// object is built.
		this.formManager = FormManager.getSingletonInstance(fragment.getActivity());
	}

	/**
	 * Saves the form in the users archive
	 * 
	 * @param json
	 *            The form as JSON
	 * @param strArchiveIndex
	 *            The formDocument archive index (Only used if we are saving an
	 *            existing formDocument)
	 */
	@JavascriptInterface
	public void saveForm(String json, String strArchiveIndex)
	{
		// A non-numeric index makes Integer.valueOf throw NumberFormatException before anything is
		// saved.
		int archiveIndex = Integer.valueOf(strArchiveIndex);
		saveFormToArchive(json, archiveIndex);
        if(fragment != null)
        {
		    // Closes the form screen once the save has been handed to FormManager.
		    fragment.getActivity().finish();
        }
	}

	/**
	 * stopLoading is only posted to the UI thread, while the save continues on the calling thread.
	 * The two can therefore finish in either order. The shared FormDocument is updated in place
	 * before saving, so later calls see this JSON and index.
	 */
	private void saveFormToArchive(String json, int archiveIndex)
	{
		fragment.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.stopLoading();
			}
		});
		this.formDocument.setArchiveIndex(archiveIndex);
		this.formDocument.setForm(json);
		// Save form in metadata archive
		formManager.saveForm(this.formDocument);
	}

	@JavascriptInterface
	public void saveAndSendForm(String json, String strArchiveIndex, String filename)
	{
		int archiveIndex = Integer.valueOf(strArchiveIndex);
		fragment.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.stopLoading();
				
			}
		});
		saveFormToArchive(json, archiveIndex);
		if(fragment != null){
		// Send form
		Intent i = new Intent(context, CreatePdfActivity.class);
		// Add extras
		i.putExtra("htmlStr", filename);
		i.putExtra("FormDocument", formDocument);
		i.putExtra("jsonForm", json);
		this.fragment.startActivity(i);
		// Finishing after startActivity removes the form screen, so going back from the PDF screen
		// skips it.
		this.fragment.getActivity().finish();
		}
	}

	@JavascriptInterface
	public void saveInspectionsResult(String json, String inspections)
	{
		final String jsonInspections = inspections.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "\\u0025");

		final CPFormsWebView webView = this.webView;
	
		
		this.fragment.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Passes the escaped inspections to $.cpfFormValuesAsJSON and then runs
				// $.cpfPostInit in the page.
				webView.loadUrl("javascript:"
						+ "function f(){ "
						+ " $.cpfFormValuesAsJSON(\""
						+ jsonInspections
						+ "\"); $.cpfPostInit();} "
						+ "f();");
			}
		});
	}

	/**
	 * Signs the form. Called from javascript.
	 * 
	 * @param json
	 *            The form json
	 * @param jsonArgs
	 *            The json args
	 * @param strArchiveIndex
	 *            The index of the formDocument to sign
	 * @param picname
	 *            The picture name
	 */
	@JavascriptInterface
	public void signDocument(String json, String jsonArgs, String strArchiveIndex, String picname)
	{
		Intent i = new Intent(context, SignatureActivity.class);

		fragment.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.stopLoading();
			}
		});

        if(fragment != null && fragment.getActivity() != null){

		i.putExtra("PicName", picname);
		formDocument.setForm(json);
		// The shared FormDocument is updated before it is put into the intent, so the signature
		// screen gets the current form.
		formDocument.setArchiveIndex(Integer.valueOf(strArchiveIndex));
		i.putExtra("FormDocument", this.formDocument);
		i.putExtra("PicName", picname);
		// startActivityForResult is called on the activity with request code 1, so the result goes
		// to the activity's onActivityResult.
		fragment.getActivity().startActivityForResult(i, 1);
        }
	}

	@JavascriptInterface
	public void takePhoto(String json, String jsonArgs, String strArchiveIndex, String picname)
	{
		formDocument.setForm(json);
		formDocument.setArchiveIndex(Integer.valueOf(strArchiveIndex));
		// The hosting activity must be a FormsActivity, or this cast throws ClassCastException.
		FormsActivity formsActivity = (FormsActivity)fragment.getActivity();
		PhotoHandler photo = new PhotoHandler(formsActivity);
		photo.takePhoto(formDocument);
	}

	/**
	 * Saving values from Lookup data.
	 * 
	 * @param json
	 *            The form json
	 * @param result
	 *            The result (Lookup) data json
	 * @param archiveIndex
	 *            The formDocument archive index
	 */
	@JavascriptInterface
	public void saveLookupResult(String json, String result, String archiveIndex)
	{
		JSONObject jsonObj = null;
		JSONObject inspections = null;
		JSONObject inspectionsJson = new JSONObject();
		inspectionsArray = null;
		escapedInspections = null;

		try
		{
			// First get the JSON object containing our received lookup data
			JSONObject resJSON = new JSONObject(result);
			// Extract the inspections from the lookup data
			if (resJSON.isNull("syn") == false)
				inspections = (JSONObject) resJSON.remove("syn");

			jsonObj = new JSONObject(json);

			// Only the seven vehicle fields picked by buildBaseJson take part in the merge with
			// the lookup result.
			JSONObject baseJson = buildBaseJson(jsonObj);

			jsonObj = FormDocument.buildJSON(baseJson, resJSON);
			if (inspections != null)
			{
				// Get the inspection attributes and add to new json
				inspections = FormDocument.getInspections(inspections);
				inspectionsJson.put("inspections", inspections);
				// Reads the "date" of entry "1" in the first inspection. If any part is missing, a
				// JSONException skips to the catch, leaving the merged jsonObj without the date.
				JSONObject inspectionObj = (JSONObject) inspections.getJSONArray("inspections").get(0);
				String date = inspectionObj.getJSONObject("1").getString("date");
				date = convertDateFormat(date);

				jsonObj.getJSONObject("syn_bil").put("value", date);
			} 
			else
			{
				// With no inspections, syn_bil gets a single space as its value.
				jsonObj.getJSONObject("syn_bil").put("value", " ");
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// jsonObj is still null only when result or json could not be parsed, and then nothing is
		// sent to the page.
		if (jsonObj == null)
		{
			return;
		}

		json = jsonObj.toString();

            try {
			// If no inspections arrived, inspections is null. The exception is caught here and
			// inspectionsArray stays null, which selects the default branch below.
			inspectionsArray = inspections.getJSONArray("inspections").toString();
			// Two rounds of escaping follow. The array is first escaped to sit as a string value
			// inside a JSON object. That whole object is then escaped again to become a JavaScript
			// string literal. A quote in the array ends up as \\\" in the URL.
			inspectionsArray = inspectionsArray.replace("\\", "\\\\").replace("\"", "\\\"");
			String jsonInspections = "{\"inspections\":{\"value\":\"{\\\"inspections\\\":" + inspectionsArray+ "}\"}}";
			escapedInspections = jsonInspections.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "\\u0025");
            } catch (Exception e) {
                e.printStackTrace();
            }
		// Setting callback method to load, "saveInspectionsResult" in JS
		final String emptyInspections = "{\"inspections\":{\"value\":\"{\\\"inspections\\\":[{\\\"1\\\":{\\\"date\\\":\\\"\\\",\\\"regNr\\\":\\\"\\\",\\\"result\\\":\\\"GOD\\\",\\\"driven\\\":\\\"0\\\"}}]}\"}}"
				.replace("\\", "\\\\").replace("\"", "\\\"");
		final String jsonStr = json.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "\\u0025");
		// Falls back to the fixed emptyInspections payload whenever no inspections array was
		// extracted.
		final String inspectionsToSend = inspectionsArray != null ? escapedInspections : null;
		final CPFormsWebView webView = this.webView;

		// The runnable uses only final locals, so the values sent are fixed when it is posted.
		fragment.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The fields were read before posting, so a later call that sets them again does
				// not change what this call sends.
				if (inspectionsToSend != null)
				{
					webView.loadUrl("javascript:"
							+ "function f(){ "
							+ " window.JCallbackHandler.saveInspectionsResult( $.cpfFormValuesAsJSON(\""
							+ jsonStr + "\"), \"" + inspectionsToSend + "\" ); " + "} "
							+ "f();");
				} 
				else
				{
					webView.loadUrl("javascript:" + "function f(){ "
							+ " window.JCallbackHandler.saveInspectionsResult( $.cpfFormValuesAsJSON(\"" + jsonStr
							+ "\"), \""
							+ emptyInspections + "\" ); "
							+ "} " + "f();");
				}
			}
		});
	}
	
	/**
	 * Converts dd-MM-yyyy to yyyy-MM-dd. Input that does not parse is returned unchanged. New
	 * formatters per call avoid sharing SimpleDateFormat across threads.
	 */
	private String convertDateFormat(String date)
	{
		final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date newDate = null;
		try
		{
			newDate = inputFormat.parse(date);
		} 
		catch (ParseException e)
		{
			e.printStackTrace();
			return date;
		}
		return outputFormat.format(newDate);
	}
	
	/**
	 * Copies the seven named objects into a new object. If a key is missing, getJSONObject throws,
	 * the keys copied before it are kept and the rest are dropped.
	 */
	private JSONObject buildBaseJson(JSONObject json)
	{
		JSONObject newJson = new JSONObject();
		try
		{
			newJson.put("stelnr_bil", json.getJSONObject("stelnr_bil"));
			newJson.put("regnr_bil", json.getJSONObject("regnr_bil"));
			newJson.put("indregistreret_bil", json.getJSONObject("indregistreret_bil"));
			newJson.put("carIsInDebt", json.getJSONObject("carIsInDebt"));
			newJson.put("carFirstRegistration", json.getJSONObject("carFirstRegistration"));
			newJson.put("type_bil", json.getJSONObject("type_bil"));
			newJson.put("syn_bil", json.getJSONObject("syn_bil"));
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return newJson;
	}
	
	/**
	 * Writes a string to a named file in the root of external storage and reports failure with a
	 * Toast.
	 */
	private class FileUtilities
	{
		private String absolutePath;
		private Writer writer;
		private final Context context;

		public FileUtilities(Context context)
		{
			this.context = context;
		}

		public void write(String fileName, String data)
		{
			File root = Environment.getExternalStorageDirectory();
			// outDir is the storage root itself. It is created only if absent and then checked
			// again below.
			File outDir = new File(root.getAbsolutePath() + File.separator);
			if (!outDir.isDirectory())
			{
				outDir.mkdir();
			}
			try
			{
				if (!outDir.isDirectory())
				{
					throw new IOException("Unable to create directory. Maybe the SD card is unmounted?");
				}
				File outputFile = new File(outDir, fileName);
				writer = new BufferedWriter(new FileWriter(outputFile));
				writer.write(data);
				writer.close();
			} catch (IOException e)
			{
				// Failures are logged and shown to the user instead of being thrown.
				Log.w("eztt", e.getMessage(), e);
				Toast.makeText(context, e.getMessage() + " Unable to write to external storage.", Toast.LENGTH_LONG)
						.show();
			}
		}

		public Writer getWriter()
		{
			return writer;
		}

		public String getAbsolutePath()
		{
			return absolutePath;
		}
	}
}
