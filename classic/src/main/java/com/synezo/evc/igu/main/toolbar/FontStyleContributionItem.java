/*
 * Shows a themed font style combo beside the font family item and applies the picked style to the
 * selected graphical looks. refresh inspects the viewer's selection and gathers the looks that
 * have a font style into fontStyles. It shows one shared style, or clears the combo when styles
 * differ, and disables the item when the combo offers at most one style. A pick stores
 * selectedStyle and starts run. run passes the style to an active rich text cell editor or issues
 * one StyleChangeCommand per look, keeping that look's family. createControl reads the linked
 * family item's combo, so that item's control must already exist.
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
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.ui.IWorkbenchPage;

public class FontStyleContributionItem extends EditorPartContributionItem implements SelectionListener, PropertyChangeListener {

    /**
     * Static like the family combo: each createControl replaces it, and setEnabled or refresh on
     * any instance acts on the latest one.
     */
    public static FontStyleComposite styleCombo;
    public static final String CONTRIBUTION_ID = "fontStyleContributionItem";
    /**
     * Family item given at construction; createControl adds a FontNameModifyListener for this item
     * to its combo.
     */
    private FontNameContributionItem2 fontNameItem;
    /**
     * Style applied by run; it starts as Regular before the user picks anything.
     */
    private String selectedStyle = "Regular";
    private GraphicalViewer viewer;
    Object placeholder;
    private AbstractEVCGefEditor editor;
    /**
     * Filled by refresh and read by run: whole RichText models, plus other looks only when they
     * have a font style. run rewrites it into the concrete targets.
     */
    private List<GraphicalLook> fontStyles;
    /**
     * In-place rich text editor taken from the selection; while it has a control, run gives the
     * style to it directly.
     */
    private RichTextCellEditManager lookManager;
    /**
     * Looks that currently have this item as a property listener, tracked so they can be
     * unregistered.
     */
    private List<GraphicalLook> listenedLooks = new ArrayList<>();

    /**
     * Constructs a new instance of
     * {@link com.synezo.evc.igu.main.toolbar.FontStyleContributionItem}.
     *
     * @param page
     *            The active workbench page.
     * @param editor
     *            The model ContentsEditor.
     */
    public FontStyleContributionItem(IWorkbenchPage page, AbstractEVCGefEditor editor, FontNameContributionItem2 fontFamilyCombo) {
        super(page, editor, FontNameContributionItem2.CONTRIBUTION_ID, Properties.ID_FONTNAME, DiagramUIActionsMessages.PropertyDescriptorFactory_FontName);
        setLabel(Messages2.getMessage("EVCFontStyleContributionItem.1"));
        fontStyles = new ArrayList<GraphicalLook>();
        this.fontNameItem = fontFamilyCombo;
        this.editor = editor;
    }

    protected Control createControl(final Composite parent) {

        PComposite composite = new PComposite(parent, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        composite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        composite.setLayout(new GridLayout(1, false));

        ((GridLayout) composite.getLayout()).marginHeight = 0;
        ((GridLayout) composite.getLayout()).marginWidth = 0;
        ((GridLayout) composite.getLayout()).marginRight = 3;
        ((GridLayout) composite.getLayout()).horizontalSpacing = 0;

        styleCombo = new FontStyleComposite(composite, SWT.NONE);

        ((FontFamilyComposite) (fontNameItem.getFontNameCombo())).addModifyListener(new FontNameModifyListener(this));

        styleCombo.setVisibleRowCount(20);
        styleCombo.setHeight(21);
        styleCombo.setDropDownWidth(120);

        // This runs before the selection listener is added, so this first choice cannot reach
        // widgetSelected.
        styleCombo.selectItem("Regular");
        styleCombo.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
        styleCombo.setFont(ThemeResources.openSansRegular8);
        styleCombo.addSelectionListener2(this);
        // Set the initial selected item to be the reg item.
        styleCombo.selectIndex(0);
        styleCombo.setEnabled(isEnabled());
        styleCombo.setReadOnly(false);
        styleCombo.setToolTipText(Messages2.getMessage("EVCFontStyleContributionItem.0"));

        styleCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, true));
        ((GridData) styleCombo.getLayoutData()).widthHint = 67;
        ((GridData) styleCombo.getLayoutData()).heightHint = 21;
        styleCombo.setData("name", "Font style");
        return composite;
    }

    protected int computeWidth(Control control) {
        // Preferred width for a 71 pixel width hint with default height (-1).
        return control.computeSize(71, -1, true).x;
    }

    protected Object getNewPropertyValue() {

        // Defaults to Regular, so a value exists even before any pick.
        return selectedStyle;
    }

    protected void refreshItem() {

        // The base refresh is skipped while the item is hidden.
        if (isVisible())
            super.refreshItem();

    }

    protected boolean isOperationHistoryListener() {

        return true;
    }

    /**
     * Rebuilds fontStyles and the combo from the selection. Example: looks styled Bold and Italic
     * set changesApplied and clear the combo; two Bold looks select Bold.
     */
    public void refresh() {

        Boolean hasStyle = false;
        String defaultFontValue = "";
        String firstStyleFound = null;
        boolean changesApplied = false;
        // Emptied before the disposal check, so run never works on an earlier selection.
        fontStyles.clear();

        if (getItem() == null || getItem().isDisposed()) {
            return;
        }

        List<EditPart> editParts = EditPartGroupUtils.resolveSelection(viewer.getSelectedEditParts());

        // Listeners from the earlier selection are removed first, so those looks stop calling
        // refresh.
        for (GraphicalLook look : listenedLooks) {
            if (look != null) {
                look.removePropertyChangeListener(this);
            }
        }

        listenedLooks.clear();

        if (editParts.size() >= 1) {

            for (Object part : editParts) {
                if (part instanceof EditPart) {

                    if (((EditPart) part).getModel() instanceof GraphicalLook) {
                        GraphicalLook look = (GraphicalLook) ((EditPart) part).getModel();

                        look.addPropertyChangeListener(this);

                        listenedLooks.add(look);
                        // The break limits listening to the first GraphicalLook in the selection.
                        break;
                    }
                }
            }
        }

        // An active in-place editor relaxes the mixed-range check below and supplies the style
        // name afterwards.
        DirectEditManagerBase directEditManager = SelectionUtils.getSelectedTarget(viewer);

        for (EditPart editPart : editParts) {

            if (editPart.getModel() instanceof GraphicalLook) {
                // here we consider only style value
                if (editPart.getModel() instanceof RichText) {
                    RichText richLook = (RichText) editPart.getModel();

                    List<TextRange> ranges = (List<TextRange>) (List) richLook.getRanges();

                    // The RichText is queued as a whole, whether or not its ranges are styled; run
                    // later replaces it with its styled ranges.
                    fontStyles.add(richLook);

                    for (TextRange range : ranges) {

                        FontStyle fontStyle = findFontStyle(range);

                        if (fontStyle != null) {

                            hasStyle = true;

                            String styleName = fontStyle.getFontFace().getStyleName();

                            if (firstStyleFound == null) {

                                firstStyleFound = styleName;

                            } else {

                                if (!firstStyleFound.equals(styleName)) {

                                    // Differing range styles clear the combo only when nobody is
                                    // editing in place; otherwise the editor's style replaces the
                                    // result.
                                    if (directEditManager == null)
                                        changesApplied = true;
                                    // if there is more than one style selected, we set the combo box value adequately.

                                }
                            }
                        }

                    }
                } else {
                    GraphicalLook look = (GraphicalLook) editPart.getModel();
                    FontStyle fontStyle = findFontStyle(look);
                    if (fontStyle != null) {
                        // Here we consider only style value.
                        hasStyle = true;
                        String styleName = fontStyle.getFontFace().getStyleName();

                        if (firstStyleFound == null) {

                            firstStyleFound = styleName;
                        } else {

                            if (!firstStyleFound.equals(styleName)) {
                                changesApplied = true;
                                // if there is more than one style selected, we set the combo box value adequately.
                            }
                        }

                        // Unlike a RichText, a plain look is queued only when a font style was
                        // found.
                        fontStyles.add(look);
                    }
                }
            }
        }

        // The editor's style name wins over the models, and a null name from the editor clears the
        // combo.
        if (directEditManager != null && directEditManager instanceof RichTextCellEditManager) {

            lookManager = (RichTextCellEditManager) directEditManager;

            hasStyle = true;

            firstStyleFound = lookManager.getStyleName();

            if (firstStyleFound == null) {

                changesApplied = true;
            }
        }

        // Item and combo are enabled only if a style was found or an editor is active.
        setEnabled(hasStyle);

        if(isVisible()) {
            if (changesApplied) {

                styleCombo.clearSelection();
            } else if (firstStyleFound != null) {

                // A style missing from the combo falls back to the first entry. Example: a look
                // styled Condensed with a combo listing only Regular and Bold shows Regular.
                int index = styleCombo.indexOf2(firstStyleFound);

                if (index >= 0) {
                    styleCombo.selectIndex(index);
                } else {
                    styleCombo.selectIndex(0);
                }

                // A combo with at most one entry offers no choice, so the item is disabled even
                // though a style was found; otherwise it is enabled again.
                if(styleCombo.getItemCount() <= 1){
                    setEnabled(false);
                } else {
                    setEnabled(true);
                }

            }    

            refreshItem();
        }        
    }

    /**
     * Returns the first FontStyle whose isHasFont is true, or null; style entries without a font
     * are passed over.
     */
    private FontStyle findFontStyle(GraphicalLook look) {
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
     * 
     * @return The graphical viewer.
     */
    public GraphicalViewer getViewer() {
        return viewer;
    }

    /**
     * Must be called before refresh, which reads the selection through this viewer.
     */
    public void setViewer(GraphicalViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Applies selectedStyle to the looks from the last refresh; an empty fontStyles means there is
     * nothing to do.
     */
    public void run(IProgressMonitor progressMonitor) {

        if (fontStyles.isEmpty()) {
            return;
        }

        // The selection is asked again when the cached editor is gone or has lost its control.
        if (lookManager == null || !lookManager.hasControl()) {
            DirectEditManagerBase target = SelectionUtils.getSelectedTarget(viewer);
            lookManager = target instanceof RichTextCellEditManager ? (RichTextCellEditManager) target : null;
        }

        if (lookManager == null || !lookManager.hasControl()) {

            CompoundCommand compoundCommand = new CompoundCommand();

            // fontStyles is copied, then refilled with the styled ranges of each RichText and with
            // the other looks unchanged.
            List<GraphicalLook> tmpLooks = new ArrayList<GraphicalLook>();

            tmpLooks.addAll(fontStyles);

            fontStyles.clear();

            for (GraphicalLook look : tmpLooks) {

                if (look == null)
                    continue;
                if (look instanceof RichText) {

                    RichText richText = (RichText) look;

                    List<TextRange> ranges = (List<TextRange>) (List) richText.getRanges();

                    for (TextRange range : ranges) {

                        FontStyle textRangeStyle = findFontStyle(range);

                        if (textRangeStyle != null) {
                            fontStyles.add(range);
                        }
                    }
                } else {
                    fontStyles.add(look);
                }
            }

            tmpLooks.clear();

            for (GraphicalLook look : fontStyles) {

                if (look == null)
                    continue;

                CssStyle lookStyle = findFontStyle(look);

                if (lookStyle == null)
                    continue;

                // The copy is changed, never the model's own style; StyleChangeCommand applies it.
                CssStyle clonedLookStyle = lookStyle.copy();

                if (clonedLookStyle == null)
                    continue;

                // Keeps the look's own family and asks the registry for the selected style in it.
                // If that family lacks the style, fd is null and the look gets no command.
                // Example: a family with only Regular and Bold and a selected Italic gives no
                // change.
                EVCFontData fd = FontRegistry2.getInstance().getFontByStyle(((FontStyle) clonedLookStyle).getFontFace().getFamily(), getSelectedStyle());

                if (fd != null) {

                    ((FontStyle) clonedLookStyle).setStyleData(FontRegistry2.getInstance().toFontStyleData(fd));

                    StyleChangeCommand cmd = new StyleChangeCommand(look, clonedLookStyle);

                    compoundCommand.add(cmd);
                }

            }

            // One compound command, so every look changes and is undone in a single step.
            Application.commandStack.execute(compoundCommand);

            // Updating the bold and italic actions:
            ISelectionChangedListener boldAction = (ISelectionChangedListener) editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleBold");

            // The action ids may be missing from the registry, hence the null checks before
            // notifying.
            if (boldAction != null)
                boldAction.selectionChanged(null);

            ISelectionChangedListener italicAction = (ISelectionChangedListener) editor.getActionRegistry().getAction("com.synezo.evc.igu.actions.StyleItalic");

            if (italicAction != null)
                italicAction.selectionChanged(null);

        } else {
            // With a live editor, the style name goes to the edited text under the key
            // "styleName".
            lookManager.applyStyle("styleName", selectedStyle);
        }
    }

    public String getSelectedStyle() {
        return selectedStyle;
    }

    /**
     * Reacts only to font style property changes; other events are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName())) {
            refresh();
        }
    }

    protected void setEnabled(boolean enabled) {

        super.setEnabled(enabled);
        // The combo's enabled state mirrors the item's.
        styleCombo.setEnabled(enabled);
    }

    @Override
    public void dispose() {

        // Detaches from every listened look, so none of them notifies this item after disposal.
        for (GraphicalLook look : listenedLooks) {
            if (look != null) {
                look.removePropertyChangeListener(this);
            }
        }

        listenedLooks.clear();

        super.dispose();
    }

    /**
     * Stores the style chosen in the combo box and applies it to the selection.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The combo's current text is taken as the style name.
        selectedStyle = styleCombo.getText2();

        // Unlike the family item, this checks the item's own enabled state rather than the combo's
        // before running.
        if (isEnabled())
            runWithEvent(new Event());
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    /**
     * Gives access to the font name item this style item is linked to.
     */
    static FontNameContributionItem2 getFontNameItem(FontStyleContributionItem item) {
        return item.fontNameItem;
    }

}
