package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An action working on several selected elements through the components that hold their place
 * and state on the canvas.
 */
public interface MultiSelectionSupport {

    /**
     * Returns the state holders of the elements, in the same order and number: an element that is
     * a canvas component holds its own state; a clippable shape is held by its component. Nothing
     * is added to operations, since each holder already stands in the canvas; the reference is
     * not read.
     */
    default List<Object> createStateHolders(List<ModelElement> elements, List<Operation> operations, ModelElement reference) {
        List<Object> holders = new ArrayList<>();
        for (ModelElement element : elements) {
            if (!(element instanceof ActionComponent) && element instanceof ClippableComponent
                    && ((ClippableComponent) element).getComponent() != null) {
                holders.add(((ClippableComponent) element).getComponent());
            } else {
                holders.add(element);
            }
        }
        return holders;
    }
}
