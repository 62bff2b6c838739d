/*
 * Covers the freestyle cut tab: a lasso drawn on the cut view, then cut inside or cut outside, and
 * the undo2 and redo2 counters. Setup empties the saved folder and opens the editor with the "cut"
 * tutorial key preset before switching to the tab. Cut results are read from the view's shown
 * bitmap and compared with the source photo, and a Done pressed while a lasso is pending must save
 * no file and start no screen.
 */
package belsatra.photofocuseffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleTest {

    /**
     * Emptying the saved folder first lets savedCount show that nothing was written; a missing
     * folder lists as null and is skipped.
     */
    static void clearSaved() {
        File[] files = ExifUtils.getSavedFolder().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    static int savedCount() {
        File[] files = ExifUtils.getSavedFolder().listFiles();
        return files == null ? 0 : files.length;
    }

    EffectsActivity activity;
    DrawerCutBlurView view;

    @Before
    public void freestyleTab() throws Exception {
        clearSaved();
        activity = EffectsActivityTest.open("cut");
        activity.findViewById(R.id.layCute).performClick();
        view = activity.findViewById(R.id.myCutBlurView);
    }

    void lasso(int left, int top, int right, int bottom) {
        // The four corners in order, then an UP back at the first corner, close the loop; every
        // event shares one timestamp.
        int[][] pts = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pts[i][0], pts[i][1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, left, top, 0));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int shown(int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks undo2 or redo2; waits for the counts and for its wait dialog to close. */
    void step(int id, String undo, String redo) throws Exception {
        click(id);
        // All three conditions must hold together; matching counts alone could pass before the
        // dialog closes.
        EffectsActivityTest.waitFor(() -> text(R.id.txt_undo2).equals(undo)
                && text(R.id.txt_redo2).equals(redo)
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void insideKeepsLassoSharpOutsideClearsItAndUndoRedoStepThroughCuts() throws Exception {
        int sharp = activity.sourceBitmap.getPixel(100, 60);
        // (30, 20) and (200, 90) lie outside the square from (60, 40) to (160, 140) and turn
        // transparent, while the two points inside keep the source pixels.
        lasso(60, 40, 160, 140);
        click(R.id.lay_cutInside);
        assertEquals(sharp, shown(100, 60));
        assertEquals(activity.sourceBitmap.getPixel(140, 120), shown(140, 120));
        assertEquals(0, Color.alpha(shown(30, 20)));
        assertEquals(0, Color.alpha(shown(200, 90)));

        // The second square, from (90, 50) to (130, 90), sits inside the first; cutting outside
        // clears (100, 60) inside it, leaves (140, 120) outside it sharp, and brings the undo
        // count to two.
        lasso(90, 50, 130, 90);
        click(R.id.lay_cutOutside);
        assertEquals(0, Color.alpha(shown(100, 60)));
        assertEquals(activity.sourceBitmap.getPixel(140, 120), shown(140, 120));
        EffectsActivityTest.waitFor(() -> text(R.id.txt_undo2).equals("2"));

        // Undo returns to the state after the first cut, and redo reapplies the second.
        step(R.id.undo2, "1", "1");
        assertEquals(sharp, shown(100, 60));
        assertEquals(0, Color.alpha(shown(30, 20)));
        step(R.id.redo2, "2", "0");
        assertEquals(0, Color.alpha(shown(100, 60)));
    }

    @Test
    public void doneWhileLassoWaitsShowsSaveCheckAndSavesNothing() throws Exception {
        lasso(60, 40, 160, 140);
        click(R.id.done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.txt_txtDialog7),
                ((TextView) dialog.findViewById(R.id.txt_free)).getText().toString());
        // The sleep and idle give any pending save time to run before checking that the folder is
        // still empty and no screen was started.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, savedCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
