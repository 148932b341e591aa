/*
 * Styled label that owns a ThemeEffectMap, created in the constructor before bindParentEffect runs
 * and returned by getEffects.
 */
package com.synezo.pcontrols.plabel;

import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;

public class TintableLabel extends StyledLabel implements ThemedEffectNode {
    private ThemeEffectMap tintHelper;

    public TintableLabel() {

        super();
        initTintHelper();
        bindParentEffect(this, this);
    }

    private void initTintHelper() {
        tintHelper = new ThemeEffectMap();
    }

    @Override
    public ThemeEffectMap getEffects() {
        return tintHelper;
    }
}
