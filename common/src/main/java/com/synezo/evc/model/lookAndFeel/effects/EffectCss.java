package com.synezo.evc.model.lookAndFeel.effects;

import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.ShadowOffset;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.List;

/**
 * Converts effects to CSS values.
 */
public class EffectCss {
    /**
     * Builds the CSS filter functions of all effects of the style except inner shadows.
     *
     * @param EffectStyle  style holding the effects
     * @param projectModel project used to resolve shadow angles
     * @return the space separated CSS filter functions
     */
    public static String toCss(EffectStyle EffectStyle, EVCProjectModel projectModel) {
        // Each filter is prefixed with a space, so a non-empty result starts with one and a style
        // with no effects gives "".
        String css = "";
        for (JPEffect e : EffectStyle.getEffects()) {
            // Inner shadows are skipped because a CSS drop-shadow() filter cannot be inset.
            // toInnerShadowCss emits them separately.
            if (e.getType() != JPEffect.JPEffects.INNER_SHADOW) {
                css = css.concat(" " + toCssFilter(e, projectModel));
            }
        }
        return css;
    }

    /**
     * Builds the CSS value of a single effect.
     *
     * @param e            effect to convert
     * @param projectModel project used to resolve shadow angles
     * @return the CSS value, or an empty string for unknown effects
     */
    public static String toCssFilter(JPEffect e, EVCProjectModel projectModel) {
        // Each cast relies on getType matching the class, or ClassCastException is thrown. A null
        // effect throws NullPointerException.
        switch (e.getType()) {
            case DROP_SHADOW:
            case INNER_SHADOW:
                BoxShadow boxShadow = ((ShadowEffect) e).getShadow();
                // Offsets come from the shadow distance and the angle that getAngleFor resolves
                // against the project.
                ShadowOffset offset = new ShadowOffset(boxShadow.getDistance(), boxShadow.getAngleFor(projectModel));
                if (e.getType() == JPEffect.JPEffects.DROP_SHADOW) {
                    return "drop-shadow(" + offset.getOffsetX() + "px " + offset.getOffsetY() + "px " +
                            boxShadow.getBlur()
                            + "px " + StyleProperties.colorToCss(boxShadow.getColor()) + ")";
                } else {
                    // Emits a box-shadow value with the inset keyword, not a filter function.
                    // Unlike toInnerShadowCss, it does not truncate the offsets.
                    return "inset " + offset.getOffsetX() + "px " + offset.getOffsetY() + "px " + boxShadow.getBlur()
                            + "px " + StyleProperties.colorToCss(boxShadow.getColor());
                }
            case BLUR:
                return "blur(" + ((ValueEffect) e).getValue() + "px)";
            case BRIGHTNESS:
                // Fractions are scaled to percent, so 0.8 becomes brightness(80.0%). Double
                // products can carry long decimals, such as 7.000000000000001.
                return "brightness(" + ((ValueEffect) e).getValue() * 100 + "%)";
            case CONTRAST:
                return "contrast(" + ((ValueEffect) e).getValue() * 100 + "%)";
            case GRAYSCALE:
                return "grayscale(" + ((ValueEffect) e).getValue() * 100 + "%)";
            case HUE:
                return "hue-rotate(" + ((ValueEffect) e).getValue() + "deg)";
            case INVERT:
                return "invert(" + ((ValueEffect) e).getValue() * 100 + "%)";
            case SATURATE:
                return "saturate(" + ((ValueEffect) e).getValue() * 100 + "%)";
            case SEPIA:
                return "sepia(" + ((ValueEffect) e).getValue() * 100 + "%)";
            // Every enum constant is handled above, so "" is returned only if a constant is added
            // without a case.
            default:
                return "";
        }
    }

    /**
     * Builds the CSS inset shadow of the first inner shadow in the list, or an empty string if there is none.
     */
    public static String toInnerShadowCss(List<JPEffect> effects, EVCProjectModel projectModel) {
        // Only the first inner shadow is used; later ones are ignored.
        for (JPEffect e : effects) {
            if (e.getType() == JPEffect.JPEffects.INNER_SHADOW) {
                BoxShadow boxShadow = ((ShadowEffect) e).getShadow();
                ShadowOffset offset = new ShadowOffset(boxShadow.getDistance(), boxShadow.getAngleFor(projectModel));
                return "inset " + truncate(offset.getOffsetX()) + "px " + truncate(offset.getOffsetY()) + "px " +
                        boxShadow.getBlur()
                        + "px " + StyleProperties.colorToCss(boxShadow.getColor());
            }
        }
        return "";
    }

    // Truncates to two decimal places
    private static double truncate(double d) {
        // The int cast drops digits toward zero: 3.14159 gives 3.14 and -1.239 gives -1.23.
        // Magnitudes beyond about 21474836 clamp at the int limits.
        int i = (int) (d * 100);
        return i / 100.0;
    }
}
