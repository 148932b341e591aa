package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import com.synezo.evc.gui.controls.CanvasTab;
import com.synezo.evc.gui.main.actions.graphaware.DeleteGraphAwareAction;
import javafx.stage.Window;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.SelectionAction;
import com.synezo.evc.gui.main.dialogs.dataview.NewDataViewDialogPane;
import com.synezo.evc.gui.main.dialogs.dataview.NewDataMasterFieldPane;
import com.synezo.evc.gui.controls.DualListPane;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.gui.main.actions.lock.LockItemAction;
import com.synezo.evc.gui.main.actions.MoveAction;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.gui.main.actions.datamaster.ExportRecordsAction;
import com.synezo.evc.gui.main.actions.datamaster.ImportRecordsContextualMenuAction;
import com.synezo.evc.gui.main.actions.datamaster.InsertDataMasterFieldsAction;
import com.synezo.evc.gui.main.actions.datamaster.ModifyDataMasterAction;
import com.synezo.evc.gui.main.dialogs.businessObject.CreateDataMasterFromCsvDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.EditDataMasterDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.ExportRecordsDialogPane;
import com.synezo.evc.gui.main.dialogs.businessObject.ImportRecordsDialogPane;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.actions.controlpanel.ui.OpenEditorAction;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gef.viewers.layout.parts.items.AbstractShapeItemPart;
import com.synezo.evc.model.scenarios.ScenarioShape;
import java.util.stream.Stream;
import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.TreeTableView;
import com.synezo.evc.gui.main.actions.canvas.ModifyCanvasAction;
import com.synezo.pcontrols.ptree.TreeNode;
import java.util.stream.IntStream;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.gui.main.actions.canvas.ModifyCanvasAction;
import com.synezo.evc.gui.main.actions.canvas.SetTemplateAsDefaultAction;
import com.synezo.evc.gui.main.actions.scenarios.EditScenarioCanvasAction;
import com.synezo.evc.gui.main.actions.templates.TemplateStyleAction;
import com.synezo.evc.gui.main.dialogs.templates.TemplateStylesDialogPane;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.utils.status.ActionStatus;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gui.main.dialogs.importexport.ExportProjectDialogPane;
import com.synezo.evc.gui.main.dialogs.importexport.ImportProjectDialogPane;
import com.synezo.evc.gui.main.dialogs.importexport.PrototypeDependencySelector;
import java.util.HashSet;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * The editor's data masters (F7), templates and masters (F8) and scenarios (F9) on a project of two screens. The free
 * plan (the licence stand-in refuses) has none of them (its perspective answers false to hasDataMasters, hasTemplates,
 * hasMasters, hasScenarios and its palettes show the upgrade offer), so each job begins behind that gate: its action
 * is called as its menu, palette button or context menu calls it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataTemplatesScenariosTest extends ProgramTest {

	private static EVCProjectModel project;


	/** The project of two screens the jobs work on, made once. */
	private static EVCProjectModel project() throws Exception {
		if (project == null) {
			com.synezo.preferences.Preferences2.put(com.synezo.preferences.PreferenceKeyType.DISPLAY_TIPS, false);
			project = newProject();
			List<ScreenAction> screens = new ArrayList<>(project.getScreens());
			ActionStatus status = perform(ActionCommandEnum.NEW_SCREEN, CanvasPropertiesDialogPane.class, pane -> {
			});
			assertTrue(status.isOK(), status.toString());
			assertEquals(2, project.getScreens().size());
			// the new screen is shown in the editor's viewer when made
			List<ScreenAction> made = project.getScreens().stream().filter(s -> !screens.contains(s)).collect(Collectors.toList());
			assertEquals(made, List.of(onFx(() -> ((LayoutViewer) Application.instance.getEditorManager().getViewer())
					.getCanvasModel().getCanvas())));
		}
		return project;
	}

	private static ActionStatus perform(ActionCommandEnum command, Class<? extends PDialogPane> paneType,
			Consumer<PDialogPane> fill) throws Exception {
		return perform(ActionFactory.createAction(command.getCommandID()), paneType, fill);
	}

	/** Runs the action, fills in its dialog as its user does and presses its OK button; answers the action's status. */
	private static ActionStatus perform(Action action, Class<? extends PDialogPane> paneType, Consumer<PDialogPane> fill)
			throws Exception {
		CompletableFuture<ActionStatus> status = run(action);
		fill(paneType, fill, status);
		return status.get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	/** Fills in the dialog showing the given pane once it is up and presses its OK button. */
	private static void fill(Class<? extends PDialogPane> paneType, Consumer<PDialogPane> fill,
			CompletableFuture<ActionStatus> status) throws Exception {
		long end = System.currentTimeMillis() + 30_000;
		while (!onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				if (paneType.isInstance(pane)) {
					fill.accept((PDialogPane) pane);
					((PDialogPane) pane).getButton(PDialogPane.BUTTON_OK).fire();
					return true;
				}
			}
			return false;
		})) {
			assertTrue(!status.isDone() && System.currentTimeMillis() < end, "no dialog with a "
					+ paneType.getSimpleName() + (status.isDone() ? ", the action ended: " + status.handle((v, e) -> v + " " + e).get() : ""));
			Thread.sleep(100);
		}
	}

	/** The pane's control of that name, as the user sees it. */
	@SuppressWarnings("unchecked")
	private static <T> T control(Object pane, String name) {
		for (Class<?> type = pane.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(pane);
			} catch (NoSuchFieldException e) {
				// declared by a superclass
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no " + name);
	}

	private static List<String> records(BusinessObject dataMaster) {
		List<String> rows = new ArrayList<>();
		for (BusinessObjectInstance record : dataMaster.getRecords()) {
			List<String> values = new ArrayList<>();
			for (ObjectAttribute attribute : dataMaster.getAttributes()) {
				values.add(record.getValue(attribute).getValue());
			}
			rows.add(String.join("|", values));
		}
		return rows;
	}

	private static List<String> fields(BusinessObject dataMaster) {
		List<String> names = new ArrayList<>();
		for (ObjectAttribute attribute : dataMaster.getAttributes()) {
			names.add(attribute.getName());
		}
		return names;
	}

	private static BusinessObject dataMaster(EVCProjectModel model, String name) {
		for (Object item : model.getBusinessObjects()) {
			if (((BusinessObject) item).getName().equals(name)) {
				return (BusinessObject) item;
			}
		}
		return null;
	}

	@Test
	@Order(3)
	void aDataMasterIsMadeWithFieldsEditedFilledFromCsvFilesAndItsRecordsWrittenOut() throws Exception {
		EVCProjectModel project = project();

		// New data master: its dialog with a name and two fields from its add button
		ActionStatus created = perform(ActionCommandEnum.NEW_DATA_MASTER, EditDataMasterDialogPane.class, pane -> {
			((BaseTextField) control(pane, "nameField")).setText("Products");
			Node add = ((javafx.scene.layout.VBox) control(pane, "fieldButtonBox")).getChildren().get(0);
			((javafx.scene.control.ButtonBase) add).fire();
			((javafx.scene.control.ButtonBase) add).fire();
		});
		assertTrue(created.isOK(), created.toString());
		BusinessObject products = dataMaster(project, "Products");
		assertNotNull(products);
		assertEquals(List.of("Field 1", "Field 2"), fields(products));

		// its records from a CSV file, through its context menu's import
		File csv = workspace.resolve("products.csv").toFile();
		Files.writeString(csv.toPath(), "Field 1,Field 2\npen,2\nink,5\n", StandardCharsets.UTF_8);
		ActionStatus imported = perform(new ImportRecordsContextualMenuAction(products), ImportRecordsDialogPane.class,
				pane -> ((PXBrowse) control(pane, "fileBrowse")).setPathText(csv.getPath()));
		assertTrue(imported.isOK(), imported.toString());
		assertEquals(List.of("pen|2", "ink|5"), records(products));
		// a file that is not there: nothing is imported, and the import says so
		ActionStatus missing = perform(new ImportRecordsContextualMenuAction(products), ImportRecordsDialogPane.class,
				pane -> ((PXBrowse) control(pane, "fileBrowse")).setPathText(workspace.resolve("none.csv").toString()));
		assertTrue(missing.matches(ActionStatus.ERROR), missing.toString());
		assertEquals(List.of("pen|2", "ink|5"), records(products));

		// edited: renamed in its dialog
		ActionStatus edited = perform(new ModifyDataMasterAction(products), EditDataMasterDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Goods"));
		assertTrue(edited.isOK(), edited.toString());
		assertEquals("Goods", products.getName());
		assertEquals(List.of("pen|2", "ink|5"), records(products));

		// its records written out, through its context menu's export
		File out = workspace.resolve("goods.csv").toFile();
		ActionStatus exported = perform(new ExportRecordsAction(products), ExportRecordsDialogPane.class,
				pane -> ((PXBrowse) control(pane, "fileBrowser")).setPathText(out.getPath()));
		assertTrue(exported.isOK(), exported.toString());
		assertEquals("Field 1,Field 2,\npen,2,\nink,5,\n", Files.readString(out.toPath()));

		// a form for it inserted on the screen in the editor: a group of a label and an input a field
		AbstractCanvas screen = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		int before = screen.getRootContainer().getChildren().size();
		ActionStatus inserted = run(new InsertDataMasterFieldsAction(products)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(inserted.isOK(), inserted.toString());
		assertEquals(before + 1, screen.getRootContainer().getChildren().size());
		GroupContainer form = (GroupContainer) screen.getRootContainer().getChildren().get(before);
		assertEquals(4, form.getChildren().size());

		// a new data master from a CSV file whose last row has too few values: the missing value is left empty
		File clients = workspace.resolve("clients.csv").toFile();
		Files.writeString(clients.toPath(), "name,city\nAna,Lima\nLuis\n", StandardCharsets.UTF_8);
		ActionStatus fromCsv = perform(ActionCommandEnum.IMPORT_DATA_MASTER_FROM_CSV,
				CreateDataMasterFromCsvDialogPane.class, pane -> {
					((BaseTextField) control(pane, "nameField")).setText("Clients");
					((PXBrowse) control(pane, "csvBrowser")).setPathText(clients.getPath());
				});
		assertTrue(fromCsv.isOK(), fromCsv.toString());
		BusinessObject clientsMaster = dataMaster(project, "Clients");
		assertEquals(List.of("name", "city"), fields(clientsMaster));
		assertEquals(List.of("Ana|Lima", "Luis|"), records(clientsMaster));

		EVCProjectModel reread = saveAndReadBack("F7");
		assertEquals(List.of("pen|2", "ink|5"), records(dataMaster(reread, "Goods")));
		AbstractCanvas screenRead = reread.getScreens().stream().filter(s -> s.getUuid().equals(screen.getUuid())).findFirst().get();
		assertEquals(4, ((GroupContainer) screenRead.getRootContainer().getChildren().get(before)).getChildren().size());
		assertEquals(List.of("Ana|Lima", "Luis|"), records(dataMaster(reread, "Clients")));
	}

	@Test
	@Order(4)
	void aDataListAndADataGridFromTheToolBarTakeNewFieldsAndAnEmptyColumnWhileATakenFieldNameIsRefused() throws Exception {
		BusinessObject goods = dataMaster(project(), "Goods");
		// the tool bar's data list, placed by a click on the screen, its dialog answered with Goods and both its fields
		DataListComponent list = (DataListComponent) create(ActionCommandEnum.NEW_DATA_LIST, 40, 320, goods);
		assertEquals(2, list.getDataRow().getCells().size());
		assertEquals(2, list.getHeader().getCells().size());

		// a new field typed in its dialog, and an empty column
		ActionStatus field = perform(onSelection(ActionCommandEnum.NEW_DATALIST_DATAFIELD, list), NewDataMasterFieldPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Price"));
		assertTrue(field.isOK(), field.toString());
		assertEquals(List.of("Field 1", "Field 2", "Price"), fields(goods));
		assertTrue(run(onSelection(ActionCommandEnum.ADD_DATALIST_COLUMN, list)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("Field 1", "Field 2", "Price", ""), headers(list));
		assertEquals(4, list.getDataRow().getCells().size());

		// a field name the data master holds: the dialog shows the error and stays until it is closed
		CompletableFuture<ActionStatus> taken = run(onSelection(ActionCommandEnum.NEW_DATALIST_DATAFIELD, list));
		fill(NewDataMasterFieldPane.class, pane -> ((BaseTextField) control(pane, "nameField")).setText("Price"), taken);
		String duplicate = ErrorMessages.getMessage(ErrorKeyType.DUPLICATE_FIELD_NAME.name());
		assertTrue(shown(NewDataMasterFieldPane.class, duplicate), "no " + duplicate);
		answer(NewDataMasterFieldPane.class, false);
		assertTrue(!taken.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(4, list.getDataRow().getCells().size());

		// the tool bar's data grid, and a new field for it
		DataGridComponent grid = (DataGridComponent) create(ActionCommandEnum.NEW_DATA_GRID, 420, 320, goods);
		int inputs = grid.getSiteComponentsDeep(false).size();
		ActionStatus gridField = perform(onSelection(ActionCommandEnum.NEW_DATAGRID_FIELD, grid), NewDataMasterFieldPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Stock"));
		assertTrue(gridField.isOK(), gridField.toString());
		assertEquals(List.of("Field 1", "Field 2", "Price", "Stock"), fields(goods));
		assertTrue(grid.getSiteComponentsDeep(false).size() > inputs);

		AbstractCanvas screen = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		AbstractCanvas read = saveAndReadBack("F5datalist").getScreens().stream().filter(s -> s.getUuid().equals(screen.getUuid())).findFirst().get();
		DataListComponent listRead = (DataListComponent) read.getRootContainer().getChildren().stream().filter(DataListComponent.class::isInstance).findFirst().get();
		assertEquals(List.of("Field 1", "Field 2", "Price", ""), headers(listRead));
		assertTrue(read.getRootContainer().getChildren().stream().anyMatch(DataGridComponent.class::isInstance));
	}

	@Test
	@Order(5)
	void theOutlinePaletteListsAFormInsertedOnTheOtherScreenByItsWidgetsIds() throws Exception {
		AbstractCanvas shown = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		ScreenAction other = project().getScreens().stream().filter(s -> s != shown).findFirst().get();
		assertTrue(run(new ModifyCanvasAction(other)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new InsertDataMasterFieldsAction(dataMaster(project, "Clients"))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the Outline rebuilt for the other screen and back, the form's row opened: a label and an input a field
		assertTrue(run(new ModifyCanvasAction(shown)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new ModifyCanvasAction(other)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(" Group 2", "  Text 1", "  Input text 1", "  Text 2", "  Input text 2"), onFx(() -> {
			TreeTableView<?> table = (TreeTableView<?>) ((Parent) Application.instance.getEditorManager().getCurrentEditor()
					.getPalettes().getItemFor(PalettesEnum.OUTLINE)).lookup(".tree-table-view");
			table.getRoot().getChildren().forEach(row -> row.setExpanded(true));
			return IntStream.range(0, table.getExpandedItemCount()).mapToObj(row -> " ".repeat(table.getTreeItemLevel(table.getTreeItem(row)))
					+ ((TreeNode<?>) table.getTreeItem(row).getValue()).getNameProperty().get()).collect(Collectors.toList());
		}));
		assertEquals(List.of(Application.instance.getPrimaryStage()), onFx(() -> Window.getWindows().filtered(Window::isShowing)));
		assertTrue(run(new ModifyCanvasAction(shown)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	/** The texts of the data list's header cells, a column each. */
	private static List<String> headers(DataListComponent list) {
		return list.getHeader().getCells().stream().map(cell -> ((List<?>) cell.getDelegate().getChildren()).stream()
				.filter(RichTextModel.class::isInstance).map(t -> ((RichTextModel) t).getText()).collect(Collectors.joining()))
				.collect(Collectors.toList());
	}

	/** The tool's widget placed by a click on the screen in the editor, its data view dialog answered with the fields of the data master. */
	private static Object create(ActionCommandEnum tool, double x, double y, BusinessObject dataMaster) throws Exception {
		AbstractCanvas canvas = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas.getRootContainer().getChildren()));
		// the tool makes the widget as it starts, through its dialog; the click places it
		CompletableFuture<ActionStatus> started = run(ActionFactory.createAction(tool.getCommandID()));
		fill(NewDataViewDialogPane.class, pane -> {
			((javafx.scene.control.ComboBox<BusinessObject>) control(pane, "dataMasterCombo")).getSelectionModel().select(dataMaster);
			DualListPane selector = control(pane, "dataFieldSelector");
			selector.getTargetList().getItems().addAll(selector.getSourceList().getItems());
		}, started);
		assertTrue(started.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		drag(onFx(() -> {
			LayoutViewer viewer = com.synezo.evc.gef.GefContext.getRootViewer();
			Object key = viewer.getContentPartMap().containsKey(canvas) ? canvas : canvas.getContainer();
			Node screen = viewer.getContentPartMap().get(key).getVisual();
			Bounds b = screen.localToScene(screen.getBoundsInLocal());
			return new Point2D(b.getMinX() + x, b.getMinY() + y);
		}));
		List<Object> added = new ArrayList<>();
		for (int i = 0; i < 50 && added.isEmpty(); i++) {
			Thread.sleep(100);
			added = onFx(() -> new ArrayList<Object>(canvas.getRootContainer().getChildren()));
			added.removeAll(before);
		}
		assertEquals(1, added.size(), added.toString());
		return added.get(0);
	}

	/** The command's action with the widget selected on the canvas, as the menu's handler hands it the selection. */
	private static Action onSelection(ActionCommandEnum command, Object selected) throws Exception {
		Action action = ActionFactory.createAction(command.getCommandID());
		assertTrue(onFx(() -> {
			com.synezo.evc.gef.GefContext.getRootViewer().getAdapter(com.synezo.evc.gef.models.ElementSelectionModel.class)
					.setSelectedAll((com.synezo.siteXmlDef.model.ModelElement) selected);
			((SelectionAction) action).setItems(((SelectionAction) action).getSelectedWidgets());
			return action.isAvailable();
		}), command + " is not available");
		return action;
	}

	@Test
	@Order(1)
	void aTemplateIsMadeAndUsedByTheScreensWhileATakenNameIsRefused() throws Exception {
		EVCProjectModel project = project();

		ActionStatus created = perform(ActionCommandEnum.NEW_TEMPLATE, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Brand"));
		assertTrue(created.isOK(), created.toString());
		TemplateAction brand = project.getTemplates().stream().filter(t -> t.getName().equals("Brand")).findFirst().get();

		// a second template of the name taken: the dialog answers with its error and stays until another name is given
		CompletableFuture<ActionStatus> again = run(ActionFactory.createAction(ActionCommandEnum.NEW_TEMPLATE.getCommandID()));
		fill(CanvasPropertiesDialogPane.class, pane -> ((BaseTextField) control(pane, "nameField")).setText("Brand"), again);
		String taken = ErrorMessages.getMessage(ErrorKeyType.EXISTS_TEMPLATE.name());
		assertTrue(shown(CanvasPropertiesDialogPane.class, taken), "no " + taken);
		assertEquals(2, project.getTemplates().size());
		fill(CanvasPropertiesDialogPane.class, pane -> ((BaseTextField) control(pane, "nameField")).setText("Plain"), again);
		assertTrue(again.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(3, project.getTemplates().size());

		// a new screen that uses the template: the free plan's screen dialog offers no template (its gate), so the
		// template is made the project's default through its palette's context menu, which new screens take
		assertTrue(run(new SetTemplateAsDefaultAction(brand)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ActionStatus screen = perform(ActionCommandEnum.NEW_SCREEN, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Branded"));
		assertTrue(screen.isOK(), screen.toString());
		ScreenAction branded = project.getScreens().stream().filter(t -> t.getName().equals("Branded")).findFirst().get();
		assertEquals(brand, branded.getTemplate2());

		// the template's styles, from its palette's context menu (the menu's DEFAULT_STYLES opens them for the screen's
		// template): a padding typed in the text section's padding fields becomes the template's
		ActionStatus styled = perform(new TemplateStyleAction(List.of(brand)), TemplateStylesDialogPane.class, pane -> {
			Object padding = control(control(pane, "sectionPane"), "paddingCompo");
			for (String side : new String[] { "allPadding", "topPadding", "rightPadding", "bottomPadding", "leftPadding" }) {
				((javafx.scene.control.Spinner<?>) control(padding, side)).getEditor().setText("7");
			}
		});
		assertTrue(styled.isOK(), styled.toString());
		assertEquals(7, brand.getTemplate().getComponent(LnFComponentType.RICHTEXT).getPaddingStyle().getTopPadding());

		EVCProjectModel reread = saveAndReadBack("F8");
		assertEquals("Brand", reread.getScreens().stream().filter(t -> t.getName().equals("Branded")).findFirst().get()
				.getTemplate2().getName());
		assertTrue(reread.getTemplates().stream().anyMatch(t -> t.getName().equals("Plain")));
		assertEquals(7, reread.getTemplates().stream().filter(t -> t.getName().equals("Brand")).findFirst().get().getTemplate()
				.getComponent(LnFComponentType.RICHTEXT).getPaddingStyle().getTopPadding());
	}

	// the palette and ModifyCanvasOperation read the template's getSize(), its item group's 0 x 0: 3 x 3 shown, undo gave 3 x 3
	@Test
	@Order(2)
	void theSelectedTemplatesWidthAndHeightShowInThePropertiesPaletteAndATypedWidthIsUndone() throws Exception {
		TemplateAction brand = project().getTemplates().stream().filter(t -> t.getName().equals("Brand")).findFirst().get();
		Size size = brand.getCanvasSize();
		onFx(() -> {
			((LayoutViewer) Application.instance.getEditorManager().getViewer()).getAdapter(ElementSelectionModel.class).setSelectedAll(brand);
			return null;
		});
		List<PropertiesSpinner> spinners = sizeSpinners();
		assertEquals(List.of(size.width, size.height), onFx(() -> List.of(spinners.get(0).getValue().doubleValue(), spinners.get(1).getValue().doubleValue())));
		onFx(() -> {
			spinners.get(0).getEditor().setText("1000");
			spinners.get(0).getEditor().fireEvent(new ActionEvent());
			return null;
		});
		assertEquals(List.of(1000.0, size.height), List.of(brand.getCanvasSize().width, brand.getCanvasSize().height));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(size.width, size.height), List.of(brand.getCanvasSize().width, brand.getCanvasSize().height));
		// another device chosen gives the template that device's size (it took 0 x 0: 3 x 3)
		PComboBox<Device> devices = onFx(() -> ((Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes()
				.getItemFor(PalettesEnum.PROPERTIES)).lookupAll("*").stream().filter(node -> node instanceof PComboBox
				&& String.valueOf(node.getProperties().get("name")).endsWith("deviceValue")).map(PComboBox.class::cast).findFirst().orElseThrow());
		Device device = onFx(() -> devices.getItems().stream().filter(item -> item.getWidth() != size.width).findFirst().orElseThrow());
		onFx(() -> {
			devices.setValue(device);
			return null;
		});
		assertEquals(List.of(device, (double) device.getWidth(), (double) device.getHeight()),
				List.of(brand.getDevice(), brand.getCanvasSize().width, brand.getCanvasSize().height));
	}

	/** The Properties palette's width and height spinners. */
	private static List<PropertiesSpinner> sizeSpinners() throws Exception {
		return onFx(() -> {
			Parent palette = (Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(PalettesEnum.PROPERTIES);
			return Stream.of("widthSpinner", "heightSpinner").map(name -> palette.lookupAll("*").stream().filter(node -> node instanceof PropertiesSpinner
					&& String.valueOf(node.getProperties().get("name")).endsWith(name)).map(PropertiesSpinner.class::cast).findFirst().orElseThrow())
					.collect(Collectors.toList());
		});
	}

	@Test
	@Order(6)
	void aMasterIsMadeAndSaved() throws Exception {
		EVCProjectModel project = project();

		ActionStatus created = perform(ActionCommandEnum.NEW_MASTER, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Header"));
		assertTrue(created.isOK(), created.toString());
		assertTrue(project.getCustomComponents().stream().anyMatch(m -> m.getName().equals("Header")));

		EVCProjectModel reread = saveAndReadBack("F8masters");
		assertTrue(reread.getCustomComponents().stream().anyMatch(m -> m.getName().equals("Header")));
	}

	// the Comments palette threw on the master (its group's comment store, which nothing attaches), so the Properties
	// palette, told of the selection after it, said nothing selected; then it and the undo read getSize(), 3 x 3
	@Test
	@Order(7)
	void theMastersWidthAndHeightShowInThePropertiesPaletteAndATypedWidthIsUndone() throws Exception {
		CustomComponent header = project().getCustomComponents().stream().filter(m -> m.getName().equals("Header")).findFirst().get();
		Size size = header.getCanvasSize();
		// its Masters palette's context menu entry: the master shown and selected, the Properties palette shown
		assertTrue(run(new ModifyCanvasAction(header)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<PropertiesSpinner> spinners = sizeSpinners();
		assertEquals(List.of(size.width, size.height), onFx(() -> List.of(spinners.get(0).getValue().doubleValue(), spinners.get(1).getValue().doubleValue())));
		onFx(() -> {
			spinners.get(0).getEditor().setText("1000");
			spinners.get(0).getEditor().fireEvent(new ActionEvent());
			return null;
		});
		assertEquals(List.of(1000.0, size.height), List.of(header.getCanvasSize().width, header.getCanvasSize().height));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(size.width, size.height), List.of(header.getCanvasSize().width, header.getCanvasSize().height));
	}

	@Test
	@Order(8)
	void aScenarioIsMadeFromItsEditorShownWithShapesScreensAndConnectionsAndSaved() throws Exception {
		EVCProjectModel project = project();

		// the scenarios editor, chosen in the main tool bar's editor list (only its File menu offers NEW_SCENARIO)
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.SCENARIOS)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// its viewer laid out first, as the user sees it: the viewer fits a scenario it is handed to its canvas's size, and
		// on a canvas not yet sized (0 x 0 under load) that gave a 5% zoom and a board beside the view, off the clicks
		LayoutViewer shown = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		long end = System.currentTimeMillis() + TIMEOUT;
		while (onFx(() -> shown.getCanvas().getWidth() * shown.getCanvas().getHeight() == 0) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		ActionStatus created = perform(ActionCommandEnum.NEW_SCENARIO, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Checkout"));
		assertTrue(created.isOK(), created.toString());
		Scenario checkout = project.getScenarioByName("Checkout");
		assertNotNull(checkout);

		// shown in the scenarios editor's viewer when made, unselected
		LayoutViewer viewer = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		assertTrue(viewer instanceof com.synezo.evc.gef.viewers.scenarios.ScenarioViewer);
		assertTrue(onFx(() -> viewer.getContentPartMap().containsKey(checkout)));
		assertEquals(checkout, onFx(() -> viewer.getCanvasModel().getCanvas()));

		// the tool bar's shapes, each placed by a click on the board with its creation tool; the viewer makes a part for each
		List<Object> nodes = new ArrayList<>();
		ActionCommandEnum[] tools = { ActionCommandEnum.NEW_SCENARIO_SQUARE, ActionCommandEnum.NEW_SCENARIO_DIAMOND,
				ActionCommandEnum.NEW_SCENARIO_ELLIPSE };
		for (int i = 0; i < tools.length; i++) {
			nodes.add(place(viewer, tools[i], 40 + 220 * i, 40));
		}
		assertEquals(List.of("ScenarioSquare", "DecisionShape", "ConnectorShape"),
				nodes.stream().map(n -> n.getClass().getSimpleName()).collect(Collectors.toList()));
		assertTrue(onFx(() -> viewer.getContentPartMap().keySet().containsAll(nodes)));

		// a new screen from the scenario (its File menu): the screen and a device showing it in the scenario
		ActionStatus screen = perform(ActionCommandEnum.NEW_SCREEN_FROM_SCENARIO, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Pay"));
		assertTrue(screen.isOK(), screen.toString());
		ScreenAction pay = project.getScreens().stream().filter(s -> s.getName().equals("Pay")).findFirst().get();
		ScenarioDevice device = (ScenarioDevice) checkout.getContainer().getChildren().get(3);
		assertEquals(pay.getUuid(), device.getApiScreenId());

		// connections drawn with the connection tool: from the square to the diamond, and from the diamond out and back
		// onto itself, which the tool makes a connection of the node to itself
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		drag(center(viewer, nodes.get(0)), center(viewer, nodes.get(1)));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		Point2D diamond = center(viewer, nodes.get(1));
		drag(diamond, new Point2D(diamond.getX() + 160, diamond.getY() + 120), new Point2D(diamond.getX() + 10, diamond.getY() + 25));
		assertEquals(List.of("FIXED_STRAIGHT ScenarioSquare DecisionShape", "SELF DecisionShape DecisionShape"), connections(checkout));

		// a note and a text, placed by their creation tools
		nodes.add(place(viewer, ActionCommandEnum.NEW_SCENARIO_NOTE, 40, 300));
		nodes.add(place(viewer, ActionCommandEnum.NEW_SCENARIO_TEXT, 300, 300));
		assertTrue(onFx(() -> viewer.getContentPartMap().keySet().containsAll(nodes)));
		// the connection's line runs from the square to the diamond
		assertTrue(onFx(() -> ((com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart) viewer.getContentPartMap()
				.get(checkout.getConnections().get(0))).getLineShape().getBoundsInLocal().getWidth()) > 100);

		EVCProjectModel reread = saveAndReadBack("F9");
		Scenario read = reread.getScenarioByName("Checkout");
		assertEquals(List.of("ScenarioSquare", "DecisionShape", "ConnectorShape", "ScenarioDevice", "ScenarioNote", "ScenarioNote"), ((List<?>) read.getContainer()
				.getChildren()).stream().map(n -> n.getClass().getSimpleName()).collect(Collectors.toList()));
		assertEquals(pay.getUuid(), ((ScenarioDevice) read.getContainer().getChildren().get(3)).getApiScreenId());
		assertEquals(connections(checkout), connections(read));
	}

	@Test
	@Order(9)
	void anImageFromAPictureIsPlacedOnTheScenarioAndSaved() throws Exception {
		// the Checkout scenario, open in the scenarios editor; the tool bar's image tool asks for a picture
		Scenario checkout = project().getScenarioByName("Checkout");
		File picture = workspace.resolve("map.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		choose(picture);
		List<Object> before = new ArrayList<>(checkout.getContainer().getChildren());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_SCENARIO_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScenarioImageNode image = (ScenarioImageNode) onFx(() -> checkout.getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		// half the picture's size
		assertEquals(new Size(60, 40), image.getSize());
		assertTrue(onFx(() -> Application.instance.getEditorManager().getViewer().getContentPartMap().containsKey(image)));

		ScenarioImageNode read = (ScenarioImageNode) ((List<?>) saveAndReadBack("F9image").getScenarioByName("Checkout").getContainer().getChildren())
				.stream().filter(ScenarioImageNode.class::isInstance).findFirst().orElseThrow();
		assertEquals(List.of(new Size(60, 40), new Size(120, 80)), List.of(read.getSize(), read.getImageFile().getDimensions()));
	}

	@Test
	@Order(10)
	void theScenarioIsRenamedAndDescribedFromItsContextMenusModifyAndSaved() throws Exception {
		Scenario checkout = project().getScenarioByName("Checkout");
		// the scenario's context menu's modify entry, as ContextMenuFactory makes it; an empty name is refused by its form
		CompletableFuture<ActionStatus> modified = run(new EditScenarioCanvasAction(checkout));
		fill(CanvasPropertiesDialogPane.class, pane -> ((BaseTextField) control(pane, "nameField")).setText(""), modified);
		String empty = ErrorMessages.getMessage(ErrorKeyType.NAME_EMPTY.name());
		assertTrue(shown(CanvasPropertiesDialogPane.class, empty), "no " + empty);
		fill(CanvasPropertiesDialogPane.class, pane -> {
			((BaseTextField) control(pane, "nameField")).setText("Payment");
			((BaseTextField) control(pane, "descriptionField")).setText("Card and cash");
		}, modified);
		assertTrue(modified.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("Payment", "Card and cash"), List.of(checkout.getName(), checkout.getDescription()));

		Scenario read = saveAndReadBack("F9modify").getScenarioByName("Payment");
		assertEquals("Card and cash", read.getDescription());
	}

	@Test
	@Order(11)
	void twoOfThreeWidgetsOnAScreenAreGroupedInAMasterAndItsInstanceTakesTheirPlace() throws Exception {
		EVCProjectModel project = project();
		// a new screen in the screens editor (the scenario tests leave the scenarios editor open)
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.UIEDITOR)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(perform(ActionCommandEnum.NEW_SCREEN, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Cart")).isOK());
		AbstractCanvas cart = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		// three rectangles, each placed by a click with the tool bar's rectangle tool
		List<Object> boxes = new ArrayList<>();
		for (int x : new int[] { 60, 260, 460 }) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_RECTANGLE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			drag(onFx(() -> {
				LayoutViewer viewer = com.synezo.evc.gef.GefContext.getRootViewer();
				Node screen = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(cart) ? cart : cart.getContainer()).getVisual();
				return screen.localToScene(screen.getBoundsInLocal().getMinX() + x, screen.getBoundsInLocal().getMinY() + 60);
			}));
			boxes.add(onFx(() -> cart.getRootContainer().getChildren().get(boxes.size())));
		}
		assertEquals(boxes, cart.getRootContainer().getChildren());
		List<Object> masters = new ArrayList<>(project.getCustomComponents());

		// the first two selected in the editor, grouped in a master (the free plan's Arrange menu does not offer it)
		Action group = ActionFactory.createAction(ActionCommandEnum.GROUP_IN_MASTER.getCommandID());
		onFx(() -> {
			com.synezo.evc.gef.GefContext.getRootViewer().getAdapter(ElementSelectionModel.class)
					.setSelectedAll((com.synezo.siteXmlDef.model.ModelElement) boxes.get(0), (com.synezo.siteXmlDef.model.ModelElement) boxes.get(1));
			return null;
		});
		ActionStatus grouped = run(group).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(grouped.isOK(), grouped.toString());
		CustomComponent master = (CustomComponent) project.getCustomComponents().stream().filter(m -> !masters.contains(m)).findFirst().orElseThrow();
		assertEquals(boxes.subList(0, 2), master.getChildren());
		// on the screen, the master's instance (copies of the two) in their place, beside the third
		CustomComponentItem instance = (CustomComponentItem) cart.getRootContainer().getChildren().get(0);
		assertEquals(List.of(instance, boxes.get(2)), cart.getRootContainer().getChildren());
		assertEquals(List.of(master, master.getName()), List.of(instance.getMaster(), instance.getLabel()));
		assertEquals(2, instance.getDelegate().getChildren2().stream().filter(c -> c instanceof RectangleModel && !boxes.contains(c)).count());

		// the instance itself grouped again: the operation refuses a selection holding one, and no master is made
		onFx(() -> {
			com.synezo.evc.gef.GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).setSelectedAll(instance);
			return null;
		});
		assertTrue(!run(ActionFactory.createAction(ActionCommandEnum.GROUP_IN_MASTER.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(masters.size() + 1, project.getCustomComponents().size());
	}

	// the lock refreshed the master itself, not its instances' copies, and stopped in
	// RefreshPropertiesOperation.addTextRanges on the master's own box, which has no interactions
	@Test
	@Order(12)
	void aBoxOfTheMasterIsLockedFromItsContextMenuAndTheSavedFileHoldsTheLock() throws Exception {
		CustomComponent master = project().getCustomComponents().stream().filter(m -> m.getChildren().size() == 2).findFirst().orElseThrow();
		ActionComponent box = (ActionComponent) master.getChildren().get(0);
		ActionStatus locked = run(new LockItemAction(List.of((ModelElement) box))).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(locked.isOK(), locked.toString());
		assertTrue(box.getLockType() != LockType.NONE);
		CustomComponent read = saveAndReadBack("F8lock").getCustomComponents().stream()
				.filter(m -> m.getName().equals(master.getName())).findFirst().orElseThrow();
		assertEquals(List.of(box.getLockType(), LockType.NONE),
				read.getChildren().stream().map(c -> ((ActionComponent) c).getLockType()).collect(Collectors.toList()));
	}

	// the instance had no display name (only its label was set), so the save wrote its userID from null and logged
	// "Save: Generic save error"; and the master's centre, which its instances' copies are placed from, was the middle of
	// its content, not its top-left corner, so the copies showed up and to the left of their place
	@Test
	@Order(13)
	void theGroupingInAMasterIsUndoneAndRedoneItsCopiesShowInPlaceAndTheInstanceIsSavedUnderItsName() throws Exception {
		EVCProjectModel project = project();
		AbstractCanvas cart = project.getScreens().stream().filter(s -> s.getName().equals("Cart")).findFirst().get();
		CustomComponentItem instance = (CustomComponentItem) cart.getRootContainer().getChildren().get(0);
		CustomComponent master = instance.getMaster();
		List<Object> boxes = new ArrayList<>(master.getChildren());
		boxes.add(cart.getRootContainer().getChildren().get(1));
		// the lock of the test before and the grouping undone: the boxes back on the screen, no master
		for (int i = 0; i < 2; i++) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		assertEquals(boxes, cart.getRootContainer().getChildren());
		assertTrue(!project.getCustomComponents().contains(master));
		// the grouping redone (the lock left undone, so the project differs from its last save)
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.REDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(instance, boxes.get(2)), cart.getRootContainer().getChildren());
		assertTrue(project.getCustomComponents().contains(master));
		// the copies where the boxes stood: level with the third box, the first 400 px left of it
		List<Bounds> shown = onFx(() -> Stream.of(instance, boxes.get(2)).map(m -> com.synezo.evc.gef.GefContext.getRootViewer()
				.getContentPartMap().get(m).getVisual().getBoundsInParent()).collect(Collectors.toList()));
		assertEquals(shown.get(1).getMinY(), shown.get(0).getMinY(), 1.5, shown.toString());
		assertEquals(shown.get(1).getMinX() - 400, shown.get(0).getMinX(), 1.5, shown.toString());

		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		EVCProjectModel reread = saveAndReadBack("F8instance");
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		CustomComponentItem read = (CustomComponentItem) reread.getScreens().stream().filter(s -> s.getName().equals("Cart"))
				.findFirst().get().getRootContainer().getChildren().get(0);
		assertEquals(List.of(master.getName(), master.getName(), instance.getPosition().x, instance.getPosition().y),
				List.of(read.getMaster().getName(), read.getDisplayName(), read.getPosition().x, read.getPosition().y));
	}

	// the action only made the screens editor the current one (activateEditorFor), which left the screen shown
	@Test
	@Order(14)
	void theMasterOfTheSelectedInstanceIsShownInTheEditorWhileAPlainWidgetHasNone() throws Exception {
		AbstractCanvas cart = project().getScreens().stream().filter(s -> s.getName().equals("Cart")).findFirst().get();
		CustomComponentItem instance = (CustomComponentItem) cart.getRootContainer().getChildren().get(0);
		select((ModelElement) cart.getRootContainer().getChildren().get(1));
		assertTrue(!run(ActionFactory.createAction(ActionCommandEnum.EDIT_MASTER.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		select(instance);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.EDIT_MASTER.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(instance.getMaster(), onFx(() -> EditorContext.getInstance().getCurrentCanvas()));
		// the screen shown again, as a click on it in the Screens palette shows it
		onFx(() -> {
			Application.instance.getEditorManager().selectItem(cart);
			return null;
		});
		assertEquals(cart, onFx(() -> EditorContext.getInstance().getCurrentCanvas()));
	}

	/** Selects the elements in the editor's viewer, as a click on them does. */
	private static void select(ModelElement... elements) throws Exception {
		onFx(() -> {
			com.synezo.evc.gef.GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).setSelectedAll(elements);
			return null;
		});
	}

	/** Where the elements are drawn on the screen. */
	private static List<Bounds> drawn(List<Object> elements) throws Exception {
		return onFx(() -> elements.stream().map(e -> {
			Node visual = com.synezo.evc.gef.GefContext.getRootViewer().getContentPartMap().get(e).getVisual();
			return visual.localToScene(visual.getLayoutBounds());
		}).collect(Collectors.toList()));
	}

	/** The instance on Cart that order 13 grouped. */
	private static CustomComponentItem cartInstance() throws Exception {
		return (CustomComponentItem) project().findScreenByName("Cart").getRootContainer().getChildren().get(0);
	}

	/** Moves the selected elements 10 to the right, as the Shift+Right key runs MoveAction. */
	private static void moveRight(ModelElement... elements) throws Exception {
		select(elements);
		assertTrue(run(new MoveAction(MoveAction.MoveArrowDirection.RIGHT, true)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	// the reset read the master's own boxes, which have no master link (their interactions are null), not the copies
	@Test
	@Order(15)
	void aCopyMovedInTheInstanceIsPutBackByResetOverrides() throws Exception {
		CustomComponentItem instance = cartInstance();
		CanvasComponentModel copy = (CanvasComponentModel) instance.getDelegate().getChildren().get(0);
		double left = copy.getPosition().x;
		moveRight(copy);
		assertEquals(List.of(left + 10, List.of(StyleProperty.P_POSITION_LEFT)), List.of(copy.getPosition().x, copy.getInteractions().getProperties()));
		select(copy);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.RESET_OVERRIDES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(left, List.of()), List.of(copy.getPosition().x, copy.getInteractions().getProperties()));
		CustomComponentItem read = (CustomComponentItem) saveAndReadBack("F8reset").findScreenByName("Cart").getRootContainer().getChildren().get(0);
		CanvasComponentModel readCopy = (CanvasComponentModel) read.getDelegate().getChildren().get(0);
		assertEquals(List.of(left, List.of()), List.of(readCopy.getPosition().x, readCopy.getInteractions().getProperties()));
	}

	@Test
	@Order(16)
	void bothCopiesMovedArePutBackByResetAllOverridesOnTheInstance() throws Exception {
		CustomComponentItem instance = cartInstance();
		List<CanvasComponentModel> copies = new ArrayList<>((List<CanvasComponentModel>) (List) instance.getDelegate().getChildren());
		List<Double> lefts = copies.stream().map(c -> c.getPosition().x).collect(Collectors.toList());
		moveRight(copies.toArray(new ModelElement[0]));
		assertEquals(lefts.stream().map(x -> x + 10).collect(Collectors.toList()), copies.stream().map(c -> c.getPosition().x).collect(Collectors.toList()));
		select(instance);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.RESET_ALL_OVERRIDES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(lefts, copies.stream().map(c -> c.getPosition().x).collect(Collectors.toList()));
		assertTrue(copies.stream().allMatch(c -> c.getInteractions().getProperties().isEmpty()));
		CustomComponentItem read = (CustomComponentItem) saveAndReadBack("F8resetAll").findScreenByName("Cart").getRootContainer().getChildren().get(0);
		assertEquals(lefts, read.getDelegate().getChildren().stream().map(c -> ((CanvasComponentModel) c).getPosition().x).collect(Collectors.toList()));
	}

	// the break read a background from the instance's own look, which holds none; the box had no default tab (its
	// children are the default tab's); and ItemGroup.linkTo put the instance group's size and place over the box's; the box listed its panel twice
	@Test
	@Order(17)
	void theInstanceIsDetachedIntoABoxHoldingItsCopiesUnlinkedInItsPlaceWhileAPlainWidgetIsNot() throws Exception {
		CustomComponentItem instance = cartInstance();
		AbstractCanvas cart = project().findScreenByName("Cart");
		Object third = cart.getRootContainer().getChildren().get(1);
		select((ModelElement) third);
		assertTrue(!run(ActionFactory.createAction(ActionCommandEnum.DETACH_MASTER.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> copies = new ArrayList<>(instance.getDelegate().getChildren());
		Bounds place = onFx(() -> com.synezo.evc.gef.GefContext.getRootViewer().getContentPartMap().get(instance).getVisual().getBoundsInParent());
		List<Bounds> drawn = drawn(copies);
		// its delete undone puts it back in its place (activate() reads the parent its removal had cleared)
		select(instance);
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.DELETE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(third), cart.getRootContainer().getChildren());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(instance, third), cart.getRootContainer().getChildren());
		select(instance);
		ActionStatus detached = run(ActionFactory.createAction(ActionCommandEnum.DETACH_MASTER.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(detached.isOK(), detached.toString());
		TabbedBox box = (TabbedBox) cart.getRootContainer().getChildren().get(0);
		assertEquals(List.of(box, third), cart.getRootContainer().getChildren());
		assertEquals(copies, box.getChildren());
		assertTrue(copies.stream().allMatch(c -> ((CanvasComponentModel) c).getInteractions() == null));
		// the box in the instance's place and size (as drawn before the break), with one tab
		assertEquals(List.of(Math.round(place.getMinX()), Math.round(place.getMinY()), Math.round(place.getWidth()), Math.round(place.getHeight()), 1L),
				List.of(Math.round(box.getPosition().x), Math.round(box.getPosition().y), Math.round(box.getSize().width), Math.round(box.getSize().height),
						(long) box.getTabs().size()));
		// drawn at its size with its border, the copies at their own size where they were (they stood in the box's
		// StackPane, which stretched each to the box's size, so the box was drawn 605 wide)
		Callable<Bounds> boxShown = () -> com.synezo.evc.gef.GefContext.getRootViewer().getContentPartMap().get(box).getVisual().getBoundsInParent();
		// the new box is laid out at the next pulse
		for (long end = System.currentTimeMillis() + 5000; onFx(boxShown).getWidth() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
		}
		Bounds shown = onFx(boxShown);
		assertEquals(box.getAnchor().width, shown.getWidth(), 1, shown.toString());
		assertEquals(box.getAnchor().height, shown.getHeight(), 1, shown.toString());
		List<Bounds> after = drawn(copies);
		for (int i = 0; i < copies.size(); i++) {
			Bounds b = drawn.get(i), a = after.get(i);
			assertTrue(Math.abs(b.getMinX() - a.getMinX()) <= 1 && Math.abs(b.getMinY() - a.getMinY()) <= 1
					&& Math.abs(b.getWidth() - a.getWidth()) <= 1 && Math.abs(b.getHeight() - a.getHeight()) <= 1, drawn + " " + after);
		}
		TabbedBox read = (TabbedBox) saveAndReadBack("F8detach").findScreenByName("Cart").getRootContainer().getChildren().get(0);
		assertEquals(List.of(2L, box.getPosition().x, box.getPosition().y, 1), List.of(read.getChildren().stream()
				.filter(c -> c instanceof RectangleModel).count(), read.getPosition().x, read.getPosition().y, read.getTabs().size()));
	}

	@Test
	@Order(18)
	void twoScreensATemplateAndAMasterExportedComeIntoAnotherProjectByItsImportWhileAFileThatIsNoProjectIsNotRead() throws Exception {
		EVCProjectModel project = project();
		// the free plan's File menu offers neither export nor import (its gate): both are run as their menu items run them
		// two new screens, taking the default template Brand, and Branded, which holds the form of order 3
		for (String name : List.of("Basket", "Payment")) {
			assertTrue(perform(ActionCommandEnum.NEW_SCREEN, CanvasPropertiesDialogPane.class,
					pane -> ((BaseTextField) control(pane, "nameField")).setText(name)).isOK());
		}
		List<ModelElement> parts = new ArrayList<>(project.getScreens().stream().filter(s -> List.of("Basket", "Payment", "Branded")
				.contains(s.getName())).collect(Collectors.toList()));
		parts.add(project.getTemplates().stream().filter(t -> t.getName().equals("Brand")).findFirst().get());
		parts.add(project.getCustomComponents().stream().filter(m -> m.getName().equals("Header")).findFirst().get());
		File file = workspace.resolve("parts.vp").toFile();
		ActionStatus exported = perform(ActionCommandEnum.EXPORT_PROTOTYPE, ExportProjectDialogPane.class, pane -> {
			PXBrowse path = control(pane, "folderBrowser");
			path.setText(file.getPath());
			path.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			// the parts checked in its tree, as its dependency buttons check them
			((PrototypeDependencySelector) control(pane, "prototypeSelector")).selectParts(new HashSet<>(parts));
		});
		assertTrue(exported.isOK() && file.isFile(), exported.toString());
		// the file holds the five parts under their names, Branded's form with its two labels and inputs
		EVCProjectModel written = read(file, "parts");
		List<String> names = names(written);
		assertEquals(List.of("Basket", "Brand", "Branded", "Header", "Payment"), names);
		ScreenAction branded = written.findScreenByName("Basket");
		assertEquals(4, formWidgets(written.findScreenByName("Branded")));

		saveAndReadBack("F8parts");
		EVCProjectModel other = newProject();
		Files.writeString(workspace.resolve("notes.vp"), "no project");
		String[] refused = new String[1];
		CompletableFuture<ActionStatus> importing = run(ActionFactory.createAction(ActionCommandEnum.IMPORT_PROTOTYPE.getCommandID()));
		// its notice that the open prototype is saved first, then its dialog
		answer(com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane.class, true);
		fill(ImportProjectDialogPane.class, pane -> {
			PXBrowse path = control(pane, "fileBrowser");
			// a typed name ending in .vp is read at once: a file that is no project is not read, its name taken back
			path.setText(workspace.resolve("notes.vp").toString());
			refused[0] = path.getText();
			path.setText(file.getPath());
		}, importing);
		assertEquals("", refused[0]);
		ActionStatus imported = importing.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(imported.isOK(), imported.toString());
		for (EVCProjectModel model : List.of(other, saveAndReadBack("imported"))) {
			assertTrue(names(model).containsAll(names), names(model).toString());
			assertEquals(branded.getTemplate2().getName(), model.findScreenByName(branded.getName()).getTemplate2().getName());
			assertEquals(4, formWidgets(model.findScreenByName("Branded")));
		}
	}

	// the dialog's conflict list failed on a template (its part was looked up as Template, not the project's
	// TemplateAction); a copy kept the uuid of the project's same-named screen, which the screen tree (keyed by uuid) then lost
	@Test
	@Order(19)
	void aSameNamedScreenCopiedComesInBesideItRenamedAndOneUpdatedIsReplacedUntilTheUndo() throws Exception {
		EVCProjectModel open = Application.instance.getEditorManager().getProject();
		ScreenAction basket = open.findScreenByName("Basket"), payment = open.findScreenByName("Payment");
		List<String> expected = new ArrayList<>(names(open));
		expected.add("Basket imported");
		expected.sort(null);
		// the parts of order 18 imported again: each is named as one of the project's
		CompletableFuture<ActionStatus> importing = run(ActionFactory.createAction(ActionCommandEnum.IMPORT_PROTOTYPE.getCommandID()));
		answer(com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane.class, true);
		Callable<PDialogPane> dialog = () -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
				.filter(ImportProjectDialogPane.class::isInstance).map(PDialogPane.class::cast).findFirst().orElse(null);
		for (long end = System.currentTimeMillis() + 30_000; onFx(dialog) == null;) {
			assertTrue(System.currentTimeMillis() < end, "no import dialog");
			Thread.sleep(100);
		}
		onFx(() -> {
			((PXBrowse) control(dialog.call(), "fileBrowser")).setText(workspace.resolve("parts.vp").toString());
			return null;
		});
		// the file read, its list shows each such part with the choices Copy, Discard (checked) and Update: the user's clicks
		List<String> chosen = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 30_000; chosen.size() < 2;) {
			assertTrue(System.currentTimeMillis() < end, "no conflict rows: " + chosen);
			Thread.sleep(200);
			chosen = onFx(() -> {
				List<String> rows = new ArrayList<>();
				for (Node row : dialog.call().lookupAll(".tree-table-row-cell")) {
					Object item = ((javafx.scene.control.TreeTableRow<?>) row).getItem();
					String name = item == null ? null : ((TreeNode<?>) item).getNameProperty().get();
					for (Node button : row.lookupAll(".radio-button")) {
						javafx.scene.control.RadioButton choice = (javafx.scene.control.RadioButton) button;
						if (choice.getText().equals("Basket".equals(name) ? "Copy" : "Payment".equals(name) ? "Update" : null)) {
							choice.fire();
							rows.add(name + " " + choice.getText());
						}
					}
				}
				return rows;
			});
		}
		onFx(() -> {
			dialog.call().getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		ActionStatus imported = importing.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(imported.isOK(), imported.toString());
		// the copy beside the project's Basket; Payment replaced by the file's under its uuid
		ScreenAction replaced = open.findScreenByName("Payment");
		assertEquals(List.of(expected, basket, true), List.of(names(open), open.findScreenByName("Basket"),
				replaced != payment && replaced.getUuid().equals(payment.getUuid())));
		assertEquals(expected, names(saveAndReadBack("reimported")));
		// the Edit menu's Undo puts the replaced screen back
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(payment, open.findScreenByName("Payment"));
	}

	/** The widgets of the screen's form (the group InsertDataMasterFieldsAction puts on it). */
	private static int formWidgets(AbstractCanvas screen) {
		return ((GroupContainer) screen.getRootContainer().getChildren().stream().filter(GroupContainer.class::isInstance)
				.findFirst().orElseThrow()).getChildren().size();
	}

	/** The names of the project's screens, templates and masters. */
	private static List<String> names(EVCProjectModel model) {
		return Stream.<List<?>>of(model.getScreens(), model.getTemplates(), model.getCustomComponents()).flatMap(List::stream)
				.map(p -> ((com.synezo.evc.model.graph.GraphAware) p).getName()).sorted().collect(Collectors.toList());
	}

	private static List<String> connections(Scenario scenario) {
		return scenario.getConnections().stream().map(c -> c.getPathType() + " " + c.getSource().getClass().getSimpleName() + " "
				+ c.getTarget().getClass().getSimpleName()).collect(Collectors.toList());
	}

	// a scenario shape's border width given in the Properties palette was stroked as wide as the border's bottom-left
	// corner radius (1), not the width
	@Test
	@Order(20)
	void aBorderWidthGivenInThePropertiesPaletteIsTheStrokeAScenarioShapeIsDrawnWith() throws Exception {
		project();
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.SCENARIOS)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(perform(ActionCommandEnum.NEW_SCENARIO, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Flow")).isOK());
		LayoutViewer viewer = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		ScenarioShape diamond = (ScenarioShape) place(viewer, ActionCommandEnum.NEW_SCENARIO_DIAMOND, 40, 40);
		ScenarioShape connector = (ScenarioShape) place(viewer, ActionCommandEnum.NEW_SCENARIO_ELLIPSE, 300, 40);
		// the Properties palette shown from the View menu when hidden, the diamond clicked: 6 typed in its border's width,
		// then -3, which the field refuses
		if (onFx(() -> Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(PalettesEnum.PROPERTIES)) == null) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		drag(center(viewer, diamond));
		for (String width : List.of("6", "-3")) {
			onFx(() -> {
				Parent palette = (Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(PalettesEnum.PROPERTIES);
				PropertiesSpinner field = (PropertiesSpinner) palette.lookupAll("*").stream().filter(node -> node instanceof PropertiesSpinner
						&& String.valueOf(node.getProperties().get("name")).endsWith("allBorderSizeSpinner")).findFirst().orElseThrow();
				field.getEditor().setText(width);
				field.getEditor().fireEvent(new ActionEvent());
				return null;
			});
		}
		// the diamond is stroked 6 wide, the connector keeps its 1
		assertEquals(List.of(6.0, 6.0, 1.0), onFx(() -> List.of(diamond.getStyle().getBorderStyle().getWidth(),
				((AbstractShapeItemPart<?>) viewer.getContentPartMap().get(diamond)).getShape().getStrokeWidth(),
				((AbstractShapeItemPart<?>) viewer.getContentPartMap().get(connector)).getShape().getStrokeWidth())));
	}

	// the scenario viewer fell back to the project's home screen when the shown scenario's tab, its last, went with the
	// scenario: "No content part for ScreenAction" logged and no scenario shown
	@Test
	@Order(22)
	void theShownScenarioDeletedFromItsContextMenuLeavesTheOtherShownWhileTheLastOneIsKept() throws Exception {
		project();
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.SCENARIOS)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// the open project (the import job may have opened another)
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		LayoutViewer viewer = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		Scenario shown = (Scenario) onFx(() -> viewer.getCanvasModel().getCanvas());
		// the other scenarios' tabs closed with their close buttons: the shown scenario's tab is the editor's last
		for (Point2D close : onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().lookupAll(".tab").stream()
				.filter(tab -> tab.getProperties().get(javafx.scene.control.Tab.class) instanceof CanvasTab && project.getScenarios().stream().anyMatch(
						other -> other != shown && other.getName().equals(((CanvasTab) tab.getProperties().get(javafx.scene.control.Tab.class)).getText())))
				.map(tab -> tab.lookup(".tab-close-button")).map(b -> b.localToScene(b.getBoundsInLocal()))
				.map(b -> new Point2D(b.getCenterX(), b.getCenterY())).collect(Collectors.toList()))) {
			drag(close);
		}
		assertTrue(run(new DeleteGraphAwareAction(List.of(shown))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// another of the project's scenarios shown
		assertEquals(List.of(false, true), onFx(() -> List.of(project.getScenarios().contains(shown),
				project.getScenarios().contains(viewer.getCanvasModel().getCanvas()))));
		// every scenario deleted at once is refused with the program's warning
		CompletableFuture<ActionStatus> all = run(new DeleteGraphAwareAction(new ArrayList<>(project.getScenarios())));
		assertTrue(shown(com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane.class,
				ErrorMessages.getMessage(ErrorKeyType.DELETE_LAST_SCENARIO.name())));
		answer(com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane.class, true);
		assertEquals(ActionStatus.CANCELLED, all.get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertTrue(perform(ActionCommandEnum.NEW_SCENARIO, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Orders")).isOK());
		assertEquals(project.getScenarioByName("Orders"), onFx(() -> viewer.getCanvasModel().getCanvas()));
	}

	// a master renamed in the Masters palette kept its old name in the saved file: the store writes the master's label,
	// which its rename (setName) left
	@Test
	@Order(21)
	void aMasterRenamedInTheMastersPaletteIsSavedUnderItsNewName() throws Exception {
		// the open project's master Header (imported by order 18): its row in the UI editor's Masters palette commits the
		// typed name (the free plan covers the palette with its offer: behind that gate)
		List<String> rows = onFx(() -> {
			TreeTableView<com.synezo.evc.gui.main.editor.ui.palettes.masters.MasterTreeItem> table = ((com.synezo.evc.gui.main.editor.ui.palettes.masters.MastersPalette) Application.instance.getEditorManager()
					.getEditor(EditorManager.EDITORS.UIEDITOR).getPalettes().getItemFor(PalettesEnum.MASTERS)).getTreeView().getTreeTable();
			int row = IntStream.range(0, table.getExpandedItemCount()).filter(r -> ((com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode) table
					.getTreeItem(r).getValue()).nameProperty().get().equals("Header")).findFirst().orElseThrow();
			@SuppressWarnings("unchecked")
			javafx.scene.control.TreeTableColumn<com.synezo.evc.gui.main.editor.ui.palettes.masters.MasterTreeItem, String> column =
					(javafx.scene.control.TreeTableColumn<com.synezo.evc.gui.main.editor.ui.palettes.masters.MasterTreeItem, String>) table.getTreeColumn();
			javafx.event.Event.fireEvent(column, new javafx.scene.control.TreeTableColumn.CellEditEvent<>(table,
					new javafx.scene.control.TreeTablePosition<>(table, row, column), javafx.scene.control.TreeTableColumn.editCommitEvent(), "Banner"));
			return IntStream.range(0, table.getExpandedItemCount()).mapToObj(r -> ((com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode) table
					.getTreeItem(r).getValue()).nameProperty().get()).collect(Collectors.toList());
		});
		assertTrue(rows.contains("Banner") && !rows.contains("Header"), rows.toString());
		List<String> read = names(saveAndReadBack("F8rename"));
		assertTrue(read.contains("Banner") && !read.contains("Header"), read.toString());
	}

	@Test
	@Order(23)
	void theFreeAndTheCurvedConnectionToolsEachDrawTheirConnectionBetweenTwoShapes() throws Exception {
		// the scenario Orders of order 22, shown in the scenarios editor: a square and a connector placed on it
		Scenario orders = Application.instance.getEditorManager().getProject().getScenarioByName("Orders");
		LayoutViewer viewer = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		Object square = place(viewer, ActionCommandEnum.NEW_SCENARIO_SQUARE, 40, 40);
		Object connector = place(viewer, ActionCommandEnum.NEW_SCENARIO_ELLIPSE, 300, 40);
		// each tool bar button's tool taken and a drag from the square to the connector
		for (ActionCommandEnum tool : List.of(ActionCommandEnum.ACTIVATE_FREE_CONNECTION_TOOL, ActionCommandEnum.ACTIVATE_CURVED_CONNECTION_TOOL)) {
			assertTrue(run(ActionFactory.createAction(tool.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			drag(center(viewer, square), center(viewer, connector));
		}
		assertEquals(List.of("FREE ScenarioSquare ConnectorShape", "CURVED ScenarioSquare ConnectorShape"), connections(orders));
		assertTrue(onFx(() -> viewer.getContentPartMap().keySet().containsAll(orders.getConnections())));
		assertEquals(connections(orders), connections(saveAndReadBack("F9tools").getScenarioByName("Orders")));
	}

	@Test
	@Order(24)
	void aScreenOfTheProjectIsAddedToTheShownScenarioFromItsContextMenu() throws Exception {
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		Scenario orders = project.getScenarioByName("Orders");
		ScreenAction basket = project.findScreenByName("Basket");
		List<Object> before = new ArrayList<>(orders.getContainer().getChildren());
		// the Screens palette's context menu entry on Basket, in the scenarios editor showing Orders
		assertTrue(run(new com.synezo.evc.gui.main.actions.scenarios.InsertScenarioScreenAction(basket)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> added = new ArrayList<>(orders.getContainer().getChildren());
		added.removeAll(before);
		assertEquals(List.of(basket.getUuid(), true), List.of(((ScenarioDevice) added.get(0)).getApiScreenId(),
				onFx(() -> Application.instance.getEditorManager().getViewer().getContentPartMap().containsKey(added.get(0)))));
		List<String> read = ((List<?>) saveAndReadBack("F9screen").getScenarioByName("Orders").getContainer().getChildren()).stream()
				.filter(ScenarioDevice.class::isInstance).map(d -> ((ScenarioDevice) d).getApiScreenId()).collect(Collectors.toList());
		assertEquals(List.of(basket.getUuid()), read);
	}

	@Test
	@Order(25)
	void theEditMenusDefaultStylesEditTheTemplateOfTheShownScreen() throws Exception {
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		ScreenAction branded = project.findScreenByName("Branded");
		TemplateAction brand = branded.getTemplate2();
		// the screen shown in the UI editor, as a click on it in the Screens palette shows it
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.UIEDITOR)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		onFx(() -> {
			Application.instance.getEditorManager().selectItem(branded);
			return null;
		});
		// the Edit menu's Default styles: a padding of 9 typed in the text section's padding fields
		ActionStatus styled = perform(ActionCommandEnum.DEFAULT_STYLES, TemplateStylesDialogPane.class, pane -> {
			Object padding = control(control(pane, "sectionPane"), "paddingCompo");
			for (String side : new String[] { "allPadding", "topPadding", "rightPadding", "bottomPadding", "leftPadding" }) {
				((javafx.scene.control.Spinner<?>) control(padding, side)).getEditor().setText("9");
			}
		});
		assertTrue(styled.isOK(), styled.toString());
		assertEquals(9, brand.getTemplate().getComponent(LnFComponentType.RICHTEXT).getPaddingStyle().getTopPadding());
		assertEquals(9, saveAndReadBack("F8defaultStyles").findScreenByName("Branded").getTemplate2().getTemplate()
				.getComponent(LnFComponentType.RICHTEXT).getPaddingStyle().getTopPadding());
	}

	@Test
	@Order(26)
	void aMasterIsInsertedOnTheShownScreenFromTheMastersPalettesContextMenu() throws Exception {
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		CustomComponent banner = project.getCustomComponents().stream().filter(m -> m.getName().equals("Banner")).findFirst().orElseThrow();
		AbstractCanvas screen = onFx(() -> EditorContext.getInstance().getCurrentCanvas());
		List<Object> before = new ArrayList<>(screen.getRootContainer().getChildren());
		ActionStatus inserted = run(new com.synezo.evc.gui.main.actions.canvas.InsertMasterInstanceAction(banner)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(inserted.isOK(), inserted.toString());
		List<Object> added = new ArrayList<>(screen.getRootContainer().getChildren());
		added.removeAll(before);
		assertEquals(List.of(banner, true), List.of(((CustomComponentItem) added.get(0)).getMaster(),
				onFx(() -> com.synezo.evc.gef.GefContext.getRootViewer().getContentPartMap().containsKey(added.get(0)))));
		// the screen (Branded, brought in by the import of order 18) stood in no id registry of the open project, so the
		// instance took a null id there and its save logged "Save: Generic save error"
		CustomComponentItem instance = (CustomComponentItem) added.get(0);
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		AbstractCanvas read = saveAndReadBack("F8insert").getScreens().stream().filter(s -> s.getUuid().equals(screen.getUuid())).findFirst().orElseThrow();
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		assertEquals(List.of("Banner " + instance.getLabel()), read.getRootContainer().getChildren().stream().filter(CustomComponentItem.class::isInstance)
				.map(i -> ((CustomComponentItem) i).getMaster().getName() + " " + ((CustomComponentItem) i).getLabel()).collect(Collectors.toList()));
	}

	// a marquee drag in the scenario viewer threw a NullPointerException at MarqueeSelectHandler.collectAllIntersecting:
	// with the editor's own tool (only selection) its host, the project's navigation part, gave it no candidate parts
	@Test
	@Order(27)
	void aMarqueeDraggedFromAnEmptySpotAcrossTwoShapesOfAScenarioSelectsBothWithEachSelectionTool() throws Exception {
		project();
		assertTrue(run(new OpenEditorAction(EditorManager.EDITORS.SCENARIOS)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(perform(ActionCommandEnum.NEW_SCENARIO, CanvasPropertiesDialogPane.class,
				pane -> ((BaseTextField) control(pane, "nameField")).setText("Marquee")).isOK());
		LayoutViewer viewer = onFx(() -> (LayoutViewer) Application.instance.getEditorManager().getViewer());
		Scenario scenario = (Scenario) onFx(() -> viewer.getCanvasModel().getCanvas());
		Object square = place(viewer, ActionCommandEnum.NEW_SCENARIO_SQUARE, 60, 60);
		Object connector = place(viewer, ActionCommandEnum.NEW_SCENARIO_ELLIPSE, 300, 60);
		ElementSelectionModel selection = onFx(() -> viewer.getAdapter(ElementSelectionModel.class));
		// the tool the editor is in once a shape is placed, then the tool bar's arrow
		for (ActionCommandEnum tool : Arrays.asList(null, ActionCommandEnum.ACTIVATE_SELECT_TOOL)) {
			if (tool != null) {
				assertTrue(run(ActionFactory.createAction(tool.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			}
			String name = onFx(() -> {
				selection.reset();
				return viewer.getToolModel().getRequestedTool().getName();
			});
			// from the board's empty corner to beyond the connector
			drag(onFx(() -> viewer.getContentPartMap().get(scenario).getVisual().localToScene(20, 20)), onFx(() -> {
				Node v = viewer.getContentPartMap().get(connector).getVisual();
				return v.localToScene(v.getBoundsInLocal().getMaxX() + 20, v.getBoundsInLocal().getMaxY() + 20);
			}));
			assertEquals(new HashSet<>(List.of(square, connector)), onFx(() -> new HashSet<>(selection.getSelectedElements())), name);
		}
	}

	// the Templates palette's "+" proposed "Template 1" while the project's template of that name stood, and its OK was refused
	@Test
	@Order(28)
	void aNewTemplateIsProposedAFreeNameAndMadeUnderIt() throws Exception {
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		List<String> names = project.getTemplates().stream().map(TemplateAction::getName).collect(Collectors.toList());
		String[] proposed = new String[1];
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_TEMPLATE.getCommandID()));
		fill(CanvasPropertiesDialogPane.class, pane -> proposed[0] = ((BaseTextField) control(pane, "nameField")).getText(), created);
		assertTrue(!names.contains(proposed[0]), proposed[0] + " is taken: " + names);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(project.getTemplates().stream().anyMatch(t -> t.getName().equals(proposed[0])));
	}

	// the export dialog's check of a file name typed without a folder cut the name at its last separator, which it lacks
	@Test
	@Order(29)
	void theExportDialogTakesAFileNameTypedWithoutAFolder() throws Exception {
		EVCProjectModel project = project();
		com.synezo.evc.gui.main.actions.project.ExportProjectAction export = (com.synezo.evc.gui.main.actions.project.ExportProjectAction)
				ActionFactory.createAction(ActionCommandEnum.EXPORT_PROTOTYPE.getCommandID());
		com.synezo.evc.operations.OperationParameters params = new com.synezo.evc.operations.OperationParameters();
		params.put(com.synezo.evc.operations.ParameterKeyType.FILE.name(), "parts.vp");
		params.put(com.synezo.evc.operations.ParameterKeyType.SELECTED.name(), new ArrayList<Object>(project.getScreens()));
		com.synezo.evc.operations.ValidationResult result = onFx(() -> export.createOperation(params));
		assertEquals(null, result.getError(com.synezo.evc.operations.ParameterKeyType.FILE.name()));
	}

	// a picture browsed in a record's File cell of the data master's dialog was not committed: the cell's path listener
	// returned on every changed path
	@Test
	@Order(30)
	void aPictureBrowsedInARecordsFileCellOfTheDataMastersDialogIsKept() throws Exception {
		project();
		EVCProjectModel project = Application.instance.getEditorManager().getProject();
		assertTrue(perform(ActionCommandEnum.NEW_DATA_MASTER, EditDataMasterDialogPane.class, pane -> {
			((BaseTextField) control(pane, "nameField")).setText("Photos");
			((javafx.scene.control.ButtonBase) ((javafx.scene.layout.VBox) control(pane, "fieldButtonBox")).getChildren().get(0)).fire();
		}).isOK());
		BusinessObject photos = dataMaster(project, "Photos");
		File picture = workspace.resolve("photo.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
		// edited: its field made a File field in the field table, a record added, and the picture browsed in its cell
		assertTrue(perform(new ModifyDataMasterAction(photos), EditDataMasterDialogPane.class, pane -> {
			javafx.scene.control.TableView<?> fieldTable = control(pane, "fieldTable"), recordTable = control(pane, "recordTable");
			fieldTable.layout();
			fieldTable.edit(0, (javafx.scene.control.TableColumn) fieldTable.getColumns().get(2));
			javafx.scene.control.ComboBox<?> type = (javafx.scene.control.ComboBox<?>) fieldTable.lookup(".combo-box");
			((javafx.scene.control.ComboBox<String>) type).getSelectionModel().select(com.synezo.evc.gui.main.messages.Messages.getMessage("EditDataMasterDialogPane.typeFile"));
			type.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
			((javafx.scene.control.ButtonBase) ((javafx.scene.layout.VBox) control(pane, "recordButtonBox")).getChildren().get(0)).fire();
			recordTable.layout();
			recordTable.edit(0, (javafx.scene.control.TableColumn) recordTable.getColumns().get(1));
			((PXBrowse) recordTable.lookupAll(".browse-table-cell").stream().map(javafx.scene.control.TableCell.class::cast)
					.filter(javafx.scene.control.TableCell::isEditing).findFirst().orElseThrow().getGraphic()).setPathText(picture.getPath());
		}).isOK());
		ObjectAttribute file = photos.getAttributes().get(0);
		assertEquals(com.synezo.evc.model.businessObjects.ObjectAttributeType.FILE, file.getType());
		assertNotNull(((com.synezo.evc.model.businessObjects.FileRecordFieldValue) photos.getRecords().get(0).getValue(file)).getAction());
	}

	/** A scenario node of the tool placed by a click on the scenario's board at the point (in the board's own coordinates). */
	private static Object place(LayoutViewer viewer, ActionCommandEnum tool, double x, double y) throws Exception {
		Scenario scenario = (Scenario) onFx(() -> viewer.getCanvasModel().getCanvas());
		List<Object> before = new ArrayList<>(scenario.getContainer().getChildren());
		List<Object> added = new ArrayList<>();
		// on a loaded display the first click may fall before the board has settled: the tool is taken and clicked again
		for (int attempt = 0; attempt < 3 && added.isEmpty(); attempt++) {
			assertTrue(run(ActionFactory.createAction(tool.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			// the board's place once the viewer has settled (a scenario just made is laid out and scrolled after it shows)
			Point2D at = null, was;
			do {
				was = at;
				Thread.sleep(was == null ? 0 : 300);
				at = onFx(() -> viewer.getContentPartMap().get(scenario).getVisual().localToScene(x, y));
			} while (!at.equals(was));
			// the pointer brought from beside the place, so the board sees it move there even when it already stood there
			Point2D beside = at.add(-20, -20);
			Point2D screen = onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().localToScreen(beside));
			new Robot().mouseMove((int) screen.getX(), (int) screen.getY());
			Thread.sleep(100);
			drag(at);
			for (int i = 0; i < 50 && added.isEmpty(); i++) {
				Thread.sleep(i == 0 ? 0 : 100);
				added = onFx(() -> new ArrayList<>(scenario.getContainer().getChildren()));
				added.removeAll(before);
			}
		}
		assertEquals(1, added.size(), tool.toString());
		return added.get(0);
	}

	private static Point2D center(LayoutViewer viewer, Object model) throws Exception {
		return onFx(() -> {
			Node v = viewer.getContentPartMap().get(model).getVisual();
			Bounds b = v.localToScene(v.getBoundsInLocal());
			return new Point2D(b.getCenterX(), b.getCenterY());
		});
	}

	/** A press at the first point, a drag through the others and a release at the last, with the X display's mouse. */
	private static void drag(Point2D... points) throws Exception {
		Robot robot = new Robot();
		Point2D at = null;
		for (int p = 0; p < points.length; p++) {
			Point2D point = points[p];
			Point2D to = onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().localToScreen(point));
			for (int i = 1; i <= (at == null ? 1 : 10); i++) {
				Point2D from = at == null ? to : at;
				robot.mouseMove((int) (from.getX() + (to.getX() - from.getX()) * i / 10), (int) (from.getY() + (to.getY() - from.getY()) * i / 10));
				Thread.sleep(40);
			}
			if (at == null) {
				robot.mouseMove((int) to.getX(), (int) to.getY());
				Thread.sleep(200);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			}
			at = to;
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(300);
		onFx(() -> null);
	}

	/** Whether a showing dialog of that pane shows the text. */
	/** Whether the dialog comes to show the text within the timeout. */
	private static boolean shown(Class<? extends PDialogPane> paneType, String text) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> shows(paneType, text)) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return onFx(() -> shows(paneType, text));
	}

	private static boolean shows(Class<? extends PDialogPane> paneType, String text) {
		for (Window window : Window.getWindows()) {
			Node pane = window.isShowing() ? window.getScene().getRoot() : null;
			if (paneType.isInstance(pane)) {
				for (Node node : pane.lookupAll("*")) {
					if (node instanceof javafx.scene.control.Labeled && text.equals(((javafx.scene.control.Labeled) node).getText())
							|| node instanceof javafx.scene.text.Text && text.equals(((javafx.scene.text.Text) node).getText())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
