package com.synezo.evc.gef.models;

import java.util.ArrayList;

import javafx.beans.property.SimpleObjectProperty;

import org.eclipse.gef.mvc.fx.models.SelectionModel;

/**
 * The selection of a layout viewer's diagram, with the viewer's state that its handles and
 * feedback read: the alt and command key flags, the feedback border type, whether feedback
 * readouts anchor at the bottom, and the diagram's title.
 */
public class DiagramModel extends SelectionModel {

    private final SimpleObjectProperty<Boolean> altProperty = new SimpleObjectProperty<>(false);
    private final SimpleObjectProperty<Boolean> cmdProperty = new SimpleObjectProperty<>(false);
    private final SimpleObjectProperty<Object> borderTypeProperty = new SimpleObjectProperty<>();
    private boolean feedbackOption;
    private String title;

    public SimpleObjectProperty<Boolean> getAltProperty() {
        return altProperty;
    }

    public SimpleObjectProperty<Boolean> getCmdProperty() {
        return cmdProperty;
    }

    public SimpleObjectProperty<Object> getBorderTypeProperty() {
        return borderTypeProperty;
    }

    public boolean getFeedbackOption() {
        return feedbackOption;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the selection again, so its handles and feedback are built anew for the parts' current
     * bounds.
     */
    public void refresh() {
        setSelection(new ArrayList<>(getSelectionUnmodifiable()));
    }
}
