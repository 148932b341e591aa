package com.synezo.evc.igu.dialogs.events;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

/**
 * Selection listener of the value element composite.<br><br>
 * In edit mode it hides the value container and shows the description of
 * the value.
 */
class CollapseDescriptionListener implements SelectionListener {

    /** The composite that owns the listener */
    final SelectValueElementComposite owner;

	/**
	 * Constructor.
	 * 
	 * @param parent The parent composite.
	 */
    CollapseDescriptionListener(final SelectValueElementComposite parent) {

        owner = parent;

    }

    /** 
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent event) {
        // Nothing to do
    }

    /** 
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(final SelectionEvent event) {

        // Opens the value editor; only an accepted edit (return code 0) shows the description.
        if (SelectValueElementComposite.invokeOpenDialog(owner) == 0) {

            // Exclude the value container
            ((GridData) owner.getValueContainer().getLayoutData()).exclude = true;

            // Show the full value description
            owner.getDescriptionScrollData().exclude = false;

            // Visibility is set together with the exclude flags above, so the hidden container
            // also gives up its layout space.
            owner.getValueContainer().setVisible(false);
            owner.getDescriptionScroll().setVisible(true);

            // When buttons are disabled, their visibility and layout flags are left as they are.
            if (SelectValueElementComposite.isButtonsEnabled(owner)) {
                owner.getAddButtonData().exclude = true;
                owner.getEditButtonData().exclude = false;
                owner.getRemoveButtonData().exclude = false;

                SelectValueElementComposite.getAddButton(owner).setVisible(false);
                SelectValueElementComposite.getEditButton(owner).setVisible(true);
                SelectValueElementComposite.getRemoveButton(owner).setVisible(true);
            }

            // Establish the text of the expression
            owner.getDescriptionLabel().setText(SelectValueElementComposite.getCalculatedExpression(owner).getDescription());
            // The label is sized to one line of text, 14 pixels high, so its width can be compared
            // with the room available.
            owner.getDescriptionLabel().setSize(
                    FigureUtilities.getTextWidth(owner.getDescriptionLabel().getText(), owner.getDescriptionLabel().getFont()),
                    14);

            // Apply the size to the scrolled composite
            if (owner.getDescriptionLabel().getSize().x > owner.getDescriptionScroll().getParent().getSize().x
                    - 20) {

                // Example: with a parent 300 wide, a text 290 wide is more than 300 - 20 = 280. It
                // gets indent 14 and a height hint of 14.
                owner.getDescriptionScrollData().verticalIndent = 14;
                owner.getDescriptionScrollData().heightHint = owner.getDescriptionLabel().getSize().y;
            } else {
                owner.getDescriptionScrollData().verticalIndent = 6;
                owner.getDescriptionScrollData().heightHint = owner.getDescriptionLabel().getSize().y;
            }

            // Update the scrolled layout
            owner.getDescriptionScroll().setLayoutData(owner.getDescriptionScrollData());

            // Force the updating of the elements
            owner.getParent().layout(true);
            // The parent's layout(true) does not reach nested children, so this composite's
            // subtree is laid out again separately.
            owner.layout(true, true);
        }
    }
}
