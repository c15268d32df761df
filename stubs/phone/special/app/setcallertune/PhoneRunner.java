/*
 * Stand-in for the phone: Robolectric hosts the app, since there is no device here. It starts one
 * screen as a phone's launcher would, prints the texts it shows and saves a screenshot to
 * target/<screen>.png. It also plays the phone's media scanner: the audio files given in -Dfiles
 * become the rows of the MediaStore music query and are put in the Ringtones folder, and it plays
 * the phone's metadata reader: each copy there gives its duration to MediaMetadataRetriever.
 *   mvn -q test -Dtest=PhoneRunner [-Dscreen=MyMusicActivity|MyRingtoneActivity] [-Dfiles=a.mp3,b.wav]
 * Compiled with the tests only, never into the app.
 */
package special.app.setcallertune;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRunner {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "DefaultRingtoneActivity");
        List<Object[]> rows = new ArrayList<>();
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        ringtones.mkdirs();
        for (String name : System.getProperty("files", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            File file = new File(name.trim()).getAbsoluteFile();
            long millis = 0;
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                millis = (long) (format.getFrameLength() * 1000 / format.getFormat().getFrameRate());
            } catch (Exception e) {
                // Not a format Java reads: the duration stays unknown, as a scanner would leave it.
            }
            rows.add(new Object[]{file.getName().replaceAll("\\.[^.]*$", ""), file.getPath(), millis,
                    file.length(), (long) rows.size()});
            File ringtone = new File(ringtones, file.getName());
            Files.copy(file.toPath(), ringtone.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ShadowMediaMetadataRetriever.addMetadata(ringtone.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        }
        RoboCursor music = new RoboCursor();
        music.setColumnNames(Arrays.asList(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID));
        music.setResults(rows.toArray(new Object[0][]));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music);

        Class<?> activityClass = Class.forName("special.app.setcallertune.activity." + screen);
        Activity activity = Robolectric.buildActivity(activityClass.asSubclass(Activity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + screen + " ==");
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target", screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
