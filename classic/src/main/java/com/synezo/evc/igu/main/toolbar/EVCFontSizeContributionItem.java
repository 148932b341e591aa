/*
 * Drives a toolbar combo that shows and changes the font size of the figures selected in a GEF
 * viewer. refresh reads the selection, gathers the looks and rich text that carry a font style
 * into styledLooks, and shows their shared size or a mixed marker. It also listens to the first
 * selected look. A typed size is parsed into fontSize. run then either hands it to an active rich
 * text editor or executes one compound command of style and line-height changes on the application
 * command stack.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;

public class EVCFontSizeContributionItem
extends EditorPartContributionItem
implements SelectionListener, PropertyChangeListener {

	/**
	 * Holds the last size accepted from the combo. It stays null until a value parses, and run
	 * applies it as it stands.
	 */
	private Float fontSize;

	private GraphicalViewer viewer;

	/**
	 * Holds the targets of the next change. refresh fills it with the selected looks, and
	 * applyFontSize rewrites it in place into the concrete looks and text ranges that receive new
	 * styles.
	 */
	private List<GraphicalLook> styledLooks;

	Object pendingObject;

	//the active rich text edit manager
	private RichTextCellEditManager fontEditPartManager;


	//Font size object
	public static FontStyleComposite fontSizeCombo;

	/**
	 * Sets the length of the list built by getFontSizeItems.
	 */
	private  static int  MAX_FONT_SIZE = 73;

	private KeyListener keyListener;

	/**
	 * Holds the looks this item is registered on as a property listener. refresh and dispose
	 * unregister every entry and clear the list, and refresh adds at most one look back.
	 */
	private List<GraphicalLook> listenedLooks = new ArrayList<GraphicalLook>();

	public GraphicalViewer getViewer() {
		return viewer;
	}

	public void setViewer(GraphicalViewer graphicalViewer) {
		this.viewer = graphicalViewer;
	}

	public EVCFontSizeContributionItem(IWorkbenchPage page, AbstractEVCGefEditor editor) {
		super(page, editor, "fontSizeContributionItem",
				Properties.ID_FONTSIZE,
				DiagramUIActionsMessages.PropertyDescriptorFactory_FontSize);
		setLabel(DiagramUIActionsMessages.FontSizeContributionItem_tooltip);
		styledLooks = new ArrayList<GraphicalLook>();

	}
	@Override
	protected Control createControl(final Composite parent) {
		final PComposite comp = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
		comp.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
		comp.setLayout(new GridLayout(1, false));
		((GridLayout)comp.getLayout()).marginHeight = 0;
		((GridLayout)comp.getLayout()).marginWidth = 0;
		((GridLayout)comp.getLayout()).marginRight = 5;
		((GridLayout)comp.getLayout()).horizontalSpacing = 0;

		// The combo lives in a static field, so each createControl call replaces the one that
		// refresh and setEnabled use for every instance.
		fontSizeCombo = new FontStyleComposite(comp, SWT.NONE);

		fontSizeCombo.setHeight(21);

		fontSizeCombo.setDropDownWidth(80);

		fontSizeCombo.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		fontSizeCombo.setFont(ThemeResources.openSansRegular8);
		fontSizeCombo.setVisibleItemCount(20);

		fontSizeCombo.setItems(FigureStyleUtil.getFontSizeList());

		// This item's own selection handlers are empty. Each helper listener added below is built
		// with a reference to this item.
		fontSizeCombo.addSelectionListener3(this);
		fontSizeCombo.getTextField().addFocusListener(new FontSizeFocusListener(this));

		fontSizeCombo.addSelectionListener3(new FontSizeSelectionListener(this));


		keyListener = new FontSizeKeyListener(this);

		fontSizeCombo.addDisposeListener(new FontSizeDisposeListener(this));

		fontSizeCombo.addKeyListener(keyListener);
		fontSizeCombo.setLeftMargin(0);
		fontSizeCombo.setRightMargin(5);
		fontSizeCombo.setToolTipText(Messages2.getMessage("EVCFontSizeContributionItem.0"));
		fontSizeCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, true));
		((GridData)fontSizeCombo.getLayoutData()).widthHint = 43;
		((GridData)fontSizeCombo.getLayoutData()).heightHint = 21;
		fontSizeCombo.setData("name", "Font size");

		return comp;
	}

	/**
	 * Parses the combo text and applies the result through runWithEvent. Text that fails to parse
	 * is ignored, but if a size was accepted earlier, that size is applied again.
	 */
	protected void parseTypedSize() {
		// parse & store the current font size
		try {
			float newSize = Float.parseFloat(fontSizeCombo.getText2());
			// The first parsed value is taken whatever its sign; after that, only a positive,
			// different value replaces it. Example: with 12 stored, typing "0" keeps 12 and typing
			// "14" gives 14.
			if (fontSize == null || (newSize > 0 && newSize != fontSize)) {
				fontSize = new Float(newSize);
			}
		} catch (Exception e) {
		}
		if (fontSize != null) {
			runWithEvent(null);
		}
	}
	@Override
	protected int computeWidth(final Control control) {
		// The width is computed from a hint of 42 pixels on Windows and 47 elsewhere.
		return control.computeSize(GefUtilities.windows?42:47, SWT.DEFAULT, true).x;
	}

	@Override
	protected Object getNewPropertyValue() {
		return fontSize;
	}

	@Override
	protected void refreshItem() {
		if (isVisible()) {
			super.refreshItem();
		}
	}

	@Override
	protected boolean isOperationHistoryListener() {
		return true;
	}

	/**
	 * A size counts as mixed in three cases: two plain looks differ; rich text ranges differ while
	 * no direct editor is active; or an active rich text editor reports no single size. Nothing
	 * happens while the tool item is missing or disposed.
	 */
	@Override
	public void refresh() {
		Boolean sizeFound = false;
		Float commonSize = null;
		Float lookSize = null;
		boolean multipleSizeInSelection = false;


		styledLooks.clear();

		if(getItem()!=null && !getItem().isDisposed()){
			//Get the selected EditParts of the editor.
			List selection=viewer.getSelectedEditParts();

			//Resolve the selection in order to group its model objects
			List<EditPart> resolveSelection = EditPartGroupUtils.resolveSelection(selection);

			//Remove PropertyChange listener from the models that were listened so far.
			for (GraphicalLook l : listenedLooks) {
				if(l!=null){
					l.removePropertyChangeListener(this);
				}
			}
			// Earlier registrations are dropped first, so a look that has left the selection stops
			// calling propertyChange.
			listenedLooks.clear();

			//If there are selected objects in the editor, listen to the first graphical look.
			if(resolveSelection.size()>=1){
				// Only the first part whose model is a graphical look gets a listener, so font
				// changes on the other selected looks do not trigger refresh.
				for (Object object : resolveSelection) {
					if(object instanceof EditPart && ((EditPart)object).getModel() instanceof GraphicalLook){
						GraphicalLook look = (GraphicalLook)(((EditPart)object).getModel());
						look.addPropertyChangeListener(this);
						listenedLooks.add(look);
						break;
					}
				}
			}

			// This is non-null while an in-place editor targets the selection, and it changes how
			// mixed sizes are judged below.
			DirectEditManagerBase activeDirectEditor = SelectionUtils.getSelectedTarget(viewer);

			// Loop through all the selected figures and check their fonts.
			// If it is the same font place it for display, else set to -multiple-.
			for (EditPart part : resolveSelection) {
				//First check that the model of a selected editpart is a graphical look.
				if (part.getModel() instanceof GraphicalLook){
					//Then check if the graphical look is a rich text object, whose ranges carry the font styles

					if (part.getModel() instanceof RichText) {
						RichText look = (RichText)part.getModel();

						List<TextRange> textRanges = look.getRanges();

						// Rich text is added even when none of its ranges has a font style, unlike
						// the plain looks below.
						styledLooks.add(look);
						for (TextRange r : textRanges) {
							FontStyle ts = getFontStyle(r);

							if (ts != null) {
								sizeFound = true;
								lookSize = ts.getFontSize();

								if(commonSize == null){
									// The first size seen becomes the reference. Later sizes are
									// compared with Float.equals, so 12.0 and 12.5 count as
									// different.
									commonSize = lookSize;
								} else if((!commonSize.equals(lookSize))&&activeDirectEditor==null)
									multipleSizeInSelection = true;
							}
						}
					}else{
						//It is not a rich text object. Simply set the FontStyle size on the Task Bar.
						//Check if graphicalLook has a fontStyle.
						GraphicalLook look = (GraphicalLook)part.getModel();
						FontStyle ts = getFontStyle(look);

						if (ts != null) {
							sizeFound = true;
							lookSize = ts.getFontSize();

							if(commonSize == null){
								commonSize = lookSize;
							} else {
								if(!commonSize.equals(lookSize)){
									multipleSizeInSelection = true;
								}
							}

							styledLooks.add(look);
						}
					}
				}
			}

			// An active rich text editor overrides the size gathered from the selection, and it is
			// remembered for run.
			if(activeDirectEditor!=null && activeDirectEditor instanceof RichTextCellEditManager){
				this.fontEditPartManager = (RichTextCellEditManager)activeDirectEditor;
				sizeFound = true;
				commonSize = this.fontEditPartManager.getFontSize();
				if (commonSize == null) {
					multipleSizeInSelection = true;
				}
			}

			// Disable the item if no font size was found
			setEnabled(sizeFound);

			if (fontSizeCombo != null && isVisible()) {
				if (multipleSizeInSelection){
					//Show that the selection contains multiple sizes changing its display name.
					if (!GefUtilities.macPlatform)
						fontSizeCombo.showMixedValue();
					else
						fontSizeCombo.setText("");
				} else if (commonSize != null) {
					//Set common size in selection to the dropdown menu.
					String size = commonSize.toString();

					// Example: Float 12.0 prints as "12.0" and is shown as "12", while 12.5 stays
					// "12.5".
					if(size.endsWith(".0")){
						// Trim a trailing ".0".
						size= size.substring(0, size.lastIndexOf(".0")); 
					}
					fontSizeCombo.setText(size);
				}

				if (GefUtilities.macPlatform)
				{
					Point height = fontSizeCombo.getSize();

					fontSizeCombo.setSize(45, height.y);
				}

				refreshItem();
			}
		}

	}

	/**
	 * Returns the first style that is a FontStyle with its font flag set, or null if the look has
	 * none.
	 */
	private FontStyle getFontStyle(final GraphicalLook look) {
		for (CssStyle style: look.getStyles()){
			if(style instanceof FontStyle && ((FontStyle) style).isHasFont()){
				return (FontStyle)style;
			}
		}
		return null;
	}
	/**
	 * Runs the same search for a TextStyle with its text flag set; the result supplies the line
	 * height to scale.
	 */
	private TextStyle getTextStyle(GraphicalLook look) {
		for (CssStyle style: look.getStyles()){
			if(style instanceof TextStyle && ((TextStyle) style).isHasText()){
				return (TextStyle)style;
			}
		}
		return null;
	}


	/**
	 * Nothing happens without targets from refresh. A remembered editor is kept only while it
	 * still has its control; otherwise the viewer's current target is looked up again.
	 */
	@Override
	public void run(final IProgressMonitor monitor) {
		if (styledLooks == null || styledLooks.isEmpty()) {
			return;
		}

		// if selection is rich text
		if (fontEditPartManager == null || !fontEditPartManager.hasControl()) {
			// get the active edit manager
			DirectEditManagerBase selectedTarget = SelectionUtils.getSelectedTarget(viewer);
			fontEditPartManager = selectedTarget instanceof RichTextCellEditManager ? (RichTextCellEditManager)selectedTarget : null;
		}

		// With a live rich text editor, the size goes to the text being edited instead of through
		// the command stack.
		if (fontEditPartManager != null && fontEditPartManager.hasControl()) { // active direct editor exists
			applyFontSizeToManager();
		} else {
			applyFontSize();
		}
	}

	/**
	 * Builds one compound command so the whole change is undone as a single step. First,
	 * styledLooks is replaced by its concrete targets: plain looks as they are, and for rich text,
	 * each range that has a font style.
	 */
	private void applyFontSize() {

		CompoundCommand compoundCommand = new CompoundCommand();

		// copy selected list
		List<GraphicalLook> unpackedLooks = new ArrayList<GraphicalLook>();
		collectLooks(unpackedLooks);

		collectTargets(unpackedLooks);

		unpackedLooks.clear();

		for (Iterator<GraphicalLook> iterator = this.styledLooks.iterator(); iterator.hasNext();) {
			GraphicalLook graphicalLook = iterator.next();

			if(graphicalLook==null){
				continue;
			}

			// clone the source FontStyle
			CssStyle oldFontStyle = getFontStyle(graphicalLook);
			// The copy lets the change command carry a new style value instead of altering the
			// model's style directly.
			CssStyle fontStyle = oldFontStyle.copy();

			// no font size value
			if(getFontSize()==null){
				continue;
			}
			((FontStyle)fontStyle).setSize(getFontSize());

			StyleChangeCommand fontSizeChangeCmd = new StyleChangeCommand(graphicalLook, fontStyle);
			compoundCommand.add(fontSizeChangeCmd);

			// The line height is scaled along with the size only when the look has a text style
			// that sets one; otherwise the helper returns null.
			Command lineHeightChangeCmd = createLineHeightCommand(graphicalLook, oldFontStyle, fontStyle);
			if (lineHeightChangeCmd != null) {
				compoundCommand.add(lineHeightChangeCmd);
			}
		}

		// now execute the compound command
		if (Application.commandStack != null) {
			// Without a command stack nothing is executed, although styledLooks already holds the
			// expanded targets.
			Application.commandStack.execute(compoundCommand);
		}
	}

	/**
	 * Creates a command for updating line height.
	 * 
	 * @param graphicalLook the graphical look
	 * @param oldFontStyle the old font style
	 * @param newFontStyle the new font style
	 * 
	 * @return the commmand
	 */
	private Command createLineHeightCommand(final GraphicalLook graphicalLook, final CssStyle oldFontStyle,
			final CssStyle newFontStyle)
	{
		// Returns null when the look has no text style, when a rich text editor is active, or when
		// the text style has no line height. Otherwise it returns a change command for a copied
		// text style with the scaled height.
		CssStyle oldFontStyle1 = getTextStyle(graphicalLook);
		if (oldFontStyle1 == null) {
			return null;
		}

		CssStyle fontStyle = oldFontStyle1.copy();

		if (shouldSkipLineHeight(oldFontStyle1)) {
			return null;
		}

		CssStyle textStyle = computeLineHeight(fontStyle, oldFontStyle, oldFontStyle1, newFontStyle);
		if (textStyle == null) {
			return null;
		}

		StyleChangeCommand lineHeightChangeCmd = new StyleChangeCommand(graphicalLook, textStyle);

		return lineHeightChangeCmd;
	}

	private boolean shouldSkipLineHeight(final CssStyle oldFontStyle) {
		if (fontEditPartManager != null && fontEditPartManager.hasControl()
				|| !((TextStyle)oldFontStyle).hasLineHeight())
		{
			return true;
		}
		return false;
	}

	private CssStyle computeLineHeight(final CssStyle lineHeightSource, final CssStyle oldFontStyle,
			final CssStyle oldTextStyle, final CssStyle newFontStyle)
	{
		float oldFontSize = ((FontStyle)oldFontStyle).getFontSize();
		int oldLineHeight = ((TextStyle)oldTextStyle).getLineHeight();

		float newFontSize = ((FontStyle)newFontStyle).getFontSize();

		// FigureStyleUtil derives the new line height from the old size, the old height and the
		// new size. The result is written into the copy passed as lineHeightSource.
		int newLineHeight = FigureStyleUtil.calculateScaledSize(oldFontSize, oldLineHeight, newFontSize);

		((TextStyle)lineHeightSource).setLineHeight(newLineHeight);

		return lineHeightSource;
	}


	/**
	 * Moves styledLooks into the given list and empties it, so collectTargets can refill it.
	 */
	private void collectLooks(final List<GraphicalLook> unpacked1) {
		unpacked1.addAll(styledLooks);
		styledLooks.clear();
	}

	/**
	 * Null entries are skipped, and rich text whose ranges list is null adds nothing.
	 */
	private void collectTargets(final List<GraphicalLook> unpacked1) {
		for (GraphicalLook look : unpacked1) {
			if (look == null) {
				continue;
			}
			if (look instanceof RichText) {
				List<TextRange> ranges = ((RichText)look).getRanges();
				if (ranges != null) {
					for (TextRange range : ranges) {
						if (getFontStyle(range) != null) {
							styledLooks.add(range);
						}
					}
				}
			} else {
				styledLooks.add(look);
			}
		}
	}

	private void applyFontSizeToManager() {
		// The manager receives the size under the "size" key; a null size is passed through
		// unchanged.
		fontEditPartManager.applyStyle("size", getFontSize());
	}

	public Float getFontSize() {
		return fontSize;
	}

	/**
	 * Creates a list of the Font Sizes.
	 * */
	public String[] getFontSizeItems(){
		// Example: with 73, the list holds "1", "2", … up to "73".
		String[] fontSizeList = new String[MAX_FONT_SIZE];
		for(int i=0; i<MAX_FONT_SIZE; i++){
			fontSizeList[i] = (i+1) + ""; 
		}
		return fontSizeList;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only font style property events trigger refresh; other changes to the listened look are
		// ignored.
		if(evt.getPropertyName().equals(CssStylePropertyType.P_FONT_STYLE.getName())){
			refresh();
		}
	}

	@Override
	protected void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// Also toggles the static combo, so createControl must have run before refresh calls this.
		fontSizeCombo.setEnabled(enabled);
	}

	@Override
	public void dispose() {

		// Unregisters from the listened look before the base disposal, so that look stops
		// notifying this item.
		for (GraphicalLook l : listenedLooks) {
			if(l!=null){
				l.removePropertyChangeListener(this);
			}
		}
		listenedLooks.clear();
		super.dispose();
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent event) {
	}

	static KeyListener getKeyListener(final EVCFontSizeContributionItem evcFontSizeContributionItem) {
		return evcFontSizeContributionItem.keyListener;
	}
	

}
