/*
 * Builds image paths of the form basePath/ui/mobile/<name>.png for simulated-device wireframes and
 * passes each one to ResourceManager.b_3, returning what it gives back. getDeviceWireframe returns
 * a single image for the five iPad and iPhone cases, picking the portrait file or the _landscape
 * file. getWireframeImages returns an eight-slot array: Android phones go to
 * getAndroidPhoneWireframes, which picks files by orientation, and every other device gets one
 * custom set. Each call rebuilds its paths and calls b_3 again, because this class stores no
 * images.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.graphics.Image;

/**
 * Utility for loading the wireframe images of the simulated devices.
 *
 */
public class WireframeImages {
	/**
	 * Read from ThemeResources.editorsDir once, when this class is initialized; every path built
	 * below starts with it, then File.separator, ui and mobile.
	 */
	public static final String basePath = ThemeResources.editorsDir;
	
	/**
	 * Return the wireframe image of an iOS device for the given orientation.
	 * 
	 * @return device wireframe image, or null for other devices
	 * @throws IOException
	 */
	public static Image getDeviceWireframe(SimulationDevice device, AbstractCanvas.Orientation orientation) throws IOException {
		// Switching on a null device throws NullPointerException before any image is loaded.
		switch (device) {
		case IPAD:
			// Any orientation that is not PORTRAIT takes the _landscape file. Calling equals on a
			// null orientation throws NullPointerException here, unlike the == test in
			// getAndroidPhoneWireframes.
			if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT)) {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "ipad_wireframe.png");
			} else {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "ipad_wireframe_landscape.png");
			}
		case IPHONE4:
			if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT)) {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone4_wireframe.png");
			} else {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone4_wireframe_landscape.png");
			}
		case IPHONE5:
			if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT)) {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone5_wireframe.png");
			} else {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone5_wireframe_landscape.png");
			}
		case IPHONE6:
			if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT)) {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone6_wireframe.png");
			} else {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone6_wireframe_landscape.png");
			}
		case IPHONE6PLUS:
			if (orientation.equals(AbstractCanvas.Orientation.PORTRAIT)) {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone6plus_wireframe.png");
			} else {
				return ResourceManager.b_3(basePath + File.separator
						+ "ui" + File.separator + "mobile" + File.separator + "iphone6plus_wireframe_landscape.png");
			}
		// Every device not named above, Android phones included, returns null, so callers must
		// check the result before drawing.
		default:
			break;
		}
		return null;
	}
	
	/**
	 * 
	 * Return the pack of eight Android phone wireframe images for the given orientation.
	 * In portrait the order of the images in the pack is:
	 * 0- upleft
	 * 1- horiz
	 * 2- upright
	 * 3- left
	 * 4- right
	 * 5- downleft
	 * 6- down
	 * 7- downright
	 * @return wireframe images
	 * @throws IOException
	 */
	public static Image[] getAndroidPhoneWireframes(SimulationDevice device, AbstractCanvas.Orientation orientation) throws IOException {
		// Each slot holds one piece of the frame, in the portrait order given in the method
		// comment; both branches fill all eight slots.
		Image[] images = new Image[8];
		// Because this is an == test, a null orientation is treated as landscape and loads the
		// landscape set rather than throwing.
		if(orientation==AbstractCanvas.Orientation.PORTRAIT){
			images[0] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_upleft_wireframe.png");
			images[1] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_horiz_wireframe.png");
			images[2] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_upright_wireframe.png");
			images[3] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_left_wireframe.png");
			images[4] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_right_wireframe.png");
			images[5] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_downleft_wireframe.png");
			images[6] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_down_wireframe.png");
			images[7] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_downright_wireframe.png");
		}else{
			// The landscape files go into the slots in a shifted order. Slot 0 gets downleft, 1
			// left, 2 upleft, 3 down, 4 horiz, 5 downright, 6 right and 7 upright. For example,
			// slot 2 (upright in portrait) gets the upleft landscape file, and slot 4 (right in
			// portrait) gets the horiz landscape file.
			images[0] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_downleft_wireframe_landscape.png");//downleft in landscape devices
			images[1] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_left_wireframe_landscape.png");//image in landscape mode
			images[2] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_upleft_wireframe_landscape.png");//upleft in landscape mode
			images[3] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_down_wireframe_landscape.png");//image down in landscape mode
			images[4] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_horiz_wireframe_landscape.png");//image horiz in landscape mode
			images[5] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_downright_wireframe_landscape.png");//image in landscape mode
			images[6] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_right_wireframe_landscape.png");//image right in landscape mode
			images[7] = ResourceManager.b_3(basePath + File.separator + "ui" + File.separator + "mobile" 
					+ File.separator + "android_phone_upright_wireframe_landscape.png");//image upright in landscape mode
		}
		return images;
	}
	
	/**
	 * Android phones use their own wireframe images; every other device gets the custom ones.
	 */
	public static Image[] getWireframeImages(SimulationDevice device, AbstractCanvas.Orientation orientation) throws IOException {
		// Only ANDROID_PHONE has its own pack. A null device throws NullPointerException at this
		// switch.
		switch (device) {
		case ANDROID_PHONE:
			return getAndroidPhoneWireframes(device, orientation);
		default:
			// The custom set takes no account of orientation: portrait and landscape load the same
			// eight files. They go in the same slot order as the portrait Android pack, upleft
			// through downright.
			Image[] images = new Image[8];
			images[0] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_upleft_wireframe.png");
			images[1] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_horiz_wireframe.png");
			images[2] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_upright_wireframe.png");
			images[3] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_left_wireframe.png");
			images[4] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_right_wireframe.png");
			images[5] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_downleft_wireframe.png");
			images[6] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_down_wireframe.png");
			images[7] = ResourceManager.b_3(basePath + File.separator
					+ "ui" + File.separator + "mobile" + File.separator + "custom_downright_wireframe.png");
			return images;
		}
	}
}
