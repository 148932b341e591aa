package com.synezo.server.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes a map as a list of entries, each a key with the text of its value; read back, the values
 * are that text.
 */
public class MapAdapter extends XmlAdapter<MapAdapter.Entries, LinkedHashMap<String, Object>> {

	public static class Entries {
		@XmlElement(name = "entry")
		public List<Entry> entries = new ArrayList<Entry>();
	}

	public static class Entry {
		@XmlAttribute
		public String key;
		@XmlValue
		public String value;
	}

	@Override
	public LinkedHashMap<String, Object> unmarshal(Entries v) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (Entry e : v.entries) {
			map.put(e.key, e.value);
		}
		return map;
	}

	@Override
	public Entries marshal(LinkedHashMap<String, Object> map) {
		Entries v = new Entries();
		for (Map.Entry<String, Object> m : map.entrySet()) {
			Entry e = new Entry();
			e.key = m.getKey();
			e.value = m.getValue() != null ? m.getValue().toString() : null;
			v.entries.add(e);
		}
		return v;
	}
}
