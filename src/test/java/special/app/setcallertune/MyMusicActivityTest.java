/*
 * Robolectric tests of MyMusicActivity against a fake media store cursor of two songs whose files
 * really exist in the app's music folder. They check the row text formatting, previews through the
 * adapter's static mediaPlayerM (one checked row at a time), the release of that player on pause,
 * the Use button copying a song into the public Ringtones folder and starting MyRingtoneActivity,
 * and a null cursor giving an empty list.
 */
package special.app.setcallertune;

import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import special.app.setcallertune.activity.MyMusicActivity;
import special.app.setcallertune.activity.MyRingtoneActivity;
import special.app.setcallertune.adapter.MyMusicAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMusicActivityTest {
    File first, second;
    ActivityController<MyMusicActivity> controller;
    RecyclerView list;

    /** Two songs in the phone's media store, as its media scanner would have put them. */
    @Before
    public void launch() throws Exception {
        // The static player survives between tests, so it is cleared before each launch.
        MyMusicAdapter.mediaPlayerM = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        first = new File(music, "first.mp3");
        second = new File(music, "second.mp3");
        // 3 * 1024 * 1024 bytes match the SIZE value 3145728, which the row shows as "3.0 MB".
        Files.write(first.toPath(), new byte[3 * 1024 * 1024]);
        // Three known bytes let the copy be compared exactly.
        Files.write(second.toPath(), new byte[]{1, 2, 3});
        RoboCursor cursor = new RoboCursor();
        // The column order matches the projection the activity reads by index.
        cursor.setColumnNames(Arrays.asList(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID));
        // Durations 185000 ms and 3000 ms should show as "03:05" and "00:03".
        cursor.setResults(new Object[][]{{"First", first.getPath(), 185000L, 3145728L, 4L},
                {"Second", second.getPath(), 3000L, 3L, 5L}});
        // The fake returns these rows in the order given for queries on this Uri.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor);
        controller = Robolectric.buildActivity(MyMusicActivity.class).setup();
        list = controller.get().findViewById(R.id.recyclerView);
    }

    View row(int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean checked(View row) {
        // A visible Use button marks the checked row.
        return row.findViewById(R.id.llusemusic).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheSongsOfTheMediaStore() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First", text(row(0), R.id.tv_videoName));
        assertEquals("Time : 03:05", text(row(0), R.id.fileduration));
        assertEquals("Size : 3.0 MB", text(row(0), R.id.filesize));
        assertEquals("Second", text(row(1), R.id.tv_videoName));
        assertEquals("Time : 00:03", text(row(1), R.id.fileduration));
    }

    @Test
    public void tapPreviewsOneCheckedSongAtATime() {
        // The first tap starts a preview and checks the row.
        row(0).findViewById(R.id.llmusicview).performClick();
        assertTrue(MyMusicAdapter.mediaPlayerM.isPlaying());
        assertTrue(checked(row(0)));

        // Tapping another row moves both the check and the preview.
        row(1).findViewById(R.id.llmusicview).performClick();
        assertFalse(checked(row(0)));
        assertTrue(checked(row(1)));
        assertTrue(MyMusicAdapter.mediaPlayerM.isPlaying());

        // Tapping the checked row again unchecks it and stops playback.
        row(1).findViewById(R.id.llmusicview).performClick();
        assertFalse(checked(row(1)));
        assertFalse(MyMusicAdapter.mediaPlayerM.isPlaying());
    }

    @Test
    public void leavingTheScreenStopsThePreviewAndUseStillWorksAfter() {
        row(1).findViewById(R.id.llmusicview).performClick();
        // Pausing the screen stops the preview and leaves the player null.
        controller.pause();
        assertNull(MyMusicAdapter.mediaPlayerM);
        controller.resume();
        // Use must still work after the preview was released.
        row(1).findViewById(R.id.llusemusic).performClick();
        assertEquals(MyRingtoneActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void useCopiesTheSongIntoRingtonesAndOpensThem() throws Exception {
        row(1).findViewById(R.id.llmusicview).performClick();
        row(1).findViewById(R.id.llusemusic).performClick();
        // The copy keeps the source file's name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "second.mp3");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals(MyRingtoneActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyMediaStoreGivesAnEmptyList() {
        // A null cursor makes the activity skip its loop.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        RecyclerView empty = Robolectric.buildActivity(MyMusicActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(0, empty.getAdapter().getItemCount());
    }
}
