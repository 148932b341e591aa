package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.GroupItemsIntoBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/* *****************************************************************************
 * GroupItemsIntoBoxAction *
 * ****************************************************************************
 * 
 * Action which groups the selected items into a box.
 */

public class GroupItemsIntoBoxAction extends Action implements ISelectionChangedListener
{
  /* ***************************************************************************
	 * Public static variables                                                   *
	 * ***************************************************************************/

  /*
	 * The action ID.
	 */
  public static final String ID = "com.synezo.evc.igu.actions.be";

  /* ***************************************************************************
	 * Protected variables                                                       *
	 * ***************************************************************************/

  /*
	 * The viewer of this action.
	 */
  protected EditPartViewer viewer;

  /* ***************************************************************************
	 * Constructors                                                              *
	 * ***************************************************************************/

  /*
	 * Default constructor.
	 */
  public GroupItemsIntoBoxAction(final EditPartViewer viewer)
  {	
	  // Set the ID and the text for this action.
	  this.setId(ID);			
	  this.setText(Messages2.getMessage("GroupItemsIntoBoxAction.0"));

	  // Stores the viewer.
	  this.viewer = viewer;

	  // Adds the action as a listener of the viewer.
	  if (this.viewer != null)
	  {
		  // Registration has to be undone by dispose, or the viewer keeps a reference to this
		  // action. run and dispose both need a non-null viewer.
		  this.viewer.addSelectionChangedListener(this);
	  }
  }

  /* ***************************************************************************
	 * Public methods                                                            *
	 * ***************************************************************************/

  /*
	 * Asks the command stack to execute an operation command bean, passing the
	 * selected models.
	 */
  @Override
  public void run()
  {
	// Get the selected parts.
    final List<EditPart> list = new ArrayList<EditPart>();
    // With no top-level items run does nothing. The first target's model seeds the operation, and
    // all target models, the first included, are passed as items.
    list.addAll(viewer.getSelectedEditParts());
    
    // Filter the selection.
    final List targets = EditPartGroupUtils.getTopLevelItems(list);
    
    // Verify that there are selected eligible objects.
    if (targets.size() > 0)
    {
    	// Instantiate a new GroupItemsIntoBox operation on the first target.
    	final GroupItemsIntoBox operation = new GroupItemsIntoBox((AbstractModel) ((AbstractModelEditPart) targets.get(0)).getModel());

    	// Pass the models of all the targets to the operation.
    	operation.setItems(toModels(targets));
    	
    	// Instantiate an OperationCommand
    	final OperationCommand command = new OperationCommand(operation);
    	
		// Sends the OperationCommand to the commandStack to be executed.
    	Application.commandStack.execute(command);
    }
  }

  /*
	 * Set the necessary attributes to the action after a selection has changed.
	 */
  @Override
  public void selectionChanged(SelectionChangedEvent event)
  {
	  // The action starts disabled: an ineligible part disables and returns, a part
	  // with an operation of type 54 enables. If neither happens, the action stays
	  // disabled.
	  try
	  {
		  // Get the selected parts.
	      final List<EditPart> list = new ArrayList<EditPart>();
	      list.addAll(viewer.getSelectedEditParts());
	      
	      // Filter the selection.
	      final List<ModelEditPart> targets = (List<ModelEditPart>) (List) EditPartGroupUtils.getTopLevelItems(list);
	    
	      this.setEnabled(false);

	      // Walk through all the selected edit parts.
	      for(final ModelEditPart part : targets)
	      {
	    	  // Only items other than text cells are eligible.
	    	  if (!(part.getModel() instanceof IItem) || part.getModel() instanceof TextCell)
	    	  {
	    		  // One ineligible part disables the action for the whole selection.
	    		  this.setEnabled(false);
	    		  return;
	    	  }

	    	  // Walk through the operations associated to the selected part.
	    	  final Iterator iterator = part.getOperations().iterator();
	    	  while (iterator.hasNext())
	    	  {
	    		  // If there is a Group operation, then set the action to enabled.
	    		  if (((Operation) iterator.next()).getType() == 54)
	    		  {
	    			  this.setEnabled(true);
	    			  // This break leaves only the operation scan; later parts are still checked
	    			  // and may still disable the action.
	    			  break;
	    		  }
	    	  }
	      }
	  }
	  catch(Exception e)
	  {
		  // Any exception while inspecting the selection leaves the action disabled.
		  this.setEnabled(false);
	  }
  }

  /*
	 * Runs before the destruction of this action. It performs the necessary disassembly operations.
	 */
  public void dispose()
  {	
	  // Meant to run once; a second call throws because the viewer is already null.
	  this.viewer.removeSelectionChangedListener(this);
	  this.viewer = null;
  }

  /* ***************************************************************************
	 * Private methods                                                           *
	 * ***************************************************************************/

  /*
	 * Gets the models of the given parts.
	 *
	 * @return the models
	 */
  private List<Object> toModels(List<EditPart> parts)
  {
    // Models keep the order of the given parts and are not deduplicated.
    final List<Object> ret = new ArrayList<>();

    for (final EditPart part : parts)
	  {
      ret.add(part.getModel());
    }

    return ret;
  }
}
