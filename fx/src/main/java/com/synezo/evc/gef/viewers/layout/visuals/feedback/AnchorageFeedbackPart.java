/*
 * Feedback part that keeps its own record of anchorage and role pairs instead of the inherited
 * one, and exposes that record through lazily built read-only views. Attaching records the pair,
 * registers this part with the anchorage, attaches the visual and refreshes. Detaching undoes
 * those steps, detaching the visual first and removing the record last.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import javafx.scene.Node;

import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapProperty;
import org.eclipse.gef.common.beans.property.ReadOnlySetMultimapWrapper;
import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.common.collections.ObservableSetMultimap;
import org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public abstract class AnchorageFeedbackPart<V extends Node> extends AbstractFeedbackPart<V> {

	/**
	 * One anchorage may hold several roles; each anchorage and role pair is stored once.
	 */
	private ObservableSetMultimap<IVisualPart<? extends Node>, String> anchorages = CollectionUtils
			.observableHashMultimap();

	private ObservableSetMultimap<IVisualPart<? extends Node>, String> anchoragesUnmodifiable;

	private ReadOnlySetMultimapWrapper<IVisualPart<? extends Node>, String> anchoragesReadOnly;

	/**
	 * The editor's feedback option (DiagramModel.getFeedbackOption) when this feedback was created.
	 */
	private boolean feedbackOption;

	public void setFeedbackOption(boolean feedbackOption) {
		this.feedbackOption = feedbackOption;
	}

	@Override
	public void attachToAnchorage(final IVisualPart<? extends Node> anchorage, final String role) {
		if (anchorage == null) {
			throw new IllegalArgumentException("Anchorage may not be null.");
		}
		if (role == null) {
			throw new IllegalArgumentException("Role may not be null.");
		}
		// A duplicate anchorage and role pair is rejected rather than added twice.
		if (anchorages.containsEntry(anchorage, role)) {
			throw new IllegalArgumentException(
					"Already attached to anchorage " + anchorage + " with role '" + role + "'.");
		}

		anchorages.put(anchorage, role);
		anchorage.attachAnchored(this);
		doAttachToAnchorageVisual(anchorage, role);
		refreshVisual();
	}

	@Override
	public void detachFromAnchorage(final IVisualPart<? extends Node> anchorage, final String role) {
		if (anchorage == null) {
			throw new IllegalArgumentException("Anchorage may not be null.");
		}
		if (role == null) {
			throw new IllegalArgumentException("Role may not be null.");
		}
		if (!anchorages.containsEntry(anchorage, role)) {
			throw new IllegalArgumentException(
					"Not attached to anchorage " + anchorage + " with role '" + role + "'.");
		}

		// Runs in the reverse order of attachToAnchorage, so the entry stays recorded until both
		// the visual and the anchorage are detached.
		doDetachFromAnchorageVisual(anchorage, role);
		anchorage.detachAnchored(this);
		anchorages.remove(anchorage, role);
	}

	@Override
	public ObservableSetMultimap<IVisualPart<? extends Node>, String> getAnchoragesUnmodifiable() {
		if (anchoragesUnmodifiable == null) {
			// Built once and backed by the live multimap, so later attaches and detaches show
			// through it.
			anchoragesUnmodifiable = CollectionUtils.unmodifiableObservableSetMultimap(anchorages);
		}
		return anchoragesUnmodifiable;
	}

	@Override
	public ReadOnlySetMultimapProperty<IVisualPart<? extends Node>, String> anchoragesUnmodifiableProperty() {
		if (anchoragesReadOnly == null) {
			// Wraps the same unmodifiable view, so the property always reports the current
			// anchorages.
			anchoragesReadOnly = new ReadOnlySetMultimapWrapper<>(getAnchoragesUnmodifiable());
		}
		return anchoragesReadOnly.getReadOnlyProperty();
	}
}
