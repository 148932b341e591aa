/*
 * Handles a selection on a SetValueElementComposite by opening its expression dialog through the
 * package's static accessors. When the dialog returns OK, it switches the owner to the calculated
 * view: the simple flag is cleared, the value area is hidden and excluded, the description scroll
 * is shown, add is swapped for edit, and remove is shown. The description label then gets the
 * expression's description, a measured width and a fixed height, and a vertical indent is chosen
 * by comparing that width with the scroll parent's current width. Any other dialog result leaves
 * the owner unchanged.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class SimpleModeSelectionListener implements SelectionListener {

	/**
	 * Composite whose private state is reached only through its static accessors.
	 */
	private final SetValueElementComposite owner;

	SimpleModeSelectionListener(final SetValueElementComposite owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void widgetSelected(final SelectionEvent e) {

		// The dialog keeps the new expression in the owner itself when the user presses OK.
		int res = SetValueElementComposite.invokeOpenDialog(owner);

		if (res == org.eclipse.jface.dialogs.Dialog.OK) {

			// Clearing the flag makes the owner report a calculated value from now on.
			SetValueElementComposite.setSimpleFlag(owner, false);

			// hide previous content
			((GridData) SetValueElementComposite.getValueArea(owner).getLayoutData()).exclude = true;

			// show description and scroll
			SetValueElementComposite.getScrollLayoutData(owner).exclude = false;

			SetValueElementComposite.getValueArea(owner).setVisible(false);
			SetValueElementComposite.getCalculatedScroll(owner).setVisible(true);

			SetValueElementComposite.getAddLayoutData(owner).exclude = true;
			SetValueElementComposite.getEditLayoutData(owner).exclude = false;
			SetValueElementComposite.getRemoveLayoutData(owner).exclude = false;
			SetValueElementComposite.getAddButton(owner).setVisible(false);
			SetValueElementComposite.getEditButton(owner).setVisible(true);
			SetValueElementComposite.getRemoveButton(owner).setVisible(true);

			SetValueElementComposite.getCalculatedLabel(owner).setText(
					SetValueElementComposite.getCalculatedExpression(owner).getDescription());

			// Width is measured in the label's font; the height is fixed at 14 pixels.
			SetValueElementComposite.getCalculatedLabel(owner).setSize(
					FigureUtilities.getTextWidth(SetValueElementComposite.getCalculatedLabel(owner).getText(),
							SetValueElementComposite.getCalculatedLabel(owner).getFont()), 14);

			// The threshold is the scroll parent's actual width minus 20: with a 300-pixel parent,
			// a 310-pixel label gets indent 14 and a 200-pixel label gets indent 6; the height
			// hint is the label height (14) either way.
			if (SetValueElementComposite.getCalculatedLabel(owner).getSize().x > (SetValueElementComposite
					.getCalculatedScroll(owner).getParent().getSize().x - 20)) {
				SetValueElementComposite.getScrollLayoutData(owner).verticalIndent = 14;
				SetValueElementComposite.getScrollLayoutData(owner).heightHint = SetValueElementComposite
						.getCalculatedLabel(owner).getSize().y;
			} else {
				SetValueElementComposite.getScrollLayoutData(owner).verticalIndent = 6;
				SetValueElementComposite.getScrollLayoutData(owner).heightHint = SetValueElementComposite
						.getCalculatedLabel(owner).getSize().y;
			}

			// The data is reassigned so the new indent and height hint take effect.
			SetValueElementComposite.getCalculatedScroll(owner).setLayoutData(
					SetValueElementComposite.getScrollLayoutData(owner));

			// Parent first, then the owner, so the excluded and shown controls are placed again.
			owner.getParent().layout(true);
			owner.layout(true, true);

		}
	}

	/** {@inheritDoc} */
	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

}
