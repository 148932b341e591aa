/*
 * Runs the data operation expression carried by an exec action, then redraws the data views it
 * touched. execute first binds the current table row when the look sits in one, and runs the
 * expression against that row's business object. It then picks the views to redraw from the kind
 * of expression: delete and modify take the target business object's views, while pagination takes
 * the view named by its first parameter. refreshView repaints those views and their bound boxes.
 * It is called at once for pagination and otherwise later by the runner's flush tasks.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataBoundBox;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Abstraction over the action of executing
 * an operation on data.
 *
 */
public class DataExecCommand extends EventCommand {

	/** Accompanying graphical look. */
	private final GraphicalLook look;
	
	/** Remembers view modified by operation, if any. */
	private List<AbstractDataView> dataViews;
	
	/**
	 * Constructor.
	 * @param eventAction The action being processed.
	 * @param look The carried graphical look.
	 * @param part The edit part.
	 * @param runner The action runner.
	 */
	public DataExecCommand(EventAction eventAction,
	    GraphicalLook look, EditPart part, EventCaseRunner runner) 
	{
		super(runner);
		this.eventAction = eventAction;
		this.look = look;
		// Starts empty, so refreshView does nothing until execute picks views.
		this.dataViews = new ArrayList<AbstractDataView>();
	}
	
	/**
	 * Inquires if command can be undone.
	 * @return boolean true if it can.
	 */
	@Override
	public boolean canUndo() {
		// Data operations are not reversed, so GEF undo is refused for this command.
		return false;
	}
	
	/**
	 * Executes operation on data associated with look.
	 */
	@Override
	public void execute() {
		
		BusinessObjectInstance instance = null;
		// When the look belongs to a table row, the row's own VALUE becomes a one-element list
		// holding the business object at the row's index in the table's VALUE list. For row 2 that
		// is element 2 of the table list.
		RowInstance rowInstance = 
            (RowInstance) Utils.returnItemByClass(
                look, RowInstance.class);
		if (rowInstance != null) {
			int rowInstancePosition = 
				rowInstance.getIndexInTable();
			instance = (BusinessObjectInstance)
				(((List) rowInstance.getTable()
				    .getProperty(MutablePropertyType.VALUE)
				    .getValue()).get(rowInstancePosition));
			List values = new ArrayList();
			values.add(instance);
			rowInstance.getRow()
				.getProperty(MutablePropertyType.VALUE).setValue(values);	
		}
        // With no row, the expression runs with a null instance.
        if (((ExecEvent)eventAction).getValue() != null) {
            ((ExecEvent)eventAction).getValue().exec(instance);
        }
        if ((((ExecEvent)eventAction).getValue() instanceof FDelete) ||
            (((ExecEvent)eventAction).getValue() 
                instanceof FModify))
        {
            // For delete and modify, the views come from the target business object and replace
            // the empty list.
            this.dataViews = (((FBOData)((ExecEvent)eventAction).getValue())
                .getTargetBusinessObject().getActions());
        } else if (((ExecEvent)eventAction).getValue() 
            instanceof FPaginationData)
        {
            AbstractExpressionItem firstDataView =
                ((FPaginationData)((ExecEvent)eventAction).getValue())
                    .getParameter(0);
                        
            // Pagination only redraws when its first parameter is a mutable value held by a data
            // view; otherwise nothing is refreshed.
            if (firstDataView != null &&
                firstDataView instanceof MutableExpressionValue &&
                ((MutableExpressionValue)firstDataView).getMutableValue().getHolder() 
                instanceof AbstractDataView)
            {
                this.dataViews.add((AbstractDataView) 
                    ((MutableExpressionValue) firstDataView)
                        .getMutableValue().getHolder());
                // The view is refreshed before the ON_PAGE_LOAD events of its canvas object,
                // gathered from screen and template rows, are run.
                this.refreshView();
                EditorManager.getEditorModel().runEvents(
                	EventsUtils.getEventsFromScreenAndTemplateInRows(
                	this.dataViews.get(0).getCanvasObject(), EventType.ON_PAGE_LOAD));
            }
        }
	}
	
    /**
     * Refrescamos vista.
     */
    @Override
    public void refreshView() {
           
        for (Iterator iter = this.dataViews.iterator(); iter.hasNext(); ) {
            AbstractDataView dataView = (AbstractDataView)iter.next();
            dataView.firePropertyChange("_layout", null, null);
            // Every component of a data view is cast to DataBoundBox, so any other component type
            // throws here.
            for (Iterator iterItem = 
            	dataView.getComponents().iterator();
            	iterItem.hasNext(); )
            {
                ((DataBoundBox)
                    iterItem.next()).
                        firePropertyChange(
                            "_name", null, null);
            }
        }
    }
	
	/**
	 * Retrieves look carried by command.
	 * @return GraphicalLook.
	 */
	@Override
	public GraphicalLook getLook() {
		
		// Always null, not the look held in the field.
		return null;
	}
}
