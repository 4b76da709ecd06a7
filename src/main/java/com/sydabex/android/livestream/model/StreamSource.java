/*
 * Middle level of the event tree: a named source whose stream types add appends in feed order.
 */
package com.sydabex.android.livestream.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A site that streams an event, with its stream types.
 */
public class StreamSource {
	public String name;
	public List<StreamType> streamTypes = new ArrayList<StreamType>();

	public void add(StreamType streamType) {
		streamTypes.add(streamType);
	}
}
