/*
 * Plain data holder for one advertisement: an id, an image URL, a destination URL and a delay. It
 * is filled either by the full constructor or by the no-arg constructor followed by setters, and
 * no value is checked.
 */
package fr.dranetix.abrugby.models;

/**
 * Model to represent an advertisement for our Application
 */
public class Advertisement {

    private int idAd;
    private String urlImg;
    private String urlDestination;
    /**
     * Only stored and returned here; no unit or range is enforced.
     */
    private int delay;

    public Advertisement(int idAd, String urlImg, String urlDestination, int delay) {
        this.idAd = idAd;
        this.urlImg = urlImg;
        this.urlDestination = urlDestination;
        this.delay = delay;
    }
    /**
     * Strings stay null and ints stay 0 until the setters are called.
     */
    public Advertisement() {}

    public int getIdAd() {
        return idAd;
    }

    public void setIdAd(int idAd) {
        this.idAd = idAd;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public void setUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null shows as 'null'.
        return "Advertisement{" +
                "idAd=" + idAd +
                ", urlImg='" + urlImg + '\'' +
                ", urlDestination='" + urlDestination + '\'' +
                ", delay=" + delay +
                '}';
    }
}
