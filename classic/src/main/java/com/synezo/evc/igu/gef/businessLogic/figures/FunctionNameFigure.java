package com.synezo.evc.igu.gef.businessLogic.figures;

import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * A basic concrete example implementation of ArgumentsFigure class used to place 
 * existing business logic parameters from other business logic elements from either 
 * the function call or either from other functions.
 * 
 *
 */
public class FunctionNameFigure  extends ArgumentsFigure {

	/**
	 * Constructor for the function figure. It creates a subfigure with the
	 * function name as the label at the beginning, and places the opening and 
	 * closing parentheses into the content figure. The number of arguments of
	 * a function in the GUI is only one figure, but that figure will contain
	 * all the arguments. 
	 * 
	 * @param functionName Function name of the figure (String type).
	 */
	public FunctionNameFigure(String functionName) {
		
		// The closeButton added by the base constructor is detached.
		remove(closeButton);
		// A single slot holds all the function's arguments.
		argumentSlots = new Figure[1];
		
		FlowLayout fl = new FlowLayout();
		fl.setMinorSpacing(0);
		fl.setMajorSpacing(0);
		contentFigure.setLayoutManager(fl);
		
		// Name (default: space and icon)
		Figure figureName = new Figure();

		// Name label
		Label nameLabel = new Label(functionName + " ");
		// The font must be set before the preferred size is read below, so that the cell width
		// fits the bold 10-point text; the trailing space in the label leaves a gap before the
		// parenthesis.
		nameLabel.setFont(labelFont);
		figureName.add(nameLabel);
		figureName.setLayoutManager(new StackLayout());
		// The width follows the label, and the height is fixed at 65 like the other figures.
		figureName.setPreferredSize(nameLabel.getPreferredSize().width, 65);
		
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
		
		// Closing parenthesi
		ImageFigure rightParenthesi = new ImageFigure( closeParenImage );
		contentFigure.add(rightParenthesi);
		contentFigure.setConstraint(rightParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		rightParenthesi.setVisible(true);
		
	}
	
	// Class variables
	private static final Font labelFont = ResourceManager.getFont("Tahoma", 10, SWT.BOLD);
}
