/*
 * Dialog where the user picks one screen, listed in name order, and a target file ending in .vpa,
 * with a preview of the chosen screen. createDialogArea fills the combo and the pages vector in
 * the same loop, so a combo index maps straight onto pages. okPressed validates the path and the
 * selection and closes the dialog only when both pass, storing the index that getSelectedPage
 * reads afterwards. Package-level static accessors expose the combo and the page vector to other
 * classes in the package.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Screen;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ComboBase;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.ScreenPreviewCompo;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ExportPageDialog
    extends PTitleAreaDialog {

  private List<Screen> screens = null;
  private ComboBase<String> pageCombo = null;
  /**
   * Stays 0 until okPressed copies the combo selection, so getSelectedPage follows the combo only
   * after OK has been pressed.
   */
  private int selectedIndex = 0;
  private Vector<Screen> pages = null;
  ScreenPreviewCompo pageList =null;
  private ResourceBundle opsI18n;
  private ResourceBundle errorsI18n;
  private ResourceBundle parameters;
  private FileInputField fileField = null;

  public ExportPageDialog(Shell parentShell, List<Screen> screens) {
    super(parentShell,SWT.CLOSE | SWT.MAX);
    this.screens = screens;
    // Operation titles, error messages and field labels each come from their own bundle for the
    // current locale.
    opsI18n = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    errorsI18n = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    parameters = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
  }

  public PComposite createDialogArea(PComposite parent) {

    //Create a new composite in the parent
    PComposite parentComposite = super.createDialogArea(parent);
    //main Window.
    GridLayout layout = (GridLayout) parentComposite.getLayout();
    layout.marginLeft = 15;
    layout.marginRight = 15;
    layout.marginTop = 20;

    PComposite compoTop = new PComposite(parentComposite, SWT.NONE);
    compoTop.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout layoutTop = new GridLayout();
    layoutTop.numColumns = 2;
    layoutTop.marginWidth = 0;
    layoutTop.verticalSpacing = 13;
    layoutTop.horizontalSpacing = 25;

    compoTop.setLayout(layoutTop);

    // COMBO PLABEL
    PLabel pageLabel = new PLabel(compoTop, SWT.NONE);
    pageLabel.setText(parameters.getString("choosePage"));
    GridData gridPageLabel = new GridData(GridData.BEGINNING, GridData.CENTER,
                                          false, false);
    pageLabel.setLayoutData(gridPageLabel);

    GridData gridData = new GridData();
    gridData.grabExcessHorizontalSpace = false;

    pageCombo = new FontStyleComposite(compoTop, SWT.READ_ONLY);
    GridData grr = new GridData(GridData.FILL, GridData.CENTER, false, false);
    grr.grabExcessHorizontalSpace = true;
    pageCombo.setLayoutData(grr);

    pages = new Vector<Screen> ();

    // Collections.sort reorders the list in place, so the caller's list is reordered too. Sorting
    // must happen before the loop so that combo entries and pages share one order.
    this.screens=sortByName(this.screens,Screen.class);
    for(Screen page : this.screens) {
      pageCombo.addItem(page.getName());
      pages.add(page);
    }
    // Selecting index 0 here and showing pages.get(0) below expect a non-empty screens list.
    pageCombo.selectIndex(0);

    pageCombo.addModifyListener(new ScreenTextListener(this));

    // EXPORTED PAGE FILE
    PLabel exportedPageLabel = new PLabel(compoTop, SWT.NONE);
    exportedPageLabel.setText(parameters.getString("exportTemplateFile"));
    GridData exportedButtonLabelG = new GridData(GridData.BEGINNING,
                                                 GridData.CENTER,
                                                 false, false);
    exportedPageLabel.setLayoutData(exportedButtonLabelG);

    // The parameter passes the pattern *.vpa to the file field. okPressed checks the .vpa suffix
    // of the chosen path on its own.
    OperationParameter op = new OperationParameter();
    op.setValue("*.vpa");
    fileField = new FileInputField(compoTop, 8192, op);
    GridData ggff = new GridData();
    ggff.grabExcessHorizontalSpace = true;
    ggff.horizontalAlignment = GridData.FILL;
    ggff.verticalAlignment = GridData.FILL;
    ggff.grabExcessHorizontalSpace = true;
    fileField.setLayoutData(ggff);

    GridData ggDescrip = new GridData();
    ggDescrip.grabExcessVerticalSpace = true;
    ggDescrip.horizontalAlignment = GridData.FILL;
    ggDescrip.verticalAlignment = GridData.FILL;
    ggDescrip.grabExcessHorizontalSpace = true;
    // The preview spans both grid columns and takes leftover space in both directions.
    ggDescrip.horizontalSpan = 2;



    // The preview receives every page and starts on the first one, which matches the combo's
    // initial selection.
    pageList=new ScreenPreviewCompo(compoTop, SWT.NONE,pages);
    pageList.setLayoutData(ggDescrip);
        pageList.setScreen(pages.get(0));
    return parentComposite;
  }

  protected org.eclipse.swt.graphics.Point getInitialSize() {

    return new org.eclipse.swt.graphics.Point(500, 500);
  }

  protected void okPressed() {
    selectedIndex = pageCombo.getSelectionIndex();
     // Text color and the required flag are reset first, so error markers from an earlier failed
     // attempt are cleared before the checks run again.
     this.pageCombo.setTextColor(ThemeResources.textColor);
     fileField.setRequired(false);
    // Checks run in order: missing path, wrong suffix, no combo selection. The first failure marks
    // the field, or turns the combo salmon, shows an error and keeps the dialog open. Example: the
    // path out.txt fails with invalidFileExtension. endsWith is case-sensitive, so page.VPA is
    // rejected as well.
    if (fileField.getPath() == null) {
      fileField.setRequired(true);
      setErrorMessage(errorsI18n.getString("badParameters"));
    }
    else{
      if (!fileField.getPath().endsWith(".vpa")) {
         fileField.setRequired(true);
         setErrorMessage(errorsI18n.getString("invalidFileExtension"));
       }else{
          if (selectedIndex == -1) {
            pageCombo.setBackground(GefUtilities.salmon);
            setErrorMessage(errorsI18n.getString("badParameters"));
          }
          else {
            super.okPressed();
          }
       }
    }
  }

  /**
   * Uses the index stored by okPressed, so it is meaningful only after a successful OK.
   */
  public Screen getSelectedPage() {
    return pages.get(selectedIndex);
  }

  public String getFilePath() {
    return fileField.getPath();
  }


  public PComposite createContents() {
    PComposite parent = super.createContents();
    this.setTitle(opsI18n.getString("exportPage"));
    return parent;
  }

  /**
   * Sorts with a BeanComparer on the nameToLowerCase field and returns the same list instance it
   * was given.
   */
  private List sortByName(List list, Class beanType) {
     BeanComparer bc=new BeanComparer();
     bc.setBeanName(beanType.getName());
     bc.setFieldName("nameToLowerCase");

     Collections.sort(list,bc);
     return list;
  }

  public void dispose() {
    // The preview is disposed before the dialog's own disposal.
    pageList.dispose();
    super.dispose();
  }

  static ComboBase getPageCombo(ExportPageDialog dialog) {
    return dialog.pageCombo;
  }

  static Vector getPages(ExportPageDialog dialog) {
    return dialog.pages;
  }
}
