/*
 * Runs arrange operations (reorder, paste, group, ungroup, mask, master) on the rectangles of one
 * screen through an Eclipse DefaultOperationHistory. Before each test, openProject builds an
 * opened project with one default template and one screen, and box() appends rectangles to the
 * screen's delegate group. Each operation is executed under the single undo context, so undo() and
 * redo() replay it through the history. Each assertion then checks the screen's component order,
 * each widget's parent and its position after every execute, undo and redo. In that order, a later
 * index stands further to the front.
 */
package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.gui.clip.SwapClipboardItems;
import com.synezo.evc.operations.gui.paste.PasteItemsOperation;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.evc.operations.gui.widgets.group.MasterGroupOperation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.gui.widgets.group.UngroupOperation;
import com.synezo.evc.operations.gui.widgets.order.ChildOrderOperation;
import com.synezo.evc.operations.gui.widgets.order.ChildOrderReverseDOperation;
import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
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

/** Widgets on a screen grouped and ungrouped, brought to the front, copied and pasted, each undone and redone. */
class ArrangeOperationsTest {

    /**
     * JUnit creates a new empty folder for each test, and it serves as the project manager's
     * workspace.
     */
    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private ScreenAction home;
    private ItemGroup canvas;
    /**
     * JUnit makes a new test instance per method by default, so each test starts with an empty
     * history.
     */
    private final IOperationHistory history = new DefaultOperationHistory();
    /**
     * Keyed on the test instance; execute adds this context to every operation, and undo and redo
     * act only on operations carrying it.
     */
    private final IUndoContext context = new ObjectUndoContext(this);

    @BeforeEach
    void openProject() throws IOException {
        // The manager is reloaded for this test's own workspace folder, so no projects carry over
        // between tests.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        // An opened project keeps the user ids of its elements (openProject makes the manager).
        project = new EVCProjectModel("shop", folder.toString(), manager) {
            // Created once together with the project, so every call to getUserIdManager returns
            // this same manager.
            private final UserIDManager ids = new UserIDManager(this);

            @Override
            public UserIDManager getUserIdManager() {
                return ids;
            }
        };
        manager.addItem(project);
        project.setOpened(true);
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        project.setDefaultTemplate(template);
        home = new ScreenAction("Home", template, project);
        home.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(home);
        // Widgets added to this group are the list that home.getComponents() returns in the
        // assertions.
        canvas = home.getDelegate();
    }

    /**
     * Appends a 40 by 30 rectangle at the end of the canvas, so boxes made later stand further to
     * the front.
     */
    private RectangleModel box(double x, double y) {
        RectangleModel box = new RectangleModel(canvas);
        box.setPosition(new Point(x, y));
        box.setSize(40, 30);
        canvas.addChild(box);
        return box;
    }

    /**
     * The context must be added before execute; otherwise undo and redo under this context would
     * not find the operation.
     */
    private void execute(IUndoableOperation operation) throws ExecutionException {
        operation.addContext(context);
        assertTrue(history.execute(operation, null, null).isOK());
    }

    /**
     * Undoes the most recent operation in the context and fails the test if the status is not OK.
     */
    private void undo() throws ExecutionException {
        assertTrue(history.undo(context, null, null).isOK());
    }

    private void redo() throws ExecutionException {
        assertTrue(history.redo(context, null, null).isOK());
    }

    /** A widget sent to the back after an undone delete comes back at the back when its next delete is undone. */
    @Test
    void anUndoneDeletePutsAWidgetSentToTheBackBackThere() throws ExecutionException {
        RectangleModel a = box(10, 20);
        RectangleModel b = box(100, 80);
        RectangleModel c = box(300, 300);
        execute(new DeleteOperation(c));
        undo();
        // c is sent to the back, giving c, a, b.
        execute(new ChildOrderReverseDOperation(Arrays.<ModelElement>asList(c)));
        // This second delete must record c's slot at index 0. Undoing it has to restore c there,
        // not at the end where the first delete found it.
        execute(new DeleteOperation(c));
        undo();
        assertEquals(Arrays.asList(c, a, b), home.getComponents());
    }

    @Test
    void groupUngroupReorderCopyAndPaste() throws ExecutionException {
        RectangleModel a = box(10, 20);
        RectangleModel b = box(100, 80);
        RectangleModel c = box(300, 300);

        // bring to front
        execute(new ChildOrderOperation(Arrays.<ModelElement>asList(a)));
        // a moves to the end of the list, which is the front.
        assertEquals(Arrays.asList(b, c, a), home.getComponents());
        undo();
        assertEquals(Arrays.asList(a, b, c), home.getComponents());
        redo();
        assertEquals(Arrays.asList(b, c, a), home.getComponents());
        undo();

        // copy a widget and paste the copy at a point
        RectangleModel copy = (RectangleModel) a.copyWithContext(canvas);
        // The copy is a separate object, so moving it later leaves a where it was.
        assertNotSame(a, copy);
        PasteItemsOperation paste = new PasteItemsOperation(canvas);
        // The paste reads the widgets under "items" and the target point under "position".
        paste.getSettings().put("items", Arrays.asList(copy));
        paste.getSettings().put("position", new Point(200, 150));
        execute(paste);
        // The pasted copy is appended at the front, and the position given in the settings places
        // its top-left corner.
        assertEquals(Arrays.asList(a, b, c, copy), home.getComponents());
        assertEquals(200, copy.getPosition().x);
        assertEquals(150, copy.getPosition().y);
        assertEquals(40, copy.getSize().width);
        // The original keeps its x of 10 after the paste.
        assertEquals(10, a.getPosition().x);
        undo();
        assertEquals(Arrays.asList(a, b, c), home.getComponents());
        redo();
        assertEquals(Arrays.asList(a, b, c, copy), home.getComponents());
        undo();

        // group a and b: the group takes their place, at their top-left corner; the children are placed inside it
        CreateGroupOperation group = new CreateGroupOperation(a);
        group.getSettings().put(ParameterKeyType.SELECTED.name(), Arrays.asList(a, b));
        execute(group);
        // getEntries2 here returns the holder that takes the grouped widgets' slot on the screen.
        TabbedBox holder = (TabbedBox) group.getEntries2();
        assertEquals(Arrays.asList(holder, c), home.getComponents());
        // a's parent is now the group's container instead of the canvas.
        assertSame(group.getContainer(), a.getActionType());
        assertEquals(Arrays.asList(a, b), group.getContainer().getChildren2());
        // The holder takes the top-left of the two boxes, (10, 20). Children become relative to
        // it: a becomes (10−10, 20−20) = (0, 0) and b becomes (100−10, 80−20) = (90, 60).
        assertEquals(10, holder.getPosition().x);
        assertEquals(20, holder.getPosition().y);
        assertEquals(0, a.getPosition().x);
        assertEquals(90, b.getPosition().x);
        assertEquals(60, b.getPosition().y);
        // Undo must restore both the parent and the absolute screen position of each child.
        undo();
        assertEquals(Arrays.asList(a, b, c), home.getComponents());
        assertSame(canvas, a.getActionType());
        assertEquals(100, b.getPosition().x);
        assertEquals(80, b.getPosition().y);
        redo();
        assertEquals(Arrays.asList(holder, c), home.getComponents());
        undo();

        // ungroup a group: its children take its place, at positions relative to the screen again
        GroupContainer pair = new GroupContainer(canvas);
        pair.setPosition(new Point(50, 60));
        RectangleModel d = new RectangleModel(pair);
        d.setPosition(new Point(5, 7));
        pair.insertChild(d, 0);
        canvas.addChild(pair, 1);
        assertEquals(Arrays.asList(a, pair, b, c), home.getComponents());
        execute(new UngroupOperation(pair));
        // d takes the container's slot, index 1.
        assertEquals(Arrays.asList(a, d, b, c), home.getComponents());
        assertSame(canvas, d.getActionType());
        // Back in screen terms, d sits at 50+5 = 55 and 60+7 = 67.
        assertEquals(55, d.getPosition().x);
        assertEquals(67, d.getPosition().y);
        undo();
        assertEquals(Arrays.asList(a, pair, b, c), home.getComponents());
        // Undo puts d back inside the container with its relative position of 5.
        assertEquals(List.of(d), pair.getChildren2());
        assertEquals(5, d.getPosition().x);
        redo();
        assertEquals(Arrays.asList(a, d, b, c), home.getComponents());
    }

    /**
     * Widgets grouped inside a container turned half round: the group stands at the corner its
     * widgets show on screen (turned about the container's centre), and each widget keeps its place.
     */
    @Test
    void widgetsGroupedInATurnedContainerKeepTheirPlaces() throws ExecutionException {
        // The two 40 by 30 boxes span x 10 to 140 and y 20 to 80, that is 130 by 60; the
        // container's box asserted below is 2 larger each way.
        GroupContainer pair = new GroupContainer(canvas);
        pair.setPosition(new Point(50, 60));
        RectangleModel a = new RectangleModel(pair);
        a.setPosition(new Point(10, 20));
        a.setSize(40, 30);
        pair.insertChild(a, 0);
        RectangleModel b = new RectangleModel(pair);
        b.setPosition(new Point(100, 50));
        b.setSize(40, 30);
        pair.insertChild(b, 1);
        canvas.addChild(pair);
        // The container is turned only after both children are in it, so their stored positions
        // stay unturned.
        pair.setRotation(180);

        CreateGroupOperation group = new CreateGroupOperation(a);
        group.getSettings().put(ParameterKeyType.SELECTED.name(), Arrays.asList(a, b));
        execute(group);

        // the container's box is 132 by 62: b's corner (100, 50) shows at (32, 12)
        TabbedBox holder = (TabbedBox) group.getEntries2();
        assertEquals(32, holder.getPosition().x);
        assertEquals(12, holder.getPosition().y);
        // The children are moved relative to the holder so their sums keep the old places: a's x
        // becomes −22 (32 − 22 = 10) and b's y becomes 38 (12 + 38 = 50).
        assertEquals(10, holder.getPosition().x + a.getPosition().x);
        assertEquals(50, holder.getPosition().y + b.getPosition().y);
    }

    /** Widgets brought to the front together keep their order among themselves, whatever the selection order; undo puts each back in its slot. */
    @Test
    void widgetsBroughtToTheFrontKeepTheirOrder() throws ExecutionException {
        RectangleModel a = box(0, 0);
        RectangleModel b = box(10, 0);
        RectangleModel c = box(20, 0);
        RectangleModel d = box(30, 0);

        // The selection lists c before a, yet a stays behind c at the front because their order on
        // screen is kept.
        execute(new ChildOrderOperation(Arrays.<ModelElement>asList(c, a)));
        // b and d close up at the back, and a then c move to the end.
        assertEquals(Arrays.asList(b, d, a, c), home.getComponents());
        undo();
        assertEquals(Arrays.asList(a, b, c, d), home.getComponents());
    }

    /** A closed path over a rectangle makes a clipping mask in their place: the path is the mask shape, the rectangle the clipped content; undo puts both back unclipped, redo masks again. */
    @Test
    void pathMasksRectangle() throws ExecutionException {
        RectangleModel content = box(10, 20);
        RectangleModel other = box(300, 300);
        PathModel shape = new PathModel(canvas);
        shape.setAttached2(true);
        shape.setPosition(new Point(30, 40));
        shape.setSize(20, 20);
        canvas.addChild(shape);

        // The path is both the constructor's anchor and the first item selected; the rectangle
        // behind it is the content.
        SwapClipboardItems mask = new SwapClipboardItems(shape);
        mask.getSettings().put(ParameterKeyType.SELECTED.name(), Arrays.asList(shape, content));
        execute(mask);
        // The first and only mask created.
        ClippingMask created = (ClippingMask) mask.getCreatedMask().get(0);
        assertEquals(Arrays.asList(other, created), home.getComponents());
        // The end point holds the path, which is the mask shape; the start point holds the clipped
        // rectangle.
        assertSame(shape, created.getEndPoint());
        assertSame(content, created.getStartPoint());
        assertSame(created, content.getActionType());
        assertTrue(content.isClipped());

        undo();
        // Undo restores each widget to its old slot, with content first and the path last, and
        // removes the mask.
        assertEquals(Arrays.asList(content, other, shape), home.getComponents());
        assertSame(canvas, content.getActionType());
        assertFalse(content.isClipped());
        redo();
        assertEquals(Arrays.asList(other, created), home.getComponents());
        assertTrue(content.isClipped());
    }

    /**
     * Widgets grouped in a new master: the master (sized to their bounds, borders included) holds them, an instance of it
     * takes their place on the screen with copies of them; undo puts them back and removes the master.
     */
    @Test
    void widgetsGroupedInANewMaster() throws ExecutionException {
        RectangleModel a = box(10, 20);
        RectangleModel b = box(100, 80);
        RectangleModel c = box(300, 300);
        a.setText("Buy");
        b.setText("Cancel");

        // The settings are filled as for CreateGroupOperation; the selected widgets move into a
        // new master instead of a plain group.
        MasterGroupOperation group = new MasterGroupOperation(a);
        group.getSettings().put(ParameterKeyType.SELECTED.name(), Arrays.asList(a, b));
        execute(group);
        CustomComponentItem instance = (CustomComponentItem) group.getEntries2();
        CustomComponent master = instance.getMaster();
        assertTrue(project.getCustomComponents().contains(master));
        assertEquals(Arrays.asList(a, b), master.getChildren());
        // The boxes span x 10 to 140 and y 20 to 110, that is 130 by 90, and the master is 2
        // larger each way.
        assertEquals(132, master.getCanvasSize().width);
        assertEquals(92, master.getCanvasSize().height);
        assertEquals(Arrays.asList(instance, c), home.getComponents());
        // The instance on the screen holds its own two children, separate from those in the
        // master.
        assertEquals(2, instance.getDelegate().getChildren2().size());
        assertEquals(10, instance.getPosition().x);
        assertEquals(20, instance.getPosition().y);
        // b inside the master is relative to the instance corner (10, 20): 100 − 10 = 90.
        assertEquals(90, b.getPosition().x);
        undo();
        assertEquals(Arrays.asList(a, b, c), home.getComponents());
        assertEquals(100, b.getPosition().x);
        // Undo also removes the master from the project, not only the instance from the screen.
        assertTrue(!project.getCustomComponents().contains(master));
        redo();
        assertEquals(Arrays.asList(instance, c), home.getComponents());
        assertTrue(project.getCustomComponents().contains(master));
        assertEquals(Arrays.asList(a, b), master.getChildren());
    }
}
