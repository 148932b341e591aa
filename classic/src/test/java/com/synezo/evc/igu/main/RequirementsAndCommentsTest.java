package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TreeColumn;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.IWorkbenchPage;
import java.util.ResourceBundle;
import locale.SXDLocale;
import com.synezo.evc.igu.main.editor.BusinessLogicEditorInput;
import com.synezo.evc.igu.main.editor.RequirementsEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.igu.actions.SaveProjectAction;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;
import com.synezo.evc.igu.actions.ExportCommentsAction;
import com.synezo.evc.igu.actions.ImportCommentsAction;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.create.ButtonCreateOperation;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import org.eclipse.core.runtime.IProgressMonitor;
import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.evc.igu.actions.requirements.RequirementsConfigurationAction;
import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.gui.dialogs.ParameterEditor2;
import com.synezo.evc.gui.dialogs.ParameterTextField2;
import com.synezo.evc.operations.ReplyCommentOperation;
import com.synezo.evc.operations.comments.DeleteCommentOperation;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.evc.operations.comments.NewCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.ExportRequirementsOperation;
import com.synezo.evc.operations.requirements.ImportRequirementsOperation;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.util.file.FileUtils;
import com.synezo.usernote.ImportUsernoteCommentsAction;
import com.synezo.usernote.PublishOnDemandAction;
import com.synezo.usernote.ReplaceWithAction;
import com.synezo.usernote.RepublishAction;
import com.synezo.usernote.SignInAction;
import org.eclipse.swt.widgets.Text;
import com.synezo.pcontrols.ptree.PTree;

import stubs.usernoteserver.UsernoteServer;

/** Requirements (C9) and comments (C10) on a project file opened in the workbench. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RequirementsAndCommentsTest extends WorkbenchTest {

	static UsernoteServer sharing;

	@BeforeAll
	static void sharingStandIn() throws Exception {
		sharing = UsernoteServer.start(0);
		System.setProperty("test.sharing.url", sharing.getRootURL());
	}

	@AfterAll
	static void stopSharingStandIn() {
		sharing.stop();
	}

	@Test
	@Order(1)
	void requirementsAreMadeOnAScreenEditedInANewVersionAndSaved() throws Throwable {
		assertEquals(List.of("new: {1=Login [1.0] on ScreenAction, 2=Pay [1.0] on ScreenAction, 3= [1.0] on ScreenAction}",
				"edited: {1=Sign in [2.0, 1.0] on ScreenAction, 2=Pay [1.0] on ScreenAction, 3= [1.0] on ScreenAction}",
				"source shown: false", "csv: 5 lines, true",
				"imported: {1=Sign in [2.0] on ScreenAction, 2=Checkout [1.0] on ScreenAction, 3= [1.0] on ScreenAction}",
				"saved: {1=Sign in [2.0], 2=Checkout [1.0], 3= [1.0]}"), host.call("requirements"));
	}

	@Test
	@Order(2)
	void commentsAreMadeOnAScreenEditedRepliedToDeletedAndSaved() throws Throwable {
		assertEquals(List.of("Bigger logo", "Price in bold", "", "new: {1=Bigger logo, 2=Price in bold, 3=null}",
				"Bigger logo, centred", "Done", "edited: {1=Bigger logo, centred, 3=null, 4=Done re 1}",
				"saved: {1=Bigger logo, centred, 3=null, 4=Done re 1}"), host.call("comments"));
	}

	@Test
	@Order(3)
	void aCommentOnAWidgetIsExportedDeletedImportedBackAndSaved() throws Throwable {
		assertEquals(List.of("Bigger button", "on: [Bigger logo, centred on ScreenAction, null on ScreenAction, Bigger button on ButtonModel]",
				"exported: [comments/annotations.xml] true", "deleted: {1=Bigger logo, centred, 3=null, 4=Done re 1}",
				"no file: [Import comments, File, Comments to import]",
				"imported: {1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button}",
				"saved: {1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button}"), host.call("widgetComments"));
	}

	@Test
	@Order(4)
	void theCommentsPanelsImportButtonImportsTheWidgetsCommentBack() throws Throwable {
		assertEquals(List.of("deleted: {1=Bigger logo, centred, 3=null, 4=Done re 1}", "widget's id: true",
				"no file: {1=Bigger logo, centred, 3=null, 4=Done re 1} [Reqs - Mockup Studio, ]", "imported: {1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button}",
				"on: [Bigger logo, centred on ScreenAction, null on ScreenAction, Bigger button on ButtonModel]"),
				host.call("importButton"));
	}

	@Test
	@Order(5)
	void theCommentsOfThePublishedProjectAreImportedFromTheSharingServer() throws Throwable {
		assertEquals(List.of("Reqs was published.", "Keep the comments of the replaced prototype?", "Reqs was published.",
				"refresh: true, read back: true", "deleted: {1=Bigger logo, centred, 3=null, 4=Done re 1}",
				"Replace prototype", "Select a prototype.", "Keep the comments of the replaced prototype?", "Reqs was published.",
				"kept: {1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button}, cloud: true"), host.call("serverComments"));
		assertEquals(List.of("Reqs/Reqs: 3"), sharing.getPublished("ana@example.com"));
	}

	@Test
	@Order(6)
	void theRefreshActionImportsTheServersCommentsBack() throws Throwable {
		assertEquals(List.of("deleted: {1=Bigger logo, centred, 3=null, 4=Done re 1}", "Import comments",
				"imported: {1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button}"), host.call("refreshComments"));
	}

	@Test
	@Order(7)
	void theRequirementsEditorShowsTheRequirementsAndItsToolBarExportsThemToCsvAndImportsThemBack() throws Throwable {
		assertEquals(List.of("rows: [1|v.2.0|Sign in, 2|v.1.0|Checkout, 3|v.1.0|]", "csv: true true",
				"imported: {1=Sign in [2.0] on ScreenAction, 2=Basket [1.0] on ScreenAction, 3= [1.0] on ScreenAction}",
				"rows: [1|v.2.0|Sign in, 2|v.1.0|Basket, 3|v.1.0|]"), host.call("requirementsEditor"));
	}

	@Test
	@Order(8)
	void aCommentIsMadeRepliedToEditedAndDeletedWithTheCommentsPalettesTools() throws Throwable {
		assertEquals(List.of("Checked on the phone", "{1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button, 6=Checked on the phone}",
				"Agreed", "{1=Bigger logo, centred, 3=null, 4=Done re 1, 5=Bigger button, 6=Checked on the phone, 7=Agreed re 1}",
				"Bigger logo, left", "{1=Bigger logo, left, 3=null, 4=Done re 1, 5=Bigger button, 6=Checked on the phone, 7=Agreed re 1}",
				"{1=Bigger logo, left, 3=null, 4=Done re 1, 5=Bigger button, 7=Agreed re 1}"), host.call("commentsPalette"));
	}

	@Test
	@Order(9)
	void aRequirementIsMadeWithTheRequirementsPalettesNewItem() throws Throwable {
		assertEquals(List.of("new: {1=Sign in [2.0] on ScreenAction, 2=Basket [1.0] on ScreenAction, 3= [1.0] on ScreenAction, 4=Rounded [1.0]}",
				"rows: [v.1.0|, v.1.0|Basket, v.1.0|Rounded, v.2.0|Sign in]"), host.call("requirementsPalette"));
	}

	/** C10: the comments import's file field, a file picked and then cleared with its delete icon: OK imports nothing (FileInputField) */
	@Test
	@Order(10)
	void aCommentsFileClearedWithTheFieldsDeleteIconIsNotImported() throws Throwable {
		assertEquals(List.of("cleared: Import comments {1=Bigger logo, left, 3=null, 4=Done re 1, 5=Bigger button, 7=Agreed re 1}"),
				host.call("clearedFile"));
	}

	/** C9: two custom fields typed into and restored one after the other in a requirement's edit dialog (FieldModifyListener) */
	@Test
	@Order(11)
	void newVersionStaysEnabledWhileAnotherCustomFieldStillDiffers() throws Throwable {
		assertEquals(List.of("fields: [Priority, Owner]", "Priority=High: true", "Owner=Ana: true", "Owner=: true", "Priority=: false"),
				host.call("customFields"));
	}

	/** C10: the comments palette's Legend item: a new category's default name is free and a name spaced from another's is refused (EditLegendDialog) */
	@Test
	@Order(12)
	void theLegendDialogNamesANewCategoryFreeAndRefusesANameSpacedFromAnother() throws Throwable {
		assertEquals(List.of("new: Legend new category3", "spaced: [Legend error]", "default: closed",
				"saved: [Legend new category2, Legend new category1, Legend new category3]"), host.call("legendDialog"));
	}

	/** C9: a spreadsheet's CSV (header, then its rows) merged in from its first row; a requirement made next takes a free code */
	@Test
	@Order(13)
	void aSpreadsheetsCsvIsMergedFromItsFirstRowAndTheNextRequirementTakesAFreeCode() throws Throwable {
		assertEquals(List.of("imported: {1=Log in [0.0], 2=Basket [1.0] on ScreenAction, 3=Help [0.0], 4=Rounded [1.0]}",
				"new: {1=Log in [0.0], 2=Basket [1.0] on ScreenAction, 3=Help [0.0], 4=Rounded [1.0], 5=Search [1.0] on ScreenAction}"),
				host.call("spreadsheetCsv"));
	}

	/** C9: the scenarios' requirements panel with the description field hidden: its element column's header sorts the rows by element (RequirementsPanel) */
	@Test
	@Order(14)
	void withTheDescriptionHiddenTheElementColumnSortsTheRequirementsByElement() throws Throwable {
		assertEquals("Table element: [None, None, None, ScreenAction, ScreenAction], last Integration tool URL", host.call("sortedByElement"));
	}

	static class InHost {

		/** The project file the tests open */
		static File file;

		static List<String> requirements() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.press("Close this window");
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			file = WorkbenchHost.onDisplay(() -> ProjectFilesTest.InHost.project("Reqs", "Home", "Cart"));
			ProjectFilesTest.InHost.open(file);
			// the legends a new project's template holds (the model's save of an empty project writes none)
			WorkbenchHost.onDisplay(() -> {
				project().getLegendManager().addLegend(new Legend("RequirementModel"));
				project().getLegendManager().addLegend(new Legend("CommentModel"));
				return null;
			});
			ScreenAction home = WorkbenchHost.onDisplay(() -> project().getScreens().stream()
					.filter(screen -> screen.getName().equals("Home")).findFirst().get());
			for (String name : new String[] { "Login", "Pay", "" }) {
				WorkbenchHost.later(() -> new NewRequirementAction(home).run());
				fill("Dialog OK", 1, name);
			}
			seen.add("new: " + requirements(project()));
			RequirementModel login = WorkbenchHost.onDisplay(() -> project().getRequirements_manager().getRequirement("1"));
			WorkbenchHost.later(() -> new EditVersionOperationAction(login, login.getCurrent()).run());
			fill("New version", 2, "Sign in");
			seen.add("edited: " + requirements(project()));
			// the fields configuration: the source field hidden
			WorkbenchHost.later(() -> new RequirementsConfigurationAction(project()).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Source") != null);
			WorkbenchHost.onDisplay(() -> {
				WorkbenchHost.button("Source").setSelection(false);
				return null;
			});
			ok("Dialog OK");
			seen.add("source shown: " + WorkbenchHost.onDisplay(() -> project().getRequirementsManagerModel().getField(RequirementFixField.SOURCE.getName()).isVisible()));
			// exported to a CSV file, a name changed in it and merged back by the import
			File csv = new File(file.getParentFile(), "requirements.csv");
			run(new ExportRequirementsOperation(project().getRequirements_manager()), csv);
			String written = Files.readString(csv.toPath());
			seen.add("csv: " + written.lines().count() + " lines, " + written.contains("Sign in"));
			Files.writeString(csv.toPath(), written.replace("Pay", "Checkout"));
			run(new ImportRequirementsOperation(project().getRequirements_manager()), csv);
			seen.add("imported: " + requirements(project()));
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("saved: " + requirements(readBack(file)));
			return seen;
		}

		static List<String> spreadsheetCsv() throws Exception {
			List<String> seen = new ArrayList<String>();
			File csv = new File(file.getParentFile(), "sheet.csv");
			Files.writeString(csv.toPath(), "Code,Name\n1,Log in\n3,Help\n");
			run(new ImportRequirementsOperation(project().getRequirements_manager()), csv);
			seen.add("imported: " + requirements(project()));
			ScreenAction home = WorkbenchHost.onDisplay(() -> project().getScreens().stream()
					.filter(screen -> screen.getName().equals("Home")).findFirst().get());
			WorkbenchHost.later(() -> new NewRequirementAction(home).run());
			fill("Dialog OK", 1, "Search");
			seen.add("new: " + requirements(project()));
			return seen;
		}

		/**
		 * The description field hidden in the fields configuration, then the panel the scenarios' requirements palette
		 * shows built, all requirements in view, and its element column's header clicked
		 * @return the column's title, the rows' elements, top down, and the title of the column a click opens as a URL
		 */
		static String sortedByElement() throws Exception {
			WorkbenchHost.later(() -> new RequirementsConfigurationAction(project()).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Description") != null);
			WorkbenchHost.onDisplay(() -> {
				WorkbenchHost.button("Description").setSelection(false);
				return null;
			});
			ok("Dialog OK");
			ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			return WorkbenchHost.onDisplay(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				PComposite parent = new PComposite(shell, (ThemeVariant) null);
				parent.setLayout(new FillLayout());
				RequirementsPanel panel = new RequirementsPanel(parent, SWT.NONE, project(), true);
				shell.open();
				ToolItem mode = ScenariosTest.InHost.toolItem(shell.getChildren(), operations.getString("viewModeTip"));
				mode.setSelection(true);
				mode.notifyListeners(SWT.Selection, new Event());
				Tree tree = RequirementsPanel.getTree(panel).getTree();
				TreeColumn column = Arrays.stream(tree.getColumns()).filter(c -> c.getText().equals(RequirementsPanel.getMainWindowBundle()
						.getString("tableElement"))).findFirst().get();
				column.notifyListeners(SWT.Selection, new Event());
				List<String> rows = new ArrayList<String>();
				for (TreeItem item : tree.getItems()) {
					RequirementModel requirement = (RequirementModel) item.getData();
					rows.add(requirement.getCurrent().getElement() == null ? RequirementsPanel.getMainWindowBundle().getString("none")
							: requirement.getCurrent().getElement().getClassName());
				}
				String seen = column.getText() + ": " + rows + ", last " + tree.getColumn(RequirementsPanel.getIntegrationUrlColumn(panel)).getText();
				shell.close();
				project().getRequirementsManagerModel().getField(RequirementFixField.DESCRIPTION.getName()).setVisible(true);
				return seen;
			});
		}

		static List<String> comments() throws Exception {
			List<String> seen = new ArrayList<String>();
			ScreenAction home = WorkbenchHost.onDisplay(() -> project().getScreens().stream()
					.filter(screen -> screen.getName().equals("Home")).findFirst().get());
			for (String text : new String[] { "Bigger logo", "Price in bold", "" }) {
				seen.add(write(new NewCommentOperation(home), text));
			}
			seen.add("new: " + comments(project()));
			List<Comment> made = WorkbenchHost.onDisplay(() -> project().getComments_manager().getAllComments());
			seen.add(write(new ModifyCommentOperation(made.get(0)), "Bigger logo, centred"));
			seen.add(write(new ReplyCommentOperation(made.get(0)), "Done"));
			WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new OperationCommand(new DeleteCommentOperation(List.of(made.get(1)))));
				return null;
			});
			seen.add("edited: " + comments(project()));
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("saved: " + comments(readBack(file)));
			return seen;
		}

		static List<String> widgetComments() throws Exception {
			List<String> seen = new ArrayList<String>();
			ScreenAction home = WorkbenchHost.onDisplay(() -> project().findScreenByName("Home"));
			// a button placed on the screen as its creation tool places it, and a comment on it
			ButtonModel button = WorkbenchHost.onDisplay(() -> {
				ButtonCreateOperation create = new ButtonCreateOperation(home.getDelegate());
				create.execute((IProgressMonitor) null, null);
				WidgetMetrics place = new WidgetMetrics(home.getDelegate(), create.getCreatedElement());
				place.getSettings().put(ParameterKeyType.LEFT.name(), 40.0);
				place.getSettings().put(ParameterKeyType.TOP.name(), 60.0);
				place.execute((IProgressMonitor) null, null);
				return create.getCreatedElement();
			});
			seen.add(write(new NewCommentOperation(button), "Bigger button"));
			seen.add("on: " + on(project()));
			// exported (the licensed edition's File menu action) to the file the file dialog is answered with
			File exported = new File(file.getParentFile(), "comments.vpc");
			exported.delete(); // a file left by an earlier run would be met by the file dialog's replace question
			WorkbenchHost.later(() -> {
				ProjectFilesTest.InHost.paste(exported.getPath().replace(".vpc", ""), false);
				new ExportCommentsAction(project().getComments_manager()).run();
			});
			WorkbenchHost.waitFor(() -> exported.isFile());
			Thread.sleep(1000);
			try (ZipFile zip = new ZipFile(exported)) {
				seen.add("exported: " + zip.stream().map(ZipEntry::getName).toList() + " "
						+ new String(zip.getInputStream(zip.getEntry("comments/annotations.xml")).readAllBytes()).contains("Bigger button"));
			}
			// the widget's comment deleted, then imported from the file with the import action and its dialog
			List<Comment> made = WorkbenchHost.onDisplay(() -> project().getComments_manager().getAllComments());
			WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new OperationCommand(new DeleteCommentOperation(List.of(made.get(made.size() - 1)))));
				return null;
			});
			seen.add("deleted: " + comments(project()));
			WorkbenchHost.later(() -> new ImportCommentsAction(project().getComments_manager()).run());
			// OK with no file keeps the dialog open
			WorkbenchHost.press("OK");
			Thread.sleep(1000);
			seen.add("no file: " + WorkbenchHost.texts());
			WorkbenchHost.onDisplay(() -> {
				List<FileInputField> fields = new ArrayList<FileInputField>();
				controls(WorkbenchHost.button("OK").getShell(), FileInputField.class, fields);
				fields.get(0).setValue(exported.getPath());
				return null;
			});
			ok("OK");
			seen.add("imported: " + comments(project()));
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("saved: " + comments(readBack(file)));
			return seen;
		}

		static List<String> importButton() throws Exception {
			List<String> seen = new ArrayList<String>();
			File exported = new File(file.getParentFile(), "comments.vpc");
			List<Comment> made = WorkbenchHost.onDisplay(() -> project().getComments_manager().getAllComments());
			WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new OperationCommand(new DeleteCommentOperation(List.of(made.get(made.size() - 1)))));
				return null;
			});
			seen.add("deleted: " + comments(project()));
			// the exported comment names its button by the label the model keeps for it
			try (ZipFile zip = new ZipFile(exported)) {
				seen.add("widget's id: " + new String(zip.getInputStream(zip.getEntry("comments/annotations.xml")).readAllBytes()).contains("<elementid>s-Button_1</elementid>"));
			}
			// the comments panel with its tool bar, and its Import item pressed
			ToolItem importItem = WorkbenchHost.onDisplay(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				new CommentsComposite2(shell, SWT.NONE, project());
				shell.open();
				List<ToolBar> bars = new ArrayList<ToolBar>();
				controls(shell, ToolBar.class, bars);
				return bars.stream().flatMap(bar -> Arrays.stream(bar.getItems()))
						.filter(item -> Arrays.stream(item.getListeners(SWT.Selection))
								.anyMatch(listener -> ((TypedListener) listener).getEventListener() instanceof ImportCommentsListener))
						.findFirst().get();
			});
			// OK with no file: the form closes and nothing is imported (the operation warns only while a window is active)
			WorkbenchHost.later(() -> importItem.notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Dialog OK").setFocus());
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			seen.add("no file: " + comments(project()) + " " + WorkbenchHost.shells());
			WorkbenchHost.later(() -> importItem.notifyListeners(SWT.Selection, new Event()));
			run(null, exported);
			seen.add("imported: " + comments(project()));
			seen.add("on: " + on(project()));
			WorkbenchHost.onDisplay(() -> {
				// the panel disposed as itself (its dispose lets go of the project), then its shell closed
				Shell shell = importItem.getParent().getShell();
				shell.getChildren()[0].dispose();
				shell.close();
				return null;
			});
			return seen;
		}

		/**
		 * The project published to the sharing stand-in (signed in as its test does), the widget's comment deleted, then
		 * the prototype replaced with the project keeping the server's comments (the replace action's dialogs)
		 */
		static List<String> serverComments() throws Exception {
			signIn();
			// the republish action listening to the project as the main window makes it
			RepublishAction republish = new RepublishAction(project());
			project().addPropertyChangeListener(republish);
			WorkbenchHost.later(new PublishOnDemandAction(project())::run);
			List<String> seen = new ArrayList<String>(closed("Reqs was published.", "Close"));
			// the first publish gives the project its cloud id: republish enabled (it publishes a second version, the
			// comments not kept) and the comments' refresh, the id saved
			WorkbenchHost.waitOnDisplay(republish::isEnabled);
			project().removePropertyChangeListener(republish);
			WorkbenchHost.later(republish::run);
			AccountAndLicenceTest.InHost.answer("Share again");
			seen.addAll(closed("Keep the comments of the replaced prototype?", "Remove comments"));
			seen.addAll(closed("Reqs was published.", "Close"));
			WorkbenchHost.onDisplay(() -> {
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				return null;
			});
			seen.add("refresh: " + new ImportUsernoteCommentsAction(project().getComments_manager()).isEnabled() + ", read back: "
					+ (readBack(file).getCloudID().equals(project().getCloudID())));
			deleteLast();
			seen.add("deleted: " + comments(project()));
			WorkbenchHost.later(new ReplaceWithAction(project())::run);
			// Replace with the project's item picked, not a prototype: refused; then with the prototype under it
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Replace") != null);
			seen.add(WorkbenchHost.texts().get(0));
			pick(false);
			WorkbenchHost.press("Replace");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains("Select a prototype."));
			seen.add("Select a prototype.");
			pick(true);
			AccountAndLicenceTest.InHost.answer("Replace");
			seen.addAll(closed("Keep the comments of the replaced prototype?", "Keep comments"));
			seen.addAll(closed("Reqs was published.", "Close"));
			seen.add("kept: " + comments(project()) + ", cloud: " + (project().getCloudID() > 0));
			return seen;
		}

		/** The widget's comment deleted, then imported back from the sharing server by the comments' refresh action */
		static List<String> refreshComments() throws Exception {
			List<String> seen = new ArrayList<String>();
			deleteLast();
			seen.add("deleted: " + comments(project()));
			WorkbenchHost.later(new ImportUsernoteCommentsAction(project().getComments_manager())::run);
			seen.addAll(AccountAndLicenceTest.InHost.answer("OK").subList(0, 1));
			WorkbenchHost.waitOnDisplay(() -> project().getComments_manager().getAllComments().size() == 4);
			seen.add("imported: " + comments(project()));
			return seen;
		}

		/**
		 * The requirements editor opened as the project's open opens it behind the edition gate (`OpenEditorsRunnable`),
		 * its tool bar's Export and Import items pressed, their forms answered with a CSV file changed between them
		 */
		static List<String> requirementsEditor() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				RequirementsEditor editor = (RequirementsEditor) page.openEditor(new BusinessLogicEditorInput(project()), RequirementsEditor.className, false);
				// its tool bar registered as the open's ActivateProjectRunnable2 registers it, then the editor activated
				editor.registerContributor();
				page.activate(editor);
				return null;
			});
			seen.add("rows: " + WorkbenchHost.onDisplay(() -> rows()));
			File csv = new File(file.getParentFile(), "editor.csv");
			csv.delete();
			ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			for (String item : new String[] { "exportRequirementsDescription", "importRequirementsDescription" }) {
				WorkbenchHost.later(() -> ScenariosTest.InHost.toolItem(Display.getCurrent().getShells(), operations.getString(item))
						.notifyListeners(SWT.Selection, new Event()));
				run(null, csv);
				if (item.startsWith("export")) {
					String written = Files.readString(csv.toPath());
					seen.add("csv: " + written.contains("Sign in") + " " + written.contains("Checkout"));
					Files.writeString(csv.toPath(), written.replace("Checkout", "Basket"));
				}
			}
			seen.add("imported: " + requirements(project()));
			seen.add("rows: " + WorkbenchHost.onDisplay(() -> rows()));
			return seen;
		}

		/**
		 * The comments palette's panel, built as `CommentsPalette` builds it behind the edition gate, its view mode
		 * switched to all comments (the layout editor gives no selection on this project's screens), then its tool items
		 * pressed on the rows selected as its user clicks them and their forms answered
		 */
		static List<String> commentsPalette() throws Exception {
			List<String> seen = new ArrayList<String>();
			ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			CommentsComposite panel = WorkbenchHost.onDisplay(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				CommentsComposite built = new CommentsComposite(shell, SWT.NONE, project(), false);
				shell.open();
				ToolItem mode = ScenariosTest.InHost.toolItem(shell.getChildren(), operations.getString("viewModeTip"));
				mode.setSelection(true);
				mode.notifyListeners(SWT.Selection, new Event());
				return built;
			});
			// each tool item with the comment whose code is given selected first (0: none)
			Object[][] steps = { { "newCommentTip", 0L, "Checked on the phone" }, { "replyComment", 1L, "Agreed" },
					{ "modifyCommentTip", 1L, "Bigger logo, left" }, { "deleteCommentTip", 6L, null } };
			for (Object[] step : steps) {
				WorkbenchHost.later(() -> {
					project().getComments_manager().getAllComments().stream().filter(comment -> step[1].equals(comment.getCode())).findFirst()
							.ifPresent(comment -> CommentsComposite.getTreeViewer(panel).setSelection(new org.eclipse.jface.viewers.StructuredSelection(comment), true));
					ScenariosTest.InHost.toolItem(panel.getShell().getChildren(), operations.getString((String) step[0]))
							.notifyListeners(SWT.Selection, new Event());
				});
				if (step[2] != null) {
					seen.add(answer(ParameterTextField2.class, (String) step[2]));
				} else {
					Thread.sleep(1000);
				}
				seen.add(comments(project()));
			}
			WorkbenchHost.onDisplay(() -> {
				Shell shell = panel.getShell();
				panel.dispose();
				shell.close();
				return null;
			});
			return seen;
		}

		/**
		 * The requirements palette's panel, built as `RequirementsPalette` builds it behind the edition gate, its view mode
		 * switched to all requirements (the layout editor gives no selection on this project's screens), its New
		 * requirement item pressed and its dialog answered
		 */
		static List<String> requirementsPalette() throws Exception {
			List<String> seen = new ArrayList<String>();
			ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			RequirementsComposite panel = WorkbenchHost.onDisplay(() -> {
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				RequirementsComposite built = new RequirementsComposite(shell, SWT.NONE, project(), false);
				shell.open();
				ToolItem mode = ScenariosTest.InHost.toolItem(shell.getChildren(), operations.getString("viewModeTip"));
				mode.setSelection(true);
				mode.notifyListeners(SWT.Selection, new Event());
				return built;
			});
			WorkbenchHost.later(() -> ScenariosTest.InHost.toolItem(panel.getShell().getChildren(), operations.getString("newRequirementTip"))
					.notifyListeners(SWT.Selection, new Event()));
			fill("Dialog OK", 1, "Rounded");
			seen.add("new: " + requirements(project()));
			// the panel's rows: version and name (after the date)
			seen.add("rows: " + WorkbenchHost.onDisplay(() -> rows(panel).stream().map(row -> row.substring(row.indexOf('|') + 1)).sorted().toList()));
			WorkbenchHost.onDisplay(() -> {
				Shell shell = panel.getShell();
				panel.dispose();
				shell.close();
				return null;
			});
			return seen;
		}

		/**
		 * The comments palette's Legend item pressed on a legend holding two default-named categories, the higher first;
		 * a category added, given a name spaced from another's, then its default name, OK pressed each time
		 */
		static List<String> legendDialog() throws Exception {
			List<String> seen = new ArrayList<String>();
			ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
			CommentsComposite panel = WorkbenchHost.onDisplay(() -> {
				Legend legend = project().getLegendManager().getLegend("CommentModel");
				new ArrayList<LegendItem>(legend.getItems()).forEach(legend::removeItem);
				legend.addItem(new LegendItem("Legend new category2", 255, 0, 0));
				legend.addItem(new LegendItem("Legend new category1", 0, 0, 255));
				Shell shell = new Shell(Display.getCurrent());
				shell.setLayout(new FillLayout());
				CommentsComposite built = new CommentsComposite(shell, SWT.NONE, project(), false);
				shell.open();
				return built;
			});
			WorkbenchHost.later(() -> ScenariosTest.InHost.toolItem(panel.getShell().getChildren(), operations.getString("legendToolTip"))
					.notifyListeners(SWT.Selection, new Event()));
			WorkbenchHost.waitOnDisplay(() -> legendDialog(operations) != null);
			String made = WorkbenchHost.onDisplay(() -> {
				legendButton(operations, "lgAdd").notifyListeners(SWT.Selection, new Event());
				return legendFields(operations).get(2).getText();
			});
			seen.add("new: " + made);
			for (String[] step : new String[][] { { "spaced", " Legend new category1" }, { "default", made } }) {
				WorkbenchHost.onDisplay(() -> {
					legendFields(operations).get(2).setText(step[1]);
					legendButton(operations, "dialogOk").notifyListeners(SWT.Selection, new Event());
					return null;
				});
				Thread.sleep(1000);
				seen.add(step[0] + ": " + WorkbenchHost.onDisplay(() -> {
					if (legendDialog(operations) == null) {
						return "closed";
					}
					List<Text> texts = new ArrayList<Text>();
					controls(legendDialog(operations), Text.class, texts);
					return texts.stream().filter(text -> text.getData("name") == null).map(text -> text.getText().trim()).toList().toString();
				}));
				if (seen.get(seen.size() - 1).endsWith("closed")) {
					break;
				}
			}
			WorkbenchHost.onDisplay(() -> {
				if (legendDialog(operations) != null) {
					legendDialog(operations).close();
				}
				ProjectFilesTest.InHost.file(SaveProjectAction.class).run();
				Shell shell = panel.getShell();
				panel.dispose();
				shell.close();
				return null;
			});
			seen.add("saved: " + WorkbenchHost.onDisplay(() -> readBack(file).getLegendManager().getLegend("CommentModel").getItems().stream()
					.map(LegendItem::getName).toList()));
			return seen;
		}

		/** @return the shown legend dialog; null when none */
		static Shell legendDialog(ResourceBundle operations) {
			return Arrays.stream(Display.getCurrent().getShells()).filter(shell -> shell.isVisible() && shell.getText().equals(operations.getString("lgDialogTitle")))
					.findFirst().orElse(null);
		}

		/** @return the legend dialog's category name fields, row by row */
		static List<Text> legendFields(ResourceBundle operations) {
			List<Text> texts = new ArrayList<Text>();
			controls(legendDialog(operations), Text.class, texts);
			return texts.stream().filter(text -> String.valueOf(text.getData("name")).startsWith("com.synezo.evc.igu.dialogs.LegendDialog.text")).toList();
		}

		/** @return the legend dialog's button with the text of the key */
		static org.eclipse.swt.widgets.Button legendButton(ResourceBundle operations, String key) {
			List<org.eclipse.swt.widgets.Button> buttons = new ArrayList<org.eclipse.swt.widgets.Button>();
			controls(legendDialog(operations), org.eclipse.swt.widgets.Button.class, buttons);
			return buttons.stream().filter(button -> button.getText().equals(operations.getString(key))).findFirst().get();
		}

		/**
		 * The comments import dialog, the exported comments file picked in its file field and the field cleared with
		 * its delete icon, then OK pressed
		 * @return the shown dialog's title and the project's comments after OK
		 */
		static List<String> clearedFile() throws Exception {
			File exported = new File(file.getParentFile(), "comments.vpc");
			WorkbenchHost.later(() -> new ImportCommentsAction(project().getComments_manager()).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FileInputField> fields = new ArrayList<FileInputField>();
				controls(WorkbenchHost.button("OK").getShell(), FileInputField.class, fields);
				fields.get(0).setValue(exported.getPath());
				List<Label> icons = new ArrayList<Label>();
				controls(fields.get(0), Label.class, icons);
				icons.stream().filter(icon -> Arrays.stream(icon.getListeners(SWT.MouseDown))
						.anyMatch(listener -> ((TypedListener) listener).getEventListener().getClass().getSimpleName().equals("ClearOnClickListener")))
						.findFirst().get().notifyListeners(SWT.MouseDown, new Event());
				return null;
			});
			WorkbenchHost.press("OK");
			Thread.sleep(2000);
			List<String> seen = List.of("cleared: " + WorkbenchHost.texts().get(0) + " " + comments(project()));
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Cancel") != null)) {
				ok("Cancel");
			}
			return seen;
		}

		/**
		 * Two custom fields added with the requirements configuration's Edit Custom Fields dialog, then requirement
		 * 2's edit dialog opened and the fields typed into and restored, one after the other
		 * @return the fields and, after each step, whether New version is enabled
		 */
		static List<String> customFields() throws Exception {
			List<String> seen = new ArrayList<String>();
			WorkbenchHost.later(() -> new RequirementsConfigurationAction(project()).run());
			for (String link : new String[] { "Edit Custom Fields", "Add Custom Field", "Add Custom Field" }) {
				WorkbenchHost.waitOnDisplay(() -> link(link) != null);
				WorkbenchHost.later(() -> link(link).notifyListeners(SWT.MouseUp, new Event()));
			}
			WorkbenchHost.onDisplay(() -> {
				List<PText> rows = new ArrayList<PText>();
				controls(link("Add Custom Field").getShell(), PText.class, rows);
				rows.get(rows.size() - 2).setText("Priority");
				rows.get(rows.size() - 1).setText("Owner");
				return null;
			});
			WorkbenchHost.press("Dialog OK");
			WorkbenchHost.waitOnDisplay(() -> link("Add Custom Field") == null);
			ok("Dialog OK");
			seen.add("fields: " + WorkbenchHost.onDisplay(() -> project().getRequirementsManagerModel().getVisibleFields().stream().map(field -> field.getName()).toList()));
			RequirementModel edited = WorkbenchHost.onDisplay(() -> project().getRequirements_manager().getRequirement("2"));
			WorkbenchHost.later(() -> new EditVersionOperationAction(edited, edited.getCurrent()).run());
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("New version") != null);
			for (String[] step : new String[][] { { "Priority", "High" }, { "Owner", "Ana" }, { "Owner", "" }, { "Priority", "" } }) {
				seen.add(WorkbenchHost.onDisplay(() -> {
					List<PText> texts = new ArrayList<PText>();
					controls(WorkbenchHost.button("New version").getShell(), PText.class, texts);
					texts.stream().filter(text -> ("com.synezo.evc.igu.dialogs.RequirementsDialog." + step[0]).equals(text.getData("name")))
							.findFirst().get().setText(step[1]);
					return step[0] + "=" + step[1] + ": " + WorkbenchHost.button("New version").isEnabled();
				}));
			}
			ok("Dialog cancel");
			return seen;
		}

		/** @return the shown link (a styled text) with the text in the display's open shells; null when none */
		static StyledText link(String text) {
			List<StyledText> links = new ArrayList<StyledText>();
			for (Shell shell : Display.getCurrent().getShells()) {
				controls(shell, StyledText.class, links);
			}
			return links.stream().filter(link -> link.getText().equals(text)).findFirst().orElse(null);
		}

		/** @return the texts of the rows of the shown trees that hold requirements */
		static List<String> rows(Control... roots) {
			List<Tree> trees = new ArrayList<Tree>();
			for (Control root : roots.length == 0 ? Display.getCurrent().getShells() : roots) {
				controls(root, Tree.class, trees);
			}
			List<String> rows = new ArrayList<String>();
			for (Tree tree : trees) {
				for (TreeItem item : tree.getItems()) {
					if (item.getData() instanceof RequirementModel) {
						rows.add(item.getText(2) + "|" + item.getText(3) + "|" + item.getText(4)); // code, version, name
					}
				}
			}
			return rows;
		}

		/** Selects in the replace dialog's tree the first project or the first prototype in it */
		static void pick(boolean prototype) throws Exception {
			WorkbenchHost.onDisplay(() -> {
				PTree tree = AccountAndLicenceTest.InHost.find(WorkbenchHost.button("Replace").getShell(), PTree.class);
				tree.deselectAll();
				tree.selectItem(prototype ? tree.getItemAt(0).getItem(0) : tree.getItemAt(0));
				return null;
			});
		}

		/** Signs in to the sharing stand-in through the sign-in dialog, as the account's test does */
		static void signIn() throws Exception {
			EVCPlugin.getDefault().getPreferenceStore().setValue("synezoServer", System.getProperty("test.sharing.url"));
			WorkbenchHost.later(new SignInAction(true)::run);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Sign in") != null);
			WorkbenchHost.onDisplay(() -> {
				Shell dialog = WorkbenchHost.button("Sign in").getShell();
				AccountAndLicenceTest.InHost.find(dialog, PText.class).setText("ana@example.com");
				AccountAndLicenceTest.InHost.find(dialog, Text.class).setText("two screens");
				return null;
			});
			WorkbenchHost.press("Sign in");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Sign in") == null);
		}

		/** Deletes the project's last comment as the comments palette does */
		static void deleteLast() throws Exception {
			List<Comment> made = WorkbenchHost.onDisplay(() -> project().getComments_manager().getAllComments());
			WorkbenchHost.onDisplay(() -> {
				Application.commandStack.execute(new OperationCommand(new DeleteCommentOperation(List.of(made.get(made.size() - 1)))));
				return null;
			});
		}

		/** Waits for the message, keeps it and presses the button */
		static List<String> closed(String message, String button) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.texts().contains(message));
			WorkbenchHost.press(button);
			WorkbenchHost.waitOnDisplay(() -> !WorkbenchHost.texts().contains(message));
			return List.of(message);
		}

		/** @return the project's comments on an element: their text and the kind of element */
		static List<String> on(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				List<String> on = new ArrayList<String>();
				for (Comment comment : project.getComments_manager().getAllComments()) {
					if (comment instanceof RootComment && ((RootComment) comment).getComponent() != null) {
						on.add(comment.getApiContent() + " on " + ((RootComment) comment).getComponent().getClassName());
					}
				}
				return on;
			});
		}

		/** Runs the comment operation as its palette does, the text written in its form; answers the form's message when it stays */
		static String write(Operation operation, String text) throws Exception {
			WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(operation)));
			return answer(ParameterTextField2.class, text);
		}

		/**
		 * Writes the text in the open operation form's first field of the type and presses its OK; answers the form's
		 * message when it stays
		 */
		static String answer(Class<? extends ParameterEditor2> type, String text) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<ParameterEditor2> fields = new ArrayList<ParameterEditor2>();
				controls(WorkbenchHost.button("Dialog OK").getShell(), type, fields);
				fields.get(0).setValue(text);
				return null;
			});
			WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Dialog OK").setFocus());
			WorkbenchHost.press("Dialog OK");
			Thread.sleep(1000);
			if (WorkbenchHost.onDisplay(() -> WorkbenchHost.button("Dialog OK") == null)) {
				return text;
			}
			String shown = WorkbenchHost.texts().toString();
			WorkbenchHost.press("Dialog cancel");
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") == null);
			return shown;
		}

		/** @return the project's comments by code: their text and the code of the comment they answer */
		static String comments(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				TreeMap<Long, String> texts = new TreeMap<Long, String>();
				for (Comment comment : project.getComments_manager().getAllComments()) {
					texts.put(comment.getCode(), comment.getApiContent() + (comment.getParent() == null ? "" : " re " + comment.getParent().getCode()));
				}
				return texts.toString();
			});
		}

		/** Types the text into the dialog's text field at the index once the dialog shows, and presses the button */
		static void fill(String button, int index, String text) throws Exception {
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(button) != null);
			WorkbenchHost.onDisplay(() -> {
				List<PText> texts = new ArrayList<PText>();
				controls(WorkbenchHost.button(button).getShell(), PText.class, texts);
				texts.get(index).setText(text);
				return null;
			});
			ok(button);
		}

		/** Runs the operation as its tool bar item does, the file given in its form and its choices as the form shows them */
		static void run(Operation operation, File file) throws Exception {
			if (operation != null) {
				WorkbenchHost.later(() -> Application.commandStack.execute(new OperationCommand(operation)));
			}
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button("Dialog OK") != null);
			WorkbenchHost.onDisplay(() -> {
				List<FileInputField> fields = new ArrayList<FileInputField>();
				controls(WorkbenchHost.button("Dialog OK").getShell(), FileInputField.class, fields);
				fields.get(0).setValue(file.getPath());
				return null;
			});
			ok("Dialog OK");
		}

		/** Presses the button as its user clicks it, the focus moved onto it, and waits until the dialog has closed */
		static void ok(String button) throws Exception {
			WorkbenchHost.onDisplay(() -> WorkbenchHost.button(button).setFocus());
			WorkbenchHost.press(button);
			WorkbenchHost.waitOnDisplay(() -> WorkbenchHost.button(button) == null);
		}

		static <T> void controls(Control control, Class<? extends T> type, List<T> found) {
			if (type.isInstance(control) && control.isVisible()) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					controls(child, type, found);
				}
			}
		}

		static EVCProjectModel project() {
			return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		}

		/** @return the project's requirements by code: their current version's name and the versions' names */
		static String requirements(EVCProjectModel project) throws Exception {
			return WorkbenchHost.onDisplay(() -> {
				TreeMap<String, String> names = new TreeMap<String, String>();
				for (RequirementModel requirement : project.getRequirements_manager().getAllRequirements().values()) {
					names.put(requirement.getCode(), requirement.getCurrent().getName() + " " + requirement.getVersions().keySet()
							+ (requirement.getCurrent().getElement() == null ? "" : " on " + requirement.getCurrent().getElement().getClassName()));
				}
				return names.toString();
			});
		}

		/** @return the project file as the project model reads it */
		static EVCProjectModel readBack(File file) throws Exception {
			File unpacked = new File(file.getPath() + ".read");
			FileUtils.unZip(file.getPath(), unpacked.getPath());
			EVCProjectModel project = new EVCProjectModel("read", unpacked.getPath(), EVCProjectManagerModel.getEvcProjectManagerModel());
			project.openProject();
			return project;
		}
	}
}
