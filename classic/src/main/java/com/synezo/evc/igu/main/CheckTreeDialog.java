/*
 * Builds a requirements search panel: a grid of search criteria with search and clear buttons,
 * above a toolbar of requirement actions. It filters a viewer supplied from outside using those
 * criteria. The constructor stores the legend and the requirements panel before it builds the
 * widgets, because building the toolbar already reads the panel. The viewer arrives later through
 * setViewer and must be set before applyFilter or resetFilter runs. applyFilter swaps a
 * RequirementFilter built from the current field texts into that viewer, while updateActionState
 * and disableActions switch the delete and view items from the viewer's selection.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.legend.Legend;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Besides the widgets, the instance holds the viewer, the current filter and the category
 * listener, which the listener classes of this package read through the static accessors at the
 * end of the class.
 */
public class CheckTreeDialog extends Composite implements PropertyChangeListener, ButtonPanel {

        /**
         * None of these public constants is read inside this class.
         */
        public static final int MODO_ESCRITURA = 1;

        public static final int NIVEL_TODO = 2;

        public static final int MODO_ARBOL = 3;

        /**
         * The NIVEL_ levels run from 1 to 6 in steps of one; NIVEL_TODO has the same value as
         * NIVEL_FONT, so the two cannot be told apart by value alone.
         */
        public static final int NIVEL_ACCION = 1;

        public static final int NIVEL_FONT = 2;

        public static final int NIVEL_STRATEGY = 3;

        public static final int NIVEL_LAYER = 4;

        public static final int NIVEL_INTERFACE = 5;

        public static final int NIVEL_SUPERPOSICION = 6;

        /**
         * Both bundles are loaded once, when the class is initialised, for the locale SXDLocale
         * reports at that moment; a later change of locale does not reach these labels.
         */
        private static final ResourceBundle RES_BUNDLE = ResourceBundle
                                                                                                .getBundle("locale.MainWindow", SXDLocale.getCurrent());

        /**
         * Holds the texts of actions and buttons (search, clear, tool item captions and tooltips),
         * while RES_BUNDLE holds the field labels and combo entries.
         */
        private static final ResourceBundle ACTIONS_RES_BUNDLE = ResourceBundle.getBundle(
                                                                                                                                        "locale.Operations",
                                                                                                                                        SXDLocale.getCurrent());

        /**
         * Stays null until setViewer is called; applyFilter dereferences it without a check, while
         * updateActionState returns early on null.
         */
        private StructuredViewer viewer;

        /**
         * Always refers to the filter most recently added to the viewer, so that applyFilter can
         * remove exactly that instance before adding a new one.
         */
        private RequirementFilter filter;

        private Group searchGroup;

        private Composite criterios;

        private Composite buttons;

        private Text codeText;

        private Text currentText;

        private Text nameText;

        private Text elementText;

        private Combo typeCombo;

        private Text authorText;

        private Combo modeCombo;

        private Text startDateText;

        private Text endDateText;

        private ToolItem newToolItem;

        private ToolItem deleteToolItem;

        private ToolItem categoryToolItem;

        private Legend model;

        private RequirementsPanel paletteProvider;

        private LegendToolItemListener categoryListener;

        /**
         * Static and shared by every instance, with a pattern of two-digit day, two-digit month
         * and four-digit year separated by slashes; getDateFormat hands out this same object
         * rather than a copy.
         */
        private static DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        /**
         * model and paletteProvider are assigned before createComponents because createToolItems
         * passes paletteProvider to RequirementsPanel.getProject; the default filter exists so the
         * first applyFilter has something to remove.
         */
        public CheckTreeDialog(final Composite parent, final int style, Legend lgend, RequirementsPanel p) {
                super(parent, style);
                model = lgend;
                paletteProvider = p;
                filter = new RequirementFilter();
                createComponents();
        }

        private static final String CLASS_NAME = "com.synezo.evc.igu.main.gh";

        /**
         * One column with no margins or spacing stacks the children vertically in creation order,
         * so the search group sits above the toolbar.
         */
        protected void createComponents() {
                GridLayout gridLayout = new GridLayout();
                gridLayout.numColumns = 1;
                gridLayout.marginHeight = 0;
                gridLayout.marginWidth = 0;
                gridLayout.verticalSpacing = 0;
                gridLayout.horizontalSpacing = 0;
                setLayout(gridLayout);
                // The composite gets BUTTON_FACE on every platform, while the child controls in
                // the search group get it only off Windows.
                this.setBackground(GefResources.BUTTON_FACE);
                createSearchComposite();
                createToolItems(createToolBar());
        }

        private void createSearchComposite() {
                searchGroup = new Group(this, SWT.NONE);
                GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                searchGroup.setLayoutData(gridData);
                // This platform check is repeated for each label and composite below; on Windows
                // the default background is left in place.
                if (!GefResources.isWindows) {
                        searchGroup.setBackground(GefResources.BUTTON_FACE);
                }
                GridLayout gridLayout = new GridLayout();
                gridLayout.numColumns = 1;
                searchGroup.setLayout(gridLayout);
                searchGroup.setText(RES_BUNDLE.getString("searchEngine"));
                // The criteria composite has six columns, so widgets fill rows in creation order:
                // row one holds code, name and version label/field pairs; row two holds type,
                // author and element; row three holds the mode pair (2 cells), the date composite
                // (span 3) and the buttons composite (1 cell), again six cells.
                criterios = new Composite(searchGroup, SWT.NONE);
                GridData cGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                criterios.setLayoutData(cGridData);
                if (!GefResources.isWindows) {
                        criterios.setBackground(GefResources.BUTTON_FACE);
                }
                GridLayout cGridLayout = new GridLayout();
                cGridLayout.numColumns = 6;
                criterios.setLayout(cGridLayout);
                Label codeLabel = new Label(criterios, SWT.NONE);
                codeLabel.setText(RES_BUNDLE.getString("requirementCode"));
                if (!GefResources.isWindows) {
                        codeLabel.setBackground(GefResources.BUTTON_FACE);
                }
                // Each criterion field gets its own key listener instance, which is handed this
                // dialog so it can reach the panel's state.
                codeText = new Text(criterios, SWT.BORDER);
                codeText.setToolTipText(RES_BUNDLE.getString("codeSearch"));
                GridData cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                codeText.setLayoutData(cTGridData);
                codeText.addKeyListener(new EnterKeyAdapter(this));
                // Stores a fixed identifying string on the widget under the key "name"; several
                // fields and the date items below are tagged the same way.
                codeText.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.codeText");
                Label nombreLabel = new Label(criterios, SWT.NONE);
                nombreLabel.setText(RES_BUNDLE.getString("name"));
                if (!GefResources.isWindows) {
                        nombreLabel.setBackground(GefResources.BUTTON_FACE);
                }
                nameText = new Text(criterios, SWT.BORDER);
                nameText.setToolTipText(RES_BUNDLE.getString("nameSearch"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                nameText.setLayoutData(cTGridData);
                nameText.addKeyListener(new EnterKeyAdapter(this));
                nameText.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.nameText");
                final Label versionLabel = new Label(criterios, SWT.NONE);
                versionLabel.setText(RES_BUNDLE.getString("activeVersion"));
                if (!GefResources.isWindows) {
                        versionLabel.setBackground(GefResources.BUTTON_FACE);
                }
                currentText = new Text(criterios, SWT.BORDER);
                currentText.setToolTipText(RES_BUNDLE.getString("versionSearch"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                currentText.setLayoutData(cTGridData);
                currentText.addKeyListener(new EnterKeyAdapter4(this));
                currentText.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.curentText");
                Label typeLabel = new Label(criterios, SWT.NONE);
                typeLabel.setText(RES_BUNDLE.getString("type"));
                if (!GefResources.isWindows) {
                        typeLabel.setBackground(GefResources.BUTTON_FACE);
                }
                typeCombo = new Combo(criterios, 27);
                // Sixteen type entries, all localised; the first, "all", is the default and the
                // value resetFilter restores. applyFilter passes the displayed text, not an index,
                // into the filter.
                typeCombo.setItems(new String[] { RES_BUNDLE.getString("all"),
                                                                                RES_BUNDLE.getString("functional"), RES_BUNDLE.getString("administrative"),
                                                                                RES_BUNDLE.getString("cost"), RES_BUNDLE.getString("documentation"),
                                                                                RES_BUNDLE.getString("development"), RES_BUNDLE.getString("interface"),
                                                                                RES_BUNDLE.getString("maintenance"), RES_BUNDLE.getString("operational"),
                                                                                RES_BUNDLE.getString("performance"), RES_BUNDLE.getString("portability"),
                                                                                RES_BUNDLE.getString("quality"), RES_BUNDLE.getString("resources"),
                                                                                RES_BUNDLE.getString("security"), RES_BUNDLE.getString("testing"),
                                                                                RES_BUNDLE.getString("usability") });
                typeCombo.setText(RES_BUNDLE.getString("all"));
                typeCombo.setToolTipText(RES_BUNDLE.getString("typeSearch"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                typeCombo.setLayoutData(cTGridData);
                typeCombo.addKeyListener(new EnterKeyAdapterCopy(this));
                Label authorLabel = new Label(criterios, SWT.NONE);
                authorLabel.setText(RES_BUNDLE.getString("author"));
                if (!GefResources.isWindows) {
                        authorLabel.setBackground(GefResources.BUTTON_FACE);
                }
                authorText = new Text(criterios, SWT.BORDER);
                authorText.setToolTipText(RES_BUNDLE.getString("authorSearch"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                authorText.setLayoutData(cTGridData);
                authorText.addKeyListener(new SubmitOnEnterKeyAdapter(this));
                authorText.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.authorText");
                Label elementLabel = new Label(criterios, SWT.NONE);
                elementLabel.setText(RES_BUNDLE.getString("element"));
                if (!GefResources.isWindows) {
                        elementLabel.setBackground(GefResources.BUTTON_FACE);
                }
                elementText = new Text(criterios, SWT.BORDER);
                elementText.setToolTipText(RES_BUNDLE.getString("elementSearch"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                elementText.setLayoutData(cTGridData);
                elementText.addKeyListener(new SubmitOnEnterKeyAdapter2(this));
                elementText.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.elementText");
                final Label modeLabel = new Label(criterios, SWT.NONE);
                modeLabel.setText(RES_BUNDLE.getString("viewType"));
                if (!GefResources.isWindows) {
                        modeLabel.setBackground(GefResources.BUTTON_FACE);
                }
                modeCombo = new Combo(criterios, 27);
                // Six view modes, starting with "byAll", which is both the initial selection and
                // the value resetFilter restores.
                modeCombo.setItems(new String[] { RES_BUNDLE.getString("byAll"),
                                                                                RES_BUNDLE.getString("byScreens"), RES_BUNDLE.getString("byTemplates"),
                                                                                RES_BUNDLE.getString("byMasters"), RES_BUNDLE.getString("byScenarios"),
                                                                                RES_BUNDLE.getString("byFrees") });
                modeCombo.setText(RES_BUNDLE.getString("byAll"));
                modeCombo.setToolTipText(ACTIONS_RES_BUNDLE.getString("viewModeTip"));
                cTGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                modeCombo.setLayoutData(cTGridData);
                modeCombo.addKeyListener(new SubmitOnEnterKeyAdapter3(this));
                // Spanning three of the six outer columns lets the two date fields and their
                // pickers share row three with the mode pair and the buttons.
                Composite dateComposite = new Composite(criterios, SWT.NONE);
                GridData dcGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                dcGridData.horizontalSpan = 3;
                dateComposite.setLayoutData(dcGridData);
                if (!GefResources.isWindows) {
                        dateComposite.setBackground(GefResources.BUTTON_FACE);
                }
                // Six columns put dateLabel, startDateText, its picker bar, dateLabel2,
                // endDateText and its picker bar on a single row; zero margins keep that row
                // aligned with the outer grid.
                GridLayout dcGridLayout = new GridLayout(6, false);
                dcGridLayout.marginWidth = 0;
                dcGridLayout.marginHeight = 0;
                dcGridLayout.makeColumnsEqualWidth = false;
                dateComposite.setLayout(dcGridLayout);
                Label dateLabel = new Label(dateComposite, SWT.NONE);
                dateLabel.setText(RES_BUNDLE.getString("searchDate"));
                if (!GefResources.isWindows) {
                        dateLabel.setBackground(GefResources.BUTTON_FACE);
                }
                startDateText = new Text(dateComposite, SWT.BORDER | SWT.CENTER);
                startDateText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
                startDateText.setToolTipText(RES_BUNDLE.getString("dateSearch1"));
                startDateText.addKeyListener(new EnterKeyAdapter5(this));
                ToolBar date1Bar = new ToolBar(dateComposite, SWT.FLAT | SWT.RIGHT);
                date1Bar.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
                if (!GefResources.isWindows) {
                        date1Bar.setBackground(GefResources.BUTTON_FACE);
                }
                // Both date pickers use the same icon; they differ only in their listener classes,
                // which reach the matching text field through startDateTextOf and endDateTextOf.
                ToolItem date1Item = new ToolItem(date1Bar, SWT.NONE);
                date1Item.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons"
                                                                                                                                                                + File.separator + "date2.gif")));
                date1Item.setToolTipText(RES_BUNDLE.getString("selectDate"));
                date1Item.addSelectionListener(new DateSelectionListener(this));
                date1Item.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.startDateText");
                Label dateLabel2 = new Label(dateComposite, SWT.NONE);
                dateLabel2.setText(RES_BUNDLE.getString("to"));
                if (!GefResources.isWindows) {
                        dateLabel2.setBackground(GefResources.BUTTON_FACE);
                }
                endDateText = new Text(dateComposite, SWT.BORDER | SWT.CENTER);
                endDateText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
                endDateText.setToolTipText(RES_BUNDLE.getString("dateSearch2"));
                endDateText.addKeyListener(new EnterKeyAdapter(this));
                ToolBar date2Bar = new ToolBar(dateComposite, SWT.FLAT | SWT.RIGHT);
                date2Bar.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
                if (!GefResources.isWindows) {
                        date2Bar.setBackground(GefResources.BUTTON_FACE);
                }
                ToolItem date2Item = new ToolItem(date2Bar, SWT.NONE);
                date2Item.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons"
                                                                                                                                                                + File.separator + "date2.gif")));
                date2Item.setToolTipText(RES_BUNDLE.getString("selectDate"));
                date2Item.addSelectionListener(new DatePickerSelectionAdapter(this));
                date2Item.setData("name", "com.synezo.evc.igu.main.RequirementsTabToolCompo.endDateText");
                // Two columns place the search and clear buttons side by side in the last cell of
                // row three.
                buttons = new Composite(criterios, SWT.NONE);
                GridData bcGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
                buttons.setLayoutData(bcGridData);
                if (!GefResources.isWindows) {
                        buttons.setBackground(GefResources.BUTTON_FACE);
                }
                GridLayout bcGridLayout = new GridLayout();
                bcGridLayout.numColumns = 2;
                bcGridLayout.marginWidth = 0;
                bcGridLayout.marginHeight = 0;
                buttons.setLayout(bcGridLayout);
                Button searchButton = new Button(buttons, SWT.NONE);
                searchButton.setText(ACTIONS_RES_BUNDLE.getString("searchRequirement"));
                GridData bcBGridData = new GridData(SWT.FILL, 8, true, true);
                searchButton.setLayoutData(bcBGridData);
                // The search button's listener receives this dialog; the clear button below gets a
                // separate listener.
                searchButton.addSelectionListener(new ButtonSelectionHandler(this));
                Button resetButton = new Button(buttons, SWT.NONE);
                resetButton.setText(ACTIONS_RES_BUNDLE.getString("clearSearch"));
                bcBGridData = new GridData(SWT.FILL, 8, true, true);
                resetButton.setLayoutData(bcBGridData);
                resetButton.addSelectionListener(new ResetListener(this));
        }

        /**
         * Removes the current filter first so the viewer never holds two filters from this panel.
         * Name, type and author go into a map keyed by RequirementFixField names, while the other
         * criteria go to the constructor directly. It returns 0 on every path.
         */
        public int applyFilter() {
                viewer.removeFilter(filter);
                try {
                        HashMap<String, String> fieldValues = new HashMap<String, String>();
                        fieldValues.put(RequirementFixField.NAME.getName(), nameText.getText());
                        fieldValues.put(RequirementFixField.TYPE.getName(), typeCombo.getText());
                        fieldValues.put(RequirementFixField.AUTHOR.getName(), authorText.getText());
                        // The constructor can throw ParseException, for example from the date
                        // field texts; in that case the assignment never happens and filter still
                        // refers to the instance just removed.
                        filter = new RequirementFilter(codeText.getText(), currentText.getText(),
                                                                                        elementText.getText(), modeCombo.getText(),
                                                                                        startDateText.getText(), endDateText.getText(), fieldValues);

                } catch (final ParseException pe) {
                        // The old filter is disabled and then re-added below, so the viewer ends
                        // up holding it again in its disabled state.
                        filter.setEnabled(false);
                }
                viewer.addFilter(filter);
                // Refreshing makes the viewer re-run the filters against its elements; without it
                // the visible tree would keep the previous result.
                viewer.refresh();
                return 0;
        }

        /**
         * Restores every criterion to the state createSearchComposite left it in, then refilters
         * immediately, so clearing the search also updates the viewer.
         */
        public void resetFilter() {
                codeText.setText("");
                currentText.setText("");
                nameText.setText("");
                typeCombo.setText(RES_BUNDLE.getString("all"));
                elementText.setText("");
                modeCombo.setText(RES_BUNDLE.getString("byAll"));
                authorText.setText("");
                startDateText.setText("");
                endDateText.setText("");
                applyFilter();
        }

        /**
         * Adds items left to right in this order: new, delete, view, category drop-down, legend,
         * import, export. Delete and view start disabled until updateActionState enables them.
         */
        protected void createToolItems(ToolBar tbar) {
                ImageDescriptor id;
                newToolItem = new ToolItem(tbar, SWT.PUSH);
                newToolItem.addSelectionListener(new RequirementActionListener(this));
                id = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
                                                                                + File.separator + "report-plus.png");
                newToolItem.setImage(ResourceManager.a(id));
                newToolItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("newRequirementTip"));
                newToolItem.setText(ACTIONS_RES_BUNDLE.getString("newRequirement"));
                deleteToolItem = new ToolItem(tbar, SWT.PUSH);
                // The delete item is enabled by updateActionState whenever a viewer is set,
                // whatever is selected, and disabled again by disableActions.
                deleteToolItem.addSelectionListener(new DeleteRequirementListener(this));
                id = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
                                                                                + File.separator + "report-minus.png");
                deleteToolItem.setImage(ResourceManager.a(id));
                deleteToolItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("deleteRequirementTip"));
                deleteToolItem.setText(ACTIONS_RES_BUNDLE.getString("deleteRequirement"));
                deleteToolItem.setEnabled(false);
                // viewToolItem and legendToolItem are declared further down the class; Java allows
                // the use here because fields are visible throughout the class body.
                viewToolItem = new ToolItem(tbar, SWT.PUSH);
                id = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images"
                                                                                + File.separator + "magnifier-arrow.png");
                viewToolItem.setImage(ResourceManager.a(id));
                viewToolItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("viewElement"));
                viewToolItem.setText(ACTIONS_RES_BUNDLE.getString("viewElement"));
                viewToolItem.setEnabled(false);
                viewToolItem.addSelectionListener(new RequirementSelectionListener(this));
                categoryToolItem = new ToolItem(tbar, SWT.DROP_DOWN);
                // The listener is built from the category item, the project obtained from
                // paletteProvider and this dialog; keeping it in a field lets dispose release its
                // image and getCategoryListener hand it out.
                categoryListener = new LegendToolItemListener(categoryToolItem, RequirementsPanel.getProject(paletteProvider), this);
                categoryToolItem.addSelectionListener(categoryListener);
                categoryToolItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("lgCategoryToolTip"));
                legendToolItem = new ToolItem(tbar, SWT.PUSH);
                legendToolItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("legendToolTip"));
                legendToolItem.setText(ACTIONS_RES_BUNDLE.getString("lgEditLegend"));
                legendToolItem.setWidth(16);
                legendToolItem.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons"
                                                                                                                                                                        + File.separator + "category.png")));
                legendToolItem.addSelectionListener(new ActionSelectionListener(this));
                // Import and export both load report-excel.png; their captions come from Messages2
                // while their tooltips come from ACTIONS_RES_BUNDLE.
                ToolItem importItem = new ToolItem(tbar, SWT.PUSH);
                importItem.setText(Messages2.getMessage("RequirementsTabToolCompo.0"));
                importItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("importRequirementsDescription"));

                final ImageDescriptor importDescriptor = EVCPlugin
                                                                                                                .getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-excel.png");
                importItem.setImage(ResourceManager.a(importDescriptor));

                importItem.addSelectionListener(new ImportRequirementsListener(this));

                ToolItem exportItem = new ToolItem(tbar, SWT.PUSH);
                exportItem.setText(Messages2.getMessage("RequirementsTabToolCompo.48"));
                exportItem.setToolTipText(ACTIONS_RES_BUNDLE.getString("exportRequirementsDescription"));

                final ImageDescriptor exportDescriptor = EVCPlugin
                                                                                                                .getImageDescriptor("icons" + File.separator + "Actions images" + File.separator +"report-excel.png");
                exportItem.setImage(ResourceManager.a(exportDescriptor));

                exportItem.addSelectionListener(new RequirementsActionListener(this));

        }

        /**
         * The toolbar is laid out in the single column of this composite, after the search group;
         * RIGHT places each item's text beside its image.
         */
        protected ToolBar createToolBar() {
                ToolBar tbar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
                GridData viewerGridData = new GridData(512, GridData.CENTER, true, false);
                tbar.setLayoutData(viewerGridData);
                tbar.setBackground(GefResources.BUTTON_FACE);
                return tbar;
        }

        public void setViewer(StructuredViewer viewer) {
                this.viewer = viewer;
        }

        /**
         * The delete item is enabled as soon as a viewer exists. The view item is enabled only
         * when exactly one element is selected, that element is a RequirementModel, and its
         * current version has a non-null element. Two selected items, a non-requirement node, or a
         * requirement whose current element is null all disable it.
         */
        public void updateActionState() {
                if (viewer == null) {
                        return;
                }
                deleteToolItem.setEnabled(true);

                // The selection is cast to TreeSelection three times; a viewer that returns any
                // other selection type makes this line throw ClassCastException.
                if (((TreeSelection) viewer.getSelection()).size() == 1
                                                && ((TreeSelection) viewer.getSelection()).getFirstElement() instanceof RequirementModel
                                                && ((RequirementModel) ((TreeSelection) viewer
                                                                                                                .getSelection()).getFirstElement()).getCurrent()
                                                                                                                .getElement() != null) {
                        viewToolItem.setEnabled(true);
                } else {
                        viewToolItem.setEnabled(false);
                }
        }

        /**
         * Disables the two selection-dependent items; updateActionState re-enables them from the
         * next selection.
         */
        public void disableActions() {
                deleteToolItem.setEnabled(false);
                viewToolItem.setEnabled(false);
        }

        /**
         * Package-private so the date listeners can parse and format with the same shared pattern.
         */
        static DateFormat getDateFormat() {
                return formatter;
        }

        private ToolItem viewToolItem;

        private ToolItem legendToolItem;

        /**
         * Delegates to the requirements panel passed to the constructor, so the pair comes from
         * that panel and is not held by this class.
         */
        public Pair<PTreeViewer, PTree> getViewerPair() {
                return paletteProvider.getTableAndTree();
        }

        public LegendToolItemListener getCategoryListener() {
                return categoryListener;
        }

        /**
         * The category listener's image is disposed here, since an SWT image is an
         * operating-system resource that widget disposal does not free; the field is then cleared
         * so categoryListenerOf and getCategoryListener return null afterwards.
         */
        @Override
        public void dispose() {
                if (categoryListener != null && categoryListener.getImage() != null) {
                        categoryListener.getImage().dispose();
                }
                categoryListener = null;
                super.dispose();
        }

        /**
         * Every property change is ignored; the method returns without reading the event.
         */
        public void propertyChange(PropertyChangeEvent event) {
                return;
        }

        // Accessors used by the listener classes of this package
        static Text startDateTextOf(CheckTreeDialog dialog) {
                return dialog.startDateText;
        }

        /**
         * Returns the end-date field that the second date picker's listener writes into.
         */
        static Text endDateTextOf(CheckTreeDialog dialog) {
                return dialog.endDateText;
        }

        /**
         * Returns null until setViewer has been called.
         */
        static StructuredViewer viewerOf(CheckTreeDialog dialog) {
                return dialog.viewer;
        }

        /**
         * Returns the Legend given to the constructor; this class itself never reads it.
         */
        static Legend legendOf(CheckTreeDialog dialog) {
                return dialog.model;
        }

        /**
         * Gives listeners the same requirements panel that supplies getViewerPair and the project
         * for the category listener.
         */
        static RequirementsPanel paletteProviderOf(CheckTreeDialog dialog) {
                return dialog.paletteProvider;
        }

        /**
         * Returns null once dispose has run.
         */
        static LegendToolItemListener categoryListenerOf(CheckTreeDialog dialog) {
                return dialog.categoryListener;
        }
}
