/*
 * Builds the link step of the event-action dialog. Three radio buttons choose between navigating
 * to a project screen, to the previous screen, or to a URL, and only the section for the selected
 * button is shown and laid out. onLoad copies an EventActionData into the widgets, and onSave
 * reads them back. validateEvent and isComplete inspect the same widgets. The screen is picked in
 * a grid palette and an outline tree built over the current project. Their selection listeners
 * call activate, gated by selectionEnabled and, on Mac, by the mousePressed/pendingSelection pair.
 * The package-private static accessors let the listener classes in this package read and change
 * that shared state.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventActionPalette;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteEditor;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteEntryPart;
import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteViewer;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.Pair;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;

public class LinkToComposite extends AbstractActionComposite {
    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.actionCompos.linkTo.i";

    private PButton screenButton;
    private PButton previousScreenButton;
    private PButton urlButton;
    private PComposite linkComposite;

    private ScreenPaletteEditor palette;
    private AbstractOutlineViewer outline;
    private EventActionPalette paletteComposite;

    private PComposite previousScreenComposite;
    private PComposite urlComposite;
    private PText urlText;
    private TransitionComposite screenSelector;
    private TabWindowComposite urlTransition;
    private TabWindowComposite previousTransition;

    /**
     * Last link type recorded by onLoad or by a radio-button listener. getActionType reads the
     * buttons, but onSave and the URL and previous-screen listeners compare against this field.
     * Inside those listeners it still holds the previous choice until their final line.
     */
    private EventActionType actionType;
    /**
     * False while selectScreen changes the palette selection from code, so the selection listeners
     * do not call activate for it.
     */
    private boolean selectionEnabled = true;

    /**
     * Set by OutlineSelectionListener when an outline selection arrives while the mouse is held.
     * OutlineMouseListener consumes it on mouse-up, and PaletteSelectionListener clears it.
     */
    private boolean pendingSelection = false;
    /**
     * True between mouse-down and mouse-up on the outline tree. Only OutlineMouseListener sets it,
     * and that listener is installed only on Mac, so elsewhere it stays false and outline
     * selections activate at once.
     */
    private boolean mousePressed = false;

    private PComposite contentComposite;

    /**
     * Create the composite.
     */
    public LinkToComposite(PComposite parent, int style, int animationDuration) {
        super(parent, style, animationDuration, ThemeVariant.LIGHT);
        // The listener relays out the parent and refreshes the palette. It null-checks the palette
        // because palette is only assigned later, inside buildUi.
        this.addControlListener(new ResizeListener(this));

        buildUi();
    }

    public void buildUi() {

        this.setLayout(new GridLayout());
        ((GridLayout) this.getLayout()).marginHeight = 0;
        ((GridLayout) this.getLayout()).marginWidth = 0;

        contentComposite = new PComposite(this, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        // The content area gets a 22 px side margin, 15 px top and bottom margins plus 10 px extra
        // at the bottom, and 15 px between the button row and the sections.
        layout.marginWidth = 22;
        layout.marginHeight = 15;
        layout.verticalSpacing = 15;
        layout.marginBottom = 10;

        contentComposite.setLayout(layout);
        contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Creation order fixes the vertical order: buttons, then the screen, previous-screen and
        // URL sections. The sections must exist before showScreenSection below reads their layout
        // data and the palette.
        createLinkTypeButtons(contentComposite);
        createLinkComposite(contentComposite);
        createPreviousScreenComposite(contentComposite);
        createUrlComposite(contentComposite);

        //select first option
        screenButton.setSelection(true);
        // Each visibility update reads its own button, so the screen button is selected first.
        // That way only the palette section starts visible and the other two are excluded from
        // layout.
        showScreenSection();

        addButtonListeners();
    }

    /**
     * Creates the radio buttons that choose the link type.
     *
     * @param parent
     */
    private void createLinkTypeButtons(PComposite parent) {
        PComposite buttonsComposite = new PComposite(parent, SWT.NONE);
        buttonsComposite.setLayout(new GridLayout(3, false));
        ((GridLayout) buttonsComposite.getLayout()).marginWidth = 0;
        ((GridLayout) buttonsComposite.getLayout()).marginHeight = 0;
        ((GridLayout) buttonsComposite.getLayout()).horizontalSpacing = 25;

        screenButton = new PButton(buttonsComposite, SWT.RADIO);
        screenButton.setText("Screen");
        screenButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        previousScreenButton = new PButton(buttonsComposite, SWT.RADIO);
        // This label comes from the locale.Parameters bundle for the current locale; the other two
        // labels are fixed strings.
        previousScreenButton.setText(ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent()).getString("previousScreen"));
        previousScreenButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
        urlButton = new PButton(buttonsComposite, SWT.RADIO);
        urlButton.setText("URL");
        urlButton.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
    }

    @Override
    public void onLoad(EventActionData data) {

        //deselect all options
        screenButton.setSelection(false);
        previousScreenButton.setSelection(false);
        urlButton.setSelection(false);

        // The transition and navigation type are pushed into both sub-composites whatever the
        // loaded type, so switching buttons later shows the loaded values.
        screenSelector.setTransition(data.transition);
        previousTransition.setNavigationType(data.navigationEventType);
        urlTransition.setNavigationType(data.navigationEventType);

        //select proper option and show
        switch (data.actionType) {
            // A type outside these three cases leaves every button cleared and no section updated,
            // and getActionType then returns null.
            case NAVIGATE_LINK:
                // The saved screen name is reselected with selectionEnabled off, so this does not
                // trigger activate.
                selectScreen(data.text);
                screenButton.setSelection(true);
                showScreenSection();
                linkComposite.layout();
                break;
            case NAVIGATE_PREVIOUS_SCREEN:
                previousScreenButton.setSelection(true);
                showPreviousSection();
                break;
            case NAVIGATE_URL:
                urlButton.setSelection(true);
                showUrlSection();
                break;
        }

        // The loaded type becomes the baseline that the radio listeners and onSave compare
        // against.
        actionType = data.actionType;

        //url text
        setUrlText(data.secondaryText);
    }

    private void setUrlText(String secondaryText) {
        urlText.setText(secondaryText);
    }

    /**
     * Selects the screen with the given name, or clears the selection if there is none.
     *
     * @param text
     */
    public void selectScreen(String text) {
        selectionEnabled = false;

        // Looks the screen up by name in the current project. A found screen fires the
        // p_select_event_graph_aware change. With no screen of that name, such as the empty name
        // of a new action, both palette and outline are cleared.
        Screen s = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreen(text);
        if (s != null) {
            s.firePropertyChange("p_select_event_graph_aware", null, null);
        } else {
            palette.deselectAll();
            outline.deselectAll();
        }

        selectionEnabled = true;
    }

    @Override
    public Pair<Boolean, String> validateEvent(EventActionData eventActionData) {

        if (this.getActionType().equals(EventActionType.NAVIGATE_LINK)) {
            if (this.getTargetScreenName().equals("")) {
                return new Pair<Boolean, String>(false, Messages2.getMessage("LinkToComposite.errorScreen"));
            }
        }

        if (this.getActionType().equals(EventActionType.NAVIGATE_URL)) {
            if (this.getUrl() == null || this.getUrl().trim().equals("")) {
                return new Pair<Boolean, String>(false, Messages2.getMessage("LinkToComposite.errorURL"));
            }
        }

        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public StepInfo getInfo() {
        return EventStep.LINKTO;
    }

    private void addButtonListeners() {
        screenButton.addSelectionListener(new NavigateLinkListener(this));
        previousScreenButton.addSelectionListener(new PreviousScreenListener(this));
        urlButton.addSelectionListener(new NavigateUrlListener(this));
    }

    /**
     * Only the screen section refreshes the palette drawer, which requires the palette editor to
     * also be an EventPaletteViewer, or the cast throws.
     */
    private void showScreenSection() {
        ((EventPaletteViewer) palette).refreshDrawer();
        updateScreenVisibility();
        updatePreviousVisibility();
        updateUrlVisibility();
    }

    /**
     * All three show methods update every section, so the section that ends up visible follows the
     * selected button, not the method that was called.
     */
    private void showPreviousSection() {
        updateScreenVisibility();
        updatePreviousVisibility();
        updateUrlVisibility();
    }

    private void showUrlSection() {
        updateScreenVisibility();
        updatePreviousVisibility();
        updateUrlVisibility();


    }

    /**
     * exclude drops a hidden section from GridLayout's size calculation so it leaves no gap. The
     * change only takes effect when the container is laid out again, as the listeners do with
     * layout(true).
     */
    private void updateScreenVisibility() {
        boolean show = screenButton.getSelection();
        GridData data = (GridData) linkComposite.getLayoutData();
        if (show) {
            data.exclude = false;
            linkComposite.setVisible(true);
        } else {
            data.exclude = true;
            linkComposite.setVisible(false);
        }
    }

    private void updatePreviousVisibility() {
        boolean show = previousScreenButton.getSelection();
        previousScreenComposite.setVisible(show);
        GridData data = (GridData) previousScreenComposite.getLayoutData();
        data.exclude = !show;
    }

    private void updateUrlVisibility() {
        boolean show = urlButton.getSelection();
        urlComposite.setVisible(show);
        GridData data = (GridData) urlComposite.getLayoutData();
        data.exclude = !show;
    }

    /**
     * Create composite to show the palette, options for screen navigation
     *
     * @param content Composite where should be linkToComposite
     */
    private void createLinkComposite(PComposite content) {
        linkComposite = new PComposite(content, SWT.NONE);
        linkComposite.setLayout(new GridLayout());
        ((GridLayout) linkComposite.getLayout()).marginHeight = 0;
        ((GridLayout) linkComposite.getLayout()).marginWidth = 0;
        linkComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The palette viewers get their own EditDomain with a SelectionTool as the active tool, so
        // clicks in them act as selections.
        EditDomain domain = new EditDomain();
        domain.setActiveTool(new SelectionTool());

        PComposite p = new PComposite(linkComposite, SWT.NONE, ThemeVariant.ULTRALIGHT);
        p.setLayout(new GridLayout());
        ((GridLayout) p.getLayout()).marginHeight = 0;
        ((GridLayout) p.getLayout()).marginWidth = 10;
        p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        paletteComposite = new EventActionPalette(p, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        paletteComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        EventPaletteEditor eventPalette = new EventPaletteEditor(domain);
        // The grid palette and the outline share the palette's EditDomain. Both are handed to
        // paletteComposite, whose getViewer supplies the viewer that getTargetScreenName reads.
        palette = (ScreenPaletteEditor) eventPalette.createGridPalette(paletteComposite, domain, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        outline = eventPalette.createOutlinePalette(paletteComposite, palette.getEditDomain(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());

        // Shows the list content matching the palette's current display mode.
        paletteComposite.getListContent().showComposite(paletteComposite.getDisplayMode().toString());
        paletteComposite.setViewers(palette, outline);

        palette.addSelectionChangedListener(new PaletteSelectionListener(this));
        outline.addSelectionChangedListener(new OutlineSelectionListener(this));

        // On Mac, the existing MouseDown listeners are removed and re-added around the new
        // listener so that OutlineMouseListener runs first. mousePressed is then already set when
        // a selection arrives during the press, and activation is deferred to mouse-up.
        if (GefUtilities.macPlatform) {
            // put the mouse listener ahead of the existing mouse-down listeners
            Listener[] listeners = outline.getPTree().getTree().getListeners(SWT.MouseDown);
            for (Listener listener : listeners) {
                outline.getPTree().getTree().removeListener(SWT.MouseDown, listener);
            }
            outline.getPTree().getTree().addMouseListener(new OutlineMouseListener(this));
            for (Listener listener : listeners) {
                outline.getPTree().getTree().addListener(SWT.MouseDown, listener);
            }
        }
    }


    private void createPreviousScreenComposite(PComposite content) {
        previousScreenComposite = new PComposite(content);
        previousScreenComposite.setLayout(new GridLayout(1, false));
        ((GridLayout) previousScreenComposite.getLayout()).verticalSpacing = 10;
        ((GridLayout) previousScreenComposite.getLayout()).marginHeight = 0;
        ((GridLayout) previousScreenComposite.getLayout()).marginWidth = 0;
        previousScreenComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        // The transition chooser sits in the previous-screen section, yet onLoad and onSave use it
        // for every link type.
        screenSelector = new TransitionComposite(previousScreenComposite, SWT.NONE);
        screenSelector.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // onSave takes its navigation type only when the last action type is previous-screen.
        previousTransition = new TabWindowComposite(previousScreenComposite, SWT.NONE);
        previousTransition.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    }

    private void createUrlComposite(PComposite content) {
        urlComposite = new PComposite(content);
        urlComposite.setLayout(new GridLayout(1, false));
        ((GridLayout) urlComposite.getLayout()).verticalSpacing = 10;
        ((GridLayout) urlComposite.getLayout()).marginHeight = 0;
        ((GridLayout) urlComposite.getLayout()).marginWidth = 0;
        urlComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        urlText = new PText(urlComposite, SWT.NONE);
        // The URL field is about 350 px wide and 27 px high.
        urlText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        ((GridData) urlText.getLayoutData()).widthHint = 350;
        ((GridData) urlText.getLayoutData()).heightHint = 27;

        urlText.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.linkTo.LinkTypeStepComposite.urlText");
        // Same default as onLoadFlagged writes into the data for a new action.
        urlText.setText("http://");
        urlText.setContentWidthMargin(5);

        urlTransition = new TabWindowComposite(urlComposite, SWT.NONE);
        urlTransition.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    }

    /**
     * Checks previous-screen, then screen, then URL, and returns the first selected button's type,
     * or null when none is selected.
     */
    public EventActionType getActionType() {
        EventActionType type = null;

        if (previousScreenButton.getSelection()) {
            type = EventActionType.NAVIGATE_PREVIOUS_SCREEN;
        } else if (screenButton.getSelection()) {
            type = EventActionType.NAVIGATE_LINK;
        } else if (urlButton.getSelection()) {
            type = EventActionType.NAVIGATE_URL;
        }

        return type;
    }

    /**
     * Returns a name only when exactly one part is selected. An EventPaletteEntryPart yields its
     * model canvas name and a FolderEditPart its canvas name. Zero parts, several parts, or
     * another part type yield "". For example, two selected screens give "", and validateEvent
     * then reports the screen error.
     */
    public String getTargetScreenName() {
        EditPartViewer viewer;
        String name = "";
        viewer = paletteComposite.getViewer();

        if (viewer.getSelectedEditParts().size() == 1) {
            if (viewer.getSelectedEditParts().get(0) instanceof EventPaletteEntryPart) {

                name = ((EventPaletteEntryPart) viewer.getSelectedEditParts().get(0)).getModelCanvas().getName();

            } else if (viewer.getSelectedEditParts().get(0) instanceof FolderEditPart) {

                name = ((FolderEditPart) viewer.getSelectedEditParts().get(0)).getCanvas().getName();
            }
        }

        return name;
    }

    public String getUrl() {
        return urlText.getText();
    }

    @Override
    protected void onLoadFlagged(EventActionData data, boolean loadFlag) {
        //PButton selections won't be changed.
        data.setActionType(EventActionType.NAVIGATE_LINK);
        data.setText("");
        data.setSecondaryText("http://");
        data.setNavigationEventType(NavigationEventType.WINDOW);
    }

    @Override
    public void onSave(EventActionData data) {
        // Type, screen name and URL are all saved whatever the type, so a URL action also stores
        // any current palette selection name.
        data.actionType = getActionType();
        data.text = getTargetScreenName();
        data.secondaryText = getUrl();
        data.transition = screenSelector.getTransition();
        // Branches on the actionType field rather than the buttons. Previous-screen saves
        // previousTransition's navigation type; every other type, screen link included, saves
        // urlTransition's.
        if (actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {
            data.navigationEventType = previousTransition.getNavigationType();
        } else {
            data.navigationEventType = urlTransition.getNavigationType();
        }
    }

    @Override
    public boolean canAdvance(Object input) {
        return true;
    }

    @Override
    public AnimationType getAnimation() {
        return AnimationType.FADE;
    }

    @Override
    public boolean isComplete() {
        // A screen link reports incomplete, and URL and previous-screen report complete.
        // OptionsComposite.canAdvance returns false for exactly those two types.
        if (getActionType() == EventActionType.NAVIGATE_LINK) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * These package-private static accessors give the listener classes in this package access to
     * private fields and private show methods.
     */
    static ScreenPaletteEditor getPaletteEditor(LinkToComposite composite) {
        return composite.palette;
    }

    static PComposite getLinkComposite(LinkToComposite composite) {
        return composite.linkComposite;
    }

    static void showScreenSection(LinkToComposite composite) {
        composite.showScreenSection();
    }

    static PComposite getContentComposite(LinkToComposite composite) {
        return composite.contentComposite;
    }

    /**
     * Listeners call this last so their comparisons with getLastActionType still see the previous
     * type.
     */
    static void setActionType(LinkToComposite composite, EventActionType actionType) {
        composite.actionType = actionType;
    }

    static void showPreviousSection(LinkToComposite composite) {
        composite.showPreviousSection();
    }

    static EventActionType getLastActionType(LinkToComposite composite) {
        return composite.actionType;
    }

    static void showUrlSection(LinkToComposite composite) {
        composite.showUrlSection();
    }

    static boolean isSelectionEnabled(LinkToComposite composite) {
        return composite.selectionEnabled;
    }

    static void setPendingSelection(LinkToComposite composite, boolean pendingSelection) {
        composite.pendingSelection = pendingSelection;
    }

    static boolean isMousePressed(LinkToComposite composite) {
        return composite.mousePressed;
    }

    static boolean isPendingSelection(LinkToComposite composite) {
        return composite.pendingSelection;
    }

    static void setMousePressed(LinkToComposite composite, boolean mousePressed) {
        composite.mousePressed = mousePressed;
    }
}
