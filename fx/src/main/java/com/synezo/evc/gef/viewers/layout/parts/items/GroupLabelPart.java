package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.Disposable;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.visuals.GridFigure;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Paint;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of a row of a data list, the header or the data row: its cells stand side by side in the
 * columns of a grid, each column as wide as its cell's share of the list's width.
 */
public class GroupLabelPart extends StyledVisualPart<GridFigure> implements Disposable {

    @Override
    protected GridFigure doCreateVisual() {
        return new GridFigure();
    }

    @Override
    public Row getModel() {
        return (Row) super.getModel();
    }

    @Override
    public Region getBackgroundRegion() {
        return getVisual().getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return getModel().getCells();
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().addToGrid(child.getVisual(), index);
        layoutColumns();
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().removeFromGrid(child.getVisual());
        layoutColumns();
    }

    /**
     * Puts every cell into the column of its index again.
     */
    private void layoutColumns() {
        int index = 0;
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (getVisual().getGridPane().getChildren().contains(child.getVisual())) {
                GridPane.setColumnIndex(child.getVisual(), index);
            }
            index++;
        }
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
            updateChildLayouts();
        }
        super.onPropertyChange(event);
    }

    /**
     * Rebuilds the cells after the list's columns changed.
     */
    public void refreshColumns() {
        refreshContentChildren();
        layoutColumns();
        updateChildLayouts();
    }

    /**
     * Sizes every column of the row to the size of its cell.
     */
    public void updateChildLayouts() {
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (child instanceof ChildItemPart) {
                ChildItemPart cell = (ChildItemPart) child;
                adjustCell(getModel().getTable(), getVisual().getInnerPane(), cell, cell.getModel().getSize());
            }
        }
    }

    /**
     * Gives the column of the cell the share of the list's width that the given cell size takes,
     * and the cell that size. A 50 wide cell in a 200 wide list takes 25 % of the row.
     */
    public void adjustCell(DataListComponent table, StackPane innerPane, ChildItemPart cell, Size size) {
        int column = getChildrenUnmodifiable().indexOf(cell);
        if (column < 0) {
            return;
        }
        List<ColumnConstraints> constraints = getVisual().getGridPane().getColumnConstraints();
        while (constraints.size() <= column) {
            constraints.add(new ColumnConstraints());
        }
        double tableWidth = table.getSize().width;
        if (tableWidth > 0) {
            constraints.get(column).setPercentWidth(size.width * 100 / tableWidth);
        }
        cell.getVisual().setPrefSize(size.width, size.height);
        innerPane.requestLayout();
    }

    /**
     * Lets every cell drop what it shows and show its model again.
     */
    @Override
    public void dispose2() {
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable()) {
            if (child instanceof Disposable) {
                ((Disposable) child).dispose2();
            } else {
                child.refreshVisual();
            }
        }
    }

    @Override
    public void applyStyle(StyleProperty property, Paint value, String valueForXMLSerialization) {
        // The stripe colour of the data rows paints the row's background.
        if (property.equals(StyleProperty.P_PIJAMA_ODD)) {
            getBackgroundRegion().setBackground(FxStyleUtils.buildBackgroundWithFill(value,
                    getLookAndFeel().getBorderStyle(), getBackgroundRegion().getBackground()));
        } else {
            super.applyStyle(property, value, valueForXMLSerialization);
        }
    }
}
