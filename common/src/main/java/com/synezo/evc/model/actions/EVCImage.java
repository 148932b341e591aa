package com.synezo.evc.model.actions;

import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.FileManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * An image file of a project, kept in the project's "images" folder (or outside the project when it
 * has no file manager). It remembers where it was imported from and when, so that a changed
 * original can be imported again.
 */
public class EVCImage extends EVCFileHandler<EVCImage> {

	private static final String[] PERMITTED_TYPES = { ".png", ".jpg", ".jpeg", ".gif", ".bmp" };

	private long lastDate;
	private String remotePath = "";
	private boolean localFile = true;
	private boolean clippingMasks = false;
	private boolean dialogShown = false;
	private int width = -1;
	private int height = -1;

	public EVCImage(String completeFileName, FileManager fileManager) {
		super(completeFileName, fileManager);
	}

	public EVCImage(File file) {
		super(file);
	}

	public EVCImage(File file, FileManager fileManager) throws IOException {
		super(file, fileManager);
	}

	/**
	 * The extensions (with their dot) an image file may have.
	 */
	public static String[] getPermittedTypes() {
		return PERMITTED_TYPES.clone();
	}

	/**
	 * All permitted types as one file dialog filter, for example "*.png;*.jpg".
	 */
	public static String getPermittedTypesAsString() {
		StringBuilder sb = new StringBuilder();
		for (String type : PERMITTED_TYPES) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append('*').append(type);
		}
		return sb.toString();
	}

	/**
	 * Whether the path ends with one of the permitted extensions, in any case.
	 */
	public static boolean checkFileType(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase(Locale.ROOT);
		for (String type : PERMITTED_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected EVCImage flatClone(String fileName) {
		EVCImage clone = new EVCImage(fileName, getFileManager());
		clone.setNameOriginal(getNameOriginal());
		clone.lastDate = lastDate;
		clone.remotePath = remotePath;
		clone.localFile = localFile;
		clone.clippingMasks = clippingMasks;
		return clone;
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public String getFolder() {
		return "images";
	}

	public long getLastDate() {
		return lastDate;
	}

	public void setLastDate(long lastDate) {
		this.lastDate = lastDate;
	}

	/** The file the image was imported from. */
	public String getRemotePath() {
		return remotePath;
	}

	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}

	/** False when the image was imported from a file that is to be watched for changes. */
	public boolean isLocalFile() {
		return localFile;
	}

	public void setLocalFile(boolean localFile) {
		this.localFile = localFile;
	}

	public void setClippingMasks(boolean clippingMasks) {
		this.clippingMasks = clippingMasks;
	}

	public boolean isDialogShown() {
		return dialogShown;
	}

	public void setDialogShown(boolean dialogShown) {
		this.dialogShown = dialogShown;
	}

	/** The width in pixels of the image file, read once; 0 when it cannot be read. */
	public int getWidth() {
		readSize();
		return width;
	}

	/** The height in pixels of the image file, read once; 0 when it cannot be read. */
	public int getHeight() {
		readSize();
		return height;
	}

	private void readSize() {
		if (width >= 0) {
			return;
		}
		width = 0;
		height = 0;
		try {
			BufferedImage image = ImageIO.read(getFile());
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}
		} catch (IOException e) {
			// an unreadable file has no size
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EVCImage && ((EVCImage) o).getPath().equals(getPath());
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	public boolean hasClippingMasks() {
		return clippingMasks;
	}
}
