/*
 * Keyboard shortcuts for the requirements tree of a RequirementsPanel: keypad plus and minus
 * expand or collapse the whole tree, Delete or Backspace deletes the selection through a command,
 * and F2 opens the version editor for a single selected row. On the Mac platform, default handling
 * of the space key is cancelled on both press and release. Expand, collapse and delete form one
 * exclusive chain, while the space and F2 checks run on their own after it.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * TreeViewer key listener.
 * 
 */
class TreeKeyListener implements KeyListener
{
    final RequirementsPanel eclipseStub_outerClass;
    
    TreeKeyListener(RequirementsPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    /*
     * Keys pressed.
     * 
     * @see org.eclipse.swt.events. KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.keyCode == SWT.KEYPAD_ADD)
        {
            RequirementsPanel.getTable(eclipseStub_outerClass).expandAll();
        }
        else
            if (e.keyCode == SWT.KEYPAD_SUBTRACT)
            {
                RequirementsPanel.getTable(eclipseStub_outerClass).collapseAll();
            }
        /*
         * Delete key pressed
         */
        else
            if ((e.keyCode == SWT.DEL) || (e.keyCode == SWT.BS))
            {
                // Nothing is deleted on an empty selection.
                if (!RequirementsPanel.getTable(eclipseStub_outerClass).getSelection().isEmpty())
                {
                    List<ICategorizableItem> elements = new ArrayList<ICategorizableItem>();

                    // The data of each selected tree item goes into the list, so one
                    // DeleteRequirementOperation covers the whole selection.
                    for (TreeItem item : RequirementsPanel.getTree(eclipseStub_outerClass).getSelection())
                    {
                        elements.add((ICategorizableItem) item.getData());
                    }

                    Operation delete = new DeleteRequirementOperation(elements);
                    OperationCommand command = new OperationCommand(delete);
                    Application.commandStack.executeCommand(command);
                }
            }

        if (e.keyCode == SWT.SPACE)
        {
            // Clearing doit stops SWT's default handling of the space key, only on the Mac
            // platform.
            if (GefUtilities.macPlatform)
            {
                e.doit = false;
            }
        }
        
        // F2 acts only when exactly one element is selected; size() counts the viewer's selected
        // elements after the StructuredSelection cast.
        if ((e.keyCode == SWT.F2)
                && (!RequirementsPanel.getTable(eclipseStub_outerClass).getSelection().isEmpty())
                && ((((StructuredSelection) RequirementsPanel.getTable(eclipseStub_outerClass).getSelection()).size()) == 1))
        {
            TreeItem[] items = RequirementsPanel.getTable(eclipseStub_outerClass).getTree().getSelection(); 
            
            RequirementModel requirement;
            RequirementVersionModel version;
            // A row holding a RequirementModel is edited at its current version; any other row is
            // taken as a version whose parent row holds its requirement. Example: F2 on a version
            // row under requirement R edits that version of R.
            if ( items[0].getData() instanceof RequirementModel)
            {
                requirement = (RequirementModel) items[0].getData();
                version = requirement.getCurrent();
            }
            else
            {
                requirement = (RequirementModel) items[0].getParentItem().getData();
                version = (RequirementVersionModel) items[0].getData();
            }
            
            Action editAction = new EditVersionOperationAction(requirement,version);
            editAction.run();

        }        
    }

    /*
     * @see org.eclipse.swt.events. KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
        // Mirrors the press handling, so neither half of a space keystroke reaches the default
        // handler on the Mac.
        if (e.keyCode == SWT.SPACE)
        {
            if (GefUtilities.macPlatform)
            {
                e.doit = false;
            }
        }
    }
}
