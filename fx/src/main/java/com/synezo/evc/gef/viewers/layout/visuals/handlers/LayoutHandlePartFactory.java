/*
 * Decides which handle parts a visual part gets in the layout viewer. Locked layout parts get
 * none. Parts that provide visual parts, other than cluster, frame, group and item parts, get a
 * move handle. Item hosts and cluster parts get two table line handles, one HORIZONTAL and one
 * VERTICAL. Every handle gets a provider that reports the part's geometry in scene coordinates. A
 * table line handle is marked flush when the part's edge lies on the outer edge of its container,
 * so it is drawn just inside that edge instead of straddling it.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClusterPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GridItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FramePart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class LayoutHandlePartFactory implements IHandlePartFactory {

	@Inject
	private Injector injector;

	/**
	 * Handles are appended per input part in input order; an empty list gives an empty result, and
	 * the map is not read.
	 */
	@Override
	public List<IHandlePart<? extends Node>> createHandleParts(
		List<? extends IVisualPart<? extends Node>> list, Map<Object, Object> map) {
		List<IHandlePart<? extends Node>> parts = new ArrayList<IHandlePart<? extends Node>>();

		for (IVisualPart<? extends Node> visualPart : list) {
			parts.addAll(createPartsFor(visualPart));
		}

		return parts;
	}

	private Collection<? extends IHandlePart<? extends Node>> createPartsFor(final IVisualPart<? extends Node> visualPart) {
		ArrayList<IHandlePart<? extends Node>> parts = new ArrayList<IHandlePart<? extends Node>>();
		Provider<IGeometry> geometryProvider = (Provider<IGeometry>)
			visualPart.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
		// Re-evaluated on every get(), it maps the adapter's local geometry through the visual's
		// current transforms into scene coordinates.
		Provider<IGeometry> geometromProvider = () -> NodeUtils.localToScene(visualPart.getVisual(), geometryProvider.get());

		LayoutPart layoutPart = null;

        if (visualPart instanceof LayoutPart) {
            layoutPart = (LayoutPart) visualPart;
        }

		// A locked target transform suppresses every handle, including the table line handles
		// below.
		if (layoutPart != null && ((LayoutPart) visualPart).getTargetTransform().isLocked()) {
			return parts;
		}

		// Move handle
		if (visualPart instanceof VisualPartsProvider && !(visualPart instanceof ClusterPart) && !(visualPart instanceof FramePart) && !(visualPart instanceof GroupPart) && !(visualPart instanceof ItemPart)) {
			// Taken from the injector so the handle's own injected members are filled in.
			final MoveHandlePart moveHandlePart = injector.getInstance(MoveHandlePart.class);
			moveHandlePart.setGeometryProvider(geometromProvider);
			parts.add(moveHandlePart);
		}

		// Table line handle
		if (visualPart instanceof ItemHost ||
			visualPart instanceof ClusterPart) {
			final TableLineHandlePart rightHandle = injector.getInstance(TableLineHandlePart.class);
			rightHandle.setOrientation(TableLineHandlePart.TableLineHandleOrientation.HORIZONTAL);
			rightHandle.setGeometryProvider(geometromProvider);
			// Requires the part to be a content part whose content is a ModelElement; otherwise
			// the cast fails.
			rightHandle.setContent((ModelElement) ((IContentPart) visualPart).getContent());

            // The HORIZONTAL handle becomes flush when the item reaches the last row: top 2 and
            // height 3 in a 5-row parent gives 5 == 5.
            if (visualPart instanceof ItemHost && ((ItemHost)visualPart).getModel().getTop() + ((ItemHost) visualPart).getModel().getHeight() == ((ItemHost) visualPart).getModel().getParent().getRowCount()) {
                rightHandle.setFlush(true);
            }

            // Without container spacing, items touch each other, so this handle is flush as well.
            // A data list's cell is a RowCell; its container is the list its row belongs to.
            if (visualPart instanceof ChildItemPart && !hasSpacing(((RowCell) ((ChildItemPart) visualPart).getContent()).getRow().getTable())) {
                rightHandle.setFlush(true);
            }

            // Only a horizontal grid with exactly one row makes this HORIZONTAL handle flush; the
            // VERTICAL check below needs a vertical grid with one column.
            if (visualPart instanceof GridItemPart && ((GridCell) ((GridItemPart) visualPart).getCluster()).getGrid().isHorizontal()) {
                if (((GridCell) ((GridItemPart) visualPart).getCluster()).getGrid().getRowCount() == 1) {
                    rightHandle.setFlush(true);
                }
            }

			parts.add(rightHandle);

			final TableLineHandlePart bottomHandle = injector.getInstance(TableLineHandlePart.class);
			bottomHandle.setOrientation(TableLineHandlePart.TableLineHandleOrientation.VERTICAL);
			bottomHandle.setGeometryProvider(geometromProvider);
			bottomHandle.setContent((ModelElement) ((IContentPart) visualPart).getContent());

            // Mirrors the row test with columns: left 0 and width 4 in a 4-column parent make the
            // VERTICAL handle flush.
            if (visualPart instanceof ItemHost && ((ItemHost)visualPart).getModel().getLeft() + ((ItemHost) visualPart).getModel().getWidth() == ((ItemHost) visualPart).getModel().getParent().getColumnCount()) {
                bottomHandle.setFlush(true);
            }

            // Only the last part in its parent's child list gets a flush VERTICAL handle.
            if (visualPart instanceof ChildItemPart && ((ChildItemPart) visualPart).getParent().getChildrenUnmodifiable().indexOf(visualPart) == ((ChildItemPart) visualPart).getParent().getChildrenUnmodifiable().size() - 1) {
                bottomHandle.setFlush(true);
            }

            if (visualPart instanceof GridItemPart && !((GridCell) ((GridItemPart) visualPart).getCluster()).getGrid().isHorizontal()) {
                if (((GridCell) ((GridItemPart) visualPart).getCluster()).getGrid().getColumnCount() == 1) {
                    bottomHandle.setFlush(true);
                }
            }

			parts.add(bottomHandle);
		}

		return parts;
	}

    /**
     * Whether the list's look sets a gap between its items.
     */
    private static boolean hasSpacing(DataListComponent container) {
        // A missing spacing style counts as no gap, and a non-zero value on either axis counts as
        // a gap: horizontal 0 with vertical 4 returns true.
        SpacingStyle spacing = container.getStyle().getSpacingStyle();
        return spacing != null && (spacing.getHorizontal() != 0 || spacing.getVertical() != 0);
    }
}
