/*
 * Stand-in for the GMF runtime's DiagramUIMessages, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.l10n;

public class DiagramUIMessages {
}
