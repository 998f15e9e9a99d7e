/*
 * A WebView that hands every touch event to an external GestureDetector first and offers a zoom
 * check comparing the visible share of the content height with the current scale.
 */
package dk.rentanex.proapp.forms;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class DocsWebView extends WebView
{

	private GestureDetector gestureDetector;

	private float initZoomScale;

	public DocsWebView(final Context context)
	{
		super(context);
	}

	public DocsWebView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DocsWebView(final Context context, final AttributeSet attrs,
					   final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
								   final int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * setGestureDetector must be called before the first touch; when the detector consumes an
	 * event, the WebView's own touch handling is skipped for it.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	public void setGestureDetector(final GestureDetector gestureDetector)
	{
		this.gestureDetector = gestureDetector;
	}

	/**
	 * visiblePercent is the view height as a percentage of the content height, and the view counts
	 * as zoomed when that is below scale times 100. A view of 800 over content of 2000 gives 40,
	 * which at scale 1.0 is under 100, so it reports zoomed.
	 */
	public boolean isZoomed()
	{
		boolean zoomed = false;
		final int contentHeight = getContentHeight();
		final int viewHeight = getHeight();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			final float scale = getScale();
			int visiblePercent = (int) (((float) viewHeight / contentHeight) * 100);

			if (visiblePercent < (int) (scale * 100))
			{
				zoomed = true;
			}
		} else
		{
			final float scale = getScale();
			int visiblePercent = (int) (((float) viewHeight / contentHeight) * 100);

			if (visiblePercent < (int) (scale * 100))
			{
				zoomed = true;
			}
		}

		return zoomed;
	}

	public boolean isZoomedIn()
	{

		return false;
	}

	public float getInitZoomScale()
	{
		return initZoomScale;
	}

	/**
	 * Stores the current scale as the initial zoom scale later returned by getInitZoomScale.
	 */
	public void setZoomScale()
	{
		initZoomScale = getScale();
	}
}
