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
 *  In this way, when the dropped node is a class name, a figure which represents this operation is created.
 *  
 *
 */
public class ObjectWithAttributesFigure extends ArgumentsFigure{
	
	/**
	 * Builds only the base figure: argumentSlots stays null and no content is added.
	 */
	public ObjectWithAttributesFigure(Image icon, int nArguments) {
		
	}
	
	
	/**
	 * Constructor for the figure. 
	 * 
	 * @param icon Image icon that represents the class the figure is made for.
	 * @param parentObjectName Object from which the operator node has been created
	 */
	public ObjectWithAttributesFigure(Image icon, BusinessObject parentObjectName) {
		
		// The closeButton added by the base constructor is detached.
		remove(closeButton);
		
		// There is one more slot than attributes, because slot 0 has no label; 2 attributes give 3
		// slots: ( s0 , a = s1 , b = s2 ).
		int nArguments = parentObjectName.getlistObjectAttribute().size() + 1;
		argumentSlots = new Figure[nArguments];
		
		FlowLayout fl = new FlowLayout();
		fl.setMinorSpacing(0);
		fl.setMajorSpacing(0);
		contentFigure.setLayoutManager(fl);
		
		// Name (default: space and icon)

		ImageLabelFigure figureName = new ImageLabelFigure(icon);
		
		figureName.setText(parentObjectName.getName());
		figureName.setFont(labelFont);
		// Width rule as in ObjectNameFigure: the text width plus 10, never under 42.
		int width = FigureUtilities.getTextWidth(parentObjectName.getName(), labelFont)+10;
		figureName.setPreferredSize((width<42)?42:width, 65);
		
		contentFigure.add(figureName);
		contentFigure.setConstraint(figureName, new GridData (GridData.BEGINNING, GridData.FILL, false, false));
		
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
		
		// Each comma comes before an attribute, so the row never ends with a trailing comma.
		for(int i = 1; i < nArguments; i++){
			// Comma image
			ImageFigure comma = new ImageFigure( commaImage );
			contentFigure.add(comma);
			contentFigure.setConstraint(comma, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
			
			// Attribute name
			Figure attName = new Figure();
			attName.setLayoutManager(new GridLayout());
			Label attLabel = new Label();
			// i - 1 because slot 0 has no attribute.
			attLabel.setText(parentObjectName.getlistObjectAttribute().get(i-1).getName() + " =");
			attLabel.setFont(labelFont);
			attName.add(attLabel);
			// The width is the label text plus 10 and the height 65; a label 30 pixels wide gives
			// 40 by 65.
			attName.setPreferredSize(FigureUtilities.getTextWidth(attLabel.getText(),labelFont)+10, 65);
			attName.setConstraint(attLabel, new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
			contentFigure.add(attName);
			contentFigure.setConstraint(attName, new GridData(GridData.CENTER, GridData.CENTER, true, false));
			
			// Arguments slot (default: space)
			argumentSlots[i] = new Figure();
			contentFigure.add(argumentSlots[i]);
			argumentSlots[i].setLayoutManager(new FlowLayout());
			contentFigure.setConstraint(argumentSlots[i], new GridData (GridData.CENTER, GridData.CENTER, false, false));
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
