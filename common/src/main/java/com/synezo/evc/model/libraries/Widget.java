/*
 * The base library widget. It owns a panel made from its text, a uuid generated at creation, the
 * group it sits in and an image file name. The image path is resolved through group, category,
 * library and storage to an images folder under the storage root.
 */
package com.synezo.evc.model.libraries;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.io.File;

public class Widget extends ModelElement {

    private EPanelWidgets widgetPanel;
    private WidgetGroup group;
    protected String imageName;

    public Widget(String text, WidgetGroup group) {
        widgetPanel = ComponentUtils.create(EPanelWidgets.class, text);
        // Generated in the constructor, so every widget starts with a uuid.
        setUuid(generateUuid());
        this.group = group;
        imageName = "Box.gif";
    }

    @Override
    public void setUuid(String uuid) {
        // A null or empty uuid is ignored, so the widget keeps the one it already has.
        if (uuid == null || uuid.isEmpty()) {
            return;
        }
        super.setUuid(uuid);
    }

    public void setGroup(WidgetGroup group) {
        this.group = group;
    }

    public EPanelWidgets getWidgetPanel() {
        return widgetPanel;
    }

    @Override
    public String getId() {
        return null;
    }
    
    public WidgetGroup getGroup() {
        return group;
    }

    public boolean isFirstInGroup() {
        // Compared by identity; the group must hold at least one widget, or get(0) throws.
        if(group.getWidgets().get(0)==this) {
            return true;
        }
        return false;
    }
    
    public void refresh() {
        doRefresh();
    }

    public void doRefresh() {
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        // Group, category, library and storage must all be set; with imageName "Box.gif" this
        // gives root + "/images/Box.gif" on a system that uses "/".
        return getGroup().
                getCategory().getLibrary().getStorage().getRootDir()
                + File.separator
                + "images"
                + File.separator
                + imageName;
    }

}
