package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts viewer elements by name, ignoring case, in the order fixed at construction.
 */
public class ItemNameSorter extends ViewerSorter {

    boolean ascending;

    final SearchDialog owner;

    public ItemNameSorter(SearchDialog owner, boolean ascending) {
        this.owner = owner;
        this.ascending = ascending;
    }

    /**
     * Compares the names of both elements ignoring case, in ascending or descending order.
     */
    public int compare(Viewer viewer, Object e1, Object e2) {
        String t1 = nameOf(e1);
        String t2 = nameOf(e2);

        if (ascending) {
            return t1.toLowerCase().compareTo(t2.toLowerCase());
        }
        else {
            // Descending order swaps the operands rather than negating the result.
            return t2.toLowerCase().compareTo(t1.toLowerCase());
        }
    }

    /**
     * @param e the element
     * @return the text of a text box, or the name of any other model
     */
    private String nameOf(Object e) {
        String t1;
        if (e instanceof TextBox) {
            TextBox tb = (TextBox) e;
            t1 = tb.getText();
        }
        else {
            t1 = ((AbstractModel) e).getName();
        }
        return t1;
    }
}
