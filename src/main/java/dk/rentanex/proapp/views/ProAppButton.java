/*
 * Button with a fixed set of RelativeLayout sizing presets, all computed from dp values. Each
 * setText call first applies the default preset, a 90 dp wide button aligned to the parent's
 * right. The other presets must be called afterwards to take effect. Constructors do not style the
 * button; initTypeface must be called to set the font, white text, green background and a text
 * size chosen by Settings.getScreenSize.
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
import android.widget.RelativeLayout;

import dk.rentanex.proapp.Settings;

public class ProAppButton extends Button{

	@Override
	public void setText(CharSequence text, BufferType type) {
		// setLayoutParams replaces whatever params were set before, including those from a layout
		// file. Calling another preset before changing the text is therefore undone by this call.
		setDefaultLayoutParams();
		super.setText(text, type);
	}
	
	 public ProAppButton(Context context) {
		this(context, null);
	}
	

	public ProAppButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	public ProAppButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Not called by any constructor; until a caller invokes it, the button keeps the default
	 * typeface, colours and text size.
	 */
	public void initTypeface(Context context) {
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/MaxOT-Regular.ttf");
		setTypeface(typeFace);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.argb(255, 116, 149, 32));
		
		// setTextSize(float) is in sp. Small and medium screens share the same 12 sp size.
		Settings.getScreenSize(new Settings.ScreenSizeListener() {
		
		@Override
		public void xlargeScreen() {
			setTextSize(22);
		}
		
		@Override
		public void tabletScreen() {
			setTextSize(28);
		}
		
		@Override
		public void smallScreen() {
			setTextSize(12);
		}
		
		@Override
		public void mediumScreen() {
			setTextSize(12);
		}
		
		@Override
		public void largeScreen() {
			setTextSize(18);
		}
	});
		
	}
	
	public void setDefaultLayoutParams(){
		// The 10 x 100 passed to the constructor is only a placeholder, because width and height
		// are overwritten below.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10,100);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int baseSize = dpToPx(90);
		layoutParams.width = baseSize;
		// At density 2.0, baseSize is 180 px, so the width is 180 px and the height is 180/3 + 30
		// = 90 px.
		layoutParams.height = baseSize/3 + dpToPx(15);
		// These margins are raw pixels, not dp, unlike those of the full-width presets below.
		layoutParams.setMargins(2, 0, 0, 0);
		
		setLayoutParams(layoutParams);
		
	}
	
	/**
	 * Width is a third of 250 dp. At density 2.0: baseSize = 500, width 166 px, height 166 + 30 = 196
	 * px.
	 */
	public void setDefaultLayoutParamsTabletScreenRight(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10,100);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int baseSize = dpToPx(250);
		layoutParams.width = baseSize/3;
		layoutParams.height = baseSize/3 + dpToPx(15);
		layoutParams.setMargins(2, 0, 0, 0);
		
		setLayoutParams(layoutParams);
		
	}
	/**
	 * Same as the preset above, but the width is the whole 250 dp base. At density 2.0 that is 500
	 * px wide and 166 + 30 = 196 px high.
	 */
	public void setDefaultLayoutParamsTabletScreenRight2(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10,100);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int baseSize = dpToPx(250);
		layoutParams.width = baseSize;
		layoutParams.height = baseSize/3 + dpToPx(15);
		layoutParams.setMargins(2, 0, 0, 0);
		
		setLayoutParams(layoutParams);
		
	}
	
	public void setDefaultLayoutParamsTabletScreen(){
		// Fills the parent's width, centred. Only the height comes from the base size, with 10 dp
		// margins on the left, right and bottom.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int baseSize = dpToPx(250);
		layoutParams.height = baseSize/3 + dpToPx(15);
		layoutParams.setMargins(dpToPx(10), 0, dpToPx(10), dpToPx(10));

		setLayoutParams(layoutParams);
		
	}
	
	
	public void setDefaultLayoutParamsSmallScreenRight(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10,100);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int baseSize = dpToPx(75);
		layoutParams.width = baseSize;
		// At density 2.0, 75 dp is 150 px, so the height is 50 + 20 = 70 px.
		layoutParams.height = baseSize/3 + dpToPx(10);
		layoutParams.setMargins(2, 0, 0, 0);
		
		setLayoutParams(layoutParams);
		
	}
	
	/**
	 * Differs from the preset above only in its 15 dp height addend, which gives 50 + 30 = 80 px
	 * at density 2.0.
	 */
	public void setDefaultLayoutParamsSmallScreenRight2(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10,100);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int baseSize = dpToPx(75);
		layoutParams.width = baseSize;
		layoutParams.height = baseSize/3 + dpToPx(15);
		layoutParams.setMargins(2, 0, 0, 0);
		
		setLayoutParams(layoutParams);
		
	}
	
	public void setDefaultLayoutParamsSmallScreen(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int baseSize = dpToPx(75);
		layoutParams.height = baseSize/3 + dpToPx(10);
		layoutParams.setMargins(dpToPx(10), 0, dpToPx(10), dpToPx(10));
		
		setLayoutParams(layoutParams);
		
	}
	
	public void setDefaultLayoutParams2(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int baseSize = dpToPx(80);
		// Integer division truncates: at density 2.0, 160/3 is 53, so the height is 53 + 30 = 83
		// px.
		layoutParams.height = baseSize/3 + dpToPx(15);
		layoutParams.setMargins(dpToPx(10), 0, dpToPx(10), dpToPx(10));
		
		setLayoutParams(layoutParams);
		
	}

	
	/**
	 * Truncates the scaled value toward zero, as in every preset above.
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
