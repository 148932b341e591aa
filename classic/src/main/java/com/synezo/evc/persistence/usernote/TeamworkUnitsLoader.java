/*
 * Reloads a set of teamwork units from files into the open project, swapping each project unit
 * that has the same teamwork ID for the newly loaded one. loadTeamworkUnits first registers every
 * unit that is not being replaced with a shared TranslatorsUtilities. It then makes one pass over
 * the descriptors per unit type, in a fixed order, so that later types can resolve references to
 * earlier ones. The loaders for variables, business objects, scenarios, screens, templates and
 * custom components share one pattern: find the old unit, free its ID, load the new unit, move
 * references from old to new, delete the old unit through an operation, resolve a name clash, add
 * the new unit and restore its ID. Events, the folder structure and the project properties are
 * handled after all units exist, and the TranslatorsUtilities registry is cleared at the end.
 */
package com.synezo.evc.persistence.usernote;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.activityscenarios.operations.DeleteActivityScenarioOperation;
import com.synezo.evc.igu.activityscenarios.util.ModifyXMLScenarioFile;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.DeleteTemplateOperation;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.oldTranslators.v321.TemplateDesignerLoader;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTranslator;
import com.synezo.evc.model.projects.ProjectPropertiesTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.operations.actions.DeletePageActionOperation;
import com.synezo.evc.operations.actions.folders.RemoveFolderOperation;
import com.synezo.evc.operations.businessObjects.DeleteBOAttribute;
import com.synezo.evc.operations.businessObjects.DeleteBoOperation;
import com.synezo.evc.operations.businessObjects.ModifyBOATypeOperation;
import com.synezo.evc.operations.customComponents.DeleteCustomComponentOperation;
import com.synezo.evc.operations.variables.RemoveVariableOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.teamwork.TeamworkUnits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields; state shared between the steps lives in the
 * TranslatorsUtilities created per call and in the project model itself.
 */
public class TeamworkUnitsLoader {

	/**
	 * Returns a map from descriptor ID to loaded unit; a loader that returns null still leaves its
	 * ID in the map with a null value. Each pass walks the whole descriptor list, so the order
	 * inside unitsList matters only among descriptors handled by the same pass. Any exception from
	 * a loader propagates and skips the clearing done at the end.
	 */
	public static HashMap<String, ITeamworkUnit> loadTeamworkUnits(TeamworkManager teamworkManager, List<UnitDescriptor> unitsList, String resourcesDir, String scenariosDir, String commentsPath, List<AbstractIdentifiedModel> notDeleteableItems, String noteDir, Version version) throws Exception
	{
		HashMap<String,ITeamworkUnit> loadedMap = new HashMap<String, ITeamworkUnit>();
		List<AbstractFolder> folderList = new ArrayList<AbstractFolder>();
		// Units found here are the ones about to be replaced, so registerExistingUnits leaves them
		// out; descriptors with no matching project unit are new units and add nothing to oldList.
		List<ITeamworkUnit> itemList = TeamworkUnits.listProjectUnits(teamworkManager.getProject());
		List<ITeamworkUnit> oldList = new ArrayList<ITeamworkUnit>();
		for (UnitDescriptor description : unitsList)
		{
			ITeamworkUnit unit = TeamworkUnits.findUnitInList(description.getId(), itemList);
			if (unit != null)
			{
				oldList.add(unit);
			}			
		}
		// This one TranslatorsUtilities instance is handed to every loader below and acts as the
		// ID registry that later loads resolve references against.
		TranslatorsUtilities translatorsUtilities = teamworkManager.getProject().getTranslatorUtilities(version);
		registerExistingUnits(translatorsUtilities, oldList);
		// Business objects and variables are loaded before any custom component, template or
		// screen, so those later loaders run after the new objects have been added to the project.
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.BUSINESS_OBJECT))
			{
				loadedMap.put(description.getId(), loadBusinessObject2(teamworkManager, translatorsUtilities , description.getId(), description.getFile(), notDeleteableItems, resourcesDir));
			}
			else if (description.getUnitType().equals(TeamworkUnitType.VARIABLE))
			{
				loadedMap.put(description.getId(), loadVariable2(teamworkManager, translatorsUtilities , description.getId(), description.getFile(), notDeleteableItems));
			}
		}
		// Legends load in a pass of their own and put nothing in the returned map.
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.LEGENDS))
			{
				loadLegends(teamworkManager, translatorsUtilities, description.getFile());
			}			
		}
		// Becomes true only when a SCREEN or FOLDER_SCREEN descriptor is seen, and it gates the
		// folder structure reload further down.
		boolean hasFolders = false;
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.CUSTOM_COMPONENT))
			{
				loadedMap.put(description.getId(), loadCustomComponent2(teamworkManager, translatorsUtilities, description.getId(), description.getFile(), resourcesDir, notDeleteableItems, noteDir));
			}
		}
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.TEMPLATE))
			{
				loadedMap.put(description.getId(), loadTemplate2(teamworkManager, translatorsUtilities , description.getId(), description.getFile(), resourcesDir, notDeleteableItems, noteDir));
			}
		}
		// Screens and screen folders share one pass, so their relative order in unitsList is kept
		// when folderList is built.
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.SCREEN))
			{
				hasFolders = true;
				loadedMap.put(description.getId(), loadScreen2(teamworkManager, translatorsUtilities , description.getId(), description.getFile(), resourcesDir, notDeleteableItems, noteDir));
				// loadScreen2 may return null; only a loaded screen contributes its canvas folder,
				// which loadScreen2 creates and attaches to the screen.
				if (loadedMap.get(description.getId()) != null)
				{
					folderList.add(((Screen)loadedMap.get(description.getId())).getCanvasFolder());	
				}
			}
			else if (description.getUnitType().equals(TeamworkUnitType.FOLDER_SCREEN))
			{
				hasFolders = true;
				loadedMap.put(description.getId(), loadFolder(teamworkManager, translatorsUtilities, description.getId(), description.getFile()));
				if (loadedMap.get(description.getId()) != null)
				{
					folderList.add((Folder)loadedMap.get(description.getId()));	
				}
			}			
		}
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.SCENARIO))
			{
				loadedMap.put(description.getId(), loadScenario(teamworkManager, translatorsUtilities , description.getId(), description.getFile(), scenariosDir, notDeleteableItems, noteDir));
			}
		}		
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.COMMENTS))
			{
				loadedMap.put(description.getId(), loadComments(teamworkManager, translatorsUtilities,  description.getFile(), commentsPath));
			}
		}
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.REQUIREMENTS))
			{
				loadedMap.put(description.getId(), loadRequirements(teamworkManager, translatorsUtilities,  description.getFile()));
			}
		}
		// Events are loaded only after every screen, template and custom component exists, and
		// only for descriptors that carry a file; loadEvents2 also copies the canvas resources
		// that the events refer to.
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.SCREEN) || description.getUnitType().equals(TeamworkUnitType.TEMPLATE) || description.getUnitType().equals(TeamworkUnitType.CUSTOM_COMPONENT))
			{
				if (description.getFile() != null)
				{
					loadEvents2( translatorsUtilities, description.getId(), description.getFile(), resourcesDir, loadedMap);	
				}				
			}
		}		
		// The folders collected from this call's screens and folders are passed in as the set to
		// rebuild.
		if (hasFolders)
		{
			reloadFolderStructure(translatorsUtilities, folderList);	
		}		
		// Properties come last because loadProjectProperties resolves the initial screen and
		// default template, which must already be loaded.
		for (UnitDescriptor description : unitsList)
		{
			if (description.getUnitType().equals(TeamworkUnitType.PROPERTIES))
			{
				loadProjectProperties(teamworkManager, translatorsUtilities, description.getFile());	
			}
		}
		
		// Clearing the registered elements and folder nodes keeps state from this load out of any
		// later use of the same TranslatorsUtilities.
		translatorsUtilities.clearProjectElements();
		translatorsUtilities.clearFolderStructure();
		return loadedMap;
	}
	
	/**
	 * Reads the legends file into the project's legend manager, which resolves references through
	 * the same TranslatorsUtilities.
	 */
	private static void loadLegends(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, File file) throws IOException, Exception
	{
		translatorsUtilities.getProject().getLegendManager().loadManagerFromFile(translatorsUtilities, file);
	}
	
	/**
	 * Clears the initial screen and default template first, so after loading they hold only what
	 * the properties file names. Both are dereferenced after loading to fire refresh events, so if
	 * the file leaves either of them unset a NullPointerException is thrown.
	 */
	private static void loadProjectProperties(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, File file) throws IOException, Exception
	{
		translatorsUtilities.getProject().setInitialScreen(null);
		translatorsUtilities.getProject().setDefaultTemplate(null);
		ProjectPropertiesTranslator translator = new 
				ProjectPropertiesTranslator(translatorsUtilities.getProject());
		translator.loadProjectProperties(file.getCanonicalPath());
		translator.loadDefaultTemplate();
		translator.loadInitialScreen();
		translatorsUtilities.getProject().getInitialScreen().firePropertyChange("refreshFolder", null, null);
		translatorsUtilities.getProject().getDefaultTemplate().firePropertyChange("_name", null, null);
	}

	/**
	 * Registers every project unit that is not in unitsThatNeedRebinding and is not PROPERTIES
	 * under its teamwork ID, so the loaders can resolve references to units that stay. Screens and
	 * screen folders are also added as folder nodes with their parent's uuid and position. For a
	 * canvas, each graphical look is registered by its own uuid. Membership uses List.contains, so
	 * it depends on the units' equals.
	 */
	private static void registerExistingUnits(TranslatorsUtilities translatorsUtilities, List<ITeamworkUnit> unitsThatNeedRebinding) 
	{
		List<ITeamworkUnit> itemList = TeamworkUnits.listProjectUnits((ScenarioProjectModel)translatorsUtilities.getProject());
		for (ITeamworkUnit unit : itemList)
		{
			if (!unitsThatNeedRebinding.contains(unit) && !unit.getUnitType().equals(TeamworkUnitType.PROPERTIES))
			{
				translatorsUtilities.addElementToCurrentProject(unit.getTeamworkID(), (AbstractModel) unit);
				if (unit.getUnitType().equals(TeamworkUnitType.SCREEN))
				{
					// A screen's folder node is its canvas folder, so the parent is looked up from
					// that folder rather than from the screen.
					String parentId = ((AbstractCanvas) unit).getCanvasFolder().getParentFolder().getUuid();
					if (parentId == null)
					{
						// A parent folder with no uuid is passed to addNode as the empty string,
						// never as null.
						parentId = "";
					}
					translatorsUtilities.addNode((AbstractModel) unit, 
							parentId, ((AbstractCanvas)unit).getCanvasFolder().getPosition());
					
				}
				else if (unit.getUnitType().equals(TeamworkUnitType.FOLDER_SCREEN))
				{
					String parentId = ((AbstractFolder) unit).getParentFolder().getUuid();
					if (parentId == null)
					{
						parentId = "";
					}
					translatorsUtilities.addNode((AbstractModel) unit, 
							parentId, ((AbstractFolder)unit).getPosition());
				}
				if (unit instanceof AbstractCanvas)
				{
					for (GraphicalLook look : ((AbstractCanvas) unit).getGraphicalLookList(false))
					{
						translatorsUtilities.addElementToCurrentProject(look.getUuid(), look);
					}
				}
			}
		}
		
	}

	/**
	 * Returns the loaded variable, or null if loading failed. When an old variable with this ID
	 * exists, its expression values and target event actions are repointed to the new variable
	 * before the old one is removed. The new variable is added to the global variables manager,
	 * and only then is its ID restored.
	 */
	private static ITeamworkUnit loadVariable2(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file, List<AbstractIdentifiedModel> notDeleteableItems) throws Exception 
	{
		Variable oldVariable = ((Variable)TeamworkUnits.findUnitByType(id, TeamworkUnitType.VARIABLE, (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldVariable != null)
		{
			// The old variable's ID is freed before the new one is loaded from the file and handed
			// back on the new variable at the end.
			oldVariable.freeId();
		}
		Variable newVariable = (Variable) translatorsUtilities.getProject().getVariablesManager().loadVariable(translatorsUtilities, false, file);
		if (oldVariable != null)
		{
			if (newVariable != null)
			{
				// Iterates over a copy so the loop does not depend on the old variable's own list
				// while references are being moved.
				List<VariableExpressionValue> expList = new ArrayList<VariableExpressionValue>();
				expList.addAll(oldVariable.getListExpressionItems());
				for (VariableExpressionValue exps : expList)
				{
					// Removing the expression's references before switching the variable, then
					// adding them again afterwards, moves them from the old variable to the new
					// one.
					exps.removeExpressionReferences();
					exps.setVariable(newVariable);
					exps.addExpressionReferences();
				}
				List<EventAction> eventList = new ArrayList<EventAction>();
				eventList.addAll(oldVariable.getTargetEventActions());
				for (EventAction action : eventList)
				{
					action.removeReferences();
					action.setItem(newVariable);
				}
			}
			// The old variable is removed whether or not the new one loaded, so a failed load
			// still drops the variable with this ID.
			RemoveVariableOperation deleteVariable = 
					new RemoveVariableOperation(oldVariable);
			deleteVariable.execute2(new ArrayList<OperationParameter>(), false);
		}
		if (newVariable != null)
		{
			AbstractIdentifiedModel item = null;
			// Only a protected item that is itself a Variable with the same name, ignoring case,
			// triggers renaming. The protected item gets the first name, starting from the new
			// variable's name, that existsVariable rejects. The new variable is not yet registered
			// at this point, so its own name does not count in that check.
			if ((item = findByName((AbstractIdentifiedModel)newVariable, notDeleteableItems)) instanceof Variable)
			{
				String name = newVariable.getName();
				while (translatorsUtilities.getProject().getGlobalVariablesManager().existsVariable(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((Variable)item).setName(name);
			}
			translatorsUtilities.getProject().getGlobalVariablesManager().addVariable(newVariable);
			newVariable.restoreId();
		}
		return newVariable;
	}
	
	/**
	 * Unlike the other loaders, the old scenario is deleted before the new one is read. Scenario
	 * XML files are copied into the project and their paths rewritten, and only then is the
	 * scenario file loaded. Returns the new scenario or null.
	 */
	private static ActivityScenarioModel loadScenario(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file, String scenariosPrefix, List<AbstractIdentifiedModel> notDeleteableItems, String noteDir) throws Exception 
	{
		ActivityScenarioModel oldScenario = ((ActivityScenarioModel)TeamworkUnits.findUnitByType(id, TeamworkUnitType.SCENARIO,  (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldScenario != null)
		{
			oldScenario.freeId();
		}
		if (oldScenario != null)
		{
			DeleteActivityScenarioOperation deleteOperation = new DeleteActivityScenarioOperation(oldScenario, false);
			// Exceptions are suppressed during the delete, and the removal is announced to
			// listeners of both the scenario manager and the project.
			deleteOperation.setAvoidExceptions(true);
			deleteOperation.execute2(new ArrayList<OperationParameter>(), false);
			((ScenarioProjectModel)translatorsUtilities.getProject()).getActivityScenarios().firePropertyChange(
					"del_scenario", oldScenario, null);
			((ScenarioProjectModel)translatorsUtilities.getProject()).firePropertyChange(
					"del_scenario", oldScenario, null);
		}
		File srcDir = new File(scenariosPrefix);
		if (srcDir.exists())
		{	
			// Copies every file whose name begins with the unit ID from the source directory into
			// the project's scenarios directory; if that directory does not exist, nothing is
			// copied.
			for (File xmlFiles : srcDir.listFiles())
			{
				if (xmlFiles.getName().startsWith(id))
				{
					FileUtils.copyFileTo(xmlFiles, translatorsUtilities.getProject().getPath() + 
							ActivityScenariosManager.SCENARIOS_DIR);
				}
			}
		}
		
		// The project path rewrite is applied to the whole scenarios directory of the project, not
		// just to the files copied above.
		ModifyXMLScenarioFile.modifyProjectPath(translatorsUtilities.getProject().getPath() + 
				ActivityScenariosManager.SCENARIOS_DIR, translatorsUtilities.getProject().getName());
		
		
		ActivityScenarioModel newScenario = ((ScenarioProjectModel)translatorsUtilities.getProject()).getActivityScenarios().loadScenarioFile(translatorsUtilities, file);
		if (newScenario != null)
		{
			AbstractIdentifiedModel item = null;
			// A clash with a protected scenario of the same name, ignoring case, renames that
			// protected scenario to the first suffixed name hasScenario does not report.
			if ((item = findByName((AbstractIdentifiedModel)newScenario, notDeleteableItems)) instanceof ActivityScenarioModel)
			{
				String name = newScenario.getName();
				while (((ScenarioProjectModel)translatorsUtilities.getProject()).getActivityScenarios().hasScenario(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((ActivityScenarioModel)item).setName(name);
			}	
			newScenario.restoreId();
			// Comments and requirements attached to the scenario are reloaded only after its ID is
			// restored, so they bind to the restored ID.
			reloadCommentsAndRequirements(teamworkManager, translatorsUtilities, newScenario, noteDir);
			((ScenarioProjectModel)translatorsUtilities.getProject()).getActivityScenarios().firePropertyChange("add_scenario", null, newScenario);
		}
		return newScenario;
	}
	
	/**
	 * Replaces all project comments with those in the given file: every existing comment is
	 * removed, the code counter is reset, attachment files are copied into the project, and the
	 * file is loaded. The manager itself is returned as the unit.
	 */
	private static ITeamworkUnit loadComments(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, File file, String commentsPrefix) throws Exception 
	{
		CommentsManagerModel comments_manager = translatorsUtilities.getProject().getComments_manager();
		List<Comment> comments = new ArrayList<Comment>();
		// Removal works on a copy so the manager's own collection is not iterated while it
		// shrinks.
		comments.addAll(comments_manager.getAllComments());
		for (Comment comment : comments)
		{
			comments_manager.removeComment(comment);
		}
		// setLastCode is static, so the counter is reset for CommentsManagerModel as a class, not
		// just for this project's manager.
		CommentsManagerModel.setLastCode(0L);
		File srcDir = new File(commentsPrefix);
		if (srcDir.exists())
		{
			// Every file in the source directory, whatever its name, is copied into the project's
			// attachment folder under the same file name.
			for (File xmlFiles : srcDir.listFiles())
			{
				FileUtils.copyFileTo(xmlFiles, translatorsUtilities.getProject().getPath() + 
						File.separator + EVCAttachmentFile.ATTACHMENT_FOLDER + File.separator + xmlFiles.getName());
			}
		}
		comments_manager.loadComments(file.getPath(), false, true, null, translatorsUtilities);
		comments_manager.getProject().firePropertyChange(
				"createComment", null, null);
		comments_manager.getProject().firePropertyChange(
				"comment_focus", null, null);
		return (ITeamworkUnit)comments_manager;
	}
	
	/**
	 * Replaces every requirement in the project with those from the file. Existing requirements
	 * are removed through a copied map, the code counter is set to zero, and the XML is loaded.
	 * Listeners are then notified and the manager is returned as the unit.
	 */
	private static ITeamworkUnit loadRequirements(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, File file) throws Exception 
	{
		RequirementsManagerModel reqManager = 
				translatorsUtilities.getProject().getRequirements_manager();

		HashMap<String, RequirementModel> requirements = new HashMap<String, RequirementModel>();
		requirements.putAll(reqManager.getAllRequirements());
		// Iterates the copy's keys so removeRequirement can change the manager's own map during
		// the loop.
		for (String reqID : requirements.keySet()){
			RequirementModel requirement = requirements.get(reqID);
			reqManager.removeRequirement(requirements.get(reqID));
		}
		requirements.clear();
		reqManager.setLastCode(0);
		reqManager.loadRequirementsXMLFile(file.getPath(), translatorsUtilities);
		
		reqManager.setLastCode(reqManager.getLastCode());
		
		reqManager.getProject().firePropertyChange(
				"create_requirement", null, null);
		reqManager.getProject().firePropertyChange(
				"requirement_focus", null, null);
		return (ITeamworkUnit)reqManager;
	}
	
	/**
	 * Returns the loaded business object or null. When an old object with this ID exists and the
	 * new one loaded, these steps run in order: stale attributes are deleted, matching attributes
	 * are rebound, mutable values are moved, event actions are retargeted and data views are
	 * moved. The old object is deleted only after that. The new object is added, its ID restored
	 * and its resource files copied in.
	 */
	@SuppressWarnings("unchecked")
	private static ITeamworkUnit loadBusinessObject2(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file, List<AbstractIdentifiedModel> notDeleteableItems, String resourcesPath) throws Exception 
	{
		BusinessObject oldBusinessObject = ((BusinessObject)TeamworkUnits.findUnitByType(id, TeamworkUnitType.BUSINESS_OBJECT, (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldBusinessObject != null)
		{
			oldBusinessObject.freeId();
		}
		BusinessObject newBusinessObject = translatorsUtilities.getProject().getBusiness_objects_manager().loadBusinessObject(translatorsUtilities, false, file);
		if (oldBusinessObject != null)
		{
			if (newBusinessObject != null)
			{								
				// Attributes whose uuid is missing from the new object are deleted first, so the
				// rebinding steps below work on old attributes that have a counterpart in the new
				// object.
				removeStaleAttributes(oldBusinessObject, newBusinessObject);
				rebindAttributes(oldBusinessObject, newBusinessObject);
				rebindMutableValues(oldBusinessObject, newBusinessObject);
				List<EventAction> eventList = new ArrayList<EventAction>();
				eventList.addAll(oldBusinessObject.getTargetEventActions());
				for (EventAction action : eventList)
				{
					// An ExecEvent carries FBOData with per-attribute expressions, so it needs a
					// full rebind; any other action only has its item switched.
					if (action instanceof ExecEvent)
					{
						rebindExecEvent((ExecEvent)action, oldBusinessObject, newBusinessObject);
					}
					else
					{
						action.setItem(newBusinessObject);
					}
				}
				moveDataViews(oldBusinessObject, newBusinessObject);
			}
		}
		if (oldBusinessObject != null)
		{
			DeleteBoOperation deleteBOOperation = new DeleteBoOperation(oldBusinessObject);
			deleteBOOperation.execute2(new ArrayList<OperationParameter>(), false);
		}
		if (newBusinessObject != null)
		{
			AbstractIdentifiedModel item = null;
			// On a clash with a protected BusinessObject of the same name, ignoring case, that
			// protected object is renamed until the manager no longer reports the name as
			// existing.
			if ((item = findByName((AbstractIdentifiedModel)newBusinessObject, notDeleteableItems)) instanceof BusinessObject)
			{
				String name = newBusinessObject.getName();
				while (translatorsUtilities.getProject().getBusiness_objects_manager().exists(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((BusinessObject)item).setName(name);
			}
			
			translatorsUtilities.getProject().getBusiness_objects_manager().addBusinessObject(newBusinessObject);
			newBusinessObject.restoreId();
			// Resources are copied after the object is added, from resourcesPath into the project
			// folder.
			copyResources(translatorsUtilities.getProject(), newBusinessObject, resourcesPath);
		}
		return newBusinessObject;
	}

	/**
	 * Category items always move to the new object. Each old attribute with a same-uuid attribute
	 * in the new object hands its form items over. If the two attribute types differ,
	 * ModifyBOATypeOperation is run on the old attribute first. Old attributes with no counterpart
	 * are left as they are.
	 */
	private static void rebindAttributes(BusinessObject oldBusinessObject, BusinessObject newBusinessObject) 
	{
		List<SelectBOAttribute> categoryItems = new ArrayList<SelectBOAttribute>();
		categoryItems.addAll(oldBusinessObject.getCategoryItems());
		for (SelectBOAttribute categoryItem: categoryItems){
			categoryItem.setBusinessObject(newBusinessObject);
		}
		for (ObjectAttribute oldAtribute : oldBusinessObject.getlistObjectAttribute())
		{
			ObjectAttribute newAttribute = newBusinessObject.getFieldByUuid(oldAtribute.getUuid());
			if (newAttribute != null)
			{
				if (newAttribute.getAttributeType().equals(oldAtribute.getAttributeType()))
				{
					List<IFormItem> iformItemList = new ArrayList<IFormItem>();
					iformItemList.addAll(oldAtribute.getIFormList());
					for (IFormItem formItem : iformItemList)
					{
						formItem.setObjectAttribute(newAttribute);
					}
				}
				else
				{
					// The operation gets three parameters in this order: the new type, the new
					// default style and the new values.
					ModifyBOATypeOperation modifyOperation = new ModifyBOATypeOperation(oldAtribute);
					List<OperationParameter> parameters = new ArrayList<OperationParameter>();
					OperationParameter parameter = new OperationParameter();
					parameter.setValue(newAttribute.getAttributeType());
					OperationParameter parameter1 = new OperationParameter();
					parameter1.setValue(newAttribute.getDefaultStyle());
					OperationParameter parameter2 = new OperationParameter();
					parameter2.setValue(newAttribute.getValues());
					parameters.add(parameter);
					parameters.add(parameter1);
					parameters.add(parameter2);
					modifyOperation.execute2(parameters, false);
					List<IFormItem> iformItemList = new ArrayList<IFormItem>();
					iformItemList.addAll(oldAtribute.getIFormList());
					for (IFormItem formItem : iformItemList)
					{
						formItem.setObjectAttribute(newAttribute);
					}
				}
			}
		}
		
	}

	/**
	 * Compares by uuid. For example, if the old object has attributes A, B and C and the new one
	 * has A, C and D, only B is collected and deleted through DeleteBOAttribute.
	 */
	private static void removeStaleAttributes(BusinessObject oldBusinessObject, BusinessObject newBusinessObject) 
	{
		List<ObjectAttribute> attributesToRemove = new ArrayList<ObjectAttribute>();
		List<String> attributesWithin = new ArrayList<String>();
		for (ObjectAttribute attr : newBusinessObject.getlistObjectAttribute())
		{
			attributesWithin.add(attr.getUuid());
		}
		for (ObjectAttribute attr : oldBusinessObject.getlistObjectAttribute())
		{
			if (!attributesWithin.contains(attr.getUuid()))
			{
				attributesToRemove.add(attr);
			}
		}
		for (ObjectAttribute attr : attributesToRemove)
		{
			DeleteBOAttribute deleteOperation = new DeleteBOAttribute(attr);
			deleteOperation.execute2(new ArrayList<OperationParameter>(), false);
		}
	}
	
	/**
	 * Moves the old object's VALUE property to the new owner and rebinds each of its mutable
	 * expressions to the new object's VALUE property. Expression values of old attributes are
	 * repointed to the new attribute with the same uuid. Attributes with no counterpart keep their
	 * expression values.
	 */
	private static void rebindMutableValues(BusinessObject oldBusinessObject, BusinessObject newBusinessObject) 
	{		
		List<String> attributesWithin = new ArrayList<String>();
		for (ObjectAttribute attr : newBusinessObject.getlistObjectAttribute())
		{
			attributesWithin.add(attr.getUuid());
		}
		ExpressionProperty oldMutableValue = oldBusinessObject.getProperty(MutablePropertyType.VALUE);
		// The old property's owner is set to the new object before its expressions are moved onto
		// the new object's own VALUE property.
		oldMutableValue.setOwner(newBusinessObject);
		List<MutableExpressionValue> expressions = new ArrayList<MutableExpressionValue>();
		expressions.addAll(oldMutableValue.getListExpressionItems());
		for (MutableExpressionValue expression : expressions)
		{
			expression.removeExpressionReferences();
			expression.setExpressionProperty(newBusinessObject.getProperty(MutablePropertyType.VALUE));
			expression.addExpressionReferences();		
		}
		for (ObjectAttribute attr : oldBusinessObject.getlistObjectAttribute())
		{
			List<ObjectAttributeExpressionValue> attrExps = new ArrayList<ObjectAttributeExpressionValue>();
			attrExps.addAll(attr.getExpressionValues());
			for (ObjectAttributeExpressionValue attrExp : attrExps)
			{
				// The uuid check is repeated for each expression but depends only on the
				// attribute, so an attribute missing from the new object skips all of its
				// expressions.
				if (attributesWithin.contains(attr.getUuid()))
				{
					attrExp.setAttribute(newBusinessObject.getFieldByUuid(attr.getUuid()));
				}
			}
		}		
	}

	/**
	 * Each data view is detached from the old object, given the new data master and attached to
	 * the new object; working on a copy keeps the loop independent of removeAction.
	 */
	private static void moveDataViews(BusinessObject oldBusinessObject, BusinessObject newBusinessObject) 
	{
		List<AbstractDataView> oldDataViewList = new ArrayList<AbstractDataView>();
		oldDataViewList.addAll(oldBusinessObject.getActions());
		for (AbstractDataView dataview : oldDataViewList)
		{
			oldBusinessObject.removeAction(dataview);
			dataview.setDataMaster(newBusinessObject);
			newBusinessObject.addAction(dataview);			
		}
	}
	
	/**
	 * Moves the event's FBOData and the event itself to the new object, then rebuilds the data's
	 * map of attribute to expression, keyed by the new attributes. For example, if the old
	 * attributes are A and C and the new ones are A, C and D, then A and C keep the expressions
	 * stored for the old A and C, and D gets an EmptyValue. Each new attribute gets boData as an
	 * expression target.
	 */
	private static void rebindExecEvent(ExecEvent execEvent,
			BusinessObject oldBusinessObject, BusinessObject newBusinessObject) 
	{
		FBOData boData = (FBOData)execEvent.getValue();
		boData.setBusinessObject(newBusinessObject);
		oldBusinessObject.removeTargetEventAction(execEvent);
		newBusinessObject.addTargetEventAction(execEvent);
		List<String> attributesWithin = new ArrayList<String>();
		// The uuid list must come from the old object, since the old attributes are looked up by
		// it to get their stored expressions.
		for (ObjectAttribute attr : oldBusinessObject.getlistObjectAttribute())
		{
			attributesWithin.add(attr.getUuid());
		}
		
		HashMap<ObjectAttribute, AbstractExpressionItem> newAttributeRelation = 
				new HashMap<ObjectAttribute, AbstractExpressionItem>();
		for (ObjectAttribute attr : newBusinessObject.getlistObjectAttribute())
		{
			if (attributesWithin.contains(attr.getUuid()))
			{
				ObjectAttribute oldattr = oldBusinessObject.getFieldByUuid(attr.getUuid());
				newAttributeRelation.put(attr, boData.getExpressionItems().get(oldattr));
				// The old attribute drops its link to boData once its expression has been carried
				// over.
				oldattr.removeFboData(boData);
			}
			else
			{
				newAttributeRelation.put(attr, new EmptyValue(boData));
			}
			attr.addExpressionTarget(boData);			
		}
		boData.setExpressionItems(newAttributeRelation);
	}

	/**
	 * Rebuilds the folder manager's structure from the given folders and the nodes registered in
	 * TranslatorsUtilities.
	 */
	private static void reloadFolderStructure(
			TranslatorsUtilities translatorsUtilities, List<AbstractFolder> folders) throws Exception 
	{
			translatorsUtilities.getProject().getFolderManager().
				reloadFolderManagerStructureModel(translatorsUtilities, folders);
	}

	/**
	 * Loads the events file into the events manager, then copies resources referenced by the
	 * unit's event actions. That copy is skipped when no unit was loaded for this ID.
	 */
	private static void loadEvents2(TranslatorsUtilities translatorsUtilities, String id,
			File eventsFile, String resourcesDir, HashMap<String, ITeamworkUnit> loadedUnits) throws Exception 
	{
		translatorsUtilities.getProject().getEventsManager().
			loadEvents(translatorsUtilities, eventsFile);
		if (loadedUnits.get(id) != null)
		{
			copyCanvasResources(translatorsUtilities.getProject(), loadedUnits.get(id), resourcesDir);
		}
	}

	/**
	 * Before deleting the old screen, this records whether it was the initial screen, points its
	 * navigation events at the new screen and moves its child folders. The new screen gets a fresh
	 * CanvasFolder that is attached to the root folder. If the old screen was the initial one, the
	 * new screen becomes the initial screen.
	 */
	private static Screen loadScreen2(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id,
			File file, String resourcesPath, List<AbstractIdentifiedModel> notDeleteableItems, String noteDir) throws Exception 
	{
		Screen oldScreen = ((Screen)TeamworkUnits.findUnitByType(id, TeamworkUnitType.SCREEN, (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldScreen != null)
		{
			oldScreen.freeId();
		}
		boolean initialScreen = false;
		if (oldScreen != null)
		{
			initialScreen = oldScreen.equals(oldScreen.getProject().getInitialScreen());
		}
		Screen newScreen = teamworkManager.getProject().loadScreen(translatorsUtilities, false, file);
		CanvasFolder folder = null;
		if (newScreen != null)
		{
			// Resources are copied as soon as the screen loads, before its canvas folder is
			// created.
			copyResources(translatorsUtilities.getProject(), newScreen, resourcesPath);
			folder = new CanvasFolder(newScreen);
			newScreen.setCanvasFolder(folder);
		}
		if (oldScreen != null)
		{
			List<ScreenNavigationEvent> navigationEvents = new ArrayList<ScreenNavigationEvent>();
			navigationEvents.addAll(oldScreen.getScreenNavigationEvents());
			if (newScreen != null)
			{
				for (ScreenNavigationEvent navigation : navigationEvents)
				{
					navigation.setScreen(newScreen);
				}
			}
			// The old screen's navigation list is cleared even when the new screen failed to load,
			// so those events are then not pointed at any screen here.
			oldScreen.getScreenNavigationEvents().clear();
			List<AbstractFolder> childFolderList = new ArrayList<AbstractFolder>();			
			childFolderList.addAll(oldScreen.getCanvasFolder().getChildFolders());
			AbstractFolder parentFolder = null;
			// Each child folder is detached from its own parent and re-attached under the new
			// canvas folder. If loading failed, it goes under the root folder instead, so no child
			// folder is lost along with the old screen.
			for (AbstractFolder childFolder : childFolderList)
			{
				parentFolder = childFolder.getParentFolder();
				parentFolder.removeChildFromFolder(childFolder);
				if (folder != null)
				{
					folder.addChildToFolder(childFolder);
				}
				else
				{
					parentFolder.getRootFolder().addChildToFolder(childFolder);
				}
			}
			DeletePageActionOperation removeOperation = new DeletePageActionOperation(oldScreen, true, false);
			removeOperation.execute2(new ArrayList<OperationParameter>(), false);
			// Items still in the old screen's item group after the delete are removed from the
			// group and disposed one by one.
			for (GraphicalLook look : oldScreen.getItemGroup().getGraphicalLookList(false))
			{
				if (look instanceof IItem)
				{
					oldScreen.getItemGroup().removeIItem((IItem) look);
					((IItem) look).remove();
				}
			}
		}
		if (newScreen != null)
		{
			AbstractIdentifiedModel item = null;
			// A clash with a protected Screen of the same name, ignoring case, renames that
			// protected screen through changeName to the first name existsScreen rejects.
			if ((item = findByName((AbstractIdentifiedModel)newScreen, notDeleteableItems)) instanceof Screen)
			{
				String name = newScreen.getName();
				while (translatorsUtilities.getProject().existsScreen(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((Screen)item).changeName(name);
			}
			teamworkManager.getProject().addScreen(newScreen, true);
			newScreen.setProject(teamworkManager.getProject());
			newScreen.restoreId();
			reloadCommentsAndRequirements(teamworkManager, translatorsUtilities, newScreen, noteDir);
			translatorsUtilities.getProject().getFolderManager().
				getRootFolder().addChildToFolder(newScreen.getCanvasFolder());
			if (initialScreen)
			{
				// The initial screen is set by looking up the new uuid in the project, which runs
				// after addScreen, so the lookup can find the new screen.
				newScreen.getProject().setInitialScreen(newScreen.getProject().findScreen(newScreen.getUuid()));
			}
		}
		return newScreen;
	}
	
	// Returns the first item whose name matches the given item's name, ignoring case
	private static AbstractIdentifiedModel findByName(AbstractIdentifiedModel item, List<AbstractIdentifiedModel> notDeleteableItems) 
	{
		for (AbstractIdentifiedModel item2 : notDeleteableItems)
		{
			if (item2.getName().equalsIgnoreCase(item.getName()))
			{
				return item2;
			}
		}
		return null;
	}

	/**
	 * Loads a screen folder. The old folder's children are moved under the new folder, or under
	 * the root folder if loading failed, before the old folder is removed. The new folder is
	 * attached to the root, and the folder structure reload later places it. Unlike the other
	 * loaders, no ID is freed or restored here.
	 */
	private static Folder loadFolder(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file) throws Exception 
	{
		Folder oldFolder = ((Folder)TeamworkUnits.findUnitByType(id, TeamworkUnitType.FOLDER_SCREEN, (ScenarioProjectModel)translatorsUtilities.getProject()));
		Folder newFolder = FolderTranslator.loadFolder(file, translatorsUtilities);
		if (oldFolder != null)
		{
			List<AbstractFolder> childList = new ArrayList<AbstractFolder>();
			childList.addAll(oldFolder.getChildFolders());
			for (AbstractFolder child : childList)
			{
				child.getParentFolder().removeChildFromFolder(child);
				if (newFolder != null)
				{
					newFolder.addChildToFolder(child);					
				}
				else
				{
					oldFolder.getRootFolder().addChildToFolder(child);
				}
			}
			RemoveFolderOperation deleteFolderOperation = new RemoveFolderOperation(oldFolder);
			deleteFolderOperation.execute2(new ArrayList<OperationParameter>(), false);
		}
		if (newFolder != null)
		{
			translatorsUtilities.getProject().getFolderManager().getRootFolder().addChildToFolder(newFolder);
		}
		return newFolder;
	}
	
	/**
	 * Copies each resource of the unit, plus for a canvas the resources of its event actions, from
	 * the source folder into the project. For example, a resource with system file name img1 and
	 * folder images, copied from /tmp/res, goes from /tmp/res/img1 to the project path plus
	 * /images/img1. Every copy uses copyDirectoryTo.
	 */
	private static void copyResources(EVCProjectModel projectModel, AbstractModel newModel, String folder) throws IOException 
	{
		List<EVCFileHandler> resourceList = (List) ((ITeamworkUnit) newModel).getResources(false);
		if (newModel instanceof AbstractCanvas)
		{
			resourceList.addAll(EventsUtils.getResourcesFromEventActions(
					EventsUtils.getEventActionsFromCanvas((AbstractCanvas)newModel, false), false));
		}
		for (EVCFileHandler resource : resourceList)
		{
			FileUtils.copyDirectoryTo(folder + File.separator + resource.getSystemFileName(), 
					projectModel.getPath() + File.separator + resource.getFolder() + File.separator +
					resource.getSystemFileName());
		}
	}
	
	/**
	 * Same path layout as copyCanvasResources's caller expects from copyResources, but it covers
	 * only event action resources and only for canvases; any other unit type copies nothing.
	 */
	private static void copyCanvasResources(EVCProjectModel projectModel, ITeamworkUnit newModel, String folder) throws IOException 
	{
		if (newModel instanceof AbstractCanvas)
		{
			for (EVCFileHandler resource : EventsUtils.getResourcesFromEventActions(
					EventsUtils.getEventActionsFromCanvas((AbstractCanvas)newModel, false)))
			{
				FileUtils.copyDirectoryTo(folder + File.separator + resource.getSystemFileName(), 
						projectModel.getPath() + File.separator + resource.getFolder() + File.separator +
						resource.getSystemFileName());
			}			
		}
	}
	

	/**
	 * The new template is parsed from the file path. The old template's screens are moved onto it,
	 * the old template is deleted and its items disposed. The new template is registered, and it
	 * becomes the default if the old one was. Returns null if parsing failed.
	 */
	private static Template loadTemplate2(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file, String resourcesPath, List<AbstractIdentifiedModel> notDeleteableItems, String noteDir) throws Exception 
	{
		Template oldTemplate = ((Template)TeamworkUnits.
				findUnitByType(id, TeamworkUnitType.TEMPLATE, (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldTemplate != null)
		{
			oldTemplate.freeId();
		}
		boolean initialTemplate = false;
		if (oldTemplate != null)
		{
			initialTemplate = oldTemplate.equals(oldTemplate.getProject().getDefaultTemplate());
		}
		Template newTemplate = TemplateDesignerLoader.processTemplateDocument(file.getPath(), translatorsUtilities);
		if (newTemplate != null)
		{
			copyResources(translatorsUtilities.getProject(), newTemplate, resourcesPath);
			if (oldTemplate != null)
			{
				List<Screen> screenList = new ArrayList<Screen>();
				screenList.addAll(oldTemplate.getScreens());
				// Each screen is added to the new template before being removed from the old one.
				// setTemplate is then called with false on the screen itself.
				for (Screen screen : screenList)
				{
					newTemplate.addScreen(screen);
					oldTemplate.removeScreen(screen);
					screen.setTemplate(newTemplate, false);
				}
			}
		}
		if (oldTemplate != null)
		{
			DeleteTemplateOperation removeOperation = new DeleteTemplateOperation(oldTemplate, true);
			removeOperation.execute2(new ArrayList<OperationParameter>(), false);
			for (GraphicalLook look : oldTemplate.getItemGroup().getGraphicalLookList(false))
			{
				if (look instanceof IItem)
				{
					oldTemplate.getItemGroup().removeIItem((IItem) look);
					((IItem) look).remove();
				}
			}
			// After the delete, the old template's screen list is emptied whether or not the
			// screens were moved.
			oldTemplate.getScreens().clear();
		}
		if (newTemplate != null)
		{
			AbstractIdentifiedModel item = null;
			if ((item = findByName((AbstractIdentifiedModel)newTemplate, notDeleteableItems)) instanceof Template)
			{
				String name = newTemplate.getName();
				while (translatorsUtilities.getProject().existsTemplate(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((Template)item).changeName(name);
			}
			teamworkManager.getProject().addTemplate(newTemplate, true);
			newTemplate.setProject(teamworkManager.getProject());
			newTemplate.restoreId();
			reloadCommentsAndRequirements(teamworkManager, translatorsUtilities, newTemplate, noteDir);
			if (initialTemplate)
			{
				// The default template is found again through the template store by uuid after
				// addTemplate has registered the new template.
				newTemplate.getProject().setDefaultTemplate(newTemplate.getProject().getTemplateStore().getItemByUuid(newTemplate.getUuid()));
			}
		}
		return newTemplate;
	}	
	
	/**
	 * Same pattern as loadScreen2 and loadTemplate2, applied to custom components. Instances of
	 * the old component are moved to the new one. The old component is deleted, its items disposed
	 * and its instances cleared. The new component is registered, and notifyItemResize is called
	 * at the end.
	 */
	private static CustomComponent loadCustomComponent2(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, String id, File file, String resourcesPath, List<AbstractIdentifiedModel> notDeleteableItems, String noteDir) throws Exception 
	{
		CustomComponent oldCustomComponent = ((CustomComponent)TeamworkUnits.findUnitByType(id, TeamworkUnitType.CUSTOM_COMPONENT, (ScenarioProjectModel)translatorsUtilities.getProject()));
		if (oldCustomComponent != null)
		{
			oldCustomComponent.freeId();
		}
		CustomComponent newCustomComponent = teamworkManager.getProject().loadCustomComponent(translatorsUtilities, false, file);
		if (newCustomComponent != null)
		{
			copyResources(translatorsUtilities.getProject(), newCustomComponent, resourcesPath);
			if (oldCustomComponent != null)
			{
				List<CustomComponentItem> customComponentItemList = new ArrayList<CustomComponentItem>();
				customComponentItemList.addAll(oldCustomComponent.getInstances());
				for (CustomComponentItem item : customComponentItemList)
				{					
					// Each instance is detached from the old master, retargeted and attached to
					// the new master, so no instance belongs to both at once.
					oldCustomComponent.removeInstance(item);
					item.setMaster(newCustomComponent);
					newCustomComponent.addInstance(item);			
				}
			}			
		}
		if (oldCustomComponent != null)
		{
			DeleteCustomComponentOperation deleteOperation = new DeleteCustomComponentOperation(oldCustomComponent, true);
			deleteOperation.execute2(new ArrayList<OperationParameter>(), false);
			for (IItem iitem : oldCustomComponent.getItemGroup().getIItemList())
			{
				oldCustomComponent.getItemGroup().removeIItem(iitem);
				iitem.remove();
			}
			oldCustomComponent.clearInstances();
			
		}	
		
		if (newCustomComponent != null)
		{
			AbstractIdentifiedModel item = null;
			if ((item = findByName((AbstractIdentifiedModel)newCustomComponent, notDeleteableItems)) instanceof CustomComponent)
			{
				String name = newCustomComponent.getName();
				while (translatorsUtilities.getProject().existsCustomComponent(name))
				{
					name = translatorsUtilities.getProject().getNameWithNumberSuffix(name);
				}
				((CustomComponent)item).changeName(name);
			}
			teamworkManager.getProject().addCustomComponent(newCustomComponent, true);
			newCustomComponent.setProject(teamworkManager.getProject());
			newCustomComponent.restoreId();
			reloadCommentsAndRequirements(teamworkManager, translatorsUtilities, newCustomComponent, noteDir);
			// Called after registration and the comments and requirements reload, so it runs with
			// the component fully in place.
			newCustomComponent.notifyItemResize();
		}
		return newCustomComponent;
	}

	/**
	 * Builds both file paths by appending the managers' path constants directly to the note
	 * directory, with no separator inserted. Comments are reloaded for the unit first, then
	 * requirements.
	 */
	private static void reloadCommentsAndRequirements(TeamworkManager teamworkManager, TranslatorsUtilities translatorsUtilities, ITeamworkUnit unit, String note) throws Exception 
	{
		String filePath = note + CommentsManagerModel.COMMENTS_FILEPATH;
		
		teamworkManager.getProject().getComments_manager().reloadComments(filePath, translatorsUtilities, unit);
		filePath = note + RequirementsManagerModel.reqPath;
		teamworkManager.getProject().getRequirements_manager().reloadRequirements(filePath, translatorsUtilities, unit);
		
	}

}
