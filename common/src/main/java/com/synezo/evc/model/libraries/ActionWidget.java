/*
 * A library widget that carries an action component, named by its title, with an image whose fixed
 * flag it keeps. Copying it into another group duplicates the action, carries over the naming
 * values when the action is an identified component, and remaps the copy's data against the
 * source. It can also bind a property to itself for an element that uses it.
 */
package com.synezo.evc.model.libraries;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.ComponentNameUtils;

public class ActionWidget extends BaseWidget {
    
    /**
     * Same file name that every Widget starts with as its image.
     */
    public static final String DEFAULT_IMAGE="Box.gif";
    
    ActionComponent action;
    /**
     * Starts false; only setImage changes it.
     */
    private boolean imageFixed;

    public ActionWidget(String text, WidgetGroup group) {
        super(text, group);
        this.imageFixed = false;
    }

    @Override
    public String getName() {
        return getTitle();
    }


    public ActionComponent getAction() {
        return action;
    }

    public void setAction(ActionComponent action) {
        this.action = action;
    }
    
    /**
     * Writes imageName directly instead of going through setImageName, and records the fixed flag
     * beside it.
     */
    public void setImage(String path, boolean fixed) {
        this.imageFixed = fixed;
        this.imageName = path;
    }
    
    public boolean isImageFixed() {
        return imageFixed;
    }
    
    @Override
    public ActionWidget copyToGroup(WidgetGroup group) {
        // The copy starts with its own panel and uuid; the new widget's title comes from the
        // source, not from this text.
        ActionWidget n=new ActionWidget("user",  group);
        n.setImage(this.imageName, this.imageFixed);
        n.setDescription(this.getDescription());
        n.setTitle(this.title);
        ActionComponent action=getAction();
        if(action!=null) {
            // The copy gets no parent; both the source and the copy must also be
            // CanvasComponentModel instances, because the remap below casts them.
            ActionComponent copied = action.copy(null);
            if (action instanceof AbstractIdentifiedComponent) {
                ComponentNameUtils.copyValues((AbstractIdentifiedComponent)action, (AbstractIdentifiedComponent)copied);
            }
            n.setAction(copied);
            ModelDataUtils.remapElement((CanvasComponentModel)getAction(), (CanvasComponentModel)n.getAction());
        }
        return n;
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    /** The action component is what this widget carries. */
    @Override
    public ActionComponent getActionContext() {
        return getAction();
    }

    /**
     * Binds a library-style property that names this widget by its reference id: the property
     * reads its value from this widget and is registered on the element that uses it.
     */
    public void applyProperty(ModelElement element, Property property) {
        property.setLibraryWidget(this);
        property.register(element);
    }
}
