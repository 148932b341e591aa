package com.synezo.evc.model.lookAndFeel.effects;

import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;

/**
 * JPEffect backed by a BoxShadow
 */
public abstract class ShadowEffect extends JPEffect {
    //shadow
    protected BoxShadow shadow;

    /**
     * Every shadow effect starts with its own BoxShadow, so shadow is non-null unless setShadow is
     * passed null.
     */
    public ShadowEffect() {
        shadow = new BoxShadow();
    }

    /**
     * @return the shadow of this effect
     */
    public BoxShadow getShadow() {
        return shadow;
    }

    /**
     * @param shadow the new shadow of this effect
     */
    public void setShadow(BoxShadow shadow) {
        this.shadow = shadow;
    }

    @Override
    public boolean isEqualTo(JPEffect JPEffect) {
        // Decides equality by the shadow alone. Subclasses add the type check on top.
        if (JPEffect instanceof ShadowEffect) {
            ShadowEffect aux = (ShadowEffect) JPEffect;
            return shadow.isSameAs(aux.shadow);
        }
        return false;
    }
}
