/*
 * Supplies the two objects that GefContext.initialize takes in the viewer tests. Commands runs the
 * operations it receives at once on the calling thread and stacks them for undo, and Context
 * answers the viewer's questions with fixed values. An edit thus goes from the viewer to an
 * operation, through Commands.run, and ends in property changes fired on the model, which the
 * viewer then follows. Context must be given its viewer through show once the viewer exists; until
 * then getActiveViewer, getCurrentViewer and getCanvasForEdit return null. Images, menus, tools
 * and requests to add or remove models get null, false or nothing.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.operations.GefOperations;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.enums.ContextEnum;
import com.synezo.utils.enums.CursorEnum;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * The host side of the viewer in the tests, in the place of the editor: the services of the
 * GEF context for one canvas in one viewer, and a command stack that runs the viewers' operations
 * and undoes them.
 */
final class ViewerHost {

	/**
	 * Only the nested classes are used; no instance is made.
	 */
	private ViewerHost() {
	}

	/**
	 * Runs each command's operations in order and undoes them in reverse order; after each run or
	 * undo the changes the operations report are fired on their elements, as the editor's command
	 * does, so that the viewers follow the model.
	 */
	static final class Commands extends GefOperations {

		/**
		 * The commands with the newest at the head, since push and pop work on the head. Each
		 * entry is a copy of the list passed in, so later changes to the caller's list do not
		 * reach it. The stack is static in the tests, so each setup clears it.
		 */
		final Deque<List<Operation>> done = new ArrayDeque<>();

		@Override
		public TaskStatus executeOperations(List<Operation> operations, boolean share) {
			return executeAll(operations);
		}

		@Override
		public TaskStatus executeAll(List<Operation> operations) {
			// Every operation runs before any refresh is fired. If one fails, run throws, the
			// operations before it stay applied and nothing is pushed.
			for (Operation operation : operations) {
				run(operation);
			}
			// Every operation must be an EvcBaseOperation, because this cast has no check.
			operations.forEach(operation -> fire(((EvcBaseOperation) operation).getRefreshEntries()));
			done.push(new ArrayList<>(operations));
			return TaskStatus.OK;
		}

		@Override
		public TaskStatus executeAllAndSelect(List<Operation> operations, List<CanvasElement> elementsToSelect) {
			return executeAll(operations);
		}

		@Override
		public TaskStatus execute(Operation operation) {
			return executeAll(Collections.singletonList(operation));
		}

		@Override
		public TaskStatus executeDirectly(Operation operation) {
			run(operation);
			return TaskStatus.OK;
		}

		@Override
		public TaskStatus clearOperationsOfType(@SuppressWarnings("rawtypes") Class type) {
			done.forEach(command -> command.removeIf(type::isInstance));
			return TaskStatus.OK;
		}

		/**
		 * Undoes the newest command and throws NoSuchElementException when the stack is empty. The
		 * operations are undone last first, and only after all are undone are their redo entries
		 * fired, also last first.
		 */
		void undo() throws ExecutionException {
			List<Operation> command = done.pop();
			for (int i = command.size() - 1; i >= 0; i--) {
				((IUndoableOperation) command.get(i)).undo(null, null);
			}
			for (int i = command.size() - 1; i >= 0; i--) {
				fire(((EvcBaseOperation) command.get(i)).getRedoEntries());
			}
		}

		/**
		 * Each binding names its target, a property name, a value and an extra value, which go to
		 * firePropertyChange in that order.
		 */
		private static void fire(List<Binding> changes) {
			for (Binding change : changes) {
				change.getTarget().firePropertyChange(change.getName(), change.getValue(), change.getExtra());
			}
		}

		/**
		 * Runs with a null monitor and null info. A status that is not OK, or an
		 * ExecutionException, becomes an IllegalStateException, so the test fails at that step.
		 */
		private static void run(Operation operation) {
			try {
				if (!((IUndoableOperation) operation).execute(null, null).isOK()) {
					throw new IllegalStateException("not executed: " + operation.getName());
				}
			} catch (ExecutionException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The editor's services for one viewer showing one canvas; the observable settings are those
	 * the editor keeps, with the editor's defaults.
	 */
	static final class Context extends GefContext {

		/**
		 * The settings the viewer observes by key; observeProperty returns null for any other key.
		 */
		private final Map<String, Observable> settings = new HashMap<>();
		private IViewer viewer;
		private AbstractCanvas canvas;

		Context() {
			// The defaults: devices, rulers, grid, snapping and intersect selection off, a grid
			// spacing of 10, and zoom 1.
			settings.put("show_devices", new SimpleBooleanProperty(false));
			settings.put("show_rulers", new SimpleBooleanProperty(false));
			settings.put("show_canvas_grid", new SimpleBooleanProperty(false));
			settings.put("grid_spacing", new SimpleDoubleProperty(10));
			settings.put("grid_color", new SimpleStringProperty("#e0e0e0"));
			settings.put("snap_to_grid", new SimpleBooleanProperty(false));
			settings.put("snap_to_geometry", new SimpleBooleanProperty(false));
			settings.put("zoom_property", new SimpleObjectProperty<>(1d));
			settings.put("selection_intersect_mode", new SimpleBooleanProperty(false));
		}

		/**
		 * Needs a LayoutViewer, because of the cast below. With show_rulers false, the offset is 0
		 * and the offset node is hidden and unmanaged.
		 */
		void show(IViewer viewer, AbstractCanvas canvas) {
			this.viewer = viewer;
			this.canvas = canvas;
			// the editor shows the rulers, and gives them their room, only while show_rulers is on
			BooleanProperty showRulers = (BooleanProperty) settings.get("show_rulers");
			LayoutViewer layout = (LayoutViewer) viewer;
			layout.offsetProperty().bind(Bindings.when(showRulers).then(22).otherwise(0));
			layout.getOffsetNode().visibleProperty().bind(showRulers);
			layout.getOffsetNode().managedProperty().bind(showRulers);
		}

		@Override
		public Observable observeProperty(String key) {
			return settings.get(key);
		}

		@Override
		public Image getModelIcon(ImageFile node) {
			return null;
		}

		@Override
		public Image getModelThumbnail(ImageFile node) {
			return null;
		}

		@Override
		public Image getImageByName(String name) {
			return null;
		}

		@Override
		public Image getImageByPath(String path) {
			return null;
		}

		@Override
		public Image getImageByUrl(String url) {
			return null;
		}

		@Override
		public Image getImageByKey(String key) {
			return null;
		}

		@Override
		public String getProjectPath() {
			return getProjectModel() == null ? null : getProjectModel().getPathFile();
		}

		@Override
		public void setProjectPath(String path) {
		}

		@Override
		public void reportError(Exception ex, String message) {
			throw new IllegalStateException(message, ex);
		}

		@Override
		public void reportWarning(Exception ex, String message) {
		}

		@Override
		public ContentViewer getSubViewers() {
			return null;
		}

		@Override
		public void showContextMenu(List<ModelElement> elements, Node anchor, MouseEvent event) {
		}

		@Override
		public void showMenu(List<Pair<String, Runnable>> items, Node anchor, double screenX, double screenY) {
		}

		@Override
		public void showMenuWithCallback(List<Pair<String, Runnable>> items, Node anchor, double screenX,
				double screenY, Runnable callback) {
		}

		@Override
		public void clearSelection() {
		}

		@Override
		public void setContext(ContextEnum context) {
		}

		@Override
		public void unsetContext(ContextEnum context) {
		}

		@Override
		public boolean isContext(ContextEnum context) {
			return false;
		}

		@Override
		public Cursor getCursor(CursorEnum cursor) {
			return Cursor.DEFAULT;
		}

		@Override
		public void handleMouseEvent(List<ModelElement> target, MouseEvent event) {
		}

		@Override
		public boolean hasActiveGesture() {
			return false;
		}

		@Override
		public void onMousePressed(MouseEvent event) {
		}

		@Override
		public void onMouseReleased(MouseEvent event) {
		}

		@Override
		public boolean consumeMouseEvent(MouseEvent event) {
			return false;
		}

		@Override
		public void resetTool() {
		}

		@Override
		public void onKeyPressed(KeyEvent event) {
		}

		@Override
		public void activateTool(String id) {
		}

		@Override
		public IViewer getActiveViewer() {
			return viewer;
		}

		@Override
		public void setProperty(String key, Object value) {
		}

		@Override
		public boolean hasSelection() {
			return false;
		}

		@Override
		public HashSet<CreationModel.CreationModelType> getCreationTypes() {
			return new HashSet<>();
		}

		@Override
		public boolean isSnapEnabled() {
			return false;
		}

		@Override
		public boolean isGridVisible() {
			return false;
		}

		@Override
		public boolean isRulersVisible() {
			return false;
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}

		@Override
		public IViewer getCurrentViewer() {
			return viewer;
		}

		@Override
		public AbstractCanvas getCanvasForEdit() {
			return canvas;
		}

		@Override
		public void setFocusedPart(String key) {
		}

		@Override
		public void removeParts(List<CanvasComponentModel> parts) {
		}

		@Override
		public void removeModel(ModelElement element) {
		}

		@Override
		public void addModel(ModelElement element) {
		}

		@Override
		public BaseWidget getLibrary(String nodeId) {
			return null;
		}

		@Override
		public boolean isAnyActive() {
			// Always reports that something is active.
			return true;
		}

		@Override
		public void runLater(Runnable action) {
			// On the JavaFX thread the action completes before runLater returns; from any other
			// thread it is queued on the JavaFX thread.
			if (Platform.isFxApplicationThread()) {
				action.run();
			} else {
				Platform.runLater(action);
			}
		}
	}
}
