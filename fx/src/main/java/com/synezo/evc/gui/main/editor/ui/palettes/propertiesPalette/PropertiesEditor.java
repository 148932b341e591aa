/*
 * Contract for a properties editor. canEdit tells whether it handles a selection, setItems hands
 * it the elements, refresh updates its UI, and createOperation builds operation parameters.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public interface PropertiesEditor {

    /**
     * Updates the UI for the selected item
     */
    public void refresh();

    public void setItems(List<ModelElement> currentWidget);

    public OperationParameters createOperation(ModelElement currentWidget);

    public boolean canEdit(List<ModelElement> currentWidget);

    public void setDisable(boolean disable);
}
