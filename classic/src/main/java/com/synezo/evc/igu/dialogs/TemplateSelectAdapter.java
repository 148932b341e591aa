/*
 * On selection, opens a template selection dialog over the owner's templates. If the user confirms
 * with OK, it stores the chosen template in the owner and shows its name in the owner's template
 * text field.
 */
package com.synezo.evc.igu.dialogs;


import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TemplateSelectAdapter extends SelectionAdapter {

    final TemplateSelector owner;

    TemplateSelectAdapter(TemplateSelector templateSelector) {
        super();
        this.owner = templateSelector;
    }

    public void widgetSelected(SelectionEvent event) {
        // Show the template selector dialog
        owner.templateDialog = new TemplateSelectionDialog(owner.getShell(), owner.templates);
        int ret = owner.templateDialog.open();
        switch(ret){
            case(Window.OK):
                owner.selectedTemplate = owner.templateDialog.getSelectedTemplate();
                TemplateSelector.getTemplateText(owner).setText(owner.selectedTemplate.getName());
                break;
            // Cancel, like any other return code, leaves the previous selection and text
            // unchanged.
            case(Window.CANCEL):
                break;
        }
    }
}
