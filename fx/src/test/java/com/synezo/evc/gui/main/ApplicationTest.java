package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.MenuBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import stubs.licenceserver.LicenceServer;
import stubs.usernoteserver.UsernoteServer;

/**
 * The program as it starts from its main method, with a stored user and the stand-ins as its
 * servers. It ends JavaFX and asks the JVM to exit, so this class runs last (junit-platform.properties),
 * its exit test last of all, and the exit request is refused.
 */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationTest {

	private static final long TIMEOUT = 120_000;

	/** Records the program's request to end the JVM and refuses it. */
	private static class ExitRequests extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkPermission(Permission permission, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	private static Path workspace;
	private static UsernoteServer server;
	private static LicenceServer licensing;
	private static ExitRequests exits;
	private static Thread program;

	@BeforeAll
	static void startTheProgram() throws Exception {
		workspace = Files.createTempDirectory("workspace");
		server = UsernoteServer.start(0);
		licensing = LicenceServer.start(0);
		exits = new ExitRequests();
		System.setSecurityManager(exits);
		System.setProperty("synezo.licensing.url", licensing.getURL());
		// the program's install and instance areas (where the licensing keeps its files) in the build's folder
		System.setProperty("osgi.install.area", new File("target/install/").toURI().toString());
		System.setProperty("osgi.instance.area", new File("target/instance/").toURI().toString());
		Files.writeString(workspace.resolve("user_info.xml"),
				"<info><userInfo><userID>1</userID><email>ana@example.com</email></userInfo></info>");
		AppPaths.setBasePath(workspace + File.separator);
		Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, server.getRootURL());
		Preferences2.save();

		program = new Thread(() -> {
			try {
				Application.main(new String[] { "-workspacePath=" + workspace });
			} catch (Exception e) {
				// the refused exit request ends the main method
			}
		}, "program main");
		program.start();
		long end = System.currentTimeMillis() + TIMEOUT;
		while (Application.instance == null || Application.instance.getPrimaryStage() == null
				|| !Application.instance.getPrimaryStage().isShowing()) {
			assertTrue(program.isAlive() && System.currentTimeMillis() < end, "no main window");
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stopTheServers() {
		System.setSecurityManager(null);
		server.stop();
		licensing.stop();
	}

	@Test
	@Order(1)
	void aNewProjectGetsAScreenIsSavedClosedAndItsFileHoldsTheScreenWhileTheFreePlanOpenIsAnsweredByTheUpgradeCheck()
			throws Exception {
		EditorManager manager = Application.instance.getEditorManager();
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		answer(NewProjectPane.class, true);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		EVCProjectModel project = manager.getProject();
		assertNotNull(project);
		// the project opens in the UI editor once the JavaFX thread runs its queued open
		assertEquals(EditorManager.EDITORS.UIEDITOR, onFx(() -> manager.getCurrentEditor().getEditorType()));

		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		ActionStatus screened = screen.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(screened.isOK(), screened.toString());
		List<String> screens = project.getScreens().stream().map(s -> s.getName()).sorted().collect(Collectors.toList());
		assertEquals(2, screens.size());

		File file = workspace.resolve("F2.vp").toFile();
		project.setPathFile(file.getPath());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.SAVE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.CLOSE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		assertNull(manager.getProject());

		// a local project opens with a valid licence only: for the free plan the upgrade check answers over the sharing
		// server's push connection with the upgrade offer for local projects, closed here
		OpenProjectAction open = (OpenProjectAction) ActionFactory.createAction(ActionCommandEnum.OPEN_LOCAL.getCommandID());
		open.setFilePath(file.getPath());
		CompletableFuture<ActionStatus> opened = run(open);
		answer(UpgradePlanPane.class, false);
		assertEquals(ActionStatus.CANCEL, opened.get(TIMEOUT, TimeUnit.MILLISECONDS));
		assertNull(manager.getProject());

		// the saved file, unpacked and read by the project model, holds the screens
		Path unpacked = Files.createTempDirectory(workspace, "F2");
		FileUtils.unZip(file.getPath(), unpacked.toString());
		EVCProjectModel reread = new EVCProjectModel("F2", unpacked.toString(), EVCProjectManagerModel.getEvcProjectManagerModel());
		reread.openProject();
		assertEquals(screens, reread.getScreens().stream().map(s -> s.getName()).sorted().collect(Collectors.toList()));
	}

	@Test
	@Order(2)
	void aStoredUserStartsTheMainWindowWithItsEditorsAndMenusAndTheExitActionEndsIt() throws Exception {
		Application application = Application.instance;
		CompletableFuture<MenuBar> menuBar = new CompletableFuture<>();
		Platform.runLater(() -> menuBar.complete(
				(MenuBar) application.getPrimaryStage().getScene().getRoot().lookup(".menu-bar")));
		assertFalse(menuBar.get(TIMEOUT, TimeUnit.MILLISECONDS).getMenus().isEmpty());
		assertFalse(application.getWorkbench().getMenusByName().isEmpty());
		assertNotNull(application.getWorkbench().getToolbar());
		// the start page
		assertEquals(EditorManager.EDITORS.CONTROL_PANEL, application.getEditorManager().getCurrentEditor().getEditorType());
		assertTrue(application.getProtectionSupport().isLicenseExpiredOrInvalid());

		Action exit = ActionFactory.createAction(ActionCommandEnum.EXIT.getCommandID());
		Platform.runLater(() -> {
			try {
				exit.executeNow();
			} catch (SecurityException e) {
				// the refused exit request
			}
		});
		program.join(TIMEOUT);
		assertFalse(program.isAlive());
		assertEquals(Integer.valueOf(0), exits.status);
		assertFalse(application.getPrimaryStage().isShowing());
	}

	/** Runs the action as its menu item does, on the JavaFX thread. */
	private static CompletableFuture<ActionStatus> run(Action action) {
		CompletableFuture<ActionStatus> status = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				status.complete(action.executeNow());
			} catch (RuntimeException e) {
				status.completeExceptionally(e);
			}
		});
		return status;
	}

	/** The value read on the JavaFX thread, once the work queued there before it has run. */
	private static <T> T onFx(Callable<T> read) throws Exception {
		CompletableFuture<T> value = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				value.complete(read.call());
			} catch (Exception e) {
				value.completeExceptionally(e);
			}
		});
		return value.get(TIMEOUT, TimeUnit.MILLISECONDS);
	}

	/**
	 * Answers the program's dialog that shows the given pane once it is up, as its user does: its
	 * OK button with the values the dialog filled in, or Escape, which closes it.
	 */
	private static void answer(Class<? extends PDialogPane> paneType, boolean ok) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				if (paneType.isInstance(pane)) {
					if (ok) {
						((PDialogPane) pane).getButton(PDialogPane.BUTTON_OK).fire();
					} else {
						window.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
					}
					return true;
				}
			}
			return false;
		})) {
			assertTrue(System.currentTimeMillis() < end, "no dialog with a " + paneType.getSimpleName());
			Thread.sleep(100);
		}
	}
}
