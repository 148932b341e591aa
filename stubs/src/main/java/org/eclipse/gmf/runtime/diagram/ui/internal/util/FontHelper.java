/*
 * Stand-in for the GMF runtime's FontHelper, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.util;

public class FontHelper {
}
