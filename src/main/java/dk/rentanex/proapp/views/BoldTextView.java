/*
 * TextView drawn in a bold font loaded from the app's assets. Constructors chain to the
 * three-argument one, so the one-argument constructor applies the font three times.
 */
package dk.rentanex.proapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {

	public BoldTextView(Context context) {
		this(context, null);
		initTypeFace(context);
	}

	public BoldTextView(Context context, AttributeSet attrs ) {
		this(context, attrs, 0);
		initTypeFace(context);
	}
	
	public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
		// Only context and attrs reach the superclass; defStyle is not forwarded.
		super(context, attrs);
		initTypeFace(context);
	}
	
	public void initTypeFace(Context context) {
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MaxOT-Bold.ttf");
		setTypeface(typeFace);
		
	}
	

}
