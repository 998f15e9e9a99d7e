/*
 * Fills a grid with the archived forms, private or corporate by the constructor flag, loaded once
 * from ArchiveHelper when the adapter is built. Each cell is sized from width, height and columns
 * and shows fields read from the form's JSON. Tapping a cell opens a dialog that either reopens
 * the form in FormsActivity or deletes it, and both choices finish the hosting activity.
 * mArchivedForms is set in getForms and afterwards changed only by deletion.
 */
package dk.rentanex.proapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormsActivity;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.views.ProAppTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveAdapter extends BaseAdapter{
	private Activity mActivity;
	/**
	 * Placeholder only; the constructor replaces it through getForms before the adapter can be
	 * asked for anything.
	 */
	private FormDocument[] mArchivedForms = new FormDocument[1];
	private ArchiveHelper ah;
	/**
	 * Used only to size each cell in getView; columns is a divisor there.
	 */
	private int width, height, columns;
	private boolean privateForms;
	
	public ArchiveAdapter(Activity mActivity, boolean privateForms, int width, int height, int columns) {
		this.mActivity = mActivity;
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.privateForms = privateForms;
		// Must run in the constructor so getCount already reflects the stored list on the first
		// layout pass.
		getForms();
	}
	
	private void getForms() {
		ah = new ArchiveHelper(mActivity);
		List<FormDocument> forms;
		if (privateForms)
			forms = ah.getPrivateFormList();
		else
			forms = ah.getCorpFormList();
		// A missing list is treated as empty, so the grid shows no cells instead of failing in
		// getCount.
		if (forms == null)
			forms = new ArrayList<FormDocument>();
		// Passing a zero-length array lets toArray allocate one of exactly the list's size.
		mArchivedForms = forms.toArray(new FormDocument[0]);
	}
	
	@Override
	public int getCount() {
		return mArchivedForms.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; each click handler captures its
		// FormDocument and position directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout item;
        // The same position later indexes the archive store when the form is deleted.
        final FormDocument form = mArchivedForms[position];
       
        // Every cell is inflated, sized, filled and given a click handler for its own position; a
        // recycled convertView would still show, and open, the form it was made for.
        	item = (LinearLayout)inflater.inflate(R.layout.grid_item,null,true);
        	item.setBackgroundColor(Color.argb(255, 243, 246, 249));
        	// Each cell is width/columns wide and a quarter of height tall. For example,
        	// 1200x800 with 4 columns gives 300x200. A column count of 0 throws
        	// ArithmeticException.
        	item.setLayoutParams(new AbsListView.LayoutParams(width/columns,height/4));
            item.setPadding(8,8,8,8);
            // Final so the click listener can capture it; it is assigned after the try and stays
            // null if the JSON could not be parsed.
            final JSONObject json;
            JSONObject formJson = null;
			// A JSONException stops filling at the first missing key, so later fields keep their
			// layout defaults. For example, a private form without "regnr_bil" shows its type but
			// no number and no creation date.
			try {
				formJson = new JSONObject(form.getJSONFormAsString());
				
				ProAppTextView typeText = item.findViewById(R.id.item1);
				ProAppTextView numberText = item.findViewById(R.id.item2);
				ProAppTextView dateText = item.findViewById(R.id.item3);
				
				if (privateForms){
					typeText.setText(formJson.getJSONObject("type_bil").getString("value"));
					numberText.setText(formJson.getJSONObject("regnr_bil").getString("value"));
				} else {
					typeText.setText("");
					// Corporate forms leave the type line blank and show the "slutseddel" value
					// prefixed with "Nr: ".
					numberText.setText("Nr: " + formJson.getJSONObject("slutseddel").getString("value"));
				}
				dateText.setText(form.getCreationDate());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			json = formJson;
            
            item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showChoiceDialog(json, form, position);
				}
			});

         return item;
	}
	
	/**
	 * Always returns 0. "Se slutseddel" opens the form on the form screen, with its archive index
	 * so that saving overwrites it, and finishes the activity. "Slet"
	 * deletes from the store picked by form.isPrivateForm(), not by this adapter's privateForms
	 * flag, then finishes.
	 */
	private int showChoiceDialog(final JSONObject finalJson, final FormDocument form, final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("V\ufffdlg");
		builder.setIcon(R.drawable.circle_info);
		builder.setMessage("\ufffdbn eller slet slutseddel")
		  .setCancelable(false)
		  .setNegativeButton("Se slutseddel",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	// The form screen is started and the archive activity finished, so returning does
		    	// not land on a grid that may be out of date.
		    	dialog.cancel();
		    	mActivity.startActivity(new Intent(mActivity, FormsActivity.class)
		    			.putExtra("htmlStr", form.getFilename()).putExtra("FormDocument", form));
		    	mActivity.finish();
		    }
		  })
		 .setPositiveButton("Slet", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				ArchiveHelper ah = new ArchiveHelper(mActivity);
				if (form.isPrivateForm()){
					// The JSON string and the grid position together identify the entry to remove.
					ah.deletePrivateForm(form.getJSONFormAsString(), position);
				} else{
					ah.deleteCorpForm(form.getJSONFormAsString(), position);
				}
				// The array keeps its length, so getCount is unchanged; the activity is finished
				// at once, so the grid is not drawn again from this array.
				mArchivedForms[position] = null;
				mActivity.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return 0;
	}

}
