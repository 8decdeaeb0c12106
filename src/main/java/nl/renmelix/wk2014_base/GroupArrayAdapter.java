/*
 * Merges several row adapters into one list, with a header row before each section. A position is
 * mapped by walking the sections in the order they were added and taking off 1 for the header plus
 * the section's count each time. View types are shifted so that each section's types differ from
 * the header's and from every other section's.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The standings as one list: each group takes a header row (GroupHeaderArrayAdapter) followed by
 * its adapter's rows, in the order the sections were added.
 */
public class GroupArrayAdapter extends BaseAdapter {
	public static final int TYPE_SECTION_HEADER = 0;
	public final GroupHeaderArrayAdapter headers;
	/**
	 * LinkedHashMap keeps the sections in the order they were added, which is also the order of
	 * the headers.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	public GroupArrayAdapter(Activity context) {
		headers = new GroupHeaderArrayAdapter(context);
	}

	public void clear() {
		headers.clear();
		sections.clear();
	}

	public void addSection(String group, Adapter adapter) {
		headers.add(group);
		sections.put(group, adapter);
	}

	/**
	 * A header position returns its group key.
	 */
	public Object getItem(int position) {
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			if (position == 0)
				return section;
			if (position <= adapter.getCount())
				return adapter.getItem(position - 1);
			// With sections of 3 and 2 rows, position 4 skips the first section's 4 rows and
			// leaves 0, which is the second header; position 5 gives the second section's first
			// item.
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections.values()) {
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position <= adapter.getCount())
				return type + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	/**
	 * Headers can't be clicked; team rows can.
	 */
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Adapter adapter : sections.values()) {
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
