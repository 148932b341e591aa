/*
 * Base class that forwards every change of the viewer's GEF SelectionModel selection list to
 * onSelectionChanged. It attaches its listener on activation and detaches it on deactivation.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;

import java.util.HashSet;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public abstract class SelectionObserverBehavior extends AbstractBehavior{
	
	HashSet<LineMarkerPart> selectedParts = new HashSet<>();
	
	private ListChangeListener<IContentPart<? extends Node>> selectionListener 
		= new ListChangeListener<IContentPart<? extends Node>>() {

		@Override
		public void onChanged(Change<? extends IContentPart<? extends Node>> change) {
			onSelectionChanged(change);
		}};
	
	/**
	 * Receives the raw change, so subclasses must call next() to step through its sub-changes
	 * before reading them.
	 */
	protected abstract void onSelectionChanged(
			ListChangeListener.Change<? extends IContentPart<? extends Node>> change);

	@Override
	protected void doActivate() {
		getSelectionModel().getSelectionUnmodifiable().addListener(selectionListener);
	}

	@Override
	protected void doDeactivate() {
		// The same listener instance is removed, so repeated activations do not stack listeners.
		getSelectionModel().getSelectionUnmodifiable().removeListener(selectionListener);
	}
	
	protected SelectionModel getSelectionModel() {
		return getHost().getRoot().getViewer()
				.getAdapter(SelectionModel.class);
	}
}
