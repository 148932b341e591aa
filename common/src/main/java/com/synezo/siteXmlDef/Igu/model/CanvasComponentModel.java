/*
 * Base model for elements placed on a design canvas. It ties each element's look-and-feel style to
 * a map of mutable expression properties, to its event and requirement stores, and to its parent
 * in the component tree. Style changes arrive through setStyle and onPropertyChanged. Both copy
 * position, size, angle and visibility into the ExpressionProperty entries that initProperties
 * builds from whichever style sections exist, and other changes are forwarded with notifyChange.
 * Geometry helpers resolve percentage sizes and pinned positions against the parent's content
 * size, walking up through getParentComponent or falling back to the active project's default
 * size. The parent comes from getActionType, which is null in this class, so canvas lookups,
 * layout refreshes and template styles all depend on what it returns.
 */
package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.Area;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.AspectRatioComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.interfaces.ILinkedElement;
import com.synezo.evc.model.actions.interfaces.ITargetElement;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventsManager;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ApiPinType;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.IEvent;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.ModelStore;
import com.synezo.siteXmlDef.model.RequirementRegistry;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import locale.LocaleManager;
import java.util.stream.Collectors;

/**
 * The ICanvasComponent side is the set of Api getters near the end, and the PropertyHolder side is
 * getProperties, getProperty and hasProperty over properties2.
 */
public abstract class CanvasComponentModel extends GraphicalLook implements ICanvasComponent, PropertyHolder, CanvasElement, ILinkedElement,
        ITargetElement, AspectRatioComponent {

    /**
     * Event actions and drop cases attached to this element. The add methods skip an entry already
     * present by equals, and the getters return these same lists, so changes made by callers show
     * here.
     */
    protected List<EventAction> eventHandlers = new ArrayList<EventAction>();
    protected List<DropCase> interactionHandlers = new ArrayList<DropCase>();
    /*
     * Properties to notify changes 
     */
    public static final String VISIBLE_CHANGED = "visibleChanged";
    /**
     * No method in this class fires any of these names or VISIBLE_CHANGED above.
     */
    public static final String CHILD_VISIBLE_CHANGED = "childVisibleChanged";
    public static final String SET_CONTENT_EDITABLE = "setContentEditable";
    public static final String PARENT_CHANGE_PROPERTY = "parentChangeProperty";
    /*
     * Resource handlers
     */
    protected static ResourceBundle messages = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale());
    /**
     * Null while events are disabled. setEventsEnabled creates or drops it, and isLocked and the
     * isEventEnabled family test it before calling into it.
     */
    protected EventContainer events;
    /**
     * Starts empty. setToolTip may store null, which getToolTip turns back into an empty string
     * while getApiToolTip returns it as is.
     */
    private String toolTip = "";
    /**
     * Mirrored into the VISIBLE expression property by setVisible, and initProperties seeds that
     * property from this flag.
     */
    protected boolean visible = true;
    protected boolean contentEditable = true;
    /** Whether the element is a port embedded in a master's content; set by nothing yet. */
    protected boolean embeddedPort = false;
    /**
     * Stored as given; this class never derives it.
     */
    private int depth;
    /**
     * Created lazily by getDependents and filled through addDependent. clearInteractions removes
     * this element from its master's set.
     */
    protected HashSet<CanvasComponentModel> dependents;
    /**
     * At most one ExpressionProperty per type, filled by initProperties from the style sections
     * that exist. A missing section means hasProperty is false for its types.
     */
    protected HashMap<MutablePropertyType, ExpressionProperty> properties2 = new HashMap<MutablePropertyType, ExpressionProperty>();

    /**
     * Properties are built after the superclass sets up the style, because initProperties reads
     * getStyle() to decide which entries exist.
     */
    @Override
    protected void initLookNFeel() {
        super.initLookNFeel();
        initProperties();
    }

    /**
     * Swaps the style and tells a group parent to resize when the layout part changed. It then
     * builds the properties if they are still empty and copies the new style's values into them as
     * initial values.
     */
    @Override
    public void setStyle(ElementLookAndFeel newStyle) {
        // The old style is read before super.setStyle replaces it so the two layouts can be
        // compared. A null old style always counts as a layout change.
        ElementLookAndFeel cStyle = getStyle();
        
        super.setStyle(newStyle);
        
        if (cStyle == null || !cStyle.matchesLayout(newStyle)) {
            // Only a parent that is a GroupContainer is told, and the event passes this element as
            // both the old and the new value.
            if (getActionType() instanceof GroupContainer) {
                //parent should resize to adapt to new size
                notifyChange("_child_resize_property", this, this);
            }            
        }
        
        // Covers a style set before initLookNFeel ran. Once the map is filled it is not rebuilt
        // here, so sections added by a later style get no new entries.
        if (properties2.isEmpty()) {
            initProperties();
        }

        // Each sync checks both that the property exists and that the style section is present,
        // since the new style may lack sections the old one had.
        if (hasProperty(MutablePropertyType.ANGLE) && getStyle().getRotationStyle() != null) {
            getProperty(MutablePropertyType.ANGLE).setInitialValue(getStyle().getRotationStyle().getAngle());
        }
        if (hasProperty(MutablePropertyType.POSITION_X) && getStyle().getPositioningStyle() != null) {
            getProperty(MutablePropertyType.POSITION_X).setInitialValue(getStyle().getPositioningStyle().getLeft());
        }
        if (hasProperty(MutablePropertyType.POSITION_Y) && getStyle().getPositioningStyle() != null) {
            getProperty(MutablePropertyType.POSITION_Y).setInitialValue(getStyle().getPositioningStyle().getTop());
        }
        // Absolute positions get the same left and top values as POSITION_X and POSITION_Y.
        if (hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X) && getStyle().getPositioningStyle() != null) {
            getProperty(MutablePropertyType.POSITION_ABSOLUTE_X).setInitialValue(getStyle().getPositioningStyle().getLeft());
        }
        if (hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y) && getStyle().getPositioningStyle() != null) {
            getProperty(MutablePropertyType.POSITION_ABSOLUTE_Y).setInitialValue(getStyle().getPositioningStyle().getTop());
        }
        if (hasProperty(MutablePropertyType.WIDTH) && getStyle().getDimensionStyle() != null) {
            getProperty(MutablePropertyType.WIDTH).setInitialValue(getStyle().getDimensionStyle().getWidth());
        }
        if (hasProperty(MutablePropertyType.HEIGHT) && getStyle().getDimensionStyle() != null) {
            getProperty(MutablePropertyType.HEIGHT).setInitialValue(getStyle().getDimensionStyle().getHeight());
        }
        // AREA needs both sections. For example, left 10, top 20, width 100 and height 50 give
        // Area(10, 20, 100, 50).
        if (hasProperty(MutablePropertyType.AREA) && getStyle().getDimensionStyle() != null && getStyle().getPositioningStyle() != null) {
            Area value = new Area(getStyle().getPositioningStyle().getLeft(), getStyle().getPositioningStyle().getTop(),
                    getStyle().getDimensionStyle().getWidth(), getStyle().getDimensionStyle().getHeight());
            getProperty(MutablePropertyType.AREA).setInitialValue(value);
        }

    }

    /**
     * Returns null in this class. Canvas lookup, getIndex, getEffectiveParent, the layout
     * refreshes and the own-look methods all go through this parent container.
     */
    public ComponentContainer getActionType() {
        return null;
    }

    /**
     * Null without a parent; otherwise the parent's canvas.
     */
    public AbstractCanvas getCanvas() {
        return getActionType() == null ? null : getActionType().getCanvas();
    }

    /**
     * Places the element's ids in the given canvas (assignIdInCanvas); nothing without a canvas. The element and
     * its children the creation left unnamed get their display name (the saved userID) from those ids, as
     * initIdentifiers builds it.
     */
    public void setRoot(AbstractCanvas root) {
        // A null root leaves ids and names untouched.
        if (root != null) {
            assignIdInCanvas(root);
            // For a child collector, its visible site components (asked with true) join the list.
            // The List.of() used for other elements is copied into an ArrayList so the element
            // itself can be added.
            List<CanvasComponentModel> named = new ArrayList<>(this instanceof com.synezo.evc.model.actions.interfaces.ChildCollector
                    ? ((com.synezo.evc.model.actions.interfaces.ChildCollector) this).getVisibleSiteComponents(true) : List.of());
            named.add(this);
            // Only elements whose display name is still null are named, so names already given are
            // kept.
            named.stream().filter(element -> element.getDisplayName() == null).forEach(element -> element.setDisplayName(element.buildDisplayName()));
        }
    }

    /** Sets the element up once it stands in its canvas (initialize). */
    public void init() {
        initialize();
    }

    /** The palette category of the library widget the element was created from; null for others. */
    private String widgetCategory;

    public String getWidgetCategory() {
        return widgetCategory;
    }

    public void setWidgetCategory(String widgetCategory) {
        this.widgetCategory = widgetCategory;
    }

    /** Whether the element is selected in its canvas (AbstractCanvas.isSelected); false on no canvas. */
    public boolean isSelected() {
        AbstractCanvas canvas = getCanvas();
        return canvas != null && canvas.isSelected(this);
    }

    @Override
    public EVCProjectModel getProject() {
        // Falls back to the active project of the global project manager when the element has no
        // canvas.
        return getCanvas() == null ? EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject() : getCanvas().getProject();
    }

    public int getIndex() {
        // Position in the parent's children list. It is 0 when there is no parent, and indexOf
        // gives -1 when the parent does not list this element.
        return getActionType() != null ? getActionType().getChildren2().indexOf(this) : 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean v) {
        // Keeps the flag and the VISIBLE property in step. The property exists once initProperties
        // has run.
        visible = v;
        if (hasProperty(MutablePropertyType.VISIBLE)) {
            getProperty(MutablePropertyType.VISIBLE).setInitialValue(v);
        }
    }

    public void addEventHandler(EventAction eventAction) {
        // contains uses equals, so an equal handler is not added twice.
        if (!eventHandlers.contains(eventAction)) {
            eventHandlers.add(eventAction);
        }
    }

    public void addInteractionHandler(DropCase dropCaseAction) {
        if (!interactionHandlers.contains(dropCaseAction)) {
            interactionHandlers.add(dropCaseAction);
        }
    }

    public void removeEventHandler(EventAction eventAction) {
        // Removes one occurrence; an absent handler is ignored.
        eventHandlers.remove(eventAction);
    }

    public void removeInteractionHandler(DropCase dropCaseAction) {
        interactionHandlers.remove(dropCaseAction);
    }

    public List<EventAction> getEventHandlers() {
        return eventHandlers;
    }

    public List<DropCase> getInteractionHandlers() {
        return interactionHandlers;
    }

    /**
     * Reports whether a requirement registry is held: true after setAttached(true), false after
     * setAttached(false).
     */
    @Override
    public boolean isDeleted2() {
        return helper != null;
    }

    /**
     * True while an events manager is held: after setEventsEnabled(true) and until
     * setEventsEnabled(false).
     */
    @Override
    public boolean isLocked() {
        return events != null;
    }

    @Override
    public void setAttached(boolean state) {
        // Attaching builds a new RequirementRegistry bound to this element. Detaching clears the
        // current one before dropping it, so getRequirements then returns null.
        if (state) {
            //create requirement listener
            helper = new RequirementRegistry(this);
        } else {
            if (helper != null) {
                helper.clear();
            }
            helper = null;
        }
    }

    public void setEventsEnabled(boolean active) {
        if (active) {
            // Enabling creates a new EventsManager bound to this element. Disabling resets the
            // current one and sets events to null.
            events = new EventsManager(this);
        } else {
            if (events != null) {
                events.reset();
            }
            events = null;
        }
    }

    public boolean isReferenced() {
        // The element counts as referenced when ComponentUtils finds any master properties for it;
        // null or an empty list means no.
        List forms = ComponentUtils.getMasterProperties(this);
        return forms != null && !forms.isEmpty();
    }

    /**
     * The key of the element's name in the messages; the classic elements name it getLocaleKey.
     */
    public String getMessageKey() {
        return getLocaleKey();
    }

    @Override
    public String getDisplayName2() {
        // Looks the key up in the bundle loaded once at class initialization with the locale
        // current then. A missing key or any other failure gives null.
        try {
            return messages.getString(getMessageKey());
        } catch (Exception ex) {
            return null;

        }
    }

    @Override
    public ModelStore getRequirements() {
        return helper;
    }

    @Override
    public EventContainer getEvents() {
        return events;
    }

    /**
     *
     * @return true if this component has events enabled and its events report
     * that they are present
     */
    public boolean isEventEnabled() {
        // isLocked guards getEvents() against null before the question is asked.
        return isLocked() && getEvents().hasEvents();
    }

    /**
     *
     * @return true if this component has events enabled and its events report
     * that they are present for the given device
     */
    public boolean isEnabledForDevice(Device device) {
        return isLocked() && getEvents().hasEventsForDevice(device);
    }

    /**
     *
     * @return true if this component has events enabled and its events report
     *         transitions (links)
     */
    public boolean hasActiveEvents() {
        return isLocked() && getEvents().hasTransitions();
    }

    /**
     * Obtain the parent for the purpose of implementing the canvas tree. Some
     * elements contain additional levels of parenting which are not relevant to
     * the model
     */
    public ContainerComponent getEffectiveParent() {
        // Inside an ItemGroup the group is an extra level. A container instance, or a canvas,
        // table cell, row cell, grid cell or custom component held by the group, stands in as
        // parent; any other item leaves the group itself as parent.
        if (getActionType() instanceof ItemGroup) {
            if (((ItemGroup) getActionType()).getItem() instanceof ContainerInstance) {
                return (ContainerInstance) ((ItemGroup) getActionType()).getItem();
            }

            if (((ItemGroup) getActionType()).getItem() instanceof AbstractCanvas
                    || ((ItemGroup) getActionType()).getItem() instanceof TableCell
                    || ((ItemGroup) getActionType()).getItem() instanceof RowCell
                    || ((ItemGroup) getActionType()).getItem() instanceof GridCell
                    || ((ItemGroup) getActionType()).getItem() instanceof CustomComponentItem) {
                //canvases, cells and custom components held by the group are the parent
                return ((ItemGroup) getActionType()).getItem();
            }

        }
        // Also the result when there is no parent, in which case it is null.
        return getActionType();
    }

    /**
     * Obtain an element to control the look and feel of this specific element
     * type
     */
    public ElementLookAndFeel getLnFStyle(ILnFComponent.LnFComponentType componentType) {
        // The canvas template is used when there is a canvas; the project theme is used only
        // without one.
        if (getCanvas() != null) {
            return getCanvas().getTemplate().getComponent(componentType);
        } else {
            //put it on global project theme
            return getProject().getLookAndFeel().getTemplate().getComponent(componentType);
        }
    }

    /**
     * Set the element that controls the look and feel of this specific element
     * type
     */
    public void setLnFStyle(ILnFComponent.LnFComponentType componentType, ElementLookAndFeel style) {
        // Writes to the canvas template or, without a canvas, to the project theme template,
        // making the same choice as getLnFStyle.
        if (getCanvas() != null) {
            getCanvas().getTemplate().put(componentType, style);
        } else {
            //put it on global project theme
            getProject().getLookAndFeel().getTemplate().put(componentType, style);
        }
    }

    /**
     * Obtain the look and feel element of this component's type from its
     * parent
     */
    public ElementLookAndFeel getOwnLnFStyle() {
        // getActionType() is dereferenced directly, so this needs a parent. With the default NONE
        // component type, the parent is asked for its NONE entry.
        return getActionType().getLnFStyle(getLnFComponentType());
    }

    /**
     * Set the look and feel element of this component's type on its parent
     */
    public void setOwnLnFStyle(ElementLookAndFeel style) {
        getActionType().setLnFStyle(getLnFComponentType(), style);

    }

    /**
     * Resets the look to the parent's template for this type while keeping the element's current
     * size, size types and left and top. It then adjusts the size for the difference in border and
     * padding between its current styles and the template's.
     */
    public void clear2() {
        // Position and size are read before the template copy so they can be carried over to it.
        PositioningStyle pos = getStyle().getPositioningStyle();
        DimensionStyle dim = getStyle().getDimensionStyle();
        // Without a template look for this type nothing changes.
        if (getOwnLnFStyle() == null) {
            return;
        }
        ElementLookAndFeel newLnf = getOwnLnFStyle().copy();
        newLnf.getDimensionStyle().setHeight(dim.getHeight());
        newLnf.getDimensionStyle().setWidth(dim.getWidth());
        newLnf.getDimensionStyle().setWidthType(dim.getWidthType());
        newLnf.getDimensionStyle().setHeightType(dim.getHeightType());

        newLnf.getPositioningStyle().setTop(pos.getTop());
        newLnf.getPositioningStyle().setLeft(pos.getLeft());

        // Loops over the element's current styles. A border or padding among them changes the
        // copied size by the template thickness minus the current thickness.
        for (CssStyle style : getStyles()) {

            if (style instanceof BorderStyle) {
                BorderStyle bStyle = (BorderStyle) style;

                // sumWidth adds the top and bottom widths and is applied to the height; sumHeight
                // adds left and right and is applied to the width. For example, height 100 with
                // current borders 2 and 2 and template borders 1 and 1 becomes 100 + 1 + 1 - 4 =
                // 98.
                double sumWidth = bStyle.getTopWidth() + bStyle.getBottomWidth();
                double sumHeight = bStyle.getLeftWidth() + bStyle.getRightWidth();
                newLnf.getDimensionStyle().setHeight(newLnf.getDimensionStyle().getHeight() + newLnf.getBorderStyle().getTopWidth() + newLnf.getBorderStyle().getBottomWidth() - sumWidth);
                newLnf.getDimensionStyle().setWidth(newLnf.getDimensionStyle().getWidth() + newLnf.getBorderStyle().getLeftWidth() + newLnf.getBorderStyle().getRightWidth() - sumHeight);
            }
            if (style instanceof PaddingStyle) {
                PaddingStyle pStyle = (PaddingStyle) style;

                // Padding works the same way in whole numbers: height 100 with current padding 5
                // and 5 and template padding 0 and 0 becomes 90.
                int sumWidth = pStyle.getTop() + pStyle.getBottom();
                int sumHeight = pStyle.getLeft() + pStyle.getRight();
                newLnf.getDimensionStyle().setHeight(newLnf.getDimensionStyle().getHeight() + newLnf.getPaddingStyle().getTop() + newLnf.getPaddingStyle().getBottom() - sumWidth);
                newLnf.getDimensionStyle().setWidth(newLnf.getDimensionStyle().getWidth() + newLnf.getPaddingStyle().getLeft() + newLnf.getPaddingStyle().getRight() - sumHeight);
            }

        }

        // setStyle then re-syncs the expression properties and may notify a group parent.
        setStyle(newLnf);
    }

    /**
     * Style events for angle, left, top, width, height and the whole dimension become initial
     * values of the matching expression properties and are not forwarded. Any other event goes to
     * notifyChange unless its old and new values are equal and non-null.
     */
    public void onPropertyChanged(PropertyChangeEvent pce) {

        boolean done = false;
        if (pce.getPropertyName().equals(StyleProperty.P_ANGLE.getPropertyName())) {
            done = true;
            if (hasProperty(MutablePropertyType.ANGLE)) {
                getProperty(MutablePropertyType.ANGLE).setInitialValue(pce.getNewValue());
            }
        } else if (pce.getPropertyName().equals(StyleProperty.P_POSITION_LEFT.getPropertyName())) {
            done = true;
            if (hasProperty(MutablePropertyType.POSITION_X)) {
                getProperty(MutablePropertyType.POSITION_X).setInitialValue(pce.getNewValue());
            }
            if (hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X)) {
                getProperty(MutablePropertyType.POSITION_ABSOLUTE_X).setInitialValue(pce.getNewValue());
            }

        } else if (pce.getPropertyName().equals(StyleProperty.P_POSITION_TOP.getPropertyName())) {
            done = true;
            if (hasProperty(MutablePropertyType.POSITION_Y)) {
                getProperty(MutablePropertyType.POSITION_Y).setInitialValue(pce.getNewValue());
            }
            if (hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y)) {
                getProperty(MutablePropertyType.POSITION_ABSOLUTE_Y).setInitialValue(pce.getNewValue());
            }
        } else if (pce.getPropertyName().equals(StyleProperty.P_DIMENSION_WIDTH.getPropertyName())
                || pce.getPropertyName().equals(StyleProperty.P_DIMENSION_ALL.getPropertyName())) {
            done = true;
            if (hasProperty(MutablePropertyType.WIDTH)) {
                getProperty(MutablePropertyType.WIDTH).setInitialValue(pce.getNewValue());
            }
        }
        // This is a separate if, not an else-if, so P_DIMENSION_ALL reaches both the width branch
        // above and this height one.
        if (pce.getPropertyName().equals(StyleProperty.P_DIMENSION_HEIGHT.getPropertyName())
                || pce.getPropertyName().equals(StyleProperty.P_DIMENSION_ALL.getPropertyName())) {
            done = true;
            if (hasProperty(MutablePropertyType.HEIGHT)) {
                getProperty(MutablePropertyType.HEIGHT).setInitialValue(pce.getNewValue());
            }
        }

        // Skips only when both values are non-null and equal; a null on either side counts as a
        // change. The syncs above run before this check, so they happen even for unchanged values.
        if (pce.getOldValue() != null && pce.getNewValue() != null && pce.getOldValue().equals(pce.getNewValue())) {
            return;
        }

        // Mapped style events stop here; only other names go on to listeners.
        if (!done) {
            notifyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
        }

    }

    public String getToolTip() {
        return toolTip == null ? "" : toolTip;
    }

    public void isValidKey(String toolTip) {
        this.toolTip = toolTip;
    }

    /**
     * Tells the enclosing layout to refresh, choosing by where the element sits; only the first
     * matching case runs. A child directly in a canvas group refreshes that canvas's properties. A
     * group holding a container instance whose tabbed box sits in a canvas group refreshes the
     * canvas of this element's parent group. A group holding a grid cell or row cell calls
     * onDetach on the grid or on the row's table.
     */
    @Override
    public void updateLayout(){
        //notify the canvas that it must refresh the properties
        if(getActionType() != null
                && getActionType() instanceof ItemGroup && ((ItemGroup)getActionType()).isCanvas()
                && !(this instanceof ItemGroup && ((ItemGroup)this).isCanvas())){
            // Without a canvas nothing is refreshed.
            if( ((ItemGroup)getActionType()).getCanvas() != null ) {
                ((ItemGroup)getActionType()).getCanvas().refreshProperties();
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof ContainerInstance){
            TabbedBox cont = ((ContainerInstance)((ItemGroup)this).getItem()).getTabbedBox();
            if(cont != null && cont.getActionType() != null && cont.getActionType() instanceof ItemGroup && ((ItemGroup)cont.getActionType()).isCanvas()){
                // The canvas asked is that of this element's own parent group, not of the tabbed
                // box's parent.
                if(((ItemGroup)getActionType()).getCanvas() != null ) {
                    ((ItemGroup)getActionType()).getCanvas().refreshProperties();
                }
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof GridCell){
            if( ((GridCell)((ItemGroup)this).getItem()).getGrid() != null){
                ((GridCell)((ItemGroup)this).getItem()).getGrid().onDetach();
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof RowCell){
            // Both the row and its table must exist.
            if(((RowCell)((ItemGroup)this).getItem()).getRow() != null 
                    && ((RowCell)((ItemGroup)this).getItem()).getRow().getTable() != null){
                ((RowCell)((ItemGroup)this).getItem()).getRow().getTable().onDetach();
            }
        }
    }
    
    /**
     * Provides the layout canvas that contains this component
     * anywhere up the stack
     * Returns null if none
     */
    public CanvasComponentModel findLayoutParent(){
        // Follows the same four cases as updateLayout and returns the canvas, grid or table that
        // updateLayout would refresh.
        if(getActionType() != null
                && getActionType() instanceof ItemGroup && ((ItemGroup)getActionType()).isCanvas()
                && !(this instanceof ItemGroup && ((ItemGroup)this).isCanvas())){
            if( ((ItemGroup)getActionType()).getCanvas() != null ) {
                return ((ItemGroup)getActionType()).getCanvas();
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof ContainerInstance){
            TabbedBox cont = ((ContainerInstance)((ItemGroup)this).getItem()).getTabbedBox();
            if(cont != null && cont.getActionType() != null && cont.getActionType() instanceof ItemGroup && ((ItemGroup)cont.getActionType()).isCanvas()){
                if(((ItemGroup)getActionType()).getCanvas() != null ) {
                    return ((ItemGroup)getActionType()).getCanvas();
                }
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof GridCell){
            if( ((GridCell)((ItemGroup)this).getItem()).getGrid() != null){
                return ((GridCell)((ItemGroup)this).getItem()).getGrid();
            }
        }else if(this instanceof ItemGroup
                && ((ItemGroup)this).getItem() instanceof RowCell){
            if(((RowCell)((ItemGroup)this).getItem()).getRow() != null 
                    && ((RowCell)((ItemGroup)this).getItem()).getRow().getTable() != null){
                return ((RowCell)((ItemGroup)this).getItem()).getRow().getTable();
            }
        }
        
        // Reached when no case matched, or when the matched case had no canvas, grid or table.
        return null;
    }

    @Override
    public void applyStyle(CssStyle style, List<StyleProperty> properties) {
                
        CssStyle cssStyle = null;
        // The first of the element's own styles with the same type receives the copy.
        for (CssStyle cStyle : this.getStyles()) {
            if (cStyle.getStyleType().equals(style.getStyleType())) {
                cssStyle = cStyle;
                break;
            }
        }
        // An element without a style of that type ignores the call.
        if (cssStyle == null) {
            return;
        }
        // No property list, or an empty one, copies the whole style; otherwise only the listed
        // properties are copied.
        if (properties == null || properties.isEmpty()) {
            cssStyle.copyFrom(style);
        } else {
            cssStyle.copyFrom(style, properties);
        }
    }
    
    @Override
    public void applyStyle (CssStyle style){
        // The null list selects the full copyFrom(style).
        applyStyle(style, null);
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        // NONE in this class. This type picks the template entry used by the own-look methods,
        // setDefaultSize and setDefaultPosition.
        return ILnFComponent.LnFComponentType.NONE;
    }

    public boolean isContentEditable() {
        return contentEditable;
    }

    public void setContentEditable(boolean contentEditable) {
        this.contentEditable = contentEditable;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Collect a list of teamwork items that are being used in the specific
     * component
     *
     * @param knownScr - a list of screens that are known : this list is used to
     * avoid the circular references
     * @param requestedFeatures - a list of requested features : this list is
     * used to avoid circular features
     */
    public List<TeamworkItem> collectReferences(final List<TeamworkItem> knownScr, final List<TeamworkItem> requestedFeatures) {
        // References are gathered from three places in the events: variable-change cases, event
        // actions and expression items. The result is a plain list, so an item reached twice
        // appears twice.
        List<TeamworkItem> componentReferences = new ArrayList<TeamworkItem>();

        // Without events the list stays empty.
        if (getEvents() != null) {
            // Every case of the variable-change event is cast to VariableCase, and cases with no
            // variable are skipped.
            List<EventCase> varCases
                    = getEvents().getEventFor(EventType.ON_VARIABLE_CHANGE).getCases();
            for (EventCase evC : varCases) {
                if (((VariableCase) evC).getVariable() != null) {
                    componentReferences.addAll(((TeamworkItem) ((VariableCase) evC).getVariable()).mergeChildren(knownScr, requestedFeatures));
                }
            }

            for (EventAction eAction : getEvents().getEventActions()) {
                // A navigation link contributes the references of its target screen; other actions
                // contribute through each of their targets.
                if (eAction instanceof LinkNavigation) {
                    componentReferences.addAll(((LinkNavigation) eAction).getScreen().mergeChildren(knownScr, requestedFeatures));
                } else {
                    for (Object target : eAction.getTargets()) {
                        // Targets are cast to ModelElement. Teamwork items merge directly, and
                        // canvas components contribute their canvas.
                        ModelElement item = (ModelElement) target;
                        if (item instanceof TeamworkItem) {
                            componentReferences.addAll(((TeamworkItem) item).mergeChildren(knownScr, requestedFeatures));
                        } else if (item instanceof CanvasComponentModel) {
                            AbstractCanvas cap = ((CanvasComponentModel) item).getCanvas();
                            // knownScr is the cycle guard: a canvas is added before its children
                            // are merged, so a screen reached again through its own links is not
                            // walked twice. Canvases that are not LegendableCanvas are neither
                            // recorded nor merged.
                            if (cap != null && !knownScr.contains(cap)) {
                                if (cap instanceof LegendableCanvas) {
                                    knownScr.add((LegendableCanvas) cap);
                                    componentReferences.addAll(((LegendableCanvas) cap).mergeChildren(knownScr, requestedFeatures));
                                }
                            }
                        }
                    }
                }

            }

            // Each expression item contributes the variables, the data masters of object
            // attributes and the owners of mutable values it uses. Owners that are not teamwork
            // items are skipped.
            List<AbstractExpressionItem> features = getEvents().getExpressionItems();
            for (AbstractExpressionItem type : features) {
                List<VariableExpressionValue> vars = type.collectVariables();
                for (VariableExpressionValue v : vars) {
                    componentReferences.addAll(((TeamworkItem) v.getVariable()).mergeChildren(knownScr, requestedFeatures));
                }

                List<ObjectAttributeExpressionValue> atts = type.collectObjectAttributes();
                for (ObjectAttributeExpressionValue var : atts) {
                    componentReferences.addAll(var.getAttribute().getDataMaster().mergeChildren(knownScr, requestedFeatures));
                }

                List<MutableExpressionValue> props = type.collectMutableValues();
                for (MutableExpressionValue p : props) {
                    if (p.getProperty().getOwner() instanceof TeamworkItem) {
                        componentReferences.addAll(((TeamworkItem) p.getProperty().getOwner()).mergeChildren(knownScr, requestedFeatures));
                    }
                }
            }

        }
        return componentReferences;
    }

    /**
     * Which entries exist follows the style: positions need a positioning section, width and
     * height need a dimension section, AREA needs both, and ANGLE needs a rotation section.
     * VISIBLE is always added. Calling this again replaces the entries with new ones.
     */
    protected void initProperties() {

        //all components have x, y positions,
        if (getStyle().getPositioningStyle() != null) {
            // Position, size and angle start with an empty String value; setStyle and
            // onPropertyChanged fill them in later.
            properties2.put(MutablePropertyType.POSITION_X, new ExpressionProperty(MutablePropertyType.POSITION_X, this, "", String.class));
            properties2.put(MutablePropertyType.POSITION_Y, new ExpressionProperty(MutablePropertyType.POSITION_Y, this, "", String.class));
            // all components have absolute positions on canvas
            properties2.put(MutablePropertyType.POSITION_ABSOLUTE_X, new ExpressionProperty(MutablePropertyType.POSITION_ABSOLUTE_X, this, "", String.class));
            properties2.put(MutablePropertyType.POSITION_ABSOLUTE_Y, new ExpressionProperty(MutablePropertyType.POSITION_ABSOLUTE_Y, this, "", String.class));
        }

        // all components have width and height
        if (getStyle().getDimensionStyle() != null) {
            properties2.put(MutablePropertyType.WIDTH, new ExpressionProperty(MutablePropertyType.WIDTH, this, "", String.class));
            properties2.put(MutablePropertyType.HEIGHT, new ExpressionProperty(MutablePropertyType.HEIGHT, this, "", String.class));

            // all components have an absolute area
            if (getStyle().getPositioningStyle() != null) {
                // Only AREA holds an Area value.
                properties2.put(MutablePropertyType.AREA, new ExpressionProperty(MutablePropertyType.AREA, this, "", Area.class));
            }

        }

        // 'some' components have angle
        if (getStyle().getRotationStyle() != null) {
            properties2.put(MutablePropertyType.ANGLE, new ExpressionProperty(MutablePropertyType.ANGLE, this, "", String.class));
        }

        // all components have visible
        properties2.put(MutablePropertyType.VISIBLE, new ExpressionProperty(MutablePropertyType.VISIBLE, this, visible, Boolean.class));

    }

    @Override
    public List<ExpressionProperty> getProperties() {
        // A new list on each call. Its order follows the HashMap and is not fixed.
        return new ArrayList<ExpressionProperty>(properties2.values());
    }

    @Override
    public ExpressionProperty getProperty(MutablePropertyType type) {
        return properties2.get(type);
    }

    @Override
    public boolean hasProperty(MutablePropertyType type) {
        // True only when initProperties created the entry for this type.
        return getProperty(type) != null;
    }

    /**
     * Get the size of the component, including its border
     */
    @Override
    public Size getSizeWithBorder() {
        // No style gives 0 by 0; otherwise the result is the computed size plus the border size.
        ElementLookAndFeel lnf = getStyle();
        Size size = new Size(0.0, 0.0);
        if (lnf != null) {
            size = computeDimension(null, null);
            size.add(getBorderSize());
        }
        return size;
    }

    /**
     * Turns a position relative to the pin edge into a plain left/top position;
     * computeUnpinnedPosition does the reverse. Null arguments fall back to getPosition() and
     * getAnchor(). The parent content size is filled in only for percentage-based components,
     * using the active project's default size when there is no parent. Any other pin leaves that
     * coordinate as given.
     */
    public Position computePinnedPosition(Position relativePos, Size contentSize, Size parentContentSize) {
        if(relativePos == null){
            relativePos = new Position(getPosition());
        }
        
        if(contentSize == null){
            contentSize = getAnchor();
        }
        
        // With a parent, the parent's computed size minus its CSS size (getCssSize) serves as the
        // content area.
        if(parentContentSize == null && isPercentageBased()){
            CanvasComponentModel parent = getParentComponent();
            if(parent == null){
                parentContentSize = new Size(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getDefaultSize());
            }else{
                Size parentOffSet = parent.getCssSize();
                parentContentSize = parent.computeDimension(null, null).subtract(parentOffSet);
            }
        }
        
        // Starts from relativePos.copy(), so an axis without END or CENTER keeps its value.
        Position dropPos = relativePos.copy();
        
        if(getStyle().getPinLayout().horizontalPin.equals(PositioningStyle.PinType.END)){
            // END measures from the far edge. Parent width 400, content width 100 and relative x
            // 20 give 400 - 100 - 20 = 280.
            dropPos.x = (parentContentSize.width - contentSize.width) - relativePos.x;
        }
        if(getStyle().getPinLayout().horizontalPin.equals(PositioningStyle.PinType.CENTER)){
            // CENTER offsets from the centred spot: 400 / 2 - 100 / 2 + 20 = 170.
            dropPos.x = parentContentSize.width / 2.0 - contentSize.width / 2.0 + relativePos.x;
        }
        if(getStyle().getPinLayout().verticalPin.equals(PositioningStyle.PinType.END)){
            dropPos.y = (parentContentSize.height - contentSize.height) - relativePos.y;
        }
        if(getStyle().getPinLayout().verticalPin.equals(PositioningStyle.PinType.CENTER)){
            dropPos.y = parentContentSize.height / 2.0 - contentSize.height / 2.0 + relativePos.y;
        }
        
        return dropPos;
    }

    /**
     * Returns the pixel size for a dimension style, the element's own when none is given. Fixed
     * axes come straight from the style's size; a percentage axis is that percentage of the parent
     * content, less this element's border and margin.
     */
    public Size computeDimension(DimensionStyle parentDimension, Size parentContentSize) {
        if(parentDimension == null){
            parentDimension = getStyle().getDimensionStyle();
        }
        // The parent content size is looked up only when an axis is a percentage. For nested
        // percentages this recurses up through each parent's computeDimension until a fixed size
        // or the project default is reached.
        if(parentContentSize == null && (parentDimension.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE) 
                || parentDimension.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))){
            CanvasComponentModel parent = getParentComponent();
            if(parent == null){
                parentContentSize = new Size(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getDefaultSize());
            }else{
                Size parentOffSet = parent.getCssSize();
                parentContentSize = parent.computeDimension(null, null).subtract(parentOffSet);
            }
        }
        
        Size dim = parentDimension.getSize();
        Size borderSize = getBorderSize();
        Size margin = getMarginSize();
        
        if(parentDimension.getWidthType() == DimensionStyle.DimensionType.PERCENTAGE){
            // For example, parent content width 500, width 50%, border 2 and margin 8 give 500 /
            // 100 * 50 - 2 - 8 = 240.
            dim.width = parentContentSize.width / 100.0 * parentDimension.getWidth() - borderSize.width - margin.width;
        }
            
        if(parentDimension.getHeightType() == DimensionStyle.DimensionType.PERCENTAGE){
            dim.height = parentContentSize.height / 100.0 * parentDimension.getHeight() - borderSize.height - margin.height;
        }
        
        return dim;
    }

    /**
     * The reverse of computeDimension. A pixel size plus border and margin becomes a percent of
     * the parent content on percentage axes only; fixed axes pass through unchanged.
     */
    public Size convertToPercent(Size size, Size parentContent) {
        Size newSize = size.copy();
        Size borderSize = getBorderSize();
        Size margin = getMarginSize();
        
        // Unlike computeDimension, the parent content is resolved even when no axis is a
        // percentage.
        if(parentContent == null){
            CanvasComponentModel parent = getParentComponent();
            if(parent == null){
                parentContent = new Size(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getDefaultSize());
            }else{
                Size parentOffSet = parent.getCssSize();
                parentContent = parent.computeDimension(null, null).add(new Size(-parentOffSet.width, -parentOffSet.height));
            }
        }
        
        if(getStyle().getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)){
            if(parentContent.width != 0){
                // For example, width 240 with border 2 and margin 8 in a 500-wide parent gives
                // (240 + 2 + 8) / 500 * 100 = 50, undoing the computeDimension example.
                newSize.width = ((newSize.width + borderSize.width + margin.width) / parentContent.width) * 100.0;
            }else if(parentContent.width == 0){
                // A zero-wide parent gives 0 rather than a division by zero; the height branch
                // below does the same.
                newSize.width = 0.0;
            }
        }
        
        if(getStyle().getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)){
            if(parentContent.height != 0){
                newSize.height = ((newSize.height + borderSize.height + margin.height) / parentContent.height) * 100.0;
            }else if(parentContent.height == 0){
                newSize.height = 0.0;
            }
        }
        return newSize;
    }

    public CanvasComponentModel getParentComponent() {
        // A null result casts to null, which the geometry methods treat as a cue to use the
        // project default size.
        return (CanvasComponentModel) ComponentTreeUtils.getParent(this);
    }

    /**
     * Rewrites the percentage axes of the dimension style from the current anchor size, so the
     * stored percent matches what is shown. Without a parent nothing changes.
     */
    public void updatePercentageStyle() {
        boolean needNotify = false;
        DimensionStyle dimension = getStyle().getDimensionStyle();
        Size contentSize = getAnchor();
        Size parentSize = null;
        if (dimension.getWidthType() == DimensionStyle.DimensionType.PERCENTAGE && getActionType() != null) {
            parentSize = ComponentTreeUtils.getParentContentSize(this);
            double parentWidth = parentSize.width;
            // For example, anchor width 200 in an 800-wide parent content stores (200 / 800) * 100
            // = 25.
            dimension.setWidth((contentSize.width / parentWidth)*100.0);
            needNotify = true;
        }
        if (dimension.getHeightType() == DimensionStyle.DimensionType.PERCENTAGE && getActionType() != null) {
            // The parent size is fetched once and shared by both axes.
            if(parentSize == null){
                parentSize = ComponentTreeUtils.getParentContentSize(this);
            }
            double parentHeight = parentSize.height;
            dimension.setHeight((contentSize.height / parentHeight)*100.0);
            needNotify = true;
        }
        if (needNotify) {
            // One notification covers both axes, with null as the old value.
            notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, dimension);
        }
    }

    /**
     * Empty here, so updateChildren has nothing to walk in this class.
     */
    public List<ActionComponent> getSubItems() {
        return new ArrayList<ActionComponent>();
    }

    /**
     * Refresh all children in percentage unit to get their correct dimension
     */
    public void updateChildren(AbstractCanvas cap) {
        // toBROadcast gathers the group containers above each refreshed child, and
        // needRefreshProperties records whether the canvas needs a refresh at the end. For a
        // canvas group, refreshing is suspended during the loop and released after it, so the
        // canvas refreshes at most once.
        List<GroupContainer> toBROadcast = new ArrayList<GroupContainer>();
        boolean needRefreshProperties = false;
        
        //for target canvas, set internal refresh 
        if(this instanceof ItemGroup && ((ItemGroup)this).isCanvas()){
            ((AbstractCanvas)((ItemGroup)this).getItem()).setRefreshSuspended(true);
        }
        
        // Only children with a percentage width or height are touched; fixed-size children keep
        // their dimension style and get no notification.
        for (ActionComponent item : getSubItems()) {
            if (item instanceof CanvasComponentModel) {

                //prevent updating position of a non PERCENTAGE child
                boolean needRefresh = false;
                DimensionStyle dim = ((CanvasComponentModel) item).getStyle().getDimensionStyle();
                // The size is copied before any change, so the aspect ratio below comes from the
                // size as it was.
                Size itemSize = dim.getSize().copy();
                if (dim.getWidthType() == DimensionStyle.DimensionType.PERCENTAGE || dim.getHeightType() == DimensionStyle.DimensionType.PERCENTAGE) {
                    needRefresh = true;
                }
                if (needRefresh) {
                    needRefreshProperties = true;
                    collectNested((CanvasComponentModel) item, toBROadcast);
                    if (item instanceof AspectRatioComponent) {
                        // A vertical lock recomputes the height from the width, and a horizontal
                        // lock the width from the height, using the old ratio. A 200 by 100 item
                        // has ratio 0.5, so a width of 300 gives a height of 150.
                        DimensionStyle.LockAspectType lockAspect = ((AspectRatioComponent) item).getStyle().getDimensionStyle().getLockAspect();
                        if (lockAspect == DimensionStyle.LockAspectType.VERTICAL_LOCK) {
                            double ar = itemSize.height / itemSize.width;
                            dim.setHeight(dim.getWidth() * ar);
                        } else if (lockAspect == DimensionStyle.LockAspectType.HORIZONTAL_LOCK) {
                            double ar = (itemSize.width / itemSize.height);
                            dim.setWidth(dim.getHeight() * ar);
                        }
                    } else if (item instanceof ResizableTable) {
                        //aspect lock is not applied here
                    }
                    // Each refreshed child announces its dimension style. Data views then re-run
                    // onInit and re-announce their cell, or their header and data row, with null
                    // values.
                    item.notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, dim);
                    if (item instanceof AbstractDataView) {
                        //we reset the position that holds the datalist
                        ((AbstractDataView) item).onInit();
                        if (item instanceof DataGridComponent) {
                            ((DataGridComponent) item).getCell().notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), (Object) null, (Object) null);
                        } else if (item instanceof DataListComponent) {
                            ((DataListComponent) item).getHeader().notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), (Object) null, (Object) null);
                            ((DataListComponent) item).getDataRow().notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), (Object) null, (Object) null);
                        }
                    }
                    //perform some reset, for properties which depend on parent only
                    if (cap != null) {
                        // Sent only when a canvas was passed in; refreshChildren passes null and
                        // so skips it.
                        item.notifyChange("_name", null, null);
                    }
                }

            }


        }
        
        //for target canvas, release internal refresh 
        if(this instanceof ItemGroup
                && ((ItemGroup)this).isCanvas()){
            
            ((AbstractCanvas)((ItemGroup)this).getItem()).setRefreshSuspended(false);
            // Refreshing is released even when nothing changed, but the canvas properties are
            // refreshed only if some child had a percentage axis.
            if(needRefreshProperties){
                ((AbstractCanvas)((ItemGroup)this).getItem()).refreshProperties();
            }
        }


    }
    
    public void refreshChildren(){
        updateChildren((AbstractCanvas)null);
    }

    /**
     * Walks up the effective parents while they are GroupContainers, recursing before adding, so
     * outer groups come first. A child in group B inside group A adds A, then B, and contains
     * keeps each group once.
     */
    private void collectNested(CanvasComponentModel child, List<GroupContainer> nested) {
        if (child.getEffectiveParent() instanceof GroupContainer) {
            GroupContainer container = (GroupContainer) child.getEffectiveParent();
            collectNested(container, nested);
            if (!nested.contains(container)) {//avoid double add
                nested.add(container);
            }
        }
    }

    /**
     * Empty here; setDevice forwards to it.
     */
    public void onDeviceChanged(Device newDevice) {
        //subclasses should do what they need
    }

    /** The masters' name for linkTo: the instance takes this component's properties. */
    public void linkInstance(Object instance) {
        linkTo(instance);
    }

    /** A component takes its canvas's device as a change of device (a canvas keeps it and tells its components). */
    public void setDevice(Device device) {
        onDeviceChanged(device);
    }
    
    /**
     * Turns a plain left and top position back into one relative to the pin edge, the reverse of
     * computePinnedPosition.
     */
    public Position computeUnpinnedPosition(Position position, Size anchorSize, Size parentSize){
        Position out = position.copy();
       
        Pins pinLayout = getStyle().getPinLayout();
        
        if(anchorSize == null){
            anchorSize = getAnchor();
        }
        // Without a parent size, the parent's computed size less its CSS size is used, so this
        // path needs a parent.
        if(parentSize == null){
           CanvasComponentModel parent = (CanvasComponentModel) ComponentTreeUtils.getParent(this);
           
           Size parentOffSet = parent.getCssSize();

           parentSize = parent.computeDimension(null, null)
                   .add(new Size(-parentOffSet.width, -parentOffSet.height));
        }
        
        // Without a pin layout the copied position is returned as is.
        if(pinLayout == null){
            return out;
        }
        if(pinLayout.horizontalPin.equals(PositioningStyle.PinType.CENTER)){
            // CENTER: 170 in a 400-wide parent with a 100-wide anchor gives 170 - (200 - 50) = 20.
            double relativeCenter = (parentSize.width / 2.0) - (anchorSize.width / 2.0);
            out.x = out.x - relativeCenter;
        }else if(pinLayout.horizontalPin.equals(PositioningStyle.PinType.END)){
            // END: 280 gives -(280 - 300) = 20, matching the computePinnedPosition example.
            out.x = -(out.x - (parentSize.width - anchorSize.width));
        }
        if(pinLayout.verticalPin.equals(PositioningStyle.PinType.CENTER)){
            double relativeCenter = (parentSize.height / 2.0) - (anchorSize.height / 2.0);
            out.y = out.y - relativeCenter;            
        }else if(pinLayout.verticalPin.equals(PositioningStyle.PinType.END)){
            out.y = -(out.y - (parentSize.height - anchorSize.height));
        }
        return out;
    }

    public void addDependent(CanvasComponentModel trg) {
        // Backed by a HashSet, so adding the same component twice keeps one entry, as judged by
        // equals and hashCode.
        getDependents().add(trg);
    }

    public void removeDependent(CanvasComponentModel trg) {
        getDependents().remove(trg);
    }

    /**
     * A list of components that are dependent on this one
     */
    public HashSet<CanvasComponentModel> getDependents() {
        if (dependents == null) {
            dependents = new HashSet<CanvasComponentModel>();
        }
        return dependents;
    }
    
    @Override
    public void clearInteractions() {
        // Removes this element from its master's dependents first, while getInteractions still
        // names the source; super.clearInteractions runs afterwards.
        if (getInteractions() != null && getInteractions().getSource() != null) {

            getInteractions().getSource().removeDependent(this);
        }
        super.clearInteractions();
    }

    /*
     * API model
     */
    @Override
    public String getApiId() {
        return this.elementId;
    }

    public String getApiCustomId() {
        return this.displayName;
    }

    @Override
    public ICanvas getApiCanvas() {
        return getCanvas();
    }

    @Override
    public <T extends ICanvasComponent> List<T> getApiChildren() {
        // The cast is unchecked, so the caller's element type is not checked against what
        // ComponentTreeUtils returns.
        return (List<T>) (List) ComponentTreeUtils.getChildren(this);
    }

    /**
     * helper is read directly, so this needs an attached requirement store.
     */
    public List<IRootComment> getApiComments() {
        // The store holds every comment; the API lists the root ones.
        return helper.getAllComments().values().stream().filter(c -> c instanceof IRootComment)
                .map(c -> (IRootComment) c).collect(Collectors.toList());
    }

    public List<IEvent> getApiEvents() {
        return new ArrayList<IEvent>(ModelDataUtils.getElementEvents(this));
    }

    public List<IRootRequirement> getApiRequirements() {
        // A new list over the store's requirement values.
        return new ArrayList<IRootRequirement>(helper.getAllRequirements().values());
    }

    public String getApiToolTip() {
        // Unlike getToolTip, a stored null is returned as null.
        return toolTip;
    }

    public String getApiWidgetName() {
        // The note of an action component is used first. An empty or missing note falls back to
        // the localized display name, which may itself be null.
        String name = null;
        if (this instanceof ActionComponent) {
            name = ((ActionComponent) this).getNote();
        }
        if (name == null || name.isEmpty()) {
            name = getDisplayName2();
        }
        return name;
    }

    public String getApiStrictWidgetName() {
        // No fallback here: a non-action component gives null, and an action component's note is
        // returned as it is.
        if (this instanceof ActionComponent) {
            return ((ActionComponent) this).getNote();
        }
        return null;
    }

    public String getApiWidgetDescription() {
        if (this instanceof ActionComponent) {
            return ((ActionComponent) this).getAlias();
        }
        return null;
    }

    public <T extends ICanvasComponent> T getApiParent() {
        // A row cell instance hides its parent. Group, table cell, row cell, tabbed box, grid cell
        // and custom component parents are returned as they are. Any other parent is skipped by
        // asking it for its own API parent, so intermediate containers do not appear in the API
        // tree.
        ContainerComponent parent = getEffectiveParent();

        if (parent instanceof RowCellInstance) {
            return null;
        }

        if (parent instanceof GroupContainer || parent instanceof TableCell || parent instanceof RowCell || parent instanceof TabbedBox || parent instanceof GridCell || parent instanceof CustomComponentItem) {
            return (T) parent;
        } else {
            return (T) parent.getApiParent();
        }
    }

    public Boolean isApiHidden() {
        return false;
    }

    public Boolean isApiOnTop() {
        return false;
    }

    public ILayout getApiLayout() {
        // Only a parent that implements ILayout counts; otherwise the result is null.
        ICanvasComponent parent = getApiParent();
        return (parent instanceof ILayout) ? (ILayout) parent : null;
    }

    public ApiPinType getApiHorizontalPinType() {
        // Maps by enum name, ignoring case. A pin name with no API match gives NONE; the vertical
        // mapping below works the same way.
        PositioningStyle.PinType pinValue = getStyle().getPinLayout().horizontalPin;
        if (ApiPinType.BEGINNING.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.BEGINNING;
        }
        if (ApiPinType.CENTER.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.CENTER;
        }
        if (ApiPinType.END.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.END;
        }

        return ApiPinType.NONE;
    }

    public ApiPinType getApiVerticalPinType() {
        PositioningStyle.PinType pinValue = getStyle().getPinLayout().verticalPin;
        if (ApiPinType.BEGINNING.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.BEGINNING;
        }
        if (ApiPinType.CENTER.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.CENTER;
        }
        if (ApiPinType.END.name().equalsIgnoreCase(pinValue.name())) {
            return ApiPinType.END;
        }

        return ApiPinType.NONE;
    }

    @Override
    public double getApiWidthPx() {
        // A NullPointerException while computing the size, such as from a missing style or
        // dimension section, gives 0; the height getter below does the same.
        double val = 0;
        try {
            val = computeDimension(null, null).width;
        } catch (NullPointerException ex) {
        }
        return val;
    }

    @Override
    public double getApiHeightPx() {
        double val = 0;
        try {
            val = computeDimension(null, null).height;
        } catch (NullPointerException ex) {
        }
        return val;
    }

    /** The image the component shows, its cropped region (viewport) and its horizontal/vertical flips. */
    private com.synezo.evc.model.actions.ImageFile imageFile;
    private com.synezo.evc.model.Bounds imageViewport;
    private boolean viewportEnabled;
    /**
     * Starts as (false, false) rather than null.
     */
    private com.synezo.util.Pair<Boolean, Boolean> imageFlip = new com.synezo.util.Pair<>(false, false);

    public com.synezo.evc.model.actions.ImageFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(com.synezo.evc.model.actions.ImageFile imageFile) {
        this.imageFile = imageFile;
    }

    public com.synezo.evc.model.Bounds getImageViewport() {
        return imageViewport;
    }

    public void setImageViewport(com.synezo.evc.model.Bounds imageViewport) {
        this.imageViewport = imageViewport;
    }

    public boolean isViewportEnabled() {
        return viewportEnabled;
    }

    public void setViewportEnabled(boolean viewportEnabled) {
        this.viewportEnabled = viewportEnabled;
    }

    public com.synezo.util.Pair<Boolean, Boolean> getImageFlip() {
        return imageFlip;
    }

    public void setImageFlip(com.synezo.util.Pair<Boolean, Boolean> imageFlip) {
        this.imageFlip = imageFlip;
    }


    /** The callers' name for isValidKey, which stores the tooltip text. */
    public void setToolTip(String toolTip) {
        isValidKey(toolTip);
    }

    /** The instances that use this component as their master. */
    private transient List<CanvasComponentModel> instances = new ArrayList<CanvasComponentModel>();


    /** Typed by the caller: a master's own subclass may keep its instances under their class (CustomComponent). */
    @SuppressWarnings("unchecked")
    public <T extends CanvasComponentModel> List<T> getInstances() {
        // The list itself is returned, not a copy. The cast is unchecked, so T must match what was
        // added.
        return (List<T>) (List<?>) instances;
    }


    public void addInstance(CanvasComponentModel instance) {
        // Each instance is listed once.
        if (!instances.contains(instance)) {
            instances.add(instance);
        }
    }


    public void removeInstance(CanvasComponentModel instance) {
        instances.remove(instance);
    }


    /** A component with an interactions group can serve as a master of instances. */
    public boolean isMasterable() {
        // True whenever hasInteractions is true.
        return hasInteractions();
    }


    /**
     * The classic callers' name of getCanvas.
     */
    @Override
    public AbstractCanvas getCanvasObject() {
        return getCanvas();
    }


    public boolean isEmbeddedPort() {
        return embeddedPort;
    }

    /** Whether the component is an instance of a master: its interactions come from another component. */
    public boolean isLinkedToMaster() {
        // A component whose interactions source is itself is the master, not an instance.
        return getInteractions() != null && getInteractions().getSource() != null && getInteractions().getSource() != this;
    }

    /** The master the component takes its values from when synced: its interactions' source while it is an instance, else null. */
    public CanvasComponentModel getNewMaster() {
        return isLinkedToMaster() ? getInteractions().getSource() : null;
    }

    // Sizes in pixels and in the element's own units, as the operations (012) compute them for a
    // dimension style.

    /**
     * The size in pixels that the dimension style gives the element (its own style when null):
     * computeDimension under the operations' name; an element with no style keeps its size.
     */
    public Size computeSize(DimensionStyle sizing, Size parentSize) {
        // The given style is used first, then the element's own dimension section. Only when
        // neither exists does getSize() answer.
        DimensionStyle ds = sizing != null ? sizing : (getStyle() != null ? getStyle().getDimensionStyle() : null);
        if (ds == null) {
            return getSize();
        }
        return computeDimension(ds, parentSize);
    }

    /** The element's size in pixels (computeSize of its own dimension style). */
    public Size getPixelSize() {
        return computeSize(null, null);
    }

    /**
     * A size in pixels given back in the units of the element's own dimension style (the inverse
     * of computeSize): convertToPercent under the operations' name.
     */
    public Size adjustSize(Size pixelSize, Size parentSize) {
        // Without a dimension section, the pixel size comes back unchanged as a new Size.
        DimensionStyle ds = getStyle() != null ? getStyle().getDimensionStyle() : null;
        if (ds == null) {
            return new Size(pixelSize.width, pixelSize.height);
        }
        return convertToPercent(pixelSize, parentSize);
    }

    /**
     * A size in pixels as percentages of the parent's size (the element's own parent when
     * parentSize is null); a side of the parent that is 0 gives 0.
     */
    public Size toPercentage(Size pixelSize, Size parentSize) {
        // For example, 150 by 90 pixels in a 600 by 300 parent give 25% by 30%.
        Size parent = parentSize != null ? parentSize : getParentSize();
        return new Size(parent.width == 0 ? 0 : pixelSize.width * 100.0 / parent.width,
                parent.height == 0 ? 0 : pixelSize.height * 100.0 / parent.height);
    }

    /**
     * The position to store for the element so that getPinnedPosition gives the given one: the
     * inverse of its pinning, against the parent size and anchor given (the element's own when
     * null). An axis without a pin keeps the value as it is.
     */
    public com.synezo.evc.model.Point toRelativePosition(com.synezo.evc.model.Point pinned, Size parentSize, Size anchorSize) {
        com.synezo.evc.model.Point outcome = new com.synezo.evc.model.Point(pinned.x, pinned.y);
        PositioningStyle pinLayout = getStyle() != null ? getStyle().getPositioningStyle() : null;
        // An unpinned layout returns the given point.
        if (pinLayout == null || !pinLayout.isPinned()) {
            return outcome;
        }
        Size parent = parentSize != null ? parentSize : getParentSize();
        Size anchor = anchorSize != null ? anchorSize : getAnchor();
        // The pins are read from the positioning style here, whereas computePinnedPosition reads
        // getStyle().getPinLayout().
        PositioningStyle.PinType hType = pinLayout.getPinning().horizontalPin;
        if (hType == PositioningStyle.PinType.CENTER) {
            // CENTER: a pinned x of 170 with anchor 100 and parent 400 gives 170 + 50 - 200 = 20.
            outcome.x = pinned.x + (anchor.width / 2) - (parent.width / 2);
        } else if (hType == PositioningStyle.PinType.END) {
            // END: (400 - 100) - 280 = 20.
            outcome.x = (parent.width - anchor.width) - pinned.x;
        }
        PositioningStyle.PinType vType = pinLayout.getPinning().verticalPin;
        if (vType == PositioningStyle.PinType.CENTER) {
            outcome.y = pinned.y + (anchor.height / 2) - (parent.height / 2);
        } else if (vType == PositioningStyle.PinType.END) {
            outcome.y = (parent.height - anchor.height) - pinned.y;
        }
        return outcome;
    }

    /**
     * Gives a new widget the dimension style of the canvas template's look for its kind; a kind with none keeps its size,
     * and so does a look whose styles hold it: the creator gave it with the look's styles and may have set its own since.
     */
    public void setDefaultSize(AbstractCanvas canvas) {
        ElementLookAndFeel look = canvas != null && canvas.getTemplate() != null ? canvas.getTemplate().getComponent(getLnFComponentType()) : null;
        // applyStyle copies the template section into the element's own dimension style, and does
        // nothing when the element has none.
        if (look != null && look.getDimensionStyle() != null && !look.getStyles().contains(look.getDimensionStyle())) {
            applyStyle(look.getDimensionStyle());
        }
    }

    /** Gives a new widget the positioning style of the canvas template's look for its kind; a kind with none keeps its place. */
    public void setDefaultPosition(AbstractCanvas canvas) {
        ElementLookAndFeel look = canvas != null && canvas.getTemplate() != null ? canvas.getTemplate().getComponent(getLnFComponentType()) : null;
        // Position has no such condition: any positioning section in the look is copied.
        if (look != null && look.getPositioningStyle() != null) {
            applyStyle(look.getPositioningStyle());
        }
    }

    /** Whether the component can be resized; every component can (a screen answers the same through ActionWrapper). */
    public boolean isResizable() {
        return true;
    }

    /** Whether the component has a look whose style entries can be edited. */
    public boolean isStylable() {
        return getStyle() != null;
    }

    /* The style, the size and the lock. */
    public ElementLookAndFeel t() { return getStyle(); }

    public Size r() { return getSize(); }

    public LockType D() { return getLockedType(); }

    /* The position and size, and a table cell's place in its grid (column g/e, row h/f, spans c/d, set on the tables' cells only). */
    public Point s() { return getPosition(); }

    public void a(Point position) { setPosition(position); }

    public void a(Size size) { setSize(size); }

    /**
     * An element that is not a table cell reports 0 for both column and row.
     */
    public int g() { return this instanceof ITableCell ? ((ITableCell) this).getColumn() : 0; }

    public int h() { return this instanceof ITableCell ? ((ITableCell) this).getRow() : 0; }

    /**
     * On an element that is not a table cell, these setters do nothing.
     */
    public void e(int column) {
        if (this instanceof ITableCell) {
            ((ITableCell) this).setColumn(column);
        }
    }

    public void f(int row) {
        if (this instanceof ITableCell) {
            ((ITableCell) this).setRow(row);
        }
    }

    public void c(int colSpan) {
        if (this instanceof ITableCell) {
            ((ITableCell) this).setColSpan(colSpan);
        }
    }

    public void d(int rowSpan) {
        if (this instanceof ITableCell) {
            ((ITableCell) this).setRowSpan(rowSpan);
        }
    }

    /** A copy of the element for the given table: a table cell's copy in that table, else a clone. */
    public CanvasComponentModel b(ResizableTable table) {
        return this instanceof StyledComponent ? (CanvasComponentModel) ((StyledComponent) this).withParent(table)
                : (CanvasComponentModel) getClone();
    }

    /** Whether the element is shown for reference only: the lock and delete actions leave it alone. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Defaults to false and is only stored and read here.
     */
    private boolean readOnly;

    /** The files on disk of the component's stored files (getFiles(all)), those without a file left out. */
    public List<File> getAttachments(boolean all) {
        List<File> result = new ArrayList<>();
        // Keeps only the stored files that have a file on disk, in getFiles order.
        for (StoredFile<?> file : getFiles(all)) {
            if (file.getFile() != null) {
                result.add(file.getFile());
            }
        }
        return result;
    }

    /** Whether the component can be bound to a data master attribute (it holds an attribute binding). */
    public boolean isBindable() {
        // Decided by type alone: any AttributedComponent is bindable.
        return this instanceof com.synezo.evc.model.actions.interfaces.AttributedComponent;
    }
}
