/*
 * Stacks an image over a small text label in an 80 by 100 content area with no spacing between
 * them. setLabelText is the only way to change the label text after construction.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class LabelledImageFigure extends ExpressionFrameFigure {

    private Label label;

    public LabelledImageFigure(Image image) {
	super();

	GridLayout glayout = new GridLayout();
	glayout.marginHeight = 0;
	glayout.marginWidth = 0;
	glayout.horizontalSpacing = 0;
	glayout.verticalSpacing = 0;

	// Since content gets a layout here, the inherited addChild will not restyle children added
	// later.
	content.setLayoutManager(glayout);

	// Add the image to the midle/top
	ImageFigure imageFigure = new ImageFigure(image);
	content.add(imageFigure);
	// The image's cell grabs spare vertical space, so the label sits below it at its natural
	// height.
	GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, true);
	content.setConstraint(imageFigure, gd);

	// Add the label to the bottom
	label = new Label();
	label.setFont(ThemeResources.openSansRegular7);
	content.add(label);
	gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
	content.setConstraint(label, gd);

	// Set content prefered size
	content.setPreferredSize(80, 100);
    }

    public void setLabelText(String text) {
	label.setText(text);
    }

}
