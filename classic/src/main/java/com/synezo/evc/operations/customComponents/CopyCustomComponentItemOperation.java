/*
 * Copies a custom component item into a target item group. doOperation reads the group from
 * parameter 0 and a position from parameter 1. It refuses when the project has no custom component
 * under the item's name, or when vb is a CustomComponentItem and the target canvas is a
 * CustomComponent. Otherwise it adds a duplicate bound to the target group. undo and redo detach
 * and re-attach that same duplicate, so redo creates no new item. Each step fires _layout on the
 * owning ItemContainer when the group belongs to one, and fires selected_element on the project.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.dialogs.xh;
import com.synezo.evc.igu.main.editor.actions.a;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;

public class CopyCustomComponentItemOperation extends CopyOperation{


    protected CustomComponentItem customComponentItem;
    private CustomComponentItem clonedItem;

    private AbstractItemGroup targetGroup;

    //Resources
    private final ResourceBundle exceptionsBundle;

    public CopyCustomComponentItemOperation(AbstractModel item) {
        super(item);

        this.customComponentItem = (CustomComponentItem) item;

        //Resources
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    }


    public int doOperation(List list) {

        targetGroup = (AbstractItemGroup)((OperationParameter)list.get(0)).h();
        EVCPoint pos = (EVCPoint)((OperationParameter)list.get(1)).h();

        // When no component of that name exists, the method returns 2 before anything is
        // duplicated or added.
        if (Utils.getProjectFromGraphicalLook(customComponentItem).getCustomComponent(customComponentItem.getName()) == null) {
            return 2;
        } else {

            // a component item cannot be copied into another custom component
            if (this.vb instanceof CustomComponentItem && targetGroup.getCanvasObject() instanceof CustomComponent ){
                    xh.c(Display.getDefault().getActiveShell(),
                "", exceptionsBundle.getString("customComponentLoop")); //NON-NLS-1

                return 2;
            }

            clonedItem = customComponentItem.duplicate((ComponentContainer) targetGroup);
            // When a.a().i() is true, the duplicate keeps the source coordinates, for example (40,
            // 60). Otherwise it takes the position from parameter 1.
            if (a.a().i()){
                clonedItem.setPosition(customComponentItem.getPosition().x, customComponentItem.getPosition().y);
            } else {
                clonedItem.setPosition(pos);
            }

            // The size is copied from the source in both cases.
            clonedItem.setSize(customComponentItem.getSize());

            // The target's layout is refreshed only when it is an ItemGroup whose item is an
            // ItemContainer.
            targetGroup.addIItem(clonedItem);
            if (targetGroup instanceof ItemGroup && ((ItemGroup)targetGroup).getItem() instanceof ItemContainer){
                ((ItemContainer)((ItemGroup)targetGroup).getItem()).firePropertyChange("_layout", null, null);
            }
            // The duplicate is passed as the new value of the selection event. The canvas then
            // receives _property.
            this.customComponentItem.getMaster().getProject().firePropertyChange("selected_element", null, clonedItem);
            targetGroup.getCanvasObject().firePropertyChange("_property", null, null);

            return 0;
        }
    }

    public int getType() {
        return 8;
    }

    public int undo() {
        // The duplicate leaves its parent group and is then detached with removeFromParent. The
        // selection event afterwards carries null.
        clonedItem.getParentItemGroup().removeIItem(clonedItem);
        clonedItem.removeFromParent();
        if (targetGroup instanceof ItemGroup && ((ItemGroup)targetGroup).getItem() instanceof ItemContainer){
            ((ItemContainer)((ItemGroup)targetGroup).getItem()).firePropertyChange("_layout", null, null);
        }
        this.customComponentItem.getMaster().getProject().firePropertyChange("selected_element", null, null);
        return 0;
    }

    public int redo() {
        // Re-adds the kept duplicate at the position set in doOperation. Unlike doOperation, this
        // sends no _property to the canvas and selection gets null rather than the item.
        targetGroup.addIItem(clonedItem);
        if (targetGroup instanceof ItemGroup && ((ItemGroup)targetGroup).getItem() instanceof ItemContainer){
            ((ItemContainer)((ItemGroup)targetGroup).getItem()).firePropertyChange("_layout", null, null);
        }
        this.customComponentItem.getMaster().getProject().firePropertyChange("selected_element", null, null);
        return 0;
    }

    public boolean canRedo() {
        return true;
    }

    public String getName() {
        return "copyAttFormTo";
    }


}
