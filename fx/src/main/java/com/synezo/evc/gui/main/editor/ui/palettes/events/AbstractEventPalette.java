package com.synezo.evc.gui.main.editor.ui.palettes.events;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.events.EventParameterAction;
import com.synezo.evc.gui.main.actions.events.NewEventAction;
import com.synezo.evc.gui.main.actions.expressions.EditConditionAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.actions.events.CopyEventCasesAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.MoveEventCaseDownAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.MoveEventCaseToBottomAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.MoveEventCaseUpAction2;
import com.synezo.evc.gui.main.editor.ui.actions.events.PasteEventCasesAction;
import com.synezo.evc.operations.gui.events.CopyEventCasesOperation;
import com.synezo.evc.gui.main.editor.ui.actions.events.RemoveExpressionAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.OverrideStyled;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.Logger;

import static com.synezo.evc.gui.ComponentFactory.create;

/**
 * Base of the events palette's two editors. It keeps the shown element and the rows built for its
 * events, cases and blocks, builds the parts both editors share (the add panels, the case header,
 * the condition and action parts of a block, the action tiles and the row menus) and leaves the
 * layout of events, cases and rows to the subclasses. EventsPalette3 installs one editor at a time
 * in its content area through setContentPane and shows the selected element through showElement.
 */
public abstract class AbstractEventPalette extends PalettePanelBase implements OverrideStyled {

    /**
     * What an add panel creates: a new event on the element, a new case (interaction) on an event
     * type, or a new action in a block.
     */
    public enum AddType {
        ADD_EVENT, ADD_INTERACTION, ADD_ACTION
    }

    protected ModelElement widget;
    protected GridPane headerGrid;
    protected ScrollPane scrollPane;
    /**
     * The event type to show next, set when a new event type was added; read once by the subclass.
     */
    protected EventType pendingEventType;
    /**
     * The number of event types shown, or -1 when the editor's layout has not been built.
     */
    protected int tabCount = -1;
    protected final List<EventTypeEntry> eventTypeEntries = new ArrayList<>();
    protected final List<BlockRow> blockRows = new ArrayList<>();
    protected final List<ExpressionItemRow> expressionRows = new ArrayList<>();

    /**
     * The tool slots of the header toolbar, laid in it in this order (the vertical header takes
     * the first five, the horizontal one the six header nodes); empty until a tool is put in one.
     */
    protected Node firstTool = new Region();
    protected Node secondTool = new Region();
    protected Node thirdTool = new Region();
    protected Node fourthTool = new Region();
    protected Node fifthTool = new Region();
    protected Node headerNode1 = new Region();
    protected Node headerNode2 = new Region();
    protected Node headerNode3 = new Region();
    protected Node headerNode4 = new Region();
    protected Node headerNode5 = new Region();
    protected Node headerNode6 = new Region();

    /** The log the event bars write to. */
    protected Logger logHolder = AppLoggers.prototyperLogger;

    /**
     * The direction the cases run in: horizontal in the case editor, vertical in the event editor.
     */
    public abstract Orientation getOrientation();

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.EVENTS;
    }

    /**
     * Builds the editor's layout into the given pane (the events palette's content area).
     */
    public void setContentPane(StackPane pane) {
        populateContent(pane);
    }

    /**
     * Drops the rows of the previous layout; subclasses then add their own nodes to the pane.
     */
    @Override
    public void populateContent(StackPane pane) {
        clearContent();
    }

    /**
     * Shows the element's events, keeping the editor's view state (open event types, scroll
     * offsets) across the rebuild.
     */
    public void showElement(ModelElement element) {
        saveOpenState();
        refresh(element);
        restoreOpenState();
        updateSelection();
    }

    /**
     * Shows the element afresh, without the view state of the previous one.
     */
    public void resetElement(ModelElement element) {
        pendingEventType = null;
        onReset();
        refresh(element);
    }

    /**
     * Selects the given event type the next time the element is shown.
     */
    public void setEventType(EventType type) {
        pendingEventType = type;
    }

    /**
     * Takes the element to show and forgets the rows built for the previous one.
     */
    public void refresh(ModelElement element) {
        updateWidget(element);
        clearContent();
    }

    public void clearContent() {
        eventTypeEntries.clear();
        blockRows.clear();
        expressionRows.clear();
    }

    /**
     * Takes the grid the editor's header tools are laid in; the subclasses add their toolbar to it.
     */
    public void initHeader(GridPane header) {
        this.headerGrid = header;
    }

    /**
     * Brings the element's event panels up to date: the override marks of its events area.
     */
    protected void refreshPanels(ModelElement element) {
        refreshEvents(element);
    }

    /**
     * Called when the palette is reset to another element, before it is shown; nothing by default.
     */
    protected void onReset() {
    }

    /**
     * Brings the shown rows up to date after the element was shown again; nothing by default.
     */
    protected void updateSelection() {
    }

    protected void updateWidget(ModelElement element) {
        this.widget = element;
    }

    /**
     * Marks the events area as overridden when the element is an instance of a master whose
     * events it overrides.
     */
    protected void bindListProperty(Node area, List<EventTypeCases> events,
                                    List<LocalizedProperty> keys) {
        List<LocalizedProperty> overridden = null;
        if (widget instanceof CanvasComponentModel && ((CanvasComponentModel) widget).isLinkedToMaster()) {
            overridden = ComponentUtils.getMasterProperties((CanvasComponentModel) widget);
        }
        applyOverrideIfShared(area, overridden != null ? overridden : new ArrayList<>(), keys);
    }

    protected boolean hasEventTypes(ModelElement element) {
        return element.getEvents() != null && !element.getEvents().getAllEvents().isEmpty();
    }

    /**
     * Adds one entry per event type of the element, in the element's order.
     */
    protected void populateEvents(ModelElement element) {
        for (EventTypeCases event : element.getEvents().getAllEvents()) {
            addEventEntry(event);
        }
    }

    protected boolean isMobile() {
        return Application.instance.getEditorManager().getProject().getDevice().isMobile();
    }

    /**
     * Builds the add panel of the given kind into the parent: a link that adds an event to the
     * element, a case to the event type, or an action after lastAction in the block the parent
     * belongs to.
     */
    protected Pane addEventPanel(ModelElement widget, EventType eventType, Pane parentPanel,
                                 AddType addType, EventAction lastAction) {
        VBox panel = create(VBox.class);
        panel.getStyleClass().add("event-palette-add-panel");
        panel.setAlignment(Pos.CENTER_LEFT);
        panel.setMinHeight(getRowHeight());
        parentPanel.getChildren().add(panel);

        LinkLabel addLink = create(LinkLabel.class);
        switch (addType) {
            case ADD_EVENT:
                addLink.setText(Messages.getMessage("EventsPalette.addEvent"));
                break;
            case ADD_INTERACTION:
                addLink.setText(Messages.getMessage("EventsPalette.addInteraction"));
                break;
            default:
                addLink.setText(Messages.getMessage("EventsPalette.addAction"));
                break;
        }
        panel.getChildren().add(addLink);

        addLink.setOnMouseClicked(event -> {
            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }
            if (addType == AddType.ADD_EVENT) {
                new NewEventAction(Collections.singletonList(widget)).executeNow();
            } else if (addType == AddType.ADD_INTERACTION) {
                new EventParameterAction(widget, widget.getEvents().getEventFor(eventType), eventType)
                        .executeNow();
            } else {
                BlockRow blockRow = findBlockRow(parentPanel);
                if (blockRow != null) {
                    EventCase eventCase = blockRow.block.getEventCase();
                    new EventParameterAction(widget, lastAction, eventCase.getEventTypeCases(),
                            eventCase, blockRow.block).executeNow();
                }
            }
        });
        return panel;
    }

    /**
     * The case header: its name, which opens the case for editing on a double click, and the case
     * menu.
     */
    protected void addCaseRow(EventCase eventCase, Pane parentPanel) {
        HBox row = create(HBox.class);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setSpacing(5);
        row.setPrefHeight(getRowHeight());
        parentPanel.getChildren().add(row);

        PLabel caseLabel = create(PLabel.class);
        String name = eventCase.getName();
        caseLabel.setText(name != null && !name.isEmpty() ? name
                : Messages.getMessage("EventsPalette.case") + " " + (eventCase.getPositionIntoEvent() + 1));

        MenuIconButton menu = create(MenuIconButton.class);
        menu.addMenuItems(new CaseMenuController(eventCase, menu).getMenuItems());
        menu.setImageName(ImageResources.GRAY_EVENTS_PALETTE_WHEEL.name());
        menu.setIconSize(IconButtonSize.MICRO);
        menu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);

        row.getChildren().addAll(caseLabel, menu);

        caseLabel.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                new EventParameterAction(widget, eventCase.getEventTypeCases(), eventCase).executeNow();
            }
        });
    }

    /**
     * The condition part of a block: its keyword row and its expression.
     */
    protected void addConditionBlock(EventBlock block, Pane blockPanel) {
        addConditionRow(block, blockPanel);
        addExpressionItem(block.getCondition(), blockPanel);
    }

    /**
     * The action part of a block: its "do" row and its actions.
     */
    protected void addBlockActions(EventBlock block, Pane blockPanel) {
        addDoRow(block, blockPanel);
        addActionsBlock(block, blockPanel);
    }

    /**
     * An action tile: the action's description, which opens the action for editing on a double
     * click.
     */
    protected void addAction(EventAction action, Pane actionsPanel) {
        PLabel actionLabel = create(PLabel.class);
        actionLabel.getStyleClass().add("event-palette-action");
        actionLabel.setText(EventActionDescriber.describeAction(action, false));
        actionsPanel.getChildren().add(actionLabel);

        actionLabel.setOnMouseClicked(event -> {
            BlockRow blockRow = findBlockRow(actionsPanel);
            if (event.getClickCount() == 2 && blockRow != null) {
                EventCase eventCase = blockRow.block.getEventCase();
                new EventParameterAction(widget, eventCase.getEventTypeCases(), eventCase,
                        blockRow.block, action).executeNow();
            }
        });
    }

    protected BlockRow findBlockRow(EventBlock block) {
        for (BlockRow blockRow : blockRows) {
            if (blockRow.block == block) {
                return blockRow;
            }
        }
        return null;
    }

    /**
     * The row of the block whose pane holds the given node, or null.
     */
    private BlockRow findBlockRow(Node node) {
        for (Parent parent = node instanceof Parent ? (Parent) node : node.getParent(); parent != null;
                parent = parent.getParent()) {
            for (BlockRow blockRow : blockRows) {
                if (blockRow.pane == parent) {
                    return blockRow;
                }
            }
        }
        return null;
    }

    protected abstract void refreshEvents(ModelElement element);

    protected abstract void saveOpenState();

    protected abstract void restoreOpenState();

    /**
     * The height of a keyword row, also the height of an add panel.
     */
    protected abstract double getRowHeight();

    protected abstract void addEventEntry(EventTypeCases event);

    protected abstract void addCase(EventCase eventCase, Pane parentPanel);

    protected abstract void addExecutionTypeRow(EventCase eventCase, Pane parentPanel);

    protected abstract void addElseRow(EventCase eventCase, Pane parentPanel);

    protected abstract void addBlock(EventBlock block, Pane parentPanel);

    protected abstract void addConditionRow(EventBlock block, Pane blockPanel);

    protected abstract void addAddConditionRow(EventBlock block, Pane blockPanel);

    protected abstract Pane addExpressionItem(AbstractExpressionItem expressionItem, Pane parentPanel);

    protected abstract void addDoRow(EventBlock block, Pane blockPanel);

    protected abstract Pane addActionsBlock(EventBlock block, Pane blockPanel);

    /**
     * An event type shown by the editor, with the controller of its menu.
     */
    protected class EventTypeEntry {
        protected final EventTypeCases event;
        protected EventTypeController controller;

        public EventTypeEntry(EventTypeCases event) {
            this.event = event;
        }
    }

    /**
     * A block shown by the editor: the pane holding its rows and the controller of its "do" menu.
     */
    protected class BlockRow {
        protected final Pane pane;
        protected final EventBlock block;
        protected StepMenuController stepMenu;

        public BlockRow(Pane pane, EventBlock block) {
            this.pane = pane;
            this.block = block;
        }
    }

    /**
     * An expression shown by the editor and the block whose condition it is.
     */
    protected class ExpressionItemRow {
        protected final Pane pane;
        protected final EventBlock block;

        public ExpressionItemRow(Pane pane, EventBlock block) {
            this.pane = pane;
            this.block = block;
        }
    }

    /**
     * The items of a row menu, each running its action; an item whose action is not available is
     * disabled. The context menu the items are shown in, if any, is hidden once an item runs.
     */
    protected abstract class MenuController {
        private ContextMenu contextMenu;
        private final List<MenuGroup> menuItems = new ArrayList<>();

        public void setContextMenu(ContextMenu contextMenu) {
            this.contextMenu = contextMenu;
        }

        public List<MenuGroup> getMenuItems() {
            return menuItems;
        }

        protected void addItem(String messageKey, Action action) {
            MenuGroup item = new MenuGroup(Messages.getMessage(messageKey), null, false, null) {
                @Override
                protected EventHandler<ActionEvent> createActionHandler() {
                    return event -> {
                        if (contextMenu != null) {
                            contextMenu.hide();
                        }
                        action.executeNow();
                    };
                }
            };
            item.setDisabled(!action.isAvailable());
            menuItems.add(item);
        }
    }

    /**
     * The menu of an event type: add a case to it, copy its cases, paste the cases copied last.
     */
    protected class EventTypeController extends MenuController {
        public EventTypeController(EventTypeCases event, MenuIconButton menuButton) {
            addItem("EventsPalette.newCase", new EventParameterAction(widget, event, event.getEventType()));
            addItem("EventsPalette.copyCases", new CopyEventCasesAction(widget, event.getCases()));
            addItem("EventsPalette.pasteCases", new PasteEventCasesAction(widget, event, new ArrayList<Object>(CopyEventCasesOperation.getCopiedCases())));
        }
    }

    /**
     * The menu of a case (or of the case a block belongs to): edit, copy and move it.
     */
    protected class CaseMenuController extends MenuController {
        public CaseMenuController(EventBlock block, MenuIconButton menuButton) {
            this(block.getEventCase(), menuButton);
        }

        public CaseMenuController(EventCase eventCase, MenuIconButton menuButton) {
            addItem("EventsPalette.editCase",
                    new EventParameterAction(widget, eventCase.getEventTypeCases(), eventCase));
            addItem("EventsPalette.copyCase",
                    new CopyEventCasesAction(widget, Collections.singletonList(eventCase)));
            addItem("EventsPalette.moveUp", new MoveEventCaseUpAction2(widget, eventCase));
            addItem("EventsPalette.moveDown", new MoveEventCaseDownAction(widget, eventCase));
            addItem("EventsPalette.moveToBottom", new MoveEventCaseToBottomAction(widget, eventCase));
        }
    }

    /**
     * The menu of a block's condition: edit or remove it.
     */
    protected class BlockMenuController extends MenuController {
        public BlockMenuController(EventBlock block, MenuIconButton menuButton) {
            addItem("EventsPalette.editCondition", new EditConditionAction(widget, block, block.getCondition()));
            if (block.getCondition() != null) {
                addItem("EventsPalette.removeCondition", new RemoveExpressionAction(widget, block,
                        Collections.singletonList((Object) block.getCondition())));
            }
        }
    }

    /**
     * The menu of a block's "do" row: add an action after its last one.
     */
    protected class StepMenuController extends MenuController {
        public StepMenuController(EventBlock block, MenuIconButton menuButton) {
            EventCase eventCase = block.getEventCase();
            EventAction lastAction = block.getActions().isEmpty() ? null : block.getActions().lastElement();
            addItem("EventsPalette.addAction", new EventParameterAction(widget, lastAction,
                    eventCase.getEventTypeCases(), eventCase, block));
        }
    }
}
