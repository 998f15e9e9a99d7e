/*
 * Loads each form page of a PDF into this web view, fills it with form data and saves a screenshot
 * of it, one page after another. A setDefaultPDFManager method picks a WebViewManager, shows the
 * progress dialog and creates a PDFManager; createNextPDF then asks that manager for the next
 * page. The listener loads the page's asset HTML, first saving signature or car-image files when
 * the page kind needs them. When a page finishes, CPCatchUrlClient injects the escaped form JSON
 * and resources and starts a thread that waits for the script's pageDoneLoading callback or a
 * timeout. That thread then saves the screenshot and requests the next page on the UI thread; once
 * the manager reports all pages created, the PDF is built and emailed and the activity finished.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.archive.ArchiveImage;
import dk.rentanex.proapp.Settings;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CPPdfCreatorWebView extends WebView {

    private String htmlFilename;
    private PDFPage currentPDFPage;
    private ProgressDialog progressDialog;
    private FormDocument slutseddel;
    private PDFManager pdfManager;
    /**
     * Milliseconds that each step of the screenshot wait loop sleeps; reset to 1500 before every
     * page.
     */
    private int timeout;
    private CreatePdfActivity.WebviewFragment fragment;
    private WebViewManager webViewManager;
    private String buyer_signature_src;
    private String seller_signature_src;
    private String sellerMoney_signature_src;
    private List<String> carImage_src;
    private boolean noReload=false;
    /**
     * Set through CPJSNativePdfIntegration.pageDoneLoading and read by the wait thread. It is
     * cleared after each screenshot so the next page starts as not loaded.
     */
    private boolean pageCompletelyLoaded;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public CPPdfCreatorWebView(Context context) {
        super(context);
    }


    public CPPdfCreatorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public CPPdfCreatorWebView(Context context, AttributeSet attrs, int defStyle) {
        // Passes false for the private-browsing flag of WebView's four-argument constructor.
        super(context, attrs, defStyle, false);
    }

    /**
    * sets the default PDFManager in createPdfActivity
     */
    public void setDefaultPDFManagerPrivate(CreatePdfActivity.WebviewFragment fragment, FormDocument formDocument) {
        float bucket = Settings.getDpiBucket();
        // The 600 threshold splits the two layouts: 600 itself counts as tablet and 599.9 as
        // phone. Both branches make a fresh WebViewManager, which must exist before setPDFManager
        // reads isTablet.
        if (bucket >= 600F) {
            //The device is a tablet, or for some reason the dpi is high
            webViewManager = new WebViewManager();
            webViewManager.setTablet(true);
        } else if (bucket < 600F) {
            //The device is a phone
            webViewManager = new WebViewManager();
            webViewManager.setTablet(false);
        }

        this.slutseddel = formDocument;
        setPDFManager(fragment);
    }

    private void setPDFManager(CreatePdfActivity.WebviewFragment fragment) {
        // One dialog spans the whole run. It is handed to every bridge object and dismissed when
        // all pages are done.
        progressDialog = ProgressDialog.show(fragment.getActivity(), "Vent venligst!", "Danner PDF fil.");

        // The form document learns the layout before the PDFManager is created from it.
        slutseddel.setTablet(webViewManager.isTablet());
        this.fragment = fragment;
        pdfManager = new PDFManager(slutseddel, fragment.getActivity());
        // Starts the chain; each later page is requested from the wait thread after the previous
        // screenshot is saved.
        createNextPDF(fragment);
    }

    /**
     * starts a chain of calling the webview and creating the pdfs
     */
    private void createNextPDF(final CreatePdfActivity.WebviewFragment fragment) {

        // The manager answers through this listener, either with the next page and its kind or
        // with allPDFPagesIsCreated.
        pdfManager.getPDFPageToCreate(new PDFListener() {
            @Override
            public void allPDFPagesIsCreated() {
                // The PDF is built from the collected pages before the email handler runs, and
                // finishing the activity comes last.
                PDFCreator.buildPDF(pdfManager.getPdfPageList(), slutseddel);
                EmailHandler.sendEmail(slutseddel, fragment);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                fragment.getActivity().finish();
            }
            @Override
            public void createNextPDFPage(PDFPage pdfPage) {
                // With 1500 ms, a page that never signals is captured after 20 waits (30 s), and
                // one that signals at once is captured after a single wait (1.5 s).
                timeout = 1500;
                initWebView(fragment, pdfPage);
            }
            @Override
            public void createSignaturePage(PDFPage pdfPage) {
                timeout = 1500;
                // Signature files and their source paths must exist before the page finishes,
                // because loadSignaturePage reads them then.
                signatureInit(fragment.getActivity());
                initWebView(fragment, pdfPage);
            }
            @Override
            public void createPhotoPage(PDFPage pdfPage) {
                timeout = 1500;
                // Car images are written to files before the photo page is loaded.
                setAndSaveCarImageData();
                initWebView(fragment, pdfPage);
            }
        });

    }

    /**
     * Writes the buyer, seller and sellerMoney signature images to named PNG files in app storage
     * and points each signature source field at its file. When the form has no image for a signer,
     * the bitmap from loadSignBitmap is saved in its place, so every field is set on each call.
     */
    private void signatureInit(Context context) {
        ArchiveImage archiveImage = slutseddel.getSignBuyerImage();
        if (archiveImage != null) {
            archiveImage.saveBitmap("buyer_signature", fragment.getActivity());
            buyer_signature_src = "file:///data/data/dk.fdm.slutseddel/files/buyer_signature.png";
        } else {
            archiveImage = new ArchiveImage();
            archiveImage.loadSignBitmap(context);
            archiveImage.saveBitmap("buyer_signature", context);
            buyer_signature_src = "file:///data/data/dk.fdm.slutseddel/files/buyer_signature.png";
        }
        archiveImage = slutseddel.getSignSellerImage();
        if (archiveImage != null) {
            archiveImage.saveBitmap("seller_signature", fragment.getActivity());
            seller_signature_src = "file:///data/data/dk.fdm.slutseddel/files/seller_signature.png";
        } else {
            archiveImage = new ArchiveImage();
            archiveImage.loadSignBitmap(context);
            archiveImage.saveBitmap("seller_signature", context);
            seller_signature_src = "file:///data/data/dk.fdm.slutseddel/files/seller_signature.png";
        }
        archiveImage = slutseddel.getSignSellerMoneyImage();
        if (archiveImage != null) {
            archiveImage.saveBitmap("sellerMoney_signature", fragment.getActivity());
            sellerMoney_signature_src = "file:///data/data/dk.fdm.slutseddel/files/sellerMoney_signature.png";
        } else {
            archiveImage = new ArchiveImage();
            archiveImage.loadSignBitmap(context);
            archiveImage.saveBitmap("sellerMoney_signature", context);
            sellerMoney_signature_src = "file:///data/data/dk.fdm.slutseddel/files/sellerMoney_signature.png";
        }
    }

    /**
    * sets the default PDFManager in createPdfActivity
    */
    public void setDefaultPDFManagerCorp(CreatePdfActivity.WebviewFragment fragment,FormDocument formDocument) {
        // No tablet flag is set here, and unlike the private variant the load flag is cleared
        // before the first page.
        webViewManager = new WebViewManager();
        pageCompletelyLoaded = false;
        this.slutseddel = formDocument;
        setPDFManager(fragment);
    }

    public void initWebView(CreatePdfActivity.WebviewFragment fragment, PDFPage pdfPage) {
        // Passing true also removes disk-cached files, so each page's asset is read afresh.
        clearCache(true);
        Context context = fragment.getActivity();
        this.currentPDFPage = pdfPage;

        // The per-page picture counter restarts at zero for every page.
        webViewManager.setPicsCreatedIndex(0);

        /*This class captures javascript error messages from your web page and logs them... very nice for debugging*/
        WebChromeClient client = new WebChromeClient() {
            // Routes JavaScript errors to LogCat, particularly those caused by your use of WebView
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("WebviewError", message + " -- From line " + lineNumber + " of " + sourceID);
            }
        };
        setWebChromeClient(client);

        // A new client per page handles onPageFinished, which drives the data injection and the
        // screenshot wait.
        setWebViewClient(new CPCatchUrlClient(context));

        WebSettings websettings = getSettings();
        websettings.setAllowFileAccess(true);
        websettings.setJavaScriptEnabled(true); // Required for javascript.
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);

        htmlFilename = "file:///android_asset/" + pdfPage.getFilename();

        loadUrl(htmlFilename);
        // Registers a fresh bridge under JCallbackHandler for each page, carrying the current
        // dialog; injected scripts call it as window.JCallbackHandler.
        addButtonCallback(this);
    }

    /*
    Sets the string of carImage used later in the code, and saves the images on disk
    IMPORTANT: THIS METHOD SHOULD NEVER BE CALLED, EXCEPT WHEN ITS THE CARIMAGE COLLAGE TURN!!
     */
    private void setAndSaveCarImageData() {
        List<ArchiveImage> imageList = slutseddel.getCarImageList();
        // A null or empty list leaves an empty source list. Otherwise image i is saved as
        // carimage<i>.png and its file URL is added at index i, so three images give carimage0 to
        // carimage2.
        if (imageList == null || imageList.size() <= 0) {
            carImage_src = new ArrayList<String>();
        } else {
            carImage_src = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).saveBitmap("carimage" + i, fragment.getActivity());

                carImage_src.add("file:///data/data/dk.fdm.slutseddel/files/carimage" + i + ".png");
            }
        }
    }

    public String getHtmlFilename() {
        return htmlFilename;
    }
    private void addButtonCallback(WebView wv) {
        wv.addJavascriptInterface(new CPJSNativePdfIntegration(fragment.getActivity(), fragment, slutseddel, this, progressDialog), "JCallbackHandler");
    }

    public JSONObject parseURL(String url) {

        String newUrl = "";
        JSONObject retObj = null;
        try {
            newUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("call://")) {
            newUrl = newUrl.replace("call://", "");
            try {
                retObj = new JSONObject(newUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retObj;
    }

    private void decideOnAction(WebView view, JSONObject methodObj){

    }

    public void activateForm(WebView view) {

        // Runs only the page's post-init, without loading form values.
        view.loadUrl("javascript:function f(){$.cpfPostInit(); } f();");
    }

    /**
     * Compresses the bitmap into memory and returns the bytes as Base64. Quality runs from 0 to
     * 100, and lossless formats such as PNG ignore it.
     */
    private String codec(Bitmap src, Bitmap.CompressFormat format,
                         int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(format, quality, os);
        byte[] array = os.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(array, Base64.DEFAULT);
    }

    public boolean isPageCompletelyLoaded() {
        return pageCompletelyLoaded;
    }

    public void setPageCompletelyLoaded(boolean pageCompletelyLoaded) {
        this.pageCompletelyLoaded = pageCompletelyLoaded;
    }

    /**
     * Per-page client: when a page finishes it injects the data and schedules the screenshot, and
     * it keeps every link inside the view.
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

        /**
         * This metod waits for a page to completely load and then save a screenshot of the page
         */
        private void waitAndSaveScreenshot() {
            // Runs on its own thread so the timed waits don't block the UI thread.
            Thread t = new Thread(new Runnable() {
                private int waitStopped;

                @Override
                public void run() {
                    while (true) {
                        // Starting from 0, each wait while the flag is false adds 1 to
                        // waitStopped, up to 20. Once a wait ends with the flag true, waitStopped
                        // jumps to 10 and the loop exits, so at most one more wait runs after the
                        // signal. For example, a signal during the sixth wait ends the loop after
                        // 9 s.
                        if (pageCompletelyLoaded && waitStopped < 10 ||
                                !pageCompletelyLoaded && waitStopped < 20) {
                            synchronized (this) {
                                try {
                                    // The runnable's own monitor serves as a timed sleep; an
                                    // interrupt counts as one step.
                                    this.wait(timeout);
                                    waitStopped = (pageCompletelyLoaded) ? 10 : waitStopped + 1;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    waitStopped++;
                                }
                            }
                        } else
                            break;
                    }
                    // If the fragment has lost its activity, no screenshot is saved and the chain
                    // stops here.
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The screenshot must be taken before createNextPDF loads the next
                                // page into this view. Clearing the flag afterwards makes the next
                                // page's wait begin as not loaded.
                                saveScreenshot(currentPDFPage);
                                createNextPDF(fragment);
                                pageCompletelyLoaded = false;
                            }
                        });
                    }
                }

                private void saveScreenshot(PDFPage pdfPage) {
                    Picture picture = capturePicture();
                    int wd = picture.getWidth();
                    int ht = picture.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    picture.draw(canvas);
                    FileOutputStream fos = null;
                    try {
                        // Each page writes to the screenshot path its PDFPage gives; errors are
                        // logged and the chain still moves on.
                        fos = new FileOutputStream(pdfPage.getScreenShotFilename());

                        if (fos != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String jsonForm = slutseddel.getJSONFormAsString();
            // With no form JSON only post-init runs. Every branch ends with pageDoneLoading, so
            // the wait loop can stop early.
            if (jsonForm != null && !jsonForm.equalsIgnoreCase("")) {
                final String jsonStr = jsonForm.replace("\\", "\\\\").replace("\"", "\\\"").replace("%", "\\u0025");
                // The page kind decides which resources go with the form values.
                switch (currentPDFPage.getPageType()) {
                    case SIGNATURE_PAGE:
                        loadSignaturePage(view, jsonStr);
                    break;
                    case PHOTO_PAGE:
                        loadPhotoPage(view, jsonStr);
                    break;
                    default:
                        view.loadUrl("javascript:function f(){$.cpfFormValuesAsJSON(\"" + jsonStr + "\"); $.cpfPostInit(); window.JCallbackHandler.pageDoneLoading();} f();");
                }
            } else {
                view.loadUrl("javascript:function f(){ $.cpfPostInit(); window.JCallbackHandler.pageDoneLoading();} f();");
            }
            // Started right after the injection request; the wait, not the load call, decides when
            // the screenshot is taken.
            waitAndSaveScreenshot();
        }

        private void loadPhotoPage(WebView view, String jsonStr) {
            // The car image string is placed as-is inside a JavaScript double-quoted literal, so
            // it must already carry that escaping.
            view.loadUrl("javascript:function f(){$.cpfFormValuesAsJSON(\"" + jsonStr + "\"); $.cpfFormResourcesAsJSON(\"" + currentPDFPage.getCarImageString() + "\"); $.cpfPostInit(); window.JCallbackHandler.pageDoneLoading();} f();");
        }

        private void loadSignaturePage(WebView view, String jsonStr) {
            // Each \\\" in the Java source is a backslash and a quote, which the outer JavaScript
            // literal turns back into a plain quote. The page therefore receives a JSON array of
            // three objects (seller, buyer, sellerMoney), each with src, controlId and resourceId.
            // The src values come from signatureInit, which must run first.
            String resourcesJson = "[";

            resourcesJson += "{";
            resourcesJson += "\\\"src\\\":\\\"" + seller_signature_src
                    + "\\\",";
            resourcesJson += "\\\"controlId\\\":\\\"seller_signature\\\",";
            resourcesJson += "\\\"resourceId\\\":\\\"seller_signature\\\"";
            resourcesJson += "},";

            resourcesJson += "{";
            resourcesJson += "\\\"src\\\":\\\"" + buyer_signature_src
                    + "\\\",";
            resourcesJson += "\\\"controlId\\\":\\\"buyer_signature\\\",";
            resourcesJson += "\\\"resourceId\\\":\\\"buyer_signature\\\"";
            resourcesJson += "},";

            resourcesJson += "{";
            resourcesJson += "\\\"src\\\":\\\"" + sellerMoney_signature_src
                    + "\\\",";
            resourcesJson += "\\\"controlId\\\":\\\"sellerMoney_signature\\\",";
            resourcesJson += "\\\"resourceId\\\":\\\"sellerMoney_signature\\\"";
            resourcesJson += "}";

            resourcesJson += "]";

            view.loadUrl("javascript:function f(){$.cpfFormValuesAsJSON(\""
                    + jsonStr
                    + "\"); $.cpfFormResourcesAsJSON(\""
                    + resourcesJson + "\"); $.cpfPostInit(); window.JCallbackHandler.pageDoneLoading();} f();");
        }

        public CPCatchUrlClient(Context context) {
            super();
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels every navigation, so links never leave the loaded page. The
            // URL is still parsed and passed on, and noReload stops loading once and is then
            // reset.
            decideOnAction(view, parseURL(url));
            if (noReload){
                view.stopLoading();
                noReload = false;
            }
            return true;
        }
    }
}
