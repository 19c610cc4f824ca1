/*
 * Builds the Android views for the sections of a dictionary word page; every method first clears
 * the LinearLayout it is given, then inflates layouts, fills their TextViews and adds them to it.
 * Methods taking a WordLine walk its entries and keep those whose dictionary name, after its first
 * character, matches a Const value. They split each explanation on newlines and switch on each
 * line's first character as a marker. Methods taking JSON read named keys from the arrays or
 * object passed in. Many methods cap the rows they build with line_number and return true when
 * more material existed than was shown, and the JSON sentence buttons share this instance's one
 * MediaPlayer.
 */
package com.velberia.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bean.WordDictBean;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.searchengine.WordLine;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the player below, so one instance can render every section in turn; the
 * only link between calls is that the same MediaPlayer is handed to each speak button the instance
 * creates.
 */
public class DictUtils {

	/**
	 * Created once per instance and passed to Utils.speakWord by every JSON-based speak button
	 * (getSYLJ, getQWLJ and getCollins with a JSONArray), so all those buttons use one player; the
	 * WordLine-based getSYLJ does not pass it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * 声音短句
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public boolean getSYLJ(final Context context, WordLine line,
			LinearLayout content, int line_number) {
		// Clearing first makes a second call replace the earlier rows instead of adding to them.
		content.removeAllViews();
		boolean isMax = false;
		// id counts finished sentence pairs from 1. With line_number 3, three pairs are added (id
		// reaches 4) and the next token sets isMax and stops that entry's tokens.
		int i = 0, id = 1;
		for (i = 0; i < line.size(); i++) {
			// substring(1) drops the first character of the dictionary name before it is compared,
			// so every name reaching this point must have at least one character or substring
			// throws.
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.EC_LJ_NAME.equals(dic)
					|| Const.CE_LJ_NAME.equals(dic)) {
				break;
			}
		}
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.EC_LJ_NAME.equals(dic)
					|| Const.CE_LJ_NAME.equals(dic)) {
				// StringTokenizer skips empty tokens, so blank lines in the explanation yield no
				// token and charAt(0) below always has a character to read.
				StringTokenizer token = new StringTokenizer(explain, "\n");
				View view = null;
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					// The cap is checked before the marker is read, and break leaves only the
					// token loop; a later matching entry meets the same check on its first token
					// and stops too.
					if (id > line_number) {
						isMax = true;
						break;
					}
					// A '*' line carries the English sentence and a '|' line its Chinese
					// translation; any other first character is passed over. A pair reaches
					// content only at its '|' line.
					switch (exp.charAt(0)) {
					case '*':
						view = LayoutInflater.from(context).inflate(
								R.layout.liju_layout, null);
						TextView enju = (TextView) view.findViewById(R.id.en);
						// The shown text turns each backslash-quote pair into a plain quote, while
						// juzi keeps the raw text. For "*It\'s late" the row shows "It's late" but
						// the key below is built from "It\'s late".
						enju.setText(exp.substring(1).replace("\\'", "'"));
						final String juzi = exp.substring(1);
						ImageButton ib_speak = (ImageButton) view.findViewById(R.id.speak_voice);
						ib_speak.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Speaks by passing 5, the MD5Calculator result of the raw
								// sentence, the shared Main.handler and the context; no
								// MediaPlayer from this instance is involved on this path.
								Utils.speakWord(5, MD5Calculator.calculateMD5(juzi), Main.handler, context);
							}
						}); 
						break;
					case '|':
						// A '|' line with no '*' line before it in the entry still gets a row,
						// which then holds only the Chinese text.
						if (view == null) {
							view = LayoutInflater.from(context).inflate(
									R.layout.liju_layout, null);
						}
						TextView cnju = (TextView) view.findViewById(R.id.cn);
						cnju.setText(exp.substring(1));
						content.addView(view);
						// Only a '|' line advances id, so the cap counts complete rows rather than
						// raw lines.
						id++;
						break;
					}
				}
			}
		}
		return isMax;
	}

	/**
	 * 同义词反义词
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public void getTFYC(Context context, WordLine line, LinearLayout content,
			WordDictBean bean) {
		content.removeAllViews();
		// The entry word goes into every meaning title as "<meaning>释义下的<word>".
		String word = bean.getName();
		// isFY and isTY mark which section the tokens are in; a '<' line sets isFY and a '>' line
		// sets isTY, each clearing the other, and both are false before the first marker.
		boolean isFY = false, isTY = false;
		int i;
		// id starts at 1 so the first heading is not added yet; each heading view is added when
		// the next visible '^' opens, and the last one after the loops.
		int id = 1;
		for (i = 0; i < line.size(); i++) {
			line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.TONGFAN_DIC_NAME.equals(dic)) {
				break;
			}
		}
		View view = null;
		LinearLayout layout = null;
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.TONGFAN_DIC_NAME.equals(dic)) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				View content_view = null;
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					// '^' opens a part-of-speech heading, '\\' starts a meaning row, '&' fills
					// that row with clickable words, and '>' and '<' switch sections.
					switch (exp.charAt(0)) {
					case '^':
						// && binds tighter than ||. Type 3 shows only the lines after a '<' line
						// (isFY) and type 2 only those after a '>' line (isTY), each until the
						// other marker; other types show all lines.
						if (bean.getType() == 3 && !isFY || bean.getType() == 2 && !isTY) {
							// Inside the switch, continue moves on to the next token of the while
							// loop, so a filtered line leaves no view behind.
							continue;
						}
						if (id > 1) {
							content.addView(view);
						}
						id++;
						// layout is repointed to the new heading's container, so every later '&'
						// row goes under this heading until the next '^'.
						view = LayoutInflater.from(context).inflate(
								R.layout.tf_layout, null);
						layout = (LinearLayout) view.findViewById(R.id.content);
						TextView cixing = (TextView) view
								.findViewById(R.id.cixing);
						cixing.setText(exp.substring(1));
						break;
					case '\\':
						if (bean.getType() == 3 && !isFY || bean.getType() == 2 && !isTY) {
							continue;
						}
						// Each '\\' line inflates a fresh row; the '&' line after it fills the
						// same row and attaches it.
						content_view = LayoutInflater.from(context).inflate(
								R.layout.tf_layout_content, null);
						TextView word_exp = (TextView) content_view
								.findViewById(R.id.word);
						word_exp.setText(exp.substring(1) + "释义下的" + word);
						break;
					case '&':
						if (bean.getType() == 3 && !isFY || bean.getType() == 2 && !isTY) {
							continue;
						}
						// An '&' line with no '\\' before it still gets a row, with an empty
						// title.
						if (content_view == null) {
							content_view = LayoutInflater.from(context)
									.inflate(R.layout.tf_layout_content, null);
						}
						TextView shiyi = (TextView) content_view
								.findViewById(R.id.shiyi);
						shiyi.setText("");
						// The word list is split on ';' and each word becomes a NoLineClickSpan
						// built with the context cast to Main, so this method needs a Main context
						// or the cast throws ClassCastException.
						String[] strs = exp.substring(1).split(";");
						for (String s : strs) {
							SpannableString spanStr = new SpannableString(s);
							NoLineClickSpan noLineClickSpan = new NoLineClickSpan(
									s, ((Main)context));
							spanStr.setSpan(noLineClickSpan, 0, s.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							shiyi.append(spanStr);
							shiyi.append("  ");
						}
						// 开始响应点击事件
						shiyi.setMovementMethod(LinkMovementMethod.getInstance());
						// The row is attached to the container of the latest heading, so an '&'
						// line must come after some '^' line that passed the filter.
						layout.addView(content_view);
						break;
					case '>':
						isTY = true;
						isFY = false;
						break;
					case '<':
						isFY = true;
						isTY = false;
						break;
					}
				}
			}
		}
		// Adds the last open heading, which no later '^' committed.
		content.addView(view);
	}

	/**
	 * 衍化词
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public void getYHX(Context context, WordLine line, LinearLayout content) {
		// id counts the '@' words of the current entry and is set back to 0 after each entry.
		int i, id = 0;
		content.removeAllViews();
		// Chooses the source: if any entry comes from one of the four ZQ or HH dictionaries, only
		// those are rendered; otherwise only the plain EC and CE dictionaries are. An entry list
		// holding EC_DIC_NAME and EC_ZQ_NAME renders just the ZQ entry.
		boolean isZengqing = false;
		for (i = 0; i < line.size(); i++) {
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.EC_ZQ_NAME.equals(dic)
					|| Const.CE_ZQ_NAME.equals(dic)
					|| Const.CE_HH_NAME.equals(dic)
					|| Const.EC_HH_NAME.equals(dic)) {
				isZengqing = true;
				break;
			}
		}
		View view = null;
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if ((isZengqing && (Const.EC_ZQ_NAME.equals(dic) 
													|| Const.CE_ZQ_NAME.equals(dic)
													|| Const.CE_HH_NAME.equals(dic)
													|| Const.EC_HH_NAME.equals(dic)))
				|| !isZengqing && (Const.EC_DIC_NAME.equals(dic) 
												|| Const.CE_DIC_NAME.equals(dic))) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				TextView shiyi = null;
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					// '@' starts a derived word, '^' sets its first meaning line and '\\' appends
					// further meaning text.
					switch (exp.charAt(0)) {
					case '@':
						id++;
						if (id <= 0) {
							continue;
						}
						// The previous word's view is committed when the next '@' arrives.
						if (view != null) {
							content.addView(view);
						}
						view = LayoutInflater.from(context).inflate(
								R.layout.hx_layout, null);
						TextView word = (TextView) view.findViewById(R.id.word);
						word.setText(exp.substring(1));
						// Resetting shiyi makes the first '\\' of the new word clear the field
						// before appending.
						shiyi = null;
						break;
					case '^':
						// '^' lines before any '@' in the entry are skipped because there is no
						// word view yet.
						if (id == 0) {
							continue;
						}
						// A '^' replaces the meaning text, so with two '^' lines under one word
						// only the last one shows.
						shiyi = (TextView) view.findViewById(R.id.shiyi);
						shiyi.setText(exp.substring(1));
						break;
					case '\\':
						if (id == 0 || id <= 0) {
							continue;
						}
						if (shiyi == null) {
							shiyi = (TextView) view.findViewById(R.id.shiyi);
							shiyi.setText("");
						}
						// Lines are appended with no separator, so their own text must carry any
						// spacing.
						shiyi.append(exp.substring(1));
						break;
					}
				}
				// Each entry starts with no word of its own; its lines before its first '@' are
				// dropped as above.
				if (view != null) {
					content.addView(view);
				}
				// Clearing view and id keeps the next entry's leading lines from landing in this
				// entry's last word.
				view = null;
				id = 0;
			}
		}
	}

	/**
	 * Renders the wiki dictionary entries: '^' opens a part-of-speech group, '\\' adds a numbered
	 * definition, '*' sets its English example and '|' its Chinese one. The cap is checked before
	 * each marker, so once line_number definitions are numbered in a group the next token, even a
	 * '^', sets isMax and ends that entry.
	 */
	public boolean getWiki(Context context, WordLine line, LinearLayout content, int line_number) {
		content.removeAllViews();
		boolean isMax = false;
		int i;
		int id = 1;
		// pid counts groups from 1; a value above 1 means a group is open and must be closed
		// before the next starts.
		int pid = 1;
		for (i = 0; i < line.size(); i++) {
			line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.WIKI_DIC_NAME.equals(dic)) {
				break;
			}
		}
		View view = null;
		View view1 = null;
		LinearLayout layout = null;
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.WIKI_DIC_NAME.equals(dic)) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					if (id > line_number) {
						isMax = true;
						break;
					}
					switch (exp.charAt(0)) {
					case '^':
						if (pid > 1) {
							// The group's last definition is attached before the group is closed.
							if (id > 1) {
								((LinearLayout) view.findViewById(R.id.content)).addView(view1);
							}
							content.addView(view);
						}
						pid++;
						// Numbering restarts at 1 in each group, so with line_number 2 each group
						// can show definitions 1 and 2 only.
						id = 1;
						view = LayoutInflater.from(context).inflate(
								R.layout.wiki_layout, null);
						TextView cixing = (TextView) view
								.findViewById(R.id.cixing);
						cixing.setText(exp.substring(1));
						break;
					case '\\':
						// A definition is attached only when the next one starts and layout is
						// known; a group's last one is attached at the next '^' or after the
						// token loop.
						if (id > 1 && layout != null) {
							layout.addView(view1);
						}
						if (view == null) {
							view = LayoutInflater.from(context).inflate(
									R.layout.wiki_layout, null);
						}
						view1 = LayoutInflater.from(context).inflate(
								R.layout.wiki_content, null);
						TextView shiyi = (TextView) view1
								.findViewById(R.id.shiyi);
						// The number comes from id before it is incremented: the first definition
						// of a group reads "1. <text>".
						shiyi.setText(id + ". " + exp.substring(1));
						id++;
						break;
					case '|':
						// '|' and '*' write into view1, so a '\\' line must precede them to create
						// the definition row.
						TextView cn_juzi = (TextView) view1
								.findViewById(R.id.cn_juzi);
						cn_juzi.setText(exp.substring(1));
						cn_juzi.setVisibility(View.VISIBLE);
						break;
					case '*':
						if (view == null) {
							view = LayoutInflater.from(context).inflate(
									R.layout.wiki_layout, null);
						}
						// layout is looked up from the current group view here, which is what lets
						// a later '\\' attach the row before it.
						layout = (LinearLayout) view.findViewById(R.id.content);
						TextView en_juzi = (TextView) view1
								.findViewById(R.id.en_juzi);
						en_juzi.setVisibility(View.VISIBLE);
						en_juzi.setText(exp.substring(1));
						break;
					}
				}
				// After each entry's tokens the pending definition is attached, looking the
				// container up when no '*' line set it, and then the group view is added to
				// content.
				if (layout != null) {
					layout.addView(view1);
				} else {
					layout = (LinearLayout) view.findViewById(R.id.content);
					layout.addView(view1);
					
				}
				content.addView(view);
			}
		}
		return isMax;
	}

	/**
	 * Builds only the frame with three empty sentence rows; nothing is read from line, so no text
	 * or speak action is set.
	 */
	public void getCollins(Context context, WordLine line,
			LinearLayout content) {
		// Clearing first makes this fixed frame replace any earlier rows.
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				R.layout.collins_layout, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
		for (int i = 0; i < 3; i++) {
			View view2 = LayoutInflater.from(context).inflate(
					R.layout.liju_layout, null);
			layout.addView(view2);
		}
		content.addView(view);
	}

	/**
	 * 英英
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public boolean getEE(Context context, WordLine line, LinearLayout content, int line_number) {
		content.removeAllViews();
		boolean isMax = false;
		int i;
		// cixing counts '^' headings, shiyi counts '\\' definitions, and id counts definitions
		// from 1 against line_number.
		int cixing = 0, shiyi = 0, id = 1;
		for (i = 0; i < line.size(); i++) {
			line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.EE_DIC_NAME.equals(dic)) {
				break;
			}
		}
		View view = null;
		View view1 = null;
		LinearLayout layout = null;
		LinearLayout sy_layout = null;
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.EE_DIC_NAME.equals(dic)) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					// The check runs before the marker is read; with line_number 3, three
					// definitions are built and the next token sets isMax and ends the entry.
					if (id > line_number) {
						isMax = true;
						break;
					}
					switch (exp.charAt(0)) {
					case '^':
						// A heading view is added to content when the next '^' begins, not when it
						// is opened.
						if (cixing > 0) {
							content.addView(view);
						}
						cixing++;
						view = LayoutInflater.from(context).inflate(R.layout.ee_layout, null);
						TextView ci_xing = (TextView) view.findViewById(R.id.cixing);
						ci_xing.setText(exp.substring(1));
						break;
					case '\\':
						if (view == null) {
							view = LayoutInflater.from(context).inflate(R.layout.ee_layout, null);
						}
						// The pending definition is added before sy_layout is repointed, so it
						// lands under the heading it was read under even when a new '^' came in
						// between.
						if (shiyi > 0) {
							sy_layout.addView(view1);
						}
						shiyi++;
						sy_layout = (LinearLayout) view.findViewById(R.id.content);
						view1 = LayoutInflater.from(context).inflate(R.layout.ee_layout_content, null);
						// layout now points at this definition's example list, where each
						// following '*' row is added.
						layout = (LinearLayout) view1.findViewById(R.id.ee_liju);
						TextView sy = (TextView) view1.findViewById(R.id.shiyi);
						sy.setText(exp.substring(1));
						id ++ ;
						break;
					case '*':
						View view2 = LayoutInflater.from(context).inflate(
								R.layout.ee_layout_liju, null);
						TextView liju = (TextView) view2
								.findViewById(R.id.content);
						liju.setText(exp.substring(1));
						// A '*' line before any '\\' gets a definition row of its own, so the
						// example has somewhere to go.
						if (view1 == null) {
							view1 = LayoutInflater
									.from(context)
									.inflate(
											R.layout.ee_layout_content,
											null);
							layout = (LinearLayout) view1.findViewById(R.id.ee_liju);
						}
						layout.addView(view2);
						break;
					}
				}
			}
		}
		// The last definition and heading are committed here; sy_layout is set only by a '\\'
		// line, so at least one definition must have been read.
		sy_layout.addView(view1);
		content.addView(view);

		return isMax;
	}

	/**
	 * 网络高频
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public void getNet(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		// Builds only the frame with three empty rows in content and one in content1; nothing is
		// read from line.
		View view = LayoutInflater.from(context).inflate(R.layout.net_layout, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
		for (int i = 0; i < 3; i++) {
			View view2 = LayoutInflater.from(context).inflate(R.layout.net_layout_content, null);
			layout.addView(view2);
		}
		
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.content1);
		for (int i=0; i<1; i++) {
			View view1 = LayoutInflater.from(context).inflate(R.layout.net_layout_content, null);
			layout1.addView(view1);
		}
		content.addView(view);
	}
	
	/**
	 * 英汉
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public void getEC(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		// Builds only the frame with two empty meaning rows, each holding two empty sentence rows;
		// nothing is read from line.
		View view = LayoutInflater.from(context).inflate(R.layout.ec_layout, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
		for (int i=0; i<2; i++) {
			View view2 = LayoutInflater.from(context).inflate(R.layout.ec_layout_content, null);
			LinearLayout layout1 = (LinearLayout) view2.findViewById(R.id.liju_content);
			for (int j=0; j<2; j++) {
				View view1 = LayoutInflater.from(context).inflate(R.layout.ec_layout_liju, null);
				layout1.addView(view1);
			}
			layout.addView(view2);
		}
		content.addView(view);
	}

	/**
	 * Builds only the frame with two empty rows, each holding two empty sentence rows; nothing is
	 * read from line.
	 */
	public void getHY(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.hy_layout,
				null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
		for (int i = 0; i < 2; i++) {
			View view2 = LayoutInflater.from(context).inflate(R.layout.hy_layout_content, null);
			LinearLayout juzi_content = (LinearLayout) view2.findViewById(R.id.liju_content);
			for (int j=0; j<2; j++) {
				View view1 = LayoutInflater.from(context).inflate(R.layout.hy_liju_layout, null);
				juzi_content.addView(view1);
			}
			layout.addView(view2);
		}
		content.addView(view);
	}

	/**
	 * Builds only the frame with two empty entries, each with one meaning row that holds one
	 * sentence row; nothing is read from line.
	 */
	public void getLY(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.ly_layout,
				null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
		for (int i = 0; i < 2; i++) {
			View view3 = LayoutInflater.from(context).inflate(
					R.layout.ly_layout_content, null);
			LinearLayout layout1 = (LinearLayout) view3
					.findViewById(R.id.shiyi_content);
			for (int j = 0; j < 1; j++) {
				View view2 = LayoutInflater.from(context).inflate(
						R.layout.ly_layout_shiyi_content, null);
				LinearLayout juzi_layout = (LinearLayout) view2
						.findViewById(R.id.shiyi_content);
				for (int k = 0; k < 1; k++) {
					View view1 = LayoutInflater.from(context).inflate(
							R.layout.ly_juzi_content, null);
					juzi_layout.addView(view1);
				}
				layout1.addView(view2);
			}
			layout.addView(view3);
		}
		content.addView(view);
	}

	/**
	 * 词组搭配
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public boolean getCZDP(Context context, WordLine line, LinearLayout content, int line_number) {
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.czdp_layout, null);
		int i;
		// id counts '=' phrase lines from 0 against line_number.
		int id = 0;
		for (i = 0; i < line.size(); i++) {
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.CIZU_DIC_NAME.equals(dic)) {
				break;
			}
		}
		LinearLayout layout = null;
		View view1 = null;
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.CIZU_DIC_NAME.equals(dic)) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();				
					// With line_number 2, phrases 1 and 2 render; the third '=' raises id to 3 and
					// builds its row, the next token breaks, and the final check keeps that third
					// row out while the method returns true.
					if( id > line_number ){
						break;						
					}
					switch (exp.charAt(0)) {
					case '=':
						id++;
						// A row attached already at its '|' line has a parent, and adding a view
						// that already has a parent throws IllegalStateException, so the parent
						// check guards both this add and the one after the loop.
						if( view1!=null && view1.getParent() == null){
							layout.addView(view1);
						}
						
						// layout is always the frame's single content container; it is set here,
						// so an '=' must come before any row is attached.
						layout = (LinearLayout) view.findViewById(R.id.content);
						view1 = LayoutInflater.from(context).inflate(
								R.layout.czdp_layout_content, null);
						TextView word = (TextView) view1
								.findViewById(R.id.word);
						word.setText(exp.substring(1));
						break;
					case '\\':
						if (view1 == null) {
							view1 = LayoutInflater.from(context).inflate(
									R.layout.czdp_layout_content, null);
						}
						TextView shiyi = (TextView) view1
								.findViewById(R.id.shiyi);
						shiyi.setText(exp.substring(1));
						shiyi.setVisibility(View.VISIBLE);
						break;
					case '*':
						if (view1 == null) {
							view1 = LayoutInflater.from(context).inflate(
									R.layout.czdp_layout_content, null);
						}
						TextView enju = (TextView) view1
								.findViewById(R.id.en_juzi);
						enju.setText(exp.substring(1));
						enju.setVisibility(View.VISIBLE);
						break;
					case '|':
						if (view1 == null) {
							view1 = LayoutInflater.from(context).inflate(
									R.layout.czdp_layout_content, null);
						}
						TextView cnjuzi = (TextView) view1
								.findViewById(R.id.cn_juzi);
						cnjuzi.setText(exp.substring(1));
						cnjuzi.setVisibility(View.VISIBLE);
						// The row is attached as soon as its Chinese example arrives, which keeps
						// rows in reading order.
						if (view1.getParent() == null) {
							layout.addView(view1);
						}
						break;
					}
				}

			}
		}
		// Attaches the last phrase only when it has not been attached yet and lies within the cap.
		if (view1 != null && view1.getParent() == null && id <= line_number) {
			layout.addView(view1);
		}
		content.addView(view);
		// True when an '=' beyond line_number was reached.
		return (id > line_number);
	}

	/**
	 * Builds two blocks of three empty rows each; nothing is read from line.
	 */
	public void getTYCBX(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		for (int j = 0; j < 2; j++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.tycbx_layout, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.content);
			for (int i = 0; i < 3; i++) {
				View view2 = LayoutInflater.from(context).inflate(
						R.layout.tycbx_content, null);
				layout.addView(view2);
			}
			content.addView(view);
		}
	}

	/**
	 * 词根词缀
	 * 
	 * @param context
	 * @param line
	 * @param content
	 */
	public boolean getCGCZ(Context context, WordLine line,
			LinearLayout content, int line_number) {
		// Parses the CIGEN entry. '$' and '#' build the root label, '\\' sets its meaning, '^'
		// opens a block, '@' adds a word row and '*' appends to that row. id counts '^' blocks
		// against line_number; a block beyond it is not started.
		content.removeAllViews();
		int i;
		int id = 1;
		View view = LayoutInflater.from(context).inflate(R.layout.cgcz_layout, null);
		boolean isMax = false;
		// tonggenStr holds the label of the latest '$' line until the next '\\' reads it: "词根"
		// sets "同根词", "前缀" or "后缀" sets "同缀词", and any other label leaves tonggen unchanged. It is
		// then emptied.
		String tonggenStr = "";
		for (i = 0; i < line.size(); i++) {
			line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.CIGEN_DIC_NAME.equals(dic)) {
				break;
			}
		}
		TextView cigen = (TextView) view.findViewById(R.id.cigen);
		LinearLayout layout = null;
		LinearLayout juzi_layout = null;
		View view1 = null;
		View view2 = null;
		TextView juzi = null;
		// cixing counts '^' blocks so a block is added to layout only once the next one starts.
		int cixing = 0, word = 0;  
		for (i = 0; i < line.size(); i++) {
			String explain = line.ExplainAt(i);
			String dic = line.DictAt(i).getDicName().substring(1);
			if (Const.CIGEN_DIC_NAME.equals(dic)) {
				StringTokenizer token = new StringTokenizer(explain, "\n");
				while (token.hasMoreTokens()) {
					String exp = token.nextToken();
					// Only a '^' line can stop the loop, so every row of the current block still
					// renders. With line_number 2, id goes 1 to 2 to 3 over two blocks, and the
					// third '^' sets isMax.
					if (id > line_number && exp.charAt(0) == '^') {
						isMax = true;
						break;
					}
					switch (exp.charAt(0)) {
					case '^':
						id++;
						if (cixing > 0) {
							layout.addView(view1);
						}
						cixing++;
						layout = (LinearLayout) view.findViewById(R.id.content);
						view1 = LayoutInflater.from(context).inflate(
								R.layout.cgcz_content, null);
						juzi_layout = (LinearLayout) view1
								.findViewById(R.id.juzi_content);
						TextView ci_xing = (TextView) view1
								.findViewById(R.id.cixing);
						ci_xing.setText(exp.substring(1));
						break;
					case '\\':
						TextView shiyi = (TextView) view.findViewById(R.id.shiyi);
						shiyi.setText(exp.substring(1));
						TextView tonggen = (TextView) view.findViewById(R.id.tonggen);
						if (tonggenStr.length() > 0) {
							if (tonggenStr.equals("词根")) {
								tonggen.setText("同根词");
							} else if (tonggenStr.equals("前缀") || tonggenStr.equals("后缀")) {
								tonggen.setText("同缀词");
							}
						}
						tonggenStr = "";
						break;
					case '#':
						// '#' appends to the root label that the latest '$' line set, so a '$'
						// must come first for the label to read as one piece.
						cigen.append(exp.substring(1));
						break;
					case '$':
						// '$' overwrites the label, ending it with a colon, and records the raw
						// label for the '\\' line.
						cigen.setText(exp.substring(1) + ":");
						tonggenStr = exp.substring(1);
						break;
					case '*':
						// Joining the Html result with strings keeps only its plain text, so the
						// markup is parsed out and no styling remains. The same holds for the en
						// line in getCollins and for each yuyuan_name in getYY.
						juzi.append("（" + Html.fromHtml(exp.substring(1)) + "）");
						break;
					case '@':
						// A word row goes into the block of the '^' line above it at once; the last
						// block is committed after the loop.
						word++;
						view2 = LayoutInflater.from(context).inflate(
								R.layout.cgcz_juzi_content, null);
						juzi = (TextView) view2
								.findViewById(R.id.juzi);
						juzi.setText(exp.substring(1) + " ");
						juzi_layout.addView(view2);
						break;
					}
				}
			}
		}
		// Commits the block opened last; a '^' line must have appeared, or view1 and layout are
		// still unset.
		layout.addView(view1);
		content.addView(view);
		return isMax;
	}

	public void getYY(Context context, WordLine line,
			LinearLayout content) {
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.yy_layout,
				null);
		content.addView(view);
	}
	
	/**
	 * 行业词汇
	 * @param context
	 * @param jsonArray
	 * @param content
	 */
	public boolean getHY(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		// Each array item holds "word_trade" and a "word_mean" array. With line_number 3 and five
		// items, items 0 to 2 render and i = 3 sets isMax.
		content.removeAllViews();
		boolean isMax = false;
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.hy_layout, null);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
			for (int i=0; i<jsonArray.length(); i++) {	
				if (i >= line_number) {
					isMax = true;
					break;
				}
				View view2 = LayoutInflater.from(context).inflate(R.layout.hy_layout_content, null);
				LinearLayout layout1 = (LinearLayout) view2.findViewById(R.id.liju_content);
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				JSONArray jsonArray1 = jsonObj.getJSONArray("word_mean");
				TextView tv_leixing = (TextView) view2.findViewById(R.id.leixing);
				String leixing = jsonObj.getString("word_trade");
				tv_leixing.setText(leixing);
				for(int j=0; j<jsonArray1.length(); j++) {
					String tran = jsonArray1.getString(j);
					View view1 = LayoutInflater.from(context).inflate(R.layout.hy_liju_layout, null);
					TextView liju = (TextView) view1.findViewById(R.id.liju);
					// Meanings are numbered from 1 within each trade.
					liju.setText(""+(j+1)+". "+tran);
					layout1.addView(view1);
				}			
				layout.addView(view2);
			}
			// The frame joins content only after the loop, so a JSONException leaves content
			// empty, since it was already cleared.
			content.addView(view);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isMax;
	}
	
	/**
	 * 声音短句
	 * @param context
	 * @param jsonArray
	 * @param content
	 */	
	public boolean getSYLJ(final Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		// Each item supplies "Network_cn", "Network_en" as HTML and "tts_mp3". Rows are added to
		// content one by one, so returning at the cap or failing on a bad item keeps the rows
		// already built.
		content.removeAllViews();
		boolean isMax = false;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				if (i >= line_number) {
					isMax = true;
					return isMax;
				}
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				View view = LayoutInflater.from(context).inflate(R.layout.liju_layout, null);
				TextView cnju = (TextView) view.findViewById(R.id.cn);
				cnju.setText(jsonObj.getString("Network_cn"));
				TextView enju = (TextView) view.findViewById(R.id.en);
				enju.setText(Html.fromHtml(jsonObj.getString("Network_en")));
				final ImageButton ib_speak = (ImageButton) view.findViewById(R.id.speak_voice);
				// The tag carries the audio value to the click handler, which reads it back from
				// the button when pressed.
				ib_speak.setTag(jsonObj.getString("tts_mp3"));
				ib_speak.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Passes the tag, Main.handler, the context and the shared mediaPlayer, so
						// every sentence button from this instance plays through one player.
						Utils.speakWord(ib_speak.getTag().toString(), Main.handler, context, mediaPlayer);
					}
				});
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return isMax;
	}
	
	/**
	 * 全文例句
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param line_number
	 * @return
	 */
	public boolean getQWLJ(final Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		// Same flow as the JSON getSYLJ: "source" goes into the grey line prefixed with "来自",
		// "content" is parsed as HTML for the sentence, and "tts_mp3" drives the speak button.
		content.removeAllViews();
		boolean isMax = false;
		try {
			// With line_number 4 and six items, items 0 to 3 render and i = 4 returns true at
			// once.
			for (int i = 0; i < jsonArray.length(); i++) {
				if (i >= line_number) {
					isMax = true;
					return isMax;
				}
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				View view = LayoutInflater.from(context).inflate(R.layout.liju_layout, null);
				TextView cnju = (TextView) view.findViewById(R.id.cn);
				cnju.setText("来自"+jsonObj.getString("source"));
				TextView enju = (TextView) view.findViewById(R.id.en);
				enju.setText(Html.fromHtml(jsonObj.getString("content")));
				final ImageButton ib_speak = (ImageButton) view.findViewById(R.id.speak_voice);
				ib_speak.setTag(jsonObj.getString("tts_mp3"));
				ib_speak.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Utils.speakWord(ib_speak.getTag().toString(), Main.handler, context, mediaPlayer);
					}
				});
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
		return isMax;
	}
	
	/**
	 * 衍化词
	 * @param context
	 * @param jsonArray
	 * @param content
	 */
	public void getYHX(Context context, JSONArray jsonArray, LinearLayout content) {
		// No cap applies: every item becomes a row with "word_name" as the word and its "means"
		// array as the meaning text.
		content.removeAllViews();
		try {
			for (int i=0; i<jsonArray.length(); i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.hx_layout, null);
				TextView word = (TextView) view.findViewById(R.id.word);
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				word.setText(jsonObj.getString("word_name"));
				TextView shiyi = (TextView) view.findViewById(R.id.shiyi);
				shiyi.setText("");
				JSONArray jsonArray1 = jsonObj.getJSONArray("means");
				for (int j=0; j<jsonArray1.length(); j++) {
					// Every meaning, the last included, is followed by "; ".
					shiyi.append(jsonArray1.getString(j)+"; ");
				}
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();	
		}
	}
	
	/**
	 * 同反异词
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param bean
	 */
	public void getTFYC(Context context, JSONArray jsonArray, LinearLayout content, WordDictBean bean) {
		content.removeAllViews();	
		try {
			// Each item is a part-of-speech block whose "means" entries each hold a "word_mean"
			// title and a "cis" word list; there is no cap.
			for (int i=0; i<jsonArray.length(); i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.tf_layout, null);
				TextView cixing = (TextView) view.findViewById(R.id.cixing);
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				JSONArray jsonArray1 = jsonObj.getJSONArray("means");
				// An empty "part_name" hides the label, but its text is still set to the empty
				// value.
				if(jsonObj.getString("part_name").length() == 0){
					cixing.setVisibility(View.GONE);
				}
				cixing.setText(jsonObj.getString("part_name"));
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
				layout.removeAllViews();
				for (int j=0; j<jsonArray1.length(); j++) {
					JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
					JSONArray jsonArray2 = jsonObj1.getJSONArray("cis");
					View view2 = LayoutInflater.from(context).inflate(R.layout.tf_layout_content, null);
					TextView word = (TextView) view2.findViewById(R.id.word);
					word.setText(jsonObj1.getString("word_mean")+"释义下的"+bean.getName());
					TextView shiyi = (TextView) view2.findViewById(R.id.shiyi);
					shiyi.setText("");
					for (int k=0; k<jsonArray2.length(); k++) {
						String wordStr = jsonArray2.getString(k);
						SpannableString spanStr = new SpannableString(wordStr);
						// As in the WordLine version, each word becomes a NoLineClickSpan built
						// with the context cast to Main, so a non-Main context throws
						// ClassCastException.
						NoLineClickSpan noLineClickSpan = new NoLineClickSpan(wordStr, ((Main)context));
						spanStr.setSpan(noLineClickSpan, 0, wordStr.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						shiyi.append(spanStr);
						shiyi.append("  ");
					}
					//开始响应点击事件  
	                shiyi.setMovementMethod(LinkMovementMethod.getInstance());
					layout.addView(view2);
				}
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 网络高频
	 * @param context
	 * @param jsonObj
	 * @param content
	 * @param line_number
	 */
	public boolean getNet(Context context, JSONObject jsonObj, LinearLayout content, int line_number, int line_number1) {
		// Fills two lists: "PerfectNetExp" is capped by line_number and decides the result, while
		// "RelatedPhrase" is capped by line_number1 and never changes the result.
		content.removeAllViews();
		boolean isMax = false;
		try {
			JSONArray jsonArray = jsonObj.getJSONArray("PerfectNetExp");
			View view = LayoutInflater.from(context).inflate(R.layout.net_layout, null);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
			for (int i=0; i<jsonArray.length(); i++) {
				if (i >= line_number) {
					isMax = true;
					break;
				}
				View view2 = LayoutInflater.from(context).inflate(R.layout.net_layout_content, null);
				JSONObject jsonObj1 = jsonArray.getJSONObject(i);
				TextView word = (TextView) view2.findViewById(R.id.word);
				word.setText(jsonObj1.getString("key"));
				// The "key" word shows only above the first explanation row; later rows hide it.
				if (i>0) {
					word.setVisibility(View.GONE);
				}
				TextView shiyi = (TextView) view2.findViewById(R.id.shiyi);
				// The additions run left to right, so i + 1 is summed before the string is joined:
				// i = 0 gives "1. <exp>".
				shiyi.setText(i+1+". "+jsonObj1.getString("exp"));
				TextView liju = (TextView) view2.findViewById(R.id.liju);
				liju.setText(jsonObj1.getString("abs"));
				layout.addView(view2);
			}
			
			JSONArray jsonArray1 = jsonObj.getJSONArray("RelatedPhrase");
			// The related phrases go into a second container of the same frame.
			LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.content_down);
			for (int i=0; i<jsonArray1.length() && i < line_number1; i++) {
				JSONObject jsonObj1 = jsonArray1.getJSONObject(i);
				View view2 = LayoutInflater.from(context).inflate(R.layout.net_layout_content, null);
				TextView word = (TextView) view2.findViewById(R.id.word);
				// The same row layout is reused with only the numbered word shown; its "list"
				// entries fill the nested content1 container, each showing "exp" and "abs" with
				// the word hidden.
				word.setText((i+1)+". "+jsonObj1.getString("word"));
				TextView shiyi = (TextView) view2.findViewById(R.id.shiyi);
				shiyi.setVisibility(View.GONE);
				TextView liju = (TextView) view2.findViewById(R.id.liju);
				liju.setVisibility(View.GONE);
				JSONArray jsonArray2 = jsonObj1.getJSONArray("list");
				LinearLayout layout2 = (LinearLayout) view2.findViewById(R.id.content1);
				for (int j=0; j<jsonArray2.length(); j++) {
					View view3 = LayoutInflater.from(context).inflate(R.layout.net_layout_content, null);
					JSONObject jsonObj2 = jsonArray2.getJSONObject(j);
					TextView word1 = (TextView) view3.findViewById(R.id.word);
					word1.setVisibility(View.GONE);
					TextView shiyi1 = (TextView) view3.findViewById(R.id.shiyi);
					shiyi1.setText(jsonObj2.getString("exp"));
					TextView liju1 = (TextView) view3.findViewById(R.id.liju);
					liju1.setText(jsonObj2.getString("abs"));
					layout2.addView(view3);
				}
				layout1.addView(view2);
			}
			content.addView(view);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return isMax;
	}
	
	/**
	 * 英英解析
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param line_number
	 */
	public  boolean getEE(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		content.removeAllViews();
		// isExit is the result and also ends the outer loop once the inner check sets it.
		boolean isExit = false;
		try {
			// The outer condition stops after line_number groups; the result is set after the loop
			// when groups were left out, or by the inner check.
			for (int i=0; i<jsonArray.length() && i < line_number && !isExit; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				JSONArray jsonArray1 = jsonObj.getJSONArray("means");
				View view = LayoutInflater.from(context).inflate(R.layout.ee_layout, null);
				TextView cixing = (TextView) view.findViewById(R.id.cixing);
				cixing.setText(jsonObj.getString("part_name"));
				LinearLayout content1 = (LinearLayout) view.findViewById(R.id.content);
				for (int j=0; j<jsonArray1.length(); j++) {
					JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
					JSONArray jsonArray2 = jsonObj1.getJSONArray("sentences");
					View view1 = LayoutInflater.from(context).inflate(R.layout.ee_layout_content, null);
					TextView shiyi = (TextView) view1.findViewById(R.id.shiyi);
					shiyi.setText(jsonObj1.getString("word_mean"));
					LinearLayout layout = (LinearLayout) view1.findViewById(R.id.ee_liju);
					for (int k=0; k<jsonArray2.length(); k++) {
						View view2 = LayoutInflater.from(context).inflate(R.layout.ee_layout_liju, null);
						TextView liju = (TextView) view2.findViewById(R.id.content);
						JSONObject jsonObj2 = jsonArray2.getJSONObject(k);
						liju.setText(jsonObj2.getString("sentence"));
						layout.addView(view2);
					}
					content1.addView(view1);
					// The check runs after the row is added. With line_number 2 a group shows rows
					// 0 and 1; when more rows follow, isExit ends both loops.
					if (j + 1 >= line_number && j + 1 < jsonArray1.length()) {
						isExit = true;
						break;
					}
				}
				// The group is added even when the inner check broke out early, so it shows its
				// first line_number rows.
				content.addView(view);
			}
			// With three groups and line_number 2, groups 0 and 1 render and this check returns
			// true even though no group had too many rows.
			if (jsonArray.length() > line_number) {
				isExit = true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return isExit;
	}
	
	/**
	 * Each item fills one entry: "tokens" as the word, "type" as the part of speech, "class" as
	 * tags, and a "list" of explanations, each with "en" and "zh" example pairs.
	 */
	public boolean getLY(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		content.removeAllViews();
		boolean isMax = false;
	    View view = LayoutInflater.from(context).inflate(R.layout.ly_layout, null);
	    LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
	    try {
	    	for (int i=0; i<jsonArray.length(); i++) {
				if (i >= line_number) {
					isMax = true;
					break;
				}
				View view1 = LayoutInflater.from(context).inflate(R.layout.ly_layout_content, null);	
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				TextView word = (TextView) view1.findViewById(R.id.word);
				word.setText(jsonObj.getString("tokens"));
				TextView cixing = (TextView) view1.findViewById(R.id.cixing);
				// The type is shown with a trailing "."; an empty type hides the field.
				cixing.setText(jsonObj.getString("type")+".");
				if(jsonObj.getString("type").length() == 0){
					cixing.setVisibility(View.GONE);
				}
				TextView liyu = (TextView) view1.findViewById(R.id.liyu);
				liyu.setText("");
				JSONArray jsonArray1 = jsonObj.getJSONArray("class");
				for (int j=0; j<jsonArray1.length(); j++) {
					// Each "class" value is followed by two spaces.
					liyu.append(jsonArray1.getString(j)+"  ");
				}
				LinearLayout layout1 = (LinearLayout) view1.findViewById(R.id.shiyi_content);
				JSONArray jsonArray2 = jsonObj.getJSONArray("list");
				for (int j=0; j<jsonArray2.length(); j++) {
					JSONObject jsonObj1 = jsonArray2.getJSONObject(j);
					View view2 = LayoutInflater.from(context).inflate(R.layout.ly_layout_shiyi_content, null);
					TextView shiyi = (TextView) view2.findViewById(R.id.shiyi);
					shiyi.setText(jsonObj1.getString("explanation"));
					LinearLayout layout2 = (LinearLayout) view2.findViewById(R.id.shiyi_content);
					JSONArray jsonArray4 = jsonObj1.getJSONArray("example");
					for (int k=0; k<jsonArray4.length(); k++) {
						JSONObject jsonObj2 = jsonArray4.getJSONObject(k);
						View view3 = LayoutInflater.from(context).inflate(R.layout.ly_juzi_content, null);
						TextView en = (TextView) view3.findViewById(R.id.en);
						en.setText(jsonObj2.getString("en"));
						TextView cn = (TextView) view3.findViewById(R.id.cn);
						cn.setText(jsonObj2.getString("zh"));
						layout2.addView(view3);
					}
					layout1.addView(view2);
				}
				layout.addView(view1);
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    // The frame is added outside the try, so entries completed before a JSONException still
	    // show; the failing entry's own row is never added.
	    content.addView(view);
	    return isMax;
	}
	
	/**
	 * 词组搭配
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param line_number
	 */
	public boolean getCZDP(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		// isExit is set when more phrases exist than line_number.
		boolean isExit = false;
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.czdp_layout, null);
		try {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
			for (int i=0; i<jsonArray.length(); i++) {
				if (i >= line_number) {
					isExit = true;
					break;
				}
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				View view1 = LayoutInflater.from(context).inflate(R.layout.czdp_layout_content_net, null);
				TextView word = (TextView) view1.findViewById(R.id.word);
				// Phrases are numbered from 1.
				word.setText((i+1)+". "+jsonObj.getString("cizu_name"));
				LinearLayout layout1 = (LinearLayout) view1.findViewById(R.id.shiyi_content);
				// isNull is true for a missing key as well as a JSON null, so a phrase without
				// "jx" shows only its numbered name.
				if (!jsonObj.isNull("jx")) {
					JSONArray jsonArray1 = jsonObj.getJSONArray("jx");
					for (int j=0; j<jsonArray1.length(); j++) {
						View view2 = LayoutInflater.from(context).inflate(R.layout.czdp_layout_content_cn_net, null);
						JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
						TextView cn = (TextView) view2.findViewById(R.id.cn_shiyi);
						TextView en = (TextView) view2.findViewById(R.id.en_shiyi);
						// The Chinese meaning shows only when the key holds a non-empty value;
						// otherwise the field is hidden.
						if(!jsonObj1.isNull("jx_cn_mean")&&!TextUtils.isEmpty(jsonObj1.getString("jx_cn_mean"))){
							cn.setText(jsonObj1.getString("jx_cn_mean"));
							cn.setVisibility(View.VISIBLE);
						}else{
							cn.setVisibility(View.GONE);
						}
						if(!jsonObj1.isNull("jx_en_mean") && !TextUtils.isEmpty(jsonObj1.getString("jx_en_mean"))){
							en.setText(jsonObj1.getString("jx_en_mean"));
							en.setVisibility(View.VISIBLE);
						}else{
							en.setVisibility(View.GONE);
						}		
						// Sentence pairs are read from "lj", with "lj_ls" going to the Chinese
						// line and "lj_ly" to the English one.
						if(!jsonObj1.isNull("lj")){
							JSONArray jsonArray2 = jsonObj1.getJSONArray("lj");
							LinearLayout layout2 = (LinearLayout) view2.findViewById(R.id.liju_content);
							for (int k=0; k<jsonArray2.length(); k++) {
								JSONObject jsonObj2 = jsonArray2.getJSONObject(k);
								View view3 = LayoutInflater.from(context).inflate(R.layout.czdp_liju_content_net, null);
								TextView juzi_cn = (TextView) view3.findViewById(R.id.cn_juzi);
								juzi_cn.setText(jsonObj2.getString("lj_ls"));
								TextView juzi_en = (TextView) view3.findViewById(R.id.en_juzi);
								juzi_en.setText(jsonObj2.getString("lj_ly"));
								layout2.addView(view3);
							}
						}
						layout1.addView(view2);
					}
				}
				layout.addView(view1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Added outside the try, so phrases built before a JSONException still show.
		content.addView(view);
		return isExit;
	}
	
	/**
	 * 同义词辨析
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param line_number
	 */
	public void getTYCBX(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		// Shows at most line_number groups and returns nothing, so the caller cannot tell whether
		// groups were left out.
		content.removeAllViews();
		try {
			for (int i=0; i<jsonArray.length() && i < line_number; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				View view = LayoutInflater.from(context).inflate(R.layout.tycbx_layout, null);
				TextView word = (TextView) view.findViewById(R.id.word);
				// Newlines are removed from the word list so it shows on one line.
				word.setText(jsonObj.getString("word_list").replace("\n", ""));
				TextView shiyi = (TextView) view.findViewById(R.id.shiyi);
				shiyi.setText(jsonObj.getString("part_name"));
				JSONArray jsonArray1 = jsonObj.getJSONArray("means");
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
				for (int k=0; k<jsonArray1.length(); k++) {
					View view2 = LayoutInflater.from(context).inflate(R.layout.tycbx_content, null);
					TextView juzi = (TextView) view2.findViewById(R.id.juzi);
					juzi.setText(jsonArray1.getString(k));
					layout.addView(view2);
				}
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 词根词缀
	 * @param context
	 * @param jsonArray
	 * @param content
	 * @param line_number
	 */
	public boolean getCGCZ(Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		content.removeAllViews();
		boolean isMax = false;
		try {
			for (int i=0; i<jsonArray.length(); i++) {
				// Up to line_number entries show. With line_number 2 that is entries 0 and 1.
				if (i >= line_number) {
					isMax = true;
					break;
				}
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				View view = LayoutInflater.from(context).inflate(R.layout.cgcz_layout, null);
				TextView cigen = (TextView) view.findViewById(R.id.cigen);
				String type = jsonObj.getString("type");
				// The label reads "<type>:<type_value>".
				cigen.setText(type+":"+jsonObj.getString("type_value"));
				TextView shiyi = (TextView) view.findViewById(R.id.shiyi);
				shiyi.setText(jsonObj.getString("type_exp"));
				TextView tonggen = (TextView) view.findViewById(R.id.tonggen);
				// Uses the same label mapping as the WordLine getCGCZ: "词根" gives "同根词", "前缀" or
				// "后缀" gives "同缀词", and other types leave the field as inflated.
				if (type.length() > 0) {
					if (type.equals("词根")) {
						tonggen.setText("同根词");
					} else if (type.equals("前缀") || type.equals("后缀")) {
						tonggen.setText("同缀词");
					}
				}
				JSONArray jsonArray1 = jsonObj.getJSONArray("word_parts");
				LinearLayout content1 = (LinearLayout) view.findViewById(R.id.content);
				for (int j=0; j<jsonArray1.length(); j++) {				
					View view1 = LayoutInflater.from(context).inflate(R.layout.cgcz_content, null);
					JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
					TextView cixing = (TextView) view1.findViewById(R.id.cixing);
					cixing.setText(jsonObj1.getString("word_part"));
					LinearLayout layout = (LinearLayout) view1.findViewById(R.id.juzi_content);
					JSONArray jsonArray2 = jsonObj1.getJSONArray("stems_affixes");
					for (int k=0; k<jsonArray2.length(); k++) {
						JSONObject jsonObj2 = jsonArray2.getJSONObject(k);
						View view2 = LayoutInflater.from(context).inflate(R.layout.cgcz_juzi_content, null);
						TextView juzi = (TextView) view2.findViewById(R.id.juzi);
						// The row reads "<value_en> <value_cn> (<word_buile>)", with the last part
						// parsed as HTML.
						juzi.setText(jsonObj2.getString("value_en"));
						juzi.append(" "+jsonObj2.getString("value_cn"));
						juzi.append(Html.fromHtml(" ("+jsonObj2.getString("word_buile")+")"));
						layout.addView(view2);
					}
					content1.addView(view1);
				}
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isMax;
	}
	
	/**
	 * 语源
	 * @param context
	 * @param jsonArray
	 * @param content
	 */
	public void getYY(Context context, JSONArray jsonArray, LinearLayout content) {
		content.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.yy_layout, null);
		try {
			TextView yy = (TextView) view.findViewById(R.id.yy);
			yy.setText("");
			// Each "yuyuan_name" is followed by "." and a newline goes between items but not after
			// the last one.
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				yy.append(Html.fromHtml(jsonObj.getString("yuyuan_name"))+".");
				if(i < jsonArray.length() - 1) {
					yy.append("\n");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The frame is added outside the try, so lines appended before a JSONException still show.
		content.addView(view);
	}
	
	/**
	 * Each item of the array is a sense block with optional "item", "tran" and "usage_note" and a
	 * required "entry" array. line_number caps the entries of each block; when a block has more,
	 * isExit is set, that block is still added, and the outer condition stops further blocks.
	 */
	public boolean getCollins(final Context context, JSONArray jsonArray, LinearLayout content, int line_number) {
		boolean isExit = false;
		content.removeAllViews();
		try {
			// With line_number 2 and a first block of three entries, entries 1 and 2 show, the
			// block is added and no later block is built.
			for (int j=0; j<jsonArray.length() && !isExit; j++) {
				View view = LayoutInflater.from(context).inflate(R.layout.collins_layout, null);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.content);
				JSONObject jsonObj = jsonArray.getJSONObject(j);
				TextView yongfa = (TextView) view.findViewById(R.id.yongfa);
				// A null "item" blanks and hides the line before the "tran" branch below decides
				// the final visibility.
				if(jsonObj.isNull("item")){
					yongfa.setText("");
					yongfa.setVisibility(View.GONE);
				}else{
					yongfa.setText(jsonObj.getString("item"));
					yongfa.setVisibility(View.VISIBLE);
				}				
				// Visibility here overrides the item branch. With tran null the line shows only
				// when item is present, and with item null but tran present it is shown.
				if(jsonObj.isNull("tran")){
					yongfa.append(" ");
					yongfa.setVisibility(jsonObj.isNull("item") ? View.GONE : View.VISIBLE);
				}else{
					yongfa.append(" "+jsonObj.getString("tran"));
					yongfa.setVisibility(View.VISIBLE);
				}			
				// getJSONArray throws when "entry" is missing, ending the whole build through the
				// catch below; blocks already added stay.
				JSONArray jsonArray1 = jsonObj.getJSONArray("entry");
				LinearLayout rl_note = (LinearLayout) view.findViewById(R.id.note);
				TextView note = (TextView) view.findViewById(R.id.note_content);
				TextView note_trans = (TextView) view.findViewById(R.id.note_trans);
				// The usage-note box shows only when "usage_note" is present; its "note" is parsed
				// as HTML and its "translation" set as plain text.
				if (!jsonObj.isNull("usage_note")) {
					rl_note.setVisibility(View.VISIBLE);
					JSONObject jsonObj1 = jsonObj.getJSONObject("usage_note");
					note.setText(Html.fromHtml(jsonObj1.getString("note")));
					note_trans.setText(jsonObj1.getString("translation"));
				} else {
					rl_note.setVisibility(View.GONE);
				}
				for (int i=0; i<jsonArray1.length(); i++) {
					if (i >= line_number) {
						isExit = true;
						break;
					}
					View view1 = LayoutInflater.from(context).inflate(R.layout.collins_layout_entry, null);
					JSONObject jsonObj1 = jsonArray1.getJSONObject(i);
					TextView cixing = (TextView) view1.findViewById(R.id.cixing);
					// Exactly one visible line carries the "n. " prefix. It goes on the part of
					// speech when posp is non-empty, else on the Chinese line when tran is
					// non-empty, and else on the English definition, set further down.
					cixing.setText((i+1)+". "+jsonObj1.getString("posp"));
					if(TextUtils.isEmpty(jsonObj1.getString("posp"))){
						cixing.setVisibility(View.GONE);
					}
					TextView cn = (TextView) view1.findViewById(R.id.cn);
					// The Chinese line takes the number only when the part-of-speech line was
					// hidden just above.
					if(cixing.getVisibility() == View.GONE){
						cn.setText((i+1)+". "+jsonObj1.getString("tran"));
					}else{
						cn.setText(jsonObj1.getString("tran"));
					}
					if(TextUtils.isEmpty(jsonObj1.getString("tran"))){
						cn.setVisibility(View.GONE);
					}else{
						cn.setVisibility(View.VISIBLE);
					}
					TextView en = (TextView) view1.findViewById(R.id.en);
					if (TextUtils.isEmpty(jsonObj1.getString("tran")) && TextUtils.isEmpty(jsonObj1.getString("posp"))) {
						en.setText((i+1)+". "+Html.fromHtml(jsonObj1.getString("def")));
					} else {
						en.setText(Html.fromHtml(jsonObj1.getString("def")));
					}
					JSONArray jsonArray2 = jsonObj1.getJSONArray("example");
					LinearLayout content1 = (LinearLayout) view1.findViewById(R.id.content);
					for (int k=0; k<jsonArray2.length(); k++) {
						JSONObject jsonObj2 = jsonArray2.getJSONObject(k);
						View view2 = LayoutInflater.from(context).inflate(R.layout.liju_layout, null);
						TextView enju = (TextView) view2.findViewById(R.id.en);
						enju.setText(jsonObj2.getString("ex"));
						TextView cnju = (TextView) view2.findViewById(R.id.cn);
						cnju.setText(jsonObj2.getString("tran"));
						final ImageButton ib_speak = (ImageButton) view2.findViewById(R.id.speak_voice);
						// Each example keeps its "tts_mp3" value on the button, and a click plays
						// it through the shared mediaPlayer.
						ib_speak.setTag(jsonObj2.getString("tts_mp3"));
						ib_speak.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Utils.speakWord(ib_speak.getTag().toString(), Main.handler, context, mediaPlayer);
							}
						});
						content1.addView(view2);
					}
					layout.addView(view1);
				}	
				// The block is added after its entry loop, so it shows even when the cap cut its
				// entries short.
				content.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isExit;
	}

}
