/*
 * Supplies a fixed 16 by 16 swatch that previews a gradient's two colors. drawCompositeImage
 * paints onto a temporary image, vertically when the direction is 0 and horizontally otherwise. It
 * then copies that image's pixel data into the composite and disposes the temporary image and its
 * graphics context.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class GradientImageDescriptor2 extends CompositeImageDescriptor
{
	private Gradient gradient;
	private static final Point DEFAULT_SIZE = new Point(16, 16);

	public GradientImageDescriptor2(Gradient gradient)
	{
		super();
		this.gradient = gradient;
	}

	protected void drawCompositeImage(int width, int height)
	{
		int x = 0, y = 0;
		Image gradientImage = new Image(Display.getDefault(), width, height);
		GC gc = new GC(gradientImage);
		
		// dirección 0: degradado vertical
		if (gradient.isDoubleGradient()){
			// A double gradient paints two halves, so the extent along the gradient direction is
			// halved; at size 16 each half is 8 pixels.
			if (gradient.getDirection() == 0) 
				height = height / 2;
			else 
				width = width / 2;
		}
		
		gc.setForeground(SWTResourceManager.getColor(gradient.getFirstColor().getRed(), gradient.getFirstColor().getGreen(), gradient.getFirstColor().getBlue()));		
		gc.setBackground(SWTResourceManager.getColor(gradient.getSecondColor().getRed(), gradient.getSecondColor().getGreen(), gradient.getSecondColor().getBlue()));
		
		gc.fillGradientRectangle(x, y, width, height, (gradient.getDirection() == 0));
		if (gradient.isDoubleGradient()){
			
			// Shift the origin past the first half, then swap the colors so the second half runs
			// from the second color back to the first, mirroring the first half.
			if (gradient.getDirection() == 0) 
				y += height;
			else
				x += width;
			
			gc.setBackground(SWTResourceManager.getColor(gradient.getFirstColor().getRed(), gradient.getFirstColor().getGreen(), gradient.getFirstColor().getBlue()));		
			gc.setForeground(SWTResourceManager.getColor(gradient.getSecondColor().getRed(), gradient.getSecondColor().getGreen(), gradient.getSecondColor().getBlue()));
			
			gc.fillGradientRectangle(x, y, width, height, (gradient.getDirection() == 0));					
		}
		
		
		// The pixel data is copied out before the temporary image is disposed, so releasing it
		// here does not affect the descriptor's result.
		drawImage(gradientImage.getImageData(), 0, 0);
		gradientImage.dispose();
		gc.dispose();
	}

	protected Point getSize()
	{
		return DEFAULT_SIZE;
	}
}
