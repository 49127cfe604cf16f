/*
 * Holds one song's data as plain fields, with getters and setters that do no checking. SongAdapter
 * compares location with the strings internal and external, looks image up as a drawable name,
 * parses color with Color.parseColor and builds the mp3 path under the chakame folder from
 * fileName.
 */
package com.ellatro.chakame.model;

public class SongInfo {

    /**
     * Fields are package-private, so classes in this package can also read and write them without
     * the accessors.
     */
    String cname ;
    String link ;
    String location ;
    String favorite ;
    String fileName ;
    String artist;
    String image;
    String color;
    /**
     * The adapter copies this into currentId on each bind.
     */
    int position ;

    public String getFavorite() {
        return favorite;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setArtist(String artist) {
        this.artist = artist;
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

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCname() {
        return cname;
    }

    public String getArtist() {
        return artist;
    }

    public String getLocation() {
        return location;
    }
}
