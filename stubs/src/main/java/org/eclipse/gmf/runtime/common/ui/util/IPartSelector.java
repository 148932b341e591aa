/*
 * Stand-in for the GMF runtime's IPartSelector: picks workbench parts.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.ui.IWorkbenchPart;

public interface IPartSelector {

	boolean selects(IWorkbenchPart part);
}
