/*
 * Checks how a project's screens, canvases and widgets fit together and report changes. Each test
 * starts from a project marked open without reading any files, with one template "Main" stored and
 * set as default. screen() puts each new screen on that template and in the screen tree. Widgets
 * are built against a screen's canvas, the ItemGroup that getDelegate() returns, and become
 * children only once added with addChild or insertChild. listen() collects the canvas's child add
 * and remove events in arrival order, so a test can compare them with the calls it made.
 */
package com.synezo.evc.model.projects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A project with screens on a template, widgets placed on a screen's canvas, a group, and the change events. */
class ProjectBuildTest {

    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private TemplateAction template;

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        // Marked open directly; no project files exist in the folder.
        project.setOpened(true);
        template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        // Every screen() call uses this template, so its screen list grows in creation order.
        project.setDefaultTemplate(template);
    }

    private ScreenAction screen(String name) {
        ScreenAction screen = new ScreenAction(name, template, project);
        screen.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(screen);
        return screen;
    }

    /** The changes of the child list that the element tells its listeners of, in order. */
    private static List<PropertyChangeEvent> listen(ModelElement element) {
        List<PropertyChangeEvent> heard = new ArrayList<PropertyChangeEvent>();
        element.addListener(new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                // Every other property name is ignored, so only child list changes are counted.
                if (ContainerComponent.ADD_CHILD_EVENT.equals(event.getPropertyName())
                        || ContainerComponent.REMOVE_CHILD_EVENT.equals(event.getPropertyName())) {
                    heard.add(event);
                }
            }
        });
        // The returned list keeps filling as the element fires events after this call; events
        // fired earlier are not in it.
        return heard;
    }

    @Test
    void buildScreensWithPlacedWidgetsAndAGroup() {
        ScreenAction home = screen("Home");
        ScreenAction cart = screen("Cart");
        ItemGroup canvas = home.getDelegate();
        List<PropertyChangeEvent> heard = listen(canvas);

        RectangleModel box = new RectangleModel(canvas);
        box.setPosition(new Point(10, 20));
        box.setSize(new Size(200, 100));
        // box is inserted into the group before the group is on the canvas, and that insert
        // happens on the group, so it is not among the canvas's events.
        GroupContainer group = new GroupContainer(canvas);
        group.insertChild(box, 0);
        ButtonModel buy = new ButtonModel(canvas);
        // buy uses the int overloads where box used Point and Size objects; both end up in the
        // style.
        buy.setPosition(30, 140);
        buy.setSize(80, 30);
        RichTextModel total = new RichTextModel(canvas);
        total.setText("Total");
        canvas.addChild(group);
        canvas.addChild(buy);
        canvas.addChild(total);

        // Only the template's list is checked for order: home, then cart.
        assertEquals(new HashSet<ScreenAction>(Arrays.asList(home, cart)), new HashSet<ScreenAction>(project.getScreens()));
        assertEquals(Arrays.asList(home, cart), template.getScreens());
        // The lookup name "home" finds the screen named "Home", so the lookup ignores case.
        assertSame(home, project.findScreenByName("home"));

        assertEquals(Arrays.asList(group, buy, total), home.getComponents());
        // getComponents lists direct children; getAllDescendants walks into the group, so box
        // follows its group.
        assertEquals(Arrays.asList(group, box, buy, total), home.getAllDescendants());
        // getActionType returns the parent, which for box is the group.
        assertSame(group, box.getActionType());
        assertSame(box, home.findComponentByUuid(box.getUuid()));

        // the bounds live in the widget's style
        assertEquals(200, box.getSize().width);
        assertEquals(100, box.getSize().height);
        assertEquals(10, box.getPosition().x);
        assertEquals(20, box.getPosition().y);
        assertEquals(200, box.getStyle().getDimensionStyle().getWidth());
        assertEquals(20, box.getStyle().getPositioningStyle().getY());
        assertEquals(80, buy.getSize().width);
        assertEquals(140, buy.getPosition().y);

        // Three add events, for group, buy and total in the order they were added.
        assertEquals(3, heard.size());
        assertEquals(ContainerComponent.ADD_CHILD_EVENT, heard.get(0).getPropertyName());
        assertSame(group, heard.get(0).getNewValue());
        assertSame(total, heard.get(2).getNewValue());
    }

    /** A name taken by a canvas of the same kind gets the next free number; other kinds may share it. */
    @Test
    void canvasNamesAreUniquePerKind() {
        assertEquals("Home", screen("Home").getName());
        // The second and third "Home" screens get the suffixes 1 and 2 in turn.
        assertEquals("Home_1", screen("Home").getName());
        assertEquals("Home_2", screen("Home").getName());
        screen("Cart_3");
        // A name that already ends in _3 is counted on from there, giving Cart_4 rather than
        // Cart_3_1.
        assertEquals("Cart_4", screen("Cart_3").getName());
        // A template may share a screen's name, but "Main" is taken by the setup's template, so
        // the new one becomes Main_1.
        assertEquals("Home", new TemplateAction("Home", project).getName());
        assertEquals("Main_1", new TemplateAction("Main", project).getName());
    }

    /** A component cannot become a child of itself or of what it holds. */
    @Test
    void noComponentMovesIntoItself() {
        ItemGroup canvas = screen("Home").getDelegate();
        GroupContainer group = new GroupContainer(canvas);
        RectangleModel box = new RectangleModel(canvas);
        group.insertChild(box, 0);
        canvas.addChild(group);

        // The first argument is the component moved and the second the new parent: group into
        // itself and group into its own box are refused, box into the group is allowed.
        assertFalse(canvas.canReparent(group, group));
        assertFalse(canvas.canReparent(group, box));
        assertTrue(canvas.canReparent(box, group));
    }

    @Test
    void childListChangesReachTheListenersAndTheParentLink() {
        ItemGroup canvas = screen("Home").getDelegate();
        RectangleModel box = new RectangleModel(canvas);
        ButtonModel buy = new ButtonModel(canvas);
        canvas.addChild(box);
        // Listening starts after box was added, so only the later changes are heard.
        List<PropertyChangeEvent> heard = listen(canvas);

        // an index past the end appends
        canvas.addChild(buy, 99);
        assertEquals(Arrays.asList(box, buy), canvas.getChildren2());

        // a removed child keeps its parent, which activate() reads to put it back
        canvas.removeChild(box);
        assertSame(canvas, box.getActionType());
        // a component that is no child changes nothing and tells nobody
        canvas.removeChild(box);
        // Two events: the add of buy and the first removal of box.
        assertEquals(2, heard.size());
        assertEquals(ContainerComponent.REMOVE_CHILD_EVENT, heard.get(1).getPropertyName());
        assertSame(box, heard.get(1).getOldValue());
    }

    /** The same listener added twice hears each change once; once removed it hears none. */
    @Test
    void aListenerIsRegisteredOnce() {
        RectangleModel box = new RectangleModel(screen("Home").getDelegate());
        List<String> heard = new ArrayList<String>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void handleChange(PropertyChangeEvent event) {
                if (AbstractStyledComponent.LOOK_N_FEEL_CHANGED_EVENT.equals(event.getPropertyName())) {
                    heard.add(event.getPropertyName());
                }
            }
        };
        box.addListener(listener);
        box.addListener(listener);

        // Setting a copy of the current style fires the look-and-feel event, heard once even
        // though the listener was added twice.
        box.setStyle(box.getStyle().copy());
        assertEquals(Arrays.asList(AbstractStyledComponent.LOOK_N_FEEL_CHANGED_EVENT), heard);

        box.removeListener(listener);
        // After removal, the next style change adds nothing to heard.
        box.setStyle(box.getStyle().copy());
        assertEquals(1, heard.size());
    }

    /** A screen is listed by one template only: the one it was last given. */
    @Test
    void aScreenMovesBetweenTemplates() {
        ScreenAction home = screen("Home");
        TemplateAction mobile = new TemplateAction("Mobile", project);

        // Giving the screen a new template takes it off the old template's list.
        home.setTemplate(mobile);

        assertTrue(template.getScreens().isEmpty());
        assertEquals(Arrays.asList(home), mobile.getScreens());
        assertSame(mobile, home.getTemplate2());
    }
}
