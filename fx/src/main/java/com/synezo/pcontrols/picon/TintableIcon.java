package com.synezo.pcontrols.picon;

import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;

/**
 * This icon will have an effect map stored in it that can have it's effects tinted instead of replaced in this node.
 */
public class TintableIcon extends Icon implements ThemedEffectNode {
    /**
     * getEffects returns this same public map instance.
     */
    public ThemeEffectMap tintHelper = new ThemeEffectMap();

    private static final String ID = "PTintableIcon"; //$NON-NLS-1$

    public TintableIcon() {
        super();

        getStyleClass().add(ID);
        // Field initializers have already run, so the map exists when the effect is bound.
        bindParentEffect(this, this);
    }

    @Override
    public ThemeEffectMap getEffects() {
        return tintHelper;
    }
}
