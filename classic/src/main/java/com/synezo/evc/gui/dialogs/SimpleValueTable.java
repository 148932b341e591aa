/*
 * Combo cell editor whose value is the combo's text.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.ptable.ComboCellEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SimpleValueTable extends ComboCellEditor {

    private static final int DEFAULT_STYLE2 = SWT.NONE;

    public SimpleValueTable() {
        setStyle(DEFAULT_STYLE2);
    }

    public SimpleValueTable(Composite parent, String[] items) {
        this(parent, items, SWT.NONE);
    }

    /**
     * Editors built with a parent are deactivated at once; the no-argument form only sets the
     * style.
     */
    public SimpleValueTable(Composite parent, String[] items, int style) {
        super(parent, items, style);
        deactivate();
    }

    protected Object doGetValue() {
        return combo.getText2();
    }

    /**
     * Values must be Strings; any other type throws ClassCastException here.
     */
    protected void doSetValue(Object value) {
        combo.selectItem((String) value);
    }

}
