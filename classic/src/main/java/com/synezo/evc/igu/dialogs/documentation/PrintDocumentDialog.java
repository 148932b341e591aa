/*
 * Builds a report settings dialog with three tabs, one panel per tab, and keeps the panels in a
 * list whose order matches the tab order. On OK the panels are validated in that order. Their
 * preferences are stored only if all of them pass, and the chosen values are then copied into
 * plain fields that the caller reads through the getters after the dialog closes. Before a
 * successful OK the getters return null or false. createDialogArea must run before
 * createButtonsForButtonArea and close, since both use the contents panel it creates.
 */
package com.synezo.evc.igu.dialogs.documentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.PrototypePartsTreeCategory;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to configure the documentation report. The settings are split into three tabs: file and configuration,
 * contents and filters.
 **/
public class PrintDocumentDialog extends PTitleAreaDialog {

    /*******************************************************  STATIC  **********************************************************/

    private static final String DIALOG_CLASS_NAME = "com.synezo.evc.igu.dialogs.PrintDocumentDialog";  //$NON-NLS-1$

    /**
     * Sentinel a panel's validate may return to mean it is incomplete but has no message to show:
     * okPressed then only switches to that tab and keeps the dialog open.
     */
    public static final String UNFINISHED = "unfinished"; //$NON-NLS-1$

    /***************************************************  ATTRIBUTES  **********************************************************/
    private ResourceBundle operationsBundle;

    private ResourceBundle mainBundle;

    private EVCProjectModel projectModel;

    private DocumentationDestinationPanel fileTab;

    private DocumentationContentsPanel contentsTab;

    private DocumentationCommentsPanel filtersTab;

    /**
     * A panel's index in this list must equal its tab item's index in tabFolder, because okPressed
     * selects tab i when tabs.get(i) fails; panels are added in the same order as their tab items
     * are created.
     */
    private List<DocumentationPanel> tabs = new ArrayList<DocumentationPanel>();

    /**
     * Set only by a successful okPressed, like the value fields below it.
     */
    private HashMap<PrototypePartsTreeCategory, List<AbstractModel>> pageContents;

    private String fileName;

    private String contentsText;

    private boolean includeHidden;

    private boolean includeLinks;

    private boolean includeLegend;

    private PTabFolder tabFolder;

    /**************************************************  CONSTRUCTORS  **********************************************************/

    /**
     * Constructor.
     *
     * @param parentShell
     *            {@link Shell} dialog parent
     * @param siteXmlController
     *            {@link EVCProjectModel} of the project
     */
    public PrintDocumentDialog(Shell parentShell, EVCProjectModel siteXmlController) {
        // The shell gets maximize and close trim.
        super(parentShell, SWT.MAX | SWT.CLOSE);

        projectModel = siteXmlController;

        // Both bundles are resolved once, for the locale that is current when the dialog is built.
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$

        mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        parent = super.createDialogArea(parent);

        // create tab folder
        tabFolder = new PTabFolder(parent, SWT.NONE, ButtonType.NORMAL);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // file tab
        fileTab = new DocumentationDestinationPanel(projectModel);
        fileTab.buildPanel(tabFolder);
        tabs.add(fileTab);
        PTabItem fileTabItem = new PTabItem(tabFolder, SWT.NONE);
        fileTabItem.setText("File + Configuration"); //$NON-NLS-1$
        fileTabItem.setControl(fileTab.getComposite());

        // contents tab
        contentsTab = new DocumentationContentsPanel(projectModel);
        contentsTab.buildPanel(tabFolder);
        tabs.add(contentsTab);
        PTabItem contentsTabItem = new PTabItem(tabFolder, SWT.NONE);
        contentsTabItem.setText("Contents"); //$NON-NLS-1$
        contentsTabItem.setControl(contentsTab.getComposite());

        // filters tab
        filtersTab = new DocumentationCommentsPanel(projectModel);
        filtersTab.buildPanel(tabFolder);
        tabs.add(filtersTab);
        PTabItem layoutTabItem = new PTabItem(tabFolder, SWT.NONE);
        layoutTabItem.setText("Filters"); //$NON-NLS-1$
        layoutTabItem.setControl(filtersTab.getComposite());

        // The dialog opens on the file tab.
        tabFolder.select(0);

        return parent;
    }

    @Override
    protected void okPressed() {
        // errors management
        String errorMessage = ""; //$NON-NLS-1$
        // The first panel that reports a problem wins, and later panels are not validated. A panel
        // must return a non-null string, with the empty string meaning valid. Example: if the
        // contents panel returns an error text, tab 1 is selected, the text is shown and OK does
        // nothing else.
        for (int i = 0; i < tabs.size(); i++) {
            errorMessage = tabs.get(i).validate();
            if (errorMessage.equals(UNFINISHED)) {
                tabFolder.select(i);
                return;
            } else if (!errorMessage.equals("")) {
                tabFolder.select(i);
                setErrorMessage(errorMessage);
                return;
            }
        }

        // save preferences
        for (DocumentationPanel panel : tabs) {
            // Reached only when every panel passed, so a rejected OK stores no preferences.
            panel.savePreferences(EVCPlugin.getDefault().getPreferenceStore());
        }

        // prepare data
        pageContents = contentsTab.getSectionMap();
        // Values are read from the panels before super.okPressed closes the dialog, so the getters
        // still work once its widgets are gone.
        fileName = fileTab.getDestinationFilePath();
        contentsText = contentsTab.getTemplatePath();
        // includeHidden takes the contents panel's preview state, and the next two take the filter
        // panel's comments and requirements flags.
        includeHidden = contentsTab.isPreviewReady();
        includeLinks = filtersTab.isCommentsIncluded();
        includeLegend = filtersTab.isRequirementsIncluded();

        super.okPressed();
    }

    /* ----------------------------------------- OVERWRITE METHODS ----------------------------------------------------- */
    @Override
    protected Point getInitialSize() {
        // The same 630 by 530 size is used as the starting size and as the shell minimum, so the
        // user can enlarge the dialog but not shrink it below that.
        int minWidth = 630;

        int minHeight = 530;

        this.getShell().setMinimumSize(minWidth, minHeight);

        return new Point(minWidth, minHeight);
    }

    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // OK is the default button; its label comes from Messages2, while Cancel's comes from the
        // operations bundle.
        createButton(parent, IDialogConstants.OK_ID, Messages2.getMessage("PrintDocumentDialog.0"), true); //$NON-NLS-1$
        createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false); //$NON-NLS-1$
        // The contents panel receives the OK button here, which needs contentsTab, so the dialog
        // area must already be built.
        contentsTab.setSelectedButton(getButton(IDialogConstants.OK_ID));
    }

    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);

        setTitle(mainBundle.getString("printPersonalizedReport")); //$NON-NLS-1$
    }

    @Override
    public void close() {
        // Stops the contents panel's loading animation before the shell is closed.
        contentsTab.stopLoadingAnimation();

        super.close();
    }

    public HashMap<PrototypePartsTreeCategory, List<AbstractModel>> getPageContents() {
        return pageContents;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentsText() {
        return contentsText;
    }

    public boolean isIncludeHidden() {
        return includeHidden;
    }

    public boolean isIncludeLinks() {
        return includeLinks;
    }

    public boolean isIncludeLegend() {
        return includeLegend;
    }

}
