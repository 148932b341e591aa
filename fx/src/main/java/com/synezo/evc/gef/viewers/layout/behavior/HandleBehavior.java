/*
 * Maintains path-editing handle parts for ConnectionParts, keyed by HandleIndex (connection part
 * plus subpath index), in two lists: pinnedKeys, driven by the insert index under the cursor, and
 * hoverKeys, driven by element selection and the segment offset. doActivate installs listeners on
 * ElementSelectionModel, PartSelectionModel and three InteractionState properties. Each of them
 * ends by calling hoverIndexListener, which drops pinned keys that are no longer current and pins
 * the key under the cursor. addHandles asks the root's PathHandleFactory for parts, stores them in
 * handleParts and anchors them to the connection, and removeHandles undoes this. onModeChanged
 * clears everything when the tool is not PATH_EDIT_TOOL, PAN_TOOL or PEN_TOOL.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.handlers.interfaces.ContentPolicy;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.path.PathHandleFactory;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class HandleBehavior extends AbstractBehavior implements ContentPolicy
{

    /**
     * Cached PartSelectionModel, filled lazily by getHandleModel and reset to null in doDeactivate
     * so the next activation looks it up again.
     */
    private PartSelectionModel viewerModel = null;

    /**
     * Cached InteractionState, filled lazily by getSelectionModel and reset in doDeactivate like
     * viewerModel.
     */
    private InteractionState selectionModel = null;


    /**
     * Keeps track of those handle maps that user has clicked (so-called pinned).
     * At any point by default only one map is pinned - that that under the cursor.
     **/
    private List<HandleIndex> pinnedKeys = new ArrayList<>();

    /**
     * Keeps those index that should be hover while the mouse hovers them (and which
     * will get pinned if user clicks)
     **/
    private List<HandleIndex> hoverKeys = new ArrayList<>();

    /**
     * Different anchor parts are associated with different handle maps
     */
    private Map<HandleIndex,List<IHandlePart<? extends Node>>> handleParts = new HashMap<>();

    /**
     * newValue is the insert index under the cursor; together with the InteractionState host it
     * forms the key to pin. Nothing happens without a host and viewer or outside the three handle
     * tools.
     */
    private ChangeListener<Integer> hoverIndexListener = (observable, oldValue, newValue) -> {

        if(getHost() == null || getHost().getViewer() == null || !isHandleMode(getViewerState().getRequestedTool())) {
            return;
        }

        HandleIndex newKey = new HandleIndex(getSelectionModel().getHost(),newValue);
        // Read before pinned keys are pruned: if the key is already shown as a hover handle it is
        // not pinned as well, so the same handles are never created twice.
        boolean hovering = hoverKeys.contains(newKey);

        List<HandleIndex> keysToRemove = new ArrayList<>();

        // A pinned key is kept if it is the new key, if a selected handle lies in its subpath
        // (isIndexCurrent), or if it is also hovered. In the last case it leaves pinnedKeys only,
        // and its parts stay in handleParts, which now belong to the hover key.
        for( HandleIndex handleKey : pinnedKeys) {
            if(handleKey.equals(newKey) || isIndexCurrent(handleKey) || hoverKeys.contains(handleKey))
            {
                if(hoverKeys.contains(handleKey))
                {
                    keysToRemove.add(handleKey);
                }

                continue;
            }

            removeHandles(handleKey);
            keysToRemove.add(handleKey);

        }

        // Removal happens after the loop so pinnedKeys is not modified while it is being iterated.
        pinnedKeys.removeAll(keysToRemove);


        /* New hover */
        if( newKey != null && newKey.first != null && newKey.second != null && newKey.second > -1 &&
                !pinnedKeys.contains(newKey) && !hovering)
        {
            /* Need to check if there is any model assigned */
            if(newKey.first.getPathModel() != null) {
                // Example: host C at insert index 2, with (C,2) neither pinned nor hovered:
                // handles for subpath 2 of C are created and (C,2) is added to the pinned keys
                // that survived the pruning above.
                addHandles(newKey);
                pinnedKeys.add(newKey);
            }

        }
    };

    /**
     * The pinned key depends on both host and insert index, so a host change re-runs the pinning
     * logic with the current index.
     */
    private ChangeListener<ConnectionPart> hostListener = (observable, oldValue, newValue) -> {
        hoverIndexListener.changed(null, null, getSelectionModel().getInsertIndex());
    };

    /**
     * Follows the segment offset and builds its key from the anchor part, not from the host used
     * for pinning.
     */
    private ChangeListener<Integer> selectedIndexListener = (observable, oldValue, newValue) -> {

        if(hasHandleMode(getViewerState())) {

            // Every hovered key starts out marked for removal; the new key is struck from that
            // list so its handles survive.
            List<HandleIndex> keysToRemove = new ArrayList<>(hoverKeys);

            /* Add new key if there is a selected index (not the case on leave scene situations) */
            if (newValue != -1) {

                HandleIndex newKey = new HandleIndex(getSelectionModel().getAnchorPart(), newValue);

                // remove returns true when the key was already hovered, so handles are created
                // only when the key is neither hovered nor already present in handleParts.
                if (!keysToRemove.remove(newKey) && !handleParts.containsKey(newKey))
                {
                    addHandles(newKey);
                }

                if (!hoverKeys.contains(newKey)) {
                    hoverKeys.add(newKey);
                }
            }

            for (HandleIndex key : keysToRemove) {
                if (handleParts.containsKey(key)) {
                    removeHandles(key);
                }

                hoverKeys.remove(key);
            }
        }
        else
        {
            // Outside PATH_EDIT_TOOL and PEN_TOOL, including PAN_TOOL, all hover handles go, while
            // pinned handles are left alone.
            clearHoverHandles();
        }

        // Re-running the pinning logic lets pinned keys that have just become hovered be handed
        // over instead of kept twice.
        hoverIndexListener.changed(null, null, getSelectionModel().getInsertIndex());
    };

    /**
     * On selection changes, shows handles for every selected, handleable PathModel connection
     * and drops hovered keys of connections no longer selected.
     */
    private ChangeListener<? super ObservableList<ModelElement>> contentListener = (observable, oldValue, newValue) -> {

        // Only PathModel elements are considered; other selected elements get no handles.
        if(hasHandleMode(getViewerState())) {

            List<HandleIndex> keysToRemove = new ArrayList<>(hoverKeys);

            for (ModelElement node : newValue) {
                if (node instanceof PathModel) {

                    // The content part of a PathModel is cast to ConnectionPart; missing or
                    // non-handleable parts are skipped.
                    ConnectionPart connectionPart = (ConnectionPart) getHost().getViewer().getContentPartMap().get(node);
                    if(connectionPart == null || !connectionPart.isHandleable())
                    {
                        continue;
                    }
                    // Example: selected connections A and B, with B as InteractionState host at
                    // insert index 3, yield keys (A,0) and (B,3). A host with insert index -1
                    // falls back to 0.
                    int index = 0;
                    if (connectionPart.equals(getSelectionModel().getHost())) {
                        index = getSelectionModel().getInsertIndex()!= -1 ? getSelectionModel().getInsertIndex() : 0;
                    }

                    HandleIndex handleIndex = new HandleIndex(connectionPart, index);

                    // A pinned key that becomes selected moves to hoverKeys, and its existing
                    // parts are reused rather than recreated.
                    if (pinnedKeys.contains(handleIndex)) {
                        pinnedKeys.remove(handleIndex);
                    }

                    if (!keysToRemove.remove(handleIndex) && !handleParts.containsKey(handleIndex)) {
                        addHandles(handleIndex);
                    }

                    if (!hoverKeys.contains(handleIndex)) {
                        hoverKeys.add(handleIndex);
                    }
                }
            }

            // Keys left here belong to hovered connections that are no longer selected, or whose
            // index changed.
            for (HandleIndex key : keysToRemove) {
                if (handleParts.containsKey(key)) {
                    removeHandles(key);
                }

                hoverKeys.remove(key);
            }
        }
        else
        {
                clearHoverHandles();
        }

        hoverIndexListener.changed(null, null, getSelectionModel().getInsertIndex());

    };

    /**
     * Includes PAN_TOOL, unlike hasHandleMode. Cursor pinning (hoverIndexListener) and
     * onModeChanged keep handles while panning, but selection-driven hover handles are cleared.
     */
    protected boolean isHandleMode(ToolType mode) {
        return
                mode.equals(ToolType.PATH_EDIT_TOOL) || 
                mode.equals(ToolType.PAN_TOOL) ||
                mode.equals(ToolType.PEN_TOOL);
    }

    /**
     * A missing tool state counts as no handle mode.
     */
    private boolean hasHandleMode(ToolStateModel stateModel) {
        if(stateModel == null) return false;

        ToolType mode = stateModel.getRequestedTool();

        return mode.equals(ToolType.PATH_EDIT_TOOL) || mode.equals(ToolType.PEN_TOOL);
    }

    public void onModeChanged(ToolType oldMode, ToolType mode)
    {

        // Leaving the handle tools disposes every handle and forgets both key lists. This runs
        // even when the host is already gone.
        if(mode == null || !isHandleMode(mode)) {
            clearHandles();
            pinnedKeys.clear();
            hoverKeys.clear();
        }

        if(getHost() == null || getHost().getViewer() == null) return;

        if(ToolType.PEN_TOOL.equals(mode)) {

            // Entering the pen tool drops hover handles, except when coming back from panning, so
            // a pan does not lose them.
            if(!ToolType.PAN_TOOL.equals(oldMode)) clearHoverHandles();

        }
        
        // The part selection is reset only when switching from a tool other than PAN_TOOL to a
        // tool outside the three handle tools; a null oldMode never resets.
        if((!ToolType.PATH_EDIT_TOOL.equals(mode) && !ToolType.PEN_TOOL.equals(mode)) && !ToolType.PAN_TOOL.equals(mode) && oldMode != null && (!oldMode.equals(ToolType.PAN_TOOL)))
        {
            getHost().getViewer().getAdapter(PartSelectionModel.class).resetSelection();
        }




    }

    /**
     * Handles are made only for exactly one ConnectionPart target that is still attached to a
     * root; any other target list yields an empty list.
     */
    protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
        return (targets, contextMap) -> {
            List<IHandlePart<? extends Node>> parts = new ArrayList<>();
            if(targets.size() == 1 && targets.get(0) instanceof ConnectionPart && targets.get(0).getRoot() != null)
            {
                ConnectionPart part = (ConnectionPart) targets.get(0);
                parts = part.getRoot().getAdapter(PathHandleFactory.class).createHandles(Arrays.asList(part));
            }
            return parts;
        };
    }

    /**
     * Refreshes hovered handles when the handle selection changes
     */
    private PartSelectionModel.SelectionListener adapterListener = (observable, oldValue, newValue) -> {
        // isIndexCurrent reads the handle selection, so a selection change can decide whether
        // pinned keys stay.
        hoverIndexListener.changed(null, null, getSelectionModel().getInsertIndex());
    };


    @Override
    protected void doActivate()
    {
        // Each listener added here is removed in doDeactivate; all of them end in
        // hoverIndexListener.
        getInteractionModel().addSelectionListener(contentListener);
        getHandleModel().addListener(adapterListener);

        getSelectionModel().insertIndexProperty().addListener(hoverIndexListener);
        getSelectionModel().hostProperty().addListener(hostListener);
        getSelectionModel().segmentOffsetProperty().addListener(selectedIndexListener);

    }

    @Override
    protected void doDeactivate()
    {
        getInteractionModel().removeSelectionListener(contentListener);
        getHandleModel().removeListener(adapterListener);

        getSelectionModel().insertIndexProperty().removeListener(hoverIndexListener);
        getSelectionModel().hostProperty().removeListener(hostListener);
        getSelectionModel().segmentOffsetProperty().removeListener(selectedIndexListener);

        // Handles are disposed and both caches cleared so nothing survives into a later
        // activation.
        clearHandles();
        viewerModel = null;
        selectionModel = null;
        pinnedKeys.clear();
        hoverKeys.clear();
    }

    /**
     * Assumes the root's viewer is a LayoutViewer.
     */
    protected ToolStateModel getViewerState()
    {
        return ((LayoutViewer)getHost().getRoot().getViewer()).getToolState();
    }


    protected InteractionState getSelectionModel()
    {
        if(selectionModel == null)
        {
            selectionModel = getHost().getViewer().getAdapter(InteractionState.class);
        }
        return selectionModel;
    }

    /**
     * Looked up on every call rather than cached like the other two models.
     */
    protected ElementSelectionModel getInteractionModel()
    {
        return getHost().getViewer().getAdapter(ElementSelectionModel.class);
    }

    protected PartSelectionModel getHandleModel()
    {
        if(viewerModel == null)
        {
            viewerModel = getHost().getViewer().getAdapter(PartSelectionModel.class);
        }

        return viewerModel;
    }

    public void refreshHandleVisuals() {
        // Refreshes every stored part, pinned and hovered alike, without recreating any.
        handleParts.values().forEach( l -> l.forEach(IVisualPart::refreshVisual));
    }

    /**
     * Updates current handles to adapt them to content changes
     */
    public void updateHandles() {

        // Iterates a copy because keys whose connection has lost its root are removed from
        // pinnedKeys inside the loop.
        for( HandleIndex handleKey : new ArrayList<>(pinnedKeys)) {
            removeHandles(handleKey);

            if(handleKey.first.getRoot() != null) {
                addHandles(handleKey);
            }
            else
            {
                pinnedKeys.remove(handleKey);
            }
        }

        // Hovered keys are recreated without the root check used for pinned keys.
        for(HandleIndex handleIndex: hoverKeys) {
            removeHandles(handleIndex);
            addHandles(handleIndex);
        }

    }

    public void showHandleAt(ConnectionPart part, Point point, int zoom) {

        // Passing -1 to hitTest yields an insert index, or -1 when the point misses the path, in
        // which case nothing changes.
        int insertIndex = com.synezo.evc.gef.viewers.utils.PathUtils.hitTest(part, point, -1, zoom);

        if (insertIndex == -1) return;

        /* Look in the current show handles for this location */
        HandleIndex newKey = new HandleIndex(part,insertIndex);

        // When the location is not yet hovered, the handle selection and all handles are cleared,
        // and contentListener is replayed with the current selection to rebuild hover handles.
        if(!hoverKeys.contains(newKey)) {
            getHandleModel().clearSelection();
            resetHandles();

            contentListener.changed(null, null, getInteractionModel().getSelectedElements());
        }

    }

    /**
     * Add a new handle to the list of hovering handles
     * @param part Owner modelPart of the handle
     * @param point Location of the handle
     */
    public void addHoverHandle(ConnectionPart part, Point point, int zoom) {

        // Only records the key in hoverKeys; no parts are created here, and hoverIndexListener
        // skips hovered keys, so parts for it appear when updateHandles recreates hovered keys.
        int insertIndex = com.synezo.evc.gef.viewers.utils.PathUtils.hitTest(part, point, -1, zoom);

        if(insertIndex != -1) {

            /* Look in the current show handles for this location */
            HandleIndex newKey = new HandleIndex(part,insertIndex);

            if (!hoverKeys.contains(newKey))
            {
                hoverKeys.add(newKey);
            }
        }

        hoverIndexListener.changed(null, null, getSelectionModel().getInsertIndex());

    }

    /**
     * Pins the handles at the given index if not already pinned or hovered
     * @param handleIndex Index of the handle to pin
     */
    public void pinHandle(HandleIndex handleIndex) {

        // A key already pinned or hovered already owns parts, so nothing is added twice.
        if(!pinnedKeys.contains(handleIndex) && !hoverKeys.contains(handleIndex))
        {
            addHandles(handleIndex);
            pinnedKeys.add(handleIndex);
        }

    }


    /**
     * Clear all hovering non pinned handles
     */
    public void clearHoverHandles() {

        // removeHandles tolerates keys without stored parts, so keys whose parts were already
        // removed are harmless here.
        for(HandleIndex index : hoverKeys)
        {
            removeHandles(index);
        }

        hoverKeys.clear();
    }

    /**
     * Clear current pinned maps
     */
    public void clearPinnedHandles() {

        for(HandleIndex index : pinnedKeys)
        {
            removeHandles(index);
        }

        pinnedKeys.clear();
    }

    /**
     * Clear all maps and reset current status
     */
    public void resetHandles() {
        // Clears both pinned and hover handles, the same as clearHandles.
        clearHandles();
    }

    /**
     * Get all current displayed handles
     * @return list of handle parts
     */
    public List<PenHandlePart> getHandleParts() {
        // Only PenHandlePart instances are returned; other handle part types in the map are
        // skipped.
        final List<PenHandlePart> ps = new ArrayList<>();
        for( List<IHandlePart<? extends Node>> map : handleParts.values())
        {
            for( IHandlePart<? extends Node> p : map)
            {
                if(p instanceof PenHandlePart) ps.add((PenHandlePart)p);
            }
        }
        return ps;
    }

    /**
     * Find a displayed handle part by owner part and index
     * @param part Owner part of the handle
     * @param index Index of the handle
     * @return the handle part, or null if none matches
     */
    public PenHandlePart findHandle(ConnectionPart part, int index) {

        // Linear search over all displayed handles; the first match on owner and element index
        // wins.
        for(PenHandlePart p: getHandleParts())
        {
            if(p.getOwnerPart().equals(part) && p.getIndex() == index)
            {
                return p;
            }
        }
        return null;
    }

    /**
     * Clear all maps and handles
     */
    @Override
    protected void clearHandles() {
        // A key in both lists is removed once, and the second removal finds no entry and only
        // drops the key.
        clearPinnedHandles();
        clearHoverHandles();
    }

    /**
     * Removes a particular handle map
     * @param handleIndex Index of the map to remove
     */
    protected void removeHandles(HandleIndex handleIndex) {

        List<IHandlePart<? extends Node>> parts = handleParts.get(handleIndex);

        // A key without parts, or with an empty list, is simply forgotten.
        if(parts == null || parts.isEmpty()) 
        {
             handleParts.remove(handleIndex);
             return;
        }

        // Parts are detached from the connection before being disposed.
        removeAnchoreds(Arrays.asList(handleIndex.first), parts);

        for (IHandlePart<? extends Node> part : parts) {
            part.dispose();
        }

        handleParts.remove(handleIndex);
    }


    /**
     * Add handles to a particular location
     * @param handleIndex Location for the handles to add
     */
    protected void addHandles(HandleIndex handleIndex) {
        
        // A path model without elements gets no handles; the path model itself is expected to be
        // non-null here.
        if(handleIndex.first.getPathModel().getAllElements().isEmpty()) return;
        
        PathHandleFactory factory = getHost().getRoot().getAdapter(PathHandleFactory.class);

        List<IHandlePart<? extends Node>> parts = null;

        if(factory != null){
            boolean append = false;

            // Example: in append mode with anchor part A at segment offset 1, key (A,1) is created
            // without append, while (A,2) and (B,1) are created with append.
            if(getSelectionModel().isAppendMode() && (!handleIndex.first.equals(getSelectionModel().getAnchorPart()) || handleIndex.second != getSelectionModel().getSegmentOffset()))
            {
                append = true;
            }

            parts = factory.createHandlesAt(handleIndex, append);
        }

        if(!parts.isEmpty()) 
        {
            /* Check if part was removed before any task */
            if(handleIndex.first == null) return;
            // The connection may have left the viewer while the factory ran; its parts are then
            // neither stored nor anchored.
            if(handleIndex.first.getRoot() == null || handleIndex.first.getViewer() == null) return;

            handleParts.put(handleIndex, parts);

            addAnchoreds(Arrays.asList(handleIndex.first), parts);
        }
    }


    private boolean isIndexCurrent(HandleIndex handleIndex)
    {

        // The handle selection maps a connection part to its selected PenHandleParts, or to null
        // if none are selected.
        List<PenHandlePart> keyHandles = getHandleModel().getSelection().get(handleIndex.first);

        List<Subpath> children = (handleIndex.first).getPathModel() != null ? (handleIndex.first).getPathModel().getSubPaths() : Collections.emptyList();

        if(keyHandles != null)
        {
            for(IHandlePart<? extends Node> part : keyHandles)
            {
                // Converts the handle's element index into a subpath index. The key is current
                // when any selected handle lies in the key's subpath.
                int idx = PathUtils.subpathIndexOfElement(children, ((PenHandlePart)part).getIndex());

                if(idx == handleIndex.second)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Lists and the handleParts map find keys by equals, so two keys for the same connection and
     * index must compare equal for their handles to be found again.
     */
    public static class HandleIndex extends Pair<ConnectionPart, Integer>
    {

        public HandleIndex(ConnectionPart k, Integer v) {
            super(k, v);
        }

    }


}
