/*
 * Plain data holder for one word row, set through its setters and read by WordAdapter when it
 * binds a row.
 */
package com.ellatro.chakame.words;

/**
 * One word of a lesson with its translation.
 */
public class WordItem {

    private String word;
    private String wordTranslate;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordTranslate() {
        return wordTranslate;
    }

    public void setWordTranslate(String wordTranslate) {
        this.wordTranslate = wordTranslate;
    }
}
