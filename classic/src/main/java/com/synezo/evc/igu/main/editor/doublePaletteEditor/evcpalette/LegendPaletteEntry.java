package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.legend.LegendItem;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.graphics.Color;

/**
 * Lockable entry whose normal background comes from its LegendItem colour.
 */
public abstract class LegendPaletteEntry extends LockablePaletteEntry
{
    private LegendItem legendItem = null;
    
    /**
     * Create the palette entry with the given model element
     * 
     * @param model
     *            The model element that this GEF represents
     */
    public LegendPaletteEntry(PaletteEntry model)
    {
        super(model);
    }

    /**
     * Create the palette entry
     * 
     * @param part
     *            The edit part given to the superclass
     * @param model
     *            The model element this control represents
     */
    public LegendPaletteEntry(EditPart part, PaletteEntry model)
    {
        super(part, model);
    }
    
    /**
     * Null until setLegendItem is called. The entry's background colour reads this value.
     */
    public LegendItem getLegendItem ()
    {
        return legendItem;
    }
    
    public void setLegendItem(LegendItem legendItem)
    {
        this.legendItem = legendItem;
    }  
    
    @Override
    protected Color getNormalBackground()
    {
        // Without a legend item the theme background is used.
        if(legendItem == null)
            return super.getNormalBackground();
            
        int[] rgb = getLegendRgb();
        return ResourceManager.getColor(rgb[0], rgb[1], rgb[2]);
    }
    
    /**
     * Returned in red, green, blue order as read from the legend item.
     */
    protected int[] getLegendRgb()
    {
        int[] rgb = new int[3];
        rgb[0] = legendItem.getRed();
        rgb[1] = legendItem.getGreen();
        rgb[2] = legendItem.getBlue();
        return rgb;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        super.propertyChange(e);
        
        // A category change refreshes the visuals so the background follows the new colour.
        if(e.getPropertyName().equals("_categoryChanged"))
        {
            refreshVisuals();
        }
    }
    
    @Override
    public DragTracker getDragTracker(Request request)
    {
        // A new tracker is created for every drag request.
        return new NavigationDirectEditTool(this, this);
    }
}
