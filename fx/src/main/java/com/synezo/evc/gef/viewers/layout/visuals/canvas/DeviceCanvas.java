/*
 * Resolution canvas that places the screen content inside a device frame image. The constructor
 * nests the inherited children in contentPaneWrapper, with content above a separate background
 * region, and puts the DeviceFrameView over them. applySize needs setDeviceData first. It shifts
 * the screen by the device's portrait or landscape offsets, sizes the canvas to the frame image,
 * and clips the background to the device shape when devices are shown. setPreviewVisible and
 * setRootViewer together decide whether the frame appears.
 */
package com.synezo.evc.gef.viewers.layout.visuals.canvas;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.PrototypeDeviceData;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;

import org.eclipse.gef.geometry.planar.Point;

public class DeviceCanvas extends ResolutionCanvas {

	private DeviceFrameView devicePreview;
	private PrototypeDeviceData deviceData;
	private Pane contentPaneWrapper;
	private Pane wrapperPane;
	private Region background;
	private boolean clipOverride = false;
	private boolean visibilityEnabled = true;

	public DeviceCanvas() {
		super();
		setCache(false);
		devicePreview = new DeviceFrameView();
		contentPaneWrapper = new Pane();

		// Workaround to change the content of the pane to place it inside
		// another pane
		List<Node> children = new ArrayList<Node>(getChildren());
		// Every child except content (the border region and the label box from the superclass)
		// moves into contentPaneWrapper in its original order.
		getChildren().clear();
		children.remove(content);
		contentPaneWrapper.getChildren().addAll(children);

		wrapperPane = new Pane();
		background = new Region();
		wrapperPane.getChildren().addAll(background, content);
		// Index 0 keeps the content and background below the border region and the label.
		contentPaneWrapper.getChildren().add(0, wrapperPane);
		// The frame view is added last, so it is drawn above the screen content.
		getChildren().addAll(contentPaneWrapper, devicePreview);
		// The canvas never shrinks below the frame's preferred size.
		minWidthProperty().bind(devicePreview.prefWidthProperty());
		minHeightProperty().bind(devicePreview.prefHeightProperty());
	}

	@Override
	public void setDeviceData(PrototypeDeviceData device) {
		deviceData = device;
		devicePreview.setDevice(device);
	}

	@Override
	public void applySize(double width, double height, double minWidth, double minHeight, boolean exactWidth,
						  boolean exactHeight, boolean isLandscape) {

		double originalWidth = width;
		double originalHeight = height;
		// Clamping happens here too, so the min sizes, the offsets and the clip below use the
		// width and height after the landscape swap and the floor of 1.
		Size clampedSize = clampSize(width, height, isLandscape);
		width = clampedSize.width;
		height = clampedSize.height;

		minWidth = Math.max(width, minWidth);
		minHeight = Math.max(height, minHeight);
		super.applySize(width, height, minWidth, minHeight, exactWidth, exactHeight, isLandscape);

		double dx = isLandscape ? deviceData.getDxLandscape() : deviceData.getDxPortrait();
		double dy = isLandscape ? deviceData.getDyLandscape() : deviceData.getDyPortrait();
		contentPaneWrapper.setTranslateX(dx);
		contentPaneWrapper.setTranslateY(dy);
		if(coveringRegion != null)
		coveringRegion.getProperties().put("covering_region_position_offset", new Point(dx, dy));
		double contentWidth = dx + width;
		double contentHeight = dy + height;

		double prefWidth = 0;
		double prefHeight = 0;

		// Image dimensions are swapped in landscape. A zero dimension falls back to the content
		// plus the offset on both sides; for example, portrait with dx 20 and width 360 gives 20 +
		// 360 + 20 = 400.
		if (isLandscape) {
			prefWidth = deviceData.getImageHeight() != 0 ? deviceData.getImageHeight() : contentWidth + dx;
			prefHeight = deviceData.getImageWidth() != 0 ? deviceData.getImageWidth() : contentHeight + dy;
		} else {
			prefWidth = deviceData.getImageWidth() != 0 ? deviceData.getImageWidth() : contentWidth + dx;
			prefHeight = deviceData.getImageHeight() != 0 ? deviceData.getImageHeight() : contentHeight + dy;
		}

		double clipWidth = minWidth;
		double clipHeight = minHeight;
		// minWidth is already at least width, so an exact axis clips to width itself; for example,
		// width 360 with minWidth 400 clips at 360 instead of 400.
		if (exactWidth)
			clipWidth = Math.min(width, minWidth);
		if (exactHeight)
			clipHeight = Math.min(height, minHeight);

		// The frame receives the unclamped size the caller passed in.
		devicePreview.refresh(originalWidth, originalHeight, isLandscape);
		background.setPrefSize(clipWidth, clipHeight);
		setPrefSize(prefWidth, prefHeight);

		boolean showDevices = (Boolean) ((SimpleObjectProperty) GefContext.getInstance().observeProperty("show_devices")).get();
		if (showDevices || clipOverride) {
			background.setClip(devicePreview.buildShape(isLandscape, false, clipWidth, clipHeight));
		} else {
			background.setClip(null);
		}

		// Overrides the label placement set by super.applySize, moving the label 2 units below the
		// screen.
		resolutionLabel.getParent().setTranslateY(height + 2);
		((VBox) resolutionLabel.getParent()).setMaxWidth(width);
		((VBox) resolutionLabel.getParent()).setMinWidth(width);
	}

	@Override
	public void applyBackground(Paint fill) {
		background.setBackground(new Background(new BackgroundFill(fill, null, null)));
	}

	public void setPreviewVisible(boolean visible) {
		// Both the caller's flag and the root-viewer flag must be true. Managed follows visible,
		// so a hidden frame or border takes no layout space.
		devicePreview.setVisible(visible && visibilityEnabled);
		devicePreview.setManaged(visible && visibilityEnabled);
		getContentRegion().setVisible(visible && visibilityEnabled);
		getContentRegion().setManaged(visible && visibilityEnabled);
	}

	/**
	 * Only the root viewer's canvas shows the device frame when setPreviewVisible asks for it.
	 */
	@Override
	public void setRootViewer(boolean rootViewer) {
		visibilityEnabled = rootViewer;
	}

	public DeviceFrameView getDevicePreview() {
		return devicePreview;
	}

	@Override
	public Region getBackgroundRegion() {
		return background;
	}

	public Pane getWrapperPane() {
		return wrapperPane;
	}

	public void setClipOverride(boolean clipOverride) {
		this.clipOverride = clipOverride;
	}

}
