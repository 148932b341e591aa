/*
 * Turns the shadow canvas into a fixed 60 by 50 preview box, centered in the control and painted
 * by ShadowPreviewPainter. It carries a box fill color, a text font and the parent's theme
 * variant, all of which the painter reads on every paint.
 */
package com.synezo.evc.igu.dialogs.shadow;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Canvas to carry out shadow rendering.
 */
public class ShadowPreviewCanvas extends ShadowCanvas {
	
	/**
	 * Loaded once when the class initializes and shared by every preview canvas; the painter draws
	 * it only for the dark theme.
	 */
	private static final Image previewBackground = 
		ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "shadow_preview_bg.png"));
	

	private ThemeVariant theme;
	public Font font;

	protected Color background;
	
	/**
	 * Construct a shadow canvas and install a paint listener.
	 */
	public ShadowPreviewCanvas(PComposite parent, EffectStyle style){
		// Offsets of -1 tell the painter to center the box in the canvas.
		super(parent, style, -1, -1, 60, 50);
		theme = parent.getTheme().getVariant();
	}
	
	public void setBoxBackground(Color background){
		this.background = background;
	}
	
	public Color getBoxBackground(){
		return this.background;
	}
	
	/**
	 * Create a paint listener.
	 */
	@Override
	protected PaintListener createPaintListener() {
		// This runs from the superclass constructor before theme is assigned, which works because
		// the painter reads the theme only while painting.
		return new ShadowPreviewPainter(this, null);
	}
	
	static ThemeVariant getTheme(ShadowPreviewCanvas canvas) {
		return canvas.theme;
	}
	
	static Image getPreviewBackground() {
		return previewBackground;
	}

}
