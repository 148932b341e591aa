package com.synezo.evc.gef.models;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Holds the part last selected by a click in the viewer in an observable property; null until a
 * part is clicked.
 */
public class SelectionModelAdapter {

    private SimpleObjectProperty<IVisualPart<? extends Node>> selectedPartProperty = new SimpleObjectProperty<>();

    public IVisualPart<? extends Node> getSelectedPart() {
        return selectedPartProperty.get();
    }

    public void setSelectedPart(IVisualPart<? extends Node> part) {
        selectedPartProperty.set(part);
    }

    public SimpleObjectProperty<IVisualPart<? extends Node>> selectedPartProperty() {
        return selectedPartProperty;
    }
}
