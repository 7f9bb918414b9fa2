/*
 * Shows one grid cell for each entry of ResourceUtils.images_thumbs. A tap starts
 * WallpaperActivity for a result, with the tapped position as its "index" extra. When that
 * activity answers RESULT_OK under this screen's request code, the grid reports RESULT_OK to its
 * own caller and closes, so a choice made in the pager also ends the grid. Any other result leaves
 * the grid open for another pick.
 */
package com.fennoro.lock.bikini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennoro.lock.bikini.utils.ResourceUtils;

/**
 * Grid of the wallpaper thumbnails; a tap opens the pager at that wallpaper, and its RESULT_OK is
 * passed on to the caller.
 */
public class WallpaperGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request code checked in onActivityResult, so results that come back under other codes are
	 * ignored there.
	 */
	private static final int REQUEST_WALLPAPER = 105;

	@Override
	protected Activity getMyActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid_wallpaper);
		GridView grid = (GridView) findViewById(R.id.grid_wall);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return ResourceUtils.images_thumbs.length;
			}

			@Override
			public Object getItem(int position) {
				return ResourceUtils.images_thumbs[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when the grid hands one in and inflates a new one only
				// otherwise; either way the image is set again for this position.
				View v = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);
				((ImageView) v.findViewById(R.id.image)).setImageResource(ResourceUtils.images_thumbs[position]);
				return v;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position equals the array index, so the pager opens on the thumbnail that was
		// tapped.
		startActivityForResult(new Intent(this, WallpaperActivity.class).putExtra("index", position), REQUEST_WALLPAPER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_WALLPAPER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
