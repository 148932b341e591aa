/*
 * Shows a table of revisions and, for the chosen revision, its file changes and comment, then
 * captures that revision and the comment text on OK. createDialogArea builds the revision table
 * and fills it through showRevisions, then builds the files table beside a read-only comment panel
 * and selects the first revision. Each revision row carries its Revision as item data, which
 * createDialogArea and okPressed cast back. showFiles and setComment rebuild the lower area for
 * any given revision, and the row matching currentRevision is painted amber.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TeamworkUpdateSummaryDialog extends PTitleAreaDialog {
	private final static ImageDescriptor addIcon = EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"add.png");
	private final static ImageDescriptor deleteIcon = EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"delete.png");
	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	private List<Revision> revisions;
	
	private String title;
	private String okLabel;
	
	ResourceBundle bundle = 
			ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	private PTable revisionTable;
	private StyledTextPanel commentText;
	/**
	 * Filled from the comment panel in okPressed and null before that.
	 */
	private String comment;
	private PTable filesTable;
	private String cancelLabel;
	private String message;
	/**
	 * The revision number whose row showRevisions highlights.
	 */
	private Integer currentRevision;
	/**
	 * Set in okPressed only when a revision row is selected; otherwise it stays null.
	 */
	private Revision selectedRevision;

	/**
	 * The revisions are copied into a new ArrayList, and message becomes the intro label text.
	 */
	public TeamworkUpdateSummaryDialog(Shell parent, List<Revision> revisions, String title, String message,
			String okLabel, String cancelLabel, Integer currentRevision) {
		super(parent, 1088);
		this.revisions = new ArrayList<Revision>();
		this.revisions.addAll(revisions);
		this.title = title;
		this.message = message;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		this.currentRevision = currentRevision;
	}
	
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		setTitle(title);
	}
	
	public PComposite createDialogArea(PComposite parent) {
		PComposite dialog = super.createDialogArea(parent);
		
		GridLayout layout = (GridLayout) dialog.getLayout();
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 10;
		layout.verticalSpacing = 15;
		
		
		PLabel introLabel = new PLabel(dialog, SWT.WRAP);
		introLabel.setText(message);
		introLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		PComposite revisionArea = new PComposite(dialog, SWT.NONE);
		GridLayout revisionLayout = new GridLayout();
		revisionLayout.marginWidth = 0;
		revisionLayout.marginHeight = 0;
		revisionArea.setLayout(revisionLayout);
		GridData revisionAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
		revisionArea.setLayoutData(revisionAreaData);
		
		this.revisionTable = new PTable(revisionArea, SWT.NONE);
		GridData revisionData = new GridData(GridData.FILL_BOTH);
		revisionData.heightHint = 130;
		revisionTable.setLayoutData(revisionData);
		revisionTable.setSortEnabled(true);
		revisionTable.setHeaderVisible(true);
		// Columns are added in the order revision, date, committer, comments, which is the index
		// order that itemTreatment writes to.
		TableColumn revisionColumn = revisionTable.addColumn(Messages2.getMessage("TeamworkUpdateSummaryDialog.revision"), 65, false, SWT.CENTER);
		TableColumn dateColumn = revisionTable.addColumn(Messages2.getMessage("TeamworkUpdateSummaryDialog.date"), 120, false, SWT.LEFT);
		TableColumn committerColumn = revisionTable.addColumn(Messages2.getMessage("TeamworkUpdateSummaryDialog.committer"), 85, true, SWT.LEFT);
		TableColumn commentsColumn = revisionTable.addColumn(Messages2.getMessage("TeamworkUpdateSummaryDialog.comments"), 270, true, SWT.LEFT);
		
		// Revision and date keep fixed widths of 65 and 120, matching their initial widths, while
		// committer and comments get SizedColumnSpec values of 30 and 100.
		TableColumnLayout revisionLayoutColumns = new TableColumnLayout(revisionTable);
		revisionTable.setLayout(revisionLayoutColumns);
		revisionLayoutColumns.setColumnLayoutData(revisionColumn, 
				new FixedColumnSpec(65));
		revisionLayoutColumns.setColumnLayoutData(dateColumn, 
				new FixedColumnSpec(120));
		revisionLayoutColumns.setColumnLayoutData(committerColumn, 
				new SizedColumnSpec(30));
		revisionLayoutColumns.setColumnLayoutData(commentsColumn, 
				new SizedColumnSpec(100));
		// Besides filling the rows, showRevisions registers the selection listener on the table.
		showRevisions(revisions);
		
		PComposite filesArea = new PComposite(dialog, SWT.NONE);
		// Two columns: the files table on the left and the comment panel on the right.
		GridLayout filesLayout = new GridLayout(2, false);
		filesLayout.marginWidth = 0;
		filesLayout.marginHeight = 0;
		filesArea.setLayout(filesLayout);
		GridData filesAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
		filesAreaData.heightHint = 110;
		filesArea.setLayoutData(filesAreaData);
		
		this.filesTable = new PTable(filesArea, SWT.NONE);
		GridData filesData = new GridData(GridData.FILL_BOTH);
		filesData.widthHint = 120;
		filesTable.setLayoutData(filesData);
		filesTable.setSortEnabled(true);
		filesTable.setHeaderVisible(true);
		TableColumn changeTypeColumn = filesTable.addColumn(Messages2.getMessage("TeamworkCommitDialog.0"), 75, false, SWT.CENTER);
		TableColumn typeColumn = filesTable.addColumn(Messages2.getMessage("TeamworkCommitDialog.1"), 100, false, SWT.LEFT);
		TableColumn nameColumn = filesTable.addColumn(Messages2.getMessage("TeamworkCommitDialog.2"), 125, false, SWT.LEFT);
		
		TableColumnLayout filesLayoutColumns = new TableColumnLayout(filesTable);
		filesTable.setLayout(filesLayoutColumns);
		// Auto-select is turned off for the files table but left as is for the revision table.
		filesTable.setAutoSelect(false);
		
		filesLayoutColumns.setColumnLayoutData(changeTypeColumn, 
				new FixedColumnSpec(75));
		filesLayoutColumns.setColumnLayoutData(typeColumn, 
				new FixedColumnSpec(100));
		filesLayoutColumns.setColumnLayoutData(nameColumn, 
				new FixedColumnSpec(125));
		
		// Read-only and single-line with a width hint of 200; it shows the comments of the chosen
		// revision and is read back in okPressed.
		this.commentText = new StyledTextPanel(filesArea, SWT.READ_ONLY);
		GridData commentData = new GridData(SWT.FILL, SWT.FILL, false, false);
		commentData.widthHint = 200;
		this.commentText.setBackground(GefUtilities.backgroundColor);
		this.commentText.setMultiLine(false);
		this.commentText.setCapture(false);
		this.commentText.setLayoutData(commentData);
		
		// With at least one revision, the first row is selected and its files and comment are
		// shown. With none, the files table and comment panel are left untouched.
		if (revisionTable.getItemCount()>0) {
			this.revisionTable.setSelectedIndex(0);
			showFiles((Revision) this.revisionTable.getSelectedItems()[0].getData());
			setComment(((Revision) this.revisionTable.getSelectedItems()[0].getData()).getComments());
		}
		
		dialog.pack();
		
		return dialog;
	}
	
	/**
	 * Clears the table, then adds one row per revision in list order and stores each Revision as
	 * the row's data. A selection listener is added on every call, after the rows.
	 */
	protected void showRevisions(List<Revision> revisions) {
		this.revisionTable.clearAll();
		this.revisionTable.removeAllItems();
		for (int i=0; i<revisions.size(); i++) {
			TableItem item = this.revisionTable.addItem("", 0);
			itemTreatment(item, revisions.get(i));
			
			item.setData(revisions.get(i));
			// The row whose number equals currentRevision gets an amber background; every other
			// row keeps the default.
			if (revisions.get(i).getRevisionNumber()==this.currentRevision) {
				item.setBackground(GefUtilities.amber);
			}
		}
		
		revisionTable.addSelectionListener(
				new MemberSelectionListener(this));
	}
	
	/**
	 * Fills the four cells: the number as decimal text, the commit date as day/month/four-digit
	 * year and 24-hour hours:minutes, the committer's display name, and the comments unchanged.
	 */
	private void itemTreatment(TableItem item, Revision revision) {
		String revisionReference = Integer.toString(revision.getRevisionNumber());
		String date = dateFormat.format(revision.getCommitDate());
		String committer = revision.getCommitter().getDisplayName();
		String comments = revision.getComments();
		
		item.setText(0, revisionReference);
		item.setText(1, date);
		item.setText(2, committer);
		item.setText(3, comments);
	}
	
	protected void setComment(String comments) {
		commentText.setText(comments);
	}
	
	/**
	 * The table is emptied before the null check, so a null revision leaves it empty.
	 */
	protected void showFiles(Revision revision) {
		this.filesTable.clearAll();
		this.filesTable.removeAllItems();
		if (revision==null) {
			return;
		}
		// Adds one row per file change in list order, holding the change type text, the element
		// type and the element name.
		for (int i=0; i<revision.getFileChanges().size(); i++) {
			TableItem item = this.filesTable.addItem("", 0);
			FileChange fileChange = revision.getFileChanges().get(i);
			String changeType = fileChange.getChangeType().toString();
			String type = fileChange.getElementType().getType();
			String name = fileChange.getElementName();
			
			item.setText(0, changeType);
			item.setText(1, type);
			item.setText(2, name);
			// Only ADD and DELETE changes get an icon; any other change type shows text alone.
			if (fileChange.getChangeType().equals(FileChangeType.ADD)) {
				item.setImage(ResourceManager.getImage(TeamworkUpdateSummaryDialog.addIcon));
			}
			else if (fileChange.getChangeType().equals(FileChangeType.DELETE)) {
				item.setImage(ResourceManager.getImage(TeamworkUpdateSummaryDialog.deleteIcon));
			}
		}
	}

	/**
	 * Cancel, id 1, is created first and made the default button when its label is non-null. OK,
	 * id 0, is always created and is the only button when cancelLabel is null.
	 */
	public void createButtonsForButtonArea(PComposite parent) {
		if (cancelLabel !=null) {
			createButton(parent, 1, cancelLabel, true);
		}
		createButton(parent, 0, okLabel, false);
		parent.setBackground(GefUtilities.greyPale);
	}
	

	/**
	 * Starts at 600 by 450 and sets the same size as the minimum, so the window can be enlarged
	 * but not shrunk.
	 */
	protected Point getInitialSize() {
		Point result = new Point(600, 450);
		this.getShell().setMinimumSize(result.x, result.y);
		return result;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Only ids 1 and 0 are handled, routed to cancelPressed and okPressed. Any other id does
		// nothing, since super.buttonPressed is not called.
		if (1==buttonId) {
			cancelPressed();
		}
		else if (0==buttonId) {
			okPressed();
		}
	}
	
	@Override
	protected void okPressed() {
		// The widget values are read before super.okPressed, so getComment and getSelectedRevision
		// return what the dialog showed when OK was pressed.
		this.comment = this.commentText.getText();
		if (this.revisionTable.getSelectionCount()>0) {
			this.selectedRevision = ((Revision) this.revisionTable.getSelectedItems()[0].getData());
		}
		super.okPressed();
	}

	public String getComment() {
		return comment;
	}
	
	public Revision getSelectedRevision() {
		return this.selectedRevision;
	}

	public PTable getRevisionTable() {
		return revisionTable;
	}
}
