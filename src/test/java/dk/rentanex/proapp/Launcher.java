package dk.rentanex.proapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.galvetec.luajtest.BaseLuaActivity;
import com.galvetec.luajtest.DetailActivity;
import com.galvetec.xapie.core.XAApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;

import dk.rentanex.proapp.forms.CPFormsWebView;
import dk.rentanex.proapp.forms.FormsActivity;
import dk.rentanex.proapp.main.MainActivity;

import stubserver.CarDataHost;
import stubserver.DocumentServerHost;
import stubserver.ExampleApiHost;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each part of the app on Robolectric as Android would, saves each screen it reaches as a PNG
 * under target/screens/ and prints what the screen shows. Run one part with
 * {@code mvn -q test -Dtest=Launcher#<part> -Drobolectric.graphicsMode=NATIVE} (see the README); the test run's
 * default patterns skip this class.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static Intent launcherIntent(Class<? extends Activity> activity) {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("dk.fdm.slutseddel", activity.getName());
	}

	/** Saves the activity's window as target/screens/name.png and prints the texts it shows. */
	static void screen(Activity activity, String name) throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", target/screens/" + name
				+ ".png)" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void chooser() throws Exception {
		Activity chooser = Robolectric.buildActivity(ChooserActivity.class, launcherIntent(ChooserActivity.class))
				.setup().get();
		screen(chooser, "chooser");
	}

	@Test
	public void archive() throws Exception {
		Activity chooser = Robolectric.buildActivity(ChooserActivity.class, launcherIntent(ChooserActivity.class))
				.setup().get();
		chooser.findViewById(R.id.Button12).performClick();
		Activity archive = Robolectric.buildActivity(ArkivActivity.class, shadowOf(chooser).getNextStartedActivity())
				.setup().get();
		screen(archive, "archive");
	}

	/**
	 * The contract forms from their launcher: the splash, the chooser it starts after two seconds, the
	 * private form's screen with a car lookup of AB12345 through the car-data stand-in, and the dealer
	 * add-on's screen. The web view draws no page on this host: its page and the lookup's answer are printed.
	 */
	@Test
	public void forms() throws Exception {
		StubServer server = new StubServer().host(CarDataHost.NAME, new CarDataHost()).useAsProxy();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(SplashActivity.class))
					.setup().get();
			screen(splash, "forms-splash");
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Activity chooser = Robolectric.buildActivity(ChooserActivity.class, shadowOf(splash).getNextStartedActivity())
					.setup().get();
			screen(chooser, "forms-chooser");
			int[] buttons = {R.id.Button02, R.id.Button01};
			for (int button : buttons) {
				chooser.findViewById(button).performClick();
				Activity form = Robolectric.buildActivity(FormsActivity.class, shadowOf(chooser).getNextStartedActivity())
						.setup().get();
				CPFormsWebView page = form.findViewById(R.id.slutseddel);
				String url = shadowOf(page).getLastLoadedUrl();
				screen(form, "forms-" + url.substring(url.lastIndexOf('/') + 1).replace(".html", ""));
				System.out.println("  page: " + url);
				if (button == R.id.Button02) {
					shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "call://" + URLEncoder.encode(
							"{\"command\":\"call\",\"arguments\":{\"arguments\":{\"stelNrOrRegNr\":\"AB12345\"}}}", "UTF-8"));
					for (int i = 0; i < 500 && !shadowOf(page).getLastLoadedUrl().contains("saveLookupResult"); i++) {
						Thread.sleep(20);
						shadowOf(android.os.Looper.getMainLooper()).idle();
					}
					System.out.println("  car lookup AB12345, handed to the page: " + shadowOf(page).getLastLoadedUrl());
				}
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The Lua framework's example on XAApplication: IDAInit.lua at start, the root screen of IDAMain.lua with
	 * the news from the stand-in server, then the Detail screen a tap on the root presents.
	 */
	@Test
	@Config(application = XAApplication.class)
	public void xapie() throws Exception {
		StubServer server = new StubServer().host(ExampleApiHost.NAME, new ExampleApiHost()).useAsProxy();
		try {
			XAApplication app = (XAApplication) RuntimeEnvironment.getApplication();
			app.getSharedPreferences("IDA App", Context.MODE_PRIVATE).edit()
					.putString("serverURL", "http://" + ExampleApiHost.NAME + "/").commit();
			Activity root = Robolectric.buildActivity(BaseLuaActivity.class, launcherIntent(BaseLuaActivity.class))
					.setup().get();
			awaitText(root.findViewById(com.galvetec.luajtest.R.id.textView));
			screen(root, "xapie-root");
			root.findViewById(com.galvetec.luajtest.R.id.textView).performClick();
			Activity detail = Robolectric.buildActivity(DetailActivity.class,
					shadowOf((android.app.Application) app).getNextStartedActivity()).setup().get();
			awaitText(detail.findViewById(com.galvetec.luajtest.R.id.textView));
			screen(detail, "xapie-detail");
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper until the view shows the text that a background request's reply sets. */
	private static void awaitText(TextView view) throws InterruptedException {
		for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/** The document browser against the document server from stubs/: the tree, a document, the sync history. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void documents() throws Exception {
		StubServer server = new StubServer().host(DocumentServerHost.HOST, new DocumentServerHost()).useAsProxy();
		try {
			Activity main = Robolectric.buildActivity(MainActivity.class, launcherIntent(MainActivity.class)).setup().get();
			android.widget.ListView tree = main.findViewById(R.id.mainTreeView);
			while (tree.getAdapter().getCount() < 3) {
				shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			screen(main, "documents");
			for (String name : new String[] {"Charts", "Runway.pdf"}) {
				for (int i = 0; i < tree.getAdapter().getCount(); i++) {
					View row = tree.getAdapter().getView(i, null, tree);
					if (((TextView) row.findViewById(R.id.demo_list_item_description)).getText().toString().startsWith(name)) {
						tree.performItemClick(row, i, tree.getItemIdAtPosition(i));
						break;
					}
				}
				for (int i = 0; i < 100; i++) {
					shadowOf(android.os.Looper.getMainLooper()).idle();
					Thread.sleep(10);
				}
			}
			android.webkit.WebView web = main.findViewById(R.id.webView1);
			shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
			screen(main, "documents-document");
			((ViewGroup) main.findViewById(R.id.syncbar)).getChildAt(0).performClick();
			screen(main, "documents-history");
		} finally {
			server.stop();
		}
	}
}
