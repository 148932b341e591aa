/*
 * Lets a part that owns connections bring them up to date after it moves or resizes, and supplies
 * that part's outline as path elements. refreshConnections walks every connection of the owner and
 * picks an update by path type. Free kinds get new bendpoints through an operation that runs at
 * once. The other kinds are updated directly on the ConnectionPart the viewer holds for them.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionTranslatePolicy;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.scenarios.ConnectionPropertiesOperation;

import java.util.List;

import javafx.collections.ObservableList;

import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public interface ConnectionRefreshable extends IAdaptable, IAdaptable.Bound<IViewer> {
    default void refreshConnections(
            boolean dontUpdatePosition,
            IViewer viewer,
            ConnectionOwner connectionHolder,
            com.synezo.evc.model.Point newPosition,
            Size newSize,
            LayoutPart<?> layoutPart
    ) {
        // The current selection is read once and handed to computeBendpoints for every free
        // connection in the loop.
        ElementSelectionModel model = viewer.getAdapter(ElementSelectionModel.class);
        ObservableList selection = model.getSelectedElements();
        for (Connection connection : connectionHolder.getAllConnections()) {
            // FREE_STRAIGHT and FREE connections take this branch whether or not the viewer has a
            // part for them, and layoutPart must carry a ConnectionTranslatePolicy adapter.
            if (connection.getPathType().equals(Connection.PATH_TYPE.FREE_STRAIGHT) ||
                    connection.getPathType().equals(Connection.PATH_TYPE.FREE)) {
                // Free connections get their bendpoints recomputed through a command
                List<Point> newBendpoints = layoutPart.getAdapter(ConnectionTranslatePolicy.class)
                        .computeBendpoints(connection, new Point(), selection);
                // Each free connection gets its own operation, carrying the new bendpoints under
                // the BENDPOINTS key and run at once; the offset passed to computeBendpoints is a
                // zero point.
                ConnectionPropertiesOperation command = new ConnectionPropertiesOperation(connection);
                OperationParameters parameters = new OperationParameters();
                parameters.put(ParameterKeyType.BENDPOINTS.name(), newBendpoints);
                command.mergeSettings(parameters);
                GefContext.getOperations().execute(command);
            } else {
                // Other path types are skipped when the viewer holds no part for the connection.
                if (viewer.getContentPartMap().get(connection) != null) {
                    // FIXED_STRAIGHT only redraws. Every other non-free type gets updateAnchor
                    // with the new position, size and dontUpdatePosition flag, the only branch
                    // that uses those three arguments.
                    if (connection.getPathType().equals(Connection.PATH_TYPE.FIXED_STRAIGHT)) {
                        ((ConnectionPart) viewer.getContentPartMap().get(connection)).refreshVisual();
                    } else {
                        ((ConnectionPart) viewer.getContentPartMap().get(connection)).updateAnchor(layoutPart,
                                GeometryUtils.toPoint(newPosition),
                                newSize,
                                dontUpdatePosition
                        );
                    }
                }
            }
        }
    }
    /**
     * In these parts, implementations return the owner's outline translated to
     * pointInTransformedSpace, and fall back to the model position when that point is null.
     */
    List<JPPathElement> getPathElements(Size size, com.synezo.evc.model.Point pointInTransformedSpace);
}
