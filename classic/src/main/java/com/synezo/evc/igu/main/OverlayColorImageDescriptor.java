package com.synezo.evc.igu.main;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Descriptor de imagen que obtiene un color como parametro y lo dibuja encima
 * de una imagen dada
 */
public class OverlayColorImageDescriptor extends CompositeImageDescriptor {

	/**
	 * @uml.property  name="imageData"
	 */
	protected ImageData imageData;

	/**
	 * @uml.property  name="overlayColor"
	 */
	private RGB overlayColor;

	/** Tamanno por defecto del icono final, 16x16 pixeles */
	private static final Point DEFAULT_SIZE = new Point(16, 16);

	/**
	 * Crea un nuevo descriptor de imagen
	 * 
	 * @param imageData
	 *            Icono a pintar como base
	 * @param overlayColor
	 *            Color que se pintara encima del icono base
	 */
	public OverlayColorImageDescriptor(ImageData imageData, RGB overlayColor) {
		this.imageData = imageData;
		this.overlayColor = overlayColor;
	}

	protected void drawCompositeImage(int width, int height) {
		// Pintar el icono, siempre en la misma posicion
		drawImage(this.imageData, 0, 0);

		// Si hay un color indicado, lo pintamos
		if (this.overlayColor != null) {
			// Crear un nuevo icono con la raya en color de 14x4, a 1 bit
			ImageData overlay = new ImageData(14, 4, 1, new PaletteData(
					new RGB[] { this.overlayColor }));

			// Pintar el icono del color justo en la parte inferior
			drawImage(overlay, 1, height - 4);
		}

	}

	protected Point getSize() {
		return DEFAULT_SIZE;
	}

}
