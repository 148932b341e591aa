/*
 * Paints the preview on every repaint. It draws a theme-dependent background, then the box shadow
 * and box if enabled, then the text shadow and a sample letter clipped to the box. All state lives
 * in the canvas's fields, with font and box color filled in on first paint. Shadows are built as
 * off-screen images, and every temporary image and GC is disposed after drawing.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Custom painting of shadow preview.
 */
class ShadowPreviewPainter implements PaintListener {
	final ShadowPreviewCanvas canvas;

	/**
	 * Create a paint listener.
	 */
	private ShadowPreviewPainter(ShadowPreviewCanvas canvas) {
		this.canvas = canvas;
		
	}

	ShadowPreviewPainter(ShadowPreviewCanvas canvas, ShadowPreviewPainter ignored) {
		this(canvas);
	}

	public void paintControl(PaintEvent e) {
		// Defaults are stored back on the canvas, so later paints and getBoxBackground see them.
		if(canvas.font == null) {
			canvas.font = ThemeResources.openSansRegular20;
		}
		if(canvas.background == null) {
			canvas.background = ThemeResources.colorHex21C0C0;
		}
		
		// Different types of backgrounds depending on the chosen theme
		if(ShadowPreviewCanvas.getTheme(canvas).equals(ThemeVariant.DARK)){
			e.gc.drawImage(ShadowPreviewCanvas.getPreviewBackground(), 0, 0);
			
		} else {
			e.gc.setBackground(ThemeResources.colorHexE0E2E3);
			e.gc.fillRectangle(canvas.getBounds());
		}
		
		// Box shadow
		if(canvas.boxShadowEnabled) {
			// The shadow goes first so that the box fill covers the part behind the box.
			if(canvas.boxHighlight) {
				drawBlurredShadow(e);
			}
			fillBox(e);
		}
		
		// Text shadow
		Point previewSize = getPreviewSize();
		// The clip is the box shrunk by one pixel per side: a 60 by 50 box at 20,25 gives a 58 by
		// 48 clip starting at 21,26.
		e.gc.setClipping(
				centeredX(previewSize) + 1, 
				centeredY(previewSize) + 1, 
				previewSize.x - 2, 
				previewSize.y - 2);
		e.gc.setFont(canvas.font);
		// The text shadow is drawn before the letter so that the letter sits on top.
		if(canvas.textShadowEnabled) {
			if(canvas.textHighlight) {
				drawTextShadow(e);
			}
			drawSampleText(e);
		}
		
	}

	private int centeredX(Point boxSize) {
		// A negative offset means center: on a canvas 100 wide, (100-60)/2 puts the box at 20.
		return canvas.offsetX >= 0 ? canvas.offsetX : (canvas.getSize().x - boxSize.x) / 2;
	}

	private int centeredY(Point boxSize) {
		return canvas.offsetY >= 0 ? canvas.offsetY : (canvas.getSize().y - boxSize.y) / 2;
	}

	private void fillBox(PaintEvent e) {
		e.gc.setBackground(canvas.background);
		Point previewSize = getPreviewSize();
		e.gc.fillRectangle(centeredX(previewSize), centeredY(previewSize), previewSize.x, previewSize.y);
	}

	
	private void drawBlurredShadow(PaintEvent e){
		// Generate a blurred shadow and draw it behind the preview box.
		
		// Set the color to draw with...
		Color shadowColor = 
				canvas.boxShadowColor != null ? 
				SWTResourceManager.getColor(canvas.boxShadowColor) :
				ColorConstants.black;		
		
		Point previewBoxSize = getPreviewSize();
		int optionalOffsetX = canvas.boxOffset != null ? (int) canvas.boxOffset.getOffsetX() : 0;
		int optionalOffsetY = canvas.boxOffset != null ? (int) canvas.boxOffset.getOffsetY() : 0;
		
		// Calculo las coordenadas donde debe aparecer la sombra para el cuadro modificado segun el scope
		int x = optionalOffsetX + centeredX(previewBoxSize) - canvas.boxSpread ;
		int y = optionalOffsetY + centeredY(previewBoxSize) - canvas.boxSpread ;
		
		// Aumento el tamaño de la superficie donde se pinta la sombra segun el scope
		previewBoxSize.x += 2 * canvas.boxSpread;
		previewBoxSize.y += 2 * canvas.boxSpread;
		
		// A negative spread can shrink a size below zero, and then nothing is drawn.
		if (previewBoxSize.x >= 0 && previewBoxSize.y >= 0){
			e.gc.setAlpha(255);
			
			// Create the shadow and draw it...
			int newWidth = previewBoxSize.x - canvas.boxBlur;
			int newHeight = previewBoxSize.y - canvas.boxBlur;
			
			// La resta del blur puede generar que alguna de las dimensiones sea menor a cero
			if (newWidth > 0 && newHeight > 0){
				Image image = new Image(Display.getCurrent(), newWidth, newHeight);
				GC gc = new GC(image);
				gc.setBackground(shadowColor);
				gc.fillRectangle(0, 0, newWidth, newHeight);
				ImageData shadowImageData = ShadowPreviewCanvas.renderBoxShadow(image.getImageData(), shadowColor, canvas.boxBlur, 0, 255);
				Image shadowImage = new Image(Display.getCurrent(), shadowImageData);
				
				e.gc.drawImage(shadowImage, x - canvas.boxBlur/2, y - canvas.boxBlur/2);
				image.dispose();
				shadowImage.dispose();
				gc.dispose();
			}
		}
	}
	
	private void drawSampleText(PaintEvent e) {		
		e.gc.setForeground(ThemeResources.foregroundColor);
		String text = "A";
		Point textExtent = e.gc.stringExtent(text);
		
		e.gc.drawText(text,
				centeredX(getPreviewSize()) + (getPreviewSize().x - textExtent.x) / 2,
				centeredY(getPreviewSize()) + (getPreviewSize().y - textExtent.y) / 2, 
				true);
	}
	
	private void drawTextShadow(PaintEvent e) {
		Color shadowColor = 
				canvas.textShadowColor != null ? 
				SWTResourceManager.getColor(canvas.textShadowColor) :
				ColorConstants.black;
		e.gc.setForeground(shadowColor);
		
		// This must match the off-screen fill so that the mask below finds the background pixels.
		Color backColor = 
				canvas.boxShadowEnabled ? 
						canvas.background :
						GefUtilities.defaultBackground;
		
		
		String text = "A";
		Point textExtent = e.gc.stringExtent(text);
		
		int optionalOffsetX = canvas.textOffset != null ? (int) canvas.textOffset.getOffsetX() : 0;
		int optionalOffsetY = canvas.textOffset != null ? (int) canvas.textOffset.getOffsetY() : 0;
		
		// Uses the same centering as the sample letter, shifted by the text offset.
		int x = optionalOffsetX + centeredX(getPreviewSize()) + (getPreviewSize().x - textExtent.x) / 2;
		int y = optionalOffsetY + centeredY(getPreviewSize()) + (getPreviewSize().y - textExtent.y) / 2;
		
		Image image = new Image(Display.getCurrent(), textExtent.x, textExtent.y);
		GC gc = new GC(image);
		gc.setBackground(backColor);
		gc.fillRectangle(0, 0, textExtent.x, textExtent.y);
		gc.setFont(canvas.font);
		gc.setForeground(shadowColor);
		gc.drawText(text, 0, 0, true);

		// Make the background pixels transparent, keeping only the text
		ImageData imgData = image.getImageData();
		// Pixels exactly equal to the fill color become fully transparent and all others opaque,
		// so only the glyph remains.
		for (int i=0; i<imgData.width; i++){
			for(int j=0; j<imgData.height; j++){
				int p = imgData.getPixel(i, j);
				RGB pixelColor = imgData.palette.getRGB(p);
				if(backColor.getRed() == pixelColor.red 
						&& backColor.getGreen() == pixelColor.green
						&& backColor.getBlue() == pixelColor.blue){
					imgData.setAlpha(i, j, 0);					
				}else{
					imgData.setAlpha(i, j, 255);
				}
			}
		}
		// A blur below 1 returns the masked data unchanged.
		imgData = ShadowPreviewCanvas.blurImage(imgData, canvas.textBlur);			
		Image shadowImage = new Image(Display.getCurrent(), imgData);
		e.gc.drawImage(shadowImage, x, y);
		image.dispose();
		shadowImage.dispose();		
		gc.dispose();
	}
	
	
	private Point getPreviewSize() {
		// A new Point on each call, so drawBlurredShadow can grow it without touching the canvas
		// size.
		return new Point(canvas.width, canvas.height);
	}
	
}
