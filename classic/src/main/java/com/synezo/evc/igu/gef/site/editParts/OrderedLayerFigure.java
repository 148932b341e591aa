package com.synezo.evc.igu.gef.site.editParts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.geometry.Point;

/**
 * Allows ordering of its layers. Layers are the children of this figure
 * container; their keys are kept in a list in the same order.
 * 
 */
public class OrderedLayerFigure extends Figure {

	/**
	 * Keys are kept at the same index as their layer in the children, so indexOf on a key finds
	 * the layer.
	 */
	private List layerOrder = new ArrayList();

	/**
	 * Creates a new OrderedLayer using a StackLayout
	 */
	public OrderedLayerFigure() {
		setLayoutManager(new StackLayout());
	}

	/**
	 * Adds the layer to this figure
	 * 
	 * @param layer
	 *            The layer to add
	 * @param name
	 *            The name of the layer
	 * @param index
	 *            Index of the layer
	 * @see org.eclipse.draw2d.Figure#add(org.eclipse.draw2d.IFigure,
	 *      java.lang.Object, int)
	 */
	public void add(IFigure layer, Object name, int index) {
		
		// An index of -1 appends the layer after all others.
		if (index == -1){
			index = layerOrder.size();
		}
		
		// The name is recorded as the key, not passed to the layout as a constraint.
		super.add(layer, null, index);
		layerOrder.add(index, name);
	}

	/**
	 * add a layer after the layer with the given name
	 * 
	 * @param layer
	 * @param name
	 * @param afterLayerName
	 */
	public void addAfter(Layer layer, Object name, Object afterLayerName) {
		// If afterLayerName is absent, indexOf gives -1 and the layer goes first, at index 0.
		int index = layerOrder.indexOf(afterLayerName);
		index++;
		add(layer, name, index);
	}

	/**
	 * add a layer before the layer with the given name
	 * 
	 * @param layer
	 * @param name
	 * @param beforeLayerName
	 */
	public void addBefore(Layer layer, Object name, Object beforeLayerName) {
		// If beforeLayerName is absent, the -1 index appends the layer at the end.
		int index = layerOrder.indexOf(beforeLayerName);
		add(layer, name, index);
	}

	/**
	 * Returns the layer associated with the given key.
	 * 
	 * @param key
	 *            The key of the layer
	 * @return The layer associated with the key
	 */
	public Layer getLayer(Object key) {
		int index = layerOrder.indexOf(key);
		if (index == -1)
			return null;
		List children = getChildren();
		return (Layer) children.get(index);
	}


	/**
	 * Returns the layer at the given index.
	 * 
	 * @param index
	 *            Index of the layer
	 * @return The layer at the index
	 */
	protected Layer getLayerAt(int index) {
		return (Layer) getChildren().get(index);
	}

	/**
	 * Removes the figure from this container
	 * 
	 * @param figure
	 *            The figure to be removed
	 * @see org.eclipse.draw2d.Figure#remove(org.eclipse.draw2d.IFigure)
	 */
	public void remove(IFigure figure) {
		// The key is removed at the child's index before the child itself is removed, so both
		// lists stay aligned.
		int index = getChildren().indexOf(figure);
		if (index != -1) {
			layerOrder.remove(index);
		}
		super.remove(figure);
	}

	/**
	 * Removes a layer with the given key. This method does a linear search, and
	 * removes only the 1st instance.
	 * 
	 * @param layerName
	 *            The name of the layer to be removed
	 * @see #removeLayerAt(int)
	 */
	public void removeLayer(Object layerName) {
		removeLayerAt(layerOrder.indexOf(layerName));
	}
	
	public void removeFigure(IFigure layerName) {
		remove(layerName);
	}

	/**
	 * Removes the layer at the given index
	 * 
	 * @param index
	 *            The index of the layer
	 */
	protected void removeLayerAt(int index) {
		remove(getLayerAt(index));
	}

	/**
	 * Checks if the point lies in this figure or, when not opaque, in any of
	 * its layers.
	 * 
	 * @param x
	 *            Test x
	 * @param y
	 *            Test y
	 * @return <code>true</code> if the point is contained
	 * @see org.eclipse.draw2d.IFigure#containsPoint(int, int)
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		if (isOpaque())
			return super.containsPoint(x, y);

		// Point.SINGLETON is shared; its values are read into x and y right away.
		Point p = Point.SINGLETON;
		p.setLocation(x, y);
		// Children are tested in this figure's local coordinates.
		translateFromParent(p);
		x = p.x;
		y = p.y;
		for (int i = 0; i < getChildren().size(); i++) {
			if (((IFigure) getChildren().get(i)).containsPoint(x, y))
				return true;
		}
		return false;
	}

	/**
	 * Finds the figure from this container's list of children.
	 * 
	 * @see org.eclipse.draw2d.Figure#findFigureAt(int, int,
	 *      org.eclipse.draw2d.TreeSearch)
	 */
	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		return super.findFigureAt(x, y, search);
	}
}
