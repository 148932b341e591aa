package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * @generated
 */
public class ActivityScenariosReorientConnectionViewCommand extends
		AbstractTransactionalCommand
{

	/**
	 * @generated
	 */
	private IAdaptable edgeAdaptor;

	/**
	 * @generated
	 */
	public ActivityScenariosReorientConnectionViewCommand(
			TransactionalEditingDomain editingDomain, String label)
	{
		super( editingDomain, label, null );
	}

	/**
	 * @generated
	 */
	public List getAffectedFiles( )
	{
		View view = edgeAdaptor.getAdapter( View.class );
		if( view != null )
		{
			return getWorkspaceFiles( view );
		}
		return super.getAffectedFiles( );
	}

	/**
	 * @generated
	 */
	public IAdaptable getEdgeAdaptor( )
	{
		return edgeAdaptor;
	}

	/**
	 * @generated
	 */
	public void setEdgeAdaptor( IAdaptable edgeAdaptor )
	{
		this.edgeAdaptor = edgeAdaptor;
	}

	/**
	 * @generated
	 */
	protected CommandResult doExecuteWithResult( IProgressMonitor monitor,
			IAdaptable info )
	{
		assert edgeAdaptor != null : "Null child in ActivityScenariosReorientConnectionViewCommand"; //$NON-NLS-1$

		Edge edge = getEdgeAdaptor( ).getAdapter( Edge.class );

		assert edge != null : "Null edge in ActivityScenariosReorientConnectionViewCommand"; //$NON-NLS-1$

		// Simulate the Reorientation
		View source = edge.getSource( );
		edge.setSource( edge.getTarget( ) );
		edge.setTarget( source );

		return CommandResult.newOKCommandResult( );
	}

}
