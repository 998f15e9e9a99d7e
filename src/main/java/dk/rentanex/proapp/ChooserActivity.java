/*
 * Start menu screen with two "Opret" buttons, an archive button and a footer image. Each "Opret"
 * button opens FormsActivity on its HTML form file with a new FormDocument. The archive button
 * opens ArkivActivity, and the footer image opens a dialog offering to place a phone call. Colours
 * and a font from assets are set in code. Button layout params are chosen by
 * Settings.getScreenSize from the stored dp bucket, so Settings.setDpiBucket must have run
 * earlier, or the default of 0 selects the small-screen branch.
 */
package dk.rentanex.proapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormsActivity;
import dk.rentanex.proapp.views.ProAppButton;

public class ChooserActivity extends Activity {

	private boolean landscape;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		super.onCreate(savedInstanceState);

		int screenSize = getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK;
		setContentView(R.layout.activity_chooser);
		// With DISPLAY_SHOW_CUSTOM as the only option, the action bar shows just the custom view
		// set next.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.actionbar_sub);

        LinearLayout mainLayout = findViewById(R.id.main11);
        mainLayout.setBackgroundColor(Color.WHITE);

		//Værktøjsmenu
		final LinearLayout nav01 = findViewById(R.id.nav01);
		nav01.setBackgroundColor(Color.argb(255, 243, 246, 249));

		TextView title = findViewById(R.id.title01);
		title.setTextColor(Color.argb(255, 0, 79, 131));
		// Loaded once and reused for both section titles.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/MaxOT-Regular.ttf");
		title.setTypeface(typeFace);

		final ProAppButton slutseddeltillaeg = findViewById(R.id.Button01);
		slutseddeltillaeg.initTypeface(this);
        slutseddeltillaeg.setText("Opret");
		slutseddeltillaeg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				startActivity("slutseddel_tillaeg.html");
			}
		});

		final ProAppButton slutseddelbil = findViewById(R.id.Button02);
		slutseddelbil.initTypeface(this);
        slutseddelbil.setText("Opret");
		slutseddelbil.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				startActivity("slutseddel_bil.html");
			}
		});
		
		//Formular menu
		final LinearLayout nav11 = findViewById(R.id.nav11);
	    nav11.setBackgroundColor(Color.argb(255, 243, 246, 249));
		
		TextView title2 = findViewById(R.id.title11);
		title2.setTextColor(Color.argb(255, 0, 79, 131));
		title2.setTypeface(typeFace);
		
		final ProAppButton arkiv = findViewById(R.id.Button12);
		arkiv.initTypeface(this);
		arkiv.setText("\ufffdbn arkiv");
		arkiv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(ChooserActivity.this, ArkivActivity.class));
			}
		});
		
		//Tilbage
	    ImageView footer = findViewById(R.id.footer);
		footer.setOnClickListener(new View.OnClickListener(){	
			
			@Override
			public void onClick(View v)
			{
				showCallSupportDialog();
			}
		});

	    // largeScreen leaves the layout's own params untouched. Small and medium screens share the
	    // small-screen params, and xlarge and tablet share the tablet params.
	    Settings.getScreenSize(new Settings.ScreenSizeListener()
	    {	        
	        @Override
	        public void smallScreen()
	        {
	        	slutseddeltillaeg.setDefaultLayoutParamsSmallScreenRight2();
	        	slutseddelbil.setDefaultLayoutParamsSmallScreenRight2();
	        	arkiv.setDefaultLayoutParamsSmallScreenRight2();
	        }
	        
	        @Override
	        public void mediumScreen()
	        {                	               
	        	slutseddeltillaeg.setDefaultLayoutParamsSmallScreenRight2();
	        	slutseddelbil.setDefaultLayoutParamsSmallScreenRight2();
	           	arkiv.setDefaultLayoutParamsSmallScreenRight2();
	        }
	        
	        @Override
	        public void largeScreen()
	        { 

	        }
	        
	        @Override
	        public void xlargeScreen()
	        {
	        	slutseddeltillaeg.setDefaultLayoutParamsTabletScreenRight2();
	        	slutseddelbil.setDefaultLayoutParamsTabletScreenRight2();
	           	arkiv.setDefaultLayoutParamsTabletScreenRight2();
	        }
	        
	        @Override
	        public void tabletScreen()
	        {	
	        	slutseddeltillaeg.setDefaultLayoutParamsTabletScreenRight2();
	        	slutseddelbil.setDefaultLayoutParamsTabletScreenRight2();
	           	arkiv.setDefaultLayoutParamsTabletScreenRight2();
	        }
	    });
	}

	/**
	 * Each click passes a new FormDocument built from the file name, together with the same name
	 * under the "htmlStr" key.
	 */
	private void startActivity(String htmlFile)
	{
		Intent intent = new Intent(this, FormsActivity.class);
		intent.putExtra("htmlStr", htmlFile);
		intent.putExtra("FormDocument", new FormDocument(null, htmlFile));
		startActivity(intent);
	}

	/**
	 * Returns true without inflating any menu resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 *  Show a dialog asking if the User wants to call support
	 */
	private void showCallSupportDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Sp\ufffdrgsm\ufffdl?");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("Ring op til Autoklubben?")
				.setCancelable(true)
				.setPositiveButton("Ring op",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) {
								// ACTION_CALL needs the CALL_PHONE permission. A failure to start
								// the call, such as a SecurityException, is caught and only
								// logged.
								dialog.cancel();
								try {
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:+4500000000"));
									startActivity(callIntent);
								} catch (Exception ae) {
									Log.e("Calling a Phone Number", "Call failed", ae);
								}
							}
						})
				.setNegativeButton("Tilbage",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
