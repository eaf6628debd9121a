/*
 * Plain holder for one stored push message, filled through setters and read through getters with
 * no checks, so any field may be null until it is set. The id is the value
 * GcmMessageDataSource.deletemsg takes to remove a single message, and the time is kept as text.
 */
package com.cyretra.ajrecharge.model;

/**
 * One stored push message: its row id, the time it was received, its text, title and sender.
 */
public class GcmMessage {
    private int id;
    private String dateTime;
    private String message;
    private String title;
    private String sender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
