/*
 * Builds the JDOM content of a project documentation export and renders the images embedded in it.
 * The add methods each create one child element, mostly named from a caller-given prefix plus a
 * fixed suffix, fill it from a model object, append it to the given parent and sometimes return it
 * so more content can be nested under it. Images travel as Base64 text: JavaFX images are
 * PNG-encoded, and target images are raw JPEG files read from an images folder. The collect and
 * flatten helpers decide which elements, comments and requirements of a canvas are exported.
 * renderCanvas, renderPanel and renderWidget take JavaFX snapshots, fit them into a requested
 * size, add device frames and numbered marker badges, and move to the FX thread when called from
 * another thread. Marker numbers come from the project's comment index, so the numbers written
 * into MarkerID elements match the badges drawn on the images.
 */
package com.synezo.evc.gui.main.actions.documentation.utils;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.render.RenderOptions;
import com.synezo.evc.gef.documentation.CanvasSnapshotSource;
import com.synezo.evc.gef.documentation.PanelSnapshotSource;
import com.synezo.evc.gef.documentation.SnapshotSource;
import com.synezo.evc.gef.utils.GefColors;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.documentation.PrintDocumentAction;
import com.synezo.evc.gui.main.editor.ui.palettes.events.EventActionDescriber;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.utils.image.DeviceFrameImages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ActionElementHolder;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.snapshots.SnapshotUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Ellipse;
import javafx.scene.transform.Scale;

import javax.imageio.ImageIO;

import org.jdom2.Element;

/**
 * Holder of static helpers with no fields, so the methods share no state of their own. A parent
 * element must exist before children are appended to it.
 */
public class DocumentationXmlExporter {

    /**
     * Appends ProjectName and then CreationDate, both in the parent's namespace. The date is the
     * moment of export. SimpleDateFormat's default constructor formats it with the default pattern
     * of the JVM's default locale, so the same export can read differently on machines with other
     * locale settings.
     */
    public static void addProjectHeader(EVCProjectModel project,
                                        Element documentationElement) {
        Element projectNameElement = new Element("ProjectName",
                documentationElement.getNamespace());
        projectNameElement.setText(keepText(project.getName()));
        Element creationDateElement = new Element("CreationDate",
                documentationElement.getNamespace());
        creationDateElement.setText((new SimpleDateFormat()).format(new Date()));
        documentationElement.addContent(projectNameElement);
        documentationElement.addContent(creationDateElement);
    }

    public static void addLogo(String logoPath,
                               Element documentationElement) {
        // A null path, or a path to no existing file, adds nothing, so the Logo element is
        // optional in the output.
        if (logoPath != null) {
            File f = new File(logoPath);
            if (f.exists()) {
                Element logoElement = new Element("Logo",
                        documentationElement.getNamespace());
                // The file's bytes are embedded as Base64 without re-encoding, so the logo keeps
                // whatever image format the file has. readFileBytes gives null when the read fails
                // before its buffer is made.
                byte[] logoBytes = readFileBytes(logoPath);
                logoElement.setText(Base64.getEncoder().encodeToString(
                        logoBytes));
                documentationElement.addContent(logoElement);
            }
        }
    }

    /**
     * Serialises the image with ImageIO in the named format and returns the bytes as Base64; the
     * callers here always pass png. An IOException is printed and gives null. If ImageIO has no
     * writer for the format, it writes nothing and the result is the encoding of an empty byte
     * array.
     */
    public static String encodeImage(BufferedImage image,
                                     String format) {
        String strRepresentation = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, baos);
            byte[] bytes = baos.toByteArray();
            strRepresentation = Base64.getEncoder().encodeToString(bytes);
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strRepresentation;
    }

    /**
     * Writes prefix, prefixName and prefixImage, and the image is empty when none is given. A
     * ScreenAction also gets Template, Accessible and Notes. The element is returned so callers can
     * nest further content under it.
     */
    public static Element addCanvasElement(AbstractCanvas c,
                                           Element element,
                                           String prefix,
                                           Image image) {
        Element canvasElement = new Element(prefix,
                element.getNamespace());
        Element nameElement = new Element(prefix + "Name",
                element.getNamespace());
        nameElement.setText(keepText(c.getName()));
        canvasElement.addContent(nameElement);
        Element imageElement = new Element(prefix + "Image",
                element.getNamespace());
        if (image != null) {
            // SwingFXUtils.fromFXImage with a null target creates a new BufferedImage from the FX
            // image, which encodeImage then writes as PNG. Every FX image embedded by this class
            // goes through this same conversion.
            imageElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(image, null), "png"));
        }
        canvasElement.addContent(imageElement);
        if (c instanceof ScreenAction) {
            Element templateElement = new Element(prefix + "Template",
                    element.getNamespace());
            // A ScreenAction must have a template here, because its name is read without a null check.
            templateElement.setText(keepText(((ScreenAction) c).getTemplate2().getName()));
            canvasElement.addContent(templateElement);
            Element accesibleElement = new Element(prefix + "Accessible",
                    element.getNamespace());
            if (c.getProject().getAccessibleScreens().contains(c)) {
                accesibleElement.setText(Messages.getMessage(
                        "Documentation.accessible"));
            }
            else {
                accesibleElement.setText(Messages.getMessage(
                        "Documentation.accessible"));
            }
            canvasElement.addContent(accesibleElement);
            Element notesElement = new Element(prefix + "Notes",
                    element.getNamespace());
            notesElement.setText(keepText(((ScreenAction) c).getDescription()));
            canvasElement.addContent(notesElement);
        }
        element.addContent(canvasElement);
        return canvasElement;
    }

    /**
     * Appends one DataMaster element holding the business object's name and a DataMasterAttributes
     * list. Unlike most add methods it takes no prefix, so its element names are fixed.
     */
    public static void addDataMaster(BusinessObject dm, Element dataMasterElement) {
        Element dataMasterElementT = new Element("DataMaster",
                dataMasterElement.getNamespace());
        Element dataMasterNameElement = new Element("DataMasterName",
                dataMasterElement.getNamespace());
        dataMasterNameElement.setText(keepText(dm.getName()));
        dataMasterElementT.addContent(dataMasterNameElement);
        Element datamasAttributesElement = new Element("DataMasterAttributes",
                dataMasterElement.getNamespace());
        // addContent with a list appends the attribute elements in the order that getAttributes
        // returned them.
        datamasAttributesElement.addContent(buildDataMasterAttributes(dm,
                dataMasterElement));
        dataMasterElementT.addContent(datamasAttributesElement);
        dataMasterElement.addContent(dataMasterElementT);
    }

    /**
     * Builds one DataMasterAttribute element per attribute without attaching any of them;
     * dataMasterElement is used only for its namespace. An object with no attributes yields an
     * empty list, which leaves DataMasterAttributes empty.
     */
    private static List<Element> buildDataMasterAttributes
            (BusinessObject datamaster, Element dataMasterElement) {
        List<ObjectAttribute> preAttributes = datamaster.getAttributes();
        List<Element> attributesList = new ArrayList<>();
        for (ObjectAttribute ba : preAttributes) {
            Element dataMasterAttributeElement = new Element("DataMasterAttribute",
                    dataMasterElement.getNamespace());
            Element dataMasterAttributeNameElement = new Element("DataMasterAttributeName",
                    dataMasterElement.getNamespace());
            dataMasterAttributeNameElement.setText(keepText(ba.getName()));
            dataMasterAttributeElement.addContent(dataMasterAttributeNameElement);
            Element dataMasterAttributeTypeElement = new Element("DataMasterAttributeType",
                    dataMasterElement.getNamespace());
            // The type name is written without keepText, and getType() is dereferenced, so each
            // attribute needs a non-null type.
            dataMasterAttributeTypeElement.setText(ba.getType().getName());
            dataMasterAttributeElement.addContent(dataMasterAttributeTypeElement);
            // The value element is optional. It appears only when a default value exists, and its
            // text is that default's toString().
            if (ba.getDefaultValue() != null) {
                Element dataMasterAttributeValue = new Element("DataMasterAttributeValue",
                        dataMasterElement.getNamespace());
                dataMasterAttributeValue.addContent(keepText(ba.getDefaultValue().toString()));
                dataMasterAttributeElement.addContent(dataMasterAttributeValue);
            }
            attributesList.add(dataMasterAttributeElement);
        }
        return attributesList;
    }

    /**
     * Writes a Scenario with the same shape as addCanvasElement: ScenarioName, ScenarioDescription
     * and a ScenarioImage that stays empty when image is null. The new element is returned so
     * callers can add further content under it.
     */
    public static Element addScenario(Scenario s, Element e, Image image) {
        Element scenarioElement = new Element("Scenario",
                e.getNamespace());
        Element nameElement = new Element("ScenarioName",
                e.getNamespace());
        nameElement.setText(keepText(s.getName()));
        scenarioElement.addContent(nameElement);
        Element descriptionElement = new Element("ScenarioDescription",
                e.getNamespace());
        descriptionElement.setText(keepText(s.getDescription()));
        scenarioElement.addContent(descriptionElement);
        Element imageElement = new Element("ScenarioImage",
                e.getNamespace());
        if (image != null) {
            imageElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(image, null), "png"));
        }
        scenarioElement.addContent(imageElement);
        e.addContent(scenarioElement);

        return scenarioElement;
    }

    /**
     * Writes the comment and then, depth first, all its replies. The replies are appended as
     * siblings under the same parent, not nested inside the comment, and each reuses the same
     * image and prefix. With prefix "Screen" the elements are ScreenComment, ScreenCommentAuthor
     * and so on.
     */
    public static void addComment(Comment c,
                                  Element element,
                                  Image image, String prefix) {
        Element commentElement = new Element(prefix + "Comment",
                element.getNamespace());
        Element authorElement = new Element(prefix + "CommentAuthor",
                element.getNamespace());
        authorElement.setText(keepText(c.getAuthor()));
        commentElement.addContent(authorElement);
        // When the comment has no date, the date element is left out entirely rather than written
        // empty.
        if (c.getDate() != null) {
            Element dateElement = new Element(prefix + "CommentDate",
                    element.getNamespace());
            dateElement.setText((new SimpleDateFormat()).format(c.getDate()));
            commentElement.addContent(dateElement);
        }
        Element contentElement = new Element(prefix + "CommentContent",
                element.getNamespace());
        contentElement.setText(keepText(c.getContent()));
        commentElement.addContent(contentElement);
        // The related-to element holds the PNG of the given image, or stays empty when image is
        // null.
        Element relatedToElement = new Element(prefix + "CommentRelatedTo",
                element.getNamespace());
        if (image != null) {
            relatedToElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(image, null), "png"));
        }
        commentElement.addContent(relatedToElement);
        // Only "Screen…" and "Template…" prefixes get a marker ID element. It is left empty when
        // the comment has no anchor, the anchor has no target, or the target is not a ModelElement.
        if (prefix.startsWith("Screen") || prefix.startsWith("Template")) {
            Element commentElementElementID = new Element(prefix + "CommentMarkerID",
                    element.getNamespace());
            if (c.getBinding() != null) {
                if (c.getBinding().getOwner() != null && c.getBinding().getOwner() instanceof ModelElement) {
                    commentElementElementID.setText(
                            String.valueOf(markerNumber((ModelElement) c.getBinding().getOwner())));
                }
            }
            commentElement.addContent(commentElementElementID);
        }
        element.addContent(commentElement);
        // Each reply is written after its parent and before the parent's later replies, so the
        // output lists the reply tree in pre-order.
        for (Comment son : c.getReplies()) {
            addComment(son, element, image, prefix);
        }
    }

    /**
     * Removes every character in the listed class, space included, and leaves all other
     * characters, letters and digits among them, as they are. For example, "Due date (UTC)?"
     * becomes "DuedateUTC". The result is appended to element names, and JDOM rejects names that
     * are not legal XML, so any character outside this class must already be legal in a name. A
     * null name throws.
     */
    public static String sanitizeName(String name) {
        return name.replaceAll(
                "[&€$%<>=@¿?¡!(){}\\[\\]·|\\\\/\"\'`´¨^;:,+* ]",
                "");
    }

    /**
     * Writes one requirement: its own fixed fields, then the fields of its active version, then
     * one element per custom field of its model, then related images, an optional marker ID and
     * all its versions. element1 is the model element whose marker number is written; a null
     * element1 leaves the marker ID empty.
     */
    public static void addRequirement(Requirement req,
                                      Element element,
                                      List<Image> relations, String prefix, ModelElement element1) {
        Element requirementElement = new Element(prefix + "Requirement",
                element.getNamespace());
        Element codeElement = new Element(prefix + "RequirementCode",
                element.getNamespace());
        // The code is written without keepText. The creation date goes to SimpleDateFormat.format,
        // which throws on null, so getCreationDate() must be set.
        codeElement.setText(req.getCode());
        requirementElement.addContent(codeElement);
        Element dateElement = new Element(prefix + "RequirementCreationDate",
                element.getNamespace());
        dateElement.setText((new SimpleDateFormat()).format(req.getCreationDate()));
        requirementElement.addContent(dateElement);
        Element authorElement = new Element(prefix + "RequirementAuthor",
                element.getNamespace());
        authorElement.setText(keepText(req.getAuthor()));
        requirementElement.addContent(authorElement);
        Element currentVersioniElement = new Element(prefix + "RequirementCurrentVersion",
                element.getNamespace());
        // The version number is a double, so version 1 is written as "1.0" and version 2.5 as
        // "2.5".
        currentVersioniElement.setText(Double.toString(req.getActiveVersion().getVersion()));
        requirementElement.addContent(currentVersioniElement);
        // rv is the active version, read a second time; all ActiveVersion elements below take
        // their values from it.
        Requirement2 rv = req.getActiveVersion();
        Element authorElement2 = new Element(prefix + "RequirementActiveVersionAuthor",
                element.getNamespace());
        authorElement2.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.AUTHOR)));
        requirementElement.addContent(authorElement2);
        Element dateElement2 = new Element(prefix + "RequirementActiveVersionDate",
                element.getNamespace());
        dateElement2.setText((new SimpleDateFormat()).format(rv.getDate()));
        requirementElement.addContent(dateElement2);
        Element typeElement2 = new Element(prefix + "RequirementActiveVersionType",
                element.getNamespace());
        typeElement2.setText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.TYPE));
        requirementElement.addContent(typeElement2);
        Element nameElement = new Element(prefix + "RequirementActiveVersionName",
                element.getNamespace());
        nameElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.NAME)));
        requirementElement.addContent(nameElement);
        Element sourceElement = new Element(prefix + "RequirementActiveVersionSource",
                element.getNamespace());
        sourceElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.SOURCE)));
        requirementElement.addContent(sourceElement);
        Element descriptionElement = new Element(prefix + "RequirementActiveVersionDescription",
                element.getNamespace());
        descriptionElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.DESCRIPTION)));
        requirementElement.addContent(descriptionElement);
        Element commentElement = new Element(prefix + "RequirementActiveVersionComment",
                element.getNamespace());
        commentElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.COMMENTS)));
        requirementElement.addContent(commentElement);
        Element fitElement = new Element(prefix + "RequirementActiveVersionFitCriteria",
                element.getNamespace());
        fitElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.FIT_CRITERIA)));
        requirementElement.addContent(fitElement);
        Element testElement = new Element(prefix + "RequirementActiveVersionTest",
                element.getNamespace());
        testElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.TEST)));
        requirementElement.addContent(testElement);
        Element justElement = new Element(prefix + "RequirementActiveVersionJustification",
                element.getNamespace());
        justElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.JUSTIFICATION)));
        requirementElement.addContent(justElement);
        // The sanitized name is used only in the element name, and the value is looked up by the
        // original field name. Example: prefix "Screen" and field "Due date" give
        // ScreenRequirementActiveVersionDuedate. Two fields that differ only in removed characters
        // produce elements with the same name.
        for (RequirementField c : req.getModel().getFields()) {
            String txt = sanitizeName(c.getName());
            Element customRequirementField = new Element(prefix + "RequirementActiveVersion" + txt,
                    element.getNamespace());
            customRequirementField.setText(rv.getField(c.getName()).getValue());
            requirementElement.addContent(customRequirementField);
        }
        Element relationsElement = new Element(prefix + "RequirementRelations",
                element.getNamespace());
        // Null images in relations are skipped, so there can be fewer RequirementRelation elements
        // than list entries; an empty list leaves RequirementRelations empty.
        for (Image i : relations) {
            if (i != null) {
                Element relationElement = new Element(prefix + "RequirementRelation",
                        element.getNamespace());
                Element relatedToElement = new Element(prefix + "RequirementRelatedTo",
                        element.getNamespace());
                relatedToElement.setText(DocumentationXmlExporter.encodeImage(
                        SwingFXUtils.fromFXImage(i, null), "png"));
                // setContent replaces the new element's content, so each relation wraps exactly
                // one RequirementRelatedTo.
                relationElement.setContent(relatedToElement);
                relationsElement.addContent(relationElement);
            }
        }
        requirementElement.addContent(relationsElement);
        // As in addComment, the marker ID is written only for Screen and Template prefixes, tying
        // the requirement to the numbered badge on those images.
        if (prefix.startsWith("Screen") || prefix.startsWith("Template")) {
            Element reqElementElementID = new Element(prefix + "RequirementMarkerID",
                    element.getNamespace());
            if (element1 != null) {
                reqElementElementID.setText(String.valueOf(markerNumber(element1)));
            }
            requirementElement.addContent(reqElementElementID);
        }
        Element versionsElement = new Element(prefix + "RequirementVersions",
                element.getNamespace());
        // Versions are written in the iteration order of getVersions().values(), each through
        // addRequirementVersion under RequirementVersions.
        for (Requirement2 rvb : req.getVersions().values()) {
            addRequirementVersion(rvb, versionsElement, prefix);
        }
        requirementElement.addContent(versionsElement);
        element.addContent(requirementElement);
    }

    /**
     * Mirrors the ActiveVersion block of addRequirement for one version, using RequirementVersion
     * element names and passing the type through keepText as well. Custom fields come from the
     * model of the version's parent requirement, so each version emits one element per field of
     * that model, named by sanitizeName.
     */
    private static void addRequirementVersion(Requirement2 rv,
                                              Element element,
                                              String prefix) {
        Element versionElement = new Element(prefix + "RequirementVersion",
                element.getNamespace());
        Element versionNumberElement = new Element(prefix
                + "RequirementVersionNumber", element.getNamespace());
        versionNumberElement.setText(Double.toString(rv.getVersion()));
        versionElement.addContent(versionNumberElement);
        Element authorElement = new Element(prefix + "RequirementVersionAuthor",
                element.getNamespace());
        authorElement.setText(keepText(rv.getFieldValue(
                RequirementsManagerModel.RequirementFixField.AUTHOR)));
        versionElement.addContent(authorElement);
        Element dateElement2 = new Element(prefix +
                "RequirementVersionCreationDate", element.getNamespace());
        dateElement2.setText((new SimpleDateFormat()).format(rv.getDate()));
        versionElement.addContent(dateElement2);
        Element nameElement = new Element(prefix + "RequirementVersionName",
                element.getNamespace());
        nameElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.NAME)));
        versionElement.addContent(nameElement);
        Element typeElement = new Element(prefix + "RequirementVersionType",
                element.getNamespace());
        typeElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.TYPE)));
        versionElement.addContent(typeElement);
        Element sourceElement = new Element(prefix + "RequirementVersionSource",
                element.getNamespace());
        sourceElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.SOURCE)));
        versionElement.addContent(sourceElement);
        Element descriptionElement = new Element(prefix + "RequirementVersionDescription",
                element.getNamespace());
        descriptionElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.DESCRIPTION)));
        versionElement.addContent(descriptionElement);
        Element commentElement = new Element(prefix + "RequirementVersionComment",
                element.getNamespace());
        commentElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.COMMENTS)));
        versionElement.addContent(commentElement);
        Element fitElement = new Element(prefix + "RequirementVersionFitCriteria",
                element.getNamespace());
        fitElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.FIT_CRITERIA)));
        versionElement.addContent(fitElement);
        Element testElement = new Element(prefix + "RequirementVersionTest",
                element.getNamespace());
        testElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.TEST)));
        versionElement.addContent(testElement);
        Element justElement = new Element(prefix + "RequirementVersionJustification",
                element.getNamespace());
        justElement.setText(keepText(rv.getFieldValue(RequirementsManagerModel
                .RequirementFixField.JUSTIFICATION)));
        versionElement.addContent(justElement);
        for (RequirementField c : rv.getParent().getModel().getFields()) {
            String txt = sanitizeName(c.getName());
            Element customRequirementField = new Element(prefix + "RequirementVersion" + txt,
                    element.getNamespace());
            customRequirementField.setText(rv.getField(c.getName()).getValue());
            versionElement.addContent(customRequirementField);
        }
        element.addContent(versionElement);
    }

    /**
     * sE must be a CanvasComponentModel, because it is cast without a check. The marker ID text is set
     * only for marker numbers above zero; otherwise the element is written empty.
     */
    public static void addMyWidget(ModelElement sE,
                                   Element element,
                                   Image image, String prefix) {
        Element myWidgetElement = new Element(prefix + "MyWidget",
                element.getNamespace());
        Element myWidgetNameElement = new Element(prefix + "MyWidgetName",
                element.getNamespace());
        // The API widget name is both written out and used below to look up the widget's
        // description in the custom libraries.
        String wgName = keepText(((CanvasComponentModel) sE).getApiWidgetName());
        myWidgetNameElement.setText(wgName);
        myWidgetElement.addContent(myWidgetNameElement);
        Element myWidgetIDElement = new Element(prefix + "MyWidgetID",
                element.getNamespace());
        myWidgetIDElement.setText(keepText(sE.getId()));
        myWidgetElement.addContent(myWidgetIDElement);
        Element myWidgetDescriptionElement = new Element(prefix +
                "MyWidgetDescription", element.getNamespace());
        String wgDescription = "";
        boolean isSystemComponent = false;
        // The description is searched in every enabled library of type CUSTOM, across each
        // category's default group and its other groups.
        List<CustomWidgetLibrary> userLibraries = Application.instance.
                getLibraryManager().getLibraries();
        for (CustomWidgetLibrary lib : userLibraries) {
            if (lib.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
                if (lib.isEnabled()) {
                    List<WidgetCategory> catList = lib.getEntries();
                    for (WidgetCategory c : catList) {
                        // myList merges the optional default group with the other groups so that
                        // one loop covers both; a null default group or a null group list is
                        // skipped.
                        List<WidgetGroup> myList = new ArrayList<>();
                        if (c.getDefaultGroup() != null) {
                            myList.add(c.getDefaultGroup());
                        }
                        if (c.getGroups() != null) {
                            myList.addAll(c.getGroups());
                        }
                        for (WidgetGroup c3 : myList) {
                            for (ColorWidget w : (List<ColorWidget>) c3.getWidgets()) {
                                if (wgName != null) {
                                    if (wgName.equals(w.getName())) {
                                        isSystemComponent = true;
                                        wgDescription = w.getDescription();
                                        // This break leaves only the innermost widget loop. The
                                        // search goes on through later groups, categories and
                                        // libraries, and any later match overwrites the
                                        // description, so the last match wins.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // wgDescription keeps its initial literal unless a match replaces it, and any match also
        // sets isSystemComponent. The model's own API description is therefore used exactly when
        // no library widget matched the name.
        if (wgDescription == "" && !isSystemComponent) {
            wgDescription = keepText(((CanvasComponentModel) sE).getApiWidgetDescription());
        }
        myWidgetDescriptionElement.setText(wgDescription);
        myWidgetElement.addContent(myWidgetDescriptionElement);
        Element myWidgetRelatedToElement = new Element(prefix + "MyWidgetRelatedTo",
                element.getNamespace());
        if (image != null) {
            myWidgetRelatedToElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(image, null), "png"));
        }
        myWidgetElement.addContent(myWidgetRelatedToElement);
        Element myWidgetElementElementID = new Element(prefix + "MyWidgetMarkerID",
                element.getNamespace());
        if (markerNumber(sE) > 0) {
            myWidgetElementElementID.setText(String.valueOf(markerNumber(sE)));
        }
        myWidgetElement.addContent(myWidgetElementElementID);
        element.addContent(myWidgetElement);
    }

    /**
     * Writes a widget's screenshot, its marker ID, left empty for marker number 0, and its events.
     * ISDETAIL chooses between a full export and a navigation-only summary. imagesPath is the
     * folder holding the target images, named by uuid with a .jpg extension, and is passed down to
     * addWidgetEvent.
     */
    public static void addWidget(ModelElement widget,
                                 Element element,
                                 String prefix,
                                 String imagesPath,
                                 Boolean ISDETAIL,
                                 Image img) {
        Element widgetElement = new Element(prefix + "Widget",
                element.getNamespace());
        Element widgetScreenshotElement = new Element(prefix + "WidgetScreenshot",
                element.getNamespace());
        if (img != null) {
            widgetScreenshotElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(img, null), "png"));
        }
        widgetElement.addContent(widgetScreenshotElement);
        Element widgetElementElementID = new Element(prefix
                + "WidgetMarkerID", element.getNamespace());
        if (markerNumber(widget) > 0) {
            widgetElementElementID.setText(String.valueOf(markerNumber(widget)));
        }
        widgetElement.addContent(widgetElementElementID);
        Element eventsElement = new Element(prefix + "WidgetEvents",
                element.getNamespace());
        // Only the event definitions for the device of the widget's canvas are considered, so the
        // widget must sit on a canvas that has a device.
        List<EventTypeCases> eventList = widget.getEvents().getEventDefinitionsForDevice(widget.getCanvas()
                .getDevice());
        for (EventTypeCases we : eventList) {
            // Events with no cases are never exported. In summary mode, an event also needs at
            // least one LinkNavigation somewhere in its cases.
            if (we.getCases() != null && !we.getCases().isEmpty()
                    && (ISDETAIL || hasExportableEvent(we))) {
                addWidgetEvent(we, eventsElement, prefix, imagesPath, ISDETAIL);
            }
        }
        widgetElement.addContent(eventsElement);
        element.addContent(widgetElement);
    }

    /**
     * Writes one event: its localized type name and its cases as WidgetInteraction elements, each
     * holding condition blocks and their actions. In summary mode, cases and blocks without a
     * LinkNavigation are dropped, so every branch that is kept leads to a navigation.
     */
    private static void addWidgetEvent(EventTypeCases we,
                                       Element element,
                                       String prefix,
                                       String imagesPath,
                                       boolean ISDETAIL) {
        Element eventElement = new Element(prefix
                + "WidgetEvent", element.getNamespace());
        Element eventTypeElement = new Element(prefix
                + "WidgetEventType", element.getNamespace());
        // The event type's name is used as a message key, so the exported text follows the current
        // language.
        eventTypeElement.setText(Messages.getMessage(we.getEventType().getName()));
        eventElement.addContent(eventTypeElement);
        Element interactionsElement = new Element(prefix + "WidgetInteractions",
                element.getNamespace());
        for (EventCase ec : we.getCases()) {
            if (ISDETAIL || hasExportableCase(ec)) {
                Element interactionElement = new Element(prefix
                        + "WidgetInteraction", element.getNamespace());
                Element interactionNameElement = new Element(prefix
                        + "WidgetInteractionName", element.getNamespace());
                interactionNameElement.setText(keepText(ec.getName()));
                interactionElement.addContent(interactionNameElement);
                Element conditionBlocksElement = new Element(prefix
                        + "WidgetConditionBlocks", element.getNamespace());
                List<EventBlock> blockList = ec.getBlocks();
                // i counts the exported blocks that have a condition, and it decides between the
                // when, elseif and else labels.
                int i = 0;
                for (EventBlock cb : blockList) {
                    if (ISDETAIL || hasExportableBlock(cb)) {
                        Element blockElement = new Element(prefix
                                + "WidgetConditionBlock", element.getNamespace());
                        if (cb.getCondition() != null) {
                            Element clauseElement = new Element(prefix
                                    + "WidgetConditionClause", element.getNamespace());
                            // The first conditional block gets "when" and later ones get "elseif".
                            // Example: exported blocks [condition, condition, none] are labelled
                            // when, elseif, else. A block skipped in summary mode does not advance
                            // i, so the labels follow only the blocks that are exported.
                            if (i == 0) {
                                clauseElement.setText(Messages.getMessage
                                        ("EventsPalette.when"));
                            }
                            else {
                                clauseElement.setText(Messages.getMessage
                                        ("EventsPalette.elseif"));
                            }
                            blockElement.addContent(clauseElement);
                            Element conditionDescriptionElement = new Element(prefix
                                    + "WidgetConditionDescription", element.getNamespace());
                            conditionDescriptionElement.setText(keepText(
                                    cb.getCondition().getDescription()));
                            blockElement.addContent(conditionDescriptionElement);
                            i++;
                        } else if (i > 0) {
                            Element clauseElement = new Element(prefix
                                    + "WidgetConditionClause", element.getNamespace());
                            clauseElement.setText(Messages.getMessage
                                    ("EventsPalette.else"));
                            blockElement.addContent(clauseElement);
                        }
                        Element actionsElement = new Element(prefix + "WidgetActions",
                                element.getNamespace());
                        for (EventAction ea : cb.getActions()) {
                            // A summary export, where ISDETAIL is false, keeps only LinkNavigation
                            // actions. It keeps only the events, cases and blocks whose subtree
                            // contains one, as checked by hasExportableEvent, hasExportableCase
                            // and hasExportableBlock.
                            if (ISDETAIL || ea instanceof LinkNavigation) {
                                Element actionElement = new Element(prefix
                                        + "WidgetAction", element.getNamespace());
                                Element actionDescriptionElement = new Element(prefix
                                        + "WidgetActionDescription", element.getNamespace());
                                // The text comes from EventActionDescriber with the flag true, the
                                // same in detail and summary mode.
                                actionDescriptionElement.setText(EventActionDescriber
                                        .describeAction(ea, true));
                                actionElement.addContent(actionDescriptionElement);
                                Element actionTargetsElement = new Element(prefix
                                        + "WidgetActionTargets", element.getNamespace());
                                actionElement.addContent(actionTargetsElement);
                                // Targets are listed when there are any, and for every action that
                                // is not a LinkNavigation; an empty target list then leaves
                                // WidgetActionTargets empty. Only a LinkNavigation with no targets
                                // reaches the else branch, which uses its destination screen
                                // instead.
                                if (ea.getTargets().size() != 0 || !(ea instanceof LinkNavigation)) {
                                    for (ModelElement mi : ea.getTargets()) {
                                        Element actionTargetElement = new Element(prefix
                                                + "WidgetActionTarget", element.getNamespace());
                                        // Only ModelElement targets with a uuid get an image
                                        // element. The image is read from imagesPath/<uuid>.jpg
                                        // and embedded as raw JPEG bytes, not re-encoded as PNG.
                                        // When the file is absent, the image element stays empty;
                                        // other targets yield an empty Target element.
                                        if (mi instanceof ModelElement) {
                                            String name = mi.getUuid();
                                            if (name != null) {
                                                Element actionTargetImage = new Element(prefix
                                                        + "WidgetActionTargetImage", element.getNamespace());
                                                if (new File(imagesPath + File.separator + name +
                                                        ".jpg").exists()) {
                                                    actionTargetImage.setText(Base64.getEncoder().
                                                            encodeToString(readFileBytes(imagesPath +
                                                                    File.separator + name + ".jpg")));
                                                }
                                                actionTargetElement.addContent(actionTargetImage);
                                            }
                                        }
                                        actionTargetsElement.addContent(actionTargetElement);
                                    }
                                }
                                else {
                                    Element actionTargetElementCustom = new Element(prefix
                                            + "WidgetActionTarget", element.getNamespace());
                                    // The screen image is looked for as imagesPath/event-<screen
                                    // uuid>.jpg, and getScreen() is dereferenced, so the
                                    // LinkNavigation must have a screen. A missing file leaves the
                                    // image element empty, but the target element is still
                                    // appended.
                                    LinkNavigation customAction = (LinkNavigation) ea;
                                    String name = "event-" + customAction.getScreen().getUuid();
                                    Element actionTargetImageCustom = new Element(prefix
                                            + "WidgetActionTargetImage", element.getNamespace());
                                    if (new File(imagesPath + File.separator + name +
                                            ".jpg").exists()) {
                                        actionTargetImageCustom.setText(Base64.getEncoder().
                                                encodeToString(readFileBytes(imagesPath + File.separator
                                                        + name + ".jpg")));
                                    }
                                    actionTargetElementCustom.addContent(actionTargetImageCustom);
                                    actionTargetsElement.addContent(actionTargetElementCustom);
                                }
                                actionsElement.addContent(actionElement);
                            }
                        }
                        blockElement.addContent(actionsElement);
                        conditionBlocksElement.addContent(blockElement);
                    }
                }
                interactionElement.addContent(conditionBlocksElement);
                interactionsElement.addContent(interactionElement);
            }
        }
        eventElement.addContent(interactionsElement);
        element.addContent(eventElement);
    }

    /**
     * Returns true when any case of the event has a block with a LinkNavigation. An event with no
     * cases gives false.
     */
    private static boolean hasExportableEvent(EventTypeCases we) {
        for (EventCase ec : we.getCases()) {
            boolean temp = hasExportableCase(ec);
            if (temp) {
                return temp;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one block of the case holds a LinkNavigation; a case with no blocks
     * gives false. Together with hasExportableEvent and hasExportableBlock it walks event, case,
     * block and action, and it stops at the first LinkNavigation it finds.
     */
    private static boolean hasExportableCase(EventCase ec) {
        for (EventBlock cb : ec.getBlocks()) {
            boolean temp = hasExportableBlock(cb);
            if (temp) {
                return temp;
            }
        }
        return false;
    }

    /**
     * Returns true exactly when the block holds at least one LinkNavigation. An empty action list
     * gives false.
     */
    private static boolean hasExportableBlock(EventBlock cb) {
        for (EventAction ea : cb.getActions()) {
            boolean temp = ea instanceof LinkNavigation;
            if (temp) {
                return temp;
            }
        }
        return false;
    }

    /**
     * Writes a TabbedBox as a DynamicPanel with its name and an image that stays empty when
     * dpImage is null, and returns the new element for nesting. The name and image children are
     * built with JDOM's no-namespace constructor, while the panel element itself takes the
     * parent's namespace.
     */
    public static Element addDynamicPanel
            (TabbedBox dp,
             Element element,
             Image dpImage,
             String prefix) {
        Element dpElement = new Element(prefix + "DynamicPanel",
                element.getNamespace());
        Element dpNameElement = new Element(prefix + "DynamicPanelName");
        dpNameElement.setText(dp.getName());
        dpElement.addContent(dpNameElement);
        Element dpImageElement = new Element(prefix
                + "DynamicPanelImage");
        if (dpImage != null) {
            dpImageElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(dpImage, null), "png"));
        }
        dpElement.addContent(dpImageElement);
        element.addContent(dpElement);

        return dpElement;
    }

    /**
     * Writes a HiddenElement whose name element holds the element's id, with an optional PNG
     * image, and returns it for nesting. As in addDynamicPanel, the two children are created in no
     * namespace.
     */
    public static Element addHiddenElement
            (ModelElement hiddenElement,
             Element element,
             String prefix,
             String imagesPath,
             Boolean ISDETAIL,
             Image img) {
        Element hiddenElementHE = new Element(prefix
                + "HiddenElement", element.getNamespace());
        Element hElementNameElement = new Element(prefix
                + "HiddenElementName");
        hElementNameElement.setText(hiddenElement.getId());
        hiddenElementHE.addContent(hElementNameElement);
        Element hElementImageElement = new Element(prefix
                + "HiddenElementImage");
        if (img != null) {
            hElementImageElement.setText(DocumentationXmlExporter.encodeImage(
                    SwingFXUtils.fromFXImage(img, null), "png"));
        }
        hiddenElementHE.addContent(hElementImageElement);
        element.addContent(hiddenElementHE);

        return hiddenElementHE;
    }

    /**
     * Reads a file into an array sized from the channel size cast to int, using a single
     * FileChannel read that may fill less than the whole array. Any exception is swallowed: a
     * failure before the array is made gives null, and a later one returns the array as far as it
     * was filled. The channel and the stream are closed in finally, and errors there are ignored
     * as well.
     */
    private static byte[] readFileBytes(String path) {
        byte[] bytes = null;
        FileInputStream aFile = null;
        FileChannel inChannel = null;
        try {
            aFile = new FileInputStream(path);
            inChannel = aFile.getChannel();
            bytes = new byte[(int) inChannel.size()];
            inChannel.read(ByteBuffer.wrap(bytes));
        } catch (Exception e) {
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (aFile != null) {
                    aFile.close();
                }
            } catch (IOException io) {
            }
        }
        return bytes;
    }

    /**
     * Returns the element followed by its descendants. A TabbedBox adds its deep site components,
     * and an ItemGroup or other ContainerComponent adds what ElementUtils.collectElements finds.
     * The two checks are independent, so an element matching both adds both lists and repeats can
     * occur; distinctWidgets and the contains checks in collectComments and collectRequirements
     * remove them. A leaf element yields a one-element list.
     */
    public static List<ModelElement> flattenWithChildren
            (ModelElement screen) {
        List<ModelElement> wgList = new ArrayList<>();
        wgList.add(screen);
        if (screen instanceof TabbedBox) {
            List<ModelElement> screenList = new ArrayList<>(((TabbedBox) screen).getSiteComponentsDeep(true));
            wgList.addAll(screenList);
        }
        if (screen instanceof ItemGroup) {
            List<ModelElement> chList = ElementUtils.collectElements(screen, false);
            wgList.addAll(chList);
        } else if (screen instanceof ContainerComponent) {
            List<ModelElement> chList = ElementUtils.collectElements(screen, false);
            wgList.addAll(chList);
        }
        return wgList;
    }

    /**
     * Returns its argument unchanged, null included, so text passed through it reaches the XML
     * exactly as the model stores it.
     */
    public static String keepText(String txt) {
        return txt;
    }

    /**
     * Keeps CanvasComponentModel elements whose isBindable() is true, each only once, in
     * first-seen order. The contains check compares with equals and is linear, so the whole pass
     * is quadratic in the list size.
     */
    public static List<ModelElement> selectBindableWidgets
            (List<ModelElement> childList) {
        List<ModelElement> wgList = new ArrayList<>();
        for (ModelElement se : childList) {
            if (se instanceof CanvasComponentModel && ((CanvasComponentModel) se)
                    .isBindable()) {
                if (!wgList.contains(se)) {
                    wgList.add(se);
                }
            }
        }
        return wgList;
    }

    /**
     * Removes repeats by equals and keeps each first occurrence in place; for example, [a, b, a,
     * c] gives [a, b, c].
     */
    public static List<ModelElement> distinctWidgets(List<ModelElement> childList) {
        List<ModelElement> wgList = new ArrayList<>();
        for (ModelElement se : childList) {
            if (!wgList.contains(se)) {
                wgList.add(se);
            }
        }
        return wgList;
    }

    /** The element's comment marker number in its project, 0 when it carries no comment. */
    private static int markerNumber(ModelElement element) {
        return element instanceof ManagedLookElement
                ? element.getProject().getCommentIndex().getTargetIndex((ManagedLookElement) element) : 0;
    }

    /**
     * Gathers the own comments of the screen and of all its visible descendants, each only once.
     * Every flattened element is cast to CanvasComponentModel without a check, so each must be
     * one. A comment is kept when isDetailed is set, when its legend's name is in cats, or, with
     * isAll, when it has no legend or the legend "None". Example: with cats ["UI"] and isAll
     * false, a comment with legend UI is kept and one with None is dropped; with isAll true, None
     * is kept too.
     */
    public static List<Comment> collectComments
            (AbstractCanvas screen,
             List<String> cats,
             boolean isAll,
             boolean isDetailed) {
        List<Comment> commentList = new ArrayList<>();
        int i = 0;
        for (ModelElement sE : flattenWithChildren(screen)) {
            // An invisible element adds none of its own comments, but its descendants are still
            // checked, because the flattened list already holds them as separate entries.
            if (((CanvasComponentModel) sE).isVisible() && sE.getRequirements().getOwnComments() != null) {
                if (!sE.getRequirements().getOwnComments().isEmpty()) {
                    for (Comment comment : sE.getRequirements().getOwnComments().values()) {
                        if ((isDetailed || (comment.getLegend() != null
                                && cats.contains(comment.getLegend().
                                getName())) || ((comment.getLegend() == null
                                || comment.getLegend().getName().
                                equals("None")) && isAll))
                                && !commentList.contains(comment)) {
                            commentList.add(comment);
                        }
                    }
                }
            }
        }
        return commentList;
    }


    /**
     * Applies the same selection as collectComments to each visible element's own requirements,
     * with the same legend rules and the same removal of repeats by equals.
     */
    public static List<Requirement> collectRequirements
            (AbstractCanvas screen,
             List<String> cats,
             boolean isAll,
             boolean isDetailed) {
        List<Requirement> requirementList = new ArrayList<>();
        int i = 0;
        for (ModelElement sE : flattenWithChildren(screen)) {
            if (((CanvasComponentModel) sE).isVisible() && sE.getRequirements().getOwnRequirements() != null) {
                if (!sE.getRequirements().getOwnRequirements().isEmpty()) {
                    for (Requirement req : sE.getRequirements().getOwnRequirements().values()) {
                        if ((isDetailed || (req.getLegend() != null
                                && cats.contains(req.getLegend().
                                getName())) || ((req.getLegend() == null
                                || req.getLegend().getName()
                                .equals("None")) && isAll)) && !requirementList
                                .contains(req)) {
                            requirementList.add(req);
                        }
                    }
                }
            }
        }
        return requirementList;
    }

    /**
     * Keeps elements whose runtime class equals classToExport exactly, so subclasses are left out.
     * The unchecked cast holds because of that class equality. Elements related to any
     * AbstractDataView through ComponentUtils.getParentChain (the containers the element sits in) are skipped.
     */
    public static <T extends ModelElement> List<T> collectExactType
            (AbstractCanvas screen,
             Class<T> classToExport) {
        List<ModelElement> childList = flattenWithChildren
                (screen);
        List<T> wgList = new ArrayList<>();
        Boolean isActionElement = false;
        for (ModelElement se : childList) {
            Boolean isTargetLoc = false;
            // getParentChain returns the containers the element sits in, and the inner loop stops
            // at the first AbstractDataView among them.
            List<ModelElement> targets = ComponentUtils.getParentChain(se);
            for (ModelElement mi : targets) {
                if (mi instanceof AbstractDataView) {
                    isTargetLoc = true;
                    break;
                }
            }
            if (!isTargetLoc) {
                if (se.getClass().equals(classToExport)) {
                    wgList.add((T) se);
                }
            }
        }
        return wgList;
    }

    /**
     * Snapshots one TabbedBox of the screen through a PanelSnapshotSource, then applies the same
     * frame and marker steps as a whole-canvas render.
     */
    public static Image renderPanel(AbstractCanvas screen,
                                    TabbedBox dynamicPanel,
                                    List<ModelElement> markedWidgets,
                                    Dimension dim,
                                    boolean isAll,
                                    boolean isDetailed) {
        SnapshotSource source = new PanelSnapshotSource(screen, dynamicPanel);
        return renderCanvas(screen, markedWidgets, dim, isAll, isDetailed, source);
    }

    /**
     * Renders a snapshot for a canvas
     *
     * @param canvas        The canvas to be represented
     * @param markedWidgets The widgets to be marked and numbered
     * @param dim           The size of the snapshot or null to leave it to the
     *                      size given by the input
     * @param isAll         true to draw the device frame around mobile canvases
     * @param isDetailed    true to draw the numbered markers of the marked widgets
     * @param source        snapshot source
     * @return a snapshot of the given canvas and its children, or null if no
     * snapshot could be taken
     */
    public static Image renderCanvas(AbstractCanvas canvas,
                                     List<ModelElement> markedWidgets,
                                     Dimension dim,
                                     boolean isAll,
                                     boolean isDetailed,
                                     SnapshotSource source) {

        Size widgetsOffset;
        // The snapshot uses the shared PrintDocumentAction.snapshotOptions. composeSnapshot writes
        // a scale of 2.0 into that object, so any render after a composed one sees that value.
        Image snapshot = EditorContext.getInstance().snapshotCanvas(canvas,
                source, isAll, PrintDocumentAction.snapshotOptions);

        widgetsOffset = new Size(0, 0);
        Size deviceOffset = new Size(0, 0);
        Image devicePart = null;
        // The device frame is used only when isAll is set and the canvas's device is mobile;
        // otherwise both offsets stay zero and devicePart stays null.
        if (isAll) {
            Device d = canvas.getDevice();
            if (d.isMobile()) {
                AbstractCanvas.Orientation orientation = canvas.getOrientation2();
                // A failure while building or rotating the frame leaves devicePart null, but
                // widgetsOffset and deviceOffset are still set below.
                try {
                    devicePart = DeviceFrameImages.createDeviceFrame(d,
                            DeviceFrameImages.getDeviceOffset(d, orientation));
                    // In landscape the frame image is rotated by -90 degrees before it is used.
                    if (orientation.equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                        devicePart = DeviceFrameImages.rotateImage(
                                devicePart, -90);
                    }
                } catch (Exception e) {
                    devicePart = null;
                }
                // widgetsOffset shifts the snapshot inside the frame. deviceOffset is computed
                // from the canvas size and orientation and sets the size the frame is drawn at.
                widgetsOffset = DeviceFrameImages.getDeviceOffset(d,
                        orientation);
                deviceOffset = DeviceFrameImages.getDeviceSize(d, orientation,
                        canvas.getCanvasSize().width, canvas.getCanvasSize().height);
            }
        }

        Size marksOffset = new Size(0, 0);

        // For a Scenario, markers are shifted back by the x and y held in the first two entries of
        // getRect(), so their positions are taken relative to that corner. For any other canvas
        // marksOffset stays at (0,0).
        if (canvas instanceof Scenario) {
            double[] temp = ((Scenario) canvas).getRect();
            marksOffset.set(new Size(temp[0], temp[1]));
        }

        return composeSnapshot(canvas, snapshot, markedWidgets, dim,
                isDetailed, devicePart, widgetsOffset, deviceOffset,
                marksOffset, PrintDocumentAction.snapshotOptions);
    }

    /**
     * Lays the snapshot, an optional device frame and optional marker badges onto a pane of the
     * requested size, then snapshots that pane. It returns null when snapshot is null, or when the
     * snapshot run on the FX thread had not delivered a result by the time the wait ended.
     */
    public static Image composeSnapshot(AbstractCanvas screen,
                                        Image snapshot,
                                        List<ModelElement> markedWidgets,
                                        Dimension dim, boolean isDetailed,
                                        Image devicePart,
                                        Size widgetsOffset,
                                        Size deviceOffset,
                                        Size marksOffset,
                                        RenderOptions options) {

        Image result = null;
        if (snapshot != null) {
            double scale = options.scale;
            Size realSize = new Size(snapshot.getWidth(),
                    snapshot.getHeight());
            Size realDrawSize = new Size(realSize);

            // With a frame, the output grows by the widget offset on both sides, times the scale.
            // Example: a 360x640 snapshot, an offset of 20x80 and scale 2 give 440x960.
            if (devicePart != null) {
                realSize.set(new Size(realSize.width + widgetsOffset.width * 2 * scale,
                        realSize.height + widgetsOffset.height * 2 * scale));
            }

            Size realOffset = new Size(0, 0);

            Size originalSize;
            // Without dim the pane keeps the real size, so both ratios are 1, resizeRatio is 1 and
            // the layout offsets are 0.
            if (dim == null) {
                originalSize = new Size(realSize.width, realSize.height);
            } else {
                originalSize = new Size(dim.getWidth(), dim.getHeight());
            }

            // Everything is laid onto pane p, which has the requested size; layout coordinates
            // here are in pane units, before the snapshot scale is applied.
            Pane p = new Pane();
            p.setPrefSize(originalSize.width, originalSize.height);

            double widthRatio = originalSize.width / realSize.width;
            double heightRatio = originalSize.height / realSize.height;

            double resizeRatio = widthRatio;

            double layoutX = 0;
            double layoutY = 0;

            // The smaller ratio wins, so the image fits inside dim with its aspect kept and is
            // centred along the other axis. Example: a real size of 400x200 into a dim of 300x300
            // gives ratios 0.75 and 1.5, so resizeRatio is 0.75, the canvas is 300x150, and
            // layoutY = 150 - 300*0.5/2 = 75.
            if (widthRatio < heightRatio) {
                layoutY = originalSize.height / 2 - originalSize.width
                        * (realSize.height / realSize.width) / 2;
            } else {
                resizeRatio = heightRatio;
                layoutX = originalSize.width / 2 - originalSize.height
                        * (realSize.width / realSize.height) / 2;
            }

            Canvas c = new Canvas();

            c.setWidth(realSize.width * resizeRatio);
            c.setHeight(realSize.height * resizeRatio);
            c.setLayoutX(layoutX);
            c.setLayoutY(layoutY);
            GraphicsContext gc = c.getGraphicsContext2D();

            // The snapshot is drawn shifted by the scaled widget offset, which leaves room for the
            // frame border. The frame is then drawn over it from the origin, at deviceOffset's
            // scaled size.
            gc.drawImage(snapshot, 0, 0, snapshot.getWidth(),
                    snapshot.getHeight(),
                    widgetsOffset.width * resizeRatio * scale,
                    widgetsOffset.height * resizeRatio * scale,
                    realDrawSize.width * resizeRatio,
                    realDrawSize.height * resizeRatio);
            if (devicePart != null) {
                gc.drawImage(devicePart, 0, 0, devicePart.getWidth(),
                        devicePart.getHeight(), 0, 0,
                        deviceOffset.width * resizeRatio * scale,
                        deviceOffset.height * resizeRatio * scale);
            }


            p.getChildren().add(c);

            // Badges are added only in detailed mode, one per marked widget and numbered by
            // markerNumber, so a widget whose marker number is 0 still gets a badge showing 0.
            if (isDetailed) {
                for (ModelElement target : markedWidgets) {

                    // computeOffset gives the widget's unscaled position in canvas coordinates. It
                    // is scaled by options.scale and shifted by marksOffset before being mapped
                    // into the pane.
                    Position marketPos = computeOffset(target);

                    try {
                        Double currentScale = options.scale;
                        if (currentScale != null) {
                            marketPos.x *= currentScale;
                            marketPos.y *= currentScale;
                        }
                    } catch (RuntimeException re) {
                        throw re;
                    }

                    marketPos.x -= marksOffset.width;
                    marketPos.y -= marksOffset.height;

                    StackPane badge = createMarkerBadge(
                            markerNumber(target));
                    // The badge's top-left corner is placed 12.5 px up and left of the marker
                    // point. That point is the scaled widget offset plus the element position, both
                    // multiplied by resizeRatio and added to the letterbox offset.
                    badge.setLayoutX(layoutX + widgetsOffset.width * resizeRatio * scale
                            + marketPos.x * resizeRatio - 12.5);
                    badge.setLayoutY(layoutY + widgetsOffset.height * resizeRatio * scale
                            + marketPos.y * resizeRatio - 12.5);

                    p.getChildren().add(badge);
                }
            }

            Scene scene = new Scene(p);

            SnapshotParameters snapshotParameters = new SnapshotParameters();

            // The pane is snapshotted through a Scale transform of options.scale, so the output is
            // scale times the pane size.
            snapshotParameters.setTransform(new Scale(scale, scale));
            // This limit applies only when scaling up (scale above 1); the pane is then
            // snapshotted at scale 1 instead.
            if (options.limitLargeSnapshots) {

                // Drop the scaling when the scaled snapshot would reach 16384 pixels
                if (scale > 1) {
                    if (scale * p.getWidth() >= 16384
                            || scale * p.getHeight() >= 16384) {
                        snapshotParameters.setTransform(null);
                    }
                }
            }

            // Off the FX thread, the snapshot is posted with runLater and this thread blocks on
            // the latch. The latch's countDown and await ordering makes the list's contents
            // visible here. An interrupt ends the wait early, and if the snapshot has not been
            // added yet, the result stays null.
            if (Platform.isFxApplicationThread()) {
                result = (SnapshotUtils
                        .takeSnapshot(p, snapshotParameters));
            } else {
                final List<Image> snapshotList = new ArrayList<>();
                final CountDownLatch latch = new CountDownLatch(1);
                Platform.runLater(() -> {
                    snapshotList.add(SnapshotUtils
                            .takeSnapshot(p, snapshotParameters));
                    latch.countDown();
                });
                try {
                    latch.await();
                } catch (InterruptedException ie) {
                }
                if (!snapshotList.isEmpty()) {
                    result = snapshotList.get(0);
                }
            }
            // This overwrites the scale in the caller's RenderOptions whenever snapshot was not
            // null; when reached through renderCanvas, that object is the shared
            // PrintDocumentAction.snapshotOptions.
            options.scale = 2.0;
        }

        return result;
    }


    /**
     * Compute the offset for a siteElement in terms of its top-canvas
     *
     * @param se the element whose position is computed
     * @return the position of the top left corner of the top point of the container
     */
    private static Position computeOffset(ModelElement se) {
        Position pos = new Position(((AbstractStyledComponent) se).getPosition());
        // se must be both an AbstractStyledComponent and an ActionComponent, since both casts are
        // unchecked. The kind of container decides which ancestor's offset is added, recursively.
        ComponentContainer container = ((ActionComponent) se).getActionType();

        // Each branch adds the offset of the ancestor that stands for the container: the
        // ItemGroup's item, the holder's owner, or the container itself. Recursion stops at an
        // AbstractCanvas or at any other kind of container. Example: a widget at (10,5) inside a
        // container element at (100,50) that sits directly on a canvas gives (110,55).
        if (container instanceof ItemGroup) {
            pos.translate(computeOffset(((ItemGroup) container).getItem()));
        } else if (container instanceof ActionElementHolder) {
            pos.translate(computeOffset(((ActionElementHolder) container).getOwner()));
        } else if (container instanceof ModelElement && !((Object) container instanceof AbstractCanvas)) {
            pos.translate(computeOffset((ModelElement) container));
        }
        return pos;
    }

    /**
     * Whole-canvas counterpart of renderPanel: snapshots the canvas through a CanvasSnapshotSource
     * and then uses renderCanvas's frame and marker handling.
     */
    public static Image renderCanvasImage(AbstractCanvas c,
                                          List<ModelElement> markedWidgets,
                                          Dimension dim, boolean isAll,
                                          boolean isDetailed) {
        SnapshotSource source = new CanvasSnapshotSource(c);
        return renderCanvas(c, markedWidgets, dim, isAll, isDetailed, source);
    }

    /**
     * Renders a snapshot for an ModelElement with the indicated details
     *
     * @param se      The ModelElement to be represented
     * @param source  An object that implements the interface SnapshotSource
     *                and knows how to snapshot the given se
     * @param options The options that will be applied to the snapshot
     * @param dim     The size of the snapshot or null to leave it to the size
     *                of the Node it represents
     * @return a snapshot of the given ModelElement
     */
    public static Image renderWidget(CanvasComponentModel se,
                                     SnapshotSource source,
                                     RenderOptions options,
                                     Dimension dim) {

        SnapshotParameters parameters = new SnapshotParameters();

        try {
            // With no scale set, the parameters keep their default transform and the element is
            // captured at its own size.
            if (options.scale != null) {
                parameters.setTransform(
                        new Scale(options.scale, options.scale));
            }
        } catch (RuntimeException re) {
            throw re;
        }

        // A selected element is snapshotted through a copy, which stands in no canvas and so is
        // not drawn selected. The original element's selection is never changed.
        if (se instanceof ActionComponent) {
            ActionComponent actionTarget = (ActionComponent) se;
            try {
                if (se.isSelected()) {
                    se = (CanvasComponentModel) ((ActionComponent) se).copy(null);
                }
            } catch (RuntimeException re) {
                throw re;
            }
        }

        // The same parameters object is passed again to the pane snapshot below when dim is given.
        Image image = EditorContext.getInstance().snapshotElement(se, source, parameters);

        try {
            // Without dim, or when nothing was captured, the element snapshot is returned as it
            // is.
            if (image == null || dim == null) {
                return image;
            }
        } catch (RuntimeException re) {
            throw re;
        }

        Size realSize = new Size(image.getWidth(),
                image.getHeight());

        Size realDrawSize = new Size(realSize);

        Size originalSize = new Size(dim.width, dim.height);

        Pane p = new Pane();
        p.setPrefSize(originalSize.width, originalSize.height);

        double widthRatio = originalSize.width / realSize.width;
        double heightRatio = originalSize.height / realSize.height;

        double resizeRatio = widthRatio;

        double layoutX = 0;
        double layoutY = 0;

        // Uses the same aspect-preserving fit as composeSnapshot, with no device offsets and no
        // markers.
        if (widthRatio < heightRatio) {
            layoutY = originalSize.height / 2 - originalSize.width
                    * (realSize.height / realSize.width) / 2;
        } else {
            resizeRatio = heightRatio;
            layoutX = originalSize.width / 2 - originalSize.height
                    * (realSize.width / realSize.height) / 2;
        }

        Canvas c = new Canvas();

        c.setWidth(realSize.width * resizeRatio);
        c.setHeight(realSize.height * resizeRatio);
        c.setLayoutX(layoutX);
        c.setLayoutY(layoutY);
        GraphicsContext gc = c.getGraphicsContext2D();

        gc.drawImage(image, 0, 0, image.getWidth(),
                image.getHeight(), 0, 0,
                realDrawSize.width * resizeRatio,
                realDrawSize.height * resizeRatio);


        p.getChildren().add(c);

        Scene scene = new Scene(p);

        // Uses the same FX-thread handoff as composeSnapshot. If an interrupt ends the wait before
        // a result arrives, the element snapshot taken above is returned instead of the fitted
        // one.
        if (Platform.isFxApplicationThread()) {
            image = (SnapshotUtils.takeSnapshot(p,
                    parameters));
        } else {
            final List<Image> snapshotList = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(1);
            Platform.runLater(() -> {
                snapshotList
                        .add(SnapshotUtils.takeSnapshot(p, parameters));
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException ie) {
            }
            if (!snapshotList.isEmpty()) {
                image = snapshotList.get(0);
            }
        }
        return image;

    }

    /**
     * Builds the numbered marker: a 20x20 centred stack holding a circle of radius 10 with a white
     * 2-pixel stroke, the marker fill and a drop shadow of radius 2 offset 2 pixels down, with the
     * number as white label text on top. Any int is shown as it is, 0 and negative numbers
     * included.
     */
    public static StackPane createMarkerBadge(int number) {

        //Badge
        StackPane badge = new StackPane();
        badge.setAlignment(Pos.CENTER);
        badge.setPrefSize(20, 20);

        Ellipse circle = new Ellipse(10.0, 10.0);
        circle.setStroke(Color.WHITE);
        circle.setStrokeWidth(2);
        circle.setFill(GefColors.MARKER_FILL);

        DropShadow ds
                = new DropShadow(2.0, 0.0, 2.0, GefColors.MARKER_SHADOW);
        circle.setEffect(ds);
        badge.getChildren().add(circle);

        //Label in the badge
        Label label = new Label();
        label.setTextFill(Color.WHITE);
        label.setText("" + number);
        badge.getChildren().add(label);
        return badge;
    }
}
