/*
 * Stand-in for the GMF runtime's SelectAllAction, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction;

public class SelectAllAction extends DiagramAction {
}
