/*
 * Look-and-feel for text blocks in a scenario: black 9-point word-wrapped text with line spacing
 * 1, an enabled border, an inherited background and an auto-fitting size. resetDefaults then stops
 * the border from inheriting or being overridden and unpins the element. copy rebuilds a default
 * instance and installs copies of each style.
 */
package com.synezo.evc.model.lookAndFeel.scenario;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;

public class TextScenario extends PlainBorderedTextLookAndFeel {

    public TextScenario() {
        // A new FontStyle owned by this object replaces the current one before its size is set.
        this.font = new FontStyle(this);
        /* font defaults */
        this.font.setFontSize(9.0f);
        this.text.setLineSpacing(1);
        this.text.setColor(new EVCColor(0, 0, 0)); //BLACK
        this.text.setWordWrap(true);
        this.border.setEnabled(true);
        this.background.setInherited(true);
        this.dimensionStyle.setAutoFit(true);

        // Called last, so these flags hold after the defaults above.
        resetDefaults();
    }

    public void resetDefaults(){
        this.border.setInherited(false);
        this.border.setOverridable(false);
        this.positioningStyle.setPinned(false);
    }

    @Override
    public ElementLookAndFeel copy() {
        TextScenario textScenario = new TextScenario();
        textScenario.setBackgroundStyle(this.getBackgroundStyle().copy() );
        // Border, margin and padding are copied for the new owner through copyFor; the other
        // styles are plain copies.
        textScenario.setBorderStyle(this.getBorderStyle().copyFor(textScenario));
        textScenario.setMarginStyle(this.getMarginStyle().copyFor(textScenario));
        textScenario.setDimensionStyle(this.getDimensionStyle().copy());
        textScenario.setPositioningStyle(this.getPositioningStyle().copy());
        textScenario.setTransparencyStyle(this.getTransparencyStyle().copy());
        textScenario.setTextStyle(this.getTextStyle().copy());
        textScenario.setFontStyle(this.getFontStyle().copy());
        textScenario.setPaddingStyle(this.getPaddingStyle().copyFor(textScenario));
        textScenario.setRotationStyle(this.getRotationStyle().copy());
        textScenario.setEffectStyle(this.getEffectStyle().copy());

        return textScenario;
    }
}
