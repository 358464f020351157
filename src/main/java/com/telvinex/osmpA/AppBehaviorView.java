/*
 * The manager loads the config once in onCreate and is kept for the screen's life. The list rows
 * and the manager's option list share indexes, so fill must rebuild the rows in the same order
 * after every change.
 */
package com.telvinex.osmpA;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telvinex.appConfig.AppBehaviorManagerImpl;
import com.telvinex.appConfig.OptionItem;

import java.io.IOException;

/**
 * The player options of appcfg.xml, one row each with its value; a tap moves the option to its
 * next value and saves the file, for the next playback.
 */
public class AppBehaviorView extends Activity
{
	private AppBehaviorManagerImpl abManager;
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		abManager = new AppBehaviorManagerImpl(this);
		abManager.loadCfgFile(CommonFunc.getUserPath(this) + "/appcfg.xml");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv = new ListView(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position indexes the manager's option list directly, which holds
				// because fill adds one row per item in that order.
				abManager.getOptionItems().get(position).selectNext();
				try
				{
					abManager.saveCfgFile();
				}
				catch (IOException e)
				{
					// A failed save is only shown; the changed selection stays in memory and the
					// row still refreshes below.
					Toast.makeText(AppBehaviorView.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
				fill();
			}
		});
		setContentView(lv);
		fill();
	}

	private void fill()
	{
		adapter.clear();
		for (OptionItem item : abManager.getOptionItems())
			adapter.add(item.getDescription() + ": " + item.getSelect());
	}
}
