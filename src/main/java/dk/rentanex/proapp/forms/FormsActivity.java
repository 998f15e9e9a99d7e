package dk.rentanex.proapp.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.archive.ArchiveImage;
import dk.rentanex.proapp.forms.photo.PhotoHandler;

/**
 * The form screen: hosts CPFormsFragment with the intent's extras as its arguments, and takes the
 * signature and the camera's photo back into the form.
 */
public class FormsActivity extends Activity {

	private CPFormsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slutseddel);

		if (savedInstanceState == null) {
			fragment = new CPFormsFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		} else {
			fragment = (CPFormsFragment) getFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			// SignatureActivity returns the document with the new signature.
			fragment.updateSlutseddel(this, (FormDocument) data.getSerializableExtra("FormDocument"), true);
		} else if (requestCode == PhotoHandler.TAKE_PHOTO) {
			// The camera returns its picture as the "data" extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			fragment.insertCarImage(new ArchiveImage(photo).toJPEGData(), this);
		}
	}
}
