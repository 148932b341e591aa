package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementDialogPane;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.utils.status.ActionStatus;

/**
 * The requirements (F10), comments (F11) and export (F12) jobs of the JavaFX editor, run as its user runs them on a
 * project with two screens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RequirementsCommentsExportTest extends ProgramTest {

	static EVCProjectModel project;

	@BeforeAll
	static void aProjectWithTwoScreens() throws Exception {
		project = newProject();
		CompletableFuture<ActionStatus> screen = run(action(ActionCommandEnum.NEW_SCREEN));
		answer(CanvasPropertiesDialogPane.class, true);
		assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
	}

	@Test
	@Order(1)
	void aNewRequirementIsTypedInItsDialog() throws Exception {
		CompletableFuture<ActionStatus> created = run(action(ActionCommandEnum.NEW_REQUIREMENT));
		fill(RequirementDialogPane.class, created, pane -> {
			text(pane, "nameField", "Sign in");
			text(pane, "descriptionArea", "The user signs in with a name");
		});
		ActionStatus status = created.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(status.isOK(), status.toString());
		assertEquals(List.of("Sign in"), project.getRequirementsManager().getRequirements2().values().stream()
				.map(r -> r.getActiveVersion().getApiName()).collect(Collectors.toList()));
	}

	static Action action(ActionCommandEnum command) {
		return ActionFactory.createAction(command.getCommandID());
	}

	/** Fills the showing dialog of the given pane as its user types, then presses its OK button. */
	@SuppressWarnings("unchecked")
	static <P extends PDialogPane> void fill(Class<P> paneType, CompletableFuture<?> job, Consumer<P> typing)
			throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!onFx(() -> {
			for (Window window : Window.getWindows()) {
				Node pane = window.isShowing() ? window.getScene().getRoot() : null;
				if (paneType.isInstance(pane)) {
					typing.accept((P) pane);
					((PDialogPane) pane).getButton(PDialogPane.BUTTON_OK).fire();
					return true;
				}
			}
			return false;
		})) {
			assertTrue(System.currentTimeMillis() < end && !job.isDone(),
					"no dialog with a " + paneType.getSimpleName() + (job.isDone() ? ", the job ended: " + job.get() : ""));
			Thread.sleep(100);
		}
	}

	/** Types the text into the pane's text control of that name. */
	static void text(Object pane, String control, String text) {
		((TextInputControl) member(pane, control)).setText(text);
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
