/*
 * Removes every guide shown in the ruler viewer in one step. Its label depends on whether guides
 * exist at the time it is built.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;

import java.util.Iterator;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.jface.action.Action;

public class DeleteAllGuidesAction
    extends Action
{
    private EditPartViewer viewer;

    public DeleteAllGuidesAction(EditPartViewer viewer)
    {
        super();
        this.viewer = viewer;
        // The text is fixed in the constructor and is not refreshed later, so it shows the guide
        // state from when the action was created.
        if(!((RulerRootEditPart)this.viewer.getRootEditPart()).hasGuides()){
            setText(Messages2.getMessage("GuideAction.2"));
            setToolTipText(Messages2.getMessage("GuideAction.2"));
        }else{
            setText(Messages2.getMessage("GuideAction.3"));
            setToolTipText(Messages2.getMessage("GuideAction.3"));
        }
    }

    public void run()
    {
        // The delete commands for all guide parts are gathered into one CompoundCommand, so a
        // single execute on Application.commandStack makes one undo step for the whole removal.
        // Children of the contents that are not RulerEditPart2 are skipped.
        CompoundCommand command = new CompoundCommand();
        // The provider is taken from the first child of the root edit part, so that child must be
        // a RulerEditPart.
        RulerProvider provider =
            ((RulerEditPart)viewer
                .getRootEditPart()
                .getChildren()
                .get(0))
                .getRulerProvider();
        for(Iterator itr = viewer.getContents().getChildren().iterator(); itr.hasNext();){
            Object aux = itr.next();
            if(aux instanceof RulerEditPart2){
                command.add(provider.getDeleteGuideCommand(((RulerEditPart2)aux).getModel()));
            }
        }
        
        Application.commandStack.execute(command);
    }

    /**
     * Enablement uses the same test as DeleteGuideAction: the first selected part must be a guide
     * part, even though run ignores the selection.
     */
    public boolean isEnabled()
    {
        if (!viewer.getSelectedEditParts().isEmpty()
            && viewer.getSelectedEditParts().get(0) instanceof RulerEditPart2)
            return true;
        return false;
    }
}
