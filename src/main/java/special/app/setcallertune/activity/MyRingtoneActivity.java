/*
 * Reads the regular files of the public Ringtones folder, sorted by path, into ringtones and shows
 * them through MyRingtoneAdapter. The adapter reports row taps back through the
 * OnrvgalleyItemClick callbacks implemented here. Previews use the adapter's static mediaPlayerM,
 * which is released and rebuilt on each tap while playing remembers the row being heard. Sharing
 * sends a file Uri, deleting removes the path from both the list and the disk, and a contact
 * picked for request code 1 gets Const.selUrl as its ringtone through SetTone.
 */
package special.app.setcallertune.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import special.app.setcallertune.R;
import special.app.setcallertune.adapter.MyRingtoneAdapter;
import special.app.setcallertune.utils.Const;
import special.app.setcallertune.utils.SetTone;

/**
 * Lists the files in the phone's Ringtones folder; each can be previewed, shared, deleted or set.
 */
public class MyRingtoneActivity extends AppCompatActivity implements MyRingtoneAdapter.OnrvgalleyItemClick {
    ArrayList<String> ringtones = new ArrayList<>();
    MyRingtoneAdapter adapter;
    /** The row whose file mediaPlayerM previews, or -1. */
    int playing = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ringtone);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).listFiles();
        if (files != null) {
            // File compares by path name, so rows appear in path order.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped; only regular files become rows.
                if (file.isFile()) ringtones.add(file.getAbsolutePath());
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRingtoneAdapter(this, this, ringtones, ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnGalleyAudioItemClick(int Position) {
        // Decided before the release below: a tap on the row that is playing right now acts as
        // stop rather than restart.
        boolean again = Position == playing && MyRingtoneAdapter.mediaPlayerM != null
                && MyRingtoneAdapter.mediaPlayerM.isPlaying();
        if (MyRingtoneAdapter.mediaPlayerM != null) {
            // Releasing any earlier player keeps at most one preview sounding.
            MyRingtoneAdapter.mediaPlayerM.release();
            MyRingtoneAdapter.mediaPlayerM = null;
        }
        playing = -1;
        // The second tap on the playing row ends here, with nothing playing and playing back at
        // -1.
        if (again) return;
        try {
            MyRingtoneAdapter.mediaPlayerM = new MediaPlayer();
            // prepare() is synchronous, so start() runs on a ready player.
            MyRingtoneAdapter.mediaPlayerM.setDataSource(ringtones.get(Position));
            MyRingtoneAdapter.mediaPlayerM.prepare();
            MyRingtoneAdapter.mediaPlayerM.start();
            // Set only after start succeeds; if an IOException is thrown, playing stays -1 while
            // mediaPlayerM keeps the unstarted player.
            playing = Position;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGalleyShareItemClick(int Position) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ringtones.get(Position))));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void OnGalleyDeleteItemClick(int Position) {
        // remove returns the path that is then deleted from disk; the list drops the entry even
        // when delete returns false.
        new File(ringtones.remove(Position)).delete();
        // Rows keep the position they were bound with, so all of them are bound again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Const.selUrl was stored before the picker opened, because the result carries only the
        // chosen contact.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            new SetTone(Const.selUrl, getString(R.string.contact_ringtone), data.getData(),
                    RingtoneManager.TYPE_RINGTONE, this).execute("");
        }
    }
}
