package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.widgets.Composite;

/**
 * A plain text cell editor for multi-line text: Return and Escape stay in the text instead of
 * traversing, and modified keys go to the style shortcuts first.
 */
public class ComboBoxCellEditor2 extends ComboKeyManager {

    public ComboBoxCellEditor2(Composite parent) {
        super(parent);
    }

    public ComboBoxCellEditor2(Composite parent, int style) {
        super(parent, style);
    }

    @Override
    protected void addInputListeners() {
        this.textControl.addKeyListener(new ComboKeyAdapter(this, new StyleKeyHandler()));
        this.textControl.addTraverseListener(new ReturnTabBlocker(this));
        this.textControl.addMouseListener(new ClickUpdateListener(this));
    }
}
