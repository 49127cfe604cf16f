/*
 * Plain data holder for one quiz row, filled through its setters. QuestionAdapter reads it, using
 * songName to find the audio and the two times to cut the clip.
 */
package com.ellatro.chakame.questions;

/**
 * One quiz row of a lesson: the question, its answer and the part of the song (startQueiz to
 * endQueiz, in milliseconds) that holds the answer.
 */
public class QuestionItem {

    private String answer;
    private String question;
    private String songName;
    /**
     * QuestionAdapter seeks to startQueiz and waits endQueiz minus startQueiz milliseconds before
     * it stops the clip.
     */
    private int startQueiz;
    private int endQueiz;
    private int id;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getStartQueiz() {
        return startQueiz;
    }

    public void setStartQueiz(int startQueiz) {
        this.startQueiz = startQueiz;
    }

    public int getEndQueiz() {
        return endQueiz;
    }

    public void setEndQueiz(int endQueiz) {
        this.endQueiz = endQueiz;
    }

    public void setId(int id) {
        this.id = id;
    }
}
