/*
 * Edits the properties of one attribute field in place, on the list of OperationParameter objects
 * passed to the constructor. createDialogArea places the widgets at fixed pixel positions, then
 * loadParameters fills them by matching each parameter's name against Parameters-bundle strings.
 * The attribute-type entry selects one of three data-source radios, and the value entry then
 * builds that source's controls in valuesGroup. okPressed writes the widget state back into the
 * same parameter objects before closing. Positions 4, 5, 6 and 10 of the list are read directly,
 * and the static accessors let the separate listener classes reach private widgets and value
 * arrays.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for editing the properties of an attribute field.
 *
 */
public class BoValuesPanel extends TitleAreaDialog implements ISelectionChangedListener{	
		
	Operation operation;
	/**
	 * Shared with the caller and edited in place; entries are found by localized name, except
	 * positions 4, 5, 6 and 10, which are read by index.
	 */
	private List operationParameters;

	private Shell shell;
	private Group fieldGroup, valuesGroup;
	private Image titleImage;
	private Label label;
	private ResourceBundle mainBundle;
	private StyledText styledText;
	private Composite composite;
	private TableEditorComposite valuesList;
	private ResourceBundle parametersBundle;
	private ResourceBundle exceptionsBundle;
	private ResourceBundle errorMessagesBundle;
	private ResourceBundle generalMessagesBundle;
	private ResourceBundle operationsBundle;
	private Map map;
	private List list;
	private Text attributeText;
	private Text extraText;
	private Text widthText;
	private Text heightText;
	private Button editableButton;
	private Button requiredButton;
	private Button fixValuesButton;
	private Button oaValuesButton;
	private Button boValuesButton;
	private Button verticalButton;
	private Button horizontalButton;
	/**
	 * Value arrays taken from the value parameter; for the OA and BO sources only element 0 is
	 * ever shown.
	 */
	private String[] fixValues;
	private String[] boValues;
	private String[] oaValues;
	private Text oaValueText;
	private Text boValueText;
	private Label oaValueLabel;
	private Label boValueLabel;
	/**
	 * Read from index 5 in the constructor and possibly replaced by a style-named parameter in
	 * loadParameters; a RadioButton or CheckBox style adds the orientation group and a taller
	 * dialog.
	 */
	private Style style;
	
	/*Attribute type*/
	private String attributeType;
	private Button oaBrowseButton;
	private Button oaClearButton;
	private Button boBrowseButton;
	private Button boClearButton;
	private Image deleteIcon;
	/**
	 * Stays false, which means vertical, unless an orientation parameter holds Boolean true.
	 */
	private boolean horizontal;
	


	/**
	 *BoValuesPanel dialog.
	 */
	public BoValuesPanel(Shell parentShell, List newList) {
		
		super(parentShell);
		shell = parentShell;
		this.operationParameters=newList;
		// The cast needs at least six entries, with a Style (or null) at index 5, before any
		// widget exists.
		style= (Style)((OperationParameter)operationParameters.get(5)).getValue();
		// Every bundle uses the SXDLocale locale current at construction; parametersBundle strings
		// also serve as the names that identify parameters.
		this.mainBundle=ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		this.parametersBundle=ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        this.exceptionsBundle=ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        this.errorMessagesBundle=ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        this.generalMessagesBundle=ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
		this.operationsBundle=ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		this.map=new HashMap();
		this.list=new Vector();
		
	}
	

	/**
	 * Create the dialog area.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setTitle(operationsBundle.getString("propertiesAttributeForm"));
		setMessage(operationsBundle.getString("propertiesAttributeFormDescription"));
		titleImage=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"Properties.jpg"));
		setTitleImage(titleImage);   /*Image object*/
		// Everything inside c is placed with setBounds at fixed pixel coordinates, and
		// getInitialSize is chosen to fit them.
		Composite base=(Composite)super.createDialogArea(parent);
		Composite c=new Composite(base,SWT.NONE);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		c.setBackground(GefResources.BUTTON_FACE);
		fieldGroup=new Group(c,SWT.NONE);
		fieldGroup.setBackground(GefResources.BUTTON_FACE);
		fieldGroup.setBounds(10,10,559,425);
		
		Label l1= new Label(fieldGroup,SWT.NONE);
		l1.setText(parametersBundle.getString("attributeLabel"));
		l1.setBackground(GefResources.BUTTON_FACE);
		l1.setBounds(20,35,80,20);
		attributeText = new Text(fieldGroup, SWT.NONE | SWT.BORDER);
		attributeText.setBounds(110,35,420,20);
		// Shown read-only, yet okPressed still writes its trimmed text back to the attribute
		// parameter.
		attributeText.setEnabled(false);
		editableButton=new Button(fieldGroup,SWT.CHECK);
		editableButton.setText(parametersBundle.getString("attributeEditable"));
		editableButton.setBackground(GefResources.BUTTON_FACE);
		editableButton.setBounds(110,70,100,20);
		requiredButton=new Button(fieldGroup,SWT.CHECK);
		requiredButton.setText(parametersBundle.getString("attributeRequired"));
		requiredButton.setBackground(GefResources.BUTTON_FACE);
		requiredButton.setBounds(210,70,100,20);
		
		Label valuesLabel=new Label(fieldGroup, SWT.NONE);
		valuesLabel.setText(parametersBundle.getString("dataSource"));
		valuesLabel.setBackground(GefResources.BUTTON_FACE);
		valuesLabel.setBounds(20,105,80,20);
		fixValuesButton=new Button(fieldGroup, SWT.RADIO);
		fixValuesButton.setText(parametersBundle.getString("fixValues"));
		fixValuesButton.setBounds(110,105,120,20);
		
		oaValuesButton=new Button(fieldGroup, SWT.RADIO);
		oaValuesButton.setText(parametersBundle.getString("oaValues"));
		oaValuesButton.setBounds(250,105,120,20);
		boValuesButton=new Button(fieldGroup, SWT.RADIO);
		boValuesButton.setText(parametersBundle.getString("boValues"));
		boValuesButton.setBounds(390,105,120,20);
		
		valuesGroup= new Group(fieldGroup, SWT.NONE);
		valuesGroup.setBackground(GefResources.BUTTON_FACE);
		valuesGroup.setBounds(110,140,420,180);
		
		// Attached before loadParameters selects a radio; SWT's setSelection raises no selection
		// event, so during loading the value controls come only from updateValueControl.
		attachListeners();
		// Runs before loading, so a stored OA or BO type can still select a radio that is
		// disabled.
		disableBoButtons();
		
		Label widthLabel=new Label(fieldGroup, SWT.NONE);
		widthLabel.setText(parametersBundle.getString("Width"));
		widthLabel.setBackground(GefResources.BUTTON_FACE);
		widthLabel.setBounds(20,345,80,20);
		widthText = new Text(fieldGroup, SWT.NONE | SWT.BORDER);
		widthText.setBounds(110,345,420,20);
		widthText.setEnabled(true);
		
		Label heightLabel=new Label(fieldGroup, SWT.NONE);
		heightLabel.setText(parametersBundle.getString("Height"));
		heightLabel.setBackground(GefResources.BUTTON_FACE);
		heightLabel.setBounds(20,380,80,20);
		heightText = new Text(fieldGroup, SWT.NONE | SWT.BORDER);
		heightText.setBounds(110,380,420,20);
		heightText.setEnabled(true);

		// Read and fill the fields
		loadParameters(operationParameters);
		
		// Tested after loadParameters because a style-named parameter may have replaced the style
		// read in the constructor.
		if((style instanceof RadioButton) || (style instanceof CheckBox)){
			Group orientationGroup=new Group(c, SWT.NONE);
			orientationGroup.setBounds(10,430,559,40);
			orientationGroup.setBackground(GefResources.BUTTON_FACE);
			
			Label orientationLabel=new Label(orientationGroup, SWT.NONE);
			orientationLabel.setText(parametersBundle.getString("Orientation"));
			orientationLabel.setBackground(GefResources.BUTTON_FACE);
			orientationLabel.setBounds(20,15,80,20);

			verticalButton=new Button(orientationGroup,SWT.RADIO);
			verticalButton.setText(parametersBundle.getString("Vertical"));
			verticalButton.setBounds(110,15,80,20);
			horizontalButton=new Button(orientationGroup,SWT.RADIO);
			horizontalButton.setText(parametersBundle.getString("Horizontal"));
			horizontalButton.setBounds(210,15,80,20);
			
			// One radio always starts selected: horizontal when the loaded orientation was true,
			// otherwise vertical.
			if(horizontal==true){
				horizontalButton.setSelection(true);
			}
			else {
				verticalButton.setSelection(true);
			}
			
		}

		// Shows any error text that parameters 4 to 6 already carry.
		validate();
		return base;
	}
	

	
	/**
	 * Shows the description of parameters 4, 5 or 6 as the error message, the last non-empty one
	 * winning; descriptions null, "A" and "B" show "B".
	 */
	private void validate(){
		
		String errorMsg="";

		if(((OperationParameter)operationParameters.get(4)).getDescription() != null){
			OperationParameter o=(OperationParameter)operationParameters.get(4);
			o.getDescription();
			if(o.getDescription() != null && !o.getDescription().equals("")){
				errorMsg=o.getDescription();
			}
		}
		if(((OperationParameter)operationParameters.get(5)).getDescription() != null){
			OperationParameter o=(OperationParameter)operationParameters.get(5);
			o.getDescription();
			if(o.getDescription() != null && !o.getDescription().equals("")){
				errorMsg=o.getDescription();
			}
		}
		if(((OperationParameter)operationParameters.get(6)).getDescription() != null){
			OperationParameter o=(OperationParameter)operationParameters.get(6);
			o.getDescription();
			if(o.getDescription() != null && !o.getDescription().equals("")){
				errorMsg=o.getDescription();
			}
		}
		
		this.setErrorMessage(null);
		// An empty result becomes null, which TitleAreaDialog treats as no error message.
		if(errorMsg.equals("")){
			errorMsg=null;
		}
		this.setErrorMessage(errorMsg);
		
	}
	
	
	
	/**
	 * Builds the controls of the selected source inside valuesGroup: a TableEditorComposite filled
	 * with fixValues, or a label with a text field, browse button and clear button for OA or BO
	 * values. It adds widgets without removing any already in the group.
	 */
	private void updateValueControl() {

				if(fixValuesButton.getSelection()){
					
					valuesList= new TableEditorComposite(valuesGroup);
					valuesList.setBackground(GefResources.BUTTON_FACE);
					valuesList.setBounds(10, 25, 390, 150);
					if (fixValues!=null) {
						
						valuesList.addItems(fixValues);
					}
					
				}
				else if(oaValuesButton.getSelection()){
					oaValueLabel= new Label(valuesGroup,SWT.NONE);
					oaValueLabel.setText(parametersBundle.getString("oaValues"));
					oaValueLabel.setBackground(GefResources.BUTTON_FACE);
					oaValueLabel.setBounds(20, 45, 100,20);
					
					createOaValueControls();
					
					if(oaValues != null){
					
						// createOaValueControls has already put this same first element into the
						// text field.
						oaValueText.setText(oaValues[0].toString());
					}
				}
				else if(boValuesButton.getSelection()){
					boValueLabel= new Label(valuesGroup,SWT.NONE);
					boValueLabel.setText(parametersBundle.getString("boValues"));
					boValueLabel.setBackground(GefResources.BUTTON_FACE);
					boValueLabel.setBounds(20, 45, 100,20);
					
					 createBoValueControls();
							
					if(boValues != null){
						boValueText.setText(boValues[0].toString());
					}	
					
				}
				
	}
	private void disableBoButtons() {
		// With ten or fewer parameters the OA and BO radios are disabled; BrowseButtonListener2
		// reads index 10, which exists only from eleven entries on.
		if (operationParameters.size() <= 10) {
			
			boValuesButton.setEnabled(false);
			oaValuesButton.setEnabled(false);
		}
		
	}
	
	/**
	 * Each radio gets its own listener class, which reaches back into this dialog through the
	 * static accessors at the end.
	 */
	private void attachListeners() {
		
		fixValuesButton.addSelectionListener(new PanelToggleListener(this));
		oaValuesButton.addSelectionListener(new ValuesLabelSelectionListener(this));
		boValuesButton.addSelectionListener(new BoValuesSelectionListener(this));
	}
	
	/**
	 * Parameters whose names match no bundle string are skipped. The value entry is applied only
	 * to the radio already selected, so it must follow the attribute-type entry in the list.
	 * Width, height and attribute need String values and value needs String[].
	 */
	private void loadParameters(List operationParameters2) {
		Iterator it=operationParameters2.iterator();
		while(it.hasNext()){
			OperationParameter o=(OperationParameter)it.next();
			// Set attributeText
			if(o.getName().equals(parametersBundle.getString("attributeLabel"))){
				attributeText.setText((String)o.getValue());
			}
			// Set requiredButton
			else if(o.getName().equals(parametersBundle.getString("attributeRequired"))){
				requiredButton.setSelection(((Boolean)o.getValue()).booleanValue());
			}
			// Set editableButton
			else if(o.getName().equals(parametersBundle.getString("attributeEditable"))){
				editableButton.setSelection(((Boolean)o.getValue()).booleanValue());
			}
			
			// Set widthText
			else if(o.getName().equals(parametersBundle.getString("Width"))){
				widthText.setText((String)o.getValue());
			}
			// Set heightText
			else if(o.getName().equals(parametersBundle.getString("Height"))){
				heightText.setText((String)o.getValue());
			}
		
						

			else if(o.getName().equals(parametersBundle.getString("attributeType"))){
				attributeType=(String)o.getValue();
				
				// Matched by suffix, so a name such as pkg.SelectBOAttribute still selects the BO
				// source; a type matching none of the three leaves all radios unselected.
				if(attributeType.endsWith("SelectBOAttribute")){
					boValuesButton.setSelection(true);
				}
				
				else if(attributeType.endsWith("ObjectAttributeCategoryItem")){
					oaValuesButton.setSelection(true);
				}
				
				else if(attributeType.endsWith("SimpleCategoryItem")){
					fixValuesButton.setSelection(true);
				}
			}
			
			else if(o.getName().equals(parametersBundle.getString("value"))){
				// With no radio selected, the value is neither stored nor shown.
				if(fixValuesButton.getSelection()){
					fixValues=(String[])o.getValue();
					 updateValueControl();
				}
			else if(oaValuesButton.getSelection()){
				oaValues=(String[])o.getValue();
				   updateValueControl();
			
			}
			
			else if(boValuesButton.getSelection()){
				boValues=(String[])o.getValue();
				    updateValueControl();
				
			}
		}
			else if(o.getName().equals(parametersBundle.getString("style"))){
				// Replaces the style from index 5; this happens before createDialogArea and
				// getInitialSize test the style.
				style=(Style)o.getValue();
			}
			
			else if(o.getName().equals(parametersBundle.getString("Orientation"))){
				// Compared with an autoboxed true, so only a Boolean TRUE sets horizontal; the
				// String "true" does not.
				if(o.getValue().equals(true))
					horizontal=true;
				else
					horizontal=false;
			}

			
		}
	}
	/**
	 * Replaces only the reference: widgets already filled are not reloaded, and okPressed then
	 * writes into the new list.
	 */
	public void setOperationParameters(List operationParameters){
		this.operationParameters=operationParameters;
	}
	/**
	 * The same list that okPressed updates, so after OK the caller reads the edits from it.
	 */
	public List<OperationParameter> getOperationParameters(){
		return operationParameters;
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		createButton(parent, OK, operationsBundle.getString("dialogOk"), true);	
		createButton(parent, CANCEL, operationsBundle.getString("dialogCancel"), false);
		parent.setBackground(GefResources.BUTTON_FACE);

	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control c=super.createButtonBar(parent);
		c.setBackground(GefResources.BUTTON_FACE);
		return c;
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// The extra 40 pixels (620 instead of 580) fit the orientation group placed at y 430 with
		// height 40.
		if((style instanceof RadioButton) || (style instanceof CheckBox)){
			return new Point(583, 620);
		}
		return new Point(583, 580);
	}
	
	/**
	 * Configure the shell so that the dialog has a custom title.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The shell title is set only when the operations bundle is present.
		if ((operationsBundle!=null))
			newShell.setText(operationsBundle.getString("properties"));
	}
	

	/**
	 * Selection changes are ignored here.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}
	
	/**
	 * If we press the "OK" button, this will store the user preferences and close the
	 * dialog.
	 */
	@Override
	protected void okPressed() {
		
		// Read and set into operationParameters
		String attribute = attributeText.getText().trim();
		boolean required=requiredButton.getSelection();
		boolean editable=editableButton.getSelection();
		String width = widthText.getText().trim();
		String height = heightText.getText().trim();
		
		
		
		// Writes into each parameter whose name matches the same bundle string that loadParameters
		// used; all other parameters keep their values.
		Iterator it=operationParameters.iterator();

		while(it.hasNext()){
			OperationParameter o=(OperationParameter)it.next();
			// Set attribute label
			if(o.getName().equals(parametersBundle.getString("attributeLabel"))){
				o.setValue(attribute);
			}
			// Set requiredButton value
			else if(o.getName().equals(parametersBundle.getString("attributeRequired"))){
				o.setValue(Boolean.valueOf(required));
			}
			// Set editableButton value
			else if(o.getName().equals(parametersBundle.getString("attributeEditable"))){
				o.setValue(Boolean.valueOf(editable));
			}
			
			
			// Set widthText value
			else if(o.getName().equals(parametersBundle.getString("Width"))){
				o.setValue(width);
			}
			// Set heightText
			else if(o.getName().equals(parametersBundle.getString("Height"))){
				o.setValue(height);
			}
		
			else if(o.getName().equals(parametersBundle.getString("attributeType"))){
				// Always stores the short type name, so a loaded pkg.SelectBOAttribute is saved as
				// SelectBOAttribute; with no radio selected the old value stays.
				if(fixValuesButton.getSelection())
					o.setValue("SimpleCategoryItem");
				else if(oaValuesButton.getSelection())
					o.setValue("ObjectAttributeCategoryItem");
				else if(boValuesButton.getSelection())
					o.setValue("SelectBOAttribute");
				
			}	
		
			else if(o.getName().equals(parametersBundle.getString("value"))){
				if(fixValuesButton.getSelection()){
					// Copies the table rows in order, calling readValues on each step; three rows
					// give a three-element array.
					String[] ivalue= new String[valuesList.readValues().size()];
					for (int i=0;i<valuesList.readValues().size();i++){
						
						ivalue[i]= valuesList.readValues().get(i);
					}	
					o.setValue(ivalue);
				}
				
				
				else if(oaValuesButton.getSelection()){
				
				// The OA and BO sources store a one-element array holding the text field content,
				// which is empty after clearing.
				String[] ivalue1=new String[1];
				
				ivalue1[0]=oaValueText.getText();
				o.setValue(ivalue1);
				}
				else if(boValuesButton.getSelection()){
					String[] ivalue2=new String[1];
					
					ivalue2[0]=boValueText.getText();
					o.setValue(ivalue2);
					}
				
			}
			else if(o.getName().equals(parametersBundle.getString("Orientation"))){

				// The orientation radios exist only for RadioButton or CheckBox styles, so other
				// styles leave the orientation parameter unchanged.
				if((style instanceof RadioButton) || (style instanceof CheckBox)){
					if(verticalButton.getSelection())
						o.setValue(Boolean.valueOf(false));
					else if(horizontalButton.getSelection())
						o.setValue(Boolean.valueOf(true));
				}
			}
			
			
			
		
		}
		// Save and close

		super.okPressed();
	}


	/**
	 * Adds a read-only text, a "..." browse button and an icon clear button to valuesGroup; the
	 * text changes only through the listeners on those buttons. deleteIcon is reassigned on each
	 * call.
	 */
	private void createOaValueControls() {
		oaValueText = new Text(valuesGroup, SWT.NONE | SWT.BORDER);
		oaValueText.setBounds(120, 45, 220,20);
		oaValueText.setEnabled(false);
		if (oaValues!=null)
			    oaValueText.setText(oaValues[0].toString());
		
		oaBrowseButton = new Button(valuesGroup, SWT.NO_FOCUS);
		oaBrowseButton.setBounds(350, 45, 25,25);
		oaBrowseButton.addSelectionListener(new ObjectAttributeSelectionListener(this));
		oaBrowseButton.setText("...");
		oaBrowseButton.setLayoutData(new GridData());
		
		oaClearButton = new Button(valuesGroup, SWT.NO_FOCUS);
		oaClearButton.setBounds(380, 45, 25,25);
		oaClearButton.addSelectionListener(new ClearValueListener(this));
		
		this.deleteIcon=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"delete_findForm.gif"));
		
		oaClearButton.setImage(deleteIcon);
		oaClearButton.setLayoutData(new GridData());
		
		
		
	}

	/**
	 * Same layout as the OA controls, wired to the BO listeners; BrowseButtonListener2 writes the
	 * chosen business object's name into boValueText.
	 */
	private void createBoValueControls() {
		boValueText = new Text(valuesGroup, SWT.NONE | SWT.BORDER);
		boValueText.setBounds(120, 45, 220,20);
		boValueText.setEnabled(false);
		if (boValues!=null)
			boValueText.setText(boValues[0].toString());
		
		boBrowseButton = new Button(valuesGroup, SWT.NO_FOCUS);
		boBrowseButton.setBounds(350, 45, 25,25);
		boBrowseButton.addSelectionListener(new BrowseButtonListener2(this));
		boBrowseButton.setText("...");
		boBrowseButton.setLayoutData(new GridData());
		
		boClearButton = new Button(valuesGroup, SWT.NO_FOCUS);
		boClearButton.setBounds(380, 45, 25,25);
		boClearButton.addSelectionListener(new ClearTextListener2(this));
		this.deleteIcon=ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"delete_findForm.gif"));
				
		boClearButton.setImage(deleteIcon);
		boClearButton.setLayoutData(new GridData());
	}

	// Accessors used by the listener classes of this dialog
	static TableEditorComposite getValuesList(BoValuesPanel panel) {
		return panel.valuesList;
	}

	static void setValuesList(BoValuesPanel panel, TableEditorComposite valuesList) {
		panel.valuesList = valuesList;
	}

	static Group getValuesGroup(BoValuesPanel panel) {
		return panel.valuesGroup;
	}

	static String[] getFixValues(BoValuesPanel panel) {
		return panel.fixValues;
	}

	static Label getBoValueLabel(BoValuesPanel panel) {
		return panel.boValueLabel;
	}

	static Text getBoValueText(BoValuesPanel panel) {
		return panel.boValueText;
	}

	static Button getBoBrowseButton(BoValuesPanel panel) {
		return panel.boBrowseButton;
	}

	static Button getBoClearButton(BoValuesPanel panel) {
		return panel.boClearButton;
	}

	static Label getOaValueLabel(BoValuesPanel panel) {
		return panel.oaValueLabel;
	}

	static Text getOaValueText(BoValuesPanel panel) {
		return panel.oaValueText;
	}

	static Button getOaBrowseButton(BoValuesPanel panel) {
		return panel.oaBrowseButton;
	}

	static Button getOaClearButton(BoValuesPanel panel) {
		return panel.oaClearButton;
	}

	static void setOaValueLabel(BoValuesPanel panel, Label label) {
		panel.oaValueLabel = label;
	}

	static ResourceBundle getParametersBundle(BoValuesPanel panel) {
		return panel.parametersBundle;
	}

	static void buildOaValueControls(BoValuesPanel panel) {
		panel.createOaValueControls();
	}

	static String[] getOaValues(BoValuesPanel panel) {
		return panel.oaValues;
	}

	static void setBoValueLabel(BoValuesPanel panel, Label label) {
		panel.boValueLabel = label;
	}

	static void buildBoValueControls(BoValuesPanel panel) {
		panel.createBoValueControls();
	}

	static String[] getBoValues(BoValuesPanel panel) {
		return panel.boValues;
	}

	/**
	 * Returns the live list, so a listener reading index 10 sees the dialog's own parameters.
	 */
	static List getParameterList(BoValuesPanel panel) {
		return panel.operationParameters;
	}
	

	// Accessors for the listeners of this class

	static void invokeCreateBoValueControls(BoValuesPanel owner) {
		owner.createBoValueControls();
	}

	static void invokeCreateOaValueControls(BoValuesPanel owner) {
		owner.createOaValueControls();
	}
}
