package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import stubs.licenceserver.LicenceServer;
import stubs.usernoteserver.UsernoteServer;

/**
 * The program as it starts from its main method in the test's JVM (one start a test class, each test class in a JVM of
 * its own), with a stored user and the stand-ins as its servers, and the helpers that run its jobs as its user does.
 */
abstract class ProgramTest {

	protected static final long TIMEOUT = 120_000;

	/** Records the program's request to end the JVM and refuses it. */
	protected static class ExitRequests extends SecurityManager {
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

	protected static Path workspace;
	protected static UsernoteServer server;
	protected static LicenceServer licensing;
	protected static ExitRequests exits;
	protected static Thread program;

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

	/** A new project made as the user makes one: the New prototype action, its dialog answered with OK. */
	protected static EVCProjectModel newProject() throws Exception {
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		answer(NewProjectPane.class, true);
		assertTrue(created.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		return Application.instance.getEditorManager().getProject();
	}

	/**
	 * Saves the open project to NAME.vp in the workspace through the Save action and answers that file, unpacked and read
	 * by the project model, as the program reads a project it opens.
	 */
	protected static EVCProjectModel saveAndReadBack(String name) throws Exception {
		File file = workspace.resolve(name + ".vp").toFile();
		Application.instance.getEditorManager().getProject().setPathFile(file.getPath());
		assertTrue(run(ActionFactory.createAction(ActionCommandEnum.SAVE.getCommandID())).get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
		return read(file, name);
	}

	/** The project file, unpacked and read by the project model, as the program reads a project it opens. */
	protected static EVCProjectModel read(File file, String name) throws Exception {
		Path unpacked = Files.createTempDirectory(workspace, name);
		FileUtils.unZip(file.getPath(), unpacked.toString());
		EVCProjectModel reread = new EVCProjectModel(name, unpacked.toString(), EVCProjectManagerModel.getEvcProjectManagerModel());
		reread.openProject();
		return reread;
	}

	/**
	 * The generator's bundle, as the program's start finds it when it runs from the class folders: a build past its
	 * package phase hands the test the common module's jar (whose manifest is Maven's own), so its class folder is
	 * installed here as the start installs it.
	 */
	protected static void generatorBundle() throws Exception {
		if (org.eclipse.core.runtime.Platform.getBundle("com.synezo.prototyper.generator") == null) {
			File classes = new File(com.synezo.generator.application.simulation.SimulationGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (classes.isFile()) {
				classes = new File(classes.getParentFile(), "classes");
			}
			Bundle framework = FrameworkUtil.getBundle(ProgramTest.class);
			Bundle generator = framework.getBundleContext().installBundle("reference:" + classes.toURI());
			framework.adapt(FrameworkWiring.class).resolveBundles(List.of(generator));
		}
	}

	/**
	 * Answers the program's next file dialog with the file (a dialog choosing several, with the files). The system's file dialog (GTK's) does not take keys or
	 * clicks under Xvfb without a D-Bus session, so the chooser the program asks for that file answers it.
	 */
	protected static void choose(File... files) throws Exception {
		Field instance = FileChooserUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// the program's own chooser, with the folders its start recorded, answers the dialogs after this one
		Object program = instance.get(null);
		instance.set(null, new FileChooserUtils() {
			@Override
			public File showDialog(FileChooserType type, Window owner, String title, String name, FileDirectory directory,
					FileFilter filter) {
				// once only: the next dialog is the program's again
				try {
					instance.set(null, program);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return files[0];
			}

			@Override
			public File showDialogWithExtensions(FileChooserType type, Window owner, String title, String name, FileDirectory directory,
					String filterName, String... filters) {
				return showDialog(type, owner, title, name, directory, null);
			}

			@Override
			public List<File> chooseFiles(Window owner, String title, FileDirectory directory, FileFilter filter) {
				showDialog(null, owner, title, null, directory, filter);
				return List.of(files);
			}
		});
	}

	/** Runs the action as its menu item does, on the JavaFX thread. */
	protected static CompletableFuture<ActionStatus> run(Action action) {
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
	protected static <T> T onFx(Callable<T> read) throws Exception {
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
	protected static void answer(Class<? extends PDialogPane> paneType, boolean ok) throws Exception {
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

	/** The messages the program's log receives from now on, at the level given or above. */
	protected static List<String> log(Level level) {
		List<String> messages = new CopyOnWriteArrayList<>();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		AbstractAppender appender = new AbstractAppender("test" + System.nanoTime(), null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				messages.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		context.getConfiguration().getLoggerConfig("com.synezo.prototyper").addAppender(appender, level, null);
		context.updateLoggers();
		return messages;
	}

	/** The first address handed to the system's browser in the log (no browser here: the program logs the handing over). */
	protected static String browsed(List<String> log) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			for (String message : log) {
				if (message.startsWith("The browser could not open ")) {
					return message.substring("The browser could not open ".length());
				}
			}
			assertTrue(System.currentTimeMillis() < end, "nothing handed to the browser");
			Thread.sleep(100);
		}
	}
}
