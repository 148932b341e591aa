package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.Commands.events.SimulateEventCommand;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EventsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.IEditorPart;

/**
 * The navigation model of the user interface editor while its preview runs. It holds the history
 * of the pages visited, the page shown, and the preview state of every element, keyed by uuid:
 * its look, visibility, enabled and editable flags, its value and the groups it is listed in.
 * The design model is never changed: the preview reads this state first and falls back to the
 * model when no entry is held. Custom component items get a clone of their component, so that
 * the preview may change the clone freely.
 * Its events are re-fired by the EditorManager; the root edit parts of the preview viewer take it
 * as their model and show its current page.
 */
public class ClonedComponentRegistry extends AbstractModel {

    /** Property name fired when the page shown changes without navigating. */
    public static final String ACTIVE_CANVAS_PROPERTY = "_activeCanvas";

    /** The user interface editor the model belongs to. */
    private IEditorPart editor;

    /** The pages visited. */
    private CanvasHistory history = new CanvasHistory();

    /** The page shown; a pop-up or a pushed page may be shown over the current history page. */
    private AbstractCanvas activeCanvas;

    /** True while moving across the history. */
    private boolean navigating = false;

    /** The group of the threads that run the preview events. */
    private ThreadGroup threadGroup = new ThreadGroup("EventThreads");

    /** The looks of the elements as the preview shows them. */
    private HashMap<String, LookNFeel> looks = new HashMap<String, LookNFeel>();

    /** The elements whose look was changed by the preview after it was first stored. */
    private Set<String> changedLooks = new HashSet<String>();

    /** The visibility of the elements. */
    private HashMap<String, Boolean> visibleFlags = new HashMap<String, Boolean>();

    /** The enabled state of the elements. */
    private HashMap<String, Boolean> enabledFlags = new HashMap<String, Boolean>();

    /** The editable state of the forms. */
    private HashMap<String, Boolean> editableFlags = new HashMap<String, Boolean>();

    /** The values set on the elements by the preview. */
    private HashMap<String, ValueHolder> values = new HashMap<String, ValueHolder>();

    /** The items listed in each group or container, when the preview changed them. */
    private HashMap<AbstractModel, List<IItem>> siteStructure = new HashMap<AbstractModel, List<IItem>>();

    /** The group each moved element is listed in. */
    private HashMap<String, AbstractItemGroup> owningGroups = new HashMap<String, AbstractItemGroup>();

    /** The group each element is kept within while it is dragged. */
    private HashMap<String, AbstractItemGroup> constraintGroups = new HashMap<String, AbstractItemGroup>();

    /** The component clone shown by each custom component item. */
    private HashMap<AbstractModel, AbstractModel> clones = new HashMap<AbstractModel, AbstractModel>();

    /** The uuids of the entries stored while each page was shown. */
    private HashMap<AbstractCanvas, Set<String>> canvasEntries = new HashMap<AbstractCanvas, Set<String>>();

    public ClonedComponentRegistry(IEditorPart editor) {
        this.editor = editor;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * Obtains the user interface editor the model belongs to.
     *
     * @return The editor.
     */
    public IEditorPart getActiveEditor() {
        return editor;
    }

    // ---------------------------------------------------------------- history

    public AbstractCanvas getCurrentCanvas() {
        return history.getCurrent();
    }

    /**
     * The page the preview viewer's content shows.
     */
    public AbstractCanvas getStoredModel() {
        return getActiveCanvas();
    }

    /*
     * "Forward" in this model goes to the page visited before the current one, and "back" to the
     * page left by it, as the editor's callers use the names: the Back action and the previous
     * page button go forward (and are enabled by canGoForward), the Forward action goes back, and
     * the previous-screen event (ReturnNavigationCommand) goes forward to getNextCanvas.
     */

    public boolean canGoBack() {
        return history.hasNext();
    }

    public boolean canGoForward() {
        return history.hasPrevious();
    }

    /**
     * @return The pages navigateBack reaches, the nearest last.
     */
    public List<AbstractCanvas> getBackCanvases() {
        List<AbstractCanvas> canvases = new ArrayList<AbstractCanvas>(history.getFutureCanvases());
        Collections.reverse(canvases);
        return canvases;
    }

    /**
     * @return The pages navigateForward reaches, the nearest first.
     */
    public List<AbstractCanvas> getForwardCanvases() {
        List<AbstractCanvas> canvases = new ArrayList<AbstractCanvas>(history.getPastCanvases());
        Collections.reverse(canvases);
        return canvases;
    }

    /**
     * @return The page navigateForward reaches (the one visited before the current one), null if
     *         there is none.
     */
    public AbstractCanvas getNextCanvas() {
        return history.hasPrevious() ? history.getPrevious() : null;
    }

    public boolean isNavigating() {
        return navigating;
    }

    /**
     * Adds the page to the history and shows it.
     */
    public void navigateTo(AbstractCanvas canvas) {
        navigating = true;
        try {
            if (history.getCurrent() != canvas) {
                history.pushCanvas(canvas);
            }
            activeCanvas = canvas;
        } finally {
            navigating = false;
        }
        firePropertyChange(EditorManager.modifyStackProperty, null, null);
        firePropertyChange(EditorManager.PAGE_ACTION_PROPERTY, null, canvas);
    }

    /**
     * Shows the page visited before the current one.
     *
     * @return The page reached, null if there is none.
     */
    public AbstractCanvas navigateForward() {
        return move(history.hasPrevious() ? -1 : 0);
    }

    /**
     * Shows the page left by the last navigateForward.
     *
     * @return The page reached, null if there is none.
     */
    public AbstractCanvas navigateBack() {
        return move(history.hasNext() ? 1 : 0);
    }

    private AbstractCanvas move(int steps) {
        if (steps == 0) {
            return null;
        }
        AbstractCanvas canvas;
        navigating = true;
        try {
            canvas = history.move(steps);
            activeCanvas = canvas;
        } finally {
            navigating = false;
        }
        firePropertyChange(EditorManager.modifyStackProperty, null, null);
        firePropertyChange(EditorManager.PAGE_ACTION_PROPERTY, null, canvas);
        return canvas;
    }

    /**
     * Adds a page to the history without showing it.
     */
    public void recordCanvas(AbstractCanvas canvas) {
        history.pushCanvas(canvas);
        firePropertyChange(EditorManager.modifyStackProperty, null, null);
    }

    public void clearHistory() {
        history = new CanvasHistory();
        firePropertyChange(EditorManager.modifyStackProperty, null, null);
    }

    /**
     * Makes the viewers show the current page again.
     */
    public void refreshNavigation() {
        firePropertyChange(EditorManager.PAGE_ACTION_PROPERTY, null, getActiveCanvas());
    }

    // ---------------------------------------------------------------- page shown

    /**
     * @return The page shown, or the current history page when none was set.
     */
    public AbstractCanvas getActiveCanvas() {
        return activeCanvas != null ? activeCanvas : history.getCurrent();
    }

    /**
     * Shows a page over the current one (a pushed page or a pop-up) without recording it in
     * history.
     */
    public void setActiveCanvas(AbstractCanvas canvas) {
        AbstractCanvas old = getActiveCanvas();
        activeCanvas = canvas;
        firePropertyChange(ACTIVE_CANVAS_PROPERTY, old, canvas);
    }

    public void updateCanvas(AbstractCanvas canvas) {
        setActiveCanvas(canvas);
    }

    /**
     * Redraws the page in the preview viewers.
     */
    public void refreshCanvas(AbstractCanvas canvas) {
        firePropertyChange(EditorManager.PAGE_ACTION_PROPERTY, null, canvas);
    }

    /**
     * Drops the preview state stored while the page was shown, so that it shows its design state
     * again.
     */
    public void markCanvasChanged(AbstractCanvas canvas) {
        Set<String> uuids = canvasEntries.remove(canvas);
        if (uuids == null) {
            return;
        }
        for (String uuid : uuids) {
            looks.remove(uuid);
            changedLooks.remove(uuid);
            visibleFlags.remove(uuid);
            enabledFlags.remove(uuid);
            editableFlags.remove(uuid);
            values.remove(uuid);
            owningGroups.remove(uuid);
            constraintGroups.remove(uuid);
        }
    }

    public void canvasChanged(AbstractCanvas canvas) {
        markCanvasChanged(canvas);
    }

    /**
     * Shows the page with its design state, as when the preview is left.
     */
    public void focusCanvas(AbstractCanvas canvas) {
        markCanvasChanged(canvas);
        activeCanvas = canvas;
        firePropertyChange(EditorManager.PAGE_ACTION_PROPERTY, null, canvas);
    }

    /**
     * Drops the values entered or selected on the page while it was shown.
     */
    public void deselectCanvas(AbstractCanvas canvas) {
        Set<String> uuids = canvasEntries.get(canvas);
        if (uuids != null) {
            values.keySet().removeAll(uuids);
        }
    }

    /**
     * Notifies the element's listeners that its preview state changed.
     */
    public void notifyModel(AbstractModel element) {
        element.firePropertyChange("_property", null, null);
    }

    // ---------------------------------------------------------------- events

    public ThreadGroup getThreadGroup() {
        return threadGroup;
    }

    /**
     * Runs the events of the given type of the page, its template and their rows.
     */
    public void fireCanvasEvent(AbstractCanvas canvas, EventType type) {
        if (canvas == null) {
            return;
        }
        List<Event> events = new ArrayList<Event>();
        events.addAll(EventsUtils.getEventsFromScreenAndTemplate(canvas, type));
        events.addAll(EventsUtils.getEventsFromScreenAndTemplateInRows(canvas, type));
        runEvents(events);
    }

    public void triggerCanvasEvent(AbstractCanvas canvas, EventType type) {
        fireCanvasEvent(canvas, type);
    }

    /**
     * Runs each event that has cases on the preview viewer, as fired by the element that holds it.
     */
    public void runEvents(List<Event> events) {
        for (Event event : events) {
            if (event.hasCases()) {
                new SimulateEventCommand(event, EditorManager.getCanvasViewer(), event.getModel().getItem()).execute();
            }
        }
    }

    // ---------------------------------------------------------------- element state

    /** Records the uuid under the page shown, so that the page's state can be dropped. */
    private void remember(String uuid) {
        AbstractCanvas canvas = getActiveCanvas();
        if (canvas == null) {
            return;
        }
        Set<String> uuids = canvasEntries.get(canvas);
        if (uuids == null) {
            uuids = new HashSet<String>();
            canvasEntries.put(canvas, uuids);
        }
        uuids.add(uuid);
    }

    public LookNFeel getLookNFeel(String uuid) {
        return looks.get(uuid);
    }

    /**
     * Stores the look the preview shows for the element; replacing a stored look marks it as
     * changed.
     */
    public void setLookNFeel(String uuid, LookNFeel lookNFeel) {
        if (looks.containsKey(uuid)) {
            changedLooks.add(uuid);
        }
        looks.put(uuid, lookNFeel);
        remember(uuid);
    }

    /**
     * @return True if the preview changed the element's look.
     */
    public Boolean isFlagged(String uuid) {
        return Boolean.valueOf(changedLooks.contains(uuid));
    }

    public Boolean isLookShown(String uuid) {
        return isFlagged(uuid);
    }

    public void resetFlag(String uuid) {
        changedLooks.remove(uuid);
    }

    public void resetLook(String uuid) {
        resetFlag(uuid);
    }

    /**
     * Drops the element's preview look, so that it shows its design look.
     */
    public void removeLookState(String uuid) {
        looks.remove(uuid);
        changedLooks.remove(uuid);
    }

    public void clearLook(String uuid) {
        removeLookState(uuid);
    }

    /**
     * @return The position of the element's preview look, null if none is stored.
     */
    public EVCPoint getPosition(String uuid) {
        LookNFeel look = looks.get(uuid);
        return look == null ? null : look.getPosition();
    }

    public EVCPoint getLocation(String uuid) {
        return getPosition(uuid);
    }

    /**
     * @return The element's visibility, null if none is stored.
     */
    public Boolean getVisible(String uuid) {
        return visibleFlags.get(uuid);
    }

    public void setVisible(String uuid, Boolean visible) {
        visibleFlags.put(uuid, visible);
        remember(uuid);
    }

    public Boolean getVisibleFlag(String uuid) {
        return getVisible(uuid);
    }

    public void setVisibleFlag(String uuid, boolean visible) {
        setVisible(uuid, Boolean.valueOf(visible));
    }

    public Boolean isVisible(String uuid) {
        return getVisible(uuid);
    }

    public Boolean isItemVisible(String uuid) {
        return getVisible(uuid);
    }

    public Boolean getItemVisibility(String uuid) {
        return getVisible(uuid);
    }

    public Boolean getElementVisible(String uuid) {
        return getVisible(uuid);
    }

    public void setElementVisible(String uuid, Boolean visible) {
        setVisible(uuid, visible);
    }

    /**
     * @return True if the element is hidden, null if no visibility is stored.
     */
    public Boolean getHiddenState(String uuid) {
        Boolean visible = getVisible(uuid);
        return visible == null ? null : Boolean.valueOf(!visible.booleanValue());
    }

    public void setHiddenState(String uuid, boolean hidden) {
        setVisible(uuid, Boolean.valueOf(!hidden));
    }

    /**
     * @return The element's enabled state, null if none is stored.
     */
    public Boolean isEnabled(String uuid) {
        return enabledFlags.get(uuid);
    }

    public Boolean isItemEnabled(String uuid) {
        return isEnabled(uuid);
    }

    public void setElementEnabled(String uuid, Boolean enabled) {
        enabledFlags.put(uuid, enabled);
        remember(uuid);
    }

    /**
     * @return The form's editable state, null if none is stored.
     */
    public Boolean isEditable(String uuid) {
        return editableFlags.get(uuid);
    }

    public Boolean isItemEditable(String uuid) {
        return isEditable(uuid);
    }

    public Boolean getEditableFlag(String uuid) {
        return isEditable(uuid);
    }

    public Boolean getRuntimeFlag(String uuid) {
        return isEditable(uuid);
    }

    public void setEditable(String uuid, Boolean editable) {
        editableFlags.put(uuid, editable);
        remember(uuid);
    }

    public void setEditableFlag(String uuid, boolean editable) {
        setEditable(uuid, Boolean.valueOf(editable));
    }

    /**
     * @return The value the preview set on the element, null if none.
     */
    public Object getRuntimeValue(String uuid) {
        ValueHolder holder = values.get(uuid);
        return holder == null ? null : holder.getValue();
    }

    public void setRuntimeValue(String uuid, Object value) {
        values.put(uuid, new ValueHolder(value));
        remember(uuid);
    }

    /**
     * @return The value the preview set on the element as text, null if none.
     */
    public String getRuntimeString(String uuid) {
        Object value = getRuntimeValue(uuid);
        return value == null ? null : value.toString();
    }

    public String getProperty(String uuid) {
        return getRuntimeString(uuid);
    }

    public String getItemName(String uuid) {
        return getRuntimeString(uuid);
    }

    // ---------------------------------------------------------------- groups

    /**
     * @return The items of each group or container whose list the preview changed.
     */
    public HashMap<AbstractModel, List<IItem>> getSiteStructure() {
        return siteStructure;
    }

    public HashMap<AbstractModel, List<IItem>> getParentChildMap() {
        return siteStructure;
    }

    /**
     * @return The items the preview lists in the group, null if it did not change them.
     */
    public List<IItem> getItems(AbstractModel group) {
        return siteStructure.get(group);
    }

    public void setItems(AbstractModel group, List<IItem> items) {
        siteStructure.put(group, items);
    }

    public AbstractItemGroup getGroupByUuid(String uuid) {
        return owningGroups.get(uuid);
    }

    public void setGroupByUuid(String uuid, AbstractItemGroup group) {
        owningGroups.put(uuid, group);
        remember(uuid);
    }

    /**
     * Keeps the element within the group while it is dragged, wherever it is listed.
     */
    public void setConstraintGroup(String uuid, AbstractItemGroup group) {
        constraintGroups.put(uuid, group);
        remember(uuid);
    }

    /**
     * @return The group that holds the element in the preview: the group it is kept within, else
     *         the group it was moved to; null if neither is stored.
     */
    public AbstractItemGroup getParentGroup(String uuid) {
        AbstractItemGroup group = constraintGroups.get(uuid);
        return group != null ? group : owningGroups.get(uuid);
    }

    /**
     * @return The element's index in the list of the group it was moved to, with that group; null
     *         if it was not moved.
     */
    public Pair<Integer, AbstractItemGroup> getGroupIndex(String uuid) {
        AbstractItemGroup group = owningGroups.get(uuid);
        if (group == null) {
            return null;
        }
        List<IItem> items = siteStructure.get(group);
        if (items == null) {
            items = group.getIItems();
        }
        for (int i = 0; i < items.size(); i++) {
            if (uuid.equals(items.get(i).getUuid())) {
                return new Pair<Integer, AbstractItemGroup>(i, group);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- custom component clones

    /**
     * @return The component clone shown by the item, null if none is registered.
     */
    public CustomComponent getClone(CustomComponentItem item) {
        return (CustomComponent) clones.get(item);
    }

    public void putClone(CustomComponentItem item, CustomComponent component) {
        clones.put(item, component);
    }

    /**
     * Registers a component clone: its events reach the EditorManager's listeners.
     */
    public void addComponent(CustomComponent clone) {
        clone.addPropertyChangeListener(new PropertyForwarder());
    }

    public CustomComponent getComponentCanvas(CustomComponentItem item) {
        return getClone(item);
    }

    /**
     * @return The component clone shown by each custom component item.
     */
    public HashMap<AbstractModel, AbstractModel> getCustomComponentMap() {
        return clones;
    }

    public HashMap<AbstractModel, AbstractModel> getComponentItemMap() {
        return clones;
    }
}
