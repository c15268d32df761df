/*
 * A Serializable value holder for one audio entry: display name, path, duration and size as
 * strings, a list position, a checked flag and an album id. Each field is public and is also
 * reachable through a getter and setter pair, so both routes read and write the same value.
 */
package special.app.setcallertune.sqLite;

import java.io.Serializable;

public class AudioData implements Serializable {
    public String Audioname;
    public String Audiopath;
    /**
     * Boxed Long, so unlike the primitive position it can hold null.
     */
    public Long album_id;
    public boolean AChecked = false;
    public String ADuration;
    public String ASize;
    public int Aposition;

    /**
     * Parameter order differs from field order: checked comes before album, which is last. The
     * default false of AChecked is always replaced here.
     */
    public AudioData(String audioname, String audiopath, String aDuration, String aSize, int aposition, boolean checked, Long album) {
        Audioname = audioname;
        Audiopath = audiopath;
        ADuration = aDuration;
        ASize = aSize;
        Aposition = aposition;
        AChecked = checked;
        album_id = album;
    }

    public boolean isAChecked() {
        return AChecked;
    }

    public void setAChecked(boolean AChecked) {
        this.AChecked = AChecked;
    }

    public String getADuration() {
        return ADuration;
    }

    public void setADuration(String ADuration) {
        this.ADuration = ADuration;
    }

    public String getASize() {
        return ASize;
    }

    public void setASize(String ASize) {
        this.ASize = ASize;
    }

    public int getAposition() {
        return Aposition;
    }

    public void setAposition(int Aposition) {
        this.Aposition = Aposition;
    }


    public String getAudioname() {
        return Audioname;
    }

    public void setAudioname(String audioname) {
        Audioname = audioname;
    }

    public String getAudiopath() {
        return Audiopath;
    }

    public void setAudiopath(String audiopath) {
        Audiopath = audiopath;
    }

    public Long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(Long album_id) {
        this.album_id = album_id;
    }

}
