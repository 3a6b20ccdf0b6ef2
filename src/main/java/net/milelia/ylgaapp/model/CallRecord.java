/*
 * Holds one recorded call as a serializable bean: contact name and number, file path and name,
 * size, duration, timestamps, and integer codes for direction, type, status and importance. Every
 * field is set and read through plain accessors with no checks. Equality and hashing both rest on
 * the path alone, so two records for the same file count as one in sets and maps even when every
 * other field differs.
 */
package net.milelia.ylgaapp.model;

import android.util.Log;

import java.io.Serializable;

public class CallRecord implements Serializable {
    private long id;
    private long duration;
    private long fileSize;
    /**
     * RecordFiles fills this with System.currentTimeMillis(), so it is epoch milliseconds there.
     */
    private long time;
    private int status;
    private String durationText;
    private String name;
    private String number;
    private String path;
    private String avatar;
    private int important;
    private int type;
    /**
     * RecordFiles stores 0 for an incoming call and 1 for an outgoing one.
     */
    private int direction;
    /**
     * RecordFiles writes this as "dd MM yyyy", the same pattern CallUtils.formatDate expects as
     * input.
     */
    private String date;
    private String fileName;
    private String timeText;


    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getImportant() {
        return important;
    }

    public int getDirection() {
        return direction;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public String getDurationText() {
        return durationText;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object obj) {
        Log.d("equals","call");
        // Only another object of exactly this class with an equal path matches, so a subclass
        // instance never does. A null path on this record throws NullPointerException, while a
        // null path on obj alone gives false.
        return obj != null && obj.getClass() == CallRecord.class && getPath().equals(((CallRecord) obj).getPath());
    }

    /**
     * Follows equals: records with the same path hash alike.
     */
    @Override
    public int hashCode() {
        // As in equals, a null path throws NullPointerException here.
        return getPath().hashCode();
    }
}
