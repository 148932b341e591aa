/*
 * Shows a ghost of a clipping mask master as a pane holding a group, sized to the master and
 * placed at the master's position relative to the parent component.
 */
package com.synezo.evc.gef.viewers.layout.parts.masterghosts;

import com.synezo.evc.gef.viewers.layout.parts.GroupPart;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;

import javafx.scene.Group;
import javafx.scene.layout.Pane;

public class MasterGhostPanePart extends GroupPart<Pane>
{
    @Override
    protected Pane doCreateVisual()
    {

        Pane pane = new Pane();
        // The inherited group field is filled with the group inside the pane, so content placed by
        // the parent class lands inside the sized pane.
        group = new Group();
        pane.getChildren().add(group);

        return pane;
    }

    @Override
    public ClippingMask getMasterModel()
    {
        // Throws ClassCastException if the master item is not a ClippingMask.
        return (ClippingMask) getParentModel().getTarget();
    }

    @Override
    protected Point computeOffset(Size parentSz)
    {
        Point p = new Point();
        Point masterProps = getMasterModel().getPosition();
        Point parentProps = getParentModel().getCustomComponent().getPosition();

        // A master at (30, 40) and a parent component at (10, 10) place the ghost at (20, 30).
        p.x = masterProps.x - parentProps.x;
        p.y = masterProps.y - parentProps.y;

        return p;
    }

    @Override
    protected void doRefreshVisual(Pane visual)
    {
        Size masterSize = getMasterModel().getSize();

        // The pane is sized to the master before the parent refresh runs, so that refresh sees the
        // master's size.
        getVisual().setPrefSize(masterSize.width, masterSize.height);

        super.doRefreshVisual(visual);
    }
}
