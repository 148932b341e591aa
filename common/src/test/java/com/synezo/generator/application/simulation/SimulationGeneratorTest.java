/*
 * Builds a two-screen project in a JUnit temp workspace before each test, runs a full simulation
 * generation from the Home screen into an output folder, and checks the pages, link table, event
 * script and style sheets written there. buildProject registers the project with a manager
 * reloaded on the workspace, opens it and gives it one default template, so every screen made by
 * screen shares that template and device. Each test puts its widgets on a screen's delegate before
 * its single generateCanvas call. The failure test points the output at a plain file and waits for
 * leftover controller threads before the temp folder goes away.
 */
package com.synezo.generator.application.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorException.ExceptionType;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The simulation of a project with two screens, their widgets and a navigation from one to the other. */
class SimulationGeneratorTest {

    /**
     * JUnit creates this folder fresh for each test and deletes it afterwards; the manager, the
     * project folder, the install folder and the output all live under it.
     */
    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private ScreenAction home;
    private ScreenAction cart;

    @BeforeEach
    void buildProject() throws IOException {
        // The manager is reloaded on this test's own workspace; the project is then added and
        // opened before any template or screen is attached to it.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        // Files.createDirectories returns the path it made, so the project folder exists before
        // the model is built on it.
        project = new EVCProjectModel("shop", Files.createDirectories(workspace.resolve("shop")).toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        // The template gets a fresh uuid and the same device as the screens; as the default
        // template its id shows up on the Home page as t-Main.
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        template.setDevice(Device.WEB_1366);
        project.getTemplateStore().addTemplate(template);
        project.setDefaultTemplate(template);
        // Both screens are made here, so every test has Home and Cart even when it only puts
        // widgets on Home.
        home = screen("Home", template);
        cart = screen("Cart", template);
    }

    /**
     * Gives the new screen a fresh uuid and the template's device, then adds it to the project's
     * screen tree.
     */
    private ScreenAction screen(String name, TemplateAction template) {
        ScreenAction screen = new ScreenAction(name, template, project);
        screen.setUuid(ModelElement.generateUuid());
        screen.setDevice(Device.WEB_1366);
        project.getScreenTree().addScreen(screen);
        return screen;
    }

    /**
     * Reads the whole file as UTF-8.
     */
    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The text of the files under folder whose names start with prefix. */
    private static String readAll(Path folder, String prefix) throws IOException {
        // Files.walk visits the folder and everything below it at any depth, so same-prefix files
        // in nested folders are joined too; try-with-resources closes the stream, which holds
        // directory handles open. The order follows the walk, so callers only check the result
        // with contains or counts.
        try (Stream<Path> files = Files.walk(folder)) {
            StringBuilder text = new StringBuilder();
            for (Path file : files.filter(f -> f.getFileName().toString().startsWith(prefix)).collect(Collectors.toList())) {
                text.append(read(file));
            }
            return text.toString();
        }
    }

    /** A simulation generator for the project, set up as the simulate action sets it. */
    private SimulationGenerator generator(Path out) throws IOException {
        // The install folder starts empty; both folders are handed over as strings ending in a
        // slash.
        Path install = Files.createDirectories(workspace.resolve("install"));
        SimulationGenerator generator = new SimulationGenerator(project, install + "/", out + "/");
        // Settings first, then the FULL generation type with a null second argument.
        generator.applySettings(GenerationSettings.SIMULATION);
        generator.setGenerationType(GenerationType.FULL, null);
        return generator;
    }

    /**
     * A page per screen naming its widgets, the button's click going to the other screen, and the
     * widgets' styles in each screen's style sheet.
     */
    @Test
    void simulateTwoScreensWithANavigation() throws Exception {
        // The button goes on Home at (30, 140), 80 by 30, with an Arial Demi Bold face; the rich
        // text goes on Cart, so each page must carry only its own screen's widget.
        ItemGroup canvas = home.getDelegate();
        ButtonModel buy = new ButtonModel(canvas);
        buy.setPosition(30, 140);
        buy.setSize(80, 30);
        buy.setText("Buy");
        buy.getStyle().getFontStyle().setFontFace(new FontFace("Arial", "Demi Bold"));
        canvas.addChild(buy);
        RichTextModel total = new RichTextModel(cart.getDelegate());
        total.setText("Total");
        cart.getDelegate().addChild(total);
        // An EventCase with no condition is added to the button's click; its first block gets a
        // window navigation to Cart, the one link the links and events files must show.
        EventCase always = new EventCase();
        buy.getEvents().getEventFor(EventType.ON_CLICK).addCase(always);
        always.getBlocks().get(0).addAction(new LinkNavigation(cart, NavigationEventType.WINDOW, null));

        Path out = Files.createDirectories(workspace.resolve("out"));
        // Generation starts from Home, yet index.html, both screen pages and the review files are
        // read below, so this single call writes the whole project.
        generator(out).generateCanvas(home, out + "/");

        assertTrue(read(out.resolve("index.html")).contains("src=\"screens/Home.html\""));
        String homePage = read(out.resolve("screens/Home.html"));
        // A widget's HTML id is its api id prefixed with s-, the same string the jFirer selector
        // and the CSS selectors below use.
        assertTrue(homePage.contains("id=\"s-" + buy.getApiId() + "\""), homePage);
        assertTrue(homePage.contains("<span>Buy</span>"), homePage);
        assertTrue(homePage.contains("id=\"t-Main\""), homePage);
        String cartPage = read(out.resolve("screens/Cart.html"));
        assertTrue(cartPage.contains("id=\"s-" + total.getApiId() + "\""), cartPage);
        assertTrue(cartPage.contains("Total"), cartPage);
        // The Cart page must not mention the button's api id anywhere.
        assertFalse(cartPage.contains(buy.getApiId()), cartPage);

        // The links file has a suffix after the prefix, so it is found by prefix under review; the
        // expected JSON maps screen name to widget id to target screen names.
        String links = readAll(out.resolve("review"), "function-jim-links-");
        assertTrue(links.contains("\"Home\": {\"" + buy.getApiId() + "\": [\"Cart\"]}"), links);
        String events = readAll(out.resolve("review/screens/Home"), "events-");
        // the click is handled once
        assertEquals(1, events.split("jFirer.is\\(\"#s-" + buy.getApiId() + "\"\\)", -1).length - 1, events);
        assertTrue(events.contains("\"action\": \"jimNavigation\", \"parameter\": {\"target\": \"screens/Cart\"}"), events);

        String homeStyle = readAll(out.resolve("review/screens/Home"), "style-");
        // Each rule is scoped by the screen id and then the widget id, as in #s-Home #s-<api id>.
        assertTrue(homeStyle.contains("#s-Home #s-" + buy.getApiId() + " {"), homeStyle);
        assertTrue(homeStyle.contains("border-top-color: #C7C5B2;"), homeStyle);
        // the Demi Bold face is written with its own weight
        assertTrue(homeStyle.contains("font-weight: 600;"), homeStyle);
        String cartStyle = readAll(out.resolve("review/screens/Cart"), "style-");
        // Cart's sheet scopes its rule with #s-Cart.
        assertTrue(cartStyle.contains("#s-Cart #s-" + total.getApiId()), cartStyle);
    }

    /** A text area's angle brackets are escaped as typed, with no space put before them. */
    @Test
    void aTextAreaKeepsItsAngleBracketsAsTyped() throws Exception {
        InputText note = new InputText(home.getDelegate());
        note.setTextType(InputTextType.TEXTAREA);
        note.setValue("a<b>c");
        home.getDelegate().addChild(note);

        Path out = Files.createDirectories(workspace.resolve("out"));
        generator(out).generateCanvas(home, out + "/");

        String homePage = read(out.resolve("screens/Home.html"));
        assertTrue(homePage.contains("a&lt;b&gt;c"), homePage);
    }

    /** An output folder that is a file cannot be written: the generation fails with the writer's error kinds. */
    @Test
    void anOutputFolderThatIsAFileIsReported() throws Exception {
        // createFile makes out a regular file, so nothing can be created beneath it.
        Path out = Files.createFile(workspace.resolve("out"));

        GeneratorException failure = assertThrows(GeneratorException.class,
                () -> generator(out).generateCanvas(home, out + "/"));

        // getErrorTypes is copied into a list so both the kinds and their order are compared:
        // ACCESS_DENIED first, then PATH_ERROR.
        assertEquals(Arrays.asList(ExceptionType.ACCESS_DENIED, ExceptionType.PATH_ERROR), new ArrayList<>(failure.getErrorTypes()));
        // The underlying IOException is kept as the cause.
        assertTrue(failure.getCause() instanceof IOException, String.valueOf(failure.getCause()));
        // the generator leaves the controllers it has not joined running after the first failure:
        // they finish before the workspace is removed
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by simple class name only; join has no timeout, so this waits as
            // long as each takes.
            if (thread.getClass().getSimpleName().equals("ContextThread")) {
                thread.join();
            }
        }
    }
}
