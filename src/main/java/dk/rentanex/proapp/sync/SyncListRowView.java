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
	private final TextView syncTimeText;
	private final TextView syncText;

	public SyncListRowView(Context context) {
		super(context);
		image = new ImageView(context);
		addView(image);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		syncTimeText = new TextView(context);
		syncText = new TextView(context);
		texts.addView(syncTimeText);
		texts.addView(syncText);
		addView(texts);
	}

	public void setSyncTimeText(String text) {
		syncTimeText.setText(text);
	}

	public void setSyncText(String text) {
		syncText.setText(text);
	}

	public void setSyncImageResource(int resId) {
		image.setImageResource(resId);
	}
}
