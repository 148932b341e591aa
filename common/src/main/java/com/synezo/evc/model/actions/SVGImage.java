package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.FileManager;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * An image drawn from an SVG file. The image's own file is the PNG rendering of the SVG; the SVG
 * itself sits beside it in the same folder, under the same name with the ".svg" extension. A
 * rendering on a background colour carries the colour after the name ("icon-#RRGGBB.png" beside
 * "icon.svg").
 */
public class SVGImage extends EVCImage {

	private String remoteSVGPath = "";
	private boolean preserveAspectRatio = false;

	/** An SVG image whose rendering is already in the project's images folder under that name. */
	public SVGImage(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	/**
	 * Copies the rendering and the SVG it was drawn from into the project's images folder.
	 */
	public SVGImage(File png, File svg, FileManager fileManager) throws IOException {
		super(png, fileManager);
		remoteSVGPath = svg.getAbsolutePath();
		FileUtils.copyFileTo(svg, getSVGPath());
	}

	@Override
	protected EVCImage flatClone(String fileName) {
		SVGImage clone = new SVGImage(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		clone.setLastDate(getLastDate());
		clone.setRemotePath(getRemotePath());
		clone.setLocalFile(isLocalFile());
		clone.setClippingMasks(hasClippingMasks());
		clone.remoteSVGPath = remoteSVGPath;
		clone.preserveAspectRatio = preserveAspectRatio;
		return clone;
	}

	/** The SVG beside the rendering: the rendering's path without its colour, with the ".svg" extension. */
	public String getSVGPath() {
		return withSvgExtension(getPath());
	}

	/** The SVG's file name in the images folder. */
	public String getSVGSystemFileName() {
		return withSvgExtension(getSystemFileName());
	}

	/** The SVG file the image was imported from. */
	public String getRemoteSVGPath() {
		return remoteSVGPath;
	}

	public boolean isPreserveAspectRatio() {
		return preserveAspectRatio;
	}

	public void setPreserveAspectRatio(boolean preserveAspectRatio) {
		this.preserveAspectRatio = preserveAspectRatio;
	}

	private static String withSvgExtension(String path) {
		int dot = path.lastIndexOf('.');
		int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		String base = dot > separator ? path.substring(0, dot) : path;
		return base.replaceFirst("-#[0-9A-Fa-f]{6}$", "") + ".svg";
	}
}
