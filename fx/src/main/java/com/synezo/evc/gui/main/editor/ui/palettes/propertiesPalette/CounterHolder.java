package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.gui.ValueChangeListener;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;

import javafx.scene.Node;

/**
 * Represents compositions that keep a counter in the properties of their nodes
 */
public interface CounterHolder<T> {

    /**
     * Key under which the counter is stored in the node's properties map. Every holder uses the
     * same key, so holders on one node share a single counter.
     */
    String counterKey = "counter";

    void applyTo(PropertyModel item, String... properties);

    void apply(ValueChangeListener action);

    void onRemove();

    /**
     * Calls {@link #onRemove()} unless the node is on its first pass
     */
    default void refresh(Node ui) {
        // While the node is on its first pass, onRemove is skipped.
        if (!isFirstPass(ui)) {
            onRemove();
        }
    }

    /**
     * Resets the counter of the node to zero
     *
     * @return a random long value
     */
    default Long initCounter(Node ui) {
        // Stores an Integer, which the casts in incrementCounter and isFirstPass rely on.
        ui.getProperties().put(counterKey, 0);
        final double factor = 2;
        // factor is a double, so 2 * Long.MAX_VALUE is computed without long overflow. The result
        // spans roughly -Long.MAX_VALUE to Long.MAX_VALUE. For example, a random value of 0.5
        // gives about 0, and 0.25 gives about -Long.MAX_VALUE / 2.
        return (long) (Math.random() * (factor * Long.MAX_VALUE) - Long.MAX_VALUE);
    }

    /**
     * Increments the counter of the node if it has one
     */
    default void incrementCounter(Node ui) {
        // A node without a counter is left untouched, so isFirstPass keeps returning true for it.
        if (ui.getProperties().get(counterKey) != null) {
            // Any non-Integer value stored under counterKey throws ClassCastException here.
            ui.getProperties().put(counterKey, (Integer) ui.getProperties().get(counterKey) + 1);
        }
    }

    /**
     * @return true if the node has no counter or its counter is 1
     */
    default boolean isFirstPass(Node ui) {
        if (ui.getProperties().get(counterKey) != null) {
            // Only exactly 1 counts as the first pass. A counter reset to 0 and not yet
            // incremented returns false.
            if ((Integer) ui.getProperties().get(counterKey) == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
