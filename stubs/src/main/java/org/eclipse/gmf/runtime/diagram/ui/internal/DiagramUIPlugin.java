/*
 * Stand-in for the GMF runtime's DiagramUIPlugin: the diagram UI plug-in whose log the diagram code writes to.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DiagramUIPlugin extends AbstractUIPlugin {

	private static final DiagramUIPlugin INSTANCE = new DiagramUIPlugin();

	public static DiagramUIPlugin getInstance() {
		return INSTANCE;
	}
}
