/*
 * Immutable item of the left menu: id, title, icon and a section flag, all set once in the
 * constructor and read through public final fields or getters.
 */
package fr.dranetix.abrugby.models;

/**
* Model to represent item LeftMenu
*/
public class MenuEntry {
    public final int id;
    public final String title;
    public final int icon;
    /**
     * Boxed from the constructor's primitive boolean and final, so it can never be null when
     * isSection() unboxes it.
     */
    public final Boolean isSection;

    public MenuEntry(int id, String title, int icon, boolean isSection) {
        this.id=id;
        this.title = title;
        this.icon = icon;
        this.isSection=isSection;
    }

    public boolean isSection() {
        return isSection;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }
}
