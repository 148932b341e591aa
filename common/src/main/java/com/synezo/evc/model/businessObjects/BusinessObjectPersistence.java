/*
 * Saves and loads business objects as XML, one file per object named by its uuid, inside the
 * project's objects directory. A save builds an object element holding name, date, code and
 * legend-item text, one field element per attribute, and a listInstances element with each
 * record's values keyed by field name. Failures inside the catch blocks and inside DocumentWriter
 * calls go into the shared errors list rather than stopping the save. Loading reverses this:
 * readObject rebuilds the object, reads its attributes through readFields and then its records
 * through readInstances, and can place it in the object tree. findProjectFiles lists the files and
 * loadFile2 loads one, registering it in the ProjectState.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.EvcImageTranslator2;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class BusinessObjectPersistence extends ModelElement implements ProjectLoader<BusinessObject>
{

    public static final String DIRECTORY_NAME = "objects";

    public static String getDirectoryPath(final EVCProjectModel pm)
    {
        // Spells out the directory name again instead of using DIRECTORY_NAME. The result ends
        // with a separator, so a description of "/p" gives "/p/objects/" on Unix.
        return ((ProjectItem) pm).getDescription() + File.separator + "objects" + File.separator;
    }

    public static List<Exception> saveObjects(final List<BusinessObject> changed, final List<BusinessObject> deleted,
            final ProjectState pi) throws JDOMException, IOException
    {
        final ArrayList<Exception> errors = new ArrayList<>();

        // A null changed list skips the deletes as well; when changed is non-null, deleted must
        // not be null.
        if (null != changed)
        {

            final String path = getDirectoryPath(pi.getModel());
            // Files of deleted objects are removed only when the directory path contains the
            // project manager's identifier; otherwise only the changed objects are written.
            if (path.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier()))
            {
                for (final BusinessObject i: deleted)
                {
                    final String filename = path + i.getUuid() + ".xml";
                    FileUtils.deepDelete(filename);
                }
            }

            for (final BusinessObject obj: changed)
            {
                // Each object adds its recoverable problems to the same errors list, while
                // JDOMException and IOException from writing propagate and stop the loop.
                BusinessObjectPersistence.saveObject(path, obj, errors, pi);
            }
        }
        return errors;
    }

    /**
     * Saves a business object in the directory.
     *
     * @param path
     *            the directory to save the file in
     * @param obj
     *            the object to be saved
     * @throws JDOMException
     * @throws IOException
     */
    public static void saveObject(final String path, final BusinessObject obj, final List<Exception> errors,
            final ProjectState pi)
                    throws JDOMException, IOException
    {
        final Element root = new Element("object"); //$NON-NLS-1$

        // The whole element tree is built in memory before anything is written to disk.
        writeObject(root, obj, errors, pi);

        final String filename = obj.getUuid() + ".xml";
        final Document doc = new Document(root);
        WriterFactory.getWriterFactory().getWriter()
        .writeFile(path + File.separator + filename, doc);
    }

    /**
     * Writes an object in the specified element
     *
     * @param element
     *            the element to save the object in
     * @param data
     *            the object to save
     */
    public static Element writeObject(final Element element, final BusinessObject data,
            final List<Exception> errors,
            final ProjectState pi)
    {

        // The name comes from getName, with the generateId supplier passed as the second value
        // source.
        DocumentWriter.addTextElement("name", element, () -> { //$NON-NLS-1$
            return data.getName();
        }, () -> {
            return data.generateId();
        }, errors);
        // The date element carries the graph id, which readObject restores through setGraphId.
        DocumentWriter.addTextElement("date", element, () -> { //$NON-NLS-1$
            return data.getGraphId();
        }, //$NON-NLS-1$
                "", errors); //$NON-NLS-1$
        DocumentWriter.addTextElement("code", element, () -> { //$NON-NLS-1$
            return data.getUuid();
        }, //$NON-NLS-1$
                ModelElement.generateUuid(), errors);
        // Both a missing legend item and an item without a name are written as "".
        DocumentWriter.addTextElement("legend-item", element, () -> { //$NON-NLS-1$
            final LegendItem li = data.getLegend();
            String result = "";
            if (li == null)
            {
                result = "";
            } else {
                result = li.getName();
            }
            if (result == null)
            {
                result = ""; //$NON-NLS-1$
            }

            return result;
        }, //$NON-NLS-1$
                "", errors); //$NON-NLS-1$

        // Attributes are written in definition order, before the records.
        for (final ObjectAttribute field : data.getFields()) {
            element.addContent(writeField(field, errors));
        }

        // Copies the records so the loop below works on a snapshot of the definition's list.
        final List<BusinessObjectInstance> instances = new ArrayList<>();
        instances.addAll(data.getRecords());

        final Element instancesRoot = new Element("listInstances"); //$NON-NLS-1$
        for (final BusinessObjectInstance instance : instances) {
            // An instance that throws is left out of listInstances and its exception is added to errors.
            try {
                instancesRoot.addContent(writeInstance(instance, data.getFields(), errors, pi));
            } catch (final Exception ex) {
                errors.add(ex);
            }
        }
        element.addContent(instancesRoot);

        return element;
    }

    /**
     * Writes code, name and type id. For category and multi-category types it also writes one
     * value element per allowed value; readFields reads these back as the value list.
     */
    private static Element writeField(final ObjectAttribute field, final List<Exception> errors) {
        final Element fieldRoot = new Element("field"); //$NON-NLS-1$
        DocumentWriter.addTextElement("code", fieldRoot, () -> {
            return field.getUuid();
        }, //$NON-NLS-1$
                ModelElement.generateUuid(), errors);
        DocumentWriter.addTextElement("name", fieldRoot, () -> {
            return field.getName();
        }, () -> {
            return field.generateId();
        }, errors);
        DocumentWriter.addTextElement("type", fieldRoot, () -> {
            return field.getType().getId();
        }, //$NON-NLS-1$
                ObjectAttributeType.TEXT.getId(), errors);
        try {
            // Other types carry no value list.
            if (field.getType().isCategory() || field.getType().isMultiCategory()) {
                for (final String currentValue : field.getValues()) {
                    DocumentWriter.addTextElement("value", fieldRoot, () -> {
                        return currentValue;
                    }, //$NON-NLS-1$
                            "", errors);
                }
            }
        } catch (final Exception ex) {
            // On failure the exception is recorded and a single "default" value is appended after
            // any values already written.
            errors.add(ex);
            DocumentWriter.addTextElement("value", fieldRoot, () -> { //$NON-NLS-1$
                return "default";
            }, //$NON-NLS-1$
                    "default", errors); //$NON-NLS-1$
        }
        return fieldRoot;
    }

    /**
     * Writes one instanceAttValue per attribute of the definition, in that order, not one per pair
     * of the record. A record lacking a value for attribute "price" still gets a price entry with
     * empty value text, and a pair whose attribute is not in the list is not saved.
     */
    private static Element writeInstance(final BusinessObjectInstance instance,
            final List<ObjectAttribute> fields,
            final List<Exception> errors, final ProjectState pi) throws SiteXmlSchemaException
    {
            final Element instanceRoot = new Element("instance"); //$NON-NLS-1$
            for (final ObjectAttribute field : fields) {
                final Element instanceAttValue = new Element("instanceAttValue"); //$NON-NLS-1$
                final Element fieldRoot = new Element("field"); //$NON-NLS-1$
                fieldRoot.setText(field.getName());
                instanceAttValue.addContent(fieldRoot);

                String currentValue = ""; //$NON-NLS-1$
                final Element valueRoot = new Element("value"); //$NON-NLS-1$
                final RecordFieldValue fieldValue = instance.getField(field);
                if (fieldValue != null) {
                    currentValue = fieldValue.getValue();
                    // The image element for a file value goes inside instanceAttValue ahead of the
                    // value element; readInstances finds it by the "evc-image" child.
                    if (fieldValue instanceof FileRecordFieldValue) {
                        final FileRecordFieldValue fileField = (FileRecordFieldValue) fieldValue;
                        if (fileField.getAction() != null) {
                            instanceAttValue.addContent(EvcImageTranslator2.getInstance()
                                    .toElement(fileField.getAction(), errors, pi));
                        }
                    }
                }
                // Characters that XML cannot hold are removed from the value before it is stored.
                valueRoot.setText(XMLUtils.removeUnsupportedChars(currentValue));
                instanceAttValue.addContent(valueRoot);

                instanceRoot.addContent(instanceAttValue);
            }

            return instanceRoot;
    }

    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public BusinessObject loadFile2(final ProjectState pi, final boolean reload, final File file)
            throws Exception
    {
        BusinessObject result = null;
        // A null or missing file yields null without an error.
        if (null == file || !file.exists())
        {
            return result;
        }

        result = readObjectFromFile(file.getPath(), pi);
        if (null != result)
        {
            // Registers the loaded object in the project state under its uuid.
            pi.putElement(result.getUuid(), result);
        }
        return result;
    }

    /**
     * Reads a business object from an element.
     *
     * @param objectRoot
     *            root of the object
     * @param pi
     *            state of the project being loaded
     * @param link
     *            whether the object is placed in the object tree
     * @throws JDOMException
     * @throws IOException
     */
    public static BusinessObject readObject(final Element objectRoot,
            final ProjectState pi, final boolean link)
                    throws JDOMException, IOException
    {
        // writeObject here writes neither parentCode nor folderPosition; they are read when the
        // file has them.
        final String name = objectRoot.getChildText("name");
        final String code = objectRoot.getChildText("code");
        final String key = objectRoot.getChildText("date");
        final String legend = objectRoot.getChildText("legend-item");
        final String parentCode = objectRoot.getChildText("parentCode");
        final String folderPos = objectRoot.getChildText("folderPosition");

        final BusinessObject obj = new BusinessObject(name, pi.getModel());
        // code is null when the element is absent, and the uuid is then set to null.
        obj.setUuid(code);
        if (null != key)
        {
            obj.setGraphId(key);
        }

        // Legend items are looked up by name in the "BusinessObject" legend; with no such legend
        // the object gets no legend item.
        Legend l = pi.getModel().getLegendRegistry().getLegend("BusinessObject");
        LegendItem legItem = null;
        if (null != l)
        {
            legItem = l.getItem(legend);

            // For projects at version 6.0.0 or earlier, an item named "None" means no legend. A
            // 5.2.0 project whose legend-item is "None" therefore ends with a null legend, while a
            // 6.1.0 project keeps the item.
            if ((pi.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0) && (null != legItem)
                    && (legItem.getName().equals("None")))
            {
                legItem = null;
            }
        }

        if (null != legItem)
        {
            // Links the found item back to its legend before it is attached to the object.
            legItem.setLegend(l);
        }

        obj.setLegend(legItem);

        // readFields must run first: the instance constructor seeds values from the parent's
        // attributes, and getFieldByName in readInstances has to find them. readInstances also
        // relies on the listInstances child that writeObject always writes.
        readFields(objectRoot, obj, pi);
        readInstances(objectRoot.getChild("listInstances"), obj, pi);

        if (link)
        {
            if (null != parentCode)
            {
                // When parentCode is present, folderPosition must parse as an int, or
                // Integer.parseInt throws NumberFormatException.
                pi.getModel().getObjectTree().placeBusinessObject(obj, Integer.parseInt(folderPos),
                        parentCode);
            } else {
                pi.getModel().getObjectTree().addBusinessObject(obj);
            }
        }

        return obj;
    }

    /**
     * Reads the business objects from a file.
     *
     * @param name
     *            name of the file
     * @throws JDOMException
     * @throws IOException
     */
    public static BusinessObject readObjectFromFile(final String name,
            final ProjectState pi)
                    throws JDOMException, IOException
    {
        final Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(name);

        BusinessObject result = null;
        final Element pListRoot = doc.getRootElement();
        // A root with no children yields null, and loadFile2 then registers nothing.
        if (!pListRoot.getChildren().isEmpty()) {
            result = BusinessObjectPersistence.readObject(pListRoot, pi, true);
        }

        return result;
    }

    /**
     * Method that reads the fields of a Business Object.
     *
     * @param parentRoot
     *            parent of the field list
     * @param parent
     *            parent of the object's fields
     * @throws DataConversionException
     */
    @SuppressWarnings("unchecked")
    public static void readFields(final Element parentRoot, final BusinessObject parent,
            final ProjectState pi)
                    throws DataConversionException {
        for (final Element fieldRoot : parentRoot.getChildren("field")) {
            final String name = fieldRoot.getChildText("name");
            final String type = fieldRoot.getChildText("type");
            final String style = fieldRoot.getChildText("style");
            final String code = fieldRoot.getChildText("code");
            ObjectAttributeType attrType = null;
            // A style element sends type resolution through StyleUtils; without one the type id is
            // matched against the enum.
            if (style != null) {
                attrType = StyleUtils.getObjectAttributeTypeFromString(type, style, pi);
            } else {
                attrType = findAttributeType(type);
            }

            final ObjectAttribute field = new ObjectAttribute(name, attrType, parent);
            if (code != null) {
                field.setUuid(code);
            }

            // Only category and multi-category attributes carry a stored value list.
            if (attrType.isCategory() || attrType.isMultiCategory())
            {
                final List<String> values = new ArrayList<>();

                for (final Element valueRoot : fieldRoot.getChildren("value")) { //$NON-NLS-1$
                    values.add(valueRoot.getText());
                }
                field.setValuesOrCreate(values);
            }

            // Attributes are added in file order, which writeField and writeInstance then repeat
            // on the next save.
            parent.addField(field);
        }
    }

    private static ObjectAttributeType findAttributeType(final String type)
    {
        // The match ignores case, so "Text" and "TEXT" give the same type. A null or unknown id
        // falls through to TEXT.
        for (final ObjectAttributeType objectAttributeType : ObjectAttributeType.values())
        {
            if (objectAttributeType.getId().equalsIgnoreCase(type))
            {
                return objectAttributeType;
            }
        }

        return ObjectAttributeType.TEXT;
    }

    /**
     * Reads the instances of the business objects.
     *
     * @param instancesRoot
     *            root of the instances
     * @param parent
     *            parent business object
     * @param pi
     *            state of the project being loaded
     */
    @SuppressWarnings("unchecked")
    public static void readInstances(final Element instancesRoot,
            final BusinessObject parent, final ProjectState pi) {
        for (final Element instanceRoot : instancesRoot.getChildren("instance")) {
            // The constructor fills every attribute with a sample value, and stored values then
            // overwrite them. An attribute with no instanceAttValue in the file keeps its sample
            // value.
            final BusinessObjectInstance instance = new BusinessObjectInstance(parent);
            for (final Element instVal : instanceRoot.getChildren("instanceAttValue")) {
                final String fieldName = instVal.getChildText("field");
                final String currVal = instVal.getChildText("value");
                final ObjectAttribute field = parent.getFieldByName(fieldName);
                instance.setFieldValue(field, currVal);
                // The cast assumes that any value with an evc-image child belongs to a FILE
                // attribute, the only kind createField makes a FileRecordFieldValue for.
                if (instVal.getChild("evc-image") != null) {
                    final ImageFile img = EvcImageTranslator2.getInstance().fromElement(
                            instVal.getChild("evc-image"), instance, pi);
                    ((FileRecordFieldValue) instance.getField(field)).setAction(img);
                }
            }
            // The record joins the parent only after all its values are set.
            parent.addRecord(instance);
        }
    }

    @Override
    public HashMap<String, File> findProjectFiles(final EVCProjectModel source, final ProjectState pi)
    {
        final HashMap<String, File> result = new HashMap<>();
        final File rootDir = new File(((ProjectItem) source).getDescription() + File.separator
                + getDirectoryName());
        if (rootDir.exists())
        {
            // Only entries with the xml suffix are listed, and the isFile check drops directories.
            // Each file is keyed by its base name, so two files with the same base name keep only
            // the one listed last.
            final File[] children = rootDir.listFiles(new SuffixFilter("xml"));

            for (int i = 0; i < children.length; i++)
            {
                if (children[i].isFile())
                {
                    result.put(TeamworkFileNames.baseName(children[i]), children[i]);
                }
            }
        }
        return result;
    }

    public String getDirectoryName() {
        return DIRECTORY_NAME;
    }

}
