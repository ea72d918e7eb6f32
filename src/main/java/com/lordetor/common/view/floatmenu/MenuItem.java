package com.lordetor.common.view.floatmenu;

/**
 * One entry of a FloatMenu: an id the listener switches on, its text, and an optional text colour.
 */
public class MenuItem {
    private long id;
    private String item;
    private int textColor;

    public MenuItem setId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }

    public MenuItem setItem(String item) {
        this.item = item;
        return this;
    }

    public String getItem() {
        return item;
    }

    /**
     * A colour value (not a resource id); 0 keeps the menu's text colour.
     */
    public MenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }
}
