/*
 * Holds the text summary of one saved session for a history list row; it is filled through setters
 * and read through getters and does no parsing or formatting of its own.
 */
package uk.co.galvator.timer.split.model;

/**
 * The summary of one saved session file that the history list shows.
 */
public class HistoryFile {
    String fileName;
    /**
     * Starts empty rather than null, so a session saved without a title still gives text.
     */
    String title = "";
    String date;
    /**
     * Boxed, so it stays null until a numeric date is set, unlike the text form held in date.
     */
    Long dateLong;
    String elapsedTime;
    /**
     * The lap count is kept as text and reads "0" until a session sets it.
     */
    String lapsNum = "0";
    String fastest;
    String average;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getDateLong() {
        return dateLong;
    }

    public void setDateLong(Long dateLong) {
        this.dateLong = dateLong;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getLapsNum() {
        return lapsNum;
    }

    public void setLapsNum(String lapsNum) {
        this.lapsNum = lapsNum;
    }

    public String getFastest() {
        return fastest;
    }

    public void setFastest(String fastest) {
        this.fastest = fastest;
    }

    public void setAverage(String average) {
        this.average = average;
    }
}
