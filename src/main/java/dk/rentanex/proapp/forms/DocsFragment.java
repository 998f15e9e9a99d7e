/*
 * Shows documents in a DocsWebView that runs a bundled PDF viewer page, driven by javascript: URLs
 * that call functions in that page. When the viewer page first finishes loading, the start page or
 * the PDF named by path is loaded; later documents come through changeDocument. The back and
 * forward images and horizontal flings turn pages. The zoom state kept by onScaleChanged stops
 * flings from turning pages while zoomed in.
 */
package dk.rentanex.proapp.forms;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.views.BoldButton;
import dk.rentanex.proapp.views.ProAppTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import pl.polidea.treeview.demo.TreeViewListDemo;

@SuppressWarnings("deprecation")
public class DocsFragment extends Fragment {
	private DocsWebView webView;
	private WebViewClient webViewClient;
	private WebChromeClient webClient;
	private float initScale;
	private boolean zoomed = false;
	private boolean firstRun = true;
	private View rootView;
	private BoldButton[] buttonArray;
	private LinearLayout standardListLayout;
	private int evaluationRating;
	private boolean first = true;
	private final static String TAG = TreeViewListDemo.class.getSimpleName();
	/**
	 * Name of a PDF inside the private pdffiles directory to open first; null or empty shows the
	 * start page instead.
	 */
	private String path = null;

	public DocsFragment() {
	}

	public DocsFragment(final String path) {
		this.path = path;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_docs, container, false);

		Bundle args = getArguments();
		// Keeps this instance across activity re-creation, so path and the zoom fields survive
		// while a new view is built.
		setRetainInstance(true);
		webView = rootView.findViewById(R.id.webView1);

		final RelativeLayout topBar = rootView.findViewById(R.id.topBar);
		topBar.setVisibility(View.GONE);

		final ImageView backButton = rootView.findViewById(R.id.page_back_img);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				setPreviousPdfPage();
			}
		});

		final ImageView nextButton = rootView.findViewById(R.id.page_forward_img);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				setNextPdfPage();
			}
		});

		final WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setAllowFileAccess(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setLoadsImagesAutomatically(true);
		// The viewer page has a file: origin and receives absolute file paths through loadPdf, so
		// file access from file URLs is enabled.
		s.setAllowFileAccessFromFileURLs(true);
		s.setAllowUniversalAccessFromFileURLs(true);

		s.setBuiltInZoomControls(true);
		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);

		webClient = new WebChromeClient();
		webView.setWebChromeClient(webClient);

		final CPCatchUrlClient wvClient = new CPCatchUrlClient(getActivity());
		webView.setWebViewClient(wvClient);

		webView.setGestureDetector(new GestureDetector(new PageFlingListener()));

		webView.loadUrl("file:///android_asset/pdfviewer/index.html");

		// The page's scripts reach CPJSNativeIntegration under the name JFormsCallback.
		webView.addJavascriptInterface(new CPJSNativeIntegration(getActivity(), this, webView), "JFormsCallback");

		this.rootView = rootView;
		return rootView;
	}

	public void setStartPage() {

		webView.loadUrl("file:///android_asset/startpage/StartupPage.html");

	}

	private void setPreviousPdfPage() {

		// The script ends in a call that yields undefined, so the WebView runs it inside the
		// current page instead of replacing the page.
		webView.loadUrl("javascript:function f(){ goPrevious();  }; f(); ");

	}

	private void setNextPdfPage() {
		webView.loadUrl("javascript:function f(){ goNext();  }; f(); ");
	}

	public void changeDocument(final String filename) {
		final RelativeLayout topBar = rootView.findViewById(R.id.topBar);
		topBar.setVisibility(View.VISIBLE);
		final ProAppTextView headline = rootView.findViewById(R.id.headline_tv);
		headline.setText(filename);

		final File pdfDir = getActivity().getDir("pdffiles", Context.MODE_PRIVATE);

		final File pdfFile = new File(pdfDir, filename);
		final String pathToPdfFile = pdfFile.getAbsolutePath();

		// Names starting with EK_Chart_ANC are copied to temp.pdf at the external storage root,
		// which also raises the external-viewer dialog, and they use scale 0.3; all others use
		// scale 3. Both kinds are then loaded in the internal viewer.
		if (filename.startsWith("EK_Chart_ANC")) {

			File externalCopy = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.pdf");
			// A failed copy is only printed, and the dialog is then not shown, since copyFile
			// reaches it only after the copy returns.
			try {
				copyFile(pdfFile, externalCopy);
			} catch (final IOException e) {

				e.printStackTrace();
			}
				webView.loadUrl("javascript:setScale(0.3);");
		} else {
			webView.loadUrl("javascript:setScale(3);");
		}

		webView.loadUrl("javascript:function f(localURL){ loadPdf(localURL);  }; f(" + toJsStringLiteral(pathToPdfFile) + "); ");

	}

	private static String toJsStringLiteral(final String value) {
		final StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	public void copyFile(final File src, final File dst) throws IOException {
		try (final FileChannel inChannel = new FileInputStream(src).getChannel();
				final FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
			inChannel.transferTo(0, inChannel.size(), outChannel);
		}
		showExternalViewerDialog(dst);

	}

	/**
	 * The dialog cannot be dismissed with back or an outside touch. OK opens dst in any app that
	 * handles application/pdf, and NO_HISTORY keeps that viewer out of the back stack.
	 */
	private void showExternalViewerDialog(final File dst) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("The PDF is too large to show internally.");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("Click OK to show PDF in external PDF viewer.")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(dst),
						"application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Makes the next scale change set a new zoom baseline for the new orientation.
		firstRun = true;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if (path == null || path.equalsIgnoreCase("")) {
				setStartPage();
			}

		}
	}

	/**
	 * A page turn needs more than 100 px of horizontal travel and more than 900 px/s horizontal
	 * speed; multi-touch gestures return false so that pinch zoom reaches the WebView.
	 */
	private class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,final float velocityX,
				final float velocityY) {

			if ((e1 == null) || (e2 == null)) {
				return false;
			} else if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
				return false;
			}

			try {
				// e1 is where the gesture began, so a positive e1.x minus e2.x is a leftward
				// swipe: going from x 500 to 350 at 1200 px/s gives 150 > 100 and turns to the
				// next page.
				if ((e1.getX() - e2.getX()) > 100 && Math.abs(velocityX) > 900) {

					// Next
					if (!zoomed){
						setNextPdfPage();

					}
					// Returning true even while zoomed consumes the fling, so
					// DocsWebView.onTouchEvent skips the WebView's own handling of that event.
					return true;
				} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 900) {

					// Previous
					if (!zoomed){
						setPreviousPdfPage();
					}
					return true;
				} else if ((e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 900 && webView.getScrollY() >= webView.getScale()
						* (webView.getContentHeight() - webView.getHeight()))
						|| (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 900)) {
					// top or bottom
					return true;
				}
			} catch (final Exception e) {
			}
			return false;
		}


	}

	public class CPCatchUrlClient extends WebViewClient {
		private Context context;

		public CPCatchUrlClient(Context context){
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url){
			// Returning true for every URL cancels navigation that the page starts itself, such as
			// link clicks.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url){
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url){

			// first stops this from repeating: setStartPage loads a new page that also finishes,
			// and without the flag every finish would load the start page again.
			if(first){
				webView.setZoomScale();
				if(path == null || path.equalsIgnoreCase("")){
					setStartPage();
				}else{

					changeDocument(path);

				}
				first = false;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onScaleChanged(final WebView view, final float oldScale,final float newScale) {
			// The first change after firstRun sets the baseline; after that, zooming in sets
			// zoomed and only falling below the baseline clears it. With a baseline of 1.0, going
			// to 1.5 sets zoomed, going back to 1.2 keeps it, and 0.9 clears it.
			if (DocsFragment.this.firstRun) {
				DocsFragment.this.initScale = newScale;
				DocsFragment.this.firstRun = false;
				DocsFragment.this.zoomed = false;
			} else if (newScale > oldScale) {
				DocsFragment.this.zoomed = true;
			} else if (newScale < DocsFragment.this.initScale) {
				DocsFragment.this.zoomed = false;
			}

			super.onScaleChanged(view, oldScale, newScale);
		}
	}

}
