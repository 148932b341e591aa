/*
 * Builds the base row for the control-panel tables: each row keeps a list of menu entries (its
 * actions), a connection status and links to a controller and a callback. Its eventListener reacts
 * to property events from whatever source a subclass attaches it to. On a refresh event it pulls
 * fresh values, rebuilds the actions and closes any context menu open for this row. On a delete
 * event it asks the controller to refresh. Subclasses supply the event tests, updateFromSource,
 * buildActions, the text-item property and the key, and rebuild always runs clearActions,
 * buildActions, postRefresh in that order.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.editor.content.controlpanel.TableEntryController;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pmenu.MenuEntry;
import com.synezo.pcontrols.pmenu.SeparatorEntry;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;
import com.synezo.pcontrols.ptable.sortable.ActionItem;
import com.synezo.pcontrols.ptable.sortable.RowItem;
import com.synezo.usernote.actions.OriginAware;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.sun.javafx.collections.ObservableListWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

/**
 * TableEntry for the ControlPanel tables
 *
 */
public abstract class ControlPanelTableEntry extends RowItem
{
    /**
     * Shared listener that subclasses register on their data sources; it maps event names to work
     * through isRefreshEvent and isDeleteEvent, so the same listener serves every source a row
     * watches.
     */
    protected PropertyChangeListener eventListener = new PropertyChangeListener() {
        @Override
        public void handleChange(PropertyChangeEvent event) {
            if (isRefreshEvent(event.getPropertyName()))
            {
                updateFromSource();
                refresh();
                // refresh replaced every menu entry, so a context menu already showing this row's
                // old entries is hidden and cleared rather than left open on stale items; the row
                // is matched by getKey.
                if (ContextMenuManager.getInstance().isOpenFor(getKey()))
                {
                    ContextMenuManager.getInstance().hideAndClear();
                }
            }
            else if (isDeleteEvent(event.getPropertyName()) && getController() != null)
            {
                // Delete events need a controller; without one they are ignored.
                getController().refreshIfNotEmpty(ControlPanelTableEntry.this);
            }
        }
    };
    
    private TableEntryController<ControlPanelTableEntry> controller;
    
    /**
     * Observable list of the row's menu entries, backed by a plain ArrayList; menus bound to it
     * see each add and clear.
     */
    private SimpleListProperty<MenuEntry> actions = new SimpleListProperty<>(
        new ObservableListWrapper<>(
        new ArrayList<>()));
    
    /**
     * Starts as disconnected, labelled with the no-connection message; setConnected keeps that
     * label and only swaps the flag.
     */
    private SimpleObjectProperty<ActionItem> status = new SimpleObjectProperty<>(
        new ActionItem(false, Messages.getMessage("ControlPanel.noConnection.title")));
    
    private Consumer<ControlPanelTableEntry> callback;
    
    private ActionOriginEnum origin;

    /**
     * Only stored and returned here; nothing in this class reads it to decide anything.
     */
    private boolean loaded;
    
    public ControlPanelTableEntry(ActionOriginEnum origin)
    {
        this.origin = origin;
    }
    
    public abstract boolean isRefreshEvent(String eventName);
    
    public abstract boolean isDeleteEvent(String eventName);
    
    public abstract void updateFromSource();
    
    protected abstract void buildActions();

    /** Whether the entry's content has been loaded. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Synchronized so two refreshes cannot interleave their clear and build steps on the same
     * list; getActions locks the same monitor, which the calling thread already holds here.
     */
    public synchronized void refresh()
    {
        clearActions();
        buildActions();
        postRefresh();
    }

    public TableEntryController<ControlPanelTableEntry> getController()
    {
        return controller;
    }

    public void setController(
        TableEntryController<ControlPanelTableEntry> controller)
    {
        this.controller = controller;
    }
    
    public void setCallback(Consumer<ControlPanelTableEntry> callback)
    {
        this.callback = callback;
    }
    
    protected void clearActions()
    {
        getActions().clear();
    }
    
    /**
     * Gets the actions list
     * 
     * @return the menu entries of this table entry
     */
    public synchronized SimpleListProperty<MenuEntry> getActions()
    {
        return actions;
    }
    
    public void addAction(MenuEntry menuEntry)
    {
        getActions().add(menuEntry);
    }
    
    public void addSeparator()
    {
        getActions().add(new SeparatorEntry());
    }
    
    /**
     * Sets the visible property on a menu item.
     * Missing items are skipped.
     * 
     * @param item
     * @param visible
     */
    public void setItemVisible(MenuGroup item, boolean visible)
    {
        if (item != null)
        {
            item.setVisible(visible);
        }
    }
    
    /**
     * Update separator visibility based on other action visibility
     */
    public void updateSeparators()
    {
        // First pass: a separator is shown only if some visible group appears since the previous
        // shown separator (or the start), so leading and doubled separators are hidden. Second
        // pass walks back from the end and hides every separator after the last visible group.
        // Example: [A visible, S1, S2, B hidden, S3]; pass one shows S1 and hides S2 and S3; pass
        // two hides S3, S2, then S1 before stopping at A, leaving only A.
        boolean begin = true;
        // Iterates over a copy, so entries added or removed meanwhile do not disturb the loop.
        List<MenuEntry> tmpEntries = new ArrayList<>(getActions());
        
        for (MenuEntry entry : tmpEntries)
        {
            if (entry instanceof SeparatorEntry)
            {
                SeparatorEntry separator = ((SeparatorEntry) entry);
                separator.setVisible(!begin);
                if (begin == false)
                {
                    begin = true;
                }
            }
            else if (entry instanceof MenuGroup && ((MenuGroup) entry).getMenuItem().isVisible())
            {
                begin = false;
            }
        }
        
        int index = tmpEntries.size();
        while (index-- > 0)
        {
            MenuEntry entry = tmpEntries.get(index);
            if (entry instanceof SeparatorEntry)
            {
                SeparatorEntry separator = ((SeparatorEntry) entry);
                separator.setVisible(false);
            }
            else if (entry instanceof MenuGroup && ((MenuGroup) entry).getMenuItem().isVisible())
            {
                break;
            }
        }
        
    }
    
    protected ActionMenuItem createAction(String title, Action action)
    {
        return createAction(title, null, action);
    }
    
    protected ActionMenuItem createAction(String title, String message, Action action)
    {
        // Origin-aware actions are stamped with this row's origin before the menu item is built
        // around them.
        if (action instanceof OriginAware)
        {
            ((OriginAware) action).setOrigin(getOrigin());
        }
        
        ActionMenuItem item = new ActionMenuItem(title, message, false, null, action)
        {
            @Override
            protected void runAction()
            {
                // The row is selected in the controller while the action runs and deselected
                // afterwards, so the action can act on the current selection; with no controller
                // the action just runs.
                if (ControlPanelTableEntry.this.getController() != null)
                {
                    ControlPanelTableEntry.this.getController().selectEntry(ControlPanelTableEntry.this);
                }
                super.runAction();
                
                if (ControlPanelTableEntry.this.getController() != null)
                {
                    ControlPanelTableEntry.this.getController().deselectEntry(ControlPanelTableEntry.this);
                }
            }
        };
        return item;
    }
    
    /**
     * The explicit callback wins over the controller's select handler; with neither set the result
     * is null, so callers must check.
     */
    public Consumer<ControlPanelTableEntry> getNotifier()
    {
        if (callback != null)
        {
            return callback;
        }
        if (controller != null)
        {
            return controller.getSelectHandler();
        }
        return null;
    }
    
    /**
     * Without a controller the change is not reported anywhere.
     */
    public void notifyChanged()
    {
        if (getController() != null)
        {
            getController().fireAction(this);
        }
    }
    
    protected ChangeListener<? super Object> createValueListener()
    {
        return (observable, oldValue, newValue) -> notifyChanged();
    }
    
    public abstract void applyValue(String value);
    
    public void detach()
    {
        // do nothing
    }
    
    @Override
    public void setLoading(boolean value)
    {
        // Swaps in a fresh copy of the text item so the property holds a new instance and cells
        // showing it redraw for the loading state.
        super.setLoading(value);
        if (getTextItemProperty() != null)
        {
            getTextItemProperty().setValue(getTextItemProperty().get().copy());
        }
    }
    
    protected abstract SimpleObjectProperty<DecoratedTextColumnItem> getTextItemProperty();

    public SimpleObjectProperty<ActionItem> getStatusProperty()
    {
        return status;
    }
    
    public void setConnected(boolean connected)
    {
        // A new ActionItem is created so that listeners fire. The existing title is kept.
        status.setValue(new ActionItem(connected, status.get().getLabel()));
    }
    
    /**
     * Entries that wrap an action take their enabled state from that action's availability; all
     * other entries follow the value passed in. Works on a copy of the action list.
     */
    public void setInteractive(boolean value)
    {
        List<MenuEntry> tmpEntries = new ArrayList<>(getActions());
        
        for (MenuEntry item : tmpEntries)
        {
            if (item instanceof ActionMenuItem)
            {
                item.getMenuItem().setDisable(!((ActionMenuItem) item).getAction().isAvailable());
            }
            else
            {
                item.getMenuItem().setDisable(!value);
            }
        }
        setConnected(!value);
    }
    
    public void postRefresh()
    {
        // do nothing
    }
    
    public ActionOriginEnum getOrigin()
    {
        return origin;
    }
    
    public abstract String getKey();
    
    public void onTick()
    {
        // Do nothing, reimplemented on subclasses
    }
}
