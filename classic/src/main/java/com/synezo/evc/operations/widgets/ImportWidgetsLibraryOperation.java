/*
 * Imports a widget library from a .jpl archive chosen through a single File parameter. doOperation
 * unzips the archive into an importFolder under the app data directory, which it wipes first, and
 * loads it. If a library with the same id is already registered, it asks whether to overwrite;
 * declining keeps both by giving the new copy a random id. It then copies each tool's image, its
 * optional @2x variant and the thumbnail into the chosen library's file manager, and re-points
 * widget and event resources from the unzipped folder to that manager. Finally it saves the
 * library, inserts it first in the application widgets manager and records a redo property. The
 * result is kept in the inherited library field, which is set to null after a failure.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetsLibraryFileManager;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

/**
 * Operation to import a widget library.
 *
 */
public class ImportWidgetsLibraryOperation extends AbstractUserWidgetsOperation {

    private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());


	/**
	 * Starts with no focus model; the library field is filled by doOperation.
	 */
	public ImportWidgetsLibraryOperation() {
        super( null );
    }

	@Override
	public boolean isNoteEnabled() {
		// Returns true here, so the early exit at the start of doOperation is not taken in this
		// class.
		return true;
	}

    @Override
    public List getParametersToShow() {
        List parametersToShow = new ArrayList();
        // The single parameter is read back by doOperation at index 0 and cast to File.
        addParameter( parametersToShow, Messages2.getMessage( "ImportWidgetsOperation.1" ), File.class, null, true, false, "*.jpl" );
        return parametersToShow;
    }

    private void addParameter( List<OperationParameter> parametersToShow, String paramName, Class paramClass, Object defParam, boolean obligatory, boolean multivalued, String filter ) {
        OperationParameter parameter = new OperationParameter();
        parameter.setName( paramName );
        parameter.setType( paramClass );
        parameter.setDefaultValue( defParam );
        parameter.setRequired( obligatory );
        parameter.setMultivalued( multivalued );
        parameter.setFilter( filter );
        parametersToShow.add( parameter );
    }

    /**
     * Puts the existing library's name into the question text and returns whatever
     * MessageDialog2.showQuestion returns; doOperation treats true as consent to overwrite.
     */
    private boolean confirmOverwrite(String libName){
    	String wrongMessage = Messages2.getMessage( "ImportWidgetsOperation.3" );
        MessageFormat formatter = new MessageFormat(wrongMessage);
		final Object[] param = {libName};
		wrongMessage = formatter.format(param);
		return MessageDialog2.showQuestion(Application.getMainShell(), Messages2.getMessage( "ImportWidgetsOperation.2" ),
                wrongMessage);
    }

    @Override
    public int doOperation( List<OperationParameter> parametersToShow ) {
    	if(!isNoteEnabled()){
            return 2;
        }
        OperationParameter param0 = parametersToShow.get( 0 );
        String filePath = ( (File) param0.getValue() ).getAbsolutePath();

        // A file without the .jpl suffix is ignored, and the method returns 2 without changing
        // anything.
        if ( filePath.endsWith( ".jpl" ) ) {
            // The library name is the file name up to its last dot; e.g. "MyLib.jpl" gives
            // "MyLib".
            String libName = ( (File) param0.getValue() ).getName().substring( 0,
                    ( (File) param0.getValue() ).getName().lastIndexOf( "." ) );
            
        	// For undo operation
        	library=new UserWidgetLibrary( libName );

        	try {
                // The extraction folder is wiped before unzipping so files from an earlier import
                // cannot mix in; it is deleted again only on success.
                String dirImport = GefUtilities.getAppDataDirectory() + File.separator + "importFolder";
                FileUtils.deepDeleteDir( dirImport );
                File dir = new File( dirImport );
                dir.mkdir();
                FileUtils.unZip( filePath, dir.getAbsolutePath() );
                UserWidgetLibrary lib = WidgetLibraryWriter.loadUserLibrary( dir.getAbsolutePath(), libName );

				//Ask for overwrite if needed
                boolean overwriteLib = false;
                boolean libIsRepeated = false;
				// This id lookup decides both whether to ask the user and, when the user declines,
				// whether the imported copy needs a new id.
				if(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().findWidgetLibraryById( lib.getId() ) != null){
					libIsRepeated = true;
					overwriteLib = confirmOverwrite(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().findWidgetLibraryById( lib.getId() ).getName());
				}
				if(overwriteLib) {
					// Overwriting reuses the registered library object only when it is CUSTOM;
					// otherwise the placeholder created from the file name stays in use. If the
					// reused library is loaded, it is reset and emptied by walking a copy of its
					// groups, so removeGroup is never called on the list being iterated.
					if(ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().findWidgetLibraryById( lib.getId() ).getType().equals( WidgetLibraryType.CUSTOM )) {
						this.library = (UserWidgetLibrary) ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().findWidgetLibraryById( lib.getId() );
						//Remove old groups
						if(this.library.isLoaded()) {
							this.library.reset();

							List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
							groups.addAll( this.library.getGroups() );
							for ( WidgetToolGroup group : groups ) {
								this.library.removeGroup( group );
							}
						}
					}
				}else{
					// Declining keeps the unzipped library as a separate one; on an id clash a
					// random UUID makes it distinct from the registered library.
					this.library=lib; //Use the library loaded
					//Generate new UUID
					if (libIsRepeated)
						this.library.setId( UUID.randomUUID().toString() );
				}


				// A missing or empty name falls back to the file-derived name; an empty or missing
				// description becomes "Imported library.", otherwise the archive's description is
				// kept.
				if (lib.getName()==null || lib.getName().equals(""))
        			this.library.setName( libName );
        		if (lib.getDescription()==null || lib.getDescription().equals(""))
        			this.library.setDescription( "Imported library." );
        		else
        			this.library.setDescription( lib.getDescription() );
     
                this.library.setDirty( lib.isDirty() );

                // Every file copied below goes to the file manager of the library chosen above.
                WidgetsLibraryFileManager manager = this.library.getFileManager();
                List<WidgetToolGroup> groups = lib.getGroups();
                List<WidgetToolGroup> copyGroups = new ArrayList<WidgetToolGroup>();
               	// The default group is walked together with the ordinary groups so that its tools'
               	// files are copied too.
               	copyGroups.add( lib.getDefaultGroup() );
               	copyGroups.addAll( groups );

				// When overwriting, the reused library takes the archive's groups and default
				// group directly and is marked loaded.
				if(overwriteLib) {
					this.library.setGroups( groups );
	                this.library.setDefaultGroup( lib.getDefaultGroup() );

					this.library.setLoaded( true );
				}

                for ( WidgetToolGroup group : copyGroups ) {
                    for ( UserWidgetTool widget : (List<UserWidgetTool>) group.getTools() ) {
 	                    String fileName=widget.getImageName();
 	                    // This name can be empty when the image name has no usable extension; see
 	                    // toRetinaName.
 	                    String highResolutionFileName=toRetinaName(fileName);
 	                    File sourceImagesDir = new File( dir.getAbsolutePath() + File.separator + "images" );
 	                    File targetImagesDir = new File( manager.getResourcesRootPath() + File.separator + "images" );
 	                    // Both the source and target image paths must resolve inside their images
 	                    // folders, or the IOException aborts the import through the catch block.
 	                    checkInsideFolder( sourceImagesDir, fileName );
 	                    checkInsideFolder( targetImagesDir, fileName );

                        FileUtils.copyFileTo( new File( dir.getAbsolutePath() + File.separator + "images" +
                                File.separator + fileName ), manager.getResourcesRootPath() +
                                File.separator + "images" + File.separator + fileName );

 	                    //copy 2x image(This copy might not return an image!)
                        File source=new File( dir.getAbsolutePath() + File.separator + "images" +
 	                                      File.separator + highResolutionFileName );
                        // The @2x copy is optional; an empty retina name resolves to the images
                        // folder itself, which the isDirectory check skips.
                        if (source.exists() && !source.isDirectory()){
		                    checkInsideFolder( sourceImagesDir, highResolutionFileName );
		                    checkInsideFolder( targetImagesDir, highResolutionFileName );
		                    FileUtils.copyFileTo( source,manager.getResourcesRootPath() +
		                                          File.separator + "images" + File.separator + highResolutionFileName);
	                    }

                        // Each widget resource is re-pointed from its folder inside the unzipped
                        // archive to the target manager.
                        List widgetResources = widget.getItem().getResources( true );
                        for ( Object widgetResource : widgetResources ) {
                            ( (EVCFileHandler) widgetResource ).setFileManager( dir.getAbsolutePath() + File.separator +
                                    ( (EVCFileHandler) widgetResource ).getFolder() + File.separator, manager );
                        }

                        // Resources reached through the widget's events and their actions are
                        // re-pointed the same way.
                        List eventResources = new ArrayList();
                        eventResources.addAll( EventsUtils.getResourcesFromEventActions( EventsUtils.getEventActionsFromEvents( EventsUtils.getEventsFromItem( (GraphicalLook) widget.getItem() ) ) ) );
                        for ( EVCFileHandler eventResource : (List<EVCFileHandler>) eventResources ) {
                            eventResource.setFileManager( dir.getAbsolutePath() + File.separator + eventResource.getFolder() + File.separator, manager );
                        }

                        widget.setImageName( fileName );
                    }
                }

                File thumbnail=new File( dir.getAbsolutePath() + File.separator + "thumbnail.png" );
                File thumbnailFinal=new File( manager.getResourcesRootPath() + File.separator + "thumbnail.png" );
                // The @2x thumbnail is looked for only when the plain thumbnail exists.
                if (thumbnail.exists()){
                    FileUtils.copyFileTo(thumbnail,thumbnailFinal);

                    //copy 2x thumbnail
                    File thumbnailHighResolution=new File( dir.getAbsolutePath() + File.separator + toRetinaName("thumbnail.png") );
                    File thumbnailFinalHighResolution=new File( manager.getResourcesRootPath() + File.separator + toRetinaName("thumbnail.png") );
                    if (thumbnailHighResolution.exists())
	                    FileUtils.copyFileTo(thumbnailHighResolution,thumbnailFinalHighResolution);
                }

				//Save library. Save library folder and write data...
				WidgetLibraryWriter.saveLibrary( library );

				// A library flagged as shared also has the flag set in its shared info.
				if(this.library.isShared()){
                	this.library.getSharedInfo().setShared(true);
                }

				//Insert it to the manager
                ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().insertUserWidgetLibrary( 0, this.library);
                // Index 0 places the library first in the manager; the redo record stores null as
                // the old value and the library as the new one under p_widget_library_modify.
                this.addRedoProperty( new PropertyChangeRecord( ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager(), "p_widget_library_modify", null, this.library ) );

				FileUtils.deepDeleteDir( dirImport );

                // The operation was successful
				return 0;
            } catch ( Exception e ) {
            	// On any failure this logs the error and the archive path, sends a report without
            	// showing it, and sets library to null so undo finds nothing; it then returns -2.
            	GefUtilities.prototyperLogger.error(this, e);
            	GefUtilities.prototyperLogger.error("Library error: "+filePath);
            	ErrorReporter.dispatchReport( e, ErrorReportMode.ONLY_SEND_REPORT,exceptionsBundle.getString("importingError"),exceptionsBundle.getString("importingWidgetsErrorMessage") );
            	
            	// For undo operation
            	library=null;
            	
                return -2;
            }
        }
        return 2;
    }

	/**
	 * Resolves both paths canonically and requires the file to lie strictly below the folder; e.g.
	 * "a.png" passes, while "../a.png" resolves outside the folder and throws IOException.
	 */
	private void checkInsideFolder(File folder, String fileName) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String targetPath = new File(folder, fileName).getCanonicalPath();
		if (!targetPath.startsWith(folderPath + File.separator)) {
			throw new IOException("Invalid image name: " + fileName);
		}
	}

	private String toRetinaName(String fileName){
		String name="";
		if (fileName.lastIndexOf(".")>0){
			String nameWithoutExtension=fileName.substring(0,fileName.lastIndexOf("."));
			String extension=fileName.substring(fileName.lastIndexOf("."));
			name=nameWithoutExtension+"@2x"+extension;
		}
		return name;
	}

    @Override
    public String getLabel2() {
    	// The label reuses the text of the import error message.
    	return exceptionsBundle.getString("importingWidgetsErrorMessage");

    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
		return operationsBundle.getString("importWidgetsLibDescription");

    }

    @Override
    public String getName() {
        return "importWidget";
    }

    @Override
    public String getTitle() {
        return "importWidgetsLib";
    }

    @Override
    public boolean isValid() {
        return false;
    }
    
	@Override
	public boolean hasMetrics() {
		return true;
	}
	
	/**
	 * Returns the imported or reused library, the file-named placeholder, or null after a failed
	 * import.
	 */
	public UserWidgetLibrary getWidgetLibrary () {
		return library;
	}
}
