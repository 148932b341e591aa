package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.event.ActionEvent;
import javafx.scene.Cursor;
import javafx.scene.Node;
import com.synezo.evc.model.actions.path.PathModel;
import javafx.scene.Parent;
import javafx.scene.image.WritableImage;
import javafx.event.Event;
import javafx.scene.control.Labeled;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.control.TreeTablePosition;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.robot.Robot;
import javafx.scene.shape.Line;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.main.actions.category.ModifyCategoryAction;
import com.synezo.evc.gui.main.actions.category.ModifyItemCategoryAction;
import com.synezo.evc.gui.main.actions.clip.CreateClippingMaskAction;
import com.synezo.evc.gui.main.dialogs.properties.CategoryDialogPane;
import com.synezo.evc.gui.main.dialogs.findreplace.ReplaceStyleDialogPane;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.gui.main.dialogs.events.events.EventsDialog;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory.ActionCompositeTypes;
import com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo.LinkToScreenPalette;
import com.synezo.evc.gui.main.dialogs.events.events.controls.ActionCombo;
import com.synezo.evc.gui.main.dialogs.events.events.controls.TriggerCombo;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcombo.eventcombo.EventComboBase;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.findreplace.StyleContainer;
import com.synezo.evc.operations.findreplace.StylePropertySelection;
import com.synezo.evc.utils.ThreadUtils;
import javafx.scene.control.ComboBox;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.clipboard.AppClipboard;
import com.synezo.evc.clipboard.ClipboardPayload;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.GradientLineFeedback;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.operations.gui.BackgroundGradient;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.MarkerFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.OutlineFeedbackVisual;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart.HandleDirections;
import com.synezo.evc.gui.controls.CanvasTab;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.SelectionAction;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.image.SaveSelectionAsImageDialogPane;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import com.synezo.evc.gui.main.dialogs.findreplace.FindDialogPane;
import com.synezo.evc.gui.main.dialogs.findreplace.FindDialogPane.FindResultRow;
import com.synezo.evc.gui.main.dialogs.findreplace.TextReplaceDialogPane;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.gui.main.actions.canvas.ModifyCanvasAction;
import com.synezo.evc.gui.main.actions.canvas.SetScreenAsInitialAction;
import com.synezo.evc.gui.main.actions.graphaware.DuplicateGraphAwareAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteSizeText;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.MarginCompo;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.SpinnerPropertyEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreensPalette;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerBehavior.MARKER_TYPES;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Size;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.operations.gui.folders.MoveFolderToDirectionOperation;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasFolderDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import javafx.scene.control.ButtonBase;
import javafx.application.Platform;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.OutlineTreeItem;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

/**
 * Screens (F3) and the canvas (F4) in the JavaFX editor, on a new project with two screens and a widget, each job run
 * through the action its menu, palette, context menu or key runs, or the mouse on the display, and its result read from
 * the project, the canvas selection and the Screens palette. What reaches the JavaFX thread's handler of uncaught
 * failures (the program's error dialog) fails the test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CanvasEditingTest extends ProgramTest {

	/** What reaches the JavaFX thread's handler of uncaught failures, which shows the program's error dialog. */
	private static final List<Throwable> failures = new CopyOnWriteArrayList<>();

	private static EVCProjectModel project;
	private static LayoutViewer viewer;

	@BeforeAll
	static void aProjectWithTwoScreens() throws Exception {
		onFx(() -> {
			Thread.currentThread().setUncaughtExceptionHandler((thread, failure) -> {
				failure.printStackTrace();
				failures.add(failure);
			});
			return null;
		});
		project = newProject();
		CompletableFuture<ActionStatus> screen = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		viewer = (LayoutViewer) onFx(() -> Application.instance.getEditorManager().getViewer());
	}

	@AfterEach
	void nothingFailedOnTheJavaFxThread() {
		assertEquals(List.of(), failures);
	}

	@Test
	@Order(1)
	void aClickOnTheScreenAndOnAWidgetSelectsThemWithoutAnError() throws Exception {
		ScreenAction screen = current();
		CanvasComponentModel rectangle = add(ActionCommandEnum.NEW_RECTANGLE, 100, 100);
		// unselected, the rectangle draws its four sides (dark on the white snapshot): top, right, bottom, left
		assertEquals(List.of(true, true, true, true), onFx(() -> {
			WritableImage image = viewer.getContentPartMap().get(rectangle).getVisual().snapshot(null, null);
			int width = (int) image.getWidth() - 1, height = (int) image.getHeight() - 1;
			return Stream.of(new int[] { width / 2, 0 }, new int[] { width, height / 2 }, new int[] { width / 2, height },
					new int[] { 0, height / 2 }).map(at -> image.getPixelReader().getColor(at[0], at[1]).getBrightness() < 0.5)
					.collect(Collectors.toList());
		}));
		click(screen, 400, 300);
		assertEquals(List.of(screen), selection());
		// the Properties palette then shows the widget (its size fields threw on a click before)
		click(rectangle, 10, 10);
		assertEquals(List.of(rectangle), selection());
	}

	@Test
	@Order(2)
	void screensAreMadeShownRenamedMadeInitialDuplicatedAndDeletedFromTheScreensPaletteWithUndo() throws Exception {
		// a taken name: the dialog stays up with its name field marked, until the name is free
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		PDialogPane dialog = dialog(CanvasPropertiesDialogPane.class);
		onFx(() -> {
			((TextField) dialog.lookup(".text-field")).setText("Screen 1");
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(onFx(() -> dialog.getScene().getWindow().isShowing()));
		assertTrue(onFx(() -> dialog.lookup(".text-field").getStyleClass().contains("error")));
		onFx(() -> {
			((TextField) dialog.lookup(".text-field")).setText("Basket");
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction basket = screen("Basket");

		// the canvas's properties: the screen shown in the canvas and selected for the Properties palette
		assertTrue(run(new ModifyCanvasAction(basket)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(basket, onFx(() -> viewer.getCanvasModel().getCanvas()));

		// renamed in the Screens palette, made the initial screen, duplicated
		rename(basket, "Cart");
		assertEquals("Cart", basket.getName());
		assertTrue(onFx(() -> tabs().contains("Cart") && !tabs().contains("Basket")));
		assertTrue(run(new SetScreenAsInitialAction(basket)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(basket, project.getInitialScreen());
		assertTrue(run(new DuplicateGraphAwareAction(List.of(basket))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(4, project.getScreens().size());

		// the copy deleted with the Delete key in the Screens palette; undo brings it back, redo takes it again
		ScreenAction copy = project.getScreens().stream().filter(screen -> screen != basket && screen.getName().startsWith("Cart"))
				.findFirst().orElseThrow();
		selectRow(copy);
		onFx(() -> {
			Node table = screensPalette().getTreeView().getTreeTable();
			Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DELETE, false, false, false, false));
			return null;
		});
		assertFalse(project.getScreens().contains(copy));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertTrue(project.getScreens().contains(copy));
		assertTrue(act(ActionCommandEnum.REDO).isOK());
		assertFalse(project.getScreens().contains(copy));
	}


	@Test
	@Order(3)
	void widgetsAreCopiedPastedDuplicatedAndDeletedWithUndoAndRedoAndSaved() throws Exception {
		CanvasComponentModel first = add(ActionCommandEnum.NEW_RECTANGLE, 100, 100);
		CanvasComponentModel second = add(ActionCommandEnum.NEW_RECTANGLE, 300, 100);
		select(first);

		assertTrue(edit(ActionCommandEnum.COPY).matches(ActionStatus.OK));
		assertTrue(edit(ActionCommandEnum.PASTE).matches(ActionStatus.OK));
		assertEquals(3, container().size());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(first, second), container());
		assertTrue(act(ActionCommandEnum.REDO).isOK());
		assertEquals(3, container().size());

		select(second);
		assertTrue(edit(ActionCommandEnum.DUPLICATE).matches(ActionStatus.OK));
		assertEquals(4, container().size());
		select(first);
		assertTrue(edit(ActionCommandEnum.DELETE).matches(ActionStatus.OK));
		assertFalse(container().contains(first));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertTrue(container().contains(first));

		// the four widgets in the saved file read back
		String name = current().getName();
		EVCProjectModel reread = saveAndReadBack("Edited");
		AbstractCanvas screen = reread.getScreens().stream().filter(s -> name.equals(s.getName())).findFirst().orElseThrow();
		assertEquals(4, screen.getContainer().getChildren2().size());
	}

	@Test
	@Order(4)
	void severalWidgetsAreSelectedAlignedDistributedMatchedOrderedLockedGroupedAndSaved() throws Exception {
		List<String> before = names();
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction shown = screen(names().stream().filter(name -> !before.contains(name)).findFirst().orElseThrow());
		assertTrue(run(new ModifyCanvasAction(shown)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CanvasComponentModel a = add(ActionCommandEnum.NEW_RECTANGLE, 100, 50);
		CanvasComponentModel b = add(ActionCommandEnum.NEW_RECTANGLE, 160, 200);
		CanvasComponentModel c = add(ActionCommandEnum.NEW_RECTANGLE, 220, 260);
		onFx(() -> {
			b.setSize(150, 80);
			return null;
		});
		// the Properties palette shows the three (its size fields threw on several widgets of two sizes)
		assertTrue(act(ActionCommandEnum.SELECT_ALL).isOK());
		assertEquals(List.of(a, b, c), selection());
		// their widths differ: the palette's width field shows none (it showed 0)
		assertEquals("-", onFx(() -> nodes(palette(PalettesEnum.PROPERTIES), PaletteSizeText.class).get(0).getEditor().getText()));

		assertTrue(edit(ActionCommandEnum.ALIGN_LEFT).matches(ActionStatus.OK));
		assertEquals(List.of("100,50", "100,200", "100,260"), positions(List.of(a, b, c)));
		assertTrue(edit(ActionCommandEnum.DISTRIBUTE_VERTICALLY).matches(ActionStatus.OK));
		assertEquals(List.of("100,50", "100,218", "100,260"), positions(List.of(a, b, c)));
		assertTrue(edit(ActionCommandEnum.MATCH_SIZE).matches(ActionStatus.OK));
		assertEquals(1, bounds(List.of(a, b, c)).stream().map(bound -> bound.split(" ")[1]).distinct().count());
		assertTrue(bounds(List.of(b)).get(0).endsWith(" 200x205"));

		select(a);
		assertTrue(edit(ActionCommandEnum.BRING_TO_FRONT).matches(ActionStatus.OK));
		assertEquals(List.of(b, c, a), container());
		assertTrue(edit(ActionCommandEnum.MOVE_BACKWARDS).matches(ActionStatus.OK));
		assertEquals(List.of(b, a, c), container());
		select(c);
		assertTrue(edit(ActionCommandEnum.LOCK_ITEM).matches(ActionStatus.OK));
		assertEquals(LockType.ALL, ((ActionComponent) c).getLockType());

		// one widget is no group: the action is not offered
		select(a);
		assertEquals(ActionStatus.NOT_EXECUTED, edit(ActionCommandEnum.GROUP));
		select(a, b);
		assertTrue(edit(ActionCommandEnum.GROUP).matches(ActionStatus.OK));
		GroupContainer group = (GroupContainer) container().get(0);
		assertEquals(List.of(b, a), group.getChildren2());
		select(group);
		assertTrue(edit(ActionCommandEnum.UNGROUP).matches(ActionStatus.OK));
		assertEquals(List.of(b, a, c), container());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(group, c), container());

		// the group of two and the locked widget in the saved file read back
		String name = current().getName();
		EVCProjectModel reread = saveAndReadBack("Arranged");
		List<ActionComponent> read = reread.getScreens().stream().filter(s -> name.equals(s.getName())).findFirst().orElseThrow()
				.getContainer().getChildren2();
		assertEquals(2, ((GroupContainer) read.get(0)).getChildren2().size());
		assertEquals(LockType.ALL, read.get(1).getLockType());
		assertEquals(List.of("100,260 200x205"), bounds(List.of(read.get(1))));
	}

	@Test
	@Order(5)
	void widgetsPlacedByToolsGetTheirIdsInTheirScreenAndSaveWithoutError() throws Exception {
		CanvasComponentModel button = add(ActionCommandEnum.NEW_BUTTON, 400, 50);
		CanvasComponentModel other = add(ActionCommandEnum.NEW_BUTTON, 400, 150);
		CanvasComponentModel panel = add(ActionCommandEnum.NEW_DYNAMIC_PANEL, 400, 250);
		assertEquals(List.of("Button_1", "Button_2", "Dynamic_panel_1"), List.of(button, other, panel).stream()
				.map(widget -> ((AbstractIdentifiedComponent) widget).getLabel()).collect(Collectors.toList()));
		List<String> errors = log(Level.ERROR);
		String name = current().getName();
		List<String> read = saveAndReadBack("Ids").getScreens().stream().filter(s -> name.equals(s.getName())).findFirst().orElseThrow()
				.getContainer().getChildren2().stream().map(widget -> ((AbstractIdentifiedComponent) widget).getLabel()).collect(Collectors.toList());
		assertEquals(List.of(), errors);
		// read back, the widgets keep their ids
		assertEquals(List.of("Button_1", "Button_2", "Dynamic_panel_1"), read.subList(read.size() - 3, read.size()));
	}

	@Test
	@Order(6)
	void aFolderIsMadeInTheScreensPaletteAScreenMovedIntoItAndTheFolderRenamed() throws Exception {
		// an empty name: the dialog stays up with its name field marked, until a name is typed
		ButtonBase newFolder = onFx(() -> paletteButton(Messages.getMessage("CanvasPalette.newfolder")));
		Platform.runLater(newFolder::fire);
		PDialogPane dialog = dialog(CanvasFolderDialogPane.class);
		onFx(() -> {
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(onFx(() -> dialog.getScene().getWindow().isShowing()));
		assertTrue(onFx(() -> dialog.lookup(".text-field").getStyleClass().contains("error")));
		onFx(() -> {
			((TextField) dialog.lookup(".text-field")).setText("Checkout");
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		List<String> rows = paletteRows();
		assertEquals(" Checkout", rows.get(rows.size() - 1));

		// a screen made below the folder is moved into it with the palette's arrow, and the folder renamed
		List<String> before = names();
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction pay = screen(names().stream().filter(name -> !before.contains(name)).findFirst().orElseThrow());
		selectRow(pay);
		onFx(() -> {
			screensPalette().lookupAll(".button").stream().filter(button -> MoveFolderToDirectionOperation.FOLDER_MOVE_DIRECTION.RIGHT
					.equals(button.getProperties().get("FOLDER_BUTTON_DIRECTION_PROPERTY"))).map(ButtonBase.class::cast).findFirst().orElseThrow().fire();
			return null;
		});
		AbstractFolder folder = project.getScreenTree().getRoot().getChildFolders().get(rows.size() - 1);
		rename(folder, "Payment");
		assertEquals("Payment", folder.getName());
		assertEquals(folder, project.getScreenTree().getFolderFor(pay).getParent());
		assertEquals(List.of(" Payment", "  " + pay.getName()), paletteRows().subList(rows.size() - 1, rows.size() + 1));
		// the folder holding the screen in the saved file read back
		assertEquals("Payment", saveAndReadBack("Folders").getScreenTree().findNodeNamed(pay.getName()).getParent().getName());
	}

	@Test
	@Order(7)
	void theCanvasIsZoomedAndItsRulersGridAndSnappingToggledFromTheViewMenu() throws Exception {
		assertTrue(act(ActionCommandEnum.ZOOM_100).isOK());
		assertEquals(1.0, onFx(() -> viewer.getZoom()));
		assertTrue(act(ActionCommandEnum.ZOOM_IN).isOK());
		assertTrue(act(ActionCommandEnum.ZOOM_IN).isOK());
		assertTrue(onFx(() -> viewer.getZoom()) > 1.0);
		assertTrue(act(ActionCommandEnum.ZOOM_OUT).isOK());
		assertTrue(act(ActionCommandEnum.ZOOM_OUT).isOK());
		assertTrue(act(ActionCommandEnum.ZOOM_OUT).isOK());
		assertTrue(onFx(() -> viewer.getZoom()) < 1.0);
		// fitted: the whole content within the canvas, never enlarged
		assertTrue(act(ActionCommandEnum.ZOOM_IN).isOK());
		assertTrue(act(ActionCommandEnum.ZOOM_FIT_ALL).isOK());
		assertTrue(onFx(() -> {
			Bounds content = viewer.getCanvas().getContentGroup().getBoundsInLocal();
			double zoom = viewer.getZoom();
			return zoom <= 1.0 && content.getWidth() * zoom <= viewer.getCanvas().getWidth()
					&& content.getHeight() * zoom <= viewer.getCanvas().getHeight();
		}));

		// each toggle flips what the viewer shows or the setting the canvas's dragging reads; run again, it flips back
		List<Callable<Boolean>> shown = List.of(() -> viewer.getOffsetNode().isVisible(), () -> viewer.getGrid().isVisible(),
				() -> (Boolean) ((ObservableValue<?>) GefContext.getInstance().observeProperty("snap_to_grid")).getValue(),
				() -> (Boolean) ((ObservableValue<?>) GefContext.getInstance().observeProperty("snap_to_geometry")).getValue());
		List<ActionCommandEnum> toggles = List.of(ActionCommandEnum.VIEW_RULERS, ActionCommandEnum.VIEW_GRID,
				ActionCommandEnum.SNAP_TO_GRID, ActionCommandEnum.SNAP_TO_GEOMETRY);
		for (int toggle = 0; toggle < toggles.size(); toggle++) {
			boolean before = onFx(shown.get(toggle));
			assertTrue(act(toggles.get(toggle)).isOK());
			assertEquals(!before, onFx(shown.get(toggle)), toggles.get(toggle).name());
			assertTrue(act(toggles.get(toggle)).isOK());
			assertEquals(before, onFx(shown.get(toggle)), toggles.get(toggle).name());
		}
	}

	@Test
	@Order(8)
	void screensAndTextsAreFoundAndTextsReplacedOnTheCanvasWithUndo() throws Exception {
		// Find: the screen named Cart found by part of its name; an empty text finds nothing
		CompletableFuture<ActionStatus> find = run(action(ActionCommandEnum.FIND));
		PDialogPane finder = dialog(FindDialogPane.class);
		List<ModelElement> found = onFx(() -> {
			((TextField) finder.lookup(".text-field")).setText("car");
			button(finder, Messages.getMessage("FindDialog.Search")).fire();
			return ((TableView<?>) finder.lookup(".table-view")).getItems().stream().map(row -> ((FindResultRow) row).getResult())
					.collect(Collectors.toList());
		});
		assertEquals(List.of(screen("Cart")), found);
		assertTrue(onFx(() -> {
			((TextField) finder.lookup(".text-field")).setText("");
			button(finder, Messages.getMessage("FindDialog.Search")).fire();
			return ((TableView<?>) finder.lookup(".table-view")).getItems().isEmpty() && finder.lookupAll(".label").stream()
					.anyMatch(label -> Messages.getMessage("FindDialog.NoMatches").equals(((Labeled) label).getText()));
		}));
		answer(FindDialogPane.class, false);
		find.get(TIMEOUT, TimeUnit.MILLISECONDS);

		// Replace all on the shown screen: both texts' word replaced, undo brings it back
		RichTextModel first = (RichTextModel) add(ActionCommandEnum.NEW_RICHTEXT, 50, 400);
		RichTextModel second = (RichTextModel) add(ActionCommandEnum.NEW_RICHTEXT, 50, 450);
		String text = first.getText(), word = text.split("\\W+")[0];
		CompletableFuture<ActionStatus> replace = run(action(ActionCommandEnum.REPLACE));
		PDialogPane replacer = dialog(TextReplaceDialogPane.class);
		onFx(() -> {
			List<TextField> fields = replacer.lookupAll(".text-field").stream().map(TextField.class::cast).collect(Collectors.toList());
			fields.get(0).setText(word);
			fields.get(1).setText("Hello");
			button(replacer, Messages.getMessage("AbstractReplaceDialogPane.replaceAll")).fire();
			return null;
		});
		answer(TextReplaceDialogPane.class, false);
		replace.get(TIMEOUT, TimeUnit.MILLISECONDS);
		String replaced = text.replace(word, "Hello");
		assertEquals(List.of(replaced, replaced), onFx(() -> List.of(first.getText(), second.getText())));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(text, text), onFx(() -> List.of(first.getText(), second.getText())));
	}

	@Test
	@Order(9)
	void aWidthTypedInThePropertiesPaletteResizesTheWidgetWhoseStylesTheCssPaletteShows() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 500, 400);
		select(box);
		String height = bounds(List.of(box)).get(0).split("x")[1];
		PaletteSizeText width = onFx(() -> nodes(palette(PalettesEnum.PROPERTIES), PaletteSizeText.class).get(0));
		type(width, "150");
		// the field gives the size with the border (202 for the 200 wide rectangle with its sides of 1)
		assertEquals(List.of("500,400 148x" + height), bounds(List.of(box)));

		// the CSS palette's Copy styles puts the selected rectangle's styles on the clipboard, its size first (the box inside
		// its sides of 1)
		String styles = onFx(() -> {
			Labeled copy = nodes(palette(PalettesEnum.CSS), Labeled.class).stream()
					.filter(label -> Messages.getMessage("CssPalette.copyStyles").equals(label.getText())).findFirst().orElseThrow();
			copy.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true,
					false, false, true, false, false, null));
			return Clipboard.getSystemClipboard().getString();
		});
		assertTrue(styles.startsWith("width: 146.0px;\nheight: " + (Integer.parseInt(height) - 2) + ".0px;\n"), styles);
	}

	@Test
	@Order(10)
	void theOutlinePaletteListsTheShownScreensWidgetsByTheirNames() throws Exception {
		List<String> before = names();
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction shown = screen(names().stream().filter(name -> !before.contains(name)).findFirst().orElseThrow());
		assertTrue(run(new ModifyCanvasAction(shown)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// a rectangle, an arrow and a button, each row named by the id the screen gives the widget, the last placed first
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 50, 50);
		CanvasComponentModel arrow = add(ActionCommandEnum.NEW_ARROW, 50, 200);
		CanvasComponentModel button = add(ActionCommandEnum.NEW_BUTTON, 50, 300);
		assertEquals(List.of(" Button 1", " Arrow 1", " Rectangle 1"), outlineRows());
		// the arrow deleted leaves its row; undo brings it back
		select(arrow);
		assertTrue(edit(ActionCommandEnum.DELETE).matches(ActionStatus.OK));
		assertEquals(List.of(" Button 1", " Rectangle 1"), outlineRows());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(" Button 1", " Arrow 1", " Rectangle 1"), outlineRows());
		assertEquals(List.of("Button_1", "Arrow_1", "Rectangle_1"), onFx(() -> Stream.of(button, arrow, box)
				.map(widget -> ((AbstractIdentifiedComponent) widget).getLabel()).collect(Collectors.toList())));
	}

	@Test
	@Order(11)
	void theArrowKeysMoveTheClickedWidgetByItsStepAndALockedOneStays() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 300, 500);
		click(box, 10, 10);
		assertEquals(List.of(box), selection());
		Point2D handles = handlesOffCentre(box);
		// one step to the right, a big step (shift) down; undo takes the last back
		press(KeyCode.RIGHT, false);
		assertEquals(List.of("301,500"), positions(List.of(box)));
		press(KeyCode.DOWN, true);
		assertEquals(List.of("301,510"), positions(List.of(box)));
		// the selection's resize handles follow the moved widget
		assertEquals(0, handlesOffCentre(box).distance(handles), 0.5);
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of("301,500"), positions(List.of(box)));
		// a locked widget stays
		assertTrue(edit(ActionCommandEnum.LOCK_ITEM).matches(ActionStatus.OK));
		press(KeyCode.LEFT, false);
		assertEquals(List.of("301,500"), positions(List.of(box)));
	}

	@Test
	@Order(12)
	void aCategoryIsMadeInTheLegendDialogAndGivenToAScreen() throws Exception {
		ScreenAction screen = current();
		// the legend menu of a screen (the free plan's context menu offers none: run behind that gate) edits the screens'
		// legend in the categories dialog
		Legend legend = onFx(() -> project.getLegendModel().getLegendFor(screen));
		CompletableFuture<ActionStatus> edited = run(new ModifyCategoryAction(legend));
		PDialogPane dialog = dialog(CategoryDialogPane.class);
		TextField name = onFx(() -> {
			nodes(dialog, Labeled.class).stream().filter(link -> Messages.getMessage("CategoryDialogPane.addCategory").equals(link.getText()))
					.findFirst().orElseThrow().fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false,
							false, false, false, true, false, false, true, false, false, null));
			return nodes(dialog, TextField.class).stream().filter(field -> "new category".equals(field.getText())).findFirst().orElseThrow();
		});
		// an empty name: the dialog stays up
		onFx(() -> {
			name.setText("");
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(onFx(() -> dialog.getScene().getWindow().isShowing()));
		onFx(() -> {
			name.setText("Draft");
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		LegendItem draft = onFx(() -> legend.getItems().stream().filter(item -> "Draft".equals(item.getName())).findFirst().orElseThrow());

		// the legend menu's entry of the category given to the screen
		assertTrue(run(new ModifyItemCategoryAction(List.of(screen), draft)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(draft, screen.getLegend());
		// saved and opened again, the screen keeps its category
		assertEquals("Draft", saveAndReadBack("Categories").getScreens().stream().filter(s -> screen.getName().equals(s.getName()))
				.findFirst().orElseThrow().getLegend().getName());
	}

	@Test
	@Order(17)
	void aPathAndARectangleMakeAClippingMaskThatIsSaved() throws Exception {
		CanvasComponentModel shape = add(ActionCommandEnum.NEW_PATH, 600, 100);
		CanvasComponentModel content = add(ActionCommandEnum.NEW_RECTANGLE, 620, 110);
		// one widget makes no mask
		assertFalse(onFx(() -> new CreateClippingMaskAction(List.of(shape)).isAvailable()));
		// two images, neither of which can be clipped, make none
		assertFalse(onFx(() -> new CreateClippingMaskAction(List.of(new ImageComponent(), new ImageComponent())).isAvailable()));
		// the path clicked first: whichever of the two is the path shapes the mask
		CreateClippingMaskAction mask = new CreateClippingMaskAction(List.of(shape, content));
		assertTrue(onFx(() -> mask.isAvailable()));
		assertTrue(run(mask).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ClippingMask made = (ClippingMask) container().stream().filter(ClippingMask.class::isInstance).findFirst().orElseThrow();
		assertEquals(List.of(shape, content), List.of(made.getEndPoint(), made.getStartPoint()));
		// the masked rectangle selected as a click selects it: its mask finds the parts of its path and rectangle
		select(content);
		assertEquals(List.of(content), selection());
		assertFalse(container().contains(shape) || container().contains(content));
		String name = current().getName();
		assertEquals(1, saveAndReadBack("Masked").getScreens().stream().filter(s -> name.equals(s.getName())).findFirst().orElseThrow()
				.getContainer().getChildren2().stream().filter(ClippingMask.class::isInstance).count());
	}

	@Test
	@Order(14)
	void twoWidgetsAreGroupedInADynamicPanelAndInASliceAndSaved() throws Exception {
		CanvasComponentModel a = add(ActionCommandEnum.NEW_RECTANGLE, 600, 300);
		CanvasComponentModel b = add(ActionCommandEnum.NEW_RECTANGLE, 650, 420);
		// nothing selected: neither is offered
		select();
		assertEquals(ActionStatus.NOT_EXECUTED, edit(ActionCommandEnum.GROUP_IN_SLICE));
		select(a, b);
		// the free plan's perspective registers no GROUP_IN_DYNAMIC_PANEL, so the action is not offered: run behind that gate
		assertEquals(ActionStatus.NOT_EXECUTED, edit(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL));
		Action panel = action(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL);
		assertTrue(onFx(() -> {
			((ItemsAction) panel).setItems(List.of(a, b));
			return panel.executeNow();
		}).matches(ActionStatus.OK));
		TabbedBox box = (TabbedBox) container().stream().filter(TabbedBox.class::isInstance).findFirst().orElseThrow();
		assertFalse(container().contains(a) || container().contains(b));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertTrue(container().contains(a) && container().contains(b) && !container().contains(box));

		select(a, b);
		assertTrue(edit(ActionCommandEnum.GROUP_IN_SLICE).matches(ActionStatus.OK));
		Slice slice = (Slice) container().stream().filter(Slice.class::isInstance).findFirst().orElseThrow();
		assertFalse(container().contains(a) || container().contains(b));
		assertEquals(List.of(a, b), slice.getDelegate().getChildren2());
		String name = current().getName();
		assertEquals(1, saveAndReadBack("Sliced").getScreens().stream().filter(s -> name.equals(s.getName())).findFirst().orElseThrow()
				.getContainer().getChildren2().stream().filter(Slice.class::isInstance).count());
	}

	@Test
	@Order(15)
	void aFontSizeIsReplacedOnTheCanvasWithUndo() throws Exception {
		CanvasComponentModel first = add(ActionCommandEnum.NEW_BUTTON, 600, 550);
		CanvasComponentModel second = add(ActionCommandEnum.NEW_BUTTON, 600, 600);
		float size = onFx(() -> new StyleContainer(first).getFontStyle().getFontSize());
		String typed = String.valueOf(Math.round(size));
		CompletableFuture<ActionStatus> replace = run(action(ActionCommandEnum.REPLACE_STYLES));
		PDialogPane replacer = dialog(ReplaceStyleDialogPane.class);
		List<ComboBox<String>> sizes = onFx(() -> {
			ComboBox<String> property = nodes(replacer, ComboBox.class).stream()
					.filter(combo -> combo.getItems().contains(Messages.getMessage(StylePropertySelection.FONT_SIZE.getText()))).findFirst()
					.orElseThrow();
			property.setValue(Messages.getMessage(StylePropertySelection.FONT_SIZE.getText()));
			return nodes(replacer, ComboBox.class).stream().filter(combo -> combo.getItems().equals(ThreadUtils.getFontSizes()))
					.map(combo -> (ComboBox<String>) combo).collect(Collectors.toList());
		});
		// a size below 1 is refused: the field keeps its size
		String kept = onFx(() -> {
			String before = sizes.get(0).getValue();
			sizes.get(0).setValue("0");
			return before;
		});
		assertEquals(kept, onFx(() -> sizes.get(0).getValue()));
		onFx(() -> {
			sizes.get(0).setValue(typed);
			sizes.get(1).setValue("20");
			button(replacer, Messages.getMessage("AbstractReplaceDialogPane.find")).fire();
			return null;
		});
		PDialogPane again = dialog(ReplaceStyleDialogPane.class);
		onFx(() -> {
			button(again, Messages.getMessage("AbstractReplaceDialogPane.replaceAll")).fire();
			return null;
		});
		answer(ReplaceStyleDialogPane.class, false);
		replace.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertEquals(List.of(20f, 20f), onFx(() -> Stream.of(first, second).map(w -> new StyleContainer(w).getFontStyle().getFontSize())
				.collect(Collectors.toList())));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(size, size), onFx(() -> Stream.of(first, second).map(w -> new StyleContainer(w).getFontStyle().getFontSize())
				.collect(Collectors.toList())));
	}

	@Test
	@Order(16)
	void resetWorkspaceShowsAHiddenPaletteAgain() throws Exception {
		assertTrue(act(ActionCommandEnum.VIEW_PROPERTIES).isOK());
		assertEquals(null, onFx(() -> palette(PalettesEnum.PROPERTIES)));
		assertTrue(act(ActionCommandEnum.RESET_WORKSPACE).isOK());
		onFx(() -> null);
		assertTrue(onFx(() -> palette(PalettesEnum.PROPERTIES) != null));
		assertFalse(onFx(() -> Application.instance.getEditorManager().changeLayoutProperty().get()));
	}

	// after 16: the Properties palette the reset showed again entered the editor's listener lists only, and followed no click
	@Test
	@Order(25)
	void aWidgetClickedAfterTheWorkspaceResetShowsItsSizeInThePropertiesPalette() throws Exception {
		CanvasComponentModel rectangle = add(ActionCommandEnum.NEW_RECTANGLE, 750, 250);
		click(rectangle, 10, 10);
		assertEquals(List.of(rectangle), selection());
		String[] size = bounds(List.of(rectangle)).get(0).split(" ")[1].split("x");
		assertEquals(List.of(Integer.parseInt(size[0]) + 2 + "", Integer.parseInt(size[1]) + 2 + ""), onFx(() -> nodes(
				palette(PalettesEnum.PROPERTIES), PaletteSizeText.class).stream().map(field -> field.getEditor().getText()).collect(Collectors.toList())));
	}

	// the device change of ScreenModifyOperation took the new size from getSize() (0 x 0): the screen ended 3 x 3
	@Test
	@Order(26)
	void anotherDeviceChosenInThePropertiesPaletteGivesTheScreenItsSizeWithUndo() throws Exception {
		ScreenAction screen = current();
		select(screen);
		Size before = onFx(() -> screen.getCanvasSize());
		PComboBox<Device> devices = onFx(() -> nodes(palette(PalettesEnum.PROPERTIES), PComboBox.class).stream()
				.filter(combo -> String.valueOf(combo.getProperties().get("name")).endsWith("deviceValue")).findFirst().orElseThrow());
		Device device = onFx(() -> devices.getItems().stream().filter(item -> item != screen.getDevice() && item.getWidth() != before.width).findFirst().orElseThrow());
		onFx(() -> {
			devices.setValue(device);
			return null;
		});
		assertEquals(List.of(device, (double) device.getWidth(), (double) device.getHeight()),
				onFx(() -> List.of(screen.getDevice(), screen.getCanvasSize().width, screen.getCanvasSize().height)));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of(before.width, before.height), onFx(() -> List.of(screen.getCanvasSize().width, screen.getCanvasSize().height)));
	}

	@Test
	@Order(18)
	void twoWidgetsAreCutAndPastedOnTheScreenWithUndo() throws Exception {
		CanvasComponentModel a = add(ActionCommandEnum.NEW_RECTANGLE, 50, 650);
		CanvasComponentModel b = add(ActionCommandEnum.NEW_ELLIPSE, 300, 650);
		List<CanvasComponentModel> before = container();
		select(a, b);
		assertTrue(edit(ActionCommandEnum.CUT).matches(ActionStatus.OK));
		assertEquals(before.subList(0, before.size() - 2), container());
		// pasted with the screen selected, as the cut leaves it: the two copies where the cut ones stood
		assertTrue(edit(ActionCommandEnum.PASTE).matches(ActionStatus.OK));
		List<CanvasComponentModel> pasted = container().subList(before.size() - 2, before.size());
		assertEquals(bounds(List.of(a, b)), bounds(pasted));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(before, container());
	}

	// after 21, which used the events dialog's Link to palette: the dialog let go of it, so the move's folder-selection refresh reaches it no more
	@Test
	@Order(45)
	void aSelectedScreenIsBroughtForwardAndSentBackwardAmongTheScreensFromTheArrangeMenu() throws Exception {
		List<String> made = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			List<String> before = names();
			CompletableFuture<ActionStatus> screen = run(action(ActionCommandEnum.NEW_SCREEN));
			answer(CanvasPropertiesDialogPane.class, true);
			assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			made.add(names().stream().filter(name -> !before.contains(name)).findFirst().orElseThrow());
		}
		// the screens' order in the screen tree, as the Screens palette shows it
		Callable<List<String>> order = () -> paletteRows().stream().map(String::trim).filter(made::contains).collect(Collectors.toList());
		select(screen(made.get(1)));
		assertTrue(edit(ActionCommandEnum.MOVE_FORWARDS).matches(ActionStatus.OK));
		assertEquals(List.of(made.get(1), made.get(0), made.get(2)), order.call());
		assertTrue(edit(ActionCommandEnum.MOVE_BACKWARDS).matches(ActionStatus.OK));
		assertEquals(made, order.call());
		// the last screen of the tree is not sent further back
		select(screen(made.get(2)));
		assertTrue(edit(ActionCommandEnum.MOVE_BACKWARDS).matches(ActionStatus.NOT_EXECUTED));
		assertEquals(made, order.call());
	}

	// the top bar's box holds the help label, the editor choice and the connection status; the choice showing the UI
	// editor the project opened in hid the whole box
	@Test
	@Order(19)
	void theTopBarsHelpAndConnectionStatusStayShownWhileTheUiEditorIsOpen() throws Exception {
		assertTrue(onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().lookup(".editorCombo").getParent().isVisible()));
	}

	@Test
	@Order(20)
	void theLockMarkerOfALockedWidgetIsToggledFromTheViewMenuAndGoesWhenTheWidgetIsUnlocked() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 550, 650);
		select(box);
		// the missing fonts marker (the widget's font is not on this machine) turned off, the widget shows no markers
		if (markers(box) > 0) {
			assertTrue(act(ActionCommandEnum.VIEW_MISSING_FONTS_MARKER).isOK());
		}
		assertEquals(0, markers(box));
		assertTrue(edit(ActionCommandEnum.LOCK_ITEM).matches(ActionStatus.OK));
		assertEquals(1, markers(box));
		assertTrue(act(ActionCommandEnum.VIEW_LOCK_MARKER).isOK());
		assertEquals(0, markers(box));
		assertTrue(act(ActionCommandEnum.VIEW_LOCK_MARKER).isOK());
		assertEquals(1, markers(box));
		assertTrue(edit(ActionCommandEnum.UNLOCK_ITEM).matches(ActionStatus.OK));
		assertEquals(LockType.NONE, ((ActionComponent) box).getLockType());
		assertEquals(0, markers(box));
	}

	@Test
	@Order(21)
	void aScreenIsMadeFromAPictureChosenInTheEventsDialogsLinkPaletteAndSaved() throws Exception {
		File picture = workspace.resolve("Beach.png").toFile();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
		select(add(ActionCommandEnum.NEW_RECTANGLE, 50, 450));
		Action newEvent = action(ActionCommandEnum.NEW_EVENT);
		onFx(() -> {
			((ItemsAction) newEvent).setItems(((ItemsAction) newEvent).getSelectedWidgets());
			return null;
		});
		CompletableFuture<ActionStatus> event = run(newEvent);
		PDialogPane events = dialog(EventsDialog.class);
		onFx(() -> {
			((TriggerCombo) events.lookup("." + EventComboBase.ID)).select(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK);
			return null;
		});
		onFx(() -> {
			nodes(events, ActionCombo.class).forEach(combo -> combo.select(ActionCompositeTypes.LINK));
			return null;
		});
		// the Link to palette's new-screen-from-image button, its file dialog answered with the picture
		choose(picture);
		onFx(() -> {
			nodes(nodes(events, LinkToScreenPalette.class).get(0), IconButton.class).stream()
					.filter(button -> button.getGraphic().getStyleClass().contains("screen_from_image")).findFirst().orElseThrow().fire();
			return null;
		});
		answer(EventsDialog.class, false);
		assertFalse(event.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the screen takes the picture's name and size, its image widget at its top left
		assertEquals("(300.0,200.0)", screen("Beach").getCanvasSize().toString());
		assertEquals("0,0 300x200", bounds(screen("Beach").getContainer().getChildren2()).get(0));
		List<String> errors = log(Level.ERROR);
		AbstractCanvas saved = saveAndReadBack("FromImage").findScreenByName("Beach");
		assertEquals("(300.0,200.0)", saved.getCanvasSize().toString());
		assertEquals(List.of("0,0 300x200"), bounds(saved.getContainer().getChildren2()));
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		assertTrue(saved.getContainer().getChildren2().get(0) instanceof ImageComponent);
	}

	@Test
	@Order(22)
	void aPasteWithNothingCopiedIsNotExecutedAndAddsNothing() throws Exception {
		List<CanvasComponentModel> before = container();
		onFx(() -> {
			Clipboard.getSystemClipboard().clear();
			return null;
		});
		select(current());
		assertTrue(edit(ActionCommandEnum.PASTE).matches(ActionStatus.NOT_EXECUTED));
		assertEquals(before, container());
	}

	@Test
	@Order(23)
	void theClickedScreensPropertiesHeaderKeepsItsHeightAboveTheFields() throws Exception {
		click(current(), 400, 300);
		PalettePanelBase properties = (PalettePanelBase) palette(PalettesEnum.PROPERTIES);
		// squeezed to its padding under the taller fields, the header's screen name was drawn over the Width and Height fields
		assertEquals(onFx(() -> Math.round(properties.getHeaderArea().prefHeight(-1))),
				onFx(() -> Math.round(properties.getHeaderArea().getHeight())));
	}

	@Test
	@Order(24)
	void theToolBarsRectangleToolShowsAndPressedArmsTheRectangleTool() throws Exception {
		ButtonBase tool = onFx(() -> {
			Node node = Application.instance.getWorkbench().getToolbar().lookup(".square_icon");
			while (!(node instanceof ButtonBase)) {
				node = node.getParent();
			}
			return (ButtonBase) node;
		});
		// its icon's style class had no rule in the main window's style sheet: the text-less button stood 0 px wide
		assertTrue(onFx(() -> tool.getWidth()) > 0);
		onFx(() -> {
			tool.fire();
			return null;
		});
		assertEquals(List.of(ToolType.CREATION_TOOL, CreationModel.CreationModelType.RECTANGLE), onFx(() -> List.of(
				viewer.getAdapter(ToolStateModel.class).getRequestedTool(), viewer.getAdapter(CreationModel.class).getType())));
		onFx(() -> {
			viewer.getAdapter(CreationModel.class).reset();
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
	}

	// 13: before the workspace reset of 16, which hides and shows the palette again (24 clicks a widget after it)
	@Test
	@Order(13)
	void theSelectedScreensWidthAndHeightShowInThePropertiesPalette() throws Exception {
		ScreenAction screen = current();
		select(screen);
		// the screen is drawn at its size, which the palette's spinners show (they showed their least value, 3)
		List<Long> drawn = onFx(() -> {
			Bounds bounds = viewer.getContentPartMap().get(screen).getVisual().getLayoutBounds();
			return List.of(Math.round(bounds.getWidth()), Math.round(bounds.getHeight()));
		});
		List<PropertiesSpinner> spinners = onFx(() -> Stream.of("widthSpinner", "heightSpinner").map(name -> nodes(
				palette(PalettesEnum.PROPERTIES), PropertiesSpinner.class).stream()
				.filter(spinner -> String.valueOf(spinner.getProperties().get("name")).endsWith(name)).findFirst().orElseThrow())
				.collect(Collectors.toList()));
		assertEquals(drawn, onFx(() -> spinners.stream().map(spinner -> spinner.getValue().longValue()).collect(Collectors.toList())));
		// a width typed in resizes the screen; undo gives it its size back (it made the screen 0 x 0)
		onFx(() -> {
			spinners.get(0).getEditor().setText("1000");
			spinners.get(0).getEditor().fireEvent(new ActionEvent());
			return null;
		});
		assertEquals(List.of(1000.0, (double) drawn.get(1)), onFx(() -> List.of(screen.getCanvasSize().width, screen.getCanvasSize().height)));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(List.of((double) drawn.get(0), (double) drawn.get(1)),
				onFx(() -> List.of(screen.getCanvasSize().width, screen.getCanvasSize().height)));
	}

	@Test
	@Order(13)
	void aClickedButtonsPropertiesShowWithoutAnError() throws Exception {
		CanvasComponentModel button = add(ActionCommandEnum.NEW_BUTTON, 600, 100);
		click(button, 5, 5);
		assertEquals(List.of(button), selection());
		// the palette shows its size, with the border of 1 (the refresh stopped in ContainerCompo before the size fields)
		String[] size = bounds(List.of(button)).get(0).split(" ")[1].split("x");
		assertEquals(List.of(Integer.parseInt(size[0]) + 2 + "", Integer.parseInt(size[1]) + 2 + ""), onFx(() -> nodes(
				palette(PalettesEnum.PROPERTIES), PaletteSizeText.class).stream().map(field -> field.getEditor().getText()).collect(Collectors.toList())));
	}

	// the screen's own item group, left holding the new group alone, was dissolved with it (and GROUP refused all of a screen)
	@Test
	@Order(27)
	void allTheWidgetsOfAScreenAreGroupedAndGroupedInAMasterAndSaved() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<CanvasComponentModel> boxes = List.of(add(ActionCommandEnum.NEW_RECTANGLE, 100, 50),
				add(ActionCommandEnum.NEW_RECTANGLE, 300, 50), add(ActionCommandEnum.NEW_RECTANGLE, 500, 50));
		assertTrue(act(ActionCommandEnum.SELECT_ALL).isOK());
		assertTrue(edit(ActionCommandEnum.GROUP).matches(ActionStatus.OK));
		GroupContainer group = (GroupContainer) container().get(0);
		assertEquals(List.of(List.of(group), boxes), List.of(container(), group.getChildren2()));
		// all of one group grouped again is refused by the operation
		select(boxes.toArray(new ModelElement[0]));
		assertEquals(ActionStatus.CANCEL, edit(ActionCommandEnum.GROUP));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(boxes, container());
		select(boxes.toArray(new ModelElement[0]));
		ActionStatus grouped = act(ActionCommandEnum.GROUP_IN_MASTER);
		assertTrue(grouped.isOK(), grouped.toString());
		CustomComponentItem instance = (CustomComponentItem) container().get(0);
		assertEquals(List.of(List.of(instance), boxes), List.of(container(), instance.getMaster().getChildren()));
		String name = current().getName();
		List<ActionComponent> read = saveAndReadBack("AllGrouped").getScreens().stream().filter(s -> name.equals(s.getName())).findFirst()
				.orElseThrow().getContainer().getChildren2();
		assertEquals(List.of(instance.getMaster().getName()), read.stream().map(c -> ((CustomComponentItem) c).getMaster().getName())
				.collect(Collectors.toList()));
	}

	@Test
	@Order(28)
	void theSelectionOutlineFollowsAWidgetWhileItsCornerHandleIsDragged() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 300, 300);
		click(box, 10, 10);
		double width = onFx(() -> ((AbstractStyledComponent) box).getSize().width);
		Point2D corner = onFx(() -> {
			Node handle = viewer.getVisualPartMap().values().stream().filter(JPSelectionHandlePart.class::isInstance)
					.map(JPSelectionHandlePart.class::cast).filter(h -> h.getDirection() == HandleDirections.SOUTHEAST).findFirst()
					.orElseThrow().getVisual();
			Bounds b = handle.localToScreen(handle.getBoundsInLocal());
			return new Point2D(b.getCenterX(), b.getCenterY());
		});
		// pressed on the handle and moved in steps, still held: the outline stands on the widget's edges as drawn
		mouse(corner, null);
		mouse(corner, true);
		for (int step = 1; step <= 4; step++) {
			mouse(corner.add(10 * step, 10 * step), null);
		}
		List<Bounds> edges = onFx(() -> Stream.of(viewer.getContentPartMap().get(box), viewer.getRootPart().getChildrenUnmodifiable()
				.stream().filter(OutlineFeedbackVisual.class::isInstance).findFirst().orElseThrow()).map(part -> part.getVisual())
				.map(visual -> visual.localToScene(visual.getBoundsInLocal())).collect(Collectors.toList()));
		mouse(corner.add(40, 40), false);
		assertEquals(edges.get(0).getWidth(), edges.get(1).getWidth(), 1.0);
		assertEquals(edges.get(0).getHeight(), edges.get(1).getHeight(), 1.0);
		assertEquals(edges.get(0).getMinX(), edges.get(1).getMinX(), 1.0);
		// released, the widget keeps its new size
		assertTrue(onFx(() -> ((AbstractStyledComponent) box).getSize().width) > width + 30);
	}

	@Test
	@Order(29)
	void anArrowKeyWithTheScreenClickedMovesNoWidgetAndThrowsNothing() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<CanvasComponentModel> boxes = List.of(add(ActionCommandEnum.NEW_RECTANGLE, 100, 100), add(ActionCommandEnum.NEW_RECTANGLE, 300, 200));
		click(current(), 600, 30);
		assertEquals(List.of(current()), selection());
		// the screen is no widget: the key moves nothing (it threw a ClassCastException in MoveAction before)
		press(KeyCode.RIGHT, false);
		assertEquals(List.of("100,100", "300,200"), positions(boxes));
	}

	@Test
	@Order(30)
	void aClickOnAnEmptySpotInsideAGroupSelectsTheGroupAndOneBesideItTheScreen() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		select(add(ActionCommandEnum.NEW_RECTANGLE, 100, 100), add(ActionCommandEnum.NEW_RECTANGLE, 300, 200));
		assertTrue(edit(ActionCommandEnum.GROUP).matches(ActionStatus.OK));
		GroupContainer group = (GroupContainer) container().get(0);
		click(current(), 600, 30);
		assertEquals(List.of(current()), selection());
		// the top right corner of the group's bounds, beside the first box and above the second (it selected the screen)
		Bounds inside = onFx(() -> viewer.getContentPartMap().get(group).getVisual().getBoundsInLocal());
		click(group, inside.getMaxX() - 5, inside.getMinY() + 5);
		assertEquals(List.of(group), selection());
		click(current(), 600, 30);
		assertEquals(List.of(current()), selection());
	}

	@Test
	@Order(31)
	void copyCutDuplicateDeleteAndLockWithTheScreenClickedLeaveItAndItsContextMenuDuplicatesIt() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<CanvasComponentModel> boxes = List.of(add(ActionCommandEnum.NEW_RECTANGLE, 100, 100), add(ActionCommandEnum.NEW_RECTANGLE, 300, 200));
		ScreenAction screen = current();
		select(boxes.get(0));
		assertTrue(edit(ActionCommandEnum.COPY).matches(ActionStatus.OK));
		click(screen, 600, 30);
		assertEquals(List.of(screen), selection());
		// the screen is no widget: none of these runs on it (Copy emptied the clipboard, the others threw a ClassCastException)
		for (ActionCommandEnum command : List.of(ActionCommandEnum.COPY, ActionCommandEnum.CUT, ActionCommandEnum.DUPLICATE,
				ActionCommandEnum.DELETE, ActionCommandEnum.LOCK_ITEM)) {
			assertEquals(ActionStatus.NOT_EXECUTED, edit(command), command.name());
		}
		assertEquals(boxes, container());
		assertTrue(project.getScreens().contains(screen));
		assertEquals(1, onFx(() -> ((ClipboardPayload) AppClipboard.getInstance().getPayload()).getItems().size()));

		// a right click there opens the screen's context menu (its order and lock entries threw), whose Duplicate copies the screen
		int screens = project.getScreens().size();
		click(screen, 600, 30, MouseButton.SECONDARY);
		onFx(() -> {
			ContextMenuManager.getInstance().getMenu().getItems().stream()
					.filter(item -> Messages.getMessage("DuplicateGraphAwareAction.name").equals(item.getText())).findFirst().orElseThrow().fire();
			ContextMenuManager.getInstance().hideAndClear();
			return null;
		});
		assertEquals(screens + 1, project.getScreens().size());
		assertEquals(2, current().getContainer().getChildren2().size());
	}

	// a click on an empty spot of a dynamic panel or of a master's instance selected the screen: neither part took clicks
	@Test
	@Order(32)
	void aClickOnAnEmptySpotOfADynamicPanelOrOfAMastersInstanceSelectsIt() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		TabbedBox panel = (TabbedBox) add(ActionCommandEnum.NEW_DYNAMIC_PANEL, 20, 20);
		select(add(ActionCommandEnum.NEW_RECTANGLE, 400, 100), add(ActionCommandEnum.NEW_RECTANGLE, 600, 200));
		assertTrue(act(ActionCommandEnum.GROUP_IN_MASTER).isOK());
		CustomComponentItem instance = (CustomComponentItem) container().stream().filter(CustomComponentItem.class::isInstance).findFirst().get();
		click(current(), 600, 30);
		assertEquals(List.of(current()), selection());
		click(panel, 150, 100);
		assertEquals(List.of(panel), selection());
		// the top right corner of the instance's bounds, beside the first box and above the second
		Bounds inside = onFx(() -> viewer.getContentPartMap().get(instance).getVisual().getBoundsInLocal());
		click(instance, inside.getMaxX() - 5, inside.getMinY() + 5);
		assertEquals(List.of(instance), selection());
	}

	@Test
	@Order(33)
	void aRectangleAndThenTheScreenAreSavedAsImagesFromTheirContextMenuWithoutAnErrorDialog() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 100, 100);
		add(ActionCommandEnum.NEW_RECTANGLE, 300, 200);
		select(add(ActionCommandEnum.NEW_RECTANGLE, 700, 300), add(ActionCommandEnum.NEW_RECTANGLE, 800, 400));
		assertTrue(edit(ActionCommandEnum.GROUP_IN_SLICE).matches(ActionStatus.OK));
		Slice slice = (Slice) container().stream().filter(Slice.class::isInstance).findFirst().orElseThrow();
		ScreenAction screen = current();
		File folder = java.nio.file.Files.createTempDirectory(workspace, "images").toFile();
		// each right clicked, its menu's Save as image answered with the folder: the job ends with no dialog (its snapshot
		// off the JavaFX thread failed, and a saved image was reported "The selection could not be saved as an image.")
		for (ModelElement element : List.of(box, screen, slice)) {
			click(element, element == screen ? 600 : 10, element == screen ? 30 : 10);
			click(element, element == screen ? 600 : 10, element == screen ? 30 : 10, MouseButton.SECONDARY);
			CompletableFuture<Void> saved = new CompletableFuture<>();
			Platform.runLater(() -> {
				MenuItem item = ContextMenuManager.getInstance().getMenu().getItems().stream()
						.filter(i -> Messages.getMessage("ContextMenu.saveAsImage").equals(i.getText())).findFirst().orElseThrow();
				ContextMenuManager.getInstance().hideAndClear();
				item.fire();
				saved.complete(null);
			});
			RequirementsCommentsExportTest.fill(SaveSelectionAsImageDialogPane.class, saved, pane -> {
				((BrowseDirectoryField) RequirementsCommentsExportTest.member(pane, "folderField")).selectPath(folder.getPath());
				return null;
			});
			saved.get(TIMEOUT, TimeUnit.MILLISECONDS);
		}
		// the rectangle's image is its drawing, its border (outside its size) included; the screen's is the screen's size
		// (the editor's size label below it was drawn in) and shows both rectangles' borders
		// the rectangle's image is named by its outline row's name (it was "Rectangle@1x.png": the action read getName,
		// which answers the widget's type)
		BufferedImage image = ImageIO.read(new File(folder, "Rectangle 1@1x.png"));
		assertEquals(List.of(202, 207), List.of(image.getWidth(), image.getHeight()));
		BufferedImage shot = ImageIO.read(new File(folder, screen.getName() + "@1x.png"));
		assertEquals(List.of(1366, 768), List.of(shot.getWidth(), shot.getHeight()));
		assertEquals(List.of(true, true, false), Stream.of(new int[] { 100, 150 }, new int[] { 300, 350 }, new int[] { 50, 50 })
				.map(at -> (shot.getRGB(at[0], at[1]) & 0xff) < 128).collect(Collectors.toList()));
		// the slice (its two 200x205 rectangles span 300x305) is handed to ImageExportAction, whose snapshot off the
		// JavaFX thread failed: its image is its drawing, the rectangles' borders included; named by the slice's name
		// (its file was null@1x.png: the action read getName, which a slice does not answer)
		assertTrue(new File(folder, "Slice 1@1x.png").isFile(), List.of(folder.list()).toString());
		BufferedImage sliced = ImageIO.read(new File(folder, "Slice 1@1x.png"));
		assertEquals(List.of(300, 305), List.of((int) slice.getSize().width, (int) slice.getSize().height));
		// a few pixels more at some display scales (302 x 308 at 1600 x 1000, 304 x 308 at 1280 x 1024)
		assertTrue(sliced.getWidth() >= 300 && sliced.getWidth() <= 306 && sliced.getHeight() >= 305 && sliced.getHeight() <= 311,
				sliced.getWidth() + " x " + sliced.getHeight());
	}

	// after a Delete the selection holds the deleted widget and its screen: a right click on the screen then threw a
	// ClassCastException in LockItemAction.getMenuLabel (the screen cast to ActionComponent), building no Lock submenu
	@Test
	@Order(50)
	void aRightClickOnTheScreenAfterAWidgetIsDeletedOpensItsContextMenuWithItsLockSubmenu() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		select(add(ActionCommandEnum.NEW_RECTANGLE, 100, 100));
		assertTrue(edit(ActionCommandEnum.DELETE).isOK());
		click(current(), 600, 30, MouseButton.SECONDARY);
		assertTrue(onFx(() -> ContextMenuManager.getInstance().getMenu().getItems().stream()
				.anyMatch(item -> Messages.getMessage("ContextMenu.lockMenu").equals(item.getText()))));
		onFx(() -> {
			ContextMenuManager.getInstance().hideAndClear();
			return null;
		});
	}

	// a click on a table's cell selected the screen: neither the table's part nor its cells' parts took clicks
	@Test
	@Order(35)
	void aClickOnATablesCellSelectsTheTableAndADoubleClickThereTheCell() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		GridTable table = (GridTable) add(ActionCommandEnum.NEW_TABLE, 20, 20);
		TextTable texts = (TextTable) add(ActionCommandEnum.NEW_TEXT_TABLE, 400, 300);
		for (ResizableTable<?> each : List.of(table, texts)) {
			ModelElement cell = (ModelElement) each.getCell(1, 1), other = (ModelElement) each.getCell(0, 0);
			click(current(), 1000, 30);
			click(cell, 5, 5);
			assertEquals(List.of(each), selection());
			// the double click makes the table the selected item and selects the cell, after which a click selects another
			onFx(() -> {
				new Robot().mouseClick(MouseButton.PRIMARY);
				new Robot().mouseClick(MouseButton.PRIMARY);
				return null;
			});
			Thread.sleep(300);
			assertEquals(List.of(cell), selection());
			click(other, 5, 5);
			assertEquals(List.of(other), selection());
		}
	}

	// an empty name typed in an Outline row is refused with the program's warning, and the row rolled back showed the
	// widget's type (the arrow's "Line") instead of its name
	@Test
	@Order(36)
	void anOutlineRowRenamedShowsAndKeepsTheNewNameAndAnEmptyNameLeavesTheRowsName() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 50, 50);
		CanvasComponentModel arrow = add(ActionCommandEnum.NEW_ARROW, 50, 200);
		renameRow(box, "Header");
		assertEquals(List.of(" Arrow 1", " Header"), outlineRows());
		assertEquals("Header", onFx(() -> ((AbstractIdentifiedComponent) box).getLabel()));
		renameRow(arrow, "");
		answer(IconMessageDialogPane.class, true);
		assertEquals(List.of(" Arrow 1", " Header"), outlineRows());
		assertEquals("Arrow_1", onFx(() -> ((AbstractIdentifiedComponent) arrow).getLabel()));
	}

	// the align, distribute, match and order commands order 4 does not run, on three widgets of two sizes: each makes the
	// three share its edge, centre or size (distribute: spaces their centres evenly), and undo gives them their bounds back
	@Test
	@Order(37)
	void threeWidgetsAreAlignedDistributedAcrossMatchedAndSentToBackWithUndo() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<CanvasComponentModel> boxes = List.of(add(ActionCommandEnum.NEW_RECTANGLE, 100, 50),
				add(ActionCommandEnum.NEW_RECTANGLE, 400, 200), add(ActionCommandEnum.NEW_RECTANGLE, 700, 260));
		onFx(() -> {
			boxes.get(1).setSize(100, 80);
			return null;
		});
		List<String> before = bounds(boxes);
		java.util.Map<ActionCommandEnum, java.util.function.Function<AbstractStyledComponent, Double>> shared = new java.util.LinkedHashMap<>();
		shared.put(ActionCommandEnum.ALIGN_RIGHT, w -> w.getPosition().x + w.getSize().width);
		shared.put(ActionCommandEnum.ALIGN_CENTER, w -> w.getPosition().x + w.getSize().width / 2);
		shared.put(ActionCommandEnum.ALIGN_TOP, w -> w.getPosition().y);
		shared.put(ActionCommandEnum.ALIGN_MIDDLE, w -> w.getPosition().y + w.getSize().height / 2);
		shared.put(ActionCommandEnum.ALIGN_BOTTOM, w -> w.getPosition().y + w.getSize().height);
		shared.put(ActionCommandEnum.MATCH_WIDTH, w -> w.getSize().width);
		shared.put(ActionCommandEnum.MATCH_HEIGHT, w -> w.getSize().height);
		shared.put(ActionCommandEnum.DISTRIBUTE_HORIZONTALLY, null);
		for (ActionCommandEnum command : shared.keySet()) {
			select(boxes.toArray(new ModelElement[0]));
			assertTrue(edit(command).matches(ActionStatus.OK), command.name());
			List<Double> values = onFx(() -> boxes.stream().map(AbstractStyledComponent.class::cast).map(shared.get(command) != null
					? shared.get(command) : w -> w.getPosition().x + w.getSize().width / 2).collect(Collectors.toList()));
			if (shared.get(command) == null) {
				values = List.of(values.get(1) - values.get(0), values.get(2) - values.get(1), 0.0);
			}
			assertEquals(values.get(0), values.get(1), 1.0, command + " " + bounds(boxes));
			if (shared.get(command) != null) {
				assertEquals(values.get(0), values.get(2), 1.0, command + " " + bounds(boxes));
			}
			assertTrue(act(ActionCommandEnum.UNDO).isOK());
			assertEquals(before, bounds(boxes), command.name());
		}
		// the last sent to the back, then the first brought one place forward; two undos give the order back
		select(boxes.get(2));
		assertTrue(edit(ActionCommandEnum.SEND_TO_BACK).matches(ActionStatus.OK));
		assertEquals(List.of(boxes.get(2), boxes.get(0), boxes.get(1)), container());
		select(boxes.get(0));
		assertTrue(edit(ActionCommandEnum.MOVE_FORWARDS).matches(ActionStatus.OK));
		assertEquals(List.of(boxes.get(2), boxes.get(1), boxes.get(0)), container());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(boxes, container());
	}

	// the style brush's click copied nothing: the viewer in its copy_style_tool role had no click handler
	@Test
	@Order(38)
	void theStyleBrushCopiesTheSelectedButtonsFontSizeOntoTheClickedOneWithUndo() throws Exception {
		CanvasComponentModel source = add(ActionCommandEnum.NEW_BUTTON, 500, 500);
		CanvasComponentModel target = add(ActionCommandEnum.NEW_BUTTON, 700, 500);
		float size = onFx(() -> new StyleContainer(target).getFontStyle().getFontSize());
		onFx(() -> {
			new StyleContainer(source).getFontStyle().setFontSize(size + 10);
			return null;
		});
		select(source);
		assertTrue(act(ActionCommandEnum.ACTIVATE_COPY_STYLE_TOOL).isOK());
		// the button's middle (its rounded corners leave the screen under its bounds' corners)
		Bounds middle = onFx(() -> viewer.getContentPartMap().get(target).getVisual().getBoundsInLocal());
		click(target, middle.getCenterX(), middle.getCenterY());
		float copied = onFx(() -> new StyleContainer(target).getFontStyle().getFontSize());
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		assertEquals(size + 10, copied);
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(size, onFx(() -> new StyleContainer(target).getFontStyle().getFontSize()));
	}

	@Test
	@Order(39)
	void aClickWithTheZoomToolZoomsTheCanvasIn() throws Exception {
		assertTrue(act(ActionCommandEnum.ZOOM_100).isOK());
		assertTrue(act(ActionCommandEnum.ACTIVATE_ZOOM_TOOL).isOK());
		click(current(), 600, 30);
		double zoom = onFx(() -> viewer.getZoom());
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		assertTrue(act(ActionCommandEnum.ZOOM_100).isOK());
		assertTrue(zoom > 1.0, String.valueOf(zoom));
	}

	// a drag with the slice tool drew nothing: its handler (ContentDragHandler, which makes the slice) was bound under the
	// gradient tool's role only
	@Test
	@Order(40)
	void aDragWithTheSliceToolOnAnEmptySpotMakesASliceWithUndo() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<CanvasComponentModel> before = container();
		assertTrue(act(ActionCommandEnum.ACTIVATE_SLICE_TOOL).isOK());
		ScreenAction screen = current();
		// from near the top left corner of the part of the screen the canvas shows
		Point2D from = onFx(() -> {
			Node visual = viewer.getContentPartMap().get(screen).getVisual();
			Bounds shown = viewer.getCanvas().localToScreen(viewer.getCanvas().getLayoutBounds()), drawn = visual.localToScreen(visual.getLayoutBounds());
			return new Point2D(Math.max(shown.getMinX(), drawn.getMinX()) + 30, Math.max(shown.getMinY(), drawn.getMinY()) + 30);
		});
		mouse(from, null);
		mouse(from, true);
		for (int step = 1; step <= 4; step++) {
			mouse(from.add(50 * step, 40 * step), null);
		}
		mouse(from.add(200, 160), false);
		Thread.sleep(300);
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		List<CanvasComponentModel> slices = container().stream().filter(Slice.class::isInstance).collect(Collectors.toList());
		assertEquals(1, slices.size(), container().toString());
		assertTrue(container().containsAll(before));
		double zoom = onFx(() -> viewer.getZoom());
		String[] drawn = bounds(slices).get(0).split(" ")[1].split("x");
		assertEquals(200 / zoom, Double.parseDouble(drawn[0]), 3);
		assertEquals(160 / zoom, Double.parseDouble(drawn[1]), 3);
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		assertEquals(before, container());
	}

	@Test
	@Order(41)
	void aDragWithThePanToolScrollsTheCanvasByTheDrag() throws Exception {
		assertTrue(act(ActionCommandEnum.ACTIVATE_PAN_TOOL).isOK());
		ScreenAction screen = current();
		Point2D from = onFx(() -> viewer.getContentPartMap().get(screen).getVisual().localToScreen(300, 400));
		List<Double> before = onFx(() -> List.of(viewer.getCanvas().getHorizontalScrollOffset(), viewer.getCanvas().getVerticalScrollOffset()));
		mouse(from, null);
		mouse(from, true);
		for (int step = 1; step <= 4; step++) {
			mouse(from.add(-30 * step, -20 * step), null);
		}
		mouse(from.add(-120, -80), false);
		List<Double> after = onFx(() -> List.of(viewer.getCanvas().getHorizontalScrollOffset(), viewer.getCanvas().getVerticalScrollOffset()));
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		assertEquals(before.get(0) - 120, after.get(0), 2);
		assertEquals(before.get(1) - 80, after.get(1), 2);
	}

	// the event, hidden and pin markers never showed: their settings (PreferenceDefaults' UIEDITOR keys) were in no editor's
	// observables, so MarkerBehavior read them as off and the toggles found nothing to toggle.
	// VIEW_PIN_MARKER, VIEW_COMMENT_MARKER, VIEW_REQUIREMENT_MARKER and VIEW_OVERRIDE_MARKER are the same
	// PreviewAwareEditorAction with another key, which MarkerRefresher watches as it watches these two
	@Test
	@Order(42)
	void theEventAndHiddenMarkersOfTheirWidgetsAreToggledFromTheViewMenu() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CanvasComponentModel linked = add(ActionCommandEnum.NEW_BUTTON, 100, 100), hidden = add(ActionCommandEnum.NEW_RECTANGLE, 300, 100);
		ScreenAction target = project.getScreens().get(0);
		onFx(() -> {
			EventCase always = new EventCase();
			linked.getEvents().getEventFor(EventType.ON_CLICK).addCase(always);
			always.getBlocks().get(0).addAction(new LinkNavigation(target, NavigationEventType.WINDOW, null));
			((ActionComponent) hidden).setHidden(true);
			return null;
		});
		assertTrue(act(ActionCommandEnum.VIEW_EVENT_MARKER).isOK());
		assertEquals(List.of(List.of(), List.of(MARKER_TYPES.HIDDEN)), List.of(markerTypes(linked), markerTypes(hidden)));
		assertTrue(act(ActionCommandEnum.VIEW_EVENT_MARKER).isOK());
		assertTrue(act(ActionCommandEnum.VIEW_HIDDEN_MARKER).isOK());
		assertEquals(List.of(List.of(MARKER_TYPES.EVENT), List.of()), List.of(markerTypes(linked), markerTypes(hidden)));
		assertTrue(act(ActionCommandEnum.VIEW_HIDDEN_MARKER).isOK());
		assertEquals(List.of(List.of(MARKER_TYPES.EVENT), List.of(MARKER_TYPES.HIDDEN)), List.of(markerTypes(linked), markerTypes(hidden)));
	}

	// the selection tool's click on a grouped widget selects its group, the direct select tool's the widget itself
	@Test
	@Order(43)
	void aClickWithTheDirectSelectToolSelectsTheGroupedWidgetAndNotItsGroup() throws Exception {
		CanvasComponentModel first = add(ActionCommandEnum.NEW_RECTANGLE, 350, 300);
		select(first, add(ActionCommandEnum.NEW_RECTANGLE, 600, 300));
		assertTrue(edit(ActionCommandEnum.GROUP).matches(ActionStatus.OK));
		GroupContainer group = (GroupContainer) container().get(container().size() - 1);
		click(first, 10, 10);
		assertEquals(List.of(group), selection());
		click(current(), 600, 30);
		assertTrue(act(ActionCommandEnum.ACTIVATE_DIRECT_SELECT_TOOL).isOK());
		click(first, 10, 10);
		List<ModelElement> selected = selection();
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		assertEquals(List.of(first), selected);
	}

	// the pen tool's clicks make one path drawn through the clicked points, one point a click, which another tool finishes
	@Test
	@Order(44)
	void clicksWithThePenToolMakeOnePathThroughThePoints() throws Exception {
		List<CanvasComponentModel> before = container();
		assertTrue(act(ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH).isOK());
		ScreenAction screen = current();
		Point2D from = onFx(() -> {
			Node visual = viewer.getContentPartMap().get(screen).getVisual();
			Bounds shown = viewer.getCanvas().localToScreen(viewer.getCanvas().getLayoutBounds()), drawn = visual.localToScreen(visual.getLayoutBounds());
			return new Point2D(Math.max(shown.getMinX(), drawn.getMinX()) + 40, Math.max(shown.getMinY(), drawn.getMinY()) + 40);
		});
		List<Point2D> clicks = List.of(from, from.add(120, 20), from.add(60, 110));
		for (Point2D point : clicks) {
			mouse(point.add(-5, -5), null);
			mouse(point, null);
			mouse(point, true);
			mouse(point, false);
		}
		onFx(() -> {
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		List<CanvasComponentModel> added = container().stream().filter(w -> !before.contains(w)).collect(Collectors.toList());
		assertEquals(1, added.size(), added.toString());
		PathModel path = (PathModel) added.get(0);
		// one point a click: each pointer move no longer adds the preview point to the model
		assertEquals(clicks.size(), com.synezo.evc.model.actions.path.PathUtils.countElements(path.getSubPaths()), path.getSubPaths().toString());
		Bounds drawn = onFx(() -> {
			Node visual = viewer.getContentPartMap().get(path).getVisual();
			return visual.localToScreen(visual.getBoundsInLocal());
		});
		for (Point2D point : clicks) {
			assertTrue(drawn.getMinX() - 3 <= point.getX() && point.getX() <= drawn.getMaxX() + 3
					&& drawn.getMinY() - 3 <= point.getY() && point.getY() <= drawn.getMaxY() + 3, drawn + " " + point);
		}
	}

	// a click on the gradient line of a rectangle filled red to blue adds a stop coloured from its place (it was blue where
	// red should be); the gradient editing followed the new stop and, on undo, the old gradient (it threw a
	// ClassCastException on every change of the element's gradient, and kept the three stops after the undo)
	@Test
	@Order(46)
	void aClickOnTheGradientLineAddsAStopMixedFromItsNeighboursAndUndoTakesItBack() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 300, 300);
		LinearGradient redToBlue = new LinearGradient();
		redToBlue.setStops(new ArrayList<>(List.of(new ColorStop(new EVCColor(255, 0, 0), 0), new ColorStop(new EVCColor(0, 0, 255), 1))));
		GradientModel gradients = onFx(() -> {
			Application.instance.getCommandStack().execute(new CompoundCommand(new BackgroundGradient(box, redToBlue)));
			return viewer.getAdapter(GradientModel.class);
		});
		select(box);
		// the handles shown as the fill combo shows them when a gradient is chosen for the selected widget
		Point2D quarter = onFx(() -> {
			gradients.start((LayoutPart<?>) viewer.getContentPartMap().get(box));
			Line line = (Line) viewer.getVisualPartMap().values().stream().filter(GradientLineFeedback.class::isInstance).findFirst()
					.orElseThrow().getVisual();
			return line.localToScreen(line.getStartX() + (line.getEndX() - line.getStartX()) / 4, line.getStartY());
		});
		mouse(quarter, null);
		mouse(quarter, true);
		mouse(quarter, false);
		List<ColorStop> stops = onFx(() -> box.getStyle().getFill().getBackgroundGradient().getStops());
		assertEquals(3, stops.size());
		double at = stops.get(1).getPosition();
		assertEquals(0.25, at, 0.05);
		EVCColor mixed = stops.get(1).getColor();
		assertEquals(255 * (1 - at), mixed.getRed(), 3);
		assertEquals(255 * at, mixed.getBlue(), 3);
		assertEquals(3, onFx(() -> gradients.getGradient().getStops().size()));
		assertTrue(act(ActionCommandEnum.UNDO).isOK());
		List<Object> restored = onFx(() -> {
			List<Object> shown = List.of(gradients.getGradient().getStops().size(), box.getStyle().getFill().getBackgroundGradient().getStops().size());
			gradients.stop();
			return shown;
		});
		assertEquals(List.of(2, 2), restored);
	}

	// Preview from the View menu changed nothing: the editor held no preview_mode setting for the action to toggle
	@Test
	@Order(47)
	void previewFromTheViewMenuHidesTheRulersAndTheSameItemLeavesIt() throws Exception {
		assertTrue(onFx(() -> viewer.getOffsetNode().isVisible()));
		assertTrue(act(ActionCommandEnum.PREVIEW_MODE).isOK());
		assertFalse(onFx(() -> viewer.getOffsetNode().isVisible()));
		assertTrue(act(ActionCommandEnum.PREVIEW_MODE).isOK());
		assertTrue(onFx(() -> viewer.getOffsetNode().isVisible()));
	}

	// the grid turned on was drawn behind the screen, whose white covered it
	@Test
	@Order(48)
	void theGridTurnedOnFromTheViewMenuIsDrawnOnTheScreen() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = current();
		// the pixels not white around the middle of the empty screen's shown part, as the window shows it
		Callable<Long> dots = () -> {
			Node visual = viewer.getContentPartMap().get(screen).getVisual();
			Bounds shown = visual.localToScene(visual.getBoundsInLocal());
			Bounds canvas = viewer.getCanvas().localToScene(viewer.getCanvas().getBoundsInLocal());
			int x = (int) (Math.max(shown.getMinX(), canvas.getMinX()) + Math.min(shown.getMaxX(), canvas.getMaxX())) / 2;
			int y = (int) (Math.max(shown.getMinY(), canvas.getMinY()) + Math.min(shown.getMaxY(), canvas.getMaxY())) / 2;
			WritableImage image = Application.instance.getPrimaryStage().getScene().snapshot(null);
			return IntStream.range(x - 50, x + 50).boxed().flatMap(px -> IntStream.range(y - 50, y + 50)
					.mapToObj(py -> image.getPixelReader().getColor(px, py))).filter(color -> color.getBrightness() < 0.99).count();
		};
		assertEquals(0L, onFx(dots));
		assertTrue(act(ActionCommandEnum.VIEW_GRID).isOK());
		long drawn = onFx(dots);
		assertTrue(act(ActionCommandEnum.VIEW_GRID).isOK());
		assertTrue(drawn > 0);
	}

	// after a zoom from the View menu the selection's handles stayed where the widget stood before
	@Test
	@Order(49)
	void theSelectionHandlesFollowTheWidgetZoomedInFromTheViewMenu() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 100, 100);
		// on the shown part of the canvas, where the mouse reaches it
		onFx(() -> {
			viewer.getCanvas().scrollNodeIntoView(viewer.getContentPartMap().get(box).getVisual(), 50);
			return null;
		});
		click(box, 10, 10);
		Point2D handles = handlesOffCentre(box);
		assertTrue(act(ActionCommandEnum.ZOOM_IN).isOK());
		assertEquals(0, handlesOffCentre(box).distance(handles), 0.5);
	}

	// a resize handle of a widget turned by an angle typed in the Properties palette gives the canvas the cursor of its
	// turned direction: the north-west one at 100 degrees is turned to the north-east (it gave the north cursor, the angle
	// past 360 not being brought back), the north one at 260 degrees points west (the angle read as -100 gave north).
	// Read from the handle as the canvas's hover cursor behaviour reads it: the mouse over a handle sets no hover here.
	// 26: after the workspace reset of 16 showed the Properties palette again (run last, the palette was not found)
	@Test
	@Order(26)
	void theResizeHandlesOfATurnedWidgetGiveTheCursorsOfTheirTurnedDirections() throws Exception {
		CompletableFuture<ActionStatus> made = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 400, 300);
		click(box, 10, 10);
		SpinnerPropertyEditor angle = onFx(() -> nodes(palette(PalettesEnum.PROPERTIES), SpinnerPropertyEditor.class).stream()
				.filter(spinner -> String.valueOf(spinner.getProperties().get("name")).endsWith("rotationAngle")).findFirst().orElseThrow());
		List<Cursor> cursors = new ArrayList<>();
		for (Object[] turn : new Object[][] { { "100", HandleDirections.NORTHWEST }, { "260", HandleDirections.NORTH } }) {
			onFx(() -> {
				angle.getSpinner().getEditor().setText((String) turn[0]);
				angle.getSpinner().getEditor().fireEvent(new ActionEvent());
				return null;
			});
			cursors.add(onFx(() -> viewer.getVisualPartMap().values().stream().filter(JPSelectionHandlePart.class::isInstance)
					.map(JPSelectionHandlePart.class::cast).filter(h -> h.getDirection() == turn[1]).findFirst().orElseThrow()
					.getCursor(viewer.getAdapter(ToolStateModel.class).getRequestedTool())));
		}
		assertEquals(List.of(Cursor.NE_RESIZE, Cursor.H_RESIZE), cursors);
		assertEquals(260.0, onFx(() -> box.getStyle().getRotationStyle().getAngle()));
	}

	// unchecking All sides of a widget's margin shows its four side fields, which stayed disabled: no side could be given a
	// margin of its own
	@Test
	@Order(26)
	void aWidgetsMarginSideFieldsCanBeEditedOnceAllSidesIsUnchecked() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 600, 300);
		click(box, 10, 10);
		MarginCompo margin = onFx(() -> nodes(palette(PalettesEnum.PROPERTIES), MarginCompo.class).get(0));
		PropertiesSpinner top = onFx(() -> {
			nodes(margin, TypedCheckBox.class).get(0).fire();
			return nodes(margin, PropertiesSpinner.class).stream()
					.filter(spinner -> String.valueOf(spinner.getProperties().get("name")).endsWith("topEntry")).findFirst().orElseThrow();
		});
		assertEquals(List.of(true, false), onFx(() -> List.of(top.isVisible(), top.isDisabled())));
		onFx(() -> {
			top.getEditor().setText("7");
			top.getEditor().fireEvent(new ActionEvent());
			return null;
		});
		assertEquals(List.of(7, 0), onFx(() -> List.of(box.getStyle().getMarginStyle().getTop(), box.getStyle().getMarginStyle().getLeft())));
	}

	// the Edit menu shows in the main window's menu bar while the project is open (it never showed: nothing showed the
	// project's menu elements): its Undo takes a placed widget away, its Redo brings it back, and so does Undo's key
	// Ctrl+Z (the window's commands were not defined, so no key ran one); closing hides the menu again
	@Test
	@Order(51)
	void theEditMenuShowsWithTheProjectItsUndoRedoAndCtrlZTakeAPlacedWidgetAwayAndBackAndClosingHidesIt() throws Exception {
		CanvasComponentModel box = add(ActionCommandEnum.NEW_RECTANGLE, 200, 200);
		Menu edit = onFx(() -> ((MenuBar) Application.instance.getPrimaryStage().getScene().getRoot().lookup(".menu-bar")).getMenus()
				.stream().filter(menu -> Messages.getMessage("EditMenu").equals(menu.getText())).findFirst().orElseThrow());
		List<MenuItem> undoRedo = onFx(() -> edit.getItems().stream().filter(item -> item.isVisible() && List.of(
				Messages.getMessage("EditMenu.Undo"), Messages.getMessage("EditMenu.Redo")).contains(item.getText())).collect(Collectors.toList()));
		assertTrue(onFx(edit::isVisible));
		assertEquals(2, undoRedo.size());
		for (MenuItem item : undoRedo) {
			onFx(() -> {
				item.fire();
				return null;
			});
			assertEquals(item == undoRedo.get(1), container().contains(box));
		}
		// Undo's key, as the canvas hands its keys to the window's shortcut handler
		onFx(() -> {
			Application.instance.getShortcutHandler().handle(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.Z, false, true, false, false));
			return null;
		});
		assertFalse(container().contains(box));
		CompletableFuture<ActionStatus> closed = run(action(ActionCommandEnum.CLOSE));
		PDialogPane save = dialog(IconMessageDialogPane.class);
		onFx(() -> {
			button(save, Messages.getMessage("SaveProject.saveDialog.5")).fire();
			return null;
		});
		assertTrue(closed.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertFalse(onFx(edit::isVisible));
	}

	@Test
	@Order(34)
	void aCategoryRowAddedAndDeletedInTheLegendDialogIsNotMade() throws Exception {
		ScreenAction screen = current();
		Legend legend = onFx(() -> project.getLegendModel().getLegendFor(screen));
		CompletableFuture<ActionStatus> edited = run(new ModifyCategoryAction(legend));
		PDialogPane dialog = dialog(CategoryDialogPane.class);
		onFx(() -> {
			nodes(dialog, Labeled.class).stream().filter(link -> Messages.getMessage("CategoryDialogPane.addCategory").equals(link.getText()))
					.findFirst().orElseThrow().fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false,
							false, false, false, true, false, false, true, false, false, null));
			TextField name = nodes(dialog, TextField.class).stream().filter(field -> "new category".equals(field.getText())).findFirst().orElseThrow();
			name.setText("Scrap");
			// the row's delete button (its last node), then OK
			((ButtonBase) name.getParent().getChildrenUnmodifiable().get(2)).fire();
			dialog.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(onFx(() -> legend.getItems().stream().noneMatch(item -> "Scrap".equals(item.getName()))));
	}

	/** The markers the widget's marker row is drawn for (its MarkerFeedbackVisual's types), none when the canvas shows no row. */
	private static List<MARKER_TYPES> markerTypes(ModelElement widget) throws Exception {
		return onFx(() -> viewer.getContentPartMap().get(widget).getAnchoredsUnmodifiable().stream().noneMatch(MarkerFeedbackVisual.class::isInstance)
				? List.of() : viewer.getContentPartMap().get(widget).getAdapter(MarkerBehavior.class).computeMarkers());
	}

	/** The marker rows the canvas shows on the widget. */
	private static long markers(ModelElement widget) throws Exception {
		return onFx(() -> viewer.getContentPartMap().get(widget).getAnchoredsUnmodifiable().stream()
				.filter(MarkerFeedbackVisual.class::isInstance).count());
	}

	/** Where the centre of the selection's resize handles stands from the widget's centre, in scene pixels. */
	private static Point2D handlesOffCentre(ModelElement widget) throws Exception {
		return onFx(() -> {
			Node visual = viewer.getContentPartMap().get(widget).getVisual();
			Bounds edges = visual.localToScene(visual.getBoundsInLocal());
			List<Bounds> handles = viewer.getVisualPartMap().values().stream().filter(JPSelectionHandlePart.class::isInstance)
					.map(p -> p.getVisual().localToScene(p.getVisual().getBoundsInLocal())).collect(Collectors.toList());
			return new Point2D(handles.stream().mapToDouble(Bounds::getCenterX).average().orElse(Double.NaN),
					handles.stream().mapToDouble(Bounds::getCenterY).average().orElse(Double.NaN)).subtract(edges.getCenterX(), edges.getCenterY());
		});
	}

	/** The mouse moved on the display to the point, then pressed (true), released (false) or neither (null). */
	private static void mouse(Point2D point, Boolean press) throws Exception {
		onFx(() -> {
			Robot robot = new Robot();
			robot.mouseMove(point);
			if (press != null && press) {
				robot.mousePress(MouseButton.PRIMARY);
			} else if (press != null) {
				robot.mouseRelease(MouseButton.PRIMARY);
			}
			return null;
		});
		Thread.sleep(100);
		onFx(() -> null);
	}

	/** The key pressed and released on the display (with shift held if asked), where the clicked canvas has the focus. */
	private static void press(KeyCode key, boolean shift) throws Exception {
		List<KeyCode> keys = shift ? List.of(KeyCode.SHIFT, key) : List.of(key);
		Robot[] robot = new Robot[1];
		onFx(() -> {
			robot[0] = new Robot();
			keys.forEach(robot[0]::keyPress);
			return null;
		});
		Thread.sleep(100);
		onFx(() -> {
			for (int k = keys.size() - 1; k >= 0; k--) {
				robot[0].keyRelease(keys.get(k));
			}
			return null;
		});
		Thread.sleep(300);
		onFx(() -> null);
	}

	/** The Outline palette's rows, each name indented by its depth (its root, the screen, is not shown). */
	private static List<String> outlineRows() throws Exception {
		return onFx(() -> {
			TreeTableView<?> table = (TreeTableView<?>) ((Node) palette(PalettesEnum.OUTLINE)).lookup(".tree-table-view");
			List<String> rows = new ArrayList<>();
			for (int row = 0; row < table.getExpandedItemCount(); row++) {
				rows.add(" ".repeat(table.getTreeItemLevel(table.getTreeItem(row)))
						+ ((TreeNode<?>) table.getTreeItem(row).getValue()).getNameProperty().get());
			}
			return rows;
		});
	}

	/**
	 * Renames the widget in the Outline palette as its row's name cell commits a typed name: the edit commit event fired
	 * on the name column (not waited for, as a refused name shows a warning).
	 */
	@SuppressWarnings("unchecked")
	private static void renameRow(ModelElement widget, String name) throws Exception {
		TreeTableView<OutlineTreeItem> table = onFx(() -> (TreeTableView<OutlineTreeItem>) palette(PalettesEnum.OUTLINE).lookup(".tree-table-view"));
		Platform.runLater(() -> {
			int row = 0;
			while (table.getTreeItem(row).getValue().getComponent() != widget) {
				row++;
			}
			TreeTableColumn<OutlineTreeItem, String> column = (TreeTableColumn<OutlineTreeItem, String>) table.getTreeColumn();
			Event.fireEvent(column, new CellEditEvent<>(table, new TreeTablePosition<>(table, row, column), TreeTableColumn.editCommitEvent(), name));
		});
	}

	/** Types the text into the palette's size field and presses Enter. */
	private static void type(PaletteSizeText field, String text) throws Exception {
		onFx(() -> {
			field.getEditor().setText(text);
			field.getEditor().fireEvent(new ActionEvent());
			return null;
		});
	}

	/** The palette of the open editor. */
	private static Parent palette(PalettesEnum palette) {
		return (Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(palette);
	}

	/** The nodes of the type below the parent, in the order the scene graph holds them. */
	private static <T> List<T> nodes(Parent parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Node child : parent.getChildrenUnmodifiable()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Parent) {
				found.addAll(nodes((Parent) child, type));
			}
		}
		return found;
	}

	/** The dialog's button with the given text. */
	private static ButtonBase button(PDialogPane pane, String text) {
		return pane.lookupAll(".button").stream().map(ButtonBase.class::cast).filter(button -> text.equals(button.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no button " + text));
	}

	/** The Screens palette's tool bar button with the given tooltip. */
	private static ButtonBase paletteButton(String tooltip) {
		return screensPalette().lookupAll(".button").stream().map(ButtonBase.class::cast)
				.filter(button -> button.getTooltip() != null && tooltip.equals(button.getTooltip().getText())).findFirst().orElseThrow();
	}

	// ---- helpers

	/** The names on the canvas tabs of the main window. */
	private static List<String> tabs() {
		return Application.instance.getPrimaryStage().getScene().getRoot().lookupAll(".tab-pane").stream()
				.flatMap(pane -> ((TabPane) pane).getTabs().stream()).filter(CanvasTab.class::isInstance).map(Tab::getText)
				.collect(Collectors.toList());
	}

	/** Each widget's position and size, rounded, as "x,y wxh". */
	private static List<String> bounds(List<?> widgets) throws Exception {
		return onFx(() -> widgets.stream().map(AbstractStyledComponent.class::cast).map(widget -> Math.round(widget.getPosition().x) + ","
				+ Math.round(widget.getPosition().y) + " " + Math.round(widget.getSize().width) + "x" + Math.round(widget.getSize().height))
				.collect(Collectors.toList()));
	}

	private static List<String> positions(List<?> widgets) throws Exception {
		return bounds(widgets).stream().map(bound -> bound.split(" ")[0]).collect(Collectors.toList());
	}

	/** Runs the command's action on the canvas selection, as its menu item's handler hands it the selection. */
	private static ActionStatus edit(ActionCommandEnum command) throws Exception {
		Action action = action(command);
		return onFx(() -> {
			if (action instanceof ItemsAction) {
				((ItemsAction) action).setItems(((ItemsAction) action).getSelectedWidgets());
			} else if (action instanceof SelectionAction) {
				((SelectionAction) action).setItems(((SelectionAction) action).getSelectedWidgets());
			}
			return action.isAvailable() ? action.executeNow() : ActionStatus.NOT_EXECUTED;
		});
	}

	private static Action action(ActionCommandEnum command) {
		return ActionFactory.createAction(command.getCommandID());
	}

	private static ActionStatus act(ActionCommandEnum command) throws Exception {
		return run(action(command)).get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	private static ScreenAction current() throws Exception {
		return onFx(() -> (ScreenAction) viewer.getCanvasModel().getCanvas());
	}

	/**
	 * A widget added as the creation tool adds it: the tool's action creates it, and it is placed on the open screen
	 * at x, y through the operation the editor's placement runs.
	 */
	private static CanvasComponentModel add(ActionCommandEnum tool, double x, double y) throws Exception {
		assertTrue(act(tool).isOK());
		return onFx(() -> {
			CreationModel creation = viewer.getAdapter(CreationModel.class);
			CanvasComponentModel widget = (CanvasComponentModel) creation.getSourceModel();
			widget.setLocation(x, y);
			ActionStatus placed = Application.instance.getCommandStack().execute(
					new CompoundCommand(new ChangeWidgetParent(viewer.getCanvasModel().getCanvas().getContainer(), (ActionComponent) widget)));
			creation.reset();
			viewer.getAdapter(ToolStateModel.class).resetToDefault();
			assertTrue(placed.isOK(), placed.toString());
			return widget;
		});
	}

	private static ScreenAction screen(String name) {
		return (ScreenAction) project.getScreens().stream().filter(screen -> name.equals(screen.getName())).findFirst()
				.orElseThrow(() -> new AssertionError("no screen " + name + " in " + names()));
	}

	private static List<String> names() {
		return project.getScreens().stream().map(screen -> screen.getName()).collect(Collectors.toList());
	}

	private static ScreensPalette screensPalette() {
		return (ScreensPalette) Application.instance.getEditorManager().getCurrentEditor().getPalettes()
				.getItemFor(PalettesEnum.SCREENS);
	}

	/** The Screens palette's rows, as the tree shows them: each name indented by its depth. */
	private static List<String> paletteRows() throws Exception {
		return onFx(() -> {
			ScreensPalette palette = screensPalette();
			List<String> rows = new ArrayList<>();
			TreeTableView<?> table = palette.getTreeView().getTreeTable();
			for (int row = 0; row < table.getExpandedItemCount(); row++) {
				TreeItem<?> item = table.getTreeItem(row);
				rows.add(" ".repeat(table.getTreeItemLevel(item)) + ((PaletteNode) item.getValue()).nameProperty().get());
			}
			return rows;
		});
	}


	/** Renames the screen or folder in the Screens palette, as its name cell's edit commits a typed name. */
	private static void rename(ModelElement element, String name) throws Exception {
		onFx(() -> {
			TreeTableView<?> table = screensPalette().getTreeView().getTreeTable();
			for (int row = 0; row < table.getExpandedItemCount(); row++) {
				PaletteNode node = (PaletteNode) table.getTreeItem(row).getValue();
				if (node.getNode() == element || node.getNode() instanceof ModelObjectFolder
						&& ((ModelObjectFolder) node.getNode()).getModelObject() == element) {
					node.setName(name);
					return null;
				}
			}
			throw new AssertionError("no row for " + element);
		});
	}


	/** Selects the element's row in the Screens palette, as a click on it does. */
	private static void selectRow(ModelElement element) throws Exception {
		onFx(() -> {
			TreeTableView<?> table = screensPalette().getTreeView().getTreeTable();
			for (int row = 0; row < table.getExpandedItemCount(); row++) {
				PaletteNode node = (PaletteNode) table.getTreeItem(row).getValue();
				if (node.getNode() == element || node.getNode() instanceof ModelObjectFolder
						&& ((ModelObjectFolder) node.getNode()).getModelObject() == element) {
					table.getSelectionModel().clearAndSelect(row);
					return null;
				}
			}
			throw new AssertionError("no row for " + element);
		});
	}



	/** The dialog that shows the given pane, once it is up. */
	private static PDialogPane dialog(Class<? extends PDialogPane> paneType) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			PDialogPane pane = onFx(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && paneType.isInstance(window.getScene().getRoot())) {
						return (PDialogPane) window.getScene().getRoot();
					}
				}
				return null;
			});
			if (pane != null) {
				return pane;
			}
			assertTrue(System.currentTimeMillis() < end, "no dialog with a " + paneType.getSimpleName());
			Thread.sleep(100);
		}
	}

	private static List<CanvasComponentModel> container() throws Exception {
		return onFx(() -> viewer.getCanvasModel().getCanvas().getContainer().getChildren2().stream()
				.map(CanvasComponentModel.class::cast).collect(Collectors.toList()));
	}

	private static void select(ModelElement... elements) throws Exception {
		onFx(() -> {
			viewer.getAdapter(ElementSelectionModel.class).setSelectedAll(elements);
			return null;
		});
	}

	private static List<ModelElement> selection() throws Exception {
		return onFx(() -> new ArrayList<>(viewer.getAdapter(ElementSelectionModel.class).getSelectedElements()));
	}

	/** A click of the mouse (pressed and released on the display) at x, y of the element's visual. */
	private static void click(ModelElement element, double x, double y) throws Exception {
		click(element, x, y, MouseButton.PRIMARY);
	}

	private static void click(ModelElement element, double x, double y, MouseButton button) throws Exception {
		onFx(() -> null);
		Point2D point = onFx(() -> {
			Node visual = viewer.getContentPartMap().get(element).getVisual();
			return visual.localToScreen(x, y);
		});
		Robot[] robot = new Robot[1];
		onFx(() -> {
			robot[0] = new Robot();
			robot[0].mouseMove(point);
			return null;
		});
		Thread.sleep(100);
		onFx(() -> {
			robot[0].mousePress(button);
			return null;
		});
		Thread.sleep(100);
		onFx(() -> {
			robot[0].mouseRelease(button);
			return null;
		});
		Thread.sleep(300);
		onFx(() -> null);
	}


}
