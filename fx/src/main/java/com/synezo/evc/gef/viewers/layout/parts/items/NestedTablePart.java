package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.viewers.layout.visuals.GridVisual;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of a table whose cells may span several rows and columns: each cell's part stands in the
 * grid at the cell's row and column, over its spans.
 *
 * @param <C> the type of the table's cells
 */
public class NestedTablePart<C extends StyledComponent> extends AbstractTablePart implements ViewerAware, VisualPartsProvider {

    @SuppressWarnings("unchecked")
    public ResizableTable<C> getTable() {
        return (ResizableTable<C>) getModel();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return getTable().getChildren();
    }

    @Override
    protected int[] getCellPosition(int index) {
        C cell = (C) ((IContentPart<? extends Node>) getChildrenUnmodifiable().get(index)).getContent();
        return new int[] { cell.getLeft(), cell.getTop() };
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        C cell = (C) ((IContentPart<? extends Node>) child).getContent();
        getVisual().addChild(child.getVisual(), cell.getLeft(), cell.getTop(),
                Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()));
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // A rebuilt table, with cells merged, split, added or removed, gets its cell parts again.
        if (event.getPropertyName().equals(ResizableTable.REBUILD_TABLE)) {
            refreshContentChildren();
            refreshVisual();
        }
        super.onPropertyChange(event);
    }
}
