/*
 * Stand-in for the GMF runtime's DiagramImageGenerator, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.clipboard;

public class DiagramImageGenerator {
}
