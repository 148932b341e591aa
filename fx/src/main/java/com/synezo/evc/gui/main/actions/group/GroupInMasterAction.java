/*
 * Groups the selected canvas components into a new master. run() creates a MasterGroupOperation on
 * the first item, sets the NEW_MASTER dialog type, passes the full selection, applies absolute
 * positions and executes it through the command stack. isAvailable adds master-specific checks on
 * top of the type rules shared with the other group actions. getPalette ties the action to the
 * MASTERS palette.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.group.MasterGroupOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.Iterator;
import java.util.List;

public class GroupInMasterAction extends AbstractGroupAction implements AbsolutePositionSupport, IconBearing, PaletteSource {

    public GroupInMasterAction() {
    }

    public GroupInMasterAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        MasterGroupOperation groupOperation = new MasterGroupOperation(getItems().get(0));
        // TYPE is set to the NEW_MASTER value of CanvasDialogType; this is the only place in run()
        // where the dialog type is chosen.
        groupOperation.getSettings().put(ParameterKeyType.TYPE.name(), CanvasPropertiesDialogPane.CanvasDialogType.NEW_MASTER);
        groupOperation.getSettings().put(ParameterKeyType.SELECTED.name(), getItems());
        applyAbsolutePositions(groupOperation, getItems());
        return Application.instance.getCommandStack().execute(new CompoundCommand(groupOperation));
    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        if (available) {

            // If the current perspective has no masters, the action is never offered.
            if (!Application.instance.getPerspective().hasMasters()) {
                return false;
            }

            if (getItems().isEmpty()) {
                return false;
            }

            // Grouping into a master is never offered while the current canvas is an ActionComponent.
            if (EditorContext.getInstance().getCurrentCanvas() instanceof ActionComponent) {
                return false;
            }

            // Both ContextMenuFactory checks must return false, so a selection flagged as
            // containing either a widget item or a master item is rejected.
            if (ContextMenuFactory.containsWidgetItem(getItems())) {
                return false;
            }
            if (ContextMenuFactory.containsMasterItem(getItems())) {
                return false;
            }

            Iterator iterator = getItems().iterator();
            while (iterator.hasNext()) {
                ModelElement item = (ModelElement) iterator.next();
                // Uses the same type rule as the other group actions, plus one more: a component
                // whose own canvas is a CustomComponent is refused, so no element edited inside a
                // custom component's canvas can be grouped this way.
                if (!(item instanceof CanvasComponentModel) ||
                        item instanceof AbstractCanvas ||
                        item instanceof NavigationComponent ||
                        item instanceof StyledComponent) {
                    return false;
                } else if (item instanceof CanvasComponentModel) {
                    if (((CanvasComponentModel) item).getCanvas() instanceof CustomComponent) {
                        return false;
                    }
                }
            }
        }
        // Reached only when the inherited check failed or every rule above passed.
        return available;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.GroupInMaster");
    }

    @Override
    public String getHelpText() {
        return ImageResources.GROUP_ITEMS_MASTERS_ICON.name();
    }

    @Override
    public PalettesEnum getPalette() {
        // Returns the palette this action is linked to through PaletteSource.
        return PalettesEnum.MASTERS;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.GROUP_IN_MASTER;
    }
}
