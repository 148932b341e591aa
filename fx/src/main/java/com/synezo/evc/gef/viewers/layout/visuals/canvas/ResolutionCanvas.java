/*
 * Base for canvases that show a fixed-size screen area with a border region over it and a size
 * label beneath. The constructor stacks content, the mouse-transparent border region and the label
 * box. applySize then fixes the content and border sizes and rewrites the label, and applyZoom
 * keeps the label and border readable at the current zoom. Subclasses supply the background region
 * and, through createBorder, the border.
 */
package com.synezo.evc.gef.viewers.layout.visuals.canvas;

import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.utils.Theme;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Border;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public abstract class ResolutionCanvas extends PaneHolder {

	protected Region contentRegion;

    protected Label resolutionLabel;

	protected Region coveringRegion;

	/**
	 * When true, applySize uses the given width and height as they are and skips clampSize.
	 */
	private boolean manualSize = false;

	public ResolutionCanvas() {
		super();
		content = new Pane();
		contentRegion = new Region();
		resolutionLabel = new Label();
		resolutionLabel.setText("resolution");
		Font fnt = new Font(12);
		resolutionLabel.setFont(fnt);
		resolutionLabel.setTextFill(Theme.TEXT_FILL);
		VBox vbox = new VBox();
		vbox.setAlignment(Pos.TOP_RIGHT);
		vbox.getChildren().add(resolutionLabel);
		vbox.setMaxHeight(20);
		getChildren().addAll(content, contentRegion, vbox);
		contentRegion.setMouseTransparent(true);
		vbox.setMouseTransparent(true);
	}

	public Region getContentRegion() {
		return contentRegion;
	}

	public Label getResolutionLabel() {
		return resolutionLabel;
	}
	
	/**
	 * Raises each side to at least 1 and swaps them in landscape; for example, (0, 800, landscape)
	 * gives width 800 and height 1.
	 */
	public Size clampSize(double width, double height, boolean isLandscape) {
		double internalWidth = Math.max(1, width);
		double internalHeight = Math.max(1, height);
		if (isLandscape) {
			return new Size(internalHeight, internalWidth);
		}
		else {
			return new Size(internalWidth, internalHeight);
		}
	}

	public void setManualSize(boolean manualSize) {
		this.manualSize = manualSize;
	}
	
	public void applySize(double width, double height, double minWidth, double minHeight,boolean exactWidth,boolean exactHeight, boolean isLandscape) {
		if (!manualSize) {
			Size clampedSize = clampSize(width, height, isLandscape);
			width = clampedSize.width;
			height = clampedSize.height;
		}
		// Content may be larger than the screen: with width 360 and minWidth 400 it gets 400
		// unless exactWidth is set. The border region always gets the screen size itself.
		double max_width = Math.max(1, exactWidth ? width : Math.max(minWidth, width));
		double max_height = Math.max(1, exactHeight ? height : Math.max(minHeight, height));
		content.setMinSize(max_width, max_height);
		content.setMaxSize(max_width, max_height);
		contentRegion.setMaxSize(width, height);
		contentRegion.setMinSize(width, height);

		resolutionLabel.setText(Math.round(width) + " x " + Math.round(height));
		
		// The label box sits just below the screen and spans its width, so TOP_RIGHT alignment
		// puts the text at the screen's right edge.
		resolutionLabel.getParent().setTranslateY(height+0.005);
		((VBox)resolutionLabel.getParent()).setMaxWidth(width);
		((VBox)resolutionLabel.getParent()).setMinWidth(width);
		((VBox)resolutionLabel.getParent()).setMaxHeight(20);
	}
	
	public abstract void applyBackground(Paint fill);

	/**
	 * A plain canvas draws no device frame, so it keeps neither the device nor the viewer kind;
	 * DeviceCanvas uses both.
	 */
	public void setDeviceData(PrototypeDeviceData device) {
	}

	public void setRootViewer(boolean rootViewer) {
	}

	public abstract Region getBackgroundRegion();

	/**
	 * @param coveringRegion
	 *            the coveringRegion to set
	 */
	public void setCoveringRegion(Region coveringRegion) {
		this.coveringRegion = coveringRegion;
		// Each call adds the region to content without removing a region added earlier.
		getContent().getChildren().add(coveringRegion);
	}

	/**
	 * @return the coveringRegion
	 */
	public Region getCoveringRegion() {
		return coveringRegion;
	}
	
	public void applyZoom(double newZoom) {
		double minSize = 0.05, maxSize = 100;
		// The font size is 10 / (0.8 * zoom + 0.0615), clamped to 0.05..100. Zoom 1 gives about
		// 11.6 and zoom 0.5 about 21.7, so the label keeps a similar on-screen size.
		double labelSize = 0.80*(newZoom) + 0.0615;
		labelSize = 10.0/labelSize;
		
		if (labelSize < minSize)
			labelSize = minSize;
		if (labelSize > maxSize)
			labelSize = maxSize;
		
		resolutionLabel.setFont(new Font(labelSize));
		contentRegion.setBorder(createBorder(1.0D/newZoom));
	}
	
	protected Border createBorder(Double borderWidth) {
		// Without an override, applyZoom sets a null border, so no border is drawn.
		return null;
	}
}
