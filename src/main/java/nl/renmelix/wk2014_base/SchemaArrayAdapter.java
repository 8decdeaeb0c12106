/*
 * Flattens an ordered set of per-date sections into one list, where each section gives one header
 * row followed by the rows of its own child adapter. Header data lives in a separate header
 * adapter indexed by section order, while `sections` maps each date key to its child adapter in
 * insertion order. Both are appended together by `addSection`, so the n-th header belongs to the
 * n-th section. Every position lookup walks the sections and subtracts each section's size
 * (children plus one header) until the position falls inside one.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import nl.renmelix.data.I18nData;
import nl.renmelix.data.SchemaData;

public class SchemaArrayAdapter extends BaseAdapter {
	/**
	 * The n-th entry holds the header of the n-th section; `getView` relies on this alignment
	 * through its section counter.
	 */
	public final SchemaHeaderArrayAdapter headers;
	/**
	 * Insertion order sets the list order. A repeated date replaces the stored adapter in its
	 * original slot, while `addSection` still appends another header.
	 */
	public final Map<String,SchemaGroupArrayAdapter> sections = new LinkedHashMap<String,SchemaGroupArrayAdapter>();
	/**
	 * Child view types are offset to start at 1, so they never share this value.
	 */
	public static final int TYPE_SECTION_HEADER = 0;
	
	private Activity activity;

	public  SchemaArrayAdapter (Activity context) {
	    headers = new SchemaHeaderArrayAdapter (context);
	    activity = context;
	}

	/**
	 * Both are cleared together so headers and sections stay aligned.
	 */
	public void clear() {
		this.headers.clear();
		this.sections.clear();
	}

	public void addSection(Map sectionInfo, String speeldatum, SchemaGroupArrayAdapter adapter) {
		FootballApplication app = (FootballApplication) activity.getApplication();    
		I18nData i18n = app.getI18n();
		SchemaData schemaData = app.getSchemaData();
		
		SchemaHeaderArrayAdapter.ItemDataProvider itemData = new SchemaHeaderArrayAdapter.ItemDataProvider();
		itemData.gameDate = i18n.translateDate(speeldatum);
		itemData.gameDetails = SchemaHeaderArrayAdapter.getHeaderDetail(schemaData, sectionInfo);
		itemData.backgroundDrawable = app.getContextColor().getGradientDrawable();
		itemData.textColor = app.getContextColor().getTextColor();
		this.headers.add(itemData);
	    this.sections.put(speeldatum, adapter);
	}

	/**
	 * Returns the date key for a header row, otherwise the child item. With section A of 2 items
	 * and B of 3: 0 gives "A", 1 and 2 give A's items 0 and 1, 3 gives "B" (3-3=0), 5 gives B's
	 * item 1. Positions past the end give null.
	 */
	public Object getItem(int position) {
		Object savedItem = null;
		for (Object section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if(position == 0) {
				savedItem = section;
				break;
			} else if (position < size) {
				savedItem = adapter.getItem(position - 1);  
				break;
			}
			position -= size;
		}
		return savedItem;
	}

	/**
	 * Returns the child adapter that owns the position, header row included, or null past the end.
	 */
	public Adapter getAdapter(int position) {
		Adapter savedAdapter = null;
		for (Object section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position < size) {
				savedAdapter = adapter;
				break;
			}
			position -= size;
		}
		return savedAdapter;
	}

	/**
	 * One extra row per section for its header; an empty map gives 0.
	 */
	public int getCount() {
		int total = 0;
		for (Adapter adapter : this.sections.values()) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 to reserve the header type.
		int total = 1;
		for (Adapter adapter : this.sections.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// `type` is the first view type of the current section. With A having 2 types and B having
		// 1, A's children map to 1..2 and B's to 3. Past the end the result stays -1.
		int type = 1;
		int result = -1;
		loop: for (Object section : this.sections.keySet()) {
			Adapter adapter = this.sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				result = TYPE_SECTION_HEADER; break loop;
			}else if (position < size) {
				result = type + adapter.getItemViewType(position - 1); break loop;
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return result;
	}

	/**
	 * Header rows cannot be clicked; a position past the end yields -1 and so counts as enabled.
	 */
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER); 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View savedView = null;
		// Counts the sections passed so the header adapter is asked for the matching header.
		int sectionnum = 0;
		loop: for (Object section : this.sections.keySet()) {
			Adapter adapter = this.sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
			    savedView = headers.getView(sectionnum, convertView, parent); break loop;
			}
			if (position < size) { // (position < size) not ( position <= size)
				savedView = adapter.getView(position - 1, convertView, parent); break loop;
			}
			position -= size;
			sectionnum++;
		}
		return savedView;
	}

	@Override
	public long getItemId(int position) { return position; }
}
