package dk.rentanex.proapp.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import dk.rentanex.proapp.CPJavascriptNativeIntegration;
import dk.rentanex.proapp.PhotoTakenListener;
import dk.rentanex.proapp.forms.archive.ArchiveData;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.forms.archive.ArchiveImage;
import dk.rentanex.proapp.forms.archive.ImageHolder;
import dk.rentanex.proapp.network.DownloadTask;
import dk.rentanex.proapp.network.FDMRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPFormsWebView extends WebView {

	private Context context;
	private FormDocument formDocument;
	private CPFormsFragment fragment;
	/**
	 * File URLs of the car images in list order; an empty list when there are none, so
	 * onPageFinished can loop without a null check.
	 */
	private List<String> carImage_src;
	/**
	 * Empty when the document has no such signature, which reaches the page as an empty src.
	 */
	private String buyer_signature_src;
	private String seller_signature_src;
    private String sellerMoney_signature_src;

	private String htmlFilename;
	/**
	 * Set by commands handled inside the page (editsignature, TakePhoto, removeImage) so
	 * shouldOverrideUrlLoading stops the load, and reset there.
	 */
	private boolean noReload = false;
	private boolean fromSign;
	private boolean fromLookup;
	/**
	 * True until the page-down loop in onPageFinished has scrolled; set again on each initWebView.
	 */
	private boolean first;
	private PhotoTakenListener photoListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public CPFormsWebView(Context context) {
		super(context);
	}

	public CPFormsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public CPFormsWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(Context context, FormDocument formDocument, CPFormsFragment fragment, boolean fromSign, boolean fromLookup, PhotoTakenListener listener) {
		photoListener = listener;
		// Clearing the cache, disk files included, keeps the page and its images from being served
		// from an earlier load.
		this.clearCache(true);
		this.fromSign = fromSign;
		this.fromLookup = fromLookup;
		first = true;
		this.context = context;
		this.fragment = fragment;
		this.formDocument = formDocument;
		WebChromeClient wcc = new WebChromeClient() {
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Log.d("WebviewError", message + " -- From line " + lineNumber
						+ " of " + sourceID);
			}

		};
		this.setWebChromeClient(wcc);
		this.setWebViewClient(new CPCatchUrlClient(context));
		this.getSettings().setAllowFileAccess(true);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setLoadsImagesAutomatically(true);


		// Signature images are written before the page loads so their paths exist when
		// onPageFinished lists them as resources; each path names a .png with the base name given
		// to saveBitmap.
		ArchiveImage buyerImage = formDocument.getSignBuyerImage();
		if (buyerImage != null) {
			buyerImage.saveBitmap("buyer_signature", this.fragment.getActivity());
			buyer_signature_src = "file:///data/data/dk.fdm.slutseddel/files/buyer_signature.png";
		} else {
            buyer_signature_src = "";
		}

		ArchiveImage sellerImage = formDocument.getSignSellerImage();
		if (sellerImage != null) {
			sellerImage.saveBitmap("seller_signature", this.fragment.getActivity());
			seller_signature_src = "file:///data/data/dk.fdm.slutseddel/files/seller_signature.png";
		} else {
            seller_signature_src = "";
		}

        ArchiveImage sellerMoneyImage = formDocument.getSignSellerMoneyImage();
        if (sellerMoneyImage != null) {
            sellerMoneyImage.saveBitmap("sellerMoney_signature", this.fragment.getActivity());
            sellerMoney_signature_src = "file:///data/data/dk.fdm.slutseddel/files/sellerMoney_signature.png";
        } else {
            sellerMoney_signature_src = "";
        }


		setAndSaveCarImageData();

		htmlFilename = "file:///android_asset/" + formDocument.getFilename();

		// Loading is asynchronous; form values are injected later in
		// CPCatchUrlClient.onPageFinished.
		this.loadUrl(htmlFilename);

		addButtonCallback(this);

	}

	public String getHtmlFilename() {
		return htmlFilename;
	}

	private void addButtonCallback(WebView wv) {

		// Every javascript: call built in this class reaches native code through this
		// JCallbackHandler name.
		wv.addJavascriptInterface(new CPJavascriptNativeIntegration(context, fragment, formDocument, this, photoListener),
				"JCallbackHandler");
	}

	public JSONObject parseURL(String url) {

		String newURL = "";
		JSONObject jsonReturn = null;
		try {
			newURL = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		if (url.startsWith("call://")) {
			newURL = newURL.replace("call://", "");
			try {
				jsonReturn = new JSONObject(newURL);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonReturn;
	}

	/**
	 * Null JSON does nothing, and a message without command leaves it empty so no branch matches.
	 * Most branches answer by running JavaScript that reads the current values with
	 * $.cpfFormValuesAsJSON and passes them, with the archive index, to a bridge method.
	 */
	private void decideOnAction(WebView view, JSONObject json) {

		if (json != null) {
			String command = "";

			try {
				command = json.getString("command");
			} catch (JSONException e) {

				Toast.makeText(context, "No command!", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			if (command.equalsIgnoreCase("submitForm")) {
				view.loadUrl("javascript:window.JCallbackHandler.saveForm( $.cpfFormValuesAsJSON(), \""+formDocument.getArchiveIndex()+"\" )");
			}
			else if (command.equalsIgnoreCase("sendform")) {
				view.loadUrl("javascript:window.JCallbackHandler.saveAndSendForm( $.cpfFormValuesAsJSON(), \""+formDocument.getArchiveIndex()+"\" , \""+formDocument.getFilename()+"\" )");
			}
			else if (command.equalsIgnoreCase("cancelForm")) {
				Toast.makeText(context, "Form cleared!", Toast.LENGTH_LONG).show();
				noReload = false;
			} else if (command.equalsIgnoreCase("editsignature")) {

				String picname = "";
				try {
					picname = json.getJSONObject("arguments").getString("controlId");
				} catch (Exception e) {
					e.printStackTrace();
				}

				noReload = true;
				// Backslashes are doubled before quotes are escaped; the other order would double
				// the backslashes added for the quotes and break the JavaScript string literal.
				String jsonStr = json.toString().replace("\\", "\\\\")
						.replace("\"", "\\\"");
				loadUrl("javascript:window.JCallbackHandler.signDocument( $.cpfFormValuesAsJSON(), \""
						+ jsonStr + "\", \""+formDocument.getArchiveIndex()+"\","+jsString(picname)+" )");


				Environment.getExternalStorageDirectory();
				String filePath = "file://"
						+ fragment.getActivity().getFilesDir().getAbsolutePath();


				String resourceTest = "{\\\"src\\\":\\\""
						+ filePath + "/sign.png\\\",\\\"resourceId\\\":\\\"sign\\\"}";


			}  else if(command.equalsIgnoreCase("call")){
                String stelNrOrRegNr = "";
                try {
                    // The value sits under arguments.arguments; if absent it stays empty and the
                    // lookup sends nothing.
                    stelNrOrRegNr = json.getJSONObject("arguments").getJSONObject("arguments").getString("stelNrOrRegNr");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                lookupRegNbOrVIN(stelNrOrRegNr, view);
            }  else if (command.equalsIgnoreCase("TakePhoto")) {

				String picname = "";
				try {
					picname = json.getJSONObject("arguments").getString("imageId");
				} catch (Exception e) {
					e.printStackTrace();
				}

				noReload = true;
				String jsonStr = json.toString().replace("\\", "\\\\")
						.replace("\"", "\\\"");
				loadUrl("javascript:window.JCallbackHandler.takePhoto( $.cpfFormValuesAsJSON(), \""
						+ jsonStr + "\", \""+formDocument.getArchiveIndex()+"\","+jsString(picname)+" )");
			} else if (command.equalsIgnoreCase("removeImage")) {

				String picname = "";
				try {
					picname = json.getJSONObject("arguments").getString("imageId");
				} catch (Exception e) {
					e.printStackTrace();
				}
				noReload = true;

				ArrayList<ArchiveData> carImageList = formDocument.getCarImageData();


				if (picname != null) {
					int picId;
					try {
						// The image index is the last character of the image id.
						picId = Integer.valueOf(picname.substring(picname.length()-1));
						// picId is an int, so remove(int) drops the entry at that position, e.g.
						// imageId carimage2 removes index 2; a bad or out-of-range id is only
						// logged and the list is saved unchanged.
						carImageList.remove(picId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				formDocument.setCarImageData(carImageList);

				ArchiveHelper archive = new ArchiveHelper(context);

				ArchiveData sellerImg = formDocument.getSignSellerData();
				ArchiveData buyerImg = formDocument.getSignBuyerData();
				ArchiveData sellerMoneyImg = formDocument.getSignSellerMoneyData();

				ImageHolder ih = new ImageHolder(sellerImg, buyerImg, sellerMoneyImg, formDocument.getCarImageData());
				// Images are written to the archive only when the archive index is zero or more,
				// under private or corp by form type.
				if(formDocument.getArchiveIndex()>-1) archive.setImages(formDocument.getArchiveIndex(), ih, formDocument.isPrivateForm()?"private":"corp");
			}
		}
	}

	/**
	 * Runs the query on a DownloadTask; the result is quoted as a JavaScript string and passed to
	 * the bridge's saveLookupResult with the current form values. Null or empty input sends no
	 * request, and the return value is null in every case.
	 */
	private String lookupRegNbOrVIN(String regNbVIN, final WebView view) {
		String queryKey;
		if (regNbVIN != null && !regNbVIN.equalsIgnoreCase("")) {
			// Values longer than 10 characters are treated as a VIN, others as a registration number.
			if (regNbVIN.length() > 10) {
				queryKey = "?vin=";
			} else {
				queryKey = "?regNr=";
			}
			// For example, a 17-character VIN gives ?vin= and AB12345 gives ?regNr=AB12345;
			// Uri.encode keeps spaces or symbols from breaking the query.
			FDMRequest request = new FDMRequest("http://i.cardata.example/ws/carData.php"
					+ queryKey + Uri.encode(regNbVIN));
			DownloadTask dt = new DownloadTask(fragment.getActivity(),new DownloadTask.SuccessListener(){
				@Override
				public String downloadComplete(String json){
					json=jsString(json);
					view.loadUrl("javascript:window.JCallbackHandler.saveLookupResult( $.cpfFormValuesAsJSON(), "+json+", \""+formDocument.getArchiveIndex()+"\" )");
					return null;
				}
			});
			dt.execute(request);
		}

		return null;
	}

	public void activateForm(WebView view) {
		view.loadUrl("javascript:function f(){$.cpfPostInit(); } f();");
	}

	// % is written as \u0025 because the web view percent-decodes a javascript: URL before it runs it.
	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	private String codec(Bitmap src, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(format, quality, os);

		byte[] array = os.toByteArray();
		return Base64.encodeToString(array, Base64.DEFAULT);
	}

	/**
	 * Writes each car image as carimage0, carimage1 and so on, storing the matching file URL at
	 * the same index, so the resource ids built in onPageFinished match the files.
	 */
	private void setAndSaveCarImageData() {


		List<ArchiveImage> carImageList = formDocument.getCarImageList();
		if (carImageList != null && carImageList.size() > 0) {
			carImage_src = new ArrayList<String>();



			for (int i=0; i< carImageList.size(); i++) {

				ArchiveImage image = carImageList.get(i);
				image.saveBitmap("carimage"+i, context);
				carImage_src.add("file:///data/data/dk.fdm.slutseddel/files/carimage"+i+".png");
			}

		}else{
			carImage_src = new ArrayList<String>();
		}

	}

	/**
	 * Uses the outer view's fields, so initWebView must have set them before the page finishes
	 * loading.
	 */
	public class CPCatchUrlClient extends WebViewClient {

		private Context context;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		private JSONObject buildBaseJson(JSONObject form) {
			JSONObject json = new JSONObject();
			try {
				json.put("stelnr_bil", form.getJSONObject("stelnr_bil"));
				json.put("regnr_bil", form.getJSONObject("regnr_bil"));
				json.put("indregistreret_bil", form.getJSONObject("indregistreret_bil"));
				json.put("carIsInDebt", form.getJSONObject("carIsInDebt"));
				json.put("carFirstRegistration", form.getJSONObject("carFirstRegistration"));
				json.put("type_bil", form.getJSONObject("type_bil"));
				json.put("syn_bil", form.getJSONObject("syn_bil"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			String form = formDocument.getJSONFormAsString();
			String jsonStr;
			if (form != null && !form.equalsIgnoreCase("")) {

				jsonStr = form.replace("\\", "\\\\").replace("\"",
						"\\\"").replace("%", "\\u0025");

				if (!fromLookup) {
					String carImageJSONStr = "";

					// Each car image entry ends with a comma that is cut below. With two images
					// this gives entries for carimage0 and carimage1 plus a separator after the
					// signatures; with none the separator stays empty, so the array has no stray
					// comma.
					for (int i=0; i< carImage_src.size(); i++) {
						String imageSrc = carImage_src.get(i);
						carImageJSONStr += "{\\\"src\\\":\\\""
								+ imageSrc + "\\\",\\\"controlId\\\":\\\"images\\\",\\\"resourceId\\\":\\\"carimage"+i+"\\\"},";
					}
					if (carImageJSONStr != null && carImageJSONStr.length() > 0) {
						carImageJSONStr = carImageJSONStr.substring(0,
								carImageJSONStr.length() - 1);
					}

					String privateStr = "";
					// The seller money signature is listed only for private forms.
					if(formDocument.isPrivateForm()) privateStr = ",{\\\"src\\\":\\\""
                            + sellerMoney_signature_src + "\\\",\\\"controlId\\\":\\\"sellerMoney_signature\\\",\\\"resourceId\\\":\\\"sellerMoney_signature\\\"}";

					String separator = "";
					if(carImageJSONStr != null && carImageJSONStr.length() > 0) separator = ",";

					String resources = "[{\\\"src\\\":\\\""
							+ seller_signature_src + "\\\",\\\"controlId\\\":\\\"seller_signature\\\",\\\"resourceId\\\":\\\"seller_signature\\\"},"
							+ "{\\\"src\\\":\\\""
							+ buyer_signature_src
							+ "\\\",\\\"controlId\\\":\\\"buyer_signature\\\",\\\"resourceId\\\":\\\"buyer_signature\\\"}"+privateStr+separator
							+ carImageJSONStr + "]";

					// Values are set before resources, and post-init runs last, inside one
					// function call.
					view.loadUrl("javascript:function f(){$.cpfFormValuesAsJSON(\""
							+ jsonStr
							+ "\"); $.cpfFormResourcesAsJSON(\""
							+ resources + "\"); $.cpfPostInit(); } f();");
				}
				else {

					// On a lookup screen the form values are not set directly but passed with the
					// inspection list to the bridge's saveInspectionsResult.
					JSONObject basejson = null;
					JSONObject master = new JSONObject();
					try {
						basejson = new JSONObject(form);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try{
						// The array is escaped twice: once to nest it as a string in the value
						// field, then again for the JavaScript literal.
						String inspectionsArray = FormDocument.getArrayInspections().toString().replace("\\", "\\\\")
                                .replace("\"", "\\\"");
						String jsonInspections = "{\"inspections\":{\"value\":\"{\\\"inspections\\\":" + inspectionsArray + "}\"}}";
						jsonInspections = jsonInspections.replace("\\", "\\\\")
                                .replace("\"", "\\\"").replace("%", "\\u0025");
						view.loadUrl("javascript:function f(){ window.JCallbackHandler.saveInspectionsResult( $.cpfFormValuesAsJSON(\""
                                + jsonStr + "\"), \""+jsonInspections+"\" ); } f();");
					}
					catch(Exception e) {
						// Fall back to a single empty inspection and clear the inspection field.
                        String jsonInspections = "{\"inspections\":{\"value\":\"{\\\"inspections\\\":[{\\\"1\\\":{\\\"date\\\":\\\" \\\",\\\"regNr\\\":\\\"\\\",\\\"result\\\":\\\"GOD\\\",\\\"driven\\\":\\\"0\\\"}}]}\"}}".replace("\\", "\\\\")
                                .replace("\"", "\\\"");
						try {
							basejson = new JSONObject(form);
							// If syn_bil is absent the error is logged and the form goes on
							// without that change.
							basejson.getJSONObject("syn_bil").put("value", " ");



						} catch (Exception e1) {
							e1.printStackTrace();
						}
						jsonStr = basejson.toString().replace("\\", "\\\\").replace("\"",
								"\\\"").replace("%", "\\u0025");
						view.loadUrl("javascript:function f(){ window.JCallbackHandler.saveInspectionsResult( $.cpfFormValuesAsJSON(\""
                                + jsonStr + "\"), \"" + jsonInspections + "\" ); } f();");
					}

				}

			} else {
				// An empty form gets only post-init, with no values or resources.
				view.loadUrl("javascript:function f(){ $.cpfPostInit(); } f();");
			}

			super.onPageFinished(view, url);
			// Scrolls to the bottom when opened from signing, with at most 100 page-down steps;
			// first turns false once pageDown reports a scroll, so later page loads skip this
			// unless no step ever moved.
			int i = 0;
			while(first && fromSign && i<100){
				first = !pageDown(true);
				i++;
			}


		}

		public CPCatchUrlClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			decideOnAction(view, parseURL(url));
			// The load is stopped only after commands that set noReload, and the flag is cleared
			// so the next URL starts fresh.
			if (noReload) {
				view.stopLoading();
				noReload = false;
			}
			return true;
		}

	}

}
