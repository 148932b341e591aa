package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.igu.actions.widgets.DeleteWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.ManageWidgetLibrariesAction;
import com.synezo.evc.igu.actions.widgets.RemoveWidgetLibraryAction;
import com.synezo.evc.igu.actions.widgets.ShareWidgetLibraryAction;
import com.synezo.evc.gui.dialogs.ParameterEditor2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.OperationAction;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.WidgetsPalette;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.operations.actions.AddToWidgetLibraryOperation;
import com.synezo.evc.operations.NewUserWidgetOperation;
import com.synezo.evc.operations.actions.NewLabelOperation;
import com.synezo.evc.persistence.widgets.WidgetLibraryLoader;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.evc.operations.widgets.ExportWidgetsOperation;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.usernote.shared.CommitSharedLibraryAction;
import com.synezo.usernote.shared.EditSharedLibraryAction;
import com.synezo.usernote.shared.NewUserWidgetLibraryAction;
import com.synezo.usernote.shared.RevertSharedLibraryAction;
import com.synezo.usernote.shared.UpdateAllSharedLibrariesAction;
import com.synezo.usernote.shared.UpdateSharedLibraryAction;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteURLS;
import com.synezo.util.file.FileUtils;

import stubs.usernoteserver.UsernoteServer;

/**
 * Widget libraries (C13), on a project of two screens opened from the recent list. The library actions are built
 * only for a licensed edition (the free edition's user libraries are restricted), so the test makes them as the
 * main window's actions do behind that gate.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WidgetLibrariesTest extends WorkbenchTest {

	static final File AREA = new File(System.getProperty("basedir", ".."), "target/host/WidgetLibrariesTest").getAbsoluteFile();

	@Test
	@Order(1)
	void aLibraryIsCreatedExportedAndImportedAgainUnderANewIdRemovedFromTheProjectAndDeleted() throws Throwable {
		assertEquals(List.of("created: [My Widget Library] in project [Basic, My Widget Library], info.xml written: true",
				"exported: true",
				"not a library: [Err invalid file]",
				"taken: [Import widgets, The widget library My Widget Library already exists. Replace it?]",
				"imported: [My Widget Library, My Widget Library], under a new id: true",
				"removed from project: [Basic], kept: [My Widget Library, My Widget Library]",
				"deleted: [My Widget Library], the created one kept: true"), host.call("manage"));
	}

	/**
	 * The library removed from the project is added again with the manage dialog's Add (it loads its widgets), and a
	 * label placed on the screen is added to it with the label's context menu entry (made as the menu makes it behind the
	 * edition gate) and the operation's form, whose Name left empty is refused; the widget is read back from the
	 * library's saved file
	 */
	@Test
	@Order(2)
	void theCanvasSelectionIsAddedToALibraryLoadedAgainByTheManageDialog() throws Throwable {
		assertEquals(List.of("added: [Basic, My Widget Library] loaded: true button: Remove",
				"entry: My Widget Library enabled: true", "no name: [Add to shared library, Fields unfilled, Group, Name, Stencil, Image file]",
				"saved: [Sign-in label]"), host.call("addSelection"));
	}

	static UsernoteServer sharing;

	@BeforeAll
	static void standIn() throws Exception {
		sharing = UsernoteServer.start(0);
		System.setProperty("test.sharing.url", sharing.getRootURL());
	}

	@AfterAll
	static void stopStandIn() {
		sharing.stop();
	}

	/**
	 * Signed in to the sharing stand-in, the library is shared with its Share action (made as the manage dialog's options
	 * menu makes it behind the edition gate): its commit asked and answered Ok, the stand-in keeps its first revision
	 */
	@Test
	@Order(3)
	void aLibrarySharedIsCommittedToTheSharingServer() throws Throwable {
		assertEquals(List.of("signed in: true", "Commit the widget library My Widget Library?", "The widget library My Widget Library was committed.",
				"shared: true, revision: 1, owner: ana@example.com"), host.call("share"));
		assertEquals(List.of("My Widget Library: 1"), sharing.getLibraries("ana@example.com"));
	}

	/**
	 * The shared library renamed with its Edit action's form (opened with the library's name and description; the name
	 * cleared is refused by the form), then committed with its Commit action: the stand-in keeps a second revision under
	 * the new name
	 */
	@Test
	@Order(4)
	void aSharedLibraryRenamedIsCommittedAsItsSecondRevision() throws Throwable {
		assertEquals(List.of("opened with: My Widget Library, Custom widget library",
				"no name: [Edit shared library, Fields unfilled, Name, Description, Thumbnail]", "edited: Shop widgets, changed: true",
				"Commit the widget library Shop widgets?", "The widget library Shop widgets was committed.", "revision: 2, changed: false"), host.call("commit"));
		assertEquals(List.of("Shop widgets: 2"), sharing.getLibraries("ana@example.com"));
	}

	/**
	 * The library's owner, in her program apart from this one, adds a second user to her account; here the account changed
	 * to the second user and connected again fetches her library (owned by another), she commits it renamed, and the
	 * library's Update action (made as the manage dialog's options menu makes it for a library another user owns) gets her
	 * revision; Update all then finds nothing more
	 */
	@Test
	@Order(5)
	void anotherUserOfTheAccountUpdatesTheSharedLibraryToItsOwnersCommit() throws Throwable {
		assertEquals(List.of("Disconnect the shared widget libraries?", "fetched: Shop widgets, revision: 2, owned by another: true",
				"The widget library Kit widgets was updated.", "updated: Kit widgets, revision: 3", "All widget libraries are up to date."), host.call("update"));
		assertEquals(List.of("Kit widgets: 3"), sharing.getLibraries("ana@example.com"));
	}

	/**
	 * The second user's Revert on the owner's library is refused with the program's warning; his own library, shared (the
	 * share asks which of his two accounts) and renamed with its Edit form, is reverted with its Revert action (asked,
	 * answered OK) to its committed name and files
	 */
	@Test
	@Order(6)
	void aSharedLibraryChangedIsRevertedToItsCommittedState() throws Throwable {
		assertEquals(List.of("Widget libraries", "Widget libraries are available to signed-in users.", "edited: Bob widgets, changed: true",
				"Revert the library to its shared version?", "reverted: My Widget Library, changed: false, saved: My Widget Library"), host.call("revert"));
	}

	/**
	 * The system widget library (`widgets/ui` of the install folder), which the widgets palette puts in the project, is
	 * loaded when the saved project is opened again; the palette shows its widgets, its button pressed in the palette gives
	 * the editor its creation tool, whose operation places a copy of it on the screen
	 */
	@Test
	@Order(7)
	void aSystemLibraryWidgetIsPlacedFromTheWidgetsPalette() throws Throwable {
		assertEquals(List.of("palette: [Label, Button, Text field, Image, Table]", "tool: OperationCreationTool", "placed: Button Button at 300, 200, a copy: true"),
				host.call("palette"));
	}

	static class InHost {

		/** As the second user: Revert on the owner's library, then on his own library shared and renamed with its Edit form */
		static List<String> revert() throws Exception {
			UserWidgetLibrary other = userLibraries().get(0);
			WorkbenchHost.later(new RevertSharedLibraryAction(other)::run);
			List<String> seen = new ArrayList<String>(AccountAndLicenceTest.InHost.answer("OK"));
			WorkbenchHost.later(() -> new NewUserWidgetLibraryAction().run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			UserWidgetLibrary library = userLibraries().stream().filter(created -> created != other).findFirst().get();
			WorkbenchHost.later(new ShareWidgetLibraryAction(library)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Next") != null);
			RequirementsAndCommentsTest.InHost.ok("Next");
			ok();
			ok();
			WorkbenchHost.later(new EditSharedLibraryAction(library)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<ParameterTextField> fields = new ArrayList<ParameterTextField>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), ParameterTextField.class, fields);
				fields.get(0).setValue("Bob widgets");
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			seen.add("edited: " + library.getName() + ", changed: " + library.getSharedInfo().isChanged());
			WorkbenchHost.later(new RevertSharedLibraryAction(library)::run);
			seen.addAll(AccountAndLicenceTest.InHost.answer("OK"));
			WorkbenchHost.waitFor(() -> !library.getSharedInfo().isChanged());
			seen.add("reverted: " + library.getName() + ", changed: " + library.getSharedInfo().isChanged() + ", saved: "
					+ WidgetLibraryLoader.loadUserLibrary(library.getFileManager().getResourcesRootPath(), library.getId()).getName());
			return seen;
		}

		/**
		 * The owner, in her program apart from this one, adds bob to her account; the account changed to bob as the Sharing
		 * preference page does (its synchronize disconnects, asking first), then connected again as the manage dialog's
		 * connect does, which fetches the libraries bob sees; the owner commits the library renamed, bob runs its Update
		 * (made as the manage dialog's options menu makes it), then Update all
		 */
		static List<String> update() throws Exception {
			UsernoteClient owner = new UsernoteClient(System.getProperty("test.sharing.url")) {
			};
			owner.doSignIn("ana@example.com", "two screens");
			owner.sendPostRequest(UsernoteURLS.NEW_USER.getCompleteURL(), "<userBase><email>bob@example.com</email><editor>true</editor></userBase>", null);
			ScenarioProjectModel project = (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			EVCPlugin.getDefault().getPreferenceStore().setValue("usernoteAccountUsername", "bob@example.com");
			WorkbenchHost.later(() -> new UsernotePreferencePage().synchronizeProject(project));
			List<String> seen = new ArrayList<String>(List.of(ok()));
			WorkbenchHost.waitFor(() -> userLibraries().isEmpty());
			ConnectToUsernoteAction connect = new ConnectToUsernoteAction(project);
			connect.setBusy(true);
			connect.setSkipConfirm(true);
			WorkbenchHost.later(connect::run);
			WorkbenchHost.waitFor(() -> !userLibraries().isEmpty() && "bob@example.com".equals(UsernoteSession.getInstance().getUsername()));
			UserWidgetLibrary library = userLibraries().get(0);
			seen.add("fetched: " + library.getName() + ", revision: " + library.getSharedInfo().getRevision() + ", owned by another: "
					+ ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().isOwnedByOther(library));
			FileUtils.zip(List.of(library.getFileManager().getResourcesRootPath() + File.separator + "widgets.xml"), AREA.getPath(), "request.zip");
			owner.sendPostRequest(UsernoteURLS.COMMIT_SHARED_LIBRARY_URL.getCompleteURL(), "<widgetLibrary><name>Kit widgets</name><revision>2</revision><sharedUUID>"
					+ library.getId() + "</sharedUUID><JPVersion>" + library.getSharedInfo().getVersion() + "</JPVersion></widgetLibrary>", new File(AREA, "request.zip"));
			WorkbenchHost.later(new UpdateSharedLibraryAction(library)::run);
			seen.add(ok());
			seen.add("updated: " + library.getName() + ", revision: " + library.getSharedInfo().getRevision());
			WorkbenchHost.later(new UpdateAllSharedLibrariesAction(project)::run);
			seen.add(ok());
			return seen;
		}

		/** Saves the project, opens it again from the recent list, and places the system library's button from the palette */
		static List<String> palette() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			ProjectFilesTest.InHost.open(new File(ProjectFilesTest.GONE.getParentFile(), "Kit.vp"));
			// the library's pane (shown folded) unfolded with the arrow of its header
			WorkbenchHost.onDisplay(() -> {
				List<org.eclipse.swt.widgets.Label> labels = new ArrayList<org.eclipse.swt.widgets.Label>();
				RequirementsAndCommentsTest.InHost.controls(widgetsPalette().getSearchPanel(), org.eclipse.swt.widgets.Label.class, labels);
				labels.stream().filter(label -> List.of(label.getListeners(SWT.MouseUp)).stream()
						.anyMatch(listener -> ((TypedListener) listener).getEventListener().getClass().getSimpleName().equals("ToggleMouseListener"))).findFirst().get()
						.notifyListeners(SWT.MouseUp, new Event());
				return null;
			});
			Thread.sleep(1000);
			List<String> seen = new ArrayList<String>();
			GraphicalEditPart button = WorkbenchHost.onDisplay(() -> {
				WidgetLibrary library = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getWidgetLibraries().get(0);
				List<String> shown = new ArrayList<String>();
				GraphicalEditPart part = null;
				for (Object tool : library.getDefaultGroup().getTools()) {
					for (WidgetPalette viewer : widgetsPalette().getSubPalettes()) {
						if (viewer.getEditPartRegistry().get(tool) != null) {
							shown.add(((UserWidgetTool) tool).getStoredName());
							part = shown.get(shown.size() - 1).equals("Button") ? (GraphicalEditPart) viewer.getEditPartRegistry().get(tool) : part;
						}
					}
				}
				seen.add("palette: " + shown);
				return part;
			});
			// the palette's button pressed: the editor takes its creation tool
			LayoutEditor editor = (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
			WorkbenchHost.onDisplay(() -> {
				press(button.getViewer().getControl(), button.getFigure());
				return null;
			});
			seen.add("tool: " + WorkbenchHost.onDisplay(() -> editor.getGraphicalViewer().getEditDomain().getActiveTool().getClass().getSimpleName()));
			// its operation run on the shown screen as the tool's drop runs it (the screen's canvas part answers no target
			// for a click: see the README's gaps), a FilledOperationCommand on the editor's command stack
			seen.add(WorkbenchHost.onDisplay(() -> {
				ItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
				UserWidgetTool tool = (UserWidgetTool) button.getModel();
				NewUserWidgetOperation operation = new NewUserWidgetOperation(group);
				operation.setItemDetails(tool.getItem(), tool.getStoredName(), tool.getLabel());
				List<OperationParameter> parameters = new ArrayList<OperationParameter>();
				parameters.add(new OperationParameter("previousItem", IItem.class, null, null, false, false));
				parameters.add(new OperationParameter("Point", EVCPoint.class, new EVCPoint(300, 200), null, true, true));
				parameters.add(new OperationParameter("Size", EVCDimension.class, new EVCDimension(100, 30), null, true, true));
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(operation, parameters));
				GraphicalLook placed = (GraphicalLook) group.getIItems().get(group.getIItems().size() - 1);
				return "placed: " + placed.getClass().getSimpleName() + " " + ((IItem) placed).getInfo() + " at " + (int) placed.getPosition().x + ", "
						+ (int) placed.getPosition().y + ", a copy: " + (placed != tool.getItem());
			}));
			return seen;
		}

		/** @return the layout editor's widgets palette */
		static WidgetsPalette widgetsPalette() {
			return (WidgetsPalette) ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().getPaletteManager()
					.getPalette(WidgetsPalette.ID);
		}

		/** A left click at the figure's centre in its control, as the mouse gives it */
		static void press(Control control, IFigure figure) {
			org.eclipse.draw2d.geometry.Rectangle bounds = figure.getBounds().getCopy();
			figure.translateToAbsolute(bounds);
			for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp }) {
				Event event = new Event();
				event.x = bounds.getCenter().x;
				event.y = bounds.getCenter().y;
				event.button = type == SWT.MouseMove ? 0 : 1;
				event.stateMask = type == SWT.MouseUp ? SWT.BUTTON1 : 0;
				control.notifyListeners(type, event);
			}
		}

		/** Answers Ok to the program's message; @return the message */
		static String ok() throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Ok") != null);
			String message = WorkbenchHost.onDisplay(() -> AccountAndLicenceTest.InHost.all(WorkbenchHost.button("Ok").getShell(), PLabel.class).stream()
					.map(PLabel::getText).filter(text -> text != null && !text.isEmpty()).toList()).get(1);
			AccountAndLicenceTest.InHost.answer("Ok");
			return message;
		}

		/** Signed in as the account's dialog signs in, the library shared by its Share action, its commit answered Ok */
		static List<String> share() throws Exception {
			List<String> seen = new ArrayList<String>(AccountAndLicenceTest.InHost.signIn().subList(3, 4));
			UserWidgetLibrary library = userLibraries().get(0);
			WorkbenchHost.later(new ShareWidgetLibraryAction(library)::run);
			seen.add(ok());
			seen.add(ok());
			seen.add("shared: " + library.isShared() + ", revision: " + library.getSharedInfo().getRevision() + ", owner: " + library.getSharedInfo().getName());
			return seen;
		}

		/**
		 * The Edit action's form, opened with the library's name and description, answered with its Name cleared, then with a
		 * new name; then the Commit action answered Ok
		 */
		static List<String> commit() throws Exception {
			UserWidgetLibrary library = userLibraries().get(0);
			WorkbenchHost.later(new EditSharedLibraryAction(library)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			List<String> seen = new ArrayList<String>(List.of(WorkbenchHost.onDisplay(() -> {
				List<ParameterEditor2> fields = new ArrayList<ParameterEditor2>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), ParameterEditor2.class, fields);
				String shown = "opened with: " + fields.get(0).getValue2() + ", " + fields.get(1).getValue2();
				fields.get(0).setValue(null);
				WorkbenchHost.button("Dialog OK").setFocus();
				return shown;
			})));
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			seen.add("no name: " + WorkbenchHost.texts());
			WorkbenchHost.onDisplay(() -> {
				List<ParameterTextField> fields = new ArrayList<ParameterTextField>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), ParameterTextField.class, fields);
				fields.get(0).setValue("Shop widgets");
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			seen.add("edited: " + library.getName() + ", changed: " + library.getSharedInfo().isChanged());
			WorkbenchHost.later(new CommitSharedLibraryAction(library)::run);
			seen.add(ok());
			seen.add(ok());
			seen.add("revision: " + library.getSharedInfo().getRevision() + ", changed: " + library.getSharedInfo().isChanged());
			return seen;
		}

		static List<String> addSelection() throws Exception {
			List<String> seen = new ArrayList<String>();
			UserWidgetLibrary library = userLibraries().get(0);
			manageDialog();
			WorkbenchHost.press("Add");
			WorkbenchHost.waitOnDisplay(() -> !inProject().isEmpty() && WorkbenchHost.button("Remove") != null);
			seen.add("added: " + inProject() + " loaded: " + library.isLoaded() + " button: "
					+ WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Remove").getText()));
			closeDialog();
			// a label placed on the screen shown, as the label tool places it, and selected on the canvas
			Label label = WorkbenchHost.onDisplay(() -> {
				ItemGroup group = EditorManager.getCurrentCanvas().getItemGroup();
				EditorManager.getCurrentCanvas().getLnFTemplate().setDefaultByLookNFeelClass(new LnFTextBox());
				List<OperationParameter> parameters = new ArrayList<OperationParameter>();
				parameters.add(new OperationParameter("previousItem", IItem.class, null, null, false, false));
				parameters.add(new OperationParameter("Point", EVCPoint.class, new EVCPoint(20, 40), null, true, true));
				parameters.add(new OperationParameter("Size", EVCDimension.class, new EVCDimension(100, 30), null, true, true));
				new NewLabelOperation(group).doOperation(parameters);
				return (Label) group.getIItems().get(group.getIItems().size() - 1);
			});
			// the label selected and its context menu's entry for the library, which the menu offers only outside the free
			// edition (the standalone edition has none), made as the menu makes it for a loaded library
			OperationAction add = WorkbenchHost.onDisplay(() -> {
				GraphicalViewer viewer = ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getGraphicalViewer();
				viewer.select((EditPart) viewer.getEditPartRegistry().get(label));
				AddToWidgetLibraryOperation operation = new AddToWidgetLibraryOperation(label);
				operation.setLibrary(library);
				OperationAction action = new OperationAction(viewer, operation);
				action.setText(library.getName());
				action.setEnabled(action.isOperationEnabled());
				return action;
			});
			seen.add("entry: " + add.getText() + " enabled: " + add.isEnabled());
			WorkbenchHost.later(add::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			// the name the form proposes cleared: the form stays with its message; then a name given
			ParameterTextField name = WorkbenchHost.onDisplay(() -> {
				List<ParameterTextField> fields = new ArrayList<ParameterTextField>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Dialog OK").getShell(), ParameterTextField.class, fields);
				return fields.stream().filter(field -> "New widget".equals(field.getValue2())).findFirst().get();
			});
			WorkbenchHost.onDisplay(() -> {
				name.setValue("");
				return WorkbenchHost.button("Dialog OK").setFocus();
			});
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			seen.add("no name: " + WorkbenchHost.texts());
			WorkbenchHost.onDisplay(() -> {
				name.setValue("Sign-in label");
				return null;
			});
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			UserWidgetLibrary saved = WidgetLibraryLoader.loadUserLibrary(library.getFileManager().getResourcesRootPath(), library.getId());
			List<String> tools = new ArrayList<String>();
			for (WidgetToolGroup group : WorkbenchHost.onDisplay(() -> {
				List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>(saved.getGroups());
				groups.add(0, saved.getDefaultGroup());
				return groups;
			})) {
				for (Object tool : group.getTools()) {
					tools.add(((UserWidgetTool) tool).getName());
				}
			}
			seen.add("saved: " + tools);
			return seen;
		}

		static List<String> manage() throws Exception {
			List<String> seen = new ArrayList<String>();
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			WorkbenchHost.press("Close this window");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Close this window") == null);
			ProjectFilesTest.InHost.open(WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Kit", "Home", "Cart")));
			// a new library through its form, the name and description as the form proposes them
			WorkbenchHost.later(() -> new NewUserWidgetLibraryAction().run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			RequirementsAndCommentsTest.InHost.ok("Dialog OK");
			UserWidgetLibrary library = userLibraries().get(0);
			seen.add("created: " + names() + " in project " + inProject() + ", info.xml written: "
					+ new File(library.getFileManager().getResourcesRootPath(), "info.xml").isFile());
			// exported through its form into a library file
			File exported = new File(AREA, "My Widget Library.jpl");
			AREA.mkdirs();
			RequirementsAndCommentsTest.InHost.run(new ExportWidgetsOperation(library), exported);
			try (ZipFile zip = new ZipFile(exported)) {
				seen.add("exported: " + (zip.getEntry("info.xml") != null));
			}
			// imported from the manage dialog: a file that is no library, then the exported one while its library is there
			manageDialog();
			File text = new File(AREA, "notes.txt");
			Files.writeString(text.toPath(), "no library");
			seen.add("not a library: " + importFile(text, "OK"));
			seen.add("taken: " + importFile(exported, "No"));
			UserWidgetLibrary imported = userLibraries().stream().filter(other -> other != library).findFirst().get();
			seen.add("imported: " + names() + ", under a new id: " + !imported.getId().equals(library.getId()));
			closeDialog();
			// the created library removed from the project (the program keeps it), the imported one deleted
			WorkbenchHost.onDisplay(() -> {
				new RemoveWidgetLibraryAction(library).run();
				return null;
			});
			seen.add("removed from project: " + inProject() + ", kept: " + names());
			WorkbenchHost.later(() -> new DeleteWidgetLibraryAction(imported).run());
			WorkbenchHost.press("Ok");
			WorkbenchHost.waitFor(() -> userLibraries().size() == 1);
			seen.add("deleted: " + names() + ", the created one kept: " + (userLibraries().get(0) == library));
			return seen;
		}

		/** Types the file's path into the manage dialog's import field and presses Import; answers the program's message */
		static List<String> importFile(File file, String answer) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Import") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FileText> fields = new ArrayList<FileText>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Import").getShell(), FileText.class, fields);
				fields.get(0).setPath(file.getPath());
				return null;
			});
			WorkbenchHost.press("Import");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(answer) != null);
			List<String> texts = WorkbenchHost.texts();
			WorkbenchHost.press(answer);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(answer) == null);
			return texts;
		}

		/** Opens the manage dialog and clicks its second tab, the user's libraries (the unlicensed dialog's) */
		static void manageDialog() throws Exception {
			WorkbenchHost.later(() -> new ManageWidgetLibrariesAction().run());
			WorkbenchHost.waitOnDisplay(() -> folder() != null);
			WorkbenchHost.onDisplay(() -> {
				Rectangle tab = folder().getItem(1).getBounds();
				Event click = new Event();
				click.button = 1;
				click.x = tab.x + tab.width / 2;
				click.y = tab.y + tab.height / 2;
				folder().notifyListeners(SWT.MouseDown, click);
				folder().notifyListeners(SWT.MouseUp, click);
				return null;
			});
		}

		/** Closes the manage dialog with the close button of its title bar */
		static void closeDialog() throws Exception {
			WorkbenchHost.onDisplay(() -> {
				List<org.eclipse.swt.widgets.Label> labels = new ArrayList<org.eclipse.swt.widgets.Label>();
				RequirementsAndCommentsTest.InHost.controls(WorkbenchHost.button("Import").getShell(), org.eclipse.swt.widgets.Label.class, labels);
				labels.stream().filter(label -> List.of(label.getListeners(SWT.MouseUp)).stream()
						.anyMatch(listener -> ((TypedListener) listener).getEventListener().getClass().getSimpleName().equals("CloseClickListener"))).findFirst().get()
						.notifyListeners(SWT.MouseUp, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Import") == null);
		}

		/** @return the tab folder of the shown manage dialog; null when none shows */
		static PTabFolder folder() {
			List<PTabFolder> folders = new ArrayList<PTabFolder>();
			for (Shell shell : Display.getCurrent().getShells()) {
				RequirementsAndCommentsTest.InHost.controls(shell, PTabFolder.class, folders);
			}
			return folders.stream().filter(folder -> folder.getItemCount() == 2 && folder.getItem(1).getText().equals("Custom libraries")).findFirst().orElse(null);
		}

		static List<UserWidgetLibrary> userLibraries() {
			return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries();
		}

		static List<String> names() {
			return userLibraries().stream().map(UserWidgetLibrary::getName).toList();
		}

		static List<String> inProject() {
			return RequirementsAndCommentsTest.InHost.project().getWidgetLibrariesManager().getLibraries().stream().map(LibraryEntry::getName).toList();
		}
	}
}
