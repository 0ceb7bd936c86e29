/*
 * Builds the home list from two parallel string arrays: names identify the screens to launch and
 * titles are shown. The count comes from names while rows and item lookups index titles at the
 * same position, so titles must be at least as long as names. Each row shows its title and asks
 * the IconLoader, backed by an LruIconCache, for its icon. A tap passes the name and title at that
 * position to ActivityLauncher.
 */
package com.mivorio.dev540689.app603002;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The app's start: lists the playlist screens, each with its title and icon, and opens the one
 * tapped through ActivityLauncher.
 */
public class Home extends SherlockListActivity {
	private String[] names;
	private String[] titles;
	private IconLoader iconLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		names = getResources().getStringArray(R.array.activity_000_names);
		titles = getResources().getStringArray(R.array.activity_000_titles);
		iconLoader = new IconLoader(new LruIconCache(this), this);
		setListAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return titles[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A reused row keeps its old text and icon until they are overwritten below.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.home_row, parent, false);
				((TextView) row.findViewById(android.R.id.text1)).setText(titles[position]);
				ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
				// The tag records the row the view now shows, and a recycled view gets its new
				// position here before the load starts.
				icon.setTag(Integer.valueOf(position));
				iconLoader.loadIcon(position, new ImageViewDrawableTarget(icon, position));
				return row;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		ActivityLauncher.launch(this, names[position], titles[position]);
	}
}
