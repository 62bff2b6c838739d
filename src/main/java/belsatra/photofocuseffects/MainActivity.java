/*
 * Lets the user take or pick a photo and passes its Uri to CropActivity, and also shows a
 * three-column grid of promoted apps, a banner ad and an interstitial ad. Picking from the gallery
 * goes through showInterstitial: if an interstitial is loaded it is shown first and its onAdClosed
 * callback opens the picker through PassIntent, otherwise the picker opens at once. A camera
 * capture writes to mFileTemp, which onSaveInstanceState and onCreate carry across recreation so
 * that onActivityResult can still build the Uri. On API 23 and up, runtime permissions move
 * between onCreate's request (code 101), onRequestPermissionsResult, permissionDialog (code 100)
 * and the app settings screen, whose return is checked again in onActivityResult.
 */
package belsatra.photofocuseffects;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own View.OnClickListener; onClick routes each click by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * editor and prefs both open the "MY_PREFS_NAME" file in private mode, and both are assigned
     * in onCreate.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    /**
     * Both are default preference files taken in onCreate, one from the application context and
     * one from this activity; both contexts share the same package name.
     */
    SharedPreferences activity_default_prefs, app_default_prefs;
    /**
     * These request codes tell camera and gallery results apart in onActivityResult, which also
     * checks 101 for the return from app settings, so neither may equal 101.
     */
    private static final int SELECT_PICTURE_FROM_CAMERA = 905;
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    /**
     * Target file for the camera app. It stays null until onCameraButtonClick runs and is saved
     * under the key "mFileTemp".
     */
    private File mFileTemp = null;
    private GridLayoutManager lLayout;
    /**
     * Starts false and is set to true only after a code-100 permission result that still leaves a
     * permission missing; nothing here sets it back, so it stays true for this instance.
     */
    private boolean showSettingsButton = false;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    /**
     * Requests an ad only when none is loading or already loaded, so repeated calls don't stack
     * requests. It dereferences mInterstitialAd, so it must run after onCreate creates the ad.
     */
    private void LoadInterstitial() {
        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Opens a chooser over ACTION_PICK for any image type; the choice comes back to
     * onActivityResult under SELECT_PICTURE_FROM_GALLERY. Any exception is only logged, so a
     * failure leaves the user on this screen.
     */
    private void PassIntent() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fixed list of 40 entries, each holding a mipmap icon id, a display title and a
     * store URL. List order is the order passed to MoreAppViewAdapter and so the grid order.
     */
    private List<MoreAppItemObject> getAllItemList() {
        List<MoreAppItemObject> allItems = new ArrayList<MoreAppItemObject>();
        allItems.add(new MoreAppItemObject(R.mipmap.logo_weddingcouplephotosuit, "Wedding Couple Photo Suit", "https://play.google.com/store/apps/details?id=com.acmeapps.coupleweddingphotosuit"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_engtomarathidictionary, "English to Marathi Dictionary", "https://play.google.com/store/apps/details?id=com.acmeapps.marathidictionary"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_shimmerphotoeffect, "Shimmer Photoshop Effect", "https://play.google.com/store/apps/details?id=com.acmeapps.shimmerphotoshopeffect"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_transparentlivewall, "Transparent Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.transparentwallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_koifishlivewallpaper, "Koi 5D Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.koifishlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_guitarmusic, "Real Guitar Music", "https://play.google.com/store/apps/details?id=com.acmeapps.guitarmusic"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_lovenamelivewallpaper, "Love Name Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.lovenamelivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_duplicatephotoremover, "Duplicate Photo Remover", "https://play.google.com/store/apps/details?id=com.acmeapps.duplicatephotoremover"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_light_leakphotoeditor, "Light Leak Photo Editor", "https://play.google.com/store/apps/details?id=com.acmeapps.lightleakphotoeditor"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_mypiono, "Piono Music", "https://play.google.com/store/apps/details?id=com.acmeapps.pianonew"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_aqriusmlivewallpaper, "Photo Aquarium Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.photoaquariumlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_4djesuslivewall, "4D Jesus Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.jesus4dlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_4dshivalivewall, "4D Shiva Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.shiva4dlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_marathiphotoframe, "Marathi Photo Frame", "https://play.google.com/store/apps/details?id=com.acmeapps.marathiphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_gujratidictionary, "Gujarati Dictionary", "https://play.google.com/store/apps/details?id=com.acmeapps.gujaratidictionarytranslator"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_fencylogoart, "Fency Logo Maker", "https://play.google.com/store/apps/details?id=com.acmeapps.freefancylogomaker"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_breakingnewsphotoframe, "Breaking News Photo Frame", "https://play.google.com/store/apps/details?id=com.acmeapps.breakingnewsphotoeditor"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_nameonpic, "Name on Pic", "https://play.google.com/store/apps/details?id=com.acmeapps.nameonpics"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_myphotoclocklivewallpaper, "My Photo Clock Live Wallpaper", "https://play.google.com/store/apps/details?id=com.acmeapps.myphotoclocklivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_crazysnapeffect, "Crazy Snap Photo Effect", "https://play.google.com/store/apps/details?id=com.acmeapps.crazysnapphotoeffect"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_myphotomulticubelive, "3D Multi Cube LWP", "https://play.google.com/store/apps/details?id=com.acmeapps.myphotomulticubelivewall"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photoeditorplus, "Photo Editor Plus", "https://play.google.com/store/apps/details?id=com.acmeapps.editorplus"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_statusdownloader, "Status Downloader", "https://play.google.com/store/apps/details?id=com.acmeapps.whatsappsstatusdownload"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_ayurvedicupchar, "Ayurvedic patanjli Upcha", "https://play.google.com/store/apps/details?id=acmeapps.hardardupacharapps"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_calenderphoto, "Calendar Photo Frame 2017", "https://play.google.com/store/apps/details?id=acmeapps.calenderphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_girlsjeansphoto, "Girls Jeans Photo Suit", "https://play.google.com/store/apps/details?id=acmeapps.allgodmantra"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_horingphoto, "Hording Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.cityphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_interir, "Bedroom Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.homeinteriorphotoframes"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_locket, "Love Locket Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.lovelocketphotos"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_mirriorphoto, "Mirror Photo Effect", "https://play.google.com/store/apps/details?id=acmeapps.mirrorphotoeffectpro"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_nature, "Nature Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.naturephotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_naturephoto, "Natural Dual Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.naturedualphotoframes"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photo_collage, "Collage Photo Editor", "https://play.google.com/store/apps/details?id=acmeapps.photocollagemakerapp"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photomixer, "Ultimate Photo Mixer", "https://play.google.com/store/apps/details?id=acmeapps.photomixereditorpro"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_videoeditor, "Video Editor With Music", "https://play.google.com/store/apps/details?id=acmeapps.videoeditor"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_videojoiner, "Video Merger : Video joiner", "https://play.google.com/store/apps/details?id=acmeapps.videomerger"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_videotomp3, "Video To MP3 Song Converter", "https://play.google.com/store/apps/details?id=acmeapps.videotomp3"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_waterfall, "Nature Waterfall Photo Frame", "https://play.google.com/store/apps/details?id=acmeapps.waterfalphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_woomanbike, "Woman Bike Photo Suit", "https://play.google.com/store/apps/details?id=acmeapps.fakemoneyscanner"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photoblender, "Photo Blender : Blend Me Photo", "https://play.google.com/store/apps/details?id=acmeapps.photoblendereffect"));
        return allItems;
    }

    /**
     * Called only from onCreate and only when isOnline is true; the caller's try block swallows
     * any exception thrown while loading.
     */
    private void setupBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * With a loaded ad, the picker is not opened here: it opens from the listener's onAdClosed
     * once the user dismisses the ad. Without one, the picker opens right away.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            PassIntent();
        }
    }

    /**
     * Returns false when there is no active network (for example airplane mode), and true when one
     * exists and is connected or connecting. getActiveNetworkInfo is queried twice.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Only RESULT_OK results reach the crop screen. The gallery case reads the Uri from the
     * returned intent, and the camera case rebuilds it from mFileTemp. Request code 101 is handled
     * after this block whatever the result code is.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A camera app given EXTRA_OUTPUT may return no intent, so a camera result goes
                // ahead without one while other requests need it.
                if (intent != null || requestCode == SELECT_PICTURE_FROM_CAMERA) {
                    if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                        Uri contentURI = intent.getData();
                        Intent i = new Intent(this, CropActivity.class);
                        i.setData(contentURI);
                        startActivity(i);
                    } else if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                        // mFileTemp holds the file chosen in onCameraButtonClick, kept in the
                        // saved state if this screen was recreated meanwhile.
                        Uri camera_URI = Uri.fromFile(mFileTemp);
                        Intent i = new Intent(this, CropActivity.class);
                        i.setData(camera_URI);
                        startActivity(i);
                    }
                } else {
                    // Reached when a request other than the camera returns RESULT_OK with no
                    // intent. It shows a one-button dialog whose texts are styled through
                    // PhotoBlurConstant.getSpannableString, and OK just closes it.
                    new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog).setMessage(PhotoBlurConstant.getSpannableString(this, Typeface.DEFAULT, R.string.picUpImg)).setPositiveButton(PhotoBlurConstant.getSpannableString(this, Typeface.DEFAULT, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }
            } catch (OutOfMemoryError e) {
                // Each of these failures is only logged; the user stays on this screen with no
                // message.
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }


        // Code 101 here is the return from the app settings screen started by the dialog's
        // Settings button; the first request in onCreate also uses 101 but is answered in
        // onRequestPermissionsResult instead. resultCode is ignored, because all three permissions
        // are checked again directly.
        if (requestCode == 101 && Build.VERSION.SDK_INT >= 23) {
            try {
                try {
                    // The empty branch means all three are granted and nothing more is needed.
                    // Otherwise the dialog comes back, still with its Settings button, because
                    // showSettingsButton stays true.
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        try {
                            permissionDialog();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Saves the capture target so the camera result can still find its file if this activity is
     * rebuilt while the camera app is in front. If no capture has started, null is stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFileTemp", mFileTemp);
    }

    /**
     * Replaces the default back action: super is never called, so Back opens Exit_Activity with
     * FLAG_ACTIVITY_CLEAR_TOP and then finishes this screen. A failure is only logged, which
     * leaves this screen open.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(getApplicationContext(), Exit_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each capture reuses the same hidden ".temp.jpg" in the external storage root and overwrites
     * the last one. Because the camera writes to that file, onActivityResult needs only mFileTemp.
     * Unlike the gallery, this path never shows the interstitial.
     */
    public void onCameraButtonClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mFileTemp = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
        startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
    }

    /**
     * Clicks from views with any other id do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TakePhoto:
                onCameraButtonClick();
                break;

            case R.id.gallery:
                onGalleryButtonClick();
                break;

            case R.id.mygallery:
                startActivity(new Intent(this, SavedHistoryActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFileTemp is restored before anything else so a pending camera result can still use it.
        if (savedInstanceState != null) {
            mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
        }
        // Only the camera permission is tested. If it is already held, the storage permissions
        // are not requested here even when missing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Code 101 sends the answer to the first case of onRequestPermissionsResult. The
                // request is asynchronous, so the rest of onCreate goes on while the system prompt
                // is open.
                requestPermissions(PERMISSIONS, 101);
            }
        }

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main);
        app_default_prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        activity_default_prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The typeface is loaded from the asset path in Helper_Master.FontStyle and kept in a
        // static field. The toolbar title below loads the same asset again on its own.
        Helper_Master.txtface = Typeface.createFromAsset(getApplicationContext().getAssets(), Helper_Master.FontStyle);

        List<MoreAppItemObject> rowListItem = getAllItemList();
        // Three columns: the 40 entries fill 13 full rows plus one row holding a single entry, 14
        // rows in all.
        lLayout = new GridLayoutManager(MainActivity.this, 3);
        RecyclerView rView = (RecyclerView) findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        RecyclerView.Adapter adapter = new MoreAppViewAdapter(MainActivity.this, rowListItem);
        rView.setAdapter(adapter);

        mAdView = (AdView) findViewById(R.id.ad_view);
        // Connectivity is checked only once, at creation. When offline, the banner is set to GONE
        // so it takes no layout space, and no request is made.
        if (isOnline()) {
            try {
                setupBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After setSupportActionBar, the title is cleared on the action bar, so the default title
        // text is hidden and the custom toolbar_title view, with the asset font, is left in its
        // place.
        toolbar.setTitle(R.string.app_name);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), Helper_Master.FontStyle));

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Action bar elevation is only applied from API 21.
            actionBar.setElevation(25);
        }


        // The listener is set before the first load, so closing any interstitial shown later leads
        // straight to the gallery picker. The ad unit id comes from string resources.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                PassIntent();
            }
        });
        // Only onCreate loads an ad, so once one is shown and closed, later gallery taps go
        // straight to the picker until the activity is created again.
        LoadInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Goes through showInterstitial, which either shows the ad first or opens the picker directly.
     */
    public void onGalleryButtonClick() {
        showInterstitial();
    }

    /**
     * Each handled item still falls through to super, whose result is returned. The share text is
     * Helper_Master.shareText followed directly by Helper_Master.rateUrl with no separator added.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.share_app) {
            String shareBody = Helper_Master.shareText + Helper_Master.rateUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);

        } else if (item.getItemId() == R.id.moreapp) {
            try {
                // Opens the developer URL in whatever app handles ACTION_VIEW. If none is found, a
                // toast is shown and the screen stays as it is.
                Uri uriUrl = Uri.parse(Helper_Master.developerUrl);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }

        } else if (item.getItemId() == R.id.rate_us) {
            try {
                Uri uriUrl = Uri.parse(Helper_Master.rateUrl);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 is the first request, from onCreate; 100 is sent by the dialog's OK button.
        switch (requestCode) {
            case 101:
                // A permission still missing after the first request opens the dialog, without its
                // Settings button in this first round.
                if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    permissionDialog();
                }
                break;
            // Code 100 comes from the dialog's OK button. Both branches do the same thing: whether
            // or not the first result (the camera) was granted, all three permissions are checked
            // again, and any still missing reopens the dialog.
            case 100:

                try {
                    // an interrupted request delivers empty results
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            } else {
                                try {
                                    // The flag has to be set before permissionDialog builds the
                                    // dialog, because it is read there to show the Settings
                                    // button.
                                    showSettingsButton = true;
                                    permissionDialog();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            } else {
                                try {
                                    showSettingsButton = true;
                                    permissionDialog();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (StackOverflowError e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
                // Other request codes are ignored.
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK (a new request with code 100)
     * or Settings (request code 101). The Settings button stays hidden unless showSettingsButton is
     * true.
     */
    public void permissionDialog() {
        // Every caller of this method runs only under an SDK 23 check, which the
        // requestPermissions call in the OK listener needs.
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission));
        dialog.setCancelable(false);
        Button ok_button = (Button) dialog.findViewById(R.id.ok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(23)
            public void onClick(View v) {
                // The answer comes back to case 100 of onRequestPermissionsResult. Dismissing
                // right after the call lets the system prompt take over the screen.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                dialog.dismiss();
            }
        });
        if (showSettingsButton == true) {
            try {
                // The Settings button becomes visible only on this path; it is wired up only when
                // showSettingsButton is true.
                Button settings = (Button) dialog.findViewById(R.id.settings);
                settings.setVisibility(View.VISIBLE);
                settings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // Started for result with code 101 so that returning from settings runs
                        // the permission check in onActivityResult again.
                        startActivityForResult(i, 101);
                        dialog.dismiss();
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }

        // The dialog is shown last, after every button it shows has its listener.
        dialog.show();
    }
}
