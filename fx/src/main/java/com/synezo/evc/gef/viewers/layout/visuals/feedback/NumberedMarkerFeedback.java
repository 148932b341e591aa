/*
 * Round black marker with a white number that sits beside a content element's geometry and shows
 * that element's index in the project's comment index. setContentPart must come before any
 * refresh: it stores the part and subscribes to the layout viewer's hidden display setting, and
 * doDeactivate later unsubscribes and clears the part. While that setting is hidden, refreshes
 * leave the marker alone and the listener hides it; otherwise doRefreshVisual repositions the
 * marker from the geometry supplier. updateNumberText recomputes the number when called.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior;
import com.synezo.evc.model.actions.AbstractActionHolder;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class NumberedMarkerFeedback extends ContentFeedbackPart {

	private Provider<IGeometry> geometrySupplier;
	private Label numberLabel;
	/**
	 * Kept in a field so the same listener instance can be removed in doDeactivate.
	 */
	private ChangeListener<? super Boolean> hiddenListener = (prop, old, value) -> onHiddenChanged(prop, old, value);
	private BooleanProperty hiddenProperty;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.mvc.fx.parts.AbstractFeedbackPart#doCreateVisual()
	 */
	@Override
	protected StackPane doCreateVisual() {
		final StackPane visual = new StackPane();

		visual.setAlignment(Pos.CENTER);
		visual.setPrefSize(20, 20);

		// A radius of 10 fills the 20 x 20 preferred size of the stack.
		Ellipse ellipse = new Ellipse(10, 10);
		ellipse.setStroke(Color.WHITE);
		ellipse.setStrokeWidth(2);
		ellipse.setFill(ColorPalette.PURE_BLACK);
		ellipse.setEffect(new DropShadow(2, 0, 2, ColorPalette.SLATE_GRAY));
		visual.getChildren().add(ellipse);
		
		numberLabel = new Label();
		numberLabel.setTextFill(Color.WHITE);
		numberLabel.setText("1");
		numberLabel.setDisable(true);
		visual.getChildren().add(numberLabel);
		// Tags the ellipse with the comment marker type from MarkerBehavior.
		ellipse.getProperties().put("markerType",MarkerBehavior.MARKER_TYPES.COMMENT);
		return visual;
	}

	@Override
	protected void doRefreshVisual(StackPane visual) {
		boolean hidden = false;
		if (contentPart.getViewer() != null)
			hidden = ((LayoutViewer) contentPart.getViewer()).getDisplaySettings().isHidden();
		if (!hidden) {
			IGeometry geometry = geometrySupplier.get();
			if (geometry == null)
				return;
			// Visibility is checked later on the FX thread, using the untransformed geometry
			// bounds.
			Platform.runLater(()->updateVisibility(contentPart, geometry.getBounds(), getVisual()));
			IGeometry geometryInScene = geometry.getTransformed(getSceneToLocalTransform());
			Rectangle bounds = FX2Geometry.toRectangle(visual.getBoundsInLocal());
			// Cleared first so transforms from earlier refreshes do not pile up.
			visual.getTransforms().clear();
			visual.getTransforms()
					.addAll(GeometryUtils.getLabelTransforms(bounds, geometryInScene, -22, 4));
		}
	}

	/**
	 * @param geometrySupplier
	 *            the geometry supplier to set
	 */
	public void setGeometrySupplier(Provider<IGeometry> geometrySupplier) {
		this.geometrySupplier = geometrySupplier;
	}

	/**
	 * @param numberLabel
	 *            the numberLabel to set
	 */
	public void setNumberLabel(Label numberLabel) {
		this.numberLabel = numberLabel;
	}
	
	public void updateNumberText() {
		// Called for its effect: the visual, and numberLabel with it, is created on first access.
		getVisual();
		if (contentPart != null && contentPart.getContent() instanceof ManagedLookElement) {
			Object obj = (ManagedLookElement) contentPart.getContent();
			// The element is reduced to the one that carries the number: a TabbedBox or
			// CustomComponent becomes its delegate, then an action holder becomes its owner canvas
			// when it has one.
			if(obj instanceof TabbedBox)
				obj=((TabbedBox) obj).getDelegate();
			if(obj instanceof CustomComponent)
			{
				obj=((CustomComponent)obj).getDelegate();
			}
			if(obj instanceof AbstractActionHolder)
			{
				if(((AbstractActionHolder)obj).getOwnerCanvas() != null)
				obj=((AbstractActionHolder)obj).getOwnerCanvas();
			}
			// The resulting object must be both a ModelElement and a ManagedLookElement, since it
			// is cast to each.
			numberLabel.setText(""+((ModelElement)obj).getProject().getCommentIndex().getTargetIndex((ManagedLookElement)obj));
		}
			
	}
	
	@Override
	protected void doDeactivate() {
		// The listener is removed before the part is cleared, and super runs last.
		if(hiddenProperty != null)
			hiddenProperty.removeListener(hiddenListener);
		this.contentPart = null;
		super.doDeactivate();
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setContentPart(IContentPart<?> contentPart) {
		super.setContentPart(contentPart);
		if(contentPart != null) {
			// The part's viewer must be a LayoutViewer at this point, since it is cast and its
			// display settings are read.
			hiddenProperty = ((LayoutViewer)contentPart.getViewer()).getDisplaySettings().hiddenProperty();
			if(hiddenProperty != null)
				hiddenProperty.addListener(hiddenListener);
		}
	}

	private void onHiddenChanged(ObservableValue prop, Boolean old, Boolean value) {
		// Hiding makes the visual invisible; showing only refreshes, which repositions the marker
		// and queues the visibility check.
		if(value)
			getVisual().setVisible(!value);
		else
			refreshVisual();
	}
}
