/*
 * Builds the main editor toolbar and keeps a set of contextual menu elements in step with the
 * selection. The left section holds the tool toggles and zoom, and the center holds the group,
 * align and distribute buttons. The menu elements come in through setters and must be set before
 * onShow, which hides most of them without null checks. A listener on the viewer's
 * ElementSelectionModel recomputes each menu's visibility from predicates that combine perspective
 * flags with the type, count and lock state of the selected elements. It also rebuilds the
 * attribute-driven submenus by registering commands and handlers in the workbench application
 * model. Separate listeners on ToolStateModel and CreationModel keep the shared toggle group
 * showing the active tool.
 */
package com.synezo.evc.gui.main.editor.contributors;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.datalist.NewFieldAction;
import com.synezo.evc.gui.main.actions.datalist.NewDataGridFieldAction;
import com.synezo.evc.gui.main.actions.svg.FlipPathAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.EditorContributor;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.ChoseToolsEnum;
import com.synezo.evc.gui.main.toolbars.MenuElementGroup;
import com.synezo.evc.gui.main.toolbars.NodeGroup;
import com.synezo.evc.gui.main.toolbars.WidgetsToolEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.gui.main.toolbars.menu.handlers.DirectActionHandler;
import com.synezo.evc.gui.main.toolbars.toolItems.ArrowMenuToolItem;
import com.synezo.evc.gui.main.toolbars.toolItems.ZoomToolItem;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.MultipleStateComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.perspectives.PerspectiveMenuEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuImpl;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuSeparatorImpl;

/**
 * Main toolbar contribution. Builds the tool, alignment and zoom items of the main toolbar
 * and keeps the contextual menus in sync with the current selection.
 */
public class MainToolbarContributor extends EditorContributor {


    /**
     * Matches the "ID" property value given to the more-components menu button in buildLeftItems.
     */
    public static final String WIDGET_TOOL_ITEM_ID = "widgetToolItem";

    /**
     * Shared by the select tool, the pen, the creation buttons and the more-components menu, so
     * selecting one tool deselects the others; created in initToggleGroup.
     */
    private ToggleGroup toggleGroup;
    /**
     * The select-tool arrow menu, assigned in buildLeftItems; both tool listeners select or clear
     * it.
     */
    private ArrowMenuToolItem toolMenu;
    /**
     * Contextual menu elements supplied through setters. The selection listener skips any that are
     * null, but onShow calls setVisible on them directly.
     */
    private MMenuElement imageMenu;
    private MMenuElement tableMenu;
    private MMenuElement pathMenu;
    private MMenuElement panelMenu;
    private MMenuElement tableCellMenu;
    private MMenuElement customComponentMenu;
    private MMenuElement masterMenu;
    private MMenuElement datalistMenu;
    private MMenuElement rowCellMenu;
    private MMenuElement datagridMenu;
    private MMenuElement gridCellMenu;
    private MMenuElement treeMenu;
    private MMenuElement menuActionsMenu;
    /**
     * Single handled items whose visibility depends on the selection, the editor type, the canvas
     * type or presentation mode rather than on one element type.
     */
    private MHandledMenuItem drawItem;
    private MHandledMenuItem pathCreateItem;
    private MHandledMenuItem interactiveItem;
    private MHandledMenuItem pathEditItem;
    private MHandledMenuItem shapeItem;
    private MHandledMenuItem presentationItem;

    /**
     * macSeparator follows Utils.isMac() in onShow, shapeSeparator mirrors shapeItem, and
     * moreSeparator is shown on Mac or when any contextual menu is visible.
     */
    private MMenuSeparator macSeparator;
    private MMenuSeparator shapeSeparator;
    private MMenuSeparator moreSeparator;

    /**
     * The three center-button lists are replaced in onToolbarCreated; the selection listener walks
     * them to enable or disable each button.
     */
    private ArrayList<Node> alignNodes = new ArrayList<>();

    private ArrayList<Node> distributeNodes = new ArrayList<>();

    private ArrayList<Node> groupNodes = new ArrayList<>();



    public MainToolbarContributor(Editor editor) {
        super(editor);
    }

    @Override
    public void initToolbars(MenuElementGroup left, NodeGroup right) {
        // Created before super.initToolbars() so that getToggleGroup() is never null while the base
        // initialisation runs.
        initToggleGroup();
        super.initToolbars(left, right);
    }

    /**
     * Hides every contextual menu each time the editor is shown; the selection listener shows them
     * again as the selection changes. Each field written here without a null check must already be
     * set, or this throws NullPointerException.
     */
    @Override
    public void onShow() {
        super.onShow();
        // Assumes the editor manager has a current editor; the call is made on it without a check.
        ContextActivator.activate(Application.instance.getEditorManager().getCurrentEditor().getContext());
        tableMenu.setVisible(false);
        imageMenu.setVisible(false);
        tableCellMenu.setVisible(false);
        panelMenu.setVisible(false);
        customComponentMenu.setVisible(false);
        masterMenu.setVisible(false);
        datalistMenu.setVisible(false);
        rowCellMenu.setVisible(false);
        datagridMenu.setVisible(false);
        gridCellMenu.setVisible(false);
        treeMenu.setVisible(false);
        menuActionsMenu.setVisible(false);
        pathCreateItem.setVisible(false);
        interactiveItem.setVisible(false);
        pathEditItem.setVisible(false);
        // On Mac this separator stays visible whatever is selected.
        macSeparator.setVisible(Utils.isMac());
        pathMenu.setVisible(false);
        moreSeparator.setVisible(false);

        // presentationItem is only set through setPresentationItem, so it may be null; when
        // present it is hidden while presentation mode is on.
        boolean presentationMode = Application.instance.getViewState().isPresentationMode();
        if (presentationItem != null) {
            presentationItem.setVisible(!presentationMode);
        }

        // The shape item depends on the canvas type, not on the selection, so it is recomputed
        // here as well as on every canvas change.
        updateShapeItem();
    }

    /**
     * Builds one listener that receives the new selection list n and recalculates each contextual
     * menu, the more separator, the interactive, path-edit and draw items, and the enabled state
     * of the center toolbar buttons. It is attached only when the editor has a viewer that
     * provides an ElementSelectionModel.
     */
    @Override
    public void registerSelectionListener() {
        ChangeListener<List<ModelElement>> listener = (obs, o, n) -> {
            if (imageMenu != null) {
                imageMenu.setVisible(isImageActionAvailable(n));
            }
            if (tableMenu != null) {
                tableMenu.setVisible(isTableActionAvailable(n));
            }
            if (tableCellMenu != null) {
                tableCellMenu.setVisible(isTableCellActionAvailable(n));
            }
            if (panelMenu != null) {
                panelMenu.setVisible(isPanelActionAvailable(n));
            }
            if (customComponentMenu != null) {
                customComponentMenu.setVisible(isCustomComponentAvailable(n));
            }
            if (masterMenu != null) {
                masterMenu.setVisible(isMasterAvailable(n));
                // Inside the visible master menu, child 0 needs exactly one selected element and
                // child 1 needs every selected element to be groupable with children.
                if (masterMenu.isVisible()) {
                    ((MenuImpl) masterMenu).getChildren().get(0).setVisible(n.size() == 1);
                    ((MenuImpl) masterMenu).getChildren().get(1).setVisible(allGroupable(n));
                }
            }
            if (pathMenu != null) {
                pathMenu.setVisible(isPathActionAvailable(n));
            }
            // The attribute submenus are rebuilt only while visible, because fillSubMenu casts the
            // first selected element to the type the visibility check has already confirmed.
            if (datalistMenu != null) {
                datalistMenu.setVisible(isDatalistAvailable(n));
                if (datalistMenu.isVisible()) {
                    fillSubMenu(datalistMenu, n, "datalist");
                }
            }
            if (rowCellMenu != null) {
                rowCellMenu.setVisible(isRowCellAvailable(n));
                if (rowCellMenu.isVisible()) {
                    fillSubMenu(rowCellMenu, n, "rowcell");
                }
            }
            if (datagridMenu != null) {
                datagridMenu.setVisible(isDatagridAvailable(n));
                if (datagridMenu.isVisible()) {
                    fillSubMenu(datagridMenu, n, "datagrid");
                }
            }
            if (gridCellMenu != null) {
                gridCellMenu.setVisible(isGridCellAvailable(n));
                if (gridCellMenu.isVisible()) {
                    fillSubMenu(gridCellMenu, n, "gridcell");
                }
            }
            if (treeMenu != null) {
                treeMenu.setVisible(isTreeAvailable(n));
            }
            if (menuActionsMenu != null) {
                menuActionsMenu.setVisible(isMenuActionAvailable(n));
            }
            // Unset menus count as hidden here; moreSeparator itself is dereferenced without a
            // check, so it must be set before any selection change.
            moreSeparator.setVisible(Utils.isMac() ||
                    imageMenu != null && imageMenu.isVisible() ||
                    tableMenu != null && tableMenu.isVisible() ||
                    tableCellMenu != null && tableCellMenu.isVisible() ||
                    panelMenu != null && panelMenu.isVisible() ||
                    customComponentMenu != null && customComponentMenu.isVisible() ||
                    masterMenu != null && masterMenu.isVisible() ||
                    pathMenu != null && pathMenu.isVisible() ||
                    datalistMenu != null && datalistMenu.isVisible() ||
                    rowCellMenu != null && rowCellMenu.isVisible() ||
                    datagridMenu != null && datagridMenu.isVisible() ||
                    gridCellMenu != null && gridCellMenu.isVisible() ||
                    treeMenu != null && treeMenu.isVisible() ||
                    menuActionsMenu != null && menuActionsMenu.isVisible());

            // Shown when at least one selected element is an exportable NamedComponent; an empty
            // selection hides it.
            if (interactiveItem != null) {
                interactiveItem.setVisible(n.stream().anyMatch(el -> el instanceof NamedComponent && ((NamedComponent) el).isExportable()));
            }
            if (pathEditItem != null) {
                // Shown when some selected vector shape can become a path and is not already a
                // PathModel.
                pathEditItem.setVisible(n.stream().anyMatch(el -> el instanceof NamedComponent && ((NamedComponent) el).isExportable()
                    && ((NamedComponent) el).isEditable() && !(el instanceof PathModel)));
            }
            // Draw and path-create items only appear in the UI editor. There, a single selected
            // PathModel swaps the draw item for the path-create item.
            if(Application.instance.getEditorManager().getCurrentEditor()!=null){
                if(!Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.UIEDITOR)){
                    pathCreateItem.setVisible(false);
                    drawItem.setVisible(false);
                }else if(drawItem != null && pathCreateItem != null) {
                    boolean pathCreation = isPathCreation(n);
                    pathCreateItem.setVisible(pathCreation);
                    drawItem.setVisible(!pathCreation);
                }
                // Each center button Pane stores its action id under CLICK_ACTION_ID. A new Action
                // is created per node on every selection change, and its isAvailable decides
                // whether the Pane's first child is enabled.
                if(Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EditorManager.EDITORS.UIEDITOR)){
                    Stream.of(groupNodes, alignNodes, distributeNodes).flatMap(Collection::stream).forEach(node -> {
                        if(node instanceof  Pane){
                            Action action = ActionFactory.createAction((String)node.getProperties().get("CLICK_ACTION_ID"));
                            ((Pane)node).getChildren().get(0).setDisable(!action.isAvailable());
                        }
                    });
                }
            }


        };

        // Without a viewer or selection adapter no listener is attached, so the menus stay as
        // onShow left them.
        if (((AbstractViewerEditor)getEditor()).getViewer() != null) {
            ElementSelectionModel sa = ((AbstractViewerEditor) getEditor()).getViewer().getAdapter(ElementSelectionModel.class);
            if (sa != null) {
                sa.addSelectionListener(listener);
            }
        }
    }

    /**
     * Appends every ChoseToolsEnum value, in declaration order, to the base list; addAll keeps
     * whatever entries the base list already held.
     */
    @Override
    protected List<ChoseToolsEnum> getChoseTools() {
        List<ChoseToolsEnum> tools = super.getChoseTools();
        tools.addAll(Arrays.asList(ChoseToolsEnum.values()));
        return tools;
    }

    /**
     * Builds the left section in this order: home button, select menu, pen toggle, four creation
     * toggles, the more-components menu, then the zoom control. Every tool toggle joins
     * toggleGroup, so that group must already exist, which initToolbars ensures.
     */
    @Override
    protected void buildLeftItems(HorizontalToolbar toolbar) {
        ArrayList<Node> toolItems = new ArrayList<Node>();

        //home button
        addHomeButton(toolItems);

        //selection menu
        ArrowMenuToolItem selectTool = createSelectTool(toggleGroup);

        // Kept so getSelectTool and both tool listeners can reach the select menu after this
        // method returns.
        toolMenu = selectTool;

        addChoseTools(selectTool,getChoseTools());

        // Eight pixels of right margin separate the select menu from the pen button.
        HBox.setMargin(selectTool, new Insets(0, 8, 0, 0));
        // set selected
        MenuItem selectedTool = null;
        // Finds the select tool's pointer item by its toolType property, and the last match wins.
        // If no item is the pointer, the button keeps its own icon.
        for (Iterator<MenuItem> i = toolMenu.getItems().iterator(); i.hasNext();) {
            MenuItem item = i.next();
            if (ToolType.SELECTION_TOOL.equals(item.getProperties().getOrDefault("toolType", null))) {
                selectedTool = item;
            }
        }
        if (selectedTool != null)
            selectTool.selectItem(selectedTool);

        toolItems.add(selectTool);
        registerNode(selectTool);

        //path
        ToggleIconButton path = addToggleButton(toolItems, ImageResources.PEN_ICON.name(),
                toggleGroup, ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH.getCommandID());
        // The pen toggle has a toolType but no modelType, so toolTypeListener selects it only for
        // PEN_TOOL, where no creation type is resolved.
        path.getProperties().put("toolType", ToolType.PEN_TOOL);
        path.setSticky(true);

        //rich text
        createToolButton(toolItems, ImageResources.TEXT_ICON.name(), toggleGroup,
                ActionCommandEnum.NEW_RICHTEXT.getCommandID(), CreationModel.CreationModelType.RICHTEXT);

        //Square
        createToolButton(toolItems, ImageResources.SQUARE_ICON.name(), toggleGroup,
                ActionCommandEnum.NEW_RECTANGLE.getCommandID(),
                CreationModel.CreationModelType.RECTANGLE);

        //Image
        createToolButton(toolItems, ImageResources.IMAGE_ICON.name(), toggleGroup,
                ActionCommandEnum.NEW_IMAGE.getCommandID(),
                CreationModel.CreationModelType.IMAGE);

        //Button
        createToolButton(toolItems, ImageResources.BUTTON_TOOL_ICON.name(), toggleGroup,
                ActionCommandEnum.NEW_BUTTON.getCommandID(),
                CreationModel.CreationModelType.BUTTON);

        //Other tools
        ArrowMenuToolItem moreTools = ComponentFactory.create(
                ArrowMenuToolItem.class);
        // moreTools and moreToolsMenu refer to the same button.
        ArrowMenuToolItem moreToolsMenu = moreTools;
        moreToolsMenu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
        HBox.setMargin(moreToolsMenu, new Insets(0, 4, 0, 0));
        moreToolsMenu.setOffset(-2, 13);
        moreToolsMenu.setImageName(ImageResources.MAINBAR_MORE_ICON.name());
        moreToolsMenu.setTextVisible(false);

        //more component
        moreToolsMenu.getProperties().put("ID", "widgetToolItem");

        // Menu entries come from WidgetsToolEnum, filtered by the perspective's creation model
        // types.
        addWidgetMenuItems(moreToolsMenu);

        StyledTooltip tooltipMore = ComponentFactory.create(StyledTooltip.class);
        tooltipMore.setText(Messages.getMessage("MainToolbar.moreComponents"));
        moreToolsMenu.setTooltip(tooltipMore);

        // Joining toggleGroup lets creationTypeListener select this button when the active
        // creation type belongs to one of its nested items.
        moreToolsMenu.setToggleGroup(toggleGroup);

        //Add button to toolbar
        toolItems.add(moreTools);
        registerNode(moreTools);
        // The left section is filled before the zoom item is created, so zoom is appended after
        // the more-components button.
        toolbar.addAllToSection(toolItems, javafx.geometry.HPos.LEFT);
        HBox.setMargin(moreTools, new Insets(0,43,0,0));


        //Zoom commands
        ZoomToolItem zoomItem = ComponentFactory
                .create(ZoomToolItem.class);

        // The zoom property comes from the UI editor's observables under "zoom_property", not from
        // this contributor's own editor. The cast assumes a SimpleObjectProperty<Double> holding a
        // scale factor.
        SimpleObjectProperty<Double> zoomProperty = ((SimpleObjectProperty<Double>) Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.UIEDITOR).getObservables().get("zoom_property"));
        // Initial text shows the factor as a whole percentage: 1.25 gives "125%", and 0.333 is
        // rounded by String.format to "33%".
        zoomItem.setZoomText(String.format("%.0f", zoomProperty.get()*100)+"%");
        // After binding, the item follows the property, so the text set above only covers the
        // initial state.
        zoomItem.bindZoom(zoomProperty);
        zoomItem.setMaxZoom(256);
        toolbar.addToSection(zoomItem, HPos.LEFT);
        registerNode(zoomItem);
    }

    /**
     * The right section takes the nodes from buildToolbarNodes unchanged.
     */
    @Override
    protected void buildRightItems(HorizontalToolbar toolbar) {
        List<Node> nodes = buildToolbarNodes();
        toolbar.addAllToSection(nodes, HPos.RIGHT);
    }

    /**
     * Replaces the three center-button lists with new ones before filling them, so each call
     * starts from empty lists. Group buttons depend on the perspective's panels and masters; align
     * and distribute buttons are always added.
     */
    @Override
    protected void onToolbarCreated(HorizontalToolbar toolbar) {
        groupNodes = new ArrayList<Node>();
        alignNodes = new ArrayList<Node>();

        toolbar.setSectionSpacing(7, HPos.CENTER);
        // Each group button is added only when the perspective supports that feature; the tooltip
        // goes on the returned button.
        if (Application.instance.getPerspective().hasPanels()) {
            IconButton wrapInPanel = addPaidButton(groupNodes, ImageResources.GROUP_ITEMS_PANELS_TOOL_ICON.name(), ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL.getCommandID());
            // Set Tooltip
            StyledTooltip panelTooltip = ComponentFactory.create(StyledTooltip.class);
            panelTooltip.setText(Messages.getMessage("MainToolbar.wrapInPanel"));
            wrapInPanel.setTooltip(panelTooltip);
        }
        if (Application.instance.getPerspective().hasMasters()) {
            IconButton wrapInMaster = addPaidButton(groupNodes, ImageResources.GROUP_ITEMS_MASTERS_TOOL_ICON.name(), ActionCommandEnum.GROUP_IN_MASTER.getCommandID());
            // Set Tooltip
            StyledTooltip masterTooltip = ComponentFactory.create(StyledTooltip.class);
            masterTooltip.setText(Messages.getMessage("MainToolbar.wrapInMaster"));
            wrapInMaster.setTooltip(masterTooltip);
        }
        // The separator after the group buttons is added only if at least one group button exists,
        // with 9 pixels of margin on each side.
        if(Application.instance.getPerspective().hasPanels() || Application.instance.getPerspective().hasMasters()) {
            HBox.setMargin(addSeparator(groupNodes), new Insets(0,9,0,9));
        }


        // Six align buttons in order: left, center, right, top, middle, bottom, each built from
        // its command id.
        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_LEFT_ICON.name(), ActionCommandEnum.ALIGN_LEFT.getCommandID());
        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_CENTER_ICON.name(), ActionCommandEnum.ALIGN_CENTER.getCommandID());
        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_RIGHT_ICON.name(), ActionCommandEnum.ALIGN_RIGHT.getCommandID());

        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_TOP_ICON.name(), ActionCommandEnum.ALIGN_TOP.getCommandID());
        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_MIDDLE_ICON.name(), ActionCommandEnum.ALIGN_MIDDLE.getCommandID());
        addActionButton(alignNodes, ImageResources.ALIGN_MAINBAR_BOTTOM_ICON.name(), ActionCommandEnum.ALIGN_BOTTOM.getCommandID());

        distributeNodes = new ArrayList<Node>();

        // Vertical distribution comes before horizontal in the toolbar.
        addActionButton(distributeNodes, ImageResources.DISTRIBUTE_MAINBAR_VERTICAL_ICON.name(), ActionCommandEnum.DISTRIBUTE_VERTICALLY.getCommandID());
        addActionButton(distributeNodes, ImageResources.DISTRIBUTE_MAINBAR_HORIZONTAL_ICON.name(), ActionCommandEnum.DISTRIBUTE_HORIZONTALLY.getCommandID());

        // Every button Pane starts with its first child disabled. In the UI editor the selection
        // listener later enables each one according to its action's availability.
        Stream.of(groupNodes, alignNodes, distributeNodes).flatMap(Collection::stream).forEach(n -> {
            if(n instanceof Pane){
                ((Pane) n).getChildren().get(0).setDisable(true);
            }
        });

        // Center section order is group, align, then distribute.
        toolbar.addAllToSection(groupNodes,HPos.CENTER);
        toolbar.addAllToSection(alignNodes,HPos.CENTER);
        toolbar.addAllToSection(distributeNodes,HPos.CENTER);
    }

    /**
     * Adds a toggle for a creation tool and tags it with toolType CREATION_TOOL and its modelType.
     * toolTypeListener and creationTypeListener compare these two properties to decide which
     * toggle to select.
     */
    private ToggleIconButton createToolButton(ArrayList<Node> toolItems, String Icon, ToggleGroup toolGroup, String commandId,
            CreationModel.CreationModelType type) {
        ToggleIconButton rectangle = addToggleButton(toolItems, Icon, toolGroup,
                commandId);
        rectangle.getProperties().put("toolType", ToolType.CREATION_TOOL);
        rectangle.getProperties().put("modelType", type);
        return rectangle;
    }

    /**
     * Builds a two-level menu from WidgetsToolEnum in declaration order, using only entries whose
     * type the perspective allows. An entry with an empty parent becomes top-level; any other
     * entry is added under the top-level entry named by its parent. That parent must come earlier
     * in the enum and pass the filter, otherwise the lookup returns null.
     */
    protected void addWidgetMenuItems(MenuIconButton maxButton) {

        Map<String, MenuGroup> widgetToolItems = new HashMap<>();
        ArrayList<String> tree = new ArrayList<>();
        ArrayList<String> groups = new ArrayList<>();
        for (WidgetsToolEnum we : WidgetsToolEnum.values()) {
            if (Application.instance.getPerspective().getCreationModelTypes().contains(we.getType())) {
                // Parent of the entry. If it's "" it's root
                ActionMenuItem item = createWidgetEntry(we);
                if (we.getParent().equals("")) {
                    widgetToolItems.put(we.getName(), item);
                    tree.add(we.getName());
                    if (we.getType() == null) {
                        groups.add(we.getName());
                    }
                } else {
                    widgetToolItems.get(we.getParent()).addChild(item);
                }
            }

        }

        // Only groups, which are top-level entries with a null type, are pruned when empty. A
        // typed top-level entry with no children stays.
        for (String node : groups) {
            if (widgetToolItems.get(node).getChildren().isEmpty()) {
                tree.remove(node);
            }
        }
        // tree keeps insertion order, so the menu order follows the enum.
        for (String e : tree) {
            maxButton.addMenuItem(widgetToolItems.get(e));
        }

    }

    /**
     * An empty action id means there is no Action, and the entry then gets KeyCombination.NO_MATCH
     * as its shortcut. Otherwise the shortcut comes from the action that ActionFactory creates.
     */
    private ActionMenuItem createWidgetEntry(WidgetsToolEnum we) {
        Action action = null;
        if (!we.getActionID().equals("")) {
            //Action conversion
            action = ActionFactory.createAction(we.getActionID());
        }
        ActionMenuItem menuItem = new ActionMenuItem(we.getName(),
                we.getImageClass(), we.isMenu(), action!=null? action.getKeyCombination():KeyCombination.NO_MATCH, action);
        // Tagging the inner menu item with CREATION_TOOL and its modelType lets toolTypeListener
        // and findMenuItemByType match it; group entries carry a null modelType.
        menuItem.getMenuItem().getProperties().put("toolType",
                ToolType.CREATION_TOOL);
        menuItem.getMenuItem().getProperties().put("modelType", we.getType());
        return menuItem;
    }

    /**
     * Called from initToolbars before the base class builds any toggles.
     */
    private void initToggleGroup() {
        toggleGroup = new ToggleGroup();
    }

    /**
     * Every call adds another canvas listener; two calls would run updateShapeItem twice per
     * canvas change.
     */
    @Override
    public void registerCanvasListener() {


        if (((AbstractViewerEditor)getEditor()).getViewer() != null) {
            CanvasModel screenAdapter = ((AbstractViewerEditor)getEditor()).getViewer().getAdapter(CanvasModel.class);
            if (screenAdapter != null) {

                screenAdapter.canvasProperty().addListener(canvasListener());
            }

        }
    }

    @Override
    public void registerModeListeners(){
        if (((AbstractViewerEditor)getEditor()).getViewer() != null) {
            ToolStateModel modeAdapter = ((AbstractViewerEditor)getEditor()).getViewer().getAdapter(ToolStateModel.class);
            if (modeAdapter != null) {
                modeAdapter.requestedToolProperty().addListener(toolTypeListener());
                // The listener is attached before SELECTION_TOOL is requested, so this request
                // already passes through toolTypeListener, as long as the property value actually
                // changes.
                modeAdapter.setRequestedTool(ToolType.SELECTION_TOOL);
            }

            // Keeps the toggles in step when only the creation type changes while the tool stays
            // the same.
            CreationModel creationModel = ((AbstractViewerEditor)getEditor()).getViewer().getAdapter(CreationModel.class);
            if(creationModel != null) {
                creationModel.typeProperty().addListener(creationTypeListener());
            }
        }
    }

    @Override
    protected ToggleGroup getToggleGroup(){
        return this.toggleGroup;
    }

    @Override
    protected ArrowMenuToolItem  getSelectTool(){
        return this.toolMenu;
    }

    /**
     * Mirrors the requested tool in the toggle group. For CREATION_TOOL it reads the CreationModel
     * type and selects only a toggle whose modelType matches. For other tools it selects the first
     * plain toggle or menu item whose toolType matches. It returns at the first match; if nothing
     * matches, the select menu and any selected toggle are cleared.
     */
    private ChangeListener<ToolType> toolTypeListener() {
        return (obs, oldTool, newTool) -> {
            ObservableList<Toggle> toggles = getToggleGroup()
                    .getToggles();
            CreationModel.CreationModelType creationType = null;

            // Without a CreationModel adapter the listener returns and leaves the toggles
            // untouched.
            if (newTool.equals(ToolType.CREATION_TOOL)) {

                CreationModel cm = ((AbstractViewerEditor)getEditor())
                        .getViewer().getAdapter(CreationModel.class);
                if (cm == null)
                    return;

                creationType = cm.getType();
            } else {
                // Leaving CREATION_TOOL resets the CreationModel unless the new tool is
                // OPEN_OPERATION_TOOL. CREATION_TOOL to SELECTION_TOOL resets it; CREATION_TOOL to
                // OPEN_OPERATION_TOOL leaves it as is. The reset targets the editor manager's
                // viewer, not this editor's viewer.
                if (oldTool != null && oldTool.equals(ToolType.CREATION_TOOL)
                        && (newTool == null || !newTool.equals(ToolType.OPEN_OPERATION_TOOL))) {
                    Application.instance.getEditorManager().getViewer()
                            .getAdapter(CreationModel.class)
                            .reset();
                }
            }

            // For a menu button its items are searched by toolType, while for a creation tool the
            // modelType is read from the button itself, not from the matched item.
            for(Toggle togglen:toggles){
                if(togglen instanceof MenuIconButton){
                    MenuIconButton ct = (MenuIconButton)togglen;
                    for(MenuItem menuItem: ct.getItems()){
                        if(menuItem.getProperties().get("toolType")!=null &&
                                menuItem.getProperties().get("toolType").equals(newTool)){
                            if( creationType != null){
                                if(togglen.getProperties().get("modelType")!=null &&
                                        togglen.getProperties().get("modelType").equals(creationType)){
                                    togglen.setSelected(true);
                                    ct.selectItem(menuItem);
                                    return;
                                }
                            }else{
                                togglen.setSelected(true);
                                ct.selectItem(menuItem);
                                return;
                            }
                        }
                    }
                }else if(togglen.getProperties().get("toolType")!=null &&
                        togglen.getProperties().get("toolType").equals(newTool)){
                    if(creationType != null){
                        if(togglen.getProperties().get("modelType")!=null &&
                                togglen.getProperties().get("modelType").equals(creationType)){
                            togglen.setSelected(true);
                            return;
                        }
                    }else{
                        togglen.setSelected(true);
                        return;
                    }
                }
            }
            // Reached only when no toggle matched, for instance a creation type that has no
            // button.
            toolMenu.setSelected(false);
            if (this.toggleGroup.getSelectedToggle() != null) {
                this.toggleGroup.getSelectedToggle().setSelected(false);
            }
        };
    }

    private ChangeListener<AbstractCanvas> canvasListener() {
        // Canvas changes only affect the shape item; the selection menus are left alone.
        return (obs, oldScreen, newScreen) -> updateShapeItem();
    }

    /**
     * Shows the shape item only for ScreenAction or TemplateAction canvases and keeps
     * shapeSeparator in step. Both are set together by setShapeItem, so a set shapeItem implies a
     * set separator.
     */
    private void updateShapeItem() {
        if (shapeItem != null && ((AbstractViewerEditor)getEditor()).getViewer() != null) {
            CanvasModel screenAdapter = ((AbstractViewerEditor)getEditor()).getViewer().getAdapter(CanvasModel.class);
            if (screenAdapter != null) {
                shapeItem.setVisible(screenAdapter.getCanvas() instanceof ScreenAction || screenAdapter.getCanvas() instanceof TemplateAction);
                shapeSeparator.setVisible(shapeItem.isVisible());
            }
        }
    }

    /**
     * Depth-first search: a Menu is searched through its items in order, and a leaf matches when
     * its modelType equals type. A submenu itself never matches, even if it carries a modelType.
     */
    private MenuItem findMenuItemByType(MenuItem menu, CreationModel.CreationModelType type) {
        if (menu instanceof Menu) {
            for (MenuItem item : ((Menu)menu).getItems()) {
                MenuItem foundItem = findMenuItemByType(item, type);
                if (foundItem != null) {
                    return foundItem;
                }
            }
        } else {
            if (menu.getProperties().get("modelType") != null && menu.getProperties().get("modelType").equals(type)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * Entry point for a menu button: searches its top-level items in order and returns the first
     * match, or null.
     */
    private MenuItem findMenuItemByType(MenuIconButton menu, CreationModel.CreationModelType type) {
        for(MenuItem item : menu.getItems()) {
            MenuItem foundItem = findMenuItemByType(item, type);
            if (foundItem != null) {
                return foundItem;
            }
        }

        return null;
    }

    /**
     * Selects the toggle that offers the new creation type. A menu button qualifies if any nested
     * leaf has that modelType; a plain toggle qualifies by its own modelType. The loop stops at
     * the first match, and a null type leaves the toggles as they are.
     */
    private ChangeListener<CreationModel.CreationModelType> creationTypeListener() {
        return (obs, oldCreationType, newCreationType) -> {
            ObservableList<Toggle> toggles = toggleGroup.getToggles();
            if(newCreationType == null) {
                return;
            }
            // For USER_WIDGET the select menu is marked selected when it holds a SELECTION_TOOL
            // item. The loop below may still select another toggle for the same type. Each
            // select-menu item is read for toolType without a null check.
            if(newCreationType.equals(CreationModel.CreationModelType.USER_WIDGET)) {
                for(MenuItem item : toolMenu.getItems()) {
                    if(item.getProperties().get("toolType").equals(ToolType.SELECTION_TOOL)){
                        toolMenu.setSelected(true);
                    }
                }
            }

            for (Toggle togglen : toggles) {
                if (togglen instanceof MenuIconButton) {
                    MenuIconButton ct = (MenuIconButton)togglen;
                    MenuItem menuItem = findMenuItemByType(ct, newCreationType);
                    if (menuItem != null) {
                        togglen.setSelected(true);
                        return;
                    }
                } else if (togglen.getProperties().get("modelType") != null &&
                                togglen.getProperties().get("modelType").equals(newCreationType)) {
                    togglen.setSelected(true);
                    return; // Finish listener other items couldn't be selected
                }
            }
        };
    }

    /**
     * Needs IMAGE_ACTIONS among the perspective's context-menu commands and at least one
     * ImageComponent anywhere in the selection; lock state is not checked.
     */
    private boolean isImageActionAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.IMAGE_ACTIONS.getCommandID())) {
            if (ContextMenuFactory.containsAnyOf(ImageComponent.class, selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gated by the TABLE_ACTIONS command id in the perspective.
     */
    private boolean isTableActionAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.TABLE_ACTIONS.getCommandID())) {
            // Needs a non-empty selection made only of ResizableTable elements, none of them locked.
            if (allOfType(ResizableTable.class, selectedItems) && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gated by the TABLE_CELL_ACTIONS command id in the perspective.
     */
    private boolean isTableCellActionAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.TABLE_CELL_ACTIONS.getCommandID())) {
            // Needs a non-empty selection made only of StyledComponent elements, none of them
            // locked.
            if (allOfType(StyledComponent.class, selectedItems) && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gated by hasPanels rather than a command id. It needs exactly one unlocked element that is a
     * TabbedBox or a MultipleStateComponent.
     */
    private boolean isPanelActionAvailable(List<ModelElement> selectedItems) {
        if(Application.instance.getPerspective().hasPanels()) {
            if ((allOfType(TabbedBox.class, selectedItems) || (allOfType(MultipleStateComponent.class, selectedItems)))
                && selectedItems.size() == 1 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a horizontal FlipPathAction built only for this test: the path menu shows whenever that
     * flip would be available for the unlocked selection.
     */
    private boolean isPathActionAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.PATH_ACTIONS.getCommandID())) {
            if (!containsLockedElement(selectedItems)) {
                FlipPathAction flipH = new FlipPathAction(selectedItems, Orientation.HORIZONTAL);
                if (flipH.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs exactly one CustomComponentItem and masters in the perspective; a locked item still
     * qualifies.
     */
    private boolean isCustomComponentAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasMasters() && allOfType(CustomComponentItem.class, selectedItems) && selectedItems.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Any single unlocked element qualifies when the perspective has masters, whatever its type.
     */
    private boolean isMasterAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasMasters() && !containsLockedElement(selectedItems) && selectedItems.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Datalist, row-cell, datagrid and grid-cell checks share one pattern: data lists enabled in
     * the perspective and exactly one unlocked element of the given type.
     */
    private boolean isDatalistAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasDataLists()) {
            if (allOfType(DataListComponent.class, selectedItems) && selectedItems.size() == 1 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRowCellAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasDataLists()) {
            if (allOfType(RowCell.class, selectedItems) && selectedItems.size() == 1 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDatagridAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasDataLists()) {
            if (allOfType(DataGridComponent.class, selectedItems) && selectedItems.size() == 1 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    private boolean isGridCellAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().hasDataLists()) {
            if (allOfType(GridCell.class, selectedItems) && selectedItems.size() == 1 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first element is type-checked, which covers the whole selection because the size
     * must be one.
     */
    private boolean isTreeAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.TREE_ACTIONS.getCommandID())) {
            if (selectedItems.size() == 1 && (selectedItems.get(0) instanceof NavigationMenu
               || selectedItems.get(0) instanceof NavigationTreeNode) && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs at least one NavigationMenu or NavigationMenuItem anywhere in the selection and no
     * locked element of any type.
     */
    private boolean isMenuActionAvailable(List<ModelElement> selectedItems) {
        if (Application.instance.getPerspective().getContextMenuCommandIds().contains(PerspectiveMenuEnum.MENU_ACTIONS.getCommandID())) {
            if ((ContextMenuFactory.containsAnyOf(NavigationMenu.class, selectedItems) || ContextMenuFactory.containsAnyOf(NavigationMenuItem.class, selectedItems))
                 && !containsLockedElement(selectedItems)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only CanvasComponentModel elements can count as locked; others are ignored, and an empty
     * list gives false.
     */
    private boolean containsLockedElement(List<ModelElement> elementList) {
        for (ModelElement el : elementList) {
            if (el instanceof CanvasComponentModel) {
                if (((CanvasComponentModel)el).isLocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a non-empty list whose every element's runtime class is clazz or a subtype. An
     * empty list gives false; [table, image] checked against ResizableTable gives false at the
     * image. A null element throws on getClass.
     */
    public boolean allOfType(Class clazz, List<ModelElement> list){

        for(Object object : list){
            if(!clazz.isAssignableFrom(object.getClass())){
                return false;
            }
        }
        if (list.size()>0){
            return true;
        }
        return false;
    }

    /**
     * Every element must be a groupable ModelElement with at least one child. An empty list gives
     * true.
     */
    private static boolean allGroupable(List<ModelElement> list) {

        // The &= keeps the result false once one element fails while the loop carries on.
        boolean groupable = true;

        for (ModelElement e : list){
           if (e instanceof ModelElement) {
               groupable &= e instanceof ActionComponent && ((ActionComponent) e).isGroupable() && ElementUtils.getChildElements(e).size()>0;
           }
           else
           {
               groupable = false;
           }
        }

        return groupable;
    }

    /**
     * True only for exactly one selected element that is a PathModel.
     */
    public boolean isPathCreation(List<ModelElement> selectedItems) {
        if (selectedItems.size() == 1 && selectedItems.get(0) instanceof PathModel) {
            return true;
        }
        return false;
    }

    /**
     * The setters store menu model elements built elsewhere; they must run before onShow, and
     * moreSeparator must be set before any selection change.
     */
    public void setPresentationItem(MHandledMenuItem presentationItem) {
        this.presentationItem = presentationItem;
    }

    public void setImageMenu(MMenu imageMenu) {
        this.imageMenu = imageMenu;
    }

    public void setTableMenu(MMenu tableMenu) {
        this.tableMenu = tableMenu;
    }

    public void setTableCellMenu(MMenu tableCellMenu) {
        this.tableCellMenu = tableCellMenu;
    }

    public void setPathMenu(MMenu pathMenu) {
        this.pathMenu = pathMenu;
    }

    public void setPanelMenu(MMenu panelMenu) {
        this.panelMenu = panelMenu;
    }

    public void setCustomComponentMenu(MMenu customComponentMenu) {
        this.customComponentMenu = customComponentMenu;
    }

    public void setMasterMenu(MMenu masterMenu) {
        this.masterMenu = masterMenu;
    }

    public void setDatalistMenu(MMenu datalistMenu) {
        this.datalistMenu = datalistMenu;
    }

    public void setRowCellMenu(MMenu rowCellMenu) {
        this.rowCellMenu = rowCellMenu;
    }

    public void setDatagridMenu(MMenu datagridMenu) {
        this.datagridMenu = datagridMenu;
    }

    public void setGridCellMenu(MMenu gridCellMenu) {
        this.gridCellMenu = gridCellMenu;
    }

    public void setTreeMenu(MMenu treeMenu) {
        this.treeMenu = treeMenu;
    }

    public void setMenuActionsMenu(MMenu menuActionsMenu) {
        this.menuActionsMenu = menuActionsMenu;
    }

    /**
     * The mac separator is handed in together with the path-edit item.
     */
    public void setPathEditItem(MHandledMenuItem pathEditItem, MMenuSeparator macSeparator) {
        this.pathEditItem = pathEditItem;
        this.macSeparator = macSeparator;
    }

    public void setInteractiveItem(MHandledMenuItem interactiveItem) {
        this.interactiveItem = interactiveItem;
    }

    /**
     * Both draw items are set as a pair; the selection listener swaps their visibility.
     */
    public void setDrawItems(MHandledMenuItem drawItem, MHandledMenuItem pathCreateItem) {
        this.drawItem = drawItem;
        this.pathCreateItem = pathCreateItem;
    }

    /**
     * Item and separator arrive together because updateShapeItem updates both.
     */
    public void setShapeItem(MHandledMenuItem shapeItem, MMenuSeparator separator) {
        this.shapeItem = shapeItem;
        this.shapeSeparator = separator;
    }

    public void setMoreSeparator(MMenuSeparator moreSeparator) {
        this.moreSeparator = moreSeparator;
    }

    /**
     * Rebuilds the generated attribute entries at the top of a contextual submenu. In child 0 of
     * menuAction, the items before the first separator are the entries from the previous fill.
     * They are removed and their handlers and commands unregistered, then one entry per
     * data-master attribute is inserted at the top in attribute order. For "rowcell", child 1 is
     * handled the same way, giving after and before entries.
     */
    private void fillSubMenu(MMenuElement menuAction, List<ModelElement> selectedItems, String type) {

        List<MMenuElement> menuViewItems;
        List<MMenuElement> menuViewItems2;
        menuViewItems = ((MenuImpl)((MenuImpl)menuAction).getChildren().get(0)).getChildren();
        // Iterates a copy because menuViewItems changes inside the loop; the separator and
        // everything after it are kept.
        List<MMenuElement> auxList = new ArrayList<MMenuElement>(menuViewItems);
        for (MMenuElement menuItem : auxList) {
            if (menuItem instanceof MenuSeparatorImpl) {
                break;
            }
            menuViewItems.remove(menuItem);
            removeHandlers(menuItem);
        }
        auxList.clear();
        if (type == "datalist") {
            AbstractDataView item = (AbstractDataView) selectedItems.get(0);
            for (int i = 0; i < item.getDataMaster().getAttributes().size(); i++) {
                ObjectAttribute attribute = item.getDataMaster().getAttributes().get(i);
                MMenuElement menuElement = createMenuItem(new NewFieldAction((DataListComponent)item, attribute, -1), attribute.getName());
                // Inserting at index i keeps the new entries in attribute order above the
                // separator.
                menuViewItems.add(i, menuElement);
            }
        } else if (type == "rowcell") {
            menuViewItems2 = ((MenuImpl)((MenuImpl)menuAction).getChildren().get(1)).getChildren();
            List<MMenuElement> auxList2 = new ArrayList<MMenuElement>(menuViewItems2);
            for (MMenuElement menuItem : auxList2) {
                if (menuItem instanceof MenuSeparatorImpl) {
                    break;
                }
                menuViewItems2.remove(menuItem);
                removeHandlers(menuItem);
            }
            auxList2.clear();
            RowCell container = (RowCell) selectedItems.get(0);
            // A row cell reaches its data list through its row, and that list's data master
            // supplies the attributes.
            DataListComponent item = container.getRow().getTable();
            for (int i = 0; i < container.getRow().getTable().getDataMaster().getAttributes().size(); i++) {
                ObjectAttribute attribute = container.getRow().getTable().getDataMaster().getAttributes().get(i);
                // index is the cell's position in its row. The entry for child 0 uses index + 1
                // and the entry for child 1 uses index, so a cell at 2 yields positions 3 and 2.
                int index = container.getRow().getCells().indexOf(container);
                MMenuElement menuElementAfter = createMenuItem(new NewFieldAction(item, attribute, index + 1), attribute.getName());
                MMenuElement menuElementBefore = createMenuItem(new NewFieldAction(item, attribute, index), attribute.getName());
                menuViewItems.add(i, menuElementAfter);
                menuViewItems2.add(i, menuElementBefore);
            }
        } else if (type == "datagrid" || type == "gridcell") {
            // For a grid cell the owning grid supplies the attributes.
            DataGridComponent item = type == "datagrid" ? (DataGridComponent) selectedItems.get(0) : ((GridCell) selectedItems.get(0)).getGrid();
            for (int i = 0; i < item.getDataMaster().getAttributes().size(); i++) {
                ObjectAttribute attribute = item.getDataMaster().getAttributes().get(i);
                MMenuElement menuElement = createMenuItem(new NewDataGridFieldAction(item, attribute), attribute.getName());
                menuViewItems.add(i, menuElement);
            }
        }
    }

    /**
     * Removes the first handler and the first command whose element id equals the menu element's
     * id. createMenuItem gives the item, its handler and its command the same id.
     */
    private void removeHandlers(MMenuElement element) {
        Optional<MHandler> handler = Application.instance.getWorkbench().getApplication().getHandlers().stream().
                filter(m -> m.getElementId().equals(element.getElementId())).findFirst();
        if (handler != null && handler.get() != null) {
            Application.instance.getWorkbench().getApplication().getHandlers().remove(handler.get());
        }
        Optional<MCommand> command = Application.instance.getWorkbench().getApplication().getCommands().stream().
                filter(m -> m.getElementId().equals(element.getElementId())).findFirst();
        if (command != null && command.get() != null) {
            Application.instance.getWorkbench().getApplication().getCommands().remove(command.get());
        }
    }

    /**
     * Creates a handled menu item, a command and a handler that share one element id,
     * action.toString(), and registers the handler and command in the workbench application.
     * removeHandlers later finds them by that id. Two actions with equal toString values would
     * therefore share an id.
     */
    private MMenuElement createMenuItem(Action action, String name) {
        MHandledMenuItem mhmi = MMenuFactory.INSTANCE.createHandledMenuItem();
        MCommand command = MCommandsFactory.INSTANCE.createCommand();
        MHandler handler = MCommandsFactory.INSTANCE.createHandler();

        command.setElementId(action.toString());
        command.setCommandName(action.toString());
        handler.setElementId(action.toString());
        handler.setCommand(command);

        mhmi.setCommand(command);
        mhmi.setElementId(action.toString());

        // The handler object wraps the action in DirectActionHandler, so choosing the item runs
        // that action.
        handler.setObject(new DirectActionHandler(action));
        mhmi.setLabel(name);

        Application.instance.getWorkbench().getApplication().getHandlers().add(handler);
        Application.instance.getWorkbench().getApplication().getCommands().add(command);

        return mhmi;
    }
}
