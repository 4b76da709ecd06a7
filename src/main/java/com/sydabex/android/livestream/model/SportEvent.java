/*
 * Plain data tree that UpdateService.readEvents fills in feed order: an event holds sources, each
 * source holds types, and each type holds link strings.
 */
package com.sydabex.android.livestream.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One event of a sport, with the stream sources that carry it.
 */
public class SportEvent {
	public String name;
	public String info;
	public Date date;
	public List<StreamSource> streamSources = new ArrayList<StreamSource>();

	public void add(StreamSource streamSource) {
		streamSources.add(streamSource);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getStreamSourceCount() - 1.
	 */
	public StreamSource getStreamSource(int index) {
		return streamSources.get(index);
	}

	public int getStreamSourceCount() {
		return streamSources.size();
	}

	/**
	 * Counts the links of all the types of all the sources.
	 */
	public int getTotalLinksCount() {
		// For example, one source with types of 2 and 1 links counts 3.
		int count = 0;
		for (StreamSource streamSource : streamSources) {
			for (StreamType streamType : streamSource.streamTypes) {
				count += streamType.links.size();
			}
		}
		return count;
	}
}
