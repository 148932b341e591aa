/*
 * Keeps the comments check item on the palette tool bar in step with the shared
 * GefUtilities.snapToGrid flag. On selection it copies the item's new check state into the flag,
 * switches the tooltip to offer the opposite action, and then refreshes the tool bar's selection.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CommentsToggleListener implements SelectionListener {

    final DoublePaletteToolBar paletteBar;

    CommentsToggleListener(DoublePaletteToolBar obj) {
        this.paletteBar = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT has already flipped a CHECK item before this event arrives, so true means the item
        // was just checked.
        if (paletteBar.commentsToggle.getSelection()) {
            GefUtilities.snapToGrid = true;
            paletteBar.commentsToggle.setToolTipText(paletteBar.bundle
                    .getString("hideCommentsToolTip"));
        } else {
            GefUtilities.snapToGrid = false;
            paletteBar.commentsToggle.setToolTipText(paletteBar.bundle
                    .getString("showCommentsToolTip"));
        }
        DoublePaletteToolBar.refresh(paletteBar);
    }

}
