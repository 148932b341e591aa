package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Image;

/**
 * This figure defines an image on the top and caption in the low.
 */
public class SingleLabelFigure extends TitledLabelFigure {

    /**
     * Builds the figure, creates the content grid.
     */
    public SingleLabelFigure() {
        // Runs after the superclass constructor, replacing the 3 px side margins on the top label
        // with 8 px.
        topLabel.setBorder(new MarginBorder(0, 8, 0, 8));
    }

    /**
     * Called from the superclass constructor, so it must not use fields of this class.
     */
    @Override
    protected Image getContentImage() {
        return greenHexImage;
    }

    /**
     * Get the text in the top.
     * @return String
     */
    public String getTopText() {
        return topLabel.getText();
    }

    /**
     * Get top label.
     * @return Label
     */
    public Label getTopLabel() {
        return topLabel;
    }
}
