/*
 * Shows a themed font family combo in the editor toolbar and applies the picked family to the
 * selected graphical looks. refresh reads the viewer's selection and gathers the looks that carry
 * a font style into fontLooks. It shows one shared family in the combo, or clears the combo when
 * families differ, and enables the item only when a style was found. A pick stores selectedFamily
 * and starts run. run either hands the family to an active rich text cell editor or issues one
 * undoable StyleChangeCommand per look. refresh dereferences the viewer, so setViewer must be
 * called first.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.gmf.runtime.diagram.ui.internal.properties.Properties;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * An instance of this class represents a font name combo box contribution item.
 */
public class FontNameContributionItem2 extends EditorPartContributionItem implements SelectionListener, PropertyChangeListener {

    /**
     * Static, so every instance and any outside code share one combo. Each createControl call
     * replaces it, and setEnabled or refresh on any instance acts on the latest one.
     */
    public static FontFamilyComposite fontNameCombo;

    public static final String CONTRIBUTION_ID = "fontNameContributionItem";
    /**
     * Family last picked in the combo, which run applies as the new family; null until the first
     * pick.
     */
    private String selectedFamily;
    /**
     * Viewer whose selected edit parts refresh reads; it must be set through setViewer before
     * refresh runs.
     */
    private GraphicalViewer viewer;
    Object placeholder;
    private AbstractEVCGefEditor editor;
    /**
     * Filled by refresh and read by run: whole RichText models, plus other looks only when they
     * carry a font style. run rewrites it into the individual targets.
     */
    private List<GraphicalLook> fontLooks;
    /**
     * Rich text cell editor found in the selection; while it still has a control, run sends the
     * family to it instead of issuing commands.
     */
    private RichTextCellEditManager lookManager;
    Shell shell;
    /**
     * Looks this item is registered on as a property listener, kept so that refresh and dispose
     * can unregister them.
     */
    private List<GraphicalLook> listenedLooks = new ArrayList<>();

    /**
     * Constructs a new instance of {@link com.synezo.evc.igu.main.toolbar.FontNameContributionItem2}.
     *
     * @param page      The active workbench page.
     * @param editor    The model ContentsEditor.
     */
    public FontNameContributionItem2(IWorkbenchPage page, AbstractEVCGefEditor editor) {
        super(page, editor, CONTRIBUTION_ID, Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
        setLabel(DiagramUIActionsMessages.FontNameContributionItem_tooltip);
        fontLooks = new ArrayList<GraphicalLook>();
        this.editor = editor;
    }

    protected Control createControl(final Composite parent) {
        parent.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        // Full registry font map, handed to the combo so it can list the known families.
        Map fonts = FontRegistry2.getInstance().getAllFonts2();

        PComposite composite = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        composite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        composite.setLayout(new GridLayout(1, false));

        ((GridLayout) composite.getLayout()).marginHeight = 0;
        ((GridLayout) composite.getLayout()).marginWidth = 0;
        ((GridLayout) composite.getLayout()).marginRight = 3;
        ((GridLayout) composite.getLayout()).marginLeft = 5;
        ((GridLayout) composite.getLayout()).horizontalSpacing = 0;

        fontNameCombo = new FontFamilyComposite(composite, SWT.NONE);

        fontNameCombo.setHeight(21);
        fontNameCombo.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        fontNameCombo.setFont(ThemeResources.openSansRegular8);

        fontNameCombo.setFontMap(fonts);
        // Combo picks reach widgetSelected below through this listener.
        fontNameCombo.addSelectionListener2(this);
        // Starts in the item's current enabled state; refresh later switches it through
        // setEnabled.
        fontNameCombo.setEnabled(isEnabled());
        fontNameCombo.setToolTipText(Messages2.getMessage("EVCFontNameContributionItem.0"));
        fontNameCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, true));
        ((GridData) fontNameCombo.getLayoutData()).widthHint = 113;
        ((GridData) fontNameCombo.getLayoutData()).heightHint = 21;
        fontNameCombo.setData("name", "Font family");

        return composite;
    }

    protected int computeWidth(Control control) {
        // Asks for the preferred size with a 122 pixel width hint and default height (-1), and
        // reports only the resulting width.
        return control.computeSize(122, -1, true).x;
    }

    /**
     * Supplies the family last picked as the property value; null before the first pick.
     */
    protected Object getNewPropertyValue() {

        return selectedFamily;
    }

    public Control getControl() {
        return super.getControl();
    }

    /**
     * The base refresh is skipped while the item is hidden.
     */
    protected void refreshItem() {

        if (isVisible())
            super.refreshItem();

    }

    /**
     * 
     * @return The font name combo box.
     */
    public Control getFontNameCombo() {
        return fontNameCombo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Stores the family chosen in the combo box and applies it to the selection.
     */
    public void widgetSelected(SelectionEvent e) {
        // The text at the selection index is the family name that run later looks up in the font
        // registry.
        selectedFamily = fontNameCombo.getItemText(fontNameCombo.getSelectionIndex());
        // Acts only while the combo is enabled, which refresh allows only when a font style or an
        // active editor was found.
        if (fontNameCombo.isEnabled())
            runWithEvent(new Event());
    }

    protected boolean isOperationHistoryListener() {

        return true;
    }

    /**
     * Rebuilds fontLooks and the combo state from the current selection. Example: plain looks in
     * Arial and Verdana set changesApplied, so the combo is cleared; two looks in Arial select
     * Arial.
     */
    public void refresh() {

        Boolean hasStyle = false;
        String family = null;
        boolean changesApplied = false;
        // Emptied before the disposal check, so run never works on an earlier selection even when
        // refresh returns early.
        fontLooks.clear();

        if (getItem() == null || getItem().isDisposed()) {
            return;
        }
        // resolveSelection turns the viewer's selected edit parts into the list walked below.
        List<EditPart> editParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        // Listeners from the previous selection are removed first, so old looks stop triggering
        // refresh.
        for(GraphicalLook look : listenedLooks){
            if(look != null){
                look.removePropertyChangeListener(this);
            }
        }

        listenedLooks.clear();

        // Only the first GraphicalLook in the selection is listened to; the break stops after
        // registering one.
        if(editParts.size() >= 1){

            for(Object part : editParts){
                if(part instanceof EditPart){

                    if(((EditPart) part).getModel() instanceof GraphicalLook){
                        GraphicalLook look = (GraphicalLook)((EditPart) part).getModel();

                        look.addPropertyChangeListener(this);

                        listenedLooks.add(look);
                        break;
                    }
                }
            }
        }

        // Non-null when the selection is being edited in place; this changes how mixed rich text
        // ranges are treated below.
        DirectEditManagerBase directEditManager = SelectionUtils.getSelectedTarget(viewer);

        for (EditPart editPart : editParts) {
            if (editPart.getModel() instanceof GraphicalLook) {

                // In rich text the ranges carry the font styles, so each range is inspected. The
                // RichText itself is queued for run even if none of its ranges has a style.
                if(editPart.getModel() instanceof RichText) {

                    RichText richLook = (RichText)editPart.getModel();

                    List<TextRange> ranges = (List<TextRange>) (List) richLook.getRanges();

                    fontLooks.add(richLook);

                    for (TextRange range : ranges) {

                        FontStyle fontStyle = findFontStyle(range);

                        if (fontStyle != null) {

                            hasStyle = true;

                            String fontFamily = fontStyle.getFontFace().getFamily();

                            if (family == null) {

                                family = fontFamily;

                            } else if (!family.equals(fontFamily)) {

                                // Mixed range families clear the combo only when no in-place
                                // editor is active; with one, the editor's family replaces the
                                // result below.
                                if (directEditManager == null)
                                    changesApplied = true;

                            }
                        }
                    }
                } else {
                    // Plain looks are queued only when they carry a font style, unlike RichText
                    // models.
                    GraphicalLook look = (GraphicalLook)editPart.getModel();
                    FontStyle fontStyle = findFontStyle(look);

                    if (fontStyle != null) {

                        hasStyle = true;

                        String fontFamily = fontStyle.getFontFace().getFamily();

                        if (family == null) {

                            family = fontFamily;
                        } else {

                            if (!family.equals(fontFamily)) {
                                changesApplied = true;
                            }
                        }

                        fontLooks.add(look);
                    }
                }
            }
        }

        // An active rich text editor overrides what was gathered from the models. Its family is
        // shown, and a null family from the editor clears the combo.
        if (directEditManager != null && directEditManager instanceof RichTextCellEditManager) {

            lookManager = (RichTextCellEditManager) directEditManager;

            hasStyle = true;

            family = lookManager.getFontFamily();

            if (family == null) {

                changesApplied = true;

            }
        }

        // Item and combo are enabled only when a style was found or an editor is active.
        setEnabled(hasStyle);

        if(isVisible()) {
            if (changesApplied) {

                fontNameCombo.clearSelection();

            } else if (family != null) {

                // indexOf2 maps the family to its position in the combo, and selectIndex shows
                // that entry.
                int index = fontNameCombo.indexOf2(family);

                fontNameCombo.selectIndex(index);

            }

            refreshItem();
        }

    }

    /**
     * Returns the first FontStyle among the look's styles whose isHasFont is true, or null when
     * there is none; style entries without a font are passed over.
     */
    private FontStyle findFontStyle(GraphicalLook look){

        FontStyle fontStyle = null;

        for (CssStyle style : look.getStyles()) {

            if (style instanceof FontStyle) {

                if (((FontStyle) style).isHasFont()) {

                    fontStyle = (FontStyle) style;
                    break;
                }
            }

        }
        return fontStyle;
    }

    /**
     * Returns the {@link GraphicalViewer}.
     *
     * @return The {@code GraphicalViewer}
     */
    public GraphicalViewer getViewer() {
        return viewer;
    }

    /**
     * Sets the {@link GraphicalViewer} whose selected edit parts this item works on.
     *
     * @param viewer Graphical viewer of the editor.
     */
    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Applies selectedFamily to what refresh gathered, and does nothing when fontLooks is empty.
     */
    public void run(IProgressMonitor progressMonitor) {

        if (fontLooks.isEmpty()) {
            return;
        }

        // The cached editor may have lost its control since refresh, so the current selection is
        // asked again.
        if (lookManager == null || !lookManager.hasControl()) {
            DirectEditManagerBase target = SelectionUtils.getSelectedTarget(viewer);
            lookManager = target instanceof RichTextCellEditManager ? (RichTextCellEditManager) target : null;
        }

        // Without a live editor, the change is made on the model through commands.
        if (lookManager == null || !lookManager.hasControl()) {

            CompoundCommand compoundCommand = new CompoundCommand();

            // fontLooks is copied and rebuilt: each RichText is replaced by its ranges that carry
            // a font style, and other looks are kept. Example: a RichText with three ranges, two
            // of them styled, becomes two entries.
            List<GraphicalLook> tmpLooks = new ArrayList<GraphicalLook>();

            tmpLooks.addAll(fontLooks);

            fontLooks.clear();

            for(GraphicalLook look : tmpLooks){

                if(look == null) continue;
                if(look instanceof RichText){

                    RichText richText = (RichText) look;

                    List<TextRange> ranges = (List<TextRange>) (List) richText.getRanges();

                    for(TextRange range : ranges){

                        FontStyle textRangeStyle = findFontStyle(range);

                        if(textRangeStyle != null){
                            fontLooks.add(range);
                        }
                    }
                } else {
                    fontLooks.add(look);
                }
            }

            tmpLooks.clear();

            for (GraphicalLook look : fontLooks) {

                if(look == null) continue;

                // Each target's style is copied and the copy is changed, and StyleChangeCommand
                // carries it to the model instead of editing the model directly.
                CssStyle lookStyle = findFontStyle(look);

                if(lookStyle == null) continue;

                CssStyle clonedLookStyle = lookStyle.copy();

                if(clonedLookStyle == null) continue;

                ((FontStyle)clonedLookStyle).setFontFace(new FontFace(getSelectedFamily(), ((FontStyle)clonedLookStyle).getFontFace().getStyleName()));

                // Looks up the registry font for the new family and the kept style name. If the
                // family has no such style, fd is null and the look gets no command.
                EVCFontData fd = FontRegistry2.getInstance().getFontByStyle(getSelectedFamily(), ((FontStyle)clonedLookStyle).getFontFace().getStyleName());

                if(fd != null){

                    ((FontStyle)clonedLookStyle).setStyleData(FontRegistry2.getInstance().toFontStyleData(fd));

                    StyleChangeCommand cmd = new StyleChangeCommand(look, clonedLookStyle);

                    compoundCommand.add(cmd);
                }

            }

            // All the changes run as one compound command on the shared stack, so they undo in a
            // single step.
            Application.commandStack.execute(compoundCommand);

            //Updating the bold and italic actions:
            ISelectionChangedListener boldAction = (ISelectionChangedListener)editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleBold");

            // The action ids may be missing from the editor's registry, hence the null checks
            // before notifying.
            if(boldAction != null)
                boldAction.selectionChanged(null);

            ISelectionChangedListener italicAction = (ISelectionChangedListener)editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleItalic");

            if(italicAction != null)
                italicAction.selectionChanged(null);

        } else {
            // With a live editor, the family is applied to the edited text under the key "family"
            // instead.
            lookManager.applyStyle("family", selectedFamily);
        }

    }

    /**
     * Return the last selected font family name
     * @return The selected font family name.
     */
    public String getSelectedFamily() {

        return selectedFamily;
    }

    public void propertyChange(PropertyChangeEvent evt) {

        // Only font style property changes refresh the combo; other property events are ignored.
        if(evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName())){
            refresh();
        }
    }

    protected void setEnabled(boolean enabled) {

         super.setEnabled(enabled);
         // Keeps the combo's enabled state in step with the item's.
         fontNameCombo.setEnabled(enabled);
    }

    public void dispose(){

        // Unregisters from every listened look, so no look keeps notifying this item after
        // disposal.
        for(GraphicalLook look : listenedLooks){
            if(look != null){
                look.removePropertyChangeListener(this);
            }
        }

        listenedLooks.clear();

        super.dispose();
    }
}
