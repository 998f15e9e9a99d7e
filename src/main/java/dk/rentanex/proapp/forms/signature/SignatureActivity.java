/*
 * Captures a hand-drawn signature on a full-screen white pad and stores it as PNG data in the form
 * document passed in by the caller. onCreate reads the signature name and the serialized document
 * from the extras, sizes the pad and the button column to 80% of screen height, and wires the
 * three buttons. OK encodes the drawing, stores it in the document field chosen by the name, and
 * returns the document with RESULT_OK. Clear wipes the pad, and Cancel closes without setting a
 * result.
 */
package dk.rentanex.proapp.forms.signature;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.archive.ArchiveImage;
import dk.rentanex.proapp.views.SignatureView;

public class SignatureActivity extends Activity {

	private SignatureView drawView;
	private Button okButton, clearButton, cancelButton;
	/**
	 * Signature name taken from the extras; it picks the document field that gets the image and
	 * builds the file path passed to the drawing view.
	 */
	private String picname;
	/**
	 * Deserialized copy of the caller's document; only this copy is changed, so the caller sees
	 * the change only through the returned intent.
	 */
	private FormDocument formDocument;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.signature_fragment);

		Bundle extras = getIntent().getExtras();
		// With no extras the empty name matches none of the three names in the OK handler, so the
		// null document is never touched there.
		picname = "";
		if (extras != null) {
			picname = extras.getString("PicName");
			formDocument = (FormDocument) extras.getSerializable("FormDocument");
		}

		RelativeLayout relative = findViewById(R.id.rel);
		double screenSizeFactor = 0.8;
		//get drawing view
		drawView = relative.findViewById(R.id.signature);
		drawView.setBackgroundColor(Color.WHITE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: on a display 1920 pixels tall, 1920 * 0.8 = 1536 pixels, truncated by the cast;
		// the button column gets the same height so both line up.
		drawView.getLayoutParams().height = (int)(metrics.heightPixels*screenSizeFactor);
		drawView.requestFocus();
		LinearLayout linear = findViewById(R.id.llay);
		linear.getLayoutParams().height = (int)(metrics.heightPixels*screenSizeFactor);

		//Get buttons
		okButton = linear.findViewById(R.id.okButton);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = drawView.saveSignatureBitmap(picname);
				ArchiveImage image = new ArchiveImage(bitmap);
				image.setLabel(picname);
				// Names are compared ignoring case; any other name still builds the image but
				// leaves the document unchanged.
				if (picname.equalsIgnoreCase("seller_signature")) {
					formDocument.setSignSellerImage(image.toPNGData());
				} else if (picname.equalsIgnoreCase("buyer_signature")) {
					formDocument.setSignBuyerImage(image.toPNGData());
				} else if (picname.equalsIgnoreCase("sellerMoney_signature")) {
					formDocument.setSignSellerMoneyImage(image.toPNGData());
				}
				// The path is built from the name, so "seller_signature" gives
				// "/seller_signature.png".
				drawView.loadExternalBitmap("/" + picname + ".png");

				// The document goes back under the same key it arrived with, inside the launching
				// intent, which becomes the result data.
				getIntent().putExtra("FormDocument", formDocument);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		clearButton = linear.findViewById(R.id.clearButton);
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				drawView.clearView();
			}
		});
		cancelButton = linear.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED, so its document
				// stays as it was.
				finish();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.signature, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed with no action; other items fall through to default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
