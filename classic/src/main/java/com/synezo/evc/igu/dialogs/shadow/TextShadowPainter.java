package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Paints the box shadow and text shadow preview of a ShadowCanvas.
 *
 */
class TextShadowPainter implements PaintListener
{
	final ShadowCanvas owner;
	private Font font;
	private Color backgroundColor;
	
	private TextShadowPainter(ShadowCanvas theOwner)
	{
		owner = theOwner;
		font = ThemeResources.openSansRegular15;
		backgroundColor = ColorConstants.white;
	}

	/**
	 * The second argument is never read; this package-visible constructor only delegates to the
	 * private one.
	 */
	TextShadowPainter(ShadowCanvas theOwner, TextShadowPainter ignored)
	{
		this(theOwner);
	}

	/**
	 * Paint order is box shadow, white box over it, text shadow, then text, so each layer covers
	 * the previous one.
	 */
	public void paintControl(PaintEvent e)
	{	
		//Draw the box shadow first if there is one
		if(owner.boxShadowEnabled)
		{	
			if(owner.boxHighlight)
			{
				paintShadow(e);
			} //end if
			fillBackground(e);
		} //end if
		
		//Prevent overflow onto shadow
		Point o = getOrigin();
		// Clip one pixel inside the box. A 100x40 box at (10,10) clips to 98x38 at (11,11), so
		// text and its shadow never spill onto the box shadow.
		e.gc.setClipping(xOffset(o)+1,yOffset(o)+1,o.x-2,o.y-2);
		//Paint the text shadow
		e.gc.setFont(font);
		
		if(owner.textShadowEnabled)
		{
			if(owner.textHighlight)
			{
				paintTextShadow(e);
			} //end if
			paintText(e);
		} //end if
	}
	
	/**
	 * Get the offset (in SWT canvas units) of the title white space (the box
	 * around the text, if desired) from the left side of the canvas.
	 * @return The offset of the title white space from the left side of the
	 * canvas. 
	 */
	private int xOffset(Point thePoint)
	{
		// A negative offsetX centres the box: a 200-wide canvas with a 100-wide box gives 50.
		return owner.offsetX >= 0 ? owner.offsetX : (owner.getSize().x - thePoint.x)/2;
	}
	
	/**
	 * Get the offset (in SWT canvas units) of the title white space (the box
	 * around the text, if desired) from the top side of the canvas.
	 * @return The offset of the title white space from the top side of the
	 * canvas. 
	 */
	private int yOffset(Point o)
	{
		// A negative offsetY centres the box vertically in the same way.
		return owner.offsetY >= 0 ? owner.offsetY : (owner.getSize().y - o.y)/2;
	}
	
	/**
	 * Paint the title background area according to the specified
	 * width and height (and box offset).
	 */
	private void fillBackground(PaintEvent thePE)
	{
		thePE.gc.setBackground(backgroundColor);
		Point origin = getOrigin();
		thePE.gc.fillRectangle(xOffset(origin), yOffset(origin), origin.x, origin.y);
	}
	
	/**
	 * Paints the title box shadow according to the specified blur size, spread
	 * size, and shadow color.
	 */
	private void paintShadow(PaintEvent thePE)
	{		
		Color theColor;
		
		if(owner.boxShadowColor != null)
		{
			theColor = SWTResourceManager.getColor(owner.boxShadowColor);
		} //end if 
		else
		{
			theColor = ColorConstants.black;
		} //end else
		
		//Get the shadow size
		Point shadowSize = getOrigin();
		
		//Get the offsets if they've been defined
		int xOffset = owner.boxOffset != null ? (int) owner.boxOffset.getOffsetX() : 0;
		int yOffset = owner.boxOffset != null ? (int) owner.boxOffset.getOffsetY() : 0;
		
		//We need to adjust for the blur when drawing
		int xDraw = owner.boxBlur / 2;
		int yDraw = owner.boxBlur / 2;
		
		// Spread grows each side: a 100x40 box with spread 5 gives 110x50, placed 5 pixels further
		// up and left. A negative spread shrinks it.
		shadowSize.x += 2*owner.boxSpread;
		shadowSize.y += 2*owner.boxSpread;
		
		//A shadow in this location is empty
		if(shadowSize.x < 0 || shadowSize.y < 0)
		{
			return;
		} //end if
		
		int xLoc = xOffset + xOffset(getOrigin()) - owner.boxSpread;
		int yLoc = yOffset + yOffset(getOrigin()) - owner.boxSpread;
		
		thePE.gc.setAlpha(255);
		
		// The solid fill excludes the blur: 110x50 with blur 10 fills 100x40. Returning before
		// this point creates no images, so nothing needs disposing.
		int fillWidth = shadowSize.x - owner.boxBlur;
		int fillHeight = shadowSize.y - owner.boxBlur;
		
		//There is nothing to fill
		if(fillWidth <= 0 || fillHeight <= 0)
		{
			return;
		} //end if
		
		// The temporary image, its GC and the blurred image are created per paint and disposed at
		// the end.
		Image temp = new Image(Display.getCurrent(), fillWidth, fillHeight);
		GC fillGC = new GC(temp);
		fillGC.setBackground(theColor);
		fillGC.fillRectangle(0, 0, fillWidth, fillHeight);
		ImageData blurImage = ShadowCanvas.renderBoxShadow(temp.getImageData(), theColor, owner.boxBlur, 0, 255);
		Image blurred = new Image(Display.getCurrent(), blurImage);
		
		thePE.gc.drawImage(blurred, xLoc - xDraw, yLoc - yDraw);
		
		temp.dispose();
		blurred.dispose();
		fillGC.dispose();
	}
	
	/**
	 * Paints the title text centered in the title area.
	 */
	private void paintText(PaintEvent thePE)
	{		
		thePE.gc.setForeground(ColorConstants.black);
		
		// The sample string must match the one in paintTextShadow so that shadow and text line up.
		String text = "Text";
		Point size = thePE.gc.stringExtent(text);
		thePE.gc.drawText(text, xOffset(getOrigin()) + (getOrigin().x - size.x)/2, yOffset(getOrigin()) + (getOrigin().y - size.y)/2, true);
	}
	
	/**
	 * Paints the title text shadow according to the specified blur size
	 * and shadow color.
	 */
	private void paintTextShadow(PaintEvent thePE)
	{
		Color theColor;
		
		if(owner.textShadowColor != null)
		{
			theColor = SWTResourceManager.getColor(owner.textShadowColor);
		} //end if 
		else
		{
			theColor = ColorConstants.black;
		} //end else
		
		thePE.gc.setForeground(theColor);
		
		// Must equal the colour actually under the text, because pixels of exactly this colour are
		// made transparent below.
		Color background = owner.boxShadowEnabled ? backgroundColor : GefUtilities.defaultBackground;
		
		String shadowText = "Text";
		Point textSize = thePE.gc.stringExtent(shadowText);
		
		//Compute offsets
		int xOffset = owner.textOffset != null ? (int) owner.textOffset.getOffsetX() : 0;
		int yOffset = owner.textOffset != null ? (int) owner.textOffset.getOffsetY() : 0;
		
		int xCoord = xOffset + xOffset(getOrigin()) + (getOrigin().x - textSize.x)/2;
		int yCoord = yOffset + yOffset(getOrigin()) + (getOrigin().y - textSize.y)/2;
		
		//Draw the text letters
		Image textImg = new Image(Display.getCurrent(), textSize.x, textSize.y);
		
		GC textImgGC = new GC(textImg);
		textImgGC.setBackground(background);
		textImgGC.fillRectangle(0, 0, textSize.x, textSize.y);
		
		textImgGC.setFont(font);
		
		textImgGC.setForeground(theColor);
		textImgGC.drawText(shadowText, 0,0,true);
		

		ImageData textImgData = textImg.getImageData();
		
		// Only pixels exactly matching the background become transparent. Glyph and antialiased
		// edge pixels stay opaque before blurring.
		for(int i = 0; i < textImgData.width; i++)
		{
			for(int j=0; j < textImgData.height; j++)
			{
				int shadowPixel = textImgData.getPixel(i,j);
				RGB texterRGB = textImgData.palette.getRGB(shadowPixel);
				
				//Make background pixels transparent
				if(background.getRed()   == texterRGB.red	 && 
						background.getGreen() == texterRGB.green &&
						background.getBlue()  == texterRGB.blue)
				{
					textImgData.setAlpha(i, j, 0);
				} //end if
				else
				{
					textImgData.setAlpha(i, j, 255);
				} //end else
			} //end for
		} //end for
		
		ImageData blurredTextData = ShadowCanvas.blurImage(textImgData, owner.textBlur); 
				
		Image blurredTextImg  = new Image(Display.getCurrent(), blurredTextData);
				
		thePE.gc.drawImage(blurredTextImg, xCoord, yCoord);
		
		textImg.dispose();
		blurredTextImg.dispose();
		textImgGC.dispose();
	}

	/**
	 * A new Point is returned each call, so paintShadow can grow its copy without altering
	 * owner.width or owner.height.
	 */
	private Point getOrigin()
	{
		return new Point(owner.width, owner.height);
	}
}
