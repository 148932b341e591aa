package com.synezo.evc.model.actions;

import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.ILine;

/**
 * Item that shows a line .
 */
public abstract class SeparationLine extends AbstractItem implements ILine {

    /**
     * Is the_item a horizontal or a vertical line.
     */
    private boolean horizontal;

    /**
     * Creates a new SeparationLine in which the parent ItemGroup of this line is passed
     * by parameter.
     *
     * @param parent
     * The parent ItemGroup of this line.
     */
    public SeparationLine(AbstractItemGroup parent) {
        // Lines can take comments and fire events.
        super(parent);
        createLookNFeel();
        this.setCommentable(true);
        setEventFirer(true);
    }

    /**
     * Returns null because a line don't have any id.
     *
     * @return
     * Returns the id of the line,in this case is null.
     */
    @Override
    public String getId() {
        // A line has no id.
        return null;
    }

    /**
     * Return if the_item is a horizontal or vertical line.
     *
     * @return
     * true if is a horizontal line, or false otherwise.
     */
    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * IItem method.
     */
    @Override
    public String getName() {
        return "Line";
    }

    /**
     * Return the base id of an Line.
     *
     * @return
     * The id base of an Line.
     */
    @Override
    public String getBaseId() {
        return "Line";
    }

    /**
     * Same value as isHorizontal(), boxed for the API interface.
     */
    public Boolean isApiHorizontal() {
        return horizontal;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        return getClone(parent);
    }
}
