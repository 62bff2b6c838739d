/*
 * Shows an editable copy of a bitmap and erases it along finger strokes, keeping a stroke history
 * for undo and redo. setImageBitmap keeps an untouched copy in orgBit and shows drawnBitmap, which
 * is drawn on through drawCanvas. onTouchEvent builds each stroke's Path, onDraw clears it into
 * drawnBitmap with a CLEAR-mode paint, and ACTION_UP records the path and brush size at curIndx +
 * 1. Undo and redo reset to orgBit and replay the recorded strokes; an optional UndoRedoListener
 * receives enable flags and counts. A bitmap must be set before the first touch, since drawing
 * goes through drawCanvas.
 */
package belsatra.photofocuseffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class DrawerEraserView extends ImageView {

    private Bitmap orgBit;
    Canvas drawCanvas;
    Bitmap drawnBitmap;
    Paint eraserPaint;
    Path eraserPath;
    Context context;
    int brushSize = 5;
    float imageScale;
    int cursorX = 0;
    int cursorY = 0;
    boolean firstMove = true;
    Paint cursorPaint;
    boolean drawing = false;
    Path currentPath;
    int initialBrushSize = 5;
    /**
     * Parallel history lists: stroke paths, their brush sizes in dp, and entries whose count feeds
     * the redo number. curIndx is the last applied stroke, or -1 if none.
     */
    private ArrayList<Path> changesIndx = new ArrayList<>();
    private ArrayList<Integer> brushIndx = new ArrayList<>();
    private ArrayList<Integer> modeIndx = new ArrayList<>();
    private int curIndx = -1;
    int strokeCount = 0;
    int savedCount = 0;

    private UndoRedoListener undoRedoListener;

    public DrawerEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        eraserPath = new Path();
        currentPath = new Path();

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(Color.GREEN);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext() , 1));

        eraserPaint = new Paint();
        // CLEAR mode makes stroked pixels fully transparent whatever the colour; round caps and
        // joins give smooth stroke ends.
        eraserPaint.setAlpha(0);
        eraserPaint.setColor(Color.TRANSPARENT);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushSize));
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Removes every history entry after curIndx. The loop keeps i fixed and re-reads the size, so
     * it deletes index i until the size equals i. Example: curIndx 1 with size 4 removes index 2
     * twice, leaving two entries. Undo is then enabled only if a stroke is applied, and redo is
     * disabled.
     */
    private void clearNextChanges() {
        int size = changesIndx.size();
        Log.i("testings", " Curindx " + curIndx + " Size " + size);
        for (int i = curIndx + 1; i < size; size = changesIndx.size()) {
            changesIndx.remove(i);
            modeIndx.remove(i);
            brushIndx.remove(i);
        }
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(curIndx >= 0, curIndx + 1);
            undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
        }
    }

    /**
     * Drops the whole history; the bitmap shown is not restored.
     */
    public void clearAllChanges() {
        curIndx = -1;
        clearNextChanges();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // During a stroke, the whole current path is cleared again on each frame; the cursor is
        // drawn on the view canvas only, so it never ends up in the bitmap. Integer division makes
        // brush 5 give a 2 dp radius.
        if (drawing) {
            drawCanvas.drawPath(currentPath, eraserPaint);
            canvas.drawCircle(cursorX, cursorY, PhotoBlurConstant.dpToPx(context, brushSize / 2), cursorPaint);
        } else if (curIndx >= 0) {
            for (int i = 0; i <= curIndx; i++) {
                currentPath = new Path(changesIndx.get(i));
                eraserPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(i)));
                drawCanvas.drawPath(currentPath, eraserPaint);
                currentPath.reset();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eraserPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushSize));
                cursorX = touchX;

                cursorY = touchY;

                currentPath = new Path();
                currentPath.moveTo(touchX, touchY);
                // A one-pixel segment lets a tap without movement still erase a dot.
                currentPath.lineTo(touchX + 1, touchY + 1);
                eraserPath.moveTo(touchX, touchY);
                drawing = true;
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstMove) {
                    cursorX = touchX;
                    cursorY = touchY;

                }
                eraserPath.lineTo(touchX, touchY);
                currentPath.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                eraserPath.lineTo(touchX, touchY);
                currentPath.lineTo(touchX, touchY);

                if (firstMove) {
                    cursorX = touchX;
                    cursorY = touchY;
                    firstMove = false;
                }
                // The redraw runs after drawing is set false below, so onDraw takes the replay
                // branch, which includes the new stroke.
                invalidate();

                // The path is copied because currentPath is reset next; inserting at curIndx + 1
                // lets the trim below drop any redo entries past it.
                changesIndx.add(curIndx + 1, new Path(currentPath));
                brushIndx.add(curIndx + 1, brushSize);
                currentPath.reset();
                curIndx++;
                drawing = false;
                modeIndx.add(curIndx + 1);
                clearNextChanges();
                // Returns early, so the invalidate after the switch runs only for DOWN and MOVE.
                return true;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Redo resets to orgBit and replays strokes 0 through curIndx + 1, then advances. Example:
     * curIndx 0 with three strokes replays 0 and 1, leaving curIndx 1 and a redo count of 1.
     */
    public void redoChange() {
        if (curIndx + 1 < changesIndx.size()) {
            setImageBitmap(orgBit);
            for (int i = 0; i <= curIndx + 1; i++) {
                currentPath = new Path(changesIndx.get(i));
                eraserPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(i)));
                drawCanvas.drawPath(currentPath, eraserPaint);
                currentPath.reset();
            }
            curIndx++;
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            // Redo is disabled once the last recorded stroke is applied.
            if (curIndx + 1 >= changesIndx.size() && undoRedoListener != null) {
                undoRedoListener.enableRedo(false, modeIndx.size() - (curIndx + 1));
            }

        }

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // The mutable copy is the clean base that undo and redo restore; drawCanvas draws on a
            // second bitmap that is the one displayed. A null bitmap leaves everything unchanged.
            orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawnBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            drawCanvas.drawBitmap(orgBit, 0, 0, null);
            super.setImageBitmap(drawnBitmap);
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    public interface UndoRedoListener {
        void enableUndo(boolean visible, int number);
        void enableRedo(boolean visible, int number);
    }

    /**
     * The brush size takes effect at the next ACTION_DOWN. sourceBitmap must not be null even when
     * isCallSetImageBitmap is false, because the log line reads its size; passing true also
     * replaces the undo base.
     */
    public void setValuesOnCanvas(Bitmap sourceBitmap ,
                                  ImageView imageView, float scale, int progressValue1, int initialBrushSize , boolean isCallSetImageBitmap){
        Log.e("width now 1",sourceBitmap.getWidth()+" ,"+sourceBitmap.getHeight());
        this.imageScale = scale;
        brushSize = progressValue1;
        this.initialBrushSize = initialBrushSize;
        if (isCallSetImageBitmap)
            setImageBitmap(sourceBitmap);
        invalidate();
    }

/**
 * Undo resets to orgBit and replays strokes 0 through curIndx - 1, which is every applied stroke
 * except the last, then steps curIndx back. Example: curIndx 2 replays 0 and 1 and leaves curIndx
 * 1. With curIndx -1 only the base image is restored.
 */
public void undoChange() {
        setImageBitmap(orgBit);
        Log.e("undoChange",""+curIndx);

        for (int i = curIndx , j = 0;  i > 0; i--,j++) {
        currentPath = new Path(changesIndx.get(j));
        eraserPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), brushIndx.get(j)));
        drawCanvas.drawPath(currentPath, eraserPaint);
        currentPath.reset();
            Log.i("testings" , (i) + "  " + j +" "+ brushIndx.get(j));
        }
        if (curIndx >= 0) {
            curIndx--;
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, modeIndx.size() - (curIndx + 1));
            }
            // Undo is disabled once no stroke remains applied.
            if (curIndx < 0 && undoRedoListener != null) {
                undoRedoListener.enableUndo(false, curIndx + 1);
            }
        }
    }

}
