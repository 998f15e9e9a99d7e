package dk.rentanex.proapp.forms.photo;

import android.content.Intent;
import android.provider.MediaStore;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormsActivity;

/**
 * Asks the device's camera for a picture of the car. The camera's result comes back to
 * FormsActivity under TAKE_PHOTO, which adds it to the form as a car image of the document.
 */
public class PhotoHandler
{
	/** Request code of the camera; 1 is the signature's. */
	public static final int TAKE_PHOTO = 2;

	private final FormsActivity activity;

	public PhotoHandler(FormsActivity activity)
	{
		this.activity = activity;
	}

	public void takePhoto(FormDocument formDocument)
	{
		// The page calls this on the web view's bridge thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			}
		});
	}
}
