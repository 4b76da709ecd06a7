/*
 * EventListAdapter feeds the expandable event list: groups are the filtered events and children
 * are each event's stream sources. Each child lists its stream types with one button per link, and
 * the link URL is kept in the button's tag. Tapping a button opens a popup with View and Share:
 * View opens the URL, and Share sends it as text with shareString appended. Both choices record
 * the same analytics event. Only one group stays expanded, tracked through expandingGroup.
 */
package com.sydabex.android.livestream;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sydabex.android.livestream.model.SportEvent;
import com.sydabex.android.livestream.model.StreamSource;
import com.sydabex.android.livestream.model.StreamType;
import com.sydabex.android.livestreamapp.R;
import com.sydabex.utility.DateTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class EventListAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * Appended directly after the URL in the Share text, which is why it starts with a newline.
	 */
	final static String shareString = "\nThe link is shared by \"Sport Live Stream App\". Download the app here: www.linkhub.example";
	protected static final String TAG = EventListAdapter.class.getSimpleName();
	final static DateFormat DF = new SimpleDateFormat("EEE., MM.dd. HH.mm");
	private LayoutInflater layoutInflater;
	private ExpandableListView listView;
	private Context mContext;
	private List<SportEvent> events;
	/**
	 * Stays -1 until a group is first expanded.
	 */
	int expandingGroup = -1;
	/**
	 * Holds only the most recent popup, because each click replaces it; dissmissQuickAction closes
	 * this one.
	 */
	QuickAction quickAction;
	private GoogleAnalyticsTracker tracker;
	Typeface font;

	public EventListAdapter(Context context, ExpandableListView listView,
			List<SportEvent> events, GoogleAnalyticsTracker tracker) {
		this.tracker = tracker;
		this.mContext = context;
		// The adapter keeps its own filtered copy, so later changes to the caller's list do not
		// reach it.
		this.events = filterEvents(events);
		this.setListView(listView);
		// The list view's context is cast to Activity to reach its assets, so the list must belong
		// to an Activity.
		this.font = Typeface.createFromAsset(
				((Activity) listView.getContext()).getAssets(),
				"fonts/TREBUC.TTF");

	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Keeps only events that have at least one link and are not older than a day.
	 */
	private List<SportEvent> filterEvents(List<SportEvent> events) {
		List<SportEvent> result = new ArrayList<SportEvent>();
		if (events != null) {
			for (SportEvent e : events) {
				System.out.println(" -->Event: " + e.name + "-->"
						+ e.getStreamSourceCount());
				if (e.getTotalLinksCount() >= 1
						&& (e.date.getTime() >= (System.currentTimeMillis() - DateTimeUtil.DAY))
						) {
					result.add(e);
				}
			}
		}

		return result;
	}

	public void setListView(ExpandableListView listView) {
		this.listView = listView;
		layoutInflater = (LayoutInflater) listView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Binding happens here, so the constructor both builds and shows the adapter.
		listView.setAdapter(this);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return events.get(groupPosition).getStreamSource(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		StreamSource streamSource = (StreamSource) getChild(groupPosition,
				childPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.streamsource_item,
					null);
			holder = new ChildViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.streamsource_name);
			holder.streamTypes = (LinearLayout) convertView
					.findViewById(R.id.streamtype_list);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			// A recycled row still holds the stream-type views of its previous binding; without
			// clearing them, links from the old source would stay alongside the new ones.
			holder.streamTypes.removeAllViews();
		}
		holder.name.setTypeface(font);
		holder.name.setText(streamSource.name);
		for (StreamType streamType : streamSource.streamTypes) {
			holder.streamTypes.addView(makeChildList(streamType));
		}
		return convertView;
	}

	/**
	 * Builds one stream-type block: its name, its note, and a link button for each URL, all using
	 * the shared font.
	 */
	View makeChildList(StreamType streamType) {

		LinearLayout view = (LinearLayout) layoutInflater.inflate(
				R.layout.streamtype_item, null);
		TextView name = (TextView) view.findViewById(R.id.streamtype_name);
		LinearLayout links = (LinearLayout) view.findViewById(R.id.link);
		TextView note = (TextView) view.findViewById(R.id.link_note);
		name.setText(streamType.name);
		name.setTypeface(font);
		note.setText(streamType.note);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// The 20 px right margin keeps space between side-by-side link buttons.
		params.setMargins(0, 0, 20, 0);
		for (String link : streamType.links) {
			Button linkButton = (Button) layoutInflater.inflate(
					R.layout.link_button, null);
			linkButton.setTag(link);
			linkButton.setTypeface(font);
			// All buttons share the adapter as their click listener; the tag set above tells
			// onClick which URL was tapped.
			linkButton.setOnClickListener(this);
			links.addView(linkButton, params);
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		SportEvent event = events.get(groupPosition);
		return event.streamSources.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return events.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return events.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from each event's hashCode, and hasStableIds reports them as stable.
		return events.get(groupPosition).hashCode();
	}

	/**
	 * Collapses the previously expanded group so only one stays open.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		// On the first expansion expandingGroup is -1. Any exception thrown while collapsing the
		// old group is ignored, and the new group is still recorded.
		try {
			if (expandingGroup != groupPosition) {
				listView.collapseGroup(expandingGroup);
			}
		} catch (Exception e) {

		}
		expandingGroup = groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SportEvent event = (SportEvent) getGroup(groupPosition);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.event_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.event_name);
			holder.info = (TextView) convertView.findViewById(R.id.event_info);
			holder.date = (TextView) convertView.findViewById(R.id.event_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(event.name);
		holder.info.setText(event.info);
		holder.date.setText(DF.format(event.date));
		// Expanded rows show the info text and let the name wrap; collapsed rows hide the info and
		// keep the name on one line.
		if (isExpanded) {
			holder.info.setVisibility(View.VISIBLE);
			holder.name.setSingleLine(false);
		} else {
			holder.info.setVisibility(View.GONE);
			holder.name.setSingleLine(true);
		}
		// Detects the synthetic "More links" entry by its shown name and hides its date.
		if (EventListActivity.MORE_LINK.equals(holder.name.getText().toString())){
			holder.date.setVisibility(View.GONE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		TextView name;
		TextView info;
		TextView date;
	}

	static class ChildViewHolder {
		TextView name;
		LinearLayout streamTypes;

	}

	@Override
	public void onClick(final View linkButton) {
		Resources resource = listView.getResources();

		ActionItem viewItem = new ActionItem();
		viewItem.setTitle("View");
		viewItem.setIcon(resource.getDrawable(R.drawable.browser));
		ActionItem shareItem = new ActionItem();
		shareItem.setTitle("Share");
		shareItem.setIcon(resource.getDrawable(R.drawable.general_share));

		quickAction = new QuickAction(listView.getContext());
		quickAction.addActionItem(viewItem);
		quickAction.addActionItem(shareItem);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(int pos) {
				Intent intent;
				if (pos == 0) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse((String) linkButton.getTag()));
					
					tracker.trackEvent(
			                  mContext.getString(R.string.analytics_Category),
			                  mContext.getString(R.string.analytics_Button), 
			                  mContext.getString(R.string.analytics_Clicked), 
			                  Integer.parseInt(mContext.getString(R.string.analytics_Number) ) );
					Log.i(TAG, "--->View Data: " + linkButton.getTag());
				} else {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Sport live stream");
					intent.putExtra(Intent.EXTRA_TEXT, linkButton
							.getTag() + shareString);
					tracker.trackEvent(
			                  mContext.getString(R.string.analytics_Category),
			                  mContext.getString(R.string.analytics_Button), 
			                  mContext.getString(R.string.analytics_Clicked), 
			                  Integer.parseInt(mContext.getString(R.string.analytics_Number) ) );
				}
				try {
					listView.getContext().startActivity(intent);
				} catch (ActivityNotFoundException cnne) {
					Toast.makeText(listView.getContext(), "You don't have any application to handle this link!", Toast.LENGTH_LONG).show();
				}
				// The popup is closed after either choice, even when the launch failed.
				quickAction.dismiss();
			}
		});
		quickAction.show(linkButton);
	}

	/**
	 * Safe to call before any link was tapped, since a null popup is skipped.
	 */
	public void dissmissQuickAction() {
		if (quickAction != null)
			quickAction.dismiss();
	}
}
