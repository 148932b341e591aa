/*
 * Stand-in for the GMF runtime's GraphicalEditPart: a GEF 3 edit part over a notation view, whose children are
 * the view's visible child views; it listens to the view, its styles, its layout constraint and its semantic
 * element and refreshes on their changes.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

public abstract class GraphicalEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart {

	private final List<Notifier> listened = new ArrayList<Notifier>();

	private final Adapter listener = new AdapterImpl() {
		@Override
		public void notifyChanged(final Notification notification) {
			if (notification.isTouch() || !isActive()) {
				return;
			}
			Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
			if (Display.getCurrent() != null) {
				handleNotificationEvent(notification);
			} else {
				display.asyncExec(new Runnable() {
					public void run() {
						if (isActive()) {
							handleNotificationEvent(notification);
						}
					}
				});
			}
		}
	};

	private Font font;

	public GraphicalEditPart(EObject model) {
		setModel(model);
	}

	public View getNotationView() {
		return getModel() instanceof View ? (View) getModel() : null;
	}

	public View getPrimaryView() {
		for (EditPart part = this; part != null; part = part.getParent()) {
			if (part instanceof IPrimaryEditPart && part instanceof IGraphicalEditPart) {
				return ((IGraphicalEditPart) part).getNotationView();
			}
		}
		return getNotationView();
	}

	public EObject resolveSemanticElement() {
		View view = getNotationView();
		return view == null ? null : view.getElement();
	}

	public TransactionalEditingDomain getEditingDomain() {
		return TransactionUtil.getEditingDomain(getNotationView());
	}

	public PreferencesHint getDiagramPreferencesHint() {
		return getRoot() instanceof DiagramRootEditPart ? ((DiagramRootEditPart) getRoot()).getPreferencesHint()
				: PreferencesHint.USE_DEFAULTS;
	}

	public IGraphicalEditPart getChildBySemanticHint(String semanticHint) {
		for (Object child : getChildren()) {
			if (child instanceof IGraphicalEditPart) {
				View view = ((IGraphicalEditPart) child).getNotationView();
				if (view != null && semanticHint.equals(view.getType())) {
					return (IGraphicalEditPart) child;
				}
			}
		}
		return null;
	}

	/** A request for one of several element types is answered with the first type that gives a command. */
	@Override
	public Command getCommand(Request request) {
		if (request instanceof CreateUnspecifiedTypeRequest) {
			CreateUnspecifiedTypeRequest unspecified = (CreateUnspecifiedTypeRequest) request;
			for (Object type : unspecified.getElementTypes()) {
				Command command = getCommand(unspecified.getRequestForType((IElementType) type));
				if (command != null && command.canExecute()) {
					return command;
				}
			}
			return null;
		}
		return super.getCommand(request);
	}

	/** A direct edit request (a double click, which the node parts turn into one) goes to performDirectEditRequest. */
	@Override
	public void performRequest(Request request) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType())) {
			performDirectEditRequest(request);
		}
	}

	protected void performDirectEditRequest(Request request) {
	}

	/** @return the child that takes the part's direct edit: the first */
	public EditPart getPrimaryChildEditPart() {
		return getChildren().isEmpty() ? null : (EditPart) getChildren().get(0);
	}

	protected IMapMode getMapMode() {
		return MapModeUtil.getMapMode();
	}

	@Override
	protected void createEditPolicies() {
		createDefaultEditPolicies();
	}

	/**
	 * This stub installs no policies here, while GMF's GraphicalEditPart installs its default
	 * policies, such as the semantic role.
	 */
	protected void createDefaultEditPolicies() {
	}

	@Override
	protected List getModelChildren() {
		List<Object> children = new ArrayList<Object>();
		View view = getNotationView();
		if (view != null) {
			for (Object child : view.getChildren()) {
				if (((View) child).isVisible()) {
					children.add(child);
				}
			}
		}
		return children;
	}

	protected IFigure getContentPaneFor(IGraphicalEditPart editPart) {
		return getContentPane();
	}

	@Override
	public void activate() {
		super.activate();
		View view = getNotationView();
		if (view != null) {
			listen(view);
			for (Object style : view.getStyles()) {
				listen((Notifier) style);
			}
			if (view instanceof Node) {
				listen(((Node) view).getLayoutConstraint());
			}
			if (view.getElement() != null) {
				listen(view.getElement());
			}
		}
	}

	@Override
	public void deactivate() {
		for (Notifier notifier : listened) {
			notifier.eAdapters().remove(listener);
		}
		listened.clear();
		super.deactivate();
		if (font != null) {
			font.dispose();
			font = null;
		}
	}

	protected void listen(Notifier notifier) {
		if (notifier != null && !notifier.eAdapters().contains(listener)) {
			notifier.eAdapters().add(listener);
			listened.add(notifier);
		}
	}

	protected void handleNotificationEvent(Notification notification) {
		View view = getNotationView();
		if (view == null) {
			return;
		}
		Object feature = notification.getFeature();
		if (notification.getNotifier() == view && (feature == NotationPackage.Literals.VIEW__PERSISTED_CHILDREN
				|| feature == NotationPackage.Literals.VIEW__TRANSIENT_CHILDREN)) {
			refreshChildren();
		} else if (notification.getNotifier() == view && feature == NotationPackage.Literals.VIEW__SOURCE_EDGES) {
			refreshSourceConnections();
		} else if (notification.getNotifier() == view && feature == NotationPackage.Literals.VIEW__TARGET_EDGES) {
			refreshTargetConnections();
		} else {
			if (notification.getNewValue() instanceof Notifier && notification.getNotifier() == view) {
				listen((Notifier) notification.getNewValue());
			}
			refreshVisuals();
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshFont();
		refreshForegroundColor();
		refreshBackgroundColor();
	}

	protected Object getStructuralFeatureValue(String name) {
		View view = getNotationView();
		if (view == null) {
			return null;
		}
		if (view.eClass().getEStructuralFeature(name) != null) {
			return view.eGet(view.eClass().getEStructuralFeature(name));
		}
		for (Object style : view.getStyles()) {
			EStructuralFeature feature = ((EObject) style).eClass().getEStructuralFeature(name);
			if (feature != null) {
				return ((EObject) style).eGet(feature);
			}
		}
		return null;
	}

	protected Object getStructuralFeatureValue(EStructuralFeature feature) {
		return ViewUtil.getStructuralFeatureValue(getNotationView(), feature);
	}

	protected void refreshFont() {
		Object name = getStructuralFeatureValue(Properties.ID_FONTNAME);
		Object height = getStructuralFeatureValue(Properties.ID_FONTSIZE);
		if (name instanceof String && height instanceof Integer) {
			int style = Boolean.TRUE.equals(getStructuralFeatureValue("bold")) ? SWT.BOLD : 0;
			if (Boolean.TRUE.equals(getStructuralFeatureValue("italic"))) {
				style |= SWT.ITALIC;
			}
			setFont(new FontData((String) name, (Integer) height, style));
		}
		Object fontColor = getStructuralFeatureValue(Properties.ID_FONTCOLOR);
		if (fontColor instanceof Integer) {
			setFontColor(color((Integer) fontColor));
		}
	}

	protected void refreshForegroundColor() {
		Object lineColor = getStructuralFeatureValue(Properties.ID_LINECOLOR);
		if (lineColor instanceof Integer) {
			setForegroundColor(color((Integer) lineColor));
		}
	}

	protected void refreshBackgroundColor() {
		Object fillColor = getStructuralFeatureValue(Properties.ID_FILLCOLOR);
		if (fillColor instanceof Integer) {
			setBackgroundColor(color((Integer) fillColor));
		}
	}

	private static Color color(int value) {
		RGB rgb = FigureUtilities.integerToRGB(value);
		return FigureUtilities.color(rgb);
	}

	protected void setFont(FontData fontData) {
		Font old = font;
		font = new Font(Display.getDefault(), fontData);
		getFigure().setFont(font);
		getFigure().repaint();
		if (old != null) {
			old.dispose();
		}
	}

	protected void setFontColor(Color color) {
		getFigure().setForegroundColor(color);
	}

	protected void setForegroundColor(Color color) {
		getFigure().setForegroundColor(color);
	}

	protected void setBackgroundColor(Color color) {
		getFigure().setBackgroundColor(color);
	}
}
