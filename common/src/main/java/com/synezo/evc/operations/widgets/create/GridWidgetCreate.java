/*
 * Creates a 3 by 3 GridTable. After the inherited look and feel is applied, every cell is restyled
 * to fill its share of the grid in percentages and to resize from the south-east corner.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Operation used to create a Grid widget.
 *
 */
public class GridWidgetCreate extends WidgetCreateOperation {
    
    public GridWidgetCreate(ModelElement element) {
        super(element);
    }
    
    protected GridTable createGrid() {
        return new GridTable(3, 3);
    }

    @Override
    protected void applyLookAndFeel() {
        // The inherited look and feel is applied first, and the cell styles set below then replace
        // whatever it gave the cells.
        super.applyLookAndFeel();
        for (TableCell cell : ((GridTable) getWidget()).getCells()) {
            // The style comes from the operation's lookAndFeel, or from a new LnFTemplate when
            // that is null, using the component for the cell's own type.
            cell.setStyle((lookAndFeel != null ? lookAndFeel : new LnFTemplate()).getComponent(cell.getLnFComponentType()).copy());
            cell.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
            cell.getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
            // Both operands are int, so for 3 columns each cell gets a width of 33; the 3 rows
            // below likewise give a height of 33.
            cell.getStyle().getDimensionStyle().setWidth(100 / ((GridTable) getWidget()).getColumnCount());
            cell.getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
            cell.getStyle().getDimensionStyle().setHeight(100 / ((GridTable) getWidget()).getRowCount());
        }
    }
    
    @Override
    protected CanvasComponentModel createInstance() {
        return createGrid();
    }
}
