/*
 * Shows bundled raw tones as a list of header rows, each with one action row beneath it that opens
 * and closes when the header is tapped. The play button previews a tone through the static player
 * held by DefaultRingtoneActivity. The static ringtone field records which tone is playing, and
 * every header is rebound to show or hide its pause icon and equalizer from that field. The action
 * buttons first copy the raw tone to an external file. They then set the copy as alarm,
 * notification or ringtone, hand it to a contact picker (request 1), or share it. Without the
 * write-settings grant, setdefault stores its arguments in Const before opening the settings
 * screen with request 3.
 */
package special.app.setcallertune.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import special.app.setcallertune.R;
import special.app.setcallertune.activity.DefaultRingtoneActivity;
import special.app.setcallertune.sqLite.Item;
import special.app.setcallertune.sqLite.SongHelper;
import special.app.setcallertune.utils.Const;
import special.app.setcallertune.utils.SetTone;

/**
 * Adapter over one flat list where each HEADER row is followed by its CHILD row while expanded.
 * Collapsing moves the child into the header's invisibleChildren, and expanding puts it back after
 * the header. expanded marks which header position is expanded; it is sized once from the initial
 * list, so it has one slot per starting position.
 */
public class ExpandableRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes. getItemViewType returns Item.type directly, so every Item must carry one of
     * these two values for onCreateViewHolder to build a holder.
     */
    public final static int         HEADER = 0;
    public final static int         CHILD  = 1;
    Context _context;

    /**
     * The constructor stores the caller's list itself, so the removes and inserts made on expand
     * and collapse change that same list object.
     */
    private List<Item>      data;
    boolean[] expanded;
    SongHelper songHelper;
/**
 * Fetched again from the system service before each preview and inside requestAudioFocus.
 */
AudioManager audioManager ;
    /**
     * Kept so that contact picking and the write-settings screen return their results to this
     * activity through startActivityForResult.
     */
    DefaultRingtoneActivity activity;
    public ExpandableRecyclerView(DefaultRingtoneActivity activity, List<Item> data) {
        this._context = activity;
        this.data = data;
        expanded = new boolean[data.size()];
        songHelper = new SongHelper(_context);
        this.activity= activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than HEADER or CHILD.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER:
                LayoutInflater _inflater1 =(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View _mView = _inflater1.inflate(R.layout.recycle_header, parent, false);
                viewHolder = new ListHeaderViewHolder(_mView);
                break;

            case CHILD:
                LayoutInflater _inflater =(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View _mView2 = _inflater.inflate(R.layout.recycler_child, parent, false);
                viewHolder = new ChildViewHolder(_mView2);
                break;
        }
        return viewHolder;

    }
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER :
                final  ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
                // The tapped item is kept on the holder so the click handler can find its current
                // index with indexOf, because the bound position goes stale once rows are removed
                // or inserted.
                listHeaderViewHolder.rItem = item;
                listHeaderViewHolder.header_title.setText(item.dText);

                // Holders are recycled, so the play state is reset to stopped first; otherwise a
                // row reused from the playing tone would keep its pause icon.
                listHeaderViewHolder.equalizer.stopBars();
                listHeaderViewHolder.equalizer.setVisibility(View.GONE);
                listHeaderViewHolder.btn_play.setImageResource(R.drawable.ic_play);
                listHeaderViewHolder.imgMore.setVisibility(View.VISIBLE);
                // Only the header whose fileName equals the static ringtone, while the shared
                // player is playing, shows the equalizer and pause icon and hides the more icon.
                if(DefaultRingtoneActivity.mediaPlayer.isPlaying()){
                    if(ringtone.equals(item.fileName)) {
                        listHeaderViewHolder.equalizer.animateBars();
                        listHeaderViewHolder.equalizer.setVisibility(View.VISIBLE);
                        listHeaderViewHolder.btn_play.setImageResource(R.drawable.ic_pause);
                        listHeaderViewHolder.imgMore.setVisibility(View.GONE);
                    }
                }
                // Collapses this header if it is expanded; otherwise collapses any expanded header and expands this one
                listHeaderViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.invisibleChildren == null) {
                            item.invisibleChildren = new ArrayList<Item>();
                            int count = 0;
                            // Example collapse: the header is at 4 and its child at 5. Index 5 is
                            // removed into invisibleChildren, range (5, 1) is reported, and
                            // expanded[4] is cleared. With no CHILD after the header, count stays
                            // 0 and nothing moves.
                            int pos = data.indexOf(listHeaderViewHolder.rItem);
                            if (data.size() > pos + 1 &&  (data.get(pos + 1)).type == CHILD) {
                                item.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            } else {
                                notifyItemRangeRemoved(pos + 1, 0);
                                expanded[pos]= false;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            expanded[pos]= false;
                        } else {

                            // Expanding first collapses every other header marked in expanded,
                            // removing the single child at i + 1. Example: header at 2 is expanded with its
                            // child at 3, and the tapped header is at 4. Removing index 3 shifts
                            // the tapped header to 3.
                            for(int i=0;i<expanded.length;i++) {

                                // The list shrinks as children are removed during this loop, so
                                // index i tracks the current list, not the list as it was when
                                // expanded was sized.
                                Item it = data.get(i);

                                if(expanded[i])
                                {
                                    it.invisibleChildren = new ArrayList<Item>();
                                    int count = 0;
                                    // A header's only child sits directly after it, so i + 1 is
                                    // the row to hide.
                                    int pos = i + 1;
                                    if (data.size() > pos && (data.get(pos)).type == CHILD) {
                                        it.invisibleChildren.add(data.remove(pos));
                                        count++;
                                    } else {
                                        notifyItemRangeRemoved(pos, 0);
                                        expanded[i]= false;
                                    }
                                    notifyItemRangeRemoved(pos, count);
                                    expanded[i]= false;
                                }
                            }
                            // Looked up again because the collapses above may have shifted the
                            // tapped header up by one.
                            int pos = data.indexOf(listHeaderViewHolder.rItem);
                            int index = pos + 1;
                            // Children go back in stored order starting right after the header.
                            for (Item i : item.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            // Inserted count is index - pos - 1. Example: header at 3 with one
                            // child; index ends at 5, so one row is reported at position 4.
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            // Null again marks the header as showing its child, which sends the
                            // next tap to the collapse branch.
                            item.invisibleChildren = null;
                            expanded[pos]= true;
                            }
                    }
                });
                listHeaderViewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // There are three cases: the same tone is playing (stop it), another tone
                        // is playing (switch), or nothing is playing (start).
                        if (DefaultRingtoneActivity.mediaPlayer.isPlaying()) {
                            if(ringtone.equals(item.fileName))
                            {  ringtone = null;
                                DefaultRingtoneActivity.mediaPlayer.stop();
                                listHeaderViewHolder.equalizer.stopBars();
                                listHeaderViewHolder.equalizer.setVisibility(View.GONE);
                                listHeaderViewHolder.btn_play.setVisibility(View.VISIBLE);
                                listHeaderViewHolder.imgMore.setVisibility(View.VISIBLE);
                                ((ImageView)v).setImageResource(R.drawable.ic_play);
                                // A full rebind lets onBindViewHolder redraw every header from
                                // ringtone and the player state.
                                notifyDataSetChanged();
                            }
                            else{
                                ringtone = item.fileName;
                                audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                                // The old player is stopped, reset and released before a new one
                                // replaces the static reference, so the previous tone stops and
                                // its resources are freed.
                                if (DefaultRingtoneActivity.mediaPlayer != null) {
                                    DefaultRingtoneActivity.mediaPlayer.stop();
                                    DefaultRingtoneActivity.mediaPlayer.reset();
                                    DefaultRingtoneActivity.mediaPlayer.release();

                                }
                                // The raw resource is resolved the same way copyTone does it, by
                                // the file name with its extension cut at the last dot. A name
                                // without a dot makes substring throw.
                                DefaultRingtoneActivity.mediaPlayer = MediaPlayer.create(_context, _context.getResources().getIdentifier(ringtone.substring(0, ringtone.lastIndexOf('.')), "raw", _context.getPackageName()));
                                // Playback starts whatever the focus request returns.
                                requestAudioFocus();
                                DefaultRingtoneActivity.mediaPlayer.start();
                                notifyDataSetChanged();
                                // After playback finishes, isPlaying is false, so the rebind
                                // returns every header to the play icon.
                                DefaultRingtoneActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        notifyDataSetChanged();
                                    }
                                });
                            }

                        } else {
                            // Nothing is playing here, so the tapped tone simply becomes the
                            // current one and starts.
                            ringtone = item.fileName;
                            audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
                            if (DefaultRingtoneActivity.mediaPlayer != null) {
                                DefaultRingtoneActivity.mediaPlayer.stop();
                                DefaultRingtoneActivity.mediaPlayer.reset();
                                DefaultRingtoneActivity.mediaPlayer.release();

                            }
                            DefaultRingtoneActivity.mediaPlayer = MediaPlayer.create(_context, _context.getResources().getIdentifier(ringtone.substring(0, ringtone.lastIndexOf('.')), "raw", _context.getPackageName()));
                            requestAudioFocus();
                            DefaultRingtoneActivity.mediaPlayer.start();
                            notifyDataSetChanged();
                            DefaultRingtoneActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });

                break;
            case CHILD :
                final   ChildViewHolder cViewHolder = (ChildViewHolder) holder;
                cViewHolder.cItem = item;
                // Each child shows only its text; the five action rows below act on the item bound
                // here.
                cViewHolder.child.setText(data.get(position).dText);
                cViewHolder.relViewAlarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // setdefault first asks for the write-settings grant that setting a
                        // default needs; the tone string is the word its toast shows.
                        File copy = copyTone(item.fileName);
                        // A failed copy ends the tap with no message to the user; only a stack
                        // trace is printed.
                        if (copy == null) return;
                      setdefault(copy.getAbsolutePath(),"Alarm", RingtoneManager.TYPE_ALARM, _context);


                    }
                });
                cViewHolder.relViewNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        File copy = copyTone(item.fileName);
                        if (copy == null) return;
                        setdefault(copy.getAbsolutePath(),"Notification", RingtoneManager.TYPE_NOTIFICATION, _context);

                    }
                });
                cViewHolder.relViewRingtone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        File copy = copyTone(item.fileName);
                        if (copy == null) return;
                        setdefault(copy.getAbsolutePath(),"Ringtone", RingtoneManager.TYPE_RINGTONE, _context);

                    }
                });

                cViewHolder.relViewContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File copy = copyTone(item.fileName);
                        if (copy == null) return;
                        // The file URI of the copy is left in Const.selUrl for the contact-pick
                        // result that comes back under request code 1.
                        Const.selUrl = String.valueOf(Uri.fromFile(copy));
                        activity.startActivityForResult(
                                new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI),
                                1);


                    }
                });

                cViewHolder.relViewShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File copy = copyTone(item.fileName);
                        if (copy == null) return;
                        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copy));
                        _context.startActivity(Intent.createChooser(share, _context.getString(R.string.share)));
                    }
                });
                break;
        }
    }

    /**
     * Copies the raw tone named by fileName ("bell.mp3" is R.raw.bell) out to a real file in the
     * app's external ringtones folder, which other apps can read and which outlasts the cache.
     * Returns null when the copy fails.
     */
    private File copyTone(String fileName) {
        // Each call rewrites the file of the same name, because FileOutputStream truncates an
        // existing file.
        File copy = new File(_context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), fileName);
        try {
            // Only an IOException is turned into a null return.
            InputStream in = _context.getResources().openRawResource(_context.getResources().getIdentifier(fileName.substring(0, fileName.lastIndexOf('.')), "raw", _context.getPackageName()));
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            // Copies in chunks until read returns -1. Example: a 20000-byte tone is written as
            // 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return copy;
    }

    /**
     * Returns Item.type as the view type, which selects the header or child layout in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the title, play button, equalizer and more icon of one header. rItem is the Item last
     * bound to it.
     */
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView header_title;
        public RelativeLayout relativeLayout;
        public  Item rItem;
        public ImageView btn_play;
        EqualizerView equalizer;
        public ImageView imgMore;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            this.header_title = itemView.findViewById(R.id.header_title);
            relativeLayout= itemView.findViewById(R.id.relativeFull);
            btn_play = itemView.findViewById(R.id.btn_play);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            imgMore= itemView.findViewById(R.id.moreImg);
        }
    }

    /**
     * Holds the text and the five tappable action rows of one child. cItem is the Item last bound
     * to it.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView child;
        public Item cItem;
        public RelativeLayout  relViewNotification,relViewAlarm,relViewRingtone,relViewContact ,  relViewShare;
        public ChildViewHolder(View itemView) {
            super(itemView);
            child = itemView.findViewById(R.id.txt);
            relViewNotification   =  itemView.findViewById(R.id.relativeViewNotification);
            relViewAlarm =  itemView.findViewById(R.id.relativeViewAlaram);
            relViewRingtone =  itemView.findViewById(R.id.relativeViewRingtone);
            relViewContact =  itemView.findViewById(R.id.relativeViewContact);
            relViewShare =  itemView.findViewById(R.id.relativeViewShare);

        }
    }

    /**
     * Makes file the default sound for the given RingtoneManager type, running SetTone once
     * changing system settings is allowed. On API 23 and later, Settings.System.canWrite must be
     * true first; below 23 the check does not exist and SetTone runs at once.
     */
    public  void setdefault(final String file, final String tone, final int type,final Context context)
    {
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {

                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.sys_permission));
                builder.setMessage(context.getString(R.string.permission_msg));
                builder.setPositiveButton(context.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is held in Const because the write-settings screen
                                // returns only through onActivityResult under request code 3.
                                Const.selFile = file;
                                Const.selTone = tone;
                                Const.selType = type;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The package URI opens the write-settings page for this app
                                // alone.
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                activity.startActivityForResult(intent,3);
                            }
                        });
                builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel closes the dialog and nothing is set.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();

            } else {

                new SetTone(file,  tone, null, type,context).execute("");
            }
        }else{

                new SetTone(file, tone, null, type, context).execute("");

        }

    }

    /**
     * Static, so all adapter instances share it. It holds the file name of the tone being
     * previewed and is cleared when that preview is stopped from its own button.
     */
    public static String ringtone;
    AudioFocusRequest mFocusRequest;
    AudioAttributes mPlaybackAttributes;
    @SuppressLint("WrongConstant")
    private boolean requestAudioFocus() {
       audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        final int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mPlaybackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(
                                    new AudioManager.OnAudioFocusChangeListener() {
                                        @Override
                                        public void onAudioFocusChange(int i) {
                                        }
                                    }, new Handler())
                            .build();
            result = audioManager.requestAudioFocus(mFocusRequest);
        } else {

            result = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {

                }
            },
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Registers file in MediaStore's external audio table and sets the new row as the default for
     * the matching type. matches compares against the whole literal, so only an exact "Ringtone",
     * "Notification" or "Alarntone" sets the flags and a default. Any other string adds a row with
     * IS_MUSIC only and changes no default.
     */
    private void setAsTone(String file, String tone) {

        File sourceFile = new File(file);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
        // Title is the last path part with every ".mp3" removed, for example "/tones/bell.mp3"
        // becomes "bell".
        values.put(MediaStore.MediaColumns.TITLE, file.substring(file.lastIndexOf("/") + 1).replaceAll("\\.mp3", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, sourceFile.length());

        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        if (tone.matches("Ringtone")) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);

        } else if (tone.matches("Notification")) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);


        } else if (tone.matches("Alarntone")) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        ContentResolver contentResolver = _context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Any earlier row with the same DATA path is deleted first, so repeated calls for one file
        // do not leave duplicate rows.
        contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sourceFile.getAbsolutePath()});

        Uri newUri = contentResolver.insert(uri, values);

        //Set it as the default ringtone, notification or alarm
        if (tone.matches("Ringtone")) {
            RingtoneManager.setActualDefaultRingtoneUri(_context, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(_context,
                    "Successfully Set as Ringtone",
                    Toast.LENGTH_SHORT).show();

        } else if (tone.matches("Notification")) {
            RingtoneManager.setActualDefaultRingtoneUri(_context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(_context,
                    "Successfully Set as Notification",
                    Toast.LENGTH_SHORT).show();

        } else if (tone.matches("Alarntone")) {
            RingtoneManager.setActualDefaultRingtoneUri(_context, RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(_context,
                    "Successfully Set as Alarm",
                    Toast.LENGTH_SHORT).show();

        }


    }

}
