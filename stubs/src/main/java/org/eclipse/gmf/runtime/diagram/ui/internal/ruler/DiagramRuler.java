/*
 * Stand-in for the GMF runtime's DiagramRuler, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.ruler;

public class DiagramRuler {
}
