/*
 * Shows a preference page of checkboxes that choose which requirement fields appear, starting from
 * the name-to-visible map returned by RequirementsFieldPreferences.loadVisibleFields.
 * fieldSelections holds the current map and is replaced each time the checkbox grid is rebuilt.
 * fieldButtons maps each name to its live checkbox and is what performOk saves through
 * saveFieldVisibility. The "Edit Custom Fields" button opens a modal shell listing the
 * non-built-in names as editable rows; listener classes handle add, delete, OK and cancel, using
 * the static accessors at the end to reach the page's state and rebuild the grid. Restore Defaults
 * rebuilds the grid from the built-in RequirementFixField values alone, all checked.
 */
package com.synezo.evc.igu.main;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.evc.igu.main.preferences.RequirementsFieldPreferences;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gmf.runtime.common.ui.preferences.AbstractPreferencePage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class RequirementsPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {

  /**
   * The identifier for this preference page.
   */
  public static final String PAGE_ID = "com.synezo.evc.igu.main.RequirementsPreferencePage"; //$NON-NLS-1$

  /**
   * Loaded once when the class loads, with the locale current at that moment; supplies the labels
   * and tooltips of the built-in fields.
   */
  private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$

  private ScrolledComposite scrollComposite;
  private Composite contentComposite;
  private Composite fieldsComposite;
  /**
   * Insertion-ordered, so the map saved by performOk keeps the on-screen order of the checkboxes.
   */
  private HashMap<String, Button> fieldButtons;
  /**
   * Text controls of the custom-field rows in the dialog now open; replaced with an empty list
   * each time the dialog opens.
   */
  private List<Text> customFieldTexts;
  /**
   * Current name-to-visible map; the iteration order of its keys sets the order of the checkboxes.
   */
  private HashMap<String, Boolean> fieldSelections;

  @Override
  protected void addFields(final Composite parent) {
    // A fresh map per call, filled by createFieldButton as the checkboxes are made.
    fieldButtons = new LinkedHashMap<String, Button>();

    final Label label = new Label(parent, SWT.WRAP);
    label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    ((GridData) label.getLayoutData()).verticalIndent = 12;

    // Vertical scrolling only; the content gets an explicit size further down, since a
    // ScrolledComposite does not size its content itself.
    this.scrollComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
    this.scrollComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    ((GridData) this.scrollComposite.getLayoutData()).verticalIndent = 12;

    this.contentComposite = new Composite(this.scrollComposite, SWT.NONE);
    final GridLayout flayout = new GridLayout(1, false);
    flayout.marginWidth = 0;
    flayout.marginHeight = 0;
    flayout.marginTop = 0;
    this.contentComposite.setLayout(flayout);

    label.setText("Select the fields you want to display in palettes, tables and requirements dialogs\n (missing fields on this list are always displayed):"); //$NON-NLS-1$
    createFieldCheckboxes(this.contentComposite);

    this.scrollComposite.setContent(this.contentComposite);

    // Without this explicit size the content composite stays at zero size and no checkbox would
    // show.
    final Point contentSize = this.contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    this.contentComposite.setSize(contentSize.x, contentSize.y);

    // Added to the parent after the scroll area, so the button sits below the list in the
    // single-column layout.
    final Button addCustomFieldButton = new Button(parent, SWT.PUSH);
    addCustomFieldButton.setText("Edit Custom Fields"); //$NON-NLS-1$
    Dialog.applyDialogFont(addCustomFieldButton);

    addCustomFieldButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    ((GridData) addCustomFieldButton.getLayoutData()).verticalIndent = 12;

    addCustomFieldButton.addSelectionListener(new RequirementsPreferenceSelectionListener(this));
  }

  /**
   * One column makes the label, the scroll area and the button stack vertically.
   */
  @Override
  protected void adjustGridLayout() {
    ((GridLayout) getFieldEditorParent().getLayout()).numColumns = 1;
  }

  /**
   * Builds a two-column grid of equal width and adds one checkbox per loaded field, each checked
   * according to its stored flag.
   */
  private void createFieldCheckboxes(final Composite parent) {

    this.fieldsComposite = new Composite(parent, SWT.NONE);
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    this.fieldsComposite.setLayoutData(data);
    final GridLayout layout = new GridLayout(2, true);
    layout.marginWidth = 2;
    layout.marginHeight = 5;
    layout.horizontalSpacing = 50;
    layout.verticalSpacing = 7;
    this.fieldsComposite.setLayout(layout);

    this.fieldSelections = RequirementsFieldPreferences.getInstance().loadVisibleFields();

    for (final String key : this.fieldSelections.keySet()) {
      createFieldButton(key, this.fieldSelections.get(key));
    }

  }

  /**
   * Labels longer than 28 characters are cut to 25 plus "...", e.g. a 30-character label becomes
   * 28 characters, while one of exactly 28 is kept. The button replaces any earlier entry with the
   * same name in fieldButtons.
   */
  private Button createFieldButton(final String fieldName, final boolean value) {

    final Button fieldButton = new Button(this.fieldsComposite, SWT.CHECK);
    fieldButton.addSelectionListener(new RequirementCheckListener(this, fieldName, fieldButton));

    String label = getFieldLabel(fieldName);
    if (label.length() > 28) {
      label = label.substring(0, 25).concat("..."); //$NON-NLS-1$
    }

    fieldButton.setText(label);
    fieldButton.setToolTipText(getFieldTooltip(fieldName));
    fieldButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    fieldButton.setSelection(value);

    this.fieldButtons.put(fieldName, fieldButton);

    return fieldButton;

  }

  /**
   * Only the built-in names, compared case-sensitively, map to bundle keys; any other name, such
   * as a custom field, is shown as it stands.
   */
  private String getFieldLabel(final String fieldName) {
    if (fieldName.equals(RequirementFixField.NAME.getName())) {
      return messages.getString("name"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.AUTHOR.getName())) {
      return messages.getString("versionAuthor"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.TYPE.getName())) {
      return messages.getString("type"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.SOURCE.getName())) {
      return messages.getString("source"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.DESCRIPTION.getName())) {
      return messages.getString("description"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.JUSTIFICATION.getName())) {
      return messages.getString("justification"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.COMMENTS.getName())) {
      return messages.getString("comments"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.FIT_CRITERIA.getName())) {
      return messages.getString("fitCriteria"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.TEST.getName())) {
      return messages.getString("test"); //$NON-NLS-1$
    } else {
      return fieldName;
    }
  }

  /**
   * Same matching as getFieldLabel; the TYPE field takes its tooltip from the "typeSearch" key,
   * and any other name becomes its own tooltip.
   */
  private String getFieldTooltip(final String fieldName) {
    if (fieldName.equals(RequirementFixField.NAME.getName())) {
      return messages.getString("nameTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.AUTHOR.getName())) {
      return messages.getString("versionAuthorTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.TYPE.getName())) {
      return messages.getString("typeSearch"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.SOURCE.getName())) {
      return messages.getString("sourceTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.DESCRIPTION.getName())) {
      return messages.getString("descriptionTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.JUSTIFICATION.getName())) {
      return messages.getString("justificationTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.COMMENTS.getName())) {
      return messages.getString("commentsTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.FIT_CRITERIA.getName())) {
      return messages.getString("fitCriteriaTip"); //$NON-NLS-1$
    } else if (fieldName.equals(RequirementFixField.TEST.getName())) {
      return messages.getString("testTip"); //$NON-NLS-1$
    } else {
      return fieldName;
    }
  }

  @Override
  protected void initHelp() {
    // Nothing to do
  }

  @Override
  public void init(final IWorkbench workbench) {
    // Nothing to do
  }

  /**
   * Performs special processing when the OK button is pressed.
   */
  @Override
  public boolean performOk() {
    // Reads each checkbox now on screen, in grid order, so only fields currently in the grid are
    // saved.
    final HashMap<String, Boolean> values = new LinkedHashMap<String, Boolean>();
    for (final String key : this.fieldButtons.keySet()) {
      values.put(key, this.fieldButtons.get(key).getSelection());
    }
    RequirementsFieldPreferences.getInstance().saveFieldVisibility(values);
    // Always reports success, so the page never blocks closing.
    return true;
  }

  /**
   * Rebuilds with every built-in field checked; custom fields leave the grid and fieldSelections,
   * so the next OK saves only the built-in ones.
   */
  @Override
  protected void performDefaults() {

    final List<String> allFields = new ArrayList<String>();
    for (final RequirementFixField field : RequirementFixField.values()) {
      allFields.add(field.getName());
    }

    resetFieldCheckboxes(this.contentComposite, allFields);

  }

  /**
   * Builds a modal shell with two columns: error icon and message, a separator, the scrolled list
   * of custom rows, then a row holding the Add button and OK/Cancel.
   */
  private void openCustomFieldsDialog() {

    this.customFieldTexts = new ArrayList<Text>();

    final Shell dialogShell = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 10;
    layout.marginHeight = 10;
    layout.marginTop = 0;
    dialogShell.setLayout(layout);
    dialogShell.setText("Edit Custom Fields"); //$NON-NLS-1$

    // Messages.
    final Label errorImage = new Label(dialogShell, SWT.NONE);
    errorImage.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    errorImage.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
    // Hidden and excluded from layout, so the message label takes the first cell until the icon is
    // switched on.
    errorImage.setVisible(false);
    ((GridData) errorImage.getLayoutData()).exclude = true;

    final Label lbl_message = new Label(dialogShell, SWT.NONE);
    lbl_message.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL)); //$NON-NLS-1$
    lbl_message.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
    lbl_message.setText("Add and manage additional fields for your requirements"); //$NON-NLS-1$

    // Separator
    final Label sep_header = new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL);
    sep_header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    ((GridData) sep_header.getLayoutData()).horizontalSpan = 2;

    final ScrolledComposite editComposite = new ScrolledComposite(dialogShell, SWT.V_SCROLL);
    editComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ((GridData) editComposite.getLayoutData()).verticalIndent = 5;
    ((GridData) editComposite.getLayoutData()).horizontalSpan = 2;
    final Composite scrolledComposite = new Composite(editComposite, SWT.NONE);
    final GridLayout scrolledLayout = new GridLayout();
    scrolledLayout.marginWidth = 0;
    scrolledLayout.marginHeight = 10;
    scrolledComposite.setLayout(scrolledLayout);
    editComposite.setContent(scrolledComposite);

    // Buttons
    final Composite buttonsComposite = new Composite(dialogShell, SWT.NONE);
    final GridLayout buttonsLayout = new GridLayout();
    buttonsLayout.numColumns = 2;
    buttonsLayout.marginHeight = 0;
    buttonsLayout.marginWidth = 0;
    buttonsLayout.makeColumnsEqualWidth = false;
    buttonsComposite.setLayout(buttonsLayout);
    buttonsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    ((GridData) buttonsComposite.getLayoutData()).verticalIndent = 20;
    ((GridData) buttonsComposite.getLayoutData()).horizontalSpan = 2;

    // Each button is at least 90 pixels wide: a preferred width of 60 gives 90, one of 120 stays
    // 120.
    final int minWidth = 90;
    final Button buttonAdd = new Button(buttonsComposite, SWT.PUSH);
    buttonAdd.setText("Add Custom Field"); //$NON-NLS-1$
    Dialog.applyDialogFont(buttonAdd);
    final GridData addButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    addButtonGridData.widthHint = Math.max(minWidth, buttonAdd.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    buttonAdd.setLayoutData(addButtonGridData);

    buttonAdd.addSelectionListener(new AddTextFieldSelectionListener(this, editComposite, buttonAdd, scrolledComposite));

    // Ok - Cancel
    final Composite actionComposite = new Composite(buttonsComposite, SWT.NONE);
    final GridLayout actionLayout = new GridLayout();
    actionLayout.numColumns = 2;
    actionLayout.marginHeight = 0;
    actionLayout.marginWidth = 0;
    actionLayout.makeColumnsEqualWidth = false;
    actionComposite.setLayout(actionLayout);
    actionComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

    final Button buttonOK = new Button(actionComposite, SWT.PUSH);
    buttonOK.setText("OK"); //$NON-NLS-1$
    Dialog.applyDialogFont(buttonOK);
    final GridData okButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    okButtonGridData.widthHint = Math.max(minWidth, buttonOK.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    buttonOK.setLayoutData(okButtonGridData);

    buttonOK.addSelectionListener(new ValidateFieldNamesListener(this, lbl_message, dialogShell, errorImage));

    final Button buttonCancel = new Button(actionComposite, SWT.PUSH);
    buttonCancel.setText("Cancel"); //$NON-NLS-1$
    Dialog.applyDialogFont(buttonCancel);
    final GridData cancelButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    cancelButtonGridData.widthHint = Math.max(minWidth, buttonCancel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    buttonCancel.setLayoutData(cancelButtonGridData);

    buttonCancel.addSelectionListener(new CloseShellListener(this, dialogShell));

    // A key counts as custom unless it equals a built-in name ignoring case; each custom key gets
    // a row pre-filled with its name.
    for (final String key : this.fieldSelections.keySet()) {
      boolean custom = true;
      for (final RequirementFixField field : RequirementFixField.values()) {
        if (field.getName().equalsIgnoreCase(key)) {
          custom = false;
          break;
        }
      }
      if (custom) {
        createCustomFieldRow(editComposite, buttonAdd, scrolledComposite, key);
      }
    }

    final Point contentSize = scrolledComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // Width 320 while the content is under 360 pixels tall and 300 from there on, e.g. content 400
    // high gives 300 wide.
    scrolledComposite.setSize((contentSize.y < 360) ? 320 : 300, contentSize.y);

    dialogShell.setSize(345, 490);

    // The 345 by 490 shell is placed 172 pixels left of the monitor's center and 326 above it,
    // clamped to the client area. Example: client area y 0, height 1040, center 520 gives min(194,
    // 550) = 194; with height 600, center 300 gives min(-26, 110) = -26, raised to 0.
    final Rectangle clientArea = getShell().getMonitor().getClientArea();
    final Point centerPoint = Geometry.centerPoint(clientArea);
    dialogShell.setLocation(new Point(centerPoint.x - 172,
        Math.max(clientArea.y, Math.min(centerPoint.y - 326, clientArea.y + clientArea.height - 490))));

    dialogShell.open();

  }

  /**
   * Each name keeps its previous flag, and a name not seen before starts checked; e.g. old {Name:
   * false} with fields [Name, Cost] gives Name unchecked and Cost checked.
   */
  private void rebuildFieldCheckboxes(final Composite parent, final List<String> fields) {

    // The old grid and its buttons go first, so fieldButtons only ever holds live checkboxes.
    if ((this.fieldsComposite != null) && !this.fieldsComposite.isDisposed()) {
      this.fieldsComposite.dispose();
      this.fieldButtons.clear();
    }

    this.fieldsComposite = new Composite(parent, SWT.NONE);
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    this.fieldsComposite.setLayoutData(data);
    final GridLayout layout = new GridLayout(2, true);
    layout.marginWidth = 2;
    layout.marginHeight = 5;
    layout.horizontalSpacing = 50;
    layout.verticalSpacing = 7;
    this.fieldsComposite.setLayout(layout);

    final HashMap<String, Boolean> values = new LinkedHashMap<String, Boolean>();
    for (final String key : fields) {
      boolean value = true;
      if (this.fieldSelections.containsKey(key)) {
        value = this.fieldSelections.get(key);
      }
      createFieldButton(key, value);
      values.put(key, value);
    }

    // The scrolled content is resized by hand, as in addFields, or the new grid would keep the old
    // size.
    final Point contentSize = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    parent.setSize(contentSize.x, contentSize.y);

    // A deep layout of the page area reflows the label, the scroll area and the button around the
    // new size.
    this.scrollComposite.getParent().layout(true, true);

    // Cleared only after the loop above has read every flag from it; clearing also empties the map
    // for any caller still holding it from getFieldSelections.
    this.fieldSelections.clear();
    this.fieldSelections = values;

  }

  /**
   * Same rebuild as rebuildFieldCheckboxes, except every flag is set to true whatever was selected
   * before.
   */
  private void resetFieldCheckboxes(final Composite parent, final List<String> fields) {

    if ((this.fieldsComposite != null) && !this.fieldsComposite.isDisposed()) {
      this.fieldsComposite.dispose();
      this.fieldButtons.clear();
    }

    this.fieldsComposite = new Composite(parent, SWT.NONE);
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    this.fieldsComposite.setLayoutData(data);
    final GridLayout layout = new GridLayout(2, true);
    layout.marginWidth = 2;
    layout.marginHeight = 5;
    layout.horizontalSpacing = 50;
    layout.verticalSpacing = 7;
    this.fieldsComposite.setLayout(layout);

    final HashMap<String, Boolean> values = new LinkedHashMap<String, Boolean>();
    for (final String key : fields) {
      final boolean value = true;
      createFieldButton(key, value);
      values.put(key, value);
    }

    final Point contentSize = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    parent.setSize(contentSize.x, contentSize.y);

    this.scrollComposite.getParent().layout(true, true);

    this.fieldSelections.clear();
    this.fieldSelections = values;

  }

  /**
   * Each row holds a text box pre-filled with the value and a 16x16 label, with a hand cursor and
   * mouse listener, that acts as its delete button. customFieldTexts must already exist, as
   * openCustomFieldsDialog sets it before any row is built.
   */
  private Text createCustomFieldRow(final ScrolledComposite editComposite, final Button buttonAdd, final Composite scrolledComposite, final String value) {
    final Composite fieldComposite = new Composite(scrolledComposite, SWT.NONE);
    buttonAdd.moveBelow(fieldComposite);
    final GridLayout fieldLayout = new GridLayout();
    fieldLayout.numColumns = 2;
    fieldLayout.marginWidth = 0;
    fieldLayout.marginRight = 5;
    fieldLayout.marginHeight = 3;
    fieldLayout.verticalSpacing = 0;
    fieldComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    fieldComposite.setLayout(fieldLayout);

    final Text fieldText = new Text(fieldComposite, SWT.BORDER);
    fieldText.setText(value);
    fieldText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    final Label deleteButton = new Label(fieldComposite, SWT.NONE);
    deleteButton.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
    deleteButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "events" + File.separator + "delete_icon_normal.png"))); //$NON-NLS-1$ //$NON-NLS-2$ 
    deleteButton.setLayoutData(new GridData());

    deleteButton.addMouseListener(new RequirementRowMouseListener(this, fieldText, fieldComposite, scrolledComposite, editComposite));

    ((GridData) deleteButton.getLayoutData()).heightHint = 16;
    ((GridData) deleteButton.getLayoutData()).widthHint = 16;

    this.customFieldTexts.add(fieldText);

    return fieldText;
  }

  /**
   * Package-level bridges giving the listener classes access to the private dialog, rows, maps and
   * rebuild method of a given page.
   */
  static void openCustomFieldsDialog(final RequirementsPreferencePage requirementsPreferencePage) {
    requirementsPreferencePage.openCustomFieldsDialog();
  }

  /**
   * Returns the page's live map itself, so a later rebuild that clears it empties what this caller
   * holds.
   */
  static HashMap getFieldSelections(final RequirementsPreferencePage requirementsPreferencePage) {
    return requirementsPreferencePage.fieldSelections;
  }

  static Text createCustomFieldRow(final RequirementsPreferencePage requirementsPreferencePage, final ScrolledComposite editComposite, final Button buttonAdd,
      final Composite scrolledComposite, final String value) {
    return requirementsPreferencePage.createCustomFieldRow(editComposite, buttonAdd, scrolledComposite, value);
  }

  static List getCustomFieldTexts(final RequirementsPreferencePage requirementsPreferencePage) {
    return requirementsPreferencePage.customFieldTexts;
  }

  static Composite getContentComposite(final RequirementsPreferencePage requirementsPreferencePage) {
    return requirementsPreferencePage.contentComposite;
  }

  static void rebuildFieldCheckboxes(final RequirementsPreferencePage alertStates, final Composite contentComposite, final List list) {
    alertStates.rebuildFieldCheckboxes(contentComposite, list);
  }
}
