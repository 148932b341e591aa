/*
 * Stand-in for the GMF runtime's FontStyleAction: turns bold or italic on or off for the selected views.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;

public class FontStyleAction extends PropertyAction {

	private FontStyleAction(IWorkbenchPage page, String propertyId, String label) {
		super(page, propertyId, IAction.AS_CHECK_BOX);
		// the ids the GMF runtime gives them, which the diagram contributors look the actions up by
		setId("font" + label + "Action");
		setText(label);
		setToolTipText(label);
	}

	public static FontStyleAction createBoldFontStyleAction(IWorkbenchPage page) {
		return new FontStyleAction(page, "bold", "Bold");
	}

	public static FontStyleAction createItalicFontStyleAction(IWorkbenchPage page) {
		return new FontStyleAction(page, "italic", "Italic");
	}

	@Override
	protected Object getNewValue() {
		return Boolean.valueOf(isChecked());
	}
}
