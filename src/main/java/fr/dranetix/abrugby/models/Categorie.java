/*
 * Data holder for a photo category: an int id, titre, vignette, a Date and restant. Values are
 * stored exactly as passed, through the constructor or the setters.
 */
package fr.dranetix.abrugby.models;

import java.util.Date;

/**
 * Model to represent category of photos
 */
public class Categorie {

    private int idCategorie;
    private String titre;
    private String vignette;
    /**
     * Kept by reference with no copy, so changing the Date returned by getDate also changes this
     * instance.
     */
    private Date date;
    private String restant;

    /**
     * Leaves the id at 0 and every object field null.
     */
    public Categorie() {}

    public Categorie(int idCategorie, String titre, String vignette, Date date, String restant) {
        this.idCategorie = idCategorie;
        this.titre = titre;
        this.vignette = vignette;
        this.date = date;
        this.restant = restant;
    }

    @Override
    public String toString() {
        // The date is printed through Date's own toString, in the default time zone and format.
        return "Categorie{" +
                "idCategorie=" + idCategorie +
                ", titre='" + titre + '\'' +
                ", vignette='" + vignette + '\'' +
                ", date=" + date +
                ", restant='" + restant + '\'' +
                '}';
    }

    public int getIdCategorie() {
        return idCategorie;
    }

    public void setIdCategorie(int idCategorie) {
        this.idCategorie = idCategorie;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getVignette() {
        return vignette;
    }

    public void setVignette(String vignette) {
        this.vignette = vignette;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getRestant() {
        return restant;
    }

    public void setRestant(String restant) {
        this.restant = restant;
    }
}
