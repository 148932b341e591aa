package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.swt.graphics.Image;

/**
 * Design a labeled image with a title on the top and description
 * on the bottom.
 */
public class TitledLabelFigure extends ExpressionFrameFigure {

    protected Label topLabel;
    protected Label bottomLabel;

    /**
     * Buils the figure, set top label, bottom label and an
     * image in the center.
     */
    public TitledLabelFigure() {

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        content.setLayoutManager(layout);

        // getContent is overridable and called from this constructor. An override must not depend
        // on state set by a subclass constructor.
        ImageFigure labelBox = new ImageFigure(getContentImage());
        content.add(labelBox);
        GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, true);
        content.setConstraint(labelBox, gd);

        GridLayout grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        // The image figure gets its own grid so the top label is laid out over the image.
        labelBox.setLayoutManager(grid);

        topLabel = new Label();
        topLabel.setBorder(new MarginBorder(0, 3, 0, 3));
        topLabel.setFont(ThemeResources.openSansRegular7);
        labelBox.add(topLabel);
        // Grabbing both directions and centring keeps the title in the middle of the image.
        gd = new GridData(GridData.CENTER, GridData.CENTER, true, true);
        labelBox.setConstraint(topLabel, gd);

        bottomLabel = new Label();
        bottomLabel.setFont(ThemeResources.openSansRegular7);
        content.add(bottomLabel);
        gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
        // The 80 width hint matches the 80 preferred width of the content.
        gd.widthHint = 80;
        content.setConstraint(bottomLabel, gd);
        content.setPreferredSize(80, 100);
    }

    /**
     * The image shown in the label box.
     * @return Image
     */
    protected Image getContentImage() {
        return greenCircleImage;
    }

    /**
     * Set top text.
     * @param text Text.
     */
    public void setTopText(String text) {
        topLabel.setText(text);
    }

    /**
     * Set bottom text.
     * @param text Text.
     */
    public void setBottomText(String text) {
        bottomLabel.setText(text);
    }
}
