/*
 * Stand-in for the GMF runtime's EnhancedPrintActionHelper, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.printing.render.actions;

public class EnhancedPrintActionHelper {
}
