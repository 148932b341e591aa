/*
 * When the template combo changes, shows the template at the same index of the dialog's template
 * list in its table; index -1, meaning no selection, is ignored.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.Template;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TemplateSelectionListener implements ModifyListener {
  final ExportTemplateDialog editor;

  TemplateSelectionListener(final ExportTemplateDialog editor) {
    this.editor = editor;
  }

  public void modifyText(final ModifyEvent event) {
    if (ExportTemplateDialog.getTemplateCombo(editor).getSelectionIndex() != -1) {
      editor.templateTable.setTemplate((Template) ExportTemplateDialog.getTemplateList(editor).get(ExportTemplateDialog.getTemplateCombo(editor).getSelectionIndex()));
    }
  }
}
