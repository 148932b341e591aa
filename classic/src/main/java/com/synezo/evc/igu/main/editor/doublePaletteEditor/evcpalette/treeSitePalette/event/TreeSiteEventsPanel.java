package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.events.ModifyCaseExecutionTypeAction;
import com.synezo.evc.igu.gef.businessLogic.ExpressionLabels;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.pcontrols.pdropitem.PriorityDropButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PEventTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * This composite contains all the event widgets.
 * 
 */
public class TreeSiteEventsPanel extends AbstractEventsComposite {

	
	/**
	 * Stores the tab folder containing the events.
	 */
	private PTabFolder tabFolder;
	
	/**
	 * Whether the case tabs are shown in compact mode.
	 */
	private boolean compact;
	
	/**
	 * The event type the user has clicked on in the case tabFolder before updating the whole widget.
	 */
	private EventType selectedEventType;

	/**
	 * Creates a new TreeSiteEventsPanel.
	 *
	 * @param parent the parent Composite. Must not be null.
	 * @param style the style.
	 */
	public TreeSiteEventsPanel(PComposite parent, int style, AbstractEVCGefEditor editor) {
		// The panel's contents are not built here; showLook and the rebuild paths add the tab
		// folder or the simple layout later.
		super(parent, style, editor);
	}
	
	/**
	 * Passed to every ActionDropTarget made in createActionDropArea, so action drops are handled
	 * as a horizontal arrangement.
	 */
	@Override
	public Orientation getLayoutOrientation() {
		return Orientation.HORIZONTAL;
	}
	
	@Override
	protected void createContents() {
		// Only the content panel and toolbar are made here; the caller must then run
		// createTabFolder or createSimpleLayout, which reparent the toolbar, before events are
		// added.
		contentPanel = new PComposite(this);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		contentPanel.setLayout(layout);
		contentPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// The toolbar is created once per contentPanel and moved between layouts by setParent
		// rather than recreated.
		createToolbar(contentPanel);
	}
	
	/**
	 * Creates a simple layout without tabs. 
	 */
	private void createSimpleLayout() {
		// The toolbar is moved back out of any tab folder into contentPanel, and the 15-pixel
		// right margin used inside the tab folder is dropped to 0.
		toolbarComposite.setParent(contentPanel);
		((GridLayout) toolbarComposite.getLayout()).marginRight = 0;
		
		// A label with a 1-pixel height hint serves as a horizontal rule; its color follows the
		// high-contrast setting.
		Label separator = new Label(contentPanel, SWT.NONE);
		separator.setBackground(ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST
				? ThemeResources.HIGH_CONTRAST_SEPARATOR : ThemeResources.SEPARATOR);
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.heightHint = 1;
		separator.setLayoutData(gridData);
		
		// refreshEvents checks this panel first, and insertEventSorted takes its existence as the
		// sign that the simple layout is showing and must be replaced by tabs.
		scrollPanel = new PComposite(contentPanel, SWT.NONE);
		GridLayout scrollPanelLayout = new GridLayout(1, false);
		scrollPanelLayout.marginHeight = 0;
		scrollPanelLayout.marginTop = 8;
		scrollPanelLayout.marginWidth = 0;
		scrollPanelLayout.verticalSpacing = 3;
		scrollPanel.setLayout(scrollPanelLayout);
		scrollPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
	}
	
	/**
	 * Creates a tab folder to display the events.
	 */
	private void createTabFolder() {
		// The tab folder replaces the simple layout; the -1 vertical indent that follows pulls it
		// up by one pixel.
		tabFolder = new PTabFolder(contentPanel, SWT.NONE, ButtonType.EVENTS);
		tabFolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		((GridData) tabFolder.getLayoutData()).verticalIndent = -1;
		
		// The toolbar is moved into the tab folder and handed to it, with a 15-pixel right margin
		// in this position.
		toolbarComposite.setParent(tabFolder);
		tabFolder.setToolbar(toolbarComposite);
		((GridLayout) toolbarComposite.getLayout()).marginRight = 15;
		
		// The listener gets the panel itself so it can record the user's choice through the static
		// helpers at the end of this class.
		tabFolder.addTabSelectionListener(new EventTypeSelectionListener(this));
	}
	
	@Override
	protected void createToolbar(PComposite parent) {
		// After the base toolbar is built, the options toolbar is anchored at the bottom-left of
		// its cell and the toolbar gets a 3-pixel top margin.
		super.createToolbar(parent);
		optionsToolBar.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, false));
		((GridLayout) toolbarComposite.getLayout()).marginTop = 3;
	}
	
	@Override
	public void refreshEvents() {
		// A live scroll panel means the simple layout is showing and takes precedence; only when
		// it is absent or disposed is the tab folder path tried, and if neither exists nothing
		// happens.
		if (scrollPanel != null && !scrollPanel.isDisposed()) {
			scrollPanel.redraw();
			scrollPanel.pack();
			contentPanel.layout(true, true);
		} else if (tabFolder != null && !tabFolder.isDisposed() && tabFolder.getSelection() != null) {
			// Only the selected tab's scrollable body is redrawn and re-laid out; other tabs are
			// left until they are shown.
			tabFolder.getSelection().getControl().redraw();
			((ScrollableComposite2) tabFolder.getSelection().getControl()).layout(true, true);
			((Composite) this).layout(true, true);
			// Case widths are recomputed after the layout so compact sizing is not lost when the
			// layout resizes the contents.
			updateCaseWidths();
		}
	}
	
	/**
	 * Sets or unsets the compact flag.
	 */
	public void setCompact(boolean compact) {
		// The flag must be set before updateCaseWidths runs because that method reads it to choose
		// the sizing mode.
		this.compact = compact;
		
		updateCaseWidths();
	}
	
	/**
	 * Updates the widths of the tabs.
	 */
	private void updateCaseWidths() {
		// No-op while the simple layout is showing, since only tabs hold case contents.
		if (tabFolder == null || tabFolder.isDisposed()) {
			return;
		}
		
		for (PTabItem item : tabFolder.getItems()) {
			ScrollableComposite2 sc = (ScrollableComposite2) item.getControl();
			
			// Tabs whose content was never set or was disposed during a rebuild are skipped.
			if (sc.getContent() == null || sc.getContent().isDisposed()) {
				continue;
			}
			
			if (compact) {
				sc.setUseFixedHeight(true);
				sc.setUseFixedWidth(true);

				// Takes the widest child of the tab's content, starting from the first child, so
				// the content must have at least one child; for example children 120, 300 and 180
				// pixels wide give 300.
				int width = sc.getContent().getChildren()[0].getBounds().width;
				for (Control control : sc.getContent().getChildren()) {
					width = Math.max(width, control.getBounds().width);
				}
				// With the width fixed to the widest child and height free (-1), the wrapping row
				// layout can fit only one case per row, so the cases stack vertically.
				sc.getContents().setSize(sc.getContents().computeSize(width, -1));
				sc.updateLayout();
			} else {
				sc.setUseFixedHeight(false);
				sc.setUseFixedWidth(false);
				// With no hints the row layout takes its preferred size, placing all cases on one
				// row and leaving horizontal scrolling to the scrollable composite.
				sc.getContents().setSize(sc.getContents().computeSize(-1, -1));
				sc.updateLayout();
			}
		}
	}
	
	/**
	 * Returns whether the case tabs are shown in compact mode.
	 */
	public boolean isCompact() {
		return compact;
	}
	
	@Override
	public void clearSelectionState() {
		// Children are disposed one by one before the content panel, and an empty content panel is
		// rebuilt before the superclass clears its own state.
		if (contentPanel != null && !contentPanel.isDisposed()) {
			for (Control control : contentPanel.getChildren()) {
				control.dispose();
			}
			contentPanel.dispose();
		}
		createContents();
		super.clearSelectionState();
	}
	
	@Override
	public void dispose() {
		// The content panel is disposed after the superclass, and only when it was ever created.
		super.dispose();
		if (contentPanel != null) {
			contentPanel.dispose();
		}
	}

	@Override
	public void applyWidthHint(int width) {
		// A 20-pixel margin is kept off the given width; for example a parent 400 pixels wide
		// gives each event panel a minimum width of 380.
		width-= 20;
		
		for (WidgetGroup group : eventControls) {
			((GridData) group.panel.getLayoutData()).minimumWidth = width;
		}
	}
	
	@Override
	protected void setEmptyPanelVisible(boolean exclude, boolean layout) {
		// Hiding contentPanel is not enough in a GridLayout, so it is also excluded from layout to
		// let the empty panel take its space; this panel is always laid out again whatever the
		// layout argument says.
		super.setEmptyPanelVisible(exclude, layout);
		contentPanel.setVisible(!exclude);
		((GridData) contentPanel.getLayoutData()).exclude = exclude;
		((Composite) this).layout();
	}
	
	@Override
	public void showLook(GraphicalLook look) {
		// Toolbar button states follow the new look before any event widgets exist.
		updateButtonStates(look);

		// Shows the event composite.
		setEmptyPanelVisible(false, false);

		// A look with event cases gets one tab per event; otherwise only the add-event link is
		// shown in the simple layout.
		if (look.hasEventCases()) {
			createTabFolder();
			addEvents(look);
		} else {
			createSimpleLayout();
			// The first event type offered for this look is used for the link, chosen with the
			// non-web flag; the list must not be empty because get(0) is used.
			EventType type = WidgetEvents.getInstance().getEventsFor(look, 
					projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB).get(0);
			addAddEventLink(scrollPanel, look, type);
		}

		((Composite) this).layout();
		
		// In compact mode the width hint and compact sizing are applied again so the newly built
		// tabs get the narrow layout too.
		if (isCompact()) {
			applyWidthHint(getParent().getBounds().width);
			setCompact(true);
		}
	}

	@Override
	protected void addEvents(GraphicalLook look) {
		// The superclass creates the tabs; this override then restores which tab is selected.
		super.addEvents(look);
		
		boolean found = false;
		
		// Each tab's data is its event type, so the previously chosen type is looked up among the
		// new tabs; the loop does not stop at the first match, so with duplicates the last
		// matching tab ends up selected.
		if (selectedEventType != null) {
			for (PTabItem item : tabFolder.getItems()) {
				if (selectedEventType.equals(item.getData())) {
					tabFolder.setSelection(item);
					found = true;
				}
			}
			
			// If the remembered type no longer has a tab, the first tab is selected and its type
			// becomes the remembered one.
			if (!found) {
				tabFolder.selectIndex(0);
				selectedEventType = (EventType) tabFolder.getSelection().getData();
			}
			
		} else {
			// With nothing remembered yet, the first tab is selected and its type is remembered
			// for the next rebuild.
			tabFolder.selectIndex(0);
			selectedEventType = (EventType) tabFolder.getSelection().getData();
		}

		refreshEvents();
	}
	
	@Override
	protected void addAddEventLink(PComposite parent, GraphicalLook look, EventType firstEvent) {
		// A look that already has event actions gets a 28-pixel top margin above the link,
		// otherwise 5 pixels.
		PComposite addEventPanel = new PComposite(parent, SWT.NONE);
		addEventPanel.setLayout(new GridLayout());
		((GridLayout) addEventPanel.getLayout()).marginWidth = 17;
		((GridLayout) addEventPanel.getLayout()).marginHeight = 0;
		((GridLayout) addEventPanel.getLayout()).marginTop = look.hasEventActions() ? 28 : 5;
		
		// movedown control.
		positionRows.add(new PaletteCompositeHolder(this, addEventPanel));
		
		// adds an "Add event" control.
		PLabel addEventLabel = new PLabel(addEventPanel, SWT.DOUBLE_BUFFERED);
		// The link is an image-only label with a hand cursor; it shows no text of its own.
		addEventLabel.setImage(addEventImage);
		addEventLabel.setCursor(Cursors.HAND);
		
		// Mouse-down on the link goes to EventTypeMouseDownListener, and hovering is handled
		// separately by AddEventHoverListener.
		addEventLabel.addMouseListener(new EventTypeMouseDownListener(this));
		addEventLabel.addMouseTrackListener(new AddEventHoverListener(this, addEventLabel));
		
		refreshEvents();
	}
	
	@Override
	protected void addEvent(Event event) {
		// The group is registered before the tab is built so applyWidthHint and findEventGroup can
		// reach its panel later.
		WidgetGroup group = new WidgetGroup(this, event);
		eventControls.add(group);

		// Creates a tab for the event.
		PEventTabItem tabItem = new PEventTabItem(tabFolder, SWT.NONE);
		// The event type stored as tab data is the key findEventTab, updateEventCount and the
		// selection restore in addEvents match on.
		tabItem.setData(event.getType());

		setEventTabText(event, tabItem, group);

		// Creates a scrollable composite to contain the case tiles.
		ScrollableComposite2 sc = new ScrollableComposite2(tabFolder);
		sc.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Fixed sizing is the starting state; updateCaseWidths later switches it on or off
		// depending on compact mode.
		sc.setUseFixedHeight(true);
		sc.setUseFixedWidth(true);
		
		// Creates a composite to put the cases of the event.
		PComposite panel = new PComposite(sc.getContents(), SWT.NONE);
		// Cases flow left to right with no gaps, wrap when the width is limited, keep their own
		// sizes, and fill the row height.
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = true;
		rowLayout.pack = true;
		rowLayout.justify = false;
		rowLayout.spacing = 0;
		rowLayout.fill = true;
		panel.setLayout(rowLayout);
		panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// The row panel is built as a child of the scrollable composite's contents and must also
		// be set as its content, which updateCaseWidths reads.
		sc.setContent(panel);
		
		tabItem.setControl(sc);
		
		// The header drag listener is kept as the group's page body so other code can reach the
		// tab's scrollable area through the group.
		EventHeaderDragListener headerListener = 
				new EventHeaderDragListener(this, sc, event);
		tabItem.addHeaderListener(headerListener);
		
		group.pageBody = headerListener;
		group.panel = panel;
		
		// Adds the case rows to the panel.
		for (EventCase eventCase : event.getCases()) {
			addCase(eventCase, panel);
		}
				
		// Every event tab ends with its own add-event link after all its cases; the selected look
		// is cast to GraphicalLook here.
		addAddEventLink(panel, (GraphicalLook) selectedLook, event.getType());
	}

	/**
	 * Sets the text of a tab item.
	 */
	private void setEventTabText(Event event, PTabItem tabItem, WidgetGroup group) {
		// Gets the proper text from the bundle.
		String text = event.getType().getName();
		// On any simulation device other than web the mobile name is used as the bundle key.
		if (projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB) {
			text = event.getType().getNameForMobile();
		}
		
		// The action count is shown in parentheses; for example a name key resolving to "Click"
		// with three actions gives the tab text "Click (3)".
		String actionsText = "(" + String.valueOf(event.getEventActions().size()) + ")";
		tabItem.setText(operationsBundle.getString(text) + " " + actionsText);
	}

	/**
	 * Makes the narrow column drawn between cases; it is centered, fills the row height, and its
	 * paint listener draws the connection for the given case.
	 */
	protected PComposite createCaseSeparator(PComposite parent, EventCase eventCase) {
		PComposite separatorPanel = new PComposite(parent, SWT.NONE);
		GridLayout separatorLayout = new GridLayout();
		separatorLayout.marginWidth = 0;
		separatorLayout.marginHeight = 0;
		separatorLayout.verticalSpacing = 0;
		separatorPanel.setLayout(separatorLayout);
		separatorPanel.setLayoutData(new GridData(GridData.CENTER, GridData.FILL, false, true));
		
		CaseLinePaintListener arrowPainter = new CaseLinePaintListener(this, separatorPanel, eventCase);
		separatorPanel.addPaintListener(arrowPainter);
		
		return separatorPanel;
	}

	@Override
	protected void addCase(EventCase eventCase, PComposite parent) {
		// The case widgets are registered in caseRows, which getCaseOffset, getBlockOffset and
		// findCaseRow search.
		EventCaseWidgets caseWidgets = new EventCaseWidgets(this, eventCase);
		caseRows.add(caseWidgets);
		
		PComposite eventRowPanel = new PComposite(parent, SWT.NONE);
		// Two columns: the case's label and contents on the left, the separator or switch column
		// on the right.
		GridLayout eventRowLayout = new GridLayout(2, false);
		eventRowLayout.marginWidth = 0;
		eventRowLayout.marginHeight = 0;
		eventRowLayout.marginTop = 3;
		eventRowLayout.verticalSpacing = 0;
		eventRowLayout.horizontalSpacing = 0;
		eventRowPanel.setLayout(eventRowLayout);
		
		// adds the composite for the case label / title.
		PComposite caseLabelPanel = new PComposite(eventRowPanel, SWT.NONE);
		GridLayout labelPanelLayout = new GridLayout();
		labelPanelLayout.marginWidth = 0;
		labelPanelLayout.marginHeight = 0;
		labelPanelLayout.verticalSpacing = 0;
		caseLabelPanel.setLayout(labelPanelLayout);
		caseLabelPanel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		
		if (eventCase.getPositionIntoEvent() == eventCase.getParentEvent().getCases().size() - 1) {
			//This is the last case of the event. Puts a separator.
			PComposite composite = createCaseSeparator(eventRowPanel, eventCase);
			((GridData) composite.getLayoutData()).widthHint = 26;
		} else {
			// adds the switch spacer.
			PComposite switchPanel = createCaseSeparator(eventRowPanel, eventCase);
			
			// adds the switch button.
			EventCase next = eventCase.getParentEvent().getCases().get(eventCase.getPositionIntoEvent() + 1);
			// The switch sits between this case and the next and shows the next case's execution
			// type, since it controls how that next case runs.
			EventDropButton switchButton = new EventDropButton(switchPanel, 
					next.getExecutionType(), SWT.NONE, true, false);
			switchButton.setLayoutData(new GridData(GridData.CENTER, GridData.BEGINNING, true, false));
			
			if (eventCase instanceof KeyPressedEventCase ||
					eventCase instanceof DropEventCase ||
					eventCase instanceof VariableCase) {
				((GridData) switchButton.getLayoutData()).verticalIndent = detailed ? 58 : 67;
			} else {
				((GridData) switchButton.getLayoutData()).verticalIndent = detailed ? 43 : 53;
			}
			
			// The three actions change the next case's execution type to serial, parallel or
			// timed; the timed action also receives the button.
			switchButton.addAction(
					new ModifyCaseExecutionTypeAction(next, EventExecutionType.SERIAL));
			switchButton.addAction(
					new ModifyCaseExecutionTypeAction(next, EventExecutionType.PARALLEL));
			switchButton.addAction(
					new ModifyCaseExecutionTypeAction(next, EventExecutionType.TIMED, 
							switchButton));
			
			// Only a timed next case gets a delay label under the switch, showing its delay value;
			// hovering it drives the switch button's hover state, and clicking goes to
			// EventCaseMouseDownListener.
			if (next.getExecutionType().equals(EventExecutionType.TIMED)) {
				PLabel switchLabel = new PLabel(switchPanel);
				switchLabel.setFont(ThemeResources.LINK_FONT);
				switchLabel.setLayoutData(new GridData(GridData.CENTER, GridData.BEGINNING, true, false));
				switchLabel.setText(String.valueOf(next.getDelayAction()));
				switchLabel.setCursor(SharedCursors.HAND);
				switchLabel.setForeground(ThemeResources.colorHex909696);
				
				switchLabel.addMouseTrackListener(new DropButtonHoverListener(this, switchLabel, switchButton));
				switchLabel.addMouseListener(new EventCaseMouseDownListener(this, next, switchButton));
			}
		}
		
		// The header is created before the contents panel so it is the first child of
		// caseLabelPanel, which createCaseHeader relies on when it replaces that child's layout
		// data.
		createCaseHeader(eventCase, caseLabelPanel, caseWidgets);
		
		// adds the composite for the case contents.
		PComposite caseContents = new PComposite(caseLabelPanel, SWT.NONE);
		caseContents.setLayout(new RowLayout());
		((RowLayout) caseContents.getLayout()).marginLeft = 12;
		((RowLayout) caseContents.getLayout()).marginTop = 0;
		((RowLayout) caseContents.getLayout()).marginBottom = 0;
		((RowLayout) caseContents.getLayout()).marginRight = 0;
		((RowLayout) caseContents.getLayout()).spacing = 0;
		
		// The contents fill horizontally but do not grab vertical space.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		caseContents.setLayoutData(gridData);
		
		// When cases are collapsed the contents are both hidden and excluded so they take no room
		// in the grid.
		if (!expanded) {
			caseContents.setVisible(false);
			gridData.exclude = true;
		}
		
		// rowPanel supplies the widths summed by getCaseOffset, and contentsPanel is where
		// getBlockOffset measures blocks and where moveExpressionItem adds a missing footer.
		caseWidgets.rowPanel = eventRowPanel;
		caseWidgets.contentsPanel = caseContents;
		
		// adds the case contents.
		for (EventCaseBlock caseBlock : (List<EventCaseBlock>) (List) eventCase.getBlocks()) {
			// Blocks are added in model order, which getBlockOffset uses when it counts children
			// up to a block's position.
			addBlock(caseBlock, caseContents);
		}
		
		// adds the addBlock button.
		if (!eventCase.getBlocks().get(eventCase.getBlocks().size() - 1)
				.getBlockType().equals(BlockTypes.ELSE) && 
			!eventCase.getBlocks().get(eventCase.getBlocks().size() - 1)
				.getBlockType().equals(BlockTypes.UNCONDITIONAL)) {
			// The add-block footer is omitted when the last block is ELSE or UNCONDITIONAL; the
			// case must have at least one block since the last element is read.
			addCaseContent(caseContents, eventCase);
		}
	}
	
	@Override
	protected Label createCaseHeader(EventCase eventCase,
			PComposite eventRowPanel, EventCaseWidgets caseWidgets) {

		// The superclass builds the header and sets caseWidgets.titlePanel, whose layout data is
		// then adjusted with a 20-pixel minimum height.
		Label label = super.createCaseHeader(eventCase, eventRowPanel, caseWidgets);
		
		((GridData) caseWidgets.titlePanel.getLayoutData()).minimumHeight = 20;
		
		// Drag-end, key-down, key-up and variable-change events get a 35-pixel title height; all
		// others get 20.
		if (eventCase.getParentEvent().getType()
				.equals(EventType.ON_DRAG_END) ||
			eventCase.getParentEvent().getType()
				.equals(EventType.ON_KEY_DOWN) ||
			eventCase.getParentEvent().getType()
				.equals(EventType.ON_KEY_UP) ||
			eventCase.getParentEvent().getType()
				.equals(EventType.ON_VARIABLE_CHANGE)) {
			((GridData) caseWidgets.titlePanel.getLayoutData()).heightHint = 35;
		} else {
			((GridData) caseWidgets.titlePanel.getLayoutData()).heightHint = 20;
		}
		
		// Replaces the layout data of the first child of the passed panel's first child, so the
		// superclass must have created that nesting before this line.
		GridData ld = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		((PComposite) eventRowPanel.getChildren()[0])
				.getChildren()[0]
				.setLayoutData(ld);
		
		return label;
	}

	@Override
	protected void addCaseContent(PComposite parent, EventCase eventCase) {
		// Builds the case footer: an underlined link to add a block, and a priority button beside
		// it.
		PComposite addBlockControl = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginRight = 13;
		layout.marginTop = 9;
		layout.horizontalSpacing = 0;
		addBlockControl.setLayout(layout);
		
		StyledText styledText = new StyledText(addBlockControl, SWT.READ_ONLY);
		styledText.setFont(ThemeResources.LINK_FONT);
		// The text comes from the message bundle, so the style range below is sized from the text
		// actually set.
		styledText.setText(Messages2.getMessage("EventsComposite.131"));
		styledText.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		// One style range covers the whole text, from 0 to its length, giving it link color and
		// underline.
		StyleRange styleRange = new StyleRange();
		styleRange.foreground = ThemeResources.LINK_COLOR;
		styleRange.start = 0;
		styleRange.length = styledText.getText().length();
		styleRange.underline = true;
		styledText.setStyleRange(styleRange);
		// Without a caret, editing or mouse capture the read-only StyledText behaves as a
		// clickable link.
		styledText.setCaret(null);
		styledText.setEditable(false);
		styledText.setCapture(false);
		styledText.setCursor(Cursors.HAND);
		
		CaseFooterPainter caseFooterPainter = new CaseFooterPainter(this, addBlockControl);
		addBlockControl.addPaintListener(caseFooterPainter);
		
		styledText.addMouseListener(new EventCaseMouseListener(this, eventCase));
		
		//Add toggle priority button
		PriorityDropButton priorityButton = new PriorityDropButton(addBlockControl, 2);
		// The button is fixed at 16 by 16 pixels and lowered by 2 pixels to line up with the link
		// text.
		priorityButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		((GridData) priorityButton.getLayoutData()).widthHint = 16;
		((GridData) priorityButton.getLayoutData()).heightHint = 16;
		((GridData) priorityButton.getLayoutData()).verticalIndent = 2;
		
		// Button selections go to a controller bound to the case; the same controller is stored in
		// the holder below.
		EventTreeController caseView = new EventTreeController(this, priorityButton, eventCase);
		priorityButton.addSelectionListener(caseView);
		
		// Registered in conditionRows so findConditionRow can find this footer when a condition
		// changes.
		EventCaseHolder holder = new EventCaseHolder(this, eventCase);
		// The holder's composite is what rebuildConditionBlock disposes when it replaces the
		// case's footer.
		holder.controller = caseView;
		holder.composite = addBlockControl;
		conditionRows.add(holder);
	}

	@Override
	protected void addBlock(EventCaseBlock caseBlock, PComposite parent) {
		// The block widgets are registered in blockRows so findBlockRow can locate them during
		// later refreshes.
		EventCaseBlockWidgets blockControls = new EventCaseBlockWidgets(this, caseBlock);
		blockRows.add(blockControls);
		
		PComposite blockContents = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.horizontalSpacing = 0;
		blockContents.setLayout(layout);
		
		// blockPanel is the container whose first child moveExpressionItem and
		// rebuildConditionBlock dispose and replace.
		blockControls.blockPanel = blockContents;
		
		// A block with a condition shows the condition itself as its first child; a block without
		// one shows a plain header link.
		if (caseBlock.getCondition() != null) {
			addConditionItem(caseBlock.getCondition(), blockContents, caseBlock, blockControls);
		} else {
			addBlockHeader(blockContents, caseBlock, blockControls);
		}
		
		// Actions are added after the header or condition, so the header is always the first child
		// of blockContents when first built.
		addBlockContent(caseBlock, blockContents, blockControls);
	}

	@Override
	protected void addBlockHeader(PComposite blockContents, EventCaseBlock caseBlock,
			EventCaseBlockWidgets blockControls) {
		// Adds the header row.
		PComposite conditionLabelArea = new PComposite(blockContents, SWT.NONE);
		// Two columns hold the link label and the priority button side by side.
		conditionLabelArea.setLayout(new GridLayout(2, false));
		((GridLayout) conditionLabelArea.getLayout()).marginHeight = 0;
		((GridLayout) conditionLabelArea.getLayout()).marginWidth = 0;
		((GridLayout) conditionLabelArea.getLayout()).marginTop = 9;
		((GridLayout) conditionLabelArea.getLayout()).horizontalSpacing = 0;
		GridData conditionLabelLayoutData = 
				new GridData(GridData.FILL, GridData.FILL, false, false);
		// A 26-pixel height keeps plain headers the same height as conditional headers.
		conditionLabelLayoutData.heightHint = 26;
		conditionLabelArea.setLayoutData(conditionLabelLayoutData);
	
		// headerPanel is disposed by rebuildConditionBlock before the header is rebuilt.
		blockControls.headerPanel = conditionLabelArea;
		
		StyledText conditionLabel = new StyledText(conditionLabelArea, SWT.NONE);
		conditionLabel.setFont(ThemeResources.LINK_FONT);
		// The first block shows the base message only; later blocks prefix it with a second
		// message and a space.
		if (caseBlock.isFirstBlock()) {
			conditionLabel.setText(Messages2.getMessage("EventsComposite.124"));
		} else {
			conditionLabel.setText(new StringBuilder(String.valueOf(Messages2.getMessage("EventsComposite.126")))
				.append(" ")
				.append(Messages2.getMessage("EventsComposite.124"))
				.toString());
		}
		conditionLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		// The style range spans the whole label so all of it is drawn as an underlined link.
		StyleRange styleRange = new StyleRange();
		styleRange.foreground = ThemeResources.LINK_COLOR;
		styleRange.start = 0;
		styleRange.length = conditionLabel.getText().length();
		styleRange.underline = true;
		conditionLabel.setStyleRange(styleRange);
		conditionLabel.setCaret(null);
		conditionLabel.setEditable(false);
		conditionLabel.setCapture(false);
		conditionLabel.setCursor(Cursors.HAND);
		
		// The painter draws the block's decoration around the header area from the block model.
		EventCaseBlockPainter conditionActionsPainter = 
				new EventCaseBlockPainter(this, caseBlock, conditionLabelArea);
		conditionLabelArea.addPaintListener(conditionActionsPainter);
		
		//Add toggle priority button
		PriorityDropButton priorityButton = new PriorityDropButton(conditionLabelArea, 2);
		priorityButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		((GridData) priorityButton.getLayoutData()).widthHint = 26;
		((GridData) priorityButton.getLayoutData()).heightHint = 16;
		((GridData) priorityButton.getLayoutData()).verticalIndent = 2;

		// The controller is stored under two fields, headerCaseView and caseHandler, so both refer
		// to the same object.
		EventTreeController caseView = new EventTreeController(this, priorityButton, caseBlock);
		priorityButton.addSelectionListener(caseView);
		
		blockControls.headerCaseView = caseView;
		blockControls.caseHandler = caseView;
		
		// Mouse-up on the label goes to EventCaseBlockMouseUpListener for this block.
		conditionLabel.addMouseListener(new EventCaseBlockMouseUpListener(this, caseBlock));
	}

	@Override
	protected void addConditionItem(AbstractExpressionItem item,
			PComposite blockContents, 
			EventCaseBlock caseBlock, EventCaseBlockWidgets bwidgets) {

		// The condition is wrapped in its own single-column container before the superclass adds
		// the expression items, so it forms one cell of the block's two-column grid.
		PComposite conditionsContainer = new PComposite(blockContents, SWT.NONE);
		conditionsContainer.setLayout(new GridLayout(1, false));
		((GridLayout) conditionsContainer.getLayout()).marginHeight = 0;
		((GridLayout) conditionsContainer.getLayout()).marginWidth = 0;
		conditionsContainer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		
		super.addConditionItem(item, conditionsContainer, caseBlock, bwidgets);
	}
	
	@Override
	protected void addConditionalBlockHeader(PComposite parent, EventCaseBlock caseBlock,
			EventCaseBlockWidgets blockControls) {
		// Adds the block type row.
		PComposite conditionLabelArea = new PComposite(parent, SWT.NONE);
		// Same two-column header as addBlockHeader, but the label shows the block type and the
		// button opens an actions view.
		conditionLabelArea.setLayout(new GridLayout(2, false));
		((GridLayout) conditionLabelArea.getLayout()).marginHeight = 0;
		((GridLayout) conditionLabelArea.getLayout()).marginWidth = 0;
		((GridLayout) conditionLabelArea.getLayout()).marginTop = 9;
		((GridLayout) conditionLabelArea.getLayout()).horizontalSpacing = 0;
		GridData conditionLabelLayoutData = 
				new GridData(GridData.FILL, GridData.FILL, false, false);
		conditionLabelLayoutData.heightHint = 26;
		conditionLabelArea.setLayoutData(conditionLabelLayoutData);
		
		blockControls.headerPanel = conditionLabelArea;
		
		StyledText conditionLabel = new StyledText(conditionLabelArea, SWT.NONE);
		conditionLabel.setFont(ThemeResources.LINK_FONT);
		conditionLabel.setLayoutData(new GridData());
		conditionLabel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		// IF, ELSEIF and ELSE each get their own message; any other type leaves the label empty,
		// so the style range below has length 0.
		if (caseBlock.getBlockType().equals(BlockTypes.IF)) {
			conditionLabel.setText(Messages2.getMessage("EventsComposite.133"));
		} else if (caseBlock.getBlockType().equals(BlockTypes.ELSEIF)) {
			conditionLabel.setText(Messages2.getMessage("EventsComposite.134"));
		} else if (caseBlock.getBlockType().equals(BlockTypes.ELSE)) {
			conditionLabel.setText(Messages2.getMessage("EventsComposite.135"));
		}
		
		StyleRange styleRange = new StyleRange();
		styleRange.foreground = ThemeResources.LINK_COLOR;
		styleRange.start = 0;
		styleRange.length = conditionLabel.getText().length();
		styleRange.underline = true;
		conditionLabel.setStyleRange(styleRange);
		conditionLabel.setCaret(null);
		conditionLabel.setEditable(false);
		conditionLabel.setCapture(false);
		conditionLabel.setCursor(Cursors.HAND);
		
		// The label is kept in blockLabel so other code can reach it through the block widgets.
		blockControls.blockLabel = conditionLabel;
		
		BlockConnectorPainter conditionActionsPainter = 
				new BlockConnectorPainter(this, caseBlock, conditionLabelArea);
		conditionLabelArea.addPaintListener(conditionActionsPainter);
		
		//Add toggle priority button
		PriorityDropButton priorityButton = new PriorityDropButton(conditionLabelArea, 2);
		priorityButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		((GridData) priorityButton.getLayoutData()).widthHint = 16;
		((GridData) priorityButton.getLayoutData()).heightHint = 16;
		((GridData) priorityButton.getLayoutData()).verticalIndent = 2;

		// The actions view is stored in actionsView, which addExpressionItem passes to the
		// ItemMouseListener on each condition label.
		ActionsView actionsView = new ActionsView(this, priorityButton, caseBlock);
		priorityButton.addSelectionListener(actionsView);
		
		blockControls.actionsView = actionsView;
		
		// Clicks on the type label go to ActionMouseListener for this block.
		conditionLabel.addMouseListener(new ActionMouseListener(this, caseBlock));
	}

	@Override
	protected PComposite addExpressionItem(AbstractExpressionItem item, PComposite conditionsContainer, 
			EventCaseBlockWidgets bWidgets) {
		
		// The outer panel is stored as conditionPanel, which rebuildConditionBlock disposes; the
		// 10-pixel right margin separates it from the actions.
		PComposite itemPanel = new PComposite(conditionsContainer, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginRight = 10;
		itemPanel.setLayout(layout);
		itemPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		bWidgets.conditionPanel = itemPanel;

		PComposite conditionPanel = new PComposite(itemPanel, SWT.NONE);
		GridLayout layout2 = new GridLayout(1, false);
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		conditionPanel.setLayout(layout2);
		conditionPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		
		// The inner panel is registered with its case block in caseControls.
		caseControls.add(new CaseBlockWidgets(
				this, conditionPanel, item.getCaseBlock()));

		// createLabels returns how many labels it made, and that count becomes the column count so
		// all tokens sit on one line; for example three tokens give three columns.
		int numOFArgument = ExpressionLabels.createLabels(conditionPanel, item.toExpressionTokens());
		((GridLayout) conditionPanel.getLayout()).numColumns = numOFArgument; 
		
		// Listeners are added to every label as well as to the panel so clicks or double-clicks
		// anywhere on the expression reach the same handlers.
		for (Control text : conditionPanel.getChildren()) {
			text.addMouseListener(new ItemMouseListener(this, bWidgets.actionsView));
			text.addMouseListener(new ExpressionItemDoubleClickListener(this, item));
		}

		conditionPanel.addMouseListener(new ItemMouseListener(this, bWidgets.actionsView));
		conditionPanel.addMouseListener(new ExpressionItemDoubleClickListener(this, item));

		return itemPanel;
	}

	@Override
	protected void addBlockContent(EventCaseBlock caseBlock, PComposite parent, EventCaseBlockWidgets bWidgets) {
		// Actions are wrapped in their own single-column panel; refreshActionBlock disposes this
		// panel as the actions area's parent and rebuilds it.
		PComposite actionsPanel = new PComposite(parent, SWT.NONE);
		actionsPanel.setLayout(new GridLayout(1, false));
		((GridLayout) actionsPanel.getLayout()).marginHeight = 0;
		((GridLayout) actionsPanel.getLayout()).marginWidth = 0;
		// In detailed mode action rows touch with no vertical gap.
		if (detailed) {
			((GridLayout) actionsPanel.getLayout()).verticalSpacing = 0;
		}
		actionsPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		super.addBlockContent(caseBlock, actionsPanel, bWidgets);
	}
	
	@Override
	protected void addAddConditionRow(PComposite parent, EventCaseBlock caseBlock,
			EventCaseBlockWidgets blockControls) {
		// The row is stored as unconditionalPanel, which refreshActionBlock disposes before
		// rebuilding the block's content.
		PComposite blockActionHeader = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginRight = 13;
		layout.marginTop = 9;
		layout.horizontalSpacing = 0;
		blockActionHeader.setLayout(layout);
		blockActionHeader.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		
		blockControls.unconditionalPanel = blockActionHeader;
		
		// Unlike the other headers this text is plain, not a link: theme text color, no underline
		// and an arrow cursor.
		StyledText blockActionText = new StyledText(blockActionHeader, SWT.NONE);
		blockActionText.setFont(ThemeResources.LINK_FONT);
		blockActionText.setText(Messages2.getMessage("EventsComposite.136"));
		blockActionText.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		
		StyleRange range = new StyleRange();
		// The white theme gets its own text color; every other theme uses the standard text color.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
			range.foreground = ThemeResources.WHITE_THEME_TEXT;
		} else {
			range.foreground = ThemeResources.TEXT_COLOR;
		}
		range.start = 0;
		range.length = blockActionText.getText().length();
		range.underline = false;
		blockActionText.setStyleRange(range);
		blockActionText.setCaret(null);
		blockActionText.setEditable(false);
		blockActionText.setCapture(false);
		blockActionText.setCursor(Cursors.ARROW);

		// The paint listener also receives the text widget so it can draw around both the row and
		// its text.
		PaintListener paintListener = new ConditionBlockPaintListener(this, caseBlock, blockActionHeader, blockActionText);
		blockActionHeader.addPaintListener(paintListener);

		PriorityDropButton addButton = new PriorityDropButton(blockActionHeader, 1);
		addButton.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		((GridData) addButton.getLayoutData()).widthHint = 16;
		((GridData) addButton.getLayoutData()).heightHint = 16;
		((GridData) addButton.getLayoutData()).verticalIndent = 2;

		// The menu is stored as addButtonListener, which refreshActionBlock disables when the
		// block has no actions.
		EventCaseBlockMenu addButtonListener = new EventCaseBlockMenu(this, addButton, caseBlock);
		addButton.addSelectionListener(addButtonListener);
		blockControls.addButtonListener = addButtonListener;
	}
	
	@Override
	protected PComposite createActionDropArea(PComposite parent, EventCaseBlock caseBlock, EventCaseBlockWidgets bwidgets) {
		// The returned panel is stored as actionsArea; refreshActionBlock treats its parent as the
		// actions panel and its grandparent as the block panel.
		PComposite ret = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 13;
		layout.marginRight = 5;
		ret.setLayout(layout);
		ret.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		bwidgets.actionsArea = ret;
		
		// The block background color is set on the parent's parent, the panel around this block's
		// content.
		parent.getParent().setBackground(ThemeResources.BLOCK_BACKGROUND);

		PComposite actionsArea = new PComposite(ret, SWT.NONE);
		// One grid column per action lays the actions out in a single horizontal row.
		actionsArea.setLayout(new GridLayout(caseBlock.getEventActions().size(), false));
		((GridLayout) actionsArea.getLayout()).marginHeight = 0;
		((GridLayout) actionsArea.getLayout()).marginWidth = 0;
		((GridLayout) actionsArea.getLayout()).marginRight = 6;
		actionsArea.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, false, true));

		// The drop target accepts move operations carrying ActionTransfer data only.
		DropTarget dropTarget = new DropTarget(actionsArea, DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer[] {ActionTransfer.getInstance()});
		// The drop listener gets the detail flag, the horizontal orientation and the selected
		// look.
		ActionDropTarget dropTargetListener = 
				new ActionDropTarget(actionsArea, detailed, getLayoutOrientation(), selectedLook);
		dropTarget.addDropListener(dropTargetListener);
		
		for (int i = 0; i < caseBlock.getEventActions().size(); i++) {
			EventAction action = caseBlock.getEventActions().get(i);
			
			PComposite actionPanel = new PComposite(actionsArea, SWT.NONE);
			GridLayout layout2 = new GridLayout();
			layout2.marginHeight = 0;
			layout2.marginWidth = 0;
			actionPanel.setLayout(layout2);
			// Each action panel carries its EventAction as data, so the action can be read back
			// from the widget.
			actionPanel.setData(action);
			
			// The same drop listener is passed to each action control.
			addActionControl(actionPanel, action, dropTargetListener);
		}
		return ret;
	}
	
	@Override
	protected void addCaseToEvent(Object source, EventCase eventCase) {
		// After the superclass adds the case, the tab of its event is selected; findEventTab falls
		// back to the first tab if no tab matches.
		super.addCaseToEvent(source, eventCase);
		
		if (tabFolder != null && !tabFolder.isDisposed()) {
			PTabItem eventTab = findEventTab(tabFolder.getItems(), 
					eventCase.getParentEvent());
			tabFolder.setSelection(eventTab);
		}
	}

	@Override
	protected void moveExpressionItem(AbstractExpressionItem oldItem,
			AbstractExpressionItem newItem) {
		// Any drag state is cleared before widgets are replaced.
		clearDraggedState();
		
		// When the block has no widgets yet, the whole event is rebuilt through insertEventSorted
		// instead.
		EventCaseBlockWidgets widgets = findBlockRow(newItem.getCaseBlock());
		if (widgets == null) {
			// Updates the case for the event.
			insertEventSorted(newItem.getCaseBlock().getParentCase().getParentEvent());
		} else if (oldItem == null) {
			// A block gaining its first condition: its plain header, the first child, is disposed
			// and replaced by the condition, which is created last and then moved to the top.
			PComposite conditionRowArea = widgets.blockPanel;
			conditionRowArea.getChildren()[0].dispose();
			
			addConditionItem(newItem, conditionRowArea, newItem.getCaseBlock(), widgets);
			conditionRowArea.getChildren()[conditionRowArea.getChildren().length - 1].moveAbove(null);
			
			// If the case has no footer registered in conditionRows, one is added to the case's
			// contents panel.
			if (findConditionRow(newItem.getCaseBlock().getParentCase()) == null) {
				PComposite eventControlPanel = 
						findCaseRow(newItem.getCaseBlock().getParentCase()).contentsPanel;
				addCaseContent(eventControlPanel, newItem.getCaseBlock().getParentCase());
			}
		} else {
			// Replacing an existing condition follows the same dispose, add and move-to-top steps
			// without touching the footer.
			PComposite conditionRowArea = widgets.blockPanel;
			conditionRowArea.getChildren()[0].dispose();
			
			addConditionItem(newItem, conditionRowArea, newItem.getCaseBlock(), widgets);
			conditionRowArea.getChildren()[conditionRowArea.getChildren().length - 1].moveAbove(null);
		}
		
		// Stale entries for disposed widgets are cleared from the lists before the layout is
		// refreshed.
		cleanupDisposedRows();
		refreshEvents();
	}

	@Override
	protected void rebuildConditionBlock(AbstractExpressionItem newItem, EventCaseBlock eventCaseBlock) {
		clearDraggedState();
		
		// Rebuilds a block whose condition was removed, turning it back into a block with a plain
		// header.
		EventCaseBlockWidgets currentBlockWidgets = findBlockRow(eventCaseBlock);
		
		if (currentBlockWidgets == null) {
			insertEventSorted(eventCaseBlock.getParentCase().getParentEvent());
		} else {
			PComposite conditionPlaceholder = currentBlockWidgets.blockPanel;
			
			// The old header and condition panels are disposed and the row leaves blockRows while
			// it is rebuilt.
			currentBlockWidgets.headerPanel.dispose();
			currentBlockWidgets.conditionPanel.dispose();
			blockRows.remove(currentBlockWidgets);
			
			// The block's first child is disposed as well, the slot the new header will take.
			conditionPlaceholder.getChildren()[0].dispose();
			
			// The case footer, if registered, is disposed.
			EventCaseHolder caseHolder = findConditionRow(eventCaseBlock.getParentCase());
			if (caseHolder != null) {
				caseHolder.composite.dispose();
			}
			
			// addBlockHeader appends the header at the end of the block panel and reassigns
			// headerPanel, headerCaseView and caseHandler on the same widgets object, which is
			// then registered again.
			addBlockHeader(conditionPlaceholder, eventCaseBlock, currentBlockWidgets);
			blockRows.add(currentBlockWidgets);
			// Moving the last child above all others puts the new header first, where the old one
			// was.
			conditionPlaceholder.getChildren()[conditionPlaceholder.getChildren().length - 1].moveAbove(null);
			
			currentBlockWidgets.blockPanel.layout(true, true);
		}
		
		cleanupDisposedRows();
		// Rows whose widgets were disposed above are dropped from the lists before refreshing.
		refreshEvents();
	}

	@Override
	protected void refreshActionBlock(String commandName,
			EventAction eventAction, EventCaseBlock eventCaseBlock) {
		clearDraggedState();
		
		// The changed action's controls are removed before the block content is rebuilt.
		removeActionControlsOf(eventAction, eventCaseBlock);
		
		EventCaseBlockWidgets widgets = findBlockRow(eventCaseBlock);
		if (widgets == null) {
			// Updates the case.
			insertEventSorted(eventCaseBlock.getParentCase().getParentEvent());
		} else {
			
			// The block panel is two levels above the actions area and the actions panel one level
			// above, as built by addBlockContent and createActionDropArea.
			PComposite blockPlaceholder = (PComposite) widgets.actionsArea.getParent().getParent();
			PComposite actionsPlaceholder = (PComposite) widgets.actionsArea.getParent();
			
			// The actions area, the add menu, the add-condition row and their container are all
			// disposed before addBlockContent rebuilds them.
			widgets.actionsArea.dispose();
			widgets.addButtonListener.dispose();
			widgets.unconditionalPanel.dispose();
			actionsPlaceholder.dispose();
			
			addBlockContent(eventCaseBlock, blockPlaceholder, widgets);
			
			// The block's add menu is enabled only when the block has at least one action; zero
			// actions disables it.
			if (eventCaseBlock.getEventActions().size() == 0) {
				widgets.addButtonListener.setEnabled(false);
			} else {
				widgets.addButtonListener.setEnabled(true);
			}
		}
		
		// The new panels have fresh layout data, so the width hint is applied again.
		applyWidthHint(getParent().getBounds().width);
		refreshEvents();
		cleanupDisposedRows();
		
		// If the changed action still has widgets after the rebuild, they are shown as inactive.
		if (eventAction != null) {
			ActionWidgets aWidgets = findActionWidgets(eventAction);
			if (aWidgets != null) {
				setActionActive(aWidgets, false);
			}
		}
		
		// Refreshed a second time after the action state change so it is drawn.
		refreshEvents();
	}

	@Override
	protected void refreshEventCases(Event eventToRemove, String commandName) {
		clearDraggedState();
		
		// Handles removing or restoring all cases of an event, keyed by the command name.
		WidgetGroup widgets = findEventGroup(eventToRemove);
		if (widgets == null) {
			// Updates the event.
			insertEventSorted(eventToRemove);
		} else {
			// After its tab is removed the first remaining tab is selected. If no tab is left, the
			// panel rebuilds through createContents.
			if (commandName.equals("removeAllCases")) {
				// findEventTab returns the first tab when none matches, so a missing event would
				// remove the first tab.
				PTabItem tab2Remove = findEventTab(tabFolder.getItems(), eventToRemove);
				tab2Remove.dispose();

				// The footer panel may be absent, hence the null check before disposing it.
				if (widgets.footerPanel != null) {
					widgets.footerPanel.dispose();
				}
				widgets.disposeAll();

				// For example, with two tabs before removal one remains and is selected; with one
				// tab before removal none remain and the whole content is rebuilt.
				if (tabFolder.getItems().length > 0) {
					tabFolder.setSelection(tabFolder.getItems()[0]);
				} else {
					contentPanel.dispose();
					createContents();
					createTabFolder();
				}
			} else if (commandName.equals("restoreAllCases")) {
				// Restoring re-adds the event's tab through addEvent after stale rows are cleared.
				cleanupDisposedRows();
				addEvent(eventToRemove);
			}
		}
		
		cleanupDisposedRows();
		// Block arrows are redrawn since removing or adding cases changes the connections between
		// them.
		updateBlockArrows();
		refreshEvents();
	}

	/**
	 * Returns the first live tab whose data equals the event's type; otherwise the first tab in
	 * the array, which must not be empty.
	 */
	private PTabItem findEventTab(PTabItem[] TabFolders, Event event2Remove) {
		for (PTabItem tabFolder : TabFolders) {
			if (!tabFolder.isDisposed() && tabFolder.getData() != null && 
					tabFolder.getData().equals(event2Remove.getType())) {
				return tabFolder;
			}
		}
		return TabFolders[0];
	}

	/**
	 * Clears the case-row state, disposes the content panel and its children, clears controls, and
	 * recreates an empty content panel; the caller must then add the tab folder.
	 */
	protected void rebuildContent() {
		super.clearCaseRowsState();

		for (Control control : contentPanel.getChildren()) {
			control.dispose();
		}
		contentPanel.dispose();
		clearControls();
		createContents();
	}

	@Override
	protected void insertEventSorted(Event event) {
		// An event without cases adds no tab; only the toolbar buttons and layout are updated.
		if (event.hasCases()) {
			// A live scroll panel means the simple layout is showing, so it is replaced with an
			// empty tab folder before the tab is added.
			if (scrollPanel != null && !scrollPanel.isDisposed()) {
				setEmptyPanelVisible(false, false);
				rebuildContent();
				createTabFolder();
			}
			
			// The event's tab is added and then selected.
			addEvent(event);
			
			tabFolder.setSelection(findEventTab(tabFolder.getItems(), event));
		}
		
		// Button states are taken from the model item the event belongs to.
		updateButtonStates(event.getModel().getItem());
		refreshEvents();
	}

	@Override
	protected void updateEventCount(Event event) {
		if (tabFolder != null && !tabFolder.isDisposed()){
	
			// Only the first tab whose type matches gets its title text updated, for example after
			// the action count changes.
			for (PTabItem tab : tabFolder.getItems()) {
				if (tab.getData() != null && tab.getData() instanceof EventType && 
						((EventType) tab.getData()).equals(event.getType())) {
					setEventTabText(event, tab, findEventGroup(event));
					break;
				}
			}
	
		}
	}

	@Override
	protected int getEventOffset(Event event) {
		// Each event has its own tab, so selecting the tab is the side effect that matters and the
		// offset within it is always 0.
		PTabItem tab = findEventTab(tabFolder.getItems(), event);
		tabFolder.setSelection(tab);
		return 0;
	}

	@Override
	protected int getCaseOffset(EventCase eventCase) {
		// Sums the row widths of the cases before this one in the event's order; for example cases
		// A, B and C with rows 200 and 150 pixels wide give 350 for C.
		int eventOffset = getEventOffset(eventCase.getParentEvent());
		int caseOffset = 0;
		
		for (EventCase currentCase : eventCase.getParentEvent().getCases()) {
			// Each case's row is looked up in caseRows; finding the target case's row returns the
			// total, and finding the current case's row adds its width and moves to the next case.
			for (EventCaseWidgets caseWidgets : caseRows) {
				if (caseWidgets.eventCase.equals(eventCase)) {
					return eventOffset + caseOffset;
				} else if (caseWidgets.eventCase.equals(currentCase)) {
					caseOffset+= caseWidgets.rowPanel.getSize().x;
					break;
				}
			}
		}
		
		// Reached only when the target case's row is never found.
		return eventOffset + caseOffset;
	}

	@Override
	protected int getBlockOffset(EventCaseBlock block) {
		int eventOffset = getEventOffset(block.getParentCase().getParentEvent());
		int caseOffset = getCaseOffset(block.getParentCase());
		int blockOffset = 0;
		
		// The case's contents panel is found by matching its case in caseRows.
		Composite content = null;
		for (EventCaseWidgets caseWidgets : caseRows) {
			if (caseWidgets.eventCase.equals(block.getParentCase())) {
				content = caseWidgets.contentsPanel;
				break;
			}
		}
		
		// Sums the visible children before the block's position plus a 5-pixel gap each; for
		// example position 2 with visible children 100 and 80 wide gives 190.
		int index = block.getPositionIntoCase();
		int cont = 0;
		for (Control child : content.getChildren()) {
			if (cont == index) {
				break;
			}
			if (child.isVisible()) {
				blockOffset+= child.getSize().x;
				blockOffset+= 5;
			}
			cont++;
		}
		// The event offset is always 0, so the result is the case offset plus the block offset.
		return eventOffset + caseOffset + blockOffset;
	}

	@Override
	protected int getActionOffset(EventAction eventAction) {
		// An action scrolls to the start of the block that holds it.
		return getBlockOffset(eventAction.getParentCaseBlock());
	}
	
	@Override
	protected void scrollTo(int offset) {
		// In compact mode the contents are sized to the widest case, so no scrolling is done.
		if (compact) {
			return;
		}
		
		if (tabFolder != null && !tabFolder.isDisposed()) {
			ScrollableComposite2 lastSelectedTab = 
					(ScrollableComposite2) tabFolder.getSelection().getControl();
			// The offset is applied on the horizontal axis of the selected tab's scrollable body,
			// with the vertical offset 0.
			lastSelectedTab.setScrollOffset(offset, 0);
		}
	}
	
	@Override
	protected int getFirstCaseRowHeight() {
		if (tabFolder != null && !tabFolder.isDisposed()) {
			ScrollableComposite2 lastSelectedTab = 
					(ScrollableComposite2) tabFolder.getSelection().getControl();
			// Returns the horizontal scroll position of the selected tab, or 0 without a tab
			// folder.
			return lastSelectedTab.getScrollPosition().x;
		}
		return 0;
	}
	
	@Override
	protected int getLastCaseRowHeight() {
		if (tabFolder != null && !tabFolder.isDisposed()) {
			ScrollableComposite2 lastSelectedTab = 
					(ScrollableComposite2) tabFolder.getSelection().getControl();
			// Returns the content height of the selected tab, or 0 without a tab folder.
			return lastSelectedTab.getContentHeight();
		}
		return 0;
	}

	/**
	 * These static helpers give other classes in this package access to the panel's private tab
	 * folder and selected type.
	 */
	static PTabFolder getTabFolder(TreeSiteEventsPanel panel) {
		return panel.tabFolder;
	}

	static void setSelectedEventType(TreeSiteEventsPanel panel, EventType type) {
		// Only records the type; unlike changeEventType it does not refresh the layout.
		panel.selectedEventType = type;
	}

	/** The events tab folder, whose selected tab holds the shown event's type. */
	static PTabFolder getTypeControl(TreeSiteEventsPanel panel) {
		return panel.tabFolder;
	}

	/**
	 * Returns the same tab folder as getTabFolder and getTypeControl.
	 */
	static PTabFolder getTypeCombo(TreeSiteEventsPanel panel) {
		return panel.tabFolder;
	}

	/** Remembers the chosen event type (restored when the tabs are rebuilt) and re-lays out its tab. */
	static void changeEventType(TreeSiteEventsPanel panel, EventType type) {
		panel.selectedEventType = type;
		// The refresh runs after the type is stored, re-laying out the selected tab.
		panel.refreshEvents();
	}
}
