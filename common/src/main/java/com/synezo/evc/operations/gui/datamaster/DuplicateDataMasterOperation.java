/*
 * Duplicates a data master next to its source. doExecute copies the target once, inserts a tree
 * node for the copy right after the source's node and gives the copy a unique name. It then hands
 * over to doRedo, which attaches the copy to the project and re-inserts the node only if it is
 * missing. doUndo detaches the copy from the project and the tree. Both directions reuse the same
 * copy and node, so a redo after an undo restores the very same object.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateDataMasterOperation extends DataMasterOperation implements IMetrizable {

    private ModelObjectFolder<BusinessObject> sourceNode;
    private ModelObjectFolder<BusinessObject> copyNode;
    private BusinessObject dataMaster;

    public DuplicateDataMasterOperation(ModelElement target) {
        super(target);
    }

    @Override
    protected BusinessObject getDataMaster() {
        return (BusinessObject) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The copy is made only here; undo and redo keep working on this instance.
        this.dataMaster = getDataMaster().copy();

        sourceNode = project.getObjectTree().getWrapperNode(getDataMaster());

        // The insert position follows the source: with the source at index 2, the copy goes to
        // index 3.
        int sourceIndex = sourceNode.getParent().getChildNodes().indexOf(sourceNode);

        copyNode = new ModelObjectFolder<>(dataMaster);

        sourceNode.getParent().addChild(copyNode, sourceIndex + 1);

        // The name comes from the target's name and the source's project, and is set before doRedo
        // adds the copy to the project.
        String copyName = ComponentNameUtils.uniqueName(getDataMaster().getProject(), target.getName(), getDataMaster().getModelComponentType());
        dataMaster.setName(copyName);

        // The node is already in the tree at this point, so the contains check in doRedo does not
        // add it twice.
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Incluir el duplicado en el modelo de data
        dataMaster.setProject(project);

        project.addBusinessObject(dataMaster);

        // Incluir el BO en el arbol
        if (!sourceNode.getParent().getChildNodes().contains(copyNode)) {
            // After an undo has removed the node, it goes back right after the source's current
            // position, which may differ from the first one if siblings moved.
            sourceNode.getParent().addChild(copyNode, sourceNode.getParent().getChildNodes().indexOf(sourceNode) + 1);
        }
        addUndoEntry(new Binding(sourceNode.getParent(), "refreshFolder"));

        // The undo side gets a folder refresh and a p_bo_create binding on the project model that
        // carries the copy.
        addUndoEntry(new Binding(getProjectModel(), "p_bo_create", null, dataMaster));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        //Borrar el duplicado del modelo de data
        project.removeBusinessObject(dataMaster);

        //Borrar el Duplicado dl arbol
        sourceNode.getParent().removeChild(copyNode);
        addRedoEntry(new Binding(sourceNode.getParent(), "refreshFolder"));

        // Mirrors the entries of doRedo, with p_bo_delete in place of p_bo_create.
        addRedoEntry(new Binding(getProjectModel(), "p_bo_delete", null, dataMaster));

        return TaskStatus.OK;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.DUPLICATE_DATA_MASTER;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        return new ArrayList<>();
    }

    @Override
    public List<ModelElement> getAllItems() {
        // Reports only the copy, not the source that the base class would list.
        return new ArrayList<ModelElement>(Arrays.asList(dataMaster));
    }
}
