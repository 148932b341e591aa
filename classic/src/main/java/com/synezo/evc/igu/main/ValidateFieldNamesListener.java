/*
 * Checks the custom requirement field names typed in a dialog, and either reports an error in it
 * or applies the names and closes it. Each name is tested in order against the fixed field names
 * and every name before it. On success the whole list, fixed names first, rebuilds the page's
 * field checkboxes.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class ValidateFieldNamesListener extends SelectionAdapter {
  final RequirementsPreferencePage page;

  private final Label statusLabel;

  private final Shell shell;

  private final Label errorLabel;

  ValidateFieldNamesListener(RequirementsPreferencePage page, Label statusLabel, Shell shell, Label errorLabel) {
    this.page = page;
    this.statusLabel = statusLabel;
    this.shell = shell;
    this.errorLabel = errorLabel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    List<String> uniqueName = new ArrayList<String>();
    for (RequirementFixField f : RequirementFixField.values())
      uniqueName.add(f.getName()); 
    boolean error = false;
    boolean dupOrEmptyError = false;
    for (Text t : (List<Text>) RequirementsPreferencePage.getCustomFieldTexts(this.page)) {
      String name = t.getText();
      boolean fieldError = false;
      // A name over 75 characters is flagged without a duplicate test, and it yields the length
      // message only when no other name is empty or duplicated.
      if (name.length() > 75) {
        fieldError = true;
      } else if (name.equals("")) {
        fieldError = true;
        dupOrEmptyError = true;
      } else {
        for (String s : uniqueName) {
          // Matching ignores case, so custom names "Cost" then "cost" clash, as does any name
          // equal to a fixed field name.
          if (s.equalsIgnoreCase(name)) {
            fieldError = true;
            dupOrEmptyError = true;
            break;
          } 
        } 
      } 
      if (fieldError)
        error = true; 
      uniqueName.add(name);
    } 
    if (error) {
      this.statusLabel.setText(dupOrEmptyError ? "Some fields contain an empty or a duplicated name" : "Field name cannot be more than 75 characters");
      this.statusLabel.setFont(this.shell.getDisplay().getSystemFont());
      this.errorLabel.setVisible(true);
      GridData gdata = (GridData)this.errorLabel.getLayoutData();
      // Un-excludes the error label from the grid layout so that the relayout gives it space.
      gdata.exclude = false;
      this.shell.layout();
    } else {
      RequirementsPreferencePage.rebuildFieldCheckboxes(this.page, RequirementsPreferencePage.getContentComposite(this.page), uniqueName);
      this.shell.close();
    } 
  }
}
