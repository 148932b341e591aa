package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

/**
 * This object represents the internal paste buffer.
 */
public class PasteBuffer
{

    /** Buffer with no operation. */
    public static final int MODE_NONE = 0;

    /** Modo de operación de copia. */
    public static final int MODE_COPY = 1;

    /** Mode for cut operations. */
    public static final int MODE_CUT = 2;

    /** Internal instance of paste buffer */
    private static PasteBuffer INSTANCE = new PasteBuffer();

    /** Items in clipboard */
    List<IItem> items = new ArrayList<IItem>();

    /** Names of the items in clipboard. */
    List<String> names;

    /** Names of the objects created during the pastes. */
    List<String> pastedNames;

    /** Mode of operation */
    int mode;
    /**
     * Counts the number of paste operations done.
     */
    int counter;
    /** Whether the container changed since the items were set. */
    boolean dirty;
    /** Container of the copied items. */
    private IItemContainer container = null;

    /**
     * Constructor.
     */
    private PasteBuffer()
    {
        // The list is replaced, not cleared, by setItems and setItemsAndNames; this starting list
        // only matters until the first call.
        items = new ArrayList<IItem>();
        mode = MODE_NONE;
        resetCounter();
    }

    /**
     * Obtiene la instancia privada de la clase.
     * @return El objeto PasteBuffer solicitado.
     */
    public static PasteBuffer getInstance()
    {
        // A single shared buffer, created when the class loads, so every editor reads and writes
        // the same clipboard state.
        return INSTANCE;
    }

    /**
     * Gets the items copied.
     * @return The list of items.
     */
    public List<IItem> getItems()
    {
        // Returns the live list held by the buffer, not a copy.
        return items;
    }

    /**
     * @return the names of the items stored.
     */
    public List<String> getNames()
    {
        // Null after setItems, which stores no names.
        return names;
    }

    /**
     * Resets the number of paste operations done.
     */
    public void resetCounter()
    {
        this.counter = 0;
    }

    /**
     * Gets the number of paste operations done.
     * @return a number indicating the number of paste operations made.
     */
    public int getCounter()
    {
        return this.counter;
    }

    /**
     * Increments the number of paste operations done.
     */
    public void incrementCounter()
    {
        this.counter++;
    }

    /**
     * Sets the items in the buffer.
     * @param items The items to be stored
     */
    public void setItems(final List<IItem> items)
    {
        this.setItemsAndNames(items, null);
    }

    /**
     * Sets the items in the buffer.
     * @param items The items to be stored
     * @param names List of names of the items stored.
     */
    public void setItemsAndNames(final List<IItem> items, final List<String> names)
    {
        // The lists are kept as given, not copied. pastedNames and the paste counter restart with
        // every new set of items.
        this.items = items;
        this.names = names;
        this.pastedNames = new ArrayList<String>();
        resetCounter();
        // The container comes from the first item's parent group. A null or empty list keeps the
        // previous container.
        if (items != null && items.size() > 0)
        {
            this.container = items.get(0).getParentItemGroup();
        }
        // A new set of items is never dirty, even if the container was kept from an earlier set.
        this.dirty = false;
    }

    /**
     * @return the container
     */
    public IItemContainer getContainer()
    {
        return this.container;
    }

    /**
     * @param container the container to set
     */
    public void setContainer(final IItemContainer container)
    {
        // Null or an equal container is ignored. A real change marks the buffer dirty and restarts
        // the paste count for the new container.
        if (container != null && !container.equals(this.container))
        {
            this.container = container;
            this.dirty = true;
            this.resetCounter();
        }
    }

    /**
     * @return Returns the mode.
     */
    public int getMode()
    {
        return this.mode;
    }

    /**
     * @param mode The mode to set.
     */
    public void setMode(final int mode)
    {
        this.mode = mode;
    }

    /**
     * Checks if the current buffer is in cut mode.
     * @return true if the current buffer is in cut mode, false otherwise.
     */
    public boolean isCutMode()
    {
        boolean result = false;
        // True only for MODE_CUT; MODE_NONE and MODE_COPY both give false.
        if (this.mode == MODE_CUT)
        {
            result = true;
        }
        return result;
    }

    /**
     * Adds names of the pasted objects.
     * @param name Name to be added
     */
    public void addPastedName(final String name)
    {
        // Requires setItems or setItemsAndNames to have run first, because pastedNames is only
        // created there.
        this.pastedNames.add(name);
    }

    /**
     * Gets names of the pasted objects.
     * @return list of names.
     */
    public List<String> getPastedNames()
    {
        return this.pastedNames;
    }
    /**
     * Frees the ids of the copied items and clears their user ids.
     * This method should be performed when a cut operation is executed.
     */    
    public void clearUserIds()
    {
        // Only GraphicalLook items are touched. Each frees its id before its user id is cleared.
        for(IItem item:this.items)
        {
            if( item instanceof GraphicalLook )
            {
                ((GraphicalLook) item).freeId();
                ((GraphicalLook) item).setUserId(null);
            }
        }        
    }
    /** 
     * Finds out if the container has been changed since the items were set.
     * @return true when the container has been changed, false otherwise.
     */
    public boolean isDirty()
    {
        return this.dirty;
    }
}
