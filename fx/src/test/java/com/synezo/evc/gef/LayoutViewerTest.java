/*
 * Builds a project with one template and a 400 by 300 screen that holds a button and a fixed-size
 * text, then opens the screen in a layout viewer on a shown stage and checks the viewer against
 * the model. The model is set up on the test thread before the viewer exists. The viewer, the
 * stage and every later read or event run on the JavaFX thread through Fx.run and Fx.call, and
 * Fx.settle waits after each step. Mouse events go to the node that the private pick finds under a
 * scene point. The static command stack and context are shared by all tests, so setup clears the
 * stack's record and a test counts its operations from there.
 */
package com.synezo.evc.gef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart.HandleDirections;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.Fx;
import com.synezo.siteXmlDef.model.ModelElement;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A screen with a button and a text in the layout viewer, as the editor creates it through the
 * GEF context, worked with mouse and scroll events fired on the viewer's canvas.
 */
class LayoutViewerTest {

	/**
	 * Shared by every test: GefContext.initialize gets this same instance in each setup, and it
	 * records each executed command so that a test can count the commands and undo them.
	 */
	private static final ViewerHost.Commands commands = new ViewerHost.Commands();
	/**
	 * Holds the viewer and canvas that show gives it; every test sets them again for its own
	 * viewer.
	 */
	private static final ViewerHost.Context context = new ViewerHost.Context();

	/**
	 * A new folder for each test, which holds the workspace and the project's directory.
	 */
	@TempDir
	Path workspace;

	private ScreenAction home;
	private ButtonModel button;
	private RichTextModel text;
	private LayoutViewer viewer;
	private Stage stage;

	@BeforeEach
	void showScreen() throws Exception {
		EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
		// The project's directory is created inside the workspace before the project model is
		// given its path.
		EVCProjectModel project = new EVCProjectModel("shop", Files.createDirectories(workspace.resolve("shop")).toString(), manager);
		manager.addItem(project);
		project.setOpened(true);
		TemplateAction template = new TemplateAction("Main", project);
		template.setUuid(ModelElement.generateUuid());
		project.getTemplateStore().addTemplate(template);
		project.setDefaultTemplate(template);
		home = new ScreenAction("Home", template, project);
		home.setUuid(ModelElement.generateUuid());
		project.getScreenTree().addScreen(home);
		// The widgets lie inside the 400 by 300 screen: the button at (60, 60) sized 120 by 40,
		// and the text at (60, 160) sized 160 by 30, which is 60 below the button's bottom edge at
		// 100.
		home.setSize(400, 300);
		ItemGroup canvas = home.getDelegate();
		button = new ButtonModel(canvas);
		button.setSize(120, 40);
		button.setPosition(new Point(60, 60));
		canvas.addChild(button);
		text = new RichTextModel(canvas);
		text.setText("Welcome");
		// a text of a fixed size (an auto-fitting one takes its text's size once the canvas measures it)
		text.getStyle().getDimensionStyle().setAutoFit(false);
		text.setSize(160, 30);
		text.setPosition(new Point(60, 160));
		canvas.addChild(text);
		// The children above are added straight to the model rather than through operations, so
		// every entry recorded after this comes from the test itself.
		commands.done.clear();

		Fx.run(() -> {
			// Runs before createViewer, so the viewer is built with these commands and this
			// context.
			GefContext.initialize(commands, null, context);
			GefContext.setProjectModel(project);
			StackPane host = new StackPane();
			stage = new Stage();
			stage.setScene(new Scene(host, 800, 600));
			// The viewer's visual reaches the host pane through the given consumer, and the
			// selection tool makes clicks select and drags move.
			viewer = (LayoutViewer) GefContext.createViewer(LayoutViewer.class, ViewerBindingModule.getLayoutViewerRole(),
					host.getChildren()::add, home);
			viewer.getToolStateModel().setRequestedTool(ToolType.SELECTION_TOOL);
			// Binds the ruler offset to the settings and gives the context the viewer and canvas
			// that it returns as active and editable.
			context.show(viewer, home);
			GefContext.setActiveCanvas(home);
			GefContext.setWindow(stage);
			stage.show();
		});
		Fx.settle();
	}

	@AfterEach
	void closeScreen() throws Exception {
		Fx.run(() -> {
			// Runs on the JavaFX thread, like the setup, because both calls touch live scene
			// objects.
			GefContext.disposeViewer(viewer);
			stage.close();
		});
	}

	@Test
	void showsEachWidgetAtItsModelBounds() throws Exception {
		Bounds b = bounds(button);
		Bounds t = bounds(text);
		// each visual takes the element's footprint: its size with its border and margins
		assertEquals(button.getAnchor().width, b.getWidth(), 1);
		assertEquals(button.getAnchor().height, b.getHeight(), 1);
		// At least the model size, because the border and margins only add to it.
		assertTrue(b.getWidth() >= 120 && b.getHeight() >= 40);
		assertEquals(text.getAnchor().width, t.getWidth(), 1);
		assertEquals(text.getAnchor().height, t.getHeight(), 1);
		assertTrue(t.getWidth() >= 160 && t.getHeight() >= 30);
		// Both widgets sit at x = 60 and their y values differ by 160 - 60 = 100, so at zoom 1 the
		// scene offsets match the model's offsets.
		assertEquals(0, t.getMinX() - b.getMinX(), 1);
		assertEquals(100, t.getMinY() - b.getMinY(), 1);
	}

	@Test
	void aClickSelectsTheButtonAndShowsItsHandles() throws Exception {
		// A click on the button's center selects only the button; handles are parts anchored on a
		// selected element's part, so the text has none.
		click(center(bounds(button)));
		assertEquals(List.of(button), selection());
		assertFalse(handles(button).isEmpty());
		assertTrue(handles(text).isEmpty());
	}

	@Test
	void aDragMovesTheButtonThroughAnOperationThatUndoes() throws Exception {
		Bounds before = bounds(button);
		Point2D start = center(before);
		// The drag starts at the center, so the press lands on the button and not on a handle; the
		// expected position is 60 + 30 = 90 and 60 + 20 = 80.
		drag(start, start.add(30, 20));
		assertEquals(90, button.getPosition().x, 0.5);
		assertEquals(80, button.getPosition().y, 0.5);
		assertEquals(30, bounds(button).getMinX() - before.getMinX(), 1);
		// The move is a single command on the stack, and that is the command undo pops below.
		assertEquals(1, commands.done.size());

		// Undone on the JavaFX thread and then settled, so the refreshed visual is in place before
		// its bounds are read.
		Fx.run(commands::undo);
		Fx.settle();
		assertEquals(60, button.getPosition().x, 0.5);
		assertEquals(60, button.getPosition().y, 0.5);
		assertEquals(before.getMinX(), bounds(button).getMinX(), 1);
	}

	@Test
	void draggingTheCornerHandleResizesTheButton() throws Exception {
		// The click creates the handles; without a selection the handle list is empty and
		// orElseThrow fails.
		click(center(bounds(button)));
		Node corner = handles(button).stream().filter(JPSelectionHandlePart.class::isInstance)
				.map(JPSelectionHandlePart.class::cast).filter(h -> h.getDirection() == HandleDirections.SOUTHEAST)
				.findFirst().orElseThrow().getVisual();
		// The center of the handle's visual in scene coordinates, read on the JavaFX thread.
		Point2D start = Fx.call(() -> center(corner.localToScene(corner.getBoundsInLocal())));
		drag(start, start.add(30, 20));
		// The south-east handle grows the width and height by the drag, 120 + 30 = 150 and 40 + 20
		// = 60, and leaves the top-left corner at (60, 60).
		assertEquals(150, button.getSize().width, 0.5);
		assertEquals(60, button.getSize().height, 0.5);
		assertEquals(60, button.getPosition().x, 0.5);
		assertEquals(60, button.getPosition().y, 0.5);
	}

	@Test
	void aMarqueeOverBothWidgetsSelectsThem() throws Exception {
		Bounds b = bounds(button);
		Bounds t = bounds(text);
		// The drag runs from 20 above and left of the button to 20 below and right of the text.
		// The press lands where no widget lies, and the rectangle encloses both widgets.
		drag(new Point2D(b.getMinX() - 20, b.getMinY() - 20), new Point2D(t.getMaxX() + 20, t.getMaxY() + 20));
		// Compared as sets, so the order of the selection is not checked.
		assertEquals(Set.of(button, text), Set.copyOf(selection()));
	}

	@Test
	void ctrlScrollZoomsTheViewer() throws Exception {
		Bounds b = bounds(button);
		// A point off both widgets, 20 above and left of the button.
		Point2D point = new Point2D(b.getMinX() - 20, b.getMinY() - 20);
		Fx.run(() -> {
			Node target = pick(point);
			// The event has control down and a positive deltaY of 40 at the picked node; every
			// other flag is false and every other delta or count is 0.
			Event.fireEvent(target, new ScrollEvent(ScrollEvent.SCROLL, point.getX(), point.getY(), 0, 0, false, true,
					false, false, false, false, 0, 40, 0, 40, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
					ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, new PickResult(target, point.getX(), point.getY())));
		});
		Thread.sleep(300);
		Fx.settle();
		// The zoom must be above 1 in the viewer itself, and the button's scene width above 121
		// shows that its visual was scaled as well.
		assertTrue(Fx.call(viewer::getZoom) > 1);
		assertTrue(bounds(button).getWidth() > 121);
	}

	// a zoom back from 400% to exactly 350% crossed no threshold, so a path's hit area stayed hidden
	@Test
	void aPathsHitAreaShowsAgainWhenZoomedBackTo350Percent() throws Exception {
		// A 40 by 40 path at (260, 60), clear of both widgets. It is added on the JavaFX thread
		// because the viewer already shows the canvas.
		PathModel path = new PathModel(home.getDelegate());
		path.setPosition(new Point(260, 60));
		path.setSize(40, 40);
		Fx.run(() -> home.getDelegate().addChild(path));
		List<Boolean> shown = new java.util.ArrayList<>();
		// Zoom 4 (400%) comes first, then 3.5 (350%), and the hit path's visibility is read after
		// each one.
		for (double zoom : new double[] { 4, 3.5 }) {
			Fx.run(() -> viewer.setZoomLevel(zoom));
			Fx.settle();
			shown.add(Fx.call(() -> ((SelectablePath) viewer.getContentPartMap().get(path).getVisual()).getHitPath().isVisible()));
		}
		assertEquals(List.of(false, true), shown);
	}

	/**
	 * The scene bounds of the element's visual, found through the viewer's content part map; the
	 * element must have a content part in this viewer.
	 */
	private Bounds bounds(ModelElement element) throws Exception {
		return Fx.call(() -> {
			Node visual = viewer.getContentPartMap().get(element).getVisual();
			return visual.localToScene(visual.getBoundsInLocal());
		});
	}

	private static Point2D center(Bounds bounds) {
		return new Point2D(bounds.getCenterX(), bounds.getCenterY());
	}

	private List<ModelElement> selection() throws Exception {
		// Copied on the JavaFX thread, so the returned list no longer follows the selection model.
		return Fx.call(() -> List.copyOf(viewer.getAdapter(ElementSelectionModel.class).getSelectedElements()));
	}

	/**
	 * The parts anchored on the element's content part that are handle parts; the list is empty
	 * when the element is not selected.
	 */
	private List<IVisualPart<? extends Node>> handles(ModelElement element) throws Exception {
		return Fx.call(() -> viewer.getContentPartMap().get(element).getAnchoredsUnmodifiable().stream()
				.filter(IHandlePart.class::isInstance).collect(Collectors.toList()));
	}

	/**
	 * The node is picked once, so every event of the click goes to it; a single settle follows the
	 * whole sequence.
	 */
	private void click(Point2D point) throws Exception {
		Node target = Fx.call(() -> pick(point));
		mouse(MouseEvent.MOUSE_MOVED, target, point);
		mouse(MouseEvent.MOUSE_PRESSED, target, point);
		mouse(MouseEvent.MOUSE_RELEASED, target, point);
		mouse(MouseEvent.MOUSE_CLICKED, target, point);
		Fx.settle();
	}

	/**
	 * Presses at one point and releases at the other, the drag events going to the pressed node
	 * as JavaFX sends them.
	 */
	private void drag(Point2D from, Point2D to) throws Exception {
		Node target = Fx.call(() -> pick(from));
		mouse(MouseEvent.MOUSE_MOVED, target, from);
		mouse(MouseEvent.MOUSE_PRESSED, target, from);
		// Settled after the press, so its handling ends before the drags arrive.
		Fx.settle();
		// The midpoint gives one intermediate drag step before the final position.
		mouse(MouseEvent.MOUSE_DRAGGED, target, from.midpoint(to));
		mouse(MouseEvent.MOUSE_DRAGGED, target, to);
		mouse(MouseEvent.MOUSE_RELEASED, target, to);
		Fx.settle();
	}

	private static void mouse(EventType<MouseEvent> type, Node target, Point2D point) throws Exception {
		// The primary button reads as held only on press and drag. Moves carry no button, and
		// stillSincePress is true only for the click.
		boolean held = type == MouseEvent.MOUSE_PRESSED || type == MouseEvent.MOUSE_DRAGGED;
		MouseButton button = type == MouseEvent.MOUSE_MOVED ? MouseButton.NONE : MouseButton.PRIMARY;
		Fx.run(() -> {
			// The screen coordinates of the scene point, found through the scene root; the event's
			// x and y are the scene coordinates.
			Point2D screen = target.getScene().getRoot().localToScreen(target.getScene().getRoot().sceneToLocal(point));
			Event.fireEvent(target, new MouseEvent(type, point.getX(), point.getY(), screen.getX(), screen.getY(), button,
					1, false, false, false, false, held, false, false, false, false, type == MouseEvent.MOUSE_CLICKED,
					new PickResult(target, point.getX(), point.getY())));
		});
	}

	/**
	 * The topmost visible node of the viewer's canvas under the scene point, as JavaFX picks it.
	 */
	private Node pick(Point2D point) {
		return pick(viewer.getCanvas(), point);
	}

	private static Node pick(Node node, Point2D point) {
		// An invisible or mouse-transparent node hides its whole subtree from the pick.
		if (!node.isVisible() || node.isMouseTransparent()) {
			return null;
		}
		if (node instanceof Parent) {
			List<Node> children = ((Parent) node).getChildrenUnmodifiable();
			// The last child is tried first, because later children are drawn on top.
			for (int i = children.size() - 1; i >= 0; i--) {
				Node hit = pick(children.get(i), point);
				if (hit != null) {
					return hit;
				}
			}
			// as JavaFX picks, a group with no child under the point is hit only on its bounds
			if (!(node instanceof Region) && !node.isPickOnBounds()) {
				return null;
			}
		}
		if (node instanceof Group && !node.isPickOnBounds()) {
			// a group is hit only through its visible children
			return null;
		}
		// A leaf, a Region or a pick-on-bounds node is hit when the point, in its local
		// coordinates, lies within it.
		return node.contains(node.sceneToLocal(point)) ? node : null;
	}
}
