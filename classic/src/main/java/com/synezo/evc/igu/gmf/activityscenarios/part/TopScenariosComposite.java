package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Tab bar showing the open scenarios of the Activity Scenarios Diagram Editor
 */
public class TopScenariosComposite extends Composite implements PropertyChangeListener {
	private final ActivityScenariosDiagramEditor editor;
	private CTabFolder screenTabs;

	// Map to associate tabs to models
	private final Map<ActivityScenarioModel, CTabItem> tabsMap = new HashMap<>();

	/**
	 * This is the inverse of tabsMap. Create, close and remove must update both maps together.
	 */
	private final Map<CTabItem, ActivityScenarioModel> inverseTabsMap = new HashMap<>();


	/**
	 * @param parent Parent composite
	 * @param style SWT style
	 * @param editor Activity Scenarios diagram editor
	 */
	public TopScenariosComposite(Composite parent, int style, ActivityScenariosDiagramEditor editor) {

		super(parent, style);
		this.editor = editor;
		createContents();
		// Removed again in dispose. Until then the project model holds a reference to this
		// composite.
		editor.getEVCProjectModel().addPropertyChangeListener(this);
	}

	/**
	 * Creates the components of the composite
	 */
	private void createContents() {
		FillLayout fl = new FillLayout();
		this.setLayout(fl);

		// SWT.CLOSE puts a close button on every tab.
		screenTabs = new CTabFolder(this, SWT.CLOSE);

		if (b.a_2)
			screenTabs.setFont(ResourceManager.a("Arial", 9, SWT.NORMAL));

		screenTabs.setBorderVisible(false);

		screenTabs.setBackground(b.O);
		screenTabs.setSelectionBackground(b.M);

		screenTabs.setForeground(ColorConstants.white);
		screenTabs.setSelectionForeground(b.z);
		screenTabs.setUnselectedImageVisible(false);

		// closes a scenario tab
		screenTabs.addCTabFolder2Listener(new org.eclipse.swt.custom.CTabFolder2Adapter() {
			@Override
			public void close(org.eclipse.swt.custom.CTabFolderEvent event) {
				CTabItem tab = (CTabItem) event.item;
				// Closing a tab drops it from both maps, and CTabFolder then disposes the item.
				ActivityScenarioModel scene = inverseTabsMap.remove(tab);
				if (scene != null) {
					tabsMap.remove(scene);
					scene.removePropertyChangeListener(TopScenariosComposite.this);
				}
			}
		});

		// selection changed action
		screenTabs.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				CTabItem selItem = screenTabs.getSelection();
				// This is null for an unmapped tab. Null matches no child, so the model stays as
				// it is.
				ActivityScenarioModel scenario = inverseTabsMap.get(selItem);

				// Looks among the project's scenarios for the scenario by identity and opens its
				// diagram in the editor.
				for (ActivityScenarioModel element : editor.getEVCProjectModel().getActivityScenarios().getScenarios()) {
					if (element == scenario)
						element.loadDiagram();
				}
			}
		});
	}

	/**
	 * Creates, selects or removes scenario tabs when the models change
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// Any event whose new value is a scenario selects and retitles its tab, or creates one if
		// none exists. Events come from the project model and from each scenario registered in
		// createTabItem.
		if (evt.getNewValue() instanceof ActivityScenarioModel) {
			ActivityScenarioModel scenario = (ActivityScenarioModel) evt.getNewValue();
			CTabItem tab = tabsMap.get(scenario);
			if (tab != null) {
				this.screenTabs.setSelection(tab);
				tab.setText(scenario.getName());
			} else if (scenario != null)
				createTabItem(scenario);
		}

		// A deletion carries "del_scenario" with a null new value and the removed scenario as the
		// old value.
		if (evt.getPropertyName().equals("del_scenario")) {
			if (evt.getNewValue() == null && evt.getOldValue() instanceof ActivityScenarioModel)
				removeTabItem((AbstractModel) evt.getOldValue());
		}
	}

	/**
	 * Creates a new tab with the param scenario
	 * 
	 * @param scene Activity scenario to construct the tab
	 */
	private void createTabItem(ActivityScenarioModel scene) {
		CTabItem tab = new CTabItem(screenTabs, SWT.NONE);
		this.tabsMap.put(scene, tab);
		// Each scenario's own events, with itself as the new value, keep its tab title current.
		scene.addPropertyChangeListener(this);
		this.inverseTabsMap.put(tab, scene);
		tab.setText(scene.getName());
		// Tabs hold no content. Selecting one only switches the edit part's model.
		tab.setControl(null);
		this.screenTabs.setSelection(tab);
	}

	/**
	 * Removes the tab of the param scenario
	 * 
	 * @param scene Activity scenario to remove
	 */
	private void removeTabItem(AbstractModel scene) {
		CTabItem tab = tabsMap.get(scene);
		if (tab != null) {
			this.tabsMap.remove(scene);
			ActivityScenarioModel removed = this.inverseTabsMap.remove(tab);
			if (removed != null)
				removed.removePropertyChangeListener(this);
			tab.dispose();
		}
	}

	@Override
	public void dispose() {
		// The project-model listener and the listeners on scenarios with open tabs are removed here.
		for (ActivityScenarioModel scene : tabsMap.keySet())
			scene.removePropertyChangeListener(this);
		if (editor != null)
			if (editor.getEVCProjectModel() != null)
				editor.getEVCProjectModel().removePropertyChangeListener(this);
		super.dispose();
	}
}
