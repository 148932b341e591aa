package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.GridVisual;
import com.synezo.evc.model.Size;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part whose children are laid out in the cells of a grid, in the order of the children.
 */
public abstract class AbstractTablePart extends StyledVisualPart<GridVisual> {

    @Override
    protected GridVisual doCreateVisual() {
        return new GridVisual();
    }

    /**
     * The column and the row of the child at the given index.
     */
    protected abstract int[] getCellPosition(int index);

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        int[] cell = getCellPosition(index);
        getVisual().addChild(child.getVisual(), cell[0], cell[1], 1, 1);
        // The children after the new one move one cell on.
        layoutChildren();
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().removeChild(child.getVisual());
        layoutChildren();
    }

    /**
     * Puts every child into the cell of its index again, after a child changed its size.
     */
    public void reorderChild(IVisualPart<? extends Node> child, Size oldSize) {
        layoutChildren();
        refreshVisual();
    }

    private void layoutChildren() {
        int index = 0;
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (getVisual().getGrid().getChildren().contains(child.getVisual())) {
                int[] cell = getCellPosition(index);
                GridPane.setColumnIndex(child.getVisual(), cell[0]);
                GridPane.setRowIndex(child.getVisual(), cell[1]);
            }
            index++;
        }
    }
}
