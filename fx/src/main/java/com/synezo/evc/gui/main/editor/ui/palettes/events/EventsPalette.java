/*
 * Renders a widget's events as a horizontal palette, with a vertical toolbar on the left and a
 * scrollable area to its right. That area holds either one tab per event type or, when the widget
 * has no events, a single add-event panel. Inside each tab the cases flow left to right, and each
 * case stacks its header row over a row of blocks. Each block holds a when/else-if or
 * add-condition row, the rendered condition expression, a do row and its actions. The base palette
 * drives the build through the overridden add hooks, and this class supplies the JavaFX nodes,
 * margins and separator lines for each. Across refreshes, saveOpenState and restoreOpenState keep
 * the selected tab and each tab's scroll-bar values, and the expression and do-row menus share one
 * context menu that is rebuilt on every request.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.events.EventParameterAction;
import com.synezo.evc.gui.main.actions.expressions.EditConditionAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.SetCaseExecutionTypeAction;
import com.synezo.evc.gui.main.editor.ui.controls.events.ExecutionIconButton;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.BlockTypes;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PXTabFolderStyle;
import com.synezo.pcontrols.ptoolbar.VerticalToolbar;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Skin;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;

import static com.synezo.evc.gui.ComponentFactory.create;

/**
 * One instance keeps its content pane, tab folder and shared context menu as fields, so each
 * refresh rebuilds the nodes under the same content pane instead of replacing the palette.
 */
public class EventsPalette extends AbstractEventPalette {

    /**
     * StackPane inside the outer scroll pane. refresh clears it and then fills it with either the
     * tab folder or a lone add-event panel.
     */
    private StackPane contentPane;
    /**
     * Reassigned for every tab in addEventEntry, so once all tabs are built it points at the last
     * tab's flow pane.
     */
    private FlowPane caseFlowPane;
    /**
     * Null whenever the widget has no event types; saveOpenState and restoreOpenState check this
     * to decide whether there is any tab state.
     */
    private PTabFolder tabFolder;
    private VerticalToolbar toolBar;
    /**
     * Event type captured by saveOpenState and reselected by restoreOpenState after the tabs are
     * rebuilt.
     */
    private EventType selectedEventType;

    /**
     * Scroll-bar values per tab, keyed by the tab's event type string, a dot and the bar
     * orientation, for example "<type>.VERTICAL" and "<type>.HORIZONTAL" for one tab.
     */
    private HashMap<String, Double> scrollPositions = new HashMap<>();
    /**
     * Created lazily on the first request and then reused: each request clears its items, hides it
     * if it is showing and refills it from a fresh controller.
     */
    private ContextMenu contextMenu;


    /**
     * Horizontal layout; addExecutionTypeRow passes this value to each execution-type button.
     */
    @Override
    public Orientation getOrientation() {
      return Orientation.HORIZONTAL;
    }

    @Override
    public void populateContent(StackPane pane) {
        // The base setup runs first, so headerGrid and scrollPane below are the inherited fields
        // this method fills.
        super.populateContent(pane);
        HBox layoutHBox = create(HBox.class);
        headerGrid = create(GridPane.class);

        // The header is built before the content so that the toolbar sits to the left of the
        // scroll pane when both are added to the HBox.
        initHeader(headerGrid);
        StackPane widgetContent = create(StackPane.class);

        scrollPane = create(ScrollPane.class);
        scrollPane.setContent(widgetContent);
        // Fitting both width and height lets the StackPane fill the viewport, so a lone add-event
        // panel can be centred in it.
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        this.contentPane = widgetContent;
        contentPane.getStyleClass().add("box-border");

        pane.getChildren().add(layoutHBox);
        layoutHBox.getChildren().addAll(headerGrid, scrollPane);
        // Only the scroll pane grows, so the header column keeps its own width while the content
        // area takes the rest.
        HBox.setHgrow(scrollPane, Priority.ALWAYS);
    }

    @Override
    protected void refreshEvents(ModelElement element) {
        super.updateWidget(element);
        // A widget with no events object is treated as having an empty event list.
        List<EventTypeCases> events = element.getEvents() != null ?
        		element.getEvents().getAllEvents() : new ArrayList<>();

        // Binds the content pane to the events list and the events graphical property through the
        // base class's listener support.
        bindListProperty(contentPane, events, Arrays.<LocalizedProperty>asList(
                SpecificGraphicalLookProperty.P_EVENTS));
    }

    @Override
    public void initHeader(GridPane layoutGridPane) {
        // The toolbar is created before the base header init, because the base class is expected
        // to fill the tool fields placed in it below.
        layoutGridPane.getStyleClass().add("palette-header-area-vertical");


        toolBar = create(VerticalToolbar.class);
        toolBar.getStyleClass().add("folder-palette-toolbar");

        super.initHeader(layoutGridPane);

        Region spaceRegion = create(Region.class);
        spaceRegion.setPrefHeight(30);


        // All five tools go into the toolbar's top section, in this order.
        toolBar.addToSection(firstTool, VPos.TOP);
        toolBar.addToSection(secondTool, VPos.TOP);
        toolBar.addToSection(thirdTool, VPos.TOP);
        toolBar.addToSection(fourthTool, VPos.TOP);

        toolBar.addToSection(fifthTool, VPos.TOP);
        
        // The toolbar stretches to the full height of the header grid.
        toolBar.prefHeightProperty()
                .bind(layoutGridPane.heightProperty());

        layoutGridPane.add(toolBar, 0, 0);

    }

    @Override
    public void clearContent() {
        super.clearContent();
        // contentPane stays null until populateContent has run.
        if (contentPane != null) {
            contentPane.getChildren().clear();
        }
    }

    @Override
    public void refresh(ModelElement widget) {
        // refreshPanels runs on the widget field that the base refresh has just updated, before
        // any content is rebuilt.
        super.refresh(widget);
        refreshPanels(this.widget);
        // Everything under the content pane is discarded, so the tab folder and all tabs are
        // rebuilt from the model on every refresh.
        contentPane.getChildren().clear();

        if (hasEventTypes(widget)) {
            // The folder must exist before populateEvents, because addEventEntry appends tabs to
            // it.
            createTabFolder();
            populateEvents(widget);
        } else {
            // Clearing the folder reference lets the save and restore steps see that there are no
            // tabs.
            tabFolder = null;
            // With no event types there is no tab, so the add-event panel goes straight into the
            // content pane with a null event type and no last action.
            addEventPanel(widget, null, contentPane, AddType.ADD_EVENT, null);
        }
    }

    @Override
    protected void saveOpenState() {
        // Goes through getSelectedEventType, so a pending event type set elsewhere wins over the
        // current tab and is consumed here.
        selectedEventType = getSelectedEventType();
        if(tabFolder != null) {
            // Old keys are dropped first, so tabs that no longer exist leave no stale positions
            // behind.
            scrollPositions.clear();
            for(Tab tab : tabFolder.getTabs()) {
                // Collects every scroll bar found under the tab's content, horizontal and vertical
                // alike, under the key format described at scrollPositions.
                for(Node node : tab.getContent().lookupAll(".scroll-bar")) {
                    scrollPositions.put(((EventType) tab.getProperties().get("EVENT_TYPE")).toString() + "."+ ((ScrollBar)node).getOrientation().toString() , ((ScrollBar)node).getValue() );
                }
            }
        }
    }

    @Override
    protected void restoreOpenState() {

        // Reselecting needs the rebuilt tabs, so this only happens when a tab folder exists.
        if(tabFolder != null) {
            selectEventType(selectedEventType);
            tabCount = tabFolder.getTabs().size();
        } else {
            // -1 marks the state with no tab folder, as distinct from a folder that holds zero
            // tabs.
            tabCount = -1;
        }

        if(tabFolder != null) {
            // Scroll bars only appear once a ScrollPane has its skin, so the saved values are
            // applied from a skin listener rather than straight away.
            for (Tab tab : tabFolder.getTabs()) {
                ((ScrollPane) tab.getContent()).skinProperty().addListener(
                (ChangeListener<Skin<?>>) (observable, oldValue, newValue) -> {
                    for (Node node : tab.getContent().lookupAll(".scroll-bar")){
                        if(node instanceof ScrollBar) {
                            // Rebuilds the same key that saveOpenState used, for example
                            // "<type>.HORIZONTAL", so each value returns to the bar with the same
                            // tab and orientation.
                            String scrollPositionKey = ((EventType) tab.getProperties().get("EVENT_TYPE")).toString()
                                    + "." + ((ScrollBar) node).getOrientation().toString();
                            // Bars with no saved value keep their default position.
                            if (scrollPositions.get(scrollPositionKey) != null) {
                                ((ScrollBar) node).setValue(scrollPositions.get(scrollPositionKey));
                            }
                        }
                    }
                });
            }
        }
    }

    public EventType getSelectedEventType() {
        // A pending event type is handed out once and then cleared, so the next call falls back to
        // the selected tab.
        if(pendingEventType != null) {
            EventType aux = pendingEventType;
            pendingEventType = null;
            return aux;
        }
        if(tabFolder != null) {
            // Assumes the folder has a selected tab; every tab carries EVENT_TYPE from
            // addEventEntry.
            return (EventType) tabFolder.getSelectionModel().getSelectedItem().getProperties().get
                    ("EVENT_TYPE");
        }
        // With neither a pending type nor a tab folder, there is no selection to report.
        return null;
    }

    public void selectEventType(EventType eventType) {
        // A null type leaves the current selection unchanged. Otherwise the tab folder must exist,
        // since its tabs are read straight away.
        if(eventType != null) {
            for (Tab tab : tabFolder.getTabs()) {
                // Matches on the EVENT_TYPE property that addEventEntry puts on each tab.
                if(tab.getProperties().get("EVENT_TYPE").equals(eventType)) {
                    tabFolder.getSelectionModel().select(tab);
                    return;
                }
            }

            // If no tab carries the type, for example because that event was removed, the first
            // tab is selected instead.
            tabFolder.getSelectionModel().select(0);
        }
    }

    @Override
    protected Pane addEventPanel(ModelElement widget, EventType eventType, Pane parentPanel,
                                 AddType addType, EventAction lastAction) {

        // The base panel is placed in a centred VBox that does not stretch its children, so the
        // panel keeps its preferred width.
        VBox outerBox = create(VBox.class);
        outerBox.setAlignment(Pos.CENTER);
        outerBox.setFillWidth(false);
        VBox panel = (VBox) super.addEventPanel(widget, eventType, outerBox, addType, lastAction);

        if(eventType != null) {
            // Inside a tab the panel is offset 25 px down and 35 px right of its slot in the case
            // flow.
            VBox.setMargin(panel, new Insets(25, 0, 0, 35));
        } else {
            // With no event type the panel sits alone in the content pane, so a negative left
            // margin equal to the header grid's current width moves it left by that width.
            VBox.setMargin(panel, new Insets(0, 0, 0, -headerGrid.getWidth()));
        }
        parentPanel.getChildren().add(outerBox);

        // The wrapper is returned rather than the inner panel, so callers get the node that was
        // actually added to parentPanel.
        return outerBox;
    }

    /**
     * Draws a 93 px vertical line after the last case, offset 33 px down and 20 px right, which
     * separates the cases from the add-interaction panel that follows.
     */
    private void addLastCaseSeparator(Pane caseFlowPanel) {
        Line separatorLine = new Line(0, 0, 0, 93);
        separatorLine.getStyleClass().add("event-palette-last-case-separator");
        // The argument must be a FlowPane, because the margin is set through FlowPane's
        // constraint.
        FlowPane fp = (FlowPane) caseFlowPanel;
        fp.setMargin(separatorLine, new Insets(33,0,0,20));
        caseFlowPanel.getChildren().add(separatorLine);
    }

    private void createTabFolder() {
        tabFolder = create(PTabFolder.class);
        // Tabs here cannot be closed by the user; event types are only removed through the model.
        tabFolder.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        tabFolder.applyStyle(PXTabFolderStyle.BORDER);
        // When the selection changes, the tab right after the newly selected one gets the
        // "post-selected" style class and every other tab loses it. With tabs A, B and C,
        // selecting A marks B, and selecting C marks none.
        tabFolder.getSelectionModel().selectedItemProperty().addListener(
                (ChangeListener<Tab>) (ov, t, t1) -> {
                    boolean foundSelected = false;
                    for (Tab tab : tabFolder.getTabs()) {
                        tab.getStyleClass().remove("post-selected");
                        if(foundSelected) {
                            tab.getStyleClass().add("post-selected");
                            foundSelected = false;
                        } else if(tab ==t1) {
                            foundSelected = true;
                        }
                    }
                });
        // The folder becomes the only child of the content pane, which refresh has just cleared.
        contentPane.getChildren().add(tabFolder);
    }

    @Override
    protected void addEventEntry(EventTypeCases widgetEvent) {

        // The entry is recorded in the base class's list before its controller is set further
        // down.
        EventTypeEntry eventTypeEntry = new EventTypeEntry(widgetEvent);
        eventTypeEntries.add(eventTypeEntry);

        PTabItem eventTab = create(PTabItem.class);
        // Tags the tab with its event type; the save, restore and select code read this property
        // to identify the tab.
        eventTab.getProperties().put("EVENT_TYPE", widgetEvent.getEventType());

        setTabTitle(widgetEvent, eventTab);

        // Each tab gets its own flow pane, which also replaces the caseFlowPane field.
        caseFlowPane = create(FlowPane.class);

        caseFlowPane.setPadding(new Insets(2,0, 0, 15));
        // This reassigns the inherited scrollPane field, so after several tabs it refers to the
        // last tab's scroll pane instead of the one created in populateContent.
        scrollPane = create(ScrollPane.class);
        scrollPane.setContent(caseFlowPane);
        // Only the width is fitted, so a tall row of cases scrolls vertically inside the tab.
        scrollPane.setFitToWidth(true);
        scrollPane.getStyleClass().add("box-border");

        eventTab.setContent(scrollPane);
        tabFolder.getTabs().add(eventTab);

        // The first tab added gets the "first" style class. Every later tab triggers a recompute
        // of post-selected, since a new tab may now follow the selected one.
        if (tabFolder.getTabs().size() == 1) {
            eventTab.getStyleClass().add("first");
        } else {
            updatePostSelectedStyles();
        }

        MenuIconButton menuButton = create(MenuIconButton.class);
        // The tab's graphic is a small menu button whose items come from the event type's
        // controller.
        eventTypeEntry.controller = new EventTypeController(widgetEvent, menuButton);
        menuButton.addMenuItems(eventTypeEntry.controller.getMenuItems());
        menuButton.setIconSize(IconButtonSize.MICRO);
        eventTab.setGraphic(menuButton);

        // Cases are added in model order, left to right in the flow pane.
        for (EventCase eventCase : widgetEvent.getCases()) {
            addCase(eventCase, caseFlowPane);
        }

        addLastCaseSeparator(caseFlowPane);
        // The last action of the event, or null when it has none, is passed to the add-interaction
        // panel.
        EventAction lastAction = widgetEvent.getActions().size() == 0 ? null : widgetEvent.getActions().get(widgetEvent.getActions().size() - 1);

        addEventPanel(widget, widgetEvent.getEventType(), caseFlowPane, AddType.ADD_INTERACTION, lastAction);


    }

    /**
     * Same rule as the selection listener in createTabFolder, but it reads isSelected from each
     * tab, for use after a tab is added rather than on a selection change.
     */
    private void updatePostSelectedStyles()
    {
        boolean foundSelected = false;
        for (Tab tab : tabFolder.getTabs()) {
            tab.getStyleClass().remove("post-selected");
            if(foundSelected) {
                tab.getStyleClass().add("post-selected");
                foundSelected = false;
            } else if(tab.isSelected()) {
                foundSelected = true;
            }
        }
    }

    private void setTabTitle(EventTypeCases widgetEvent, PTabItem eventTab) {
        // On mobile the mobile name is used; either way the name is a message key that is
        // localised below.
        String eventName = widgetEvent.getEventType().getName();
        if(isMobile()) {
            eventName = widgetEvent.getEventType().getNameForMobile();
        }
        // The title ends with the event's action count in brackets: an event with 3 actions reads
        // "<localised name> (3)".
        String blocksText = "("+String.valueOf(widgetEvent.getActions().size())+")";
        eventTab.setText(Messages.getMessage(eventName) + " " + blocksText);
    }

    @Override
    protected void addCase(EventCase eventCase, Pane parentPanel) {

        HBox caseHorizontalBox = create(HBox.class);
        caseHorizontalBox.setSpacing(10);
        parentPanel.getChildren().add(caseHorizontalBox);

        // Only cases after the first get an execution-type column in front of them; the case at
        // position 0 starts directly with its header.
        if (eventCase.getPositionIntoEvent() > 0) {
            addExecutionTypeRow(eventCase, caseHorizontalBox);
        }

        VBox caseVerticalBox = create(VBox.class);
        caseHorizontalBox.getChildren().add(caseVerticalBox);
        // The case header row sits above the blocks in the same vertical box.
        addCaseRow(eventCase, caseVerticalBox);

        HBox blocksHBox = create(HBox.class);
        caseVerticalBox.getChildren().add(blocksHBox);

        // Indents the block row 7 px relative to the case header.
        VBox.setMargin(blocksHBox, new Insets(0, 0, 0, 7));


        for (EventBlock block : eventCase.getBlocks()) {
            addBlock(block, blocksHBox);
        }

        // Reads the case's last block, so the case is expected to hold at least one. If that last
        // block is an ELSE or UNCONDITIONAL block, no else row is added; otherwise an else row is
        // appended after the blocks.
        if (!eventCase.getBlocks().get(eventCase.getBlocks().size() - 1).getBlockType().equals(BlockTypes.ELSE) &&
                !eventCase.getBlocks().get(eventCase.getBlocks().size() - 1).getBlockType()
                        .equals(BlockTypes.UNCONDITIONAL)) {
            addElseRow(eventCase, blocksHBox);
        }
    }

    @Override
    protected double getRowHeight() {
        // Height of a case header row and of an add panel, in pixels.
        return 28;
    }

    @Override
    protected void addExecutionTypeRow(final EventCase eventCase, Pane blocksHBox) {

        // create execution type box
        VBox verticalBox = create(VBox.class);

        // Builds a column that runs from top to bottom: a thin separator bar, the execution-type
        // button, then another separator bar.
        verticalBox.getStyleClass().add("event-palette-execution-type-case");
        blocksHBox.getChildren().add(verticalBox);
        verticalBox.setSpacing(4);
        verticalBox.setAlignment(Pos.TOP_CENTER);



        // Pushes the whole column 34 px down within the case's HBox.
        HBox.setMargin(verticalBox, new Insets(34,0,0,0));

        StackPane topStackPane = create(StackPane.class);
        topStackPane.getStyleClass().add("event-palette-case-separator");
        topStackPane.setMaxWidth(1);
        topStackPane.setPrefHeight(30);
        // The top bar is filled with the panel background colour, set in code on top of the
        // separator style class.
        Background background = new Background(
                new BackgroundFill(ThemeColors.panelBackground, null, null));
        topStackPane.setBackground(background);


        ExecutionIconButton executionTypeMenuButton = create(ExecutionIconButton.class);
        executionTypeMenuButton.setIconSize(IconButtonSize.BIG);
        // Offsets the button's popup by 2 px horizontally and -34 px vertically.
        executionTypeMenuButton.setPopupOffset(2, -34);

        // Each menu item sets this case's execution type. The third argument is the lowercase enum
        // name, for example "serial".
        executionTypeMenuButton.addMenuItem(
                new SetCaseExecutionTypeAction(eventCase, EventExecutionType.SERIAL),
                Messages.getMessage("EventsPalette.executionType.serial"),
                EventExecutionType.SERIAL.name().toLowerCase()
        );
        executionTypeMenuButton.addMenuItem(
                new SetCaseExecutionTypeAction(eventCase, EventExecutionType.PARALLEL),
                Messages.getMessage("EventsPalette.executionType.parallel"),
                EventExecutionType.PARALLEL.name().toLowerCase()
        );
        executionTypeMenuButton.addMenuItem(
                new SetCaseExecutionTypeAction(eventCase, EventExecutionType.TIMED),
                Messages.getMessage("EventsPalette.executionType.timed"),
                EventExecutionType.TIMED.name().toLowerCase()
        );

        // The button shows the case's current type, and the orientation comes from getOrientation,
        // which is horizontal here.
        executionTypeMenuButton.setExecutionType(eventCase.getExecutionType());
        executionTypeMenuButton.setOrientation(getOrientation());



        StackPane bottomStackPane = create(StackPane.class);
        bottomStackPane.getStyleClass().add("event-palette-case-separator");
        bottomStackPane.setMaxWidth(1);
        bottomStackPane.setPrefHeight(30);

        verticalBox.getChildren().addAll(topStackPane, executionTypeMenuButton, bottomStackPane);

        // Timed cases show their delay as text on the button and shorten the bottom bar from 30 px
        // to 14 px to make room for it.
        if(eventCase.getExecutionType().equals(EventExecutionType.TIMED)) {
            executionTypeMenuButton.setText(""+eventCase.getDelayAction());
            bottomStackPane.setPrefHeight(14);
            executionTypeMenuButton.setVgap(3);

            HBox.setMargin(executionTypeMenuButton, new Insets(0,0,3,0));


            // Clicking the delay text runs the timed action again for this case, whatever the
            // mouse button.
            executionTypeMenuButton.getLabel().setOnMouseClicked(
                    event -> new SetCaseExecutionTypeAction(eventCase,
                            EventExecutionType.TIMED).executeNow());
        }
    }

    @Override
    protected void addElseRow(EventCase eventCase, Pane blocksHBox) {

        // Builds the "else" link that sits after the last block of a case that does not already
        // end in an else.
        VBox ifPanel = create(VBox.class);
        ifPanel.setPrefHeight(26);
        blocksHBox.getChildren().add(ifPanel);

        VBox elseLinePanel = create(VBox.class);
        elseLinePanel.setPrefHeight(8);
        // A fixed 23 px horizontal stub with a 6 px vertical tick at x = 23, drawn in the
        // separator colour.
        elseLinePanel.setPrefWidth(23);
        Line elseLine = new Line(0, 0, elseLinePanel.getPrefWidth(), 0);
        elseLine.setStroke(ThemeColors.separator);

        Line elseVerticalLine = new Line(0, 0, 0, 6);
        elseVerticalLine.setStroke(ThemeColors.separator);

        VBox.setMargin(elseVerticalLine, new Insets(0, 0, 0, 23));

        elseLinePanel.getChildren().addAll(elseLine, elseVerticalLine);


        HBox elseHBox = create(HBox.class);
        elseHBox.setAlignment(Pos.CENTER_RIGHT);
        VBox.setMargin(elseHBox, new Insets(2, 0, 0, 10));

        elseHBox.setSpacing(5);
        LinkLabel elseLabel = create(LinkLabel.class);
        elseLabel.setText(Messages.getMessage("EventsPalette.else"));

        MenuIconButton buttonMenu = create(MenuIconButton.class);
        // The wheel button's items come from a case menu controller built for this case.
        buttonMenu.addMenuItems(
                new CaseMenuController(eventCase, buttonMenu).getMenuItems());


        buttonMenu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
        buttonMenu.setIconSize(IconButtonSize.MICRO);
        buttonMenu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
        HBox.setMargin(buttonMenu, new Insets(2.5, 0, 0, 0));

        ifPanel.getChildren().addAll(elseLinePanel, elseHBox);
        elseHBox.getChildren().addAll(elseLabel, buttonMenu);


        // Only a primary click opens the event parameter action for this case; other buttons do
        // nothing.
        elseLabel.setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY)) {
                new EventParameterAction(widget, eventCase.getEventTypeCases(), eventCase)
                        .executeNow();
            }
        });

    }

    @Override
    protected void addBlock(EventBlock condition, Pane blocksHBox) {
        HBox blockPanel = create(HBox.class);
        blocksHBox.getChildren().add(blockPanel);

        // The row is registered before the condition and action panels are built, so any
        // findBlockRow lookup for this condition during that build finds it.
        BlockRow blockRow = new BlockRow(blockPanel, condition);
        blockRows.add(blockRow);

        // A block with a condition is drawn with its when/else-if row; a block without one gets an
        // add-condition row instead. Both are then followed by the block's actions.
        if (condition.getCondition() != null) {
            addConditionBlock(condition, blockPanel);
        } else {
            addAddConditionRow(condition, blockPanel);
        }

        addBlockActions(condition, blockPanel);
    }

    @Override
    protected void addConditionBlock(EventBlock condition, Pane blockPanel) {

        // The condition is wrapped in its own VBox, so the base builder stacks its rows vertically
        // within the horizontal block panel.
        VBox conditionVBox = create(VBox.class);
        blockPanel.getChildren().add(conditionVBox);

        super.addConditionBlock(condition, conditionVBox);
    }

    @Override
    protected void addBlockActions(EventBlock condition, Pane blockPanel) {
        // The actions get their own VBox next to the condition column in the block panel.
        VBox actionHBox = create(VBox.class);

        blockPanel.getChildren().add(actionHBox);
        super.addBlockActions(condition, actionHBox);


    }

    @Override
    protected void addConditionRow(EventBlock condition, Pane blockPanel) {
        VBox ifPanel = create(VBox.class);
        blockPanel.getChildren().add(ifPanel);

        VBox ifLinePanel = create(VBox.class);
        ifLinePanel.setPrefHeight(8);

        // The line panel follows the width of the if panel, which is not known until layout.
        ifLinePanel.prefWidthProperty().bind(ifPanel.widthProperty());

        // blockPanel's width is normally still 0 at this point, so the binding below sets the real
        // end point once layout gives the if panel a width.
        Line ifLine = new Line(0, 0, blockPanel.getWidth(), 0);
        ifLine.setStroke(ThemeColors.separator);
        // Ends 1 px short of the panel width: a 120 px wide panel gives a line from 0 to 119.
        ifLine.endXProperty().bind(ifPanel.widthProperty().subtract(1));

        Line ifVerticalLine = new Line(0, 0, 0, 6);
        ifVerticalLine.setStroke(ThemeColors.separator);

        VBox.setMargin(ifVerticalLine, new Insets(0, 0, 0, 23));

        ifLinePanel.getChildren().addAll(ifLine, ifVerticalLine);



        HBox ifHBox = create(HBox.class);
        ifHBox.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(ifHBox, new Insets(2, 0, 0, 6));

        ifHBox.setSpacing(5);
        LinkLabel ifLabel = create(LinkLabel.class);
        // IF blocks read "when" and ELSEIF blocks read "elseif"; any other block type leaves the
        // label empty.
        if (condition.getBlockType().equals(BlockTypes.IF)) {
            ifLabel.setText(Messages.getMessage("EventsPalette.when"));
        } else if (condition.getBlockType()
                .equals(BlockTypes.ELSEIF)) {
            ifLabel.setText(Messages.getMessage("EventsPalette.elseif"));
        }

        MenuIconButton buttonMenu = create(MenuIconButton.class);
        buttonMenu.addMenuItems(new BlockMenuController(condition, buttonMenu).getMenuItems());

        buttonMenu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
        buttonMenu.setIconSize(IconButtonSize.MICRO);
        buttonMenu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
        HBox.setMargin(buttonMenu, new Insets(2.5, 0, 0, 0));
        ifHBox.getChildren().addAll(ifLabel, buttonMenu);
        ifPanel.getChildren().addAll(ifLinePanel, ifHBox);


        // Only a primary click opens the condition editor on the block's existing condition.
        ifLabel.setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY)) {
                new EditConditionAction(widget, condition, condition.getCondition()).executeNow();
            }
        });

    }

    @Override
    protected Pane addExpressionItem(AbstractExpressionItem expressionItem, Pane rootNode) {
        HBox ifHBox = create(HBox.class);
        ifHBox.setAlignment(Pos.TOP_LEFT);
        rootNode.getChildren().add(ifHBox);

        HBox expressionContainerBox = create(HBox.class);
        expressionContainerBox.setSpacing(3);
        expressionContainerBox.setAlignment(Pos.TOP_LEFT);
        ifHBox.getChildren().add(expressionContainerBox);
        // Insets of 6 px top, 10 px right, 5 px bottom and 7 px left around the rendered
        // expression tokens.
        HBox.setMargin(expressionContainerBox, new Insets(6, 10, 5, 7));

        // The expression is drawn from the item's token list by the shared skin builder.
        ExpressionSkinBuilder.render(expressionContainerBox, expressionItem.toTokens());

        // The rendered box is registered with its case block, so the base class can find it later.
        expressionRows.add(new ExpressionItemRow(expressionContainerBox,
                expressionItem.getCaseBlock()));

        expressionContainerBox.setOnMouseClicked(event -> {
            // A double click with any button edits this expression inside its block.
            if(event.getClickCount() == 2) {
                new EditConditionAction(widget, expressionItem.getCaseBlock(), expressionItem)
                        .executeNow();
            }
        });

        expressionContainerBox.setOnContextMenuRequested(event -> {
            // A null button is passed, because this menu is opened from a right-click on the
            // expression and not from a menu button.
            BlockMenuController bc = new BlockMenuController(expressionItem.getCaseBlock(), null);
            if (contextMenu != null) {
                // Clearing and hiding the shared menu first removes the items and the open popup
                // of any earlier request before the new items go in.
                contextMenu.getItems().clear();
                if (contextMenu.isShowing()) {
                    contextMenu.hide();
                }
            }
            if (contextMenu == null){
                contextMenu = new ContextMenu();
            }
            // The controller is handed the menu, which it hides when an item runs; its item nodes
            // are then appended.
            bc.setContextMenu(contextMenu);
            for(MenuGroup mi : bc.getMenuItems()) {
                contextMenu.getItems().add(mi.getMenuItem());
            }
            // Shown at the pointer's screen position, anchored to the expression box.
            contextMenu.show(expressionContainerBox, event.getScreenX(), event.getScreenY());
        });


        // Returns the outer HBox, which is the node that was added to rootNode.
        return ifHBox;
    }

    @Override
    protected void addAddConditionRow(EventBlock condition, Pane blockPanel) {
        VBox addConditionPanel = create(VBox.class);
        blockPanel.getChildren().add(addConditionPanel);

        VBox addConditionLinePanel = create(VBox.class);
        addConditionLinePanel.setPrefHeight(8);
        // Stretches the line panel and line to the add-condition panel's width, as in
        // addConditionRow.
        addConditionLinePanel.prefWidthProperty().bind(addConditionPanel.widthProperty());

        Line addConditionLine = new Line(0, 0, blockPanel.getWidth(), 0);
        addConditionLine.setStroke(ThemeColors.separator);
        addConditionLine.endXProperty().bind(addConditionPanel.widthProperty().subtract(1));

        Line elseVerticalLine = new Line(0, 0, 0, 6);
        elseVerticalLine.setStroke(ThemeColors.separator);

        VBox.setMargin(elseVerticalLine, new Insets(0, 0, 0, 23));

        addConditionLinePanel.getChildren().addAll(addConditionLine, elseVerticalLine);


        HBox addConditionHBox = create(HBox.class);
        addConditionHBox.setAlignment(Pos.CENTER_RIGHT);
        VBox.setMargin(addConditionHBox, new Insets(2, 23, 0, 6));

        addConditionHBox.setSpacing(5);
        LinkLabel addConditionLabel = create(LinkLabel.class);

        addConditionLabel.setPrefHeight(addConditionPanel.getPrefHeight());

        // ELSE blocks read "add condition"; any other block type reads "else add condition", with
        // the two localised messages joined by a space.
        if(condition.getBlockType() == BlockTypes.ELSE) {
            addConditionLabel.setText(Messages.getMessage("EventsPalette.addCondition"));
        } else {
            addConditionLabel.setText(Messages.getMessage("EventsPalette.else") + " " + Messages.getMessage("EventsPalette.addCondition"));

        }

        MenuIconButton buttonMenu = create(MenuIconButton.class);
        // The wheel button uses the case menu controller, passed the block, rather than the block
        // menu controller used for an existing condition.
        buttonMenu.addMenuItems(
                new CaseMenuController(condition, buttonMenu).getMenuItems());


        buttonMenu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
        buttonMenu.setIconSize(IconButtonSize.MICRO);
        buttonMenu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
        HBox.setMargin(buttonMenu, new Insets(2.5, 0, 0, 0));

        addConditionPanel.getChildren().addAll(addConditionLinePanel, addConditionHBox);
        addConditionHBox.getChildren().addAll(addConditionLabel, buttonMenu);

        addConditionLabel.setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // A primary click opens the condition editor with no existing expression, so a new
                // condition is created for this block.
                new EditConditionAction(widget, condition, null).executeNow();
            }
        });

    }



    @Override
    protected void addDoRow(EventBlock condition, Pane blockPanel) {
        VBox doPanel = create(VBox.class);
        blockPanel.getChildren().add(doPanel);

        VBox ifLinePanel = create(VBox.class);
        ifLinePanel.setPrefHeight(10);


        Line ifLine = new Line(0, 0, blockPanel.getWidth(), 0);
        // Only the case's last block gets a line that spans the full do panel; earlier blocks get
        // a 23 px stub. With three blocks, only the block at index 2 gets the full line.
        if(condition.getIndex() == condition.getEventCase().getBlocks().size() - 1) {
            ifLinePanel.prefWidthProperty().bind(doPanel.widthProperty());
            ifLine.endXProperty().bind(doPanel.widthProperty().subtract(1));
        } else {
            ifLinePanel.setPrefWidth(23);
            ifLine.setEndX(23);
        }
        ifLine.setStroke(ThemeColors.separator);

        Line ifVerticalLine = new Line(0, 0, 0, 6);
        ifVerticalLine.setStroke(ThemeColors.separator);

        VBox.setMargin(ifVerticalLine, new Insets(0, 0, 0, 23));

        ifLinePanel.getChildren().addAll(ifLine, ifVerticalLine);


        HBox ifHBox = create(HBox.class);
        ifHBox.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(ifHBox, new Insets(3.15, 0, 0, 11));

        ifHBox.setSpacing(5);
        PLabel ifLabel = create(PLabel.class);
        ifLabel.setText(Messages.getMessage("EventsPalette.do"));

        MenuIconButton buttonMenu = create(MenuIconButton.class);

        StepMenuController sc = new StepMenuController(condition, buttonMenu);

        // Depends on addBlock having registered this block's row before its actions were built;
        // the step menu is then kept on that row.
        BlockRow blockRow = findBlockRow(condition);
        blockRow.stepMenu = sc;


        buttonMenu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
        buttonMenu.setIconSize(IconButtonSize.MICRO);

        // The step menu is built on each click into the shared context menu, rather than fixed on
        // the button when it is created.
        buttonMenu.setOnMouseClicked(event -> {

            if (contextMenu != null) {
                contextMenu.getItems().clear();
                if (contextMenu.isShowing()) {
                    contextMenu.hide();
                }
            }

            if (contextMenu == null) {
                contextMenu = new ContextMenu();
            }
            sc.setContextMenu(contextMenu);
            for (MenuGroup mi : sc.getMenuItems()) {
                contextMenu.getItems().add(mi.getMenuItem());
            }

            // Opens at the click's screen position, anchored to the wheel button.
            contextMenu.show(buttonMenu, event.getScreenX(), event.getScreenY());

        });
        doPanel.getChildren().addAll(ifLinePanel, ifHBox);
        ifHBox.getChildren().addAll(ifLabel, buttonMenu);
    }

    @Override
    protected Pane addActionsBlock(EventBlock condition, Pane blockPanel) {
        HBox actionHBox = create(HBox.class);
        actionHBox.setAlignment(Pos.TOP_LEFT);
        blockPanel.getChildren().add(actionHBox);


        HBox actionContainerHBox = create(HBox.class);
        actionContainerHBox.setAlignment(Pos.TOP_LEFT);
        actionHBox.getChildren().add(actionContainerHBox);

        // Insets of 5 px top, 10 px right, 5 px bottom and 11 px left around the actions; the
        // container grows to fill the row.
        HBox.setMargin(actionContainerHBox, new Insets(5, 10, 5, 11));

        HBox.setHgrow(actionContainerHBox, Priority.ALWAYS);

        EventAction lastAction = null;
        // Actions are added in order, and the loop leaves lastAction on the final one, or null
        // when the block has none.
        for (int i = 0; i < condition.getActions().size(); i++) {
            EventAction action = condition.getActions().get(i);
            lastAction = action;
            addAction(action, actionContainerHBox);
        }

        // Calls the base implementation directly, which skips this class's centring wrapper, so
        // the add-action panel sits inline after the block's actions.
        super.addEventPanel(widget, condition.getEventCase().getParentEvent().getType(),
                actionContainerHBox, AddType.ADD_ACTION, lastAction);

        return actionHBox;
    }

    @Override
    protected void onReset() {

    }

}
