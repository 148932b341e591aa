package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.Commands.MoveResizeCommand2;
import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.InsertFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.ResizeFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SimulationMoveEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.Compo;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TableCellFeedbackPolicy;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.NewImageContentOperation;
import com.synezo.evc.operations.actions.tables.NewTableOperation;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

@SuppressWarnings({
 "unchecked", "rawtypes"
})
public class LayoutChildrenEditPolicy extends ConstrainedLayoutEditPolicy {
	// The bundle is loaded once per policy instance, using the locale current at construction.
	private ResourceBundle	messages		=
															ResourceBundle.getBundle(
																"locale.Exceptions",
																SXDLocale.getCurrent());
	/** Dimension instance returned by {@link #getConstraintFor(Point)}. */
	private static final Dimension	UNSPECIFIED_SIZE	= new Dimension(-1, -1);
	
	private boolean					vertical;
	
	// Returning null means this request path yields no command.
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		return null;
	}
	
	protected Command getMoveChildrenCommand(Request request) {
		return null;
	}
	
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child,
		Object constraint) {
		// The class is compared exactly, so subclasses of ItemGroup are not matched. For an
		// ItemGroup the command targets the parent's model instead.
		if (((AbstractModel) ((AbstractModelEditPart) child).getModel()).getClass().equals(
			ItemGroup.class)) {
			return new MoveResizeCommand(((AbstractModelEditPart) child.getParent()).getModel(),
				constraint, request);
		}
		return new MoveResizeCommand(((AbstractModelEditPart) child).getModel(), constraint, request);
	}
	
	public Object getConstraintFor(Point point) {
		return new Rectangle(point, UNSPECIFIED_SIZE);
	}
	
	public Object getConstraintFor(Rectangle rect) {
		return new Rectangle(rect);
	}
	
	/**
	 * {@inheritDoc}<br>
	 * Cuando se crea algo en el formulario(nuevo label, boton, campo) se crea en esta zona pinchando
	 * con el navegador.
	 */
	protected Command getCreateCommand(CreateRequest request) {
		// Only InteractionState requests create anything. Table and image classes yield null. With
		// no class, an index other than -1 selects an operation by type.
		if (request instanceof InteractionState) {
			InteractionState iReq = (InteractionState) request;
			Class cl = iReq.getTargetClass();
			int i = iReq.getIndex();
			if (cl != null) {
				if (cl.equals(NewTableOperation.class)
					|| cl.equals(NewImageContentOperation.class)) {
					return null;
				}
				return createOperationCommand(request);
			} else if (i != -1) {
				return findOperationCommand(i, getHost());
			}
		}
		
		return null;
	}
	
	@Override
	public Command getCommand(Request request) {
		// Add requests become a navigation move of type 7 at the same location. Resize and align
		// go to the superclass. Every other type yields null.
		if ("add children".equals(request.getType())) {
			NavigationRequest nr = new NavigationRequest();
			nr.setSourceObjects(((ChangeBoundsRequest) request).getEditParts());
			nr.setIndex(7);
			nr.setType("NAV-REQ-MOVE");
			nr.setTargetClass((Class) null);
			nr.setLocation(((ChangeBoundsRequest) request).getLocation());
			return createLayoutCommand(nr.getSourceObjects(), getHost(), nr, 7);
		} else if ("resize children".equals(request.getType())
			|| "align children".equals(request.getType())) {
			return super.getCommand(request);
		} else if ("simulation_move_children".equals(request.getType())) {
			return createSimulationMoveCommand((NavigationDropRequest) request);
		}
		
		return null;
	}
	
	/**
	 * Cuando se crean en el editor forms (labels, botones...) entonces lo que hace es ejecutar la
	 * operacion correspondiente en el modelo para que se refresque el RCP.
	 */
	protected Command createOperationCommand(Request request) {
		Class c = ((InteractionState) request).getTargetClass();
		EditPart host = getTargetEditPart(request);
		AbstractModel hostModel = (AbstractModel) host.getModel();
		try {
			// A host without this operation yields no command rather than an error.
			if (!OperationFactory.hasOperation(hostModel, "_layouttools", c))
				return null;
		} catch (Exception cie) {
			GefResources.LOGGER
				.error(this, cie);
			ErrorReporter.reportFatalError(cie);
			return null;
		}
		
		try {
			// First construct an instance of the Operation, that will do the real job.
			Class[] cArg = new Class[1];
			cArg[0] = AbstractModel.class;
			Object[] arguments = new Object[1];
			arguments[0] = hostModel;
			// The operation class needs a public constructor that takes a single AbstractModel.
			Operation newOp = (Operation) c.getConstructor(cArg).newInstance(arguments);
			return new OperationCommand(host.getViewer().getEditDomain(),
				newOp);
		} catch (Exception e) {
			GefResources.LOGGER
				.error(this, e);
			ErrorReporter.reportFatalError(e);
		}
		
		return null;
	}
	
	/**
	 * Cuando se crean en el editor forms (labels, botones...) entonces busca la operacion que les
	 * corresponde con el tipo recibido. Se usa cuando se crea con el navegador en el editor de forms
	 * 
	 * @param newOpType El tipo de operacion
	 * @param operationSource La parte que es el operation source
	 * @return El comando de la operacion, o null si no existe
	 */
	protected Command findOperationCommand(int newOpType, EditPart operationSource) {
		try {
			AbstractModel model = (AbstractModel) operationSource.getModel();
			List toolOperations = OperationFactory.getOperations(model, "_layouttools");
			
			for (Iterator iter = toolOperations.iterator(); iter.hasNext();) {
				Operation op = (Operation) iter.next();
				// The first operation whose type matches wins.
				if (op.getType() == newOpType) {
					return new OperationCommand(operationSource.getViewer().getEditDomain(), op);
				}
			}
		} catch (Exception e) {
			GefResources.LOGGER
				.error(this, e);
			ErrorReporter.reportFatalError(e);
		}
		
		return null;
	}
	
	/**
	 * Crea el editpolicy de cada item del layout. Estas edit policies son para que se muevan o se
	 * redimensionen los hijos
	 */
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// During runtime simulation, every child gets the simulation move policy whatever its
		// type.
		if (EditPartUtilities.isRuntimeActive()) {
			return new SimulationMoveEditPolicy();
		} else {
			if (child instanceof ImageContentEditPart) {
				return new Compo();
			} else if (child instanceof DataListEditPart) {
				return new InsertFeedbackEditPolicy();
			} else if (child instanceof TableEditPart) {
				return new TableCellFeedbackPolicy();
			} else
				return new ResizeFeedbackEditPolicy();
		}
	}
	
	/**
	 * @param requestSourceObjects - Debe haber al menos un editpart, y el primero es el que se
	 *            supone hay o que crear o borrar relacion. Si se quiere borrar, el primer model() de
	 *            aqui debe ser un DataListItem siempre.
	 * @param child La parte donde se insertan los elementos
	 * @param request La peticion con la posicion de insercion
	 * @param newOpType El tipo de operacion
	 * @return El comando encadenado, o null
	 */
	protected Command createLayoutCommand(Object requestSourceObjects, EditPart child,
		Request request, int newOpType) {
		List list = null;
		Command command = null;
		// Paste buffer items are used as they are, while edit parts are replaced by their models.
		// Any other source type leaves list null, so the method returns null.
		if (requestSourceObjects instanceof PasteBuffer) {
			list = (List) ((PasteBuffer) requestSourceObjects).getItems();
		} else if (requestSourceObjects instanceof List) {
			List sourceObjects = (List) requestSourceObjects;
			list = new LinkedList();
			for (ModelEditPart temp : (List<ModelEditPart>) sourceObjects) {
				list.add(temp.getAbstractModel());
			}
		}
		
		if (list != null) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				Object object = iter.next();
				if (object instanceof AbstractModel) {
					AbstractModel model = (AbstractModel) object;
					try {
						List operations = OperationFactory.getOperations(model, "_layouttools");
						// Type -9 is treated as 8. Because newOpType itself is reassigned, this
						// applies to every later item.
						if (newOpType == -9) {
							newOpType = 8;
						}
						
						for (Iterator opIter = operations.iterator(); opIter.hasNext();) {
							Operation op = (Operation) opIter.next();
							// If it is an operation of the same type.
							if (op.getType() == newOpType) {
								List params = op.getParametersToShow();
								// Parameter 0 receives the target (an item group or the child's
								// model). An optional parameter 1 receives the neighbour to insert
								// beside, or null.
								if (params.size() >= 1) {
									// Obtain the param that indicates the type of the hostModel.
									OperationParameter paramEditPart =
																		(OperationParameter) params.get(0);
									// A Listado target stops the search when the model is a Browser
									// or is already contained in it.
									if (BrowserUtils.isListadoElement(child.getModel())
										&& (BrowserUtils.isBrowser(model)
										|| EditPartUtilities.containsWidgetItem(model,
											(AbstractModel) child.getModel()))) {
										// This returns early with only the commands chained so
										// far; items after this one are not processed.
										return command;
									}
									if (ModelEditPart.class.isInstance(child)) {
										// For an item container, the operation targets its item
										// group instead of the container.
										if (child.getModel() instanceof ItemContainer) {
											if (paramEditPart.getType().isInstance(
												((ItemContainer) child.getModel())
													.getItemGroup())) {
												// CALCULAR AQUI EL INSERTION.
												paramEditPart.setValue(((ItemContainer) child
													.getModel()).getItemGroup());
												// We need the insertion point.
												if (params.size() > 1) {
													EditPart parent =
																		findInsertionPart(
																			request, model);
													
													if (parent == null) {
														((OperationParameter) params.get(1))
															.setValue(null);
													} else {
														((OperationParameter) params.get(1))
															.setValue(((ModelEditPart) parent)
																.getAbstractModel());
													}
												}
												Command cmd =
																new FilledOperationCommand(
																	child.getViewer()
																		.getEditDomain(), op,
																	params);
												// Commands from several items and operations are
												// chained in list order.
												if (command == null)
													command = cmd;
												else
													command = command.chain(cmd);
											}
										} else if (paramEditPart.getType().isInstance(
											((ModelEditPart) child).getAbstractModel())) {
											// CALCULAR AQUI EL INSERTION.
											// Lo primero de todo es calcular que objeto colocar
											// junto a este.
											paramEditPart
												.setValue(((ModelEditPart) child).getAbstractModel());
											// We need the insertion point.
											if (params.size() > 1) {
												EditPart parent =
																	findInsertionPart(request,
																		model);
												
												if (parent == null) {
													((OperationParameter) params.get(1))
														.setValue(null);
												} else {
													((OperationParameter) params.get(1))
														.setValue(((ModelEditPart) parent)
															.getAbstractModel());
												}
											}
											Command cmd =
															new FilledOperationCommand(child
																.getViewer().getEditDomain(),
																op, params);
											if (command == null)
												command = cmd;
											else
												command = command.chain(cmd);
										}
									}
								}
							}
						}
					} catch (Exception cie) {
						// A failure is reported per item, and the loop then continues with the
						// next item.
						GefResources.LOGGER
							.error(this, cie);
						MessageBox messageBox =
												new MessageBox(Display.getDefault().getActiveShell(),
													SWT.OK);
						messageBox.setMessage(new MessageFormat(
							messages.getString("internalError")).format(new Object[] {
							messages.getString("operationNotExists")
						}));
						messageBox.open();
					}
				}
			}
		}
		return command;
	}
	
	/**
	 * Para saber dónde se ha soltado, se mira el editpart host, y cada uno de sus hijos, y se hace o
	 * el .before o el .after de cada uno de ellos, en función de eso se obtiene el padre, que se
	 * devuelve.
	 * 
	 * @param request - Debe contener una location.
	 * @param frameModel El modelo que se esta insertando; no se devuelve su propia parte.
	 * @return El editpart que se haya seleccionado.
	 */
	protected EditPart findInsertionPart(Request request, AbstractModel frameModel) {
		// With no children there is no neighbour, so null is returned.
		if (getHost().getChildren().size() == 0)
			return null;
		Transposer t = new Transposer();
		// Enabling the transposer swaps x and y, so for a vertical layout the checks below run
		// on swapped axes.
		t.setEnabled(isVertical());
		
		int index = findInsertionIndex(request);
		EditPart part;
		// If no slot is found, the part is the last child.
		if (index == -1) {
			index = getHost().getChildren().size() - 1;
			part = (EditPart) getHost().getChildren().get(index);
		} else {
			part = (EditPart) getHost().getChildren().get(index);
			Rectangle bounds = t.t(getAbsoluteBounds((GraphicalEditPart) part));
			Point where = t.t(((InteractionState) request).getLocation());
			// Dropped on the left half or above the part: use the previous one.
			if (where.x <= bounds.x + bounds.width / 2 || where.y < bounds.y) {
				index--;
				if (index < 0)
					part = null;
				else
					part = (EditPart) getHost().getChildren().get(index);
			}
			// The part being inserted is never returned as its own neighbour; the index steps back
			// one, clamped at 0.
			if (part != null && part.getModel() == frameModel) {
				index--;
				if (index < 0)
					index = 0;
				part = (EditPart) getHost().getChildren().get(index);
			}
		}
		
		return part;
	}
	
	/**
	 * It finds AND RETURNS the index of the element out of the children list, corresponding to the
	 * given request.
	 * 
	 * @param request containig the location to insert.
	 * @return corresponding index.
	 */
	protected int findInsertionIndex(Request request) {
		List children = getHost().getChildren();
		if (children.isEmpty())
			return -1;
		
		int index = -1;
		// Children are grouped into rows. A child whose top lies below the current row's bottom
		// starts a new row.
		int rowBottom = Integer.MIN_VALUE;
		Transposer transposer = new Transposer();
		Point where = transposer.t(((InteractionState) request).getLocation());
		
		for (int i = 0; i < children.size(); i++) {
			EditPart child = (EditPart) children.get(i);
			Rectangle bounds =
								transposer.t(getAbsoluteBounds((GraphicalEditPart) child));
			if (bounds.y > rowBottom) {
				// If the point lies in the row just finished, that row's candidate is returned,
				// or, if it had none, the first child of the new row.
				if (where.y <= rowBottom)
					return index == -1 ? i : index;
				index = -1;
			}
			// bottom() - 1 is the last pixel row the child covers.
			rowBottom = Math.max(rowBottom, bounds.bottom() - 1);
			// The candidate is the first child in the row whose horizontal midpoint is at or right
			// of the point. Example: A(0,0,100,20), B(110,0,100,20), C(0,30,100,20). The point
			// (150,10) gives 1, and the point (250,10) gives 2.
			if (index == -1 && where.x <= bounds.x + bounds.width / 2)
				index = i;
			if (index != -1 && where.y <= rowBottom)
				break;
		}
		
		// -1 means the point falls after every candidate in the last row.
		return index;
	}
	
	/**
	 * @param part
	 * @return The eclipse rectangle of the given editpart in absolute coordinates.
	 */
	private Rectangle getAbsoluteBounds(GraphicalEditPart part) {
		// The bounds are copied so that translating them does not move the figure.
		Rectangle r = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(r);
		return r;
	}
	
	private boolean isVertical() {
		return vertical;
	}
	
	/**
	 * Set vertical to be true if the elements will be layed out vertically ( a COLUMN based layout
	 * ).
	 * 
	 * @param vertical boolean.
	 */
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
	
	protected IFigure getFeedbackLayer() {
		return getLayer("Scaled Feedback Layer");
	}
	
	@Override
	protected Object getConstraintFor(ChangeBoundsRequest request, GraphicalEditPart child) {
		PrecisionRectangle baseRect = null;
		// For models with a look, the position comes from the figure and the size from the model.
		if (child.getModel() instanceof GraphicalLook) {
			int tempX = child.getFigure().getBounds().x;
			int tempY = child.getFigure().getBounds().y;
			int tempW = (int) ((GraphicalLook) child.getModel()).getSize().width;
			int tempH = (int) ((GraphicalLook) child.getModel()).getSize().height;
			baseRect =
						new PrecisionRectangle(new Rectangle(tempX, tempY, tempW, tempH));
		} else {
			baseRect = new PrecisionRectangle(child.getFigure().getBounds());
		}
		
		// The rectangle is moved to absolute coordinates, the request is applied, the result is
		// moved back, and finally it is offset by the layout origin.
		child.getFigure().translateToAbsolute(baseRect);
		Rectangle position = request.getTransformedRectangle(baseRect);
		child.getFigure().translateToRelative(position);
		position.translate(getLayoutOrigin().getNegated());
		return getConstraintFor(position);
	}
	
	/**
	 * Used to calculate where and how to aplique the change in the model of a move/drag event on the
	 * simulation form.
	 */
	protected Object getChildConstraint(ChangeBoundsRequest request, GraphicalEditPart child) {
		Rectangle position;
		IFigure wholeFigure = child.getFigure();
		if (wholeFigure.getParent() instanceof BlankFigure) {
			while (wholeFigure.getParent() instanceof BlankFigure) {
				wholeFigure = wholeFigure.getParent();
			}
		}
		
		// The look's effective position is offset by its containers and given zero size. After the
		// request's transform, the width and height therefore hold only the size delta.
		if (child.getModel() instanceof GraphicalLook) {
			EVCPoint absoluteLocation =
										EditPartUtilities.getEffectiveLookAndFeel(
											(GraphicalLook) child.getModel()).getPosition();
			EditPartUtilities.offsetByContainers(absoluteLocation, (GraphicalLook) child.getModel());
			int tempX = absoluteLocation.x;
			int tempY = absoluteLocation.y;
			int tempW = 0;
			int tempH = 0;
			position =
						request.getTransformedRectangle(new PrecisionRectangle(new Rectangle(tempX,
							tempY, tempW, tempH)));
			
			EVCPoint relativePosition =
										new EVCPoint(position.x, position.y);
			EVCPoint returnPosition = new EVCPoint();
			AbstractItemGroup immediateContainer =
													EditPartUtilities
														.getOwningItemGroup((IItem) child.getModel());
			// The moved point is made relative to the owning item group before it is stored.
			EditPartUtilities.computeRelativePoint(relativePosition, returnPosition,
				(AbstractModel) child.getModel(), immediateContainer);
			position.x = returnPosition.x;
			position.y = returnPosition.y;
		} else {
			PrecisionRectangle baseRect =
											new PrecisionRectangle(child.getFigure().getBounds());
			child.getFigure().translateToAbsolute(baseRect);
			position = request.getTransformedRectangle(baseRect);
			child.getFigure().translateToRelative(position);
			position.translate(getLayoutOrigin().getNegated());
		}
		
		return getConstraintFor(position);
	}
	
	@Override
	public EditPart getTargetEditPart(Request request) {
		// Navigation moves and pastes always target the host, whatever lies under the pointer.
		if ("NAV-REQ-MOVE".equals(request.getType())
			&& request instanceof InteractionState)
			return getHost();
		
		if (request.getType().equals("REQ-PASTE"))
			return getHost();
		
		return super.getTargetEditPart(request);
	}
	
	@Override
	protected void removeFeedback(IFigure figure) {
		// Only feedback actually in this layer is removed, since draw2d rejects removing a figure
		// that is not a child.
		if (getFeedbackLayer().getChildren().contains(figure)) {
			super.removeFeedback(figure);
		}
	}
	
	protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
		// With no parts there is no viewer to build the selection command from, so null is
		// returned.
		if (request.getEditParts().size() == 0)
			return null;
		
		ViewerSelectionCommand command =
											new ViewerSelectionCommand(
												((EditPart) request.getEditParts().get(0))
													.getViewer());
		List children = request.getEditParts();
		for (int index = 0; index < children.size(); index++) {
			GraphicalEditPart child = (GraphicalEditPart) children.get(index);
			command
				.add(createChangeConstraintCommand(
					request,
					child,
					translateToModelConstraint(getConstraintFor(request, child))));
		}
		
		return command;
	}
	
	protected Command createSimulationMoveCommand(NavigationDropRequest request) {
		if (request.getEditParts().size() == 0)
			return null;
		
		ViewerSelectionCommand command =
											new ViewerSelectionCommand(
												((EditPart) request.getEditParts().get(0))
													.getViewer());
		List children = request.getEditParts();
		for (int index = 0; index < children.size(); index++) {
			GraphicalEditPart child = (GraphicalEditPart) children.get(index);
			command.add(createSimulationMoveChildCommand(request, child,
				translateToModelConstraint(getChildConstraint(request, child))));
		}
		
		return command;
	}
	
	protected Command createSimulationMoveChildCommand(NavigationDropRequest request,
		EditPart child, Object constraint) {
		// As with resizing, a plain ItemGroup is moved through its parent's model.
		if (((AbstractModel) ((AbstractModelEditPart) child).getModel()).getClass().equals(
			ItemGroup.class)) {
			return new MoveResizeCommand2(((AbstractModelEditPart) child.getParent()).getModel(),
				constraint, request);
		}
		return new MoveResizeCommand2(((AbstractModelEditPart) child).getModel(), constraint, request);
	}
}
