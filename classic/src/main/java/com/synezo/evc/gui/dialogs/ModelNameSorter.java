/*
 * Sorts viewer elements alphabetically, ignoring case, by a display text: a TextBox's text,
 * otherwise the element's AbstractModel name, with null treated as empty. The ascending flag,
 * fixed at construction, sets the direction.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ModelNameSorter extends ViewerSorter {
    final SearchDialog owner;
    boolean ascending;

    public ModelNameSorter(SearchDialog owner, boolean ascending) {
        this.owner = owner;
        this.ascending = ascending;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        String s1;
        String s2;
        s1 = getDisplayText(e1);
        s2 = getDisplayText(e2);

        // Swapping the operands reverses the order. For "apple" and "Banana", lowercased,
        // ascending returns a negative value so apple comes first, and descending returns a
        // positive one.
        if (ascending) {
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        } else {
            return s2.toLowerCase().compareTo(s1.toLowerCase());
        }
    }

    /**
     * Any element that is not a TextBox is cast to AbstractModel, so other types raise
     * ClassCastException.
     */
    private String getDisplayText(Object element) {
        String result = "";
        if (element instanceof TextBox) {
            result = ((TextBox) element).getText();
        } else {
            result = ((AbstractModel) element).getName();
        }
        // A null text or name becomes empty so compare never calls toLowerCase on null.
        if (result == null) {
            result = "";
        }
        return result;
    }
}
