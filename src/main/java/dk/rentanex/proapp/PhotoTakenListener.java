package dk.rentanex.proapp;

import dk.rentanex.proapp.forms.FormDocument;

/**
 * Callback for capturing a photo that belongs to a form document.
 */
public interface PhotoTakenListener
{
	/**
	 * Handle taking a picture for the given form document.
	 * 
	 * @param formDocument
	 *            The form document
	 */
	void takePicture(FormDocument formDocument);
}
