package com.synezo.evc.igu.dialogs;

/**
 * A value type holding a name, owned by a category editor composite.
 */
public class OwnedName {

	/**
	 * The name is public and can change. The owner is fixed at construction.
	 */
	public String name;
	final CategoryEditorComposite owner;

	/**
	 * Constructor.
	 * @param categoryEditorComposite
	 * @param theName the name
	 */
	public OwnedName(CategoryEditorComposite categoryEditorComposite, final String theName) {
		owner = categoryEditorComposite;
		this.name = theName;
	}
}
