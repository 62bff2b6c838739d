/*
 * Draws an adjustable focus ring over an image and renders a circular mask with a blurred edge
 * into a supplied ImageView. On ACTION_DOWN, onTouchEvent chooses one of three modes: moving the
 * centre, resizing the outer dashed ring, or resizing the inner solid ring. ACTION_MOVE then
 * updates the centre or a radius, and ACTION_UP clears the mode and starts a two-second fade of
 * the ring paints. Each onDraw pass paints the ring and then rebuilds the mask from sourceBitmap.
 * setValuesOnCanvas has to run before the first draw, because the mask code reads sourceBitmap and
 * imageView.
 */
package belsatra.photofocuseffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerCircleView extends View {

    Paint strokePaint;
    Paint dashPaint;
    Paint fillPaint;
    Path circlePath;
    Context context;
    /**
     * Touch mode flags set on ACTION_DOWN and cleared on ACTION_UP; onDraw and ACTION_MOVE branch
     * on them.
     */
    boolean movingCenter = false;
    boolean resizingOuter = false;
    boolean resizingInner = false;
    float centerX = 0;
    float centerY = 0;
    /**
     * Last touch point; the pair (0, 0) is treated as "no touch recorded yet" by onDraw and
     * onTouchEvent.
     */
    float touchX = 0;
    float touchY = 0;
    /**
     * Radii in pixels; ACTION_MOVE keeps outerRadius above innerRadius + 30 and below maxRadius.
     */
    int outerRadius;
    int innerRadius;
    int maxRadius;
    Bitmap sourceBitmap , sizedBitmap;

    float strength;
    float blurRadius;
    ImageView imageView;

    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        circlePath = new Path();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.GREEN);
        // Dashes of 5 px on and 5 px off, with a phase offset of 1.
        dashPaint.setPathEffect(new DashPathEffect(new float[] {5,5}, 1));
        dashPaint.setStyle(Paint.Style.STROKE);

        int strokeWidth = PhotoBlurConstant.dpToPx(context,3);
        strokePaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);

        // The view has not been laid out yet, so these sizes come out as 0; onSizeChanged
        // recomputes the centre and maxRadius once the real size is known.
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;

        int widthDiff = this.getWidth() / 2;
        int heightDiff = this.getHeight() / 2;
        if (widthDiff > heightDiff)
            maxRadius = widthDiff - PhotoBlurConstant.dpToPx(context,10);
        else
            maxRadius = heightDiff - PhotoBlurConstant.dpToPx(context,10);
    }

    ValueAnimator fadeAnimator;

    /**
     * Creates a new bitmap the size of sourceBitmap and fills a circle of outerRadius, blurred by
     * (outerRadius - innerRadius) px. It then draws sourceBitmap over it in SRC_OUT mode, so the
     * image survives only where the blurred disc is transparent: it is hidden in the centre, fades
     * in across the blur band, and is opaque outside. The result goes straight to imageView; the
     * return value is sourceBitmap, not the new bitmap. Example: inner 100 and outer 130 give a 30
     * px blur.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(float x,float y){
        blurRadius = outerRadius - innerRadius;
        Paint blerpaint = new Paint();
        blerpaint.setStyle(Paint.Style.FILL);
        blerpaint.setMaskFilter(new BlurMaskFilter(blurRadius,
                BlurMaskFilter.Blur.NORMAL));
        blerpaint.setAntiAlias(true);
        // A full-size bitmap is allocated on every call, and the method runs on every draw and
        // every ACTION_MOVE.
        Bitmap bmb = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasb = new Canvas(bmb);
        Path p = new Path();
        p.addCircle(x, y, outerRadius, Path.Direction.CW);
        canvasb.drawPath(p, blerpaint);
        // SRC_OUT keeps source pixels where the destination (the blurred disc) has low alpha; the
        // mask filter is cleared so the image itself is not blurred.
        blerpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blerpaint.setMaskFilter(null);
        canvasb.drawBitmap(sourceBitmap, 0, 0, blerpaint);
        imageView.setImageBitmap(bmb);
        return sourceBitmap ;
    }
    private void startFadeAnimation(){
        // Fades alpha from 255 to 0 over 2000 ms on all three paints, invalidating on each frame
        // so the ring disappears gradually.
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((Integer) animation.getAnimatedValue());
                dashPaint.setAlpha((Integer) animation.getAnimatedValue());
                fillPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }

        });
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the centre is being dragged, the ring follows the raw touch point; otherwise it is
        // drawn at the stored centre.
        if (movingCenter && !resizingInner && !resizingOuter && touchX != 0 && touchY != 0) {
            canvas.drawCircle(touchX, touchY, PhotoBlurConstant.dpToPx(context,10), fillPaint);
            canvas.drawCircle(touchX, touchY, innerRadius, strokePaint);
            canvas.drawCircle(touchX, touchY, outerRadius, dashPaint);
        } else {
            canvas.drawCircle(centerX, centerY, PhotoBlurConstant.dpToPx(context,10), fillPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
            canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
        }
        // The mask always uses centerX/centerY; during a drag, onTouchEvent copies the previous
        // touch point into them at the start of each event.
        loadBitmapForFocusEffectForSeek(centerX,centerY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;

        int widthDiff = this.getWidth() / 2;
        int heightDiff = this.getHeight() / 2;
        if (widthDiff > heightDiff)
            maxRadius = widthDiff - PhotoBlurConstant.dpToPx(context,10);
        else
            maxRadius = heightDiff - PhotoBlurConstant.dpToPx(context,10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE CENTER ----------------------
        if (touchX != 0 && touchY != 0 && movingCenter) {
            // Copies the previous event's point, before it is overwritten below, so while dragging
            // the centre trails the finger by one event.
            centerX = touchX;
            centerY = touchY;
        }

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (fadeAnimator != null){
                    fadeAnimator.cancel();
                }
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);
                // The distance from the centre decides which handle was grabbed.
                float xMoveVector = touchX - centerX;
                float yMoveVector = touchY - centerY;
                double vectorLength = Math.sqrt(xMoveVector * xMoveVector + yMoveVector * yMoveVector);
                // Centre handle: the distance lies within 10 dp of 25 px. If dpToPx(10) were 30,
                // any touch closer than 55 px would grab the centre.
                if (vectorLength > 25-PhotoBlurConstant.dpToPx(context,10) && vectorLength < PhotoBlurConstant.dpToPx(context,10)+25) {
                    centerX = touchX;
                    centerY = touchY;
                    movingCenter = true;
                    resizingInner = false;
                } else if ((vectorLength <= innerRadius - PhotoBlurConstant.dpToPx(context,10) || vectorLength >= innerRadius + PhotoBlurConstant.dpToPx(context,10)) && vectorLength > outerRadius-PhotoBlurConstant.dpToPx(context,10) && vectorLength < outerRadius+PhotoBlurConstant.dpToPx(context,10)){
                    movingCenter = false;
                    resizingOuter = true;
                    resizingInner = false;
                    break;
                } else {
                    movingCenter = false;
                    resizingInner = true;
                }
                // Reached only by the centre and inner branches, so outer resizing is always off
                // for them.
                resizingOuter = false;
                break;
            case MotionEvent.ACTION_UP:
                if (movingCenter) {
                    movingCenter = false;
                }
                if (resizingInner) {
                    resizingInner = false;
                }
                if (resizingOuter) {
                    resizingOuter = false;
                }
                // Every lift starts a new fade; the next ACTION_DOWN cancels it and restores full
                // alpha.
                startFadeAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);
                float xMoveVector1 = touchX - centerX;
                float yMoveVector1 = touchY - centerY;
                double vectorLength1 = Math.sqrt(xMoveVector1 * xMoveVector1 + yMoveVector1 * yMoveVector1);
                // The inner radius follows the finger distance, but only while it stays below
                // outerRadius - 30. Example: with outer 200, any distance of 170 or more is
                // ignored.
                if (resizingInner) {
                    int radiusDiff = outerRadius - 30;
                    if (radiusDiff <= (int) vectorLength1)
                        break;
                    innerRadius = (int) vectorLength1;
                } else if (resizingOuter || !movingCenter) {
                if (maxRadius <= (int) vectorLength1 || (int) vectorLength1 <= innerRadius + 30)
                    break;
                outerRadius = (int) vectorLength1;
                }
                // A centre drag reaches here without changing the radii; the mask and ring are
                // redrawn at the new position.
                loadBitmapForFocusEffectForSeek(centerX,centerY);
                invalidate(); // redraw the circle view
                break;
        }
        return true;
    }

    /**
     * Starts the outer ring 30 px beyond the inner radius, giving an initial blur width of 30.
     */
    public void setValuesOnCanvas(int innerRadius,Bitmap sourceBitmap , ImageView imageView , float scale, float strength){
        this.innerRadius = innerRadius;
        outerRadius = innerRadius + 30;
        this.sourceBitmap = sourceBitmap;
        this.imageView = imageView;
        this.strength = strength;
        invalidate();
    }

    /**
     * Replaces only the image that is masked; the centre and radii are kept.
     */
    public void setValuesOnCanvas1(Bitmap sourceBitmap ){
        this.sourceBitmap = sourceBitmap;
        invalidate();
    }


}
