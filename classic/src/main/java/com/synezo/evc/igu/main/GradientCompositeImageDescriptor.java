package com.synezo.evc.igu.main;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Builds a 16x16 icon filled with a gradient. A double gradient mirrors the fill so the colors run
 * first, second, first.
 */
public class GradientCompositeImageDescriptor extends
	CompositeImageDescriptor {

	private Gradient gradient;
	private static final Point SIZE = new Point(16, 16);
	
public GradientCompositeImageDescriptor(Gradient gradient) { 
		this.gradient = gradient;
	}

	@Override
	protected void drawCompositeImage(int width, int height) { 
					
		//Variables to configure gradient draw
		int gradientX, gradientY, gradientWidth, gradientHeight;
		
		//Defines the first gradient draw position and size
		gradientX = 0;
		gradientY = 0;
		gradientWidth = width;
		gradientHeight = height;
		
		//Creates the blank image
		Image image = new Image(Display.getDefault(),width,height);
		
		//Creates object to draw over image
		GC gc = new GC(image); 
				
		//If it is a double gradient, take action
		if(gradient.isDoubleGradient()) {
			//Defines the height or width size according to selected direction
			if(gradient.getDirection() == 0){
				// Direction 0 splits top and bottom, and any other direction splits left and
				// right. Halving is integer division, so a height of 15 gives 7 and leaves the
				// last row unpainted.
				gradientHeight = height/2;
			} else {
				gradientWidth = width/2;
			}
		}		  
		
		//Defines the first and second gradient color
		gc.setForeground(SWTResourceManager.getColor(gradient.getFirstColor().getRed(),
				gradient.getFirstColor().getGreen(),			gradient.getFirstColor().getBlue()));
		gc.setBackground(SWTResourceManager.getColor(gradient.getSecondColor().getRed(),
				gradient.getSecondColor().getGreen(), 			gradient.getSecondColor().getBlue()));
		
		//Direction 0 draws a vertical gradient
		boolean gradientDirect = false;
		// The last argument of fillGradientRectangle selects vertical, so any nonzero direction
		// draws horizontally.
		if(gradient.getDirection() == 0)
			gradientDirect = true;
		
		//Draw gradient on undecorated image
		gc.fillGradientRectangle(gradientX, gradientY, gradientWidth, gradientHeight, gradientDirect);
	   	
	   	//if it is a double gradient, call for it  
		if(gradient.isDoubleGradient()) {
			//Moves to the second half of the image
			if(gradient.getDirection() == 0){
				// With a height of 16, the first half covers rows 0 to 7 and the second starts at
				// row 8.
				gradientY += gradientHeight; 
			} else {
				gradientX += gradientWidth;
			}
				
			//Inverts the first and second gradient color
			gc.setBackground(SWTResourceManager.getColor(gradient.getFirstColor().getRed(),
					gradient.getFirstColor().getGreen(), gradient.getFirstColor().getBlue()));
			// Swapped colors make the second half run back from the second color to the first.
			gc.setForeground(SWTResourceManager.getColor(gradient.getSecondColor().getRed(),
					gradient.getSecondColor().getGreen(), gradient.getSecondColor().getBlue()));
		    
			//Draw gradient on undecorated image
		    gc.fillGradientRectangle(gradientX, gradientY, gradientWidth, gradientHeight, gradientDirect);
		}
		
		//draw the final gradient image
		this.drawImage(image.getImageData(), 0, 0);
		
		//disposes resources
		image.dispose();
		gc.dispose();

		
	} 

	@Override
	protected Point getSize()
	{
		return SIZE;
	}
	
}
