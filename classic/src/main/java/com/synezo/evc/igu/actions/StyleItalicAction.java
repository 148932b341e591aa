/*
 * Toggles italic text for the current selection in a GEF viewer, either in an open rich-text
 * editor or through commands on the shared command stack. refreshState scans the selected edit
 * parts, collects the graphical looks that carry a font style (whole RichText models for rich
 * text), and sets the italic flag plus the enabled and checked state; it reruns on selection
 * changes and on some command stack events. run relies on that list and flag, so refreshState must
 * have run with a viewer set before run is called. One target gets a single ChangeStyleCommand,
 * while several targets are gathered under a ViewerSelectionCommand.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.ChangeStyleCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.BaseDirectEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.EditPartUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class StyleItalicAction extends Action implements ISelectionChangedListener, CommandStackEventListener {

    /**
     * Unique ID of this action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.StyleItalic";

    /** The graphical viewer. */
    private EditPartViewer viewer;

    /** The checked state. */
    boolean checkedState;

    /**
     * Filled by refreshState with looks that have a font style and with whole RichText models; run
     * rebuilds it so each RichText is replaced by its styled ranges.
     */
    List<GraphicalLook> graphicalLooks;

    /**
     * True when the rich-text editor reports italic, when any plain look has style value 1, or
     * when a rich text has all its styled ranges at value 1; run uses it to choose the direction
     * for several targets.
     */
    private boolean italic;

    /**
     * Holds the last RichTextEditManager seen by refreshState and is not cleared when another
     * handler is selected, which is why run also checks hasControl.
     */
    private RichTextEditManager styleManager;

    /**
     * Instantiates a new style italic action.
     */
    public StyleItalicAction() {
        super();
        setId(ID);

        // Labels come from the Operations bundle for the current locale; a missing "Italic" key
        // throws MissingResourceException here.
        ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale
                                          .getCurrent());
        setText(operationsBundle.getString("Italic"));
        setToolTipText(operationsBundle.getString("Italic") + " (Ctrl+I)");

        this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,
                                "icons" + File.separator + "italic.png"));
        graphicalLooks = new ArrayList<GraphicalLook>();

        // The shared command stack keeps this listener until dispose removes it.
        Application.commandStack.addCommandStackEventListener(this);
    }

    /**
     * Disposes the action.
     */
    public void dispose() {
        Application.commandStack.removeCommandStackEventListener(this);

        // After this, setViewer must be called again before run or a selection change, since both
        // read the viewer.
        viewer = null;
    }

    /**
     * Toggles the italic style.
     */
    public void run() {
        Command command = null;

        // With an active inline editor, the style goes straight to the editor: currently italic
        // gives SWT.NONE, otherwise SWT.ITALIC. Model commands are still built below from
        // graphicalLooks.
        if (styleManager != null && styleManager.hasControl()) {
            styleManager.setProperty("italic", italic ? SWT.NONE : SWT.ITALIC);
        }

        if (!graphicalLooks.isEmpty()) {
            // The list is copied and then cleared so it can be refilled during the loop over the
            // copy.
            List<GraphicalLook> tempGraphicalLooks = new ArrayList<GraphicalLook>();
            tempGraphicalLooks.addAll(graphicalLooks);

            graphicalLooks.clear();

            for (GraphicalLook sel : tempGraphicalLooks) {

                if(sel == null) {
                    continue;
                }
                // A rich text gives way to its ranges that have a font style; for example, three
                // ranges with two styled add two entries, and unstyled ranges are dropped.
                if (sel instanceof RichText) {
                    for (TextRange r : ((RichText) sel).getRanges()) {
                        FontStyle fs = findFontStyle(r);
                        if (fs != null) {
                            graphicalLooks.add(r);
                        }
                    }
                } else {
                    graphicalLooks.add(sel);
                }
            }

            tempGraphicalLooks.clear();


            // A single target flips by its own style: value 1 becomes "normal", anything else
            // becomes "italic". The style is copied so the model changes only when the command
            // executes.
            if (graphicalLooks.size() == 1) {
                FontStyle fs = findFontStyle(graphicalLooks.get(0)).copy();
                if (fs.getStyle() == 1) {
                    fs.setStyleString("normal");
                } else {
                    fs.setStyleString("italic");
                }
                command = new ChangeStyleCommand(graphicalLooks.get(0), fs);

            } else {
                // Every target gets the same value from the shared flag, so undo reverts them in
                // one step. For example, one italic label and one plain label make italic true,
                // and both become "normal".
                command = new ViewerSelectionCommand(viewer);
                for (GraphicalLook sel : graphicalLooks) {

                    // Each entry here has a font style, because refreshState added plain looks
                    // only when one was found and RichText entries were swapped for styled ranges
                    // above.
                    FontStyle fs = findFontStyle(sel).copy();
                    if (italic) {
                        fs.setStyleString("normal");
                    } else {
                        fs.setStyleString("italic");
                    }
                    ((CompoundCommand) command).add(new ChangeStyleCommand(sel, fs));
                }

            }

        }
        Application.commandStack.execute(command);

        // Re-applies the current selection, then refreshState recomputes the list and checked
        // state from the changed model.
        viewer.setSelection(viewer.getSelection());

        refreshState();
    }

    /**
     * Returns the viewer.
     *
     * @return the viewer
     */
    public EditPartViewer getViewer() {
        return viewer;
    }

    /**
     * Sets the viewer.
     *
     * @param viewer
     *            the new viewer
     */
    public void setViewer(EditPartViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Invoked when the selection changes.
     *
     * @param event
     *            the event
     */
    public void selectionChanged(SelectionChangedEvent event) {
        refreshState();
    }

    /**
     * Gets the ID.
     *
     * @return the ID
     * @see org.eclipse.jface.action.IAction#getId()
     */
    public String getId() {
        return ID;
    }

    /**
     * Finds the font style of a graphical look.
     *
     * @param graphicalLook
     *            the graphical look
     * @return the found font style, may be <code>null</code> if the graphical
     *         look has no font style
     */
    private FontStyle findFontStyle(GraphicalLook graphicalLook) {
        // Only the first FontStyle whose isHasFont is true counts; other CSS styles and font
        // styles without a font are skipped.
        for (Iterator i = graphicalLook.getStyles().iterator(); i.hasNext();) {
            CssStyle style = (CssStyle) i.next();
            if (style instanceof FontStyle) {
                if (((FontStyle) style).isHasFont()) {
                    return (FontStyle) style;
                }
            }
        }
        return null;
    }

    /**
     * Refreshes the state of this action.
     */
    private void refreshState() {
        italic = false;
        boolean allRichTextBold = false;

        graphicalLooks.clear();
        List selectedParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        BaseDirectEditManager em = EditPartUtils.getSelectedHandler(viewer);

        Object o;
        for (Iterator it = selectedParts.iterator(); it.hasNext();) {
            o = it.next();
            if (((EditPart) o).getModel() instanceof GraphicalLook) {

                if (((EditPart) o).getModel() instanceof RichText) {
                    RichText richText = (RichText) ((EditPart) o).getModel();
                    List<TextRange> list = richText.getRanges();
                    // Starts true, and only a styled range whose style value is not 1 clears it,
                    // so a rich text with no styled ranges counts as italic.
                    boolean richTextItalic = true;

                    graphicalLooks.add(richText);

                    for (TextRange r : list) {
                        FontStyle fs = findFontStyle(r);
                        if (fs != null) {
                            if (fs.getStyle() != 1) {
                                richTextItalic = false;
                            }
                        }
                    }
                    // A single qualifying rich text is enough to set this flag for the whole
                    // selection.
                    allRichTextBold = allRichTextBold || richTextItalic;
                } else {

                    FontStyle fs = findFontStyle((GraphicalLook) ((EditPart) o).getModel());
                    if (fs != null) {
                        graphicalLooks.add((GraphicalLook) ((EditPart) o).getModel());
                    }

                    if (null != fs) {
                        if (fs.getStyle() == 1) {
                            italic = true;
                        }
                    }
                }

            }
        }

        // An active rich-text handler overrides the scan: its hasStyle result decides the checked
        // state, and the action is always enabled.
        if(em != null && em instanceof RichTextEditManager){

            styleManager = (RichTextEditManager) em;

            italic = styleManager.hasStyle(SWT.ITALIC);
            setEnabled(true);
            setChecked(italic);
        } else{

            // Without that handler, the action is enabled only when at least one look was
            // collected.
            if (!graphicalLooks.isEmpty()) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }

            italic = italic || allRichTextBold;

            setChecked(italic);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.commands.CommandStackEventListener#stackChanged(org.eclipse.gef.commands.CommandStackEvent)
     */
    public void stackChanged(CommandStackEvent event) {
        // Only details 32 and 16 trigger a refresh; all other stack events are ignored.
        switch (event.getDetail()) {
        case 32:
        case 16:
            refreshState();
        default:
        }
    }
}
