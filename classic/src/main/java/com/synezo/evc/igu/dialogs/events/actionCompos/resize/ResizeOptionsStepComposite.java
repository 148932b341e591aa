/*
 * Builds the resize step of the event action dialog. For width and for height, a read-only combo
 * picks a resize type, and only the matching panel is shown: an empty panel, a pixel spinner, a
 * percentage spinner, or an expression editor. onLoad fills the controls from EventActionData,
 * first filling fixed sizes from the target element when defaults are needed; onSave writes the
 * two types, their values and the effect back. The fields widthType, heightType, the two
 * expressions, currentLook and defaultsPending carry state between these calls. Whether each axis
 * is enabled depends on the class of the element being resized.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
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

public class ResizeOptionsStepComposite extends AbstractActionComposite {

	private static final String className = "com.synezo.evc.igu.dialogs.events.actionCompos.resize.l";

	/**
	 * Type whose panel is currently shown for width. showWidthOption and onLoad set it, and onSave
	 * copies it into resizeValue.
	 */
	ResizeActionValueType widthType = ResizeActionValueType.FIXED; 
	/**
	 * Type whose panel is currently shown for height. showHeightOption and onLoad set it, and
	 * onSave copies it into secondResizeValue.
	 */
	ResizeActionValueType heightType = ResizeActionValueType.FIXED;
	private PComposite widthGroup;
	private PComposite heightGroup;
	private NumericText widthSpinner;
	private NumericText heightSpinner;
	private NumericText widthPercentageSpinner;
	private NumericText heightPercentageSpinner;

	/**
	 * Read once in initComponents. When false, the "ExpressionComposite.2" menu items are never
	 * created and stay null, so every use of them must sit behind this same flag, as addListeners
	 * does.
	 */
	private boolean expressionsEnabled;

	private ScrollableComposite2 widthScroll;
	private ScrollableComposite2 heightScroll;
	/**
	 * Expression chosen for a calculated width. It is null until the expression dialog is accepted
	 * or onLoad copies expressionC; validateEvent rejects a calculated width while it is null.
	 */
	AbstractExpressionItem widthExpression;
	/**
	 * Height counterpart of widthExpression, filled from expressionD or from the expression
	 * dialog.
	 */
	AbstractExpressionItem heightExpression;
	
	FontStyleComposite widthCombo;
	FontStyleComposite heightCombo;
	private PLabel widthLabel;
	private PLabel heightLabel;

	/**
	 * One panel per resize type, all children of widthGroup; showWidthOption walks this map to
	 * show exactly one of them.
	 */
	private HashMap<ResizeActionValueType, Composite> widthComposites = new HashMap<ResizeActionValueType, Composite>();
	/**
	 * Height panels keyed by type, used the same way by showHeightOption.
	 */
	private HashMap<ResizeActionValueType, Composite> heightComposites = new HashMap<ResizeActionValueType, Composite>();

	/**
	 * Holds the labels that render the width expression; it is the scrolled content of widthScroll
	 * and is emptied by clearWidthExpression.
	 */
	PComposite widthExpressionHolder;
	private MenuItem widthExpressionMenuItem;
	private MenuItem heightExpressionMenuItem;

	private MenuItem widthExpressionAddItem;
	private MenuItem heightExpressionAddItem;

	PComposite heightExpressionHolder;

	StyledText heightExpressionText;
	StyledText widthExpressionText;

	/**
	 * Row holding the scrolled expression and its drop-down button. It is hidden and excluded from
	 * layout while no expression exists, and takes the place of the "add expression" link text
	 * once one does.
	 */
	PComposite widthExpressionSwitch;
	PComposite heightExpressionSwitch;
	private EffectComposite sizeSelection;

	//Current project
	private EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

	//Element of the last loaded action
	private GraphicalLook currentLook;

	/**
	 * Top-level child that showWidthOption and showHeightOption re-lay out, so it must exist
	 * before either is first called.
	 */
	PComposite mainComposite;

	/**
	 * Set by onSave when no element has been loaded yet. The next onLoad then recomputes fixed
	 * sizes from the element and clears it.
	 */
	private boolean defaultsPending;

	/**
	 * The constructor builds every control at once, so all widget fields are non-null once it
	 * returns, except the menu items gated by expressionsEnabled.
	 */
	public ResizeOptionsStepComposite(PComposite parent, int style, int flags) {
		super(parent, style, flags, ThemeVariant.ULTRALIGHT);
		initComponents();
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData actionData) {

		// The type is taken from the combo text rather than widthType. A side is invalid only when
		// its combo shows the calculated type and no expression was stored; for example, a
		// calculated width with a null widthExpression gives false and the
		// "EventsDialog.errorExpression" message.
		boolean validParams = ! (typeFromLabel(widthCombo.getText2()) == ResizeActionValueType.CALCULATED &&  widthExpression == null)
				&& ! (typeFromLabel(heightCombo.getText2()) == ResizeActionValueType.CALCULATED &&  heightExpression == null);

		// Stays empty when both sides are valid, so the pair carries an empty message on success.
		String error = "";
		if (!validParams)
			error = Messages2.getMessage("EventsDialog.errorExpression");

		return new Pair<Boolean, String>(validParams, error);
	}
	
	@Override
	public StepInfo getInfo() {
		return EventStep.RESIZE_OPTIONS;
	}

	@Override
	public boolean canAdvance(Object subWiz) {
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

	private void initComponents() {

			// tmp and getLayout() refer to the same GridLayout, so both margin assignments change
			// one object and remove the outer margins.
			this.setLayout(new GridLayout());
			GridLayout tmp = (GridLayout) this.getLayout();
			((GridLayout) getLayout()).marginWidth = 0;
			tmp.marginHeight = 0;
			
			expressionsEnabled = Application.edition.hasFeature("4");

			mainComposite = new PComposite(this);
			mainComposite.setLayout(new GridLayout(1, false));
			((GridLayout) mainComposite.getLayout()).marginLeft = 11;
			((GridLayout) mainComposite.getLayout()).marginRight = 8;

			((GridLayout) mainComposite.getLayout()).marginHeight = 10;
			((GridLayout) mainComposite.getLayout()).marginBottom = 15;
			((GridLayout) mainComposite.getLayout()).verticalSpacing = 0;
			mainComposite.setLayoutData(new GridData(SWT.FILL, GridData.END, true, true));

			// Width is created before height so the rows stack in that order. Both sections must
			// also exist before the showXOption calls below, which read their panel maps.
			createWidthSection(mainComposite);
			createHeightSection(mainComposite);
			
			// Extra holder for the effect selector, placed below the two size rows.
			PComposite pc = new PComposite(mainComposite);
			createSizeSelection(pc);
			pc.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));
			pc.setLayout(new GridLayout());
			
			((GridLayout)pc.getLayout()).marginWidth = 0;
			((GridLayout)pc.getLayout()).marginHeight = 5;
			
			// Starts both axes on the fixed-pixel panel, matching the combo selection made in each
			// create*Section method and the initial value of widthType/heightType.
			showWidthOption(ResizeActionValueType.FIXED);
			showHeightOption(ResizeActionValueType.FIXED);

			// Listeners are attached last, once every control and menu item they may reference
			// exists.
			addListeners();

	}
	
	private void createSizeSelection(PComposite parent){
		sizeSelection = new EffectComposite(parent, SWT.NONE, false);
	}
	
	/**
	 * Lays out one row in three columns: label, type combo, then the four type panels. The panels
	 * share the third cell, and showWidthOption excludes all but one of them.
	 */
	private void createWidthSection(PComposite parent) {

		widthGroup = new PComposite(parent, SWT.NONE);
		widthGroup.setLayout(new GridLayout(3, false));
		((GridLayout)widthGroup.getLayout()).marginWidth = 0;
		((GridLayout)widthGroup.getLayout()).marginHeight = 0;

		widthGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)widthGroup.getLayoutData()).heightHint = 40;

		widthLabel = new PLabel(widthGroup);
		widthLabel.setText(Messages2.getMessage("ResizeElementComposite.5"));
		widthLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		((GridData)widthLabel.getLayoutData()).widthHint = 40;

		// resize type combo
		widthCombo = new FontStyleComposite(widthGroup, SWT.READ_ONLY);
		widthCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.widthCombo");
		// Items follow the order of ResizeActionValueType.values(). indexOfLabel relies on that
		// order to turn a type back into a combo index.
		widthCombo.setItems(labelsOf(ResizeActionValueType.values()));
		widthCombo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
		((GridData)widthCombo.getLayoutData()).widthHint = 145;
		((GridData)widthCombo.getLayoutData()).heightHint = 27;
		widthCombo.setOuterMargin(5);
		widthCombo.setInnerMargin(8);

		// Every panel is created as a child of widthGroup, so each takes a grid cell until
		// showWidthOption excludes it.
		Composite widthNoResize = createWidthNoResizePanel();
		Composite widthFixed = createWidthFixedPanel();
		Composite widthPercentage = createWidthPercentagePanel();
		Composite widthCalculated = createWidthExpressionPanel();

		widthComposites.put(ResizeActionValueType.NO_RESIZE, widthNoResize);
		widthComposites.put(ResizeActionValueType.FIXED, widthFixed);
		widthComposites.put(ResizeActionValueType.PERCENTAGE, widthPercentage);
		widthComposites.put(ResizeActionValueType.CALCULATED, widthCalculated);

		// Initial selection is the fixed type; indexOfLabel falls back to index 0 if the label
		// lookup fails.
		widthCombo.selectIndex(indexOfLabel(widthCombo, ResizeActionValueType.FIXED));
	}

	/**
	 * NO_RESIZE has no input, so this panel is an empty placeholder with a 20 px height hint.
	 */
	private PComposite createWidthNoResizePanel() {
		PComposite fixedCompo = new PComposite(widthGroup, SWT.NONE);
		fixedCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)fixedCompo.getLayoutData()).heightHint = 20;

		return fixedCompo;
	}

	private PComposite createWidthFixedPanel() {
		PComposite fixedCompo = new PComposite(widthGroup, SWT.NONE);
		fixedCompo.setLayout(new GridLayout(1, false));
		((GridLayout)fixedCompo.getLayout()).marginWidth = 5;
		((GridLayout)fixedCompo.getLayout()).marginHeight = 0;

		fixedCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Pixel value for a fixed width, limited to 0..9999 by setMax. onSave writes it as text
		// and onLoad parses it back.
		widthSpinner = new NumericText(fixedCompo, SWT.NONE, "px");
		widthSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.widthSpinner");
		widthSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		((GridData)widthSpinner.getLayoutData()).widthHint = 76;
		((GridData)widthSpinner.getLayoutData()).heightHint = 27;
		widthSpinner.setMax(9999);
		widthSpinner.setContentWidthMargin(5);

		return fixedCompo;
	}

	private PComposite createWidthPercentagePanel() {
		PComposite percentageCompo = new PComposite(widthGroup, SWT.NONE);
		percentageCompo.setLayout(new GridLayout(2, false));
		((GridLayout)percentageCompo.getLayout()).marginWidth = 5;
		((GridLayout)percentageCompo.getLayout()).marginHeight = 0;

		percentageCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Percentage input capped at 100 and starting at 100. onSave stores its value when the
		// type is PERCENTAGE.
		widthPercentageSpinner = new NumericText(percentageCompo, SWT.NONE, "%");
		widthPercentageSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.widthPercentageSpinner");
		widthPercentageSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		((GridData)widthPercentageSpinner.getLayoutData()).widthHint = 76;
		((GridData)widthPercentageSpinner.getLayoutData()).heightHint = 27;
		widthPercentageSpinner.setMax(100);
		widthPercentageSpinner.setValue(100);
		widthPercentageSpinner.setContentWidthMargin(5);

		PLabel percentageTxtLabel = new PLabel(percentageCompo, SWT.NONE);
		percentageTxtLabel.setText(Messages2.getMessage("ResizeElementComposite.3"));
		percentageTxtLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		return percentageCompo;
	}

	/**
	 * The calculated panel holds two alternative states in one column: the "add expression" link
	 * text, and a switch row with the rendered expression and a menu button. onLoad shows exactly
	 * one of them depending on whether widthExpression is set.
	 */
	private PComposite createWidthExpressionPanel() {
		PComposite expressionCompo = new PComposite(widthGroup, SWT.NONE);
		expressionCompo.setLayout(new GridLayout(1, false));
		((GridLayout)expressionCompo.getLayout()).marginHeight = 0;
		((GridLayout)expressionCompo.getLayout()).marginWidth = 0;
		((GridLayout)expressionCompo.getLayout()).marginLeft = 6;
		((GridLayout)expressionCompo.getLayout()).marginTop = 3;

		expressionCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		expressionCompo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.widthAddExpression");

		//link text to add an expression
		widthExpressionText = new StyledText(expressionCompo, SWT.NONE);
		widthExpressionText.setLayoutData(new GridData());
		((GridData)widthExpressionText.getLayoutData()).verticalIndent = 9;
		widthExpressionText.setFont(ThemeResources.openSansRegular8Alt);
		widthExpressionText.setText(Messages2.getMessage("EventsDialog.addExpression"));
		widthExpressionText.setBackground(ThemeResources.expressionBackground);
		// A single style range over the whole text underlines all of it as a link in the link
		// color.
		StyleRange range = new StyleRange();
		range.start = 0;
		range.length = widthExpressionText.getText().length();
		range.underline = true;
		range.underlineStyle = SWT.UNDERLINE_LINK;
		range.foreground = ThemeResources.linkColor;
		widthExpressionText.setStyleRange(range);
		// Without a caret and with editing off, the text behaves as a clickable link rather than a
		// text field.
		widthExpressionText.setCaret(null);
		widthExpressionText.setEditable(false);
		widthExpressionText.setCapture(false);
		// Starts disabled and is enabled again further down only when expressionsEnabled is true.
		widthExpressionText.setEnabled(false);

		//composite to edit expression button and text
		widthExpressionSwitch = new PComposite(expressionCompo);
		widthExpressionSwitch.setLayout(new GridLayout(2, false));
		((GridLayout)widthExpressionSwitch.getLayout()).marginWidth = 0;
		((GridLayout)widthExpressionSwitch.getLayout()).marginHeight = 0;
		((GridLayout)widthExpressionSwitch.getLayout()).horizontalSpacing = 0;
		widthExpressionSwitch.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData)widthExpressionSwitch.getLayoutData()).exclude = true;
		widthExpressionSwitch.setVisible(false);


		//expression to edit
		widthScroll = new ScrollableComposite2(widthExpressionSwitch);
		widthScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)widthScroll.getLayoutData()).heightHint = 37;
		widthScroll.getHorizontalScrollBar().setIncrement(5);
		widthScroll.getVerticalScrollBar().setIncrement(7);
		widthScroll.setBackground(ThemeResources.expressionBackground);

		// Expression labels are created in this holder, which is set as the scroll content so long
		// expressions scroll instead of widening the dialog.
		widthExpressionHolder = new PComposite(widthScroll.getContents(), SWT.NONE);
		widthExpressionHolder.setLayout(new GridLayout());
		((GridLayout)widthExpressionHolder.getLayout()).marginHeight = 0;
		((GridLayout)widthExpressionHolder.getLayout()).marginWidth = 0;
		((GridLayout)widthExpressionHolder.getLayout()).marginTop = 7;
		((GridLayout)widthExpressionHolder.getLayout()).horizontalSpacing = 4;
		widthScroll.setContent(widthExpressionHolder);

		//Menu button
		ThemedDropButton leftDropIcon = new ThemedDropButton(widthExpressionSwitch, SWT.NONE);
		leftDropIcon.setBackground(ThemeResources.expressionBackground);
		leftDropIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)leftDropIcon.getLayoutData()).widthHint = 28;
		((GridData)leftDropIcon.getLayoutData()).heightHint = 34;

		// The "ExpressionComposite.2" item exists only in this case. widthExpressionMenuItem stays
		// null otherwise, and addListeners checks the same flag before using it.
		if(expressionsEnabled) {
			widthExpressionText.setEnabled(true);
			widthExpressionMenuItem = leftDropIcon.createMenuItem();
			widthExpressionMenuItem.setText(Messages2.getMessage("ExpressionComposite.2"));
		}

		// The "ExpressionComposite.3" item is created in every case, so it always has a listener
		// attached in addListeners.
		widthExpressionAddItem = leftDropIcon.createMenuItem();
		widthExpressionAddItem.setText(Messages2.getMessage("ExpressionComposite.3"));

		return expressionCompo;
	}


	/**
	 * Mirrors createWidthSection for the height row, filling heightComposites and heightCombo in
	 * the same type order.
	 */
	private void createHeightSection(PComposite parent) {

		heightGroup = new PComposite(parent, SWT.NONE);
		heightGroup.setLayout(new GridLayout(3, false));
		((GridLayout)heightGroup.getLayout()).marginWidth = 0;
		((GridLayout)heightGroup.getLayout()).marginHeight = 0;
		heightGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)heightGroup.getLayoutData()).heightHint = 40;

		heightLabel = new PLabel(heightGroup);
		heightLabel.setText(Messages2.getMessage("ResizeElementComposite.6"));
		heightLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		((GridData)heightLabel.getLayoutData()).widthHint = 40;

		// resize type combo
		heightCombo = new FontStyleComposite(heightGroup, SWT.READ_ONLY);
		heightCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.heightCombo");
		heightCombo.setItems(labelsOf(ResizeActionValueType.values()));
		heightCombo.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
		((GridData)heightCombo.getLayoutData()).widthHint = 145;
		((GridData)heightCombo.getLayoutData()).heightHint = 27;
		heightCombo.setOuterMargin(5);
		heightCombo.setInnerMargin(8);

		Composite heightNoResize = createHeightNoResizePanel();
		Composite heightFixed = createHeightFixedPanel();
		Composite heightPercentage = createHeightPercentagePanel();
		Composite heightCalculated = createHeightExpressionPanel();

		heightComposites.put(ResizeActionValueType.NO_RESIZE, heightNoResize);
		heightComposites.put(ResizeActionValueType.FIXED, heightFixed);
		heightComposites.put(ResizeActionValueType.PERCENTAGE, heightPercentage);
		heightComposites.put(ResizeActionValueType.CALCULATED, heightCalculated);

		heightCombo.selectIndex(indexOfLabel(heightCombo, ResizeActionValueType.FIXED));
	}

	private PComposite createHeightNoResizePanel() {
		PComposite fixedCompo = new PComposite(heightGroup, SWT.NONE);

		fixedCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)fixedCompo.getLayoutData()).heightHint = 20;

		return fixedCompo;
	}

	private PComposite createHeightFixedPanel() {
		PComposite fixedCompo = new PComposite(heightGroup, SWT.NONE);
		fixedCompo.setLayout(new GridLayout(1, false));
		((GridLayout)fixedCompo.getLayout()).marginWidth = 5;
		((GridLayout)fixedCompo.getLayout()).marginHeight = 0;

		fixedCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		heightSpinner = new NumericText(fixedCompo, SWT.NONE, "px");
		heightSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.heightSpinner");

		heightSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		((GridData)heightSpinner.getLayoutData()).widthHint = 76;
		((GridData)heightSpinner.getLayoutData()).heightHint = 27;
		heightSpinner.setMax(9999);
		heightSpinner.setContentWidthMargin(5);

		return fixedCompo;
	}


	private PComposite createHeightPercentagePanel() {
		PComposite percentageCompo = new PComposite(heightGroup, SWT.NONE);
		percentageCompo.setLayout(new GridLayout(2, false));
		((GridLayout)percentageCompo.getLayout()).marginWidth = 5;
		((GridLayout)percentageCompo.getLayout()).marginHeight = 0;

		percentageCompo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		heightPercentageSpinner = new NumericText(percentageCompo, SWT.NONE, "%");
		heightPercentageSpinner.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.heightPercentageSpinner");
		heightPercentageSpinner.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		((GridData)heightPercentageSpinner.getLayoutData()).widthHint = 76;
		((GridData)heightPercentageSpinner.getLayoutData()).heightHint = 27;
		heightPercentageSpinner.setMax(100);
		heightPercentageSpinner.setValue(100);
		heightPercentageSpinner.setContentWidthMargin(5);

		PLabel percentageTxtLabel = new PLabel(percentageCompo, SWT.NONE);
		percentageTxtLabel.setText(Messages2.getMessage("ResizeElementComposite.4"));
		percentageTxtLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		return percentageCompo;
	}

	/**
	 * Same two-state layout as the width expression panel, filling the height fields; onLoad
	 * toggles between the link text and heightExpressionSwitch.
	 */
	private PComposite createHeightExpressionPanel() {
		PComposite expressionCompo = new PComposite(heightGroup, SWT.NONE);
		expressionCompo.setLayout(new GridLayout(1, false));
		((GridLayout)expressionCompo.getLayout()).marginHeight = 0;
		((GridLayout)expressionCompo.getLayout()).marginWidth = 0;
		((GridLayout)expressionCompo.getLayout()).marginLeft = 6;
		((GridLayout)expressionCompo.getLayout()).marginTop = 3;

		expressionCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		expressionCompo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.heightAddExpression");

		//link text to add an expression
		heightExpressionText = new StyledText(expressionCompo, SWT.NONE);
		heightExpressionText.setLayoutData(new GridData());
		((GridData)heightExpressionText.getLayoutData()).verticalIndent = 9;
		heightExpressionText.setFont(ThemeResources.openSansRegular8Alt);
		heightExpressionText.setText(Messages2.getMessage("EventsDialog.addExpression"));
		heightExpressionText.setBackground(ThemeResources.expressionBackground);
		StyleRange range = new StyleRange();
		range.start = 0;
		range.length = heightExpressionText.getText().length();
		range.underline = true;
		range.underlineStyle = SWT.UNDERLINE_LINK;
		range.foreground = ThemeResources.linkColor;
		heightExpressionText.setStyleRange(range);
		heightExpressionText.setCaret(null);
		heightExpressionText.setEditable(false);
		heightExpressionText.setCapture(false);

		//composite to edit expression button and text
		heightExpressionSwitch = new PComposite(expressionCompo);
		heightExpressionSwitch.setLayout(new GridLayout(2, false));
		((GridLayout)heightExpressionSwitch.getLayout()).marginWidth = 0;
		((GridLayout)heightExpressionSwitch.getLayout()).marginHeight = 0;
		((GridLayout)heightExpressionSwitch.getLayout()).horizontalSpacing = 0;
		heightExpressionSwitch.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		((GridData)heightExpressionSwitch.getLayoutData()).exclude = true;
		heightExpressionSwitch.setVisible(false);


		//expression to edit
		heightScroll = new ScrollableComposite2(heightExpressionSwitch);
		heightScroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData)heightScroll.getLayoutData()).heightHint = 37;
		heightScroll.getHorizontalScrollBar().setIncrement(5);
		heightScroll.getVerticalScrollBar().setIncrement(7);
		heightScroll.setBackground(ThemeResources.scrollBarBackground);

		heightExpressionHolder = new PComposite(heightScroll.getContents(), SWT.NONE);
		heightExpressionHolder.setLayout(new GridLayout());
		((GridLayout)heightExpressionHolder.getLayout()).marginHeight = 0;
		((GridLayout)heightExpressionHolder.getLayout()).marginWidth = 0;
		((GridLayout)heightExpressionHolder.getLayout()).marginTop = 7;
		((GridLayout)heightExpressionHolder.getLayout()).horizontalSpacing = 4;
		heightScroll.setContent(heightExpressionHolder);

		//Menu button
		ThemedDropButton leftDropIcon = new ThemedDropButton(heightExpressionSwitch, SWT.NONE);
		leftDropIcon.setBackground(ThemeResources.expressionBackground);
		leftDropIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)leftDropIcon.getLayoutData()).widthHint = 28;
		((GridData)leftDropIcon.getLayoutData()).heightHint = 34;

		// When the flag is false, heightExpressionMenuItem stays null, matching the guard in
		// addListeners.
		if(expressionsEnabled) {
			heightExpressionText.setEnabled(true);
			heightExpressionMenuItem = leftDropIcon.createMenuItem();
			heightExpressionMenuItem.setText(Messages2.getMessage("ExpressionComposite.2"));
		}

		heightExpressionAddItem = leftDropIcon.createMenuItem();
		heightExpressionAddItem.setText(Messages2.getMessage("ExpressionComposite.3"));


		return expressionCompo;
	}


	// Both combos hold the same items, so the width combo is searched for either
	private int indexOfLabel(AbstractComboComposite combo, ResizeActionValueType value){
		
		// Returns the position of the label built from the type name in lower case; for FIXED the
		// key is "ResizeElementComposite.fixed". An unmatched label returns 0, which selects the
		// first item.
		for (int i = 0; i < widthCombo.getItems().size(); i++) {
			String item = ((ListItem) widthCombo.getItems().get(i)).getText();
			if (item.equals(Messages2.getMessage("ResizeElementComposite."+value.name().toLowerCase())))
				return i;
		}
		return 0;
	}

	/**
	 * Builds one label per constant, in array order, from the key "ResizeElementComposite." plus
	 * the lower-case name. These labels fill both combos and are matched again by indexOfLabel and
	 * typeFromLabel.
	 */
	private <E extends Enum> List<String> labelsOf(ResizeActionValueType[] values){
		List<String> result = new ArrayList<String>();
		for (ResizeActionValueType value : values) {
			result.add(Messages2.getMessage("ResizeElementComposite."+value.name().toLowerCase()));
		}
		return result;

	}

	/**
	 * Every panel in the map is shown when its key equals option and hidden otherwise. exclude is
	 * set alongside visibility so GridLayout gives hidden panels no space; the recursive layout
	 * then resizes the row around the one remaining panel.
	 */
	void showWidthOption(ResizeActionValueType option){

		for (ResizeActionValueType type : widthComposites.keySet()) {

			Composite fixedCompo = widthComposites.get(type);
			fixedCompo.setVisible(option == type);
			((GridData)fixedCompo.getLayoutData()).exclude = option != type;
		}
		widthType = option;
		mainComposite.layout(true, true);
	}


	void showHeightOption(ResizeActionValueType option){

		for (ResizeActionValueType type : heightComposites.keySet()) {

			Composite fixedCompo = heightComposites.get(type);
			fixedCompo.setVisible(option == type);
			((GridData)fixedCompo.getLayoutData()).exclude = option != type;
		}
		heightType = option;
		mainComposite.layout(true, true);
	}

	/**
	 * Reverse of labelsOf: matches the combo text against each type's label. Text matching no
	 * label, such as an empty string, gives FIXED.
	 */
	ResizeActionValueType typeFromLabel(String label){
		for (ResizeActionValueType type : ResizeActionValueType.values()) {
			if (label.equals(Messages2.getMessage("ResizeElementComposite."+type.name().toLowerCase()))) {
				return type;
			}
		}
		return ResizeActionValueType.FIXED;
	}

	/**
	 * Each listener receives this composite. The menu-item and double-click listeners are added
	 * only when expressionsEnabled is true, because the menu items exist only then.
	 */
	private void addListeners(){

		widthCombo.addModifyListener(new FirstModifyListener(this));

		heightCombo.addModifyListener(new SecondModifyListener(this));

		widthExpressionText.addMouseListener(new FirstCalculatedMouseListener(this));
		heightExpressionText.addMouseListener(new SecondCalculatedMouseListener(this));

		widthExpressionAddItem.addSelectionListener(new FirstFixedSelectionListener(this));
		heightExpressionAddItem.addSelectionListener(new SecondFixedSelectionListener(this));

		if(expressionsEnabled) {

			widthExpressionMenuItem.addSelectionListener(new FirstCalculatedSelectionListener(this));
			heightExpressionMenuItem.addSelectionListener(new SecondCalculatedSelectionListener(this));
			widthExpressionHolder.addMouseListener(new FirstDoubleClickListener(this));
			heightExpressionHolder.addMouseListener(new SecondDoubleClickListener(this));
		}
	}

	/**
	 * Disposes the labels of the previous height expression so onLoad can render the new one
	 * without duplicates.
	 */
	void clearHeightExpression() {
		for (Control child : heightExpressionHolder.getChildren()) {
			child.dispose();
		}
	}

	/**
	 * Disposes the labels of the previous width expression before onLoad draws new ones.
	 */
	void clearWidthExpression() {
		for (Control child : widthExpressionHolder.getChildren()) {
			child.dispose();
		}
	}

	private ResizeActionValueType getWidthType(){
		return widthType;
	}

	private ResizeActionValueType getHeightType(){
		return heightType;
	}
	
	/**
	 * A disabled label means the element cannot change width, and then an empty constant is saved
	 * whatever the type. Fixed and percentage store the spinner value as text, so 250 becomes
	 * "250". Calculated returns the stored expression, which may be null. The final branch covers
	 * PERCENTAGE.
	 */
	private AbstractExpressionItem getWidthValue(){
		// The label's enabled state comes from updateSizeControls, so a non-resizable element
		// saves an empty width even when a type other than NO_RESIZE is selected.
		if(!widthLabel.isEnabled())
			return new ExpressionConstantText(null, "");
		else if(widthType == ResizeActionValueType.FIXED)
			return new ExpressionConstantText(null, String.valueOf(widthSpinner.getValue()));
		else if(widthType == ResizeActionValueType.CALCULATED)
			return widthExpression;
		else if (widthType == ResizeActionValueType.NO_RESIZE)
			return new ExpressionConstantText(null, "");
		else
			return new ExpressionConstantText(null, String.valueOf(widthPercentageSpinner.getValue()));
	}

	/**
	 * Same rules as getWidthValue applied to the height controls and heightExpression: an empty
	 * constant when disabled or NO_RESIZE, spinner text for FIXED and PERCENTAGE, and possibly
	 * null for CALCULATED.
	 */
	private AbstractExpressionItem getHeightValue(){
		if(!heightLabel.isEnabled())
			return new ExpressionConstantText(null, "");
		else if(heightType == ResizeActionValueType.FIXED)
			return new ExpressionConstantText(null, String.valueOf(heightSpinner.getValue()));
		else if(heightType == ResizeActionValueType.CALCULATED)
			return heightExpression;
		else if (heightType == ResizeActionValueType.NO_RESIZE)
			return new ExpressionConstantText(null, "");
		else
			return new ExpressionConstantText(null, String.valueOf(heightPercentageSpinner.getValue()));
	}

	/**
	 * Edits the height expression when height is true, the width expression otherwise; returns
	 * the dialog's result (0: accepted).
	 */
	int isEditable(boolean height) {
		// Inverting the flag turns the height choice into editExpression's width flag; for
		// example, isEditable(true) edits heightExpression.
		return editExpression(!height);
	}

	private int editExpression(boolean width) {
		
		int result;
		// The dialog works on a clone, so cancelling leaves the stored expression untouched. A
		// missing expression starts as an EmptyValue.
		AbstractExpressionItem initialExpression = width ? widthExpression : heightExpression;
		AbstractExpressionItem cloneExpression;

		if (initialExpression == null) {
			cloneExpression = new EmptyValue(null);
		} else {
			cloneExpression = initialExpression.getClone();
		}

		ExpressionBuilderDialog expressionDialog = new ExpressionBuilderDialog(this.getShell(), project, cloneExpression, false, true);
		
		result = expressionDialog.openDialog();
		// 0: dialog accepted
		if (result == 0) {
			// The stored field is replaced only on acceptance. Redrawing the labels in the
			// expression holder is not done here.
			AbstractExpressionItem expression = expressionDialog.getExpression();
			if (width) {
				widthExpression = expression;
			} else {
				heightExpression = expression;
			}
		}
		return result;		
	}

	@Override
	protected void onLoadFlagged(EventActionData eventData, boolean isTabbedObject) {
		// Both axes are reset to the fixed type. fillDefaultSizes later calls equals on these
		// fields, so they must not be null when it runs.
		eventData.setResizeValue(ResizeActionValueType.FIXED);
		eventData.setSecondResizeValue(ResizeActionValueType.FIXED);
	}

	@Override
	public void onSave(EventActionData eventData) {
		
		// Types come from the fields kept by showWidthOption/showHeightOption and onLoad, not from
		// the combos directly.
		eventData.resizeValue = getWidthType();
		eventData.expressionC = getWidthValue();
		eventData.secondResizeValue = getHeightType();
		eventData.expressionD = getHeightValue();
		eventData.effect = sizeSelection.getEffect();
		// With no loaded element, the saved fixed sizes do not reflect a real element, so the flag
		// asks the next onLoad to recompute them.
		if (currentLook == null) {
			defaultsPending = true;
		}
	}

	/**
	 * Only axes of the fixed type get new values. For example, a 300x120 element with width FIXED
	 * and height PERCENTAGE sets expressionC to "300" and leaves expressionD unchanged. A model
	 * that is not a GraphicalLook yields "0".
	 */
	private void fillDefaultSizes(EventActionData eventData) {
		// Configure defaults
		EVCDimension size = new EVCDimension(0, 0);
		if (eventData.model instanceof GraphicalLook) {
			// A Tab is measured through its tab group's item group rather than its own size.
			if (eventData.model instanceof Tab) {
				size = new EVCDimension(((GraphicalLook) ((Tab) eventData.model).getItemTabGroup().getItemGroup()).getSize());
			} else {
				size = new EVCDimension(((GraphicalLook) eventData.model).getSize());
			}
		}
		if (eventData.resizeValue.equals(ResizeActionValueType.FIXED)) {
			eventData.expressionC = new ExpressionConstantText(null, Integer.toString(size.width));
		}
		if (eventData.secondResizeValue.equals(ResizeActionValueType.FIXED)) {
			eventData.expressionD = new ExpressionConstantText(null, Integer.toString(size.height));
		}
	}

	/**
	 * Sets the width spinner to the current element's width, measuring a Tab through its group, or
	 * to 0 when no element is loaded.
	 */
	void updateWidthSpinner() {
		// Size of the current element
		EVCDimension size = new EVCDimension(0, 0);
		if (currentLook != null) {
			if (currentLook instanceof Tab) {
				size = new EVCDimension(((GraphicalLook) ((Tab) currentLook).getItemTabGroup().getItemGroup()).getSize());
			} else {
				size = new EVCDimension(currentLook.getSize());
			}
		}
		widthSpinner.setValue(size.width);
	}

	/**
	 * Height counterpart of updateWidthSpinner: 0 without a loaded element.
	 */
	void updateHeightSpinner() {
		// Size of the current element
		EVCDimension size = new EVCDimension(0, 0);
		if (currentLook != null) {
			if (currentLook instanceof Tab) {
				size = new EVCDimension(((GraphicalLook) ((Tab) currentLook).getItemTabGroup().getItemGroup()).getSize());
			} else {
				size = new EVCDimension(currentLook.getSize());
			}
		}
		heightSpinner.setValue(size.height);
	}

	@Override
	protected void onLoad(EventActionData eventData) {

		// Defaults are recomputed after a save with no element, when either expression is missing,
		// or when the action now targets another model. This test must run before currentLook is
		// reassigned below, since it compares against the previously loaded element.
		if (defaultsPending || eventData.expressionC == null || eventData.expressionD == null
				|| currentLook != null && currentLook != eventData.model) {
			fillDefaultSizes(eventData);
			defaultsPending = false;
		}
		
		// A model that is not a GraphicalLook is treated as no element, which disables both axes
		// in updateSizeControls.
		currentLook = eventData.model instanceof GraphicalLook ? (GraphicalLook) eventData.model : null;

		// This first sets both spinners to the element's size. The switch below then overwrites
		// the spinner for a fixed axis with the stored value.
		updateSizeControls(currentLook);
		
		widthType = eventData.resizeValue;
		heightType = eventData.secondResizeValue;
		widthCombo.selectIndex(indexOfLabel(widthCombo, widthType));
		heightCombo.selectIndex(indexOfLabel(heightCombo, heightType));
		ExpressionConstant constant;
		switch(widthType){
		case FIXED:
			// A fixed value must be an ExpressionConstant, or the cast fails. Text such as "250"
			// becomes 250, while empty or non-numeric text becomes 0.
			constant = (ExpressionConstant) eventData.expressionC;
			try{
				widthSpinner.setValue(Integer.parseInt(constant.getValue()));
			}catch(NumberFormatException nfe){
				widthSpinner.setValue(0);
			}
			break;
		case PERCENTAGE:
			// Same parsing for a percentage, so a stored "50" shows 50 and unparsable text shows
			// 0.
			constant = (ExpressionConstant) eventData.expressionC;
			try{
				widthPercentageSpinner.setValue(Integer.parseInt(constant.getValue()));
			}catch(NumberFormatException nfe){
				widthPercentageSpinner.setValue(0);
			}
			break;
			
		case CALCULATED:
			// Old labels are removed before the expression is set, so re-loading never stacks two
			// renderings.
			clearWidthExpression();
			widthExpression = eventData.expressionC;

			boolean visible = false;
			if(widthExpression != null){
				GridLayout layout = (GridLayout) widthExpressionHolder.getLayout();
				// createLabels returns the number of labels it made; using that as numColumns
				// keeps the whole expression on one row inside the scroll.
				int columns = ExpressionLabels.createLabels(widthExpressionHolder, widthExpression.toExpressionTokens());
				layout.numColumns = columns;
				visible = true;
			}else{
				GridLayout layout = (GridLayout) widthExpressionHolder.getLayout();
				layout.numColumns = 1;
				visible = false;
			}
			
			((GridData)widthExpressionText.getLayoutData()).exclude = visible;
			widthExpressionText.setVisible(!visible);
			((GridData)widthExpressionSwitch.getLayoutData()).exclude = !visible;
			widthExpressionSwitch.setVisible(visible);

			break;
		default:
			break;
		}
		
		switch(heightType){
		case FIXED:
			// Same cast and parse rule as for width, read from expressionD.
			constant = (ExpressionConstant) eventData.expressionD;
			try{
				heightSpinner.setValue(Integer.parseInt(constant.getValue()));
			}catch(NumberFormatException nfe){
				heightSpinner.setValue(0);
			}
			break;
		case PERCENTAGE:
			constant = (ExpressionConstant) eventData.expressionD;
			try{
				heightPercentageSpinner.setValue(Integer.parseInt(constant.getValue()));
			}catch(NumberFormatException nfe){
				heightPercentageSpinner.setValue(0);
			}

			break;
			
		case CALCULATED:
			clearHeightExpression();
			// A null expressionD leaves the "add expression" link shown and the switch hidden,
			// which validateEvent then reports as an error.
			heightExpression = eventData.expressionD;

			boolean visible = false;
			if(heightExpression != null){
				GridLayout layout = (GridLayout) heightExpressionHolder.getLayout();
				layout.numColumns = ExpressionLabels.createLabels(heightExpressionHolder, heightExpression.toExpressionTokens());
				visible = true;
			}else{
				GridLayout layout = (GridLayout) heightExpressionHolder.getLayout();
				layout.numColumns = 1;
				visible = false;
			}
			
			((GridData)heightExpressionText.getLayoutData()).exclude = visible;
			heightExpressionText.setVisible(!visible);
			((GridData)heightExpressionSwitch.getLayoutData()).exclude = !visible;
			heightExpressionSwitch.setVisible(visible);
			
			break;
		default:
			break;
		}
		
		// These calls run after the switches so the panel for the loaded type is shown and the
		// stored types end up in widthType and heightType.
		showWidthOption(widthType);
		showHeightOption(heightType);
		
		// A missing effect leaves the selector as it was.
		if(eventData.effect != null)
			sizeSelection.setEffect(eventData.effect);

		layout(true, true);
	}

	/**
	 * Resizability is decided per axis from the element's class. A null element disables both
	 * rows, and the size read here is shown in both spinners.
	 */
	private void updateSizeControls(GraphicalLook element) {

		EVCDimension size = new EVCDimension(0, 0);
		if (element != null) {
			if (element instanceof Tab) {
				size = new EVCDimension(((GraphicalLook) ((Tab) element).getItemTabGroup().getItemGroup()).getSize());
			} else {
				size = new EVCDimension(element.getSize());
			}
		}
		// The disposed checks keep this from touching spinners that no longer exist.
		if (widthSpinner != null && ! widthSpinner.isDisposed())
			widthSpinner.setValue(size.width);
		if (heightSpinner != null && ! heightSpinner.isDisposed())
			heightSpinner.setValue(size.height);

		widthGroup.setEnabled(isWidthResizable((AbstractModel)element));
		widthLabel.setEnabled(isWidthResizable((AbstractModel)element));
		heightGroup.setEnabled(isHeightResizable(element));
		heightLabel.setEnabled(isHeightResizable(element));
	}

	/**
	 * Width cannot be changed for canvases, tabbed boxes, navigation menu items, node trees, group
	 * containers, custom components, checkboxes and radio buttons; null also counts as not
	 * resizable.
	 */
	private boolean isWidthResizable(AbstractModel element) {
		return !(element == null ||
				element instanceof AbstractCanvas ||
				element instanceof TabbedBox ||
				element instanceof com.synezo.evc.model.actions.navigationComponents.MenuItem ||
				element instanceof NodeTree ||
				element instanceof GroupContainer ||
				element instanceof CustomComponentItem ||
				element.getModelComponentType() == ModelComponentType.CHECKBOX ||
				element.getModelComponentType() == ModelComponentType.RADIOBUTTON);
	}

	/**
	 * Same list as isWidthResizable plus SeparationLine, so a separation line can change its width
	 * but never its height.
	 */
	private boolean isHeightResizable(AbstractModel element) {
		return !(element == null ||
				element instanceof AbstractCanvas ||
				element instanceof TabbedBox ||
				element instanceof com.synezo.evc.model.actions.navigationComponents.MenuItem ||
				element instanceof NodeTree ||
				element instanceof GroupContainer ||
				element instanceof CustomComponentItem ||
				element.getModelComponentType() == ModelComponentType.CHECKBOX ||
				element.getModelComponentType() == ModelComponentType.RADIOBUTTON ||
				element instanceof SeparationLine);
	}

}
