/*
 * Draws a focus-band overlay and cuts a feathered band out of a source image, rebuilding the
 * result on every frame. An inner solid rectangle (half-height smallRadius) and an outer dashed
 * one (half-height bigRadius) are centered on (centerX, centerY) and rotated on screen by
 * -rotationAngle. ACTION_DOWN picks one mode: moving the center, rotating, or dragging one of four
 * band edges. ACTION_MOVE updates that mode's geometry, and ACTION_UP clears the modes and fades
 * the handles out over two seconds. Each onDraw passes the current geometry to
 * loadBitmapForFocusEffectForSeek, which writes the cut-out image into the ImageView given to
 * setValuesOnCanvas, so that call must come before the view first draws.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DrawerRectView extends View {

    Paint rectPaint, circlePaint;
    /**
     * Half-heights in pixels of the inner and outer bands, measured perpendicular to the band's
     * center line; dragging keeps bigRadius at least smallRadius + 30.
     */
    int smallRadius,bigRadius;
    Path path;
    Bitmap bitmap, sourceBitmap;
    /**
     * Pivot for rotation, band center line position and center handle; all in view coordinates.
     */
    float centerX, centerY;
    /**
     * Upper limit for bigRadius while dragging an outer edge; set from the view size in
     * onSizeChanged.
     */
    int maxRadius;
    Context context;
    boolean showCircle = true;
    /**
     * Band angle in degrees, counter-clockwise positive; drawing and hit tests rotate by its
     * negation truncated to int.
     */
    double rotationAngle = 0;
    boolean rotating = false;
    /**
     * Difference between the band angle and the finger angle at ACTION_DOWN, added back during
     * rotation so the band does not jump to the finger.
     */
    double angleOffset = 0;
    boolean firstDraw = true;
    boolean movingCenter = false;
    boolean rotateFlag = false;
    ImageView imageView;
    float blurRadius,blurStrength;
    boolean resizeFlag = false;
    Paint dashedPaint;
    boolean showRotateRect = false;
    double touchAngle = 0;
    /**
     * Which edge is being dragged; each edge branch in ACTION_DOWN sets its own flag and clears
     * the other three.
     */
    boolean resizeBigBottom = false;
    boolean resizeBigUp = false;
    boolean resizeSmallBottom = false;
    boolean resizeSmallUp = false;
    double startAngle = 0;
    float touchX = 0;
    float touchY = 0;

    ValueAnimator animator;

    /**
     * Length of the view's diagonal, used to make the band rectangles far wider than the view.
     */
    double diagonal;

    public DrawerRectView(Context con, AttributeSet attrs) {
        super(con, attrs);
        this.context = con;
        path = new Path();
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.GREEN);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setDither(true);
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeJoin(Paint.Join.MITER);
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setDither(true);
        dashedPaint.setColor(Color.GREEN);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeJoin(Paint.Join.MITER);
        // Dashes of 5 on and 5 off, starting 1 unit into the pattern, mark the outer band.
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        int sizeOfRect = PhotoBlurConstant.dpToPx(context,3);
        rectPaint.setStrokeWidth(sizeOfRect);
        circlePaint.setStrokeWidth(sizeOfRect);
        dashedPaint.setStrokeWidth(sizeOfRect);
        dashedPaint.setAlpha(255);
        // Before layout getWidth and getHeight return 0, so the center and maxRadius here are
        // provisional until onSizeChanged sets them.
        centerX = getWidth() / 2;

        centerY = getHeight() / 2;
        int tempx = getWidth() / 2;
        int tempy = getHeight() / 2;

        if (tempx > tempy) {
            maxRadius = tempx - PhotoBlurConstant.dpToPx(context,10);
        } else {
            maxRadius = tempy - PhotoBlurConstant.dpToPx(context,10);
        }
    }

    /**
     * Tests a touch against the unrotated outer band, then rotates that shape the same way onDraw
     * does so the test matches what is on screen.
     */
    private boolean checkBigRectTouchContain(float x, float y, String str) {

        // Create a path object to define the rotated rectangle
        Path rectPath = new Path();
        // "CheckBigRact" tests the whole outer band, "CheckBigUpRact" a strip of ±dpToPx(10)
        // around its top edge, and any other string the same strip around its bottom edge.
        if(str.equals("CheckBigRact"))
        {
            // The horizontal span runs from -(diagonal - width) to 2*diagonal - width; for a
            // 1080x1920 view the diagonal is 2202, giving -1122 to 3324, so for a centered pivot
            // the ends stay off screen at any angle.
            rectPath.addRect(-((int)diagonal-getWidth()), centerY-bigRadius, (int)diagonal+((int)diagonal - getWidth()), centerY+(bigRadius), Path.Direction.CW);
        }
        else if(str.equals("CheckBigUpRact"))
        {
            rectPath.addRect(-((int)diagonal-getWidth()), centerY-bigRadius-PhotoBlurConstant.dpToPx(context,10), (int)diagonal+((int)diagonal - getWidth()), centerY-bigRadius+PhotoBlurConstant.dpToPx(context,10), Path.Direction.CW);
        }
        else
        {
            rectPath.addRect(-((int)diagonal-getWidth()), centerY+bigRadius-PhotoBlurConstant.dpToPx(context,10), (int)diagonal+((int)diagonal - getWidth()), centerY+bigRadius+PhotoBlurConstant.dpToPx(context,10), Path.Direction.CW);
        }


        // Calculate the rotation matrix
        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        rectPath.computeBounds(bounds, true);
        // Rotating by the negated, int-truncated angle matches canvas.rotate in onDraw exactly.
        matrix.postRotate(-((int) rotationAngle), centerX, centerY);

        // Apply the rotation matrix to the path
        rectPath.transform(matrix);

        // Calculate the bounds of the rotated rectangle
        rectPath.computeBounds(bounds, true);

// Calculate the region of the rotated rectangle
        Region region = new Region();
        // Region.setPath needs a clip region; using the bounds of the rotated path keeps the whole
        // shape, and contains then tests the touch truncated to whole pixels.
        region.setPath(rectPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

// Check if a point is contained within the region
        if (region.contains((int)x, (int)y)) {
            return true;
        }

        return false;
    }

    /**
     * Same hit test as checkBigRectTouchContain but for the inner band's edges, again a strip of
     * ±dpToPx(10) around the edge.
     */
    private boolean checkRectTouchContain(float x, float y, String str) {

        // Create a path object to define the rotated rectangle
        Path rectPath = new Path();
        // "CheckSmallUpRact" selects the top edge; any other string selects the bottom edge.
        if(str.equals("CheckSmallUpRact"))
        {
            rectPath.addRect(-((int)diagonal-getWidth()), centerY-smallRadius-PhotoBlurConstant.dpToPx(context,10), (int)diagonal+((int)diagonal - getWidth()), centerY-smallRadius+PhotoBlurConstant.dpToPx(context,10), Path.Direction.CW);
        }
        else
        {
            rectPath.addRect(-((int)diagonal-getWidth()), centerY+smallRadius-PhotoBlurConstant.dpToPx(context,10), (int)diagonal+((int)diagonal - getWidth()), centerY+smallRadius+PhotoBlurConstant.dpToPx(context,10), Path.Direction.CW);
        }


        // Calculate the rotation matrix
        Matrix matrix = new Matrix();
        RectF bounds = new RectF();
        rectPath.computeBounds(bounds, true);
        matrix.postRotate(-((int) rotationAngle), centerX, centerY);

        // Apply the rotation matrix to the path
        rectPath.transform(matrix);

        // Calculate the bounds of the rotated rectangle
        rectPath.computeBounds(bounds, true);

// Calculate the region of the rotated rectangle
        Region region = new Region();
        region.setPath(rectPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

// Check if a point is contained within the region
        if (region.contains((int)x, (int)y)) {
            return true;
        }

        return false;
    }

    /**
     * Builds an image the size of the source in which the rotated outer band is transparent with
     * soft edges, puts it in the ImageView, and returns the unchanged source bitmap.
     */
    private Bitmap loadBitmapForFocusEffectForSeek(int rotationFlag) {
        int radiusLow=bigRadius - smallRadius;
        // The feather width is the gap between the two bands; when the radii are equal it falls
        // back to blurStrength / 10, because BlurMaskFilter rejects a zero radius. The blurRadius
        // stored by setValuesOnCanvas is replaced here on each build.
        blurRadius = radiusLow != 0 ? radiusLow : blurStrength / 10;

        final Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint1.setMaskFilter(null);

        final Paint paint5 = new Paint();

        paint5.setStyle(Paint.Style.FILL);
        paint5.setMaskFilter(new BlurMaskFilter(blurRadius,
                BlurMaskFilter.Blur.NORMAL));

        paint5.setAntiAlias(true);

        Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas1 = new Canvas(outputBitmap);
        Path rectPath = new Path();
        canvas1.save();
        // rotationFlag is the band angle in degrees, applied in the same negated direction as
        // onDraw.
        if (rotationFlag != 0) {
            canvas1.rotate(-(int) rotationFlag, centerX, centerY);
        }

        rectPath.addRect(-((int)diagonal-getWidth()), centerY-bigRadius, (int)diagonal+((int)diagonal - getWidth()), centerY+bigRadius, Path.Direction.CW);

        // The blur mask softens the band's alpha over about blurRadius pixels on each side, giving
        // the cut-out its gradual edge.
        canvas1.drawPath(rectPath, paint5);

        canvas1.restore();

        // Draw the source bitmap only where the blurred band was not painted
        paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // The mask filter is cleared so the source bitmap itself is not blurred; with SRC_OUT each
        // source pixel is kept in proportion to how transparent the band left it, so the band's
        // core ends up fully transparent.
        paint5.setMaskFilter(null);
        canvas1.drawBitmap(sourceBitmap, 0, 0, paint5);

        // The visible result goes to the ImageView; the return value is only the source.
        imageView.setImageBitmap(outputBitmap);

        return sourceBitmap;
    }

    /**
     * Fades all three paints from fully opaque to transparent over 2000 ms, redrawing at each
     * step; ACTION_DOWN cancels it and restores full alpha.
     */
    private void startFadeAnimation() {
        animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rectPaint.setAlpha((Integer) animation.getAnimatedValue());
                circlePaint.setAlpha((Integer) animation.getAnimatedValue());
                dashedPaint.setAlpha((Integer) animation.getAnimatedValue());

                invalidate();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Uses slope-intercept form; when x1 equals x2 the float division gives an infinite or NaN
     * slope and the comparison below yields false.
     */
    public boolean isPointOnLine(float x1, float y1, float x2, float y2, PointF point) {
        float m = (y2 - y1) / (x2 - x1); // slope
        float b = y1 - m * x1; // y-intercept
        float y = m * point.x + b; // calculate y for the x-coordinate of the point
        // A tolerance of 0.001 pixel in y, so the point must lie almost exactly on the line.
        return Math.abs(point.y - y) < 0.001f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both branches rebuild the cut-out image; the only difference is that the first draw
        // clears firstDraw.
        if (movingCenter || !firstDraw) {
            loadBitmapForFocusEffectForSeek((int) rotationAngle);
            // Calling invalidate from onDraw schedules another draw, so the image is rebuilt on
            // every frame while the view is shown.
            invalidate();
        } else {
            loadBitmapForFocusEffectForSeek((int) rotationAngle);
            invalidate();
            firstDraw = false;
        }
        // While rotating or dragging an edge, the inner band outline is drawn with the current
        // geometry so the user sees the band follow the finger.
        if (showRotateRect) {
            canvas.save();
            canvas.rotate(-(int) rotationAngle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius)), rectPaint);
            canvas.restore();
            loadBitmapForFocusEffectForSeek((int) rotationAngle);

        }
        if (resizeSmallUp || resizeSmallBottom) {
            canvas.save();
            canvas.rotate(-(int) rotationAngle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius)), rectPaint);
            canvas.restore();
            loadBitmapForFocusEffectForSeek((int) rotationAngle);

        }
        if (resizeBigUp || resizeBigBottom) {
            canvas.save();
            canvas.rotate(-(int) rotationAngle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius)), rectPaint);
            canvas.restore();
            loadBitmapForFocusEffectForSeek((int) rotationAngle);

        }
        // The circle of radius dpToPx(10) marks the center handle that ACTION_DOWN tests with its
        // distance check.
        if (showCircle) {
            canvas.drawCircle(centerX, centerY, PhotoBlurConstant.dpToPx(context,10), circlePaint);
            canvas.save();
            canvas.rotate(-(int) rotationAngle, centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius)), rectPaint);
            // The outer band is drawn dashed and the inner one solid, both in the same rotated
            // frame.
            canvas.drawRect(new Rect(-((int) diagonal - getWidth()), (int) (centerY - bigRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + bigRadius)), dashedPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        centerX = getWidth() / 2;

        centerY = getHeight() / 2;
        // The diagonal is recomputed here because the band width in every rectangle depends on it.
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
        int tempx = getWidth() / 2;
        int tempy = getHeight() / 2;

        // Example: for a 1080x1920 view with dpToPx(10) = 30, tempy 960 exceeds tempx 540, so
        // maxRadius = 930.
        if (tempx > tempy) {
            maxRadius = tempx - PhotoBlurConstant.dpToPx(context,10);
        } else {
            maxRadius = tempy - PhotoBlurConstant.dpToPx(context,10);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running fade so the handles stay fully visible while
                // dragging.
                if (animator != null) {
                    animator.cancel();
                }
                rectPaint.setAlpha(255);
                circlePaint.setAlpha(255);
                dashedPaint.setAlpha(255);


                float dx = touchX - centerX;
                float dy = touchY - centerY;
                double distance = Math.sqrt(dx * dx + dy * dy);


                // The center handle is hit when the touch lies within dpToPx(10) of a 25-pixel
                // distance from the center; with dpToPx(10) = 30 that means any distance under 55.
                if (distance > 25 - PhotoBlurConstant.dpToPx(context,10) && distance < 25 + PhotoBlurConstant.dpToPx(context,10)) {
                    // The touch is on the center handle
                    if (!((rotationAngle <= -155 || rotationAngle >= -25 && rotationAngle <= 25) || rotationAngle >= 155)) {

                        // The band is tilted more than 25 degrees away from horizontal, so only
                        // the horizontal position follows the finger.
                        centerX = touchX;
                    } else {

                        // The band is within 25 degrees of horizontal (near 0 or ±180), so only
                        // the vertical position follows the finger.
                        centerY = touchY;
                    }
                    movingCenter = true;
                    resizeSmallUp = false;
                    resizeSmallBottom = false;
                    resizeBigUp = false;
                    resizeBigBottom = false;

                } else {

                    // A touch inside the outer band but off the handle starts rotation; the edge
                    // tests below run afterwards and switch to a resize if the touch is also near
                    // an edge.
                    if (checkBigRectTouchContain(touchX, touchY, "CheckBigRact")) {
                        movingCenter = false;
                        rotating = true;
                        showRotateRect = true;
                        resizeSmallUp = false;
                        invalidate();
                    }
                }
                // The four edge tests run in this order, so when strips overlap the last match
                // wins and its flag clears the others, including movingCenter and rotating.
                if (checkRectTouchContain(touchX, touchY, "CheckSmallUpRact")) {
                    movingCenter = false;
                    rotating = false;
                    showRotateRect = false;
                    resizeSmallUp = true;
                    resizeSmallBottom = false;
                    resizeBigUp = false;
                    resizeBigBottom = false;
                    invalidate();
                }
                if (checkRectTouchContain(touchX, touchY, "CheckSmallBottomRact")) {
                    movingCenter = false;
                    rotating = false;
                    showRotateRect = false;
                    resizeSmallUp = false;
                    resizeSmallBottom = true;
                    resizeBigUp = false;
                    resizeBigBottom = false;
                    invalidate();
                }
                if (checkBigRectTouchContain(touchX, touchY, "CheckBigUpRact")) {
                    movingCenter = false;
                    rotating = false;
                    showRotateRect = false;
                    resizeSmallUp = false;
                    resizeSmallBottom = false;
                    resizeBigUp = true;
                    resizeBigBottom = false;
                    invalidate();
                }
                if (checkBigRectTouchContain(touchX, touchY, "CheckBigBottomRact")) {
                    movingCenter = false;
                    rotating = false;
                    showRotateRect = false;
                    resizeSmallUp = false;
                    resizeSmallBottom = false;
                    resizeBigUp = false;
                    resizeBigBottom = true;
                    invalidate();
                }
                startAngle = rotationAngle;
                // The y difference is reversed because screen y grows downward, which makes angles
                // counter-clockwise positive. That is why drawing rotates by the negated angle.
                // The finger is taken in view coordinates, the same frame as centerX/centerY.
                touchAngle = Math.atan2(centerY - event.getY(), event.getX() - centerX) * 180 / Math.PI;
                // Example: band at 30 degrees and finger straight above the center (90 degrees)
                // give an offset of -60; moving the finger to 100 degrees makes the band 40
                // degrees.
                angleOffset = startAngle - touchAngle;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Alpha is reset on every move in case a fade is still running.
                rectPaint.setAlpha(255);
                circlePaint.setAlpha(255);
                dashedPaint.setAlpha(255);
                if (movingCenter) {
                    // The center follows the finger only inside these margins; outside them it
                    // stays where it last was.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {

                        centerX = touchX;
                        centerY = touchY;
                        loadBitmapForFocusEffectForSeek((int) rotationAngle);
                        invalidate();
                    }
                }
                if (rotating) {
                    // The finger angle is in (-180, 180]; adding the offset is not wrapped, so
                    // rotationAngle can leave that range.
                    rotationAngle = Math.atan2(centerY - event.getY(), event.getX() - centerX) * 180 / Math.PI;
                    Log.e("angle is", rotationAngle + " ," + angleOffset);
                    rotationAngle += angleOffset;
                    showRotateRect = true;
                    invalidate();
                }

                if (resizeSmallUp) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double tempAngle;
                    // Adding the band angle in radians measures the finger angle from the band's
                    // center line; sin of that times the finger distance gives the signed
                    // perpendicular distance. It is negated for the top edge so that points above
                    // the line come out positive.
                    tempAngle = Math.atan2(dy, dx) + (rotationAngle / (180 / Math.PI));
                    tempAngle = -tempAngle;
                    // Distance of the touch from the band's center line
                    int currentRadious = (int) (Math.sin(tempAngle) * Math.sqrt((dx * dx) + (dy * dy)));

                    // Accepted range is 15 up to, but not including, bigRadius - 30; below 15 it
                    // clamps to 15, and at or above the upper limit smallRadius is left unchanged.
                    if (currentRadious >= 15 && currentRadious < bigRadius - 30) {
                        smallRadius = currentRadious;
                        Log.e("radious nowA", "" + smallRadius);
                        invalidate();

                    } else if (currentRadious < 15) {
                        Log.e("radious nowB", "" + smallRadius);
                        smallRadius = 15;
                        invalidate();
                    } else {
                        Log.e("radious nowC", "" + smallRadius);
                    }


                }
                if (resizeSmallBottom) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double tempAngle;
                    // No negation for the bottom edge, since points below the line already give a
                    // positive distance; e.g. a finger 100 pixels straight below at angle 0 gives
                    // sin(π/2) * 100 = 100.
                    tempAngle = Math.atan2(dy, dx) + (rotationAngle / (180 / Math.PI));

                    int currentRadious = (int) (Math.sin(tempAngle) * Math.sqrt((dx * dx) + (dy * dy)));

                    if (currentRadious >= 15 && currentRadious < bigRadius - 30) {
                        smallRadius = currentRadious;
                        Log.e("radious nowA", "" + smallRadius);
                        invalidate();

                    } else if (currentRadious < 15) {
                        Log.e("radious nowB", "" + smallRadius);
                        smallRadius = 15;
                        invalidate();
                    } else {
                        Log.e("radious nowC", "" + smallRadius);
                    }


                }
                if (resizeBigUp) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double tempAngle;
                    // Same perpendicular-distance calculation as the inner top edge, applied to
                    // the outer band.
                    tempAngle = Math.atan2(dy, dx) + (rotationAngle / (180 / Math.PI));
                    tempAngle = -tempAngle;
                    int currentRadious = (int) (Math.sin(tempAngle) * Math.sqrt((dx * dx) + (dy * dy)));

                    // Accepted range is smallRadius + 30 to maxRadius inclusive; smaller values
                    // clamp to smallRadius + 30 and larger ones leave bigRadius unchanged.
                    if (currentRadious >= smallRadius + 30 && currentRadious <= maxRadius) {
                        bigRadius = currentRadious;
                        invalidate();

                    } else if (currentRadious < smallRadius + 30) {

                        bigRadius = smallRadius + 30;
                        invalidate();
                    }


                }
                if (resizeBigBottom) {
                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double tempAngle;
                    tempAngle = Math.atan2(dy, dx) + (rotationAngle / (180 / Math.PI));
                    int currentRadious = (int) (Math.sin(tempAngle) * Math.sqrt((dx * dx) + (dy * dy)));

                    // The same bounds as the top edge: at least smallRadius + 30, and values above
                    // maxRadius leave it unchanged.
                    if (currentRadious <= maxRadius) {
                        bigRadius = currentRadious < smallRadius + 30 ? smallRadius + 30 : currentRadious;
                    }
                    invalidate();
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                if (movingCenter) {
                    movingCenter = false;
                    // The center is set to the release point only when it lies inside the same
                    // margins used during the move.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {

                        movingCenter = false;
                        centerX = touchX;
                        centerY = touchY;
                    }
                }

                if (rotating) {
                    showRotateRect = false;
                    rotating = false;
                    rotateFlag = false;
                    resizeFlag = false;


                }
                if (resizeSmallUp) {
                    resizeSmallUp = false;

                }
                if (resizeSmallBottom) {
                    resizeSmallBottom = false;

                }
                if (resizeBigUp) {
                    resizeBigUp = false;

                }
                if (resizeBigBottom) {
                    resizeBigBottom = false;

                }


                // Every release starts the fade, whatever mode was active.
                startFadeAnimation();
                return true;
            }


        }
        return true;
    }

    /**
     * Sets the inner half-height, makes the outer band dpToPx(20) wider on each side, and stores
     * the source image and ImageView that every bitmap build uses.
     */
    public void setValuesOnCanvas(int rect, Bitmap sourceBitmap, ImageView imageView, float blurRadius, float blurStrength) {

        this.smallRadius = rect;
        bigRadius = PhotoBlurConstant.dpToPx(context,20)+smallRadius;
        this.sourceBitmap = sourceBitmap;
        this.imageView = imageView;
        this.blurRadius = blurRadius;
        this.blurStrength = blurStrength;
        invalidate();
    }
    /**
     * Replaces only the source image, keeping the current center, angle and radii.
     */
    public void setValuesOnCanvas1( Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        invalidate();
    }
}
