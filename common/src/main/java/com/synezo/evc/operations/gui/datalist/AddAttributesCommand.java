/*
 * Adds the grid-row components built for one data field to a data grid's cell delegate, and
 * supports undo and redo of that addition. doExecute resolves the field and asks DataMasterUtils
 * to build the components. It keeps them in a list that doUndo later removes from the delegate and
 * doRedo adds back. Each direction records Bindings on the delegate's layout and child properties
 * and on the grid's children. buildPostProcessors also registers a percentage-size recalculation
 * for the grid.
 */
package com.synezo.evc.operations.gui.datalist;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class AddAttributesCommand extends EvcBaseOperation implements Enableable {
    
    /**
     * Field whose components are added; it comes from the DATA_FIELD setting or, when that is
     * null, from a lookup of the NAME setting in the grid's data master.
     */
    private ObjectAttribute dataField;
    
    /**
     * Components created by doExecute; doUndo, doRedo and getSourceModels all walk this same list,
     * so doExecute has to run before any of them.
     */
    private List<ModelElement> attributes;

    
    public AddAttributesCommand(ModelElement canvas) {
        super(canvas);
    }
    
    
    @Override
    public TaskStatus doExecute() throws ExecutionException {
        DataGridComponent canvas = (DataGridComponent) getTarget();
        
        dataField = settings.get(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
        // The NAME setting is read only when no ObjectAttribute was supplied under DATA_FIELD.
        if (dataField == null) {
            String attributeId = settings.get(String.class, ParameterKeyType.NAME.name());
            dataField = canvas.getDataMaster().getFieldByName(attributeId);
        }

        // The result is copied into a new ArrayList owned by this command; the two 10.0 values and
        // the false flag are passed to createGridRowComponents as they stand.
        attributes = new ArrayList<ModelElement>(DataMasterUtils.createGridRowComponents(dataField, canvas, canvas.getCanvas(), 10.0, 10.0, false));

        // The same three bindings appear in all three steps, as undo entries here and in doRedo
        // and as redo entries in doUndo: the delegate's layout, its child list and the grid's
        // children.
        this.addUndoEntry(new Binding(canvas.getCell().getDelegate(), "_layout"));
        this.addUndoEntry(new Binding(canvas.getCell().getDelegate(), "add child"));
        this.addUndoEntry(new Binding(canvas, "_children"));
        
        return TaskStatus.OK;
    }

    
    @Override
    public TaskStatus doUndo() {
        DataGridComponent canvas = (DataGridComponent) getTarget();

        // Components are removed from the cell delegate, not from the grid itself; each one must
        // be an ActionComponent or the cast throws ClassCastException.
        for (ModelElement modelElement : attributes) {
            canvas.getCell().getDelegate().removeChild((ActionComponent) modelElement);
        }

        this.addRedoEntry(new Binding(canvas.getCell().getDelegate(), "_layout"));
        this.addRedoEntry(new Binding(canvas.getCell().getDelegate(), "add child"));
        this.addRedoEntry(new Binding(canvas, "_children"));

        return TaskStatus.OK;
    }

    
    public boolean canRedo() {
        return true;
    }

    
    @Override
    public TaskStatus doRedo() {
        DataGridComponent canvas = (DataGridComponent) getTarget();

        // Re-adds the very instances that doExecute created, in list order, rather than building
        // new ones.
        for (ModelElement modelElement : attributes) {
            canvas.getCell().getDelegate().addChild((ActionComponent) modelElement);
        }
        
        this.addUndoEntry(new Binding(canvas.getCell().getDelegate(), "_layout"));
        this.addUndoEntry(new Binding(canvas.getCell().getDelegate(), "add child"));
        this.addUndoEntry(new Binding(canvas, "_children"));

        return TaskStatus.OK;
    }

    
    public String getCommandName() {
        return "addAttributes";
    }

    
    @Override
    public List<ModelElement> getSourceModels() {
        // A fresh list is returned, so callers can change it without touching the command's own
        // list.
        List<ModelElement> res = new ArrayList<ModelElement>();
        res.addAll(this.attributes);
        return res;
    }

    
    @Override
    public List<ModelElement> getTargetModels() {
        List<ModelElement> res = new ArrayList<ModelElement>();
        res.add(getTarget());
        return res;
    }

    
    @Override
    protected void buildPostProcessors() {
        super.buildPostProcessors();
        // Adds a post-processor bound to this grid after the ones the base class builds.
        postProcessors.add(new RecalculateItemPercentageSizePostprocess((DataGridComponent) getTarget()));
    }


	@Override
	public String getLabel() {
		return null;
	}

}
