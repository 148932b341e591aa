/*
 * Stand-in for the GMF runtime's PropertyChangeContributionItem, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.jface.action.ContributionItem;

public abstract class PropertyChangeContributionItem extends ContributionItem {
}
