/*
 * Search bar for a comments viewer: text fields, a view-type combo and two date fields whose
 * contents become one CommentViewerFilter installed on a StructuredViewer. The panel starts with a
 * default filter, and setViewer must be called before applyFilter or resetFilters because both use
 * the viewer directly. applyFilter replaces the installed filter with one built from the current
 * field texts and refreshes the viewer; resetFilters empties every field, selects the all-views
 * entry and reapplies. Every input and both buttons get listeners constructed with this panel, and
 * the viewer pair is taken from the owning comments tab.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.DateText;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.Pair;

import java.text.ParseException;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class CommentSearchPanel extends PComposite implements ButtonPanel {

    /**
     * View mode and search field identifiers
     */
    public static final int VIEW_MODE_ALL = 1;
    public static final int VIEW_MODE_SCREENS = 2;
    public static final int VIEW_MODE_TEMPLATES = 3;
    public static final int SEARCH_FIELD_ONE = 1;
    public static final int SEARCH_FIELD_TWO = 2;
    public static final int SEARCH_FIELD_THREE = 3;
    public static final int SEARCH_FIELD_FOUR = 4;
    public static final int SEARCH_FIELD_FIVE = 5;
    public static final int SEARCH_FIELD_SIX = 6;


    /**
     * The viewer being filtered
     */
    private StructuredViewer viewer;

    /**
     * The comment viewer filter
     */
    private CommentViewerFilter filter;

    /**
     * The filter row composite
     */
    private PComposite filterRow;

    /**
     * The button row
     */
    private PComposite buttonRow;

    /**
     * The code search field
     */
    private PText codeSearchField;

    /**
     * The name search field
     */
    private PText nameSearchField;

    /**
     * The element search field
     */
    private PText elementSearchField;


    /**
     * The view type to restrict the search to.
     */
    private FontStyleComposite viewTypeCombo;

    /**
     * The author search field
     */
    private PText authorSearchField;

    /**
     * the dates to filter.
     */
    private DateText dateFromField;
    private DateText dateToField;

    /**
     * Resource bundle.
     */
    private static final ResourceBundle mainWindowBundle;

    /**
     * Resource bundle.
     */
    private static final ResourceBundle operationsBundle;

    /**
     * The bundles are loaded once, when the class is initialised, with the locale current at that
     * moment; a later locale change does not reach them, and a key missing from either bundle
     * raises MissingResourceException when the control using it is built.
     */
    static
    {
        mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow",
                SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations",
                SXDLocale.getCurrent());
    }

    /**
     * The comments tab that owns this panel.
     */
    private CommentsTabComposite host;

    /**
     * The class name
     */
    private static final String CLASS_NAME = "com.synezo.evc.igu.main.xh";

    public CommentSearchPanel(PComposite parent, int style, CommentsTabComposite host) {
        super(parent, style);
        this.host = host;
        // A default filter exists before any control, so the first applyFilter has a filter to
        // remove and, if parsing fails, one to disable.
        this.filter = new CommentViewerFilter();
        this.initLayout();
    }

    /**
     * Initializes the layout
     */
    protected void initLayout()
    {
        // Initialize composite layout
        GridLayout layout = new GridLayout();
        // Zero margins and spacing keep the panel flush with its container; the visible padding
        // comes from the inner composites.
        layout.numColumns = 1;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;

        this.setLayout(layout);
        // The background follows the contrast theme active at construction; child composites and
        // labels copy their parent's background, so this colour spreads through the whole panel.
        setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());

        // Create filter controls
        createFilterControls();
    }

    /**
     * Creates the filter controls
     */
    private void createFilterControls()
    {
        // Create the filter composite
        PComposite filterRowComposite = new PComposite(this, SWT.NONE);
        // The wrapper fills the width, but filterRow inside it does not grab horizontally, so the
        // fields keep their width hints and sit at the left.
        filterRowComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
                true, false));
        // Initialize layout
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        filterRowComposite.setLayout(layout);
        filterRowComposite.setBackground(this.getBackground());

        // Create the filter row.
        this.filterRow = new PComposite(filterRowComposite, SWT.NONE);
        this.filterRow.setLayoutData(new GridData(GridData.BEGINNING,
                GridData.CENTER, false, true));
        layout = new GridLayout();
        // Six columns hold three label and input pairs per row: code, comment name and author on
        // the first row; element, view type and dates on the second; the button row then starts a
        // third row.
        layout.numColumns = 6;
        layout.horizontalSpacing = 15;
        layout.verticalSpacing = 10;
        filterRow.setLayout(layout);
        filterRow.setBackground(filterRow.getParent().getBackground());

        // Create code filter label
        PLabel label = new PLabel(filterRow, SWT.NONE);
        // This first label reads its text from Messages2, while every other label and tooltip
        // comes from the two bundles loaded in the static block.
        label.setText(Messages2.getMessage("CommentsTabToolCompo.0"));
        label.setBackground(label.getParent().getBackground());
        GridData data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        // Only the code and element labels get this indent, and they are the first cells of the
        // first and second rows.
        data.horizontalIndent = 3;

        label.setLayoutData(data);

        // Create the code search field
        this.codeSearchField = new PText(this.filterRow, SWT.NONE);

        // Backgrounds are overridden only in NORMAL contrast mode; in other modes each input keeps
        // its own default colour.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.codeSearchField.setBackground(ThemeResources.colorHex434448);

        }
        this.codeSearchField.setToolTipText(mainWindowBundle
                .getString("codeSearch"));
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.widthHint = 260;
        this.codeSearchField.setLayoutData(data);
        // Each of the seven inputs registers a key listener of a different class, all constructed
        // with this same panel as owner.
        this.codeSearchField.addKeyListener(new EnterKeyAdapter(this));

        // Creates the name filter label
        label = new PLabel(filterRow, SWT.NONE);
        label.setText(mainWindowBundle.getString("tableComment"));
        label.setBackground(label.getParent().getBackground());

        // Creates the name search field
        this.nameSearchField = new PText(this.filterRow, SWT.NONE);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.nameSearchField.setBackground(ThemeResources.colorHex434448);

        }
        this.nameSearchField.setToolTipText(mainWindowBundle
                .getString("nameSearch"));
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.widthHint = 260;
        this.nameSearchField.setLayoutData(data);
        this.nameSearchField.addKeyListener(new EnterKeyListener(this));

        // Creates the author filter label
        PLabel authorFilterLabelId = new PLabel(filterRow, SWT.NONE);
        authorFilterLabelId.setText(mainWindowBundle.getString("author"));
        authorFilterLabelId.setBackground(authorFilterLabelId.getParent().getBackground());

        // Creates the author filter search field
        this.authorSearchField = new PText(this.filterRow, SWT.NONE);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.authorSearchField.setBackground(ThemeResources.colorHex434448);

        }
        this.authorSearchField.setToolTipText(mainWindowBundle
                .getString("authorSearch"));
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.widthHint = 315;
        this.authorSearchField.setLayoutData(data);
        this.authorSearchField.addKeyListener(new ReturnKeyReleaseListener(this));

        // Creates the element filter
        label = new PLabel(filterRow, SWT.NONE);
        label.setText(mainWindowBundle.getString("element"));
        label.setBackground(label.getParent().getBackground());
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.horizontalIndent = 3;

        label.setLayoutData(data);

        // Creates the element search field
        this.elementSearchField = new PText(this.filterRow, SWT.NONE);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.elementSearchField.setBackground(ThemeResources.colorHex434448);

        }
        this.elementSearchField.setToolTipText(mainWindowBundle
                .getString("elementSearch"));
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.widthHint = 260;
        this.elementSearchField.setLayoutData(data);
        this.elementSearchField.addKeyListener(new ReturnKeyReleaseAdapter(this));

        // Creates the view type combo filter
        label = new PLabel(filterRow, SWT.NONE);
        label.setText(mainWindowBundle.getString("viewType"));
        label.setBackground(label.getParent().getBackground());

        this.viewTypeCombo = new FontStyleComposite(this.filterRow, 27);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.viewTypeCombo.setBackground(ThemeResources.colorHex434448);

        }
        this.viewTypeCombo.setNames(new String[] {
                mainWindowBundle.getString("byAll"),
                mainWindowBundle.getString("byScreens"),
                mainWindowBundle.getString("byTemplates"),
                mainWindowBundle.getString("byMasters"),
                mainWindowBundle.getString("byScenarios"),
                mainWindowBundle.getString("byFrees")});
        // Showing as many rows as there are items, six here, lets the whole list open without
        // scrolling.
        this.viewTypeCombo.setVisibleRowCount(this.viewTypeCombo.getItemCount());
        // Selection is by label text, so it works only because the same bundle key also supplies
        // the first name set above.
        this.viewTypeCombo.selectItem(mainWindowBundle.getString("byAll"));
        this.viewTypeCombo.setToolTipText(operationsBundle
                .getString("viewModeTip"));
        data = new GridData(GridData.BEGINNING, GridData.CENTER,
                false, false);
        data.widthHint = 260;
        this.viewTypeCombo.setLayoutData(data);
        this.viewTypeCombo.addKeyListener(new ReturnKeyReleaseHandler(this));

        // Creates the date filter
        label = new PLabel(filterRow, SWT.NONE);
        label.setText(mainWindowBundle.getString("searchDate"));
        label.setBackground(label.getParent().getBackground());

        // Creates the date fields composite
        PComposite dateFields = new PComposite(filterRow, SWT.NONE);
        dateFields.setBackground(dateFields.getParent().getBackground());

        data = new GridData(GridData.FILL, GridData.CENTER,
                true, false);
        data.horizontalSpan = 1;
        dateFields.setLayoutData(data);
        // Three columns hold the from field, the "to" label and the to field; zero margins keep
        // this group aligned with the single inputs in the other cells.
        layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 10;
        layout.makeColumnsEqualWidth = false;
        dateFields.setLayout(layout);

        // Creates the date from
        this.dateFromField = new DateText(dateFields, SWT.NONE);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.dateFromField.setBackground(ThemeResources.colorHex434448);
        }

        this.dateFromField.setLayoutData(new GridData(GridData.FILL,
                GridData.CENTER, true, false));
        this.dateFromField.setToolTipText(mainWindowBundle
                .getString("dateSearch1"));
        this.dateFromField.addKeyListener(new SubmitOnEnterKeyListener(this));

        // Create the label "to"
        label = new PLabel(dateFields, SWT.NONE);
        label.setText(mainWindowBundle.getString("to"));
        label.setBackground(label.getParent().getBackground());

        // Creates the date to
        this.dateToField = new DateText(dateFields, SWT.NONE);

        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
        {
            this.dateToField.setBackground(ThemeResources.colorHex434448);
        }

        this.dateToField.setLayoutData(new GridData(
                GridData.FILL, GridData.CENTER, true, false));
        this.dateToField.setToolTipText(mainWindowBundle.getString("dateSearch2"));
        this.dateToField.addKeyListener(new CommitOnEnterKeyListener(this));

        // Creates the filter button row.
        this.buttonRow = new PComposite(filterRow, SWT.NONE);
        data = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
        // Spanning two columns puts both buttons under the first label and input of the new row.
        data.horizontalSpan = 2;
        this.buttonRow.setLayoutData(data);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        this.buttonRow.setLayout(layout);
        this.buttonRow.setBackground(this.buttonRow.getParent().getBackground());

        PButton clearButton = new PButton(this.buttonRow, 1);

        clearButton.setText(operationsBundle.getString("clearSearch"));
        data = new GridData(GridData.BEGINNING, 8, false, false);
        data.widthHint = 90;
        clearButton.setLayoutData(data);
        // Clear is created before apply, so it takes the left of the two button columns.
        clearButton.addSelectionListener(new SelectionHandler(this));

        PButton applyFilterButton = new PButton(this.buttonRow, 2);

        applyFilterButton.setText(operationsBundle
                .getString("searchRequirement"));
        data = new GridData(GridData.BEGINNING, 8,
                false, false);
        data.widthHint = 90;
        applyFilterButton.setLayoutData(data);
        applyFilterButton.addSelectionListener(new ButtonSelectionHandler(this));

        // Packing sizes the row to its preferred size once all children exist.
        this.filterRow.pack();
    }

    /**
     * Applies the filter
     */
    public int applyFilter()
    {
        // JFace keeps every filter added to a viewer, so the current one is removed first;
        // otherwise old filters would pile up and an element would have to pass all of them.
        this.viewer.removeFilter(this.filter);
        try
        {
            // All seven inputs are read as text, the combo through getText2. If the constructor
            // throws ParseException the assignment never happens, so this.filter still refers to
            // the previous filter.
            this.filter = new CommentViewerFilter(
                    this.codeSearchField.getText(), this.nameSearchField
                    .getText(), this.elementSearchField.getText(),
                    this.viewTypeCombo.getText2(),
                    this.authorSearchField.getText(),
                    this.dateFromField.getText(),
                    this.dateToField.getText());

        }
        catch (ParseException p)
        {
            // the previous filter is kept but disabled
            this.filter.setEnabled(false);
        }
        // Either the new filter or the disabled previous one is re-added, and refresh checks every
        // element against it again.
        this.viewer.addFilter(this.filter);
        this.viewer.refresh();

        // The result is always 0; a parse failure shows only as the disabled filter.
        return 0;
    }

    /**
     * Resets the filters
     */
    public void resetFilters() {
        this.codeSearchField.setText("");
        this.nameSearchField.setText("");
        this.elementSearchField.setText("");
        this.viewTypeCombo
                .selectItem(mainWindowBundle.getString("byAll"));
        this.authorSearchField.setText("");
        this.dateFromField.setText("");
        this.dateToField.setText("");
        // Reapplying rebuilds the filter from the emptied fields and refreshes the viewer, so like
        // applyFilter it needs the viewer already set.
        this.applyFilter();
    }

    /**
     * Sets the viewer
     *
     * @param viewer Viewer
     */
    public void setViewer(StructuredViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns the viewer with tables
     *
     * @return pair
     */
    public Pair<PTreeViewer, PTree> getViewerPair() {
        // The viewer and tree come from the owning comments tab, not from the viewer passed to
        // setViewer.
        return this.host.getTableTreePair();
    }

}
