/*
 * Label styled as a link: the linkType property keeps one LinkType name among its style classes,
 * addLinkStyle and setInverse add more classes, and it owns a ThemeEffectMap while reporting its
 * effect as disabled.
 */
package com.synezo.pcontrols.plink;

import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;

/**
 *
 * A label which is styled like a link.
 *
 */
public class LinkLabel extends Label implements ThemedEffectNode {
    public static final String ID = "PLink"; //$NON-NLS-1$
    private SimpleObjectProperty<LinkType> linkType = new SimpleObjectProperty<LinkType>();
    private ThemeEffectMap tintHelper;
    /** Extra space between the letters of the link's text, in pixels. */
    private double letterSpacing;

    public LinkLabel() {
        super();

        // Every LinkType name is removed before the new one is added, so switching from UNDERLINE
        // to TRANSPARENT leaves only TRANSPARENT; a null type throws NullPointerException at
        // nv.name().
        linkType.addListener((ob, ov, nv) -> {
            for (LinkType type : LinkType.values()) {
                getStyleClass().remove(type.name());
            }
            getStyleClass().add(nv.name());
        });

        // Set after the listener is attached, so the default UNDERLINE class is added through it.
        linkType.set(LinkType.UNDERLINE);
        initTintHelper();
        bindParentEffect(this, this);
    }

    private void initTintHelper() {
        tintHelper = new ThemeEffectMap();
    }

    public void addLinkStyle(String styleId, ContentDisplay graphicAlignment) {
        // Classes build up over repeated calls; only LEFT and RIGHT add a graphic position class,
        // and every other ContentDisplay adds none.
        getStyleClass().add(styleId.toLowerCase());

        // Add the graphic position to style class
        switch (graphicAlignment) {
        case LEFT:
            getStyleClass().add("image-left-button"); //$NON-NLS-1$
            break;
        case RIGHT:
            getStyleClass().add("image-right-button"); //$NON-NLS-1$
            break;
        default:
            break;
        }
    }

    public void setInverse(boolean inverse) {
        // Removing first keeps at most one inverse class, however often this is called.
        getStyleClass().remove("inverse");
        if (inverse)
            getStyleClass().add("inverse");
    }

    public void setLetterSpacing(double letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public double getLetterSpacing() {
        return letterSpacing;
    }

    public void setLinkType(LinkType type) {
        this.linkType.set(type);
    }

    @Override
    public boolean isEffectEnabled() {
        return false;
    }

    @Override
    public ThemeEffectMap getEffects() {
        return this.tintHelper;
    }

    public enum LinkType {
        UNDERLINE,
        TRANSPARENT;
    }
}
