/*
 * Edit policy that turns a navigation move request into a chain of layout operation commands, and
 * manages the feedback figure shown while such a request hovers over the host. getCommand accepts
 * only the "NAV-REQ-MOVE" type. It reads the dragged parts from the NavigationRequest and passes
 * them with an operation type to getOperationCommand. That method looks up matching layout
 * operations for each dragged model and fills their parameters from the host. getTargetEditPart
 * calls getCommand first and claims the request for the host only when a command exists and the
 * request's target figure lies inside the host figure.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectEntry;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Edit policy that builds the move commands for navigation requests.
 */
public class NavigationMoveTool extends NavigationEditPolicy {

	private java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("locale.Exceptions",
			locale.SXDLocale.getCurrent());

	private IFigure feedbackFigure2;

	/**
	 * Requests whose type is one of these objects count as navigation requests; REQ_ADD passes
	 * that test but gets no command from getCommand.
	 */
	public static final Object[] REQUEST_TYPES2 = new Object[] { "NAV-REQ-MOVE", RequestConstants.REQ_ADD };

	/**
	 * verifies Valid the request type.
	 * 
	 */
	protected static boolean isNavigationRequestType2(Object type) {
		// Compares with ==, so a type matches only when it is the same object as an entry. A
		// string literal "NAV-REQ-MOVE" elsewhere in code is the same interned object, but a
		// string with that text built at runtime is not.
		for (int i = 0; i < REQUEST_TYPES2.length; i++)
			if (REQUEST_TYPES2[i] == type)
				return true;
		return false;
	}

	/**
	 * Method getCommand.
	 * 
	 * @param request
	 * 
	 * @return Command
	 * 
	 */

	public Command getCommand(Request request) {
		if (isNavigationRequestType2(request.getType()))
			if (request.getType().equals("NAV-REQ-MOVE")) {
				// Only the "NAV-REQ-MOVE" type reaches this cast, so requests of that type must be
				// NavigationRequest instances or a ClassCastException is thrown.
				NavigationRequest dr = (NavigationRequest) request;

				// Operation type 7 is used when the host's model is a BusinessObjectEntry, and 23
				// for every other host, including a null host.
				if (getHost() != null && getHost().getModel() instanceof BusinessObjectEntry) {
					return getOperationCommand(dr.getSourceObjects(), getHost(), request, 7);
				}

				return getOperationCommand(dr.getSourceObjects(), getHost(), request, 23);
			}
		return null;
	}

	/**
	 * Method getOperationCommand.
	 * 
	 * @param sourceObjects
	 * @param targetObject
	 * @param referenceObject
	 * @param operationType
	 * 
	 * @return Command
	 * 
	 */
	@Override
	protected Command getOperationCommand(Object sourceObjects, EditPart targetObject, Request referenceObject,
			int operationType) {
		Command command = null;
		List items = null;
		// Only a PasteBuffer or a List yields items; any other source, including null, leaves
		// items null and the method returns null.
		if (sourceObjects instanceof PasteBuffer) {
			PasteBuffer buf = (PasteBuffer) sourceObjects;
			items = buf.getItems();
		} else if (sourceObjects instanceof List) {
			List<?> list = (List<?>) sourceObjects;
			items = new LinkedList<AbstractModel>();
			// Each list element is cast to ModelEditPart; a model reached through several parts is
			// added once, so it gets one set of commands.
			for (ModelEditPart ep : (List<ModelEditPart>) list) {
				if (!items.contains(ep.getAbstractModel()))
					items.add(ep.getAbstractModel());
			}
		}
		if (items != null) {
			for (Object item : items)
				if (item instanceof AbstractModel) {
					AbstractModel srcObj = (AbstractModel) item;
					try {
						// An exception for one item is reported and logged below, and the loop
						// goes on with the next item, so the result can hold commands for only
						// some items.
						List<Operation> ops = OperationFactory.getOperations(srcObj, "_layouttools"); // $NON-NLS-1$
						int refOpType = operationType;
						// An operation type of -9 looks up operations of type 8; every other value
						// is used as given.
						if (operationType == -9)
							refOpType = 8;
						for (Operation op : ops)
							if (op.getType() == refOpType) {
								List<OperationParameter> paramList = op.getParametersToShow();
								// The first shown parameter must accept the target's model.
								// Operations without parameters, whose first parameter rejects the
								// model, or whose target is not a ModelEditPart add no command.
								if (paramList.size() >= 1) {
									OperationParameter param0 = paramList.get(0);
									if (ModelEditPart.class.isInstance(targetObject)
											&& param0.getType().isInstance(((ModelEditPart) targetObject).getAbstractModel())) {
										param0.setValue(((ModelEditPart) targetObject).getAbstractModel());
										if (paramList.size() > 1) {
											// A second parameter gets the model of the part found
											// by findTargetEditPart, or null when none is found; a
											// found part must be a ModelEditPart for the cast
											// below.
											EditPart parentPart = findTargetEditPart(referenceObject, srcObj,
													(AbstractModel) targetObject.getModel());
											if (parentPart == null)
												paramList.get(1).setValue((Object) null);
											else
												paramList.get(1).setValue(((ModelEditPart) parentPart).getAbstractModel());
										}
										if (op.isValid()) {
											Command cmd = new FilledOperationCommand(
													targetObject.getViewer().getEditDomain(), op, paramList);
											// Commands for valid operations are chained in item
											// order; for example, two items with one valid
											// operation each give the first item's command chained
											// with the second's.
											if (command == null) {
												command = cmd;
											} else {
												command = command.chain(cmd);
											}
										}
									}
								}
							}
					} catch (Exception e) {
						ErrorReporter.reportFatalError(e);
						GefResources.LOGGER.error(this, e);
					}
				}
			return command;
		}

		return command;
	}

	/**
	 * Method showTargetFeedback.
	 * 
	 * @param request
	 * @see org.eclipse.gef.EditPolicy#showTargetFeedback(Request)
	 */
	public void showTargetFeedback(Request request) {
		// Feedback is added only for the navigation request types.
		if (isNavigationRequestType2(request.getType()))
			getFeedbackLayer().add(getFeedbackFigure());
	}

	@Override
	protected IFigure getFeedbackFigure() {
		// Created on first use and reused until eraseTargetFeedback clears it, so repeated show
		// calls during one hover share one figure.
		if (feedbackFigure2 == null)
			feedbackFigure2 = createFeedbackFigure();
		return feedbackFigure2;
	}

	/**
	 * Method eraseTargetFeedback.
	 * 
	 * @param request
	 * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(Request)
	 */
	public void eraseTargetFeedback(Request request) {
		if (isNavigationRequestType2(request.getType())) {
			// Clearing the field makes the next showTargetFeedback build a fresh figure.
			getFeedbackLayer().remove(feedbackFigure2);
			feedbackFigure2 = null;
		}
	}

	@Override
	public IFigure getRequestFigure(Request request) {
		// Navigation and drop requests supply their target figure here; any other request,
		// including a plain ChangeBoundsRequest, gives null.
		if (request instanceof InteractionState) {
			return (((InteractionState) request).getTargetFigure());
		} else if (request instanceof ChangeBoundsRequest) {
			return null;
		}
		return null;
	}

	@Override
	public EditPart getRequestEditPart(Request request) {
		if (request instanceof InteractionState) {
			return ((InteractionState) request).getTargetEditPart();
		} else if (request instanceof ChangeBoundsRequest) {
			return null;
		}
		return null;
	}

	/**
	 * build the context for the state request
	 * 
	 * @param request
	 * @return NavigationContext
	 */
	@Override
	public NavigationContext createNavigationInfo(Request request) {
		// The context pairs the host with the edit part and figure taken from the request; both
		// are null for requests that are not InteractionState.
		NavigationContext holder = new NavigationContext();
		holder.setHost(getHost());
		holder.setEditPart(getRequestEditPart(request));
		holder.setFigure(getRequestFigure(request));

		return holder;
	}

	/**
	 * Method getTargetEditPart.
	 * 
	 * @param request
	 * 
	 * @return EditPart
	 * 
	 * @see org.eclipse.gef.EditPolicy#getTargetEditPart(Request)
	 */
	public EditPart getTargetEditPart(Request request) {
		if ((isNavigationRequestType2(request.getType()))) {
			// The command is built only to test whether the host can take the request; with no
			// command the host is never the target.
			Command dropCommand = getCommand(request);
			if (dropCommand != null) {
				boolean belongsToHost = false;
				// When the host part's figure is the one getHostFigure returns, the host claims
				// the request without checking where the target figure lies.
				if (((GraphicalEditPart) getHost()).getFigure() == getHostFigure()) {
					belongsToHost = true;
				}
				// This cast is reached only after getCommand returned a command, which only a
				// NavigationRequest of type "NAV-REQ-MOVE" produces.
				IFigure currentFigure = ((InteractionState) request).getTargetFigure();
				IFigure hostFigure = getHostFigure();
				// Otherwise the loop climbs from the target figure through its parents, and a
				// figure without a parent is not compared. Example: target F inside host figure H
				// inside root R. F is not H, so the walk moves to H; H has a parent and equals the
				// host figure, so the host is returned.
				while (currentFigure != null && currentFigure.getParent() != null && !belongsToHost) {
					if (currentFigure == hostFigure)
						belongsToHost = true;
					currentFigure = currentFigure.getParent();
				}
				return belongsToHost ? getHost() : null;
			}
		}
		return null;
	}

}
