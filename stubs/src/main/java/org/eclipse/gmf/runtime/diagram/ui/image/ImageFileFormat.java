/*
 * Stand-in for the GMF runtime's ImageFileFormat: the image file formats a diagram is saved in, with their SWT
 * image type.
 */
package org.eclipse.gmf.runtime.diagram.ui.image;

import org.eclipse.swt.SWT;

public class ImageFileFormat {

	public static final ImageFileFormat BMP = new ImageFileFormat("BMP", SWT.IMAGE_BMP);

	public static final ImageFileFormat PNG = new ImageFileFormat("PNG", SWT.IMAGE_PNG);

	public static final ImageFileFormat JPEG = new ImageFileFormat("JPEG", SWT.IMAGE_JPEG);

	private final String name;

	private final int swtType;

	private ImageFileFormat(String name, int swtType) {
		this.name = name;
		this.swtType = swtType;
	}

	public String getName() {
		return name;
	}

	public int getSWTType() {
		return swtType;
	}

	@Override
	public String toString() {
		return name;
	}
}
