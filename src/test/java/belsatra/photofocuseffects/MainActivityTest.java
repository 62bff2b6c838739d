/*
 * Checks the start screen and the exit screen: the app grid, the share, more-apps and rate menu
 * items, the gallery and camera flows into CropActivity, the permission requests and their denial
 * dialogs, and the back and exit paths. Outgoing intents are read from Robolectric's shadows
 * instead of being launched, and results are fed back with receiveResult or by calling
 * onRequestPermissionsResult and onActivityResult directly. MediaScan answers the media provider's
 * calls so the camera path can run on the host.
 */
package belsatra.photofocuseffects;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.*;
import android.provider.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store addresses that the menu and grid intents must match exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private static final String RATE = STORE + "details?id=photofocuseffects";
    /**
     * Order matters, since the requests are compared with assertArrayEquals.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void startShowsTitleFontAndFortyApps() {
        MainActivity activity = setupActivity(MainActivity.class);
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // A 320 by 20000 layout is tall enough for the RecyclerView to attach all 40 cells as
        // children, so getChildAt reaches the last one.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 20000);
        assertEquals(40, grid.getAdapter().getItemCount());
        assertEquals(40, grid.getChildCount());
        for (int i = 0; i < 40; i++) {
            View cell = grid.getChildAt(i);
            assertNotEquals("", ((TextView) cell.findViewById(R.id.country_name)).getText());
            assertNotNull(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable());
        }
        TextView name = grid.getChildAt(39).findViewById(R.id.country_name);
        assertEquals("Photo Blender : Blend Me Photo", name.getText().toString());
    }

    @Test
    public void gridTapOpensItsLinkOrToastsWithoutStore() {
        MainActivity main = setupActivity(MainActivity.class);
        tapCell(main, 39);
        assertView(main, STORE + "details?id=acmeapps.photoblendereffect");
        Exit_Activity exit = setupActivity(Exit_Activity.class);
        tapCell(exit, 0);
        assertView(exit, STORE + "details?id=com.exampledeveloper.coupleweddingphotosuit");
        // With activity checking on, starting an intent that nothing resolves fails, so the second
        // tap takes the path that shows the toast.
        shadowOf(exit.getApplication()).checkActivities(true);
        tapCell(exit, 0);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuSharesAndOpensLinksOnMainAndExit() {
        // Both screens share the same menu behaviour, so each runs through share, more apps and
        // rate.
        for (Activity a : new Activity[] {setupActivity(MainActivity.class),
                setupActivity(Exit_Activity.class)}) {
            a.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
            Intent share = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(Helper_Master.shareText + RATE, share.getStringExtra(Intent.EXTRA_TEXT));
            a.onOptionsItemSelected(new RoboMenuItem(R.id.moreapp));
            assertView(a, STORE + "developer?id=Example%20Developer&hl=en");
            a.onOptionsItemSelected(new RoboMenuItem(R.id.rate_us));
            assertView(a, RATE);
        }
    }

    @Test
    public void galleryPickOpensCropOrAsksAgainWithoutData() {
        MainActivity main = setupActivity(MainActivity.class);
        main.findViewById(R.id.gallery).performClick();
        // The gallery button opens a chooser wrapping an image pick, with request code 907.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(907, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        assertEquals("image/*", inner.getType());
        Uri photo = Uri.parse("content://media/external/images/7");
        // A result with data passes its URI on to CropActivity; a null result carries no URI and
        // shows an alert with the picUpImg message.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, started(main, CropActivity.class).getData());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.picUpImg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cameraCaptureOpensCropWithTempFile() {
        // SDK 35 asks the media provider to scan a capture's file; the host has none.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.TakePhoto).performClick();
        ShadowActivity.IntentForResult shot =
                shadowOf(screen.get()).getNextStartedActivityForResult();
        // the system recreates the screen while the camera app is in front
        MainActivity main = screen.recreate().get();
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".temp.jpg"));
        assertEquals(905, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(file, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(file, started(main, CropActivity.class).getData());
    }

    @Test
    public void startDenialShowsDialogThatAsksAgainThenOffersSettings() {
        MainActivity main = setupActivity(MainActivity.class);
        // The start screen asks for all three permissions with request code 101; -1 in the results
        // is PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);
        main.onRequestPermissionsResult(101, PERMS, new int[] {-1, -1, -1});
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(View.GONE, first.findViewById(R.id.settings).getVisibility());
        // OK asks again with code 100, and a second denial shows a dialog whose settings button is
        // visible.
        first.findViewById(R.id.ok).performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);
        main.onRequestPermissionsResult(100, PERMS, new int[] {-1, -1, -1});
        Dialog second = ShadowDialog.getLatestDialog();
        View settings = second.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // Settings opens this app's details screen for result 101; once permissions are granted,
        // coming back shows no new dialog.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, open.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.intent.getAction());
        assertEquals("package:belsatra.photofocuseffects", open.intent.getDataString());
        shadowOf(main.getApplication()).grantPermissions(PERMS);
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantAtStartShowsNoDialogButSettingsReturnAsksWhileMissing() {
        MainActivity main = setupActivity(MainActivity.class);
        shadowOf(main.getApplication()).grantPermissions(PERMS);
        // 0 is PERMISSION_GRANTED, and with nothing denied no dialog is created at all; a later
        // return with code 101 checks again and shows the dialog because permissions are denied by
        // then.
        main.onRequestPermissionsResult(101, PERMS, new int[] {0, 0, 0});
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(main.getApplication()).denyPermissions(PERMS);
        main.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOnMainOpensExitWhoseNoReturns() {
        MainActivity main = setupActivity(MainActivity.class);
        // Back on the start screen starts the exit screen and finishes itself.
        main.onBackPressed();
        Intent toExit = started(main, Exit_Activity.class);
        assertTrue(main.isFinishing());
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class, toExit).setup().get();
        exit.findViewById(R.id.no).performClick();
        assertBackToMain(exit);
    }

    @Test
    public void exitYesClosesTheApp() {
        Exit_Activity exit = setupActivity(Exit_Activity.class);
        exit.findViewById(R.id.yes).performClick();
        assertClosed(exit);
    }

    @Test
    public void exitBackAsksThenYesClosesAndNoReturns() {
        Exit_Activity exit = setupActivity(Exit_Activity.class);
        exit.onBackPressed();
        // The negative button carries Yes and closes the app; the positive carries No and returns
        // to the start screen. clickExitDialog checks each label before clicking, so swapped
        // labels fail the test.
        clickExitDialog(DialogInterface.BUTTON_NEGATIVE, "Yes");
        assertClosed(exit);
        exit = setupActivity(Exit_Activity.class);
        exit.onBackPressed();
        clickExitDialog(DialogInterface.BUTTON_POSITIVE, "No");
        assertBackToMain(exit);
    }

    public static class MediaScan extends ContentProvider {
        /**
         * Answers any call with a bundle whose EXTRA_STREAM is a file URI for the given path;
         * every other operation returns null or 0.
         */
        @Override public Bundle call(String method, String path, Bundle in) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void tapCell(Activity a, int i) {
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 20000);
        // Uses the same tall layout as the start test so the wanted cell exists before it is
        // clicked.
        grid.getChildAt(i).performClick();
    }

    private static void assertView(Activity a, String link) {
        // Takes the next started activity from the shadow queue, so each call consumes one intent,
        // in order.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }

    private static Intent started(Activity a, Class<?> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void clickExitDialog(int which, String label) {
        Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        // Idling runs work the click posted to the main looper before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertClosed(Activity exit) {
        // Only the first broadcast is checked, and it must carry the ACTION_CLOSE action.
        Intent sent = shadowOf(exit.getApplication()).getBroadcastIntents().get(0);
        assertEquals("ACTION_CLOSE", sent.getAction());
        assertTrue(exit.isFinishing());
    }

    private static void assertBackToMain(Activity exit) {
        Intent main = started(exit, MainActivity.class);
        // CLEAR_TOP must be set on the intent back to the start screen.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(exit.isFinishing());
    }
}
