package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.plist.pchecklist.CheckItem;
import com.synezo.pcontrols.plist.pchecklist.CheckList;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.util.Callback;

/**
 * Properties of the list selection inputs (check box and radio button lists, list boxes): the
 * selection's values are shown in a check list, and the checked ones are its default value.
 */
public class ImageItemCompo extends AbstractSelectionComponentCompo {

    /**
     * ID.
     */
    public static final String ID =
        "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.ImageItemCompo";

    @Override protected Node createValueNode() {
        CheckList valueList = ComponentFactory.create(CheckList.class);
        valueList.setPrefHeight(100);
        valueList.getProperties().put("name", ID + ".valueList");
        return valueList;
    }

    /**
     * Lists the selection's values, checks its selected values, then sends each check change as a
     * new default value. The listener is added after the checks are set, so loading the values
     * sends nothing.
     */
    @Override protected void refreshValues() {
        CheckList valueList = (CheckList) valueNode;
        valueList.setLabels(selection.getValues());
        valueList.selectLabels(selection.getSelectedValues());
        valueList.addCheckListener((observable, oldValue, newValue) ->
            firePropertyChange(ParameterKeyType.DEFAULT_VALUE.name(), null, null));
    }

    @Override protected void initCallbacks() {
        super.initCallbacks();
        // The texts of the checked items, in list order.
        callbacks.put(ParameterKeyType.DEFAULT_VALUE.name(), (Callback<ModelElement, Object>) param ->
            ((CheckList) valueNode).getItems().stream()
                .filter(CheckItem::isChecked)
                .map(CheckItem::getText)
                .collect(Collectors.toList()));
    }
}
