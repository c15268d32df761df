package special.app.setcallertune.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import special.app.setcallertune.R;
import special.app.setcallertune.adapter.TabsPagerAdapter;
import special.app.setcallertune.sqLite.SongHelper;
import special.app.setcallertune.utils.Const;
import special.app.setcallertune.utils.SetTone;

/**
 * The launcher: pages the bundled tones and opens the music and ringtone screens.
 */
public class DefaultRingtoneActivity extends AppCompatActivity {
    /**
     * Shared by every row of the bundled list; never null, so rows can ask isPlaying() before
     * anything has played.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_ringtone);
        SongHelper songHelper = new SongHelper(this);
        if (songHelper.getAllSongs().isEmpty()) {
            songHelper.insertSongs();
        }
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(),
                new CharSequence[]{getString(R.string.caller_tunes)}));
        findViewById(R.id.btnMyMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DefaultRingtoneActivity.this, MyMusicActivity.class));
            }
        });
        findViewById(R.id.btnMyRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DefaultRingtoneActivity.this, MyRingtoneActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The contact picker returns with the contact that gets the tone kept in Const.selUrl.
            new SetTone(Const.selUrl, getString(R.string.contact_ringtone), data.getData(),
                    RingtoneManager.TYPE_RINGTONE, this).execute("");
        } else if (requestCode == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
            // Back from the write-settings screen with the grant: set the tone that was waiting.
            new SetTone(Const.selFile, Const.selTone, null, Const.selType, this).execute("");
        }
    }
}
