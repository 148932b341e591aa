/*
 * A list cell that shows a ModelElement's name and blanks empty cells; it keeps the list view that
 * created it.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.siteXmlDef.model.ModelElement;

import javafx.scene.control.ListCell;

class ModelListCell extends ListCell
{
    final ModelListView owner;
    ModelListCell(ModelListView listView)
    {
        owner = listView;
    }

    public void updateItemText(ModelElement item, boolean empty)
    {
        // The item is cast to ModelElement before this call, so a list holding any other type
        // fails in updateItem.
        super.updateItem(item, empty);

        if (!empty)
        {
            setText(item.getName());
        }
        else
        {
            setText("");
        }
    }

    @Override public void updateItem(Object item, boolean empty)
    {
        updateItemText((ModelElement)item, empty);
    }
}
