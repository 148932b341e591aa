package com.synezo.evc.clipboard;

import com.synezo.evc.clipboard.CopyPasteUtils.TransferType;
import com.synezo.evc.gef.viewers.layout.parts.items.ContentPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioSquare;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.site.translator.HtmlTranslator;
import com.synezo.evc.utils.HtmlTable;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.utils.svg.SvgLoader;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.ClipboardFormats;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.fonts.FontDescriptor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javafx.scene.image.Image;
import javafx.scene.input.DataFormat;
import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

public class ClipboardConverter {

    public static final String IMAGES_DIR_NAME = "images";
    public static final String CLIPBOARD_IMAGE_NAME = "JP_Clipboard_Image.png";

    public static HashMap<DataFormat, Object> buildClipboardMap(ClipboardPayload payload, long id) {
        List<CanvasComponentModel> items = payload.getItems();
        HashMap<DataFormat, Object> map = new HashMap<DataFormat, Object>();
        if (isAllText(items)) {
            String text = "";
            for (CanvasComponentModel element : items) {
                text += ((TextCell) element).getText();
            }
            if (text.equals("")) {
                text = " ";
            }
            map.put(DataFormat.PLAIN_TEXT, text);
        } else if (isSingleImage(items)) {
            ImageComponent element = (ImageComponent) items.get(0);
            File file = new File(element.getImageFile().getFullPath());
            if (file.exists() && file.isFile()) {
                Image image = new Image(file.toURI().toString());
                map.put(DataFormat.IMAGE, image);
            }
        } else if (isSingleHtml(items)) {
            String htmlString = HtmlTable.toHtml((TextTable) items.get(0));
            map.put(DataFormat.HTML, htmlString);
        }
        map.put(ClipboardFormats.CLIPBOARD_FORMAT, id);
        CopyPasteUtils.serializeClipboard(payload);
        return map;
    }

    private static boolean isAllText(List<CanvasComponentModel> list) {
        for (CanvasComponentModel element : list) {
            if (!(element instanceof TextCell)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSingleImage(List<CanvasComponentModel> list) {
        if (list.size() == 1 && list.get(0) instanceof ImageComponent) {
            if (((ImageComponent) list.get(0)).getImageFile() != null) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSingleHtml(List<CanvasComponentModel> list) {
        if (list.size() == 1 && list.get(0) instanceof TextTable) {
            return true;
        }
        return false;
    }

    private static boolean isSvgFile(File file) throws IOException {
        return file.getAbsolutePath().endsWith(".svg");
    }

    private static boolean hasSvgContent(DataFormat data) {
        Object content = AppClipboard.getInstance().getContent(data);
        if (content instanceof ClipboardPayload && ((ClipboardPayload) content).isNeedsRefresh()) {
            return true; //this is a svg converted to an internal clipboard
        } else {
            if (!(content instanceof String))
                return false;
            return isSvgMarkup((String) content);
        }
    }

    private static boolean isSvgMarkup(String s) {
        Document rootNode = new Document();
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs from clipboard content
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        InputStream in = null;
        try {
            String text = s.replaceAll("\u0000", "");
            in = new ByteArrayInputStream(text.getBytes("UTF-8"));
            rootNode = builder.build(in);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (!rootNode.hasRootElement())
            return false;
        if ("svg".equals(rootNode.getRootElement().getName()))
            return true;
        return false;
    }

    public static DataFormat pickPreferredFormat(Set<DataFormat> formats) {
        // Select the best format
        DataFormat svgFormat = null;
        DataFormat rtfFormat = null;
        DataFormat fxFormat = null;
        DataFormat internalFormat = null;
        DataFormat imageFormat = null;
        DataFormat htmlFormat = null;
        boolean isSvg = false;
        DataFormat currentFormat;
        for (Iterator<DataFormat> it = formats.iterator(); it.hasNext(); ) {
            currentFormat = it.next();
            if (currentFormat == ClipboardFormats.CLIPBOARD_FORMAT) {
                internalFormat = currentFormat;
                return internalFormat; //internal clipboard has absolute preference
            } else if (currentFormat == ClipboardFormats.FILES) {
                return ClipboardFormats.FILES;
            } else if (currentFormat == ClipboardFormats.RTF) {
                rtfFormat = currentFormat;
            } else if (currentFormat == ContentPart.getFormat()) {
                fxFormat = currentFormat;
            } else if (currentFormat == ClipboardFormats.PLAIN_TEXT) {
                svgFormat = currentFormat;
                isSvg = hasSvgContent(svgFormat);
            } else if (currentFormat == ClipboardFormats.IMAGE) {
                imageFormat = currentFormat;
            } else if (currentFormat == ClipboardFormats.HTML) {
                htmlFormat = currentFormat;
            }
        }
        if (isSvg)
            return svgFormat;  //svg text is preferred over the remaining formats
        if (imageFormat != null)
            return imageFormat;
        if (rtfFormat != null)
            if(Application.instance.getEditorManager().getCurrentEditor().getEditorType() != EDITORS.SCENARIOS)
                return rtfFormat;
        if (fxFormat != null)
            return fxFormat;
        if (svgFormat != null)
            return svgFormat;
        //If content doesn't contain images or text supported by shapes
        if (htmlFormat != null)
            return htmlFormat;
        return null;
    }

    public static ClipboardPayload createContentFromFormat(DataFormat df, Object content, TransferType transferType) {

        if (df == ClipboardFormats.RTF) {
            return rtfToContent((String) content, transferType);

        } else if (df == ClipboardFormats.CLIPBOARD_FORMAT) {
            return (ClipboardPayload) content;

        } else if (df == ContentPart.getFormat()) {
            return bytesToContent((byte[]) content, transferType);

        } else if (df == ClipboardFormats.FILES) {
            List<File> files = (List<File>) content;
            List<File> supportedFiles = filterImportableFiles(files);
            if (supportedFiles.isEmpty()) {
                String text = "";
                for (File file : files) {
                    text += file.getAbsolutePath() + " ";
                }
                return textToContent(text);
            }
            return filesToContent(supportedFiles, transferType);
        } else if (df == ClipboardFormats.IMAGE) {
            if (content instanceof Image) {
                return imageToContent((Image) content, transferType);
            } else if (content instanceof String[]) {
                List<File> files = filesFromPaths((String[]) content);
                if (!files.isEmpty()) {
                    return filesToContent(files, transferType);
                }
            }
        } else if (df == ClipboardFormats.PLAIN_TEXT && content != null) {
            if (((String) content).contains("<svg")) {
                ClipboardPayload payload = svgToContent((String) content, transferType);
                if (payload.getItems().isEmpty()) {
                    //if svg cannot be parsed we should provide as text anyway
                    return textToContent((String) content);
                } else {
                    return payload;
                }
            }
            return textToContent((String) content);

        } else if (df == ClipboardFormats.HTML && content != null) {
            return htmlToContent((String) content);
        }
        return new ClipboardPayload();
    }

    private static List<File> filterImportableFiles(List<File> files) {
        List<File> filteredFiles = new ArrayList<File>();
        for (File f : files) {
            try {
                BufferedImage image = ImageIO.read(f);
                if (image != null) {
                    filteredFiles.add(f);
                } else if (isSvgFile(f)) {
                    filteredFiles.add(f);
                }
            } catch (Throwable t) {
            }
        }
        return filteredFiles;
    }

    public static boolean hasExtraRtfTables(String rtf, StyledDocument doc) {
        //compares table row markers in the rtf source with those left in the parsed text
        if (rtf.contains("\\trowd")) {
            int idx = -1;
            int occ1 = 0;
            while ((idx = rtf.indexOf("\\trowd", idx + 1)) != -1)
                occ1++;
            idx = -1;
            int occ2 = 0;
            try {
                while ((idx = doc.getText(0, doc.getLength()).indexOf("\\trowd", idx + 1)) != -1)
                    occ2++;
            } catch (BadLocationException e) {
                return false;
            }
            return occ1 > occ2;
        }
        return false;
    }

    private static List<File> filesFromPaths(String[] paths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (file.getName().endsWith(".svg")) {
                files.add(file);
            } else if (file.exists() && file.canRead() && file.isFile() &&
                    ImageFile.isSupported(path) && ThreadUtils.readSvgDimensions(path) != null) {
                files.add(file);
            }
        }
        return files;
    }

    private static ClipboardPayload imageToContent(Image image, TransferType transferType) {

        EVCProjectModel projectModel = CopyPasteUtils.getCurrentProjectModel();
        List<CanvasComponentModel> items = new ArrayList<>();


        try {

            if(Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EDITORS.SCENARIOS)) {

                Scenario sc = (Scenario) CopyPasteUtils.getCurrentCanvasModel();

                ScenarioImageNode element = ThreadUtils.imageToScenario(image, sc.getContainer(), projectModel, transferType);
                items.add(element);
            }else {

                AbstractCanvas canvasModel = CopyPasteUtils.getCurrentCanvasModel();

                ImageComponent element = ThreadUtils.imageToCanvas(image, canvasModel, projectModel, transferType);
                items.add(element);
            }
            if (!items.isEmpty()) {
                ClipboardPayload payload = new ClipboardPayload();
                payload.setItems(items);
                payload.setMode(0);
                return payload;
            }
            return new ClipboardPayload();
        } catch (Exception e) {
            return new ClipboardPayload();
        }
    }

    private static ClipboardPayload svgToContent(String svgText, TransferType transferType) {
        ClipboardPayload payload = new ClipboardPayload();
        try {
            String path = FileUtils.getTempDir() + "SVG.svg";
            PrintWriter svgOut = new PrintWriter(path);
            String text = svgText.replaceAll("\u0000", "");
            text = text.replace("https://www.w3.org/2000/svg", "http://www.w3.org/2000/svg");
            text = text.replaceAll(">\\s+?<", "><");
            svgOut.println(text);
            svgOut.close();
            List<File> files = new LinkedList<>();
            files.add(new File(path));
            payload = filesToContent(files, transferType);
            if (payload != null && payload.getItems().size() > 0) {
                payload.setNeedsRefresh(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    private static ClipboardPayload textToContent(String value) {
        value = HtmlTranslator.translate(value);
        List<CanvasComponentModel> items = new ArrayList<CanvasComponentModel>();

        if (Application.instance.getEditorManager().getCurrentEditor() != null && Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EDITORS.SCENARIOS)) {

            Scenario sc = (Scenario) CopyPasteUtils.getCurrentCanvasModel();

            ScenarioSquare selement = new ScenarioSquare(sc.getContainer());

            selement.beginTextUpdate();
            selement.setText(value);
            selement.setAutoSized(true);
            selement.endTextUpdate();
            selement.fitToContent();

            items.add(selement);
        } else {
            AbstractCanvas canvasModel = CopyPasteUtils.getCurrentCanvasModel();

            RichTextModel element = new RichTextModel(canvasModel.getContainer());
            element.beginTextUpdate();
            element.setText(value);
            element.setAutoSized(true);
            element.endTextUpdate();

            items.add(element);
            applyLookAndFeel(element, canvasModel);
            element.getStyle().getDimensionStyle().setAutofit(false);
            element.getStyle().getDimensionStyle().setWidth(200.0);



        }

        ClipboardPayload payload = new ClipboardPayload();
        payload.setItems(items);
        payload.setMode(0);
        return payload;
    }

    private static ClipboardPayload filesToContent(List<File> files, TransferType transferType) {
        EVCProjectModel projectModel = CopyPasteUtils.getCurrentProjectModel();
        AbstractCanvas canvasModel = CopyPasteUtils.getCurrentCanvasModel();
        List<CanvasComponentModel> items = new ArrayList<>();
        boolean isScenario = (Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EDITORS.SCENARIOS));

        for (File f : files) {

            Image img = null;
            ImageFile resource = null;
            ImageComponent element = null;
            ScenarioImageNode scenarioElement = null;
            GroupContainer actionElement = null;
            String elementName = null;


            if (!isScenario) {
                element = new ImageComponent(canvasModel.getContainer());
                applyLookAndFeel(element, canvasModel);
                actionElement = new GroupContainer(canvasModel.getContainer());
                applyLookAndFeel(actionElement, canvasModel);
            } else {
                Scenario sc = (Scenario) CopyPasteUtils.getCurrentCanvasModel();
                scenarioElement = new ScenarioImageNode(sc.getContainer());
                actionElement = new GroupContainer(canvasModel.getContainer());
            }

            try {
                String fullName = f.getName();
                if (fullName.indexOf(".") > 0) {
                    elementName = fullName.substring(0, fullName.lastIndexOf("."));
                } else {
                    elementName = fullName;
                }

                if (actionElement != null && f.getPath().endsWith(".svg")) {
                    SvgLoader loader = new SvgLoader();
                    boolean isSvgIcon = loader.loadSvg(f.getPath(), actionElement);
                    actionElement.setName(elementName);
                    if (isScenario) //scenarios always use the rasterized image
                        isSvgIcon = false;
                    if (!isSvgIcon) {
                        String filePath = f.getPath();

                        SVGBackgroundStyle bgStyleCopy = null;
                        if (element != null) {
                            bgStyleCopy = element.getStyle().getSvgBackgroundStyle();
                        }
                        String picture = ThreadUtils.rasterizeSvg(filePath, -1.0, -1.0, bgStyleCopy, false);
                        if (picture != null) {
                            img = ThreadUtils.loadImage(picture);
                            resource = new SvgImageFile(new java.io.File(picture), f, projectModel.getStorage());
                            ThreadUtils.attachSource(f, resource);
                        } else {
                            IconMessageDialog.showWarning(Messages.getMessage("SVGImage.errorTitle"), Messages.getMessage("SVGImage.errorMessage"));
                        }
                    }
                } else {
                    img = ThreadUtils.loadImage(f.getPath());
                    resource = new ImageFile(f, projectModel.getStorage());
                }

            } catch (Exception e) {
                ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
            }
            if (img != null) {
                Size sz = new Size(img.getWidth(), img.getHeight());
                if (isScenario) {
                    scenarioElement.setImageFile(resource);
                    scenarioElement.setName(elementName);
                    scenarioElement.setSize(sz);
                    items.add(scenarioElement);
                } else {
                    element.setVisible(true);
                    element.setImageFile(resource);
                    element.setSize(sz);
                    element.setName(elementName);
                    items.add(element);
                }
            } else if (actionElement != null && !actionElement.getChildren().isEmpty()) {
                if (actionElement.getChildren().size() == 1 && actionElement.getChildren().get(0) instanceof GroupContainer == false
                        && actionElement.getChildren().get(0) instanceof CanvasComponentModel) {
                    ((ActionComponent) actionElement.getChildren().get(0)).setParent(actionElement.getActionType());
                    items.add((CanvasComponentModel) actionElement.getChildren().get(0));
                    ((CanvasComponentModel) actionElement.getChildren().get(0)).setName(actionElement.getName());
                } else {
                    items.add(actionElement);
                }
            }
        }
        for (Object o : items) {
            if (o instanceof ImageComponent) {
                ((ImageComponent) o).init();
            } else if (o instanceof GroupContainer) {
                ((GroupContainer) o).init();
            }
        }
        ClipboardPayload payload = new ClipboardPayload();
        payload.setItems(items);
        payload.setMode(0);
        return payload;
    }

    private static ClipboardPayload rtfToContent(String content, TransferType transferType) {
        RichTextModel element = new RichTextModel(CopyPasteUtils.getCurrentCanvasModel().getContainer());
        applyLookAndFeel(element, CopyPasteUtils.getCurrentCanvasModel());

        element.beginTextUpdate();
        try {
            BufferedReader reader = new BufferedReader(new StringReader(content));
            RTFEditorKit rtfParser = new RTFEditorKit();
            StyledDocument doc = (StyledDocument) rtfParser.createDefaultDocument();
            rtfParser.read(reader, doc, 0);
            if (hasExtraRtfTables(content, doc)) {
                return (ClipboardPayload) AppClipboard.getInstance().getContent(DataFormat.HTML);
            }
            int startIndex = 0;
            int endIndex;
            String resultText = "";
            // Visit for each character (run) to get text and styles
            while (startIndex < doc.getLength()) {
                Element el = doc.getCharacterElement(startIndex);
                int elementStart = el.getStartOffset();
                endIndex = el.getEndOffset();
                AttributeSet attributes = el.getAttributes();
                int realStart = Math.max(elementStart, startIndex);
                int realEnd = Math.min(endIndex, doc.getLength());
                String part = doc.getText(realStart, realEnd - realStart);
                if (part.endsWith("\n") && realEnd == doc.getLength()) { //drop the trailing newline of the last run
                    part = part.substring(0, part.length() - 1);
                }
                applyRunStyle(element, attributes,resultText.length(), part.length());
                resultText += part;
                startIndex = endIndex;
            }
            element.setText(resultText);
            element.setAutoSized(true);
            element.endTextUpdate();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            element.endTextUpdate();
            return new ClipboardPayload();
        } catch (BadLocationException e) {
            e.printStackTrace();
            element.endTextUpdate();
            return new ClipboardPayload();
        } catch (Exception e) {
            e.printStackTrace();
            element.endTextUpdate();
            return new ClipboardPayload();
        }
        List<CanvasComponentModel> newitems = new ArrayList<CanvasComponentModel>();
        newitems.add(element);

        ClipboardPayload payload = new ClipboardPayload();
        payload.setItems(newitems);
        payload.setMode(0);


        return payload;
    }

    private static ClipboardPayload bytesToContent(byte[] content, TransferType transferType) {
        CanvasComponentModel element;
        if(Application.instance.getEditorManager().getCurrentEditor() != null && Application.instance.getEditorManager().getCurrentEditor().getEditorType().equals(EDITORS.SCENARIOS)){
            element = new ScenarioSquare(CopyPasteUtils.getCurrentCanvasModel().getContainer());
        }else {
            element = new RichTextModel(CopyPasteUtils.getCurrentCanvasModel().getContainer());
        }

        applyLookAndFeel(element, CopyPasteUtils.getCurrentCanvasModel());
        ((RichTextModel) element).beginTextUpdate();
        Pair parsedBytes = ContentPart.parseBytes((RichTextModel) element, content);
        ((RichTextModel) element).setText((String) parsedBytes.getKey());
        ((RichTextModel) element).clearRanges();
        ((RichTextModel) element).setRanges((List) parsedBytes.getValue());
        ((RichTextModel) element).applyFirstRangeStyle();
        ((RichTextModel) element).setAutoSized(true);
        ((RichTextModel) element).endTextUpdate();
        List<CanvasComponentModel> newitems = new ArrayList<CanvasComponentModel>();
        newitems.add(element);

        ClipboardPayload payload = new ClipboardPayload();
        payload.setItems(newitems);
        payload.setMode(0);

        return payload;
    }

    private static ClipboardPayload htmlToContent(String content) {
        List<CanvasComponentModel> newitems = new ArrayList<CanvasComponentModel>();
        TextTable table = HtmlTable.parseHtmlTable(content);
        if (table != null) {
            newitems.add(table);
        }
        ClipboardPayload payload = new ClipboardPayload();
        payload.setItems(newitems);
        payload.setMode(0);

        return payload;
    }

    private static void applyRunStyle(RichTextModel target, AttributeSet attributes, int start, int length) {

        boolean bold = StyleConstants.isBold(attributes);
        boolean italic = StyleConstants.isItalic(attributes);
        boolean underline = StyleConstants.isUnderline(attributes);
        boolean strike = StyleConstants.isStrikeThrough(attributes) || (Boolean)(attributes.getAttribute("strike") != null ? attributes.getAttribute("strike") : false);
        float size = StyleConstants.getFontSize(attributes);
        String family = StyleConstants.getFontFamily(attributes);
        Function<List<FontDescriptor>, FontDescriptor> candidateFilter = list -> {
            FontDescriptor candidate = null;
            for (FontDescriptor cand : list) {
                FontFace.FontWeight weight = FontFace.FontWeight.guessFontWeight(cand.getStyle());
                String styleS = FontFace.FontStyle.guessFontStyle(cand.getStyle()).getStyle();
                if (bold && weight.getWeight() > 400 || !bold && weight.getWeight() <= 400) {
                    if (!italic && styleS.equals("normal")) {
                        candidate = cand;
                        break;
                    } else if (italic && styleS.equals("italic")) {
                        candidate = cand;
                        break;
                    } else if (italic && styleS.equals("oblique")) {
                        candidate = cand;
                    }
                }
            }
            if (candidate == null && !list.isEmpty())
                candidate = list.get(0);
            return candidate;
        };
        FontDescriptor candidate = JIMFontHelper.getInstance().findFont(family, false, candidateFilter);
        Color color = StyleConstants.getForeground(attributes);

        FontStyle style = new FontStyle();
        style.setFontSize(size);
        FontFace fontFace = JIMFontHelper.getInstance().resolveFace(candidate, CopyPasteUtils.getCurrentProjectModel().getStorage());
        style.setFontFace(fontFace);
        target.applyStyle(start, start + length, style, color.getRed(), color.getGreen(), color.getBlue(), 0, underline, strike);
    }

    private static void applyLookAndFeel(CanvasComponentModel element, AbstractCanvas modelSource) {
        if (modelSource == null)
            return;
        if (modelSource.getLnFTemplate().getComponent(element.getLnFComponentType()) == null)
            return;
        element.setStyle(modelSource.getLnFTemplate().getComponent(element.getLnFComponentType()).copy());
    }

}
