package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * The value field of a {@link TreeItemCompo}: leaving it or pressing Enter stores the node name
 * and fires an "Operation" change when the text differs from the stored name.
 */
class TreeItemValueListener implements FocusListener, KeyListener {
    final TreeItemCompo owner;

    TreeItemValueListener(TreeItemCompo owner) {
        this.owner = owner;
    }

    private void commit() {
        String value = TreeItemCompo.getValueText(owner).getText();
        if (!value.equals(TreeItemCompo.getNodeName(owner))) {
            TreeItemCompo.setNodeName(owner, value);
            owner.firePropertyChange("Operation", null, null);
        }
    }

    public void focusLost(FocusEvent e) {
        commit();
    }

    public void focusGained(FocusEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        if (e.character == SWT.CR || e.character == SWT.LF) {
            commit();
        }
    }

    public void keyReleased(KeyEvent e) {
    }
}
