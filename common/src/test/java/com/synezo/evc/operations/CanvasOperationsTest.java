/*
 * Drives the canvas-level create, modify and delete operations, plus the guide removal operation,
 * on an opened project whose default template is Main. Each test fills an operation's settings bag
 * as its dialog would, then calls the operation's own execute, undo and redo through
 * executeUndoRedo. That helper checks the "after" state following execute and redo, and the
 * "before" state following undo. The final test calls createResult directly to read the error keys
 * a dialog would show. One test builds a curved connection path with PathBuilder alone.
 */
package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.PathBuilder;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.gui.canvas.create.CreateMasterOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateScenarioOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateScreenOperation;
import com.synezo.evc.operations.gui.canvas.create.CreateTemplateOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCanvasOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.canvas.modify.ModifyCanvasOperation;
import com.synezo.evc.operations.gui.canvas.modify.ScenarioModifyOperation;
import com.synezo.evc.operations.gui.canvas.modify.ScreenModifyOperation;
import com.synezo.evc.operations.guides.RemoveGuidesOperation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Screens, templates and scenarios added, renamed and deleted by the canvas operations, each undone
 * and redone the way the command stack runs them: the operation's own execute, undo and redo.
 */
class CanvasOperationsTest {

    /**
     * JUnit gives each test a fresh folder, and it is used as the workspace.
     */
    @TempDir
    Path workspace;

    private EVCProjectModel project;
    private TemplateAction main;

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        main = new TemplateAction("Main", project);
        project.getTemplateStore().addTemplate(main);
        // Main is registered in the template store and also wrapped in a folder under the store's
        // root.
        project.getTemplateStore().getRoot().addChild(new ModelObjectFolder<TemplateAction>(main));
        project.setDefaultTemplate(main);
    }

    /** Executes, undoes and redoes the operation, checking the model after each step. */
    private static void executeUndoRedo(EvcBaseOperation operation, Runnable before, Runnable after)
            throws ExecutionException {
        // The cast selects the execute overload that takes a progress monitor, since a bare null
        // could match more than one overload.
        assertTrue(operation.execute((IProgressMonitor) null, null).isOK());
        // "after" runs twice, following execute and again following redo, so redo must rebuild
        // exactly the state that the first execute left.
        after.run();
        assertTrue(operation.undo(null, null).isOK());
        before.run();
        // This redo is preceded by the undo above, so "before" has already been checked.
        assertTrue(operation.redo(null, null).isOK());
        after.run();
    }

    /** The canvas dialog's answer: the operation's own defaults, with the name typed in. */
    private static SharedPropertyBag answerDialog(EvcBaseOperation operation, String name) {
        // The bag is the operation's own, so what is put here is what execute and createResult
        // read. It is returned so callers can add more keys.
        SharedPropertyBag settings = operation.getSettings();
        settings.put(ParameterKeyType.NAME.name(), name);
        // putIfAbsent keeps any value the operation already set and only fills in false when none
        // is present.
        settings.putIfAbsent(ParameterKeyType.CENTER_CONTENT.name(), false);
        return settings;
    }

    @Test
    void aScreenIsAddedRenamedAndDeleted() throws ExecutionException {
        CreateScreenOperation create = new CreateScreenOperation(project);
        answerDialog(create, "Home");
        executeUndoRedo(create,
                () -> {
                    assertTrue(project.getScreens().isEmpty());
                    assertTrue(project.getScreenTree().getWrappedItems().isEmpty());
                },
                () -> {
                    ScreenAction home = project.findScreenByName("Home");
                    assertNotNull(home);
                    assertEquals(Arrays.asList(home), project.getScreens());
                    assertEquals(Arrays.asList(home), project.getScreenTree().getWrappedItems());
                    // With no template named in the settings, the new screen takes the project's
                    // default template.
                    assertSame(main, home.getTemplate2());
                });
        ScreenAction home = project.findScreenByName("Home");

        ScreenModifyOperation rename = new ScreenModifyOperation(home);
        answerDialog(rename, "Start");
        executeUndoRedo(rename,
                () -> assertEquals("Home", home.getName()),
                () -> {
                    assertEquals("Start", home.getName());
                    assertSame(home, project.findScreenByName("Start"));
                });

        // The screen created and renamed above is deleted. Undo must put it back both in the
        // screen list and in the screen tree.
        executeUndoRedo(new DeleteCanvasOperation(home),
                () -> {
                    assertEquals(Arrays.asList(home), project.getScreens());
                    assertEquals(Arrays.asList(home), project.getScreenTree().getWrappedItems());
                },
                () -> {
                    assertTrue(project.getScreens().isEmpty());
                    assertTrue(project.getScreenTree().getWrappedItems().isEmpty());
                });
    }

    @Test
    void aTemplateIsAddedRenamedAndDeleted() throws ExecutionException {
        CreateTemplateOperation create = new CreateTemplateOperation(project);
        answerDialog(create, "Mobile");
        executeUndoRedo(create,
                () -> {
                    assertEquals(Arrays.asList(main), project.getTemplates());
                    assertEquals(Arrays.asList(main), project.getTemplateStore().getWrappedItems());
                },
                () -> {
                    assertEquals(2, project.getTemplates().size());
                    assertEquals(2, project.getTemplateStore().getWrappedItems().size());
                    assertTrue(project.getTemplateStore().hasLeafNamed("Mobile"));
                });
        // Index 1 is the new template, which comes after Main.
        TemplateAction mobile = project.getTemplateStore().getWrappedItems().get(1);
        assertEquals("Mobile", mobile.getName());
        // a new template is no default one
        assertSame(main, project.getDefaultTemplate());

        ModifyCanvasOperation rename = new ModifyCanvasOperation(mobile);
        answerDialog(rename, "Tablet");
        executeUndoRedo(rename,
                () -> assertEquals("Mobile", mobile.getName()),
                () -> {
                    assertEquals("Tablet", mobile.getName());
                    assertSame(main, project.getDefaultTemplate());
                });

        // The "before" check compares sets, so the order of the templates after undo is not
        // checked.
        executeUndoRedo(new DeleteTemplateOperation(mobile),
                () -> assertEquals(new HashSet<TemplateAction>(Arrays.asList(main, mobile)),
                        new HashSet<TemplateAction>(project.getTemplates())),
                () -> {
                    assertEquals(Arrays.asList(main), project.getTemplates());
                    assertEquals(Arrays.asList(main), project.getTemplateStore().getWrappedItems());
                });
    }

    @Test
    void aScenarioIsAddedRenamedAndDeleted() throws ExecutionException {
        CreateScenarioOperation create = new CreateScenarioOperation(project);
        answerDialog(create, "Checkout");
        executeUndoRedo(create,
                () -> {
                    assertTrue(project.getScenarios().isEmpty());
                    assertTrue(project.getScenarioRegistry().getWrappedItems().isEmpty());
                },
                () -> {
                    Scenario checkout = project.getScenarioByName("Checkout");
                    assertNotNull(checkout);
                    assertEquals(Arrays.asList(checkout), project.getScenarios());
                    assertEquals(Arrays.asList(checkout), project.getScenarioRegistry().getWrappedItems());
                });
        Scenario checkout = project.getScenarioByName("Checkout");

        ScenarioModifyOperation rename = new ScenarioModifyOperation(checkout);
        // put is called on the returned bag, adding the description to the same settings.
        answerDialog(rename, "Payment").put(ParameterKeyType.DESCRIPTION.name(), "card or cash");
        executeUndoRedo(rename,
                () -> {
                    assertEquals("Checkout", checkout.getName());
                    // A new scenario starts with an empty description, and undo must restore it.
                    assertEquals("", checkout.getDescription());
                },
                () -> {
                    assertEquals("Payment", checkout.getName());
                    assertEquals("card or cash", checkout.getDescription());
                    assertSame(checkout, project.getScenarioByName("Payment"));
                });

        executeUndoRedo(new DeleteScenarioOperation(checkout),
                () -> {
                    assertEquals(Arrays.asList(checkout), project.getScenarios());
                    assertEquals(Arrays.asList(checkout), project.getScenarioRegistry().getWrappedItems());
                },
                () -> {
                    assertEquals(Collections.emptyList(), project.getScenarios());
                    assertTrue(project.getScenarioRegistry().getWrappedItems().isEmpty());
                });
    }

    /** A curved scenario connection with its gap still runs on to its end point. */
    @Test
    void aCurvedConnectionWithItsGapStillReachesItsEnd() {
        // Two points, with the curved type and the flag set to true.
        List<JPPathElement> path = PathBuilder.buildPath(
                Arrays.asList(new Point(0, 0), new Point(100, 0)), Connection.PATH_TYPE.CURVED, true);

        // The last element of the path must still lie on the second point, (100, 0).
        assertEquals(100, path.get(path.size() - 1).getPoint().x);
        assertEquals(0, path.get(path.size() - 1).getPoint().y);
    }

    /**
     * A master deleted with an instance on a screen: the instance leaves the screen with it and
     * comes back on undo; each run unlinks the one instance once and names its master once.
     */
    @Test
    void aMasterIsDeletedWithItsInstance() throws ExecutionException {
        CreateMasterOperation create = new CreateMasterOperation(project);
        answerDialog(create, "Header");
        // The master is only created here, with no undo, so that the delete below has something to
        // act on.
        assertTrue(create.execute((IProgressMonitor) null, null).isOK());
        // getTarget returns the created master.
        CustomComponent header = (CustomComponent) create.getTarget();
        ScreenAction home = new ScreenAction("Home", main, project);
        project.getScreenTree().addScreen(home);
        // The instance is linked to the master and placed on the screen's root container, so
        // deleting the master must also take it off the screen.
        CustomComponentItem instance = new CustomComponentItem(home.getRootContainer());
        instance.setMaster(header);
        home.getRootContainer().addChild(instance);

        // The same operation object runs execute, undo and redo, so any state it collects along
        // the way is read after the redo.
        DeleteCustomComponentOperation delete = new DeleteCustomComponentOperation(header);
        executeUndoRedo(delete,
                () -> {
                    assertEquals(Arrays.asList(header), project.getComponentTree().getWrappedItems());
                    assertEquals(Arrays.asList(instance), home.getComponents());
                },
                () -> {
                    assertTrue(project.getComponentTree().getWrappedItems().isEmpty());
                    assertTrue(home.getComponents().isEmpty());
                    // the master once, for its one instance (the projects the program updates)
                    assertEquals(Arrays.asList(header), delete.getProjects());
                });
    }

    /** The guides of one orientation removed from a screen; undo brings each back once, also after a redo. */
    @Test
    void theGuidesOfOneOrientationAreRemoved() throws ExecutionException {
        ScreenAction home = new ScreenAction("Home", main, project);
        project.getScreenTree().addScreen(home);
        // a vertical ruler's guides (enabled) are the horizontal ones
        GuidePropertyRefresh vertical = new GuidePropertyRefresh(false, 40);
        // Both guides are enabled and sit at 10 and 90; the disabled guide at 40 should remain.
        GuidePropertyRefresh top = new GuidePropertyRefresh(true, 10);
        GuidePropertyRefresh bottom = new GuidePropertyRefresh(true, 90);
        home.addGuide(vertical);
        home.addGuide(top);
        home.addGuide(bottom);

        RemoveGuidesOperation remove = new RemoveGuidesOperation(home);
        // ORIENTATION true selects the enabled guides for removal, leaving only the disabled one.
        remove.getSettings().put(ParameterKeyType.ORIENTATION.name(), true);
        Runnable allThree = () -> assertEquals(Arrays.asList(vertical, top, bottom), home.getGuides());
        executeUndoRedo(remove, allThree, () -> assertEquals(Arrays.asList(vertical), home.getGuides()));
        // A second undo, following the redo inside executeUndoRedo, must bring each guide back
        // once, with no duplicates.
        assertTrue(remove.undo(null, null).isOK());
        allThree.run();
    }

    /**
     * The checks the dialogs run before an operation: the default template and a template its screens
     * still use cannot be deleted, and a screen cannot take another screen's name (its own is fine).
     */
    @Test
    void deletesAndRenamesThatWouldBreakTheProjectAreRefused() {
        TemplateAction mobile = new TemplateAction("Mobile", project);
        project.getTemplateStore().addTemplate(mobile);
        ScreenAction home = new ScreenAction("Home", mobile, project);
        project.getScreenTree().addScreen(home);
        ScreenAction cart = new ScreenAction("Cart", main, project);
        project.getScreenTree().addScreen(cart);

        // Main is the default template, so deleting it is refused; the error name comes back under
        // the DOE key.
        DeleteTemplateOperation deleteMain = new DeleteTemplateOperation(main);
        assertEquals(ErrorKeyType.REMOVE_DEFAULT_TEMPLATE.name(),
                deleteMain.createResult(deleteMain.getSettings()).get(ParameterKeyType.DOE.name()));
        // Mobile is not the default but the screen Home still uses it, so its deletion is refused
        // as well.
        DeleteTemplateOperation deleteMobile = new DeleteTemplateOperation(mobile);
        assertEquals(ErrorKeyType.REMOVE_TEMPLATE_STILL_IN_USE.name(),
                deleteMobile.createResult(deleteMobile.getSettings()).get(ParameterKeyType.DOE.name()));

        ScreenModifyOperation rename = new ScreenModifyOperation(home);
        SharedPropertyBag answer = rename.getSettings();
        // "cart" differs from the existing "Cart" only in case and is still refused.
        answer.put(ParameterKeyType.NAME.name(), "cart");
        PropertyBag refused = rename.createResult(answer);
        assertEquals(ErrorKeyType.EXISTS_SCREEN.name(), refused.get(ParameterKeyType.NAME.name()));
        // A refusal also sets CANCEL to true in the result.
        assertEquals(Boolean.TRUE, refused.get(ParameterKeyType.CANCEL.name()));
        answer.put(ParameterKeyType.NAME.name(), "Home");
        // Keeping the screen's own name passes, and an empty result means nothing was refused.
        assertTrue(rename.createResult(answer).isEmpty());
    }
}
