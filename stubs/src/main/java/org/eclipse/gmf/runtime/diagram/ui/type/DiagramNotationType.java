/*
 * Stand-in for the GMF runtime's DiagramNotationType, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.type;

public class DiagramNotationType {
}
