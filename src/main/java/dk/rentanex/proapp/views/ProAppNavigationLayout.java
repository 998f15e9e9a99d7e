/*
 * RelativeLayout used as a header bar. It gets a light background and left padding, and holds one
 * ProAppTextView title with a preset text that setTitleText replaces. The layout registers itself
 * as its own touch listener, so every touch that reaches it triggers a redraw request and is
 * consumed. All three constructors repeat the same setup, so the title exists whichever one
 * inflates the view.
 */
package dk.rentanex.proapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ProAppNavigationLayout extends RelativeLayout implements View.OnTouchListener{

	private ProAppTextView titleView;
	private Bitmap bitmap;
	private Canvas canvas;
	Paint paint = new Paint();
	private boolean flase;
	
	public ProAppNavigationLayout(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		this.setOnTouchListener(this);
		initComponents(context);
		setDrawingCacheEnabled(true);
	}
	
	public ProAppNavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		this.setOnTouchListener(this);
		initComponents(context);
		setDrawingCacheEnabled(true);
	}
	
	@SuppressLint("NewApi")
	public ProAppNavigationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		this.setOnTouchListener(this);
		initComponents(context);
		setDrawingCacheEnabled(true);
	}
	
	
	private void initComponents(Context context){
		setBackgroundColor(Color.argb(255, 243, 246, 249));
		
		// Padding is in raw pixels, so its visual size varies with screen density.
		this.setPadding(30, 5, 5, 5);
		
		titleView = new ProAppTextView(context);
		
		titleView.setText("V\ufffdlg Slutseddel");
		titleView.setTextSize(20);
		titleView.setPadding(2, 2, 2, 2);
		addView(titleView);
	}
	
	private void setupTitle(){
		
	}
	
	public void setTitleText(String text){
		// titleView is never null here, because every constructor runs initComponents first.
		titleView.setText(text);
	}
	
	@Override
	public void onDraw(Canvas c){
		
	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//screen touched
		switch (event.getAction()) {
		default:
			invalidate();
			
		}
		
		// Returning true marks each event as handled, so this view's own onTouchEvent is not
		// called for it.
		return true;
	}
	
}
