package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.ui.component.IPath;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** This class corresponds with type 'path' of a component on an interactive */
public class PathModel extends AbstractItem implements ViewBackedComponent, NamedComponent, ClippableComponent,
		IPath {

	public static final String REFRESH_PATH = "p_refresh_path";
	public static final String REFRESH_ENDPOINTS = "p_refresh_endpoints";
	public static final String REFRESH_PATH_ELEMENTS = "p_refresh_path_elements";
	private String name = "Path";
	private String identifier = null;
	List<Subpath> subPaths = new ArrayList<>();

	Bounds style3 = new Bounds();
	Point position = new Point();
	private boolean closed;
	private boolean historyEnabled = true;

	public PathModel() {
		super();
		updateSubPaths(false);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	public PathModel(ComponentContainer container) {
		super(container);
		updateSubPaths(false);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	public boolean isHistoryEnabled() {
		return historyEnabled;
	}

	public void setHistoryEnabled(boolean historyEnabled) {
		this.historyEnabled = historyEnabled;
	}

	public void setSubPaths(List<Subpath> newSubPaths) {
		setSubPaths(newSubPaths, false);
	}

	public void setSubPaths(List<Subpath> newSubPaths, boolean updateEndpointsType) {
		// The list is stored as given; quads and arcs are converted and endpoint types recomputed
		// only when the flag is true.
		subPaths = newSubPaths;
		if (updateEndpointsType) {
			updateSubPaths(true);
		}
	}

	public void setElements(List<JPPathElement> pathElements) {
		setElements(pathElements, false);
	}

	/**
	 * Splits the given elements into subpaths: a subpath ends at a close
	 * element, at the last element or before a move element.
	 */
	public void setElements(List<JPPathElement> pathElements, boolean updateEndpointsType) {
		subPaths = new ArrayList<>();
		Subpath aux = new Subpath();
		for (int i = 0; i < pathElements.size(); i++) {
			JPPathElement elem = pathElements.get(i);
			aux.addElement(elem);
			// The last-index check runs before get(i + 1), so the lookahead never reads past the
			// end; an empty list leaves no subpaths.
			if (elem instanceof ClosePathElement || i == pathElements.size() - 1
					|| pathElements.get(i + 1) instanceof MovePathElement) {
				subPaths.add(aux);
				aux = new Subpath();
			}
		}
		updateSubPaths(updateEndpointsType);
	}

	private void updateSubPaths(boolean updateEndpointsType) {
		// The current point carries over between subpaths, so only the first subpath starts from
		// (0,0); later ones start where the previous one ended.
		Point startingPoint = new Point(0.0, 0.0);
		for (int j = 0; j < getSubPaths().size(); j++) {
			Subpath currentSubpath = getSubPaths().get(j);
            // Iterating a copy keeps the indices stable while the subpath's own list is changed
            // inside the loop.
            List<JPPathElement> pathElements = new ArrayList<>(currentSubpath.getElements());
			List<JPPathElement> modifiedElements = new ArrayList<>();
			for (int i = 0; i < pathElements.size(); i++) {
				JPPathElement element = pathElements.get(i);
				if (i == 0 && element.getPathType() != JPPathElement.PATHTYPE.MOVE) {
					/*
					 * In some cases there is no move element for the
					 * first element (e.g. ellipse). Starting point
					 * can only have default (0,0)
					 */
					modifiedElements.add(new MovePathElement(startingPoint.copy()));

				}
				// Quadratic and arc segments are rewritten as cubics from the current point, so
				// the endpoint pass below only needs to read control points of CUBICCURVE
				// elements.
				if (element instanceof QuadCurvePathElement) {
					modifiedElements.add(PathGeometry.quadToCubic(startingPoint.copy(), (QuadCurvePathElement) element));
				} else if (element instanceof ArcPathElement) {
					modifiedElements.addAll(PathGeometry.arcToCubics(startingPoint.copy(), (ArcPathElement) element));
				} else {
					modifiedElements.add(element);
				}
				// A close element ends at the subpath's first point, taken from the converted list,
				// so the next segment starts there.
				if (element.getPathType() != JPPathElement.PATHTYPE.CLOSE)
					startingPoint = element.getPoint().copy();
				else {
					/*
					 * A close element ends at the start point of the
					 * subpath.
					 */
					startingPoint = modifiedElements.get(0).getPoint().copy();
				}
			}
			// The subpath's list is replaced by the converted elements.
			currentSubpath.setElements(modifiedElements);
		}

		if (updateEndpointsType) {
			this.updateEndpointTypes();
		}
	}

	/**
	 * Determines the endpoint type of each element from the handles around it.
	 */
	public void updateEndpointTypes() {
		final double epsilon = 0.5;

		for (Subpath subpath : subPaths) {

			boolean isClosed = PathUtils.isClosed(subpath);
			boolean hasSmoothClosing = PathUtils.hasSmoothClosing(subpath);

			for (int i2 = 0; i2 < subpath.getElements().size(); i2++) {

				JPPathElement elem1 = subpath.getElements().get(i2);
				JPPathElement elem2 = null;
				if (i2 + 1 < subpath.getElements().size()) {
					elem2 = subpath.getElements().get(i2 + 1);

					/*
					 * In protoype, close element does not have 2 control points
					 * so in order to calculate handles properly, we use the first
					 * element of the subpath
					 */
					final boolean closeElementHasNoHandles = elem2.getPathType() == JPPathElement.PATHTYPE.CLOSE
							&& !hasSmoothClosing;

					if (closeElementHasNoHandles) {
						// Without a smooth closing, the close element has no handles, so the
						// subpath's first element stands in as the next element.
						elem2 = subpath.getElements().get(0);
					}
				}
				if (elem1.getPathType() != JPPathElement.PATHTYPE.CLOSE) {
					Point incomingHandle = null;
					Point outgoingHandle = null;
					JPPathElement.EndpointType endPathType;
					// A move only takes the subpath start handle as its incoming handle when the
					// subpath is open.
					if (elem1.getPathType() == JPPathElement.PATHTYPE.MOVE && !isClosed) {
						incomingHandle = subpath.getStartHandle();
					} else if (elem1.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
						incomingHandle = ((CubicCurvePathElement) elem1).getControl2();
					}

					// The last element of an open subpath takes the subpath end handle as its
					// outgoing handle.
					if (elem2 == null && !isClosed)
						outgoingHandle = subpath.getEndHandle();
					else if (elem2.getPathType() == JPPathElement.PATHTYPE.CUBICCURVE) {
						outgoingHandle = ((CubicCurvePathElement) elem2).getControl1();
					}
					// No handle on either side makes a corner STRAIGHT, while a handle on only one
					// side makes it DISCONNECTED.
					if (outgoingHandle == null && incomingHandle == null) {
						elem1.setEndpointType(JPPathElement.EndpointType.STRAIGHT);
					} else if (outgoingHandle == null || incomingHandle == null) {
						elem1.setEndpointType(JPPathElement.EndpointType.DISCONNECTED);
					} else {
						double outgoingLength = elem1.getPoint().distance(outgoingHandle);
						double incomingLength = elem1.getPoint().distance(incomingHandle);
						double shutLength = outgoingHandle.distance(incomingHandle);
						// Handles closer than 0.5 to the point on both sides count as absent, so
						// the point is treated as STRAIGHT.
						if (outgoingLength < epsilon && incomingLength < epsilon) {
							elem1.setEndpointType(JPPathElement.EndpointType.STRAIGHT);
						} else {
							// The handle test allows a difference below epsilon: for a
							// point at (0,0) with handles at (-2,0) and (3,0), the lengths 2 and 3
							// sum to the handle distance 5, giving ASYMMETRIC; handles at (-2,0)
							// and (2,0) give MIRRORED; a larger bend gives DISCONNECTED.
							if (Math.abs(outgoingLength + incomingLength - shutLength) < epsilon) {
								endPathType = JPPathElement.EndpointType.ASYMMETRIC;
								if (outgoingLength == incomingLength && !outgoingHandle.equalsPoint(incomingHandle))
									endPathType = JPPathElement.EndpointType.MIRRORED;
								elem1.setEndpointType(endPathType);
							} else {
								elem1.setEndpointType(JPPathElement.EndpointType.DISCONNECTED);
							}
						}
					}
				}
			}
		}
	}

	public List<Subpath> getSubPaths() {
		return subPaths;
	}

	/**
	 * Returns copies of the subpaths.
	 */
	public List<Subpath> getSubPathShapes() {
		List<Subpath> subpaths = new ArrayList<>();
		for (Subpath subpath : subPaths) {
			subpaths.add(subpath.copy());
		}
		return subpaths;
	}

	/**
	 * Changes on the list returned by this function are never saved in the PathModel.
	 */
	public List<JPPathElement> getAllElements() {
		ArrayList<JPPathElement> result = new ArrayList<>();
		for (Subpath p : subPaths) {
			result.addAll(p.getElements());
		}
		return result;
	}

	public PathModel copy(ComponentContainer parent) {
		PathModel pathShapeModel = new PathModel(parent);
		this.copyTo(pathShapeModel);
		return pathShapeModel;
	}

	@Override
	public void copyTo(ModelElement copy) {
		super.copyTo(copy);
		if (!(copy instanceof PathModel)) {
			return;
		}
		PathModel pathModel = (PathModel) copy;
		// isVisibleToUser returns this model's closed flag, so the copy gets the same flag.
		pathModel.setAttached2(this.isVisibleToUser());
		pathModel.setName3(this.getDefaultName());

		// Subpaths are copied one by one, and setSubPaths is called without the endpoint update,
		// so the copy keeps the endpoint types as they are.
		List<Subpath> subpathsCopy = this.subPaths.stream().map(Subpath::copy).collect(Collectors.toList());
		pathModel.setSubPaths(subpathsCopy);

		pathModel.setStyle(getStyle3().clone());
		pathModel.setPosition3(getPosition3().clone());
	}

	@Override
	public Size getBorderSize() {
		return new Size(0.0, 0.0);
	}
	
	@Override
	public void setStyle(ElementLookAndFeel style) {
		super.setStyle(style);
		// The style must not be null: its dimension style is detached and has events enabled after
		// the parent setter runs.
		style.getDimensionStyle().setAttached(false);
		style.getDimensionStyle().setEventsEnabled(true);
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public String getDefaultName() {
		// A null name falls back to "Path".
		if (name == null) {
			return "Path";
		} else {
			return name;
		}
	}

	/** Drops the listeners of a path that is discarded and not used again. */
	public void dispose() {
		removeAllListeners();
	}

	public void setName3(String currentName) {
		this.name = currentName;
	}

	@Override
	public String getName2() {
		return this.identifier;
	}

	@Override
	public void setName(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public ActionComponent getComponent() {
		return this;
	}

	@Override
	public CanvasComponentModel getSiteComponent() {
		return this;
	}

	@Override
	public boolean isVisibleToUser() {
		return closed;
	}

	@Override
	public void setAttached2(boolean closed) {
		this.closed = closed;
	}

	public Bounds getStyle3() {
		return style3;
	}

	public void setStyle(Bounds currentStyle3) {
		this.style3 = currentStyle3;
	}

	public Point getPosition3() {
		return position;
	}

	/** The bounds of the path before pinning (the names the writers use). */
	public Bounds getPathBounds() {
		return getStyle3();
	}

	/** The position the path points were drawn at, used to translate them. */
	public Point getPreviousPosition() {
		return getPosition3();
	}

	public void setPosition3(Point currentPosition) {
		this.position = currentPosition;
	}

	/** Moves a point given from the path's origin to the canvas, by the pinned position (as the SVG writer places the path). */
	public interface PointTransform {
		Point transform(Point point);
	}

	public PointTransform getTransform() {
		Point offset = getPinnedPosition();
		return point -> point.copy().translate(offset);
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.PATH;
	}

	@Override
	public String getMessageKey() {
		if (PathUtils.isSingleLine(this.getSubPaths())) {
			return "separationLine";
		} else {
			return "path";
		}
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.PATH;
	}

	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		return copy(parent);
	}
	
	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) {
		return copy(parent);
	}

	/**
	 * Brings the path's geometry up to date before it is read: quadratic and arc segments become
	 * cubics and the endpoint types are recomputed.
	 */
	public void refresh() {
		updateSubPaths(true);
	}
}
