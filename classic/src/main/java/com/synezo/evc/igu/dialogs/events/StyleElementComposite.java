/*
 * Provides the event-editor panel for choosing which styles an event applies to an item, with one
 * toggleable style editor for each style kind the item supports. The constructor builds the fixed
 * widgets: a title, a container that later receives the host's page outline, and a collapsible bar
 * holding a column of check boxes beside a scrolled, wrapping row of editor groups. loadAction,
 * setModel and bindEditPart set the edited model and rebuild the check box and editor pairs from
 * the model's styles, compared against the event's saved styles. collectStyles, which getValue2
 * also uses, reads the result back from the checked editors. The pair lists, savedStyles, model
 * and selectedEditPart are shared by all of these methods, and every rebuild first disposes the
 * previous editors through clearEditors.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ColorCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PijamaCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PaddingCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.SizeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TextCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.TransparencyCompo;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.Utils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * This is a composite meant to be used in conjunction with a PageOutlineComposite. It is
 * used to edit a list of styles that can be associated with an event, and is meant to display only relevant styles with regards to the
 * item being edited (e.g. BorderStyle for separation lines).
 */

public class StyleElementComposite extends EventComposite implements PropertyChangeListener {
	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.uc"; //$NON-NLS-1$
	/**
	 * Styles already stored in the event. findMatchingStyle takes a same-class entry from this
	 * list as an editor's starting value, and containsStyle checks it to decide whether a box
	 * starts checked.
	 */
	private java.util.List<CssStyle> savedStyles = new ArrayList<CssStyle>();

	/**
	 * Item whose styles are edited. Most paths cast it to GraphicalLook, so only such models lead
	 * to built editors. It is null while no item is attached.
	 */
	private AbstractModel model;
	private Composite rowsComposite, scrollContent, expandContent, buttonsComposite;
	private ScrolledComposite scrolledComposite;
	private ExpandItem expandItem;
	private GridData rowsLayoutData;
	/**
	 * One entry per built editor, in build order: the check box that enables it and the editor
	 * that supplies its styles. collectStyles walks this list, and clearEditors disposes the
	 * buttons in it.
	 */
	private final List<Pair<Button, StyleProvider>> buttonEditorPairs = new ArrayList<Pair<Button, StyleProvider>>();
	/**
	 * Each check box with the selection listener added to it, kept so clearEditors can remove
	 * every listener before the box is disposed.
	 */
	private final List<Pair<Control, SelectionListener>> listenerPairs = new ArrayList<Pair<Control, SelectionListener>>();
	private MouseListener contentMouseListener, barMouseListener;
	private Label titleLabel;
	private Composite editorContainer;
	/**
	 * Outline panel whose tree selects the item. It is replaced on each applyContext, and setModel
	 * and selectEditPart read its outline.
	 */
	private PageOutlineComposite host;
	private GridData editorLayoutData;
	private Composite fillComposite;
	/**
	 * Edit part last chosen in the outline. applyContext and selectEditPart select it again.
	 * bindEditPart compares against it to skip rebuilding when the same part is bound twice.
	 */
	private EditPart selectedEditPart = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the parent composite
	 * @param pageOutlineComposite
	 *            the hosted outline composite
	 */
	public StyleElementComposite(Composite parent, PageOutlineComposite pageOutlineComposite) {
		super(parent);
		this.host = pageOutlineComposite;
		// Only the static widgets are created here; mouse listeners are attached later, on the
		// first applyContext.
		buildLayout();

	}

	/**
	 * Builds the layout
	 * 
	 */
	protected void buildLayout() {
		// Lays out three stacked rows: a title, an editor container, and a fill composite holding
		// the collapsible style bar. The margins are zeroed so the rows sit flush with the parent.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(GefResources.GRAY_219);

		titleLabel = new Label(this, SWT.NONE);
		GridData lData = new GridData();
		lData.grabExcessHorizontalSpace = true;
		lData.horizontalAlignment = SWT.FILL;
		titleLabel.setLayoutData(lData);
		titleLabel.setBackground(GefResources.GRAY_219);
		titleLabel.setText(Messages2.getMessage("StyleElementComposite.1") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

		// Stays empty until applyContext moves the host's outline into it.
		editorContainer = new Composite(this, SWT.NONE);
		editorContainer.setBackground(GefResources.GRAY_219);
		GridLayout gridlayout = new GridLayout(1, false);
		gridlayout.marginWidth = 0;
		editorContainer.setLayout(gridlayout);

		editorLayoutData = new GridData();
		editorLayoutData.grabExcessHorizontalSpace = true;
		editorLayoutData.grabExcessVerticalSpace = true;
		editorLayoutData.horizontalAlignment = SWT.FILL;
		editorLayoutData.verticalAlignment = SWT.FILL;
		// Requests a default height of 330 for the outline area, while grabbing extra space lets
		// it grow beyond that.
		editorLayoutData.heightHint = 330;
		editorContainer.setLayoutData(editorLayoutData);


		// Wraps the ExpandBar in a FillLayout, so the bar takes the full width of this row without
		// growing vertically.
		fillComposite = new Composite(this, SWT.NONE);
		GridData fillGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		fillComposite.setLayoutData(fillGridData);
		fillComposite.setLayout(new FillLayout());

		ExpandBar eb = new ExpandBar(fillComposite, SWT.NONE);
		eb.setSpacing(0);
		// Two-column grid: the check boxes go in the left column and the scrolled editor area in
		// the right one.
		expandContent = new Composite(eb, SWT.NONE);
		GridLayout lookLayout = new GridLayout();
		lookLayout.numColumns = 2;
		lookLayout.marginHeight = 0;
		lookLayout.marginWidth = 0;
		lookLayout.marginBottom = 0;
		lookLayout.marginLeft = 0;
		lookLayout.marginRight = 0;
		lookLayout.marginTop = 0;
		expandContent.setLayout(lookLayout);
		expandContent.setBackground(GefResources.BUTTON_FACE);

		buttonsComposite = new Composite(expandContent, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout());
		buttonsComposite.setBackground(GefResources.BUTTON_FACE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		layoutData.widthHint = 95;
		// The buttons column is 95 wide, or 110 when GefResources.isMacPlatform is set.
		if(GefResources.isMacPlatform)
			layoutData.widthHint = 110;
		buttonsComposite.setLayoutData(layoutData);

		// Scrolls in both directions. Its minimum size is set by updateMinSizes, so bars appear
		// only when the visible groups exceed the viewport.
		scrolledComposite = new ScrolledComposite(expandContent, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);

		scrolledComposite.getVerticalBar().setIncrement(10);
		scrolledComposite.getHorizontalBar().setIncrement(10);

		scrollContent = new Composite(scrolledComposite, SWT.NONE);
		GridLayout layout3 = new GridLayout();
		layout3.marginHeight = 0;
		layout3.marginWidth = 0;
		layout3.marginBottom = 0;
		layout3.marginLeft = 0;
		layout3.marginRight = 0;
		layout3.marginTop = 0;
		scrolledComposite.setLayout(layout3);
		GridData gridData7 = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledComposite.setLayoutData(gridData7);
		scrolledComposite.setBackground(GefResources.BUTTON_FACE);

		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.marginBottom = 0;
		layout2.marginLeft = 0;
		layout2.marginRight = 0;
		layout2.marginTop = 0;
		scrollContent.setLayout(layout2);
		scrollContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrollContent.setBackground(GefResources.BUTTON_FACE);

		// Holds one Group per style editor. The wrapping RowLayout flows the groups left to right
		// and onto new lines. Hidden groups have RowData.exclude set, so they take no space.
		rowsComposite = new Composite(scrollContent, SWT.NONE);
		RowLayout innerLayout = new RowLayout(SWT.HORIZONTAL);
		innerLayout.wrap = true;
		innerLayout.pack = true;
		innerLayout.justify = false;
		innerLayout.fill = true;
		innerLayout.type = SWT.HORIZONTAL;
		innerLayout.marginLeft = 5;
		innerLayout.marginTop = 0;
		innerLayout.marginRight = 0;
		innerLayout.marginBottom = 0;
		innerLayout.spacing = 3;
		rowsComposite.setLayout(innerLayout);
		rowsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		rowsComposite.setLayoutData(rowsLayoutData);
		rowsComposite.setBackground(GefResources.BUTTON_FACE);
		// The content is set only after scrollContent and its child rows exist, so the scrolled
		// composite measures the full hierarchy.
		scrolledComposite.setContent(scrollContent);
		// Single item of the bar, whose control is expandContent. It starts collapsed and 10 high,
		// and buildStyleButtons raises the height to 150 once editors exist.
		expandItem = new ExpandItem(eb, 4, 0);
		expandItem.setText(mainBundle.getString("style")); //$NON-NLS-1$
		expandItem.setControl(expandContent);

		expandItem.setExpanded(false);
		expandItem.setHeight(10);


		// Lays out the parent and then this composite so the new widgets get sizes straight away.
		getParent().layout(true);
		layout(true);

	}

	/**
	 * Adds the necessary listeners
	 * 
	 */
	private void addListeners() {
		// applyContext calls this only once, when contentMouseListener is still null. The bar
		// listener is added here, and restoreListeners attaches the content listener to
		// rowsComposite.
		contentMouseListener = new FocusMouseListener(this);

		barMouseListener = new ReleaseMouseListener(this);
		getExpandBar().addMouseListener(barMouseListener);
	}

	protected void refreshLayout() {
		layout(true, true);
	}

	/**
	 * Adjusts the minimum sizes, occupied by the sections that are shown, so that a scroll bar appears if needed only
	 * 
	 */
	private void updateMinSizes() {
		// Does nothing while no model is attached, which is also the case after bindEditPart
		// clears the editors.
		if (model != null) {
			scrollContent.layout(true);
			rowsComposite.layout(true); //this has to be called so that the children of rows don't mix with others and actually get placed to the top
			int width = 0;
			// The minimum width is that of the widest visible group. For example, with visible
			// groups 180 and 240 wide and a hidden one 300 wide, the minimum width is 240.
			for (int i = 0; i < rowsComposite.getChildren().length; i++) {
				if (rowsComposite.getChildren()[i].isVisible() && width < rowsComposite.getChildren()[i].getSize().x)
					width = rowsComposite.getChildren()[i].getSize().x;
			}
			// The rows composite's laid-out height becomes the scroll minimum, so a vertical bar
			// appears once the wrapped rows are taller than the viewport.
			scrolledComposite.setMinHeight(rowsComposite.getSize().y);
			scrolledComposite.setMinWidth(width);
			buttonsComposite.layout(true);
			expandContent.layout(true);

		}
	}

	/**
	 * Builds the (toggle) buttons for the editors
	 * 
	 * @param currentStyles
	 *            current model styles
	 * @param savedStyles2
	 *            saved styles
	 */
	private void buildStyleButtons(java.util.List<CssStyle> currentStyles, java.util.List<CssStyle> savedStyles2) {
		// Rebuilds every editor from the model's current styles. Each style kind adds at most one
		// editor per list entry. Font and text are gathered into fTPair and become a single text
		// editor once the loop ends. The order of entries in currentStyles sets the order of
		// buttons and groups, and that order is reversed in collectStyles.
		boolean forceTextOn = false;
		// Any editors from a previous model are disposed first, so buttons and groups never build
		// up across rebuilds.
		if (!buttonEditorPairs.isEmpty()) {
			clearEditors();
		}
		Pair<CssStyle, CssStyle> fTPair = new Pair<CssStyle, CssStyle>(null, null); //pair containing a FontStyle (if any) and a TextStyle (if existing)
		// Passed to border editors as the separation-line dimension. It keeps this fresh default
		// until a DimensionStyle without its own editor is reached, so a BorderStyle that comes
		// earlier in the list gets the default.
		DimensionStyle defDimStyle = new DimensionStyle();
		for (CssStyle style : currentStyles) {
			if (style instanceof DimensionStyle) {
				// A dimension editor appears when resizing is enabled, or when the model is an
				// ItemGroup with a cell. Otherwise the matched saved dimension only feeds later
				// border editors.
				if(!((DimensionStyle)style).getResizeProperties().equals(DimensionStyle.ResizeProperties.NONE) || (model instanceof ItemGroup && ((ItemGroup)model).getCell()!=null)) //if it has resize border set, the size composite will handle this option
					addDimensionEditor(style, savedStyles2);
				else
					defDimStyle = (DimensionStyle) findMatchingStyle(style, savedStyles2);//if it's not the cell group
			} else if (style instanceof TextStyle) {
				// For text, forceTextOn is set when a saved TextStyle differs from the current
				// one. If nothing matches, findMatchingStyle returns the style itself, which
				// equals it and leaves the flag false.
				if (((TextStyle) style).isHasText()) {
					fTPair.second = findMatchingStyle(style, savedStyles2);
					if (!fTPair.second.equals(style))
						forceTextOn = true;
				}
			} else if (style instanceof FontStyle) {
				if (((FontStyle) style).isHasFont()) 
					fTPair.first = findMatchingStyle(style, savedStyles2);
			} else if (style instanceof BackgroundStyle && ((BackgroundStyle) style).canHaveBackground()) {
				addBackgroundEditor(style, savedStyles2);
			} else if (style instanceof PijamaStyle) {
				addPijamaEditor(style, savedStyles2);
			} else if (style instanceof TransparencyStyle && ((TransparencyStyle) style).canHaveTransparency()) {
				addTransparencyEditor(style, savedStyles2);
			} else if (style instanceof BorderStyle && ((BorderStyle)style).getHasBorder()) {
				addBorderEditor(style, savedStyles2,defDimStyle);
			} else if (style instanceof PaddingStyle && ((PaddingStyle) style).getHasPadding()) {
				addPaddingEditor(style, savedStyles2);
			}

		}


		// The text editor needs both a FontStyle with a font and a TextStyle with text. If either
		// is missing, no text editor or button is made.
		if (fTPair.first != null && fTPair.second != null) {
			addTextEditor(fTPair, forceTextOn);
		}

		// Opens the bar item to a usable height now that the editor rows exist. updateMinSizes
		// then recomputes the scroll extents.
		expandItem.setHeight(150);
		updateMinSizes();
	}

	/**
	 * Add the editor for the Pading style
	 * 
	 * @param style
	 * @param savedStyles2
	 */
	private void addPaddingEditor(CssStyle style, List<CssStyle> savedStyles2) {
		// Same toggle pattern as the other editors. The box starts cleared and its group excluded
		// from layout. Both flip to on when the saved style differs from the current one, or when
		// savedStyles holds an equal style of the same class.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("padding")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("PaddingStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.paddingButton");

		Composite comp = createGroup(rowsComposite, mainBundle.getString("padding")); //$NON-NLS-1$
		PaddingStyle ps = (PaddingStyle) findMatchingStyle(style, savedStyles2);
		PositionCompo pc = null;
		// Edits a copy of the matched padding, so changes in the editor stay off the matched
		// instance until collectStyles copies the editor's styles.
		PaddingCompo bc = new PaddingCompo(createEditorHolder(comp), ps.copy());
		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, bc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		// Example: if the saved list holds no PaddingStyle, ps is the current style itself and
		// containsStyle is false, so the box stays cleared and the group hidden. If the saved list
		// holds an equal PaddingStyle, containsStyle is true and the box starts checked.
		if (!ps.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		// Toggling the box later shows or hides this group. The listener receives this composite,
		// the group and the box.
		ToggleRowVisibilityListener listener = new ToggleRowVisibilityListener(this, comp,cb);
		cb.addSelectionListener(listener);

		// Recorded so clearEditors can detach the listener before the button is disposed.
		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}

	/**
	 * Adds the text style editor
	 * 
	 * @param fTPair
	 *            the font style and the text style to edit
	 * @param forceTextOn
	 *            whether the editor is enabled regardless of the saved styles
	 */
	private void addTextEditor(Pair<CssStyle, CssStyle> fTPair, boolean forceTextOn) {
		// Builds one editor for the font and text pair. It is checked when forceTextOn is set, or
		// when both styles are found among the saved styles.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("text")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("TextStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.textButton");
		Composite comp = createGroup(rowsComposite, mainBundle.getString("text")); //$NON-NLS-1$
		TextCompo tc = null;
		tc = new TextCompo(comp, SWT.NONE, (FontStyle) fTPair.first, (TextStyle) fTPair.second, false);
		List<GraphicalLook> modelList = new ArrayList<GraphicalLook>();
		modelList.add((GraphicalLook) model);
		// Gives the editor the model, wrapped in a one-element list, along with both styles. This
		// cast requires a GraphicalLook model.
		tc.setStyles((TextStyle) fTPair.second, (FontStyle) fTPair.first, modelList);
		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, tc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		// Unlike the other editors, a differing saved style alone does not turn this box on. Only
		// forceTextOn, which covers the text half, does that, or the presence of both styles in
		// savedStyles.
		if (forceTextOn|| (containsStyle(fTPair.first)&&containsStyle(fTPair.second))){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleRowVisibilityListener2 listener = null;
		listener = new ToggleRowVisibilityListener2(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}

	/**
	 * Adds the dimension editors
	 * 
	 * @param style
	 *            the dimension style of the item
	 * @param savedStyles2
	 *            the list of saved styles
	 */	
	private void addDimensionEditor(CssStyle style, java.util.List<CssStyle> savedStyles2) {
		// Dimension editor, labelled with the fontSize bundle key. Its SizeComposite is bound to
		// getModel4, which is the active tab when the model is a TabbedBox.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("fontSize")); //$NON-NLS-1$		
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("DimensionStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.dimensionButton");
		Composite comp = createGroup(rowsComposite, mainBundle.getString("fontSize")); //$NON-NLS-1$
		DimensionStyle dims = (DimensionStyle) findMatchingStyle(style, savedStyles2);
		SizeComposite cmp = new SizeComposite(comp,0,dims);	
		cmp.setLook((GraphicalLook)getModel4());
		// When the model's own resize properties match those of the matched dimension, a clone
		// gets the model's resize properties set as its resize dimension and is applied. Otherwise
		// the matched style is applied unchanged.
		if (((GraphicalLook) model).getLookNFeel().getDimensionStyle().getResizeProperties().equals(dims.getResizeProperties())) { 

			DimensionStyle modifiedStyle = dims.getClone();
			modifiedStyle.setResizeDimension(((GraphicalLook) model).getLookNFeel().getDimensionStyle().getResizeProperties());
			cmp.applyStyle(modifiedStyle);
		}
		else
			cmp.applyStyle(dims);

		// This composite listens to the size editor, so propertyChange can reapply the editor's
		// own first style whenever it fires.
		cmp.addPropertyChangeListener(this);		
		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, cmp));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		if (!dims.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleRowVisibilityListener3 listener = new ToggleRowVisibilityListener3(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}



	/**
	 * Creates a background editor
	 * 
	 * @param style
	 *            the background style of the item
	 * @param savedStyles2
	 *            the list of saved styles
	 */
	private void addBackgroundEditor(CssStyle style, java.util.List<CssStyle> savedStyles2) {

		// Background editor, built inside a themed holder and given the current project from the
		// project manager.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("background")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("BackgroundStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.backgroundButton");
		EVCProjectModel prm = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		Composite comp = createGroup(rowsComposite, mainBundle.getString("background")); //$NON-NLS-1$
		BackgroundStyle st = (BackgroundStyle) findMatchingStyle(style, savedStyles2);
		// The matched background style is passed as found, with no copy made here, unlike padding
		// and border.
		BackgroundCompo bc = new BackgroundCompo(createEditorHolder(comp), st, prm);

		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, bc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		// Starts checked under the same rule as the other editors: a differing saved style, or an
		// equal one present in savedStyles.
		if (!st.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleRowVisibilityListener4 listener = new ToggleRowVisibilityListener4(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}


	/**
	 * Creates a pijama background editor
	 * 
	 * @param style
	 *            the pijama style of the item
	 * @param savedStyles2
	 *            the list of saved styles
	 */
	private void addPijamaEditor(CssStyle style, java.util.List<CssStyle> savedStyles2) {

		// Pijama background editor. It shares the background label and name key with
		// addBackgroundEditor but is keyed by a different style class.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("background")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("PijamaStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.backgroundButton");		
		Composite comp = createGroup(rowsComposite, mainBundle.getString("background")); //$NON-NLS-1$
		PijamaStyle ps = (PijamaStyle) findMatchingStyle(style, savedStyles2);
		PijamaCompo pc = new PijamaCompo(comp, SWT.NONE, ps);
		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, pc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		if (!ps.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleRowVisibilityListener5 listener = new ToggleRowVisibilityListener5(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}


	/**
	 * Adds the transparency editor
	 * 
	 * @param style
	 *            the transparency style of the item
	 * @param savedStyles2
	 *            the list of saved styles
	 */
	private void addTransparencyEditor(CssStyle style, java.util.List<CssStyle> savedStyles2) {
		// Transparency editor, reached only for a TransparencyStyle that reports it can have
		// transparency. It follows the same check and visibility pattern.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("transparency")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("BackgroundStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.transparencyButton");
		Composite comp = createGroup(rowsComposite, mainBundle.getString("transparency")); //$NON-NLS-1$
		TransparencyStyle ts = (TransparencyStyle) findMatchingStyle(style, savedStyles2);
		TransparencyCompo vc = new TransparencyCompo(comp, SWT.NONE, ts);
		comp.setLayoutData(new RowData());
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, vc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		if (!ts.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleRowVisibilityListener6 listener = new ToggleRowVisibilityListener6(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}

	/**
	 * Creates a border editor
	 * 
	 * @param style
	 *            the border style of the item
	 * @param savedStyles2
	 *            the list of saved styles
	 * @param rs
	 *            the dimension style used by separation lines
	 */
	private void addBorderEditor(CssStyle style,java.util.List<CssStyle> savedStyles2, DimensionStyle rs) {
		// Border editor, reached only for a BorderStyle that has a border set. It receives a clone
		// of the matched style.
		Button cb = new Button(buttonsComposite, SWT.CHECK);
		cb.setText(mainBundle.getString("border")); //$NON-NLS-1$
		cb.setBackground(GefResources.BUTTON_FACE);
		cb.setData("BorderStyle");
		cb.setData("name", "com.synezo.evc.igu.dialogs.events.StyleElementComposite.borderButton");		
		Composite comp = createGroup(rowsComposite, mainBundle.getString("border")); //$NON-NLS-1$
		BorderStyle bst = (BorderStyle) findMatchingStyle(style,savedStyles2);
		PositionCompo ppc = null;
		PropertyChangeComposite bc;
		// Separation lines get a ColorCompo, which also takes the dimension rs and the model.
		// collectStyles then builds one border style from it rather than reading its style list.
		if (model instanceof SeparationLine ) { //separation lines get a line specific border editor
			bc = new ColorCompo(comp, SWT.NONE, bst.getClone() ,rs,(GraphicalLook)model);
		}
		else bc = new BorderCompo(comp, SWT.NONE,bst.getClone());
		comp.setLayoutData(new RowData());
		// The editor is stored under its StyleProvider type; both editor classes used here are
		// cast to it.
		buttonEditorPairs.add(new Pair<Button, StyleProvider>(cb, (StyleProvider) bc));
		cb.setSelection(false);
		RowData layoutData = (RowData) comp.getLayoutData();
		layoutData.exclude = !cb.getSelection();
		if(!bst.equals(style)||containsStyle(style)){
			layoutData.exclude = !layoutData.exclude;
			cb.setSelection(true);
		}
		comp.setVisible(!layoutData.exclude);
		ToggleSectionListener listener = new ToggleSectionListener(this, comp,cb);
		cb.addSelectionListener(listener);

		Pair<Control, SelectionListener> pair = new Pair<Control, SelectionListener>(
				cb, listener);
		listenerPairs.add(pair);
	}

	/**
	 * Creates the themed composite, inside a section group, that a palette compo is built in.
	 */
	private PComposite createEditorHolder(Composite group) {
		// Themed holder with a FillLayout, so the palette compo built inside fills the group.
		PComposite holder = new PComposite(group, SWT.NONE, (ThemeVariant) null);
		holder.setLayout(new FillLayout());
		holder.setBackground(GefResources.BUTTON_FACE);
		return holder;
	}

	/**
	 * Creates a group given the parent and text
	 * 
	 * @param groupTreeComposite
	 *            the parent
	 * @param text
	 *            the text of the group
	 */
	private Composite createGroup(Composite groupTreeComposite, String text) {
		// Each editor group is a Group with zero margins and spacing. clearEditors later casts
		// every child of rowsComposite back to Group.
		Group wgroup = new Group(groupTreeComposite, SWT.NONE);
		GridLayout gridlayour = new GridLayout(1, false);
		gridlayour.marginHeight = 0;
		gridlayour.marginWidth = 0;
		gridlayour.horizontalSpacing = 0;
		wgroup.setLayout(gridlayour);
		wgroup.setBackground(GefResources.BUTTON_FACE);
		wgroup.setText(text);
		return wgroup;
	}

	/**
	 * Disposes of the editors, listeners etc
	 * 
	 */
	private void clearEditors() {
		// Listeners are removed before the buttons are disposed. The groups are then disposed, and
		// last both lists are emptied so collectStyles sees no stale pairs.
		for (Pair<Control, SelectionListener> pair : listenerPairs) {
			((Button) pair.first).removeSelectionListener(pair.second);
		}
		for (Pair<Button, StyleProvider> pair : buttonEditorPairs) {
			pair.first.dispose();
		}
		for (final Control control : rowsComposite.getChildren()) {
			if(!control.isDisposed()){
				Group gropc = ((Group) control); 
				// The group's first child, the editor or its holder, is disposed before the group
				// itself.
				gropc.getChildren()[0].dispose();
				control.dispose();
			}
		}
		listenerPairs.clear();
		buttonEditorPairs.clear();
	}

	/**
	 * Restores the listeners necessary for this part to work correctly
	 * 
	 */
	private void restoreListeners() {
		// Skipped while no host is set. It takes the expand bar's MouseUp listeners, removes each
		// one, then adds the same ones back in their captured order.
		if (host != null) {

			Listener[] barListeners = expandItem.getParent().getListeners(SWT.MouseUp);
			Listener[] listeners = expandItem.getParent().getListeners(SWT.MouseUp);
			for (Listener listener : listeners) {
				expandItem.getParent().removeListener(SWT.MouseUp, listener);
			}
			for (Listener listener : barListeners) {
				expandItem.getParent().addListener(SWT.MouseUp, listener);
			}
			// This runs on every applyContext, so contentMouseListener is removed before it is
			// attached, keeping a single registration.
			rowsComposite.removeMouseListener(contentMouseListener);
			rowsComposite.addMouseListener(contentMouseListener);
		}

	}

	/**
	 * Retrieves the styles of enabled editors
	 * 
	 * @return the styles of the enabled editors, in reverse order
	 */
	public java.util.List<CssStyle> collectStyles() {
		// Gathers styles only from editors whose box is checked. Each style is copied and clamped,
		// so the editors' own objects are never returned.
		java.util.List<CssStyle> styles = new ArrayList<CssStyle>();
		if (buttonEditorPairs.size() > 0) {
			for (Pair<Button, StyleProvider> pair : buttonEditorPairs) {
				if (pair.first.getSelection()) {
					// A separation line's ColorCompo yields a single border style from
					// buildBorderStyle.
					if(model instanceof SeparationLine && pair.second instanceof ColorCompo){ //for avoiding to save 2 borders separately
						styles.add(((ColorCompo) pair.second).buildBorderStyle());
					}else {
						for (CssStyle style : pair.second.getStyles2()) 
						{
							// The copy is clamped instead of the editor's style, so values shown
							// in the editor keep whatever was typed.
							CssStyle updatedStyle = style.copy(); 
							clampValues(updatedStyle);
							styles.add(updatedStyle);
						}
					}
				}
			}
		}
		// Example: with background and border editors built and checked in that order, the styles
		// are collected as [background, border] and returned as [border, background].
		Collections.reverse(styles);
		return styles;
	}

	/**
	 * Makes sure that values in styles do not go beyond an acceptable threshold
	 * 
	 * @param styleClone
	 *            the partially updated style
	 */
	private void clampValues(CssStyle styleClone) {
		// Only an upper bound of 9999 is applied. For example, a width of 12000 becomes 9999,
		// while values at or below 9999, including negatives, pass through unchanged.
		if (styleClone instanceof DimensionStyle) {
			if (((DimensionStyle) styleClone).getWidth() > 9999) {
				((DimensionStyle) styleClone).setWidth(9999);
			}
			if (((DimensionStyle) styleClone).getHeight() > 9999) {
				((DimensionStyle) styleClone).setHeight(9999);
			}
		}
		// Top and left of a positioning style get the same 9999 cap.
		if (styleClone instanceof PositioningStyle) {
			if (((PositioningStyle) styleClone).getTop() > 9999) {
				((PositioningStyle) styleClone).setTop(9999);
			}
			if (((PositioningStyle) styleClone).getLeft() > 9999) {
				((PositioningStyle) styleClone).setLeft(9999);
			}
		}

	}

	/**
	 * Checks whether one of the saved styles is of the same class and corresponds to the specified one
	 * 
	 * @param firstFS
	 *            the specified style
	 * @return true, if the style is found among the saved styles
	 */
	private boolean containsStyle(CssStyle firstFS) {
		// A saved style counts only when its runtime class equals the given style's getStyleClass
		// and the two compare equal.
		for (CssStyle style : savedStyles) {
			if (style.getClass().equals(firstFS.getStyleClass()) && style.equals(firstFS)) {
				return true;
			}
		}
		return false;
	}

	public ExpandBar getExpandBar() {
		return expandItem.getParent();
	}

	public ExpandItem getExpandItem() {
		return expandItem;
	}


	public void setSavedStyles(java.util.List<CssStyle> styles) {
		// Stores the given list itself, without copying. It must be set before setModel or
		// bindEditPart for the saved state to shape the checkboxes.
		this.savedStyles = styles;

	}

	@Override
	public void setModel(AbstractModel model, boolean showTab) {
		// The model is always stored. Reselection and the editor rebuild run only for a non-null
		// model when showTab is true.
		this.model = model;

		if (model != null && showTab) {
			// When the item sits inside a TabbedBox, selectTabbedOwner runs for it before the
			// reselect event is fired.
			if (Utils.isContainedInClass(model, TabbedBox.class))
				selectTabbedOwner(model);
			// Fires a custom_reselect change on the model itself, with the model as the new value.
			model.firePropertyChange(
					"custom_reselect", null, model); //$NON-NLS-1$

			// Builds the editors from the look-and-feel styles, whereas bindEditPart reads
			// getStyles on the model directly.
			buildStyleButtons(((GraphicalLook) model).getLookNFeel().getStyles(), savedStyles);

			expandItem.setExpanded(true);
			layout(true, true);
			// Remembers the first selected outline part so selectEditPart and applyContext can
			// restore it. This reads the outline through host, which must be non-null here.
			if (host.getOutline().getSelectedEditParts().size() >= 1) {
				selectedEditPart = (EditPart) host.getOutline().getSelectedEditParts().get(0);
			}
		}
	}


	/**
	 * Searches for a style given a list in a list.
	 * 
	 * @param style
	 *            a style to search for (e.g. PositioningStyle)
	 * @param modelList
	 *            the list of style of an item (e.g. a button)
	 * @return current style, if no style of the same class is found
	 */
	private CssStyle findMatchingStyle(CssStyle style,java.util.List<CssStyle> modelList) {
		// Returns the first entry of modelList whose runtime class equals the style's
		// getStyleClass, or the style itself when none matches. Because of that fallback, a null
		// is never returned for a non-null style, and the callers' equals checks rely on this.
		for (CssStyle currentStyle : modelList) {
			if (currentStyle.getClass().equals(style.getStyleClass())) {
				return currentStyle;
			}
		}
		return style;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadAction(EventAction action) {
		// The action must be a StyleElementActionEvent. Its saved styles are installed before
		// setModel builds the editors, so they are used in the comparison.
		StyleElementActionEvent actEvent = (StyleElementActionEvent) action;
		setSavedStyles(actEvent.getEventStyles());

		setModel(actEvent.getItem(),true);
	}

	@Override
	public AbstractModel getModel4() {
		// For a TabbedBox model, the active tab stands in as the edited look. Every other model is
		// returned as is.
		if (model instanceof TabbedBox) {
			return ((TabbedBox) model).getActiveTab();
		} else
			return this.model;
	}

	public void selectEditPart() {
		// Reselects the remembered part in the host outline; it does nothing when none was
		// recorded.
		if (selectedEditPart != null) {
			host.getOutline().select(selectedEditPart);
		}

	}

	@Override
	public String getSummary() {
		// Only the type argument carries a value. Item name, section and tab name are passed
		// empty, and type falls back to (Undefined) when there is no model or no class name.
		String itemName = "", section = ""; //$NON-NLS-1$ //$NON-NLS-2$
		String msg = mainBundle.getString("onStyleEvent"); //$NON-NLS-1$
		String type = (getModel4() != null && ((GraphicalLook) getModel4()).getClassName() != null) ? ((GraphicalLook) getModel4()).getClassName() : "(Undefined)"; //$NON-NLS-1$
		String tabName = ""; //$NON-NLS-1$
		// The empty arguments can leave doubled spaces in the message. Each pair of spaces becomes
		// one and the ends are trimmed, so a run of three spaces still leaves two.
		return MessageFormat.format(msg, itemName, section, type, tabName).replace("  ", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void applyContext(PageOutlineComposite globalOutline) {
		// Moves the shared outline into this composite's container, which makes this the outline's
		// current parent, and records it as host.
		this.host = globalOutline;
		globalOutline.setParent(editorContainer);
		editorContainer.layout(true, true);

		if (contentMouseListener==null) //it's the first time this is called
			addListeners();
		// Runs on every call and needs host to be set, which the assignment above ensures.
		restoreListeners();

		// Without a model, the remembered part is reselected and the model taken from host.
		// Without either, the outline selection is cleared.
		if ((model)==null){ //there is no item currently attached to this event
			if (selectedEditPart != null) {
				host.getOutline().select(selectedEditPart);
				// Only the field is set here; no editors are built on this path.
				this.model = host.getModel();

			} else
				host.getOutline().deselectAll();
		}
		else{
			selectTabbedOwner(model);
			model.firePropertyChange("custom_reselect", null, model); //$NON-NLS-1$
		}
	}

	@Override
	public void bindEditPart(EditPart part) { 

		// A single edit part whose model is a GraphicalLook binds that model. A null part or any
		// other model clears the binding and the editors.
		java.util.List<EditPart> parts = new ArrayList<EditPart>();
		if (part != null) {
			parts.add(part);
		}
		if (parts.size() == 1 && parts.get(0).getModel() instanceof GraphicalLook) {
			EditPart oldSelectedEditPart = selectedEditPart;
			selectedEditPart = parts.get(0);
			model = (GraphicalLook) parts.get(0).getModel();

			// With saved styles present, the editors are rebuilt on every bind. Without them, a
			// rebuild happens only when the bound part changes, and matches are then looked up in
			// the model's own list. Because containsStyle then has no saved styles to match, a box
			// starts checked only when the first same-class entry in that list differs from the
			// style.
			if (savedStyles != null && !savedStyles.isEmpty())
				buildStyleButtons(((GraphicalLook) model).getStyles(), savedStyles);
			else if (selectedEditPart!=oldSelectedEditPart)
				buildStyleButtons(((GraphicalLook) model).getStyles(), ((GraphicalLook) model).getStyles());

			expandItem.setExpanded(true);
			layout(true, true);
		} else {
			// Clearing the model first makes updateMinSizes skip its work during the empty
			// rebuild.
			selectedEditPart = null;
			model = null;
			// Building from empty lists only disposes the previous editors, since the loop has
			// nothing to add.
			buildStyleButtons(new ArrayList<CssStyle>() , new ArrayList<CssStyle>());
			expandItem.setExpanded(false);
			layout(true, true);
		}
	}

	@Override
	public Object getValue2() {
		// The event value is the list of checked editor styles, in the reversed order produced by
		// collectStyles.
		return collectStyles();
	}

	@Override
	public boolean isModelBased() {
		return true;
	}

	@Override
	public void dispose() {
		// Detaches both mouse listeners and disposes the editors and their listeners before the
		// widget itself is disposed.
		if (barMouseListener != null) {
			getExpandBar().removeMouseListener(barMouseListener);
		}
		if (contentMouseListener != null && rowsComposite != null) {
			rowsComposite.removeMouseListener(contentMouseListener);
		}
		// Runs even when no editors exist, since clearing empty lists and an empty rows composite
		// does nothing.
		clearEditors();
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent event) { 

		// The event source must be a StyleProvider, and its first reported style is pushed back
		// into the editor. In this class, only dimension editors register this listener.
		java.util.List<CssStyle> styles = ((StyleProvider) event.getSource()).getStyles2();
		// A position editor gets its first style as positioning, and a size editor gets it
		// applied. Other sources are ignored.
		if (event.getSource() instanceof PositionCompo) {
			((PositionCompo) event.getSource()).setPositioning((PositioningStyle) styles.get(0)); 
		} else if (event.getSource() instanceof SizeComposite) {
			((SizeComposite) event.getSource()).applyStyle(styles.get(0)); 
		}

	}

	/**
	 * Returns the composite holding the editor groups of the given composite
	 */
	static Composite getRowsComposite(StyleElementComposite composite) {
		// Gives package code, such as the row toggle listeners, access to the group container.
		return composite.rowsComposite;
	}

	/**
	 * Adjusts the minimum sizes of the given composite
	 */
	static void refreshMinSizes(StyleElementComposite composite) {
		// Runs updateMinSizes, so it has no effect while no model is attached.
		composite.updateMinSizes();
	}

	// Accessors for the listeners of this class

	static void refreshSizes(StyleElementComposite owner) {
		// Same effect as refreshMinSizes: the scroll minimums are recomputed from the currently
		// visible groups.
		owner.updateMinSizes();
	}
}
