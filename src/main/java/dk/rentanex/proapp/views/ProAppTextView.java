/*
 * TextView drawn in a light font loaded from the app's assets, used for the navigation layout's
 * title. Constructor chaining applies the font up to three times per instance.
 */
package dk.rentanex.proapp.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProAppTextView extends TextView {

	public ProAppTextView(Context context) {
		this(context, null);
		initTypeFace(context);
	}

	public ProAppTextView(Context context, AttributeSet attrs ) {
		this(context, attrs, 0);
		initTypeFace(context);
	}
	
	public ProAppTextView(Context context, AttributeSet attrs, int defStyle) {
		// Only context and attrs reach the superclass, so the defStyle argument has no effect.
		super(context, attrs);
		initTypeFace(context);
	}
	
	public void initTypeFace(Context context) {
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MaxOT-Light.ttf");
		setTypeface(typeFace);
		
	}
	

}
