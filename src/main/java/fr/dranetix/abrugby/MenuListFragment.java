/*
 * Builds the navigation drawer's menu: once the host activity exists, it fills a list with section
 * headers (icon 0, flag true) interleaved with selectable entries, then hands that list to a
 * MenuAdapter. The entry ids are the same R.id values that MainActivity's selectItem switches on
 * to choose a screen and page id. The fragment itself reacts to no clicks, because the activity
 * installs its own item listener on this ListView.
 */
package fr.dranetix.abrugby;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.dranetix.abrugby.models.MenuEntry;

import java.util.ArrayList;

public class MenuListFragment extends ListFragment {

	ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();

	public MenuListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		menuItems.add(new MenuEntry(R.id.news_section_header, "Actualités", 0, true));
		menuItems.add(new MenuEntry(R.id.news_menu_bt, "Actualités de l'AB", R.id.icon, false));

		menuItems.add(new MenuEntry(R.id.season_section_header, "Saison", 0, true));
		menuItems.add(new MenuEntry(R.id.calendar_menu_bt, "Calendrier", R.id.icon, false));
		menuItems.add(new MenuEntry(R.id.top14_menu_bt, "Top 14", R.id.icon, false));
		menuItems.add(new MenuEntry(R.id.hcup_menu_bt, "Coupe d'Europe", R.id.icon, false));

		menuItems.add(new MenuEntry(R.id.media_section_header, "Medias", 0, true));
		menuItems.add(new MenuEntry(R.id.direct_menu_bt, "Direct", R.id.icon, false));
		menuItems.add(new MenuEntry(R.id.videos_menu_bt, "Vidéos", R.id.icon, false));
		menuItems.add(new MenuEntry(R.id.photos_menu_bt, "Photos", R.id.icon, false));

		menuItems.add(new MenuEntry(R.id.parameters_section_header, "Paramètres", 0, true));
		menuItems.add(new MenuEntry(R.id.push_menu_bt, "Notifications", R.id.icon, false));

		setListAdapter(new MenuAdapter(getActivity(), menuItems));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list_layout, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Does nothing here, because MainActivity's onPostCreate replaces the ListView's item listener
	 * with its own DrawerItemClickListener.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

}
