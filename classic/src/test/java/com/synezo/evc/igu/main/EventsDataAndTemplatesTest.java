package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.gui.dialogs.NewDataViewDialog;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PropertiesPanel;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationToolListener;
import com.synezo.evc.operations.NewDataListOperation;
import com.synezo.evc.operations.NewDataGridOperation;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.igu.dialogs.events.actionCompos.linkTo.LinkToComposite;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.pcontrols.pcombo.VariableTargetComposite;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueElementPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablesPalette;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.igu.actions.events.BrushEventAction;
import org.eclipse.jface.action.IAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.EventsPalette;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.operations.variables.ModifyVariableOperation;
import com.synezo.evc.operations.variables.NewVariableOperation;
import com.synezo.pcontrols.pcombo.ActionTypeStepComposite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.pcontrols.pcombo.AbstractStepComposite;
import com.synezo.pcontrols.pcombo.EventTypeComposite;
import com.synezo.prototyper.api.ui.event.EventType;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.evc.operations.actions.NewLabelOperation;
import com.synezo.evc.operations.actions.NewButtonOperation;
import com.synezo.evc.operations.actions.NewImageContentOperation;
import com.synezo.evc.operations.actions.NewTextFieldOperation;
import com.synezo.evc.operations.actions.NewTabbedBoxOperation;
import com.synezo.evc.operations.actions.tables.NewTableOperation;
import com.synezo.evc.operations.actions.tables.NewColumnAfterOperation;
import com.synezo.evc.operations.actions.AddTabToTabbedBoxOperation;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.GridTable;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.lookAndFeel.LnFMenu;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.lookAndFeel.LnFMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuOperation;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.operations.customComponents.NewCustomComponentOperation;
import com.synezo.evc.operations.customComponents.AddCustomComponentItemToItemGroupOperation;
import com.synezo.util.file.FileUtils;
import com.synezo.evc.igu.actions.businessObjects.ExportRecordsAction;
import com.synezo.evc.igu.actions.businessObjects.ImportBoAction;
import com.synezo.evc.igu.actions.businessObjects.ImportRecordsAction;
import com.synezo.evc.igu.actions.businessObjects.NewBoOperationAction;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.gui.TableEditorComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptable.PTable;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.DeleteTemplateOperation;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.NewTemplateOperation;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.SetAsDefaultTemplate;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

/**
 * Data masters (C6), templates and masters (C7) on a project file opened in the workbench. The free edition offers
 * no templates, masters or data masters palette, so the tests call what those palettes call. Events (C5): the events
 * dialog's trigger, action, show/hide, set-value and link steps, variables, the events brush and palette, a case's condition in
 * the expression builder; see the README's gaps. The link test opens the project again from its file; only the tests of its variables, of a
 * records import and of a category values table run after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventsDataAndTemplatesTest extends WorkbenchTest {

	/**
	 * Templates made through the new-template form (a taken name refused by the form), one made the default, one
	 * deleted; a master made through its form (a taken name refused); each read back from the saved file
	 */
	@Test
	@Order(1)
	void templatesAreMadeRefusedMadeDefaultDeletedAndAMasterMadeAndSaved() throws Throwable {
		assertEquals(List.of("Mobile", "New template Existing template Name", "Tablet", "new: [Main, Mobile, Tablet] default Main",
				"default: [Template Mobile is now the default template.]", "default: Mobile",
				"deleted: [Main, Mobile] default Mobile", "saved: [Main, Mobile] default Mobile",
				"Header", "New component Existing master Name Description", "masters: [Header]", "saved: [Header]"),
				host.call("templates"));
	}

	/** An empty name typed in the new-template form is refused with the form's message; the templates stay as they were */
	@Test
	@Order(2)
	void anEmptyTemplateNameIsRefusedByTheNewTemplateForm() throws Throwable {
		assertEquals(List.of("New template Null name Name", "templates: [Main, Mobile] default Mobile"), host.call("emptyTemplate"));
	}

	/**
	 * A data master made in its dialog with two attributes (a taken name refused by the dialog), records imported
	 * from a CSV file and exported to another, a second data master made from a CSV file whose last row is short
	 * (filled with an empty value)
	 */
	@Test
	@Order(2)
	void dataMastersAreMadeFilledFromCsvExportedAndSaved() throws Throwable {
		assertEquals(List.of("new: {Products=[Name, Price] 6 records}", "taken: [New or modify BO, Name BO cannot repeat, BO name*, BO object attribute name, BO action label name]",
				"imported: {Products=[Name, Price] 2 records}", "exported: Name,Price,|Pen,2,|Book,12,|",
				"from csv: {Clients=[Name, City] 2 records, Products=[Name, Price] 2 records}",
				"saved: {Clients=[Name, City] 2 records, Products=[Name, Price] 2 records}"), host.call("dataMasters"));
	}

	/**
	 * The new-data-master action of the File &gt; New menu (one action for the project, made as the main window makes it
	 * behind the edition gate) run twice: "Orders" made in its dialog (OK), then its dialog cancelled; after a save, Edit
	 * &gt; Undo takes "Orders" away again and leaves the two data masters made before
	 */
	@Test
	@Order(3)
	void aDataMasterMadeBeforeACancelledOneIsUndone() throws Throwable {
		assertEquals(List.of("new: {Clients=[Name, City] 2 records, Orders=[Number, Date] 6 records, Products=[Name, Price] 2 records}",
				"undo: true", "undone: {Clients=[Name, City] 2 records, Products=[Name, Price] 2 records}"), host.call("undoDataMaster"));
	}

	/**
	 * The events dialog of a label placed on a screen of the project (its context menu's Events action): its trigger
	 * menu lists the label's event types by category, On click chosen there, the dialog cancelled (no event added)
	 */
	@Test
	@Order(3)
	void theEventsDialogOfALabelOffersItsTriggersAndIsCancelled() throws Throwable {
		assertEquals(List.of("triggers: [Mouse [On click, On mouse down, On mouse up, On double click, On right click, On toggle, On mouse over, "
				+ "On mouse enter, On mouse leave, On drag start, On drag, On drag end], Keyboard [On key down, On key up], Gesture [On tap hold, "
				+ "On swipe up, On swipe down, On swipe left up, On swipe left, On swipe left down, On swipe right up, On swipe right, On swipe right down, "
				+ "On pinch open, On pinch close, On rotate left, On rotate right], On change, On data change, On panel active, On focus in, On focus out]",
				"chosen: ON_CLICK", "on click cases: 0"), host.call("events"));
	}

	/**
	 * The label's On click event given a hide action in the events dialog: the action menu that follows the trigger,
	 * the page itself refused as the target in the dialog's viewer, the other label taken, the dialog finished; both
	 * labels, and a button, a text field and an image placed by their classic operations, read back (kind or text and
	 * position) from the saved file (the button read as a text model's button, with its text)
	 */
	@Test
	@Order(4)
	void aHideActionIsAddedToALabelInTheEventsDialog() throws Throwable {
		assertEquals(List.of("actions: 17", "page: Select an element that is not a cell or a panel.", "target: ", "on click: [hideElement item 1]",
				"saved: [Type something here... at 20,40, Type something here... at 20,100, Button at 140,40]",
				"widgets: [InputText at 140,100, ImageComponent at 260,40]"), host.call("hide"));
	}

	/**
	 * The other label's On click event given a show action in the events dialog, aimed at the first label
	 */
	@Test
	@Order(5)
	void aShowActionIsAddedToALabelInTheEventsDialog() throws Throwable {
		assertEquals(List.of("target: ", "on click: [SHOW item 0]"), host.call("show"));
	}

	/**
	 * A set-value action added to the same event in the events dialog: the page refused as its target, the text field
	 * taken, a value typed in its options step
	 */
	@Test
	@Order(6)
	void aSetValueActionIsAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("page: Select an element that holds a value.", "target: ", "on click: [SHOW item 0, valueElement item 3 Hello]"),
				host.call("setValue"));
	}

	/**
	 * Variables made and edited through the forms the variables palette runs, a taken name refused
	 */
	@Test
	@Order(7)
	void variablesAreMadeAndEdited() throws Throwable {
		assertEquals(List.of("count", "total", "Create variable Repeated variable name Name Default value variable", "sum",
				"variables: [count, sum]", "saved: [count, sum]"), host.call("variables"));
	}

	/**
	 * A link action in the events dialog: its screens palette lists both screens, a click beside them refused with
	 * "Select a screen.", the other screen picked and the dialog finished (the link's screen: see the README's gaps);
	 * the project saved, closed with File > Close and opened again from the recent list, its screen holding the labels
	 */
	@Test
	@Order(20)
	void aLinkIsAddedInTheEventsDialogAfterNoScreenIsRefused() throws Throwable {
		assertEquals(List.of("screens: [Cart, Home]", "none: Select a screen.", "picked: ", "tip: [Choose the event that starts the actions.]", "on click: navigateLink",
				"recanvas: Home CommentableCanvasEditPart [Type something here... at 20,40, Type something here... at 20,100, Button at 140,40, Type something here... at 20,160]"), host.call("link"));
	}

	/**
	 * A table placed on the screen by its creation command and given a column after its first cell, and a tabbed box
	 * placed by its creation command and given a tab, each by the operation its action runs; both read back from the
	 * saved file with their rows, columns and tabs
	 */
	@Test
	@Order(14)
	void aTableAndATabbedBoxAreSavedAndReadBack() throws Throwable {
		assertEquals(List.of("table: 2 x 3", "tabs: 2", "saved: [GridTable 2 x 3 at 20,160, TabbedBox 2 tabs at 260,160]"),
				host.call("tableAndTabs"));
	}

	/**
	 * The master made by the templates test placed on a screen as the masters palette's tool places it (its operation
	 * with the target's group, place and size), read from the screen's group and the master's instances, and from the
	 * saved file; placed in its own group it is refused
	 */
	@Test
	@Order(13)
	void aMasterIsPlacedOnAScreen() throws Throwable {
		assertEquals(List.of("in itself: Custom component loop", "placed: Header at 20,200 customcomponentitem_1, instances: 1",
				"saved: [Header at 20,200 customcomponentitem_1]"), host.call("masterOnScreen"));
	}

	/**
	 * A set-value action aimed at a variable in the events dialog: the Element mode's variables palette, OK with no
	 * variable picked refused, the variable "count" picked and a value typed
	 */
	@Test
	@Order(8)
	void aVariableIsSetInTheEventsDialog() throws Throwable {
		assertEquals(List.of("none: Select a variable.", "picked: ", "on click: [count = 5]"), host.call("setVariable"));
	}

	/**
	 * The events brush of the editor's tool bar: off on a label with no events, run on the label with the hide
	 * action, then a third label clicked gets its events
	 */
	@Test
	@Order(9)
	void theEventsBrushCopiesALabelsEventsToAnother() throws Throwable {
		assertEquals(List.of("no events: false", "brush: true", "copied: [hideElement item 1]"), host.call("brush"));
	}

	/**
	 * The events palette (made as its factory makes it behind the edition gate, shown by the View menu's toggle), the
	 * label with the hide action selected in the editor: it lists the label's case and its action
	 */
	@Test
	@Order(10)
	void theEventsPaletteShowsTheSelectedLabelsEvents() throws Throwable {
		assertEquals(List.of("palette: true", "shown: [Interaction1, Hide element]"), host.call("eventsPalette"));
	}

	/**
	 * The events palette's new-event button, the label the brush gave events selected: the events dialog it opens
	 * gives On click a hide action aimed at the first label, read from the label's event firer
	 */
	@Test
	@Order(11)
	void aNewEventIsAddedFromTheEventsPalette() throws Throwable {
		assertEquals(List.of("new event: [hideElement item 1, hideElement item 0]"), host.call("paletteEvent"));
	}

	/**
	 * The expression builder the events palette's Add condition link opens on the case the events dialog gave the label
	 * (the hide test): OK on the empty expression refused with the builder's message; Greater dropped from its functions
	 * palette on the expression, the variable "count" from its variables palette on the first operand and a text
	 * constant from its constants palette on the second, 5 typed into the constant; OK keeps count &gt; 5 on the case's block
	 */
	@Test
	@Order(15)
	void aConditionIsGivenToACaseInTheExpressionBuilder() throws Throwable {
		assertEquals(List.of("empty: The expression is empty.", "condition: FGreater [count, 5]"), host.call("condition"));
	}

	/**
	 * A calculated value in the set-value step: its add-expression link is enabled only by the licence's expression
	 * feature, which the free edition lacks, so the link's own listener is run (behind that gate); Plus, the variable
	 * "count" and a text constant with 1 typed into it built in the builder it opens, both dialogs finished with OK
	 */
	@Test
	@Order(16)
	void aCalculatedValueIsSetInTheEventsDialog() throws Throwable {
		assertEquals(List.of("value: FPlus [count, 1]"), host.call("calculated"));
	}

	/**
	 * The events palette's add-event link under the On click tab of the label with the show action: the events dialog
	 * it opens with On click chosen gives a new case a hide action aimed at the first label, read from the label's
	 * event firer (run before the project is opened again: see the README's gaps)
	 */
	@Test
	@Order(12)
	void aNewCaseIsAddedFromTheEventsPalettesEventTab() throws Throwable {
		assertEquals(List.of("new case: 4 hideElement item 0"), host.call("paletteCase"));
	}

	/**
	 * A data list bound to the data master "Products" as the widgets palette's data list tool starts it: the tool
	 * pressed opens its dialog (OK with no attribute chosen refused), the master and all its attributes chosen, OK
	 * leaves the creation tool active, and a click on the screen drops the list there: read from the screen's group,
	 * its master, place, header texts and the attributes its row shows, and from the saved file
	 */
	@Test
	@Order(17)
	void aDataListBoundToADataMasterIsStartedFromItsTool() throws Throwable {
		assertEquals(List.of("none: New listing Bad parameters ID Objects Object attribute name", "tool: OperationCreationTool",
				"placed: [Products at 20,300 [Name, Price] [Name, Price]]", "saved: [Products at 20,300 [Name, Price] [InputText, InputText]]"), host.call("dataList"));
	}

	/**
	 * A data grid bound to the data master "Products" as the widgets palette's data grid tool starts it: the tool
	 * pressed opens its dialog (OK with no attribute chosen refused), the master and all its attributes chosen, OK
	 * leaves the creation tool active, and a click on the screen drops the grid there: read from the screen's group,
	 * its master, place, columns and rows (two records, two a row), and its cell's header texts and attributes, and from the
	 * saved file (the cell's texts and inputs)
	 */
	@Test
	@Order(16)
	void aDataGridBoundToADataMasterIsStartedFromItsTool() throws Throwable {
		assertEquals(List.of("none: New data grid Bad parameters ID Objects Object attribute name", "tool: OperationCreationTool",
				"placed: [Products at 260,300 2 x 1 [Name, Price] [Name, Price]]", "saved: [Products at 260,300 2 x 1 [Name, InputText, Price, InputText]]"), host.call("dataGrid"));
	}

	/**
	 * The data list's two header cells dragged together past its right edge (the command its column drag tracker asks
	 * the list's part for), then undone: the header keeps its order, in the list and in the saved file
	 */
	@Test
	@Order(18)
	void aDataListsHeaderColumnsMovedAndUndoneKeepTheirOrder() throws Throwable {
		assertEquals(List.of("moved: [Products at 20,300 [Name, Price] [Name, Price]]", "undone: [Products at 20,300 [Name, Price] [Name, Price]]",
				"saved: [[Name, Price]]"), host.call("moveColumns"));
	}

	/**
	 * A template's style: the first label given a width of 170 in the properties palette, then the palette's options
	 * menu's "Set as default look" (its message answered): the screen's template takes the label's look as its default,
	 * read from the template and from the saved file
	 */
	@Test
	@Order(18)
	void aLabelsLookIsSetAsItsTemplatesDefaultStyle() throws Throwable {
		assertEquals(List.of("width: 170.0, template 1.0", "message: [Restore default look, The look was set as the default look.]", "template: 170.0", "saved: 170.0"),
				host.call("templateStyle"));
	}

	/**
	 * The screen's events dialog (its page's Events action): On variable change chosen, the variable "count" picked in
	 * its variable step and a hide action aimed at the first label; read from the screen's group's event holder
	 */
	@Test
	@Order(19)
	void anOnVariableChangeEventIsAddedToAScreen() throws Throwable {
		assertEquals(List.of("on count: [hideElement item 0]"), host.call("variableChange"));
	}

	/**
	 * The screen's events dialog on the project opened again from its file (the link test), holding the two variables
	 * the variables test saved (read back as ModelVariables): On variable change chosen, its variable step offers them,
	 * "count" picked there and a delay action added; read from the screen's group's event holder
	 */
	@Test
	@Order(21)
	void theReopenedProjectsVariablesAreOfferedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("variable step: [count, sum]", "picked: count", "on count: [delayTime]"), host.call("reopenedVariables"));
	}

	/**
	 * The screen's events dialog on the reopened project: On variable change chosen, "Any variable" picked in its
	 * variable step, the step's title showing it, and a delay action added: the new case holds no variable
	 */
	@Test
	@Order(22)
	void anyVariableIsPickedInTheVariableStep() throws Throwable {
		assertEquals(List.of("title: ANY VARIABLE", "on any variable: [delayTime]"), host.call("anyVariable"));
	}

	/**
	 * A menu placed by its creation command on a screen (two items, the first with a sub item), saved and read back
	 * from the file with its items as the project model's menu (before the project is opened again: see the README's gaps)
	 */
	@Test
	@Order(14)
	void aMenuIsSavedAndReadBackWithItsItems() throws Throwable {
		assertEquals(List.of("saved: [NavigationMenu at 20,220 [Item 1 [Sub Item], Item 2 []]]"), host.call("menu"));
	}

	/**
	 * A focus action given to the other label's On click in the events dialog: the first label refused as its target,
	 * the text field taken (run before the project is opened again: its read-back items stop the dialog's page viewer,
	 * see the README's gaps)
	 */
	@Test
	@Order(19)
	void aFocusActionIsAddedInTheEventsDialogAfterALabelIsRefused() throws Throwable {
		assertEquals(List.of("label: Select an input field.", "target: ", "on click: [focusElement item 3]"), host.call("focus"));
	}

	/**
	 * An enable action given to the other label's On click in the events dialog: the text field taken, Disable clicked
	 * in its options step (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void aDisableActionIsAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("target: ", "on click: [enableElement item 3 false]"), host.call("enable"));
	}

	/**
	 * The data master "Products" edited in its dialog (the data masters palette's modify action): an attribute added;
	 * read from the project and from the saved file (run before the project is opened again: a save of the reopened
	 * project ends in the "Generic save error", see the README's gaps)
	 */
	@Test
	@Order(19)
	void aDataMasterIsEditedInItsDialog() throws Throwable {
		assertEquals(List.of("edited: {Clients=[Name, City] 2 records, Products=[Name, Price, Stock] 2 records}",
				"saved: {Clients=[Name, City] 2 records, Products=[Name, Price, Stock] 2 records}"), host.call("editDataMaster"));
	}

	/** The master "Header" renamed through its form (the masters palette's direct edit); read back from the saved file (run before the project is opened again) */
	@Test
	@Order(19)
	void aMasterIsRenamedInItsForm() throws Throwable {
		assertEquals(List.of("Top", "masters: [Top]", "saved: [Top]"), host.call("editMaster"));
	}

	/** A master "Footer" made and deleted (its delete asks first, answered with OK); read back from the saved file (run before the project is opened again) */
	@Test
	@Order(19)
	void aMasterIsDeletedAfterItsConfirmation() throws Throwable {
		assertEquals(List.of("Footer", "confirm: [Confirm delete component]", "footer: false", "saved footer: false"), host.call("deleteMaster"));
	}

	/** A scroll-to action given to the other label's On click in the events dialog, aimed at the first label (run before the project is opened again, as the focus test) */
	@Test
	@Order(19)
	void aScrollToActionIsAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("target: ", "on click: scrollToElement item 0 SCROLL_XY"), host.call("scrollTo"));
	}


	/**
	 * A record of the data master "Clients" edited in its records view (the data masters palette's view/edit records
	 * action): a value typed into its cell; read from the project and from the saved file (run before the project is opened again)
	 */
	@Test
	@Order(19)
	void aDataMastersRecordIsEditedInItsRecordsView() throws Throwable {
		assertEquals(List.of("edited: [Ann,Rome, Bob,Oslo]", "saved: [Ann,Rome, Bob,Oslo]"), host.call("editRecords"));
	}

	/**
	 * Style, move and resize actions given to the other label's On click in the events dialog, each aimed at the text
	 * field, its options step kept as offered (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void styleMoveAndResizeActionsAreAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("STYLE target: ", "on click: styleElement item 3", "MOVE target: ", "on click: moveElement item 3",
				"RESIZE target: ", "on click: resizeElement item 3"), host.call("styleMoveResize"));
	}

	/**
	 * A rotate action given to the other label's On click in the events dialog: the text field refused as its target
	 * (its look has no rotation), the tabbed box taken (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void aRotateActionIsAddedInTheEventsDialogAfterATextFieldIsRefused() throws Throwable {
		assertEquals(List.of("text field: Select an element that can be rotated.", "tabbed box: ", "on click: rotateElement TabbedBox"), host.call("rotate"));
	}

	/**
	 * A pagination action given to the other label's On click in the events dialog, aimed at the data list placed by
	 * its tool, Next page kept as offered in its options step: its page function read from the label's event firer (run
	 * before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void aNextPageActionIsAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("target: ", "option: Next page", "on click: execAction FNextPage"), host.call("pagination"));
	}

	/**
	 * A selection list placed by its creation operation; a select-value action given to the other label's On click in
	 * the events dialog: the first label refused as its target, the list taken, its second value chosen in the options
	 * step; read from the label's event firer (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void aSelectValueActionIsAddedInTheEventsDialogAfterALabelIsRefused() throws Throwable {
		assertEquals(List.of("label: Select a selection list.", "list: ", "values: [new value 1, new value 2, new value 3]",
				"on click: selectElement SimpleCategoryItem new value 2"), host.call("selectValue"));
	}

	/**
	 * An insert-into action given to the other label's On click in the events dialog: the button taken as the element,
	 * then the group of the table's first cell as its container in the Container step's own viewer (run before the
	 * project is opened again, as the focus test; named to run after the other tests of order 19: see the README's gaps)
	 */
	@Test
	@Order(19)
	void anInsertIntoActionIsMadeInItsDialog() throws Throwable {
		assertEquals(List.of("element: ", "container: ", "on click: insertIntoElement item 2 into ItemGroup of cell 0,0"), host.call("insertInto"));
	}

	/**
	 * A set-active-panel action given to the other label's On click in the events dialog: the text field refused as its
	 * target, the tabbed box clicked in the dialog's viewer, which picks its shown tab in the step's outline, the
	 * transition "Flip horizontally" chosen in its options step (run before the project is opened again, as the insert-into test)
	 */
	@Test
	@Order(19)
	void aSetPanelActionIsAddedInTheEventsDialog() throws Throwable {
		assertEquals(List.of("text field: Select a panel.", "tabbed box: ", "on click: setActivePanel tab 1 FLIPHORIZONTAL"), host.call("setPanel"));
	}

	/**
	 * An execute action given to the other label's On click in the events dialog: OK disabled while no operation is
	 * chosen; the data master "Clients" chosen in its step, its New operation opening the expression builder, where a
	 * text constant dropped on City is given Oslo (run before the project is opened again, as the insert-into test)
	 */
	@Test
	@Order(19)
	void theExecuteActionIsAddedToALabelForANewClient() throws Throwable {
		assertEquals(List.of("none: false", "on click: execAction FNew Clients City = Oslo"), host.call("execute"));
	}

	/**
	 * Records imported into "Products" (Name, Price and Stock, its stock a number) from a CSV file whose header lists
	 * the columns rotated, one row with two fields too many, then from a tab-separated file rotated the other way
	 */
	@Test
	@Order(22)
	void recordsImportedUnderARotatedHeaderLandInTheirColumns() throws Throwable {
		assertEquals(List.of("comma: [Cap,4,7, Ink,3,5]", "tab: [Pad,1,9]"), host.call("importRotated"));
	}

	/** A category values table given Red, Green and Blue, Green checked and removed with its remove button */
	@Test
	@Order(22)
	void theCategoryValuesLeftAfterARemovalKeepTheirNames() throws Throwable {
		assertEquals(List.of("kept: [Red, Blue]"), host.call("removeValue"));
	}

	/**
	 * The resize step of the other label's events dialog, aimed at the text field: "Percentage of the parent" chosen for
	 * the width shows its percentage field in place of the pixel one, "Calculated" chosen for the height its add-expression
	 * link (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void theResizeStepShowsTheFieldOfTheKindChosen() throws Throwable {
		assertEquals(List.of("target: ", "width: % true, px false", "height: link true"), host.call("resizeKinds"));
	}

	/**
	 * The resize step of the other label's events dialog, aimed at the text field: 250 x 80 typed, then another kind
	 * and "Fixed size" chosen again for each side: the fields show the text field's size again, which the action keeps
	 * (run before the project is opened again, as the focus test)
	 */
	@Test
	@Order(19)
	void fixedSizeChosenAgainShowsTheElementsSize() throws Throwable {
		assertEquals(List.of("target: ", "fields: 100px x 30px", "on click: 100 x 30"), host.call("resizeFixedAgain"));
	}

	static class InHost {

		/**
		 * A menu placed by its creation command on the screen not shown (the shown screen of the project model has no
		 * classic look, which the menu item's figure reads when painted: see the README's gaps); its template's menu
		 * looks given (see the README's gaps); saved and read back
		 */
		static List<String> menu() throws Exception {
			ItemGroup group = WorkbenchHost.onDisplay(() -> {
				ScreenAction cart = RequirementsAndCommentsTest.InHost.project().findScreenByName("Cart");
				cart.getLnFTemplate().setDefaultByLookNFeelClass(new LnFMenu());
				cart.getLnFTemplate().setDefaultByLookNFeelClass(new LnFMenuItem());
				Application.commandStack.execute(new FilledOperationCommand(new NewMenuOperation(cart.getItemGroup()), parameters(20, 220)));
				return cart.getItemGroup();
			});
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			return List.of("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(group.getCanvas().getName()).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof NavigationMenu).map(item -> "NavigationMenu at " + (int) ((GraphicalLook) item).getPosition().x + ","
							+ (int) ((GraphicalLook) item).getPosition().y + " " + ((NavigationMenu) item).getChildren4().stream().map(node -> ((NavigationMenuItem) node).getName()
									+ " " + ((NavigationMenuItem) node).getChildren4().stream().map(sub -> ((NavigationMenuItem) sub).getName()).toList()).toList()).toList()));
		}

		/** The screen's events dialog: On variable change, the variable "count" and a hide action aimed at the first label */
		static List<String> variableChange() throws Exception {
			ItemGroup group = variableStep();
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(VariableTargetComposite.class).getItems()).filter(item -> "count".equals(item.getData("variable"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "HIDE".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			pick(clicked);
			RequirementsAndCommentsTest.InHost.ok("OK");
			return List.of(WorkbenchHost.onDisplay(() -> {
				VariableCase on = (VariableCase) group.getEventFirer().getEvent(EventType.ON_VARIABLE_CHANGE).getCases().get(0);
				return "on " + on.getVariable().getName() + ": " + on.getEventActions().stream().map(action -> action.getType() + " item "
						+ group.getIItems().indexOf(((HideElementActionEvent) action).getItem())).toList();
			}));
		}

		/** The properties palette shown on the label, as it follows the clicked widget; its width and options menu used */
		static List<String> templateStyle() throws Exception {
			Label label = clicked;
			List<String> seen = new ArrayList<String>();
			MenuItem item = WorkbenchHost.onDisplay(() -> {
				PropertiesPanel panel = (PropertiesPanel) CanvasEditingTest.InHost.find(c -> c instanceof PropertiesPanel);
				panel.setLook(label);
				CanvasEditingTest.InHost.type(CanvasEditingTest.InHost.find(c -> c.getData("name") != null
						&& c.getData("name").toString().endsWith("SizeCompo.widthEntry") && CanvasEditingTest.InHost.inside(c, panel)), "170");
				seen.add("width: " + label.getLookNFeel().getDimensionStyle().getWidth() + ", template " + label.getLnFTemplateFor().getDimensionStyle().getWidth());
				List<ToolBar> bars = new ArrayList<ToolBar>();
				RequirementsAndCommentsTest.InHost.controls(panel, ToolBar.class, bars);
				com.synezo.pcontrols.MenuToolItem options = (com.synezo.pcontrols.MenuToolItem) bars.stream().flatMap(bar -> Stream.of(bar.getItems()))
						.filter(tool -> tool instanceof com.synezo.pcontrols.MenuToolItem).findFirst().get();
				options.notifyListeners(SWT.Selection, new Event());
				Object creator = field(options, com.synezo.pcontrols.MenuToolItem.class, "menuCreator");
				Menu menu = (Menu) field(creator, creator.getClass(), "menu");
				menu.setVisible(false);
				return Stream.of(menu.getItems()).filter(choice -> choice.getText().equals("Set as default look")).findFirst().get();
			});
			WorkbenchHost.later(() -> item.notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.add("message: " + WorkbenchHost.texts());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("template: " + WorkbenchHost.onDisplay(() -> label.getLnFTemplateFor().getDimensionStyle().getWidth()));
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(label.getCanvasObject().getName()).getTemplate().getTextBox().getDimensionStyle().getWidth()));
			return seen;
		}

		/** The data list tool pressed (its listener runs the data list action and its dialog), the dialog filled; the list saved and read back */
		static List<String> dataList() throws Exception {
			// the template's list look, and its row, cell and cell text looks by kind, which the missing empty project's
			// template would hold
			WorkbenchHost.onDisplay(() -> {
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new com.synezo.evc.model.lookAndFeel.LnFListado());
				return null;
			});
			List<String> seen = new ArrayList<String>(dataView(NewDataListOperation.class, Map.of(LnFComponentType.ROW, new LnFTableCell(), LnFComponentType.HEADERCELL,
					new LnFTableCell(), LnFComponentType.ROWCELL, new LnFTableCell()), "products", 20, 300, group -> list(group.getIItems())));
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(EditorManager.getCurrentCanvas().getName()).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof DataListComponent).map(item -> {
						DataListComponent list = (DataListComponent) item;
						return list.getDataMaster().getName() + " at " + (int) list.getPosition().x + "," + (int) list.getPosition().y + " "
								+ list.getHeader().getCells().stream().flatMap(cell -> cell.getChildren2().stream()).map(text -> ((RichTextModel) text).getText()).toList() + " "
								+ list.getDataRow().getCells().stream().flatMap(cell -> cell.getChildren2().stream()).map(form -> form.getClass().getSimpleName()).toList();
					}).toList()));
			return seen;
		}

		/**
		 * Both header cells of the data list dragged past its right edge, as its column drag tracker drops them: the command
		 * the list's part answers, run and undone as the command stack runs it (on the stack its selection of the moved
		 * cells reveals them, which fails: the header row of a classic data list has no table); saved and read back
		 */
		static List<String> moveColumns() throws Exception {
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			org.eclipse.gef.commands.Command move = WorkbenchHost.onDisplay(() -> {
				GraphicalViewer viewer = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getGraphicalViewer();
				DataList list = (DataList) group.getIItems().stream().filter(item -> item instanceof DataList).findFirst().get();
				GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(list);
				com.synezo.evc.igu.gef.listado.editParts.MoveColumnRequest drop = new com.synezo.evc.igu.gef.listado.editParts.MoveColumnRequest();
				drop.setEditParts(list.getHeaderRow().getCellList().stream().map(cell -> viewer.getEditPartRegistry().get(cell)).toList());
				Rectangle bounds = part.getFigure().getBounds().getCopy();
				part.getFigure().translateToAbsolute(bounds);
				drop.setLocation(new org.eclipse.draw2d.geometry.Point(bounds.right() + 10, bounds.y + 5));
				return part.getCommand(drop);
			});
			List<String> seen = new ArrayList<String>(List.of("moved: " + WorkbenchHost.onDisplay(() -> {
				move.execute();
				return list(group.getIItems());
			}), "undone: " + WorkbenchHost.onDisplay(() -> {
				move.undo();
				return list(group.getIItems());
			})));
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(group.getCanvas().getName()).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof DataListComponent).map(item -> ((DataListComponent) item).getHeader().getCells().stream()
							.flatMap(cell -> cell.getChildren2().stream()).map(text -> ((RichTextModel) text).getText()).toList()).toList()));
			return seen;
		}

		/** The data grid tool pressed (its listener runs the data grid action and its dialog), the dialog filled; the grid saved and read back */
		static List<String> dataGrid() throws Exception {
			// the template's grid cell look by kind, which the missing empty project's template would hold
			List<String> seen = new ArrayList<String>(dataView(NewDataGridOperation.class, Map.of(LnFComponentType.GRIDCELL, new LnFTableCell()), "productGrid", 260, 300,
					group -> grid(group.getIItems())));
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(EditorManager.getCurrentCanvas().getName()).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof DataGridComponent).map(item -> {
						DataGridComponent grid = (DataGridComponent) item;
						return grid.getDataMaster().getName() + " at " + (int) grid.getPosition().x + "," + (int) grid.getPosition().y + " " + grid.getColumnCount() + " x "
								+ grid.getRowCount() + " " + grid.getCell().getContainer().getChildren2().stream()
										.map(child -> child instanceof RichTextModel ? ((RichTextModel) child).getText() : child.getClass().getSimpleName()).toList();
					}).toList()));
			return seen;
		}

		/**
		 * The data view tool of the operation pressed, its dialog filled with the name, the data master "Products" and all its
		 * attributes, and its drop run; the template given the looks and its cell text looks by kind while it runs (its
		 * project model looks of those kinds are put back for the save)
		 * @return the dialog's answer with no attribute chosen, the tool armed and the views placed, as read
		 */
		static List<String> dataView(Class<? extends Operation> type, Map<LnFComponentType, com.synezo.evc.model.lookAndFeel.LookNFeel> viewLooks,
				String name, int x, int y, java.util.function.Function<ItemGroup, List<String>> placed) throws Exception {
			com.synezo.evc.model.lookAndFeel.LnFTemplate template = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getLnFTemplate());
			Map<LnFComponentType, com.synezo.evc.model.lookAndFeel.ElementLookAndFeel> kept = new TreeMap<>();
			WorkbenchHost.onDisplay(() -> {
				Map<LnFComponentType, com.synezo.evc.model.lookAndFeel.LookNFeel> looks = new TreeMap<>(viewLooks);
				looks.putAll(Map.of(LnFComponentType.TEXT_HEADER, new LnFTextBox(), LnFComponentType.TEXT_ROW, new LnFAttributeForm()));
				looks.forEach((kind, look) -> kept.put(kind, template.getComponent(kind)));
				looks.forEach(template::put);
				return null;
			});
			// a left press, as the palette entry's figure hands it on
			java.lang.reflect.Constructor<org.eclipse.draw2d.MouseEvent> press = org.eclipse.draw2d.MouseEvent.class.getDeclaredConstructor(int.class, int.class,
					org.eclipse.draw2d.EventDispatcher.class, org.eclipse.draw2d.IFigure.class, int.class, int.class);
			press.setAccessible(true);
			org.eclipse.draw2d.MouseEvent left = press.newInstance(0, 0, null, new org.eclipse.draw2d.Figure(), 1, 0);
			WorkbenchHost.later(() -> new OperationToolListener(type, true).mousePressed(left));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && WorkbenchHost.button("OK").getShell() instanceof NewDataViewDialog);
			WorkbenchHost.onDisplay(() -> {
				NewDataViewDialog dialog = (NewDataViewDialog) WorkbenchHost.button("OK").getShell();
				((PText) field(dialog, NewDataViewDialog.class, "nameText")).setText(name);
				com.synezo.pcontrols.pcombo.FontStyleComposite combo = (com.synezo.pcontrols.pcombo.FontStyleComposite) field(dialog, NewDataViewDialog.class, "objectCombo");
				return combo.selectIndex(List.of(combo.getItemTexts()).indexOf("Products"));
			});
			WorkbenchHost.press("OK");
			Thread.sleep(1000);
			List<String> seen = new ArrayList<String>(List.of("none: " + String.join(" ", WorkbenchHost.texts())));
			WorkbenchHost.onDisplay(() -> {
				Object swap = field(WorkbenchHost.button("OK").getShell(), NewDataViewDialog.class, "swapLists");
				((ToolItem) field(swap, swap.getClass(), "allLeftToRightButton")).notifyListeners(SWT.Selection, new Event());
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("OK");
			LayoutEditor editor = WorkbenchHost.onDisplay(() -> (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE));
			seen.add("tool: " + WorkbenchHost.onDisplay(() -> editor.getCurrentEditDomain().getActiveTool().getClass().getSimpleName()));
			// the tool's drop on the screen, as its button-up runs it on a form group's part: the dialog's parameters the
			// viewer keeps, the place and the size, on the editor's command stack (a screen's own group is no target of
			// the creation tools: see the README's gaps)
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			WorkbenchHost.onDisplay(() -> {
				com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation operation = (com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation)
						field(editor.getCurrentEditDomain().getActiveTool(), com.synezo.evc.igu.main.editor.widgets.listeners.OperationCreationTool.class, "operation");
				List<OperationParameter> parameters = new ArrayList<OperationParameter>(((com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer) editor.getGraphicalViewer()).getPendingData().first);
				parameters.addAll(parameters(x, y).subList(1, 3));
				operation.setModel(group);
				Application.commandStack.execute(new com.synezo.evc.igu.gef.generalUtilities.commands.OperationAfterBreakCommand(operation, parameters, group));
				editor.getCurrentEditDomain().loadDefaultTool();
				return null;
			});
			seen.add("placed: " + WorkbenchHost.onDisplay(() -> placed.apply(group)));
			WorkbenchHost.onDisplay(() -> {
				kept.forEach(template::put);
				return null;
			});
			return seen;
		}

		/** @return the group's data grids: their data master, place, columns and rows, and their cell's header texts and the attributes it shows */
		static List<String> grid(List<?> items) {
			return items.stream().filter(item -> item instanceof DataGridComponent).map(item -> {
				DataGridComponent grid = (DataGridComponent) item;
				return grid.getDataMaster().getName() + " at " + (int) grid.getPosition().x + "," + (int) grid.getPosition().y + " " + grid.getColumnCount() + " x "
						+ grid.getRowCount() + " " + grid.getCell().getIItems().stream().filter(label -> label instanceof Label).map(label -> ((Label) label).getText()).toList() + " "
						+ grid.getCell().getIItems().stream().filter(form -> form instanceof AttributeForm).map(form -> ((AttributeForm) form).getObjectAttribute().getName()).toList();
			}).toList();
		}

		/** @return the group's data lists: their data master, place, header texts and the attributes their row shows */
		static List<String> list(List<?> items) {
			return items.stream().filter(item -> item instanceof DataList).map(item -> {
				DataList list = (DataList) item;
				return list.getBusinessObject().getName() + " at " + (int) list.getPosition().x + "," + (int) list.getPosition().y + " "
						+ list.getHeaderRow().getCellList().stream().flatMap(cell -> ((RowCell) cell).getIItems().stream()).map(label -> ((Label) label).getText()).toList() + " "
						+ list.getDataRow().getCellList().stream().flatMap(cell -> ((RowCell) cell).getIItems().stream()).map(form -> ((AttributeForm) form).getObjectAttribute().getName()).toList();
			}).toList();
		}

		/** The builder opened as the events palette's Add condition link opens it on the hide test's case, a condition built */
		static List<String> condition() throws Exception {
			EventCaseBlock block = WorkbenchHost.onDisplay(() -> (EventCaseBlock) clicked.getEventFirer().getEvent(EventType.ON_CLICK).getCases().get(0).getBlocks().get(0));
			// as the link runs it (EventCaseBlockMouseUpListener); the palette itself is shown by the palette test
			WorkbenchHost.later(() -> new ModifyConditionAction(clicked, block, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && WorkbenchHost.button("OK").getShell() instanceof ExpressionBuilderDialog);
			WorkbenchHost.press("OK");
			Thread.sleep(1000);
			List<String> seen = new ArrayList<String>(List.of("empty: " + WorkbenchHost.onDisplay(() -> ((ExpressionBuilderDialog) WorkbenchHost.button("OK").getShell()).errorMessageLabel.getText())));
			drop(model -> model instanceof ExpressionWidgetTool && ((ExpressionWidgetTool) model).getName().equals("Greater"), () -> ExpressionBuilderDialog.expressionContainer.getExpressionItem());
			drop(model -> model instanceof VariableEntry && ((Variable) ((VariableEntry) model).getModel()).getName().equals("count"),
					() -> ((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(0));
			drop(model -> model instanceof ExpressionWidgetTool && ((ExpressionWidgetTool) model).getName().equals("text"),
					() -> ((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(1));
			typeInSecondOperand("5");
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("condition: " + WorkbenchHost.onDisplay(() -> {
				AbstractFunction condition = (AbstractFunction) block.getCondition();
				return condition.getClass().getSimpleName() + " " + List.of(((VariableExpressionValue) condition.getParameter(0)).getVariable().getName(),
						((ExpressionConstantText) condition.getParameter(1)).getText());
			}));
			return seen;
		}

		/**
		 * Opens the open builder's second operand as the viewer's double-click opens it (its tracker's open request),
		 * types the text in its editor and presses Enter (its key down closes the editor)
		 */
		static void typeInSecondOperand(String text) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				GraphicalEditPart constant = (GraphicalEditPart) ExpressionBuilderDialog.expressionComposite.getViewer().getEditPartRegistry()
						.get(((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(1));
				constant.performRequest(new org.eclipse.gef.Request(org.eclipse.gef.RequestConstants.REQ_OPEN));
				PText entry = (PText) CanvasEditingTest.InHost.find(c -> c instanceof PText && CanvasEditingTest.InHost.inside(c, constant.getViewer().getControl()));
				entry.setText(text);
				Event enter = new Event();
				enter.character = '\r';
				enter.keyCode = SWT.CR;
				CanvasEditingTest.InHost.find(c -> c instanceof org.eclipse.swt.custom.StyledText && CanvasEditingTest.InHost.inside(c, entry)).notifyListeners(SWT.KeyDown, enter);
				return null;
			});
		}

		/**
		 * A set value of the label with the show action aimed at the text field, its Calculated option chosen and its
		 * add-expression link's listener run as the link's click runs it; count + 1 built in the builder it opens
		 */
		static List<String> calculated() throws Exception {
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			Label owner = WorkbenchHost.onDisplay(() -> (Label) group.getIItems().get(1));
			choose(owner, "SET_VALUE");
			pick(group.getIItems().get(3));
			WorkbenchHost.waitOnDisplay(() -> step(SetValueOptionsStepComposite.class) != null);
			Control calculated = WorkbenchHost.onDisplay(() -> (Control) field(step(SetValueOptionsStepComposite.class), SetValueOptionsStepComposite.class, "calculatedButton"));
			Control link = WorkbenchHost.onDisplay(() -> (Control) field(step(SetValueOptionsStepComposite.class), SetValueOptionsStepComposite.class, "addExpressionLink"));
			WorkbenchHost.later(() -> {
				Event space = new Event();
				space.keyCode = ' ';
				space.character = ' ';
				calculated.notifyListeners(SWT.KeyUp, space);
				link.notifyListeners(SWT.MouseUp, new Event());
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && WorkbenchHost.button("OK").getShell() instanceof ExpressionBuilderDialog);
			drop(model -> model instanceof ExpressionWidgetTool && ((ExpressionWidgetTool) model).getName().equals("Plus"), () -> ExpressionBuilderDialog.expressionContainer.getExpressionItem());
			drop(model -> model instanceof VariableEntry && ((Variable) ((VariableEntry) model).getModel()).getName().equals("count"),
					() -> ((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(0));
			drop(model -> model instanceof ExpressionWidgetTool && ((ExpressionWidgetTool) model).getName().equals("text"),
					() -> ((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(1));
			typeInSecondOperand("1");
			WorkbenchHost.press("OK");
			WorkbenchHost.waitOnDisplay(() -> !(WorkbenchHost.button("OK").getShell() instanceof ExpressionBuilderDialog));
			RequirementsAndCommentsTest.InHost.ok("OK");
			return List.of(WorkbenchHost.onDisplay(() -> {
				List<EventCase> cases = owner.getEventFirer().getEvent(EventType.ON_CLICK).getCases();
				List<EventAction> actions = cases.get(cases.size() - 1).getEventActions();
				AbstractFunction value = (AbstractFunction) ((SetValueElementActionEvent) actions.get(actions.size() - 1)).getValue();
				return "value: " + value.getClass().getSimpleName() + " " + List.of(((VariableExpressionValue) value.getParameter(0)).getVariable().getName(),
						((ExpressionConstantText) value.getParameter(1)).getText());
			}));
		}

		/**
		 * Drops the open builder's palette entry of the model on the expression item, as its drag tracker drops it: the
		 * request at the item's middle, the command the item's part answers run on the builder's command stack (the
		 * builder's palette viewers are found among the listeners of the project's teamwork manager, where they register)
		 */
		static void drop(Predicate<Object> entry, Callable<Object> item) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				Shell builder = builder();
				PropertyChangeSupport listeners = (PropertyChangeSupport) field(((ScenarioProjectModel) clicked.getProject()).getTeamworkManager(), TeamworkManager.class, "changeSupport");
				EditPart source = Stream.of(listeners.getPropertyChangeListeners()).filter(l -> l instanceof EvcPaletteViewer && ((EvcPaletteViewer) l).getControl().getShell() == builder)
						.flatMap(l -> ((Map<?, ?>) ((EvcPaletteViewer) l).getEditPartRegistry()).values().stream()).filter(part -> part instanceof EditPart && entry.test(((EditPart) part).getModel()))
						.map(EditPart.class::cast).findFirst().get();
				GraphicalEditPart target = (GraphicalEditPart) ExpressionBuilderDialog.expressionComposite.getViewer().getEditPartRegistry().get(item.call());
				NavigationRequestImpl request = new NavigationRequestImpl();
				request.setType("CREATE_EXPRESSION");
				request.setItems(new ArrayList<Object>(List.of(source)));
				request.setEditPart(target);
				Rectangle bounds = target.getFigure().getBounds().getCopy();
				target.getFigure().translateToAbsolute(bounds);
				request.setLocation(bounds.getCenter());
				ExpressionBuilderDialog.commandStack.execute(target.getCommand(request));
				return null;
			});
		}

		static List<String> events() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				// the template's default text box look, which a project made from the program's empty project holds
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFTextBox());
				return null;
			});
			Label label = label(40);
			clicked = label;
			// the label's context menu's Events action: the trigger menu holds the label's events, On click is chosen,
			// the dialog cancelled
			WorkbenchHost.later(() -> new ModifyEventAction(label, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			seen.add("triggers: " + WorkbenchHost.onDisplay(() -> {
				List<String> items = new ArrayList<String>();
				for (MenuItem item : menu(EventTypeComposite.class).getItems()) {
					items.add(item.getText() + (item.getMenu() == null ? "" : " " + Stream.of(item.getMenu().getItems()).map(MenuItem::getText).toList()));
				}
				return items;
			}));
			onClick();
			seen.add("chosen: " + WorkbenchHost.onDisplay(() -> step(EventTypeComposite.class).getEventType()));
			RequirementsAndCommentsTest.InHost.ok("Cancel");
			seen.add("on click cases: " + WorkbenchHost.onDisplay(() -> label.getEventFirer().getEvent(EventType.ON_CLICK).getCases().size()));
			return seen;
		}

		/**
		 * The master placed on the screen shown by the operation its palette entry's tool runs (with the target's
		 * group, the place and the size the tool gives it), on the command stack; placed in its own group it is refused
		 * with the operation's warning. The project saved and read back
		 */
		static List<String> masterOnScreen() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			CustomComponent header = WorkbenchHost.onDisplay(() -> project.getCustomComponents().stream().filter(c -> c.getName().equals("Header")).findFirst().get());
			WorkbenchHost.later(() -> place(header, header.getItemGroup()));
			List<String> seen = new ArrayList<String>(List.of("in itself: " + AccountAndLicenceTest.InHost.answerShell("Custom component loop", "OK")));
			seen.add(WorkbenchHost.onDisplay(() -> {
				ItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
				place(header, group);
				CustomComponentItem placed = (CustomComponentItem) group.getIItems().get(group.getIItems().size() - 1);
				return "placed: " + instance(placed) + " " + placed.getUserId() + ", instances: " + header.getInstances().size();
			}));
			String screen = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getName());
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(screen).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof CustomComponentItem).map(item -> instance((CustomComponentItem) item) + " "
							+ ((CustomComponentItem) item).getDisplayName()).toList()));
			return seen;
		}

		/** Runs the masters palette tool's operation: the master put in the group at 20,200, 200 x 50 */
		static void place(CustomComponent master, ItemGroup group) {
			AddCustomComponentItemToItemGroupOperation operation = new AddCustomComponentItemToItemGroupOperation(master);
			List<OperationParameter> parameters = operation.getParametersToShow();
			parameters.get(0).setValue(group);
			parameters.add(new OperationParameter("Point", EVCPoint.class, new EVCPoint(20, 200), null, true, true));
			parameters.add(new OperationParameter("Size", EVCDimension.class, new EVCDimension(200, 50), null, true, true));
			Application.commandStack.execute(new FilledOperationCommand(operation, parameters));
		}

		static String instance(CustomComponentItem item) {
			return item.getMaster().getName() + " at " + (int) item.getPosition().x + "," + (int) item.getPosition().y;
		}

		/** The other label's On click event given a set-value action aimed at a variable picked in the variables palette */
		static List<String> setVariable() throws Exception {
			List<String> seen = new ArrayList<String>();
			Label owner = WorkbenchHost.onDisplay(() -> (Label) EditorManager.getCurrentCanvas().getItemGroup().getIItems().get(1));
			choose(owner, "SET_VALUE");
			WorkbenchHost.waitOnDisplay(() -> step(SetValueElementPanel.class) != null);
			WorkbenchHost.press("Element");
			WorkbenchHost.waitOnDisplay(() -> !step(SetValueElementPanel.class).isVariableMode());
			WorkbenchHost.press("OK");
			Thread.sleep(500);
			seen.add("none: " + WorkbenchHost.onDisplay(() -> error()));
			WorkbenchHost.onDisplay(() -> {
				VariablesPalette palette = (VariablesPalette) field(step(SetValueElementPanel.class), SetValueElementPanel.class, "palette");
				palette.select((EditPart) palette.getEditPartRegistry().values().stream().filter(part -> part instanceof VariableEditPart
						&& ((Variable) ((VariableEntry) ((EditPart) part).getModel()).getModel()).getName().equals("count")).findFirst().get());
				return null;
			});
			Thread.sleep(500);
			seen.add("picked: " + WorkbenchHost.onDisplay(() -> error()));
			WorkbenchHost.waitOnDisplay(() -> step(SetValueOptionsStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				((PText) field(step(SetValueOptionsStepComposite.class), SetValueOptionsStepComposite.class, "valueText")).setText("5");
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> owner.getEventFirer().getEvent(EventType.ON_CLICK).getCases().stream()
					.flatMap(c -> c.getEventActions().stream()).filter(a -> a instanceof SetValueElementActionEvent && ((SetValueElementActionEvent) a).getItem() instanceof Variable)
					.map(a -> ((Variable) ((SetValueElementActionEvent) a).getItem()).getName() + " = " + ((SetValueElementActionEvent) a).getValue()).toList()));
			return seen;
		}

		/** The reopened screen's events dialog: On variable change chosen, its variable step's variables, "count" picked, a delay */
		static List<String> reopenedVariables() throws Exception {
			List<String> seen = new ArrayList<String>();
			ItemGroup group = variableStep();
			seen.add("variable step: " + WorkbenchHost.onDisplay(() -> {
				List<MenuItem> items = Stream.of(menu(VariableTargetComposite.class).getItems()).skip(4).toList();
				items.get(0).notifyListeners(SWT.Selection, new Event());
				return items.stream().map(MenuItem::getText).toList();
			}));
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			seen.add("picked: " + WorkbenchHost.onDisplay(() -> step(VariableTargetComposite.class).getSelectedVariable().getName()));
			delayAndOk();
			seen.add(WorkbenchHost.onDisplay(() -> {
				VariableCase on = (VariableCase) group.getEventFirer().getEvent(EventType.ON_VARIABLE_CHANGE).getCases().get(0);
				return "on " + on.getVariable().getName() + ": " + on.getEventActions().stream().map(EventAction::getType).toList();
			}));
			return seen;
		}

		/** A delay action picked at the action step (its step shows no page viewer), the dialog finished */
		static void delayAndOk() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "DELAY".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			RequirementsAndCommentsTest.InHost.ok("OK");
		}

		/** The current screen's events dialog opened with On variable change chosen, at its variable step; the screen's group */
		static ItemGroup variableStep() throws Exception {
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			WorkbenchHost.later(() -> new ModifyEventAction(group, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(EventTypeComposite.class).getItems()).filter(item -> item.getText().equals("On variable change")).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> step(VariableTargetComposite.class) != null);
			return group;
		}

		/** The reopened screen's events dialog: On variable change chosen, "Any variable" picked, a delay */
		static List<String> anyVariable() throws Exception {
			List<String> seen = new ArrayList<String>();
			ItemGroup group = variableStep();
			MenuItem any = WorkbenchHost.onDisplay(() -> Stream.of(menu(VariableTargetComposite.class).getItems())
					.filter(item -> "any_variable".equals(item.getData("variable"))).findFirst().get());
			WorkbenchHost.later(() -> any.notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			seen.add("title: " + WorkbenchHost.onDisplay(() -> ((org.eclipse.swt.widgets.Label) field(step(VariableTargetComposite.class),
					AbstractStepComposite.class, "titleLabel")).getText()));
			delayAndOk();
			seen.add(WorkbenchHost.onDisplay(() -> {
				List<EventCase> cases = group.getEventFirer().getEvent(EventType.ON_VARIABLE_CHANGE).getCases();
				VariableCase on = (VariableCase) cases.get(cases.size() - 1);
				return "on " + (on.getVariable() == null ? "any variable" : on.getVariable().getName()) + ": "
						+ on.getEventActions().stream().map(EventAction::getType).toList();
			}));
			return seen;
		}

		/** The events brush run as its tool bar button runs it, on the editor's selection */
		static List<String> brush() throws Exception {
			Label target = label(160);
			return WorkbenchHost.onDisplay(() -> {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				IAction brush = editor.getActionRegistry().getAction(BrushEventAction.BRUSH_EVENTS_ID);
				GraphicalViewer viewer = editor.getGraphicalViewer();
				viewer.select((EditPart) viewer.getEditPartRegistry().get(target));
				List<String> seen = new ArrayList<String>(List.of("no events: " + brush.isEnabled()));
				viewer.select((EditPart) viewer.getEditPartRegistry().get(clicked));
				brush.run();
				seen.add("brush: " + brush.isChecked());
				viewer.select((EditPart) viewer.getEditPartRegistry().get(target));
				seen.add("copied: " + actions(target, EditorManager.getCurrentCanvas().getItemGroup()));
				return seen;
			});
		}

		/** The events palette opened in the editor, the label selected in the editor's viewer */
		static List<String> eventsPalette() throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				// the palette the factory makes behind the edition gate, registered and placed as the editor restores its
				// palettes, then shown by the View menu's toggle
				palette = new EventsPalette();
				editor.getDoublePaletteComposite().getPaletteManager().registerPalette(palette);
				java.lang.reflect.Method place = editor.getDoublePaletteComposite().getClass().getDeclaredMethod("movePaletteToDefaultFolder", com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette.class);
				place.setAccessible(true);
				place.invoke(editor.getDoublePaletteComposite(), palette);
				editor.getDoublePaletteComposite().refreshPalettes();
				com.synezo.evc.igu.main.editor.actions.menu.palette.PaletteToggleAction toggle = new com.synezo.evc.igu.main.editor.actions.menu.palette.PaletteToggleAction(EventsPalette.PALETTE_ID, editor);
				toggle.setChecked(true);
				toggle.run();
				List<String> seen = new ArrayList<String>(List.of("palette: " + palette.isVisible2()));
				editor.getGraphicalViewer().select((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(clicked));
				palette.refresh("refreshPropertyTabSelected");
				Control tree = (Control) field(palette, EventsPalette.class, "eventsTree");
				List<org.eclipse.swt.widgets.Label> plain = new ArrayList<org.eclipse.swt.widgets.Label>();
				RequirementsAndCommentsTest.InHost.controls(tree, org.eclipse.swt.widgets.Label.class, plain);
				seen.add("shown: " + plain.stream().map(org.eclipse.swt.widgets.Label::getText).filter(text -> text != null && !text.isEmpty()).toList());
				// nothing selected again: the palette lets the label go (a link the dialog makes has no screen: see the README's gaps)
				editor.getGraphicalViewer().deselectAll();
				palette.refresh("refreshPropertyTabSelected");
				return seen;
			});
		}

		/**
		 * A table and a tabbed box placed by their creation commands on the screen shown; a column added after the
		 * table's first cell and a tab added, each by the operation its action runs on the command stack (the layout
		 * editor shows no parts for a screen of a project opened from a file: see the README's gaps); saved and read back
		 */
		static List<String> tableAndTabs() throws Exception {
			List<String> seen = new ArrayList<String>();
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			seen.add("table: " + WorkbenchHost.onDisplay(() -> {
				// the template's table and cell looks (see the README's gaps)
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFTable());
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFTableCell());
				Application.commandStack.execute(new FilledOperationCommand(new NewTableOperation(group), parameters(20, 160)));
				com.synezo.evc.model.actions.Table table = (com.synezo.evc.model.actions.Table) group.getIItems().get(group.getIItems().size() - 1);
				// as the new-column-after action runs the operation its cell's part offers
				Application.commandStack.execute(new OperationCommand(new NewColumnAfterOperation(((Cell) table.getCellAtPosition(0, 0)).getItemGroup())));
				return table.getNumRows() + " x " + table.getNumColumns();
			}));
			seen.add("tabs: " + WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new FilledOperationCommand(new NewTabbedBoxOperation(group), parameters(260, 160)));
				TabbedBox box = (TabbedBox) group.getIItems().get(group.getIItems().size() - 1);
				// as the tab bar's add-tab button runs it (TabbedBoxOverlay.addTab)
				Application.commandStack.execute(new OperationCommand(new AddTabToTabbedBoxOperation(box)));
				return box.getTabs().size();
			}));
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName(group.getCanvas().getName()).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof GridTable || item instanceof TabbedBox).map(item -> (item instanceof GridTable
							? "GridTable " + ((GridTable) item).getRowCount() + " x " + ((GridTable) item).getColumnCount()
							: "TabbedBox " + ((TabbedBox) item).getTabs().size() + " tabs") + " at "
							+ (int) ((GraphicalLook) item).getPosition().x + "," + (int) ((GraphicalLook) item).getPosition().y).toList()));
			return seen;
		}

		/** The events palette the palette test shows */
		static EventsPalette palette;

		/**
		 * The palette's new-event button run on the label the brush gave events: On click given a hide action aimed at
		 * the first label in the dialog it opens
		 */
		static List<String> paletteEvent() throws Exception {
			List<String> seen = new ArrayList<String>();
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			Label target = WorkbenchHost.onDisplay(() -> (Label) group.getIItems().stream().filter(item -> item instanceof Label
					&& ((Label) item).getPosition().y == 160).findFirst().get());
			Control tree = WorkbenchHost.onDisplay(() -> {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				editor.getGraphicalViewer().select((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(target));
				palette.refresh("refreshPropertyTabSelected");
				return (Control) field(palette, EventsPalette.class, "eventsTree");
			});
			ToolItem add = WorkbenchHost.onDisplay(() -> {
				List<ToolBar> bars = new ArrayList<ToolBar>();
				RequirementsAndCommentsTest.InHost.controls(tree, ToolBar.class, bars);
				return bars.stream().flatMap(bar -> Stream.of(bar.getItems())).filter(item -> String.valueOf(item.getData("name")).endsWith(".openDialogButton")).findFirst().get();
			});
			WorkbenchHost.later(() -> add.notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			onClick();
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "HIDE".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			pick(clicked);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("new event: " + WorkbenchHost.onDisplay(() -> actions(target, group)));
			return seen;
		}

		/** The palette's add-event link under the On click tab of the label with the show action, a hide action given */
		static List<String> paletteCase() throws Exception {
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			Label owner = WorkbenchHost.onDisplay(() -> (Label) group.getIItems().get(1));
			PLabel link = WorkbenchHost.onDisplay(() -> {
				LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
				editor.getGraphicalViewer().select((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(owner));
				palette.refresh("refreshPropertyTabSelected");
				List<PLabel> labels = new ArrayList<PLabel>();
				RequirementsAndCommentsTest.InHost.controls((Control) field(palette, EventsPalette.class, "eventsTree"), PLabel.class, labels);
				return labels.stream().filter(label -> Stream.of(label.getListeners(SWT.MouseDown)).anyMatch(listener -> ((TypedListener) listener)
						.getEventListener().getClass().getSimpleName().equals("EventTypeMouseDownListener"))).findFirst().get();
			});
			WorkbenchHost.later(() -> link.notifyListeners(SWT.MouseDown, new Event()));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(ActionTypeStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "HIDE".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			pick(clicked);
			RequirementsAndCommentsTest.InHost.ok("OK");
			return List.of("new case: " + WorkbenchHost.onDisplay(() -> {
				List<EventCase> cases = owner.getEventFirer().getEvent(EventType.ON_CLICK).getCases();
				EventAction action = cases.get(cases.size() - 1).getEventActions().get(0);
				return cases.size() + " " + action.getType() + " item " + group.getIItems().indexOf(((HideElementActionEvent) action).getItem());
			}));
		}

		/** The label the events tests add their events to */
		static Label clicked;

		/** @return a label placed on the screen shown by the classic operation the label tool runs */
		static Label label(int y) throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				ItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
				new NewLabelOperation(group).doOperation(parameters(20, y));
				return (Label) group.getIItems().get(group.getIItems().size() - 1);
			});
		}

		/** @return the parameters a creation tool gives its operation: no item before, the place, a size of 100 x 30 */
		static List<OperationParameter> parameters(int x, int y) {
			List<OperationParameter> parameters = new ArrayList<OperationParameter>();
			parameters.add(new OperationParameter("previousItem", IItem.class, null, null, false, false));
			parameters.add(new OperationParameter("Point", EVCPoint.class, new EVCPoint(x, y), null, true, true));
			parameters.add(new OperationParameter("Size", EVCDimension.class, new EVCDimension(100, 30), null, true, true));
			return parameters;
		}

		/** Chooses On click in the open dialog's trigger menu */
		static void onClick() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(EventTypeComposite.class).getItems()[0].getMenu().getItems()).filter(item -> item.getText().equals("On click"))
						.findFirst().get().notifyListeners(SWT.Selection, new Event());
				return null;
			});
		}

		/**
		 * A label's On click event given a hide action in the events dialog: On click chosen, then Hide in the action
		 * menu that follows, the page itself picked in the dialog's viewer (refused), then the other label; finished,
		 * saved and the labels read back from the file
		 */
		static List<String> hide() throws Exception {
			List<String> seen = new ArrayList<String>();
			Label target = label(100);
			// the dialog's viewer shows the page the editor model shows, left on the template the templates test deleted
			// (see the README's gaps): the other screen shown, then this one again, as the screens palette shows them
			WorkbenchHost.onDisplay(() -> {
				AbstractCanvas shown = EditorManager.getCurrentCanvas();
				EditorManager.openCanvas(shown.getProject().getScreens().stream().filter(screen -> screen != shown).findFirst().get());
				EditorManager.openCanvas(shown);
				return null;
			});
			WorkbenchHost.later(() -> new ModifyEventAction(clicked, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			onClick();
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			seen.add("actions: " + WorkbenchHost.onDisplay(() -> menu(ActionTypeStepComposite.class).getItems().length));
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "HIDE".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> step(StepViewerComposite.class) != null);
			GraphicalViewer viewer = WorkbenchHost.onDisplay(() -> step(StepViewerComposite.class).getViewerPart().hasCurrentAnimation().getViewer());
			WorkbenchHost.onDisplay(() -> {
				viewer.select((EditPart) viewer.getEditPartRegistry().get(EditorManager.getCurrentCanvas()));
				return null;
			});
			seen.add("page: " + WorkbenchHost.onDisplay(() -> error()));
			WorkbenchHost.onDisplay(() -> {
				viewer.select((EditPart) viewer.getEditPartRegistry().get(target));
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			seen.add("target: " + WorkbenchHost.onDisplay(() -> error()));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> actions(clicked, EditorManager.getCurrentCanvas().getItemGroup())));
			// a button, a text field and an image placed by their classic operations beside the labels
			WorkbenchHost.onDisplay(() -> {
				ItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
				// the template's default form and image looks, which a project made from the program's empty project holds
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFAttributeForm());
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFImage());
				new NewButtonOperation(group).doOperation(parameters(140, 40));
				new NewTextFieldOperation(group).doOperation(parameters(140, 100));
				return new NewImageContentOperation(group).doOperation(parameters(260, 40));
			});
			save();
			EVCProjectModel saved = RequirementsAndCommentsTest.InHost.readBack(file);
			seen.add("saved: " + texts(saved, "Home"));
			seen.add("widgets: " + WorkbenchHost.onDisplay(() -> saved.findScreenByName("Home").getItemGroup().getChildren2().stream()
					.filter(item -> !(item instanceof RichTextModel)).map(item -> item.getClass().getSimpleName() + " at "
							+ (int) ((GraphicalLook) item).getPosition().x + "," + (int) ((GraphicalLook) item).getPosition().y).toList()));
			return seen;
		}

		/** The other label's On click event given a show action aimed at the first label */
		static List<String> show() throws Exception {
			List<String> seen = new ArrayList<String>();
			Label owner = WorkbenchHost.onDisplay(() -> (Label) EditorManager.getCurrentCanvas().getItemGroup().getIItems().get(1));
			choose(owner, "SHOW");
			seen.add("target: " + pick(clicked));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> shown(owner, EditorManager.getCurrentCanvas().getItemGroup())));
			return seen;
		}

		/** The other label's On click event given a set-value action: the page refused, the text field taken, a value typed */
		static List<String> setValue() throws Exception {
			List<String> seen = new ArrayList<String>();
			ItemGroup group = WorkbenchHost.onDisplay(() -> EditorManager.getCurrentCanvas().getItemGroup());
			Label owner = WorkbenchHost.onDisplay(() -> (Label) group.getIItems().get(1));
			choose(owner, "SET_VALUE");
			seen.add("page: " + pick(EditorManager.getCurrentCanvas()));
			seen.add("target: " + pick(group.getIItems().get(3)));
			WorkbenchHost.waitOnDisplay(() -> step(SetValueOptionsStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				((PText) field(step(SetValueOptionsStepComposite.class), SetValueOptionsStepComposite.class, "valueText")).setText("Hello");
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> shown(owner, group)));
			return seen;
		}

		/**
		 * @return the label's On click actions: a show or hide as the simulation takes it, a set value as its type, and
		 * the index of their target on its screen (and the value set)
		 */
		static List<String> shown(Label label, ItemGroup screen) {
			List<String> actions = new ArrayList<String>();
			for (EventCase eventCase : label.getEventFirer().getEvent(EventType.ON_CLICK).getCases()) {
				for (EventAction action : eventCase.getEventActions()) {
					actions.add(action instanceof HideElementActionEvent ? ((HideElementActionEvent) action).getApiDisplayType() + " item "
							+ screen.getIItems().indexOf(((HideElementActionEvent) action).getItem()) : action.getType() + " item "
							+ screen.getIItems().indexOf(((SetValueElementActionEvent) action).getItem()) + " " + ((SetValueElementActionEvent) action).getValue());
				}
			}
			return actions;
		}

		/** Variables made and edited through the forms the variables palette runs (its new button, an entry opened) */
		static List<String> variables() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			for (String name : new String[] { "count", "total", "Count" }) {
				seen.add(form(new NewVariableOperation(project), name));
			}
			ModelVariable total = WorkbenchHost.onDisplay(() -> project.getGlobalVariablesManager().getVariable("total"));
			seen.add(form(new ModifyVariableOperation(total), "sum"));
			seen.add("variables: " + WorkbenchHost.onDisplay(() -> project.getGlobalVariablesManager().getVariables().stream()
					.map(ModelVariable::getName).sorted().toList()));
			save();
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> RequirementsAndCommentsTest.InHost.readBack(file).getGlobalVariablesManager()
					.getVariables().stream().map(ModelVariable::getName).sorted().toList()));
			return seen;
		}

		/** Opens the owner's events dialog (its context menu's Events action), chooses On click and the action of the type */
		static void choose(Label owner, String type) throws Exception {
			WorkbenchHost.later(() -> new ModifyEventAction(owner, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			onClick();
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> type.equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
		}

		/** Picks the model's part in the open dialog's viewer @return the dialog's error row */
		static String pick(Object model) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> step(StepViewerComposite.class) != null);
			GraphicalViewer viewer = WorkbenchHost.onDisplay(() -> step(StepViewerComposite.class).getViewerPart().hasCurrentAnimation().getViewer());
			WorkbenchHost.onDisplay(() -> {
				viewer.select((EditPart) viewer.getEditPartRegistry().get(model));
				return null;
			});
			Thread.sleep(500);
			return WorkbenchHost.onDisplay(() -> error());
		}

		/**
		 * The link action in the events dialog: the screens its palette offers, a click beside them refused with the
		 * dialog's message, the other screen picked and the dialog finished
		 */
		static List<String> link() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.later(() -> new ModifyEventAction(clicked, null).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null && step(EventTypeComposite.class) != null);
			onClick();
			WorkbenchHost.waitOnDisplay(() -> step(ActionTypeStepComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Stream.of(menu(ActionTypeStepComposite.class).getItems()).filter(item -> "LINK".equals(item.getData("type"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> step(LinkToComposite.class) != null);
			// the screens palette's viewer in its display mode
			EditPartViewer palette = WorkbenchHost.onDisplay(() -> ((PaletteEditor) field(step(LinkToComposite.class), LinkToComposite.class, "paletteComposite")).getViewer());
			List<FolderEditPart> screens = WorkbenchHost.onDisplay(() -> {
				List<FolderEditPart> parts = new ArrayList<FolderEditPart>();
				for (Object part : palette.getEditPartRegistry().values()) {
					if (part instanceof FolderEditPart && ((FolderEditPart) part).getCanvas() != null) {
						parts.add((FolderEditPart) part);
					}
				}
				return parts;
			});
			seen.add("screens: " + WorkbenchHost.onDisplay(() -> screens.stream().map(part -> part.getCanvas().getName()).sorted().toList()));
			WorkbenchHost.onDisplay(() -> {
				palette.deselectAll();
				return null;
			});
			seen.add("none: " + WorkbenchHost.onDisplay(() -> error()));
			WorkbenchHost.onDisplay(() -> {
				palette.select(screens.stream().filter(part -> part.getCanvas().getName().equals("Cart")).findFirst().get());
				return null;
			});
			seen.add("picked: " + WorkbenchHost.onDisplay(() -> error()));
			RequirementsAndCommentsTest.InHost.ok("OK");
			// the tip the program shows after a silent operation (a link in the same window, no transition), closed with its OK
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.shells().contains("Visual prototyper"));
			seen.add("tip: " + WorkbenchHost.onDisplay(() -> {
				Shell tip = Stream.of(org.eclipse.swt.widgets.Display.getCurrent().getShells()).filter(shell -> shell.isVisible()
						&& shell.getText().equals("Visual prototyper")).findFirst().get();
				List<Control> controls = new ArrayList<Control>();
				RequirementsAndCommentsTest.InHost.controls(tip, Control.class, controls);
				List<String> texts = controls.stream().filter(c -> c instanceof org.eclipse.swt.widgets.Label && !((org.eclipse.swt.widgets.Label) c).getText().isEmpty())
						.map(c -> ((org.eclipse.swt.widgets.Label) c).getText()).toList();
				controls.stream().filter(c -> c instanceof org.eclipse.swt.widgets.Button && ((org.eclipse.swt.widgets.Button) c).getText().equals("OK"))
						.findFirst().get().notifyListeners(SWT.Selection, new Event());
				return texts;
			}));
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				EventAction action = clicked.getEventFirer().getEvent(EventType.ON_CLICK).getCases().get(1).getEventActions().get(0);
				return action.getType().toString();
			}));
			save();
			// closed with File > Close and opened again from the recent list: the labels are on the screen it shows
			WorkbenchHost.later(() -> ProjectFilesTest.InHost.file(CloseProjectAction.class).run());
			WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
			seen.add("re" + ProjectFilesTest.InHost.open(file) + " " + texts(RequirementsAndCommentsTest.InHost.project(), "Home"));
			return seen;
		}

		/** @return the texts on the project's screen (the labels as the project model reads them), with their positions */
		static List<String> texts(EVCProjectModel project, String screen) throws Exception {
			return WorkbenchHost.onDisplay(() -> project.findScreenByName(screen).getItemGroup().getChildren2().stream()
					.filter(item -> item instanceof RichTextModel).map(item -> ((RichTextModel) item).getText() + " at "
							+ (int) ((RichTextModel) item).getPosition().x + "," + (int) ((RichTextModel) item).getPosition().y).toList());
		}

		/** @return the label's On click actions: their type and the index of their target on its screen */
		static List<String> actions(Label label, ItemGroup screen) {
			List<String> actions = new ArrayList<String>();
			for (EventCase eventCase : label.getEventFirer().getEvent(EventType.ON_CLICK).getCases()) {
				for (EventAction action : eventCase.getEventActions()) {
					IItem item = (IItem) ((HideElementActionEvent) action).getItem();
					actions.add(action.getType() + " item " + screen.getIItems().indexOf(item));
				}
			}
			return actions;
		}

		/** @return the open events dialog's error row, empty when it is hidden */
		static String error() throws Exception {
			PLabel error = ((EventsDialog) WorkbenchHost.button("OK").getShell()).errorMessage;
			return ((GridData) error.getParent().getLayoutData()).exclude ? "" : error.getText();
		}

		/** @return the step control of the type in the open dialog */
		static <T extends Control> T step(Class<T> type) {
			List<T> steps = new ArrayList<T>();
			RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("OK").getShell(), type, steps);
			return steps.isEmpty() ? null : steps.get(0);
		}

		/** @return the menu the step control of the type drops down */
		static Menu menu(Class<? extends AbstractStepComposite> type) throws Exception {
			return (Menu) field(step(type), AbstractStepComposite.class, "menu");
		}

		/** @return the value of the field the type declares */
		static Object field(Object owner, Class<?> type, String name) throws Exception {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}

		/** The project file the tests open */
		static File file;

		static List<String> templates() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.press("Close this window");
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			// the project's folder, file and read-back folder of an earlier run gone (they lie in ProjectFilesTest's area)
			for (String left : new String[] { "Looks", "Looks.vp", "Looks.vp.read" }) {
				FileUtils.deepDeleteDir(new File(ProjectFilesTest.GONE.getParentFile(), left).getPath());
			}
			file = WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Looks", "Home", "Cart"));
			ProjectFilesTest.InHost.open(file);
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			// made through the templates palette's new-template form; a taken name is refused by the form
			for (String name : new String[] { "Mobile", "Main", "Tablet" }) {
				seen.add(form(new NewTemplateOperation(project), name));
			}
			seen.add("new: " + templates(project));
			TemplateAction mobile = template(project, "Mobile");
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(new SetAsDefaultTemplate(mobile))));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.add("default: " + WorkbenchHost.texts());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("default: " + WorkbenchHost.onDisplay(() -> project.getDefaultTemplate().getName()));
			execute(new DeleteTemplateOperation(template(project, "Tablet")));
			seen.add("deleted: " + templates(project));
			save();
			seen.add("saved: " + templates(RequirementsAndCommentsTest.InHost.readBack(file)));
			// a master made through its form, a taken name refused
			for (String name : new String[] { "Header", "header" }) {
				seen.add(form(new NewCustomComponentOperation(project), name));
			}
			seen.add("masters: " + masters(project));
			save();
			seen.add("saved: " + masters(RequirementsAndCommentsTest.InHost.readBack(file)));
			return seen;
		}

		/** The new-template form given an empty name */
		static List<String> emptyTemplate() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			return List.of(form(new NewTemplateOperation(project), ""), "templates: " + templates(project));
		}

		static List<String> dataMasters() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			EditDomain domain = WorkbenchHost.onDisplay(() -> ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getCurrentEditDomain());
			WorkbenchHost.later(() -> new NewBoOperationAction(project.getBusiness_objects_manager(), domain).run());
			dataMaster("Products", "Name", "Price");
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			seen.add("new: " + dataMasters(project));
			WorkbenchHost.later(() -> new NewBoOperationAction(project.getBusiness_objects_manager(), domain).run());
			dataMaster("products", "Code");
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			seen.add("taken: " + WorkbenchHost.onDisplay(() -> {
				List<PLabel> labels = new ArrayList<PLabel>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), PLabel.class, labels);
				return labels.stream().map(PLabel::getText).filter(text -> text != null && !text.isEmpty()).toList();
			}));
			RequirementsAndCommentsTest.InHost.ok("Dialog cancel");
			BusinessObject products = WorkbenchHost.onDisplay(() -> project.getBusiness_objects_manager().getBusinessObject("Products"));
			File in = new File(file.getParentFile(), "products.csv");
			Files.writeString(in.toPath(), "Name,Price\nPen,2\nBook,12\n");
			WorkbenchHost.later(() -> new ImportRecordsAction(products).run());
			file(in);
			seen.add("imported: " + dataMasters(project));
			File out = new File(file.getParentFile(), "out.csv");
			WorkbenchHost.later(() -> new ExportRecordsAction(products).run());
			file(out);
			seen.add("exported: " + Files.readString(out.toPath()).replace("\n", "|"));
			File clients = new File(file.getParentFile(), "clients.csv");
			Files.writeString(clients.toPath(), "Name,City\nAnn,Rome\nBob\n");
			WorkbenchHost.later(() -> new ImportBoAction(project.getBusiness_objects_manager(), domain).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<PText> texts = new ArrayList<PText>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("OK").getShell(), PText.class, texts);
				texts.get(0).setText("Clients");
				return null;
			});
			file(clients);
			seen.add("from csv: " + dataMasters(project));
			save();
			seen.add("saved: " + dataMasters(RequirementsAndCommentsTest.InHost.readBack(file)));
			return seen;
		}

		/** The one new-data-master action run twice, OK then Cancel in its dialog; the project saved, the Edit menu's Undo run when enabled */
		static List<String> undoDataMaster() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			NewBoOperationAction action = WorkbenchHost.onDisplay(() -> new NewBoOperationAction(project.getBusiness_objects_manager(),
					((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getCurrentEditDomain()));
			WorkbenchHost.later(action::run);
			dataMaster("Orders", "Number", "Date");
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			List<String> seen = new ArrayList<String>(List.of("new: " + dataMasters(project)));
			WorkbenchHost.later(action::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog cancel") != null);
			RequirementsAndCommentsTest.InHost.ok("Dialog cancel");
			// the save gives the Undo action the command stack's state again
			save();
			seen.add("undo: " + WorkbenchHost.onDisplay(() -> {
				IAction undo = Application.actionContributionManager.getActionRegistry().getAction("undoAction");
				boolean enabled = undo.isEnabled();
				if (enabled) {
					undo.run();
				}
				return enabled;
			}));
			seen.add("undone: " + dataMasters(project));
			return seen;
		}

		/** Types the data master's name and its attributes (each added with the dialog's add button) into its dialog */
		static void dataMaster(String name, String... attributes) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				Shell shell = WorkbenchHost.button("Dialog OK").getShell();
				List<PText> texts = new ArrayList<PText>();
				RequirementsAndCommentsTest.InHost.controls(shell, PText.class, texts);
				texts.get(0).setText(name);
				List<ToolBar> bars = new ArrayList<ToolBar>();
				RequirementsAndCommentsTest.InHost.controls(shell, ToolBar.class, bars);
				ToolItem add = Stream.of(bars.get(0).getItems()).filter(item -> "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAddAttribute".equals(item.getData("name"))).findFirst().get();
				for (String attribute : attributes) {
					add.notifyListeners(SWT.Selection, new Event());
					List<Text> editors = new ArrayList<Text>();
					RequirementsAndCommentsTest.InHost.controls(shell, Text.class, editors);
					Text editor = editors.stream().filter(text -> text.getParent() instanceof Table).findFirst().get();
					editor.setText(attribute);
					editor.notifyListeners(SWT.DefaultSelection, new Event());
				}
				return null;
			});
		}

		/** Gives the open CSV dialog its file, as its file field takes it, and presses OK */
		static void file(File csv) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FileInputField> fields = new ArrayList<FileInputField>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("OK").getShell(), FileInputField.class, fields);
				fields.get(0).setValue(csv.getPath());
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("OK");
		}

		/** @return the project's data masters by name: their attributes and how many records they hold */
		static String dataMasters(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				TreeMap<String, String> masters = new TreeMap<String, String>();
				for (BusinessObject master : project.getBusiness_objects_manager().getBusinessObjectsList()) {
					List<String> names = new ArrayList<String>();
					for (Object attribute : master.getlistObjectAttribute()) {
						names.add(((ObjectAttribute) attribute).getName());
					}
					masters.put(master.getName(), names + " " + master.getRecords().size() + " records");
				}
				return masters.toString();
			});
		}

		/**
		 * Runs the operation as its palette does, the name typed in its form's first text field
		 * @return the name, or the form's message when it stays open (then cancelled)
		 */
		static String form(Operation operation, String name) throws Exception {
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(operation)));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<PText> texts = new ArrayList<PText>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), PText.class, texts);
				texts.get(0).setText(name);
				return WorkbenchHost.button("Dialog OK").setFocus();
			});
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Dialog OK") == null)) {
				return name;
			}
			String shown = String.join(" ", WorkbenchHost.texts());
			RequirementsAndCommentsTest.InHost.ok("Dialog cancel");
			return shown;
		}

		/** Runs the operation on the command stack as the palette's menu runs it (no form: it has no parameters) */
		static void execute(Operation operation) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new OperationCommand(operation));
				return null;
			});
		}

		static void save() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
		}

		static TemplateAction template(EVCProjectModel project, String name) throws Exception {
			return WorkbenchHost.onDisplay(() -> project.getTemplates().stream().filter(t -> t.getName().equals(name)).findFirst().get());
		}

		static List<String> masters(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> project.getCustomComponents().stream().map(CustomComponent::getName).sorted().toList());
		}

		/** @return the project's templates by name and its default template */
		static String templates(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> project.getTemplates().stream().map(TemplateAction::getName).sorted().toList()
					+ " default " + project.getDefaultTemplate().getName());
		}
		/** @return the actions of the label's last On click case: their type, the index of their target on its screen, an enable's flag */
		static List<String> targets(Label owner, List<IItem> items) {
			List<String> actions = new ArrayList<String>();
			List<EventCase> cases = owner.getEventFirer().getEvent(EventType.ON_CLICK).getCases();
			for (EventCase eventCase : cases.subList(cases.size() - 1, cases.size())) {
				for (EventAction action : eventCase.getEventActions()) {
					Object item = action instanceof com.synezo.evc.model.events.EnableElementActionEvent ? ((com.synezo.evc.model.events.EnableElementActionEvent) action).getItem()
							: ((com.synezo.evc.model.events.SetFocusElementActionEvent) action).getItem();
					actions.add(action.getType() + " item " + items.indexOf(item) + (action instanceof com.synezo.evc.model.events.EnableElementActionEvent
							? " " + ((com.synezo.evc.model.events.EnableElementActionEvent) action).isEnable() : ""));
				}
			}
			return actions;
		}

		/**
		 * @return the items of the screen Home, shown in the editor (the dialog's viewer shows the page shown, which a
		 * deleted master becomes: see the README's gaps)
		 */
		static List<IItem> home() throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				EditorManager.openCanvas(RequirementsAndCommentsTest.InHost.project().findScreenByName("Home"));
				return new ArrayList<IItem>(EditorManager.getCurrentCanvas().getItemGroup().getIItems());
			});
		}

		/** The other label's events dialog: a focus action, the first label refused as its target, the text field taken */
		static List<String> focus() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "FOCUS");
			List<String> seen = new ArrayList<String>(List.of("label: " + pick(clicked), "target: " + pick(items.get(3))));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> targets(owner, items)));
			return seen;
		}

		/** The other label's events dialog: an enable action aimed at the text field, Disable clicked in its options step */
		static List<String> enable() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "ENABLE");
			List<String> seen = new ArrayList<String>(List.of("target: " + pick(items.get(3))));
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.enable.EnableOptionsComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				Object options = step(com.synezo.evc.igu.dialogs.events.actionCompos.enable.EnableOptionsComposite.class);
				// a click on the Disable radio button, as its hover and mouse handlers take it
				Control disable = (Control) field(options, options.getClass(), "disableButton");
				disable.notifyListeners(SWT.MouseEnter, new Event());
				disable.notifyListeners(SWT.MouseDown, new Event());
				disable.notifyListeners(SWT.MouseUp, new Event());
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> targets(owner, items)));
			return seen;
		}

		/** The data master's modify action run, an attribute added in its dialog; saved and read back */
		static List<String> editDataMaster() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			BusinessObject products = WorkbenchHost.onDisplay(() -> project.getBusiness_objects_manager().getBusinessObject("Products"));
			WorkbenchHost.later(() -> new com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction(products).run());
			dataMaster("Products", "Stock");
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			List<String> seen = new ArrayList<String>(List.of("edited: " + dataMasters(project)));
			save();
			seen.add("saved: " + dataMasters(RequirementsAndCommentsTest.InHost.readBack(file)));
			return seen;
		}

		/** The master "Header" renamed Top through its form; saved and read back */
		static List<String> editMaster() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			CustomComponent header = WorkbenchHost.onDisplay(() -> project.getCustomComponents().stream().filter(master -> master.getName().equals("Header")).findFirst().get());
			List<String> seen = new ArrayList<String>(List.of(form(new com.synezo.evc.operations.customComponents.ModifyCustomComponentOperation(header), "Top")));
			seen.add("masters: " + masters(project));
			save();
			seen.add("saved: " + masters(RequirementsAndCommentsTest.InHost.readBack(file)));
			return seen;
		}

		/** A master made through its form and deleted, its confirmation answered with OK; saved and read back */
		static List<String> deleteMaster() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			List<String> seen = new ArrayList<String>(List.of(form(new NewCustomComponentOperation(project), "Footer")));
			CustomComponent footer = WorkbenchHost.onDisplay(() -> project.getCustomComponents().stream().filter(master -> master.getName().equals("Footer")).findFirst().get());
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(new com.synezo.evc.operations.customComponents.DeleteCustomComponentOperation(footer))));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.add("confirm: " + WorkbenchHost.texts());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("footer: " + masters(project).contains("Footer"));
			save();
			seen.add("saved footer: " + masters(RequirementsAndCommentsTest.InHost.readBack(file)).contains("Footer"));
			return seen;
		}

		/** The data master's view/edit records action run, a record's empty value typed into its cell (a click on it opens its editor); saved and read back */
		static List<String> editRecords() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			BusinessObject clients = WorkbenchHost.onDisplay(() -> project.getBusiness_objects_manager().getBusinessObject("Clients"));
			WorkbenchHost.later(() -> new com.synezo.evc.igu.actions.businessObjects.ModifyBoOperationAction(clients, 1).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<Table> tables = new ArrayList<Table>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), Table.class, tables);
				org.eclipse.swt.widgets.TableItem bob = Stream.of(tables.get(0).getItems()).filter(item -> item.getText(1).equals("Bob")).findFirst().get();
				// the row a click selects, then the click on its cell
				tables.get(0).setSelection(bob);
				org.eclipse.swt.graphics.Rectangle cell = bob.getBounds(2);
				Event down = new Event();
				down.button = 1;
				down.x = cell.x + cell.width / 2;
				down.y = cell.y + cell.height / 2;
				tables.get(0).notifyListeners(SWT.MouseDown, down);
				List<Text> editors = new ArrayList<Text>();
				RequirementsAndCommentsTest.InHost.controls(tables.get(0), Text.class, editors);
				editors.get(0).setText("Oslo");
				editors.get(0).notifyListeners(SWT.DefaultSelection, new Event());
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			List<String> seen = new ArrayList<String>(List.of("edited: " + records(project, "Clients")));
			save();
			seen.add("saved: " + records(RequirementsAndCommentsTest.InHost.readBack(file), "Clients"));
			return seen;
		}

		/** Stock made a number; a CSV file, then a tab-separated one (chosen in the dialog's delimiter combo), imported into "Products" */
		static List<String> importRotated() throws Exception {
			EVCProjectModel project = RequirementsAndCommentsTest.InHost.project();
			BusinessObject products = WorkbenchHost.onDisplay(() -> project.getBusiness_objects_manager().getBusinessObject("Products"));
			WorkbenchHost.onDisplay(() -> {
				products.getFields().stream().filter(field -> field.getName().equals("Stock")).findFirst().get().setType(ObjectAttributeType.NUMBER);
				return null;
			});
			File comma = new File(file.getParentFile(), "rotated.csv");
			Files.writeString(comma.toPath(), "Price,Stock,Name\n3,5,Ink\n4,7,Cap,x,y\n");
			WorkbenchHost.later(() -> new ImportRecordsAction(products).run());
			file(comma);
			List<String> seen = new ArrayList<String>(List.of("comma: " + records(project, "Products")));
			File tab = new File(file.getParentFile(), "rotated.txt");
			Files.writeString(tab.toPath(), "Stock\tName\tPrice\n9\tPad\t1\n");
			WorkbenchHost.later(() -> new ImportRecordsAction(products).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FontStyleComposite> combos = new ArrayList<FontStyleComposite>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("OK").getShell(), FontStyleComposite.class, combos);
				combos.stream().filter(combo -> "com.synezo.evc.igu.dialogs.ImportInstanceDialog.ComboCSVTypes".equals(combo.getData("name"))).findFirst().get().selectIndex(2);
				return null;
			});
			file(tab);
			seen.add("tab: " + records(project, "Products"));
			return seen;
		}

		/** A table editor in a shell of its own, given three values; the second checked, then the remove button pressed */
		static List<String> removeValue() throws Exception {
			return List.of("kept: " + WorkbenchHost.onDisplay(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				TableEditorComposite values = new TableEditorComposite(shell);
				values.addItems(new String[] { "Red", "Green", "Blue" });
				shell.open();
				List<PTable> tables = new ArrayList<PTable>();
				RequirementsAndCommentsTest.InHost.controls(shell, PTable.class, tables);
				tables.get(0).getCheckColumn().setChecked(true, tables.get(0).getTable().getItem(1));
				List<ToolBar> bars = new ArrayList<ToolBar>();
				RequirementsAndCommentsTest.InHost.controls(shell, ToolBar.class, bars);
				Stream.of(bars.get(0).getItems()).filter(item -> "com.synezo.evc.igu.TableEditorComposite.ButtonRemoveElement".equals(item.getData("name"))).findFirst().get()
						.notifyListeners(SWT.Selection, new Event());
				List<String> kept = new ArrayList<String>(values.getValues());
				shell.dispose();
				return kept;
			}));
		}

		/** @return the values of the data master's records */
		static List<String> records(EVCProjectModel project, String name) throws Exception {
			return WorkbenchHost.onDisplay(() -> project.getBusiness_objects_manager().getBusinessObject(name).getRecords().stream()
					.map(record -> record.getValueList()).sorted().toList());
		}

		/** @return the last action of the label's last On click case */
		static EventAction last(Label owner) {
			List<EventCase> cases = owner.getEventFirer().getEvent(EventType.ON_CLICK).getCases();
			List<EventAction> actions = cases.get(cases.size() - 1).getEventActions();
			return actions.get(actions.size() - 1);
		}

		/** The other label's events dialog: a scroll-to action aimed at the first label */
		static List<String> scrollTo() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "SCROLL_TO");
			List<String> seen = new ArrayList<String>(List.of("target: " + pick(clicked)));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				com.synezo.evc.model.events.ScrollToAction scroll = (com.synezo.evc.model.events.ScrollToAction) last(owner);
				return scroll.getType() + " item " + items.indexOf(scroll.getTargets().get(0)) + " " + scroll.getScrollType();
			}));
			return seen;
		}
		/** The other label's events dialog, once for each of style, move and resize: the text field picked, the dialog finished */
		static List<String> styleMoveResize() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			List<String> seen = new ArrayList<String>();
			for (String type : new String[] { "STYLE", "MOVE", "RESIZE" }) {
				choose(owner, type);
				seen.add(type + " target: " + pick(items.get(3)));
				WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
				RequirementsAndCommentsTest.InHost.ok("OK");
				seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
					EventAction action = last(owner);
					return action.getType() + (action instanceof com.synezo.evc.model.events.StyleElementActionEvent
							? " item " + items.indexOf(((com.synezo.evc.model.events.StyleElementActionEvent) action).getItem())
							: " item " + items.indexOf(((com.synezo.evc.model.events.TargetedEventAction) action).getTargets().get(0)));
				}));
			}
			return seen;
		}

		/** The other label's events dialog: a rotate action, the text field refused as its target, the tabbed box taken */
		static List<String> rotate() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "ROTATE");
			List<String> seen = new ArrayList<String>(List.of("text field: " + pick(items.get(3)),
					"tabbed box: " + pick(items.stream().filter(item -> item instanceof TabbedBox).findFirst().get())));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> last(owner).getType() + " "
					+ ((com.synezo.evc.model.events.TargetedEventAction) last(owner)).getTargets().get(0).getClass().getSimpleName()));
			return seen;
		}

		/** The other label's events dialog: a pagination action aimed at the data list, its options step kept */
		static List<String> pagination() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "PAGINATION");
			List<String> seen = new ArrayList<String>(List.of("target: " + pick(items.stream().filter(item -> item instanceof DataList).findFirst().get())));
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.pagination.PaginationComposite.class) != null);
			seen.add("option: " + WorkbenchHost.onDisplay(() -> ((com.synezo.pcontrols.pcombo.FontStyleComposite) field(step(com.synezo.evc.igu.dialogs.events.actionCompos.pagination.PaginationComposite.class),
					com.synezo.evc.igu.dialogs.events.actionCompos.pagination.PaginationComposite.class, "selector")).getText2()));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> page(last(owner))));
			return seen;
		}

		/** @return the action's type and the kind of its value (an exec action's function) */
		static String page(EventAction action) {
			Object value = ((com.synezo.evc.model.events.ExecEvent) action).getValue();
			return action.getType() + " " + (value == null ? null : value.getClass().getSimpleName());
		}

		/**
		 * A selection list placed on the screen by the operation its tool runs; the other label's events dialog: a
		 * select-value action, the first label refused as its target, the list taken, its second value chosen
		 */
		static List<String> selectValue() throws Exception {
			IItem list = WorkbenchHost.onDisplay(() -> {
				ItemGroup group = RequirementsAndCommentsTest.InHost.project().findScreenByName("Home").getItemGroup();
				new com.synezo.evc.operations.actions.NewListSelectorOperation(group).doOperation(parameters(380, 100));
				return group.getIItems().get(group.getIItems().size() - 1);
			});
			// the other screen shown, then Home again, as the screens palette shows them (the deleted master test leaves the
			// editor model's page on the master: see the README's gaps)
			WorkbenchHost.onDisplay(() -> {
				EditorManager.openCanvas(RequirementsAndCommentsTest.InHost.project().findScreenByName("Cart"));
				return null;
			});
			Label owner = (Label) home().get(1);
			choose(owner, "SELECT_VALUE");
			List<String> seen = new ArrayList<String>(List.of("label: " + pick(clicked), "list: " + pick(list)));
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueElementComposite.class) != null);
			seen.add("values: " + WorkbenchHost.onDisplay(() -> {
				com.synezo.pcontrols.pcombo.FontStyleComposite values = (com.synezo.pcontrols.pcombo.FontStyleComposite) field(step(
						com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueElementComposite.class),
						com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueElementComposite.class, "valuesDropDown");
				values.selectIndex(1);
				return List.of(values.getItemTexts());
			}));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				com.synezo.evc.model.events.SelectValueElementActionEvent action = (com.synezo.evc.model.events.SelectValueElementActionEvent) last(owner);
				return action.getType() + " " + action.getItem().getClass().getSimpleName() + " " + ((ExpressionConstantText) action.getValue()).getValue();
			}));
			return seen;
		}

		/** The other label's events dialog: an insert-into action, the button picked as its element, the group of the table's first cell as its container */
		static List<String> insertInto() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			ItemGroup cell = ((Cell) ((com.synezo.evc.model.actions.Table) items.stream().filter(item -> item instanceof com.synezo.evc.model.actions.Table).findFirst().get())
					.getCellAtPosition(0, 0)).getItemGroup();
			choose(owner, "INSERT");
			List<String> seen = new ArrayList<String>(List.of("element: " + pick(items.get(2))));
			// the cell's group in the Container step's own viewer (the step reads its outline, which holds the cells' groups)
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				GraphicalViewer viewer = step(com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite.class).getViewerPart().hasCurrentAnimation().getViewer();
				viewer.select((EditPart) viewer.getEditPartRegistry().get(cell));
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			seen.add("container: " + WorkbenchHost.onDisplay(() -> error()));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				com.synezo.evc.model.events.InsertIntoElementActionEvent insert = (com.synezo.evc.model.events.InsertIntoElementActionEvent) last(owner);
				return insert.getType() + " item " + items.indexOf(insert.getItem()) + " into " + insert.getTargetContainer().getClass().getSimpleName()
						+ (insert.getTargetContainer() == cell ? " of cell 0,0" : "");
			}));
			return seen;
		}

		/** The other label's events dialog: an execute action, Clients' New operation built in the expression builder with a city */
		static List<String> execute() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "EXEC");
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.action.BusinessObjectActionComposite.class) != null);
			// the step's buttons settled, as the dialog shows it
			Thread.sleep(1000);
			List<String> seen = new ArrayList<String>(List.of("none: " + WorkbenchHost.onDisplay(() -> WorkbenchHost.button("OK").isEnabled())));
			WorkbenchHost.press("Clients");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Clients").getSelection());
			WorkbenchHost.press("NEW");
			WorkbenchHost.waitOnDisplay(() -> builder() != null);
			drop(model -> model instanceof ExpressionWidgetTool && ((ExpressionWidgetTool) model).getName().equals("text"),
					() -> ((AbstractFunction) ExpressionBuilderDialog.expressionContainer.getExpressionItem()).getParameter(1));
			typeInSecondOperand("Oslo");
			WorkbenchHost.later(() -> {
				List<com.synezo.pcontrols.pbutton.PButton> buttons = new ArrayList<com.synezo.pcontrols.pbutton.PButton>();
				RequirementsAndCommentsTest.InHost.controls(builder(), com.synezo.pcontrols.pbutton.PButton.class, buttons);
				Event space = new Event();
				space.keyCode = ' ';
				space.character = ' ';
				buttons.stream().filter(button -> button.getText().equals("OK")).findFirst().get().notifyListeners(SWT.KeyUp, space);
			});
			WorkbenchHost.waitOnDisplay(() -> builder() == null);
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				EventAction action = last(owner);
				com.synezo.evc.model.businessLogic.FBOData value = (com.synezo.evc.model.businessLogic.FBOData) ((com.synezo.evc.model.events.ExecEvent) action).getValue();
				return action.getType() + " " + value.getClass().getSimpleName() + " " + value.getBusinessObject().getName() + " "
						+ ((ObjectAttribute) value.getBusinessObject().getlistObjectAttribute().get(1)).getName() + " = " + ((ExpressionConstantText) value.getParameter(1)).getText();
			}));
			return seen;
		}

		/**
		 * @return the open expression builder (the display's shells need not list it after the dialog it opened, where
		 * the shown buttons are looked for first), null when none is shown
		 */
		static Shell builder() {
			return Stream.of(org.eclipse.swt.widgets.Display.getCurrent().getShells()).filter(shell -> shell.isVisible() && shell instanceof ExpressionBuilderDialog)
					.findFirst().orElse(null);
		}

		/**
		 * The other label's events dialog: a set-active-panel action, the text field refused, the tabbed box clicked (the
		 * viewers' synchronizer selects its shown tab in the outline, which the step reads), "Flip horizontally" chosen
		 */
		static List<String> setPanel() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			TabbedBox box = (TabbedBox) items.stream().filter(item -> item instanceof TabbedBox).findFirst().get();
			choose(owner, "SET_PANEL");
			List<String> seen = new ArrayList<String>(List.of("text field: " + pick(items.get(3)), "tabbed box: " + pick(box)));
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite.class) != null);
			WorkbenchHost.onDisplay(() -> {
				com.synezo.pcontrols.pcombo.FontStyleComposite transitions = (com.synezo.pcontrols.pcombo.FontStyleComposite) field(step(
						com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite.class), com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite.class, "transitionCombo");
				return transitions.selectIndex(List.of(transitions.getItemTexts()).indexOf("Flip horizontally"));
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK").isEnabled());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> {
				com.synezo.evc.model.events.SetActivePanelActionEvent panel = (com.synezo.evc.model.events.SetActivePanelActionEvent) last(owner);
				return panel.getType() + " tab " + box.getTabs().indexOf(panel.getItem()) + " " + (panel.getTransition() == null ? null : panel.getTransition().getType());
			}));
			return seen;
		}

		/** The other label's events dialog: a resize action aimed at the text field, "Percentage of the parent" chosen for its width, "Calculated" for its height */
		static List<String> resizeKinds() throws Exception {
			List<IItem> items = home();
			choose((Label) items.get(1), "RESIZE");
			List<String> seen = new ArrayList<String>(List.of("target: " + pick(items.get(3))));
			Class<?> type = com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class;
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class) != null);
			seen.addAll(WorkbenchHost.onDisplay(() -> {
				Object options = step(com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class);
				FontStyleComposite width = (FontStyleComposite) field(options, type, "widthCombo");
				FontStyleComposite height = (FontStyleComposite) field(options, type, "heightCombo");
				width.selectIndex(List.of(width.getItemTexts()).indexOf("Percentage of the parent"));
				height.selectIndex(List.of(height.getItemTexts()).indexOf("Calculated"));
				return List.of("width: % " + ((Control) field(options, type, "widthPercentageSpinner")).isVisible() + ", px " + ((Control) field(options, type, "widthSpinner")).isVisible(),
						"height: link " + ((Control) field(options, type, "heightExpressionText")).isVisible());
			}));
			RequirementsAndCommentsTest.InHost.ok("Cancel");
			return seen;
		}

		/**
		 * The other label's events dialog: a resize action aimed at the text field, 250 x 80 typed, then "Percentage of
		 * the parent" and "Fixed size" chosen for its width, "Don't resize" and "Fixed size" for its height
		 */
		static List<String> resizeFixedAgain() throws Exception {
			List<IItem> items = home();
			Label owner = (Label) items.get(1);
			choose(owner, "RESIZE");
			List<String> seen = new ArrayList<String>(List.of("target: " + pick(items.get(3))));
			Class<?> type = com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class;
			WorkbenchHost.waitOnDisplay(() -> step(com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class) != null);
			seen.add("fields: " + WorkbenchHost.onDisplay(() -> {
				Object options = step(com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite.class);
				FontStyleComposite width = (FontStyleComposite) field(options, type, "widthCombo");
				FontStyleComposite height = (FontStyleComposite) field(options, type, "heightCombo");
				PText widthField = (PText) field(options, type, "widthSpinner");
				PText heightField = (PText) field(options, type, "heightSpinner");
				widthField.setText("250px");
				heightField.setText("80px");
				width.selectIndex(List.of(width.getItemTexts()).indexOf("Percentage of the parent"));
				width.selectIndex(List.of(width.getItemTexts()).indexOf("Fixed size"));
				height.selectIndex(List.of(height.getItemTexts()).indexOf("Don't resize"));
				height.selectIndex(List.of(height.getItemTexts()).indexOf("Fixed size"));
				return widthField.getText() + " x " + heightField.getText();
			}));
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("on click: " + WorkbenchHost.onDisplay(() -> ((com.synezo.evc.model.events.ResizeElementAction) last(owner)).getApiWidth() + " x "
					+ ((com.synezo.evc.model.events.ResizeElementAction) last(owner)).getApiHeight()));
			return seen;
		}

	}
}
