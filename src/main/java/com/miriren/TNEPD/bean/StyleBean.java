package com.miriren.TNEPD.bean;

/**
 * One palette in the style list: its name and whether it is the one in use.
 */
public class StyleBean {
    private final String name;
    private boolean selected;

    public StyleBean(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The adapter sets this on every row at each tap, so only one stays true.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
