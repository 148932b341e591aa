/*
 * Converts an image component's SVG content into a group of path models fitted to the component's
 * box. buildFromShape parses the SVG with parseShapeToGroup, scales the top-level paths with
 * computeScale and sizes them with updatePathBounds. It then measures every leaf path found by
 * collectLeaves and moves each top-level child into the source's frame. These steps share the
 * parsed group and must run in this order, since the measuring reads sizes set after the resize.
 */
package com.synezo.evc.utils.svg.toPath;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgLoader;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShapeToSvgPathConverter extends PathConverter {

    /**
     * Returns null when the SVG fails to load, and flattenToPaths then falls back to a generic
     * outline.
     */
    public CanvasComponentModel buildFromShape(ImageComponent shape) {
        //  Parse svg to group
        GroupContainer group = parseShapeToGroup(shape);

        if (group != null) {

            //  Update name
            group.setName(group.getName().replace(".svg", ""));

            //  Compute scale
            Size originalSize = shape.getSize();
            Position originalPos = new Position(shape.getPosition());
            // The content box is the size minus leading and trailing insets: scaling targets this
            // box while centering below uses the full size. Example: 100x60 with insets of 5 on
            // each side horizontally and none vertically gives 90x60.
            Size currentSize = 
                new Size(originalSize.width - shape.getLeadingInsets().width - shape.getTrailingInsets().width, 
                         originalSize.height - shape.getLeadingInsets().height - shape.getTrailingInsets().height);

            Position scale = computeScale(currentSize, group);

            //  Update paths size
            updatePathBounds(group);
            Bounds groupBounds = null;
            for(CanvasComponentModel mEl : collectLeaves(group)) {
                ModelElement leaf = (ModelElement)mEl;
                // A clipping mask is measured through its end point's site component rather than
                // through the mask itself.
                if (mEl instanceof ClippingMask) {
                    leaf = ((ClippingMask)mEl).getEndPoint().getSiteComponent();
                }
                if(leaf instanceof PathModel) {
                    Bounds pathBounds = new Bounds(((AbstractStyledComponent) leaf).getPosition(), ((AbstractStyledComponent) leaf).getSize());
                    groupBounds = (groupBounds == null) ? pathBounds : groupBounds.union(pathBounds);
                }
            }

            // With no leaf paths, zero bounds make the centering delta half the full size.
            if (groupBounds == null) {
                groupBounds = new Bounds(new Position(0, 0), new Size(0, 0));
            }

            // Centers the measured content in the full size. Example: size 100x50 and content
            // bounds 80x40 give (10, 5).
            Position centerDelta = new Position((originalSize.width - groupBounds.width) / 2, (originalSize.height - groupBounds.height) / 2);

            //  Translate element to 0, 0 coordinates
            Position shapeBounds = new Position(groupBounds.getTopLeft());

            for (CanvasComponentModel mEl : group.getSiteComponentsShallow(false)) {
                ModelElement svgElement = (ModelElement)mEl;
                Position newPos = new Position(((AbstractStyledComponent) svgElement).getPosition());
                newPos.translate(-shapeBounds.x, -shapeBounds.y);

                //  Scale position
                if (group.getSiteComponentsShallow(false).size() == 1) {
                    newPos.x = centerDelta.x + originalPos.x + shape.getStyle().getOffset().x + (shape.getStyle().getBorder().isInner() ? 0 : shape.getStyle().getBorder().getHorizontalWidth());
                    newPos.y = centerDelta.y + originalPos.y + shape.getStyle().getOffset().y + (shape.getStyle().getBorder().isInner() ? 0 : shape.getStyle().getBorder().getVerticalWidth());
                } else {
                    // Several children keep their layout: the translated position is scaled, then
                    // centering, a flip shift of the content width or height, the source position,
                    // the offset and the full border width are added. Example: child at (20, 0),
                    // scale (1, 1), no flip, source at (10, 10), zero offset, inner border and
                    // delta (10, 5) give (40, 15).
                    newPos.x = centerDelta.x + (shape.getImageFlip().first ? currentSize.width : 0) + newPos.x * scale.x + originalPos.x + shape.getStyle().getOffset().x + (shape.getStyle().getBorder().isInner() ? 0 : shape.getStyle().getBorder().getHorizontalWidth());
                    newPos.y = centerDelta.y + (shape.getImageFlip().second ? currentSize.height : 0) + newPos.y * scale.y + originalPos.y + shape.getStyle().getOffset().y + (shape.getStyle().getBorder().isInner() ? 0 : shape.getStyle().getBorder().getVerticalWidth());
                }

                ((AbstractStyledComponent) svgElement).setPosition(newPos);

                // Only top-level children get the padding and blend mode; nested paths keep their
                // parsed style.
                copyPadding(svgElement, shape);
                copyBlendingMode(svgElement, shape);
            }

            return group;
        } else {
            return null;
        }
    }

    /**
     * Returns the factors that map the group's bounds onto currentSize, and as a side effect
     * resizes each top-level path by them. Example: content 50x50 and group bounds 100x25 give
     * scale (0.5, 2).
     */
    public Position computeScale(Size currentSize, GroupContainer group) {
        Position scale = new Position(1,1);

        //  Update translated item scale
        if (group.getBounds() != null) {
            scale = new Position(currentSize.width / group.getBounds().width, currentSize.height / group.getBounds().height);
        }

        // 0/0 yields NaN, so an empty box against empty bounds falls back to no scaling on that
        // axis.
        if (Double.isNaN(scale.x)) {
            scale.x = 1;
        }

        if (Double.isNaN(scale.y)) {
            scale.y = 1;
        }

        //  Update each vector point size
        for (CanvasComponentModel mEl : group.getSiteComponentsShallow(false)) {
            // Only direct path children are resized, from their subpath bounds size to that size
            // times the factors; paths inside nested groups keep their parsed size.
            if (mEl instanceof PathModel) {
                PathModel pathShape = (PathModel)mEl;
                List<Subpath> segments = pathShape.getSubPaths();

                Bounds bounds = PathUtils.getSubpathBounds(segments);

                Size pathSize = bounds.getSize();
                Size finalSize = new Size(pathSize.width * scale.x, pathSize.height * scale.y);
                List<Subpath> newSegments = com.synezo.evc.gef.viewers.utils.PathUtils.resizePaths(finalSize, pathSize, segments);
                pathShape.setSubPaths(newSegments);
            }
        }

        return scale;
    }

    /**
     * Reads the SVG text, prepares it with the source's SVG background style and mirrors it by the
     * image flip flags. It then parses the result into a new group with no parent and returns null
     * if loading fails.
     */
    public GroupContainer parseShapeToGroup(ImageComponent shape) {
        ImageFile actions = shape.getImageFile();
        String content = actions.getSvgContent();
        
        content = ThreadUtils.prepareSvg(false, content, -1, -1, false, shape.getStyle().getSvgBackgroundStyle(), false);

        content = ThreadUtils.flipSvg(content, shape.getImageFlip().first, shape.getImageFlip().second);
        
        GroupContainer group = new GroupContainer(null);

        if (new SvgLoader().loadSvg(content, group)) {
            return group;
        } else {
            return null;
        }
    }

    /**
     * Sets each top-level path's size to its subpath bounds, which buildFromShape then reads when
     * measuring; nested paths are not touched.
     */
    public void updatePathBounds(GroupContainer group) {
        for (CanvasComponentModel mEl : group.getSiteComponentsShallow(false)) {
            ModelElement svgElement = (ModelElement)mEl;
            if(svgElement instanceof PathModel) {
                PathModel path = (PathModel)svgElement;
                
                Bounds pathBounds = PathUtils.getSubpathBounds(path.getSubPaths());

                ((AbstractStyledComponent) svgElement).setSize(pathBounds.width, pathBounds.height);
            }
        }
    }

    /**
     * Flattens nested groups into leaves, treating clipping masks as leaves that are not
     * descended. Passing a mask returns a fixed-size list holding only that mask.
     */
    public List<CanvasComponentModel> collectLeaves(GroupContainer group) {
        if(group instanceof ClippingMask) {
            return Arrays.asList(group);
        }

        List<CanvasComponentModel> leaves = new ArrayList<>();
        for (CanvasComponentModel mElement : group.getSiteComponentsShallow(false)) {
            if (mElement instanceof GroupContainer && !(mElement instanceof ClippingMask)) {
                leaves.addAll(collectLeaves((GroupContainer) mElement));
            } else {
                leaves.add(mElement);
            }
        }
        return leaves;
    }
}
