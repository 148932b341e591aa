package com.synezo.evc.gui.main.actions.documentation.docx4j;

import com.synezo.evc.gui.controls.PrototypePartSelector;
import com.synezo.evc.gui.main.actions.documentation.PrintDocumentAction;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.CustomXmlUtils;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.TreeNode;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.XmlTree;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.docx4j.XmlUtils;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.CustomXmlDataStoragePart;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.wml.CTDataBinding;
import org.docx4j.wml.CTMarkup;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.SdtBlock;
import org.docx4j.wml.SdtElement;
import org.docx4j.wml.SdtPr;
import org.docx4j.wml.Tag;
import org.docx4j.wml.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base class for the DOCX processing strategies
 */
public abstract class DocxProcessor {

    /**
     * Base directory of the application
     */
    protected String baseDir;

    /**
     * Path to the original Word file
     */
    protected String inputPath;

    /**
     * Path where the final Word file should be saved
     */
    protected String outputPath;

    /**
     * An aditional directory to store auxiliary files related with the processing
     */
    protected String tempDir;

    protected String label;

    /**
     * The hierarchy used as a reference to generate the different XPath expressions to 
     * bind content in the Word document
     */
    protected XmlTree<String> hierarchy;
    
    /**
     * Id for the main item part
     */
    protected int mainItemIndex;

    /**
     * Id for the item part that receives the XPath bindings
     */
    protected int secondItemIndex;
    
    /**
     * Id for the item part that receives the condition bindings
     */
    protected int thirdItemIndex;
    
    public DocxProcessor(String baseDir, String inputPath, String outputPath, String tempDir) {
        this.baseDir = baseDir;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.tempDir = tempDir;
    }

    /**
     * Analyzes the content of the input document and its relation with the hierarchy
     * 
     * The document is bound to custom XML parts, saved as a temporary file and then
     * finished by the processing strategy
     * 
     * @param versions A list of the selected versions
     * @return An action status indicating if the processing was successful
     */
    public ActionStatus process2(List<String> versions) {
        try {
            // The order is fixed. The hierarchy must be loaded and the custom parts registered
            // before tagging uses them. The file must be saved to tempDir/temp.docx because
            // finish() in DocxBindingProcessor reloads it from there.
            WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(inputPath));
            
            writeHierarchyFile(versions);
            
            removeBookmarkMarkers(wmlp);
            
            registerCustomXmlParts(wmlp);
            
            tagContentControls(wmlp);
            
            wmlp.save(new java.io.File(tempDir + File.separator + "temp.docx"));
            
            finish();
            
            return ActionStatus.SUCCESS;
        } catch(Exception e) {
            return ActionStatus.ERROR;
        } catch(Error e) {
            return ActionStatus.ERROR;
        } finally {
            System.gc();
        }        
    }
    
    /**
     * Finishes the processing of the document
     * 
     * Its content differs depending on the processing strategy
     * 
     * @throws Exception
     */
    protected abstract void finish() throws Exception;
    
    /**
     * This method replaces some text in all occurrences of that text in the 
     * document
     * 
     * The updated document is stored in the {@code wmlp} object
     * 
     * @param wmlp The package containing the document
     * @param textToAdd The text to store in the document
     * @param textToReplace The text to replace
     */
    protected void replaceText(WordprocessingMLPackage wmlp, String textToAdd, String textToReplace) {
        List<Text> textElements = (List<Text>) (List) collectElements(wmlp.getMainDocumentPart(), Text.class);
        for (Text text : textElements) {
            // Only text elements whose whole value equals textToReplace are changed. Text split
            // across several runs is not matched.
            if (text.getValue().equals(textToReplace)) {
                text.setValue(textToAdd);
            }
        }
    }

    /**
     * Obtains all elements of a given type from a part of the document
     * 
     * @param o The element to search in
     * @param elementType The exact class of the elements to collect
     * @return The matching elements found in {@code o} and its descendants
     */
    private List<Object> collectElements(Object o, Class<?> elementType) {
        List<Object> results = new ArrayList<Object>();
        if (o instanceof JAXBElement)
            o = ((JAXBElement) o).getValue();
        // The match is on the exact class, so subclasses are not collected. Wrapped values are
        // unwrapped first. Search goes down only through ContentAccessor children and stops at a
        // match.
        if (o.getClass().equals(elementType)) {
            results.add(o);
        } else if (o instanceof ContentAccessor) {
            for (Object child : ((ContentAccessor) o).getContent()) {
                results.addAll(collectElements(child, elementType));
            }
        }
        return results;
    }

    /**
     * Checks the input document and lists the parts included in it
     * 
     * A part can be a screen, a template, a scenario or a set of data.
     * 
     * @param path Path where the input file is located
     * @return A list with all the part types included in the input document
     * @throws Exception If any problem happens during the process
     */
    public static List<PrototypePartSelector.PrototypePart> listPrototypeParts(String path) throws Exception {
        List<PrototypePartSelector.PrototypePart> parts = new ArrayList<PrototypePartSelector.PrototypePart>();
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(path));
        // Detection works on the literal serialized XML. It depends on the "w" prefix and the
        // self-closing element form. Screens are found by alias, while the other part types are
        // found by tag.
        String documentXml = XmlUtils.marshaltoString(wmlp.getMainDocumentPart().getJaxbElement(), true, true);
        try {
            if (documentXml.indexOf("<w:alias w:val=\"Screen\"/>") > 0) {
                parts.add(PrototypePartSelector.PrototypePart.SCREENS);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (documentXml.indexOf("<w:tag w:val=\"Template\"/>") > 0) {
                parts.add(PrototypePartSelector.PrototypePart.TEMPLATES);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (documentXml.indexOf("<w:tag w:val=\"Scenario\"/>") > 0) {
                parts.add(PrototypePartSelector.PrototypePart.SCENARIOS);
            }
        } catch (Exception e) {
            throw e;
        }
        try {
            if (documentXml.indexOf("<w:tag w:val=\"DataMaster\"/>") > 0) {
                parts.add(PrototypePartSelector.PrototypePart.DATA_MASTERS);
            }
        } catch (Exception e) {
            throw e;
        }
        
        documentXml = null;
        wmlp = null;
        return parts;
    }
    
    /**
     * Writes the hierarchy as a file used as a reference to write the relationship 
     * between document contents and document data
     * 
     * @param versions The list of selected versions
     * @throws Exception If any problem happens during the process
     */
    private void writeHierarchyFile(List<String> versions) throws Exception {
        File hierarchyFile = new File(FileUtils.getTempDir() + "hierarchy.xml");
        // The template is copied fresh on every run, so version nodes never pile up and the file
        // under baseDir is never modified.
        FileUtils.copyFileTo(baseDir + File.separator + "documentation" + File.separator + "hierarchy.xml", hierarchyFile.getAbsolutePath());
        updateHierarchyFile(hierarchyFile, versions);
        hierarchy = new XmlTree<String>();
        hierarchy.load(hierarchyFile.getAbsolutePath());
    }

    /**
     * Modifies the hierarchy file by adding nodes for the versions
     * 
     * @param hierarchyFile
     * @param versions
     * @throws Exception If any problem happens during the process
     */
    private void updateHierarchyFile(File hierarchyFile, List<String> versions) throws Exception {
        DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = docBuilder.parse(hierarchyFile);
        Node mainNode = doc.getDocumentElement();
        addVersionNodes(mainNode, versions);
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        Result output = new StreamResult(hierarchyFile);
        Source input = new DOMSource(doc);
        // The output overwrites the same file. This is only possible because parse() has already
        // read all of it.
        transformer.transform(input, output);
    }

    private void addVersionNodes(Node node, List<String> versions) {
        // The requirement label is the name before "Justification". For example,
        // "RequirementVersionJustification" gives "RequirementVersion". Each version label is
        // appended to it, so "V2" gives a sibling "RequirementVersionV2". A version label with
        // characters not allowed in XML names makes createElement throw.
        if (node.getNodeName().contains("RequirementActiveVersionJustification") || node.getNodeName().contains("RequirementVersionJustification")) {
            String requirementLabel = node.getNodeName().substring(0, node.getNodeName().indexOf("Justification"));
            appendChildren(node.getParentNode(), requirementLabel, versions);
        }
        // The length is re-read on each pass. The new siblings are added to the parent, so the
        // caller's loop also visits them, but their names contain no "Justification" and add
        // nothing.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            addVersionNodes(node.getChildNodes().item(i), versions);
        }
    }
    
    private void appendChildren(Node parentNode, String requirementLabel, List<String> versions) {
        for (String versionLabel : versions) {
            org.w3c.dom.Element childNode = parentNode.getOwnerDocument().createElement(requirementLabel + versionLabel);
            parentNode.appendChild(childNode);
        }
    }
    
    /**
     * Registers three different custom XML parts, each one with its properties part
     * 
     * The first part contains the project data.  The other two are loaded from the
     * repeat and conditional templates.
     * 
     * @param wmlp
     * @throws Exception
     */
    private void registerCustomXmlParts(WordprocessingMLPackage wmlp) throws Exception {
        // Main data part: Contains the project data
        CustomXmlDataStoragePart dataPart = CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils.loadProjectInfo(tempDir));
        // The data part name is expected in the form /customXml/itemN.xml, and N is cut out of it.
        // For example, "/customXml/item3.xml" gives 3. Any other form makes parseInt throw, and
        // process2 then returns ERROR. The properties part and the map key reuse N so that the
        // three pieces pair up.
        int itemIndex = Integer.parseInt(dataPart.getPartName().getName().replaceAll(".xml", "").substring("/customXml/item".length()));
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemIndex + ".xml"), true);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemIndex + ".xml", dataPart);
        mainItemIndex = itemIndex;
        
        // Repetition part
        itemIndex++;
        dataPart = CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils.loadRepeatTemplate(baseDir));
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemIndex + ".xml"), false);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemIndex + ".xml", dataPart);
        secondItemIndex = itemIndex;
        
        // Conditional part
        itemIndex++;
        dataPart = CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils.loadConditionalTemplate(baseDir));
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemIndex + ".xml"), false);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemIndex + ".xml", dataPart);
        thirdItemIndex = itemIndex;
    }

    /**
     * Analyzes the tags of the different rich text controls
     * 
     * Depending on the tag, binding expressions are generated to enrich the 
     * the contents of the corresponding custom XML parts.
     * 
     * @param wmlp
     * @throws Exception If any problem happens during the process
     */
    private void tagContentControls(WordprocessingMLPackage wmlp) throws Exception  {
        List<Object> sdtPrNodes = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:sdtPr", false);
        List<String> paths = new ArrayList<String>();
        for (Object node : sdtPrNodes) {
            Tag tag = ((SdtPr)node).getTag();
            String completeTag = "";
            try {
                while (tag != null) {
                    completeTag = tag.getVal() + "/" + completeTag;
                    tag = CustomXmlUtils.findTag((SdtPr)tag.getParent());
                }
                paths.add(completeTag);
            } catch (Exception e) {
                throw e;
            }
        }
        // Bind all connected controls 
        List<Object> sdtNodes = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:sdt", false);
        // One counter is shared by repeats, conditions and plain bindings, so ids never collide
        // across kinds. For example, a repeat, a condition and a field get x1, c2 and x3. Each id
        // is also the key of the XPath entry that addDataBinding stores in the second item part.
        long xIndex = 1;
        SdtPr sdtPr;
        for (Object nodeObject : sdtNodes) {
            try {
                Object sdtPrObject = nodeObject;
                if (sdtPrObject instanceof JAXBElement) {
                    Object value = ((JAXBElement) sdtPrObject).getValue();
                    if (value instanceof SdtElement) {
                        sdtPrObject = ((SdtElement) value).getSdtPr();
                    }
                }
                if (nodeObject instanceof SdtBlock) {
                    sdtPrObject = ((SdtBlock) sdtPrObject).getSdtPr();
                }
                sdtPr = (SdtPr) sdtPrObject;
            } catch (Exception e) {
                throw e;
            }
            CTDataBinding binding = sdtPr.getDataBinding();
            Tag tag = sdtPr.getTag();
            try {
                if (tag == null) continue;
            } catch (Exception e) {
                throw e;
            }
            List<TreeNode<String>> pathNodes = hierarchy.getAncestors(hierarchy.find(tag.getVal()));
            TreeNode<String> node = hierarchy.find(tag.getVal());
            // Controls whose tag has no hierarchy node are left untouched and do not consume an
            // xIndex.
            if (node == null) continue;
            try {
                // A node flagged both repeat and condition is treated only as a repeat.
                if ((node != null) && node.getRepeat()) {
                    // The tag is overwritten in OpenDoPE form. The original tag value is lost
                    // after this, and the OpenDoPEHandler in finish() resolves these tags.
                    tag.setVal("od:repeat=x" + xIndex);
                    CustomXmlUtils.addDataBinding(
                            wmlp, 
                            CustomXmlUtils.buildXPath(pathNodes, false),
                            xIndex,
                            secondItemIndex);
                    xIndex++;
                } else if ((node != null) && node.isCondition()) {
                    tag.setVal("od:condition=c" + xIndex);
                    CustomXmlUtils.addDataBinding(
                            wmlp, 
                            CustomXmlUtils.buildXPath(pathNodes, false),
                            xIndex,
                            secondItemIndex);
                    // A condition needs two entries: an XPath in the second part and a condition
                    // in the third part, both under the same xIndex.
                    CustomXmlUtils.addConditionBlock(wmlp, xIndex, thirdItemIndex);
                    xIndex++;
                } else {
                    String xpath = CustomXmlUtils.buildXPath(pathNodes, true);
                    // An existing binding keeps its own storeItemID and only gets the new XPath. A
                    // new binding gets the fixed store item id below.
                    if (binding != null) {
                        binding.setXpath(xpath);
                        sdtPr.setDataBinding(binding);
                        tag.setVal("od:xpath=x" + xIndex);
                        CustomXmlUtils.addDataBinding(wmlp, xpath, xIndex, secondItemIndex);
                        xIndex++;
                    } else {
                        binding = new CTDataBinding();
                        binding.setStoreItemID("{7baf6070-8a73-4f56-9835-53680116182e}");
                        binding.setXpath(xpath);
                        sdtPr.setDataBinding(binding);
                        tag.setVal("od:xpath=x" + xIndex);
                        CustomXmlUtils.addDataBinding(wmlp, xpath, xIndex, secondItemIndex);
                        xIndex++;
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }
    
    /**
     * Removes the bookmark start and end markers from the main document part
     * 
     * @param wmlp
     * @throws Exception
     */
    private void removeBookmarkMarkers(WordprocessingMLPackage wmlp) throws Exception {
        List<Object> markerNodes = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:bookmarkStart", false);
        for (Object markerElement : markerNodes) {
            CTMarkup marker = (CTMarkup)((JAXBElement)markerElement).getValue();
            if (marker.getParent() instanceof ContentAccessor) {
                ContentAccessor accesor = (ContentAccessor)marker.getParent();
                for (Object obj : accesor.getContent()) {
                    try {
                        // Markers are compared by their unwrapped value, because the content list
                        // holds JAXBElement wrappers.
                        if (!(obj instanceof JAXBElement) || !((JAXBElement)obj).getValue().equals(marker)) continue;
                    } catch (Exception e) {
                        throw e;
                    }
                    // The loop stops right after removing. Continuing to iterate the list it just
                    // changed would throw ConcurrentModificationException.
                    accesor.getContent().remove(obj);
                    break;
                }
            } else if (marker.getParent() instanceof SdtElement) {
                ContentAccessor accesor = ((SdtElement)marker.getParent()).getSdtContent();
                if (accesor != null) {
                    for (Object obj : accesor.getContent()) {
                        try {
                            if (!(obj instanceof JAXBElement) || !((JAXBElement)obj).getValue().equals(marker)) continue;
                        } catch (Exception e) {
                            throw e;
                        }
                        accesor.getContent().remove(obj);
                        break;
                    }
                }
            }
        }
        List<Object> markerNodes2= wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:bookmarkEnd", false);
        for (Object markerElement : markerNodes2) {
            CTMarkup marker = null;
            try {
                marker = (CTMarkup)((JAXBElement)markerElement).getValue();
            } catch (Exception e) {
                throw e;
            }
            if (marker.getParent() instanceof ContentAccessor) {
                ContentAccessor accesor = (ContentAccessor)marker.getParent();
                for (Object obj : accesor.getContent()) {
                    try {
                        if (!(obj instanceof JAXBElement) || !((JAXBElement)obj).getValue().equals(marker)) continue;
                    } catch (Exception e) {
                        throw e;
                    }
                    accesor.getContent().remove(obj);
                    break;
                }
            } else if (marker.getParent() instanceof SdtElement) {
                ContentAccessor accesor = ((SdtElement)marker.getParent()).getSdtContent();
                if (accesor != null) {
                    for (Object obj : accesor.getContent()) {
                        try {
                            if (!(obj instanceof JAXBElement) || !((JAXBElement)obj).getValue().equals(marker)) continue;
                        } catch (Exception e) {
                            throw e;
                        }
                        accesor.getContent().remove(obj);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Checks the input document and lists the controls included in it
     * 
     * @param path Path where the input file is located
     * @return A list with all the controls included in the input document
     * @throws Exception If any problem happens during the process
     */
    public static List<Object> loadSdts(String path) throws Exception {
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(path));
        List<Object> sdtNodes = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:sdt", false);
        wmlp = null;
        return sdtNodes;
    }
    
    /**
     * Get the recommended size of the printed version of an image
     * 
     * @param sdts
     * @param tag
     * @return The recommended size of an image as it appears in the current document,
     *         or null if no control with that tag holds an image
     * @throws Exception
     */
    public static Dimension getImageSize(List<Object> sdts, String tag) throws Exception {
        Dimension size;
        for (Object sdt : sdts) {
            if (sdt instanceof SdtBlock) {
                try {
                    if (!((SdtBlock)sdt).getSdtPr().getTag().getVal().equals(tag)) continue;
                    // Only this exact layout is accepted: block control > first paragraph > first
                    // run > first child drawing > first anchor-or-inline, which must be an Inline.
                    // Any mismatch throws and moves on to the next control. The first match is
                    // returned.
                    Drawing drawing = (Drawing)((JAXBElement)(
                            (R) ((P)((SdtBlock)sdt).getSdtContent().getContent().get(0)).getContent().get(0)
                            ).getContent().get(0)).getValue();
                    Inline inline = (Inline)drawing.getAnchorOrInline().get(0);
                    long defaultHorizontalDPI = 9525;
                    long defaultVerticalDPI = 9525;
                    size = new Dimension();
                    // The extent is divided with long division before scaling, so the fraction is
                    // dropped. For example, cx 1000000 / 9525 = 104, which is then multiplied by
                    // imageScale.
                    size.width = (int)((inline.getExtent().getCx() / defaultHorizontalDPI) * PrintDocumentAction.PrintSettings.imageScale);
                    size.height = (int)((inline.getExtent().getCy() / defaultVerticalDPI) * PrintDocumentAction.PrintSettings.imageScale);
                } catch (Exception e) {
                    continue;
                }
                return size;
            }
        }
        return null;
    }
    
    /**
     * Obtains the list of aliases included in the document.
     * 
     * @param path The path to the MS Word input file
     * @return A list of aliases found in the MS Word input document
     * @throws Exception If an error happens when parsing the document
     */
    public static List<String> getAliases(String path) throws Exception {
        List<String> aliases = new ArrayList<String>();
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(path));
        List<Object> aliasNodes = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:alias", false);
        for (Object objectToTest : aliasNodes) {
            try {
                if ((objectToTest instanceof JAXBElement) && 
                        (((JAXBElement)objectToTest).getValue() instanceof SdtPr.Alias)) {
                    // Values are kept in document order, with duplicates included.
                    aliases.add(((SdtPr.Alias)((JAXBElement)objectToTest).getValue()).getVal());
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return aliases;
    }
}
