package com.synezo.evc.gui;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * List selected, common class for User selection of an element.
 *
 */
public class ListSelectionPanel extends PropertyChangeComposite {
    private List<String> items = new LinkedList<String>();

    /**
     * SWT.List widget.
     */
    private org.eclipse.swt.widgets.List listWidget;

    public ListSelectionPanel(Composite parent) {
        super(parent, SWT.NONE);

        GridLayout panelLayout = new GridLayout();
        panelLayout.numColumns = 2;
        setLayout(panelLayout);

        createList();
    }

    /**
     * Returns the item list of this panel.
     */
    public List<String> getItems() {
        return new LinkedList<String>(Arrays.asList(listWidget.getItems()));
    }

    /**
     * Returns the words selected by the user.
     */
    public List<String> getSelectedItems() {
        // Arrays.asList gives a fixed-size list over a new array, so adding or removing throws
        // UnsupportedOperationException. The list is empty when nothing is selected.
        return Arrays.asList(listWidget.getSelection());
    }

    /**
     * Marks as selected the list entries contained in the given selection.
     */
    public void selectItems(List<String> selection) {
        // Selection is added to, never cleared, and entries not in the given list keep their
        // state. If the widget holds a label twice, every copy is selected.
        for (int i = 0; i < listWidget.getItems().length; i++) {
            if (selection.contains(listWidget.getItem(i))) {
                listWidget.select(i);
            }
        }
    }

    /**
     * Creates the multi-selection list widget.
     */
    protected void createList() {
        listWidget = new org.eclipse.swt.widgets.List(this, SWT.BORDER
                | SWT.MULTI);
        // The list takes two rows of the first column, and the empty Label fills the second
        // column.
        listWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2));
        new Label(this, SWT.NONE);
    }

    /**
     * Modify the list of items.
     */
    public void setItems(String[] itemsText) {
        // Replaces every entry and drops the current selection.
        listWidget.removeAll();
        for (int i = 0; i < itemsText.length; i++) {
            listWidget.add(itemsText[i]);
        }
    }

    /**
     * Modify the list of items.
     */
    public void setItemList(List<String> itemsText) {
        listWidget.removeAll();
        for (String current : itemsText) {
            listWidget.add(current);
        }
    }

}
