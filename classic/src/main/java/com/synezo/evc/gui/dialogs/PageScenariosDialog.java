/*
 * Dialog that lists the activity scenarios of one page, under a title and a label naming the page,
 * with only a Cancel button. Each list entry shows a scenario's name and stores the scenario as
 * item data under that name. On a Mac platform a SpaceKeyBlocker4 key listener is also attached.
 * With no scenarios only the label is shown. The initial width is clamped to 250–400 and the
 * height is capped at 280.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.ItemList;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class PageScenariosDialog
    extends PTitleAreaDialog {

  private List<ActivityScenarioModel> scenarios = null;
  private ResourceBundle messages = null;
  private String pageName = null;


  public PageScenariosDialog(Shell parentShell, List<ActivityScenarioModel> scenarios,
                             String pageName) {
     super(parentShell,SWT.CLOSE);
     this.scenarios = scenarios;
     this.pageName = pageName;
     messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

  }

  public void createTitleArea(PComposite parent) {
     super.createTitleArea(parent);
     setTitle(messages.getString("pageScenarios"));
  }





  public PComposite createDialogArea(PComposite parent) {

    //Create a new composite in the parent
    PComposite composite = super.createDialogArea(parent);

    GridLayout layout=(GridLayout) composite.getLayout();
    layout.marginLeft=10;
    layout.marginRight=10;
    layout.marginTop=20;

    PComposite compoTop = new PComposite(composite, SWT.NONE);
    compoTop.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridLayout layoutTop = new GridLayout();
    layoutTop.verticalSpacing = 10;
    compoTop.setLayout(layoutTop);

    PLabel lblTop = new PLabel(compoTop, SWT.NONE);
     // Example: for the page Home the label reads the info text followed by 'Home':.
     String label=Messages2.getMessage("ViewScenariosFromPageDialog.info")+" '"+this.pageName+"'"+":";
    lblTop.setText(label);
    lblTop.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // The list widget is created only for a non-empty scenario list. Both branches return the same
    // composite.
    if (scenarios.size() >0){
    ItemList list = new ItemList(compoTop, SWT.NONE);



    GridData grid = new GridData(GridData.FILL_BOTH);
    grid.heightHint=300;
    list.setLayoutData(grid);

    list.addSelectionListener(new ActivityScenarioSelectionListener(this));

    if (GefUtilities.macPlatform)
      list.addKeyListener(new SpaceKeyBlocker4(this));

    for (int i = 0; i < scenarios.size(); i++) {
      ActivityScenarioModel scenario = scenarios.get(i);
      String name = scenario.getName();
      list.addItemAt(name, i);
      // Each scenario is stored as data under its name, so finding it again relies on scenario
      // names being distinct.
      list.setData(name, scenario);
    }
    return composite;
    }else{
       return composite;
    }
  }

  /**
    * Creates the cancel-button in the dialog's button area.
    * @param parent the button area
    */
  public void createButtonsForButtonArea(PComposite parent) {
    // create Cancel button
    this.createButton(parent, IDialogConstants.CANCEL_ID,
                      IDialogConstants.CANCEL_LABEL, true);
  }


  protected org.eclipse.swt.graphics.Point getInitialSize() {

    // Passing -1 (SWT.DEFAULT) for both hints gives the shell's preferred size, which is then
    // clamped. Example: 520×300 becomes 400×280, and 180×200 becomes 250×200. There is no minimum
    // height.
    Point computedSize = getShell().computeSize( -1, -1 );

    if (computedSize.x > 400){
       computedSize.x = 400;
    }else if (computedSize.x<250){
       computedSize.x = 250;
    }
    if (computedSize.y>280)
      computedSize.y = 280;
    return computedSize;
  }
}
