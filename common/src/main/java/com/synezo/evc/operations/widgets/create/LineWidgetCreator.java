package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Point;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class LineWidgetCreator extends WidgetCreateOperation<PathModel>
{

    public LineWidgetCreator(ModelElement originator)
    {
        super(originator);
    }

    @Override
    protected PathModel createInstance()
    {
        PathModel line = new PathModel();
        
        line.setName3("Line");

        List commands = new ArrayList();
        commands.add(new MovePathElement(new Point(0, 0)));
        // A single segment from (0,0) to (160,0), so a new line is 160 units long with no vertical
        // extent.
        commands.add(new LinePathElement(new Point(160, 0)));
        line.setElements(commands);

        line.t().getBorder().setWidth(1d);
        
        return line;
    }

    /**
     * The line is drawn with that border: the template's path look, laid over it after, keeps its border off (a pen
     * path is filled instead), and a line has no area to fill.
     */
    @Override
    protected void configure(PathModel line)
    {
        line.t().getBorder().setEnabled(true);
    }
}
