package com.synezo.evc.igu.dialogs;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that adds the model selected in the tree of a {@link ParameterSelectionComposite} to its selected items,
 * if it is not already there, and enables the remove buttons.
 * 
 */
class AddSelectedListener extends SelectionAdapter {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent se) {
        // The tree selection is cast to AbstractModel and then to ObjectAttributeModel, so it must
        // be one.
        AbstractModel selected = (AbstractModel) owner.tree.getSelection();
        ObjectAttributeModel selectedAttribute = (ObjectAttributeModel) selected;
        /*
         * Add the selected item to the list (if it is not already there) and enable the remove buttons
         */
        if (selected != null) {
            // Duplicates are skipped. The attribute list and the visible list of ids are kept in
            // step, one entry each.
            if (!ParameterSelectionComposite.getSelectedItems(owner).contains(selectedAttribute)) {
                ParameterSelectionComposite.getSelectedItems(owner).add(selectedAttribute);
                ParameterSelectionComposite.getList(owner).add(selected.getId());
            }
        }
        // Both remove buttons are enabled even when nothing was added or nothing was selected.
        ParameterSelectionComposite.getRemoveButton(owner).setEnabled(true);
        ParameterSelectionComposite.getRemoveAllButton(owner).setEnabled(true);
    }

    /**
     * The owner {@link ParameterSelectionComposite}
     */
    final ParameterSelectionComposite owner;

    /**
     * Constructor
     * 
     */
    AddSelectedListener(ParameterSelectionComposite owner) {
        super();
        this.owner = owner;
    }
}
