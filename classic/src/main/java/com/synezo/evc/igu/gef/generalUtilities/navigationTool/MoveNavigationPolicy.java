/*
 * Edit policy that turns a navigation move request into commands built from each dragged model's
 * layout-tool operations, aimed at the host. getCommand picks an operation type from the host's
 * model and passes the request's items to getOperationCommand. That method filters the models,
 * fills each matching operation's first parameter with the host model and its second with an
 * anchor, and chains the available ones. getTargetEditPart calls getCommand to decide whether the
 * host accepts the request. Feedback uses one cached figure that showTargetFeedback adds and
 * eraseTargetFeedback removes and clears.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolGroupPaletteEditPart;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class MoveNavigationPolicy extends NavigationEditPolicy {
	
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Exceptions", 
			SXDLocale.getCurrent());
	
	/**
	 * Feedback figure cached between show and erase; null means the next getFeedbackFigure call
	 * creates a new one.
	 */
	private IFigure feedbackFigure2;
	
	/**
	 * Only the first type yields a command; "add children" passes isRequestType, but getCommand
	 * returns null for it, so getTargetEditPart never returns the host for it either.
	 */
	public final static Object[] REQUEST_TYPES = { "NAV-REQ-MOVE", "add children"};
	/**
	 * Compares by reference, not equals, so a type matches only when it is the very same object as
	 * an entry, as identical string literals are.
	 */
	protected static boolean isRequestType(Object type)  {
		for (int i  = 0; i < REQUEST_TYPES.length; i++)
			if (REQUEST_TYPES[i] == type) 
				return true;
		return false;
	}

	@Override
	public Command getCommand(Request request) {
		if (isRequestType(request.getType()))  {
			if (REQUEST_TYPES[0].equals(request.getType())) {
				
				// Only the move type gets here, and the request must implement NavigationRequest2
				// or this cast throws.
				NavigationRequest2 nav = (NavigationRequest2)request;
				// Operation type 7 is sought when the host shows a BusinessObjectPaletteNode, type
				// 23 for any other host.
				if(getHost() != null && getHost().getModel() instanceof BusinessObjectPaletteNode)
					return getOperationCommand(nav.getItems(), getHost(), request, 7);
				else
					return getOperationCommand(nav.getItems(), getHost(), request, 23);
			}
			return null;
		} 
		return null;
	}

	/**
	 * Decides from the host alone: under a WidgetToolGroup host an item is rejected unless the
	 * group's library is custom and the palette's grab tool is active; under any other host every
	 * item is allowed.
	 */
	private boolean isAllowedModel(AbstractModel model) {
		if(ModelEditPart.class.isInstance(getHost()))
			{
			if(((ModelEditPart)getHost()).getAbstractModel() instanceof WidgetToolGroup){
				if(! ((WidgetToolGroup)((ModelEditPart)getHost()).getAbstractModel()).getLibrary().isCustom()){
					return false;
				}
				
				if(!((WidgetPalette)((WidgetToolGroupPaletteEditPart)getHost()).getViewer()).isGrabToolActive()){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Builds one command chaining every available matching operation of every allowed model in the
	 * transfer data, in item order, or returns null when there is none.
	 */
	@Override
	protected Command getOperationCommand(Object lTransferData, EditPart host, Request request,
				int operationType)  {
		
		Command command = null;
		List<?> itemsList = null;
		List<Object> modelsList = null;

		// An ActionContext supplies its items directly; a List must hold ModelEditParts and is
		// reduced to their models; any other value, null included, leaves itemsList null.
		if (lTransferData instanceof ActionContext) 
			itemsList = ((ActionContext)lTransferData).getItems();
		else 
			if (lTransferData instanceof List<?>) {
				List<?> drags = (List<?>)lTransferData;
				modelsList = new LinkedList<Object>();
				// remove repeated ones
				for (Iterator<?> i = drags.iterator(); i.hasNext();)  {
					ModelEditPart ep = (ModelEditPart)i.next();
					if (!modelsList.contains(ep.getAbstractModel()))
						modelsList.add(ep.getAbstractModel());						
				}
				itemsList = modelsList;				
			}

		
		
		if (itemsList != null){
			for (Object item : itemsList) 
				if (item instanceof AbstractModel)  {
					AbstractModel model = (AbstractModel)item;
					
					if(! isAllowedModel(model))
						continue;
					
					try {
						// Operations are looked up for each model under the "_layouttools" key.
						List<?> operations = OperationFactory.getOperations(model,
								"_layouttools");
						
						// Operation type -9 is handled as type 8.
						if(operationType == -9)
							operationType = 8;
						
						for (Iterator<?> i  = operations.iterator(); i.hasNext();)  {
							Operation op = (Operation)i.next();
							if (op.getType() == operationType )  {
	
								List<?> params = op.getParametersToShow();
								// Operations with no parameters to show are skipped, as are those
								// whose first parameter type does not accept the host's model.
								if (params.size() >= 1)  {
									OperationParameter param = (OperationParameter)params.get(0);
									if (ModelEditPart.class.isInstance(host)
											&& param.getType().isInstance(((ModelEditPart)host).getAbstractModel()))  {
										param.setValue(((ModelEditPart)host).getAbstractModel());
										// A second parameter gets the model of the anchor edit
										// part found for the request, or null when none is found.
										if (params.size() > 1) {
											EditPart anchor = findTargetEditPart(request, model, (AbstractModel)host.getModel());
											if (anchor == null)
												((OperationParameter)params.get(1)).setValue(null);
											else
												((OperationParameter)params.get(1)).setValue(((ModelEditPart)anchor).getAbstractModel());
										}
										// Chaining builds one undoable unit, e.g. available
										// operations A then B give A.chain(B), which runs A then
										// B.
										if (op.isAvailable())  {
											Command command2 =  new FilledOperationCommand(op, params);
											if (command == null)
												command = command2;
											else										
												command = command.chain(command2);
										}
									}
								}
							}
						}
					} catch (Exception exc) {
						// A failure on one model is reported and logged and the loop goes on to
						// the next item, so the result may still hold commands for the others.
						ErrorReporter.reportFatalError(exc);
						GefUtilities.prototyperLogger.error(this, exc);
					}
				}
		}
		// Null when the transfer data is of another type, no item passes the filters, or no
		// operation matches and is available.
		return command;
	}

	@Override
	public void showTargetFeedback(Request request) {
		// Adds the cached feedback figure, creating it on first use.
		if (isRequestType(request.getType()))
			getFeedbackLayer().add(getFeedbackFigure());
	}
	
	@Override
	protected IFigure getFeedbackFigure() {
		if (feedbackFigure2 == null)
			feedbackFigure2 = createFeedbackFigure();
		return feedbackFigure2;
	}
	
	@Override
	public void eraseTargetFeedback(Request request) {
		// A "move" request is also compared by reference, so erasing also works for that type,
		// which showTargetFeedback does not handle.
		if (isRequestType(request.getType()) || request.getType() == "move") {
			// With no feedback layer the cached figure is left in place and reused by the next
			// show.
			if (getFeedbackLayer() != null) {
				if (feedbackFigure2 != null)
					getFeedbackLayer().remove(feedbackFigure2);
				feedbackFigure2 = null;
			}
		}
	}
	
	@Override
	public  IFigure getRequestFigure(Request request) {
		// Only NavigationRequest2 requests carry a figure; a ChangeBoundsRequest or any other
		// request gives null.
		if (request instanceof NavigationRequest2) 
			return ((NavigationRequest2)request).getFigure();
		else
			if (request instanceof ChangeBoundsRequest)
				return null;
		return null;
	}

	@Override
	public  EditPart getRequestEditPart(Request request) {
		// Same rule as getRequestFigure, returning the request's edit part.
		if (request instanceof NavigationRequest2) 
			return ((NavigationRequest2)request).getEditPart();
		else
			if (request instanceof ChangeBoundsRequest)
				return null;
		return null;
	}
	
	@Override
	public NavigationContext createNavigationInfo(Request request) {
		// Bundles the host with the request's edit part and figure, each possibly null.
		NavigationContext info = new NavigationContext();
		info.setHost(getHost());
		info.setEditPart(getRequestEditPart(request));
		info.setFigure(getRequestFigure(request));
		return info;
	}
	
	/**
	 * Returns the host when a command exists for the request and the request
	 * figure is the host figure or is nested within it, otherwise null.
	 */
	@Override
	public EditPart getTargetEditPart(Request request) {
		if (isRequestType(request.getType()) && getCommand(request) != null) {
			boolean res = false;
			// Starts true when the host's own figure is the one getHostFigure2 returns; otherwise
			// the request figure's ancestors are searched for that figure.
			res = ((GraphicalEditPart)getHost()).getFigure() == getHostFigure2();
			IFigure fig = ((NavigationRequest2)request).getFigure();			
			IFigure figHost = getHostFigure2(); 
			// The walk stops at a figure with no parent, so a parentless figure is never compared;
			// e.g. fig, A, hostFig, root matches at the third step.
			while (fig != null &&
					fig.getParent() != null &&					
					!res) {
				if (fig == figHost)
					res = true;
				fig = fig.getParent();
			}
			if (res)
				return getHost();
		}
		return null;
	}	
	
}
