/*
 * Shows a single label that fills a margin-free grid, drawn opaque with blue, left-aligned text,
 * and shows a fixed tooltip reading "Open the file" on hover.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Color;

public class TooltipLabelFigure extends Figure{

    Label label = null;

    public TooltipLabelFigure(String s){
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayoutManager(gridLayout);

        label = new Label();
        Color orange = ColorConstants.blue;
        label.setForegroundColor(orange);

        label.setOpaque(true);
        label.setLabelAlignment(PositionConstants.LEFT);

        Label tooltip = new Label("Open the file");

        label.setText(s);
        label.setToolTip(tooltip);
        

        // The label fills both directions of the grid's single cell.
        gridLayout.setConstraint(label, new GridData(GridData.FILL, GridData.FILL,true, true));
        add(label);
    }

    public Label getLabel() {
        return label;
    }

    /**
     * Changes only the visible text; the tooltip stays the same.
     */
    public void setLabelText(String s){
        this.label.setText(s);
    }
}
