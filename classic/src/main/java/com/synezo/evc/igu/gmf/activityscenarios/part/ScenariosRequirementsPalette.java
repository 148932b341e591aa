/*
 * Tab showing the project's requirements panel, plus a bold, right-aligned label placed in the tab
 * folder. createPaletteControl builds the panel and ties a project-model listener to the panel's
 * lifetime. As a result, requirement events refresh this tab's item only while the panel exists.
 * contributeToTabFolder creates the label, and handleTabSelected copies the text field into it
 * each time the tab is selected.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.RequirementsPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.pcontrols.PComposite;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ScenariosRequirementsPalette extends BasePalette {

  public static final String ID = "ScenariosRequirementsPalette";
  private RequirementsPanel requirementsComposite;
  private Label textSelection;
  /**
   * Copied into the selection label whenever the tab is selected; nothing in this class reassigns
   * it.
   */
  private String text = "";

  @Override
  protected Control createPaletteControl(PComposite paletteCompo) {

    requirementsComposite = new RequirementsPanel(paletteCompo, SWT.NONE, getEditor()
        .getEVCProjectModel(), true);

    // Requirement creation or deletion refreshes this palette's tab item. The listener is
    // removed from the project model when the palette control is disposed.
    final PropertyChangeListener requirementsListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent evt) {
        // Event names are matched exactly and all other project-model events are ignored; a null
        // property name would throw NullPointerException here.
        if (evt.getPropertyName().equals("create_requirement")
            || evt.getPropertyName().equals("delete_requirement")) {
          // The refresh goes through the container's tab folder and targets only this palette's
          // own tab item.
          getContainer().getTabFolder().refreshTab(getTabItem());
        }
      }
    };
    getEditor().getEVCProjectModel().addPropertyChangeListener(requirementsListener);
    // Removing the listener on panel disposal keeps the project model from calling into a palette
    // whose panel is gone.
    requirementsComposite.addDisposeListener(new DisposeListener() {

      public void widgetDisposed(DisposeEvent e) {
        getEditor().getEVCProjectModel().removePropertyChangeListener(requirementsListener);
      }
    });

    return requirementsComposite;
  }

  @Override
  public String getID() {
    return ID;
  }

  @Override
  public String getTabText() {
    return resourceBundle.getString("requirements");
  }

  @Override
  public String getTabTooltip() {
    return resourceBundle.getString("requirementsToolTip");
  }

  /**
   * The label exists only after this has run, which is why handleTabSelected checks it for null
   * before using it.
   */
  protected void contributeToTabFolder(Composite tabFolder) {
    textSelection = new Label(tabFolder, SWT.BOLD);

    // Mac gets 9-point bold Arial and other platforms 8-point.
    if (GefUtilities.macPlatform) {
      textSelection.setFont(ResourceManager.getFont("Arial", 9, SWT.BOLD));
    } else {
      textSelection.setFont(ResourceManager.getFont("Arial", 8, SWT.BOLD));
    }

    textSelection.setAlignment(SWT.RIGHT);
    // END alignment with a fixed 200-pixel width hint keeps the label at the right side of the tab
    // folder without growing.
    GridData gd = new GridData(GridData.END, SWT.FILL, false, false);
    gd.widthHint = 200;
    textSelection.setLayoutData(gd);

    textSelection.setBackground(GefUtilities.charcoal);
    textSelection.setForeground(GefUtilities.textForeground);
  }

  @Override
  protected void handleTabSelected() {
    // Base handling runs first; the label is then updated only if it was created and has not been
    // disposed.
    super.handleTabSelected();
    if (textSelection != null && !textSelection.isDisposed()) {
      textSelection.setText(text);
    }
  }

}
