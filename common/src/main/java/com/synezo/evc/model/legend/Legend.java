package com.synezo.evc.model.legend;

import com.synezo.prototyper.api.ui.legend.ILegend;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a Legend for certain project.
 */
public class Legend extends ModelElement implements ILegend {

    private String name;
    /**
     * Items stay in insertion order; loaded legends have the None item first.
     */
    private LinkedList<LegendItem> items = new LinkedList<>();

    /**
     * Constructs a Legend with the given name
     *
     */
    public Legend(String name) {
        this.name = name;
        this.uuid = generateUuid();
    }

    /**
     * Keeps the given uuid instead of generating one.
     */
    public Legend(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    /**
     * @return The name of this legend
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the legend item by name, the default in case it does not exists
     *
     * @param name Name of the legend item to get
     * @return A legend Item in this legend or default
     */
    public LegendItem getItem(String name) {
        // Returns the first exact name match. If there is no match, it returns the last item named
        // "None", or null when there is none. A null name returns null. An item with a null name
        // throws NullPointerException.
        LegendItem def = null;
        if (name != null) {
            for (LegendItem item : items) {
                if (item.getName().equals(name)) {
                    return item;
                } else if (item.getName().equals("None")) {
                    def = item;
                }
            }
        }
        return def;
    }

    /** The name the loaders use for getItem. */
    public LegendItem getLegendItem(String name) {
        return getItem(name);
    }

    /**
     * Adds an item to this legend's legendItems model
     *
     * @param item LegendItem to add
     */
    public void addItem(LegendItem item) {
        this.items.add(item);
    }

    /**
     * Removes an item from this legend's legendItems model
     *
     * @param item Item to remove
     */
    public void removeItem(LegendItem item) {
        this.items.remove(item);
    }

    /**
     * Returns the legend items for this Legend
     *
     * @return The collection of all the items on this Legend
     */
    public Collection<LegendItem> getItems() {
        return this.items;
    }

    /**
     * A new list on each call, so later additions do not show in it.
     */
    public List<ILegendCategory> getApiCategories() {
        return new ArrayList<>(items);
    }

    @Override
    public String getId() {
        return null;
    }

    /* The older legend manager's names for the items. */
    public Collection<LegendItem> getLegendItems() {
        return getItems();
    }

    public void addLegendItem(LegendItem item) {
        addItem(item);
    }
}
