package fr.dranetix.abrugby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dranetix.abrugby.models.MenuEntry;

import java.util.ArrayList;

/**
 * Rows of the drawer menu. Each row's view carries its entry's id, which MainActivity.selectItem
 * switches on. Section entries are headers, the others show their title and icon.
 */
public class MenuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MenuEntry> mMenuEntries;

	public MenuAdapter(Context c, ArrayList<MenuEntry> menuEntries) {
		mInflater = LayoutInflater.from(c);
		mMenuEntries = menuEntries;
	}

	@Override
	public int getCount() {
		return mMenuEntries.size();
	}

	@Override
	public MenuEntry getItem(int position) {
		return mMenuEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mMenuEntries.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuEntry entry = mMenuEntries.get(position);
		// A row is never recycled: its view's id is set to its entry's.
		View v = mInflater.inflate(entry.isSection() ? R.layout.menu_section : R.layout.menu_item, parent, false);
		((TextView) v.findViewById(R.id.title)).setText(entry.getTitle());
		v.setId(entry.getId());
		return v;
	}
}
