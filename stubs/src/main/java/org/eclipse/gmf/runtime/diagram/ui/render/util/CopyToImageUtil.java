/*
 * Stand-in for the GMF runtime's CopyToImageUtil, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.util;

public class CopyToImageUtil {
}
