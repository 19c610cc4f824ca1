/*
 * Backs a list of dictionary cards for one looked-up word. getView fills each recycled row with a
 * title and content drawn by DictUtils, either from the WordLine (request type 1) or from the
 * entry's own JSON (request type 2), and shows the "view more" button only when that drawing call
 * returns true. Swiping is driven from outside: touching a row's content records mSelectedView and
 * mSelectedItem, and the caller then calls toMax or cancel, which animate that view and clear it,
 * so each needs a recorded touch first. Deleting turns off the dictionary's display setting and,
 * if the row was slid open, slides it off-screen and hides it.
 */
package com.velberia.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.bean.WordDictBean;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.ViewMoreActivity;
import com.velberia.searchengine.WordLine;
import com.velberia.util.DictUtils;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ResultDicListAdapter extends BaseAdapter {
	/*
	 * mContext 上下文对象 mInflater Item布局填充器
	 * mScreenWidth 屏幕宽度 mDelButtonWidth 删除按钮宽度 mSelectedView 当前选中的Item对象
	 * mSelectedItem 当前选中的Item的位置
	 */

	private Context mContext;
	private LayoutInflater mInflater;
	private int mScreenWidth;
	/**
	 * Natural width of the delete button, measured once in the constructor; getmDelButtonWidth
	 * exposes it so the caller can choose how far toMax slides a row.
	 */
	private int mDelButtonWidth;
	/**
	 * Set on ACTION_DOWN by a row's touch listener and set back to null by cancel and toMax;
	 * mSelectedItem below is never reset, so it keeps the last touched position.
	 */
	private View mSelectedView;
	private int mSelectedItem;
	private List<String> mIsSlideList;
	private List<String> mIsRemoveList;
	/**
	 * Static, so every adapter instance shares it and each new constructor call replaces it with
	 * the list passed in, by reference.
	 */
	public static List<WordDictBean> dictList;
	private DictUtils dUtils = new DictUtils();
	private WordLine wordLine;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param screenWidth
	 *            屏幕宽度
	 */
	public ResultDicListAdapter(Context context,
			ArrayList<WordDictBean> dictList, int screenWidth, WordLine wordLine) {
		ResultDicListAdapter.dictList = dictList;
		mContext = context;
		mScreenWidth = screenWidth;
		mInflater = LayoutInflater.from(mContext);
		mIsSlideList = new ArrayList<String>();
		mIsRemoveList = new ArrayList<String>();
		// A throwaway row is inflated only to measure the delete button. measure(0, 0) passes
		// UNSPECIFIED specs, so the width is what the layout asks for, not a width constrained by
		// a parent.
		Button tempButton = (Button) mInflater.inflate(R.layout.result_dic_item, null)
				.findViewById(R.id.result_btn_del);
		tempButton.measure(0, 0);
		mDelButtonWidth = tempButton.getMeasuredWidth();
		this.wordLine = wordLine;
	}
	
	public int getmDelButtonWidth() {
		return mDelButtonWidth;
	}

	public View getSelectedView() {
		return mSelectedView;
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// A fresh row is inflated only when the list has no recycled view to hand back.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.result_dic_item, null);
		}
		final View viewRemove = converView.findViewById(R.id.result_layout_explayout);
		// Rows are recycled through converView, so the slide tag, translation and the visibility
		// that remove() took away are reset here. Otherwise a reused row would keep the slid-open
		// or removed state of the item it showed before.
		viewRemove.setTag("false");
		toZero(viewRemove);
		viewRemove.setVisibility(View.VISIBLE);
		Button btnDel = (Button) converView.findViewById(R.id.result_btn_del);
		btnDel.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) converView
				.findViewById(R.id.result_tv_title);
		tvTitle.setText(dictList.get(position).getName());
		ImageView ivLine = (ImageView) converView
				.findViewById(R.id.result_iv_line_anthor);
		Button btnViewMore = (Button) converView
				.findViewById(R.id.result_tv_more);
		ivLine.setVisibility(View.VISIBLE);
		btnViewMore.setVisibility(View.VISIBLE);
		btnViewMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewMoreActivity.class);
				intent.putExtra("type", dictList.get(position).getType());
				intent.putExtra("netType", dictList.get(position).getRequestType());
				// The adapter position is passed so the opened screen can find the same entry in
				// dictList.
				intent.putExtra("pos", position);
				mContext.startActivity(intent);
			}
		});
		LinearLayout llContent = (LinearLayout) converView
				.findViewById(R.id.content);
		// Stays false unless the chosen drawing call returns it; it decides the "view more"
		// visibility below.
		boolean isMax = false;
		// Request type 1 draws from the shared wordLine and type 2 from the JSON stored on the
		// entry, though type 2 with dictionary 8 still uses wordLine. Any other request type, or
		// an unlisted dictionary type, leaves llContent as it was.
		if (dictList.get(position).getRequestType() == 1) {
			switch (dictList.get(position).getType()) {
			case 0:
				isMax = dUtils.getSYLJ(mContext, wordLine, llContent, 3);
				break;
			case 1:
				isMax = dUtils.getSYLJ(mContext, wordLine, llContent, 3);
				break;
			case 2:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getTFYC(mContext, wordLine, llContent, dictList.get(position));
				break;
			case 3:
				dUtils.getTFYC(mContext, wordLine, llContent, dictList.get(position));
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				break;
			case 4:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getYHX(mContext, wordLine, llContent);
				break;
			case 5:
				dUtils.getCollins(mContext, wordLine, llContent);
				break;
			case 6:
				isMax = dUtils.getEE(mContext, wordLine, llContent, 3);
				break;
			case 7:
				dUtils.getNet(mContext, wordLine, llContent);
				break;
			case 8:
				dUtils.getEC(mContext, wordLine, llContent);
				break;
			case 9:
				dUtils.getHY(mContext, wordLine, llContent);
				break;
			case 10:
				dUtils.getLY(mContext, wordLine, llContent);
				break;
			case 11:
				isMax = dUtils.getCZDP(mContext, wordLine, llContent, 3);
				break;
			case 12:
				dUtils.getTYCBX(mContext, wordLine, llContent);
				break;
			case 13:
				isMax = dUtils.getCGCZ(mContext, wordLine, llContent, 2);
				break;
			case 14:
				dUtils.getYY(mContext, wordLine, llContent);
				break;
			case 15:
				isMax = dUtils.getWiki(mContext, wordLine, llContent, 3);
				break;
			default:
				break;
			}
		} else if(dictList.get(position).getRequestType() == 2) {
			switch (dictList.get(position).getType()) {
			case 0:
				isMax = dUtils.getSYLJ(mContext, dictList.get(position).getJsonArray(), llContent, 3);
				break;
			case 1:
				isMax = dUtils.getQWLJ(mContext, dictList.get(position).getJsonArray(), llContent, 3);
				break;
			case 2:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getTFYC(mContext, dictList.get(position).getJsonArray(), llContent, dictList.get(position));
				break;
			case 3:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getTFYC(mContext, dictList.get(position).getJsonArray(), llContent, dictList.get(position));
				break;
			case 4:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getYHX(mContext, dictList.get(position).getJsonArray(), llContent);
				break;
			case 5:
				isMax = dUtils.getCollins(mContext, dictList.get(position).getJsonArray(), llContent, 1);
				break;
			case 6:
				isMax = dUtils.getEE(mContext, dictList.get(position).getJsonArray(), llContent, 2);
				break;
			case 7:
				isMax = dUtils.getNet(mContext, dictList.get(position).getJsonObject(), llContent, 3, 1);
				break;
			case 8:
				dUtils.getEC(mContext, wordLine, llContent);
				break;
			case 9:
				isMax = dUtils.getHY(mContext, dictList.get(position).getJsonArray(), llContent, 3);
				break;
			case 10:
				isMax = dUtils.getLY(mContext, dictList.get(position).getJsonArray(), llContent, 2);
				break;
			case 11:
				dUtils.getCZDP(mContext, dictList.get(position).getJsonArray(), llContent, 3);
				break;
			case 12:
				dUtils.getTYCBX(mContext, dictList.get(position).getJsonArray(), llContent, 1);
				break;
			case 13:
				isMax = dUtils.getCGCZ(mContext, dictList.get(position).getJsonArray(), llContent, 2);
				break;
			case 14:
				ivLine.setVisibility(View.GONE);
				btnViewMore.setVisibility(View.GONE);
				dUtils.getYY(mContext, dictList.get(position).getJsonArray(), llContent);
				break;
			default:
				break;
			}
		}
		
		// This block sets the final visibility and overrides whatever the switch set. For example,
		// request type 1 with type 5 never assigns isMax, so the button ends hidden; a type 2 call
		// returning true shows it even after the case hid it.
		if (isMax) {
			ivLine.setVisibility(View.VISIBLE);
			btnViewMore.setVisibility(View.VISIBLE);
		} else {
			ivLine.setVisibility(View.GONE);
			btnViewMore.setVisibility(View.GONE);
		}
		// The listener only records which row was touched. Returning false leaves the event
		// unconsumed, so the list and the caller's swipe handling still receive it.
		viewRemove.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当按下事件时，我们记录当前选择的Item位置以及View对象
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mSelectedView = v;
						mSelectedItem = position;
				}
				return false;
			}
		});

		// Deletion first writes 0 under a per-dictionary key, then runs the slide-out animation.
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//点击删除事件,友盟记录数据
				MobclickAgent.onEvent(mContext, "CardDelete");

				// 关闭该词典的显示设置，然后播放删除动画
				switch (dictList.get(position).getType()) {
				case 0:
					Utils.saveInteger(mContext, "dicshow0", 0);
					break;
				case 1:
					Utils.saveInteger(mContext, "dicshow1", 0);
					break;
				case 2:
					Utils.saveInteger(mContext, "dicshow3", 0);
					break;
				case 3:
					Utils.saveInteger(mContext, "dicshow4", 0);
					break;
				case 4:
					Utils.saveInteger(mContext, "dicshow13", 0);
					break;
				case 5:
					Utils.saveInteger(mContext, "dicshow2", 0);
					break;
				case 6:
					Utils.saveInteger(mContext, "dicshow11", 0);
					break;
				case 7:
					Utils.saveInteger(mContext, "dicshow5", 0);
					break;
				case 9:
					Utils.saveInteger(mContext, "dicshow8", 0);
					break;
				case 10:
					Utils.saveInteger(mContext, "dicshow12", 0);
					break;
				case 11:
					Utils.saveInteger(mContext, "dicshow10", 0);
					break;
				case 12:
					Utils.saveInteger(mContext, "dicshow7", 0);
					break;
				case 13:
					Utils.saveInteger(mContext, "dicshow6", 0);
					break;
				case 14:
					Utils.saveInteger(mContext, "dicshow14", 0);
					break;
				case 15:
					Utils.saveInteger(mContext, "dicshow9", 0);
				default:
					break;
				}
				// The clicked button is passed along so it is hidden with the content when the
				// animation ends. Nothing happens unless this row was slid open by toMax.
				remove(viewRemove, v,mScreenWidth);
			}
		});
		
		return converView;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not tied to entries.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return dictList.get(position);
	}

	@Override
	public int getCount() {
		return dictList.size();
	}

	/**
	 * 将当前选中的view移回原位，并清空当前的选择状态
	 */
	public void cancel() {
		// Animates the absolute "x" property back to 0 and marks the row as closed, so a later
		// remove on it does nothing.
		ObjectAnimator.ofFloat(mSelectedView, "x", 0).start();
		mSelectedView.setTag("false");
		mSelectedView = null;
	}
	
	/**
	 * Clears the translation at once, without animation; getView uses it so a recycled row starts
	 * closed.
	 */
	public void toZero(View view) {
		view.setTranslationX(0);
	}

	/**
	 * 将当前选中的view移动到toX位置，并标记为已滑开状态
	 */
	public void toMax(float toX) {
		// toX is an absolute x position; a negative value such as minus the delete button width
		// slides the content left to reveal the button.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mSelectedView, "x", toX);
		anim.start();
		// The "true" tag is what remove checks before it will animate this row away.
		mSelectedView.setTag("true");
		mSelectedView = null;
	}

	/**
	 * 已滑开的Item播放删除动画，结束后隐藏该Item并提示。
	 */
	public void remove(final View viewRemove, final View v, float screenW) {
		// The tag is "false" after getView or cancel and "true" only after toMax. getView always
		// sets a tag, so getTag is not null for rows it built.
		if (viewRemove.getTag().toString().equals("true")) {

			// Moving x to -screenW puts the content a full screen width left of its parent, so it
			// is entirely off-screen before being hidden.
			ValueAnimator anim = ObjectAnimator.ofFloat(viewRemove, "x",
					-screenW);
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Both the content view and the delete button are hidden. The item stays in dictList
					// and getCount() is unchanged.
					viewRemove.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					// The toast appears only after the animation ends, not when the delete button
					// is clicked.
					Toast.makeText(mContext, R.string.result_remove_hit, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim.start();
		}
	}
}
