package fr.dranetix.abrugby.models;

/**
 * Model to represent one comment of a live match
 */
public class LiveComment {

    private String minute;
    private String comment;

    public LiveComment(String minute, String comment) {
        this.minute = minute;
        this.comment = comment;
    }

    public String getMinute() {
        return minute;
    }

    public String getComment() {
        return comment;
    }
}
