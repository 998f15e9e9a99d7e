/*
 * Receives calls from the page script running in CPPdfCreatorWebView, which registers a new
 * instance under the name JCallbackHandler for each page it loads. pageDoneLoading sets the view's
 * completion flag, which the view's screenshot wait loop polls. webviewFinishedLoading renders the
 * view's current picture into a numbered JPEG and, when told loading is finished, dismisses the
 * progress dialog it shares with the view. saveLookupResult merges a lookup result into the form
 * JSON and pushes it back into the page. JavaScript-interface methods are called off the main
 * thread, so any work on the view is posted to the UI thread through the fragment's activity.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import dk.rentanex.proapp.forms.FormDocument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class CPJSNativePdfIntegration {
    private ProgressDialog progressDialog;
    private CreatePdfActivity.WebviewFragment fragment;
    private Context context;
    private CPPdfCreatorWebView webView;
    private FormDocument formDocument;
    private final String TAG = "CPJavascriptNativeIntegration";


    public CPJSNativePdfIntegration(Context context, CreatePdfActivity.WebviewFragment fragment,
            FormDocument formDocument, CPPdfCreatorWebView webView, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.formDocument = formDocument;
        this.fragment = fragment;
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void webviewFinishedLoading(String finishedLoadingText, String picIndexText) {

        // Boolean.valueOf yields true only for "true" in any letter case, so null or any other
        // text counts as not finished. Integer.valueOf throws NumberFormatException unless the
        // index is a decimal integer; for example "2" leads to screenshot2.jpg.
        boolean finishedLoading = Boolean.valueOf(finishedLoadingText);
        int picIndex = Integer.valueOf(picIndexText);
        createWebViewScreenShot(finishedLoading, picIndex);
    }

    @JavascriptInterface
    public void pageDoneLoading() {
        // The waiting thread in the view's client reads this flag, completes at most one more
        // timed wait and then saves the page screenshot.
        webView.setPageCompletelyLoaded(true);
    }

    private void createWebViewScreenShot(final boolean finishedLoading, final int picIndex) {
        // WebView calls have to run on the UI thread, so the capture is posted there; this method
        // returns before any file is written.
        fragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int i = 0;
                // The picture covers the page content at its own size, so a long page gives a tall
                // bitmap. ARGB_8888 takes four bytes per pixel, so 1000 × 3000 pixels needs
                // 12,000,000 bytes.
                Picture picture = webView.capturePicture();
                int wd = picture.getWidth();
                int ht = picture.getHeight();
                i++;
                Bitmap bitmap = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                picture.draw(canvas);

                try {
                    // Each index writes its own file, and a repeated index overwrites the earlier
                    // one. Any failure, such as a missing directory, is swallowed, and the dialog
                    // check below still runs.
                    FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()
                            + "/fdmslutseddel/temp/screenshot" + picIndex + ".jpg");

                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    }
                } catch (Exception e) {
                }

                // Only a call flagged as finished closes the dialog; earlier calls just add
                // screenshots.
                if (finishedLoading){
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });
    }

    @JavascriptInterface
    public void saveForm(String newForm, String strArchiveIndex) {

    }

    @JavascriptInterface
    public void saveLookupResult(String json, String result, String archiveIndexText) {
        // Stays null if either string fails to parse, which makes the method return without
        // touching the page.
        JSONObject formJson = null;

        try {
            JSONObject resJSON = new JSONObject(result);
            formJson = new JSONObject(json);

            formJson = FormDocument.buildJSON(formJson, resJSON);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (formJson == null) {
            return;
        }

        final String jsonStr = formJson.toString().replace("\\", "\\\\").replace("\"","\\\"").replace("%", "\\u0025");

        // Local copy captured by the anonymous Runnable below.
        final CPPdfCreatorWebView webView = this.webView;

        fragment.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The page receives the merged values first, and cpfPostInit runs after them.
                webView.loadUrl("javascript:function f(){$.cpfFormValuesAsJSON(\"" + jsonStr + "\"); $.cpfPostInit(); } f();");
            }
        });
    }

    /**
     * Writes a text file under the external storage directory and reports failures through the log
     * and a toast.
     */
    private class FileUtilities {

        private String absolutePath;
        private Writer writer;
        private final Context context;

        public FileUtilities(Context context) {
            this.context = context;
        }

        public void write(String fileName, String fileContents) {

            File sdCard = Environment.getExternalStorageDirectory();
            // mkdir creates only the final folder, so if its parent is absent the directory stays
            // missing; the check below turns that into an IOException.
            File dir = new File(sdCard.getAbsolutePath() + File.separator + "slutseddel/temp");
            if (!dir.isDirectory()) {
                dir.mkdir();
            }

            try {
                if (!dir.isDirectory()) {
                    throw new IOException("Unable to create directory. Maybe the SD card is unmounted?");
                }

                File file = new File(dir, fileName);
                // FileWriter replaces any existing file of the same name, and the writer stays in
                // the field after it is closed.
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(fileContents);
                writer.close();

            } catch (IOException e) {
                Log.w("eztt", e.getMessage(), e);
                Toast.makeText(context, e.getMessage() + " Unable to write to external storage.", Toast.LENGTH_LONG)
                        .show();
            }
        }

        public Writer getWriter() {
            return writer;
        }

        public String getAbsolutePath() {
            return absolutePath;
        }
    }
}
