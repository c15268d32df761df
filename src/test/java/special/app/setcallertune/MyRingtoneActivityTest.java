/*
 * Robolectric tests for the screen that lists the phone's Ringtones folder. Each test starts from
 * two fake files whose sizes and durations are fixed in setup, launches the activity, then taps
 * controls inside list rows and checks the effect: the shared static preview player, the intents
 * the activity starts, content-resolver inserts, and the files left on disk. Checks that need
 * several steps come from helpers in the two other test classes.
 */
package special.app.setcallertune;

import android.app.AppOpsManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import special.app.setcallertune.activity.MyRingtoneActivity;
import special.app.setcallertune.adapter.MyRingtoneAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static special.app.setcallertune.DefaultRingtoneActivityTest.assertContactGetsTone;
import static special.app.setcallertune.DefaultRingtoneActivityTest.assertDefault;
import static special.app.setcallertune.DefaultRingtoneActivityTest.denyWriteSettings;
import static special.app.setcallertune.DefaultRingtoneActivityTest.sentStream;
import static special.app.setcallertune.MyMusicActivityTest.text;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneActivityTest {
    File folder, first, second;
    MyRingtoneActivity activity;
    RecyclerView list;

    /** Two files in the phone's Ringtones folder. */
    @Before
    public void launch() throws Exception {
        // The preview player is a static field, so it outlives one test; clearing it keeps a
        // player left by an earlier test from deciding the next test's assertions.
        MyRingtoneAdapter.mediaPlayerM = null;
        // Every data source the shadow player opens reports a 600000 ms duration and no
        // preparation delay, so a preview can start as soon as it is tapped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // AsyncTask work runs at once on the calling thread, so the folder scan is finished by the
        // time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        first = new File(folder, "a-bell.mp3");
        second = new File(folder, "b-horn.mp3");
        // 1024*1024 zero bytes should show as "1.0 MB" and 512*1024 as "0.5 MB"; only the length
        // matters, not the content.
        Files.write(first.toPath(), new byte[1024 * 1024]);
        Files.write(second.toPath(), new byte[512 * 1024]);
        // The shadow retriever answers per absolute path, so the path here must match the one the
        // activity reads: 185000 ms is 185 s, which shows as "03:05".
        ShadowMediaMetadataRetriever.addMetadata(first.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        // 3700000 ms is 3700 s, i.e. 61 min 40 s; the test expects "61:40", so minutes above 59
        // are not carried into hours.
        ShadowMediaMetadataRetriever.addMetadata(second.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3700000");
        activity = Robolectric.buildActivity(MyRingtoneActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * Runs pending main-thread work first so the RecyclerView has laid out and bound its rows; for
     * a position with no bound holder, findViewHolderForAdapterPosition returns null and the
     * .itemView call throws.
     */
    View row(int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheFilesOfTheRingtonesFolder() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a-bell.mp3", text(row(0), R.id.tv_videoName));
        assertEquals("1.0 MB", text(row(0), R.id.filesize));
        assertEquals("03:05", text(row(0), R.id.fileduration));
        // Rows are in name order ("a-bell" before "b-horn"), so row 0 is always the 1 MB file.
        assertEquals("61:40", text(row(1), R.id.fileduration));
        assertEquals("b-horn.mp3", text(row(1), R.id.tv_videoName));
        assertEquals("0.5 MB", text(row(1), R.id.filesize));
    }

    @Test
    public void rowTapPreviewsAndASecondTapStops() {
        row(1).findViewById(R.id.llmusicview).performClick();
        assertTrue(MyRingtoneAdapter.mediaPlayerM.isPlaying());
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(MyRingtoneAdapter.mediaPlayerM).getDataSource());
        // A tap on a different row keeps the static player but points it at the new file.
        row(0).findViewById(R.id.llmusicview).performClick();
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadowOf(MyRingtoneAdapter.mediaPlayerM).getDataSource());
        // A second tap on the row that is playing stops the preview and sets the static player
        // back to null.
        row(0).findViewById(R.id.llmusicview).performClick();
        assertNull(MyRingtoneAdapter.mediaPlayerM);
    }

    @Test
    public void playOpensAnOutsidePlayer() {
        row(1).findViewById(R.id.llplay).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(second), view.getData());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void optionsSetTheFileAsRingtoneNotificationAndAlarm() {
        row(0).findViewById(R.id.relativeViewRingtone).performClick();
        assertDefault(activity, RingtoneManager.TYPE_RINGTONE, first.getAbsolutePath(), "Ringtone");
        row(0).findViewById(R.id.relativeViewNotification).performClick();
        assertDefault(activity, RingtoneManager.TYPE_NOTIFICATION, first.getAbsolutePath(), "Notification");
        row(0).findViewById(R.id.relativeViewAlaram).performClick();
        assertDefault(activity, RingtoneManager.TYPE_ALARM, first.getAbsolutePath(), "Alarm");
    }

    @Test
    public void withoutTheWriteGrantAnOptionOpensItsScreenAndSetsNothing() {
        // MODE_ERRORED denies the write-settings grant, so choosing an option must send the user
        // to the grant screen and leave nothing changed.
        denyWriteSettings(activity, AppOpsManager.MODE_ERRORED);
        row(0).findViewById(R.id.relativeViewRingtone).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No insert and no default ringtone URI show the tap stopped before any write.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void contactOptionGivesTheFileToThePickedContact() {
        row(1).findViewById(R.id.relativeViewContact).performClick();
        assertContactGetsTone(activity, second.getAbsolutePath());
    }

    @Test
    public void shareSendsTheFile() {
        row(1).findViewById(R.id.iv_share).performClick();
        assertEquals(Uri.fromFile(second), sentStream(activity));
        // The share icon and the share option in the row's menu both send that row's file as a
        // stream.
        row(0).findViewById(R.id.relativeViewShare).performClick();
        assertEquals(Uri.fromFile(first), sentStream(activity));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        row(0).findViewById(R.id.iv_delete).performClick();
        assertFalse(first.exists());
        // Deleting row 0 shifts "b-horn.mp3" up into position 0, which the next lines check.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b-horn.mp3", text(row(0), R.id.tv_videoName));
        row(0).findViewById(R.id.relativeViewDelete).performClick();
        assertFalse(second.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderGivesAnEmptyList() {
        first.delete();
        second.delete();
        // A new activity is needed because the folder is read when the screen is set up; the one
        // from launch() still holds the two rows.
        RecyclerView empty = Robolectric.buildActivity(MyRingtoneActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(0, empty.getAdapter().getItemCount());
    }
}
