/*
 * Builds and drives the options step of a rotate action. The step has an angle row whose combo
 * picks a value type and shows either a numeric spinner, shared by TO and BY, or an expression
 * area, followed by effect options. onLoad copies an EventActionData into the widgets and onSave
 * copies them back. valueType, comboIndex and expressionItem are the state shared with the
 * package's listener classes, which reach the private widgets through the static accessors at the
 * end. The constructor builds every widget before registering listeners, because the listeners
 * touch the expression widgets directly.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pcombo.AbstractComboComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.ListItem;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

/** Options step of the rotate action: angle type, angle value or expression, and effect. */
public class RotateParametersStepComposite extends AbstractActionComposite {

	/**
	 * Id class name.
	 */
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.actionCompos.rotate.h"; //$NON-NLS-1$

	/**
	 * User selected a value type (e.g. "calculated").
	 */
	RotateActionValueType valueType = RotateActionValueType.TO;

	/**
	 * Widgets.
	 */
	private PComposite angleRow;

	/**
	 * Holds the angle for TO and BY; onSave stores its value as a text constant, and both onLoad
	 * and updateForLook write to it.
	 */
	private NumericText angleSpinner;

	/**
	 * Set once in buildLayout before the expression widgets are built. When false, the link stays
	 * disabled, editMenuItem is never created and the edit listeners are not registered.
	 */
	private boolean expressionEnabled;

	/**
	 * Scrolls the expression labels horizontally inside a fixed-height strip.
	 */
	private ScrollableComposite2 expressionScroll;

	/**
	 * Expression for the CALCULATED type, or null when none has been built. It is replaced only
	 * when the builder dialog is confirmed, is set by onLoad and is cleared by the Clear item.
	 */
	private AbstractExpressionItem expressionItem;

	/**
	 * Its items are localized labels, so indexOfType and typeFromLabel map between types and
	 * labels by comparing text.
	 */
	private FontStyleComposite angleCombo;

	/**
	 * Its enabled state records whether the target is rotatable, and getExpression reads it back.
	 */
	private PLabel angleLabel;

	/**
	 * TO and BY map to the same composite, so switching between them keeps the spinner and its
	 * value.
	 */
	private HashMap<RotateActionValueType, Composite> typeComposites = new HashMap<RotateActionValueType, Composite>();

	/**
	 * Parent of the token labels; its column count is set to whatever
	 * ExpressionLabels.createLabels returns.
	 */
	private PComposite expressionContent;

	/**
	 * Null when expressions are not enabled.
	 */
	private MenuItem editMenuItem;

	private MenuItem clearMenuItem;

	/**
	 * The add-expression link. It and expressionPanel are shown one at a time, and the hidden one
	 * is also excluded from layout.
	 */
	private StyledText expressionText;

	private PComposite expressionPanel;

	/** Last combo selection index, to tell user changes from programmatic ones. */
	protected int comboIndex;

	private EffectComposite extraOptions;

	/**
	 * Model of the last onLoad when it is a GraphicalLook, otherwise null; it is compared with the
	 * next model to detect a change of target.
	 */
	private GraphicalLook look;

	/**
	 * Layout root that the listeners re-lay out when they swap the link and the panel.
	 */
	private PComposite contentComposite;

	/**
	 * Set by onSave when no look is known yet, so the next onLoad applies the default expression
	 * once and clears the flag.
	 */
	private boolean pendingReset;

	/**
	 * Constructor.
	 * @param parent - the control parent.
	 * @param style - the style of the widget.
	 * @param componentType - widget type.
	 */
	public RotateParametersStepComposite(PComposite parent, int style, int componentType) {
		// Field initializers such as typeComposites run when super returns, so they are ready
		// before buildLayout.
		super(parent, style, componentType, ThemeVariant.ULTRALIGHT);
		buildLayout();
	}

	@Override
	public boolean canAdvance(Object a) {
		// Always true: this step never blocks moving on, and the calculated-without-expression
		// case is reported by validateEvent instead.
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

	/**
	 * Build GUI.
	 */
	private void buildLayout() {
		this.setLayout(new GridLayout());
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridLayout) getLayout()).marginHeight = 10;
		((GridLayout) getLayout()).marginWidth = 22;

		// Read before buildExpressionComposite, which uses it to decide whether to enable the link
		// and create the Edit item.
		expressionEnabled = Application.edition.hasFeature("4");

		// parent
		contentComposite = new PComposite(this, SWT.NONE);
		contentComposite.setLayout(new GridLayout(1, false));
		((GridLayout) contentComposite.getLayout()).marginWidth = 0;
		((GridLayout) contentComposite.getLayout()).marginHeight = 0;
		((GridLayout) contentComposite.getLayout()).verticalSpacing = 0;
		// Grabs extra width but not height, leaving vertical room to the effect options below.
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// The "to/by" selector.
		buildAngleRow(contentComposite);

		// effect options
		extraOptions = new EffectComposite(this, SWT.NONE, false);

		// The effect options sit below contentComposite as a second direct child of this
		// composite; they take the full width but stay at their natural height.
		GridData effectGD = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		extraOptions.setLayoutData(effectGD);

		// Must come after buildAngleRow has filled typeComposites; it hides the expression
		// composite and leaves the spinner shown.
		showValueType(RotateActionValueType.TO);
		// Registered last because the listeners need the combo, link, menu items and content
		// composite to exist.
		addListeners();
	}

	/**
	 * Build the "Angle" row.
	 * @param parent - the parent.
	 */
	private void buildAngleRow(PComposite parent) {

		// container
		angleRow = new PComposite(parent, SWT.NONE);
		// Three cells: label, combo and the one type composite that is not excluded. Both type
		// composites are children, but showValueType keeps one of them excluded.
		angleRow.setLayout(new GridLayout(3, false));
		((GridLayout) angleRow.getLayout()).marginWidth = 0;
		((GridLayout) angleRow.getLayout()).marginHeight = 0;
		angleRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) angleRow.getLayoutData()).heightHint = 40;

		// label
		angleLabel = new PLabel(angleRow);
		angleLabel.setText(Messages2.getMessage("RotateElementComposite.angle"));
		angleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		((GridData) angleLabel.getLayoutData()).widthHint = 40;

		// combo
		angleCombo = new FontStyleComposite(angleRow, SWT.READ_ONLY);
		angleCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.rotate.RotateParametersStepComposite.angleCombo");
		// Items follow the enum's declaration order, and each is labelled with its
		// RotateElementComposite message.
		angleCombo.setItems(localizedLabels(RotateActionValueType.values()));
		angleCombo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
		((GridData) angleCombo.getLayoutData()).widthHint = 145;
		((GridData) angleCombo.getLayoutData()).heightHint = 27;
		angleCombo.setOuterMargin(5);
		angleCombo.setInnerMargin(8);
		// Added before AngleExpressionListener, which addListeners registers on the same combo.
		angleCombo.addModifyListener(new AngleComboListener(this));

		// choose content
		Composite to = buildToComposite();
		// Each builder adds its composite as a child of angleRow, after the label and the combo.
		Composite calculated = buildExpressionComposite();
		typeComposites.put(RotateActionValueType.TO, to);
		typeComposites.put(RotateActionValueType.BY, to);
		typeComposites.put(RotateActionValueType.CALCULATED, calculated);

		// by default
		angleCombo.selectIndex(indexOfType(angleCombo, RotateActionValueType.TO));
	}

	/**
	 * Build the "To" Composite.
	 * @return the composite built.
	 */
	private PComposite buildToComposite() {
		// container
		PComposite toComposite = new PComposite(angleRow, SWT.NONE);
		toComposite.setLayout(new GridLayout(1, false));
		((GridLayout) toComposite.getLayout()).marginWidth = 5;
		((GridLayout) toComposite.getLayout()).marginHeight = 0;
		toComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// spinner
		angleSpinner = new NumericText(toComposite, SWT.NONE, "\u00b0");
		angleSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.rotate.RotateParametersStepComposite.toSpinner");
		angleSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// The spinner is bounded to -9999..9999 degrees.
		angleSpinner.setMax(9999);
		angleSpinner.setMin(-9999);
		((GridData) angleSpinner.getLayoutData()).heightHint = 27;
		((GridData) angleSpinner.getLayoutData()).widthHint = 76;
		angleSpinner.setContentWidthMargin(5);

		// container return
		return toComposite;
	}

	/**
	 * Build the "Expression" Composite.
	 * @return the built composite.
	 */
	private PComposite buildExpressionComposite() {
		// container
		PComposite calculatedComposite = new PComposite(angleRow, SWT.NONE);
		calculatedComposite.setLayout(new GridLayout(1, false));
		((GridLayout) calculatedComposite.getLayout()).marginWidth = 0;
		((GridLayout) calculatedComposite.getLayout()).marginHeight = 0;
		((GridLayout) calculatedComposite.getLayout()).marginLeft = 6;
		((GridLayout) calculatedComposite.getLayout()).marginTop = 3;
		calculatedComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		calculatedComposite.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.rotate.RotateParametersStepComposite.angleAddExpression");

		// "add expression" link; clicking it opens the expression builder
		expressionText = new StyledText(calculatedComposite, SWT.NONE);
		expressionText.setLayoutData(new GridData());
		((GridData) expressionText.getLayoutData()).verticalIndent = 9;
		expressionText.setFont(ThemeResources.openSansRegular8Alt);
		expressionText.setText(Messages2.getMessage("EventsDialog.addExpression"));
		expressionText.setBackground(ThemeResources.lightBackground);
		// One range over the whole text underlines it in link style; for example, a 14-character
		// message gets start 0 and length 14.
		StyleRange range = new StyleRange();
		range.start = 0;
		range.length = expressionText.getText().length();
		range.underline = true;
		range.underlineStyle = SWT.UNDERLINE_LINK;
		range.foreground = ThemeResources.colorHex21C0C0;
		expressionText.setStyleRange(range);
		// No caret, no editing and no mouse capture, so the StyledText acts as a static link. It
		// stays disabled unless the feature check below enables it.
		expressionText.setCaret(null);
		expressionText.setEditable(false);
		expressionText.setCapture(false);
		expressionText.setEnabled(false);

		// expression panel, hidden until an expression has been added
		expressionPanel = new PComposite(calculatedComposite);
		// Two columns: the scrolling expression on the left and the drop button on the right.
		expressionPanel.setLayout(new GridLayout(2, false));
		((GridLayout) expressionPanel.getLayout()).marginWidth = 0;
		((GridLayout) expressionPanel.getLayout()).marginHeight = 0;
		((GridLayout) expressionPanel.getLayout()).horizontalSpacing = 0;
		// Starts excluded and hidden; the link takes its place until an expression exists.
		expressionPanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData) expressionPanel.getLayoutData()).exclude = true;
		expressionPanel.setVisible(false);

		// Read-only expression
		expressionScroll = new ScrollableComposite2(expressionPanel);
		expressionScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) expressionScroll.getLayoutData()).heightHint = 37;
		expressionScroll.getHorizontalScrollBar().setThumbThickness(5);
		expressionScroll.getHorizontalScrollBar().setBarMargin(7);
		expressionScroll.getHorizontalScrollBar().setBackground(ThemeResources.lightBackground);

		// expression content
		expressionContent = new PComposite(expressionScroll.getContents(), SWT.NONE);
		expressionContent.setLayout(new GridLayout());
		((GridLayout) expressionContent.getLayout()).marginHeight = 0;
		((GridLayout) expressionContent.getLayout()).marginWidth = 0;
		((GridLayout) expressionContent.getLayout()).marginTop = 7;
		((GridLayout) expressionContent.getLayout()).horizontalSpacing = 4;

		// Registers expressionContent as the scrolled content of expressionScroll.
		expressionScroll.setContent(expressionContent);

		// button to edit expression
		ThemedDropButton dropButton = new ThemedDropButton(expressionPanel, SWT.NONE);
		dropButton.setBackground(ThemeResources.lightBackground);
		dropButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		((GridData) dropButton.getLayoutData()).widthHint = 28;
		((GridData) dropButton.getLayoutData()).heightHint = 34;

		// Without the feature, the link stays disabled and only the Clear item exists, which
		// leaves editMenuItem null.
		if (expressionEnabled) {
			expressionText.setEnabled(true);
			editMenuItem = dropButton.createMenuItem();
			editMenuItem.setText(Messages2.getMessage("ExpressionComposite.2")); //$NON-NLS-1$
		}

		clearMenuItem = dropButton.createMenuItem();
		clearMenuItem.setText(Messages2.getMessage("ExpressionComposite.3")); //$NON-NLS-1$

		// return
		return calculatedComposite;
	}

	/**
	 * Find the type index in the combo.
	 * @param combo - the combo.
	 * @param type - the type.
	 * @return the int index.
	 */
	@SuppressWarnings("unchecked")
	private int indexOfType(AbstractComboComposite combo, RotateActionValueType type) {
		// Scans angleCombo's items and compares each item's text with the type's message; with no
		// match, it falls back to index 0, the first item.
		for (int i = 0; i < angleCombo.getItems().size(); i++) {
			if (((ListItem) angleCombo.getItems().get(i)).getText().equals(Messages2.getMessage("RotateElementComposite" + '.' + type.name().toLowerCase()))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Return the list of localized labels for this enumeration, in the order as they are declared.
	 * @param options - the array of enum.
	 * @param <E> the enum kind.
	 * @return the array list of localized labels.
	 */
	private <E extends Enum> List<String> localizedLabels(RotateActionValueType[] options) {
		List<String> result = new ArrayList<String>();
		// Builds one label per option in array order; with values() as input, this matches the
		// order the combo shows.
		for (RotateActionValueType option : options) {
			result.add(Messages2.getMessage("RotateElementComposite" + '.' + option.name().toLowerCase())); // e.g. "RotateElementComposite.to"
		}
		return result;
	}

	/**
	 * Set which variant is current.
	 * @param type - the rotate action value type.
	 */
	private void showValueType(RotateActionValueType type) {
		// Hides and excludes every mapped composite first. Since TO and BY share one composite,
		// that composite is hidden here and shown again below when either of them is chosen.
		for (RotateActionValueType option : typeComposites.keySet()) {
			Composite c = typeComposites.get(option);
			c.setVisible(false);
			((GridData) c.getLayoutData()).exclude = true;
		}
		// The type must be one of the keys put in buildAngleRow: TO, BY or CALCULATED.
		Composite c = typeComposites.get(type);
		c.setVisible(true);
		((GridData) c.getLayoutData()).exclude = false;
		// Also records the type, so every caller of showValueType updates valueType.
		valueType = type;

		// Lays out all descendants so the excluded composite gives up its cell.
		layout(true, true);
	}

	/**
	 * Find the related type of certain label in the combo.
	 * @param label - label.
	 * @return the action value type.
	 */
	private RotateActionValueType typeFromLabel(String label) {
		// Reverse of localizedLabels: the first type whose message equals the label wins, and any
		// unmatched label maps to TO.
		for (RotateActionValueType rotateType : RotateActionValueType.values()) {
			if (label.equals(Messages2.getMessage("RotateElementComposite" + '.' + rotateType.name().toLowerCase()))) {
				return rotateType;
			}
		}
		return RotateActionValueType.TO;
	}

	/**
	 * Add necessary listeners.
	 */
	private void addListeners() {
		// mode change
		angleCombo.addModifyListener(new AngleExpressionListener(this));

		// expression chosen
		expressionText.addMouseListener(new CalculatedExpressionMouseListener(this));

		// clear
		clearMenuItem.addSelectionListener(new ClearExpressionSelectionListener(this));

		// editMenuItem exists only under this flag, so its listener and the double-click listener
		// are added only then.
		if (expressionEnabled) {
			// edit expression
			editMenuItem.addSelectionListener(new ExpressionSelectionListener(this));
			expressionContent.addMouseListener(new ExpressionDoubleClickListener(this));
		}
	}

	/**
	 * Clean, erase contents.
	 */
	private void clearExpressionContent() {
		// Disposes every label so that createLabels starts from an empty content composite.
		for (Control control : this.expressionContent.getChildren()) {
			control.dispose();
		}
	}

	/**
	 * Get rotate info from model.
	 * @param model - the abstract model.
	 * @return a boolean.
	 */
	private boolean isRotatable(AbstractModel model) {
		// Since && binds tighter than ||, the test reads as (non-null, not an AbstractCanvas, and
		// a GraphicalLook with a rotation style) or a TabbedBox. Any TabbedBox counts as
		// rotatable, and a canvas counts only if it is also a TabbedBox.
		if (model != null && !(model instanceof AbstractCanvas) && model instanceof GraphicalLook
				&& ((GraphicalLook) model).getLookNFeel().getRotationStyle() != null || model instanceof TabbedBox) {
			return true;
		}

		return false;
	}

	// -- validation

	public boolean isValid() {
		return true;
	}

	// API

	/**
	 * Get type of the action.
	 * @return the value type selected for rotate.
	 */
	private RotateActionValueType getValueType() {
		return valueType;
	}

	/**
	 * Get value of rotation or the calculated expression.
	 * @return the last expression modified.
	 */
	private AbstractExpressionItem getExpression() {
		// A disabled angle label means the target is not rotatable, so an empty text constant is
		// saved.
		if (!angleLabel.isEnabled()) {
			return new ExpressionConstantText(null, "");
		}
		if (valueType != RotateActionValueType.CALCULATED) {
			// TO and BY store the spinner value as text; for example, 45 becomes "45".
			return new ExpressionConstantText(null, String.valueOf(angleSpinner.getValue()));
		}
		// CALCULATED returns the stored item, which is null when no expression has been built.
		return expressionItem;
	}

	/**
	 * Opens a dialog to edit the expression item.
	 * @return 0 when the dialog was confirmed.
	 */
	private int openExpressionDialog() {
		AbstractExpressionItem current = this.expressionItem;
		AbstractExpressionItem item;
		// The dialog edits a clone, or an EmptyValue when none exists, so a cancelled dialog
		// leaves expressionItem untouched.
		if (current == null) {
			item = new EmptyValue(null);
		} else {
			item = current.getClone();
		}

		// The builder is bound to the project manager's current project.
		ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(getShell(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
				item, false, true);

		int result = dialog.openDialog();
		// 0 is the confirmed result; any other value keeps the previous expression.
		if (result == 0) {
			this.expressionItem = dialog.getExpression();
		}

		return result;
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData data) {
		// Reads the type from the combo's label rather than from valueType. CALCULATED with no
		// expression is rejected with the expression error message, and anything else passes.
		if (typeFromLabel(angleCombo.getText2()) == RotateActionValueType.CALCULATED && expressionItem == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.errorExpression")); //$NON-NLS-1$
		} else {
			return new Pair<Boolean, String>(true, ""); //$NON-NLS-1$
		}
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.OPTIONS;
	}

	@Override
	protected void onLoadFlagged(EventActionData data, boolean flagged) {
		// Ignores the flag and the existing data and resets the value type to TO.
		data.setRotateValue(RotateActionValueType.TO);
	}

	@Override
	public void onSave(EventActionData data) {
		// Writes the type, the expression built by getExpression and the effect chosen in
		// extraOptions.
		data.rotateValue = this.getValueType();
		data.expressionE = this.getExpression();
		data.effect = extraOptions.getEffect();

		// no look loaded yet: reset the expression on the next load
		if (look == null) {
			// Saving before any look has been loaded marks the expression for reset on the next
			// load.
			pendingReset = true;
		}
	}

	/**
	 * Applies the default expression.
	 * @param data - the event action data.
	 */
	private void applyDefaultExpression(EventActionData data) {
		// Stays 0 when the model is not a GraphicalLook, is a TabbedBox or has no rotation style.
		Integer value = 0;
		// the model may be null when initializing an event
		if (data.model instanceof GraphicalLook && !(data.model instanceof TabbedBox)
				&& ((GraphicalLook) data.model).getLookNFeel().getRotationStyle() != null) {
			// Rounds the model's current angle; for example, an angle of 44.6 becomes 45.
			value = (int) Math.round(((GraphicalLook) data.model).getLookNFeel().getRotationStyle().getAngle());
		}
		// Only TO gets the default; BY and CALCULATED keep whatever expressionE already holds,
		// which may be null.
		if (data.rotateValue.equals(RotateActionValueType.TO)) {
			data.expressionE = new ExpressionConstantText(null, Integer.toString(value.intValue()));
		}
	}

	@Override
	protected void onLoad(EventActionData data) {
		// reset the expression when a reset is pending, there is none, or the target changed
		if (pendingReset || data.expressionE == null || look != null && look != data.model) {
			// Runs when a reset is pending, no expression is stored, or a previously loaded look
			// differs from the new model. On the first load, a stored expression is kept.
			applyDefaultExpression(data);
			pendingReset = false;
		}
		// Updated after the test above, so that test compares against the previous load's model.
		look = data.model instanceof GraphicalLook ? (GraphicalLook) data.model : null;
		// Sets the spinner to the model's angle; for TO and BY, the switch below overwrites it
		// with the stored value.
		updateForLook(look);

		// programmatically select value type
		valueType = data.rotateValue;
		// comboIndex is taken after the programmatic selection, so AngleComboListener re-resolves
		// the type only when the selection later differs.
		angleCombo.selectIndex(indexOfType(angleCombo, valueType));
		comboIndex = angleCombo.getSelectionIndex();

		// update state
		switch (valueType) {
			case CALCULATED:
				// Old labels are removed first. A null expression leaves one empty column and
				// shows the add-expression link instead of the panel.
				clearExpressionContent();
				expressionItem = data.expressionE;
				boolean visible = false;
				if (expressionItem != null) {
					visible = true;
					((GridLayout) expressionContent.getLayout()).numColumns = ExpressionLabels.createLabels(expressionContent, expressionItem
							.toExpressionTokens());
				} else {
					((GridLayout) expressionContent.getLayout()).numColumns = 1;
				}
				// show either the "add expression" link or the expression panel
				((GridData) expressionText.getLayoutData()).exclude = visible;
				expressionText.setVisible(!visible);
				((GridData) expressionPanel.getLayoutData()).exclude = !visible;
				expressionPanel.setVisible(visible);
				break;
			default:
				// Relies on expressionE being an ExpressionConstant for TO and BY. A value that
				// does not parse as an int loads as 0, such as the empty text saved for a
				// non-rotatable target or "12.5".
				ExpressionConstant expression = (ExpressionConstant) data.expressionE;
				try {
					angleSpinner.setValue(Integer.parseInt(expression.getValue()));
				} catch (NumberFormatException e) {
					// not a number, e.g. an empty value
					angleSpinner.setValue(0);
				}
				break;
		}
		// Shows the composite for the loaded type and sets valueType again.
		showValueType(valueType);

		// the effect
		if (data.effect != null) {
			// A null effect leaves the current effect options as they are.
			this.extraOptions.setEffect(data.effect);
		}

		// Actualize layout
		this.layout(true, true);
	}

	/**
	 * Update UI controls for the last given look.
	 * @param look - the GraphicalLook.
	 */
	private void updateForLook(GraphicalLook look) {
		// Uses the same angle rule as applyDefaultExpression: 0 unless the look has a rotation
		// style and is not a TabbedBox.
		int value = 0;
		// the model may be null when initializing an event
		if (look != null && !(look instanceof TabbedBox) && look.getLookNFeel().getRotationStyle() != null) {
			value = (int) Math.round(look.getLookNFeel().getRotationStyle().getAngle());
		}

		// show options
		angleSpinner.setValue(value);
		// Enables the whole row and the label from isRotatable. getExpression later reads the
		// label's state, so both must follow the same look.
		angleRow.setEnabled(isRotatable((AbstractModel) look));
		angleLabel.setEnabled(isRotatable((AbstractModel) look));
	}

	// accessors for the listeners of this package

	static FontStyleComposite getAngleCombo(RotateParametersStepComposite composite) {
		// These static package-level accessors give this package's listener classes access to
		// private widgets and methods; each one just forwards to the given composite.
		return composite.angleCombo;
	}

	static RotateActionValueType resolveType(RotateParametersStepComposite composite, String label) {
		return composite.typeFromLabel(label);
	}

	static void selectValueType(RotateParametersStepComposite composite, RotateActionValueType type) {
		composite.showValueType(type);
	}

	static int editExpression(RotateParametersStepComposite composite) {
		// Returns the builder dialog's result, 0 when confirmed, after which expressionItem holds
		// the new expression.
		return composite.openExpressionDialog();
	}

	static void clearContent(RotateParametersStepComposite composite) {
		composite.clearExpressionContent();
	}

	static PComposite getExpressionContent(RotateParametersStepComposite composite) {
		return composite.expressionContent;
	}

	static AbstractExpressionItem getExpressionItem(RotateParametersStepComposite composite) {
		return composite.expressionItem;
	}

	static StyledText getExpressionText(RotateParametersStepComposite composite) {
		return composite.expressionText;
	}

	static PComposite getExpressionPanel(RotateParametersStepComposite composite) {
		return composite.expressionPanel;
	}

	static PComposite getContentComposite(RotateParametersStepComposite composite) {
		return composite.contentComposite;
	}

	static void setExpressionItem(RotateParametersStepComposite composite, AbstractExpressionItem item) {
		// Passing null clears the expression, as the Clear item does.
		composite.expressionItem = item;
	}
}
