/*
 * Edits the project's custom requirement fields as a scrollable list of editable name rows, one
 * for each visible field, each with a delete control. Rows built from existing fields carry their
 * original name under "originalName"; rows without it count as new fields. On OK, getValidFields
 * checks every row name and sorts the results into fields to add, fields to rename and fields to
 * delete, then writes them into the OperationParameter entries named toAddFields, toModifyFields
 * and toDeleteFields. The dialog closes only when no name is invalid; otherwise the bad rows are
 * outlined and an error message is shown. Static accessors at the end give this package's
 * listeners access to the row list and to the row factory.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog that allows the user to edit requirements custom fields.
 */
public class RequirementFieldsDialog2 extends PTitleAreaDialog implements ParameterEditor {


    /** The class name. */
    private static final String className = "com.synezo.evc.igu.dialogs.pk";

    /** The operations bundle. */
    private static final ResourceBundle operationsBundle =
        ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    /** The main window bundle. */
    private static final ResourceBundle mainWindowBundle =
        ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    /** The date format. */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /** The requirements manager. */
    private RequirementsManagerModel requirementsManager;

    /** The parameters. */
    public List<OperationParameter> parameters = new ArrayList<OperationParameter>();

    /** The field texts. */
    private List<PText> fieldTexts = new ArrayList<PText>();

    /** The content area. */
    private PComposite contentArea;

    /** The fields container. */
    private PComposite fieldsContainer;

    /** The scroll pane. */
    ScrollableComposite2 scrollPane;

    /** The add field area. */
    private PComposite addFieldArea;

    /** The separator line. */
    private PComposite separatorLine;

    /** The description label. */
    private PLabel descriptionLabel;

    /**
     * Instantiates a new requirement fields dialog2.
     *
     * @param parentShell
     *            the parent shell
     * @param toDeleteFields
     *            the operation parameters
     * @param projectModel
     *            the project model
     */
    public RequirementFieldsDialog2(Shell parentShell, List<OperationParameter> toDeleteFields,
        EVCProjectModel projectModel) {
        // The skin and the style value are handed straight to PTitleAreaDialog.
        super(parentShell, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), 64);

        // The incoming parameter objects are added to this dialog's own list. getValidFields later
        // sets values on these same objects, so the caller sees the results through its own
        // references.
        parameters.addAll(toDeleteFields);
        this.requirementsManager = projectModel.getRequirements_manager();
    }

    /**
     * Creates the dialog area.
     *
     * @param parent
     *            the parent
     * @return the p composite
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        // The parent component
        PComposite parentComposite = super.createDialogArea(parent);
        // This cast assumes the superclass's dialog area uses a GridLayout.
        GridLayout gridLayout = (GridLayout) parentComposite.getLayout();

        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 10;
        gridLayout.marginTop = 10;

        // The separator is a one-pixel-high strip. okPressed disposes of it the first time
        // validation fails.
        this.separatorLine = new PComposite(parentComposite);
        this.separatorLine.setBackground(ThemeResources.colorHexC3C3C3);
        this.separatorLine.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) this.separatorLine.getLayoutData()).heightHint = 1;
        this.descriptionLabel = new PLabel(parentComposite);
        this.descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) this.descriptionLabel.getLayoutData()).verticalIndent = 12;

        // The content area stacks the scrolling list of rows above the row that holds the
        // add-field controls.
        contentArea = new PComposite(parentComposite, SWT.NONE);

        GridData containerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        containerLayoutData.verticalIndent = 7;
        contentArea.setLayoutData(containerLayoutData);

        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginTop = 0;

        contentArea.setBackground(ThemeResources.panelBackground);
        contentArea.setLayout(layout);

        descriptionLabel.setText("Add and manage additional fields for your requirements");

        // Field rows are created inside fieldsContainer, which is the scroll pane's content; only
        // the scroll pane itself is placed in the content area.
        scrollPane = new ScrollableComposite2(contentArea);
        scrollPane.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        fieldsContainer = new PComposite(scrollPane.getContents());

        GridLayout layout2 = new GridLayout();
        layout2.marginWidth = 0;
        layout2.marginHeight = 10;

        fieldsContainer.setLayout(layout2);
        scrollPane.setContentWithLayout(fieldsContainer,
            new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        addFieldArea = new PComposite(contentArea);
        addFieldArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) addFieldArea.getLayoutData()).heightHint = 30;

        GridLayout addFieldLayout = new GridLayout();
        addFieldLayout.numColumns = 2;
        addFieldLayout.marginWidth = 0;
        addFieldLayout.marginHeight = 0;

        addFieldArea.setLayout(addFieldLayout);

        PriorityDropButton addFieldButton = new MoreButtonDropItem(this, addFieldArea, SWT.NONE);
        addFieldButton.setForeground(ThemeResources.colorHex21C0C0);
        addFieldButton.setBackground(ThemeResources.panelBackground);

        // The link text receives this dialog through ExpandTextMouseListener, so its click
        // handling can reach the dialog through the static accessors below.
        StyledText addFieldLabel =
            createLinkText(addFieldArea, "Add Custom Field", ThemeResources.colorHex21C0C0);
        addFieldLabel.addMouseListener(new ExpandTextMouseListener(this));

        addFieldButton.setLayoutData(new GridData());

        // Each visible field gets a row tagged with its current name as "originalName". This tag
        // is what makes getValidFields treat the row as a possible rename rather than as a new
        // field.
        List<RequirementField> customFields =
            (List<RequirementField>) (List) requirementsManager.getProject().getRequirementsManagerModel().getVisibleFields();

        for (RequirementField field : customFields) {
            PText addFieldRow = addFieldRow(field.getName());
            addFieldRow.setData("originalName", field.getName());
        }

        ((GridData) this.scrollPane.getLayoutData()).heightHint =
            Math.min(298, this.fieldsContainer.computeSize(-1, -1).y);

        // The scroll pane's height hint, set just above, is the rows' natural height capped at 298
        // pixels. For example, rows totalling 150 pixels keep 150, while rows totalling 400 are
        // cut to 298 and scroll.
        return parentComposite;
    }

    @Override
    protected Point getInitialSize() {
        // The initial size is fixed at 400 by 475, whatever the number of rows.
        return new Point(400, 475);
    }

    /**
     * Adds the field row.
     *
     * @param name
     *            the name
     * @return the p text
     */
    private PText addFieldRow(String name) {
        // Each row is a two-column composite holding a growing text field and a 16 by 16 delete
        // control.
        PComposite fieldRow = new PComposite(fieldsContainer);

        addFieldArea.moveBelow(fieldRow);

        GridLayout fieldRowLayout = new GridLayout();
        fieldRowLayout.numColumns = 2;
        fieldRowLayout.marginWidth = 0;
        fieldRowLayout.marginRight = 5;
        fieldRowLayout.marginHeight = 3;
        fieldRowLayout.verticalSpacing = 0;

        fieldRow.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        fieldRow.setLayout(fieldRowLayout);

        PText fieldNameText = new PText(fieldRow, SWT.BORDER);
        fieldNameText.setText(name);
        fieldNameText.addKeyListener(new NoOpKeyListener(this));
        fieldNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        PriorityDropButton deleteButton = new DeleteIconItem(this, fieldRow, SWT.NONE);
        deleteButton.setBackground(ThemeResources.panelBackground);
        deleteButton.setLayoutData(new GridData());

        // The remove listener is given both the row's text and the row composite.
        deleteButton.addMouseListener(new RemoveFilterListener(this, fieldNameText, fieldRow));

        ((GridData) deleteButton.getLayoutData()).heightHint = 16;
        ((GridData) deleteButton.getLayoutData()).widthHint = 16;

        // Only texts registered in fieldTexts are checked and saved by getValidFields, so every
        // row has to pass through this method.
        this.fieldTexts.add(fieldNameText);

        // The text is returned so the caller can tag it with "originalName" when it represents an
        // existing field.
        return fieldNameText;
    }

    /**
     * Creates the link text.
     *
     * @param parent
     *            the parent
     * @param title
     *            the title
     * @param hexColor
     *            the hex color
     * @return the styled text
     */
    protected StyledText createLinkText(PComposite parent, String title, Color hexColor) {
        StyledText result = new StyledText(parent, SWT.NONE);
        result.setFont(ThemeResources.openSansRegularBold8);
        result.setText(title);

        StyleRange style = new StyleRange();
        style.start = 0;
        style.foreground = hexColor;
        // Starting the style range at 0 with the full text length underlines the whole label. For
        // example, "Add Custom Field" gives a range of 16 characters.
        style.length = result.getText().length();
        style.underline = true;
        style.underlineStyle = SWT.UNDERLINE_LINK;
        result.setStyleRange(style);

        result.setAlignment(SWT.RIGHT);
        // No caret, no editing and no mouse capture make the StyledText act as a clickable label
        // rather than an input box.
        result.setCaret(null);
        result.setEditable(false);
        result.setCapture(false);
        result.setBackground(parent.getBackground());
        result.setForeground(ThemeResources.colorHex21C0C0);

        result.setAlignment(SWT.RIGHT);

        return result;
    }

    /**
     * Create the button actions.
     *
     * @param parent
     *            the parent
     */
    private void createButtons(PComposite parent) {
        // On macOS, Cancel is created before OK; elsewhere, OK comes first. In both orders, OK has
        // id 0 and is the default button.
        if (GefUtilities.macPlatform) {
            createButton(parent, 1,
                operationsBundle.getString("dialogCancel"), false);
            createButton(parent, 0,
                operationsBundle.getString("dialogOk"), true);
        } else {
            createButton(parent, 0,
                operationsBundle.getString("dialogOk"), true);
            createButton(parent, 1,
                operationsBundle.getString("dialogCancel"), false);
        }
    }

    /**
     * Create the button actions.
     *
     * @param parent
     *            the parent
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        createButtons(parent);
    }

    /**
     * Create the title area.
     *
     * @param parent
     *            the parent
     */
    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);

        setTitle("Edit Custom Fields");
    }

    /**
     * Validates the field names, stores the fields to add, modify and delete in the parameters
     * and returns the texts with invalid names.
     *
     * @return the invalid field texts
     */
    public List<PText> getValidFields() {
        // The method walks the rows in order and checks each name in turn. A name that passes is
        // recorded either as a rename (old name to new name) or as an addition. Because each name
        // is compared only with names accepted earlier, the first of two duplicate names passes
        // and the later one is flagged.
        List<PText> invalidFieldTexts = new ArrayList<PText>();
        List<String> toAdd = new ArrayList<String>();
        List<String> toDelete = new ArrayList<String>();
        HashMap<String, String> toModify = new HashMap<String, String>();

        for (PText fieldText : fieldTexts) {
            String name = fieldText.getText();

            boolean isCorrect = true;

            // The limit is inclusive: a 75-character name passes and a 76-character name fails.
            if (name.length() > 75) {
                isCorrect = false;
            } else if (name.equals("")) {
                isCorrect = false;
            } else {
                // Names that match any fixed requirement field, ignoring case, are reserved and
                // rejected.
                for (RequirementFixField fixedField : RequirementFixField.values()) {
                    if (fixedField.getName().equalsIgnoreCase(name)) {
                        isCorrect = false;
                        break;
                    }
                }

                if (isCorrect) {
                    // For example, rows "Cost" and then "cost" both without an original name: the
                    // first is added, and the second matches it ignoring case and is marked
                    // invalid.
                    for (String addedFieldName : toAdd) {
                        if (addedFieldName.equalsIgnoreCase(name)) {
                            isCorrect = false;
                            break;
                        }
                    }
                }

                if (isCorrect) {
                    // New names are compared with the values of the rename map, not its keys, so a
                    // new name may equal a field's old name if that field is being renamed.
                    for (String oldName : toModify.keySet()) {
                        String string = toModify.get(oldName);

                        if (string.equalsIgnoreCase(name)) {
                            isCorrect = false;
                            break;
                        }
                    }
                }
            }

            if (!isCorrect) {
                invalidFieldTexts.add(fieldText);
            } else {
                // Every valid existing row goes into the rename map, even when its name did not
                // change; the map's keys then list the fields that are kept.
                if (fieldText.getData("originalName") instanceof String) {
                    toModify.put((String) fieldText.getData("originalName"), name);
                } else {
                    toAdd.add(name);
                }
            }
        }

        // Any visible field whose name is not a key in the rename map is queued for deletion. This
        // covers removed rows and also existing rows that failed validation.
        for (RequirementField field : (List<RequirementField>) (List) requirementsManager
            .getProject().getRequirementsManagerModel().getVisibleFields()) {
            String name = field.getName();

            if (!toModify.containsKey(name)) {
                toDelete.add(name);
            }
        }

        // Parameters are matched by exact name; any parameter with another name keeps its value.
        for (OperationParameter parameter : parameters) {
            if (parameter.getName().equals("toAddFields")) {
                parameter.setValue(toAdd);
            } else if (parameter.getName().equals("toModifyFields")) {
                parameter.setValue(toModify);
            } else if (parameter.getName().equals("toDeleteFields")) {
                parameter.setValue(toDelete);
            }
        }

        return invalidFieldTexts;
    }

    /**
     * Return all the parameters
     *
     * @return a list of parameters
     */
    @Override
    public List<OperationParameter> getParameters() {
        return parameters;
    }

    /**
     * Set the parameters of this editor
     *
     * @param parameters
     *            a list of parameters
     */
    @Override
    public void setParameters(List<OperationParameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    protected void okPressed() {
        // Validation runs on every OK press and rewrites the three parameter values each time,
        // even when the dialog then stays open.
        List<PText> invalidFieldTexts = getValidFields();

        if (!invalidFieldTexts.isEmpty()) {
            // duplicated becomes true when any invalid row is 75 characters or shorter, meaning it
            // failed for being empty, reserved or repeated. For example, one empty row and one
            // 80-character row give the empty-or-duplicate message; only over-long rows give the
            // length message.
            boolean duplicated = false;

            for (PText fieldText : fieldTexts) {
                if (fieldText.getText().length() <= 75) {
                    if (invalidFieldTexts.contains(fieldText)) {
                        duplicated = true;
                    }
                }

                // Valid rows get their parent's background as border colour, which clears
                // highlights left by an earlier failed attempt.
                fieldText.setBorderColor(invalidFieldTexts.contains(fieldText)
                    ? ThemeResources.colorHexEF4747 : fieldText.getParent().getBackground());
            }

            setErrorMessage(duplicated ? "Some fields contain an empty or a duplicated name"
                : "Field name cannot be more than 75 characters");

            // This branch runs only once: after the first failure the separator is disposed, the
            // description's indent is removed and the parent is laid out again.
            if (separatorLine != null && !separatorLine.isDisposed()) {
                separatorLine.dispose();

                ((GridData) this.descriptionLabel.getLayoutData()).verticalIndent = 0;
                descriptionLabel.getParent().layout();
            }
        } else {
            // The dialog closes only when every row passed validation.
            super.okPressed();
        }
    }

    /**
     * Opens the dialog.
     *
     * @return the result of opening the dialog
     */
    @Override
    public int getParameterCount() {
        // Despite its name, this method opens the dialog and returns whatever openDialog returns.
        return openDialog();
    }

    // Accessors for the listeners of this class

    static PText addFieldRowFor(RequirementFieldsDialog2 owner, String name) {
        // These static accessors give listener classes in this package access to private members
        // without making those members public.
        return owner.addFieldRow(name);
    }

    static PComposite getFieldsContainer(RequirementFieldsDialog2 owner) {
        return owner.fieldsContainer;
    }

    static List<PText> getFieldTexts(RequirementFieldsDialog2 owner) {
        return owner.fieldTexts;
    }
}
