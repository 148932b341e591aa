package com.synezo.evc.model.lookAndFeel.effects;

/**
 * Abstract class to standardize all visual effects supported by project
 */
public abstract class JPEffect {
    public enum JPEffects {
        DROP_SHADOW,
        INNER_SHADOW,
        BLUR,
        BRIGHTNESS,
        CONTRAST,
        GRAYSCALE,
        HUE,
        INVERT,
        SATURATE,
        SEPIA;

        /**
         * Maps an enum constant name to a new effect. Value effects start at 0 and shadow effects
         * at a default shadow. An unknown name returns null, and a null name throws
         * NullPointerException.
         */
        public static JPEffect getInstance(String name) {
            if (name.equals(BLUR.name())) {
                return new BlurEffect(0);
            } else if (name.equals(BRIGHTNESS.name())) {
                return new BrightnessEffect(0);
            } else if (name.equals(BRIGHTNESS.name())) {
                return new BrightnessEffect(0);
            } else if (name.equals(CONTRAST.name())) {
                return new ContrastEffect(0);
            } else if (name.equals(GRAYSCALE.name())) {
                return new GrayscaleEffect(0);
            } else if (name.equals(HUE.name())) {
                return new HueEffect(0);
            } else if (name.equals(INVERT.name())) {
                return new InvertEffect(0);
            } else if (name.equals(SATURATE.name())) {
                return new SaturateEffect(0);
            } else if (name.equals(SEPIA.name())) {
                return new SepiaEffect(0);
            } else if (name.equals(DROP_SHADOW.name())) {
                return new DropShadowEffect();
            } else if (name.equals(INNER_SHADOW.name())) {
                return new InnerShadowEffect();
            }
            return null;
        }
    }

    /**
     * Returns whether the given effect is equal to this one.
     *
     * @param JPEffect effect to compare with
     * @return true if both effects are equal
     */
    public abstract boolean isEqualTo(JPEffect JPEffect);

    /**
     * Returns a new effect of the same type. Subclasses carry over the value, or the result of
     * shadow.copy().
     */
    public abstract JPEffect copy();

    public abstract JPEffects getType();

    /**
     * Returns the effect an editor opens for this one: a single effect is its own selection.
     */
    public JPEffect getSelectedEffect() {
        return this;
    }
}
