package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathElementUtils;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;
import java.util.function.BiFunction;

import javafx.scene.paint.Color;
import javafx.scene.shape.Path;
import javafx.scene.shape.Shape;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class PathFinderUtils
{

    public enum PATHFINDER_OPS
    {
        /**
         * INVERSE_SUBTRACT gets the same operator as SUBTRACT in getShapeOperator, so any swap of
         * operands has to happen before combine is called.
         */
        UNITE,SUBTRACT,INTERSECT,EXCLUDE,INVERSE_SUBTRACT
    }
    //**************************************************************************
    //      OPERATIONS
    //**************************************************************************


    /**
     *  Perform the union of both path actions (first)U(second). Take the background of first
     */
    public static PathModel unite(PathModel first, PathModel second){
        return combineShapes(first, second, null, (f,s)-> Shape.union(f,s));
    }
    /**
     *  Perform the intersection of both path actions. Take the background of first
     */
    public static PathModel intersect(PathModel first, PathModel second){
        return combineShapes(first, second, null, (f,s)-> Shape.intersect(f,s));

    }
    /**
     *  Perform the subtraction of both path actions (first-second). Take the background of first
     */
    public static PathModel subtract(PathModel first, PathModel second){
        return combineShapes(first, second, null, (f,s)-> Shape.subtract(f,s));
    }
    /**
     *  Perform the exclusion (xor) of both path actions. Take the background of first
     */
    public static PathModel exclude(PathModel first, PathModel second){
        // Exclusion is built as (first ∪ second) minus (first ∩ second).
        return combineShapes(first, second, null, (f,s)-> Shape.subtract(Shape.union(f,s), Shape.intersect(f,s)));
    }

    private static BiFunction<Path,Path,Shape> getShapeOperator(PATHFINDER_OPS op){
        switch (op){
            case UNITE:          return (f, s) -> Shape.union(f, s);
            case SUBTRACT:
            case INVERSE_SUBTRACT:   return (f, s) -> Shape.subtract(f,s);
            case INTERSECT:      return (f, s) -> Shape.intersect(f,s);
            case EXCLUDE:        return (f, s) -> Shape.subtract(Shape.union(f,s), Shape.intersect(f,s));
            // Any op without a case yields a null operator here, which combineShapes then applies.
            default: return null;
        }

    }

    public static PathModel combine(PathModel first, PathModel second, ModelElement parent, PATHFINDER_OPS op){
        return combineShapes(first, second, parent, getShapeOperator(op));
    }


    /**
     * Combine both path actions through their shapes with the given operator
     */
    private static PathModel combineShapes(PathModel first, PathModel second, ModelElement parent, BiFunction<Path,Path,Shape> func){
      //make using visuals

        SelectablePath visualFirst = createPathVisual(first, null);
        // Only the second path is shifted by its offset against parent; the first keeps its own
        // coordinates.
        SelectablePath visualSecond = createPathVisual(second, parent);
        Shape combined = func.apply(
                applyFill(visualFirst, first),
                applyFill(visualSecond, second));

        // Any result of the operator that is not a Path gives null.
        if(combined instanceof Path) {

            PathModel pa = new PathModel();
            //taking the style of the first
            pa.setStyle(first.getStyle().copy());
            // The border is cleared, and rotation is reset because createPathVisual has already
            // applied the rotation to the elements.
            pa.getStyle().getBorder().setDisabled(true);
            pa.setRotation(0.0);
            pa.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.fromFxElements(((Path) combined).getElements()), true);
            //also establish the position of the new path
            Bounds bounds = PathUtils.getElementBounds(pa.getAllElements());
            // The combined elements are in absolute coordinates, so the position is the top-left
            // of their bounds.
            pa.setPosition(bounds.x, bounds.y);
            return pa;
        }
        return null;
    }


    /**
     * The fill colour does not matter, only whether it is non-null: with a null fill the JavaFX
     * boolean shape operations take just the stroke outline, not the enclosed area.
     */
    public static Path applyFill(SelectablePath visual, PathModel pathA) {
        Path path = visual.getPath();
        BackgroundStyle style = pathA.getStyle().getBackground();
        // A path counts as filled when its background is not transparent or it has an image.
        boolean filled = !style.isTransparent() ||
                style.hasImage();
        path.setFill(filled? Color.BLACK: null);
        return path;
    }

    public static SelectablePath createPathVisual(PathModel pathA, ModelElement parent){

        SelectablePath visual = new SelectablePath();
        ConnectionPart part = new ConnectionPart();
        part.setContent(pathA);
        part.setPath(visual.getPath());
        if(!pathA.getStyle().getBackground().isTransparent() ||
                pathA.getStyle().getBackground().hasImage()){
            // Same filled rule as applyFill.
            part.setFillVisual(visual);
        }
        Bounds bounds = PathUtils.getElementBounds(pathA.getAllElements());
        visual.setPrefSize(bounds.width, bounds.height);

        com.synezo.evc.model.Point pos = pathA.getPinnedPosition();
        Affine transf = new Affine(Affine.translate(pos.x, pos.y));
        // Translations commute, so the net move is pos minus the bounds origin: bounds at (10,5)
        // with pos (100,50) moves each point by (90,45).
        transf.prepend(Transform.translate(-bounds.x, -bounds.y));

        com.synezo.evc.model.Point relPos = new com.synezo.evc.model.Point(0,0);
        if(parent!=null){
            relPos = getOffset(parent, pathA);
            transf.prepend(Transform.translate(relPos.x, relPos.y));
        }

        List elements = com.synezo.evc.gef.viewers.utils.PathUtils.transformElements(pathA.getAllElements(), transf);

        double deg = pathA.getRotation();
        // Rotation is about the centre of the already translated bounds and is skipped for 0
        // degrees.
        if(deg!=0){
            bounds =  PathUtils.getElementBounds(elements);
            elements = com.synezo.evc.gef.viewers.utils.PathUtils.transformElements(elements,
                    Transform.rotate(deg, bounds.x+bounds.width/2, bounds.y+bounds.height/2));
        }
        visual.setPathElements(com.synezo.evc.gef.viewers.utils.PathUtils.toFxElements(PathElementUtils.normalize(elements)));
        return visual;
    }

    /**
     * get the relative position of both parts
     */
    public static com.synezo.evc.model.Point getOffset(ModelElement parent, ModelElement child){
        // Stays (0,0) when there is no root viewer, either part is not mapped, or either visual
        // has no parent.
        com.synezo.evc.model.Point offset = new com.synezo.evc.model.Point(0,0);

        LayoutViewer viewer = GefContext.getRootViewer();
        if(viewer==null){
            return offset;
        }
        IContentPart<?> partParent, partChild;
        partParent = viewer.getContentPartMap().get(parent);
        partChild = viewer.getContentPartMap().get(child);
        if( partParent==null || partChild ==null ||
                partChild.getVisual().getParent() == null ||
                partParent.getVisual().getParent()==null){
            return offset;
        }
        Point origin = new Point(0,0);

        Point originChild = NodeUtils.localToScene(partChild.getVisual().getParent(), origin);
        // The child container's origin, mapped through the scene into the parent's container,
        // gives the child container's offset inside the parent's container.
        Point originParent = NodeUtils.sceneToLocal(partParent.getVisual().getParent(), originChild);
        offset = GeometryUtils.toModelPoint( originParent);
        return offset;
    }

    /**
     * Unites all the path actions of the group into one path action
     */
    public static PathModel mergePaths(GroupContainer group){
        // Make a union of all the actions


        PathModel ret = null;
        // Children that are not PathModel are skipped. The first path child is used as is, not
        // copied, so with a single path child setName renames that child itself. The group needs
        // at least one path child, or ret is still null at setName.
        for(ActionComponent src : (List<ActionComponent>) group.getChildren()){
            if(src instanceof PathModel){
                if(ret == null){
                    ret = (PathModel)src;
                }
                else{
                    ret = unite(ret, (PathModel) src);
                }
            }
        }
        ret.setName(group.getName());
        return ret;
    }

    /**
     *       Convert a path action to an outline
     */
    public static PathModel toOutline(PathModel pathA){
        Path visual = applyFill(createPathVisual(pathA, null), pathA);
        // This is false only when visual is null.
        if(visual instanceof Path) {
            PathModel pa = new PathModel();
            //taking the style of the original
            pa.setStyle(pathA.getStyle().copy());
            pa.getStyle().getBorder().setDisabled(true);
            pa.setRotation(0.0);
            pa.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.fromFxElements(visual.getElements()), true);
            //also establish the position and size of the new path
            Bounds bounds = PathUtils.getElementBounds(pa.getAllElements());
            pa.setPosition(bounds.x, bounds.y);
            // Unlike combineShapes, the size is also set from the element bounds.
            pa.setSize(bounds.width, bounds.height);

            return pa;
        }
        return null;
    }

}
