/*
 * Robolectric tests drive DefaultRingtoneActivity's bundled-tone list through its row views:
 * seeding, play and pause, the expandable options row, setting defaults, giving a tone to a
 * contact, sharing, and the write-settings grant flow. launch resets the static player, gives
 * every media source a duration and runs AsyncTask work inline on execute, so each SetTone's
 * writes are done before the next line. Helpers idle the main looper before reading views or
 * toasts and read results from the shadow content resolver and RingtoneManager.
 */
package special.app.setcallertune;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import special.app.setcallertune.activity.DefaultRingtoneActivity;
import special.app.setcallertune.adapter.ExpandableRecyclerView;
import special.app.setcallertune.sqLite.SongHelper;
import special.app.setcallertune.utils.Const;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultRingtoneActivityTest {
    ActivityController<DefaultRingtoneActivity> controller;
    DefaultRingtoneActivity activity;
    RecyclerView list;

    @Before
    public void launch() {
        // The static player outlives each test's activity, so a fresh one keeps playback state
        // from an earlier test from leaking in.
        DefaultRingtoneActivity.mediaPlayer = new MediaPlayer();
        // Every data source reports 600000 ms, so prepare and start succeed on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Background work runs on the calling thread; onPostExecute is still posted to the main
        // looper, which is why the helpers idle it before checking toasts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(DefaultRingtoneActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
    }

    View row(int position) {
        // Idling lets pending adapter changes lay out first; otherwise the holder lookup can find
        // no view for the row.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(View header) {
        // The resource a drawable was created from tells the play icon from the pause icon.
        return shadowOf(((ImageView) header.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId();
    }

    static boolean playing(View header) {
        // Counts as playing only with both the pause icon and a visible equalizer.
        return icon(header) == R.drawable.ic_pause && header.findViewById(R.id.equalizer_view).getVisibility() == View.VISIBLE;
    }

    static ShadowContentResolver resolver(Context context) {
        return shadowOf(context.getContentResolver());
    }

    /** The default of type is the MediaStore row just inserted for file, and the toast says so. */
    static void assertDefault(Context context, int type, String file, String toast) {
        // Runs the posted onPostExecute so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        java.util.List<ShadowContentResolver.InsertStatement> inserts = resolver(context).getInsertStatements();
        assertEquals(file, inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The check expects the newest insert's Uri to end with the insert count, so after two
        // inserts the default must end in "/2".
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + inserts.size(),
                RingtoneManager.getActualDefaultRingtoneUri(context, type).toString());
        assertEquals("Successfully Set as " + toast, ShadowToast.getTextOfLatestToast());
    }

    /** The contact picker opens for code 1 and the contact that comes back gets tone. */
    static void assertContactGetsTone(android.app.Activity activity, String tone) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Code 1 is the branch of onActivityResult that reads Const.selUrl.
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The tone is kept before the picker opens, since the picker's result only names a
        // contact.
        assertEquals(tone, Const.selUrl);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(contact));
        ShadowLooper.idleMainLooper();
        // The first update statement must be the contact's CUSTOM_RINGTONE write.
        ShadowContentResolver.UpdateStatement update = resolver(activity).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(tone, update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    /** What a chooser started by the screen sends: an ACTION_SEND of audio/* with one stream. */
    static Uri sentStream(android.app.Activity activity) {
        // The chooser wraps the real intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void startListsTheBundledTonesSeededOnce() {
        // The first launch seeds 75 bundled songs and lists them.
        assertEquals(75, list.getAdapter().getItemCount());
        assertEquals("Aankh hai Bhari", ((TextView) row(0).findViewById(R.id.header_title)).getText().toString());
        // A second launch on the same database must not seed again, so the count stays 75.
        Robolectric.buildActivity(DefaultRingtoneActivity.class).setup();
        assertEquals(75, new SongHelper(activity).getAllSongs().size());
        // Recreation rebuilds the list from the database with the same 75 rows.
        controller.recreate();
        assertEquals(75, ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void playSwitchesAndStopsTheRawTone() {
        row(0).findViewById(R.id.btn_play).performClick();
        assertTrue(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        assertTrue(playing(row(0)));
        // The source resource id proves the raw tone of row 0 was loaded.
        assertEquals(R.raw.aankhhaibhari, shadowOf(DefaultRingtoneActivity.mediaPlayer).getSourceResId());

        // Tapping another row switches the source and resets the first row's icon.
        row(1).findViewById(R.id.btn_play).performClick();
        assertEquals(R.raw.aashiqui2, shadowOf(DefaultRingtoneActivity.mediaPlayer).getSourceResId());
        assertFalse(playing(row(0)));
        assertTrue(playing(row(1)));

        // A tap on the row that is playing stops it and shows play again.
        row(1).findViewById(R.id.btn_play).performClick();
        assertFalse(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(row(1)));
    }

    @Test
    public void endOfPlaybackAndPausingTheScreenShowPlayAgain() {
        row(0).findViewById(R.id.btn_play).performClick();
        // The completion callback alone must reset the icon.
        shadowOf(DefaultRingtoneActivity.mediaPlayer).invokeCompletionListener();
        assertEquals(R.drawable.ic_play, icon(row(0)));

        row(2).findViewById(R.id.btn_play).performClick();
        // Pausing the screen stops playback, and after resuming the row shows play.
        controller.pause();
        assertFalse(DefaultRingtoneActivity.mediaPlayer.isPlaying());
        controller.resume();
        assertEquals(R.drawable.ic_play, icon(row(2)));
    }

    @Test
    public void rowTapOpensItsOptionsAndClosesTheOneOpenBefore() {
        // Tapping a header inserts its options row below it, so the count goes from 75 to 76 and
        // position 1 is a child.
        row(0).findViewById(R.id.relativeFull).performClick();
        assertEquals(76, list.getAdapter().getItemCount());
        assertEquals(ExpandableRecyclerView.CHILD, list.getAdapter().getItemViewType(1));

        // Position 2 is the second song's header; opening it first closes the open child, so that
        // header moves up to 1 and its child sits at 2.
        row(2).findViewById(R.id.relativeFull).performClick();
        assertEquals(76, list.getAdapter().getItemCount());
        assertEquals(ExpandableRecyclerView.HEADER, list.getAdapter().getItemViewType(1));
        assertEquals(ExpandableRecyclerView.CHILD, list.getAdapter().getItemViewType(2));
        assertEquals("Aashiqui2", ((TextView) row(2).findViewById(R.id.txt)).getText().toString());

        // Tapping the open header closes its options and the count returns to 75.
        row(1).findViewById(R.id.relativeFull).performClick();
        assertEquals(75, list.getAdapter().getItemCount());
        assertEquals(ExpandableRecyclerView.HEADER, list.getAdapter().getItemViewType(2));
    }

    /** The first row's tone, copied out of res/raw into the app's own ringtones folder. */
    File copiedTone() throws Exception {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), "aankhhaibhari.mp3");
        try (InputStream raw = activity.getResources().openRawResource(R.raw.aankhhaibhari)) {
            byte[] tone = raw.readAllBytes();
            assertTrue(tone.length > 0);
            // The copy must match the raw resource byte for byte.
            assertArrayEquals(tone, Files.readAllBytes(file.toPath()));
        }
        return file;
    }

    @Test
    public void optionsSetTheToneAsRingtoneNotificationAndAlarm() throws Exception {
        row(0).findViewById(R.id.relativeFull).performClick();
        row(1).findViewById(R.id.relativeViewRingtone).performClick();
        // With write access allowed by default, no permission dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        File file = copiedTone();
        assertDefault(activity, RingtoneManager.TYPE_RINGTONE, file.getAbsolutePath(), "Ringtone");
        // Deleting the copy between options makes each later copiedTone check prove that the
        // option wrote the file again.
        file.delete();
        row(1).findViewById(R.id.relativeViewNotification).performClick();
        assertDefault(activity, RingtoneManager.TYPE_NOTIFICATION, copiedTone().getAbsolutePath(), "Notification");
        file.delete();
        row(1).findViewById(R.id.relativeViewAlaram).performClick();
        assertDefault(activity, RingtoneManager.TYPE_ALARM, copiedTone().getAbsolutePath(), "Alarm");
    }

    @Test
    public void contactOptionGivesTheToneToThePickedContact() throws Exception {
        row(0).findViewById(R.id.relativeFull).performClick();
        row(1).findViewById(R.id.relativeViewContact).performClick();
        // The contact receives the copied file's Uri string, not its plain path.
        assertContactGetsTone(activity, Uri.fromFile(copiedTone()).toString());
    }

    @Test
    public void shareSendsTheToneBytes() throws Exception {
        row(0).findViewById(R.id.relativeFull).performClick();
        row(1).findViewById(R.id.relativeViewShare).performClick();
        assertEquals(Uri.fromFile(copiedTone()), sentStream(activity));
    }

    static void denyWriteSettings(Context context, int mode) {
        // Sets the WRITE_SETTINGS app-op that backs Settings.System.canWrite.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void withoutTheWriteGrantAnOptionAsksForItThenSetsTheWaitingTone() throws Exception {
        // Denied, so the option asks for the grant through a dialog.
        denyWriteSettings(activity, AppOpsManager.MODE_ERRORED);
        row(0).findViewById(R.id.relativeFull).performClick();
        row(1).findViewById(R.id.relativeViewNotification).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the write-settings screen with request code 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

        // The branch ignores the result code; while still denied, nothing is set.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
        // After the grant, the same cancelled result sets the waiting tone from Const.
        denyWriteSettings(activity, AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertDefault(activity, RingtoneManager.TYPE_NOTIFICATION, copiedTone().getAbsolutePath(), "Notification");
    }

    @Test
    public void setDefaultCancelledSetsNothing() {
        denyWriteSettings(activity, AppOpsManager.MODE_ERRORED);
        row(0).findViewById(R.id.relativeFull).performClick();
        row(1).findViewById(R.id.relativeViewAlaram).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(resolver(activity).getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
    }
}
