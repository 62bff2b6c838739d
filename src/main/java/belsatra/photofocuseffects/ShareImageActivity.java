/*
 * Decodes the file whose path arrives in the "uri" extra into an ImageView at full size. The share
 * button sends an ACTION_SEND intent for that same file through a chooser.
 */
package belsatra.photofocuseffects;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved image whose path comes in the "uri" extra, and shares that file.
 */
public class ShareImageActivity extends AppCompatActivity {

    private String imagePath;
    private ImageView imageView;
    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Despite the key name, the extra holds a file path, which both decodeFile and the File
        // below expect.
        imagePath = getIntent().getStringExtra("uri");
        imageView = (ImageView) findViewById(R.id.share_image);
        shareButton = (Button) findViewById(R.id.share);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Uri.fromFile turns the stored path into a file scheme Uri for the EXTRA_STREAM
                // extra.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(shareIntent,
                        getResources().getString(R.string.share)));
            }
        });
    }
}
