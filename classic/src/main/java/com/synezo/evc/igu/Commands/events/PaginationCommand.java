/*
 * Runs a business-logic function from an ExecEvent action, passing it the business object of the
 * row that holds the triggering look, then collects the grid views whose display must be updated.
 * execute narrows the row to its single object and runs the function. It then fills gridViews:
 * with the target object's listing grids for delete or modify functions, or with the paginated
 * grid for a pagination function, whose page-load events are also run. refresh fires layout and
 * name changes on those grids and their pagination items. The command cannot be undone and reports
 * no look.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.PaginationItems;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;

public class PaginationCommand extends EventActionCommand {
	private List<GridView> gridViews;
	final private GraphicalLook graphicalLook;

    public PaginationCommand(EventAction action, GraphicalLook graphicalLook, EditPart editPart, EventThread eventThread) {

        super(eventThread);
        this.action = action;
        this.graphicalLook = graphicalLook;
        gridViews = new ArrayList<GridView>();
    }

    @Override
    public boolean canUndo(){
        return false;
    }

    @Override
    public void execute() {
        RowInstance row = null;
        Object data = null;
        BusinessObjectInstance data_o = null;

        // Null when the look is not inside a table row; the function then receives null.
        row = (RowInstance)Utils.returnItemByClass(graphicalLook, RowInstance.class);


        if (row != null){
            // The row's index selects its object in the table's value list; for example, index 2
            // picks the third instance, which becomes the row's sole value.
            int position= row.getIndexInTable();

            data = row.getTable().getProperty(MutablePropertyType.VALUE).getValue();
            data_o = ((List<BusinessObjectInstance>) data).get(position);
            List<BusinessObjectInstance> auxList = new ArrayList<BusinessObjectInstance>();
            auxList.add(data_o);
            row.getRow().getProperty(MutablePropertyType.VALUE).setValue(auxList);
        }
        if (((ExecEvent)action).getValue() != null) {
            ((ExecEvent)action).getValue().exec(data_o);
        }
        // Delete and modify functions replace gridViews with the listing grids of the function's
        // target business object.
        if (((ExecEvent)action).getValue() instanceof FDelete ||
                ((ExecEvent)action).getValue() instanceof FModify)
          {
        	gridViews = ((FBOData)((ExecEvent)action).getValue()).getTargetBusinessObject().getListListado();
          }
        else if (((Object)((ExecEvent)action).getValue()) instanceof FPaginationData) {
            // Parameter 0 of a pagination function holds the grid; only a mutable value whose
            // holder is a GridView is used.
            final AbstractExpressionItem paginatedGridvalue = ((FPaginationData)(Object)((ExecEvent)action).getValue()).getParameter(0);
            if (paginatedGridvalue != null && paginatedGridvalue instanceof MutableExpressionValue) {
                final Object gridView = ((MutableExpressionValue)paginatedGridvalue).getMutableValue().getHolder();
                if (gridView instanceof GridView) {
                    gridViews.add((GridView)gridView);
                    // Runs the page-load events found in the rows of the grid's canvas screen and
                    // template once the function has run.
                    EditorManager.getEditorModel().runEvents(EventsUtils.getEventsFromScreenAndTemplateInRows(gridViews.get(0).getCanvasObject(), EventType.ON_PAGE_LOAD));
                }
            }
        }
    }

    @Override
    public void refresh(){
        // Each collected grid relayouts and each of its pagination items refreshes its name; an
        // empty list does nothing.
        for (GridView gridView:gridViews) {
    		gridView.firePropertyChange("_layout", null, null);
            for(PaginationItems pagItem : (List<PaginationItems>) (List) gridView.getPaginationItemsList()){
                pagItem.firePropertyChange("_name", null, null);
            }
    	}

    }

	@Override
	public GraphicalLook getLook() {
		return null;
	}

}
