/*
 * Exports the chosen groups of a custom user widget library into a .jpl archive.
 * getParametersToShow builds two parameters in a fixed order: a list of group names and a target
 * file. doOperation reads them back at index 0 and 1. It builds a fresh library in a staging
 * folder under the app data directory, which it wipes first, and copies each chosen group into it;
 * copyGroupResources brings over each tool's image and re-points its resources. It then saves that
 * library, zips the staging root into a temporary folder and copies the zip to the destination.
 * The operation cannot be undone and gives no undo or redo focus model.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.FileManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetsLibraryFileManager;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.evc.vp.model.ProjectFile;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ExportWidgetsOperation extends Operation {

    /**
     * Library being exported; set once by the constructor and used as the source of groups, tool
     * images and the thumbnail.
     */
    UserWidgetLibrary widgetLibrary;
    
    private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
    /**
     * Expects the focus model to be a UserWidgetLibrary; the assert fires only with assertions
     * enabled, otherwise the cast below throws ClassCastException for any other model.
     */
    public ExportWidgetsOperation( AbstractModel focusModelByDefault ) {
        super( focusModelByDefault );
        assert (focusModelByDefault instanceof UserWidgetLibrary);
        this.widgetLibrary=(UserWidgetLibrary) focusModelByDefault;
    }

    @Override
    public List getParametersToShow() {
        // The order of the two parameters added here is the contract with doOperation, which takes
        // the group list from index 0 and the target file from index 1.
        List parametersToShow = new ArrayList();
        List <String> defaultgroups = new LinkedList();
        // Pre-selects the default group and, when the library has other groups, the first of them;
        // e.g. default group D with groups A and B gives [D, A].
        defaultgroups.add(this.widgetLibrary.getDefaultGroup().getName());
        if (this.widgetLibrary.getGroups().size()>0) defaultgroups.add(this.widgetLibrary.getGroups().get(0).getName());
        addParameter( parametersToShow, Messages2.getMessage( "ExportWidgetsOperation.1" ), List.class, defaultgroups, true, false, "" );
        // Declared as ProjectFile, but doOperation casts the value to File, so whatever fills this
        // parameter must supply a File.
        addParameter( parametersToShow, Messages2.getMessage( "ExportWidgetsOperation.3" ), ProjectFile.class, null, true, false, "*.jpl" );

        return parametersToShow;
    }

    /**
     * Wraps one entry in an OperationParameter and appends it to the given list, with default and
     * current value starting out equal.
     */
    private void addParameter( List<OperationParameter> parametersToShow, String paramName, Class paramClass, Object defParam, boolean obligatory, boolean multivalued, String filter ) {
        OperationParameter parameter = new OperationParameter();
        parameter.setName( paramName );
        parameter.setType( paramClass );
        parameter.setDefaultValue( defParam );
        // the form's list shows the parameter's value as its selection
        parameter.setValue( defParam );
        parameter.setRequired( obligatory );
        parameter.setMultivalued( multivalued );
        parameter.setFilter( filter );
        // Only a parameter whose name equals this exact message gets a choice list, and that list
        // is built from getGroups alone, so the default group is not among its possible values.
        if ( paramName.equals( Messages2.getMessage( "ExportWidgetsOperation.5" ) ) ) {

            List<String> groups = new LinkedList<String>();
            for ( WidgetToolGroup group : ( (WidgetLibrary) this.widgetLibrary ).getGroups() ) {
                groups.add( group.getName() );
            }
            parameter.setPossibleValues( groups );
        }
        parametersToShow.add( parameter );
    }

    @Override
    public int doOperation( List<OperationParameter> parametersToShow ) {
        OperationParameter param0 = parametersToShow.get( 0 );
        OperationParameter param1 = parametersToShow.get( 1 );

        // Unchecked cast; the value must be a List of group names.
        List<String> groupNameList = (List<String>) param0.getValue();
        List<WidgetToolGroup> groupList = new ArrayList<WidgetToolGroup>();
        // The default group is put first, so if a later group shares its name, that group replaces
        // it in the map below.
        groupList.add( widgetLibrary.getDefaultGroup() );
        groupList.addAll( ( (WidgetLibrary) widgetLibrary ).getGroups() );
        HashMap<String, WidgetToolGroup> map = new HashMap<String, WidgetToolGroup>();
        for ( WidgetToolGroup group : groupList ) {
            // Keeps only groups whose owning library is of type CUSTOM and whose name was
            // selected.
            if ( group.getLibrary().getType().equals( WidgetLibraryType.CUSTOM ) && groupNameList.contains( group.getName() ) ) {
                map.put( group.getName(), group );
            }
        }
        List<WidgetToolGroup> groupsToExport = new LinkedList<WidgetToolGroup>();
        // Groups are exported in the order the names were selected, not in library order.
        for ( String groupName : groupNameList ) {
            groupsToExport.add( map.get( groupName ) );
        }

        // Splits the chosen path at the last separator; e.g. "/a/b/lib" gives fileName "lib" and
        // finalPath "/a/b/", with the trailing separator kept.
        String path = ( (File) param1.getValue() ).getAbsolutePath();
        String fileName = path.substring( path.lastIndexOf( File.separator ) + 1 );
        String finalPath = path.substring( 0, path.length() - fileName.length() );


        try {
            // The staging folder is wiped before each export and again after a successful one, so
            // leftovers from an earlier run do not end up in the archive.
            String dirAux = GefUtilities.getAppDataDirectory() + File.separator + "exportFolder";
            FileUtils.deepDeleteDir( dirAux );
            File dir = new File( dirAux );
            dir.mkdir();
            UserWidgetLibrary newLib = null;
            // The new library keeps the source's name, description and id, so the import side can
            // match it against a registered library by id; its file manager is rooted in the
            // staging folder.
            newLib = new UserWidgetLibrary( this.widgetLibrary.getName() );
            newLib.setDescription( this.widgetLibrary.getDescription() );
            newLib.setId( this.widgetLibrary.getId() );
            newLib.setFileManager( new WidgetsLibraryFileManager( dirAux ) );
            for ( WidgetToolGroup group : groupsToExport ) {
                WidgetToolGroup copy = group.copyTo( newLib );
                // A copy whose name equals the source default group's name becomes the new
                // library's default group; every other copy is added as an ordinary group.
                if ( group.getName().equals( this.widgetLibrary.getDefaultGroup().getName() ) ) {
                    newLib.setDefaultGroup( copy );
                } else {
                    newLib.addGroup( copy );
                }
                copyGroupResources( copy, dir, newLib.getFileManager() );
            }
            // Saving writes the library data into the staging root before its top-level entries
            // are listed for zipping below.
            WidgetLibraryWriter.saveLibrary(  newLib );

            // The thumbnail is optional; without one the archive simply has none.
            File source = new File( this.widgetLibrary.getFileManager().getResourcesRootPath() + File.separator + "thumbnail.png" );
            File dest = new File( newLib.getFileManager().getResourcesRootPath() + File.separator + "thumbnail.png" );
            if ( source.exists() ) {
                FileUtils.copyFileTo( source, dest );
            }

            File folderRootPane = new File( newLib.getFileManager().getResourcesRootPath() );
            List<String> files = new LinkedList<String>();
            // Collects only the top-level entries of the resource root; zipExport gets the root
            // path with a trailing separator as its base.
            File[] listFiles = folderRootPane.listFiles();
            for ( int i = 0; i < listFiles.length; i++ ) {
                files.add( listFiles[ i ].getAbsolutePath() );
            }

            // Ensures the archive name ends in .jpl; e.g. "lib" becomes "lib.jpl".
            if ( !fileName.endsWith( ".jpl" ) ) {
                fileName += ".jpl";
            }

            // The zip is built in a tmp folder under the user directory and only then copied to
            // the chosen location.
            String tmpPath = EVCPlugin.getUserDirPath() + "tmp";
            File tmpDir = new File( tmpPath );
            if ( !tmpDir.exists() ) {
                tmpDir.mkdir();
            }
            GefUtilities.prototyperLogger.info( "Compressing file: " + fileName );
            FileUtils.zipExport( files, tmpPath, fileName, folderRootPane + File.separator );
            File destinationFile = new File( finalPath + File.separator + fileName );
            // An existing destination file is deleted first; if that fails, the bare exception
            // sends control to the catch block, which logs, shows an error report and returns -2.
            if ( destinationFile.exists() ) {
                if ( !destinationFile.delete() ) {
                    throw ( new Exception() );
                }
            }
            GefUtilities.prototyperLogger.info( "Moving file to destination..." );
            File tmpFileExported = new File( tmpPath + File.separator + fileName );
            FileUtils.copyFileTo( tmpFileExported, new File( finalPath + File.separator + fileName ) );
            tmpFileExported.delete();

            newLib.reset();
            GefUtilities.prototyperLogger.info( "Exported successfully!" );
            FileUtils.deepDeleteDir( dirAux );
            // Returns 2 on success and -2 on any exception.
            return 2;
        } catch ( Exception e ) {
            GefUtilities.prototyperLogger.error( this, e );
            ErrorReporter.dispatchReport( e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), exceptionsBundle.getString("exportingWidgetsErrorMessage") );
            return -2;
        }
    }

    /**
     * Copies each tool's image in the copied group from the source library's images folder to the
     * target's, creating that folder if needed. For items that are AbstractModel, it also switches
     * their own resources and those reached through event actions to the target file manager.
     */
    private void copyGroupResources( WidgetToolGroup copy, File dir, FileManager fileManager ) throws FileNotFoundException, IOException, URISyntaxException {
        for ( UserWidgetTool widget : (List<UserWidgetTool>) copy.getTools() ) {
            File img = new File( this.widgetLibrary.getFileManager().getResourcesRootPath() +
                    File.separator + "images" + File.separator + widget.getImageName() );
            File imgOut = new File( fileManager.getResourcesRootPath() + File.separator + "images" );
            imgOut.mkdir();
            FileUtils.copyFileTo( img, imgOut + File.separator + widget.getImageName() );
            if ( widget.getItem() instanceof AbstractModel ) {
                List resources = widget.getItem().getResources( true );
                // Event resources are traced from the item's events through their actions; the
                // item is cast to GraphicalLook for this.
                resources.addAll( EventsUtils.getResourcesFromEventActions( EventsUtils.getEventActionsFromEvents( EventsUtils.getEventsFromItem( (GraphicalLook) widget.getItem() ) ) ) );
                for ( EVCFileHandler resource : (List<EVCFileHandler>) resources ) {
                    resource.changeFileManger( fileManager );
                }
            }

        }
    }

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public String getDescription() {
		return operationsBundle.getString("exportWidgetsLibDescription");
    }

    @Override
    public String getName() {
        return "exportWidget";
    }

    @Override
    public String getTitle() {
        return "exportWidgetsLib";
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    @Override
    public boolean canUndo() {
        return false;
    }
    }
