/*
 * Drives the diary app end to end under Robolectric: each test reaches a screen by resolving
 * intents against the merged manifest, the way the system would, and not by building the activity
 * class directly. The helpers chain start and next so that a click on one screen is followed into
 * whatever activity it started. Entries are written through New_Page and then checked either
 * through liste's adapter or by running SQL straight against the app's database. Assertions such
 * as a row count of zero assume that each test begins with no stored entries.
 */
package com.torvavel.dailynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test for each of the app's actions, each run through the screens as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class DailyNoteTest {
    /**
     * Shared by the helpers and tests for package-manager lookups, the content resolver and
     * database access.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity that the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // For an explicit intent this resolves the named component; for the launcher intent it
        // picks the MAIN/LAUNCHER activity. If nothing matches, info is null and the next line
        // throws a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result; for example, note note = next(list) infers T as note.
        Class<T> screen = (Class<T>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start and resume, and handing it the intent
        // lets getIntent() return the extras the previous screen attached.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so calling next twice
        // on the same activity follows two separate starts.
        return start(shadowOf(from).getNextStartedActivity());
    }

    private liste list() throws Exception {
        return start(new Intent(app, liste.class));
    }

    /**
     * Goes through the yeni click and not straight to New_Page, so the page receives whatever
     * intent liste builds for it.
     */
    private New_Page newPage() throws Exception {
        liste list = list();
        list.yeni.performClick();
        return next(list);
    }

    /**
     * Leaves the page as it is after saving; callers that need to check the list must start a
     * fresh one through list().
     */
    private void save(String text) throws Exception {
        New_Page page = newPage();
        page.story.setText(text);
        page.save.performClick();
    }

    /**
     * The adapter items are the preview strings as displayed, for example "    second\n Date ::
     * ...", so the tests match on text rather than on database ids.
     */
    private List<String> rows(liste list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.dailyliste.getAdapter().getCount(); i++) {
            rows.add((String) list.dailyliste.getAdapter().getItem(i));
        }
        return rows;
    }

    private void open(liste list, int row) {
        // Builds the row view through the adapter and passes the position as both position and id,
        // which fires the list's item click listener as a tap would.
        list.dailyliste.performItemClick(list.dailyliste.getAdapter().getView(row, null, list.dailyliste), row, row);
    }

    private Cursor query(String sql) {
        // Mode 0 is MODE_PRIVATE. The returned cursor is never closed, so each call leaves its
        // cursor open.
        return app.openOrCreateDatabase("gunluksifre", 0, null).rawQuery(sql, null);
    }

    @Test
    public void startShowsTheWaitThenOpensTheList() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(launcher);
        // sqlite_master lists both tables as soon as the first screen starts, before any entry is
        // saved.
        assertEquals(2, query("select * from sqlite_master where name in ('Sifre','tbl_gunluk')").getCount());
        assertEquals("Waiting.....", ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText());

        // Advancing the main looper's clock by five seconds runs any delayed posts that fall due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(next(main) instanceof liste);
        assertTrue(main.isFinishing());

        // Leaving during the wait opens nothing.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is destroyed before the clock moves on, so the delayed step finds it gone.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void listShowsNewestFirstWithPreviewsAndAlternatingColours() throws Exception {
        // The list cuts this text to its first 20 characters, "first entry text her", and prefixes
        // four spaces; "second" has only 6 characters and is shown whole.
        save("first entry text here long");
        save("second");
        liste list = list();
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // Row 0 holds the later save, so the order is newest first.
        assertTrue(rows.get(0).matches("    second\n Date :: .+"));
        assertTrue(rows.get(1).startsWith("    first entry text her\n Date :: "));
        ListAdapter adapter = list.dailyliste.getAdapter();
        int even = ((ColorDrawable) adapter.getView(0, null, list.dailyliste).getBackground()).getColor();
        int odd = ((ColorDrawable) adapter.getView(1, null, list.dailyliste).getBackground()).getColor();
        // Only positions 0 and 1 are compared, which is enough to show that neighbouring rows get
        // different backgrounds.
        assertTrue(even != odd);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "daily").isDirectory());
    }

    @Test
    public void searchFiltersAndClearingShowsAll() throws Exception {
        save("apple pie");
        save("banana");
        liste list = list();
        // Setting the text fires the search filter at once: "app" matches "apple pie" but not
        // "banana".
        list.search.setText("app");
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("    apple pie"));
        list.search.setText("");
        assertEquals(2, rows(list).size());
    }

    @Test
    public void fabOpensAnEmptyNewPage() throws Exception {
        assertEquals("", newPage().story.getText().toString());
    }

    @Test
    public void saveStoresTheEntryAndItsPictureThenOpensTheList() throws Exception {
        New_Page page = newPage();
        page.story.setText("a day");
        page.save.performClick();

        Cursor row = query("select * from tbl_gunluk");
        assertTrue(row.moveToFirst());
        assertEquals("a day", row.getString(1));
        // The date is day/month/year with one or two digits each, then two spaces, then a time
        // whose hour may be padded with a space.
        assertTrue(row.getString(2).matches("\\d{1,2}/\\d{1,2}/\\d{4}  [ \\d]\\d:\\d\\d:\\d\\d"));
        String picture = row.getString(3);
        // The picture name carries only the day, month and year, for example 5_3_2024.jpg.
        assertTrue(picture.matches("\\d{1,2}_\\d{1,2}_\\d{4}\\.jpg"));
        try (FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "daily/" + picture))) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved picture is a real JPEG and
            // not an empty file.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertTrue(next(page) instanceof liste);
        assertTrue(page.isFinishing());
    }

    @Test
    public void blankTextIsNotSaved() throws Exception {
        New_Page page = newPage();
        page.story.setText("   ");
        page.save.performClick();
        assertEquals(0, query("select * from tbl_gunluk").getCount());
        // The page stays open, so a blank save neither closes it nor moves on to the list.
        assertFalse(page.isFinishing());
    }

    @Test
    public void galleryPictureIsScaledAndShown() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // The MediaStore row's DATA column yields a file path, but no file exists there until it
        // is written below.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor data = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        data.moveToFirst();
        File picked = new File(data.getString(0));
        New_Page page = newPage();
        // A path that can't be read decodes to null, as on a device, and leaves the placeholder.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The placeholder is captured first so the failed decode can be shown to leave it
        // unchanged.
        Bitmap placeholder = ((BitmapDrawable) page.resim.getDrawable()).getBitmap();
        page.cam.performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(placeholder, ((BitmapDrawable) page.resim.getDrawable()).getBitmap());

        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            // The source is 1200 by 900 pixels; the assertions below expect the displayed bitmap
            // to be 600 by 800 and the view to be 340 by 250.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.cam.performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap shown = ((BitmapDrawable) page.resim.getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth());
        assertEquals(800, shown.getHeight());
        assertEquals(340, page.resim.getLayoutParams().width);
        assertEquals(250, page.resim.getLayoutParams().height);
    }

    @Test
    public void speechIsAppendedAfterASpace() throws Exception {
        New_Page page = newPage();
        page.story.setText("dear diary");
        page.mic.performClick();
        Intent speech = shadowOf(page).getNextStartedActivityForResult().intent;
        // Only the first recognizer result, "rainy day", is used, and a single space joins it to
        // the existing text.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("rainy day", "rain a day")));
        shadowOf(page).receiveResult(speech, Activity.RESULT_OK, result);
        assertEquals("dear diary rainy day", page.story.getText().toString());
    }

    @Test
    public void missingRecognizerShowsSorry() throws Exception {
        New_Page page = newPage();
        // With checkActivities on, startActivity throws ActivityNotFoundException when no activity
        // resolves the intent, and no speech recognizer is registered here.
        shadowOf(app).checkActivities(true);
        page.mic.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is looked up by the AppCompat alert title id, so the dialog is an AppCompat
        // AlertDialog.
        assertEquals("Sorry!!!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertEquals("Your Phone Is Not Support Speech To Text", ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void shareSendsTheTextThroughAChooser() throws Exception {
        New_Page page = newPage();
        page.story.setText("shared day");
        page.share.performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Daily Note", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("shared day", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelClosesWithoutSaving() throws Exception {
        New_Page page = newPage();
        page.story.setText("never kept");
        page.cancel.performClick();
        assertTrue(page.isFinishing());
        assertEquals(0, query("select * from tbl_gunluk").getCount());
    }

    @Test
    public void deniedStorageDisablesTheGalleryButton() throws Exception {
        New_Page page = newPage();
        // The page requests the permission while it is being created, so it has already been asked
        // before any click.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Request code 1 with a denial disables only the gallery button; the microphone stays
        // enabled.
        page.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(page.cam.isEnabled());
        assertTrue(page.mic.isEnabled());
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completedAdOpensTheList() throws Exception {
        // Here no ad is offered, so loadAd reports ERROR_CODE_NO_FILL and the page stays open.
        ActivityController<New_Page> controller = Robolectric.buildActivity(New_Page.class).setup();
        New_Page page = controller.get();
        assertFalse(page.isFinishing());
        // Offers exactly one ad, which the next loadAd takes; show() then runs the opened,
        // started, completed and closed callbacks in turn.
        RewardedVideoAd.offerAdForTest();
        // Pausing and resuming the page is what loads and shows the offered ad.
        controller.pause().resume();
        assertTrue(next(page) instanceof liste);
        assertTrue(page.isFinishing());
    }

    @Test
    public void tappedRowOpensTheEntryAndDeleteRemovesEveryRowOfItsDate() throws Exception {
        save("a whole day");
        Cursor saved = query("select tarih, dosyayolu from tbl_gunluk");
        saved.moveToFirst();
        String tarih = saved.getString(0);
        // A second save in the same second shares the tarih.
        app.openOrCreateDatabase("gunluksifre", 0, null).execSQL(
                "insert into tbl_gunluk (gunluk,tarih,dosyayolu) values ('same second', ?, ?)", new Object[]{tarih, saved.getString(1)});

        liste list = list();
        // Both rows share the same tarih; with newest first, row 1 is the original "a whole day"
        // entry.
        open(list, 1);
        note note = next(list);
        assertEquals("   a whole day", note.story.getText().toString());
        // The date is framed by one leading space and two trailing spaces.
        assertEquals(" " + tarih + "  ", note.tarih.getText().toString());
        assertEquals(60, ((BitmapDrawable) note.dayimage.getDrawable()).getBitmap().getWidth());

        // Deletion is keyed on tarih, so both rows go, not just the one that was tapped.
        note.delete.performClick();
        assertTrue(note.isFinishing());
        assertEquals(0, rows(list()).size());
    }

    @Test
    public void voiceRecorderFromItsLauncherRecordsPlaysAndIsListed() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent voice = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Voiceactivity must have its own launcher entry; otherwise voice stays null and start
            // fails.
            if (info.activityInfo.name.equals(Voiceactivity.class.getName())) {
                voice = new Intent(launcher).setClassName(app, info.activityInfo.name);
            }
        }
        // 11 Feb and 1 Dec 2026 (noon UTC) must not share a file name.
        SystemClock.setCurrentTimeMillis(1770811200000L);
        Voiceactivity february = start(voice);
        // mikrofon is private, so it is read by reflection; its output path is already set once
        // the activity has been created.
        String february11 = shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(february, "mikrofon")).getOutputPath();
        // Play with no recording yet plays nothing and stores nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(february11), new FileNotFoundException(february11));
        february.play.performClick();

        SystemClock.setCurrentTimeMillis(1796126400000L);
        Voiceactivity recorder = start(voice);
        ShadowMediaRecorder mikrofon = shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(recorder, "mikrofon"));
        String file = mikrofon.getOutputPath();
        assertTrue(file.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) && file.endsWith(".3gp"));
        // The two starts use different clock times and must produce different output paths.
        assertNotEquals(february11, file);

        recorder.baslat.performClick();
        // getState reports the shadow recorder's state after start and then after stop; the two
        // values must differ.
        assertEquals(5, mikrofon.getState());
        // mStarted is the Chronometer's private running flag.
        assertTrue((Boolean) ReflectionHelpers.getField(recorder.kronometre, "mStarted"));
        recorder.durdur.performClick();
        assertEquals(6, mikrofon.getState());
        assertFalse((Boolean) ReflectionHelpers.getField(recorder.kronometre, "mStarted"));

        // Registering a 1000 ms duration for the file lets setDataSource succeed on this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener collects every MediaPlayer the activity creates, in order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        recorder.play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        recorder.play.performClick();

        // Playing twice stores one row.
        liste list = list();
        // Only one row exists, so neither the failed play nor the second play added another row.
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).startsWith("    Voice recording\n Date :: "));
        open(list, 0);
        assertTrue(next(list) instanceof note);
    }

    @Test
    public void passwordScreenShowsItsLayout() throws Exception {
        Createpassword screen = start(new Intent(app, Createpassword.class));
        // The content frame holds exactly one child, the inflated layout.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
