/*
 * Stand-in for the GMF runtime's DisplayUtils, which no registry serves.
 */
package org.eclipse.gmf.runtime.common.ui.util;

public class DisplayUtils {
}
