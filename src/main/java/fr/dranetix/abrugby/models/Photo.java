/*
 * Holds one photo: an int id, the big and vignette strings, the int categorie and restant. Values
 * are stored exactly as given through the constructor or the setters.
 */
package fr.dranetix.abrugby.models;

/**
 * Model to represent photos
 *
 */
public class Photo {

    private int idPhoto;
    private String big;
    private String vignette;
    /**
     * An int rather than a Categorie object; nothing here checks that it matches an existing
     * category.
     */
    private int categorie;
    private String restant;

    public int getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(int idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getBig() {
        return big;
    }

    @Override
    public String toString() {
        // Prints all five fields, with the strings wrapped in single quotes.
        return "Photo{" +
                "idPhoto=" + idPhoto +
                ", big='" + big + '\'' +
                ", vignette='" + vignette + '\'' +
                ", categorie=" + categorie +
                ", restant='" + restant + '\'' +
                '}';
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getVignette() {
        return vignette;
    }

    public void setVignette(String vignette) {
        this.vignette = vignette;
    }

    public int getCategorie() {
        return categorie;
    }

    public void setCategorie(int categorie) {
        this.categorie = categorie;
    }

    public String getRestant() {
        return restant;
    }

    public void setRestant(String restant) {
        this.restant = restant;
    }

    /**
     * Parameters are stored in the order id, big, vignette, categorie, restant; big and vignette
     * are both Strings, so swapping them still compiles.
     */
    public Photo(int idPhoto, String big, String vignette, int categorie, String restant) {
        this.idPhoto = idPhoto;
        this.big = big;
        this.vignette = vignette;
        this.categorie = categorie;
        this.restant = restant;
    }


    /**
     * Leaves both ints at 0 and the three strings null.
     */
    public Photo() {

    }
}
