/*
 * Checks what tapping Done on the effects screen does. One file is written to the saved folder,
 * and its path goes to the share screen under request code 3. The bottom-right corner of the
 * watermarked bitmap differs from the plain capture, while the top-left quarter does not. The
 * share button then sends that file through a chooser. A second test turns the isAdsDisabled
 * preference on and expects the watermarked bitmap to equal the plain one. Each test starts from
 * an emptied saved folder, so the file count of one is exact.
 */
package belsatra.photofocuseffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    @Before
    public void emptyFolder() {
        FreestyleTest.clearSaved();
    }

    /** Clicks Done and returns the ShareImageActivity request it leads to. */
    static ShadowActivity.IntentForResult done(EffectsActivity a) throws Exception {
        a.findViewById(R.id.done).performClick();
        ShadowActivity sa = shadowOf(a);
        // The request may not be queued right after the click, so this polls until one is;
        // getNextStartedActivityForResult then takes it off the queue.
        EffectsActivityTest.waitFor(() -> sa.peekNextStartedActivityForResult() != null);
        return sa.getNextStartedActivityForResult();
    }

    /**
     * Compares pixel by pixel over the half-open box from (x0, y0) up to (x1, y1). It returns
     * false at the first difference, and true for an empty box.
     */
    static boolean sameRegion(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void doneSavesOneJpegWithLogoOpensShareAndShareSendsIt() throws Exception {
        EffectsActivity a = EffectsActivityTest.open();
        ShadowActivity.IntentForResult r = done(a);
        assertEquals(3, r.requestCode);
        assertEquals(ShareImageActivity.class.getName(), r.intent.getComponent().getClassName());
        String path = r.intent.getStringExtra("uri");
        // The folder is read only after a pause and after queued main-thread tasks have run, so
        // the save has time to finish before the file is counted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = ExifUtils.getSavedFolder().listFiles();
        assertEquals(1, files.length);
        assertEquals(files[0].getAbsolutePath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        Bitmap plain = EffectsActivity.withoutwatermark;
        // On the 320 by 240 capture, (240, 200) to the corner is the bottom-right 80 by 40 block,
        // where the logo must change some pixel; the top-left 160 by 120 quarter must match the
        // capture exactly.
        assertFalse(sameRegion(plain, a.watermarkedBitmap, 240, 200, 320, 240));
        assertTrue(sameRegion(plain, a.watermarkedBitmap, 0, 0, 160, 120));

        ShareImageActivity share =
                Robolectric.buildActivity(ShareImageActivity.class, r.intent).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void adsDisabledSavesTheCaptureWithoutLogo() throws Exception {
        // commit() writes the preference synchronously, so the activity opened next already reads
        // ads as disabled.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isAdsDisabled", true).commit();
        EffectsActivity a = EffectsActivityTest.open();
        done(a);
        assertTrue(a.watermarkedBitmap.sameAs(EffectsActivity.withoutwatermark));
    }
}
