/*
 * Stand-in for the GMF runtime's RouterAction, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction;

public class RouterAction extends DiagramAction {
}
