/*
 * A left-button double-click on the requirements tree of a RequirementsPanel opens the version
 * editor when exactly one row is selected, then puts focus back on the tree. Presses and releases
 * are ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * TreeViewer mouse listener.
 */
class TreeMouseListener implements MouseListener
{
    final RequirementsPanel eclipseStub_outerClass;
    
    TreeMouseListener(RequirementsPanel eclipseStub)
    {
        eclipseStub_outerClass = eclipseStub;
    }

    /*
     * @see org.eclipse.swt. events.MouseListener#mouseDoubleClick(org.eclipse.swt .events.MouseEvent)
     */
    public void mouseDoubleClick(MouseEvent e)
    {
        if (e.button == 1)
        {
            TreeItem[] items = RequirementsPanel.getTable(eclipseStub_outerClass).getTree().getSelection(); 
            // Empty and multiple selections are ignored, so items[0] below always exists.
            if (items.length == 1)
            {
                RequirementModel requirement;
                RequirementVersionModel version;
                // A requirement row resolves to its current version; any other row is treated as a
                // version whose requirement is read from the parent row's data, the same rule the
                // F2 key uses.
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

                // Focus is returned to the tree only after the edit action has run.
                RequirementsPanel.getTree(eclipseStub_outerClass).setFocus();
            }
        }
    }

    /*
     * @see org.eclipse.swt. events.MouseListener#mouseDown(org.eclipse.swt. events.MouseEvent)
     */
    public void mouseDown(MouseEvent e)
    {
    }

    /*
     * @see org.eclipse.swt. events.MouseListener#mouseUp(org.eclipse.swt. events.MouseEvent)
     */
    public void mouseUp(MouseEvent e)
    {
    }
}
