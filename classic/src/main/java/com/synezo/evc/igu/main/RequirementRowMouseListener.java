/*
 * Removes a custom-field row on mouse down. It drops the row's text from the page's list of custom
 * field texts and disposes the row's composite. It then resizes the enclosing row composite to its
 * new preferred height and lays out the scrolled area again. Double-click and mouse-up do nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class RequirementRowMouseListener implements MouseListener {

    final RequirementsPreferencePage page;
    private final Text text;
    private final Composite composite;
    private final Composite row;
    private final ScrolledComposite scrolled;

    RequirementRowMouseListener(RequirementsPreferencePage listener,
	    Text txt_1, Composite btn, Composite row_1,
	    ScrolledComposite scrolled_1) {
	page = listener;
	text = txt_1;
	composite = btn;
	row = row_1;
	scrolled = scrolled_1;
    }

    public void mouseDoubleClick(MouseEvent e) {

    }

    public void mouseDown(MouseEvent e) {
	// Taken out of the page's list as well as disposed, so the list no longer holds this row's
	// text.
	RequirementsPreferencePage.getCustomFieldTexts(page).remove(text);
	composite.dispose();
	// Adjust the scrolled area.
	Point size = row.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	// Width depends on height: below 360 pixels the row is 320 wide, otherwise 300. For example, a
	// preferred height of 200 gives 320 by 200, and 400 gives 300 by 400.
	row.setSize((size.y < 360) ? 320 : 300, size.y);
	// Laying out the scrolled composite's parent with all descendants makes it pick up the row's
	// new size.
	scrolled.getParent().layout(true, true);

    }

    public void mouseUp(MouseEvent e) {

    }

}
