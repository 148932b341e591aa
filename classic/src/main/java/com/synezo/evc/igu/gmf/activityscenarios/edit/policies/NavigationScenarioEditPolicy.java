/*
 * Edit policy that turns a fixed set of navigation, paste, move and operation requests on its host
 * edit part into commands built from the host models' "_layouttools" operations. getCommand is the
 * single dispatcher: pastes and moves go through getPasteCommand, which places each pasted model
 * under the host after a reference child chosen from the pointer location by getChildrenOrder and
 * getFeedbackIndexFor. Other requests resolve an operation by class or numeric type. Target and
 * feedback methods build a fresh NavigationContext per call from the request's figure and edit
 * part, and hand it to overridable hooks that do nothing by default.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.gef.ui.actions.Clipboard;

public class NavigationScenarioEditPolicy extends AbstractEditPolicy{

    /**
     * Loaded once per policy instance, using the locale that SXDLocale reports as current at
     * construction.
     */
    private ResourceBundle exceptions = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

    /**
     * Request types this policy reacts to; isNavegableReq, understandsRequest, getTargetEditPart
     * and the feedback methods all test against these eight entries.
     */
    public static final Object[] navigatedReq = {
          "REQ-NAVIGATE",
          "REQ-MODIFY",
          "selection",
          "REQ-MARQUEE",
          "REQ-CREATE",
          "REQ-PASTE",
          "add children",
          "NAV-REQ-MOVE"
        };
    
    /**
     * Compares with ==, so a type matches only when it is the same String object as an entry, as
     * interned literals are.
     */
    protected static boolean isNavegableReq(Object reqType){
      for (int i=0; i<navigatedReq.length; i++){
        if (navigatedReq[i] == reqType)
          return true;
      }
      return false;
    }

    /**
     * Hook for REQ-NAVIGATE requests carrying neither an operation class nor an index; returns no
     * command unless a subclass overrides it.
     */
    public Command getPressedCommand(NavigationContext navContext){
      return null;
    }

    /**
     * No-op hooks called from showTargetFeedback and eraseTargetFeedback; subclasses draw feedback
     * here, for example through addFeedback and removeFeedback.
     */
    public void showNavigationTargetFeedback(NavigationContext navContext){
    }

    public void eraseNavigationTargetFeedback(NavigationContext navContext){
    }

    public boolean understandsRequest(Request request){
      return isNavegableReq(request.getType());
    }

    /**
     * Requests that are not NavigationRequest2 yield null even when their type is navigable.
     */
    @Override
    public Command getCommand(Request request) {
      if (NavigationScenarioEditPolicy.isNavegableReq(request.getType()))
        if (request instanceof NavigationRequest2){
          NavigationRequest2 reqNavigation = (NavigationRequest2) request;
          Class operationType = reqNavigation.getOperationClass();
          int numType = reqNavigation.getIndex();
          // Paste and move are checked before the operation class and index, so a paste request
          // carrying an operation class still pastes.
          if (request.getType() == "REQ-PASTE"){
                return getPasteCommand(Clipboard.getDefault().getContents(), getHost(), request);
          }
          // Moves reuse the paste path with operation type 7 and take the dragged edit parts from
          // the request instead of the clipboard.
          if (request.getType() == "NAV-REQ-MOVE"){
                return getPasteCommand(reqNavigation.getItems(), getHost(), request, 7);
          }
          // An explicit operation class wins over a numeric index; an index of -1 means none was
          // given.
          if (operationType != null)
            return getOperationCommand(request);
          if (numType != -1){
            return getOperationCommand(numType, getHost());
          }
          if (request.getType() == "REQ-NAVIGATE"){
            return getPressedCommand(getNavigationInfo(request));
          }
        }
      return null;
    }

    /**
     * Builds one command per matching operation of each pasted model and chains them in list
     * order; returns null when nothing matched.
     */
    protected Command getPasteCommand(Object object, EditPart parent, Request request, int operType){
            // Obtiene los objetos a pegar
            Command retCommand = null;
            List paste = null;
            // Accepts an ActionContext (its items are models) or a List whose elements must be
            // ModelEditParts, unwrapped to their models; any other object gives null.
            if (object instanceof ActionContext)
                    paste = ((ActionContext)object).getItems();
            else if (object instanceof List) {
                List pasteList = (List)object;
                paste = new LinkedList();
                Iterator it = pasteList.iterator();
                while (it.hasNext()) {
                    ModelEditPart part = (ModelEditPart)it.next();
                    paste.add(part.getAbstractModel());
                }
            }
            if (paste == null)
                    return retCommand;
            // Si hay objetos a pegar los procesamos
            Iterator it = paste.iterator();
            while (it.hasNext()){
                    Object ob = it.next();
                    if (ob instanceof AbstractModel){
                            AbstractModel model = (AbstractModel)ob;
                            // Obtiene las operaciones del nivel layouttools
                            try {
                                    // A failure for one model is reported and the loop moves on to
                                    // the next model, so earlier chained commands are kept.
                                    Iterator it2 = OperationFactory.getOperations(model, "_layouttools").iterator();
                                    // Iteración sobre las operaciones
                                    while (it2.hasNext()){
                                            Operation operation = (Operation)it2.next();
                                            // The -9 default from the three-argument overload
                                            // becomes 8 on the first operation examined and stays
                                            // 8 for all later models.
                                            if (operType == -9){
													// Sin tipo de operación indicado: los nuevos elementos se insertan según cola
													operType = 8;
                                            }
                                            // Only operations whose type equals the requested one
                                            // are used; a model with several matching operations
                                            // contributes several commands.
                                            if (operation.getType() == operType){
                                                    // Si una operación es del tipo deseado la prepara y construye el comando correspondiente
                                                    java.util.List params = operation.getParametersToShow();
                                                    // The first parameter is the new parent; it is
                                                    // filled only when the host is an AbstractEditPart
                                                    // and its model fits the parameter's declared type,
                                                    // otherwise the operation is skipped.
                                                    if (params.size() >= 1){
                                                            OperationParameter op_param = (OperationParameter)params.get(0);
                                                            if (AbstractEditPart.class.isInstance(parent)){
                                                                    Class op_param_class = op_param.getType();
                                                                    if (op_param_class.isInstance(parent.getModel())){
                                                                            op_param.setValue(parent.getModel());
                                                                            Command cmd;
                                                                            // A second parameter holds the sibling the pasted
                                                                            // model is placed after; getChildrenOrder returning
                                                                            // null sets it to null, which is the head position.
                                                                            if (params.size() > 1){
                                                                                    // Obtiene el elemento de referencia para la posición ordinal en la capa
                                                                                    EditPart order = getChildrenOrder(request, model);
                                                                                    if (order == null){
                                                                                            ((OperationParameter)params.get(1)).setValue(null);
                                                                                    } else
                                                                                            ((OperationParameter)params.get(1)).setValue(((ModelEditPart)order).getAbstractModel());
                                                                                    cmd = new FilledOperationCommand(operation, params);
                                                                            } else
                                                                                    cmd = new FilledOperationCommand(operation, params);
                                                                            // The first command found starts the chain, and each
                                                                            // later one is appended with chain.
                                                                            if (retCommand == null)
                                                                                    retCommand = cmd;
                                                                            else
                                                                                    retCommand = retCommand.chain(cmd);
                                                                    }
                                                            }
                                                    }
                                            }
                                    }
                            } catch (Exception e) {
                                    com.synezo.senderror.client.ErrorReporter.reportFatalError(e);
                                    GefUtilities.prototyperLogger.error(this, e);
                            }            
                            
                    }
            }
            return retCommand;
    }

    /**
     * Pastes without a specific operation type; -9 is turned into type 8 inside the four-argument
     * method.
     */
    protected Command getPasteCommand(Object object, EditPart parent, Request request){
            return getPasteCommand(object, parent, request, -9);
    }
    
    /**
     * Adds to and removes from the scaled feedback layer of the host's layer manager.
     */
    protected void addFeedback(IFigure customFeedback){
      getFeedbackLayer().add(customFeedback);
    }

    /**
     * Returns a command for the first "_layouttools" operation of the host model whose type equals
     * the index; null if none matches or lookup fails.
     */
    protected Command getOperationCommand(int type, EditPart parent){
      OperationCommand retCommand = null;
      try{
        java.util.List operations = OperationFactory.getOperations((AbstractModel)parent.getModel(), "_layouttools");
        Iterator it = operations.iterator();
        while (it.hasNext()){
          Operation oper = (Operation)it.next();
          if (oper.getType() == type){
            retCommand = new OperationCommand(oper);
            return retCommand;
          }
        }
      } catch (Exception e) {
        com.synezo.senderror.client.ErrorReporter.reportFatalError(e);
        GefUtilities.prototyperLogger.error(this, e);
      }
      return null;
    }

    /**
     * Casts the request to NavigationRequestImpl, so it must be that implementation. The target
     * model comes from the edit part under the mouse, not the host.
     */
    protected Command getOperationCommand(Request req) {
      com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl navrequest = (com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl) req;
      Class operationType = navrequest.getOperationClass();
      // Obtener el modelo que va a sufrir la operación
      com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext navContext = getNavigationInfo(req);
      EditPart featureEP = navContext.getEditPart();
      AbstractModel modelo = null;
      modelo = (AbstractModel) featureEP.getModel();

      // verificar si la operación está en la lista del modelo
      boolean resultadoVerificacion = false;
      try{
        // The operation class must be registered for the model's "_layouttools" level before it is
        // built; a failed check returns null.
        resultadoVerificacion = OperationFactory.hasOperation(modelo, "_layouttools", operationType);
      } catch (Exception e) {
        com.synezo.senderror.client.ErrorReporter.reportFatalError(e);
        GefUtilities.prototyperLogger.error(this, e);
        return null;
      }
      if (!resultadoVerificacion){
        return null;
      }

      // construir instancia en frío de la operación del tipo adecuado
      Operation operacion = null;
      // The operation class must declare a public constructor taking a single AbstractModel; any
      // reflective failure gives null.
      try {
        Class[] typeParameters = new Class[1];
        typeParameters[0] = AbstractModel.class;
        Object[] initargs = new Object[1];
        initargs[0] = modelo;
        operacion = (Operation) operationType.getConstructor(typeParameters).newInstance(initargs);
      } catch (Exception e1) {
        e1.printStackTrace();

        return null;
      }

      // montar comando con la operación
      OperationCommand retCommand = null;
      retCommand = new OperationCommand(operacion);
      return retCommand;
    }

    /**
     * Only navigable request types reach the navigation feedback hook.
     */
    public void showTargetFeedback(Request request){
        if (isNavegableReq(request.getType())){
          showNavigationTargetFeedback(getNavigationInfo(request));
        }
    }
    
    /**
     * The cached figure is added each call; its bounds were fixed when it was first created.
     */
    protected void showPointedTargetFeedback(Request request){
      getFeedbackLayer().add(getDeleteSourceFeedbackFigure());
    }    
    
    /**
     * Lazily created once and reused, so later resizes of the host figure do not change it.
     */
    private IFigure deleteFeedback;
    protected IFigure getDeleteSourceFeedbackFigure() {
          if (deleteFeedback == null){
              deleteFeedback = createDeleteSourceFeedbackFigure();
          }
          return deleteFeedback;
      }

    /**
     * Dotted white ghost rectangle over the host figure, narrowed to fit its ancestors. Example:
     * figure 200 wide, parent 150, grandparent 300 gives width 145; grandparent 120 gives 115
     * regardless of the parent.
     */
    protected IFigure createDeleteSourceFeedbackFigure() {
          RectangleFigure figure = new RectangleFigure();
          FigureUtilities.makeGhostShape(figure);
          figure.setLineStyle(Graphics.LINE_DOT);
          figure.setForegroundColor(ColorConstants.white);
          Rectangle reference = new Rectangle(getFigureToPoint().getBounds());
          // Needs the pointed figure to have both a parent and a grandparent.
          if (getFigureToPoint().getParent().getParent().getBounds().width < reference.width){
            reference.width = getFigureToPoint().getParent().getParent().getBounds().width-5;
          } else if (getFigureToPoint().getParent().getBounds().width < reference.width){
            reference.width = getFigureToPoint().getParent().getBounds().width-5;
          }
          figure.setBounds(reference);
          return figure;
      }

    /**
     * Reference figure used for target matching and delete feedback; subclasses may point at a
     * different figure than the host's.
     */
    protected IFigure getFigureToPoint(){
      return ((GraphicalEditPart) getHost()).getFigure();
    }

    protected IFigure getFeedbackLayer(){
      return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    protected IFigure getLayer(Object key){
        return LayerManager.Helper.find(getHost()).getLayer(key);
    }

    public void eraseTargetFeedback(Request request){
        if (isNavegableReq(request.getType())){
            eraseNavigationTargetFeedback(getNavigationInfo(request));
        }
    }
  
    /**
     * Removes a figure earlier passed to addFeedback.
     */
    protected void removeFeedback(IFigure customFeedback){
      getFeedbackLayer().remove(customFeedback);
    }
    
    /**
     * Chooses the host as target for REQ-NAVIGATE always, and for other navigable types only when
     * getCommand yields a command and the request's figure lies within the reference figure.
     */
    @Override
    public EditPart getTargetEditPart(Request req) {
      if (req.getType() == "REQ-NAVIGATE"){
        return getHost();
      }
      if (isNavegableReq(req.getType())){
        // Calls getCommand, so paste and move requests build their command here as well, setting
        // operation parameter values.
        if (getCommand(req) != null){
          boolean exists = false;
          GraphicalEditPart part = ((GraphicalEditPart)getHost());
          // With the default getFigureToPoint this check is already true and the ancestor walk
          // below is skipped; it matters only when a subclass returns another figure.
          if (part.getFigure() == getFigureToPoint())
            exists = true;
          // Walks up from the request's figure; the topmost figure, which has no parent, is never
          // compared with the reference.
          IFigure fig = ((NavigationRequest2)req).getFigure();
          IFigure ref = getFigureToPoint();
          // Sube por la jerarquía de figuras buscando la figura de referencia
          while ((fig != null) && (fig.getParent() != null) && (!exists)){
            if (fig == ref)
              exists = true;
            fig = fig.getParent();
          }
          if (exists){
            return getHost();
          }
        }
      }
      return null;
    }

    /**
     * Returns the figure carried by the request, or null outside an IEVCEditor, while a marquee
     * tool drives a selection or marquee request, and for SelectionRequest or ChangeBoundsRequest.
     */
    public IFigure getTargetFigure(Request req) {
      if (EditorManager.getActiveEditor() instanceof IEVCEditor){  
        // A marquee drag targets nothing here, so this policy does not claim it.
        if (req.getType() == "selection" || req.getType() == "REQ-MARQUEE"){
          // El edit domain puede ser nulo
          if (EditorManager.getActiveEditor().getEditDomain() != null){
            if (EditorManager.getActiveEditor().getEditDomain().getActiveTool() instanceof MarqueeSelectionTool)
              return null;
          }
        }
        if (isNavegableReq(req.getType())){
          if ((req instanceof SelectionRequest)||(req instanceof ChangeBoundsRequest)){
            // ésta está mal, hacer que todas las navigation requests tengan getfigure
            return null;
          }
          else{
            return ((NavigationRequest2)req).getFigure();
          }
        }
      }
      return null;
    }
    
    /**
     * Same filtering as getTargetFigure, but yields the request's edit part.
     */
    public EditPart getEditPartUnderMouse(Request req){
        if (EditorManager.getActiveEditor() instanceof IEVCEditor){      
          if (req.getType() == "selection" || req.getType() == "REQ-MARQUEE"){
                    if (EditorManager.getActiveEditor().getEditDomain() != null){
                            if (EditorManager.getActiveEditor().getEditDomain().getActiveTool() instanceof MarqueeSelectionTool)
                                    return null;
                    }
          }
          if (isNavegableReq(req.getType())){
            if ((req instanceof SelectionRequest) || (req instanceof ChangeBoundsRequest)){
              // ésta está mal, hacer que todas las navigation requests tengan getfigure
              return null;
            }
            else{
              return ((NavigationRequest2)req).getEditPart();
            }
          }
        } else {
                // Fuera del editor, las peticiones de mover devuelven el editpart de la propia petición
                if (req.getType().equals("NAV-REQ-MOVE")){
                    // Outside an IEVCEditor only move requests are answered; every other type
                    // gives null.
                    return ((NavigationRequest2)req).getEditPart();
                }
        }
        return null;
    }

    /**
     * A new context is built on every call; callers must not expect state to persist between
     * feedback and command phases.
     */
    public NavigationContext getNavigationInfo(Request req){
      NavigationContext navContext = new NavigationContext();
      navContext.setHost(getHost());
      navContext.setEditPart(getEditPartUnderMouse(req));
      navContext.setFigure(getTargetFigure(req));
      return navContext;
    }

    /**
     * Returns the child after which a new element goes, or null for the head. Example with one row
     * A, B, C: pointer in B's left half gives index 1, then steps back to A; pointer past all
     * children gives C.
     */
    protected EditPart getChildrenOrder(Request request, AbstractModel model){
            
            // Sin hijos no hay elemento de referencia
            if (getHost().getChildren().size() == 0)
                    return null;
            
        // The transposer swaps x and y when the layout is vertical, so the same row logic serves
        // both orientations.
        Transposer t = new Transposer();
        t.setEnabled(!isHorizontal());            
        // Delegado a getFeedbackIndexFor(Request)
            int index = getFeedbackIndexFor(request);

            EditPart order = null;
        // No feedback index means the pointer lies after every child, so the last child is the
        // reference; this branch does not skip the pasted model.
        if (index == -1) {
                // No hay feedback, TAIL: insertar al final
                index = getHost().getChildren().size()-1;
            order = (EditPart)getHost().getChildren().get(index);
        } else {
                // HEAD: si está por la izda, se resta uno al índico y se consulta ese
                // TAIL: si está por la derecha, nos interesa ver siempre el último editpart de feedback
                order = ((EditPart)getHost().getChildren().get(index));
                // Bounds and location are compared in absolute coordinates after transposing.
                Rectangle rectOrder = t.t(getAbsoluteBounds((GraphicalEditPart) order));
                org.eclipse.draw2d.geometry.Point downPoint = t.t(((NavigationRequest2) request).getLocation());
                    // A pointer at or before the child's midpoint, or above its top, means
                    // insertion before it, so the previous child becomes the reference.
                    if ((downPoint.x <= rectOrder.x + rectOrder.width/2)||(downPoint.y < rectOrder.y)){
                    index--;
                    if (index < 0)
                            order = null;
                    else
                                order = (EditPart)getHost().getChildren().get(index);
                }
                // A child showing the same model being placed cannot be its own reference, so the
                // one before it is used, clamped at index 0.
                if ((order != null)&&(order.getModel() == model)){
                    index--;
                    if (index < 0)
                            index = 0;
                    order = (EditPart)getHost().getChildren().get(index);
                }
        }
            return order;
    }

    
    /**
     * Returns the index of the child this host's feedback should be shown on for
     * the given request. The index may range from -1(none) to childCount-1.
     *
     * @param request the request
     * @return the feedback index for the given request
     */
    protected int getFeedbackIndexFor(Request request) {
        // Returns -1 when there are no children or the pointer lies past the last child.
        List children = getHost().getChildren();
        if (children.isEmpty())
            return -1;

        Transposer t = new Transposer();
        t.setEnabled(!isHorizontal());
        org.eclipse.draw2d.geometry.Point pos = t.t(((NavigationRequest2) request).getLocation());

        // Holds the lowest bottom edge seen in the current row; the initial minimum makes the
        // first child start a row.
        int closest = Integer.MIN_VALUE;
        int result = -1;
        Rectangle r;
        for (int i = 0; i < children.size(); i++) {
            r = t.t(getAbsoluteBounds((GraphicalEditPart) children.get(i)));
            // A child starting below the current row begins a new row; if the pointer was inside
            // the previous row, the search ends there.
            if (r.y > closest) {
                if (pos.y <= closest) {
                    if (result == -1)
                        result = i;
                    break;
                }
                result = -1;
            }
            // Example, one row with children at x 0–100 and 100–200: pointer x 150 passes child
            // 0's midpoint 50, matches child 1's midpoint 150, and returns 1.
            closest = Math.max(closest, r.bottom() - 1);
            if (result == -1 && pos.x <= r.x + r.width / 2)
                result = i;
            if (result != -1 && pos.y <= closest)
                break;
        }
        return result;
    }
    
    
    /**
     * Copies the bounds before translating so the figure's own rectangle is not changed.
     */
    private Rectangle getAbsoluteBounds(GraphicalEditPart part){
        Rectangle rect = part.getFigure().getBounds().getCopy();
        part.getFigure().translateToAbsolute(rect);
        return rect;
    }
    
	/**
	 * Defaults to a horizontal flow; setHorizontal(false) enables transposing in getChildrenOrder
	 * and getFeedbackIndexFor.
	 */
	private boolean horizontal = true;

	private boolean isHorizontal() {
		return horizontal;
	}
	
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
    
}
