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
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Freestyle tool: ImageView over the blurred overlay where a finger draws a lasso, which is then
 * applied as an inside or outside cut to a working copy of the bitmap, with undo and redo.
 */
public class DrawerCutBlurView extends ImageView {

    private Bitmap orgBit;
    Canvas drawCanvas;
    Bitmap drawnBitmap;
    Paint cutPaint;
    Paint lassoPaint;
    Paint cursorPaint;
    Path lassoPath;
    Context context;
    int mode = 0;
    int radius = 20;
    int offset = 0;
    float cursorX = 0;
    float cursorY = 0;
    boolean touchClear = false;
    boolean drawing = false;
    /**
     * True from lifting the finger until the lasso is applied by enableInsideCut.
     */
    boolean pathIs = false;
    private ArrayList<Path> changesIndx = new ArrayList<>();
    private ArrayList<Boolean> insideIndx = new ArrayList<>();
    /**
     * Index of the last applied cut in the history lists; -1 means none applied.
     */
    private int curIndx = -1;

    private UndoRedoListener undoRedoListener;

    public DrawerCutBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        lassoPath = new Path();

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.GREEN);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), 1));

        lassoPaint = new Paint();
        lassoPaint.setAntiAlias(true);
        lassoPaint.setColor(Color.GREEN);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeJoin(Paint.Join.ROUND);
        lassoPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(getContext(), 2));

        cutPaint = new Paint();
        cutPaint.setAntiAlias(true);
        cutPaint.setStyle(Paint.Style.FILL);
        // CLEAR makes filled pixels fully transparent, letting the blurred overlay show.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * orgBit keeps an untouched copy; cuts only affect drawnBitmap. A null bitmap is ignored.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawnBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
            drawCanvas.drawBitmap(orgBit, 0, 0, null);
            super.setImageBitmap(drawnBitmap);
        }
    }

    public void enableTouchClear(boolean touchClear) {
        this.touchClear = touchClear;
    }

    /**
     * 3 shows the lasso and finger marker; 0 shows the image alone.
     */
    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getMODE() {
        return mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The lasso point sits offset px above the finger.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean getPathIs() {
        return pathIs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode == 3) {
            canvas.drawPath(lassoPath, lassoPaint);
            if (drawing) {
                canvas.drawCircle(cursorX, cursorY, radius, cursorPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchClear || mode != 3) {
            return false;
        }
        cursorX = event.getX();
        cursorY = event.getY() - offset;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new lasso replaces one still waiting for inside or outside.
                lassoPath = new Path();
                lassoPath.moveTo(cursorX, cursorY);
                drawing = true;
                pathIs = false;
                break;
            case MotionEvent.ACTION_MOVE:
                lassoPath.lineTo(cursorX, cursorY);
                break;
            case MotionEvent.ACTION_UP:
                lassoPath.lineTo(cursorX, cursorY);
                lassoPath.close();
                drawing = false;
                pathIs = true;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Applies the waiting lasso as one change: inside true clears outside the lasso, false clears
     * inside it. Any redo entries after the new change are discarded.
     */
    public void enableInsideCut(boolean inside) {
        if (!pathIs) {
            return;
        }
        changesIndx.add(curIndx + 1, new Path(lassoPath));
        insideIndx.add(curIndx + 1, inside);
        curIndx++;
        clearNextChanges();
        replayChanges(curIndx);
        lassoPath.reset();
        pathIs = false;
        invalidate();
    }

    /**
     * Redraws drawnBitmap from the pristine copy, then replays cuts 0 through last.
     */
    private void replayChanges(int last) {
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCanvas.drawBitmap(orgBit, 0, 0, null);
        for (int i = 0; i <= last; i++) {
            Path cutPath = new Path(changesIndx.get(i));
            // An inverse fill covers everything outside the lasso.
            cutPath.setFillType(insideIndx.get(i)
                    ? Path.FillType.INVERSE_WINDING : Path.FillType.WINDING);
            drawCanvas.drawPath(cutPath, cutPaint);
        }
        invalidate();
    }

    /**
     * Drops cuts after curIndx and reports the counts; the redo count is always 0 here.
     */
    private void clearNextChanges() {
        while (changesIndx.size() > curIndx + 1) {
            changesIndx.remove(changesIndx.size() - 1);
            insideIndx.remove(insideIndx.size() - 1);
        }
        if (undoRedoListener != null) {
            undoRedoListener.enableUndo(curIndx >= 0, curIndx + 1);
            undoRedoListener.enableRedo(false, changesIndx.size() - (curIndx + 1));
        }
    }

    /**
     * Empties the history and drops a waiting lasso without restoring the bitmap.
     */
    public void clearAllChanges() {
        curIndx = -1;
        lassoPath.reset();
        pathIs = false;
        clearNextChanges();
    }

    /**
     * Replays cuts 0 to curIndx - 1, dropping the one at curIndx. At curIndx -1 only the original
     * bitmap is restored.
     */
    public void undoChange() {
        replayChanges(curIndx - 1);
        if (curIndx >= 0) {
            curIndx--;
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, changesIndx.size() - (curIndx + 1));
            }
            // Undo turns off once no applied cuts remain.
            if (curIndx < 0 && undoRedoListener != null) {
                undoRedoListener.enableUndo(false, curIndx + 1);
            }
        }
    }

    public void redoChange() {
        if (curIndx + 1 < changesIndx.size()) {
            curIndx++;
            replayChanges(curIndx);
            if (undoRedoListener != null) {
                undoRedoListener.enableUndo(true, curIndx + 1);
                undoRedoListener.enableRedo(true, changesIndx.size() - (curIndx + 1));
            }
            // Redo turns off once the last stored cut is applied.
            if (curIndx + 1 >= changesIndx.size() && undoRedoListener != null) {
                undoRedoListener.enableRedo(false, changesIndx.size() - (curIndx + 1));
            }
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
    }

    public interface UndoRedoListener {
        void enableUndo(boolean visible, int number);
        void enableRedo(boolean visible, int number);
    }

}
