/*
 * Turns a press, drag and release on the canvas into a widget-creation command. The press records
 * the start point and the main viewer's zoom, and that zoom field is later used to scale both the
 * captured bounds and the translated position, so the press must come first. During the drag the
 * target stays fixed to the part under the start point, and a marquee and a size label are drawn.
 * On release the marquee yields an unzoomed size, a position in the target figure and, for line
 * tools, a rotation. These are stored as pending data on the navigation viewer, then the target's
 * create command runs and the default tool is restored.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.SizeLabelFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.LockedDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.MarqueeFeedbackFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.actions.NewBrowserDocumentOperation;
import com.synezo.evc.operations.actions.NewBrowserFlashOperation;
import com.synezo.evc.operations.actions.NewBrowserHtmlOperation;
import com.synezo.evc.operations.actions.NewBrowserUrlOperation;
import com.synezo.evc.operations.actions.NewBrowserWebsiteOperationWithDialog;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.graphics.Cursor;

/**
 * Drag tracker that creates a widget from a marquee drawn on the canvas.
 */
public class MarqueeCreationListener extends LockedDragTracker {

	/**
	 * Refreshed from the target part's SnapToHelper adapter in handleMove and setTargetEditPart.
	 */
	protected SnapToHelper snapHelper;
	/**
	 * Label showing the marquee's unzoomed X, Y, width and height; created lazily by
	 * ensureFeedbackLabel and removed and cleared in deactivate.
	 */
	private SizeLabelFigure feedbackLabel = null;

	private Class<? extends Operation> operationClass;
	private EditPart sourcePart;

	/**
	 * Marquee bounds copied on release with width and height divided by zoom; x and y stay in
	 * zoomed viewer coordinates, which translateToFigure scales later.
	 */
	private Rectangle sourceBounds;
	/**
	 * Stays null until button 1 is pressed on a graphical part, and handleButtonUp creates nothing
	 * while it is null.
	 */
	private Point initialLocation;

	// zoom of the main viewer, captured when the button is pressed
	private double zoom;

	/**
	 * Matched by identity in isBrowserOperationClass, so subclasses of these classes do not match.
	 */
	public static Class[] browserOperationClasses = new Class[] {
			NewBrowserHtmlOperation.class,
			NewBrowserWebsiteOperationWithDialog.class,
			NewBrowserFlashOperation.class, NewBrowserDocumentOperation.class,
			NewBrowserUrlOperation.class };

	/**
	 * The tool unloads after one completed operation; sourcePart is later sent as the request's
	 * single item.
	 */
	public MarqueeCreationListener(Class<? extends Operation> op, EditPart p) {
		operationClass = op;
		sourcePart = p;
		setUnloadWhenFinished(true);
	}

	protected Class getOperationClass() {
		return operationClass;
	}

	/**
	 * @see org.eclipse.gef.tools.TargetingTool#calculateCursor()
	 */
	@Override
	protected Cursor calculateCursor() {
		// The cross cursor appears only over a graphical target; no target, or a non-graphical
		// one, gives the arrow.
		if (getTargetEditPart() == null
				|| !(getTargetEditPart() instanceof GraphicalEditPart))
			return SharedCursors.ARROW;
		return SharedCursors.CROSS;
	}

	/**
	 * Example: zoom 2 and a 200 by 100 pixel marquee give 100 by 50; the int casts truncate, so
	 * 101 pixels at zoom 2 give 50. Without a marquee figure sourceBounds keeps its previous
	 * value.
	 */
	@Override
	protected void captureSourceBounds() {
		if (marqueeFigure != null) {
			sourceBounds = marqueeFigure.getBounds().getCopy();
			sourceBounds.height = (int) (sourceBounds.height / zoom);
			sourceBounds.width = (int) (sourceBounds.width / zoom);
		}
	}

	/**
	 * Compares op with each listed class using ==, so a null argument returns false.
	 */
	public static boolean isBrowserOperationClass(Class op) {
		for (Class operation : browserOperationClasses) {
			if (operation == op)
				return true;
		}
		return false;
	}

	/**
	 * Creation data is built and the command runs only over an ItemGroupFormEditPart after a
	 * recorded press; otherwise the tool deactivates, and in both cases the superclass then
	 * handles the release.
	 */
	@Override
	protected boolean handleButtonUp(int button) {
		// Ensure that the request is up to date
		handleMove();
		EditPart part = getTargetEditPart();

		if (part != null && part instanceof ItemGroupFormEditPart
				&& initialLocation != null) {
			try {
				// The command is taken from the request before the bounds are captured; the
				// geometry travels separately as pending viewer data.
				Command command = part.getCommand(getTargetRequest());
				captureSourceBounds();
				List<OperationParameter> pendingParameters = new ArrayList<OperationParameter>();
				
				float rotation = 0;
				// In this method linegraphicalop is true only for the two line panels.
				boolean linegraphicalop = false;
				if (sourcePart.getModel() instanceof WidgetTool){
					if (((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.LINE_HORITZONTAL) || 
							((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.LINE_ARROW_OPEN)){
						linegraphicalop = true;
					}
					
					// Shape-like panels get the marqueecreation flag only when the pointer has
					// left the press point, so a plain click omits it.
					if ((!initialLocation.equals(getLocation()) )								
							&&(
							((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.CALLOUT)||
								((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.BUTTON) ||
								((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.RECTANGLE)||
								((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.ELLIPSE)||
								((WidgetTool)sourcePart.getModel()).getPanel().equals(EPanelWidgets.TRIANGLE)
								)
								){
						pendingParameters.add(new OperationParameter("marqueecreation",
								Boolean.class, true, "", false, false));
					}
				}
				
				Rectangle r = null;
				if (sourceBounds != null) {
					r = sourceBounds.getCopy();
					if (linegraphicalop) {
						//the image angle in the nav.viewer...
						double Hb;
						// The angle comes from the height-to-width ratio of the unsigned bounds.
						// When the width is zero and the height is not, the tangent is infinite, so
						// the angle is PI/2.
						if (sourceBounds.width != 0)
							Hb = sourceBounds.height
									/ (double) sourceBounds.width;
						else
							Hb = sourceBounds.height == 0 ? 0 : Double.POSITIVE_INFINITY;
						//Hb = tan(alfa)
						Hb = Math.atan(Hb); //initial angle [0, PI/2]
						
						// The drag direction picks the quadrant. Example: a drag 100 left and 100
						// up gives atan(100/100), which is PI/4; both deltas are negative, so the
						// angle is PI plus PI/4, or 225 degrees. A drag 100 right and 100 up gives
						// 2*PI minus PI/4, or 315 degrees. A zero delta counts as non-negative.
						if (getDragMoveDelta().width < 0) {
							if (getDragMoveDelta().height < 0) {
								Hb = Math.PI + Hb; //third quadrant
							} else {
								Hb = Math.PI - Hb; //second quadrant
							}
						} else {
							if (getDragMoveDelta().height < 0) {
								Hb = 2 * Math.PI - Hb; //fourth quadrant
							} else {
								//					 no changes //first quadrant
							}
						}
						rotation = (float) Math.toDegrees(Hb);
						pendingParameters.add(new OperationParameter("rotation",
								Float.class, rotation, "", false, false));
					}
				}

				// Holds one entry, the unzoomed marquee size, or none when no bounds were
				// captured.
				List<EVCDimension> dimensions = new ArrayList<EVCDimension>();
				if (sourceBounds != null) {
					Point size = new Point(sourceBounds.width,
							sourceBounds.height);
					dimensions.add(new EVCDimension(size.x, size.y));

				}

				List<EVCPoint> positions = new ArrayList<EVCPoint>();
				// Calcule position, according to the size
				if (r != null) {
					// r is in zoomed viewer coordinates, so absolute=true divides it by zoom
					// before mapping it into the target figure; a new Point is passed because
					// translateToFigure modifies its argument.
					Point p = new Point(translateToFigure(new Point(r.x, r.y),
							true));
					positions.add(new EVCPoint(p.x, p.y));
				} else {
					// With no captured bounds, the press location is used without zoom scaling.
					Point p = new Point(translateToFigure(getStartLocation(),
							false));
					if (sourceBounds != null)
						if (getTranslatedLocation().getDifference(p).height < 0)
							p.y -= sourceBounds.height;
					if (sourceBounds != null)
						if (getTranslatedLocation().getDifference(p).width < 0)
							p.x -= sourceBounds.width;
					positions.add(new EVCPoint(p.x, p.y));
				}
				// Pending data holds the operation parameters first, then a pair of positions and
				// dimensions, each list with at most one entry.
				Pair<List<EVCPoint>, List<EVCDimension>> pair =
						new Pair<List<EVCPoint>, List<EVCDimension>>(positions,
								dimensions);
				Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>> data = new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
						pendingParameters, pair);

				// The cast requires the current viewer to be a NavigationViewer; the data is set
				// before the command executes below.
				NavigationViewer v = (NavigationViewer) getCurrentViewer();
				v.setPendingData(data);
				setCurrentCommand(command);
				// After execution the default tool is active, and the state moves to
				// drag-in-progress before the superclass handles the release.
				executeAndResetTool(button);
				setState(STATE_DRAG_IN_PROGRESS);
			} catch (Exception ex) {
				// creation is abandoned on any failure
			}
		} else
			deactivate();
		return super.handleButtonUp(button);
	}

	@Override
	protected String getCommandName() {
		return REQ_CREATE;
	}

	/**
	 * Reports the threshold as always passed, so even the smallest movement counts as a drag.
	 */
	protected boolean movedPastThreshold() {
		return true;
	}

	/**
	 * The request carries the current location, the operation class and sourcePart as its only
	 * item.
	 */
	@Override
	protected Request createTargetRequest() {
		OperationCreateRequest request = new OperationCreateRequest();
		request.setLocation(getLocation().getCopy());
		request.setOperationClass(getOperationClass());
		List<EditPart> l = new ArrayList<EditPart>();
		l.add(sourcePart);
		request.setItems(new ArrayList<Object>(l));
		return request;
	}

	/**
	 * Only the location is refreshed; the class and items set in createTargetRequest stay
	 * unchanged.
	 */
	protected void updateTargetRequest() {
		((CreateRequest) getTargetRequest()).setLocation(getLocation().getCopy());
	}

	/**
	 * The command runs first; the switch to the default tool is skipped when no viewer is current.
	 */
	protected void executeAndResetTool(int button) {
		executeCurrentCommand();
		if (getCurrentViewer() != null)
			getCurrentViewer().getEditDomain().setActiveTool(
					getCurrentViewer().getEditDomain().getDefaultTool());
	}

	/**
	 * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
	 */
	@Override
	protected boolean handleButtonDown(int button) {
		// A press on nothing or on a non-graphical part is consumed without starting, and
		// initialLocation stays null, so the release creates nothing.
		EditPart part = getTargetEditPart();
		if (part == null || !(part instanceof GraphicalEditPart))
			return true;

		// If any button other than BUTTON1 is pressed, then ignore
		if (button != 1) {
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		
		// initialLocation is later compared with the release location to tell a click from a drag.
		initialLocation = getStartLocation().getCopy();
		setStartLocation(initialLocation);
		// Zoom comes from the user-interface editor's main viewer; its root part must be a
		// MobileCanvasEditPart or the cast throws. The value is kept for the rest of the gesture.
		zoom = ((MobileCanvasEditPart) EditorManager
				.getEditor(EditorType.USER_INTERFACE)
				.getMainViewer().getRootEditPart()).getZoomManager().getZoom();
		return super.handleButtonDown(button);
	}

	/**
	 * Translates the given point in viewport coordinates to the coordinates of
	 * the target figure. Also, deducts the scroll offset.
	 * @param p is the Point in viewport coordinates.
	 * @param absolute whether the point is first scaled by the zoom and
	 *            translated to absolute coordinates
	 * @return the translated point
	 */
	protected Point translateToFigure(Point p, boolean absolute) {
		// The argument is modified in place and returned for form targets, so callers pass a fresh
		// Point. Example: zoom 2 turns (300, 200) into (150, 100).
		if (absolute) {
			p.x = (int) (p.x / zoom);
			p.y = (int) (p.y / zoom);
		}
		// Targets other than ItemGroupFormEditPart receive only the zoom division.
		EditPart targetEditPart = getTargetEditPart();
		if (targetEditPart != null
				&& targetEditPart instanceof ItemGroupFormEditPart) {
			IFigure figure =
					((AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
			Point loc = p;
			if (absolute) {
				figure.translateToAbsolute(loc);
			}
			figure.translateToRelative(loc);
			// Freeform figures skip the parent translation and the scroll correction.
			if (!(figure instanceof FreeformFigure)) {
				figure.translateFromParent(loc);
				Point scroll =
						figure.getClientArea().getLocation().getNegated();
				// A negative scroll value means no correction. Example: scrollX 300, originX 100
				// and zoom 2 subtract 100 from the x offset.
				if (scrollX >= 0) {
					scroll.x -= (double) (scrollX - originX) / zoom;
				}
				if (scrollY >= 0) {
					scroll.y -= (double) (scrollY - originY) / zoom;
				}
				loc.translate(scroll);
			}
			return loc;
		}
		return p;
	}

	// Returns the mouse location relative to the target figure, including the scroll offset
	protected Point getTranslatedLocation() {
		// Like translateToFigure but with no zoom division and no freeform check, and the scroll
		// offsets are added rather than subtracted; other targets get the raw superclass location.
		EditPart targetEditPart = getTargetEditPart();
		if (targetEditPart != null
				&& targetEditPart instanceof ItemGroupFormEditPart) {
			IFigure figure =
					((AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
			Point loc = super.getLocation();
			figure.translateToRelative(loc);
			figure.translateFromParent(loc);
			Point scroll =
					figure.getClientArea().getLocation().getNegated();
			if (scrollX >= 0) {
				scroll.x += (double) (scrollX - originX) / zoom;
			}
			if (scrollY >= 0) {
				scroll.y += (double) (scrollY - originY) / zoom;
			}
			loc.translate(scroll);
			return loc;
		}
		return super.getLocation();
	}

	/**
	 * @see org.eclipse.gef.Tool#handleMove()
	 */
	@Override
	protected boolean handleMove() {
		// The request location is updated before retargeting, so the search uses the current
		// point, and updated again if the target changes.
		if (getTargetEditPart() != null)
			snapHelper = getTargetEditPart().getAdapter(
					SnapToHelper.class);
		setCursor(calculateCursor());
		updateTargetRequest();
		if (updateTargetUnderMouse())
			updateTargetRequest();
		showTargetFeedback();
		return super.handleMove();
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		// A start location of exactly (0,0) is treated as no press, and the default search under
		// the mouse runs. Otherwise the search uses the start location, so the target stays the
		// part under the press point for the whole drag.
		if (getStartLocation().x == 0 && getStartLocation().y == 0) {
			return super.updateTargetUnderMouse();
		} else {
			if (isTargetLocked() || getCurrentViewer() == null)
				return false;

			EditPart editpart = null;
			editpart = getCurrentViewer().findObjectAtExcluding(getStartLocation(), getExclusionSet(),
							getTargetingConditional());
			if (editpart != null) {
				// ask the editpart to return the appropriate target edit part,
				// which may be itself, it's parent or null.
				editpart = editpart.getTargetEditPart(getTargetRequest());
			}
			// Returns true only when a different edit part becomes the target.
			boolean changed = getTargetEditPart() != editpart;
			setTargetEditPart(editpart);
			return changed;
		}
	}

	@Override
	protected boolean handleDragInProgress() {
		// Without a graphical target the drag is ignored and no feedback is drawn.
		EditPart part = getTargetEditPart();
		if (part == null || !(part instanceof GraphicalEditPart))
			return false;

		showTargetFeedback();
		return super.handleDragInProgress();
	}

	@Override
	protected void showTargetFeedback() {


		if (marqueeFigure != null) {
			ensureFeedbackLabel();
			Rectangle r = marqueeFigure.getBounds().getCopy();
			// Width and height are clamped to at least 1 pixel before they are displayed and used
			// for placement.
			if (r.width < 1)
				r.width = 1;
			if (r.height < 1)
				r.height = 1;
			
			if (feedbackLabel != null) {
				if (r.width < 1)
					r.width = 1;
				if (r.height < 1)
					r.height = 1;
				feedbackLabel.setMessage(null);
				double realZoom = 1;

				// The display zoom is read from getMainViewer2, apart from the zoom field; it
				// stays 1 when that root is not a MobileCanvasEditPart.
				if (EditorManager.getMainViewer2().getRootEditPart() instanceof MobileCanvasEditPart) {
					realZoom =
							((MobileCanvasEditPart) EditorManager.getMainViewer2()
									.getRootEditPart())
									.getZoomManager().getZoom();
				}
				// Example: a marquee at (200, 120) sized 300 by 150 at zoom 1.5 shows X 133, Y 80,
				// width 200 and height 100.
				feedbackLabel.setXText(String.valueOf((int) (r.getTopLeft().x / realZoom)));
				feedbackLabel.setYText(String.valueOf((int) (r.getTopLeft().y / realZoom)));
				feedbackLabel.setWidthValue(String.valueOf((int) (r.width / realZoom)));
				feedbackLabel.setHeightValue(String.valueOf((int) (r.height / realZoom)));

				// The preferred size is read before the fixed 80 by 30 size is applied, and the
				// placement below uses the preferred size.
				Dimension labelSize = feedbackLabel.getPreferredSize();
				feedbackLabel.setSize(80, 30);
				
				Point p = r.getLocation();
				p.x = p.x;
				p.y = p.y;
				final int offset = 10;

				// A rightward drag puts the label 10 pixels right of the marquee; otherwise its
				// right edge sits 10 pixels left of it. Example: with marquee x 200 and width 300,
				// a right drag gives x 510; a left drag with a preferred width of 70 gives x 120.
				if (getDragMoveDelta().width > 0) {
					p.x += r.width + offset;
				}
				else {
					p.x += (-offset) - labelSize.width;
				}

				// A downward drag aligns the label's preferred-height bottom with the marquee
				// bottom; otherwise the label's top matches the marquee top.
				if (getDragMoveDelta().height > 0)
					p.y += r.height - labelSize.height;
				else
					p.y += (0);
				feedbackLabel.setLocation(p);
				feedbackLabel.repaint();
			}
		}

		// The target part shows its own feedback whether or not a marquee exists.
		if (getTargetEditPart() != null)
			getTargetEditPart().showTargetFeedback(getTargetRequest());
	}

	protected SizeLabelFigure createFeedbackLabel() {
		SizeLabelFigure label = new SizeLabelFigure();
		label.setFont(ThemeResources.openSansRegular8Alt);
		return label;
	}

	/**
	 * Only the target part's feedback is erased here; the size label is removed in deactivate.
	 */
	@Override
	protected void eraseTargetFeedback() {
		if (getTargetEditPart() != null)
			getTargetEditPart().eraseTargetFeedback(getTargetRequest());
	}

	/**
	 * Sets the target EditPart.
	 * @param editpart the new target
	 */
	@Override
	protected void setTargetEditPart(EditPart editpart) {
		// Setting the same part again returns early and leaves snapHelper unchanged.
		if (getTargetEditPart() == editpart)
			return;
		super.setTargetEditPart(editpart);
		// snapHelper is refreshed here only when the operation set is non-empty.
		if (editpart != null && getOperationSet().size() > 0)
			snapHelper = editpart.getAdapter(SnapToHelper.class);
	}

	/**
	 * Removing and nulling the label lets a later ensureFeedbackLabel create and add a new one.
	 */
	@Override
	public void deactivate() {
		if (feedbackLabel != null) {
			removeFeedback(feedbackLabel);
			feedbackLabel = null;
		}

		super.deactivate();
	}

	/**
	 * The first call creates the label and adds it to the feedback layer; later calls return that
	 * same label.
	 */
	protected IFigure ensureFeedbackLabel() {
		if (feedbackLabel == null) {
			feedbackLabel = createFeedbackLabel();
			addFeedback(feedbackLabel);
		}
		return feedbackLabel;
	}

	@Override
	protected IFigure getMarqueeFigure() {
		// Create the marquee feedback, if necessary
		if (marqueeFigure == null) {

			// Unlike in handleButtonUp, linegraphicalop is true here for every tool except the two
			// line panels. Line tools therefore get a SelectionRectangleFigure, and all other
			// tools, including models that are not a WidgetTool, get a MarqueeFeedbackFigure.
			boolean linegraphicalop = true;

			if (sourcePart.getModel() instanceof WidgetTool) {
				if (((WidgetTool) sourcePart.getModel()).getPanel().equals(
						EPanelWidgets.LINE_HORITZONTAL)
						|| ((WidgetTool) sourcePart.getModel()).getPanel()
								.equals(EPanelWidgets.LINE_ARROW_OPEN)) {
					linegraphicalop = false;
				}
			}

			if (linegraphicalop)
				marqueeFigure = new MarqueeFeedbackFigure(this);
			else
				marqueeFigure = new SelectionRectangleFigure(this);
			addFeedback(marqueeFigure);
		}
		return marqueeFigure;
	}

	// accessors used by the feedback figures
	static AutoexposeHelper accessAutoexposeHelper(MarqueeCreationListener listener) {
		return listener.getAutoexposeHelper();
	}

	/**
	 * The scroll values written here are read by translateToFigure and getTranslatedLocation,
	 * which apply them only when they are zero or more.
	 */
	static void setScrollY(MarqueeCreationListener listener, int value) {
		listener.scrollY = value;
	}

	static void setScrollX(MarqueeCreationListener listener, int value) {
		listener.scrollX = value;
	}

	static Dimension accessDragMoveDelta(MarqueeCreationListener listener) {
		return listener.getDragMoveDelta();
	}
}
