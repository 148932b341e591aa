/*
 * Stand-in for the GMF runtime's DiagramAction, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions;

import org.eclipse.jface.action.Action;

public abstract class DiagramAction extends Action {
}
