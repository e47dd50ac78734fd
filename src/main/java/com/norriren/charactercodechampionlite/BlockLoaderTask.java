package com.norriren.charactercodechampionlite;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class BlockLoaderTask extends AsyncTask<Void, Void, Void> {

	/**
	 * The name is appended after this separator, and SortComparator splits on it to find the name.
	 */
	private final String 					indent = "    ";
	private final ArrayList<String>			items,
			sortedItems;
	private final int 						startCode,
			endCode;
	private final boolean					showName,
			showDecimal,
			showHex;
	private       boolean					sortByName;
	private final Context 					context;
	private final String					decPrefix,
			decSuffix,
			hexPrefix,
			hexSuffix;

	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final NameFormatter formatter = new NameFormatter();
	private final SortComparator comparator = new SortComparator();

	BlockLoaderTask(ArrayList<String> items, ArrayList<String> sortedItems, ArrayAdapter<String> adapter, int startCode, int endCode, boolean showName, boolean showDecimal, boolean showHex, Context context, ListView listView) {
		this.items = items;
		this.sortedItems = sortedItems;
		this.adapter = adapter;
		this.startCode = startCode;
		this.endCode = endCode;
		this.showName = showName;
		this.showDecimal = showDecimal;
		this.showHex = showHex;
		this.context = context;

		String decPref = this.context.getString(R.string.decFormatStart); // get common format prefixes and suffixes for the codes
		decSuffix = this.context.getString(R.string.decFormatEnd);
		String hexPref = this.context.getString(R.string.hexFormatStart);
		hexSuffix = this.context.getString(R.string.decFormatEnd);
		decPrefix = "   " + decPref; 	// attach a few spaces to the beginning of the dec prefix
		hexPrefix = "   " + hexPref; 	// attach a few spaces to the beginning of the hex prefix

		this.listView = listView;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected Void doInBackground(Void... nothing) {
		// Character.getName needs API 19, so names are dropped on older devices whatever the
		// setting.
		final boolean showName = this.showName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; // API 19+
		for (int c = startCode; c < endCode; c++) { // iterate over all codes in block and show data
			if (isCancelled()) {
				break;
			} else {
				StringBuilder line = new StringBuilder();
				line.append(Character.toChars(c)); // add the character
				// Forces the code text after the glyph to lay out left to right, even after
				// right-to-left characters.
				line.append('\u202D'); // left-to-right override for the rest of the line

				if (showDecimal) {
					line.append(decPrefix)        // and the character code in decimal and
							.append(c)
							.append(decSuffix);
				}

				if (showHex) { // and in hex
					line.append(hexPrefix)
							.append(Integer.toHexString(c))
							.append(hexSuffix);
				}

				if (showName) { // and the name
					String name = Character.getName(c);
					if (name != null) {
						line.append(indent)
								.append(formatter.format(name.toLowerCase()));
					}
				}

				if (!sortByName) { // store it in code order
					this.items.add(line.toString());
				} else { 			// if sorting, post sort characters by name
					String res = line.toString();
					this.items.add(res);
					// sortedItems keeps code order, while items is sorted on completion.
					// BlockFragment maps taps back through this list.
					sortedItems.add(res);
				}
			}
		}
		return null;
	}

	protected void onPostExecute(Void result) { // show items when finished
		super.onPostExecute(result);

		if (sortByName) {
			// Sorting happens on the UI thread after loading, before the adapter is attached.
			Collections.sort(items, comparator);
		}

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Read on the UI thread before doInBackground, so the loop sees a fixed value.
		sortByName = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sort", false);
	}

	private class SortComparator implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			String[] one = o1.split(indent);
			String[] two = o2.split(indent);
			String i1 = one[one.length - 1];
			String i2 = two[two.length - 1];
			// A row without a name has an empty last segment, and the reversed comparison puts
			// such rows after named ones.
			if (i2.length() == 0 || i1.length() == 0) {
				return (i2.compareToIgnoreCase(i1));
			}
			return (i1.compareToIgnoreCase(i2));
		}
	}
}
