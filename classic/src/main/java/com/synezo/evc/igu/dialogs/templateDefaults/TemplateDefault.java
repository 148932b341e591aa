/*
 * Builds one collapsible section of a defaults dialog: a header canvas in one composite, and a
 * body in another that holds a footer canvas above a wrapping row of editor groups. A subclass
 * supplies a fresh default look from createLookNFeel, and createSections reads that look's styles
 * to create one palette editor per style kind. buildLookNFeel copies the editor values into a new
 * look, and applyLookNFeel loads a given look into the editors. createControls must run before
 * most other instance methods, since they dereference the controls it creates. A parent section's
 * controls must exist before addChild is called on it.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.LayoutCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaCompo;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTableCell;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Collapsible section that edits the default look and feel of one kind of element.
 */

public abstract class TemplateDefault {

	private static final String className = "com.synezo.evc.igu.dialogs.templateDefaults.a";
	/**
	 * Resolved once for the current locale when the class initializes. Section titles and editor
	 * group titles are read from it.
	 */
	protected static final ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	private Composite body;
	private Canvas header;
	private Canvas footer;
	private PaintListener headerPaintListener;
	/**
	 * Read by the parent section's refresh through anyChildExpanded, and by other package classes
	 * through isExpandedOf.
	 */
	private boolean expanded = false;
	/**
	 * Changed only by highlight and unhighlight, and read through isHighlightedOf.
	 */
	private boolean highlighted = false;

	/**
	 * True for the section whose header the dialog shows as the selected one.
	 */
	boolean selected = false;
	
	protected Composite contentArea;
	/**
	 * True once the section has been added under a parent through addChild.
	 */
	protected boolean attached = false;
	/**
	 * The section that added this one through addChild, or null for a top-level section.
	 */
	protected TemplateDefault parent = null;
	/**
	 * Child sections in insertion order. refresh shows or hides their headers as a group.
	 */
	private List<TemplateDefault> children = new ArrayList<TemplateDefault>();
	/**
	 * Each editor field stays null unless createSections found the matching style kind in the
	 * default look. buildLookNFeel and applyLookNFeel skip null editors.
	 */
	protected BackgroundCompo backgroundPanel;
	protected BorderCompo borderPanel;
	protected TextCompo textPanel;
	protected TransparencyCompo transparencyPanel;
	protected SizeComposite dimensionPanel;
	protected LayoutCompo layoutPanel;
	protected PijamaCompo pijamaPanel;
	protected PaddingCompo paddingPanel;

	/**
	 * A child already in the list is ignored, because contains compares with equals. The child's
	 * header and body are created in the same composites as this section's own, so this section's
	 * createControls must already have run.
	 */
	public void addChild(TemplateDefault child){
		if (!children.contains(child)){
			children.add(child);
			child.createControls(this.header.getParent(), this.body.getParent());
			child.attached = true;
			// The child starts hidden and takes no space in the header composite until the
			// parent's refresh shows it.
			child.hide();
			child.parent = this;
		}

	}

	/**
	 * Builds the header in parentComp and the body in bodyComposite, then creates the editor
	 * groups. The body starts collapsed.
	 */
	public void createControls(Composite parentComp, Composite bodyComposite) {
		header = new CellLabel(parentComp, SWT.NONE);
		// The header spans the full width and has a fixed height hint of 25 pixels.
		header.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		((GridData)header.getLayoutData()).heightHint = 25;
		// Tags the header with a name built from the localized display name.
		header.setData("name", "com.synezo.evc.igu.dialogs.templateDefaults.AbstractTemplateDefaultCompo." + getDisplayName());
		installHeaderPainter();

		// The body grid has no margins or spacing, so the footer and the content area sit flush,
		// one above the other.
		body = new Composite(bodyComposite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.verticalSpacing = 0;
		body.setLayout(gl);
		body.setBackground(GefResources.DEFAULT_BACKGROUND);
		body.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// The footer is a fixed 37 pixel strip above the content area and is drawn by its paint
		// listener.
		footer = new Canvas(body, SWT.NONE);
		footer.setBackground(GefResources.DEFAULT_BACKGROUND);
		footer.setLayoutData( new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		((GridData)footer.getLayoutData()).heightHint = 37;
		installFooterPainter();
		
		contentArea = new Composite(body, SWT.NONE);

		// Editor groups flow left to right and wrap onto a new row when the body is narrower than
		// their total width. fill gives every group in a row the same height.
		RowLayout rl = new RowLayout(SWT.HORIZONTAL);
		rl.fill = true;
		rl.wrap = true;

		contentArea.setLayout(rl);
		contentArea.setBackground(GefResources.DEFAULT_BACKGROUND);
		contentArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Collapsing here needs the body and header, which exist by now. createSections comes last
		// because createGroup adds groups to contentArea.
		setExpanded(false);
		createSections();
	}

	/**
	 * Hides the header and excludes it from the grid so it takes no space, then lays out the
	 * header composite so the change shows at once. show reverses both steps.
	 */
	private void hide (){
		header.setVisible(false);
		((GridData)header.getLayoutData()).exclude = true;
		header.getParent().layout();
	}
	
	private void show (){
		header.setVisible(true);
		((GridData)header.getLayoutData()).exclude = false;
		header.getParent().layout();
	}

	public Composite getHeader(){
		return header;
	}

	public Composite getBody(){
		return body;
	}

	/**
	 * The section's header cell.
	 */
	public Canvas getHeaderLabel(){
		return header;
	}

	/**
	 * Marks the section as the selected one and shows its header so.
	 */
	public void setSelected(boolean selected){
		// The header is only ever created as a CellLabel in createControls, so the cast on the
		// next line holds.
		this.selected = selected;
		((CellLabel) header).setSelectedCell(selected);
	}

	/**
	 * Redraws the header and the body with everything in it.
	 */
	public void repaintAll(){
		header.redraw();
		// The final true also redraws the body's child controls, such as the editor groups.
		body.redraw(0, 0, body.getSize().x, body.getSize().y, true);
	}

	protected static String getString(String key){
		return bundle.getString(key);
	}

	protected abstract String getDisplayName();
	protected abstract Image getIcon();
	protected abstract ElementLookAndFeel createLookNFeel();

	/**
	 * Sorts the styles of a fresh default look by kind, then creates the editors in a fixed order.
	 * That order sets the order of the groups in the content area, whatever order getStyles
	 * returns. If a look reports two styles of the same kind, the later one wins.
	 */
	protected void createSections(){
		
		DimensionStyle dimension = null;
		TableStyle table = null;
		TextStyle text = null;
		BackgroundStyle b = null;
		TransparencyStyle t = null;
		BorderStyle bb = null;
		CssStyle l = null;
		PijamaStyle pijama = null;
		PaddingStyle padding = null;

		// The cast to Object in the LayoutStyle test lets that instanceof compile, whatever the
		// declared relation between CssStyle and LayoutStyle.
		for (CssStyle c : getStyles2()){
			if (c instanceof DimensionStyle) dimension = (DimensionStyle) c;
			else if (c instanceof TableStyle) table = (TableStyle) c;
			else if (c instanceof TextStyle) text = (TextStyle) c;
			else if (c instanceof BackgroundStyle) b = (BackgroundStyle) c;
			else if (c instanceof TransparencyStyle) t = (TransparencyStyle) c;
			else if (c instanceof BorderStyle) bb = (BorderStyle) c;
			else if ((Object) c instanceof LayoutStyle) l = c;
			else if (c instanceof PijamaStyle) pijama = (PijamaStyle) c;
			else if (c instanceof PaddingStyle) padding = (PaddingStyle) c;
		}
		
		// Example: a look that reports a border style before a text style still gets its text
		// group placed before its border group.
		if (dimension != null) createEditor(dimension);
		if (table != null) createEditor(table);
		if (text != null) createEditor(text);
		if (padding != null) createEditor(padding);
		if (b != null) createEditor(b);
		if (pijama != null) createEditor(pijama);
		if (t != null) createEditor(t);
		if (bb != null) createEditor(bb);
		if (l != null) createEditor(l);
	}

	/**
	 * Creates a titled group in the content area, builds the matching palette editor inside it,
	 * and stores the editor in its field. A style that matches none of the tested kinds creates
	 * nothing. Background, layout and padding editors are built in a themed holder; the others are
	 * built directly in the group.
	 */
	private void createEditor(CssStyle style){
		Group g = null;

		if(style instanceof DimensionStyle){
			g = createGroup(bundle.getString("dimensions"));
			dimensionPanel = new SizeComposite(g, SWT.NONE);
		}else if (style instanceof BackgroundStyle){
			BackgroundStyle b = (BackgroundStyle) style;
			g = createGroup(bundle.getString("background"));
			// The background style's flags decide whether the editor offers an image, a color and
			// image repeat. The editor is tied to the project that is current when it is created.
			backgroundPanel = new BackgroundCompo(createEditorHolder(g), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),b.canHaveImage(), b.canHaveColor(), b.canRepeatImage());
		}else if (style instanceof TransparencyStyle){
			g = createGroup(bundle.getString("transparency"));
			transparencyPanel = new TransparencyCompo(g, SWT.NONE);
		}else if (style instanceof BorderStyle){
			g = createGroup(bundle.getString("border"));
			// Passes the default look's corner radius flag, which RectangleTemplate sets to true.
			borderPanel = new BorderCompo(g, SWT.NONE,((BorderStyle)style).getHasCornerRadius());
		}else if (style instanceof TextStyle){
			g = createGroup(bundle.getString("text"));
			textPanel = new TextCompo(g, SWT.NONE);
		}else if ((Object) style instanceof LayoutStyle){
			g = createGroup(bundle.getString("layout"));
			layoutPanel = new LayoutCompo(createEditorHolder(g));
		}else if (style instanceof PijamaStyle){
			// The pijama editor reuses the background title.
			g = createGroup(bundle.getString("background"));
			pijamaPanel = new PijamaCompo(g, SWT.NONE);
		}else if (style instanceof PaddingStyle){
			g = createGroup(bundle.getString("padding"));
			paddingPanel = new PaddingCompo(createEditorHolder(g));
		}
	}

	/**
	 * Creates the themed composite, inside a section group, that a palette compo is built in.
	 */
	private PComposite createEditorHolder(Group group) {
		// The fill layout makes the one editor built inside the holder fill it.
		PComposite holder = new PComposite(group, SWT.NONE, (ThemeVariant) null);
		holder.setLayout(new FillLayout());
		holder.setBackground(GefResources.DEFAULT_BACKGROUND);
		return holder;
	}

	protected Group createGroup(String name){
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;

		Group g = new Group(contentArea, SWT.NONE);
		// A default RowData lets the group take its preferred size within the wrapping row.
		g.setLayoutData(new RowData());
		g.setBackground(GefResources.DEFAULT_BACKGROUND);
		g.setLayout(gl);
		g.setText(name);

		return g;
	}

	/**
	 * Starts from a fresh default look and replaces each style that has an editor with the first
	 * style that editor reports. Styles without an editor keep their defaults. Subclass overrides
	 * only narrow the return type.
	 */
	public ElementLookAndFeel buildLookNFeel(){
		ElementLookAndFeel look = createLookNFeel();
		
		if (backgroundPanel != null)
			look.setBackgroundStyle((BackgroundStyle) backgroundPanel.getStyles2().get(0));
		if (dimensionPanel != null)
			look.setDimensionStyle((DimensionStyle)dimensionPanel.getStyles2().get(0));
		if (borderPanel != null)
			look.setBorderStyle((BorderStyle) borderPanel.getStyles2().get(0));
		if (transparencyPanel != null)
			look.setTransparencyStyle((TransparencyStyle) transparencyPanel.getStyles2().get(0));

		if (textPanel != null){
			// The text editor reports two styles: the text style at index 0 and the font style at
			// index 1.
			List list = textPanel.getStyles2();
			look.setFontStyle((FontStyle)list.get(1));
			look.setTextStyle((TextStyle)list.get(0));
		}
		
		if (layoutPanel != null)
			look.setLayoutStyle((LayoutStyle) layoutPanel.getStyles2().get(0));
		
		if (pijamaPanel != null)
			look.setPijamaStyle((PijamaStyle) pijamaPanel.getStyles2().get(0));
		
		if (paddingPanel != null)
			look.setPaddingStyle((PaddingStyle) paddingPanel.getStyles2().get(0));

		return look;
	}
	
	/**
	 * Loads a look into the existing editors. An editor is skipped if it was not created or if the
	 * look lacks its style, and the text editor needs both the text and the font style.
	 */
	public void applyLookNFeel(ElementLookAndFeel look){
		
		// Table and text cells get a dimension panel that cannot be edited.
		// List cells cannot change their width.
		if (dimensionPanel != null && look.getDimensionStyle()!= null){
			if ((look instanceof LnFTableCell) || (look instanceof LnFTextCell)){
				dimensionPanel.applyStyle(look.getDimensionStyle());
				dimensionPanel.setEditable(false);
			}
				
			// These calls only disable: nothing in this class re-enables editing or width, so they
			// stay off for any look applied later to the same section.
			if (look instanceof ListadoCellLookAndFeel)
				dimensionPanel.setWidthEnabled(false);
			
			dimensionPanel.applyStyle(look.getDimensionStyle());
		}
		if (borderPanel != null && look.getBorderStyle() != null){
			borderPanel.setStyle(look.getBorderStyle());
		}
		if (backgroundPanel != null && look.getBackgroundStyle() != null){
			backgroundPanel.setStyle(look.getBackgroundStyle());
		}
		if (transparencyPanel != null && look.getTransparencyStyle() != null){
			transparencyPanel.applyStyle(look.getTransparencyStyle());
		}
		// The text and font styles are passed along with a new, empty list of graphical looks.
		if (textPanel != null && look.getTextStyle() != null && look.getFontStyle() != null)
			textPanel.setStyles(look.getTextStyle(), look.getFontStyle(), new ArrayList<GraphicalLook>());
		if (layoutPanel != null && look.getLayoutStyle() != null)
			layoutPanel.setStyle(look.getLayoutStyle());
		if (pijamaPanel != null && look.getPijamaStyle() != null)
			pijamaPanel.setPijamaStyle(look.getPijamaStyle());
		if (paddingPanel != null && look.getPaddingStyle() != null)
			paddingPanel.applyPadding(look.getPaddingStyle());
	}
	
	/**
	 * Each call asks a freshly created default look for its styles. Any adjustment made in
	 * createLookNFeel, such as a rectangle's corner radius, therefore decides which editors appear
	 * and how they are set up.
	 */
	protected List<CssStyle> getStyles2(){
		ElementLookAndFeel look = createLookNFeel();
		return look.getStyles();
	}

	/**
	 * Collapsing hides the body and excludes it from the grid, and expanding reverses both; the
	 * header is then redrawn. The parent is not laid out here, so the new space takes effect at
	 * the parent's next layout.
	 */
	public void setExpanded(boolean expanded) {
		
		((GridData)body.getLayoutData()).exclude = !expanded;
		body.setVisible(expanded);

		this.expanded = expanded;
		header.redraw();
	}
	
	/**
	 * Changes only the visibility of the child headers and redraws this header; it never expands
	 * or collapses any section.
	 */
	public void refresh(){
		
		// Child headers stay visible while this section or any child is expanded.
		boolean anyChildExpanded = anyChildExpanded();
		// Example: with the parent collapsed and one child expanded, every child header is shown.
		// With the parent and all children collapsed, every child header is hidden.
		for(TemplateDefault t : children){
			if (anyChildExpanded || this.expanded)
				t.show();
			else
				t.hide();
		}
		
		header.redraw();
	}
	
	/**
	 * Returns true as soon as one child is expanded, and false when there are no children.
	 */
	private boolean anyChildExpanded(){
		
		for (TemplateDefault t : children){
			if (t.expanded)
				return true;
		}
		return false;
	}

	/**
	 * The header painter is constructed with this section, and headerPaintListener keeps a
	 * reference to it.
	 */
	private void installHeaderPainter(){

		headerPaintListener = new SelectedTabPainter(this);

		header.addPaintListener(headerPaintListener);
	}

	private void installFooterPainter(){

		LabelPainter footerPaintListener = new LabelPainter(this);

		footer.addPaintListener(footerPaintListener);
	}
	
	/**
	 * Changes only the flag and triggers a header redraw, leaving expansion and selection as they
	 * are.
	 */
	public void highlight() {
		highlighted = true;

		header.redraw();
	}

	public void unhighlight() {
		highlighted = false;

		header.redraw();
	}

	/**
	 * These package-private static accessors give other classes in this package read access to a
	 * section's private header, footer and flags.
	 */
	static Canvas headerOf (TemplateDefault adc){
		return adc.header;
	}

	static boolean isExpandedOf (TemplateDefault adc){
		return adc.expanded;
	}

	static boolean isHighlightedOf (TemplateDefault adc){
		return adc.highlighted;
	}

	static Canvas footerOf (TemplateDefault adc){
		return adc.footer;
	}

}
