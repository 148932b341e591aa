/*
 * Toolbar action that sends the single selected item of a free-layout group to the back by running
 * its OrderSendToBackOperation through the application command stack. Enablement is recomputed on
 * each selection change. run looks up the operation on the selected edit part and executes it only
 * if it is valid. The viewer must be supplied, by constructor or setViewer, before either method
 * is called.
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
import com.synezo.evc.operations.actions.OrderSendToBackOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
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
 * <p/>
 * Acción para mandar atrás
 */
public class SendToBackAction extends Action
        implements ISelectionChangedListener {

    public static final String ID = "com.synezo.evc.igu.actions.SendToBackAction";
    protected EditPartViewer viewer;
    /**
     * Last command handed to the command stack; replaced on each successful run.
     */
    Command command;


    /**
     * Crea la acción.
     *
     * @param viewer Visualizador
     */
    public SendToBackAction(EditPartViewer viewer) {
        setId(ID);
        this.viewer = viewer;
    }

    /**
     * This constructor takes no viewer and sets the icon and tooltip instead; setViewer must
     * follow.
     */
    public SendToBackAction() {
        setId(ID);

        ResourceBundle rb = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        // The icon path is joined with File.separator, giving icons, EditParts images and the file
        // name as nested folders.
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                "icons" + File.separator + "EditParts images" + File.separator + "layers-stack-arrange-back.png"));

        // The shortcut label shows Cmd on Mac OS and Ctrl
        // otherwise. The key name comes from the message table.
        String message2="(Ctrl+Shift+";
        if (GefResources.isMacPlatform){
        	message2="(Cmd+Shift+";
        }
        message2 = message2 +Messages2.getMessage("TreeFlyoutPaletteComposite.6")+")";
        setToolTipText(rb.getString("sendToBack") + " " + message2);
    }

    /**
     * Ejecuta la operación.
     */
    public void run() {
        try {

            List selection = new ArrayList();
            selection.addAll(viewer.getSelectedEditParts());
            OrderSendToBackOperation op = null;
            // Acts only when exactly one part is selected. It takes the first matching
            // OrderSendToBackOperation from that part's getOperations().
            if (selection.size() == 1) {
                // A selected part that is not a ModelEditPart throws ClassCastException here,
                // which the catch below reports.
                for (Object operation : ((ModelEditPart) selection.get(0)).getOperations()) {
                    // Both the type code and the class must match; the first such operation wins.
                    if (((Operation) operation).getType() == 41) {
                        if (operation instanceof OrderSendToBackOperation) {
                            op = (OrderSendToBackOperation) operation;
                            break;
                        }
                    }
                }
            }

            if (op != null) {
                // An invalid operation is skipped silently and no command is created.
                if (op.isValid()) {

                    command = new OperationCommand(viewer.getEditDomain(), op);
                    // Going through the shared command stack makes the change undoable.
                    Application.commandStack.execute(command);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ejecutado cuando hay cambio de selección.Comprueba que se está seleccionando un item.
     *
     * @param event Evento
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {

        List editParts = new ArrayList();
        editParts.addAll(viewer.getSelectedEditParts());

        if (editParts.size() == 1) {
            Object element = ((GraphicalEditPart) editParts.get(0)).getModel();
            // Enabled only for a single IItem that is not a tab, navigation item or text cell,
            // sits in a FREE layout group and is not at position 0 in that group.
            if (element instanceof IItem && !(element instanceof Tab) &&
                    !(element instanceof NavigationItem) && !(element instanceof TextCell) &&
                    ((IItem) element).getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE) &&
                    (((IItem) element).getParentItemGroup().getIItemPosition((IItem) element)) != 0) {
                setEnabled(true);
                return;
            }
        }
        setEnabled(false);
    }

    public void setViewer(EditPartViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * After this call, run and selectionChanged need a new viewer from setViewer.
     */
    public void detachViewer() {
        viewer = null;
    }
}
