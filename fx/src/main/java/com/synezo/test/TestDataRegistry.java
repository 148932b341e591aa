/*
 * Tags JavaFX nodes with a "testData" property that names each node by its type and by how many
 * nodes of that name were tagged before it in the same scene. One shared instance from getInstance
 * keeps a counter map for each Scene, and every assignTestData call reads and bumps it. A node
 * must already be in a scene when it is tagged, or it gets no tag.
 */
package com.synezo.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.Scene;

public class TestDataRegistry<T> {
    private static TestDataRegistry instance;

    /**
     * Points at the counter map of the scene handled by the latest assignTestData call, and stays
     * null until a node with a scene is tagged.
     */
    public HashMap<String, Integer> counts;
    public static TestDataRegistry getInstance(){
        if(instance == null){
            instance = new TestDataRegistry();
        }
        return instance;
    }
    public Map<Scene, HashMap<String,Integer>> countsByScene = new HashMap<Scene, HashMap<String,Integer>>();
    private List<String> usedIds = new ArrayList<String>();

    public void assignTestData (Class<T> type, T object){
        if(object instanceof Node){
            Scene s = ((Node) object).getScene();
            String testData = "";
            String name = simpleName(type.getName()); // FullName contains the name space
            if(s!= null){
                if(s.getRoot() != null && s.getRoot().getClass().getName() != type.getName()){
                    name = simpleName(s.getRoot().getClass().getName()) + "." + name;
                }

                // The first node of a name in a scene is numbered 0 and each later one adds 1.
                // Example: three Button nodes tagged in a scene whose root is a BorderPane get
                // BorderPane.Button.0, BorderPane.Button.1 and BorderPane.Button.2.
                if(countsByScene.containsKey(s)){
                    counts = countsByScene.get(s);
                    if(counts.containsKey(name)){
                        counts.put(name, counts.get(name) + 1);
                        testData = name +"." + counts.get(name).toString();
                    }else{
                        counts.put(name,0);
                        testData = name + ".0";
                    }
                }else{
                    counts = new HashMap<String, Integer>();
                    countsByScene.put(s,counts);
                    countsByScene.get(s).put(name,0);
                    testData = name + ".0"; // the first count will == 0
                }
                countsByScene.put(s, counts);

                ((Node) object).getProperties().put("testData", testData);
            }

        }
    }
    /**
     * Keeps the text after the last dot, so javafx.scene.control.Button gives Button, and a name
     * with no dot comes back whole.
     */
    private String simpleName(String className) {
        String[] dotSep = className.split("\\.");
        return dotSep[dotSep.length-1];

    }
}
