package belsatra.photofocuseffects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Shows the picked photo and lets the user drag a crop rectangle over it. Done puts the cut
 * (or the whole photo when nothing was dragged) in croppedBitmap and opens EffectsActivity.
 */
public class CropActivity extends AppCompatActivity {

    public static Bitmap croppedBitmap;

    private CropView cropView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        doneButton = (Button) findViewById(R.id.done);

        Bitmap bitmap = null;
        try {
            Uri uri = getIntent().getData();
            // First pass reads only the size, to pick a sample size near the display size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            options = ImageUtils.sampledOptions(options, metrics.widthPixels,
                    metrics.heightPixels);
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.picUpImg),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cropView.setBitmap(bitmap);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppedBitmap = cropView.getCroppedBitmap();
                startActivity(new Intent(CropActivity.this, EffectsActivity.class));
                finish();
            }
        });
    }

    /**
     * Draws the bitmap scaled to fit and centred, and a rectangle dragged over it. Touch
     * coordinates are this view's own; they map to bitmap pixels as
     * (x - imageRect.left) / scale and (y - imageRect.top) / scale.
     */
    public static class CropView extends View {

        private Bitmap bitmap;
        private final RectF imageRect = new RectF();
        private float scale = 1f;
        private float startX, startY, endX, endY;
        private boolean hasRect = false;
        private final Paint rectPaint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(Color.WHITE);
            rectPaint.setStrokeWidth(PhotoBlurConstant.dpToPx(context, 2));
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            hasRect = false;
            invalidate();
        }

        // scale = min(viewW / bitmapW, viewH / bitmapH); the scaled image is centred in the view.
        private void fit() {
            scale = Math.min(getWidth() / (float) bitmap.getWidth(),
                    getHeight() / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2,
                    (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, null, imageRect, null);
            if (hasRect) {
                canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                        Math.max(startX, endX), Math.max(startY, endY), rectPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            fit();
            // Points are kept inside the shown image.
            float x = Math.max(imageRect.left, Math.min(imageRect.right, event.getX()));
            float y = Math.max(imageRect.top, Math.min(imageRect.bottom, event.getY()));
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    endX = x;
                    endY = y;
                    hasRect = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    endX = x;
                    endY = y;
                    hasRect = true;
                    break;
            }
            invalidate();
            return true;
        }

        /** The dragged rectangle in bitmap pixels, or the whole bitmap when none was dragged. */
        public Bitmap getCroppedBitmap() {
            if (!hasRect) {
                return bitmap;
            }
            fit();
            int left = Math.round((Math.min(startX, endX) - imageRect.left) / scale);
            int top = Math.round((Math.min(startY, endY) - imageRect.top) / scale);
            int right = Math.round((Math.max(startX, endX) - imageRect.left) / scale);
            int bottom = Math.round((Math.max(startY, endY) - imageRect.top) / scale);
            // A tap without a drag leaves an empty rectangle, which createBitmap rejects.
            if (right - left < 1 || bottom - top < 1) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
