/*
 * TextView that only applies a bold font loaded from the app's assets; no background is set here.
 * The one-argument constructor applies the font three times through chaining.
 */
package dk.rentanex.proapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProAppRoundedBackground extends TextView {

	public ProAppRoundedBackground(Context context) {
		this(context, null);
		initTypeFace(context);
	}

	public ProAppRoundedBackground(Context context, AttributeSet attrs ) {
		this(context, attrs, 0);
		initTypeFace(context);
	}
	
	public ProAppRoundedBackground(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed on; only context and attrs reach the superclass.
		super(context, attrs);
	
		initTypeFace(context);
	}
	
	public void initTypeFace(Context context) {
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MaxOT-Bold.ttf");
		setTypeface(typeFace);
		
	}
}
