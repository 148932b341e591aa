package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Shows or hides the editor tabs of an {@link EditorSwitcherPanel} depending
 * on the width of the application window when it is resized.
 */
class ViewResizeListener implements ControlListener {

    /** The Constant _WIN_WIDTH_OFFSET. */
    private final static int _WIN_WIDTH_OFFSET = 1100;

    /** The Constant _TRASHOLD. */
    private final static int _TRASHOLD = 100;

    /** The panel to work with. */
    final EditorSwitcherPanel owner;

    /** Creates the listener for the given panel. */
    ViewResizeListener(final EditorSwitcherPanel parent) {
        this.owner = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events
     * .ControlEvent)
     */
    @Override
    public void controlMoved(final ControlEvent e) {
        // Do nothing by default
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt
     * .events.ControlEvent)
     */
    @Override
    public void controlResized(final ControlEvent e) {
        // Uses the main shell's width, not the width of the control that fired the event.
        final Rectangle bounds =
            Application.getMainShell().getBounds();
        final int editorTabsPanelWidth =
            EditorSwitcherPanel.getEditorTabsPanel(owner).getBounds().width;
        // Tabs show only when the window is wider than the offset plus the tab panel plus the
        // threshold. For example, a 300 px tab panel needs a window wider than 1100 + 300 + 100 =
        // 1500 px; at exactly 1500 px the tabs are hidden.
        if (bounds.width - _WIN_WIDTH_OFFSET > editorTabsPanelWidth
            + _TRASHOLD)
            EditorSwitcherPanel.doShowEditorTabs(owner, true);
        else
            EditorSwitcherPanel.doShowEditorTabs(owner, false);
    }
}
