/*
 * Opens a project with one Home screen and checks a text grid made on its canvas, both just after
 * it is added and after it is resized. A grid is made in two steps: TextGridWidgetCreate runs on
 * its own, outside the operation history, and WidgetMetrics then places the grid through the
 * history. Only the placement and the resize carry the test's undo context, so each undo here
 * reverses one of them. The test undoing the placement shows that this step is what puts the grid
 * among the screen's components.
 */
package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.create.TextGridWidgetCreate;
import com.synezo.evc.operations.widgets.modify.ModifyTableOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A text grid added to a screen and resized, each step undone through an operation history. */
class TextGridOperationsTest {

    /**
     * A new directory per test keeps each reloaded project manager apart from the others.
     */
    @TempDir
    Path workspace;

    private ItemGroup canvas;
    private ScreenAction home;
    private final IOperationHistory history = new DefaultOperationHistory();
    /**
     * The context is keyed on this test instance; undo only finds operations that carry it.
     */
    private final IUndoContext context = new ObjectUndoContext(this);

    @BeforeEach
    void openProject() throws IOException {
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        Path folder = Files.createDirectories(workspace.resolve("shop"));
        EVCProjectModel project = new EVCProjectModel("shop", folder.toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        project.setDefaultTemplate(template);
        home = new ScreenAction("Home", template, project);
        home.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(home);
        // The canvas is kept because every widget operation in this file is built on it.
        canvas = home.getDelegate();
    }

    private void execute(IUndoableOperation operation) throws ExecutionException {
        operation.addContext(context);
        assertTrue(history.execute(operation, null, null).isOK());
    }

    /**
     * Fails the test if undoing the latest operation in this context does not return an OK status.
     */
    private void undo() throws ExecutionException {
        assertTrue(history.undo(context, null, null).isOK());
    }

    /** The grid is built with its 3 by 3 sample cells, then placed on the screen at the drop point. */
    private TextTable addTextGrid() throws ExecutionException {
        TextGridWidgetCreate create = new TextGridWidgetCreate(canvas);
        // The create step runs directly, with a null monitor, so it never enters the history and
        // no undo here reverses it.
        assertTrue(create.execute((IProgressMonitor) null, null).isOK());
        TextTable grid = (TextTable) create.getCreatedElement();
        // LEFT and TOP are given as doubles, the form the placement settings are put in here.
        WidgetMetrics place = new WidgetMetrics(canvas, grid);
        place.getSettings().put(ParameterKeyType.LEFT.name(), 40.0);
        place.getSettings().put(ParameterKeyType.TOP.name(), 60.0);
        execute(place);
        return grid;
    }

    @Test
    void aTextGridIsAddedWithSampleCells() throws ExecutionException {
        TextTable grid = addTextGrid();
        assertEquals(List.of(grid), home.getComponents());
        assertSame(canvas, grid.getActionType());
        // A new grid holds the three columns and three rows that creation fills with sample cells.
        assertEquals(3, grid.getColumnCount());
        assertEquals(3, grid.getRowCount());
        // The cell is read back from the grid, so both its parent link and its one text range can
        // be checked.
        TextCell cell = grid.getCell(2, 1);
        assertEquals("sample text", cell.getText());
        assertSame(grid, cell.getParent());
        assertEquals(1, cell.getRanges().size());
        // Undoing the placement alone empties the screen, even though the create step was never
        // undone.
        undo();
        assertTrue(home.getComponents().isEmpty());
    }

    @Test
    void aTextGridIsResizedAndTheUndoRestoresItsCells() throws ExecutionException {
        TextTable grid = addTextGrid();
        // The cell is kept before the resize so the undo can be checked to bring back this same
        // object, not a copy.
        TextCell corner = grid.getCell(2, 2);

        ModifyTableOperation resize = new ModifyTableOperation(grid);
        // COLUMNS and ROWS go in as doubles; here five columns and two rows, which adds columns
        // and drops a row.
        resize.getSettings().put(ParameterKeyType.COLUMNS.name(), 5.0);
        resize.getSettings().put(ParameterKeyType.ROWS.name(), 2.0);
        execute(resize);
        assertEquals(5, grid.getColumnCount());
        assertEquals(2, grid.getRowCount());
        // A cell that lies inside both the old and the new size keeps its sample text through the
        // resize.
        assertEquals("sample text", grid.getCell(1, 1).getText());
        undo();
        assertEquals(3, grid.getColumnCount());
        assertEquals(3, grid.getRowCount());
        // After undo the grid is back to three by three, and its corner holds the cell object read
        // before the resize.
        assertSame(corner, grid.getCell(2, 2));
    }
}
