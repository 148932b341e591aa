/*
 * Collapsible palette drawer figure that lays out its entries either as a single-column list or as
 * a grid sized to the parent control's width. setLayoutMode chooses the view mode from the mode
 * number and computes the column count. It then creates or updates a single draw2d GridLayout on
 * the content pane. Finally applyConstraints sets each child's constraints, reading the
 * columnCount and layoutMode fields that setLayoutMode has just stored.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CanvasPaletteEntryPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;

/**
 * Figure associated to a {@link EventPaletteDrawerPart}
 */
public class EventPaletteDrawerFigure extends CollapsibleDrawer {

    /**
     * The last column count computed by setLayoutMode and read by applyConstraints; it is 0 until
     * the first setLayoutMode call.
     */
    private int columnCount = 0;

    /**
     * Created on the first setLayoutMode call and reused afterwards for both list and grid modes.
     */
    private LayoutManager gridLayout;
    private Control control;
    private EditPart ownerPart;

    private ViewMode layoutMode;

    /**
     * <p/>
     * Constructor:
     *
     * @param control Parent
     */
    public EventPaletteDrawerFigure(Control control, EditPart editpart) {
        super(control);
        this.control = control;
        this.ownerPart = editpart;
    }

    /**
     * {@inheritDoc }
     *
     * @param mode Layout mode for the {@link org.eclipse.draw2d.IFigure}, 0 for the list layout
     */
    @Override
    public void setLayoutMode(int mode) {

        // width of a grid cell
        int cellSize = CanvasPaletteEntryPart.defaultWidth + 36;

        //--------COMPUTE COLUMN COUNT-----------------
        int columnCount = 1;

        // Mode 0 selects the list layout; any other value selects the grid.
        if (mode == 0) {
            this.layoutMode = ViewMode.LIST_TEXT;
        } else {
            this.layoutMode = ViewMode.GRID_IMAGE;
        }

        // as many columns as fit in the parent's width, at least one
        if ((control.getParent().getBounds().width > 0) && ownerPart.getChildren().size() > 0) {
                if (ownerPart.getChildren().size() > 0) {
                    // Integer division truncates before floor is applied; for example, if cellSize
                    // were 100, a 350-pixel parent would give 3 columns, and a parent narrower
                    // than one cell would give 0, which is raised to 1 below.
                    columnCount = (int) Math.floor(control.getParent().getBounds().width / cellSize);
                }
                if (columnCount < 1) {
                    columnCount = 1;
                }
        }
        // If the parent has no width or the owner part has no children, the count stays at 1.
        this.columnCount = columnCount;
        //----------------------------

        if (layoutMode == ViewMode.GRID_IMAGE) {

            if (gridLayout == null) {
                gridLayout = new GridLayout(columnCount, true);
                ((GridLayout) gridLayout).verticalSpacing = 5;
                ((GridLayout) gridLayout).horizontalSpacing = 0;
                ((GridLayout) gridLayout).marginHeight = 5;
                ((GridLayout) gridLayout).marginWidth = 5;
                // The layout is installed once here; later calls only change its fields.
                getContentPane().setLayoutManager(gridLayout);
                applyConstraints(true);
            } else {
                ((GridLayout) gridLayout).verticalSpacing = 5;
                ((GridLayout) gridLayout).horizontalSpacing = 0;
                ((GridLayout) gridLayout).marginHeight = 5;
                ((GridLayout) gridLayout).marginWidth = 5;
                ((GridLayout) gridLayout).numColumns = columnCount;
                // The existing layout is already the content pane's manager, so changing its
                // fields is enough; constraints are reapplied because the column count may have
                // changed.
                applyConstraints(true);
            }
        } else {

            if (gridLayout == null) {
                // A default GridLayout has one column, which gives the list.
                gridLayout = new GridLayout();
                ((GridLayout) gridLayout).verticalSpacing = 0;
                ((GridLayout) gridLayout).horizontalSpacing = 0;
                ((GridLayout) gridLayout).marginHeight = 0;
                ((GridLayout) gridLayout).marginWidth = 0;
                getContentPane().setLayoutManager(gridLayout);
                applyConstraints(false);
            } else {
                ((GridLayout) gridLayout).verticalSpacing = 0;
                ((GridLayout) gridLayout).horizontalSpacing = 0;
                ((GridLayout) gridLayout).marginHeight = 0;
                ((GridLayout) gridLayout).marginWidth = 0;
                ((GridLayout) gridLayout).numColumns = 1;
                // A layout first created in grid mode is switched back to a single column here.
                applyConstraints(false);
            }
        }
    }

    /**
     * Apply the grid constraints for get the expected layout action
     *
     * @param horizontalFill when {@code false}, children in a multi-column grid grab the excess horizontal space
     */
    private void applyConstraints(boolean horizontalFill) {
        for (Object child : getContentPane().getChildren()) {
            // In a multi-column grid, children are centered horizontally and fill vertically; grid
            // callers pass true, so they do not grab extra width.
            if (this.columnCount > 1 && this.layoutMode == ViewMode.GRID_IMAGE) {
                getContentPane().setConstraint((IFigure) child, new GridData(GridData.CENTER, GridData.FILL, !horizontalFill, false));
            } else if (layoutMode == ViewMode.LIST_TEXT) {
                getContentPane().setConstraint((IFigure) child, new GridData(GridData.FILL, GridData.FILL, true, false));
            } else {
                // A grid with only one column centers each child and lets it grab the spare width.
                getContentPane().setConstraint((IFigure) child, new GridData(GridData.CENTER, GridData.FILL, true, false));
            }
        }
    }
}
