/*
 * Builds the current stroke in a Path while the finger moves and draws it live over a backing
 * bitmap. On lift the stroke is painted into that bitmap and the path is reset, so finished
 * strokes live only in the bitmap. onSizeChanged replaces the bitmap at the new size and copies
 * the old one onto it at the top left. saveSignatureBitmap renders the bitmap and the open stroke
 * over white and stores the result. loadExternalBitmap paints a stored image into the bitmap, and
 * clearView erases both.
 */
package dk.rentanex.proapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dk.rentanex.proapp.forms.archive.ArchiveImage;

/**
 * The signature surface: draws the finger's strokes into a bitmap the size of the view.
 */
public class SignatureView extends View
{
	private final Path path = new Path();
	private final Paint paint = new Paint();
	/**
	 * The previous touch position, used as the control point of the next curve segment.
	 */
	private final Point last = new Point();
	private Bitmap strokes;
	private Canvas strokesCanvas;

	public SignatureView(Context context)
	{
		super(context);
		init();
	}

	public SignatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap old = strokes;
		// createBitmap rejects a zero width or height, so Math.max(1, ...) covers a 0×0 layout.
		strokes = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		strokesCanvas = new Canvas(strokes);
		if (old != null)
		{
			// Copying keeps drawn strokes across a resize; anything outside a smaller size is cut
			// off.
			strokesCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (strokes != null)
		{
			canvas.drawBitmap(strokes, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves through the previous point to the midpoint between it and the new one. E.g.
			// last (10,10) and now (20,30) end at (15,20), which smooths the line between touch
			// samples.
			path.quadTo(last.x, last.y, (x + last.x) / 2, (y + last.y) / 2);
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			if (strokesCanvas != null)
			{
				strokesCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			// Other actions, such as cancel, are not consumed and leave last unchanged.
			return false;
		}
		last.x = x;
		last.y = y;
		invalidate();
		return true;
	}

	/**
	 * Returns what was drawn, on white, and keeps it as name.png in the app's files.
	 */
	public Bitmap saveSignatureBitmap(String picname)
	{
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// onDraw paints the stroke bitmap and any unfinished stroke onto the white canvas.
		onDraw(canvas);
		return new ArchiveImage(bitmap).saveBitmap(picname, getContext());
	}

	/**
	 * Draws the image kept at path under the app's files (path starts with "/") onto the surface.
	 */
	public Bitmap loadExternalBitmap(String path)
	{
		Bitmap bitmap = new ArchiveImage().loadBitmap(path, getContext());
		if (bitmap != null && strokesCanvas != null)
		{
			strokesCanvas.drawBitmap(bitmap, 0, 0, null);
			invalidate();
		}
		return bitmap;
	}

	public void clearView()
	{
		path.reset();
		if (strokes != null)
		{
			// Erasing to transparent keeps the bitmap and its canvas for new strokes.
			strokes.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}
}
