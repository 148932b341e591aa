/*
 * Adds a guide in the first free gap on the ruler and scrolls the viewer to it. The ruler provider
 * comes from the first child of the viewer's root edit part, and the creation runs on the shared
 * Application.commandStack so that it can be undone.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;

import java.util.Arrays;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.rulers.RulerProvider;
import org.eclipse.jface.action.Action;

public class CreateGuideAction
    extends Action
{
    private EditPartViewer viewer;

    public CreateGuideAction(EditPartViewer viewer)
    {
        super(Messages2.getMessage("GuideAction.0"));
        this.viewer = viewer;
        setToolTipText(Messages2.getMessage("GuideAction.0"));
    }

    public void run()
    {
        
        RulerProvider provider = ((RulerEditPart)viewer.getRootEditPart()
            .getChildren().get(0)).getRulerProvider();
        int [] positions = provider.getGuidePositions();
        Arrays.sort(positions);
        // The new guide goes 6 units past the lower edge of the first gap wider than 11 between
        // the sorted guides. If the first guide is above 11, it goes at 6; with no guides it also
        // goes at 6. Example: guides [3, 10, 30] skip the gap 10-3=7 and take the gap 30-10=20,
        // giving 10+6=16. With no wide gap it goes 6 past the last guide.
        int i=0;
        int position = 6;
        boolean found = positions.length > 0 && positions[0] > 11;
        while (i<positions.length - 1 && !found)
        {
            if (positions[i+1] - positions[i] > 11)
            {
                found = true;
                position += positions[i];
            }
            i++;
        }
        if (!found && positions.length > 0)
        {
            position += positions[positions.length-1];
        }
        
        
        Application.commandStack.execute(
            provider.getCreateGuideCommand(position));

        // The guide is looked up again at the chosen position so that its edit part can be found
        // in the registry and revealed.
        Object ob = provider.getGuideAt(position);
        viewer.reveal((EditPart)viewer.getEditPartRegistry().get(ob));
    }
}
