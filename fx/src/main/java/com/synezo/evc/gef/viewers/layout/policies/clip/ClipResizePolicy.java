/*
 * Extends group resizing so that each time resized geometry is computed, the clipped item and its
 * clip are kept in step. The last resize results of both parts' JPResizePolicy adapters are read
 * and passed to the ClippedItemPart's applyTransform. A part that is not a GroupPart gets its new
 * offset from the resize result's centre, mapped through scene coordinates into its parent and
 * pinned. A GroupPart uses the policy's last position as it is.
 */
package com.synezo.evc.gef.viewers.layout.policies.clip;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.layout.policies.groups.GroupResizePolicy;
import com.synezo.evc.model.Size;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;

public class ClipResizePolicy extends GroupResizePolicy
{
	@Override
	public IGeometry computeResizedGeometry(boolean forMeasurementsOnly) {
		// The sync also runs on measurement-only calls, after the group geometry has been
		// computed.
		IGeometry geo = super.computeResizedGeometry(forMeasurementsOnly);
		syncClipResize();
		return geo;
	}
	
	public void syncClipResize() {
		ItemChildPart item = getAdaptable().getSecondaryPart();
		LayoutPart<?> clip = getAdaptable().getPrimaryPart();

		// Both adapters are looked up under the "jpresize_policy" role; if either part lacks one,
		// nothing is applied.
		JPResizePolicy itemPolicy =  item.<JPResizePolicy>getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
		JPResizePolicy clipPolicy = clip.<JPResizePolicy>getAdapter(AdapterKey.get(JPResizePolicy.class, "jpresize_policy"));
		if(clipPolicy != null && itemPolicy != null) {
			com.synezo.evc.model.Point movedItemTransform = computeClipOffset((LayoutPart<?>) item, itemPolicy.getLastPosition(), itemPolicy);
			com.synezo.evc.model.Point movedClipTransform = computeClipOffset(clip, clipPolicy.getLastPosition(), clipPolicy);
			
			// The second element of each last result is the new size. Only the two sizes and two
			// offsets are passed on, and the remaining applyTransform arguments stay null.
			Size newItemTransform =  itemPolicy.getLastResult().second;
			Size movedClipSize =  clipPolicy.getLastResult().second;
			
			getAdaptable().applyTransform(null, newItemTransform, null, movedClipSize, movedItemTransform, movedClipTransform, null, null);
		}
    }
	
	/**
	 * For a GroupPart, the policy's last position is returned unchanged, converted to a model
	 * point.
	 */
	private com.synezo.evc.model.Point computeClipOffset(LayoutPart<?> clipPart, Point resizedPosition, JPResizePolicy policy) {
		com.synezo.evc.model.Point oldClipTransform = GeometryUtils.toModelPoint(resizedPosition);
		if(!(clipPart instanceof GroupPart)) {
			Size newSize = policy.getLastResult().second;
			// The first element of the last result is shifted back by half the new size; for
			// example, (100, 60) with size 40×20 gives (80, 50). That point is then mapped from
			// the root visual through the scene into the parent's local space.
			Point centeredGeo = policy.getLastResult().first.getCopy().getTranslated(-newSize.width / 2, -newSize.height / 2);
			Point nextSceneGeo = NodeUtils.localToScene(clipPart.getRoot().getVisual(), centeredGeo);
			Point nextGeo =  NodeUtils.sceneToLocal(clipPart.getVisual().getParent(), nextSceneGeo);
			// The pinned point is made relative by subtracting the part's model position.
			com.synezo.evc.model.Point nextWorldPoint = GeometryUtils.toModelPoint(GeometryUtils.getPinnedPoint(nextGeo, policy.getLastResult().second, null, clipPart.getTargetTransform()));
			com.synezo.evc.model.Point itemOffset = clipPart.getTargetTransform().getPosition();
			oldClipTransform = new com.synezo.evc.model.Point(nextWorldPoint.x - itemOffset.x, nextWorldPoint.y - itemOffset.y);
		}
		return oldClipTransform;
	}
	
	public ClippedItemPart getAdaptable() {
        return (ClippedItemPart) super.getAdaptable();
    }
}
