/*
 * Stand-in for the GMF runtime's WindowUtil, which no registry serves.
 */
package org.eclipse.gmf.runtime.common.ui.util;

public class WindowUtil {
}
