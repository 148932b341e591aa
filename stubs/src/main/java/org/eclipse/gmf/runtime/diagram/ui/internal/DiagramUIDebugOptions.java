/*
 * Stand-in for the GMF runtime's DiagramUIDebugOptions: the diagram UI's debug option names.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal;

public class DiagramUIDebugOptions {

	public static final String EXCEPTIONS_CATCHING = "/debug/exceptions/catching";
}
