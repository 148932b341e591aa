/*
 * Look and feel limited to the inherited dimension and positioning styles plus one rotation style.
 * copy rebuilds those three on a new instance, and getStyles returns them in a new list.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Look and feel for elements with rotation position styles only
 *
 */
public class ProtectedRotationLookAndFeel extends ElementLookAndFeel {
    /**
     * Protected, so subclasses can read or replace it directly, bypassing setRotationStyle and its
     * setLookAndFeel call.
     */
    protected RotationStyle rotationStyle = new RotationStyle(this);

    /** {@inheritDoc} */
    @Override
    public ElementLookAndFeel copy() {
        // Copies exactly the three styles that getStyles returns.
        ProtectedRotationLookAndFeel lf = new ProtectedRotationLookAndFeel();

        lf.setDimensionStyle(getDimensionStyle().copy());
        lf.setPositioningStyle(getPositioningStyle().copy());
        lf.setRotationStyle(getRotationStyle().copy());

        return lf;
    }

    /** {@inheritDoc} */
    @Override
    public List<CssStyle> getStyles() {
        List<CssStyle> styles = new LinkedList<CssStyle>();

        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(rotationStyle);

        return styles;
    }

    /**{@inheritDoc} */
    @Override
    public RotationStyle getRotationStyle() {
        return rotationStyle;
    }

    /** {@inheritDoc} */
    @Override
    public void setRotationStyle(RotationStyle rotationStyle) {
        // null is stored as is and left unbound; a non-null style is tied to this instance.
        this.rotationStyle = rotationStyle;

        if (this.rotationStyle != null) {
            this.rotationStyle.setLookAndFeel(this);
        }
    }


}
