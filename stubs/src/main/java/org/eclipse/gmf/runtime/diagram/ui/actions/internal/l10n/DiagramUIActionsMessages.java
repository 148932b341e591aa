/*
 * Stand-in for the GMF runtime's DiagramUIActionsMessages, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n;

public class DiagramUIActionsMessages {
}
