/*
 * Toggles italic on the selected text looks. refreshState derives the action's state from the
 * viewer selection: the looks that can be styled, whether the selection counts as italic, and the
 * enabled and checked flags. It runs on selection changes, on executed, undone or redone commands,
 * and on "_name" changes of the first selected look. run either applies the style to the active
 * rich text editor, or builds StyleChangeCommands that switch each look's font to its italic or
 * upright variant from FontRegistry2. It then re-sets the selection and refreshes. removeListeners
 * detaches everything.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.FontStyleContributionItem;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

/**
 * Action for text styling. This class is responsible for setting the
 * text italic.
 */
public class ItalicStyleAction extends LocalizedAction implements
        ISelectionChangedListener, CommandStackEventListener,
        PropertyChangeListener {

    /** action id. */
    public final static String ITALIC_ID = "com.synezo.evc.igu.actions.StyleItalic";
    /** the viewer whose selection we'll visually style. */
    private EditPartViewer viewer;
    /** the looks to style. */
    private List<GraphicalLook> selectedLooks;

    boolean pending;
    /**
     * True when the current selection counts as italic; run reads it to pick the opposite style,
     * which makes the action a toggle.
     */
    private boolean italicActive;
    /**
     * Cached rich text editor; while it has control, run styles the edited text instead of the
     * model looks.
     */
    private RichTextCellEditManager textManager;
    private FontStyleContributionItem toolbar;
    /**
     * The one look this action listens to for property changes; it is replaced on each selection
     * change.
     */
    private GraphicalLook selectedLook;

    /**
     * constructor.
     * 
     * @param editor the editor we affect.
     */
    public ItalicStyleAction(AbstractEVCGefEditor editor) {
        super();

        viewer = editor.getGraphicalViewer();
        setId(ITALIC_ID);
        setText(bundle.getString("Italic"));
        // The shortcut shown in the tooltip depends on the platform: Cmd on Mac, Ctrl elsewhere.
        if (GefUtilities.macPlatform) {
            setToolTipText(bundle.getString("Italic") + " (Cmd+I)");
        } else {
            setToolTipText(bundle.getString("Italic") + " (Ctrl+I)");
        }

        // With the white theme preference set, the two image files are swapped:
        // italic_disabled.png is used as the normal image and italic.png as the disabled one.
        if (EVCPlugin.getDefault().getPreferenceStore().getBoolean(
                "enableWhiteThemeMode")) {
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic.png"));
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic_disabled.png"));
        } else {
            setImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic.png"));
            setDisabledImageDescriptor(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "italic_disabled.png"));
        }
        
        selectedLooks = new ArrayList<GraphicalLook>();


        // Listening to both the command stack and the selection keeps the state current;
        // removeListeners undoes both registrations.
        Application.getActiveCommandStack().addCommandStackEventListener(this);
        viewer.addSelectionChangedListener(this);
    }

    /**
     * Removes all three listener registrations and clears the viewer, so no other method of this
     * action should be called afterwards, since they read the viewer.
     */
    public void removeListeners() {
        if (selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }

        Application.getActiveCommandStack().removeCommandStackEventListener(this);
        viewer.removeSelectionChangedListener(this);
        viewer = null;
    }

    /**
     * @see Action#run()
     */
    @Override
    public void run() {
        Command command = null;

        // selectedLooks is filled by refreshState; an empty list means nothing qualifies, and run
        // does nothing.
        if (selectedLooks.isEmpty()) {
            return;
        }

        // The cached text manager is reused only while it still has control; otherwise the current
        // target of the viewer is checked.
        if (textManager == null || !textManager.hasControl()) {
            DirectEditManagerBase edit = SelectionUtils.getSelectedTarget(viewer);
            if (edit instanceof RichTextCellEditManager) {
                textManager = (RichTextCellEditManager) edit;
            }
        }

        // Without active text editing, each rich text in the list is replaced by its ranges that
        // have a font style. For example, one rich text with three ranges, two of them with fonts,
        // becomes two looks and goes through the compound branch.
        if (textManager == null || !textManager.hasControl()) {
            List<GraphicalLook> items = new ArrayList<GraphicalLook>();
            items.addAll(selectedLooks);
            selectedLooks.clear();

            for (GraphicalLook gi : items) {
                if (gi == null) {
                    continue;
                }

                if (gi instanceof RichText) {
                    RichText rch = (RichText) gi;

                    for (TextRange r : (List<TextRange>) (List) rch.getRanges()) {
                        if (findFontStyle(r) != null) {
                            selectedLooks.add(r);
                        }
                    }
                } else {
                    selectedLooks.add(gi);
                }
            }
            items.clear();

            // One look gives a single StyleChangeCommand. If the registry has no matching variant,
            // no command is built.
            if (selectedLooks.size() == 1) {
                // The style is copied so the look's own style is left unchanged until the command
                // runs.
                FontStyle style = findFontStyle(selectedLooks.get(0)).copy();
                EVCFontData fd = null;

                // When the selection is already italic the upright variant is requested, otherwise
                // the italic one.
                if (italicActive) {
                    fd = FontRegistry2.getInstance().getUprightFont(style.getFontFace().getFamily(), style.getFontFace().getStyleName());
                } else {
                    fd = FontRegistry2.getInstance().getItalicFont(style.getFontFace().getFamily(), style.getFontFace().getStyleName());
                }

                if (fd != null) {
                    style.setStyleData(FontRegistry2.getInstance().toFontStyleData(fd));
                    command = new StyleChangeCommand(selectedLooks.get(0), style);
                }
            } else {
                command = new CompoundCommand();

                for (GraphicalLook gi : selectedLooks) {
                    FontStyle style = findFontStyle(gi).copy();
                    EVCFontData fd = null;

                    if (italicActive) {
                        fd = FontRegistry2.getInstance().getUprightFont(style.getFontFace().getFamily(), style.getFontFace().getStyleName());
                    } else {
                        fd = FontRegistry2.getInstance().getItalicFont(style.getFontFace().getFamily(), style.getFontFace().getStyleName());
                    }
                    
                    if (fd != null) {
                        style.setStyleData(FontRegistry2.getInstance().toFontStyleData(fd));
                        ((CompoundCommand) command).add(new StyleChangeCommand(gi, style));
                    }
                }
            }
        } else {
            // In text editing mode the style is applied straight to the editor, and no command is
            // built in this branch.
            textManager.applyStyle("italic", italicActive ? SWT.NORMAL : SWT.ITALIC);
        }

        Application.commandStack.execute(command);

        // Setting the selection to itself sends a selection event, so this action and the viewer's
        // other listeners recompute their state after the change.
        viewer.setSelection(viewer.getSelection());

        refreshState();

        if (toolbar != null) {
            toolbar.refresh();
        }
    }

    /**
     * Gets the viewer.
     * 
     * @return editPartViewer the viewer
     */
    public EditPartViewer getViewer() {
        return viewer;
    }

    /**
     * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        List<EditPart> sel = new ArrayList<EditPart>();
        sel.addAll(viewer.getSelectedEditParts());
        // resolveSelection turns the raw selected parts into the parts whose models are inspected.
        List<EditPart> items = EditPartGroupUtils.resolveSelection(sel);

        // The listener moves from the previous look to the first selected part whose model is a
        // GraphicalLook, so only one look is ever listened to.
        if (selectedLook != null) {
            selectedLook.removePropertyChangeListener(this);
        }

        if (items.size() >= 1) {
            for (Object o : items) {
                if (o instanceof EditPart
                		&& ((EditPart) o).getModel() instanceof GraphicalLook) {
                    selectedLook = (GraphicalLook) ((EditPart) o).getModel();
                    selectedLook.addPropertyChangeListener(this);
                    
                    break;
                }
            }
        }

        refreshState();
    }
    
    /**
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#getId()
     */
    @Override
    public String getId() {
        return ITALIC_ID;
    }

    /**
     * Returns the first FontStyle of the look that actually has a font, or null when there is
     * none.
     */
    private FontStyle findFontStyle(GraphicalLook item) {
        for (CssStyle style : item.getStyles()) {

            if (style instanceof FontStyle && ((FontStyle) style).isHasFont()) {
                return (FontStyle) style;
            }
        }

        return null;
    }

    /**
     * Clears and rebuilds selectedLooks, italicActive and the enabled and checked flags from the
     * current selection.
     */
    public void refreshState() {
        selectedLooks.clear();

        italicActive = false;

        // found becomes true when at least one font family in the selection has an italic variant.
        boolean found = Boolean.FALSE;
        boolean isItalic = false;
        boolean richSeen = false;

        List<EditPart> items = EditPartGroupUtils.resolveSelection((List<EditPart>) viewer.getSelectedEditParts());

        DirectEditManagerBase edit = SelectionUtils.getSelectedTarget(viewer);

        for (EditPart p : items) {
            Object item = p.getModel();

            // A rich text is always added as a whole. A plain look is added only if its font
            // family has an italic variant, and it marks the selection italic if its own style is
            // already italic.
            if (p.getModel() instanceof GraphicalLook) {

                if (p.getModel() instanceof RichText) {
                    RichText text = (RichText) p.getModel();
                    List<TextRange> ranges = (List<TextRange>) (List) text.getRanges();
                    // Starts true at the first RichText and any non-italic font range of any
                    // RichText clears it, so RichTexts with no font ranges count as italic.
                    if (!richSeen) {
                        isItalic = Boolean.TRUE;
                        richSeen = true;
                    }

                    selectedLooks.add(text);

                    for (TextRange range : ranges) {
                        FontStyle style = findFontStyle(range);

                        if (style != null) {
                            if (FontRegistry2.getInstance().hasItalic(style.getFontFace().getFamily())) {
                                found = Boolean.TRUE;
                            }

                            if (!FontRegistry2.getInstance().isItalicStyle(style.getFontFace().getFamily(), style.getFontFace().getStyleName())) {
                                isItalic = Boolean.FALSE;
                            }
                        }
                    }
                } else {
                    FontStyle style = findFontStyle((GraphicalLook) item);

                    if (style != null) {
                        if (FontRegistry2.getInstance().hasItalic(style.getFontFace().getFamily())) {
                            found = Boolean.TRUE;
                            selectedLooks.add((GraphicalLook) p.getModel());
                        }

                        if (FontRegistry2.getInstance().isItalicStyle(style.getFontFace().getFamily(), style.getFontFace().getStyleName())) {
                            italicActive = Boolean.TRUE;
                        }
                    }
                }
            }
        }

        // An active rich text editor overrides everything computed above: the action is enabled
        // and checked from the editor's own italic state.
        if (edit != null && edit instanceof RichTextCellEditManager) {
            textManager = (RichTextCellEditManager) edit;
            RichTextCellEditManager textManager = (RichTextCellEditManager) edit;
            italicActive = textManager.isStyleApplied(SWT.ITALIC);
            setEnabled(true);
            setChecked(italicActive);

            return;
        }

        // The action is disabled when nothing was collected or no font family has italic. A rich
        // text with no font ranges is collected but leaves found false, so the action stays
        // disabled.
        if (selectedLooks.isEmpty() || found == false) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }

        // The selection counts as italic when any plain look is italic, or when rich texts were
        // seen and none of their font ranges is upright.
        italicActive = italicActive || isItalic;
        setChecked(italicActive);
    }

    /**
     * @see org.eclipse.gef.commands.CommandStackEventListener#stackChanged(CommandStackEvent)
     */
    @Override
    public void stackChanged(CommandStackEvent event) {
        // Undo, redo and any executed command change styles without a selection change, so the
        // state is recomputed here.
        if (event.getDetail() == CommandStack.POST_REDO
                || event.getDetail() == CommandStack.POST_UNDO
                || event.getDetail() == CommandStack.POST_EXECUTE) {
            refreshState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();

        // Only "_name" changes trigger a refresh; other property changes of the listened look are
        // ignored.
        if (propName.equals("_name")) {
            refreshState();
        }
    }
}
