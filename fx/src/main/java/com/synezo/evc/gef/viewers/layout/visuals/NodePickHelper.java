/*
 * A GroupHelper installed on PickableGroup nodes that sends their local picking to one static
 * NodePicker and takes their geometric bounds from PickableGroup.computeGeomBounds. One shared
 * instance serves every installed group, and setPicker must supply the picker before any installed
 * group is picked.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.PickRay;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.scene.GroupHelper;
import com.sun.javafx.scene.input.PickResultChooser;
import com.sun.javafx.sg.prism.NGNode;
import com.sun.javafx.util.Utils;

import javafx.scene.Node;

public class NodePickHelper extends GroupHelper
{
    private static final NodePickHelper INSTANCE = new NodePickHelper();

    static
    {
        // Forces PickableGroup's static initialization to run when this class loads.
        Utils.forceInit(PickableGroup.class);
    }

    private static NodePickHelper getInstance()
    {
	return INSTANCE;
    }

    public static void install(PickableGroup pickable)
    {
	setHelper(pickable, getInstance());
    }

    @Override
    protected NGNode createPeerImpl(Node t)
    {
	return super.createPeerImpl(t);
    }

    @Override
    protected void pickNodeLocalImpl(Node node, PickRay localPickRay, PickResultChooser pickResult)
    {
	// Requires setPicker to have supplied a picker first; the one picker serves every installed
	// group.
	picker.pick(node, localPickRay, pickResult);
    }

    /**
     * The group's bounds come from PickableGroup's own child bounds.
     */
    @Override
    protected BaseBounds computeGeomBoundsImpl(Node node, BaseBounds bounds, BaseTransform tx)
    {
	return ((PickableGroup) node).computeGeomBounds(bounds, tx);
    }

    private static NodePicker picker;

    /**
     * Once a non-null picker is set, any further call throws IllegalStateException, so a set
     * picker is never replaced.
     */
    public static void setPicker(NodePicker newPicker)
    {
        try {
            if (picker != null) {
               throw new IllegalStateException();
            }
        } catch (IllegalStateException e) {
            throw unwrap(e);
        }
        picker = newPicker;
    }

    private static IllegalStateException unwrap(IllegalStateException t) {
        return t;
    }

    /**
     * A pluggable interface for picking a node.
     */
    public interface NodePicker {

        /**
         * Picks the given node with the given ray, reporting hits to the chooser.
         */
        void pick(Node node, PickRay localPickRay, PickResultChooser pickResult);
    }

}
