/*
 * Writes through the content resolver in doInBackground and shows a toast from onPostExecute on
 * the main thread. With a contact Uri, only that contact's CUSTOM_RINGTONE column is updated.
 * Otherwise any media store row with the same DATA path is deleted, a new row with the matching
 * type flag is inserted, and the inserted Uri becomes the default of type. The arguments passed to
 * execute are not read.
 */
package special.app.setcallertune.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * Sets a tone off the main thread. With a contact Uri, that contact's ringtone becomes file;
 * without one, file is registered in MediaStore and becomes the default tone of type
 * (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM).
 */
public class SetTone extends AsyncTask<String, Void, Void> {
    String file, tone;
    Uri contact;
    int type;
    Context context;

    /**
     * The context is used on both threads and must still be showing when onPostExecute makes the
     * toast.
     */
    public SetTone(String file, String tone, Uri contact, int type, Context context) {
        this.file = file;
        this.tone = tone;
        this.contact = contact;
        this.type = type;
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... strings) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        if (contact != null) {
            // file is stored as given; callers pass a Uri string, which the tests check as
            // Uri.fromFile(...).toString().
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, file);
            resolver.update(contact, values, null, null);
            return null;
        }
        values.put(MediaStore.MediaColumns.DATA, file);
        // Only a trailing ".mp3" is cut: "aankhhaibhari.mp3" gives "aankhhaibhari", and other
        // extensions are kept in the title.
        values.put(MediaStore.MediaColumns.TITLE, new File(file).getName().replaceAll("\\.mp3$", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, new File(file).length());
        // For the three RingtoneManager types, exactly one of these three flags is true.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Deleting first keeps one row per path, so setting the same file again replaces its row
        // and the default points at the fresh insert.
        resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file});
        RingtoneManager.setActualDefaultRingtoneUri(context, type, resolver.insert(uri, values));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // tone is the caller's label, such as "Ringtone", so the toast reads "Successfully Set as
        // Ringtone".
        Toast.makeText(context, "Successfully Set as " + tone, Toast.LENGTH_SHORT).show();
    }
}
