package com.synezo.evc.gui.dialogs;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.pcontrols.PComposite;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

class FileThumbnailComposite extends PComposite {
	File file;
	Image thumbnail;
	boolean selected;
	
	final ImageFilesPanel owner;
	
	/**
	 * The thumbnail is created once here and belongs to this composite.
	 */
	public FileThumbnailComposite(ImageFilesPanel panel, PComposite parent, File file) {
		super(parent);
		
		this.owner = panel;
		this.file = file;
		thumbnail = loadThumbnail(file);

		addDisposeListener(new DialogDisposeListener(this));
	}

	/**
	 * Obtains the thumbnail of a file.
	 * 
	 * @return Image of the file
	 */
	private Image loadThumbnail(File file) {
		// Obtain a scaled thumbnail image (max 89x89)
		Image original = FigureStyleUtil.loadImage(file.getAbsolutePath());

		final int maxWidth = 89;
		final int maxHeight = 89;

		float scale = 1f;

		if (original.getImageData().width > maxWidth
				|| original.getImageData().height > maxHeight) {
			if (original.getImageData().width > original.getImageData().height) {
				scale = (float) maxWidth / original.getImageData().width;
			} else {
				scale = (float) maxHeight / original.getImageData().height;
			}
		}

		int w = (int) (scale * original.getImageData().width);
		// A very thin image can round to 0, which SWT rejects when creating an image. For example,
		// 1000x2 gives a height of 0.178, which is clamped to 1.
		if (w == 0) {
			w = 1;
		}
		int h = (int) (scale * original.getImageData().height);
		if (h == 0) {
			h = 1;
		}
		Image scaled = new Image(Display.getCurrent(), w, h);
		GC gc = new GC(scaled);
		gc.setInterpolation(SWT.HIGH);

		gc.drawImage(original, 0, 0, original.getImageData().width,
				original.getImageData().height, 0, 0, w, h);
		// The GC and the full-size image are OS resources and are released here. The caller owns
		// the scaled image.
		gc.dispose();
		original.dispose();

		return scaled;
	}
	
	protected void createComposition() {
		super.createComposition();

		addPaintListener(new BorderedImagePaintListener(this));
		addMouseMoveListener(new CursorMoveListener(this));
		addMouseTrackListener(new HoverTracker(this));
		addMouseListener(new MouseClickListener(this));
	}
	
	/**
	 * Hit test to check if a point is in the delete button
	 * 
	 * @param mx
	 *            x coordinate of the point
	 * @param my
	 *            y coordinate of the point
	 */
	private boolean isOverButton(int mx, int my) {
		// The delete icon sits at the top right, with its right edge at x = 95.
		int x = 95 - ImageFilesPanel.getDeleteIcon().getBounds().width;
		int y = 0;

		// Test if we are into the button bounds
		Rectangle bounds = new Rectangle(x, y,
				ImageFilesPanel.getDeleteIcon().getBounds().width,
				ImageFilesPanel.getDeleteIcon().getBounds().height);

		return bounds.contains(mx, my);
	}

	static boolean hitTest(FileThumbnailComposite composite, int mx, int my) {
		return composite.isOverButton(mx, my);
	}

	static ImageFilesPanel getOwner(FileThumbnailComposite composite) {
		return composite.owner;
	}
}
