/*
 * Action that sends one selected item backward in its parent group's order. The parameterless
 * constructor sets only the id, the icon and a localized tooltip, so a viewer must be supplied
 * through setViewer before run or selectionChanged is called. selectionChanged enables the action
 * for a single plain item in a free layout that is not at position 0. run finds that part's
 * send-backward operation and executes it on the shared application command stack when it is
 * valid.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.actions.OrderSendBackwardOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Action that sends the selected IItem one position backward.
 */
public class SendBackwardAction extends Action implements ISelectionChangedListener {
    public static final String ACTION_ID = "com.synezo.evc.igu.actions.SendBackwardAction";
    protected EditPartViewer viewer;
    Command command;

    public SendBackwardAction(EditPartViewer viewer) {
        super();
        setId(ACTION_ID);
        this.viewer = viewer;
    }

    public SendBackwardAction() {
        super();
        setId(ACTION_ID);
        ResourceBundle resource = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "icons" + File.separator + "EditParts images" //$NON-NLS-1$ //$NON-NLS-2$
                + File.separator + "layers-arrange-back.png")); //$NON-NLS-1$
        // The tooltip ends with the shortcut in parentheses, using Cmd on Mac platforms and Ctrl
        // elsewhere, followed by the key text from Messages2.
        String accelerator = "(Ctrl+"; //$NON-NLS-1$
        if (GefResources.isMacPlatform) {
            accelerator = "(Cmd+"; //$NON-NLS-1$
        }
        accelerator = accelerator + Messages2.getMessage("TreeFlyoutPaletteComposite.6") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        setToolTipText(resource.getString("sendBackward") + " " + accelerator); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public void run() {
        // Any exception ends the action; its stack trace is printed.
        try {
            List selectedParts = new ArrayList();
            selectedParts.addAll(this.viewer.getSelectedEditParts());
            OrderSendBackwardOperation sendBackward = null;
            List operations;
            Operation operation;
            Iterator iterator;
            // Only a single selected part is searched. With no part or several parts selected,
            // sendBackward stays null and nothing runs.
            if (selectedParts.size() == 1) {
                operations = ((ModelEditPart) selectedParts.get(0)).getOperations();
                iterator = operations.iterator();
                while (iterator.hasNext()) {
                    operation = (Operation) iterator.next();
                    // Both the type code 41 and the OrderSendBackwardOperation class must match,
                    // and the first such operation is used.
                    if ((operation.getType() == 41) &&
                            ((operation instanceof OrderSendBackwardOperation))) {
                        sendBackward = (OrderSendBackwardOperation) operation;
                        break;
                    }
                }
            }
            // The operation runs only when its own isValid check passes, independent of the
            // enabled state set in selectionChanged.
            if ((sendBackward != null) && (sendBackward.isValid())) {
                this.command = new OperationCommand(this.viewer.getEditDomain(),
                        sendBackward);
                Application.commandStack.execute(this.command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {
        List selectedParts = new ArrayList();
        selectedParts.addAll(this.viewer.getSelectedEditParts());
        if (selectedParts.size() == 1) {
            // This cast assumes a GraphicalEditPart. Any other part type throws a
            // ClassCastException, which this method does not catch.
            Object model = ((GraphicalEditPart) selectedParts.get(0)).getModel();
            // Tabs, navigation items and text cells are excluded, and the parent group must use
            // FREE layout. An item at position 0 leaves the action disabled, while one at position
            // 2 enables it.
            if (((model instanceof IItem)) && (!(model instanceof Tab)) && (!(model instanceof NavigationItem)) &&
                    (!(model instanceof TextCell)) &&
                    (((IItem) model).getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) && 
                    (((IItem) model).getParentItemGroup().getIItemPosition((IItem) model) != 0)) {
                setEnabled(true);
                return;
            }
        }
        setEnabled(false);
    }

    /**
     * Lets one action instance follow whichever viewer is active. After clearViewer, run's
     * NullPointerException is caught and printed, but selectionChanged would throw it.
     */
    public void setViewer(EditPartViewer viewer) {
        this.viewer = viewer;
    }

    public void clearViewer() {
        this.viewer = null;
    }
}
