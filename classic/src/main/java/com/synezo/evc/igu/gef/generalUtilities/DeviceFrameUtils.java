/*
 * Computes device-frame geometry and builds the draw2d figures that draw a simulated device around
 * a screen. A SimulationDevice is first mapped to PrototypeDeviceData by toDeviceData, and that
 * data's widths, heights and offsets feed the bounds helpers, which swap or switch values for
 * landscape. buildDeviceFrame clears a figure and then either places a single device image
 * (iOS-style devices) or builds a 3×3 grid of corner and edge images around the screen area
 * (Android and custom devices). The image loaders pick file names by device, orientation and a
 * gravity code, and computeFrameSize and expandToFrame size the surrounding area to fit the frame.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ImageContentFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Every member is static, and the class keeps no state besides the constant.
 */
public class DeviceFrameUtils {
	public final static String			imageBasePath			= ThemeResources.editorsDir;

	/**
	 * Returns a new rectangle at the origin sized to the device's width and height, with the two
	 * swapped for LANDSCAPE; e.g. 320×480 becomes 480×320. Any orientation other than LANDSCAPE
	 * gives the portrait size.
	 */
	public static Rectangle getDeviceBounds(PrototypeDeviceData prototypeDevice, AbstractCanvas.Orientation orientation) {
		Rectangle deviceBounds = new Rectangle(0, 0, prototypeDevice.getWidth(), prototypeDevice.getHeight());
		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			deviceBounds = new Rectangle(0, 0, prototypeDevice.getHeight(), prototypeDevice.getWidth());
		}
		return deviceBounds;
	}

	/**
	 * Unlike the bounds helpers, this does not swap anything: the device data keeps separate
	 * portrait and landscape offset pairs, and LANDSCAPE selects the second pair.
	 */
	public static Point getDeviceOffset(PrototypeDeviceData prototypeDevice, AbstractCanvas.Orientation orientation) {
		Point deviceOffset = new Point(prototypeDevice.getDxPortrait(), prototypeDevice.getDyPortrait());
		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			deviceOffset = new Point(prototypeDevice.getDxLandscape(), prototypeDevice.getDyLandscape());
		}
		return deviceOffset;
	}

	public static Rectangle getImageBounds(PrototypeDeviceData prototypeDevice, AbstractCanvas.Orientation orientation) {
		// getImageHeight is cast to int, so any fractional part is dropped; landscape swaps image
		// width and height the same way getDeviceBounds does.
		Rectangle imageBounds = new Rectangle(0, 0, prototypeDevice.getImageWidth(), (int) prototypeDevice.getImageHeight());
		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			imageBounds = new Rectangle(0, 0, (int) prototypeDevice.getImageHeight(), prototypeDevice.getImageWidth());
		}
		return imageBounds;
	}

	public static Rectangle getPaddedBounds(PrototypeDeviceData prototypeDevice, int containedWidth, int containedHeight,
			AbstractCanvas.Orientation orientation) {
		// The offsets pad both sides, hence the doubling: a 320×480 contained area in portrait
		// with dx 20 and dy 60 gives 360×600.
		Rectangle paddedBounds = new Rectangle(0, 0, (int) (containedWidth + prototypeDevice.getDxPortrait() * 2), (int) (containedHeight
				+ prototypeDevice.getDyPortrait() * 2));
		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			// In landscape the contained size is swapped first and the landscape offsets are then
			// added, so width = containedHeight + 2·dxLandscape.
			paddedBounds = new Rectangle(0, 0, (int) (containedHeight + prototypeDevice.getDxLandscape() * 2), (int) (containedWidth
					+ prototypeDevice.getDyLandscape() * 2));
		}
		return paddedBounds;
	}

	/**
	 * Returns null for an iOS device that matches none of the five listed constants. Every Android
	 * device other than ANDROID_PHONE falls back to MOBILECUSTOM, and any other device is looked
	 * up by its enum name.
	 */
	public static PrototypeDeviceData toDeviceData(SimulationDevice simDevice) {
		PrototypeDeviceData deviceData = null;

		if (SimulationDevice.isIOSDevice(simDevice)) {
			// IPHONE6PLUS and IPHONE6 map to the IPHONE8PLUS and IPHONE8 data, not to entries with
			// their own names.
			if (simDevice.equals(SimulationDevice.IPHONE6PLUS)) {
				deviceData = PrototypeDeviceData.IPHONE8PLUS;
			}
			else if (simDevice.equals(SimulationDevice.IPHONE6)) {
				deviceData = PrototypeDeviceData.IPHONE8;
			}
			else if (simDevice.equals(SimulationDevice.IPHONE5)) {
				deviceData = PrototypeDeviceData.IPHONE5;
			}
			else if (simDevice.equals(SimulationDevice.IPHONE4)) {
				deviceData = PrototypeDeviceData.IPHONE4;
			}
			else if (simDevice.equals(SimulationDevice.IPAD)) {
				deviceData = PrototypeDeviceData.IPAD;
			}
		}
		else if (SimulationDevice.isAndroidDevice(simDevice)) {
			if (simDevice.equals(SimulationDevice.ANDROID_PHONE)) {
				deviceData = PrototypeDeviceData.ANDROIDPHONE;
			}
			else {
				deviceData = PrototypeDeviceData.MOBILECUSTOM;
			}
		}
		else {
			// This lookup needs a PrototypeDeviceData entry whose name is the same as the
			// SimulationDevice constant's name.
			deviceData = PrototypeDeviceData.valueOf(simDevice.name());
		}

		return deviceData;
	}

	/**
	 * The switch on the enum dereferences device, so device must be non-null. Only the five
	 * iOS-style devices have images here: the listed others return null at once, and an unlisted
	 * device leaves the path empty, which also returns null.
	 */
	public static Image loadDeviceImage(SimulationDevice device, AbstractCanvas.Orientation orientation) throws IOException {
		String imagePath = "";
		switch (device) {
			case MOBILECUSTOM:
			case WEB:
			case ANDROID_PHONE:
			case ANDROID_TABLET:
			case GOOGLE_GLASS:
				return null;
			case IPHONE6PLUS:
				// Any orientation other than PORTRAIT selects the _landscape file, whereas the
				// bounds helpers test for LANDSCAPE instead.
				imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "iphone6plus.png" : "iphone6plus_landscape.png";
				break;
			case IPHONE6:
				imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "iphone6.png" : "iphone6_landscape.png";
				break;
			case IPHONE5:
				imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "iphone5.png" : "iphone5_landscape.png";
				break;
			case IPHONE4:
				imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "iphone4.png" : "iphone4_landscape.png";
				break;
			case IPAD:
				imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "ipad.png" : "ipad_landscape.png";
				break;
		}

		// The path is editorsDir, then "mobile", File.separator and the file name. The descriptor
		// built from that path is passed to ResourceManager.a, and its result is returned.
		if (imagePath.equals(""))
			return null;
		else
			return ResourceManager.a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir + "mobile" + File.separator
					+ imagePath));
	}

	/*
	 * layoutGravity: 1 top, 4 bottom, 8 left, 16 right; corners add two of them.
	 */
	public static Image loadFrameImage(SimulationDevice device, AbstractCanvas.Orientation orientation, int layoutGravity)
			throws IOException {
		// Every device except ANDROID_PHONE uses the shared custom_ images, which do not depend on
		// orientation. The top and bottom edges share one horizontal image, and the left and right
		// edges share one vertical image.
		String imagePath = "";
		switch (device) {
			case ANDROID_PHONE:
				return loadAndroidFrameImage(orientation, layoutGravity);
			default:
				// Each corner code is the sum of two edge codes, e.g. 9 = 1 + 8 for the upper-left
				// corner. A code that matches none of the eight values returns null.
				if (layoutGravity == 9) {
					imagePath = "custom_upleft.png";
				}
				else if (layoutGravity == 17) {
					imagePath = "custom_upright.png";
				}
				else if (layoutGravity == 12) {
					imagePath = "custom_downleft.png";
				}
				else if (layoutGravity == 20) {
					imagePath = "custom_downright.png";
				}
				else if (layoutGravity == 1) {
					imagePath = "custom_horiz.png";
				}
				else if (layoutGravity == 4) {
					imagePath = "custom_horiz.png";
				}
				else if (layoutGravity == 8) {
					imagePath = "custom_vert.png";
				}
				else if (layoutGravity == 16) {
					imagePath = "custom_vert.png";
				}

				if (imagePath.equals(""))
					return null;
				else
					return ResourceManager.a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir + "mobile"
							+ File.separator + imagePath));
		}
	}

	/**
	 * Portrait uses the image named after the gravity. Landscape picks the landscape image of a
	 * different position: corners rotate (9 → downleft, 17 → upleft, 20 → upright, 12 →
	 * downright), top and bottom map to left and right, and both side edges use the horizontal
	 * image. Unknown codes return null.
	 */
	public static Image loadAndroidFrameImage(AbstractCanvas.Orientation orientation, int layoutGravity) throws IOException {
		String imagePath = "";
		if (layoutGravity == 9) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_upleft.png"
					: "android_phone_downleft_landscape.png";
		}
		else if (layoutGravity == 17) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_upright.png"
					: "android_phone_upleft_landscape.png";
		}
		else if (layoutGravity == 12) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_downleft.png"
					: "android_phone_downright_landscape.png";
		}
		else if (layoutGravity == 20) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_downright.png"
					: "android_phone_upright_landscape.png";
		}
		else if (layoutGravity == 1) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_horiz.png"
					: "android_phone_left_landscape.png";
		}
		else if (layoutGravity == 4) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_horiz.png"
					: "android_phone_right_landscape.png";
		}
		else if (layoutGravity == 8) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_left.png"
					: "android_phone_horiz_landscape.png";
		}
		else if (layoutGravity == 16) {
			imagePath = orientation == AbstractCanvas.Orientation.PORTRAIT ? "android_phone_right.png"
					: "android_phone_horiz_landscape.png";
		}

		if (imagePath.equals(""))
			return null;
		else
			return ResourceManager.a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir + "mobile" + File.separator
					+ imagePath));
	}

	/**
	 * imageWidth and imageHeight are used only by the grid branch. WEB and any device not listed
	 * add nothing, which leaves only the background colour.
	 */
	public static void buildDeviceFrame(IFigure deviceFigure, SimulationDevice device, AbstractCanvas.Orientation orientation,
			int imageWidth, int imageHeight) throws IOException {
		// Clearing first lets the method run again on the same figure without stacking new
		// children on top of the earlier ones.
		clearChildren(deviceFigure);
		deviceFigure.setBackgroundColor(ThemeResources.backgroundColor);

		switch (device) {
			case WEB:
				break;
			case IPAD:
			case IPHONE6:
			case IPHONE4:
			case IPHONE5:
			case IPHONE6PLUS:
				addDeviceImage(deviceFigure, device, orientation);
				break;
			case ANDROID_PHONE:
			case ANDROID_TABLET:
			case GOOGLE_GLASS:
			case MOBILECUSTOM:
				addCustomFrameLayout(deviceFigure, device, orientation, imageWidth, imageHeight);
				break;
			default:
				break;
		}
	}

	/**
	 * The image bounds come from toDeviceData's data for the device, and the container takes the
	 * same size, so the frame is exactly as large as the image in the chosen orientation.
	 */
	private static void addDeviceImage(IFigure container, SimulationDevice device, AbstractCanvas.Orientation orientation)
			throws IOException {
		ImageContentFigure imageFigure = new ImageContentFigure(null);
		imageFigure.setImage(DeviceFrameUtils.loadDeviceImage(device, orientation));
		container.add(imageFigure);
		Rectangle bounds = getImageBounds(DeviceFrameUtils.toDeviceData(device), orientation);
		container.setConstraint(imageFigure, new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
		container.setSize(bounds.width, bounds.height);
	}

	private static void addCustomFrameLayout(IFigure deviceFigure, SimulationDevice device, AbstractCanvas.Orientation orientation,
			Integer uidFormWidth, Integer uidFormHeight) throws IOException {
		// The form size is given in portrait terms and swapped for landscape, so every later hint
		// uses on-screen width and height; e.g. 320×480 becomes 480×320.
		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
			Integer temp = uidFormWidth;
			uidFormWidth = uidFormHeight;
			uidFormHeight = temp;
		}

		// Margins and spacing are zeroed at every level so that the images join with no gaps.
		IFigure frame = new Figure();
		GridLayout frameLayout = new GridLayout(1, false);
		frameLayout.marginWidth = 0;
		frameLayout.marginHeight = 0;
		frameLayout.verticalSpacing = 0;
		frameLayout.horizontalSpacing = 0;
		frame.setLayoutManager(frameLayout);

		IFigure northBorder = new Figure();
		IFigure middleRow = new Figure();
		IFigure southBorder = new Figure();

		// The north row uses this layout; the other rows get copies of its settings.
		GridLayout nsLayout = new GridLayout(3, false);
		nsLayout.marginWidth = 0;
		nsLayout.marginHeight = 0;
		nsLayout.verticalSpacing = 0;
		nsLayout.horizontalSpacing = 0;
		northBorder.setLayoutManager(nsLayout);
		// Each row gets its own GridLayout instance; copyLayout carries over the column count, the
		// equal-width flag, the margins and the spacing.
		middleRow.setLayoutManager(copyLayout(nsLayout));
		southBorder.setLayoutManager(copyLayout(nsLayout));

		/*
		 * NORTH
		 */
		ImageFigure northWest = new ImageFigure();
		// The corner images must load, because their image bounds feed the size hints below.
		northWest.setImage(loadFrameImage(device, orientation, 9));
		AttributeFormFigure northCenter = new AttributeFormFigure(null);
		northCenter.setRightAligned(true);
		northCenter.setBackgroundImage(loadFrameImage(device, orientation, 1));
		ImageFigure northEast = new ImageFigure();
		northEast.setImage(loadFrameImage(device, orientation, 17));

		// Set northBorder layout constraints
		northBorder.add(northWest);
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		// Corner cells are sized exactly to their image, so the image dimensions fix the thickness
		// of the border.
		layoutData.heightHint = northWest.getImage().getBounds().height;
		layoutData.widthHint = northWest.getImage().getBounds().width;
		northBorder.setConstraint(northWest, layoutData);
		northBorder.add(northCenter);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
		// The top edge spans the form width. Its height is whatever getUnrotatedBounds reports
		// after the background image has been set.
		layoutData.widthHint = uidFormWidth;
		layoutData.heightHint = northCenter.getUnrotatedBounds().height;
		northBorder.setConstraint(northCenter, layoutData);
		northBorder.add(northEast);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData.heightHint = northEast.getImage().getBounds().height;
		layoutData.widthHint = northEast.getImage().getBounds().width;
		northBorder.setConstraint(northEast, layoutData);

		/*
		 * MIDDLE
		 */
		AttributeFormFigure middleWest = new AttributeFormFigure(null);
		middleWest.setBottomAligned(true);
		middleWest.setBackgroundImage(loadFrameImage(device, orientation, 8));
		AttributeFormFigure middleCenter = new AttributeFormFigure(null);
		AttributeFormFigure middleEast = new AttributeFormFigure(null);
		middleEast.setBottomAligned(true);
		middleEast.setBackgroundImage(loadFrameImage(device, orientation, 16));

		// Set middleRow layout constraints
		middleRow.add(middleWest);
		// The side strips take the form height and their own reported width. The centre cell fills
		// the remaining space and holds nothing.
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
		layoutData.heightHint = uidFormHeight;
		layoutData.widthHint = middleWest.getUnrotatedBounds().width;
		middleRow.setConstraint(middleWest, layoutData);
		middleRow.add(middleCenter);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		middleRow.setConstraint(middleCenter, layoutData);
		middleRow.add(middleEast);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
		layoutData.heightHint = uidFormHeight;
		layoutData.widthHint = middleEast.getUnrotatedBounds().width;
		middleRow.setConstraint(middleEast, layoutData);

		/*
		 * SOUTH
		 */
		ImageFigure southWest = new ImageFigure();
		southWest.setImage(loadFrameImage(device, orientation, 12));
		AttributeFormFigure southCenter = new AttributeFormFigure(null);
		southCenter.setRightAligned(true);
		southCenter.setBackgroundImage(loadFrameImage(device, orientation, 4));
		ImageFigure southEast = new ImageFigure();
		southEast.setImage(loadFrameImage(device, orientation, 20));

		// Set southBorder layout constraints
		southBorder.add(southWest);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData.heightHint = southWest.getImage().getBounds().height;
		layoutData.widthHint = southWest.getImage().getBounds().width;
		southBorder.setConstraint(southWest, layoutData);
		southBorder.add(southCenter);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
		layoutData.heightHint = southCenter.getUnrotatedBounds().height;
		layoutData.widthHint = uidFormWidth;
		southBorder.setConstraint(southCenter, layoutData);
		southBorder.add(southEast);
		layoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		layoutData.heightHint = southEast.getImage().getBounds().height;
		layoutData.widthHint = southEast.getImage().getBounds().width;
		southBorder.setConstraint(southEast, layoutData);

		/*
		 * Organize elements in the frame
		 */
		frame.add(northBorder);
		// Each row's hints repeat the totals of its children: the border rows take the edge height
		// and the middle row the form height, all at the form width.
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		layoutData.heightHint = northCenter.getUnrotatedBounds().height;
		layoutData.widthHint = uidFormWidth;
		frame.setConstraint(northBorder, layoutData);

		frame.add(middleRow);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = uidFormHeight;
		layoutData.widthHint = uidFormWidth;
		frame.setConstraint(middleRow, layoutData);

		frame.add(southBorder);
		layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		layoutData.heightHint = southCenter.getUnrotatedBounds().height;
		layoutData.widthHint = uidFormWidth;
		frame.setConstraint(southBorder, layoutData);

		deviceFigure.add(frame);
		// The total counts the left strip width and the top strip height twice each, so it takes
		// the east and south borders to match the west and north ones. E.g. a 480×320 landscape
		// form with 20-wide sides and a 30-high top gives 520×380.
		deviceFigure.setConstraint(frame, new Rectangle(0, 0, uidFormWidth + middleWest.getUnrotatedBounds().width * 2,
				uidFormHeight + northCenter.getUnrotatedBounds().height * 2));
		deviceFigure.setSize(uidFormWidth + middleWest.getUnrotatedBounds().width * 2, uidFormHeight
				+ northCenter.getUnrotatedBounds().height * 2);
	}

	/**
	 * Copies only these five settings; any other GridLayout field keeps its default value in the
	 * copy.
	 */
	private static GridLayout copyLayout(GridLayout source) {
		GridLayout copy = new GridLayout(source.numColumns, source.makeColumnsEqualWidth);
		copy.marginWidth = source.marginWidth;
		copy.marginHeight = source.marginHeight;
		copy.verticalSpacing = source.verticalSpacing;
		copy.horizontalSpacing = source.horizontalSpacing;
		return copy;
	}

	/**
	 * Removes children while iterating over a snapshot of the child list, so that each remove does
	 * not change the list being iterated.
	 */
	private static void clearChildren(IFigure container) {
		List<IFigure> localChildren = new ArrayList<IFigure>();
		localChildren.addAll(container.getChildren());
		for (IFigure child : localChildren) {
			container.remove(child);
		}
	}

	/**
	 * This overload maps the device through toDeviceData, so it has the same null and name-lookup
	 * cases.
	 */
	public static Point getDeviceOffset(SimulationDevice device, AbstractCanvas.Orientation orientation) {
		return getDeviceOffset(DeviceFrameUtils.toDeviceData(device), orientation);
	}

	/**
	 * Each frame dimension is the larger of the frame image size and the screen size plus the
	 * device offset. The result is an SWT rectangle at the origin.
	 */
	public static org.eclipse.swt.graphics.Rectangle computeFrameSize(Rectangle baseScreenSize, SimulationDevice device,
			AbstractCanvas.Orientation orientation, int canvasFactorWidth, int canvasFactorHeight) {
		org.eclipse.swt.graphics.Rectangle frameSize = new org.eclipse.swt.graphics.Rectangle(0, 0, 0, 0);

		Rectangle imageBounds = getImageBounds(DeviceFrameUtils.toDeviceData(device), orientation);

		// TODO Device sizes and paddings should only be defined in one place!!
		if (device.equals(SimulationDevice.ANDROID_PHONE)) {
			// ANDROID_PHONE ignores the stored image size and adds fixed margins to the canvas
			// size, swapping the axes in landscape; e.g. 360×640 in portrait gives 404×786.
			imageBounds.width = orientation == AbstractCanvas.Orientation.PORTRAIT ? canvasFactorWidth + 44 : canvasFactorHeight
					+ 146;
			imageBounds.height = orientation == AbstractCanvas.Orientation.PORTRAIT ? canvasFactorHeight + 146
					: canvasFactorWidth + 44;
		}
		else if (device.equals(SimulationDevice.MOBILECUSTOM) || SimulationDevice.isAndroidDevice(device)) {
			// Custom and other Android devices add 106 to each axis, swapped in landscape, so a
			// 360×640 canvas in landscape gives 746×466.
			imageBounds.width = orientation == AbstractCanvas.Orientation.PORTRAIT ? canvasFactorWidth + 53 * 2
					: canvasFactorHeight + 53 * 2;
			imageBounds.height = orientation == AbstractCanvas.Orientation.PORTRAIT ? canvasFactorHeight + 53 * 2
					: canvasFactorWidth + 53 * 2;
		}

		Point deviceOffset = getDeviceOffset(DeviceFrameUtils.toDeviceData(device), orientation);
		// A tie goes to the screen-plus-offset branch, which gives the same value; e.g. an image
		// width of 404 against 360 + 22 = 382 keeps 404.
		if (imageBounds.width > (baseScreenSize.width + deviceOffset.x)) {
			frameSize.width = imageBounds.width;
		}
		else {
			frameSize.width = baseScreenSize.width + deviceOffset.x;
		}

		if (imageBounds.height > (baseScreenSize.height + deviceOffset.y)) {
			frameSize.height = imageBounds.height;
		}
		else {
			frameSize.height = baseScreenSize.height + deviceOffset.y;
		}

		return frameSize;
	}

	/**
	 * Grows containedRectangle in place to at least the device size. It never shrinks the
	 * rectangle and leaves x and y unchanged.
	 */
	public static void expandToFrame(Rectangle containedRectangle, SimulationDevice device, AbstractCanvas.Orientation orientation,
			int canvasFactorWidth, int canvasFactorHeight) {
		Rectangle deviceBounds = getDeviceBounds(DeviceFrameUtils.toDeviceData(device), orientation);
		// For custom and Android devices the canvas size replaces the stored device size. That
		// drops the landscape swap made by getDeviceBounds, so the swap is redone below for these
		// devices only.
		if (device.equals(SimulationDevice.MOBILECUSTOM) || SimulationDevice.isAndroidDevice(device)) {
			deviceBounds.width = canvasFactorWidth;
			deviceBounds.height = canvasFactorHeight;
		}

		if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)
				&& (device.equals(SimulationDevice.MOBILECUSTOM) || SimulationDevice.isAndroidDevice(device))) {
			int temp = deviceBounds.width;
			deviceBounds.width = deviceBounds.height;
			deviceBounds.height = temp;
		}

		// Each axis is compared on its own: 300×500 against a 640×360 landscape device becomes
		// 640×500.
		if (deviceBounds.width > containedRectangle.width) {
			containedRectangle.width = deviceBounds.width;
		}

		if (deviceBounds.height > containedRectangle.height) {
			containedRectangle.height = deviceBounds.height;
		}
	}
}
