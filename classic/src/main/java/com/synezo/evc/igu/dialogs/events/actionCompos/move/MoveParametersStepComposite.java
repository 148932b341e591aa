/*
 * Builds and drives the options step of a move action: a left row and a top row, each with a combo
 * that picks how that coordinate is given, plus the input the chosen kind needs (nothing, a pixel
 * spinner, or a rendered expression with an edit/remove menu). onLoad copies an EventActionData
 * into the widgets, onSave copies them back with the top value in expressionA and the left value
 * in expressionB, and validateEvent rejects a calculated row that has no expression. The event
 * type decides which combo entries exist through the dragging and dragEnded flags, and onLoad
 * rebuilds the combos when that type changes. The selected value types, the two expressions and
 * the current look are state shared by these methods and by the listener objects that get this
 * composite passed in.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pcombo.ListItem;
import com.synezo.pcontrols.pdropitem.ThemedDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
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

/**
 * Both rows share one parent-constraint checkbox and one effect panel below them; the step always
 * reports itself as advanceable and complete, so the only blocking check is validateEvent.
 */
public class MoveParametersStepComposite extends AbstractActionComposite {
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.actionCompos.move.n";

	//selection flags
	private PButton parentConstraintButton;
	/**
	 * True only for ON_DRAG; it lets the combos offer CURSOR_CURRENT and keeps the
	 * parent-constraint panel hidden.
	 */
	private boolean dragging;
	/**
	 * True for ON_DRAG and ON_DRAG_END; it lets the combos offer CURSOR_START.
	 */
	private boolean dragEnded;

	//top
	private PComposite topRow;
	private PLabel topLabel;
	private FontStyleComposite topCombo;
	private NumericText topSpinner;
	private StyledText topAddExpressionText;
	private PComposite topExpressionContainer;
	private ScrollableComposite2 topScroll;
	private PComposite topScrollContent;
	//invisibility plumbing for each top & left value type
	private HashMap<MoveActionValueType, Composite> topComposites = new HashMap<MoveActionValueType, Composite>();
	/**
	 * Each map sends a value type to the composite shown for it. One composite can sit under
	 * several keys: NO_MOVE, CURSOR_CURRENT and CURSOR_START all share the empty placeholder, and
	 * FIXED and OFFSET share the spinner.
	 */
	private HashMap<MoveActionValueType, Composite> leftComposites = new HashMap<MoveActionValueType, Composite>();
	//menu item for top left
	private MenuItem topEditItem;
	/**
	 * The edit items are created only when expressions are enabled and stay null otherwise, so any
	 * use of them must be guarded by expressionsEnabled.
	 */
	private MenuItem leftEditItem;
	private MenuItem topRemoveItem;
	private MenuItem leftRemoveItem;

	//left
	private PComposite leftRow;
	private PLabel leftLabel;
	private FontStyleComposite leftCombo;
	private NumericText leftSpinner;
	private StyledText leftAddExpressionText;
	private PComposite leftExpressionContainer;
	private ScrollableComposite2 leftScroll;
	private PComposite leftScrollContent;

	//expressions
	private AbstractExpressionItem topExpression;
	/**
	 * Expression for the CALCULATED kind, also returned for CURSOR_CURRENT; null until onLoad,
	 * editExpression or a setter supplies one.
	 */
	private AbstractExpressionItem leftExpression;

	//selections
	MoveActionValueType topValueType = MoveActionValueType.FIXED;
	/**
	 * Kept in step with the combos by setTopValueType, setLeftValueType and onLoad; showTopValue
	 * and showLeftValue also write them.
	 */
	MoveActionValueType leftValueType = MoveActionValueType.FIXED;

	//flags
	private boolean expressionsEnabled;

	//ui
	private EffectComposite parentConstraintPanel;

	//last values
	private int topSpinnerValue;
	private int leftSpinnerValue;
	/**
	 * Event type seen at the last onLoad; it starts as null, so the first load with a non-null
	 * type always rebuilds the combos.
	 */
	private EventType currentEventType = null;

	private PComposite leftAddExpressionComposite;
	private PComposite contentComposite;
	private PComposite topAddExpressionComposite;

	/**
	 * The loaded model when it is a GraphicalLook, otherwise null; it drives enabling and the
	 * default-position reset.
	 */
	private GraphicalLook currentLook;

	// Set when saved without a look, so the next load resets the position defaults.
	private boolean initPending;

	/**
	 * The whole widget tree is built here, so every field below is set once construction returns.
	 */
	public MoveParametersStepComposite(final PComposite parent, final int style, final int flags) {
		super(parent, style, flags, ThemeVariant.ULTRALIGHT);


		buildLayout();
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.MOVE_OPTIONS;
	}

	@Override
	public boolean canAdvance(final Object data) {
		// Nothing here blocks moving on; missing expressions are reported by validateEvent
		// instead.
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
	 * The order of steps matters: expressionsEnabled must be known before the rows are built, the
	 * effect panel must exist before setValueTypes touches it, and listeners come last so the
	 * initial selections are made before any listener is attached.
	 */
	private void buildLayout() {

		setLayout(new GridLayout());
		((GridLayout)this.getLayout()).marginHeight = 10;
		((GridLayout)this.getLayout()).marginLeft = 11;
		((GridLayout)this.getLayout()).marginRight = 8;
		((GridLayout)this.getLayout()).verticalSpacing = 8;
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Read before buildRows because both expression composites check it to enable the link and
		// to create the edit menu item.
		expressionsEnabled = Application.edition.hasFeature("4");

		contentComposite = new PComposite(this);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		contentComposite.setLayout(new GridLayout(1, false));
		((GridLayout)contentComposite.getLayout()).marginWidth = 0;
		((GridLayout)contentComposite.getLayout()).marginHeight = 0;

		// Rows are added before the checkbox and the effect container, so they sit above them in
		// the single-column layout.
		buildRows(contentComposite);

		parentConstraintButton = new PButton(this, SWT.CHECK);
		parentConstraintButton.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.parentConstraintButton");
		parentConstraintButton.setText(Messages2.getMessage("MoveElementComposite.11"));
		parentConstraintButton.setSelection(false);
		parentConstraintButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		((GridData)parentConstraintButton.getLayoutData()).horizontalIndent = 47;
		((GridData)parentConstraintButton.getLayoutData()).verticalIndent = -5;

		final PComposite effectContainerComposite = new PComposite(this);
		// This field is needed by setParentConstraintVisible, which setValueTypes reaches a few
		// lines later.
		createParentConstraintPanel(effectContainerComposite);
		effectContainerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		effectContainerComposite.setLayout(new GridLayout());
		((GridLayout)effectContainerComposite.getLayout()).marginWidth = 0;
		((GridLayout)effectContainerComposite.getLayout()).marginHeight = 0;

		// Starts both rows on FIXED, which shows the spinners and makes the parent-constraint
		// panel visible.
		setValueTypes(MoveActionValueType.FIXED);

		// Attached after the initial state is set, so building the layout runs no listener code.
		addListeners();
	}

	private void createParentConstraintPanel(final PComposite parent) {
		parentConstraintPanel = new EffectComposite(parent, 0, false);
	}


	private void buildRows(final PComposite parent) {
		PComposite mainContainer = new PComposite(parent, 0);
		mainContainer.setLayout(new GridLayout(1, false));
		((GridLayout)mainContainer.getLayout()).marginWidth = 0;
		((GridLayout)mainContainer.getLayout()).marginHeight = 0;
		((GridLayout)mainContainer.getLayout()).verticalSpacing = 0;
		mainContainer.setLayoutData(new GridData(SWT.FILL, GridData.END, true, true));

		// The left row is built first, so on screen it sits above the top row.
		buildLeftRow(mainContainer);
		buildTopRow(mainContainer);
	}

	/**
	 * The row has three columns: label, combo and one value composite. All three value composites
	 * are children here, and showTopValue excludes the two that are not needed.
	 */
	private void buildTopRow(final PComposite parent) {
		topRow = new PComposite(parent, 0);
		topRow.setLayout(new GridLayout(3, false));
		((GridLayout)topRow.getLayout()).marginWidth = 0;
		((GridLayout)topRow.getLayout()).marginHeight = 0;
		topRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)topRow.getLayoutData()).heightHint = 40;

		topLabel = new PLabel(topRow);
		topLabel.setText(Messages2.getMessage("MoveElementComposite.top"));
		topLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		((GridData)topLabel.getLayoutData()).widthHint = 40;

		topCombo = new FontStyleComposite(topRow, SWT.READ_ONLY);
		topCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.topCombo");
		// At build time dragging and dragEnded are both false, so CURSOR_CURRENT and CURSOR_START
		// are left out until onEventTypeChanged rebuilds the items.
		topCombo.setItems(getValueLabels(MoveActionValueType.values()));
		topCombo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
		((GridData)topCombo.getLayoutData()).widthHint = 145;
		((GridData)topCombo.getLayoutData()).heightHint = 27;
		topCombo.setOuterMargin(5);
		topCombo.setInnerMargin(8);


		PComposite noPositionGroup = createExpressionPlaceholder(topRow);
		PComposite fixedPositionGroup = createTopSpinnerComposite();
		PComposite calculatedPositionGroup = createTopExpressionComposite();

		// Every value type gets an entry so showTopValue never looks up a missing key; a type
		// absent from this map would give null there and fail.
		topComposites.put(MoveActionValueType.NO_MOVE, noPositionGroup);
		topComposites.put(MoveActionValueType.CURSOR_CURRENT, noPositionGroup);
		topComposites.put(MoveActionValueType.CURSOR_START, noPositionGroup);
		topComposites.put(MoveActionValueType.OFFSET, fixedPositionGroup);
		topComposites.put(MoveActionValueType.FIXED, fixedPositionGroup);
		topComposites.put(MoveActionValueType.CALCULATED, calculatedPositionGroup);

		// Selection is by label text, because the combo holds localized strings and not enum
		// values.
		topCombo.selectIndex(indexOfValue(topCombo, MoveActionValueType.FIXED));
		// The dropdown is sized to the item count, which changes when onEventTypeChanged filters
		// the entries.
		topCombo.setVisibleRowCount(topCombo.getItemCount());
	}

	/**
	 * Mirrors buildTopRow for the horizontal coordinate, with its own combo, spinner and
	 * expression composite.
	 */
	private void buildLeftRow(final PComposite parent) {
		leftRow = new PComposite(parent, 0);
		leftRow.setLayout(new GridLayout(3, false));
		((GridLayout)leftRow.getLayout()).marginWidth = 0;
		((GridLayout)leftRow.getLayout()).marginHeight = 0;
		leftRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)leftRow.getLayoutData()).heightHint = 40;

		leftLabel = new PLabel(leftRow);
		leftLabel.setText(Messages2.getMessage("MoveElementComposite.left"));
		leftLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		((GridData)leftLabel.getLayoutData()).widthHint = 40;

		leftCombo = new FontStyleComposite(leftRow, SWT.READ_ONLY);
		leftCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.leftCombo");
		leftCombo.setItems(getValueLabels(MoveActionValueType.values()));
		leftCombo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
		((GridData)leftCombo.getLayoutData()).widthHint = 145;
		((GridData)leftCombo.getLayoutData()).heightHint = 27;
		leftCombo.setOuterMargin(5);
		leftCombo.setInnerMargin(8);


		PComposite noSizeGroup = createExpressionPlaceholder(leftRow);
		PComposite fixedSizeGroup = createLeftSpinnerComposite();
		PComposite calculatedSizeGroup = createLeftExpressionComposite();

		leftComposites.put(MoveActionValueType.NO_MOVE, noSizeGroup);
		leftComposites.put(MoveActionValueType.CURSOR_CURRENT, noSizeGroup);
		leftComposites.put(MoveActionValueType.CURSOR_START, noSizeGroup);
		leftComposites.put(MoveActionValueType.FIXED, fixedSizeGroup);
		leftComposites.put(MoveActionValueType.OFFSET, fixedSizeGroup);
		leftComposites.put(MoveActionValueType.CALCULATED, calculatedSizeGroup);

		leftCombo.selectIndex(indexOfValue(leftCombo, MoveActionValueType.FIXED));
		leftCombo.setVisibleRowCount(leftCombo.getItemCount());
	}


	/**
	 * Builds the localized labels in enum order, with keys such as "MoveElementComposite.fixed"
	 * for FIXED. CURSOR_CURRENT is kept only while dragging, and CURSOR_START only while dragging
	 * or after drag end. So ON_DRAG keeps both, ON_DRAG_END keeps only CURSOR_START, and any other
	 * event type drops both.
	 */
	@SuppressWarnings("unchecked")
	private <E extends Enum> List<String> getValueLabels(final MoveActionValueType[] values) {
		final List<String> list = new ArrayList<String>();
		for (final MoveActionValueType v : values) {
			if (dragging || !(v.equals(MoveActionValueType.CURSOR_CURRENT))) {
				if (dragging || dragEnded || !(v.equals(MoveActionValueType.CURSOR_START))) {
					list.add(Messages2.getMessage("MoveElementComposite."+v.name().toLowerCase()));
				}
			}
		}
		return list;
	}

	/**
	 * Matches the localized label against each item's text and returns 0 when nothing matches. For
	 * example, asking for CURSOR_CURRENT outside a drag selects the first entry, and the labels
	 * must be distinct for the match to be exact.
	 */
	private int indexOfValue(final FontStyleComposite combo, final MoveActionValueType type) {
		for (int i=0 ; i<combo.getItems().size() ; i++) {
			if (((ListItem)combo.getItems().get(i)).getText().equals(Messages2.getMessage("MoveElementComposite."+type.name().toLowerCase()))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Empty 20-pixel-high filler shown for the kinds that take no input, so the row keeps its
	 * height.
	 */
	private PComposite createExpressionPlaceholder(final PComposite parent) {
		PComposite group = new PComposite(parent, 0);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)group.getLayoutData()).heightHint = 20;
		return group;
	}

	/**
	 * Pixel spinner limited to -9999..9999. It starts at 0 and disabled, and updateEnabled enables
	 * it once a look that can have a position is loaded.
	 */
	private PComposite createTopSpinnerComposite() {
		final PComposite composite = new PComposite(topRow, 0);
		composite.setLayout(new GridLayout(1, false));
		((GridLayout)composite.getLayout()).marginWidth = 5;
		((GridLayout)composite.getLayout()).marginHeight = 0;
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		topSpinner = new NumericText(composite, 0, "px");
		topSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.topSpinner");
		topSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		topSpinner.setMax(9999);
		topSpinner.setMin(-9999);
		((GridData)topSpinner.getLayoutData()).widthHint = 76;
		((GridData)topSpinner.getLayoutData()).heightHint = 27;
		topSpinner.setMax(9999);
		topSpinner.setValue(0);
		topSpinner.setEnabled(false);
		topSpinner.setContentWidthMargin(5);

		return composite;
	}

	private PComposite createLeftSpinnerComposite() {
		final PComposite composite = new PComposite(leftRow, 0);
		composite.setLayout(new GridLayout(1, false));
		((GridLayout)composite.getLayout()).marginWidth = 5;
		((GridLayout)composite.getLayout()).marginHeight = 0;
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		leftSpinner = new NumericText(composite, 0, "px");
		leftSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.leftSpinner");
		leftSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		leftSpinner.setMax(9999);
		leftSpinner.setMin(-9999);
		((GridData)leftSpinner.getLayoutData()).widthHint = 76;
		((GridData)leftSpinner.getLayoutData()).heightHint = 27;
		leftSpinner.setMax(9999);
		leftSpinner.setValue(0);
		leftSpinner.setEnabled(false);
		leftSpinner.setContentWidthMargin(5);

		return composite;
	}

	/**
	 * Stacks the add-expression link and the expression container. The CALCULATED branches show
	 * exactly one of them: the link when there is no expression, the container when there is one.
	 */
	private PComposite createTopExpressionComposite() {
		topAddExpressionComposite = new PComposite(topRow, SWT.NONE);

		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 6;
		layout.marginTop = 3;
		topAddExpressionComposite.setLayout(layout);

		topAddExpressionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		topAddExpressionComposite.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.topAddExpression");

		topAddExpressionText = new StyledText(topAddExpressionComposite, SWT.NONE);
		topAddExpressionText.setLayoutData(new GridData());
		((GridData) topAddExpressionText.getLayoutData()).verticalIndent = 9;
		topAddExpressionText.setFont(ThemeResources.openSansRegular8Alt);
		topAddExpressionText.setText(Messages2.getMessage("EventsDialog.addExpression"));
		topAddExpressionText.setBackground(ThemeResources.backgroundColor);

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		styleRange.length = topAddExpressionText.getText().length();
		styleRange.underline = true;
		styleRange.underlineStyle = SWT.UNDERLINE_LINK;
		styleRange.foreground = ThemeResources.colorHex21C0C0;
		topAddExpressionText.setStyleRange(styleRange);

		//this is just a fix so it behaves like a label
		topAddExpressionText.setCaret(null);
		topAddExpressionText.setEditable(false);
		topAddExpressionText.setCapture(false);
		// The link stays disabled unless expressions are enabled, which is done further down;
		// while it is disabled its mouse listener gets no clicks.
		topAddExpressionText.setEnabled(false);


		// we add the edit composite
		topExpressionContainer = new PComposite(topAddExpressionComposite);

		topExpressionContainer.setLayout(new GridLayout(2, false));
		((GridLayout)topExpressionContainer.getLayout()).marginWidth = 0;
		((GridLayout)topExpressionContainer.getLayout()).marginHeight = 0;
		((GridLayout)topExpressionContainer.getLayout()).horizontalSpacing = 0;

		topExpressionContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData)topExpressionContainer.getLayoutData()).exclude = true;
		// The container starts excluded and hidden; it is only revealed once an expression exists
		// and its tokens have been rendered.
		topExpressionContainer.setVisible(false);

		topScroll = new ScrollableComposite2(topExpressionContainer);
		topScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)topScroll.getLayoutData()).heightHint = 37;

		topScroll.getHorizontalScrollBar().setThumbThickness(5);
		topScroll.getHorizontalScrollBar().setBarMargin(7);
		topScroll.getHorizontalScrollBar().setBackground(ThemeResources.backgroundColor);

		// Expression token labels are created in this inner composite, and its column count is
		// later set to the label count so the tokens run in one scrollable row.
		topScrollContent = new PComposite(topScroll.getContents(), SWT.NONE);
		topScrollContent.setLayout(new GridLayout());
		((GridLayout)topScrollContent.getLayout()).marginHeight = 0;
		((GridLayout)topScrollContent.getLayout()).marginWidth = 0;
		((GridLayout)topScrollContent.getLayout()).marginTop = 7;
		((GridLayout)topScrollContent.getLayout()).horizontalSpacing = 4;

		topScroll.setContent(topScrollContent);

		// Menu button beside the expression: edit appears only with expressions enabled, and
		// remove is always created.
		ThemedDropButton dropButton = new ThemedDropButton(topExpressionContainer, SWT.NONE);
		dropButton.setBackground(ThemeResources.backgroundColor);
		dropButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)dropButton.getLayoutData()).widthHint = 28;
		((GridData)dropButton.getLayoutData()).heightHint = 34;

		if (expressionsEnabled) {
			topAddExpressionText.setEnabled(true);
			topEditItem = dropButton.createMenuItem();
			topEditItem.setText(Messages2.getMessage("ExpressionComposite.2"));
		}

		topRemoveItem = dropButton.createMenuItem();
		topRemoveItem.setText(Messages2.getMessage("ExpressionComposite.3"));

		return topAddExpressionComposite;
	}

	/**
	 * Same structure as the top expression composite, filling leftAddExpressionComposite,
	 * leftExpressionContainer and leftScrollContent for the left row.
	 */
	private PComposite createLeftExpressionComposite() {
		leftAddExpressionComposite = new PComposite(leftRow, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 6;
		layout.marginTop = 3;
		leftAddExpressionComposite.setLayout(layout);

		leftAddExpressionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		leftAddExpressionComposite.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite.leftAddExpression");

		leftAddExpressionText = new StyledText(leftAddExpressionComposite, SWT.NONE);
		leftAddExpressionText.setLayoutData(new GridData());
		((GridData) leftAddExpressionText.getLayoutData()).verticalIndent = 9;
		leftAddExpressionText.setFont(ThemeResources.openSansRegular8Alt);
		leftAddExpressionText.setText(Messages2.getMessage("EventsDialog.addExpression"));

		StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		styleRange.length = leftAddExpressionText.getText().length();
		styleRange.underline = true;
		styleRange.underlineStyle = SWT.UNDERLINE_LINK;
		styleRange.foreground = ThemeResources.colorHex21C0C0;
		leftAddExpressionText.setStyleRange(styleRange);

		//this is just a fix so it behaves like a label
		leftAddExpressionText.setCaret(null);
		leftAddExpressionText.setEditable(false);
		leftAddExpressionText.setCapture(false);
		leftAddExpressionText.setEnabled(false);


		// we add the edit composite
		leftExpressionContainer = new PComposite(leftAddExpressionComposite);

		leftExpressionContainer.setLayout(new GridLayout(2, false));
		((GridLayout)leftExpressionContainer.getLayout()).marginWidth = 0;
		((GridLayout)leftExpressionContainer.getLayout()).marginHeight = 0;
		((GridLayout)leftExpressionContainer.getLayout()).horizontalSpacing = 0;

		leftExpressionContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData)leftExpressionContainer.getLayoutData()).exclude = true;

		leftExpressionContainer.setVisible(false);

		leftScroll = new ScrollableComposite2(leftExpressionContainer);
		leftScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)leftScroll.getLayoutData()).heightHint = 37;

		leftScroll.getHorizontalScrollBar().setThumbThickness(5);
		leftScroll.getHorizontalScrollBar().setBarMargin(7);
		leftScroll.getHorizontalScrollBar().setBackground(ThemeResources.backgroundColor);

		leftScrollContent = new PComposite(leftScroll.getContents(), SWT.NONE);
		leftScrollContent.setLayout(new GridLayout());
		((GridLayout)leftScrollContent.getLayout()).marginHeight = 0;
		((GridLayout)leftScrollContent.getLayout()).marginWidth = 0;
		((GridLayout)leftScrollContent.getLayout()).marginTop = 7;

		leftScroll.setContent(leftScrollContent);

		ThemedDropButton dropButton = new ThemedDropButton(leftExpressionContainer, SWT.NONE);
		dropButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)dropButton.getLayoutData()).widthHint = 28;
		((GridData)dropButton.getLayoutData()).heightHint = 34;
		dropButton.setBackground(ThemeResources.backgroundColor);

		if (expressionsEnabled) {
			leftAddExpressionText.setEnabled(true);
			leftEditItem = dropButton.createMenuItem();
			leftEditItem.setText(Messages2.getMessage("ExpressionComposite.2"));
		}

		leftRemoveItem = dropButton.createMenuItem();
		leftRemoveItem.setText(Messages2.getMessage("ExpressionComposite.3"));

		return leftAddExpressionComposite;
	}



	//------------------------//
	//--- listeners -------//
	//------------------------//
	private void addListeners() {
		//set top
		topCombo.addModifyListener(new MoveValueModifyListener(this));

		//set left
		leftCombo.addModifyListener(new MoveTextModifyListener(this));

		//spinner modifications
		topSpinner.addFocusListener(new MovePositionFocusListener(this));
		// Each row gets a combo modify listener, a spinner focus listener, a link mouse listener
		// and a remove-item listener, all given this composite so they can reach its package-level
		// accessors.
		leftSpinner.addFocusListener(new MoveSizeFocusListener(this));

		//link listeners
		topAddExpressionText.addMouseListener(new CalculatedModeMouseListener(this));
		leftAddExpressionText.addMouseListener(new FixedModeMouseListener(this));

		//remove listeners
		topRemoveItem.addSelectionListener(new ClearPositionSelectionListener(this));
		leftRemoveItem.addSelectionListener(new ClearSizeSelectionListener(this));

		// Guard needed because the edit items are null when expressions are disabled; the
		// double-click listeners on the token areas are tied to the same feature.
		if (expressionsEnabled) {
			//edit listeners
			topEditItem.addSelectionListener(new MoveRefreshSelectionListener(this));
			leftEditItem.addSelectionListener(new MoveColumnsSelectionListener(this));
			topScrollContent.addMouseListener(new MoveColumnsDoubleClickListener(this));
			leftScrollContent.addMouseListener(new MoveFixedDoubleClickListener(this));
		}

	}

	//---------------------------------//
	//--- private methods -------//
	//---------------------------------//
	private void showTopValue(final MoveActionValueType type) {
		// Hides and excludes every mapped composite first, then reveals the one for the type.
		// Because shared composites appear under several keys, the reveal must come after the loop
		// or a later key could hide it again.
		for (MoveActionValueType key : topComposites.keySet()) {
			Composite comp = topComposites.get(key);
			comp.setVisible(false);
			((GridData)comp.getLayoutData()).exclude = true;
		}
		Composite comp = topComposites.get(type);
		comp.setVisible(true);
		((GridData)comp.getLayoutData()).exclude = false;

		topValueType = type;
		// Lays out the whole content with all descendants, so excluded composites give up their
		// space.
		contentComposite.layout(true, true);
	}

	/**
	 * Same show and hide steps as showTopValue, applied to the left row's composites.
	 */
	private void showLeftValue(final MoveActionValueType type) {
		for (MoveActionValueType key : leftComposites.keySet()) {
			Composite comp = leftComposites.get(key);
			comp.setVisible(false);
			((GridData)comp.getLayoutData()).exclude = true;
		}
		Composite comp = leftComposites.get(type);
		comp.setVisible(true);
		((GridData)comp.getLayoutData()).exclude = false;

		leftValueType = type;
		contentComposite.layout(true, true);
	}

	/**
	 * Inverse of the label lookup; any string that matches no label, including empty combo text,
	 * gives FIXED.
	 */
	MoveActionValueType parseValueType(final String s) {
		for (MoveActionValueType type : MoveActionValueType.values()) {
			if (s.equals(Messages2.getMessage("MoveElementComposite."+type.name().toLowerCase()))) {
				return type;
			}
		}
		return MoveActionValueType.FIXED;
	}


	/**
	 * Package accessors used by the listener classes to reach the widgets and expressions.
	 */
	NumericText getTopText() {
		return topSpinner;
	}

	NumericText getLeftText() {
		return leftSpinner;
	}

	/**
	 * Shows the typed top value again as the spinner's number: clamped to its range, with its
	 * suffix; text that is no number reads as the spinner's default.
	 */
	void parseTopValue(final String s) {
		topSpinner.setText(s);
		topSpinner.setValue(topSpinner.getValue());
	}

	/**
	 * Disposes only the rendered token labels; topExpression itself is left as it is.
	 */
	void clearTopExpression() {
		for (Control c : topScrollContent.getChildren()) {
			c.dispose();
		}
	}

	void clearLeftExpression() {
		for (Control c : leftScrollContent.getChildren()) {
			c.dispose();
		}
	}

	/**
	 * The dialog edits a clone, or an EmptyValue when there is none, so cancelling leaves the
	 * stored expression unchanged. Only a result of 0 stores the dialog's expression, and the
	 * result is returned for the caller. Token labels are not redrawn here.
	 */
	int editExpression(final boolean top) {
		AbstractExpressionItem expression = top ? topExpression : leftExpression;
		if (expression==null) {
			expression = new EmptyValue(null);
		} else {
			expression = expression.getClone();
		}

		ExpressionBuilderDialog eb = new ExpressionBuilderDialog(getShell(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), expression, false, true);
		int res = eb.openDialog();
		if (res==0) {
			expression = eb.getExpression();
			if (top) {
				topExpression = expression;
			} else {
				leftExpression = expression;
			}
		}

		return res;
	}


	/**
	 * Toggles exclusion as well as visibility so a hidden panel takes no space, then lays out its
	 * parent.
	 */
	protected void setParentConstraintVisible(final boolean b) {
		parentConstraintPanel.setVisible(b);
		((GridData)parentConstraintPanel.getLayoutData()).exclude = !b;
		parentConstraintPanel.getParent().layout(true);
	}

	/**
	 * Puts both rows on CURSOR_CURRENT, which also hides the parent-constraint panel.
	 */
	public void selectCursorCurrent() {
		setValueTypes(MoveActionValueType.CURSOR_CURRENT);
	}

	/**
	 * Returns false for null and for models that are not looks, which is how a missing look
	 * disables the position controls.
	 */
	private boolean canHavePosition(final AbstractModel m) {
		if (m instanceof GraphicalLook) {
			return ((GraphicalLook)m).getLookNFeel().getPositioningStyle().getCanHavePosition();
		}
		return false;
	}

	private void setParentConstraintSelected(final boolean selected) {
		parentConstraintButton.setSelection(selected);
	}

	private boolean isParentConstraintSelected() {
		return parentConstraintButton.getSelection();
	}

	/**
	 * Top is set before left; both setters update the parent-constraint panel, so the left row's
	 * decision is the one that stays.
	 */
	private void setValueTypes(final MoveActionValueType type) {
		setTopValueType(type);
		setLeftValueType(type);
	}

	/**
	 * Selects the type in the combo and shows its composite. CALCULATED with an expression
	 * re-renders the tokens and swaps the link for the container; without one, the link and
	 * container keep their current state. CURSOR_CURRENT hides the parent-constraint panel, and
	 * types with no case, such as CURSOR_START, keep it shown.
	 */
	void setTopValueType(final MoveActionValueType v) {
		topValueType = v;

		topCombo.selectIndex(indexOfValue(topCombo, topValueType));

		boolean show = true;
		switch (topValueType) {
		case NO_MOVE:
		case OFFSET:
		case FIXED:
			break;
		case CALCULATED:
			if (topExpression != null) {
				clearTopExpression();
				((GridLayout)topScrollContent.getLayout()).numColumns = ExpressionLabels.createLabels(topScrollContent, topExpression.toExpressionTokens());
				((GridData)topAddExpressionText.getLayoutData()).exclude = true;
				topAddExpressionText.setVisible(false);
				((GridData)topExpressionContainer.getLayoutData()).exclude = false;
				topExpressionContainer.setVisible(true);
			}
			break;
		case CURSOR_CURRENT:
			show = false;
		}


		showTopValue(topValueType);

		// For example FIXED with dragging false shows the panel, while any type during ON_DRAG
		// hides it.
		boolean sel = show && !dragging;
		setParentConstraintVisible(sel);
	}

	/**
	 * Same flow as setTopValueType. Types without a case, NO_MOVE among them, keep show true just
	 * as the top row's listed cases do.
	 */
	void setLeftValueType(final MoveActionValueType v) {
		leftValueType = v;

		leftCombo.selectIndex(indexOfValue(leftCombo, leftValueType));

		boolean show = true;
		switch (leftValueType) {
		case FIXED:
		case OFFSET:
			break;
		case CALCULATED:
			if (leftExpression != null) {
				clearLeftExpression();
				((GridLayout)leftScrollContent.getLayout()).numColumns = ExpressionLabels.createLabels(leftScrollContent, leftExpression.toExpressionTokens());
				((GridData)leftAddExpressionText.getLayoutData()).exclude = true;
				leftAddExpressionText.setVisible(false);
				((GridData)leftExpressionContainer.getLayoutData()).exclude = false;
				leftExpressionContainer.setVisible(true);
			}
			break;
		case CURSOR_CURRENT:
			show = false;
		}

		showLeftValue(leftValueType);

		// Because this setter runs after the top one in setValueTypes and onEventTypeChanged, its
		// call decides the final panel visibility.
		boolean sel2 = show && !dragging;
		setParentConstraintVisible(sel2);
	}


	/**
	 * A disabled label yields empty text. FIXED and OFFSET give the spinner value as text, for
	 * example 120 becomes "120". CALCULATED and CURSOR_CURRENT give the stored expression, which
	 * may be null, and NO_MOVE or CURSOR_START give empty text.
	 */
	public AbstractExpressionItem getTopExpression() {
		if (!topLabel.isEnabled()) {
			return new ExpressionConstantText(null, "");
		}
		if (topValueType == MoveActionValueType.FIXED || topValueType == MoveActionValueType.OFFSET) {
			return new ExpressionConstantText(null, String.valueOf(topSpinner.getValue()));
		} else if (topValueType == MoveActionValueType.CALCULATED || topValueType == MoveActionValueType.CURSOR_CURRENT) {
			return topExpression;
		}
		return new ExpressionConstantText(null, "");
	}

	/**
	 * Same choice as getTopExpression, using the left label, spinner and expression.
	 */
	public AbstractExpressionItem getLeftExpression() {
		if (!leftLabel.isEnabled()) {
			return new ExpressionConstantText(null, "");
		}
		if (leftValueType == MoveActionValueType.FIXED  || leftValueType == MoveActionValueType.OFFSET) {
			return new ExpressionConstantText(null, String.valueOf(leftSpinner.getValue()));
		} else if (leftValueType == MoveActionValueType.CALCULATED || leftValueType == MoveActionValueType.CURSOR_CURRENT) {
			return leftExpression;
		}
		return new ExpressionConstantText(null, "");
	}

	//----------------------//
	//--- configuration methods -------//
	//----------------------//
	@Override
	public Pair<Boolean, String> validateEvent(final EventActionData data) {
		// Reads the combo labels rather than the type fields and maps them back with
		// parseValueType; a row left on CALCULATED without an expression fails with the expression
		// error message.
		if (
				(parseValueType(topCombo.getText2()) == MoveActionValueType.CALCULATED && topExpression == null) ||
				(parseValueType(leftCombo.getText2()) == MoveActionValueType.CALCULATED && leftExpression == null)
				) {
			String errorMsg = Messages2.getMessage("EventsDialog.errorExpression");
			return new Pair<Boolean, String>(false, errorMsg);
		}

		return new Pair<Boolean, String>(true, "");
	}



	@Override
	protected void onLoadFlagged(EventActionData data, boolean flag) {
		// A flagged load starts clean: parent constraint off and both rows on FIXED.
		data.setSecondFlag(false);
		data.setMoveValue(MoveActionValueType.FIXED);
		data.setSecondMoveValue(MoveActionValueType.FIXED);
	}


	/**
	 * Writes the look's position as text defaults: y goes to expressionA (top) and x to
	 * expressionB (left). Only rows on FIXED are written. A look at (30, 50) gives "50" and "30";
	 * a model that is not a look gives "0" and "0".
	 */
	private void initDefaults(EventActionData data) {
		EVCPoint pos = new EVCPoint(0, 0);

		if (data.model instanceof GraphicalLook) {
			pos = new EVCPoint(((GraphicalLook)data.model).getPosition());
		}

		if (data.moveValue.equals(MoveActionValueType.FIXED)) {
			data.expressionA = new ExpressionConstantText(null, Integer.toString(pos.y));
		}
		if (data.secondMoveValue.equals(MoveActionValueType.FIXED)) {
			data.expressionB = new ExpressionConstantText(null, Integer.toString(pos.x));
		}
	}

	/**
	 * Puts the current look's y into the top spinner, or 0 without a look.
	 */
	private void syncTopSpinner() {
		EVCPoint pos = new EVCPoint(0, 0);
		if (currentLook != null) {
			pos = new EVCPoint(currentLook.getPosition());
		}
		topSpinner.setValue(pos.y);
	}

	/**
	 * Puts the current look's x into the left spinner, or 0 without a look.
	 */
	private void syncLeftSpinner() {
		EVCPoint pos = new EVCPoint(0, 0);
		if (currentLook != null) {
			pos = new EVCPoint(currentLook.getPosition());
		}
		leftSpinner.setValue(pos.x);
	}

	@Override
	public void onSave(EventActionData data) {
		data.secondFlag = isParentConstraintSelected();
		data.moveValue = topValueType;
		data.secondMoveValue = leftValueType;
		data.expressionA = getTopExpression();
		data.expressionB = getLeftExpression();
		data.effect = parentConstraintPanel.getEffect();

		if (currentLook == null) {
			// no look yet: reset the position defaults on the next load
			initPending = true;
		}
	}

	/**
	 * The reset check compares the previous currentLook with the incoming model before currentLook
	 * is replaced, so loading a different look restores its position defaults. Moving that
	 * assignment above the check would stop this from happening.
	 */
	@Override
	protected void onLoad(EventActionData data) {
		// Reset the fixed expressions to the look's position when needed.
		if (initPending ||
			data.expressionA == null ||
			data.expressionB == null ||
			(currentLook != null && currentLook  != data.model)) {
			initDefaults(data);
			initPending = false;
		}

		// Replaced only after the reset check above, which needs the old value.
		currentLook = data.model instanceof GraphicalLook ? (GraphicalLook) data.model : null;

		// Update enabled controls according to look
		updateEnabled(currentLook);

		// when event type changes, we must redo the combos
		if (currentEventType != data.eventType) {
			// Rebuilding the combos changes their item lists, so it must happen before the indices
			// are selected below; the types it sets are then overwritten from the data.
			onEventTypeChanged(data.eventType);
		}
		currentEventType = data.eventType;

		setParentConstraintSelected(data.secondFlag);

		topValueType = data.moveValue;
		leftValueType = data.secondMoveValue;

		// If a saved type is not offered for this event type, indexOfValue falls back to the first
		// entry.
		topCombo.selectIndex(indexOfValue(topCombo, topValueType));
		leftCombo.selectIndex(indexOfValue(leftCombo, leftValueType));

		// Becomes false when either row is CURSOR_CURRENT, and the panel is hidden then.
		boolean show = true;
		switch (topValueType) {
		case FIXED:
		case OFFSET:
			// Expects an ExpressionConstant here. Text that is not a whole number, such as "abc",
			// leaves the spinner at 0.
			ExpressionConstant top = (ExpressionConstant)data.expressionA;
			try {
				topSpinner.setValue(Integer.parseInt(top.getValue()));
			} catch (NumberFormatException ex) {
				topSpinner.setValue(0);
			} //if it's not a number...
			topSpinnerValue = topSpinner.getValue();
			break;
		case CURSOR_CURRENT:
			show = false;
			break;
		case CALCULATED:
			// A null expression shows the add-expression link with one column; otherwise the
			// tokens are rendered and the container replaces the link.
			topExpression = data.expressionA;
			clearTopExpression();
			boolean hasExpression = false;
			if (topExpression != null) {
				hasExpression = true;
				((GridLayout)topScrollContent.getLayout()).numColumns = ExpressionLabels.createLabels(topScrollContent, topExpression.toExpressionTokens());
			} else {
				((GridLayout)topScrollContent.getLayout()).numColumns = 1;
			}
			((GridData)topAddExpressionText.getLayoutData()).exclude = hasExpression;
			topAddExpressionText.setVisible(!hasExpression);
			((GridData)topExpressionContainer.getLayoutData()).exclude = !hasExpression;
			topExpressionContainer.setVisible(hasExpression);
			break;
		default:
			break;
		}
		switch (leftValueType) {
		case FIXED:
		case OFFSET:
			// Same handling as the top row: the constant's text becomes the spinner value, and 0
			// when it does not parse.
			ExpressionConstant left = (ExpressionConstant)data.expressionB;
			try {
				leftSpinner.setValue(Integer.parseInt(left.getValue()));
			} catch (NumberFormatException ex) {
				leftSpinner.setValue(0);
			} //if it's not a number...
			leftSpinnerValue = leftSpinner.getValue();
			break;
		case CURSOR_CURRENT:
			show = false;
			break;
		case CALCULATED:
			// Same link and container swap as the top row, driven by whether expressionB is null.
			leftExpression = data.expressionB;
			clearLeftExpression();
			boolean hasExpression = false;
			if (leftExpression != null) {
				hasExpression = true;
				((GridLayout)leftScrollContent.getLayout()).numColumns = ExpressionLabels.createLabels(leftScrollContent, leftExpression.toExpressionTokens());
			} else {
				((GridLayout)leftScrollContent.getLayout()).numColumns = 1;
			}
			((GridData)leftAddExpressionText.getLayoutData()).exclude = hasExpression;
			leftAddExpressionText.setVisible(!hasExpression);
			((GridData)leftExpressionContainer.getLayoutData()).exclude = !hasExpression;
			leftExpressionContainer.setVisible(hasExpression);
			break;
		default:
			break;
		}

		// Shows the composite for each loaded type; the CALCULATED branches above have already
		// filled the token areas.
		showTopValue(topValueType);
		showLeftValue(leftValueType);

		// A null effect keeps whatever effect the panel already holds.
		if (data.effect != null) {
			parentConstraintPanel.setEffect(data.effect);
		}

		setParentConstraintVisible(show && !dragging);

		// Final deep layout so the exclusions changed above take effect together.
		layout(true, true);
	}

	/**
	 * With no positionable look, the combos, spinners and checkbox are all disabled; the labels
	 * and links are not changed here.
	 */
	private void updateEnabled(GraphicalLook look) {
		boolean isEnabled = canHavePosition(look);
		topCombo.setEnabled(isEnabled);
		leftCombo.setEnabled(isEnabled);
		topSpinner.setEnabled(isEnabled);
		leftSpinner.setEnabled(isEnabled);
		parentConstraintButton.setEnabled(isEnabled);
	}



	//-----------------------//
	//--- event methods -------//
	//-----------------------//
	public void onEventTypeChanged(final EventType type) {
		// Both flags are cleared first so only the matching type sets them again: ON_DRAG sets
		// both and ON_DRAG_END sets only dragEnded.
		dragging = false;
		dragEnded = false;
		if (type.equals(EventType.ON_DRAG)) {
			dragging = true;
			dragEnded = true;
		}
		if (type.equals(EventType.ON_DRAG_END)) {
			dragEnded = true;
		}

		// The current selections must be read before removeAll, which empties the combos.
		MoveActionValueType topV = parseValueType(topCombo.getText2());
		MoveActionValueType leftV = parseValueType(leftCombo.getText2());

		topCombo.removeAll();
		leftCombo.removeAll();

		topCombo.setItems(getValueLabels(MoveActionValueType.values()));
		leftCombo.setItems(getValueLabels(MoveActionValueType.values()));

		topCombo.setVisibleRowCount(topCombo.getItemCount());
		leftCombo.setVisibleRowCount(leftCombo.getItemCount());

		// A choice that is no longer offered falls back to FIXED. For example, a top row on
		// CURSOR_CURRENT switched to ON_DRAG_END becomes FIXED, while CURSOR_START survives that
		// switch.
		if ((!dragging && topV == MoveActionValueType.CURSOR_CURRENT) ||
				(!dragEnded && topV == MoveActionValueType.CURSOR_START)) {
			//reset to FIXED if the selected type should be disabled
			setTopValueType(MoveActionValueType.FIXED);
		} else {
			setTopValueType(topV);
		}

		if ((!dragging && leftV == MoveActionValueType.CURSOR_CURRENT) ||
				(!dragEnded && leftV == MoveActionValueType.CURSOR_START)) {
			//reset to FIXED if the selected type should be disabled
			setLeftValueType(MoveActionValueType.FIXED);
		} else {
			setLeftValueType(leftV);
		}

		// While dragging, the panel is also excluded from layout, matching the hidden state set by
		// the value-type setters.
		if (dragging) {
			((GridData)parentConstraintPanel.getLayoutData()).exclude = true;
		} else {
			((GridData)parentConstraintPanel.getLayoutData()).exclude = false;
		}

		layout(true, true);
	}

	/**
	 * Stores the expression only; the token labels are redrawn when the type is set again or on
	 * load.
	 */
	public void setTopExpression(AbstractExpressionItem topExpression) {
		this.topExpression = topExpression;
	}

	public void setLeftExpression(AbstractExpressionItem leftExpression) {
		this.leftExpression = leftExpression;
	}

	public FontStyleComposite getLeftCombo() {
		return leftCombo;
	}

	public FontStyleComposite getTopCombo() {
		return topCombo;
	}

	/**
	 * Package accessors for the listener classes; each returns the widget or expression named in
	 * its body.
	 */
	PComposite getRootComposite() {
		return contentComposite;
	}

	PComposite getTopContent() {
		return topScrollContent;
	}

	PComposite getLeftContent() {
		return leftScrollContent;
	}

	AbstractExpressionItem getTopDescription() {
		return topExpression;
	}

	AbstractExpressionItem getLeftDescription() {
		return leftExpression;
	}

	StyledText getTopFixed() {
		return topAddExpressionText;
	}

	StyledText getLeftFixed() {
		return leftAddExpressionText;
	}

	PComposite getTopInput() {
		return topExpressionContainer;
	}

	PComposite getLeftInput() {
		return leftExpressionContainer;
	}

	/**
	 * Returns the same container as getLeftInput.
	 */
	PComposite getLeftCalculated() {
		return leftExpressionContainer;
	}
}
