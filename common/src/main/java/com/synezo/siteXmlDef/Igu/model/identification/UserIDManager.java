package com.synezo.siteXmlDef.Igu.model.identification;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.HashMap;

/**
 * Tracks user ids per canvas as base plus number, stored as canvas key, then base, then number,
 * then model. Number -1 stands for an id with no numeric suffix.
 */
public class UserIDManager {

    /**
     * Prefixes keep a screen, a template and a master with the same name under separate keys.
     */
    public static final String PREFIX_SCREEN = "s-";
    public static final String PREFIX_TEMPLATE = "t-";
    public static final String PREFIX_MASTER = "m-";

    // Single Project reference
    EVCProjectModel project;

    // <canvasName, <baseId, <n_occurrence, AbstractIdentifiedModel>>>
    private HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>> projectComponents =
            new HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>>();

    private HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>> importedComponents =
            new HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>>();

    public UserIDManager(EVCProjectModel project){
        this.project = project;
    }


    /**
     * Returns the live internal map, not a copy.
     */
    public HashMap getProjectComponents(){
        return projectComponents;
    }

    public HashMap getImportedComponents(){
        return importedComponents;
    }

    public String createDefaultId(AbstractCanvas canvas, AbstractIdentifiedModel aim){
        String result = getDefaultId(canvas, aim);

        // register result on the active components hashmap
        if (result != null){
            putProjectComponent(canvas, aim, result);
        }

        return result;
    }

    public String createDefaultId(AbstractIdentifiedModel aim){
        AbstractCanvas canvas = null;
        if (aim instanceof AbstractCanvas){
            return createCanvasEntry((AbstractCanvas)aim);
        }else if (aim instanceof GraphicalLook){
            canvas = ((GraphicalLook)aim).getCanvasObject();
            if (canvas != null){
                return createDefaultId(canvas, aim);
            }
        }
        return null;
    }

    private String getDefaultId(AbstractCanvas canvas, AbstractIdentifiedModel aim){

        if (canvas == null){
            return null;
        }

        // compute the lowest id available in string format
        String base = aim.getBaseId();
        // A canvas must already have an entry from createCanvasEntry, or no default id is
        // produced.
        if (projectComponents.get(getIdCanvas(canvas)) == null){
            return null;
        }
        // Numbers start at 1, and the suffixless entry (-1) never blocks one. With "btn_1" and
        // "btn_2" taken, this gives "btn_3".
        int lowest = getLowestAvailableNumber(projectComponents.get(getIdCanvas(canvas)).get(base));
        return base + "_" + lowest;
    }

    /**
     * The canvas entry must already exist. An existing model under the same base and number is
     * overwritten.
     */
    private void putProjectComponent(AbstractCanvas canvas, AbstractIdentifiedModel aim, String id){
        Pair<String, Integer> splittedId;
        splittedId = splitId(id);

        if (projectComponents.get(getIdCanvas(canvas)).get(splittedId.first) == null){
            projectComponents.get(getIdCanvas(canvas)).put(splittedId.first, new HashMap<Integer, AbstractIdentifiedModel>());
        }

        projectComponents.get(getIdCanvas(canvas)).get(splittedId.first).put(splittedId.second, aim);
    }

    // id could be base_num or base
    public String createIdFromId(AbstractCanvas canvas, AbstractIdentifiedModel aim, String id){
        String result = getIdFromId(canvas, id);
        // register result on the active components hashmap

        if (result != null){
            putProjectComponent(canvas, aim, result);
        }

        return result;
    }

    // id could be base_num, base or base_0
    private String getIdFromId(AbstractCanvas canvas, String id){

        if (canvas == null || projectComponents.get(getIdCanvas(canvas)) == null){
            return null;
        }

        String base = id;
        Pair<String, Integer> splittedId;
        String result = "";

        splittedId = splitId(id);
        base = splittedId.first;

        // A bare base and "base_0" both use the suffixless slot (-1) and come back as the bare
        // base when free. If "btn_3" is taken, numbering continues upward from 3.
        int suggestedNumber = splittedId.second;
        if (suggestedNumber == 0) suggestedNumber = -1;

            if (projectComponents.get(getIdCanvas(canvas)).get(base) == null ||
                    projectComponents.get(getIdCanvas(canvas)).get(base).get(suggestedNumber)==null){
                // base does not exists on the project hashmap, so we can output result as input
                if (suggestedNumber > 0)
                    result = base + "_" + suggestedNumber;
                else
                    result = base;
            }else{
                // base already exists on the hashmap, so we must generate another lowest_available id
                int lowest = getNextAvailableNumber(projectComponents.get(getIdCanvas(canvas)).get(base), suggestedNumber);
                result = base + "_" + lowest;
            }


        return result;
    }

    private int getLowestAvailableNumber(HashMap<Integer, AbstractIdentifiedModel> numbers){
        int lowest = 1;
        boolean found;

        if (numbers == null || numbers.isEmpty()){
            return 1;
        }

        found = false;
        while (!found){
            if (numbers.get(lowest) == null){
                found = true;
            }else{
                lowest ++;
            }
        }

        return lowest;
    }

    /**
     * Searches upward from baseNumber; values of 0 or less start at 1.
     */
    private int getNextAvailableNumber(HashMap<Integer, AbstractIdentifiedModel> numbers, int baseNumber){
        int next = baseNumber;

        if (next <= 0){
            next = 1;
        }

        boolean found = false;
        while (!found){
            if (numbers.get(next)==null){
                found = true;
            }else{
                next ++;
            }
        }
        return next;
    }

    /**
     * A fresh map replaces the cleared one, so a map obtained earlier from the getter stays empty
     * and is no longer tracked.
     */
    public void clearImportedComponents(){
        importedComponents.clear();
        importedComponents = new HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>>();
    }

    public void clearProjectComponents(){
        projectComponents.clear();
        projectComponents = new HashMap<String, HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>>();
    }

    public void mergeComponents(){

    }

    /**
     * Does nothing for null arguments or an unregistered canvas. When a base loses its last
     * number, the base is dropped too.
     */
    public void freeId(AbstractCanvas canvas, String id){

        if (canvas == null || id==null)
            return;

        String canvasName = getIdCanvas(canvas);
        Pair<String, Integer> splittedId = splitId(id);

        if (projectComponents.get(canvasName) == null)
            return;

        if (projectComponents.get(canvasName).get(splittedId.first) != null){
            if (projectComponents.get(canvasName).get(splittedId.first).get(splittedId.second) != null){
                projectComponents.get(canvasName).get(splittedId.first).remove(splittedId.second);

                if (projectComponents.get(canvasName).get(splittedId.first).isEmpty()){
                    projectComponents.get(canvasName).remove(splittedId.first);

                }
            }
        }

    }

    /**
     * Re-registers the model under its current user id, replacing any entry there; getUserId must
     * not be null.
     */
    public void restoreId(AbstractCanvas canvas, AbstractIdentifiedModel aim){
        if (canvas == null || aim==null)
            return;

        String canvasName = getIdCanvas(canvas);
        String id = aim.getUserId();
        Pair<String, Integer> splittedId = splitId(id);

        if (projectComponents.get(canvasName) == null)
            return;

        if (projectComponents.get(canvasName).get(splittedId.first) == null){
            // create an entry to this key
            projectComponents.get(canvasName).put(splittedId.first, new HashMap<Integer, AbstractIdentifiedModel>());
        }

        projectComponents.get(canvasName).get(splittedId.first).put(splittedId.second, aim);

    }

    /**
     * Splits only at the last underscore, and only when the tail parses as an int. "a_b_12" gives
     * ("a_b", 12); "btn", "btn_", "btn_x" and a tail too large for int keep the whole string with
     * -1. completeId must not be null.
     */
    private Pair<String, Integer> splitId(String completeId){
        String result = completeId;
        String number;
        int num = -1;


        int lastPos = completeId.lastIndexOf("_");
        if (lastPos == -1){
            result = completeId;
        }else{

            number = completeId.substring(lastPos + 1);
            if (number.equals("")){
                result = completeId;
            }else{
                try{
                    num = Integer.parseInt(number);
                    result = completeId.substring(0,lastPos);
                }catch (NumberFormatException e){
                    result = completeId;
                }
            }
        }

        return new Pair<String, Integer>(result, num);
    }

    /**
     * The key is the type prefix plus the name: screen "Home" becomes "s-Home". Other canvas types
     * get no prefix.
     */
    public String getIdCanvas(AbstractCanvas ac){
          return getIdCanvas(ac, ac.getName());
    }

    /**
     * The explicit name lets callers build the key for a name the canvas does not yet carry.
     */
    public String getIdCanvas(AbstractCanvas ac, String canvasId){
        StringBuilder canvasName = new StringBuilder();

        switch (ac.getModelComponentType()){
            case SCREEN:
                canvasName.append(PREFIX_SCREEN);
                break;
            case TEMPLATE:
                canvasName.append(PREFIX_TEMPLATE);
                break;
            case MASTER:
                canvasName.append(PREFIX_MASTER);
                break;
            default:
                break;
        }

        canvasName.append(canvasId);

        return canvasName.toString();
    }

    /**
     * An existing entry is kept with its ids; the canvas name is returned unchanged.
     */
    private String createCanvasEntry(AbstractCanvas canvas){

        if (projectComponents.get(getIdCanvas(canvas)) == null){
            projectComponents.put(getIdCanvas(canvas), new HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>());
        }
        return canvas.getName();
    }

    // When the user inserts directly the identifier of the user id, we must check if is valid.
    // If it does not exist we add it straight without any change
    public String createIdFromId(AbstractIdentifiedModel aim, String name){

        AbstractCanvas canvas = null;
        if (aim instanceof AbstractCanvas){
            return createCanvasEntryFromId((AbstractCanvas)aim, name);
        }else if (aim instanceof GraphicalLook){
            canvas = ((GraphicalLook)aim).getCanvasObject();
            if (canvas != null){
                return createIdFromId(canvas, aim, name);
            }
        }
        return null;
    }

    public String renameId(AbstractIdentifiedModel aim, String newName){
        AbstractCanvas canvas = null;
        if (aim instanceof AbstractCanvas){
            return renameCanvasEntry((AbstractCanvas)aim, newName);
        }else if (aim instanceof GraphicalLook){
            canvas = ((GraphicalLook)aim).getCanvasObject();
            if (canvas != null){
                return renameId(canvas, aim, newName);
            }
        }
        return null;
    }

    /**
     * A rename is accepted only when the requested id comes back unchanged as free. "btn_0" maps
     * to "btn" and is therefore refused; a refused rename returns the current id. A model without
     * a user id gets "default" and nothing is registered.
     */
    private String renameId(AbstractCanvas canvas, AbstractIdentifiedModel aim, String newName){

        // First, we have to check if the aim already contains a generation user id. If not, we will create
        // a default user id
        boolean createDefault = false;
        if (aim.getUserId() == null){
            createDefault = true;
        }

        if (!createDefault){
            String newId = getIdFromId(canvas, newName);
            if (newId != null && newId.equals(newName)){
                // rename can be done
                freeId(canvas, aim.getUserId());
                putProjectComponent(canvas, aim, newId);

                return newId;
            }else{
                // rename did not be done. Keep the previous name struct
                // Previous name could be = base || base_0 or base_d
                return aim.getUserId();
            }
        }else{
            return "default";
        }
    }

    /**
     * An existing entry is moved to the new key, so the canvas keeps its component ids. An
     * unregistered canvas gets an entry under its current name. Any entry already under the new
     * key is replaced, and newName is always returned.
     */
    public String renameCanvasEntry(AbstractCanvas canvas, String newName){

        if (canvas == null || canvas.getName() == null){
            return newName;
        }

        // It is possible that the canvas could not exists yet, so we create an entry for it
        if (!projectComponents.containsKey(getIdCanvas(canvas))){
            createCanvasEntry(canvas);
        }else{
            HashMap mapPair = projectComponents.get(getIdCanvas(canvas));
            projectComponents.remove(getIdCanvas(canvas));
            projectComponents.put(getIdCanvas(canvas, newName), mapPair);
        }

        return newName;
    }

    /**
     * A free name is returned as is. A taken "Home" becomes "Home_1", or "Home_2" if that is taken
     * too; "Home_3" starts trying at "Home_4".
     */
    private String createCanvasEntryFromId(AbstractCanvas canvas, String name){

        String id = getIdCanvas(canvas, name);

        // check if it does not exist. If not, create an entry and output name unmodified
        if (projectComponents.get(id) == null){
            projectComponents.put(id, new HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>());
            return name;
        }

        Pair<String, Integer> duple = splitId(name);
        String newCanvId;
        boolean found = false;

        Integer num = duple.second;
        // No suffix counts as 0, so the first candidate is _1.
        if (num ==-1) num = 0;
        num = num+1;

        newCanvId = duple.first + "_" + num.toString();

        while (!found){
            if (projectComponents.get(getIdCanvas(canvas, newCanvId)) == null){
                found = true;
            }else{
                num = num+1;
                newCanvId = duple.first + "_" + num.toString();
            }
        }

        // create an entry for the generate id and return it
        projectComponents.put(getIdCanvas(canvas, newCanvId), new HashMap<String, HashMap<Integer, AbstractIdentifiedModel>>());

        return newCanvId;
    }

    // by now, together in the model we must call the intern freeId
    public void freeId(AbstractIdentifiedModel aim){

        AbstractCanvas canvas;

        // Freeing a canvas drops the ids of every component registered in it.
        if (aim instanceof AbstractCanvas){
            freeCanvasEntry((AbstractCanvas)aim);
        }else if (aim instanceof GraphicalLook){

            canvas = ((GraphicalLook)aim).getCanvasObject();
            freeId(canvas, aim.getUserId());
        }

    }

    private void freeCanvasEntry(AbstractCanvas ac){
        if (projectComponents.get(getIdCanvas(ac)) != null){
            projectComponents.remove(getIdCanvas(ac));
        }
    }

    // To be called on create model or unredo
    public void restoreId(AbstractIdentifiedModel aim){
        // Here we must check if the canvas has an entry named with that name. If not create id
        // Then create entry for the new value on the hashmap of the parent canvas

        AbstractCanvas canvas;

        // Canvases only get an entry (kept if present); components are re-registered under their
        // stored user id.
        if (aim instanceof AbstractCanvas){
            createCanvasEntry((AbstractCanvas)aim);
        }else if (aim instanceof GraphicalLook){

            canvas = ((GraphicalLook)aim).getCanvasObject();
            restoreId(canvas, aim);
        }
    }

    /**
     * Determines if this ID already exists
     * @param ac
     * @param id
     * @return true if exists, else false
     */
    public boolean existsID(AbstractCanvas ac, String id){
        String canvasID = getIdCanvas(ac);
        // An id without a numeric suffix is looked up under number -1.
        Pair<String, Integer> pair = splitId(id);

        return (projectComponents.get(canvasID) != null &&
                    projectComponents.get(canvasID).get(pair.first) != null &&
                    projectComponents.get(canvasID).get(pair.first).get(pair.second) != null);
    }

    /**
     * Get the model with this ID in an specific abstract canvas.
     * @param ac
     * @param id
     * @return the AbstractIdentifiedModel of that ID, or null id doesn't exist
     */
    public AbstractIdentifiedModel getModelFromID(AbstractCanvas ac, String id){
        String canvasID = getIdCanvas(ac);
        Pair<String, Integer> pair = splitId(id);
        if(projectComponents.get(canvasID) != null &&
                projectComponents.get(canvasID).get(pair.first) != null &&
                projectComponents.get(canvasID).get(pair.first).get(pair.second) != null){
            return projectComponents.get(canvasID).get(pair.first).get(pair.second);
        } else {
            // a widget placed by the model's operations is known by its label to the project's component identifier
            return project.getComponentIdentifier().findComponent(ac, id);
        }
    }

}
