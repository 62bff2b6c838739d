/*
 * Lists the JPEG files in ExifUtils.getSavedFolder() and shows them newest first in a grid of
 * square thumbnails, or a text view instead when there are none. The file list is built and sorted
 * once in onCreate, and both the adapter and the click listener index into it by grid position. A
 * tap passes that file's absolute path to ShareImageActivity.
 */
package belsatra.photofocuseffects;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of the JPEGs saved by ExifUtils.saveBitmap, newest first. A tap opens the image in
 * ShareImageActivity.
 */
public class SavedHistoryActivity extends AppCompatActivity {

    /**
     * Filled and sorted only in onCreate, so its order is the grid's display order.
     */
    private final List<File> imageFiles = new ArrayList<File>();
    private GridView gridView;
    private TextView noImagesText;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_history);
        gridView = (GridView) findViewById(R.id.saved_grid);
        noImagesText = (TextView) findViewById(R.id.no_images);

        // listFiles returns null when the folder does not exist.
        File[] files = ExifUtils.getSavedFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing lets names such as "IMG.JPG" or "x.Jpeg" pass the extension test
                // too.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    imageFiles.add(file);
                }
            }
        }
        // Newest first; equal times fall back to the name, descending.
        Collections.sort(imageFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });

        // With no images the method returns before any adapter or click listener is set, so the
        // grid stays empty and hidden.
        if (imageFiles.isEmpty()) {
            gridView.setVisibility(View.GONE);
            noImagesText.setVisibility(View.VISIBLE);
            return;
        }

        // Row height of each cell, one third of the screen width; a 1080 px wide screen gives 360
        // px.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imageFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return imageFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid hands back a recycled view when it has one; a new ImageView is built
                // only when it passes null, and either way it gets this position's bitmap below.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(SavedHistoryActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = imageFiles.get(position).getAbsolutePath();
                // Thumbnails are sampled down to about the cell size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // This pass fills only outWidth and outHeight; sampledOptions then doubles the
                // sample size while both sides stay at least cellSize. A 4000 x 3000 file with
                // cellSize 360 gets 8 (500 x 375), since 16 would give 250 x 187.
                BitmapFactory.decodeFile(path, options);
                imageView.setImageBitmap(BitmapFactory.decodeFile(path,
                        ImageUtils.sampledOptions(options, cellSize, cellSize)));
                return imageView;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SavedHistoryActivity.this, ShareImageActivity.class);
                // The value is a plain file path, read back by ShareImageActivity under the same
                // "uri" key.
                intent.putExtra("uri", imageFiles.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }
}
