package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.FontStorage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An image file used as a resource of the project (backgrounds, icons, library assets), with the
 * list of image formats the file choosers offer.
 */
public class ImageResource extends ImageFile {

	private static final List<String> EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "svg");

	public ImageResource(File source) {
		super(source);
	}

	public ImageResource(File source, FontStorage storage) throws IOException {
		super(source, storage);
	}

	/**
	 * The extensions of the image formats the program reads, without the dot.
	 */
	public static List<String> getExtensions() {
		return EXTENSIONS;
	}

	/**
	 * The same formats as file chooser filters ("*.png", ...).
	 */
	public static List<String> getImageExtensions() {
		return EXTENSIONS.stream().map(e -> "*." + e).collect(Collectors.toList());
	}

	public static List<String> getSupportedExtensions() {
		return getImageExtensions();
	}

	public static boolean isSupported(String path) {
		return isSupportedFormat(path);
	}

	public String getFilePath() {
		return getFullPath();
	}

	public String getUrl() {
		return new File(getFullPath()).toURI().toString();
	}

	public int getWidth() {
		return imageWidth();
	}

	public int getHeight() {
		return imageHeight();
	}

	/**
	 * Two resources are the same image when they name the same file.
	 */
	public boolean isSameAs(ImageResource other) {
		return other != null && getFullPath() != null && getFullPath().equals(other.getFullPath());
	}
}
