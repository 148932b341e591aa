/*
 * A clickable tile that shows a scaled image file from a samples pane, along with a title, a
 * description and a tag. loadThumbnail builds the scaled image, and setSelected stores the flag
 * and repaints. Painting, hover tooltips and disposal are handled by listeners registered in the
 * constructor and in createComposition, which read the item's state through the static accessors.
 * hovered and selected are package-visible flags that these listeners can read.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.pcontrols.PComposite;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class ThumbnailItem extends PComposite {
	private File imageFile;
	private Image thumbnail;
	private String title;
	private String description;
	private String tag;
	
	boolean hovered;
	boolean selected;
	/**
	 * The pane this tile belongs to, exposed to the listeners through getOwner.
	 */
	final SamplesDialogPane owner;

	public ThumbnailItem(SamplesDialogPane owner, PComposite parent, File image) {
		super(parent);
		this.owner = owner;
		this.setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		this.imageFile = image;

		// Registered at construction, so it is in place before any thumbnail is loaded.
		addDisposeListener(new ShellDisposeListener(this));
	}

	public String getPath() {
		return imageFile.getAbsolutePath();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTag(String tag){
		this.tag = tag;
	}
	
	/**
	 * Scales the image so that its longer side fits 89 px while keeping the aspect ratio; an image
	 * already within 89x89 keeps scale 1. For example, 400x200 gives scale 89/400 = 0.2225, which
	 * makes it 89x44, and a square 200x200 takes the height branch and becomes 89x89.
	 */
	public void loadThumbnail(File image) {
		Image originImage = FigureStyleUtil.loadImage(image.getAbsolutePath());
		int maxWidth = 89;
		int maxHeight = 89;
		float scale = 1;

		//Resize image
		if ((originImage.getImageData().width > maxWidth)||(originImage.getImageData().height > maxHeight)){
			if (originImage.getImageData().width > originImage.getImageData().height){
				scale = (float)maxWidth / originImage.getImageData().width;
			}else{
				scale = (float)maxHeight / originImage.getImageData().height;			
			}
		}

		int newWidth = (int)(scale * originImage.getImageData().width);
		// A very thin image can scale to zero, for example 1000x2 gives a height of 0.178, which
		// truncates to 0. Since an Image needs a positive size, zero becomes 1.
		if (newWidth == 0) newWidth = 1;
		int newHeight = (int)(scale * originImage.getImageData().height);
		if (newHeight == 0) newHeight = 1;

		// Display.getCurrent is null off the UI thread, so this must run on it.
		this.thumbnail = new Image(Display.getCurrent(), newWidth, newHeight);
		GC gc = new GC(this.thumbnail);	
		gc.setInterpolation(SWT.HIGH);	
		gc.drawImage(originImage, 0, 0, originImage.getImageData().width, originImage.getImageData().height, 0, 0, newWidth, newHeight);	
		gc.dispose();
		// The full-size source is disposed once it is drawn; only the scaled copy is kept.
		originImage.dispose();
	}
	
	public void setSelected(boolean value){
		this.selected = value;
		// The repaint lets the paint listener draw the new selection state.
		redraw();
	}

	@Override
	protected void createComposition() {
		// The base composition is built before the paint and hover listeners are attached.
		super.createComposition();
		this.addPaintListener(new ImageLabelPaintListener(this));
		this.addMouseTrackListener(new TooltipHoverListener(this));
	}

	// Accessors used by the paint, hover and dispose listeners
	static Image getThumbnail(ThumbnailItem item) {
		return item.thumbnail;
	}

	static String getTitle(ThumbnailItem item) {
		return item.title;
	}

	static String getDescription(ThumbnailItem item) {
		return item.description;
	}

	static String getTag(ThumbnailItem item) {
		return item.tag;
	}

	static File getImageFile(ThumbnailItem item) {
		return item.imageFile;
	}

	static SamplesDialogPane getOwner(ThumbnailItem item) {
		return item.owner;
	}
}
