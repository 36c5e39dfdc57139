/*
 * Holds one match from the calendar: ids, opponent name, results as text, a condensed date string,
 * a French month name, home flag, season, TV, place and competition. Neither constructor sets year
 * or dateMatch. setDateMatch fills both, and it must run after saison, dateCondensedString and
 * month are set, because it reads all three. It turns them into a Date through
 * Converter.stringToDate with the pattern "d M yyyy".
 */
package fr.dranetix.abrugby.models;

import fr.dranetix.abrugby.utils.Converter;

import java.util.Date;

/**
 *
 * Model to represent matches
 */
public class Match {

    /**
     * Null until setDateMatch runs.
     */
    private Date dateMatch;
    /**
     * Filled by setDateMatch, or set directly through setYear.
     */
    private String year;
    private int idMatch;
    private int idEquipe;
    private String nomEquipe;
    private String resultEquipe;
    private String resultAB;
    /**
     * setDateMatch uses only the second space-separated token as the day. For example, "Sam 12"
     * gives day "12".
     */
    private String dateCondensedString;
    private String month; //name of the month, e.g. Mars
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean domicile;
    private String saison;
    private String tv;
    private String lieu; //adresse du match
    private String competition; //TOP 14 par exemple
    private String restant;

    /**
     * dateMatch and year are not set here; call setDateMatch afterwards to fill them.
     */
    public Match(int idMatch, int idEquipe, String nomEquipe, String resultEquipe, String resultAB, String dateCondensedString, String month,
                 Boolean domicile, String saison, String tv, String lieu, String competition, String restant) {
        this.idMatch= idMatch;
        this.idEquipe=idEquipe;
        this.nomEquipe=nomEquipe;
        this.resultEquipe=resultEquipe;
        this.resultAB=resultAB;
        this.dateCondensedString=dateCondensedString;
        this.month =month;
        this.domicile= domicile;
        this.saison=saison;
        this.tv=tv;
        this.lieu=lieu;
        this.competition=competition;
        this.restant=restant;
    }

    public Match() {
        super();
    }

    /**
     *
     * @return the year of the match => for saison =2012-2013 and month=Mars, year will be 2013
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getIdMatch() {
        return idMatch;
    }

    public void setIdMatch(int idMatch) {
        this.idMatch = idMatch;
    }

    /**
     * Splits saison on "-", takes the day from dateCondensedString, matches the month name
     * case-insensitively to 1..12, picks the calendar year of the season, then builds and parses
     * the date.
     */
    public void setDateMatch() {
        // Stays 0 when month matches none of the twelve names. The comparison ignores case but not
        // accents, so "Février" does not match "Fevrier". A 0 then selects the second season year
        // and goes into the date string as month 0.
        int numberMonth =0;
        // A saison without "-" gives a one-element array, so yearArray[1] throws
        // ArrayIndexOutOfBoundsException for months below 7.
        String[] yearArray = saison.split("-");
        // Throws ArrayIndexOutOfBoundsException if dateCondensedString has no space, and
        // NullPointerException if it or month is null.
        String dayStr = dateCondensedString.split(" ")[1];
        if (month.equalsIgnoreCase("Janvier")) {
            numberMonth=1;
        } else if (month.equalsIgnoreCase("Fevrier")) {
            numberMonth=2;
        } else if (month.equalsIgnoreCase("Mars")) {
            numberMonth=3;
        } else if (month.equalsIgnoreCase("Avril")) {
            numberMonth=4;
        } else if (month.equalsIgnoreCase("Mai")) {
            numberMonth=5;
        } else if (month.equalsIgnoreCase("Juin")) {
            numberMonth =6;
        } else if (month.equalsIgnoreCase("Juillet")) {
            numberMonth=7;
        } else if (month.equalsIgnoreCase("Août")) {
            numberMonth=8;
        } else if (month.equalsIgnoreCase("Septembre")) {
            numberMonth=9;
        } else if (month.equalsIgnoreCase("Octobre")) {
            numberMonth=10;
        } else if (month.equalsIgnoreCase("Novembre")) {
            numberMonth=11;
        } else if (month.equalsIgnoreCase("Decembre")) {
            numberMonth=12;
        }
        String year;
        // A season spans two calendar years: months 1 to 6 take the later year and 7 to 12 the
        // earlier one. For saison "2012-2013", Mars (3) gives "2013" and Septembre (9) gives
        // "2012".
        if (numberMonth < 7) {
            year = yearArray[1];
        } else {
            year = yearArray[0];
        }
        // year is set before parsing, so it is filled even if the parsing step fails to give a
        // Date.
        setYear(year);
        // Example: day "12", month 3 and year "2013" give "12 3 2013". Day and month are not
        // zero-padded, which fits the single-letter d and M fields of the pattern.
        dateMatch = Converter.stringToDate(dayStr+" "+numberMonth+" "+year, "d M yyyy");
    }


    /**
     * Changing month, saison or dateCondensedString later does not refresh this value;
     * setDateMatch has to be called again.
     */
    public Date getDateMatch() {
        return dateMatch;
    }

    public int getIdEquipe() {
        return idEquipe;
    }

    public void setIdEquipe(int idEquipe) {
        this.idEquipe = idEquipe;
    }

    public String getNomEquipe() {
        return nomEquipe;
    }

    public void setNomEquipe(String nomEquipe) {
        this.nomEquipe = nomEquipe;
    }

    public String getResultEquipe() {
        return resultEquipe;
    }

    public void setResultEquipe(String resultEquipe) {
        this.resultEquipe = resultEquipe;
    }

    public String getResultAB() {
        return resultAB;
    }

    public void setResultAB(String resultAB) {
        this.resultAB = resultAB;
    }

    public String getDateCondensedString() {
        return dateCondensedString;
    }

    public void setDateCondensedString(String dateCondensedString) {
        this.dateCondensedString = dateCondensedString;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Boolean getDomicile() {
        return domicile;
    }

    public void setDomicile(Boolean domicile) {
        this.domicile = domicile;
    }

    public String getSaison() {
        return saison;
    }

    public void setSaison(String saison) {
        this.saison = saison;
    }

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public String getLieu() {
        return lieu;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    public String getCompetition() {
        return competition;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public String getRestant() {
        return restant;
    }

    public void setRestant(String restant) {
        this.restant = restant;
    }

    @Override
    public String toString() {
        // dateMatch and year are left out of the output.
        return "Match{" +
                "idMatch=" + idMatch +
                ", idEquipe=" + idEquipe +
                ", nomEquipe='" + nomEquipe + '\'' +
                ", resultEquipe='" + resultEquipe + '\'' +
                ", resultAB='" + resultAB + '\'' +
                ", dateCondensedString=" + dateCondensedString +
                ", month='" + month + '\'' +
                ", domicile=" + domicile +
                ", saison='" + saison + '\'' +
                ", tv='" + tv + '\'' +
                ", lieu='" + lieu + '\'' +
                ", competition='" + competition + '\'' +
                ", restant='" + restant + '\'' +
                '}';
    }
}
