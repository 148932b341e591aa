/*
 * Builds a vertical events palette: a header toolbar above a scroll pane that holds one expandable
 * bar per event type, each listing its cases, blocks, conditions and actions as rows with thin
 * connector lines drawn on the left. The overridden add* methods lay out each level: addEventEntry
 * calls addCase, which calls addBlock, which adds either condition rows or an "add condition" row
 * and then the block's actions. The event types whose bars are open are kept in eventTypes by
 * saveOpenState and reapplied to the rebuilt bars by restoreOpenState. Clicks on rows run editing
 * actions, such as EditConditionAction or EventParameterAction, against the inherited widget.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.events.EventParameterAction;
import com.synezo.evc.gui.main.actions.expressions.EditConditionAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.SetCaseExecutionTypeAction;
import com.synezo.evc.gui.main.editor.ui.controls.events.ExecutionIconButton;
import com.synezo.evc.gui.main.editor.ui.controls.events.StretchLastFlowPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;

/**
 * Vertical layout of AbstractEventPalette; the inherited fields used here (widget, scrollPane,
 * headerGrid, logHolder, tabCount, blockRows, expressionRows) are read or set by these overrides.
 */
public class EventsPalette2 extends AbstractEventPalette {
	/**
	 * Holds one ExpandBar per event type; it stays null until populateContent runs, which is why
	 * clearContent and restoreOpenState check it.
	 */
	private VBox eventsBox;
	private HorizontalToolbar toolbar;
	
	/**
	 * Event types whose bars were expanded at the last save; collectSelectedTypes changes this
	 * list in place and returns the same instance.
	 */
	private List<EventType> eventTypes = new ArrayList<>();
	/**
	 * One context menu shared by all expression rows, created on first request and refilled on
	 * each later request.
	 */
	private ContextMenu contextMenu;

	@Override
	public Orientation getOrientation() {
		return Orientation.VERTICAL;
	}
	
	@Override
	public void populateContent(StackPane content) {
		// The base content is set up first, then this palette's own layout is added on top of it.
		super.populateContent(content);

		VBox basePane = ComponentFactory.create(VBox.class);
		// Assigned before initHeader so the toolbar and header nodes are added to this grid.
		headerGrid = ComponentFactory.create(GridPane.class);
		
		initHeader(headerGrid);
		
		eventsBox = ComponentFactory.create(VBox.class);

		scrollPane = ComponentFactory.create(ScrollPane.class);
		scrollPane.setContent(eventsBox);
		scrollPane.setFitToWidth(true);
		// Starts stretched to the viewport height; refresh switches this off whenever there are
		// events to list.
		scrollPane.setFitToHeight(true);
		scrollPane.getStyleClass().add("box-border");
		// The scroll pane takes all height left below the header grid.
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		content.getChildren().add(basePane);
		basePane.getChildren().addAll(headerGrid, scrollPane);
	}

	@Override
	protected void refreshEvents(ModelElement widget) {
		// The widget is updated before binding, so the binding below uses the new widget's events.
		super.updateWidget(widget);
		
		// A widget with no events object is bound to an empty list.
		bindListProperty(scrollPane,
				widget.getEvents() != null ? widget.getEvents().getAllEvents() : new ArrayList<>(),
				Arrays.asList(SpecificGraphicalLookProperty.P_EVENTS));
	}

	@Override
	public void initHeader(GridPane content) {
		content.getStyleClass().add("palette-header-area");

		toolbar = ComponentFactory.create(HorizontalToolbar.class);
		toolbar.getStyleClass().add("folder-palette-toolbar");
		
		// The headerNode fields are placed only after super.initHeader returns, each as its own
		// left-aligned toolbar section, in order 1 to 6.
		super.initHeader(content);
		
		toolbar.addAllToSection(Arrays.asList(headerNode1), HPos.LEFT);
		toolbar.addAllToSection(Arrays.asList(headerNode2), HPos.LEFT);
		toolbar.addAllToSection(Arrays.asList(headerNode3), HPos.LEFT);
		toolbar.addAllToSection(Arrays.asList(headerNode4), HPos.LEFT);
		toolbar.addAllToSection(Arrays.asList(headerNode5), HPos.LEFT);
		toolbar.addAllToSection(Arrays.asList(headerNode6), HPos.LEFT);

		// Keeps the toolbar as wide as the header grid when the palette is resized.
		toolbar.prefWidthProperty().bind(content.widthProperty());
		content.add(toolbar, 0, 0);
	}
	
	@Override
	public void clearContent() {
		// The base content is cleared even when eventsBox has not been built yet.
		super.clearContent();
		
		if (eventsBox != null) {
			eventsBox.getChildren().clear();
		}
	}

	@Override
	protected void saveOpenState() {
		// Captures which bars are open before the list is rebuilt.
		eventTypes = collectSelectedTypes();
	}
	
	@Override
	protected void restoreOpenState() {
		// tabCount records how many event bars are shown, or -1 when the palette layout has not
		// been built yet.
		if (eventsBox != null) {
			// Reopens the saved types on the new bars before the bar count is taken.
			updateToggles(eventTypes);
			tabCount = eventsBox.getChildren().size();
		} else {
			tabCount = -1;
		}
	}
	
	@Override
	public void refresh(ModelElement widget) {
		super.refresh(widget);
		
		refreshPanels(widget);
		// The old bars are removed; addEventEntry appends each new bar to eventsBox.
		eventsBox.getChildren().clear();
		// Alignment and fill are reset here because addEventPanel sets them to centred and not
		// filled for the empty case.
		eventsBox.setAlignment(Pos.TOP_LEFT);
		eventsBox.setFillWidth(true);

		boolean hasEvents = hasEventTypes(widget);
		// Content is stretched to the viewport height only when there are no events to list, so
		// the add-event panel sits centred. Listed events keep their own height.
		scrollPane.setFitToHeight(!hasEvents);
		
		if (hasEvents) {
			populateEvents(widget);
		} else {
			// With no events, the add-event panel has no event type and no previous action.
			addEventPanel(widget, null, eventsBox, AddType.ADD_EVENT, null);
		}
	}
	
	/**
	 * A null or empty list leaves every bar as it is. Otherwise a bar is expanded only if its type
	 * is in the list: saved [A] with bars A and B gives A open and B closed.
	 */
	private void updateToggles(List<EventType> eventTypes) {
		if (eventTypes != null && eventTypes.size() > 0) {
			Iterator<Node> i = eventsBox.getChildren().iterator();
			
			while (i.hasNext()) {
				Node next = i.next();
				if(next instanceof ExpandBar){
					// Matches on the "EVENT_TYPE" property that addEventEntry stores. The first
					// child is always the ExpandItem added there.
					if(eventTypes.contains(((ExpandBar) next).getProperties().get("EVENT_TYPE"))){
						((ExpandItem)((ExpandBar) next).getChildren().get(0)).setExpanded(true);
					}else{
						((ExpandItem)((ExpandBar) next).getChildren().get(0)).setExpanded(false);
					}	
				}
			}
		}
	}

	/**
	 * Merges the current bar states into eventTypes: an expanded bar's type is added if absent and
	 * a collapsed one's is removed. Types with no bar stay, so [A, C] with A collapsed and B
	 * expanded becomes [C, B].
	 */
	private List<EventType> collectSelectedTypes() {
		Iterator<Node> i = eventsBox.getChildren().iterator();
		
		while (i.hasNext()) {
			Node next = i.next();
			if(next instanceof ExpandBar){
				EventType type = (EventType) ((ExpandBar) next).getProperties().get("EVENT_TYPE");
				if(((ExpandItem)((ExpandBar) next).getChildren().get(0)).isExpanded()){
					// Keeps each type at most once in the list.
					if(eventTypes.contains(type)==false){
						eventTypes.add(type);
					}
				}else{
					eventTypes.remove(type);
				}
			}
		}
		
		return eventTypes;
	}
	
	@Override
	protected Pane addEventPanel(ModelElement widget, EventType type, Pane warpBox, AddType addType,
			EventAction lastAction) {
		// The casts require warpBox to be a VBox. refresh passes eventsBox; addActionsBlock
		// calls super directly so its flow pane never reaches these casts.
		VBox resultBox = (VBox) super.addEventPanel(widget, type, warpBox, addType, lastAction);
		((VBox) warpBox).setFillWidth(false);
		((VBox) warpBox).setAlignment(Pos.CENTER);
		// The panel made by the base class is returned unchanged; only the holding box's layout is
		// adjusted.
		return resultBox;
	}

	@Override
	protected void addEventEntry(EventTypeCases e) {
		// The entry is registered in eventTypeEntries before its controller is set a few steps
		// below.
		EventTypeEntry entry = new EventTypeEntry(e);
		eventTypeEntries.add(entry);

		ExpandBar mainViewItem = ComponentFactory.create(ExpandBar.class);
		// This property key is what updateToggles and collectSelectedTypes read to match a bar
		// with its event type.
		mainViewItem.getProperties().put("EVENT_TYPE", e.getEventType());
		// Top margin of 3 and a left margin of -4, which pulls the bar slightly to the left.
		VBox.setMargin(mainViewItem, new Insets(3, 0, 0, (-4)));


		eventsBox.getChildren().add(mainViewItem);
		
		ExpandItem bar = ComponentFactory.create(ExpandItem.class);

		//Nos creamos un controlador que nos devolverá las acciones relacionadas con el evento.
		//Se añade el menu en un menuitem para meterlo en la barra
		MenuIconButton menu = ComponentFactory.create(MenuIconButton.class);
		entry.controller = new EventTypeController(e, menu);
		menu.addMenuItems(entry.controller.getMenuItems());
		// The wheel icon at micro size opens the event-type menu built by the controller.
		menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name()); 
		menu.setIconSize(IconButtonSize.MICRO);
		bar.setContent(menu);
		BorderPane.setMargin(bar.getContent(), new Insets(-4, 0, 0, 4));
		
		String nameKey = e.getEventType().getName();
		// On mobile the title uses the type's mobile name key instead.
		if(isMobile()){
			nameKey = e.getEventType().getNameForMobile();
		}
		
		// The title is the localized name followed by the case count in brackets, so a type with 2
		// cases shows its name plus " (2)".
		bar.setTitle(Messages.getMessage(nameKey) + " (" + String.valueOf(e.getCases().size()) + ")");
		bar.setLogHolder(logHolder);
		
		mainViewItem.getChildren().addAll(bar);

		// Cases are added in list order under the bar's content.
		for (EventCase case1 : e.getCases()) {
			addCase(case1, bar.getContent());
		}
	}

	@Override
	protected void addCase(EventCase eventCase, Pane warpBox) {
		// One VBox per case groups its execution row, block rows and else row.
		VBox caseBox1 = ComponentFactory.create(VBox.class);
		warpBox.getChildren().add(caseBox1);
		
		// The execution type selector only appears before the cases after the first.
		if (eventCase.getPositionIntoEvent() > 0) {
			addExecutionTypeRow(eventCase, caseBox1);
		}
		
		addCaseRow(eventCase, caseBox1);

		for (EventBlock block : eventCase.getBlocks()) {
			addBlock(block, caseBox1);
		}
		
		// An else row is appended only when the last block is neither ELSE nor UNCONDITIONAL. The
		// block list must not be empty, since its last element is read directly.
		if (!eventCase.getBlocks().get(eventCase.getBlocks().size()-1).getBlockType().equals(BlockTypes.ELSE) && !eventCase.getBlocks().get(eventCase.getBlocks().size()-1).getBlockType().equals(BlockTypes.UNCONDITIONAL)) {
			addElseRow(eventCase, caseBox1);
		}
	}

	@Override
	protected double getRowHeight() {
		// Matches the preferred height of 26 used by the keyword rows below.
		return 26;
	}
	
	@Override
	protected void addExecutionTypeRow(EventCase eventCase, Pane warpBox) {
		HBox row = ComponentFactory.create(HBox.class);
		row.getStyleClass().add("event-palette-execution-type-case");
		warpBox.getChildren().add(row);
		row.setSpacing(4);
		row.setAlignment(Pos.CENTER);
		VBox.setMargin(row, new Insets(0, 0, 5, 0));
		
		// Separator lines on both sides grow equally, which keeps the execution button centred in
		// the row.
		StackPane leftLine = ComponentFactory.create(StackPane.class);
		leftLine.setMaxHeight(1);
		leftLine.getStyleClass().add("event-palette-case-separator");
		HBox.setHgrow(leftLine, Priority.ALWAYS);

		ExecutionIconButton iconButton = ComponentFactory.create(ExecutionIconButton.class);
		iconButton.setIconSize(IconButtonSize.BIG);
		iconButton.setPopupOffset(2, -34);
		
		// One menu item per execution type: SERIAL, PARALLEL and TIMED, each passing its lowercase
		// enum name as the last argument.
		iconButton.addMenuItem(new SetCaseExecutionTypeAction(eventCase, EventExecutionType.SERIAL), 
				Messages.getMessage("EventsPalette.executionType.serial"), EventExecutionType.SERIAL.name().toLowerCase());
		iconButton.addMenuItem(new SetCaseExecutionTypeAction(eventCase, EventExecutionType.PARALLEL), 
				Messages.getMessage("EventsPalette.executionType.parallel"), EventExecutionType.PARALLEL.name().toLowerCase());
		iconButton.addMenuItem(new SetCaseExecutionTypeAction(eventCase, EventExecutionType.TIMED), 
				Messages.getMessage("EventsPalette.executionType.timed"), EventExecutionType.TIMED.name().toLowerCase());
		
		// The button shows the case's current execution type.
		iconButton.setExecutionType(eventCase.getExecutionType());
		iconButton.setOrientation(getOrientation());

		StackPane rightLine = ComponentFactory.create(StackPane.class);
		rightLine.setMaxHeight(1);
		rightLine.getStyleClass().add("event-palette-case-separator");
		HBox.setHgrow(rightLine, Priority.ALWAYS);

		row.getChildren().addAll(leftLine, iconButton, rightLine);
		
		// A timed case also shows its delay next to the icon, and clicking that label runs the
		// TIMED action again for this case.
		if (eventCase.getExecutionType().equals(EventExecutionType.TIMED)) {
			iconButton.setText(String.valueOf(eventCase.getDelayAction()));
			iconButton.setHgap(3);
			HBox.setMargin(iconButton, new Insets(0, 0, 0, 3));

			iconButton.getLabel().setOnMouseClicked(p -> {
				new SetCaseExecutionTypeAction(eventCase, EventExecutionType.TIMED).executeNow();
			});
		} 
	}
	
	@Override
	protected void addElseRow(EventCase eventCase, Pane warpBox) {
		// The else row closes the case's connector: a vertical line runs down to the horizontal
		// stub and stops there.
		HBox keywordRow = ComponentFactory.create(HBox.class);
		keywordRow.setPrefHeight(26);
		warpBox.getChildren().add(keywordRow);

		HBox connector = ComponentFactory.create(HBox.class);
		connector.setPrefWidth(20);
		connector.setPrefHeight(keywordRow.getPrefHeight());
		connector.setMinHeight(keywordRow.getPrefHeight());

		// With a row height of 26 the vertical line is 14 long, ending at the horizontal stub,
		// whose top margin is also 14, so the two form an L shape.
		Line line = new Line(0, 0, 0, (keywordRow.getPrefHeight()/2) + 1);
		line.setStroke(ThemeColors.separator); 
		HBox.setMargin(line, new Insets(0, 0, 0, 7));

		Line line2 = new Line(0, 0, 6, 0);
		line2.setStroke(ThemeColors.separator);
		HBox.setMargin(line2, new Insets((keywordRow.getPrefHeight()/2) + 1, 0, 0, 0));

		HBox buttonBox = ComponentFactory.create(HBox.class);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.setSpacing(5);

		LinkLabel button = ComponentFactory.create(LinkLabel.class);
		button.setText(Messages.getMessage("EventsPalette.else"));

		MenuIconButton menu = ComponentFactory.create(MenuIconButton.class);
		// The wheel menu holds the case-level actions for this case.
		menu.addMenuItems(new CaseMenuController(eventCase, menu).getMenuItems());
		menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
		menu.setIconSize(IconButtonSize.MICRO);
		menu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
		HBox.setMargin(menu, new Insets(2.5, 0, 0, 0));

		connector.getChildren().addAll(line, line2);
		keywordRow.getChildren().addAll(connector, buttonBox);
		buttonBox.getChildren().addAll(button, menu);
		
		// A primary click opens the parameter action for this case within its event type.
		button.setOnMouseClicked(p -> {
			if (p.getButton().equals(MouseButton.PRIMARY))
				new EventParameterAction(widget, eventCase.getEventTypeCases(), eventCase)
						.executeNow();
		});
	}

	@Override
	protected void addBlock(EventBlock condition, Pane warpBox) {
		VBox conditionBox = ComponentFactory.create(VBox.class);
		warpBox.getChildren().add(conditionBox);
		// Registered in blockRows so findBlockRow can later find this block's row, as addDoRow
		// does.
		BlockRow blockRow = new BlockRow(conditionBox, condition);
		blockRows.add(blockRow);

		// A block that already has an expression gets its condition rows. A block without one gets
		// an "add condition" row.
		if (condition.getCondition() != null) {
			addConditionBlock(condition, conditionBox);
		} else {
			addAddConditionRow(condition, conditionBox);
		}
		
		// The block's actions are laid out below its condition rows.
		addBlockActions(condition, conditionBox);
	}

	@Override
	protected void addConditionRow(EventBlock condition, Pane warpBox) {
		HBox keywordRow = ComponentFactory.create(HBox.class);
		keywordRow.setPrefHeight(26);
		warpBox.getChildren().add(keywordRow);

		HBox connector = ComponentFactory.create(HBox.class);
		connector.setPrefWidth(20);
		connector.setPrefHeight(keywordRow.getPrefHeight());
		connector.setMinHeight(keywordRow.getPrefHeight());

		// Unlike the else row, the vertical line spans the whole row height because more rows
		// follow below it.
		Line line = new Line(0, 0, 0, keywordRow.getPrefHeight());
		line.setStroke(ThemeColors.separator); 
		HBox.setMargin(line, new Insets(0, 0, 0, 7));

		Line line2 = new Line(0, 0, 6, 0);
		line2.setStroke(ThemeColors.separator);
		HBox.setMargin(line2, new Insets((keywordRow.getPrefHeight()/2) + 1, 0, 0, 0));

		HBox buttonBox = ComponentFactory.create(HBox.class);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.setSpacing(5);

		LinkLabel button = ComponentFactory.create(LinkLabel.class);
		// IF shows the "when" label and ELSEIF the "elseif" label; any other block type leaves the
		// label without text.
		if (condition.getBlockType().equals(BlockTypes.IF)) {
			button.setText(Messages.getMessage("EventsPalette.when"));
		} else if (condition.getBlockType().equals(BlockTypes.ELSEIF)) {
			button.setText(Messages.getMessage("EventsPalette.elseif"));
		}
		
		MenuIconButton menu = ComponentFactory.create(MenuIconButton.class);
		menu.addMenuItems(new BlockMenuController(condition, menu).getMenuItems());
		menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
		menu.setIconSize(IconButtonSize.MICRO);
		menu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
		HBox.setMargin(menu, new Insets(2.5, 0, 0, 0));

		connector.getChildren().addAll(line, line2);
		keywordRow.getChildren().addAll(connector, buttonBox);
		buttonBox.getChildren().addAll(button, menu);
		
		// A primary click edits this block's existing condition.
		button.setOnMouseClicked(p -> {
			if (p.getButton().equals(MouseButton.PRIMARY))
				new EditConditionAction(widget, condition, condition.getCondition())
						.executeNow();
		});
	}
	
	@Override
	protected Pane addActionsBlock(EventBlock condition, Pane warpBox) {
		HBox actionRow = ComponentFactory.create(HBox.class);
		actionRow.setFillHeight(true);
		actionRow.setAlignment(Pos.TOP_LEFT);
		warpBox.getChildren().add(actionRow);

		// A 1px connector that gets a colour only when more blocks follow in the case.
		Pane connector = ComponentFactory.create(Pane.class);
		connector.setPrefWidth(1);
		connector.setMinWidth(1);

		StretchLastFlowPane actionsBox = ComponentFactory.create(StretchLastFlowPane.class);
		actionsBox.setAlignment(Pos.TOP_LEFT);
		actionsBox.setVgap(5);

		actionRow.getChildren().addAll(connector, actionsBox);
		HBox.setMargin(connector, new Insets(0, 10, 0, 7));
		HBox.setHgrow(actionsBox, Priority.ALWAYS);

		// After the loop, lastAction holds the block's final action, or null when it has none.
		EventAction lastAction = null;
		for (int i = 0; i < condition.getActions().size(); i++) {
			lastAction = condition.getActions().get(i);
			addAction(lastAction, actionsBox);
		}
		
		// The add-action panel comes after the actions and uses the event type from the case list.
		super.addEventPanel(widget, condition.getEventCase().getCaseList().getEventType(), actionsBox, AddType.ADD_ACTION, lastAction);
		
		// For a case with 3 blocks, only blocks 0 and 1 draw the connector down to the next block;
		// block 2 leaves it blank.
		if (condition.getIndex() < condition.getEventCase().getBlocks().size() - 1) {
			connector.setBackground(new Background(new BackgroundFill(ThemeColors.separator, null, null)));
		}

		return actionRow;
	}

	@Override
	protected Pane addExpressionItem(AbstractExpressionItem expressionItem, Pane warpBox) {
		HBox expressionRow = ComponentFactory.create(HBox.class);
		expressionRow.setFillHeight(true);
		expressionRow.setAlignment(Pos.TOP_LEFT);
		warpBox.getChildren().add(expressionRow);
		
		Pane connector = ComponentFactory.create(Pane.class);
		// Expression connectors are always coloured, unlike the action connector, which depends on
		// the block's position.
		connector.setBackground(new Background(new BackgroundFill(ThemeColors.separator, null, null)));
		connector.setPrefWidth(1);
		connector.setMinWidth(1);
		
		FlowPane actionsBox = ComponentFactory.create(FlowPane.class);
		actionsBox.setHgap(3);
		actionsBox.setAlignment(Pos.TOP_LEFT);

		expressionRow.getChildren().addAll(connector, actionsBox);
		HBox.setMargin(connector, new Insets(0, 15, 0, 7));
		// The bottom margin of 15 separates the expression from the row below.
		HBox.setMargin(actionsBox, new Insets(0, 0, 15, 0));
		HBox.setHgrow(actionsBox, Priority.ALWAYS);
		
		// The expression is drawn as tokens into the flow pane.
		ExpressionSkinBuilder.render(actionsBox, expressionItem.toTokens());
		
		// Registers the row so it can be looked up by its block later.
		expressionRows.add(new ExpressionItemRow(actionsBox, expressionItem.getCaseBlock()));
		actionsBox.setOnMouseClicked(p -> {
			// A double click opens the editor for this expression within its block.
			if (p.getClickCount() == 2) {
				new EditConditionAction(widget, expressionItem.getCaseBlock(), expressionItem).executeNow();
			}
		});

		actionsBox.setOnContextMenuRequested(p -> {
			// The menu controller is built without a menu button, because its items go into the
			// shared context menu instead.
			BlockMenuController menuController = new BlockMenuController(expressionItem.getCaseBlock(), null);
			
			// Reusing the shared menu: its old items are cleared and it is hidden if open, so only
			// one menu for one block is ever shown.
			if (contextMenu != null) {
				contextMenu.getItems().clear();
				if(contextMenu.isShowing()) {
					contextMenu.hide();
				}
			}
			if (contextMenu == null) {
				contextMenu = new ContextMenu();
			}
	
			menuController.setContextMenu(contextMenu);
			
			for (MenuGroup menu : menuController.getMenuItems()) {
				contextMenu.getItems().add(menu.getMenuItem());
			}
			
			// Shown at the pointer's screen position over the clicked expression.
			contextMenu.show(actionsBox, p.getScreenX(), p.getScreenY());
		});
		
		return expressionRow;
	}
	
	@Override
	protected void addAddConditionRow(EventBlock condition, Pane warpBox) {
		HBox keywordRow = ComponentFactory.create(HBox.class);
		keywordRow.setPrefHeight(26);
		keywordRow.setFillHeight(true);
		warpBox.getChildren().add(keywordRow);

		HBox connector = ComponentFactory.create(HBox.class);
		connector.setPrefWidth(20);
		connector.setPrefHeight(keywordRow.getPrefHeight());
		connector.setMinHeight(keywordRow.getPrefHeight());

		Line line = new Line(0, 0, 0, keywordRow.getPrefHeight());
		line.setStroke(ThemeColors.separator); 
		HBox.setMargin(line, new Insets(0, 0, 0, 7));

		Line line2 = new Line(0, 0, 6, 0);
		line2.setStroke(ThemeColors.separator);
		HBox.setMargin(line2, new Insets((keywordRow.getPrefHeight()/2) + 1, 0, 0, 0));

		HBox buttonBox = ComponentFactory.create(HBox.class);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.setSpacing(5);

		LinkLabel button = ComponentFactory.create(LinkLabel.class);
		// The first block reads "add condition"; later blocks read "else" and "add condition",
		// joined by a space.
		if (condition.isFirstBlock())
			button.setText(Messages.getMessage("EventsPalette.addCondition"));
		else
			button.setText(Messages.getMessage("EventsPalette.else") + " "
					+ Messages.getMessage("EventsPalette.addCondition"));

		MenuIconButton menu = ComponentFactory.create(MenuIconButton.class);
		menu.addMenuItems(new CaseMenuController(condition, menu).getMenuItems());
		menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
		menu.setIconSize(IconButtonSize.MICRO);
		menu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
		HBox.setMargin(menu, new Insets(2.5, 0, 0, 0));
		
		connector.getChildren().addAll(line, line2);
		keywordRow.getChildren().addAll(connector, buttonBox);
		buttonBox.getChildren().addAll(button, menu);

		// Passing null as the expression opens the editor to create a new condition for this
		// block.
		button.setOnMouseClicked(p -> {
			if (p.getButton().equals(MouseButton.PRIMARY))
				new EditConditionAction(widget, condition, null).executeNow();
		});
	}

	@Override
	protected void addDoRow(EventBlock block, Pane warpBox) {
		HBox row = ComponentFactory.create(HBox.class);
		// The do row is taller, 34 instead of 26.
		row.setPrefHeight(34);
		warpBox.getChildren().add(row);
		
		HBox connector = ComponentFactory.create(HBox.class);
		connector.setPrefWidth(20);
		connector.setPrefHeight(row.getPrefHeight());
		connector.setMinHeight(row.getPrefHeight());
		
		// With a height of 34, the line is a full 34 when more blocks follow; for the last block
		// it is 18 and ends at the horizontal stub, whose top margin is also 18.
		Line line = new Line(0, 0, 0, block.getIndex() < block.getEventCase().getBlocks().size() - 1 ? row.getPrefHeight() : (row.getPrefHeight()/2) + 1);
		line.setStroke(ThemeColors.separator);
		HBox.setMargin(line, new Insets(0, 0, 0, 7));
		
		Line line2 = new Line(0, 0, 6, 0);
		line2.setStroke(ThemeColors.separator);
		HBox.setMargin(line2, new Insets((row.getPrefHeight()/2) + 1, 0, 0, 0));

		HBox buttonBox = ComponentFactory.create(HBox.class);
		buttonBox.setAlignment(Pos.CENTER_RIGHT);
		buttonBox.setSpacing(5);

		PLabel doLabel = ComponentFactory.create(PLabel.class);
		doLabel.setText(Messages.getMessage("EventsPalette.do"));

		MenuIconButton menu = ComponentFactory.create(MenuIconButton.class);
		StepMenuController stepMenuController = new StepMenuController(block, menu);
		// Relies on this block's BlockRow already being in blockRows, as addBlock registers it
		// before building the block's rows.
		findBlockRow(block).stepMenu = stepMenuController;
		menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
		menu.setIconSize(IconButtonSize.MICRO);

		// Each click builds a new ContextMenu, unlike the single shared menu used by
		// addExpressionItem.
		menu.setOnMouseClicked(p -> {
			ContextMenu cMenu = new ContextMenu();

			stepMenuController.setContextMenu(cMenu);
			for (MenuGroup m : stepMenuController.getMenuItems()) {
				cMenu.getItems().add(m.getMenuItem());
			}

			cMenu.show(menu, p.getScreenX(), p.getScreenY());
		});

		connector.getChildren().addAll(line, line2);
		row.getChildren().addAll(connector, buttonBox);
		buttonBox.getChildren().addAll(doLabel, menu);
	}

	@Override
	protected void updateSelection() {
		// Assumes every child of eventsBox is an ExpandBar whose first child is its
		// ExpandItem, and pushes the current logHolder to each bar.
		Iterator<Node> i = eventsBox.getChildren().iterator();
		
		// Each bar's item gets the current logHolder, as set on new bars in addEventEntry.
		while (i.hasNext()) {
			Node next = i.next();
			if (next instanceof ExpandBar) {
				((ExpandItem)((ExpandBar) next).getChildren().get(0)).setLogHolder(logHolder);
			}
		}
	}
}
