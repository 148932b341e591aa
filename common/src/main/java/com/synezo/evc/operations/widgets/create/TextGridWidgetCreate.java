/*
 * Creates a 3 by 3 TextTable. Once the inherited look and feel is applied, every cell gets sample
 * text, a percentage-based share of the table and a refreshed layout. The naming step then turns
 * on auto-fit for each cell.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation used to create a TextGrid widget.
 *
 */
public class TextGridWidgetCreate extends WidgetCreateOperation {
    
    public TextGridWidgetCreate(ModelElement element) {
        super(element);
    }
    
    protected TextTable createTextGrid() {
        return new TextTable(3, 3);
    }

    @Override
    protected void applyLookAndFeel() {
        // Cell styles are set after the inherited look and feel so that these settings are the
        // ones that remain.
        super.applyLookAndFeel();

        for (TextCell cell : ((TextTable) getWidget()).getCells()) {
            cell.setText("sample text");
            cell.setStyle((lookAndFeel != null ? lookAndFeel : new LnFTemplate()).getComponent(cell.getLnFComponentType()).copy());
            cell.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
            // Floating-point division gives 100.0 / 3 = 33.33 percent per column; height is split
            // across the rows in the same way.
            cell.getStyle().getDimensionStyle().setWidth(100.0 / ((TextTable) getWidget()).getColumnCount());
            cell.getStyle().getDimensionStyle().setHeight(100.0 / ((TextTable) getWidget()).getRowCount());
            // With no aspect lock, width and height can change independently.
            cell.getStyle().getDimensionStyle().setLockAspect(DimensionStyle.LockAspectType.NONE);
            cell.getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
            cell.getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
            // Each cell's layout is refreshed after its text and dimensions are set.
            cell.updateLayout();
        }
    }

    @Override
    protected void applyName() {
        // The inherited naming runs first; auto-fit is turned on afterwards and each cell's layout
        // is refreshed again.
        super.applyName();
        for (TextCell cell : ((TextTable) getWidget()).getCells()) {
            cell.getStyle().getDimensionStyle().setAutoFit(true);
            cell.updateLayout();
        }
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createTextGrid();
    }
}
