/*
 * Dialog for exporting a template: the user picks a template from a combo sorted by name, sees it
 * in a preview and chooses a .vpt target file. templateList holds the templates in combo order, so
 * a combo index maps straight to a template. Listeners reach the combo and that list through the
 * static accessors at the end. okPressed validates the file and the selection and closes only when
 * both pass, after which getSelectedTemplate and getExportFilePath return the choices.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.operations.ExportTemplateOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.TemplatePreview;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TemplateEditor extends PTitleAreaDialog {

  /**
   * Stored as the shell's "name" data in createDialogArea, which gives the dialog shell a fixed
   * identifier.
   */
  private final static String dialogName = "com.synezo.evc.igu.dialogs.zj";

  // Values to work with
  Color color;
  ExportTemplateOperation exportOperation;

  private List<Template> templates;

  private FontStyleComposite templateCombo;
  /**
   * Set only in okPressed; getSelectedTemplate relies on it being read after OK.
   */
  private int selectedIndex;
  /**
   * Parallel to the combo items: entry i is the template shown at combo index i.
   */
  private Vector<Template> templateList;
  TemplatePreview templatePreview;
  Text exportFileText;

  //Resource bundle that contains the translated name of dialogs and operations
  private ResourceBundle operationStrings;
  private ResourceBundle parameterStrings;
  private ResourceBundle errorStrings;


  private FileInputField fileChooser;
  /**
   * Create the dialog.
   * @param parentShell
 * @param templates
   */
  public TemplateEditor(Shell parentShell, List<Template> templates) {
    super(parentShell, SWT.CLOSE | SWT.MAX);

    this.templates = templates;

  //Take the resource bundles for translations
    operationStrings = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
    parameterStrings = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
    errorStrings = ResourceBundle.getBundle("locale.ErrorMessages",SXDLocale.getCurrent());
  }

  /**
   * Create contents of the dialog.
   * @param parent
   */
  @Override
  public PComposite createDialogArea(PComposite parent) {

    getShell().setData("name",dialogName);

    PComposite superContainer = super.createDialogArea(parent);
    GridLayout layout = (GridLayout)superContainer.getLayout();
    layout.marginLeft = 15;
    layout.marginRight = 15;
    layout.marginTop = 20;

    PComposite container = new PComposite(superContainer, SWT.NONE);
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout gl_container = new GridLayout();
    gl_container.numColumns = 2;
    gl_container.marginWidth = 0;
    gl_container.verticalSpacing = 13;
    gl_container.horizontalSpacing = 25;
    container.setLayout(gl_container);

    PLabel lblComboTemplate = new PLabel(container, SWT.NONE);
    lblComboTemplate.setText(parameterStrings.getString("chooseTemplate"));
    GridData gridData_2 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    lblComboTemplate.setLayoutData(gridData_2);
    if (!GefUtilities.macPlatform)
      lblComboTemplate.setBackground(GefUtilities.greyPale);

    GridData gridData_1 = new GridData();
    gridData_1.grabExcessHorizontalSpace = false;
    templateCombo = new FontStyleComposite(container, SWT.READ_ONLY);
    templateCombo.setData("name", "com.synezo.evc.igu.dialogs.ExportTemplateDialog.ComboTemplates");
    GridData gridData = new GridData(GridData.FILL, GridData.CENTER, false, false);
    gridData.grabExcessHorizontalSpace = true;
    templateCombo.setLayoutData(gridData);

    // Get the list of templates and put the list in the combo
    templateList = new Vector<Template>();
    // Collections.sort reorders the list in place, so the list given to the constructor is
    // reordered too. The comparison uses the bean property "nameToLowerCase", which gives an order
    // that ignores case.
    templates = sortByName(templates, Template.class);
    for (Template template : templates) {
      templateCombo.addItem(template.getName());
      templateList.add(template);
    }
    // At least one template is required here, because index 0 is selected and templateList.get(0)
    // is previewed below.
    templateCombo.selectIndex(0);

    // Preview combo
    templateCombo.addModifyListener(new TemplateTextModifyListener(this));

    PLabel lblExportTemplateFile = new PLabel(container, SWT.NONE);
    lblExportTemplateFile.setText(parameterStrings.getString("exportTemplateFile"));
    GridData gridData_3 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
    lblExportTemplateFile.setLayoutData(gridData_3);

    OperationParameter parameter = new OperationParameter();
    // The file chooser's parameter carries the value "*.vpt".
    parameter.setValue((Object) "*.vpt");
    fileChooser = new FileInputField(container, 8192, parameter);
    GridData gdFileChooser = new GridData();
    gdFileChooser.grabExcessHorizontalSpace = true;
    gdFileChooser.horizontalAlignment = SWT.FILL;
    gdFileChooser.verticalAlignment = SWT.FILL;
    gdFileChooser.grabExcessHorizontalSpace = true;
    fileChooser.setLayoutData(gdFileChooser);


    GridData gdTemplate = new GridData();
    gdTemplate.grabExcessVerticalSpace = true;
    gdTemplate.horizontalAlignment = SWT.FILL;
    gdTemplate.verticalAlignment = SWT.FILL;
    gdTemplate.grabExcessHorizontalSpace = true;
    gdTemplate.horizontalSpan = 2;
    templatePreview = new TemplatePreview(container, SWT.NONE, templateList);
    templatePreview.setLayoutData(gdTemplate);
    templatePreview.setTemplate(templateList.get(0));

    return superContainer;
  }

  /**
   * Return the initial size of the dialog.
   */
  @Override
  protected Point getInitialSize() {
    return new Point(500, 500);
  }

  @Override
  protected void okPressed() {
    //Check the selections
    selectedIndex = templateCombo.getSelectionIndex();

    // The combo colour and the required flag are reset on every press, so marks from an earlier
    // failed attempt clear before validation runs again.
    this.templateCombo.setBaseBackground(ThemeResources.defaultBackground);

    //Check the file selection
    fileChooser.setRequired(false);

    // The checks run in a fixed order (missing file, wrong extension, no template selected), so
    // only the first failing one shows its message. The extension check is case-sensitive, so
    // "out.VPT" is rejected.
    if (fileChooser.getValue() == null) {
      //Set required and lauch the error message
      fileChooser.setRequired(true);
      this.setErrorMessage(errorStrings.getString("badParameters"));

    } else if (!fileChooser.getValue().endsWith(".vpt")) {
      fileChooser.setRequired(true);
      setErrorMessage(errorStrings.getString("invalidFileExtension"));

    } else if (selectedIndex == -1) {
      // A missing selection is shown by painting the combo background red as well as by the error
      // message.
      templateCombo.setBaseBackground(ThemeResources.colorHexEF4747);
      this.setErrorMessage(errorStrings.getString("badParameters"));
    } else {
      // The dialog closes only on this branch; every failing branch leaves it open with an error
      // message.
      super.okPressed();
    }

  }

  /**
   * Only valid after a successful OK, since selectedIndex is set in okPressed and checked against
   * -1 there.
   */
  public Template getSelectedTemplate() {
    return templateList.get(selectedIndex);
  }

  public String getExportFilePath() {
    return fileChooser.getValue();
  }

  @Override
  public PComposite createContents() {
    PComposite contents = super.createContents();
    // The title is set after super.createContents, once the title area exists.
    this.setTitle(operationStrings.getString("exportTemplate"));
    return contents;
  }

  private List sortByName(List l, Class objectType){
    BeanComparer comparaDor = new BeanComparer();
    comparaDor.setBeanName(objectType.getName());
    //busca el código "propiedad" toLowerCase
    //para comparar
    comparaDor.setFieldName("nameToLowerCase");
    Collections.sort(l,comparaDor);
    return l;
  }

  @Override
  public void dispose(){
    // The preview is disposed before the dialog's own disposal.
    templatePreview.dispose();
    super.dispose();
  }

    // Accessors for the listeners of this class

    static FontStyleComposite getTemplateCombo(TemplateEditor owner) {
        return owner.templateCombo;
    }

    static Vector<Template> getTemplateList(TemplateEditor owner) {
        return owner.templateList;
    }
}
