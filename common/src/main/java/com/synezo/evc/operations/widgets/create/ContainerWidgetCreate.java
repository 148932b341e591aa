package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Operation used to create a ContainerBox widget.
 *
 */
public class ContainerWidgetCreate extends WidgetCreateOperation {
    
    public ContainerWidgetCreate(ModelElement element) {
        super(element);
    }
    
    /**
     * The single TabPanel is both the holder's content and its selected child, and it starts
     * enabled.
     */
    protected TabbedBox createContainer() {
        TabbedBox holder = new TabbedBox();
        TabPanel childModel = new TabPanel(holder);
        holder.setDefaultTab(childModel);
        holder.setActiveTab(childModel);
        childModel.setEventsEnabled(true);
        
        // Default size of a new container is 300 by 200.
        holder.setSize(new Size(300.0, 200.0));
        return holder;
    }
    
    @Override
    protected CanvasComponentModel createInstance() {
        return createContainer();
    }
}
