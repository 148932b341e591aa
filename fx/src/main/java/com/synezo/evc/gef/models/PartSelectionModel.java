package com.synezo.evc.gef.models;

import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.parts.IRootPart;

/**
 * Keeps selected pen handles grouped by their owner connection part, keeps each handle's selected
 * flag in step with the map, and notifies listeners after each change except clearSelection and
 * selectAll.
 */
public class PartSelectionModel 
{
    /**
     * Stores owner parts of type {@link ConnectionPart} and a list of {@link PenHandlePart}
     */
    public static class SelectionMap extends HashMap<ConnectionPart, List<PenHandlePart>>
    {
        /**
         * Applies the specified action to all parts contained in the map, independently of the key.
         *
         * @param action
         * 		The action to apply.
         */
        public void forEachPart(Consumer<PenHandlePart> action) {
            // Groups are visited in HashMap order, so the order of parts across groups is not
            // fixed between runs.
            for(List<PenHandlePart> list : values())
            {
                list.forEach(p -> action.accept(p));
            }
        }

        /**
         * Retrieves a list of all {@link PenHandlePart} contained in the map, independently of the key.
         *
         * @return
         * 		The resulting list.
         */
        public List<PenHandlePart> listParts(){
            // A new list is built on each call, so changing it does not change the selection.
            final List<PenHandlePart> result = new ArrayList<>();
            forEachPart(result::add);
            return result;
        }
    }

    public interface SelectionListener extends ChangeListener<SelectionMap> {}

    /**
     * Stores all selected parts, grouped by their owner part.
     */
    private SelectionMap selection = new SelectionMap();

    private List<SelectionListener> listeners = new ArrayList<>();

    /**
     * Retrieves all {@link PenHandlePart}s stored in the current {@link SelectionMap}.
     *
     * @return
     * 		A list of all parts contained inside the model.
     */
    public List<PenHandlePart> getSelectedParts() 
    {
        final List<PenHandlePart> result = new ArrayList<>();
        selection.forEachPart(p -> result.add(p));
        return result;
    }

    /**
     * Retrieves the map of currently selected owner parts and their selected parts.
     * @return
     * 		The {@link SelectionMap} containing all selected group owners and all corresponding {@link PenHandlePart}s.
     */
    public SelectionMap getSelection() 
    {
        return selection;
    }

    /**
     * Adds the selected part to the group depending on its owner. The {@link PenHandlePart} is also marked as selected.
     * 
     * @param part
     * 		The {@link PenHandlePart} to add.
     *
     */
    public void addPart(PenHandlePart part) 
    {
        // A part already in its group is not added twice, but it is still marked selected and
        // listeners are still notified.
        ConnectionPart owner = part.getOwnerPart();
        if(selection.containsKey(owner))
        {
            if(!selection.get(owner).contains(part))
            {
                selection.get(owner).add(part);
            }
        }
        else
        {
            List<PenHandlePart> list = new ArrayList<>();
            list.add(part);
            selection.put(owner, list);
        }
        part.setSelected(true);
        notifyListeners();
    }

    /**
     * Selects only the specified {@link PenHandlePart}, deselecting all other parts.
     * 
     * @param part
     * 		The {@link PenHandlePart} to select.
     */
    public void select(PenHandlePart part) 
    {
        //deselect all nodes
        selection.forEachPart(p -> p.setSelected(false));

        // Flags of every previously selected part, in any group, are cleared before the map is
        // emptied; otherwise parts from other groups would stay marked.
        List<PenHandlePart> children = new ArrayList<>();
        children.add(part);
        selection.clear();
        selection.put(part.getOwnerPart(), children);
        part.setSelected(true);
        notifyListeners();
    }

    /**
     * Deselects the specified {@link PenHandlePart} and removes it from its respective group in the map.
     * 
     * @param part
     * 		The {@link PenHandlePart} to deselect
     */
    public void deselect(PenHandlePart part) 
    {
        ConnectionPart owner = part.getOwnerPart();
        part.setSelected(false);

        if(selection.containsKey(owner))
        {
            List<PenHandlePart> list = selection.get(owner);
            // A group whose single entry is this part is removed as a whole, so the map never keeps an
            // empty list for an owner.
            if(list.size() == 1 && list.contains(part))
            {
                selection.remove(owner);
            }
            else
            {
                list.remove(part);
            }
        }
        // Listeners are notified even when the owner had no group and nothing changed.
        notifyListeners();
    }

    /**
     * Deselects all children of the specified {@link ConnectionPart} and removes them from the current map.
     *
     * @param owner
     * 		The group owner to deselect
     */
    public void deselectGroup(ConnectionPart owner) 
    {
        if(selection.containsKey(owner))
        {
            List<PenHandlePart> list = selection.get(owner);
            for(PenHandlePart part:list)
            {
                part.setSelected(false);
            }
            selection.remove(owner);
        }
        // Listeners are notified even when the owner had no selection.
        notifyListeners();
    }

    /**
     * Retrieves a map of groups and all selected part indices.
     *
     * @return
     * 		The resulting {@link HashMap} of selected {@link ConnectionPart}s and the indices of respective {@link PenHandlePart}s.
     */
    public HashMap<ConnectionPart, List<Integer>> getSelectionIndices() 
    {
        // Turns the selection into owner to index lists, e.g. {A: [h0, h3]} gives {A: [0, 3]};
        // owners with no parts are left out.
        HashMap<ConnectionPart, List<Integer>> map = new HashMap<>();

        for (Entry<ConnectionPart, List<PenHandlePart>> entry : selection.entrySet()) 
        {
            List<Integer> idxList = new ArrayList<>();

            for(PenHandlePart part:entry.getValue())
            {
                idxList.add(part.getIndex());
            }

            if(!idxList.isEmpty())
            {
                map.put(entry.getKey(), idxList);
            }
        }

        return map;
    }

    /**
     * Applies the recorded selection from the specified map to the selection.
     */
    public void restoreSelection(HashMap<ConnectionPart, 
            List<Integer>> indices, 
            List<PenHandlePart> revalidatedParts,
            IRootPart<?> root,
            boolean addToSelection) 
    {
        // Indices recorded by getSelectionIndices are matched against revalidatedParts by owner
        // and index. When adding, a restored group replaces any existing group of that owner. With
        // a null root nothing is restored, but listeners are still notified.
        if(!addToSelection)
        {
            clearSelection();
        }
        if(root!=null)
        {
            for(Entry<ConnectionPart, List<Integer>> entry : indices.entrySet())
            {
                List<Integer> indexList = entry.getValue();
                List<PenHandlePart> updated = new ArrayList<>();
                for(PenHandlePart part:revalidatedParts)
                {
                    if(part.getOwnerPart().equals(entry.getKey()) && indexList.contains(part.getIndex()))
                    {
                        part.setSelected(true);
                        updated.add(part);
                    }
                }
                if(!updated.isEmpty())
                {
                    selection.put(entry.getKey(), updated);
                }
            }
        }
        notifyListeners();
    }

    /**
     * Deselects all {@link PenHandlePart}s and removes them from the current SelectionModel.
     */
    public void clearSelection() 
    {
        // Listeners are not notified here; resetSelection clears and notifies.
        selection.forEachPart(p -> p.setSelected(false));
        selection.clear();
    }

    /**
     * Checks if the specified group is present in the current selection model.
     * 
     * @param owner
     * 		The group owner to check
     * @return
     * 		True / false if the group is or isn't present
     */
    public boolean hasSelectionFor(ConnectionPart owner) 
    {
        return selection.containsKey(owner);
    }

    /**
     * Checks whether the specified part is contained in the current selection model.
     *
     * @param part
     * 		The child part to check
     * @return
     * 		true if contained, else false
     */
    public boolean isSelected(PenHandlePart part) 
    {
        if(selection.containsKey(part.getOwnerPart()) && selection.get(part.getOwnerPart()).contains(part))
            return true;
        
        return false;
    }

    /**
     * Resets the selection by calling {@link #clearSelection()}
     */
    public void resetSelection()
    {
        clearSelection();
        notifyListeners();
    }

    /**
     * Tells the listeners about the current selection again, after its handles were rebuilt.
     */
    public void refresh()
    {
        notifyListeners();
    }

    /**
     * Adds a {@link SelectionListener} to the current model
     * 
     * @param listener
     * 		The listener to add.
     */
    public void addListener(SelectionListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a {@link SelectionListener} from the current model
     * 
     * @param listener
     * 		The listener to remove.
     */
    public void removeListener(SelectionListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Marks all {@link PenHandlePart}s in the current selection model as selected.
     */
    public void selectAll()
    {
        // Only re-marks parts already in the map; nothing is added and listeners are not notified.
        selection.forEachPart(p -> p.setSelected(true));
    }

    /**
     * Notifies all registered listeners of a selection change.
     */
    private void notifyListeners()
    {

        for(SelectionListener listener : listeners)
        {
            // Listeners get null for the observable and the old value; the new value is the live
            // map, not a copy.
            listener.changed(null, null, selection);
        }
    }

    /**
     * Processes all paths in the specified {@link SelectionMap} and returns a map of paths and point indices from the model
     * @param map
     * 		The model to process.
     * @return
     * 		The obtained map of indices.
     */
    public static HashMap<PathModel, List<Integer>> toPathIndices(HashMap<ConnectionPart, List<PenHandlePart>> map)
    {
        // Entries with a null owner, a null path or no parts are skipped. Indices at or past the
        // path's point count are dropped, e.g. a path with 4 points and selected [1, 4, 5] gives
        // [1]. If two owners return the same path, the later entry in map order replaces the
        // earlier one.
        HashMap<PathModel, List<Integer>> result = new HashMap<>();

        for(Entry<ConnectionPart, List<PenHandlePart>> entry : map.entrySet())
        {
        	// skip entries without owner, path or selected parts
	        if(  (entry.getKey() != null) && (entry.getKey().getPathModel() != null) 
	        && (!entry.getValue().isEmpty()) ) 
	        {
	            PathModel path = entry.getKey().getPathModel();
	            int points = PathUtils.countElements(path.getSubPaths());
	            result.put(path, 
	                    entry.getValue().stream().map(PenHandlePart::getIndex).
	                    filter(x -> x < points).
	                    collect(Collectors.toList()));
	        }
        }
        return result;
    }

    /**
     * Retrieves a HashMap of paths and their corresponding selected point indices
     * @return
     * 		The obtained map
     */
    public HashMap<PathModel, List<Integer>> getPathIndices()
    {
        return toPathIndices(selection);
    }
}
