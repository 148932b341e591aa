/*
 * Builds one compound command that deletes the viewer's selection. For each selected part's model
 * it takes the type-1 operations that OperationFactory returns under the "_editPart" key and wraps
 * each one in an OperationCommand. Table cells selected as item groups are instead gathered and
 * removed by one RemoveTableCellsOperation, added after all other commands. Everything is
 * collected once in the constructor, so the command reflects the selection at that moment.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NamedToolEntry;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowCell;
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
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.ui.PlatformUI;

/**
 * Compound command that deletes multiple elements.
 * 
 * 
 */
public class SelectionDeleteCommand extends CompoundCommand {

    /** list of parts that are going to be included in this compound command */
    private List selectedParts;
    
    /** 
     * Error messages resource bundle
     */
    ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages",
			SXDLocale.getCurrent());

    /**
     * SelectionDeleteCommand constructor.
     * 
     * @param viewer
     */
    public SelectionDeleteCommand(EditPartViewer viewer) {
        // The selection is passed through excludeGroupParents and collected at once, so later
        // selection changes do not alter this command.
        selectedParts = EditPartGroupUtils.excludeGroupParents(viewer
                .getSelectedEditParts());
        collectDeletions();
    }

    /**
     * Gets the commands to perform the deletion of all the edit parts.
     */
    private void collectDeletions() {
    	List delCells = new ArrayList();
    	List<Integer> rowNumber = new ArrayList(); 
    	
        // Reverses the list in place, so commands are added from the last selected part back to
        // the first.
        Collections.reverse(selectedParts);

        for (int i = 0; i < selectedParts.size(); i++) {
            if (selectedParts.get(i) instanceof CanvasEditPart) {
                continue;
            }

            if (selectedParts.get(i) instanceof ModelEditPart) {
                ModelEditPart editPart = (ModelEditPart) selectedParts.get(i);
                // A model that is not an AbstractModel is cast to PaletteEntry, and any other type
                // there throws ClassCastException; only named tool entries yield commands, through
                // the model they hold.
                if (!(editPart.getModel() instanceof AbstractModel)) {
                    PaletteEntry entry = (PaletteEntry) editPart.getModel();
                    if (entry instanceof ScreenPaletteEntry) {
                        // screen palette entries are skipped
                    } else if (entry instanceof NamedToolEntry) {

                        addOperationCommands(((NamedToolEntry) entry)
                                .getModel());
                    }
                } else {
                    if (selectedParts.get(i) instanceof RowCellEditPart) {
                        RowCell cell = ((RowCellEditPart) selectedParts.get(i))
                                .getRowCell();
                        // rowNumber holds the cell's index within its row's cell list, and only
                        // the first selected cell per index gets commands; for example, selecting
                        // the cells at index 2 of two rows deletes through the first one only.
                        int row = ((RowCellEditPart) selectedParts.get(i))
                                .getRowCell().getRow().getCellList().indexOf(cell);
                        if (!(rowNumber.contains(row))) {
                        	rowNumber.add(row);
                        	addOperationCommands(cell);
                        }
                                                        
                    } else if (editPart.getModel() instanceof CanvasFolder) {
                        // A canvas folder is deleted through the canvas it holds.
                        addOperationCommands(((CanvasFolder) editPart
                                .getModel()).getAbstractCanvas());
                    } else  if ((((AbstractModel) editPart.getModel()) instanceof ItemGroup) && (((ItemGroup) editPart.getModel()).getCell() != null)) { 
                    	delCells.add(((ItemGroup) editPart.getModel()));
                    } else {
                        addOperationCommands((AbstractModel) editPart.getModel());
                    }
                }
            }
            
        }
        addRemoveCellsCommand(delCells);
    }

    private void addRemoveCellsCommand(List<Object> delCells) {

        if (!(delCells.isEmpty())) {
        	// The first collected group is passed to the constructor and the whole list as the
        	// items; the command is added only when the operation reports itself available.
        	ItemGroup tabla = (ItemGroup)delCells.get(0);
        	RemoveTableCellsOperation operation = new RemoveTableCellsOperation(tabla);
            operation.setItems(delCells);
            if (operation.isAvailable()) {
                add(new OperationCommand(operation));
            }
        }
        
	}

	/**
     * Adds the operation commands of type 1 of the model to the compound command.
     * 
     * @param abstractModel
     *            model whose operations will be added
     */
    private void addOperationCommands(AbstractModel abstractModel) {
        List operations = new ArrayList();

        if (abstractModel != null) {
            try {
                operations = OperationFactory.getOperations(abstractModel,
                        "_editPart");

                for (Object object : operations) {
             
                    Operation operation = (Operation) object;
                   
                    // Only operations of type 1 become commands; the others returned for the model
                    // are ignored.
                    if (operation.getType() == 1) {
                        add(new OperationCommand(operation));
                    }
                }
                
            } catch (Exception t) {
            	// Any failure while building the operations is logged and reported as fatal, and
            	// the workbench is closed.
            	GefUtilities.prototyperLogger.error(this,t);
                ErrorReporter.reportFatalError(t);
                PlatformUI.getWorkbench().close();
            }
        }
    }

   

}
