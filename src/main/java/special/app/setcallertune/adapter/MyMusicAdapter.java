/*
 * Shows a list of AudioData rows in a RecyclerView with name, duration, size and album art, and
 * plays a preview of a tapped row through one static MediaPlayer, mediaPlayerM, shared by every
 * instance of the adapter. A tap toggles the row's checked flag. oldposition remembers the last
 * row turned on, so tapping a different row first turns the old one off and rebinds it. Because
 * holders are recycled, onBindViewHolder restores the panel and the spinning thumbnail from the
 * checked flag. The panel's click hands the position to MyMusicActivity.callIntent, and stopMusic
 * releases the shared player.
 */
package special.app.setcallertune.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import special.app.setcallertune.R;
import special.app.setcallertune.activity.MyMusicActivity;
import special.app.setcallertune.sqLite.AudioData;

public class MyMusicAdapter extends RecyclerView.Adapter<MyMusicAdapter.ViewHolder> {
    View view;
    /**
     * Static, so one player serves all rows and all adapters; it is null whenever no preview is
     * loaded.
     */
    public static MediaPlayer mediaPlayerM;
    ImageLoader imageLoader = null;
    ArrayList<AudioData> audioList;
    Context context;
    /**
     * Position of the last row switched on by a click; it starts at 0, so the first tap on any
     * other row also clears row 0's flag.
     */
    private int oldposition;

    public MyMusicAdapter(Context context, ArrayList<AudioData> data, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The rows are copied into a list owned by the adapter, so later adds or removals on the
        // caller's list don't change what is shown; the AudioData objects themselves are shared.
        this.audioList = new ArrayList<>();
        this.audioList.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Kept in the view field, which holds only the most recently inflated row.
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_audio, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.audioName.setText(audioList.get(i).getAudioname());

        String duration = audioList.get(i).getADuration();
        viewHolder.fileduration.setText("Time : "+duration);

        File file = new File(audioList.get(i).getAudiopath());
        String fileSize = converToMB(file);
        viewHolder.filesize.setText("Size : "+fileSize);

        // Album art is read from the media store's album art table by appending the row's album
        // id.
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), audioList.get(i).getAlbum_id());

        if (uri != null) {
            // Clears the art left from the holder's earlier row before the async load starts.
            viewHolder.img_thumbnail.setImageResource(0);
            imageLoader.displayImage(uri.toString(), viewHolder.img_thumbnail, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_musicdicsn) // Show image before loading
                    .showImageForEmptyUri(R.drawable.ic_musicdicsn) // Show image if empty URL
                    .showImageOnFail(R.drawable.ic_musicdicsn)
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
                            // Scales each decoded bitmap to 150 by 150 pixels before the rounded
                            // displayer, with radius 100, draws it.
                            return Bitmap.createScaledBitmap(bmp, 150, 150, false);
                        }
                    })
                    .build());
        }

        // The checked flag drives both the panel and the rotation, so a recycled holder shows the
        // state of its new row rather than its old one.
        if (audioList.get(i).isAChecked()) {
            viewHolder.llusemusic.setVisibility(View.VISIBLE);
            viewHolder.img_thumbnail.startAnimation(viewHolder.animation);
        } else {
            viewHolder.llusemusic.setVisibility(View.GONE);
            viewHolder.img_thumbnail.clearAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumbnail;
        TextView audioName, fileduration, filesize;
        LinearLayout ll_background, llusemusic, llmusicview;
        Animation animation;

        public ViewHolder(View view) {
            super(view);

            llmusicview = view.findViewById(R.id.llmusicview);

            img_thumbnail = view.findViewById(R.id.img_thumbnail);
            audioName = view.findViewById(R.id.tv_videoName);
            ll_background=view.findViewById(R.id.ll_background);
            fileduration = view.findViewById(R.id.fileduration);
            filesize = view.findViewById(R.id.filesize);
            llusemusic = view.findViewById(R.id.llusemusic);
            animation = AnimationUtils.loadAnimation(context, R.anim.rotation_img);

           llmusicview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: row 2 is playing and row 5 is tapped; row 2's flag is cleared and
                    // it is rebound, hiding its panel, then row 5 is found unchecked and starts.
                    if (oldposition != getAdapterPosition()) {
                        audioList.get(oldposition).setAChecked(false);
                        notifyItemChanged(oldposition);
                    }
                    if (!audioList.get(getAdapterPosition()).isAChecked()) {
                        oldposition = getAdapterPosition();
                        audioList.get(getAdapterPosition()).setAChecked(true);
                        // initMediaplayerM releases the previous player first, so only the new
                        // row's file plays.
                        initMediaplayerM(audioList.get(getAdapterPosition()).getAudiopath());
                        llusemusic.setVisibility(View.VISIBLE);
                        img_thumbnail.startAnimation(animation);
                        // Null here means opening or preparing the file failed; the row is then
                        // shown as checked but nothing plays.
                        if (mediaPlayerM != null) mediaPlayerM.start();
                    } else {
                        // Tapping the playing row again pauses rather than releases, and
                        // oldposition stays on it.
                        audioList.get(getAdapterPosition()).setAChecked(false);
                        llusemusic.setVisibility(View.GONE);
                        img_thumbnail.clearAnimation();
                        if (mediaPlayerM != null && mediaPlayerM.isPlaying()) {
                            mediaPlayerM.pause();
                        }
                    }
                }
            });
            llusemusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches hand the position to the activity; the pause and the hiding of
                    // panel and animation happen only when a preview is sounding. The context must
                    // be a MyMusicActivity or the cast throws.
                    if (mediaPlayerM != null && mediaPlayerM.isPlaying()) {
                        mediaPlayerM.pause();
                        llusemusic.setVisibility(View.GONE);
                        img_thumbnail.clearAnimation();
                        ((MyMusicActivity) context).callIntent(getAdapterPosition());
                    } else {
                        ((MyMusicActivity) context).callIntent(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Releases the shared player and sets it to null; row flags and animations are left as they
     * are.
     */
    public void stopMusic() {
        destorymediaplayerM();
    }

    public static void initMediaplayerM(String uri) {
        // Stops, resets and releases the previous player so two previews never play at once.
        destorymediaplayerM();
        // Exceptions from opening or preparing the file are printed and not rethrown; the
        // unprepared player is dropped, so mediaPlayerM is then null.
        try {
            // A new player per file; setDataSource takes the stream's descriptor, which
            // MediaPlayer lets the caller close once the call returns, as the next lines do.
            mediaPlayerM = new MediaPlayer();
            mediaPlayerM.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream in = new FileInputStream(uri);
            mediaPlayerM.setDataSource(in.getFD());
            in.close();
            // prepare is synchronous and blocks until the file is ready to start.
            mediaPlayerM.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            destorymediaplayerM();
        }
    }

    private static void destorymediaplayerM() {

        // Stops only if playing; reset and release then free the native player, and the null tells
        // the click handlers there is no player.
        if (mediaPlayerM != null) {
            if (mediaPlayerM.isPlaying()) {
                mediaPlayerM.stop();
            }
            mediaPlayerM.reset();
            mediaPlayerM.release();
            mediaPlayerM = null;
        }

    }

    /**
     * Bytes to megabytes kept to two decimals: 3,000,000 bytes / 1,048,576 is 2.861, times 100
     * rounds to 286, giving "2.86 MB"; a missing file has length 0 and shows "0.0 MB".
     */
    private String converToMB (File file){
        double fileSizeInBytes1 = file.length();
        double mb = Math.round(fileSizeInBytes1 / 1024 / 1024 * 100);
        String size = String.valueOf(mb/100)+" MB";
        return size;
    }

}
