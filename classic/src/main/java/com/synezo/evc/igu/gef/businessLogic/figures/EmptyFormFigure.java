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

/**
 *	Represents the empty actions made for the form pane.
 * 	In case no actions have been yet made, this class is used
 * 	to display a simple empty action and to be able to 
 * 	identify which pane that action belongs to.
 * 
 *
 */
public class EmptyFormFigure extends ClosableFigure {
	
	/** Flow page of the figure displaying the message inside */
	private FlowPage textPage ;
	/** Text flow of the figure displaying the message inside */
	private TextFlow textFlow;

	/**
	 * Constructor. Initializes the variables for the empty
	 * action.
	 */
	public EmptyFormFigure () {
		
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
		// 12 is the height margin on other platforms; Mac replaces it with 18 and Windows 7 or
		// Vista with 15.
		gl.marginHeight = 12;
		// Unlike EmptyFigure, Mac is checked before Windows 7 or Vista.
		if(GefResources.isMacPlatform){
			if (GefResources.isCarbon)
				gl.marginWidth = 8;
			else
				gl.marginWidth = 10;
			gl.marginHeight = 18;
		}else if (GefResources.isWindows7OrVista){
			gl.marginWidth = 7;
			gl.marginHeight = 15;
		}else
			gl.marginWidth = 10;
		
		contentFigure.setLayoutManager(gl);
		contentFigure.add(textPage);
		// FILL, where EmptyFigure uses CENTER, stretches the text page over the cell.
		contentFigure.setConstraint(textPage, new GridData(GridData.FILL, GridData.FILL, false, false));

		// This message key differs from the one EmptyFigure uses, so the form pane placeholder
		// reads differently.
		setMessage(Messages2.getMessage("FEmptyFigure.0"));
		contentFigure.setBorder(new StyledLineBorder(15,1,ColorConstants.gray, Graphics.LINE_DASH));	
		// getContent is not overridden, so callers get contentFigure rather than the text page.
		contentFigure.setPreferredSize(80,65);
		
	}
	
	/**
	 * Update's the message of the figure. Basically, what is does
	 * is to change the layout of the text flow by the given string
	 * message.
	 * 
	 * @param message String message that is wanted to set to the empty action.
	 */
	public void setMessage(String message) {

		textFlow.setText(message);
		
	}

}
