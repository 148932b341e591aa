/*
 * A style holding an ordered list of effects plus an optional text shadow, both handled under the
 * single key P_EFFECT_LIST. copyFrom rebuilds both from a source as copies, so the two styles
 * share no effect objects. isSameAs and getChangedProperties compare the lists position by
 * position, together with the text shadows. The box-shadow helpers treat the first
 * DropShadowEffect in the list as the box shadow and add or remove such effects in place.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.ShadowEffect;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.TextShadow;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EffectStyle extends CssStyle {

    /**
     * A live list: setEffects stores the caller's list itself, and setHasBoxShadow adds to it or
     * removes from it.
     */
    private List<JPEffect> effects = new ArrayList<>();
    private TextShadow textShadow;

    public EffectStyle() {}

    public EffectStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    @Override
    public void copyFrom(CssStyle source, List<StyleProperty> properties) {
        // Acts only when the source is an EffectStyle and P_EFFECT_LIST is asked for. Then both
        // the effects and the text shadow are replaced, and a null text shadow is copied as null.
        if(source instanceof EffectStyle && properties.contains(StyleProperty.P_EFFECT_LIST)) {
            // Each effect is copied, not shared, so later edits to this style don't reach the
            // source.
            List<JPEffect> sourceEffects = new ArrayList<>();
            for(JPEffect jpEffect : ((EffectStyle) source).getEffects()) {
                JPEffect currentEffectCopy = jpEffect.copy();
                if(jpEffect instanceof ShadowEffect) {
                    // the shadow colour of the copy is taken over with this style as owner
                    BoxShadow sourceBoxShadow = ((ShadowEffect) jpEffect).getShadow();
                    ((ShadowEffect) currentEffectCopy).getShadow().getColorProperty().copyFrom(sourceBoxShadow.getColorProperty(), this);
                }
                sourceEffects.add(currentEffectCopy);
            }
            this.effects = sourceEffects;
            TextShadow sourceTextShadow = ((EffectStyle) source).getTextShadow();
            this.textShadow = sourceTextShadow == null ? null : sourceTextShadow.copy();
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> propertyKeys = new ArrayList<>();
        propertyKeys.add(StyleProperty.P_EFFECT_LIST);
        return propertyKeys;
    }

    /**
     * Runs copyFrom with all keys, so the copy gets copied effects and a copied text shadow, but
     * no owner.
     */
    @Override
    public EffectStyle copy() {
        EffectStyle copy = new EffectStyle();
        copy.copyFrom(this);
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_EFFECT_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        if(!(style instanceof EffectStyle)) {
            return false;
        }

        List<JPEffect> otherEffect = ((EffectStyle) style).getEffects();
        boolean areEffectsEqual = effectsEqual(otherEffect);
        if(!areEffectsEqual)
            return false;
        if(!textShadowsEqual(((EffectStyle) style).getTextShadow()))
            return false;

        return true;
    }

    /**
     * The argument must be an EffectStyle. A difference in either the effects or the text shadow
     * yields the one key P_EFFECT_LIST.
     */
    @Override
    public List<StyleProperty> getChangedProperties(CssStyle styleValue) {
        assert (styleValue instanceof EffectStyle);

        EffectStyle other = (EffectStyle) styleValue;
        List<StyleProperty> changedProperties = new ArrayList<>();

        List<JPEffect> otherEffect = other.getEffects();
        boolean areEffectsEqual = effectsEqual(otherEffect);
        if(!areEffectsEqual || !textShadowsEqual(other.getTextShadow())) {
            changedProperties.add(StyleProperty.P_EFFECT_LIST);
        }

        return changedProperties;
    }

    /**
     * Keeps a copy of the effects when both lists match, else an empty list. The text shadow is
     * neither compared nor kept, and shadow colours are not copied with an owner as in copyFrom.
     */
    @Override
    public CssStyle intersect(CssStyle style) {
        EffectStyle result = new EffectStyle();

        if (style instanceof EffectStyle && effectsEqual(((EffectStyle) style).getEffects())) {
            result.setEffects(getEffectsCopy());
        }

        return result;
    }

    @Override
    public Class getStyleClass() {
        return EffectStyle.class;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<>();
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.EFFECT;
    }

    public void setEffects(List<JPEffect> effects) {
        this.effects = effects;
    }

    public List<JPEffect> getEffects() {
        return effects;
    }

    /**
     * Order matters: lists of different length differ at once, and otherwise each position must
     * satisfy isEqualTo, so [A, B] against [B, A] compares A with B.
     */
    private boolean effectsEqual(List<JPEffect> otherEffect) {
        if(otherEffect.size() != effects.size()) {
            return false;
        }
        for(int i = 0; i < effects.size(); i++) {
            if(!effects.get(i).isEqualTo(otherEffect.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a new list of copied effects; unlike copyFrom, it does not copy shadow colours with
     * this style as owner.
     */
    public List<JPEffect> getEffectsCopy() {
        return getEffects().stream().map(JPEffect::copy).collect(Collectors.toList());
    }

    /**
     * Text shadows match when both are absent, or both are present with the same visibility,
     * colour, blur, distance and angle.
     */
    private boolean textShadowsEqual(TextShadow otherTextShadow) {
        if(textShadow == null || otherTextShadow == null) {
            return textShadow == otherTextShadow;
        }
        return textShadow.isVisible() == otherTextShadow.isVisible() && textShadow.isSameAs(otherTextShadow);
    }

    /**
     * The box shadow is the shadow of the style's first drop shadow effect; null without one.
     */
    public BoxShadow getBoxShadow() {
        for (JPEffect effect : effects) {
            if (effect instanceof DropShadowEffect) {
                return ((DropShadowEffect) effect).getShadow();
            }
        }
        return null;
    }

    public boolean hasBoxShadow() {
        return getBoxShadow() != null;
    }

    /**
     * Adds a drop shadow effect when the style has none and has is true; removes the drop shadow
     * effects when has is false.
     */
    public void setHasBoxShadow(boolean has) {
        // Asking for a box shadow when one exists changes nothing. A new drop shadow is appended
        // at the end of the list, and false removes every drop shadow, not only the first.
        if (has && !hasBoxShadow()) {
            effects.add(new DropShadowEffect());
        } else if (!has) {
            effects.removeIf(effect -> effect instanceof DropShadowEffect);
        }
    }

    public boolean isBoxShadowEnabled() {
        // Checking hasBoxShadow first keeps a null getBoxShadow result from being dereferenced.
        return hasBoxShadow() && getBoxShadow().isVisible();
    }

    /**
     * Without a drop shadow this does nothing, and only the first drop shadow's visibility
     * changes.
     */
    public void setBoxShadowEnabled(boolean enabled) {
        if (hasBoxShadow()) {
            getBoxShadow().setVisible(enabled);
        }
    }

    public TextShadow getTextShadow() {
        return textShadow;
    }

    public boolean hasTextShadow() {
        return textShadow != null;
    }

    /**
     * Gives the style a text shadow when has is true and it has none; drops it when has is false.
     */
    public void setHasTextShadow(boolean has) {
        // A second call with true keeps the existing shadow and its settings rather than resetting
        // them.
        if (has && textShadow == null) {
            textShadow = new TextShadow();
        } else if (!has) {
            textShadow = null;
        }
    }

    public boolean isTextShadowEnabled() {
        // Short-circuits, so a missing text shadow reads as disabled.
        return hasTextShadow() && textShadow.isVisible();
    }

    public void setTextShadowEnabled(boolean enabled) {
        if (hasTextShadow()) {
            textShadow.setVisible(enabled);
        }
    }
}
