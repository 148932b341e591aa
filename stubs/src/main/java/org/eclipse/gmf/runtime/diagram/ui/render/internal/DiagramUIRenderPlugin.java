/*
 * Stand-in for the GMF runtime's DiagramUIRenderPlugin: the diagram rendering plug-in whose log the image
 * export writes to.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DiagramUIRenderPlugin extends AbstractUIPlugin {

	private static final DiagramUIRenderPlugin INSTANCE = new DiagramUIRenderPlugin();

	public static DiagramUIRenderPlugin getInstance() {
		return INSTANCE;
	}

	public static String getPluginId() {
		return "org.eclipse.gmf.runtime.diagram.ui.render";
	}
}
