/*
 * Stand-in for the GMF runtime's DiagramUIPluginImages, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.l10n;

public class DiagramUIPluginImages {
}
