/*
 * Applies translation, rotation, scale and alpha to a view by attaching a zero-length Animation
 * that keeps its result and rebuilds the matrix on every draw. forView returns the view's cached
 * instance from a weak map, or builds and attaches a new one when the view's current animation is
 * something else. setTranslationY records the view's transformed bounds, changes the value, and
 * invalidates the union of old and new bounds in the parent so that both areas redraw.
 * applyTransformation then writes the alpha and the matrix that applyMatrix builds.
 */
package com.almezo.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation
{
    private final WeakReference<View> viewRef;
  
  private float translationY;
    // True on platforms older than API 11
    public static final boolean legacyMode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    // One animation instance per view
    private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();

    /**
     * A cached instance is reused only while it is still the view's current animation; if another
     * animation has replaced it, a fresh one is attached and cached.
     */
    public static ViewTransformAnimation forView(View view)
    {
        ViewTransformAnimation instance = instances.get(view);
        if ((instance == null) || (instance != view.getAnimation()))
        {
            instance = new ViewTransformAnimation(view);
            instances.put(view, instance);
        }

        return instance;
    }

    /**
     * Zero duration with fill-after keeps the transformation applied after the animation ends.
     */
    private ViewTransformAnimation(View view)
    {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference<View>(view);
    }

    /**
     * Old bounds are captured before the change and new ones after, so the invalidated area covers
     * both where the view was and where it moves to; an unchanged value does nothing.
     */
    public void setTranslationY(float value)
    {
        if (this.translationY != value)
        {
            captureBounds();
            this.translationY = value;
            invalidateBounds();
        }
    }

    private void captureBounds()
    {
        View view = this.viewRef.get();
        if (view != null)
            computeBounds(this.viewBounds, view);
    }

    /**
     * floor and ceil round fractional edges outward, so edges at 10.4 and 50.2 invalidate pixels
     * 10 to 51.
     */
    private void invalidateBounds()
    {
        final View view = this.viewRef.get();
        if ((view != null) && (view.getParent() != null))
        {
            RectF dirty = this.dirtyBounds;
            computeBounds(dirty, view);
            dirty.union(this.viewBounds);
            ((View)view.getParent()).invalidate((int)Math.floor(dirty.left), (int)Math.floor(dirty.top), (int)Math.ceil(dirty.right), (int)Math.ceil(dirty.bottom));
        }
    }

    private void computeBounds(RectF dirty, View view)
    {
        float left = 0;
        float top = 0;
        float right = view.getWidth();
        float bottom = view.getHeight();
        dirty.set(left, top, right, bottom);
        Matrix matrix = this.transformMatrix;
        matrix.reset();
        applyMatrix(matrix, view);
        matrix.mapRect(dirty);
        dirty.offset(view.getLeft(), view.getTop());
        if (dirty.right < dirty.left)
        {
            float f = dirty.right;
            dirty.right = dirty.left;
            dirty.left = f;
        }

        if (dirty.bottom < dirty.top)
        {
            float f = dirty.top;
            dirty.top = dirty.bottom;
            dirty.bottom = f;
        }
    }

    /**
     * Rotation uses the Camera around the pivot. Scaling is done about the origin and then shifted
     * back: width 100, pivot 50 and scaleX 2 shift by -(50/100)*(200-100) = -50, which keeps the
     * pivot at x 50. Translation is added last.
     */
    private void applyMatrix(Matrix matrix, View view)
    {
        float xc = view.getWidth();
        float yc = view.getHeight();
        float pivotX = this.hasPivot ? this.pivotX : (xc / 2);
        float pivotY = this.hasPivot ? this.pivotY : (yc / 2);
        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;

        Camera camera;
        if ((rotationX != 0) || (rotationY != 0) || (rotationZ != 0))
        {
            camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;

        if ((scaleX != 1.0F) || (scaleY != 1.0F))
        {
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(-(pivotX / xc) * ((xc * scaleX) - xc), -(pivotY / yc) * ((yc * scaleY) - yc));
        }

        matrix.postTranslate(this.translationX, this.translationY);
    }

    private final Camera camera = new Camera();

    private float alpha = 1.0F;

    private float rotationX;

    private float rotationY;

    private float rotationZ;

    private float scaleX = 1.0F;

    private float scaleY = 1.0F;

    private float pivotX;

    private float pivotY;

    private float translationX;

    private final RectF viewBounds = new RectF();

    private final RectF dirtyBounds = new RectF();

    private final Matrix transformMatrix = new Matrix();

    /**
     * When false, the pivot is the view's centre.
     */
    private boolean hasPivot;

    /**
     * interpolatedTime is ignored; the stored values are applied on every frame.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        final View view = this.viewRef.get();

        if (view != null)
        {
            transformation.setAlpha(this.alpha);
            applyMatrix(transformation.getMatrix(), view);
        }
    }

    
}
