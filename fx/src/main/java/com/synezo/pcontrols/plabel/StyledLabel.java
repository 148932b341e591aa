/*
 * Label that adds the PLabel style class and can force a font smoothing type onto its Text
 * children. The type is applied after every layout pass, so a change only needs a new layout. That
 * layout is requested at once if a skin exists, or else when the default skin is created.
 */
package com.synezo.pcontrols.plabel;

import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.control.skin.LabelSkin;
import javafx.scene.text.FontSmoothingType;

public class StyledLabel extends Label {
    private static final String ID = "PLabel";

    private FontSmoothingType fontSmoothing;

    public StyledLabel() {
        super();
        this.getStyleClass().add(ID);
    }

    public void addStyleVariant(String variantId) {
        getStyleClass().add(variantId.toLowerCase());
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        LabelSkin skin = (LabelSkin) super.createDefaultSkin();
        if (fontSmoothing != null) {
            requestLayout();
        }
        return skin;
    }

    public void setFontSmoothing(FontSmoothingType fontSmoothing) {
        this.fontSmoothing = fontSmoothing;
        if (getSkin() != null) {
            requestLayout();
        }
    }

    /**
     * The skin's text node takes the smoothing type each time the label is laid out.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (fontSmoothing != null) {
            // Only direct Text children are changed; nodes nested deeper keep their own smoothing.
            for (javafx.scene.Node child : getChildrenUnmodifiable()) {
                if (child instanceof javafx.scene.text.Text) {
                    ((javafx.scene.text.Text) child).setFontSmoothingType(fontSmoothing);
                }
            }
        }
    }
}
