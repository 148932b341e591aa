/*
 * Applies a combo selection to the owning category component. If the selected text differs from
 * the first stored default, or none is stored, the stored defaults become that one text and an
 * "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

class ComboSelectionListener2 implements SelectionListener {
    final CategoryCompo categoryCompo;

    ComboSelectionListener2(CategoryCompo categoryCompo) {
        this.categoryCompo = categoryCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Only the first stored entry is compared. For example, stored ["a","b"] with the combo
        // showing "a" counts as unchanged and fires nothing.
        if ((categoryCompo.getDefaultSelected().size() > 0
                && !((Combo) categoryCompo.getValueControl()).getText()
                .equals(categoryCompo.getDefaultSelected().get(0)))
                || (categoryCompo.getDefaultSelected().size() == 0)) {
            categoryCompo.getDefaultSelected().clear();
            categoryCompo.getDefaultSelected().add(((Combo) categoryCompo.getValueControl()).getText());
            categoryCompo.firePropertyChange("Operation", null, null);
        }
    }
}
