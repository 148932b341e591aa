/*
 * Default methods that work out where model elements sit in the current editor viewer, in the
 * coordinates of the canvas content group. collectAbsolutePositions walks the given elements and
 * any nested group children, reading each one's visual bounds into two maps: top-left corners and
 * positions derived from the centre. getPosition answers for a single element, with a direct
 * visual lookup for buttons, row cells and overlays, and applyAbsolutePositions copies the
 * non-empty maps into an operation's settings. All three read the viewer from EditorContext at
 * call time, so results depend on what that viewer currently shows.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.OverlayElement;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface AbsolutePositionSupport {

    /**
     * Both maps are always present in the collected parameters, so the casts below always find a
     * map; a map is only empty when there is no viewer, no canvas screen part or no canvas
     * component in the list.
     */
    default void applyAbsolutePositions(EvcBaseOperation op, List<ModelElement> elements) {
        OperationParameters parameters = collectAbsolutePositions(elements);
        HashMap positions = (HashMap) parameters.get(ParameterKeyType.ABSOLUTE_POSITIONS.name());
        HashMap nonRotatedPositions = (HashMap) parameters.get(ParameterKeyType.ABSOLUTE_NONROTATED_POSITIONS.name());
        // Empty maps are left out, so the operation keeps whatever it already held under these
        // keys.
        if (!positions.isEmpty())
            op.getSettings().put(ParameterKeyType.ABSOLUTE_POSITIONS.name(), positions);
        if (!nonRotatedPositions.isEmpty())
            op.getSettings().put(ParameterKeyType.ABSOLUTE_NONROTATED_POSITIONS.name(), nonRotatedPositions);
    }

    /**
     * Get the absolute position of the received element
     */
    default Position getPosition(ModelElement item) {
        // These three kinds are measured from their visual's own origin rather than from the
        // geometry provider used in collectAbsolutePositions.
        if ((item instanceof ButtonModel) || (item instanceof RowCell) || (item instanceof OverlayElement) ) {
            IViewer viewer = EditorContext.getInstance().getCurrentViewer();
            // A missing viewer or part is not an error here; the general collection below is tried
            // instead.
            if (viewer != null && viewer.getContentPartMap().get(item) != null) {
                LayoutPart part = (LayoutPart) viewer.getContentPartMap().get(item);
                // top left corner of the visual in the viewer's content coordinates
                Point topLeft = NodeUtils.sceneToLocal(((LayoutViewer) viewer).getCanvas().getContentGroup(),
                        NodeUtils.localToScene(part.getVisual(), new Point(0, 0)));
                return new Position(topLeft.x, topLeft.y);
            }
        }
        // Null when there is no viewer or canvas part, or when the item is not a CanvasComponentModel.
        return (Position) ((HashMap) collectAbsolutePositions(Arrays.asList(item)).get(ParameterKeyType.ABSOLUTE_POSITIONS.name())).get(item);

    }

    /**
     * Returns the position for every element.
     */
    default OperationParameters collectAbsolutePositions(List<? extends ModelElement> source) {
        OperationParameters operationParameters = new OperationParameters();
        HashMap<CanvasComponentModel, Position> topLeft = new HashMap<>();
        HashMap<CanvasComponentModel, Position> centerPoints = new HashMap<>();
        operationParameters.put(ParameterKeyType.ABSOLUTE_POSITIONS.name(), topLeft);
        operationParameters.put(ParameterKeyType.ABSOLUTE_NONROTATED_POSITIONS.name(), centerPoints);
        IViewer viewer = com.synezo.evc.gef.EditorContext.getInstance().getCurrentViewer();
        if (viewer != null) {
            LayoutPart part = LayoutPartUtils.getScreenPart(viewer.getRootPart());
            // Only a screen part that is a CanvasPart enables measuring; for any other root
            // content both maps stay empty.
            if (part instanceof CanvasPart) {
                CanvasPart canvas = (CanvasPart) part;
                LinkedList<ModelElement> elements = new LinkedList<>(source);
                // Elements are processed breadth first: group children are appended to the tail,
                // so a group is measured before its members, and an element seen twice simply
                // overwrites its entries.
                while (!elements.isEmpty()) {
                    ModelElement element = elements.pop();
                    if (element instanceof CanvasComponentModel) {
                        IVisualPart<Node> visualPart = (IVisualPart<Node>) viewer.getContentPartMap().get(element);
                        if (visualPart != null) {
                            // The part's geometry provider adapter supplies the shape, which is
                            // mapped from the visual through the scene into the content group and
                            // reduced to its bounding box. For example, bounds x=40, y=-10, 40x100
                            // (centre 60,40) of an element whose model size is 100x40 give top
                            // left (40,-10) and non-rotated position (60-50, 40-20) = (10,20).
                            Rectangle localBounds = NodeUtils.sceneToLocal(
                                    ((LayoutViewer) viewer).getCanvas().getContentGroup(),
                                    NodeUtils.localToScene(
                                            visualPart.getVisual(),
                                            visualPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                                            }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER")).get()))
                                    .getBounds();
                            // For a connection only the size is replaced, by the bounds of its
                            // path data; the x and y from the geometry bounds stay.
                            if ((Object) visualPart instanceof ConnectionPart) {
                                ConnectionPart myPart = (ConnectionPart) (Object) visualPart;
                                Size s = PathUtils.getSubpathBounds(myPart.getPathData()).getSize();
                                localBounds.setSize(s.width, s.height);
                            }
                            // top left position
                            topLeft.put((CanvasComponentModel) element, new Position(localBounds.getX(), localBounds.getY()));
                            // elements rotated have different top/left, so we need to calculate the center
                            centerPoints.put((CanvasComponentModel) element, new Position(localBounds.getCenter().x - ((AbstractStyledComponent) element).getSize().width / 2, localBounds.getCenter().y - ((AbstractStyledComponent) element).getSize().height / 2));
                        } else {
                            // the element has no visual part
                            topLeft.put((CanvasComponentModel) element, new Position(0, 0));
                            // Elements without a part still get entries, at the origin, so later
                            // lookups find a value instead of null.
                            centerPoints.put((CanvasComponentModel) element, new Position(0, 0));
                        }
                        // Children are queued only for groups that are canvas components
                        // themselves; members of a skipped element are never visited.
                        if (element instanceof GroupContainer)
                            ((GroupContainer) element).getChildren().forEach(item -> elements.add((ModelElement) item));
                    }
                }
            }
        }

        return operationParameters;
    }
}
