/*
 * Reacts to the toggle button by opening the owner's dialog and, only when it returns 0, switching
 * the owner from the plain value area to a scroll area with the calculated expression's
 * description. It flips the exclude flag and visibility of each affected widget together and swaps
 * the add button for edit and remove when editing is enabled. It then sizes the description label
 * to its text and lays out the parent and the owner again.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Listener por boton para alternar entre modo simple y modo expresion
 * 
 */

class DescriptionToggleListener implements SelectionListener {

	final SetValueElementComposite owner;

	DescriptionToggleListener(SetValueElementComposite setValueElementComposite) {
		this.owner = setValueElementComposite;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	public void widgetSelected(SelectionEvent e) {
		int result = SetValueElementComposite.invokeOpenDialog(owner);

		// Any result other than 0 leaves the layout as it was.
		if (result == 0) {
			// Show the scroller to display the description
			((GridData) SetValueElementComposite.getValueArea(owner)
					.getLayoutData()).exclude = true;
			// Exclude and visibility go in pairs, because GridLayout leaves excluded controls out
			// of sizing while setVisible only hides them; changing one without the other leaves a
			// gap or an overlap.
			SetValueElementComposite.getScrollLayoutData(owner).exclude = false;

			SetValueElementComposite.getValueArea(owner).setVisible(false);
			SetValueElementComposite.getCalculatedScroll(owner).setVisible(
					true);
			if (SetValueElementComposite.isEditEnabled(owner)) {
				SetValueElementComposite.getAddLayoutData(owner).exclude = true;
				SetValueElementComposite.getEditLayoutData(owner).exclude = false;
				SetValueElementComposite.getRemoveLayoutData(owner).exclude = false;
				SetValueElementComposite.getAddButton(owner).setVisible(false);
				SetValueElementComposite.getEditButton(owner).setVisible(true);
				SetValueElementComposite.getRemoveButton(owner)
						.setVisible(true);
			}

			// Calculate scroller size
			SetValueElementComposite.getCalculatedLabel(owner).setText(
					SetValueElementComposite.getCalculatedExpression(owner)
							.getDescription());

			// The label is as wide as its text in its own font and a fixed 14 pixels high; a
			// description measuring 300 pixels yields a 300 by 14 label.
			SetValueElementComposite.getCalculatedLabel(owner).setSize(
					FigureUtilities.getTextWidth(
							SetValueElementComposite.getCalculatedLabel(owner)
									.getText(),
							SetValueElementComposite.getCalculatedLabel(owner)
									.getFont()), 14);
			// Text wider than the scroll's parent minus a 20 pixel margin gets a 14 pixel top
			// indent instead of 6; with a 200 pixel parent, a 190 pixel label exceeds 180 and
			// takes 14. Both branches use the label height, 14, as the height hint.
			if (SetValueElementComposite.getCalculatedLabel(owner).getSize().x > SetValueElementComposite
					.getCalculatedScroll(owner).getParent().getSize().x - 20) {
				SetValueElementComposite.getScrollLayoutData(owner).verticalIndent = 14;
				SetValueElementComposite.getScrollLayoutData(owner).heightHint = SetValueElementComposite
						.getCalculatedLabel(owner).getSize().y;
			} else {
				SetValueElementComposite.getScrollLayoutData(owner).verticalIndent = 6;
				SetValueElementComposite.getScrollLayoutData(owner).heightHint = SetValueElementComposite
						.getCalculatedLabel(owner).getSize().y;
			}
			SetValueElementComposite.getCalculatedScroll(owner).setLayoutData(
					SetValueElementComposite.getScrollLayoutData(owner));
			// The parent is laid out first so the owner has its new size before all its
			// descendants are laid out.
			owner.getParent().layout(true);
			owner.layout(true, true);
		}
	}
}
