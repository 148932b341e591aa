/*
 * Extends the category part so that the visual's group and label follow the model: reselects the
 * stored values after the items are replaced, and routes a shared property value to the label's
 * second text unless the label is overridden.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;
import com.synezo.evc.gef.viewers.layout.parts.DefaultFlags;
import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;

import java.util.List;

public abstract class CategoryItemPart<T extends CategoryVisual<?>> extends AbstractCategoryPart<T> implements ViewerBoundComposite, DefaultFlags
{
    @Override
    protected void setGroupItems(List<String> items)
    {
        super.setGroupItems(items);
        // Setting the items resets the group, so each value from getSelectedValues is selected
        // again.
        for (String v : getSelectedValues())
        {
            getVisual().getGroup().select(v);
        }

    }

    @Override
    protected void getSharedProperty(String value)
    {
        // With no overridden label, the value goes straight to the label figure; otherwise the
        // parent class handles it.
        if (!getCategoryAction().isLabelOverridden())
        {
            getVisual().getLabel().getFigure().setText2(value);
        }
        else
        {
            super.getSharedProperty(value);
        }
    }

    @Override
    public boolean isSelectable()
    {
        return getVisual().hasSelection();
    }

    @Override
    public boolean isMovable()
    {
        return getVisual().isGroupEnabled();
    }
}
