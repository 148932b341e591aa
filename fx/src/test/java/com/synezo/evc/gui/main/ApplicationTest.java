package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.MenuBar;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import stubs.licenceserver.LicenceServer;
import stubs.usernoteserver.UsernoteServer;

/**
 * The program as it starts from its main method. It ends JavaFX and asks the JVM to exit, so this
 * class runs last (junit-platform.properties) and the exit request is refused.
 */
@Order(Integer.MAX_VALUE)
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

	@Test
	void aStoredUserStartsTheMainWindowWithItsEditorsAndMenusAndTheExitActionEndsIt() throws Exception {
		Path workspace = Files.createTempDirectory("workspace");
		UsernoteServer server = UsernoteServer.start(0);
		LicenceServer licensing = LicenceServer.start(0);
		ExitRequests exits = new ExitRequests();
		System.setSecurityManager(exits);
		try {
			System.setProperty("synezo.licensing.url", licensing.getURL());
			// the program's install and instance areas (where the licensing keeps its files) in the build's folder
			System.setProperty("osgi.install.area", new File("target/install/").toURI().toString());
			System.setProperty("osgi.instance.area", new File("target/instance/").toURI().toString());
			Files.writeString(workspace.resolve("user_info.xml"),
					"<info><userInfo><userID>1</userID><email>ana@example.com</email></userInfo></info>");
			AppPaths.setBasePath(workspace + File.separator);
			Preferences2.put(PreferenceKeyType.SYNEZO_SERVER, server.getRootURL());
			Preferences2.save();

			Thread program = new Thread(() -> {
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
		} finally {
			System.setSecurityManager(null);
			server.stop();
			licensing.stop();
		}
	}
}
