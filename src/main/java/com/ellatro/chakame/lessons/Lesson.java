/*
 * Plain data holder for one lesson row: an image name that LessonAdapter looks up as a drawable, a
 * title and a singer, each null until set.
 */
package com.ellatro.chakame.lessons;

public class Lesson {

    private String imageName;
    private String title;
    private String singer;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
