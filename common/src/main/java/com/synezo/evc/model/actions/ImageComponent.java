package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Widget that shows an image file (a bitmap or an SVG image).
 */
public class ImageComponent extends AbstractItem implements AttributedComponent {

	private ImageFile imageFile;

	public ImageComponent() {
		this(null);
	}

	public ImageComponent(ComponentContainer parent) {
		super(parent);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	public ImageFile getImageFile() {
		return imageFile;
	}

	public void setImageFile(ImageFile imageFile) {
		this.imageFile = imageFile;
	}

	@Override
	public ImageComponent cloneForParent(ComponentContainer parent) {
		ImageComponent clone = new ImageComponent(parent);
		copyTo(clone);
		return clone;
	}

	/**
	 * The copy shows the same image file, with the same viewport, crop size and flip.
	 */
	@Override
	public void copyTo(ModelElement target) {
		super.copyTo(target);
		ImageComponent copy = (ImageComponent) target;
		copy.setImageFile(imageFile);
		copy.imageRef.copyFrom(imageRef, copy);
		copy.viewportEnabled = viewportEnabled;
		copy.imageViewport = imageViewport == null ? null : imageViewport.copy();
		copy.svgCropSize = svgCropSize == null ? null : svgCropSize.copy();
		copy.imageFlip = new Pair<>(imageFlip.first, imageFlip.second);
	}

	@Override
	public String getMessageKey() {
		return "image";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.IMAGE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.IMAGE;
	}

	@Override
	public String getDefaultName() {
		return "Image";
	}

	/**
	 * The image as a library reference (ref, library, override), kept beside the file itself; the
	 * image translator writes and reads it.
	 */
	private Property<ImageFile> imageRef = new Property<>(null);
	private boolean viewportEnabled;
	private Bounds imageViewport;
	private Size svgCropSize;
	private Pair<Boolean, Boolean> imageFlip = new Pair<>(false, false);
	private ObjectAttribute field;

	public Property<ImageFile> getImageRef() {
		return imageRef;
	}

	public boolean isViewportEnabled() {
		return viewportEnabled;
	}

	public void setViewportEnabled(boolean viewportEnabled) {
		this.viewportEnabled = viewportEnabled;
	}

	public Bounds getImageViewport() {
		return imageViewport;
	}

	public void setImageViewport(Bounds imageViewport) {
		this.imageViewport = imageViewport;
	}

	public Size getSvgCropSize() {
		return svgCropSize;
	}

	public void setSvgCropSize(Size svgCropSize) {
		this.svgCropSize = svgCropSize;
	}

	/** Horizontal flip first, vertical second. */
	public Pair<Boolean, Boolean> getImageFlip() {
		return imageFlip;
	}

	public void setImageFlip(Pair<Boolean, Boolean> imageFlip) {
		this.imageFlip = imageFlip;
	}

	/** The value an image shows: the name of its file, "" without one. */
	/**
	 * Where the image is drawn in the element: with a viewport, shifted back by the viewport's
	 * corner; else at the element's corner (0, 0).
	 */
	public Point getOffset() {
		if (viewportEnabled && imageViewport != null) {
			return new Point(-imageViewport.x, -imageViewport.y);
		}
		return new Point(0, 0);
	}

	/** The room the padding and the border take at the left (width) and the top (height). */
	public Size getLeadingInsets() {
		PaddingStyle padding = getStyle().getPaddingStyle();
		BorderStyle border = getStyle().getBorderStyle();
		return new Size((padding == null ? 0 : padding.getLeft()) + (border == null || border.isLeftDisabled() ? 0 : border.getLeftWidth()),
				(padding == null ? 0 : padding.getTop()) + (border == null || border.isTopDisabled() ? 0 : border.getTopWidth()));
	}

	/** The room the padding and the border take at the right (width) and the bottom (height). */
	public Size getTrailingInsets() {
		PaddingStyle padding = getStyle().getPaddingStyle();
		BorderStyle border = getStyle().getBorderStyle();
		return new Size((padding == null ? 0 : padding.getRight()) + (border == null || border.isRightDisabled() ? 0 : border.getRightWidth()),
				(padding == null ? 0 : padding.getBottom()) + (border == null || border.isBottomDisabled() ? 0 : border.getBottomWidth()));
	}

	/**
	 * Leaves the image as its file shows it: the viewers draw it again from its image file.
	 */
	public void restoreOriginal() {
		firePropertyChange("reload_image_property", null, null);
	}

	/** Whether the image has a size of its own to return the element to. */
	public boolean hasOriginalSize() {
		ImageFile file = getImageFile();
		Size size = file == null ? null : file.getOriginalSize();
		return size != null && size.width > 0 && size.height > 0;
	}

	public String getValueText() {
		return imageFile != null ? imageFile.getName() : "";
	}

	@Override
	public ObjectAttribute getAttributeBinding() {
		return field;
	}

	@Override
	public void setAttributeBinding(ObjectAttribute oa) {
		setAttribute(oa);
	}

	/** Binds the image to a data master field, leaving the previous one; null unbinds it. */
	public void setAttribute(ObjectAttribute field) {
		if (this.field != null) {
			this.field.removeBoundComponent(this);
		}
		this.field = field;
		if (field != null) {
			field.addBoundComponent(this);
		}
	}

	/** An image is bound to a file field. */
	@Override
	public ObjectAttributeType getAttributeType() {
		return ObjectAttributeType.FILE;
	}

	@Override
	public void resetAttribute() {
		if (field != null) {
			field.removeBoundComponent(this);
		}
	}

	@Override
	public void clearAttribute() {
		if (field != null) {
			field.addBoundComponent(this);
		}
	}

	/** The component's own files with its image file. */
	@Override
	public List<StoredFile<?>> getFiles(boolean all) {
		List<StoredFile<?>> files = super.getFiles(all);
		if (imageFile != null) {
			files.add(imageFile);
		}
		return files;
	}
}
