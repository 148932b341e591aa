/*
 * Paints a widget library's image centred on a canvas, scaled down to fit but never enlarged. When
 * the library has no image, it paints a placeholder instead, using the hover variant when the
 * canvas's "mOver" data is true. Both placeholders are loaded once in the constructor. The image
 * drawn last is cached so that the next paint can dispose the image it replaces, unless that was a
 * placeholder. setWidgetLibrary switches the library used by later paints.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class WidgetLibraryImagePainter implements PaintListener {

	private Canvas canvas;

	private WidgetLibrary widgetLibrary;

	/**
	 * Image drawn by the previous paint, kept so it can be disposed once it is replaced.
	 */
	private Image cachedImage;

	private final Image normalImage;
	private final Image overImage;

	public WidgetLibraryImagePainter(final ImageOwnerDialog source, final Canvas canvas, final WidgetLibrary widgetLibrary) {

		this.source = source;
		this.normalImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ImageOwnerDialog.imageBasePath + "add_image_widgetlibrary_normal.png"));
		this.overImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ImageOwnerDialog.imageBasePath + "add_image_widgetlibrary_over.png"));

		this.canvas = canvas;
		this.widgetLibrary = widgetLibrary;
	}

	public void setWidgetLibrary(final WidgetLibrary widgetLibrary) {
		this.widgetLibrary = widgetLibrary;
	}

	final ImageOwnerDialog source;

	/**
	 * Skips null and already-disposed images, so repeated calls do not throw.
	 */
	public void disposeImage(final Image image) {
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
	}

	public void paintControl(final PaintEvent e) {

		if (canvas != null && !canvas.isDisposed()) {
			final Rectangle canvasRect = canvas.getBounds();

			final Image auxImage = this.cachedImage;

			if (widgetLibrary.getImage() == null) {
				// The canvas must carry a Boolean "mOver" entry, since a missing one makes the
				// unboxing throw NullPointerException.
				if (!(Boolean) canvas.getData("mOver")) {
					this.cachedImage = normalImage;
				} else {
					this.cachedImage = overImage;
				}
			} else {
				this.cachedImage = widgetLibrary.getImage();
				// Smooth interpolation is set only for library images, the ones likely to be
				// scaled.
				e.gc.setInterpolation(SWT.HIGH);
			}

			if (this.cachedImage != null && !this.cachedImage.isDisposed() && this.cachedImage.getImageData().width > 0
					&& this.cachedImage.getImageData().height > 0) {
				int imageWidth = this.cachedImage.getImageData().width;
				int imageHeight = this.cachedImage.getImageData().height;

				// Default images are drawn at half size on Retina displays
				if (GefUtilities.macPlatform && GefUtilities.isRetinaDisplay() && widgetLibrary.getImage() == null) {
					imageWidth /= 2;
					imageHeight /= 2;
				}

				float ratio = 1f, widthRatio = 1f, heightRatio = 1f;

				// The ratio comes from the longer side. A 400x200 image on a canvas 100 wide gives
				// ratio 0.25 and draws at 100x50.
				if (imageWidth > imageHeight) {
					widthRatio = (float) canvasRect.width / (float) imageWidth;
					ratio = widthRatio;
				} else {
					heightRatio = (float) canvasRect.height / (float) imageHeight;
					ratio = heightRatio;
				}

				// Capping at 1 keeps small images at their natural size instead of stretching
				// them.
				if (ratio > 1f) {
					ratio = 1f;
				}

				final int scaledWidth = (int) (ratio * imageWidth);
				final int scaledHeight = (int) (ratio * imageHeight);

				try {
					// The offsets centre the image. A 100x50 drawing on a 100x80 canvas starts at
					// y 15.
					e.gc.drawImage(this.cachedImage, 0, 0, imageWidth, imageHeight, (canvasRect.width - scaledWidth) / 2,
							(canvasRect.height - scaledHeight) / 2, scaledWidth, scaledHeight);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}

			}

			// The previous image is disposed only when it was not a placeholder and differs from
			// the new one. This releases a former library image after the library or its image
			// changes.
			if (this.cachedImage != null && auxImage != null && auxImage.equals(normalImage) == false && auxImage.equals(overImage) == false
					&& auxImage != this.cachedImage) {

				disposeImage(auxImage);
			}
		}
	}
}
