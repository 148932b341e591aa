/*
 * Drives the scenario editor of a project opened in the workbench through nine tests that run in
 * their @Order sequence and build on each other. scenarios() makes the project and leaves one
 * scenario, Payment; diagram() places four nodes that later steps reach by index through part();
 * and the static file is reused by image() and save(). Each InHost step records what it sees as
 * strings. Interaction is simulated with SWT events sent to menus and tool items, and with mouse
 * events sent to the editor's edit domain. save() stores the diagram and the scenario files, saves
 * the project, then unzips the file and reads the scenarios back.
 */
package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.evc.igu.actions.CopyToImageAction;
import com.synezo.evc.igu.actions.PageScenariosAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.activityscenarios.operations.DeleteActivityScenarioOperation;
import com.synezo.evc.igu.activityscenarios.operations.RenameActivityScenarioOperation;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gmf.activityscenarios.actions.CreateTransitionRetargetAction;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ShowConnectionLabelAction;
import com.synezo.evc.igu.gmf.activityscenarios.actions.ShowDeviceAction;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioNodeEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioTransitionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosPaletteFactory;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenarioScreensPalette;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenPaletteEntry;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScreenToolEditPart;
import com.synezo.evc.igu.main.editor.actions.UndoAction;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.scenarios.ScenarioInfo;
import com.synezo.evc.model.scenarios.ScenarioItem;
import com.synezo.evc.model.scenarios.ScenarioScreen;
import com.synezo.evc.model.scenarios.ScenariosManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.file.FileUtils;

import locale.SXDLocale;

/**
 * Scenarios (C8) on a project file opened in the workbench. The free edition has no scenarios: the project's save
 * leaves them out, so the tests save them as that save does behind its gate before File > Save.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScenariosTest extends WorkbenchTest {

	/**
	 * Each test passes host.call the name of the InHost method of the same name, and expects that
	 * method's recorded lines in order, so a change to what a step records must change its
	 * expectation here too.
	 */
	@Test
	@Order(1)
	void aScenarioIsMadeATakenNameRefusedRenamedAnotherDeletedAndSaved() throws Throwable {
		// The second entry is the new scenario form's texts when "checkout" is refused as a
		// case-insensitive match of Checkout. The default Scenario is the one deleted afterwards,
		// which leaves Payment shown and saved with no nodes.
		assertEquals(List.of("Checkout", "[New scenario, Existing scenario, Name, Description]",
				"new: [Scenario, Checkout] shown Checkout", "Payment", "renamed: [Scenario, Payment] shown Payment",
				"[Confirm delete scenario]", "deleted: [Payment] shown Payment", "saved: {Payment=[]}"), host.call("scenarios"));
	}

	@Test
	@Order(2)
	void theDiagramsToolsAddNodesAndConnectionsAScreenIsMadeFromANodeAndTheScenarioIsSaved() throws Throwable {
		// The four nodes come out in placement order. The repeated Action -> Decision connection
		// leaves the list unchanged, while the Decision self-loop is appended. The "taken" entry
		// is the second Create screen from node, refused because a screen named Screen now exists.
		assertEquals(List.of("nodes: [ScenarioPage Screen, ScenarioAction Action, ScenarioDecision Decision, ScenarioNote Note]",
				"note: Note true",
				"connected: [Screen -> Action, Action -> Decision, Note -> Screen]",
				"again: [Screen -> Action, Action -> Decision, Note -> Screen]",
				"self: [Screen -> Action, Action -> Decision, Note -> Screen, Decision -> Decision]",
				"unlinked: null", "menu: [&Undo, , Rename, Create screen from node]", "screens: [Cart, Home, Screen]",
				"menu: [&Undo, , Rename, Create screen from node]", "taken: [Existing action]", "opened: Screen Screen",
				"saved: {Payment=[Page Screen on Screen -> [Action], Action Action -> [Decision], Decision Decision -> [Decision], Note Note -> [Screen]]}"),
				host.call("diagram"));
	}

	@Test
	@Order(3)
	void theDisplayOptionsHideAndShowTheTransitionLabelsAndTheDevices() throws Throwable {
		// The diagram has four transitions and one page node at this point, and each display
		// action toggles its state, so one run of both hides all of them and a second run shows
		// them again.
		assertEquals(List.of("shown: labels [true, true, true, true] devices [true]",
				"hidden: labels [false, false, false, false] devices [false]",
				"shown again: labels [true, true, true, true] devices [true]"), host.call("display"));
	}

	@Test
	@Order(4)
	void theDiagramIsCopiedAsAnImageAndAMissingFolderRefused() throws Throwable {
		// The first entry compares only the image's size with the union of the node figures'
		// bounds. The second is the error dialog's texts, with the project folder replaced so the
		// expectation does not depend on where the test runs.
		assertEquals(List.of("image covers the nodes: true", "[Save As Image File, The image could not be saved: i/o error "
				+ "(java.io.FileNotFoundException: <folder>/gone/scenario.png (No such file or directory))]"), host.call("image"));
	}

	@Test
	@Order(5)
	void aScreenInNoScenarioIsWarned() throws Throwable {
		// Cart was made with the project but no page in Payment holds it, since only Screen was
		// made from a node so far.
		assertEquals("[Page scenarios, The page is not associated with any scenario.]", host.call("pages"));
	}

	@Test
	@Order(6)
	void aScreenDraggedFromTheScreensPaletteMakesAPageHoldingItAndADropOffTheDiagramNone() throws Throwable {
		// Home dropped on the diagram becomes a fifth node, a page whose screen is Home; Cart
		// dropped inside the palette itself adds nothing.
		assertEquals(List.of("dropped: [Screen, Action, Decision, Note, Home]", "holds: Home true",
				"off the diagram: [Screen, Action, Decision, Note, Home]",
				"saved: {Payment=[Page Screen on Screen -> [Action], Action Action -> [Decision], Decision Decision -> [Decision], "
						+ "Note Note -> [Screen], Page Home on Home -> []]}"), host.call("dragged"));
	}

	@Test
	@Order(7)
	void aNodeAndATransitionAreRenamedInPlaceFromTheContextMenuTheRenameUndoneAndAnEmptyNameRefused() throws Throwable {
		// The rename through the context menu is undone through the same menu's &Undo, which
		// brings back Action. The empty name for the decision node brings a warning and leaves
		// Decision unchanged.
		assertEquals(List.of("menu: [&Undo, , Rename]", "renamed: Pay Pay", "undone: Action Action", "transition: pays pays",
				"[Warning, Null name]", "empty: Decision Decision"), host.call("renamed"));
	}

	@Test
	@Order(8)
	void aNodesAndATransitionsRenamesAreUndoneOneByOneWithTheApplicationsUndo() throws Throwable {
		// The Edit menu's Undo reverts the last rename first: goes goes back to pays, and then Pay
		// goes back to Action.
		assertEquals(List.of("renamed: Pay Pay, goes goes", "undone: Pay Pay, pays pays", "undone: Action Action, pays pays"),
				host.call("undoneInTheApplication"));
	}

	@Test
	@Order(9)
	void aDoubleClickOnANodeOpensItsNamesInPlaceEditor() throws Throwable {
		// The in-place editor opens holding the node's current name, which is Action after the
		// undo of the previous test.
		assertEquals(List.of("editing: Action", "renamed: Pay by card Pay by card"), host.call("doubleClicked"));
	}

	/**
	 * Steps that the tests call by name, and the helpers they share; all of them work on the
	 * static file and on the scenario editor that scenarios() leaves open.
	 */
	static class InHost {

		/** The project file the tests open */
		static File file;

		static List<String> scenarios() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.press("Close this window");
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			// made afresh: the project folder is kept beside ProjectFilesTest's until that class runs again
			FileUtils.deepDeleteDir(new File(ProjectFilesTest.GONE.getParentFile(), "Flow").getPath());
			// The project file is kept in the static field, because image() writes beside it and
			// save() unzips it after every save.
			file = WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Flow", "Home", "Cart"));
			ProjectFilesTest.InHost.open(file);
			// the scenarios palette's new scenario button, a taken name (in another case) answered in its form
			String tip = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("newScenario");
			// The two names differ only in case. The first makes Checkout; the second is answered
			// in the same form, and the expectation shows the form's texts recorded in its place,
			// because the name is refused.
			for (String name : new String[] { "Checkout", "checkout" }) {
				// The tool item is found by its tooltip through every shell's controls. The
				// selection is queued with later, and the form it opens is then answered by the
				// next line.
				WorkbenchHost.later(() -> toolItem(Display.getCurrent().getShells(), tip).notifyListeners(SWT.Selection, new Event()));
				seen.add(RequirementsAndCommentsTest.InHost.answer(ParameterTextField.class, name));
			}
			seen.add("new: " + names());
			// renamed and deleted through their operation forms, as the scenario's operations run
			ActivityScenarioModel checkout = WorkbenchHost.onDisplay(() -> manager().getScenarioByName("Checkout"));
			// The rename runs as an OperationCommand on the application's command stack, the way
			// the scenario's own operations run, and is queued so that its form can be answered.
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(new RenameActivityScenarioOperation(checkout))));
			seen.add(RequirementsAndCommentsTest.InHost.answer(ParameterTextField.class, "Payment"));
			seen.add("renamed: " + names());
			ActivityScenarioModel first = WorkbenchHost.onDisplay(() -> manager().getScenarioByName("Scenario"));
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(new DeleteActivityScenarioOperation(first))));
			// The delete asks for confirmation first. The test waits for that dialog's Cancel
			// button, records the dialog's texts, and then confirms with OK.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Cancel") != null);
			seen.add(WorkbenchHost.texts().toString());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("deleted: " + names());
			seen.add("saved: " + save());
			return seen;
		}

		static List<String> diagram() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				// The scenario editor is activated before its palette tools and viewer receive the
				// clicks below.
				editor().getSite().getPage().activate(editor());
				return null;
			});
			// the editor's palette tools (transition, action, screen, decision, note), each clicked on the diagram
			List<ToolEntry> tools = WorkbenchHost.onDisplay(() -> {
				// A fresh PaletteRoot is filled by the editor's palette factory, and only the
				// first container's entries are taken. The indexes in the next table count in that
				// container's order.
				PaletteRoot palette = new PaletteRoot();
				new ActivityScenariosPaletteFactory().fillPalette(palette);
				List<ToolEntry> entries = new ArrayList<ToolEntry>();
				((PaletteContainer) palette.getChildren().get(0)).getChildren().forEach(entry -> entries.add((ToolEntry) entry));
				return entries;
			});
			// Each row holds a tool index, x and y: the screen at (40, 40), the action at (220,
			// 40), the decision at (400, 40) and the note at (40, 250). This order makes them
			// part(0) to part(3) for every later step.
			int[][] at = { { 2, 40, 40 }, { 1, 220, 40 }, { 3, 400, 40 }, { 4, 40, 250 } };
			for (int[] tool : at) {
				WorkbenchHost.onDisplay(() -> {
					// A new tool is made from its entry and set active before each click, so every
					// click places one node.
					editor().getEditDomain().setActiveTool(tools.get(tool[0]).createTool());
					click(new Point(tool[1], tool[2]));
					return null;
				});
			}
			seen.add("nodes: " + WorkbenchHost.onDisplay(() -> {
				List<String> nodes = new ArrayList<String>();
				for (Object part : editor().getDiagramEditPart().getChildren()) {
					// Each child's model is a notation View whose element is the ScenarioNode; its
					// EClass name and its own name are recorded.
					ScenarioNode node = (ScenarioNode) ((View) ((EditPart) part).getModel()).getElement();
					nodes.add(node.eClass().getName() + " " + node.getName());
				}
				return nodes;
			}));
			// the note's text in its label's colour on the note's own fill
			seen.add("note: " + WorkbenchHost.onDisplay(() -> {
				// part(3) is the note. Its first child figure is the label, and the check is true
				// only if the figure is opaque and the label's foreground differs from the fill.
				org.eclipse.draw2d.IFigure note = ((GraphicalEditPart) part(3)).getFigure();
				Label text = (Label) note.getChildren().get(0);
				return text.getText() + " " + (note.isOpaque() && !text.getForegroundColor().equals(note.getBackgroundColor()));
			}));
			// connected with the editor's transition tool; a second one between the same nodes refused, one onto a node itself
			IAction transition = WorkbenchHost.onDisplay(() -> editor().getActionRegistry().getAction(CreateTransitionRetargetAction.ID));
			// With the placement order, 0 is the screen, 1 the action, 2 the decision and 3 the
			// note.
			connect(transition, 0, 1);
			connect(transition, 1, 2);
			connect(transition, 3, 0);
			seen.add("connected: " + connections());
			// Repeats the action-to-decision connection; the expectation shows the edge list
			// unchanged afterwards.
			connect(transition, 1, 2);
			seen.add("again: " + connections());
			// The decision connected to itself; unlike the repeat, this one is added.
			connect(transition, 2, 2);
			seen.add("self: " + connections());
			// the screen node hangs on no screen while the project has none of its name
			seen.add("unlinked: " + WorkbenchHost.onDisplay(() -> ((ScenarioPageEditPart) part(0)).getCanvas()));
			// a screen made from the screen node with the entry its context menu shows; again, its name is taken
			for (String made : new String[] { "screens: ", "taken: " }) {
				List<String> shown = new ArrayList<String>();
				MenuItem entry = WorkbenchHost.onDisplay(() -> {
					// The page node is selected, and the menu's Show event is sent so the menu
					// fills its entries. The item with the exact text Create screen from node is
					// the one kept.
					editor().getMainViewer().select(part(0));
					Menu menu = editor().getMainViewer().getControl().getMenu();
					menu.notifyListeners(SWT.Show, new Event());
					MenuItem found = null;
					for (MenuItem item : menu.getItems()) {
						shown.add(item.getText());
						found = item.getText().equals("Create screen from node") ? item : found;
					}
					return found;
				});
				seen.add("menu: " + shown);
				// The selection and the menu's Hide event are queued. The first pass makes a
				// screen; the second opens a dialog, which the next branch waits for.
				WorkbenchHost.later(() -> {
					entry.notifyListeners(SWT.Selection, new Event());
					entry.getParent().notifyListeners(SWT.Hide, new Event());
				});
				if (made.startsWith("taken")) {
					WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
					seen.add(made + WorkbenchHost.texts());
					RequirementsAndCommentsTest.InHost.ok("OK");
				} else {
					// Waits until the project holds a screen named Screen, then records the
					// project's screens as read back: Cart, Home, Screen.
					WorkbenchHost.waitOnDisplay(() -> RequirementsAndCommentsTest.InHost.project().findScreenByName("Screen") != null);
					seen.add(made + ProjectFilesTest.InHost.readBack(null));
				}
			}
			// the node now shows its screen, and opening it (a double click's request) opens the screen in the layout editor
			seen.add("opened: " + WorkbenchHost.onDisplay(() -> {
				// Home is opened first, so the current canvas changes to Screen only if the page
				// node's open request really opens its own screen.
				EditorManager.openCanvas(RequirementsAndCommentsTest.InHost.project().findScreenByName("Home"));
				editor().getSite().getPage().activate(editor());
				part(0).performRequest(new Request(RequestConstants.REQ_OPEN));
				return ((ScenarioPageEditPart) part(0)).getCanvas().getName() + " " + EditorManager.getCurrentCanvas().getName();
			}));
			seen.add("saved: " + save());
			return seen;
		}

		static List<String> display() throws Exception {
			List<String> seen = new ArrayList<String>();
			seen.add("shown: " + shown());
			// the editor's tool bar actions, each run twice: hidden, then shown again
			for (String state : new String[] { "hidden: ", "shown again: " }) {
				WorkbenchHost.onDisplay(() -> {
					editor().getActionRegistry().getAction(ShowConnectionLabelAction.ID).run();
					editor().getActionRegistry().getAction(ShowDeviceAction.ID).run();
					return null;
				});
				seen.add(state + shown());
			}
			return seen;
		}

		/** @return whether the diagram's transitions show their labels and its screen nodes their devices */
		static String shown() throws Exception {
			// labels holds one entry per connection of the diagram edit part, and devices holds
			// one per page node, because the instanceof check skips the other kinds of node.
			return WorkbenchHost.onDisplay(() -> {
				List<Boolean> labels = new ArrayList<Boolean>();
				for (Object part : editor().getDiagramEditPart().getConnections()) {
					labels.add(((ScenarioTransitionEditPart) part).getPrimaryShape().getFigureScenarioTransitionNameFigure().isVisible());
				}
				List<Boolean> devices = new ArrayList<Boolean>();
				for (Object part : editor().getDiagramEditPart().getChildren()) {
					if (part instanceof ScenarioPageEditPart) {
						devices.add(((ScenarioPageEditPart) part).getPrimaryShape().getDeviceFigure().isShowDevice());
					}
				}
				return "labels " + labels + " devices " + devices;
			});
		}

		static List<String> image() throws Exception {
			List<String> seen = new ArrayList<String>();
			// as Save screens as images runs it on each scenario, the image in the file of the path
			File made = new File(file.getParentFile(), "scenario_Payment.png");
			// Any image left by an earlier run is deleted, so it cannot pass the size check below.
			made.delete();
			WorkbenchHost.onDisplay(() -> {
				new CopyToImageAction(editor().getSite().getPage(), new Path(made.getPath()), editor()).run();
				return null;
			});
			seen.add("image covers the nodes: " + WorkbenchHost.onDisplay(() -> {
				ImageData data = new ImageData(made.getPath());
				org.eclipse.draw2d.geometry.Rectangle nodes = null;
				for (Object part : editor().getDiagramEditPart().getChildren()) {
					org.eclipse.draw2d.geometry.Rectangle bounds = ((GraphicalEditPart) part).getFigure().getBounds();
					// draw2d's Rectangle.union changes the rectangle it is called on, so the first
					// bounds are copied. Without the copy, the first node's figure bounds would
					// grow.
					nodes = nodes == null ? bounds.getCopy() : nodes.union(bounds);
				}
				// After diagram() there are nodes; with none, nodes would stay null and this line
				// would throw.
				return data.width >= nodes.width && data.height >= nodes.height;
			}));
			// into a folder that is not there
			WorkbenchHost.later(() -> new CopyToImageAction(editor().getSite().getPage(),
					new Path(new File(file.getParentFile(), "gone/scenario.png").getPath()), editor()).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			// The project folder in the message is replaced with <folder>.
			seen.add(WorkbenchHost.texts().toString().replace(file.getParent(), "<folder>"));
			RequirementsAndCommentsTest.InHost.ok("OK");
			return seen;
		}

		static String pages() throws Exception {
			// a project screen no scenario's page shows, as the screen's context menu runs the action
			WorkbenchHost.later(() -> new PageScenariosAction(RequirementsAndCommentsTest.InHost.project().findScreenByName("Cart")).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			String texts = WorkbenchHost.texts().toString();
			RequirementsAndCommentsTest.InHost.ok("OK");
			return texts;
		}

		static List<String> dragged() throws Exception {
			List<String> seen = new ArrayList<String>();
			// the Screens palette's entries, shown with the editor as its user sees them
			EditPartViewer palette = WorkbenchHost.onDisplay(() -> {
				editor().getSite().getPage().activate(editor());
				// The Screens palette tab is looked up by its ID, shown, and refreshed with an
				// empty string, and its last viewer is the one dragged from.
				ScenarioScreensPalette tab = (ScenarioScreensPalette) editor().getEditorComposite().getPaletteManager()
						.getPalette(ScenarioScreensPalette.ID);
				tab.show();
				tab.refresh("");
				return tab.getViewers().get(tab.getViewers().size() - 1);
			});
			// Home dragged onto the diagram, then Cart dropped on the palette again
			for (String screen : new String[] { "Home", "Cart" }) {
				WorkbenchHost.onDisplay(() -> {
					Control diagram = editor().getMainViewer().getControl();
					// For Home, the diagram's point (250, 320) goes to display coordinates and
					// then into the palette control's coordinates, because drag() takes both
					// points in the palette viewer's control. Cart's point (5, 5) lies inside the
					// palette, off the diagram.
					org.eclipse.swt.graphics.Point to = screen.equals("Home")
							? palette.getControl().toControl(diagram.toDisplay(250, 320)) : new org.eclipse.swt.graphics.Point(5, 5);
					// entry() returns null for a name the palette does not show, and drag() would
					// then fail on the null point.
					drag(palette, entry(palette, screen), new Point(to.x, to.y));
					return null;
				});
				seen.add((screen.equals("Home") ? "dropped: " : "off the diagram: ") + WorkbenchHost.onDisplay(() -> {
					List<String> nodes = new ArrayList<String>();
					editor().getDiagramEditPart().getChildren().forEach(part -> nodes.add(((ScenarioNode) ((View) ((EditPart) part).getModel()).getElement()).getName()));
					return nodes;
				}));
				if (screen.equals("Home")) {
					seen.add("holds: " + WorkbenchHost.onDisplay(() -> {
						// part(4) is the fifth child, the page just dropped. The check records its
						// screen's name and whether that screen's uuid equals the node's action
						// uuid.
						ScenarioPageEditPart page = (ScenarioPageEditPart) part(4);
						return page.getCanvas().getName() + " " + page.getCanvas().getUuid().equals(((ScenarioNode) ((View) page.getModel()).getElement()).getActionUuid());
					}));
				}
			}
			seen.add("saved: " + save());
			return seen;
		}

		static List<String> renamed() throws Exception {
			List<String> seen = new ArrayList<String>();
			// the action node renamed with its context menu's entry, typed into the name's in-place editor
			seen.add("menu: " + WorkbenchHost.onDisplay(() -> menu(part(1), null)));
			rename(part(1), "Pay");
			seen.add("renamed: " + name(part(1)));
			// &Undo from the same context menu reverts the rename just made.
			WorkbenchHost.onDisplay(() -> menu(part(1), "&Undo"));
			seen.add("undone: " + name(part(1)));
			EditPart transition = WorkbenchHost.onDisplay(() -> (EditPart) editor().getDiagramEditPart().getConnections().get(0));
			rename(transition, "pays");
			seen.add("transition: " + name(transition));
			// an empty name, which the name's command refuses
			rename(part(2), "");
			// The refusal shows a warning dialog; rename() also stops waiting once its OK button
			// appears.
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			seen.add(WorkbenchHost.texts().toString());
			RequirementsAndCommentsTest.InHost.ok("OK");
			seen.add("empty: " + name(part(2)));
			return seen;
		}

		static List<String> undoneInTheApplication() throws Exception {
			List<String> seen = new ArrayList<String>();
			EditPart transition = WorkbenchHost.onDisplay(() -> (EditPart) editor().getDiagramEditPart().getConnections().get(0));
			rename(part(1), "Pay");
			rename(transition, "goes");
			seen.add("renamed: " + name(part(1)) + ", " + name(transition));
			// the Edit menu's Undo, twice (the tool bar's Undo and Ctrl+Z run the same action)
			for (int i = 0; i < 2; i++) {
				WorkbenchHost.onDisplay(() -> {
					// Every enabled UndoAction in the Edit menu runs on each pass. The expectation
					// shows each pass reverting one rename, the last one first.
					for (IContributionItem item : Application.actionContributionManager.getEditMenu().getItems()) {
						IAction action = item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : null;
						if (action instanceof UndoAction && action.isEnabled()) {
							action.run();
						}
					}
					return null;
				});
				seen.add("undone: " + name(part(1)) + ", " + name(transition));
			}
			return seen;
		}

		static List<String> doubleClicked() throws Exception {
			List<String> seen = new ArrayList<String>();
			// the action node double-clicked on its icon with the editor's selection tool, the name typed into the editor it opens
			Text text = WorkbenchHost.onDisplay(() -> {
				// The default tool is made active again, since diagram() left a creation tool
				// active.
				editor().getEditDomain().setActiveTool(editor().getEditDomain().getDefaultTool());
				// The first child of the node's primary shape is its icon. The icon's centre is
				// moved to absolute coordinates before the click.
				org.eclipse.draw2d.IFigure icon = (org.eclipse.draw2d.IFigure) ((ScenarioNodeEditPart) part(1)).getPrimaryShape().getChildren().get(0);
				Point at = icon.getBounds().getCenter();
				icon.translateToAbsolute(at);
				// The click selects the node first; then down, double click and up are sent with
				// the same event.
				click(at);
				Event event = new Event();
				event.widget = editor().getMainViewer().getControl();
				event.x = at.x;
				event.y = at.y;
				event.button = 1;
				MouseEvent mouse = new MouseEvent(event);
				editor().getEditDomain().mouseDown(mouse, editor().getMainViewer());
				editor().getEditDomain().mouseDoubleClick(mouse, editor().getMainViewer());
				editor().getEditDomain().mouseUp(mouse, editor().getMainViewer());
				List<Text> editors = new ArrayList<Text>();
				RequirementsAndCommentsTest.InHost.controls(editor().getMainViewer().getControl(), Text.class, editors);
				// Null when no Text control opened. The step then records "editing: null" and
				// returns early.
				return editors.isEmpty() ? null : editors.get(0);
			});
			seen.add("editing: " + (text == null ? null : WorkbenchHost.onDisplay(() -> text.getText())));
			if (text == null) {
				return seen;
			}
			WorkbenchHost.later(() -> {
				text.setText("Pay by card");
				text.notifyListeners(SWT.DefaultSelection, new Event());
			});
			// The in-place editor's Text is disposed once editing ends, so the check after this
			// wait sees the new name.
			WorkbenchHost.waitOnDisplay(() -> text.isDisposed());
			seen.add("renamed: " + name(part(1)));
			return seen;
		}

		/**
		 * Shows the diagram's context menu on the part, selected, and selects its entry
		 * @return the menu's entries
		 */
		static List<String> menu(EditPart part, String entry) {
			// The part is selected first, so the menu that the Show event fills applies to it.
			editor().getMainViewer().select(part);
			Menu menu = editor().getMainViewer().getControl().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			List<String> shown = new ArrayList<String>();
			for (MenuItem item : menu.getItems()) {
				shown.add(item.getText());
				// Every item whose text matches receives a Selection event; the Hide event is then
				// sent to close the menu.
				if (item.getText().equals(entry)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
			return shown;
		}

		/** Renames the part with its context menu's Rename: the name typed into the editor that opens, and Enter */
		static void rename(EditPart part, String name) throws Exception {
			// Assumes that Rename opened an in-place editor; if no Text control opened, get(0)
			// throws.
			Text text = WorkbenchHost.onDisplay(() -> {
				menu(part, "Rename");
				List<Text> editors = new ArrayList<Text>();
				RequirementsAndCommentsTest.InHost.controls(editor().getMainViewer().getControl(), Text.class, editors);
				return editors.get(0);
			});
			// The text and a DefaultSelection event, which Enter sends, are queued so that a
			// refusal dialog can open.
			WorkbenchHost.later(() -> {
				text.setText(name);
				text.notifyListeners(SWT.DefaultSelection, new Event());
			});
			// Ends either when the editor is disposed after the name is accepted, or when a
			// dialog's OK button shows a refusal, which the caller answers.
			WorkbenchHost.waitOnDisplay(() -> text.isDisposed() || WorkbenchHost.button("OK") != null);
		}

		/** @return the name of the part's element and the text its name label shows */
		static String name(EditPart part) throws Exception {
			// The name is read reflectively through the element's "name" feature. The label is
			// taken from the last ITextAwareEditPart child, or stays null if there is none.
			return WorkbenchHost.onDisplay(() -> {
				EObject element = ((View) part.getModel()).getElement();
				String label = null;
				for (Object child : part.getChildren()) {
					label = child instanceof ITextAwareEditPart ? ((Label) ((GraphicalEditPart) child).getFigure()).getText() : label;
				}
				return element.eGet(element.eClass().getEStructuralFeature("name")) + " " + label;
			});
		}

		/** @return the centre of the palette's entry for the screen, in its viewer's control */
		static Point entry(EditPartViewer palette, String screen) {
			// Searches every edit part of the palette viewer for a ScreenToolEditPart whose entry
			// has the screen's name, and returns null if none matches.
			for (Object part : palette.getEditPartRegistry().values()) {
				if (part instanceof ScreenToolEditPart && screen.equals(((ScreenPaletteEntry) ((EditPart) part).getModel()).getName())) {
					Point centre = ((GraphicalEditPart) part).getFigure().getBounds().getCenter();
					((GraphicalEditPart) part).getFigure().translateToAbsolute(centre);
					return centre;
				}
			}
			return null;
		}

		/** Drags with the edit domain's active tool from the point to the other, both in the viewer's control */
		static void drag(EditPartViewer viewer, Point from, Point to) {
			// One event is reused for every call. The down happens at from, then drag and up
			// happen at to, with BUTTON1 in the state mask, so the tool sees a drag with the
			// button held.
			Event event = new Event();
			event.widget = viewer.getControl();
			event.x = from.x;
			event.y = from.y;
			event.button = 1;
			viewer.getEditDomain().mouseDown(new MouseEvent(event), viewer);
			event.x = to.x;
			event.y = to.y;
			event.stateMask = SWT.BUTTON1;
			viewer.getEditDomain().mouseDrag(new MouseEvent(event), viewer);
			viewer.getEditDomain().mouseUp(new MouseEvent(event), viewer);
		}

		/** Clicks the diagram at the point with the edit domain's active tool */
		static void click(Point point) {
			// The move comes before the down, so the active tool has the pointer's location before
			// the press; down and up fall on the same point.
			Event event = new Event();
			event.widget = editor().getMainViewer().getControl();
			event.x = point.x;
			event.y = point.y;
			event.button = 1;
			MouseEvent mouse = new MouseEvent(event);
			editor().getEditDomain().mouseMove(mouse, editor().getMainViewer());
			editor().getEditDomain().mouseDown(mouse, editor().getMainViewer());
			editor().getEditDomain().mouseUp(mouse, editor().getMainViewer());
		}

		/** Draws a connection with the tool of the action: a click on the node, then one on the other */
		static void connect(IAction tool, int from, int to) throws Exception {
			// tool.run() makes the transition tool active, and then the centres of the two nodes'
			// figure bounds are clicked, source first.
			WorkbenchHost.onDisplay(() -> {
				tool.run();
				click(((GraphicalEditPart) part(from)).getFigure().getBounds().getCenter());
				click(((GraphicalEditPart) part(to)).getFigure().getBounds().getCenter());
				return null;
			});
		}

		/**
		 * Children are indexed in creation order, so 0 to 3 are the nodes that diagram() placed
		 * and 4 is the page that dragged() dropped.
		 */
		static EditPart part(int index) {
			return (EditPart) editor().getDiagramEditPart().getChildren().get(index);
		}

		/** @return the shown diagram's connections, from the name of the source node to that of the target */
		static List<String> connections() throws Exception {
			// Reads the notation diagram's edges rather than the edit parts, so every edge appears
			// together with its source and target elements' names.
			return WorkbenchHost.onDisplay(() -> {
				List<String> connections = new ArrayList<String>();
				for (Object edge : editor().getDiagram().getEdges()) {
					connections.add(((ScenarioNode) ((Edge) edge).getSource().getElement()).getName() + " -> "
							+ ((ScenarioNode) ((Edge) edge).getTarget().getElement()).getName());
				}
				return connections;
			});
		}

		/**
		 * Saves as File > Save does for a licensed edition (the scenario editor's diagram and the scenarios' files),
		 * then with File > Save
		 * @return the saved file's scenarios, as the program reads their files: their nodes and the nodes they lead to
		 */
		static String save() throws Exception {
			// The editor's diagram and the scenarios' info are saved first, then the project is
			// saved through SaveProjectAction; without the first two, the project's save would
			// leave the scenarios out.
			WorkbenchHost.onDisplay(() -> {
				editor().doSave(null);
				((ScenarioProjectModel) RequirementsAndCommentsTest.InHost.project()).saveScenariosInfo(utilities(), false);
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			// The saved file is a zip archive. It is unpacked beside itself, into a folder deleted
			// first so that no earlier save's files remain.
			File unpacked = new File(file.getPath() + ".read");
			FileUtils.deepDeleteDir(unpacked.getPath());
			FileUtils.unZip(file.getPath(), unpacked.getPath());
			// A TreeMap keys scenarios by name, so the result's order depends only on names and
			// not on the order of the files.
			TreeMap<String, List<String>> scenarios = new TreeMap<String, List<String>>();
			// Every .xml file under scenarios is loaded with the project's translators for its
			// version; without a scenarios folder, listFiles returns null and this loop throws.
			for (File info : new File(unpacked, "scenarios").listFiles((folder, name) -> name.endsWith(".xml"))) {
				ScenarioInfo read = WorkbenchHost.onDisplay(() -> ScenariosManagerModel.loadScenario(RequirementsAndCommentsTest.InHost.project()
						.getTranslatorUtilities(RequirementsAndCommentsTest.InHost.project().getVersion()), info.getPath()));
				List<String> nodes = new ArrayList<String>();
				for (Object node : read.getNodes()) {
					List<String> targets = new ArrayList<String>();
					((ScenarioItem) node).getEdges().forEach(target -> targets.add(target.getName()));
					// Only screen nodes carry a screen, found by its id in the project; for any
					// other node, screen stays null and nothing is appended after the name.
					ScreenAction screen = node instanceof ScenarioScreen
							? RequirementsAndCommentsTest.InHost.project().findScreen(((ScenarioScreen) node).getScreen()) : null;
					nodes.add(((ScenarioItem) node).getType() + " " + ((ScenarioItem) node).getName() + (screen == null ? "" : " on " + screen.getName())
							+ " -> " + targets);
				}
				scenarios.put(read.getName(), nodes);
			}
			return scenarios.toString();
		}

		/** @return the translators' context the project's save gives the scenarios */
		static TranslatorsUtilities utilities() {
			// The translators' context holds the open project and its file manager.
			TranslatorsUtilities utilities = new TranslatorsUtilities();
			utilities.setProject(RequirementsAndCommentsTest.InHost.project());
			utilities.setFileManager(RequirementsAndCommentsTest.InHost.project().getFileManager());
			return utilities;
		}

		static ActivityScenariosDiagramEditor editor() {
			// The scenario editor is the one that EditorManager registers under the SCENARIOS
			// type.
			return (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		}

		static ActivityScenariosManager manager() {
			return ((ScenarioProjectModel) RequirementsAndCommentsTest.InHost.project()).getActivityScenarios();
		}

		/** @return the project's scenarios and the one the scenario editor shows */
		static String names() throws Exception {
			// Lists every scenario's name, followed by the name of the diagram the editor shows.
			return WorkbenchHost.onDisplay(() -> {
				List<String> names = new ArrayList<String>();
				manager().getScenarios().forEach(scenario -> names.add(scenario.getName()));
				return names + " shown " + editor().getDiagram().getName();
			});
		}

		/** @return the tool item with the tool tip in the controls */
		static ToolItem toolItem(Control[] controls, String tip) {
			// Depth-first search: a ToolBar's items are checked first, then any Composite's
			// children, and the first matching tool item is returned. Returns null when no item
			// has the tooltip.
			for (Control control : controls) {
				if (control instanceof ToolBar) {
					for (ToolItem item : ((ToolBar) control).getItems()) {
						if (tip.equals(item.getToolTipText())) {
							return item;
						}
					}
				}
				ToolItem item = control instanceof Composite ? toolItem(((Composite) control).getChildren(), tip) : null;
				if (item != null) {
					return item;
				}
			}
			return null;
		}
	}
}
