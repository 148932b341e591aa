package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.main.BorderedImageDescriptor;
import com.synezo.evc.model.legend.LegendItem;
import com.swtdesigner.ResourceManager;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo con la informacion de los items de una leyenda de una combo
 *
 */
public class LegendItemComposite extends ComboBase<LegendItem>
{
        
    /**
     * Constructor
     * 
     * @param parent Padre
     * @param style Estilo
     */
    public LegendItemComposite(Composite parent, int style)
    {
	    super(parent, style);
    }

    /**
     * Each legend item gets a bordered swatch of its RGB color as icon and its name as label.
     * Existing items are not cleared first.
     */
    @Override
    public void setItems(List list)
    {
        Image icon;
        for(LegendItem item : (List<LegendItem>) list)
        {
            icon = ResourceManager.a(
                new BorderedImageDescriptor(new RGB(item.getRed(), item.getGreen(), item.getBlue())));
            
            addItem(icon, item.getName(), item);
	    }
    }
}
