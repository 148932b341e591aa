/*
 * Builds, for a model object and one of three keys, the list of operation objects configured for
 * its class in an XML file. The first request per class and key parses the file and caches the
 * facade's entries in a static table. Every request then constructs new instances by reflection
 * and filters them by their enabled conditions. getOperation picks one instance by type, while
 * hasOperation only compares configured class names.
 */
package com.synezo.siteXmlDef.Igu.model.operations;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;

public class OperationFactory {
    private static final String EDIT_PART_KEY = "_editPart";
    private static final String LAYOUT_TOOLS_KEY = "_layouttools";
    private static final String CONTEXT_MENU_KEY = "_contextMenu";
    /**
     * Keyed by the class's toString, a dot and the key, e.g. 'class a.b.Foo._editPart'; only
     * loadOperationConfig fills it and nothing clears it.
     */
    private static Hashtable<String, List<Pair>> operationsByKey = new Hashtable();

    /**
     * Returns the first operation of the given type, in the order getOperations returns them. It
     * returns null both when none matches and when any exception is thrown, whose stack trace is
     * printed.
     */
    public static Operation getOperation(AbstractModel model, String key, int operationType) throws Exception {
        try {
            Iterator iterator = getOperations(model, key).iterator();

            while(true) {
                Operation operation;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    operation = (Operation)iterator.next();
                } while(operation.getType() != operationType);

                return operation;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null model or an unconfigured key gives an empty list. Every call constructs new
     * instances. All lists except '_contextMenu' are sorted by the operations' natural order,
     * while context menus keep the XML order.
     */
    public static List getOperations(AbstractModel model, String key) throws Exception {
        Vector operations = new Vector();
        if (model != null) {
            Class modelClass = model.getClass();
            if (operationsByKey.get(modelClass.toString() + "." + key) == null) {
                loadOperationConfig(modelClass, key);
            }

            operations.addAll(createOperations(model, modelClass, key));
            if (!key.equals("_contextMenu")) {
                Collections.sort(operations);
            }
        }

        return operations;
    }

    /**
     * Matches the exact class only, creates nothing and evaluates no enabled condition, so it can
     * be true for an operation that getOperations filters out.
     */
    public static boolean hasOperation(AbstractModel model, String key, Class operationType) throws Exception {
        if (model != null) {
            Class modelClass = model.getClass();
            if (operationsByKey.get(modelClass.toString() + "." + key) == null) {
                loadOperationConfig(modelClass, key);
            }

            if (matchesOperationType(modelClass, key, operationType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keys other than the three known ones leave path null and cache nothing. The facade is chosen
     * by simple class name, so same-named classes in different packages share a facade but get
     * separate cache entries. If no facade matches, nothing is cached and the file is parsed again
     * on each later call.
     */
    private static void loadOperationConfig(Class modelClass, String key) throws Exception {
        String path = null;
        if (key.equals("_editPart")) {
            path = EVCPlugin.getFile("etc" + File.separator + "operations-editParts.xml").getAbsolutePath();
        } else if (key.equals("_layouttools")) {
            path = EVCPlugin.getFile("etc" + File.separator + "operations-layouttools.xml").getAbsolutePath();
        } else if (key.equals("_contextMenu")) {
            path = EVCPlugin.getFile("etc" + File.separator + "operations-contextMenu.xml").getAbsolutePath();
        }

        if (path != null) {
            List<Pair> operationsPair = null;
            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);
            List operationNodes = XMLUtil.selectNodesWithXPath(doc, "//facade[@class='" + modelClass.getSimpleName() + "']");
            if (!operationNodes.isEmpty()) {
                Element operationNode = (Element)operationNodes.get(0);
                operationsPair = new ArrayList();
                List<Element> results = operationNode.getChildren("operation");

                for(Iterator iterator = results.iterator(); iterator.hasNext(); ) {
                    Element resultChild = (Element)iterator.next();
                    String enabled = resultChild.getAttributeValue("enabled");
                    String name = resultChild.getAttributeValue("name");
                    String strOrder = resultChild.getAttributeValue("order");
                    // A missing or non-integer order stays -1: order="5" gives 5, order="x" gives
                    // -1.
                    int order = -1;
                    if (strOrder != null) {
                        try {
                            order = Integer.parseInt(strOrder);
                        } catch (NumberFormatException e) {
                            ;
                        }
                    }

                    Pair pair = new Pair();
                    pair.name = name;
                    pair.enabledCondition = enabled;
                    pair.order = order;
                    operationsPair.add(pair);
                }

                // A facade with no operation children still stores an empty list, which counts as
                // loaded.
                operationsByKey.put(modelClass.toString() + "." + key, operationsPair);
            }

        }
    }

    /**
     * Walks the superclass chain up to Object, adding each class and the interfaces it declares
     * directly; super-interfaces of those interfaces are not followed.
     */
    private static Set<Class> getTypeHierarchy(Class type) {
        HashSet set;
        for(set = new HashSet(); type != null; type = type.getSuperclass()) {
            Class[] interfaces = type.getInterfaces();
            Vector interfaceList = new Vector();

            for(int i = 0; i < interfaces.length; ++i) {
                interfaceList.add(interfaces[i]);
            }

            set.addAll(interfaceList);
            set.add(type);
        }

        return set;
    }

    /**
     * Class.forName runs for each entry until one equals operationType, so an unloadable name
     * before the match throws ClassNotFoundException. maxScore acts only as a 0/1 flag.
     */
    private static boolean matchesOperationType(Class modelClass, String key, Class operationType) throws Exception {
        List list = operationsByKey.get(modelClass.toString() + "." + key);
        if (list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();

            byte maxScore;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                Pair pair = (Pair)iterator.next();
                Class t = Class.forName(pair.name);
                maxScore = 0;
                if (t.equals(operationType)) {
                    maxScore = 1;
                }
            } while(maxScore <= 0);

            return true;
        } else {
            return false;
        }
    }

    private static List<Operation> createOperations(AbstractModel model, Class modelClass, String key) throws Exception {
        List listOperations = new ArrayList();
        List list = (List)operationsByKey.get(modelClass.toString() + "." + key);
        if (list != null && !list.isEmpty()) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                Pair pair = (Pair)iterator.next();
                String op = pair.name;
                String cond = pair.enabledCondition;
                int order = pair.order;
                // Needs a loadable class with a public constructor taking exactly AbstractModel,
                // else the reflective exception propagates. Each instance is built and given its
                // priority before its condition is checked, so disabled ones are constructed and
                // then dropped.
                Class c = Class.forName(op);
                Class[] params = new Class[]{AbstractModel.class};
                Object[] args = new Object[]{model};
                Operation operationObject = (Operation)c.getConstructor(params).newInstance(args);
                operationObject.setPriority(order);
                // Only returned operations get reset2; entries without a condition are always
                // kept.
                if (cond != null) {
                    if (model.checkCondition(cond)) {
                        operationObject.reset2();
                        listOperations.add(operationObject);
                    }
                } else {
                    operationObject.reset2();
                    listOperations.add(operationObject);
                }
            }

            return listOperations;
        } else {
            return listOperations;
        }
    }
}
