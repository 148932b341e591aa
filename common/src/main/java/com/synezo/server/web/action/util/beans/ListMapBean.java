/*
 * Holds an insertion-ordered map from string keys to arbitrary values, plus an optional timestamp,
 * and marshals the map through MapAdapter. Entries come from the key/value constructors, from add,
 * or from clone, which converts a push-message map by using each key's name as the key and the
 * struct's response as the value.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.util.MapAdapter;
import com.synezo.server.web.push.PushMessages;
import com.synezo.server.web.push.PushStruct;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class ListMapBean implements Serializable {
    
    private static final long serialVersionUID = -6390646750789441825L;
    
    /**
     * A LinkedHashMap keeps entries in the order they were added, and the adapter receives them in
     * that order.
     */
    private LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
    private Long timestamp;
    
    public ListMapBean() {};

    public ListMapBean(String key, Object value, Long timestamp) {
        this.getMap().put(key, value);
        this.timestamp = timestamp;
    }
    
    public ListMapBean(String key, Object value) {
        this.getMap().put(key, value);
    }

    /**
     * Starts from the empty field map and appends one entry for each push message.
     */
    public ListMapBean(LinkedHashMap<PushMessages, PushStruct> lhm) {
        clone(lhm);
    }

    public LinkedHashMap<String, Object> getMap() {
        return map;
    }

    @XmlJavaTypeAdapter(MapAdapter.class)
    @XmlElement
    public void setMap(LinkedHashMap<String, Object> map) {
        this.map = map;
    }

    public void add(String key, Object value) {
        this.getMap().put(key, value);
    }

    /**
     * Adds to the existing entries instead of replacing the map; a key that is already present is
     * overwritten in place and keeps its position. E.g. a key FOO with a struct whose response is
     * r becomes the entry "FOO" -> r.
     */
    public void clone(LinkedHashMap<PushMessages, PushStruct> lhm){
        for(Map.Entry<PushMessages, PushStruct> m : lhm.entrySet()){
            this.add(m.getKey().name(), m.getValue().getResponse());
        }
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
