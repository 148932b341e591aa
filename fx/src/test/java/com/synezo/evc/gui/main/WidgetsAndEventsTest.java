package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.dialogs.events.events.actions.insertInto.InsertIntoZoomPane;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.pcontrols.pbutton.PButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import java.awt.Robot;
import java.awt.event.InputEvent;

import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.Parent;
import javafx.scene.layout.Region;

import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart.HandleDirections;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.SelectionHandlePart;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.dialogs.events.events.EventsDialog;
import com.synezo.evc.gui.main.dialogs.events.events.steps.FinishEventButton;
import com.synezo.evc.gui.main.dialogs.variables.VariablePropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory.ActionCompositeTypes;
import com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo.LinkToActionPane;
import com.synezo.evc.gui.main.dialogs.events.events.controls.ActionCombo;
import com.synezo.evc.gui.main.dialogs.events.events.controls.TriggerCombo;
import com.synezo.evc.gui.main.dialogs.events.events.controls.StyleCombo;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleParametersPanel;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.BorderCompo;
import com.synezo.evc.gui.main.dialogs.website.WebsiteSettingsPane;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.gui.controls.DualListPane;
import com.synezo.evc.gui.main.dialogs.businessObject.EditDataMasterDialogPane;
import com.synezo.evc.gui.main.dialogs.dataview.NewDataViewDialogPane;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.gui.main.dialogs.events.events.actions.delay.DelayOptionsPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.scrollTo.ScrollParametersStepPane;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.gui.main.editor.ui.actions.events.CopyEventCasesAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.MoveEventCaseDownAction;
import com.synezo.evc.gui.main.editor.ui.actions.events.PasteEventCasesAction;
import com.synezo.evc.operations.gui.events.CopyEventCasesOperation;
import com.synezo.generator.application.simulation.SimulationGenerator;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.pcontrols.pcombo.eventcombo.EventComboBase;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.toggleimagebutton.ImageToggleButton;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.prototyper.api.ui.device.DeviceCategories;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gui.main.actions.expressions.EditConditionAction;
import com.synezo.evc.gui.main.dialogs.expressions.ExpressionsDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteSizeText;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetToolGrid;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette.PaletteViewMode;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.AbstractWidgetsPalette.WidgetsType;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.evc.gui.main.dialogs.events.events.actions.selectValue.SelectValueParametersStepPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.pagination.PaginationOptionsPane;
import com.synezo.evc.model.businessLogic.FPaginationData.FPaginationDataTypes;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.evc.gui.main.dialogs.events.events.actions.rotate.RotateParametersStepComposite;
import com.synezo.evc.gui.main.dialogs.events.events.actions.changeCursor.ChangeCursorPane;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.FocusAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.setValue.SetValueOptionsStepPane;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.evc.gui.main.dialogs.events.events.actions.move.MoveParametersStepPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.resize.ResizeOptionsStepPane;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.ActionValueHolder;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.enable.EnableOptionsPane;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.evc.gui.main.dialogs.events.events.actions.audio.PlayAudioPane;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.media.AudioResource;

/**
 * The editor's widgets (F5) and events (F6) on a project with two screens, run as its user runs them: the tool bar's
 * creation tools placed by a click on the canvas, the table, text, image and path actions on the selection, the
 * events dialog; the results read from the project model, the saved file read back and the simulation's HTML.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WidgetsAndEventsTest extends ProgramTest {

	private static EVCProjectModel project;

	@BeforeAll
	static void aProjectWithTwoScreens() throws Exception {
		project = newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(2, project.getScreens().size());
	}

	/** The tool bar's creation tools and the model class of the widget each places. */
	private static final Object[][] TOOLS = { { ActionCommandEnum.NEW_RECTANGLE, RectangleModel.class },
			{ ActionCommandEnum.NEW_ELLIPSE, EllipseModel.class }, { ActionCommandEnum.NEW_TRIANGLE, TriangleModel.class },
			{ ActionCommandEnum.NEW_CALLOUT, Callout.class }, { ActionCommandEnum.NEW_LINE, PathModel.class },
			{ ActionCommandEnum.NEW_ARROW, ArrowLine.class }, { ActionCommandEnum.NEW_RICHTEXT, RichTextModel.class },
			{ ActionCommandEnum.NEW_INPUT, InputText.class },
			{ ActionCommandEnum.NEW_CHECKBOX, CheckBox2.class }, { ActionCommandEnum.NEW_RADIO, RadioButton.class },
			{ ActionCommandEnum.NEW_DATE, InputDate.class }, { ActionCommandEnum.NEW_FILE_UPLOAD, InputFile2.class },
			{ ActionCommandEnum.NEW_LIST_BOX, SelectListAttributeForm.class },
			{ ActionCommandEnum.NEW_CUSTOM_SELECT_LIST, DropDownAttributeForm.class },
			{ ActionCommandEnum.NEW_MULTISELECT, MultiSelectListAttributeForm.class },
			{ ActionCommandEnum.NEW_RADIO_LIST, RadioButtonList.class }, { ActionCommandEnum.NEW_CHECK_LIST, CheckBoxList.class },
			{ ActionCommandEnum.NEW_BUTTON, ButtonModel.class }, { ActionCommandEnum.NEW_HOTSPOT, ImageMapComponent.class },
			{ ActionCommandEnum.NEW_DYNAMIC_PANEL, TabbedBox.class }, { ActionCommandEnum.NEW_TABLE, GridTable.class } };

	@Test
	@Order(2)
	void eachCreationToolOfTheToolBarPlacesItsWidgetWhereTheCanvasIsClickedAndTheSavedFileHoldsIt() throws Exception {
		ScreenAction screen = show(1);
		List<String> placed = new ArrayList<>();
		for (int i = 0; i < TOOLS.length; i++) {
			List<Object> added = create((ActionCommandEnum) TOOLS[i][0], 15 + (i % 7) * 98, 15 + (i / 7) * 125);
			assertEquals(1, added.size(), TOOLS[i][0] + ": " + added);
			assertEquals(TOOLS[i][1], added.get(0).getClass(), TOOLS[i][0].toString());
			// the canvas shows it: the viewer made its part
			assertTrue(onFx(() -> GefContext.getRootViewer().getContentPartMap().containsKey(added.get(0))), TOOLS[i][0].toString());
			placed.add(((Class<?>) TOOLS[i][1]).getSimpleName());
		}

		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		EVCProjectModel reread = saveAndReadBack("F5");
		ScreenAction saved = reread.getScreens().stream().filter(s -> s.getName().equals(screen.getName())).findFirst().orElseThrow();
		List<String> kept = ((List<?>) saved.getContainer().getChildren()).stream().map(c -> c.getClass().getSimpleName()).collect(Collectors.toList());
		assertEquals(placed, kept);
		// the save reports no error (the text and the table's cells had no display name for their userID), and the text keeps it
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		assertEquals("Text 1", ((RichTextModel) ((List<?>) saved.getContainer().getChildren()).get(placed.indexOf("RichTextModel"))).getDisplayName());
	}

	@Test
	@Order(1)
	void aNewEventOnAButtonGetsALinkToTheSecondScreenThroughTheEventsDialogAndTheSimulationFollowsIt() throws Exception {
		show(0);
		ScreenAction target = project.getScreens().get(1);
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		link(button, target);
		List<?> actions = button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0).getActions();
		assertEquals(1, actions.size());
		assertEquals(target, ((LinkNavigation) actions.get(0)).getScreen());

		// the simulation's page of the first screen follows the click to the second one
		Path out = Files.createTempDirectory(workspace, "simulation");
		SimulationGenerator generator = new SimulationGenerator(project, Files.createDirectories(workspace.resolve("install")) + "/", out + "/");
		generator.applySettings(GenerationSettings.SIMULATION);
		generator.setGenerationType(GenerationType.FULL, null);
		generator.generateCanvas(button.getCanvas(), out + "/");
		String page = read(out, "events-");
		assertTrue(page.contains("\"action\": \"jimNavigation\", \"parameter\": {\"target\": \"screens/" + target.getName() + "\"}"), page);
	}


	@Test
	@Order(12)
	void theTableActionsAddColumnsAndRowsAndOneCellAloneIsNotOfferedForAMerge() throws Exception {
		show(0);
		TextTable table = (TextTable) create(ActionCommandEnum.NEW_TEXT_TABLE, 300, 200).get(0);
		int columns = table.getColumnCount();
		int rows = table.getRowCount();
		select(table);
		for (ActionCommandEnum command : new ActionCommandEnum[] { ActionCommandEnum.NEW_COLUMN, ActionCommandEnum.INSERT_COLUMN_LEFT,
				ActionCommandEnum.NEW_ROW, ActionCommandEnum.INSERT_ROW_ABOVE }) {
			assertTrue(runOnSelection(command).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK(), command.toString());
		}
		assertEquals(columns + 2, table.getColumnCount());
		assertEquals(rows + 2, table.getRowCount());

		// the saved file holds the grown table, its cells' texts and their ranges' looks
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		TextTable saved = (TextTable) ((List<?>) saveAndReadBack("F5table").findScreenByName(project.getScreens().get(0).getName()).getContainer().getChildren()).stream()
				.filter(TextTable.class::isInstance).findFirst().orElseThrow();
		// the cells the actions added are saved with their ids and display names (the save reports no error) and read back with them
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		List<String> ids = table.getCells().toList().stream().map(c -> c.getLabel() + "/" + c.getDisplayName()).collect(Collectors.toList());
		assertFalse(ids.stream().anyMatch(id -> id.contains("null")), ids.toString());
		assertEquals(ids, saved.getCells().toList().stream().map(c -> c.getLabel() + "/" + c.getDisplayName()).collect(Collectors.toList()));
		assertEquals(columns + 2, saved.getColumnCount());
		assertEquals(rows + 2, saved.getRowCount());
		assertEquals(table.getCell(1, 1).getText(), saved.getCell(1, 1).getText());
		assertEquals(table.getCell(1, 1).getRanges().get(0).getLookNFeel().getClass(), saved.getCell(1, 1).getRanges().get(0).getLookNFeel().getClass());

		// one cell alone has nothing to merge with: the action is not offered
		TextCell first = table.getCell(0, 0);
		TextCell second = table.getCell(1, 0);
		select(first);
		Action merge = ActionFactory.createAction(ActionCommandEnum.MERGE_CELLS.getCommandID());
		assertFalse(onFx(() -> {
			((ItemsAction) merge).setItems(((ItemsAction) merge).getSelectedWidgets());
			return merge.isAvailable();
		}));
		// two cells are: the action is offered for them
		select(first, second);
		assertTrue(onFx(() -> {
			((ItemsAction) merge).setItems(((ItemsAction) merge).getSelectedWidgets());
			return merge.isAvailable();
		}));
	}


	@Test
	@Order(4)
	void theTextFormatActionsUnderlineAndAlignTheSelectedText() throws Exception {
		show(0);
		RichTextModel text = (RichTextModel) create(ActionCommandEnum.NEW_RICHTEXT, 400, 20).get(0);
		select(text);
		assertTrue(runOnSelection(ActionCommandEnum.UNDERLINE_TEXT).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(11, text.getStyle().getTextStyle().getTextDecoration());
		assertTrue(runOnSelection(ActionCommandEnum.ALIGN_CENTER_TEXT).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(2, text.getStyle().getTextStyle().getHorizontalAlignment());
	}

	@Test
	@Order(5)
	void aDynamicPanelGetsADuplicateOfItsPanelANewPanelAndLosesOne() throws Exception {
		show(0);
		TabbedBox box = (TabbedBox) create(ActionCommandEnum.NEW_DYNAMIC_PANEL, 400, 270).get(0);
		int panels = box.getTabs().size();
		select(box.getActiveTab());
		assertTrue(runOnSelection(ActionCommandEnum.DUPLICATE_PANEL).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(panels + 1, box.getTabs().size());
		select(box.getActiveTab());
		assertTrue(runOnSelection(ActionCommandEnum.NEW_PANEL).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(panels + 2, box.getTabs().size());
		select(box.getActiveTab());
		assertTrue(runOnSelection(ActionCommandEnum.DELETE_PANEL).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(panels + 1, box.getTabs().size());
	}


	@Test
	@Order(6)
	void theNewVariableDialogAddsAVariableToTheProject() throws Exception {
		int variables = project.getVariables().size();
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_VARIABLE.getCommandID()));
		answer(VariablePropertiesDialogPane.class, true);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(variables + 1, project.getVariables().size());
	}


	@Test
	@Order(7)
	void aLineFlipsHorizontally() throws Exception {
		show(0);
		PathModel line = (PathModel) create(ActionCommandEnum.NEW_LINE, 550, 300).get(0);
		select(line);
		double first = line.getAllElements().get(0).getPoint().x;
		double last = line.getAllElements().get(line.getAllElements().size() - 1).getPoint().x;
		assertTrue(runOnSelection(ActionCommandEnum.PATH_FLIP_HORIZONTAL).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(last, line.getAllElements().get(0).getPoint().x, 0.5);
		assertEquals(first, line.getAllElements().get(line.getAllElements().size() - 1).getPoint().x, 0.5);
	}

	@Test
	@Order(8)
	void aLinkWithNoScreenChosenIsRefusedByTheEventsDialogWhichStaysOpen() throws Exception {
		show(0);
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 300).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.LINK);
		EventsDialog events = dialog(EventsDialog.class);
		answer(EventsDialog.class, true);
		// the dialog answers with its step's message and stays up; nothing is added
		Thread.sleep(500);
		assertTrue(onFx(() -> events.getScene().getWindow().isShowing()));
		assertFalse(added.isDone());
		String message = onFx(() -> ((javafx.scene.control.Labeled) events.lookup(".error-message")).getText());
		assertTrue(message != null && !message.isEmpty(), "no message");
		answer(EventsDialog.class, false);
		assertFalse(added.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().isEmpty());
	}

	@Test
	@Order(9)
	void theEventsPaletteMovesACaseDownAndItsCopiedCasesArePastedOntoAnotherButton() throws Exception {
		show(0);
		List<ScreenAction> screens = project.getScreens();
		ButtonModel first = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 200, 40).get(0);
		ButtonModel second = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 200, 160).get(0);
		link(first, screens.get(1));
		link(first, screens.get(0));
		EventTypeCases click = first.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK);
		EventCase toSecond = click.getCases().get(0);
		EventCase toFirst = click.getCases().get(1);

		// the case menu's "Move down", then the event's "Copy cases" and, on the other button, "Paste cases"
		assertTrue(run(new MoveEventCaseDownAction(first, toSecond)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(toFirst, toSecond), click.getCases());
		assertTrue(run(new CopyEventCasesAction(first, click.getCases())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		EventTypeCases pasted = second.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK);
		assertTrue(run(new PasteEventCasesAction(second, pasted, new ArrayList<Object>(CopyEventCasesOperation.getCopiedCases())))
				.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(screens.get(0), screens.get(1)), pasted.getCases().stream()
				.map(c -> ((LinkNavigation) c.getBlocks().get(0).getActions().get(0)).getScreen()).collect(Collectors.toList()));
	}


	@Test
	@Order(10)
	void anImageFromAPictureIsBrowsedFlippedSizedAndClearedAndAFileThatIsNoPictureLeavesIt() throws Exception {
		show(0);
		Path first = picture("first", 120, 80);
		Path second = picture("second", 60, 40);
		choose(first.toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		// half the picture's size
		assertEquals(new Size(60, 40), image.getSize());
		assertTrue(onFx(() -> GefContext.getRootViewer().getContentPartMap().containsKey(image)));

		select(image);
		choose(second.toFile());
		assertTrue(runOnSelection(ActionCommandEnum.BROWSE_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(new Size(60, 40), image.getImageFile().getDimensions());
		assertTrue(runOnSelection(ActionCommandEnum.FLIP_HORIZONTAL_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(runOnSelection(ActionCommandEnum.FLIP_VERTICAL_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(true, true), List.of(image.getImageFlip().first, image.getImageFlip().second));
		onFx(() -> {
			image.setSize(new Size(200, 150));
			return null;
		});
		assertTrue(runOnSelection(ActionCommandEnum.ORIGINAL_IMAGE_SIZE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(new Size(60, 40), image.getSize());

		// the crop tool takes the canvas for the image
		assertTrue(runOnSelection(ActionCommandEnum.CROP_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(ToolType.CROP_IMAGE_TOOL, onFx(() -> GefContext.getRootViewer().getAdapter(ToolStateModel.class).getRequestedTool()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_SELECT_TOOL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		// a file that is not a picture: the action cancels and the image stays
		Path text = Files.writeString(workspace.resolve("notes.png"), "not a picture");
		choose(text.toFile());
		assertEquals(ActionStatus.CANCEL, runOnSelection(ActionCommandEnum.BROWSE_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertEquals(new Size(60, 40), image.getImageFile().getDimensions());

		// the saved file holds the picture and its flips
		ImageComponent saved = (ImageComponent) ((List<?>) saveAndReadBack("images").findScreenByName(project.getScreens().get(0).getName()).getContainer().getChildren()).stream()
				.filter(ImageComponent.class::isInstance).findFirst().orElseThrow();
		assertEquals(List.of(new Size(60, 40), true, true), List.of(saved.getImageFile().getDimensions(), saved.getImageFlip().first, saved.getImageFlip().second));

		assertTrue(runOnSelection(ActionCommandEnum.CLEAR_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(null, image.getImageFile());
	}

	// the SVG image kept no preview: its size read 0 x 0 (ImageIO reads no SVG) and the canvas showed the placeholder. It runs
	// early: after the events tests the editor's palettes no longer hold the Properties palette
	@Test
	@Order(3)
	void anSvgPictureChosenInThePropertiesPaletteGivesTheImageItsSizeAndIsDrawn() throws Exception {
		show(1);
		choose(picture("third", 40, 40).toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		select(image);
		Path svg = Files.writeString(workspace.resolve("badge.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 90 60\" width=\"90\" height=\"60\">"
				+ "<rect width=\"45\" height=\"60\" fill=\"red\"/><circle cx=\"67\" cy=\"30\" r=\"20\" fill=\"blue\"/></svg>");
		// the image field of the Properties palette, handed the file its chooser gives
		onFx(() -> {
			((Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES))
					.lookupAll("*").stream().filter(com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput.class::isInstance)
					.map(com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput.class::cast).findFirst().orElseThrow().importFile(svg.toFile());
			return null;
		});
		assertTrue(image.getImageFile() instanceof com.synezo.evc.model.actions.SvgImageFile);
		assertEquals(new Size(90, 60), image.getImageFile().getDimensions());
		javafx.scene.image.Image drawn = onFx(() -> ((com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual) GefContext.getRootViewer().getContentPartMap().get(image).getVisual()).getImage());
		assertEquals(List.of(90.0, 60.0), List.of(drawn.getWidth(), drawn.getHeight()));
		ImageComponent saved = (ImageComponent) ((List<?>) saveAndReadBack("svg").findScreenByName(project.getScreens().get(1).getName()).getContainer().getChildren()).stream()
				.filter(c -> c instanceof ImageComponent && ((ImageComponent) c).getImageFile() instanceof com.synezo.evc.model.actions.SvgImageFile).findFirst().orElseThrow();
		assertEquals(new Size(90, 60), saved.getImageFile().getDimensions());
	}

	// the image field of the Properties palette showed no picture for a selected image: it was handed the image's path
	// inside the project (images/...), which it looked for in the working folder
	@Test
	@Order(3)
	void aSelectedImagesPictureShowsInThePropertiesPalettesImageField() throws Exception {
		show(1);
		choose(picture("fourth", 40, 30).toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		select(image);
		assertEquals(image.getImageFile().getFullPath(), onFx(() -> ((Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes()
				.getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES)).lookupAll("*").stream()
				.filter(com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput.class::isInstance)
				.map(com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput.class::cast).findFirst().orElseThrow().getImagePath()));
	}

	// Batik wrote no PNG (batik-codec missing): an SVG picture ended in the SVG error dialog
	@Test
	@Order(16)
	void anSvgPictureIsBrowsedOnAMobileScreenAndTheEventsDialogMakesANewScreenFromIt() throws Exception {
		Path svg = Files.writeString(workspace.resolve("logo.svg"),
				"<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"80\"><rect width=\"120\" height=\"80\" fill=\"red\"/></svg>");
		saveAndReadBack("desktop");
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		NewProjectPane pane = dialog(NewProjectPane.class);
		onFx(() -> {
			pane.lookupAll("*").stream().filter(n -> n instanceof ImageToggleButton && ((ImageToggleButton) n).getImageButton().getValue() == DeviceCategories.MOBILE)
					.map(ImageToggleButton.class::cast).findFirst().orElseThrow().fire();
			return null;
		});
		answer(NewProjectPane.class, true);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		project = Application.instance.getEditorManager().getProject();
		ScreenAction screen = show(0);
		assertTrue(screen.getDevice().isMobile());
		choose(svg.toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		select(image);
		assertTrue(runOnSelection(ActionCommandEnum.BROWSE_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		// the link's new screen from a picture: an image screen whose picture takes the mobile screen's shorter side
		CompletableFuture<ActionStatus> added = runOnSelection(ActionCommandEnum.NEW_EVENT);
		EventsDialog events = dialog(EventsDialog.class);
		onFx(() -> {
			((TriggerCombo) events.lookup("." + EventComboBase.ID)).select(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK);
			return null;
		});
		onFx(() -> {
			for (Node combo : events.lookupAll("." + EventComboBase.ID)) {
				if (combo instanceof ActionCombo) {
					((ActionCombo) combo).select(ActionCompositeTypes.LINK);
				}
			}
			return null;
		});
		List<ScreenAction> screens = new ArrayList<>(project.getScreens());
		// the link's screens palette's header button (its icon the graphic, found before the button's skin shows it)
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> events.lookupAll("*").stream().filter(n -> n instanceof javafx.scene.control.Button
				&& ((javafx.scene.control.Button) n).getGraphic() != null && ((javafx.scene.control.Button) n).getGraphic().getStyleClass().contains("screen_from_image"))
				.map(javafx.scene.control.Button.class::cast).findFirst().map(button -> {
					button.fire();
					return true;
				}).orElse(false))) {
			assertTrue(System.currentTimeMillis() < end, "no new screen from a picture");
			Thread.sleep(100);
		}
		ScreenAction made = onFx(() -> project.getScreens().stream().filter(s -> !screens.contains(s)).findFirst().orElseThrow());
		double side = Math.min(screen.getCanvasSize().width, screen.getCanvasSize().height);
		assertEquals(new Size(side, side), ((ImageComponent) made.getRootContainer().getChildren().get(0)).getSize());
		answer(EventsDialog.class, false);
		added.handle((status, error) -> status).get(TIMEOUT, TimeUnit.MILLISECONDS);
		ScreenAction saved = saveAndReadBack("mobile").findScreenByName(made.getName());
		assertEquals(new Size(side, side), ((ImageComponent) saved.getRootContainer().getChildren().get(0)).getSize());
	}

	@Test
	@Order(17)
	void theButtonToolPlacesAButtonWhereANewMobileScreenIsClickedAndTheSavedFileHoldsIt() throws Exception {
		// a new screen of the mobile project, drawn at its device's fixed size (it stood 0 x 0: the click fell beside it)
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = show(project.getScreens().size() - 1);
		assertTrue(screen.getDevice().isMobile() && !screen.getDevice().isEditable());
		List<Object> added = create(ActionCommandEnum.NEW_BUTTON, 40, 40);
		assertEquals(List.of(ButtonModel.class), added.stream().map(Object::getClass).collect(Collectors.toList()));
		ScreenAction saved = saveAndReadBack("mobileButton").findScreenByName(screen.getName());
		assertTrue(((List<?>) saved.getContainer().getChildren()).stream().anyMatch(ButtonModel.class::isInstance));
	}

	@Test
	@Order(11)
	void theEventsBrushCopiesTheEventsOfTheSelectedButtonOntoTheClickedOne() throws Exception {
		show(0);
		ScreenAction target = project.getScreens().get(1);
		ButtonModel source = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 400, 150).get(0);
		ButtonModel other = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 540, 150).get(0);
		link(source, target);
		select(source);
		assertTrue(runOnSelection(ActionCommandEnum.ACTIVATE_COPY_EVENTS_TOOL).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		click(onFx(() -> {
			Node visual = GefContext.getRootViewer().getContentPartMap().get(other).getVisual();
			Bounds b = visual.localToScene(visual.getBoundsInLocal());
			return new Point2D(b.getCenterX(), b.getCenterY());
		}));
		List<EventCase> copied = other.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases();
		assertEquals(1, copied.size());
		assertEquals(target, ((LinkNavigation) copied.get(0).getBlocks().get(0).getActions().get(0)).getScreen());
	}


	@Test
	@Order(13)
	void theEventsPaletteEditConditionOpensTheExpressionsDialogWhereAVariableDraggedIntoTheEmptySlotBecomesTheBlocksSavedCondition() throws Exception {
		ScreenAction screen = show(0);
		for (int i = 0; i < 2; i++) {
			CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_VARIABLE.getCommandID()));
			answer(VariablePropertiesDialogPane.class, true);
			assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		// each new variable is proposed a name no other variable has
		List<String> names = project.getVariables().stream().map(ModelVariable::getName).collect(Collectors.toList());
		assertEquals(names.size(), names.stream().distinct().count(), names.toString());
		// a name taken in another case typed in the form: refused with its message, and cancelled no variable is made
		CompletableFuture<ActionStatus> taken = run(ActionFactory.createAction(ActionCommandEnum.NEW_VARIABLE.getCommandID()));
		RequirementsCommentsExportTest.fill(VariablePropertiesDialogPane.class, taken,
				pane -> { ((javafx.scene.control.TextField) pane.lookup(".text-field")).setText(names.get(0).toUpperCase()); return null; });
		Thread.sleep(500);
		VariablePropertiesDialogPane form = dialog(VariablePropertiesDialogPane.class);
		assertEquals(ErrorMessages.getMessage(ErrorKeyType.EXISTS_VARIABLE.name()), onFx(() -> ((javafx.scene.control.Labeled) form.lookup(".error-message")).getText()));
		answer(VariablePropertiesDialogPane.class, false);
		taken.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertEquals(names.size(), project.getVariables().size());
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 600, 40).get(0);
		link(button, project.getScreens().get(1));
		EventBlock block = button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0);

		// the block menu's "Edit condition": the condition dialog, its Screen tab showing the project (its viewer made the
		// project's part, no error message over the dialog), its Variables palette listing the variable
		CompletableFuture<ActionStatus> edited = run(new EditConditionAction(button, block, block.getCondition()));
		ExpressionsDialog dialog = dialog(ExpressionsDialog.class);
		LayoutViewer screenTab = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults.class,
				com.synezo.evc.gef.binders.ViewerBindingModule.getExpressionWidgetViewerRole());
		assertTrue(onFx(() -> screenTab.getContentPartMap().get(GefContext.getProjectModel()) != null));
		assertEquals(java.util.Set.of(Application.instance.getPrimaryStage(), dialog.getScene().getWindow()),
				onFx(() -> Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof javafx.stage.Stage).collect(Collectors.toSet())));
		ModelVariable model = project.getVariables().get(project.getVariables().size() - 1);
		onFx(() -> {
			PalettePanelBase palette = (PalettePanelBase) dialog.lookupAll("*").stream()
					.filter(com.synezo.evc.gui.main.dialogs.expressions.palettes.VariablesPalette.class::isInstance).findFirst().orElseThrow();
			palette.setSelected(true);
			return null;
		});
		Thread.sleep(300);
		Node row = onFx(() -> dialog.lookupAll(".tree-table-cell").stream().filter(c -> c instanceof javafx.scene.control.TreeTableCell)
				.map(c -> (javafx.scene.control.TreeTableCell<?, ?>) c).filter(c -> model.getName().equals(c.getText())
						&& c.getTreeTableRow().getItem() instanceof TreeNode && ((TreeNode<?>) c.getTreeTableRow().getItem()).getValue2() instanceof ModelObjectFolder
						&& ((ModelObjectFolder<?>) ((TreeNode<?>) c.getTreeTableRow().getItem()).getValue2()).getModelObject() == model)
				.findFirst().orElseThrow());

		// OK on the empty condition: refused with the dialog's message, the dialog stays and the block keeps no condition
		answer(ExpressionsDialog.class, true);
		Thread.sleep(500);
		assertTrue(onFx(() -> dialog.getScene().getWindow().isShowing()));
		assertFalse(edited.isDone());
		assertEquals(ErrorMessages.getMessage(ErrorKeyType.EXPRESSION_EMPTY.name()),
				onFx(() -> ((javafx.scene.control.Labeled) dialog.lookup(".error-message")).getText()));
		assertEquals(null, block.getCondition());

		// the variable's name dragged from its palette onto the area's empty slot: the area's condition is now the variable
		com.synezo.evc.gef.viewers.expression.ExpressionViewer viewer = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.ExpressionViewer.class,
				com.synezo.evc.gef.binders.ExpressionViewerBinder.getExpressionViewer());
		Node slot = onFx(() -> viewer.getContentPartMap().entrySet().stream()
				.filter(e -> e.getKey() instanceof com.synezo.evc.model.businessLogic.values.EmptyValue).findFirst().orElseThrow().getValue().getVisual());
		drag(row, slot);
		Object condition = onFx(() -> ((com.synezo.evc.model.businessLogic.ExpressionItemHolder) viewer.getContents().get(0)).getExpressionItem());
		assertTrue(condition instanceof com.synezo.evc.model.businessLogic.values.VariableExpressionValue, String.valueOf(condition));
		assertSame(model, ((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) condition).getVariable());

		// OK keeps it as the block's condition, and the saved file's screen holds it as the block's condition
		answer(ExpressionsDialog.class, true);
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertSame(model, ((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) block.getCondition()).getVariable());
		EVCProjectModel reread = saveAndReadBack("condition");
		String saved;
		try (Stream<Path> folders = Files.list(workspace)) {
			saved = read(folders.filter(f -> Files.isDirectory(f) && f.getFileName().toString().startsWith("condition")).findFirst().orElseThrow()
					.resolve("screens"), "");
		}
		assertTrue(java.util.regex.Pattern.compile("<eventCondition>\\s*<Value type=\"variable\">\\s*<holderId>[^<]*</holderId>\\s*<variableName>"
				+ java.util.regex.Pattern.quote(model.getName()) + "</variableName>").matcher(saved).find(), saved);
		// the project opened again holds the variables (in the tree its Variables palette shows), and the block its condition on the variable
		assertEquals(new java.util.HashSet<>(names), reread.getVariableTree().getWrappedItems().stream().map(ModelVariable::getName).collect(Collectors.toSet()));
		Object rereadButton = ((List<?>) reread.getScreens().stream().filter(s -> s.getName().equals(screen.getName())).findFirst().orElseThrow()
				.getContainer().getChildren()).stream().filter(c -> button.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow();
		Object read = ((ButtonModel) rereadButton).getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0)
				.getBlocks().get(0).getCondition();
		assertTrue(read instanceof com.synezo.evc.model.businessLogic.values.VariableExpressionValue, String.valueOf(read));
		assertTrue(reread.getVariables().contains(((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) read).getVariable()));
		assertEquals(model.getName(), ((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) read).getVariable().getName());
	}

	@Test
	@Order(14)
	void aVariableOfTheConditionDraggedOntoTheOtherOneTradesPlacesWithIt() throws Exception {
		show(0);
		List<ModelVariable> variables = project.getVariables();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 600, 160).get(0);
		link(button, project.getScreens().get(1));
		EventBlock block = button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0);
		// the block's condition compares two variables (the Functions palette's items are disabled, so it is given here)
		block.setCondition(new com.synezo.evc.model.businessLogic.functions.FEquals(null, List.of(
				new com.synezo.evc.model.businessLogic.values.VariableExpressionValue(null, variables.get(0)),
				new com.synezo.evc.model.businessLogic.values.VariableExpressionValue(null, variables.get(1)))));
		CompletableFuture<ActionStatus> edited = run(new EditConditionAction(button, block, block.getCondition()));
		dialog(ExpressionsDialog.class);
		com.synezo.evc.gef.viewers.expression.ExpressionViewer viewer = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.ExpressionViewer.class,
				com.synezo.evc.gef.binders.ExpressionViewerBinder.getExpressionViewer());
		Node[] values = new Node[2];
		for (int i = 0; i < 2; i++) {
			ModelVariable variable = variables.get(i);
			values[i] = onFx(() -> viewer.getContentPartMap().entrySet().stream().filter(e -> e.getKey() instanceof com.synezo.evc.model.businessLogic.values.VariableExpressionValue
					&& ((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) e.getKey()).getVariable() == variable).findFirst().orElseThrow().getValue().getVisual());
		}

		// the first variable dragged with the mouse onto the second: the comparison now reads them the other way round
		drag(values[0], values[1]);
		answer(ExpressionsDialog.class, true);
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(variables.get(1), variables.get(0)), ((com.synezo.evc.model.businessLogic.AbstractFunction) block.getCondition()).getItems().stream()
				.map(v -> ((com.synezo.evc.model.businessLogic.values.VariableExpressionValue) v).getVariable()).collect(Collectors.toList()));
	}

	@Test
	@Order(15)
	void escapeClosesTheConditionDialogAndAWidgetDraggedFromItsScreenTabOntoTheEmptySlotBecomesTheCondition() throws Exception {
		// a button on the home screen, the screen the dialog's Screen tab shows
		ScreenAction home = show(project.getScreens().indexOf(project.getHomeScreen()));
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 160).get(0);
		link(button, project.getScreens().stream().filter(s -> s != home).findFirst().orElseThrow());
		EventBlock block = button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0);
		// Escape closes the condition dialog and the block keeps no condition
		CompletableFuture<ActionStatus> escaped = run(new EditConditionAction(button, block, block.getCondition()));
		ExpressionsDialog first = dialog(ExpressionsDialog.class);
		Thread.sleep(500);
		Robot robot = new Robot();
		robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE);
		robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE);
		escaped.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertFalse(onFx(() -> first.getScene() != null && first.getScene().getWindow().isShowing()));
		assertEquals(null, block.getCondition());

		CompletableFuture<ActionStatus> edited = run(new EditConditionAction(button, block, block.getCondition()));
		ExpressionsDialog second = dialog(ExpressionsDialog.class);
		LayoutViewer screenTab = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults.class,
				com.synezo.evc.gef.binders.ViewerBindingModule.getExpressionWidgetViewerRole());
		com.synezo.evc.gef.viewers.expression.ExpressionViewer viewer = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.ExpressionViewer.class,
				com.synezo.evc.gef.binders.ExpressionViewerBinder.getExpressionViewer());
		for (int i = 0; i < 50 && onFx(() -> screenTab.getContentPartMap().get(button)) == null; i++) {
			Thread.sleep(200);
		}
		Node widget = onFx(() -> screenTab.getContentPartMap().get(button).getVisual());
		Node slot = onFx(() -> viewer.getContentPartMap().entrySet().stream()
				.filter(e -> e.getKey() instanceof com.synezo.evc.model.businessLogic.values.EmptyValue).findFirst().orElseThrow().getValue().getVisual());

		// the button dragged with the mouse from the Screen tab onto the empty slot: the condition is now the button's value
		drag(widget, slot);
		Object condition = onFx(() -> ((com.synezo.evc.model.businessLogic.ExpressionItemHolder) viewer.getContents().get(0)).getExpressionItem());
		assertTrue(condition instanceof com.synezo.evc.model.businessLogic.values.MutableExpressionValue, String.valueOf(condition));

		// the drop ends the drag's preview: its popup is hidden, with no error dialog over the dialog
		Thread.sleep(300);
		assertFalse(onFx(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing()
				&& w instanceof com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.CursorPreviewPopup)));
		assertEquals(java.util.Set.of(Application.instance.getPrimaryStage(), second.getScene().getWindow()),
				onFx(() -> Window.getWindows().stream().filter(w -> w.isShowing() && w instanceof javafx.stage.Stage).collect(Collectors.toSet())));
		// (the button's value alone is no true/false condition: the dialog is closed with Cancel)
		onFx(() -> {
			second.getButton(com.synezo.pcontrols.pdialog.PDialogPane.BUTTON_CANCEL).fire();
			return null;
		});
		edited.handle((status, error) -> status).get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	// the binder had the hover and error outline factories swapped: an item of a sound condition under the mouse was outlined in
	// the error red
	@Test
	@Order(25)
	void anItemOfTheConditionUnderTheMouseIsOutlinedInTheAccentBlueNotTheErrorRed() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		link(button, project.getScreens().get(0));
		EventBlock block = button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0);
		block.setCondition(new com.synezo.evc.model.businessLogic.functions.FEquals(null, List.of(new ExpressionConstantText(null, "one"), new ExpressionConstantText(null, "two"))));
		CompletableFuture<ActionStatus> edited = run(new EditConditionAction(button, block, block.getCondition()));
		ExpressionsDialog dialog = dialog(ExpressionsDialog.class);
		com.synezo.evc.gef.viewers.expression.ExpressionViewer viewer = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.ExpressionViewer.class,
				com.synezo.evc.gef.binders.ExpressionViewerBinder.getExpressionViewer());
		Point2D item = onFx(() -> {
			Node visual = viewer.getContentPartMap().entrySet().stream().filter(e -> e.getKey() instanceof ExpressionConstantText).findFirst().orElseThrow().getValue().getVisual();
			return visual.localToScreen(visual.getLayoutBounds().getCenterX(), visual.getLayoutBounds().getCenterY());
		});
		Robot robot = new Robot();
		robot.mouseMove((int) item.getX() - 3, (int) item.getY());
		robot.mouseMove((int) item.getX(), (int) item.getY());
		Thread.sleep(300);
		List<Object> outlines = onFx(() -> viewer.getVisualPartMap().values().stream().filter(com.synezo.evc.gef.viewers.expression.visuals.feedback.OutlineFeedbackPart.class::isInstance)
				.distinct().map(p -> (Object) ((Region) p.getVisual()).getBorder().getStrokes().get(0).getTopStroke()).collect(Collectors.toList()));
		assertEquals(List.of(com.synezo.evc.gef.utils.ColorPalette.ACCENT_BLUE), outlines);
		onFx(() -> {
			dialog.getButton(com.synezo.pcontrols.pdialog.PDialogPane.BUTTON_CANCEL).fire();
			return null;
		});
		edited.handle((status, error) -> status).get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	@Test
	@Order(18)
	void aTextPlacedByTheTextToolTakesTheSizeOfItsTextAndGrowsWithIt() throws Exception {
		show(0);
		RichTextModel text = (RichTextModel) create(ActionCommandEnum.NEW_RICHTEXT, 40, 500).get(0);
		// the text's part measures it once its area has laid it out: it is no longer 0 x 0
		Size placed = size(text, s -> s.width > 20 && s.height > 5);
		// Replace all makes its first word three times longer: the text grows with it, on the same line
		String word = text.getText().split("\\W+")[0];
		CompletableFuture<ActionStatus> replace = run(ActionFactory.createAction(ActionCommandEnum.REPLACE.getCommandID()));
		com.synezo.evc.gui.main.dialogs.findreplace.TextReplaceDialogPane replacer = dialog(com.synezo.evc.gui.main.dialogs.findreplace.TextReplaceDialogPane.class);
		onFx(() -> {
			List<javafx.scene.control.TextField> fields = replacer.lookupAll(".text-field").stream().map(javafx.scene.control.TextField.class::cast).collect(Collectors.toList());
			fields.get(0).setText(word);
			fields.get(1).setText(word + word + word);
			replacer.lookupAll(".button").stream().map(javafx.scene.control.ButtonBase.class::cast)
					.filter(b -> Messages.getMessage("AbstractReplaceDialogPane.replaceAll").equals(b.getText())).findFirst().orElseThrow().fire();
			return null;
		});
		answer(com.synezo.evc.gui.main.dialogs.findreplace.TextReplaceDialogPane.class, false);
		replace.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(text.getText().startsWith(word + word + word), text.getText());
		assertEquals(placed.height, size(text, s -> s.width > placed.width + 20).height, 0.5);
	}

	// an SVG placed by the image tool had no preview beside it, and a browsed SVG became a plain image of the SVG: both read
	// 0 x 0 and were drawn as the placeholder
	@Test
	@Order(19)
	void anSvgPictureIsPlacedByTheImageToolAndAnotherIsBrowsedOntoItEachWithItsSizeDrawnAndReadBack() throws Exception {
		show(0);
		Path flag = Files.writeString(workspace.resolve("flag.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"90\" height=\"60\">"
				+ "<rect width=\"45\" height=\"60\" fill=\"red\"/><circle cx=\"67\" cy=\"30\" r=\"20\" fill=\"blue\"/></svg>");
		Path tower = Files.writeString(workspace.resolve("tower.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"70\">"
				+ "<rect width=\"40\" height=\"70\" fill=\"green\"/></svg>");
		choose(flag.toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		assertEquals(new Size(90, 60), image.getImageFile().getDimensions());
		assertEquals(List.of(90.0, 60.0), drawn(image));
		// browsed: the image becomes the SVG drawn at its own size
		select(image);
		choose(tower.toFile());
		assertTrue(runOnSelection(ActionCommandEnum.BROWSE_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals("tower.svg", ((com.synezo.evc.model.actions.SvgImageFile) image.getImageFile()).getSvgName());
		assertEquals(new Size(40, 70), image.getImageFile().getDimensions());
		assertEquals(List.of(40.0, 70.0), drawn(image));
		ImageComponent saved = (ImageComponent) ((List<?>) saveAndReadBack("svgTool").findScreenByName(project.getScreens().get(0).getName()).getContainer().getChildren()).stream()
				.filter(c -> c instanceof ImageComponent && ((ImageComponent) c).getImageFile() instanceof com.synezo.evc.model.actions.SvgImageFile
						&& "tower.svg".equals(((com.synezo.evc.model.actions.SvgImageFile) ((ImageComponent) c).getImageFile()).getSvgName())).findFirst().orElseThrow();
		assertEquals(new Size(40, 70), saved.getImageFile().getDimensions());
	}

	// the crop tool's handles were the selection tool's (the handle factory read the tool to restore) and its crop handler was
	// bound under a tool that nothing requests; a first crop read no viewport, the frame's border went into the size, and the
	// image part drew the whole picture
	@Test
	@Order(20)
	void anImageIsCroppedByDraggingItsHandleWithTheCropToolDrawnCroppedAndReadBack() throws Exception {
		show(1);
		choose(picture("crop", 200, 100).toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		select(image);
		assertTrue(runOnSelection(ActionCommandEnum.ORIGINAL_IMAGE_SIZE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		com.synezo.evc.model.Point at = image.getPosition();
		// the crop tool's east handle dragged 80 px to the left: the frame narrows and shows the picture's left part
		assertTrue(runOnSelection(ActionCommandEnum.CROP_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		double gap = eastGap(image);
		cropBy(-80);
		// the handle follows the frame's new edge
		assertEquals(gap, eastGap(image), 1.0);
		double width = image.getSize().width;
		assertTrue(width > 80 && width < 180, String.valueOf(width));
		// the height comes back through the zoom, to within rounding
		double height = image.getSize().height;
		assertEquals(100.0, Math.rint(height * 1e6) / 1e6);
		assertEquals(List.of(new Size(width, height), at.x, 0.0, 0.0, width, height), List.of(image.getSize(), image.getPosition().x,
				image.getImageViewport().x, image.getImageViewport().y, image.getImageViewport().width, image.getImageViewport().height));
		javafx.geometry.Rectangle2D shown = onFx(() -> ((com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual) GefContext.getRootViewer()
				.getContentPartMap().get(image).getVisual()).getImageView().getViewport());
		assertEquals(new javafx.geometry.Rectangle2D(0, 0, width, height), shown);
		ImageComponent saved = (ImageComponent) ((List<?>) saveAndReadBack("crop").findScreenByName(project.getScreens().get(1).getName()).getContainer().getChildren()).stream()
				.filter(c -> image.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow();
		assertEquals(List.of(width, 100.0, true, width), List.of(saved.getSize().width, Math.rint(saved.getSize().height * 1e6) / 1e6, saved.isViewportEnabled(),
				saved.getImageViewport().width));
		// started again, dragged 150 px back to the right: the crop stops at the picture's edge
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_SELECT_TOOL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(runOnSelection(ActionCommandEnum.CROP_IMAGE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		cropBy(150);
		assertEquals(List.of(200.0, 100.0, 200.0), List.of(Math.rint(image.getSize().width * 1e6) / 1e6, Math.rint(image.getSize().height * 1e6) / 1e6,
				Math.rint(image.getImageViewport().width * 1e6) / 1e6));
		// the selection tool's east handle dragged 40 px to the left narrows the image, which stays selected, the handle on its new edge
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_SELECT_TOOL.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		click(onFx(() -> {
			Node frame = GefContext.getRootViewer().getContentPartMap().get(image).getVisual();
			return Application.instance.getPrimaryStage().getScene().getRoot().sceneToLocal(frame.localToScene(frame.getBoundsInLocal()).getCenterX(),
					frame.localToScene(frame.getBoundsInLocal()).getCenterY());
		}));
		double gapBefore = resizeGap(image);
		Node east = onFx(() -> resizeHandle().getVisual());
		drag(east, onFx(() -> east.localToScreen(east.getLayoutBounds().getCenterX(), east.getLayoutBounds().getCenterY())).add(-40, 0));
		assertTrue(image.getSize().width < 180, String.valueOf(image.getSize().width));
		assertEquals(List.of(image), onFx(() -> GefContext.getRootViewer().getAdapter(org.eclipse.gef.mvc.fx.models.SelectionModel.class)
				.getSelectionUnmodifiable().stream().map(part -> part.getContent()).collect(Collectors.toList())));
		assertEquals(gapBefore, resizeGap(image), 1.0);
	}

	// a clicked dynamic panel read 0 x 0 (its panel content answers that always) though drawn at the 300 x 200 its creator gives
	@Test
	@Order(21)
	void aDynamicPanelPlacedByAClickReadsItsCreatorsSizeAndTheSavedFileKeepsIt() throws Exception {
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = show(project.getScreens().size() - 1);
		TabbedBox box = (TabbedBox) create(ActionCommandEnum.NEW_DYNAMIC_PANEL, 20, 20).get(0);
		assertEquals(new Size(300, 200), box.getSize());
		assertEquals(List.of(new Size(300, 200)), placed(saveAndReadBack("panelSize").findScreenByName(screen.getName()), TabbedBox.class));
	}

	// a clicked check box or radio button read 1 x 1: the template look's size was laid again over its creator's 16 x 16
	@Test
	@Order(22)
	void aCheckBoxAndARadioButtonPlacedByClicksKeepTheirCreatorsSizeInTheSavedFile() throws Exception {
		ScreenAction screen = show(project.getScreens().size() - 1);
		CheckBox2 check = (CheckBox2) create(ActionCommandEnum.NEW_CHECKBOX, 20, 260).get(0);
		RadioButton radio = (RadioButton) create(ActionCommandEnum.NEW_RADIO, 60, 260).get(0);
		assertEquals(List.of(new Size(16, 16), new Size(16, 16)), List.of(check.getSize(), radio.getSize()));
		ScreenAction saved = saveAndReadBack("toggleSize").findScreenByName(screen.getName());
		assertEquals(List.of(new Size(16, 16), new Size(16, 16)), List.of(placed(saved, CheckBox2.class).get(0), placed(saved, RadioButton.class).get(0)));
	}

	// a clicked hotspot stayed 1 x 1: its look class sets no size
	@Test
	@Order(23)
	void aHotspotPlacedByAClickTakesTheTemplatesSizeForItsKindAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = show(project.getScreens().size() - 1);
		ImageMapComponent hotspot = (ImageMapComponent) create(ActionCommandEnum.NEW_HOTSPOT, 120, 260).get(0);
		assertEquals(new Size(80, 50), hotspot.getSize());
		assertEquals(List.of(new Size(80, 50)), placed(saveAndReadBack("hotspotSize").findScreenByName(screen.getName()), ImageMapComponent.class));
	}

	// a placed ellipse, triangle, callout or line drew nothing: no fill, and their border off (a line's stroked inside, where it has no area)
	@Test
	@Order(24)
	void anEllipseATriangleACalloutAndALinePlacedByTheirToolsAreDrawn() throws Exception {
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		show(project.getScreens().size() - 1);
		List<Object> placed = new ArrayList<>(create(ActionCommandEnum.NEW_ELLIPSE, 20, 20));
		placed.addAll(create(ActionCommandEnum.NEW_TRIANGLE, 200, 20));
		placed.addAll(create(ActionCommandEnum.NEW_CALLOUT, 380, 20));
		placed.addAll(create(ActionCommandEnum.NEW_LINE, 20, 240, 150));
		select();
		// the widgets' drawn pixels on the display: a blank widget leaves the screen's white there
		List<String> blank = onFx(() -> {
			javafx.scene.image.PixelReader shot = Application.instance.getPrimaryStage().getScene().snapshot(null).getPixelReader();
			return placed.stream().filter(widget -> {
				Node visual = GefContext.getRootViewer().getContentPartMap().get(widget).getVisual();
				Bounds b = visual.localToScene(visual.getBoundsInLocal());
				for (int x = (int) b.getMinX() - 1; x <= b.getMaxX() + 1; x++) {
					for (int y = (int) b.getMinY() - 1; y <= b.getMaxY() + 1; y++) {
						if (shot.getColor(x, y).getBrightness() < 0.8) {
							return false;
						}
					}
				}
				return true;
			}).map(widget -> widget.getClass().getSimpleName()).collect(Collectors.toList());
		});
		assertEquals(4, placed.size());
		assertEquals(List.of(), blank);
	}

	// a read-back arrow took its x as its width (the reader's setSize of its position, the first commit's name for the position setter)
	@Test
	@Order(30)
	void twoArrowsPlacedByClicksAndGivenTheirLengthsKeepThemInTheSavedFile() throws Exception {
		ScreenAction screen = show(project.getScreens().size() - 1);
		ArrowLine first = (ArrowLine) create(ActionCommandEnum.NEW_ARROW, 40, 300).get(0);
		ArrowLine second = (ArrowLine) create(ActionCommandEnum.NEW_ARROW, 120, 330).get(0);
		onFx(() -> {
			first.setSize(120, first.getSize().height);
			second.setSize(80, second.getSize().height);
			return null;
		});
		List<Double> widths = placed(saveAndReadBack("arrowLength").findScreenByName(screen.getName()), ArrowLine.class).stream().map(size -> size.width)
				.collect(Collectors.toList());
		assertEquals(List.of(120.0, 80.0), widths);
	}

	@Test
	@Order(31)
	void twoArrowsAndALineDraggedWithTheirToolsKeepTheDraggedLengthsDrawnAndInTheSavedFile() throws Exception {
		ScreenAction screen = show(project.getScreens().size() - 1);
		ArrowLine first = (ArrowLine) create(ActionCommandEnum.NEW_ARROW, 40, 420, 150).get(0);
		ArrowLine second = (ArrowLine) create(ActionCommandEnum.NEW_ARROW, 60, 470, 90).get(0);
		PathModel line = (PathModel) create(ActionCommandEnum.NEW_LINE, 300, 420, 120).get(0);
		// drawn as long as dragged on the display; in the model, in the canvas's zoom (an arrow less its look's border)
		assertEquals(150, onFx(() -> { Node arrow = GefContext.getRootViewer().getContentPartMap().get(first).getVisual(); return arrow.localToScene(arrow.getBoundsInLocal()).getWidth(); }), 4);
		double zoom = onFx(() -> GefContext.getRootViewer().getZoom());
		assertEquals(150 / zoom, first.getSize().width, 8, first.getSize().toString());
		assertEquals(90 / zoom, second.getSize().width, 8, second.getSize().toString());
		assertEquals(120 / zoom, line.getSize().width, 4, line.getSize().toString());
		ScreenAction read = saveAndReadBack("linesDragged").findScreenByName(screen.getName());
		List<Double> arrows = placed(read, ArrowLine.class).stream().map(size -> size.width).collect(Collectors.toList());
		assertEquals(List.of(first.getSize().width, second.getSize().width), arrows.subList(arrows.size() - 2, arrows.size()));
		List<Size> lines = placed(read, PathModel.class);
		assertEquals(line.getSize().width, lines.get(lines.size() - 1).width);
	}

	// a click on a data grid selected the screen: its part took no click, nor its cell's part, which was never made (the
	// grid's part had the cell's groups for its children, drawn as labels, not the cell)
	@Test
	@Order(32)
	void aClickOnACellOfADataListOrADataGridSelectsItAndADoubleClickThereTheCell() throws Exception {
		newDesktopProject("dataViews.vp");
		for (ActionCommandEnum tool : List.of(ActionCommandEnum.NEW_DATA_LIST, ActionCommandEnum.NEW_DATA_GRID)) {
			// the grid beside the list: at the CI display's 51% zoom the screen is drawn 697 x 392, and 450 px down missed it
			Object view = dataView(tool, tool == ActionCommandEnum.NEW_DATA_LIST ? 0.03 : 0.5, 0.05);
			ModelElement cell = view instanceof DataGridComponent ? ((DataGridComponent) view).getCell() : ((DataListComponent) view).getDataRow().getCells().get(1);
			select();
			click(onFx(() -> {
				Node visual = GefContext.getRootViewer().getContentPartMap().get(cell).getVisual();
				return visual.localToScene(5, visual.getBoundsInLocal().getHeight() - 5);
			}));
			assertEquals(List.of(view), onFx(() -> new ArrayList<>(GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).getSelectedElements())));
			onFx(() -> {
				new javafx.scene.robot.Robot().mouseClick(javafx.scene.input.MouseButton.PRIMARY);
				new javafx.scene.robot.Robot().mouseClick(javafx.scene.input.MouseButton.PRIMARY);
				return null;
			});
			Thread.sleep(300);
			assertEquals(List.of(cell), onFx(() -> new ArrayList<>(GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).getSelectedElements())));
		}
	}

	// a click on a line selected the screen: its part took no click
	@Test
	@Order(33)
	void aClickOnOneOfTwoLinesSelectsIt() throws Exception {
		newDesktopProject("lines.vp");
		assertEquals(1, create(ActionCommandEnum.NEW_LINE, 300, 100, 200).size());
		PathModel line = (PathModel) create(ActionCommandEnum.NEW_LINE, 300, 200, 200).get(0);
		select();
		click(onFx(() -> {
			// the middle of the line as its part draws it: its path, not the part's bounds (the model's size, longer)
			javafx.scene.shape.Path drawn = ((SelectablePath) GefContext.getRootViewer().getContentPartMap().get(line).getVisual()).getPath();
			Bounds b = drawn.localToScene(drawn.getBoundsInLocal());
			return new Point2D(b.getCenterX(), b.getCenterY());
		}));
		assertEquals(List.of(line), onFx(() -> new ArrayList<>(GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).getSelectedElements())));
	}

	// a selected line stayed put under a drag: its part took no drag
	@Test
	@Order(34)
	void aSelectedLineDraggedByTheMouseMovesByTheDrag() throws Exception {
		show(0);
		assertEquals(1, create(ActionCommandEnum.NEW_LINE, 40, 150, 200).size());
		PathModel line = (PathModel) create(ActionCommandEnum.NEW_LINE, 40, 250, 200).get(0);
		select();
		Point2D middle = onFx(() -> {
			// the middle of the line as its part draws it: its path, not the part's bounds (the model's size, longer)
			javafx.scene.shape.Path drawn = ((SelectablePath) GefContext.getRootViewer().getContentPartMap().get(line).getVisual()).getPath();
			Bounds b = drawn.localToScene(drawn.getBoundsInLocal());
			return new Point2D(b.getCenterX(), b.getCenterY());
		});
		click(middle);
		assertEquals(List.of(line), onFx(() -> new ArrayList<>(GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).getSelectedElements())));
		double x = line.getPosition().x, y = line.getPosition().y, zoom = onFx(() -> GefContext.getRootViewer().getZoom());
		Point2D start = onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().localToScreen(middle));
		drag(start, start.add(0, 40));
		assertEquals(x, line.getPosition().x, 3);
		assertEquals(y + 40 / zoom, line.getPosition().y, 3);
	}

	// the border factory's hooks stood swapped against the style step's (it fills a box with onStylesRemoved and collects with
	// onStylesApplied, as the other style factories answer): the width box wrote its 0 into the widget's border, a width typed
	// was lost when the step was left, and the box read the bottom-left radius
	@Test
	@Order(35)
	void theBorderWidthSetInTheChangeStyleStepShowsAgainInItsSpinner() throws Exception {
		show(0);
		RectangleModel rect = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 600, 330).get(0);
		EventActionSettings settings = new EventActionSettings();
		settings.sourceItems = new ArrayList<>(List.of(rect));
		StyleParametersPanel step = onFx(() -> ComponentFactory.create(StyleParametersPanel.class));
		PXSpinner width = onFx(() -> {
			widthBox(step, settings);
			((StyleCombo) step.lookup(".style-combo")).select(StyleProperty.BORDER_WIDTH);
			return widthBox(step, settings);
		});
		// the box shows the widget's width and leaves it be
		assertEquals(List.of(1.0, 1.0), onFx(() -> List.of((Double) width.getValue(), border(rect.getStyles()).getWidth())));
		onFx(() -> {
			width.setValueIfNotNull(5.0);
			step.onRemove(settings);
			return null;
		});
		assertEquals(5.0, border(settings.cssStyles).getWidth());
		// the step shown again on the action's settings
		assertEquals(5.0, onFx(() -> (Double) widthBox(ComponentFactory.create(StyleParametersPanel.class), settings).getValue()));
	}

	// the events dialog's steps other than a link pick their target in its element viewer, whose layers tree lists the screen's widgets
	@Test
	@Order(39)
	void aShowActionOnAButtonIsAimedAtATextFieldPickedInTheEventsDialogsLayersAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = show(0);
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 200).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 300, 200).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.SHOW);
		EventsDialog events = dialog(EventsDialog.class);
		// the text field's row of the viewer step's layers list clicked; End shows, enabled, and adds the action
		pickInLayers(events, field);
		end(events, added);
		assertEquals(List.of(field), onClick(button).getTargets());
		// the saved file keeps the action aimed at the screen's text field (the read file gives the text field a new id)
		List<?> saved = saveAndReadBack("F6show").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		List<ModelElement> targets = onClick(savedButton).getTargets();
		assertEquals(1, targets.size());
		assertTrue(targets.get(0) instanceof InputText && saved.contains(targets.get(0)), targets.toString());
	}

	@Test
	@Order(40)
	void aDelayActionOnAButtonTakesTheTimeSetInTheEventsDialogsSpinner() throws Exception {
		show(0);
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 330).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.DELAY);
		EventsDialog events = dialog(EventsDialog.class);
		onFx(() -> {
			((PXSpinner) events.lookupAll("*").stream().filter(n -> n instanceof PXSpinner && n.getParent().getParent() instanceof DelayOptionsPane).findFirst().orElseThrow())
					.setValueIfNotNull(2500.0);
			return null;
		});
		end(events, added);
		assertEquals(List.of(2500L), onClickActions(button).stream().map(a -> ((DelayEvent) a).getDelay()).collect(Collectors.toList()));
	}

	/** The middle of the shown row of the dialog's layers list that holds the element, in the main window's scene, or null. */
	private static Point2D layersRow(Parent events, ModelElement element) {
		return events.lookupAll(".tree-table-row-cell").stream().map(r -> (javafx.scene.control.TreeTableRow<?>) r)
				.filter(r -> r.getTreeItem() != null && r.isVisible() && ((TreeNode<?>) r.getTreeItem().getValue()).getValue2() == element)
				.map(r -> Application.instance.getPrimaryStage().getScene().getRoot().screenToLocal(r.localToScreen(r.getLayoutBounds().getCenterX(), r.getLayoutBounds().getCenterY())))
				.findFirst().orElse(null);
	}

	/** Clicks the element's row in the layers list of the events dialog's element viewer, once the list shows it. */
	private static void pickInLayers(Parent events, ModelElement element) throws Exception {
		Point2D row = onFx(() -> layersRow(events, element));
		for (long until = System.currentTimeMillis() + TIMEOUT; row == null; row = onFx(() -> layersRow(events, element))) {
			assertTrue(System.currentTimeMillis() < until, "no layers row");
			Thread.sleep(100);
		}
		click(row);
	}

	/** Fires the events dialog's End button, shown and enabled once the action's required steps are done, and waits for the event to be added. */
	private static void end(EventsDialog events, CompletableFuture<ActionStatus> added) throws Exception {
		FinishEventButton end = onFx(() -> (FinishEventButton) events.lookupAll("*").stream().filter(FinishEventButton.class::isInstance).findFirst().orElseThrow());
		assertTrue(onFx(() -> end.isVisible() && !end.isDisabled()));
		onFx(() -> {
			end.fire();
			return null;
		});
		assertTrue(added.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	/** The actions of the button's first on-click case. */
	private static List<?> onClickActions(ButtonModel button) {
		return button.getEvents().getEventFor(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().get(0).getBlocks().get(0).getActions();
	}

	/** The button as the saved file read back holds it among the screen's children (the read keeps its id). */
	private static ButtonModel savedTwin(List<?> saved, ButtonModel button) {
		return (ButtonModel) saved.stream().filter(c -> button.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow();
	}

	/** The Show action of the button's first on-click case. */
	private static ShowAction onClick(ButtonModel button) {
		List<?> actions = onClickActions(button);
		assertEquals(1, actions.size());
		return (ShowAction) actions.get(0);
	}

	// ---- helpers: the canvas as the user works it

	/** A new desktop project, its first screen shown (the open one, saved as the file, may be the mobile one of order 16, whose screens are too small). */
	private static void newDesktopProject(String file) throws Exception {
		Application.instance.getEditorManager().getProject().setPathFile(workspace.resolve(file).toString());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.SAVE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		NewProjectPane pane = dialog(NewProjectPane.class);
		onFx(() -> {
			pane.lookupAll("*").stream().filter(n -> n instanceof ImageToggleButton && ((ImageToggleButton) n).getImageButton().getValue() == DeviceCategories.WEB)
					.map(ImageToggleButton.class::cast).findFirst().orElseThrow().fire();
			return null;
		});
		answer(NewProjectPane.class, true);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		project = Application.instance.getEditorManager().getProject();
		show(0);
	}

	/** The sizes of the screen's widgets of the kind, in their order. */
	private static List<Size> placed(ScreenAction screen, Class<?> kind) {
		return ((List<?>) screen.getContainer().getChildren()).stream().filter(kind::isInstance).map(c -> ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) c).getSize())
				.collect(Collectors.toList());
	}

	private static AbstractCanvas canvas() {
		return GefContext.getActiveCanvas();
	}

	/** The width and height of the picture the image's part draws. */
	private static List<Double> drawn(ImageComponent image) throws Exception {
		javafx.scene.image.Image drawn = onFx(() -> ((com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual) GefContext.getRootViewer().getContentPartMap().get(image).getVisual()).getImage());
		return List.of(drawn.getWidth(), drawn.getHeight());
	}

	/** The widget's size in the model once it passes the check (the canvas measures a text after its area's layout). */
	private static Size size(RichTextModel widget, java.util.function.Predicate<Size> check) throws Exception {
		long end = System.currentTimeMillis() + 5_000;
		Size size = onFx(() -> new Size(widget.getSize()));
		while (!check.test(size) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			size = onFx(() -> new Size(widget.getSize()));
		}
		assertTrue(check.test(size), size.toString());
		return size;
	}

	/** Runs the tool's action and clicks the canvas at the point (in the screen's own coordinates); answers the new items. */
	private static List<Object> create(ActionCommandEnum tool, double x, double y) throws Exception {
		return create(tool, x, y, 0);
	}

	/** Runs the tool's action and drags across the canvas from the point by that many pixels (a click when 0); answers the new items. */
	private static List<Object> create(ActionCommandEnum tool, double x, double y, double across) throws Exception {
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		ActionStatus status = run(ActionFactory.createAction(tool.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), tool + ": " + status);
		Point2D point = onFx(() -> {
			LayoutViewer viewer = GefContext.getRootViewer();
			Object key = viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer();
			Node screen = viewer.getContentPartMap().get(key).getVisual();
			Bounds b = screen.localToScene(screen.getBoundsInLocal());
			return new Point2D(b.getMinX() + x, b.getMinY() + y);
		});
		if (across == 0) {
			click(point);
		} else {
			Point2D start = onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().localToScreen(point));
			drag(start, start.add(across, 0));
		}
		return onFx(() -> {
			List<Object> added = new ArrayList<Object>(canvas().getContainer().getChildren());
			added.removeAll(before);
			return added;
		});
	}

	/**
	 * Places the tool's data list or data grid by a click on the screen at the fractions x, y of its drawn width and
	 * height, its dialog answered with all the fields of the project's data master; with none, the tool's question is
	 * answered yes and the new data master given two fields.
	 */
	private static Object dataView(ActionCommandEnum tool, double x, double y) throws Exception {
		boolean none = project.getBusinessObjects().isEmpty();
		CompletableFuture<ActionStatus> started = run(ActionFactory.createAction(tool.getCommandID()));
		if (none) {
			answer(IconMessageDialogPane.class, true);
			EditDataMasterDialogPane master = dialog(EditDataMasterDialogPane.class);
			onFx(() -> {
				Field box = EditDataMasterDialogPane.class.getDeclaredField("fieldButtonBox");
				box.setAccessible(true);
				javafx.scene.control.ButtonBase add = (javafx.scene.control.ButtonBase) ((javafx.scene.layout.VBox) box.get(master)).getChildren().get(0);
				add.fire();
				add.fire();
				master.getButton(PDialogPane.BUTTON_OK).fire();
				return null;
			});
		}
		NewDataViewDialogPane pane = dialog(NewDataViewDialogPane.class);
		onFx(() -> {
			DualListPane fields = (DualListPane) pane.lookupAll("*").stream().filter(DualListPane.class::isInstance).findFirst().orElseThrow();
			fields.getTargetList().getItems().addAll(fields.getSourceList().getItems());
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertTrue(started.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		click(onFx(() -> {
			LayoutViewer viewer = GefContext.getRootViewer();
			Node screen = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer()).getVisual();
			Bounds b = screen.localToScene(screen.getBoundsInLocal());
			return new Point2D(b.getMinX() + x * b.getWidth(), b.getMinY() + y * b.getHeight());
		}));
		List<Object> added = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		added.removeAll(before);
		assertEquals(1, added.size(), tool + ": " + added);
		return added.get(0);
	}

	/** Hands the style step the settings, as the events dialog does when it shows the step; its border width spinner, if any. */
	private static PXSpinner widthBox(StyleParametersPanel step, EventActionSettings settings) throws Exception {
		java.lang.reflect.Method apply = StyleParametersPanel.class.getDeclaredMethod("onApply", EventActionSettings.class);
		apply.setAccessible(true);
		apply.invoke(step, settings);
		Field boxes = StyleParametersPanel.class.getDeclaredField("styleBoxes");
		boxes.setAccessible(true);
		Parent box = (Parent) ((java.util.Map<?, ?>) boxes.get(step)).get(StyleProperty.BORDER_WIDTH);
		return box == null ? null : (PXSpinner) box.getChildrenUnmodifiable().stream().filter(PXSpinner.class::isInstance).findFirst().orElseThrow();
	}

	private static BorderStyle border(List<?> styles) {
		return (BorderStyle) styles.stream().filter(BorderStyle.class::isInstance).findFirst().orElseThrow();
	}

	/** Adds an on-click link to the screen to the button through the New event action and its dialog. */
	private static void link(ButtonModel button, ScreenAction target) throws Exception {
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.LINK);
		EventsDialog events = dialog(EventsDialog.class);
		onFx(() -> {
			LinkToActionPane link = (LinkToActionPane) events.lookupAll("*").stream().filter(LinkToActionPane.class::isInstance)
					.findFirst().orElseThrow();
			TreeTableView<?> screens = link.lookupAll(".tree-table-view").stream().map(t -> (TreeTableView<?>) t)
					.filter(t -> find(t.getRoot(), target) != null).findFirst().orElseThrow();
			TreeItem<?> row = find(screens.getRoot(), target);
			for (TreeItem<?> parent = row.getParent(); parent != null; parent = parent.getParent()) {
				parent.setExpanded(true);
			}
			((TreeTableView<Object>) screens).getSelectionModel().select((TreeItem<Object>) row);
			link.lookupAll(".radio-button").stream().map(RadioButtonControl.class::cast)
					.filter(r -> Messages.getMessage("LinkTypeStepPane.screen").equals(r.getText())).findFirst().orElseThrow().fire();
			return null;
		});
		// the options step stands complete, so the wizard's End step shows, enabled; it finishes the event
		end(events, added);
	}

	/** Runs the New event action on the button and chooses On click and the action type in its dialog. */
	private static CompletableFuture<ActionStatus> newEvent(ButtonModel button, ActionCompositeTypes type) throws Exception {
		select(button);
		CompletableFuture<ActionStatus> added = runOnSelection(ActionCommandEnum.NEW_EVENT);
		EventsDialog events = dialog(EventsDialog.class);
		onFx(() -> {
			((TriggerCombo) events.lookup("." + EventComboBase.ID)).select(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK);
			return null;
		});
		onFx(() -> {
			for (Node combo : events.lookupAll("." + EventComboBase.ID)) {
				if (combo instanceof ActionCombo) {
					((ActionCombo) combo).select(type);
				}
			}
			return null;
		});
		return added;
	}

	/** Runs the action on the canvas selection, as the menu's handler hands it the selected items. */
	private static CompletableFuture<ActionStatus> runOnSelection(ActionCommandEnum command) throws Exception {
		Action action = ActionFactory.createAction(command.getCommandID());
		assertTrue(onFx(() -> {
			if (action instanceof ItemsAction) {
				((ItemsAction) action).setItems(((ItemsAction) action).getSelectedWidgets());
			}
			return action.isAvailable();
		}), command + " is not available");
		return run(action);
	}

	/** Opens the project's screen of that index in the editor, as a click on it in the Screens palette does. */
	private static ScreenAction show(int index) throws Exception {
		ScreenAction screen = project.getScreens().get(index);
		onFx(() -> {
			Application.instance.getEditorManager().selectItem(screen);
			return null;
		});
		assertSame(screen, onFx(() -> canvas()));
		return screen;
	}

	private static void select(ModelElement... elements) throws Exception {
		onFx(() -> {
			GefContext.getRootViewer().getAdapter(ElementSelectionModel.class).setSelectedAll(elements);
			return null;
		});
	}

	/** The text of the files under the folder whose names start with the prefix. */
	private static String read(Path folder, String prefix) throws IOException {
		try (Stream<Path> files = Files.walk(folder)) {
			StringBuilder text = new StringBuilder();
			for (Path file : files.filter(f -> Files.isRegularFile(f) && f.getFileName().toString().startsWith(prefix)).collect(Collectors.toList())) {
				text.append(Files.readString(file));
			}
			return text.toString();
		}
	}

	/** The row of a palette's tree that shows the element. */
	private static TreeItem<?> find(TreeItem<?> item, ModelElement element) {
		if (item == null) {
			return null;
		}
		Object node = item.getValue() instanceof PaletteNode ? ((PaletteNode) item.getValue()).getNode() : null;
		if (node instanceof ModelObjectFolder && ((ModelObjectFolder<?>) node).getModelObject() == element) {
			return item;
		}
		for (TreeItem<?> child : item.getChildren()) {
			TreeItem<?> found = find(child, element);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The pane of the program's dialog of that type, once it shows. */
	private static <T> T dialog(Class<T> paneType) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			Object pane = onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
					.filter(paneType::isInstance).findFirst().orElse(null));
			if (pane != null) {
				return paneType.cast(pane);
			}
			assertTrue(System.currentTimeMillis() < end, "no " + paneType.getSimpleName());
			Thread.sleep(100);
		}
	}

	/** Moves the mouse to the scene point of the main window and clicks there, as the user does (the X display's own mouse). */
	private static void click(Point2D point) throws Exception {
		Point2D screen = onFx(() -> Application.instance.getPrimaryStage().getScene().getRoot().localToScreen(point));
		Robot robot = new Robot();
		robot.mouseMove((int) Math.round(screen.getX()) - 5, (int) Math.round(screen.getY()) - 5);
		robot.mouseMove((int) Math.round(screen.getX()), (int) Math.round(screen.getY()));
		robot.waitForIdle();
		Thread.sleep(100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(50);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(200);
		onFx(() -> null);
	}

	/** Presses the mouse on the first node, drags it over to the second and releases it there, as the user does (the X display's own mouse). */
	private static void drag(Node from, Node to) throws Exception {
		drag(from, onFx(() -> to.localToScreen(to.getLayoutBounds().getCenterX(), to.getLayoutBounds().getCenterY())));
	}

	/** Presses the mouse on the node, drags it over to the screen point and releases it there, as the user does. */
	private static void drag(Node from, Point2D end) throws Exception {
		drag(onFx(() -> from.localToScreen(from.getLayoutBounds().getCenterX(), from.getLayoutBounds().getCenterY())), end);
	}

	/** Presses the mouse at the screen point, drags it over to the other and releases it there, as the user does. */
	private static void drag(Point2D start, Point2D end) throws Exception {
		Robot robot = new Robot();
		robot.mouseMove((int) Math.round(start.getX()), (int) Math.round(start.getY()));
		robot.waitForIdle();
		Thread.sleep(100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove((int) Math.round(start.getX() + (end.getX() - start.getX()) * i / 20), (int) Math.round(start.getY() + (end.getY() - start.getY()) * i / 20));
			Thread.sleep(30);
		}
		Thread.sleep(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(300);
		onFx(() -> null);
	}

	/** Drags the crop tool's east handle across by that many pixels. */
	private static void cropBy(double across) throws Exception {
		Node handle = onFx(WidgetsAndEventsTest::eastHandle);
		drag(handle, onFx(() -> handle.localToScreen(handle.getLayoutBounds().getCenterX(), handle.getLayoutBounds().getCenterY())).add(across, 0));
	}

	private static Node eastHandle() {
		return GefContext.getRootViewer().getVisualPartMap().values().stream()
				.filter(p -> p instanceof SelectionHandlePart && ((SelectionHandlePart) p).getDirections() == HandleDirections.EAST)
				.findFirst().orElseThrow().getVisual();
	}

	private static JPSelectionHandlePart resizeHandle() {
		return (JPSelectionHandlePart) GefContext.getRootViewer().getVisualPartMap().values().stream()
				.filter(p -> p instanceof JPSelectionHandlePart && ((JPSelectionHandlePart) p).getDirection() == HandleDirections.EAST).findFirst().orElseThrow();
	}

	/** How far inside the image's right edge the selection tool's east handle stands, in whole scene pixels. */
	private static double resizeGap(ImageComponent image) throws Exception {
		return onFx(() -> {
			Node frame = GefContext.getRootViewer().getContentPartMap().get(image).getVisual();
			Node handle = resizeHandle().getVisual();
			return Math.rint(frame.localToScene(frame.getBoundsInLocal()).getMaxX() - handle.localToScene(handle.getBoundsInLocal()).getCenterX());
		});
	}

	/** How far inside the image's right edge the crop tool's east handle stands, in scene pixels. */
	private static double eastGap(ImageComponent image) throws Exception {
		return onFx(() -> {
			Node frame = GefContext.getRootViewer().getContentPartMap().get(image).getVisual();
			Node handle = eastHandle();
			return frame.localToScene(frame.getBoundsInLocal()).getMaxX() - handle.localToScene(handle.getBoundsInLocal()).getCenterX();
		});
	}

	/** A PNG picture of that size in the workspace. */
	private static Path picture(String name, int width, int height) throws IOException {
		Path file = workspace.resolve(name + ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return file;
	}

	/** Answers the program's next file dialog with the file (the system's dialog takes no input under Xvfb). */
	private static void choose(File file) throws Exception {
		Field instance = FileChooserUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new FileChooserUtils() {
			@Override
			public File showDialog(FileChooserType type, Window owner, String title, String name, FileDirectory directory, FileFilter filter) {
				return file;
			}

			@Override
			public File showDialogWithExtensions(FileChooserType type, Window owner, String title, String name, FileDirectory directory,
					String filterName, String... filters) {
				return file;
			}
		});
	}

	/** The topmost visible node under the scene point, as JavaFX picks it. */
	private static Node pick(Node node, Point2D point) {
		if (!node.isVisible() || node.isMouseTransparent()) {
			return null;
		}
		if (node instanceof Parent) {
			List<Node> children = ((Parent) node).getChildrenUnmodifiable();
			for (int i = children.size() - 1; i >= 0; i--) {
				Node hit = pick(children.get(i), point);
				if (hit != null) {
					return hit;
				}
			}
			if (!(node instanceof Region) && !node.isPickOnBounds()) {
				return null;
			}
		}
		if (node instanceof Group && !node.isPickOnBounds()) {
			return null;
		}
		return node.contains(node.sceneToLocal(point)) ? node : null;
	}

	@Test
	@Order(15)
	void theWidgetsPaletteOffersTheSystemLibraryWhoseTreeAndMenuPlacedFromItGetANewNodeAndItem() throws Exception {
		ScreenAction screen = show(0);
		// the Widgets palette shows the shipped Basic library (the free plan's one) with its button
		assertTrue(onFx(() -> ((Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes()
				.getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.WIDGETS)).lookupAll("*").stream()
				.anyMatch(n -> n instanceof PaletteWidget && "Button".equals(((PaletteWidget) n).getLabel()))));
		// its Navigation group, which the free plan (no tree nodes) leaves out of the palette: behind that gate, the group as
		// the program's loader reads it, in a palette grid, its tree and menu items pressed and placed by a click on the canvas
		WidgetGroup navigation = LibraryLoader.loadLibraries(WidgetsType.UI_WIDGETS).stream().filter(l -> l.getName().equals("Basic")).findFirst()
				.orElseThrow().findEntry(WidgetLibraryCategory.COMPONENTS).getGroups().stream().filter(g -> "Navigation".equals(g.getName())).findFirst().orElseThrow();
		WidgetToolGrid grid = onFx(() -> {
			WidgetToolGrid g = ComponentFactory.create(WidgetToolGrid.class);
			g.setLibrary(navigation);
			return g;
		});
		NavigationTree tree = (NavigationTree) place(grid, "Tree", 40, 400);
		NavigationMenu menu = (NavigationMenu) place(grid, "Menu", 200, 440);
		assertEquals(List.of("Node 1", "Node 2"), tree.getChildren4().stream().map(n -> ((NavigationTreeNode) n).getName()).collect(Collectors.toList()));

		// New tree node on the tree's first node adds a node under it, New menu node on the menu a third item; the saved file keeps them
		NavigationTreeNode first = (NavigationTreeNode) tree.getChildren4().get(0);
		select(first);
		assertTrue(runOnSelection(ActionCommandEnum.NEW_TREE_NODE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(1, first.getChildren4().size());
		select(menu);
		assertTrue(runOnSelection(ActionCommandEnum.NEW_MENU_NODE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(3, menu.getChildren4().size());
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		List<?> saved = saveAndReadBack("navigation").findScreenByName(screen.getName()).getContainer().getChildren();
		// the new node and item are saved with their ids and display names (the save reports no error)
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		NavigationTree savedTree = (NavigationTree) saved.stream().filter(c -> tree.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow();
		assertEquals(List.of(2, 1), List.of(savedTree.getChildren4().size(), savedTree.getChildren4().get(0).getChildren4().size()));
		assertEquals(3, ((NavigationMenu) saved.stream().filter(c -> menu.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow()).getChildren4().size());
	}

	/** Presses the palette item of that title, as the user does, and clicks the canvas at the point; answers the new widget. */
	private static Object place(WidgetToolGrid grid, String title, double x, double y) throws Exception {
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		onFx(() -> {
			Node item = (Node) grid.getWidgets().values().stream().filter(w -> title.equals(w.getLabel())).findFirst().orElseThrow();
			javafx.event.Event.fireEvent(item, new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, javafx.scene.input.MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			return null;
		});
		click(onFx(() -> {
			LayoutViewer viewer = GefContext.getRootViewer();
			Node visual = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer()).getVisual();
			Bounds b = visual.localToScene(visual.getBoundsInLocal());
			return new Point2D(b.getMinX() + x, b.getMinY() + y);
		}));
		List<Object> added = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		added.removeAll(before);
		assertEquals(1, added.size(), title + ": " + added);
		return added.get(0);
	}

	@Test
	@Order(36)
	void thePathToolPlacesAPathWhereTheCanvasIsClickedAndTheSavedFileHoldsIt() throws Exception {
		ScreenAction screen = show(0);
		List<Object> added = create(ActionCommandEnum.NEW_PATH, 15, 300);
		assertEquals(1, added.size(), added.toString());
		PathModel path = (PathModel) added.get(0);
		assertTrue(onFx(() -> GefContext.getRootViewer().getContentPartMap().containsKey(path)));
		assertTrue(((List<?>) saveAndReadBack("F5path").findScreenByName(screen.getName()).getContainer().getChildren()).stream()
				.anyMatch(c -> c instanceof PathModel && path.getUuid().equals(((ModelElement) c).getUuid())));
	}

	@Test
	@Order(37)
	void copyAsSvgPutsTheSelectedPathOnTheClipboardAsAnSvgPicture() throws Exception {
		show(0);
		PathModel path = (PathModel) create(ActionCommandEnum.NEW_PATH, 550, 20).get(0);
		select(path);
		assertTrue(runOnSelection(ActionCommandEnum.COPY_AS_SVG).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String svg = onFx(() -> javafx.scene.input.Clipboard.getSystemClipboard().getString());
		assertTrue(svg != null && svg.contains("<svg") && svg.contains("<path"), String.valueOf(svg));
	}

	// the default Arial is not installed, so Bold and Italic found no face of it; an installed family set first in the Properties
	// palette's family combo (which lists no family: FontRegistry holds none in a new project) lets both find theirs
	@Test
	@Order(38)
	void boldAndItalicGiveATextOfAnInstalledFamilyItsBoldItalicFace() throws Exception {
		show(0);
		RichTextModel text = (RichTextModel) create(ActionCommandEnum.NEW_RICHTEXT, 400, 100).get(0);
		// the palette hidden in this program start is shown by its View menu toggle, and hidden again at the end
		boolean hidden = Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES) == null;
		if (hidden) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		select(text);
		Thread.sleep(800);
		onFx(() -> {
			Parent palette = (Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES);
			((javafx.scene.control.ComboBox<String>) palette.lookupAll("*").stream()
					.filter(n -> String.valueOf(n.getProperties().get("name")).endsWith("StyleInputHelper.family")).findFirst().orElseThrow()).setValue("DejaVu Serif");
			return null;
		});
		assertEquals("DejaVu Serif", text.getStyle().getFontStyle().getFontFace().getFamily());
		assertTrue(runOnSelection(ActionCommandEnum.BOLD_TEXT).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals("700", String.valueOf(text.getStyle().getFontStyle().getFontFace().getWeight()));
		assertTrue(runOnSelection(ActionCommandEnum.ITALIC_TEXT).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of("DejaVu Serif", "700", "italic"), List.of(text.getStyle().getFontStyle().getFontFace().getFamily(),
				String.valueOf(text.getStyle().getFontStyle().getFontFace().getWeight()), text.getStyle().getFontStyle().getFontFace().getStyle()));
		if (hidden) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
	}

	// the split threw in the Outline palette: a spanning cell stands in each slot of the table's matrix, and the tree refresh took it twice
	@Test
	@Order(99)
	void aTableCellSplitVerticallyAndHorizontallyGivesTheTableAColumnAndARowThatTheSavedFileKeeps() throws Exception {
		ScreenAction screen = show(0);
		TextTable table = (TextTable) create(ActionCommandEnum.NEW_TEXT_TABLE, 450, 20).get(0);
		int columns = table.getColumnCount();
		int rows = table.getRowCount();
		TextCell cell = table.getCell(0, 0);
		select(cell);
		assertTrue(runOnSelection(ActionCommandEnum.SPLIT_CELL_VERTICALLY).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// a new cell on its right; the cell below spans both columns
		assertEquals(List.of(columns + 1, 2), List.of(table.getColumnCount(), table.getCell(0, 1).getWidth()));
		assertFalse(table.getCell(1, 0) == cell);
		select(cell);
		assertTrue(runOnSelection(ActionCommandEnum.SPLIT_CELL_HORIZONTALLY).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(List.of(rows + 1, 2), List.of(table.getRowCount(), table.getCell(1, 0).getHeight()));
		assertFalse(table.getCell(0, 1) == cell);
		// the new cells had no id (the split operations gave them none, as the inserts do), so the save recovered
		// NullPointerExceptions for their userID and modelID ("Save: Generic save error")
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		TextTable saved = (TextTable) ((List<?>) saveAndReadBack("F5split").findScreenByName(screen.getName()).getContainer().getChildren()).stream()
				.filter(c -> table.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow();
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		assertEquals(java.util.Arrays.asList("", table.getCell(1, 0).getDisplayName()), java.util.Arrays.asList(saved.getCell(1, 0).getText(), saved.getCell(1, 0).getDisplayName()));
		assertEquals(List.of(columns + 1, rows + 1, 2, 2), List.of(saved.getColumnCount(), saved.getRowCount(), saved.getCell(1, 0).getHeight(),
				saved.getCell(0, 2).getWidth()));
	}

	// the browser frames had no look (BrowserItem's constructor made none, so the creation threw)
	@Test
	@Order(60)
	void theBrowserToolsPlaceAUrlAnHtmlAndADocumentFrameDrawnAndInTheSavedFile() throws Exception {
		ScreenAction screen = show(0);
		List<Object> items = new ArrayList<>();
		items.addAll(browser(ActionCommandEnum.NEW_BROWSER_URL, null, 20, 20));
		items.addAll(browser(ActionCommandEnum.NEW_BROWSER_HTML, null, 20, 60));
		items.addAll(browser(ActionCommandEnum.NEW_BROWSER_DOCUMENT, null, 100, 20));
		List<String> kinds = items.stream().map(i -> ((com.synezo.evc.model.items.BrowserItem) i).getType().toString()).collect(Collectors.toList());
		assertEquals(List.of("url", "html", "file"), kinds);
		assertTrue(onFx(() -> items.stream().allMatch(GefContext.getRootViewer().getContentPartMap()::containsKey)));
		assertEquals(new Size(565.0, 360.0), ((com.synezo.evc.model.items.BrowserItem) items.get(1)).getSize());
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		List<?> saved = saveAndReadBack("F5browser").findScreenByName(screen.getName()).getContainer().getChildren();
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		assertEquals(kinds, items.stream().map(i -> saved.stream().filter(c -> ((ModelElement) i).getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow())
				.map(c -> ((com.synezo.evc.model.items.BrowserItem) c).getType().toString()).collect(Collectors.toList()));
	}

	// the content sync put a cell part at an index taken before it left its list (IndexOutOfBoundsException), and the table drew
	// each cell part at the slot of its index in the table's slots (a spanning cell stands in several), not at its own cell
	@Test
	@Order(81)
	void aSplitTableDrawsEachCellPartAtItsOwnCellWithNoException() throws Exception {
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		show(project.getScreens().size() - 1);
		TextTable table = (TextTable) create(ActionCommandEnum.NEW_TEXT_TABLE, 40, 40).get(0);
		List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = onFx(() -> Thread.currentThread().getUncaughtExceptionHandler());
		onFx(() -> {
			Thread.currentThread().setUncaughtExceptionHandler((thread, failure) -> {
				thrown.add(failure);
				handler.uncaughtException(thread, failure);
			});
			return null;
		});
		select(table.getCell(1, 1));
		try {
			assertTrue(runOnSelection(ActionCommandEnum.SPLIT_CELL_VERTICALLY).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		} finally {
			onFx(() -> {
				Thread.currentThread().setUncaughtExceptionHandler(handler);
				return null;
			});
		}
		assertEquals(List.of(), thrown);
		// each cell has one part, drawn at its column and row over its spans (the new column 2 holds the new cell; row 0 and 2
		// span it: the grid laid each part in one cell, its spans dropped)
		List<List<Integer>> drawn = onFx(() -> GefContext.getRootViewer().getContentPartMap().get(table).getChildrenUnmodifiable().stream().map(part -> {
			TextCell cell = (TextCell) ((org.eclipse.gef.mvc.fx.parts.IContentPart<?>) part).getContent();
			Node visual = part.getVisual();
			return java.util.Arrays.asList(cell.getLeft(), cell.getTop(), cell.getWidth(), cell.getHeight(), javafx.scene.layout.GridPane.getColumnIndex(visual),
					javafx.scene.layout.GridPane.getRowIndex(visual), javafx.scene.layout.GridPane.getColumnSpan(visual), javafx.scene.layout.GridPane.getRowSpan(visual));
		}).collect(Collectors.toList()));
		assertEquals(table.getCells().toList().stream().distinct().count(), drawn.size());
		assertTrue(drawn.stream().anyMatch(d -> d.get(2) == 2), drawn.toString());
		assertEquals(drawn.stream().map(d -> d.subList(0, 4)).collect(Collectors.toList()), drawn.stream().map(d -> d.subList(4, 8)).collect(Collectors.toList()));
	}

	/** Runs the tool's action, answers its dialog (if any) with OK and clicks the canvas at the point; answers the new items. */
	private static List<Object> browser(ActionCommandEnum tool, Class<? extends PDialogPane> dialog, double x, double y) throws Exception {
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		CompletableFuture<ActionStatus> started = run(ActionFactory.createAction(tool.getCommandID()));
		if (dialog != null) {
			answer(dialog, true);
		}
		assertTrue(started.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK(), tool.toString());
		click(onFx(() -> {
			LayoutViewer viewer = GefContext.getRootViewer();
			Node screen = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer()).getVisual();
			Bounds b = screen.localToScene(screen.getBoundsInLocal());
			return new Point2D(b.getMinX() + x, b.getMinY() + y);
		}));
		return onFx(() -> {
			List<Object> added = new ArrayList<Object>(canvas().getContainer().getChildren());
			added.removeAll(before);
			return added;
		});
	}

	@Test
	@Order(80)
	void aPathTurnedIntoATextFieldAndAnotherIntoARectangleIsDrawnAndSavedInItsPlace() throws Exception {
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = show(project.getScreens().size() - 1);
		PathModel first = (PathModel) create(ActionCommandEnum.NEW_PATH, 15, 40).get(0);
		PathModel second = (PathModel) create(ActionCommandEnum.NEW_PATH, 120, 40).get(0);
		List<Object> before = new ArrayList<Object>(screen.getContainer().getChildren());
		select(first);
		assertTrue(runOnSelection(ActionCommandEnum.TURN_INTO_INPUT_TEXT).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		select(second);
		assertTrue(runOnSelection(ActionCommandEnum.TURN_INTO_RECTANGLE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> added = new ArrayList<Object>(screen.getContainer().getChildren());
		added.removeAll(before);
		// the two paths left the screen, a text field and a rectangle stand in their place
		assertEquals(2, added.size(), added.toString());
		InputText field = (InputText) added.stream().filter(InputText.class::isInstance).findFirst().orElseThrow();
		RectangleModel rectangle = (RectangleModel) added.stream().filter(RectangleModel.class::isInstance).findFirst().orElseThrow();
		assertFalse(screen.getContainer().getChildren().contains(first) || screen.getContainer().getChildren().contains(second));
		// both are drawn: their parts stand in the viewer with their visuals on the canvas
		assertTrue(onFx(() -> GefContext.getRootViewer().getContentPartMap().get(field).getVisual().getScene() != null
				&& GefContext.getRootViewer().getContentPartMap().get(rectangle).getVisual().getScene() != null));
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		List<?> saved = saveAndReadBack("F5turn").findScreenByName(screen.getName()).getContainer().getChildren();
		assertEquals(List.of(), errors.stream().filter(m -> m.startsWith("Save: ")).collect(Collectors.toList()));
		// the saved screen holds them both (the read file gives the text field a new id)
		for (Class<?> kind : List.of(InputText.class, RectangleModel.class)) {
			assertEquals(screen.getContainer().getChildren().stream().filter(kind::isInstance).count(), saved.stream().filter(kind::isInstance).count(), kind.getSimpleName());
		}
		// the text field keeps the id and display name its placement gave it (ChangeWidgetParent's setRoot); only its uuid is new, read
		// into AbstractInput.setId by BaseWidgetTranslator as for every input widget
		InputText read = (InputText) saved.stream().filter(c -> c instanceof InputText && field.getLabel().equals(((InputText) c).getLabel())).findFirst().orElseThrow();
		assertEquals(List.of(true, field.getDisplayName()), List.of(field.getDisplayName() != null, read.getDisplayName()));
	}

	// SvgExporter sent every item to the image writer (its CanvasElement test matched all canvas items), which wrote a rectangle nothing
	@Test
	@Order(82)
	void copyAsSvgPutsASelectedRectangleOnTheClipboardWithItsShape() throws Exception {
		show(0);
		RectangleModel rectangle = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 650, 20).get(0);
		select(rectangle);
		assertTrue(runOnSelection(ActionCommandEnum.COPY_AS_SVG).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String svg = onFx(() -> javafx.scene.input.Clipboard.getSystemClipboard().getString());
		assertTrue(svg != null && svg.contains("<rect") && svg.contains("xlink:href=\"#s-" + rectangle.getLabel()), String.valueOf(svg));
	}

	// a placed path's border starts off, and the action takes only paths whose border shows: the Properties palette hid its
	// border controls while a border was off, and the clip rectangle's conversion threw on its look (no layout or padding);
	// the palette's border check now shows the borders of a pen path and a one-point path: the pen path's stroke is added
	// beside it as a filled path of its own, the point's stroke has no area, so the action fails and adds nothing
	@Test
	@Order(41)
	void outlineStrokeAddsTheStrokeOfAPenPathWhoseBorderThePropertiesPaletteShowsAsAFilledPath() throws Exception {
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = show(project.getScreens().size() - 1);
		PathModel point = (PathModel) create(ActionCommandEnum.NEW_PATH, 40, 40).get(0);
		List<Object> before = new ArrayList<Object>(screen.getContainer().getChildren());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.ACTIVATE_PEN_TOOL_CREATE_PATH.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		Point2D from = onFx(() -> {
			LayoutViewer viewer = GefContext.getRootViewer();
			Node visual = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer()).getVisual();
			Bounds b = visual.localToScene(visual.getBoundsInLocal());
			return new Point2D(b.getMinX() + 200, b.getMinY() + 100);
		});
		for (Point2D click : List.of(from, from.add(120, 20), from.add(60, 110))) {
			click(click);
		}
		onFx(() -> {
			GefContext.getRootViewer().getAdapter(ToolStateModel.class).resetToDefault();
			return null;
		});
		List<Object> drawn = new ArrayList<Object>(screen.getContainer().getChildren());
		drawn.removeAll(before);
		assertEquals(1, drawn.size(), drawn.toString());
		PathModel pen = (PathModel) drawn.get(0);
		assertEquals(List.of(true, true), List.of(point.getStyle().getBorderStyle().isHidden(), pen.getStyle().getBorderStyle().isHidden()));
		boolean hidden = Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES) == null;
		if (hidden) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		select(point, pen);
		Thread.sleep(800);
		onFx(() -> {
			Parent palette = (Parent) Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(com.synezo.evc.gui.main.editor.PalettesEnum.PROPERTIES);
			Object border = palette.lookupAll("*").stream().filter(BorderCompo.class::isInstance).findFirst().orElseThrow();
			Field check = BorderCompo.class.getDeclaredField("allDisableCheck");
			check.setAccessible(true);
			((TypedCheckBox) check.get(border)).fire();
			return null;
		});
		assertEquals(List.of(false, false), List.of(point.getStyle().getBorderStyle().isHidden(), pen.getStyle().getBorderStyle().isHidden()));
		before = new ArrayList<Object>(screen.getContainer().getChildren());
		select(point);
		assertFalse(runOnSelection(ActionCommandEnum.OUTLINE_STROKE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(before, screen.getContainer().getChildren());
		select(pen);
		assertTrue(runOnSelection(ActionCommandEnum.OUTLINE_STROKE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> added = new ArrayList<Object>(screen.getContainer().getChildren());
		added.removeAll(before);
		assertEquals(1, added.size(), added.toString());
		PathModel outline = (PathModel) added.get(0);
		assertTrue(screen.getContainer().getChildren().contains(pen));
		assertEquals(List.of(true, true), List.of(outline.getStyle().getFill().isEnabled(), outline.getStyle().getBorderStyle().isHidden()));
		assertTrue(com.synezo.evc.model.actions.path.PathUtils.countElements(outline.getSubPaths()) > 0);
		assertTrue(onFx(() -> GefContext.getRootViewer().getContentPartMap().containsKey(outline)));
		if (hidden) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
	}

	// the Website settings dialog was given to the URL tool's operation, so the website tool's found none and its check threw
	// on the folder no dialog had filled; its dialog now opens, and OK with no folder shows the operation's own error
	@Test
	@Order(42)
	void theWebsiteToolOpensTheWebsiteDialogWhoseOkWithNoFolderShowsTheFileIsNotInTheFolder() throws Exception {
		show(0);
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		List<String> errors = log(org.apache.logging.log4j.Level.ERROR);
		CompletableFuture<ActionStatus> started = run(ActionFactory.createAction(ActionCommandEnum.NEW_WEBSITE.getCommandID()));
		WebsiteSettingsPane pane = dialog(WebsiteSettingsPane.class);
		onFx(() -> {
			pane.getButton(PDialogPane.BUTTON_OK).fire();
			return null;
		});
		assertEquals(List.of(true, ErrorMessages.getMessage(ErrorKeyType.FILE_NOT_IN_DIRECTORY.name())),
				onFx(() -> List.of(pane.getScene().getWindow().isShowing(), ((javafx.scene.control.Label) pane.lookup(".error-message")).getText())));
		answer(WebsiteSettingsPane.class, false);
		started.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertEquals(before, onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren())));
		assertEquals(List.of(), errors);
	}

	// the events dialog's element viewer showed the home screen whatever screen was open (its CanvasHostPane falls back to it), so a widget of another screen had no layers row
	@Test
	@Order(49)
	void aScrollToActionOnAButtonIsAimedAtATextFieldPickedInTheLayersWithTheDirectionSetAndTheSavedFileKeepsThem() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 20, 40).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 250, 250).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.SCROLL_TO);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, field);
		onFx(() -> {
			((javafx.scene.control.ComboBox<IScrollTo.ApiScrollType>) events.lookupAll("*").stream().filter(n -> n instanceof javafx.scene.control.ComboBox
					&& n.getParent().getParent().getParent() instanceof ScrollParametersStepPane).findFirst().orElseThrow()).setValue(IScrollTo.ApiScrollType.SCROLL_Y);
			return null;
		});
		end(events, added);
		List<?> actions = onClickActions(button);
		assertEquals(List.of(List.of(field), IScrollTo.ApiScrollType.SCROLL_Y), actions.stream().map(a -> (com.synezo.evc.model.events.ScrollToAction) a)
				.flatMap(a -> Stream.of(a.getTargets(), a.getScrollType())).collect(Collectors.toList()));
		// the saved file keeps the direction and the screen's text field as the target (the read file gives it a new id)
		List<?> saved = saveAndReadBack("F6scroll").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		com.synezo.evc.model.events.ScrollToAction read = (com.synezo.evc.model.events.ScrollToAction) onClickActions(savedButton).get(0);
		assertEquals(List.of(IScrollTo.ApiScrollType.SCROLL_Y, 1), List.of(read.getScrollType(), read.getTargets().size()));
		assertTrue(read.getTargets().get(0) instanceof InputText && saved.contains(read.getTargets().get(0)), read.getTargets().toString());
	}

	// the select-value step's combo offers the values of the drop-down list picked in the layers list; the chosen one is the action's value
	@Test
	@Order(47)
	void aSelectValueActionOnAButtonTakesTheValueChosenInItsStepsComboAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 120).get(0);
		DropDownAttributeForm list = (DropDownAttributeForm) create(ActionCommandEnum.NEW_CUSTOM_SELECT_LIST, 200, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.SELECT_VALUE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, list);
		PComboBox<?> values = stepCombo(events, SelectValueParametersStepPane.class);
		assertEquals(list.getValues(), onFx(() -> new ArrayList<Object>(values.getItems())));
		String chosen = list.getValues().get(1);
		onFx(() -> {
			values.getSelectionModel().select(1);
			return null;
		});
		end(events, added);
		SelectElementAction action = (SelectElementAction) onClickActions(button).get(0);
		assertEquals(List.of(list, chosen), List.of(action.getTargets().get(0), ((ExpressionConstantText) action.getValue()).getText()));
		// the saved file keeps the action aimed at the screen's drop-down list with the chosen value
		List<?> saved = saveAndReadBack("F6select").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		SelectElementAction read = (SelectElementAction) onClickActions(savedButton).get(0);
		assertTrue(read.getTargets().get(0) instanceof DropDownAttributeForm && saved.contains(read.getTargets().get(0)), read.getTargets().toString());
		assertEquals(chosen, ((ExpressionConstantText) read.getValue()).getText());
	}

	// the pagination step's combo, Next page chosen, gives the action a next-page function on the data list picked in the layers list
	@Test
	@Order(48)
	void aPaginationActionOnAButtonTurnsTheDataListPickedInTheEventsDialogToItsNextPage() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 200).get(0);
		DataListComponent list = (DataListComponent) dataView(ActionCommandEnum.NEW_DATA_LIST, 0.5, 0.05);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.PAGINATION);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, list);
		PComboBox<FPaginationDataTypes> mode = (PComboBox<FPaginationDataTypes>) stepCombo(events, PaginationOptionsPane.class);
		onFx(() -> {
			mode.getSelectionModel().select(FPaginationDataTypes.NEXT);
			return null;
		});
		end(events, added);
		FNextPage next = (FNextPage) ((ExecCommandAction) onClickActions(button).get(0)).getExecCommand();
		assertSame(list, ((MutableExpressionValue) next.getParameter(0)).getProperty().getOwner());
	}

	/** The combo of the events dialog's step pane of that type, once it offers items. */
	private static PComboBox<?> stepCombo(EventsDialog events, Class<?> paneType) throws Exception {
		for (long until = System.currentTimeMillis() + TIMEOUT;; Thread.sleep(100)) {
			PComboBox<?> combo = onFx(() -> events.lookupAll("*").stream().filter(paneType::isInstance).flatMap(p -> ((Node) p).lookupAll("*").stream())
					.filter(PComboBox.class::isInstance).map(c -> (PComboBox<?>) c).filter(c -> !c.getItems().isEmpty()).findFirst().orElse(null));
			if (combo != null) {
				return combo;
			}
			assertTrue(System.currentTimeMillis() < until, "no " + paneType.getSimpleName() + " combo with items");
		}
	}

	@Test
	@Order(53)
	void aRotateActionOnAButtonTurnsARectanglePickedInTheLayersToTheAngleSetAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 60).get(0);
		RectangleModel rectangle = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 300, 60).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.ROTATE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, rectangle);
		onFx(() -> {
			((PXSpinner) events.lookupAll("*").stream().filter(n -> n instanceof PXSpinner && ancestor(n, RotateParametersStepComposite.class)).findFirst().orElseThrow())
					.setValueIfNotNull(45.0);
			return null;
		});
		end(events, added);
		RotateElementAction rotate = (RotateElementAction) onClickActions(button).get(0);
		assertEquals(List.of(List.of(rectangle), RotateActionValueType.TO, "45.0"), List.of(rotate.getTargets(), rotate.getAngleItem().getValue(), ((ExpressionConstant) rotate.getAngleItem().getExpression()).getValue()));
		// the saved file keeps the action, aimed at the screen's rectangle, with its angle
		List<?> saved = saveAndReadBack("F6rotate").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		RotateElementAction read = (RotateElementAction) onClickActions(savedButton).get(0);
		assertEquals(List.of(rectangle.getUuid(), RotateActionValueType.TO, "45.0"), List.of(read.getTargets().get(0).getUuid(), read.getAngleItem().getValue(), ((ExpressionConstant) read.getAngleItem().getExpression()).getValue()));
	}

	@Test
	@Order(54)
	void aChangeCursorActionOnAButtonTakesTheCursorChosenInTheEventsDialogsCombo() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 200).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.CHANGE_CURSOR);
		EventsDialog events = dialog(EventsDialog.class);
		onFx(() -> {
			((javafx.scene.control.ComboBox<CursorEventType>) events.lookupAll("*").stream().filter(n -> n instanceof javafx.scene.control.ComboBox && ancestor(n, ChangeCursorPane.class))
					.findFirst().orElseThrow()).getSelectionModel().select(CursorEventType.WAIT);
			return null;
		});
		end(events, added);
		assertEquals(List.of(CursorEventType.WAIT), onClickActions(button).stream().map(a -> ((ChangeCursorEvent) a).getCursorType()).collect(Collectors.toList()));
	}

	private static boolean ancestor(Node node, Class<?> type) {
		for (Parent p = node.getParent(); p != null; p = p.getParent()) {
			if (type.isInstance(p)) {
				return true;
			}
		}
		return false;
	}

	// Set value: the text field is picked in the target step's Components mode, the options step's text area takes the typed text;
	// the saved file read the text back as an empty image (ImageEventTranslator took every canvas widget for an image)
	@Test
	@Order(45)
	void aSetValueActionOnAButtonSetsATextFieldPickedInTheEventsDialogToTheTypedTextAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 100).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 300, 100).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.SET_VALUE);
		EventsDialog events = dialog(EventsDialog.class);
		java.util.function.Function<String, RadioButtonControl> mode = key -> events.lookupAll(".radio-button").stream().map(RadioButtonControl.class::cast)
				.filter(r -> Messages.getMessage("SetValueElementPane." + key).equals(r.getText())).findFirst().orElse(null);
		// once the target step has applied the settings (its mode then chosen), its Components radio shows the layers list
		for (long until = System.currentTimeMillis() + TIMEOUT; !onFx(() -> mode.apply("variables") != null && (mode.apply("variables").isSelected()
				|| mode.apply("components").isSelected())); Thread.sleep(100)) {
			assertTrue(System.currentTimeMillis() < until, "no mode chosen");
		}
		onFx(() -> {
			mode.apply("components").fire();
			return null;
		});
		pickInLayers(events, field);
		onFx(() -> {
			((PXTextArea) events.lookupAll("*").stream().filter(SetValueOptionsStepPane.class::isInstance).findFirst().orElseThrow().lookupAll("*").stream()
					.filter(PXTextArea.class::isInstance).findFirst().orElseThrow()).setText("Hello F6");
			return null;
		});
		end(events, added);
		SetValueAction action = (SetValueAction) onClickActions(button).get(0);
		assertEquals(List.of(List.of(field), "Hello F6"), List.of(action.getTargets(), ((ExpressionConstantText) action.getValue()).getText()));
		// the saved file keeps the action: the read text field as its target, the text as its value
		List<?> saved = saveAndReadBack("F6value").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		SetValueAction read = (SetValueAction) onClickActions(savedButton).get(0);
		assertEquals(List.of(1, true, "Hello F6"), List.of(read.getTargets().size(), read.getTargets().get(0) instanceof InputText && saved.contains(read.getTargets().get(0)),
				((ExpressionConstantText) read.getValue()).getText()));
	}

	@Test
	@Order(46)
	void aFocusActionOnAButtonIsAimedAtATextFieldPickedInTheEventsDialogsLayers() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 220).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 300, 220).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.FOCUS);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, field);
		end(events, added);
		assertEquals(List.of(List.of(field)), onClickActions(button).stream().map(a -> ((FocusAction) a).getTargets()).collect(Collectors.toList()));
	}

	// a move's and a resize's target picked in the events dialog's layers, their values set in the options step's own combos and spinners
	@Test
	@Order(51)
	void aMoveActionOnAButtonMovesARectanglePickedInTheLayersByTheLeftOffsetAndToTheTopSetInItsStep() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		RectangleModel rectangle = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 250, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.MOVE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, rectangle);
		onFx(() -> {
			this.<PComboBox<MoveActionValueType>>control(events, MoveParametersStepPane.class, "leftCombo").getSelectionModel().select(MoveActionValueType.OFFSET);
			this.<PXSpinner>control(events, MoveParametersStepPane.class, "leftSpinner").setValueIfNotNull(30.0);
			this.<PXSpinner>control(events, MoveParametersStepPane.class, "topSpinner").setValueIfNotNull(120.0);
			return null;
		});
		end(events, added);
		MoveElementAction move = (MoveElementAction) onClickActions(button).get(0);
		assertEquals(List.of(rectangle), move.getTargets());
		assertEquals(List.of(MoveActionValueType.OFFSET, "30.0", MoveActionValueType.FIXED, "120.0"), values(move.getLeftItem(), move.getTopItem()));
	}

	@Test
	@Order(52)
	void aResizeActionOnAButtonGivesARectanglePickedInTheLayersTheWidthAndHeightSetInItsStepAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		RectangleModel rectangle = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 250, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.RESIZE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, rectangle);
		onFx(() -> {
			this.<PXSpinner>control(events, ResizeOptionsStepPane.class, "widthFixedSpinner").setValueIfNotNull(200.0);
			this.<PComboBox<ResizeActionValueType>>control(events, ResizeOptionsStepPane.class, "heightSelector").getSelectionModel().select(ResizeActionValueType.PERCENTAGE);
			this.<PXSpinner>control(events, ResizeOptionsStepPane.class, "heightPercentSpinner").setValueIfNotNull(50.0);
			return null;
		});
		end(events, added);
		ResizeElementAction resize = (ResizeElementAction) onClickActions(button).get(0);
		List<Object> set = List.of(ResizeActionValueType.FIXED, "200.0", ResizeActionValueType.PERCENTAGE, "50.0");
		assertEquals(List.of(List.of(rectangle), set), List.of(resize.getTargets(), values(resize.getWidthItem(), resize.getHeightItem())));
		// the saved file keeps the resize, aimed at the screen's rectangle
		List<?> saved = saveAndReadBack("F6resize").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		ResizeElementAction read = (ResizeElementAction) onClickActions(savedButton).get(0);
		assertEquals(set, values(read.getWidthItem(), read.getHeightItem()));
		assertTrue(read.getTargets().size() == 1 && read.getTargets().get(0) instanceof RectangleModel && saved.contains(read.getTargets().get(0)), read.getTargets().toString());
	}

	/** Makes a new screen through the New screen action, its dialog answered OK, and shows it (the screen list's order may put it anywhere). */
	private static ScreenAction newScreen() throws Exception {
		List<ScreenAction> before = new ArrayList<>(project.getScreens());
		CompletableFuture<ActionStatus> made = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ScreenAction screen = project.getScreens().stream().filter(s -> !before.contains(s)).findFirst().orElseThrow();
		return show(project.getScreens().indexOf(screen));
	}

	/** The control in the field of that name of the events dialog's shown step pane of that type. */
	@SuppressWarnings("unchecked")
	private <T> T control(EventsDialog events, Class<?> stepType, String name) throws Exception {
		Object step = events.lookupAll("*").stream().filter(stepType::isInstance).findFirst().orElseThrow();
		Field field = stepType.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(step);
	}

	/** The value types and constant values of a move's or a resize's two value holders. */
	private static List<Object> values(ActionValueHolder<?> first, ActionValueHolder<?> second) {
		return List.of(first.getValue(), ((ExpressionConstant) first.getExpression()).getValue(), second.getValue(), ((ExpressionConstant) second.getExpression()).getValue());
	}

	// the dialog's element viewer showed the home screen whatever screen was edited (no Layers row for this screen's widgets), and the
	// container step threw when made: its zoom box, which setEditorPane binds, was built by buildToolbar, which nothing called
	@Test
	@Order(55)
	void anInsertIntoActionOnAButtonPutsATextFieldIntoTheScreenClickedInTheContainerStepWhichRefusesADynamicPanelAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 40, 120).get(0);
		TabbedBox panel = (TabbedBox) create(ActionCommandEnum.NEW_DYNAMIC_PANEL, 250, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.INSERT);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, field);
		// the container step: the dynamic panel is refused (no container), the screen's empty corner in the step's own viewer taken
		InsertIntoZoomPane container = onFx(() -> (InsertIntoZoomPane) events.lookupAll("*").stream().filter(InsertIntoZoomPane.class::isInstance).findFirst().orElseThrow());
		pickInLayers(container, panel);
		assertTrue(onFx(() -> events.lookupAll(".label").stream().anyMatch(l -> l.isVisible() && Messages.getMessage("EventsDialog.mustbecontainer").equals(((javafx.scene.control.Labeled) l).getText()))));
		click(onFx(() -> {
			Node visual = container.getEditorPane().getController().getView().getContentPartMap().get(screen).getVisual();
			return Application.instance.getPrimaryStage().getScene().getRoot().screenToLocal(visual.localToScreen(visual.getBoundsInLocal().getMinX() + 8, visual.getBoundsInLocal().getMinY() + 8));
		}));
		end(events, added);
		InsertIntoElementEvent insert = (InsertIntoElementEvent) onClickActions(button).get(0);
		assertEquals(List.of(field), insert.getTargets());
		assertSame(screen.getRootContainer(), insert.getContainer());
		// the saved file keeps the action: the text field into the screen's root container
		ScreenAction read = saveAndReadBack("F6insert").findScreenByName(screen.getName());
		InsertIntoElementEvent saved = (InsertIntoElementEvent) onClickActions((ButtonModel) ((List<?>) read.getContainer().getChildren()).stream()
				.filter(c -> button.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow()).get(0);
		assertTrue(saved.getTargets().size() == 1 && saved.getTargets().get(0) instanceof InputText && read.getContainer().getChildren().contains(saved.getTargets().get(0)), saved.getTargets().toString());
		assertSame(read.getRootContainer(), saved.getContainer());
	}

	// the expression dialog opened on the data master's New operation stayed empty: its part drew the fields' slots on a visual given
	// no data master (NamedParameterVisual.setModel, which builds the layout, was not called), a NullPointerException; the Screen tab's
	// viewport draws only the top of the home screen's button, so the drag starts in the part of it shown
	@Test
	@Order(56)
	void anExecuteActionOnAButtonIsANewOnTheDataMasterWhoseFieldSlotsTakeAButtonsValueDraggedFromTheScreenTabAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		dataView(ActionCommandEnum.NEW_DATA_LIST, 0.03, 0.35);
		BusinessObject master = (BusinessObject) project.getBusinessObjects().get(0);
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 200).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.EXEC);
		EventsDialog events = dialog(EventsDialog.class);
		// the data master's row (the chosen one): its New button opens the expression dialog on the New operation
		javafx.scene.control.ButtonBase create = onFx(() -> (javafx.scene.control.ButtonBase) events.lookupAll(".button").stream().filter(b -> b instanceof PButton
				&& Messages.getMessage("ExecuteActionParametersStepPane.new").equals(((PButton) b).getText()) && b.isVisible()).findFirst().orElseThrow());
		onFx(() -> {
			javafx.application.Platform.runLater(create::fire);
			return null;
		});
		dialog(ExpressionsDialog.class);
		com.synezo.evc.gef.viewers.expression.ExpressionViewer viewer = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.ExpressionViewer.class,
				com.synezo.evc.gef.binders.ExpressionViewerBinder.getExpressionViewer());
		List<String> labels = onFx(() -> ((Parent) viewer.getContentPartMap().entrySet().stream().filter(e -> e.getKey() instanceof FNew
				&& ((FNew) e.getKey()).getTargetBusinessObject() == master).findFirst().orElseThrow().getValue().getVisual()).lookupAll(".label").stream()
				.map(l -> ((javafx.scene.control.Labeled) l).getText()).collect(Collectors.toList()));
		assertTrue(labels.containsAll(master.getAttributes().stream().map(a -> a.getName() + " =").collect(Collectors.toList())) && labels.contains(master.getName()), labels.toString());
		// each field's slot gets a button's value dragged with the mouse from the dialog's Screen tab, then OK and End
		LayoutViewer screenTab = GefContext.getAdapterFor(com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults.class,
				com.synezo.evc.gef.binders.ViewerBindingModule.getExpressionWidgetViewerRole());
		for (int i = 0; i < 50 && onFx(() -> screenTab.getContentPartMap().keySet().stream().noneMatch(ButtonModel.class::isInstance)); i++) {
			Thread.sleep(200);
		}
		Point2D widget = onFx(() -> {
			Bounds shown = screenTab.getCanvas().localToScreen(screenTab.getCanvas().getLayoutBounds());
			return screenTab.getContentPartMap().entrySet().stream().filter(e -> e.getKey() instanceof ButtonModel).map(e -> e.getValue().getVisual())
					.map(v -> v.localToScreen(v.getLayoutBounds())).filter(b -> b.intersects(shown)).findFirst()
					.map(b -> new Point2D((Math.max(b.getMinX(), shown.getMinX()) + Math.min(b.getMaxX(), shown.getMaxX())) / 2,
							(Math.max(b.getMinY(), shown.getMinY()) + Math.min(b.getMaxY(), shown.getMaxY())) / 2)).orElseThrow();
		});
		for (int i = 0; i < master.getAttributes().size(); i++) {
			drag(widget, onFx(() -> { Node slot = viewer.getContentPartMap().entrySet().stream().filter(e -> e.getKey() instanceof com.synezo.evc.model.businessLogic.values.EmptyValue)
					.findFirst().orElseThrow().getValue().getVisual(); return slot.localToScreen(slot.getLayoutBounds().getCenterX(), slot.getLayoutBounds().getCenterY()); }));
		}
		answer(ExpressionsDialog.class, true);
		end(events, added);
		FNew command = (FNew) ((ExecCommandAction) onClickActions(button).get(0)).getExecCommand();
		assertSame(master, command.getTargetBusinessObject());
		assertEquals(master.getAttributes().size(), command.getItems().stream().filter(com.synezo.evc.model.businessLogic.values.MutableExpressionValue.class::isInstance).count(), command.getItems().toString());
		// the saved file keeps the action: a New on the data master with a widget's value for each field
		ScreenAction read = saveAndReadBack("F6exec").findScreenByName(screen.getName());
		FNew saved = (FNew) ((ExecCommandAction) onClickActions((ButtonModel) ((List<?>) read.getContainer().getChildren()).stream()
				.filter(c -> button.getUuid().equals(((ModelElement) c).getUuid())).findFirst().orElseThrow()).get(0)).getExecCommand();
		assertEquals(master.getName(), saved.getTargetBusinessObject().getName());
		assertEquals(master.getAttributes().size(), saved.getItems().stream().filter(com.synezo.evc.model.businessLogic.values.MutableExpressionValue.class::isInstance).count());
	}

	// a Hide action is aimed at a text field of the home screen (the screen the events dialog's viewer shows: CanvasHostPane's canvas
	// when none is set; screen 0 is not always it once new screens are made) picked in its layers, its effect chosen in the options step
	@Test
	@Order(43)
	void aHideActionOnAButtonIsAimedAtATextFieldWithTheEffectChosenInTheEventsDialog() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 300, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.HIDE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, field);
		// the options step's effect combo set to Fade and its duration spinner to 800 ms
		onFx(() -> {
			Node effects = events.lookupAll("*").stream().filter(EffectPane.class::isInstance).findFirst().orElseThrow();
			((javafx.scene.control.ComboBox<?>) effects.lookupAll("*").stream().filter(n -> n instanceof javafx.scene.control.ComboBox
					&& ((javafx.scene.control.ComboBox<?>) n).getItems().contains(EffectType.FADE)).findFirst().orElseThrow()).getSelectionModel().select(EffectType.FADE.ordinal());
			((PXSpinner) effects.lookupAll("*").stream().filter(PXSpinner.class::isInstance).findFirst().orElseThrow()).setValueIfNotNull(800.0);
			return null;
		});
		end(events, added);
		HideElementEvent hide = (HideElementEvent) onClickActions(button).get(0);
		assertEquals(List.of(List.of(field), EffectType.FADE, 800L), List.of(hide.getTargets(), hide.getEffect().getType(), hide.getEffect().getDuration()));
	}

	// an Enable action set to disable in its options step keeps the flag, in the model and in the saved file
	@Test
	@Order(44)
	void anEnableActionSetToDisableInTheEventsDialogKeepsItsFlagAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 300, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.ENABLE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, field);
		// the options step's Disable radio button (the second of its two) chosen
		onFx(() -> {
			Node options = events.lookupAll("*").stream().filter(EnableOptionsPane.class::isInstance).findFirst().orElseThrow();
			((RadioButtonControl) options.lookupAll("*").stream().filter(RadioButtonControl.class::isInstance).skip(1).findFirst().orElseThrow()).fire();
			return null;
		});
		end(events, added);
		EnableElementEvent enable = (EnableElementEvent) onClickActions(button).get(0);
		assertEquals(List.of(List.of(field), false), List.of(enable.getTargets(), enable.isEnabled()));
		// the read file's action disables the screen's text field (read with a new id)
		List<?> saved = saveAndReadBack("F6enable").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		EnableElementEvent read = (EnableElementEvent) onClickActions(savedButton).get(0);
		assertEquals(List.of(1, true, false), List.of(read.getTargets().size(), read.getTargets().get(0) instanceof InputText && saved.contains(read.getTargets().get(0)), read.isEnabled()));
	}

	// ---- the change style and play audio actions, built through the whole events dialog

	@Test
	@Order(57)
	void aChangeStyleActionOnAButtonIsAimedAtTheRectanglePickedWithTheBorderWidthChosenInTheEventsDialogAndTheSavedFileKeepsIt() throws Exception {
		ScreenAction screen = newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 40).get(0);
		RectangleModel rect = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 300, 40).get(0);
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.STYLE);
		EventsDialog events = dialog(EventsDialog.class);
		pickInLayers(events, rect);
		// the style step's combo adds the border width's box; the choice completes the step and End shows
		onFx(() -> {
			((StyleCombo) events.lookup(".style-combo")).select(StyleProperty.BORDER_WIDTH);
			return null;
		});
		end(events, added);
		// the action is aimed at the rectangle with the border width chosen (the width it holds is the rectangle's own:
		// ChangeStyleCase's constructor seeds its border from its targets, README "Known gaps")
		ChangeStyleCase style = (ChangeStyleCase) onClickActions(button).get(0);
		assertEquals(List.of(List.of(rect), true), List.of(style.getTargets(), style.getProperties().contains(StyleProperty.BORDER_WIDTH)));
		List<?> saved = saveAndReadBack("F6style").findScreenByName(screen.getName()).getContainer().getChildren();
		ButtonModel savedButton = savedTwin(saved, button);
		ChangeStyleCase read = (ChangeStyleCase) onClickActions(savedButton).get(0);
		// the read file's action holds a border and is aimed at the read rectangle (a new object)
		border(read.getCssStyles());
		assertTrue(read.getTargets().size() == 1 && read.getTargets().get(0) instanceof RectangleModel && saved.contains(read.getTargets().get(0)), read.getTargets().toString());
	}

	@Test
	@Order(58)
	void aPlayAudioActionOnAButtonPlaysTheWavFileChosenInTheEventsDialog() throws Exception {
		newScreen();
		ButtonModel button = (ButtonModel) create(ActionCommandEnum.NEW_BUTTON, 40, 200).get(0);
		Path wav = Files.createTempDirectory(workspace, "audio").resolve("beep.wav");
		javax.sound.sampled.AudioFormat format = new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false);
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[1600]), format, 800),
				javax.sound.sampled.AudioFileFormat.Type.WAVE, wav.toFile());
		CompletableFuture<ActionStatus> added = newEvent(button, ActionCompositeTypes.PLAY_AUDIO);
		EventsDialog events = dialog(EventsDialog.class);
		// the file's path typed into the step's file field and committed by Enter, as its own chooser would set it
		onFx(() -> {
			javafx.scene.control.TextField file = (javafx.scene.control.TextField) events.lookupAll("*").stream()
					.filter(n -> n instanceof com.synezo.pcontrols.ptext.pbrowse.PXBrowse
							&& Stream.iterate(n, p -> p != null, Node::getParent).anyMatch(PlayAudioPane.class::isInstance)).findFirst().orElseThrow();
			file.setText(wav.toString());
			javafx.event.Event.fireEvent(file, new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "", javafx.scene.input.KeyCode.ENTER, false, false, false, false));
			return null;
		});
		end(events, added);
		PlayAudioAction play = (PlayAudioAction) onClickActions(button).get(0);
		// one sound, the project's stored copy of the chosen file, played
		assertEquals(List.of(true, 1), List.of(play.getPlay(), play.getTargets().size()));
		assertEquals(-1L, Files.mismatch(((AudioResource) play.getTargets().get(0)).getSource().getFile().toPath(), wav));
	}

	// placing a widget and clicking the screen toggled palettes: the editor answered the gesture's request to show the
	// Properties (or Screens) palette with the View menu's toggle, which hid the palette when it was open
	@Test
	@Order(100)
	void aButtonPlacedFromTheWidgetsPaletteAndClicksOnTheScreenLeaveThePropertiesAndScreensPalettesShown() throws Exception {
		newScreen();
		properties();
		paletteButton();
		assertTrue(onFx(() -> palettes().getItemFor(PalettesEnum.PROPERTIES) != null));
		// two clicks on an empty part of the screen: the Screens palette stays shown after each
		for (int i = 0; i < 2; i++) {
			click(onFx(() -> {
				LayoutViewer viewer = GefContext.getRootViewer();
				Node visual = viewer.getContentPartMap().get(viewer.getContentPartMap().containsKey(canvas()) ? canvas() : canvas().getContainer()).getVisual();
				return visual.localToScene(visual.getBoundsInLocal().getMinX() + 40, visual.getBoundsInLocal().getMinY() + 200);
			}));
			assertTrue(onFx(() -> palettes().getItemFor(PalettesEnum.SCREENS) != null), "click " + i);
		}
	}

	// the Properties palette's width took no typing: the autofit button's size fields are disabled until a double-click, whose
	// operations turned autofit off for table cells only; the field was then read-only on the free plan (its unit flag made the
	// typing read-only); and a value typed with Enter was committed before the field marked it as the user's edit, so undo took
	// the button away instead
	@Test
	@Order(101)
	void aWidthTypedInThePropertiesPaletteAfterADoubleClickResizesTheSelectedButtonAndUndoGivesItsWidthBack() throws Exception {
		newScreen();
		ButtonModel button = paletteButton();
		select(button);
		double width = onFx(() -> button.getSizeWithBorder().width);
		Parent palette = properties();
		Thread.sleep(800);
		PaletteSizeText field = onFx(() -> (PaletteSizeText) palette.lookupAll("*").stream().filter(PaletteSizeText.class::isInstance).findFirst().orElseThrow());
		// a double-click on the width field (the palette's first size field), then 150 typed into it and Enter, as the keys reach
		// the focused control
		onFx(() -> {
			Node root = Application.instance.getPrimaryStage().getScene().getRoot();
			Point2D center = field.localToScene(field.getLayoutBounds().getCenterX(), field.getLayoutBounds().getCenterY());
			pick(root, center).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, center.getX(), center.getY(), 0, 0, javafx.scene.input.MouseButton.PRIMARY, 2,
					false, false, false, false, true, false, false, true, false, false, null));
			return null;
		});
		onFx(() -> {
			field.getEditor().requestFocus();
			field.getEditor().selectAll();
			Node focused = Application.instance.getPrimaryStage().getScene().getFocusOwner();
			for (String key : List.of("1", "5", "0")) {
				focused.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, key, "", KeyCode.UNDEFINED, false, false, false, false));
			}
			focused.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			return null;
		});
		assertEquals(150.0, onFx(() -> button.getSizeWithBorder().width));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.UNDO.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(width, onFx(() -> button.getSizeWithBorder().width));
	}

	// a text input got the check box's properties (DataFieldSpecificCompo): its values cast the field to a boolean input and
	// threw, so the Properties palette never showed the text input's own properties
	@Test
	@Order(102)
	void aTextInputSelectedShowsItsTextInputPropertiesInThePropertiesPalette() throws Exception {
		newScreen();
		Parent palette = properties();
		InputText field = (InputText) create(ActionCommandEnum.NEW_INPUT, 60, 60).get(0);
		select(field);
		Thread.sleep(800);
		assertTrue(onFx(() -> palette.lookupAll("*").stream().anyMatch(n -> n instanceof com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.InputTextCompo && n.isVisible())));
	}

	// the Widgets palette's list and grid buttons disposed the view left, so back on the grid its tiles had lost their items
	// and its Button placed nothing
	@Test
	@Order(103)
	void aButtonIsPlacedFromTheWidgetsPaletteAfterItsViewIsSwitchedToTheListAndBackToTheGrid() throws Exception {
		newScreen();
		for (PaletteViewMode mode : List.of(PaletteViewMode.LIST_MODE, PaletteViewMode.GRID_MODE)) {
			onFx(() -> {
				((ToggleButton) ((Parent) palettes().getItemFor(PalettesEnum.WIDGETS)).lookupAll("*").stream()
						.filter(n -> n instanceof ToggleButton && mode.equals(n.getUserData())).findFirst().orElseThrow()).fire();
				return null;
			});
		}
		ButtonModel button = paletteButton();
		assertTrue(onFx(() -> canvas().getContainer().getChildren().contains(button)));
	}

	// a pasted SVG's text stood 1.5 times its size up and left of its place and upside down, and an image moved by its group's
	// transform went the other way
	@Test
	@Order(103)
	void anSvgPastedOnTheScreenKeepsItsTextUprightBesideItsSquareAndItsMovedImageOnItsFrame() throws Exception {
		ScreenAction screen = newScreen();
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"300\" height=\"200\">"
				+ "<rect width=\"20\" height=\"20\" fill=\"red\"/><text x=\"30\" y=\"40\" font-size=\"20\">Hello</text>"
				+ "<g transform=\"translate(100,50)\"><image x=\"10\" y=\"20\" width=\"40\" height=\"30\" xlink:href=\"data:image/png;base64," + png + "\"/>"
				+ "<rect x=\"10\" y=\"20\" width=\"40\" height=\"30\" fill=\"none\" stroke=\"blue\"/></g></svg>";
		onFx(() -> {
			javafx.scene.input.ClipboardContent content = new javafx.scene.input.ClipboardContent();
			content.putString(svg);
			javafx.scene.input.Clipboard.getSystemClipboard().setContent(content);
			return null;
		});
		select(screen);
		assertTrue(runOnSelection(ActionCommandEnum.PASTE).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<Object> pasted = new ArrayList<>(screen.getContainer().getChildren());
		for (int i = 0; i < pasted.size(); i++) {
			if (pasted.get(i) instanceof GroupContainer) {
				pasted.addAll(((GroupContainer) pasted.get(i)).getChildren());
			}
		}
		ImageComponent image = (ImageComponent) pasted.stream().filter(ImageComponent.class::isInstance).findFirst().orElseThrow();
		RichTextModel text = (RichTextModel) pasted.stream().filter(RichTextModel.class::isInstance).findFirst().orElseThrow();
		List<?> inner = pasted.stream().filter(c -> c instanceof GroupContainer && ((GroupContainer) c).getChildren().contains(image))
				.map(c -> ((GroupContainer) c).getChildren()).findFirst().orElseThrow();
		PathModel frame = (PathModel) inner.stream().filter(PathModel.class::isInstance).findFirst().orElseThrow();
		PathModel square = (PathModel) pasted.stream().filter(c -> c instanceof PathModel && !inner.contains(c)).findFirst().orElseThrow();
		assertEquals(List.of(0.0, 30.0), List.of(text.getRotation(), Math.rint(text.getPosition().x - square.getPosition().x)));
		assertEquals(List.of(Math.rint(frame.getPosition().x), Math.rint(frame.getPosition().y)),
				List.of(Math.rint(image.getPosition().x), Math.rint(image.getPosition().y)));
	}

	// copy as SVG of a group holding a picture threw on the picture's fill transform: a PNG reads as no SVG and gave no bounds
	@Test
	@Order(104)
	void copyAsSvgPutsASelectedGroupOfARectangleAndAPictureOnTheClipboard() throws Exception {
		newScreen();
		RectangleModel rectangle = (RectangleModel) create(ActionCommandEnum.NEW_RECTANGLE, 40, 40).get(0);
		choose(picture("grouped", 60, 40).toFile());
		List<Object> before = onFx(() -> new ArrayList<Object>(canvas().getContainer().getChildren()));
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.NEW_IMAGE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		ImageComponent image = (ImageComponent) onFx(() -> canvas().getContainer().getChildren().stream().filter(c -> !before.contains(c)).findFirst().orElseThrow());
		select(rectangle, image);
		assertTrue(runOnSelection(ActionCommandEnum.GROUP).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		select((GroupContainer) onFx(() -> canvas().getContainer().getChildren().stream().filter(GroupContainer.class::isInstance).findFirst().orElseThrow()));
		assertTrue(runOnSelection(ActionCommandEnum.COPY_AS_SVG).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String svg = onFx(() -> javafx.scene.input.Clipboard.getSystemClipboard().getString());
		assertTrue(svg != null && svg.contains("<rect") && svg.contains("<image"), String.valueOf(svg));
	}

	/** Places the Widgets palette's Button where the shown screen is clicked, as the user does; answers the button. */
	private static ButtonModel paletteButton() throws Exception {
		WidgetToolGrid grid = onFx(() -> (WidgetToolGrid) ((Parent) palettes().getItemFor(PalettesEnum.WIDGETS)).lookupAll("*").stream()
				.filter(n -> n instanceof WidgetToolGrid && ((WidgetToolGrid) n).getWidgets().values().stream().anyMatch(w -> "Button".equals(w.getLabel()))).findFirst().orElseThrow());
		return (ButtonModel) place(grid, "Button", 40, 40);
	}

	private static PaletteManager palettes() {
		return Application.instance.getEditorManager().getCurrentEditor().getPalettes();
	}

	/** The Properties palette, shown by its View menu item when it is hidden. */
	private static Parent properties() throws Exception {
		if (onFx(() -> palettes().getItemFor(PalettesEnum.PROPERTIES)) == null) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.VIEW_PROPERTIES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		return onFx(() -> (Parent) palettes().getItemFor(PalettesEnum.PROPERTIES));
	}
}
