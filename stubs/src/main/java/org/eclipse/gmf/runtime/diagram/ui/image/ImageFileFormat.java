/*
 * Stand-in for the GMF runtime's ImageFileFormat, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.image;

public class ImageFileFormat {
}
