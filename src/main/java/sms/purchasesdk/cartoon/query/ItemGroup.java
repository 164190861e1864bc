/*
 * Keeps a paycode's item rows keyed by name, plus a list of the names in the order they were first
 * added.
 */
package sms.purchasesdk.cartoon.query;

import java.util.ArrayList;
import java.util.HashMap;

import sms.purchasesdk.cartoon.ui.TextStyle;

/**
 * A paycode's rows from iap.xml: label -> style, with the labels in document order.
 */
public class ItemGroup {
	private final HashMap<String, TextStyle> items = new HashMap<String, TextStyle>();
	private final ArrayList<String> keys = new ArrayList<String>();

	void add(String name, String value) {
		TextStyle ts = new TextStyle();
		ts.name = name;
		ts.value = value;
		// A repeated name replaces the stored style but keeps its first place in keys, so keys
		// never holds duplicates. getItemMap and getItems both return this same live map.
		if (items.put(name, ts) == null) {
			keys.add(name);
		}
	}

	public HashMap<String, TextStyle> getItemMap() {
		return items;
	}

	public HashMap<String, TextStyle> getItems() {
		return items;
	}

	public ArrayList<String> getItemKeys() {
		return keys;
	}
}
