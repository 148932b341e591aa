/*
 * Hosts a layout viewer for a canvas inside a stack pane and creates that viewer lazily, the first
 * time the pane is placed in a scene. buildUi must run before that: it creates the canvas
 * container that the viewer's display node is added to, and it wires the keyboard shortcut handler
 * on that container. Listeners, the canvas, a view callback and a zoom preference key may all be
 * given before the viewer exists. They are held in fields and applied when the scene listener
 * creates the viewer. Zoom and pan shortcuts are routed to the viewer, and dispose drops it.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.actions.tools.PanTool;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.shortcuts.ShortcutHandler;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * this is the pane that hosts a canvas.
 */
public class CanvasHostPane extends StackPane implements Attachable {
	
	/**
	 * Shared by all instances and appended to the viewer role name in createView. It is raised
	 * only after the view is made, so the first viewer created gets suffix 0 and the next gets 1.
	 */
	protected static int instanceCount = 0;
	/**
	 * Every listener passed to registerListeners, grouped by model type, so a viewer created later
	 * on scene attachment can receive them all.
	 */
	private HashMap<ModelTypes, List<ChangeListener<?>>> listenerRegistry = new HashMap<>();
	protected LayoutViewer view;
	protected StackPane canvasPane;
	protected AbstractCanvas canvas;
	protected Consumer<LayoutViewer> viewListener;
	protected ShortcutHandler keyHandler;
	private PreferenceKeyType preferenceKey;
	
	public CanvasHostPane() {
		super();
		this.bindSceneListener();
	}
	
	private void bindSceneListener() {
		// Fires on every scene change but builds only when no view exists and the new scene is
		// non-null, so moving the pane between scenes keeps the same viewer. After dispose clears
		// the view, the next attachment builds a new one.
		this.sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {
			if (this.view == null && newValue != null) {
				this.createView();
				// Replays the listeners that were registered before the view existed.
				this.view.addListeners(listenerRegistry);
				// Falls back to the project's home screen when no canvas was set beforehand.
				this.setCanvas(this.canvas != null ? this.canvas : EditorContext.getProjectModel().getHomeScreen());
				instanceCount++; // increase the number of instances
				
				// A view listener set earlier through setViewListener is first called here, after
				// the canvas has been applied.
				if (this.viewListener != null) this.viewListener.accept(this.view);
				
				// Expects a SimpleObjectProperty<ThemeType> stored under the key "theme" in the
				// node properties before attachment; the string form of its value becomes a style
				// class on the canvas.
				this.view.getCanvas().getStyleClass() // add the theme style class to the canvas root
						.add(((SimpleObjectProperty<ThemeType>) this.getProperties().get("theme")).get().toString());
				
				// Zoom is restored from the stored preference only when a key was set before
				// attachment.
				if (this.preferenceKey != null) {
					this.view.setZoomLevel(
							Preferences2.get(EditorManager.EDITORS.UIEDITOR, Double.class, this.preferenceKey));
				}
				
				this.view.getCanvas();
				
				Platform.runLater(() -> {
					try {
						if (this.view != null) {
							this.view.getCanvas();
						}
					} catch (Exception exc) {
					}
				});
			}
		});
	}
	
	protected void createView() {
		// Needs canvasPane from buildUi, because the callback adds the viewer's display node to
		// it.
		this.view = (LayoutViewer) EditorContext.createViewer(SnapshotNavigatorViewer.class, ViewerBindingModule.getLayoutViewerRole() + CanvasHostPane.instanceCount, d -> this.canvasPane.getChildren().add(d), EditorContext.getProjectModel());
	}
	
	public LayoutViewer getView() {
		return this.view;
	}
	
	/**
	 * Stores the canvas so the scene listener can apply it later, and pushes it to the view's
	 * CanvasModel adapter at once when a view already exists.
	 */
	public void setCanvas(AbstractCanvas canvas) {
		this.canvas = canvas;
		if (this.view != null) {
			CanvasModel adapter = this.view.getAdapter(CanvasModel.class);
			if (adapter != null) adapter.setCanvas(canvas);
		}
	}
	
	public void registerListeners(HashMap<ModelTypes, List<ChangeListener<?>>> listeners) {
		// Applies the listeners to a live view now and also records them so a view created later
		// gets them. For a key already present the new listeners are appended, so registering the
		// same listener twice keeps two entries.
		if (this.view != null) this.view.addListeners(listeners);
		
		listeners.forEach((key, value) -> {
			if (listenerRegistry.containsKey(key)) {
				listenerRegistry.get(key).addAll(value);
			} else {
				// Copies the list so later changes to the caller's list don't reach the registry.
				listenerRegistry.put(key, new ArrayList<>(value));
			}
		});
	}
	
	public void clearListeners() {
		if (this.view != null) {
			this.view.clearListeners();
		}
		
		listenerRegistry.clear();
	}
	
	public void buildUi() {
		VBox mainPane = ComponentFactory.create(VBox.class);
		
		this.canvasPane = ComponentFactory.create(StackPane.class);
		
		StackPane cssPane = new StackPane();
		cssPane.getStylesheets().setAll(EditorContext.getCommonStylesheetUrl());
		cssPane.getChildren().add(this.canvasPane);
		
		VBox.setVgrow(cssPane, Priority.ALWAYS);
		mainPane.setMinWidth(0);
		mainPane.setMinHeight(0);
		mainPane.getChildren().add(cssPane);
		
		this.getChildren().add(mainPane);

		// Comes after canvasPane is created, because the shortcut handler is attached to that
		// container.
		this.initKeyHandler();
	}
	
	protected void initKeyHandler() {
		Consumer<Pair<KeyEvent, String>> eventHandler = new Consumer<Pair<KeyEvent, String>>() {
			@Override
			public void accept(Pair<KeyEvent, String> t) {
				CanvasHostPane.this.handleKeyEvent(t);	
			}
		};

		this.keyHandler = new ShortcutHandler(this.getCanvasContainer(), eventHandler);
		
	}
	
	protected void handleKeyEvent(Pair<KeyEvent, String> t) {
		// The shortcut string chooses the action. Only zoom and pan actions are handled; any other
		// action is ignored.
		Action action = ActionFactory.createAction(t.second);
		
		if (action instanceof ZoomAction) {
			if (CanvasHostPane.this.view != null) {
				((ZoomAction) action).setViewer(CanvasHostPane.this.view);
				action.run();
			}
		} else if (action instanceof PanTool) {
			((PanTool) action).setViewer(CanvasHostPane.this.view);
		
			// For pan, a key press runs the action and a key release calls getResult on the pan
			// tool.
			if (t.first.getEventType().equals(KeyEvent.KEY_PRESSED)) {
				action.executeNow();
			} else if (t.first.getEventType().equals(KeyEvent.KEY_RELEASED)) { 
				((PanTool) action).getResult();
			}
		}
	}
	
	public StackPane getCanvasContainer() {
		return this.canvasPane;
	}
	
	public void setViewListener(Consumer<LayoutViewer> listener) {
		// Called at once when a view already exists, and also kept so a view created later on
		// scene attachment is reported too.
		if (view != null) listener.accept(this.view);
		this.viewListener = listener;
	}

	public void setPreferenceKey(PreferenceKeyType key) {
		this.preferenceKey = key;
	}
	
	/**
	 * keyHandler is set by buildUi, so buildUi must have run first. Nulling the view lets a later
	 * scene attachment build a fresh viewer.
	 */
	public void dispose() {
		this.clearListeners();
		this.keyHandler.dispose();
		this.canvas = null;
		this.view = null;
	}
}
