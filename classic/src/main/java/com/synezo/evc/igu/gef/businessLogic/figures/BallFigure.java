/*
 * Builds a frame figure that shows a single dotted-ball image. The image is centred horizontally
 * at the top of the inherited content area, with 21 pixels of margin above and below it.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Image;

public class BallFigure extends ExpressionFrameFigure {

	private ImageFigure imageFigure;
	private FlowPage flowPage;

	private TextFlow textFlow;
	/**
	 * Because this is an instance field, it is set before the constructor body runs and reads it.
	 * Its value comes from ResourceManager.a, given the EVCPlugin descriptor for the ball image in
	 * the theme's expressions folder.
	 */
	public final Image ballImage = ResourceManager.a(EVCPlugin
			.getImageDescriptor(ThemeResources.dialogsDir + "expressions"
					+ File.separator + "ball_dotted.png"));

	public BallFigure() {
		super();

		GridLayout glayout = new GridLayout();
		glayout.marginHeight = 21;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 8;

		// Once content has a layout manager, a later addChild call skips the grey-background
		// branch in ExpressionFrameFigure.
		content.setLayoutManager(glayout);

		imageFigure = new ImageFigure(ballImage);
		content.add(imageFigure);
		// The last argument grabs spare vertical space for the image's cell.
		GridData gd = new GridData(GridData.CENTER, GridData.BEGINNING, false, true);
		content.setConstraint(imageFigure, gd);
	}

	public void setText(String text) {
	}
}
