/*
 * Holds a scenario canvas: its child items, the connections between them and two lists of
 * navigation events. The connections list is the one that ConnectionRegistry's default methods
 * edit. navigationEventsList is the registered set that add, remove and the API read.
 * navigationEvents holds the events kept by the last removeOrphanedEvents, and
 * clearNavigationEvents detaches that list. computeBounds derives origin and size from child
 * positions and connection bend points, and getRect and getApiBounds run it before reading those
 * fields. The device helpers pick out children that are a ScenarioDevice showing a ScreenAction.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.events.BlockItem;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.event.action.IScenarioNavigation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * SCENARIOS
 *
 * This class represents a Scenario, the top level of a scenario hierarchy. It aggregates several scenario items, the
 * connections between them and the navigation events associated to it. The class provides functionality to
 * calculate bounds and copy scenarios, among others.
 */
public class Scenario extends LegendableCanvas implements IScenario, ConnectionRegistry {

    /**
     * Filled only by removeOrphanedEvents and emptied by clearNavigationEvents; separate from the
     * registered list below.
     */
    private List<ScenarioNavigation> navigationEvents;
    /**
     * The registered events, which getNavigationEvents returns live and addNavigationEvent keeps
     * free of nulls and duplicates.
     */
    private List<ScenarioNavigation> navigationEventsList;
    private List<Connection> connections;
    /**
     * Stored as given by setBounds; computeBounds neither reads nor writes these.
     */
    private int boundsLeft, boundsTop, boundsRight, boundsBottom;
    /**
     * Null until computeBounds first runs; getRect and getApiBounds call it first for that reason.
     */
    private Size size;
    private Point origin;
    private String description;
    private boolean dirty3;

    public final static String PROPERTY_CREATE_SCENARIO = "_property_create_scenario";
    public final static String PROPERTY_DELETE_SCENARIO = "_property_delete_scenario";
    public final static String PROPERTY_ADD_NODE = "_property_add_node";
    public final static String PROPERTY_REMOVE_NODE = "_property_remove_node";
    public final static String PROPERTY_REASSOCIATE_SCREENS = "_property_reassociate_screens";


    public Scenario(EVCProjectModel activeProject, String name, String description) {
        super(name, activeProject, null);
        this.dirty3 = false;
        this.navigationEvents = new ArrayList<>();
        this.navigationEventsList = new ArrayList<>();
        this.connections = new ArrayList<>();
        this.description = description;
        this.setRefreshSuspended(true);
    }

    @Override
    public String getDisplayName2() {
        // For example, a scenario named Login shows as "Login (Scenarios)".
        return getName() + " (Scenarios)";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBounds(int boundsLeft, int boundsTop, int boundsRight, int boundsBottom) {
        this.boundsLeft = boundsLeft;
        this.boundsTop = boundsTop;
        this.boundsRight = boundsRight;
        this.boundsBottom = boundsBottom;
    }

    public int[] getBounds() {
        // A new array each call, in the order left, top, right, bottom.
        return new int[]{boundsLeft, boundsTop, boundsRight, boundsBottom};
    }

    @Override
    public String getId() {
        // The decimal text of hashCode(), unlike getApiId and getQualifiedId, which use the uuid.
        return String.valueOf(this.hashCode());
    }

    /**
     * Starts with corners at the extreme int values so the first shape always replaces them.
     * Example: one child at (10,20) sized 30 by 40 gives corners (10,20) and (40,60). With
     * considerScreenCorrection the top drops to 0, giving origin (10,0) and size 30 by 60.
     */
    public void computeBounds(boolean considerScreenCorrection) {

        Point boundsTopLeft = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Point boundsBottomRight = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        for (ActionComponent child : this.getChildren2()) {

            // Children that are not canvas components have no position or size here and do not
            // affect the bounds.
            if (!(child instanceof CanvasComponentModel)) {
                continue;
            }
            CanvasComponentModel shape = (CanvasComponentModel) child;

            Point shapeTopLeft = shape.getPinnedPosition();
            Size shapeSize = shape.getAnchor();

            if (shapeTopLeft.x < boundsTopLeft.x) {
                boundsTopLeft.x = shapeTopLeft.x;
            }
            if (shapeTopLeft.y < boundsTopLeft.y) {
                boundsTopLeft.y = shapeTopLeft.y;
            }

            if (shapeTopLeft.x + shapeSize.width > boundsBottomRight.x) {
                boundsBottomRight.x = shapeTopLeft.x + shapeSize.width;
            }
            if (shapeTopLeft.y + shapeSize.height > boundsBottomRight.y) {
                boundsBottomRight.y = shapeTopLeft.y + shapeSize.height;
            }
        }
        // Bend points can lie outside every shape, so each one can widen the box in any direction.
        for (Connection connection : this.getConnections()) {
            for(Point p : connection.getBendPoints()) {

                if (p.x < boundsTopLeft.x) {
                    boundsTopLeft.x = p.x;
                }
                if (p.x > boundsBottomRight.x) {
                    boundsBottomRight.x = p.x;
                }
                if (p.y < boundsTopLeft.y) {
                    boundsTopLeft.y = p.y;
                }
                if (p.y > boundsBottomRight.y) {
                    boundsBottomRight.y = p.y;
                }

            }

        }

        // Only a positive top is pulled up to 0, which makes the box reach the top edge; a
        // negative top is kept.
        if (boundsTopLeft.y > 0 && considerScreenCorrection) {
            boundsTopLeft.y = 0;
        }

        // With no canvas children and no bend points, both corners are set to 0,0, so the size is
        // empty. getRect replaces them only when there are no children at all.
        if (boundsTopLeft.x > boundsBottomRight.x) {
            boundsTopLeft = new Point(0, 0);
            boundsBottomRight = new Point(0, 0);
        }
        size = new Size(
                boundsBottomRight.x - boundsTopLeft.x,
                boundsBottomRight.y - boundsTopLeft.y);
        origin = boundsTopLeft;
    }

    public boolean isDirty4() {
        return dirty3;
    }

    public void setDirty3(boolean dirty3) {
        this.dirty3 = dirty3;
    }

    public Scenario copy() {

        return createCopy(this.getName());

    }

    /**
     * Linear search on the first element's uuid, returning its partner or null when none matches.
     * A pair whose first element has a null uuid throws NullPointerException.
     */
    private ScenarioNode findPairByUuid(List<Pair<ScenarioNode, ScenarioNode>> pairs, String uuid) {
        for (Pair<ScenarioNode, ScenarioNode> pair : pairs) {
            if (pair.first.getUuid().equals(uuid)) {
                return pair.second;
            }
        }
        return null;
    }

    /**
     * The new scenario gets this scenario's project, the given name and this description.
     */
    public Scenario createCopy(String name) {

        Scenario result = new Scenario(project, name, description);
        List<ScenarioNavigation> newNavigationEvents = new ArrayList<>();

        return result;
    }

    /**
     * Rebuilds navigationEvents from a snapshot of the registered list. The snapshot lets entries
     * be removed from the live list mid-loop without a ConcurrentModificationException. Events
     * with no block, or a block with no event case, leave the registry. Every other event is kept,
     * detached, and reported to its owner's site model, unless the owner chain is incomplete.
     */
    public void removeOrphanedEvents() {

        ScenarioNavigation navigation;
        EventBlock eventBlock;
        EventCase eventCase;
        EventTypeCases eventTypeCases;
        List<ScenarioNavigation> listAux;

        navigationEvents.clear();
        listAux = new ArrayList<>();
        listAux.addAll(getNavigationEvents());

        for (Iterator<ScenarioNavigation> it = listAux.iterator(); it.hasNext();) {
            navigation = it.next();
            if ((((BlockItem) navigation).getBlock() == null) || (((BlockItem) navigation).getBlock().getEventCase() == null)) {
                navigationEventsList.remove(navigation);
            } else {
                navigationEvents.add(navigation);
                eventBlock = ((BlockItem) navigation).getBlock();
                eventCase = eventBlock.getEventCase();
                eventTypeCases = eventCase.getEventTypeCases();
                navigation.detach();

                if (eventTypeCases == null || eventTypeCases.getOwner() == null
                        || eventTypeCases.getOwner().getSiteModel() == null) {
                    continue;
                }

                ModelElement componentModel =
                        eventTypeCases.getOwner().getSiteModel();
                // An emptied block with no actions and no condition is reported as removeBlock
                // when its case has a single block, otherwise as removeCase. A block that still
                // holds content is reported as removeAction.
                if (!eventBlock.hasActions() && !eventBlock.hasCondition()) {
                    if (eventCase.hasSingleBlock()) {
                        componentModel.notifyChange("removeBlock", eventBlock, eventCase);
                    } else {
                        componentModel.notifyChange("removeCase", eventCase, eventTypeCases);
                    }
                } else {
                    componentModel.notifyChange("removeAction",
                            navigation, eventBlock);
                }
            }
        }
    }

    /**
     * Walks from the last index to the first, detaching each event, then empties the list; the
     * registered list is left untouched.
     */
    public void clearNavigationEvents() {

        ScenarioNavigation event;

        for (int i = navigationEvents.size() - 1; i >= 0; i--) {
            event = navigationEvents.get(i);
            event.detach();
        }
        navigationEvents.clear();

    }

    /**
     * The presence check follows getEventTypeCases().getOwner(), but the added canvas comes
     * through getEvents().getSiteModel(). One entry is added per qualifying event, so a screen can
     * appear more than once.
     */
    public List<ProjectElement> getLinkedScreens() {

        List<ProjectElement> linkedScreens = new ArrayList<>();
        List<ScenarioNavigation> navigationCopy = new ArrayList<>();
        ScenarioNavigation navigation;

        navigationCopy.addAll(getNavigationEvents());
        for (Iterator<ScenarioNavigation> it = navigationCopy.iterator(); it.hasNext();) {
            navigation = it.next();
            if ((navigation.getEventTypeCases() != null
                    && navigation.getEventTypeCases().getOwner() != null)
                    && navigation.getEventTypeCases().getOwner().getSiteModel() != null
                    && (navigation.getEventTypeCases().getOwner().getSiteModel().getCanvas() != null)) {
                ProjectElement auxCanvas =
                        (ProjectElement) navigation.getEvents().getSiteModel().getCanvas();
                linkedScreens.add(auxCanvas);
            }
        }
        return linkedScreens;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SCENARIO;
    }

    @Override
    public String getQualifiedId() {
        // For example, uuid abc gives "sc-abc".
        return "sc-" + getUuid();
    }

    @Override
    public String getDefaultName() {
        return "Scenario";
    }

    public double[] getRect() {

        // With no children at all, the computed bounds are replaced by a 100 by 100 box at the
        // origin, even when connections have bend points.
        computeBounds(false);
        if(getChildren2().isEmpty()){
            this.origin.x = 0;
            this.origin.y = 0;
            this.size.width = 100;
            this.size.height = 100;
        }

        return new double[]{this.origin.x, this.origin.y, this.size.width, this.size.height};
    }

    @Override
    public ModelObjectFolder<Scenario> getFolder() {
        return getProject().getScenariosFolder().getFolderFor(this);
    }

    @Override
    public String getApiId() {
        return this.uuid;
    }

    @Override
    public String getApiName() {
        return this.name;
    }

    // API FUNCTIONS

    public String getApiDescription() {
        return this.getDescription();
    }

    public List<IScenarioNavigation> getApiNavigationEvents() {
        // A new list, so callers cannot change the registry through it; the raw ArrayList skips
        // the element-type check.
        return new ArrayList(this.navigationEventsList);
    }

    public double[] getApiBounds() {
        this.computeBounds(true);
        return new double[]{origin.x, origin.y, size.width, size.height};
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.SCENARIO;
    }

    public void removeNavigationEvent(ScenarioNavigation ev) {
        navigationEventsList.remove(ev);
    }

    public void addNavigationEvent(ScenarioNavigation ev) {
        // Equality decides duplicates, so an equal event added twice is stored once.
        if ((ev != null) && (!navigationEventsList.contains(ev))) {
            this.navigationEventsList.add(ev);
        }
    }

    public Collection<ScenarioNavigation> getNavigationEvents() {
        // The live registry list: edits made through it change this scenario.
        return this.navigationEventsList;
    }

    @Override
    public List<Connection> getConnections() {
        // The live list that ConnectionRegistry's defaults add to and remove from.
        return connections;
    }

    public String getApiLastDate() {
        return getLastUpdate();
    }

    public List<ScreenAction> getLinkedDeviceScreens() {
        List<ScreenAction> list = new ArrayList<>();
        // Keeps child order; devices that show something other than a ScreenAction are left out,
        // as in getScenarioDevices.
        for (ActionComponent item : this.getChildren2()) {
            if (item instanceof ScenarioDevice
                    && ((ScenarioDevice)item).getCanvas() instanceof ScreenAction) {
                list.add((ScreenAction)((ScenarioDevice)item).getCanvas());
            }
        }
        return list;
    }

    public List<ScenarioDevice> getScenarioDevices() {
        List<ScenarioDevice> list = new ArrayList<>();
        for (ActionComponent item : this.getChildren2()) {
            if (item instanceof ScenarioDevice
                    && ((ScenarioDevice)item).getCanvas() instanceof ScreenAction) {
                list.add((ScenarioDevice)item);
            }
        }
        return list;
    }

    @Override
    public Object getReferenced() {
        // Returns a new scenario built by copy(), not this instance.
        return this.copy();
    }

    /** Set on scenarios read from an older project's scenario folder. */
    private boolean legacy;

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }

    public String getDate() {
        return getLastUpdate();
    }

    public void setDate(String date) {
        setLastUpdate(date);
    }

    public List<ScenarioDevice> getDevices() {
        return getScenarioDevices();
    }

    /** The scenario's own items (getSiteComponentsShallow). */
    public List<CanvasComponentModel> c() {
        return getSiteComponentsShallow(false);
    }

    /** The screen the scenario's first screen device shows; null when it shows none. */
    public ScreenAction a() {
        List<ScreenAction> screens = getLinkedDeviceScreens();
        return screens.isEmpty() ? null : screens.get(0);
    }

    /** The devices that show a() show the given screen instead. */
    public void a(ScreenAction screen) {
        // The current screen is read once before the loop, and devices are matched by identity.
        // When no device shows a screen, current is null and no device matches, since every listed
        // device shows a ScreenAction.
        ScreenAction current = a();
        for (ScenarioDevice device : getScenarioDevices()) {
            if (device.getCanvas() == current) {
                device.setCanvas(screen);
            }
        }
    }
}
