/*
 * Drop shadow effect backed by the BoxShadow that the inherited constructor creates; equality and
 * copying stay within this exact effect type.
 */
package com.synezo.evc.model.lookAndFeel.effects;

import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;

public class DropShadowEffect extends ShadowEffect {


    @Override
    public boolean isEqualTo(JPEffect JPEffect) {
        // Without this check, a shadow effect of another subtype with the same shadow values would
        // compare equal.
        if (JPEffect instanceof DropShadowEffect) {
            return super.isEqualTo(JPEffect);
        }
        return false;
    }

    @Override
    public JPEffect copy() {
        DropShadowEffect ds = new DropShadowEffect();
        BoxShadow otherShadow = shadow.copy();
        ds.setShadow(otherShadow);
        return ds;
    }

    @Override
    public JPEffects getType() {
        return JPEffects.DROP_SHADOW;
    }
}
