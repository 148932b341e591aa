/*
 * Lets the user build a list of editors in a one-column table with a vertical toolbar beside it.
 * The add button opens AddEditorDialog and merges the chosen records into working copies of the
 * editor and team lists. It also takes each chosen record out of removedEditors, then rebuilds the
 * table through fillTable. The delete button is handled by SelectedItemsAdapter, which gets this
 * dialog. On OK, a confirmation is asked first when removedEditors is not empty, unless
 * skipUninviteWarning is set. Callers read the resulting lists through the getters.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.model.Page;
import com.synezo.usernote.model.Record;
import com.synezo.usernote.model.Section;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 
 * Lists the editors and allows to add or remove them
 * 
 */
public class TeamworkInviteDialog extends SeparatedTitleDialog {

    /**
     * Both fonts are built when the class loads, so Display.getCurrent() must be non-null then,
     * which means loading the class on the UI thread.
     */
    private static final Font SYSTEM_FONT = Display.getCurrent().getSystemFont();
    private static final Font TITLE_FONT = ResourceManager.getBoldFont(SYSTEM_FONT);

    /**
     * Working copy of the team, grown by the add button so members added here can be found again
     * on later adds.
     */
    private List<Record> teamMembers;
    /**
     * Working copy of the editors, shown in the table and changed by the add button.
     */
    private List<Record> editors;
    /**
     * Snapshot of the editors as passed in, kept unchanged so callers can compare it with the
     * final list.
     */
    private List<Record> initialEditors;
    /**
     * Records taken off the editor list. Re-adding a user through the add button takes it out
     * again, and a non-empty list triggers the confirmation on OK.
     */
    private List<Record> removedEditors;
    private Record owner;
    private StyledText messageText;
    private String title;
    ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private PTable editorTable;
    private Color toBeCreatedColor;
    /**
     * When true, OK skips the confirmation even if editors were removed.
     */
    boolean skipUninviteWarning;
    private boolean showOwner;

    /**
     * Constructor
     * 
     * @param parentShell
     *            the parent shell
     */
    public TeamworkInviteDialog( Shell parentShell, List<Record> teamMembers, List<Record> editors, Record owner,
                                 String title, String okLabel, String cancelLabel, boolean skipUninviteWarning,
                                 boolean showOwner ) {
        // The lists are copied into new ArrayLists, so adding to editors or teamMembers here
        // leaves the caller's lists unchanged; the Record objects themselves are shared.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        this.editors = new ArrayList<Record>();
        this.editors.addAll(editors);
        initialEditors = new ArrayList<Record>();
        initialEditors.addAll(editors);
        this.teamMembers = new ArrayList<Record>();
        this.teamMembers.addAll(teamMembers);
        removedEditors = new ArrayList<Record>();
        this.owner = owner;
        this.title = title;
        this.skipUninviteWarning = skipUninviteWarning;
        this.showOwner = showOwner;
    }

    /**
     * The title is set after super builds the title area, which has to exist before setTitle is
     * called.
     */
    @Override
    public void createTitleArea( PComposite parent ) {
        super.createTitleArea(parent);
        setTitle(title);
    }

    /**
     * Builds the intro label above a two-column section: the vertical add and delete toolbar on
     * the left and the editor table on the right.
     */
    @Override
    public PComposite createDialogArea( PComposite parent ) {
        PComposite dialogArea = super.createDialogArea(parent);
        GridLayout gridLayout1 = (GridLayout) dialogArea.getLayout();
        gridLayout1.marginLeft = 15;
        gridLayout1.marginRight = 15;
        gridLayout1.marginTop = 10;
        gridLayout1.verticalSpacing = 15;

        PLabel lblIntro = new PLabel(dialogArea, SWT.WRAP);
        lblIntro.setText(Messages2.getMessage("TeamworkInviteDialog.intro")); //$NON-NLS-1$
        lblIntro.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        PComposite editorSection = new PComposite(dialogArea, SWT.NONE);
        GridLayout gridLayout2 = new GridLayout(2, false);
        gridLayout2.marginWidth = 0;
        gridLayout2.marginHeight = 0;
        editorSection.setLayout(gridLayout2);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        editorSection.setLayoutData(gd);

        ToolBar toolBar = new ToolBar(editorSection, SWT.VERTICAL);

        GridLayout toolBarLayout = new GridLayout();
        toolBarLayout.marginWidth = 0;
        toolBarLayout.marginHeight = 0;
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, false, true);
        layoutData.verticalAlignment = GridData.BEGINNING;
        toolBar.setLayoutData(layoutData);
        toolBar.setBackground(ThemeResources.toolBarBackground);
        toolBar.setLayout(toolBarLayout);

        ToolItem btnAdd = new ToolItem(toolBar, SWT.NONE);
        btnAdd.setToolTipText(Messages2.getMessage("TeamworkInviteDialog.addEditor")); //$NON-NLS-1$
        btnAdd.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs"
                + File.separator + "add.png")));
        // Each record chosen in AddEditorDialog is checked against editors, teamMembers and
        // removedEditors in turn. A record is added only when neither a matching non-null id nor
        // equals() finds it.
        btnAdd.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected( SelectionEvent e ) {
                AddEditorDialog dialog = new AddEditorDialog(getShell(), teamMembers, owner, showOwner);
                int result = dialog.openDialog();
                if (Window.OK == result) {
                    List<Record> addedUsers = dialog.getSelectedEditors();
                    for (Record userRecord : addedUsers) {
                        boolean isEditor = false;
                        for (Record editorRecord : editors) {
                            // Records with a null id never match by id; equals() through contains
                            // is then the only duplicate check. So a new record added twice with
                            // equal fields is stored once.
                            if (editorRecord.getId() != null && editorRecord.getId().equals(userRecord.getId())) {
                                // User already an editor, skip it
                                isEditor = true;
                                break;
                            }
                        }
                        if (!isEditor && !editors.contains(userRecord)) {
                            editors.add(userRecord);
                        }

                        boolean inTeam = false;
                        for (Record teamRecord : teamMembers) {
                            if (teamRecord.getId() != null && teamRecord.getId().equals(userRecord.getId())) {
                                // user already in team
                                inTeam = true;
                                break;
                            }
                        }
                        if (!inTeam && !teamMembers.contains(userRecord)) {
                            teamMembers.add(userRecord);
                        }

                        // A re-added user is taken out of removedEditors. The entry found by id is
                        // the one removed, since it may be a different object from userRecord. For
                        // example, removing editor X, then adding X again, leaves removedEditors
                        // empty, so OK no longer asks for confirmation.
                        boolean removed = false;
                        Record toRemove = userRecord;
                        for (Record record : removedEditors) {
                            if (record.getId() != null && record.getId().equals(userRecord.getId())) {
                                // User in removed list, delete it
                                removed = true;
                                toRemove = record;
                                break;
                            }
                        }
                        if (removed || removedEditors.contains(userRecord)) {
                            removedEditors.remove(toRemove);
                        }
                    }
                    // The table is rebuilt only when the add dialog returns OK; a cancel leaves
                    // every list as it was.
                    fillTable(editors);
                }
            }
        });

        ToolItem btnDelete = new ToolItem(toolBar, SWT.NONE);
        btnDelete.setToolTipText(Messages2.getMessage("TeamworkInviteDialog.removeEditor")); //$NON-NLS-1$
        btnDelete.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs"
                + File.separator + "delete.png")));
        btnDelete.addSelectionListener(new SelectedItemsAdapter(this));

        // The 1-pixel margins let the container's background show as a thin border around the
        // table.
        PComposite pcompContainer = new PComposite(editorSection);
        pcompContainer.setBackground(ThemeResources.colorHexE7E7E7);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 1;
        gridLayout.marginHeight = 1;
        pcompContainer.setLayout(gridLayout);
        pcompContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        editorTable = new PTable(pcompContainer, SWT.NONE);
        GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdTable.heightHint = 200;
        editorTable.setOddRowColor(ThemeResources.colorHexEEEEEE);
        editorTable.setLayoutData(gdTable);
        editorTable.setSortEnabled(false);
        editorTable.setHeaderVisible(false);

        // A single headerless column that TableColumnLayout sizes through SizedColumnSpec(100).
        TableColumn nameColumn = editorTable.addColumn("", 100, false, SWT.NONE);
        TableColumnLayout tableLayout = new TableColumnLayout(editorTable);
        tableLayout.setColumnLayoutData(nameColumn, new SizedColumnSpec(100));
        editorTable.setLayout(tableLayout);

        fillTable(editors);

        return dialogArea;
    }

    /**
     * Rebuilds every row from the list and stores each Record as its row's data. A Page row reads
     * "displayName (subtitle)". A Section row lists its pages' names separated by commas,
     * e.g. "S (A,B)". An empty section shows just its name.
     */
    protected void fillTable( List<Record> editors ) {
        // Both calls are made so that no rows from an earlier fill remain before rebuilding.
        editorTable.clearAll();
        editorTable.removeAllItems();

        String item;
        for (int i = 0; i < editors.size(); i++) {
            // A row is added for every record before its type is checked; rows for the hidden
            // owner are then disposed instead of skipped.
            TableItem dialogItem = editorTable.addItem("", 0);
            item = "";
            if (editors.get(i) instanceof Page) {
                Page user = (Page) editors.get(i);
                item = user.getDisplayName() + " (" + user.getSubtitle() + ")";
                // When showOwner is false, the owner's own Page row is disposed, matched by
                // non-null id. The record stays in editors, and only its table row is missing.
                if (owner != null && user.getId() != null && user.getId().equals(owner.getId()) && !showOwner)
                    dialogItem.dispose();
            } else if (editors.get(i) instanceof Section) {
                Section section = (Section) editors.get(i);
                String sectionUsers = "";
                for (Page user : section.getPages())
                    sectionUsers += (sectionUsers.isEmpty() ? "" : ",") + user.getDisplayName();

                item = section.getTitle() + (!sectionUsers.isEmpty() ? " (" + sectionUsers + ")" : "");
                dialogItem.setFont(ThemeResources.openSansSemibold8);
            }
            // Records with no id are shown in the lighter color with a localized suffix after
            // their text.
            if (editors.get(i).getId() == null) {
                // The color is created once on first need and freed when the shell is disposed, so
                // later calls to fillTable reuse it.
                if (toBeCreatedColor == null) {
                    toBeCreatedColor = new Color(Display.getCurrent(), 80, 80, 80);
                    getShell().addDisposeListener(new DisposeListener() {

                        @Override
                        public void widgetDisposed( DisposeEvent e ) {
                            toBeCreatedColor.dispose();
                            toBeCreatedColor = null;
                        }
                    });
                }
                dialogItem.setForeground(toBeCreatedColor);
                item += " " + Messages2.getMessage("TeamworkInviteDialog.toBeCreated");
            }
            // Skips rows disposed above; records that are neither Page nor Section still get a
            // row, with empty text unless their id is null.
            if (!dialogItem.isDisposed()) {
                dialogItem.setText(0, item);
                dialogItem.setData(editors.get(i));
            }
        }
    }

    @Override
    protected Point getInitialSize() {
        // A fixed starting size of 360 by 300 pixels, leaving the table to fill the space left
        // over.
        return new Point(360, 300);
    }

    /**
     * Shows the text and clears exclude on its GridData so the next layout of the parent gives it
     * space. A disposed widget is left untouched.
     */
    public void setMessage( String message ) {
        if (!messageText.isDisposed()) {
            messageText.setText(message);
            messageText.setVisible(true);
            ((GridData) messageText.getLayoutData()).exclude = false;
            messageText.getParent().layout();
        }
    }

    /**
     * Returning without calling super keeps the dialog open when the user declines the
     * confirmation.
     */
    @Override
    protected void okPressed() {
        if (removedEditors.size() > 0 && !skipUninviteWarning) {
            boolean confirm = confirmUninvite();
            if (!confirm)
                return; // Cancel OK pressing
        }
        super.okPressed();
    }

    /**
     * Returns the answer of a yes/no question dialog on this shell; true lets OK go ahead.
     */
    private boolean confirmUninvite() {
        String message = Messages2.getMessage("TeamworkInviteDialog.uninviteWarning"); //$NON-NLS-1$

        return MessageDialog2.showQuestion(getShell(), Messages2.getMessage("TeamworkDialog.title"), message);
    }

    /**
     * Returns the live working list, not a copy; changes made by the caller show up in this
     * dialog.
     */
    public List<Record> getEditors() {
        return editors;
    }

    public PTable getEditorTable() {
        return editorTable;
    }

    /**
     * Live list of removed records, shared with this dialog.
     */
    public List<Record> getRemovedEditors() {
        return removedEditors;
    }

    /**
     * Live snapshot list of the editors passed to the constructor.
     */
    public List<Record> getInitialEditors() {
        return initialEditors;
    }
}
