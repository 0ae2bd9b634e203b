/*
 * FrameLayout that can hold two images. One bitmap is painted in onDraw through a matrix and a
 * paint whose alpha is adjustable. A second bitmap is installed as the ordinary view background.
 */
package com.almezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.almezo.utils.ScreenUtils;

/**
 * Frame layout that draws a screen-sized background bitmap
 */
public class MultiTouchView extends FrameLayout {
	private Bitmap bitmap;
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private float scale = 1.f;
	private float translateX = 0.f;
	private float translateY = 0.f;
	private float rotation = 0.f;
	private int alpha = 255;
	private boolean visible = true;
	private float minScale = 0.1f;
	private float maxScale = 10.f;
	private Context context;
	
	Handler handler = new Handler();

	/**
	 * The bitmap is painted first, using the transform held in matrix, so content drawn by
	 * super.onDraw lands over it.
	 */
	@Override protected void onDraw(Canvas canvas) {
		if (visible && bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Sets the alpha of image
	 *
	 * @param alpha value to be set
	 */
	public void setAlphaBackground(int alpha) {
		this.alpha = alpha;		
		// Alpha affects only the onDraw bitmap, not the background drawable; 0 is transparent and
		// 255 is opaque.
		paint.setAlpha(alpha);
 		invalidate();
	}

	/**
	 * Sets the image bitmap, scaled to the screen size
	 *
	 * @param bmp image bitmap to be set
	 */
	public void setBitmapBackground(Bitmap bmp) {
		bitmap = bmp;
		// The bitmap is scaled without filtering to the screen width and height, ignoring aspect
		// ratio. The context field must already be set, which both constructors do.
		bitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.screenWidth(context), ScreenUtils.screenHeight(context), false);
		invalidate();
	}
	public void setBitmapBlurBackground(Bitmap bitmap){
		Drawable drawable = new BitmapDrawable(bitmap);
		setBackgroundDrawable(drawable);
		
		
		invalidate();
	}

	public MultiTouchView(Context context) {
		super(context);
		this.context = context; 
		// ViewGroups skip onDraw by default; clearing that flag lets the bitmap be painted.
		setWillNotDraw(false);
	}

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
	}
}
