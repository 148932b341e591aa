package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 *
 * The scenarios drawer figure - lays the items out in as many columns as fit
 *
 */
public class ScenariosDrawerFigure extends CollapsibleDrawer {

    private int cols = 0;
    private GridLayout manager;
    private Control control;
    private EditPart part;

    public ScenariosDrawerFigure(Control control, EditPart part) {
        super(control);
        this.control = control;
        this.part = part;
    }

    /**
     * Lays the children in a grid with as many columns as fit the parent width. Each column is at
     * least 40 pixels wide and is widened to share the spare space.
     */
    @Override
    public void setLayoutMode(int mode) {
        int newCols = 1;
        int newWidth = 40;

        // The layout is created once and reused on later calls.
        if (manager == null) {
            manager = new GridLayout(1, false);
            getContentPane().setLayoutManager(manager);
        }

        manager.verticalSpacing = 5;
        manager.horizontalSpacing = 5;
        manager.marginHeight = 20;
        manager.marginWidth = 10;

        newWidth = 40;

        // With zero parent width or no children, a single 40-pixel column is used.
        if ((control.getParent().getBounds().width > 0) && (part.getChildren().size() > 0) && (part.getChildren().size() > 0)) {

            // that's the amount of free space for our items to go into
            int width = control.getParent().getBounds().width - manager.marginWidth * 2;

            // based on the width of the picture and the available space, we
            // calculate the number of cols
            newCols = (int) Math.floor(width / newWidth);
            // A width under 40 still gets one column.
            newCols = (newCols < 1) ? 1 : newCols;

            // increase the item width so the columns fill the available space
            newWidth = Math.max(newWidth, width / newCols);
        }

        cols = newCols;
        manager.numColumns = cols;

        // Every child gets a fresh GridData with the same width hint.
        for (Object ob : getContentPane().getChildren()) {
            GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
            gridData.widthHint = newWidth;

            getContentPane().setConstraint((IFigure) ob, gridData);
        }
    }
}
