/*
 * Captures a JavaFX node as an image and writes images to disk as PNG.
 */
package com.synezo.utils.snapshots;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

/**
 * Utils for javafx snapshot and image saving.
 */
public class SnapshotUtils{

	public static WritableImage takeSnapshot(final Node node, SnapshotParameters parameters){
		if(parameters==null) parameters=new SnapshotParameters();
		WritableImage snapshot=null;
		
		try{
			// Passing null lets JavaFX allocate the image; any failure, such as calling off the FX
			// application thread, is swallowed and null returned, so callers must check.
			snapshot=node.snapshot(parameters, null);
		}
		catch(Exception e){
			//--Do nothing, null is returned
		}
		
		return snapshot;
	}
	
	public static void saveImage(Image image, String filePathAndName) {
		BufferedImage bufferedImg=SwingFXUtils.fromFXImage(image, null);
		File saveImg=new File(filePathAndName);
		try {
			saveImg.mkdirs();
			ImageIO.write(bufferedImg, "png", saveImg);
		} catch (IOException ioe) {
			// IOException is rethrown unchecked; the finally block flushes the buffered copy
			// either way.
			throw new RuntimeException(ioe);
		} finally{
			bufferedImg.flush();
		}
	}
	
	
	
	
}
