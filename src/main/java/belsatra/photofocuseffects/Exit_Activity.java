/*
 * Shows an exit screen: two buttons and a Back-key dialog either return to MainActivity or
 * broadcast "ACTION_CLOSE" and finish, while a three-column grid lists other apps. onCreate builds
 * the app list with getAllItemList and hands it to MoreAppViewAdapter, whose holders open each
 * item's link when tapped. The toolbar title uses the font named in Helper_Master.FontStyle, and
 * the menu offers share, more-apps and rate actions built from Helper_Master's URLs and text.
 */
package belsatra.photofocuseffects;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Exit confirmation activity; it never calls super.onBackPressed, so Back cannot close it without
 * going through the dialog.
 */
public class Exit_Activity extends AppCompatActivity {
    Button yesButton, noButton;
    /**
     * Three-column grid manager for the more-apps list; it is assigned and attached to the
     * RecyclerView only in onCreate.
     */
    private GridLayoutManager lLayout;

    /**
     * Builds a new list on every call, so each onCreate gets its own copy. Item order here is the
     * grid order, filled left to right, three per row. Each entry holds an icon resource, a
     * display name and the store URL that MoreAppViewHolders opens on tap.
     */
    private List<MoreAppItemObject> getAllItemList() {

        List<MoreAppItemObject> allItems = new ArrayList<MoreAppItemObject>();

        // The list holds 40 entries; with three columns that makes 13 full rows plus a last row
        // with one icon (40 = 13 × 3 + 1).
        allItems.add(new MoreAppItemObject(R.mipmap.logo_weddingcouplephotosuit, "Wedding Couple Photo Suit",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.coupleweddingphotosuit"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_engtomarathidictionary, "English to Marathi Dictionary",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.marathidictionary"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_shimmerphotoeffect, "Shimmer Photoshop Effect",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.shimmerphotoshopeffect"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_transparentlivewall, "Transparent Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.transparentwallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_koifishlivewallpaper, "Koi 5D Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.koifishlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_guitarmusic, "Real Guitar Music",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.guitarmusic"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_lovenamelivewallpaper, "Love Name Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.lovenamelivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_duplicatephotoremover, "Duplicate Photo Remover",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.duplicatephotoremover"));


        allItems.add(new MoreAppItemObject(R.mipmap.logo_light_leakphotoeditor, "Light Leak Photo Editor",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.lightleakphotoeditor"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_mypiono, "Piono Music",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.pianonew"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_aqriusmlivewallpaper, "Photo Aquarium Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.photoaquariumlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_4djesuslivewall, "4D Jesus Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.jesus4dlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_4dshivalivewall, "4D Shiva Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.shiva4dlivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_marathiphotoframe, "Marathi Photo Frame",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.marathiphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_gujratidictionary, "Gujarati Dictionary",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.gujaratidictionarytranslator"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_fencylogoart, "Fency Logo Maker",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.freefancylogomaker"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_breakingnewsphotoframe, "Breaking News Photo Frame",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.breakingnewsphotoeditor"));


        allItems.add(new MoreAppItemObject(R.mipmap.logo_nameonpic, "Name on Pic",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.nameonpics"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_myphotoclocklivewallpaper, "My Photo Clock Live Wallpaper",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.myphotoclocklivewallpaper"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_crazysnapeffect, "Crazy Snap Photo Effect",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.crazysnapphotoeffect"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_myphotomulticubelive, "3D Multi Cube LWP",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.myphotomulticubelivewall"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photoeditorplus, "Photo Editor Plus",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.editorplus"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_statusdownloader, "Status Downloader",
                "https://play.google.com/store/apps/details?id=com.exampledeveloper.whatsappsstatusdownload"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_ayurvedicupchar, "Ayurvedic patanjli Upcha",
                "https://play.google.com/store/apps/details?id=exampledeveloper.hardardupacharapps"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_calenderphoto, "Calendar Photo Frame 2017",
                "https://play.google.com/store/apps/details?id=exampledeveloper.calenderphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_girlsjeansphoto, "Girls Jeans Photo Suit",
                "https://play.google.com/store/apps/details?id=exampledeveloper.allgodmantra"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_horingphoto, "Hording Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.cityphotoframe"));


        allItems.add(new MoreAppItemObject(R.mipmap.logo_interir, "Bedroom Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.homeinteriorphotoframes"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_locket, "Love Locket Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.lovelocketphotos"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_mirriorphoto, "Mirror Photo Effect",
                "https://play.google.com/store/apps/details?id=exampledeveloper.mirrorphotoeffectpro"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_nature, "Nature Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.naturephotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_naturephoto, "Natural Dual Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.naturedualphotoframes"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photo_collage, "Collage Photo Editor",
                "https://play.google.com/store/apps/details?id=exampledeveloper.photocollagemakerapp"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photomixer, "Ultimate Photo Mixer",
                "https://play.google.com/store/apps/details?id=exampledeveloper.photomixereditorpro"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_videoeditor, "Video Editor With Music",
                "https://play.google.com/store/apps/details?id=exampledeveloper.videoeditor"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_videojoiner, "Video Merger : Video joiner",
                "https://play.google.com/store/apps/details?id=exampledeveloper.videomerger"));


        allItems.add(new MoreAppItemObject(R.mipmap.logo_videotomp3, "Video To MP3 Song Converter",
                "https://play.google.com/store/apps/details?id=exampledeveloper.videotomp3"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_waterfall, "Nature Waterfall Photo Frame",
                "https://play.google.com/store/apps/details?id=exampledeveloper.waterfalphotoframe"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_woomanbike, "Woman Bike Photo Suit",
                "https://play.google.com/store/apps/details?id=exampledeveloper.fakemoneyscanner"));
        allItems.add(new MoreAppItemObject(R.mipmap.logo_photoblender, "Photo Blender : Blend Me Photo",
                "https://play.google.com/store/apps/details?id=exampledeveloper.photoblendereffect"));

        return allItems;
    }
    /**
     * Returns true only when the connectivity service has an active network that is connected or
     * connecting; with no active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check must come first because getActiveNetworkInfo returns null when no network
        // is active.
        return (cm.getActiveNetworkInfo() != null && cm
                .getActiveNetworkInfo().isConnectedOrConnecting());
    }
    @Override
    public void onBackPressed() {
        try {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
            exitDialog.setTitle("Exit Alert Dialog");
            exitDialog.setMessage("Do You Want to Exit?");
            // The positive button carries the "No" label and does what noButton does in onCreate:
            // go back to MainActivity.
            exitDialog.setPositiveButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    MainActivity.class);
                            // CLEAR_TOP brings an existing MainActivity in the task forward and
                            // removes everything above it, instead of stacking a second copy;
                            // finish() then drops this screen too.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
            // The negative button carries the "Yes" label and mirrors yesButton: it broadcasts the
            // close action, then finishes.
            exitDialog.setNegativeButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A plain broadcast with the action string "ACTION_CLOSE" and no
                            // extras; any receiver registered for that action is notified before
                            // this activity finishes.
                            sendBroadcast(new Intent("ACTION_CLOSE"));
                            finish();
                        }
                    });

            exitDialog.show();

        } catch (NumberFormatException e) {

            // Every catch only prints the stack trace, so if building or showing the dialog
            // throws, the Back press shows no dialog and the activity stays open.
            e.printStackTrace();
        } catch (NoSuchMethodError e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exitactivity);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        // Yes closes: it sends the same "ACTION_CLOSE" broadcast as the dialog's Yes button and
        // finishes this activity.
        yesButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
            }
        });
        // No returns to MainActivity with CLEAR_TOP, the same path as the dialog's "No" button,
        // then finishes so that Back from MainActivity does not land here again.
        noButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent in1 = new Intent(getApplicationContext(),
                        MainActivity.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                finish();
            }
        });

        List<MoreAppItemObject> allItems = getAllItemList();
        RecyclerView recyclerView;
        // The span count of 3 sets the number of columns; with 40 items, positions 0–38 fill 13
        // rows and position 39 sits alone in row 14.
        lLayout = new GridLayoutManager(Exit_Activity.this, 3);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Fixed size is declared because the list is built once here and is not changed after the
        // adapter is set, so RecyclerView can skip recalculating its own size when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        // The adapter keeps this same list and hands it to every holder, which indexes it by
        // position when a cell is tapped.
        MoreAppViewAdapter adapter = new MoreAppViewAdapter(Exit_Activity.this, allItems);
        recyclerView.setAdapter(adapter);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // app_name is set on the toolbar before it becomes the support action bar; the null title
        // set on the action bar below then clears it from the bar.
        toolbar.setTitle(R.string.app_name);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The custom title view gets the font file named by Helper_Master.FontStyle, loaded from
        // the app's assets folder on each onCreate.
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), Helper_Master.FontStyle));

        setSupportActionBar(toolbar);
        // This must follow setSupportActionBar, because getSupportActionBar returns the wrapper
        // for this toolbar only after that call.
        getSupportActionBar().setTitle(null);


        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        // No Up arrow is shown: this screen is left through its buttons or the dialog.
        actionBar.setDisplayHomeAsUpEnabled(false);

        // An elevation of 25 is applied only on API 21 (Lollipop) and later; older versions keep
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            actionBar.setElevation(25);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles the three menu actions, then always returns super's result, so a handled item and an
     * unknown id both fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.share_app:
                // The message is shareText with rateUrl appended directly and no separator, so the
                // text ending "very fast.." runs straight into the store URL.
                String shareMessage = Helper_Master.shareText + Helper_Master.rateUrl;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(shareIntent);
                break;
            case R.id.moreapp:
                // Opens the developer page URL from Helper_Master in whatever app handles
                // ACTION_VIEW for it; if no such app exists, a long toast is shown instead of a
                // crash.
                Uri developer = Uri.parse(Helper_Master.developerUrl);
                Intent developerLink = new Intent(Intent.ACTION_VIEW, developer);
                try {
                    startActivity(developerLink);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rate_us:
                // Same pattern as moreapp, but with Helper_Master.rateUrl.
                Uri uri = Uri.parse(Helper_Master.rateUrl);
                Intent rateUsLink = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateUsLink);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
