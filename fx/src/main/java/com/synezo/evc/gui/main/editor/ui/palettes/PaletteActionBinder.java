package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Ties a palette to the project changes that add or remove its items: an event with one of the
 * bound property names runs the palette's update.
 */
public class PaletteActionBinder {

    private final Set<String> properties = new HashSet<>();
    private final Runnable update;

    public PaletteActionBinder(Runnable update) {
        this.update = update;
    }

    public void bindActions(String... propertyNames) {
        properties.addAll(Arrays.asList(propertyNames));
    }

    /** Runs the update for a bound event; false for any other event. */
    public boolean handle(PropertyChangeEvent event) {
        if (!properties.contains(event.getPropertyName())) {
            return false;
        }
        update.run();
        return true;
    }
}
