package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

/**
 * Part for a table: its cells are its children, one for each user id, as a cell spanning
 * several positions is listed under each of them.
 */
public class TableOutlinePart extends ItemContainerPart {

    /**
     * Constructor.
     *
     * @param model the table
     */
    public TableOutlinePart(Object model) {
        super(model);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    protected List getModelChildren() {
        List children = new ArrayList();
        List<String> userIds = new ArrayList<String>();
        for (Object cell : ((AbstractTable) getModel()).getCellList()) {
            if (cell instanceof GraphicalLook && !userIds.contains(((GraphicalLook) cell).getUserId())) {
                userIds.add(((GraphicalLook) cell).getUserId());
                children.add(cell);
            }
        }
        return children;
    }
}
