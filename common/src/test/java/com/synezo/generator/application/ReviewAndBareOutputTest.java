/*
 * Builds a small project in memory and checks the files the review generator and the bare export
 * generator write from it. buildProject runs before each test and leaves a project with one
 * template, Main, and one screen, Home, whose canvas holds a single button. Each test may add
 * screens, a scenario or a requirement, runs a generator into a folder under the temporary
 * workspace, then reads the written HTML, CSS and JavaScript back as strings and looks for exact
 * fragments. The helpers turn paths into folder strings, list output trees for failure messages,
 * and find the one time-stamped style sheet in a folder.
 */
package com.synezo.generator.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.gui.canvas.create.CreateScreenOperation;
import com.synezo.generator.application.bare.BareGenerator;
import com.synezo.generator.application.bare.TestScript;
import com.synezo.generator.application.review.ReviewGenerator;
import com.synezo.generator.utils.GenerationSettings;
import com.synezo.generator.utils.GenerationType;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The review and the bare (export) output of a small project. */
class ReviewAndBareOutputTest {

    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private ScreenAction home;

    @BeforeEach
    void buildProject() throws IOException {
        // Reloading the manager on the temporary workspace gives each test a fresh manager, so
        // projects from earlier tests are not carried over.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        // openProject gives an opened project its data masters; a project built in memory takes them here
        project = new EVCProjectModel("shop", Files.createDirectories(workspace.resolve("shop")).toString(), manager) {
            {
                // The instance initializer of the anonymous subclass sets these inherited fields
                // right after the superclass constructor has run, before the project is registered
                // or used.
                business_objects_manager = new BusinessObjectsManager(this);
                comments_manager = new CommentsManagerModel(this);
                requirements_manager = new RequirementsManagerModel(this);
                eventsManager = new EventsManagerModel(this);
                variablesManager = new GlobalVariablesManager(this);
            }
        };
        manager.addItem(project);
        project.setOpened(true);
        // The template needs a uuid before it is stored and made the default, since the screen
        // below is built on it.
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        project.setDefaultTemplate(template);
        // Home is both in the screen tree and the initial screen, so it is the page the generators
        // start from.
        home = new ScreenAction("Home", template, project);
        project.getScreenTree().addScreen(home);
        project.setInitialScreen(home);
        ItemGroup canvas = home.getDelegate();
        // The button is the canvas's only widget, which is why the generated pages show it with
        // the id s-Button_1.
        ButtonModel buy = new ButtonModel(canvas);
        canvas.addChild(buy);
    }

    /**
     * Generators are given folders as strings that end in a separator; for example /tmp/x/out
     * becomes /tmp/x/out/.
     */
    private static String dir(Path path) {
        return path.toString() + "/";
    }

    /**
     * Lists every path under root relative to it, sorted and one per line, so a failed existence
     * check shows what was actually written.
     */
    private static String listing(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(p -> root.relativize(p).toString()).sorted().collect(Collectors.joining("\n"));
        }
    }

    /** The one style sheet in the folder whose name starts so (the review's files carry the generation's time stamp). */
    private static String single(Path folder, String prefix) throws IOException {
        // The pattern is the prefix, then digits, then .css; with prefix style- it takes
        // style-1712.css but not style-1712-ie.css, because -ie is not digits. Exactly one match
        // is required, and the failure message names all matches.
        try (Stream<Path> files = Files.list(folder)) {
            List<String> names = files.map(p -> p.getFileName().toString()).filter(n -> n.matches(prefix + "[0-9]+\\.css")).collect(Collectors.toList());
            assertEquals(1, names.size(), names.toString());
            return names.get(0);
        }
    }

    @Test
    void reviewOutput() throws Exception {
        // a screen made the way the program makes it, through the screen creation operation
        CreateScreenOperation create = new CreateScreenOperation(project);
        SharedPropertyBag settings = create.getSettings();
        settings.put(ParameterKeyType.NAME.name(), "Cart");
        settings.put(ParameterKeyType.CENTER_CONTENT.name(), false);
        assertTrue(create.execute((IProgressMonitor) null, null).isOK());
        Path out = Files.createDirectories(workspace.resolve("out"));
        // The install folder is only passed as a string; the output goes into the out folder
        // created just above.
        ReviewGenerator generator = new ReviewGenerator(project, dir(workspace.resolve("install")), dir(out));
        // Generation uses the SHARE settings and a FULL generation type, set before generate is
        // called.
        generator.applySettings(GenerationSettings.SHARE);
        generator.setGenerationType(GenerationType.FULL, null);
        generator.generate();
        // the screen's page holds its template and its widget and links the screen's style sheet
        String page = Files.readString(out.resolve("screens/Home.html"));
        // The page carries the screen's, the template's and the widget's ids, each with its s- or
        // t- prefix.
        assertTrue(page.contains("id=\"s-Home\""), page);
        assertTrue(page.contains("id=\"t-Main\""), page);
        assertTrue(page.contains("id=\"s-Button_1\""), page);
        assertTrue(Files.exists(out.resolve("templates/Main.html")), listing(out));
        // the index's navigation tree links the new screen's page, a page written
        String index = Files.readString(out.resolve("index.html"));
        // The index entry for Cart must match this exact markup, linking its page into the
        // simulation frame.
        assertTrue(index.contains("data-canvas=\"Cart\"><a href=\"screens/Cart.html\" target=\"simulation\">Cart</a>"), index);
        assertTrue(Files.exists(out.resolve("screens/Cart.html")), listing(out));
        // The style sheet's name carries the generation's time stamp, so it is found by pattern
        // rather than named.
        String css = single(out.resolve("review/screens/Home"), "style-");
        assertTrue(page.contains("./review/screens/Home/" + css), page);
        // The widget's rules are scoped under the screen's id, as in #s-Home #s-Button_1.
        assertTrue(Files.readString(out.resolve("review/screens/Home/" + css)).contains("#s-Home #s-Button_1 {"));
    }

    @Test
    void bareOutput() throws Exception {
        Path out = Files.createDirectories(workspace.resolve("bare"));
        // The bare generator writes into its own bare folder, separate from the review output.
        BareGenerator generator = new BareGenerator(project, dir(workspace.resolve("install")), dir(out), Boolean.FALSE);
        // The three script parts go into fixed places: the head markup just before </head>, the
        // first script in its own script tag, and the last script just before </body>.
        generator.startGeneration(new TestScript("<meta name=\"test-head\"/>", "var topOfTest;", "var endOfTest;"));
        // the screen's page holds its template and widget and carries the test script
        String page = Files.readString(out.resolve("screens/Home.html"));
        assertTrue(page.contains("id=\"s-Button_1\""), page);
        assertTrue(page.contains("id=\"t-Main\""), page);
        // The body's classes name the bare mode, the template and the screen.
        assertTrue(page.contains("<body class=\"bare t-Main s-Home\">"), page);
        assertTrue(page.contains("<meta name=\"test-head\"/>\n</head>"), page);
        assertTrue(page.contains("<script type=\"text/javascript\">var topOfTest;</script>"), page);
        assertTrue(page.contains("<script type=\"text/javascript\">var endOfTest;</script>\n</body>"), page);
        // The template's page gets the head markup too, not just the screen pages.
        String templatePage = Files.readString(out.resolve("templates/Main.html"));
        assertTrue(templatePage.contains("<meta name=\"test-head\"/>"), templatePage);
        // the screen's styles and the IE styles
        String css = single(out.resolve("review/screens/Home"), "style-");
        assertTrue(Files.readString(out.resolve("review/screens/Home/" + css)).contains("#s-Home #s-Button_1 {"));
        // The IE sheet's name comes from the screen sheet's name; for example style-1712.css gives
        // style-1712-ie.css.
        assertTrue(Files.exists(out.resolve("review/screens/Home/" + css.replace(".css", "-ie.css"))), listing(out));
        // and the page links the style sheet that was written
        assertTrue(page.contains("review/screens/Home/" + css), page);
    }

    @Test
    void scenarioInReviewOutput() throws Exception {
        // Cart is built on the same template as Home and added only to the screen tree, not
        // through the creation operation.
        ScreenAction cart = new ScreenAction("Cart", home.getTemplate2(), project);
        project.getScreenTree().addScreen(cart);
        Scenario buying = new Scenario(project, "Buying", "From home to the cart");
        // One device for each screen, both added as children of the scenario's canvas.
        ScenarioDevice atHome = new ScenarioDevice(buying.getDelegate(), home);
        ScenarioDevice atCart = new ScenarioDevice(buying.getDelegate(), cart);
        buying.getDelegate().addChild(atHome);
        buying.getDelegate().addChild(atCart);
        // The connection is registered on both of its ends: outgoing at Home and incoming at Cart.
        Connection toCart = new Connection(atHome, atCart);
        atHome.addOutgoingConnection(toCart);
        atCart.addIncomingConnection(toCart);
        // Only a scenario added to the project's registry is given to the generator.
        project.getScenarioRegistry().addItem(buying);

        Path out = Files.createDirectories(workspace.resolve("out"));
        ReviewGenerator generator = new ReviewGenerator(project, dir(workspace.resolve("install")), dir(out));
        generator.applySettings(GenerationSettings.SHARE);
        generator.setGenerationType(GenerationType.FULL, null);
        generator.generate();
        // the review's index lists the scenario in its scenario tree, linked to the scenario's page
        String id = buying.getApiId();
        String index = Files.readString(out.resolve("index.html"));
        assertTrue(index.contains("<li class=\"scenario\" data-scenario=\"" + id + "\"><a href=\"scenarios/" + id
                + "\" target=\"simulation\">Buying</a></li>"), index);
        // the scenario's script and styles, beside the screens its devices show
        String script = Files.readString(out.resolve("review/scenarios/" + id + ".js"));
        assertTrue(script.contains("name=\"Buying\""), script);
        // Each device in the script points at its screen by the screen's uuid.
        assertTrue(script.contains("class=\"device\" data-screen=\"" + home.getUuid() + "\""), script);
        assertTrue(script.contains("class=\"device\" data-screen=\"" + cart.getUuid() + "\""), script);
        // each device named by its screen, and the transition between them
        assertTrue(script.contains("<span class=\"name\">Home</span>"), script);
        assertTrue(script.contains("<span class=\"name\">Cart</span>"), script);
        // The transition is written as a div whose id is the connection's API uuid.
        assertTrue(script.contains("<div id=\"" + toCart.getApiUuid() + "\" class=\"transition\""), script);
        // The scenario's time-stamped style sheet sits in a folder named after the scenario's id.
        assertTrue(Files.exists(out.resolve("review/scenarios/" + id + "/" + single(out.resolve("review/scenarios/" + id), "style-"))));
        // A screen that appears only in a scenario still gets its own page.
        assertTrue(Files.exists(out.resolve("screens/Cart.html")), listing(out));
    }

    @Test
    void requirementInReviewOutput() throws Exception {
        // The button added in buildProject, fetched as the first child of Home's canvas.
        ButtonModel buy = (ButtonModel) home.getDelegate().getChildren2().get(0);
        com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel requirements = project.getRequirementsManagerModel();
        // The requirement's name lives on this Requirement2, which the Requirement below wraps
        // together with its code REQ_1.
        com.synezo.siteXmlDef.Gui.model.requirements.Requirement2 first =
                new com.synezo.siteXmlDef.Gui.model.requirements.Requirement2(requirements, 1.0, new java.util.Date());
        first.setFieldValue(com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField.NAME, "Pay by card");
        com.synezo.siteXmlDef.Gui.model.requirements.Requirement pay =
                new com.synezo.siteXmlDef.Gui.model.requirements.Requirement(requirements, "REQ_1", "ana", new java.util.Date(), first);
        requirements.addRequirement(pay);
        // Linking the Requirement2 to the button's requirements ties the requirement to the
        // widget.
        first.addLink(buy.getRequirements());
        // Requirements are written to the review only when the share settings include them.
        project.getShareSettings().setIncludeRequirements(true);

        Path out = Files.createDirectories(workspace.resolve("withRequirements"));
        ReviewGenerator generator = new ReviewGenerator(project, dir(workspace.resolve("install")), dir(out));
        generator.applySettings(GenerationSettings.SHARE);
        generator.setGenerationType(GenerationType.FULL, null);
        generator.generate();
        // the index's requirements tree names the requirement by its code and name
        String index = Files.readString(out.resolve("index.html"));
        // The index holds a requirements tree that shows the requirement's name.
        assertTrue(index.contains("<div id=\"requirements\">"), index);
        assertTrue(index.contains("Pay by card"), index);
    }
}
