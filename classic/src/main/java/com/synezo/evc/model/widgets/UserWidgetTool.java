/*
 * A palette tool for a widget the user saved into a library. It holds the widget's model item and
 * the stencil the widget came from. It reuses the inherited key, name and displayName fields as
 * its label, description and image name. copyTo deep-copies the tool into another group, cloning
 * the item together with its ids and events. getImagePath finds the image inside the owning
 * library's resource folder.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;

import java.io.File;

public class UserWidgetTool extends AbstractWidgetTool {
    public static final String DEFAULT_ICON = "Box.gif";
    IItem item;

    public UserWidgetTool(String name, WidgetToolGroup group) {
        super(name, group);
    }

    public String getLabel() {
        return this.key;
    }

    public void setLabel(String label) {
        this.key = label;
    }

    @Override
    public String getName() {
        return getStoredName();
    }

    public IItem getItem() {
        return item;
    }

    /** The stencil the widget was made from, as the add-to-library dialog names it. */
    private String stencilId;

    public String getStencilId() {
        return stencilId;
    }

    public void setStencilId(String stencilId) {
        this.stencilId = stencilId;
    }

    public void setItem(IItem g) {
        this.item = g;
    }

    public void setDescription(String description) {
        this.name = description;
    }

    public String getImageName() {
        return this.displayName;
    }

    @Override
    public String getImagePath() {
        // Joins the file manager's root, the library id and images. With root
        // /home/u/user_widgets, id abc and image Box.gif, this gives
        // /home/u/user_widgets/abc/images/Box.gif where / is the separator.
        String basePath = ((WidgetTool) this).getGroup().getLibrary().getFileManager().getResourcesRootPath();
        return basePath + File.separator + "images" + File.separator + displayName;
    }

    @Override
    public void setImageName(String imageName) {
        // imageName must not be null, because equals is called on it.
        if (imageName.equals(this.displayName)) {
            return;
        }

        this.displayName = imageName;
    }

    public UserWidgetTool copyTo(WidgetToolGroup group) {
        UserWidgetTool tool = new UserWidgetTool("user", group);
        tool.setImageName(this.displayName);
        tool.setDescription(this.name);
        IItem g = this.getItem();
        // The item must be set, and for the event copy below it must be a GraphicalLook. The label
        // and the stencil id are not copied to the new tool.
        IItem g2 = g.getClone(null);

        // Only identified models get their ids passed to IDUtils.cloneIds together with the clone;
        // other items are used as getClone returns them.
        if (g instanceof AbstractIdentifiedModel) {
            IDUtils.cloneIds((AbstractIdentifiedModel) g, (AbstractIdentifiedModel) g2);
        }
        tool.setItem(g2);

        EventsUtils.cloneEvents((GraphicalLook) this.getItem(), (GraphicalLook) tool.getItem());
        return tool;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    };

    // Short forms the widget operations call; each one does what the named member beside it does.

    public void a(String label) {
        setLabel(label);
    }

    public void b(String imageName) {
        setImageName(imageName);
    }

    public String c_3() {
        return getImageName();
    }

    public IItem a() {
        return getItem();
    }

    public void a(IItem item) {
        setItem(item);
    }

    public UserWidgetTool a(WidgetToolGroup group) {
        return copyTo(group);
    }
}
