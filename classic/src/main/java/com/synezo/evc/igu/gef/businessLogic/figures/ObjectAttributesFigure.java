package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 *  In order to create an operator node for a business object, use this class.
 *  In this way, when an attribute of the class name that has been dropped 
 *  is wanted to be display, a figure which represents this operation is created.
 *
 */
public class ObjectAttributesFigure extends ArgumentsFigure {
	
	/**
	 * Creates the figure without content; the parameters are ignored.
	 * 
	 * @param icon Icon of the attribute figure - ignored
	 * @param nArguments Number of arguments - ignored
	 */
	public ObjectAttributesFigure(Image icon, int nArguments) {
		
	}
	
	/**
	 * Constructor for the figure. 
	 * 
	 * @param icon Image icon that represents the class the figure is made for.
	 * @param parentObjectAttribute Object from which the operator node has been created
	 */
	public ObjectAttributesFigure(Image icon, BusinessObject parentObjectAttribute) {
		
		// The closeButton added by the base constructor is detached.
		remove(closeButton);
		
		// One slot per attribute and no leading slot; an empty list builds no slots or commas,
		// leaving only the name and the parentheses.
		int nArguments = parentObjectAttribute.getlistObjectAttribute().size();
		argumentSlots = new Figure[nArguments];
		
		FlowLayout fl = new FlowLayout();
		fl.setMinorSpacing(0);
		fl.setMajorSpacing(0);
		contentFigure.setLayoutManager(fl);
		
		// Name (default: space and icon)

		ImageLabelFigure figureName = new ImageLabelFigure(icon);
		
		figureName.setText(parentObjectAttribute.getName());
		figureName.setFont(labelFont);
		// The text width plus 10, never under 42; a name 50 pixels wide gives 60.
		int width = FigureUtilities.getTextWidth(parentObjectAttribute.getName(), labelFont)+10;
		figureName.setPreferredSize((width<42)?42:width, 65);
		
		contentFigure.add(figureName);
		contentFigure.setConstraint(figureName, new GridData (GridData.BEGINNING, GridData.FILL, false, false));
		
		// Opening parenthesi
		ImageFigure leftParenthesi = new ImageFigure( openParenImage );
		contentFigure.add(leftParenthesi);
		contentFigure.setConstraint(leftParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		leftParenthesi.setVisible(true);
		
		for(int i = 0; i < nArguments; i++){
			
			// Attribute name
			Figure attName = new Figure();
			attName.setLayoutManager(new GridLayout());
			Label attLabel = new Label();
			// The " =" suffix labels the slot that follows.
			attLabel.setText(parentObjectAttribute.getlistObjectAttribute().get(i).getName() + " =");
			attLabel.setFont(labelFont);
			attName.add(attLabel);
			// The label width plus 10 by a height of 65, as in ObjectWithAttributesFigure.
			attName.setPreferredSize(FigureUtilities.getTextWidth(attLabel.getText(),labelFont)+10, 65);
			attName.setConstraint(attLabel, new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
			contentFigure.add(attName);
			contentFigure.setConstraint(attName, new GridData(GridData.CENTER, GridData.CENTER, true, false));
			
			// Arguments slot (default: space)
			argumentSlots[i] = new Figure();
			contentFigure.add(argumentSlots[i]);
			argumentSlots[i].setLayoutManager(new FlowLayout());
			contentFigure.setConstraint(argumentSlots[i], new GridData (GridData.CENTER, GridData.CENTER, false, false));
			
			// Commas go only between pairs; 3 attributes give ( a = s0 , b = s1 , c = s2 ) with no
			// comma before the closing parenthesis.
			if (i<nArguments -1 ){
				// Comma image
				ImageFigure comma = new ImageFigure( commaImage );
				contentFigure.add(comma);
				contentFigure.setConstraint(comma, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
			}
		}
		
		// Closing parenthesi
		ImageFigure rightParenthesi = new ImageFigure( closeParenImage );
		contentFigure.add(rightParenthesi);
		contentFigure.setConstraint(rightParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		rightParenthesi.setVisible(true);
		
		
	}
	
	// Class variables
	private static final Font labelFont = ResourceManager.getFont("Tahoma", 7, SWT.BOLD);
	
}
