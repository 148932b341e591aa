package com.synezo.evc.igu.gef.clipboard.transfers;

import com.synezo.evc.igu.gef.clipboard.ClipboardHelper;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.IItemTranslator;
import com.synezo.evc.operations.AbstractExportOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.GraphicalLookFilter;
import com.synezo.util.datamanage.MapDefinitionMode;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * <p>
 * Title: PrototyperItemTransfer
 * </p>
 * <p>
 * Description: This class manages the copy/paste operations that involve a paste from the
 * application.
 * </p>
 */
public class PrototyperItemTransfer extends ByteArrayTransfer {

    private static final String TEMP_DIR_NAME = "tmp";

    private static final String IMAGES_DIR_NAME = "images";

    private static final String CLIPBOARD_DATA_FILE_NAME = "clipboardData.xml";

    private static final String TYPE_NAME = "Synezo Prototyper Item";

    /**
     * Registered once per class load. The same name and id are returned by getTypeNames and
     * getTypeIds, and both arrays must keep matching positions.
     */
    private static final int TYPE_ID = registerType( TYPE_NAME );

    /**
     * Milliseconds of the last copy made by this instance. It stays 0 until a copy happens, so a
     * fresh instance always reads pastes from disk.
     */
    private long timestamp;

    /**
     * Shared instance. resetInstance replaces it, which drops the in-memory buffer and the
     * timestamp.
     */
    private static PrototyperItemTransfer INSTANCE = new PrototyperItemTransfer();

    /**
     * <p>
     * Contains the models copied to the clipboard.
     * </p>
     */
    private PasteBuffer clipboardActions;

    private PrototyperItemTransfer() {
        // empty
    }

    public static PrototyperItemTransfer getInstance() {
        return INSTANCE;
    }

    public static void resetInstance() {
        INSTANCE = new PrototyperItemTransfer();
    }

    @Override
    public void javaToNative( final Object object, final TransferData transferData ) {
        if( !isSupportedType( transferData ) ) {
            DND.error( DND.ERROR_INVALID_DATA );
        }

        // Throws ClassCastException for anything other than a PasteBuffer.
        PasteBuffer actions = (PasteBuffer) object;
        setClipboardActions( actions );

        String tempPath = getTempPath();
        // Wipes the previous copy so no stale XML or resources mix with the new one.
        prepareDirectory( tempPath );

        // The data itself goes to disk. Only the timestamp below is put on the system clipboard.
        writeClipboardContents( actions, tempPath);
        timestamp = System.currentTimeMillis();
        // The native payload is just the decimal timestamp. nativeToJava compares it against this
        // field to tell its own copy from one made by another instance.
        super.javaToNative( String.valueOf(timestamp).getBytes(), transferData );
    }

    @Override
    public Object nativeToJava( final TransferData transferData ) {
        if( !isSupportedType( transferData ) ) {
            return null;
        }

        // retrieve the data
        Object object = super.nativeToJava( transferData );
        // check timestamp
        long dataTimestamp = Long.parseLong( new String( (byte[]) object ) );
        // The timestamp matches, so the payload came from this instance. The live buffer is
        // returned and nothing is read from disk.
        if (timestamp == dataTimestamp) {
        	// if it is the same transfer object, return the clipboard actions
            return getClipboardActions();
        	
        }

        // if not, read the contents of the clipboard directory
        else {
            String tempPath = getTempPath();
            // Copies the clipboard directory into the current project's path before the XML is
            // parsed.
            EditPartUtilities.copyDirectory( tempPath, ClipboardHelper.getCurrentProject2().getPath() );

            return readClipboardContents( tempPath );
        }
    }

    @Override
    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    @Override
    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    /**
     * <p>
     * Retrieves the path of the clipboard directory, which is a temporal directory within the user
     * directory.
     * </p>
     *
     * @return String the paste buffer directory
     */
    private String getTempPath() {
        try {
            return new StringBuilder(  )
            .append(EVCPlugin.getUserDirPath( ))
            .append( TEMP_DIR_NAME )
            .toString();
        }
        catch ( IOException e ) {
            // Used when the user directory cannot be resolved. The result is "tmp" relative to the
            // process working directory.
            return new StringBuilder(  )
            .append( "." )
            .append(File.separator)
            .append( TEMP_DIR_NAME )
            .toString();
        }
    }

    /**
     * @return the clipboardActions
     */
    public PasteBuffer getClipboardActions() {
        return this.clipboardActions;
    }

    /**
     * @param aClipboardActions
     *            the clipboardActions to set
     */
    public void setClipboardActions( PasteBuffer aClipboardActions ) {
        this.clipboardActions = aClipboardActions;
    }

    /**
     * <p>
     * Cleans the specified directory and recreates it to be used for the paste buffer.
     * </p>
     *
     * @param atempPath
     *            path of the directory
     */
    private void prepareDirectory( final String atempPath ) {
        // Delete and recreate, so the directory exists and is empty afterwards.
        FileUtils.deepDeleteDir( atempPath );

        (new File( atempPath )).mkdirs();
    }


    /**
     * <p>
     * Writes the models that can be copied, together with their resources, events and the project
     * properties, to the clipboard directory.
     * </p>
     *
     * @param pasteBuffer
     *            the models for the project transfer
     * @param atempPath
     *            directory to which to copy the models
     */
    private void writeClipboardContents( PasteBuffer pasteBuffer, final String atempPath ) {

        Document clipboard = null;
        try {
            List toXMLCopy = new ArrayList();
            List sourceElements = new ArrayList();
            List cloneElements = new ArrayList();
            // The start value exceeds any expected coordinate, so the first item's position
            // replaces it. The loop keeps the smallest x and smallest y seen.
            EVCPoint offset = new EVCPoint(999999,999999);
              Iterator it = pasteBuffer.getItems().iterator();
              while (it.hasNext()) {
                  // Items that cannot be copied between screens and popups are skipped. They are
                  // left out of the offset, the XML and the events.
                  Object sourceObject = it.next();
                  	//check that all elements can be moved between JPS (screen and popup)
                	if(!((GraphicalLook) sourceObject).canBeCopiedBetweenJPS())
                		continue;
                	//Clipboard offset
                	EVCPoint pos = new EVCPoint(((GraphicalLook) sourceObject).getPosition());
                	// Turns the item's position into absolute coordinates, so items from different
                	// containers share one origin.
                	Utils.calculateAbsolutePosition(pos, (AbstractModel) sourceObject);
                	Object objectCopy = ((IItem) sourceObject).getClone( ((IItem) sourceObject).getParentItemGroup() );
                	toXMLCopy.add( objectCopy );
                	if(pos.x < offset.x) offset.x = pos.x;
                	if(pos.y < offset.y) offset.y = pos.y;
                	((GraphicalLook)objectCopy).setPosition(pos.x, pos.y);
                	// The source and clone lists are filled item by item in the same order. This
                	// keeps them aligned for cloneEvents.
                	sourceElements.addAll(Utils.getGraphicalLookList((GraphicalLook) sourceObject, false));
                	cloneElements.addAll(Utils.getGraphicalLookList((GraphicalLook) objectCopy, false));
            }
            // Update events reference
             EventsUtils.cloneEvents(sourceElements, cloneElements);
            // Pruning and freeing ids happen after events are cloned, so cloneEvents still sees
            // the full clone trees.
            toXMLCopy = GraphicalLookFilter.pruneLooks(toXMLCopy, MapDefinitionMode.NOTHING);
            TranslatorsUtilities translatorUtilities = new TranslatorsUtilities();
            translatorUtilities.setProject(ClipboardHelper.getCurrentProject2());
            translatorUtilities.setFileManager(ClipboardHelper.getCurrentProject2().getFileManager());
            IDUtils.freeIds( toXMLCopy );
            // Save the resources
            List allResources = new ArrayList();
            // get looks list, with easy iteration
            List elements = new ArrayList();
            it = toXMLCopy.iterator();
            while( it.hasNext( )){
               GraphicalLook item = (GraphicalLook) it.next( );
               // Entries that are null after pruning are skipped.
               if( item != null ){
                   // subtract offset
                   EVCPoint pos = new EVCPoint(item.getPosition( ));
                   // Moves the group so its top-left corner lands at (10,10). Example: items at
                   // (150,80) and (300,40) give offset (150,40) and become (10,50) and (160,10).
                   item.setPosition(pos.x - offset.x + 10, pos.y - offset.y + 10);
                   elements.add( IItemTranslator.getInstance().getElementObject((ActionComponent) item, translatorUtilities) );
                   allResources.addAll( item.getResources(true) );
                   // Add events resources
                   allResources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils.getEventsFromItem(item))));
               }
            }
            Element cbey = new Element("root");
            cbey.addContent(elements);
             clipboard = new Document(cbey);
            // The file read back by readClipboardContents: a "root" element holding one child per
            // item.
            new JiMWriter().writeFile(atempPath + File.separator + CLIPBOARD_DATA_FILE_NAME, clipboard);
            
            // Copy the resources (only of the models selected and the events of the models)
            AbstractExportOperation.copyResources( allResources, atempPath );
            // export the events
            Element eventsRoot = new Element("root");
            EventsManagerModel.saveEvents(eventsRoot, EventsUtils.getEventsFromIItems(cloneElements), translatorUtilities);
            new JiMWriter().writeFile(atempPath + File.separator + "eventsExported.xml", new Document(eventsRoot));
            // Write the project properties
            AbstractExportOperation.writeProperties( atempPath, ClipboardHelper.getCurrentProject2() );
        }
        catch( Exception e ) {
            // an error has been produced while writing the data to clipboard, clean the directory
            prepareDirectory( getTempPath() );
        }
    }

    /**
     * <p>
     * Reads the contents of the clipboard directory and returns the list of model elements
     * </p>
     *
     * @param atempPath
     *            the path to the clipboard directory
     *
     * @return the list of model elements
     */
    private PasteBuffer readClipboardContents( final String atempPath ) {
        // Reuses the shared PasteBuffer, so the caller gets the same object that the next paste
        // will overwrite.
        PasteBuffer pastedItems = PasteBuffer.getInstance();
        List items = new ArrayList();
        pastedItems.setMode( 2 );
        // A fresh translator state points at the target project before loading, so
        // loaded elements resolve against that project.
        TranslatorsUtilities translatorUtilities = new TranslatorsUtilities();
        EVCProjectModel targetProject = ClipboardHelper.getCurrentProject2();
        ItemGroup parent = ClipboardHelper.getCurrentItemGroup( );
        translatorUtilities.setProject(targetProject);
        translatorUtilities.setFileManager(targetProject.getFileManager());
        try {
            // Any exception from here to the events load is swallowed. If the item list was
            // already loaded, it is still returned; otherwise the list is empty.
            Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile( atempPath + File.separator + CLIPBOARD_DATA_FILE_NAME).getRootElement();
            items = IItemTranslator.getInstance().loadObjectList(root, parent, translatorUtilities);
            Iterator it = items.iterator();
            while (it.hasNext()) {
                // Each pasted item is attached to the current item group and gets its id freed.
                Object item = it.next();
                ((IItem) item).setParentItemGroup( parent );
                ((AbstractIdentifiedModel)item).freeId();
            }
            // A missing properties.xml or version element yields Version.emptyVersion. Events are
            // then loaded with that version.
            Version propVersion = readVersion( new File(atempPath + File.separator + "properties.xml") );
            // Events
            translatorUtilities.setMadeWithVersion(propVersion);
            ClipboardHelper.getCurrentProject2().getEventsManager().loadEventsXMLFile(atempPath + File.separator + "eventsExported.xml", translatorUtilities);
        }
        catch( Exception e ) {
            // Loading error
        }
        pastedItems.setItems( items );
        return pastedItems;
    }
    
    
    /**
     * <p>
     * Reads the version of the props file
     * </p>
     *
     * @param aFile the props file
     *
     * @return the version, or the empty version if it cannot be found
     * @throws IOException if the file cannot be read
     * @throws JDOMException if the file cannot be parsed
     */
    private Version readVersion( File aFile ) throws JDOMException, IOException {
        // A missing file is not an error. It maps to the empty version.
        if( !aFile.exists() ) {
            return Version.emptyVersion;
        }
        Element propertiesElement = LoaderFactory.getLoaderFactory().getLoader().loadFile( aFile.getPath() ).getRootElement();

        Element versionnum = propertiesElement.getChild( "version" );

        return versionnum == null ? Version.emptyVersion : new Version( versionnum.getText() );

    }
}
