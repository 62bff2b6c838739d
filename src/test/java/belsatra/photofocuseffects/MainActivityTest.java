package belsatra.photofocuseffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTitleFontAndFortyApps() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 20000);
        assertEquals(40, grid.getAdapter().getItemCount());
        assertEquals(40, grid.getChildCount());
        TextView name = grid.getChildAt(39).findViewById(R.id.country_name);
        assertEquals("Photo Blender : Blend Me Photo", name.getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(39).findViewById(R.id.imageView1)).getDrawable());
    }
}
