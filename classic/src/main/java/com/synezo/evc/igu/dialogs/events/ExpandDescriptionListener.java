package com.synezo.evc.igu.dialogs.events;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener of the expression composite.<br><br>
 * In edit mode it shows the description of the expression and the
 * edit and remove buttons.
 */
class ExpandDescriptionListener implements SelectionListener {

    /** The composite that owns the listener */
    final ExpressionComposite2 owner;
	/**
	 * Constructor.
	 * 
	 * @param parent The parent composite.
	 */
    ExpandDescriptionListener(final ExpressionComposite2 parent) {
        // The listener only reads and changes the owner's widgets and layout data.
        this.owner = parent;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent event) {
        // Nothing to do
    }

    /**
     * Opens the expression editor; only an accepted edit (return code 0) shows the description.
     */
    @Override
    public void widgetSelected(final SelectionEvent event) {

    	// The expression is in edit mode
        if (ExpressionComposite2.doEditExpression(owner) == 0) {

            // Change the exclude attributes for showing the scrolled compositve
            owner.getScrollData().exclude = false;
            // Each exclude flag is set together with the matching setVisible below. A hidden
            // control that is not excluded still keeps its space in a GridLayout.
            owner.getAddData().exclude = true;
            owner.getModData().exclude = false;
            owner.getRemData().exclude = false;

            // Show as appropriate the scrolled composite
            owner.getScrollComposite().setVisible(true);

            // Hide the add button
            owner.getAddButton().setVisible(false);

            // Show the edit and the remove buttons
            owner.getModButton().setVisible(true);
            owner.getRemButton().setVisible(true);

            // Establish the text of the expression
            owner.getPreviewLabel().setText(owner.getExpression().getDescription());

            // Calculate the size of the expression
            owner.getPreviewLabel().setSize(
                    FigureUtilities.getTextWidth(owner.getPreviewLabel().getText(), owner.getPreviewLabel().getFont()), 14);

            // Apply the size to the scrolled composite
            if (owner.getPreviewLabel().getSize().x > owner.getScrollComposite().getParent().getSize().x
                    - 123) {
            	// The content has several lines of text
                owner.getScrollData().verticalIndent = 14;
                // Example: with a parent 400 wide, a text 300 wide is more than 400 - 123 = 277.
                // It gets indent 14 and a height hint of 14, the label height set above.
                owner.getScrollData().heightHint = owner.getPreviewLabel().getSize().y;
            } else { // The content has one line of text
                // Text that fits on one line gets a smaller indent and no fixed height.
                owner.getScrollData().verticalIndent = 6;
                owner.getScrollData().heightHint = SWT.DEFAULT;
            }

            // Update the scrolled layout
            owner.getScrollComposite().setLayoutData(owner.getScrollData());

            // Force the updating of the elements
            ExpressionComposite2.doRelayout(owner);
        }
    }
}
