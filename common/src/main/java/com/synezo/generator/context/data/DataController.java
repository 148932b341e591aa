/*
 * Gathers the prototype's variables and data masters into one template model and renders it to a
 * single output file. Variables become a name-to-default-value map. Each data master becomes a
 * ModelDataMaster whose ModelRecord entries hold field values, with image fields turned into paths
 * plus optional base64 data URIs. getOutputStrategy reads the PRETTIFY and APPENDJS properties and
 * stores appendJs, which generate later reads to choose the output path. generate therefore relies
 * on getOutputStrategy having been called first.
 */
package com.synezo.generator.context.data;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.engine.output.SynchronizedFileOutput;
import com.synezo.generator.engine.output.TemplateOutput;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.prototyper.api.ui.data.IVariable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.stringtemplate.v4.ST;

/**
 * This controller generates the data of a prototype.
 */
public final class DataController extends ContextController {

    /**
     * Returned by getGroupURL as the template group file; templateName names the template inside
     * it that generate renders.
     */
    private static final String groupPath = "com/synezo/generator/context/data/DataView.stg";
    private static final String templateName="Data";
    /**
     * Template attribute names under which generate passes the variable map and the master list.
     */
    private static final String variablesKey = "variables";
    private static final String mastersKey = "masters";
    /**
     * Instance field initializers run after super(context), so outputConfig must already be set by
     * the superclass constructor. This path is the fallback value for file fields that have no
     * image.
     */
    private final transient String crossIconPath = outputConfig.toolsPath + "images/common/cross.svg";
    /**
     * Only assigned in getOutputStrategy; generate uses it to pick between the script path and the
     * simulation data path.
     */
    private transient Boolean appendJs;
    /**
     * Constructor.
     *
     * @param context application context
     *
     */
    public DataController(ApplicationContext context) {
        super(context);
        // Every String attribute rendered from this controller's template group is formatted by
        // StringRenderer.
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        return groupPath;
    }

    @Override
    protected TemplateOutput getOutputStrategy() {
        Boolean prettyJson = context.getProperty(Boolean.class, PropertyType.PRETTIFY);
        // Kept in a field because the output path in generate depends on the same flag that
        // configures the writer.
        appendJs = context.getProperty(Boolean.class, PropertyType.APPENDJS);
        return new SynchronizedFileOutput(prettyJson, appendJs);
    }

    @Override
    public boolean canExecute() {
        // Returns false only when a filter exists and it selects neither variables nor data
        // masters. With no filter, the controller always runs; a filter with one variable and zero
        // masters also runs.
        return !(context.getProjectFilter() != null
                 && context.getProjectFilter().getVariables().size() <= 0
                 && context.getProjectFilter().getDataMasters().size() <= 0);
    }

    @Override
    public void generate() throws GeneratorException {
        // A HashMap keyed by variable name, so two variables with the same name keep only the
        // later default value.
        Map<String,String> model = new HashMap<String,String>();
        List<IVariable> variables = prototype.getApiVariables();
        // Storing the variables.
        for (IVariable variable : variables) {
            model.put(ControllerUtils.getName(variable), variable.getApiDefaultValue());
        }

        List<ModelDataMaster> masters = new ArrayList<ModelDataMaster>();
        List<IDataMaster> dataMasters = prototype.getApiDataMasters();
        // Masters supplied through the DATAMASTER property are added after the prototype's own,
        // through an unchecked raw List.
        List<IDataMaster> dataMastersByFilter = context.getProperty (
                List.class, PropertyType.DATAMASTER);
        if (dataMastersByFilter != null) {
            dataMasters.addAll (dataMastersByFilter);
        }

        // Generating data masters.
        for (IDataMaster dataMaster : dataMasters) {
            ModelDataMaster dataMasterContext =
                    new ModelDataMaster(ControllerUtils.getName(dataMaster));

            // Numbering restarts at 1 for each data master; its third record gets identifier 3.
            Integer recordIdentifier = 1;
            for (IRecord record : dataMaster.getApiRecords()) {
                ModelRecord recordContext = new ModelRecord(recordIdentifier++);
                for (IRecordField recordField : record.getApiFields()) {
                    String value;
                    // Starts from the cross icon and switches to the image path only when the
                    // field actually has an image.
                    if (recordField instanceof FileRecordFieldValue) {
                        value = crossIconPath;
                        EVCFileHandler<?> resource = ((FileRecordFieldValue)recordField).getImage();
                        if (resource != null) {
                            String imageName;
                            // EVCImage resources are referenced by their system file name, and
                            // other handlers by their original name.
                            if (resource instanceof EVCImage) {
                                imageName = ((EVCImage) resource).getSystemFileName();
                            } else {
                                imageName = resource.getNameOriginal();
                            }
                            value = GeneratorPaths.imagePath(outputConfig.commonDir, imageName);

                            try {
                                String base64tag = "";
                                // Takes the text after the last dot, so "a/photo.jpg" gives "jpg".
                                // With no dot, lastIndexOf is -1 and the whole path is used.
                                String fileExt = resource.getPath()
                                        .substring(resource.getPath().lastIndexOf(".") + 1);
                                // SVG files and paths with an empty extension get an empty base64
                                // tag.
                                if (resource instanceof EVCFileHandler && fileExt != null &&
                                        !fileExt.isEmpty() && !fileExt.equals("svg")) {
                                    //extension fix:
                                    if (fileExt.equals("jpg")) {
                                        // Renamed so the data URI reads "image/jpeg".
                                        fileExt = "jpeg";
                                    }
                                    // ImageIO.read returns null when no reader can decode the
                                    // file, which leaves base64tag empty.
                                    BufferedImage img = ImageIO.read(new File(resource.getPath()));
                                    if (img != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        ImageIO.write(img, fileExt, baos);
                                        byte[] imageBytes = baos.toByteArray();
                                        // Produces a data URI such as "data:image/png;base64,"
                                        // followed by the encoded bytes.
                                        base64tag = "data:image/" + fileExt + ";base64,";
                                        base64tag += Base64.getEncoder().encodeToString(imageBytes);
                                    }
                                }
                                // Stored under the field name plus "_base64", ahead of the plain
                                // field key. If an IOException is thrown before this line, the
                                // entry is left out while the image path is still added.
                                recordContext.add(ControllerUtils.getName(
                                            recordField.getApiField()) + "_base64", base64tag);
                            } catch (IOException ex) {
                                //do nothing
                            }
                        }
                    } else {
                        value = recordField.getApiValue();
                    }
                    // Each field is stored under its name; a repeated name overwrites the value
                    // but keeps its first position.
                    recordContext.add(ControllerUtils.getName(recordField.getApiField()), value);
                }
                dataMasterContext.getRecords().add(recordContext);
            }

            // Storing the categories.
            for (ICategory category : dataMaster.getApiCategories()) {
                // Copies the category values into a new list for the model.
                List<String> categoryValues = new ArrayList<String>();
                for (String value : category.getApiValues()) {
                    categoryValues.add(value);
                }
                dataMasterContext.getCategories().put(
                    ControllerUtils.getName(category), categoryValues);
            }

            masters.add(dataMasterContext);
        }

        // If there is nothing to print then the file will not be generated.
        if (model.isEmpty() && masters.isEmpty()) {
            // No file is written when there are neither variables nor masters.
            return;
        }

        // Writing the file with the data.
        ST template = templateGroup.getInstanceOf(templateName);
        template.add(variablesKey, model);
        template.add(mastersKey, masters);
        String fileAbsolutePath;
        // Both paths are built from the output path and the context timestamp.
        if (appendJs) {
            fileAbsolutePath = ReviewEngine.buildPrototypeScriptPath(outputConfig.outputPath, context.getTimestamp());
        } else {
            fileAbsolutePath = GeneratorPaths.simulationDataPath(outputConfig.outputPath, context.getTimestamp());
        }
        outputWriter.write(fileAbsolutePath, template, outputStrategy);
    }
}
