/*
 * Lets the user pick one teamwork prototype from a table and refuses any prototype whose last
 * version compares higher than EVCProjectModel.version. The constructor copies the prototypes, and
 * createDialogArea lays out an optional offline warning, an intro label and the prototype table.
 * okPressed then checks the table's selected prototype before storing it for getSelected. An empty
 * selection or a version that is too high keeps the dialog open and is reported through
 * setErrorMessage or showMessage.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.teamwork.model.TeamworkItem;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TeamworkOpenPrototypeDialog extends PTitleAreaDialog {
	private List<TeamworkItem> prototypes;
	/**
	 * Handed by reference to the table composite in createDialogArea; getSelections returns this
	 * same list object.
	 */
	private List<TeamworkItem> selections = new ArrayList<TeamworkItem>();
	
	private StyledText introText;
	
	private String title;
	private String subtitle;
	private boolean offline;
	
	ResourceBundle bundle = 
		ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	private TeamworkItem selected;
	private TeamworkPrototypesComposite prototypeTable;
	
	/**
	 * The prototypes are copied into a new ArrayList, so later changes to the caller's list do not
	 * alter what the table shows; a null list throws NullPointerException in addAll.
	 */
	public TeamworkOpenPrototypeDialog(Shell parent, List<TeamworkItem> prototypes, String title, 
			String subtitle, boolean offline) {
		super(parent, 1088);
		this.prototypes = new ArrayList<TeamworkItem>();
		this.prototypes.addAll(prototypes);
		this.title = title;
		this.subtitle = subtitle;
		this.offline = offline;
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
		
		// Offline mode adds a warning row, icon plus wrapping text, above the intro label;
		// getInitialSize adds 50 pixels of height to make room for it.
		if (offline) {
			PComposite warningComp = new PComposite(dialog, SWT.NONE);
			GridLayout warningLayout = new GridLayout(2, false);
			warningLayout.marginBottom = 0;
			warningLayout.marginHeight = 0;
			warningLayout.marginWidth = 0;
			warningComp.setLayout(warningLayout);
			warningComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			PLabel icon = new PLabel(warningComp, 0);
			icon.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"pcontrols"+File.separator+"pdialog"+File.separator+"warning.png")));
			GridData imageData = new GridData();
			imageData.verticalAlignment = GridData.BEGINNING;
			icon.setLayoutData(imageData);
			PLabel offlineLabel = new PLabel(warningComp, SWT.WRAP);
			offlineLabel.setText(Messages2.getMessage("TeamworkOpenPrototypeDialog.offlineIntro"));
			offlineLabel.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		}
		
		
		PLabel introLabel = new PLabel(dialog, SWT.WRAP);
		String introMessage = "";
		if (offline) {
			introMessage = Messages2.getMessage("TeamworkOpenPrototypeDialog.offlineIntro2");
		}
		else {
			introMessage = Messages2.getMessage("TeamworkOpenPrototypeDialog.onlineIntro");
		}
		introLabel.setText(introMessage);
		introLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		
		prototypeTable = new TeamworkPrototypesComposite(dialog, 
				SWT.NONE,
				prototypes,
				selections, false, offline);
		GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		prototypeTable.setLayoutData(gridData);
		addTableListener();
		
		// Hidden and excluded from the grid layout, so it takes no space; it is also read-only
		// with no caret.
		introText = new StyledText(dialog, SWT.NONE);
		GridData expandData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		expandData.exclude = true;
		introText.setLayoutData(expandData);
		introText.setAlignment(SWT.BEGINNING);
		introText.setVisible(false);
		introText.setForeground(GefUtilities.textForeground);
		introText.setCaret(null);
		introText.setEditable(false);
		introText.setCapture(false);
		
		return dialog;
	}
	
	private void addTableListener() {
		PTable table = prototypeTable.getTable();
		
		table.addMouseListener(new OkDoubleClickListener(this, table));
	}

	/**
	 * Starts at 550 by 400 and forbids shrinking below that. Offline mode raises only the starting
	 * height, to 450, while the minimum height stays 400.
	 */
	protected Point getInitialSize() {
		Point result = new Point(550, 400);
		getShell().setMinimumSize(550, 400);
		if (offline) {
			result.y = 450;
		}
		return result;
	}
	
	@Override
	protected void okPressed() {
		if (this.prototypeTable.getSelectedPrototype()==null) {
			this.setErrorMessage(Messages2.getMessage("TeamworkOpenPrototypeDialog.emptySelection"));
			return;
		}
		// If the model version compares lower than the prototype's last version, a message is
		// shown and the dialog stays open; equal or lower prototype versions pass.
		if (EVCProjectModel.version.compareTo(this.prototypeTable.getSelectedPrototype().getLastVersion()) < 0) {
			showMessage(Messages2.getMessage("TeamworkVersionError.higherUpdate"), null);
			return;
		}
		// Stored only after both checks pass, so getSelected returns null until OK has succeeded.
		this.selected = this.prototypeTable.getSelectedPrototype();
		super.okPressed();
	}

	public TeamworkItem getSelected() {
		return selected;
	}
	
	public List<TeamworkItem> getSelections() {
		return selections;
	}
	/**
	 * Replaces only this field; a table composite already built in createDialogArea keeps the list
	 * it was given.
	 */
	public void setSelections(List<TeamworkItem> selections) {
		this.selections  = selections;
	}
	
	/**
	 * The first argument is already message text. When project is non-null, that text is used as a
	 * MessageFormat pattern, so "Cannot open {0}" with project Demo becomes "Cannot open Demo".
	 * syncExec blocks until the display thread has run the runnable.
	 */
	protected void showMessage(String errorKey, String project) {
		String message = errorKey;
		if (project!=null) {
			MessageFormat messageFormat = new MessageFormat("");
			messageFormat.applyPattern(errorKey);
			message = messageFormat.format(new Object[] {project});
		}
		
		Display.getDefault().syncExec(new ErrorWarningRunnable(this, message));
	}
	
}
