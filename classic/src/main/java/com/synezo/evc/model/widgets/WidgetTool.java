/*
 * A palette entry for a built-in panel widget. The panel name is turned into an EPanelWidgets
 * constant, and the tool hands out that constant's locale name, tooltip and operation class. The
 * tool belongs to one group, whose library's file manager locates its image.
 */
package com.synezo.evc.model.widgets;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;

public class WidgetTool extends AbstractModel {
    private EPanelWidgets panel;
    private WidgetToolGroup group;
    private String imageName;

    public WidgetTool(String panelName, WidgetToolGroup group) {
        panel = Utils
            .stringToEnum(EPanelWidgets.class, panelName);
        this.group = group;
    }

    public void setGroup(WidgetToolGroup group) {
        this.group = group;
    }

    @Override
    public String getName() {
        return panel.getLocaleName();
    }

    public String getTooltip() {
        return panel.getLocaleTooltip();
    }

    public EPanelWidgets getPanel() {
        return panel;
    }

    public Class<? extends Operation> getOperation() {
        return panel.getOperation();
    }

    @Override
    public String getId() {
        return null;
    }

    public WidgetToolGroup getGroup() {
        return group;
    }

    public boolean isFirst() {
        // Compares by identity with the group's first tool. The group must hold at least one tool,
        // or get(0) throws.
        if (group.getTools().get(0) == this) {
            return true;
        }
        return false;
    }

    public void refresh() {
        this.onRefresh();
    }

    /**
     * An empty hook that refresh calls; subclasses override it.
     */
    public void onRefresh() {

    };

    public void setImageName(String imageName) {
        // imageName must not be null, because equals is called on it.
        if (imageName.equals(this.imageName)) {
            return;
        }
        this.imageName = imageName;
    }

    public String getImagePath() {
        String basePath = getGroup().getLibrary().getFileManager()
            .getResourcesRootPath();
        return basePath + File.separator + "images" + File.separator + imageName;
    }
}
