/*
 * Gives an API view of a table row built over a given list of ICell objects. The parent table and
 * canvas are read from the first cell, so getTable, getApiParent and getApiCanvas need a non-empty
 * list. Its look has no styles.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

public class SimpleTableRow extends CanvasComponentModel implements ITableRow {

    private List<ICell> cells;
    private ElementLookAndFeel style;

    /**
     * The list is stored as given, and getApiChildren returns that same list.
     */
    public SimpleTableRow(List<ICell> cells) {
        this.cells = cells;

        // getStyles returns a new empty list on each call, and copy returns null.
        style = new ElementLookAndFeel() {
            @Override
            public List<CssStyle> getStyles() {
                return new ArrayList<>(0);
            }

            @Override
            public ElementLookAndFeel copy() {
                return null;
            }
        };
    }

    @Override
    public String getMessageKey() {
        return "row";
    }

    @Override
    public ElementLookAndFeel getStyle() {
        return style;
    }

    public ITable getTable() {
        return cells.get(0).getApiParent();
    }

    @Override
    public List<ICell> getApiChildren() {
        return cells;
    }

    @Override
    public ICanvas getApiCanvas() {
        return cells.get(0).getApiCanvas();
    }

    @Override
    public ICanvasComponent getApiParent() {
        return getTable();
    }
}
