/*
 * Sizes scenario nodes from their rendered name and copies connections when a set of canvas
 * components is duplicated. nodeSize builds on measureNode, which measures the name through
 * measureText. copyConnections pairs sources with targets by index and copies each source's
 * outgoing connections onto its counterpart. It then calls retargetConnections, which points the
 * copies at the copied components.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagramUtils {
    
    public static final int PADDING = 4;
    public static final int GAP = 5;
    public static final int MIN_SIZE = 36;
    
    public static Size measureText(String text, FontStyle fontStyle){
        Size size;
        
        AffineTransform affinetransform = new AffineTransform();     
        FontRenderContext frc = new FontRenderContext(affinetransform,true,true);     
        // The font size is cast to int, so a size of 10.5 is measured as 10, and the style is
        // always plain.
        Font font = new Font(fontStyle.getFontFace().getFamily(), Font.PLAIN, (int)fontStyle.getFontSize());
        //use 4/3 factor to adjust size
        int textwidth = (int)(1.3333334f*font.getStringBounds(text, frc).getWidth());
        // Only the width gets the 4/3 factor: a measured width of 60 becomes 80, while the height
        // is kept as measured.
        int textheight = (int)(font.getStringBounds(text, frc).getHeight());
        
        size = new Size (textwidth, textheight);
        
        return size;
    }
    
    public static Size measureNode(ScenarioNode node){
        
        return measureText(node.getName(),node.getStyle().getFontStyle());
    }

    /**
     * Computes the size of a node including padding and gap.
     * @param node
     * @return the node size
     */
    public static Size nodeSize(ScenarioNode node){
        Size size = measureNode(node);
        
        // Example: text measuring 50 by 14 gives width max(36, 50) + 8 = 58 and height 36 + 14 + 8
        // + 5 = 63.
        double width = Math.max(MIN_SIZE, size.width);
        double height = MIN_SIZE + size.height;

        width += 2*PADDING;
        height += 2*PADDING + GAP;

        return new Size(width, height);
    }


    /**
     * Precondition: targets holds each source's copy at the same index and is at least as long as
     * sources. An empty sources list returns an empty list without touching targets.
     */
    public static List<Connection> copyConnections(List<CanvasComponentModel> sources, List<CanvasComponentModel> targets) {
        if(sources.isEmpty() || sources.stream().noneMatch(ConnectionOwner.class::isInstance)){
            return new ArrayList<>();
        }
        List<Connection> innerConnections = new ArrayList<>();
        HashMap<ConnectionOwner, ConnectionOwner> sourceToTargetMap = new HashMap<>();
        for(int i = 0; i < sources.size(); i++){
            CanvasComponentModel originalComponent = sources.get(i);
            CanvasComponentModel copiedComponent = targets.get(i);
            if(!(originalComponent instanceof ConnectionOwner) || !(copiedComponent instanceof ConnectionOwner)) continue;

            List<Connection> outgoingConnections = copyConnectionsBetween((ConnectionOwner)originalComponent, (ConnectionOwner)copiedComponent);
            for(Connection conn : outgoingConnections){
                // This is tested before retargetConnections rewrites targets, so a copy counts as
                // inner only while it points at one of the original components.
                if(sources.contains(conn.getTarget())){
                    innerConnections.add(conn);
                }
            }

            sourceToTargetMap.put((ConnectionOwner)originalComponent, (ConnectionOwner)copiedComponent);
        }

        retargetConnections(sourceToTargetMap);


        return innerConnections;
    }

    private static List<Connection> copyConnectionsBetween(ConnectionOwner originalComponent, ConnectionOwner targetComponent){
        List<Connection> allOutgoingConnections = new ArrayList<>();
        Point origPos = ((CanvasComponentModel) originalComponent).getPinnedPosition();
        Point targetPos = ((CanvasComponentModel) targetComponent).getPinnedPosition();
        // Bend points move by the offset between pinned positions: an original at (10, 20) copied
        // to (40, 25) shifts each bend point by (30, 5).
        Point posDiff = new Point(targetPos.x - origPos.x, targetPos.y - origPos.y);
        for(Connection conn : originalComponent.getOutgoingConnections()){
            Connection copy = conn.copy();
            // The copy joins the counterpart's outgoing list at once; copies leading outside the
            // copied set are dropped later by retargetConnections.
            targetComponent.getOutgoingConnections().add(copy);
            copy.setSource((CanvasComponentModel) targetComponent);

            allOutgoingConnections.add(copy);

            for(Point p : copy.getBendPoints()){
                p.translate(posDiff);
            }
        }

        return allOutgoingConnections;
    }

    private static void retargetConnections(HashMap<ConnectionOwner, ConnectionOwner> sourceToTargetMap) {
        List<Connection> connectionsToDiscard = new ArrayList<>();
        for(ConnectionOwner targetOwner : sourceToTargetMap.values()){
            for(Connection conn : targetOwner.getOutgoingConnections()){
                boolean added = false;
                // A linear search over the map that matches the connection's target by equals. A
                // match repoints the copy at the copied counterpart.
                for(Map.Entry<ConnectionOwner, ConnectionOwner> entry : sourceToTargetMap.entrySet()){
                    ConnectionOwner sourceOwner = entry.getKey();
                    ConnectionOwner targetMappedOwner = entry.getValue();
                    if(sourceOwner.equals(conn.getTarget())){
                        conn.setTarget((CanvasComponentModel) targetMappedOwner);
                        added = true;
                        break;
                    }
                }
                if(!added){
                    connectionsToDiscard.add(conn);
                }
            }
            // Removal is done per owner and the list is cleared afterwards, so each owner loses
            // only its own unmatched connections.
            targetOwner.getOutgoingConnections().removeAll(connectionsToDiscard);
            connectionsToDiscard.clear();
        }
    }
}
