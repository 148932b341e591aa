/*
 * On a primary-button click on a cell selector handle, replaces the viewer's element selection
 * with the cells that FxStyleUtils collects around the handle's RowCell, using the handle type to
 * decide which cells belong to it.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CellSelectorCursorHandlePart;
import com.synezo.evc.model.actions.RowCell;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * Handler that selects the cells belonging to a cell selector handle when it is clicked.
 */
public class CellSelectorClickHandler extends AbstractHandler implements IOnClickHandler
{
    /**
     * Always a one-element list: the handle content, cast to RowCell.
     */
    protected List<RowCell> getSelectedItems()
    {
        Object content = getCellSelectorHandle().getContentPart().getContent();
        List<RowCell> selection = new ArrayList<>();
        // The cast throws a ClassCastException when the handle's content part holds anything other
        // than a RowCell.
        selection.add((RowCell) content);
        return selection;
    }

    private CellSelectorCursorHandlePart getCellSelectorHandle()
    {
        return (CellSelectorCursorHandlePart) getHost();
    }

    @Override
    public void click(MouseEvent event)
    {
        // set the selection
        if (!event.getButton().equals(MouseButton.PRIMARY))
        {
            // Secondary and middle clicks leave the current selection untouched.
            return;
        }

        ElementSelectionModel selectionModel = getCellSelectorHandle().getViewer().getAdapter(ElementSelectionModel.class);

        // The whole selection is replaced rather than extended.
        selectionModel.setAllSelected(
                FxStyleUtils.collectCellsOf(
                        getSelectedItems().get(0),
                        getCellSelectorHandle().getHandleType()
                )
        );
    }
}
