package com.synezo.evc.model.legend;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.prototyper.api.ui.legend.ILegend;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a color type of an evc elements
 */
public class LegendItem extends ModelElement implements ILegendCategory {

    private String name;
    private EVCColor color;
    /**
     * addReference skips duplicates, so the list holds each holder once, in insertion order.
     */
    private List<LegendHolder> references = new LinkedList<>();
    private Legend legend = null;

    /**
     * Default constructor for legend item
     *
     * @param name  of the legend item
     * @param color of the legend item
     */
    public LegendItem(String name, EVCColor color) {
        this.name = name;
        this.color = color;
        this.uuid = generateUuid();
    }

    /**
     * Constructor to clone a given LegendItem
     *
     * @param li LegendItem to clone
     */
    public LegendItem(LegendItem li) {
        // The copy shares the source's reference list and color object, so changes made through
        // either item show in both. Only the UUID is new.
        this.name = li.name;
        this.color = li.getColor();
        this.references = li.references;
        this.legend = li.legend;
        this.uuid = generateUuid();
    }

    /**
     * Sets the Legend of this LegendItem
     *
     * @param l New legend
     */
    public void setLegend(Legend l) {
        this.legend = l;
    }

    /**
     * Setter for the name field
     *
     * @param name The new name of the item
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter for the color
     *
     * @param color LegendColor to set
     */
    public void setColor(EVCColor color) {
        this.color = color;
    }

    /**
     * Getter for the name field
     *
     * @return The name of the legend item
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Getter for the color field
     *
     * @return The color of the legend item
     */
    public EVCColor getColor() {
        return this.color;
    }

    /**
     * Remove a reference to the element holding this legend from the references of this legend
     *
     * @param holder Reference to remove
     */
    public void removeReference(LegendHolder holder) {
        this.references.remove(holder);
    }

    /**
     * Getter for the Legend of this LegendItem
     *
     * @return Returns the legend of this LegendItem
     */
    public Legend getLegend2() {
        return this.legend;
    }

    /**
     * Adds a reference to this legend item
     *
     * @param lh Holder to add to this LegendItem's set of references
     */
    public void addReference(LegendHolder lh) {
        // Duplicates are found by a linear scan using equals.
        if (!this.references.contains(lh)) {
            references.add(lh);
        }
    }

    /**
     * Returns the currently held references for this LegendItem
     *
     * @return List of references for this LegendItem
     */
    public List<LegendHolder> getReferences() {
        // Returns the live list; callers' changes affect this item.
        return this.references;
    }

    public ILegend getApiParent() {
        return legend;
    }

    @Override
    public String getApiValue() {
        return name;
    }

    @Override
    public String getId() {
        return null;
    }

    /* The older legend manager's forms: a colour given by its components. */
    public LegendItem(String name, int red, int green, int blue) {
        this(name, new EVCColor(red, green, blue));
    }

    public int getRed() {
        return getColor().getRed();
    }

    public int getGreen() {
        return getColor().getGreen();
    }

    public int getBlue() {
        return getColor().getBlue();
    }

    /** The names the older model uses for addReference and removeReference. */
    public void addCategorizableItem(ICategorizableItem item) {
        addReference(item);
    }

    public void removeCategorizableItem(ICategorizableItem item) {
        removeReference(item);
    }
}
