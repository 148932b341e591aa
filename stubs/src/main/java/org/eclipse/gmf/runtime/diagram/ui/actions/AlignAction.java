/*
 * Stand-in for the GMF runtime's AlignAction, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions;

public class AlignAction extends DiagramAction {
}
