/*
 * Provides a scrolling flow of nodes that subclasses fill, plus the shared teardown that detaches
 * the palette from the project model. buildUi must run first, because clearPalette and subclasses
 * use flowPane.
 */
package com.synezo.evc.gui.main.editor.ui.palettes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.Attachable;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;

public abstract class FlowPalette extends StackPane implements Attachable, PropertyChangeListener{
	
	protected FlowPane flowPane;
	
	/**
	 * Set by subclasses. When present, clearPalette removes this palette from its listeners.
	 */
	protected EVCProjectModel model;
	
	public void buildUi() {
		
		ScrollPane pane = ComponentFactory.create(ScrollPane.class);
		
		flowPane = ComponentFactory.create(FlowPane.class);
		flowPane.setPadding(new Insets(5,5,5,5));
		flowPane.setAlignment(Pos.TOP_CENTER);
		
		flowPane.widthProperty().addListener((e) -> {
			// For example, a width of 300 aligns items to the left and a width of 200 centers
			// them. fitToWidth keeps this width tied to the viewport.
			if(flowPane.getWidth()>=280) {
				flowPane.setAlignment(Pos.TOP_LEFT);
			}else {
				flowPane.setAlignment(Pos.TOP_CENTER);
			}
		});
		
		getChildren().add(pane);
		
		pane.setContent(flowPane);
		pane.setFitToWidth(true);
		
	}
	
	public void clearPalette() {
		if(model!=null) {
			model.removeListener(this);
		}
		
		flowPane.getChildren().clear();
	}
	
	@Override
	public abstract void handleChange(PropertyChangeEvent e);

}
