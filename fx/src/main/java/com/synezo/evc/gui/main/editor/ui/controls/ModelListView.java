/*
 * A selectable list of ModelElements styled as "PXList". Its cells show each element's name.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.google.inject.Inject;
import com.synezo.pcontrols.plist.SelectableList;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.beans.value.ChangeListener;

public class ModelListView<T extends ModelElement> extends SelectableList<T>
{
    public ModelListView()
    {
        getStyleClass().add("PXList");
    }

    @Inject
    public void initCellFactory()
    {
        setCellFactory(param -> new ModelListCell(this));
    }

    public void addSelectionListener(ChangeListener<T> listener)
    {
        getSelectionModel().selectedItemProperty().addListener(listener);
    }
}
