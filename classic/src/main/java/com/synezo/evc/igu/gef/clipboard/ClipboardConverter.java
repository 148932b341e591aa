/*
 * Converts between the editor's copied items and system clipboard formats, in both directions. On
 * copy, getTransfers and getClipboardData build two parallel arrays: the item transfer with the
 * ActionContext first, then at most one extra format (plain text, image data or HTML) chosen by
 * the same tests. On paste or drop, pickTransfer or pickTransferData chooses the preferred
 * available format, and toActions turns that format's data into an ActionContext of new items
 * (rich text, tables, images, SVG images), which fromTransfer copies into the paste buffer. The
 * static clipboardHoldsSvg flag is set by pickTransfer and read and cleared by toActions, so
 * pickTransfer must run first for clipboard SVG text to become an image. Only drag-and-drop mode
 * can show the image options dialog.
 */
package com.synezo.evc.igu.gef.clipboard;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.clipboard.transfers.ItemClipboardTransfer;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.FontStyleData;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.datamanage.HtmlTableConverter;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ClipboardConverter {

    /**
     * Shared between calls: pickTransfer sets it when the clipboard text parses as an SVG
     * document, and the TextTransfer branch of toActions reads it and resets it to false after the
     * SVG path.
     */
    public static boolean clipboardHoldsSvg = false;
    public static final String IMAGES_FOLDER_NAME = "images";
    public static final String CLIPBOARD_IMAGE_FILE_NAME = "JP_Clipboard_Image.png";

    /**
     * The item transfer always comes first, and at most one other transfer follows. The order must
     * match getClipboardData exactly, because SWT pairs each transfer with the data entry at the
     * same index.
     */
    public static Transfer[] getTransfers(ActionContext actions) {
        List<Transfer> transfers = new ArrayList<Transfer>(); 

        transfers.add(ItemClipboardTransfer.getInstance());

        // An empty item list also counts as all text boxes, since the loop finds no other item; it
        // then offers TextTransfer with empty text.
        if (isAllTextBoxes(actions)) {
            transfers.add(TextTransfer.getInstance());

        } else if (isSingleImage(actions)) {
            ImageContent imageContent = (ImageContent) actions.getItems().get(0);
            File image = new File(imageContent.getEVCImage().getPath());
            // The same existence check appears in getClipboardData, so ImageTransfer is offered
            // only when image data will actually be placed at index 1.
            if (image.exists() && image.isFile()) {
            	transfers.add(ImageTransfer.getInstance());                
            }

        } else if (isSingleTextTable(actions)) {
            transfers.add(HTMLTransfer.getInstance());
        }

        Transfer[] transferArray = new Transfer[transfers.size()];
        for (int i=0; i<transfers.size(); i++){
            transferArray[i] = transfers.get(i);
        }
        return transferArray;    
    }

    /**
     * The transfers offered for the copied items of the buffer, as {@link #getTransfers(ActionContext)}.
     */
    public static Transfer[] toTransfers(PasteBuffer buffer) {
        // Copies the buffer into an ActionContext first, so the transfer tests run on the same
        // items, names and container as the buffer.
        return getTransfers(toActions(buffer));
    }

    /**
     * The clipboard data for the copied items of the buffer, one entry per transfer of
     * {@link #toTransfers(PasteBuffer)}.
     */
    public static Object[] toClipboardData(PasteBuffer buffer) {
        return getClipboardData(toActions(buffer));
    }

    /**
     * Fills the paste buffer with the items pasted through the transfer; null when the data holds none.
     */
    public static PasteBuffer fromTransfer(Transfer transfer, Object data) {
        // Copy-paste mode is used, so neither image path opens the options dialog.
        ActionContext actions = toActions(transfer, data, TransferMode.COPYPASTE);
        if (actions == null) {
            return null;
        }
        PasteBuffer buffer = PasteBuffer.getInstance();
        // Only items and names go into the buffer; the ActionContext's container is not copied.
        buffer.setItemsAndNames(actions.getItems(), actions.getNames());
        return buffer;
    }

    /**
     * Copies the buffer's items, names and container into the ActionContext returned by
     * getInstance; every copy path builds its arrays from this context.
     */
    private static ActionContext toActions(PasteBuffer buffer) {
        ActionContext actions = ActionContext.getInstance();
        actions.setItemsAndNames(buffer.getItems(), buffer.getNames());
        actions.setContainer(buffer.getContainer());
        return actions;
    }

    public static Object[] getClipboardData(ActionContext actions) {
        List<Object> data = new ArrayList<Object>();
        // The context itself is entry 0, matching ItemClipboardTransfer at index 0 of
        // getTransfers.
        data.add(actions);

        String text;

        // The texts of all text boxes are joined with no separator; for example, boxes "ab" and
        // "cd" give "abcd".
        if (isAllTextBoxes(actions)) {
            text = "";
            for (IItem item : actions.getItems()){
                text += ((TextBox)item).getText();
            }
            if (text.equals("")) text = "";
            data.add(text);            

        } else if (isSingleImage(actions)) {
            ImageContent imageContent = (ImageContent) actions.getItems().get(0);
            File image = new File(imageContent.getEVCImage().getPath());
            if (image.exists() && image.isFile()) {
                // The file is loaded into an SWT Image only to read its ImageData, and the native
                // image is disposed right away; the ImageData stays usable after that.
                Image tempImage = new Image(org.eclipse.swt.widgets.Display.getDefault(), imageContent.getEVCImage().getPath());
                data.add(tempImage.getImageData());
                tempImage.dispose();
            }

        } else if (isSingleTextTable(actions)) {
            // A single table is offered as an HTML string produced by HtmlTableConverter, matching
            // the HTMLTransfer entry.
            String html = HtmlTableConverter.toHtml((TextTable)actions.getItems().get(0));
            data.add(html);
        } 

        return data.toArray();
    }

    private static boolean isAllTextBoxes(ActionContext actions) {
        for (IItem item : actions.getItems()){
            if (!(item instanceof TextBox)){
                return false;
            }
        }
        return true;
    }

    private static boolean isSingleImage(ActionContext actions) {
        // getClass().equals accepts exactly ImageContent, not subclasses. The item must also have
        // an EVCImage, so callers can read its path without a null check.
        if (!(actions.getItems().size() == 1 && 
                actions.getItems().get(0).getClass().equals(ImageContent.class)
                && ((ImageContent)(actions.getItems().get(0))).getEVCImage() != null)) return false;
        return true;
    }

    private static boolean isSingleTextTable(ActionContext actions){
        // The exact-class test excludes TextTable subclasses, which then get only the item
        // transfer.
        if (!(actions.getItems().size() == 1 && 
                actions.getItems().get(0).getClass().equals(TextTable.class))) return false;
        return true;
    }

    /**
     * Reads the clipboard's text again on its own and parses it as XML. Any failure, including no
     * text or malformed XML, leaves the empty Document with no root element, so the result is
     * false; only a root named "svg" gives true.
     */
    private static boolean isSvgText(TextTransfer type) {
        Document jdomDoc = new Document();

        SAXBuilder saxBuilder = new SAXBuilder();
        // These three standard SAX/Xerces features turn off external general entities, external
        // parameter entities and external DTD loading, so the parser does not read outside
        // resources while parsing clipboard text.
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            Clipboard clipboard  = new Clipboard(null);
            String strData = (String)(clipboard.getContents(type));
            jdomDoc = saxBuilder.build(new ByteArrayInputStream(strData.getBytes("UTF-8")));                
        } catch (Exception e) {            
        }      

        if (!jdomDoc.hasRootElement()) return false;
        if ("svg".equals(jdomDoc.getRootElement().getName())) return true;
        return false;
    }

    /**
     * The first data type the editor's own item transfer or FileTransfer supports wins at once and
     * stops the loop. Otherwise the remembered formats are ranked as SVG text, image, RTF, plain
     * text, then HTML. For example, a clipboard offering RTF, text and an image picks
     * ImageTransfer. The result is null when no known format is present.
     */
    public static Transfer pickTransfer(TransferData[] availableTypes) {
        Transfer pickedTransfer = null;
        RTFTransfer rtfTransfer = null;
        TextTransfer textTransfer = null;
        ImageTransfer imageTransfer = null;
        HTMLTransfer htmlTransfer = null;

        // Each data type matches at most one branch, and the checks run in array order, so a
        // FileTransfer type listed before the item type is picked first.
        for (TransferData dataType : availableTypes) {
            if (ItemClipboardTransfer.getInstance().isSupportedType(dataType)) {
                pickedTransfer = ItemClipboardTransfer.getInstance();
                break;

            } else if (FileTransfer.getInstance().isSupportedType(dataType)) {
                pickedTransfer = FileTransfer.getInstance();
                break;

            } else if (RTFTransfer.getInstance().isSupportedType(dataType)) {
                rtfTransfer = RTFTransfer.getInstance();

            }  else if (TextTransfer.getInstance().isSupportedType(dataType)) {
                textTransfer = TextTransfer.getInstance(); 
                // The flag is overwritten each time a text type is seen, so it holds the result of
                // the last check in this loop.
                clipboardHoldsSvg = isSvgText(textTransfer); 

            } else if (ImageTransfer.getInstance().isSupportedType(dataType)) {
                imageTransfer = ImageTransfer.getInstance();   

            } else if (HTMLTransfer.getInstance().isSupportedType(dataType)) {
                htmlTransfer = HTMLTransfer.getInstance(); 

            }
        }

        if (pickedTransfer == null) {
            // SVG text takes priority over an image so it becomes an SVG image rather than a
            // bitmap; textTransfer is non-null here because the flag was just set in the text
            // branch.
            if (clipboardHoldsSvg) pickedTransfer = textTransfer;
            else if (imageTransfer != null) pickedTransfer = imageTransfer;
            else if (rtfTransfer != null) pickedTransfer = rtfTransfer;
            else if (textTransfer != null) pickedTransfer = textTransfer;  
            else pickedTransfer = htmlTransfer;
        }
        return pickedTransfer;
    }

    /**
     * Item, file and image data stop the search at the first match in array order; otherwise RTF
     * is preferred over plain text. HTML is never picked here, so the result can be null.
     */
    public static TransferData pickTransferData(TransferData[] availableData) {
        TransferData pickedData = null;
        TransferData rtfData = null;
        TransferData textData = null;

        for (TransferData dataType : availableData) {
            if (ItemClipboardTransfer.getInstance().isSupportedType(dataType)) {
                pickedData = dataType;
                break;
            } else if (FileTransfer.getInstance().isSupportedType(dataType)) {
                pickedData = dataType;
                break;
            } else if (ImageTransfer.getInstance().isSupportedType(dataType)) {
                pickedData = dataType;
                break;
            } else if (RTFTransfer.getInstance().isSupportedType(dataType)) {
                rtfData = dataType;
            } else if (TextTransfer.getInstance().isSupportedType(dataType)) {
                textData = dataType;
            }
        }

        if (pickedData == null) {
            if (rtfData != null) pickedData = rtfData;
            else pickedData = textData;            
        }
        return pickedData;
    }

    /**
     * Creates an ActionContext from pasted or dropped information.
     */
    public static ActionContext toActions(Transfer transfer, Object data, TransferMode mode) {
        // The dispatch depends on the transfer type, and each branch casts the data to the shape
        // that transfer delivers: String for RTF, text and HTML, String[] for files, ImageData or
        // String[] for images.
        if (transfer instanceof RTFTransfer) {
            return actionsFromRtf((String) data);

        } else if (transfer instanceof ItemClipboardTransfer) {
            // Internal copies already carry a full ActionContext, so it is returned as is.
            return (ActionContext) data;

        } else if (transfer instanceof FileTransfer) {
            List<File> files = filterPastedFiles((String[]) data);
            if (!files.isEmpty()){
                return actionsFromFiles(files, mode);
            }
            // When no pasted path is a usable image, the paths are pasted as text, each followed
            // by a space; for example, ["a.txt", "b.doc"] becomes "a.txt b.doc ".
            String text = "";
            for (String file : (String[]) data) text += file +  " ";
            return actionsFromText(text);

        } else if (transfer instanceof ImageTransfer){
            // An image drop can deliver either raw pixels or file paths; paths that fail
            // filterPastedFiles fall through to the default context at the end.
            if (data instanceof ImageData){
                return actionsFromImage((ImageData) data, mode);
            } else if (data instanceof String[]){
                List<File> files = filterPastedFiles((String[]) data);
                if (!files.isEmpty()){
                    return actionsFromFiles(files, mode);
                }
            }

        }else if (transfer instanceof TextTransfer) {
            if (!clipboardHoldsSvg) {
                return actionsFromText((String) data);
            } else {
                // The SVG text is turned into an image item through a temporary file, and the flag
                // is cleared so the next text paste is handled as plain text again.
                actionsFromSvgText((String) data);
                clipboardHoldsSvg = false;
            }

        } else if (transfer instanceof HTMLTransfer) {
            return actionsFromHtml((String) data);
        }

        // Any case without its own return, including unknown transfers, ends here with the
        // ActionContext returned by getInstance.
        return ActionContext.getInstance();
    }

    private static List<File> filterPastedFiles(String[] data) {
        List<File> files = new ArrayList<File>();
        for (String path : data) {
            File file = new File(path);//Checks whether the values passed can be interpreted as files having a known file extension
            // SVG files are accepted by name alone, with no existence or readability check.
            if (file.getName().endsWith(".svg")) {
                files.add(file);
            }
            // Other paths must be existing, readable regular files whose type EVCImage accepts and
            // whose image data FigureStyleUtil can load.
            if (file.exists() && file.canRead() && file.isFile() && EVCImage.checkFileType(path) &&
                    FigureStyleUtil.loadImageData(path) != null) {
                files.add(file);
            }
        }
        return files;
    }

    private static ActionContext actionsFromImage(ImageData imageData, TransferMode mode) {
        EVCProjectModel currentProject = ClipboardManager.getCurrentProject2();
        ItemGroup currentItemGroup = ClipboardManager.getCurrentItemGroup();
        try {
            ImageContent ic = null;
            int result = 0;
            // The options dialog appears only for drag and drop, and only when the
            // showCreateImageOptions preference is on; otherwise result stays 0 and the image is
            // created.
            if (mode.equals(TransferMode.DRAGANDDROP) && EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")){
                CreateImageOptionsDialog options =  new CreateImageOptionsDialog(Application.getShell());
                result = options.openDialog();

            }
            // Only result 0 creates the image; any other dialog result, or an exception while
            // pasting, falls back to the ActionContext from getInstance.
            if(result == 0){
                List<IItem> images = new ArrayList<IItem>();
                ic = (FigureStyleUtil.pasteClipboardImage(imageData, currentItemGroup, currentProject, mode));		
                images.add(ic);

                ActionContext resultContext = ActionContext.getInstance();
                resultContext.setItems(images);
                resultContext.setState(0);
                return resultContext;
            }
        } catch (Exception e) {
        }
        return ActionContext.getInstance();
    }

    private static ActionContext actionsFromSvgText(String strData) {
        ActionContext actions = ActionContext.getInstance();
        ImageContent ic = null;
        ItemGroup currentItemGroup = ClipboardManager.getCurrentItemGroup();
        try {
            EVCProjectModel currentProject = ClipboardManager.getCurrentProject2();
            // The SVG text is written to a fixed file name in the application data directory, so
            // each paste overwrites the previous temporary SVG.
            String tempName = GefUtilities.getAppDataDirectory() + File.separator + "tmpSVG.svg";
            PrintWriter writer = new PrintWriter(tempName);
            writer.println(strData);
            writer.close();

            // A PNG is rendered from the SVG file, and the SVGImage keeps both the PNG and the SVG
            // source. The -1 sizes and null style are passed unchanged to transcodeSvgToPngPath.
            String tmpFilePath = FigureStyleUtil.transcodeSvgToPngPath(tempName, -1, -1, null, false);

            SVGImage evcImage = new SVGImage(new File(tmpFilePath), new File(tempName), currentProject.getFileManager()); 
            
            boolean useClippingMask = false;
            try {
                Document jdomDoc = new Document();
                SAXBuilder saxBuilder = new SAXBuilder();
                saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The same text is parsed again only to detect a clip path; if parsing fails, the
                // image is kept without clipping masks.
                jdomDoc = saxBuilder.build(new ByteArrayInputStream(strData.getBytes("UTF-8")));
                useClippingMask = FigureStyleUtil.hasClipPath(jdomDoc.getRootElement());
                if (useClippingMask == true) {
                    evcImage.setClippingMasks(true);
                    evcImage.setDialogShown(false);
                }
            } catch(Exception e) {};
                       
            ic = new ImageContent(currentItemGroup);
            ic.setEVCImage(evcImage);
            // The item takes its size from the SVG image itself, unlike the file path, which
            // measures the loaded PNG.
            ic.setSize(evcImage.getWidth(), evcImage.getHeight());

            List<IItem> images = new ArrayList<IItem>();
            images.add(ic);
            actions.setItems(images);
            actions.setState(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return actions;
    }

    private static ActionContext actionsFromText(final String text) {
        // The whole text becomes one RichText; freeId is called on the new item, as every creation
        // path here does before returning it.
        RichText rt = new RichText(ClipboardManager.getCurrentItemGroup());
        rt.freeId();
        rt.setText(text);

        // Put the RT in an ActionContext and paste
        List<IItem> texts = new ArrayList<IItem>();
        texts.add(rt);		
        ActionContext actions = ActionContext.getInstance();
        actions.setItems(texts);
        actions.setState(0);
        return actions;
    }

    private static ActionContext actionsFromTable(String strData) {
        TextTable table=null;				
        List<List<String>> data=new ArrayList<List<String>>();
        try{				
            int maxColumns=0;		    				
            // Rows are split on newlines and cells on tabs. StringTokenizer skips empty tokens, so
            // blank lines and empty cells collapse; for example, "a\t\tb" yields two cells, not
            // three.
            StringTokenizer stRows=new StringTokenizer(strData,"\n");
            int rowCount=stRows.countTokens();
            String strLine;

            while(stRows.hasMoreTokens()){
                List<String> row=new ArrayList<String>();
                strLine=stRows.nextToken();
                StringTokenizer stCells=new StringTokenizer(strLine,"\t");
                if(stCells.countTokens()>maxColumns){
                    maxColumns=stCells.countTokens();
                }
                String strCell;
                while(stCells.hasMoreTokens()){
                    strCell=stCells.nextToken();
                    row.add(strCell);				
                }
                data.add(row);
            }    			
            // The table is sized to the widest row and the row count; for example, "a\tb\nc" gives
            // 2 columns and 2 rows, and the cell at column 1, row 1 keeps only its default setup.
            table=new TextTable(ClipboardManager.getCurrentItemGroup(),maxColumns,rowCount);
            table.freeId();
            for(TextCell cell : (List<TextCell>) (List) table.getCellList()){
                cell.createDefaultRange();
                cell.setLookNFeel(cell.getLnFTemplateFor().getClone());
                // Every cell gets a fresh look-and-feel clone sized to a third of the table's
                // height and width; for a table 90 high, each cell is 30 high.
                cell.getLookNFeel().getDimensionStyle().setHeight(table.getLookNFeel().getDimensionStyle().getHeight()/3);
                cell.getLookNFeel().getDimensionStyle().setWidth(table.getLookNFeel().getDimensionStyle().getWidth()/3);
            }
            for (int i=0;i<data.size();i++){
                List<String> rowData=data.get(i);
                for(int j=0;j<rowData.size();j++){
                    String cellValue=rowData.get(j);
                    // getCellAtPosition is called with the column first and then the row.
                    TextCell currCell=(TextCell)table.getCellAtPosition(j, i);
                    currCell.setText(cellValue);
                    currCell.createDefaultRange();
                    currCell.setLookNFeel(currCell.getLnFTemplateFor().getClone());
                    currCell.getLookNFeel().getDimensionStyle().setHeight(table.getLookNFeel().getDimensionStyle().getHeight()/3);
                    currCell.getLookNFeel().getDimensionStyle().setWidth(table.getLookNFeel().getDimensionStyle().getWidth()/3);
                }

            }

        }catch(Exception e){	    		
            e.printStackTrace();
        }

        List<IItem> texts = new ArrayList<IItem>();
        if (table != null){
            texts.add(table);
        }		
        ActionContext actions = ActionContext.getInstance();
        actions.setItems(texts);
        actions.setState(0);
        return actions;
    }

    /**
     * Each line is followed by "\n", including the last, and the reader is closed even when
     * reading fails.
     */
    private static String readFileText(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
                line = reader.readLine();
            }
            return stringBuilder.toString();
        } finally {
            reader.close();
        }
    }

    private static ActionContext actionsFromFiles(List<File> files, TransferMode mode) {
        EVCProjectModel currentProject = ClipboardManager.getCurrentProject2();
        ItemGroup currentItemGroup = ClipboardManager.getCurrentItemGroup();
        List<IItem> images =new ArrayList<IItem>();
        CreateImageOptionsDialog options = null;
        int result = 0;

        // For drag and drop the dialog object is always created, even when not shown; its presence
        // is what later lets images link to their source files. When the dialog is not shown, its
        // overlay is removed instead.
        if(mode.equals(TransferMode.DRAGANDDROP)){
            options =  new CreateImageOptionsDialog(Application.getShell());
            if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")){
                result = options.openDialog();
            } else {
                options.removeOverlay();
            }
        }

        // Any non-zero dialog result cancels the whole drop and returns null, which fromTransfer
        // passes on as null.
        if(result == 0) {
            for (File file : files) {
                ImageContent ic = new ImageContent(currentItemGroup);  
                EVCImage evcImage = null;
                ic.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
                Image image = null;
                try{
                    if (file.getPath().endsWith(".svg")) {
                        // SVG files are rendered to a PNG using the item's SVG background style. A
                        // null path means rendering failed, which shows a warning and leaves image
                        // null, so the file is skipped.
                        String tmpFileSvg = FigureStyleUtil.transcodeSvgToPngPath(file.getPath(), -1, -1, ic.getLookNFeel().getSVGBackgroundStyle(), false); //Transform svg into png to be loaded as image
                        if (tmpFileSvg != null) {
                            image = FigureStyleUtil.loadImage(tmpFileSvg);
                            evcImage = (EVCImage)(new SVGImage(new File(tmpFileSvg), file, currentProject.getFileManager()));
                            String currFileContent = readFileText(file.getPath());
                            boolean useClippingMask = false;
                            Document jdomDoc = new Document();
                            SAXBuilder saxBuilder = new SAXBuilder();
                            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                            // The clip path check parses the file's text read by readFileText. A
                            // JDOM parse failure is caught below, after evcImage and image are
                            // already set, so the item is still added without clipping masks.
                            jdomDoc = saxBuilder.build(new ByteArrayInputStream(currFileContent.getBytes("UTF-8")));
                            useClippingMask = FigureStyleUtil.hasClipPath(jdomDoc.getRootElement());
                            if (useClippingMask == true) {
                                ((SVGImage)evcImage).setClippingMasks(true);
                                ((SVGImage)evcImage).setDialogShown(false);
                            }
                        } else {
                            new MessageDialog2(Display.getDefault().getActiveShell(),
                                    Messages2.getMessage("SVGImage.errorTitle"),
                                    DialogType.WARNING,
                                    Messages2.getMessage("SVGImage.errorMessage"), //$NON-NLS-1$
                                    new String[] {""}, //$NON-NLS-1$
                                    0,
                                    0).openDialog();
                        }
                        
                    } else {
                        image = FigureStyleUtil.loadImage(file.getPath());
                        evcImage = new EVCImage(file, currentProject.getFileManager());
                    }             
                    
                } catch (IOException e){
                    // Read failures are reported and the file is skipped, because image is still
                    // null unless the failure came after loading.
                    ErrorReporter.reportError(e, com.synezo.senderror.client.ErrorReportMode.ONLY_SEND_REPORT);
                } catch (JDOMException jDOMException) {
                }

                if (image != null){
                    ic.setEVCImage(evcImage);    
                    // When local copies are turned off and the drop came through drag and drop,
                    // the image links to the original file: it is marked non-local and records the
                    // file's path and modification time.
                    if (!EVCPlugin.getDefault().getPreferenceStore().getBoolean("createLocalImage")&& options != null){
                        evcImage.setLocalFile(false);
                        evcImage.setRemotePath(file.getAbsolutePath());
                        evcImage.setLastDate(file.lastModified());
                        if (evcImage instanceof SVGImage) {
                            // For SVG images the remote path is replaced by the SVGImage's own
                            // remote SVG path.
                            evcImage.setRemotePath(((SVGImage)evcImage).getRemoteSVGPath());
                            evcImage.setLastDate(evcImage.getLastDate());
                        }
                    }
                    // The item's size is taken from the loaded image bounds, and the SWT image is
                    // disposed because only its size is needed.
                    ic.setSize(new EVCDimension(image.getBounds().width, image.getBounds().height));
                    image.dispose();
                    images.add(ic);	
                }

            }
            // IDs are freed only after every file is processed, and only for ImageContent entries.
            for (Object image : images) {
				if(image instanceof ImageContent){
					((ImageContent)image).freeId();
				}
			}
            ActionContext actions = ActionContext.getInstance();
            actions.setItems(images);
            actions.setState(0);
            return actions;
        } else {
            // Returns null only when the options dialog was declined.
            return null;
        }
    }

    private static ActionContext actionsFromRtf(final String strData) {
        RichText rt = new RichText(ClipboardManager.getCurrentItemGroup());
        rt.freeId();

        RTFEditorKit rtfp = new RTFEditorKit();
        try {      
            BufferedReader inputReader = new BufferedReader(new StringReader(strData));
            StyledDocument doc = (StyledDocument) rtfp.createDefaultDocument();
            rtfp.read(inputReader, doc, 0);
            //Check if data can be actually converted
            int index = -1;
            int rows = 0;
            // Each "\trowd" marks a table row in the RTF source. If the raw RTF has more of them
            // than the text parsed by RTFEditorKit, the table did not come through, and the HTML
            // flavor of the current clipboard is converted instead.
            if (strData.contains("\\trowd")){ //trowd is the keyword for a table row, this calculates the number of rows
                while ((index = strData.indexOf("\\trowd", index + 1)) != -1){
                    rows ++;
                }
                int docRows = 0;
                index = -1;
                while ((index = doc.getText(0, doc.getLength()).indexOf("\\trowd", index + 1)) != -1){
                    docRows ++;
                }
                if (rows > docRows){
                    return actionsFromHtml((String) new Clipboard(null).getContents(HTMLTransfer.getInstance()));
                }
            }
            String text = "";
            int index2 = 0;
            // Walks the document one character element at a time; each run's style becomes a range
            // at the run's offset in the accumulated text. For example, runs "Hello" (bold) and "
            // world" give a bold range 0 to 5 and a plain range 5 to 11.
            while (index2 < doc.getLength()) {
                Element el = doc.getCharacterElement(index2);
                int start = el.getStartOffset();
                int end = el.getEndOffset();

                AttributeSet style = el.getAttributes();
                start = Math.max(start, index2);
                // The end is clamped to the document length, because an element's end offset can
                // go past it.
                String frag = doc.getText(start, Math.min(end, doc.getLength()) - start);
                applyCharacterStyle(rt, style, text.length(), frag.length());
                text += frag;
                index2 = end;
            }
            // If parsing throws, the exception is printed and the item list still holds the
            // RichText, with whatever text was set by then.
            rt.setText(text);
            inputReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<IItem> texts = new ArrayList<IItem>();
        texts.add(rt);		
        ActionContext actions = ActionContext.getInstance();
        actions.setItems(texts);
        actions.setState(0);
        return actions;		
    }

    private static ActionContext actionsFromHtml(String html) {
        // A null result from the converter gives a context with no items rather than null.
        TextTable textTable = HtmlTableConverter.fromHtml(html);
        List<IItem> texts = new ArrayList<IItem>();
        if (textTable != null){
            texts.add(textTable);
        }		
        ActionContext actions = ActionContext.getInstance();
        actions.setItems(texts);
        actions.setState(0);
        return actions;
    }

    private static void applyCharacterStyle(RichText rt, AttributeSet style, int start, int length) {	
        boolean bold = StyleConstants.isBold(style);
        boolean italic = StyleConstants.isItalic(style);
        boolean underline = StyleConstants.isUnderline(style);
        boolean strikeThrough = StyleConstants.isStrikeThrough(style);

        float fontSize = StyleConstants.getFontSize(style);
        String fontFamilyName = StyleConstants.getFontFamily(style);
        // try regular first
        EVCFontData fontData = com.synezo.util.font.FontRegistry2.getInstance().getRegularFont(fontFamilyName);
        // An unknown family falls back to regular Arial, so fontData is never null when its style
        // name is read below.
        if (fontData == null){
            fontData = com.synezo.util.font.FontRegistry2.getInstance().getRegularFont("Arial");// default to arial
        }
        // bold
        if (bold){
            // was "regular" bold?
            EVCFontData boldFontData = com.synezo.util.font.FontRegistry2.getInstance().getBoldFont(fontFamilyName, fontData.getStyleName());
            if (boldFontData != null){
                fontData = boldFontData;
            }
        }

        // italic
        if (italic){
            // was "regular" italic?
            EVCFontData italicFontData = com.synezo.util.font.FontRegistry2.getInstance().getItalicFont(fontFamilyName, fontData.getStyleName());
            if (italicFontData != null){
                fontData = italicFontData;
            }
        }

        // obtain font
        Font swtFont = com.synezo.util.font.FontRegistry2.getInstance().getSwtFont(fontFamilyName, fontData.getStyleName(), fontSize, strikeThrough, underline);


        //Color
        Color color=StyleConstants.getForeground(style);
        FontStyle fontStyleData = new FontStyle();
        applyFontStyle(fontStyleData, swtFont);

        // The range covers the run's characters, from start to start plus length, and the
        // foreground color is passed as separate red, green and blue values.
        rt.createRange(start, start+length, fontStyleData, color.getRed(), color.getGreen(), color.getBlue(), underline, strikeThrough);
    }

    private static void applyFontStyle(FontStyle fontStyleData, Font swtFont) {
        FontData fs=null;
        // Only the first FontData entry is used; a font with no entries leaves the style unset.
        if (swtFont.getFontData().length>0){
            fs = swtFont.getFontData()[0];
        }
        if (fs != null){
            String fontFamily = com.synezo.util.font.FontRegistry2.getInstance().getFamilyName(swtFont);
            fontStyleData.setFamily(fontFamily);
            // The SWT height is converted with FontRegistry2.toPixels before it is stored as the
            // size.
            fontStyleData.setSize(com.synezo.util.font.FontRegistry2.toPixels(fs.getHeight()));
            EVCFontData fontData = com.synezo.util.font.FontRegistry2.getInstance().findFontData(swtFont);
            // Style data is set only when the registry can match the SWT font to known font data;
            // otherwise only the family and size are set.
            if (fontData != null){
                FontStyleData fontStyle = com.synezo.util.font.FontRegistry2.getInstance().toFontStyleData(fontData);
                fontStyleData.setStyleData(fontStyle);
            }
        }
    }	
}
