/*
 * Default look-and-feel for scenario elements: a full style set sized 100 by 100, with an enabled
 * border that inherits and cannot be overridden, and an unpinned position. copy builds a new
 * default instance and replaces its styles with copies of this one's.
 */
package com.synezo.evc.model.lookAndFeel.scenario;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;

public class DefaultScenario extends FullStyleLookAndFeel {

    public DefaultScenario(){
        // resetDefaults touches only the pin, inherit and overridable flags, so calling it later
        // does not reset the size or border enablement set below.
        resetDefaults();
        this.dimensionStyle.setSize(new Size(100,100));
        getBorderStyle().setEnabled(true);
    }

    public void resetDefaults(){
        this.positioningStyle.setPinned(false);
        getBorderStyle().setInherited(true);
        getBorderStyle().setOverridable(false);
    }

    @Override
    public ElementLookAndFeel copy(){
        DefaultScenario defaultScenario = new DefaultScenario();
        // Border and margin go through copyFor so the copies belong to the new instance; the other
        // styles use plain copy.
        defaultScenario.setBorderStyle(this.getBorderStyle().copyFor(defaultScenario));
        defaultScenario.setMarginStyle(this.getMarginStyle().copyFor(defaultScenario));
        defaultScenario.setDimensionStyle(this.getDimensionStyle().copy());
        defaultScenario.setPositioningStyle(this.getPositioningStyle().copy());
        defaultScenario.setTransparencyStyle(this.getTransparencyStyle().copy());
        defaultScenario.setRotationStyle(this.getRotationStyle().copy());
        defaultScenario.setSvgBackgroundStyle(this.getSvgBackgroundStyle().copy());
        defaultScenario.setBlendingStyle(this.getBlendingStyle().copy());
        defaultScenario.setEffectStyle(this.getEffectStyle().copy());

        return defaultScenario;
    }
}
