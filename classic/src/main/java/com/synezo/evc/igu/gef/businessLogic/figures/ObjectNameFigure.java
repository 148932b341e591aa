/*
 * Builds a business object's figure: its icon and name, followed by a single argument slot between
 * parentheses. The close button is removed, and the content figure lays out the name, the opening
 * parenthesis, the slot and the closing parenthesis in a row with zero spacing. Callers use slot
 * index 0 with addArgument.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class ObjectNameFigure  extends ArgumentsFigure {

	/**
	 * Adds no content: the inherited constructor runs, but no name, parentheses or slot are added
	 * here, and argumentSlots stays unset.
	 */
	public ObjectNameFigure(Image icon, int nArguments) {
		
	}
	
	
	/**
	 * Constructor for the figure. 
	 * 
	 * @param icon Image icon that represents the class the figure is made for.
	 * @param parentObjectName Object from which the operator node has been created
	 */
	public ObjectNameFigure(Image icon, BusinessObject parentObjectName) {
		
		remove(closeButton);
		argumentSlots = new Figure[1];
		
		FlowLayout fl = new FlowLayout();
		fl.setMinorSpacing(0);
		fl.setMajorSpacing(0);
		contentFigure.setLayoutManager(fl);
		
		// Name (default: space and icon)

		ImageLabelFigure figureName = new ImageLabelFigure(icon);
		
		figureName.setText(parentObjectName.getName());
		figureName.setFont(labelFont);
		// The width is the name's text width plus 10 pixels, raised to at least 42. A name 20
		// pixels wide gives 30, so 42 is used; a name 60 pixels wide gives 70.
		int width = FigureUtilities.getTextWidth(parentObjectName.getName(), labelFont)+10;
		figureName.setPreferredSize((width<42)?42:width, 65);
		
		contentFigure.add(figureName);
		contentFigure.setConstraint(figureName, new GridData (GridData.BEGINNING, GridData.BEGINNING, false, false));
		
		// Opening parenthesi
		ImageFigure leftParenthesi = new ImageFigure( openParenImage );
		contentFigure.add(leftParenthesi);
		contentFigure.setConstraint(leftParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		leftParenthesi.setVisible(true);
		
		// Arguments slot (default: space)
		argumentSlots[0] = new Figure();
		contentFigure.add(argumentSlots[0]);
		argumentSlots[0].setLayoutManager(new FlowLayout());
		contentFigure.setConstraint(argumentSlots[0], new GridData (GridData.CENTER, GridData.CENTER, false, false));
		
		// Closing parenthesi
		ImageFigure rightParenthesi = new ImageFigure( closeParenImage );
		contentFigure.add(rightParenthesi);
		contentFigure.setConstraint(rightParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		rightParenthesi.setVisible(true);
		
		
	}
	
	// Class variables
	private static final Font labelFont = ResourceManager.getFont("Tahoma", 7, SWT.BOLD);
}
