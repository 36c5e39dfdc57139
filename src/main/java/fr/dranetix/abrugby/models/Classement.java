/*
 * Holds one row of a standings table: a team (equipe) in a season (saison) at a given journee,
 * with its position, points and match counts. Every value is stored as given and none is derived
 * from another, so callers are responsible for consistent numbers.
 */
package fr.dranetix.abrugby.models;

public class Classement {
    /**
     * All twelve int fields default to 0 when the no-arg constructor is used.
     */
    private int position,bonus,joues,gagnes,perdus,nuls,pour,contre,diff,journee,evolution,points;
    private String equipe,saison;

    /**
     * The parameter order differs from the field order (equipe second, points third, saison
     * between diff and journee). Swapping two int arguments still compiles, so callers must follow
     * this signature exactly.
     */
    public Classement(int position, String equipe, int points, int joues, int bonus, int gagnes, int perdus,
                      int nuls, int pour, int contre, int diff, String saison, int journee, int evolution) {
        this.position = position;
        this.equipe = equipe;
        this.points = points;
        this.joues = joues;
        this.bonus = bonus;
        this.gagnes = gagnes;
        this.perdus = perdus;
        this.nuls = nuls;
        this.pour = pour;
        this.contre=contre;
        // diff is taken as passed, not computed from pour and contre. For example, pour 20, contre
        // 15 and diff 0 keep diff at 0.
        this.diff = diff;

        this.saison = saison;
        this.journee=journee;
        this.evolution=evolution;
    }

    /**
     * Leaves the strings null and the counters 0 until the setters are used.
     */
    public Classement() {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getEquipe() {
        return equipe;
    }

    public void setEquipe(String equipe) {
        this.equipe = equipe;
    }

    public int getJoues() {
        return joues;
    }

    public void setJoues(int joues) {
        this.joues = joues;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getGagnes() {
        return gagnes;
    }

    public void setGagnes(int gagnes) {
        this.gagnes = gagnes;
    }

    public int getPerdus() {
        return perdus;
    }

    public void setPerdus(int perdus) {
        this.perdus = perdus;
    }

    public int getNuls() {
        return nuls;
    }

    public void setNuls(int nuls) {
        this.nuls = nuls;
    }

    public int getPour() {
        return pour;
    }

    public void setPour(int pour) {
        this.pour = pour;
    }

    public int getContre() {
        return contre;
    }

    public void setContre(int contre) {
        this.contre = contre;
    }

    public int getDiff() {
        return diff;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    public String getSaison() {
        return saison;
    }

    public void setSaison(String saison) {
        this.saison = saison;
    }

    public int getJournee() {
        return journee;
    }

    public void setJournee(int journee) {
        this.journee = journee;
    }

    public int getEvolution() {
        return evolution;
    }

    /**
     * No range is enforced; any int, negative included, is stored.
     */
    public void setEvolution(int evolution) {
        this.evolution = evolution;
    }
}
