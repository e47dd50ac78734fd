/*
 * Shows one code block as a tappable character list. The fragment index picks a line of a raw
 * comma-separated resource: its first two hex fields bound the block, and its third can title the
 * host. A BlockLoaderTask fills the shared items list in the background and attaches the adapter
 * when done, and onDestroy cancels it. Taps map a row back to a code point and either open
 * ItemActivity or hand the code to a picking host.
 */
package com.norriren.charactercodechampionlite;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;

public class BlockFragment extends Fragment {

	/**
	 * Rows as shown in the list; when name sorting is on, the loader reorders this list after
	 * loading.
	 */
	private ArrayList<String> 		items;
	/**
	 * Same rows in code order, filled only when sorting, so a row's index here equals its code
	 * point minus firstCode.
	 */
	private ArrayList<String> 		allItems;

	private BlockLoaderTask 		loadTask;
	private SharedPreferences		prefs;
	private Editor					prefsEditor;

	private Context					context = getActivity();

	/**
	 * firstCode is inclusive and endCode exclusive; the 1,1 defaults form an empty range, so
	 * nothing loads if the resource line cannot be read.
	 */
	private int 					firstCode = 0x01,
	endCode = 0x01;
	private boolean					sortEnabled = false;


	/**
	 * Create an instance of this fragment, storing the block index into it.
	 * @param page fragment id
	 * @return the new fragment
	 */
	public static BlockFragment newInstance(int page) {
		BlockFragment fragment = new BlockFragment();
		Bundle args = new Bundle();
		args.putInt("index", page);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Get the index of this block shown in this fragment.
	 * @return the index
	 */
	public int getIndex() {
		// Relies on the arguments set by newInstance; a missing key yields block 0.
		return getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		boolean showName = prefs.getBoolean("displayName", true),
				showDecimal = prefs.getBoolean("displayDecimal", true),
				showHex = prefs.getBoolean("displayHex", false);
		sortEnabled = prefs.getBoolean("sort", false);

		LayoutInflater layInflater = LayoutInflater.from(getActivity());

		ViewGroup layout = new LinearLayout(getActivity());
		View      view   = layInflater.inflate(R.layout.activity_details, null);
		ListView listMain = view.findViewById(R.id.glMain);
		items = new ArrayList<String>(); 			// Stores lines with character & info
		allItems = new ArrayList<String>(); 	 	// Stores all the names for sorting if needed
		context = getActivity();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_char, R.id.txtChar, items); // Initialize data structure for list items

		try {
			InputStream in = getResources().openRawResource(R.raw.code_blocks);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String[] 	lines = new String(buffer).split("\n");
			// Fields are hex, and the end is made exclusive, so a line starting "20,7F" gives
			// firstCode 32 and endCode 128, loading codes 32 to 127.
			firstCode = Integer.parseInt(lines[getIndex()].split(",")[0],16);
			endCode = Integer.parseInt(lines[getIndex()].split(",")[1], 16)+1;
			in.close();
			// set title of activity if not set
			if (getActivity().getTitle().equals(getString(R.string.untitled))) {
				getActivity().setTitle(lines[getIndex()].split(",")[2]);
			}
		} catch (Exception e) {
			// do nothing on exception
		}

		loadTask = new BlockLoaderTask(items, allItems, adapter, firstCode, endCode, showName, showDecimal, showHex, context, listMain);
		loadTask.execute();

		// set actions on user selecting an item
		listMain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clicked, int position, long id) {
				// check if activity supposed to return code point (or launch detailed)
				MainActivity mainActivity = null;
				try {
					mainActivity = (MainActivity) getActivity();
				} catch (ClassCastException cce) {/* and do nothing */}
				DetailsActivity detailsActivity = null;
				try {
					detailsActivity = (DetailsActivity) getActivity();
				} catch (ClassCastException cce) {/* and do nothing */}
				// Each cast leaves its variable null when the host is the other type, so only
				// these two host types react. A null caller or result intent means no character
				// was requested, so details are shown instead.
				if ((mainActivity != null && mainActivity.callerIntent == null)
						|| (detailsActivity != null && detailsActivity.resultIntent == null)) {
					Intent i = new Intent(context, ItemActivity.class);
					if (!sortEnabled) {
						i.putExtra("com.norriren.extra.UTF8_SHOW",
								firstCode+position);
					} else {
						// Sorted rows no longer line up with codes, so the row is found in the
						// code-ordered copy: with firstCode 65 and the row at index 2 there, code
						// 67 is sent.
						i.putExtra("com.norriren.extra.UTF8_SHOW",
								firstCode+allItems.indexOf(items.get(position)));
					}
					startActivity(i);
				} else {
					if (mainActivity != null) {
						if (!sortEnabled) {
							mainActivity.returnCodePoint(firstCode+position);
						} else {
							mainActivity.returnCodePoint(firstCode+allItems.indexOf(items.get(position)));
						}
					}
					if (detailsActivity != null) {
						if (!sortEnabled) {
							detailsActivity.returnResult(firstCode+position);
						} else {
							detailsActivity.returnResult(firstCode+allItems.indexOf(items.get(position)));
						}
					}
				}
			}
		});

		// Set progress text
		listMain.setEmptyView(view.findViewById(R.id.txtLoadingList));

		float dip = getResources().getDisplayMetrics().density;

		DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
		// getDimension returns pixels; dividing by density and truncating gives whole dp, which
		// applyDimension turns back into pixels, e.g. 16dp at density 1.5 goes 24px to 16 to 24px.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)(getResources().getDimension(R.dimen.activity_horizontal_margin)/dip), displaymetrics);
		int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)(getResources().getDimension(R.dimen.activity_vertical_margin)/dip), displaymetrics);
		view.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

		// Add the inflated view
		layout.addView(view);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The loader stops at its next per-code isCancelled check.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}
