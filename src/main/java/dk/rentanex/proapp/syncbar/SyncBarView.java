package dk.rentanex.proapp.syncbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dk.rentanex.proapp.R;

/**
 * The bar under the document tree: the last sync's state on a button to the sync history, its time,
 * the progress of a running sync and a button that starts a new sync.
 */
public class SyncBarView extends LinearLayout {

	private Button syncButton;
	private TextView syncText;
	private ProgressBar progressBar;
	private SyncBarClickListener clickListener;

	public SyncBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initSyncBar(Activity activity) {
		syncButton = new Button(activity);
		syncButton.setText("History");
		setSyncImage(R.drawable.sync_ok);
		syncButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.syncButtonClicked();
			}
		});
		syncText = new TextView(activity);
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		Button refreshButton = new Button(activity);
		refreshButton.setText("Refresh");
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.syncRefreshButtonClicked();
			}
		});
		addView(syncButton);
		addView(syncText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(refreshButton);
	}

	public void setClickListener(SyncBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setSyncText(String text) {
		syncText.setText(text);
	}

	public void setSyncImage(int resId) {
		syncButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/** Shows how many of the sync's documents have been downloaded, until all have. */
	public void setProgress(int done, int total) {
		progressBar.setMax(total);
		progressBar.setProgress(done);
		progressBar.setVisibility(done < total ? View.VISIBLE : View.GONE);
		syncText.setVisibility(done < total ? View.GONE : View.VISIBLE);
	}
}
