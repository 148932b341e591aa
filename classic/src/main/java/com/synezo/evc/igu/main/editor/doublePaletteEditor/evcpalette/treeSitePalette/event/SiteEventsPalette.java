/*
 * Builds and keeps up to date the vertical events panel for one selected graphical look. Each
 * event becomes a collapsible footer composite that holds its cases, each case holds its blocks,
 * and each block shows a condition or header row followed by an action drop area. showLook fills
 * the panel through the inherited addEvents, and addEvent, addCase and addBlock nest the rows
 * inside one another. The inherited lists eventControls, caseRows, blockRows, conditionRows and
 * caseControls record the widget groups so later edits can find, resize or reorder them. The
 * offset methods turn row heights, summed in EventType enum order, into vertical pixel positions
 * inside the scrolled content.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyCaseExecutionTypeAction;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This class represents the events tab in SITE prototypes.
 *
 */
public class SiteEventsPalette extends AbstractEventsComposite {

	/**
	 * Composite to handle the scroll
	 */
	private ScrollableComposite2 scrollPane;

	/**
	 * @param prototyper {@link PComposite} Parent composite
	 * @param option		int
	 * @param designer {@link AbstractEVCGefEditor} Graphic designer
	 */
	public SiteEventsPalette(PComposite prototyper, int option, AbstractEVCGefEditor designer) {
		// All setup happens in the superclass; this class adds only the scrolling container and
		// its own row layouts.
		super(prototyper, option, designer);
	}

	@Override
	public Orientation getLayoutOrientation() {
		// This value is handed to every ActionDropTarget that createActionDropArea builds.
		return Orientation.VERTICAL;
	}
	
	@Override
	protected void createContents() {
		// Two nested panels: contentPanel stacks the toolbar, a one-pixel separator and the scroll
		// pane, and scrollPanel, inside the scroll pane, receives every event row that the build
		// methods add.
		contentPanel = new PComposite(this);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		contentPanel.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		contentPanel.setLayoutData(gd);
		createToolbar(contentPanel);
		
		((GridLayout) toolbarComposite.getLayout()).marginTop = 3;
		
		Label separator = new Label(contentPanel, SWT.NONE);
		separator.setBackground(ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST ? 
				ThemeResources.SEPARATOR_HIGH_CONTRAST_COLOR : ThemeResources.SEPARATOR_COLOR);
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// heightHint 1 with no vertical grab makes the empty label draw as a thin themed line, not
		// a text row.
		gd.heightHint = 1;
		separator.setLayoutData(gd);
		
		scrollPane = new ScrollableComposite2(contentPanel);
		scrollPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// scrollPanel is parented to the scroll pane's inner contents and then registered with
		// setContent, so it scrolls as a single unit.
		scrollPanel = new PComposite(scrollPane.getContents(), SWT.NONE);
		gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginTop = 8;
		gl.marginWidth = 0;
		gl.verticalSpacing = 3;
		scrollPanel.setLayout(gl);
		scrollPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		scrollPane.setContent(scrollPanel);
	}

	/**
	 * Refreshes the composite layout
	 */
	@Override
	public void refreshEvents() {
		// The guard lets callers refresh after the panel has been disposed, or before
		// createContents ran, without an SWT widget-disposed error.
		if (scrollPanel == null || scrollPanel.isDisposed()) {
			return;
		} else {
			scrollPanel.redraw();
			// pack recomputes scrollPanel's preferred size after rows were added or removed, so
			// the scroll pane sees the new extent, and layout(true, true) then repositions every
			// nested row.
			scrollPanel.pack();
			scrollPanel.layout(true, true);
		}
	}
	
	@Override
	public void clearSelectionState() {
		// Dispose all event rows
		if (scrollPanel != null && !scrollPanel.isDisposed()) {
			// Every event footer and any add-event link are disposed here, before the superclass
			// resets its own selection state.
			for (Control c : scrollPanel.getChildren()) {
				c.dispose();
			}
		}
		super.clearSelectionState();
	}	

	@Override
	public void dispose() {
		super.dispose();
		// contentPanel is disposed explicitly after the superclass, and the null check covers a
		// palette whose contents were never created.
		if (contentPanel != null) contentPanel.dispose();
	}

	/**
	 * Changes the preferred width of the block composites. We leave some
	 * separation with the border, keep a minimum width and make room for
	 * the widest case header.
	 * @param hint int Available width
	 */
	@Override
	public void applyWidthHint(int hint) {
		// Worked example: an available width of 300 becomes 280 after the 20-pixel border
		// allowance, and any value under 135 is raised to 135.
		hint -= 20;

		if (hint < 135) hint = 135;
		
		// Obtain the biggest header label width
		int headersWidth = Integer.MIN_VALUE;
		for (EventCaseWidgets ecw : caseRows) {
			Composite headerLabel = (Composite) ecw.footerComposite;
			// Walks three levels of first children under footerComposite to reach the header
			// label; the cast fails if that nesting differs.
			Control cl = ((Composite) headerLabel.getChildren()[0]).getChildren()[0];
			cl = ((Composite) cl).getChildren()[0];
			// 65 pixels are added to each label width for the surrounding controls; a 240-pixel
			// label yields 305, which beats a hint of 280.
			if (cl.getSize().x + 65 > headersWidth) {
				headersWidth = cl.getSize().x + 65;
			}
		}
		
		if (headersWidth > hint) {
			hint = headersWidth;
		}
		
		// Only the stored GridData hints change here, so the new widths take effect on the next
		// layout, such as the refreshEvents that showLook calls next.
		for (EventCaseBlockWidgets w : blockRows) {
			if (w.headerComposite != null) {
				((GridData) w.headerComposite.getLayoutData()).widthHint = hint;
			}
			
			if (w.bodyComposite != null) {
				((GridData) w.bodyComposite.getLayoutData()).widthHint = hint;
			}
		}
	}
	
	@Override
	protected void setEmptyPanelVisible(boolean hidde, boolean bp) {
		super.setEmptyPanelVisible(hidde, bp);
		// exclude keeps GridLayout from reserving space for the hidden contentPanel, and
		// setVisible alone would leave a blank gap.
		contentPanel.setVisible(!hidde);
		((GridData) contentPanel.getLayoutData()).exclude = hidde;
		layout();
	}
	
	@Override
	public void showLook(GraphicalLook look) {
		// Button states are updated, and the empty panel hidden, before any row is built.
		updateButtonStates(look);
		setEmptyPanelVisible(false, false);
		
		if (look.hasEventCases()) {
			addEvents(look);
			// The parent's current width feeds applyWidthHint, so block composites match the space
			// shown on screen.
			applyWidthHint(getParent().getBounds().width);
			refreshEvents();
		} else {
			// With no cases yet, the first event type offered for this look (mobile set when the
			// simulation device is not WEB) becomes the target of the add-event link; get(0)
			// assumes the list is not empty.
			EventType type = WidgetEvents.getInstance().getEventsFor(
					look, projectModel.getSimulationSettings().getApiSimulationDevice() 
					!= SimulationDevice.WEB).get(0);
			addAddEventLink(scrollPanel, look, type);
			refreshEvents();
		}
		
		// Scroll the panel to the top-left corner
		scrollPane.setScrollOffset(0, 0);
		layout();
	}

	@Override
	protected void addAddEventLink(PComposite footer, GraphicalLook look,
			EventType type) {
		// The link is added as a child of whatever composite is passed in; showLook passes
		// scrollPanel itself.
		PComposite addStatesLink = new PComposite(footer, SWT.NONE);
		addStatesLink.setLayout(new GridLayout());
		((GridLayout) addStatesLink.getLayout()).marginWidth = 17;
		((GridLayout) addStatesLink.getLayout()).marginHeight = 0;
		addStatesLink.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		
		PLabel lb = new PLabel(addStatesLink, SWT.DOUBLE_BUFFERED);
		lb.setImage(addEventImage);
		lb.setCursor(Cursors.HAND);
		
		// The click behaviour comes from EventEditPartMouseListener, and AddEventHoverListener
		// handles hover feedback on the same label.
		lb.addMouseListener(new EventEditPartMouseListener(this));

		lb.addMouseTrackListener(new AddEventHoverListener(this, lb));
	}

	@Override
	protected void addEvent(Event event) {
		// The group is registered before any widget exists, so findEventGroup can locate it as
		// soon as addEvent returns.
		WidgetGroup wg = new WidgetGroup(this, event);
		eventControls.add(wg);
		
		// Layout of one event: footer stacks the header panel from createEventHeader over panel,
		// and panel holds one composite per case.
		final PComposite footer = new PComposite(scrollPanel, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		footer.setLayout(gl);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Create the footer header panel containing its name and action count
		Label lb = createEventHeader(event, footer, wg);
		
		PComposite panel = new PComposite(footer, SWT.NONE);
		gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginTop = 3;
		gl.verticalSpacing = 0;
		panel.setLayout(gl);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Collapsed mode both hides and excludes the case panel, so the header row is all that
		// takes space.
		if (!expanded) {
			((GridData) panel.getLayoutData()).exclude = true;
			panel.setVisible(false);
		}
		
		wg.footerPanel = footer;
		wg.panel = panel;
		
		// Case headers and bodies.
		for (EventCase eventCase : (List<EventCase>) (List) event.getCases()) {
			// Each case is appended in model order; getCaseOffset later relies on that order to
			// measure heights.
			addCase(eventCase, panel);
		}
		
		// Listener of the show / hide arrow label
		lb.addMouseListener(new ToggleVisibilityListener(this, panel, lb, event));
	}
	
	/**
	 * Creates the composite and refresh the event header. 1 per
	 * footer.
	 * @param event {@link Event}
	 * @param footer {@link PComposite}
	 * @param wg {@link WidgetGroup}
	 * @return Label
	 */
	private Label createEventHeader(Event event, PComposite footer,
			WidgetGroup wg) {
		// headerPanel has two columns, titlePanel and the show/hide arrow, and titlePanel has
		// three columns: name, action count and menu button.
		PComposite headerPanel = new PComposite(footer, SWT.NONE);
		headerPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		GridLayout gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 7;
		headerPanel.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 20;
		headerPanel.setLayoutData(gd);
		
		// Panel containing an event and its count
		PComposite titlePanel = new PComposite(headerPanel, SWT.NONE);
		titlePanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		gl = new GridLayout(3, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.horizontalSpacing = 0;
		titlePanel.setLayout(gl);
		titlePanel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
		
		// Add event name to title composite
		PLabel label = new PLabel(titlePanel, SWT.NONE);
		label.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		String name = event.getType().getName();
		// Any non-WEB simulation device switches to the mobile event name before the bundle
		// lookup.
		if (projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB)
			name = event.getType().getNameForMobile();
		label.setText(operationsBundle.getString(name));
		label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		
		// Event actions number
		PLabel labelCount = new PLabel(titlePanel, SWT.NONE);
		labelCount.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		// The count is shown as " (n)", for example " (3)" for three event actions;
		// updateEventCount rewrites this same label later.
		String text = new StringBuilder().append(" (").append(
				String.valueOf(event.getEventActions().size())).append(")").toString();
		labelCount.setText(text);
		wg.titleLabel = labelCount;
		
		PriorityDropButton dropButton = new PriorityDropButton(titlePanel, 1);
		dropButton.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		dropButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) dropButton.getLayoutData()).widthHint = 16;
		((GridData) dropButton.getLayoutData()).heightHint = 16;
		((GridData) dropButton.getLayoutData()).verticalIndent = 2;
		((GridData) dropButton.getLayoutData()).horizontalIndent = 3;
		
		// The menu controller is kept on wg.pageBody so it can be reached through the event's
		// widget group.
		EventMenu dgl = 
			new EventMenu(this, dropButton, event);
		dropButton.addSelectionListener(dgl);
		wg.pageBody = dgl; 
		
		// Show / hide arrow
		Label lb = new Label(headerPanel, SWT.NONE);
		lb.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		// The arrow image reflects the current expanded flag; the toggle listener set in addEvent
		// is attached to this same label.
		if (expanded) {
			lb.setImage(arrowRightImage);
		} else {
			lb.setImage(arrowLeftImage);
		}
		
		wg.label = lb;
		wg.headerPanel = headerPanel;
		
		return lb;
	}

	@Override
	protected void addCaseContent(PComposite panel, final EventCase eventCase) {
		// Adds the link row that ends a case's block list: link text plus an add button bound to a
		// ModifyEventAction for this case's parent event.
		PComposite cp = new PComposite(panel, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginTop = 2;
		gl.horizontalSpacing = 0;
		cp.setLayout(gl);
		cp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		StyledText cl = new StyledText(cp, SWT.READ_ONLY);
		cl.setFont(ThemeResources.LINK_FONT);
		cl.setText(Messages2.getMessage("EventsComposite.131"));
		cl.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTextBackground());
		StyleRange range = new StyleRange();
		range.foreground = ThemeResources.LINK_COLOR;
		range.start = 0;
		range.length = cl.getText().length();
		range.underline = true;
		cl.setStyleRange(range);
		// A null caret, setEditable(false) and the hand cursor make the StyledText act as a
		// clickable link, not as an input field.
		cl.setCaret(null);
		cl.setEditable(false);
		cl.setCapture(false);
		cl.setCursor(Cursors.HAND);
		cp.addPaintListener(new CaseTextPainter(this, cp, cl));
		cl.addMouseListener(new EventMouseUpListener(this, eventCase));

		PriorityDropButton add = new PriorityDropButton(cp, 2);
		add.addAction(new ModifyEventAction(selectedLook, eventCase.getParentEvent(), eventCase));
		add.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) add.getLayoutData()).widthHint = 16;
		((GridData) add.getLayoutData()).heightHint = 16;
		((GridData) add.getLayoutData()).verticalIndent = 2;
		
		EventTreeController cv = new EventTreeController(this, add, eventCase);
		add.addSelectionListener(cv);
		
		// Registering the holder in conditionRows is what lets findConditionRow in
		// moveExpressionItem detect that this case already has its link row.
		EventCaseHolder ec = new EventCaseHolder(this, eventCase);
		ec.controller = cv;
		ec.composite = cp;
		conditionRows.add(ec);
		
	}

	protected PComposite createCaseContainer(PComposite parent
			, final EventCase eventCase) {
		PComposite composite = new PComposite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 5;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		composite.setLayout(gl);
		// Fixed width 152 and indent 13 place the execution-type selector at the same spot in
		// every case, whatever the header width.
		composite.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		((GridData) composite.getLayoutData()).horizontalIndent = 13;
		((GridData) composite.getLayoutData()).widthHint = 152;
		
		composite.addPaintListener(new CaseSeparatorPaintListener(this, composite));
		return composite;
	}
	
	@Override
	protected void addCase(EventCase eventCase, PComposite panel) {
		// Case layout: cp holds an optional execution-type container, the case header and
		// blockPanel, and blockPanel holds the case's blocks and maybe its link row.
		EventCaseWidgets ecw = new EventCaseWidgets(this, eventCase);
		caseRows.add(ecw);
		
		PComposite cp = new PComposite(panel, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		cp.setLayout(gl);
		cp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// The case at position 0 gets no execution-type selector; each later case gets one
		// offering SERIAL, PARALLEL or TIMED.
		if (eventCase.getPositionIntoEvent() != 0) {
			
			PComposite composite = createCaseContainer(cp, eventCase);
			final EventDropButton edb = new EventDropButton(composite, 
					eventCase.getExecutionType(), 0, true, true);
			edb.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));
			((GridData) edb.getLayoutData()).horizontalIndent = 59;
			edb.addAction(new ModifyCaseExecutionTypeAction(eventCase, EventExecutionType.SERIAL));
			edb.addAction(new ModifyCaseExecutionTypeAction(eventCase, EventExecutionType.PARALLEL));
			edb.addAction(new ModifyCaseExecutionTypeAction(eventCase, EventExecutionType.TIMED, edb));
			
			// Only a TIMED case shows its delay value next to the selector; hovering and clicking
			// that value are routed to the same drop button.
			if (eventCase.getExecutionType().equals(EventExecutionType.TIMED)) {
				// Container for the execution delay
				PComposite delayCase = new PComposite(composite);
				delayCase.setLayout(new GridLayout());
				((GridLayout) delayCase.getLayout()).marginHeight = 0;
				((GridLayout) delayCase.getLayout()).marginWidth = 4;
				delayCase.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
				
				PLabel plb = new PLabel(delayCase);
				plb.setFont(ThemeResources.LINK_FONT);
				plb.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, true));
				plb.setText(String.valueOf(eventCase.getDelayAction()));
				plb.setCursor(SharedCursors.HAND);
				plb.setForeground(ThemeResources.colorHex909696);
				
				plb.addMouseTrackListener(new DropItemHoverTrackListener(this, plb, edb));
				plb.addMouseListener(new EventCaseMouseDownListener(this, eventCase, edb));
			}
		}
		
		Label label = createCaseHeader(eventCase, cp, ecw);
		
		PComposite blockPanel = new PComposite(cp, SWT.NONE);
		gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		gl.horizontalSpacing = 0;
		blockPanel.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		blockPanel.setLayoutData(gd);
		
		// Collapsed mode hides the blocks, while the case header row stays visible.
		if (!expanded) {
			blockPanel.setVisible(false);
			gd.exclude = true;
		}

		// actionComposite is the whole case row whose height getCaseOffset adds, and bodyComposite
		// is the block list whose children getBlockOffset walks.
		ecw.actionComposite = cp;
		ecw.bodyComposite = blockPanel;
		
		// Add the block body and condition
		for (EventCaseBlock block : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
			addBlock(block, blockPanel);
		}
		
		// Adds the block add link if the last block is neither an ELSE
		// nor an unconditional block
		if (!((EventCaseBlock) eventCase.getBlocks()
				.get(eventCase.getBlocks().size() - 1)).getBlockType()
				.equals(BlockTypes.ELSE)
				&& !((EventCaseBlock) eventCase.getBlocks()
						.get(eventCase.getBlocks().size() - 1)).getBlockType()
						.equals(BlockTypes.UNCONDITIONAL)) {
			addCaseContent(blockPanel, eventCase);
		}
		
		// The toggle listener receives blockPanel, the same panel that the collapsed mode hides.
		label.addMouseListener(new ToggleVisibilityListener2(this, blockPanel, label));
	}

	@Override
	protected void addBlock(EventCaseBlock block, PComposite parent) {
		EventCaseBlockWidgets widget = new EventCaseBlockWidgets(this, block);
		blockRows.add(widget);
		
		// Each block gets its own panel, recorded as addComposite; moveExpressionItem later
		// rebuilds the condition rows inside it.
		PComposite panel = new PComposite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		panel.setLayout(gl);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		widget.addComposite = panel;
		
		// A block with a condition goes through the inherited addConditionItem, and a block
		// without one gets the plain header built below.
		if (block.getCondition() != null) {
			addConditionItem(block.getCondition(), panel, block, widget);
		} else {
			addBlockHeader(panel, block, widget);
		}
		addBlockContent(block, panel, widget);
	}

	@Override
	protected void addBlockHeader(PComposite parent, EventCaseBlock block,
			EventCaseBlockWidgets widget) {
		PComposite cp = new PComposite(parent, SWT.NONE);
		cp.setLayout(new GridLayout(2, false));
		((GridLayout) cp.getLayout()).marginHeight = 0;
		((GridLayout) cp.getLayout()).marginWidth = 0;
		((GridLayout) cp.getLayout()).marginTop = 2;
		((GridLayout) cp.getLayout()).horizontalSpacing = 0;
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 20;
		cp.setLayoutData(gd);
		widget.titleComposite = cp;
		
		StyledText cl = new StyledText(cp, SWT.NONE);
		cl.setFont(ThemeResources.LINK_FONT);
		
		// The first block shows message 124 alone, and any later block shows message 126, a space
		// and message 124.
		if (block.isFirstBlock()) {
			cl.setText(Messages2.getMessage("EventsComposite.124"));
		} else {
			cl.setText(new StringBuilder().append(
					Messages2.getMessage("EventsComposite.126")).append(" ")
					.append(Messages2.getMessage("EventsComposite.124"))
					.toString());
		}
		cl.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTextBackground());
		
		StyleRange range = new StyleRange();
		range.foreground = ThemeResources.LINK_COLOR;
		range.start = 0;
		// The link style covers the whole text, so the range is computed after the text is set.
		range.length = cl.getText().length();
		range.underline = true;
		cl.setStyleRange(range);
		cl.setCaret(null);
		cl.setEditable(false);
		cl.setCapture(false);
		cl.setCursor(Cursors.HAND);
		cp.addPaintListener(new RoundedCornerPainter(this, cl, cp));

		PriorityDropButton add = new PriorityDropButton(cp, 2);
		add.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) add.getLayoutData()).widthHint = 16;
		((GridData) add.getLayoutData()).heightHint = 16;
		((GridData) add.getLayoutData()).verticalIndent = 2;
		
		// The controller is kept in widget.blockHandler so code holding the block widgets can
		// reach it.
		EventTreeController cv = new EventTreeController(this, add, block);
		add.addSelectionListener(cv);
		widget.blockHandler = cv;
		
		cl.addMouseListener(new CaseBlockMouseListener2(this, block));
	}

	@Override
	protected void addConditionalBlockHeader(PComposite panel,
			final EventCaseBlock block, final EventCaseBlockWidgets widget) {
		
		final PComposite headerPanel = new PComposite(panel, SWT.NONE);
		headerPanel.setLayout(new GridLayout(2, false));
		((GridLayout) headerPanel.getLayout()).marginHeight = 0;
		((GridLayout) headerPanel.getLayout()).marginWidth = 0;
		((GridLayout) headerPanel.getLayout()).marginTop = 2;
		((GridLayout) headerPanel.getLayout()).horizontalSpacing = 0;
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 20;
		headerPanel.setLayoutData(gd);
		widget.titleComposite = headerPanel;
		
		StyledText cl = new StyledText(headerPanel, SWT.NONE);
		cl.setFont(ThemeResources.LINK_FONT);
		cl.setLayoutData(new GridData());
		cl.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTextBackground());
		
		// The label text is chosen by block type: IF, ELSEIF or ELSE each have their own message,
		// and any other type leaves the text unset.
		if (block.getBlockType().equals(BlockTypes.IF)) {
			cl.setText(Messages2.getMessage("EventsComposite.133"));
		} else if (block.getBlockType().equals(BlockTypes.ELSEIF)) {
			cl.setText(Messages2.getMessage("EventsComposite.134"));
		} else if (block.getBlockType().equals(BlockTypes.ELSE)) {
			cl.setText(Messages2.getMessage("EventsComposite.135"));
		}
		
		StyleRange range = new StyleRange();
		range.foreground = ThemeResources.LINK_COLOR;
		range.start = 0;
		range.length = cl.getText().length();
		range.underline = true;
		cl.setStyleRange(range);
		cl.setCaret(null);
		cl.setEditable(false);
		cl.setCapture(false);
		cl.setCursor(Cursors.HAND);
		// conditionText is stored so other code can reach this header's text through the block's
		// widgets.
		widget.conditionText = cl;
		
		headerPanel.addPaintListener(new RoundedCornerPainter(this, cl, headerPanel));
		
		cl.addMouseListener(new ActionMouseListener(this, block));

		PriorityDropButton dropAdd = new PriorityDropButton(headerPanel, 2);
		dropAdd.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) dropAdd.getLayoutData()).widthHint = 16;
		((GridData) dropAdd.getLayoutData()).heightHint = 16;
		((GridData) dropAdd.getLayoutData()).verticalIndent = 2;
		
		// The ActionsView is stored on the widget; addExpressionItem reads widget.actionsView to
		// wire its item listeners.
		ActionsView av = new ActionsView(this, dropAdd, block);
		dropAdd.addSelectionListener(av);
		widget.actionsView = av;
	}

	@Override
	protected PComposite addExpressionItem(AbstractExpressionItem expressionItem,
			PComposite panel, final EventCaseBlockWidgets widget) {
		PComposite composite = new PComposite(panel, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		// A 30-pixel left margin indents the expression under its block header.
		gl.marginLeft = 30;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		widget.bodyComposite = composite;
		
		PComposite labels = new PComposite(composite, SWT.NONE);
		labels.setLayout(new RowLayout());
		((RowLayout) labels.getLayout()).center = true;
		labels.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Each expression row is recorded in caseControls with the block it belongs to.
		caseControls.add(new CaseBlockWidgets(this, labels, expressionItem.getCaseBlock()));
		
		composite.addPaintListener(new SeparatorPainter(this, composite));
		
		// One label per expression token is created inside the row layout, which centres them
		// vertically.
		ExpressionLabels.createLabels(labels, expressionItem.toExpressionTokens());
		
		// mouse listeners for all contained Controls
		for (Control c : labels.getChildren()) {
			c.addMouseListener(new ItemMouseListener(this, widget.actionsView));
			c.addMouseListener(new ExpressionItemDoubleClickListener(this, expressionItem));
		}
		
		labels.addMouseListener(new ItemMouseListener(this, widget.actionsView));
		labels.addMouseListener(new ExpressionItemDoubleClickListener(this, expressionItem));		
		return composite;
	}

	@Override
	protected void addAddConditionRow(PComposite parent, EventCaseBlock block
			, final EventCaseBlockWidgets widget) {
		PComposite cp = new PComposite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginTop = 2;
		gl.horizontalSpacing = 0;
		cp.setLayout(gl);
		cp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		widget.conditionalRowComposite = cp;
		
		StyledText cl = new StyledText(cp, SWT.NONE);
		cl.setFont(ThemeResources.LINK_FONT);
		cl.setText(Messages2.getMessage("EventsComposite.136"));
		cl.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTextBackground());
		
		StyleRange range = new StyleRange();
		// The white theme uses its own plain text colour; the other themes use TEXT_COLOR, with no
		// underline and an arrow cursor, so this row does not look like a link.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) range.foreground = ThemeResources.WHITE_THEME_TEXT_COLOR;
		else range.foreground = ThemeResources.TEXT_COLOR;
		range.start = 0;
		range.length = cl.getText().length();
		range.underline = false;
		cl.setStyleRange(range);
		cl.setCaret(null);
		cl.setEditable(false);
		cl.setCapture(false);
		cl.setCursor(Cursors.ARROW);
		cp.addPaintListener(new CaseConnectorPainter(this, cp, cl));

		final PriorityDropButton add = new PriorityDropButton(cp, 1);
		add.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData) add.getLayoutData()).widthHint = 16;
		((GridData) add.getLayoutData()).heightHint = 16;
		((GridData) add.getLayoutData()).verticalIndent = 0;
		
		// Only the drop button opens the block menu, and the listener is kept on
		// widget.blockAddListener.
		EventCaseBlockMenu bal = new EventCaseBlockMenu(this, add, block);
		add.addSelectionListener(bal);
		widget.blockAddListener = bal;
	}

	@Override
	protected PComposite createActionDropArea(PComposite bodyHeaderComposite,
			EventCaseBlock block, final EventCaseBlockWidgets widget) {
		PComposite composite = new PComposite(bodyHeaderComposite, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.marginLeft = 30;
		composite.setLayout(gl);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		// headerComposite is the composite whose widthHint applyWidthHint sets for every block.
		widget.headerComposite = composite;
		
		// Action drop area
		final PComposite labels = new PComposite(composite, SWT.NONE);
		labels.setLayout(new RowLayout());
		// The detailed view packs the action controls with no gaps; otherwise they are spaced 6
		// pixels apart.
		if (detailed)
			((RowLayout) labels.getLayout()).spacing = 0;
		else
			((RowLayout) labels.getLayout()).spacing = 6;
		labels.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		composite.addPaintListener(new ActionAreaPaintListener(this, block, composite));
		
		// DropTarget for tool item
		final DropTarget target = new DropTarget(labels, DND.DROP_MOVE | DND.DROP_NONE);
		// Only ActionTransfer data is accepted, as a move operation.
		target.setTransfer(new Transfer[] { ActionTransfer.getInstance() });
		// getOrientation gives VERTICAL for this palette.
		ActionDropTarget adt = new ActionDropTarget(labels, detailed, getLayoutOrientation(), selectedLook);
		target.addDropListener(adt);
		
		// One composite per event action, in the block's list order; addActionControl fills it and
		// receives the same drop listener.
		for (int i = 0; i < block.getEventActions().size(); i++) {
			final EventAction action = block.getEventActions().get(i);
			
			final PComposite label = new PComposite(labels, SWT.NONE);
			GridLayout gl2 = new GridLayout();
			gl2.marginHeight = 0;
			gl2.marginWidth = 0;
			label.setLayout(gl2);
			label.setLayoutData(new RowData());
			// set data to remember label
			label.setData(action);
			
			addActionControl(label, action, adt);
		}
		
		return composite;
	}

	@Override
	protected void addCaseToEvent(Object parentPanel, final EventCase eventCase) {
		// In the normal case the call goes straight to the superclass. When no event group exists
		// yet, scrollPanel's children, such as the add-event link that showLook places for a look
		// without cases, are disposed first, so the new case does not appear beside it.
		if (!eventControls.isEmpty() || scrollPanel == null || scrollPanel.isDisposed()) {
			super.addCaseToEvent(parentPanel, eventCase);
		} else {
			for (Control c : scrollPanel.getChildren()) {
				c.dispose();
			}
			
			super.addCaseToEvent(parentPanel, eventCase);
		}
	}

	@Override
	protected void moveExpressionItem(AbstractExpressionItem sourceItem,
			AbstractExpressionItem targetItem) {
		// Dragged state is cleared first, whatever branch runs next.
		clearDraggedState();
		
		EventCaseBlockWidgets widget = findBlockRow(targetItem.getCaseBlock());
		// With no block row recorded for the target's block, the whole parent event is built and
		// placed through insertEventSorted.
		if (widget == null) {
			insertEventSorted(targetItem.getCaseBlock().getParentCase().getParentEvent());
		} else {
			if (sourceItem == null) {
				// A new condition: the old block row entry is dropped and new condition controls
				// are added to the block's own panel.
				PComposite composite = widget.addComposite;
				blockRows.remove(widget);
				
				addConditionItem(targetItem, composite, targetItem.getCaseBlock(), widget);
				// moveAbove(null) moves a control to the front of its parent's children. Doing it
				// twice to the current last child moves the last two children to the front in
				// their existing order, for example [a, b, X, Y] becomes [X, Y, a, b].
				composite.getChildren()[composite.getChildren().length - 1].moveAbove(null);
				composite.getChildren()[composite.getChildren().length - 1].moveAbove(null);
			
				// The parent case gets its link row only if it does not have one yet, so no
				// duplicate is added.
				if (findConditionRow(targetItem.getCaseBlock().getParentCase()) == null) {
					addCaseContent((PComposite) composite.getParent(), 
							targetItem.getCaseBlock().getParentCase());
				}
			} else {
				// When a source item exists, the rows are rebuilt one level up, in the parent of
				// the block panel, with the same two moves to the front.
				PComposite composite = (PComposite) widget.addComposite.getParent();
				blockRows.remove(widget);
				
				addConditionItem(targetItem, composite, targetItem.getCaseBlock(), widget);
				composite.getChildren()[composite.getChildren().length - 1].moveAbove(null);
				composite.getChildren()[composite.getChildren().length - 1].moveAbove(null);
			}
		}

		// Rows whose widgets were disposed during the rebuild are pruned before the relayout.
		cleanupDisposedRows();
		refreshEvents();
	}
	
	@Override
	protected void insertEventSorted(Event event) {
		// An event with no cases creates no rows, but it still updates the button states and
		// refreshes.
		if (event.hasCases()) {
			WidgetGroup neighbour = null;

			// Get the event types that come before the current
			// event type in the EventType enumeration.
			List<EventType> eventList = new ArrayList<EventType>();
			// compList holds the enum constants declared before this event's type. For enum order
			// A, B, C, D and an event of type C it is [A, B].
			for (EventType eventType : EventType.values()) {
				eventList.add(eventType);
			}
			List<EventType> compList = eventList.subList(0, eventList.indexOf(
					event.getType()));

			// Get the biggest predecessor
			int max = -1;
			// The existing group whose type comes last in compList becomes the neighbour. With
			// groups for D and A, D scores -1 and A scores 0, so A is chosen.
			for (int i = 0; i < eventControls.size(); i++) {
				WidgetGroup wg = eventControls.get(i);
				int current = compList.indexOf(wg.event.getType());
				if (current > max) {
					max = current;
					neighbour = wg;
				}
			}

			// addEvent appends the footer at the end of scrollPanel, so it is moved into place
			// below.
			addEvent(event);

			if (neighbour != null) {
				findEventGroup(event).footerPanel.moveBelow(neighbour.footerPanel);
			} else if (max < 0) {
				findEventGroup(event).footerPanel.moveAbove(null);
			}
		}

		updateButtonStates(event.getModel().getItem());
		refreshEvents();
	}	
	
	@Override
	protected void clearCaseRowsState() {
		// The superclass state is reset first; then every row widget is disposed and the remaining
		// control bookkeeping is cleared.
		super.clearCaseRowsState();
		if (scrollPanel != null && !scrollPanel.isDisposed()) {
			for (Control c : scrollPanel.getChildren()) {
				c.dispose();
			}
		}
		clearControls();
	}

	@Override
	protected void updateEventCount(Event event) {
		WidgetGroup eventGroup = findEventGroup(event);
		if (eventGroup != null) {
			int count = eventGroup.event.getEventActions().size();
			eventGroup.titleLabel.setText(new StringBuilder().append(" (")
					.append(count).append(")").toString());

			// The header is laid out again so the label resizes when the count gains a digit, as
			// from " (9)" to " (10)".
			eventGroup.headerPanel.layout(true, true);
		}
	}

	@Override
	protected int getEventOffset(Event event) {
		int i = 0;

		// Get the event types that come before the current
		// event type in the EventType enumeration.
		List<EventType> eventList = new ArrayList<EventType>();
		for (EventType eventType : EventType.values()) {
			eventList.add(eventType);
		}
		// Same enum prefix as in insertEventSorted; only footers of event types declared earlier
		// are counted.
		List<EventType> compList = eventList.subList(0, eventList.indexOf(
				event.getType()));

		for (int n = 0; n < eventControls.size(); n++) {
			WidgetGroup wg = eventControls.get(n);
			if (compList.indexOf(wg.event.getType()) >= 0) {
				// Sums footer heights. With earlier footers of 80 and 120 pixels the event starts
				// at 200, whatever their order in eventControls.
				i += wg.footerPanel.getSize().y;
			}
		}

		return i;
	}

	@Override
	protected int getCaseOffset(EventCase eventCase) {
		int i = getEventOffset(eventCase.getParentEvent());

		// Walks the event's cases in model order. For each one, the first row in caseRows that
		// matches either the target or that case decides: the target returns the running sum, and
		// any other case adds its row height and moves on. With case heights 40 and 60, the third
		// case sits 100 pixels below its event's offset.
		outerloop: for (EventCase ec : (List<EventCase>) (List) eventCase.getParentEvent().getCases()) {
			for (EventCaseWidgets ecw : caseRows) {
				if (ecw.eventCase.equals(eventCase)) {
					return i;
				} else if (ecw.eventCase.equals(ec)) {
					i += ecw.actionComposite.getSize().y;
					continue outerloop;
				}
			}
		}

		return i;
	}

	@Override
	protected int getBlockOffset(EventCaseBlock block) {
		int i = getCaseOffset(block.getParentCase());

		// Get case body
		Composite caseBody = null;
		// Finds the body of the parent case so the blocks above this one can be measured.
		for (EventCaseWidgets ecw : caseRows) {
			if (ecw.eventCase.equals(block.getParentCase())) {
				caseBody = ecw.bodyComposite;
				break;
			}
		}

		// Advance to the elements of the case body
		int blockPosition = block.getPositionIntoCase();
		int n = 0;
		for (Control c : caseBody.getChildren()) {
			if (n == blockPosition) {
				break;
			} else if (c.isVisible()) {
				i += c.getSize().y;
				i += 5;
			}
			n++;
		}

		return i;
	}
	
	@Override
	protected int getActionOffset(EventAction action) {
		// An action is located by its block's top edge, not by its own position inside the drop
		// area.
		return getBlockOffset(action.getParentCaseBlock());
	}

	@Override
	protected void scrollTo(int y) {
		// A disposed or missing scroll pane makes scrolling a no-op, and the horizontal offset is
		// always reset to 0.
		if (scrollPane == null || scrollPane.isDisposed()) return;
		scrollPane.setScrollOffset(0, y);
	}

	@Override
	protected int getFirstCaseRowHeight() {
		if (scrollPane == null || scrollPane.isDisposed()) {
			return 0;
		}
		// Returns the vertical scrollbar's current selection, the present scroll position, or 0
		// without a live scroll pane.
		return (int) scrollPane.getVerticalScrollBar().getSelection();
	}

	@Override
	protected int getLastCaseRowHeight() {
		if (scrollPane == null || scrollPane.isDisposed()) {
			return 0;
		}
		return scrollPane.getSize().x;
	}
}
