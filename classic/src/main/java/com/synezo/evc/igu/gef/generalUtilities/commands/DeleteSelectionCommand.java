/*
 * Builds one undoable delete of the viewer's current selection. The constructor takes the selected
 * edit parts and passes them through EditPartGroupUtils.excludeGroupedChildren. It then fills the
 * command list straight away, so what gets deleted is fixed when the command is created. Most
 * models become commands from OperationFactory. Item groups attached to a table cell are instead
 * gathered and removed by one RemoveTableCellsOperation, which is added last. Execution, undo and
 * reselection come from the inherited ViewerSelectionCommand.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractPaletteToolEntry;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.operations.actions.tables.RemoveTableCellsOperation;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.ui.PlatformUI;

public class DeleteSelectionCommand extends ViewerSelectionCommand {

    /**
     * Edit parts captured at construction; addDeleteCommands reverses this list in place.
     */
    private List selectedParts;

    ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages",
            SXDLocale.getCurrent());


    public DeleteSelectionCommand(EditPartViewer viewer) {
        super(viewer);
        selectedParts = EditPartGroupUtils.excludeGroupedChildren(viewer.getSelectedEditParts());
        addDeleteCommands();
    }

    /**
     * Adds a removal command for each selected model; table cells are removed together.
     */
    private void addDeleteCommands() {
        List<Object> modelItemsToRemove = new ArrayList<Object>();
        // Commands are added in reverse of the selection order, and ViewerSelectionCommand.execute
        // runs them in list order, so the last selected part is handled first.
        Collections.reverse(selectedParts);
        for (int i = 0; i < selectedParts.size(); i++) {
            // Parts that are not a ModelEditPart add no command.
            if (selectedParts.get(i) instanceof ModelEditPart) {
                ModelEditPart editPart = (ModelEditPart) (selectedParts.get(i));
                if (editPart.getModel() instanceof AbstractModel) {
                    // A canvas folder is deleted through the operations of its abstract canvas,
                    // not of the folder itself.
                    if (editPart.getModel() instanceof CanvasFolder) {
                        addOperationCommands(((CanvasFolder) editPart.getModel()).getAbstractCanvas());
                    } else if (((AbstractModel) editPart.getModel()) instanceof ItemGroup
                            && ((ItemGroup) editPart.getModel()).getCell() != null) {
                        modelItemsToRemove.add((ItemGroup) editPart.getModel());
                    } else {
                        addOperationCommands((AbstractModel) editPart.getModel());
                    }
                } else {
                    // Any model that is not an AbstractModel is treated as a palette entry; only
                    // an AbstractPaletteToolEntry contributes, through its own model.
                    PaletteEntry entry = (PaletteEntry) editPart.getModel();
                    if (entry instanceof AbstractPaletteToolEntry) {
                        addOperationCommands(((AbstractPaletteToolEntry) entry).getModel());
                    }
                }
            }
        }
        // Runs after the loop so that every collected cell group goes into a single command.
        addRemoveCellsCommand(modelItemsToRemove);
    }

    /**
     * Adds one command removing all the given table cells.
     */
    private void addRemoveCellsCommand(List<Object> modelItemsToRemove) {
        // One RemoveTableCellsOperation built from the first group carries all collected items. It
        // is added only when isAvailable holds.
        if (!modelItemsToRemove.isEmpty()) {
            RemoveTableCellsOperation command = new RemoveTableCellsOperation(
                    (ItemGroup) modelItemsToRemove.get(0));
            command.setItems(modelItemsToRemove);
            if (command.isAvailable()) {
                add(
                        new OperationCommand(viewer.getEditDomain(), command)
                );
            }
        }
    }


    /**
     * Asks OperationFactory for the model's operations under the "_editPart" key and wraps each
     * operation of type 1 in an OperationCommand; a null model adds nothing.
     */
    private void addOperationCommands(AbstractModel abstractModel) {
        List<Operation> operations = new ArrayList<Operation>();
        if (abstractModel != null) {
            try {
                operations = OperationFactory.getOperations(abstractModel, "_editPart");
                Operation[] elements = null;
                for (Operation operation : operations) {
                    if (operation.getType() == 1) {
                        add(new OperationCommand(viewer.getEditDomain(), operation));
                    }
                }
            } catch (Exception e) {
                // Any exception while getting or wrapping operations is logged and reported as
                // fatal through ErrorReporter, and then the workbench is closed.
                GefResources.LOGGER.error(this, e);
                ErrorReporter.reportFatalError(e);
                PlatformUI.getWorkbench().close();
            }
        }
    }
}
