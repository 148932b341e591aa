package com.synezo.evc.gui.main.editor.ui.palettes.datamasters;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.datamaster.RenameFieldOperation;
import com.synezo.evc.operations.gui.datamaster.RenameDataMasterOperation;
import com.synezo.evc.operations.gui.datamaster.MoveAttributeOperation;
import com.synezo.evc.operations.gui.folders.MoveFolderOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Recursive class to use as nodes of a tree that represents the data masters palette
 *
 */
public class ModelTreeNode
{
    /**
     * Reference to the model where node refers to
     */
    private ModelElement model;
    /**
     * List of children nodes
     */
    private List<ModelTreeNode> children;

    /**
     * Constructor method
     * @param model
     */
    public ModelTreeNode(ModelElement model)
    {
        this.model = model;
        children = new ArrayList<ModelTreeNode>();

        // A project node's children are the elements of root-folder ModelObjectFolder entries.
        // Each child is built recursively, so a data master node also builds nodes for its
        // attributes.
        if (model instanceof EVCProjectModel)
        {
            for (Object folderNode : ((EVCProjectModel)model).getObjectTree().getRoot().getChildFolders())
            {
                if (folderNode instanceof ModelObjectFolder)
                {
                    children.add(new ModelTreeNode(((ModelObjectFolder)folderNode).getModelObject()));
                }
            }
        }
        else if (model instanceof BusinessObject)
        {
            for (ObjectAttribute attribute : ((BusinessObject)model).getAttributes())
            {
                children.add(new ModelTreeNode(attribute));
            }
        }
    }

    /**
     * Returns this node model
     * @return this node model
     */
    public ModelElement getModel()
    {
        return model;
    }

    /**
     * Adds new children from business object model and removes deleted business attributes
     * @return list of children that represent the tree node
     */
    public List<ModelTreeNode> collectChildren()
    {
        // Reconciles the cached children with the current model. Existing nodes are reused when
        // their model is equal, keeping their subtrees, and new models get new nodes. The result
        // follows the model's order.
        List<ModelTreeNode> finalChildren = new ArrayList<ModelTreeNode>();
        List<ModelTreeNode> toRemove = new ArrayList<ModelTreeNode>();
        if (model instanceof EVCProjectModel)
        {
            for (Object folderNode : ((EVCProjectModel)model).getObjectTree().getRoot().getChildFolders())
            {
                if (folderNode instanceof ModelObjectFolder)
                {
                    ModelTreeNode tempTreeNode = new ModelTreeNode(((ModelObjectFolder)folderNode).getModelObject());
                    int indexOf = indexOfModel(tempTreeNode.getModel(), children);

                    if (indexOf == -1)
                    {
                        finalChildren.add(tempTreeNode);
                        children.add(tempTreeNode);
                    }
                    else
                    {
                        finalChildren.add(children.get(indexOfModel(tempTreeNode.getModel(), children)));
                    }
                }
            }
        }
        else if (model instanceof BusinessObject)
        {
            for (ObjectAttribute attribute : ((BusinessObject)model).getAttributes())
            {
                ModelTreeNode tempTreeNode = new ModelTreeNode(attribute);
                if (indexOfModel(tempTreeNode.getModel(), children) == -1)
                {
                    finalChildren.add(tempTreeNode);
                    children.add(tempTreeNode);
                }
                else
                {
                    finalChildren.add(children.get(indexOfModel(tempTreeNode.getModel(), children)));
                }
            }
        }
        // Drops cached nodes whose model no longer appears in the result.
        for (ModelTreeNode modelTreeNode : children)
        {
            if (indexOfModel(modelTreeNode.getModel(), finalChildren) == -1)
            {
                toRemove.add(modelTreeNode);
            }
        }
        // Removals are collected first so the list is not changed while it is being iterated.
        for (ModelTreeNode node : toRemove)
        {
            children.remove(node);
        }
        return finalChildren;
    }

    /**
     * Returns the index of a given model inside a given list of nodes
     * @param model
     * @param treeNodes
     * @return the index of the node holding the model, or -1 if there is none
     */
    private int indexOfModel(ModelElement model, List<ModelTreeNode> treeNodes)
    {
        for (ModelTreeNode modelTreeNode : treeNodes)
        {
            // Compares models with equals and returns the position of the first matching node.
            if (modelTreeNode.getModel().equals(model))
            {
                return treeNodes.indexOf(modelTreeNode);
            }
        }
        return -1;
    }

    /**
     * Returns an operation according to node model type
     * @return an operation according to node model type
     * if model is not a data master neither a business attribute returns null
     */
    public Operation createOperation()
    {
        // Returns a creation operation for a data master or an attribute, and null for any other
        // model.
        if (model instanceof BusinessObject)
        {
            return new RenameDataMasterOperation((BusinessObject) model);
        }
        else if (model instanceof ObjectAttribute)
        {
            return new RenameFieldOperation((ObjectAttribute) model);
        }
        return null;
    }

    /**
     * Returns a MoveFolderOperation if model is a data master
     * Returns a MoveAttributeOperation if model is a business attribute whose data master is the parent node model
     * @param parentNode
     * @param index
     * @return the operation, or null in any other case
     */
    public Operation createMoveOperation(ModelTreeNode parentNode, int index)
    {
        if (model instanceof BusinessObject)
        {
            // A moved data master is moved from its current folder to the root folder.
            FolderTree graphManager = ((BusinessObject) getModel()).getProject().getObjectTree();
            return new MoveFolderOperation(graphManager.getWrapperNode((BusinessObject) model), graphManager.getRoot(), graphManager);
        }
        else if (model instanceof ObjectAttribute)
        {
            // Identity check: an attribute can only be moved under its own data master. Any other
            // parent yields null.
            if (parentNode.getModel() == ((ObjectAttribute)model).getDataMaster())
            {
                return new MoveAttributeOperation((ObjectAttribute) model);
            }
        }
        return null;
    }
}
