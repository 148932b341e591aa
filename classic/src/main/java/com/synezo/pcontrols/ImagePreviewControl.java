/*
 * Draws either a set image, scaled into the client area inside a two-pixel border, or, when none
 * is set, an add-image icon with a hover variant. Small listener classes wired in the constructor
 * handle painting, disposal and pointer tracking. The control owns the image it is given and
 * disposes it when the image is replaced or the widget is disposed.
 */
package com.synezo.pcontrols;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

public class ImagePreviewControl extends PComposite {

	public static final String IMAGE_PREVIEW_DIR = ThemeResources.pcontrolsDir + "imagepreview" + File.separator;

	private Image addImageNormal = ResourceManager.getImage(EVCPlugin.getImageDescriptor(IMAGE_PREVIEW_DIR + "add_image_dialog_normal.png"));
	private Image addImageOver = ResourceManager.getImage(EVCPlugin.getImageDescriptor(IMAGE_PREVIEW_DIR + "add_image_dialog_over.png"));

	private Image image;

	/**
	 * Declared without an initializer: setThemeStyles sets it while the superclass constructor
	 * runs, and an initializer would run afterwards and overwrite that value.
	 */
	private Color borderColor;

	private boolean hovered;

	public ImagePreviewControl(PComposite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);

		addDisposeListener(new ImagePreviewDisposeListener(this));
		addPaintListener(new ImagePreviewPaintListener(this));
		addMouseTrackListener(new ImagePreviewMouseTrackListener(this));
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
		// Only the icon state depends on hover, so a drawn image needs no repaint.
		if (image == null)
			redraw();
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		borderColor = getTheme().getDropShadowColor();
	}
	
	@Override
	protected void refreshStyle() {
		super.refreshStyle();
	}

	public void setAddImageNormal(Image addImageNormal) {
		this.addImageNormal = addImageNormal;
	}

	public void setAddImageOver(Image addImageOver) {
		this.addImageOver = addImageOver;
	}

	protected void paintPreview(GC gc) {
		try {
			if (image != null) {
				// Activamos el antialias
				gc.setAntialias(SWT.ON);
				gc.setInterpolation(SWT.HIGH);
				gc.setBackground(ThemeResources.whiteColor);

				// Background
				gc.fillRectangle(0, 0, getSize().x, getSize().y);

				final int border = 2;
				final int padding = border + 1;
				final int xStart = padding;
				final int yStart = padding;
				final int width = getSize().x - (padding * 2);
				final int height = getSize().y - (padding * 2);

				final int imageWidth = Math.min(width, image.getBounds().width);
				final int imageHeight = Math.min(height, image.getBounds().height);

				// Example: a client area of 106x86 gives a 100x80 box; a 200x50 image yields
				// imageWidth 100, imageHeight 50 and ratio 0.5, and since 50 < 80 the drawn height
				// is 25, placed at x 3 and y 3 + (80 - 25) / 2 = 30.
				if (image.getBounds().width > image.getBounds().height) {
					float ratio = (float) imageWidth / (float) image.getBounds().width;
					int difference = (int) ((image.getBounds().width - image.getBounds().height) / 2 * ratio);
					gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, xStart + (width - imageWidth) / 2, yStart + (height - (imageHeight < height ? (int) (imageHeight * ratio) : imageHeight - 2 * difference)) / 2,
							imageWidth, imageHeight < height ? (int) (imageHeight * ratio) : imageHeight - 2 * difference);
				} else {
					// Portrait or square images scale by height instead, mirroring the branch
					// above with width and height swapped.
					float ratio = (float) imageHeight / (float) image.getBounds().height;
					int difference = (int) ((image.getBounds().height - image.getBounds().width) / 2 * ratio);
					gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, xStart + (width - (imageWidth < width ? (int) (imageWidth * ratio) : imageWidth - 2 * difference)) / 2, yStart + (height - imageHeight) / 2,
							imageWidth < width ? (int) (imageWidth * ratio) : imageWidth - 2 * difference, imageHeight);
				}

				gc.setLineWidth(border);
				gc.setForeground(borderColor);
				gc.drawRectangle(1, 1, getSize().x - 2, getSize().y - 2);
			} else {
				if (hovered)
					gc.drawImage(addImageOver, 2, 2);
				else
					gc.drawImage(addImageNormal, 2, 2);
			}
		} catch (Exception e) {

		}
	}

	void releaseImage() {
		if (image != null)
			image.dispose();
	}

	/**
	 * Disposes the previous image before storing the new one, so do not pass an image that is
	 * shared or disposed elsewhere, because this control will dispose it.
	 */
	public void setImage(final Image image) {
		releaseImage();
		this.image = image;
		redraw();
	}

}
