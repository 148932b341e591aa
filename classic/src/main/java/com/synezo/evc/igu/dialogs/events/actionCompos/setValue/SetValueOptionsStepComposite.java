package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.swtwidgets.ImagePreviewToolBar;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue.ValueType;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.StringUtils;
import com.synezo.util.widgets.ListValuesEditorCompo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

public class SetValueOptionsStepComposite extends AbstractActionComposite {
	
	private final static String className = "com.synezo.evc.igu.dialogs.events.actionCompos.setValue.l";

	/** Editor types shown by showEditor */
	public static final int TYPE_TEXT = 0;
	/**
	 * These constants are the switch cases in showEditor; any other value disposes every simple
	 * editor and creates none.
	 */
	public static final int TYPE_TABLE = 1;
	public static final int TYPE_TEXT_AREA = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_CHECKBOX = 4;
	
	/** Main elements */
	private PButton simpleButton;
	private PButton calculatedButton;
	
	/**
	 * simpleComposite holds the single editor that showEditor creates; expressionComposite holds
	 * the add link or the expression row.
	 */
	private PComposite simpleComposite;
	private PComposite expressionComposite;
	
	/** Simple elements */
	private PText valueText;
	/**
	 * Only the editor that showEditor created last is live; the others are null or disposed, which
	 * is why every access checks both.
	 */
	private StyledTextPanel valueTextArea;
	private ListValuesEditorCompo table; // Used for categories
	private ImagePreviewToolBar imageSelector;
	private FontStyleComposite checkBoxCombo;
	
	/** Calculated elements */
	private ScrollableComposite2 scrollPane;
	/**
	 * firstMenuItem is created only when the expression feature is present and stays null
	 * otherwise, so addListeners guards it.
	 */
	private MenuItem firstMenuItem;
	private MenuItem secondMenuItem;
	
	/**
	 * expressionRow (the token labels plus the drop button) is shown only when an expression
	 * exists; addExpressionLink is shown otherwise.
	 */
	private PComposite expressionRow;
	private PComposite expressionList;
	private StyledText addExpressionLink;
	
	/** Model informations */
	private boolean isDataView;
	/**
	 * isDataView is true when the model is a GridView; the simple value then comes from dataView's
	 * business object property, not from an editor.
	 */
	private GridView dataView;

	/**
	 * The calculated expression, set from expressionG in onLoad, replaced when the builder dialog
	 * is accepted, or set by the listeners through setExpressionOf.
	 */
	private AbstractExpressionItem expression;
	private boolean hasExpressionFeature;
	/**
	 * onSave reads image to build the image constant, and dispose clears it.
	 */
	protected EVCImage image;
	
	private AbstractModel model;
	
	/**
	 * keepValue is copied from event.ignoreFlag; when true, updateForModel forces the text field
	 * and onSave skips its checkbox and image branches.
	 */
	private boolean keepValue;
	
	private PComposite optionsComposite;
	
	public SetValueOptionsStepComposite(PComposite parent, int style,
			int hashcode) {
		super(parent, style, hashcode, ThemeVariant.ULTRALIGHT);
		// buildLayout must run first, because addListeners dereferences the buttons, link, menu
		// items and list it creates.
		buildLayout();
		addListeners();
	}

	private void buildLayout() {
		
		// The feature flag is read before createExpressionComposite, which uses it to enable the
		// link and add the first menu item; addListeners also uses it for the double-click
		// listener.
		hasExpressionFeature = Application.edition.hasFeature("4");
		
		this.setLayout(new GridLayout());
		((GridLayout) this.getLayout()).marginHeight = 0;
		((GridLayout) this.getLayout()).marginTop = 7;
		((GridLayout) this.getLayout()).marginWidth = 0;
		((GridLayout) this.getLayout()).marginLeft = 21;
		((GridLayout) this.getLayout()).marginRight = 13;
		
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// === OPTION COMPOSITE
		this.optionsComposite = new PComposite(this);
		optionsComposite.setLayout(new GridLayout(2, false));
		((GridLayout) optionsComposite.getLayout()).marginHeight = 0;
		((GridLayout) optionsComposite.getLayout()).marginWidth = 0;
		((GridLayout) optionsComposite.getLayout()).horizontalSpacing = 15;
		
		optionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// --- LINE TITLE
		
		PLabel title = new PLabel(this.optionsComposite, SWT.NONE);
		title.setText(Messages2.getMessage("SetValueElementComposite.13")); //$NON-NLS-1$
		title.setLayout(new GridLayout());
		((GridLayout)title.getLayout()).marginWidth = 0;
		((GridLayout)title.getLayout()).marginHeight = 14;
		title.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		
		// --- LINE OPTIONS
		
		PComposite optionsComposite = new PComposite(this.optionsComposite);
		optionsComposite.setLayout(new GridLayout(3, false));
		((GridLayout)optionsComposite.getLayout()).marginHeight = 0;
		((GridLayout)optionsComposite.getLayout()).marginWidth = 0;
		((GridLayout)optionsComposite.getLayout()).horizontalSpacing = 15;
		
		optionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
		
		simpleButton = new PButton(optionsComposite, SWT.RADIO);
		simpleButton.setText(Messages2.getMessage("SetValueElementComposite.15")); //$NON-NLS-1$
		// Simple mode is selected by default, which matches expressionComposite starting hidden
		// and excluded.
		simpleButton.setSelection(true);
		simpleButton.setLayout(new GridLayout(2, false));
		((GridLayout)simpleButton.getLayout()).marginHeight = 11;
		((GridLayout)simpleButton.getLayout()).marginWidth = 0;
		
		simpleButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
		
		createSimpleComposite(optionsComposite);
		
		calculatedButton = new PButton(optionsComposite, SWT.RADIO);
		calculatedButton.setText(Messages2.getMessage("SetValueElementComposite.14")); //$NON-NLS-1$
		calculatedButton.setLayout(new GridLayout(2, false));
		((GridLayout)calculatedButton.getLayout()).marginHeight = 11;
		((GridLayout)calculatedButton.getLayout()).marginWidth = 0;
		
		calculatedButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
		
		createExpressionComposite(optionsComposite);
	}

	private void createSimpleComposite(PComposite optionsComposite) {
		simpleComposite = new PComposite(optionsComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		
		simpleComposite.setLayout(gridLayout);
		simpleComposite.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,true));
		
		// The text field is the initial editor; showEditor replaces it once onLoad knows the
		// model.
		createTextField(simpleComposite);
	}
	
	private void createTextField(PComposite simpleComposite) {
		
		valueText = new PText(simpleComposite, SWT.NONE);
		GridData gd = new GridData(SWT.FILL,SWT.BEGINNING,false, true);
		gd.widthHint = 245;
		gd.heightHint = 27;
		gd.verticalIndent = 9;
		
		valueText.setLayoutData(gd);
		valueText.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.valueText"); //$NON-NLS-1$
		
		valueText.setContentWidthMargin(5);
		valueText.setPlaceholderText("Type something here..."); //$NON-NLS-1$
	}

	private void createTextArea(PComposite simpleComposite) {
		valueTextArea = new StyledTextPanel(simpleComposite, SWT.MULTI  | SWT.WRAP );
		GridData gd = new GridData(SWT.FILL,SWT.BEGINNING,false, false);
		gd.widthHint = 245;
		gd.heightHint = 110;
		gd.verticalIndent = 9;
		
		valueTextArea.setLayoutData(gd);
		valueTextArea.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.valueTextArea"); //$NON-NLS-1$
		
		valueTextArea.setLineSpacing(5);
		valueTextArea.setLeftMargin(5);
		valueTextArea.setHintText("Type something here..."); //$NON-NLS-1$
	}
	
	private void createImageSelector(PComposite simpleComposite) {
		// The image control receives this composite as its owner as well as its parent.
		imageSelector = new SetValueImageOptionsControl(this, simpleComposite, simpleComposite);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		imageSelector.setLayoutData(gd);
				
		imageSelector.setData("name", //$NON-NLS-1$
		"com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.selectImageCompo"); //$NON-NLS-1$
		
		imageSelector.addListener(new ImageFileListener(this));
	}
	
	private void createTable(PComposite simpleComposite) {
		table = new ListValuesEditorCompo(simpleComposite, SWT.NONE, ThemeVariant.ULTRALIGHT_EVENTS);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		gd.heightHint = 117;
		gd.widthHint = 250;
		gd.verticalIndent = 9;
				
		// Starts the new table empty; showEditor fills it only afterward, with any carried-over
		// values.
		table.clearValues();
		
		table.setLayoutData(gd);
		table.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.table"); //$NON-NLS-1$
				
		table.setHeightHint(27);
		table.setContentWidthMargin(5);
		table.setPlaceholder("Type something here..."); //$NON-NLS-1$
	}
	
	private void createCheckBoxCombo(PComposite simpleComposite) {
		checkBoxCombo = new FontStyleComposite(simpleComposite, SWT.READ_ONLY);
		checkBoxCombo.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,false,false));
		((GridData)checkBoxCombo.getLayoutData()).widthHint = 175;
		((GridData)checkBoxCombo.getLayoutData()).heightHint = 27;
		((GridData)checkBoxCombo.getLayoutData()).verticalIndent = 8;
		
		// Index 0 and index 1 are the positions that setCheckBoxState selects and that onSave maps
		// to "true" and "false".
		checkBoxCombo.addItem(Messages2.getMessage("FormFieldCompo.3"));
		checkBoxCombo.addItem(Messages2.getMessage("FormFieldCompo.2"));
		
		checkBoxCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.checkBoxCombo");
		checkBoxCombo.setOuterMargin(5);
	}
		
	
	/**
	 * Only the exact string "false" selects index 1; null, empty, "true" or anything else such as
	 * "False" (equals is case-sensitive) selects index 0. checkBoxCombo must already exist,
	 * because only its disposal is checked here.
	 */
	private void setCheckBoxState(String value){
		if (!checkBoxCombo.isDisposed()) {
			if (value == null || value.equals("")) { //$NON-NLS-1$
				checkBoxCombo.selectIndex(0);
			} else if (value.equals("false")) { //$NON-NLS-1$
				checkBoxCombo.selectIndex(1);
			} else {
				checkBoxCombo.selectIndex(0);
			}
		}
	}
	
	/**
	 * Create expression composite.
	 * @param optionsComposite parent
	 */
	private void createExpressionComposite(PComposite optionsComposite) {
		
		expressionComposite = new PComposite(optionsComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 12;
		
		expressionComposite.setLayout(gridLayout);
		expressionComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		((GridData)expressionComposite.getLayoutData()).exclude = true;
		// Hidden and excluded from the layout until onLoad finds the calculated mode selected.
		expressionComposite.setVisible(false);
		
		expressionComposite.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite.addExpression"); //$NON-NLS-1$
		
		// "ADD AN EXPRESSION"
		
		addExpressionLink = new StyledText(expressionComposite,SWT.NONE);
		addExpressionLink.setLayoutData(new GridData());
		((GridData)addExpressionLink.getLayoutData()).verticalIndent = 2;
		addExpressionLink.setFont(ThemeResources.openSansRegular8Alt);
		addExpressionLink.setText(Messages2.getMessage("EventsDialog.addExpression")); //$NON-NLS-1$
		addExpressionLink.setBackground(ThemeResources.panelBackground);
		// The style spans the whole text and gives it a link-coloured underline, so the StyledText
		// looks like a hyperlink.
		StyleRange style = new StyleRange();
		style.start = 0;
		style.length = addExpressionLink.getText().length();
		style.underline = true;
		style.underlineStyle = SWT.UNDERLINE_LINK;
		style.foreground = ThemeResources.colorHex21C0C0;
		addExpressionLink.setStyleRange(style);
		// Without a caret and editing, the text acts only as a click target; it stays disabled
		// unless the feature check re-enables it.
		addExpressionLink.setCaret(null);
		addExpressionLink.setEditable(false);
		addExpressionLink.setCapture(false);
		addExpressionLink.setEnabled(false);
		
		expressionRow = new PComposite(expressionComposite);
		expressionRow.setLayout(new GridLayout(2,false));
		((GridLayout)expressionRow.getLayout()).marginHeight = 0;
		((GridLayout)expressionRow.getLayout()).marginWidth = 0;
		((GridLayout)expressionRow.getLayout()).horizontalSpacing = 0;
		
		expressionRow.setLayoutData(new GridData(SWT.BEGINNING,SWT.FILL,true,true));
		((GridData)expressionRow.getLayoutData()).exclude = true;
		expressionRow.setVisible(false);
		
		scrollPane = new ScrollableComposite2(expressionRow);
		scrollPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		((GridData)scrollPane.getLayoutData()).heightHint = 37;
		scrollPane.getHorizontalScrollBar().setThumbThickness(6);
		scrollPane.getHorizontalScrollBar().setBarMargin(8);
		
		// expressionList is created inside the scroll content and then set as the content. onLoad
		// sets its column count from ExpressionLabels.createLabels, laying the tokens out in one
		// row that scrolls horizontally within the 37-pixel height.
		expressionList = new PComposite(scrollPane.getContent(), SWT.NONE);
		expressionList.setLayout(new GridLayout());
		((GridLayout)expressionList.getLayout()).marginHeight = 0;
		((GridLayout)expressionList.getLayout()).marginWidth = 0;
		((GridLayout)expressionList.getLayout()).marginTop = 0;
		((GridLayout)expressionList.getLayout()).horizontalSpacing = 4;
		
		scrollPane.setContent(expressionList);
		
		ThemedDropButton dropButton = new ThemedDropButton(expressionRow, SWT.NONE);
		dropButton.setBackground(ThemeResources.panelBackground);
		
		dropButton.setLayoutData(new GridData(SWT.BEGINNING,SWT.BEGINNING,false,false));
		((GridData)dropButton.getLayoutData()).widthHint = 28;
		((GridData)dropButton.getLayoutData()).heightHint = 22;
		
		if (hasExpressionFeature) {
			addExpressionLink.setEnabled(true);
			
			firstMenuItem = dropButton.createMenuItem();
			firstMenuItem.setText(Messages2.getMessage("ExpressionComposite.2")); //$NON-NLS-1$
		}
		
		// The second menu item is always created, so addListeners attaches the reset listener
		// without a null check.
		secondMenuItem = dropButton.createMenuItem();
		secondMenuItem.setText(Messages2.getMessage("ExpressionComposite.3")); //$NON-NLS-1$
		
	}
	
	private void addListeners() {
		simpleButton.addSelectionListener(new ShowSourceListener(this));
		
		calculatedButton.addSelectionListener(new ShowTargetListener(this));
		
		addExpressionLink.addMouseListener(new DescriptionMouseListener(this));
		
		// Only created when the expression feature is available
		if (firstMenuItem != null) {
			firstMenuItem.addSelectionListener(new DescriptionSelectionListener(this));
		}
		
		secondMenuItem.addSelectionListener(new ResetSelectionListener(this));
		
		// Double-clicking the token list is only wired up when the expression feature is present.
		if (this.hasExpressionFeature) expressionList.addMouseListener(new DoubleClickListener(this));
	}

	
	/**
	 * Clear the expression panel.
	 */
	private void clearExpressionList() {
		// Disposes the token labels without resetting the column count; onLoad sets numColumns
		// again right after calling this.
		for (Control c : expressionList.getChildren()) {
			c.dispose();
		}
	}
	
	/**
	 * Show the editor of the specified type.
	 * @param type Type of the editor (table, text, etc).
	 */
	private void showEditor(int type) {
		
		// The live editor's content is read before it is disposed, so switching editor types keeps
		// the value. Text and list forms are converted with StringUtils, and table values are
		// appended to any list already read. Image and checkbox content is not carried over.
		String text = ""; //$NON-NLS-1$
		List<String> values = new ArrayList<String>();
		
		if (valueText != null && !valueText.isDisposed()) {
			text = valueText.getText();
			values = StringUtils.getListFromString(text);
			valueText.dispose();
		}
		
		if (valueTextArea != null && !valueTextArea.isDisposed()) {
			text = valueTextArea.getText();
			values = StringUtils.getListFromString(text);
			valueTextArea.dispose();
		}
		
		if (table != null && !table.isDisposed()) {
			values.addAll(table.getValues());
			text = StringUtils.getStringFromList(values);
			table.dispose();
		}
		
		if (imageSelector != null && !imageSelector.isDisposed()) {
			imageSelector.dispose();
		}
		
		if (checkBoxCombo != null && !checkBoxCombo.isDisposed()) {
			checkBoxCombo.dispose();
		}
		
		switch (type) {
			case TYPE_TABLE :
				createTable(simpleComposite);
				
				// A list holding exactly one empty string means no values, so the table stays
				// empty; an empty list has size 0 and skips the get(0) check through
				// short-circuiting.
				if (values.size() != 1 || !values.get(0).equals("")) { //$NON-NLS-1$
					table.setValues(values);	
				}
				
				((GridData)this.getLayoutData()).heightHint = 132;
				break;
		
			case TYPE_TEXT_AREA :
				createTextArea(simpleComposite);
				
				if (!text.equals("")) { //$NON-NLS-1$
					valueTextArea.setText(text);
				}
				
				((GridData)this.getLayoutData()).heightHint = 132;
				break;
		
			case TYPE_IMAGE :
				createImageSelector(simpleComposite);
				
				((GridData)this.getLayoutData()).heightHint = 60;
				break;
				
			case TYPE_CHECKBOX :
				createCheckBoxCombo(simpleComposite);
				// The checkbox starts from the carried-over text, so a previous text value of
				// "false" selects index 1.
				setCheckBoxState(text);
				
				((GridData)this.getLayoutData()).heightHint = 60;
				break;
				
			case TYPE_TEXT :
				createTextField(simpleComposite);
				
				if (!text.equals("")) { //$NON-NLS-1$
					valueText.setText(text);
				}
				
				((GridData)this.getLayoutData()).heightHint = 60;
				break;
				
			default :
				break;
		}
		
		// layout(true, true) also lays out every descendant, so the new editor and the hint
		// changes take effect.
		this.layout(true, true);
		
	}
	
	/**
	 * In simple mode the value comes from the data view property or from the live text field, text
	 * area or, failing those, the table. In calculated mode it is the expression field itself,
	 * which may be null.
	 */
	public AbstractExpressionItem getExpression() {
		AbstractExpressionItem exp = null;
		if (simpleButton.getSelection()) {
			if (isDataView) {
				exp = new MutableExpressionValue(null, dataView.getBusinessObject().getProperty(MutablePropertyType.VALUE));
			} else if (valueText != null && !valueText.isDisposed()) {
				exp = new ExpressionConstantText(null, valueText.getText());
			} else if (valueTextArea != null && !valueTextArea.isDisposed()) {
				exp = new ExpressionConstantText(null, valueTextArea.getText());
			} else {
				// Table
				List<String> values = new ArrayList<String>();
				values.addAll(table.getValues());
				// An empty table is stored as one empty string, the same form that setValue and
				// showEditor treat as having no values.
				if (values.isEmpty()) {
					values.add(""); //$NON-NLS-1$
				}
				String str = StringUtils.getStringFromList(values);
				exp = new ExpressionConstantText(null, str);
			}
		} else {
			exp = expression;
		}
		
		return exp;
	}
	
	/**
	 * Puts value into whichever editor is live; the checkbox is not handled here, since
	 * setCheckBoxValue does that.
	 */
	public void setValue(String value) {
		if (valueText != null && !valueText.isDisposed()) {
			
			valueText.setText(value);
			
		} else if (valueTextArea != null && !valueTextArea.isDisposed()) {
			
			valueTextArea.setText(value);
			
		} else if (table != null && !table.isDisposed()) {
			//Category is present!
			
			List<String> values = StringUtils.getListFromString(value);
			
			// The table is cleared first, so an empty value leaves it empty rather than keeping
			// its old rows.
			table.clearValues();
				
			if (values.size() != 1 || !values.get(0).equals("")) { //$NON-NLS-1$
			
				table.setValues(values);
				
			}
			
		} else if (imageSelector != null && !imageSelector.isDisposed()) {
			
			imageSelector.setImagePath(value);
			
		}
		
	}
	
	public void setImage(EVCImage image) {
		if (imageSelector != null && !imageSelector.isDisposed()) {
			// A null image leaves the selector's previous path unchanged.
			if (image != null) {
				imageSelector.setImagePath(image.getPath());
			}	
		}
	}
	
	public void setCheckBoxValue(String value){
		if (checkBoxCombo != null && !checkBoxCombo.isDisposed()) {
			 setCheckBoxState(value);
		}
	}
	
	public DefaultActionValueType getValueType2(){
		// Any state other than the simple radio being selected counts as CALCULATED.
		DefaultActionValueType valueType = DefaultActionValueType.CALCULATED;
		
		if (simpleButton.getSelection()) {
			valueType = DefaultActionValueType.SIMPLE;
		}
		
		return valueType;
	}
	
	private int openExpressionDialog() {
		// The dialog edits a clone, or a new EmptyValue when no expression exists, so cancelling
		// leaves this.expression untouched. The raw result is returned so the listeners can react
		// to it through openExpressionDialogOf.
		AbstractExpressionItem expressionClone = null;
		
		if (this.expression == null) {
			expressionClone = new EmptyValue(null);
		} else {
			expressionClone = this.expression.getClone();
		}
		ExpressionBuilderDialog editDialog = new ExpressionBuilderDialog(this.getShell(),
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
				expressionClone, false, true);
		
		int result = editDialog.openDialog();
		// 0 means the dialog was accepted
		if (result == 0) {
			this.expression = editDialog.getExpression();
		}
		
		return result;
	}
	
	@Override
	public Pair<Boolean, String> validateEvent(EventActionData event) {
			
		// The only failing case is calculated mode with no expression built; simple mode always
		// passes with an empty message.
		if (calculatedButton.getSelection() && expression == null) {
			
			String message = Messages2.getMessage("EventsDialog.errorExpression"); //$NON-NLS-1$
			
			return new Pair<Boolean, String>(false,
								message);
		}
			
		return new Pair<Boolean, String>(true, ""); //$NON-NLS-1$
	}
		
	@Override
	public StepInfo getInfo() {
		return EventStep.SET_VALUE_OPTIONS;
	}

	@Override
	protected void onLoadFlagged(EventActionData event, boolean canceled) {
		event.setSecondDefaultValue(DefaultActionValueType.SIMPLE);
		event.setExpressionG(null);
		
		event.setExpressionH(new ExpressionConstantText(null, "true")); //$NON-NLS-1$
		event.setExpressionI(new ExpressionConstantText(null, "")); //$NON-NLS-1$
	}

	@Override
	public void onSave(EventActionData event) {
		event.secondDefaultValue = getValueType2();
		
		if (simpleButton.getSelection() && !keepValue && (checkBoxCombo != null && !checkBoxCombo.isDisposed())) {
			String value = "false"; //$NON-NLS-1$
			
			// Index 0 is stored as "true" and any other index as "false", the inverse of the
			// mapping in setCheckBoxState.
			if (checkBoxCombo.getSelectionIndex() == 0) {
				value = "true"; //$NON-NLS-1$
			}
			event.expressionH = new ExpressionConstantText(null, value);
		} else if (simpleButton.getSelection() && !keepValue && (imageSelector != null && !imageSelector.isDisposed())) { 
			try {
				event.expressionI = new ExpressionConstantImage(null, image);
			} catch (Exception e) {
				// If the image constant cannot be built, the selector's path is saved as plain
				// text instead.
				event.expressionI = new ExpressionConstantText(null, imageSelector.getImagePath());
			}
		} else {
			event.expressionG = getExpression();
			if (!simpleButton.getSelection()) {
				event.expressionI = getExpression();
				event.expressionH = getExpression();
			}
		}
	}

	@Override
	public boolean canAdvance(Object value) {
		return true;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public AnimationType getAnimation() {
		return AnimationType.RESIZE;
	}

	@Override
	protected void onLoad(EventActionData event) {
		// keepValue is kept in a field because onSave reads it later to choose its branch.
		this.model = event.model;
		this.keepValue = event.ignoreFlag;
		
		updateForModel(model, keepValue);
		
		// Any secondDefaultValue other than SIMPLE, including null, means calculated mode.
		boolean isSelected = event.secondDefaultValue == DefaultActionValueType.SIMPLE ? false:true;
		
		simpleButton.setSelection(!isSelected);
		calculatedButton.setSelection(isSelected);
		
		// In a data view the simple composite stays hidden even in simple mode, because the value
		// is not typed by the user.
		simpleComposite.setVisible(!isSelected && !this.isDataView);
		((GridData)simpleComposite.getLayoutData()).exclude = (isSelected || this.isDataView);
		expressionComposite.setVisible(isSelected);
		((GridData)expressionComposite.getLayoutData()).exclude = !isSelected;
	
		simpleButton.getParent().layout();
		
		if (!isSelected) {
			
			if (!isDataView) {
				
				if ((this.model instanceof AttributeForm && ((AttributeForm)this.model).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) ||
					(this.model instanceof RadioButtonDataView)) {
					if (event.expressionH instanceof ExpressionConstantText) {
						setCheckBoxValue(((ExpressionConstantText)event.expressionH).getValue());
					}
				} else if (this.model instanceof ImageContent && event.expressionI instanceof ExpressionConstant &&
							((ExpressionConstant)event.expressionI).getValueType() == ValueType.EXPRESSION_CONSTANT_IMAGE) {
					setImage(((ExpressionConstantImage)event.expressionI).getEVCImage());
				} else if (event.expressionG instanceof ExpressionConstantText) {
					if (!((ExpressionConstantText)event.expressionG).getValue().equals("")) { //$NON-NLS-1$
						setValue(((ExpressionConstantText)event.expressionG).getValue());
					}
				}
			}
			
			
		} else {
			// CALCULATED
			boolean hasExpression = (event.expressionG != null);
			// The expression comes from G, because onSave writes G in calculated mode.
			expression = event.expressionG;
			
			clearExpressionList();
			
			((GridLayout)this.expressionList.getLayout()).numColumns = 
				hasExpression ? 
				ExpressionLabels.createLabels(this.expressionList, expression.toExpressionTokens()) : 1;
			
			// The grandparent of expressionRow is the inner options grid, so this call re-lays out
			// the step's whole option area.
			expressionRow.getParent().getParent().layout(true, true);
			
			((GridData)addExpressionLink.getLayoutData()).exclude = hasExpression;
			addExpressionLink.setVisible(!hasExpression);
		
			((GridData)expressionRow.getLayoutData()).exclude = !hasExpression;
			expressionRow.setVisible(hasExpression);
		}
	}

	/**
	 * keepValue forces the text field. A GridView switches to data-view mode, hides the simple
	 * composite and disposes the checkbox and image editors. Otherwise the editor is picked from
	 * the model type. The old height hint is recorded so the parent is re-laid out only when it
	 * changes, for example from 132 for a table to 60 for a text field.
	 */
	private void updateForModel(AbstractModel model, boolean keepValue) {
		
		int tmpHeight = ((GridData)this.getLayoutData()).heightHint;
		
		if (keepValue) {
			showEditor(TYPE_TEXT);
			
			isDataView = false;
			
		} else if (model instanceof GridView) {
			simpleButton.setText(Messages2.getMessage("SetValueElementComposite.16")); //$NON-NLS-1$
			simpleComposite.setVisible(false);
			((GridData)simpleComposite.getLayoutData()).exclude = true;
			
			isDataView = true;
			dataView = (GridView)model;
			
			if (checkBoxCombo != null && !checkBoxCombo.isDisposed()) {
				checkBoxCombo.dispose();
			}
			if (imageSelector != null && !imageSelector.isDisposed()) {
				imageSelector.dispose();
			}
			
			((GridData)this.getLayoutData()).heightHint = 60;
			
		} else {
			simpleButton.setText(Messages2.getMessage("SetValueElementComposite.15")); //$NON-NLS-1$
			
			isDataView = false;
			
			if (simpleButton.getSelection()) {
				// The simple composite is shown again only while simple mode is selected, undoing
				// a previous data-view hide.
				simpleComposite.setVisible(true);
				((GridData)simpleComposite.getLayoutData()).exclude = false;
			}
			
			if (model instanceof ImageContent) {
				showEditor(TYPE_IMAGE);
				
			} else if (model instanceof RichText) {
				// A single-line rich text gets the one-line field; any other rich text gets the
				// 110-pixel text area.
				if (((RichText)model).isSingleLine()) {
					showEditor(TYPE_TEXT);
				} else {
					showEditor(TYPE_TEXT_AREA);
				}
			} else if (model instanceof CategoryItem) {
				showEditor(TYPE_TABLE);
				
			} else if ((model instanceof AttributeForm && ((AttributeForm)model).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) ||
					(model instanceof RadioButtonDataView)) {
				showEditor(TYPE_CHECKBOX);
			} else {
				showEditor(TYPE_TEXT);
			}
		}	
		
		// The hint is compared with the value recorded on entry, so an unchanged height skips the
		// parent layout.
		if (tmpHeight != ((GridData)this.getLayoutData()).heightHint) {
			this.getParent().layout();
		}
	}

	@Override
	public void dispose() {
		// The image reference is released before the widget tree is disposed.
		image = null;
		super.dispose();
	}

	// Accessors for the listeners of this class

	static int openExpressionDialogOf(SetValueOptionsStepComposite owner) {
		return owner.openExpressionDialog();
	}

	static void clearExpressionListOf(SetValueOptionsStepComposite owner) {
		owner.clearExpressionList();
	}

	static PComposite getExpressionList(SetValueOptionsStepComposite owner) {
		return owner.expressionList;
	}

	static AbstractExpressionItem getExpressionOf(SetValueOptionsStepComposite owner) {
		return owner.expression;
	}

	static StyledText getAddExpressionLink(SetValueOptionsStepComposite owner) {
		return owner.addExpressionLink;
	}

	static PComposite getExpressionRow(SetValueOptionsStepComposite owner) {
		return owner.expressionRow;
	}

	static PComposite getOptionsComposite(SetValueOptionsStepComposite owner) {
		return owner.optionsComposite;
	}

	static PButton getCalculatedButton(SetValueOptionsStepComposite owner) {
		return owner.calculatedButton;
	}

	static ImagePreviewToolBar getImageSelector(SetValueOptionsStepComposite owner) {
		return owner.imageSelector;
	}

	/**
	 * validateEvent and onSave read the expression set here.
	 */
	static void setExpressionOf(SetValueOptionsStepComposite owner, AbstractExpressionItem value) {
		owner.expression = value;
	}

	static boolean isDataViewOf(SetValueOptionsStepComposite owner) {
		return owner.isDataView;
	}

	static PComposite getSimpleComposite(SetValueOptionsStepComposite owner) {
		return owner.simpleComposite;
	}

	static PComposite getExpressionComposite(SetValueOptionsStepComposite owner) {
		return owner.expressionComposite;
	}
}
