/*
 * Generic info dialog whose pane is a MissingResourcesPane subtype T. createDialogPane finds T's
 * class at runtime and builds it with ComponentFactory. setData then hands the LIST parameter to
 * that pane.
 */
package com.synezo.evc.gui.main.dialogs.missingResources;

import com.google.common.reflect.TypeToken;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;

import java.util.List;

import javafx.scene.control.DialogPane;

public class MissingResourcesDialog<T extends MissingResourcesPane<?>> extends InfoMessageDialog {
    @Override
    protected DialogPane getWindow2() {
        return createDialogPane();
    }

    @SuppressWarnings("unchecked")
    public T getResourcesPane() {
        // Unchecked cast that holds as long as the dialog pane is the one built by
        // createDialogPane.
        return (T) super.getDialogPane();
    }

    @SuppressWarnings("unchecked")
    protected DialogPane createDialogPane() {
        // The TypeToken resolves T against the runtime class, so a concrete pane class is found
        // only when a subclass names it in its extends clause.
        Class<T> type = (Class<T>) new TypeToken<T>(getClass()) {
        }.getRawType();
        return ComponentFactory.create(type);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setData(OperationParameters data) {
        super.setData(data);
        // A raw List is read under the LIST key, so the element type is not checked here.
        List itemList = data.get(List.class, ParameterKeyType.LIST.name());
        getResourcesPane().setItems(itemList);
    }

}
