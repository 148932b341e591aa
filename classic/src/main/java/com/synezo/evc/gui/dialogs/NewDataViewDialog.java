/*
 * Collects the id, business object and attribute group for a new data list or data grid, then
 * rewrites the parameter list with them. The constructor loads four localized bundles and keeps
 * the caller's list. createDialogArea builds the form and fills the object combo from the
 * parameter whose name matches the localized objects label. okPressed validates the input and,
 * only when every check passes, replaces the list contents and closes the dialog. getParameters
 * returns that rewritten list.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.SwapLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class NewDataViewDialog extends PTitleAreaDialog {

    /**
     * This field is static, so each new dialog replaces the list that getParameters returns for
     * every instance. okPressed clears and refills it in place.
     */
    private static List<OperationParameter> parameters;
    EVCProjectModel model;

    private ResourceBundle operationsBundle;
    private ResourceBundle parametersBundle;
    private ResourceBundle mainBundle;
    private ResourceBundle errorBundle;

    /**
     * Objects that populateObjects skips when it chooses the default combo selection.
     */
    List<BusinessObject> excludedObjects;

    private SwapLists swapLists;

    private PText nameText;
    private FontStyleComposite objectCombo;

    /**
     * True for a data list and false for a data grid; it picks the title text.
     */
    private boolean listing;

    /***
     * A dialog that asks the user for the id, the business object and the attributes of a new
     * data list or data grid.
     * 
     * @param shell
     * @param operationParameters a list of OperationParameter objects to be filled in by the user
     */
    public NewDataViewDialog(Shell shell, List<OperationParameter> operationParameters, EVCProjectModel model, boolean listing) {
        // The list is stored as given, not copied, so okPressed changes the caller's own list.
        super(shell, SWT.CLOSE | SWT.MAX);

        parameters = operationParameters;
        this.model = model;
        this.listing = listing;

        this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale
                .getCurrent());
        this.mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        this.operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        this.errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    }

    @Override
    public void createTitleArea(PComposite composite) {
        super.createTitleArea(composite);
        setTitle(operationsBundle.getString(listing ? "newListing" : "newDataGrid"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public PComposite createDialogArea(PComposite parent) {

        PComposite c = super.createDialogArea(parent);
        GridLayout l = (GridLayout)c.getLayout();
        l.marginLeft = 15;
        l.marginRight = 15;
        l.marginTop = 20;

        PComposite paramsComposite = new PComposite(c, SWT.NONE);
        paramsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Each row has three columns: a label, the input control, and a third cell holding either
        // the inspector link or an empty filler label.
        GridLayout dialogLayout = new GridLayout(3, false);
        dialogLayout.numColumns = 3;
        dialogLayout.marginWidth = 5;
        dialogLayout.verticalSpacing = 13;
        dialogLayout.horizontalSpacing = 5;

        paramsComposite.setLayout(dialogLayout);

        // The name field takes all spare width, with a 220-pixel minimum and a 20-pixel indent.
        // These match the combo settings below, so the two inputs line up.
        GridData editData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        editData.grabExcessHorizontalSpace = true;
        editData.minimumWidth = 220;

        editData.horizontalIndent = 20;

        // id
        PLabel idLabel = new PLabel(paramsComposite, SWT.NONE);
        idLabel.setText(parametersBundle.getString("id"));

        nameText = new PText(paramsComposite, SWT.NONE);
        nameText.setLayoutData(editData);

        // This empty label fills the third column so that the next label starts a new row.
        new PLabel(paramsComposite, SWT.NONE);

        // object combo
        PLabel objectLabel = new PLabel(paramsComposite, SWT.NONE);
        objectLabel.setText(mainBundle.getString("objects"));

        objectCombo = new FontStyleComposite(paramsComposite, SWT.READ_ONLY);
        GridData comboData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        comboData.grabExcessHorizontalSpace = true;
        comboData.minimumWidth = 220;

        comboData.horizontalIndent = 20;
        objectCombo.setLayoutData(comboData);
        // AttributeRefreshListener is notified of each change to the combo.
        objectCombo.addModifyListener(new AttributeRefreshListener(this));

        // object inspector link
        GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        gridData.verticalAlignment = SWT.CENTER;
        gridData.horizontalIndent = 0;

        StyledText inspectorLabel = createLink(
                        paramsComposite,
                        Messages2.getMessage("NewDataViewDialog.0"), ThemeResources.colorHex21C0C0, gridData); //$NON-NLS-1$        

        // link listener
        LayoutEditor layoutEditor = (LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE);

        // The link's mouse listener receives this dialog and the USER_INTERFACE editor obtained
        // from EditorManager.
        inspectorLabel.addMouseListener(new BoOperationMouseListener(this, layoutEditor));
        
        // attribute choice
        PLabel attributeLabel = new PLabel(paramsComposite, SWT.NONE);
        attributeLabel.setText(parametersBundle.getString("objectAttributeName"));
        attributeLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));

        GridData lsData = new GridData(SWT.FILL, SWT.FILL, false, false);
        // The swap lists span the control and link columns of the last row.
        lsData.horizontalSpan = 2;
        lsData.horizontalIndent = 20;

        swapLists = new SwapLists(paramsComposite, SWT.NONE);
        swapLists.setLayoutData(lsData);

        // The combo is filled from the parameter list here, after every control exists.
        populateFromParameters();

        return c;
    }

    /**
     * Sorts the list in place by each object's name field, using BeanComparer.
     */
    void sortByName(List<BusinessObject> objects) {
        BeanComparer comparer = new BeanComparer();
        comparer.setBeanName(BusinessObject.class.getName());
        comparer.setFieldName("name");
        Collections.sort(objects, comparer);
    }

    /**
     * Refills the combo with every business object name from the project model in name order, then
     * selects the first name that is not in excludedObjects. For example, sorted objects A, B, C
     * with A excluded leave B, C, so the combo lists A, B, C and index 1 is selected.
     */
    protected void populateObjects() {
        objectCombo.removeAll();

        List bonList = model.getBusiness_objects_manager().getBusinessObjectsList();

        // The model's own list is sorted in place before it is copied.
        sortByName(bonList);

        List<BusinessObject> temp = new ArrayList<BusinessObject>();
        temp.addAll(bonList);
        temp.removeAll(excludedObjects);

        String selectedText = temp.get(0).getName();
        int selectedObject = 0;
        int itemIndex = 0;
        if (bonList != null) {

            for (BusinessObject object : (List<BusinessObject>)bonList) {
                String boName = object.getName();
                if (selectedText.equals(boName)) {
                    selectedObject = itemIndex;
                }
                itemIndex++;
                objectCombo.addItem(boName);
            }
        }

        objectCombo.selectIndex(selectedObject);
    }

    /**
     * Builds a read-only StyledText drawn as a link. One StyleRange covering the whole text gives
     * it the colour and a link underline, the caret is removed, and the background matches the
     * parent.
     */
    protected StyledText createLink(PComposite parent, String text, Color color, GridData gridData) {

        StyledText styledText = new StyledText(parent, SWT.NONE);

        styledText.setFont(ThemeResources.openSansRegular8Alt);

        styledText.setText(text);
        StyleRange range = new StyleRange();
        range.start = 0;
        range.foreground = color;
        range.length = styledText.getText().length();
        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;
        styledText.setStyleRange(range);

        styledText.setAlignment(SWT.RIGHT);
        styledText.setCaret(null);
        styledText.setEditable(false);
        styledText.setCapture(false);
        styledText.setBackground(parent.getBackground());
        styledText.setForeground(ThemeResources.colorHex21C0C0);

        styledText.setLayoutData(gridData);
        styledText.setAlignment(SWT.RIGHT);
        return styledText;
    }

    /**
     * Adds the possible values of each parameter whose name equals the localized objects label, so
     * the match depends on the current locale's text. Those values are cast to strings.
     */
    private void populateFromParameters() {

        for (OperationParameter op : parameters) {

            if (op.getName().equals(mainBundle.getString("objects"))) {
                List<String> objects = (List<String>)op.getPossibleValues();
                for (String object : objects) {
                    objectCombo.addItem(object);
                }
            }
        }
    }

    @Override
    protected Point getInitialSize() {
        // The dialog opens at a fixed size of 575 by 300 pixels.
        return new Point(575, 300);
    }

    public List<OperationParameter> getParameters() {
        return parameters;
    }

    /**
     * Checks the input in a fixed order and shows only the first failing message: name format, a
     * selected object, a unique name, then at least one chosen attribute.
     */
    @Override
    protected void okPressed() {
        boolean valid = true;

        // The name must start with a letter and continue with letters, digits, underscores or
        // hyphens. For example, list_1 and a-b pass, while 1list and my list fail.
        boolean hasName = Pattern.matches("[a-zA-Z]+[a-zA-Z\\d_-]*", nameText.getText());
        boolean repeated = false;

        // Error highlights from an earlier failed attempt are cleared before the checks run again.
        nameText.setBorderColor(ThemeResources.defaultBorderColor);
        objectCombo.setBaseBackground(ThemeResources.defaultBorderColor);
        swapLists.setRequired(false);

        List<GraphicalLook> componentsList = EditorManager.getCurrentCanvas().getGraphicalLookList(false);

        // A name counts as repeated when a data list or data grid on the current canvas has the
        // same name once spaces become underscores. For example, an existing My List clashes with
        // My_List.
        for (GraphicalLook graphicalLook : componentsList) {
            if ((graphicalLook instanceof DataList && ((DataList)graphicalLook).getName() != null && ((DataList)graphicalLook)
                            .getName().replaceAll(" ", "_").equals(nameText.getText().replaceAll(" ", "_")))
                            || (graphicalLook instanceof DataGridComponent
                                            && ((DataGridComponent)graphicalLook).getName() != null && ((DataGridComponent)graphicalLook)
                                            .getName().replaceAll(" ", "_").equals(nameText.getText().replaceAll(" ", "_")))) {
                repeated = true;
            }
        }

        if (!hasName) {

            setErrorMessage(errorBundle.getString("IDCorrect"));
            nameText.setBorderColor(ThemeResources.errorBorderColor);

        } else if (objectCombo.getSelectionIndex() < 0) {

            setErrorMessage(errorBundle.getString("badParameters"));
            objectCombo.setBaseBackground(ThemeResources.errorBorderColor);

        } else if (repeated) {

            setErrorMessage(errorBundle.getString("alreadyExistingComponent"));
            nameText.setBorderColor(ThemeResources.errorBorderColor);

        } else if (nameText.getText().length() > 0) {
        	
        	
        	if (swapLists.getRightCount() > 0){
            OperationParameter param = new OperationParameter();

            // The business object parameter is taken from index 1 before the list is cleared, so
            // the list must hold at least two entries. That parameter is reused with its new
            // value.
            OperationParameter values = parameters.get(1);

            // After this step the list holds exactly three entries, in order: name, business
            // object and attribute group.
            parameters.clear();

            // name
            param = new OperationParameter();
            param.setName(parametersBundle.getString("name"));
            param.setType(String.class);
            param.setValue(this.nameText.getText());
            parameters.add(param);

            // business object
            values.setValue(this.objectCombo.getItemText(this.objectCombo.getSelectionIndex())); 
            parameters.add(values);

            // attribute group
            param = new OperationParameter();
            param.setName(parametersBundle.getString("groupName"));
            List<String> list = new ArrayList<String>();
            // The group value is the list of item texts now on the right-hand side of the swap
            // lists.
            Collections.addAll(list, swapLists.getRightItems());
            param.setValue(list);
            parameters.add(param);

            // Only this path closes the dialog. Every other branch leaves it open with an error
            // message.
            super.okPressed();
        	}

        	else{

        		setErrorMessage(errorBundle.getString("badParameters"));
        		// No attribute was chosen, so the swap lists are marked as required.
        		swapLists.setRequired(true);

        	}

        } else {

            setErrorMessage(errorBundle.getString("badParameters"));
            nameText.setBorderColor(ThemeResources.errorBorderColor);
        }

    }

    /**
     * These static accessors give other classes in the package the swap lists and the object combo
     * of a dialog.
     */
    static SwapLists getSwapLists(NewDataViewDialog dialog) {
        return dialog.swapLists;
    }

    static FontStyleComposite getObjectCombo(NewDataViewDialog dialog) {
        return dialog.objectCombo;
    }
}
