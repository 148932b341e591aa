/*
 * Adds click handling to the image column. Each instance registers its own ColumnMouseHandler on
 * the host control, which calls the onItemClick and onItemDrag hooks that subclasses override and
 * then notifies the registered listeners. The column also keeps an enabled flag for each item in
 * item data, and the handler checks it before acting on an item.
 */
package com.synezo.pcontrols.pcolumn;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Item;

/**
 * Instances of this class represent image columns that can also process
 * mouse events.
 */
public class ClickColumn extends ImageColumn {

    /**
     * Combined with the column name so each column keeps its own enabled flag on shared items.
     */
    private static final String ENABLE_SUFFIX = "_enable_state";
    
    
    /**
     * Listeners are called in registration order; a listener added twice is called twice.
     */
    private List<ColumnItemListener> listeners = new ArrayList<ColumnItemListener>();
    
    
    public ClickColumn(final ColumnHost host, final String name) {
        this(host, name, ColumnScope.ALL);
    }

    public ClickColumn(final ColumnHost host, final String name, final ColumnScope mode) {
        super(host, name, mode);

        // One handler serves as both the mouse and the mouse-move listener, so clicks and drags
        // reach the same column.
        ColumnMouseHandler handler = new ColumnMouseHandler(this);
        
        table.getControl().addMouseListener(handler);
        table.getControl().addMouseMoveListener(handler);
    }

    public void addListener(final ColumnItemListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(final ColumnItemListener listener) {
        listeners.remove(listener);
    }
    
    protected void onItemClick(final Item item) {
        //Default is nothing
    }

    /**
     * The handler calls this only while isDragSelectable returns true and the first button is held
     * down.
     */
    protected void onItemDrag(final Item item) {
        //Default is nothing
    }

    public void notifyListeners(final Item item) {
        for (ColumnItemListener listener : listeners) {
            listener.onItemAction(item);
        }
    }

    private String getEnableKey() {
        return KEY_PREFIX + getName() + ENABLE_SUFFIX;
    }

    public boolean isEnabled(final Item item) {
        // Items without a stored Boolean count as enabled, so every item is clickable until
        // setEnabled(false) is called for it.
        if (item.getData(getEnableKey()) != null && item.getData(getEnableKey()) instanceof Boolean) {
            return (Boolean) item.getData(getEnableKey());
        }
        return true;
    }

    public void setEnabled(final boolean enabled, final Item item) {
        item.setData(getEnableKey(), enabled);
    }

    /**
     * Off by default; subclasses return true to receive drag events.
     */
    protected boolean isDragSelectable() {
        return false;
    }

    public void addItemListener(final ColumnItemListener listener) {
        addListener(listener);
    }
}
