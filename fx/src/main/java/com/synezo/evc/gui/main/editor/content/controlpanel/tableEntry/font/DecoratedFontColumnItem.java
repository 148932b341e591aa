/*
 * Provides the cell value of the fonts table's name column: family, style and id are stored in the
 * base item's key-value store under the lowercased enum names "family", "style" and "id". The text
 * shown is family and style joined by a space, for example "Roboto" and "Bold" give "Roboto Bold".
 * Sorting compares family, then style, both ignoring case, then id. Any other kind of item is
 * compared by the base class.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.font;

import com.synezo.pcontrols.ptable.sortable.DecoratedTextColumnItem;

/**
 * TableColumnItem decorated with extra info used for the Fonts management table
 *
 */
public class DecoratedFontColumnItem extends DecoratedTextColumnItem
{
    protected enum DecoratedFontColumnKey
    {
        FAMILY, STYLE, ID
    }
    
    /**
     * The defaults keep getText and compareTo away from null unless a setter later stores null.
     */
    public DecoratedFontColumnItem()
    {
        this.setFamily("");
        this.setStyle("");
        this.setId(0l);
    }
    
    /**
     * Hands the base class an instance of this subclass to fill.
     */
    protected DecoratedTextColumnItem createEmptyItem()
    {
        return new DecoratedFontColumnItem();
    }
    
    @Override
    public DecoratedTextColumnItem copy()
    {
        // The cast expects super.copy to return a DecoratedFontColumnItem, which createEmptyItem
        // supplies; the three font fields are then copied onto it.
        DecoratedFontColumnItem item = (DecoratedFontColumnItem) super.copy();
        item.setId(getId());
        item.setFamily(this.getFamily());
        item.setStyle(this.getStyle());
        return item;
    }
    
    @Override
    public String getText()
    {
        return getFamily() + " " + getStyle();
    }
    
    public void setFamily(String family)
    {
        put(DecoratedFontColumnKey.FAMILY.name().toLowerCase(), family);
    }
    
    public void setStyle(String style)
    {
        put(DecoratedFontColumnKey.STYLE.name().toLowerCase(), style);
    }
    
    public void setId(Long id)
    {
        put(DecoratedFontColumnKey.ID.name().toLowerCase(), id);
    }
    
    public String getFamily()
    {
        return (String) get(DecoratedFontColumnKey.FAMILY.name().toLowerCase());
    }
    
    public String getStyle()
    {
        return (String) get(DecoratedFontColumnKey.STYLE.name().toLowerCase());
    }
    
    public Long getId()
    {
        return (Long) get(DecoratedFontColumnKey.ID.name().toLowerCase());
    }
    
    @Override
    public int compareTo(DecoratedTextColumnItem item2)
    {
        if (item2 instanceof DecoratedFontColumnItem)
        {
            DecoratedFontColumnItem itemF2 = (DecoratedFontColumnItem) item2;
            // A null family sorts before any non-null family, and two null families compare equal;
            // style and id are not null-checked, so they must stay set.
            if (getFamily() == null && (item2 == null || (item2 != null && itemF2.getFamily() == null)))
            {
                return 0;
            }
            else if (getFamily() == null)
            {
                return -1;
            }
            else if (item2 == null || (item2 != null && itemF2.getFamily() == null))
            {
                return 1;
            }
            else
            {
                // Example: "Arial"/"Bold"/5 against "arial"/"Regular"/2 gives equal families, then
                // "bold" before "regular", so a negative result, and the ids are never reached.
                int res = getFamily().toLowerCase().compareTo(itemF2.getFamily().toLowerCase());
                if (res == 0)
                {
                    res = getStyle().toLowerCase().compareTo(itemF2.getStyle().toLowerCase());
                    if (res == 0)
                    {
                        return getId().compareTo(itemF2.getId());
                    }
                    else
                    {
                        return res;
                    }
                }
                else
                {
                    return res;
                }
            }
        }
        else
        {
            return super.compareTo(item2);
        }
    }
}
