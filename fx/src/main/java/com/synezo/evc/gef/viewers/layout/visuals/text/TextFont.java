package com.synezo.evc.gef.viewers.layout.visuals.text;

/**
 * The font a text is drawn with: its family, the name of its face and its size in points.
 */
public class TextFont {

    private final String family;
    private final String name;
    private final float size;

    public TextFont(String family, String name, float size) {
        this.family = family;
        this.name = name;
        this.size = size;
    }

    public String getFamily() {
        return family;
    }

    public String getName() {
        return name;
    }

    public float getSize() {
        return size;
    }
}
