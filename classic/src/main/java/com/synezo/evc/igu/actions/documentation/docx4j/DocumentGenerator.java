package com.synezo.evc.igu.actions.documentation.docx4j;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

import org.docx4j.XmlUtils;
import org.docx4j.dml.CTBlip;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.openpackaging.io.LoadFromZipFile;
import org.docx4j.openpackaging.io.SaveToZipFile;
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
import org.docx4j.wml.SdtPr.Alias;
import org.docx4j.wml.SdtRun;
import org.docx4j.wml.Tag;
import org.jvnet.jaxb2_commons.ppp.Child;

import com.synezo.evc.igu.actions.documentation.docx4j.utils.CustomXmlUtils;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.ParentLinkingWalker;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.TreeNode;
import com.synezo.evc.igu.actions.documentation.docx4j.utils.XmlTree;

/**
 * Base templates document generator. This class provides generic DOCX generation from templates.
 */
public abstract class DocumentGenerator {
    /** Configuration files folder */
    protected String sourceDir = "";
    /** Template filename */
    protected String inputPath = "";
    /** Output filename */
    protected String outputPath = "";
    /** Working dir */
    protected String tempDir = ""; // Working dir
    protected String workPath;
    /** Parsed document structure */
    protected XmlTree<String> hierarchy;
    /** Document info index */
    protected int dataItemIndex;
    /** Document structure index */
    protected int hierarchyItemIndex;
    /** Control structures index */
    protected int templateItemIndex;

    /**
     * Construct Generator
     */
    public DocumentGenerator() {
    }

    /**
     * Construct Generator
     * @param sourceDir Folder containing templates
     * @param inputPath Path to the template
     * @param outputPath Path to the desired output
     * @param tempDir Folder for working directory
     */
    public DocumentGenerator(String sourceDir, String inputPath, String outputPath, String tempDir) {
        this.sourceDir = sourceDir;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.tempDir = tempDir;
    }

    /**
     * Generates the resulting document
     *
     * @throws Throwable If something goes wrong
     */
    public void generate() throws Throwable {
        // Order matters: the hierarchy and the parent links must exist before bookmarks and tags
        // are processed, and addCustomXmlItems sets the item indexes that bindSdtTags then uses.
        // export() reads the intermediate file saved in tempDir as "temp.docx".
        try {
            // Conserve-memory mode is a static setting of the loader, so it stays on for every
            // later load in the process, including the one in export().
            LoadFromZipFile.setConserveMemory(true);
            WordprocessingMLPackage wmlp;
            wmlp = WordprocessingMLPackage.load(new File(this.inputPath));
            this.loadHierarchy();
            this.preprocess(wmlp);
            this.removeBookmarks(wmlp);
            this.addCustomXmlItems(wmlp);
            this.bindSdtTags(wmlp);
            SaveToZipFile saver = new SaveToZipFile(wmlp);
            saver.save(new File(this.tempDir + File.separator + "temp.docx"));
            this.export();
        } catch (Error e) {
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs whether generation succeeded or threw, once the package loaded here is no
            // longer referenced.
            System.gc();
        }
    }

    /**
     * Analyze a document to crudely extract document types
     *
     * @param inputPath Path of the file to analyze
     * @return List consisting of several of the following: Screens, Templates, Scenarios, DataMasters, and NavigationMap.
     *         Depending on what document types were found.
     * @throws Exception If something fails
     */
    public static List<String> getDocumentTypes(String inputPath) throws Exception {
        // Find the type of the template by crudely crawling the mainDocumentPart and looking for Sdt tags.
        List<String> docTypes = new ArrayList<String>();
        WordprocessingMLPackage wmlp = null;
        wmlp = WordprocessingMLPackage.load(new File(inputPath));
        String xml = XmlUtils.marshaltoString(wmlp.getMainDocumentPart().getJaxbElement(), true, true);
        // These are plain substring checks on the marshalled XML, so they match only this exact
        // serialisation: a self-closing element with double-quoted values. Screens is recognised
        // by alias, while the other types are recognised by tag. A type is listed at most once, in
        // this fixed order.
        if (xml.indexOf("<w:alias w:val=\"Screen\"/>") > 0)     docTypes.add("Screens");
        if (xml.indexOf("<w:tag w:val=\"Template\"/>") > 0)     docTypes.add("Templates");
        if (xml.indexOf("<w:tag w:val=\"Scenario\"/>") > 0)     docTypes.add("Scenarios");
        if (xml.indexOf("<w:tag w:val=\"DataMaster\"/>") > 0) docTypes.add("DataMasters");
        if (xml.indexOf("<w:tag w:val=\"NavigationMap\"/>") > 0) docTypes.add("NavigationMap");
        wmlp = null;
        return docTypes;
    }

    /**
     * Load app components hierarchy
     *
     * @throws Exception If something fails
     */
    private void loadHierarchy() throws Exception {
        this.hierarchy = new XmlTree<String>();
        // The hierarchy is always read from "<sourceDir>/templates/hierarchy.xml".
        this.hierarchy.load(this.sourceDir + File.separator + "templates" + File.separator + "hierarchy.xml");
    }

    /**
     * Builds a node index into the document tree to allow faster traversal.
     *
     * @param wmlp The Wordprocessing package to be indexed
     */
    private void preprocess(WordprocessingMLPackage wmlp) {
        // The walker is created only for what its constructor does to the package, and the
        // instance is never used. removeBookmarks and bindSdtTags run after it and call
        // getParent() on document nodes.
        @SuppressWarnings ("unused")
        ParentLinkingWalker parents = new ParentLinkingWalker(wmlp);
    }

    /**
     * SDts require additional information when bound and put into the CustomXmlDataStorageParts. Additional OpenDoPE
     * processing has been setup.
     *
     * @param wmlp Wordprocessing package
     * @throws Exception If something goes wrong
     */
    private void addCustomXmlItems(WordprocessingMLPackage wmlp) throws Exception {
        // Create the project info item
        CustomXmlDataStoragePart dataPart =
            CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils
                .loadProjectInfo(this.tempDir));
        // The part name must have the form "/customXml/itemN.xml". For "/customXml/item3.xml",
        // stripping ".xml" leaves "/customXml/item3", and substring(15) skips the 15 characters of
        // "/customXml/item" to leave "3". Any other form makes parseInt throw.
        int itemindex = Integer.parseInt(dataPart.getPartName().getName().replaceAll(".xml", "").substring(15));
        // Only the project-info item passes true here; the other two items pass false.
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemindex + ".xml"), true);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemindex + ".xml", dataPart);
        this.dataItemIndex = itemindex;
        // The repeat and conditional items take the next two numbers, so the three indexes are
        // consecutive (3, 4 and 5 in the example). Their itemProps names and map keys are built
        // from these numbers.
        itemindex++;

        // Create the repeat template item
        dataPart =
            CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils
                .loadRepeatTemplate(this.sourceDir));
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemindex + ".xml"), false);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemindex + ".xml", dataPart);
        // Every data binding made in bindSdtTags points at this item, whatever its kind.
        this.hierarchyItemIndex = itemindex;
        itemindex++;

        // Create the conditional template item
        dataPart =
            CustomXmlUtils.createCustomXmlPart(wmlp.getMainDocumentPart(), wmlp.getParts(), CustomXmlUtils
                .loadConditionalTemplate(this.sourceDir));
        CustomXmlUtils.addPropertiesPart(dataPart, new PartName("/customXml/itemProps" + itemindex + ".xml"), false);
        wmlp.getCustomXmlDataStorageParts().put("item" + itemindex + ".xml", dataPart);
        // Only condition blocks are registered against this item.
        this.templateItemIndex = itemindex;
    }

    /**
     * For every Sdt, bind some value from the content model
     *
     * @param wmlp Package to process
     * @throws Exception If something goes wrong
     */
    @SuppressWarnings ("unchecked")
    private void bindSdtTags(WordprocessingMLPackage wmlp) throws Exception {
        // 1. Select all tag markers in conjunction with all SdtBlocks.
        List<Object> infoSdtPrElements = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:sdtPr", false);
        List<String> infoSdtPrTags = new ArrayList<String>();
        for (SdtPr sdt : (List<SdtPr>) (List<?>) infoSdtPrElements) {
            String tPath = "";
            Tag tag = sdt.getTag();
            while (tag != null) {
                // Each enclosing tag is prepended, so a "Screen" tag inside a "Screens" block
                // yields "Screens/Screen/", with a trailing slash.
                tPath = tag.getVal() + "/" + tPath;
                tag = CustomXmlUtils.findTag((SdtPr) tag.getParent());
            }
            infoSdtPrTags.add(tPath);
        }

        // 2. For every SdtBlock, select it's Sdt tag and attach a databinding to the appropriate spot in the project data,
        // or to a tiny storage area for the value.
        List<Object> sdtBlocks = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:sdt", false);
        // One counter is shared by repeats, conditions and plain bindings, so each id is unique
        // across all three kinds. For example, a repeat, a condition and a value in document order
        // get x1, c2 and x3.
        long storageIndex = 1L;
        for (Object sdtObj : sdtBlocks) {
            // An sdt is either a JAXBElement wrapping an SdtElement or a bare SdtBlock; in both
            // cases this ends up as its SdtPr.
            Object sdtElement = sdtObj;
            // If it's an SdtElement, it is JAXBElement wrapper
            if (sdtObj instanceof JAXBElement) {
                Object myJaxbObj = ((JAXBElement<?>) sdtObj).getValue();
                if (myJaxbObj instanceof SdtElement) {
                    sdtElement = ((SdtElement) myJaxbObj).getSdtPr();
                }
            }
            // If it's an SdtBlock, it already has the SdtPr property
            if (sdtObj instanceof SdtBlock) {
                sdtElement = ((SdtBlock) sdtElement).getSdtPr();
            }

            // Rewrite the tag as an OpenDoPE instruction and register its XPath.
            Tag tag = ((SdtPr) sdtElement).getTag(); // original mapping
            // Untagged content controls are left as they are and consume no index.
            if (tag == null) {
                continue;
            }
            List<TreeNode<String>> pathNodes = this.hierarchy.getAncestors(this.hierarchy.find(tag.getVal()));
            TreeNode node = this.hierarchy.find(tag.getVal());
            // Tags with no node in hierarchy.xml are also left untouched.
            if (node == null) {
                continue;
            }

            // A node flagged both as repeat and as condition is treated as a repeat.
            if (node.getRepeat()) {
                tag.setVal("od:repeat=x" + storageIndex);
                // Repeats and conditions build their path with buildXPath(..., false), while plain
                // values use true.
                String xpath = CustomXmlUtils.buildXPath(pathNodes, false);
                CustomXmlUtils.addDataBinding(wmlp, xpath, storageIndex, this.hierarchyItemIndex);
                storageIndex++;
            } else if (node.isCondition()) {
                tag.setVal("od:condition=c" + storageIndex);
                String xpath = CustomXmlUtils.buildXPath(pathNodes, false);
                CustomXmlUtils.addDataBinding(wmlp, xpath, storageIndex, this.hierarchyItemIndex);
                // A condition gets a data binding under its index and also a condition block in
                // the template item, both using the same number.
                CustomXmlUtils.addConditionBlock(wmlp, storageIndex, this.templateItemIndex);
                storageIndex++;
            } else {
                // Determine XPath into the project data
                String xpath = CustomXmlUtils.buildXPath(pathNodes, true);

                // Take existing DataBinding, or create a new one
                CTDataBinding dataBinding =
                    ((SdtPr) sdtElement).getDataBinding() != null ? ((SdtPr) sdtElement).getDataBinding() : null;
                // An existing binding keeps its store item ID; only its XPath is replaced.
                if (dataBinding != null) {
                    dataBinding.setXpath(xpath);
                    ((SdtPr) sdtElement).setDataBinding(dataBinding);
                    tag.setVal("od:xpath=x" + storageIndex);
                    CustomXmlUtils.addDataBinding(wmlp, xpath, storageIndex, this.hierarchyItemIndex);
                    storageIndex++;
                } else {
                    // Need to create an XPath to use
                    dataBinding = new CTDataBinding();
                    // Every newly created binding points at this same fixed store item ID.
                    dataBinding.setStoreItemID("{7baf6070-8a73-4f56-9835-53680116182e}");
                    dataBinding.setXpath(xpath);
                    ((SdtPr) sdtElement).setDataBinding(dataBinding);
                    tag.setVal("od:xpath=x" + storageIndex);
                    CustomXmlUtils.addDataBinding(wmlp, xpath, storageIndex, this.hierarchyItemIndex);
                    storageIndex++;
                }
            }
        }
    }

    /**
     * The document should be pulled together by now, time to do the actual conversion
     *
     * @throws Exception If something goes wrong
     */
    protected abstract void export() throws Exception;

    /**
     * Go through the bookmarkStart bookmarkEnd tags and remove them.
     *
     * @param wmlp Word document to clean up
     * @throws Exception If something goes wrong
     */
    @SuppressWarnings ("unchecked")
    private void removeBookmarks(WordprocessingMLPackage wmlp) throws Exception {
        // Process all bookmarkStart
        List<Object> bookmarks;
        boolean found;
        JAXBElement<?> startElementFound;
        JAXBElement<?> endElementFound;

        // Remove bookmarkStart
        bookmarks = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:bookmarkStart", false);
        for (JAXBElement<?> b : (List<JAXBElement<?>>) (List<?>) bookmarks) {
            CTMarkup bk = (CTMarkup) b.getValue();
            // The marker is found by searching its parent's content for the JAXBElement whose
            // value is this bookmark. Markers stored without a wrapper, or whose parent is neither
            // kind handled here, are left in place.
            if (bk.getParent() instanceof ContentAccessor) {
                found = false;
                startElementFound = null;
                Iterator<?> it = ((ContentAccessor) bk.getParent()).getContent().iterator();
                while (it.hasNext() && !found) {
                    Object element = it.next();
                    if (element instanceof JAXBElement<?>) {
                        JAXBElement<?> elementJaxb = (JAXBElement<?>) element;
                        if (elementJaxb.getValue().equals(bk)) {
                            found = true;
                            startElementFound = elementJaxb;
                        }
                    }
                }
                // Removal happens only after the search loop has stopped using the iterator, so
                // the list is never modified while it is being iterated.
                if (startElementFound != null) {
                    ((ContentAccessor) bk.getParent()).getContent().remove(startElementFound);
                }
            } else if (bk.getParent() instanceof SdtElement) {
                // When the parent is a content control, the marker lives in its sdtContent rather
                // than in the control itself.
                ContentAccessor container = ((SdtElement) bk.getParent()).getSdtContent();
                if (container != null) {
                    found = false;
                    startElementFound = null;
                    Iterator<?> it = container.getContent().iterator();
                    while (it.hasNext() && !found) {
                        Object element = it.next();
                        if (element instanceof JAXBElement<?>) {
                            JAXBElement<?> elementJaxb = (JAXBElement<?>) element;
                            if (elementJaxb.getValue().equals(bk)) {
                                found = true;
                                startElementFound = elementJaxb;
                            }
                        }
                    }
                    if (startElementFound != null) {
                        container.getContent().remove(startElementFound);
                    }
                }
            }
        }

        // Remove bookmarkEnd
        bookmarks = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:bookmarkEnd", false);
        // Same search and removal as for bookmarkStart, applied to the closing markers.
        for (JAXBElement<?> b : (List<JAXBElement<?>>) (List<?>) bookmarks) {
            CTMarkup bk = (CTMarkup) b.getValue();
            if (bk.getParent() instanceof ContentAccessor) {
                found = false;
                endElementFound = null;
                Iterator<?> it = ((ContentAccessor) bk.getParent()).getContent().iterator();
                while (it.hasNext() && !found) {
                    Object element = it.next();
                    if (element instanceof JAXBElement<?>) {
                        JAXBElement<?> elementJaxb = (JAXBElement<?>) element;
                        if (elementJaxb.getValue().equals(bk)) {
                            found = true;
                            endElementFound = elementJaxb;
                        }
                    }
                }
                if (endElementFound != null) {
                    ((ContentAccessor) bk.getParent()).getContent().remove(endElementFound);
                }
            } else if (bk.getParent() instanceof SdtElement) {
                ContentAccessor container = ((SdtElement) bk.getParent()).getSdtContent();
                if (container != null) {
                    found = false;
                    endElementFound = null;
                    Iterator<?> it = container.getContent().iterator();
                    while (it.hasNext() && !found) {
                        Object element = it.next();
                        if (element instanceof JAXBElement<?>) {
                            JAXBElement<?> elementJaxb = (JAXBElement<?>) element;
                            if (elementJaxb.getValue().equals(bk)) {
                                found = true;
                                endElementFound = elementJaxb;
                            }
                        }
                    }
                    if (endElementFound != null) {
                        container.getContent().remove(endElementFound);
                    }
                }
            }
        }
    }

    /**
     * Extract the dimensions of an image from a document or template.
     *
     * @param inputPath Path to the file to analyze
     * @param val Tag value of the block holding the image
     *
     * @return Image dimensions of the first matching image, or an empty dimension if none matches
     *
     * @throws Exception If something goes wrong
     */
    public static Dimension getImageSize(String inputPath, String val) throws Exception {
        Dimension dim = new Dimension();
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(inputPath));
        @SuppressWarnings ("unused")
        ParentLinkingWalker parents = new ParentLinkingWalker(wmlp);
        List<Object> images = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//a:blip", false);
        for (Object o : images) {
            CTBlip image = (CTBlip) o;
            if (!(image.getParent() instanceof Inline)) {
                continue;
            }
            Inline imageDrawing = (Inline) image.getParent();
            Drawing drawingParent = (Drawing) imageDrawing.getParent();
            R rParent = (R) drawingParent.getParent();
            // The block enclosing the paragraph that holds the image
            Child hook = null;
            // The hook is the container of the paragraph holding the run. If the run sits in an
            // inline sdt, the paragraph holding that sdt is used instead. Any other parent leaves
            // hook null, and the image is skipped.
            if (rParent.getParent() instanceof P) {
                hook = (Child) ((P) rParent.getParent()).getParent();
            } else if (rParent.getParent() instanceof SdtRun) {
                SdtRun sdtElement = (SdtRun) rParent.getParent();
                P parentP = (P) sdtElement.getParent();
                hook = (Child) parentP.getParent();
            }
            if (hook instanceof SdtBlock) {
                SdtBlock sdt = (SdtBlock) hook;
                // The first image whose enclosing block tag equals val is used.
                if (sdt.getSdtPr().getTag() != null && sdt.getSdtPr().getTag().getVal().equals(val)) {
                    // There are 914400 EMU per inch, so at 96 pixels per inch one pixel is 9525
                    // EMU. For example, a cx of 1905000 gives 200 px; the division truncates.
                    final long emuPerPixel = 9525;
                    Inline inline = (Inline) image.getParent();
                    dim.width = (int) (inline.getExtent().getCx() / emuPerPixel);
                    dim.height = (int) (inline.getExtent().getCy() / emuPerPixel);
                    return dim;
                }
            }
        }
        // If nothing matches, the result is a 0 x 0 dimension.
        return dim;
    }

    /**
     * Gets all aliases in a document.
     *
     * @param inputPath Path to the file to process
     *
     * @return List of all the present aliases
     *
     * @throws Exception If something goes wrong
     */
    public static List<String> getAliases(String inputPath) throws Exception {
        List<String> aliases = new ArrayList<String>();
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(new File(inputPath));
        @SuppressWarnings ("unused")
        ParentLinkingWalker parents = new ParentLinkingWalker(wmlp);
        // Aliases are returned in document order and duplicates are kept. Only JAXBElement-wrapped
        // Alias values are collected.
        List<Object> wAliases = wmlp.getMainDocumentPart().getJAXBNodesViaXPath("//w:alias", false);
        for (Object o : wAliases) {
            if (o instanceof JAXBElement<?>) {
                JAXBElement<?> alias = (JAXBElement<?>) o;
                if (alias.getValue() instanceof Alias) {
                    aliases.add(((Alias) alias.getValue()).getVal());
                }
            }
        }
        return aliases;
    }
}
