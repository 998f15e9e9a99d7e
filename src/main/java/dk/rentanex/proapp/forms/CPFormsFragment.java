/*
 * Shows a form page: reads the form state from the fragment arguments, inflates the layout and
 * hands that state to the CPFormsWebView, which loads and fills the page. When no FormDocument
 * arrives, a new one is built from the JSON string and a fixed asset page. The listener given to
 * the web view stores any updated document back here, so insertCarImage works on the newest copy.
 * Changes are shown by starting FormsActivity anew with the changed document.
 */
package dk.rentanex.proapp.forms;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.rentanex.proapp.PhotoTakenListener;
import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.archive.ArchiveData;

/**
 * Fragment that shows a form document in a {@link CPFormsWebView}.
 */
public class CPFormsFragment extends Fragment {

	private String htmlToShow;
    private String jsonForm;
	private FormDocument formDocument;
    private View rootView;
    private String path=null;
    public CPFormsWebView wv;

    public CPFormsFragment(){super();
    }

    public CPFormsFragment(String path){super();
        this.path=path;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_new, container,
				false);

		Bundle extras = getArguments();
        boolean fromSign = false;
        boolean fromLookup = false;

		// The other keys are read only when htmlStr is present; without it formDocument and
		// jsonForm stay null and both flags stay false.
		if (extras != null && extras.containsKey("htmlStr")) {
            htmlToShow = extras.getString("htmlStr");
			formDocument = (FormDocument) extras
					.getSerializable("FormDocument");
            if (extras.containsKey("jsonForm")) {
                jsonForm = extras
                        .getString("jsonForm");
            }
            if (extras.containsKey("FromSign")) {
                fromSign = extras
                        .getBoolean("FromSign");
            }
            if (extras.containsKey("FromLookup")) {
                fromLookup = extras
                        .getBoolean("FromLookup");
            }
        }
        this.rootView = rootView;
		showSlutseddel(this.rootView, htmlToShow, fromSign, fromLookup);
		return this.rootView;
	}

	public void showSlutseddel(View rootView, String htmlToShow, boolean fromSign, boolean fromLookup) {

		wv = rootView
				.findViewById(R.id.slutseddel);

		if (formDocument != null) {
			wv.initWebView(getActivity().getApplicationContext(), formDocument,this, fromSign, fromLookup, new PhotoTakenListener() {
                @Override
                public void takePicture(FormDocument formDocument) {
                    CPFormsFragment.this.formDocument = formDocument;
                }
            });

        } else {
			wv.initWebView(getActivity().getApplicationContext(), new FormDocument(
					jsonForm, "slutseddel_bil.html"),this, fromSign, fromLookup, new PhotoTakenListener() {
                @Override
                public void takePicture(FormDocument formDocument) {
                    CPFormsFragment.this.formDocument = formDocument;
                }
            });
		}
	}

	public void insertCarImage(ArchiveData carImageData, Activity activity) {
		// Needs formDocument to be set, from the arguments or the photo listener; the rebuilt
		// screen gets fromSign true, which makes the web view scroll to the page bottom after
		// loading.
		formDocument.addCarImageToList(carImageData);
		updateSlutseddel(activity, formDocument, true);

	}

	public void updateSlutseddel(Activity activity, FormDocument document, boolean fromSign) {
		Intent updateSlutseddelIntent = new Intent(activity, FormsActivity.class);
		updateSlutseddelIntent.putExtra("htmlStr", document.getFilename());
        updateSlutseddelIntent.putExtra("FromSign", fromSign);
		updateSlutseddelIntent.putExtra("FormDocument", document);
		// The new activity gets the document under the same keys onCreateView reads, and finishing
		// this one removes the old screen rather than stacking a second.
		activity.startActivity(updateSlutseddelIntent);
		activity.finish();
	}

}
