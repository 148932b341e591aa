/*
 * Stand-in for the GMF runtime's EditPartUtil, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.util;

public class EditPartUtil {
}
