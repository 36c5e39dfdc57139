/*
 * Holds one news item: id, titre, texte, intro, date, a photo flag and restant, plus an isExpand
 * flag that the constructor never sets. urlPhoto is not set by the constructor either. setUrlPhoto
 * builds it from a photo id and Config.SITE_BASE_URL, so getUrlPhoto returns null until that call.
 */
package fr.dranetix.abrugby.models;

import fr.dranetix.abrugby.utils.Config;

import java.util.Date;

/**
*
* Model to represent news
*
*/
public class News {
    /**
     * false by default; set only through setExpand and left out of toString.
     */
    private boolean isExpand;
    private int idNews;
    private String titre;
    private String texte;
    private String intro;
    private Date date;
    /**
     * Independent of urlPhoto: setting one never changes the other.
     */
    private Boolean hasPhoto;
    private String urlPhoto;
    private String restant;

    public News(int idNews,  String titre, String texte, String intro, Date date, Boolean hasPhoto, String restant) {
        this.idNews = idNews;
        this.titre = titre;
        this.texte = texte;
        this.intro = intro;
        this.hasPhoto = hasPhoto;
        this.date = date;
        this.restant = restant;
    }

    public News() {
    }

    public int getIdNews() {
        return idNews;
    }

    public void setIdNews(int idNews) {
        this.idNews = idNews;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public String getIntro() {
        return intro;
    }

    @Override
    public String toString() {
        // isExpand and urlPhoto are not printed.
        return "News{" +
                "idNews=" + idNews +
                ", titre='" + titre + '\'' +
                ", texte='" + texte + '\'' +
                ", intro='" + intro + '\'' +
                ", date=" + date +
                ", hasPhoto=" + hasPhoto +
                ", restant='" + restant + '\'' +
                '}';
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(Boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    /**
     * Example: id 42 gives SITE_BASE_URL + "images/actus/42_big.jpg". The base is joined with no
     * separator, so the result is only a valid path if the base ends with "/".
     */
    public void setUrlPhoto(int idPhoto) {
        this.urlPhoto = Config.SITE_BASE_URL+"images/actus/"+String.valueOf(idPhoto)+"_big.jpg";
    }

    public String getRestant() {
        return restant;
    }

    public void setRestant(String restant) {
        this.restant = restant;
    }
}
