/*
 * Handles events from the category component's checkbox table and syncs the checked rows into its
 * stored default selection. A click on a row, rather than on its box, also flips that row's check.
 * Then the texts of all checked rows are gathered, and if they differ from the stored list, or
 * nothing is stored, they replace it and an "Operation" property change is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

class TableCheckListener implements Listener {
    final CategoryCompo categoryCompo;

    TableCheckListener(CategoryCompo categoryCompo) {
        this.categoryCompo = categoryCompo;
    }

    public void handleEvent(Event event) {
        // a click on the row itself, not on its checkbox, toggles the check too
        if (event.detail != SWT.CHECK) {
            // Only a plain row selection toggles, and an event with no item changes nothing.
            if ((event.detail == SWT.NONE)) {
                if (event.item != null)
                    ((TableItem) event.item).setChecked(!((TableItem) event.item)
                            .getChecked());
            }
        }

        // Texts are gathered in table order, so the result is comparable with a list stored by the
        // same handler.
        List list = new ArrayList();
        for (int i = 0; i < ((Table) categoryCompo.getValueControl()).getItemCount(); i++) {
            if (((Table) categoryCompo.getValueControl()).getItem(i).getChecked()) {
                list.add(((Table) categoryCompo.getValueControl()).getItem(i).getText());
            }
        }
        // List equality is order- and count-sensitive. For example, stored ["a","b"] plus a newly
        // checked "c" gives ["a","b","c"], which differs, so it is stored and fired.
        if (!((Table) categoryCompo.getValueControl()).equals("")
                && ((categoryCompo.getDefaultSelected().size() > 0
                && !list.equals(categoryCompo.getDefaultSelected())) || (categoryCompo.getDefaultSelected().size() == 0))) {
            categoryCompo.getDefaultSelected().clear();
            categoryCompo.getDefaultSelected().addAll(list);
            categoryCompo.firePropertyChange("Operation", null, null);
        }
    }
}
