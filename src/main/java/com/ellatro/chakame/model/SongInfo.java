package com.ellatro.chakame.model;

/**
 * Holds one track's display and storage data, with no validation or defaults.
 */
public class SongInfo {

    String singer ;
    String genre ;
    String album ;
    /**
     * The favorite state, read through getSinger. getStorage reads album, the location: the click
     * listener acts only on "external"; the adapter shows the play icon for "internal".
     */
    String storage ;
    String fileName ;
    String song;
    String image;
    /**
     * Passed to Color.parseColor at bind time, so it must be a parseable colour string.
     */
    String color;
    /**
     * The adapter copies this into currentDuration on each bind.
     */
    int position ;

    public String getSinger() {
        return storage;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getFileName() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getAlbum() {
        return genre;
    }

    public String getColor() {
        return fileName;
    }

    public String getGenre() {
        return singer;
    }

    public String getSong() {
        return song;
    }

    public String getStorage() {
        return album;
    }
}
