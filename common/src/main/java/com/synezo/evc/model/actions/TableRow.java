package com.synezo.evc.model.actions;

import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a row of cells (for the API)
 */
public class TableRow extends CanvasComponentModel implements ITableRow {

    private List<ICell> cells; // For the API

    private LookNFeel lnf;

    /**
     * Creates a new table row with the given cells
     *
     * @param cells The list of cells
     */
    public TableRow(List<ICell> cells) {
        // The list is kept as given, and getApiChildren returns that same list.
        this.cells = cells;

        // A row has no styles of its own. Its look-and-feel returns an empty style list, and its
        // getClone returns null.
        lnf = new LookNFeel() {
            @Override
            public List<CssStyle> getStyles() {
                return new ArrayList<CssStyle>(0);
            }

            @Override
            public LookNFeel getClone() {
                return null;
            }
        };
    }

    @Override
    public String getLocaleKey() {
        return "row";
    }

    @Override
    public LookNFeel getLookNFeel() {
        return lnf;
    }

    // API
    @Override
    public ITable getApiParent() {
        // Parent and canvas are taken from the first cell, so the row must hold at least one cell.
        return cells.get(0).getApiParent();
    }

    // API
    @Override
    public List<ICell> getApiChildren() {
        return cells;
    }

    // API
    @Override
    public ICanvas getApiCanvas() {
        return cells.get(0).getApiCanvas();
    }
}
