/*
 * Deletes the guide whose part is selected first in the ruler viewer, through that ruler's
 * provider on the shared command stack.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.jface.action.Action;

public class DeleteGuideAction
    extends Action
{
    private EditPartViewer viewer;

    public DeleteGuideAction(EditPartViewer viewer)
    {
        super(Messages2.getMessage("GuideAction.1"));
        this.viewer = viewer;
        setToolTipText(Messages2.getMessage("GuideAction.1"));
    }

    public void run()
    {
        
        RulerProvider provider =
            ((RulerEditPart)viewer
                .getRootEditPart()
                .getChildren()
                .get(0))
                .getRulerProvider();
        // This relies on isEnabled having held: with an empty selection, or with a first selected
        // part that is not RulerEditPart2, this line throws.
        Object ob = ((RulerEditPart2)viewer.getSelectedEditParts().get(0)).getModel();
        Application.commandStack.execute(
            provider.getDeleteGuideCommand(ob));
    }

    public boolean isEnabled()
    {
        if (!viewer.getSelectedEditParts().isEmpty()
            && viewer.getSelectedEditParts().get(0) instanceof RulerEditPart2)
            return true;
        return false;
    }
}
