/*
 * Hosts the fragment whose layout holds the PDF web view and hands it the launching intent's
 * extras as arguments. The fragment reads the form document and its JSON from those arguments,
 * builds a FormDocument when none was passed, and starts the PDF run on the web view. It calls
 * setDefaultPDFManagerPrivate for one fixed file name and setDefaultPDFManagerCorp for any other.
 * updateSlutseddel instead starts FormsActivity with a new document for a given archive index and
 * closes the calling activity.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormsActivity;

public class CreatePdfActivity extends Activity {

    private WebviewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pdf);

        Bundle b = getIntent().getExtras();
        String html = null;
        if (b != null && b.containsKey("htmlStr")) {
            html = b.getString("htmlStr");
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This second setContentView replaces the first layout, so this is the one shown and the
        // one that holds the container.
        setContentView(R.layout.activity_slutseddel);

        fragment = new WebviewFragment();
        fragment.setArguments(b);

        // On recreation the fragment manager already holds the earlier fragment, so a fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_pdf, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class WebviewFragment extends Fragment {
        private FormDocument slutseddel;

        private String htmlToShow;

        private CPPdfCreatorWebView wv;
        private String jsonForm;

        private View rootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_create_pdf,
                    container, false);

            Bundle b = this.getArguments();
            // FormDocument and jsonForm are read only when htmlStr is present; otherwise all three
            // stay null.
            if (b != null && b.containsKey("htmlStr")) {
                htmlToShow = b.getString("htmlStr");
                // getSerializable returns null when the key is absent, which leads to the fallback
                // below.
                this.slutseddel = (FormDocument) b.getSerializable("FormDocument");
                if (b.containsKey("jsonForm")) {
                    jsonForm = b.getString("jsonForm");
                }

            }

            this.rootView = rootView;
            showSlutseddel(rootView, htmlToShow);

            return rootView;
        }

        public void showSlutseddel(View rootView, String htmlStr) {
            wv = rootView.findViewById(R.id.createPdfWV);
            if (slutseddel == null) {
                // The fallback builds the document from the JSON text and the file name.
                slutseddel = new FormDocument(jsonForm, htmlStr);
            }

            // The document's file name decides the flow: "slutseddel_bil.html" in any letter case
            // takes setDefaultPDFManagerPrivate, and every other name takes
            // setDefaultPDFManagerCorp.
            if (slutseddel.getFilename().equalsIgnoreCase("slutseddel_bil.html")) {
                wv.setDefaultPDFManagerPrivate(this, slutseddel);
            } else {
                wv.setDefaultPDFManagerCorp(this, slutseddel);

            }
        }

        public void updateSlutseddel(Activity activity, String jsonFormStr, int archiveIndex) {
            // Builds a fresh FormDocument for the fixed file name with the given archive index and
            // passes it serialized in the intent. The calling activity is finished after
            // FormsActivity is started.
            Intent i = new Intent(activity, FormsActivity.class);
            i.putExtra("htmlStr", "slutseddel_bil.html");
            FormDocument fd = new FormDocument(jsonFormStr, "slutseddel_bil.html");
            fd.setArchiveIndex(archiveIndex);
            i.putExtra("FormDocument", fd);
            activity.startActivity(i);
            activity.finish();
        }
    }
}
