package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base palette drawer holding one entry per model, with a filter text.
 */
public abstract class PaletteDrawerBase extends ModelPaletteDrawer {
	/**
	 * These events carry null old and new values. PropertyChangeSupport always delivers such
	 * events, and listeners must re-read the drawer state themselves.
	 */
	public static final String REFRESH_LAYOUT_EVENT = "p_refresh_layout";
	public static final String VIEW_CHANGED_EVENT = "p_view_changed";
	public static final String FILTER_TEXT_CHANGED_EVENT = "p_filter_text_changed";

	/** the entry created for each model, so it can be removed and disposed later */
	Map<AbstractModel, AbstractPaletteToolEntry> entries = new Hashtable<AbstractModel, AbstractPaletteToolEntry>();
	
	/**
	 * Starts empty, so an unfiltered drawer has a non-null filter.
	 */
	private String filterText = "";

	public PaletteDrawerBase(String drawerName, String drawerDescription) {
		super(drawerName, drawerDescription);
		setDescription(drawerDescription);
	}
	
	public void setFilterText(String text) {
		this.filterText = text;
		listeners.firePropertyChange(FILTER_TEXT_CHANGED_EVENT, null, null);
	}
	
	public String getFilterText() {
		return this.filterText;
	}
	
	/**
	 * Entries are disposed, but they stay in the map and remain as children.
	 */
	public void dispose() {
		// dispose the entries of this drawer
		Collection<AbstractPaletteToolEntry> entriesCollection = entries.values();
		Iterator<AbstractPaletteToolEntry> it = entriesCollection.iterator();

		while (it.hasNext()) {
			AbstractPaletteToolEntry entry = it.next();
			entry.dispose();
		}
	}
	
	public void refreshLayout() {
		listeners.firePropertyChange(REFRESH_LAYOUT_EVENT, null, null);
	}
	
	public void fireViewChanged() {
		listeners.firePropertyChange(VIEW_CHANGED_EVENT, null, null);
	}

	/**
	 * Create a new entry for a list.
	 */
	protected abstract AbstractPaletteToolEntry createNewEntry(AbstractModel model);

	/**
	 * Add to the list, at the position given by sorting the entries by label.
	 */
	protected void addSortedEntry(AbstractModel model) {
		// verify that we haven't added this yet
		if (!entries.containsKey(model)) {
			// The entry goes into the map first, so it takes part in the sort below.
			AbstractPaletteToolEntry entry = createNewEntry(model);
			entries.put(model, entry);

			int pos = -1;

			// sort all entries by label to find the position of the new one
			List<AbstractPaletteToolEntry> list = new ArrayList<AbstractPaletteToolEntry>();
			list.addAll(entries.values());
			BeanComparer bc = new BeanComparer();
			bc.setBeanName(AbstractPaletteToolEntry.class.getName());
			bc.setFieldName("labelToLowerCase");
			Collections.sort(list, bc);
			// The index is the new entry's rank by lower-case label. With "b" and "d" present,
			// adding "c" gives 1. This places it correctly only if the children are already in
			// that sorted order.
			pos = list.indexOf(entry);
			
			// add the entry 
			add(pos, entry);
			
		}
	}

	/**
	 * Add the new entry at the end of the list.
	 */
	protected void addEntry(AbstractModel model) {
		// A model already present is ignored, so repeated create events add nothing. A null model
		// throws, because Hashtable rejects null keys.
		if (!entries.containsKey(model)) {
			AbstractPaletteToolEntry entry = createNewEntry(model);
			entries.put(model, entry);
			// The entry is appended without sorting, so later sorted inserts can land out of
			// place.
			super.add(entry);
		}
	}

	/**
	 * Remove an entry from the list.
	 * @param model		the model whose entry is to be removed
	 */
	protected void removeEntry(AbstractModel model) {
		if (entries.containsKey(model)) {
			AbstractPaletteToolEntry entry = entries.get(model);
			// The map entry goes first, then the child, and only then is the entry disposed.
			entries.remove(model);

			super.remove(entry);

			entry.dispose();
		}
	}

	/**
	 * Set all the entries for the list.
	 * @param modelList		list of models to create entries for
	 */
	protected void setEntries(List modelList) {
		// Entries keep the order of modelList, so callers sort before calling. A duplicate model
		// yields two children, and the map keeps only the last one.
		List entryList = new ArrayList();
		for (Iterator iter = modelList.iterator(); iter.hasNext();) {
			AbstractModel model = (AbstractModel) iter.next();
			AbstractPaletteToolEntry entry = createNewEntry(model);
			entryList.add(entry);
			entries.put(model,entry);
		}
		this.setChildren(entryList);
	}

}
