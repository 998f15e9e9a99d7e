/*
 * Serves as the JavaScript bridge for a WebView page. The page reports loading progress to have a
 * JPEG snapshot of its full content written to external storage. It also asks for a PDF name to be
 * resolved in the app's private pdffiles directory and passed back to its loadPdf function, and it
 * hands over vehicle lookup results to be merged into form JSON by FormDocument.buildJSON. Bridge
 * calls arrive on a background thread, so work on the WebView is posted to the UI thread.
 */
package dk.rentanex.proapp.forms;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class CPJSNativeIntegration {

    private final String TAG = "CPJavascriptNativeIntegration";
    private Fragment fragment;
    private WebView webView;
    private Activity context;

    /**
     * The fragment must stay attached while the page can call in, because the snapshot and lookup
     * paths reach the UI thread through fragment.getActivity().
     */
    public CPJSNativeIntegration(final Activity context, final Fragment fragment, final WebView webView){
        this.fragment = fragment;
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void webviewFinishedLoading(String boolFinishedStr, String indexStr){

        boolean boolFinished = Boolean.valueOf(boolFinishedStr);
        // Boolean.valueOf gives true only for "true" in any letter case. Integer.valueOf throws
        // NumberFormatException on a non-numeric index, so nothing is captured in that case.
        int index = Integer.valueOf(indexStr);

        createWebViewScreenShot(boolFinished, index);

    }

    @JavascriptInterface
    public void pageDoneLoading(){

    }

    /**
     * index picks the output name: index 3 writes screenshot3.jpg and overwrites any earlier file
     * of that name.
     */
    private void createWebViewScreenShot(final boolean boolFinished, final int index){

        fragment.getActivity().runOnUiThread( new Runnable() {

            @Override
            public void run() {
                int counter = 0;

                // capturePicture records the whole page, not just the visible part, and ARGB_8888
                // uses 4 bytes per pixel, so a 1000 by 3000 page needs about 12 MB.
                Picture picture = webView.capturePicture();
                int width = picture.getWidth();
                int height = picture.getHeight();
                int num = counter + 1;
                Bitmap bm = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bm);
                picture.draw(canvas);
                FileOutputStream fos;
                try {
                    // FileOutputStream does not create directories, so fdmslutseddel/temp must
                    // already exist; that failure and any other are swallowed and leave no file.
                    fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/fdmslutseddel/temp/screenshot"+index+".jpg");
                    if(fos!=null){
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                    }
                }catch(Exception e){

                }

            }
        });

    }

    @JavascriptInterface
    public void saveForm(String jsonForm, String archiveIndex){
    }

    @JavascriptInterface
    public void loadLocal(final String url){
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                File pdfDir = context.getDir("pdffiles", Context.MODE_PRIVATE);

                // url is taken as a name relative to the private pdffiles directory, which getDir
                // creates when it is absent.
                File pdfFile=new File(pdfDir,url);
                String pathToPdfFile = pdfFile.getAbsolutePath();

                webView.loadUrl("javascript:function f(localURL){ loadPdf(localURL);  }; f(" + toJsStringLiteral(pathToPdfFile) + ");" );

            }
        });
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    @JavascriptInterface
    public void saveLookupResult(String jsonStr, String lookupResult, String archiveIndex){

        JSONObject json = null;
        try {

            // On a JSONException from parsing either string or from buildJSON, the method logs and
            // returns without touching the WebView.
            JSONObject resJSON = new JSONObject(lookupResult);
            json = new JSONObject(jsonStr);
            json = FormDocument.buildJSON(json, resJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String formStr = json.toString();

        // Backslashes must be doubled before quotes are escaped. In the other order the backslash
        // added for a quote would be doubled as well, so a"b would become a\\"b instead of a\"b.
        String escapedData = formStr.replace("\\", "\\\\");
        escapedData = escapedData.replace("\"", "\\\"");

        fragment.getActivity().runOnUiThread( new Runnable() {

            @Override
            public void run() {
                // Defines a page function f without calling it; a later call to f sets the page's
                // url to a relative PDF path.
                webView.loadUrl("javascript:function f(){ url = '../VFG_AMDT_2014_12.pdf' };");
            }
        });

    }

    private class FileUtilities {

        private Writer writer;
        private final Context context;
        private String absolutePath;

        public FileUtilities(Context context) {
            this.context = context;
        }

        public void write(String fileName, String data) {
		/* Get the external storage directory. */
            File root = Environment.getExternalStorageDirectory();

		/*
		 * Output directory below the external storage root.
		 */
            File dir = new File(root.getAbsolutePath() + File.separator + "slutseddel/temp");

            // mkdir creates only the last path element, so this works only when the slutseddel
            // directory already exists.
            if (dir.isDirectory() == false)
            {
                dir.mkdir();

            }

            try{

			/*
			 * Ensure that the external directory exists and that it is a
			 * directory and not a file.
			 */
                if (dir.isDirectory() == false) {
                    // Thrown so that a missing directory takes the same log-and-toast path as a
                    // failed write.
                    throw new IOException(
                            "Unable to create directory. Maybe the SD card is unmounted?");
                }

			/* Create a new file using the specified directory and name. */
                File sdCardFile = new File(dir, fileName);

			/*
			 * Use a FileWriter to write the data to the specified file. Make
			 * sure to close the writer once we're done.
			 */
                writer = new BufferedWriter( new FileWriter(sdCardFile) );
                writer.write(data);
                writer.close();
            }catch (IOException e) {
                Log.w("eztt", e.getMessage(), e);
                Toast.makeText(context,
                        e.getMessage() + " Unable to write to external storage.",
                        Toast.LENGTH_LONG).show();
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
