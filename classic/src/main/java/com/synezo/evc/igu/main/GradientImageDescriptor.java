package com.synezo.evc.igu.main;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/** Descriptor de imagen que obtiene un gradiente y lo dibuja encima de una imagen dada */
public class GradientImageDescriptor extends OverlayColorImageDescriptor {

	/**
	 * @uml.property  name="gradient"
	 * @uml.associationEnd  
	 */
	private Gradient gradient;

	/** @param imageData Icono a pintar como base
	 * @param gradient Gradiente que se pintara encima del icono base
	 */
	public GradientImageDescriptor(ImageData imageData, Gradient gradient) {
		// No overlay color is passed, so the inherited stripe is never drawn. This class paints
		// the base icon and its own stripe instead.
		super(imageData, null);
		this.gradient = gradient;
	}

	protected void drawCompositeImage(int width, int height) {

		// Pintar el icono, siempre en la misma posicion
		drawImage(imageData, 0, 0);

		// Imagen de 14x4 en la que se pintara el degradado
		Image img = new Image(Display.getDefault(), 14,
				4);

		// Crear un nuevo contexto grafico
		GC gc = new GC(img);

		// Asignar el color inicial y final del gradiente
		gc.setForeground(SWTResourceManager.getColor(gradient.getFirstColor()
				.getRed(), gradient.getFirstColor().getGreen(), gradient
				.getFirstColor().getBlue()));
		// Foreground is the start color and background the end. With vertical false, the fill runs
		// left to right from the first color to the second.
		gc.setBackground(SWTResourceManager.getColor(gradient.getSecondColor()
				.getRed(), gradient.getSecondColor().getGreen(), gradient
				.getSecondColor().getBlue()));

		// Rellenar de forma degradada la superficie del contexto
		gc.fillGradientRectangle(0, 0, 14,	4, false);

		// Pintar el degradado encima, justo en la parte inferior
		drawImage(img.getImageData(), 1, height - 4);

		// The GC and the image hold native resources and must be disposed after drawing. The GC
		// goes before the image it draws on.
		gc.dispose();
		img.dispose();

	}
}
