/*
 * Turns milliseconds into hours:minutes:seconds, leaving out a zero hour and padding only seconds,
 * so 3725000 gives 1:2:05.
 */
package com.ellatro.chakame.utils;

public class DurationFormatter {

    public String format(long millis) {
        int hour = (int) (millis / 3600000);
        int minutes = (int) (millis % 3600000) / 60000;
        int seconds = (int) (millis % (1000*60)) / 1000;

        String sH = hour > 0? hour +":" : "";

        String sS = (seconds < 10 ? "0" +seconds: "" + seconds);

        return sH + minutes + ":" + sS;
    }
}
