/*
 * Shows an image above a text label in a fixed 60 by 100 content area. The image is wrapped in its
 * own nested frame. setText, getText and setFont all act on the label alone.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ImageLabelFigure extends ExpressionFrameFigure {

	private Label label;

	/**
	 * Constructor with the figure image to diplay
	 * @param image 
	 */
	public ImageLabelFigure(Image image) {
		super();

		GridLayout glayout = new GridLayout();
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 8;

		content.setLayoutManager(glayout);
		// The nested frame gives the image 16 pixels of vertical margin. Its content has no layout
		// yet, so addChild gives the image a grey opaque background.
		ExpressionFrameFigure imageExpressionFrame = new ExpressionFrameFigure();
		((GridLayout) imageExpressionFrame.getLayoutManager()).marginHeight = 16;
		ImageFigure imageFigure = new ImageFigure();
		imageFigure.setImage(image);
		imageExpressionFrame.addChild(imageFigure);
		content.add(imageExpressionFrame);
		GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, true);
		content.setConstraint(imageExpressionFrame, gd);

		label = new Label();
		content.add(label);
		gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		// widthHint matches the 60-pixel preferred content width, so the label's column is sized
		// to 60 pixels whatever the text length.
		gd.widthHint = 60;
		content.setConstraint(label, gd);

		content.setPreferredSize(60, 100);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public String getText() {
		return label.getText();
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Figure#setFont(org.eclipse.swt.graphics.Font)
	 */
	@Override
	public void setFont(Font font) {
		// This does not call super, so the frame keeps its own font and only the label's font
		// changes.
		label.setFont(font);
	}
}
