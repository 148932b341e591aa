/*
 * Static image helpers in two groups. The first attaches a second image's representation to an
 * existing SWT image: it finds the representation and the target's private handle by reflection
 * and passes both to OSUtils.callNSImageMethod, and it swallows every failure. The second draws
 * text into a scratch image and returns a copy turned a quarter turn, so the text runs up the left
 * edge, and it disposes the scratch image and GC.
 */
package com.synezo.evc.gui;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.osutils.OSUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImageUtils {

	public static void addRetinaRepresentation(Image image, String filePath) {
		try {
			Image imageR = loadRetinaImage(filePath);
			try {
				if (imageR != null) {
					Object imageRRep = invokeNamedMethod(imageR, "getRepresentation");
					Object nsImage = getPrivateField(image, "handle");
					if(GefUtilities.macPlatform){
						OSUtils.callNSImageMethod(nsImage, "addRepresentation", new Object [] {imageRRep});
					}
				}
			} catch (Exception e) {
				return;
			} finally {
				imageR.dispose();
			}
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * No platform check is made here. image2 is disposed after its representation has been
	 * added, or when adding it fails.
	 */
	public static void addRepresentation(Image image, Image image2) {
		try {
				if (image2 != null) {
					Object imageRRep = invokeNamedMethod(image2, "getRepresentation");
					Object nsImage = getPrivateField(image, "handle");
					OSUtils.callNSImageMethod(nsImage, "addRepresentation",  new Object [] {imageRRep});
				}
		} catch (Exception e) {
			return;
		} finally {
			if (image2 != null) {
				image2.dispose();
			}
		}
	}
	
	private static Object getPrivateField(Image image, String fieldName) throws SecurityException,
			NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass raises NoSuchFieldException.
		Class<?> clazz = image.getClass();
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(image);
	}

	private static Object invokeNamedMethod(Image image, String methodName)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Searches the methods declared on Image and invokes the first one with a matching name,
		// with no arguments; returns null when none matches.
		Class<?> clazz = Image.class;
		Method[] methods = clazz.getDeclaredMethods();
		for (Method m : methods) {
			if (m.getName().equals(methodName)) {
				m.setAccessible(true);
				return m.invoke(image);
			}
		}
		return null;
	}

	private static Image loadRetinaImage(String filePath) {
		String prefix = filePath.substring(0, filePath.lastIndexOf("."));
		String suffix = filePath.substring(filePath.lastIndexOf("."));
		String retinaFilePath = prefix + "@2x" + suffix;
		File f = new File(retinaFilePath);
		// A file on disk wins; otherwise the same path is looked up in the plugin, and null is
		// returned when neither gives an image.
		if (f.exists()) {
			return new Image(Display.getDefault(), retinaFilePath);
		} else {
			ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, retinaFilePath);		
			if(desc != null){
				return desc.createImage();
			}
		}
		return null;
	}
	
	public static Image createTextImage(String text, Font font, Color fgColor, Color bgColor, ImageData imgDat) {
		Display display = Display.getDefault();
		// The width comes from imgDat.height and the height from imgDat.width, each doubled: a
		// 20x50 imgDat gives a 100x40 canvas, which the rotation turns into 40x100.
		Image image = new Image(display, imgDat.height * 2, imgDat.width * 2);
		GC gc = new GC(image);
		gc.setFont(font);
		gc.setForeground(fgColor);
		gc.setBackground(bgColor);
		gc.fillRectangle(image.getBounds());
		gc.drawString(text, 0, 0);
		// The copy is made before gc and image are disposed, because it reads the drawn pixels.
		Image img = flipImageCopy(image);
		gc.dispose();
		image.dispose();
		return img;
	}
	
	/**
	 * Create and return a copy of the image rotated by 90 degrees
	 * @param im - The image to copy
	 */
	private static Image flipImageCopy (Image im) {
		Display display = Display.getDefault();
		ImageData id = flipImageData(im.getImageData());
		return new Image(display, id);
	}
	
	private static ImageData flipImageData (ImageData id) {
		// bpp is bytes per pixel, at least 1. stride rounds each new row of id.height pixels up to
		// a multiple of scanlinePad: height 10 at 24 bits with pad 4 gives (30 - 1) / 4 + 1 = 8,
		// so 32 bytes.
		int bpp = Math.max(1, id.depth / 8);
		int stride = ((id.height * bpp - 1) / id.scanlinePad + 1) * id.scanlinePad;
		byte[] newD = new byte[stride * id.width];
		for (int y = 0; y < id.height; y++) { 
			for (int x = 0; x < id.width; x++) {
				// Pixel (x, y) moves to row width - x - 1, column y, so the rightmost source
				// column becomes the top row (a counterclockwise quarter turn); source rows are
				// stepped by bytesPerLine.
				int newOff = (id.width - x - 1) * stride + y * bpp;
				int off = y * id.bytesPerLine + x * bpp;
				System.arraycopy(id.data, off, newD, newOff, bpp);
			}
		}
		return new ImageData(id.height, id.width, id.depth, id.palette, id.scanlinePad, newD);
	}
}
