package com.synezo.util.teamwork;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper class that assists in finding files that represent 
 * given {@link ITeamworkUnit} and other manipulation/query/conversion
 * operations.
 */
@SuppressWarnings("unchecked")
public class TeamworkUnits {
	
	/**
	 * Returns an {@link ITeamworkUnit} with a given teamwork ID from 
	 * the given prototype instance; or null if such a unit can't be 
	 * found.
	 * 
	 * @param teamworkID	The teamwork ID of the sought unit
	 * @param projectModel	The prototype in which the unit is to be found
	 * @return				The unit, or null if unit is not found
	 */
	public static ITeamworkUnit findUnitInProject(final String teamworkID, final ScenarioProjectModel projectModel) {
		// The whole project is listed again on every call, then scanned in order. Only units
		// returned by listProjectUnits can be found here; the legend manager is not among them,
		// but findUnitByType does search it.
		return findUnitInList(teamworkID, listProjectUnits(projectModel));
	}
	
	/**
	 * Find an {@link ITeamworkUnit} with the given teamwork ID inside
	 * the given list. Return null if unit is not found.
	 * 
	 * @param teamworkID	The teamwork ID of the sought for unit 
	 * @param list			The list in which the unit will be searched for
	 * @return				The found unit or null if no unit was found.
	 */
	public static ITeamworkUnit findUnitInList(final String teamworkID, final List<ITeamworkUnit> list) {
		for(final ITeamworkUnit unit : list) {
			// The first unit whose ID matches wins, so with duplicate IDs the list order decides.
			// A null teamworkID never matches, and a unit returning a null ID throws
			// NullPointerException here.
			if(unit.getTeamworkID().equals(teamworkID)) {
				return unit;
			}
		}
		
		// Also the result for an empty list.
		return null;
	}
	
	/**
	 * Creates a list of all the {@link ITeamworkUnit} in an external prototype by
	 * iterating it's parts.
	 * 
	 * @param projectModel	The prototype from which the units are to be listed
	 * @return				The prototype's units 
	 */
	public static List<ITeamworkUnit> listProjectUnits(final ScenarioProjectModel projectModel) {
		
		// Order: folders, screens, templates, custom components, business objects, variables,
		// scenarios, then the comments manager, requirements manager and properties.
		// findUnitInList returns the first match, so this order settles duplicate IDs.
		final List<ITeamworkUnit> iTeamworkUnits = new ArrayList<ITeamworkUnit>();
		
		//Folder listing
		final List<AbstractFolder> currentFolderChildren = projectModel.getFolderManager().getRootFolder().getAllChildFolders();
		for(final AbstractFolder folder : currentFolderChildren) {
			// Only Folder instances are units; any other AbstractFolder kind is skipped.
			if(folder instanceof Folder)
				iTeamworkUnits.add((Folder) folder);
		}
		
		iTeamworkUnits.addAll(projectModel.getScreens());
		iTeamworkUnits.addAll(projectModel.getTemplates());
		
		iTeamworkUnits.addAll(projectModel.getCustomComponents());
		iTeamworkUnits.addAll(projectModel.getBusiness_objects_manager().getBusinessObjectsList());
		iTeamworkUnits.addAll(projectModel.getVariablesManager().getVariables());
		
		iTeamworkUnits.addAll(projectModel.getActivityScenarios().getScenarios());
		
		// These three are single project-wide units, each added as one element.
		iTeamworkUnits.add(projectModel.getComments_manager());
		iTeamworkUnits.add(projectModel.getRequirements_manager());
		iTeamworkUnits.add(projectModel.getProperties());
		
		return iTeamworkUnits;
	}
	
	/**
	 * Get the xml file with the given base name from the teamwork manager's
	 * current directory.
	 * 
	 * @param teamworkManager	The target teamwork manager
	 * @param baseFilename		The base filename that will be searched in the manager's root dir
	 * @return					The first {@link File} with the given base name found in the given teamwork manager's root directory
	 */
	public static File getXmlFileByName(final TeamworkManager teamworkManager, final String baseFilename) {
		
		// Searches the CURRENT_DIR folder under the manager's root dir, the same base that
		// getScenarioFiles uses.
		final File rootDir	= new File(teamworkManager.getRootDir() + File.separator + TeamworkManager.CURRENT_DIR);
		// The .xml extension is appended here, so callers pass the bare name; "Home" searches for
		// "Home.xml".
		final String name2search= baseFilename + ".xml";
		
		return findFileByName(rootDir, name2search);
	}
	
	/**
	 * Get an array containing the two files related to the file unit
	 * files saving the various project aspects related to the given
	 * {@link ITeamworkUnit} inside the given {@link TeamworkManager}'s
	 * root directory.
	 * 
	 * @param teamworkManager	The target teamwork manager
	 * @param unit				The targeted {@link ITeamworkUnit}
	 * @return					An array with of the two {@link File} instances containing the scenario data from the root dir
	 */
	public static File[] getScenarioFiles(final TeamworkManager teamworkManager,
											final ITeamworkUnit unit) {
		
		// Always length 2: slot 0 holds the .activityscenarios file and slot 1 the
		// .activityscenarios_diagram file. Each slot is looked up on its own, so one may be found
		// without the other.
		final File[] foundFiles	= new File[2];
		
		// No separator is inserted between CURRENT_DIR and SCENARIOS_DIR, so the path is only
		// right if the constants supply one themselves.
		final File rootDir	= new File(teamworkManager.getRootDir() + File.separator + TeamworkManager.CURRENT_DIR + ActivityScenariosManager.SCENARIOS_DIR);
		
		String name2search	= unit.getTeamworkID() + ".activityscenarios";
		foundFiles[0]		= findFileByName(rootDir, name2search);
		
		name2search			= unit.getTeamworkID() + ".activityscenarios_diagram";
		foundFiles[1]		= findFileByName(rootDir, name2search);
		
		return foundFiles;
	}
	
	/**
	 * Get the secondary level asset file representing the given 
	 * teamwork instance inside the given {@link TeamworkManager}'s
	 * base directory.
	 * 
	 * @param teamworkManager	The target manager
	 * @param baseFilename		The base file name that will be searched in the base directory
	 * @return					The first {@link File} with the given base filename found inside the given teamwork manager's base directory
	 */
	public static File getXmlFileInSecondaryDir(final TeamworkManager teamworkManager, final String baseFilename) {
		
		// Same lookup as getXmlFileByName, but under BASE_DIR instead of CURRENT_DIR.
		final File baseOfDirectory	= new File(teamworkManager.getRootDir() + File.separator + TeamworkManager.BASE_DIR);
		final String name2search	= baseFilename + ".xml";
				
		return findFileByName(baseOfDirectory, name2search);
	}
	
	/**
	 * Get the two scenario files related to the given {@link ITeamworkUnit}
	 * inside the given {@link TeamworkManager}'s base directory
	 * 
	 * @param teamworkManager	The target teamwork manager
	 * @param unit				The target {@link ITeamworkUnit}	
	 * @return					The {@link File} instances containing the scenario data for the desired Teamwork unit
	 */
	public static File[] getSecondaryScenarioFiles(final TeamworkManager teamworkManager,
												   final ITeamworkUnit unit) {
		
		final File[] foundFiles	= new File[2];
		
		// Mirrors getScenarioFiles under BASE_DIR, with the same slot order.
		final File rootDir	= new File(teamworkManager.getRootDir() + File.separator + TeamworkManager.BASE_DIR + ActivityScenariosManager.SCENARIOS_DIR);
		
		String name2search	= unit.getTeamworkID() + ".activityscenarios";
		foundFiles[0]		= findFileByName(rootDir, name2search);
		
		name2search			= unit.getTeamworkID() + ".activityscenarios_diagram";
		foundFiles[1]		= findFileByName(rootDir, name2search);
		
		return foundFiles;
	}
	
	/**
	 * Get the xml file of the given unit from the project directory; its
	 * filename is based on the unit's teamwork ID.
	 * 
	 * @param teamworkManager	The target teamwork manager
	 * @param unit				The target {@link ITeamworkUnit}
	 * @return					The given unit's {@link File}
	 */
	public static File getUnitXmlFile(final TeamworkManager teamworkManager,
										 final ITeamworkUnit unit) {
		
		// Looks in the project path itself, not under the teamwork root dir.
		final File projectDir	= new File(teamworkManager.getProject().getPath());
		final String name2Search= unit.getTeamworkID() + ".xml";
		
		return findFileByName(projectDir, name2Search);
	}
	
	/**
	 * Get an array containing the two files related to the file unit
	 * files saving the various project aspects related to the given
	 * {@link ITeamworkUnit} inside the given {@link TeamworkManager}'s
	 * working directory
	 * 
	 * @param teamworkManager	The target teamwork manager
	 * @param unit				The targeted {@link ITeamworkUnit}
	 * @return					An array containing the two {@link File} instances containing the desired unit scenario data from the working dir
	 */
	public static File[] getUnitScenarioFilesInRoot(final TeamworkManager teamworkManager,
											final ITeamworkUnit unit) {
		
		final File[] foundFiles	= new File[2];
		
		// Searches under the project path; SCENARIOS_DIR is again appended without a separator.
		final File rootDir	= new File(teamworkManager.getProject().getPath() + ActivityScenariosManager.SCENARIOS_DIR);
		
		String name2search	= unit.getTeamworkID() + ".activityscenarios";
		foundFiles[0]		= findFileByName(rootDir, name2search);
		
		name2search			= unit.getTeamworkID() + ".activityscenarios_diagram";
		foundFiles[1]		= findFileByName(rootDir, name2search);
		
		return foundFiles;
	}
	
	/**
	 * Search a file called name on the directory denoted by dir
	 * 
	 * @param dir	The {@link File} instance that represents the target directory
	 * @param name	The file name to search on the given dir
	 * @return		The desired {@link File} instance if found; null otherwise 
	 */
	public static File findFileByName(final File dir, final String name) {
		// Every file lookup in this class goes through here, so all of them share the behaviour of
		// FileUtils.searchFileByName.
		try {
			return FileUtils.searchFileByName(dir,name);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Wrap an single {@link ITeamworkUnit} into a list
	 * 
	 * @param unit	The unit to wrap
	 * @return		An {@link ArrayList} with 1 {@link ITeamworkUnit}
	 */
	public static List<ITeamworkUnit> wrapUnitInList(ITeamworkUnit unit) {
		// Returns a new mutable list holding exactly the given unit, even if that unit is null.
		final ArrayList<ITeamworkUnit> list = new ArrayList<ITeamworkUnit>();
		list.add(unit);
		
		if(unit instanceof AbstractCanvas || unit instanceof ActivityScenarioModel ||
		   unit instanceof Folder         || unit instanceof Variable           ||
		   unit instanceof BusinessObject) {
		}
		
		return list;
	}
	
	/**
	 * Find an {@link ITeamworkUnit} in the given prototype with the given teamwork ID and
	 * {@link TeamworkUnitType}. Return null if unit is not found.
	 * 
	 * @param teamworkID	The teamwork ID of the sought unit	
	 * @param type			The type of unit to search for in the prototype
	 * @param projectModel	The prototype in which the unit is to be found
	 * @return				The desired unit, null if no unit was found
	 */
	public static ITeamworkUnit findUnitByType(final String teamworkID, final TeamworkUnitType type, final ScenarioProjectModel projectModel) {
		
		final List<ITeamworkUnit> iTeamworkUnits = new ArrayList<ITeamworkUnit>();
		
		// Only the category named by type is listed, not the whole project. A null type throws
		// NullPointerException at the switch, and a type with no case here leaves the list empty,
		// giving null.
		switch(type) {
		case BUSINESS_OBJECT: 	iTeamworkUnits.addAll(projectModel.getBusiness_objects_manager().getBusinessObjectsList());
								break;
		case VARIABLE: 			iTeamworkUnits.addAll(projectModel.getVariablesManager().getVariables());
								break;
		case FOLDER_SCREEN: 			List<AbstractFolder> currentFolderChildren = projectModel.getFolderManager().getRootFolder().getAllChildFolders();
								for(final AbstractFolder folder : currentFolderChildren) {
									if(folder instanceof Folder)
										iTeamworkUnits.add((Folder) folder);
								}
	
								break;
		case SCREEN: 			iTeamworkUnits.addAll(projectModel.getScreens());
								break;
		case TEMPLATE: 			iTeamworkUnits.addAll(projectModel.getTemplates());
								break;
		case CUSTOM_COMPONENT:	iTeamworkUnits.addAll(projectModel.getCustomComponents());
								break;
		case COMMENTS:			iTeamworkUnits.add(projectModel.getComments_manager());
								break;
		case REQUIREMENTS:		iTeamworkUnits.add(projectModel.getRequirements_manager());
								break;
		case SCENARIO: 			iTeamworkUnits.addAll(projectModel.getActivityScenarios().getScenarios());
								break;
		case PROPERTIES:		iTeamworkUnits.add(projectModel.getProperties());
								// falls through: the legend manager is searched as well
		case LEGENDS:			iTeamworkUnits.add(projectModel.getLegendManager());
								break;
		}
		
		for(final ITeamworkUnit unit : iTeamworkUnits) {
			// Same first-match rule as findUnitInList.
			if(unit.getTeamworkID().equals(teamworkID)) {
				return unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Get a brief description of the given unit, from a user point of view.
	 * Comments and requirements units are only described as a module of
	 * their type; other units are described by type and name.
	 * 
	 * @param unit	The unit to describe
	 * @return		The unit's description string
	 */
	public static String describeUnit(final ITeamworkUnit unit) {
		
		// COMMENTS and REQUIREMENTS give "<type> module" with no name. Other units give the type
		// followed by the quoted name, so a unit named Home gives <type> "Home".
		if(unit.getUnitType().equals(TeamworkUnitType.COMMENTS)	||
		   unit.getUnitType().equals(TeamworkUnitType.REQUIREMENTS)) {
			return unit.getUnitType().getType() + " module";
		} else {
			return unit.getUnitType().getType() + " \"" + unit.getName() + "\"";
		}
		
	}
	
}
