/*
 * Mouse listener that, on a button-1 release, adds a tab to its tabbed box. This happens only
 * while the edit domain's active tool is a TableSelectionTool. The addition runs as an
 * OperationCommand on the domain's command stack, and the edit part is then marked as
 * primary-selected. Presses are consumed and double clicks are ignored.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.TableSelectionTool;
import com.synezo.evc.operations.actions.AddTabToTabbedBoxOperation;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;

class TabbedBoxClickListener implements MouseListener {
    
    final TabbedBoxEditPart tabbedBoxEditPart;
    TabbedBoxClickListener(TabbedBoxEditPart tabbedBoxEditPart) {
        this.tabbedBoxEditPart = tabbedBoxEditPart;
    }
    
    @Override
    public void mouseDoubleClicked(MouseEvent me) {}

    @Override
    public void mousePressed(MouseEvent me) {
        me.consume();
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        if (me.button == 1){
            // The null check guards the chained calls. The class comparison is exact equality, so
            // a subclass of TableSelectionTool does not qualify.
            if (tabbedBoxEditPart.getViewer().getEditDomain() != null
                    && tabbedBoxEditPart.getViewer().getEditDomain().getActiveTool().getClass().equals(TableSelectionTool.class)){
                EditDomain editDomain = tabbedBoxEditPart.getViewer().getEditDomain();     
                AddTabToTabbedBoxOperation op = new AddTabToTabbedBoxOperation(tabbedBoxEditPart.getTabbedBox2());
                OperationCommand oc = new OperationCommand(editDomain, op);
                // Executing through the command stack records the tab addition with the domain's
                // other commands instead of running the operation directly.
                editDomain.getCommandStack().execute(oc);
                // Marks the edit part as primary-selected after the command has run.
                tabbedBoxEditPart.setSelected(EditPart.SELECTED_PRIMARY);
            }
            
        }
            
    }
}
