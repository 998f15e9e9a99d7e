/*
 * Builds a sync history row in code: the image on the left, then a vertical column with the state
 * text above the time text. The setters only fill these three views.
 */
package dk.rentanex.proapp.sync;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the sync history: the state's image, the state and the time of the sync.
 */
public class SyncListRowView extends LinearLayout {

	private final ImageView image;
	private final TextView stateText;
	private final TextView timeText;

	public SyncListRowView(Context context) {
		super(context);
		image = new ImageView(context);
		addView(image);
		// This nested vertical layout stacks the two texts beside the image, because the outer
		// LinearLayout keeps its default horizontal orientation.
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		stateText = new TextView(context);
		timeText = new TextView(context);
		texts.addView(stateText);
		texts.addView(timeText);
		addView(texts);
	}

	public void setStateText(String text) {
		stateText.setText(text);
	}

	public void setTimeText(String text) {
		timeText.setText(text);
	}

	public void setSyncImageResource(int resId) {
		image.setImageResource(resId);
	}
}
