package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;

import java.util.List;

import javafx.scene.Node;

/**
 * This interface describes a component that can show whether its values are overridden
 */
public interface OverrideStyled {

    String overrideClass = "override";
    String borderClass = "box-border";

    /**
     * Used by composites to check whether their border is overriden or not
     *
     * @param controlWithBorder  the control to apply class for
     * @param overrideItems      the list of overridden keys
     * @param selectedModelItems the list of keys handled by the control
     *
     * @return true if any selected item is in overrides
     */
    default boolean applyOverrideIfShared(final Node controlWithBorder,
                                          final List<LocalizedProperty> overrideItems,
                                          final List<LocalizedProperty> selectedModelItems) {
        boolean hasOverride = false;

        // There is no early exit, so every selected key is checked. An empty selection yields
        // false, which removes the override class.
        for (final LocalizedProperty item : selectedModelItems) {
            if (overrideItems.contains(item)) {
                hasOverride = true;
            }
        }

        setOverrideStyle(controlWithBorder, hasOverride);
        return hasOverride;
    }


    /**
     * Used to set override style to the specified border
     *
     * @param override - true if border should get the override look
     */
    default void setOverrideStyle(final Node border, final boolean override) {
        if (override == true) {
            // The style class list accepts duplicates, so the class is added only when absent.
            if (!border.getStyleClass().contains(overrideClass)) {
                border.getStyleClass().add(overrideClass);
            }
        } else {
            // Removing a class that is not present leaves the list unchanged.
            border.getStyleClass().remove(overrideClass);
        }
    }

    /**
     * Passes the look keys of the given items to {@link #onOverrides(List)}
     */
    default void updateFromItems(final List<ModelElement> modelItems) {
        onOverrides(ComponentUtils.commonProperties((List<CanvasComponentModel>) (List) modelItems));
    }

    default void onOverrides(final List<LocalizedProperty> keys) {
    }

    default ModelElement resolveElement(ModelElement operation) {
        // operation must be a CanvasComponentModel; any other ModelElement throws ClassCastException.
        return ComponentUtils.resolveComponent((CanvasComponentModel) operation);
    }
}
