/*
 * Decides which status markers an item on the layout canvas shows, and keeps the handle parts that
 * draw them in step with the model, the zoom and the selection. Activation registers the behavior
 * as a model listener, with the viewer's refresher, as a zoom listener and, for components linked
 * to a master, as a selection listener. Model events, zoom changes that cross 0.32, selection
 * changes and refresh calls all lead to updateMarkers. updateMarkers recomputes the marker list
 * and rebuilds the handles through the injected factory, but only on the FX thread and only while
 * the part's visual sits under the root's visual group. Deactivation undoes each registration and
 * then removes the handles; the handlesAttached flag is shared by these paths.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.inject.Inject;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ScenariosSnapViewerBinder;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.NumberedMarkerFeedback;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.fonts.JIMFontHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Adapted to a LayoutPart, which getMarkerPart returns; as a PropertyChangeListener it receives
 * the model element's events in handleChange.
 */
public class MarkerBehavior extends PropertyListenerBehavior implements PropertyChangeListener {
	
	
	/**
	 * True once addHandles has put marker handles on the part; updateMarkers and removeHandles
	 * clear it, and doActivate checks it so handles are not added a second time.
	 */
	private boolean handlesAttached = false;

	/**
	 * Kept in a field so that doDeactivate removes the same listener instance that doActivate
	 * added.
	 */
	private final ChangeListener<? super ObservableList<CustomComponent>> listListener = (observable, oldItems, newItems) -> this.onListChanged(observable, oldItems, newItems);
	/**
	 * Acts only when the zoom crosses 0.32 relative to the current handles. With no handles at
	 * zoom 0.5 it recomputes, since markers may now appear; with handles at 0.3 it recomputes, and
	 * computeMarkers returns nothing, so the handles go; with handles at 0.5 it does nothing.
	 */
	private final Consumer<Double> zoomListener = zoom -> {
		List<IHandlePart<? extends Node>> handles = this.getHandles(this.getMarkerPart());
		if (handles.isEmpty() && zoom > 0.32) {
			/* There are no handles. Check if we should create them */
			this.updateMarkers();
		} else if (!handles.isEmpty()) {
			if (zoom <= 0.32) {
				/* Delete handles */
				this.updateMarkers();
			}
		}
	};

	/**
	 * doActivate hands this behavior to the factory, and both getHandlePartFactory overloads
	 * return it, so every handle made by addHandles comes from here.
	 */
	@Inject
	private MarkerPartFactory handleFactory;

	
	/**
	 * Full activation happens only when isExcludedViewer returns true; for any other viewer the
	 * behavior unsets itself as the part's adapter and skips super.doActivate. Initial handles are
	 * added only if the part is under the canvas visual group, none are attached yet, and the
	 * layout viewer is not active.
	 */
	@Override
	protected void doActivate() {
		if(!this.isExcludedViewer()) {
			this.getMarkerPart().unsetAdapter(this);
		} else {
			super.doActivate();
			this.handleFactory.setMarkerBehavior(this);

			if (this.isAttachedToCanvas() && !this.handlesAttached && !this.isCanvasActive()) {
				List<MarkerBehavior.MARKER_TYPES> markers = this.computeMarkers();

				try {
					if (!markers.isEmpty()) {
						this.addHandles(this.getMarkerPart());
						this.handlesAttached = true;
					}
				} catch (IllegalArgumentException e) {
					GefContext.getInstance().reportError(e, "Out of scope on markers, adaptable is: " + this.getMarkerPart());
				}
			}

			this.attachToContent();
			// Only components linked to a master get the selection listener, because only their
			// OVERRIDE marker depends on the selected items.
			if (this.getMarkerPart() != null && this.getMarkerPart().getModelElement() instanceof CanvasComponentModel && ((CanvasComponentModel) this.getMarkerPart().getModelElement()).isLinkedToMaster()) {
				this.getMarkerModel().selectedItemsProperty().addListener(this.listListener);
			}

			if (this.getMarkerPart() != null && this.getMarkerPart().getViewer() instanceof LayoutViewer) {
				LayoutViewer canvasViewer = (LayoutViewer) this.getMarkerPart().getViewer();
				MarkerRefresher behaviorRefresher = canvasViewer.getBehaviorRefresher();
				if (behaviorRefresher != null) {
					behaviorRefresher.addBehavior(this);
				}

				canvasViewer.addZoomListener(this.zoomListener);
			}

		}
	}

	private boolean isCanvasActive() {
		// False when there is no host or the host's viewer is not a LayoutViewer.
		return this.getHost() != null && this.getHost().getViewer() instanceof LayoutViewer ? ((LayoutViewer)this.getHost().getViewer()).isActive() : false;
	}

	private void attachToContent() {
		if (this.getMarkerPart() != null && this.getMarkerPart().getModelElement() != null) {
			this.getMarkerPart().getModelElement().addListener(this);
		}

	}

	private void refreshNow() {
		this.updateMarkers();
	}

	/**
	 * Skips parts whose visual is not under the root visual group, so detached parts get no
	 * handles.
	 */
	public void refresh() {
		if (this.isAttachedToCanvas()) {
			this.refreshNow();
		}

	}

	@Override
	protected HashMap<String, ChangeListener<?>> createListenerMap() {
		return new HashMap<>();
	}

	/**
	 * A missing property counts as false; a present one must hold a non-null Boolean, since its
	 * value is cast and unboxed.
	 */
	public boolean isPropertyEnabled(String property) {
		SimpleObjectProperty<?> modelProperty = this.getProperty(property);
		return modelProperty != null ? (Boolean)modelProperty.get() : false;
	}

	/**
	 * Builds the list in the order of the checks below, so HIDDEN always comes before EVENT and so
	 * on; WARNING is never added here. Preview mode or a zoom of 0.32 or less gives an empty list,
	 * so exactly 0.32 already hides every marker.
	 */
	public List<MARKER_TYPES> computeMarkers() {
		List<MARKER_TYPES> markerTypes = new ArrayList<>();
		boolean isViewportZoomEnough = true;
		if (this.getMarkerPart().getViewer() != null && this.getMarkerPart().getViewer() instanceof LayoutViewer) {
			LayoutViewer canvasViewer2 = (LayoutViewer) this.getMarkerPart().getViewer();
			isViewportZoomEnough = canvasViewer2.getZoom() > 0.32;
		}

		if (this.isPropertyEnabled("preview_mode") || !isViewportZoomEnough) {
			return markerTypes;
		}

		IViewer viewer = this.getMarkerPart().getViewer();
		// The part's content is dereferenced right away, so it must not be null here.
		AbstractStyledComponent model = this.getMarkerPart().getModelElement();
		/* Markers are only shown when the element and all of its children allow them */
		if (!model.canShowMarkers() || ElementUtils.collectElements(model, false).stream()
				.filter(node -> node instanceof ModelElement)
				.map(ModelElement.class::cast)
				.anyMatch(element -> !element.canShowMarkers())) {
			return markerTypes;
		} else {

			if (model instanceof ActionComponent && ((ActionComponent)model).isHidden() && this.isPropertyEnabled("hidden_marker")) {
				markerTypes.add(MARKER_TYPES.HIDDEN);
			}

			if (model instanceof CanvasComponentModel && ((CanvasComponentModel) model).hasActiveEvents() && this.isPropertyEnabled("event_marker")) {
				markerTypes.add(MARKER_TYPES.EVENT);
			}

			// Requirement markers appear only in read-only mode and never in a ScenarioViewer.
			if (model.getRequirements() != null && model.getRequirements().hasRequirements() && this.isPropertyEnabled("requirement_marker") && GefContext.getInstance().isReadOnly() && !(viewer instanceof ScenarioViewer)) {
				markerTypes.add(MARKER_TYPES.REQUIREMENT);
			}

			// Pin markers also need rulers to be visible, and a style that is present must have a
			// positioning style.
			if (model.getStyle() != null && model.getStyle().getPositioningStyle().isPinned() && this.isPropertyEnabled("pin_marker") && GefContext.getInstance().isRulersVisible()) {
				markerTypes.add(MARKER_TYPES.PIN);
			}

			if (model instanceof ActionComponent && LockType.isPositionLocked(((ActionComponent)model).getLockType()) && this.isPropertyEnabled("lock_marker")) {
				markerTypes.add(MARKER_TYPES.LOCK);
			}

			// Comment markers need snapping enabled and are kept out of a ScenarioViewer.
			if (model.getRequirements() != null && model.getRequirements().hasComments() && this.isPropertyEnabled("comment_marker") && GefContext.getInstance().isSnapEnabled() && !(viewer instanceof ScenarioViewer)) {
				markerTypes.add(MARKER_TYPES.COMMENT);
			}

			// isModelFlagged proves the model is a CanvasComponentModel, so the cast holds; the
			// marker shows while the component's new master is among the selected items.
			if (this.isPropertyEnabled("override_marker") && this.isModelFlagged(model) && this.getMarkerModel().getSelectedItems().contains(((CanvasComponentModel) model).getNewMaster())) {
				markerTypes.add(MARKER_TYPES.OVERRIDE);
			}

			if (this.hasMissingFonts(model) && this.isPropertyEnabled("missing_fonts_marker")) {
				markerTypes.add(MARKER_TYPES.MISSING_FONT);
			}

			return markerTypes;
		}
	}

	/**
	 * Checks the element's font and those of its direct children, stopping at the first missing
	 * family. No font styles means false. An element without a style adds no font of its own, and
	 * every child must be a StyledChild.
	 */
	private boolean hasMissingFonts(AbstractStyledComponent element) {
		List<FontStyle> fontStyles = new ArrayList();
		if (element.getStyle() != null && element.getStyle().getFontStyle() != null) {
			fontStyles.add(element.getStyle().getFontStyle());
		}

		if (element instanceof RichTextModel) {
			Iterator childIterator = ((RichTextModel)element).getRanges().iterator();

			while(childIterator.hasNext()) {
				TextRange child = (TextRange)childIterator.next();
				// Each text range is assumed to have a style; only its font style may be absent.
				if (child.getStyle().getFontStyle() != null) {
					fontStyles.add(child.getStyle().getFontStyle());
				}
			}
		}

		Iterator fontIterator = fontStyles.iterator();

		FontStyle fontStyle;
		// Returns true at the first face that JIMFontHelper reports unavailable. For example, with
		// [available, unavailable] it stops on the second entry; an empty list returns false at
		// once.
		do {
			if (!fontIterator.hasNext()) {
				return false;
			}

			fontStyle = (FontStyle)fontIterator.next();
		} while(!JIMFontHelper.getInstance().isUnavailable(fontStyle.getFontFace()));

		return true;
	}

	protected SelectionModel2 getMarkerModel() {
		// Reads the selection model from the host root's viewer and returns null when that viewer
		// is not a LayoutViewer.
		if (this.getHost().getRoot().getViewer() instanceof LayoutViewer) {
			LayoutViewer canvasViewer = (LayoutViewer)this.getHost().getRoot().getViewer();
			return canvasViewer.getSelectionModel();
		} else {
			return null;
		}
	}

	/**
	 * Walks up from the parent of the part's visual. Reaching the viewer canvas first means false,
	 * reaching the root's visual group means true, and running out of parents means false. A part
	 * with no content is reported as an error with a printed stack trace.
	 */
	private boolean isAttachedToCanvas() {
		if (this.getMarkerPart() != null && this.getMarkerPart().getViewer() != null && this.getMarkerPart().getParent() != null && this.getMarkerPart().getParent().getVisual() != null && this.getMarkerPart().getRoot() != null) {
			if (this.getMarkerPart().getModelElement() == null) {
				GefContext.getInstance().reportError(new NullPointerException(), "MarkerBehavior with null content: " + this.getMarkerPart() + "\nStackTrace: \n");
				(new Exception()).printStackTrace();
				return false;
			} else {
				Parent canvas = this.getMarkerPart().getViewer().getCanvas();
				Group visualsGroup = ((LayoutRoot)this.getMarkerPart().getRoot()).getVisualGroup();
				if (this.getMarkerPart().getParent() != null && this.getMarkerPart().getParent().getVisual() != null) {
					Node node = this.getMarkerPart().getVisual().getParent();

					while(node != null) {
						if (node == canvas) {
							return false;
						}

						if (node == visualsGroup) {
							return true;
						}

						node = node.getParent();
					}

					return false;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {
		return this.handleFactory;
	}

	@Override
	protected IHandlePartFactory getHandlePartFactory(IViewer viewer, String contextHint) {
		return this.handleFactory;
	}

	public LayoutPart<? extends Node> getMarkerPart() {
		// Calls super.getAdaptable because getAdaptable here is overridden to return this method's
		// result, so calling it would recurse.
		return (LayoutPart)super.getAdaptable();
	}

	/**
	 * Undoes doActivate in roughly the same order, leaving handle removal for last, after the
	 * listeners are detached.
	 */
	@Override
	protected void doDeactivate() {
		super.doDeactivate();
		if (this.getMarkerPart() != null && this.getMarkerPart().getModelElement() != null) {
			this.getMarkerPart().getModelElement().removeListener(this);
			this.getMarkerModel().selectedItemsProperty().removeListener(this.listListener);
		}

		if (this.getMarkerPart() != null && this.getMarkerPart().getViewer() instanceof LayoutViewer) {
			LayoutViewer canvasViewer = (LayoutViewer) this.getMarkerPart().getViewer();
			MarkerRefresher behaviorRefresher = canvasViewer.getBehaviorRefresher();
			if (behaviorRefresher != null) {
				behaviorRefresher.removeBehavior(this);
			}

			canvasViewer.removeZoomListener(this.zoomListener);
		}

		this.removeHandles(this.getMarkerPart());
	}

	@Override
	public void handleChange(PropertyChangeEvent propertyEvent) {
		if (this.getMarkerPart() != null) {
			if (propertyEvent.getPropertyName().equals("p_hidden")) {
				this.updateMarkers();
			} else if (propertyEvent.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()) && propertyEvent.getOldValue() instanceof PositioningStyle && propertyEvent.getNewValue() instanceof PositioningStyle) {
				PositioningStyle oldStyle = (PositioningStyle)propertyEvent.getOldValue();
				PositioningStyle newStyle = (PositioningStyle)propertyEvent.getNewValue();
				if (oldStyle.isPinned() ^ newStyle.isPinned()) {
					this.updateMarkers();
				}
			} else if (propertyEvent.getPropertyName().equals("_refreshMarker")) {
				this.updateMarkers();
			} else if (propertyEvent.getPropertyName().equals("newCase") || propertyEvent.getPropertyName().equals("removeAllCases") || propertyEvent.getPropertyName().equals("removeAllEvents") || propertyEvent.getPropertyName().equals("removeCase") || propertyEvent.getPropertyName().equals("removeAction") || propertyEvent.getPropertyName().equals("newAction") || propertyEvent.getPropertyName().equals("restoreAllEvents") || propertyEvent.getPropertyName().equals("restoreAllCases")) {
				this.updateMarkers();
			} else if (this.getMarkerPart() instanceof SimpleItemPart2 && (propertyEvent.getPropertyName().equals("reload_image_property") || propertyEvent.getPropertyName().equals("_refresh_properties"))) {
				this.updateMarkers();
			} else if (this.getMarkerPart() instanceof ActionItemPart2 && propertyEvent.getPropertyName().equals("_activatePanel")) {
				this.updateMarkers();
			} else if (propertyEvent.getPropertyName().equals("lockedSelection")) {
				this.updateMarkers();
			} else if (propertyEvent.getPropertyName().equals("visibleChanged")) {
				// A visibility change also fans out to descendants, whose markers may depend on
				// it.
				this.updateMarkers();
				this.propagateRefresh(propertyEvent);
			} else if (propertyEvent.getPropertyName().equals("parentChangeProperty")) {
				this.updateMarkers();
			} else if (propertyEvent.getPropertyName().equals("_refresh_properties_palette")) {
				this.updateMarkers();
			}

		}
	}

	protected void onContentChanged() {
		// Marker recomputation is limited to parts with no content or with content linked to a
		// master, as only those have selection-dependent markers.
		if (this.getMarkerPart().getModelElement() == null || this.isModelFlagged(this.getMarkerPart().getModelElement())) {
			this.updateMarkers();
		}

	}

	private boolean isModelFlagged(ModelElement element) {
		return element instanceof CanvasComponentModel && ((CanvasComponentModel) element).isLinkedToMaster();
	}

	protected void updateMarkers() {
		// Handles are always removed and then re-added only if markers exist, so a changed list is
		// rebuilt from scratch. Nothing happens off the FX thread or when the part is not on the
		// canvas.
		if (this.isAttachedToCanvas() && Platform.isFxApplicationThread()) {
			List<MARKER_TYPES> markers = this.computeMarkers();
			super.removeHandles(this.getMarkerPart());
			this.handlesAttached = false;
			if (!markers.isEmpty()) {
				super.addHandles(this.getMarkerPart());
				this.handlesAttached = true;
			}

			// Numbered feedback handles refresh their text after the rebuild, so comment counts
			// match the model.
			if (markers.contains(MARKER_TYPES.COMMENT)) {
				this.getHandles(this.getMarkerPart()).stream().filter(part -> part instanceof NumberedMarkerFeedback).forEach(part -> ((NumberedMarkerFeedback)part).updateNumberText());
			}

		}
	}

	private void propagateRefresh(PropertyChangeEvent propertyEvent) {
		// Fires _refreshMarker on every descendant; handleChange maps that name to updateMarkers
		// for behaviors listening on those elements.
		if (this.isAttachedToCanvas() && this.getMarkerPart().getModelElement() instanceof ComponentContainer) {
			// Every element returned by getAllDescendants() must be a ModelElement.
			Iterator childIterator = ((ComponentContainer)this.getMarkerPart().getModelElement()).getAllDescendants().iterator();

			while(childIterator.hasNext()) {
				ModelElement child = (ModelElement) childIterator.next();
				child.firePropertyChange("_refreshMarker", propertyEvent.getOldValue(), propertyEvent.getNewValue());
			}
		}

	}

	/**
	 * Takes the handle list mapped to exactly this target set, detaches it from the targets if it
	 * is non-empty, and disposes each handle. It is a no-op when hasHandles is false.
	 */
	protected void removeHandles(Set<? extends IVisualPart<? extends Node>> targets) {
		if (this.hasHandles(targets)) {
			List<IHandlePart<? extends Node>> handleParts = (List)this.getHandlesPerTargetSet().remove(targets);
			if (!handleParts.isEmpty()) {
				this.removeAnchoreds(targets, handleParts);
			}

			Iterator handleIterator = handleParts.iterator();

			while(handleIterator.hasNext()) {
				IHandlePart<? extends Node> handlePart = (IHandlePart) handleIterator.next();
				handlePart.dispose();
			}

			this.handlesAttached = false;
		}

	}

	@Override
	protected void addAnchoreds(Collection<? extends IVisualPart<? extends Node>> targets, List<? extends IVisualPart<? extends Node>> anchoreds) {
		// Passes index 0 to the superclass overload, placing the marker handles at the start of
		// the anchoreds.
		super.addAnchoreds(targets, anchoreds, 0);
	}

	@Override
	public IVisualPart getAdaptable() {
		return this.getMarkerPart();
	}

	/**
	 * The old and new lists are not inspected; any change just re-runs onContentChanged while the
	 * part is on the canvas.
	 */
	private void onListChanged(ObservableValue<? extends ObservableList<CustomComponent>> observable, ObservableList<CustomComponent> oldList, ObservableList<CustomComponent> newList) {
		if (this.isAttachedToCanvas()) {
			this.onContentChanged();
		}

	}
	

	/**
	 * The marker kinds a part can show; computeMarkers produces all of them except WARNING.
	 */
	public static enum MARKER_TYPES {
		HIDDEN,
		EVENT,
		REQUIREMENT,
		WARNING,
		PIN,
		COMMENT,
		LOCK,
		OVERRIDE,
		MISSING_FONT
	}

	
	/**
	 * doActivate treats true as the case in which to activate fully; for every other viewer the
	 * behavior detaches from the part.
	 */
	private boolean isExcludedViewer() {
		IViewer vw = this.getMarkerPart().getViewer();
		/* Only the root viewer and the scenarios snap viewer keep this behavior */
		if((vw == GefContext.getRootViewer()) || (vw == GefContext.getAdapterFor(ScenarioViewer.class, ScenariosSnapViewerBinder.getViewerName()))) {
			return true;
		};
		return false;
	}
	
	
}
