/*
 * Lets the user edit a template's default look-and-feel styles through a dialog, and records the
 * change so it can be undone and redone. The constructor snapshots the template's current defaults
 * into the "original" fields. doOperation hands those snapshots to TemplateDefaultsDialog and, if
 * the dialog is accepted, copies each returned style into an "edited" field and writes it back
 * into the template's look-and-feel store. undo and redo then write the stored original or edited
 * set back into that store, using the same key for each style that the constructor read it with.
 * canUndo and canRedo depend on dialogResult, so doOperation has to run before either of them can
 * return true.
 */
package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.igu.dialogs.templateDefaults.TemplateDefaultsDialog;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.ColoredLookAndFeel;
import com.synezo.evc.model.lookAndFeel.BorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel2;
import com.synezo.evc.model.lookAndFeel.LnFEllipse;
import com.synezo.evc.model.lookAndFeel.FixedLayoutLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.ExtendedTableLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TriangleStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Each style is held as a pair: a snapshot taken at construction and a copy taken from an accepted
 * dialog, so undo and redo can swap between the two without asking the dialog again.
 */
public class ModifyTemplateDefaultsOperation extends Operation {
	
	/**
	 * Cast from the model passed to the constructor, so a model that is not a Template fails at
	 * construction with a ClassCastException.
	 */
	Template template;

	/**
	 * In every pair, the original field is filled by the constructor and restored by undo. The
	 * edited field stays null until doOperation sees an accepted dialog, and redo writes it back.
	 */
	private LnFTable originalTable;	
	private LnFTable editedTable;
	private LnFTableCell originalCell;	
	private LnFTableCell editedCell;
	
	private ExtendedTableLookAndFeel originalTextTable;
	private ExtendedTableLookAndFeel editedTextTable;
	private LnFTextCell originalTextCell;	
	private LnFTextCell editedTextCell;
	
	private PlainBorderedTextLookAndFeel originalRectangle;
	private PlainBorderedTextLookAndFeel editedRectangle;
	private LnFEllipse originalEllipse;
	private LnFEllipse editedEllipse;
	private TriangleStyle originalTriangle;
	private TriangleStyle editedTriangle;
	private BorderedTextLookAndFeel originalCallout;
	private BorderedTextLookAndFeel editedCallout;
	private LnFTextBox originalLabel;
	private LnFTextBox editedLabel;
	private ColoredLookAndFeel originalButton;
	private ColoredLookAndFeel editedButton;
	private TextSizedLookAndFeel originalRichText;
	private TextSizedLookAndFeel editedRichText;
	private FullStyleLookAndFeel originalImage;	
	private FullStyleLookAndFeel editedImage;
	private LnFAttributeForm originalAttributeFormElement;	
	private LnFAttributeForm editedAttributeFormElement;
	private LnFAttributeForm originalAttributeFormGroup;
	private LnFAttributeForm editedAttributeFormGroup;
	private FullLookAndFeel originalLine;
	private FullLookAndFeel editedLine;
	private ListadoCellLookAndFeel originalListadoCell;
	private ListadoCellLookAndFeel editedListadoCell;
	private ListadoCellLookAndFeel originalListadoHeaderCell;
	private ListadoCellLookAndFeel editedListadoHeaderCell;
	private LnFListado originalListado;
	private LnFListado editedListado;
	private FullLookAndFeel2 originalDataGrid;
	private FullLookAndFeel2 editedDataGrid;
	private FixedLayoutLookAndFeel originalGridItem;
	private FixedLayoutLookAndFeel editedGridItem;
	private LnFTextBox originalListadoHeaderText;
	private LnFTextBox editedListadoHeaderText;
	private LnFAttributeForm originalListadoRowText;
	private LnFAttributeForm editedListadoRowText;

	/**
	 * Stays -1 until doOperation stores the value returned by openDialog. Only 0 counts as
	 * accepted, which is what canUndo and canRedo test.
	 */
	private int dialogResult = -1;
	
	/**
	 * Reads every current default before any dialog is shown, so the snapshot reflects the
	 * template as it was when the operation was created, not when it runs.
	 */
	public ModifyTemplateDefaultsOperation(AbstractModel model) {
		super(model);
		this.template = (Template)model;

		// Styles are fetched in one of two ways: by look-and-feel class through
		// getDefaultByLookNFeelClass, or by LnFComponentType through getComponent. doOperation,
		// undo and redo write each field back through the matching setter or put key. A style
		// added here must be handled the same way in all four places, or undo and redo will leave
		// it out.
		originalTable = (LnFTable) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFTable.class);
		originalCell = (LnFTableCell) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFTableCell.class);
		// Fetched by component type rather than class, so it is written back later with
		// put(LnFComponentType.TEXT_TABLE, ...).
		originalTextTable = (ExtendedTableLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.TEXT_TABLE);
		originalTextCell = (LnFTextCell) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFTextCell.class);
		originalRectangle = (PlainBorderedTextLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.RECTANGLE);
		originalEllipse = (LnFEllipse) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFEllipse.class);
		originalTriangle = (TriangleStyle) template.getLnFTemplate().getComponent(LnFComponentType.TRIANGLE);
		originalCallout = (BorderedTextLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.CALLOUT);
		originalRichText = (TextSizedLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.RICHTEXT);
		originalLabel = (LnFTextBox) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFTextBox.class);
		originalButton = (ColoredLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.BUTTON);
		originalImage = (FullStyleLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.IMAGE);
		originalAttributeFormElement = (LnFAttributeForm) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFAttributeForm.class);
		originalAttributeFormGroup = (LnFAttributeForm) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFAttributeForm.class);
		originalLine = (FullLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.HORIZONTALLINE);
		originalListadoCell = (ListadoCellLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.ROWCELL);
		originalListadoHeaderCell = (ListadoCellLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.HEADERCELL);
		originalListado = (LnFListado) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFListado.class);
		originalListadoHeaderText = (LnFTextBox) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFTextBox.class);
		originalListadoRowText = (LnFAttributeForm) template.getLnFTemplate().getDefaultByLookNFeelClass(LnFAttributeForm.class);
		originalDataGrid = (FullLookAndFeel2) template.getLnFTemplate().getComponent(LnFComponentType.DATAGRID);
		originalGridItem = (FixedLayoutLookAndFeel) template.getLnFTemplate().getComponent(LnFComponentType.GRIDCELL);
	}
	
	/**
	 * The parameter list is ignored because every value comes from the dialog. The method returns
	 * 2 when the dialog is not accepted and 0 after the edited styles have been applied.
	 */
	@Override
	public int doOperation(List<OperationParameter> parametersToShow) {
		// The dialog is parented to the active editor's shell, found through getActiveShell.
		TemplateDefaultsDialog dialog = new TemplateDefaultsDialog(getActiveShell());

		// The dialog is seeded with the snapshot objects themselves, so whatever it returns from
		// its getters is the source of the edited values.
		dialog.setTable(originalTable);
		dialog.setTableCell(originalCell);
		dialog.setTextTable(originalTextTable);
		dialog.setTextCell(originalTextCell);
		dialog.setRectangle(originalRectangle);
		dialog.setEllipse(originalEllipse);
		dialog.setTriangle(originalTriangle);
		dialog.setCallout(originalCallout);
		dialog.setImage(originalImage);
		dialog.setRichText(originalRichText);
		dialog.setTextBox(originalLabel);
		dialog.setButton(originalButton);
		dialog.setAttributeForm(originalAttributeFormElement);
		dialog.setSecondAttributeForm(originalAttributeFormGroup);
		dialog.setSeparationLine(originalLine);
		dialog.setListadoCell(originalListadoCell);
		dialog.setSecondListadoCell(originalListadoHeaderCell);
		dialog.setListado(originalListado);
		dialog.setSecondTextBox(originalListadoHeaderText);
		dialog.setThirdAttributeForm(originalListadoRowText);
		dialog.setDataGrid(originalDataGrid);
		dialog.setGridCell(originalGridItem);

		// The result is stored in a field rather than a local, because canUndo and canRedo read it
		// after this method has returned.
		dialogResult = dialog.openDialog();
		
		// Any result other than 0 leaves the template untouched and goes to the else branch.
		if(dialogResult == 0) {			
			// Each style is taken through getClone or copy, depending on its type. The result is
			// kept in its edited field before being applied, so redo can later reapply exactly
			// these objects.
			editedTable = (LnFTable)dialog.getTable().getClone();
			editedCell = (LnFTableCell)dialog.getTableCell().getClone();
			// Types fetched with getComponent are duplicated with copy(), while class-keyed types
			// use getClone().
			editedTextTable = (ExtendedTableLookAndFeel)dialog.getTextTable().copy();
			editedTextCell = (LnFTextCell)dialog.getTextCell().getClone();
			editedRectangle = (PlainBorderedTextLookAndFeel)dialog.getRectangle().copy();
			editedEllipse = (LnFEllipse)dialog.getEllipse().getClone();
			editedTriangle = (TriangleStyle)dialog.getTriangle().copy();
			editedCallout = (BorderedTextLookAndFeel)dialog.getCallout().copy();
			editedRichText = (TextSizedLookAndFeel)dialog.getRichText().copy();
			editedLabel = (LnFTextBox)dialog.getTextBox().getClone();
			editedButton = (ColoredLookAndFeel)dialog.getButton2().copy();
			editedImage = (FullStyleLookAndFeel)dialog.getImage2().copy();
			editedAttributeFormElement = (LnFAttributeForm)dialog.getAttributeForm().getClone();
			editedAttributeFormGroup = (LnFAttributeForm)dialog.getSecondAttributeForm().getClone();
			editedLine = (FullLookAndFeel)dialog.getSeparationLine().copy();
			editedListadoCell = (ListadoCellLookAndFeel)dialog.getListadoCell().copy();
			editedListadoHeaderCell = (ListadoCellLookAndFeel)dialog.getSecondListadoCell().copy();
			editedListado = (LnFListado)dialog.getListado().getClone();
			editedListadoHeaderText = (LnFTextBox)dialog.getSecondTextBox().getClone();
			editedListadoRowText = (LnFAttributeForm)dialog.getThirdAttributeForm().getClone();
			editedDataGrid = (FullLookAndFeel2)dialog.getDataGrid().copy();
			editedGridItem = (FixedLayoutLookAndFeel)dialog.getGridCell().copy();
			
			// Applies the edited set in the same order and with the same keys that undo and redo
			// use, so the three methods leave the store in matching states.
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedTable);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedCell);
			// Component-typed styles replace the entry for their LnFComponentType key, mirroring
			// the getComponent lookup in the constructor.
			template.getLnFTemplate().put(LnFComponentType.TEXT_TABLE, editedTextTable);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedTextCell);
			template.getLnFTemplate().put(LnFComponentType.RECTANGLE, editedRectangle);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedEllipse);
			template.getLnFTemplate().put(LnFComponentType.TRIANGLE, editedTriangle);
			template.getLnFTemplate().put(LnFComponentType.CALLOUT, editedCallout);
			template.getLnFTemplate().put(LnFComponentType.IMAGE, editedImage);
			template.getLnFTemplate().put(LnFComponentType.RICHTEXT, editedRichText);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedLabel);
			template.getLnFTemplate().put(LnFComponentType.BUTTON, editedButton);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedAttributeFormElement);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedAttributeFormGroup);
			template.getLnFTemplate().put(LnFComponentType.HORIZONTALLINE, editedLine);
			template.getLnFTemplate().put(LnFComponentType.ROWCELL, editedListadoCell);
			template.getLnFTemplate().put(LnFComponentType.HEADERCELL, editedListadoHeaderCell);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedListado);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedListadoHeaderText);
			template.getLnFTemplate().setDefaultByLookNFeelClass(editedListadoRowText);
			template.getLnFTemplate().put(LnFComponentType.DATAGRID, editedDataGrid);
			template.getLnFTemplate().put(LnFComponentType.GRIDCELL, editedGridItem);
		}
		else{
			// Cancelling returns 2 without changing the template. dialogResult stays non-zero, so
			// canUndo and canRedo both report false for this operation.
			return 2;
		}

		// Reached only after all the edited styles have been written into the template.
		return 0;
	}

	/**
	 * Restores the snapshot objects captured by the constructor through the same per-style keys,
	 * and always returns 0. It depends on canUndo having been checked, since nothing here tests
	 * whether doOperation applied anything.
	 */
	@Override
	public int undo()  {
		// The restore order matches the order used in doOperation and redo.
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalTable);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalCell);
		template.getLnFTemplate().put(LnFComponentType.TEXT_TABLE, originalTextTable);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalTextCell);
		template.getLnFTemplate().put(LnFComponentType.RECTANGLE, originalRectangle);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalEllipse);
		template.getLnFTemplate().put(LnFComponentType.TRIANGLE, originalTriangle);
		template.getLnFTemplate().put(LnFComponentType.CALLOUT, originalCallout);
		template.getLnFTemplate().put(LnFComponentType.IMAGE, originalImage);
		template.getLnFTemplate().put(LnFComponentType.RICHTEXT, originalRichText);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalLabel);
		template.getLnFTemplate().put(LnFComponentType.BUTTON, originalButton);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalAttributeFormElement);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalAttributeFormGroup);
		template.getLnFTemplate().put(LnFComponentType.HORIZONTALLINE, originalLine);
		template.getLnFTemplate().put(LnFComponentType.ROWCELL, originalListadoCell);
		template.getLnFTemplate().put(LnFComponentType.HEADERCELL, originalListadoHeaderCell);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalListado);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalListadoHeaderText);
		template.getLnFTemplate().setDefaultByLookNFeelClass(originalListadoRowText);
		template.getLnFTemplate().put(LnFComponentType.DATAGRID, originalDataGrid);
		template.getLnFTemplate().put(LnFComponentType.GRIDCELL, originalGridItem);
		
		return 0;
	}

	/**
	 * Reapplies the edited objects stored by doOperation. Before an accepted dialog those fields
	 * are null, which is why callers rely on canRedo returning false in that case.
	 */
	@Override
	public int redo() {
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedTable);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedCell);
		template.getLnFTemplate().put(LnFComponentType.TEXT_TABLE, editedTextTable);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedTextCell);
		template.getLnFTemplate().put(LnFComponentType.RECTANGLE, editedRectangle);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedEllipse);
		template.getLnFTemplate().put(LnFComponentType.TRIANGLE, editedTriangle);
		template.getLnFTemplate().put(LnFComponentType.CALLOUT, editedCallout);
		template.getLnFTemplate().put(LnFComponentType.IMAGE, editedImage);
		template.getLnFTemplate().put(LnFComponentType.RICHTEXT, editedRichText);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedLabel);
		template.getLnFTemplate().put(LnFComponentType.BUTTON, editedButton);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedAttributeFormElement);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedAttributeFormGroup);
		template.getLnFTemplate().put(LnFComponentType.HORIZONTALLINE, editedLine);
		template.getLnFTemplate().put(LnFComponentType.ROWCELL, editedListadoCell);
		template.getLnFTemplate().put(LnFComponentType.HEADERCELL, editedListadoHeaderCell);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedListado);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedListadoHeaderText);
		template.getLnFTemplate().setDefaultByLookNFeelClass(editedListadoRowText);
		template.getLnFTemplate().put(LnFComponentType.DATAGRID, editedDataGrid);
		template.getLnFTemplate().put(LnFComponentType.GRIDCELL, editedGridItem);
		return 0;
	}

	/**
	 * The operation has no parameters of its own, and a new empty list is built on each call.
	 */
	@Override
	public List getParametersToShow() {
		
		return new ArrayList();
	}
	
	/**
	 * True only after doOperation has recorded an accepted dialog; false both before the operation
	 * runs (-1) and after a cancel.
	 */
	@Override
	public boolean canUndo() {
		if(dialogResult == 0)
			return true;
		return false;
	}

	/**
	 * Uses the same condition as canUndo, so undo and redo are always offered together.
	 */
	@Override
	public boolean canRedo() {
		if(dialogResult == 0)
			return true;
		return false;
	}

	/**
	 * Delegates unchanged to the superclass.
	 */
	@Override
	public AbstractModel getModel3() {
		return super.getModel3();
	}

	/**
	 * Returns a fixed operation type code.
	 */
	@Override
	public int getType() {
		return 55;
	}
	
	/**
	 * Returns a fixed identifier string as-is. getDescription does the same with its own fixed
	 * string.
	 */
	@Override
	public String getName() {
		return "modifyTemplateDefaults";
	}
	
	@Override
	public String getDescription() {
		return "modifyTemplateDefaultsDescription";
	}
	
	/**
	 * Walks from the workbench to its active window, active page and active editor, then to the
	 * editor's main viewer control and that control's shell. The call throws if there is no active
	 * window, page or editor (for example when called off the UI thread), or if the active editor
	 * is not an IEVCEditor.
	 */
	public Shell getActiveShell(){
		return ((IEVCEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getMainViewer().getControl().getShell();
	}
	
	/**
	 * Always reports that this operation has metrics.
	 */
	@Override
	public boolean hasMetrics() {
		return true;
	}
}
