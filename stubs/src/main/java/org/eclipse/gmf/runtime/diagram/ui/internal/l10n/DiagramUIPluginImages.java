/*
 * Stand-in for the GMF runtime's DiagramUIPluginImages: the diagram UI's icons.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.l10n;

import org.eclipse.jface.resource.ImageDescriptor;

public class DiagramUIPluginImages {

	public static final ImageDescriptor DESC_ZOOM_IN = Icons.create(Icons.ZOOM, true);
}
