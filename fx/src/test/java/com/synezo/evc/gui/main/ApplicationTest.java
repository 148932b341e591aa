package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.stage.Window;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.newproject.NewProjectPane;
import com.synezo.evc.gui.main.dialogs.upgradeplan.UpgradePlanPane;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.utils.status.ActionStatus;


/**
 * The program's start, a new project saved and read back, and its exit. The exit ends JavaFX and asks the JVM to
 * exit, so this class runs last (junit-platform.properties), its exit test last of all, and the exit request is refused.
 */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ApplicationTest extends ProgramTest {

	@Test
	@Order(0)
	void theNewPrototypeDialogShowsItsLabelsWholeAndCancelMakesNoProject() throws Exception {
		CompletableFuture<ActionStatus> created = run(ActionFactory.createAction(ActionCommandEnum.NEW_PROTOTYPE.getCommandID()));
		List<String> cut = null;
		for (long end = System.currentTimeMillis() + TIMEOUT; cut == null; Thread.sleep(300)) {
			assertTrue(System.currentTimeMillis() < end, "no New prototype dialog");
			cut = onFx(() -> Window.getWindows().stream().filter(window -> window.isShowing() && window.getScene().getRoot() instanceof NewProjectPane)
					.findFirst().map(window -> window.getScene().getRoot().lookupAll(".label").stream().map(Labeled.class::cast)
							.filter(label -> label.isVisible() && label.getWidth() < label.prefWidth(-1) - 0.5).map(Labeled::getText)
							.collect(Collectors.toList())).orElse(null));
		}
		// the device categories' names and the Width, Height and mode labels stood cut to "..." in a 100 px column
		assertEquals(List.of(), cut);
		answer(NewProjectPane.class, false);
		created.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertNull(Application.instance.getEditorManager().getProject());
	}

	@Test
	@Order(1)
	void aNewProjectGetsAScreenIsSavedClosedAndItsFileHoldsTheScreenWhileTheFreePlanOpenIsAnsweredByTheUpgradeCheck()
			throws Exception {
		EditorManager manager = Application.instance.getEditorManager();
		EVCProjectModel project = newProject();
		assertNotNull(project);
		// the project opens in the UI editor once the JavaFX thread runs its queued open
		assertEquals(EditorManager.EDITORS.UIEDITOR, onFx(() -> manager.getCurrentEditor().getEditorType()));

		CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
		answer(CanvasPropertiesDialogPane.class, true);
		ActionStatus screened = screen.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(screened.isOK(), screened.toString());
		List<String> screens = project.getScreens().stream().map(s -> s.getName()).sorted().collect(Collectors.toList());
		assertEquals(2, screens.size());

		EVCProjectModel reread = saveAndReadBack("F2");
		File file = workspace.resolve("F2.vp").toFile();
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

}
