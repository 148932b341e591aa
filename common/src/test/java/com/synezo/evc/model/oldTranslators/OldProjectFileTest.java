/*
 * Checks that files written by older project versions are read into the current model: a styled
 * text, the single site file of 3.2.1, a variables file, the screen folder file and whole projects
 * opened from their properties. Each test opens a project named "shop" in a fresh workspace
 * through a reloaded project manager. It then writes the XML files it needs into the project
 * folder with write() before calling a loader. Loaders that register elements are given the
 * project state, so the tests check both what a loader returns and what it stored in the project.
 */
package com.synezo.evc.model.oldTranslators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectProperties;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.model.site.translator.TextRangeTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Version;

/** Files of projects written by older versions, read through the old translators. */
class OldProjectFileTest {

    private static final Version V321 = new Version(3, 2, 1);

    @TempDir
    Path workspace;

    private Path folder;
    private EVCProjectModel project;

    @BeforeEach
    void openProject() throws IOException {
        // The project is built over a "shop" folder inside this test's workspace and registered
        // with the manager before any file is read.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
    }

    private void write(String relativePath, String xml) throws IOException {
        Path file = folder.resolve(relativePath);
        Files.createDirectories(file.getParent());
        // Every file gets a UTF-8 XML declaration in front of the given body, and missing parent
        // folders are created first.
        Files.write(file, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private ScreenAction screen(String name, TemplateAction template) {
        ScreenAction screen = new ScreenAction(name, template, project);
        // A fresh uuid and an entry in the screen tree make the screen one that the folder loader
        // can match by name.
        screen.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(screen);
        return screen;
    }

    /** A text of a version 8 project that ends in a line break and has no style ranges reads back without the break. */
    @Test
    void anOldTextEndingInALineBreakWithoutRangesIsRead() {
        // The translator is given the project state, whose settings carry version 8.0.0.
        project.getProjectState().setSettings(new ProjectVersion(8, 0, 0));
        RichTextModel text = new RichTextModel(null);

        List<?> ranges = TextRangeTranslator.getInstance().fromElementWithText(null, text, project.getProjectState(), "Total\n");

        assertTrue(ranges.isEmpty());
        assertEquals("Total", text.getText());
    }

    /** The single site file of a 3.2.1 project: its parameters and its old decisions. */
    @Test
    void readTheSiteFileOfA321Project() throws Exception {
        // One decision with two forwards and one link action, plus a canvasSize parameter written
        // as width,height.
        write("site-xml/site.xml", "<site-xml><site>"
                + "<site-parameters><parameter name=\"canvasSize\" value=\"1024,768\"/></site-parameters>"
                + "<layout><sector><group>"
                + "<action type=\"decision\"><name>Paid?</name><code></code><outgoingForwards>"
                + "<forward name=\"yes\" targetAction=\"Thanks\"/><forward name=\"no\" targetAction=\"Cart\"/>"
                + "</outgoingForwards></action>"
                + "<action type=\"link\"><name>Help</name><code></code></action>"
                + "</group></sector></layout></site></site-xml>");
        SiteXMLLoader loader = SiteXMLLoader.getLoader();

        // Returns true here, where the file has a site element; the next test gets false without
        // one.
        assertTrue(loader.loadSiteXML(project.getTranslatorUtilities(V321)));

        // "1024,768" is split at the comma into width 1024 and height 768.
        assertEquals(1024, project.getCanvasSize().width);
        assertEquals(768, project.getCanvasSize().height);
        // Decisions are keyed by the action name, each holding its forwards as name and target
        // pairs in file order.
        List<Pair<String, String>> forwards = loader.getDecisions().get("Paid?");
        assertEquals(2, forwards.size());
        assertEquals("yes", forwards.get(0).first);
        assertEquals("Thanks", forwards.get(0).second);
        assertEquals("Cart", forwards.get(1).second);
        // an action that is neither a screen nor a decision is left out
        assertEquals(1, loader.getDecisions().size());
    }

    /** A missing site file is malformed; a file without a site element reads nothing. */
    @Test
    void aSiteFileWithoutSiteIsNotRead() throws Exception {
        // No file is written yet, so this first call finds no site file and throws; it must run
        // before the write() below.
        SiteXMLLoader loader = SiteXMLLoader.getLoader();
        assertThrows(MalformedSiteXml.class, () -> loader.loadSiteXML(project.getTranslatorUtilities(V321)));

        write("site-xml/site.xml", "<site-xml><layout/></site-xml>");
        // The loader is used again after it threw; with a file that has no site element it reports
        // false and leaves the canvas width at ProjectProperties.DEFAULT_WIDTH.
        assertFalse(loader.loadSiteXML(project.getTranslatorUtilities(V321)));
        assertEquals(ProjectProperties.DEFAULT_WIDTH, project.getCanvasSize().width);
    }

    /** Variables kept in one file: each becomes a project variable under the id the file gives it. */
    @Test
    void readTheVariablesOfAnOldProject() throws Exception {
        write("variables.xml", "<variables>"
                + "<variable id=\"v-1\"><name>count</name><value>3</value></variable>"
                + "<variable id=\"v-2\"><name>user</name><value>ana</value></variable>"
                + "</variables>");

        List<ModelVariable> variables = VariableLoader.loadVariables(folder.resolve("variables.xml").toFile(),
                project.getProjectState());

        assertEquals("count", variables.get(0).getName());
        // Values are kept as text, so the number 3 reads back as "3".
        assertEquals("3", variables.get(0).getValue());
        assertEquals("ana", variables.get(1).getValue());
        // The id attribute becomes the variable's uuid, found both in the project's variable tree
        // and among the project state's elements.
        assertSame(variables.get(1), project.getVariableTree().getItemByUuid("v-2"));
        assertSame(variables.get(0), project.getProjectState().getElementById("v-1"));
    }

    /**
     * The old screen folders: a folder holds the screens named in it; a top-level entry for a screen
     * the project no longer has is dropped.
     */
    @Test
    void readTheScreenFoldersOfAnOldProject() throws Exception {
        TemplateAction template = new TemplateAction("Main", project);
        ScreenAction home = screen("Home", template);
        ScreenAction cart = screen("Cart", template);
        // Shop holds Home and cart; Gone sits at the top level and names no screen of the project.
        write("screens/folders/folder.xml", "<folders>"
                + "<folder type=\"folder\"><name>Shop</name>"
                + "<folder type=\"canvas\"><name>Home</name></folder>"
                + "<folder type=\"canvas\"><name>cart</name></folder>"
                + "</folder>"
                + "<folder type=\"canvas\"><name>Gone</name></folder>"
                + "</folders>");
        // A new, empty root that the loader fills; the screen tree and project state supply the
        // screens whose names are matched.
        RootFolder root = new RootFolder(project);

        FolderLoader.loadFolders(project.getProjectState(), project.getScreenTree(), root);

        assertEquals(1, root.getChildNodes().size());
        AbstractFolder shop = root.getChildNodes().get(0);
        assertEquals("Shop", shop.getName());
        assertSame(home, ((ModelObjectFolder<?>) shop.getChildNodes().get(0)).getModelObject());
        // The entry is spelled "cart" while the screen is named "Cart"; the same screen object is
        // expected, so the name match ignores case.
        assertSame(cart, ((ModelObjectFolder<?>) shop.getChildNodes().get(1)).getModelObject());
    }

    /** Without the folder file, each screen gets its own folder under the root. */
    @Test
    void withoutAFolderFileEachScreenStandsAtTheRoot() throws Exception {
        TemplateAction template = new TemplateAction("Main", project);
        ScreenAction home = screen("Home", template);
        RootFolder root = new RootFolder(project);

        // No file was written under screens/folders, so the loader falls back to one folder per
        // screen.
        FolderLoader.loadFolders(project.getProjectState(), project.getScreenTree(), root);

        assertEquals(1, root.getChildNodes().size());
        assertSame(home, ((ModelObjectFolder<?>) root.getChildNodes().get(0)).getModelObject());
    }

    /** An older project opens under the version it was made with: the newer loaders read its files by that version. */
    @Test
    void anOlderProjectOpensUnderItsOwnVersion() throws Exception {
        // A 3.2.1 properties file plus minimal site, annotations and events files make up the
        // project that openProject reads.
        write("properties.xml", "<properties><version>3.2.1</version><prototypeID>p-1</prototypeID></properties>");
        write("site-xml/site.xml", "<site-xml><site><site-parameters/><layout/></site></site-xml>");
        write("comments/annotations.xml", "<annotations version=\"3.2.1\"/>");
        write("events/events.xml", "<events/>");

        assertTrue(project.openProject());

        // The version read from properties.xml becomes both the loaded version and the settings
        // version of the project state.
        assertEquals(new ProjectVersion(3, 2, 1), project.getLoadedVersion());
        assertEquals(new ProjectVersion(3, 2, 1), project.getProjectState().getSettings());
    }

    /** A comment saved without a date (its writer leaves out a missing date) is read with the project. */
    @Test
    void aCommentSavedWithoutADateIsRead() throws Exception {
        write("properties.xml", "<properties><version>3.2.1</version><prototypeID>p-1</prototypeID></properties>");
        write("site-xml/site.xml", "<site-xml><site><site-parameters/><layout/></site></site-xml>");
        // The annotations carry version 5.0.0 though the project is 3.2.1; the comment has code,
        // author and content but no date element.
        write("comments/annotations.xml", "<annotations version=\"5.0.0\">"
                + "<comment><code>1</code><author>ana</author><content>Bigger, please</content></comment></annotations>");
        write("events/events.xml", "<events/>");

        assertTrue(project.openProject());

        assertEquals("ana", project.getComments_manager().getAllComments().get(0).getAuthor());
    }

    /** A project saved by a newer version than this one is refused on open. */
    @Test
    void aProjectFromANewerVersionIsRefused() throws Exception {
        // Only the properties file exists; its version 99.0.0 is above this one, and openProject
        // throws VersionException.
        write("properties.xml", "<properties><version>99.0.0</version><prototypeID>p-1</prototypeID></properties>");

        assertThrows(VersionException.class, () -> project.openProject());
        // A refused project stays closed.
        assertFalse(project.isOpened());
    }
}
