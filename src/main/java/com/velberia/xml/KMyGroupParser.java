/*
 * Turns a dictionary-list XML document into DictBean objects, keeping the groups they belong to,
 * the list's version and the raw text for later calls. parseByUrl downloads the text and hands it
 * to parseStringByData, which walks the start tags once. The version field is written as soon as
 * the root tag is read. The groups and the text are replaced only after the whole document has
 * parsed.
 */
package com.velberia.xml;

import android.content.Context;
import android.util.Xml;

import com.velberia.bean.DictBean;
import com.velberia.bean.DictGroupBean;
import com.velberia.util.Const;
import com.velberia.util.StreamToolBox;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the dictionary list (the asset named by R.string.dictListFileName, or the server's update):
 * <pre>
 * &lt;dictlist version="1"&gt;
 *   &lt;group id="1"&gt;
 *     &lt;dict id="101" type="1" title=".." desc=".." size="1KB" count="5" langFlag="0" verName="V1.0"
 *       verCode="1" pubDate="2026-12-01" logo="dictlogo/text.png" url="/files/dict/eclj.zip"/&gt;
 *   &lt;/group&gt;
 * &lt;/dictlist&gt;
 * </pre>
 * type: 1 dictionary, 11 base dictionary, 3 voice dictionary. A relative url is taken against
 * Const.SERVER.
 */
public class KMyGroupParser {

	private String buffer;
	private int version;
	private ArrayList<DictGroupBean> itemGroup = new ArrayList<DictGroupBean>();

	/**
	 * Each dict element must follow a group element, since a bean is added to the last group seen.
	 * The returned list holds every bean in document order, across all groups.
	 */
	public List<DictBean> parseStringByData(Context context, String data) throws XmlPullParserException, IOException {
		ArrayList<DictBean> list = new ArrayList<DictBean>();
		ArrayList<DictGroupBean> groups = new ArrayList<DictGroupBean>();
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(data));
		for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (p.getName().equals("dictlist")) {
				// A missing or non-numeric version attribute makes Integer.valueOf throw
				// NumberFormatException, which ends the parse.
				version = Integer.valueOf(p.getAttributeValue(null, "version"));
			} else if (p.getName().equals("group")) {
				groups.add(new DictGroupBean(Integer.valueOf(p.getAttributeValue(null, "id"))));
			} else if (p.getName().equals("dict")) {
				DictBean bean = new DictBean(context);
				bean.setID(p.getAttributeValue(null, "id"));
				bean.setType(p.getAttributeValue(null, "type"));
				bean.setTitle(p.getAttributeValue(null, "title"));
				bean.setDesc(p.getAttributeValue(null, "desc"));
				bean.setSize(p.getAttributeValue(null, "size"));
				bean.setCount(p.getAttributeValue(null, "count"));
				bean.setLangFlag(p.getAttributeValue(null, "langFlag"));
				bean.setVerName(p.getAttributeValue(null, "verName"));
				bean.setVerCode(p.getAttributeValue(null, "verCode"));
				bean.setPubDate(p.getAttributeValue(null, "pubDate"));
				bean.setLogoName(p.getAttributeValue(null, "logo"));
				// Resolution follows java.net.URL rules: "/files/dict/eclj.zip" keeps
				// Const.SERVER's scheme and host but replaces its path, and an absolute url is
				// kept as it is.
				bean.setUrl(new URL(new URL(Const.SERVER), p.getAttributeValue(null, "url")).toString());
				groups.get(groups.size() - 1).add(bean);
				list.add(bean);
			}
		}
		// These assignments come only after the loop, so a parse that throws leaves the previous
		// groups and text in place.
		itemGroup = groups;
		buffer = data;
		return list;
	}

	public List<DictBean> parseByUrl(Context context, String url) throws XmlPullParserException, IOException {
		// Connecting and reading each time out after 10 seconds, and getInputStream throws
		// IOException on an HTTP error status.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			return parseStringByData(context, StreamToolBox.loadStringFromStream(in));
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/** The groups of the last list read. */
	public Collection<DictGroupBean> getItemGroup() {
		return itemGroup;
	}

	/** The text of the last list read. */
	public String GetBuffer() {
		return buffer;
	}

	/**
	 * Before any parse this is 0, GetBuffer is null and getItemGroup is an empty list.
	 */
	public int getVersion() {
		return version;
	}
}
