/*
 * Shows a ghost of a master group inside a parent item. The offset is the master's position minus
 * the parent component's position, and the visual group is translated back by the parent's
 * position. refreshChildren lets child group parts redraw their own ghosts.
 */
package com.synezo.evc.gef.viewers.layout.parts.masterghosts;

import com.synezo.evc.gef.viewers.layout.parts.GroupPart;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.Size;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class MasterGhostGroupPart extends GroupPart<Group>
{

    @Override
    protected Group doCreateVisual()
    {
        // Stores the new group in the inherited field, so updateTransform can later replace its
        // transforms.
        group = new Group();

        return group;
    }

    @Override
    public GroupContainer getMasterModel()
    {
        return (GroupContainer) getParentModel().getTarget();
    }

    @Override
    public void updateTransform(Point offset, Size parentSz)
    {
        super.updateTransform(offset, parentSz);

        Affine xf = new Affine();
        com.synezo.evc.model.Point parentProps = getParentModel().getCustomComponent().getPosition();
        // With the parent component at (100, 50), the group is translated by (-100, -50).
        xf.prepend(new Translate(-parentProps.x, -parentProps.y));

        // Clearing first keeps a single translation, so repeated updates do not pile up offsets.
        group.getTransforms().clear();
        group.getTransforms().add(xf);
    }


    @Override
    protected com.synezo.evc.model.Point computeOffset(Size parentSz)
    {
        com.synezo.evc.model.Point p = new com.synezo.evc.model.Point();
        com.synezo.evc.model.Point masterProps = getMasterModel().getPosition();
        com.synezo.evc.model.Point parentProps = getParentModel().getCustomComponent().getPosition();

        // For example, a master at (120, 80) and a parent component at (100, 50) give an offset of
        // (20, 30).
        p.x = masterProps.x - parentProps.x;
        p.y = masterProps.y - parentProps.y;

        return p;
    }

    @Override
    protected void doRefreshVisual(Group visual)
    {
        super.doRefreshVisual(visual);
    }

    public void refreshChildren()
    {
        for (IVisualPart<? extends Node> child : getChildrenUnmodifiable())
        {
            // Only children of the items package GroupPart are refreshed; other children are
            // skipped.
            if (child instanceof com.synezo.evc.gef.viewers.layout.parts.items.GroupPart)
            {
                ((com.synezo.evc.gef.viewers.layout.parts.items.GroupPart) child).refreshGhost();
            }
        }

    }
}
