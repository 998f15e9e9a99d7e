package dk.rentanex.proapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.GridView;

import dk.rentanex.proapp.adapter.ArchiveAdapter;

/**
 * The archive screen opened by the chooser's archive button: the private forms and the corporate
 * forms, each in a grid of ArchiveAdapter cells.
 */
public class ArkivActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arkiv);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int cols = getResources().getInteger(R.integer.num_cols);
		((GridView)findViewById(R.id.gridview)).setAdapter(
				new ArchiveAdapter(this, true, metrics.widthPixels, metrics.heightPixels, cols));
		((GridView)findViewById(R.id.gridview2)).setAdapter(
				new ArchiveAdapter(this, false, metrics.widthPixels, metrics.heightPixels, cols));
	}
}
