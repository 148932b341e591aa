/*
 * Turns an exportable canvas element, or each child of a group, into vector path models.
 * convertToPath lays out text, then flattenToPaths walks the elements depth-first and replaces
 * each arrow line, image, input or rich text with generated paths. It keeps existing paths and
 * drops other kinds. resolveGroupResult wraps several results in a new group placed in the
 * source's container, or returns a single path reparented to the source's action type, and
 * ungroupSingleChild then removes a redundant level of nesting. The copy helpers carry border,
 * background, position, opacity, layout, padding, blending and filter from a source onto a
 * generated path, and ShapeToSvgPathConverter reuses them by extending this class.
 */
package com.synezo.evc.utils.svg.toPath;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.utils.svg.SvgTextLayoutUpdater;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathConverter {

    /**
     * Returns null when the element is not an exportable named component, so callers cannot tell a
     * skipped element from a failed conversion.
     */
    public ModelElement convertToPath(ModelElement element) {
        try {
            if (element instanceof NamedComponent && ((NamedComponent) element).isExportable()) {
                // A source that is not a CanvasComponentModel fails this cast, and the catch below
                // turns that into null.
                SvgTextLayoutUpdater.applyTextLayouts(Arrays.asList((CanvasComponentModel) element));

                List<CanvasComponentModel> elements = new ArrayList<>();

                // For a group only its children are converted; the group's own style never becomes
                // a path.
                if (element instanceof GroupContainer) {
                    elements.addAll(((GroupContainer) element).getChildren());
                } else if (element instanceof CanvasComponentModel) {
                    elements.add((CanvasComponentModel) element);
                }

                List<CanvasComponentModel> paths = flattenToPaths(elements);

                GroupContainer group = null;

                // A wrapper is needed for two or more results, or for a single result that is
                // itself a group, such as the group buildFromShape returns for an SVG image. A
                // single plain path gets no wrapper, and zero results leave group null.
                if(paths.size() > 1 || (paths.size() == 1 && paths.get(0) instanceof GroupContainer)) {
                    // The wrapper is created in the source's canvas container, not inside the
                    // source group.
                    group = new GroupContainer(element.getCanvas().getContainer());
                }

                ModelElement result = resolveGroupResult(paths, group, element);

                if (result instanceof GroupContainer) {
                    // A copy of the child list is passed because ungroupSingleChild adds children
                    // to and removes them from this group while it iterates.
                    ungroupSingleChild(new ArrayList<>(((GroupContainer) result).getChildren()), (GroupContainer) result);
                    // Clipping masks, and groups left with zero or several children, are returned
                    // as groups; only a group with exactly one child is unwrapped below.
                    if(result instanceof ClippingMask || ((GroupContainer) result).getChildren().size() != 1) {
                        return result;
                    }

                    // The lone child replaces the wrapper and is reparented to the source's action
                    // type, as resolveGroupResult does for a single path.
                    result = (ModelElement) ((GroupContainer) result).getChildren().get(0);
                    ((ActionComponent) result).setParent(((ActionComponent) element).getActionType());
                }

                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Every exception maps to null, including class cast failures and null dereferences
            // raised inside the converters or copy helpers.
            return null;
        }
    }

    /**
     * Attaches the flattened results to the new group. Without a group, only the first path is
     * used and it is moved into the original container. Each top-level result is renamed to its
     * default name, and the source padding is copied. Returns null when there is no group and the
     * first result is not a PathModel, for example on empty input.
     */
    private ModelElement resolveGroupResult(List<CanvasComponentModel> paths, GroupContainer group, ModelElement element) {
        List<CanvasComponentModel> groupSubelements = new ArrayList<>();

        if (group != null) {
            for (CanvasComponentModel path : paths) {
                // The parent link is set explicitly after adding, so the result's parent and the
                // group's child list agree.
                group.addChild((ActionComponent) path);
                ((ActionComponent) path).setParent(group);
            }

            groupSubelements.addAll(group.getSiteComponentsShallow(false));

        } else if(paths.size() > 0) {
            ((ActionComponent) paths.get(0)).setParent(((ActionComponent) element).getActionType());
            groupSubelements.add(paths.get(0));
        }

        for (CanvasComponentModel subelement : groupSubelements) {
            if(subelement instanceof ModelElement) {
                String subelementName = subelement.getDefaultName();
                // The label is set to the default name and the name is then read back from that
                // label, so both end up equal.
                subelement.setLabel(subelementName);
                ((ModelElement) subelement).setName(subelement.getLabel());
            }
        }

        if(group != null) {
            if(group instanceof GroupContainer) {
                copyPadding(group, element);
            }
            return group;
        } else if(paths.size() > 0 && paths.get(0) instanceof PathModel) {
            copyPadding((PathModel) paths.get(0), element);
            return (PathModel) paths.get(0);
        }
            
        return null;
    }

    /**
     * Recurses into nested groups so the returned list is flat and in input order; each source
     * contributes zero or more entries, and a source of an unmatched type contributes nothing.
     */
    private List<CanvasComponentModel> flattenToPaths(List<CanvasComponentModel> elements) {
        List<CanvasComponentModel> paths = new ArrayList<>();

        for (CanvasComponentModel shape : elements) {
            if(shape instanceof GroupContainer) {
                paths.addAll(flattenToPaths(((GroupContainer) shape).getChildren()));
            } else if(shape instanceof ArrowLine) {
                // Each arrow line yields exactly the one path returned by LineMarkerPathConverter.
                LineMarkerPathConverter converter = new LineMarkerPathConverter();
                paths.add(converter.createLinePath((ArrowLine) shape));
            } else if(shape instanceof ImageComponent) {
                // Complexity is read from the source before conversion because it decides whether
                // an extra outline path is emitted.
                boolean isComplexShape = hasComplexStyle((ModelElement) shape);

                ShapeToSvgPathConverter converter = new ShapeToSvgPathConverter();
                CanvasComponentModel pathShape = converter.buildFromShape((ImageComponent) shape);

                // The outline path is added before the SVG path. It is also the fallback when the
                // SVG cannot be loaded and buildFromShape returns null.
                if(isComplexShape || pathShape == null) {
                    TextPathConverter textConverter = new TextPathConverter();

                    CanvasComponentModel textElement = textConverter.convertToPath((ImageComponent) shape);
                    copyAppearance((ModelElement) textElement, (ModelElement) shape);
                    paths.add(textElement);
                }

                if (pathShape != null) {
                    paths.add(pathShape);
                }
            } else if(shape instanceof InputBase) {
                boolean isComplexShape = hasComplexStyle((ModelElement) shape);

                TextPathConverter textConverter = new TextPathConverter();
                List<CanvasComponentModel> list = textConverter.convertTextElement((InputBase) shape);

                if (isComplexShape || list == null) {
                    CanvasComponentModel textElement = textConverter.convertToPath((AbstractInput) shape);
                    copyAppearance((ModelElement) textElement, (ModelElement) shape);
                    paths.add(textElement);
                }

                if (list != null) {
                    paths.addAll(list);
                }
            } else if (shape instanceof RichTextModel) {
                List<CanvasComponentModel> list = null;
                CanvasComponentModel textElement = null;

                TextPathConverter textConverter = new TextPathConverter();
                boolean isComplexShape = hasComplexStyle((ModelElement) shape);

                list = textConverter.convertTextElement((RichTextModel) shape);

                // The outline follows the look-and-feel type: ellipse, triangle and callout go
                // through ShapePathConverter, and every other type uses the generic text outline.
                if (isComplexShape || list == null) {
                    switch (((RichTextModel) shape).getLnFComponentType()) {
                        case ELLIPSE:
                            ShapePathConverter finalConverter = new ShapePathConverter();
                            textElement = finalConverter.convertRoundedRect((RectangleModel) shape);
                            break;
                        case TRIANGLE:
                            ShapePathConverter triangleConverter = new ShapePathConverter();
                            textElement = triangleConverter.convertTriangle((TriangleModel) shape);
                            break;
                        case CALLOUT:
                            ShapePathConverter calloutConverter = new ShapePathConverter();
                            textElement = calloutConverter.convertCallout((Callout) shape);
                            break;
                        default:
                            textElement = textConverter.convertToPath((RichTextModel) shape);
                            break;
                    }

                    // Appearance is copied after the switch, so the outline from every branch gets
                    // the source's border, background, position and style.
                    copyAppearance((ModelElement) textElement, (ModelElement) shape);
                    paths.add(textElement);
                }

                if (list != null) {
                    paths.addAll(list);
                }
            } else if(shape instanceof PathModel) {
                // Existing paths are reused as the same instances, so the returned list can share
                // objects with the input.
                paths.add(shape);
            }
        }

        return paths;
    }

    // A lone nested group is dissolved: its children are moved into the parent
    private void ungroupSingleChild(List<CanvasComponentModel> elements, ComponentContainer parent){
        // Iterates the caller's snapshot list, so moving children into parent does not disturb
        // this loop.
        for (CanvasComponentModel element : elements) {
            if(element instanceof GroupContainer) {
                GroupContainer child = (GroupContainer) element;

                // Children are handled depth-first, before the size check. Example: result group A
                // holds only group B, which holds p1 and p2. B's children are processed first;
                // then, because A's snapshot has the single element B, p1 and p2 move into A and B
                // is removed.
                ungroupSingleChild(new ArrayList<>(child.getChildren()), child);

                // Clipping masks are never dissolved. A group with siblings stays, because the
                // size tested is that of the snapshot taken before any move.
                if(!(element instanceof ClippingMask) && elements.size() == 1) {
                    for (CanvasComponentModel subchild : child.getSiteComponentsShallow(false)) {
                        ((ActionComponent) subchild).setParent(parent);
                        parent.addChild((ActionComponent) subchild);
                    }
                    
                    parent.removeChild(child);
                }
            }
        }
    }

    /**
     * && binds tighter than ||, so a missing background counts as not complex, while the border is
     * always consulted and must be present or this throws.
     */
    protected boolean hasComplexStyle(ModelElement element) {
        BackgroundStyle backStyle = ((AbstractStyledComponent) element).getStyle().getBackground();
        BorderStyle borderStyle = ((AbstractStyledComponent) element).getStyle().getBorder();

        if (backStyle != null && backStyle.isComplex() || borderStyle.isComplex()) {
            return true;
        }

        return false;
    }

    /**
     * Styles an outline path like its source and places it in absolute coordinates; the border is
     * always copied, the background only when the source has one.
     */
    public void copyAppearance (ModelElement pathShape, ModelElement element) {
        ((AbstractStyledComponent) pathShape).getStyle().getBorder().copyFrom(((AbstractStyledComponent) element).getStyle().getBorder());
        if(((AbstractStyledComponent) element).getStyle().getBackground() != null) {
            ((AbstractStyledComponent) pathShape).getStyle().getBackground().copyFrom(((AbstractStyledComponent) element).getStyle().getBackground());
        }
        
        // Starts from a copy of the source position, converted to absolute coordinates so the path
        // no longer depends on the source's parent.
        Position endPoint = new Position(((AbstractStyledComponent) element).getPosition());
        ElementUtils.toAbsolute(endPoint, element);
        if(element instanceof TriangleModel) {
            // For triangles the outward shift is measured: per axis, the largest positive gap
            // between each element of the path's first subpath and the matching triangle point. It
            // starts at zero, so negative gaps are ignored. Example: path x values 12, 30, 21
            // against points 10, 30, 20 give maxDiff.x = 2.
            Position maxDiff = new Position(0,0);
            for (int i=0 ; i<((TriangleModel)element).getApiPoints().size() ; i++) {
                IPoint ogPoint = ((TriangleModel)element).getApiPoints().get(i);
                JPPathElement segmentPoint = ((PathModel)pathShape).getSubPaths().get(0).getElements().get(i);
                
                if(segmentPoint.getPoint().x - ogPoint.getApiX() > maxDiff.x){
                    maxDiff.x = segmentPoint.getPoint().x - ogPoint.getApiX();
                }

                if(segmentPoint.getPoint().y - ogPoint.getApiY() > maxDiff.y){
                    maxDiff.y = segmentPoint.getPoint().y - ogPoint.getApiY();
                }
            }
            endPoint.x += ((AbstractStyledComponent) element).getStyle().getOffset().x + (((AbstractStyledComponent) element).getStyle().getBorder().isInner() ? 0 : maxDiff.x);
            endPoint.y += ((AbstractStyledComponent) element).getStyle().getOffset().y + (((AbstractStyledComponent) element).getStyle().getBorder().isInner() ? 0 : maxDiff.y);
        } else {
            // Other shapes move by half the border width on each axis unless the border is inner.
            // Example: absolute (110, 20), offset (0, 0) and an outer border 4 wide and 2 high
            // give (112, 21).
            endPoint.x += ((AbstractStyledComponent) element).getStyle().getOffset().x + (((AbstractStyledComponent) element).getStyle().getBorder().isInner() ? 0 : ((AbstractStyledComponent) element).getStyle().getBorder().getHorizontalWidth() / 2);
            endPoint.y += ((AbstractStyledComponent) element).getStyle().getOffset().y + (((AbstractStyledComponent) element).getStyle().getBorder().isInner() ? 0 : ((AbstractStyledComponent) element).getStyle().getBorder().getVerticalWidth() / 2);
        }
        ((AbstractStyledComponent) pathShape).setPosition(endPoint);
        ((AbstractStyledComponent) pathShape).getStyle().getTransparencyStyle().setTransparency(((AbstractStyledComponent) element).getStyle().getTransparencyStyle().getTransparency());
        // Layout, padding, blending and filter are copied last; each helper skips what the source,
        // or for layout either side, lacks.
        copyLayout(pathShape, element);

        copyPadding(pathShape, element);
        copyBlendingMode(pathShape, element);
        copyFilter(pathShape, element);
    }

    /**
     * A missing or default blend mode leaves the path's own blending untouched; otherwise the
     * source's blending, through copy(), replaces it.
     */
    public void copyBlendingMode (ModelElement pathShape, ModelElement element) {
        if(((AbstractStyledComponent) element).getStyle().getBlendingStyle() != null && !((AbstractStyledComponent) element).getStyle().getBlendingStyle().getMode().equals(BlendingStyle.BlendingMode.DEFAULT)) {
            ((AbstractStyledComponent) pathShape).getStyle().setBlendingStyle(((AbstractStyledComponent) element).getStyle().getBlendingStyle().copy());
        }
    }

    /**
     * The SVG background style, through copy(), is carried only when the source has one; otherwise
     * the path keeps its own.
     */
    public void copyFilter (ModelElement pathShape, ModelElement element) {
        if(((AbstractStyledComponent) element).getStyle().getSvgBackgroundStyle() != null) {
            ((AbstractStyledComponent) pathShape).getStyle().setSvgBackgroundStyle(((AbstractStyledComponent) element).getStyle().getSvgBackgroundStyle().copy());
        }
    }

    /**
     * Gives the path the element's rotation.
     */
    public void copyRotation(ModelElement pathShape, ModelElement element) {
        ((AbstractStyledComponent) pathShape).setRotation(((AbstractStyledComponent) element).getRotation());
    }

    /**
     * Adds copies of the element's event cases to the path's events.
     */
    public void copyEvents(ModelElement pathShape, ModelElement element) {
        element.getEvents().copyFrom(pathShape.getEvents());
    }

    /**
     * Gives the path the element's opacity and, for a non-default blend mode, its blending, the
     * look attributes a glyph or marker path shares with its source whatever its own paint.
     */
    public void copyAttributes(ModelElement pathShape, ModelElement element) {
        ((AbstractStyledComponent) pathShape).getStyle().getTransparencyStyle().setTransparency(((AbstractStyledComponent) element).getStyle().getTransparencyStyle().getTransparency());
        copyBlendingMode(pathShape, element);
    }

    /**
     * Gives the path copies of the element's effects, when both looks hold an effect style.
     */
    public void copyEffects(ModelElement pathShape, ModelElement element) {
        EffectStyle effects = ((AbstractStyledComponent) element).getStyle().getEffectStyle();
        EffectStyle pathEffects = ((AbstractStyledComponent) pathShape).getStyle().getEffectStyle();
        if (effects != null && pathEffects != null) {
            pathEffects.setEffects(effects.getEffectsCopy());
        }
    }

    /**
     * Only the layout type string is transferred; the path's other layout settings stay as they
     * were.
     */
    public void copyLayout(ModelElement pathShape, ModelElement element) {
        // a look without a layout (a path's, a rectangle's) answers none (ElementLookAndFeel.getLayoutStyle)
        if (((AbstractStyledComponent) pathShape).getStyle().getLayoutStyle() != null && ((AbstractStyledComponent) element).getStyle().getLayoutStyle() != null)
        ((AbstractStyledComponent) pathShape).getStyle().getLayoutStyle().setType(((AbstractStyledComponent) element).getStyle().getLayoutStyle().getLayoutTypeString());
    }

    /**
     * The path's padding is replaced outright, not merged; resolveGroupResult also calls this on
     * wrapper groups.
     */
    public void copyPadding(ModelElement pathShape, ModelElement element) {
        // likewise a look without padding (ElementLookAndFeel.getPaddingStyle)
        if (((AbstractStyledComponent) element).getStyle().getPaddingStyle() != null)
        ((AbstractStyledComponent) pathShape).getStyle().setPaddingStyle(((AbstractStyledComponent) element).getStyle().getPaddingStyle().copy());
    }

    /**
     * Resets the element's whole style to the container's default for its look-and-feel type; with
     * no default for that type, the style is left as it is.
     */
    public void applyLookAndFeel(CanvasComponentModel clipboardElement, ComponentContainer clipboardContext) {
        if(clipboardContext.getDefaultStyle(clipboardElement.getLnFComponentType()) != null) {
            clipboardElement.setStyle(clipboardContext.getDefaultStyle(clipboardElement.getLnFComponentType()).copy());
        }
    }
}
