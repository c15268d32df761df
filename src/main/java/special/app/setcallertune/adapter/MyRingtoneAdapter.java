/*
 * Lists audio files given as paths, reading each file's duration and album tag with
 * MediaMetadataRetriever during every bind and showing name, mm:ss length and size. Row, share and
 * delete clicks are passed by position to an OnrvgalleyItemClick listener supplied by the owner,
 * which does the actual work. The option panel's ringtone, alarm and notification buttons call
 * setAsTone, which inserts the file into the media store and makes it the device default of that
 * kind. The contact button stores the path in Const.selUrl and opens the contact picker from
 * MyRingtoneActivity. The fields file, millSecond and metaRetriver are overwritten by each bind
 * and hold only that bind's values.
 */
package special.app.setcallertune.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import special.app.setcallertune.R;
import special.app.setcallertune.activity.MyRingtoneActivity;
import special.app.setcallertune.utils.Const;

public class MyRingtoneAdapter extends RecyclerView.Adapter<MyRingtoneAdapter.ViewHolder> {
    File file;
    Context context;
    /**
     * Duration of the row being bound, in milliseconds; 0 when it couldn't be read.
     */
    private int millSecond;
    ImageLoader imageLoader = null;
    MediaMetadataRetriever metaRetriver;
    ArrayList<String> audioPaths;
    public static MediaPlayer mediaPlayerM;
    OnrvgalleyItemClick objOnrvItemClick;

    public MyRingtoneAdapter(Context context, OnrvgalleyItemClick onrvgalleyItemClick, ArrayList<String> audioPaths, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.objOnrvItemClick = onrvgalleyItemClick;
        // The caller's list itself is kept, not a copy, so after changing it the owner has to call
        // the adapter's notify methods.
        this.audioPaths = audioPaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_myringtone, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        file = new File(audioPaths.get(i));
        Uri uri = Uri.parse(String.valueOf(file));

        // A new retriever for each bind, released right after its two reads; a failure to open the
        // file is swallowed here.
        metaRetriver = new MediaMetadataRetriever();
        try {
            metaRetriver.setDataSource(context, uri);
        } catch (Exception e) {

        }
        try {
            // If the duration can't be parsed, the row shows 00:00.
            millSecond = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            millSecond = 0;
        }
        // An image load is started with this value only when the file carries an album tag;
        // otherwise the holder keeps whatever image it showed before.
        String uriOfImage = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        try {
            metaRetriver.release();
        } catch (Exception e) {

        }
        if (uriOfImage != null) {
            viewHolder.img_thumbnail.setImageResource(0);
            imageLoader.displayImage(uriOfImage, viewHolder.img_thumbnail, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_play) // Show image before loading
                    .showImageForEmptyUri(R.drawable.ic_play) // Show image if empty URL
                    .showImageOnFail(R.drawable.ic_play)
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(100)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bmp) {
                            // Each loaded bitmap is scaled to 150 by 150 before the rounded
                            // displayer draws it.
                            return Bitmap.createScaledBitmap(bmp, 150, 150, false);
                        }
                    })
                    .build());
        }

        viewHolder.tv_videoName.setText(file.getName());
        // Minutes, then the seconds left over: 125,000 ms gives 2 minutes and 125 − 120 = 5
        // seconds, shown as "02:05"; lengths of 100 minutes or more print three digits for
        // minutes.
        String duration = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millSecond),
                TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
        viewHolder.fileduration.setText(duration);
        // Example: 1,572,864 bytes is exactly 1.5 MB, so 150 after rounding and "1.5 MB".
        String fileSize = converToMB(file);
        viewHolder.filesize.setText(fileSize);

        // These three listeners keep i, the position at bind time, while the holder's own
        // listeners read getAdapterPosition when clicked.
        viewHolder.llmusicview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyAudioItemClick(i);
            }
        });
        // iv_share and the panel's share button both go to OnGalleyShareItemClick.
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyShareItemClick(i);


            }
        });
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyDeleteItemClick(i);
            }
        });

        // Every bind shows the option panel, as a row's first bind always did; a click on
        // ll_background hides or shows it again.
        viewHolder.llsetringtone.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the file at url as the default ringtone, notification or alarm sound, chosen by the
     * exact string tone: "Ringtone", "Notification" or "Alarntone", the last being what the alarm
     * button passes.
     */
    private void setAsTone(String url, String tone) {
        // From API 23 a default can be set only with the write-settings grant; without it, the
        // screen that gives it opens, and nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
            return;
        }
        File source = new File(url);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
        // The title is the file name without ".mp3": "/music/tone.mp3" gives "tone"; replaceAll
        // drops every ".mp3" in the name, and other extensions stay.
        values.put(MediaStore.MediaColumns.TITLE, url.substring(url.lastIndexOf("/") + 1).replaceAll("\\.mp3", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, source.length());
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // matches needs the whole string to match, and these patterns have no special characters,
        // so each test is plain equality; any other tone leaves the three kind flags unset and
        // sets no default, though the row is still inserted.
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

        ContentResolver resolver = context.getContentResolver();
        // The row goes into the audio table of external storage.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // added deleting the already existent file
        resolver.delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{source.getAbsolutePath()});
        // After the delete above, this leaves one media store row for the path, and its URI,
        // newUri, is what the default is pointed at.
        Uri newUri = resolver.insert(uri, values);

        if (tone.matches("Ringtone")) {
            // Relies on the write-settings grant checked at the top on API 23 and later.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(context, "Successfully Set as Ringtone", Toast.LENGTH_SHORT).show();
        } else if (tone.matches("Notification")) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
            Toast.makeText(context, "Successfully Set as Notification", Toast.LENGTH_SHORT).show();
        } else if (tone.matches("Alarntone")) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
            Toast.makeText(context, "Successfully Set as Alarm", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return audioPaths.size();
    }

    /**
     * Bytes divided by 1,048,576, kept to two decimals by rounding a hundredfold value.
     */
    private String converToMB(File file) {
        double fileSizeInBytes1 = file.length();
        double mb = Math.round(fileSizeInBytes1 / 1024 / 1024 * 100);
        String size = String.valueOf(mb / 100) + " MB";
        return size;

    }


    /**
     * Listeners are set once per holder and read getAdapterPosition at click time, so they act on
     * whichever row the holder shows then.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumbnail;
        TextView tv_videoName, fileduration, filesize;
        LinearLayout llplay, llsetringtone, ll_background, llmusicview;
        ImageView iv_delete;
        ImageView iv_share;
        RelativeLayout relativeViewRingtone,
                relativeViewAlaram,
                relativeViewNotification,
                relativeViewContact,
                relativeViewShare,
                relativeViewDelete;

        ViewHolder(View view) {
            super(view);
            llplay = view.findViewById(R.id.llplay);
            llmusicview = view.findViewById(R.id.llmusicview);
            ll_background = view.findViewById(R.id.ll_background);
            llsetringtone = view.findViewById(R.id.llsetringtone);
            img_thumbnail = view.findViewById(R.id.img_thumbnail);
            tv_videoName = view.findViewById(R.id.tv_videoName);
            fileduration = view.findViewById(R.id.fileduration);
            filesize = view.findViewById(R.id.filesize);
            iv_delete = view.findViewById(R.id.iv_delete);
            iv_share = view.findViewById(R.id.iv_share);
            relativeViewRingtone = view.findViewById(R.id.relativeViewRingtone);
            relativeViewAlaram = view.findViewById(R.id.relativeViewAlaram);
            relativeViewNotification = view.findViewById(R.id.relativeViewNotification);
            relativeViewContact = view.findViewById(R.id.relativeViewContact);
            relativeViewShare = view.findViewById(R.id.relativeViewShare);
            relativeViewDelete = view.findViewById(R.id.relativeViewDelete);


            llplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(audioPaths.get(getAdapterPosition()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    context.startActivity(intent);
                    Log.e("tk", "*********data******" + Uri.parse(audioPaths.get(getAdapterPosition())));

                }
            });
            // The row background toggles the option panel; the next bind of the row shows it
            // again.
            ll_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llsetringtone.getVisibility() == View.VISIBLE) {
                        llsetringtone.setVisibility(View.GONE);
                    } else {
                        llsetringtone.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Each of the three tone buttons passes the exact string that setAsTone compares
            // against.
            relativeViewRingtone.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    setAsTone(audioPaths.get(getAdapterPosition()), "Ringtone");
                }
            });
            relativeViewAlaram.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    setAsTone(audioPaths.get(getAdapterPosition()), "Alarntone");
                }
            });
            relativeViewNotification.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    setAsTone(audioPaths.get(getAdapterPosition()), "Notification");
                }
            });
            relativeViewContact.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // The path is put in the shared static Const.selUrl before the contact picker
                    // opens with request code 1 from MyRingtoneActivity; context must be that
                    // activity for the cast to succeed.
                    Const.selUrl = audioPaths.get(getAdapterPosition());
                    ((MyRingtoneActivity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);

                }
            });
            // The panel's share and delete report the holder's current position, whereas iv_share
            // and iv_delete report the position fixed at bind.
            relativeViewShare.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    objOnrvItemClick.OnGalleyShareItemClick(getAdapterPosition());
                }
            });
            relativeViewDelete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    objOnrvItemClick.OnGalleyDeleteItemClick(getAdapterPosition());

                }
            });

        }


    }

    /**
     * Implemented by the owner; each method gets the row's index in audioPaths, and the adapter
     * itself does no playing, sharing or deleting.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyAudioItemClick(int Position);

        void OnGalleyShareItemClick(int Position);

        void OnGalleyDeleteItemClick(int Position);
    }
}
