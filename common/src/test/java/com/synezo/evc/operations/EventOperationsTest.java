/*
 * Builds a project with a Home and a Cart screen on one default template, puts a button and a
 * rectangle on Home's canvas, and runs event operations for the button's click through a
 * DefaultOperationHistory, checking the click actions after each execute, undo and redo. Each
 * operation is tagged with the test's ObjectUndoContext before it runs, and undo and redo ask the
 * history for that same context, so each undo reverses the latest operation the test ran. The
 * operations are told what to do through their settings bag, filled under ParameterKeyType names
 * before execute.
 */
package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.events.EventActionOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.events.RemoveEventsOperation;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An event with an action added to a widget, its action changed, the event removed, each undone and redone. */
class EventOperationsTest {

    /**
     * JUnit makes a fresh directory for each test and the setup reloads the project manager at it,
     * so every test starts from a new project on disk.
     */
    @TempDir
    Path workspace;

    private ScreenAction home;
    private ScreenAction cart;
    private ButtonModel buy;
    private RectangleModel banner;
    /**
     * JUnit builds a new test instance per test method by default, so each test gets an empty
     * history and its own undo context.
     */
    private final IOperationHistory history = new DefaultOperationHistory();
    /**
     * The context is keyed on this test instance, and undo and redo act only on operations that
     * carry it.
     */
    private final IUndoContext context = new ObjectUndoContext(this);

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        // The project folder has to exist before the project model is built over it;
        // createDirectories does nothing if it already exists.
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        EVCProjectModel project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        project.setDefaultTemplate(template);
        // Home and Cart share the template; Cart is the link target in the navigation tests and
        // the screen that gets deleted.
        home = new ScreenAction("Home", template, project);
        home.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(home);
        cart = new ScreenAction("Cart", template, project);
        cart.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(cart);
        // Both widgets go into Home's canvas, so the banner is a sibling that the button's actions
        // can target.
        ItemGroup canvas = home.getDelegate();
        buy = new ButtonModel(canvas);
        buy.setPosition(new Point(30, 140));
        canvas.addChild(buy);
        banner = new RectangleModel(canvas);
        banner.setPosition(new Point(10, 10));
        canvas.addChild(banner);
    }

    /**
     * The context must be added before history.execute, or undo(context) would not find the
     * operation; a non-OK status fails the test at once.
     */
    private void execute(IUndoableOperation operation) throws ExecutionException {
        operation.addContext(context);
        assertTrue(history.execute(operation, null, null).isOK());
    }

    /**
     * Undoes the most recent operation carrying this test's context and fails the test if the
     * status is not OK.
     */
    private void undo() throws ExecutionException {
        assertTrue(history.undo(context, null, null).isOK());
    }

    private void redo() throws ExecutionException {
        assertTrue(history.redo(context, null, null).isOK());
    }

    /** The actions the button runs on click, in order. */
    private List<EventAction> onClick() {
        // The click actions are copied into a plain ArrayList, so assertEquals compares lists
        // element by element and a later operation cannot change a list already read.
        return new ArrayList<EventAction>(buy.getEvents().getEventsForType(EventType.ON_CLICK));
    }

    /** The settings the events palette hands an action operation: event type, action type, its targets, and the action it replaces. */
    private EventActionOperation actionOperation(EventActionType type, EventAction replaced) {
        EventActionOperation operation = new EventActionOperation(buy);
        operation.getSettings().put(ParameterKeyType.EVENT_TYPE.name(), EventType.ON_CLICK);
        operation.getSettings().put(ParameterKeyType.ACTION_TYPE.name(), type);
        operation.getSettings().put(ParameterKeyType.TARGET.name(), new ArrayList<ModelElement>(Arrays.asList(banner)));
        // ACTION set to null makes the operation add a new action, while an existing action is
        // replaced in its slot, as the change step below shows.
        operation.getSettings().put(ParameterKeyType.ACTION.name(), replaced);
        return operation;
    }

    @Test
    void addChangeAndRemoveAnEventAction() throws ExecutionException {
        // add: a new click case whose one action hides the banner
        execute(actionOperation(EventActionType.HIDE_ELEMENT, null));
        // Adding with no action to replace creates one click case holding exactly one action.
        assertEquals(1, onClick().size());
        // Keeping the action object lets the redo check below compare against the very action that
        // was undone.
        EventAction hide = onClick().get(0);
        assertTrue(hide instanceof HideElementEvent);
        assertEquals(Arrays.asList(banner), hide.getTargets());
        undo();
        assertTrue(onClick().isEmpty());
        redo();
        assertEquals(Arrays.asList(hide), onClick());

        // change: the hide action is replaced, in its slot, by one that shows the banner
        EventBlock block = hide.getBlock();
        execute(actionOperation(EventActionType.SHOW_ELEMENT, hide));
        assertEquals(1, onClick().size());
        EventAction show = onClick().get(0);
        assertTrue(show instanceof ShowAction);
        assertEquals(Arrays.asList(banner), show.getTargets());
        assertSame(block, show.getBlock());
        undo();
        assertEquals(Arrays.asList(hide), onClick());
        redo();
        assertEquals(Arrays.asList(show), onClick());

        // remove the click event
        RemoveEventsOperation remove = new RemoveEventsOperation(buy);
        // The remove operation is given the whole click event from getEventFor, not a single
        // action, so every click action goes.
        remove.getSettings().put(ParameterKeyType.EVENT.name(), buy.getEvents().getEventFor(EventType.ON_CLICK));
        execute(remove);
        assertTrue(onClick().isEmpty());
        undo();
        // Undo brings back the show action, the one in place when the event was removed, not the
        // earlier hide.
        assertEquals(Arrays.asList(show), onClick());
        redo();
        assertTrue(onClick().isEmpty());
    }

    /** A link to another screen always ends its block: an action added to the block goes before it, a new link takes its place. */
    @Test
    void theScreenLinkStaysLastInItsBlock() throws ExecutionException {
        // A link needs NAVIGATION_TYPE as well, and its TARGET is one screen rather than a list of
        // widgets.
        EventActionOperation toCart = new EventActionOperation(buy);
        toCart.getSettings().put(ParameterKeyType.EVENT_TYPE.name(), EventType.ON_CLICK);
        toCart.getSettings().put(ParameterKeyType.ACTION_TYPE.name(), EventActionType.NAVIGATE_LINK);
        toCart.getSettings().put(ParameterKeyType.NAVIGATION_TYPE.name(), NavigationEventType.WINDOW);
        toCart.getSettings().put(ParameterKeyType.TARGET.name(), cart);
        execute(toCart);
        EventAction linkToCart = onClick().get(0);
        assertSame(cart, ((LinkNavigation) linkToCart).getScreen());
        // The link's block is kept so the following operations can be aimed at it through the
        // BLOCK setting.
        EventBlock block = linkToCart.getBlock();

        EventActionOperation hide = actionOperation(EventActionType.HIDE_ELEMENT, null);
        // The BLOCK setting puts the hide action into the link's existing block instead of opening
        // a new case.
        hide.getSettings().put(ParameterKeyType.BLOCK.name(), block);
        execute(hide);
        assertEquals(2, block.getActions().size());
        assertTrue(block.getActions().get(0) instanceof HideElementEvent);
        assertSame(linkToCart, block.getActions().get(1));
        undo();
        // Undo removes only the hide action and leaves the link as the block's one action.
        assertEquals(Arrays.asList(linkToCart), new ArrayList<EventAction>(block.getActions()));
        redo();
        // The hide action is read again after redo, so the later assertSame compares against the
        // object actually in the block.
        EventAction hideBanner = block.getActions().get(0);

        EventActionOperation toHome = new EventActionOperation(buy);
        toHome.getSettings().put(ParameterKeyType.EVENT_TYPE.name(), EventType.ON_CLICK);
        toHome.getSettings().put(ParameterKeyType.ACTION_TYPE.name(), EventActionType.NAVIGATE_LINK);
        toHome.getSettings().put(ParameterKeyType.NAVIGATION_TYPE.name(), NavigationEventType.WINDOW);
        toHome.getSettings().put(ParameterKeyType.TARGET.name(), home);
        toHome.getSettings().put(ParameterKeyType.BLOCK.name(), block);
        // A second link into the same block takes the Cart link's place, so the block still holds
        // two actions.
        execute(toHome);
        assertEquals(2, block.getActions().size());
        assertSame(hideBanner, block.getActions().get(0));
        assertSame(home, ((LinkNavigation) block.getActions().get(1)).getScreen());
        undo();
        // Undo puts the Cart link back, after the hide action, in its old order.
        assertEquals(Arrays.asList(hideBanner, linkToCart), new ArrayList<EventAction>(block.getActions()));
    }

    /** A link added as a new block of a case and undone stays listed on its screen, which can still be deleted. */
    @Test
    void aScreenCanBeDeletedAfterALinkToItIsUndone() throws ExecutionException {
        // The hide action creates the click case that the link below is added to as a new block.
        execute(actionOperation(EventActionType.HIDE_ELEMENT, null));
        EventActionOperation toCart = new EventActionOperation(buy);
        toCart.getSettings().put(ParameterKeyType.EVENT_TYPE.name(), EventType.ON_CLICK);
        toCart.getSettings().put(ParameterKeyType.ACTION_TYPE.name(), EventActionType.NAVIGATE_LINK);
        toCart.getSettings().put(ParameterKeyType.NAVIGATION_TYPE.name(), NavigationEventType.WINDOW);
        toCart.getSettings().put(ParameterKeyType.TARGET.name(), cart);
        // CASE takes the case from the hide action's block, so the link goes into that case rather
        // than a new one.
        toCart.getSettings().put(ParameterKeyType.CASE.name(), onClick().get(0).getBlock().getEventCase());
        execute(toCart);
        undo();

        // Cart is deleted after the link to it was undone, and the screen list must end up with
        // Home alone.
        execute(new DeleteCanvasOperation(cart));
        assertEquals(Arrays.asList(home), home.getProject().getScreens());
    }
}
