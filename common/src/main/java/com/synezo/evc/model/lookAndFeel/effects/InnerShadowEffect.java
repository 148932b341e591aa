/*
 * Inner shadow effect backed by a BoxShadow that starts visible; equality only holds between inner
 * shadows whose shadows match.
 */
package com.synezo.evc.model.lookAndFeel.effects;

import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;

public class InnerShadowEffect extends ShadowEffect {

    public InnerShadowEffect() {
        super();
        getShadow().setVisible(true);
    }

    @Override
    public boolean isEqualTo(JPEffect JPEffect) {
        if (JPEffect instanceof InnerShadowEffect) {
            return super.isEqualTo(JPEffect);
        }
        return false;
    }

    @Override
    public JPEffect copy() {
        // The constructor's visible flag lands on a fresh shadow, which the copied shadow then
        // replaces.
        InnerShadowEffect ds = new InnerShadowEffect();
        BoxShadow otherShadow = shadow.copy();
        ds.setShadow(otherShadow);
        return ds;
    }

    @Override
    public JPEffects getType() {
        return JPEffects.INNER_SHADOW;
    }
}
