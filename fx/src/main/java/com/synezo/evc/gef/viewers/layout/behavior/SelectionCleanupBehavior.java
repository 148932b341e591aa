/*
 * Watches the viewer's GEF SelectionModel through a listener that is attached on activation and
 * detached on deactivation. On each change the listener scans the whole current selection list and
 * removes every LineMarkerPart found there from selectedItems.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;

import java.util.HashSet;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class SelectionCleanupBehavior extends AbstractBehavior{
	
	HashSet<LineMarkerPart> selectedItems = new HashSet<>();
	
	private ListChangeListener<IContentPart<? extends Node>> selectionListener = new ListChangeListener<IContentPart<? extends Node>>() {
		
		@Override
		public void onChanged(Change<? extends IContentPart<? extends Node>> change) {
			// change.getList() is the full selection after the change, not just the parts that
			// were added or removed.
			HashSet<LineMarkerPart> parts = new HashSet<>();
			for(IContentPart<? extends Node> part : change.getList()){
				if(part instanceof LineMarkerPart) {
					parts.add((LineMarkerPart)part);
					selectedItems.remove(part);
				}
			}
			
				}};
	
			@Override
	protected void doActivate() {
		getSelectionModel().getSelectionUnmodifiable().addListener(selectionListener);
	}

	@Override
	protected void doDeactivate() {
		getSelectionModel().getSelectionUnmodifiable().removeListener(selectionListener);
	}
	
	protected SelectionModel getSelectionModel() {
		return getHost().getRoot().getViewer()
				.getAdapter(SelectionModel.class);
	}
}
