/*
 * Builds the properties panel for a category item look, with an orientation combo, a default-value
 * combo or checkable list, a drop-down editor toggle and an "Editable" checkbox. The constructor
 * runs createLayout, so every widget exists before setLook is called. setLook copies the item's
 * style, orientation, editable flag, position in its parent group and default selections into
 * fields, then fills and shows the matching widgets. Listener classes such as
 * DefaultValueFocusListener and DefaultValueModifyListener change those fields through the static
 * accessors at the bottom and fire an "Operation" property change. getParameters packs the fields
 * into seven OperationParameters.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

@SuppressWarnings("unchecked")
public class CategoryItemPropertiesPanel extends AbstractSpecificPropertiesCompo{
	
	/** The unique class identifier .*/
	public final static String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ve";
	
	private final static boolean ENABLED = true;
	private final static boolean DISABLED = false;

	private CategoryItem categoryItem;
	/**
	 * Index of the item in its parent group's item list, set by setLook; indexOf gives -1 when the
	 * item is not in that list.
	 */
	private int position;
	private boolean editable;
	/**
	 * Attribute style copied from the item in setLook and passed on unchanged as the "style"
	 * parameter.
	 */
	private Style style5;
	/**
	 * Orientation flag from the item. True matches orientation combo index 1, both when setLook
	 * selects the index and when DefaultValueModifyListener stores the combo state back.
	 */
	private boolean vertical;
	PLabel orientationLabel;
	private FontStyleComposite orientationCombo;
	private FontStyleComposite defaultValueCombo;
	private ItemList defaultValueList;
	private PButton editableButton;
	private PComposite editableComposite;
	/**
	 * Filled by setLook according to the kind of item. It holds the option texts for
	 * SimpleCategoryItem, the attribute name and its parent's name for
	 * ObjectAttributeCategoryItem, and the business object name for SelectBOAttribute. For any
	 * other kind it keeps the value from the previous setLook call.
	 */
	private String[] values;
	/**
	 * Names the item kind that produced values; like values, it is left unchanged for an
	 * unrecognised kind.
	 */
	private String attributeType;
	
	/**
	 * Current default selection. setLook clears and refills this same list, and listeners mutate
	 * it through getDefaultValues.
	 */
	private List<String> defaultSelection = new ArrayList<String>();
	
	/**
	 * Both bundles are loaded once per class, with the locale that is current when the class is
	 * first loaded.
	 */
	private static final ResourceBundle parameterBundle = ResourceBundle.getBundle ("locale.Parameters", SXDLocale.getCurrent ());
	private static final ResourceBundle operationBundle = ResourceBundle.getBundle ("locale.Operations", SXDLocale.getCurrent ());
	
	public CategoryItemPropertiesPanel(PComposite parent)
	{
		super(parent);
		createLayout();
	}
	
	@Override
	protected void createLayout() {

		// Two columns: a label or spacer on the left and its control on the right; composites that
		// span both columns take a full row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		// On the carbon platform rows are packed with no vertical gap.
		if(GefUtilities.carbonPlatform)
			layout.verticalSpacing = 0;
		setLayout(layout);
		
		createHeader();
		
		/*------------------- LAYOUT LABELS --------------------*/
		orientationLabel = new PLabel(this);
		orientationLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.6"));
		orientationLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
	
		orientationCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		orientationCombo.setReadOnly(false);
		GridData comboLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		orientationCombo.setLayoutData(comboLayoutData);
		orientationCombo.setToolTipText(Messages2.getMessage("SelectionFormFieldCompo.2"));
		orientationCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.ComboOrientation");
		// Item 0 is Vertical and item 1 is Horizontal; isHorizontalOrientation depends on this
		// order.
		orientationCombo.setNames(getOrientationItems());
		orientationCombo.setDropDownWidth(50);
		
		// The listener compares the combo with the vertical field and fires "Operation" only when
		// they differ, so the selection made by setLook does not by itself trigger an operation.
		orientationCombo.addModifyListener(new DefaultValueModifyListener(this));
		
		PLabel defaultValueLabel = new PLabel(this);
		defaultValueLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));
		defaultValueLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		
		// Holds both the default-value combo and the check list. setLook shows exactly one of
		// them, depending on whether the attribute type is a Category.
		PComposite comboComposite = new PComposite(this);
		GridData comboCompositeLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		comboComposite.setLayoutData(comboCompositeLayoutData);
		comboComposite.setLayout(new GridLayout(2,false));
		
		((GridLayout)comboComposite.getLayout()).marginWidth = 0;
		((GridLayout)comboComposite.getLayout()).marginHeight = 0;
		((GridLayout)comboComposite.getLayout()).horizontalSpacing = 0;
		if(GefUtilities.carbonPlatform)
			((GridLayout)comboComposite.getLayout()).verticalSpacing = 0;
		
		/*------------------- LAYOUT COMPOSITE --------------------*/
		defaultValueCombo = new FontStyleComposite(comboComposite, SWT.READ_ONLY);
		defaultValueCombo.setReadOnly(false);
		GridData defaultValueComboLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		defaultValueCombo.setLayoutData(defaultValueComboLayoutData);
		defaultValueCombo.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.defaultValues");
		defaultValueCombo.setDropDownWidth(50);
		defaultValueCombo.addFocusListener(new DefaultValueFocusListener(this));
		defaultValueCombo.addKeyListener(new EnterKeyListener3(this));
		defaultValueCombo.addSelectionListener2(new SelectedItemListener(this));
		
		// Check-style list used for attribute types that are not a Category; its height hint is 90
		// pixels.
		defaultValueList = new ItemList(comboComposite,SWT.CHECK);
		GridData listLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		defaultValueList.setLayoutData(listLayoutData);
		((GridData)defaultValueList.getLayoutData()).heightHint = 90;
		defaultValueList.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.SelectionFormFieldCompo.defaultValues");
		defaultValueList.addSelectionListener(new ListSelectionListener(this));
		
		/*------------------- DROP DOWN EDITOR --------------------*/		 
		PComposite vSeparator = new PComposite(this, SWT.NONE);
		GridData separatorLayoutData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		separatorLayoutData.heightHint = 10;
		vSeparator.setLayoutData(separatorLayoutData);
		
		GridData dropDownEditLayoutData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		dropDownEditLayoutData.widthHint = 100;

		
		PButton dropDownEdit = new PButton(this, SWT.TOGGLE);
		dropDownEdit.setLayoutData(dropDownEditLayoutData);
		dropDownEdit.setToolTipText(Messages2.getMessage("SelectionFormFieldCompo.1"));
		dropDownEdit.setText(Messages2.getMessage("SelectionFormFieldCompo.1"));
		dropDownEdit.addSelectionListener(new DropDownEditListener(this));
		
		createSubHeader();
		
		// Spans both columns; getContentComposite returns it as the panel's content area.
		editableComposite = new PComposite(this);	
		GridData editableLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		editableLayoutData.horizontalSpan = 2;
		editableComposite.setLayoutData(editableLayoutData);
		layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		editableComposite.setLayout(layout);
		
		editableButton = new PButton(editableComposite, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		editableButton.setText("Editable");
		GridData editableButtonLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		editableButton.setLayoutData(editableButtonLayoutData);
		editableButton.addSelectionListener(new ToggleListener(this));
		
		createFooter();
	}
	
	
	/**
	 * Always returns the same seven parameters in a fixed order, built from the fields as setLook
	 * and the listeners last left them. The first five names come from the parameter bundle and
	 * the last two are literal strings.
	 */
	@Override
	public List<OperationParameter> getParameters()
	{
		List<OperationParameter> toReturn = new ArrayList<OperationParameter>();
		
		OperationParameter parameter = new OperationParameter();
		parameter.setName(parameterBundle.getString("attributeEditable"));
		parameter.setType(Boolean.class);
		parameter.setValue(editable);
		toReturn.add(parameter);
		
		OperationParameter parameter1 = new OperationParameter();
		parameter1.setName(parameterBundle.getString("attributeType"));
		parameter1.setType(String.class);
		parameter1.setValue((Object) attributeType);
		toReturn.add(parameter1);
		
		OperationParameter parameter2 = new OperationParameter();
		parameter2.setName(parameterBundle.getString("value"));
		parameter2.setType(ArrayList.class);
		parameter2.setValue(values);
		toReturn.add(parameter2);
		
		OperationParameter parameter3 = new OperationParameter();
		parameter3.setName(parameterBundle.getString("style"));
		parameter3.setType(Style.class);
		parameter3.setValue(style5);
		toReturn.add(parameter3);
		
		OperationParameter parameter4 = new OperationParameter();
		parameter4.setName(parameterBundle.getString("Orientation"));
		parameter4.setType(Boolean.class);
		// Carries the vertical field, which DefaultValueModifyListener keeps in step with the
		// orientation combo.
		parameter4.setValue(vertical);
		toReturn.add(parameter4);
		
		OperationParameter parameter5 = new OperationParameter();
		parameter5.setName("position");
		parameter5.setType(Integer.class);
		parameter5.setValue(position);
		toReturn.add(parameter5);
		
		OperationParameter parameter6 = new OperationParameter();
		parameter6.setName("defaultValues");
		parameter6.setType(List.class);
		parameter6.setValue(defaultSelection);
		toReturn.add(parameter6);
		
		return toReturn;
	}

	
	private String[] getOrientationItems()
	{
		String[] toReturn = new String[2];
		
		toReturn[0] = parameterBundle.getString ("Vertical");
		toReturn[1] = parameterBundle.getString ("Horizontal");
		
		return toReturn;
	}
	
	/**
	 * Any index other than 0 counts as horizontal, including -1 when nothing is selected.
	 */
	private boolean isHorizontalOrientation()
	{
		if(orientationCombo.getSelectionIndex() == 0)
			return false;
		else
			return true;
	}
	
	@Override
	public int getOperationType() {
		return 2;
	}
	
	/**
	 * Events from a TableEditorComposite are re-fired as "Operation" with the same old and new
	 * values; all other events go to the superclass.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getSource() instanceof TableEditorComposite)
			firePropertyChange("Operation", evt.getOldValue(), evt.getNewValue());
		else
			super.propertyChange(evt);
	}
	
	/**
	 * Loads a look into the panel. The look must be a CategoryItem, or the cast throws
	 * ClassCastException. After this, the option widgets, values and attributeType describe the
	 * look, and the default selection is shown in whichever control is visible.
	 */
	@Override
	public void setLook(GraphicalLook look)
	{
		this.categoryItem = (CategoryItem) look;
		this.position = categoryItem.getParentItemGroup().getIItems().indexOf(categoryItem);
		
		this.style5 = categoryItem.getAttributeStyle();
		this.vertical = categoryItem.getOrientation();
		
		// The orientation row is used only for checkbox-list and radio-button-list components.
		boolean togglesEnabled = categoryItem.getModelComponentType().equals(IModelComponent.ModelComponentType.CHECKBOXLIST) || categoryItem.getModelComponentType().equals(IModelComponent.ModelComponentType.RADIOBUTTONLIST);
		
		// When the row is hidden, the combo keeps whatever selection it had before.
		if(togglesEnabled){
			if(this.categoryItem.getOrientation())
				orientationCombo.selectIndex(1);
			else
				orientationCombo.selectIndex(0);
		}
		
		// setVisible only hides the widget; setting exclude as well removes its cell from the
		// grid, so no empty gap is left.
		orientationLabel.setVisible(togglesEnabled);
		((GridData)orientationLabel.getLayoutData()).exclude = !togglesEnabled;

		orientationCombo.setVisible(togglesEnabled);
		((GridData)orientationCombo.getLayoutData()).exclude = !togglesEnabled;
		
		this.editable = categoryItem.isEditable();
		editableButton.setSelection(categoryItem.isEditable());
		// The list is cleared and refilled rather than replaced, because listeners reach the same
		// list object through getDefaultValues.
		defaultSelection.clear();
		defaultSelection.addAll(categoryItem.getDefaultSelectedValue());

		List<String> defaultValues = categoryItem.getDefaultValue();
		String[] defaultValuesAux = new String[defaultValues.size()];
		for(int a = 0; a<defaultValues.size();a++)
			defaultValuesAux[a] = defaultValues.get(a);
		
		// A Category attribute type uses the combo; every other type uses the check list.
		boolean categoryType = (categoryItem.getAttType() instanceof Category);
		defaultValueCombo.setVisible(categoryType);
		((GridData)defaultValueCombo.getLayoutData()).exclude = !categoryType;

		defaultValueList.setVisible(!categoryType);
		((GridData)defaultValueList.getLayoutData()).exclude = categoryType;
		
		if(categoryItem.getAttType() instanceof Category){
			if((categoryItem.getAttributeStyle() instanceof DropDown) || (categoryItem.getAttributeStyle() instanceof NativeDropDown)){
				defaultValueCombo.setNames(defaultValuesAux);
			}
			else{	
				// Non drop-down styles get an empty first entry
				String[] defaultValuesAux2 = new String[defaultValuesAux.length+1];
				// Shifts every option one place to the right, so ["A","B"] becomes ["","A","B"].
				System.arraycopy(defaultValuesAux, 0, defaultValuesAux2, 1, defaultValuesAux.length);
				defaultValuesAux2[0] = "";
				defaultValueCombo.setNames(defaultValuesAux2);
			}
		}
		else{
			defaultValueList.setItemTexts(defaultValuesAux);
		}
		
		if(look instanceof SimpleCategoryItem){
			this.attributeType = "SimpleCategoryItem";
			if(categoryItem.getAttType() instanceof Category){
				if((categoryItem.getAttributeStyle() instanceof DropDown) || (categoryItem.getAttributeStyle() instanceof NativeDropDown)){
					this.values = this.defaultValueCombo.getItemTexts();
				}
				else{
					// Removes the leading empty entry added above for non-drop-down styles, so
					// values holds only real options: ["","A","B"] becomes ["A","B"].
					String[] aux = new String[defaultValueCombo.getItemTexts().length-1];
					System.arraycopy(defaultValueCombo.getItemTexts(), 1, aux, 0, defaultValueCombo.getItemTexts().length-1);
					this.values = aux;
				}
			}
			else{
				this.values = this.defaultValueList.getItemTexts();
			}
		}
		else if(look instanceof ObjectAttributeCategoryItem){
			this.attributeType = "ObjectAttributeCategoryItem";
			this.values = new String[2];
			this.values[0] = ((ObjectAttributeCategoryItem) look).getObjectAttribute().getName();
			this.values[1] = ((ObjectAttributeCategoryItem) look).getObjectAttribute().getParent().getName();
		}
		else if(look instanceof SelectBOAttribute){
			this.attributeType = "SelectBOAttribute";
			this.values = new String[1];
			this.values[0] = ((SelectBOAttribute) look).getBusinessObject().getName();
		}
		
		
		
		// Indices refer to positions in the option list, without the leading empty entry.
		List<Integer> index = getDefaultValueIndices(categoryItem.getDefaultSelectedValue());
		
		for(Integer aux6 : index)
		{	
			
			if(categoryItem.getAttType() instanceof Category){
				if((categoryItem.getAttributeStyle() instanceof DropDown) || (categoryItem.getAttributeStyle() instanceof NativeDropDown)){
					defaultValueCombo.selectIndex(aux6);
				}
				else{
					// Adds 1 to skip the leading empty entry: option index 0 ("A") is combo index
					// 1.
					defaultValueCombo.selectIndex(aux6+1);
				}
			}
			else{
				defaultValueList.selectIndex(aux6.intValue());
			}
		}
		
		// Fallback when no stored default matches an option. For example, with defaults ["Z"] and
		// options ["A","B"] the index list is empty, so the combo text is set to "Z" directly.
		if(index.isEmpty() && categoryItem.getAttType() instanceof Category && (!categoryItem.getDefaultSelectedValue().isEmpty()) ){
			defaultValueCombo.selectItem(categoryItem.getDefaultSelectedValue().get(0));
		}
			
		// The superclass is called only after all widgets and fields are filled.
		super.setLook(look);
	}

	/**
	 * Adds option index i once for each entry of values equal to option i, so the result follows
	 * option order and repeats on duplicates. For example, options [A,B,C] and values [C,A] give
	 * [0,2]. The parameter hides the field of the same name.
	 */
	private List<Integer> getDefaultValueIndices(List<String> values) {
		List<Integer> toReturn = new ArrayList<Integer>();
		for(int i=0;i<categoryItem.getDefaultValue().size();i++)
		{
			String selectedItem = categoryItem.getDefaultValue().get(i);
			
			for(int j=0;j<values.size();j++)
			{
				if(selectedItem.equals(values.get(j)))
					toReturn.add(i);
			}
		}
		return toReturn;
	}
	
	@Override
	protected PComposite getContentComposite() {
		return editableComposite;
	}

	/**
	 * The package-level static accessors below give the listener classes read and write access to
	 * the panel's private state.
	 */
	static boolean isOrientation(CategoryItemPropertiesPanel panel) {
		return panel.vertical;
	}

	/**
	 * Reads the live combo selection, not the stored vertical field.
	 */
	static boolean isHorizontalOrientationSelected(CategoryItemPropertiesPanel panel) {
		return panel.isHorizontalOrientation();
	}

	static void setOrientation(CategoryItemPropertiesPanel panel, boolean orientation) {
		panel.vertical = orientation;
	}

	/**
	 * Returns the live list, so callers can clear and add to it in place.
	 */
	static List getDefaultValues(CategoryItemPropertiesPanel panel) {
		return panel.defaultSelection;
	}

	static FontStyleComposite getDefaultValueCombo(CategoryItemPropertiesPanel panel) {
		return panel.defaultValueCombo;
	}

	static ItemList getDefaultValueList(CategoryItemPropertiesPanel panel) {
		return panel.defaultValueList;
	}

	static void setAttributeType(CategoryItemPropertiesPanel panel, String attributeType) {
		panel.attributeType = attributeType;
	}

	static void setValues(CategoryItemPropertiesPanel panel, String[] values) {
		panel.values = values;
	}

	static CategoryItem getCategoryItem(CategoryItemPropertiesPanel panel) {
		return panel.categoryItem;
	}

	/**
	 * Replaces the list object. A later setLook clears and refills whichever list is set here.
	 */
	static void setDefaultValues(CategoryItemPropertiesPanel panel, List defaultValues) {
		panel.defaultSelection = defaultValues;
	}

	static boolean isEditable(CategoryItemPropertiesPanel panel) {
		return panel.editable;
	}

	static void setEditable(CategoryItemPropertiesPanel panel, boolean editable) {
		panel.editable = editable;
	}
}
