/*
 * A minimal look-and-feel that holds only the inherited dimension and positioning styles. copy()
 * duplicates both, and getStyles() lists them in that order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class BasicStyleSet extends ElementLookAndFeel {

    @Override
    public ElementLookAndFeel copy() {
        BasicStyleSet styleSet = new BasicStyleSet();

        styleSet.setDimensionStyle(getDimensionStyle().copy());
        styleSet.setPositioningStyle(getPositioningStyle().copy());

        // Only the new set's positioning style is switched off here.
        styleSet.getPositioningStyle().setEnabled(false);

        return styleSet;
    }

    @Override
    public List<CssStyle> getStyles() {
        List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        return styles;
    }

}
