/*
 * Recomputes routes for model connections and writes the results back into them.
 * createConnectionRouteTask returns a task that marks the context busy and takes the context
 * state's entries. For each Connection whose source and target are both ConnectionOwner, it builds
 * throwaway parts and routes between the owners' rotated bounds. It then stores new anchors and,
 * for some path types, bend points. This session's ensureViewer fills entries from
 * ConnectionTranslatorRegistry instead of building a viewer, and the task clears that registry in
 * its finally block.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.scenarios.ScenarioContentPartFactory;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.oldTranslators.ConnectionTranslatorRegistry;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.status.TaskStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class ConnectionRoutingSession extends ViewerSessionBase {

    @Override
    public void ensureViewer() {
        // Takes the registry's current entries and builds no viewer, so viewer stays null and the
        // inherited releaseViewer has nothing to dispose.
        entries = ConnectionTranslatorRegistry.getEntries();
    }

    @Override
    protected void createViewer(){}

    @Override
    public boolean isEntriesEmpty() {
        // Queries the registry directly rather than the entries field, so the answer holds even
        // before ensureViewer has run.
        return ConnectionTranslatorRegistry.getEntries().isEmpty();
    }

    public CancellableStatusTask createConnectionRouteTask() {
        // Failures for one element are caught and printed inside forEach, so the other connections
        // are still routed. Only an exception outside that handler, such as one from reading the
        // entries, makes the task return FAILURE.
        return () -> {
            GefContext.setBusy(true);
            GefContext.getContextState().ensureViewer();
            try {
                final List<ModelElement> projectRoot = GefContext.getContextState().getEntries();
                projectRoot.forEach(element -> {
                    try{
                        if(element instanceof Connection) {
                        Connection connection = (Connection)element;
                        // The part exists only to reach computeRoute; the shown code adds it to no
                        // viewer.
                        ConnectionPart part = new ConnectionPart();
                        try {
                        	part.setContent(element);
                            // Only connections whose two ends are both ConnectionOwner are
                            // routed. Other connections keep their stored points.
                            if(connection.getSource() instanceof ConnectionOwner && connection.getTarget() instanceof ConnectionOwner){

                                ScenarioContentPartFactory factory = new ScenarioContentPartFactory();
                                // The factory results are cast to ConnectionRefreshable, so a part
                                // of another type throws ClassCastException, which the per-element
                                // handler prints.
                                ConnectionRefreshable startPart = (ConnectionRefreshable)factory.createPartDirect(connection.getSource(), null);
                                ConnectionRefreshable endPart = (ConnectionRefreshable)factory.createPartDirect(connection.getTarget(), null);

                                org.eclipse.gef.geometry.planar.Rectangle sourcePartBounds = GeometryUtils.toRectangle(connection.getSource().getRotatedBounds());
                                org.eclipse.gef.geometry.planar.Rectangle targetPartBounds = GeometryUtils.toRectangle(connection.getTarget().getRotatedBounds());

                                // Anchors are fractions of the owner's bounds: x=100, y=50, width
                                // 200, height 80 with anchor (0.5, 1.0) give the start point (200,
                                // 130).
                                org.eclipse.gef.geometry.planar.Point startPoint = new org.eclipse.gef.geometry.planar.Point(
                                        sourcePartBounds.getX() + connection.getSourceAnchorX() * sourcePartBounds.getWidth(),
                                        sourcePartBounds.getY() + connection.getSourceAnchorY() * sourcePartBounds.getHeight());
                                org.eclipse.gef.geometry.planar.Point endPoint = new org.eclipse.gef.geometry.planar.Point(
                                        targetPartBounds.getX() + connection.getTargetAnchorX() * targetPartBounds.getWidth(),
                                        targetPartBounds.getY() + connection.getTargetAnchorY() * targetPartBounds.getHeight());

                                ((IContentPart) startPart).setContent(connection.getSource());
                                ((IContentPart) endPart).setContent(connection.getTarget());

                                List<org.eclipse.gef.geometry.planar.Point> points = part.computeRoute(sourcePartBounds, targetPartBounds, startPoint, endPoint,
                                        startPart.getPathElements(new Size(sourcePartBounds.getWidth(), sourcePartBounds.getHeight()), new Point(sourcePartBounds.getX(), sourcePartBounds.getY())),
                                        endPart.getPathElements(new Size(targetPartBounds.getWidth(), targetPartBounds.getHeight()), new Point(targetPartBounds.getX(), targetPartBounds.getY())));

                                try {
                                    // The first and last route points give the connection's new
                                    // start and end anchors, relative to the end parts' bounds.
                                    if(!points.isEmpty()){
                                        org.eclipse.gef.geometry.planar.Point start = points.get(0);
                                        org.eclipse.gef.geometry.planar.Point end = points.get(points.size() - 1);
                                        // This inverts the mapping above: with the same bounds, a
                                        // first route point of (300, 90) gives the source anchor
                                        // ((300-100)/200, (90-50)/80) = (1.0, 0.5).
                                        connection.setSourceAnchor((start.x - sourcePartBounds.getX()) / sourcePartBounds.getWidth(),
                                                (start.y - sourcePartBounds.getY()) / sourcePartBounds.getHeight());
                                        connection.setTargetAnchor((end.x - targetPartBounds.getX()) / targetPartBounds.getWidth(),
                                                (end.y - targetPartBounds.getY()) / targetPartBounds.getHeight());
                                    }

                                    // For these two path types the interior route points become
                                    // the bend points; other types keep their bend points and only
                                    // get new anchors.
                                    if(connection.getPathType().equals(Connection.PATH_TYPE.FIXED_STRAIGHT) ||
                                            connection.getPathType().equals(Connection.PATH_TYPE.CURVED)){
                                        // The end points are dropped because they are already
                                        // stored as anchors, so a four-point route leaves two bend
                                        // points.
                                        points.remove(0);
                                        points.remove(points.size() - 1);
                                        connection.setBendPoints(points.stream().map(GeometryUtils::toModelPoint).collect(Collectors.toList()));
                                    }
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }

                    }} catch (Exception e){
                        e.printStackTrace();
                    }
                });

            } catch (Exception e) {
                return TaskStatus.FAILURE;
            } finally {
                GefContext.getContextState().releaseViewer();
                GefContext.setBusy(false);
                ConnectionTranslatorRegistry.clear();
            }

            return TaskStatus.OK;
        };
    }
}
