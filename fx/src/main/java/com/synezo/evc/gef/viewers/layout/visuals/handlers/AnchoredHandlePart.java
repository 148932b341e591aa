/*
 * Handle part that keeps its anchorage-role pairs in its own observable multimap instead of the
 * superclass's bookkeeping. Attaching validates the pair, records it, registers this part on the
 * anchorage, runs the subclass visual hook and refreshes. Detaching runs the same steps in reverse
 * order, with no refresh. Read-only views of the multimap are built on first request and cached.
 * The class also holds the alt and command flag properties and a focus helper for subclasses.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapProperty;
import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapWrapper;
import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.mvc.fx.parts.AbstractHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * {@link AnchoredHandlePart} is a handle part that keeps its own anchorages (with roles), which allows it to anchor on
 * {@link IVisualPart}.
 */
public abstract class AnchoredHandlePart<V extends Node> extends AbstractHandlePart<V> {

	/**
	 * One anchorage may appear under several roles, but attachToAnchorage keeps each
	 * anchorage-role pair at most once. The map is observable, so the cached read-only view and
	 * the property below reflect every put and remove.
	 */
	private ObservableSetMultimap<IVisualPart<? extends Node>, String> anchorages = CollectionUtils
			.observableHashMultimap();
	/**
	 * Built on the first getAnchoragesUnmodifiable call and reused afterwards, so every caller
	 * gets the same view instance.
	 */
	private ObservableSetMultimap<IVisualPart<? extends Node>, String> anchoragesUnmodifiable;
	/**
	 * Built on the first anchoragesUnmodifiableProperty call over the cached unmodifiable view.
	 */
	private ReadOnlySetMultimapWrapper<IVisualPart<? extends Node>, String> anchoragesProperty;
	/**
	 * The viewer's alt and command key flags (DiagramModel), handed in by the handle factory; null
	 * when the viewer has no DiagramModel.
	 */
	protected SimpleObjectProperty<Boolean> altProperty;
	protected SimpleObjectProperty<Boolean> cmdProperty;

	@Override
	public void attachToAnchorage(IVisualPart<? extends Node> anchorage, String role) {
		if (anchorage == null) {
			throw new IllegalArgumentException("Anchorage may not be null.");
		}
		if (role == null) {
			throw new IllegalArgumentException("Role may not be null.");
		}
		// Rejecting a repeated pair keeps each pair recorded once and stops attachAnchored and the
		// visual hook from running twice for it.
		if (anchorages.containsEntry(anchorage, role)) {
			throw new IllegalArgumentException(
					"Already attached to anchorage " + anchorage + " with role '" + role + "'.");
		}
		// The pair is stored before the anchorage and the subclass hook are told, so both already
		// see it in getAnchoragesUnmodifiable. refreshVisual runs last so the visual is placed
		// against the new anchorage.
		anchorages.put(anchorage, role);
		anchorage.attachAnchored(this);
		doAttachToAnchorageVisual(anchorage, role);
		refreshVisual();
	}

	@Override
	public void detachFromAnchorage(IVisualPart<? extends Node> anchorage, String role) {
		if (anchorage == null) {
			throw new IllegalArgumentException("Anchorage may not be null.");
		}
		if (role == null) {
			throw new IllegalArgumentException("Role may not be null.");
		}
		// Detaching a pair that was never attached throws instead of doing nothing.
		if (!anchorages.containsEntry(anchorage, role)) {
			throw new IllegalArgumentException(
					"Not attached to anchorage " + anchorage + " with role '" + role + "'.");
		}
		// Reverse of the attach order: the visual hook runs while the pair is still stored, then
		// the anchorage drops this part, then the entry is removed.
		doDetachFromAnchorageVisual(anchorage, role);
		anchorage.detachAnchored(this);
		anchorages.remove(anchorage, role);
	}

	@Override
	public ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable() {
		// Lazy creation: the unmodifiable view stays null until first asked for.
		if (anchoragesUnmodifiable == null) {
			anchoragesUnmodifiable = CollectionUtils.unmodifiableObservableSetMultimap(anchorages);
		}
		return anchoragesUnmodifiable;
	}

	/**
	 * The property wraps the shared unmodifiable view, so its listeners see changes made through
	 * attach and detach.
	 */
	public ReadOnlySetMultimapProperty<IVisualPart<? extends Node>, String> anchoragesUnmodifiableProperty() {
		if (anchoragesProperty == null) {
			anchoragesProperty = new ReadOnlySetMultimapWrapper<IVisualPart<? extends Node>, String>(
					this.getAnchoragesUnmodifiable());
		}
		return anchoragesProperty.getReadOnlyProperty();
	}

	/**
	 * Plain assignment with no listener added. The field stays null until this is called.
	 */
	public void setAltProperty(SimpleObjectProperty<Boolean> altProperty) {
		this.altProperty = altProperty;
	}

	public void setCmdProperty(SimpleObjectProperty<Boolean> cmdProperty) {
		this.cmdProperty = cmdProperty;
	}

	/**
	 * Installs a mouse pressed handler on the given node that requests the focus for
	 * the parent part's visual (if such exists).
	 *
	 * @param visual
	 *            JavaFX node.
	 */
	protected void installFocusHandler(Node visual) {
		// setOnMousePressed replaces any pressed handler the node already had. The event is not
		// consumed.
		visual.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Any exception is swallowed, so a press on a part without a usable parent visual
				// does nothing.
				try {
					if (getParent() != null) {
						getParent().getVisual().requestFocus();
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
