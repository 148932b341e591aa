/*
 * Builds an SWT panel for an event action that assigns a value to a target. The upper tab folder
 * picks the target, either from a page outline on its first tab or from a palette of variables on
 * its second. The lower folder holds the value to assign: either a simple constant, typed into a
 * control chosen by the target's model type, or a calculated expression from
 * ExpressionBuilderDialog shown as a one-line description. The simpleValue flag picks which of the
 * two getValueExpression, getValueType and getValue2 report, and loadAction and showSimpleMode
 * switch the layout exclude flags and button visibility along with it. Listener classes reach the
 * private state through the package-level static accessors at the end.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editPartFactories.BusinessEditPartFactory;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionCreationTool;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.DefaultPaletteEditorPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.GlobalVariableToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablePaletteItem;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPaletteViewer;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.StringUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.widgets.EditableListWidget;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;

public class SetValueElementComposite extends EventComposite 
{
	private Label headerLabel;
	/**
	 * Page outline host whose outline supplies the selected target; applyContext can replace it
	 * and moves it into actionsTabContent.
	 */
	private PageOutlineComposite editor; 
	/**
	 * Last edit part taken as the target, either from the outline (setModel, bindEditPart) or from
	 * the variables palette (setModel with a Variable); applyContext and reselectEditPart select
	 * it again.
	 */
	private EditPart selectedPart;
	/**
	 * Created by createSelectionListener before buildTabs registers it on the palette, and removed
	 * from the palette in dispose.
	 */
	private ISelectionChangedListener selectionListener;
	private Composite contentPanel;
	/**
	 * True while the value comes from the simple control in valueArea, false while it is
	 * calculatedExpression; loadAction sets it false for a non-simple action, and setSimpleFlag
	 * can change it.
	 */
	private boolean simpleValue = true;
	/**
	 * Holds both the single-line and the multi-line text control; after showValueControl disposes
	 * it the reference stays non-null, so every check also tests isDisposed.
	 */
	private Text simpleText;
	private Label calculatedLabel;
	/**
	 * Holds calculatedLabel, and is kept out of the layout through scrollLayoutData.exclude while
	 * the value is simple.
	 */
	private ScrolledComposite calculatedScroll;
	private Button addButton;
	private Button editButton;
	private Button removeButton;
	/**
	 * Layout data whose exclude flags are flipped together with the matching control's visibility
	 * to swap the simple and calculated layouts; the add and edit ones stay null when editEnabled
	 * is false.
	 */
	private GridData scrollLayoutData;
	private GridData addLayoutData;
	private GridData editLayoutData;
	private GridData removeLayoutData;
	/**
	 * Parent of whichever simple-value control showValueControl has built; its own layout data is
	 * excluded in calculated mode.
	 */
	private Composite valueArea;
	/**
	 * Expression used when simpleValue is false; it is set by loadAction, by openExpressionDialog
	 * on a result of 0, and through setCalculatedExpression.
	 */
	private AbstractExpressionItem calculatedExpression;
	/**
	 * Tab index 0 is the actions tab with the page outline and index 1 the variables tab;
	 * getModel4 and setModel rely on these indexes.
	 */
	private CTabFolder mainTabs;
	private VariablesPaletteViewer palette;
	/**
	 * Read once in buildUi; when false the add and edit buttons and their layout data are never
	 * created, so each use of them is guarded by this flag.
	 */
	private boolean editEnabled;
	/**
	 * Target model of this class, distinct from the superclass field the constructor fills; it
	 * stays null until setModel, bindEditPart or applyContext assign it, and setModel only assigns
	 * a GraphicalLook.
	 */
	private AbstractModel model;
	/**
	 * Host composite of the actions tab, kept so applyContext can move the editor into it.
	 */
	private Composite actionsTabContent;
	private EventType eventType;
	/**
	 * List, image-field and boolean controls; showValueControl disposes every live simple control
	 * before building the new one, so at most one is alive afterwards.
	 */
	private EditableListWidget listEditor;
	private Composite elementPanel;
	private Composite comboPanel;
	private Text elementText;
	private Combo booleanCombo;
	private CTabFolder valueTabs;
	
	/**
	 * Static, so these icons are shared by every instance; dispose does not release them.
	 */
	private static final Image ADD_IMAGE =  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + 
	File.separator + "calculator-plus.png"));
	private static final Image EDIT_IMAGE =  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + 
	File.separator + "calculator-pencil.png"));
	private static final Image REMOVE_IMAGE =  ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + 
	File.separator + "calculator-minus.png"));
	private static final Image CLEAR_IMAGE = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + 
	File.separator + "cross.png"));
	
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.tc";
	
    public static final int MODE_TEXT = 0;
    public static final int MODE_LIST = 1;
    public static final int MODE_RICH_TEXT = 2;
    public static final int MODE_IMAGE = 3;
    public static final int MODE_BOOLEAN = 4;

	public static final int DEFAULT_WIDTH = 172;
	
    /**
     * Builds the whole widget tree at once; the target and value are filled in later by
     * loadAction, setModel, bindEditPart or applyContext.
     */
    public SetValueElementComposite(final Composite parent, PageOutlineComposite editor, EventType eventType, AbstractModel model) {
        
    	super(parent);
    	// Fills the superclass's model field, which openExpressionDialog later passes to the
    	// dialog; this class's own model field is left null here.
    	super.model = model;
    	this.eventType = eventType;    	
    	this.editor = editor;
        // projectModel must be set before buildUi, since buildTabs hands it to the variables
        // toolbar and the palette viewer.
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel()
                .getCurrentProject();
    	
    	buildUi();
    }

    protected void buildUi() {
    	
    	// Read before any widget is built, because buildExpressionTabs and addButtonListeners
    	// decide from it whether the add and edit buttons exist.
    	editEnabled = FeatureFlags.isEnabled("4");
    	
    	GridLayout layout = new GridLayout(1, false);
    	layout.marginWidth = 0;
    	layout.marginHeight = 0;
    	this.setLayout(layout);
    	this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	this.setBackground(GefResources.GRAY_219);
    	
    	this.headerLabel = new Label(this, SWT.NONE);
    	GridData data = new GridData();
    	data.grabExcessHorizontalSpace = true;
    	data.horizontalAlignment = SWT.FILL;
    	headerLabel.setLayoutData(data);
    	headerLabel.setBackground(GefResources.GRAY_219);
    	headerLabel.setText(Messages2.getMessage("SetValueElementComposite.1") + ":");    	
    	   	
    	// Tabs for target
    	buildTabs();
    	
    	// Value creator
    	buildExpressionTabs();
    }

    
    private void buildTabs() {
    	
    	this.mainTabs = new CTabFolder(this, SWT.BORDER);
    	mainTabs.setSelectionBackground(GefResources.BUTTON_FACE);
    	mainTabs.setSelectionForeground(GefResources.BLACK);
    	mainTabs.setBackground(GefResources.BUTTON_FACE);
    	mainTabs.setForeground(GefResources.BLACK);    	
    	mainTabs.setSimple(true);
    	mainTabs.setBorderVisible(true);    	
    	GridLayout layout = new GridLayout();
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	mainTabs.setLayout(layout);
    	
    	mainTabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	
    	// Actions
    	CTabItem tabActions = new CTabItem(mainTabs, SWT.NONE);
    	// The first tab (index 0) gets an empty host composite; applyContext later moves the page
    	// outline into it.
    	tabActions.setText(mainBundle.getString("actions"));
    	tabActions.setToolTipText(mainBundle.getString("actions"));
    	tabActions.setControl(createTabContent(mainTabs));
    	
    	// Variables
    	CTabItem tabVariables = new CTabItem(mainTabs, SWT.NONE);
    	// The second tab (index 1) shows the global variables toolbar, which also becomes the
    	// parent of the palette viewer built below.
    	tabVariables.setText(mainBundle.getString("variablesDescription"));
    	tabVariables.setToolTipText(mainBundle.getString("variablesDescription"));
    	GlobalVariableToolbar box = new GlobalVariableToolbar(mainTabs, SWT.NONE, projectModel);
    	tabVariables.setControl(box);
    	
    	// Default tab
    	mainTabs.setSelection(tabActions);
    	mainTabs.addSelectionListener(new TabSelectionListener(this));
    	
		// Palette
		DefaultPaletteEditorPart editPart =
			new DefaultPaletteEditorPart(new EditDomain(), false);
		// Builds the palette viewer inside the variables toolbar with a fresh EditDomain and casts
		// it to VariablesPaletteViewer; getModel4 and setModel read its selected edit parts.
		palette = (VariablesPaletteViewer) editPart.createPaletteViewer(box, 
				editPart.getDomain(), projectModel);
		
		palette.refreshDrawer();
    	
    	// createSelectionListener must run first, or the next line would register a null listener.
    	createSelectionListener();    	
    	palette.addSelectionChangedListener(selectionListener);
    }
    
    
    /**
     * Stores the composite in actionsTabContent as well as returning it, because applyContext
     * later reparents the editor into it.
     */
    private Composite createTabContent(Composite parent) {
    	actionsTabContent = new Composite(parent, SWT.NONE);
    	actionsTabContent.setBackground(GefResources.BUTTON_FACE);
    	GridLayout layout = new GridLayout(1, false);
    	layout.marginWidth = 0;
    	layout.marginHeight = 0;
    	actionsTabContent.setLayout(layout);
    	GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    	actionsTabContent.setLayoutData(data);
    	
    	return actionsTabContent;
    }
    
    
    private void buildExpressionTabs() {

    	// Container
    	Composite expressionArea = new Composite(this, SWT.NONE);
    	GridLayout expressionAreaLayout = new GridLayout(1, false);
    	expressionAreaLayout.marginHeight = 0;
    	expressionAreaLayout.marginWidth = 0;
    	expressionArea.setLayout(expressionAreaLayout);
    	expressionArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    	expressionArea.setBackground(GefResources.GRAY_219);
    	
    	// Single-tab folder: its one tab holds contentPanel and its top-right corner holds the
    	// buttons, so only the selected tab is drawn.
    	this.valueTabs = new CTabFolder(expressionArea, SWT.NONE);
    	valueTabs.setSelectionBackground(GefResources.GRAY_92);
    	valueTabs.setSelectionForeground(GefResources.WHITE);
    	valueTabs.setSimple(true);
    	valueTabs.setSingle(true);
    	valueTabs.setBorderVisible(false); 	
    	GridLayout layout = new GridLayout(1, false);
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	valueTabs.setLayout(layout);
    	
    	valueTabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    	CTabItem tabItem = new CTabItem(valueTabs, SWT.NONE);
        Image image = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + 
        		File.separator + "EvcPalette icons" + 
        		File.separator  + "action_none.gif"));
        tabItem.setImage(image);
    	tabItem.setText("   " + Messages2.getMessage("SetValueElementComposite.13"));    	
    	tabItem.setFont(ResourceManager.getFont("Tahoma", 8, SWT.BOLD));
    	
    	contentPanel = new Composite(valueTabs, SWT.NONE);
    	GridLayout contentPanelLayout = new GridLayout(1, false);
    	contentPanelLayout.marginHeight = 5;
    	contentPanelLayout.marginWidth = 10;
    	contentPanel.setLayout(contentPanelLayout);
    	contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    	contentPanel.setBackground(GefResources.GRAY_219);
    	tabItem.setControl(contentPanel);
    	valueTabs.setSelection(tabItem);
    	   	
    	// Simple constant
    	valueArea = new Composite(contentPanel, SWT.NONE);
    	valueArea.setBackground(GefResources.GRAY_219);
    	valueArea.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
    	GridLayout simpleValuePanelLayout = new GridLayout();
    	simpleValuePanelLayout.marginWidth = 0;
    	valueArea.setLayout(simpleValuePanelLayout);
    	
    	// Text mode is the initial simple control; setModel or bindEditPart replace it once the
    	// target's type is known.
    	simpleText = new Text(valueArea, SWT.BORDER);    	
    	GridData data = new GridData(SWT.FILL, GridData.CENTER, true, false);
    	simpleText.setLayoutData(data);
    	
    	// Calculated expression - scroll
    	calculatedScroll = new ScrolledComposite(contentPanel, SWT.H_SCROLL);
    	// With horizontal expansion off, the label keeps the width set in loadAction and the
    	// horizontal bar scrolls it, 10 pixels per arrow step.
    	calculatedScroll.setExpandHorizontal(false);
    	ScrollBar bar = calculatedScroll.getHorizontalBar();
    	bar.setIncrement(10);
    	calculatedScroll.setBackground(GefResources.GRAY_219);
    	scrollLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
    	// Starts with no height and, just below, excluded from the layout, so only valueArea shows
    	// until loadAction switches to calculated mode and sets the real height.
    	scrollLayoutData.heightHint = 0;
    	calculatedScroll.setLayoutData(scrollLayoutData);
    	
    	// Calculated expression - Label
    	calculatedLabel = new Label(calculatedScroll, SWT.NONE);
    	calculatedLabel.setBackground(GefResources.GRAY_219);
    	GridData calculatedLabelLayout = new GridData(SWT.BEGINNING, SWT.FILL, true, true);    	
    	calculatedLabel.setLayoutData(calculatedLabelLayout);    	
    	calculatedScroll.setContent(calculatedLabel);
    	
    	(scrollLayoutData).exclude = true;
    	
    	Composite buttonPanel = new Composite(valueTabs, SWT.NONE);
    	// Three columns for add, edit and remove; without editEnabled only the remove button is
    	// created.
    	GridLayout buttonPanelLayout = new GridLayout(3, false);
    	buttonPanelLayout.marginHeight = 0;
    	buttonPanelLayout.marginWidth = 0;
    	buttonPanel.setBackground(GefResources.GRAY_92);
    	buttonPanel.setLayout(buttonPanelLayout);
    	buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    	
    	if (editEnabled) {
	    	// Button add
	    	addButton = new Button(buttonPanel, SWT.NONE);    	
	    	addButton.setImage(ADD_IMAGE);    	
	    	addLayoutData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
	    	addButton.setLayoutData(addLayoutData);    	
	    	addButton.setData("name", "com.synezo.evc.igu.dialogs.events.SetValueElementComposite.addButton");
	    	addButton.setBackground(GefResources.GRAY_92);
	    	addButton.setText(Messages2.getMessage("SetValueElementComposite.14"));
	    	
	    	// Button edit
	    	editButton = new Button(buttonPanel, SWT.NONE);    	
	    	editButton.setImage(EDIT_IMAGE);    	
	    	// The edit button starts excluded and appears only in calculated mode, while add is
	    	// the one shown in simple mode.
	    	editLayoutData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
	    	editButton.setLayoutData(editLayoutData);    	
	    	editButton.setBackground(GefResources.GRAY_92);    	
	    	(editLayoutData).exclude = true;
    	}
    	
    	// Button remove 	
    	removeButton = new Button(buttonPanel, SWT.NONE);    	
    	// Remove starts excluded too; loadAction shows it for a calculated value and
    	// showSimpleMode hides it again.
    	removeButton.setImage(REMOVE_IMAGE);   	
    	removeLayoutData = new GridData(GridData.CENTER, GridData.CENTER, false, false);
    	removeButton.setLayoutData(removeLayoutData);    	
    	(removeLayoutData).exclude = true;
    	removeButton.setBackground(GefResources.GRAY_92);    	    	
    	
    	// The buttons sit in the folder's top-right corner, beside the tab, whose height is fixed
    	// at 27 pixels.
    	valueTabs.setTopRight(buttonPanel);
    	valueTabs.setTabHeight(27);
    	
    	// Listeners are attached only after every button has been created.
    	addButtonListeners();
    	layout(true, true); 
	}

    
    private void addButtonListeners() {
    	
    	// The guard matches creation in buildExpressionTabs: without editEnabled, addButton and
    	// editButton are null.
    	if (editEnabled) {
        	addButton.addSelectionListener(new SimpleModeSelectionListener(this));
        	editButton.addSelectionListener(new DescriptionToggleListener(this));
    	}
    	
    	removeButton.addSelectionListener(new ClearExpressionListener(this));    	
	}
    
    
    /**
     * Creates the controls which allow to set straight simple values
     * according to the mode received as parameter.
     * 
     * @param mode
     */
    private void showValueControl(int mode)
    {
    	// value and items carry the old control's content into the new one; they start empty, so
    	// the first call builds an empty control.
    	String value = "";
    	List<String> items = new ArrayList<String>();
    	
    	// Clears previous value control    	
    	if (simpleText != null && !simpleText.isDisposed()) {
    		// A text control's content is kept both as a string and as a list, so switching to
    		// list mode keeps it.
    		value = simpleText.getText();
    		items = StringUtils.getListFromString(value);
    		simpleText.dispose();
    	}
    	if (listEditor != null && !listEditor.isDisposed()) {
    		// List entries are appended to items and joined into value; if the text control was
    		// also alive, its parsed entries come first.
    		items.addAll(listEditor.getItems());
    		value = StringUtils.getStringFromList(items);
    		listEditor.dispose();
    	}
    	if (elementPanel != null && !elementPanel.isDisposed()) {
    		// The image field's text replaces whatever the earlier branches collected.
    		value = elementText.getText();
    		items = StringUtils.getListFromString(value);
    		elementPanel.dispose();
    	}
    	
    	if (comboPanel != null && !comboPanel.isDisposed()) {
    		// The combo's choice is not carried over; if only the combo was alive, the new control
    		// starts empty.
    		comboPanel.dispose();
    	}
    	
    	// Creates new value control    	
        switch(mode) {
        
            // Textbox
            case MODE_TEXT:
            	// A mode outside the five constants matches no case and leaves valueArea empty
            	// after the disposals above.
            	simpleText = new Text(valueArea, SWT.BORDER);
            	GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);                	
            	simpleText.setLayoutData(gridData);
            	simpleText.setText(value);
                break;
            
            // Listbox
            case MODE_LIST:
                // A list editor is built only when the target is a CategoryItem; otherwise this
                // mode leaves valueArea without a control.
                if (model instanceof CategoryItem) {
                	listEditor = new EditableListWidget(valueArea, SWT.NONE);
                	GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, false);
                	gridData2.heightHint = 150;  
                	listEditor.clearItems();
                	listEditor.setLayoutData(gridData2);
                	
                	// A single empty entry is not loaded, so an empty value gives no rows rather
                	// than one blank row; an empty list skips get(0) by short-circuit and is
                	// passed through.
                	if (items.size() != 1 || !items.get(0).equals(""))
                		listEditor.setItems(items);
                }                            
                break;
                
            // Rich text
            case MODE_RICH_TEXT:
            	// Rich text reuses the simpleText field with multi-line and scroll styles and a
            	// fixed 70-pixel height, so getValueExpression and setValue treat it like plain
            	// text.
            	simpleText = new Text(valueArea, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);               
            	GridData gridData3 = new GridData(SWT.FILL, SWT.FILL, true, false);
            	gridData3.heightHint = 70;
            	simpleText.setLayoutData(gridData3);
            	simpleText.setText(value);
            	break;
            	
            case MODE_IMAGE:
            	// buildElementPanel creates elementText, which must exist before the carried value
            	// is written into it.
            	buildElementPanel();
            	elementText.setText(value);
            	break;
            	
            case MODE_BOOLEAN:
            	showBooleanCombo(value);
            	break;
        }        
        
        layout(true, true);        
    }

    
    private void showBooleanCombo(String intialValue) {

    	comboPanel = new Composite(valueArea, SWT.NONE);
    	comboPanel.setBackground(GefResources.GRAY_219);
    	GridLayout layout = new GridLayout(1, false);
    	layout.marginRight = 0;
    	layout.marginHeight = 0;
    	comboPanel.setLayout(layout);
    	GridData data = new GridData(SWT.FILL, GridData.CENTER, true, false);
    	comboPanel.setLayoutData(data);
    	
    	// Read-only, so the user can only pick one of the two entries.
    	booleanCombo = new Combo(comboPanel, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
    	booleanCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));   	
    	
    	// Index 0 stands for "true" and index 1 for "false", as getValueExpression reads them
    	// back.
    	booleanCombo.add(Messages2.getMessage("FormFieldCompo.3"));
    	booleanCombo.add(Messages2.getMessage("FormFieldCompo.2"));    	
    	
    	selectBooleanValue(intialValue);    	
    }
    
    
    private void selectBooleanValue(String value) {
    	
    	// Only the exact string "false" selects index 1; null, empty and any other text select
    	// index 0. For example, "false" selects 1 and reads back as "false", while "no" selects 0
    	// and reads back as "true".
    	if (booleanCombo.isDisposed()) {
    		return;    		
    	} else if (value == null || value.equals("")){
    		booleanCombo.select(0);
    	} else if (value.equals("false")){
    		booleanCombo.select(1);
    	} else {
    		booleanCombo.select(0);
    	}	
	}
    
    
    private void buildElementPanel() {
    	
    	elementPanel = new Composite(valueArea, SWT.NONE);
    	elementPanel.setBackground(GefResources.GRAY_219);
    	// Three columns: the read-only text, the browse button and the clear button.
    	GridLayout layout = new GridLayout(3, false);
    	layout.marginWidth = 0;
    	layout.marginHeight = 0;
    	elementPanel.setLayout(layout);
    	GridData data = new GridData(SWT.FILL, GridData.CENTER, true, false);
    	elementPanel.setLayoutData(data);

    	elementText = new Text(elementPanel, SWT.BORDER | SWT.SINGLE);
    	// Not editable by typing; its text is only set from code, here through showValueControl
    	// and setValue, or by callers of getElementText.
    	elementText.setEditable(false);
    	elementText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
    	
    	Button browseButton = new Button(elementPanel, SWT.NONE);
    	browseButton.setText("...");
    	browseButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    	
    	Button clearButton = new Button(elementPanel, SWT.NONE);    	
    	clearButton.setImage(CLEAR_IMAGE);    	
    	clearButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
    	browseButton.addSelectionListener(new FileBrowseListener(this));
    	clearButton.addSelectionListener(new ClearTextListener(this));
	}
    

    public AbstractExpressionItem getValueExpression() {
    	
    	// In simple mode the live control is found in the order text, image field, combo, list,
    	// and its content is wrapped in an ExpressionConstantText; in calculated mode the stored
    	// expression is returned as it is, which is null if none was ever set.
    	if (simpleValue) {		
    		if (simpleText != null && !simpleText.isDisposed()) {
    			return new ExpressionConstantText(null, simpleText.getText());
    		} else if (elementPanel != null && !elementPanel.isDisposed()) {
    			return new ExpressionConstantText(null, elementText.getText());
    		} else if (comboPanel != null && !comboPanel.isDisposed()) {
    			String result = "false";
    			// Example: selecting index 1 yields "false", and index 0 yields "true".
    			if (booleanCombo.getSelectionIndex() == 0)
    				result = "true";
    			return new ExpressionConstantText(null, result);
    		} else {
    			// The list is the fallback, reached when no other simple control is alive.
    			List<String> items = new ArrayList<String>();
    			items.addAll(listEditor.getItems());
    			// An empty list is stored as one empty entry before joining.
    			if (items.isEmpty()) {
        			items.add("");
        		}
    			return new ExpressionConstantText(null, StringUtils.getStringFromList(items));
    		}    		    		
    	}
    	
    	return calculatedExpression;    	
    }

    public void setValue(String value) {
    	
    	// Writes into whichever simple control is alive, checking text, list, image field and
    	// combo in that order; if none is alive the value is dropped.
    	if (simpleText != null && !simpleText.isDisposed()) {    		
    		simpleText.setText(value);    		
    	} else if (listEditor != null && !listEditor.isDisposed()) {
    		// Splits the string into entries and applies the same single-blank-entry rule as the
    		// list branch of showValueControl.
    		List<String> items = StringUtils.getListFromString(value);
    		listEditor.clearItems();
    		if (items.size() != 1 || !items.get(0).equals(""))
    			listEditor.setItems(items);
    	} else if (elementPanel != null && !elementPanel.isDisposed()) {
    		elementText.setText(value);
    	} else if (comboPanel != null && !comboPanel.isDisposed()) {
    		selectBooleanValue(value);
    	}
    }
    
    
    @Override
	public void loadAction(EventAction action) {
    	
    	// Casts without a check, so only a SetValueElementActionEvent is accepted.
    	SetValueElementActionEvent actionEvent = (SetValueElementActionEvent) action;
    	
    	// setModel runs first in simple mode, so the control matching the target exists before
    	// setValue fills it.
    	setModel(actionEvent.getItem(), true);    	
    	// Any value type other than the string "simple" takes the calculated branch.
    	if (actionEvent.getValueType().equals("simple")) {
    		// Constant value
    		ExpressionConstant expression = (ExpressionConstant) actionEvent.getValue();
    		setValue(expression.getValue());
    	} else {
    		// Expression
    		calculatedExpression = actionEvent.getValue();
    		// From here on the simple controls are hidden and excluded and the scroll area is
    		// shown; edit replaces add when editEnabled, and remove is shown. showSimpleMode
    		// undoes each of these steps.
    		simpleValue = false;
    		// Update layouts
        	((GridData) valueArea.getLayoutData()).exclude = true;
        	(scrollLayoutData).exclude = false;
        	if (!simpleText.isDisposed())
        		simpleText.setVisible(false);
        	if (listEditor != null && !listEditor.isDisposed())
        		listEditor.setVisible(false);
        	if (elementPanel != null && !elementPanel.isDisposed())
        		elementPanel.setVisible(false);
        	if (comboPanel != null && !comboPanel.isDisposed())
        		comboPanel.setVisible(false);
    		calculatedScroll.setVisible(true);
    		if (editEnabled) {
	        	addLayoutData.exclude = true;
	        	editLayoutData.exclude = false;
	        	addButton.setVisible(false);
	        	editButton.setVisible(true);
    		}
        	removeLayoutData.exclude = false;
        	removeButton.setVisible(true);    
        	
        	// Creates embedded EditorViewer        	
        	EditorViewer viewer = new EditorViewer((IEditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE));
        	viewer.createControl(calculatedScroll);
        	viewer.setRootEditPart(new ScalableRootEditPart());
        	viewer.setEditPartFactory(new BusinessEditPartFactory());        	
        	ExpressionCreationTool expressionCreationTool = new ExpressionCreationTool();            	
    		viewer.getEditDomain().setDefaultTool(expressionCreationTool);
        	viewer.getEditDomain().loadDefaultTool();
        	// No keyboard handling
        	viewer.setKeyHandler(null);        	
        	viewer.setContents(calculatedExpression);        	
        	
        	// Updates Label
	        calculatedLabel.setText(calculatedExpression.getDescription());
	        // The label is sized to its text width at a fixed height of 14. 152 is DEFAULT_WIDTH
	        // (172) less the 10-pixel margin on each side of contentPanel. A wider description
	        // gets a horizontal scrollbar, so the scroll area is pushed down 14 pixels. Either way
	        // the scroll area is given the label's height. For example, a 200-pixel description
	        // gives verticalIndent 14 and heightHint 14, while a 100-pixel one gives verticalIndent
	        // 6 and heightHint 14.
	        calculatedLabel.setSize(FigureUtilities.getTextWidth(calculatedLabel.getText(), calculatedLabel.getFont()), 14);
	        if (calculatedLabel.getSize().x > 152) {
	        	scrollLayoutData.verticalIndent = 14;
	        	scrollLayoutData.heightHint = calculatedLabel.getSize().y;
	        } else {
	        	scrollLayoutData.verticalIndent = 6;
	        	scrollLayoutData.heightHint = calculatedLabel.getSize().y;
	        }    		
    		// The same GridData instance is set again so the scroll area picks up the new indent
    		// and height on the next layout.
    		calculatedScroll.setLayoutData(scrollLayoutData);
    		
    		// Clears the viewer
    		viewer.setContents(null);
    		viewer.getControl().dispose();
    		viewer = null;
        	
    		// The parent is laid out first and then this composite, so the changed exclude flags
    		// and heights take effect at both levels.
    		getParent().layout(true, true);
    		layout(true, true);
    	}   	
	}
    

    @Override
    public AbstractModel getModel4() {
    	
    	// Resolves the target. On the actions tab (index 0) the stored model wins; on the
    	// variables tab it still wins unless the palette's first selected part is a
    	// VariableEditPart. Otherwise a selected variable's model is returned, or null when there
    	// is neither. For example, with no stored model and a variable selected in the palette,
    	// the variable's model is returned on either tab.
    	if (model != null && mainTabs.getSelectionIndex() == 0)
    		return model;    	
    	else if (model != null && mainTabs.getSelectionIndex() == 1
    			&& (palette.getSelectedEditParts().isEmpty() ||
    					!(palette.getSelectedEditParts().get(0) instanceof VariableEditPart) ))
    		return model;    		

    	if ((!palette.getSelectedEditParts().isEmpty() && palette.getSelectedEditParts().get(0) instanceof VariableEditPart)) {  
    		// The palette item's own model is returned, not the palette item itself.
    		return ((VariablePaletteItem)((VariableEditPart) palette.getSelectedEditParts().get(0)).getModel()).getModel(); 
    	}
		else return null;    	    	
    }

    @Override
    public void setModel(AbstractModel model, boolean simpleMode) {
    	
    	// Only GraphicalLook and Variable models are handled; any other type, null included, is
    	// ignored and leaves the stored model as it was.
    	if (model instanceof GraphicalLook) {
    	
	    	this.model = model;
	    	
	    	// With simpleMode false only the model is stored; no tab selection, event or control
	    	// change follows.
	    	if (model != null && simpleMode) {	    		
		    	// Selects the tab for the owner - if it's necessary
		    	if (Utils.isContainedInClass(model, TabbedBox.class))
		    		selectTabbedOwner(model);
		    	
		    	// Fired with a null old value and the model as the new value, just as applyContext
		    	// does.
		    	this.model.firePropertyChange("custom_reselect", null, this.model);
		    	
		    	// The first matching type wins in this order, and bindEditPart uses the same
		    	// chain, so a change to one belongs in both. For example, a RadioButtonDataView
		    	// gets the boolean combo and a plain GraphicalLook gets the text box.
		    	if (model instanceof RichText)
		        	showValueControl(MODE_RICH_TEXT);
		        else if (model instanceof CategoryItem)
		        	showValueControl(MODE_LIST);
		        else if (model instanceof ImageContent)
		        	showValueControl(MODE_IMAGE);
		        else if ((model instanceof AttributeForm && ((AttributeForm) model).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) ||
	        			model instanceof RadioButtonDataView)
		        	showValueControl(MODE_BOOLEAN);
	    		else showValueControl(MODE_TEXT);

		    	// Remembers the outline's first selected part so applyContext can select it again.
		    	if (this.editor.getOutline().getSelectedEditParts().size() >= 1)
		    		selectedPart = (EditPart) this.editor.getOutline().getSelectedEditParts().get(0);
	    	}
	        
    	} else if (model instanceof Variable) {
    		
    		// A Variable does not set the stored model: the variables tab is shown, and the
    		// palette selection is what getModel4 later reads.
    		mainTabs.setSelection(1);
    		((Variable) model).firePropertyChange("selected", model, null);
    		
    		// The palette's first selected part is captured between the two "selected"
    		// notifications; the first carries the variable as its old value and the second
    		// carries nulls.
    		if (this.palette.getSelectedEditParts().size() >= 1)
	    		selectedPart = (EditPart) this.palette.getSelectedEditParts().get(0);
    		
    		((Variable) model).firePropertyChange("selected", null, null);
    	}
    }


	public void reselectEditPart() {		
		
		// Only a part whose model is a VariablePaletteItem is selected again in the palette; any
		// other part, such as one taken from the outline, is skipped.
		if (selectedPart != null && selectedPart.getModel() instanceof VariablePaletteItem) {
			palette.select(selectedPart);			
		}
	}
	

	public String getValueType() {
		
		// loadAction compares against these strings, matching only "simple", and getValue2 stores
		// them as valueType.
		if (simpleValue)
			return "simple";
		return "calculated";		
	}

	
	private void createSelectionListener() {
		
		selectionListener = new PaletteSelectionListener(this);
	}
	
	
	private void showSimpleMode() {		
	    
		// Reverses the calculated layout set up in loadAction: valueArea is included and shown,
		// the scroll area is excluded and hidden, add replaces edit when editEnabled, and remove
		// is hidden. calculatedExpression itself is left as it was.
		simpleValue = true;
	    // Resetea el Layout
	    ((GridData) valueArea.getLayoutData()).exclude = false;
	    (scrollLayoutData).exclude = true;
	    valueArea.setVisible(true);
	    calculatedScroll.setVisible(false);
    	if (editEnabled) {
	    	addLayoutData.exclude = false;
	    	editLayoutData.exclude = true;
	    	addButton.setVisible(true);
	    	editButton.setVisible(false);
    	}
    	removeLayoutData.exclude = true;    	
    	removeButton.setVisible(false);    
		
		// Unlike loadAction, the parent is laid out without descending into its children, while
		// this composite is still laid out fully.
		getParent().layout(true);
		layout(true, true);
	}


	private int openExpressionDialog() {
		
		// Passes five named parameters to the expression builder: the event type's name, this
		// action's summary, the superclass model, the current expression and a setValue entry with
		// no value.
		List<OperationParameter> parameterList = new ArrayList<OperationParameter>();            
        
        // Event type
        OperationParameter param = new OperationParameter();
        param.setName("eventType");
        param.setType(String.class);
        param.setRequired(false);
        param.setReadOnly(false);
        param.setValue(this.eventType.getName());
        parameterList.add(param);
        
        // Action
        OperationParameter param2 = new OperationParameter();
        param2.setName("action");
        param2.setValue(getSummary());
        parameterList.add(param2);
        
        // Model
        OperationParameter param3 = new OperationParameter();
        param3.setName("model");
        param3.setValue(super.model);
        parameterList.add(param3);
        
        // Expression
        OperationParameter param4 = new OperationParameter();
        param4.setName("expression");
        // With no expression yet an EmptyValue is passed; otherwise the result of getClone on the
        // stored expression is passed, not the stored object itself.
        if (calculatedExpression == null)
        	param4.setValue(new EmptyValue(null));
        else
        	param4.setValue(calculatedExpression.getClone());
        parameterList.add(param4);
        
        // Set value
        OperationParameter param5 = new OperationParameter();
        param5.setName("setValue");
        parameterList.add(param5);
        
        ExpressionBuilderDialog expressionDialog = new ExpressionBuilderDialog(getShell(), parameterList, projectModel, true);
        
        int result = expressionDialog.open();
        // Only a result of 0 replaces calculatedExpression; any other result keeps the old one,
        // and the caller receives the result either way.
        if (result == 0) {
        	this.calculatedExpression = expressionDialog.getExpression();        	
        }
        
        return result;
	}
	
    
    @Override
    public String getSummary() {

    	// targetName and eventName stay empty, so only the model name and an empty fourth argument
    	// fill the template.
    	String modelName = "";
    	String targetName = "";
    	String eventName = "";
        String template = mainBundle.getString("onValueEvent");
        // modelName is a GraphicalLook's class name or a Variable's name; it becomes "(Undefined)"
        // for a GraphicalLook without a class name, for any other type, or when there is no
        // target. getModel4 is evaluated anew at each call here.
        if (getModel4() != null) {
        	if (getModel4() instanceof GraphicalLook && ((GraphicalLook) getModel4()).getClassName() != null)
        		modelName = ((GraphicalLook) getModel4()).getClassName();
        	else if (getModel4() instanceof Variable)
        		modelName = ((Variable) getModel4()).getName();
        	else modelName = "(Undefined)";
        }
        else modelName = "(Undefined)";
        
        String result = MessageFormat.format(template, targetName, eventName, modelName, "");
        result = result.replace("  ", " "); // Collapses the gaps left by empty arguments
        
        // String.replace makes a single pass, so a run of three spaces still ends up as two; trim
        // then drops any spaces left at the ends.
        return result.trim();
    }


	@Override
	public void dispose() {
		
		// The listener is removed from the palette before the widgets are disposed.
		palette.removeSelectionChangedListener(selectionListener);
		calculatedExpression = null;
		// Only an image set on calculatedLabel is released here; the static icons are not.
		if (calculatedLabel.getImage() != null)
			calculatedLabel.getImage().dispose();
		super.dispose();
	}


	@Override
	public void applyContext(PageOutlineComposite editor) {
		
		// Adopts the given editor and reparents it into the actions tab, then restores the target.
		// A stored model is announced again; failing that, a remembered part is selected in the
		// outline and the editor's model becomes the target; failing both, the outline selection
		// is cleared.
		this.editor = editor;
		this.editor.setParent(actionsTabContent);
		mainTabs.layout(true, true);
		
		if (this.model != null) {			
			selectTabbedOwner(model);
			model.firePropertyChange("custom_reselect", null, model);
		} else if (this.selectedPart != null){			
			this.editor.getOutline().select(this.selectedPart);
			this.model = this.editor.getModel();
		} else {			
			this.editor.getOutline().deselectAll();
		}		
	}


	@Override
	public void bindEditPart(EditPart newEditPart) {

		// The outline's selection is resolved through EditPartGroupUtils, and binding happens only
		// when exactly one part with a GraphicalLook model results; otherwise nothing changes.
		List<EditPart> selectableEditParts = EditPartGroupUtils.resolveSelection(editor.getOutline().getSelectedEditParts());
		if (selectableEditParts.size() == 1 && selectableEditParts.get(0).getModel() instanceof GraphicalLook) {
			
			selectedPart = selectableEditParts.get(0);
			model = (GraphicalLook) selectableEditParts.get(0).getModel();			
			// Shows simple controls
			if (simpleValue) {
				// In simple mode the simple layout is restored first; in calculated mode the
				// control below is still rebuilt, but valueArea stays excluded.
				showSimpleMode();					
			}
			
	    	// Same type-to-mode chain as in setModel.
	    	if (model instanceof RichText)
	        	showValueControl(MODE_RICH_TEXT);
	        else if (model instanceof CategoryItem)
	        	showValueControl(MODE_LIST);
	        else if (model instanceof ImageContent)
	        	showValueControl(MODE_IMAGE);
	        else if ((model instanceof AttributeForm && ((AttributeForm) model).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) ||
        			model instanceof RadioButtonDataView)
	        	showValueControl(MODE_BOOLEAN);
    		else showValueControl(MODE_TEXT);
		} 
	}

	
	@Override
	public boolean isModelBased() {

		return true;
	}


	@Override
	public Object getValue2() {

		// valueType comes first and valueElement second; valueElement is null in calculated mode
		// when no expression was ever set.
		List<OperationParameter> values = new ArrayList<OperationParameter>();
        
        // The parameter names "valueType" and "valueElement" are how consumers of
        // getValue2 find these values.
        addParameter(values, "valueType", String.class, getValueType());
        addParameter(values, "valueElement", AbstractExpressionItem.class, getValueExpression());
        
        return values;
	}


	private void addParameter(List<OperationParameter> list, String name, Class type, Object value) {
		
		 OperationParameter param = new OperationParameter();
		 param.setName(name);
		 param.setType(type);
		 param.setValue(value);
	     list.add(param);
	}

	// Accessors for the listeners of this class

	static void setSimpleFlag(SetValueElementComposite owner, boolean value) {
		// Changes only the flag read by getValueExpression and getValueType; the controls, exclude
		// flags and buttons are left as they are.
		owner.simpleValue = value;
	}

	static void setCalculatedExpression(SetValueElementComposite owner, AbstractExpressionItem value) {
		// Replaces the expression without updating calculatedLabel or the scroll area's size.
		owner.calculatedExpression = value;
	}

	static void invokeShowSimpleMode(SetValueElementComposite owner) {
		owner.showSimpleMode();
	}

	static PageOutlineComposite getEditor(SetValueElementComposite owner) {
		return owner.editor;
	}

	static void invokeShowValueControl(SetValueElementComposite owner, int mode) {
		// Same effect as calling showValueControl from inside: the live simple control is disposed
		// and one for mode is built, or none for an unknown mode.
		owner.showValueControl(mode);
	}

	static Label getCalculatedLabel(SetValueElementComposite owner) {
		return owner.calculatedLabel;
	}

	static GridData getScrollLayoutData(SetValueElementComposite owner) {
		return owner.scrollLayoutData;
	}

	static Text getElementText(SetValueElementComposite owner) {
		return owner.elementText;
	}

	static int invokeOpenDialog(SetValueElementComposite owner) {
		// Returns the dialog's result, where 0 means calculatedExpression was replaced.
		return owner.openExpressionDialog();
	}

	static Composite getValueArea(SetValueElementComposite owner) {
		return owner.valueArea;
	}

	static ScrolledComposite getCalculatedScroll(SetValueElementComposite owner) {
		return owner.calculatedScroll;
	}

	static boolean isEditEnabled(SetValueElementComposite owner) {
		return owner.editEnabled;
	}

	static GridData getAddLayoutData(SetValueElementComposite owner) {
		// Null when editEnabled is false, as are the edit layout data, the add button and the edit
		// button.
		return owner.addLayoutData;
	}

	static GridData getEditLayoutData(SetValueElementComposite owner) {
		return owner.editLayoutData;
	}

	static GridData getRemoveLayoutData(SetValueElementComposite owner) {
		return owner.removeLayoutData;
	}

	static Button getAddButton(SetValueElementComposite owner) {
		return owner.addButton;
	}

	static Button getEditButton(SetValueElementComposite owner) {
		return owner.editButton;
	}

	static Button getRemoveButton(SetValueElementComposite owner) {
		return owner.removeButton;
	}

	static AbstractExpressionItem getCalculatedExpression(SetValueElementComposite owner) {
		return owner.calculatedExpression;
	}

	static VariablesPaletteViewer getPalette(SetValueElementComposite owner) {
		return owner.palette;
	}

	static CTabFolder getMainTabs(SetValueElementComposite owner) {
		return owner.mainTabs;
	}

	static void setSelectedPart(SetValueElementComposite owner, EditPart value) {
		owner.selectedPart = value;
	}

	static AbstractModel getModelOf(SetValueElementComposite owner) {
		// Returns this class's own model field, not the superclass field filled by the
		// constructor.
		return owner.model;
	}
}
