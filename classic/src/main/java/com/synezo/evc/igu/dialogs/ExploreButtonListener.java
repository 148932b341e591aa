package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Button listener that lets the owning dialog choose the output file whose
 * path goes into the given text box.
 */
class ExploreButtonListener extends SelectionAdapter {
    /**
     * The dialog whose chooseOutputFileFor handles the click.
     */
    final CheckTreeDialog owner;
    private final Text text;

    /**
     * Constructor taking the owning dialog and the text box which will be
     * filled with the path of the chosen file.
     *
     * @param parent the owner of this listener
     * @param text the text box for the selected path.
     */
    ExploreButtonListener(CheckTreeDialog parent, Text text) {
        owner = parent;
        this.text = text;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // The dialog chooses the file and fills the text box; this listener only passes its owner
        // and target through.
        CheckTreeDialog.chooseOutputFileFor(owner, text);
    }
}
