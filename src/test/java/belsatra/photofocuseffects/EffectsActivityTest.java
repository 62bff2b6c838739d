/*
 * Drives the photo effects editor under Robolectric with native graphics, checking its focus
 * circle, linear band, focus and blur brushes, blur types, undo and redo counters, back dialog and
 * per-tab tutorials. Each test builds the editor through open, which stores tutorial keys as
 * "yes", hands the editor a checkerboard photo through CropActivity's static croppedBitmap, and
 * waits until needsLoad turns true. Touch helpers feed MotionEvents straight to a view, and draw
 * renders a view onto a throwaway canvas before overlay pixels are read. Work posted to the main
 * looper only runs when idle is called, so click and waitFor both end with it.
 */
package belsatra.photofocuseffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {

    /**
     * Builds a w by h checkerboard of 8-pixel squares: (x / 8 + y / 8) % 2 gives red at (0, 0),
     * blue at (8, 0) and red again at (8, 8).
     */
    static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return b;
    }

    /**
     * The editor's stored choices and tutorial flags live in this preferences file, which the
     * tests read back to check what was stored.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", 0);
    }

    /** Opens the editor on a 200x150 photo with the given prefs keys set to "yes". */
    static EffectsActivity open(String... keys) throws Exception {
        // Each key is written as "yes" before the editor starts; the tutorial tests show that a
        // tab whose key is "yes" opens without its tutorial dialog. commit writes synchronously,
        // so the values are in place when the editor is created.
        SharedPreferences.Editor e = prefs().edit();
        for (String k : keys) {
            e.putString(k, "yes");
        }
        e.commit();
        // The editor takes its photo from this static field; with it null the editor toasts and
        // finishes, as noCroppedPhotoToastsAndFinishes checks.
        CropActivity.croppedBitmap = photo(200, 150);
        EffectsActivity a = Robolectric.setupActivity(EffectsActivity.class);
        // applyResult sets needsLoad back to true once the blurs are in place
        waitFor(() -> a.needsLoad);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 600 times with 50 ms sleeps, about 30 seconds, running the main looper after
     * each sleep so posted results get delivered; the final assertion fails the test if the
     * condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    static void click(EffectsActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A drag is one DOWN, a MOVE at the midpoint, a MOVE at the end and an UP there; from (180,
     * 120) to (260, 180) the middle move lands at (220, 150).
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * The view must show a BitmapDrawable; any other drawable makes the cast throw.
     */
    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static void draw(View v) {
        // The 320x240 bitmap is discarded; only the effect of drawing on the view matters to the
        // checks that follow.
        v.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
    }

    static int alpha(ImageView v, int x, int y) {
        return Color.alpha(shown(v).getPixel(x, y));
    }

    static String text(EffectsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void circleShowsSharpCentreBlurredOutsideAndDragMovesIt() throws Exception {
        EffectsActivity a = open();
        draw(a.circleView);
        // After the first draw the circle's centre at (160, 120) reads fully transparent in the
        // overlay, while the corner (5, 5) is opaque blur.
        assertEquals(0, alpha(a.overlayImage, 160, 120));
        assertEquals(255, alpha(a.overlayImage, 5, 5));

        // The drag starts 20 px from the centre, well inside the rings, so it moves the centre
        // instead of resizing, and the centre follows the finger exactly to (260, 180).
        drag(a.circleView, 180, 120, 260, 180);
        assertEquals(260, a.circleView.centerX, 0);
        assertEquals(180, a.circleView.centerY, 0);
        draw(a.circleView);
        assertEquals(0, alpha(a.overlayImage, 260, 180));
        // The old centre now lies outside the sharp area, so its alpha rises above half.
        assertTrue(alpha(a.overlayImage, 160, 120) > 128);
    }

    // without a cropped photo the editor says so and closes
    @Test
    public void noCroppedPhotoToastsAndFinishes() {
        CropActivity.croppedBitmap = null;
        EffectsActivity a = Robolectric.setupActivity(EffectsActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }

    // the outer ring, then the inner one, each resize; the inner stays 30 px inside
    @Test
    public void circleRingsResizeKeepingTheirGap() throws Exception {
        EffectsActivity a = open();
        DrawerCircleView c = a.circleView;
        // Grabbing at x 255, 95 px right of the centre at 160, and moving to 270 leaves the outer
        // radius at 110 and the inner at 65.
        drag(c, 255, 120, 270, 120);
        assertEquals(110, c.outerRadius);
        assertEquals(65, c.innerRadius);

        // A touch 40 px from the centre takes the inner ring, and moving to 210 sets it to 50; the
        // later move to 250 leaves it at 50 and the outer at 110, so the inner ring stops
        // following the finger there.
        touch(c, MotionEvent.ACTION_DOWN, 200, 120);
        touch(c, MotionEvent.ACTION_MOVE, 210, 120);
        assertEquals(50, c.innerRadius);
        touch(c, MotionEvent.ACTION_MOVE, 250, 120);
        touch(c, MotionEvent.ACTION_UP, 250, 120);
        assertEquals(50, c.innerRadius);
        assertEquals(110, c.outerRadius);
    }

    @Test
    public void linearTabShowsSharpBandAndDragMovesIt() throws Exception {
        EffectsActivity a = open();
        // The linear tab hides the circle view; its sharp band runs horizontally through (160,
        // 120), with the top edge nearly opaque and y 200 below half.
        click(a, R.id.layRect);
        assertEquals(View.VISIBLE, a.rectView.getVisibility());
        assertEquals(View.GONE, a.circleView.getVisibility());
        draw(a.rectView);
        assertEquals(0, alpha(a.overlayImage, 160, 120));
        assertTrue(alpha(a.overlayImage, 160, 2) > 200);
        assertTrue(alpha(a.overlayImage, 160, 200) < 128);

        // As with the circle, a drag that starts inside the band near its centre moves it, here to
        // (200, 60).
        drag(a.rectView, 160, 140, 200, 60);
        assertEquals(200, a.rectView.centerX, 0);
        assertEquals(60, a.rectView.centerY, 0);
        draw(a.rectView);
        assertEquals(0, alpha(a.overlayImage, 160, 60));
        // After the move, y 200 lies far from the band and reads almost opaque.
        assertTrue(alpha(a.overlayImage, 160, 200) > 240);
    }

    // a touch on the inner edge resizes it even though it lies inside the band
    @Test
    public void linearInnerEdgeDragResizesInsteadOfRotating() throws Exception {
        EffectsActivity a = open();
        click(a, R.id.layRect);
        // y 55 is 65 px above the centre; dragging it to y 80, 40 px above, gives a smallRadius of
        // 40 and leaves rotationAngle at 0.
        drag(a.rectView, 160, 55, 160, 80);
        assertEquals(40, a.rectView.smallRadius);
        assertEquals(0, a.rectView.rotationAngle, 0);
    }

    // the band turns about its centre as far as the finger turns, the view sitting below
    // the top bar as on a device (events come through the window, as the framework sends them)
    @Test
    public void linearBandRotatesWithTheFinger() throws Exception {
        EffectsActivity a = open();
        click(a, R.id.layRect);
        int[] at = new int[2];
        a.rectView.getLocationInWindow(at);
        // A positive y offset shows the view sits below the top bar, so window coordinates differ
        // from the view's own and dispatching to the decor view exercises that translation.
        assertTrue(at[1] > 0);
        View root = a.getWindow().getDecorView();
        // grab the band left of the centre (160, 120), turn a quarter to above it
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 120);
        touch(root, MotionEvent.ACTION_MOVE, at[0] + 160, at[1] + 20);
        // Normalises the angle into 0 to 360, so -90 and 630 both read 270; the check allows 1
        // degree either way.
        double turned = ((a.rectView.rotationAngle % 360) + 360) % 360;
        assertEquals(270, turned, 1);
        touch(root, MotionEvent.ACTION_UP, at[0] + 160, at[1] + 20);
        draw(a.rectView);
        // Once turned, the sharp band runs vertically: (160, 5) is sharp and (5, 120) is blurred.
        assertEquals(0, alpha(a.overlayImage, 160, 5));
        assertTrue(alpha(a.overlayImage, 5, 120) > 240);
    }

    @Test
    public void focusBrushErasesBlurWithBrushSizeAndUndoRedo() throws Exception {
        // The "pfocus" key keeps the focus brush tutorial from appearing.
        EffectsActivity a = open("pfocus");
        click(a, R.id.layErase);
        assertEquals(View.VISIBLE, a.eraserView.getVisibility());
        // The focus brush view replaces the overlay, and the seek bar sets its brush size
        // directly.
        assertEquals(View.GONE, a.overlayImage.getVisibility());
        a.clearSeek.setProgress(30);
        assertEquals(30, a.eraserView.brushSize);

        // A horizontal stroke along y 120; with brush size 30 the point 12 px below the line is
        // cleared too, while (160, 60) still matches displayBitmap.
        drag(a.eraserView, 40, 120, 280, 120);
        draw(a.eraserView);
        ImageView v = a.eraserView;
        assertEquals(0, alpha(v, 160, 120));
        assertEquals(0, alpha(v, 160, 132));
        assertEquals(a.displayBitmap.getPixel(160, 60), shown(v).getPixel(160, 60));
        assertEquals("1", text(a, R.id.txt_undo));

        // Undo and redo complete later, so the test waits for the redo count to reach 1 before
        // checking that the stroke is gone.
        click(a, R.id.undo);
        waitFor(() -> text(a, R.id.txt_redo).equals("1"));
        assertEquals("0", text(a, R.id.txt_undo));
        assertEquals(255, alpha(v, 160, 120));

        click(a, R.id.redo);
        waitFor(() -> text(a, R.id.txt_undo).equals("1"));
        assertEquals("0", text(a, R.id.txt_redo));
        assertEquals(0, alpha(v, 160, 132));
    }

    // in Erase mode the overlay stays hidden and the opacity bar fades the brush view
    @Test
    public void opacityBarFadesFocusBrushInEraseMode() throws Exception {
        // Both tutorial keys are preset because two tabs are opened here.
        EffectsActivity a = open("pfocus", "blurtype");
        click(a, R.id.layErase);
        click(a, R.id.layBlurType);
        ((SeekBar) a.findViewById(R.id.seek_line)).setProgress(99);
        // Progress 99 gives the brush view alpha 100 while the hidden overlay keeps 255.
        assertEquals(100, a.eraserView.getImageAlpha());
        assertEquals(255, a.overlayImage.getImageAlpha());
        assertEquals(View.GONE, a.overlayImage.getVisibility());
    }

    @Test
    public void blurBrushBringsBlurOntoSharpPhotoWithUndoRedo() throws Exception {
        // The blur brush starts from the sharp photo: the overlay shows displayBitmap itself, and
        // each brush keeps its own size, 20 here against the focus brush's 15.
        EffectsActivity a = open("pblur");
        click(a, R.id.layBlurErase);
        DrawerBlurEraserView v = a.blurEraserView;
        assertEquals(View.VISIBLE, v.getVisibility());
        assertSame(a.displayBitmap, shown(a.overlayImage));
        a.blurClearSeek.setProgress(20);
        assertEquals(20, v.brushSize);
        assertEquals(15, a.eraserView.brushSize);

        // Painting blur clears the stroke in the brush view, while untouched pixels keep the
        // source photo.
        drag(v, 40, 120, 280, 120);
        draw(v);
        assertEquals(0, alpha(v, 160, 120));
        assertEquals(a.sourceBitmap.getPixel(160, 60), shown(v).getPixel(160, 60));
        assertEquals("1", text(a, R.id.txt_undo1));

        // The blur brush has its own undo1 and redo1 counters, separate from the focus brush's.
        click(a, R.id.undo1);
        waitFor(() -> text(a, R.id.txt_redo1).equals("1"));
        assertEquals(a.sourceBitmap.getPixel(160, 120), shown(v).getPixel(160, 120));
        click(a, R.id.redo1);
        waitFor(() -> text(a, R.id.txt_undo1).equals("1"));
        assertEquals(0, alpha(v, 160, 120));
    }

    // picking a blur type while painting blur keeps the unpainted photo sharp
    @Test
    public void blurBrushKeepsSharpPhotoWhenBlurTypeChanges() throws Exception {
        EffectsActivity a = open("pblur", "blurtype");
        click(a, R.id.layBlurErase);
        DrawerBlurEraserView v = a.blurEraserView;
        drag(v, 40, 120, 280, 120);
        // A blur type is picked after painting; the overlay switches to the resized box blur, yet
        // the brush view keeps the stroke and the sharp photo around it.
        click(a, R.id.layBlurType);
        click(a, R.id.imag_blur_box);
        draw(v);
        // resizeBitmap to 320x359 gives the scaled form the overlay shows, compared pixel for
        // pixel with sameAs.
        assertTrue(shown(a.overlayImage).sameAs(ImageUtils.resizeBitmap(a.boxBlurBitmap, 320, 359)));
        assertEquals(0, alpha(v, 160, 120));
        assertEquals(a.sourceBitmap.getPixel(160, 60), shown(v).getPixel(160, 60));
    }

    @Test
    public void fiveBlurTypesWithThumbnailsOpacityAndStoredChoice() throws Exception {
        EffectsActivity a = open("blurtype");
        click(a, R.id.layBlurType);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_blrType).getVisibility());
        // ids, blurs and keys run in parallel: entry i pairs a picker with its blur bitmap and its
        // preference key.
        int[] ids = {R.id.imag_blur_simple, R.id.imag_blur_line, R.id.imag_blur_glassrine,
                R.id.imag_blur_box, R.id.imag_blur_pixl};
        Bitmap[] blurs = {a.fastBlurBitmap, a.radialBlurBitmap, a.gaussianBitmap,
                a.boxBlurBitmap, a.pixelBlurBitmap};
        String[] keys = {"simple", "line", "glass", "box", "pixl"};
        Bitmap[] overlays = new Bitmap[5];
        for (int i = 0; i < 5; i++) {
            // Each pick must show its own blur in the overlay, use that blur bitmap itself as its
            // thumbnail, store "yes" under its key and turn every earlier key to "no", so only one
            // choice is marked at a time.
            click(a, ids[i]);
            overlays[i] = shown(a.overlayImage);
            assertTrue(overlays[i].sameAs(ImageUtils.resizeBitmap(blurs[i], 320, 359)));
            ImageView thumb = (ImageView) ((ViewGroup) a.findViewById(ids[i])).getChildAt(0);
            assertSame(blurs[i], shown(thumb));
            assertEquals("yes", prefs().getString(keys[i], ""));
            for (int j = 0; j < i; j++) {
                assertFalse(overlays[j].sameAs(overlays[i]));
                assertEquals("no", prefs().getString(keys[j], ""));
            }
        }
        // With pixel blur picked last its own opacity bar is the visible one, and progress 99 sets
        // the overlay alpha to 100.
        View bar = a.findViewById(R.id.seek_pixcel);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) bar).setProgress(99);
        assertEquals(100, a.overlayImage.getImageAlpha());

        // the stored choice (pixel) is the one the next editor builds and selects
        EffectsActivity next = open();
        // open() writes no keys, so the prefs still hold "pixl" as "yes" and the new editor starts
        // with the pixel blur and its bar.
        assertEquals(View.VISIBLE, next.findViewById(R.id.seek_pixcel).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.seek_line).getVisibility());
        assertSame(next.pixelBlurBitmap, shown(next.overlayImage));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        EffectsActivity a = open();
        // No keeps the editor open; the back button then builds a fresh dialog, and Yes finishes
        // the editor.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_no).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        click(a, R.id.back);
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        d2.findViewById(R.id.btn_yes).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    // each tab's tutorial shows its own box, and ticking it stores that tab's key
    @Test
    public void tutorialShowsOnceTickedAndOk() throws Exception {
        EffectsActivity a = open();
        int[] tabs = {R.id.layErase, R.id.layBlurErase, R.id.layBlurType};
        int[] boxes = {R.id.ckBox_pfocus, R.id.ckBox_pblur, R.id.ckBox_blurtype};
        String[] keys = {"pfocus", "pblur", "blurtype"};
        // For each tab, ticking its box and pressing OK stores "yes"; after leaving and returning,
        // the latest dialog is still the same one, so no new tutorial was shown.
        for (int i = 0; i < 3; i++) {
            click(a, tabs[i]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            CheckBox box = d.findViewById(boxes[i]);
            assertEquals(View.VISIBLE, box.getVisibility());
            box.setChecked(true);
            d.findViewById(R.id.ok).performClick();
            idle();
            assertFalse(d.isShowing());
            assertEquals("yes", prefs().getString(keys[i], ""));

            click(a, R.id.layCircle);
            click(a, tabs[i]);
            assertSame(d, ShadowDialog.getLatestDialog());
        }
    }

    // OK without the tick stores nothing, so the tutorial comes back
    @Test
    public void tutorialWithoutTickShowsAgain() throws Exception {
        EffectsActivity a = open();
        click(a, R.id.layErase);
        Dialog d = ShadowDialog.getLatestDialog();
        // OK without the tick leaves "pfocus" unset, and returning to the tab builds and shows a
        // new dialog.
        d.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("", prefs().getString("pfocus", ""));
        click(a, R.id.layCircle);
        click(a, R.id.layErase);
        assertNotSame(d, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
