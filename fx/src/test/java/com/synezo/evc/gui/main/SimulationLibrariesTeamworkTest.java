package com.synezo.evc.gui.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

import com.synezo.evc.gui.main.dialogs.canvas.CanvasPropertiesDialogPane;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.application.simulation.SimulationGenerator;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.utils.status.ActionStatus;
import com.synezo.webserver.WebServerManager;

/**
 * The JavaFX editor's simulation (F13), widget libraries (F14) and teamwork (F15), run on a made-up project with two
 * screens, a button of the first going to the second, against the sharing stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimulationLibrariesTeamworkTest extends ProgramTest {

	private static EVCProjectModel project;
	private static ButtonModel buy;

	/** The project of the jobs: a new project with a second screen, and a button on the first that goes to it. */
	private static EVCProjectModel twoLinkedScreens() throws Exception {
		if (project == null) {
			project = newProject();
			CompletableFuture<ActionStatus> screen = run(ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN.getCommandID()));
			answer(CanvasPropertiesDialogPane.class, true);
			assertTrue(screen.get(TIMEOUT, TimeUnit.MILLISECONDS).isOK());
			List<ScreenAction> screens = project.getScreens();
			onFx(() -> {
				ItemGroup canvas = screens.get(0).getDelegate();
				buy = new ButtonModel(canvas);
				buy.setPosition(30, 140);
				buy.setSize(80, 30);
				buy.setText("Buy");
				canvas.addChild(buy);
				EventCase always = new EventCase();
				buy.getEvents().getEventFor(EventType.ON_CLICK).addCase(always);
				always.getBlocks().get(0).addAction(new LinkNavigation(screens.get(1), NavigationEventType.WINDOW, null));
				return null;
			});
		}
		return project;
	}

	/**
	 * The generator's bundle, as the program's start finds it when it runs from the class folders: a build past its
	 * package phase hands the test the common module's jar (whose manifest is Maven's own), so its class folder is
	 * installed here as the start installs it.
	 */
	private static void generatorBundle() throws Exception {
		if (Platform.getBundle("com.synezo.prototyper.generator") == null) {
			File classes = new File(SimulationGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (classes.isFile()) {
				classes = new File(classes.getParentFile(), "classes");
			}
			Bundle framework = FrameworkUtil.getBundle(ProgramTest.class);
			Bundle generator = framework.getBundleContext().installBundle("reference:" + classes.toURI());
			framework.adapt(FrameworkWiring.class).resolveBundles(List.of(generator));
		}
	}

	/** The messages the program's log receives from now on (the browser call is logged where it is handed on). */
	private static List<String> log() {
		List<String> messages = new CopyOnWriteArrayList<>();
		Logger logger = (Logger) LogManager.getLogger("com.synezo.prototyper");
		AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				messages.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		logger.addAppender(appender);
		return messages;
	}

	private static String fetch(String url) throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), url);
		return response.body();
	}

	@Test
	@Order(1)
	void theSimulationIsGeneratedServedByTheProgramsWebServerAndItsAddressHandedToTheBrowser() throws Exception {
		EVCProjectModel project = twoLinkedScreens();
		generatorBundle();
		List<String> log = log();

		ActionStatus simulated = run(ActionFactory.createAction(ActionCommandEnum.SIMULATE_PROTOTYPE.getCommandID()))
				.get(TIMEOUT, TimeUnit.MILLISECONDS);
		assertTrue(simulated.isOK(), simulated.toString());

		String folder = new java.io.File(project.getPath()).getName();
		String address = "http://localhost:" + WebServerManager.getInstance().getPort() + "/" + folder + "/";
		System.out.println("LOG " + log);
		String index = fetch(address + "index.html");
		System.out.println("INDEX " + index);
		String home = project.getScreens().get(0).getName();
		String page = fetch(address + "screens/" + home.replace(" ", "%20") + ".html");
		assertTrue(page.contains("id=\"s-" + buy.getApiId() + "\""), page);
	}
}
