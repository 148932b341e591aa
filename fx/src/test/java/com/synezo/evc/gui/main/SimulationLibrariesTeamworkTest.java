package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.visualization.SelectPrototypePartAction;
import com.synezo.evc.gui.main.actions.libraries.AbstractMoveItemAction;
import com.synezo.evc.gui.main.actions.libraries.CreateLibraryPageAction;
import com.synezo.evc.gui.main.actions.libraries.CreateWidgetGroupAction;
import com.synezo.evc.gui.main.actions.libraries.EditWidgetAction;
import com.synezo.evc.gui.main.actions.libraries.ImportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.ExportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddAssetAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddColorAction;
import com.synezo.evc.gui.main.actions.libraries.categories.AddFontAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.libraries.AddWidgetToLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.CreateWidgetGroupDialog;
import com.synezo.evc.gui.main.dialogs.libraries.EditWidgetDialog;
import com.synezo.evc.gui.main.dialogs.libraries.ExportWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.NewWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.NewLibraryColorPane;
import com.synezo.evc.gui.main.dialogs.libraries.NewLibraryFontPane;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.PrototypeFilterDialogPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.VisualizationSettingsDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.controls.PrototypePartSelector.PrototypePart;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane;
import com.synezo.evc.gui.main.dialogs.users.share.UserAdderBox;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.dialogs.CommitHistoryCloseDialog;
import com.synezo.usernote.dialogs.RenameProjectDialog;
import com.synezo.usernote.dialogs.ViewOnDeviceDialog;
import com.synezo.evc.gui.main.dialogs.project.OpenCloudProjectDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.TeamworkProjectEntry;
import com.synezo.pcontrols.ptable.sortable.IconTableCell;
import com.synezo.evc.gui.main.dialogs.users.unlock.UnblockOthersDialog;
import com.synezo.evc.gui.main.dialogs.users.unlock.UnlockToggleRow;
import com.synezo.pcontrols.ptable.FolderTable;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.evc.gui.main.actions.lock.LockItemAction;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.actions.teamwork.DisconnectAction;
import com.synezo.evc.gui.main.actions.teamwork.OpenTeamworkAction;
import com.synezo.evc.gui.main.actions.teamwork.SynchronizeAction;
import com.synezo.evc.utils.DialogResult;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkGoOnlineAction;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.server.model.ErrorConstants;
import com.synezo.usernote.CommentCache;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.utils.status.ActionStatus;
import com.synezo.webserver.WebServerManager;

/**
 * The JavaFX editor's simulation (F13), widget libraries (F14) and teamwork (F15), run on a made-up project with two
 * screens, a button of the first going to the second, against the sharing stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimulationLibrariesTeamworkTest extends ProgramTest {

	private static EVCProjectModel project;
	private static ButtonModel buy;
	/** The library made and exported by the library test, and its .jpl. */
	private static CustomWidgetLibrary shopKit;
	private static File shopKitJpl;
	/** The prototype shared first, once another is open. */
	private static TeamworkPrototype first;

	/** The project of the jobs: a new project with a second screen, and a button on the first that goes to it. */
	private static EVCProjectModel twoLinkedScreens() throws Exception {
		if (project == null) {
			project = newProject();
			CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
			answer(CanvasPropertiesDialogPane.class, true);
			assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			List<ScreenAction> screens = project.getScreens();
			onFx(() -> {
				ItemGroup canvas = screens.get(0).getDelegate();
				buy = new ButtonModel(canvas);
				buy.setPosition(30, 140);
				buy.setSize(80, 30);
				buy.setText("Buy");
				canvas.addChild(buy);
				EventCase always = new EventCase();
				buy.getEvents().getEventFor(EventType.ON_CLICK).addCase(always);
				always.getBlocks().get(0).addAction(new LinkNavigation(screens.get(1), NavigationEventType.WINDOW, null));
				return null;
			});
		}
		return project;
	}

	/** The pane of the program's dialog of the given type once it is up. */
	private static <P extends PDialogPane> P dialog(Class<P> paneType) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			P pane = onFx(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && paneType.isInstance(window.getScene().getRoot())) {
						return paneType.cast(window.getScene().getRoot());
					}
				}
				return null;
			});
			if (pane != null) {
				return pane;
			}
			assertTrue(System.currentTimeMillis() < end, "no dialog with a " + paneType.getSimpleName() + " among "
					+ onFx(() -> Window.getWindows().stream().map(w -> w.isShowing() + " " + w.getScene().getRoot()).collect(java.util.stream.Collectors.toList())));
			Thread.sleep(100);
		}
	}

	/** The check box of the pane that shows the text, clicked as its user clicks it. */
	private static void click(Node pane, String text) throws Exception {
		assertTrue(onFx(() -> {
			for (Node box : pane.lookupAll(".check-box")) {
				if (shown(box) && text.equals(((CheckBox) box).getText())) {
					((CheckBox) box).fire();
					return true;
				}
			}
			return false;
		}), text);
	}

	/** Types the text into the pane's first shown text field, as its user does. */
	private static void type(Node pane, String text) throws Exception {
		onFx(() -> {
			for (Node field : pane.lookupAll(".text-field")) {
				if (shown(field)) {
					((TextField) field).setText(text);
					return null;
				}
			}
			throw new AssertionError("no text field");
		});
	}

	/** The pane's first shown node of the type (called on the JavaFX thread). */
	private static <N extends Node> N find(Node node, Class<N> type) {
		if (type.isInstance(node) && shown(node)) {
			return type.cast(node);
		}
		if (node instanceof javafx.scene.Parent) {
			for (Node child : ((javafx.scene.Parent) node).getChildrenUnmodifiable()) {
				N found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> names(WidgetGroup group) {
		List<String> names = new ArrayList<>();
		for (Object widget : group.getWidgets()) {
			names.add(((Widget) widget).getName());
		}
		return names;
	}

	private static String error(PDialogPane pane) throws Exception {
		return onFx(() -> ((Label) pane.lookup(".error-message")).getText());
	}

	private static boolean shown(Node node) {
		return node == null || node.isVisible() && shown(node.getParent());
	}

	/** Presses the button of the given type in the dialog of the pane type that has one, once it is up. */
	private static void press(Class<? extends PDialogPane> paneType, int buttonType) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				if (paneType.isInstance(pane) && ((PDialogPane) pane).getButton(buttonType) != null) {
					((PDialogPane) pane).getButton(buttonType).fire();
					return true;
				}
			}
			return false;
		})) {
			assertTrue(System.currentTimeMillis() < end, "no dialog with a " + paneType.getSimpleName() + " button " + buttonType);
			Thread.sleep(100);
		}
	}

	/** The texts the node shows (called on the JavaFX thread). */
	private static List<String> texts(Node node) {
		List<String> texts = new ArrayList<>();
		if (node instanceof javafx.scene.text.Text) {
			texts.add(((javafx.scene.text.Text) node).getText());
		} else if (node instanceof javafx.scene.control.Labeled) {
			texts.add(((javafx.scene.control.Labeled) node).getText());
		}
		if (node instanceof javafx.scene.Parent) {
			for (Node child : ((javafx.scene.Parent) node).getChildrenUnmodifiable()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	private static void ok(PDialogPane pane) throws Exception {
		onFx(() -> {
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
	}

	private static String fetch(String url) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), url);
		return response.body();
	}

	@Test
	@Order(0)
	void aNewProjectWithNoChangeIsSimulatedAndSimulatedAgainWithItsScreenServed() throws Exception {
		EVCProjectModel shop = newProject();
		generatorBundle();
		String address = "http://localhost:" + WebServerManager.getInstance().getPort() + "/" + new File(shop.getPath()).getName() + "/";
		for (int i = 0; i < 2; i++) {
			List<String> log = log(Level.ALL);
			ActionStatus simulated = run(ActionFactory.createAction(ActionCommandEnum.SIMULATE_PROTOTYPE.getCommandID()))
					.get(TIMEOUT, TimeUnit.MILLISECONDS);
			assertTrue(simulated.isOK(), simulated.toString());
			assertEquals(address + "index.html", browsed(log));
			String index = fetch(address + "index.html");
			assertTrue(index.contains("data-canvas=\"" + shop.getScreens().get(0).getName() + "\""), index);
		}
	}

	@Test
	@Order(1)
	void theSimulationIsGeneratedServedByTheProgramsWebServerAndItsAddressHandedToTheBrowser() throws Exception {
		EVCProjectModel project = twoLinkedScreens();
		generatorBundle();
		List<String> log = log(Level.ALL);

		ActionStatus simulated = run(ActionFactory.createAction(ActionCommandEnum.SIMULATE_PROTOTYPE.getCommandID()))
				.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(simulated.isOK(), simulated.toString());

		String folder = new java.io.File(project.getPath()).getName();
		String address = "http://localhost:" + WebServerManager.getInstance().getPort() + "/" + folder + "/";
		// the address handed to the system's browser (no browser on this machine: the handing over is logged)
		assertEquals(address + "index.html", browsed(log));
		String index = fetch(address + "index.html");
		assertTrue(index.contains("data-canvas=\"Screen 1\"") && index.contains("data-canvas=\"Screen 2\""), index);
		String home = project.getScreens().get(0).getName();
		String page = fetch(address + "screens/" + home.replace(" ", "%20") + ".html");
		assertTrue(page.contains("<span>Buy</span>"), page);

		// the project saved with its simulation reads back with its two screens
		assertEquals(2, saveAndReadBack("simulated").getScreens().size());
	}

	@Test
	@Order(2)
	void theSimulationSettingsDialogChangesTheProjectsSimulationSettings() throws Exception {
		EVCProjectModel project = twoLinkedScreens();
		boolean highlight = project.getSimulationSettings().getHighlight();

		CompletableFuture<ActionStatus> set = run(ActionFactory.createAction(ActionCommandEnum.SIMULATION_SETTINGS.getCommandID()));
		VisualizationSettingsDialogPane pane = dialog(VisualizationSettingsDialogPane.class);
		click(pane, Messages.getMessage("VisualizationSettingsDialogPane.highlight"));
		ok(pane);
		assertTrue(set.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		assertEquals(!highlight, project.getSimulationSettings().getHighlight());
		// kept in the saved project
		assertEquals(!highlight, saveAndReadBack("settings").getSimulationSettings().getHighlight());
	}

	@Test
	@Order(3)
	void theComponentsFilterTakesTheCheckedScreensAndRefusesNone() throws Exception {
		EVCProjectModel project = twoLinkedScreens();
		SelectPrototypePartAction filter = (SelectPrototypePartAction) ActionFactory
				.createAction(ActionCommandEnum.PROTOTYPE_COMPONENTS_FILTER.getCommandID());
		CompletableFuture<ActionStatus> filtered = run(filter);
		PrototypeFilterDialogPane pane = dialog(PrototypeFilterDialogPane.class);

		// no screen checked: the dialog says so and stays
		ok(pane);
		assertEquals(ErrorMessages.getMessage("ANY_SCREEN_SELECTED"),
				onFx(() -> ((Label) pane.lookup(".error-message")).getText()));
		assertFalse(filtered.isDone());

		ScreenAction second = project.getScreens().get(1);
		onFx(() -> {
			find(pane, PrototypePartSelector.class)
					.setCheckedModels(Map.of(PrototypePart.SCREENS, List.of(second)));
			return null;
		});
		ok(pane);
		assertTrue(filtered.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(second), filter.getParams().get(ParameterKeyType.SCREEN_LIST.name()));
	}

	@Test
	@Order(10)
	void aNewWidgetLibraryGetsAGroupAColourAndATextStyleAndIsExportedAsAJpl() throws Exception {
		twoLinkedScreens();
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_WIDGET_LIBRARY.getCommandID()));
		NewWidgetLibraryDialog newLibrary = dialog(NewWidgetLibraryDialog.class);
		// an empty name: the dialog says so and stays
		type(newLibrary, " ");
		ok(newLibrary);
		assertEquals(ErrorMessages.getMessage("NAME_EMPTY"), error(newLibrary));
		type(newLibrary, "Shop kit");
		ok(newLibrary);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CustomWidgetLibrary library = Application.instance.getLibraryManager().getLibraries().stream()
				.filter(l -> l.getName().equals("Shop kit")).findFirst().orElseThrow();

		// a group of its components, from the library's menu
		CompletableFuture<ActionStatus> grouped = run(new CreateWidgetGroupAction(library));
		CreateWidgetGroupDialog newGroup = dialog(CreateWidgetGroupDialog.class);
		type(newGroup, "Buttons");
		ok(newGroup);
		assertTrue(grouped.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		WidgetGroup buttons = library.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream()
				.filter(g -> g.getName().equals("Buttons")).findFirst().orElseThrow();

		// a colour and a text style, from the menus of the library's colours and text styles
		WidgetGroup colors = library.findEntry(WidgetLibraryCategory.COLORS).getDefaultGroup();
		CompletableFuture<ActionStatus> colored = run(new AddColorAction(colors));
		NewLibraryColorPane color = dialog(NewLibraryColorPane.class);
		type(color, "Brand blue");
		onFx(() -> {
			find(color, PColorCombo.class).setPaint(javafx.scene.paint.Color.web("#1E64C8"));
			return null;
		});
		ok(color);
		assertTrue(colored.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("Brand blue"), names(colors));
		WidgetGroup fonts = library.findEntry(WidgetLibraryCategory.FONTS).getDefaultGroup();
		CompletableFuture<ActionStatus> styled = run(new AddFontAction(fonts));
		NewLibraryFontPane font = dialog(NewLibraryFontPane.class);
		type(font, "Title");
		ok(font);
		assertTrue(styled.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// a text style left as it starts takes the numbered name, not the one typed
		assertEquals(List.of("Text Style 1"), names(fonts));

		// exported to a .jpl
		File folder = Files.createTempDirectory(workspace, "exports").toFile();
		CompletableFuture<ActionStatus> exported = run(new ExportWidgetsAction(library));
		ExportWidgetLibraryDialog export = dialog(ExportWidgetLibraryDialog.class);
		onFx(() -> {
			find(export, PXBrowse.class).setPathText(folder.getPath());
			return null;
		});
		ok(export);
		press(IconMessageDialogPane.class, 0);
		assertTrue(exported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		File jpl = new File(folder, "Shop kit.jpl");
		assertTrue(jpl.isFile());
		shopKit = library;
		shopKitJpl = jpl;

		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(jpl)) {
			String widgets = new String(zip.getInputStream(zip.getEntry("widgets.xml")).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			assertTrue(widgets.contains("<title>Brand blue</title>"), widgets);
		}
	}

	@Test
	@Order(12)
	void aScreensButtonAddedToALibraryFromItsMenuIsAWidgetOfTheLibrarysGroup() throws Exception {
		twoLinkedScreens();
		// the button's context menu, Shared widgets > the library
		CompletableFuture<ActionStatus> added = run(new AbstractMoveItemAction(List.of(buy), shopKit));
		AddWidgetToLibraryDialog pane = dialog(AddWidgetToLibraryDialog.class);
		type(pane, "Buy button");
		onFx(() -> {
			PComboBox<WidgetGroup> groups = find(pane, PComboBox.class);
			groups.getSelectionModel().select(groups.getItems().stream().filter(g -> "Buttons".equals(g.getName())).findFirst().orElseThrow());
			return null;
		});
		ok(pane);
		ActionStatus status = added.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		WidgetGroup buttons = shopKit.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream()
				.filter(g -> g.getName().equals("Buttons")).findFirst().orElseThrow();
		assertEquals(List.of("Buy button"), names(buttons));
		// the widget carries a copy of the button, not the screen's button itself
		Object copy = ((ActionWidget) buttons.getWidgets().get(0)).getAction();
		assertTrue(copy instanceof ButtonModel && copy != buy, String.valueOf(copy));
	}

	@Test
	@Order(13)
	void anExportedJplImportedAgainIsACopyTheLibraryManagerListsWithItsWidgets() throws Exception {
		twoLinkedScreens();
		// the .jpl dropped on the program: the import's file
		ImportWidgetsAction importing = new ImportWidgetsAction(null);
		importing.getParams().put(ParameterKeyType.FILE.name(), shopKitJpl);
		CompletableFuture<ActionStatus> imported = run(importing);
		// the library it holds is there already: the program asks, and Copy imports it under a new id
		answer(java.text.MessageFormat.format(Messages.getMessage("ImportWidgetsOperation.3"), "Shop kit"), 2);
		ActionStatus status = imported.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		CustomWidgetLibrary copy = importing.getWidgetLibrary();
		assertFalse(copy.getId().equals(shopKit.getId()));
		assertTrue(Application.instance.getLibraryManager().getLibraries().contains(copy));
		// shown by the widgets palette, in the project's libraries
		assertTrue(Application.instance.getLibraryManager().getLibraryView(copy.getId()) != null);
		assertTrue(Application.instance.getEditorManager().getProject().getWidgetLibrariesManager().findLibrary(copy.getId()) != null);
		assertEquals("Shop kit", copy.getName());
		// its groups: the colour in the colours' default group, and the components' own group
		assertEquals(List.of("Brand blue"), names(copy.findEntry(WidgetLibraryCategory.COLORS).getDefaultGroup()));
		assertEquals(List.of("Buttons"), copy.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream()
				.map(WidgetGroup::getName).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	@Order(14)
	void theLibrarysSaveKeepsItsWidgetInItsSavedFolderAndTheNextStartReadsItBack() throws Exception {
		// the button added to the library (order 12) is saved by the addition's command, on the FX thread
		onFx(() -> null);
		String saved = Files.readString(new File(shopKit.getStorage().getDirectory(), "widgets.xml").toPath());
		assertTrue(saved.contains("<title>Buy button</title>"), saved);
		// read back as the next start reads it: listed from user_widgets, its widgets read when the palette opens it
		CustomWidgetLibrary read = LibraryLoader.loadUserLibraries().stream()
				.filter(l -> l.getId().equals(shopKit.getId())).findFirst().orElseThrow();
		LibraryLoader.loadUserLibrary(read);
		WidgetGroup buttons = read.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream()
				.filter(g -> g.getName().equals("Buttons")).findFirst().orElseThrow();
		assertEquals(List.of("Buy button"), names(buttons));
	}

	@Test
	@Order(15)
	void generateDesignSystemWritesTheFileChosenWithAPageForEachCategoryAndGroupHoldingWidgets() throws Exception {
		// a picture of the first screen added to the library's assets, from its menu (Shared widgets > the library)
		File logo = workspace.resolve("logo.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", logo);
		ImageComponent picture = onFx(() -> {
			ImageComponent image = new ImageComponent(project.getScreens().get(0).getDelegate());
			image.setImageFile(new ImageFile(logo, project.getStorage()));
			project.getScreens().get(0).getDelegate().addChild(image);
			return image;
		});
		CompletableFuture<ActionStatus> added = run(new AbstractMoveItemAction(List.of(picture), shopKit));
		AddWidgetToLibraryDialog pane = dialog(AddWidgetToLibraryDialog.class);
		onFx(() -> {
			PComboBox<WidgetGroup> groups = find(pane, PComboBox.class);
			groups.getSelectionModel().select(shopKit.findEntry(WidgetLibraryCategory.ASSETS).getDefaultGroup());
			return null;
		});
		ok(pane);
		assertTrue(added.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(1, shopKit.findEntry(WidgetLibraryCategory.ASSETS).getDefaultGroup().getWidgets().size());

		// the library's menu, Generate design system; the file to write chosen in its save dialog
		File written = workspace.resolve("Shop kit pages.vp").toFile();
		choose(written);
		ActionStatus status = run(new CreateLibraryPageAction(shopKit)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		// the project written holds a page for the colours, the text styles and the group of the button, and no other
		// (the empty prototype's own screen, which the action removes, is not in the file)
		EVCProjectModel pages = read(written, "pages");
		List<String> names = pages.getScreens().stream().map(ScreenAction::getName).collect(java.util.stream.Collectors.toList());
		assertEquals(java.util.Set.of("Colors", "Text Styles", "Buttons", "Assets"), new java.util.HashSet<>(names), names.toString());
		// the group's page shows a copy of the library's button
		assertTrue(pages.findScreenByName("Buttons").getDelegate().getAllDescendants().stream()
				.anyMatch(c -> c instanceof ButtonModel && "Buy".equals(((ButtonModel) c).getText())));
		// the assets page shows the picture, which the file holds
		assertTrue(pages.findScreenByName("Assets").getDelegate().getAllDescendants().stream()
				.map(c -> c instanceof RectangleModel ? ((RectangleModel) c).getStyle().getBackgroundStyle().getImage() : null)
				.anyMatch(image -> image != null && new File(image.getImage().getFullPath()).isFile()));
	}

	@Test
	@Order(16)
	void theAssetsAddButtonImportsEachPictureChosenIntoTheLibraryAsAnAssetNamedAfterItsFile() throws Exception {
		WidgetGroup assets = shopKit.findEntry(WidgetLibraryCategory.ASSETS).getDefaultGroup();
		int before = assets.getWidgets().size();
		// the Assets group's add button, a picture chosen in its file chooser, twice; then the chooser closed
		for (String name : List.of("badge.png", "banner.jpg")) {
			File picture = workspace.resolve(name).toFile();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), picture);
			choose(picture);
			ActionStatus status = run(new AddAssetAction(assets)).get(TIMEOUT, TimeUnit.MILLISECONDS);
			assertTrue(status.isOK(), status.toString());
		}
		choose((File) null);
		assertFalse(run(new AddAssetAction(assets)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("badge", "banner"), names(assets).subList(before, assets.getWidgets().size()));
		// each image is a copy in the library's folder (once the library's save, queued by the command, has run)
		onFx(() -> null);
		for (Object asset : assets.getWidgets().subList(before, before + 2)) {
			File image = ((CssStyleWidget) asset).getSettings().getFile();
			assertTrue(image.isFile() && image.toPath().startsWith(shopKit.getStorage().getRootDir()), image.getPath());
		}
	}

	@Test
	@Order(17)
	void generateDesignSystemOfALibraryWithNoWidgetsAnswersWithItsError() throws Exception {
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_WIDGET_LIBRARY.getCommandID()));
		NewWidgetLibraryDialog newLibrary = dialog(NewWidgetLibraryDialog.class);
		type(newLibrary, "Empty kit");
		ok(newLibrary);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CustomWidgetLibrary empty = Application.instance.getLibraryManager().getLibraries().stream()
				.filter(l -> l.getName().equals("Empty kit")).findFirst().orElseThrow();
		CompletableFuture<ActionStatus> generated = run(new CreateLibraryPageAction(empty));
		answer(Messages.getMessage("CreateLibraryPageAction.error.description"), 0);
		ActionStatus status = generated.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.matches(ActionStatus.ERROR), status.toString());
	}

	@Test
	@Order(18)
	void theLibrarysSaveKeepsItsColourTextStyleAndAssetsAndTheNextStartReadsThemBack() throws Exception {
		// the library's last save (the assets added, order 16) writes its colour, its text style and its assets
		onFx(() -> null);
		FontWidget style = (FontWidget) shopKit.findEntry(WidgetLibraryCategory.FONTS).getDefaultGroup().getWidgets().get(0);
		CustomWidgetLibrary read = LibraryLoader.loadUserLibraries().stream()
				.filter(l -> l.getId().equals(shopKit.getId())).findFirst().orElseThrow();
		LibraryLoader.loadUserLibrary(read);
		WidgetGroup colors = read.findEntry(WidgetLibraryCategory.COLORS).getDefaultGroup();
		assertEquals(List.of("Brand blue"), names(colors));
		assertEquals("#1E64C8", ((EVCColor) ((ColorWidget) colors.getWidgets().get(0)).getColorScheme()).toHex().toUpperCase());
		WidgetGroup fonts = read.findEntry(WidgetLibraryCategory.FONTS).getDefaultGroup();
		assertEquals(List.of("Text Style 1"), names(fonts));
		FontWidget back = (FontWidget) fonts.getWidgets().get(0);
		assertEquals(style.getFontDescription(), back.getFontDescription());
		assertEquals(style.getFontSettings().getTextStyle().getColor().getValue().toHex(),
				back.getFontSettings().getTextStyle().getColor().getValue().toHex());
		WidgetGroup assets = read.findEntry(WidgetLibraryCategory.ASSETS).getDefaultGroup();
		assertEquals(names(shopKit.findEntry(WidgetLibraryCategory.ASSETS).getDefaultGroup()), names(assets));
		for (Object asset : assets.getWidgets()) {
			assertTrue(((CssStyleWidget) asset).getSettings().getFile().isFile(), ((CssStyleWidget) asset).getSettings().getFullPath());
		}
	}

	@Test
	@Order(19)
	void aWidgetAddedWithAChosenPictureKeepsThePictureWhichTheNextStartFinds() throws Exception {
		File picture = workspace.resolve("sale.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(24, 12, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		// the button's context menu, Shared widgets > the library; its icon a picture chosen instead of a snapshot
		CompletableFuture<ActionStatus> added = run(new AbstractMoveItemAction(List.of(buy), shopKit));
		AddWidgetToLibraryDialog pane = dialog(AddWidgetToLibraryDialog.class);
		type(pane, "Sale button");
		onFx(() -> {
			find(pane, com.synezo.pcontrols.pcheckbox.TypedCheckBox.class).setSelected(false);
			find(pane, PXBrowse.class).setPathText(picture.getPath());
			PComboBox<WidgetGroup> groups = find(pane, PComboBox.class);
			groups.getSelectionModel().select(groups.getItems().stream().filter(g -> "Buttons".equals(g.getName())).findFirst().orElseThrow());
			return null;
		});
		ok(pane);
		assertTrue(added.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// saved by the addition's command; read back as the next start reads it, the widget's picture is in its folder
		onFx(() -> null);
		CustomWidgetLibrary read = LibraryLoader.loadUserLibraries().stream()
				.filter(l -> l.getId().equals(shopKit.getId())).findFirst().orElseThrow();
		LibraryLoader.loadUserLibrary(read);
		Widget sale = (Widget) read.findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream()
				.filter(g -> g.getName().equals("Buttons")).findFirst().orElseThrow().getWidgets().stream()
				.filter(w -> "Sale button".equals(((Widget) w).getName())).findFirst().orElseThrow();
		assertTrue(new File(sale.getImagePath()).isFile(), sale.getImagePath());
	}

	@Test
	@Order(11)
	void theLibrariesDownloadPageIsHandedToTheBrowser() throws Exception {
		List<String> log = log(Level.ALL);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.DOWNLOAD_LIBRARY.getCommandID()))
				.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(browsed(log).startsWith("https://www.vendor.example/ui-kits"));
	}

	@Test
	@Order(20)
	void theSavedProjectIsSharedToTheSharingServerAndItsSharingDialogShows() throws Exception {
		TeamworkPrototype prototype = shared();
		assertEquals("New prototype", prototype.getName());
		assertTrue(prototype.getId() != null && prototype.getId() > 0, String.valueOf(prototype.getId()));
	}

	/** The project of the jobs, saved and shared through TW_SHARE_PROTOTYPE, once; its shared prototype. */
	private static TeamworkPrototype shared() throws Exception {
		if (Application.instance.getTeamworkManager().getPrototype() != null) {
			return Application.instance.getTeamworkManager().getPrototype();
		}
		twoLinkedScreens();
		return share("shared");
	}

	/** The open project saved under the name and shared through TW_SHARE_PROTOTYPE; its shared prototype. */
	private static TeamworkPrototype share(String name) throws Exception {
		return share(name, ActionFactory.createAction(ActionCommandEnum.TW_SHARE_PROTOTYPE.getCommandID()));
	}

	/** The open project saved under the name and shared by the upload action; its shared prototype. */
	private static TeamworkPrototype share(String name, com.synezo.evc.gui.main.actions.Action upload) throws Exception {
		saveAndReadBack(name);
		CompletableFuture<ActionStatus> shared = run(upload);
		// once uploaded, the prototype's sharing dialog shows its link; Done closes it
		ShareWithUsersDialogPane sharing = dialog(ShareWithUsersDialogPane.class);
		onFx(() -> {
			((javafx.scene.control.Button) sharing.lookup(".share-users-done")).fire();
			return null;
		});
		ActionStatus status = shared.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertFalse(status.isError(), status.toString());
		return Application.instance.getTeamworkManager().getPrototype();
	}

	/** Another user of the account blocks the unit, signed in to the sharing server apart from the program. */
	private static void blockedByAnother(TeamworkPrototype prototype, TeamworkItem unit) throws Exception {
		HttpClient other = HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
		String block = "<twBlockUnitList><block><blockId>" + unit.getKey() + "</blockId><unitName>" + unit.getName()
				+ "</unitName><unitType>" + unit.getUnitType() + "</unitType></block></twBlockUnitList>";
		for (String[] call : new String[][] { { "api/signin.action", "username=bob@example.com" },
				{ "api/block.action?prototypeId=" + prototype.getId(), "requestXML=" + java.net.URLEncoder.encode(block, "UTF-8") } }) {
			HttpResponse<String> response = other.send(HttpRequest.newBuilder(URI.create(server.getRootURL() + call[0]))
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(call[1])).build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(200, response.statusCode(), response.body());
		}
	}

	@Test
	@Order(21)
	void aSharedScreenIsBlockedForItsUserAndOneAnotherUserHoldsIsRefused() throws Exception {
		TeamworkPrototype prototype = Application.instance.getTeamworkManager().getPrototype();
		List<ScreenAction> screens = Application.instance.getEditorManager().getProject().getScreens();
		TeamworkItem first = (TeamworkItem) (Object) screens.get(0);
		TeamworkItem second = (TeamworkItem) (Object) screens.get(1);
		blockedByAnother(prototype, second);

		// the first screen blocked from its context menu's teamwork entry
		assertTrue(run(new BlockUnitsAction(first)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the second is refused: another user holds it
		CompletableFuture<ActionStatus> refused = run(new BlockUnitsAction(second));
		assertEquals(ErrorConstants.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode(),
				refused.get(TIMEOUT, TimeUnit.MILLISECONDS).getCode());

		// the sharing server holds the first for the program's user, the second for the other
		Map<String, String> holders = new java.util.HashMap<>();
		for (TeamworkUnit unit : CommentCache.getInstance().loadProject(prototype).second) {
			holders.put(unit.getKey(), unit.getOwner().getEmail());
		}
		assertEquals(Map.of(first.getKey(), "ana@example.com", second.getKey(), "bob@example.com"), holders);
	}

	@Test
	@Order(22)
	void aChangeIsCommittedAsTheSharedPrototypesNextRevisionAndACommitOfNothingAddsNone() throws Exception {
		TeamworkPrototype prototype = shared();
		int revisions = CommentCache.getInstance().getHistory(prototype).second.size();
		// the first screen's button locked, from its context menu
		assertTrue(run(new LockItemAction(List.of(buy))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// and a box put on the project's template, locked the same way
		RectangleModel box = onFx(() -> {
			RectangleModel rectangle = new RectangleModel(project.getDefaultTemplate().getDelegate());
			project.getDefaultTemplate().getDelegate().addChild(rectangle);
			return rectangle;
		});
		assertTrue(run(new LockItemAction(List.of(box))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the history, as TW_SHOW_HISTORY reads it: the shared revision and the commit, by the program's user
		List<TeamworkRevision> history = CommentCache.getInstance().getHistory(prototype).second;
		TeamworkRevision commit = history.get(history.size() - 1);
		assertEquals(revisions + 1, commit.getNumber());
		assertEquals("ana@example.com", commit.getCommitter().getEmail());
		// the edited screen's file and the prototype's properties, changed with the edit
		List<String> changed = commit.getFileChanges().stream().map(c -> c.getName()).collect(java.util.stream.Collectors.toList());
		assertTrue(changed.containsAll(List.of(project.getScreens().get(0).getName(), project.getDefaultTemplate().getName(), "Prototype Properties")), changed.toString());
		// the prototype takes the revision the server answered
		assertEquals(revisions + 1, prototype.getCurrentRevision());

		// nothing changed since: the commit sends nothing
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(revisions + 1, CommentCache.getInstance().getHistory(prototype).second.size());
	}

	@Test
	@Order(23)
	void aSecondWorkspaceOpensThePrototypeAtItsFirstRevisionAndTheUpdateBringsTheCommit() throws Exception {
		TeamworkPrototype prototype = shared();
		int latest = CommentCache.getInstance().getHistory(prototype).second.size();
		// a second workspace: the prototype disconnected here and this workspace's copy of it set aside, so the open
		// downloads the prototype at its first revision
		String copy = Application.instance.getTeamworkManager().getProjectDir();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(new File(copy).renameTo(new File(copy + ".first")));
		ActionStatus opened = run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(opened.isOK(), opened.toString());
		assertEquals(1, prototype.getLatestRevisionCount());
		assertEquals(LockType.NONE, button(Application.instance.getEditorManager().getProject()).getLockType());
		// the template open in the viewer beside the screen
		TemplateAction template = Application.instance.getEditorManager().getProject().getDefaultTemplate();
		onFx(() -> {
			Application.instance.getEditorManager().selectItem(template);
			return null;
		});
		assertTrue(shown(template));

		// offline, the update refuses the commit's change to a screen (a unit that needs a block) and applies nothing
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isCancel());
		assertEquals(1, prototype.getLatestRevisionCount());
		// online
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		// the first workspace's commit (its button locked) is in the working copy, as the prototype opened again shows
		assertEquals(latest, prototype.getLatestRevisionCount());
		// the open project takes it without being opened again: its screens keep their names, the button is locked
		EVCProjectModel open = Application.instance.getEditorManager().getProject();
		assertEquals(project.getScreens().stream().map(ScreenAction::getName).sorted().collect(java.util.stream.Collectors.toList()),
				open.getScreens().stream().map(ScreenAction::getName).sorted().collect(java.util.stream.Collectors.toList()));
		assertEquals(buy.getLockType(), button(open).getLockType());
		// the editor's canvas shows the changed screen's new copy, not the screen it replaced
		assertSame(button(open).getCanvas(), onFx(() -> EditorContext.getInstance().getCurrentCanvas()));
		// and the template's tab holds its new copy with the locked box, not the template it replaced
		assertTrue(shown(open.getDefaultTemplate()) && !shown(template));
		assertEquals(buy.getLockType(), open.getDefaultTemplate().getDelegate().getAllDescendants().stream().filter(RectangleModel.class::isInstance).findFirst().orElseThrow().getLockType());
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(buy.getLockType(), button(Application.instance.getEditorManager().getProject()).getLockType());
	}

	@Test
	@Order(24)
	void theHistoryShowsTheSharedPrototypesRevisionsNewestFirst() throws Exception {
		int latest = CommentCache.getInstance().getHistory(shared()).second.size();
		// from the menu: the action made without a prototype takes the one open in the teamwork session
		CompletableFuture<ActionStatus> shown = run(ActionFactory.createAction(ActionCommandEnum.TW_SHOW_HISTORY.getCommandID()));
		CommitHistoryCloseDialog history = dialog(CommitHistoryCloseDialog.class);
		List<TeamworkRevision> rows = onFx(() -> {
			List<TeamworkRevision> revisions = new ArrayList<>();
			for (Object revision : find(history, FolderTable.class).getItems()) {
				revisions.add((TeamworkRevision) revision);
			}
			return revisions;
		});
		assertEquals(List.of(latest, 1), rows.stream().map(TeamworkRevision::getNumber).collect(java.util.stream.Collectors.toList()));
		assertEquals("ana@example.com", rows.get(0).getCommitter().getEmail());
		// Close
		press(CommitHistoryCloseDialog.class, 1);
		assertFalse(shown.get(TIMEOUT, TimeUnit.MILLISECONDS).isError());
	}

	@Test
	@Order(25)
	void unlockAllFreesTheScreenAnotherUserHoldsAndThenNoLongerListsThatUser() throws Exception {
		TeamworkPrototype prototype = shared();
		CompletableFuture<ActionStatus> unlocked = run(ActionFactory.createAction(ActionCommandEnum.TW_UNLOCK_ALL.getCommandID()));
		UnblockOthersDialog unlock = dialog(UnblockOthersDialog.class);
		// the other user's row checked, as its user checks it
		assertTrue(onFx(() -> {
			for (Node row : unlock.lookupAll(".check-box")) {
				Node parent = row.getParent();
				if (parent instanceof UnlockToggleRow && "bob@example.com".equals(((UnlockToggleRow) parent).getEntry().getEmail())) {
					((CheckBox) row).fire();
					return true;
				}
			}
			return false;
		}));
		ok(unlock);
		ActionStatus status = unlocked.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertFalse(status.isError(), status.toString());
		long end = System.currentTimeMillis() + TIMEOUT;
		while (onFx(() -> unlock.getScene() != null && unlock.getScene().getWindow().isShowing())) {
			assertTrue(System.currentTimeMillis() < end, "the dialog stays");
			Thread.sleep(100);
		}
		// the sharing server holds no unit for the other user any more
		for (TeamworkUnit unit : CommentCache.getInstance().loadProject(prototype).second) {
			assertFalse(unit.getOwner().getEmail().equals("bob@example.com"), unit.getKey());
		}
		// nothing of the other user's left to free: the dialog no longer lists the user (undo's NOTHING_TO_DO is an OK
		// status, so the dialog opens); Escape closes it
		CompletableFuture<ActionStatus> none = run(ActionFactory.createAction(ActionCommandEnum.TW_UNLOCK_ALL.getCommandID()));
		UnblockOthersDialog again = dialog(UnblockOthersDialog.class);
		assertEquals(0L, (long) onFx(() -> again.lookupAll(".check-box").stream().filter(box -> box.getParent() instanceof UnlockToggleRow
				&& "bob@example.com".equals(((UnlockToggleRow) box.getParent()).getEntry().getEmail())).count()));
		answer(UnblockOthersDialog.class, false);
		assertTrue(none.get(TIMEOUT, TimeUnit.MILLISECONDS).isCancel());
	}

	@Test
	@Order(26)
	void theSynchronizeDialogsRevertDownloadsTheSharedPrototypeAgainAndDropsAnEdit() throws Exception {
		shared();
		EVCProjectModel edited = Application.instance.getEditorManager().getProject();
		// an edit not committed: the button's text
		onFx(() -> {
			button(edited).setText("Sell");
			return null;
		});
		// the synchronize dialog, as the teamwork synchronize job opens it: its Revert button (the dialog is the revert's
		// confirmation: the revert runs silent, without its own question)
		CompletableFuture<ActionStatus> synchronize = run(new SynchronizeAction(SynchronizeAction.TWSynchronizeCause.CHANGES));
		answer(Messages.getMessage("TeamworkSynchronize.title.changes"), DialogResult.REVERT);
		ActionStatus status = synchronize.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		// the prototype downloaded and opened again: the edit is gone
		EVCProjectModel reverted = Application.instance.getEditorManager().getProject();
		assertFalse(reverted == edited);
		assertEquals("Buy", button(reverted).getText());
		// at the server's revision: the commit after the shared one (the button's lock) is in the copy
		assertEquals(CommentCache.getInstance().getHistory(shared()).second.size(), shared().getLatestRevisionCount());
		assertEquals(buy.getLockType(), button(reverted).getLockType());
	}

	@Test
	@Order(27)
	void renameGivesTheSharedPrototypeTheNameTypedAndRefusesTheNameItHas() throws Exception {
		TeamworkPrototype prototype = shared();
		String name = prototype.getName();
		CompletableFuture<ActionStatus> renamed = run(ActionFactory.createAction(ActionCommandEnum.TW_RENAME.getCommandID()));
		RenameProjectDialog rename = dialog(RenameProjectDialog.class);
		// the name it has (the field starts with it): the dialog says so and stays
		ok(rename);
		assertEquals(ErrorMessages.getMessage("CHOOSE_NEW_NAME"), error(rename));
		assertFalse(renamed.isDone());
		type(rename, "Shop prototype");
		ok(rename);
		ActionStatus status = renamed.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		assertEquals("Shop prototype", prototype.getName());
		assertEquals("Shop prototype", server.getSharedName(prototype.getId()));
		assertFalse(name.equals(prototype.getName()));
	}

	@Test
	@Order(28)
	void theHistorysNewFromVersionMakesAndOpensANewSharedPrototypeOfTheFirstRevision() throws Exception {
		TeamworkPrototype prototype = first = shared();
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.TW_SHOW_HISTORY.getCommandID()));
		CommitHistoryCloseDialog history = dialog(CommitHistoryCloseDialog.class);
		// the New from version icon of revision 1's row, pressed
		assertTrue(onFx(() -> {
			for (Node node : history.lookupAll(".icon-table-cell")) {
				IconTableCell<?> cell = (IconTableCell<?>) node;
				if (cell.getItem() != null && Messages.getMessage("TeamworkNewFromHistory.button").equals(cell.getItem().getLabel())
						&& cell.getTableRow().getItem() != null && ((TeamworkRevision) cell.getTableRow().getItem()).getNumber() == 1) {
					cell.getGraphic().fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0,
							javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
					return true;
				}
			}
			return false;
		}));
		ActionStatus status = made.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		// the new prototype, kept by the server, is the one open: the first revision's project, its button not locked
		TeamworkPrototype copy = Application.instance.getTeamworkManager().getPrototype();
		assertFalse(copy.getId().equals(prototype.getId()));
		assertEquals(prototype.getName() + " (1)", server.getSharedName(copy.getId()));
		EVCProjectModel opened = Application.instance.getEditorManager().getProject();
		assertEquals(2, opened.getScreens().size());
		assertEquals(LockType.NONE, button(opened).getLockType());
	}

	@Test
	@Order(29)
	void openFromTheCloudOpensTheSharedPrototypeChosenAndNotTheOneOpenAgain() throws Exception {
		TeamworkPrototype open = Application.instance.getTeamworkManager().getPrototype();
		assertFalse(open.getId().equals(first.getId()));
		// the prototype open: it is not opened again
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		assertFalse(openFromTheCloud(open).isError());
		assertTrue(project == Application.instance.getEditorManager().getProject());
		ActionStatus status = openFromTheCloud(first);
		assertTrue(status.isOK(), status.toString());
		assertEquals(first.getId(), Application.instance.getTeamworkManager().getPrototype().getId());
	}

	@Test
	@Order(30)
	void theUsersDialogOfTheAccountsOwnerInvitesTheAddressAddedAndNotAMistypedOne() throws Exception {
		TeamworkPrototype prototype = shared();
		CompletableFuture<ActionStatus> invited = run(ActionFactory.createAction(ActionCommandEnum.TW_ADD_REMOVE_USERS.getCommandID()));
		ShareWithUsersDialogPane sharing = dialog(ShareWithUsersDialogPane.class);
		// the signed-in user owns the account: the adder is enabled; its Add button only once the address is one
		assertTrue(onFx(() -> {
			UserAdderBox adder = find(sharing, UserAdderBox.class);
			TextField field = find(adder, TextField.class);
			javafx.scene.control.Button add = (javafx.scene.control.Button) adder.getChildren().get(adder.getChildren().size() - 1);
			field.setText("cleo@");
			boolean refused = add.isDisable();
			field.setText("cleo@example.com");
			add.fire();
			return !adder.isDisabled() && refused;
		}));
		onFx(() -> {
			((javafx.scene.control.Button) sharing.lookup(".share-users-done")).fire();
			return null;
		});
		ActionStatus status = invited.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		// the server's answer: the address is among the prototype's users, as an editor
		assertTrue(prototype.getRoles().entrySet().stream().anyMatch(role -> role.getValue() == com.synezo.usernote.model.UsernoteRoleType.EDITOR
				&& "cleo@example.com".equals(java.util.Optional.ofNullable(com.synezo.teamwork.TeamworkManager.getInstance().getUser(role.getKey()))
						.map(user -> user.getEmail()).orElse(null))), prototype.getRoles().toString());
	}

	@Test
	@Order(31)
	void viewOnDeviceOfAPrototypeSharedInThisSessionShowsTheQrCodeOfTheLinkTheShareAnswered() throws Exception {
		// a new project of two screens shared, not downloaded: its link is the one the sharing server answered the share with
		TeamworkPrototype open = shared();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		TeamworkPrototype prototype = share("device");
		assertEquals("prototypeapp://viewondevice?v=" + prototype.getKey(), viewOnDevice());
		// the prototype of the jobs open again for the tests after
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new OpenTeamworkAction(open)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	// OPEN_LOCAL on the free plan asks to save the chosen file in the cloud (UpgradePlanCheckAction); its Upload ended in the account error
	@Test
	@Order(32)
	void openLocalOnTheFreePlanUploadsTheChosenPrototypeThroughItsSaveInTheCloudPromptAndOpensIt() throws Exception {
		TeamworkPrototype open = shared();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		saveAndReadBack("Shop");
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.CLOSE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		choose(workspace.resolve("Shop.vp").toFile());
		CompletableFuture<ActionStatus> opened = run(ActionFactory.createAction(ActionCommandEnum.OPEN_LOCAL.getCommandID()));
		com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanPane prompt = dialog(com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanPane.class);
		onFx(() -> {
			Node upload = prompt.lookupAll(".upgrade-plan-button").stream()
					.filter(b -> Messages.getMessage("ConvertToCloudProject.upload").equals(((javafx.scene.control.Labeled) b).getText())).findFirst().orElseThrow();
			upload.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
					javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, true, null));
			return null;
		});
		assertEquals(ActionStatus.CANCEL, opened.get(TIMEOUT, TimeUnit.MILLISECONDS));
		// the prompt's upload goes on after the open's answer; the prototype the sharing server keeps as Shop is then open in the editor
		for (long end = System.currentTimeMillis() + TIMEOUT; onFx(() -> Application.instance.getEditorManager().getProject() == null); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end, "nothing opened");
		}
		TeamworkPrototype prototype = onFx(() -> Application.instance.getTeamworkManager().getPrototype());
		EVCProjectModel shop = Application.instance.getEditorManager().getProject();
		assertEquals("Shop", server.getSharedName(prototype.getId()));
		assertEquals(List.of("Shop", 2), List.of(shop.getName(), shop.getScreens().size()));
		assertTrue(shop.getPathFile().startsWith(Application.instance.getTeamworkManager().getProjectDir()), shop.getPathFile());
		// the prototype of the jobs open again for the tests after
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new OpenTeamworkAction(open)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	/** OPEN_CLOUD's dialog answered with a click on the prototype's row and its Open button, which opens it. */
	private static ActionStatus openFromTheCloud(TeamworkPrototype prototype) throws Exception {
		CompletableFuture<ActionStatus> opened = run(ActionFactory.createAction(ActionCommandEnum.OPEN_CLOUD.getCommandID()));
		OpenCloudProjectDialog open = dialog(OpenCloudProjectDialog.class);
		assertTrue(onFx(() -> {
			for (Node node : open.lookupAll(".table-cell")) {
				Object row = ((javafx.scene.control.TableCell<?, ?>) node).getTableRow().getItem();
				if (row instanceof TeamworkProjectEntry && ((TeamworkProjectEntry) row).getPrototype().getId().equals(prototype.getId())) {
					javafx.geometry.Point2D at = node.localToScene(node.getLayoutBounds().getCenterX(), node.getLayoutBounds().getCenterY());
					node.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_PRESSED, at.getX(), at.getY(), 0, 0,
							javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
					return true;
				}
			}
			return false;
		}));
		press(OpenCloudProjectDialog.class, PDialogPane.BUTTON_OK);
		return opened.get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	@Test
	@Order(40)
	void viewOnDeviceShowsTheQrCodeOfTheSharedPrototypesLinkWhosePagesTheSharingServerServes() throws Exception {
		TeamworkPrototype prototype = shared();
		String code = viewOnDevice();
		// the code carries the token of the prototype's link (the link the sharing server gave in its info file)
		assertEquals("view/" + prototype.getKey() + "/index.html", prototype.getComment());
		assertEquals("prototypeapp://viewondevice?v=" + prototype.getKey(), code);
		// the link, on the sharing server the program is set to (this machine's stand-in), serves the prototype's page
		String page = fetch(com.synezo.usernoteclient.UsernoteClient.getInstance().getUsernoteRootURL() + prototype.getComment());
		assertTrue(page.contains("data-canvas=\"Screen 1\""), page);
	}

	/**
	 * VIEW_ON_DEVICE run: the text of the QR code its dialog shows, read back with the QR library the program draws it
	 * with; Esc closes the dialog.
	 */
	private static String viewOnDevice() throws Exception {
		CompletableFuture<ActionStatus> viewed = run(ActionFactory.createAction(ActionCommandEnum.VIEW_ON_DEVICE.getCommandID()));
		ViewOnDeviceDialog pane = dialog(ViewOnDeviceDialog.class);
		String code = onFx(() -> {
			javafx.scene.image.Image qr = pane.lookupAll(".image-view").stream().map(n -> ((javafx.scene.image.ImageView) n).getImage())
					.filter(i -> i != null && i.getWidth() >= 100).findFirst().orElseThrow();
			int w = (int) qr.getWidth(), h = (int) qr.getHeight();
			int[] pixels = new int[w * h];
			qr.getPixelReader().getPixels(0, 0, w, h, javafx.scene.image.PixelFormat.getIntArgbInstance(), pixels, 0, w);
			return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
					new com.google.zxing.RGBLuminanceSource(w, h, pixels))), Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
		});
		onFx(() -> {
			javafx.event.Event.fireEvent(pane, new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "",
					javafx.scene.input.KeyCode.ESCAPE, false, false, false, false));
			return null;
		});
		ActionStatus status = viewed.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		return code;
	}

	// the lock of a master holding a button and a box stopped in RefreshPropertiesOperation.addTextRanges, which refreshed
	// the master's own widgets (no interactions) instead of its instances' copies
	@Test
	@Order(41)
	void anUpdateBringsAMastersChangeWithAButtonAndABoxMadeInAnotherWorkspace() throws Exception {
		// the shared prototype left; a new project with a master (made from the menu, a picture put in it) shared
		shared();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		newProject();
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_MASTER.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		put(new ImageComponent(master().getDelegate()));
		TeamworkPrototype prototype = share("masters");
		// a second workspace: there a button and a box put beside the master's picture, the picture locked from its
		// context menu, committed
		String copy = Application.instance.getTeamworkManager().getProjectDir();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(new File(copy).renameTo(new File(copy + ".mine")));
		assertTrue(run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent picture = (ImageComponent) master().getDelegate().getChildren().get(0);
		ButtonModel pay = new ButtonModel(master().getDelegate());
		pay.setText("Pay");
		put(pay);
		put(new RectangleModel(master().getDelegate()));
		assertTrue(run(new LockItemAction(List.of(picture))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		LockType locked = picture.getLockType();
		assertFalse(locked == LockType.NONE);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// back in the first workspace, the update replaces its master with the changed one
		String second = Application.instance.getTeamworkManager().getProjectDir();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(new File(second).renameTo(new File(second + ".second")) && new File(copy + ".mine").renameTo(new File(copy)));
		assertTrue(run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(1, master().getDelegate().getChildren().size());
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		assertEquals(1, Application.instance.getEditorManager().getProject().getCustomComponents().size());
		List<?> widgets = master().getDelegate().getChildren();
		assertEquals(List.of(locked, "Pay", RectangleModel.class), List.of(((ImageComponent) widgets.get(0)).getLockType(),
				((ButtonModel) widgets.get(1)).getText(), widgets.get(2).getClass()));
	}

	@Test
	@Order(42)
	void anUpdateBringsAChangedScreenAnotherScreensButtonLinksToAndTheLinkReachesItsNewCopy() throws Exception {
		// the prototype of the two linked screens opened again: there the linked screen gets a locked box, committed
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new OpenTeamworkAction(first)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction cart = linked(Application.instance.getEditorManager().getProject());
		RectangleModel box = onFx(() -> {
			RectangleModel rectangle = new RectangleModel(cart.getDelegate());
			cart.getDelegate().addChild(rectangle);
			return rectangle;
		});
		assertTrue(run(new LockItemAction(List.of(box))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// a second workspace downloads the first revision; online, the update replaces both screens
		String copy = Application.instance.getTeamworkManager().getProjectDir();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(new File(copy).renameTo(new File(copy + ".cart")));
		assertTrue(run(new OpenTeamworkAction(first)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		// the button links to the linked screen's new copy, which holds the locked box; so does the copy opened again
		for (int open = 0; open < 2; open++) {
			ScreenAction reached = linked(Application.instance.getEditorManager().getProject());
			assertTrue(Application.instance.getEditorManager().getProject().getScreens().contains(reached));
			assertEquals(box.getLockType(), reached.getDelegate().getAllDescendants().stream().filter(RectangleModel.class::isInstance).findFirst().orElseThrow().getLockType());
			assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			assertTrue(run(new OpenTeamworkAction(first)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
	}

	// the new project dialog's cloud choice (IS_CLOUD) was read by nothing: the project stayed local
	@Test
	@Order(43)
	void aNewProjectMadeWithTheDialogsCloudChoiceIsUploadedAndSharedUnderItsName() throws Exception {
		if (Application.instance.getTeamworkManager().getPrototype() != null) {
			assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		// connected to the sharing server's push channel, as the program's connection job connects: the dialog offers the cloud choice
		new com.synezo.evc.gui.main.actions.controlpanel.account.ConnectAccountAction().executeNow();
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		inTheCloud("Kiosk");
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the new project, its template and home screen, is the open shared prototype the sharing server keeps as Kiosk
		TeamworkPrototype prototype = onFx(() -> Application.instance.getTeamworkManager().getPrototype());
		EVCProjectModel kiosk = Application.instance.getEditorManager().getProject();
		assertEquals("Kiosk", server.getSharedName(prototype.getId()));
		assertEquals(List.of(1, 1), List.of(kiosk.getScreens().size(), kiosk.getTemplates().size()));
		assertTrue(kiosk.getPathFile().startsWith(Application.instance.getTeamworkManager().getProjectDir()), kiosk.getPathFile());
	}

	@Test
	@Order(44)
	void moveTakesThePrototypeOfAMadeFolderIntoTheOtherFolderChosenAndNotIntoItsOwn() throws Exception {
		// the upload before (the cloud choice's) ends after its share, its prototype then among the recent projects
		for (long end = System.currentTimeMillis() + TIMEOUT; onFx(() -> Application.instance.getTeamworkManager().getPrototype() != null
				&& Application.instance.getRecentsManager().findRecentById(Application.instance.getTeamworkManager().getPrototype().getId()) == null); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		// two folders made with the New folder dialog; a new project shared into the first, as the cloud tab's New project shares it
		List<com.synezo.usernote.model.UsernoteProject> folders = new ArrayList<>();
		for (String name : List.of("Posters", "Flyers")) {
			com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction make = new com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction();
			CompletableFuture<ActionStatus> made = run(make);
			type(dialog(com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane.class), name);
			answer(com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane.class, true);
			assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			folders.add(make.getFolder());
		}
		if (Application.instance.getTeamworkManager().getPrototype() != null) {
			assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		TeamworkPrototype prototype = share("poster", new com.synezo.usernote.actions.composite.TeamworkUploadAction(folders.get(0)));
		assertSame(folders.get(0), prototype.getFolder());
		// TW_MOVE_FOLDER: its own folder is chosen at first, and OK refuses it; the other folder chosen and OK moves it
		CompletableFuture<ActionStatus> moved = run(ActionFactory.createAction(ActionCommandEnum.TW_MOVE_FOLDER.getCommandID()));
		com.synezo.evc.gui.main.dialogs.controlpanel.UsernoteMoveProjectDialog move = dialog(com.synezo.evc.gui.main.dialogs.controlpanel.UsernoteMoveProjectDialog.class);
		assertTrue(onFx(() -> texts(move).containsAll(List.of("Posters", "Flyers")) && move.getButton(PDialogPane.BUTTON_OK).isDisable()));
		assertTrue(onFx(() -> {
			for (Node node : move.lookupAll(".table-cell")) {
				if (texts(node).contains("Flyers")) {
					javafx.geometry.Point2D at = node.localToScene(node.getLayoutBounds().getCenterX(), node.getLayoutBounds().getCenterY());
					node.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_PRESSED, at.getX(), at.getY(), 0, 0,
							javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
					return !move.getButton(PDialogPane.BUTTON_OK).isDisable();
				}
			}
			return false;
		}));
		ok(move);
		ActionStatus status = moved.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		assertSame(folders.get(1), prototype.getFolder());
		assertEquals(prototype.getId(), folders.get(1).getItems().get(0).getId());
		assertEquals(String.valueOf(folders.get(1).getId()), server.getSharedFolder(prototype.getId()));
	}

	// the cloud tab's New project hands on the folder open there (FOLDER); the prototype the upload shares into it was not among its items
	@Test
	@Order(45)
	void aNewProjectMadeInAFolderOpenOnTheCloudTabIsSharedIntoThatFolderAndListedThere() throws Exception {
		// the projects page's cloud tab; a folder made with New folder, and its row clicked, which opens it
		assertTrue(run(new com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction make = new com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction();
		CompletableFuture<ActionStatus> made = run(make);
		type(dialog(com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane.class), "Menus");
		answer(com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		Node page = ((com.synezo.evc.gui.main.editor.types.ControlPanelEditor) Application.instance.getEditorManager().getEditor(com.synezo.evc.gui.main.editor.EditorManager.EDITORS.CONTROL_PANEL))
				.getControlPanelContent().getMenu().getContent(com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelContentEnum.MY_PROJECTS);
		clickRow(page, "Menus");
		// the tab's New project there, answered in the cloud
		javafx.scene.control.Button create = onFx(() -> page.lookupAll(".button").stream().map(javafx.scene.control.Button.class::cast)
				.filter(b -> shown(b) && Messages.getMessage("ControlPanel.newProject").equals(b.getText())).findFirst().orElseThrow());
		javafx.application.Platform.runLater(create::fire);
		inTheCloud("Menu board");
		TeamworkPrototype prototype = onFx(() -> Application.instance.getTeamworkManager().getPrototype());
		assertEquals(List.of("Menu board", String.valueOf(make.getFolder().getId())), List.of(server.getSharedName(prototype.getId()), server.getSharedFolder(prototype.getId())));
		// back on the cloud tab, the folder opened again lists it
		assertTrue(run(new com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		clickRow(page, "Menus");
		assertTrue(onFx(() -> page.lookupAll(".table-view").stream().flatMap(table -> ((javafx.scene.control.TableView<?>) table).getItems().stream())
				.anyMatch(row -> row instanceof TeamworkProjectEntry && ((TeamworkProjectEntry) row).getPrototype() == prototype)));
	}

	/** The New prototype dialog answered with the name typed, its cloud choice and OK; once uploaded, the sharing dialog's Done. */
	private static void inTheCloud(String name) throws Exception {
		com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane pane = dialog(com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane.class);
		type(pane, name);
		onFx(() -> {
			pane.lookupAll(".radio-button").stream().map(javafx.scene.control.RadioButton.class::cast)
					.filter(b -> Messages.getMessage("NewProjectPane.cloud" + (com.synezo.login.LoginSession.isOnSite() ? ".onsite" : "")).equals(b.getText()) && !b.isDisable()).findFirst().orElseThrow().fire();
			return null;
		});
		ok(pane);
		ShareWithUsersDialogPane sharing = dialog(ShareWithUsersDialogPane.class);
		onFx(() -> {
			((javafx.scene.control.Button) sharing.lookup(".share-users-done")).fire();
			return null;
		});
	}

	/** Clicks a shown table cell of the page that shows the text, as its user clicks it, once the cell is up. */
	private static void clickRow(Node page, String text) throws Exception {
		for (long end = System.currentTimeMillis() + TIMEOUT; !onFx(() -> {
			for (Node cell : page.lookupAll(".table-cell")) {
				if (shown(cell) && texts(cell).contains(text)) {
					javafx.geometry.Point2D at = cell.localToScene(cell.getLayoutBounds().getCenterX(), cell.getLayoutBounds().getCenterY());
					cell.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, at.getX(), at.getY(), 0, 0,
							javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, true, null));
					return true;
				}
			}
			return false;
		}); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < end, text);
		}
	}

	// a commit sent each picture in a folder named after its file, where the update reads it from its folder (images):
	// the second workspace's project had no file for its image
	@Test
	@Order(46)
	void anUpdateBringsAPicturePutOnASharedScreenWhoseFileTheNewCopyDraws() throws Exception {
		// a new project of two screens shared; there a picture put on a screen with the image tool, committed
		if (Application.instance.getTeamworkManager().getPrototype() != null) {
			assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		TeamworkPrototype prototype = share("pictures");
		File poster = workspace.resolve("poster.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(36, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", poster);
		choose(poster);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// committed; a second workspace downloads the first revision; online, the update brings the screen with the picture
		commitAndOpenInASecondWorkspace(prototype, "pictures");
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		// the picture's file is in the open project, where the image reads it, and the canvas draws it
		ImageComponent image = (ImageComponent) Application.instance.getEditorManager().getProject().getScreens().stream()
				.flatMap(page -> page.getDelegate().getAllDescendants().stream()).filter(ImageComponent.class::isInstance).findFirst().orElseThrow();
		assertTrue(image.getImageFile().getFile().isFile(), image.getImageFile().getFile().getPath());
		javafx.scene.image.Image drawn = onFx(() -> ((com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual) com.synezo.evc.gef.GefContext
				.getRootViewer().getContentPartMap().get(image).getVisual()).getImage());
		assertEquals(List.of(36.0, 24.0), List.of(drawn.getWidth(), drawn.getHeight()));
		// closed and opened again, the image still finds its file
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent reopened = (ImageComponent) Application.instance.getEditorManager().getProject().getScreens().stream()
				.flatMap(page -> page.getDelegate().getAllDescendants().stream()).filter(ImageComponent.class::isInstance).findFirst().orElseThrow();
		assertTrue(reopened.getImageFile().getFile().isFile(), reopened.getImageFile().getFile().getPath());
	}

	// the importer gave a replaced scenario only its own create event (_property_create_scenario), not create_element as
	// CreateScenarioOperation does: the scenarios editor lost the old scenario's tab and never showed the new copy
	@Test
	@Order(47)
	void anUpdateBringsAScenarioChangedInTheOtherWorkspaceWhichTheScenariosEditorShows() throws Exception {
		// a new project with a scenario (made in the scenarios editor) shared; there a picture placed on it, committed
		if (Application.instance.getTeamworkManager().getPrototype() != null) {
			assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		newProject();
		com.synezo.evc.gui.main.actions.Action scenarios = new com.synezo.evc.gui.main.actions.controlpanel.ui.OpenEditorAction(
				com.synezo.evc.gui.main.editor.EditorManager.EDITORS.SCENARIOS);
		assertTrue(run(scenarios).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCENARIO.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		TeamworkPrototype prototype = share("scenarios");
		File map = workspace.resolve("map.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", map);
		choose(map);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_SCENARIO_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// committed; a second workspace downloads the first revision, its scenario shown in the scenarios editor; online, the update
		commitAndOpenInASecondWorkspace(prototype, "scenarios");
		assertTrue(run(scenarios).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		onFx(() -> {
			Application.instance.getEditorManager().selectItem(Application.instance.getEditorManager().getProject().getScenarios().get(0));
			return null;
		});
		assertTrue(run(new TeamworkGoOnlineAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.TW_UPDATE_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		// the open project's scenario holds the picture, and the scenarios editor shows that new copy with it
		com.synezo.evc.model.scenarios.Scenario scenario = Application.instance.getEditorManager().getProject().getScenarios().get(0);
		Object picture = scenario.getContainer().getChildren().get(0);
		assertTrue(picture instanceof com.synezo.evc.model.scenarios.ScenarioImageNode, String.valueOf(picture));
		assertTrue(onFx(() -> ((com.synezo.evc.gef.viewers.layout.LayoutViewer) Application.instance.getEditorManager().getViewer()).getCanvasModel().getCanvas() == scenario
				&& Application.instance.getEditorManager().getViewer().getContentPartMap().containsKey(picture)));
	}

	@Test
	@Order(48)
	void aProjectListingALibraryThisMachineLacksGetsTheMissingLibrariesNoticeWhoseLinkListsIt() throws Exception {
		// the open project, as one made elsewhere: its library list names a library this machine does not hold
		Application.instance.getEditorManager().getProject().getWidgetLibrariesManager()
				.addLibrary(new com.synezo.evc.model.libraries.LibraryEntry("menu-kit-elsewhere", "Menu kit"));
		// checked as the project's open checks it once the project is open: in the background, its result a notice
		com.synezo.evc.gui.main.actions.libraries.MissingLibrariesAction check = new com.synezo.evc.gui.main.actions.libraries.MissingLibrariesAction();
		check.executeAsync(() -> {
		}, status -> {
		});
		run(check);
		// its notice "Some libraries are missing.", its View libraries link clicked
		long end = System.currentTimeMillis() + TIMEOUT;
		Node link;
		while ((link = onFx(() -> {
			for (Window window : Window.getWindows()) {
				for (Node shownLink : window.isShowing() ? window.getScene().getRoot().lookupAll(".notification-action-link") : List.<Node>of()) {
					if (shown(shownLink) && Messages.getMessage("Notifications.viewLibraries").equals(((javafx.scene.control.Labeled) shownLink).getText())) {
						return shownLink;
					}
				}
			}
			return null;
		})) == null) {
			assertTrue(System.currentTimeMillis() < end, "no missing libraries notice");
			Thread.sleep(100);
		}
		Node clicked = link;
		javafx.application.Platform.runLater(() -> clicked.fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
				javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null)));
		// the missing libraries dialog names the library
		com.synezo.evc.gui.main.dialogs.missingResources.MissingLibrariesDialog missing = dialog(com.synezo.evc.gui.main.dialogs.missingResources.MissingLibrariesDialog.class);
		assertTrue(onFx(() -> texts(missing)).contains("Menu kit"));
		// Escape closes it
		answer(com.synezo.evc.gui.main.dialogs.missingResources.MissingLibrariesDialog.class, false);
	}

	/** Commits all, then opens the prototype's first revision in a second workspace (the first one's copy moved aside). */
	private static void commitAndOpenInASecondWorkspace(TeamworkPrototype prototype, String aside) throws Exception {
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.TW_COMMIT_ALL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String copy = Application.instance.getTeamworkManager().getProjectDir();
		assertTrue(run(new DisconnectAction(false)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(new File(copy).renameTo(new File(copy + "." + aside)));
		assertTrue(run(new OpenTeamworkAction(prototype)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	/** The screen the project's button links to, by the navigation the screen keeps. */
	private static ScreenAction linked(EVCProjectModel project) {
		ButtonModel button = button(project);
		return project.getScreens().stream().filter(screen -> screen.getActions().stream()
				.anyMatch(link -> link.getScreen() == screen && link.getBlockRef().getBlock().getEventCase().getOwnerElement() == button)).findFirst().orElseThrow();
	}

	/** The open project's master. */
	private static CustomComponent master() {
		return Application.instance.getEditorManager().getProject().getCustomComponents().get(0);
	}

	/** The widget added to the open project's master. */
	private static void put(com.synezo.evc.model.actions.interfaces.ActionComponent widget) throws Exception {
		onFx(() -> {
			master().getDelegate().addChild(widget);
			return null;
		});
	}

	/** Presses the button of the given key in the message dialog that shows the text, once it is up. */
	private static void answer(String text, int key) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				if (pane instanceof IconMessageDialogPane && String.join("", texts(pane)).contains(text)) {
					((PDialogPane) pane).getButton(key).fire();
					return true;
				}
			}
			return false;
		})) {
			assertTrue(System.currentTimeMillis() < end, "no message dialog showing " + text + " among " + onFx(() -> Window.getWindows().stream()
					.filter(Window::isShowing).map(w -> texts(w.getScene().getRoot())).collect(java.util.stream.Collectors.toList())));
			Thread.sleep(100);
		}
	}

	/** Whether the viewer's tabs hold this very canvas. */
	private static boolean shown(AbstractCanvas canvas) throws Exception {
		return onFx(() -> ((AbstractViewerEditor) Application.instance.getEditorManager().getCurrentEditor()).getPaletteCanvases()
				.stream().anyMatch(tab -> tab == canvas));
	}

	/** The project's button (the project's one, on its first screen, whichever place the open gives that screen). */
	private static ButtonModel button(EVCProjectModel project) {
		return (ButtonModel) project.getScreens().stream().flatMap(screen -> screen.getDelegate().getAllDescendants().stream())
				.filter(ButtonModel.class::isInstance).findFirst().orElseThrow();
	}

	@Test
	@Order(49)
	void getLinkShowsTheOpenSharedPrototypesLinkOnTheSharingServer() throws Exception {
		TeamworkPrototype prototype = Application.instance.getTeamworkManager().getPrototype();
		CompletableFuture<ActionStatus> got = run(ActionFactory.createAction(ActionCommandEnum.TW_GET_LINK.getCommandID()));
		com.synezo.evc.gui.main.dialogs.controlpanel.GetLinkDialogPane pane = dialog(com.synezo.evc.gui.main.dialogs.controlpanel.GetLinkDialogPane.class);
		// the link the dialog shows is the prototype's link (the one its info file gave) on the sharing server
		String link = onFx(() -> texts(pane)).stream().filter(t -> t.startsWith("http")).findFirst().orElseThrow();
		assertEquals(com.synezo.usernoteclient.UsernoteClient.getInstance().getUsernoteRootURL() + "view/" + prototype.getKey() + "/index.html", link);
		// Done closes it
		onFx(() -> {
			pane.lookupAll(".button").stream().filter(b -> "Done".equals(((javafx.scene.control.Button) b).getText())).findFirst()
					.map(b -> { ((javafx.scene.control.Button) b).fire(); return b; }).orElseThrow();
			return null;
		});
		ActionStatus status = got.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertFalse(status.isError(), status.toString());
	}

	@Test
	@Order(50)
	void manageLibrariesTakesTheLibraryCheckedInItsDialogIntoTheProjectsLibrariesAndTheLibraryUncheckedOutOfThem() throws Exception {
		twoLinkedScreens();
		// a library made with NEW_WIDGET_LIBRARY, not among the open project's libraries
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_WIDGET_LIBRARY.getCommandID()));
		NewWidgetLibraryDialog newLibrary = dialog(NewWidgetLibraryDialog.class);
		type(newLibrary, "Form kit");
		ok(newLibrary);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CustomWidgetLibrary library = Application.instance.getLibraryManager().getLibraries().stream()
				.filter(l -> l.getName().equals("Form kit")).findFirst().orElseThrow();
		assertTrue(Application.instance.getEditorManager().getProject().getWidgetLibrariesManager().findLibrary(library.getId()) == null);
		// checked in the libraries dialog, it comes into the project's libraries; unchecked, it leaves them (the widgets
		// palette the action refreshes shows the free plan's basic library only: WidgetsPalette.loadLibraries)
		for (boolean kept : new boolean[] { true, false }) {
			manageLibraries(library);
			assertEquals(kept, Application.instance.getEditorManager().getProject().getWidgetLibrariesManager().findLibrary(library.getId()) != null);
		}
	}

	/**
	 * MANAGE_LIBRARIES behind the free plan's gate (its undo() answers CANCELED with the upgrade offer there): the action
	 * the command makes, past that gate as a premium plan passes it; in its dialog the library's row toggled, then OK.
	 */
	private static void manageLibraries(CustomWidgetLibrary library) throws Exception {
		CompletableFuture<ActionStatus> managed = run(new com.synezo.evc.gui.main.actions.libraries.ManageWidgetLibrariesAction() {
			@Override
			public ActionStatus undo() {
				return ActionStatus.OK;
			}
		});
		com.synezo.evc.gui.main.dialogs.libraries.ManageWidgetLibrariesDialog pane = dialog(com.synezo.evc.gui.main.dialogs.libraries.ManageWidgetLibrariesDialog.class);
		onFx(() -> {
			for (Node list : pane.lookupAll(".libraries-list-view")) {
				int row = ((javafx.scene.control.ListView<?>) list).getItems().indexOf(library);
				if (row >= 0) {
					((javafx.scene.control.ListView<?>) list).scrollTo(row);
				}
			}
			return null;
		});
		assertTrue(onFx(() -> {
			for (Node cell : pane.lookupAll(".list-cell")) {
				if (shown(cell) && ((javafx.scene.control.ListCell<?>) cell).getItem() == library) {
					((CheckBox) cell.lookup(".check-box")).fire();
					return true;
				}
			}
			return false;
		}));
		ok(pane);
		ActionStatus status = managed.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
	}

	@Test
	@Order(51)
	void aSharedLibrarysChangeIsCommittedByCommitAllAsItsNextRevision() throws Exception {
		twoLinkedScreens();
		// a new library, which the widgets palette shows in editing mode, a screen's button put into it from its menu
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_WIDGET_LIBRARY.getCommandID()));
		NewWidgetLibraryDialog newLibrary = dialog(NewWidgetLibraryDialog.class);
		type(newLibrary, "Cart kit");
		ok(newLibrary);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CustomWidgetLibrary library = Application.instance.getLibraryManager().getLibraries().stream()
				.filter(l -> l.getName().equals("Cart kit")).findFirst().orElseThrow();
		toLibrary(library, "Pay button");
		// shared from its palette menu (which offers Share with advanced settings only: behind that gate)
		ActionStatus shared = run(new com.synezo.evc.gui.main.actions.libraries.shared.ShareWidgetLibraryAction(library)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(shared.isOK(), shared.toString());
		assertEquals(List.of("Cart kit: 1"), server.getLibraries("ana@example.com"));

		// a second widget, then COMMIT_ALL_SHARED_LIBRARIES
		toLibrary(library, "Back button");
		ActionStatus committed = run(ActionFactory.createAction(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(committed.isOK(), committed.toString());
		assertEquals(List.of("Cart kit: 2"), server.getLibraries("ana@example.com"));
		assertEquals(2, library.getContent().getRevision());
	}

	@Test
	@Order(52)
	void updateAllBringsASecondWorkspacesSharedLibraryToTheRevisionCommittedSince() throws Exception {
		CustomWidgetLibrary library = Application.instance.getLibraryManager().getLibraries().stream()
				.filter(l -> l.getName().equals("Cart kit")).findFirst().orElseThrow();
		// a second workspace's copy: the library's saved folder at the revision committed in order 51
		String saved = library.getStorage().getDirectory();
		File aside = Files.createTempDirectory("cart-kit").toFile();
		com.synezo.util.file.FileUtils.copyDirectoryTo(saved, aside.getPath());
		// this workspace commits a third button as revision 3
		toLibrary(library, "Help button");
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.COMMIT_ALL_SHARED_LIBRARIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("Cart kit: 3"), server.getLibraries("ana@example.com"));

		// the second workspace: its folder put back, read as the next start reads it, in place of the committed library
		com.synezo.util.file.FileUtils.deepDeleteDir(saved);
		com.synezo.util.file.FileUtils.copyDirectoryTo(aside.getPath(), saved);
		CustomWidgetLibrary second = LibraryLoader.loadUserLibraries().stream()
				.filter(l -> l.getId().equals(library.getId())).findFirst().orElseThrow();
		assertEquals(2, second.getContent().getRevision());
		onFx(() -> {
			Application.instance.getLibraryManager().removeLibrary(library);
			Application.instance.getLibraryManager().addLibrary(second);
			return null;
		});
		ActionStatus updated = run(ActionFactory.createAction(ActionCommandEnum.UPDATE_ALL_SHARED_LIBRARIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(updated.isOK(), updated.toString());
		assertEquals(3, second.getContent().getRevision());
		assertTrue(names(second.findEntry(WidgetLibraryCategory.COMPONENTS).getDefaultGroup()).contains("Help button"));
	}

	/** A button put on the open project's first screen, then into the library under the name, from the button's menu. */
	private static void toLibrary(CustomWidgetLibrary library, String name) throws Exception {
		ButtonModel button = onFx(() -> {
			ItemGroup canvas = Application.instance.getEditorManager().getProject().getScreens().get(0).getDelegate();
			ButtonModel made = new ButtonModel(canvas);
			made.setSize(80, 30);
			canvas.addChild(made);
			return made;
		});
		CompletableFuture<ActionStatus> added = run(new AbstractMoveItemAction(List.of(button), library));
		AddWidgetToLibraryDialog pane = dialog(AddWidgetToLibraryDialog.class);
		type(pane, name);
		onFx(() -> {
			// the components category's group (the first offered is the colours'), as a button is put into it
			PComboBox<WidgetGroup> groups = find(pane, PComboBox.class);
			groups.getSelectionModel().select(groups.getItems().stream()
					.filter(g -> g.getCategory().getCategory() == WidgetLibraryCategory.COMPONENTS).findFirst().orElseThrow());
			return null;
		});
		ok(pane);
		ActionStatus status = added.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
	}

	@Test
	@Order(53)
	void editWidgetShowsTheColoursDescriptionAndRenamesTheColour() throws Exception {
		ColorWidget blue = (ColorWidget) shopKit.findEntry(WidgetLibraryCategory.COLORS).getDefaultGroup().getWidgets().get(0);
		onFx(() -> {
			blue.setDescription("The brand's colour");
			return null;
		});
		// the colour's context menu, Edit
		CompletableFuture<ActionStatus> edited = run(new EditWidgetAction(blue));
		EditWidgetDialog pane = dialog(EditWidgetDialog.class);
		assertEquals("The brand's colour", onFx(() -> find(pane, PXTextArea.class).getText()));
		type(pane, "Brand navy");
		ok(pane);
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals("Brand navy", blue.getName());
		assertEquals("The brand's colour", blue.getDescription());
	}
}
