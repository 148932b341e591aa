package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * A custom composite to paint images on top of its content with a desired
 * alpha.
 */
public class AlphaImageComposite extends PComposite {
	private Image image;
	private int alpha;

	/**
	 * Constructor of AlphaImageComposite.
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	public AlphaImageComposite(final PComposite parent) {
		// Double buffering keeps repeated repaints at changing alpha from flickering.
		super(parent, SWT.DOUBLE_BUFFERED);
		setBackground(parent.getBackground());
		addPaintListener(new AnimatablePaintListener(this));
	}

	/**
	 * Paint the contents of this composite.
	 * 
	 * @param gc
	 *            The GC to draw on
	 */
	private void paint(final GC gc) {
		// Nothing is drawn without an image, or once the image has been disposed through
		// clearImage or elsewhere.
		if (image != null && !image.isDisposed()) {
			// The field starts at 0, which draws the image fully transparent until setAlpha is
			// called.
			gc.setAlpha(alpha);
			gc.drawImage(image, 0, 0);
		}
	}

	/**
	 * Disposes the image loaded in this composite, if there is one that is not
	 * disposed yet. If no image is loaded does nothing.
	 */
	public void clearImage() {
		if (image != null && !image.isDisposed()) {
			// The field keeps the disposed image; paint checks isDisposed before drawing it.
			image.dispose();
		}
	}

	/**
	 * Sets a new image. If image exists it gets disposed.
	 * 
	 * @param image
	 *            The image to set.
	 */
	public void setImage(final Image image) {
		clearImage();
		// The composite takes ownership: the next setImage or clearImage disposes this image.
		this.image = image;
	}

	/**
	 * Sets the desired alpha to paint the image. Negative values become 0.
	 * 
	 * @param alpha
	 *            From 0 to 255 (fully opaque)
	 */
	public void setAlpha(final int alpha) {
		int al = alpha;
		// Only the lower bound is clamped; values above 255 are stored unchanged.
		if (al < 0) {
			al = 0;
		}
		this.alpha = al;
	}

	/**
	 * Draws overlay.
	 * 
	 * @param overlay
	 *            Image to draw.
	 * @param gc
	 *            GC to draw on.
	 */
	static void drawOverlay(final AlphaImageComposite overlay, final GC gc) {
		overlay.paint(gc);
	}

}
