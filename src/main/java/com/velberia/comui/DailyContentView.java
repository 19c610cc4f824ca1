package com.velberia.comui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velberia.bean.BilinguallistBean;
import com.velberia.bean.DailyBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.file.SDFile;
import com.velberia.fragment.BiliFragment;
import com.velberia.fragment.DayFragment;
import com.velberia.fragment.VOAFragment;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home view of the translate page: pages of today's sentence, a bilingual article and a VOA
 * item, read from the bundle IndexInfoLoad stores in the internal file indexInfoStore. The beans
 * go into Main.beanList (0 sentence, 1 article, 2 VOA), where the three card fragments read them.
 */
public class DailyContentView extends LinearLayout implements INotifyDataSetChanged {

	private static final String STORE_FILE = "indexInfoStore";
	private int mScreenHeight;
	private int mPage;
	/** The translate page's player; the cards play through their own players. */
	private MediaPlayer mediaPlayer;
	private ViewPager mPager;
	private Handler handler = new Handler();

	public DailyContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_daily_content, this, true);
		mPager = (ViewPager) findViewById(R.id.scrolllayout);
	}

	/** The pager takes half the screen's height (a pager cannot wrap its pages). */
	public void setmScreenHeight(int height) {
		mScreenHeight = height;
		mPager.getLayoutParams().height = mScreenHeight / 2;
	}

	/** Shows the stored cards, starting at the given page. */
	public void init(int page, MediaPlayer player) {
		mPage = page;
		mediaPlayer = player;
		showCards();
	}

	/** IndexInfoLoad has stored a new bundle (called on its thread). */
	@Override
	public void NotifyDataSetChanged(int iSender, Object objData1, int iData1, int iData2) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mPage = mPager.getCurrentItem();
				showCards();
			}
		});
	}

	/** Reads the bundle into Main.beanList and (re)builds the pages, so each card reads it anew. */
	private void showCards() {
		FragmentActivity activity = (FragmentActivity) getContext();
		readStore(((Main) activity).beanList);
		mPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new DayFragment();
				case 1:
					return new BiliFragment();
				default:
					return new VOAFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		mPager.setCurrentItem(mPage);
	}

	/** All three beans, or none when the bundle is missing or lacks one of them. */
	private void readStore(List<Object> beanList) {
		String data = SDFile.ReadRAMFile(getContext(), STORE_FILE);
		if (data == null) {
			return;
		}
		try {
			JSONObject jb = new JSONObject(data);
			if (!jb.getString("status").equals("1")) {
				return;
			}
			JSONObject jbm = jb.getJSONObject("message");
			JSONObject dayObj = jbm.getJSONObject("sentence");
			DailyBean dailyBean = new DailyBean();
			dailyBean.setId(dayObj.getString("sid"));
			dailyBean.setContent(dayObj.getString("content"));
			dailyBean.setPicture(dayObj.getString("picture"));
			dailyBean.setNote(dayObj.getString("note"));
			dailyBean.setTts(dayObj.getString("tts"));
			dailyBean.setTranslate(dayObj.getString("translation"));

			JSONObject biliObj = jbm.getJSONObject("bilingaul");
			BilinguallistBean bilinguallistBean = new BilinguallistBean();
			bilinguallistBean.setId(biliObj.getString("id"));
			bilinguallistBean.setContent(biliObj.getString("content"));
			bilinguallistBean.setImgUrl(biliObj.getString("thumb"));
			bilinguallistBean.setTitle(biliObj.getString("title"));

			JSONObject voaObj = jbm.getJSONObject("voa");
			VoalistItembean voalistItembean = new VoalistItembean();
			voalistItembean.setId(voaObj.getString("id"));
			voalistItembean.setContent(voaObj.getString("content"));
			voalistItembean.setTitle(voaObj.getString("cntitle"));
			voalistItembean.setMp3url(voaObj.getString("mp3"));
			voalistItembean.setLrcurl(voaObj.getString("lrcurl"));

			beanList.clear();
			beanList.add(dailyBean);
			beanList.add(bilinguallistBean);
			beanList.add(voalistItembean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
