/*
 * A mixin for nodes whose image takes an effect chosen by the current theme and by whether the
 * node is active. Implementers supply the effect map. bindParentEffect reacts to theme changes by
 * choosing the selected or idle effect, while the apply methods set an effect directly from the
 * theme stored in the node's properties. Active means selected for a toggle, hovered for a link
 * label, and false for anything else.
 */
package com.synezo.pcontrols.iconbutton;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Toggle;

public interface ThemedEffectNode {

    ThemeEffectMap getEffects();

    default void bindParentEffect(final Node themeNode, Node node) {
        // The listener reads the active state at the moment the theme changes, so a later change
        // of selection or hover alone does not swap the effect here.
        ChangeListener<ThemeType> themeListener = (observable, oldValue, value) -> {

            if (ThemedEffectNode.this.isActive()) {
                node.setEffect(getEffects().getSelectedEffect(value));
            } else {
                node.setEffect(getEffects().getIdleEffect(value));
            }
        };
        // The theme listener is attached only once the node gets a parent, and again on each
        // parent change; removing before adding avoids a double registration whenever the same
        // property is returned.
        themeNode.parentProperty().addListener((parentObservable, oldParent, newParent) -> {
            NodeThemes.getThemeProperty(themeNode).removeListener(themeListener);
            NodeThemes.getThemeProperty(themeNode).addListener(themeListener);
        });
    }

    /**
     * This is a private interface method, so implementers cannot override how active is judged.
     */
    private boolean isActive() {
        if (this instanceof Toggle) {
            return ((Toggle) this).isSelected();
        } else if (this instanceof LinkLabel) {
            return ((LinkLabel) this).isHover();
        } else {
            return false;
        }
    }

    default void copyEffectsFrom(ThemeEffectMap effectMap) {
        getEffects().copyFrom(effectMap);
    }

    /**
     * All stored effects are replaced with the set the factory builds for the given tint type.
     */
    default void applyTint(TintEffectFactory.TintEffectType tintEffectType) {
        copyEffectsFrom(TintEffectFactory.createTintEffects(tintEffectType));
    }

    default void applyActiveEffect(Node controlNode, Node imageNode) {
        // The node must already carry a SimpleObjectProperty under the "theme" key; only a null
        // theme value is tolerated, and then the image's effect is left as it was.
        ThemeType theme = ((SimpleObjectProperty<ThemeType>) controlNode.getProperties().get("theme")).get();
        if (theme != null) {
            imageNode.setEffect(getEffects().getSelectedEffect(theme));
        }
    }

    default void applyIdleEffect(Node controlNode, Node imageNode) {
        ThemeType theme = ((SimpleObjectProperty<ThemeType>) controlNode.getProperties().get("theme")).get();
        if (theme != null) {
            imageNode.setEffect(getEffects().getIdleEffect(theme));
        }
    }

    /**
     * This returns true unless an implementer overrides it, and an override also turns off the
     * default tint through isDefaultTintEnabled.
     */
    default boolean isEffectEnabled() {
        return true;
    }

    /**
     * Whether ControlFactory gives the node the default tint when it makes it: nodes that take
     * effects at all do.
     */
    default boolean isDefaultTintEnabled() {
        return isEffectEnabled();
    }
}
