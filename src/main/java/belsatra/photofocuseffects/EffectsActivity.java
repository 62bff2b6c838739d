/*
 * Runs the photo blur editing screen. It takes the cropped photo from CropActivity.croppedBitmap,
 * scales it to the screen and builds five blurred versions on an AsyncTask, then lays the chosen
 * blur as an overlay above the sharp photo. Tabs switch among circle, rectangle, eraser, blur
 * eraser, blur type and free-cut modes, and currentMode records which tab is active so that drawer
 * view is the one shown. The blur choice and the tutorial flags live in a private preferences file
 * that init, computeBlur and the option clicks must keep consistent. Done captures the composed
 * layout, saves it on a thread and opens ShareImageActivity.
 */
package belsatra.photofocuseffects;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * Implements both listener interfaces, so one onClick and one onProgressChanged route every tab,
 * button and seek bar by view id.
 */
public class EffectsActivity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * saveImage sets this to the captured layout before any logo is merged. Because it is static,
     * it outlives this activity instance and holds that bitmap until the next save replaces it.
     */
    public static Bitmap withoutwatermark;
    ImageView blurBoxThumb, blurOptionsIcon, blurPixelThumb,
            freestyleIcon;
    RelativeLayout cuteLayout, blurTypeLayout;
    LinearLayout cutLayout;
    RelativeLayout eraseLayout, blurEraseLayout;
    LinearLayout logoLayout;
    /**
     * Mask bars for the eraser and the blur eraser, with a range of 0 to 15 and a start of 15.
     * Their values reach the views only through setValuesOnCanvas.
     */
    SeekBar maskSeek, blurMaskSeek;
    DrawerBlurEraserView blurEraserView;
    DrawerCutBlurView cutBlurView;
    DrawerCircleView circleView;
    DrawerEraserView eraserView;
    DrawerRectView rectView;
    /**
     * Shows the current blur above baseImageView. The drawer views work against it, and in most
     * modes the blur-type opacity bars set its alpha.
     */
    ImageView overlayImage;
    /**
     * The save thread in saveImage writes this and the dialog's dismiss listener reads it. The
     * listener runs only after that thread has dismissed the dialog.
     */
    String savedImagePath;
    /**
     * defaultPrefs is read only for the ads flag in saveImage. prefs is the private file that
     * holds the blur choice and the tutorial flags.
     */
    SharedPreferences defaultPrefs;
    SharedPreferences prefs;
    Button redoButton, blurRedoButton, cutRedoButton, backButton;
    /**
     * Target size for every resizeBitmap call: the screen width, and the screen height less 111 dp
     * as converted by ImageUtils.dpToPx. onCreate sets both before any blur is built.
     */
    float canvasHeight, canvasWidth;
    Animation shakeAnimation;
    TextView insideText, outsideText, redoText, blurRedoText,
            cutRedoText, undoText, blurUndoText, cutUndoText;
    Button undoButton;
    Button blurUndoButton, cutUndoButton;
    RelativeLayout mainLayout;
    /**
     * sourceBitmap is the sharp photo once it is scaled to the canvas. computeBlur builds the five
     * blur fields from it, and each stays null until then or if its step fails. displayBitmap is
     * the selected blur scaled to the canvas and is shared by every drawer view. watermarkedBitmap
     * is what the save thread writes.
     */
    Bitmap sourceBitmap, fastBlurBitmap, radialBlurBitmap,
            gaussianBitmap, boxBlurBitmap, pixelBlurBitmap, watermarkedBitmap,
            displayBitmap;
    /**
     * Brush-size bars for the two erasers, with a range of 0 to 50 and a start of 15.
     * onProgressChanged ignores a value of 0.
     */
    SeekBar clearSeek, blurClearSeek;
    RelativeLayout completeImageLayout;
    private AdView mAdView;
    /**
     * Three interstitials share one ad unit id. The first guards saving on Done, the second the
     * free-cut tab and the third the rectangle tab. Each one's onAdClosed calls its own PassIntent
     * method.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd1;
    private InterstitialAd mInterstitialAd2;
    Button doneButton;
    /**
     * Editor on the same private file as prefs. commit writes synchronously, so later reads
     * through prefs see the new value at once.
     */
    SharedPreferences.Editor prefsEditor;
    ImageView baseImageView, circleIcon, blurSimpleThumb, linearIcon,
            blurLineThumb, eraseIcon, blurGlassThumb, blurIcon;
    /**
     * Default value only: onCreate replaces it with getValueOfFocusRadius, and that value is then
     * passed to every drawer view.
     */
    float focusRadius = 60;
    /**
     * Divides the shorter image side to give focusRadius. onCreate sets it to baseAlpha + 1, which
     * is 2, before the radius is computed.
     */
    int focusDivisor = 4;
    /**
     * Stays true until computeBlur finishes building the four blurs that were not selected. If
     * that batch throws one of the caught errors, it stays true.
     */
    boolean needsBlurs = true;
    /**
     * imageHeight and imageWidth hold the size of the bitmap that getValueOfFocusRadius last
     * measured, which is taken before the photo is scaled to the canvas.
     */
    int imageHeight = 0;
    /**
     * Tab views and their labels, filled by init at matching indices: circle, rectangle, erase,
     * blur erase, blur type and free cut. setSelected walks both arrays together by index.
     */
    private View[] layArr = new View[6];
    private TextView[] layArrTxt = new TextView[6];
    /**
     * callOpacity adds this to an opacity bar's progress, so the bars' range of 0 to 254 becomes
     * alpha 1 to 255. onCreate also derives focusDivisor from it.
     */
    int baseAlpha = 1;
    /**
     * onCreate replaces this with 65 dp as converted by PhotoBlurConstant.dpToPx, and the result
     * goes to the circle and rectangle views.
     */
    int offsetPx = 2;
    /**
     * Opacity bars for the blur types, matched by index to up_setArr. The option at up_setArr[i]
     * shows seek_setArr[i], so line pairs with seek_motion, simple with seek_gausian, glass with
     * seek_line, box with seek_box and pixl with seek_pixcel.
     */
    private View[] seek_setArr = new View[5];
    /**
     * currentMode is one of circle, Ract, Erase, BlurErase or cutePasteErase, and it decides which
     * drawer view is visible and what callOpacity and saveImage do. cutPasteFlag becomes yes only
     * when the blur-type tab opens in free-cut mode, and every other tab click sets it back to no.
     */
    String cutPasteFlag = "no", currentMode = "circle";
    /**
     * Guards init against starting a second LongOperation. It is cleared when the task starts and
     * set again in applyResult.
     */
    boolean needsLoad = true;
    /**
     * Blur option buttons in the order line, simple, glass, box and pixl. setSelectedImg compares
     * their ids with the one it is given.
     */
    private View[] up_setArr = new View[5];
    int imageWidth = 0;

    /**
     * Requests an ad only when none is loading or loaded, so a repeated call does not start a
     * second request on the same object. Only onCreate calls it, after the close listener is set.
     */
    private void LoadInterstitial() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Same guard as LoadInterstitial, for the ad behind the free-cut tab.
     */
    private void LoadInterstitial1() {
        if (!mInterstitialAd1.isLoading() && !mInterstitialAd1.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd1.loadAd(adRequest);
        }
    }

    /**
     * Same guard as LoadInterstitial, for the ad behind the rectangle tab.
     */
    private void LoadInterstitial2() {
        if (!mInterstitialAd2.isLoading() && !mInterstitialAd2.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd2.loadAd(adRequest);
        }
    }

    /**
     * Runs the save either when the first interstitial closes or when none was ready. Any
     * exception from saveImage is printed, and the screen stays as it was.
     */
    private void PassIntent() {
        try {
            saveImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void PassIntent1() {
    }

    private void PassIntent2() {
    }

    /**
     * Renders sourceBitmap through a GPUImage box blur off screen, with 200 passed to the filter
     * through FilterAdjuster. computeBlur calls it on the AsyncTask worker thread. The activity is
     * used only as the GPUImage context, and each call builds a new GPUImage, so no filter state
     * is shared between calls.
     */
    private Bitmap boxBlur() {

        GPUImage mGPUImage = new GPUImage(this);

        GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();

        mGPUImage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster =
                new GPUImageFilterTools.FilterAdjuster(filter);
        adjuster.adjust(200);
        mGPUImage.requestRender();
        // getBitmapWithFilterApplied draws the given bitmap through the filter and returns a new
        // bitmap, leaving sourceBitmap unchanged.
        return mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
    }

    /**
     * Makes bitmap the current blur. It scales it to the canvas, shows it as the overlay, and
     * hands it to every drawer view. The eraser takes clearSeek and maskSeek and the blur eraser
     * takes its own pair, so each keeps its own brush settings. The blur eraser keeps its sharp
     * image (last flag false): it paints the blur by uncovering the overlay.
     */
    private void showBlur(Bitmap bitmap) {
        // A blur that failed in LongOperation is null and leaves the current one in place.
        if (bitmap == null) {
            return;
        }
        // Scaled to the canvas again, so displayBitmap has the same target size whichever blur is
        // picked, and all drawer views receive this one bitmap.
        displayBitmap = ImageUtils.resizeBitmap(bitmap,
                (int) canvasWidth, (int) canvasHeight);
        overlayImage.setImageBitmap(displayBitmap);
        // The circle and rectangle views get the new bitmap through setValuesOnCanvas1, which
        // takes no offset, radius or width. The erasers below get their full setup again.
        circleView.setValuesOnCanvas1(displayBitmap);
        rectView.setValuesOnCanvas1(displayBitmap);
        eraserView.setValuesOnCanvas(
                displayBitmap,
                overlayImage,
                focusRadius,
                clearSeek.getProgress(),
                maskSeek.getProgress(),
                true);
        blurEraserView.setValuesOnCanvas(
                displayBitmap,
                overlayImage,
                focusRadius,
                blurClearSeek.getProgress(),
                blurMaskSeek.getProgress(),
                false);
    }

    /**
     * Maps an opacity bar to alpha by adding baseAlpha: progress 0 gives 1 and the maximum of 254
     * gives 255. overlayImage is an ImageView, whose setAlpha(int) uses 0 to 255, so 255 is fully
     * opaque. In Erase mode the overlay is hidden and the value goes to eraserView instead. In the
     * other four modes it goes to the overlay, which is made visible. Any other currentMode
     * changes nothing.
     */
    private void callOpacity(int progress) {
        try {
            if (currentMode.equals("Erase")) {
                overlayImage.setVisibility(View.GONE);
                eraserView.setAlpha(baseAlpha + progress);
            } else if (currentMode.equals("BlurErase")) {
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setAlpha(baseAlpha + progress);
            } else if (currentMode.equals("circle")) {
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setAlpha(baseAlpha + progress);
            } else if (currentMode.equals("Ract")) {
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setAlpha(baseAlpha + progress);
            } else if (currentMode.equals("cutePasteErase")) {
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setAlpha(baseAlpha + progress);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints a mutable copy of the bitmap it is given and keeps that bitmap's config. The parameter
     * shadows the sourceBitmap field, so the field is not used here. LightingColorFilter
     * multiplies each RGB channel by the matching channel of color over 255, then adds the
     * matching channel of the add value, and with add 1 only blue gains 1. For color 0xFF808080, a
     * channel of 200 becomes about 200 * 128 / 255 = 100, and blue becomes about 101.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap;
        resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Same off-screen GPUImage path as boxBlur, using a Gaussian filter and the value 100. It also
     * runs on the worker thread from computeBlur.
     */
    private Bitmap gaussianBlur() {
        GPUImage mGPUImage = new GPUImage(this);

        GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();

        mGPUImage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster =
                new GPUImageFilterTools.FilterAdjuster(filter);
        adjuster.adjust(100);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
    }

    /**
     * Divides the shorter side of sourceBitmap by focusDivisor using integer division, then stores
     * the result as a float. With focusDivisor 2, a 1200 by 800 photo gives 800 / 2 = 400 and a
     * 999 by 999 photo gives 499. It also stores the measured size in imageWidth and imageHeight.
     * With no bitmap it reuses the last imageHeight, which is 0 on a first call, so the radius
     * would be 0.
     */
    private float getValueOfFocusRadius() {
        try {
            if (sourceBitmap != null) {
                imageWidth = sourceBitmap.getWidth();
                imageHeight = sourceBitmap.getHeight();
                if (imageWidth > imageHeight) {
                    focusRadius = imageHeight / focusDivisor;
                } else if (imageHeight > imageWidth) {
                    focusRadius = imageWidth / focusDivisor;
                } else if (imageHeight == imageWidth) {
                    focusRadius = imageWidth / focusDivisor;
                }
            } else {
                focusRadius = imageHeight / focusDivisor;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        return focusRadius;
    }

    /**
     * Binds the blur-type controls and the tab arrays, resets the five opacity bars, restores the
     * saved blur choice and then starts LongOperation once. It must run after onCreate has bound
     * every view that the task's callbacks touch, and before setSelected, which reads layArr.
     */
    private void init() {
        cuteLayout = (RelativeLayout) findViewById(R.id.layCute);
        blurSimpleThumb = (ImageView) findViewById(R.id.img11);
        blurLineThumb = (ImageView) findViewById(R.id.img22);
        blurGlassThumb = (ImageView) findViewById(R.id.img33);
        blurBoxThumb = (ImageView) findViewById(R.id.img44);
        blurPixelThumb = (ImageView) findViewById(R.id.img55);
        up_setArr[0] = findViewById(R.id.imag_blur_line);
        up_setArr[1] = findViewById(R.id.imag_blur_simple);
        up_setArr[2] = findViewById(R.id.imag_blur_glassrine);
        up_setArr[3] = findViewById(R.id.imag_blur_box);
        up_setArr[4] = findViewById(R.id.imag_blur_pixl);
        seek_setArr[0] = findViewById(R.id.seek_motion);
        seek_setArr[1] = findViewById(R.id.seek_gausian);
        seek_setArr[2] = findViewById(R.id.seek_line);
        seek_setArr[3] = findViewById(R.id.seek_box);
        seek_setArr[4] = findViewById(R.id.seek_pixcel);
        findViewById(R.id.layCircle).setOnClickListener(this);
        findViewById(R.id.layRect).setOnClickListener(this);
        findViewById(R.id.layErase).setOnClickListener(this);
        findViewById(R.id.layBlurErase).setOnClickListener(this);
        findViewById(R.id.layBlurType).setOnClickListener(this);
        findViewById(R.id.layCute).setOnClickListener(this);
        layArr[0] = findViewById(R.id.layCircle);
        layArr[1] = findViewById(R.id.layRect);
        layArr[2] = findViewById(R.id.layErase);
        layArr[3] = findViewById(R.id.layBlurErase);
        layArr[4] = findViewById(R.id.layBlurType);
        layArr[5] = findViewById(R.id.layCute);
        layArrTxt[0] = (TextView) findViewById(R.id.txtCir);
        layArrTxt[1] = (TextView) findViewById(R.id.txtLinr);
        layArrTxt[2] = (TextView) findViewById(R.id.txtErar);
        layArrTxt[3] = (TextView) findViewById(R.id.txtblr);
        layArrTxt[4] = (TextView) findViewById(R.id.txtOptn);
        layArrTxt[5] = (TextView) findViewById(R.id.txtCute);
        circleIcon = (ImageView) findViewById(R.id.img1);
        linearIcon = (ImageView) findViewById(R.id.img2);
        eraseIcon = (ImageView) findViewById(R.id.img3);
        blurIcon = (ImageView) findViewById(R.id.img4);
        blurOptionsIcon = (ImageView) findViewById(R.id.img5);
        freestyleIcon = (ImageView) findViewById(R.id.img6);
        undoButton = (Button) findViewById(R.id.undo);
        redoButton = (Button) findViewById(R.id.redo);
        blurUndoButton = (Button) findViewById(R.id.undo1);
        blurRedoButton = (Button) findViewById(R.id.redo1);
        cutUndoButton = (Button) findViewById(R.id.undo2);
        cutRedoButton = (Button) findViewById(R.id.redo2);
        undoText = (TextView) findViewById(R.id.txt_undo);
        redoText = (TextView) findViewById(R.id.txt_redo);
        blurUndoText = (TextView) findViewById(R.id.txt_undo1);
        blurRedoText = (TextView) findViewById(R.id.txt_redo1);
        cutUndoText = (TextView) findViewById(R.id.txt_undo2);
        cutRedoText = (TextView) findViewById(R.id.txt_redo2);
        SeekBar seek = (SeekBar) findViewById(R.id.seek_motion);
        SeekBar seek1 = (SeekBar) findViewById(R.id.seek_gausian);
        SeekBar seek2 = (SeekBar) findViewById(R.id.seek_line);
        SeekBar seek3 = (SeekBar) findViewById(R.id.seek_box);
        SeekBar seek4 = (SeekBar) findViewById(R.id.seek_pixcel);
        // Each opacity bar runs from 0 to 254 and starts at the top, which callOpacity turns into
        // alpha 255. The progress is set before the listener is attached, so these calls do not
        // reach callOpacity.
        seek.setMax(254);
        seek.setProgress(254);
        seek1.setMax(254);
        seek1.setProgress(254);
        seek2.setMax(254);
        seek2.setProgress(254);
        seek3.setMax(254);
        seek3.setProgress(254);
        seek4.setMax(254);
        seek4.setProgress(254);
        seek.setOnSeekBarChangeListener(this);
        seek1.setOnSeekBarChangeListener(this);
        seek2.setOnSeekBarChangeListener(this);
        seek3.setOnSeekBarChangeListener(this);
        seek4.setOnSeekBarChangeListener(this);
        // Both fields open the same private file. The editor writes the blur choice and tutorial
        // flags, and prefs reads them back.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE)
                .edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        try {
            // Line, simple, glass, box and pixl are checked here. Any other state (no choice yet)
            // falls back to glass and stores glass=yes. The commit happens before LongOperation
            // starts, so computeBlur reads the same choice.
            if (prefs.getString("line", "").equals("yes")) {
                setSelectedImg(R.id.imag_blur_line);
            } else if (prefs.getString("simple", "").equals("yes")) {
                setSelectedImg(R.id.imag_blur_simple);
            } else if (prefs.getString("glass", "").equals("yes")) {
                setSelectedImg(R.id.imag_blur_glassrine);
            } else if (prefs.getString("box", "").equals("yes")) {
                setSelectedImg(R.id.imag_blur_box);
            } else if (prefs.getString("pixl", "").equals("yes")) {
                setSelectedImg(R.id.imag_blur_pixl);
            } else {
                setSelectedImg(R.id.imag_blur_glassrine);
                prefsEditor.putString("glass", "yes");
                prefsEditor.commit();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        if (needsLoad == true) {
            try {
                // execute calls onPreExecute on this UI thread before it returns, so the wait
                // dialog shows at once, and computeBlur then runs on a worker thread. needsLoad is
                // cleared only when execute returns without one of the caught errors.
                new LongOperation().execute(new String[]{""});
                needsLoad = false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same GPUImage path as boxBlur, using a pixelation filter and the value 10.
     */
    private Bitmap pixelBlur() {

        GPUImage mGPUImage = new GPUImage(this);

        GPUImagePixelationFilter filter = new GPUImagePixelationFilter();

        mGPUImage.setFilter(filter);
        GPUImageFilterTools.FilterAdjuster adjuster =
                new GPUImageFilterTools.FilterAdjuster(filter);
        adjuster.adjust(10);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
    }

    /**
     * Captures completeImageLayout as shown on screen, with the circle and rectangle guides
     * hidden, and merges the logo unless isAdsDisabled is set in the default prefs. It then
     * restores the drawer view for currentMode and saves the image on a background thread behind a
     * wait dialog that cannot be cancelled. When that dialog is dismissed, ShareImageActivity
     * opens with the saved path under request code 3.
     */
    private void saveImage() {
        // In free-cut mode with cutPasteFlag at no, the cut view switches to mode 0 for the
        // capture, and the dismiss listener switches it back to mode 3 under the same check. When
        // the blur-type tab has already set mode 0 and the flag to yes, both steps are skipped.
        if (currentMode.equals("cutePasteErase") && cutPasteFlag.equals("no")) {
            try {
                cutBlurView.setMODE(0);
                cutBlurView.invalidate();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        circleView.setVisibility(View.GONE);
        rectView.setVisibility(View.GONE);
        // Enabling the drawing cache renders the layout into a cached bitmap. createBitmap copies
        // it, so the copy stays valid after the cache is disabled on the next line.
        completeImageLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(completeImageLayout
                .getDrawingCache());
        completeImageLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);
        // withoutwatermark is set to the capture before the merge and is not reassigned after it.
        // watermarkedBitmap takes whatever bitmap holds once the merge step is done.
        withoutwatermark = bitmap;
        // The logo is merged only when isAdsDisabled is false, which is also the default when the
        // key is absent.
        boolean isAdsDisabled = defaultPrefs.getBoolean("isAdsDisabled", false);
        if (!isAdsDisabled) {
            bitmap = ExifUtils.mergelogo(bitmap, logoBitmap);
        }
        watermarkedBitmap = bitmap;
        // Restores the views hidden for the capture. Each known mode shows its own drawer view and
        // hides the other four, while an unknown mode leaves the circle and rectangle views
        // hidden.
        try {
            if (currentMode.equals("circle")) {
                circleView.setVisibility(View.VISIBLE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
            } else if (currentMode.equals("Ract")) {
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.VISIBLE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
            } else if (currentMode.equals("Erase")) {
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.VISIBLE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
            } else if (currentMode.equals("BlurErase")) {
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.VISIBLE);
                cutBlurView.setVisibility(View.GONE);
            } else if (currentMode.equals("cutePasteErase")) {
                overlayImage.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.VISIBLE);
            } else {
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled, so the user waits for the save thread, which keeps it up
        // about one second after saveBitmap returns.
        final ProgressDialog dialog = ProgressDialog.show(EffectsActivity.this,
                "", getString(R.string.plzwait), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // saveBitmap runs off the UI thread. Any exception is swallowed,
                    // savedImagePath keeps its earlier value, and the dialog is still dismissed.
                    savedImagePath = ExifUtils.saveBitmap(EffectsActivity.this,
                            watermarkedBitmap);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }).start();
        // Runs on the UI thread once the save thread dismisses the dialog, so savedImagePath has
        // already been written when the intent reads it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                Intent intent = new Intent(EffectsActivity.this,
                        ShareImageActivity.class);
                intent.putExtra("uri", savedImagePath);
                intent.putExtra("activity", "Effect");
                startActivityForResult(intent, 3);
                // Mode 0 together with flag no means the capture step switched the cut view, so it
                // goes back to mode 3 here.
                if (cutBlurView.getMODE() == 0 && cutPasteFlag.equals("no")) {
                    try {
                        cutBlurView.setMODE(3);
                        cutBlurView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * onCreate calls this only when isOnline is true. Otherwise the banner is hidden and never
     * loaded.
     */
    private void setupBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * If the first interstitial is loaded, it is shown, and saving waits until onAdClosed calls
     * PassIntent. Otherwise PassIntent saves at once. Either way, one Done click leads to one call
     * to saveImage.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise go on without it
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    /**
     * PassIntent1 has no body, so this shows the second ad or does nothing. The free-cut tab setup
     * after the call runs at once in both cases.
     */
    private void showInterstitial1() {
        // Show the ad if it's ready, otherwise go on without it

        if (mInterstitialAd1 != null && mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
        } else {
            PassIntent1();
        }
    }

    /**
     * Same as showInterstitial1, for the rectangle tab and PassIntent2.
     */
    private void showInterstitial2() {
        // Show the ad if it's ready, otherwise go on without it

        if (mInterstitialAd2 != null && mInterstitialAd2.isLoaded()) {
            mInterstitialAd2.show();
        } else {
            PassIntent2();
        }
    }

    /**
     * Reads the active network from ConnectivityManager. getActiveNetworkInfo returns null when no
     * network is active, and the first test turns that into false. The info is fetched twice, so
     * the second call decides whether it is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isConnectedOrConnecting();
    }

    /**
     * Replaces the default back action with a confirm dialog. Yes finishes the activity. No, the
     * back key or a touch outside cancels the dialog and leaves editing as it was.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog1 =
                new Dialog(EffectsActivity.this,
                        android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.leave_dialog);
        dialog1.setCancelable(true);
        TextView desTxt = (TextView) dialog1.findViewById(R.id.txt_free);
        desTxt.setText(getResources().getString(R.string.warng_msg));
        desTxt.setTypeface(Typeface.DEFAULT);
        Button yes = (Button) dialog1.findViewById(R.id.btn_yes);
        Button no = (Button) dialog1.findViewById(R.id.btn_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    /**
     * Routes every click by view id through two switches. The first handles the inside and outside
     * cut buttons, which the second ignores through its default. The second handles back, the six
     * tabs, the five blur options, Done and the three undo and redo pairs. Each tab click sets
     * currentMode, highlights its icon and tab, shows its option panel and leaves its own drawer
     * view as the only one visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cut buttons keep the overlay visible and pass true for inside or false for
            // outside to enableInsideCut. Any exception is printed and the click has no further
            // effect.
            case R.id.lay_cutInside:
                try {
                    overlayImage.setVisibility(View.VISIBLE);
                    cutBlurView.enableInsideCut(true);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lay_cutOutside:
                try {
                    overlayImage.setVisibility(View.VISIBLE);
                    cutBlurView.enableInsideCut(false);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Circle tab: clears the cut flag, hides every option panel and shows the circle view
            // above the overlay.
            case R.id.layCircle:
                currentMode = "circle";
                cutPasteFlag = "no";
                eraseLayout.setVisibility(View.GONE);
                blurEraseLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.VISIBLE);
                circleIcon.setBackgroundResource(R.drawable.circle_bl);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                setSelected(R.id.layCircle);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
                // Any running animator on either shape view is cancelled before the three circle
                // paints are set back to alpha 255, so the circle is drawn at full strength when
                // it appears.
                if (rectView.animator != null) {
                    rectView.animator.cancel();
                }
                if (circleView.fadeAnimator != null) {
                    circleView.fadeAnimator.cancel();
                }
                circleView.setVisibility(View.VISIBLE);
                circleView.strokePaint.setAlpha(255);
                circleView.fillPaint.setAlpha(255);
                circleView.dashPaint.setAlpha(255);
                circleView.invalidate();
                // Only logs the stored circle tutorial flag; this tab shows no tutorial.
                Log.e("s1", "" + prefs.getString("circle", ""));
                break;
            case R.id.layRect:
                // The third interstitial shows if it is loaded. The rectangle tab is set up at
                // once whether or not it appears, because PassIntent2 does nothing.
                showInterstitial2();
                currentMode = "Ract";
                cutPasteFlag = "no";
                eraseLayout.setVisibility(View.GONE);
                blurEraseLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_bl);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                setSelected(R.id.layRect);
                if (rectView.animator != null) {
                    rectView.animator.cancel();
                }
                if (circleView.fadeAnimator != null) {
                    circleView.fadeAnimator.cancel();
                }
                overlayImage.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
                rectView.setVisibility(View.VISIBLE);
                rectView.rectPaint.setAlpha(255);
                rectView.circlePaint.setAlpha(255);
                rectView.dashedPaint.setAlpha(255);
                rectView.invalidate();
                Log.e("s2", "" + prefs.getString("ract", ""));
                break;
            // Erase tab: clears the eraser's history and connects its undo and redo counts to
            // undoButton, redoButton and their labels. The overlay is hidden and the eraser shows
            // displayBitmap itself, so in this mode callOpacity sets the eraser's alpha instead of
            // the overlay's.
            case R.id.layErase:
                eraserView.clearAllChanges();
                eraserView.invalidate();
                eraserView.setUndoRedoListener(
                        new DrawerEraserView.UndoRedoListener() {
                            @Override
                            public void enableUndo(final boolean enable,
                                                   final int count) {
                                // When enabling, a caught error in the first call falls through to
                                // a second identical call, while success returns and skips it.
                                // When disabling, only the second call runs. The other undo and
                                // redo listeners below follow the same pattern.
                                if (enable) {
                                    try {
                                        setBGDrawable(undoText, count, undoButton,
                                                R.drawable.undo, enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(undoText, count, undoButton,
                                        R.drawable.undo, enable);
                            }

                            @Override
                            public void enableRedo(final boolean enable,
                                                   final int count) {
                                if (enable) {
                                    try {
                                        setBGDrawable(redoText, count, redoButton,
                                                R.drawable.redo, enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(redoText, count, redoButton,
                                        R.drawable.redo, enable);
                            }
                        });
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_bl);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                eraserView.setImageBitmap(displayBitmap);
                currentMode = "Erase";
                cutPasteFlag = "no";
                overlayImage.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.VISIBLE);
                blurEraseLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                setSelected(R.id.layErase);
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.GONE);
                eraserView.setVisibility(View.VISIBLE);
                Log.e("s3", "" + prefs.getString("pfocus", ""));
                // The tutorial shows on every visit to this tab until OK is pressed with its
                // checkbox ticked, which stores pfocus as yes.
                if (prefs.getString("pfocus", "").equals("")) {
                    try {
                        tutorialDialog("pfocus");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Blur eraser tab: the view gets the sharp sourceBitmap while the overlay shows the
            // current blur, fully visible. Its undo and redo counts go to the second button pair.
            case R.id.layBlurErase:
                blurEraserView.clearAllChanges();
                blurEraserView.setImageBitmap(sourceBitmap);
                blurEraserView.invalidate();
                blurEraserView.setUndoRedoListener(
                        new DrawerBlurEraserView.UndoRedoListener() {
                            @Override
                            public void enableUndo(final boolean enable,
                                                   final int count) {
                                if (enable) {
                                    try {
                                        setBGDrawable(blurUndoText, count,
                                                blurUndoButton, R.drawable.undo,
                                                enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(blurUndoText, count, blurUndoButton,
                                        R.drawable.undo, enable);
                            }

                            @Override
                            public void enableRedo(final boolean enable,
                                                   final int count) {
                                if (enable) {
                                    try {
                                        setBGDrawable(blurRedoText, count,
                                                blurRedoButton, R.drawable.redo,
                                                enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(blurRedoText, count, blurRedoButton,
                                        R.drawable.redo, enable);
                            }
                        });
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_bl);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                currentMode = "BlurErase";
                cutPasteFlag = "no";
                overlayImage.setImageBitmap(displayBitmap);
                overlayImage.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.GONE);
                blurEraseLayout.setVisibility(View.VISIBLE);
                blurTypeLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                setSelected(R.id.layBlurErase);
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.VISIBLE);
                cutBlurView.setVisibility(View.GONE);
                Log.e("s4", "" + prefs.getString("pblur", ""));
                // Same repeat rule as the Erase tutorial, using the pblur key.
                if (prefs.getString("pblur", "").equals("")) {
                    try {
                        tutorialDialog("pblur");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Blur-type tab: opens the blur option panel over whichever mode is active, keeping
            // that mode's drawer view visible and hiding the erase panels. currentMode is not
            // changed, so callOpacity still works on the same layer.
            case R.id.layBlurType:
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_bl);
                freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
                cutLayout.setVisibility(View.GONE);
                try {
                    // In Erase mode the eraser gets displayBitmap again, so it shows the current
                    // blur.
                    if (currentMode.equals("Erase")) {
                        overlayImage.setVisibility(View.GONE);
                        eraseLayout.setVisibility(View.GONE);
                        blurEraseLayout.setVisibility(View.GONE);
                        eraserView.setImageBitmap(displayBitmap);
                        eraserView.setVisibility(View.VISIBLE);
                        circleView.setVisibility(View.GONE);
                        rectView.setVisibility(View.GONE);
                        blurEraserView.setVisibility(View.GONE);
                        cutBlurView.setVisibility(View.GONE);
                    } else if (currentMode.equals("BlurErase")) {
                        overlayImage.setVisibility(View.VISIBLE);
                        eraseLayout.setVisibility(View.GONE);
                        blurEraseLayout.setVisibility(View.GONE);
                        eraserView.setVisibility(View.GONE);
                        circleView.setVisibility(View.GONE);
                        rectView.setVisibility(View.GONE);
                        blurEraserView.setVisibility(View.VISIBLE);
                        cutBlurView.setVisibility(View.GONE);
                    } else if (currentMode.equals("circle")) {
                        try {
                            if (rectView.animator != null) {
                                try {
                                    rectView.animator.cancel();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                            if (circleView.fadeAnimator != null) {
                                try {
                                    circleView.fadeAnimator.cancel();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                            circleView.setVisibility(View.VISIBLE);
                            circleView.strokePaint.setAlpha(255);
                            circleView.fillPaint.setAlpha(255);
                            circleView.dashPaint.setAlpha(255);
                            circleView.invalidate();
                            overlayImage.setVisibility(View.VISIBLE);
                            eraseLayout.setVisibility(View.GONE);
                            blurEraseLayout.setVisibility(View.GONE);
                            circleView.setVisibility(View.VISIBLE);
                            eraserView.setVisibility(View.GONE);
                            blurEraserView.setVisibility(View.GONE);
                            cutBlurView.setVisibility(View.GONE);
                            rectView.setVisibility(View.GONE);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    } else if (currentMode.equals("Ract")) {
                        try {
                            if (rectView.animator != null) {
                                try {
                                    rectView.animator.cancel();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                            if (circleView.fadeAnimator != null) {
                                try {
                                    circleView.fadeAnimator.cancel();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                            rectView.rectPaint.setAlpha(255);
                            rectView.circlePaint.setAlpha(255);
                            rectView.dashedPaint.setAlpha(255);
                            rectView.invalidate();
                            overlayImage.setVisibility(View.VISIBLE);
                            eraseLayout.setVisibility(View.GONE);
                            blurEraseLayout.setVisibility(View.GONE);
                            rectView.setVisibility(View.VISIBLE);
                            circleView.setVisibility(View.GONE);
                            eraserView.setVisibility(View.GONE);
                            blurEraserView.setVisibility(View.GONE);
                            cutBlurView.setVisibility(View.GONE);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    } else if (currentMode.equals("cutePasteErase")) {
                        // In free-cut mode the flag becomes yes and the cut view switches to mode
                        // 0 here. saveImage and its dismiss listener then leave the mode alone
                        // until another tab sets the flag back to no.
                        cutPasteFlag = "yes";
                        cutBlurView.setMODE(0);
                        cutBlurView.invalidate();
                        overlayImage.setVisibility(View.VISIBLE);
                        eraseLayout.setVisibility(View.GONE);
                        blurEraseLayout.setVisibility(View.GONE);
                        eraserView.setVisibility(View.GONE);
                        circleView.setVisibility(View.GONE);
                        rectView.setVisibility(View.GONE);
                        blurEraserView.setVisibility(View.GONE);
                        cutBlurView.setVisibility(View.VISIBLE);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                // The option panel opens after the mode views are restored, even when one of the
                // caught errors stopped that step partway.
                blurTypeLayout.setVisibility(View.VISIBLE);
                setSelected(R.id.layBlurType);
                Log.e("s6", "" + prefs.getString("blurtype", ""));
                if (prefs.getString("blurtype", "").equals("")) {
                    try {
                        tutorialDialog("blurtype");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Free-cut tab: the cut view is cleared and set to mode 3 with the sharp photo, and
            // its undo and redo counts go to the third button pair. Done later checks getPathIs in
            // this mode before it allows saving.
            case R.id.layCute:
                showInterstitial1();
                cutBlurView.clearAllChanges();
                cutBlurView.setMODE(3);
                cutBlurView.setImageBitmap(sourceBitmap);
                cutBlurView.invalidate();
                cutBlurView.setUndoRedoListener(
                        new DrawerCutBlurView.UndoRedoListener() {
                            @Override
                            public void enableUndo(final boolean enable,
                                                   final int count) {
                                if (enable) {
                                    try {
                                        setBGDrawable(cutUndoText, count,
                                                cutUndoButton, R.drawable.undo,
                                                enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(cutUndoText, count, cutUndoButton,
                                        R.drawable.undo, enable);
                            }

                            @Override
                            public void enableRedo(final boolean enable,
                                                   final int count) {
                                if (enable) {
                                    try {
                                        setBGDrawable(cutRedoText, count,
                                                cutRedoButton, R.drawable.redo,
                                                enable);
                                        return;
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                setBGDrawable(cutRedoText, count, cutRedoButton,
                                        R.drawable.redo, enable);
                            }
                        });
                // The overlay shows the current blur above the cut view, which holds the sharp
                // photo.
                overlayImage.setImageBitmap(displayBitmap);
                overlayImage.setVisibility(View.VISIBLE);
                currentMode = "cutePasteErase";
                cutPasteFlag = "no";
                circleIcon.setBackgroundResource(R.drawable.circle_wh);
                linearIcon.setBackgroundResource(R.drawable.linear_wh);
                eraseIcon.setBackgroundResource(R.drawable.erase_wh);
                blurIcon.setBackgroundResource(R.drawable.blur_wh);
                blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
                freestyleIcon.setBackgroundResource(R.drawable.freestyle_bl);
                eraseLayout.setVisibility(View.GONE);
                blurEraseLayout.setVisibility(View.GONE);
                blurTypeLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.VISIBLE);
                setSelected(R.id.layCute);
                circleView.setVisibility(View.GONE);
                rectView.setVisibility(View.GONE);
                eraserView.setVisibility(View.GONE);
                blurEraserView.setVisibility(View.GONE);
                cutBlurView.setVisibility(View.VISIBLE);
                // Only this tab turns touch clearing on. The setups in onCreate and applyResult
                // pass false.
                cutBlurView.enableTouchClear(true);
                Log.e("s5", "" + prefs.getString("cut", ""));
                if (prefs.getString("cut", "").equals("")) {
                    try {
                        tutorialDialog("cut");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imag_blur_line:
                // Each blur option writes all five keys, so exactly one is "yes"; computeBlur and
                // init both depend on that. The bitmap passed to showBlur is still null if
                // LongOperation has not produced it, and showBlur then keeps the current blur.
                setSelectedImg(R.id.imag_blur_line);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "yes");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showBlur(radialBlurBitmap);
                break;
            case R.id.imag_blur_simple:
                setSelectedImg(R.id.imag_blur_simple);
                prefsEditor.putString("simple", "yes");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showBlur(fastBlurBitmap);
                break;
            case R.id.imag_blur_glassrine:
                setSelectedImg(R.id.imag_blur_glassrine);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "yes");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showBlur(gaussianBitmap);
                break;
            case R.id.imag_blur_box:
                setSelectedImg(R.id.imag_blur_box);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "yes");
                prefsEditor.putString("pixl", "no");
                prefsEditor.commit();
                showBlur(boxBlurBitmap);
                break;
            case R.id.imag_blur_pixl:
                setSelectedImg(R.id.imag_blur_pixl);
                prefsEditor.putString("simple", "no");
                prefsEditor.putString("line", "no");
                prefsEditor.putString("glass", "no");
                prefsEditor.putString("box", "no");
                prefsEditor.putString("pixl", "yes");
                prefsEditor.commit();
                showBlur(pixelBlurBitmap);
                break;
            case R.id.done:
                // In free-cut mode, getPathIs returning true blocks saving: both labels shake, the
                // saveCheck dialog opens, and the break leaves the switch before showInterstitial.
                // If one of the caught errors interrupts that, the break is skipped and saving
                // goes ahead.
                if (cutBlurView.getPathIs() && currentMode.equals("cutePasteErase")) {
                    try {
                        insideText.startAnimation(shakeAnimation);
                        outsideText.startAnimation(shakeAnimation);
                        tutorialDialog("saveCheck");
                        break;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                showInterstitial();
                break;
            // Every undo and redo button works the same way. A dialog that cannot be cancelled
            // opens, and a worker thread posts the change to the UI thread, where views must be
            // changed. The thread then waits 500 ms and dismisses the dialog, so it stays up for
            // about half a second and blocks other input meanwhile.
            case R.id.undo:
                final ProgressDialog dialog = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.undoing) + "...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                break;
            // Eraser redo, using the same pattern as undo.
            case R.id.redo:
                final ProgressDialog dialog1 = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.redoing) + "...", true);
                dialog1.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    eraserView.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog1.dismiss();
                    }
                }).start();
                break;
            // Blur eraser undo and redo, using the same pattern on blurEraserView.
            case R.id.undo1:
                final ProgressDialog dialog2 = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.undoing) + "...", true);
                dialog2.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    blurEraserView.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog2.dismiss();
                    }
                }).start();
                break;
            case R.id.redo1:
                final ProgressDialog dialog3 = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.redoing) + "...", true);
                dialog3.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    blurEraserView.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog3.dismiss();
                    }
                }).start();
                break;
            // Cut view undo and redo, using the same pattern on cutBlurView.
            case R.id.undo2:
                final ProgressDialog dialog4 = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.undoing) + "...", true);
                dialog4.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cutBlurView.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog4.dismiss();
                    }
                }).start();
                break;
            case R.id.redo2:
                final ProgressDialog dialog5 = ProgressDialog.show(
                        EffectsActivity.this,
                        "",
                        getString(R.string.redoing) + "...", true);
                dialog5.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cutBlurView.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog5.dismiss();
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the screen in a fixed order. It reads the canvas size from the display, takes the
     * cropped photo or exits early, computes the focus radius and scales the photo. Next it sets
     * up the drawer views and seek bars with the first displayBitmap, then calls init, which
     * starts the blur task, and loads the ads last. Until that task finishes, displayBitmap and
     * the overlay show the sharp photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_overlays);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        offsetPx = PhotoBlurConstant.dpToPx(EffectsActivity.this, 65);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // The display metrics give the canvas size, with 111 dp taken off the height. That reduced
        // height is passed to every resizeBitmap call.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        canvasWidth = displaymetrics.widthPixels;
        canvasHeight = displaymetrics.heightPixels - ImageUtils
                .dpToPx(EffectsActivity.this, 111);
        overlayImage = (ImageView) findViewById(R.id.overlay_image);
        completeImageLayout = (RelativeLayout) findViewById(
                R.id.complete_image);
        TextView text = (TextView) findViewById(R.id.tap_to_touch);
        text.setTypeface(ExifUtils.getTypeface(EffectsActivity.this));
        // The cropped photo comes from CropActivity's static field. Without it nothing can be
        // built, so a long toast shows and the activity closes.
        sourceBitmap = CropActivity.croppedBitmap;
        // finish() does not return, so onCreate returns right after it.
        if (sourceBitmap == null) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.picUpImg),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // focusDivisor becomes 2, and the radius comes from the unscaled crop before the resize
        // below. A 1200 by 800 crop therefore gives 400 whatever size it has on screen.
        focusDivisor = baseAlpha + 1;
        focusRadius = getValueOfFocusRadius();
        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        // From here on, sourceBitmap is the scaled photo, and every blur and drawer view is built
        // from this version.
        sourceBitmap = ImageUtils.resizeBitmap(sourceBitmap, (int) canvasWidth,
                (int) canvasHeight);
        // Runs later on the UI thread, after onCreate returns. It sizes the container to the
        // scaled photo and only then shows the base image and the overlay.
        completeImageLayout.post(new Runnable() {
            @Override
            public void run() {
                completeImageLayout.getLayoutParams().width = sourceBitmap
                        .getWidth();
                completeImageLayout.getLayoutParams().height = sourceBitmap
                        .getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
                baseImageView.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
            }
        });
        // The drawer views are bound here. They must exist before the seek bars below fire
        // onProgressChanged, and before init starts the task whose applyResult uses them.
        circleView = (DrawerCircleView) findViewById(R.id.drawView);
        rectView = (DrawerRectView) findViewById(R.id.drawRectView);
        eraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
        blurEraserView = (DrawerBlurEraserView) findViewById(
                R.id.myBlurEraserView);
        cutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
        cutBlurView.setOffset(0);
        mainLayout = (RelativeLayout) findViewById(R.id.main_Lay);
        baseImageView = (ImageView) findViewById(R.id.imageView);
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
        eraseLayout = (RelativeLayout) findViewById(R.id.lay_erase);
        blurEraseLayout = (RelativeLayout) findViewById(R.id.lay_erase1);
        blurTypeLayout = (RelativeLayout) findViewById(R.id.lay_blrType);
        cutLayout = (LinearLayout) findViewById(R.id.lay_cut);
        clearSeek = (SeekBar) findViewById(R.id.clear_seek);
        blurClearSeek = (SeekBar) findViewById(R.id.clear_seek1);
        maskSeek = (SeekBar) findViewById(R.id.mask_seek);
        blurMaskSeek = (SeekBar) findViewById(R.id.mask_seek1);
        clearSeek.setOnSeekBarChangeListener(this);
        blurClearSeek.setOnSeekBarChangeListener(this);
        maskSeek.setOnSeekBarChangeListener(this);
        blurMaskSeek.setOnSeekBarChangeListener(this);
        // Brush bars run from 0 to 50 and start at 15, and mask bars run from 0 to 15 and start at
        // 15. The listener is already attached, so these calls reach onProgressChanged: the brush
        // values land in brushSize, and the mask values do nothing.
        clearSeek.setMax(50);
        clearSeek.setProgress(15);
        blurClearSeek.setMax(50);
        blurClearSeek.setProgress(15);
        maskSeek.setMax(15);
        maskSeek.setProgress(15);
        blurMaskSeek.setMax(15);
        blurMaskSeek.setProgress(15);
        // At first displayBitmap is the sharp photo. applyResult replaces it with the blur once
        // the task finishes.
        displayBitmap = ImageUtils
                .resizeBitmap(sourceBitmap, (int) canvasWidth, (int) canvasHeight);
        overlayImage.setImageBitmap(displayBitmap);
        baseImageView.setImageBitmap(sourceBitmap);
        float originY = displayBitmap.getHeight() / 2;
        float originX = displayBitmap.getHeight() / 2;
        if (originY > originX) {
            circleView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
            rectView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
        } else if (originY == originX) {
            circleView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
            rectView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
        } else {
            circleView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
            rectView.setValuesOnCanvas(offsetPx, displayBitmap,
                    overlayImage, focusRadius,
                    canvasWidth);
        }
        // The eraser gets the brush and mask values just set, 15 and 15, with true as its last
        // flag. The blur eraser gets false, as it does in showBlur and applyResult.
        eraserView.setValuesOnCanvas(
                displayBitmap,
                overlayImage,
                focusRadius,
                clearSeek.getProgress(),
                maskSeek.getProgress(),
                true);
        blurEraserView.setValuesOnCanvas(
                displayBitmap,
                overlayImage,
                focusRadius,
                clearSeek.getProgress(),
                blurMaskSeek.getProgress(),
                false);
        // The cut view starts with the sharp photo, touch clearing off, mode 3, radius 20 and
        // offset 0. applyResult repeats this same setup.
        cutBlurView.setImageBitmap(sourceBitmap);
        cutBlurView.enableTouchClear(false);
        cutBlurView.setMODE(3);
        cutBlurView.setRadius(20);
        cutBlurView.setOffset(0);
        cutBlurView.invalidate();
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake1);
        insideText = (TextView) findViewById(R.id.txtInside);
        outsideText = (TextView) findViewById(R.id.txtOutside);
        // init comes after every view used by LongOperation is bound, since it starts that task.
        init();
        setSelected(R.id.layCircle);
        findViewById(R.id.lay_cutInside).setOnClickListener(this);
        findViewById(R.id.lay_cutOutside).setOnClickListener(this);
        mAdView = (AdView) findViewById(R.id.ad_view);
        // The banner loads only when a network is active; otherwise it is hidden.
        if (isOnline()) {
            try {
                setupBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Each interstitial gets its close listener before its first load, so closing it always
        // reaches the matching PassIntent method.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });
        LoadInterstitial();
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent1();
            }
        });
        LoadInterstitial1();
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent2();
            }
        });
        LoadInterstitial2();
    }

    /**
     * Handles every seek bar by id. The five opacity bars all go through callOpacity, which picks
     * its target from currentMode, not from which bar moved.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.clear_seek:
                // A value of 0 is skipped, so brushSize never becomes 0 even though the bar can
                // show 0; the previous size stays in effect.
                if (progress != 0) {
                    try {
                        eraserView.brushSize = progress;
                        eraserView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.clear_seek1:
                if (progress != 0) {
                    try {
                        blurEraserView.brushSize = progress;
                        blurEraserView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The mask bars do nothing when they change. Their values are read only when
            // showBlur or applyResult pushes settings to the erasers.
            case R.id.mask_seek:
                break;
            case R.id.mask_seek1:
                break;
            case R.id.seek_motion:
                callOpacity(progress);
                break;
            case R.id.seek_gausian:
                callOpacity(progress);
                break;
            case R.id.seek_line:
                callOpacity(progress);
                break;
            case R.id.seek_box:
                callOpacity(progress);
                break;
            case R.id.seek_pixcel:
                callOpacity(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getId();
    }

    /**
     * Updates an undo/redo control on the UI thread: the button's background and enabled state,
     * and the count shown in its label.
     */
    public void setBGDrawable(final TextView countText,
                              final int count,
                              final Button button,
                              final int drawable,
                              final boolean enabled) {
        // runOnUiThread runs the update at once when called on the UI thread and posts it
        // otherwise, so the undo and redo listeners can call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setBackgroundResource(drawable);
                button.setEnabled(enabled);
                countText.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Highlights the tab whose id is mId and resets the others. layArr must already be filled by
     * init, because a null entry throws outside the try.
     */
    public void setSelected(int mId) {
        // Tabs are matched by id. The match gets the bg background and a black label, and every
        // other tab gets colorimg and a white label. Exactly one tab looks selected when mId is
        // one of the six ids, and none when it is not.
        for (int i = 0; i < layArr.length; i++) {
            int Iid = layArr[i].getId();
            try {
                if (Iid == mId) {

                    layArr[i].setBackgroundResource(R.drawable.bg);
                    layArrTxt[i].setTextColor(Color.BLACK);

                } else {
                    layArr[i].setBackgroundResource(R.drawable.colorimg);
                    layArrTxt[i].setTextColor(Color.WHITE);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the opacity bar of the selected blur and hides the other four. up_setArr and
     * seek_setArr must both be filled in the same order, which init does before its first call.
     */
    public void setSelectedImg(int mId) {
        // The matching option gets the colorimg background and its opacity bar, and the others get
        // trans and lose their bars. An id outside the five leaves every bar hidden.
        for (int i = 0; i < up_setArr.length; i++) {
            int Iid = up_setArr[i].getId();
            try {
                if (Iid == mId) {
                    up_setArr[i].setBackgroundResource(R.drawable.colorimg);
                    seek_setArr[i].setVisibility(View.VISIBLE);
                } else {
                    up_setArr[i].setBackgroundResource(R.drawable.trans);
                    seek_setArr[i].setVisibility(View.GONE);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a help dialog that cannot be cancelled; its text and single visible checkbox depend on
     * str, and only OK closes it. Ticking the checkbox before OK stores the matching key as yes,
     * and the tabs test that key before calling this again. For saveCheck no checkbox is shown,
     * and OK only cancels the shake animation.
     */
    public void tutorialDialog(final String str) {
        final Dialog dialog = new Dialog(EffectsActivity.this,
                android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tutorial_dialog);
        dialog.setCancelable(false);
        TextView desTxt = (TextView) dialog.findViewById(R.id.txt_free);
        desTxt.setTypeface(Typeface.DEFAULT);
        final CheckBox freeCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_free);
        final CheckBox circlCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_circlr);
        final CheckBox linearCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_linear);
        final CheckBox focusCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_pfocus);
        final CheckBox blurCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_pblur);
        final CheckBox blurTypeCh = (CheckBox) dialog
                .findViewById(R.id.ckBox_blurtype);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        freeCh.setTypeface(Typeface.DEFAULT);
        circlCh.setTypeface(Typeface.DEFAULT);
        linearCh.setTypeface(Typeface.DEFAULT);
        focusCh.setTypeface(Typeface.DEFAULT);
        blurCh.setTypeface(Typeface.DEFAULT);
        blurTypeCh.setTypeface(Typeface.DEFAULT);
        ok.setTypeface(Typeface.DEFAULT);
        Log.e("str", "" + str);
        // An str that matches none of these keeps the layout's own text and checkbox visibility.
        try {
            if (str.equals("circle")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog2));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.VISIBLE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.GONE);
            } else if (str.equals("ract")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog2));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.VISIBLE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.GONE);
            } else if (str.equals("pfocus")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog4));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.VISIBLE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.GONE);
            } else if (str.equals("pblur")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog5));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.VISIBLE);
                blurTypeCh.setVisibility(View.GONE);
            } else if (str.equals("cut")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog1));
                freeCh.setVisibility(View.VISIBLE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.GONE);
            } else if (str.equals("blurtype")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog6));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.VISIBLE);
            } else if (str.equals("saveCheck")) {
                desTxt.setText(
                        getResources().getString(R.string.txt_txtDialog7));
                freeCh.setVisibility(View.GONE);
                circlCh.setVisibility(View.GONE);
                linearCh.setVisibility(View.GONE);
                focusCh.setVisibility(View.GONE);
                blurCh.setVisibility(View.GONE);
                blurTypeCh.setVisibility(View.GONE);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (str.equals("saveCheck")) {
                        shakeAnimation.cancel();
                    } else {
                        // Each checkbox maps to the key its tab tests: free to cut, circlr to
                        // circle, linear to ract, and pfocus, pblur and blurtype to keys of the
                        // same names. Each commit writes at once.
                        if (freeCh.isChecked()) {
                            try {
                                prefsEditor.putString("cut", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        if (circlCh.isChecked()) {
                            try {
                                prefsEditor.putString("circle", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        if (linearCh.isChecked()) {
                            try {
                                prefsEditor.putString("ract", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        if (focusCh.isChecked()) {
                            try {
                                prefsEditor.putString("pfocus", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        if (blurCh.isChecked()) {
                            try {
                                prefsEditor.putString("pblur", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        if (blurTypeCh.isChecked()) {
                            try {
                                prefsEditor.putString("blurtype", "yes");
                                prefsEditor.commit();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                // The dialog closes after the flags are written, even if one of the caught errors
                // cut that step short.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the blurs off the UI thread. onPreExecute shows a wait dialog that cannot be
     * cancelled, doInBackground runs computeBlur on a worker thread, and onPostExecute passes its
     * bitmap to applyResult on the UI thread. AsyncTask makes the worker's writes to the blur
     * fields visible in onPostExecute. init is the only caller of execute and runs only from
     * onCreate, so one task runs per activity instance.
     */
    private class LongOperation extends AsyncTask {

        /**
         * onPreExecute creates this dialog, and applyResult dismisses it first, including when the
         * result is null.
         */
        ProgressDialog progressDialog;
        /**
         * Set by whichever branch of computeBlur runs. It stays null if that branch fails before
         * assigning it.
         */
        Bitmap result;

        /**
         * Builds the blur chosen in the blur-type prefs first and returns it. On the first run
         * (needsBlurs true) it also builds the other four, so every thumbnail and option has a
         * bitmap. It runs on the AsyncTask worker thread. Precedence is simple, line, glass, box,
         * then pixel for anything else. That order differs from the one init checks, so both rely
         * on the option clicks keeping exactly one key at "yes".
         */
        protected Bitmap computeBlur(String... params) {
            // Only four keys are read. pixl is not needed, because the last branch takes every
            // state in which none of the four is yes.
            String simple = prefs.getString("simple", "");
            String line = prefs.getString("line", "");
            String box = prefs.getString("box", "");
            String glass = prefs.getString("glass", "");
            // The outer try covers the selected blur itself, and each inner try covers only the
            // batch of the other four. A failed batch therefore still returns the selected blur.
            try {
                if (simple.equals("yes")) {
                    fastBlurBitmap = ExifUtils.fastBlur(sourceBitmap, 1f, 60);
                    result = fastBlurBitmap;
                    // On the first run the other four blurs are built as well. A failure here
                    // leaves needsBlurs true, and every bitmap from the failing step onward stays
                    // null, which applyResult then puts into its thumbnail.
                    if (needsBlurs == true) {
                        try {
                            // The radial blur is centred using integer halves, so a 1080 by 1587
                            // bitmap gives a centre of (540, 793). The value 0.02f is passed as
                            // given in every branch.
                            radialBlurBitmap = RadialBlur.doRadialBlur(
                                    sourceBitmap, sourceBitmap.getWidth() / 2,
                                    sourceBitmap.getHeight() / 2, 0.02f);
                            gaussianBitmap = gaussianBlur();
                            boxBlurBitmap = boxBlur();
                            pixelBlurBitmap = pixelBlur();
                            needsBlurs = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } else if (line.equals("yes")) {
                    radialBlurBitmap = RadialBlur.doRadialBlur(sourceBitmap,
                            sourceBitmap.getWidth() / 2,
                            sourceBitmap.getHeight() / 2, 0.02f);
                    result = radialBlurBitmap;
                    if (needsBlurs == true) {
                        try {
                            fastBlurBitmap = ExifUtils.fastBlur(sourceBitmap,
                                    1f, 60);
                            gaussianBitmap = gaussianBlur();
                            boxBlurBitmap = boxBlur();
                            pixelBlurBitmap = pixelBlur();
                            needsBlurs = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } else if (glass.equals("yes")) {
                    // The GPU blurs run here on the worker thread, each rendered off screen with
                    // the activity as context.
                    gaussianBitmap = gaussianBlur();
                    result = gaussianBitmap;
                    if (needsBlurs == true) {
                        try {
                            fastBlurBitmap = ExifUtils.fastBlur(sourceBitmap,
                                    1f, 60);
                            radialBlurBitmap = RadialBlur.doRadialBlur(
                                    sourceBitmap, sourceBitmap.getWidth() / 2,
                                    sourceBitmap.getHeight() / 2, 0.02f);
                            boxBlurBitmap = boxBlur();
                            pixelBlurBitmap = pixelBlur();
                            needsBlurs = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } else if (box.equals("yes")) {
                    boxBlurBitmap = boxBlur();
                    result = boxBlurBitmap;
                    if (needsBlurs == true) {
                        try {
                            fastBlurBitmap = ExifUtils.fastBlur(sourceBitmap,
                                    1f, 60);
                            radialBlurBitmap = RadialBlur.doRadialBlur(
                                    sourceBitmap, sourceBitmap.getWidth() / 2,
                                    sourceBitmap.getHeight() / 2, 0.02f);
                            gaussianBitmap = gaussianBlur();
                            pixelBlurBitmap = pixelBlur();
                            needsBlurs = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Reached whenever simple, line, glass and box are all something other than
                    // yes. A fresh file does not get here, because init stores glass=yes before
                    // the task starts.
                    pixelBlurBitmap = pixelBlur();

                    result = pixelBlurBitmap;
                    if (needsBlurs == true) {
                        try {
                            fastBlurBitmap = ExifUtils.fastBlur(sourceBitmap,
                                    1f, 60);
                            radialBlurBitmap = RadialBlur.doRadialBlur(
                                    sourceBitmap, sourceBitmap.getWidth() / 2,
                                    sourceBitmap.getHeight() / 2, 0.02f);
                            gaussianBitmap = gaussianBlur();
                            boxBlurBitmap = boxBlur();
                            needsBlurs = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
            // result stays null when the selected blur throws one of the caught errors, and
            // applyResult then leaves the photo unblurred.
            return result;
        }

        /**
         * Runs on the UI thread after computeBlur. A null result only closes the dialog, so the
         * screen keeps the sharp photo from onCreate. Otherwise the blur is scaled to the canvas
         * as displayBitmap and the container is resized to it. The thumbnails receive all five
         * blurs, and every drawer view is set up again with the new bitmap, ending with a redraw
         * of each.
         */
        protected void applyResult(Bitmap result) {
            // Dismissed before the null check, so the dialog also closes when the blur failed.
            progressDialog.dismiss();
            if (result == null) {
                return;
            }
            displayBitmap = ImageUtils.resizeBitmap(result, (int) canvasWidth,
                    (int) canvasHeight);
            Log.e("width now 2", ""+displayBitmap.getWidth()+" ,"+displayBitmap.getHeight());
            float originY = displayBitmap.getHeight() / 2;
            float originX = displayBitmap.getHeight() / 2;
            if (originY > originX) {
                completeImageLayout.getLayoutParams().width = displayBitmap
                        .getWidth();
                completeImageLayout.getLayoutParams().height = displayBitmap
                        .getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
            } else if (originY == originX) {
                completeImageLayout.getLayoutParams().width = displayBitmap
                        .getWidth();
                completeImageLayout.getLayoutParams().height = displayBitmap
                        .getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
            } else {
                completeImageLayout.getLayoutParams().width = displayBitmap
                        .getWidth();
                completeImageLayout.getLayoutParams().height = displayBitmap
                        .getHeight();
                completeImageLayout.requestLayout();
                completeImageLayout.postInvalidate();
            }
            // The overlay gets the blur as returned, while the drawer views below get the scaled
            // displayBitmap.
            overlayImage.setImageBitmap(result);
            // A thumbnail whose blur failed receives null, which clears that ImageView.
            blurSimpleThumb.setImageBitmap(fastBlurBitmap);
            blurLineThumb.setImageBitmap(radialBlurBitmap);
            blurGlassThumb.setImageBitmap(gaussianBitmap);
            blurBoxThumb.setImageBitmap(boxBlurBitmap);
            blurPixelThumb.setImageBitmap(pixelBlurBitmap);
            // Set back to true once the results are in place; init clears it when it starts the
            // task.
            needsLoad = true;
            // The blur eraser gets the sharp photo, the same as in the layBlurErase tab.
            blurEraserView.setImageBitmap(sourceBitmap);
            circleView.setValuesOnCanvas(
                    offsetPx,
                    displayBitmap,
                    overlayImage,
                    focusRadius,
                    canvasWidth);
            rectView.setValuesOnCanvas(
                    offsetPx,
                    displayBitmap,
                    overlayImage,
                    focusRadius,
                    canvasWidth);
            eraserView.setValuesOnCanvas(
                    displayBitmap,
                    overlayImage,
                    focusRadius,
                    clearSeek.getProgress(),
                    maskSeek.getProgress(),
                    true);
            // The blur eraser gets its own seek bars and a last flag of false, the same as in
            // onCreate and showBlur.
            blurEraserView.setValuesOnCanvas(
                    displayBitmap,
                    overlayImage,
                    focusRadius,
                    blurClearSeek.getProgress(),
                    blurMaskSeek.getProgress(),
                    false);
            // Same cut-view reset as in onCreate: touch clearing off, mode 3, radius 20 and offset
            // 0. Any mode a tab set before the task finished is replaced here.
            cutBlurView.setImageBitmap(sourceBitmap);
            cutBlurView.enableTouchClear(false);
            cutBlurView.setMODE(3);
            cutBlurView.setRadius(20);
            cutBlurView.setOffset(0);
            cutBlurView.invalidate();
            circleView.invalidate();
            blurEraserView.invalidate();
            rectView.invalidate();
            eraserView.invalidate();
            cutBlurView.invalidate();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds only because init passes a String[] to execute, and Java hands a
            // String[] over as the varargs array itself. Calling execute with separate strings
            // would build an Object[], and this cast would then throw ClassCastException.
            return computeBlur((String[]) params);
        }

        /**
         * Runs on the UI thread, so applyResult can change views directly.
         */
        @Override
        protected void onPostExecute(Object result) {
            applyResult((Bitmap) result);
        }

        /**
         * Runs on the thread that called execute, which is the UI thread inside init, before the
         * worker starts.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
