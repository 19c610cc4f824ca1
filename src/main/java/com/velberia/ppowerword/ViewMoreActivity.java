/*
 * Reads type, netType and pos from the intent, sets the back label and then makes exactly one
 * DictUtils call that fills the content LinearLayout. Each call is chosen by the pair of netType
 * and type, and calls that accept a size limit get MAX_SIZE.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velberia.adapter.ResultDicListAdapter;
import com.velberia.fragment.TranslateFragment;
import com.velberia.util.DictUtils;

/**
 * Full view of one dictionary section. "pos" indexes ResultDicListAdapter.dictList and also
 * supplies the back label. "type" picks the section. "netType" picks the source: 1 reads
 * TranslateFragment.wordLine, 2 reads the entry's JSON from dictList. Any other netType or
 * unlisted type leaves the content empty.
 */
public class ViewMoreActivity extends Activity {
	/**
	 * Item limit passed to the DictUtils calls that take one. With netType 2, getNet gets it twice
	 * and getHY gets 3 instead.
	 */
	private static final int MAX_SIZE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_more);
		DictUtils dUtils = new DictUtils();
		// Missing extras default to 0, so netType 0 leaves the content empty whatever the type is.
		int type = getIntent().getIntExtra("type", 0);
		int netType = getIntent().getIntExtra("netType", 0);
		int position = getIntent().getIntExtra("pos", 0);
		Button btnBack = (Button)findViewById(R.id.back);
		// dictList must still hold an entry at this position when the activity is created.
		btnBack.setText(ResultDicListAdapter.dictList.get(position).getName());
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout llContent = (LinearLayout)findViewById(R.id.content);
		// Every branch here parses TranslateFragment.wordLine; types 2 and 3 have no case.
		if(netType==1) {
			switch (type) {
			case 0:
				// Types 0 and 1 both call getSYLJ here.
				dUtils.getSYLJ(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			case 1:
				dUtils.getSYLJ(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			case 4:
				dUtils.getYHX(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 5:
				dUtils.getCollins(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 6:
				dUtils.getEE(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			case 7:
				dUtils.getNet(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 8:
				dUtils.getEC(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 9:
				dUtils.getHY(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 10:
				dUtils.getLY(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 11:
				dUtils.getCZDP(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			case 12:
				dUtils.getTYCBX(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 13:
				dUtils.getCGCZ(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			case 14:
				dUtils.getYY(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 15:
				dUtils.getWiki(ViewMoreActivity.this, TranslateFragment.wordLine, llContent, MAX_SIZE);
				break;
			}
		} else if(netType==2) {
			// Entries are read from dictList at pos, as a JSON array in every case but 7 and 8;
			// type 15 has no case here.
			switch (type) {
			case 0:
				dUtils.getSYLJ(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 1:
				dUtils.getQWLJ(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 4:
				dUtils.getYHX(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent);
				break;
			case 5:
				dUtils.getCollins(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 6:
				dUtils.getEE(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 7:
				// Type 7 takes the entry's JSON object and the limit twice.
				dUtils.getNet(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonObject(), llContent, MAX_SIZE, MAX_SIZE);
				break;
			case 8:
				// Type 8 reads TranslateFragment.wordLine even under netType 2.
				dUtils.getEC(ViewMoreActivity.this, TranslateFragment.wordLine, llContent);
				break;
			case 9:
				// Hanyu content here is capped at 3 items rather than MAX_SIZE.
				dUtils.getHY(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, 3);
				break;
			case 10:
				dUtils.getLY(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 11:
				dUtils.getCZDP(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 12:
				dUtils.getTYCBX(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 13:
				dUtils.getCGCZ(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent, MAX_SIZE);
				break;
			case 14:
				dUtils.getYY(ViewMoreActivity.this, ResultDicListAdapter.dictList.get(position).getJsonArray(), llContent);
				break;
			}
		}
		
	}
}
