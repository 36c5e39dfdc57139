/*
 * Holds a match followed live: the ids and names of the home and visitor teams, the score as text,
 * and a list of LiveComment entries. The list is kept by reference, so adding to the list the
 * caller passed in also changes what getLiveComments returns.
 */
package fr.dranetix.abrugby.models;

import java.util.ArrayList;

/**
 * Model to represent a live match
 *
 */
public class LiveMatch {

    private int idHomeTeam;
    private int idVisitorTeam;
    private String nameHomeTeam;
    private String nameVisitorTeam;
    /**
     * Kept as free text; nothing here parses or checks it.
     */
    private String score;

    /**
     * The same ArrayList object the caller supplied, not a copy.
     */
    private ArrayList<LiveComment> liveComments;

    public LiveMatch(int idHomeTeam, int idVisitorTeam, String nameHomeTeam, String nameVisitorTeam,String score,ArrayList<LiveComment> liveComments) {
        this.idHomeTeam = idHomeTeam;
        this.idVisitorTeam = idVisitorTeam;
        this.nameHomeTeam = nameHomeTeam;
        this.nameVisitorTeam = nameVisitorTeam;
        this.score = score;

        // Stored by reference; a null argument is accepted and returned later as null.
        this.liveComments = liveComments;
    }

    /**
     * liveComments stays null here, so getLiveComments returns null until setLiveComments is
     * called.
     */
    public LiveMatch() {}

    public ArrayList<LiveComment> getLiveComments() {
        return liveComments;
    }

    /**
     * Replaces the reference outright; earlier comments are not merged with the new list.
     */
    public void setLiveComments(ArrayList<LiveComment> liveComments) {
        this.liveComments = liveComments;
    }

    public int getIdHomeTeam() {
        return idHomeTeam;
    }

    public void setIdHomeTeam(int idHomeTeam) {
        this.idHomeTeam = idHomeTeam;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNameVisitorTeam() {
        return nameVisitorTeam;
    }

    public void setNameVisitorTeam(String nameVisitorTeam) {
        this.nameVisitorTeam = nameVisitorTeam;
    }


    public String getNameHomeTeam() {
        return nameHomeTeam;
    }

    public void setNameHomeTeam(String nameHomeTeam) {
        this.nameHomeTeam = nameHomeTeam;
    }

    public int getIdVisitorTeam() {
        return idVisitorTeam;
    }

    public void setIdVisitorTeam(int idVisitorTeam) {
        this.idVisitorTeam = idVisitorTeam;
    }

    @Override
    public String toString() {
        // liveComments is left out, so logged output shows neither the number nor the content of
        // the comments.
        return "LiveMatch{" +
                "idHomeTeam=" + idHomeTeam +
                ", idVisitorTeam=" + idVisitorTeam +
                ", nameHomeTeam='" + nameHomeTeam + '\'' +
                ", nameVisitorTeam='" + nameVisitorTeam + '\'' +
                ", score='" + score + '\'' +

                '}';
    }

}
