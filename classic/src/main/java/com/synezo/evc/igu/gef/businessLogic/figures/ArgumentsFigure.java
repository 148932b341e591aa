package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Image;

/**
 * A basic extension of ClosableFigure class used to place existing
 * business logic elements as parameters either from an object or
 * from function call. It can also represent other elements that 
 * need to use this kind of layout such as the parameters of a function 
 * call or the conditions of an if or a while loop statement.
 * 
 */
public class ArgumentsFigure extends ClosableFigure {
	/** The argument slots represents the slots that are created when
	 * adding different arguments to a figure. It can be implemented
	 * for function parameters, object constructors and controlling
	 * elements condition statements. */
	protected Figure[] argumentSlots;
	/** The opening parenthesis can be a part of one or different business
	 * logic items specified in the expression builder dialog, so it is within
	 *  this class. */
	public final static Image openParenImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
    		File.separator +"Actions images"+ File.separator +"leftParenthesi.gif"));
	/** The closing parenthesis can be a part of one or different business
	 * logic items specified in the expression builder dialog, so it is within
	 *  this class. */
	public final static Image closeParenImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
    		File.separator +"Actions images"+ File.separator +"rightParenthesi.gif"));
	/** The comma image is used to split the different argument places when 
	 * more than one parameter is allowed. */
	public final static Image commaImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
    		File.separator +"Actions images"+ File.separator +"comma.gif"));
	
	/**
	 * Leaves argumentSlots null; a subclass using this constructor must assign it before
	 * addArgument or removeArgument are called.
	 */
	public ArgumentsFigure(){}
	
	/**
	 * Constructor for the figure. First of all, it sets the layout of the 
	 * content figure. After that, it creates a subfigure with the basic icon
	 * that was sent as a parameter and sets it inside the content figure. Then, 
	 * the opening parenthesis is also added, and a slot for the argument is 
	 * initialized for each declared argument. Finally, the close parenthesis is
	 * added and all is set visible. 
	 * 
	 * @param icon Image icon that represents the GEF class the figure is made for
	 * @param nArguments Number of arguments it representes
	 */
	public ArgumentsFigure(Image icon, int nArguments) {
		
		// nArguments must be at least 1, because the last slot is written at index nArguments - 1
		// after the loop, and that index is out of range for 0.
		argumentSlots = new Figure[nArguments];
		
		FlowLayout fl = new FlowLayout();
		// Zero spacing keeps the icon, parentheses, slots and commas packed in one row.
		fl.setMinorSpacing(0);
		fl.setMajorSpacing(0);
		contentFigure.setLayoutManager(fl);
		
		// Name (default: space and icon)
		Figure figureName = new Figure();
		ImageFigure img = new ImageFigure();
		img.setImage(icon);
		figureName.add(img);
		figureName.setLayoutManager(new StackLayout());
		
		// The name cell is fixed at 39 by 65, matching the 65-pixel height used by the other
		// figures.
		figureName.setPreferredSize(39,65);
		
		contentFigure.add(figureName);
		contentFigure.setConstraint(figureName, new GridData (GridData.BEGINNING, GridData.FILL, false, false));
		
		// Opening parenthesi
		ImageFigure leftParenthesi = new ImageFigure( openParenImage );
		contentFigure.add(leftParenthesi);
		contentFigure.setConstraint(leftParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		leftParenthesi.setVisible(true);
		
		// Builds every slot but the last, each followed by a comma; with nArguments 3 the row
		// becomes icon ( s0 , s1 , s2 ), where s2 is added after the loop.
		for (int i = 0; i < nArguments - 1; i++) {
			
			// Parameter/Argument slot (default: space)
			argumentSlots[i] = new Figure();
			contentFigure.add(argumentSlots[i]);
			// Each slot has its own FlowLayout so that several figures can sit in one slot.
			argumentSlots[i].setLayoutManager(new FlowLayout());
			contentFigure.setConstraint(argumentSlots[i], new GridData (GridData.CENTER, GridData.CENTER, false, false));
			
			// Comma image
			ImageFigure comma = new ImageFigure( commaImage );
			contentFigure.add(comma);
			contentFigure.setConstraint(comma, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
			

		}
		
		// Parameter/Arguments slot (default: space)
		argumentSlots[nArguments - 1] = new Figure();
		contentFigure.add(argumentSlots[nArguments - 1]);
		argumentSlots[nArguments - 1].setLayoutManager(new FlowLayout());
		contentFigure.setConstraint(argumentSlots[nArguments - 1], new GridData (GridData.CENTER, GridData.CENTER, false, false));
		
		// Closing parenthesi
		ImageFigure rightParenthesi = new ImageFigure( closeParenImage );
		contentFigure.add(rightParenthesi);
		contentFigure.setConstraint(rightParenthesi, new GridData (GridData.BEGINNING, GridData.CENTER, false, false));
		rightParenthesi.setVisible(true);
		
		
	}

	/**
	 * Adds the given argument figure to whatever is stacked on top
	 * of the arguments slot.
	 * This is an auxiliary method for all the default behavior of adding arguments
	 * into dropped object/funtion/condition statement.
	 * 
	 * @param argument Argument figure that is wanted to be added
	 * @param argNumber Index of the argument slot
	 * 	- just use (0) when entering the edit part directly
	 */
	public void addArgument (IFigure argument, int argNumber) {
		
		// argNumber must be between 0 and nArguments - 1; the argument is added after whatever the
		// slot already holds.
		argumentSlots[argNumber].add(argument);
		
	}
	
	/**
	 * Removes the given argument figure from the figure arguments
	 * list so it can be deleted visually. In case the argument that 
	 * is wanted to be removed does not exist within the arguments
	 * of the figure, it gets ignored.
	 * 
	 * @param argument Argument figure that is wanted to be deleted
	 */
	public void removeArgument (IFigure argument) {
		
		// Only a slot that is the argument's direct parent matches, and the loop stops at the
		// first match.
		for (IFigure arg: argumentSlots) {
			
			if (argument.getParent() != null && argument.getParent().equals(arg)) {
				arg.remove(argument);
				break;
			}
		}
	}

}
