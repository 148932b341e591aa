/*
 * Sets up a project with one Home screen on a default template, then runs widget operations
 * through a DefaultOperationHistory, checking the model after each execute, undo and redo. Each
 * operation is tagged with the test's ObjectUndoContext before it runs, and undo and redo ask for
 * that context, so each one acts on the latest operation the test ran. Most tests put their widget
 * on the canvas directly with addChild, outside the history, so the only undoable steps are the
 * operations under test. Operations are configured through their settings bag under
 * ParameterKeyType names, and widget creation runs outside the history while its placement runs
 * through it.
 */
package com.synezo.evc.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.findreplace.FindReplaceOperation;
import com.synezo.evc.operations.gui.StyleOperation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.gui.paste.PasteComponentOperation;
import com.synezo.evc.operations.gui.paste.PasteDuplicateOperation;
import com.synezo.evc.operations.widgets.DuplicateTab;
import com.synezo.evc.operations.widgets.WidgetMetrics;
import com.synezo.evc.operations.widgets.create.ButtonCreateOperation;
import com.synezo.evc.operations.widgets.modify.CalloutVertexMove;
import com.synezo.evc.operations.widgets.modify.LineMarkerBorderModify;
import com.synezo.evc.operations.widgets.modify.ModifyImageOperation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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

/** A widget created on a screen, moved and resized, restyled and deleted, each step undone and redone through an operation history. */
class WidgetOperationsTest {

    /**
     * A new directory per test, where the setup reloads the project manager, so every test starts
     * from its own project.
     */
    @TempDir
    Path workspace;

    private ScreenAction home;
    /**
     * JUnit's default per-method lifecycle gives each test a new instance and so an empty history.
     */
    private final IOperationHistory history = new DefaultOperationHistory();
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
    }

    /**
     * The context has to be added before history.execute for undo(context) and redo(context) to
     * find the operation; a non-OK status fails the test.
     */
    private void execute(IUndoableOperation operation) throws ExecutionException {
        operation.addContext(context);
        assertTrue(history.execute(operation, null, null).isOK());
    }

    /**
     * Undoes the latest operation in this test's context and asserts an OK status.
     */
    private void undo() throws ExecutionException {
        assertTrue(history.undo(context, null, null).isOK());
    }

    /**
     * Redoes the latest undone operation in this test's context and asserts an OK status.
     */
    private void redo() throws ExecutionException {
        assertTrue(history.redo(context, null, null).isOK());
    }

    @Test
    void createMoveResizeRestyleAndDeleteAWidget() throws ExecutionException {
        // Home's canvas is the container that both the create and the placement operations are
        // given.
        ItemGroup canvas = home.getDelegate();

        // create: the button is built, then placed on the screen at the drop point
        ButtonCreateOperation create = new ButtonCreateOperation(canvas);
        // Creation runs on its own, outside the history, so the later undo reverses the placement
        // rather than the creation.
        assertTrue(create.execute((IProgressMonitor) null, null).isOK());
        ButtonModel button = create.getCreatedElement();
        assertNotNull(button);
        WidgetMetrics place = new WidgetMetrics(canvas, button);
        place.getSettings().put(ParameterKeyType.LEFT.name(), 40.0);
        place.getSettings().put(ParameterKeyType.TOP.name(), 60.0);
        // Placement is the step that adds the button to the screen, which is why undoing it
        // empties the component list.
        execute(place);
        assertEquals(List.of(button), home.getComponents());
        assertSame(canvas, button.getActionType());
        // The LEFT and TOP doubles of 40.0 and 60.0 are read back as the position's x and y, 40
        // and 60.
        assertEquals(40, button.getPosition().x);
        assertEquals(60, button.getPosition().y);
        undo();
        assertTrue(home.getComponents().isEmpty());
        redo();
        assertEquals(List.of(button), home.getComponents());

        // move and resize
        Size oldSize = button.getSize().copy();
        // The size is copied beforehand so the old width and height survive even if getSize
        // returns the object the operation changes.
        execute(new BoundsOperation(button, new Size(150, 45), new Point(100, 120)));
        assertEquals(150, button.getSize().width);
        assertEquals(45, button.getSize().height);
        assertEquals(100, button.getPosition().x);
        assertEquals(120, button.getPosition().y);
        undo();
        assertEquals(oldSize.width, button.getSize().width);
        assertEquals(oldSize.height, button.getSize().height);
        // Undo goes back to the position set by the placement, 40 by 60, not to any default.
        assertEquals(40, button.getPosition().x);
        assertEquals(60, button.getPosition().y);
        redo();
        assertEquals(150, button.getSize().width);
        assertEquals(120, button.getPosition().y);

        // change the style: one property of a copy of the text style, as the properties palette does
        double oldSpacing = button.getStyle().getTextStyle().getLetterSpacing();
        // The properties palette changes one value on a copy of the text style; the STYLE_PROPERTY
        // list then names which property of that copy gets applied to the button.
        TextStyle spaced = (TextStyle) button.getStyle().getTextStyle().copy();
        spaced.setLetterSpacing(oldSpacing + 3);
        List<StyleProperty> properties = new ArrayList<StyleProperty>();
        properties.add(StyleProperty.P_TEXT_LETTER_SPACING);
        StyleOperation restyle = new StyleOperation(button);
        restyle.getSettings().put(ParameterKeyType.STYLE_PROPERTY.name(), properties);
        restyle.getSettings().put(ParameterKeyType.STYLE.name(), spaced);
        // PATH_EDITING is set to false, as it is in every style operation in this file.
        restyle.getSettings().put(ParameterKeyType.PATH_EDITING.name(), false);
        execute(restyle);
        assertEquals(oldSpacing + 3, button.getStyle().getTextStyle().getLetterSpacing());
        undo();
        assertEquals(oldSpacing, button.getStyle().getTextStyle().getLetterSpacing());
        redo();
        assertEquals(oldSpacing + 3, button.getStyle().getTextStyle().getLetterSpacing());

        // delete
        execute(new DeleteOperation(button));
        assertFalse(home.getComponents().contains(button));
        undo();
        assertEquals(List.of(button), home.getComponents());
        // Undoing the delete puts the same button back, with the canvas again as its parent.
        assertSame(canvas, button.getActionType());
        redo();
        assertTrue(home.getComponents().isEmpty());
    }

    /** A corner radius asked for is capped at half the box's shorter side (less the thicker border across it). */
    @Test
    void aCornerRadiusIsCappedByTheShorterSide() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        RectangleModel box = new RectangleModel(canvas);
        // A 100 by 40 box, so the shorter side is 40.
        box.setSize(100, 40);
        canvas.addChild(box);
        BorderStyle border = box.getStyle().getBorderStyle();
        // With every border width at zero nothing is taken off the cap: half of the 40 side is 20,
        // so the 30 asked for is stored as 20.
        border.setTopWidth(0.0);
        border.setBottomWidth(0.0);
        border.setLeftWidth(0.0);
        border.setRightWidth(0.0);
        double oldRadius = border.getTopRightRadius();

        BorderStyle rounded = (BorderStyle) border.copy();
        rounded.setTopRightRadius(30);
        StyleOperation restyle = new StyleOperation(box);
        restyle.getSettings().put(ParameterKeyType.STYLE_PROPERTY.name(), new ArrayList<StyleProperty>(List.of(StyleProperty.P_BORDER_TOPRIGHT_RADIUS)));
        restyle.getSettings().put(ParameterKeyType.STYLE.name(), rounded);
        restyle.getSettings().put(ParameterKeyType.PATH_EDITING.name(), false);
        execute(restyle);
        assertEquals(20, box.getStyle().getBorderStyle().getTopRightRadius());
        undo();
        assertEquals(oldRadius, box.getStyle().getBorderStyle().getTopRightRadius());
    }

    /** A callout's pointer base handles move its base offsets: handle 1 the first, any other the second. */
    @Test
    void aCalloutHandleMovesOneBaseOfItsPointer() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        // The callout is added outside the history; its starting offsets are read so the untouched
        // one can be checked.
        Callout callout = new Callout(canvas);
        canvas.addChild(callout);
        float base1 = callout.getBaseOffset1();
        float base2 = callout.getBaseOffset2();

        // Handle 1 moves base offset 1 to 25 and leaves offset 2 as it was.
        execute(new CalloutVertexMove(callout, 25f, 1));
        assertEquals(25f, callout.getBaseOffset1());
        assertEquals(base2, callout.getBaseOffset2());
        undo();
        assertEquals(base1, callout.getBaseOffset1());

        // Handle 2 sets offset 2 to 60; offset 1 is back at its first value because the undo above
        // restored it.
        execute(new CalloutVertexMove(callout, 60f, 2));
        assertEquals(60f, callout.getBaseOffset2());
        assertEquals(base1, callout.getBaseOffset1());
    }

    /** A marker taller than the line grows the line about its middle; undo takes the marker and the place back. */
    @Test
    void aLineMarkerGrowsTheLineAboutItsMiddle() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        ArrowLine line = new ArrowLine(canvas);
        canvas.addChild(line);
        // The line is placed at 50 by 100 before the marker is set, so the shift can be measured
        // from known values.
        line.setPosition(new Point(50, 100));
        double oldHeight = line.getSize().height;

        LineMarkerBorderModify marker = new LineMarkerBorderModify(line);
        marker.getSettings().put(ParameterKeyType.END_MARKER.name(), new LineMarkerBorderModify.MarkerSettings(LineMarkerType.BLOCK, 20, 20, true));
        execute(marker);
        assertEquals(LineMarkerType.BLOCK, line.getEndMarker());
        assertEquals(20, line.getSize().height);
        // The line gets taller and moves up by half the growth so its middle stays put: with an
        // old height of 10, y becomes 100 + (10 - 20) / 2 = 95, and the middle stays at 105.
        assertEquals(100 + (oldHeight - 20) / 2, line.getPosition().y);
        assertEquals(50, line.getPosition().x);
        undo();
        // Undo removes the marker and puts the line back at y 100.
        assertEquals(LineMarkerType.NONE, line.getEndMarker());
        assertEquals(100, line.getPosition().y);
    }

    /** A duplicate is pasted beside its source at the point given; undo takes it out again. */
    @Test
    void aDuplicateIsPastedAtThePointGiven() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        RectangleModel box = new RectangleModel(canvas);
        canvas.addChild(box);
        box.setPosition(new Point(10, 20));

        PasteDuplicateOperation paste = new PasteDuplicateOperation(box);
        // CONTAINER and POSITION say where the copy goes; DUPLICATE is on and DUPLICATE_IMAGE is
        // off.
        paste.getSettings().put(ParameterKeyType.CONTAINER.name(), canvas);
        paste.getSettings().put(ParameterKeyType.POSITION.name(), new Point(70, 80));
        paste.getSettings().put(ParameterKeyType.DUPLICATE.name(), true);
        paste.getSettings().put(ParameterKeyType.DUPLICATE_IMAGE.name(), false);
        execute(paste);
        // The target is read after execute, once the operation has made the copy.
        RectangleModel copy = (RectangleModel) paste.getTarget();
        // The copy is added after its source on the screen, and the source stays at 10 by 20.
        assertEquals(List.of(box, copy), home.getComponents());
        assertEquals(70, copy.getPosition().x);
        assertEquals(80, copy.getPosition().y);
        assertEquals(10, box.getPosition().x);
        undo();
        assertEquals(List.of(box), home.getComponents());
        redo();
        assertEquals(List.of(box, copy), home.getComponents());
    }

    /** A widget pasted in place of another (as the conversion to a path does) takes its slot; undo puts the original back alone. */
    @Test
    void aPastedWidgetTakesTheSourcesPlaceAndUndoTakesItOut() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        RectangleModel box = new RectangleModel(canvas);
        canvas.addChild(box);
        // The path model is not on the canvas; the operation puts it there in the box's place.
        PathModel path = new PathModel();

        PasteComponentOperation paste = new PasteComponentOperation(box);
        paste.getSettings().put(ParameterKeyType.MODEL.name(), path);
        execute(paste);
        // After execute the path is the screen's only component, so the box has been taken out,
        // not left beside it.
        assertEquals(List.of(path), home.getComponents());
        undo();
        assertEquals(List.of(box), home.getComponents());
    }

    /** Find and replace over a selection holding a text input changes its text; undo gives the text back. */
    @Test
    void findReplaceChangesTheTextOfAnInput() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        InputText input = new InputText(canvas);
        canvas.addChild(input);
        input.setValue("red pen");

        FindReplaceOperation replace = new FindReplaceOperation(input);
        // The selection is given as its own list of elements, separate from the widget passed to
        // the constructor.
        replace.getSettings().put(ParameterKeyType.SELECTION_TO_REPLACE.name(), new ArrayList<ModelElement>(List.of(input)));
        replace.getSettings().put(ParameterKeyType.TEXT_TO_FIND.name(), "red");
        replace.getSettings().put(ParameterKeyType.TEXT_TO_REPLACE.name(), "blue");
        execute(replace);
        // Only the matched word changes: "red pen" becomes "blue pen".
        assertEquals("blue pen", input.getValueObject());
        undo();
        assertEquals("red pen", input.getValueObject());
    }

    /** A data field dropped on an image binds it and keeps its picture; an IMAGE of null (the clear action) takes the picture off. */
    @Test
    void aDataFieldKeepsTheImageAndAClearTakesItOff() throws ExecutionException {
        ItemGroup canvas = home.getDelegate();
        BusinessObject products = new BusinessObject("Product", home.getProject());
        // Both attributes are URL fields of one data master; the image starts bound to photo and
        // is rebound to thumbnail.
        ObjectAttribute photo = new ObjectAttribute("photo", ObjectAttributeType.URL, products);
        ObjectAttribute thumbnail = new ObjectAttribute("thumbnail", ObjectAttributeType.URL, products);
        home.getProject().addBusinessObject(products);
        ImageComponent image = new ImageComponent(canvas);
        canvas.addChild(image);
        ImageFile picture = new ImageFile(workspace.resolve("logo.png").toFile());
        image.setImageFile(picture);
        image.setAttribute(photo);

        ModifyImageOperation bind = new ModifyImageOperation(image);
        // Only DATA_FIELD is set, with no IMAGE key at all, and the picture stays on the image.
        bind.getSettings().put(ParameterKeyType.DATA_FIELD.name(), thumbnail);
        execute(bind);
        assertSame(thumbnail, image.getAttributeBinding());
        assertSame(picture, image.getImageFile());
        undo();
        assertSame(photo, image.getAttributeBinding());
        assertSame(picture, image.getImageFile());

        ModifyImageOperation clear = new ModifyImageOperation(image);
        // Here the IMAGE key is present with a null value, and this takes the picture off, unlike
        // the bind above where the key was absent.
        clear.getSettings().put(ParameterKeyType.IMAGE.name(), null);
        execute(clear);
        assertNull(image.getImageFile());
        undo();
        assertSame(picture, image.getImageFile());
    }

    /** A duplicated panel whose name has several words and a number takes the next free number, not the source's name. */
    @Test
    void aDuplicatedPanelTakesTheNextFreeNumber() throws ExecutionException {
        TabbedBox box = new TabbedBox(home.getDelegate());
        home.getDelegate().addChild(box);
        TabPanel first = new TabPanel(box);
        first.setName("Order step 1");
        // The first panel is made the active tab before it is duplicated.
        box.setActiveTab(first);

        execute(new DuplicateTab(first));

        List<String> names = box.getTabs().stream().map(TabPanel::getName).collect(Collectors.toList());
        // The list of names is the failure message, so a wrong name shows up in the report.
        assertTrue(names.contains("Order step 2"), names.toString());
    }
}
