package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Tool tip Key listener.
 * Edition on tool tip.
 */
class ToolTipKeyListener implements KeyListener {

    /**
     * Tool tip contend modified.
     */
    final ContainerCompo cc;

    ToolTipKeyListener(final ContainerCompo containerCompo) {
        this.cc = containerCompo;
    }

    /**
     * Not implemented.
     *
     * @param e Event received.
     */
    public void keyReleased(final KeyEvent e) {
    }

    /**
     * If enter is pressed, the event is fired.
     *
     * @param e Event received.
     */
    public void keyPressed(final KeyEvent e) {
        // Only Enter fires. The property is "ToolTip" rather than "Operation", with the group's
        // stored tooltip as the old value and the text field contents as the new one.
        if ((e.character == SWT.CR)) {
            this.cc
                    .firePropertyChange("ToolTip",
                            ContainerCompo.getItemGroup3(this.cc).getToolTip(),
                            ContainerCompo.getTooltipText(this.cc).getText());
        }

    }
}
