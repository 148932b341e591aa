/*
 * Builds the step panel for a select-value action, where the user chooses either a constant value
 * or a calculated expression. A constant comes from a single-choice drop-down or from a
 * multi-select list, and updateForModel decides which one exists for the current model. onLoad
 * reads EventActionData, rebuilds that widget, sets the radio buttons and shows one of the two
 * areas. onSave writes the value type and value back. The current expression is kept in a field
 * that the listener classes reach through the package-level static accessors at the end of the
 * class, and they open the builder dialog through openExpressionDialogOf.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.ItemList;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

public class SelectValueElementComposite extends AbstractActionComposite
{
	private static final String className = "com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.h";

	private PButton constantButton;
	private PButton calculatedButton;

	private ScrollableComposite2 expressionScroll;

	private AbstractExpressionItem expression;

	/**
	 * Read once in initialize. When false, editExpressionItem stays null, so every use of it, and
	 * the double-click listener, must stay behind the same check.
	 */
	private boolean expressionFeatureEnabled;

	private ItemList valuesTable;
	private FontStyleComposite valuesDropDown;
	private PComposite valuesComposite;
	private PComposite expressionComposite;
	private StyledText addExpressionText;
	private PComposite expressionContainer;
	private PComposite expressionItemsComposite;
	private PComposite buttonsComposite;
	private PComposite contentComposite;
	private MenuItem editExpressionItem;
	private MenuItem addExpressionItem;
	private PComposite rootComposite;

	protected boolean loading = false;
	public static final int MODE_SIMPLE = 0;
	public static final int MODE_CALCULATED = 1;

	public SelectValueElementComposite(PComposite parent, int style, int index)
	{
		super(parent, style, index, ThemeVariant.ULTRALIGHT);

		// Everything is built here, so the widget fields are non-null as soon as the constructor
		// returns.
		initialize();
	}

	/**
	 * This method initializes the composite
	 *
	 */
	public void initialize()
	{
		// Expression editing depends on feature "4"
		expressionFeatureEnabled = Application.edition.hasFeature("4");

		setLayout(new GridLayout());
		GridLayout l = ((GridLayout)getLayout());
		((GridLayout) getLayout()).marginWidth = 0;
		l.marginHeight = 0;

		// The feature flag must be set before this call, because createExpressionArea reads it.
		// Listeners come after because they attach to the fields created here.
		createControls();

		addListeners();
	}

	private void createControls()
	{
		rootComposite = new PComposite(this, SWT.NONE);
		GridLayout rootLayout = new GridLayout(1, false);
		rootLayout.marginHeight = 0;
		rootLayout.marginTop = 15;
		rootLayout.marginLeft = 11;
		rootLayout.marginRight = 8;
		rootComposite.setLayout(rootLayout);
		rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		contentComposite = new PComposite(rootComposite, SWT.NONE);
		contentComposite.setLayout(new GridLayout(2, false));
		((GridLayout)contentComposite.getLayout()).marginHeight = 0;
		((GridLayout)contentComposite.getLayout()).marginWidth = 0;
		((GridLayout)contentComposite.getLayout()).horizontalSpacing = 15;
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		PComposite labelComposite = new PComposite(contentComposite);
		labelComposite.setLayout(new GridLayout(1, false));
		labelComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		PLabel label = new PLabel(labelComposite, SWT.NONE);
		label.setText(Messages2.getMessage("SetValueElementComposite.13"));
		label.setLayout(new GridLayout());
		((GridLayout)label.getLayout()).marginTop = 1;
		((GridLayout)label.getLayout()).marginWidth = 0;
		((GridLayout)label.getLayout()).marginHeight = 0;

		// Three columns hold constantButton, the values area, calculatedButton and the expression
		// area. onLoad always excludes one of the two areas, so the three remaining cells sit on
		// one row.
		buttonsComposite = new PComposite(contentComposite);
		buttonsComposite.setLayout(new GridLayout(3, false));
		((GridLayout)buttonsComposite.getLayout()).marginHeight = 0;
		((GridLayout)buttonsComposite.getLayout()).marginWidth = 0;
		((GridLayout)buttonsComposite.getLayout()).horizontalSpacing = 15;
		buttonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData) buttonsComposite.getLayoutData()).heightHint = 85;

		constantButton = new PButton(buttonsComposite, SWT.RADIO);
		constantButton.setText(Messages2.getMessage("SelectValueElementComposite.15"));
		// Constant mode is the default, which matches the expression area being hidden and
		// excluded in createExpressionArea.
		constantButton.setSelection(true);
		constantButton.setLayout(new GridLayout(2, false));
		constantButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridLayout)constantButton.getLayout()).marginTop = 3;
		((GridLayout)constantButton.getLayout()).marginHeight = 0;
		((GridLayout)constantButton.getLayout()).marginWidth = 0;

		createValuesArea(buttonsComposite);

		calculatedButton = new PButton(buttonsComposite, SWT.RADIO);
		calculatedButton.setText(Messages2.getMessage("SelectValueElementComposite.14"));
		calculatedButton.setLayout(new GridLayout(2, false));
		calculatedButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridLayout)calculatedButton.getLayout()).marginTop = 3;
		((GridLayout)calculatedButton.getLayout()).marginHeight = 0;
		((GridLayout)calculatedButton.getLayout()).marginWidth = 0;

		createExpressionArea(buttonsComposite);
	}

	/**
	 * This method initializes valuesComposite
	 *
	 */
	private void createValuesArea(PComposite parent)
	{
		valuesComposite = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		valuesComposite.setLayout(layout);
		valuesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// A drop-down is the starting widget; updateForModel may dispose it and put a table in its
		// place.
		createDropDown(valuesComposite);
	}

	private void createDropDown(PComposite parent)
	{
		valuesDropDown = new FontStyleComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		valuesDropDown.setLayout(layout);
		valuesDropDown.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData)valuesDropDown.getLayoutData()).widthHint = 175;
		((GridData)valuesDropDown.getLayoutData()).heightHint = 27;
		valuesDropDown.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueParametersStepComposite.dropDown"); //$NON-NLS-1$
		valuesDropDown.setOuterMargin(5);
		valuesDropDown.setInnerMargin(8);

		// Not editable, so the value read back is always one of the items set by updateForModel.
		valuesDropDown.setEditable(false);
	}

	/**
	 * Called only from updateForModel, for multi-category models, after the drop-down has been
	 * disposed. SWT.MULTI lets several values be selected, and getValueExpression joins them with
	 * commas.
	 */
	private void createTable(PComposite parent)
	{
		valuesTable = new ItemList(parent, SWT.MULTI, ThemeVariant.ULTRALIGHT_EVENTS);
		valuesTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData)valuesTable.getLayoutData()).widthHint = 175;
		((GridData)valuesTable.getLayoutData()).heightHint = 85;

		valuesTable.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueParametersStepComposite.table"); //$NON-NLS-1$
	}

	/**
	 * This method initializes expressionComposite
	 *
	 */
	private void createExpressionArea(PComposite parent)
	{
		expressionComposite = new PComposite(parent, SWT.NONE);
		GridLayout eComposite = new GridLayout(1, false);
		eComposite.marginHeight = 0;
		eComposite.marginWidth = 0;
		expressionComposite.setLayout(eComposite);
		expressionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)expressionComposite.getLayoutData()).exclude = true;
		expressionComposite.setVisible(false);
		expressionComposite.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueParametersStepComposite.addExpression"); //$NON-NLS-1$

		addExpressionText = new StyledText(expressionComposite, SWT.NONE);
		addExpressionText.setLayoutData(new GridData());
		((GridData)addExpressionText.getLayoutData()).verticalIndent = 6;
		addExpressionText.setFont(ThemeResources.openSansRegular8Alt);
		addExpressionText.setText(Messages2.getMessage("EventsDialog.addExpression")); //$NON-NLS-1$
		// The range is sized from the text after setText, so it underlines the whole link text
		// whatever the message length.
		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		styleRange.length = addExpressionText.getText().length();
		styleRange.underline = true;
		styleRange.underlineStyle = SWT.UNDERLINE_LINK;
		styleRange.foreground = ThemeResources.colorHex21C0C0;
		addExpressionText.setStyleRange(styleRange);
		// With no caret, no editing and no capture, the text acts as a link. It stays disabled
		// unless the expression feature is on, as set below.
		addExpressionText.setCaret(null);
		addExpressionText.setEditable(false);
		addExpressionText.setCapture(false);
		addExpressionText.setEnabled(false);

		expressionContainer = new PComposite(expressionComposite);
		expressionContainer.setLayout(new GridLayout(2, false));
		((GridLayout)expressionContainer.getLayout()).marginHeight = 0;
		((GridLayout)expressionContainer.getLayout()).marginWidth = 0;
		((GridLayout)expressionContainer.getLayout()).marginTop = 4;
		expressionContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData)expressionContainer.getLayoutData()).exclude = true;
		expressionContainer.setVisible(false);

		expressionScroll = new ScrollableComposite2(expressionContainer);
		expressionScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)expressionScroll.getLayoutData()).heightHint = 37;
		expressionScroll.getHorizontalScrollBar().setThumbThickness(6);
		expressionScroll.getHorizontalScrollBar().setBarMargin(8);

		// The expression token labels are children of this composite. clearExpressionItems
		// disposes them, and onLoad recreates them and sets numColumns to their count.
		expressionItemsComposite = new PComposite(expressionScroll.getContents(), SWT.NONE);
		expressionItemsComposite.setLayout(new GridLayout());
		((GridLayout)expressionItemsComposite.getLayout()).marginHeight = 0;
		((GridLayout)expressionItemsComposite.getLayout()).marginWidth = 0;
		((GridLayout)expressionItemsComposite.getLayout()).marginTop = 0;
		((GridLayout)expressionItemsComposite.getLayout()).horizontalSpacing = 4;
		expressionScroll.setContent(expressionItemsComposite);

		// Menu of the drop button. The edit item exists only with the feature enabled, while the
		// add item is always created.
		ThemedDropButton dropItem = new ThemedDropButton(expressionContainer, SWT.NONE);
		dropItem.setBackground(ThemeResources.backgroundColor);
		dropItem.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)dropItem.getLayoutData()).widthHint = 28;
		((GridData)dropItem.getLayoutData()).heightHint = 22;

		//Creating Menu Items
		if(expressionFeatureEnabled)
		{
			addExpressionText.setEnabled(true);

			editExpressionItem = dropItem.createMenuItem();
			editExpressionItem.setText(Messages2.getMessage("ExpressionComposite.2"));
		}

		// Always created, so addListeners can attach its listener without the feature check.
		addExpressionItem = dropItem.createMenuItem();
		addExpressionItem.setText(Messages2.getMessage("ExpressionComposite.3"));
	}

	private void addListeners()
	{
		// Each listener gets this composite and works on it through the static accessors below.
		constantButton.addSelectionListener(new ShowFirstPanelListener(this));

		calculatedButton.addSelectionListener(new ShowSecondPanelListener(this));

		addExpressionText.addMouseListener(new ExpandOnMouseUpListener(this));

		addExpressionItem.addSelectionListener(new ExpandOnSelectListener(this));

		if(expressionFeatureEnabled)
		{
			editExpressionItem.addSelectionListener(new ColumnsRefreshListener(this));

			expressionItemsComposite.addMouseListener(new ExpandOnDoubleClickListener(this));
		}
	}

	/**
	 * Disposes every token label, so a new set of labels never mixes with the old ones.
	 */
	private void clearExpressionItems()
	{
		for (Control c : expressionItemsComposite.getChildren()) {
			c.dispose();
		}
	}

	/**
	 * Inverse of the comma join in getValueExpression: "red,blue" gives ["red", "blue"].
	 */
	private String[] splitValues(String text)
	{
		return text.split(",");
	}

	/**
	 * In constant mode, returns the selected value as constant text: from the table if one is
	 * live, otherwise from the drop-down. In calculated mode, returns the expression field, which
	 * may be null; validateEvent reports that case.
	 */
	public AbstractExpressionItem getValueExpression()
	{
		if(constantButton.getSelection())
		{
			if(valuesTable != null && !valuesTable.isDisposed()){
				String value = "";
				// A comma is added after every item except the last. Selecting "red" and "blue"
				// gives "red,blue", and an empty selection gives "".
				for (int i=0; i < valuesTable.getSelectedItems().length; i++) {
					if(i == valuesTable.getSelectedItems().length-1){
						value += valuesTable.getSelectedItems()[i];
					}else{
						value += valuesTable.getSelectedItems()[i]+",";
					}
				}
				return new ExpressionConstantText(null,value);
			}else{
				return new ExpressionConstantText(null,valuesDropDown.getValue());
			}
		}
		else
		{
			return expression;
		}
	}

	/**
	 * Sends the value to whichever widget is live. The table receives the split comma list and the
	 * drop-down receives the whole string. If neither is live, nothing happens.
	 */
	public void setValue(String value)
	{
		if(valuesTable != null && !valuesTable.isDisposed()){
			valuesTable.setSelectedItems(splitValues(value));
		}else if(valuesDropDown != null && !valuesDropDown.isDisposed()){
			valuesDropDown.selectItem(value);
		}
	}

	public DefaultActionValueType getValueType()
	{
		return constantButton.getSelection() ? DefaultActionValueType.SIMPLE : DefaultActionValueType.CALCULATED;
	}

	private int openExpressionDialog()
	{
		// The dialog works on a copy; the expression is replaced only when the dialog returns 0
		AbstractExpressionItem tmpExpressionItem = null;
		if (expression == null)
		{
			// With no expression yet, the dialog starts from an empty value, so it always gets a
			// non-null item.
			tmpExpressionItem = new EmptyValue(null);
		}
		else
		{
			tmpExpressionItem = expression.getClone();
		}
		ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(getShell(),
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), tmpExpressionItem,
				false, true);

		int result = dialog.openDialog();

		if (result == 0)
		{
			expression = dialog.getExpression();

		}

		// The raw dialog result goes back to the caller, which reaches it through
		// openExpressionDialogOf.
		return result;
	}

	@Override
	public void dispose()
	{
		// Drops the expression reference before the widgets are disposed.
		expression = null;

		super.dispose();
	}

	@Override
	public boolean isComplete()
	{
		// Always true. Whether the value is usable is checked in validateEvent.
		return true;
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData pData)
	{
		// Only calculated mode with no expression fails. A constant with an empty value passes.
		if (calculatedButton.getSelection() &&
				(expression == null))
		{
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.errorExpression")); //$NON-NLS-1$
		}

		return new Pair<Boolean, String>(true, "");
	}

	@Override
	public StepInfo getInfo()
	{
		return EventStep.SELECT_VALUE_OPTIONS;
	}

	@Override
	protected void onLoadFlagged(EventActionData data, boolean on)
	{
		// Resets the data to an empty simple constant whatever the value of on. This keeps the
		// cast in onLoad valid for the SIMPLE case.
		data.setDefaultValue(DefaultActionValueType.SIMPLE);
		data.setExpressionF(new ExpressionConstantText(null, ""));
	}

	@Override
	public void onSave(EventActionData data)
	{
		// The type and the value both come from the current radio selection, so the two always
		// agree.
		data.defaultValue = getValueType();
		data.expressionF = getValueExpression();
	}

	@Override
	public boolean canAdvance(Object param)
	{
		return true;
	}

	@Override
	public AnimationType getAnimation()
	{
		return AnimationType.RESIZE;
	}

	@Override
	public void onLoad(EventActionData data)
	{
		// The widget must be rebuilt for the model before setValue below, so that the selection
		// goes into the right widget.
		if(data.model != null){
			updateForModel(data.model);
		}

		// Any type other than SIMPLE is treated as calculated.
		final boolean exp = (data.defaultValue != DefaultActionValueType.SIMPLE);
		calculatedButton.setSelection(exp);
		constantButton.setSelection(!exp);
		valuesComposite.setVisible(!exp);
		((GridData)valuesComposite.getLayoutData()).exclude = (exp);
		expressionComposite.setVisible(exp);
		((GridData)expressionComposite.getLayoutData()).exclude = (!exp);

		if(data.defaultValue == DefaultActionValueType.SIMPLE){
			// For SIMPLE data, expressionF must be an ExpressionConstantText, which onLoadFlagged
			// and onSave in constant mode provide.
			setValue(((ExpressionConstantText)data.expressionF).getValue());
		}else{
			boolean flagNotNull = false;
			if (data.expressionF != null)
			{
				flagNotNull = true;
			}
			expression = data.expressionF;
			// Old labels are removed before createLabels. The number of labels it returns becomes
			// the column count, so all tokens sit in one scrolling row. With no expression, one
			// column is used.
			clearExpressionItems();
			((GridLayout)expressionItemsComposite.getLayout()).numColumns = (flagNotNull) ?
					ExpressionLabels.createLabels(expressionItemsComposite, expression.toExpressionTokens()) : 1;
			// Lays out from buttonsComposite down (container, then expressionComposite, then
			// buttonsComposite), so the new label widths are taken into account.
			expressionContainer.getParent().getParent().layout(true, true);


			((GridData)addExpressionText.getLayoutData()).exclude = (flagNotNull);
			// Shows the add-expression link when there is no expression and the token container
			// when there is one, never both.
			addExpressionText.setVisible(!flagNotNull);
			((GridData)expressionContainer.getLayoutData()).exclude = (!flagNotNull);
			expressionContainer.setVisible(flagNotNull);
		}
	}

	/**
	 * Requires this composite's layout data to be GridData. Both value widgets are disposed, then
	 * only the one that fits the model is created, and the height hint is set to 125 for the table
	 * or 60 for the drop-down.
	 */
	private void updateForModel(AbstractModel model)
	{
		int oldHeightHint = ((GridData)getLayoutData()).heightHint;

		if(valuesDropDown == null || valuesDropDown.isDisposed())
		{

		}else{
			valuesDropDown.dispose();
		}
		if(valuesTable == null || valuesTable.isDisposed()){

		}else{
			valuesTable.dispose();
		}

		if(isMultiCategory(model)){
			createTable(valuesComposite);
			if( model instanceof CategoryItem)
			{
				// The model's default values are copied into an array because the table takes a
				// String array.
				String[] s = new String[((CategoryItem)model).getDefaultValue().size()];
				((CategoryItem)model).getDefaultValue().toArray(s);
				valuesTable.setItems(s );
			}else{
				valuesTable.setItems(new String[]{});
			}
			((GridData)getLayoutData()).heightHint = 125;
		}else{
			createDropDown(valuesComposite);
			if( model instanceof CategoryItem)
			{
				String[] s = new String[((CategoryItem)model).getDefaultValue().size()];
				// The drop-down takes the default-value collection directly.
				valuesDropDown.setItems(((CategoryItem)model).getDefaultValue());
			}else{
				valuesDropDown.setItems(new String[]{});
			}
			((GridData)getLayoutData()).heightHint = 60;
		}
		this.layout(true,true);
		// The parent is re-laid out only when the height hint changed, for example from 60 to 125,
		// when a drop-down model is followed by a multi-category one.
		if(oldHeightHint != ((GridData)getLayoutData()).heightHint)
		this.getParent().layout();
	}

	/**
	 * True only for a CategoryItem whose attribute type is a MultiCategory. A null model, or any
	 * other kind of model, gives false.
	 */
	private boolean isMultiCategory(AbstractModel model){
		boolean res=false;
		if(model instanceof CategoryItem &&
				((CategoryItem)model).getAttType() instanceof MultiCategory )
		{
			res=true;
		}
		return res;
	}

	// Accessors for the listeners of this class

	static int openExpressionDialogOf(SelectValueElementComposite owner) {
		// Passes the dialog result through unchanged. A result of 0 means the expression field now
		// holds the dialog's expression.
		return owner.openExpressionDialog();
	}

	static void clearExpressionItemsOf(SelectValueElementComposite owner) {
		owner.clearExpressionItems();
	}

	static AbstractExpressionItem getExpression(SelectValueElementComposite owner) {
		return owner.expression;
	}

	static PComposite getExpressionContainer(SelectValueElementComposite owner) {
		return owner.expressionContainer;
	}

	static PComposite getExpressionItems(SelectValueElementComposite owner) {
		return owner.expressionItemsComposite;
	}

	static PButton getCalculatedButton(SelectValueElementComposite owner) {
		return owner.calculatedButton;
	}

	static StyledText getAddExpressionText(SelectValueElementComposite owner) {
		return owner.addExpressionText;
	}

	static PComposite getRootComposite(SelectValueElementComposite owner) {
		return owner.rootComposite;
	}

	static PComposite getValuesComposite(SelectValueElementComposite owner) {
		return owner.valuesComposite;
	}

	static PComposite getExpressionComposite(SelectValueElementComposite owner) {
		return owner.expressionComposite;
	}
}
