/*
 * Provides a one-button toolbar item that imports user note comments for a scenario project. The
 * button is enabled only while the project model's cloud ID is non-zero. createControl builds the
 * button, sends its clicks to ImportCommentsSelectionListener and registers a
 * PrototypeSharedListener on the model. That listener calls refreshItem when the prototypeShared
 * property changes, and dispose removes it. Package-level static accessors give the click listener
 * the model and the current importer.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.usernote.ImportUsernoteCommentsAction;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;

public class CommentsRefreshContributionItem extends EditorPartContributionItem
        implements Listener, CommandStackEventListener, PropertyChangeListener {
	private ToolItem refreshButton;
	private ScenarioProjectModel model;
	/**
	 * Kept so that dispose unregisters the same listener instance that createControl added.
	 */
	private PropertyChangeListener prototypeListener;

	private ToolBar toolBar;
	/**
	 * Holds the import action created by the latest click; it is set and read through the static
	 * accessors.
	 */
	private ImportUsernoteCommentsAction importer;
	/**
	 * Tooltip text comes from the MainWindow bundle for the current locale and is loaded once for
	 * the class.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",
			SXDLocale.getCurrent());

	/**
	 * The model must be a ScenarioProjectModel; any other EVCProjectModel fails the cast with a
	 * ClassCastException.
	 */
	public CommentsRefreshContributionItem(IWorkbenchPage page, AbstractEVCGefEditor editor, EVCProjectModel model) {
		super(page, editor, "", "comments_prop_id", "comments_prop_name");
		this.model = (ScenarioProjectModel) model;
	}

	@Override
	protected Control createControl(Composite parent) {

		PComposite buttonContainer = new PComposite(parent, ThemeVariant.DARK);
		buttonContainer.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		buttonContainer.setLayout(new GridLayout(1, false));
		((GridLayout) buttonContainer.getLayout()).marginHeight = 0;
		((GridLayout) buttonContainer.getLayout()).marginWidth = 0;
		// On the white theme the file with the disabled suffix is the one shown while the button
		// is enabled; refreshItem keeps this swap.
		boolean whiteTheme = (ApplicationWorkbenchWindowAdvisor.getThemeVariant().equals(ThemeVariant.WHITE));

		toolBar = new ToolBar(buttonContainer, SWT.FLAT);
		toolBar.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getColor());
		refreshButton = new ToolItem(toolBar, SWT.NONE);
		refreshButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(
				"presources" + File.separator + "editors" + File.separator + "comments_refresh"
						+ (whiteTheme ? "_disabled" : "") + ".png")));

		// A minimum size of 19 by 18 keeps the toolbar large enough for its single icon.
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
		((GridData) toolBar.getLayoutData()).minimumWidth = 19;
		((GridData) toolBar.getLayoutData()).minimumHeight = 18;
		refreshButton.addSelectionListener(new ImportCommentsSelectionListener(this));

		// The listener is stored in prototypeListener in the same statement, so dispose can remove
		// it.
		model.addPropertyChangeListener(prototypeListener = new PrototypeSharedListener(this));
		refreshButton.setToolTipText(messages.getString("usernoteImportComments"));
		// Uses the same test as calculateEnabled: a cloud ID of 0 leaves the button disabled.
		refreshButton.setEnabled(model.getCloudID().longValue() != 0);

		return buttonContainer;
	}

	@Override
	protected int computeWidth(Control control) {
		// The toolbar slot width is the control's width at a 25-pixel hint.
		return control.computeSize(25, -1, true).x;
	}

	@Override
	protected Object getNewPropertyValue() {
		return null;
	}

	/**
	 * Nothing happens on these events; button clicks are handled by
	 * ImportCommentsSelectionListener instead.
	 */
	@Override
	public void handleEvent(Event event) {
	}

	@Override
	public void stackChanged(CommandStackEvent event) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts to the same prototypeShared property as PrototypeSharedListener, but updates only
		// the enabled state, not the icon.
		if (evt.getPropertyName().equals("prototypeShared")) {
			refreshButton.setEnabled(calculateEnabled());
		}
	}

	@Override
	protected boolean calculateEnabled() {
		// Enabled exactly when the cloud ID is non-zero: 0 gives false and 42 gives true.
		if (model.getCloudID().longValue() != 0)
			return true;
		return false;
	}

	@Override
	protected void refreshItem() {

		boolean whiteTheme = (ApplicationWorkbenchWindowAdvisor.getThemeVariant().equals(ThemeVariant.WHITE));

		// The enabled and disabled states use opposite image files, and the white theme flips
		// which file each state uses.
		if (calculateEnabled()) {
			refreshButton.setEnabled(true);
			refreshButton.setImage(ResourceManager.getImage(
					EVCPlugin
							.getImageDescriptor("presources" + File.separator + "editors" + File.separator
									+ "comments_refresh" + (whiteTheme ? "_disabled" : "") + ".png")));

		} else {
			refreshButton.setEnabled(false);
			refreshButton.setImage(ResourceManager.getImage(
					EVCPlugin
							.getImageDescriptor("presources" + File.separator + "editors" + File.separator
									+ "comments_refresh" + (whiteTheme ? "" : "_disabled") + ".png")));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The listener is removed after super.dispose; the null check covers a model that was
		// never set.
		if (model != null)
			this.model.removePropertyChangeListener(prototypeListener);
	}

	/**
	 * Package-level accessors for ImportCommentsSelectionListener, which creates the importer,
	 * stores it here and runs it.
	 */
	static ScenarioProjectModel getModel(CommentsRefreshContributionItem item) {
		return item.model;
	}

	static void setImporter(CommentsRefreshContributionItem item, ImportUsernoteCommentsAction importer) {
		item.importer = importer;
	}

	static ImportUsernoteCommentsAction getImporter(CommentsRefreshContributionItem item) {
		return item.importer;
	}
}
