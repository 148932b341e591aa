/*
 * Stand-in for the GMF runtime's DiagramUIRenderMessages: the messages of the copy to image action.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.internal.l10n;

/**
 * These are fixed English strings, whereas the GMF class extends NLS and loads its messages from a
 * properties file.
 */
public class DiagramUIRenderMessages {

	public static String CopyToImageAction_Label = "Save As Image File...";
	public static String CopyToImageAction_copyingDiagramToImageFileMessage = "Copying diagram to image file {0}";
	public static String CopyToImageAction_copyingSelectedElementsToImageFileMessage = "Copying selected elements to image file {0}";
	public static String CopyToImageAction_copyToImageErrorDialogTitle = "Save As Image File";
	public static String CopyToImageAction_copyToImageErrorDialogMessage = "The image could not be saved: {0}";
	public static String CopyToImageAction_outOfMemoryMessage = "The image is too large to be saved; try a smaller zoom or a part of the diagram.";
}
