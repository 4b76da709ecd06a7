/*
 * Builds its only view in code: a ListView over the sports string array. A tap passes the tapped
 * name to EventListActivity as SPORT_NAME_EXTRA.
 */
package com.sydabex.android.livestream;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydabex.android.livestreamapp.R;

/**
 * The launcher: lists the sports and opens the events of the one picked.
 */
public class SportListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.sports)));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sport, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EventListActivity.class);
		// The item at a position is the name string itself; the launcher test expects position 4
		// to give Tennis.
		intent.putExtra(EventListActivity.SPORT_NAME_EXTRA, (String) parent.getItemAtPosition(position));
		startActivity(intent);
	}
}
