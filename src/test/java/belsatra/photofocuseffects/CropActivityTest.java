/*
 * Robolectric tests that write a PNG to a temporary folder, launch CropActivity on its file Uri,
 * drag across CropView with touch events and press done. The done helper checks that
 * EffectsActivity was started and the activity is finishing, then reads the static croppedBitmap.
 * The drag helper needs the photo size that open stores.
 */
package belsatra.photofocuseffects;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open and read by drag to turn photo pixels into view coordinates.
     */
    private int bw, bh;

    @Test
    public void dragThenDoneHandsCutToEffects() throws Exception {
        CropActivity a = open(400, 300);
        drag(a, 100, 50, 300, 200);
        Bitmap cut = done(a);
        // A 1 px tolerance covers rounding through the view scale and back; pixel (3, 3) of the
        // cut is photo pixel (103, 53), inside the red square.
        assertEquals(200, cut.getWidth(), 1);
        assertEquals(150, cut.getHeight(), 1);
        assertEquals(Color.RED, cut.getPixel(3, 3));
    }

    @Test
    public void dragBeyondTallPhotoStopsAtItsEdges() throws Exception {
        CropActivity a = open(300, 500);
        // x -30 is clamped to the photo's left edge and y 520 to its bottom 500, so the cut spans
        // 0..150 by 100..500: 150 x 400.
        drag(a, -30, 100, 150, 520);
        Bitmap cut = done(a);
        assertEquals(150, cut.getWidth(), 1);
        assertEquals(400, cut.getHeight(), 1);
    }

    @Test
    public void doneWithoutDragOrAfterTapGivesWholePhoto() throws Exception {
        Bitmap whole = done(open(400, 300));
        assertEquals("400x300", whole.getWidth() + "x" + whole.getHeight());
        CropActivity tapped = open(400, 300);
        // Down, move and up at one point make a zero-size rectangle, so done falls back to the
        // whole photo.
        drag(tapped, 120, 80, 120, 80);
        assertEquals(400, done(tapped).getWidth());
    }

    @Test
    public void unreadablePhotoFinishesWithPickMessage() {
        // Opening a missing file throws, the bitmap stays null, and the activity shows the pick
        // message and finishes.
        CropActivity a = start(Uri.fromFile(new File(tmp.getRoot(), "missing.png")));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }

    // A w x h PNG, red 10 px square at (100, 50).
    private CropActivity open(int w, int h) throws Exception {
        bw = w;
        bh = h;
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // i % 10 gives the column and i / 10 the row, filling the 10 x 10 block at x 100..109, y
        // 50..59.
        for (int i = 0; i < 100; i++) {
            photo.setPixel(100 + i % 10, 50 + i / 10, Color.RED);
        }
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return start(Uri.fromFile(f));
    }

    private static CropActivity start(Uri photo) {
        return Robolectric.buildActivity(CropActivity.class, new Intent().setData(photo)).setup().get();
    }

    // Drags from photo pixel (x0, y0) to (x1, y1) on the view's fitted, centred photo.
    private void drag(CropActivity a, float x0, float y0, float x1, float y1) {
        View v = a.findViewById(R.id.crop_view);
        // Repeats CropView's fit: the smaller of the two view-to-photo ratios, with the scaled
        // photo centred by ox and oy.
        float s = Math.min(v.getWidth() / (float) bw, v.getHeight() / (float) bh);
        float ox = (v.getWidth() - bw * s) / 2, oy = (v.getHeight() - bh * s) / 2;
        float ax = ox + x0 * s, ay = oy + y0 * s, bx = ox + x1 * s, by = oy + y1 * s;
        // Arguments are down time, event time, action, x, y and meta state.
        v.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, ax, ay, 0));
        v.dispatchTouchEvent(obtain(0, 9, ACTION_MOVE, bx, by, 0));
        v.dispatchTouchEvent(obtain(0, 9, ACTION_UP, bx, by, 0));
    }

    private static Bitmap done(CropActivity a) {
        a.findViewById(R.id.done).performClick();
        // The intent the done click started; EffectsActivity itself is not launched by Robolectric
        // here.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // croppedBitmap is static, so it must be read straight after the click, before another
        // activity's done replaces it.
        return CropActivity.croppedBitmap;
    }
}
