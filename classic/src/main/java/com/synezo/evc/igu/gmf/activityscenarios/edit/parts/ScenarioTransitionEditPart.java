package com.synezo.evc.igu.gmf.activityscenarios.edit.parts;

import com.synezo.evc.igu.activityscenarios.ScenarioAction2;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.ScenarioPage;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.edit.policies.ScenarioTransitionItemSemanticEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioActionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioTransitionImpl;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.BendpointLocator;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.handles.ConnectionEndpointHandle;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionNodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITreeBranchEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ConnectionBendpointEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.diagram.ui.internal.editpolicies.ConnectionLineSegEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.internal.editpolicies.TreeConnectionBendpointEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.util.EditPartUtil;
import org.eclipse.gmf.runtime.draw2d.ui.figures.PolylineConnectionEx;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrappingLabel;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.ForestRouter;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.OrthogonalRouter;
import org.eclipse.gmf.runtime.gef.ui.internal.handles.BendpointMoveHandleEx;
import org.eclipse.gmf.runtime.gef.ui.internal.l10n.Cursors;
import org.eclipse.gmf.runtime.gef.ui.internal.tools.SelectConnectionEditPartTracker;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.EdgeImpl;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * @generated
 */
public class ScenarioTransitionEditPart extends ConnectionNodeEditPart implements
		ITreeBranchEditPart {

	final private static String whiteMode = ApplicationWorkbenchWindowAdvisor.currentTheme
			.equals(ContrastMode.WHITE) ? "_white" : "";
	final private static Image warning = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.scenariosDir + "icon_warning"
					+ whiteMode + ".png"));
	final private static Image warning2 = ResourceManager.getImage(EVCPlugin
			.getNormalImageDescriptor(ThemeResources.scenariosDir
					+ "icon_warning" + whiteMode + ".png"));
	final private static boolean isWhite = ApplicationWorkbenchWindowAdvisor.currentTheme
			.equals(ContrastMode.WHITE);
	private ResourceBundle messages = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());

	/**
	 * @generated
	 */
	public static final PointList TRIANGLE_FULL_TIP = new PointList();

	static {
		TRIANGLE_FULL_TIP.addPoint(-1, 1);
		TRIANGLE_FULL_TIP.addPoint(0, 0);
		TRIANGLE_FULL_TIP.addPoint(-1, -1);
		TRIANGLE_FULL_TIP.addPoint(-1, 1);
	}

	/**
	 * @generated
	 */
	public static final int VISUAL_ID = 3001;

	/**
	 * @generated
	 */
	public ScenarioTransitionEditPart(View view) {
		super(view);
	}

	/**
	 * @generated
	 */
	protected void createDefaultEditPolicies() {
		super.createDefaultEditPolicies();
		installEditPolicy(EditPolicyRoles.SEMANTIC_ROLE,
				new ScenarioTransitionItemSemanticEditPolicy());
		installEditPolicy(
				EditPolicy.CONNECTION_ENDPOINTS_ROLE,
				new ConnectionEndpointEditPolicy() {

					protected List createSelectionHandles() {
						List list = new ArrayList();
						list.add(new ConnectionEndpointHandle(
								(ConnectionEditPart) getHost(), 2) { // 2 = source
							protected Color getFillColor() {
								return isPrimary() ? ThemeResources.colorHex21C0C0
										: (ContrastBase
												.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme))
												.getBackgroundColor();
							}

							protected Color getBorderColor() {
								return ThemeResources.colorHex21C0C0;
							}
						});
						list.add(new ConnectionEndpointHandle(
								(ConnectionEditPart) getHost(), 3) { // 3 = terminal
							protected Color getFillColor() {
								return isPrimary() ? ThemeResources.colorHex21C0C0
										: (ContrastBase
												.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme))
												.getBackgroundColor();
							}

							protected Color getBorderColor() {
								return ThemeResources.colorHex21C0C0;
							}
						});
						return list;
					}
				});
		installEditPolicy("Snap Feedback",
				new RotationSnapFeedbackPolicy());

	}

	private void installBendpointEditPolicy() {
		// Install correct ConnectionBendpointEditPolicy for current router
		if (this.getConnectionFigure().getConnectionRouter() instanceof ForestRouter) {
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE,
					new TreeConnectionBendpointEditPolicy() {

						protected List createManualHandles() {
							List handleList = new ArrayList();
							ConnectionEditPart edgePart = (ConnectionEditPart) getHost();
							PointList bendpoints = getConnection()
									.getPoints();

							BendpointMoveHandleEx bmhendpoint;
							for (int index = 1; index < bendpoints.size() - 1; index++) {
								addInvisibleCreationHandle(handleList,
										edgePart, index - 1);
								bmhendpoint = new BendpointMoveHandleEx(
										edgePart, index,
										new BendpointLocator(getConnection(),
												index)) {
									protected Color getFillColor() {
										return isPrimary() ? ThemeResources.colorHex21C0C0
												: (ContrastBase
														.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme))
														.getBackgroundColor();
									}

									protected Color getBorderColor() {
										return ThemeResources.colorHex21C0C0;
									}
								};
								handleList.add(bmhendpoint);
							}
							addInvisibleCreationHandle(handleList, edgePart,
									bendpoints.size() - 2);
							return handleList;
						}
					});
		} else if (this.getConnectionFigure().getConnectionRouter() instanceof OrthogonalRouter) {
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE,
					new ConnectionLineSegEditPolicy() {

						protected List createManualHandles() {
							List handleList = new ArrayList();
							ConnectionEditPart edgePart = (ConnectionEditPart) getHost();
							PointList bendpoints = getConnection()
									.getPoints();

							BendpointMoveHandleEx bmhendpoint;
							for (int index = 1; index < bendpoints.size() - 1; index++) {
								addInvisibleCreationHandle(handleList,
										edgePart, index - 1);
								bmhendpoint = new BendpointMoveHandleEx(
										edgePart, index,
										new BendpointLocator(getConnection(),
												index)) {
									protected Color getFillColor() {
										return isPrimary() ? ThemeResources.colorHex21C0C0
												: (ContrastBase
														.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme))
														.getBackgroundColor();
									}

									protected Color getBorderColor() {
										return ThemeResources.colorHex21C0C0;
									}
								};
								handleList.add(bmhendpoint);
							}
							addInvisibleCreationHandle(handleList, edgePart,
									bendpoints.size() - 2);
							return handleList;
						}
					});
		} else {
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE,
					new ConnectionBendpointEditPolicy() {

						protected List createManualHandles() {
							List handleList = new ArrayList();
							ConnectionEditPart edgePart = (ConnectionEditPart) getHost();
							PointList bendpoints = getConnection()
									.getPoints();

							BendpointMoveHandleEx bmhendpoint;
							for (int index = 1; index < bendpoints.size() - 1; index++) {
								addInvisibleCreationHandle(handleList,
										edgePart, index - 1);
								bmhendpoint = new BendpointMoveHandleEx(
										edgePart, index,
										new BendpointLocator(getConnection(),
												index)) {
									protected Color getFillColor() {
										return isPrimary() ? ThemeResources.colorHex21C0C0
												: (ContrastBase
														.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme))
														.getBackgroundColor();
									}

									protected Color getBorderColor() {
										return ThemeResources.colorHex21C0C0;
									}
								};
								handleList.add(bmhendpoint);
							}
							addInvisibleCreationHandle(handleList, edgePart,
									bendpoints.size() - 2);
							return handleList;
						}
					});
		}

		org.eclipse.gmf.runtime.diagram.ui.util.EditPartUtil
				.synchronizeRunnableToMainThread(this, new Runnable() {

					public void run() {
						if (getConnectionFigure().getConnectionRouter() instanceof ForestRouter) {
							getConnectionFigure().setCursor(
									Cursors.CURSOR_SEG_MOVE);
						} else if (getConnectionFigure().getConnectionRouter() instanceof OrthogonalRouter) {
							getConnectionFigure().setCursor(
									Cursors.CURSOR_SEG_MOVE);
						} else {
							getConnectionFigure().setCursor(
									Cursors.CURSOR_SEG_ADD);
						}
					}
				});
	}

	/**
	 * @generated
	 */
	protected void refreshRouterChange() {
		super.refreshRouterChange();
		installBendpointEditPolicy();
	}

	/**
	 * @generated
	 */
	protected void refreshRoutingStyles() {
		Connection conn = getConnectionFigure();
		if (!(conn instanceof PolylineConnectionEx)) {
			return;
		}
		PolylineConnectionEx connEx = (PolylineConnectionEx) conn;
		RoutingStyle routingStyle = (RoutingStyle) ((View) getModel())
				.getStyle(NotationPackage.Literals.ROUTING_STYLE);
		if (routingStyle != null) {
			boolean isClosestDistance = routingStyle.isClosestDistance();
			boolean isAvoidObstructions = routingStyle.isAvoidObstructions();
			connEx.setRoutingStyles(isClosestDistance, isAvoidObstructions);
			if (isAvoidObstructions) { // disable bendpoint creation when using
				// AO
				installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null);
			} else {
				installBendpointEditPolicy();
			}
		}
	}

	/**
	 * @generated
	 */
	protected boolean addFixedChild(EditPart childEditPart) {

		if (childEditPart instanceof ScenarioTransitionNameEditPart) {
			((ScenarioTransitionNameEditPart) childEditPart)
					.setLabel(getPrimaryShape()
							.getFigureScenarioTransitionNameFigure());
			return true;
		}

		return false;
	}

	/**
	 * @generated
	 */
	protected void addChildVisual(EditPart childEditPart, int index) {
		if (addFixedChild(childEditPart)) {
			return;
		}
		super.addChildVisual(childEditPart, -1);
	}

	/**
	 * @generated
	 */
	protected Connection createConnectionFigure() {
		return new ScenarioTransitionFigure();
	}

	/**
	 * @generated
	 */
	public ScenarioTransitionFigure getPrimaryShape() {
		return (ScenarioTransitionFigure) getFigure();
	}

	/**
	 * @generated
	 */
	protected void deactivateFigure() {
		this.refreshAllLines();
		super.deactivateFigure();
	}

	public void refresh() {
		super.refresh();
		this.refreshAllLines();
	}

	private void refreshAllLines() {
		for (PolylineConnectionEx connection : ((List<PolylineConnectionEx>) this
				.getContentPane().getParent().getChildren())) {
			if ((connection instanceof ScenarioTransitionFigure)
					&& (connection != this.getFigure())) {
				if (((ScenarioTransitionFigure) connection).editPart
						.getSource() == null)
					continue;

				((ScenarioTransitionFigure) connection).refreshLine();
			}
		}
	}

	protected void handleNotificationEvent(Notification n) {
		super.handleNotificationEvent(n);
		this.refresh();
	}

	/**
	 * Al abrir el enlace se pasa a la edición de su nombre.
	 */
	public void performRequest(Request request) {
		if (request.getType() == RequestConstants.REQ_DIRECT_EDIT) {
			super.performRequest(request);
		} else if (request.getType() == RequestConstants.REQ_OPEN) {
			request.setType(RequestConstants.REQ_DIRECT_EDIT);
			super.performRequest(request);
		}
	}

	/**
	 * @generated
	 */
	public DragTracker getDragTracker(Request request) {
		return new SelectConnectionEditPartTracker(this);
	}

	/**
	 * @generated
	 */
	public class ScenarioTransitionFigure extends PolylineConnectionEx {

		/**
		 * @generated
		 */
		private WrappingLabel fFigureScenarioTransitionNameFigure;
		private ScenarioTransitionEditPart editPart;

		public ScenarioTransitionEditPart getEditPart() {
			return editPart;
		}

		public void setEditPart(ScenarioTransitionEditPart editPart) {
			this.editPart = editPart;
		}

		/**
		 * @generated
		 */
		public ScenarioTransitionFigure() {
			super();
			this.createContents();
			setTargetDecoration(createTargetDecoration());
			this.editPart = ScenarioTransitionEditPart.this;
		}

		/**
		 * @generated
		 */
		private void createContents() {

			fFigureScenarioTransitionNameFigure = new WrappingLabel();

			fFigureScenarioTransitionNameFigure
					.setTextPlacement(16);
			fFigureScenarioTransitionNameFigure
					.setTextAlignment(32);
			fFigureScenarioTransitionNameFigure
					.setIconAlignment(32);

			fFigureScenarioTransitionNameFigure.setText("...");

			fFigureScenarioTransitionNameFigure.setVisible(ScenarioTransitionEditPart.this
					.getViewer().isTransitionLabelVisible());
			if (((EdgeImpl) ScenarioTransitionEditPart.this.getModel()).getElement() instanceof ScenarioTransitionImpl) {
				ScenarioNode source = ((ScenarioTransitionImpl) ((EdgeImpl) ScenarioTransitionEditPart.this
						.getModel()).getElement()).getSourceNode();
				ScenarioNode target = ((ScenarioTransitionImpl) ((EdgeImpl) ScenarioTransitionEditPart.this
						.getModel()).getElement()).getTargetNode();
				if (source instanceof ScenarioPage) {
					if (!(((ScenarioPageImpl) source)
							.availableLink(target))) {
						this.addWarningIcon();
						Label tooltip = new Label();
						tooltip.setText(ScenarioTransitionEditPart.this.messages
								.getString("noLinkPageAvailable"));
						this.setToolTip(tooltip);
					}
				}
			}

			add(fFigureScenarioTransitionNameFigure);
		}

		private void addWarningIcon() {

			if (ScenarioTransitionEditPart.this.getViewer().getContextMenu() != null) {
				this.fFigureScenarioTransitionNameFigure.setIcon(warning,
						ScenarioTransitionEditPart.WARNING_TRANSITION_NOT_LINKED_POSITION_ICON);
			} else {
				this.fFigureScenarioTransitionNameFigure.setIcon(warning2,
						ScenarioTransitionEditPart.WARNING_TRANSITION_NOT_LINKED_POSITION_ICON);
			}
		}

		/**
		 * @generated
		 */
		private RotatableDecoration createTargetDecoration() {
			PolygonDecoration df = new PolygonDecoration();
			df.setTemplate(TRIANGLE_FULL_TIP);
			df.setFill(true);
			df.setOpaque(true);
			df.setScale(4, 3);
			return df;
		}

		/**
		 * @generated
		 */
		public WrappingLabel getFigureScenarioTransitionNameFigure() {
			return fFigureScenarioTransitionNameFigure;
		}

		public void refreshLine() {
			if (!(((EdgeImpl) ScenarioTransitionEditPart.this.getModel()).getElement() instanceof ScenarioTransitionImpl))
				return;
			ScenarioNode source = ((ScenarioTransitionImpl) ((EdgeImpl) ScenarioTransitionEditPart.this
					.getModel()).getElement()).getSourceNode();
			ScenarioNode target = ((ScenarioTransitionImpl) ((EdgeImpl) ScenarioTransitionEditPart.this
					.getModel()).getElement()).getTargetNode();

			boolean missingIconPage = true;

			if (this.fFigureScenarioTransitionNameFigure != null) {

				if (target instanceof ScenarioAction2) {
					ScenarioActionImpl tar = (ScenarioActionImpl) target;
					if (this.fFigureScenarioTransitionNameFigure
							.getIcon(WARNING_INVALID_CONTEXT_POSITION_ICON) != null)
						this.fFigureScenarioTransitionNameFigure
								.setIcon(
										null,
										ScenarioTransitionEditPart.WARNING_INVALID_CONTEXT_POSITION_ICON);
				} else {
					if (this.fFigureScenarioTransitionNameFigure
							.getIcon(WARNING_INVALID_CONTEXT_POSITION_ICON) != null)
						this.fFigureScenarioTransitionNameFigure
								.setIcon(
										null,
										ScenarioTransitionEditPart.WARNING_INVALID_CONTEXT_POSITION_ICON);
				}
				if (source instanceof ScenarioPage) {
					if ((((ScenarioPageImpl) source)
							.availableLink(target))
							|| !missingIconPage) {
						if (this.fFigureScenarioTransitionNameFigure
								.getIcon(WARNING_TRANSITION_NOT_LINKED_POSITION_ICON) != null) {
							this.fFigureScenarioTransitionNameFigure
									.setIcon(
											null,
											ScenarioTransitionEditPart.WARNING_TRANSITION_NOT_LINKED_POSITION_ICON);
							this.setToolTip(null);
						}
					} else {
						if (this.fFigureScenarioTransitionNameFigure
								.getIcon(WARNING_TRANSITION_NOT_LINKED_POSITION_ICON) == null) {
							this.addWarningIcon();
							Label tooltip = new Label();
							tooltip.setBorder(new MarginBorder(1, 2, 1, 2));
							tooltip.setText(ScenarioTransitionEditPart.this.messages
									.getString("noLinkPageAvailable"));
							this.setToolTip(tooltip);
						}
					}
				} else if (this.fFigureScenarioTransitionNameFigure
						.getIcon(WARNING_TRANSITION_NOT_LINKED_POSITION_ICON) != null) {
					this.fFigureScenarioTransitionNameFigure
							.setIcon(
									null,
									ScenarioTransitionEditPart.WARNING_TRANSITION_NOT_LINKED_POSITION_ICON);
					this.setToolTip(null);
				}
			}
			super.refreshLine();
		}

		@Override
		public void layout() {
			try {
				super.layout();
			} catch (Exception nulo) {
				nulo.printStackTrace();
			}
		}
	}

	/**
	 * @generated
	 */
	protected void refreshForegroundColor() {
		setForegroundColor(isWhite ? ThemeResources.colorHex313334
				: ThemeResources.darkThemeForeground);
	}

	/**
	 * Shows or hides the transition label.
	 */
	protected void handlePropertyChangeEvent(PropertyChangeEvent evt) {
		super.handlePropertyChangeEvent(evt);

		String evento = evt.getPropertyName();
		if (evento.equals("_property_show_transition_label")) {
			this.getPrimaryShape().fFigureScenarioTransitionNameFigure
					.setVisible(((Boolean) evt.getNewValue()).booleanValue());
		}

	}

	@Override
	public ScenariosDiagramViewer getViewer() {
		return (ScenariosDiagramViewer) super.getViewer();
	}

	public final static int WARNING_TRANSITION_NOT_LINKED_POSITION_ICON = 1; // En
																					// el
																					// WrappingLabel,
																					// los
																					// iconos
																					// se
																					// asocian
																					// a
																					// un
																					// numero.

	public final static int WARNING_INVALID_CONTEXT_POSITION_ICON = 2; // En
																			// el
																			// WrappingLabel,
																			// los
																			// iconos
																			// se
																			// asocian
																			// a
																			// un
																			// numero.

	@Override
	protected void setForegroundColor(Color color) {
		if ((color != null)
				&& (color.equals(ThemeResources.darkThemeForeground) || color
						.equals(ThemeResources.colorHex313334))
				&& (this.getViewer().isScreenshotMode())) {
			super.setForegroundColor(ThemeResources.colorHex21C0C0);
		} else {
			super.setForegroundColor(color);
		}
	}
}
