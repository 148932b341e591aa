/*
 * Stand-in for the GMF runtime's ConnectionEditPart: the GEF 3 edit part of an edge view, drawn as a
 * polyline connection between the edit parts of the edge's source and target views.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.figures.PolylineConnectionEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ConnectionEditPart extends AbstractConnectionEditPart implements IGraphicalEditPart, IPrimaryEditPart {

	private final Adapter listener = new AdapterImpl() {
		@Override
		public void notifyChanged(final Notification notification) {
			if (notification.isTouch() || !isActive()) {
				return;
			}
			if (Display.getCurrent() != null) {
				handleNotificationEvent(notification);
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (isActive()) {
							handleNotificationEvent(notification);
						}
					}
				});
			}
		}
	};

	public ConnectionEditPart(View view) {
		setModel(view);
	}

	public View getNotationView() {
		return (View) getModel();
	}

	public View getPrimaryView() {
		return getNotationView();
	}

	public EObject resolveSemanticElement() {
		return getNotationView().getElement();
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
			if (child instanceof IGraphicalEditPart
					&& semanticHint.equals(((IGraphicalEditPart) child).getNotationView().getType())) {
				return (IGraphicalEditPart) child;
			}
		}
		return null;
	}

	protected IMapMode getMapMode() {
		return MapModeUtil.getMapMode(getFigure());
	}

	@Override
	protected IFigure createFigure() {
		return createConnectionFigure();
	}

	protected Connection createConnectionFigure() {
		return new PolylineConnectionEx();
	}

	@Override
	public Connection getConnectionFigure() {
		return (Connection) getFigure();
	}

	@Override
	protected void createEditPolicies() {
		createDefaultEditPolicies();
	}

	/**
	 * This stub installs no policies here, while GMF's ConnectionEditPart installs its default
	 * policies, such as the semantic and connection endpoint roles.
	 */
	protected void createDefaultEditPolicies() {
	}

	@Override
	protected List getModelChildren() {
		List<Object> children = new ArrayList<Object>();
		for (Object child : getNotationView().getChildren()) {
			if (((View) child).isVisible()) {
				children.add(child);
			}
		}
		return children;
	}

	@Override
	public void activate() {
		super.activate();
		getNotationView().eAdapters().add(listener);
		for (Object style : getNotationView().getStyles()) {
			((EObject) style).eAdapters().add(listener);
		}
		if (getNotationView().getElement() != null) {
			getNotationView().getElement().eAdapters().add(listener);
		}
	}

	@Override
	public void deactivate() {
		getNotationView().eAdapters().remove(listener);
		for (Object style : getNotationView().getStyles()) {
			((EObject) style).eAdapters().remove(listener);
		}
		if (getNotationView().getElement() != null) {
			getNotationView().getElement().eAdapters().remove(listener);
		}
		super.deactivate();
	}

	protected void handleNotificationEvent(Notification notification) {
		if (notification.getNotifier() instanceof RoutingStyle) {
			refreshRouterChange();
		}
		if (notification.getNotifier() == getNotationView()
				&& (notification.getFeature() == NotationPackage.Literals.VIEW__PERSISTED_CHILDREN
						|| notification.getFeature() == NotationPackage.Literals.VIEW__TRANSIENT_CHILDREN)) {
			refreshChildren();
		} else {
			refreshVisuals();
		}
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshLine();
		refreshForegroundColor();
	}

	/** A property of the connection changed outside its notation view: shows it again. */
	public void propertyChange(PropertyChangeEvent event) {
		handlePropertyChangeEvent(event);
	}

	protected void handlePropertyChangeEvent(PropertyChangeEvent event) {
		refreshVisuals();
	}

	protected void refreshRouterChange() {
		RoutingStyle style = (RoutingStyle) getNotationView().getStyle(NotationPackage.Literals.ROUTING_STYLE);
		if (style != null && getConnectionFigure() instanceof PolylineConnectionEx) {
			((PolylineConnectionEx) getConnectionFigure()).setRoutingStyles(style.isClosestDistance(), style.isAvoidObstructions());
		}
	}

	protected void refreshLine() {
	}

	protected void refreshForegroundColor() {
		Object color = null;
		for (Object style : getNotationView().getStyles()) {
			EStructuralFeature feature = ((EObject) style).eClass().getEStructuralFeature(Properties.ID_LINECOLOR);
			if (feature != null) {
				color = ((EObject) style).eGet(feature);
			}
		}
		if (color instanceof Integer) {
			setForegroundColor(FigureUtilities.color(FigureUtilities.integerToRGB((Integer) color)));
		}
	}

	protected void setForegroundColor(Color color) {
		getFigure().setForegroundColor(color);
	}
}
