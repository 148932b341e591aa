/*
 * Wraps a ModifyLegendOperation on one legend as an undoable command for EditLegendAction. The
 * parameters are stored by setParameters and handed to the operation on execute. Undo and redo
 * delegate to the operation, and each then refreshes the owner's refresh target image when there
 * is one. The forward and reverse change lists come from the operation itself.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.operations.ModifyLegendOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class ModifyLegendCommand extends BaseCommand
{

	@Override
	public List<AbstractModel> getModels()
	{
		return operation.getSelectionModels();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo()
	{
		return this.operation.getSelectionModelsUndo();
	}

	private ModifyLegendOperation operation;

	private List<OperationParameter> parameters;

	/** The owner of this command. */
	final EditLegendAction owner;

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 *            the owner
	 * @param legend
	 *            the legend
	 */
	public ModifyLegendCommand(EditLegendAction owner, Legend legend)
	{
		this.owner = owner;
		setLabel("");
		// The operation that this command will execute.
		operation = new ModifyLegendOperation(legend);
	}

	/**
	 * Sets the parameters.
	 * 
	 * @param parameters
	 *            the parameters
	 */
	public void setParameters(List<OperationParameter> parameters)
	{
		// Must be set before execute, which passes this list unchanged to the operation.
		this.parameters = parameters;
	}

	/** {@inheritDoc} */
	@Override
	public void execute()
	{
		// Runs the operation with the stored parameters, then records a "_categoryChanged" change
		// on the owner's project.
		operation.execute2(parameters, true);
		addForwardChange(new PropertyChangeRecord(EditLegendAction.getProjectOf(owner), "_categoryChanged"));
	}

	/** {@inheritDoc} */
	@Override
	public void undo()
	{
		operation.undo();
		// The reverse change is recorded only when the owner has a project, and the image is
		// refreshed only when the owner has a refresh target.
		if (EditLegendAction.getProjectOf(owner) != null)
			addReverseChange(new PropertyChangeRecord(EditLegendAction.getProjectOf(owner), "_categoryChanged"));
		if (EditLegendAction.getRefreshTargetOf(owner) != null)
			EditLegendAction.getRefreshTargetOf(owner).updateImage();
	}

	/** {@inheritDoc} */
	@Override
	public void redo()
	{
		// Redo records no change of its own and only refreshes the image.
		operation.redo();
		if (EditLegendAction.getRefreshTargetOf(owner) != null)
			EditLegendAction.getRefreshTargetOf(owner).updateImage();
	}

	/**
	 * Returns the parameters to show.
	 * 
	 * @return the parameters to show
	 */
	public List<OperationParameter> getParametersToShow()
	{
		return operation.getParametersToShow();
	}

	/** {@inheritDoc} */
	@Override
	public List<PropertyChangeRecord> getForwardChanges()
	{
		// Callers get the operation's own redo records from this method.
		return operation.getFirePropertiesRedo();
	}

	/** {@inheritDoc} */
	@Override
	public List<PropertyChangeRecord> getReverseChanges()
	{
		return operation.getFirePropertiesUndo();
	}

}
