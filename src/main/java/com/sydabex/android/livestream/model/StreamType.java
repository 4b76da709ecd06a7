/*
 * Leaf of the event tree: a named type with an optional note and its links in feed order.
 */
package com.sydabex.android.livestream.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of stream of a source, with its links.
 */
public class StreamType {
	public String name;
	public String note;
	public List<String> links = new ArrayList<String>();

	public void add(String link) {
		links.add(link);
	}
}
