/*
 * One collapsible row per defaults entry; all rows share the owning dialog's single style editor,
 * owner3.styleResolver, and its styleMap. Collapsing writes the editor's current values back into
 * styleMap under this row's key, and expanding reparents the editor into this row and loads the
 * stored look, so a row's edits survive while another row uses the editor.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.swtwidgets.CollapsibleComposite;
import com.synezo.evc.igu.swtwidgets.SelectableItemComposite;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

class LookEditorRow extends CollapsibleComposite {
	/**
	 * Selects this row's entry in owner3.styleMap and supplies the title.
	 */
	private final AbstractTemplateDefaultCompo key;
    final TemplateDefaultsDialog owner3;

    LookEditorRow(final TemplateDefaultsDialog owner, SelectableItemComposite parent, AbstractTemplateDefaultCompo key) {
		super(parent);
        this.owner3 = owner;
        this.key = key;
	}

	@Override
	protected void setExpanded(boolean expanded) {

		if (!expanded){
            // keep the edited look for this row before the shared editor moves on
            owner3.styleMap.put(key, owner3.styleResolver.applyToFeel(owner3.styleMap.get(key)));

		} else {

            // move the shared editor into this row and show the stored look
            owner3.styleResolver.setTitle(key.getBundleKey());
            owner3.styleResolver.getContainer().setParent(getContentPane());

			setContent(owner3.styleResolver.getContainer());

			getContentPane().setVisible(true);

            ElementLookAndFeel lnFget = owner3.styleMap.get(key);
            // updateSections fills the editor from the stored look before it is made visible and
            // laid out.
            owner3.styleResolver.updateSections(lnFget);

            owner3.styleResolver.getContainer().setVisible(true);
            owner3.styleResolver.getContainer().layout(true, true);

		}

		// The base expand or collapse runs only after the editor has been saved or moved in.
		super.setExpanded(expanded);
	}
	
}
