/*
 * Builds a two-pane panel. The left pane is a table of teamwork items: each available prototype,
 * then linked items that are not among them, greyed out, with optional edit and delete click
 * columns. The right pane holds name, revision, version, account and owner labels, two buttons and
 * an owner tool item. Selection and button events go to listener objects that receive this
 * composite, and showDetails and refreshDetails fill the pane from the single selected row. The
 * buttons and the owner item start disabled and are exposed through getters so other code can
 * change them.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pcolumn.ClickColumn;
import com.synezo.pcontrols.pcolumn.ColumnItemListener;
import com.synezo.pcontrols.pcolumn.ColumnScope;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.psashform.PSashForm;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.teamwork.InviteAction;
import com.synezo.teamwork.TeamworkChangeOwnerAction;
import com.synezo.teamwork.TeamworkShowHistoryAction;
import com.synezo.teamwork.model.TeamworkItem;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TeamworkPrototypesComposite extends PComposite{
	private Image fileIconOver;
	private Image fileIconDisabled;
	private Image editIcon;
	private Image deleteIcon;
	private Image userIcon;
	/**
	 * The caller's list itself, stored by reference and not copied.
	 */
	private List<TeamworkItem> prototypes;
	/**
	 * Read only here: setPrototypes works on a copy, so this list keeps its contents.
	 */
	private List<TeamworkItem> linkedPrototypes;
	/**
	 * setPrototypes appends each linked item that was not found among the available prototypes.
	 */
	private List<TeamworkItem> missingPrototypes;
	private PTable table;
	private PLabel nameLabel;
	private PLabel revisionLabel;
	private PLabel accountLabel;
	private PLabel ownerLabel;
	private PLabel disconnectedLabel;
	private PLabel versionLabel;
	/**
	 * When false, the edit and delete columns are never created, and editColumn and deleteColumn
	 * stay null.
	 */
	private boolean editable;
	private ClickColumn editColumn;
	private ClickColumn deleteColumn;
	private PButton manageUsersButton;
	private PButton viewHistoryButton;
	private ToolItem changeOwnerItem;
	/**
	 * Stored only for callers, through isManageable.
	 */
	private boolean manageable;

	/**
	 * canDelete controls whether the edit and delete click columns are built.
	 */
	public TeamworkPrototypesComposite(PComposite parent, int i, 
			List<TeamworkItem> prototypes, 
			List<TeamworkItem> linkedPrototypes, 
			boolean canDelete,boolean isManageable) {

		super(parent, i);
		this.prototypes = prototypes;
        this.linkedPrototypes = linkedPrototypes;
        this.missingPrototypes = new ArrayList<TeamworkItem>();
        editable = false;
        this.editable = canDelete;
        this.manageable = isManageable;
         
		// This must run after the fields are set, because buildLayout reads editable and passes
		// the stored lists to setPrototypes.
		buildLayout();
	}

	/**
	 * Builds every widget in order: images first, then the sash with the table, then the details
	 * pane, then the listeners and the sash weights.
	 */
	private void buildLayout() {
		// File.separator makes the image paths match the platform's path separator.
		fileIconOver = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"palettes"+File.separator+"file_icon_over.png"));
		fileIconDisabled = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"palettes"+File.separator+"file_icon_disabled.png"));
		editIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"edit.png"));
		deleteIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"delete.png"));
		userIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"user_icon.png"));
		
		// table design 
		GridLayout gl_parent = new GridLayout(1, false);
		gl_parent.marginHeight = 0;
		gl_parent.marginWidth = 0;
		gl_parent.horizontalSpacing = 0;
		this.setLayout(gl_parent);
		this.setBackground(GefUtilities.defaultBackground);
		// The sash's two children, the table and then the details composite, become its two panes,
		// in that order.
		final PSashForm sashForm = new PSashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
		sashForm.setSashWidth(10);
		sashForm.setPreferredWidth(210);
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(gd2);
		
		//Table of prototypes
		table = new PTable(sashForm, SWT.FULL_SELECTION);
		// Odd and even rows get the same color, so the table shows no striping.
		table.setOddRowColor(ThemeResources.backgroundColor);
		table.setEvenRowColor(ThemeResources.backgroundColor);
		table.setHeaderVisible(false);
		table.setSortEnabled(false);
		
		final TableColumn nameColumn = table.addColumn("", 100, false, SWT.NONE); //$NON-NLS-1$

		TableColumnLayout table_3Layout = new TableColumnLayout(table);
		// The name column starts at a fixed 150 pixels; the ColumnResizeListener added at the end
		// also receives this column.
		table_3Layout.setColumnLayoutData(nameColumn, new FixedColumnSpec(150));
		
		// The click columns are added before setPrototypes runs, because that method sets their
		// icons on each row.
		if(editable) {
			editColumn = new ClickColumn(table, "edit", ColumnScope.SELECTED);
			table.addColumn(editColumn);
			table_3Layout.setColumnLayoutData((TableColumn) editColumn.getHeader(), new FixedColumnSpec(20));
			deleteColumn= new ClickColumn(table, "delete", ColumnScope.SELECTED); 
			table.addColumn(deleteColumn);
			table_3Layout.setColumnLayoutData((TableColumn) deleteColumn.getHeader(), new FixedColumnSpec(20));
		}

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		// The width hint and the minimum width are both 200, so the table asks for at least that
		// width in the grid.
		gd.widthHint=200;
		gd.minimumWidth=200;

		
		table.setLayout(table_3Layout);
		gd.verticalIndent=3;

		table.setLayoutData(gd);
		// Rows are filled here, before the selection listener is added.
		setPrototypes(prototypes);
		addTableListener();

		//Details of selected table
		final PComposite detailsComposite = new PComposite(sashForm, SWT.NONE);
		detailsComposite.setBackground(ThemeResources.backgroundColor);
		// Two-column grid: each caption label is followed by its value label on the same row.
		GridLayout gl_detailsComposite = new GridLayout(2, false);
		gl_detailsComposite.marginHeight = 10;
		gl_detailsComposite.marginWidth = 10;
		gl_detailsComposite.verticalSpacing = 0;
		detailsComposite.setLayout(gl_detailsComposite);
		GridData gd_detailsComposite = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		detailsComposite.setLayoutData(gd_detailsComposite);

		PLabel nameTextLabel = new PLabel(detailsComposite, SWT.NONE);
		nameTextLabel.setFont(ThemeResources.openSansSemibold8);
		nameTextLabel.setBackground(ThemeResources.backgroundColor);
		nameTextLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.name")); //$NON-NLS-1$
		GridData gd_nameTextLabel = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		gd_nameTextLabel.horizontalIndent = 5;
		nameTextLabel.setLayoutData(gd_nameTextLabel);



		nameLabel = new PLabel(detailsComposite, SWT.NONE);
		nameLabel.setFont(ThemeResources.openSansSemibold8);
		nameLabel.setBackground(ThemeResources.backgroundColor);
		// Every value label starts with the not-available message until showDetails runs.
		nameLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
		GridData gd_nameLabel = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		nameLabel.setLayoutData(gd_nameLabel);

		gd_nameLabel = new GridData(SWT.BEGINNING,SWT.FILL,false,false);
		PLabel accountTextLabel_1 = new PLabel(detailsComposite, SWT.NONE);
		accountTextLabel_1.setFont(ThemeResources.openSansSemibold8);
		accountTextLabel_1.setBackground(ThemeResources.backgroundColor);
		accountTextLabel_1.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.revision")); //$NON-NLS-1$
		// This aliases the GridData just created, so the caption gets the indent; gd_nameLabel is
		// replaced with a new object before the value label uses it, so the two never share layout
		// data.
		gd_nameTextLabel = gd_nameLabel;
		gd_nameTextLabel.horizontalIndent = 5;
		accountTextLabel_1.setLayoutData(gd_nameTextLabel);

		gd_nameLabel =new GridData(SWT.BEGINNING,SWT.FILL,false,false);
		revisionLabel = new PLabel(detailsComposite,SWT.NONE);
		revisionLabel.setFont(ThemeResources.openSansSemibold8);
		revisionLabel.setBackground(ThemeResources.backgroundColor);
		revisionLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
		revisionLabel.setLayoutData(gd_nameLabel);
		
		gd_nameLabel =new GridData(SWT.BEGINNING,SWT.FILL,false,false);
		PLabel versionTextLabel_1 = new PLabel(detailsComposite, SWT.NONE);
		versionTextLabel_1.setFont(ThemeResources.openSansSemibold8);
		versionTextLabel_1.setBackground(ThemeResources.backgroundColor);
		versionTextLabel_1.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.version")); //$NON-NLS-1$
		gd_nameTextLabel = gd_nameLabel;
		gd_nameTextLabel.horizontalIndent = 5;
		versionTextLabel_1.setLayoutData(gd_nameTextLabel);

		gd_nameLabel =new GridData(SWT.BEGINNING,SWT.FILL,false,false);
		versionLabel = new PLabel(detailsComposite,SWT.NONE);
		versionLabel.setFont(ThemeResources.openSansSemibold8);
		versionLabel.setBackground(ThemeResources.backgroundColor);
		versionLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
		versionLabel.setLayoutData(gd_nameLabel);

		
		// Both buttons start disabled; this class never enables them, and callers reach them
		// through the getters.
		manageUsersButton= new PButton(detailsComposite, SWT.NONE);
		manageUsersButton.setPriority(PriorityLevel.MEDIUM);
		manageUsersButton.setToolTipText(Messages2.getMessage("TeamworkManagePrototypesDialog.inviteButtonTooltip"));
		manageUsersButton.setText("MANAGE USERS");
		gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		gd.horizontalSpan= 1;
		gd.heightHint = 25;
		gd.verticalIndent=10;
		manageUsersButton.setLayoutData(gd);
		manageUsersButton.setEnabled(false);

		viewHistoryButton= new PButton(detailsComposite, SWT.NONE);
		viewHistoryButton.setPriority(PriorityLevel.MEDIUM);
		viewHistoryButton.setToolTipText(Messages2.getMessage("TeamworkManagePrototypesDialog.viewHistoryTooltip"));
		viewHistoryButton.setText("VIEW HISTORY");
		gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		gd.horizontalSpan= 1;
		gd.heightHint = 25;
		gd.verticalIndent=10;
		viewHistoryButton.setLayoutData(gd);
		viewHistoryButton.setEnabled(false);


		// Starts hidden, spans both columns and wraps; this class does not show it, and it is
		// reachable through getDisconnectedLabel.
		disconnectedLabel = new PLabel(detailsComposite, SWT.WRAP);
		disconnectedLabel.setFont(ThemeResources.openSansRegular8Alt);
		disconnectedLabel.setBackground(ThemeResources.backgroundColor);
		disconnectedLabel.setForeground(ThemeResources.errorColor);
		disconnectedLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.disconnectedPrototype"));
		gd_nameTextLabel = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
		gd_nameTextLabel.horizontalSpan = 2;
		gd_nameTextLabel.horizontalIndent = 5;
		disconnectedLabel.setLayoutData(gd_nameTextLabel);
		disconnectedLabel.setVisible(false);

		// A one-pixel-high composite filled with the separator color draws a horizontal rule
		// across both columns.
		PComposite sep1 = new PComposite(detailsComposite, SWT.NONE);
		sep1.setBackground(ThemeResources.separatorColor);
		gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalSpan = 2;
		gd2.verticalIndent = 10;
		gd2.heightHint=1;
		sep1.setLayoutData(gd2);

		PComposite userComposite = new PComposite(detailsComposite, SWT.NONE);
		userComposite.setBackground(ThemeResources.backgroundColor);
		GridLayout gl_composite_6 = new GridLayout();
		gl_composite_6.marginWidth = 0;
		// Negative spacing pulls the account and owner rows closer together.
		gl_composite_6.verticalSpacing=-4;
		userComposite.setLayout(gl_composite_6);
		gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalSpan = 2;
		userComposite.setLayoutData(gd2);

		PComposite accountDetailsComposite = new PComposite(userComposite, SWT.NONE);
		accountDetailsComposite.setBackground(ThemeResources.backgroundColor);
		GridLayout gl_composite_7 = new GridLayout(2, false);
		gl_composite_7.marginWidth = 0;
		gl_composite_7.verticalSpacing=0;
		accountDetailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		accountDetailsComposite.setLayout(gl_composite_7);

		PLabel userIconLabel = new PLabel(accountDetailsComposite, SWT.NONE);
		userIconLabel.setBackground(ThemeResources.backgroundColor);
		userIconLabel.setImage(userIcon);
		GridData gd_userIconLabel = new GridData(SWT.BEGINNING,SWT.BEGINNING,false,true);
		// The icon spans two rows and is shifted up by 4 pixels to line up with the caption.
		gd_userIconLabel.verticalSpan=2;
		gd_userIconLabel.verticalIndent=-4;
		userIconLabel.setLayoutData(gd_userIconLabel);

		gd_nameTextLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
		PLabel accountTextLabel = new PLabel(accountDetailsComposite, SWT.NONE);
		accountTextLabel.setFont(ThemeResources.openSansRegular9);
		accountTextLabel.setBackground(ThemeResources.backgroundColor);
		accountTextLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.account")); //$NON-NLS-1$
		accountTextLabel.setLayoutData(gd_nameTextLabel);

		gd_nameLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd_nameLabel.verticalIndent=-2;
		accountLabel = new PLabel(accountDetailsComposite, SWT.NONE);
		accountLabel.setFont(ThemeResources.openSansRegular9);
		accountLabel.setBackground(ThemeResources.backgroundColor);
		accountLabel.setForeground(ThemeResources.accentColor);
		accountLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
		accountLabel.setLayoutData(gd_nameLabel);

		PComposite ownerDetailsComposite = new PComposite(userComposite, SWT.NONE);
		ownerDetailsComposite.setBackground(ThemeResources.backgroundColor);
		// Three columns: icon, caption, then the composite that holds the change-owner tool item,
		// followed by the owner label.
		GridLayout gl_composite_7_1 = new GridLayout(3, false);
		gl_composite_7_1.marginWidth = 0;
		ownerDetailsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		ownerDetailsComposite.setLayout(gl_composite_7_1);

		PLabel userIconLabel_1 = new PLabel(ownerDetailsComposite, SWT.NONE);
		userIconLabel_1.setBackground(ThemeResources.backgroundColor);
		userIconLabel_1.setImage(userIcon);
		GridData gd_userIconLabel_1 = new GridData(SWT.BEGINNING,SWT.FILL,false,false);
		gd_userIconLabel_1.verticalSpan=2;
		gd_userIconLabel_1.verticalIndent=-4;
		userIconLabel_1.setLayoutData(gd_userIconLabel_1);

		gd_nameTextLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
		PLabel ownerTextLabel = new PLabel(ownerDetailsComposite, SWT.NONE);
		ownerTextLabel.setFont(ThemeResources.openSansRegular9);
		ownerTextLabel.setBackground(ThemeResources.backgroundColor);
		ownerTextLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.owner")); //$NON-NLS-1$
		ownerTextLabel.setLayoutData(gd_nameTextLabel);

		gd_nameLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd_nameLabel.verticalIndent=-6;
		PComposite ownerTextComposite = new PComposite(ownerDetailsComposite, SWT.NONE);
		GridLayout gl_ownerTextComposite = new GridLayout();
		gl_ownerTextComposite.marginHeight = 0;
		gl_ownerTextComposite.marginWidth = 0;
		gl_ownerTextComposite.verticalSpacing=0;
		ownerTextComposite.setLayout(gl_ownerTextComposite);
		gd = new GridData(SWT.BEGINNING, GridData.END, false, false);
		gd.verticalSpan=2;
		ownerTextComposite.setLayoutData(gd);
		ToolBar ownerToolBar = new ToolBar(ownerTextComposite , SWT.FLAT | SWT.HORIZONTAL);
		ownerToolBar.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		ownerToolBar.setBackground(ThemeResources.backgroundColor);
		changeOwnerItem= new ToolItem(ownerToolBar,SWT.PUSH);
		// This loads the same edit image used for the table's edit column.
		Image im= ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"dialogs"+File.separator+"edit.png"));
		changeOwnerItem.setImage(im);
		changeOwnerItem.setToolTipText(Messages2.getMessage("TeamworkManagePrototypesDialog.changeOwnerButtonToolTip"));
		changeOwnerItem.setEnabled(false);

		ownerLabel= new PLabel(ownerDetailsComposite,SWT.NONE);
		ownerLabel.setFont(ThemeResources.openSansRegular9);
		ownerLabel.setBackground(ThemeResources.backgroundColor);
		ownerLabel.setForeground(ThemeResources.accentColor);
		ownerLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
		ownerLabel.setLayoutData(gd_nameLabel);

		// Listeners are added only after all three controls exist; each listener is built with
		// this composite.
		addButtonListeners();

		// A 7:10 split gives the table 7/17 of the sash width; for example, 340 pixels become 140
		// for the table and 200 for the details.
		sashForm.setWeights(new int[] {7, 10});
		
		table.addControlListener(new ColumnResizeListener(this, nameColumn));
	}
	private void addButtonListeners() {
		manageUsersButton.addSelectionListener(new EditSelectionListener(this));
		viewHistoryButton.addSelectionListener(new RemoveSelectionListener(this));
		changeOwnerItem.addSelectionListener(new OwnerSelectionListener(this));
	}
	/**
	 * Rows with no item data are ignored; otherwise an InviteAction runs for the current project,
	 * which is cast to ScenarioProjectModel.
	 */
	protected void openPrototype(TableItem item) {
		TeamworkItem teamworkUnit = (TeamworkItem)item.getData();
		if (teamworkUnit!=null){

			InviteAction ac = new InviteAction((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), teamworkUnit, false);
			ac.run();
		}
	}
	protected void openPrototypeInEditor(TableItem item) {
		TeamworkItem teamworkUnit = (TeamworkItem)item.getData();
		if (teamworkUnit!=null){
			// The enclosing shell is closed, when still reachable, before the history action runs.
			if(!isDisposed() && getParent()!=null && getParent().getShell()!=null) {
				getParent().getShell().close();
			}
			
			TeamworkShowHistoryAction ac = new TeamworkShowHistoryAction((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), teamworkUnit, true);
			ac.run();
		}
	}
	/**
	 * After TeamworkChangeOwnerAction runs, refreshDetails reloads the pane so the owner shown
	 * comes from the selected row's item.
	 */
	protected void removePrototype(TableItem item) {
		final TeamworkItem available = (TeamworkItem)item.getData();
		if (available!=null){
			TeamworkChangeOwnerAction ac = new TeamworkChangeOwnerAction(available);
			ac.run();
			refreshDetails();
		}
	}
	/**
	 * Clears the table and adds one row per available prototype, in list order. A prototype that
	 * is also linked gets the suffix message in brackets. Linked items left over are then added
	 * with the disabled icon. Example: prototypes [A, B] and linked [B, C] give rows A, B with the
	 * suffix, and C with the suffix and the disabled icon; C is added to missingPrototypes.
	 */
	protected void setPrototypes(List<TeamworkItem> prototypes) {
		this.table.clearAll();
		this.table.removeAllItems();
		final List<TeamworkItem> linkedPrototypes = new ArrayList<TeamworkItem>();
		linkedPrototypes.addAll(this.linkedPrototypes);
		for ( int i=0; i<prototypes.size(); i++){
			final TeamworkItem available = prototypes.get(i);
			String disconnected="";
			// Matching uses equals, through contains.
			if(linkedPrototypes.contains(available)){
				disconnected=" ("+Messages2.getMessage("TeamworkPrototypesCompo.0")+")";
			}
			final String name = available.getName()+disconnected;
			TableItem item = this.table.addItem(name, SWT.NONE); 
			// Taking matched items out of the copy leaves only the linked items that are not
			// available.
			if (linkedPrototypes.contains(available)) linkedPrototypes.remove(available);
			item.setImage(fileIconOver);
			item.setText(0, name);
			// The icons are set only when the click columns exist; otherwise those fields are
			// null.
			if(editable) {
				editColumn.setImage(item, editIcon);
				deleteColumn.setImage(item, deleteIcon);
			}
			item.setData(prototypes.get(i));
		}
		//Los que se han quedado en linkedPrototypes serán los que no están como disponibles para linkar en el teamwork
		//En ese caso se mostraran desactivados
		Iterator<TeamworkItem> iter = linkedPrototypes.iterator();
		while (iter.hasNext()) {
			final TeamworkItem target = iter.next();
			final String name = target.getName()+" ("+Messages2.getMessage("TeamworkPrototypesCompo.0")+")";
			TableItem item = this.table.addItem(name, SWT.NONE); 
			item.setImage(fileIconDisabled);
			item.setData(target);
			// Rows for missing items get no click-column icons.
			missingPrototypes.add(target);
		}
	}
	private void addTableListener() {
		this.table.addSelectionListener(new DetailsSelectionListener(this));
	}
	public TeamworkItem getSelectedPrototype() {
		// Returns the item only when exactly one row is selected; no selection or several selected
		// rows give null.
		if (this.table.getSelectedItems().length>0 && this.table.getSelectedItems().length<=1){
			return (TeamworkItem)this.table.getSelectedItems()[0].getData();
		}
		return null;
	}
	public PTable getTable() {
		return this.table;
	}
	/**
	 * A null source resets every value label to the not-available message. Otherwise the labels
	 * are filled from the item, and its owner and version must then be non-null. disconnectedLabel
	 * is not touched here.
	 */
	public void showDetails(TeamworkItem source) {
		
		if (source==null){
			nameLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
			revisionLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na"));
			accountLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
			ownerLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$
			versionLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.na")); //$NON-NLS-1$

		} else{
			nameLabel.setText(source.getName());
			// The revision shown is the item's position number.
			revisionLabel.setText(Integer.toString(source.getPosition()));
			accountLabel.setText(source.getOwner().getSubtitle());
			ownerLabel.setText(source.getOwner().getDisplayName());
		    versionLabel.setText(source.getVersion().toString());

		}// nameLabel.getParent equals to 'detailsComposite'
		// The values change width, so the details composite and its children are laid out again to
		// resize the labels.
		nameLabel.getParent().layout(true, true);
	}
	public void refreshDetails() {
		TeamworkItem source = null;
		// Details are shown only for a single selected row; any other selection count resets the
		// pane.
		if (table.getSelectionCount()==1) source = (TeamworkItem)table.getSelectedItems()[0].getData();
		showDetails(source);
	}
	/**
	 * This does nothing when the composite was built without the click columns.
	 */
	public void setEditListener(ColumnItemListener listener) {
		if(editColumn!=null) {
			editColumn.addListener(listener);
		}
	}
	
	public void setDeleteListener(ColumnItemListener listener) {
		if(deleteColumn!=null) {
			deleteColumn.addListener(listener);
		}
	}

	public PLabel getNameLabel() {
		return nameLabel;
	}

	public PLabel getRevisionLabel() {
		return revisionLabel;
	}

	public PLabel getAccountLabel() {
		return accountLabel;
	}

	public PLabel getOwnerLabel() {
		return ownerLabel;
	}

	public PLabel getVersionLabel() {
		return versionLabel;
	}

	public List<TeamworkItem> getMissingPrototypes() {
		return missingPrototypes;
	}

	public PLabel getDisconnectedLabel() {
		return disconnectedLabel;
	}

	public List<TeamworkItem> getPrototypes() {
		return prototypes;
	}

	public boolean isManageable() {
		return manageable;
	}

	public PButton getManageUsersButton() {
		return manageUsersButton;
	}

	public ToolItem getChangeOwnerItem() {
		return changeOwnerItem;
	}

	public PButton getViewHistoryButton() {
		return viewHistoryButton;
	}
}
