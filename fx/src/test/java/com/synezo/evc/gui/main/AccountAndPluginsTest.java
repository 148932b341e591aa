/*
 * Drives the running JavaFX program's account, licence, plug-in, error-report, help, team, folder,
 * font and settings jobs through its actions and dialogs, then checks the program's state and what
 * `server` kept. A typical test starts an action with `run`, waits for its dialog with `dialog`,
 * fills the dialog's private fields read by reflection through `field`, and confirms with `answer`
 * or by firing a button; message dialogs shown meanwhile are closed and collected by
 * `closeOneMessage` and its polling wrappers. Every wait polls every 100 ms and fails once
 * `TIMEOUT` milliseconds pass. With JUnit's order annotation, tests 1 to 4 run first and
 * unannotated tests run next. The three tests ordered near `Integer.MAX_VALUE` (two-account
 * sign-in, clearing local data, sign-out) run last because they change the signed-in user or end
 * the program, and the `@AfterAll` hook destroys the processes the sign-out's restart leaves.
 */
package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.embedfonts.CheckMissingFontsAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.actions.userplugins.RunPluginAction;
import com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction;
import com.synezo.evc.gui.main.actions.controlpanel.folder.RenameFolderAction;
import com.synezo.evc.gui.main.actions.controlpanel.font.UploadFontsAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.NewGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.permission.ChangeUserRoleAction;
import com.synezo.evc.gui.main.actions.controlpanel.ui.ShowMyProjectsAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.AddUserAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.InviteUsersAction;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewGroupDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewUserDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.AddUsersDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.MyProjectsSection;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.CloudProjectsTableContainer;
import com.synezo.evc.gui.main.editor.content.controlpanel.tableEntry.project.CloudFolderEntry;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.content.controlpanel.TeamControlPanel;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.GroupTablePane;
import com.synezo.evc.gui.main.editor.content.controlpanel.table.TeamTablePane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.AbstractSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.BrandingSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SamlSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.TextPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.LightTextPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.ProxySettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.RequirementEntryRow;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.RequirementsSettingsPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.RequirementsSettingsPane2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernote.UserNoteManager;
import com.synezo.tips.TipOverviewDialog;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.InetSocketAddress;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanel;
import com.synezo.evc.gui.main.editor.content.controlpanel.ControlPanelContentEnum;
import com.synezo.evc.gui.main.editor.types.ControlPanelEditor;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.login.dialogs.LoginDialogPane;
import com.synezo.login.dialogs.loginViews.AbstractLoginPane;
import com.synezo.login.dialogs.loginViews.SelectAccountLoginView;
import com.synezo.login.dialogs.loginViews.SignUpLoginView;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedPasswordElement;
import com.synezo.pcontrols.animatable.animatedelements.AnimatedTextElement;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pdialog.pprogressbardialog.ProgressDialogPane;
import com.synezo.prototyper.api.plugins.IPlugin;
import com.synezo.reporter.ErrorHandler;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.actions.ClearLocalDataAction;
import com.synezo.usernote.actions.EditProfileAction;
import com.synezo.usernote.dialogs.EditProfileDialogPane;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.utils.status.ActionStatus;

/**
 * The account, licensing, plug-in, error report and help jobs of the JavaFX program, run from its actions
 * against the sharing and licence stand-ins.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountAndPluginsTest extends ProgramTest {

	/** A plug-in that reads the open prototype's screens and a saved one's through the plug-in API. */
	private static final String PLUGIN = "package screens;\n"
			+ "import com.synezo.prototyper.api.*;\n"
			+ "import java.util.*;\n"
			+ "public class ScreensPlugin implements com.synezo.prototyper.api.plugins.IPlugin {\n"
			+ "  public String getName() { return \"Screen names\"; }\n"
			+ "  public void run() {\n"
			+ "    try {\n"
			+ "      IPrototypeLoader loader = API.getPrototypeLoader();\n"
			+ "      List<String> open = names(loader.loadPrototype());\n"
			+ "      List<String> saved = names(loader.loadPrototype(System.getProperty(\"screens.plugin.file\")));\n"
			+ "      System.getProperties().put(\"screens.plugin.result\", Arrays.asList(open, saved));\n"
			+ "    } catch (Exception e) {\n"
			+ "      System.getProperties().put(\"screens.plugin.result\", e);\n"
			+ "    }\n"
			+ "  }\n"
			+ "  private static List<String> names(IPrototype prototype) {\n"
			+ "    List<String> names = new ArrayList<>();\n"
			+ "    prototype.getApiScreens().forEach(s -> names.add(s.getApiName()));\n"
			+ "    Collections.sort(names);\n"
			+ "    return names;\n"
			+ "  }\n"
			+ "}\n";

	/**
	 * Ordered first, so the project it creates is still the open one when the welcome-window test
	 * (order 2) checks the current editor.
	 */
	@Test
	@Order(1)
	void anInstalledPluginReadsTheOpenPrototypesScreensAndASavedOnesThroughTheApi() throws Exception {
		EVCProjectModel project = newProject();
		// The future is read only after `answer` confirms the canvas dialog, because the action
		// cannot finish while that dialog is open.
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// Sorted like the plug-in's own `names`, so the two lists compare equal element by
		// element.
		List<String> screens = project.getScreens().stream().map(s -> s.getName()).sorted().collect(Collectors.toList());
		// The count expects two screens: the one the new project starts with and the one
		// NEW_SCREEN just added.
		assertEquals(2, screens.size());
		// Saving comes first because the plug-in's second load reads the saved file rather than
		// the open prototype.
		saveAndReadBack("plugged");
		// The compiled plug-in has no other input, so the saved file's path reaches it through
		// this system property, which its `run` reads.
		System.setProperty("screens.plugin.file", workspace.resolve("plugged.vp").toString());

		// The free plan has no Plug-ins menu (a plan gate): the install is run from behind it, as INSTALL_PLUG_IN does
		// once its file is chosen and its menu item once clicked
		PluginManager plugins = Application.instance.getPluginManager();
		// Compiled from `PLUGIN` on each run, so the jar always matches the API classes on the
		// test's class path.
		File jar = pluginJar();
		// `canLoad` is checked on its own first, so a refused jar fails here rather than inside
		// `installPlugin`.
		assertTrue(plugins.canLoad(jar));
		IPlugin plugin = plugins.installPlugin(jar);
		assertEquals("Screen names", plugin.getName());
		// The install copies the jar under the install path's `user_plugins` folder, keeping its
		// file name.
		assertTrue(new File(AppPaths.getInstallPath(), "user_plugins/screens.jar").isFile());
		RunPluginAction click = new RunPluginAction();
		// The installed plug-in is looked up by its jar's file name, the key the install
		// registered it under.
		click.setPlugin(plugins.getPlugin("screens.jar"));
		// A `RunPluginAction` built directly and given the plug-in does the same work as the menu
		// item that would be clicked.
		assertEquals(ActionStatus.OK, run(click).get(TIMEOUT, TimeUnit.MILLISECONDS));

		// the open prototype's screens, and the saved file's, read by the plug-in through the API
		Object result = System.getProperties().get("screens.plugin.result");
		// The plug-in stores a two-element list (open prototype's names, saved file's names), both
		// equal to `screens` since the saved file is the open project. On failure it stores the
		// exception instead, and `String.valueOf` puts that exception in the assertion message.
		assertEquals(List.of(screens, screens), result, String.valueOf(result));
	}

	@Test
	void aFileThatIsNoPluginIsRefusedWithTheInstallError() throws Exception {
		// The `.jar` name passes any check by extension; the plain-text content is what makes it
		// no plug-in.
		File notAPlugin = workspace.resolve("notes.jar").toFile();
		Files.writeString(notAPlugin.toPath(), "two screens, three widgets");

		// The file is chosen before the action starts, since INSTALL_PLUG_IN asks for its file as
		// soon as it runs.
		choose(notAPlugin);
		CompletableFuture<ActionStatus> installed = run(ActionFactory.createAction(ActionCommandEnum.INSTALL_PLUG_IN.getCommandID()));
		// Exactly one message may show: the install error, closed with its first button so the
		// action can end.
		List<String> messages = closeMessagesUntil(installed);
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("The plugin could not be installed."), messages.toString());
		assertEquals(ActionStatus.ERROR, installed.get());
		// A refused file must not be registered under its name.
		assertTrue(Application.instance.getPluginManager().getPlugin("notes.jar") == null);
	}

	@Test
	void anErrorIsReportedToTheSharingServerThoughNoLogWasWritten() throws Exception {
		// Checked first so that the report cannot depend on a log file in the workspace.
		assertFalse(workspace.resolve("logs.log").toFile().exists());

		ErrorHandler.report(new IllegalStateException("two screens lost their three widgets"));

		// The report reaches `server` only some time after `report` returns, so the test polls
		// every 100 ms until the first report arrives or `TIMEOUT` passes.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (server.getReports().isEmpty()) {
			assertTrue(System.currentTimeMillis() < end, "no report reached the sharing server");
			Thread.sleep(100);
		}
		// The report text must carry the exception's message, which the test chose to be unique.
		assertTrue(server.getReports().get(0).contains("two screens lost their three widgets"), server.getReports().get(0));
	}

	@Test
	void theHelpEntriesHandTheirPagesToTheBrowser() throws Exception {
		// Each help command's address is read from the log `browsed` captures, since no browser
		// opens here.
		assertEquals("https://www.help-portal.example/support/?utm_source=prototyper&utm_medium=controlpanel&utm_campaign=support",
				browsed(ActionCommandEnum.HELP.getCommandID()));
		// For the tracked pages only the fixed start is compared, because their query strings are
		// not checked.
		assertTrue(browsed(ActionCommandEnum.TUTORIALS.getCommandID()).startsWith("https://www.vendor.example/support?"));
		assertEquals("https://helpdesk.vendor.example/hc/en-us", browsed(ActionCommandEnum.CONTACT_CLIENT_SUPPORT.getCommandID()));
		assertTrue(browsed(ActionCommandEnum.COMMUNITY.getCommandID()).startsWith("https://www.vendor.example/community/?"));
		assertTrue(browsed(ActionCommandEnum.VISIT_HOMEPAGE.getCommandID()).startsWith("https://www.vendor.example?"));
		assertTrue(browsed(ActionCommandEnum.CODE_YOUR_OWN_PLUG_IN.getCommandID()).startsWith("https://www.vendor.example/api-sdk?"));
		// the maintenance renewal is a page of the sharing server, for the account's licence
		String renewal = browsed(ActionCommandEnum.RENEW_MAINTENANCE.getCommandID());
		// The renewal address is built from the sharing server's root URL, so it is compared
		// against `server.getRootURL()` plus the renewal page and its licence number parameter.
		assertTrue(renewal.startsWith(server.getRootURL() + "renewLicense.action?licenseNumber="), renewal);
	}

	@Test
	void validatingTheAccountShowsTheLicenceServersRefusal() throws Exception {
		// VALIDATE_ACCOUNT asks the licence server, which refuses; the refusal shows as the only
		// message dialog.
		CompletableFuture<ActionStatus> validated = run(ActionFactory.createAction(ActionCommandEnum.VALIDATE_ACCOUNT.getCommandID()));
		List<String> messages = closeMessagesUntil(validated);
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("Your current license is not valid"), messages.toString());
		assertFalse(validated.get().isSuccess());
		// Besides the message, the refusal is recorded in the protection support as an expired or
		// invalid licence.
		assertTrue(Application.instance.getProtectionSupport().isLicenseExpiredOrInvalid());
	}

	@Test
	void signUpRefusesAnEmptyNameAndSignsTheNewUserInOnTheirAccount() throws Exception {
		// `signIn` does not return until its dialog closes, so it runs on a pool thread through
		// `supplyAsync` while this thread drives the dialog.
		CompletableFuture<ActionStatus> signedUp = CompletableFuture.supplyAsync(() -> LoginDialogPane.signIn(false));
		LoginDialogPane pane = dialog(LoginDialogPane.class);
		// the sign-in view's link leads to the sign-up view
		AbstractLoginPane signUp = onFx(() -> {
			// The current view is the sign-in view; its help link is what leads to sign-up.
			LinkLabel link = ((AbstractLoginPane) pane.getCurrentView()).getHelpLink();
			// A single primary-button click, built by hand because the link reacts to mouse clicks
			// rather than to an action event.
			link.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false,
					false, true, false, false, true, false, false, null));
			// The view is read again after the click, since the click replaces the pane's current
			// view.
			return (AbstractLoginPane) pane.getCurrentView();
		});
		assertTrue(signUp instanceof SignUpLoginView);
		// The text fields are private fields of `AbstractLoginPane`, so `field` is given that
		// declaring class rather than the view's own class.
		AnimatedTextElement name = field(signUp, AbstractLoginPane.class, "nameField");
		AnimatedTextElement email = field(signUp, AbstractLoginPane.class, "emailField");
		AnimatedPasswordElement password = field(signUp, AbstractLoginPane.class, "passwordField");
		Labeled emailError = field(signUp, AbstractLoginPane.class, "emailErrorLabel");

		// Name and password are filled but the e-mail is left empty, so the login button's check
		// refuses and shows its error under the e-mail field.
		String refused = onFx(() -> {
			name.setText("Bea Ortiz");
			password.setText("three-widgets");
			signUp.getLoginButton().fire();
			return emailError.getText();
		});
		assertEquals(ErrorMessages.getMessage(ErrorKeyType.USER_USERNAME_EMPTY.name()), refused);
		// The refusal keeps the dialog open, so the sign-up future must not have completed.
		assertFalse(signedUp.isDone());

		onFx(() -> {
			// With the e-mail now given, the second press of the same button passes the check and
			// signs the user up.
			email.setText("bea@example.com");
			signUp.getLoginButton().fire();
			return null;
		});
		assertEquals(ActionStatus.OK, signedUp.get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertEquals("bea@example.com", UserSession.getInstance().getUsername());
		assertTrue(UserSession.getInstance().isSignedIn());
		// A signed-up user is signed in on an account, so the teamwork manager holds one after the
		// sign-up.
		assertTrue(TeamworkManager.getInstance().getAccount() != null);
	}

	/**
	 * A user the New user dialog added to the signed-in user's account works in two accounts: signed in from the sign-in
	 * dialog, he picks the second (the one he was added to) in its choice of account. Run after the jobs of the account's
	 * owner.
	 */
	@Test
	@Order(Integer.MAX_VALUE - 2)
	void aUserOfTwoAccountsSignsInToTheOneHeChooses() throws Exception {
		// The team account is read before anything changes, as the account the owner is signed in
		// on and the new user is added to.
		UsernoteAccount team = TeamworkManager.getInstance().getAccount();
		// Adds a user to the owner's account with no mistyped e-mail step; that user then belongs
		// to two accounts.
		addUser(null, "gil@example.com", "Gil");
		CompletableFuture<ActionStatus> signedIn = CompletableFuture.supplyAsync(() -> LoginDialogPane.signIn(false));
		LoginDialogPane pane = dialog(LoginDialogPane.class);
		// The dialog opens on its sign-in view, read here before it is changed.
		AbstractLoginPane signIn = onFx(() -> (AbstractLoginPane) pane.getCurrentView());
		// Signing in as a user of two accounts replaces the view with the account choice; the cast
		// fails if any other view shows.
		SelectAccountLoginView choice = onFx(() -> {
			((AnimatedTextElement) field(signIn, AbstractLoginPane.class, "emailField")).setText("gil@example.com");
			((AnimatedPasswordElement) field(signIn, AbstractLoginPane.class, "passwordField")).setText("two-accounts");
			signIn.getLoginButton().fire();
			return (SelectAccountLoginView) pane.getCurrentView();
		});
		// The private `accounts` list gives the order of the choice's radios.
		List<UsernoteAccount> accounts = field(choice, SelectAccountLoginView.class, "accounts");
		// The user's own account is listed first and the team account second, so index 1 picks the
		// team account.
		assertEquals(List.of("gil@example.com", team.getUserName()), accounts.stream().map(UsernoteAccount::getUserName).collect(Collectors.toList()));
		onFx(() -> {
			((Map<UsernoteAccount, RadioButtonControl>) field(choice, SelectAccountLoginView.class, "accountRadios")).get(accounts.get(1)).fire();
			choice.getLoginButton().fire();
			return null;
		});
		assertEquals(ActionStatus.OK, signedIn.get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertEquals("gil@example.com", UserSession.getInstance().getUsername());
		// Compared by id because the manager's account object is the one built at sign-in, not the
		// one read earlier.
		assertEquals(team.getId(), TeamworkManager.getInstance().getAccount().getId());
		// connected again in the chosen account, as the start connects after its sign-in
		UsernoteSession.getInstance().disconnectUsernote(false);
		assertTrue(UsernoteSession.getInstance().isTeamworkConnected());
	}

	@Test
	@Order(2)
	void theWelcomeWindowShowsTheStartPageOverTheOpenPrototype() throws Exception {
		// Still the screen editor, since the project from the first test (order 1) is open.
		EditorManager editors = Application.instance.getEditorManager();
		assertEquals(EditorManager.EDITORS.UIEDITOR, onFx(() -> editors.getCurrentEditor().getEditorType()));

		// Ordered second, right after the plug-in test, so the screen editor is current before the
		// action runs.
		assertEquals(ActionStatus.OK, run(ActionFactory.createAction(ActionCommandEnum.SHOW_WELCOME_WINDOW.getCommandID()))
				.get(TIMEOUT, TimeUnit.MILLISECONDS));

		// The welcome window is the control panel's start page, so the current editor switches to
		// the control panel.
		assertEquals(EditorManager.EDITORS.CONTROL_PANEL, onFx(() -> editors.getCurrentEditor().getEditorType()));
	}

	/**
	 * Sign out asks first, then has the account's licence deactivated, which the licence server refuses: the user
	 * stays signed in here, and the program restarts (a new program process, this one asking to exit).
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void signOutAsksAndRestartsTheProgram() throws Exception {
		// An open project is closed first, so that only the sign-out's own dialogs show; without a
		// project the close is skipped.
		if (Application.instance.getEditorManager().getProject() != null) {
			assertTrue(run(ActionFactory.createAction(ActionCommandEnum.CLOSE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		// The pids of the child processes that already exist are recorded so the restart's new
		// process can be told apart from them.
		Set<Long> before = ProcessHandle.current().children().map(ProcessHandle::pid).collect(Collectors.toSet());

		Action signOut = ActionFactory.createAction(ActionCommandEnum.SIGN_OUT.getCommandID());
		// The action runs on the FX thread through `runLater` while this thread closes its
		// dialogs; waiting for it here would block on them.
		Platform.runLater(() -> {
			try {
				signOut.executeNow();
			} catch (SecurityException e) {
				// the refused exit request
			}
		});
		// First dialog: the sign-out question, carrying the professional warning text.
		String question = closeMessage();
		assertTrue(question.contains(Messages.getMessage("SignOutAction.warningText.professional")), question);
		// the licence server's refusal of the deactivation shows, then the program restarts
		String refusal = closeMessage();
		assertTrue(refusal.contains("Your current license is not valid"), refusal);
		// The program's thread must end within `TIMEOUT`, and `exits.status` records the exit
		// status it asked for, 0.
		program.join(TIMEOUT);
		assertFalse(program.isAlive());
		assertEquals(Integer.valueOf(0), exits.status);

		// the new process's command line (read whole from /proc: the process information shortens it)
		List<String> commands = new ArrayList<>();
		// Only child processes started since `before` are examined, that is, the restarted
		// program.
		for (ProcessHandle process : ProcessHandle.current().children().filter(p -> !before.contains(p.pid()))
				.collect(Collectors.toList())) {
			// The whole command line is read from `/proc/<pid>/cmdline`, where the arguments are
			// separated by NUL bytes.
			commands.add(new String(Files.readAllBytes(Path.of("/proc", Long.toString(process.pid()), "cmdline"))));
		}
		// The class name between two NULs must be one whole argument, so a command line such as
		// `java\0-cp\0...\0<class name>\0...` matches and a mere substring does not.
		assertTrue(commands.stream().anyMatch(c -> c.contains("\0" + Application.class.getName() + "\0")), commands.toString());
	}

	/** Ends the programs the restart started (this test's processes), whatever the tests' end. */
	@AfterAll
	static void stopTheRestartedProgram() {
		// Runs even when tests fail, so no restarted program outlives the test run.
		ProcessHandle.current().children().forEach(process -> {
			// Descendants are destroyed before their parent because, once the parent dies, they
			// are no longer reachable through `process.descendants()`.
			process.descendants().forEach(ProcessHandle::destroy);
			process.destroy();
		});
	}

	@Test
	void preferencesShowTheStartPagesSettings() throws Exception {
		// The settings entry is taken from the control panel editor, whether or not that editor is
		// current.
		ControlPanel panel = ((ControlPanelEditor) Application.instance.getEditorManager()
				.getEditor(EditorManager.EDITORS.CONTROL_PANEL)).getControlPanelContent();
		Node settings = panel.getEntry(ControlPanelContentEnum.SETTINGS);
		onFx(() -> {
			// Another page is selected first, so the settings page is hidden before PREFERENCES
			// runs and its showing afterwards comes from the action.
			panel.selectContent(ControlPanelContentEnum.RECENTS);
			return null;
		});
		// Hidden means either out of the scene or not visible; either case makes the condition
		// false.
		assertFalse(onFx(() -> settings.getScene() != null && settings.isVisible()));

		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.PREFERENCES.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		assertTrue(onFx(() -> settings.getScene() != null && settings.isVisible()));
		// The control panel editor is current as well, not only its settings entry.
		assertEquals(EditorManager.EDITORS.CONTROL_PANEL, onFx(() -> Application.instance.getEditorManager().getCurrentEditor().getEditorType()));
	}

	/** No update site answers here (its address, the setting url_updates, names none): the check says so. */
	@Test
	void checkingForUpdatesWithoutAnUpdateSiteShowsTheConnectionError() throws Exception {
		// With no update site to answer, the check's only message is the connection error.
		CompletableFuture<ActionStatus> updates = run(ActionFactory.createAction(ActionCommandEnum.CHECK_UPDATES.getCommandID()));
		List<String> messages = closeMessagesUntil(updates);
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).contains("Could not connect to the server."), messages.toString());
		assertFalse(updates.get().isOK());
	}

	@Test
	@Order(Integer.MAX_VALUE - 1)
	void clearingTheLocalDataAsksAndDeletesTheStoredUser() throws Exception {
		// Ordered just before sign-out: the signed-in user's stored file must still exist when
		// this runs.
		assertTrue(workspace.resolve("user_info.xml").toFile().exists());
		CompletableFuture<ActionStatus> cleared = run(new ClearLocalDataAction());
		List<String> messages = closeMessagesUntil(cleared);
		// The first message is the clear question; `closeMessagesUntil` answers it with its first
		// button, which lets the deletion go ahead.
		assertTrue(messages.get(0).contains(Messages.getMessage("Usernote.clearQuestion")), messages.toString());
		// The stored user file is gone once the action has ended.
		assertFalse(workspace.resolve("user_info.xml").toFile().exists());
	}

	@Test
	void theProfileDialogSendsTheNewNameToTheSharingServer() throws Exception {
		// the action the team page's entry of the signed-in user runs
		CompletableFuture<ActionStatus> edited = run(new EditProfileAction());
		// The profile dialog's name fields are private `BaseTextField`s, set on the FX thread
		// before the dialog is confirmed.
		EditProfileDialogPane pane = dialog(EditProfileDialogPane.class);
		onFx(() -> {
			((BaseTextField) field(pane, EditProfileDialogPane.class, "nameField")).setText("Bea");
			((BaseTextField) field(pane, EditProfileDialogPane.class, "surnameField")).setText("Ortiz Lara");
			return null;
		});
		// Confirming sends the new names; the action's future completes only after the server has
		// answered.
		answer(EditProfileDialogPane.class, true);

		assertEquals(ActionStatus.OK, edited.get(TIMEOUT, TimeUnit.MILLISECONDS));
		// the user as the sharing server answered it
		assertEquals("Bea", UserSession.getInstance().getUser().getFirstName());
		assertEquals("Ortiz Lara", UserSession.getInstance().getUser().getLastName());
	}

	/** The team page's New user button's action, its dialog answered; a mistyped e-mail first, which it refuses. */
	@Test
	void usersAddedFromTheTeamPageAndARoleChangedReachTheSharingServer() throws Exception {
		// The first user is added with a mistyped e-mail, which has no at sign, so the dialog's
		// refusal is checked before the right e-mail is given.
		UsernoteUser carl = addUser("carl.example.com", "carl@example.com", "Carl");
		UsernoteUser dana = addUser(null, "dana@example.com", "Dana");
		// A user added through the New user dialog starts as an editor, which is what makes the
		// role change ask first.
		assertEquals(UsernoteRoleType.EDITOR, dana.getRole());

		// the role column's change to viewer, which asks first (the user being an editor)
		CompletableFuture<ActionStatus> changed = run(new ChangeUserRoleAction(dana, false));
		// The role change asks once; closing that question with its first button confirms it.
		assertEquals(1, closeMessagesUntil(changed).size());
		assertTrue(changed.get().isOK());
		assertEquals(UsernoteRoleType.VIEWER, TeamworkManager.getInstance().getUser(dana.getId()).getRole());
		// The other user is looked up by id and keeps the first name given in the dialog.
		assertEquals("Carl", TeamworkManager.getInstance().getUser(carl.getId()).getFirstName());
		// Both returned users are among the team users the manager lists.
		assertTrue(TeamworkManager.getInstance().getTeamUsers(true).containsAll(List.of(carl, dana)));
		List<String> team = server.getAdmin().getKept("user");
		// The server keeps each user as XML text; an editor is kept with the role `Regular User`.
		assertTrue(team.stream().anyMatch(u -> u.contains("carl@example.com") && u.contains("<role>Regular User</role>")), team.toString());
		// After the change to viewer, the server keeps the user with the role `Reviewer`.
		assertTrue(team.stream().anyMatch(u -> u.contains("dana@example.com") && u.contains("<role>Reviewer</role>")), team.toString());
	}

	/** Two users added by the team page's New user dialog show as rows of its users table at once; a role changed shows in its row. */
	@Test
	@Order(4)
	void usersAddedFromTheTeamPageShowAsRowsOfItsUsersTable() throws Exception {
		// Ordered fourth, before the unannotated tests add users, so the table is expected to hold
		// exactly these two rows.
		UsernoteUser ines = addUser(null, "ines@example.com", "Ines");
		addUser(null, "jon@example.com", "Jon");
		// The users pane belongs to the control panel's team entry, reached through the control
		// panel editor.
		TeamTablePane users = ((TeamControlPanel) ((ControlPanelEditor) Application.instance.getEditorManager()
				.getEditor(EditorManager.EDITORS.CONTROL_PANEL)).getControlPanelContent().getEntry(ControlPanelContentEnum.TEAM)).getUsersPane();
		// The table's items are read on the FX thread and compared as a set of e-mails, so row
		// order does not matter.
		assertEquals(Set.of("ines@example.com", "jon@example.com"), onFx(() -> users.getTable().getItems().stream()
				.map(r -> r.getUser().getEmail()).collect(Collectors.toSet())));

		// the role column's change to viewer (its commit runs the action), which asks first
		CompletableFuture<ActionStatus> changed = run(new ChangeUserRoleAction(ines, false));
		assertEquals(1, closeMessagesUntil(changed).size());
		// The row is found by identity with the user that `addUser` returned, and its role item
		// must show the viewer text.
		assertEquals(Messages.getMessage("ControlPanel.role.viewer"), onFx(() -> users.getTable().getItems().stream()
				.filter(r -> r.getUser() == ines).findFirst().get().getRoleItemsProperty().get().getName()));
	}

	/** The start page's Add users entry: two people invited from its dialog, one of them as a viewer. */
	@Test
	void usersInvitedFromTheAddUsersPageReachTheSharingServer() throws Exception {
		// The Add users dialog starts with at least two empty rows in its private `userList`, and
		// the first two are filled.
		CompletableFuture<ActionStatus> invited = run(new InviteUsersAction());
		AddUsersDialog pane = dialog(AddUsersDialog.class);
		onFx(() -> {
			VBox rows = field(pane, AddUsersDialog.class, "userList");
			((BaseTextField) field(rows.getChildren().get(0), AddUsersDialog.UserRow.class, "emailField")).setText("erin@example.com");
			((BaseTextField) field(rows.getChildren().get(1), AddUsersDialog.UserRow.class, "emailField")).setText("femi@example.com");
			((PComboBox<String>) field(rows.getChildren().get(1), AddUsersDialog.UserRow.class, "roleCombo")).setValue(Messages.getMessage("AddUsersDialog.Viewer"));
			((PButton) field(pane, AddUsersDialog.class, "sendButton")).fire();
			return null;
		});
		assertEquals(ActionStatus.OK, invited.get(TIMEOUT, TimeUnit.MILLISECONDS));
		List<String> team = server.getAdmin().getKept("user");
		// The default row role is kept as `Regular User` and the viewer row as `Reviewer`.
		assertTrue(team.stream().anyMatch(u -> u.contains("erin@example.com") && u.contains("<role>Regular User</role>")), team.toString());
		assertTrue(team.stream().anyMatch(u -> u.contains("femi@example.com") && u.contains("<role>Reviewer</role>")), team.toString());
	}

	@Test
	void groupsMadeFromTheTeamPageReachTheSharingServer() throws Exception {
		// Each group gets its own action and dialog, since each action makes a single group.
		for (String name : List.of("Designers", "Reviewers")) {
			CompletableFuture<ActionStatus> made = run(new NewGroupAction());
			NewGroupDialogPane pane = dialog(NewGroupDialogPane.class);
			onFx(() -> {
				((BaseTextField) field(pane, NewGroupDialogPane.class, "nameField")).setText(name);
				return null;
			});
			// Confirming the dialog with the name set creates the group; the loop waits for that
			// before making the next group.
			answer(NewGroupDialogPane.class, true);
			assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		}
		// Compared as a set of names, so the order in which the manager lists groups does not
		// matter.
		assertEquals(Set.of("Designers", "Reviewers"), TeamworkManager.getInstance().getGroups().stream().map(g -> g.getName()).collect(Collectors.toSet()));
		// and as rows of the team page's groups table
		GroupTablePane groups = field(((ControlPanelEditor) Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.CONTROL_PANEL))
				.getControlPanelContent().getEntry(ControlPanelContentEnum.TEAM), TeamControlPanel.class, "groupsPane");
		assertEquals(Set.of("Designers", "Reviewers"), onFx(() -> groups.getTable().getItems().stream().map(r -> r.getGroup().getName())
				.collect(Collectors.toSet())));
		// Both groups must be kept by the server with edit rights, the property new groups get.
		assertEquals(2, server.getAdmin().getKept("group").stream().filter(g -> g.contains("<canEdit>true</canEdit>")).count());
	}

	/** A folder made from the projects page's menu, then renamed by its rename action. */
	@Test
	void aFolderMadeAndRenamedReachesTheSharingServer() throws Exception {
		// The action is kept in a variable because `getFolder` on it gives the folder it made,
		// which the rename needs.
		NewFolderAction make = new NewFolderAction();
		CompletableFuture<ActionStatus> made = run(make);
		NewFolderDialogPane pane = dialog(NewFolderDialogPane.class);
		onFx(() -> {
			((BaseTextField) field(pane, NewFolderDialogPane.class, "nameField")).setText("Drafts");
			return null;
		});
		answer(NewFolderDialogPane.class, true);
		assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		RenameFolderAction rename = new RenameFolderAction(make.getFolder());
		// The new name is given as the action's NAME parameter, so the rename runs without its
		// dialog.
		rename.putParam(ParameterKeyType.NAME.name(), "Final screens");
		assertTrue(run(rename).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// The manager's folder of that id carries the new name.
		assertEquals("Final screens", TeamworkManager.getInstance().getFolder(make.getFolder().getId()).getName());
		// The server keeps the folder as XML text with the new name.
		assertTrue(server.getAdmin().getKept("folder").stream().anyMatch(f -> f.contains("<name>Final screens</name>")));
	}

	/**
	 * Two folders made on the projects page show as rows of its cloud table at once; a row's Rename item, a typed name
	 * and Enter rename its folder, an empty name refused first (the row keeping the folder's name).
	 */
	@Test
	@Order(3)
	void aFolderRowsRenameItemRenamesItsFolder() throws Exception {
		// the page's root, as its back link and the folder rows' actions show it
		assertTrue(run(new ShowMyProjectsAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		MyProjectsSection section = (MyProjectsSection) ((ControlPanelEditor) Application.instance.getEditorManager()
				.getEditor(EditorManager.EDITORS.CONTROL_PANEL)).getControlPanelContent().getMenu().getContent(ControlPanelContentEnum.MY_PROJECTS);
		// The cloud table is a private field of the My projects section, reached by reflection.
		CloudProjectsTableContainer table = field(section, MyProjectsSection.class, "cloudTable");
		List<UsernoteProject> folders = new ArrayList<>();
		for (String name : List.of("Sketches", "Reviews")) {
			NewFolderAction make = new NewFolderAction();
			CompletableFuture<ActionStatus> made = run(make);
			NewFolderDialogPane pane = dialog(NewFolderDialogPane.class);
			onFx(() -> {
				((BaseTextField) field(pane, NewFolderDialogPane.class, "nameField")).setText(name);
				return null;
			});
			answer(NewFolderDialogPane.class, true);
			assertTrue(made.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			// The made folders are kept so their rows can be found by identity later on.
			folders.add(make.getFolder());
			// the made folder shows as a row at once, the root not listed again
			assertTrue(onFx(() -> table.getTable().getItems().stream().anyMatch(r -> r instanceof CloudFolderEntry
					&& ((CloudFolderEntry) r).getUsernoteProject() == make.getFolder())), name);
		}
		// Only folder rows are kept, since the table can also hold rows of other kinds.
		List<CloudFolderEntry> rows = onFx(() -> table.getTable().getItems().stream().filter(CloudFolderEntry.class::isInstance)
				.map(CloudFolderEntry.class::cast).collect(Collectors.toList()));
		// The folder rows show exactly the two names made here.
		assertEquals(Set.of("Sketches", "Reviews"), rows.stream().map(r -> r.getItemTextProperty().get()).collect(Collectors.toSet()));
		// The row of the first folder made, found by identity with its folder object.
		CloudFolderEntry row = rows.stream().filter(r -> r.getUsernoteProject() == folders.get(0)).findFirst().get();

		// A blank name (one space) is refused: the row keeps the folder's name, `Sketches`.
		assertEquals("Sketches", renameRow(table, row, " "));
		// A real name is accepted and the row shows it at once.
		assertEquals("Storyboards", renameRow(table, row, "Storyboards"));
		// The manager's folder carries the new name, and the second folder keeps its own.
		assertEquals("Storyboards", TeamworkManager.getInstance().getFolder(folders.get(0).getId()).getName());
		assertEquals("Reviews", folders.get(1).getName());
		List<String> kept = server.getAdmin().getKept("folder");
		// The server must keep the new name and no folder under the old one, so the rename
		// replaced the name rather than adding a folder.
		assertTrue(kept.stream().anyMatch(f -> f.contains("<name>Storyboards</name>")) && kept.stream().noneMatch(f -> f.contains("<name>Sketches</name>")), kept.toString());
	}

	@Test
	void fontsUploadedFromTheFontSettingsReachTheSharingServer() throws Exception {
		// The files' contents are short text, not real font outlines; the assertions check only
		// the name and the extension.
		File lato = workspace.resolve("Lato.ttf").toFile();
		File mono = workspace.resolve("Mono.otf").toFile();
		Files.writeString(lato.toPath(), "lato outlines");
		Files.writeString(mono.toPath(), "mono outlines");
		// Both files are chosen before the upload action runs, since it asks for its files as soon
		// as it starts.
		choose(lato, mono);
		assertTrue(run(new UploadFontsAction()).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());

		List<String> fonts = server.getAdmin().getKept("font");
		// Each file's name is split at its extension: `Lato.ttf` gives the name `Lato` and the
		// extension `ttf`, and `Mono.otf` gives `Mono` and `otf`.
		assertTrue(fonts.stream().anyMatch(f -> f.contains("<name>Lato</name>") && f.contains("<extension>ttf</extension>")), fonts.toString());
		assertTrue(fonts.stream().anyMatch(f -> f.contains("<name>Mono</name>") && f.contains("<extension>otf</extension>")), fonts.toString());
	}

	/**
	 * A project whose template's texts use a web font this machine lacks, opened as OPEN_LOCAL opens it past the free
	 * plan's gate on local projects, then checked for missing fonts as the open does: the font is listed as the
	 * project's missing font.
	 */
	@Test
	void openingAProjectWithAFontThisMachineLacksListsItAsMissing() throws Exception {
		// A new project with an added screen is saved and read back, so the `.vp` file holds
		// templates to edit.
		newProject();
		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		saveAndReadBack("webfont");
		Path file = workspace.resolve("webfont.vp");
		// The saved file is opened as a zip file system; closing it at the end of the try block
		// writes the edited entries back into the file.
		try (FileSystem zip = FileSystems.newFileSystem(file)) {
			for (Path xml : Files.walk(zip.getPath("/templates")).filter(Files::isRegularFile).collect(Collectors.toList())) {
				// Every template file's Arial font family is replaced by a family this machine
				// does not have.
				Files.writeString(xml, Files.readString(xml).replace("family=\"Arial\"", "family=\"Lobster Web\""));
			}
		}

		// An anonymous `OpenProjectAction` opens the given path directly instead of asking for a
		// file.
		OpenProjectAction open = new OpenProjectAction() {
			@Override
			public ActionStatus run() {
				// `openProject` is handed the edited file's path, so no file chooser is involved.
				return openProject(file.toString());
			}

			@Override
			public ActionStatus filterStatus(ActionStatus status) {
				// the open entries run() keeps for the file it chose
				return status;
			}
		};
		assertTrue(run(open).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		// The font check ends with a warning because the project uses a font family this machine
		// lacks.
		assertEquals(ActionStatus.WARNING, run(new CheckMissingFontsAction()).get(TIMEOUT, TimeUnit.MILLISECONDS));
		// The project's storage lists the font families, and the missing family must be among
		// them.
		List<String> missing = Application.instance.getEditorManager().getProject().getStorage().getFontFamilies();
		assertTrue(missing.contains("Lobster Web"), missing.toString());
	}

	/** The free plan shows the section disabled under its upgrade overlay (a plan gate): its button's handler runs. */
	@Test
	void theBrandingIsSavedFromTheSettingsPage() throws Exception {
		// The settings section's pane is looked up through `settingsSection`.
		AbstractSettingsPane branding = settingsSection(PaneSettings.SettingsSection.BRANDING);
		onFx(() -> {
			((TextPane) field(branding, BrandingSettingsPane.class, "accountNameField")).setFieldText("Ortiz Studio");
			((PButton) field(branding, BrandingSettingsPane.class, "saveButton")).getOnAction().handle(new ActionEvent());
			return null;
		});
		// The save reaches the server only after the handler returns, so the test waits for the
		// kept branding record.
		waitFor(() -> !server.getAdmin().getKept("branding").isEmpty());
		// The kept branding holds the typed account name.
		assertTrue(server.getAdmin().getKept("branding").get(0).contains("<accountName>Ortiz Studio</accountName>"));
	}

	/** Behind the plan gate as the branding. */
	@Test
	void theSamlSettingsAreSavedFromTheSettingsPage() throws Exception {
		AbstractSettingsPane saml = settingsSection(PaneSettings.SettingsSection.SAML);
		onFx(() -> {
			((BaseTextField) field(saml, SamlSettingsPane.class, "entityIdField")).setText("https://idp.example.com/studio");
			((BaseTextField) field(saml, SamlSettingsPane.class, "urlField")).setText("https://idp.example.com/sso");
			((PXTextArea) field(saml, SamlSettingsPane.class, "certificateField")).setText("MIIC-studio-certificate");
			((PButton) field(saml, SamlSettingsPane.class, "actionButton")).getOnAction().handle(new ActionEvent());
			return null;
		});
		// The SAML settings reach the manager asynchronously, so the test waits until they are
		// set.
		waitFor(() -> TeamworkManager.getInstance().getSamlSettings() != null);
		// the section shows the settings active, its button now deactivating them
		PButton button = field(saml, SamlSettingsPane.class, "actionButton");
		// The button text switches to the deactivate text once the settings are active; the
		// condition reads it on the FX thread on each poll.
		waitFor(() -> onFx(() -> button.getText()).equals(Messages.getMessage("Usernote.deactivateButton")));
		assertTrue(TeamworkManager.getInstance().getSamlSettings().isEnabled());
		// The server keeps the SSO settings with the entity id typed above.
		assertTrue(server.getAdmin().getKept("sso").get(0).contains("<ssoEntityId>https://idp.example.com/studio</ssoEntityId>"));
	}

	/**
	 * The proxy settings' Activate button, an empty host refused first: the sharing server reached through the proxy
	 * (a loopback one the test answers), the settings stored and given to the sharing client; Deactivate takes them off.
	 */
	@Test
	void theProxySettingsAreCheckedThroughTheProxyActivatedAndDeactivated() throws Exception {
		// Every URI the proxy receives is recorded, so the test can check that the sharing server
		// was reached through it.
		List<String> proxied = new ArrayList<>();
		// Port 0 lets the system pick a free port on the loopback address; the backlog of 0 leaves
		// the default in place.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// a forwarding proxy: each request sent on to the address it names, its answer handed back
		proxy.createContext("/", exchange -> {
			// A request sent to a proxy carries the absolute URL, so the URI is both recorded and
			// used as the address to forward to.
			proxied.add(exchange.getRequestURI().toString());
			// `Proxy.NO_PROXY` keeps the forwarded request from going through a proxy again.
			HttpURLConnection target = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
			target.setRequestMethod(exchange.getRequestMethod());
			// Redirects are handed back to the client rather than followed here, so the client
			// sees what the target answered.
			target.setInstanceFollowRedirects(false);
			exchange.getRequestHeaders().forEach((name, values) -> {
				// Host and content length are set by the connection itself, and the proxy headers
				// apply only to this hop, so these four are not forwarded.
				if (!Set.of("host", "content-length", "proxy-connection", "proxy-authorization").contains(name.toLowerCase())) {
					values.forEach(value -> target.addRequestProperty(name, value));
				}
			});
			byte[] body = exchange.getRequestBody().readAllBytes();
			// `setDoOutput(true)` would turn a GET into a POST, so it is set only when there is a
			// body to send.
			if (body.length > 0) {
				target.setDoOutput(true);
				target.getOutputStream().write(body);
			}
			int code = target.getResponseCode();
			// For status 400 and above `getInputStream` throws, so the error stream is read
			// instead; it can be null when there is no body.
			InputStream in = code >= 400 ? target.getErrorStream() : target.getInputStream();
			byte[] answer = in == null ? new byte[0] : in.readAllBytes();
			target.getHeaderFields().forEach((name, values) -> {
				// A null header name stands for the status line; transfer encoding and content
				// length are left out because `sendResponseHeaders` sets them from the length
				// given.
				if (name != null && !Set.of("transfer-encoding", "content-length").contains(name.toLowerCase())) {
					exchange.getResponseHeaders().put(name, values);
				}
			});
			// A length of -1 means no body to `HttpServer`, while 0 would mean a chunked body, so
			// an empty answer is sent as -1.
			exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		proxy.start();
		try {
			// The proxy section's private fields are read once and kept for the three steps that
			// follow.
			AbstractSettingsPane pane = settingsSection(PaneSettings.SettingsSection.PROXY);
			TextPane host = field(pane, ProxySettingsPane.class, "hostField");
			PButton toggle = field(pane, ProxySettingsPane.class, "toggleButton");
			// An empty host with a valid port is refused; the error shows under the host field and
			// nothing is stored.
			String refused = onFx(() -> {
				host.setFieldText("");
				((LightTextPane) field(pane, ProxySettingsPane.class, "portField")).setFieldText(Integer.toString(proxy.getAddress().getPort()));
				toggle.getOnAction().handle(new ActionEvent());
				return host.getErrorLabel().getText();
			});
			assertEquals(ErrorMessages.getMessage(ErrorKeyType.USER_HOST_EMPTY.name()), refused);
			// The refusal leaves proxying off in the preferences.
			assertFalse(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));

			onFx(() -> {
				// With a host given, the same button activates the proxy; the check and the
				// storing of the settings happen after the handler returns.
				host.setFieldText("127.0.0.1");
				toggle.getOnAction().handle(new ActionEvent());
				return null;
			});
			// Waited for because activation first checks the connection through the proxy.
			waitFor(() -> Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));
			// the check reached the sharing server through the proxy; the sharing client is given the proxy
			assertTrue(proxied.stream().anyMatch(u -> u.equals(server.getRootURL())), proxied.toString());
			// The sharing client is given the proxy's host, and the preferences store its port as
			// text.
			assertEquals("127.0.0.1", UsernoteClient.getInstance().getProxy_host());
			assertEquals(Integer.toString(proxy.getAddress().getPort()), Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT));
			PLabel status = field(pane, ProxySettingsPane.class, "statusLabel");
			// The status label shows the activated text once activation has finished.
			waitFor(() -> onFx(() -> status.getText()).equals(Messages.getMessage("ControlPanel.Settings.ProxySettings.activated")));

			onFx(() -> {
				// A third press of the toggle deactivates the proxy.
				toggle.getOnAction().handle(new ActionEvent());
				return null;
			});
			waitFor(() -> !Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION));
			// Deactivation clears the sharing client's proxy host, and the client is connected
			// again without the proxy.
			waitFor(() -> UsernoteClient.getInstance().getProxy_host() == null
					&& UserNoteManager.getInstance().getConnectionStatusController().isConnected());
		} finally {
			// Stopped in `finally`, so the proxy's port is released even when an assertion fails.
			proxy.stop(0);
		}
	}

	/** Help's Show overview in the screen editor: its steps' tips one after another, each left with Next; then it is off. */
	@Test
	void theOverviewShowsItsStepsOneAfterAnotherAndIsThenNoLongerShownOnOpening() throws Exception {
		// The overview is shown over a new project's screen editor.
		newProject();
		CompletableFuture<ActionStatus> overview = run(ActionFactory.createAction(ActionCommandEnum.SHOW_OVERVIEW.getCommandID()));
		List<String> steps = new ArrayList<>();
		long end = System.currentTimeMillis() + TIMEOUT;
		// Each poll fires the OK button of a showing tip dialog, if there is one, and records its
		// texts; the loop ends when the action completes.
		while (!overview.isDone()) {
			String step = onFx(() -> {
				for (Window window : Window.getWindows()) {
					// Only showing windows are examined, so a hidden window's scene is never read.
					Node pane = window.isShowing() ? window.getScene().getRoot() : null;
					if (pane instanceof TipOverviewDialog) {
						// A step's texts are joined into one string so that different steps
						// compare as different strings.
						String text = String.join("\n", texts(pane));
						((TipOverviewDialog) pane).getButton(PDialogPane.BUTTON_OK).fire();
						return text;
					}
				}
				return null;
			});
			if (step != null) {
				steps.add(step);
			}
			// The action must end within `TIMEOUT`; the failure lists the steps seen so far.
			assertTrue(System.currentTimeMillis() < end, "the overview did not end: " + steps);
			Thread.sleep(100);
		}
		assertEquals(ActionStatus.OK, overview.get());
		// At least two steps must show, each with different texts, so the same tip shown twice
		// fails.
		assertTrue(steps.size() >= 2 && Set.copyOf(steps).size() == steps.size(), steps.toString());
		// After the overview has run, its preference for the screen editor is off, so it no longer
		// shows on opening.
		assertFalse(Preferences2.get(EditorManager.EDITORS.UIEDITOR, Boolean.class, PreferenceKeyType.SHOW_OVERVIEW));
	}

	/** A custom requirement field added and renamed in the settings' Requirements section, then unticked: stored unticked. */
	@Test
	void aRenamedRequirementFieldIsStoredUnticked() throws Exception {
		// The Requirements section's pane holds the list in a private `requirementsList` field.
		AbstractSettingsPane section = settingsSection(PaneSettings.SettingsSection.REQUIREMENTS);
		RequirementsSettingsPane list = field(section, RequirementsSettingsPane2.class, "requirementsList");
		onFx(() -> {
			// `addRow` appends the new row as the last child of the list's grid, which the next
			// line reads.
			list.addRow();
			RequirementEntryRow row = (RequirementEntryRow) list.getGrid().getChildren().get(list.getGrid().getChildren().size() - 1);
			row.getNameField().setText("Severity");
			// Each name is committed with an action event, so the field is renamed once after
			// being named.
			row.getNameField().fireEvent(new ActionEvent());
			row.getNameField().setText("Impact");
			row.getNameField().fireEvent(new ActionEvent());
			((TypedCheckBox) field(row, RequirementEntryRow.class, "checkBox")).setSelected(false);
			return null;
		});
		// The stored requirements map is keyed `impact` for the renamed field and holds its shown
		// name with its tick.
		HashMap<String, javafx.util.Pair<String, Boolean>> stored = Preferences2.get(HashMap.class, PreferenceKeyType.REQUIREMENTS_LIST);
		// The entry must carry the last name, `Impact`, and the tick cleared, `false`.
		assertEquals(new javafx.util.Pair<>("Impact", false), stored.get("impact"), stored.toString());
	}

	/**
	 * The section's pane is looked up on the FX thread from the control panel's settings entry.
	 */
	private static AbstractSettingsPane settingsSection(PaneSettings.SettingsSection section) throws Exception {
		PaneSettings settings = (PaneSettings) ((ControlPanelEditor) Application.instance.getEditorManager()
				.getEditor(EditorManager.EDITORS.CONTROL_PANEL)).getControlPanelContent().getEntry(ControlPanelContentEnum.SETTINGS);
		return onFx(() -> settings.getSectionPane(section));
	}

	/** Waits for the condition, closing (and naming on failure) the message dialogs shown meanwhile. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is called on this thread; callers whose conditions read FX nodes wrap them
		// in `onFx` themselves.
		long end = System.currentTimeMillis() + TIMEOUT;
		List<String> messages = new ArrayList<>();
		while (!condition.call()) {
			// Message dialogs shown while waiting are closed so they cannot block the work being
			// waited for, and are kept for the failure message.
			String message = closeOneMessage();
			if (message != null) {
				messages.add(message);
			}
			assertTrue(System.currentTimeMillis() < end, "not done; messages: " + messages);
			Thread.sleep(100);
		}
	}

	/** A user added by the New user action's dialog: a mistyped e-mail first (when given), which the dialog refuses. */
	private static UsernoteUser addUser(String mistyped, String email, String name) throws Exception {
		// The action is kept because `getCreatedUser` on it returns the user it made.
		AddUserAction action = new AddUserAction();
		CompletableFuture<ActionStatus> added = run(action);
		NewUserDialogPane pane = dialog(NewUserDialogPane.class);
		TextPane emailField = field(pane, NewUserDialogPane.class, "emailField");
		// A null `mistyped` skips the refusal step.
		if (mistyped != null) {
			String refused = onFx(() -> {
				emailField.getField().setText(mistyped);
				// Enter on the e-mail field runs the dialog's check, which shows the invalid
				// e-mail error under the field.
				emailField.getField().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
				return emailField.getErrorLabel().getText();
			});
			assertEquals(ErrorMessages.getMessage(ErrorKeyType.INVALID_EMAIL.name()), refused);
		}
		onFx(() -> {
			emailField.getField().setText(email);
			((BaseTextField) field(pane, NewUserDialogPane.class, "firstNameField")).setText(name);
			return null;
		});
		answer(NewUserDialogPane.class, true);
		assertEquals(ActionStatus.OK, added.get(TIMEOUT, TimeUnit.MILLISECONDS));
		// The user is returned so callers can look it up by id or match it by identity.
		return action.getCreatedUser();
	}

	/** The plug-in's jar, compiled against the plug-in API. */
	private static File pluginJar() throws Exception {
		// Sources and classes go into a temporary directory inside the workspace.
		Path sources = Files.createTempDirectory(workspace, "plugin");
		Path source = sources.resolve("screens/ScreensPlugin.java");
		Files.createDirectories(source.getParent());
		Files.writeString(source, PLUGIN);
		// The API's class path is the location of the jar or folder that holds `IPlugin`, so the
		// plug-in compiles against the same API the program loads.
		String api = new File(IPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The compiler returns 0 on success; anything else fails the test here.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", api, "-d", sources.toString(),
				source.toString()));
		File jar = workspace.resolve("screens.jar").toFile();
		// The jar holds just the compiled class under its package path.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
			out.putNextEntry(new JarEntry("screens/ScreensPlugin.class"));
			out.write(Files.readAllBytes(sources.resolve("screens/ScreensPlugin.class")));
			out.closeEntry();
		}
		return jar;
	}

	/**
	 * Items of a submenu follow the submenu itself, at any depth.
	 */
	private static List<MenuItem> all(Menu menu) {
		List<MenuItem> items = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			items.add(item);
			if (item instanceof Menu) {
				items.addAll(all((Menu) item));
			}
		}
		return items;
	}

	/** The texts of the program's message dialog that is up, closed with its first button; null when none is. */
	private static String closeOneMessage() throws Exception {
		// The first showing message dialog that is not a progress dialog is read and closed; when
		// none is up the result is null.
		return onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				// a progress dialog (its Cancel button) is left to its work
				if (pane instanceof IconMessageDialogPane && !(pane instanceof ProgressDialogPane)) {
					String text = texts(pane).stream().collect(Collectors.joining("\n"));
					((Button) pane.lookupAll(".button").iterator().next()).fire();
					return text;
				}
			}
			return null;
		});
	}

	/** The texts of the program's message dialogs shown until the action ends, each closed with its first button. */
	private static List<String> closeMessagesUntil(CompletableFuture<ActionStatus> action) throws Exception {
		// Dialogs are closed every 100 ms while the action runs; the action must end within
		// `TIMEOUT`.
		List<String> messages = new ArrayList<>();
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!action.isDone()) {
			String message = closeOneMessage();
			if (message != null) {
				messages.add(message);
			}
			assertTrue(System.currentTimeMillis() < end, "the action did not end: " + messages);
			Thread.sleep(100);
		}
		return messages;
	}

	/** The texts of the program's message dialog, once it is up, closed with its (first) button. */
	private static String closeMessage() throws Exception {
		// Waits until any message dialog shows and returns its texts; fails when none shows within
		// `TIMEOUT`.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			String message = closeOneMessage();
			if (message != null) {
				return message;
			}
			assertTrue(System.currentTimeMillis() < end, "no message dialog");
			Thread.sleep(100);
		}
	}

	/** The row's name once its Rename item is clicked, the name typed in the field it opens and Enter pressed. */
	private static String renameRow(CloudProjectsTableContainer table, CloudFolderEntry row, String name) throws Exception {
		// The row's first action is a `MenuGroup`, whose menu item must show the rename text.
		MenuItem rename = ((MenuGroup) row.getActions().get(0)).getMenuItem();
		assertTrue(texts(rename.getGraphic()).contains(Messages.getMessage("ControlPanel.project.rename")));
		onFx(() -> {
			rename.fire();
			return null;
		});
		long end = System.currentTimeMillis() + TIMEOUT;
		// The name field appears in the table after the item fires, so the test polls for any
		// `TextField` under the table.
		while (onFx(() -> find(table.getTable(), TextField.class)) == null) {
			assertTrue(System.currentTimeMillis() < end, "no name field");
			Thread.sleep(100);
		}
		return onFx(() -> {
			TextField field = find(table.getTable(), TextField.class);
			field.setText(name);
			// Enter commits the typed name; the row's text is then read on the FX thread in the
			// same call.
			field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			return row.getItemTextProperty().get();
		});
	}

	/** The first node of the type under the node. */
	private static <T> T find(Node node, Class<T> type) {
		// Depth-first: the node itself is checked first, then each child's subtree in order, and
		// the first match wins.
		if (type.isInstance(node)) {
			return type.cast(node);
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts the node and its children show. */
	private static List<String> texts(Node node) {
		// A `Text` node or a `Labeled` adds its text, and every child of a parent is walked too,
		// so nested labels and texts are all listed.
		List<String> texts = new ArrayList<>();
		if (node instanceof Text) {
			texts.add(((Text) node).getText());
		} else if (node instanceof Labeled) {
			texts.add(((Labeled) node).getText());
		}
		if (node instanceof Parent) {
			for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	/** The pane of the program's dialog of the given type, once it is up. */
	private static <T extends Node> T dialog(Class<T> paneType) throws Exception {
		// Polls the showing windows every 100 ms for a root pane of the type; fails when none
		// shows within `TIMEOUT`.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			T found = onFx(() -> {
				for (Window window : Window.getWindows()) {
					Node pane = window.isShowing() ? window.getScene().getRoot() : null;
					if (paneType.isInstance(pane)) {
						return paneType.cast(pane);
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			assertTrue(System.currentTimeMillis() < end, "no dialog with a " + paneType.getSimpleName());
			Thread.sleep(100);
		}
	}

	/** The value of the program's field, read as the dialog shows it. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, Class<?> declaring, String name) throws Exception {
		// The field is looked up on `declaring`, not on the owner's class, so a private field
		// inherited from a superclass is reached by passing that superclass.
		Field field = declaring.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The address the action handed to the system's browser (which, there being none here, refused it). */
	private static String browsed(String commandId) throws Exception {
		// The log is captured before the action runs, so the browser call it makes is recorded
		// there and `browsed(log)` can read the address.
		List<String> log = log(Level.ALL);
		run(ActionFactory.createAction(commandId)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		return browsed(log);
	}
}
