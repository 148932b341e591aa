/*
 * Builds one row of the editor's outline tree for a model element, and turns drops in that tree
 * into editor operations. The constructor fills the inherited name, description, visibility and
 * icon from the element. attach registers the item as a property listener on the element and
 * dispose removes it; in between, handleChange refreshes the children, the label or the eye state
 * as events arrive. loadChildren and createChild supply child elements and their items to the
 * inherited TreeNode code. canDrop, findDropTarget and findContainer decide where a drag may land,
 * and onChildrenLoaded turns an accepted drop into one batch of operations run through
 * EditorContext.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.outline;

import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gui.main.actions.BaseOperationAction;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ActionElementFixed;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ActionElementList;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.ActionElementReference;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.ActionElementSet;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.datalist.DataListColumnMoveCommand;
import com.synezo.evc.operations.gui.group.GroupPlacementOperation;
import com.synezo.evc.operations.gui.navigationcomponents.MoveNavigationItemOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.AddActionElementOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Outline tree node for one ModelElement. While attached it keeps label, visibility and icon in
 * step with the element's property events, and it decides which drags and drops the outline
 * accepts.
 */
public class OutlineTreeItem extends TreeNode<ModelElement> implements PropertyChangeListener {

    /**
     * The images are static, so they are read once when the class loads, through the thread's
     * context class loader, and every item shares them. This pair is the eye-column state returned
     * by loadIcon; the images from here on are per-type icons picked by getTypeIcon.
     */
    private final static Image showHideIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/show_hide_icon_tree@2x.png")); //$NON-NLS-1$
    private final static Image showHideChildIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/show_hide_child_icon_tree@2x.png")); //$NON-NLS-1$

    private static final Image imageOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/image_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image squareOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/square_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image textOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/text_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image circleOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/circle_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image arrowOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/arrow_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image folderOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/folder_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image masterOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/master_outlines_icon_tree@2x.png")); //$NON-NLS-1$

    private static final Image buttonOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/button_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image calloutOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/callout_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image cellOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/cell_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image checkBoxOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/check_box_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image dataOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/data_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image datagridContentToolbarIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/datagrid_content_toolbar_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image datalistContentToolbarIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/datalist_content_toolbar_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image headerRowCellOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/header_row_cell_outlines_icon_tree@2x.png")); //$NON-NLS-1$

    private static final Image documentOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/document_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image dynamicPanelsToolbarIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/dynamic_panels_toolbar_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image fileuploadOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/fileupload_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image hotspotOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/hotspot_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image htmlOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/html_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image htmlWebsiteOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/html_website_outlines_icon_tree@2x.png")); //$NON-NLS-1$

    private static final Image userInputOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/user_input_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image listboxMultiselectOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/listbox_multiselect_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image selectlistOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/selectlist_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image paginationOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/pagination_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image panelDynamicPanelsToolbarIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/panel_dynamic_panels_toolbar_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image radioButtonOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/radio-button_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image radiolistChecklistOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/radiolist_checklist_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image rowCellOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/row_cell_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image sliceOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/slice_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image summaryOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/summary_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image tableOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/table_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image textCellOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/text_cell_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image textTableOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/text_table_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image triangleOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/triangle_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image urlOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/url_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image decisionScenariosOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/decision_scenarios_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image actionScenariosOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/action_scenarios_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image noteScenariosOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/note_scenarios_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image screenScenariosOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/screen_scenarios_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image treeOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/tree_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image menuOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/menu_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image maskOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/mask_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image pathOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/path_outlines_icon_tree@2x.png")); //$NON-NLS-1$
    private static final Image widgetOutlinesIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/widget_outlines_icon_tree@2x.png")); //$NON-NLS-1$

    /** Whether the element is shown on the canvas: the value of the outline's eye column. */
    protected final SimpleBooleanProperty visible = new SimpleBooleanProperty(true);
    /** Set while an ancestor is hidden: the row's eye toggle is disabled then. */
    protected final SimpleBooleanProperty hiddenByParent = new SimpleBooleanProperty(false);

    /**
     * The element is cast to CanvasComponentModel for its display name and visibility, so an
     * element of any other type throws ClassCastException here. The description column holds the
     * UUID, while the name holds the display name with its newlines removed.
     */
    public OutlineTreeItem(final ModelElement siteElement, AutoWidthTreeTableView treeTable) {
        super(siteElement, treeTable);
        this.name.setValue(stripNewlines(((CanvasComponentModel) getComponent()).buildDisplayName()));
        this.description.setValue(getComponent().getUuid());
        this.visible.setValue(((CanvasComponentModel) getComponent()).isVisible());
        this.icon.set(this.getTypeIcon());
    }

    @Override
    public void attach() {
        // The listener is added only after the base attach has run, so property events reach an
        // item that the base class has already set up.
        super.attach();
        this.getComponent().addListener(this);
    }

    @Override
    public void dispose() {
        // The listener is removed before the base dispose, so no handleChange call can reach this
        // item while the base class tears it down.
        this.getComponent().removeListener(this);
        super.dispose();
    }

    /**
     * Returns the element's children in display order: duplicates are dropped and, for most
     * container types, the model's order is reversed.
     */
    protected List<ModelElement> loadChildren() {
        final List<ModelElement> children = new ArrayList<ModelElement>();
        // once each: a table's spanning cell stands in every slot of its matrix
        children.addAll(new java.util.LinkedHashSet<>(ComponentUtils.getChildren(getComponent())));

        // Data lists, action element lists, resizable tables, navigation menus, menu items,
        // navigation tree nodes and groups keep the model's order. Every other element is
        // reversed, so children [a, b, c] are listed as c, b, a.
        if (!(this.getComponent() instanceof DataList)
                && !(this.getComponent() instanceof ActionElementList)
                && !(this.getComponent() instanceof ResizableTable)
                && !(this.getComponent() instanceof NavigationMenu) && !(this.getComponent() instanceof NavigationTreeNode)
                && !(this.getComponent() instanceof NavigationMenu) && !(this.getComponent() instanceof NavigationMenuItem)
                && !(this.getComponent() instanceof GroupContainer)
                ) {
            Collections.reverse(children);
        }

        return children;
    }

    public ModelElement getComponent() {
        // Reads the node's value through super.getValue2(); getModelObject below returns this
        // method's result.
        return super.getValue2();
    }

    /**
     * Exposes the eye state that handleChange keeps equal to the element's isVisible value.
     */
    public SimpleBooleanProperty toggleProperty() {
        return visible;
    }

    /**
     * Exposes the flag that toggleChildrenVisibility flips when an ancestor's visibility changes.
     */
    public SimpleBooleanProperty disabledProperty() {
        return hiddenByParent;
    }

    /**
     * Removes newline characters so that the label is displayed as a single line.
     *
     * @param value String to clean
     * @return Cleaned string
     */
    private String stripNewlines(final String value) {
        // Only line feeds are removed; carriage returns and other whitespace stay. For example,
        // "Line1\nLine2" becomes "Line1Line2".
        return value.replace("\n", "");
    }

    @Override
    protected OutlineTreeItem createChild(ModelElement element) {
        // A child item is created for every element passed in, and each child gets this item's
        // tree.
        if (element instanceof ModelElement) {
            return new OutlineTreeItem(element, this.tree);
        }

        return null;
    }

    /**
     * The first matching branch wins. Type-code tests and instanceof tests are interleaved, so a
     * broader test such as ComponentContainer or Scenario moved earlier would take over every item it
     * matches further down.
     */
    private Image getTypeIcon() {
        // Row cells and row-cell instances get no icon, because null leaves the icon property
        // empty.
        if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.ROWCELL || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.ROWCELLINSTANCE) {
            return null;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.PATH) {
            return pathOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CLIPPINGMASK) {
            return maskOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.IMAGE || getComponent() instanceof ScenarioImageNode) {
            return imageOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.BUTTON) {
            return buttonOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TRIANGLE) {
            return triangleOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CALLOUT) {
            return calloutOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.IMAGEMAP) {
            return hotspotOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TABLE) {
            return tableOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CELL || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.GRIDCELL) {
            return cellOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.ROW) {
            // Assumes every ROW component is a Row. Any other type here throws
            // ClassCastException.
            return ((Row) getComponent()).isHeader() ? headerRowCellOutlinesIcon : rowCellOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.ROWINSTANCE) {
            return rowCellOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TEXT_TABLE) {
            return textTableOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TEXT_CELL) {
            return textCellOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CHECKBOX) {
            return checkBoxOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CHECKBOXLIST
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.RADIOBUTTONLIST) {
            return radiolistChecklistOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.RADIOBUTTON) {
            return radioButtonOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTTEXT
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTNUMBER
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.PASSWORD
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TEXTAREA) {
            return userInputOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTDATE
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTDATETIME
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTTIME) {
            return dataOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.TAB) {
            return panelDynamicPanelsToolbarIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.LAYEREDCONTAINER) {
            return dynamicPanelsToolbarIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.DATAGRID) {
            return datagridContentToolbarIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.DATALIST) {
            return datalistContentToolbarIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.SUMMARY) {
            return summaryOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INDEX) {
            return paginationOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.DOCUMENT) {
            return documentOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.HTML) {
            return htmlOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.WEBSITE) {
            return htmlWebsiteOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.URL) {
            return urlOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.INPUTFILE) {
            return fileuploadOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.MULTISELECTIONLIST
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.SELECTIONLIST) {
            return listboxMultiselectOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.DROPDOWN
                || getComponent().getModelComponentType() == IModelComponent.ModelComponentType.NATIVEDROPDOWN) {
            return selectlistOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.HORIZONTALLINE) {
            return arrowOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.ELLIPSE) {
            return circleOutlinesIcon;
        } else if (getComponent() instanceof ScenarioNote) {
            return noteScenariosOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.RECTANGLE) {
            return squareOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.CUSTOMCOMPONENTITEM) {
            return masterOutlinesIcon;
        } else if (getComponent().getModelComponentType() == IModelComponent.ModelComponentType.SLICE) {
            return sliceOutlinesIcon;
        } else if (getComponent() instanceof ComponentContainer || getComponent() instanceof AbstractDataView) {
            return folderOutlinesIcon;
        } else if (getComponent() instanceof ScenarioDecisionNode) {
            return decisionScenariosOutlinesIcon;
        } else if (getComponent() instanceof ScenarioActionNode) {
            return actionScenariosOutlinesIcon;
        } else if (getComponent() instanceof Scenario) {
            return screenScenariosOutlinesIcon;
        } else if (getComponent() instanceof NavigationMenu) {
            return menuOutlinesIcon;
        } else if (getComponent() instanceof NavigationTreeNode) {
            return treeOutlinesIcon;
        } else if (getComponent() instanceof RichTextModel) {
            return textOutlinesIcon;
        }
        // Any element that matches no branch above falls back to the generic widget icon.
        return widgetOutlinesIcon;

    }

    @Override
    public Image loadIcon(final String stateID) {
        // showHideChildIcon is returned only when the element itself is visible and at least one
        // counted child is hidden. In every other case the plain showHideIcon is returned, and
        // stateID is not used.
        if (!allChildrenVisible() && !this.visible.get()) {
            return showHideIcon;
        }
        if (!allChildrenVisible()) {
            return showHideChildIcon;
        }
        return showHideIcon;
    }

    /**
     * Every child is cast to CanvasComponentModel, so a child of another type throws. Children
     * that are AbstractCanvas instances are not counted. An element with no counted children gives
     * true, because allMatch on an empty stream is true.
     */
    protected boolean allChildrenVisible() {
        return ComponentUtils.getChildren(this.getComponent())
                .stream()
                .map(CanvasComponentModel.class::cast)
                .filter(siteElement -> !(siteElement instanceof AbstractCanvas))
                .allMatch(siteElement -> siteElement.isVisible());
    }

    @Override
    public void handleChange(final PropertyChangeEvent event) {
        // Names are compared exactly as strings. Any structural change to the children, tabs, data
        // list columns or table rebuild reloads the children through refreshChildren(false).
        // Events with other names are ignored.
        if (event.getPropertyName().equals("add child")
                || event.getPropertyName().equals("remove child")
                || event.getPropertyName().equals("children_order_change")
                || event.getPropertyName().equals("createTab")
                || event.getPropertyName().equals("removeTab")
                || event.getPropertyName().equals("_reorderTab")
                || event.getPropertyName().equals("_children")
                || event.getPropertyName().equals("p_data_list_columns_change")
                || event.getPropertyName().equals("_rebuild_table")) {

            this.refreshChildren(false);
        } else if (event.getPropertyName().equals("_changeID")) {
            // An ID change rebuilds the label from buildDisplayName, with newlines removed as in
            // the constructor.
            this.getNameProperty().setValue(stripNewlines(((CanvasComponentModel) getComponent()).buildDisplayName()));
        } else if (event.getPropertyName().equals("visibleChanged")) {
            // The eye state is first copied from the model, and then the disabled flags of the
            // tree children are flipped.
            visible.set(((CanvasComponentModel) getComponent()).isVisible());
            toggleChildrenVisibility(getTreeItem().getChildren());
        }
    }

    /**
     * Walks the visible tree items below a node and inverts each child's hiddenByParent flag, not
     * setting it to a fixed value, so two changes in a row bring the flags back. The walk goes
     * down only through children whose own visible flag is true, so the subtree under a hidden
     * child keeps its flags. Each child value is cast to OutlineTreeItem.
     */
    protected void toggleChildrenVisibility(ObservableList<TreeItem<TreeNode<ModelElement>>> children) {
        for (Iterator<TreeItem<TreeNode<ModelElement>>> it = children.iterator(); it.hasNext(); ) {
            TreeItem<TreeNode<ModelElement>> child = it.next();
            ((OutlineTreeItem) child.getValue()).hiddenByParent.set(!((OutlineTreeItem) child.getValue()).hiddenByParent.get());
            if (((OutlineTreeItem) child.getValue()).visible.get()) {
                toggleChildrenVisibility(child.getChildren());
            }
        }
    }

    /**
     * onChildrenLoaded calls this on each dragged node, with the drop target as the argument. Here
     * the argument's element is the one tested against this item's element, and the container
     * comes from the argument's findContainer. The checks run in order and the first one that
     * decides returns.
     */
    @Override
    public boolean canDrop(final TreeNode<?> source, final boolean into) {
        if (!(source instanceof OutlineTreeItem)) {
            return false;
        }

        // Custom components and clipping masks are never accepted as the argument, whatever this
        // item holds.
        if (source.getValue2() instanceof CustomComponent) {
            return false;
        }

        if (source.getValue2() instanceof ClippingMask) {
            return false;
        }

        // An element reference accepts only the element it refers to, compared with equals. No
        // later rule applies to it.
        if (this.getComponent() instanceof ActionElementReference) {
            return source.getValue2().equals(((ActionElementReference) getComponent()).getReferencedElement());
        }

        // A navigation tree node accepts only NavigationMenu and NavigationTreeNode elements and
        // skips every later check. Menu items below follow the same pattern with NavigationMenu or
        // NavigationMenuItem.
        if (this.getComponent() instanceof NavigationTreeNode) {
            // A NavigationTreeNode accepts only navigation groups or other NavigationTreeNode items.
            if (!(source.getValue2() instanceof NavigationMenu) && !(source.getValue2() instanceof NavigationTreeNode)) {
                return false;
            }
            return true;
        }

        if (this.getComponent() instanceof NavigationMenuItem) {
            if (!(source.getValue2() instanceof NavigationMenu) && !(source.getValue2() instanceof NavigationMenuItem)) {
                return false;
            }
            return true;
        }

        // A row cell accepts only the GroupContainer that is its own delegate. Anything else,
        // including another group, is refused.
        if (this.getComponent() instanceof RowCell) {
            if (!(source.getValue2() instanceof GroupContainer) || !(source.getValue2()).equals(((RowCell) getComponent()).getDelegate())) {
                return false;
            } else {
                return true;
            }
        }
        // Styled components, groups and fixed action elements refuse here. The RowCell test comes
        // first, so a row cell that is also one of these types is still judged by its delegate.
        if (this.getComponent() instanceof StyledComponent) {
            return false;
        }
        if (this.getComponent() instanceof GroupContainer) {
            return false;
        }
        if (this.getComponent() instanceof ActionElementFixed) {
            return false;
        }

        // The argument's container is looked up strictly when dropping into a node, so the
        // ActionElementSet, DataGridComponent and DataList fallbacks of findContainer apply only
        // to drops beside a node.
        final ComponentContainer to = ((OutlineTreeItem) source).findContainer(into);
        // Dropping into a node whose container is an action element list, a resizable table or a
        // data view is refused. The same containers are allowed when into is false.
        if (into && (to instanceof ActionElementList || (Object) to instanceof ResizableTable
                || (Object) to instanceof AbstractDataView)) {
            return false;
        }

        // Anything that lives inside a CustomComponent, on either side, is refused.
        if (ComponentUtils.findAncestorOfClass(((OutlineTreeItem) source).getComponent(), CustomComponent.class) != null) {
            return false;
        }

        if (ComponentUtils.findAncestorOfClass(this.getComponent(), CustomComponent.class) != null) {
            return false;
        }
        // After all the rules, the drop is allowed only when a container was found.
        if (to != null) {
            return true;
        }
        return false;
    }

    /**
     * A row can be dragged only when its element is unlocked, is not a button, text cell, fixed
     * action element or group, and its effective parent is not a clipping mask. The last check
     * casts the element to CanvasComponentModel.
     */
    public boolean isMovable() {
        final ModelElement se = getComponent();
        return !se.isLocked() && !(se instanceof ButtonModel) && !(se instanceof TextCell)
                && !(se instanceof ActionElementFixed) && !(se instanceof GroupContainer)
                && !(((CanvasComponentModel) se).getEffectiveParent() instanceof ClippingMask);
    }

    @Override
    public void onChildrenLoaded(List<TreeNode<ModelElement>> sources, int index) {
        List<Operation> operations = new ArrayList<>();

        // actions for whole selection
        final PositionCalculator calculator = new PositionCalculator();
        // Navigation components are left out of the position calculation, since they are moved by
        // index only. If every dragged node is a navigation component, the list is empty and the
        // method returns before any operation is built, including the navigation moves.
        List<ModelElement> elements = sources.stream().map(node -> node.getValue2())
                .filter(node -> !(node instanceof NavigationComponent))
                .collect(Collectors.toList());

        if (elements.isEmpty()) {
            return;
        }

        calculator.setSnapping(false);
        // Relative placement is turned on only when more than one positioned element is dropped,
        // and snapping is turned off.
        calculator.setRelative(elements.size() > 1);
        final Bounds bounds = calculator.collectPositions((List) elements);
        final ModelElement relativeTarget = calculator.findCommonContainer((List) elements);
        // The paste origin is the common container's bounds top-left for a group, or the
        // component's position otherwise, copied into a new Position and made absolute. Any other
        // kind of common container must be an AbstractStyledComponent, or this cast throws.
        final Position pastePosition = new Position(relativeTarget instanceof GroupContainer ? ((GroupContainer) relativeTarget).getBounds().getTopLeft() : ((AbstractStyledComponent) relativeTarget).getPosition());
        ElementUtils.toAbsolute(pastePosition, relativeTarget);

        int lastIndex = -1;

        // actions for each item
        Collections.reverse(sources);
        for (TreeNode<ModelElement> source : sources) {
            final ModelElement sourceElement = source.getValue2();
            // The target container does not depend on the source, so every pass computes the same
            // value. The non-strict lookup lets drops onto sets, grids and data lists resolve to
            // an inner container.
            final ComponentContainer to = this.findContainer(false);
            // A source that this target refuses is skipped without touching index or lastIndex.
            if (!source.canDrop(this, false)) {
                continue;
            }

            // navigation items
            if (sourceElement instanceof NavigationComponent) {
                MoveNavigationItemOperation operation = new MoveNavigationItemOperation(sourceElement);
                SharedPropertyBag parameters = operation.getSettings();
                // Navigation moves carry the raw index, -1 included, and this item's element as
                // the insert parent.
                parameters.put(ParameterKeyType.INSERT_INDEX.name(), index);
                parameters.put(ParameterKeyType.INSERT_INTO.name(), getComponent());
                operations.add(operation);
                continue;

            } else if (sourceElement instanceof RowCell) {
                DataListColumnMoveCommand operation = new DataListColumnMoveCommand((RowCell) sourceElement);
                // A row cell dragged in the outline becomes a data list column move to the given
                // index.
                operation.getSettings().put(ParameterKeyType.INSERT_INDEX.name(), index);
                operations.add(operation);
                continue;
            }

            // element references
            else if (sourceElement instanceof ActionElementReference) {
                // References are handed to AddActionElementOperation with the raw index and do not
                // need a container.
                operations.add(new AddActionElementOperation((ActionElementReference) sourceElement, index));
                continue;
            }

            // drop container
            if (to == null) {
                continue;
            }

            // get the operation context
            final ComponentContainer context = to.getSiteComponent();

            // reorder elements
            final ComponentContainer model = ((ActionComponent) sourceElement).getActionType();
            // shift is true when the source already sits in the target container at a position
            // before the insert point, so removing it first moves later slots up by one. The first
            // moved item never shifts, since lastIndex is still -1. For example, with B at 1 and A
            // at 0 dropped at 3, reversed order handles B at 3, then index becomes 4; A then
            // shifts to 3.
            boolean shift = (to == model && model.getChildren2().indexOf(sourceElement) < index);
            if (shift && lastIndex >= 0) {
                index--;
            }

            // create moving operation
            EvcBaseOperation operation = null;
            // A source that is not a CanvasComponentModel gets no operation but still advances the index
            // below.
            if (sourceElement instanceof CanvasComponentModel) {
                // Groups are placed by GroupPlacementOperation with new positions for each of
                // their children, worked out from the group's computed position. Other widgets get
                // ChangeWidgetParent with TOP and LEFT from the same calculation.
                if (sourceElement instanceof GroupContainer) {
                    operation = new GroupPlacementOperation(context, (ActionComponent) sourceElement);
                    OperationParameters elementParameters = new OperationParameters();
                    calculator.placeElement((CanvasComponentModel) sourceElement, to, elementParameters,
                            relativeTarget, bounds, pastePosition);
                    List<Pair<ModelElement, Position>> childPositions = calculator.getChildPositions((GroupContainer) sourceElement,
                            elementParameters.get(Position.class, ParameterKeyType.POSITION.name()));
                    operation.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), childPositions);
                    // An index of -1 is stored as null, which these operations take as no given
                    // insert position.
                    operation.getSettings().put(ParameterKeyType.INSERT_INDEX.name(), index == -1 ? null : index);

                } else {
                    operation = new ChangeWidgetParent(context, (ActionComponent) sourceElement);
                    SharedPropertyBag opParams = operation.getSettings();

                    OperationParameters elementParameters = new OperationParameters();
                    elementParameters.put(ParameterKeyType.INSERT_INDEX.name(), index == -1 ? null : index);
                    calculator.placeElement((CanvasComponentModel) sourceElement, to, elementParameters,
                            relativeTarget, bounds, pastePosition);
                    opParams.put(ParameterKeyType.TOP.name(),
                            elementParameters.get(Position.class, ParameterKeyType.POSITION.name()).y);
                    opParams.put(ParameterKeyType.LEFT.name(),
                            elementParameters.get(Position.class, ParameterKeyType.POSITION.name()).x);
                    opParams.put(ParameterKeyType.INSERT_INDEX.name(), index == -1 ? null : index);
                }

                operations.add(operation);
            }

            // update index
            if (index >= 0) {
                index++;
            }
            lastIndex = index;
        }
        EditorContext.getOperations().execute(operations);
    }

    /**
     * Returns the container used for drops on this item: the element itself if it is a container,
     * or a reference's container. With strict false it also falls back to the action type of the
     * first event action of an ActionElementSet (cast to ButtonModel), a data grid's cell
     * container, or the delegate of the first cell in a data list's data row. Otherwise it returns
     * null.
     */
    private ComponentContainer findContainer(boolean strict) {
        if (this.getComponent() instanceof ComponentContainer) {
            return (ComponentContainer) this.getComponent();
        }
        if (this.getComponent() instanceof ActionElementReference) {
            return ((ActionElementReference) this.getComponent()).getContainer();
        }
        if (!strict) {
            if (this.getComponent() instanceof ActionElementSet) {
                return ((ButtonModel) ((ActionElementSet) this.getComponent()).getEventActions().get(0)).getActionType();
            } else if (this.getComponent() instanceof DataGridComponent) {
                return ((DataGridComponent) this.getComponent()).getCell().getContainer();
            } else if (this.getComponent() instanceof DataList) {
                return ((DataList) this.getComponent()).getDataRow().getCells().get(0).getDelegate();
            }
        }
        return null;
    }

    public boolean isReorderable() {
        // Groups and action element lists report that their children cannot be reordered; every
        // other element allows it.
        if (this.getComponent() instanceof GroupContainer || this.getComponent() instanceof ActionElementList) {
            return false;
        }
        return true;
    }

    @Override
    public TreeNode<ModelElement> findDropTarget(TreeNode<ModelElement> source) {
        // When something from another parent is dropped on an action element list, the drop goes
        // to the first child reference whose container has the same owner as the list. If there is
        // no such child, or the source already sits under this item, the inherited lookup decides.
        if (this.getComponent() instanceof ActionElementList && !source.getTreeItem().getParent()
                .equals(this.getTreeItem())) {
            for (TreeItem<TreeNode<ModelElement>> child :
                    getTreeItem().getChildren()) {
                if (child.getValue().getValue2() instanceof ActionElementReference && ((ActionElementReference) child.getValue().getValue2()).getContainer().getOwner()
                        .equals(((ActionElementList) this.getComponent()).getOwner())) {
                    return child.getValue();
                }
            }
        }
        return super.findDropTarget(source);
    }

    public boolean matchesId(String id) {
        // Compares against the display label, not the UUID kept in the description, after removing
        // the id's line feeds the same way the label was built.
        return stripNewlines(id).equals(getNameProperty().get());
    }

    public void showDialog() {
        // A new action is created on each call, and it runs only when it reports itself available.
        BaseOperationAction action = new BaseOperationAction();
        if (action.isAvailable()) {
            action.run();
        }
    }

    /**
     * Returns a callback that mirrors tree hover onto the layout viewer. A row marks the matching
     * LayoutPart as hovered and turns hovering on, while null clears the part and turns hovering
     * off. With no viewer the callback does nothing.
     */
    public Consumer hoverHandler(LayoutViewer context) {
        return (Consumer<TreeItem<TreeNode<ModelElement>>>) (TreeItem<TreeNode<ModelElement>> hoveredTreeItem) -> {
            if (context == null) return;
            if (hoveredTreeItem != null) {
                BooleanHoverModel hover = context.getAdapter(BooleanHoverModel.class);
                hover.setHovering(true);

                Object modelElement = hoveredTreeItem.getValue().getValue2();
                // A reference is mapped to the element it refers to, so the part drawn for the
                // real element is the one highlighted.
                if (modelElement instanceof ActionElementReference) {
                    modelElement = ((ActionElementReference) modelElement).getReferencedElement();
                }

                IContentPart part = context.contentPartMapProperty().get(modelElement);
                // An element without a content part, or one whose part is not a LayoutPart, still
                // sets hovering on but with no part to highlight.
                hover.setHover(part instanceof LayoutPart ? (LayoutPart) part : null);
            } else {
                BooleanHoverModel hover = context.getAdapter(BooleanHoverModel.class);
                hover.setHover(null);
                hover.setHovering(false);
            }
        };
    }

    /**
     * Gives the same element as getComponent, typed as Object for callers that only need the model
     * object.
     */
    public Object getModelObject() {
        return getComponent();
    }
}
