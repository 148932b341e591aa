/*
 * Overrides the snapshot navigator viewer's adapter setup so that the tool state model both
 * requests and defaults to the mutable selection tool for this viewer.
 */
package com.synezo.evc.gef.viewers.expression.subViewers;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;

public class ExpressionViewerDefaults extends SnapshotNavigatorViewer
{
    @Override
    protected void configureAdapters()
    {
        getAdapter(ToolStateModel.class).setRequestedTool(ToolType.MUTABLE_SELECTION_TOOL);
        getAdapter(ToolStateModel.class).setDefaultTool(ToolType.MUTABLE_SELECTION_TOOL);
    }
}
