/*
 * Stand-in for the GMF runtime's DiagramUIRenderMessages, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.internal.l10n;

public class DiagramUIRenderMessages {
}
