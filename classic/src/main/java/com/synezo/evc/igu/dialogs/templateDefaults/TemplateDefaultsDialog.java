/*
 * Builds a dialog of collapsible rows, one per kind of diagram element, where default
 * look-and-feel settings are edited and then handed back through getters. Callers seed the current
 * look-and-feel objects through the setters before the dialog area is built. createDialogArea then
 * creates an editor row for each kind, nests cell and text rows under the table, text table,
 * listado and data grid rows, and records each editor's look-and-feel in styleMap. On OK, the
 * entry whose row is selected on the canvas goes through styleResolver.applyToFeel and the other
 * entries are written back unchanged. The separation line bypasses the map: it is loaded into its
 * editor directly and rebuilt from it on OK.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.swtwidgets.CollapsibleComposite;
import com.synezo.evc.igu.swtwidgets.SelectableItemComposite;
import com.synezo.evc.model.lookAndFeel.BorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ColoredLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ExtendedTableLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FixedLayoutLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel2;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FullStyleLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFEllipse;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TriangleStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;

import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Keeps two parallel sets of fields: look-and-feel objects moved in and out through the accessors,
 * and the editor components that show them, with styleMap tying each editor to its object for
 * okPressed.
 */
public class TemplateDefaultsDialog extends PTitleAreaDialog {

	/**
	 * Parent of every collapsible row and the source of the selection that okPressed reads; it is
	 * created in createDialogArea, so the row helpers and okPressed depend on that method having
	 * run first.
	 */
	SelectableItemComposite canvas;
	
	/**
	 * Look-and-feel values the caller stores through the setters before opening and reads through
	 * the getters after OK; each stays null until its setter is called, and okPressed reassigns
	 * them from the editors.
	 */
	private LnFTable table;
	private LnFTableCell tableCell;
	private ExtendedTableLookAndFeel textTable;
	private LnFTextCell textCell;
	private PlainBorderedTextLookAndFeel rectangle;
	private LnFEllipse ellipse;
	private TriangleStyle triangle;
	private BorderedTextLookAndFeel callout;
	private FullStyleLookAndFeel image;
	private TextSizedLookAndFeel richText;
	private LnFTextBox textBox;
	private ColoredLookAndFeel button;
	private LnFAttributeForm attributeForm;
	private LnFAttributeForm secondAttributeForm;
	/**
	 * Not placed in styleMap: its value is loaded into separationLineStyles while the area is
	 * built and replaced by a freshly built object in okPressed.
	 */
	private FullLookAndFeel separationLine;
	private FullLookAndFeel secondSeparationLine;
	private ListadoCellLookAndFeel listadoCell;
	private ListadoCellLookAndFeel secondListadoCell;
	private LnFListado listado;
	
	private FixedLayoutLookAndFeel gridCell;
	private FullLookAndFeel2 dataGrid;
	
	private LnFTextBox secondTextBox;
	private LnFAttributeForm thirdAttributeForm;
	
	/**
	 * Editor components, one per row; each is created in createDialogArea and then serves as the
	 * key under which its look-and-feel is found in styleMap.
	 */
	LabelDefaults textBoxStyles;
	RichTextDefaults richTextStyles;
	ButtonDefaults buttonStyles;
	ImageDefaults imageStyles;
	
	RectangleDefaults rectangleStyles;
	EllipseTemplateDefaultCompo ellipseStyles;
	TriangleDefaults triangleStyles;
	CalloutTemplateDefaultCompo calloutStyles;
	AttributeFormTemplateDefaultCompo attributeFormStyles;
	AttributeFormGroupTemplateDefaultCompo secondAttributeFormStyles;
	SeparationLineDefaults separationLineStyles;
	TableDefaults tableStyles;
	
	CellTemplateDefaultCompo tableCellStyles;
	TextTableDefaults textTableStyles;
	TextCellDefaults textCellStyles;
	
	/**
	 * These field names do not follow their types: thirdAttributeFormStyles holds the row cell
	 * text editor and secondTextBoxStyles the header cell text editor, and each is paired in
	 * styleMap with the look-and-feel field of the matching name.
	 */
	RowCellDefaults listadoCellStyles;
	HeaderCellDefaults secondListadoCellStyles;
	RowCellTextDefaults thirdAttributeFormStyles;
	HeaderCellTextDefaults secondTextBoxStyles;
	ListadoDefaults listadoStyles;
	
	DataGridTemplateDefaultCompo dataGridStyles;
	GridCellTemplateDefaultCompo gridCellStyles;
	
	/**
	 * Shared editor whose controls sit inside the text box row; okPressed calls its applyToFeel
	 * for whichever row is selected, so this one set of controls is what changes the chosen style.
	 */
	AbstractTemplateDefaultCompo styleResolver;
	
	/**
	 * Pairs each editor with the look-and-feel object held in its field at the moment
	 * createDialogArea runs; later setter calls do not change the map, so okPressed starts from
	 * those captured objects.
	 */
	HashMap<AbstractTemplateDefaultCompo, ElementLookAndFeel> styleMap = new HashMap<AbstractTemplateDefaultCompo, ElementLookAndFeel>();
	
	/**
	 * Passes a fixed style value to the base dialog and sets no look-and-feel state, so the
	 * setters can be called any time before the dialog area is built.
	 */
	public TemplateDefaultsDialog(Shell parentShell) {
		super(parentShell, 1088);
	}

	@Override
	public void createTitleArea(PComposite parent){
		super.createTitleArea(parent);
		// Reads the title from the locale.Operations bundle for the current SXDLocale; a missing
		// key makes ResourceBundle.getString throw MissingResourceException.
		this.setTitle(ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent()).getString("defaultStyles"));
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		// The margin and spacing changes cast the base area's layout to GridLayout, so the base
		// dialog must give its area a GridLayout or these lines throw ClassCastException.
		PComposite area = super.createDialogArea(parent);
		((GridLayout) area.getLayout()).marginLeft = 15;
		((GridLayout) area.getLayout()).marginRight = 15;
		((GridLayout) area.getLayout()).marginTop = 10;
		((GridLayout) area.getLayout()).verticalSpacing = 15;

		// Every row below is placed on this canvas, which fills the area and grows with the
		// dialog.
		canvas = new SelectableItemComposite(area, SWT.NONE);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		//---outer shell
		styleResolver = new AbstractTemplateDefaultCompo();
		//---text box
		textBoxStyles = new LabelDefaults();
		CollapsibleComposite textBoxStylesContainer = createStyleComponent(textBoxStyles);
		// Only the text box row receives the shared styleResolver controls, seeded with a fresh
		// look-and-feel from textBoxStyles.createNewFeel rather than with the caller's textBox.
		styleResolver.createControls(textBoxStylesContainer.getContentPane(), textBoxStyles.createNewFeel());
		//---rich text
		richTextStyles = new RichTextDefaults();
		// The returned row is not kept because rows without children need no further reference.
		createStyleComponent(richTextStyles);
		//---button
		buttonStyles = new ButtonDefaults();
		createStyleComponent(buttonStyles);
		//---image
		imageStyles = new ImageDefaults();
		createStyleComponent(imageStyles);
		//---rectangle
		rectangleStyles = new RectangleDefaults();
		createStyleComponent(rectangleStyles);
		//---ellipse
		ellipseStyles = new EllipseTemplateDefaultCompo();
		createStyleComponent(ellipseStyles);
		//---triangle
		triangleStyles = new TriangleDefaults();
		createStyleComponent(triangleStyles);
		//---callout
		calloutStyles = new CalloutTemplateDefaultCompo();
		createStyleComponent(calloutStyles);
		//---attribute forms
		attributeFormStyles = new AttributeFormTemplateDefaultCompo();
		createStyleComponent(attributeFormStyles);
		secondAttributeFormStyles = new AttributeFormGroupTemplateDefaultCompo();
		createStyleComponent(secondAttributeFormStyles);
		
		//---table
			tableStyles = new TableDefaults();
			CollapsibleComposite tableCompo = createStyleComponent(tableStyles);
			tableCellStyles = new CellTemplateDefaultCompo();
			// Cell rows are built like top-level rows and then attached under their parent row.
			createChildComponent(tableCellStyles, tableCompo);
		
		//---text table
		textTableStyles = new TextTableDefaults();
		CollapsibleComposite textTableCompo = createStyleComponent(textTableStyles);
		textCellStyles = new TextCellDefaults();
		createChildComponent(textCellStyles, textTableCompo);
		
		//---separation line, in a plain collapsible row
		separationLineStyles = new SeparationLineDefaults();
		// The separation line row is a plain CollapsibleComposite rather than a LookEditorRow, and
		// its editor builds its controls with a null look-and-feel; its values arrive later
		// through loadFrom.
		CollapsibleComposite separationLineCompo = createRootComponent(separationLineStyles);
		separationLineStyles.createControls(separationLineCompo.getContentPane(), (ElementLookAndFeel) null);
		
		//---listado
		listadoStyles = new ListadoDefaults();
		CollapsibleComposite listadoCompo = createStyleComponent(listadoStyles);
		// Four rows nest under the listado row in this order: header cell, header cell text, row
		// cell, row cell text.
		secondListadoCellStyles = new HeaderCellDefaults();
		createChildComponent(secondListadoCellStyles, listadoCompo);
		secondTextBoxStyles = new HeaderCellTextDefaults();
		createChildComponent(secondTextBoxStyles, listadoCompo);
		listadoCellStyles = new RowCellDefaults();
		createChildComponent(listadoCellStyles, listadoCompo);
		thirdAttributeFormStyles = new RowCellTextDefaults();
		createChildComponent(thirdAttributeFormStyles, listadoCompo);
		
		//---data grid
		dataGridStyles = new DataGridTemplateDefaultCompo();
		CollapsibleComposite dataGridCompo = createStyleComponent(dataGridStyles);
		gridCellStyles = new GridCellTemplateDefaultCompo();
		createChildComponent(gridCellStyles, dataGridCompo);
		//match the look and feel to the abstract styles
		styleMap.put(textBoxStyles, textBox);
		styleMap.put(richTextStyles, richText);
		styleMap.put(buttonStyles, button);
		styleMap.put(imageStyles, image);
		styleMap.put(rectangleStyles, rectangle);
		styleMap.put(ellipseStyles, ellipse);
		styleMap.put(triangleStyles, triangle);
		styleMap.put(calloutStyles, callout);
		styleMap.put(attributeFormStyles, attributeForm);
		styleMap.put(secondAttributeFormStyles, secondAttributeForm);
		// The separation line is loaded straight into its editor instead of being mapped.
		separationLineStyles.loadFrom(separationLine);
		styleMap.put(tableStyles, table);
		styleMap.put(tableCellStyles, tableCell);
		styleMap.put(textTableStyles, textTable);
		styleMap.put(textCellStyles, textCell);
		styleMap.put(secondListadoCellStyles, secondListadoCell);
		styleMap.put(secondTextBoxStyles, secondTextBox);
		styleMap.put(listadoCellStyles, listadoCell);
		styleMap.put(thirdAttributeFormStyles, thirdAttributeForm);
		styleMap.put(listadoStyles, listado);
		
		styleMap.put(dataGridStyles, dataGrid);
		styleMap.put(gridCellStyles, gridCell);
		
		// Selects index 0 before the dialog is shown, so okPressed has a selected item whose name
		// it can read.
		canvas.setSelectedIndex(0);

		return area;
	}
	
	private CollapsibleComposite createStyleComponent(AbstractTemplateDefaultCompo abstractStyle){
		// Wraps an editor's container in a LookEditorRow on the canvas and names the row after the
		// editor's bundle key, which is the name okPressed later compares against the selected
		// row.
		CollapsibleComposite result = new LookEditorRow(this, canvas, abstractStyle);
		result.setName(abstractStyle.getBundleKey());
		// Tags the widget with the fixed prefix plus the row name. For a bundle key k this gives
		// "com.synezo.evc.igu.dialogs.templateDefaults.AbstractTemplateDefaultCompo.k".
		result.getComposite().setData("name", "com.synezo.evc.igu.dialogs.templateDefaults.AbstractTemplateDefaultCompo."+result.getName());
		result.setContent(abstractStyle.getContainer());
		return result;
	}
	
	private CollapsibleComposite createChildComponent(AbstractTemplateDefaultCompo abstractStyle, CollapsibleComposite parent){
		// Delegates to createStyleComponent, so a child also lives on the canvas and carries the
		// same name tag; with a null parent it stays an unattached row.
		CollapsibleComposite result = createStyleComponent(abstractStyle);
		if (parent != null)
			parent.addChild(result);
		return result;
	}
	
	private CollapsibleComposite createRootComponent(AbstractTemplateDefaultCompo abstractStyle){
		// Same naming, tagging and content steps as createStyleComponent but on a bare
		// CollapsibleComposite, which createDialogArea uses only for the separation line.
		CollapsibleComposite result = new CollapsibleComposite(canvas);
		result.setName(abstractStyle.getBundleKey());
		result.getComposite().setData("name", "com.synezo.evc.igu.dialogs.templateDefaults.AbstractTemplateDefaultCompo."+result.getName());
		result.setContent(abstractStyle.getContainer());
		return result;
	}
	
	@Override
	protected Point getInitialSize(){
		// Fixed starting size in pixels: 825 wide by 730 high.
		return new Point(825, 730);
	}
	
	@Override
	protected void okPressed() {
	     // Give the first button focus when the flag asks for it
	     if (GefUtilities.macPlatform) 
	       getButton(0).forceFocus();
		// Each assignment below follows one rule: if the selected row's name is the same object as
		// this editor's bundle key, the mapped look-and-feel is passed through
		// styleResolver.applyToFeel; otherwise the mapped object is kept as it is. For example,
		// with the ellipse row selected, ellipse becomes the result of applyToFeel on the ellipse
		// captured in createDialogArea, while rectangle keeps its captured object.
		textBox = canvas.getSelectedItem().getName() == textBoxStyles.getBundleKey() ? (LnFTextBox)styleResolver.applyToFeel(styleMap.get(textBoxStyles)) : (LnFTextBox)styleMap.get(textBoxStyles);
		// The cast on the applyToFeel result holds only if it returns an object of the class it
		// was given; any other class throws ClassCastException here and the dialog does not close.
		richText = canvas.getSelectedItem().getName() == richTextStyles.getBundleKey() ? (TextSizedLookAndFeel)styleResolver.applyToFeel(styleMap.get(richTextStyles)) : (TextSizedLookAndFeel)styleMap.get(richTextStyles);
		button = canvas.getSelectedItem().getName() == buttonStyles.getBundleKey() ? (ColoredLookAndFeel)styleResolver.applyToFeel(styleMap.get(buttonStyles)) : (ColoredLookAndFeel)styleMap.get(buttonStyles);
		image = canvas.getSelectedItem().getName() == imageStyles.getBundleKey() ? (FullStyleLookAndFeel)styleResolver.applyToFeel(styleMap.get(imageStyles)) : (FullStyleLookAndFeel)styleMap.get(imageStyles);
		
		rectangle = canvas.getSelectedItem().getName() == rectangleStyles.getBundleKey() ? (PlainBorderedTextLookAndFeel)styleResolver.applyToFeel(styleMap.get(rectangleStyles)) : (PlainBorderedTextLookAndFeel)styleMap.get(rectangleStyles);
		ellipse = canvas.getSelectedItem().getName() == ellipseStyles.getBundleKey() ? (LnFEllipse)styleResolver.applyToFeel(styleMap.get(ellipseStyles)) : (LnFEllipse)styleMap.get(ellipseStyles);
		triangle = canvas.getSelectedItem().getName() == triangleStyles.getBundleKey() ? (TriangleStyle)styleResolver.applyToFeel(styleMap.get(triangleStyles)) : (TriangleStyle)styleMap.get(triangleStyles);
		callout = canvas.getSelectedItem().getName() == calloutStyles.getBundleKey() ? (BorderedTextLookAndFeel)styleResolver.applyToFeel(styleMap.get(calloutStyles)) : (BorderedTextLookAndFeel)styleMap.get(calloutStyles);
		
		attributeForm = canvas.getSelectedItem().getName() == attributeFormStyles.getBundleKey() ? (LnFAttributeForm)styleResolver.applyToFeel(styleMap.get(attributeFormStyles)) : (LnFAttributeForm)styleMap.get(attributeFormStyles);
		secondAttributeForm = canvas.getSelectedItem().getName() == secondAttributeFormStyles.getBundleKey() ? (LnFAttributeForm)styleResolver.applyToFeel(styleMap.get(secondAttributeFormStyles)) : (LnFAttributeForm)styleMap.get(secondAttributeFormStyles);
		// Rebuilt from its editor on every OK, whichever row is selected.
		separationLine = separationLineStyles.buildLookNFeel();
		
		// The table and its cell are resolved independently, so only the one whose row is selected
		// passes through applyToFeel.
		table = canvas.getSelectedItem().getName() == tableStyles.getBundleKey() ? (LnFTable)styleResolver.applyToFeel(styleMap.get(tableStyles)) : (LnFTable)styleMap.get(tableStyles);
		tableCell = canvas.getSelectedItem().getName() == tableCellStyles.getBundleKey() ? (LnFTableCell)styleResolver.applyToFeel(styleMap.get(tableCellStyles)) : (LnFTableCell)styleMap.get(tableCellStyles);
		
		textTable = canvas.getSelectedItem().getName() == textTableStyles.getBundleKey() ? (ExtendedTableLookAndFeel)styleResolver.applyToFeel(styleMap.get(textTableStyles)) : (ExtendedTableLookAndFeel)styleMap.get(textTableStyles);
		textCell = canvas.getSelectedItem().getName() == textCellStyles.getBundleKey() ? (LnFTextCell)styleResolver.applyToFeel(styleMap.get(textCellStyles)) : (LnFTextCell)styleMap.get(textCellStyles);
		
		// The listado and its four nested rows each check the selection on their own, in the same
		// way as the top-level rows.
		listado = canvas.getSelectedItem().getName() == listadoStyles.getBundleKey() ? (LnFListado)styleResolver.applyToFeel(styleMap.get(listadoStyles)) : (LnFListado)styleMap.get(listadoStyles);
		secondListadoCell = canvas.getSelectedItem().getName() == secondListadoCellStyles.getBundleKey() ? (ListadoCellLookAndFeel)styleResolver.applyToFeel(styleMap.get(secondListadoCellStyles)) : (ListadoCellLookAndFeel)styleMap.get(secondListadoCellStyles);
		secondTextBox = canvas.getSelectedItem().getName() == secondTextBoxStyles.getBundleKey() ? (LnFTextBox)styleResolver.applyToFeel(styleMap.get(secondTextBoxStyles)) : (LnFTextBox)styleMap.get(secondTextBoxStyles);
		thirdAttributeForm = canvas.getSelectedItem().getName() == thirdAttributeFormStyles.getBundleKey() ? (LnFAttributeForm)styleResolver.applyToFeel(styleMap.get(thirdAttributeFormStyles)) : (LnFAttributeForm)styleMap.get(thirdAttributeFormStyles);
		listadoCell = canvas.getSelectedItem().getName() == listadoCellStyles.getBundleKey() ? (ListadoCellLookAndFeel)styleResolver.applyToFeel(styleMap.get(listadoCellStyles)) : (ListadoCellLookAndFeel)styleMap.get(listadoCellStyles);
		
		// The data grid and its grid cell follow the same rule.
		dataGrid = canvas.getSelectedItem().getName() == dataGridStyles.getBundleKey() ? (FullLookAndFeel2)styleResolver.applyToFeel(styleMap.get(dataGridStyles)) : (FullLookAndFeel2)styleMap.get(dataGridStyles);
		gridCell = canvas.getSelectedItem().getName() == gridCellStyles.getBundleKey() ? (FixedLayoutLookAndFeel)styleResolver.applyToFeel(styleMap.get(gridCellStyles)) : (FixedLayoutLookAndFeel)styleMap.get(gridCellStyles);
		
		
		// The base close runs last, after every field has been updated, so getters called once OK
		// returns see the new values.
		super.okPressed();
	}

	
	/**
	 * Before OK this returns what setRichText stored; after OK it returns the value okPressed
	 * resolved.
	 */
	public TextSizedLookAndFeel getRichText() {
		return richText;
	}

	public void setRichText(TextSizedLookAndFeel richText) {
		this.richText = richText;
	}

	public LnFTextBox getTextBox() {
		return textBox;
	}

	public void setTextBox(LnFTextBox textBox) {
		this.textBox = textBox;
	}

	/**
	 * Returns the button look-and-feel: set through setButton before opening to seed the button
	 * row, read after OK for the result.
	 */
	public ColoredLookAndFeel getButton2() {
		return button;
	}

	public void setButton(ColoredLookAndFeel button) {
		this.button = button;
	}

	public LnFTable getTable() {
		return table;
	}

	public void setTable(LnFTable table) {
		this.table = table;
	}

	public LnFTableCell getTableCell() {
		return tableCell;
	}

	public void setTableCell(LnFTableCell tableCell) {
		this.tableCell = tableCell;
	}

	public ExtendedTableLookAndFeel getTextTable() {
		return textTable;
	}

	public void setTextTable(ExtendedTableLookAndFeel textTable) {
		this.textTable = textTable;
	}

	public LnFTextCell getTextCell() {
		return textCell;
	}

	public void setTextCell(LnFTextCell textCell) {
		this.textCell = textCell;
	}

	public PlainBorderedTextLookAndFeel getRectangle() {
		return rectangle;
	}

	public void setRectangle(PlainBorderedTextLookAndFeel rectangle) {
		this.rectangle = rectangle;
	}

	public LnFEllipse getEllipse() {
		return ellipse;
	}

	public void setEllipse(LnFEllipse ellipse) {
		this.ellipse = ellipse;
	}

	public TriangleStyle getTriangle() {
		return triangle;
	}

	public void setTriangle(TriangleStyle triangle) {
		this.triangle = triangle;
	}

	public BorderedTextLookAndFeel getCallout() {
		return callout;
	}

	public void setCallout(BorderedTextLookAndFeel callout) {
		this.callout = callout;
	}

	/**
	 * Returns the image look-and-feel, paired with setImage in the same way as the other
	 * accessors.
	 */
	public FullStyleLookAndFeel getImage2() {
		return image;
	}

	public void setImage(FullStyleLookAndFeel image) {
		this.image = image;
	}

	public LnFAttributeForm getAttributeForm() {
		return attributeForm;
	}

	public void setAttributeForm(LnFAttributeForm attributeForm) {
		this.attributeForm = attributeForm;
	}

	public LnFAttributeForm getSecondAttributeForm() {
		return secondAttributeForm;
	}

	public void setSecondAttributeForm(LnFAttributeForm secondAttributeForm) {
		this.secondAttributeForm = secondAttributeForm;
	}

	/**
	 * After OK this is the object built by separationLineStyles.buildLookNFeel, not the one passed
	 * to setSeparationLine.
	 */
	public FullLookAndFeel getSeparationLine() {
		return separationLine;
	}

	public void setSeparationLine(FullLookAndFeel separationLine) {
		this.separationLine = separationLine;
	}

	public FullLookAndFeel getSecondSeparationLine() {
		return secondSeparationLine;
	}

	public void setSecondSeparationLine(FullLookAndFeel secondSeparationLine) {
		this.secondSeparationLine = secondSeparationLine;
	}

	public ListadoCellLookAndFeel getListadoCell() {
		return listadoCell;
	}

	public void setListadoCell(ListadoCellLookAndFeel listadoCell) {
		this.listadoCell = listadoCell;
	}

        /**
         * Header cell look-and-feel of the listado, resolved through the secondListadoCellStyles
         * row.
         */
        public ListadoCellLookAndFeel getSecondListadoCell() {
            return secondListadoCell;
        }

        public void setSecondListadoCell(ListadoCellLookAndFeel secondListadoCell) {
            this.secondListadoCell = secondListadoCell;
        }

	public LnFListado getListado() {
		return listado;
	}

	public void setListado(LnFListado listado) {
		this.listado = listado;
	}

	/**
	 * Data grid look-and-feel, resolved through the dataGridStyles row on OK.
	 */
	public FullLookAndFeel2 getDataGrid() {
		return dataGrid;
	}
	
	public FixedLayoutLookAndFeel getGridCell() {
		return gridCell;
	}

	public void setDataGrid(FullLookAndFeel2 dataGrid) {
		this.dataGrid = dataGrid;
	}
	
	public void setGridCell(FixedLayoutLookAndFeel gridCell) {
		this.gridCell = gridCell;
	}

	/**
	 * Header cell text look-and-feel of the listado, resolved through the secondTextBoxStyles row.
	 */
	public LnFTextBox getSecondTextBox() {
		return secondTextBox;
	}

	public void setSecondTextBox(LnFTextBox secondTextBox) {
		this.secondTextBox = secondTextBox;
	}

	/**
	 * Row cell text look-and-feel of the listado, resolved through the thirdAttributeFormStyles
	 * row.
	 */
	public LnFAttributeForm getThirdAttributeForm() {
		return thirdAttributeForm;
	}

	public void setThirdAttributeForm(LnFAttributeForm thirdAttributeForm) {
		this.thirdAttributeForm = thirdAttributeForm;
	}

}
