package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * Base for the alignment operations. doExecute records the initial bounds of every selected
 * widget, and of each container's children, for undo. It then computes the reference bounds and
 * calls the subclass doRedo. The subclass moves each widget through moveHorizontal or
 * moveVertical.
 */
public abstract class AbstractAlignOperation extends SiteOperation implements PositionTarget {

    /**
     * List of selected items.
     */
    protected List<ModelElement> selectedItems;

    /**
     * Map containing the bounds of the widgets inside the selection
     */
    protected HashMap<ModelElement, Bounds> boundsMap;

    /**
     * Initial bounds of selected widgets.
     */
    protected HashMap<ModelElement, Pair<Point, Size>> initialBounds = new HashMap<>();

    /**
     * Initial bounds of child widgets if there is a container.
     */
    protected HashMap<ModelElement, Pair<Point, Size>> childInitialBounds = new HashMap<>();

    /**
     * Reference bounds: the area covering all selected widgets, or the screen for a single widget
     */
    protected Bounds selectionBounds;


    /**
     * Constructor.
     *
     * @param target the operation target
     */
    public AbstractAlignOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // SELECTED and GL_BOUNDS_MAP must be in the settings. boundsMap is keyed by element and
        // supplies the bounds used for positioning.
        this.selectedItems = this.settings.getTyped(List.class, ParameterKeyType.SELECTED.name());
        this.boundsMap = this.settings.getTyped(HashMap.class, ParameterKeyType.GL_BOUNDS_MAP.name());

        Iterator iterator = this.selectedItems.iterator();

        while(true) {
            if (!iterator.hasNext()) {
                // Reference bounds are computed only after all initial bounds are recorded, just
                // before the first redo.
                this.computeSelectionBounds();
                return this.doRedo();
            }

            ModelElement selectedWidget = (ModelElement)iterator.next();
            Point p = null;

            // Containers keep their computed bounds, other widgets a copy of their own
            if (selectedWidget instanceof ClippingMask) {
                p = ((ClippingMask)selectedWidget).getPinnedPosition();
            } else {
                if (selectedWidget instanceof ComponentContainer) {
                    p = ((ComponentContainer)selectedWidget).getPinnedPosition();
                } else {
                    p = ((CanvasComponentModel) selectedWidget).getPosition().copy();
                }
            }

            Point pC = p;
            Size s = null;

            if (selectedWidget instanceof ClippingMask) {
                s = ((ClippingMask)selectedWidget).getSizeWithBorder();
            } else {
                if (selectedWidget instanceof ComponentContainer) {
                    s = ((ComponentContainer)selectedWidget).getSizeWithBorder();
                } else {
                    s = ((CanvasComponentModel) selectedWidget).getSize().copy();
                }
            }

            Size sC = s;
            this.initialBounds.put(selectedWidget, new Pair(pC, sC));
            // Children are recorded because moving a container moves each child instead, and undo
            // has to restore them.
            if (selectedWidget instanceof ComponentContainer) {
                Iterator childIterator = ((ComponentContainer)selectedWidget).getChildren().iterator();

                while(childIterator.hasNext()) {
                    ActionComponent childWidget = (ActionComponent)childIterator.next();
                    Point childPosition = ((CanvasComponentModel) childWidget).getPosition().copy();
                    Size childSize = ((CanvasComponentModel) childWidget).getSize();

                    this.childInitialBounds.put((ModelElement)childWidget, new Pair(childPosition, childSize));
                }
            }
        }
    }

    /**
     * Gets the position bounds of the specified widget.
     *
     * @param selectedWidget the widget
     * @return the widget position
     */
    protected Point getPosition(ModelElement selectedWidget){
        // The bounds map entry takes precedence. The model's own position is used only when the
        // widget has no entry.
        return this.boundsMap.get(selectedWidget) != null ? this.boundsMap.get(selectedWidget).getTopLeft() : ((CanvasComponentModel) selectedWidget).getPosition();
    }

    /**
     * Gets the size bounds of the specified widget.
     *
     * @param selectedWidget the widget
     * @return the widget size
     */
    protected Size getSize(ModelElement selectedWidget){
        return this.boundsMap.get(selectedWidget) != null ? this.boundsMap.get(selectedWidget).getSize() : ((CanvasComponentModel) selectedWidget).getSize();
    }

    /**
     * Moves the specified widget horizontally
     *
     * @param selectedWidget Widget to move
     * @param x              x position to move
     */
    protected void moveHorizontal(final ModelElement selectedWidget, double x) {

        // If position is locked, do nothing
        if (LockType.isPositionLocked(((CanvasComponentModel) selectedWidget).getStyle().getLockType())) {
            return;
        }

        // With a rotation, correct by the offset between the stored bounds and the actual position
        if (((CanvasComponentModel) selectedWidget).getRotation() != 0 && this.boundsMap.get(selectedWidget) != null) {
            // Example: stored x 120, actual x 100, target 50. The target becomes 50 - (120 - 100)
            // = 30.
            x = x - (this.boundsMap.get(selectedWidget).getTopLeft().x - ((CanvasComponentModel) selectedWidget).getPinnedPosition().x);
        }

        // Check if element have pinTypes `CENTER` or `END`
        if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getHorizontalPin().equals(PositioningStyle.PinType.CENTER) || ((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getHorizontalPin().equals(PositioningStyle.PinType.END)) {
            Size initialSize = ((CanvasComponentModel) selectedWidget).getParentSize();
            Size newSize = ((CanvasComponentModel) selectedWidget).getSizeWithBorder();
	        /* Pinned positions are relative to the parent's center or end:
	           add the center offset for CENTER, mirror the position for END */
			if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getHorizontalPin().equals(PositioningStyle.PinType.CENTER)) {

				//Need to move in X because is a CENTER pin type element.
				double movingXOffset = (newSize.width / 2) - (initialSize.width / 2);

				// Example: parent width 400, widget width 100, target x 150. The result is 150 +
				// (50 - 200) = 0, the offset from the parent's center.
				x = x + movingXOffset;
			} else if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getHorizontalPin().equals(PositioningStyle.PinType.END)) {
				// Example: parent width 400, widget width 100, target x 250. The result is -(250 -
				// 400 + 100) = 50, the distance from the parent's end.
				x = -1 * (x - initialSize.width + newSize.width);
			}
		}

		if (selectedWidget instanceof ComponentContainer) {
			// A container is not moved itself. The difference from its bounds map x shifts each
			// child, so the container needs a map entry. Example: map x 40, target 100, each child
			// moves by +60.
			double dX = x - this.boundsMap.get(selectedWidget).getTopLeft().x;
			ComponentContainer containerWidget = (ComponentContainer) selectedWidget;

			// set child position
			for (ActionComponent childWidget : (List<ActionComponent>) (List) containerWidget.getChildren2()) {
				ModelElement actionWidget = (ModelElement) childWidget;
				((CanvasComponentModel) actionWidget).setPosition(((CanvasComponentModel) actionWidget).getPosition().x + dX, ((CanvasComponentModel) actionWidget).getPosition().y);

				this.addUndoEntry(new Binding((ModelElement) childWidget, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
				this.addUndoEntry(new Binding((ModelElement) childWidget, "_refresh_properties_palette"));
			}
		} else {

			// Only x changes and y is kept. Every moved widget gets bindings to refresh its
			// positioning style and the properties palette.
			((CanvasComponentModel) selectedWidget).setPosition(x, ((CanvasComponentModel) selectedWidget).getPosition().y);

			this.addUndoEntry(new Binding(selectedWidget, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			this.addUndoEntry(new Binding(selectedWidget, "_refresh_properties_palette"));

			if (selectedWidget instanceof PathModel) {
				// Path elements also need their endpoints refreshed after a move.
				this.addUndoEntry(new Binding(selectedWidget, "p_refresh_endpoints"));
			}
		}
	}

    /**
     * Moves the specified widget vertically
     *
     * @param selectedWidget Widget to move
     * @param y              y position to move
     */
	protected void moveVertical(final ModelElement selectedWidget, double y) {

		// If position is locked, do nothing
		if (LockType.isPositionLocked(((CanvasComponentModel) selectedWidget).getStyle().getLockType())) {
			return;
		}

		// With a rotation, correct by the offset between the stored bounds and the actual position
		if (this.boundsMap.get(selectedWidget) != null && ((CanvasComponentModel) selectedWidget).getRotation() != 0) {
			y = y - (this.boundsMap.get(selectedWidget).getTopLeft().y - ((CanvasComponentModel) selectedWidget).getPinnedPosition().y);
		}

		// Check if element have pinTypes `CENTER` or `END`
		if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getVerticalPin().equals(PositioningStyle.PinType.CENTER) || ((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getVerticalPin().equals(PositioningStyle.PinType.END)) {
			Size initialSize = ((CanvasComponentModel) selectedWidget).getParentSize();
			Size newSize = ((CanvasComponentModel) selectedWidget).getSizeWithBorder();
		 /* Pinned positions are relative to the parent's center or end:
		    add the center offset for CENTER, mirror the position for END */
			if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getVerticalPin().equals(PositioningStyle.PinType.CENTER)) {

				//Need to move in Y because is a CENTER pin type element.
				double movingYOffset = (newSize.height / 2) - (initialSize.height / 2);

				y = y + movingYOffset;
			} else if (((CanvasComponentModel) selectedWidget).getStyle().getPositioningStyle().getVerticalPin().equals(PositioningStyle.PinType.END)) {
				// Same as the horizontal END case. Parent height 400, widget height 100, target y
				// 250 gives 50.
				y = -1 * (y - initialSize.height + newSize.height);
			}
		}

		if (selectedWidget instanceof ComponentContainer) {

			// As in moveHorizontal, the container's children are shifted by the difference from
			// its bounds map y.
			double dY = y - this.boundsMap.get(selectedWidget).getTopLeft().y;
			ComponentContainer containerWidget = (ComponentContainer) selectedWidget;

			// set child position
			for (ActionComponent childWidget : (List<ActionComponent>) (List) containerWidget.getChildren2()) {
				ModelElement actionWidget = (ModelElement) childWidget;
				((CanvasComponentModel) actionWidget).setPosition(((CanvasComponentModel) actionWidget).getPosition().x, ((CanvasComponentModel) actionWidget).getPosition().y + dY);

				this.addUndoEntry(new Binding((ModelElement) childWidget, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
				this.addUndoEntry(new Binding((ModelElement) childWidget, "_refresh_properties_palette"));
			}
		} else {
			((CanvasComponentModel) selectedWidget).setPosition(((CanvasComponentModel) selectedWidget).getPosition().x, y);
			this.addUndoEntry(new Binding(selectedWidget, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			this.addUndoEntry(new Binding(selectedWidget, "_refresh_properties_palette"));

			if (selectedWidget instanceof PathModel) {
				this.addUndoEntry(new Binding(selectedWidget, "p_refresh_endpoints"));
			}
		}
	}

    /**
     * Compute the bounds of the instance elements.
     */
    private void computeSelectionBounds(){
        // With several items, the reference is the union of all bounds map values. With one item,
        // it is the screen or responsive area. With no items, selectionBounds stays unset.
        if(this.selectedItems.size()>1){
            // Starting at the int extremes lets the first bounds replace them. Example:
            // (10,20,30,40) and (50,5,10,10) give x 10, y 5, width 50, height 55.
            double leftX = Integer.MAX_VALUE;
            double topY = Integer.MAX_VALUE;

            double rightX = Integer.MIN_VALUE;
            double bottomY = Integer.MIN_VALUE;

            Collection<Bounds> bounds = this.boundsMap.values();
            Iterator<Bounds> boundIterator;

            // Compute the min left, min upper Y, max right and max lower Y
            boundIterator = bounds.iterator();
            while(boundIterator.hasNext()){
                Bounds current = boundIterator.next();

                leftX = Math.min(leftX, current.x);
                topY  = Math.min(topY,  current.y);

                rightX  = Math.max(rightX,  current.x+current.width);
                bottomY = Math.max(bottomY, current.y+current.height);
            }

            // Create the bounds
            this.selectionBounds = new Bounds(leftX, topY, rightX-leftX, bottomY-topY);
        }
        else if(this.selectedItems.size()==1){
            ComponentContainer actionOwner = ((ActionComponent) this.selectedItems.get(0)).getActionType();
            if(actionOwner.getCanvas() instanceof AbstractCanvas){
                AbstractCanvas spot = actionOwner.getCanvas();
                this.selectionBounds = new Bounds(0, 0, spot.getCanvasSize().width, spot.getCanvasSize().height);
                // In landscape orientation, the screen width and height are swapped.
                if(spot.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)){
                    double oldWidth = this.selectionBounds.width;
                    this.selectionBounds.width = this.selectionBounds.height;
                    this.selectionBounds.height = oldWidth;
                }
            }
            else{
                // Roots that are not canvases use the owner's responsive size.
                Size responsiveSize = actionOwner.getSize();
                this.selectionBounds = new Bounds(0, 0, responsiveSize.width, responsiveSize.height);
            }
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Widgets are restored first, then recorded children. Bindings go to the redo list.
        for (ModelElement entry : this.selectedItems) {
            ((CanvasComponentModel) entry).setPosition((Point) ((Pair) this.initialBounds.get(entry)).getFirst());
            ((CanvasComponentModel) entry).setSize((Size) ((Pair) this.initialBounds.get(entry)).getSecond());

            this.addRedoEntry(new Binding(entry, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            this.addRedoEntry(new Binding(entry, "_refresh_properties_palette"));
            if (entry instanceof PathModel) {
                this.addRedoEntry(new Binding(entry, "p_refresh_endpoints"));
            }
        }

        Iterator childIterator = this.childInitialBounds.entrySet().iterator();

        while (childIterator.hasNext()) {
            Map.Entry childEntry = (Map.Entry) childIterator.next();

            ((CanvasComponentModel) childEntry.getKey()).setPosition((Point) ((Pair) childEntry.getValue()).getFirst());
            ((CanvasComponentModel) childEntry.getKey()).setSize((Size) ((Pair) childEntry.getValue()).getSecond());

            this.addRedoEntry(new Binding((ModelElement) childEntry.getKey(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
            this.addRedoEntry(new Binding((ModelElement) childEntry.getKey(), "_refresh_properties_palette"));
            if (childEntry.getKey() instanceof PathModel) {
                this.addRedoEntry(new Binding((ModelElement) childEntry.getKey(), "p_refresh_endpoints"));
            }
        }

        return TaskStatus.OK;
    }

	/**
	 * Returns a collection of selected items.
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> list = new ArrayList<>();
		// A new list is returned, so callers cannot change selectedItems.
		list.addAll(this.selectedItems);

		return list;
	}

	/**
	 * Returns a collection of selected items.
	 */
	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> list = new ArrayList<>();
		list.addAll(this.selectedItems);

		return list;
	}

	@Override
	public List<ModelElement> getModelsToProcess() {
		List<ModelElement> subjects = new ArrayList<>();
		// Reads the selection from settings rather than the field, so this does not depend on
		// doExecute having run.
		subjects.addAll(this.settings.getTyped(List.class, ParameterKeyType.SELECTED.name()));
		return subjects;
	}
}
