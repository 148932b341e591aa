/*
 * Provides a toolbar font-size combo that shows the font size of the current diagram selection and
 * applies a chosen size to it. refresh() reads the viewer's selected edit parts and fills
 * selectedLooks. It then shows the common size in the combo, or blanks the combo when sizes
 * differ. handleEvent caches the typed or picked size in fontSize before calling runWithEvent.
 * run(IProgressMonitor) sends that size to an active rich-text edit handler and executes one
 * grouped ChangeStyleCommand batch on Application.commandStack. setViewer must be called before
 * refresh, and refresh must fill selectedLooks before run can change anything.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.PropertyChangeContributionItem;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;

public class FontSizeContributionItem extends PropertyChangeContributionItem 
										implements Listener, CommandStackEventListener
	{
    /**
     * Size most recently parsed from the combo or set through setFontSize; it stays null until a
     * non-empty entry arrives, and run applies it to every target.
     */
    private java.lang.Integer fontSize;

    private GraphicalViewer viewer;
    
    /**
     * Shared between refresh and run: refresh stores selected rich-text objects and plain looks
     * that have a font, and run expands the rich-text objects into their ranges.
     */
    private final List<GraphicalLook> selectedLooks;

    Object lastValue;
    
    private final ResourceBundle bundle;
    
    /**
     * Taken from the last refresh that found a RichTextEditManager as the selected handler; run
     * pushes the size into it while it still has a control.
     */
    private RichTextEditManager sizeManager;
    
    /**
     * Only getFontSizeOptions reads this count, so it yields the strings "1" through "73".
     */
    private static int fontSizeCount = 73;
    
    private KeyListener keyListener;

    public GraphicalViewer getViewer() {
		return viewer;
	}

	public void setViewer(GraphicalViewer viewer) {
		this.viewer = viewer;
	}

	public FontSizeContributionItem(IWorkbenchPage workbenchPage) {
    	super(workbenchPage, "fontSizeContributionItem", Properties.ID_FONTSIZE,
    			DiagramUIActionsMessages.PropertyDescriptorFactory_FontSize);
    	selectedLooks = new ArrayList<GraphicalLook>();
    	bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        setLabel(DiagramUIActionsMessages.FontSizeContributionItem_tooltip);
    }

    protected Control createControl(Composite parent) {
    	// Registered here and removed in dispose, so stackChanged can refresh after undo and redo.
    	Application.commandStack.addCommandStackEventListener(this);
    	Combo combo = new Combo(parent, SWT.DROP_DOWN);
    	combo.setVisibleItemCount(20);
        combo.setItems(FontHelper.getFontSizes());
        combo.addListener(SWT.Selection, this);
        keyListener = new ComboEnterKeyListener(this);
        combo.addDisposeListener(new RemoveKeyListenerOnDispose(this));
        combo.addKeyListener(keyListener);
        combo.select(0); //Set the default font size in the first position. 
        // With three characters at most, values above 999 cannot be typed.
        combo.setTextLimit(3); //Limit the font size to three digits
        // Replaces the count of 20 set above; the later call decides the visible count.
        combo.setVisibleItemCount(6);
        combo.setToolTipText(bundle.getString("fontSize"));
        combo.setData("name", "Font size");
        return combo;
    }

    protected Object getNewPropertyValue() {
        return fontSize;
    }

    /**
     * {@inheritDoc}
     * 
     * Refreshes the font size control to ensure that the correct selection is
     * indicated in the control.
     */
    protected void refreshItem() {
        if (isVisible())
            super.refreshItem();
    }

    public void handleEvent(Event event) {
        Combo combo = (Combo) getControl();
        // Empty text keeps the previously cached size, and runWithEvent still runs with it;
        // non-numeric text makes parseInt throw NumberFormatException before runWithEvent.
        if (!combo.getText().equals("")) {
            int size = Integer.parseInt(combo.getText());
            fontSize = new java.lang.Integer(size); // Cache the new property value
        }
        runWithEvent(event);
    }

    protected boolean isOperationHistoryListener() {
        return true;
    }

	@Override
	public void refresh() {
		Boolean anyText = false;
		Integer size = null;
		boolean multiple = false;
		// Cleared first so looks from an earlier selection are never changed by a later run.
		selectedLooks.clear();

		// Without a viewer, enablement and combo text are left exactly as they were.
		if (viewer == null) {
			return;
		}
		
		List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer
				.getSelectedEditParts());

		BaseDirectEditManager manager = EditPartUtils.getSelectedHandler(viewer);

		for (EditPart ep : parts) {
			// Models that are not GraphicalLook are ignored and do not affect enablement.
			if (ep.getModel() instanceof GraphicalLook) {
				if (ep.getModel() instanceof RichText) {
					RichText rt = (RichText)ep.getModel();
					List<TextRange> ranges = rt.getRanges();
					// A rich-text object is kept even if none of its ranges has a font; run later
					// keeps only the ranges that do.
					selectedLooks.add(rt);
		
			
					for (TextRange range : ranges) {
						FontStyle font = findFontStyle(range);
		
						if (font != null) {
							anyText = true;
							java.lang.Integer nsize = (int) font.getFontSize();
		
							// Differing range sizes count as mixed only when no rich-text edit
							// manager is active, since that manager's size replaces this one
							// below.
							if (size == null) {
								size = nsize;
							} else if (!size.equals(nsize) && !(manager instanceof RichTextEditManager)) {
								multiple = true;
							}
						}
					}
				} else {
					GraphicalLook look = (GraphicalLook)ep.getModel();
					FontStyle font = findFontStyle(look);
		
					if (font != null) {
						anyText = true;
						java.lang.Integer nsize = (int) font.getFontSize();
		
						// Plain looks count as mixed whenever sizes differ, whether or not an
						// editor is active; for example, 10 and 12 set multiple.
						if (size == null) {
							size = nsize;
						} else if (!size.equals(nsize)) {
							multiple = true;
						}
		
						// Only looks whose styles include a FontStyle with a font are kept for
						// run.
						selectedLooks.add(look);
					}
				}
			}
		}

		// An active rich-text handler overrides whatever size the selection gave; if getSize2
		// returns null, the combo is shown as mixed.
		if (manager != null)
			if (manager instanceof RichTextEditManager) {
			this.sizeManager = (RichTextEditManager) manager;
			anyText = true;
			size = sizeManager.getSize2();
			if (size == null) {
				multiple = true;
			}
		}
		
	
		// The item is enabled only if some selected look has a font or a rich-text handler is
		// active.
		this.setEnabled(anyText);
		
		Combo combo = (Combo) getControl();
        if (combo != null && isVisible()) {
            if (multiple) {
                // On the Mac platform the text is cleared instead of deselecting.
                if (!GefUtilities.macPlatform)
                	combo.deselectAll();
                else
                	combo.setText("");
            } else if (size != null) {
            	// When sizes agree, the combo shows that size; when no size was found, the text is
            	// left as it was.
            	combo.setText(size.toString());
            } 
			refreshItem();
        }
	}

	/**
	 * Returns the first FontStyle in the look's style list whose isHasFont is true, or null when
	 * there is none, including for an empty list. It is also used for TextRange objects.
	 */
	private FontStyle findFontStyle(GraphicalLook look) {
		List<CssStyle> styles = look.getStyles();
		for (CssStyle style : styles) {
			if (style instanceof FontStyle) {
				FontStyle fs = (FontStyle) style;
				if (fs.isHasFont()) {
					return fs;
				}
			}
		}
		return null;
	}

	public void run(IProgressMonitor pm) {

		// The editor gets the size even if no looks are selected.
		if (sizeManager != null && sizeManager.hasControl()) {
			sizeManager.setProperty("size", getFontSize());
		}
		
		if (selectedLooks == null || selectedLooks.isEmpty()) {
			return;
		}

		ViewerSelectionCommand cmd = new ViewerSelectionCommand(viewer);

		// The list is copied and then refilled. For example, a RichText with three ranges, two of
		// which have a font, is replaced by those two ranges, and plain looks are kept as they
		// are.
		List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
		looks.addAll(selectedLooks);
		selectedLooks.clear();
		for (GraphicalLook graphicalLook : looks) {
			if (graphicalLook == null){
				continue;
			}
			if (graphicalLook instanceof RichText) {
				RichText rt = (RichText) graphicalLook;
				List<TextRange> ranges = rt.getRanges();
				for (TextRange range : ranges) {
					FontStyle style = findFontStyle(range);
					if (style != null) {
						selectedLooks.add(range);
					}
				}
			} else {
				selectedLooks.add(graphicalLook);
			}
		}

		looks.clear();
		for (GraphicalLook look : selectedLooks) {
			if (look == null){
				continue;
			}
			CssStyle style = findFontStyle(look);
			if (style == null){
				continue;
			}
			// The size is set on a copy, not on the look's own style object, so the look changes
			// only through the command executed below.
			CssStyle o = style.copy();
			if (o == null){
				continue;
			}
			FontStyle fs = (FontStyle)o;
			fs.setSize(this.getFontSize());
			cmd.add(new ChangeStyleCommand(look, o));

		}
		// All style changes go to the stack as the single command cmd.
		Application.commandStack.execute(cmd);

	}

	public java.lang.Integer getFontSize() {
		return fontSize;
	}

       
    public String[] getFontSizeOptions() {
        String[] fonts = new String[fontSizeCount];
        for (int i = 0; i < fontSizeCount; i++) {
        	fonts[i] = (i + 1) + "";
        }
        return fonts;
    }

	@Override
	public void stackChanged(CommandStackEvent event) {
		// Only undo and redo trigger a refresh here; ordinary command execution does not.
		if ((event.getDetail() == CommandStack.POST_UNDO)
				|| event.getDetail() == CommandStack.POST_REDO) {
			refresh();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		Application.commandStack.removeCommandStackEventListener(this);
		// Clearing the viewer makes any later refresh return early.
		this.viewer = null;
	}

	// Accessors used by the combo's key and dispose listeners.
	static Control controlOf(FontSizeContributionItem item) {
		return item.getControl();
	}

	static void setFontSize(FontSizeContributionItem item, java.lang.Integer size) {
		item.fontSize = size;
	}

	static void runWithEventOf(FontSizeContributionItem item, Event event) {
		item.runWithEvent(event);
	}

	static KeyListener keyListenerOf(FontSizeContributionItem item) {
		return item.keyListener;
	}
}
