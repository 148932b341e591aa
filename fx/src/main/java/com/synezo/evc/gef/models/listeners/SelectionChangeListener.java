package com.synezo.evc.gef.models.listeners;

import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;

/**
 * Listener of a viewer's element selection (ElementSelectionModel): told the selection before and
 * after each change.
 */
public interface SelectionChangeListener extends ChangeListener<ObservableList<ModelElement>> {
}
