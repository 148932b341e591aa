package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.operations.CreationOperationFactory;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.commentable.ModifyCommentAction;
import com.synezo.evc.gui.main.actions.commentable.ModifyRequirementAction;
import com.synezo.evc.gui.main.actions.commentable.NewCommentAction;
import com.synezo.evc.gui.main.actions.commentable.NewRequirementAction;
import com.synezo.evc.gui.main.actions.commentable.ReplyCommentAction;
import com.synezo.evc.gui.main.actions.commentable.ViewCommentAction;
import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.main.actions.events.NewEventLinkAction;
import com.synezo.evc.gui.main.actions.export.ExportToHtmlAction;
import com.synezo.evc.gui.main.actions.snapshots.GenerateThumbnailsAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.dialogs.documentation.PrintDocumentDialogPane;
import com.synezo.evc.gui.main.dialogs.events.NewEventLinkDialogPane;
import com.synezo.evc.gui.main.dialogs.image.SaveAsImagesDialogPane;
import com.synezo.evc.gui.main.dialogs.plugins.jira.JiraExportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.jira.JiraImportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.tfs.TfsExportDialog;
import com.synezo.evc.gui.main.dialogs.plugins.tfs.TfsImportDialog;
import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.ActivateRequirementVersionAction;
import com.synezo.evc.gui.main.dialogs.requirements.ExportRequirementsCsvDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.ImportRequirementsFromCSVDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementsConfigDialogPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.RequirementsAndCommentsEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementItem;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementsPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.comments.CommentsPalette;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.visualization.VisualizationSettingsAction;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.AzureSettingsPane;
import com.synezo.evc.gui.main.dialogs.visualizationSettings.panes.JiraSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.PasswordPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.TextPane;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.settings.PrimaryPluginSettingsOperation;
import com.synezo.evc.operations.settings.SecondaryPluginSettingsOperation;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.plugins.AzureSettings;
import com.synezo.evc.model.settings.plugins.JiraSettings;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.plugins.PluginSettingsPair;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.pdialog.pprogressbardialog.ProgressDialogPane;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.utils.status.ActionStatus;
import com.google.gson.JsonObject;

import stubs.trackers.AzureBoardsServer;
import stubs.trackers.JiraServer;

/**
 * The requirements (F10), comments (F11) and export (F12) jobs of the JavaFX editor, run as its user runs them on a
 * project with two screens, the first holding a button linked to the second.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RequirementsCommentsExportTest extends ProgramTest {

	static EVCProjectModel project;
	static ScreenAction home;
	static ScreenAction second;
	static ButtonModel button;

	@BeforeAll
	static void aProjectWithTwoLinkedScreens() throws Exception {
		project = newProject();
		CompletableFuture<ActionStatus> screen = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// a button on the first screen, made as the editor's creation tool makes it, linked to the second screen
		home = project.getScreens().get(0);
		second = project.getScreens().get(1);
		WidgetCreateOperation<?> created = CreationOperationFactory.createElement(CreationModel.CreationModelType.BUTTON,
				home.getContainer());
		assertTrue(onFx(() -> Application.instance.getCommandStack().execute(new CompoundCommand(created))).isOK());
		button = (ButtonModel) created.getCreatedElement();
		// placed on the screen as the creation policy places it on the mouse's release
		ChangeWidgetParent placed = new ChangeWidgetParent(home.getContainer(), button);
		placed.getSettings().put(ParameterKeyType.LEFT.name(), 40.0);
		placed.getSettings().put(ParameterKeyType.TOP.name(), 60.0);
		placed.getSettings().put(ParameterKeyType.WIDTH.name(), 120.0);
		placed.getSettings().put(ParameterKeyType.HEIGHT.name(), 40.0);
		assertTrue(onFx(() -> Application.instance.getCommandStack().execute(new CompoundCommand(placed))).isOK());
		CompletableFuture<ActionStatus> link = run(new NewEventLinkAction(List.of(button)));
		fill(NewEventLinkDialogPane.class, link, pane -> {
			((ComboBox<ScreenAction>) member(pane, "screenCombo")).getSelectionModel().select(second);
			return null;
		});
		assertTrue(link.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	@Test
	@Order(1)
	void newRequirementsAreTypedInTheirDialogOneOnTheSecondScreen() throws Exception {
		newRequirement(action(ActionCommandEnum.NEW_REQUIREMENT), "Sign in", "The user signs in with a name");
		newRequirement(new NewRequirementAction(List.of(second)), "Browse", "The second screen lists the items");
		assertEquals(List.of("Browse", "Sign in"), names());
		assertEquals(second, requirement("Browse").getActiveVersion().getFirstLink().getOwner());
	}

	@Test
	@Order(2)
	void anEditedRequirementGetsASecondVersionAndTheFirstCanBeActivatedAgainInTheRequirementsEditor() throws Exception {
		Requirement signIn = requirement("Sign in");
		Requirement2 first = signIn.getActiveVersion();
		CompletableFuture<ActionStatus> edited = run(new ModifyRequirementAction(List.of(first)));
		fill(RequirementDialogPane.class, edited, pane -> text(pane, "nameField", "Sign in by name"));
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(2, signIn.getVersions().size());
		assertEquals("Sign in by name", signIn.getActiveVersion().getApiName());

		// the requirements editor with its details palette (REQUIREMENT_DETAILS), where a version is activated
		onFx(() -> {
			Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.REQUIREMENTS);
			return null;
		});
		assertTrue(run(action(ActionCommandEnum.REQUIREMENT_DETAILS)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(new ActivateRequirementVersionAction(first)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(first, signIn.getActiveVersion());
		// the requirements table shows the activated version's name in its Name column
		RequirementsAndCommentsEditor table = (RequirementsAndCommentsEditor) member(
				Application.instance.getEditorManager().getCurrentEditor(), "requirements");
		assertEquals(List.of("Browse", "Sign in"), onFx(() -> table.treeTable.getRoot().getChildren().stream()
				.map(((Map<String, TreeTableColumn<RequirementItem, String>>) member(table, "columnsByName")).get("Name")::getCellData)
				.sorted().collect(Collectors.toList())));
		onFx(() -> {
			Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.UIEDITOR);
			return null;
		});
	}

	@Test
	@Order(3)
	void theRequirementsConfigurationHidesAField() throws Exception {
		CompletableFuture<ActionStatus> configured = run(action(ActionCommandEnum.REQUIREMENTS_CONFIGURATION));
		fill(RequirementsConfigDialogPane.class, configured, pane -> {
			for (Node check : pane.lookupAll(".check-box")) {
				if ("Justification".equals(((CheckBox) check).getText())) {
					((CheckBox) check).setSelected(false);
				}
			}
			return null;
		});
		assertTrue(configured.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertFalse(project.getRequirementsManager().getField("Justification").isVisible());
		assertTrue(project.getRequirementsManager().getField("Description").isVisible());
	}

	@Test
	@Order(4)
	void theRequirementsGoToACsvFileAndComeBackFromOneWhileAMissingFileIsRefused() throws Exception {
		Path csv = workspace.resolve("requirements.csv");
		CompletableFuture<ActionStatus> exported = run(action(ActionCommandEnum.EXPORT_REQUIREMENTS_TO_CSV));
		fill(ExportRequirementsCsvDialogPane.class, exported, pane -> {
			((PXBrowse) member(pane, "fileBrowser")).setPathText(csv.toString());
			return null;
		});
		assertTrue(exported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
		assertTrue(lines.get(0).startsWith("Code,Version,Last Modified,Related Component,Author,Name,Type,"), lines.get(0));
		assertTrue(lines.stream().anyMatch(l -> l.contains("\"Browse\"") && l.contains("\"The second screen lists the items\"")
				&& l.contains("\"" + second.getName() + "\"")), lines.toString());
		assertTrue(lines.stream().anyMatch(l -> l.contains("\"Sign in\"")), lines.toString());

		// a file that is not there: the dialog's own error, the dialog stays until cancelled
		CompletableFuture<ActionStatus> missing = run(action(ActionCommandEnum.IMPORT_REQUIREMENTS_FROM_CSV));
		String error = fill(ImportRequirementsFromCSVDialogPane.class, missing, pane -> {
			((PXBrowse) member(pane, "fileBrowser")).setPathText(workspace.resolve("none.csv").toString());
			return null;
		}, pane -> ((Labeled) member(pane, "errorMessage")).getText());
		assertFalse(error.isBlank());
		answer(ImportRequirementsFromCSVDialogPane.class, false);
		assertNotEquals(ActionStatus.OK, missing.get(TIMEOUT, TimeUnit.MILLISECONDS));

		// the file with a third requirement typed in
		Files.writeString(csv, Files.readString(csv) + "9,1.0,,,\"Ana\",\"Sign out\",Functional,,\"The user leaves\",,,,\n");
		CompletableFuture<ActionStatus> imported = run(action(ActionCommandEnum.IMPORT_REQUIREMENTS_FROM_CSV));
		fill(ImportRequirementsFromCSVDialogPane.class, imported, pane -> {
			((PXBrowse) member(pane, "fileBrowser")).setPathText(csv.toString());
			return null;
		});
		assertTrue(imported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(names().contains("Sign out"), names().toString());
		assertEquals("The user leaves", requirement("Sign out").getActiveVersion().getApiDescription());
	}

	@Test
	@Order(5)
	void commentsAreAddedToAScreenAndAWidgetEditedViewedAndRepliedToWhileAnEmptyOneIsRefused() throws Exception {
		// an empty comment: the dialog's own error, the dialog stays until cancelled
		CompletableFuture<ActionStatus> empty = run(action(ActionCommandEnum.NEW_COMMENT));
		String error = fill(CommentDialogPane.class, empty, pane -> text(pane, "commentArea", "  "),
				pane -> ((Labeled) member(pane, "errorMessage")).getText());
		assertFalse(error.isBlank());
		answer(CommentDialogPane.class, false);
		empty.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(project.getComments().getAllComments().isEmpty());

		CompletableFuture<ActionStatus> onScreen = run(action(ActionCommandEnum.NEW_COMMENT));
		fill(CommentDialogPane.class, onScreen, pane -> text(pane, "commentArea", "The title is too small"));
		assertTrue(onScreen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		CompletableFuture<ActionStatus> onWidget = run(new NewCommentAction(List.of(button)));
		fill(CommentDialogPane.class, onWidget, pane -> text(pane, "commentArea", "Make the button blue"));
		assertTrue(onWidget.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		Comment screenComment = comment("The title is too small");
		Comment widgetComment = comment("Make the button blue");
		assertTrue(project.getScreens().contains(screenComment.getBinding().getOwner()));
		assertEquals(button, widgetComment.getBinding().getOwner());

		CompletableFuture<ActionStatus> edited = run(new ModifyCommentAction(List.of(widgetComment)));
		fill(CommentDialogPane.class, edited, pane -> text(pane, "commentArea", "Make the button green"));
		assertTrue(edited.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals("Make the button green", widgetComment.getContent());

		CompletableFuture<ActionStatus> viewed = run(new ViewCommentAction(List.of(widgetComment)));
		String shown = fill(CommentDialogPane.class, viewed, pane -> null,
				pane -> ((TextInputControl) member(pane, "commentArea")).getText());
		answer(CommentDialogPane.class, false);
		viewed.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertEquals("Make the button green", shown);

		CompletableFuture<ActionStatus> replied = run(new ReplyCommentAction(List.of(screenComment)));
		fill(CommentDialogPane.class, replied, pane -> text(pane, "commentArea", "Done"));
		assertTrue(replied.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertEquals(screenComment, comment("Done").getParent());
	}

	@Test
	@Order(6)
	void theHtmlExportWritesBothScreensPagesAndANavigationLinkingThemWhileAFolderThatCannotBeWrittenEndsInAnError()
			throws Exception {
		// the folder comes from the system's folder dialog, which a test cannot answer: the action runs as it does once
		// that dialog has given it the export folder
		generatorBundle();
		File folder = workspace.resolve("html").toFile();
		assertTrue(run(exportToHtml(new File(folder, project.getName()))).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String pages;
		try (java.util.stream.Stream<Path> files = Files.walk(folder.toPath())) {
			pages = files.filter(f -> f.toString().endsWith(".html") || f.toString().endsWith(".js"))
					.map(f -> f.getFileName() + ": " + read(f)).collect(Collectors.joining("\n"));
		}
		// the navigation links to both screens' pages; the button's link is not written, as the free plan's limited
		// generation leaves out click events and links
		String index = read(folder.toPath().resolve(project.getName()).resolve("index.html"));
		for (ScreenAction screen : List.of(home, second)) {
			assertTrue(index.contains("<a href=\"screens/" + screen.getName() + ".html\""), index);
			assertTrue(read(folder.toPath().resolve(project.getName()).resolve("screens/" + screen.getName() + ".html"))
					.contains("name=\"" + screen.getName() + "\""), pages);
		}

		// a folder under a file, which cannot be made
		Path file = Files.writeString(workspace.resolve("a file"), "text");
		CompletableFuture<ActionStatus> refused = run(exportToHtml(file.resolve(project.getName()).toFile()));
		assertEquals(ActionStatus.ERROR, refused.get(TIMEOUT, TimeUnit.MILLISECONDS));
	}

	@Test
	@Order(7)
	void bothScreensAreSavedAsImagesOfTheirSize() throws Exception {
		Path folder = Files.createDirectories(workspace.resolve("images"));
		CompletableFuture<ActionStatus> saved = run(action(ActionCommandEnum.SAVE_AS_IMAGES));
		fill(SaveAsImagesDialogPane.class, saved, pane -> {
			((BrowseDirectoryField) member(pane, "folderField")).selectPath(folder.toString());
			((PrototypePartSelector) member(pane, "partSelector")).selectAll();
			return null;
		});
		// the question the job asks once all images are saved, answered No (the folder is not opened)
		message(Messages.getMessage("SaveAsImagesAction.resultQuestion"));
		assertTrue(saved.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		for (ScreenAction screen : List.of(home, second)) {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(folder.resolve(screen.getName() + ".png").toFile());
			assertEquals((int) screen.getCanvasSize().width, image.getWidth(), screen.getName());
			assertEquals((int) screen.getCanvasSize().height, image.getHeight(), screen.getName());
			assertEquals(screen == home, buttonArea(image) > 1, screen.getName());
		}
	}

	/**
	 * The colours drawn where the first screen's button stands: the button's and the screen's on that screen's image,
	 * the screen's alone on the other's.
	 */
	static long buttonArea(java.awt.image.BufferedImage image) {
		return java.util.Arrays.stream(image.getRGB(40, 60, 120, 40, null, 0, 120)).distinct().count();
	}

	/**
	 * The texts of the program's message dialog that shows the given text once it is up, closed with Escape (a message
	 * left by an earlier job, such as a browser the test's display lacks, stays).
	 */
	static String message(String shown) throws Exception {
		java.util.Set<String> seen = new java.util.concurrent.CopyOnWriteArraySet<>();
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			String text = onFx(() -> {
				for (Window window : Window.getWindows()) {
					Node pane = window.isShowing() ? window.getScene().getRoot() : null;
					if (pane instanceof IconMessageDialogPane && !(pane instanceof ProgressDialogPane)) {
						String texts = pane.lookupAll("*").stream()
								.map(l -> l instanceof Labeled ? ((Labeled) l).getText()
										: l instanceof javafx.scene.text.Text ? ((javafx.scene.text.Text) l).getText() : null)
								.filter(t -> t != null).collect(Collectors.joining("\n"));
						seen.add(texts);
						if (!texts.contains(shown)) {
							continue;
						}
						window.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
						return texts;
					}
				}
				return null;
			});
			if (text != null) {
				return text;
			}
			assertTrue(System.currentTimeMillis() < end, "no message dialog with " + shown + ", seen: " + seen);
			Thread.sleep(100);
		}
	}

	@Test
	@Order(8)
	void bothScreensGetThumbnailsOnRequest() throws Exception {
		List<AbstractCanvas> screens = List.of(home, second);
		assertTrue(run(new GenerateThumbnailsAction(screens, true)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		for (AbstractCanvas screen : screens) {
			javafx.scene.image.Image thumbnail = onFx(() -> EditorContext.getToolState().getImage(screen));
			assertTrue(thumbnail != null && thumbnail.getWidth() > 0, screen.getName());
			assertEquals(screen == home, buttonArea(javafx.embed.swing.SwingFXUtils.fromFXImage(thumbnail, null)) > 1,
					screen.getName());
		}
	}

	@Test
	@Order(9)
	void theCustomWordDocumentationHoldsTheScreensNamesAndTheirRequirements() throws Exception {
		Path document = workspace.resolve("word").resolve("specifications.docx");
		Files.createDirectories(document.getParent());
		CompletableFuture<ActionStatus> written = run(action(ActionCommandEnum.EXPORT_CUSTOM_DOC));
		fill(PrintDocumentDialogPane.class, written, pane -> {
			((PXBrowse) member(member(pane, "destinationPane"), "destinationBrowse")).setPathText(document.toString());
			// the free plan leaves the box unticked, and the user ticks it
			((CheckBox) member(member(pane, "filtersPane"), "includeRequirements")).setSelected(true);
			return null;
		});
		assertTrue(written.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String text = words(document);
		for (String shown : List.of(project.getName(), home.getName(), second.getName(), "Browse",
				"The second screen lists the items")) {
			assertTrue(text.contains(shown), shown + " in " + text);
		}
	}

	@Test
	@Order(10)
	void theRequirementsGoToJiraAsIssuesAndAnIssueChangedThereComesBackWhileAWrongTokenIsRefused() throws Exception {
		JiraServer jira = JiraServer.start(0, "ana", "secret");
		try {
			shared();
			// the Jira settings as the settings dialog stores them under a paid plan (the free plan's dialog has none)
			jiraSettings(jira.getURL(), "ana", "secret");
			CompletableFuture<ActionStatus> exported = run(action(ActionCommandEnum.JIRA_EXPORT));
			fill(JiraExportDialog.class, exported, pane -> null);
			assertTrue(exported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			Map<String, JsonObject> issues = jira.getIssues();
			assertEquals(names().size(), issues.size(), issues.toString());
			Requirement browse = requirement("Browse");
			JsonObject issue = issues.get(browse.getActiveVersion().getApiCode());
			assertEquals("Browse", issue.getAsJsonObject("fields").get("summary").getAsString());
			assertEquals("The second screen lists the items", issue.getAsJsonObject("fields").get("description").getAsString());
			assertEquals(project.getApiName(), issue.getAsJsonObject("properties").getAsJsonObject("synezoInfo")
					.get("projectName").getAsString());
			assertEquals(jira.getURL() + "/browse/" + issue.get("key").getAsString(),
					browse.getActiveVersion().getApiIntegrationURL());

			// the issue renamed in Jira, then the project's issues fetched back
			issue.getAsJsonObject("fields").addProperty("summary", "Browse the items");
			CompletableFuture<ActionStatus> imported = run(action(ActionCommandEnum.JIRA_IMPORT));
			fill(JiraImportDialog.class, imported, pane -> null);
			imported.get(TIMEOUT, TimeUnit.MILLISECONDS);
			long end = System.currentTimeMillis() + TIMEOUT;
			while (!"Browse the items".equals(onFx(() -> browse.getActiveVersion().getApiName()))) {
				assertTrue(System.currentTimeMillis() < end, browse.getActiveVersion().getApiName());
				Thread.sleep(100);
			}

			// a wrong token: the stand-in's 401, and the import dialog's own error on its query
			jiraSettings(jira.getURL(), "ana", "wrong");
			CompletableFuture<ActionStatus> refused = run(action(ActionCommandEnum.JIRA_IMPORT));
			JiraImportDialog dialog = fill(JiraImportDialog.class, refused, pane -> null, pane -> pane);
			ValidatedTextBox<?> query = (ValidatedTextBox<?>) member(dialog, "jqlField");
			end = System.currentTimeMillis() + TIMEOUT;
			while (!onFx(() -> query.errorShownProperty().get())) {
				assertTrue(System.currentTimeMillis() < end, "no error on the query");
				Thread.sleep(100);
			}
			assertEquals(ErrorMessages.getMessage(ErrorKeyType.INVALID_JQL.name()), onFx(() -> query.getErrorLabel().getText()));
			assertTrue(jira.getRefused() > 0);
			answer(JiraImportDialog.class, false);
			refused.get(TIMEOUT, TimeUnit.MILLISECONDS);
		} finally {
			jira.stop();
		}
	}

	@Test
	@Order(11)
	void theRequirementsGoToAzureBoardsAsWorkItemsAndAWorkItemChangedThereComesBackWhileAWrongTokenIsRefused() throws Exception {
		shared();
		AzureBoardsServer azure = AzureBoardsServer.start(0, "ana", "secret");
		try {
			// the Azure settings as the settings dialog stores them under a paid plan (the free plan's dialog has none)
			azureSettings(azure.getURL(), "ana", "secret");
			CompletableFuture<ActionStatus> exported = run(action(ActionCommandEnum.TFS_EXPORT));
			fill(TfsExportDialog.class, exported, pane -> null);
			assertTrue(exported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			Map<String, JsonObject> items = azure.getWorkItems();
			assertEquals(names().size(), items.size(), items.toString());
			for (Requirement sent : project.getRequirementsManager().getRequirements2().values()) {
				JsonObject item = items.get(sent.getApiCode());
				assertEquals(sent.getActiveVersion().getApiName(), item.getAsJsonObject("fields").get("System.Title").getAsString());
				assertEquals(azure.getURL() + "/Shop/_workitems?id=" + sent.getApiCode(), sent.getActiveVersion().getApiIntegrationURL());
			}

			// a work item renamed on the board, then the project's work items fetched back through the import's query
			Requirement changed = requirement("Sign out");
			items.get(changed.getApiCode()).getAsJsonObject("fields").addProperty("System.Title", "Sign out and leave");
			CompletableFuture<ActionStatus> imported = run(action(ActionCommandEnum.TFS_IMPORT));
			fill(TfsImportDialog.class, imported, pane -> null);
			assertTrue(imported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			assertEquals("Sign out and leave", changed.getActiveVersion().getApiName());

			// a wrong token: the stand-in's 401, the export ends in an error and the board is unchanged
			azureSettings(azure.getURL(), "ana", "wrong");
			CompletableFuture<ActionStatus> refused = run(action(ActionCommandEnum.TFS_EXPORT));
			fill(TfsExportDialog.class, refused, pane -> null);
			assertEquals(ActionStatus.ERROR, refused.get(TIMEOUT, TimeUnit.MILLISECONDS));
			assertTrue(azure.getRefused() > 0);
			assertEquals(names().size(), items.size());
		} finally {
			azure.stop();
		}
	}

	@Test
	@Order(12)
	void theJiraSettingsTypedInTheSettingsDialogAreStoredWhereTheSyncSignsInWithThem() throws Exception {
		JiraServer jira = JiraServer.start(0, "ana", "secret");
		try {
			shared();
			// the free plan's settings dialog has no Jira tab (a plan gate): its Jira pane is built, filled and activated
			// as the dialog does behind that gate, from the settings its action reads for it
			VisualizationSettingsAction action = new VisualizationSettingsAction();
			JiraSettingsPane pane = onFx(() -> {
				set(action, "integrationSettings", Application.instance.getPluginSettings().resolve(project.getUuid()));
				JiraSettingsPane built = ComponentFactory.create(JiraSettingsPane.class);
				built.setData(action.getIntegrationSettings(project).getFirst());
				built.buildContent(ComponentFactory.create(PTabItem.class));
				built.refreshFields();
				((TextPane) member(built, "userField")).setFieldText("ana");
				((TextPane) member(built, "urlField")).setFieldText(jira.getURL());
				((TextPane) member(built, "projectKeyField")).setFieldText("SYN");
				return built;
			});
			// no token typed: the pane refuses to activate
			onFx(() -> { ((PButton) member(pane, "activateButton")).fire(); return null; });
			assertEquals(false, member(pane, "activated"));
			onFx(() -> {
				((PasswordPane) member(pane, "passwordField")).setFieldText("secret");
				((PButton) member(pane, "activateButton")).fire();
				return null;
			});
			assertEquals(true, member(pane, "activated"));
			OperationParameters typed = onFx(() -> pane.getData());

			// stored by the operation the action's run makes of the Jira values behind the same gate
			Object store = null;
			for (int i = 1; store == null; i++) {
				Class<?> type = Class.forName(VisualizationSettingsAction.class.getName() + "$" + i);
				if (type.getSuperclass() == PrimaryPluginSettingsOperation.class) {
					Constructor<?> made = type.getDeclaredConstructors()[0];
					made.setAccessible(true);
					Object[] args = new Object[made.getParameterCount()];
					for (int a = 0; a < args.length; a++) {
						Class<?> arg = made.getParameterTypes()[a];
						args[a] = arg == boolean.class ? Boolean.FALSE : arg == EVCProjectModel.class ? project : arg.isInstance(action) ? action : null;
					}
					store = made.newInstance(args);
					set(store, "val$newJiraActivated", true);
					for (String[] value : new String[][] { { "Login", "NAME" }, { "Password", "PASSWORD" }, { "Url", "URL" }, { "Project", "PROJECT" } }) {
						set(store, "val$newJira" + value[0], typed.get(String.class, value[1]));
					}
				}
			}
			PrimaryPluginSettingsOperation jiraCommand = (PrimaryPluginSettingsOperation) store;
			jiraCommand.mergeSettings(typed);
			onFx(() -> Application.instance.getCommandStack().execute(new CompoundCommand(jiraCommand)));

			// the sync signs in with them: the import's query is answered, no call refused
			CompletableFuture<ActionStatus> imported = run(action(ActionCommandEnum.JIRA_IMPORT));
			fill(JiraImportDialog.class, imported, p -> null);
			assertTrue(imported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			assertEquals(0, jira.getRefused());
		} finally {
			jira.stop();
		}
	}

	@Test
	@Order(13)
	void theWordDocumentationIsWrittenWhereItsSaveDialogIsAnsweredWhileAFileOfAnotherTypeIsRefused() throws Exception {
		Path folder = Files.createDirectories(workspace.resolve("docx"));
		// a text file: the file chooser's own warning, the job ends with nothing written
		CompletableFuture<ActionStatus> refused = run(action(ActionCommandEnum.EXPORT_TO_DOCX));
		save(folder.resolve("specifications.txt"));
		assertTrue(message(com.synezo.Messages.translate("FileChooserUtils.errorDescription")).contains(".docx"));
		assertEquals(ActionStatus.CANCELLED, refused.get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertEquals(0, folder.toFile().list().length);

		Path document = folder.resolve("specifications.docx");
		CompletableFuture<ActionStatus> written = run(action(ActionCommandEnum.EXPORT_TO_DOCX));
		save(document);
		assertTrue(written.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		String text = words(document);
		for (String shown : List.of(project.getName(), home.getName(), second.getName())) {
			assertTrue(text.contains(shown), shown + " in " + text);
		}
		// the whole project's document takes the requirements as the plan has them: the free plan has none
		assertFalse(text.contains("The second screen lists the items"), text);
	}

	@Test
	@Order(14)
	void aDescriptionOfTwoLinesGoesToJiraWithItsLineBreakAndIndent() throws Exception {
		JiraServer jira = JiraServer.start(0, "ana", "secret");
		try {
			jiraSettings(jira.getURL(), "ana", "secret");
			newRequirement(action(ActionCommandEnum.NEW_REQUIREMENT), "Pay", "The cart is paid\n\tA receipt is sent");
			CompletableFuture<ActionStatus> exported = run(action(ActionCommandEnum.JIRA_EXPORT));
			fill(JiraExportDialog.class, exported, pane -> null);
			assertTrue(exported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			JsonObject issue = jira.getIssues().get(requirement("Pay").getActiveVersion().getApiCode());
			assertEquals("The cart is paid\n\tA receipt is sent", issue.getAsJsonObject("fields").get("description").getAsString());
		} finally {
			jira.stop();
		}
	}

	@Test
	@Order(15)
	void anAzureImportWhoseQueryLookupIsRefusedEndsInTheImportsErrorWithTheProjectUnchanged() throws Exception {
		AzureBoardsServer azure = AzureBoardsServer.start(0, "ana", "secret");
		try {
			// a wrong token: the saved queries' lookup is refused (no query to offer, so no dialog), then the import's own query
			azureSettings(azure.getURL(), "ana", "wrong");
			List<String> before = names();
			CompletableFuture<ActionStatus> refused = run(action(ActionCommandEnum.TFS_IMPORT));
			assertEquals(ActionStatus.ERROR, refused.get(TIMEOUT, TimeUnit.MILLISECONDS));
			assertEquals(2, azure.getRefused());
			assertEquals(before, names());
		} finally {
			azure.stop();
		}
	}

	@Test
	@Order(16)
	void theRequirementsPaletteListsEveryRequirementWhenAskedAndItsAddButtonMakesOne() throws Exception {
		RequirementsPalette palette = palette(ActionCommandEnum.VIEW_REQUIREMENTS, PalettesEnum.REQUIREMENTS);
		// the palette's "list all" toggle, as its user presses it: every requirement's active version, by name
		onFx(() -> { ((javafx.scene.control.ToggleButton) member(palette, "listAllButton")).fire(); return null; });
		assertEquals(names(), rows(palette, "treeTable"));
		// its add button opens the new requirement's dialog; the new one is listed
		CompletableFuture<Void> added = fire(member(palette, "addButton"));
		fill(RequirementDialogPane.class, added, pane -> {
			text(pane, "nameField", "Search");
			return text(pane, "descriptionArea", "The items are found by name");
		});
		added.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(names().contains("Search"), names().toString());
		assertEquals(names(), rows(palette, "treeTable"));
	}

	@Test
	@Order(17)
	void theCommentsPaletteListsEveryCommentWhenAskedAndItsAddButtonMakesOne() throws Exception {
		CommentsPalette palette = palette(ActionCommandEnum.VIEW_COMMENTS, PalettesEnum.COMMENTS);
		// the palette's "list all" toggle, as its user presses it: every comment of the project, the reply among them
		onFx(() -> { ((javafx.scene.control.ToggleButton) member(palette, "showAllToggle")).fire(); return null; });
		assertEquals(List.of("Done", "Make the button green", "The title is too small"), rows(palette, "commentsTable"));
		// its add button opens the new comment's dialog; the new one is listed
		CompletableFuture<Void> added = fire(member(palette, "addButton"));
		fill(CommentDialogPane.class, added, pane -> text(pane, "commentArea", "Add a search field"));
		added.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertEquals(List.of("Add a search field", "Done", "Make the button green", "The title is too small"),
				rows(palette, "commentsTable"));
	}

	@Test
	@Order(18)
	void theAzureSettingsTypedInTheSettingsDialogAreStoredWhereTheSyncSignsInWithThem() throws Exception {
		AzureBoardsServer azure = AzureBoardsServer.start(0, "ana", "secret");
		try {
			// TFS_CONFIG opens the settings dialog on its Azure pane, which the free plan's dialog lacks (a plan gate): the
			// pane is built, filled and activated as the dialog does behind that gate (its activation signs in to the board)
			VisualizationSettingsAction action = new VisualizationSettingsAction();
			AzureSettingsPane pane = onFx(() -> {
				set(action, "integrationSettings", Application.instance.getPluginSettings().resolve(project.getUuid()));
				AzureSettingsPane built = ComponentFactory.create(AzureSettingsPane.class);
				built.setData(action.getIntegrationSettings(project).getSecond());
				built.buildContent(ComponentFactory.create(PTabItem.class));
				built.refreshFields();
				// the earlier orders left Azure on (with a wrong token): its user switches it off, then types the account
				((PButton) member(built, "activateButton")).fire();
				((TextPane) member(built, "userField")).setFieldText("ana");
				((TextPane) member(built, "urlField")).setFieldText(azure.getURL());
				((TextPane) member(built, "projectKeyField")).setFieldText("Shop");
				((PasswordPane) member(built, "passwordField")).setFieldText("secret");
				((PButton) member(built, "activateButton")).fire();
				return built;
			});
			assertEquals(true, member(pane, "activated"));
			OperationParameters typed = onFx(() -> pane.getData());

			// stored by the operation the action's run makes of the Azure values behind the same gate
			Object store = null;
			for (int i = 1; store == null; i++) {
				Class<?> type = Class.forName(VisualizationSettingsAction.class.getName() + "$" + i);
				if (type.getSuperclass() == SecondaryPluginSettingsOperation.class) {
					Constructor<?> made = type.getDeclaredConstructors()[0];
					made.setAccessible(true);
					Object[] args = new Object[made.getParameterCount()];
					for (int a = 0; a < args.length; a++) {
						Class<?> arg = made.getParameterTypes()[a];
						args[a] = arg == boolean.class ? Boolean.FALSE : arg == EVCProjectModel.class ? project : arg.isInstance(action) ? action : null;
					}
					store = made.newInstance(args);
					set(store, "val$newAzureActivated", true);
					for (String[] value : new String[][] { { "Login", "NAME" }, { "Password", "PASSWORD" }, { "Url", "URL" }, { "Project", "PROJECT" } }) {
						set(store, "val$newAzure" + value[0], typed.get(String.class, value[1]));
					}
				}
			}
			SecondaryPluginSettingsOperation azureCommand = (SecondaryPluginSettingsOperation) store;
			azureCommand.mergeSettings(typed);
			onFx(() -> Application.instance.getCommandStack().execute(new CompoundCommand(azureCommand)));

			// the sync signs in with them: the import's query is answered, no call refused
			CompletableFuture<ActionStatus> imported = run(action(ActionCommandEnum.TFS_IMPORT));
			fill(TfsImportDialog.class, imported, p -> null);
			assertTrue(imported.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			assertEquals(0, azure.getRefused());
		} finally {
			azure.stop();
		}
	}

	@Test
	@Order(19)
	void theRequirementDetailsPaletteShowsBesideTheRequirementsTable() throws Exception {
		onFx(() -> {
			Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.REQUIREMENTS);
			return null;
		});
		try {
			// the side the palette docks in opens, so the palette is on screen
			Node details = palette(ActionCommandEnum.REQUIREMENT_DETAILS, PalettesEnum.REQUIREMENT_DETAILS);
			Callable<Boolean> shown = () -> {
				for (Node node = details; node != null; node = node.getParent()) {
					if (!node.isVisible()) {
						return false;
					}
				}
				return details.getScene() != null;
			};
			long end = System.currentTimeMillis() + 10_000;
			while (!onFx(shown) && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertTrue(onFx(shown));
		} finally {
			onFx(() -> {
				Application.instance.getEditorManager().openEditor(EditorManager.EDITORS.UIEDITOR);
				return null;
			});
		}
	}

	/** The palette the command shows (it toggles: pressed again when it was showing already). */
	@SuppressWarnings("unchecked")
	static <P> P palette(ActionCommandEnum command, PalettesEnum type) throws Exception {
		for (int i = 0; i < 2; i++) {
			assertTrue(run(action(command)).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			Object shown = onFx(() -> Application.instance.getEditorManager().getCurrentEditor().getPalettes().getItemFor(type));
			if (shown != null) {
				return (P) shown;
			}
		}
		throw new AssertionError(type + " not shown");
	}

	/** The names of the palette's table's top rows, sorted. */
	static List<String> rows(Object palette, String table) throws Exception {
		return onFx(() -> ((javafx.scene.control.TreeTableView<?>) member(palette, table)).getRoot().getChildren().stream()
				.map(row -> ((com.synezo.pcontrols.ptree.TreeNode<?>) row.getValue()).getValue2())
				.map(e -> e instanceof Requirement2 ? ((Requirement2) e).getApiName() : ((Comment) e).getContent())
				.sorted().collect(Collectors.toList()));
	}

	/** Presses the button as its user does; the job it starts may show a dialog, so the press is not waited for. */
	static CompletableFuture<Void> fire(Object button) {
		CompletableFuture<Void> done = new CompletableFuture<>();
		javafx.application.Platform.runLater(() -> {
			((javafx.scene.control.ButtonBase) button).fire();
			done.complete(null);
		});
		return done;
	}

	/** The texts of the Word document. */
	static String words(Path document) throws java.io.IOException {
		try (java.util.zip.ZipFile word = new java.util.zip.ZipFile(document.toFile())) {
			return new String(word.getInputStream(word.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8)
					.replaceAll("<[^>]*>", " ");
		}
	}

	/**
	 * Answers the program's save dialog (the system's GTK one) as its user does, on the X display's own keyboard: the
	 * whole name field replaced by the file's path, then Enter.
	 */
	static void save(Path file) throws Exception {
		String title = Messages.getMessage("PrintDocumentDialogPane.title");
		xdotool("search", "--sync", "--onlyvisible", "--name", "^" + title + "$", "windowfocus");
		Thread.sleep(1000);
		xdotool("key", "ctrl+a");
		xdotool("type", "--delay", "30", file.toString());
		xdotool("key", "Return");
	}

	static void xdotool(String... arguments) throws Exception {
		Process xdotool = new ProcessBuilder(java.util.stream.Stream.concat(java.util.stream.Stream.of("xdotool"),
				java.util.stream.Stream.of(arguments)).collect(Collectors.toList())).inheritIO().start();
		assertTrue(xdotool.waitFor(TIMEOUT, TimeUnit.MILLISECONDS) && xdotool.exitValue() == 0, String.join(" ", arguments));
	}

	static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** The project, saved and shared as its user shares it, once: the trackers' items link to its shared prototype. */
	static void shared() throws Exception {
		if (Application.instance.getTeamworkManager().getPrototype() == null) {
			saveAndReadBack("shared");
			CompletableFuture<ActionStatus> shared = run(action(ActionCommandEnum.TW_SHARE_PROTOTYPE));
			fill(ShareWithUsersDialogPane.class, shared, pane -> {
				((javafx.scene.control.Button) pane.lookup(".share-users-done")).fire();
				return null;
			});
			assertFalse(shared.get(TIMEOUT, TimeUnit.MILLISECONDS).isError());
		}
	}

	/** The project's Azure settings as the settings dialog stores them: enabled, the account, the server's URL and a project. */
	static void azureSettings(String url, String user, String token) {
		PluginSettingsPair settings = Application.instance.getPluginSettings().resolve(project.getUuid());
		settings.getAzure().setEnabled(true);
		settings.getAzure().setUserName(user);
		settings.getAzure().setPassword(token);
		settings.getAzure().setSettings(new AzureSettings(url, "Shop"));
		Application.instance.getPluginSettings().put(project.getUuid(), settings);
	}

	/** The project's Jira settings as the settings dialog stores them: enabled, the account, the server's URL and a project key. */
	static void jiraSettings(String url, String user, String token) {
		PluginSettingsPair settings = Application.instance.getPluginSettings().resolve(project.getUuid());
		settings.getJira().setEnabled(true);
		settings.getJira().setUserName(user);
		settings.getJira().setPassword(token);
		settings.getJira().setSettings(new JiraSettings(url, "SYN"));
		Application.instance.getPluginSettings().put(project.getUuid(), settings);
	}

	static ExportToHtmlAction exportToHtml(File exportFolder) {
		return new ExportToHtmlAction() {
			@Override
			protected String getGeneratorName() {
				return exportFolder.getPath();
			}
		};
	}

	static String read(Path file) {
		try {
			return Files.readString(file, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	static Action action(ActionCommandEnum command) {
		return ActionFactory.createAction(command.getCommandID());
	}

	static void newRequirement(Action action, String name, String description) throws Exception {
		CompletableFuture<ActionStatus> created = run(action);
		fill(RequirementDialogPane.class, created, pane -> {
			text(pane, "nameField", name);
			return text(pane, "descriptionArea", description);
		});
		ActionStatus status = created.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
	}

	static List<String> names() {
		return project.getRequirementsManager().getRequirements2().values().stream()
				.map(r -> r.getActiveVersion().getApiName()).sorted().collect(Collectors.toList());
	}

	static Requirement requirement(String name) {
		return project.getRequirementsManager().getRequirements2().values().stream()
				.filter(r -> name.equals(r.getActiveVersion().getApiName())).findFirst().get();
	}

	static Comment comment(String text) {
		return project.getComments().getAllComments().stream().filter(c -> text.equals(c.getContent())).findFirst().get();
	}

	/** Fills the showing dialog of the given pane as its user types, then presses its OK button. */
	static <P extends PDialogPane> void fill(Class<P> paneType, CompletableFuture<?> job, Function<P, ?> typing)
			throws Exception {
		fill(paneType, job, typing, pane -> null);
	}

	/**
	 * Fills the showing dialog of the given pane as its user types, presses its OK button and answers what the pane shows
	 * then.
	 */
	@SuppressWarnings("unchecked")
	static <P extends PDialogPane, T> T fill(Class<P> paneType, CompletableFuture<?> job, Function<P, ?> typing,
			Function<P, T> read) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			P pane = onFx(() -> {
				for (Window window : Window.getWindows()) {
					Node root = window.isShowing() ? window.getScene().getRoot() : null;
					if (paneType.isInstance(root)) {
						typing.apply((P) root);
						// a dialog that only shows (a viewed comment) has no OK button
						if (((PDialogPane) root).getButton(PDialogPane.BUTTON_OK) != null) {
							((PDialogPane) root).getButton(PDialogPane.BUTTON_OK).fire();
						}
						return (P) root;
					}
				}
				return null;
			});
			if (pane != null) {
				return onFx(() -> read.apply(pane));
			}
			assertTrue(System.currentTimeMillis() < end && !job.isDone(),
					"no dialog with a " + paneType.getSimpleName() + (job.isDone() ? ", the job ended: " + job.get() : ""));
			Thread.sleep(100);
		}
	}

	/** Types the text into the pane's text control of that name. */
	static Object text(Object pane, String control, String text) {
		((TextInputControl) member(pane, control)).setText(text);
		return null;
	}

	static Object member(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// in a super class
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
