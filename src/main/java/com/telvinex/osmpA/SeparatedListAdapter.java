package com.telvinex.osmpA;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sections in the order added, each a header row with its title followed by the rows of its
 * adapter. Header rows can't be chosen.
 */
public class SeparatedListAdapter extends BaseAdapter
{
	private static final int TYPE_HEADER = 0;
	private final Context context;
	private final LinkedHashMap<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	public SeparatedListAdapter(Context context)
	{
		this.context = context;
	}

	public void addSection(String title, Adapter adapter)
	{
		sections.put(title, adapter);
		notifyDataSetChanged();
	}

	public int getCount()
	{
		int count = 0;
		for (Adapter adapter : sections.values())
			count += adapter.getCount() + 1;
		return count;
	}

	public Object getItem(int position)
	{
		for (Map.Entry<String, Adapter> section : sections.entrySet())
		{
			if (position == 0)
				return section.getKey();
			if (position <= section.getValue().getCount())
				return section.getValue().getItem(position - 1);
			position -= section.getValue().getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		int count = 1;
		for (Adapter adapter : sections.values())
			count += adapter.getViewTypeCount();
		return count;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = TYPE_HEADER + 1;
		for (Adapter adapter : sections.values())
		{
			if (position == 0)
				return TYPE_HEADER;
			if (position <= adapter.getCount())
				return type + adapter.getItemViewType(position - 1);
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (Map.Entry<String, Adapter> section : sections.entrySet())
		{
			Adapter adapter = section.getValue();
			if (position == 0)
			{
				TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				header.setText(section.getKey());
				return header;
			}
			if (position <= adapter.getCount())
				return adapter.getView(position - 1, convertView, parent);
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}
