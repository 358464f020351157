/*
 * Maps one flat ListView position space onto the sections. Each lookup walks the sections in
 * insertion order, subtracting each section's rows plus its header until the position lands inside
 * one. Headers share view type 0 and are disabled, and the section adapters' view types are
 * shifted past it.
 */
package com.google.android.exoplayer.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of titled sections: each section is a header row (list_header) followed by the rows of its
 * adapter, so the first section's item i is at position i + 1. Adding a section under a title already
 * present replaces that section's rows.
 */
public class SeparatedListAdapter extends BaseAdapter {

  private static final int TYPE_HEADER = 0;

  /**
   * LinkedHashMap keeps sections in insertion order, which matches the order of headers, so the
   * n-th section's header is headers item n; a replaced key keeps its place.
   */
  private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
  private final ArrayAdapter<String> headers;

  public SeparatedListAdapter(Context context) {
    headers = new ArrayAdapter<String>(context, R.layout.list_header);
  }

  public void addSection(String section, Adapter adapter) {
    // A repeated title keeps its one header, so the header index still matches section order.
    if (!sections.containsKey(section)) {
      headers.add(section);
    }
    sections.put(section, adapter);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    int count = 0;
    for (Adapter adapter : sections.values()) {
      count += adapter.getCount() + 1;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    for (Map.Entry<String, Adapter> section : sections.entrySet()) {
      // With sections of 2 and 3 rows, position 4 skips the first section (size 3), becomes 1, and
      // returns the second section's item 0.
      int size = section.getValue().getCount() + 1;
      if (position == 0) {
        return section.getKey();
      } else if (position < size) {
        return section.getValue().getItem(position - 1);
      }
      position -= size;
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    int count = 1;
    for (Adapter adapter : sections.values()) {
      count += adapter.getViewTypeCount();
    }
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    int type = 1;
    for (Adapter adapter : sections.values()) {
      int size = adapter.getCount() + 1;
      if (position == 0) {
        return TYPE_HEADER;
      } else if (position < size) {
        return type + adapter.getItemViewType(position - 1);
      }
      position -= size;
      // Each later section's types start after all types of the sections before it; a second
      // section that follows a first section with two types starts at offset 3.
      type += adapter.getViewTypeCount();
    }
    return IGNORE_ITEM_VIEW_TYPE;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    return getItemViewType(position) != TYPE_HEADER;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int sectionIndex = 0;
    for (Adapter adapter : sections.values()) {
      int size = adapter.getCount() + 1;
      if (position == 0) {
        return headers.getView(sectionIndex, convertView, parent);
      } else if (position < size) {
        return adapter.getView(position - 1, convertView, parent);
      }
      position -= size;
      sectionIndex++;
    }
    return null;
  }
}
