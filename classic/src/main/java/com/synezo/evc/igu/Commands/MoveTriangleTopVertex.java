/*
 * Drags a triangle's apex sideways as an undoable command. execute turns the drag's x delta into a
 * new apex percentage of the triangle's width and applies it through redo. undo writes the earlier
 * percentage back, and each step records a dimension-style change.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.TypedRequest;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

@SuppressWarnings("deprecation")
public class MoveTriangleTopVertex extends BaseCommand {

    /*
     * Private members
     */
    private final TypedRequest moveTool;
    private Object target;
    private int newTopVertex;
    private int oldTopVertex;

    public MoveTriangleTopVertex(Object at, TypedRequest request) {
        this.target = at;
        this.setTarget(at);
        moveTool = request;
        setLabel("move/resize");
    }

    @Override
    public void execute() {
        if (target instanceof TriangleModel) {
            // The old percentage is truncated to an int, and undo writes back that truncated
            // value.
            oldTopVertex = (int) ((TriangleModel) target).getApexPercent();
            Double topVertexPx = oldTopVertex / 100d;
            topVertexPx =
                    ((TriangleModel) target).getLookNFeel().getDimensionStyle().getWidth() * topVertexPx;
            Integer newTopVertexPx =
                    topVertexPx.intValue()
                    + moveTool.getMoveDelta().x;
            // Example: a width of 200 and an apex of 50 give 100 px; a delta of 30 gives 130, so
            // the new apex is 65. The result is not clamped to 0..100.
            newTopVertex = (int) (
                    newTopVertexPx * 100 / ((TriangleModel) target).getLookNFeel().getDimensionStyle().getWidth());
            redo();
        }
    }

    /**
     * Runs from execute and on redo, reusing the value execute computed.
     */
    @Override
    public void redo() {
        ((TriangleModel) target).setApexPercent(newTopVertex);
        this.addForwardChange(new PropertyChangeRecord((GraphicalLook) target, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        super.execute();
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public void undo() {

        ((TriangleModel) target).setApexPercent(oldTopVertex);
        this.addReverseChange(new PropertyChangeRecord((GraphicalLook) target, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        super.undo();
    }
}
