/*
 * Shows a dialog for editing the default look and feel of each element kind it lists, one editor
 * entry per kind. createDialogArea lays out a fixed-width sidebar of headers beside a content
 * area, builds each TemplateDefault entry into them, and registers each entry's header in cellMap
 * under one shared mouse listener. It then loads the look-and-feel objects held in the fields into
 * the entries. Callers fill those fields through the setters before opening; okPressed rebuilds
 * every field from its entry, so after OK the getters return the edited values, while Cancel
 * leaves the fields as they were.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ColoredLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ExtendedTableLookAndFeel;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import locale.SXDLocale;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AttributeValue extends Dialog 
{
   
    /**
     * Handles the sidebar headers: entering and leaving a header recolors it, and a press makes
     * its entry the only selected one. The listener is attached only to headers that
     * registerStyleEntry put into cellMap, so enter and exit events always find an entry for their
     * widget.
     */
    private class TabClickListener extends MouseAdapter implements MouseTrackListener
    {
        public void mouseHover(MouseEvent e)
        {
        }
        public void mouseEnter(MouseEvent e)
        {
            // A selected header stays blue and an unselected one turns gray; mouseExit uses the
            // same colors and differs only by passing true instead of false as the second argument
            // of setCellColor.
            TemplateDefault styleEntry = cellMap.get(e.widget);
            if(styleEntry.selected)
            {
                CellLabel cellLabel = (CellLabel)styleEntry.getHeaderLabel();
                cellLabel.setCellColor(GefResources.SELECTED_BLUE,false);
                return;
            }
            else
            {
                CellLabel cellLabel = (CellLabel)styleEntry.getHeaderLabel();
                cellLabel.setCellColor(GefResources.GRAY_219,false);
                return;
            }
           
        }
        public void mouseExit(MouseEvent e)
        {
            TemplateDefault styleEntry = cellMap.get(e.widget);
            if(styleEntry.selected)
            {
                CellLabel cellLabel = (CellLabel)styleEntry.getHeaderLabel();
                cellLabel.setCellColor(GefResources.SELECTED_BLUE, true);
                return;
            }
            else
            {
                CellLabel cellLabel = (CellLabel)styleEntry.getHeaderLabel();
                cellLabel.setCellColor(GefResources.GRAY_219, true);
                return;
            }
        }
        public void mouseDown(MouseEvent e)
        {
            // The pressed header is looked up in cellMap; a press on any widget that is not a
            // registered header is ignored.
            TemplateDefault styleEntry = cellMap.get(e.widget);
            if (styleEntry!= null)
            {
                // First clears the selection flag of every registered entry and resets its header
                // to gray, so exactly one entry is selected once the pressed entry is marked
                // below.
                Iterator it = cellMap.values().iterator();
                while(it.hasNext())
                {
                	TemplateDefault tempStyleEntry = (TemplateDefault)it.next();
                    tempStyleEntry.selected=false;
                	CellLabel cellLabel =(CellLabel) tempStyleEntry.getHeaderLabel();
                    cellLabel.setCellColor(GefResources.GRAY_219,false);//reset to default colors
                }
                // The pressed entry is then marked selected, its header colored blue and flagged
                // as the selected cell before the entry is repainted.
                styleEntry.selected = true;
                CellLabel cellLabel =(CellLabel) styleEntry.getHeaderLabel();
                cellLabel.setCellColor(GefResources.SELECTED_BLUE,true);
                cellLabel.setSelectedCell(true);
                styleEntry.repaintAll();
            }
        }
    }
    /**
     * Left column that receives each entry's header; created by createSidebar and passed to every
     * createControls call, so it must exist before any entry is built.
     */
    Composite sidebarComposite;
    /**
     * Right column that receives the entries' editing controls.
     */
    Composite contentComposite;
    /**
     * One listener instance serves all headers; it tells them apart only through cellMap.
     */
    TabClickListener styleListener= new TabClickListener();
    
    /**
     * Look-and-feel values exchanged with the caller: set through the setters before open, loaded
     * into the entries in createDialogArea, and replaced by newly built objects in okPressed.
     */
    private LnFTable table;
    private LnFTableCell tableCell;
    private ExtendedTableLookAndFeel textTable;
    private LnFTextCell textCell;
    private PlainBorderedTextLookAndFeel rectangle;
    private LnFEllipse ellipse;
    private FullStyleLookAndFeel image;
    private TextSizedLookAndFeel richText;
    private LnFTextBox textBox;
    private ColoredLookAndFeel button;
    private LnFAttributeForm attributeForm;
    private LnFAttributeForm secondAttributeForm;
    private FullLookAndFeel separationLine;
    private FullLookAndFeel secondSeparationLine;
    private ListadoCellLookAndFeel listCell;
    private ListadoCellLookAndFeel secondListCell;
    private LnFListado list;
    private LnFTextBox extraTextBox;
    private LnFAttributeForm extraAttributeForm;
    
    /**
     * One editor entry per element kind, all created in createDialogArea; the cell, text-cell and
     * list sub-entries are attached to a parent entry with addChild instead of calling
     * createControls themselves.
     */
    LabelDefaults labelDefaults;
    RichTextDefaults richTextDefaults;
    ButtonDefaults buttonDefaults;
    ImageTemplate imageTemplate;
    RectangleTemplate rectangleTemplate;
    AttributeFormTemplate attributeFormTemplate;
    AttributeGroupTemplate attributeGroupTemplate;
    SeparationLineDefaults separationLineDefaults;
    TableDefaults tableDefaults;
    CellTemplate cellTemplate;
    TextTableDefaults textTableDefaults;
    TextCellDefaults textCellDefaults;
    RowCellTemplate rowCellTemplate;
    HeaderCellTemplate headerCellTemplate;
    RowCellTextTemplate rowCellTextTemplate;
    HeaderTextDefaults headerTextDefaults;
    ListTemplate listTemplate;


    /**
     * Maps each registered entry's header composite to its entry, so the mouse listener can go
     * from the event's widget to the entry; registering a second entry with the same header would
     * replace the first mapping.
     */
    private Map<Composite,TemplateDefault> cellMap = new HashMap<Composite,TemplateDefault>();
    
    /**
     * Create the dialog with the given parent shell
     */
    public AttributeValue(Shell shell) 
    {
        super(shell);
    }
    
    /**
     * Set the Dialogs style bits - add title, close and resize
     */
    protected void setShellStyle(int newShellStyle){
        super.setShellStyle(newShellStyle | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    }
    
    /**
     * Create the content.
     * 
     */
    protected Control createDialogArea(Composite parent){
    	// Builds the whole dialog body; the title is read under the key defaultStyles from the
    	// Operations bundle for the current locale.
    	ResourceBundle allOperations = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
        
        getShell().setText(allOperations.getString("defaultStyles"));
        Composite mainComposite = new Composite(parent,SWT.NONE);
        mainComposite.setBackground(GefResources.BUTTON_FACE);
        GridData mainCompGD =  new GridData(GridData.FILL_BOTH); 
        mainComposite.setLayoutData(mainCompGD);
        
        // Two columns of unequal width. createSidebar must run before createContent so the sidebar
        // takes the left column, and both must run before any entry is created, since the entries
        // are built into sidebarComposite and contentComposite.
        GridLayout mainCompGL = new GridLayout(2,false);
        mainComposite.setLayout(mainCompGL);
        createSidebar(mainComposite);
        createContent(mainComposite);
        // Each top-level entry builds its header into the sidebar and its editor into the content
        // area, then is registered; registration reads the header, so it always follows
        // createControls or addChild.
        labelDefaults = new LabelDefaults();
        labelDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(labelDefaults);
        
        richTextDefaults= new RichTextDefaults();
        richTextDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(richTextDefaults);
        

        buttonDefaults = new ButtonDefaults();
        buttonDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(buttonDefaults);
        
        imageTemplate = new ImageTemplate();
        imageTemplate.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(imageTemplate);
        
        rectangleTemplate = new RectangleTemplate();
        rectangleTemplate.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(rectangleTemplate);
        
        attributeFormTemplate = new AttributeFormTemplate();
        attributeFormTemplate.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(attributeFormTemplate);
        
        attributeGroupTemplate = new AttributeGroupTemplate();
        attributeGroupTemplate.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(attributeGroupTemplate);
        
        tableDefaults= new TableDefaults();
        tableDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(tableDefaults);
        
        // The cell entry creates no controls here; it is attached to the table entry, as the text
        // cell is to the text table and the four header and row entries are to the list entry.
        cellTemplate= new CellTemplate();
        tableDefaults.addChild(cellTemplate);
        registerStyleEntry(cellTemplate);
        
        textTableDefaults= new TextTableDefaults();
        textTableDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(textTableDefaults);
        
        textCellDefaults= new TextCellDefaults();
        textTableDefaults.addChild(textCellDefaults);
        registerStyleEntry(textCellDefaults);


        separationLineDefaults = new SeparationLineDefaults();
        separationLineDefaults.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(separationLineDefaults);
        
        listTemplate = new ListTemplate();
        listTemplate.createControls(sidebarComposite,contentComposite);
        registerStyleEntry(listTemplate);
                
        headerCellTemplate= new HeaderCellTemplate();
        listTemplate.addChild(headerCellTemplate);
        registerStyleEntry(headerCellTemplate);
        
        headerTextDefaults= new HeaderTextDefaults();
        listTemplate.addChild(headerTextDefaults);
        registerStyleEntry(headerTextDefaults);
        
        rowCellTemplate= new RowCellTemplate();
        listTemplate.addChild(rowCellTemplate);
        registerStyleEntry(rowCellTemplate);
        
        rowCellTextTemplate= new RowCellTextTemplate();
        listTemplate.addChild(rowCellTextTemplate);
        registerStyleEntry(rowCellTextTemplate);
        
        //init
        //load LF objects into dialog
        labelDefaults.setSelected(true);
        // The label entry starts selected. Each entry then loads the matching field, which holds
        // what a setter or an earlier OK stored, or null if neither happened. The pairing must
        // match okPressed: header cell with secondListCell, header text with extraTextBox, row
        // cell with listCell, row cell text with extraAttributeForm.
        labelDefaults.applyLookNFeel(textBox);
        
        richTextDefaults.applyLookNFeel(richText); 
        
        buttonDefaults.applyLookNFeel(button);
        imageTemplate.applyLookNFeel(image);
        rectangleTemplate.applyLookNFeel(rectangle);
        attributeFormTemplate.applyLookNFeel(attributeForm);
        attributeGroupTemplate.applyLookNFeel(secondAttributeForm);
        
        // The separation-line entry edits two values: the horizontal line in separationLine and
        // the vertical line in secondSeparationLine.
        separationLineDefaults.loadHorizontalLine(separationLine);
        separationLineDefaults.loadVerticalLine(secondSeparationLine);
        
        tableDefaults.applyLookNFeel(table);
        cellTemplate.applyLookNFeel(tableCell);
        textTableDefaults.applyLookNFeel(textTable);
        textCellDefaults.applyLookNFeel(textCell);
        headerCellTemplate.applyLookNFeel(secondListCell);
        headerTextDefaults.applyLookNFeel(extraTextBox);
        rowCellTemplate.applyLookNFeel(listCell);
        rowCellTextTemplate.applyLookNFeel(extraAttributeForm);
        // The list entry is loaded after its four sub-entries, while okPressed builds it before
        // them.
        listTemplate.applyLookNFeel(list);
        

        return mainComposite;
    }
    /**
     * Create the sidebar composite. 
     * 
     * @param parent the parent composite
     */
    private void createSidebar(Composite parent)
    {
    
        sidebarComposite = new Composite(parent,SWT.BORDER);
        // The sidebar does not grab extra width and is held to a width hint of 135 pixels while
        // filling the full height; its children are stacked with no margins and one pixel between
        // them.
        GridData sidebarCompositeGD =  new GridData(SWT.BEGINNING,SWT.FILL,false,true); 
        sidebarComposite.setLayoutData(sidebarCompositeGD);
        ((GridData)sidebarComposite.getLayoutData()).widthHint=135;
        sidebarComposite.setBackground(ColorConstants.white);
        GridLayout sidebarCompositeGL = new GridLayout();
        sidebarCompositeGL.marginWidth=0;
        sidebarCompositeGL.marginHeight=0;
        sidebarCompositeGL.verticalSpacing=1;
        sidebarComposite.setLayout(sidebarCompositeGL);
    }
    
    /**
     * Create the content composite.
     * 
     * @param parent the parent composite
     */
    private  void createContent(Composite parent)
    {
        contentComposite = new Composite(parent,SWT.BORDER);
        // The content area takes all remaining width and height, so resizing the dialog only grows
        // this column.
        GridData contentCompositeGD =  new GridData(SWT.FILL,SWT.FILL,true,true); 
        contentComposite.setLayoutData(contentCompositeGD);
        contentComposite.setBackground(GefResources.BUTTON_FACE);
        GridLayout contentCompositeGL = new GridLayout();
        contentCompositeGL.marginWidth=0;
        contentCompositeGL.marginHeight=0;
        contentComposite.setLayout(contentCompositeGL);
    }
    protected Control createButtonBar(Composite parent) {
        // Paints the standard button bar and its parent with the same face color as the dialog
        // body.
        Control control = super.createButtonBar(parent);
        control.setBackground(GefResources.BUTTON_FACE);
        control.getParent().setBackground(GefResources.BUTTON_FACE);
        
        
        return control;
    }
    /**
     * The header composite to entry map of the given dialog.
     */
    static Map<Composite,TemplateDefault> getCellMap(AttributeValue owner) {
        // Returns the live map field itself, so changes made through it change what the mouse
        // listener finds.
        return owner.cellMap;
    }

    private void registerStyleEntry( TemplateDefault entry )
    {
        // Keys the entry by its header and hooks both the press handler and the enter and exit
        // handlers onto that header.
        cellMap.put( entry.getHeader() , entry); 
        entry.getHeader().addMouseListener(styleListener);
        entry.getHeader().addMouseTrackListener(styleListener);
    }
    /**
     * Return the initial size of the dialog.
     */
    protected Point getInitialSize() {
        
        // The minimum size equals the initial size, so the dialog can grow but never shrink below
        // it: 495 by 595 on Windows 7 or Vista, 480 by 570 elsewhere.
        if(GefResources.isWindows7OrVista)
        {
            getShell().setMinimumSize(495,595);
            return new Point(495, 595);
        }
        
        getShell().setMinimumSize(480,570);
        return new Point(480, 570);
    }
    
    
    protected void okPressed()
    {
        // On Mac, focus is moved to the button with ID 0, the OK button in JFace, before any value
        // is read, so the control that held focus loses it first.
        if(GefResources.isMacPlatform)
        {
            getButton(0).forceFocus();
        }
       
        // Every field is replaced by an object built from its entry, with the same pairing as
        // createDialogArea, including both lines from the separation-line entry.
        textBox=labelDefaults.buildLookNFeel();
        richText=richTextDefaults.buildLookNFeel();
        button=buttonDefaults.buildLookNFeel();
        image=imageTemplate.buildLookNFeel();
        rectangle=rectangleTemplate.buildLookNFeel();
        attributeForm=attributeFormTemplate.buildLookNFeel();
        secondAttributeForm=attributeGroupTemplate.buildLookNFeel();
        separationLine=separationLineDefaults.buildHorizontalLine();
        secondSeparationLine=separationLineDefaults.buildVerticalLine();
        table=tableDefaults.buildLookNFeel();
        tableCell=cellTemplate.buildLookNFeel();
        textTable=textTableDefaults.buildLookNFeel();
        textCell=textCellDefaults.buildLookNFeel();
        list=listTemplate.buildLookNFeel();
        secondListCell=headerCellTemplate.buildLookNFeel();
        extraTextBox=headerTextDefaults.buildLookNFeel();
        extraAttributeForm=rowCellTextTemplate.buildLookNFeel();
        listCell=rowCellTemplate.buildLookNFeel();
       
        // Closes with the OK return code only after every field is rebuilt, so a caller reading
        // the getters after open returns sees the edited values.
        super.okPressed();
    }
    /**
     * @return the richText
     */
    public TextSizedLookAndFeel getRichText() {
        // Holds null until a setter or an OK press stores a value; the other getters behave the
        // same way.
        return richText;
    }
    /**
     * @param richText the richText to set
     */
    public void setRichText(TextSizedLookAndFeel richText) {
        this.richText = richText;
    }
    /**
     * @return the textBox
     */
    public LnFTextBox getTextBox() {
        return textBox;
    }
    /**
     * @param textBox the textBox to set
     */
    public void setTextBox(LnFTextBox textBox) {
        this.textBox = textBox;
    }
    /**
     * @return the button
     */
    public ColoredLookAndFeel getButton3() {
        // Returns the button look and feel stored by setButton or by okPressed.
        return button;
    }
    /**
     * @param button the button to set
     */
    public void setButton(ColoredLookAndFeel button) {
        this.button = button;
    }
    /**
     * @return the table
     */
    public LnFTable getTable() {
        return table;
    }
    /**
     * @param table the table to set
     */
    public void setTable(LnFTable table) {
        this.table = table;
    }
    /**
     * @return the tableCell
     */
    public LnFTableCell getTableCell() {
        return tableCell;
    }
    /**
     * @param tableCell the tableCell to set
     */
    public void setTableCell(LnFTableCell tableCell) {
        this.tableCell = tableCell;
    }
    /**
     * @return the textTable
     */
    public ExtendedTableLookAndFeel getTextTable() {
        return textTable;
    }
    /**
     * @param textTable the textTable to set
     */
    public void setTextTable(ExtendedTableLookAndFeel textTable) {
        this.textTable = textTable;
    }
    /**
     * @return the textCell
     */
    public LnFTextCell getTextCell() {
        return textCell;
    }
    /**
     * @param textCell the textCell to set
     */
    public void setTextCell(LnFTextCell textCell) {
        this.textCell = textCell;
    }
    /**
     * @return the rectangle
     */
    public PlainBorderedTextLookAndFeel getRectangle() {
        return rectangle;
    }
    /**
     * @param rectangle the rectangle to set
     */
    public void setRectangle(PlainBorderedTextLookAndFeel rectangle) {
        this.rectangle = rectangle;
    }
    /**
     * @return the image
     */
    public FullStyleLookAndFeel getImage() {
        return image;
    }
    /**
     * @param image the image to set
     */
    public void setImage(FullStyleLookAndFeel image) {
        this.image = image;
    }
    /**
     * @return the attributeForm
     */
    public LnFAttributeForm getAttributeForm() {
        return attributeForm;
    }
    /**
     * @param attributeForm the attributeForm to set
     */
    public void setAttributeForm(LnFAttributeForm attributeForm) {
        this.attributeForm = attributeForm;
    }
    /**
     * @return the secondAttributeForm
     */
    public LnFAttributeForm getSecondAttributeForm() {
        return secondAttributeForm;
    }
    /**
     * @param secondAttributeForm the secondAttributeForm to set
     */
    public void setSecondAttributeForm(LnFAttributeForm secondAttributeForm) {
        this.secondAttributeForm = secondAttributeForm;
    }
    /**
     * @return the separationLine
     */
    public FullLookAndFeel getSeparationLine() {
        return separationLine;
    }
    /**
     * @param separationLine the separationLine to set
     */
    public void setSeparationLine(FullLookAndFeel separationLine) {
        this.separationLine = separationLine;
    }
    /**
     * @return the secondSeparationLine
     */
    public FullLookAndFeel getSecondSeparationLine() {
        return secondSeparationLine;
    }
    /**
     * @param secondSeparationLine the secondSeparationLine to set
     */
    public void setSecondSeparationLine(FullLookAndFeel secondSeparationLine) {
        this.secondSeparationLine = secondSeparationLine;
    }
    /**
     * @return the listCell
     */
    public ListadoCellLookAndFeel getListCell() {
        return listCell;
    }
    /**
     * @param listCell the listCell to set
     */
    public void setListCell(ListadoCellLookAndFeel listCell) {
        this.listCell = listCell;
    }
    /**
     * @return the secondListCell
     */
    public ListadoCellLookAndFeel getSecondListCell() {
        return secondListCell;
    }
    /**
     * @param secondListCell the secondListCell to set
     */
    public void setSecondListCell(ListadoCellLookAndFeel secondListCell) {
        this.secondListCell = secondListCell;
    }
    /**
     * @return the list
     */
    public LnFListado getList() {
        return list;
    }
    /**
     * @param list the list to set
     */
    public void setList(LnFListado list) {
        this.list = list;
    }
    /**
     * @return the extraTextBox
     */
    public LnFTextBox getExtraTextBox() {
        return extraTextBox;
    }
    /**
     * @param extraTextBox the extraTextBox to set
     */
    public void setExtraTextBox(LnFTextBox extraTextBox) {
        this.extraTextBox = extraTextBox;
    }
    /**
     * @return the extraAttributeForm
     */
    public LnFAttributeForm getExtraAttributeForm() {
        return extraAttributeForm;
    }
    /**
     * @param extraAttributeForm the extraAttributeForm to set
     */
    public void setExtraAttributeForm(LnFAttributeForm extraAttributeForm) {
        this.extraAttributeForm = extraAttributeForm;
    }
    
}
