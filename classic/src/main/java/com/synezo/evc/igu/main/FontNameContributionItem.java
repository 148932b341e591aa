package com.synezo.evc.igu.main;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;

/**
 * The restriction warning is suppressed because the base class and helpers come from internal GMF
 * packages.
 */
@SuppressWarnings("restriction")
/**
 * Adaptation of PropertyChangeContributionItem to work with other viewers and
 * not only diagram viewers.
 * 
 */
public class FontNameContributionItem extends
                PropertyChangeContributionItem implements Listener,
                CommandStackEventListener {
    
    /**
     * Set from the combo in handleEvent. It stays null until the first selection and is what
     * getNewPropertyValue and run apply.
     */
    private String selectedFamily;

    /** The GEF viewer. */
    private GraphicalViewer viewer;

    Object cachedSelection;

    private ResourceBundle bundle;

    /**
     * Cleared and refilled by every refresh. After run, it holds the expanded text ranges rather
     * than the selected rich texts, until the next refresh.
     */
    private List<GraphicalLook> looks = new ArrayList<GraphicalLook>();

    /**
     * Set by refresh only when the selected handler is a RichTextEditManager. run uses it only
     * while isActive() is true.
     */
    private RichTextEditManager fontManager;

    /**
     * Constructor.
     * 
     * @param paw
     *            the workbench page.
     */
    public FontNameContributionItem(IWorkbenchPage paw) {
        super(paw, contributionId, Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        setLabel(DiagramUIActionsMessages.FontNameContributionItem_tooltip);
    }

    /**
     * Creates the FontNamesContributionItem. Returns a combo that contains a
     * list of font names.
     * 
     * @param parent
     *            the parent composite
     * @return the font combo control
     */
    @Override
    protected Control createControl(Composite parent) {
        // Registers on the shared command stack so undo and redo can refresh the combo. dispose
        // removes it again.
        Application.commandStack.addCommandStackEventListener(this);
        String[] fontNames = FontHelper.getFontNames();
        Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setVisibleItemCount(20);
        combo.setItems(fontNames);
        combo.addListener(SWT.Selection, this);
        // The first font shows until a refresh selects the family of the current selection.
        combo.select(0);
        combo.setEnabled(isEnabled());
        combo.setToolTipText(bundle.getString("font"));
        combo.setData("name", "Font family");
        return combo;
    }

    /**
     * Returns the new property value determined by this contribution item.
     * 
     * @return the new value for the property
     */
    @Override
    protected Object getNewPropertyValue() {
        return selectedFamily;
    }

    /**
     * Updates the control in the contribution item with the value of the
     * property. This is called whenever the model changes to make sure the
     * control always updates based on the models selected. If overridden, make
     * sure you call <code>super.refreshItem()</code>.
     */
    @Override
    protected void refreshItem() {
        // A hidden item is left unrefreshed.
        if (isVisible()) {
            super.refreshItem();
        }
    }

    /**
     * Called when this contribution item receives a SWT event. The method
     * retrieve the new property value from the control of this item. and run
     * the operation if the item is enabled.
     * 
     * @param event
     *            the event received
     */
    @Override
    public void handleEvent(Event event) {
        Combo combo = (Combo) getControl();
        // selectedFamily must be set before runWithEvent, because getNewPropertyValue and run both
        // read it.
        selectedFamily = combo.getItem(combo.getSelectionIndex());
        // Passes the event on so the change gets applied with the newly chosen family.
        runWithEvent(event);
    }

    /**
     * Indicates whether this contribution item listen to changes in the
     * undo/redo stack. It is used to dynamically update the enabled state when
     * the undo/redo stack is changed. If <code>true</code> the undo/redo stack
     * changes will be listened.
     * 
     * @return should be <code>true</code> so undo/redo hitory changes are
     *         listened
     */
    @Override
    protected boolean isOperationHistoryListener() {
        return true;
    }

    /**
     * Refresh the items. Updates the selected family in the font combo. If more
     * than one graphical object belonging to this combo is selected, and these
     * objects have a different family, no element of the combo will be
     * selected, if all of them have the same family, this will be selected.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void refresh() {
        // applicable enables the combo only when some selected look has a font style or a rich
        // text editor is active. deselectAll marks mixed families.
        boolean applicable = false;
        String family = null;
        boolean deselectAll = false;
        looks.clear();
        if (viewer == null) {
            return;
        }
        List<EditPart> parts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());
        BaseDirectEditManager editManager = EditPartUtils.getSelectedHandler(viewer); 
        for (EditPart part : parts) {
            if (part.getModel() instanceof GraphicalLook) {
                if (part.getModel() instanceof RichText) {
                    RichText richText = (RichText) part.getModel();
                    // The list is reinterpreted through a raw List so its elements can be read as
                    // TextRange.
                    List<TextRange> textRanges = (List<TextRange>) (List) richText.getRanges();
                    looks.add(richText);
                    for (TextRange textRange : textRanges) {
                        FontStyle fontStyle = findFontStyle(textRange);
                        if (fontStyle != null) {
                            applicable = true;
                            String tempFamily = fontStyle.getFontFace().getFamily();
                            if (family == null) {
                                family = tempFamily;
                            } else if (!family.equals(tempFamily)
                                            && editManager == null) {
                                deselectAll = true;
                            }
                        }
                    }
                } else {
                    GraphicalLook graphicalLook = (GraphicalLook) part.getModel();
                    FontStyle fontStyle = findFontStyle(graphicalLook);
                    if (fontStyle != null) {
                        applicable = true;
                        String tempFamily = fontStyle.getFontFace().getFamily();
                        if (family == null) {
                            family = tempFamily;
                        } else if (!family.equals(tempFamily)) {
                            deselectAll = true;
                        }
                        // Plain looks are collected only when they carry a font style. Rich texts
                        // are always collected, and their ranges are filtered in run.
                        looks.add(graphicalLook);
                    }
                }
            }
        }
        if (editManager != null) {
            if (editManager instanceof RichTextEditManager){
                fontManager = ((RichTextEditManager) editManager);
                applicable = true;
                // The editor's family overrides everything gathered above. A null value blanks the
                // combo.
                family = fontManager.updateFeedbackBounds();
                if(family==null) deselectAll = true;
            }
        }
        setEnabled(applicable);
        Combo fontCombo = (Combo) getControl();
        // The combo is changed only while visible.
        if (isVisible()) {
            if (deselectAll) {
                fontCombo.deselectAll();
            } else if (family != null) {
                // If the family is not in the font list, indexOf gives -1, and SWT ignores
                // out-of-range indexes in select.
                fontCombo.select(fontCombo.indexOf(family));
            }
            refreshItem();
        }
    }

    /**
     * Search the fontStyle in the GraphicalLook's styles. If it is not, returns
     * null.
     * 
     * @param look
     *            the graphical look.
     * @return the fontStyle if there is a fontStyle for this model.
     */
    private FontStyle findFontStyle(GraphicalLook look) {
        // The first FontStyle whose isHasFont() is true wins. Font styles without a font are
        // skipped.
        for (CssStyle cssStyle : look.getStyles()) {
            if (cssStyle instanceof FontStyle) {
                FontStyle fontStyle = (FontStyle) cssStyle;
                if (fontStyle.isHasFont()) {
                    return fontStyle;
                }
            }
        }
        return null;
    }

    /**
     * @return the family's combo viewer.
     */
    public GraphicalViewer getViewer() {
        return viewer;
    }

    /**
     * Set the family's combo viewer.
     * 
     * @param viewer
     *            the new viewer.
     */
    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void run(IProgressMonitor progressMonitor) {
        // A live rich text editor gets the family directly. The model commands below still run for
        // the collected looks.
        if (fontManager != null && fontManager.hasControl()) {
            fontManager.setProperty("family", selectedFamily);
        }
        
        if (looks.isEmpty()) {
            return;
        }
        ViewerSelectionCommand command = new ViewerSelectionCommand(viewer);
        // looks is copied and cleared so it can be rebuilt. Each rich text is expanded into those
        // of its ranges that have a font style.
        List<GraphicalLook> auxLooks = new ArrayList<GraphicalLook>();
        auxLooks.addAll(looks);
        looks.clear();
        // If there are rich texts in the selection, we add each of their 
        // range texts with an applicable style.
        for (GraphicalLook look: auxLooks) {
            if (look == null) continue;
            if (look instanceof RichText) {
                for (TextRange textRange: (List<TextRange>) (List) ((RichText) look).getRanges()) {
                    if (findFontStyle(textRange) != null) {
                        looks.add(textRange);
                    }
                }
            } else {
                looks.add(look);
            }
        }
        auxLooks.clear();
        // The commands that change the font family.
        for (GraphicalLook look : looks) {
            if (look == null) continue;
            CssStyle style = findFontStyle(look);
            if (style == null) continue;
            // The stored style is not edited in place. The clone carries the new family into
            // ChangeStyleCommand.
            CssStyle cloneStyle = style.copy();
            if (cloneStyle == null) continue; 
            ((FontStyle) cloneStyle).setFontFace(new FontFace(getSelectedFamily(), ((FontStyle) cloneStyle).getFontFace().getStyleName()));
            command.add(new ChangeStyleCommand(look, cloneStyle));
        }
        // Every change goes through one command on the shared stack, so a single undo reverts the
        // whole selection.
        Application.commandStack.execute(command);
    }

    /**
     * @return the selected family of font.
     */
    public String getSelectedFamily() {
        return selectedFamily;
    }

    @Override
    public void stackChanged(CommandStackEvent event) {
        // Only undo and redo refresh the combo here. Ordinary executions do not.
        if (event.getDetail() == CommandStack.POST_UNDO
                        || event.getDetail() == CommandStack.POST_REDO) {
            refresh();
        }
    }

    /** The identifier for this contribution item. */
    public static final String contributionId = "fontNameContributionItem";

    @Override
    public void dispose() {
        super.dispose();
        // Matches the registration made in createControl, so the stack no longer calls a disposed
        // item.
        Application.commandStack.removeCommandStackEventListener(this);
        viewer = null;
    }
}
