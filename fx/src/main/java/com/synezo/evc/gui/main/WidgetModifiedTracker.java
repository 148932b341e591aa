package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class that tracks the commands done and undone on every
 * widget registered to it, to know which ones have unsaved changes
 */
public class WidgetModifiedTracker extends ModelElement implements PropertyChangeListener
{
  public final static String MODIFIED_PROPERTY_KEY = "_widget_modified_property";
  
  private HashMap<ActionComponent, BaseWidget> widgetItems;
  private HashMap<ActionComponent, List<CompoundCommand>> activeChanges;
  private HashMap<ActionComponent, List<CompoundCommand>> inactiveChanges;
  /**
   * Per source, the active list size at the last save, or -1 before any change.
   */
  private HashMap<ActionComponent, Integer> savedChangeCounts;
  
  //-------------------------------------
  //  CONSTRUCTOR
  //-------------------------------------
  
  /**
   * Constructor
   */
  public WidgetModifiedTracker()
  {
    super();
    this.widgetItems = new HashMap<ActionComponent, BaseWidget>();
    this.activeChanges = new HashMap<ActionComponent, List<CompoundCommand>>();
    this.inactiveChanges = new HashMap<ActionComponent, List<CompoundCommand>>();
    this.savedChangeCounts = new HashMap<ActionComponent, Integer>();
  }
  
  //-------------------------------------
  //  PUBLIC
  //-------------------------------------
  
  /**
   * Registers @item and @actionSource to track and record its changes
   * 
   * @param item
   * @param actionSource
   */
  public void register(BaseWidget item, ActionComponent actionSource)
  {
    // Listens to the library and to both ancestors so library, group and widget delete events
    // reach handleEvent.
    item.getGroup().getCategory().getLibrary().addListener(this);
    item.getGroup().getCategory().addListener(this);
    item.getGroup().addListener(this);
    actionSource.addListener((PropertyChangeListener) this);
    
    this.widgetItems.put(actionSource, item);
    // -1 means no change has been recorded yet. While no active list exists, hasUnsavedChanges
    // returns false.
    this.savedChangeCounts.put(actionSource, -1);
  }
  
  /**
   * Return the associated ActionComponent widget to 
   * the color entry passed as parameter
   *  
   * @param item
   */
  public ActionComponent findWidget(BaseWidget item)
  {
    for (ActionComponent source: this.widgetItems.keySet())
    {
      // Compares by reference and returns the first match, or null when no source holds the item.
      if (this.widgetItems.get(source) == item)
      {
        return source;
      }
    }
    
    return null;
  }
  
  /**
   * Removes @item from memory
   * 
   * @param item
   */
  public void unregisterItem(BaseWidget item)
  {
    ActionComponent source = findWidget(item);
    this.widgetItems.remove(source);
    this.savedChangeCounts.remove(source);
  }
  
  /**
   * Untrack the item controlled by the given @actionSource
   * 
   * @param actionSource
   */
  public void untrack(ActionComponent actionSource)
  {
    if (isTracked(actionSource))
    {
      this.widgetItems.remove(actionSource);
      this.activeChanges.remove(actionSource);
      this.inactiveChanges.remove(actionSource);
      this.savedChangeCounts.remove(actionSource);
    }
  }
  
  /**
   * Returns whether the given actionSource is tracking something or not 
   * 
   * @param actionSource
   */
  public boolean isTracked(ActionComponent actionSource)
  {
    // A source mapped to a null item counts as untracked.
    if (this.widgetItems.get(actionSource) != null)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Getter for @actionSource @item 
   * @param actionSource
   */
  public BaseWidget getItem(ActionComponent actionSource)
  {
    return this.widgetItems.get(actionSource);
  }
  
  /**
   * Adds a tracked change to the list of actions done
   * and not yet undone
   * 
   * @param actionSource
   * @param trackedChanges
   */
  private void addActiveChange(ActionComponent actionSource, CompoundCommand trackedChanges) 
  {
    List<CompoundCommand> previousChanges = this.activeChanges.get(actionSource);
    if (previousChanges == null)
    {
      previousChanges = new ArrayList<CompoundCommand>();
    }

    // Lifts only the -1 registration sentinel to 0. For example, one change gives saved 0 and
    // active 1, so the widget is unsaved.
    if (this.savedChangeCounts.get(actionSource) != null && this.savedChangeCounts.get(actionSource) == -1)
    {
      this.savedChangeCounts.put(actionSource, 0);
    }
    
    previousChanges.add(trackedChanges);
    this.activeChanges.put(actionSource, previousChanges);
  }
  
  /**
   * Adds a tracked change to the list of actions done
   * but undone
   * 
   * @param actionSource
   * @param trackedChanges
   */
  private void addInactiveChange(ActionComponent actionSource, CompoundCommand trackedChanges) 
  {
    List<CompoundCommand> previousChanges = this.inactiveChanges.get(actionSource);
    if (previousChanges == null)
    {
      previousChanges = new ArrayList<CompoundCommand>();
    }
    previousChanges.add(trackedChanges);
    this.inactiveChanges.put(actionSource, previousChanges);
  }

  /**
   * Removes a tracked change from the list of actions done
   * and not yet undone
   * 
   * @param actionSource
   * @param trackedChange
   */
  private void removeActiveChange(ActionComponent actionSource, CompoundCommand trackedChange) 
  {
    List<CompoundCommand> previousChanges = this.activeChanges.get(actionSource);
    if (previousChanges == null)
    {
      return;
    }
    
    // Removes only the first equal occurrence, and nothing if absent.
    previousChanges.remove(trackedChange);
  }
  
  /**
   * Removes a tracked change from the list of actions done
   * but undone
   * 
   * @param actionSource
   * @param trackedChange
   */
  private void removeInactiveChange(ActionComponent actionSource, CompoundCommand trackedChange) 
  {
    List<CompoundCommand> previousChanges = this.inactiveChanges.get(actionSource);
    if (previousChanges == null)
    {
      return;
    }
    
    previousChanges.remove(trackedChange);
  }
  
  /**
   * A command was undone on @actionSource: for a tracked source its change becomes inactive.
   */
  public void onUndo(ActionComponent actionSource, CompoundCommand command)
  {
    if (isTracked(actionSource))
    {
      deactivateChange(actionSource, command);
    }
  }

  /**
   * A command is run or redone on @actionSource: for a tracked source its change becomes active.
   */
  public void onRedo(ActionComponent actionSource, CompoundCommand command)
  {
    if (isTracked(actionSource))
    {
      activateChange(actionSource, command);
    }
  }

  /**
   * Untracks @trackedChange, since it is undone.
   * Stores it but does not remove from memory
   * @param actionSource
   * @param trackedChange
   */
  public void deactivateChange(ActionComponent actionSource, CompoundCommand trackedChange)
  {
    removeActiveChange(actionSource, trackedChange);
    addInactiveChange(actionSource, trackedChange);
    // The source must be tracked, since getItem returning null would throw here.
    getItem(actionSource).firePropertyChange(MODIFIED_PROPERTY_KEY, null, null);
  }
  
  /**
   * Rewrites @trackedChange to home list, since it is redone.
   * Removes it from undone list 
   * @param actionSource
   * @param trackedChange
   */
  public void activateChange(ActionComponent actionSource, CompoundCommand trackedChange)
  {
    removeInactiveChange(actionSource, trackedChange);
    addActiveChange(actionSource, trackedChange);
    getItem(actionSource).firePropertyChange(MODIFIED_PROPERTY_KEY, null, null);
  }
  
  /**
   * Active changes come first, then undone ones. The list is a new copy.
   */
  public List<CompoundCommand> getChanges(ActionComponent actionSource)
  {
    List<CompoundCommand> active = this.activeChanges.get(actionSource);
    List<CompoundCommand> inactive = this.inactiveChanges.get(actionSource);
    List<CompoundCommand> auxResult = new ArrayList<CompoundCommand>();

    if (active != null)
    {
      auxResult.addAll(active);
    }

    if (inactive != null)
    {
      auxResult.addAll(inactive);
    }
    
    return auxResult;
  }
  
  
  /**
   * Returns true if there are new changes to record,
   * false if not.
   * 
   * @param actionSource
   */
  public boolean hasUnsavedChanges(ActionComponent actionSource)
  {
    if (this.activeChanges.get(actionSource) == null || this.savedChangeCounts.get(actionSource) == null)
    {
      return false;
    }
    
    // The Integer unboxes, so this is a numeric comparison. With saved 2 and active 3 the widget
    // is unsaved, and one undo brings it back to saved.
    if (this.savedChangeCounts.get(actionSource) != this.activeChanges.get(actionSource).size())
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Public interface for getting all modified widgets.
   * Only active changes are taken into account in the returned lists.
   */
  public List<ActionComponent> getModifiedWidgets()
  {
    // Order follows HashMap iteration and is not fixed.
    List<ActionComponent> auxResult = new ArrayList<ActionComponent>();
    
    for (ActionComponent source: this.widgetItems.keySet())
    {
      if (hasUnsavedChanges(source))
      {
        auxResult.add(source);
      }
    }

    return auxResult;
  }
  
  /**
   * Getter for every widget this object is registered to
   */
  public List<ActionComponent> getTrackedWidgets()
  {
    return new ArrayList<ActionComponent>(this.widgetItems.keySet());
  }
  
  /**
   * Resets the savedChangeCounts current value to the size of the individual
   * active changes lists.
   * 
   * @param actionSource
   * @param item
   */
  public void markSaved(ActionComponent actionSource, BaseWidget item)
  {
    // If the source is unknown or has no active list, the count stays as it was, but the event
    // still fires.
    if (this.savedChangeCounts.get(actionSource) != null && this.activeChanges.get(actionSource) != null)
    {
      this.savedChangeCounts.put(actionSource, this.activeChanges.get(actionSource).size());
    }
    
    if (item != null)
    {
      item.firePropertyChange(WidgetModifiedTracker.MODIFIED_PROPERTY_KEY, null, null);
    }
  }
  
  /**
   * Removes the tracked changes of a widget and stops tracking it,
   * optionally firing the delete event.
   * 
   * @param actionSource
   * @param includePropertyEvent
   */
  public void removeWidget(ActionComponent actionSource, boolean includePropertyEvent)
  {
    // Changes are collected before untrack, since untrack clears the maps getChanges reads.
    List<CompoundCommand> changes = getChanges(actionSource);
    Application.instance.getCommandStack().removeCommands(changes);
    untrack(actionSource); 
    
    if (includePropertyEvent)
    {
      // Fired on the tracker itself, with the removed source as the old value.
      firePropertyChange("p_widget_delete", actionSource, null);
    }
  }
  
  /**
   * Removes the widget and fires the delete event.
   * 
   * @param actionSource
   */
  public void deleteWidget(ActionComponent actionSource)
  {
    removeWidget(actionSource, true);
  }
  
  /**
   * Removes from memory and from the application model all the widgets 
   * associated to the given Library
   * 
   * @param library
   * @param fireDeleteEvent
   */
  public void removeLibraryWidgets(WidgetLibrary library, boolean fireDeleteEvent)
  {
    // Iterates over a copy, so removeWidget can drop entries from widgetItems without a
    // ConcurrentModificationException.
    for (ActionComponent source: getTrackedWidgets())
    {
      if (getItem(source).getGroup().getCategory().getLibrary().getId().equals(library.getId()))
      {
        removeWidget(source, fireDeleteEvent);
      }
    }
  }
  
  /**
   * Handles events that mean added widgets are deleted or their
   * library is removed, updated, reverted or toggled
   */
  @Override
  public void handleChange(PropertyChangeEvent evt) 
  {
    // All four events drop the library's widgets. Only remove and revert also stop listening to
    // the library, so it keeps reporting after update or toggle.
    if (evt.getPropertyName().equals("remove_widget_library") || evt.getPropertyName().equals("update_widget_library") || evt.getPropertyName().equals("revert_widget_library") || evt.getPropertyName().equals("toggle_edition"))
    {
      if (evt.getNewValue() instanceof WidgetLibrary)
      {
        removeLibraryWidgets((WidgetLibrary)evt.getNewValue(), true);
        if (!(evt.getPropertyName().equals("update_widget_library")) && !(evt.getPropertyName().equals("toggle_edition")))
        {
          ((WidgetLibrary)evt.getNewValue()).removeListener(this);
        }
      }
    }
    else if (evt.getPropertyName().equals("p_widget_group_delete"))
    {
      if (evt.getNewValue() instanceof WidgetCategory)
      {
        for (Object child: ((WidgetCategory)evt.getNewValue()).getGroups().stream().flatMap(group -> group.getWidgets().stream()).toArray())
        {
          if (child instanceof BaseWidget)
          {
            ActionComponent source = findWidget((BaseWidget)child);
            if (source != null)
            {
              ((BaseWidget)child).removeListener(this);
              deleteWidget(source);
            }
          }
        }
      }
    }
    else if (evt.getPropertyName().equals("p_widget_delete"))
    {
      if (evt.getNewValue() instanceof BaseWidget)
      {
        ActionComponent source = findWidget((BaseWidget)evt.getNewValue());
        if (source != null)
        {
          ((BaseWidget)evt.getNewValue()).removeListener(this);
          deleteWidget(source);
        }
      }
    }
  }

  public String getId()
  {
    return null;
  }
}
