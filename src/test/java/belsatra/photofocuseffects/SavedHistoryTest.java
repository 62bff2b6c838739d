/*
 * Checks the My Gallery screen reached from the main screen. Saved files are listed newest first,
 * and tapping one opens the share screen with that file's path. With no saved files, a text shows
 * and the grid is gone. Each test empties the saved folder first, so the counts are exact.
 */
package belsatra.photofocuseffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedHistoryTest {

    @Before
    public void emptyFolder() {
        FreestyleTest.clearSaved();
    }

    /** Opens My Gallery from the main screen, as the app joins them. */
    static SavedHistoryActivity myGallery() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.mygallery).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Asserts the main screen really targets the gallery before building it from the same
        // intent, so the gallery gets whatever extras the app passes.
        assertEquals(SavedHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SavedHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void listsSavedImagesNewestFirstAndTapOpensShare() throws Exception {
        Bitmap photo = EffectsActivityTest.photo(40, 30);
        String older = ExifUtils.saveBitmap(null, photo);
        // The pause puts the two saves at different times, so newest first has a single answer.
        Thread.sleep(20);
        String newer = ExifUtils.saveBitmap(null, photo);
        SavedHistoryActivity gallery = myGallery();
        GridView grid = gallery.findViewById(R.id.saved_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(new File(newer), grid.getAdapter().getItem(0));
        assertEquals(new File(older), grid.getAdapter().getItem(1));

        // Given the order checked above, position 1 is the older file, so the share intent must
        // carry the older path.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older, share.getStringExtra("uri"));
    }

    @Test
    public void noImagesShowsTextAndHidesGrid() {
        SavedHistoryActivity gallery = myGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.saved_grid).getVisibility());
    }
}
