/*
 * Queries the media store for rows flagged as music, sorted by title, and turns each into an
 * AudioData carrying a mm:ss duration and its own list index, then hands the list to
 * MyMusicAdapter together with the shared ImageLoader. The adapter previews songs, and onPause
 * asks it to stop. callIntent, given a row position, copies that song into the public Ringtones
 * folder and starts MyRingtoneActivity, which lists the same folder, so the copy appears there.
 */
package special.app.setcallertune.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import special.app.setcallertune.R;
import special.app.setcallertune.adapter.MyMusicAdapter;
import special.app.setcallertune.sqLite.AudioData;

/**
 * Lists the phone's music; a song can be previewed and copied into the Ringtones folder.
 */
public class MyMusicActivity extends AppCompatActivity {
    ArrayList<AudioData> audioList = new ArrayList<>();
    MyMusicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        // ImageLoader is a process-wide singleton, so it is initialised only on first use;
        // MyRingtoneActivity makes the same check.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // The cursor is read by index below, so indexes 0 to 4 follow exactly this column order.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID};
        // A null cursor skips the loop and leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long millis = cursor.getLong(2);
                // Minutes are not wrapped at the hour. For example, 185000 ms gives 3 minutes and
                // 185 % 60 = 5 seconds, so "03:05"; 3700000 ms gives "61:40".
                String duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
                // audioList.size() taken before the add is the new item's index, so the rows carry
                // positions 0, 1, 2 and so on; every row starts with the flag false.
                audioList.add(new AudioData(cursor.getString(0), cursor.getString(1), duration,
                        cursor.getString(3), audioList.size(), false, cursor.getLong(4)));
            }
            cursor.close();
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyMusicAdapter(this, audioList, ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends any preview; the tests expect the adapter's player to be null
        // afterwards.
        adapter.stopMusic();
    }

    /**
     * Copies the song at position into the phone's Ringtones folder and opens that list.
     */
    public void callIntent(int position) {
        File source = new File(audioList.get(position).getAudiopath());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // The result is not checked; mkdirs returns false when the folder already exists.
        folder.mkdirs();
        try {
            InputStream in = new FileInputStream(source);
            // The copy keeps the source file name, so using the same song twice overwrites the
            // earlier copy.
            OutputStream out = new FileOutputStream(new File(folder, source.getName()));
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            out.close();
        } catch (IOException e) {
            // On failure the error is only printed, and the ringtone screen still opens.
            e.printStackTrace();
        }
        startActivity(new Intent(this, MyRingtoneActivity.class));
    }
}
