/*
 * Models an image map item that acts as a container, reports the IMAGEMAP model and look-and-feel
 * types, and defaults to the name "Hotspot". Both constructors apply the look and feel, attach the
 * item and enable events. Only the no-argument one also generates a uuid. Cloning builds a new map
 * under the target container and fills it through copyTo, and copyWithContext is that same clone.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IImageMap;

public class ImageMapComponent extends AbstractItem implements IImageMap {

    @SuppressWarnings("LeakingThisInConstructor")
    public ImageMapComponent() {
        super(null);

        initLookNFeel();
        uuid = generateUuid();

        setAttached(true);
        setEventsEnabled(true);
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public ImageMapComponent(ComponentContainer container) {
        // No uuid is generated on this path, unlike the no-argument constructor.
        super(container);

        initLookNFeel();
        setAttached(true);
        setEventsEnabled(true);
    }

    @Override
    public ImageMapComponent cloneForParent(ComponentContainer container){
        // The clone starts empty and takes this map's properties through copyTo.
        ImageMapComponent clonedImageMap = new ImageMapComponent(container);
        copyTo(clonedImageMap);
        return clonedImageMap;
    }

    @Override
    public String getMessageKey() {
        return "imageMap";
    }

    @Override
    public boolean isContainer(){
        // Always true, so the map is treated as a container for other items.
        return true;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.IMAGEMAP;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.IMAGEMAP;
    }

    @Override
    public String getDefaultName(){
        return "Hotspot";
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer container) {
        return cloneForParent(container);
    }
}
