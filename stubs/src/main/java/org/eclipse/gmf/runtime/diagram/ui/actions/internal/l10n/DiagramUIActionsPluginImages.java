/*
 * Stand-in for the GMF runtime's DiagramUIActionsPluginImages: the icons of the diagram appearance actions.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n;

import org.eclipse.jface.resource.ImageDescriptor;

import org.eclipse.gmf.runtime.diagram.ui.internal.l10n.Icons;

public class DiagramUIActionsPluginImages {

	public static final ImageDescriptor DESC_FILL_COLOR = Icons.create(Icons.FILL, true);
	public static final ImageDescriptor DESC_FILL_COLOR_DISABLED = Icons.create(Icons.FILL, false);
	public static final ImageDescriptor DESC_LINE_COLOR = Icons.create(Icons.LINE, true);
	public static final ImageDescriptor DESC_LINE_COLOR_DISABLED = Icons.create(Icons.LINE, false);
	public static final ImageDescriptor DESC_SELECTSHAPES = Icons.create(Icons.SELECT, true);
	public static final ImageDescriptor DESC_SELECTSHAPES_DISABLED = Icons.create(Icons.SELECT, false);
}
