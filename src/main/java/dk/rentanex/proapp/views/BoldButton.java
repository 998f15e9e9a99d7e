/*
 * Button drawn in a bold font loaded from the app's assets, with white, centred text. The one- and
 * two-argument constructors chain to the three-argument one, and each level calls initTypeface
 * again.
 */
package dk.rentanex.proapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public class BoldButton extends Button{

	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
	

	 public BoldButton(Context context) {
		this(context, null);
		initTypeface(context);
	}
	

	public BoldButton(Context context, AttributeSet attrs) {
		// Passes the platform buttonStyle attribute as the default style, so the view keeps the
		// standard button look.
		this(context, attrs, android.R.attr.buttonStyle);
		
		initTypeface(context);
	}
	
	
	public BoldButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypeface(context);
		
	}
	
	public void initTypeface(Context context) {
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MaxOT-Bold.ttf");
		setTypeface(typeFace);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		
	}
		
	/**
	 * Scales by the display density and truncates toward zero; for example, 15 dp at density 1.5
	 * is 22.5, which becomes 22 px.
	 */
	private int dpToPx(int dp){
		Resources r = getResources();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				dp, 
				r.getDisplayMetrics()
				);
	}
	

}
