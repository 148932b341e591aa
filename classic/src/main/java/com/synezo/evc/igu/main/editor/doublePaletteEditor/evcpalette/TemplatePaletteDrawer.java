/*
 * Keeps a palette drawer's entries in step with a project's templates. The constructor subscribes
 * to the project and loads its templates, sorted by lower-cased name. After that, template create
 * and delete events add or remove one entry each. A create event that carries an old template also
 * opens a canvas from that template's project. dispose has to be called to unsubscribe from the
 * project.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.BeanComparer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * Palette drawer with the templates of a project.
 */
public class TemplatePaletteDrawer extends ModelPaletteDrawer implements PropertyChangeListener {

    private EVCProjectModel project;

    /**
     * Constructor.
     *
     * @param evcProjectModel
     *            the evc project model
     * @param label
     *            the label
     *
     * @param description
     *            the description
     */
    public TemplatePaletteDrawer(final EVCProjectModel evcProjectModel, final String label, final String description) {
        super(label, description);
        this.project = evcProjectModel;
        this.project.addPropertyChangeListener(this);
        this.loadTemplates();

    }

    @Override
    public void dispose() {
        this.project.removePropertyChangeListener(this);

        super.dispose();
    }

    /**
     * Load all the templates on the drawer.
     */
    protected void loadTemplates() {
        // The list object returned by getTemplates is sorted in place. BeanComparer reads the
        // Template field nameToLowerCase, which makes the order case-insensitive.
        final List templates = this.project.getTemplates();
        final BeanComparer beanComparer = new BeanComparer();
        beanComparer.setBeanName(Template.class.getName());
        beanComparer.setFieldName("nameToLowerCase");
        Collections.sort(templates, beanComparer);

        this.setEntries(templates);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("p_template_create")) {
            // With an old template, its project's default template is opened, or the project's
            // initial screen when no default exists. In every create event the new value is then
            // added as an entry.
            if (evt.getOldValue() != null) {
                final Template t = (Template) evt.getOldValue();
                if (t.getProject().getDefaultTemplate() != null) {
                    EditorManager.openCanvas(((Template) evt.getOldValue()).getProject().getDefaultTemplate());
                } else {
                    EditorManager.openCanvas(((Template) evt.getOldValue()).getProject().getInitialScreen());
                }
            } else if (evt.getNewValue() != null) {
                final Template t2 = (Template) evt.getNewValue();
            }
            this.addChildEntry((Template) evt.getNewValue());
        } else if (evt.getPropertyName().equals("p_template_delete")) {
            this.removeEntry((Template) evt.getOldValue());
        }

    }

    @Override
    public Object getType() {
        // Marks this drawer with the auto drawer type defined by the palette viewer.
        return AbstractPaletteViewer.PALETTE_AUTO_DRAWER_TYPE;
    }

    @Override
    protected NamedToolEntry createNewEntry(final AbstractModel newItem) {
        // The base drawer calls this to wrap each model item as an entry. The cast expects every
        // item here to be a Template.
        return new TemplateEntry((Template) newItem);
    }
}
