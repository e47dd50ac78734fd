/*
 * Lists code block names read from the code_blocks raw resource, sorted alphabetically when the
 * "sort" preference is on. Choosing a block saves it as "MostRecentBlock", then either shows a
 * BlockFragment in the details pane when the layout has a visible one, or starts DetailsActivity.
 * When the list is sorted, originalItems keeps the file order so a list row can be mapped back to
 * the block index. In pick mode, when MainActivity.callerIntent is set, DetailsActivity is started
 * for a result and the returned code point goes back through MainActivity.returnCodePoint.
 */
package com.norriren.charactercodechampionlite;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ItemsFragment extends ListFragment {
	
	/**
	 * A block's index is its line number in the file, and only the third comma-separated column is
	 * shown. If any line throws, loading stops quietly and the list keeps the lines read so far.
	 */
	private void loadCodeBlocks() {
		try {
			InputStream codePointBlocksFile = getResources().openRawResource(R.raw.code_blocks);
			byte[] buffer = new byte[codePointBlocksFile.available()];
			codePointBlocksFile.read(buffer);
			String[] infoArr = (new String(buffer)).split("\n");
			for (int codePointBlock = 0; codePointBlock < infoArr.length; codePointBlock++) {
				infoArr[codePointBlock] = infoArr[codePointBlock].split(",")[2];
				displayItems.add(infoArr[codePointBlock]);
				if (sortByName)
					originalItems.add(infoArr[codePointBlock]);
			}
			codePointBlocksFile.close();
		} catch (Exception e) {}
	} 
    
    /**
     * blockIndex is the file-order index; blockPos is the list row to mark as checked, and -1
     * skips that step because a sorted list's rows don't match block indexes.
     */
    private void selectBlock(int blockIndex, int blockPos) {
    	currentBlock = blockIndex;
    	prefs.edit().putInt("MostRecentBlock", blockIndex).apply();
        if (twoPane) {
        	if (blockPos != -1)
        		getListView().setItemChecked(blockPos, true);
            BlockFragment details = (BlockFragment)getFragmentManager().findFragmentById(R.id.details);
            // The details fragment is replaced only when it shows a different block, so choosing
            // the current block again does not reload it.
            if (details == null || details.getIndex() != blockIndex){
                details = BlockFragment.newInstance(blockIndex);
 	            FragmentTransaction ft = getFragmentManager().beginTransaction();
 	            ft.replace(R.id.details, details);
 	            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
 	            ft.commit();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailsActivity.class);
            intent.putExtra("index", blockIndex);
            // In pick mode the block index is also sent as the code point extra, and the result
            // comes back to onActivityResult under request code 1.
            if (((MainActivity)this.getActivity()).callerIntent == null)
				startActivity(intent);
			else {
				intent.putExtra("com.norriren.extra.UTF8_INT", blockIndex);
				startActivityForResult(intent, 1);
			}

        }
    }
    
	private ArrayList<String> displayItems, originalItems;	
	private SharedPreferences prefs;
	private int currentBlock = 0;
	private boolean twoPane, sortByName = false;
	
	@Override
	@SuppressWarnings("deprecation")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A non-zero "category" extra preselects that block; in a sorted list its row is not
		// known, so no row is checked.
		int categoryIndex = this.getActivity().getIntent().getIntExtra("category", 0);
		prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		sortByName = prefs.getBoolean("sort", false);
		displayItems = new ArrayList<String>();
		if (sortByName)
			originalItems = new ArrayList<String>();
        loadCodeBlocks();
        if (sortByName)
        	Collections.sort(displayItems);
        View detailsFrame = getActivity().findViewById(R.id.details);
        // Two-pane mode depends on the layout having a visible details frame; it has to be known
        // before any block is selected below.
        twoPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
        if (categoryIndex != 0) {
        	if (!sortByName)
        		selectBlock(categoryIndex, categoryIndex);
        	else
    			selectBlock(categoryIndex, -1);
        }
		setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, displayItems));
        // A saved "curChoice" wins over the stored most recent block, which is used only when
        // nothing was saved.
        int mostRecentBlock = prefs.getInt("MostRecentBlock", 0);
        if (savedInstanceState != null)
            currentBlock = savedInstanceState.getInt("curChoice", mostRecentBlock);
        else
            currentBlock = mostRecentBlock;
        if (twoPane) {
            this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (!sortByName)
            	selectBlock(currentBlock, currentBlock);
            else {
            	selectBlock(currentBlock, -1);
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			int charIndex = data.getIntExtra("com.norriren.extra.UTF8_INT", -1);
			((MainActivity)getActivity()).returnCodePoint(charIndex);
		}
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (!sortByName)
        	selectBlock(position, position);
        else
        	selectBlock(originalItems.indexOf(displayItems.get(position)), position);
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", currentBlock);
	}

}
