package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Base command for all standard edit operations.
 */
public abstract class BaseCommand extends Command {
	/**
	 * Model follows target only when the target is an AbstractModel. setModel can replace it
	 * separately.
	 */
	private Object 				target;
	private AbstractModel	    model;

    /**
     * Changes that will be appliead to elements during the execute operation.
     */
	private List<PropertyChangeRecord> forwardChanges = new ArrayList<PropertyChangeRecord>();

    /**
     * Changes that will be applied to elements during
     * the undo operation.
     */
	private List<PropertyChangeRecord> reverseChanges = new ArrayList<PropertyChangeRecord>();

    /** {@inheritDoc} */
	@Override
    public void execute()
    {
        // Nothing
    }

    /** {@inheritDoc} */
	@Override
    public void undo()
    {
        // Nothing
    }

    /**
     * Sets the target of the command. If it is a model, it also becomes the command model.
     * @param oTarget The target element.
     */
    public void setTarget(Object oTarget)
	{
		this.target = oTarget;

        // A target that is not a model leaves the previous model in place, possibly null.
        if (target instanceof AbstractModel) {
            model = (AbstractModel)target;
        }
	}

    /** @return <code>true</code> if a thumbnail representation should be created. */
	public boolean isThumbnailAllowed()
	{
		return true;
	}

    /**
     * @return A unique and representative model for this command.
     */
    public AbstractModel getModel()
    {
        return model;
    }

    /**
     * @return The models of this command. The default implementation contains only the command model.
     */
    public List<AbstractModel> getModels()
    {
        List<AbstractModel> lstModels = new ArrayList<AbstractModel>();
        // The list always has one entry. If no model is set, that entry is null, so getFirstModel
        // returns null.
        lstModels.add(getModel());
        return lstModels;
    }

    /**
     * Obtains the representative models for the selection state when undoing the command.
     *
     * @return always return a non-null list
     */
    public List<AbstractModel> getSelectionModelsUndo()
    {
        List<AbstractModel> lstAbstractModel = new ArrayList<AbstractModel>();
        lstAbstractModel.add(getModel());
        return lstAbstractModel;
    }

    /**
     * @return false if the source of this operation does not need to be selected when undoing it.
     */
    public boolean isSelectionNeeded()
    {
        return true;
    }

    /**
     * Gets the source of this operation in the form of models.
     *
     * @return always return a non-null list
     */
    protected List<AbstractModel> getSelectionModels()
    {
        // Same single, possibly null, entry. getTeamworkUnits skips a null because instanceof
        // fails on it.
        List<AbstractModel> lstAbstractModel = new ArrayList<AbstractModel>();
        lstAbstractModel.add(getModel());
        return lstAbstractModel;
    }

    public void setModel(AbstractModel abstractModel)
    {
        model = abstractModel;
    }

    /**
     * @return A collection of teamwork units affected by this command.
     */
    public List<ITeamworkUnit> getTeamworkUnits()
    {
        List<ITeamworkUnit> lstTeamworkUnits = new ArrayList<ITeamworkUnit>();

        // Several looks on one canvas each add that canvas, so the result can hold duplicates.
        // Models of any unlisted kind add nothing.
        for (AbstractModel model2 : getSelectionModels()) {
            if (model2 instanceof ITeamworkUnit) {
                lstTeamworkUnits.add((ITeamworkUnit)model2);
            }
            else if (model2 instanceof GraphicalLook) {
                lstTeamworkUnits.add(((GraphicalLook)model2).getCanvasObject());
            }
            else if (model2 instanceof ObjectAttribute) {
                lstTeamworkUnits.add(((ObjectAttribute)model2).getParent());
            }
            else if (model2 instanceof RequirementModel || model2 instanceof RequirementVersionModel) {
                lstTeamworkUnits.add(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager());
            }
            else if (model2 instanceof Comment) {
                lstTeamworkUnits.add(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager());
            }
        }

        return lstTeamworkUnits;
    }

    /**
     * List of chanes done when the command is executed. This list may
     * be modified to add additional elements.
     * @return Changes to execute.
     */
	public List<PropertyChangeRecord> getForwardChanges()
	{
	    // Live list. Adding to it directly skips the duplicate check in addForwardChange.
	    return forwardChanges;
	}

    /**
     * List of changes done when the command is undone.
     * @return Changes to execute during the undo command.
     */
    public List<PropertyChangeRecord> getReverseChanges()
    {
        return reverseChanges;
    }

    /**
     * Same as {@link #getForwardChanges()}.
     * @see #getForwardChanges()
     */
    public List<PropertyChangeRecord> getChanges()
    {
        return getForwardChanges();
    }

    /**
     * List of changes done when the command is redone. The default is the forward changes.
     * @return Changes to execute during the redo command.
     */
    public List<PropertyChangeRecord> getRedoChanges()
    {
        return getForwardChanges();
    }

    /**
     * Adds a forward change unless an equal one is already present.
     * @param change Change entry to add.
     */
    protected void addForwardChange(PropertyChangeRecord change)
    {
        // contains() uses PropertyChangeRecord.equals, which matches firer and name only. The
        // first record for a property wins, and later values for it are dropped.
        if (!forwardChanges.contains(change)) {
            forwardChanges.add(change);
        }
    }

    /**
    * Adds a reverse change unless an equal one is already present.
    * @param change Change entry to add.
    */
   protected void addReverseChange(PropertyChangeRecord change)
   {
       if (!reverseChanges.contains(change)) {
           reverseChanges.add(change);
       }
   }

    /**
     * @return Post-edit event handlers to execute after the command action.
     * Similar to {@link #getRedoListeners()}.
     */
    public List<EditAction> getListeners()
    {
        // Each call builds new action instances. State kept by one list, such as a
        // ModificationDateAction's saved date, is not seen by a list from another call.
        return createListeners();
    }

    /**
     * @return Post-edit event handlers to execute after the command undo option.
     */
    public List<EditAction> getUndoListeners()
    {
        return createListeners();
    }

    /**
     * @return Post-edit event handlers to execute after the command redo option.
     * Similar to {@link #getListeners()}.
     */
    public List<EditAction> getRedoListeners()
    {
        return createListeners();
    }

    /**
     * Builds the default post-edit handlers: thumbnail update, feedback erasing
     * and modification date update for the canvas owning the target.
     */
    public List<EditAction> createListeners()
    {
        List<EditAction> lstListeners = new ArrayList<EditAction>();
        GraphAware oGraphAware = null;
        AbstractItemGroup parent = null;
        // Items and non-canvas containers use their parent group, a canvas uses its own item
        // group, and an ItemGroup is its own parent.
        if (target instanceof IItem) {
            parent = ((IItem)target).getParentItemGroup();
        }
        else if (target instanceof ItemContainer) {
            if (target instanceof AbstractCanvas) {
                parent = ((AbstractCanvas)target).getItemGroup();
            }
            else parent = ((ItemContainer)target).getParentItemGroup();
        }
        else if (target instanceof ItemGroup) {
            parent = (AbstractItemGroup)target;
        }
        if (parent != null) {
            oGraphAware = parent.getCanvasObject();
            if (isThumbnailAllowed()) {
                // Assumes the group's canvas object is an AbstractCanvas, otherwise
                // ClassCastException.
                lstListeners.add(new ThumbnailUpdateAction((AbstractCanvas)oGraphAware));
            }
        }
        else if (target instanceof GraphAware) {
            oGraphAware = (GraphAware)target;
        }

        // Listener order is thumbnail update, then feedback erase, then date update.
        if (oGraphAware != null) {
            lstListeners.add(new EraseFeedbackAction(oGraphAware));
            lstListeners.add(new ModificationDateAction(oGraphAware));
        }

        return lstListeners;
    }

    /**
     * @see CommandStatus
     * @return The current execution status of the command. The default
     * implementation always returns <b>CommandStatus.OK</b>.
     */
    public CommandStatus getStatus()
    {
        return CommandStatus.OK;
    }

    /**
     * @return The first model of {@link #getSelectionModelsUndo()}, or null if there is none.
     */
    public AbstractModel getUndoSelectedModel()
    {
        // getSelectionModelsUndo may run up to three times here, so overrides must return the same
        // list on each call.
        return (getSelectionModelsUndo() != null && !getSelectionModelsUndo().isEmpty()) ? getSelectionModelsUndo().get(0) : null;
    }

    /**
     * @return The first model of {@link #getModels()}, or null if there is none.
     */
    public AbstractModel getFirstModel()
    {
        return (getModels() != null && !getModels().isEmpty()) ? getModels().get(0) : null;
    }
}
