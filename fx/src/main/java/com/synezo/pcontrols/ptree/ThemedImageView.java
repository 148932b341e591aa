/*
 * An image view whose effect follows a node's theme. bind attaches a listener to the theme
 * property of a given node, or of this view when given null, and on each theme change applies that
 * theme's idle effect from the effect map. unbind detaches the listener, replaces the effect map
 * with an empty one and clears the effect, so any effects filled in earlier must be added again
 * before a new bind.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.image.ImageView;

public class ThemedImageView extends ImageView implements ThemedEffectNode {

    public ThemeEffectMap effects = new ThemeEffectMap();


    ChangeListener<ThemeType> themeListener = (theme, oldVal, newVal) -> {
        onThemeChanged(theme, oldVal, newVal);
    };

    Node boundElement;


    public void bind(Node element) {

        // A null element binds the view to its own theme property.
        boundElement = element == null ? this : element;
        NodeThemes.getThemeProperty(boundElement).addListener(themeListener);

        // Set initial state

        ThemeType theme = null;
        // The initial effect is set only when an explicit element was given and already has a
        // theme. Binding to this view waits for the first theme change.
        if (element != null) {
            theme = NodeThemes.getTheme(element);
        }

        if (theme != null) {
            setEffect(getEffects().getIdleEffect(theme));
        }

    }

    public void unbind() {
        // Removes the listener from the bound theme property and resets to an empty effect
        // map.
        NodeThemes.getThemeProperty(boundElement != null ? boundElement : this).removeListener(themeListener);
        boundElement = null;
        this.effects = new ThemeEffectMap();
        setEffect(null);
    }

    @Override
    public ThemeEffectMap getEffects() {
        return this.effects;
    }


    /**
     * The old value is ignored; only the idle effect for the new theme is applied.
     */
    private void onThemeChanged(ObservableValue theme, ThemeType oldVal, ThemeType newVal) {
        setEffect(getEffects().getIdleEffect(newVal));
    }
}
