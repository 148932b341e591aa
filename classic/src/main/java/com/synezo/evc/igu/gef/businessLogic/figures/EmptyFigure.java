/*
 * Shows a gray dashed box with a wrapped text message in place of an expression element. The
 * inherited close button is removed, and a FlowPage holding one TextFlow is placed in the content
 * figure under a grid layout whose margins depend on the platform. setMessage can replace the text
 * at any time.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class EmptyFigure extends ClosableFigure {

	private FlowPage textPage ;
	private TextFlow textFlow ;

	/**
	 * The ClosableFigure constructor has already added the close button and the content figure, so
	 * the close button is removed before anything else is added.
	 */
	public EmptyFigure () {
		
		// Removes close button.
		remove(closeButton);

		// Set up the text page.
		textPage = new FlowPage();
		textFlow = new TextFlow();
		textFlow.setLayoutManager(new ParagraphTextLayout(textFlow, 2));
		textPage.add(textFlow);
		textFlow.setFont(GefResources.ARIAL_8);

		// Insert text page (container) into content figure.
		setOpaque(false);
		GridLayout gl = new GridLayout();
		// Margins are in pixels and are chosen by platform: for example, a non-Carbon Mac gets 8
		// by 8, while any platform that is neither Windows 7/Vista nor Mac gets 5 by 5.
		if(GefResources.isWindows7OrVista){
			gl.marginHeight = 3;
			gl.marginWidth = 5;
		}else if (GefResources.isMacPlatform){
			gl.marginHeight = 8;
			if(GefResources.isCarbon)
				gl.marginWidth = 6;
			else
				gl.marginWidth = 8;
		}else{
			gl.marginHeight = 5;
			gl.marginWidth = 5;
		}
		
		contentFigure.setLayoutManager(gl);
		contentFigure.add(textPage);
		contentFigure.setConstraint(textPage, new GridData(GridData.CENTER, GridData.CENTER, false, false));

		setMessage(Messages2.getMessage("EmptyFigure.0"));
		contentFigure.setBorder(new StyledLineBorder(15,1,ColorConstants.gray, Graphics.LINE_DASH));	
		contentFigure.setPreferredSize(80,65);
		
	}
	
	// Sets message. The text params of the text flow gets updated.
	public void setMessage(String message) {

		textFlow.setText(message);
		
	}

	// Returns text page.
	public FlowPage getContent () {
		
		// Returns the text page rather than the content figure, so callers of getContent reach the
		// message holder; addContent still adds to the content figure.
		return textPage;
	}

}
