package com.synezo.evc.igu.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.synezo.evc.igu.actions.AlignAction2;
import com.synezo.evc.igu.actions.image.BrowseImageAction;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.igu.actions.tables.MergeCellsAction;
import com.synezo.evc.igu.actions.tables.NewColumnAfterAction;
import com.synezo.evc.igu.actions.tables.NewColumnBeforeAction;
import com.synezo.evc.igu.actions.tables.NewRowBeforeAction;
import com.synezo.evc.igu.actions.tables.SelectColumnAction;
import com.synezo.evc.igu.actions.tables.SplitHorizontallyAction;
import com.synezo.evc.igu.actions.tables.SplitVerticallyAction;
import com.synezo.evc.igu.actions.tables.NewRowAfterAction;
import com.synezo.evc.igu.actions.tables.NewTableRowAction;
import com.synezo.evc.igu.actions.tables.SelectRowAction;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.pcontrols.pcombo.ColorPalette;
import com.synezo.evc.igu.dialogs.GradientDialog;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandBarItem;
import com.synezo.evc.igu.actions.CopyStyleAction;
import com.synezo.evc.igu.actions.BringForwardAction;
import com.synezo.evc.igu.actions.DuplicateAction;
import com.synezo.evc.igu.actions.SendBackwardAction;
import com.synezo.evc.igu.actions.SendToBackAction;
import com.synezo.evc.igu.actions.FullScreenAction;
import com.synezo.evc.igu.main.editor.actions.EraseAction;
import com.synezo.evc.igu.main.editor.actions.MarqueeToolAction;
import com.synezo.evc.igu.main.editor.actions.SelectToolAction;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.markers.ComponentsMarkersAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import com.synezo.evc.igu.actions.CenterAlignAction;
import com.synezo.evc.igu.actions.MatchSizeAction;
import com.synezo.evc.igu.actions.CloseProjectAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.actions.DistributeHorizontallyAction;
import com.synezo.evc.igu.actions.StyleBoldAction;
import com.synezo.evc.igu.actions.ItalicStyleAction;
import com.synezo.evc.igu.actions.SelectBulletAction;
import com.synezo.evc.igu.actions.StyleUnderlineAction;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextStyleEditor;
import com.synezo.evc.igu.main.editor.actions.menu.toolbars.GridVisibilityAction;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LnFTextRange;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.igu.actions.GroupToggleAction;
import com.synezo.evc.igu.actions.LockAction;
import com.synezo.evc.igu.gef.editDomain.TeamworkEditDomain;
import com.synezo.evc.igu.gef.form.ImageContentFigure;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.widgets.listeners.OperationCreationTool;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.evc.igu.main.editor.LayoutEditorInput;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFImage;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFMenu;
import com.synezo.evc.model.lookAndFeel.LnFMenuItem;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuOperation;
import com.synezo.evc.operations.actions.NewButtonOperation;
import com.synezo.evc.operations.actions.NewTabbedBoxOperation;
import com.synezo.evc.operations.actions.NewNativeSelectBOAttribute;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DeviceLabelEditPart;
import com.synezo.evc.operations.actions.tables.NewTableOperation;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.operations.actions.NewImageContentOperation;
import com.synezo.evc.operations.actions.NewTextFieldOperation;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.operations.actions.NewLabelOperation;
import com.synezo.evc.operations.actions.NewRichTextOperation;
import com.synezo.evc.model.actions.RichText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.teamwork.TeamworkManager;

/**
 * The classic layout editor (canvas editing and widgets), run behind the licence check. No part holds the empty
 * project the new-project action copies (templates/project_Empty), so the project is made in memory with the model
 * calls the classic editor makes for a screen (a template, a screen on it in the root folder), and the editor is
 * opened on it as the open action's openers do (the editor's input, its command stack, the first screen's canvas).
 */
class CanvasEditingTest extends WorkbenchTest {

	@Test
	void theLayoutEditorShowsTheScreenOnItsCanvas() throws Throwable {
		assertEquals(List.of("canvas: Home", "canvas part: Home", "editor: com.synezo.evc.igu.main.editor.LayoutEditor"),
				host.call("openScreen"));
	}

	@Test
	void labelsPlacedByTheLabelOperationShowOnTheCanvasWithTheEditorsActions() throws Throwable {
		assertEquals(List.of("main tool bar first: true", "delete action: true", "parts: [A (20, 40), B (140, 40), C (260, 40)]"),
				host.call("placeLabels"));
	}

	/**
	 * Labels clicked (and shift-clicked) on the canvas and edited through the editor's installed actions (the Edit
	 * menu's and the canvas keys'): copy and paste (the copies 10 down and right), undo and redo, delete and its undo,
	 * bring to front, align top (to the last selected), lock (align then leaves the locked label). A paste with an
	 * empty clipboard pastes nothing, and Group stays off for one label.
	 */
	@Test
	void theEditorsActionsEditTheLabelsClickedOnTheCanvas() throws Throwable {
		assertEquals(List.of("paste with empty clipboard: [A, B, C]", "group one: false",
				"paste: [A (20, 40), B (140, 40), C (260, 40), A (30, 50), B (150, 50)]", "undo: [A, B, C]",
				"redo: [A, B, C, A, B]", "delete: [A, B, A, B]", "undo: [A, B, C, A, B]", "front: [A, B, A, B, C]",
				"align: [A (20, 40), B (140, 40), A (30, 50), B (150, 50), C (260, 50)]", "lock: all",
				"align locked: [A (20, 40), B (140, 40), A (30, 50), B (150, 50), C (260, 50)]"),
				host.call("editLabels"));
	}

	/**
	 * Two of three labels grouped with the Group action: the group container holds them and the canvas shows a part
	 * for it; the same action on the group (selected by a click on one of its labels) puts them back where they
	 * stood, and undo groups them again
	 */
	@Test
	void groupPutsTheSelectedLabelsInAContainerAndUngroupTakesThemOut() throws Throwable {
		assertEquals(List.of("group: [GroupContainer, C]", "in group: 2, part: true",
				"ungroup: [A (20, 40), B (140, 40), C (260, 40)]", "undo: [GroupContainer, C]"), host.call("group"));
	}

	/**
	 * Hide (Ctrl+H on the canvas) on two clicked labels, the first hidden before by the same key, hides both, and undo
	 * gives each its own earlier state: the first stays hidden, the second shows again
	 */
	@Test
	void undoOfHideGivesEachLabelItsOwnEarlierState() throws Throwable {
		assertEquals(List.of("hide: [A true, B true, C false]", "undo: [A true, B false, C false]"), host.call("hide"));
	}

	/**
	 * The properties palette, following the clicked widget: a left and a width typed into its entries and committed
	 * with Enter move and size a label; a text typed into a rich text's text area, which leaves it, changes its text,
	 * and undo gives the text back; a negative width leaves the rich text at the smallest width
	 */
	@Test
	void thePropertiesPaletteEditsTheClickedWidget() throws Throwable {
		assertEquals(List.of("left: [A (60, 40), B (140, 40), C (260, 40)]", "width: 150.0", "text: Welcome",
				"undo: Lorem ipsum", "negative width: 1.0"), host.call("properties"));
	}

	/** With all its sections opened by a click on their titles, the properties palette lays them out whole, to scroll over */
	@Test
	void thePropertiesPaletteLaysOutItsOpenedSectionsWhole() throws Throwable {
		assertEquals(List.of("whole: true"), host.call("propertySections"));
	}

	/**
	 * An id typed into the properties palette's ID entry for the first of two clicked rich texts and committed with
	 * Enter becomes its id, and undo (the Edit menu's action) gives the old id back
	 */
	@Test
	void undoGivesBackTheIdTypedInThePropertiesPalette() throws Throwable {
		assertEquals(List.of("id: [Intro, News]", "undo: [Banner, News]"), host.call("customId"));
	}

	/** Match size gives the first of two clicked labels (60 x 20) the size of the last one */
	@Test
	void matchSizeGivesTheSelectedLabelsTheLastOnesSize() throws Throwable {
		assertEquals(List.of("match: (100.0,30.0)"), host.call("arrange"));
	}

	/** The editor's centre text action on a clicked label */
	@Test
	void theCentreTextActionAlignsTheClickedLabelsText() throws Throwable {
		assertEquals(List.of("centre: center"), host.call("format"));
	}

	/**
	 * Distribute horizontally on three clicked labels (C moved to 400) puts the middle one halfway, and undo puts it
	 * back; with two labels clicked it stays off
	 */
	@Test
	void distributeSpacesThreeClickedLabelsEvenly() throws Throwable {
		assertEquals(List.of("two: false", "distribute: [A (20, 40), B (210, 40), C (400, 40)]",
				"undo: [A (20, 40), B (140, 40), C (400, 40)]"), host.call("distribute"));
	}

	/** Bold on two clicked labels makes both faces bold (their font size kept), and bold again makes them regular */
	@Test
	void boldTogglesTheClickedLabelsFaces() throws Throwable {
		assertEquals(List.of("bold: [Bold 8.0, Bold 8.0, Regular 8.0]", "again: [Regular 8.0, Regular 8.0, Regular 8.0]"),
				host.call("bold"));
	}

	/**
	 * Italic and bold on two clicked rich texts in DejaVu Serif, the first upright and regular, the last bold italic:
	 * both actions show unchecked, and running them makes both texts bold italic
	 */
	@Test
	void italicAndBoldOnTwoRichTextsStyleBothWhenTheFirstIsPlain() throws Throwable {
		assertEquals(List.of("checked: italic false, bold false", "run: [Bold Italic, Bold Italic]"), host.call("richStyles"));
	}

	/**
	 * The bullet action on a clicked rich text (of two) whose two lines end with a line break bullets each line and
	 * keeps the closing break
	 */
	@Test
	void bulletsKeepTheRichTextsClosingLineBreak() throws Throwable {
		assertEquals(List.of("bullets: \u2022 Milk|\u2022 Bread|"), host.call("bullets"));
	}

	/** The View menu's grid toggle shows the canvas grid and hides it again */
	@Test
	void theGridToggleShowsAndHidesTheCanvasGrid() throws Throwable {
		assertEquals(List.of("grid: true", "again: false"), host.call("grid"));
	}

	/** The + key on the canvas zooms it in a step and the - key back out */
	@Test
	void thePlusAndMinusKeysZoomTheCanvas() throws Throwable {
		assertEquals(List.of("in: true", "out: 1.0"), host.call("zoom"));
	}

	/**
	 * A button, a text field and an image placed by their new-widget operations as the creation tool runs them (a
	 * filled operation command on the editor's stack): each is placed where the tool put it, and the editor selects
	 * each new widget (the canvas lays out their handles and returns); undo takes the image away again
	 */
	@Test
	void widgetsArePlacedByTheirCreationCommands() throws Throwable {
		assertEquals(List.of("selected: [Button, AttributeForm, ImageContent]",
				"placed: [Button (20, 40), AttributeForm (140, 40), ImageContent (260, 40)]",
				"undo: [Button, AttributeForm]"), host.call("place"));
	}

	/**
	 * The editor's creation tool, armed as a widget palette's item arms it, places a button where the screen's canvas is
	 * clicked (the screen's group part takes the tool's request), and the canvas draws it there
	 */
	@Test
	void theCreationToolPlacesAWidgetWhereTheCanvasIsClicked() throws Throwable {
		assertEquals(List.of("placed: [Button (300, 200)]", "drawn at: Point(300, 200)"), host.call("toolClick"));
	}

	/** A tabbed box placed by its creation command holds one tab, the active and default one */
	@Test
	void aTabbedBoxIsPlacedByItsCreationCommand() throws Throwable {
		assertEquals(List.of("placed: [TabbedBox (20, 40)]", "tabs: 1, active: true"), host.call("tabbedBox"));
	}

	/** A table placed by its creation command holds two rows of two cells */
	@Test
	void aTableIsPlacedByItsCreationCommand() throws Throwable {
		assertEquals(List.of("placed: [Table (20, 40)]", "table: 2 x 2"), host.call("table"));
	}

	/**
	 * A menu placed by its creation command beside a button holds its two items (the first with a sub item), each
	 * shown on the canvas by its own part, laid out one beside the other in the menu bar
	 */
	@Test
	void aMenuIsPlacedByItsCreationCommandAndShowsItsItems() throws Throwable {
		assertEquals(List.of("placed: [Button (20, 40), Menu (20, 100)]", "items: [Item 1 [Sub Item], Item 2 []]",
				"shown: [Item 1, Item 2], side by side: true"), host.call("menu"));
	}

	/**
	 * A native drop-down placed by its creation command (the palette's combo box) gets its canvas part, drawn as a
	 * label with the drop-down arrow beside it
	 */
	@Test
	void aNativeDropDownIsPlacedByItsCreationCommandAndDrawnWithItsArrow() throws Throwable {
		assertEquals(List.of("placed: [SimpleCategoryItem (20, 40)]", "drawn: LabelWithArrow, arrow shown: true"),
				host.call("nativeDropDown"));
	}

	/**
	 * The tool bar's tools as the editor installs them (Esc with the select tool leaves no label selected): the zoom
	 * tool (its marquee tool action) zooms the canvas in on a click; with the select tool, a drag with the space key
	 * held pans the zoomed canvas; the eraser deletes the clicked label, and a click on the empty canvas erases nothing
	 */
	@Test
	void theToolBarsToolsZoomPanAndErase() throws Throwable {
		assertEquals(List.of("Esc, labels selected: 0", "zoom tool: true", "pan: true, true", "erase: [A, C]", "erase empty: [A, C]"),
				host.call("tools"));
	}

	/** The style brush takes a clicked bold label's style onto the next clicked label; with two clicked it stays off */
	@Test
	void theStyleBrushCopiesALabelsStyleOntoAnother() throws Throwable {
		assertEquals(List.of("two: false", "brush: [Bold 8.0, Bold 8.0, Regular 8.0]"), host.call("brush"));
	}

	/** The View menu's rulers and components markers toggles, each run twice: shown at the start, hidden, shown again */
	@Test
	void theViewTogglesHideAndShowTheRulersAndMarkers() throws Throwable {
		assertEquals(List.of("rulers: false", "again: true", "markers: false", "again: true"), host.call("toggles"));
	}

	/** Full screen moves the canvas into a shell of its own, its rulers hidden, and Esc puts it back in the window */
	@Test
	void fullScreenShowsTheCanvasAloneUntilEsc() throws Throwable {
		assertEquals(List.of("full screen: Full Screen, rulers false", "esc: true"), host.call("fullScreen"));
	}

	/**
	 * The table's rows and columns through the editor's table actions: a double click on a placed table makes its
	 * content editable (before that a click on a cell selects the table); a cell clicked, a row and a column inserted
	 * after it, undo taking the column away; the table selected, the new-row action adds a row at its end; Delete on
	 * one clicked cell (no whole row) deletes nothing, and on the row its select-row action selects it deletes the
	 * row, undo bringing it back
	 */
	@Test
	void theTableActionsInsertRowsAndColumnsAtTheClickedCell() throws Throwable {
		assertEquals(List.of("locked click: Table", "cell: 0, 0", "row after: 3 x 2", "column after: 3 x 3", "undo: 3 x 2",
				"table row: 4 x 2", "one cell deleted: 4 x 2", "row selected: 2 cells", "row deleted: 3 x 2", "undo: 4 x 2"), host.call("tableCells"));
	}

	/**
	 * A column and a row inserted before the clicked cell (which moves to column 1, row 1); the cell's column
	 * selected by the select-column action, Delete takes the column away and undo brings it back
	 */
	@Test
	void theTableActionsInsertBeforeTheClickedCellAndDeleteItsColumn() throws Throwable {
		assertEquals(List.of("column before: 2 x 3, cell 1, 0", "row before: 3 x 3, cell 1, 1", "column selected: 3 cells",
				"column deleted: 3 x 2", "undo: 3 x 3"), host.call("tableColumns"));
	}

	/**
	 * Merge stays off for one clicked cell; two shift-clicked cells of a row merge into one spanning both columns, a
	 * vertical split of it gives the second column its own cell again, a horizontal split of an unmerged cell adds a
	 * row the other cells of its row span (a label placed in one of them is listed once among the table's items), and
	 * undo takes that row away
	 */
	@Test
	void theTableActionsMergeAndSplitCells() throws Throwable {
		assertEquals(List.of("merge one: false", "merged: 2 x 2, span 2", "undo: span 1, own cell true",
				"redo: span 2", "split vertically: span 1, own cell true",
				"split horizontally: 3 x 2, span 2", "items: 1", "undo: 2 x 2"), host.call("tableMerge"));
	}

	/**
	 * All four cells merged, the second of them holding an On click case: undo gives the case back to that cell alone
	 * and redo leaves it on the merged cell alone
	 */
	@Test
	void aMergeOfCellsWithEventsIsUndoneAndRedone() throws Throwable {
		assertEquals(List.of("merged: 1", "undo: 0, 1", "redo: 1, 0"), host.call("tableMergeEvents"));
	}

	/**
	 * A family with an installed italic face (DejaVu Serif) chosen for a clicked label in the tool bar's font family
	 * combo, as its user picks it from the list: italic is then offered and makes the face italic, and underline
	 * underlines the text; on a label still in the default Arial (not installed here) italic stays off
	 */
	@Test
	void aFamilyChosenInTheFontComboOffersItalic() throws Throwable {
		assertEquals(List.of("arial italic: false", "family: DejaVu Serif Regular", "italic: DejaVu Serif Italic", "underline: 11"),
				host.call("italic"));
	}

	/** Find, from the Edit menu's action, lists the label whose text holds what is typed; an empty search finds nothing */
	@Test
	void findListsTheLabelWhoseTextHoldsWhatIsTyped() throws Throwable {
		assertEquals(List.of("empty: []", "sign: [Widget Sign in]"), host.call("find"));
	}

	/**
	 * The properties palette's text colour chooser on a clicked label: its Capture button turns the pointer into the
	 * eyedropper, and a click on the empty canvas makes the colour under it the label's text colour
	 */
	@Test
	void theEyedropperPicksACanvasColourIntoTheLabelsTextColour() throws Throwable {
		assertEquals(List.of("before: 0,0,0", "picked: 255,255,255, tool restored: true"), host.call("eyedropper"));
	}

	/**
	 * The tool bar's text colour combo on a clicked label: a click opens its palette, a click on the palette's red
	 * makes red the label's text colour, and one undo gives the black back
	 */
	@Test
	void theToolBarsTextColourComboSetsTheClickedLabelsText() throws Throwable {
		assertEquals(List.of("red: 255,0,0", "undo: 0,0,0"), host.call("textColour"));
	}

	/**
	 * The properties palette's background colour combo on a clicked label: its palette's gradient button opens the
	 * gradient dialog, and its OK makes the dialog's gradient (black to white) the label's background; the other
	 * label stays transparent
	 */
	@Test
	void theBackgroundPaletteGivesTheClickedLabelAGradient() throws Throwable {
		assertEquals(List.of("gradient: A 2 0,0,0 to 255,255,255, B 0"), host.call("gradient"));
	}

	/**
	 * An image placed by its creation command beside a button is drawn where its look puts it (20, 40, 100 x 30), so a
	 * click on it, the button clicked before, selects the image and the canvas settles
	 */
	@Test
	void aPlacedImageIsDrawnAtItsPlaceAndSelectedByAClick() throws Throwable {
		assertEquals(List.of("image: Rectangle(20, 40, 100, 30)", "button: Button", "clicked: ImageContent", "settled"),
				host.call("clickImage"));
	}

	/**
	 * A click on the empty canvas selects nothing (the screen's group part, a form item group part, hands out the main
	 * group's drag tracker, which clears the selection, and is itself not selectable): the canvas settles (its freeform
	 * extent stays put), and a click on a label then selects the label; with A clicked and B and C Ctrl-clicked, a
	 * Ctrl-click taking C off again leaves B, the last one left, the primary one (selection states 1 and 2)
	 */
	@Test
	void aClickOnTheEmptyCanvasLeavesTheCanvasSettled() throws Throwable {
		assertEquals(List.of("empty: []", "extent kept: true", "label: Label", "toggled off: [A 1, B 2, C 0]"), host.call("clickEmpty"));
	}

	/**
	 * A drag on the empty canvas from beside A to the middle of C selects A and B, which lie wholly inside its rubber
	 * band, and not C, which it only touches; a click on the empty canvas then leaves nothing selected. On the zoomed
	 * canvas, a band held at its lower edge while the canvas scrolls down to D takes A, B and D (it starts on the point
	 * of the canvas pressed, and grows as the canvas scrolls)
	 */
	@Test
	void aDragOnTheEmptyCanvasSelectsTheLabelsItEncloses() throws Throwable {
		assertEquals(List.of("marquee: [A, B]", "click: []", "scrolled: [A, B, D]"), host.call("marquee"));
	}

	/**
	 * Browse image on a clicked image takes the picture its open dialog is given and its part draws it (the image's look
	 * holds no background that would clear it), the image keeping its place and size:
	 * a PNG (its pixels and size), then a 90 x 60 SVG (drawn as a PNG of 90 x 60, not 60 x 90); a file named .png that
	 * is no picture is passed over, the image as it was. The image part's own file dialog (its direct edit request, which
	 * a double click with the select tool sends) takes the SVG at the image's 100 x 30, not 30 x 100, and then the PNG
	 */
	@Test
	void browseImageGivesTheClickedImageThePickedPicture() throws Throwable {
		assertEquals(List.of("Photo.png: EVCImage 80x40 0,0,0 0,255,0, at Rectangle(20, 40, 100, 30), drawn 80x40",
				"Badge.svg: SVGImage 90x60 255,0,0 0,0,255, at Rectangle(20, 40, 100, 30), drawn 90x60",
				"Notes.png: SVGImage 90x60 255,0,0 0,0,255, at Rectangle(20, 40, 100, 30), drawn 90x60",
				"Badge.svg: SVGImage 100x30 255,0,0 0,0,0, at Rectangle(20, 40, 100, 30), drawn 100x30",
				"Photo.png: EVCImage 80x40 0,0,0 0,255,0, at Rectangle(20, 40, 100, 30), drawn 80x40"), host.call("browseImage"));
	}

	/**
	 * A double click on a label opens its in-place text editor, and a text typed and Enter makes it the label's text,
	 * drawn at once; a double click on an image opens the image's own file dialog, which takes the picked PNG
	 */
	@Test
	void aDoubleClickEditsALabelsTextAndAnImagesPicture() throws Throwable {
		assertEquals(List.of("editor: B", "text: [A, Hello, C, ImageContent], drawn: Hello", "image: EVCImage 80x40"),
				host.call("doubleClick"));
	}

	/**
	 * Cut (the Edit menu's action) on two clicked labels takes them off the screen and paste brings copies back; undo
	 * takes the paste away, and a second undo gives the cut labels back
	 */
	@Test
	void cutTakesTheClickedLabelsAwayAndPasteBringsThemBack() throws Throwable {
		assertEquals(List.of("cut: [C]", "paste: [C (260, 40), A (30, 50), B (150, 50)]", "undo: [C]", "undo: [A, B, C]"), host.call("cut"));
	}

	/** Duplicate on two clicked labels places a copy of each 20 down and right of it, and one undo takes both away */
	@Test
	void duplicatePlacesACopyOfEachClickedLabelBesideIt() throws Throwable {
		assertEquals(List.of("duplicate: [A (20, 40), B (140, 40), C (260, 40), A (40, 60), B (160, 60)]", "undo: [A, B, C]"),
				host.call("duplicate"));
	}

	/**
	 * The Arrange menu's orders on a clicked label: send to back puts it first, bring forward one place up, send
	 * backward one place down again; on the bottom label send backward changes nothing; undo takes the last order back
	 */
	@Test
	void theOrderActionsMoveTheClickedLabelAmongTheOthers() throws Throwable {
		assertEquals(List.of("back: [C, A, B]", "forward: [A, C, B]", "backward: [C, A, B]", "bottom: [C, A, B]", "undo: [A, C, B]"),
				host.call("order"));
	}

	/**
	 * The crop action of a clicked image's context menu shows the crop handles; its east handle dragged 20 to the
	 * left crops the image, the action run again ends the crop with the resize handles back, and undo restores it
	 */
	@Test
	void theCropActionCropsTheClickedImage() throws Throwable {
		assertEquals(List.of("before: Point(20.0,40.0) (100.0,30.0) 10", "crop: 13 handles", "cropped: Point(20.0,40.0) (80.0,30.0)",
				"finished: false 10 handles", "undo: Point(20.0,40.0) (100.0,30.0)"), host.call("crop"));
	}

	/** The project edited on the canvas is closed as its user closes it, the save prompt answered No */
	@AfterAll
	static void closeTheEditedProject() throws Throwable {
		host.call("close");
	}

	static class InHost {

		static LayoutEditor editor;

		static Screen home;

		static List<String> openScreen() throws Exception {
			// the welcome window the start opens is closed as its user closes it, and the tutorial is off
			EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
			WorkbenchHost.onDisplay(() -> {
				Shell main = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell != main && shell.isVisible()) {
						shell.close();
					}
				}
				return null;
			});
			return WorkbenchHost.onDisplay(() -> {
				EVCProjectManagerModel manager = EVCProjectManagerModel.getEvcProjectManagerModel();
				File folder = new File(manager.getWorkspace() + "shop");
				folder.mkdirs();
				ScenarioProjectModel project = new ScenarioProjectModel("Shop", folder.getPath(), manager);
				project.initManagers();
				project.setTeamworkManager(new TeamworkManager(project));
				project.setActivityScenarios(new com.synezo.evc.igu.activityscenarios.ActivityScenariosManager(project));
				RootFolder root = new RootFolder(project);
				project.getFolderManager().setRootFolder(root);
				String uuid = ModelElement.generateUuid();
				TemplateAction main = new TemplateAction("Main", project);
				main.setUuid(uuid);
				project.getTemplateStore().addTemplate(main);
				project.setDefaultTemplate(main);
				Template template = new Template("Main", project);
				template.setUuid(uuid);
				template.setLookNFeel(new LnFCanvas());
				template.getItemGroup().setLookNFeel(new LnFCanvas());
				project.addTemplate(template);
				// the template's default text box, cell (group), field, image and table looks, which the project_Empty template would hold
				LnFTemplate looks = new LnFTemplate();
				looks.setDefaultByLookNFeelClass(new LnFTextBox());
				looks.setDefaultByLookNFeelClass(new LnFTableCell());
				looks.setDefaultByLookNFeelClass(new LnFAttributeForm());
				looks.setDefaultByLookNFeelClass(new LnFImage());
				looks.setDefaultByLookNFeelClass(new LnFTable());
				looks.setDefaultByLookNFeelClass(new LnFMenu());
				looks.setDefaultByLookNFeelClass(new LnFMenuItem());
				template.setLnFTemplate(looks);
				home = new Screen("Home", template, project);
				home.setLookNFeel(new LnFCanvas());
				home.getItemGroup().setLookNFeel(new LnFCanvas());
				project.addScreen(home);
				root.addChildToFolder(new CanvasFolder(home, root));
				manager.addItem(project);
				project.setOpened(true);
				project.setCanvasSize(800, 600);

				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				Application.commandStack = new TeamworkEditDomain(project).getStack();
				editor = (LayoutEditor) page.openEditor(new LayoutEditorInput(project), LayoutEditor.editorId,
						false);
				page.activate(editor);
				EditorManager.openCanvas(home);
				// as the project opener's activation does (ActivateProjectRunnable2): the window's menus and tool bar
				// take the project, then the layout editor installs its actions
				editor.editorsLoaded();
				Application.actionContributionManager.onProjectOpened(project);
				editor.installContributor();

				EditPart part = (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(home);
				return List.of("canvas: " + EditorManager.getCurrentCanvas().getName(),
						"canvas part: " + (part == null ? null : ((Screen) part.getModel()).getName()),
						"editor: " + EditorManager.getEditor(EditorType.USER_INTERFACE).getClass().getName());
			});
		}

		/**
		 * Three labels made by the classic new-label operation, as the label tool runs it; the canvas shows a part
		 * for each, and the editor's actions are installed (the main tool bar leads the window's cool bar)
		 */
		static List<String> placeLabels() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				result.add("main tool bar first: "
						+ (Application.actionContributionManager.getCoolBarManager2().getItems()[0] instanceof ToolBarContributionItem));
				result.add("delete action: " + (editor.getActionRegistry().getAction(DeleteAllAction.ID) != null));
				List<String> parts = new ArrayList<String>();
				for (Label label : labels("A", "B", "C")) {
					EditPart part = (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(label);
					parts.add(part == null ? null : ((Label) part.getModel()).getText() + " (" + label.getLookNFeel().getPosition().x + ", " + label.getLookNFeel().getPosition().y + ")");
				}
				result.add("parts: " + parts);
				return result;
			});
		}

		static List<String> editLabels() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				run("pasteAction");
				result.add("paste with empty clipboard: " + texts(false));
				click(labels.get(0), 0);
				result.add("group one: " + run(GroupToggleAction.groupActionId));
				click(labels.get(1), SWT.SHIFT);
				run("copyAction");
				run("pasteAction");
				result.add("paste: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(false));
				run("redoAction");
				result.add("redo: " + texts(false));
				click(labels.get(2), 0);
				run(DeleteAllAction.ID);
				result.add("delete: " + texts(false));
				run("undoAction");
				result.add("undo: " + texts(false));
				click(labels.get(2), 0);
				run("com.synezo.evc.igu.actions.BringToFrontAction");
				result.add("front: " + texts(false));
				click((Label) home.getItemGroup().getIItems().get(3), SWT.SHIFT);
				run(AlignAction2.ALIGN_TOP_ID);
				result.add("align: " + texts(true));
				click(labels.get(2), 0);
				run(LockAction.ID);
				result.add("lock: " + labels.get(2).getLockType());
				click(labels.get(0), SWT.SHIFT);
				run(AlignAction2.ALIGN_TOP_ID);
				result.add("align locked: " + texts(true));
				return null;
			});
			return result;
		}

		static List<String> group() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				run(GroupToggleAction.groupActionId);
				result.add("group: " + texts(false));
				GroupContainer group = (GroupContainer) home.getItemGroup().getIItems().stream()
						.filter(item -> item instanceof GroupContainer).findFirst().get();
				result.add("in group: " + group.getIItems().size() + ", part: "
						+ (editor.getGraphicalViewer().getEditPartRegistry().get(group) != null));
				click(labels.get(0), 0);
				run(GroupToggleAction.groupActionId);
				result.add("ungroup: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(false));
				return null;
			});
			return result;
		}

		static List<String> hide() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				press((char) 8, 'h', SWT.CTRL);
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				press((char) 8, 'h', SWT.CTRL);
				result.add("hide: " + labels.stream().map(label -> label.getText() + " " + label.isHidden()).toList());
				run("undoAction");
				result.add("undo: " + labels.stream().map(label -> label.getText() + " " + label.isHidden()).toList());
				return null;
			});
			return result;
		}

		static List<String> properties() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				type(find(c -> c.getData("name") != null && c.getData("name").toString().endsWith("PositionCompo.leftEntry")), "60");
				result.add("left: " + texts(true));
				type(find(c -> c.getData("name") != null && c.getData("name").toString().endsWith("SizeCompo.widthEntry")), "150");
				result.add("width: " + labels.get(0).getLookNFeel().getDimensionStyle().getWidth());
				new NewRichTextOperation(home.getItemGroup()).doOperation(parameters(new EVCPoint(20, 120)));
				RichText text = (RichText) home.getItemGroup().getIItems().get(3);
				click(text, 0);
				StyledTextPanel area = (StyledTextPanel) find(c -> c instanceof StyledTextPanel && c.isVisible());
				area.setText("Welcome");
				find(c -> c instanceof StyledText && inside(c, area)).notifyListeners(SWT.FocusOut, new Event());
				result.add("text: " + text.getText());
				run("undoAction");
				result.add("undo: " + text.getText().substring(0, 11));
				type(find(c -> c.getData("name") != null && c.getData("name").toString().endsWith("SizeCompo.widthEntry")), "-5");
				result.add("negative width: " + text.getLookNFeel().getDimensionStyle().getWidth());
				return null;
			});
			return result;
		}

		static List<String> propertySections() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B"));
			return WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				ExpandBar bar = (ExpandBar) find(c -> c instanceof ExpandBar && c.isVisible());
				Composite body = (Composite) bar.getContents().getChildren()[0];
				List<ExpandBarItem> closed = new ArrayList<ExpandBarItem>();
				for (Control item : body.getChildren()) {
					if (item instanceof ExpandBarItem && !((ExpandBarItem) item).isExpanded()) {
						closed.add((ExpandBarItem) item);
						((ExpandBarItem) item).getChildren()[0].notifyListeners(SWT.MouseUp, new Event());
					}
				}
				List<String> result = List.of("whole: " + (bar.getContents().getSize().y >= body.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
				for (ExpandBarItem item : closed) {
					item.getChildren()[0].notifyListeners(SWT.MouseUp, new Event());
				}
				return result;
			});
		}

		static List<String> customId() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<RichText> texts = richTexts(2);
				texts.get(0).changeId("Banner");
				texts.get(1).changeId("News");
				click(texts.get(0), 0);
				type(find(c -> c instanceof PText && c.isVisible() && "Banner".equals(((PText) c).getText())), "Intro");
				List<String> result = new ArrayList<String>(List.of("id: " + texts.stream().map(RichText::getUserId).toList()));
				run("undoAction");
				result.add("undo: " + texts.stream().map(RichText::getUserId).toList());
				return result;
			});
		}

		static List<String> arrange() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				labels.get(0).setSize(new EVCDimension(60, 20));
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				run(MatchSizeAction.MATCH_SIZE_ID);
				result.add("match: " + labels.get(0).getSize());
				return null;
			});
			return result;
		}

		static List<String> format() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				run(CenterAlignAction.ID);
				result.add("centre: " + ((LnFTextBox) labels.get(0).getLookNFeel()).getTextStyle().getTextAlign());
				return null;
			});
			return result;
		}

		static List<String> distribute() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				labels.get(2).setPosition(new EVCPoint(400, 40));
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				result.add("two: " + run(DistributeHorizontallyAction.ID));
				click(labels.get(2), SWT.SHIFT);
				run(DistributeHorizontallyAction.ID);
				result.add("distribute: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(true));
				return null;
			});
			return result;
		}

		static List<String> bold() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				run(StyleBoldAction.ID);
				result.add("bold: " + faces(labels));
				run(StyleBoldAction.ID);
				result.add("again: " + faces(labels));
				return null;
			});
			return result;
		}

		static List<String> richStyles() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<RichText> texts = richTexts(2);
				texts.forEach(RichText::createDefaultRange);
				rangeFont(texts.get(0)).setFontFace(new FontFace("DejaVu Serif", "Regular"));
				rangeFont(texts.get(1)).setFontFace(new FontFace("DejaVu Serif", "Bold Italic"));
				click(texts.get(0), 0);
				click(texts.get(1), SWT.SHIFT);
				List<String> result = new ArrayList<String>(List.of("checked: italic " + action(ItalicStyleAction.ITALIC_ID).isChecked()
						+ ", bold " + action(StyleBoldAction.ID).isChecked()));
				run(ItalicStyleAction.ITALIC_ID);
				run(StyleBoldAction.ID);
				result.add("run: " + texts.stream().map(text -> rangeFont(text).getFontFace().getStyleName()).toList());
				return result;
			});
		}

		/** @return the font of the rich text's first range */
		static FontStyle rangeFont(RichText text) {
			return ((LnFTextRange) text.getRanges().get(0).getLookNFeel()).getFontStyle();
		}

		static List<String> bullets() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				RichText text = richTexts(2).get(0);
				text.setText("Milk" + RichText.lineSeparator + "Bread" + RichText.lineSeparator);
				text.createDefaultRange();
				click(text, 0);
				run(SelectBulletAction.ID);
				return List.of("bullets: " + text.getText().replace(RichText.lineSeparator, "|"));
			});
		}

		static List<String> zoom() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				ZoomManager zoom = ((MobileCanvasEditPart) editor.getGraphicalViewer().getRootEditPart()).getZoomManager();
				press('+');
				result.add("in: " + (zoom.getZoom() > 1));
				press('-');
				result.add("out: " + zoom.getZoom());
				return result;
			});
		}

		static List<String> place() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				List<String> selected = new ArrayList<String>();
				AbstractItemGroup group = home.getItemGroup();
				int x = 20;
				for (Operation operation : List.of(new NewButtonOperation(group), new NewTextFieldOperation(group),
						new NewImageContentOperation(group))) {
					editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(operation, parameters(new EVCPoint(x, 40))));
					x += 120;
					List<?> parts = editor.getGraphicalViewer().getSelectedEditParts();
					selected.add(parts.size() == 1 ? ((EditPart) parts.get(0)).getModel().getClass().getSimpleName() : parts.toString());
				}
				result.add("selected: " + selected);
				result.add("placed: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(false));
				return result;
			});
		}

		static List<String> toolClick() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				// the editor's creation tool armed as a palette widget's listener (OperationToolListener) arms it
				OperationCreationTool tool = new OperationCreationTool(NewButtonOperation.class, (AbstractModel) null, null);
				tool.setViewer(editor.getGraphicalViewer());
				editor.getGraphicalViewer().getEditDomain().setActiveTool(tool);
				org.eclipse.draw2d.geometry.Point at = new org.eclipse.draw2d.geometry.Point(300, 200);
				((GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(home.getItemGroup())).getFigure().translateToAbsolute(at);
				drag(at.x, at.y, at.x, at.y);
				GraphicalEditPart placed = (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(home.getItemGroup().getIItems().get(0));
				return List.of("placed: " + texts(true), "drawn at: " + placed.getFigure().getBounds().getTopLeft());
			});
		}

		static List<String> clickImage() throws Exception {
			open();
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				org.eclipse.gef.commands.CommandStack stack = editor.getCurrentEditDomain().getCommandStack();
				stack.execute(new FilledOperationCommand(new NewImageContentOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				stack.execute(new FilledOperationCommand(new NewButtonOperation(home.getItemGroup()), parameters(new EVCPoint(200, 40))));
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				GraphicalLook image = (GraphicalLook) home.getItemGroup().getIItems().get(0);
				result.add("image: " + ((GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(image)).getFigure().getBounds());
				click((GraphicalLook) home.getItemGroup().getIItems().get(1), 0);
				result.add("button: " + selected());
				click(image, 0);
				result.add("clicked: " + selected());
				return null;
			});
			Thread.sleep(1000);
			result.add(WorkbenchHost.onDisplay(() -> "settled"));
			return result;
		}

		static List<String> clickEmpty() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			Rectangle extent = WorkbenchHost.onDisplay(() -> {
				Rectangle a = bounds(labels.get(0));
				drag(a.x - 10, a.y - 10, a.x - 10, a.y - 10);
				result.add("empty: " + selected());
				return extent();
			});
			Thread.sleep(1000);
			result.add("extent kept: " + WorkbenchHost.onDisplay(() -> extent().equals(extent)));
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(1), 0);
				result.add("label: " + selected());
				click(labels.get(0), 0);
				click(labels.get(1), SWT.CTRL);
				click(labels.get(2), SWT.CTRL);
				click(labels.get(2), SWT.CTRL);
				result.add("toggled off: " + labels.stream().map(label -> label.getText() + " "
						+ ((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(label)).getSelected()).toList());
				return null;
			});
			return result;
		}

		static List<String> marquee() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			return WorkbenchHost.onDisplay(() -> {
				Rectangle a = bounds(labels.get(0));
				Rectangle c = bounds(labels.get(2));
				drag(a.x - 10, a.y - 10, c.getCenter().x, c.bottom() + 10);
				List<String> result = new ArrayList<String>(List.of("marquee: " + editor.getGraphicalViewer().getSelectedEditParts().stream()
						.map(part -> ((EditPart) part).getModel() instanceof Label ? ((Label) ((EditPart) part).getModel()).getText() : part.toString()).toList()));
				drag(a.x - 10, a.y - 10, a.x - 10, a.y - 10);
				result.add("click: " + selected());
				// zoomed in, a band from beside A to the canvas's lower edge, held there while the canvas scrolls down
				// to D below the view, let go: A, B and D, not C
				Label d = labels("D").get(0);
				d.setPosition(new EVCPoint(20, 500));
				press('+');
				org.eclipse.draw2d.Viewport viewport = ((org.eclipse.draw2d.FigureCanvas) editor.getGraphicalViewer().getControl()).getViewport();
				viewport.setViewLocation(0, 0);
				Rectangle from = bounds(labels.get(0));
				int right = bounds(labels.get(1)).right() + 10;
				int bottom = viewport.getSize().height - 4;
				int[][] steps = { { SWT.MouseDown, from.x - 10, from.y - 10 }, { SWT.MouseMove, right, bottom - 40 }, { SWT.MouseMove, right, bottom },
						{ SWT.MouseUp, right, bottom } };
				for (int[] step : steps) {
					long end = System.currentTimeMillis() + 10000;
					while (step[0] == SWT.MouseUp && bounds(d).bottom() > bottom && System.currentTimeMillis() < end) {
						if (!Display.getCurrent().readAndDispatch()) {
							Thread.sleep(10);
						}
					}
					Event event = new Event();
					event.x = step[1];
					event.y = step[2];
					event.button = step[0] == SWT.MouseMove ? 0 : 1;
					event.stateMask = step[0] == SWT.MouseDown ? 0 : SWT.BUTTON1;
					editor.getGraphicalViewer().getControl().notifyListeners(step[0], event);
				}
				result.add("scrolled: " + editor.getGraphicalViewer().getSelectedEditParts().stream()
						.map(part -> ((EditPart) part).getModel() instanceof Label ? ((Label) ((EditPart) part).getModel()).getText() : part.toString()).toList());
				((MobileCanvasEditPart) editor.getGraphicalViewer().getRootEditPart()).getZoomManager().setZoom(1);
				return result;
			});
		}

		/** @return the freeform extent of the canvas's contents */
		static Rectangle extent() {
			org.eclipse.draw2d.Viewport viewport = ((org.eclipse.draw2d.FigureCanvas) editor.getGraphicalViewer().getControl()).getViewport();
			return ((org.eclipse.draw2d.FreeformFigure) viewport.getContents()).getFreeformExtent().getCopy();
		}

		static List<String> browseImage() throws Exception {
			open();
			File folder = new File(System.getProperty("basedir", ".."), "target/host/CanvasEditingTest").getAbsoluteFile();
			File png = new File(folder, "Photo.png");
			java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(80, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
			photo.setRGB(67, 15, 0x00ff00);
			javax.imageio.ImageIO.write(photo, "png", png);
			File svg = new File(folder, "Badge.svg");
			java.nio.file.Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"90\" height=\"60\"><rect width=\"45\" height=\"60\" fill=\"#ff0000\"/>"
					+ "<circle cx=\"67\" cy=\"30\" r=\"20\" fill=\"#0000ff\"/></svg>");
			File text = new File(folder, "Notes.png");
			java.nio.file.Files.writeString(text.toPath(), "no picture");
			List<String> result = new ArrayList<String>();
			ImageContent image = WorkbenchHost.onDisplay(() -> {
				EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", false);
				org.eclipse.gef.commands.CommandStack stack = editor.getCurrentEditDomain().getCommandStack();
				stack.execute(new FilledOperationCommand(new NewImageContentOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				stack.execute(new FilledOperationCommand(new NewButtonOperation(home.getItemGroup()), parameters(new EVCPoint(200, 40))));
				ImageContent placed = (ImageContent) home.getItemGroup().getIItems().get(0);
				click((GraphicalLook) home.getItemGroup().getIItems().get(1), 0);
				click(placed, 0);
				return placed;
			});
			List<File> files = List.of(png, svg, text, svg, png);
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i);
				if (i < 3) {
					browse(file, () -> run(BrowseImageAction.actionId));
				} else {
					Object before = WorkbenchHost.onDisplay(() -> image.getEVCImage());
					browse(file, () -> ((GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(image))
							.performRequest(new org.eclipse.gef.requests.DirectEditRequest()));
					WorkbenchHost.waitOnDisplay(() -> image.getEVCImage() != before);
				}
				result.add(WorkbenchHost.onDisplay(() -> {
					ImageData picture = new ImageData(image.getEVCImage().getPath());
					ImageContentFigure figure = (ImageContentFigure) ((GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(image)).getFigure();
					org.eclipse.swt.graphics.Image drawn = figure.getBackgroundImage();
					return file.getName() + ": " + image.getEVCImage().getClass().getSimpleName() + " " + picture.width + "x" + picture.height + " "
							+ ProjectFilesTest.InHost.rgb(picture, 20, 15) + " " + ProjectFilesTest.InHost.rgb(picture, 67, 15) + ", at " + figure.getBounds()
							+ ", drawn " + (drawn == null || drawn.isDisposed() ? "nothing" : drawn.getBounds().width + "x" + drawn.getBounds().height);
				}));
			}
			return result;
		}

		static List<String> crop() throws Exception {
			open();
			File png = new File(new File(System.getProperty("basedir", ".."), "target/host/CanvasEditingTest").getAbsoluteFile(), "Photo.png");
			png.getParentFile().mkdirs();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			ImageContent image = WorkbenchHost.onDisplay(() -> {
				EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", false);
				// a creation tool's pending sizes an earlier test left are cleared, as the placing here runs no tool
				com.synezo.evc.runtimeinfo.EditorManager.getCanvasViewer().setPendingData(null);
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewImageContentOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewButtonOperation(home.getItemGroup()), parameters(new EVCPoint(200, 40))));
				ImageContent placed = (ImageContent) home.getItemGroup().getIItems().get(0);
				click((GraphicalLook) home.getItemGroup().getIItems().get(1), 0);
				click(placed, 0);
				return placed;
			});
			browse(png, () -> run(BrowseImageAction.actionId));
			WorkbenchHost.waitOnDisplay(() -> image.getEVCImage() != null);
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				org.eclipse.draw2d.IFigure handles = ((org.eclipse.gef.editparts.LayerManager) editor.getGraphicalViewer().getEditPartRegistry()
						.get(org.eclipse.gef.editparts.LayerManager.ID)).getLayer(org.eclipse.gef.LayerConstants.HANDLE_LAYER);
				result.add("before: " + image.getPosition() + " " + image.getSize() + " " + handles.getChildren().size());
				com.synezo.evc.igu.main.editor.actions.CropImageAction crop = new com.synezo.evc.igu.main.editor.actions.CropImageAction(
						(com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor) com.synezo.evc.runtimeinfo.EditorManager.getActiveEditor(), image);
				crop.setChecked(!crop.isChecked());
				crop.run();
				handles.getUpdateManager().performUpdate();
				Rectangle frame = bounds(image);
				org.eclipse.draw2d.IFigure east = (org.eclipse.draw2d.IFigure) handles.getChildren().stream().filter(h -> {
					Rectangle box = ((org.eclipse.draw2d.IFigure) h).getBounds().getCopy();
					((org.eclipse.draw2d.IFigure) h).translateToAbsolute(box);
					return box.width > 0 && box.contains(frame.right(), frame.getCenter().y);
				}).findFirst().get();
				result.add("crop: " + handles.getChildren().size() + " handles");
				Rectangle bounds = east.getBounds().getCopy();
				east.translateToAbsolute(bounds);
				drag(bounds.getCenter().x, bounds.getCenter().y, bounds.getCenter().x - 20, bounds.getCenter().y);
				result.add("cropped: " + image.getPosition() + " " + image.getSize());
				crop.setChecked(!crop.isChecked());
				crop.run();
				result.add("finished: " + crop.isChecked() + " " + handles.getChildren().size() + " handles");
				run("undoAction");
				result.add("undo: " + image.getPosition() + " " + image.getSize());
				return result;
			});
		}

		static List<String> doubleClick() throws Exception {
			open();
			File png = new File(new File(System.getProperty("basedir", ".."), "target/host/CanvasEditingTest").getAbsoluteFile(), "Photo.png");
			png.getParentFile().mkdirs();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			List<String> result = new ArrayList<String>();
			Control canvas = WorkbenchHost.onDisplay(() -> editor.getGraphicalViewer().getControl());
			List<Label> labels = WorkbenchHost.onDisplay(() -> {
				EVCPlugin.getDefault().getPreferenceStore().setValue("showCreateImageOptions", false);
				List<Label> placed = labels("A", "B", "C");
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewImageContentOperation(home.getItemGroup()), parameters(new EVCPoint(20, 100))));
				return placed;
			});
			WorkbenchHost.onDisplay(() -> {
				doubleClick(bounds(labels.get(1)));
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> find(c -> c instanceof StyledText && c.isVisible() && inside(c, canvas)) != null);
			WorkbenchHost.onDisplay(() -> {
				StyledText field = (StyledText) find(c -> c instanceof StyledText && c.isVisible() && inside(c, canvas));
				result.add("editor: " + field.getText());
				field.setText("Hello");
				Event enter = new Event();
				enter.character = '\r';
				enter.keyCode = SWT.CR;
				field.notifyListeners(SWT.KeyDown, enter);
				result.add("text: " + texts(false) + ", drawn: " + ((com.synezo.evc.igu.gef.form.TextBoxEditPart2) editor.getGraphicalViewer()
						.getEditPartRegistry().get(labels.get(1))).getTextFigure().getText());
				return null;
			});
			ImageContent image = (ImageContent) home.getItemGroup().getIItems().get(3);
			Object before = WorkbenchHost.onDisplay(() -> image.getEVCImage());
			browse(png, () -> doubleClick(bounds(image)));
			WorkbenchHost.waitOnDisplay(() -> image.getEVCImage() != before);
			result.add(WorkbenchHost.onDisplay(() -> "image: " + image.getEVCImage().getClass().getSimpleName() + " "
					+ new ImageData(image.getEVCImage().getPath()).width + "x" + new ImageData(image.getEVCImage().getPath()).height));
			return result;
		}

		/** Double-clicks the middle of the bounds on the canvas, as its user does */
		static void doubleClick(Rectangle bounds) {
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp }) {
				Event event = new Event();
				event.x = bounds.getCenter().x;
				event.y = bounds.getCenter().y;
				event.button = 1;
				event.count = type == SWT.MouseDown || type == SWT.MouseUp ? 1 : 2;
				event.stateMask = type == SWT.MouseUp ? SWT.BUTTON1 : 0;
				editor.getGraphicalViewer().getControl().notifyListeners(type, event);
			}
		}

		/** Opens the file dialog as told (Browse image, or the image part's request), its location field given the file's path */
		static void browse(File file, Runnable opening) throws Exception {
			java.util.concurrent.CompletableFuture<Void> ran = new java.util.concurrent.CompletableFuture<Void>();
			WorkbenchHost.later(() -> {
				ProjectFilesTest.InHost.paste(file.getPath(), true);
				opening.run();
				ran.complete(null);
			});
			ran.get(60, java.util.concurrent.TimeUnit.SECONDS);
		}

		static List<String> tabbedBox() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewTabbedBoxOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				result.add("placed: " + texts(true));
				TabbedBox box = (TabbedBox) home.getItemGroup().getIItems().get(0);
				result.add("tabs: " + box.getTabs().size() + ", active: " + (box.getActiveTab() == box.getDefaultTab()));
				return result;
			});
		}

		static List<String> tools() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				Rectangle a = bounds(labels.get(0));
				run(SelectToolAction.ID);
				click(labels.get(0), 0);
				press((char) 27);
				result.add("Esc, labels selected: " + editor.getGraphicalViewer().getSelectedEditParts().stream()
						.filter(part -> ((EditPart) part).getModel() instanceof Label).count());
				ZoomManager zoom = ((MobileCanvasEditPart) editor.getGraphicalViewer().getRootEditPart()).getZoomManager();
				run(MarqueeToolAction.ID);
				click(home, 0);
				result.add("zoom tool: " + (zoom.getZoom() > 1));
				click(home, 0);
				click(home, 0);
				run(SelectToolAction.ID);
				org.eclipse.draw2d.Viewport viewport = ((org.eclipse.draw2d.FigureCanvas) editor.getGraphicalViewer().getControl()).getViewport();
				org.eclipse.draw2d.geometry.Point from = viewport.getViewLocation();
				Event space = new Event();
				space.character = ' ';
				space.keyCode = ' ';
				editor.getGraphicalViewer().getControl().notifyListeners(SWT.KeyDown, space);
				drag(300, 300, 200, 220);
				editor.getGraphicalViewer().getControl().notifyListeners(SWT.KeyUp, space);
				result.add("pan: " + (viewport.getViewLocation().x > from.x) + ", " + (viewport.getViewLocation().y > from.y));
				zoom.setZoom(1);
				run(EraseAction.ID);
				click(labels.get(1), 0);
				result.add("erase: " + texts(false));
				drag(a.x - 10, a.y - 10, a.x - 10, a.y - 10);
				result.add("erase empty: " + texts(false));
				run(SelectToolAction.ID);
				return null;
			});
			return result;
		}

		static List<String> eyedropper() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				click(labels.get(0), 0);
				result.add("before: " + colour(labels.get(0)));
				// the properties palette's text colour chooser, opened as a click on it opens it
				Control text = find(c -> c instanceof TextStyleEditor);
				find(c -> c instanceof ColorCombo && inside(c, text)).notifyListeners(SWT.MouseDown, new Event());
				find(c -> c instanceof DropItem2 && "Capture".equals(((DropItem2) c).getText()) && c.isVisible())
						.notifyListeners(SWT.MouseDown, new Event());
				while (Display.getCurrent().readAndDispatch()) {
				}
				Rectangle a = bounds(labels.get(0));
				drag(a.x, a.bottom() + 150, a.x, a.bottom() + 150);
				result.add("picked: " + colour(labels.get(0)) + ", tool restored: "
						+ (editor.getGraphicalViewer().getEditDomain().getActiveTool() == editor.getGraphicalViewer().getEditDomain().getDefaultTool()));
				return result;
			});
		}

		static List<String> gradient() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			Event space = new Event();
			space.keyCode = ' ';
			space.character = ' ';
			WorkbenchHost.later(() -> {
				click(labels.get(0), 0);
				Control background = find(c -> c instanceof BackgroundCompo);
				find(c -> c instanceof ColorCombo && inside(c, background)).notifyListeners(SWT.MouseDown, new Event());
				// the palette's gradient button, which opens the gradient dialog
				find(c -> c instanceof PButton && "OK".equals(((PButton) c).getText()) && c.isVisible() && inside(c, find(p -> p instanceof ColorPalette && p.isVisible())))
						.notifyListeners(SWT.KeyUp, space);
			});
			WorkbenchHost.waitOnDisplay(() -> find(c -> c.getData() instanceof GradientDialog) != null);
			WorkbenchHost.onDisplay(() -> {
				((Shell) find(c -> c.getData() instanceof GradientDialog)).getDefaultButton().notifyListeners(SWT.Selection, new Event());
				return null;
			});
			WorkbenchHost.waitOnDisplay(() -> find(c -> c.getData() instanceof GradientDialog) == null);
			result.add(WorkbenchHost.onDisplay(() -> "gradient: A " + background(labels.get(0)).getBackgroundType() + " "
					+ rgb(background(labels.get(0)).getBackgroundGradient().getFirstColor()) + " to "
					+ rgb(background(labels.get(0)).getBackgroundGradient().getSecondColor()) + ", B " + background(labels.get(1)).getBackgroundType()));
			return result;
		}

		static String rgb(com.synezo.evc.model.lookAndFeel.EVCColor colour) {
			return colour.getRed() + "," + colour.getGreen() + "," + colour.getBlue();
		}

		static BackgroundStyle background(GraphicalLook look) {
			return (BackgroundStyle) look.getLookNFeel().getStyle(BackgroundStyle.class);
		}

		static List<String> textColour() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			return WorkbenchHost.onDisplay(() -> {
				editor.partActivated(editor);
				click(labels.get(0), 0);
				// the editor tool bar's first colour combo (text colour, before the line and fill colours), clicked
				find(c -> c instanceof ColorCombo && c.getParent().getParent() instanceof org.eclipse.swt.widgets.ToolBar)
						.notifyListeners(SWT.MouseDown, new Event());
				Control red = find(c -> Integer.valueOf(0xFF0000).equals(c.getData("color")) && c.isVisible());
				Event up = new Event();
				up.button = 1;
				red.notifyListeners(SWT.MouseDown, new Event());
				red.notifyListeners(SWT.MouseUp, up);
				List<String> result = new ArrayList<String>(List.of("red: " + colour(labels.get(0))));
				run("undoAction");
				result.add("undo: " + colour(labels.get(0)));
				return result;
			});
		}

		static String colour(Label label) {
			com.synezo.evc.model.lookAndFeel.EVCColor colour = ((LnFTextBox) label.getLookNFeel()).getTextStyle().getColor().getValue();
			return colour.getRed() + "," + colour.getGreen() + "," + colour.getBlue();
		}

		static List<String> brush() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				run(StyleBoldAction.ID);
				click(labels.get(1), SWT.SHIFT);
				result.add("two: " + run(CopyStyleAction.ID));
				click(labels.get(0), 0);
				run(CopyStyleAction.ID);
				click(labels.get(1), 0);
				result.add("brush: " + faces(labels));
				return null;
			});
			return result;
		}

		static List<String> italic() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				// the editor activated as the workbench activates it when its user clicks it: its tool bar shows
				editor.partActivated(editor);
				click(labels.get(1), 0);
				result.add("arial italic: " + run(ItalicStyleAction.ITALIC_ID));
				click(labels.get(0), 0);
				FontFamilyComposite combo = com.synezo.evc.igu.main.toolbar.FontNameContributionItem2.fontNameCombo;
				org.eclipse.swt.widgets.Table list = combo.getTable().getTable();
				list.setSelection(combo.indexOf2("DejaVu Serif"));
				list.notifyListeners(SWT.Selection, new Event());
				result.add("family: " + font(labels.get(0)));
				run(ItalicStyleAction.ITALIC_ID);
				result.add("italic: " + font(labels.get(0)));
				run(StyleUnderlineAction.underlineId);
				result.add("underline: " + ((LnFTextBox) labels.get(0).getLookNFeel()).getTextStyle().getTextDecoration());
				return null;
			});
			return result;
		}

		static String font(Label label) {
			FontStyle font = ((LnFTextBox) label.getLookNFeel()).getFontStyle();
			return font.getFontFace().getFamily() + " " + font.getFontFace().getStyleName();
		}

		static List<String> find() throws Exception {
			open();
			WorkbenchHost.onDisplay(() -> labels("Welcome", "Sign in", "Help"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.later(() -> run(com.synezo.evc.igu.main.actions.MainWindowActions.findActionKey));
			for (String text : new String[] { "", "sign" }) {
				WorkbenchHost.waitOnDisplay(() -> found() != null);
				WorkbenchHost.onDisplay(() -> {
					((PText) find(c -> "com.synezo.evc.igu.dialogs.SearchDialog.InputSearch".equals(c.getData("name")))).setText(text);
					return null;
				});
				WorkbenchHost.press("Search");
				WorkbenchHost.waitOnDisplay(() -> true);
				result.add((text.isEmpty() ? "empty: " : text + ": ") + WorkbenchHost.onDisplay(() -> {
					List<String> rows = new ArrayList<String>();
					for (org.eclipse.swt.widgets.TableItem row : found().getItems()) {
						rows.add(row.getText(0) + " " + row.getText(2));
					}
					return rows;
				}));
			}
			WorkbenchHost.press(com.synezo.evc.Messages2.getMessage("GenericButton.CLOSE"));
			WorkbenchHost.waitOnDisplay(() -> found() == null);
			return result;
		}

		/** @return the search dialog's result table, when it shows */
		static com.synezo.pcontrols.ptable.PTable found() {
			Control input = find(c -> "com.synezo.evc.igu.dialogs.SearchDialog.InputSearch".equals(c.getData("name")) && c.isVisible());
			return input == null ? null : (com.synezo.pcontrols.ptable.PTable) find(c -> c instanceof com.synezo.pcontrols.ptable.PTable && inside(c, input.getShell()));
		}

		static List<String> toggles() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				for (int i = 0; i < 2; i++) {
					run(GEFActionConstants.TOGGLE_RULER_VISIBILITY);
					result.add((i == 0 ? "rulers: " : "again: ") + editor.getGraphicalViewer().getProperty("ruler$visibility"));
				}
				for (int i = 0; i < 2; i++) {
					run(ComponentsMarkersAction.COMPONENTS_ACTION_ID);
					result.add((i == 0 ? "markers: " : "again: ") + editor.getActionRegistry().getAction(ComponentsMarkersAction.COMPONENTS_ACTION_ID).isChecked());
				}
				return result;
			});
		}

		/**
		 * A table placed by its creation command, its content made editable by a double click as its user does (until
		 * then a click in a cell selects the table)
		 */
		static Table editableTable(List<String> result) throws Exception {
			open();
			Table table = WorkbenchHost.onDisplay(() -> {
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewTableOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				return (Table) home.getItemGroup().getIItems().get(0);
			});
			WorkbenchHost.onDisplay(() -> {
				run(SelectToolAction.ID);
				click(cell(table, 0, 0), 0);
				result.add("locked click: " + selected());
				doubleClick(bounds(table));
				return null;
			});
			return table;
		}

		/** @return the item group (the content) of the table's cell at the column and row */
		static com.synezo.evc.model.actions.ItemGroup cell(Table table, int column, int row) {
			return ((com.synezo.evc.model.actions.Cell) table.getCellAtPosition(column, row)).getItemGroup();
		}

		static List<String> tableCells() throws Exception {
			List<String> result = new ArrayList<String>();
			Table table = editableTable(result);
			com.synezo.evc.model.actions.ItemGroup cell = cell(table, 0, 0);
			WorkbenchHost.onDisplay(() -> {
				click(cell, 0);
				result.add("cell: " + selected());
				run(NewRowAfterAction.ACTION_ID);
				result.add("row after: " + table.getNumRows() + " x " + table.getNumColumns());
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				click(cell, 0);
				run(NewColumnAfterAction.ACTION_ID);
				result.add("column after: " + table.getNumRows() + " x " + table.getNumColumns());
				run("undoAction");
				result.add("undo: " + table.getNumRows() + " x " + table.getNumColumns());
				editor.getGraphicalViewer().select((EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(table));
				run(NewTableRowAction.ACTION_ID);
				result.add("table row: " + table.getNumRows() + " x " + table.getNumColumns());
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				press((char) 27);
				click(cell, 0);
				run(DeleteAllAction.ID);
				result.add("one cell deleted: " + table.getNumRows() + " x " + table.getNumColumns());
				run(SelectRowAction.SELECT_ROW_ACTION_ID);
				result.add("row selected: " + editor.getGraphicalViewer().getSelectedEditParts().size() + " cells");
				run(DeleteAllAction.ID);
				result.add("row deleted: " + table.getNumRows() + " x " + table.getNumColumns());
				run("undoAction");
				result.add("undo: " + table.getNumRows() + " x " + table.getNumColumns());
				return null;
			});
			return result;
		}

		static List<String> tableColumns() throws Exception {
			List<String> result = new ArrayList<String>();
			Table table = editableTable(new ArrayList<String>());
			com.synezo.evc.model.actions.ItemGroup cell = cell(table, 0, 0);
			WorkbenchHost.onDisplay(() -> {
				click(cell, 0);
				run(NewColumnBeforeAction.ACTION_ID);
				result.add("column before: " + table.getNumRows() + " x " + table.getNumColumns() + ", cell " + cell.getCell().getColumn() + ", " + cell.getCell().getRow());
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				click(cell, 0);
				run(NewRowBeforeAction.ACTION_ID);
				result.add("row before: " + table.getNumRows() + " x " + table.getNumColumns() + ", cell " + cell.getCell().getColumn() + ", " + cell.getCell().getRow());
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				click(cell, 0);
				run(SelectColumnAction.SELECT_COLUMN_ACTION_ID);
				result.add("column selected: " + editor.getGraphicalViewer().getSelectedEditParts().size() + " cells");
				run(DeleteAllAction.ID);
				result.add("column deleted: " + table.getNumRows() + " x " + table.getNumColumns());
				run("undoAction");
				result.add("undo: " + table.getNumRows() + " x " + table.getNumColumns());
				return null;
			});
			return result;
		}

		static List<String> tableMerge() throws Exception {
			List<String> result = new ArrayList<String>();
			Table table = editableTable(new ArrayList<String>());
			com.synezo.evc.model.actions.ItemGroup first = cell(table, 0, 0);
			com.synezo.evc.model.actions.ItemGroup lower = cell(table, 0, 1);
			WorkbenchHost.onDisplay(() -> {
				click(first, 0);
				result.add("merge one: " + run(MergeCellsAction.ACTION_ID));
				click(cell(table, 1, 0), SWT.SHIFT);
				run(MergeCellsAction.ACTION_ID);
				result.add("merged: " + table.getNumRows() + " x " + table.getNumColumns() + ", span " + first.getCell().getColSpan());
				run("undoAction");
				result.add("undo: span " + first.getCell().getColSpan() + ", own cell " + (table.getCellAtPosition(1, 0) != first.getCell()));
				run("redoAction");
				result.add("redo: span " + first.getCell().getColSpan());
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				Rectangle bounds = bounds(table);
				drag(bounds.x - 10, bounds.y - 10, bounds.x - 10, bounds.y - 10);
				click(first, 0);
				run(SplitVerticallyAction.SPLIT_VERTICALLY_ACTION_ID);
				result.add("split vertically: span " + first.getCell().getColSpan() + ", own cell " + (table.getCellAtPosition(1, 0) != first.getCell()));
				return null;
			});
			WorkbenchHost.onDisplay(() -> {
				click(lower, 0);
				run(SplitHorizontallyAction.SPLIT_HORIZONTALLY_ACTION_ID);
				result.add("split horizontally: " + table.getNumRows() + " x " + table.getNumColumns() + ", span " + table.getCellAtPosition(1, 1).getRowSpan());
				// a label placed in that spanning cell, which fills two slots of the grid
				new NewLabelOperation(cell(table, 1, 1)).doOperation(parameters(new EVCPoint(2, 2)));
				result.add("items: " + table.getIItemList().size());
				run("undoAction");
				result.add("undo: " + table.getNumRows() + " x " + table.getNumColumns());
				return null;
			});
			return result;
		}

		static List<String> tableMergeEvents() throws Exception {
			List<String> result = new ArrayList<String>();
			Table table = editableTable(new ArrayList<String>());
			com.synezo.evc.model.actions.ItemGroup first = cell(table, 0, 0);
			com.synezo.evc.model.actions.ItemGroup right = cell(table, 1, 0);
			WorkbenchHost.onDisplay(() -> {
				right.getEventFirer().getEvent(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).addCase(new com.synezo.evc.model.events.EventCase());
				click(first, 0);
				click(right, SWT.SHIFT);
				click(cell(table, 0, 1), SWT.SHIFT);
				click(cell(table, 1, 1), SWT.SHIFT);
				run(MergeCellsAction.ACTION_ID);
				result.add("merged: " + onClick(first));
				run("undoAction");
				result.add("undo: " + onClick(first) + ", " + onClick(right));
				run("redoAction");
				result.add("redo: " + onClick(first) + ", " + onClick(right));
				return null;
			});
			return result;
		}

		static int onClick(com.synezo.evc.model.actions.ItemGroup group) {
			return group.getEventFirer().getEvent(com.synezo.prototyper.api.ui.event.EventType.ON_CLICK).getCases().size();
		}

		/** @return the selected part's model: its kind, or the column and row of the cell it is the content of */
		static String selected() {
			List<?> parts = editor.getGraphicalViewer().getSelectedEditParts();
			if (parts.size() != 1) {
				return parts.toString();
			}
			Object model = ((EditPart) parts.get(0)).getModel();
			return model instanceof com.synezo.evc.model.actions.ItemGroup && ((com.synezo.evc.model.actions.ItemGroup) model).getCell() != null
					? ((com.synezo.evc.model.actions.ItemGroup) model).getCell().getColumn() + ", " + ((com.synezo.evc.model.actions.ItemGroup) model).getCell().getRow()
					: model.getClass().getSimpleName() + (model == home.getItemGroup() ? " (screen)" : "");
		}

		static List<String> menu() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				org.eclipse.gef.commands.CommandStack stack = editor.getCurrentEditDomain().getCommandStack();
				stack.execute(new FilledOperationCommand(new NewButtonOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				stack.execute(new FilledOperationCommand(new NewMenuOperation(home.getItemGroup()), parameters(new EVCPoint(20, 100))));
				while (Display.getCurrent().readAndDispatch()) {
				}
				result.add("placed: " + texts(true));
				Menu menu = (Menu) home.getItemGroup().getIItems().get(1);
				List<String> items = new ArrayList<String>();
				List<String> shown = new ArrayList<String>();
				List<org.eclipse.draw2d.geometry.Rectangle> places = new ArrayList<org.eclipse.draw2d.geometry.Rectangle>();
				for (MenuItem item : menu.getIItems().stream().map(MenuItem.class::cast).toList()) {
					items.add(item.getName() + " " + item.getNavigationItems().stream().map(sub -> ((MenuItem) sub).getName()).toList());
					GraphicalEditPart part = (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(item);
					if (part != null && part.getFigure().isShowing() && part.getFigure().getBounds().width > 0) {
						shown.add(item.getName());
						places.add(part.getFigure().getBounds());
					}
				}
				result.add("items: " + items);
				result.add("shown: " + shown + ", side by side: " + (places.size() == 2 && places.get(1).x >= places.get(0).right()
						&& places.get(1).y == places.get(0).y));
				return result;
			});
		}

		static List<String> nativeDropDown() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				// the template's native drop-down look, which the project_Empty template would hold
				home.getLnFTemplate().put(ILnFComponent.LnFComponentType.NATIVEDROPDOWN, new LnFAttributeForm());
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewNativeSelectBOAttribute(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				EditPart form = (EditPart) editor.getGraphicalViewer().getEditPartRegistry().get(home.getItemGroup().getIItems().get(0));
				DeviceLabelEditPart part = (DeviceLabelEditPart) form.getChildren().get(0);
				return List.of("placed: " + texts(true),
						"drawn: " + part.getFigure().getClass().getSimpleName() + ", arrow shown: " + part.getArrowFigure().isShowing());
			});
		}

		static List<String> table() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				editor.getCurrentEditDomain().getCommandStack().execute(new FilledOperationCommand(new NewTableOperation(home.getItemGroup()), parameters(new EVCPoint(20, 40))));
				result.add("placed: " + texts(true));
				Table table = (Table) home.getItemGroup().getIItems().get(0);
				result.add("table: " + table.getNumRows() + " x " + table.getNumColumns());
				return result;
			});
		}

		static List<String> fullScreen() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				Shell window = editor.getGraphicalViewer().getControl().getShell();
				run(FullScreenAction.actionId);
				Control canvas = editor.getGraphicalViewer().getControl();
				result.add("full screen: " + canvas.getShell().getText() + ", rulers " + editor.getGraphicalViewer().getProperty("ruler$visibility"));
				Event esc = new Event();
				esc.keyCode = SWT.ESC;
				esc.character = SWT.ESC;
				canvas.notifyListeners(SWT.KeyDown, esc);
				result.add("esc: " + (canvas.getShell() == window));
				return result;
			});
		}

		static List<String> cut() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				run("cutAction");
				result.add("cut: " + texts(false));
				run("pasteAction");
				result.add("paste: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(false));
				run("undoAction");
				result.add("undo: " + texts(false));
				// the system clipboard the cut filled emptied again, as the other tests expect it (only its owner clears it)
				org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(Display.getCurrent());
				clipboard.setContents(new Object[] { "-" }, new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.TextTransfer.getInstance() });
				clipboard.clearContents();
				clipboard.dispose();
				return null;
			});
			return result;
		}

		static List<String> duplicate() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(0), 0);
				click(labels.get(1), SWT.SHIFT);
				run(DuplicateAction.DUPLICATE_ID);
				result.add("duplicate: " + texts(true));
				run("undoAction");
				result.add("undo: " + texts(false));
				return null;
			});
			return result;
		}

		static List<String> order() throws Exception {
			open();
			List<Label> labels = WorkbenchHost.onDisplay(() -> labels("A", "B", "C"));
			List<String> result = new ArrayList<String>();
			WorkbenchHost.onDisplay(() -> {
				click(labels.get(2), 0);
				run(SendToBackAction.ID);
				result.add("back: " + texts(false));
				click(labels.get(2), 0);
				run(BringForwardAction.BRING_FORWARD_ID);
				result.add("forward: " + texts(false));
				click(labels.get(2), 0);
				run(SendBackwardAction.ACTION_ID);
				result.add("backward: " + texts(false));
				click(labels.get(2), 0);
				run(SendBackwardAction.ACTION_ID);
				result.add("bottom: " + texts(false));
				run("undoAction");
				result.add("undo: " + texts(false));
				return null;
			});
			return result;
		}

		/** @return the look's bounds on the canvas control */
		static Rectangle bounds(GraphicalLook look) {
			GraphicalEditPart part = (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(look);
			Rectangle bounds = part.getFigure().getBounds().getCopy();
			part.getFigure().translateToAbsolute(bounds);
			return bounds;
		}

		/** Drags the mouse on the canvas from one point to another with its button held, as its user does */
		static void drag(int x1, int y1, int x2, int y2) {
			int[][] steps = { { SWT.MouseMove, x1, y1 }, { SWT.MouseDown, x1, y1 }, { SWT.MouseMove, (x1 + x2) / 2, (y1 + y2) / 2 },
					{ SWT.MouseMove, x2, y2 }, { SWT.MouseUp, x2, y2 } };
			for (int[] step : steps) {
				Event event = new Event();
				event.x = step[1];
				event.y = step[2];
				event.button = step[0] == SWT.MouseDown || step[0] == SWT.MouseUp ? 1 : 0;
				event.stateMask = step[0] == SWT.MouseDown ? 0 : step[0] == SWT.MouseMove && step == steps[0] ? 0 : SWT.BUTTON1;
				editor.getGraphicalViewer().getControl().notifyListeners(step[0], event);
			}
		}

		/** Presses the key on the canvas, as its user does */
		static void press(char key) {
			press(key, key, 0);
		}

		/** Presses the key on the canvas with the modifier keys held, the character being what they type (Ctrl+H: 8) */
		static void press(char character, int key, int keys) {
			Event event = new Event();
			event.character = character;
			event.keyCode = key;
			event.stateMask = keys;
			editor.getGraphicalViewer().getControl().setFocus();
			editor.getGraphicalViewer().getControl().notifyListeners(SWT.KeyDown, event);
			editor.getGraphicalViewer().getControl().notifyListeners(SWT.KeyUp, event);
		}

		/** @return each label's face and font size */
		static List<String> faces(List<Label> labels) {
			List<String> faces = new ArrayList<String>();
			for (Label label : labels) {
				FontStyle font = ((LnFTextBox) label.getLookNFeel()).getFontStyle();
				faces.add(font.getFontFace().getStyleName() + " " + font.getFontSize());
			}
			return faces;
		}

		static List<String> grid() throws Exception {
			open();
			return WorkbenchHost.onDisplay(() -> {
				List<String> result = new ArrayList<String>();
				run(GridVisibilityAction.GRID_VISIBILITY_ID);
				result.add("grid: " + editor.getGraphicalViewer().getProperty("SnapToGrid.isVisible"));
				run(GridVisibilityAction.GRID_VISIBILITY_ID);
				result.add("again: " + editor.getGraphicalViewer().getProperty("SnapToGrid.isVisible"));
				return result;
			});
		}

		/** @return the first control of the display's shells that answers the test */
		static Control find(Predicate<Control> test) {
			List<Control> controls = new ArrayList<Control>(List.of(Display.getCurrent().getShells()));
			while (!controls.isEmpty()) {
				Control control = controls.remove(0);
				if (test.test(control)) {
					return control;
				}
				if (control instanceof Composite) {
					controls.addAll(List.of(((Composite) control).getChildren()));
				}
			}
			return null;
		}

		static boolean inside(Control control, Control ancestor) {
			return control != null && (control == ancestor || inside(control.getParent(), ancestor));
		}

		/** Types the text into the properties palette's entry and presses Enter in it, as its user does */
		static void type(Control entry, String text) {
			((PText) entry).setText(text);
			StyledText field = (StyledText) find(c -> c instanceof StyledText && inside(c, entry));
			field.setFocus();
			Event enter = new Event();
			enter.character = '\r';
			enter.keyCode = SWT.CR;
			field.notifyListeners(SWT.KeyDown, enter);
			field.notifyListeners(SWT.KeyUp, enter);
		}

		static Void close() throws Exception {
			if (editor != null) {
				WorkbenchHost.later(() -> new CloseProjectAction(editor.getSite().getWorkbenchWindow(), true, false, false).run());
				WorkbenchHost.press("No");
				WorkbenchHost.waitOnDisplay(() -> EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null);
			}
			return null;
		}

		/**
		 * Clicks the label on the canvas as its user does, with the keys held (shift adds it to the selection)
		 */
		static void click(GraphicalLook look, int keys) {
			GraphicalEditPart part = (GraphicalEditPart) editor.getGraphicalViewer().getEditPartRegistry().get(look);
			Rectangle bounds = part.getFigure().getBounds().getCopy();
			part.getFigure().translateToAbsolute(bounds);
			for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp }) {
				Event event = new Event();
				event.x = bounds.getCenter().x;
				event.y = bounds.getCenter().y;
				event.button = type == SWT.MouseMove ? 0 : 1;
				event.stateMask = keys | (type == SWT.MouseUp ? SWT.BUTTON1 : 0);
				editor.getGraphicalViewer().getControl().notifyListeners(type, event);
			}
		}

		/**
		 * Runs the installed action (the editor's, else the window's) when it is enabled, as its menu item does
		 * @return whether it was enabled
		 */
		static boolean run(String id) {
			IAction action = action(id);
			if (action.isEnabled()) {
				action.run();
			}
			return action.isEnabled();
		}

		/** @return the installed action: the editor's, else the window's */
		static IAction action(String id) {
			IAction action = editor.getActionRegistry().getAction(id);
			return action != null ? action : Application.actionContributionManager.getActionRegistry().getAction(id);
		}

		/**
		 * @return the texts of the screen's labels in their order, with their places when asked
		 */
		static List<String> texts(boolean places) {
			List<String> texts = new ArrayList<String>();
			for (IItem item : home.getItemGroup().getIItems()) {
				GraphicalLook look = (GraphicalLook) item;
				texts.add((look instanceof Label ? ((Label) look).getText() : look.getClass().getSimpleName())
						+ (places ? " (" + look.getLookNFeel().getPosition().x + ", " + look.getLookNFeel().getPosition().y + ")" : ""));
			}
			return texts;
		}

		static void open() throws Exception {
			if (editor == null) {
				openScreen();
			}
			WorkbenchHost.onDisplay(() -> {
				for (IItem item : new ArrayList<IItem>(home.getItemGroup().getIItems())) {
					home.getItemGroup().removeIItem(item);
				}
				return null;
			});
		}

		/** @return the parameters a creation tool gives its operation: no item before, the place, a size of 100 x 30 */
		static List<OperationParameter> parameters(EVCPoint point) {
			List<OperationParameter> parameters = new ArrayList<OperationParameter>();
			parameters.add(new OperationParameter("previousItem", IItem.class, null, null, false, false));
			parameters.add(new OperationParameter("Point", EVCPoint.class, point, null, true, true));
			parameters.add(new OperationParameter("Size", EVCDimension.class, new EVCDimension(100, 30), null, true, true));
			return parameters;
		}

		/** Labels placed on the screen by the classic operation the label tool runs, one beside the other */
		static List<Label> labels(String... texts) {
			List<Label> labels = new ArrayList<Label>();
			for (String text : texts) {
				new NewLabelOperation(home.getItemGroup()).doOperation(parameters(new EVCPoint(20 + 120 * labels.size(), 40)));
				Label label = (Label) home.getItemGroup().getIItems().get(home.getItemGroup().getIItems().size() - 1);
				label.setText(text);
				labels.add(label);
			}
			return labels;
		}

		/** Rich texts placed on the screen by the classic operation the rich text tool runs, one beside the other */
		static List<RichText> richTexts(int count) {
			List<RichText> texts = new ArrayList<RichText>();
			for (int i = 0; i < count; i++) {
				new NewRichTextOperation(home.getItemGroup()).doOperation(parameters(new EVCPoint(20 + 120 * i, 40)));
				texts.add((RichText) home.getItemGroup().getIItems().get(home.getItemGroup().getIItems().size() - 1));
			}
			return texts;
		}
	}
}
