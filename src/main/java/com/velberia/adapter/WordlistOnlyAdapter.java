/*
 * Binds a list of saved vocabulary entries into list rows. Each row shows the word, its phonetic
 * symbols with play buttons, up to five part-of-speech and meaning pairs, and a group header that
 * is either a letter mark or a date circle, depending on orderFlag. getView reuses rows through
 * ViewHolder, parses each bean's symbol string and meaning string, and hands each meaning line to
 * an explainExp helper that splits it into a label and text, which DeleteFirstkongge then trims.
 * Swipe state is shared with outside code through bean, mSelectedView and mSelectedItem, which the
 * card's touch listener sets on ACTION_DOWN and which cancel, toMax and remove then act on.
 * Pressing a row's delete button slides the row away, deletes the word through DBManage and asks
 * the WordActivity to reload its data.
 */
package com.velberia.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.bean.NewwordBean;
import com.velberia.comui.KToast;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.WordActivity;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WordlistOnlyAdapter extends BaseAdapter {
	/**
	 * getView reads rows from this list on every call. Headers are decided by comparing each entry
	 * only with the one before it, so entries sharing a mark must be adjacent for the grouping to
	 * look right.
	 */
	private ArrayList<NewwordBean> listOnly;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * 0 groups rows by the bean's mark text shown in a circle. 1 treats the mark as a yyyy-MM-dd
	 * date and shows its day and month. Any other value skips both header branches in getView.
	 */
	private int orderFlag = 0;

	/**
	 * Part-of-speech prefixes before which getView inserts a line break to cut one stored meaning
	 * string into lines. Because "v." also matches inside "adv." and "n." matches inside "pron.",
	 * getView repairs those splits afterwards.
	 */
	private String[] array = new String[] { "n.", "adj.", "adv.", "abbr.", "vt.", "v.", "conj.", "vi.", "int.", "pref." };
	/**
	 * Extra pixels added to the widest part-of-speech label when every shown label is given the
	 * same width.
	 */
	private int YinbiaoToMean = 15;// 音标距离左边最长的间距
	/**
	 * Appended after each part-of-speech label so the label stands apart from the meaning text.
	 */
	private String PianyiNum = "  ";// 音标偏移量
	/**
	 * When false, getView hides all ten meaning views and skips meaning parsing entirely. It is
	 * set through setShowexp and takes effect at the next bind of each row.
	 */
	private boolean showexp;// 当前是否显示释义
	/**
	 * Activity whose initData is called after a word is deleted, so the shown data is reloaded.
	 */
	private WordActivity wa;
	/**
	 * Width in pixels that an opened row is shifted left by, plus a 23dp margin, to reveal its
	 * delete button.
	 */
	public void setmDelButtonWidth(int mDelButtonWidth) {
		this.mDelButtonWidth = mDelButtonWidth;
	}

	public int getmDelButtonWidth() {
		return mDelButtonWidth;
	}

	/**
	 * Bean of the row last touched down, recorded by the card's touch listener for swipe handling
	 * outside this class.
	 */
	private NewwordBean bean;
	public NewwordBean getBean() {
		return bean;
	}

	public void setBean(NewwordBean bean) {
		this.bean = bean;
	}



	/**
	 * Inflates a throwaway result_dic_item row only to measure its delete button with unspecified
	 * size (0, 0), so getView can shift open rows by that width. mScreenWidth is later used as the
	 * slide-out distance and as the limit when fitting both phonetic symbols on one line.
	 */
	public WordlistOnlyAdapter(Context context,
                               ArrayList<NewwordBean> listOnly,int mScreenWidth,WordActivity wa) {
		this.context = context;
		this.listOnly = listOnly;
		this.mScreenWidth=mScreenWidth;
		this.mInflater = LayoutInflater.from(context);
		this.wa=wa;
		View view=mInflater.inflate(R.layout.result_dic_item, null);
		Button button=(Button)view.findViewById(R.id.result_btn_del);
		button.measure(0, 0);
		mDelButtonWidth = button.getMeasuredWidth();
		setmDelButtonWidth(mDelButtonWidth);
	}

	@Override
	public int getCount() {
		return listOnly.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebuilds every part of the row on each call, because a recycled view still carries the
	 * previous row's visibilities, texts, widths and offsets. Each branch below therefore sets
	 * visibility explicitly, for both the shown and the hidden case.
	 */
	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		ViewHolder holder;


		// Looks up every child view once per inflated row and caches them in the tag, so recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wordlist_grid_item, parent, false);
			holder = new ViewHolder();
			holder.tv_arrayWord=(TextView)convertView.findViewById(R.id.liner_array_word);
			holder.lv_arrayTime=(LinearLayout)convertView.findViewById(R.id.liner_arraytime);
			holder.tv_array_day=(TextView)convertView.findViewById(R.id.tv_wordlistitem_day);
			holder.tv_array_month=(TextView)convertView.findViewById(R.id.tv_wordlistitem_month);
			holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
			holder.rela_card = (RelativeLayout) convertView.findViewById(R.id.result_layout_explayout);
			holder.tv_yinbiao_en = (TextView) convertView.findViewById(R.id.tv_yinbiao_en);
			holder.tv_yinbiao_am = (TextView) convertView.findViewById(R.id.tv_yinbiao_am);
			holder.tv_yinbiao_jiqi = (TextView) convertView.findViewById(R.id.tv_yinbiao_jixi);
			holder.tv_yinbiao_beifen = (TextView) convertView.findViewById(R.id.tv_yinbiao_beifen);
			holder.liner_voice = (LinearLayout) convertView.findViewById(R.id.liner_voice);
			holder.iv_playvoice_en = (ImageView) convertView.findViewById(R.id.iv_playvoice_en);
			holder.iv_playvoice_am = (ImageView) convertView.findViewById(R.id.iv_playvoice_am);
			holder.iv_playvoice_jiqi = (ImageView) convertView.findViewById(R.id.iv_playvoice_jiqi);
			holder.iv_playvoice_beifen = (ImageView) convertView.findViewById(R.id.iv_playvoice_beifen);
			holder.yibiao_linebeifen = (TextView) convertView.findViewById(R.id.yibiao_linebeifen);
			holder.yinbiao_line_meiyin=(TextView)convertView.findViewById(R.id.tv_meiyin_biaozhi);
			holder.yinbiao_line_yingyin=(TextView)convertView.findViewById(R.id.tv_yingyin_biaozhi);
			holder.relaAllItem=(RelativeLayout)convertView.findViewById(R.id.result_layout_explayouts);
			holder.btnDelete=(Button)convertView.findViewById(R.id.result_btn_del);
			holder.tv_mean1_cixing1 = (TextView) convertView.findViewById(R.id.tv_mean1_cixing1);
			holder.tv_mean2_cixing2 = (TextView) convertView.findViewById(R.id.tv_mean2_cixing2);
			holder.tv_mean3_cixing3 = (TextView) convertView.findViewById(R.id.tv_mean3_cixing3);
			holder.tv_mean4_cixing4 = (TextView) convertView.findViewById(R.id.tv_mean4_cixing4);
			holder.tv_mean5_cixing5 = (TextView) convertView.findViewById(R.id.tv_mean5_cixing5);
			holder.tv_mean1_mean1 = (TextView) convertView.findViewById(R.id.tv_mean1_mean1);
			holder.tv_mean2_mean2 = (TextView) convertView.findViewById(R.id.tv_mean2_mean2);
			holder.tv_mean3_mean3 = (TextView) convertView.findViewById(R.id.tv_mean3_mean3);
			holder.tv_mean4_mean4 = (TextView) convertView.findViewById(R.id.tv_mean4_mean4);
			holder.tv_mean5_mean5 = (TextView) convertView.findViewById(R.id.tv_mean5_mean5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Clears the card's horizontal translation, since a recycled row may still hold the offset
		// left by an earlier swipe.
		toZero(holder.rela_card);
		if (listOnly.size() != 0) {
			final NewwordBean bean = listOnly.get(position);
			// Both header styles use a 115dp filled circle as background, drawn anew on each bind.
			int width=Utils.dip2px(context, 115);
			int height=Utils.dip2px(context, 115);
			holder.tv_word.setText(bean.getWord() + "");
			if (orderFlag==0){
				holder.lv_arrayTime.setVisibility(View.GONE);
				holder.tv_arrayWord.setBackgroundDrawable(new BitmapDrawable(createArcBitmap(width, height)));
				// The first row always shows its header. A later row shows it only when its mark
				// differs from the previous row's. INVISIBLE rather than GONE keeps the header
				// space, so the word column stays aligned.
				if (position==0){
					holder.tv_arrayWord.setVisibility(View.VISIBLE);
					holder.tv_arrayWord.setText(bean.getMark());
				}else {
					if (bean.getMark().equals(listOnly.get(position-1).getMark())){
						holder.tv_arrayWord.setVisibility(View.INVISIBLE);
					}else{
						holder.tv_arrayWord.setVisibility(View.VISIBLE);
						holder.tv_arrayWord.setText(bean.getMark());
					}
				}

			}else if (orderFlag==1){
				holder.lv_arrayTime.setBackgroundDrawable(new BitmapDrawable(createArcBitmap(width, height)));
				holder.tv_arrayWord.setVisibility(View.GONE);
				// The mark is read as yyyy-MM-dd. The third dash-separated field becomes the day
				// text, and the parsed Date is formatted with a US-locale MMM pattern, giving an
				// English short month name.
				String[] temp=bean.getMark().split("-");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat from=new SimpleDateFormat("MMM", Locale.US);
				Date d=null;
				try {
					d=sdf.parse(bean.getMark());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (position==0){
					holder.lv_arrayTime.setVisibility(View.VISIBLE);
					holder.tv_array_day.setText(temp[2]);
					holder.tv_array_month.setText(from.format(d));
				}else {
					// Same grouping rule as by mark. Here the day and month texts are filled even
					// when the header is hidden.
					if (bean.getMark().equals(listOnly.get(position-1).getMark())){
						holder.tv_array_day.setText(temp[2]);
						holder.tv_array_month.setText(from.format(d));
						holder.lv_arrayTime.setVisibility(View.INVISIBLE);
					}else{
						holder.lv_arrayTime.setVisibility(View.VISIBLE);
						holder.tv_array_day.setText(temp[2]);
						holder.tv_array_month.setText(from.format(d));
					}
				}
			}

			// The symbol string has its square brackets removed and is split on '|' into a British
			// entry, an American entry and a third entry. For example, "[ab]|[cd]" becomes {"ab",
			// "cd"}.
			String yinbiao = bean.getSymbol();
			if (yinbiao.contains("[")) {
				yinbiao = yinbiao.replace("[", "");
			}
			if (yinbiao.contains("]")) {
				yinbiao = yinbiao.replace("]", "");
			}
			String[] arrayYinbiao = yinbiao.split("\\|");
			// Each flag turns true when its entry is blank or missing. The third entry is shown
			// only when both flags are true, that is, when neither of the first two entries can be
			// shown.
			boolean hasYingyin = false, hasMeiyin = false;
			// The backup line starts hidden on every bind. It is shown only when the American
			// symbol does not fit beside the British one.
			holder.tv_yinbiao_beifen.setVisibility(View.GONE);
			holder.iv_playvoice_beifen.setVisibility(View.GONE);
			holder.yibiao_linebeifen.setVisibility(View.GONE);
			// An index past the end of the array lands in the catch and is handled like a blank
			// entry. Blank means "", one space or two spaces.
			try {// 英文音标
				if (!arrayYinbiao[0].equals("") && !arrayYinbiao[0].equals(" ")
						&& !arrayYinbiao[0].equals("  ")) {
					holder.tv_yinbiao_en.setVisibility(View.VISIBLE);
					holder.iv_playvoice_en.setVisibility(View.VISIBLE);
					holder.yinbiao_line_yingyin.setVisibility(View.VISIBLE);
					if (arrayYinbiao[0].contains(" ")) {// 去掉音标中间的空格
						arrayYinbiao[0] = arrayYinbiao[0].replace(" ", "");
					}
					holder.tv_yinbiao_en.setText("[ " + arrayYinbiao[0] + " ]");
				} else {
					holder.tv_yinbiao_en.setVisibility(View.GONE);
					holder.iv_playvoice_en.setVisibility(View.GONE);
					holder.yinbiao_line_yingyin.setVisibility(View.GONE);
					hasYingyin = true;
				}
			} catch (Exception e) {
				holder.tv_yinbiao_en.setVisibility(View.GONE);
				holder.iv_playvoice_en.setVisibility(View.GONE);
				holder.yinbiao_line_yingyin.setVisibility(View.GONE);
				hasYingyin = true;
			}

			try {// 美式音标
				if (!arrayYinbiao[1].equals("") && !arrayYinbiao[1].equals(" ") && !arrayYinbiao[1].equals("  ")) {
					holder.tv_yinbiao_am.setVisibility(View.VISIBLE);
					holder.iv_playvoice_am.setVisibility(View.VISIBLE);
					holder.yinbiao_line_meiyin.setVisibility(View.VISIBLE);
					if (arrayYinbiao[1].contains(" ")) {// 去掉音标中间的空格
						arrayYinbiao[1] = arrayYinbiao[1].replace(" ", "");
					}
					holder.tv_yinbiao_am.setText("[ " + arrayYinbiao[1] + " ]");
					// The American symbol stays on the first line only if both symbol widths plus
					// fixed allowances of 60, 50, 80 and 40 pixels fit within mScreenWidth. With
					// widths 200 and 220, the total is 650, so on a 600-pixel screen the symbol
					// moves to the backup line.
					float relawidth = holder.tv_yinbiao_am.getPaint().measureText(holder.tv_yinbiao_am.getText().toString());
					float leftwidth_enwidth = holder.tv_yinbiao_en.getPaint().measureText(holder.tv_yinbiao_en.getText().toString());
					float leftwidth_meiyinimage = 60;
					float leftleftpadding=50;
					float leftfenzuWord=80;
					float rightpadding=40;
					if (leftwidth_enwidth + leftwidth_meiyinimage +leftleftpadding+leftfenzuWord+ relawidth+rightpadding > mScreenWidth) {
						holder.iv_playvoice_am.setVisibility(View.GONE);
						holder.tv_yinbiao_am.setVisibility(View.GONE);
						holder.yinbiao_line_meiyin.setVisibility(View.GONE);
						holder.iv_playvoice_beifen.setVisibility(View.VISIBLE);
						holder.tv_yinbiao_beifen.setVisibility(View.VISIBLE);
						holder.yibiao_linebeifen.setVisibility(View.VISIBLE);
						holder.tv_yinbiao_beifen.setText("[ " + arrayYinbiao[1] + " ]");
					}
				} else {
					holder.tv_yinbiao_am.setVisibility(View.GONE);
					holder.iv_playvoice_am.setVisibility(View.GONE);
					holder.yinbiao_line_meiyin.setVisibility(View.GONE);
					hasMeiyin = true;
				}
			} catch (Exception e) {
				holder.tv_yinbiao_am.setVisibility(View.GONE);
				holder.iv_playvoice_am.setVisibility(View.GONE);
				holder.yinbiao_line_meiyin.setVisibility(View.GONE);
				hasMeiyin = true;
			}

			// The third symbol and its play button appear only when both earlier entries were
			// blank or missing. A missing third entry throws into the catch and hides them.
			try {
				if (hasYingyin && hasMeiyin) {
					if (!arrayYinbiao[2].equals("") && !arrayYinbiao[2].equals(" ")
							&& !arrayYinbiao[2].equals("  ")) {
						holder.tv_yinbiao_jiqi.setVisibility(View.VISIBLE);
						holder.iv_playvoice_jiqi.setVisibility(View.VISIBLE);
						if (arrayYinbiao[2].contains(" ")) {// 去掉音标中间的空格
							arrayYinbiao[2] = arrayYinbiao[2].replace(" ", "");
						}
						holder.tv_yinbiao_jiqi.setText("[ " + arrayYinbiao[2] + " ]");
					} else {
						holder.tv_yinbiao_jiqi.setVisibility(View.GONE);
						holder.iv_playvoice_jiqi.setVisibility(View.GONE);
					}
				} else {
					holder.tv_yinbiao_jiqi.setVisibility(View.GONE);
					holder.iv_playvoice_jiqi.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				holder.tv_yinbiao_jiqi.setVisibility(View.GONE);
				holder.iv_playvoice_jiqi.setVisibility(View.GONE);
			}
			
			if(!showexp){//不显示释义
				holder.tv_mean1_cixing1 .setVisibility(View.GONE);
				holder.tv_mean2_cixing2 .setVisibility(View.GONE);
				holder.tv_mean3_cixing3 .setVisibility(View.GONE);
				holder.tv_mean4_cixing4 .setVisibility(View.GONE);
				holder.tv_mean5_cixing5 .setVisibility(View.GONE);
				
				holder.tv_mean1_mean1 .setVisibility(View.GONE);
				holder.tv_mean2_mean2 .setVisibility(View.GONE);
				holder.tv_mean3_mean3 .setVisibility(View.GONE);
				holder.tv_mean4_mean4 .setVisibility(View.GONE);
				holder.tv_mean5_mean5 .setVisibility(View.GONE);
			}else{//显示释义
				holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
				
				// A stored meaning is one string holding several part-of-speech sections. It is
				// cut into lines, one per section, and at most the first five lines are shown.
				String change_mean = bean.getMean();
				String mean = change_mean;
				String[] exps;
				if (mean.equals("")) {// 生词本的释义为空时，重新查询释义
					// Only the first string returned by the lookup is used, split on newlines.
					ArrayList<String> list = Utils.getWordMeanAndSym(listOnly.get(position).getWord(), context);
					exps = list.get(0).split("\n");
				} else {
					// contains is tested against the original string, but the replacements build
					// up in mean. Example: "n. book vt. reserve" becomes "\nn. book \nvt.
					// reserve", the leading break is dropped below, and the split gives "n. book "
					// and "vt. reserve".
					for (int i = 0; i < array.length; i++) {
						if (change_mean.contains(array[i])) {
							mean = mean.replace(array[i], "\n" + array[i]);
						}
					}
					// These undo breaks inserted inside longer labels, and inside label pairs
					// joined by "&", so a pair such as "vt.& vi." stays on one line. The &
					// variants of the explainExp helpers rely on the pair staying together.
					if (mean.contains("ad\nv.")) {
						mean = mean.replace("ad\nv.", "adv.");
					}
					if (mean.contains("pro\nn.")) {
						mean = mean.replace("pro\nn.", "pron.");
					}
					if (mean.contains("vt.& \nvi.")) {
						mean = mean.replace("vt.& \nvi.", "vt.& vi.");
					}
					if (mean.contains("adj.& \nadv.")) {
						mean = mean.replace("adj.& \nadv.", "adj.& adv.");
					}
					if (mean.contains("adj. & \nadv.")) {
						mean = mean.replace("adj. & \nadv.", "adj.& adv.");
					}
					if (mean.contains("vt. & \nvi.")) {
						mean = mean.replace("vt. & \nvi.", "vt.& vi.");
					}
					if (mean.contains("adj. & \nn.")) {
						mean = mean.replace("adj. & \nn.", "adj.& n.");
					}
					if (mean.contains("vt.&\nvi.")) {
						mean = mean.replace("vt.&\nvi.", "vt.&vi.");
					}
					if (mean.contains("vi.& \nvt.")) {
						mean = mean.replace("vi.& \nvt.", "vi.&vt.");
					}
					if (mean.contains("vi.&\nvt.")) {
						mean = mean.replace("vi.&\nvt.", "vi.&vt.");
					}
					// An empty mean makes substring throw. The catch only logs, leaving the text
					// as it is.
					try {
						if (mean.substring(0, 1).equals("\n")) {// 若第一个字符为\n,将其去掉
							mean = mean.substring(1, mean.length());
						}
					} catch (Exception e) {
						Log.e("zwz", "切割首字母异常");
					}

					exps = mean.split("\n");
				}
				/* 赋值 */
				switch (exps.length) {
				// Each case shows exactly as many label and meaning pairs as there are lines, up
				// to five, and hides the rest. A line containing "&" goes to the And variant, any
				// other line to the plain one. Every shown label then gets the width of the widest
				// label plus YinbiaoToMean, so all meanings start in one column.
				case 1:// 只有一条意义
					// rightwidth and rightwidth1 share the whole switch's scope. The later cases
					// reuse them and assign them before reading.
					int rightwidth=0,rightwidth1 = 0;
					holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_cixing2 .setVisibility(View.GONE);
					holder.tv_mean3_cixing3 .setVisibility(View.GONE);
					holder.tv_mean4_cixing4 .setVisibility(View.GONE);
					holder.tv_mean5_cixing5 .setVisibility(View.GONE);
					
					holder.tv_mean1_mean1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_mean2 .setVisibility(View.GONE);
					holder.tv_mean3_mean3 .setVisibility(View.GONE);
					holder.tv_mean4_mean4 .setVisibility(View.GONE);
					holder.tv_mean5_mean5 .setVisibility(View.GONE);
					if(exps[0].indexOf("&")>=0){
						explainExp1And(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}else{
						explainExp1(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}
					
					// Example: a single label measuring 40 pixels gets a width of 55.
					rightwidth1 = (int) holder.tv_mean1_cixing1.getPaint().measureText(holder.tv_mean1_cixing1.getText().toString());
					if (rightwidth1 > rightwidth) {
						rightwidth = rightwidth1;
					}
					ViewGroup.LayoutParams lpone = holder.tv_mean1_cixing1.getLayoutParams();
					lpone.width = rightwidth + YinbiaoToMean;
					holder.tv_mean1_cixing1.setLayoutParams(lpone);
					break;
				case 2:// 有两条意义
					holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_cixing2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_cixing3 .setVisibility(View.GONE);
					holder.tv_mean4_cixing4 .setVisibility(View.GONE);
					holder.tv_mean5_cixing5 .setVisibility(View.GONE);
					
					holder.tv_mean1_mean1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_mean2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_mean3 .setVisibility(View.GONE);
					holder.tv_mean4_mean4 .setVisibility(View.GONE);
					holder.tv_mean5_mean5 .setVisibility(View.GONE);
					if(exps[0].indexOf("&")>=0){
						explainExp1And(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}else{
						explainExp1(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}
					
					if(exps[1].indexOf("&")>=0){
						explainExp2And(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}else{
						explainExp2(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}
					
					// With label widths 40 and 62, both labels are set to 62 + 15 = 77.
					rightwidth1 = (int) holder.tv_mean1_cixing1.getPaint().measureText(holder.tv_mean1_cixing1.getText().toString());
					rightwidth = (int) holder.tv_mean2_cixing2.getPaint().measureText(holder.tv_mean2_cixing2.getText().toString());
					if (rightwidth1 > rightwidth) {
						rightwidth = rightwidth1;
					}
					ViewGroup.LayoutParams lpone2 = holder.tv_mean1_cixing1.getLayoutParams();
					lpone2.width = rightwidth + YinbiaoToMean;
					holder.tv_mean1_cixing1.setLayoutParams(lpone2);

					ViewGroup.LayoutParams lptwo2 = holder.tv_mean2_cixing2.getLayoutParams();
					lptwo2.width = rightwidth + YinbiaoToMean;
					holder.tv_mean2_cixing2.setLayoutParams(lptwo2);
					break;
				case 3:// 有三条意义
					holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_cixing2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_cixing3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_cixing4 .setVisibility(View.GONE);
					holder.tv_mean5_cixing5 .setVisibility(View.GONE);
					
					holder.tv_mean1_mean1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_mean2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_mean3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_mean4 .setVisibility(View.GONE);
					holder.tv_mean5_mean5 .setVisibility(View.GONE);
					if(exps[0].indexOf("&")>=0){
						explainExp1And(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}else{
						explainExp1(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}
					
					if(exps[1].indexOf("&")>=0){
						explainExp2And(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}else{
						explainExp2(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}
					
					if(exps[2].indexOf("&")>=0){
						explainExp3And(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}else{
						explainExp3(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}
					
					// The largest of the three measured label widths wins and is applied to all
					// three labels.
					rightwidth1 = (int) holder.tv_mean1_cixing1.getPaint().measureText(holder.tv_mean1_cixing1.getText().toString());
					rightwidth = (int) holder.tv_mean2_cixing2.getPaint().measureText(holder.tv_mean2_cixing2.getText().toString());
					int rightwidth_3 = (int) holder.tv_mean3_cixing3.getPaint().measureText(holder.tv_mean3_cixing3.getText().toString());
					if (rightwidth1 > rightwidth) {
						rightwidth = rightwidth1;
					}
					if (rightwidth_3 > rightwidth) {
						rightwidth = rightwidth_3;
					}
					ViewGroup.LayoutParams lpone3 = holder.tv_mean1_cixing1.getLayoutParams();
					lpone3.width = rightwidth + YinbiaoToMean;
					holder.tv_mean1_cixing1.setLayoutParams(lpone3);

					ViewGroup.LayoutParams lptwo3 = holder.tv_mean2_cixing2.getLayoutParams();
					lptwo3.width = rightwidth + YinbiaoToMean;
					holder.tv_mean2_cixing2.setLayoutParams(lptwo3);

					ViewGroup.LayoutParams lpthree3 = holder.tv_mean3_cixing3.getLayoutParams();
					lpthree3.width = rightwidth + YinbiaoToMean;
					holder.tv_mean3_cixing3.setLayoutParams(lpthree3);
					break;
				case 4:// 有四条意义
					holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_cixing2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_cixing3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_cixing4 .setVisibility(View.VISIBLE);
					holder.tv_mean5_cixing5 .setVisibility(View.GONE);
					
					holder.tv_mean1_mean1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_mean2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_mean3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_mean4 .setVisibility(View.VISIBLE);
					holder.tv_mean5_mean5 .setVisibility(View.GONE);
					if(exps[0].indexOf("&")>=0){
						explainExp1And(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}else{
						explainExp1(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}
					
					if(exps[1].indexOf("&")>=0){
						explainExp2And(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}else{
						explainExp2(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}
					
					if(exps[2].indexOf("&")>=0){
						explainExp3And(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}else{
						explainExp3(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}
					
					if(exps[3].indexOf("&")>=0){
						explainExp4And(exps, holder.tv_mean4_cixing4,
								holder.tv_mean4_mean4);
					}else{
						explainExp4(exps, holder.tv_mean4_cixing4,
								holder.tv_mean4_mean4);
					}
					
					// The same maximum-width rule, now over four labels.
					rightwidth1 = (int) holder.tv_mean1_cixing1.getPaint().measureText(holder.tv_mean1_cixing1.getText().toString());
					rightwidth = (int) holder.tv_mean2_cixing2.getPaint().measureText(holder.tv_mean2_cixing2.getText().toString());
					int rightwidth_3_2 = (int) holder.tv_mean3_cixing3.getPaint().measureText(holder.tv_mean3_cixing3.getText().toString());
					int rightwidth_4_2 = (int) holder.tv_mean4_cixing4.getPaint().measureText(holder.tv_mean4_cixing4.getText().toString());
					if (rightwidth1 > rightwidth) {
						rightwidth = rightwidth1;
					}
					if (rightwidth_3_2 > rightwidth) {
						rightwidth = rightwidth_3_2;
					}
					if (rightwidth_4_2 > rightwidth) {
						rightwidth = rightwidth_4_2;
					}
					ViewGroup.LayoutParams lpone4 = holder.tv_mean1_cixing1.getLayoutParams();
					lpone4.width = rightwidth + YinbiaoToMean;
					holder.tv_mean1_cixing1.setLayoutParams(lpone4);

					ViewGroup.LayoutParams lptwo4 = holder.tv_mean2_cixing2.getLayoutParams();
					lptwo4.width = rightwidth + YinbiaoToMean;
					holder.tv_mean2_cixing2.setLayoutParams(lptwo4);

					ViewGroup.LayoutParams lpthree4 = holder.tv_mean3_cixing3.getLayoutParams();
					lpthree4.width = rightwidth + YinbiaoToMean;
					holder.tv_mean3_cixing3.setLayoutParams(lpthree4);

					ViewGroup.LayoutParams lpfour4 = holder.tv_mean4_cixing4.getLayoutParams();
					lpfour4.width = rightwidth + YinbiaoToMean;
					holder.tv_mean4_cixing4.setLayoutParams(lpfour4);
					break;
				// Lines past the fifth are not shown. rightwidth is reset to 0 here because this
				// case compares all five measured widths against it.
				default:// 有五条以上的意思
					rightwidth = 0;
					holder.tv_mean1_cixing1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_cixing2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_cixing3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_cixing4 .setVisibility(View.VISIBLE);
					holder.tv_mean5_cixing5 .setVisibility(View.VISIBLE);
					
					holder.tv_mean1_mean1 .setVisibility(View.VISIBLE);
					holder.tv_mean2_mean2 .setVisibility(View.VISIBLE);
					holder.tv_mean3_mean3 .setVisibility(View.VISIBLE);
					holder.tv_mean4_mean4 .setVisibility(View.VISIBLE);
					holder.tv_mean5_mean5 .setVisibility(View.VISIBLE);
					if(exps[0].indexOf("&")>=0){
						explainExp1And(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}else{
						explainExp1(exps, holder.tv_mean1_cixing1,
								holder.tv_mean1_mean1);
					}
					
					if(exps[1].indexOf("&")>=0){
						explainExp2And(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}else{
						explainExp2(exps, holder.tv_mean2_cixing2,
								holder.tv_mean2_mean2);
					}
					
					if(exps[2].indexOf("&")>=0){
						explainExp3And(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}else{
						explainExp3(exps, holder.tv_mean3_cixing3,
								holder.tv_mean3_mean3);
					}
					
					if(exps[3].indexOf("&")>=0){
						explainExp4And(exps, holder.tv_mean4_cixing4,
								holder.tv_mean4_mean4);
					}else{
						explainExp4(exps, holder.tv_mean4_cixing4,
								holder.tv_mean4_mean4);
					}
					
					if(exps[4].indexOf("&")>=0){
						explainExp5And(exps, holder.tv_mean5_cixing5,
								holder.tv_mean5_mean5);
					}else{
						explainExp5(exps, holder.tv_mean5_cixing5,
								holder.tv_mean5_mean5);
					}
					
					int rightwidth1_3_3 = (int) holder.tv_mean1_cixing1.getPaint().measureText(holder.tv_mean1_cixing1.getText().toString());
					int rightwidth2 = (int) holder.tv_mean2_cixing2.getPaint().measureText(holder.tv_mean2_cixing2.getText().toString());
					
					int rightwidth3 = (int) holder.tv_mean3_cixing3.getPaint().measureText(holder.tv_mean3_cixing3.getText().toString());
					int rightwidth4 = (int) holder.tv_mean4_cixing4.getPaint().measureText(holder.tv_mean4_cixing4.getText().toString());
					int rightwidth5 = (int) holder.tv_mean5_cixing5.getPaint().measureText(holder.tv_mean5_cixing5.getText().toString());
					if (rightwidth1_3_3 > rightwidth) {
						rightwidth = rightwidth1_3_3;
					}
					if (rightwidth2 > rightwidth) {
						rightwidth = rightwidth2;
					}
					if (rightwidth3 > rightwidth) {
						rightwidth = rightwidth3;
					}
					if (rightwidth4 > rightwidth) {
						rightwidth = rightwidth4;
					}
					if (rightwidth5 > rightwidth) {
						rightwidth = rightwidth5;
					}
					ViewGroup.LayoutParams lpone5 = holder.tv_mean1_cixing1.getLayoutParams();
					lpone5.width = rightwidth + YinbiaoToMean;
					holder.tv_mean1_cixing1.setLayoutParams(lpone5);

					ViewGroup.LayoutParams lptwo5 = holder.tv_mean2_cixing2.getLayoutParams();
					lptwo5.width = rightwidth + YinbiaoToMean;
					holder.tv_mean2_cixing2.setLayoutParams(lptwo5);

					ViewGroup.LayoutParams lpthree5 = holder.tv_mean3_cixing3.getLayoutParams();
					lpthree5.width = rightwidth + YinbiaoToMean;
					holder.tv_mean3_cixing3.setLayoutParams(lpthree5);

					ViewGroup.LayoutParams lpfour5 = holder.tv_mean4_cixing4.getLayoutParams();
					lpfour5.width = rightwidth + YinbiaoToMean;
					holder.tv_mean4_cixing4.setLayoutParams(lpfour5);

					ViewGroup.LayoutParams lpfive5 = holder.tv_mean5_cixing5.getLayoutParams();
					lpfive5.width = rightwidth + YinbiaoToMean;
					holder.tv_mean5_cixing5.setLayoutParams(lpfive5);
					break;
				}
			}
			
			
			// Tries the first speakWord overload. Only when it returns false does it fall back to
			// the overload that takes a Handler. The analytics event is logged on every tap of
			// this button.
			holder.iv_playvoice_en.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler = new Handler();
					MobclickAgent.onEvent(context, "V6-searchEnvoice");
					if(!Utils.speakWord(31, bean.getWord(), context)){
						Utils.speakWord(2, bean.getWord(),handler, context);
					}
				}
			});

			// Unlike the British button, this one logs its analytics event only on the fallback
			// path.
			holder.iv_playvoice_am.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler = new Handler();
					if(!Utils.speakWord(32, bean.getWord(), context)){
						MobclickAgent.onEvent(context, "V6-seachAmvoice");
						Utils.speakWord(3, bean.getWord(),handler, context);
					}

				}
			});

			// The third-symbol button goes straight to the Handler overload, with no first
			// attempt.
			holder.iv_playvoice_jiqi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler = new Handler();
					Utils.speakWord(4, bean.getWord(),handler, context);
				}
			});
			// The backup button shows the American symbol moved to its own line, so it plays the
			// same way as the American button.
			holder.iv_playvoice_beifen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Handler handler = new Handler();
					if(!Utils.speakWord(32, bean.getWord(), context)){
						MobclickAgent.onEvent(context, "V6-seachAmvoice");
						Utils.speakWord(3, bean.getWord(),handler, context);
					}
				}
			});

			// On ACTION_DOWN, records this row's bean, card view and position for the outside
			// swipe code that later calls cancel, toMax or getSelectedItem. Returning false lets
			// the event continue to other handlers.
			holder.rela_card.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setBean(bean);
						mSelectedView = v;
						mSelectedItem = position;
					}

					return false;
				}
			});
			
			// Final copy of the holder, so the click listener can reach this row's outer layout.
			final ViewHolder holder1 = holder;
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The slide-out animation starts at once and does not wait for the database.
					// The database is opened first if it is closed, the word is deleted by its
					// text, and wa.initData reloads the activity's data afterwards.
					remove(holder1.relaAllItem, v, mScreenWidth);
					if (!DBManage.getInstance(context).isOpen()) {
						DBManage.getInstance(context).open();
					}
					DBManage.getInstance(context).deleteNewWordByWord(bean.getWord());
					wa.initData();
				}
			});


			// The bean's flag records whether its row was left open. Because rows are recycled,
			// the offset is set in both cases: shifted left by the button width plus 23dp, or back
			// to 0.
			if (bean.isIsleft()) {
				Log.e("zwz__", bean.getWord()+"应该显示");
				holder.relaAllItem.setX(-getmDelButtonWidth()-Utils.dip2px(context, 23));
			} else {
				Log.e("zwz__", bean.getWord()+"应该隐藏");
				holder.relaAllItem.setX(0);
			}

		}

		return convertView;
	}


	/**
	 * Caches one row's child views so getView can refill them without searching the layout again.
	 */
	private class ViewHolder {

		private RelativeLayout rela_card;
		private ImageView iv_playvoice_en;
		private ImageView iv_playvoice_am;
		private ImageView iv_playvoice_jiqi;
		private ImageView iv_playvoice_beifen;
		private TextView tv_word, tv_mean1_cixing1, tv_mean2_cixing2,
				tv_mean3_cixing3, tv_mean4_cixing4,
				tv_mean5_cixing5, tv_mean1_mean1, tv_mean2_mean2,
				tv_mean3_mean3, tv_mean4_mean4, tv_mean5_mean5, tv_yinbiao_en,
				tv_yinbiao_jiqi, tv_yinbiao_am, tv_yinbiao_beifen, yibiao_linebeifen,
				yinbiao_line_meiyin,yinbiao_line_yingyin;
		private LinearLayout liner_voice,lv_arrayTime;
		private  TextView tv_arrayWord,tv_array_day,tv_array_month;
		private RelativeLayout relaAllItem;
		private Button btnDelete;
	}

	public boolean isShowexp() {
		return showexp;
	}

	public void setShowexp(boolean showexp) {
		this.showexp = showexp;
	}
	
	public int getOrderFlag() {
		return orderFlag;
	}

	/**
	 * Takes effect the next time getView binds each row.
	 */
	public void setOrderFlag(int orderFlag) {
		this.orderFlag = orderFlag;
	}
	
	//画实心圆
	public Bitmap createArcBitmap(int width, int height) {
		// Draws a full 360-degree filled oval in pad_main_color over the whole width by height
		// bitmap. This is a circle when both sides are equal, as in getView's 115dp by 115dp. A
		// new bitmap is allocated on every call.
		Bitmap bmp = null;
		if (bmp == null) {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paintD = new Paint();
			paintD.setAntiAlias(true);
			paintD.setDither(true);
			paintD.setStyle(Paint.Style.FILL_AND_STROKE);
			paintD.setStrokeCap(Paint.Cap.ROUND);
			paintD.setStrokeJoin(Paint.Join.ROUND);
			paintD.setColor(context.getResources().getColor(R.color.pad_main_color));
			RectF oval = new RectF(0, 0, width, height);
			canvas.drawArc(oval, 0, 360, false, paintD);
		}
		return bmp;
	}


	/**
	 * 当前条目View
	 */
	private View mSelectedView;
	/**
	 * 当前条目位置
	 */
	private int mSelectedItem;
	/**
	 * 删除按钮宽度
	 */
	private int mDelButtonWidth;
	/**
	 * 屏幕宽度
	 */
	private int mScreenWidth;
	/**
	 * Returns the card last touched down, or null once cancel or toMax has run.
	 */
	public View getSelectedView() {
		return mSelectedView;
	}

	/**
	 * Position recorded on the last ACTION_DOWN. Unlike the view, it is never cleared.
	 */
	public int getSelectedItem() {
		return mSelectedItem;
	}

	/**
	 * Animates the selected card back to x 0 and full opacity, then clears the selection. It needs
	 * an earlier ACTION_DOWN to have set mSelectedView.
	 */
	public void cancel() {
		ObjectAnimator.ofFloat(mSelectedView, "x", 0).start();
		ObjectAnimator.ofFloat(mSelectedView, "alpha", 1).start();
		mSelectedView = null;
	}

	/**
	 * Animates the selected card to toX, for example to hold a row open, then clears the
	 * selection.
	 */
	public void toMax(float toX) {
		ObjectAnimator.ofFloat(mSelectedView, "x", toX).start();
		mSelectedView = null;
	}

	/**
	 * Slides viewRemove left by screenW. Only when the animation ends are both the row and the
	 * pressed view hidden and the success toast shown. A cancelled animation therefore leaves them
	 * visible, with no toast.
	 */
	public void remove(final View viewRemove, final View v,
					   final float screenW) {
		final ValueAnimator anim = ObjectAnimator.ofFloat(viewRemove, "x",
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
				viewRemove.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				KToast.show(context,R.string.word_delete_success);

			}

			@Override
			public void onAnimationCancel(Animator animation) {


			}
		});
		anim.start();
	}

	/**
	 * Clears translationX only. Since setX and the "x" animations work by changing translation,
	 * this undoes them.
	 */
	public void toZero(View view) {
		view.setTranslationX(0);
	}

	/**
	 * Splits the first line at its first dot only. A prefix of at most five characters becomes the
	 * label: "n. book " gives label "n." plus PianyiNum and meaning " book ", trimmed to "book ".
	 * A longer prefix, or a line with no dot, hides the label and shows the whole line as the
	 * meaning.
	 */
	private void explainExp1(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[0].split("\\.", 2);
		if (attrAndExp.length == 2 && attrAndExp[0].length()<= 5) {
			tv_cixing.setText(attrAndExp[0] + "." + PianyiNum);
			
			tv_shiyi.setText(attrAndExp[1]);
			tv_cixing.setVisibility(View.VISIBLE);
		} else {
			tv_cixing.setVisibility(View.GONE);
			tv_shiyi.setText(exps[0]);
		}
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same rule as explainExp1, applied to the second line.
	 */
	private void explainExp2(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[1].split("\\.", 2);
		if (attrAndExp.length == 2 && attrAndExp[0].length() <= 5) {
			tv_cixing.setText(attrAndExp[0] + "." + PianyiNum);
			tv_shiyi.setText(attrAndExp[1]);
			tv_cixing.setVisibility(View.VISIBLE);
		} else {
			tv_cixing.setVisibility(View.GONE);
			tv_shiyi.setText(exps[1]);
		}
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same rule as explainExp1, applied to the third line.
	 */
	private void explainExp3(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[2].split("\\.", 2);
		if (attrAndExp.length == 2 && attrAndExp[0].length() <= 5) {
			tv_cixing.setText(attrAndExp[0] + "." + PianyiNum);
			tv_shiyi.setText(attrAndExp[1]);
			tv_cixing.setVisibility(View.VISIBLE);
		} else {
			tv_cixing.setVisibility(View.GONE);
			tv_shiyi.setText(exps[2]);
		}
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same rule as explainExp1, applied to the fourth line.
	 */
	private void explainExp4(String[] exps, TextView tv_cixing,
							 TextView tv_shiyi) {
		String[] attrAndExp = exps[3].split("\\.", 2);
		if (attrAndExp.length == 2 && attrAndExp[0].length()<= 5) {
			tv_cixing.setText(attrAndExp[0] + "." + PianyiNum);
			tv_shiyi.setText(attrAndExp[1]);
			tv_cixing.setVisibility(View.VISIBLE);
		} else {
			tv_cixing.setVisibility(View.GONE);
			tv_shiyi.setText(exps[3]);
		}
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same rule as explainExp1, applied to the fifth line.
	 */
	private void explainExp5(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[4].split("\\.", 2);
		if (attrAndExp.length == 2 && attrAndExp[0].length() <= 5) {
			tv_cixing.setText(attrAndExp[0] + "." + PianyiNum);
			tv_shiyi.setText(attrAndExp[1]);
			tv_cixing.setVisibility(View.VISIBLE);
		} else {
			tv_cixing.setVisibility(View.GONE);
			tv_shiyi.setText(exps[4]);
		}
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Splits the first line on every dot and takes the first two pieces as a combined label. "vt.&
	 * vi. reserve" gives "vt", "& vi" and " reserve", so the label is "vt.& vi." plus PianyiNum
	 * and the meaning is "reserve" after trimming. The line needs at least one dot, or reading the
	 * second piece throws.
	 */
	private void explainExp1And(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[0].split("\\.");
		tv_cixing.setText(attrAndExp[0] + "." + attrAndExp[1] + "."
				+ PianyiNum);
		String mean = "";
		for (int i = 2; i < attrAndExp.length; i++) {
			mean += attrAndExp[i];
		}
		tv_shiyi.setText(mean);
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same as explainExp1And, applied to the second line.
	 */
	private void explainExp2And(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[1].split("\\.");
		tv_cixing.setText(attrAndExp[0] + "." + attrAndExp[1] + "."
				+ PianyiNum);
		String mean = "";
		for (int i = 2; i < attrAndExp.length; i++) {
			mean += attrAndExp[i];
		}
		tv_shiyi.setText(mean);
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same as explainExp1And, applied to the third line.
	 */
	private void explainExp3And(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[2].split("\\.");
		tv_cixing.setText(attrAndExp[0] + "." + attrAndExp[1] + "."
				+ PianyiNum);
		String mean = "";
		for (int i = 2; i < attrAndExp.length; i++) {
			mean += attrAndExp[i];
		}
		tv_shiyi.setText(mean);
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same as explainExp1And, applied to the fourth line.
	 */
	private void explainExp4And(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[3].split("\\.");
		tv_cixing.setText(attrAndExp[0] + "." + attrAndExp[1] + "."
				+ PianyiNum);
		String mean = "";
		for (int i = 2; i < attrAndExp.length; i++) {
			mean += attrAndExp[i];
		}
		tv_shiyi.setText(mean);
		DeleteFirstkongge(tv_shiyi);
	}

	/**
	 * Same as explainExp1And, applied to the fifth line.
	 */
	private void explainExp5And(String[] exps, TextView tv_cixing,
			TextView tv_shiyi) {
		String[] attrAndExp = exps[4].split("\\.");
		tv_cixing.setText(attrAndExp[0] + "." + attrAndExp[1] + "."
				+ PianyiNum);
		String mean = "";
		for (int i = 2; i < attrAndExp.length; i++) {
			mean += attrAndExp[i];
		}
		tv_shiyi.setText(mean);
		DeleteFirstkongge(tv_shiyi);
	}


	/**
	 * Removes up to two leading spaces from the view's text and writes the result back. Text
	 * shorter than two characters makes the first substring throw, and the catch only logs, so
	 * such text stays unchanged even if it is a single space.
	 */
	public void DeleteFirstkongge(TextView tv_shiyi) {
		String text = tv_shiyi.getText().toString();
		try {
			if (text.substring(0, 2).equals("  ")) {// 若开头为两个空格,将其去掉
				text = text.substring(2,
						text.length());
				tv_shiyi.setText(text);
			} else if (text.substring(0, 1).equals(" ")) {// 若开头为一个空格,将其去掉
				text = text.substring(1,
						text.length());
				tv_shiyi.setText(text);
			}
		} catch (Exception e) {
			Log.e("zwz", "切割首字母异常");
		}
	}
}
