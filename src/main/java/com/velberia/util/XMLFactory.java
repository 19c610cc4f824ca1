/*
 * Three pull parsers turn XML strings into maps and lists. Each one changes the first `"UTF-8"` to
 * `"utf-8"`, drops everything before the first `<`, and walks the parser events. All three share
 * one pattern: a `StringBuffer` is cleared at start tags, appended to at text events and read at
 * end tags. A closing tag therefore sees the text gathered since the most recent opening tag,
 * which for a leaf element is its content. On any exception, `parseXML` and `parseBookSyncXML`
 * return null, while `parseAppXML` returns a map whose list is null.
 */
package com.velberia.util;

import com.velberia.data.AppBean;
import com.velberia.data.AppData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLFactory {

	// XML解析类，组合节点转成LIST
	// 特别注意：1、节点为键值结构[键为列名，值为单个节点内容]
	// 2、如存在相同名称节点时[多条记录]，组合名称为查询标识，值为数组(HashMap)

	public ArrayList<HashMap<String, String>> parseXML(String xml,
			String key_str) {

		// `item` is the map currently being filled; in keyed mode it stays null until the first
		// `key_str` tag opens, and end tags before then are ignored.
		HashMap<String, String> item = null;
		ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();

		StringBuffer sbf_buff = new StringBuffer();

		try {
			XmlPullParserFactory xmlParserFactory = XmlPullParserFactory
					.newInstance();
			xmlParserFactory.setNamespaceAware(true);

			XmlPullParser parse = xmlParserFactory.newPullParser();

			xml = xml.replaceFirst("\"UTF-8\"", "\"utf-8\"");
			// 去掉第一个'<'之前的内容
			String xml_str = xml;
			// If the text has no `<`, `indexOf` returns -1 and `substring` throws; the general
			// catch then turns the result into null.
			xml_str = xml_str.substring(xml_str.indexOf('<'));

			parse.setInput(new StringReader(xml_str));
			int eventType = parse.getEventType();
			String name = "";
			// With a null `key_str`, every element of the document goes into this single map,
			// which becomes the only entry of the result.
			if (key_str == null)
				item = new HashMap<String, String>();// 解析之前，创建HASHMAP

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					name = parse.getName();

					// Opening a `key_str` tag starts a new record without clearing the buffer; any
					// other tag clears it, so text before a field's opening tag never leaks into
					// that field.
					if (key_str != null && key_str.equals(name)) {
						item = new HashMap<String, String>();// 每个节点解析之前，重新创建HASHMAP
					} else {
						sbf_buff.setLength(0);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					name = parse.getName();

					// Closing `key_str` adds the record. Any other closing tag stores the buffer
					// under its own tag name in the current map, so repeated names overwrite each
					// other. Enclosing elements also write an entry: closing `<list>` after
					// `<item><a>1</a></item>` stores `list` with value "1" in that map.
					if (key_str != null && key_str.equals(name)) {
						array.add(item);
					}

					else if (item != null)// HashMap的更换过程中，此处可能出现为空情况，如果继续进行put操作，会出现空指针异常
						item.put(name, sbf_buff.toString());

				} else if (eventType == XmlPullParser.TEXT) {
					sbf_buff.append(parse.getText());
				}

				eventType = parse.next();
			}

			// Without this final add, null-key mode would return an empty list.
			if (key_str == null)
				array.add(item);// 解析结束后，将ITEM项移到数组中

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			array = null;
		} catch (IOException e) {
			e.printStackTrace();
			array = null;
		} catch (Exception e) {
			e.printStackTrace();
			array = null;
		}

		return array;
	}

	/**
	 * 解析应用推广的xml
	 * 
	 * @param xml
	 * @return HashMap返回list和version
	 */
	public HashMap<String, Object> parseAppXML(String xml) {
		// The `finally` block always puts both `version` and `list` into this map, so callers get
		// a map even on failure and must check the list for null.
		HashMap<String, Object> finalMap = new HashMap<String, Object>();

		ArrayList<AppData> finalList = new ArrayList<AppData>();

		// Kept as "1" when the XML has no `version` element.
		String version = "1";
		AppData adInfo = new AppData();
		AppBean app = new AppBean();

		StringBuffer sbfBuff = new StringBuffer();

		try {
			XmlPullParserFactory xmlParserFactory = XmlPullParserFactory
					.newInstance();
			xmlParserFactory.setNamespaceAware(true);

			XmlPullParser parse = xmlParserFactory.newPullParser();

			xml = xml.replaceFirst("\"UTF-8\"", "\"utf-8\"");
			// 去掉第一个'<'之前的内容
			String xml_str = xml;
			xml_str = xml_str.substring(xml_str.indexOf('<'));

			parse.setInput(new StringReader(xml_str));
			int eventType = parse.getEventType();
			String name = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					name = parse.getName();
					if ("item".equals(name)) {
						adInfo = new AppData();
						// The item's mark is its first attribute, read by index; an `item` with no
						// attributes throws, which sets the list to null.
						adInfo.setMark(parse.getAttributeValue(0));
					}
					if ("app".equals(name)) {
						app = new AppBean();
					}
					sbfBuff.setLength(0);

				} else if (eventType == XmlPullParser.END_TAG) {
					name = parse.getName();
					if ("item".equals(name)) {
						finalList.add(adInfo);
					}
					if ("appname".equals(name)) {
						app.setAppname(sbfBuff.toString());
					}
					if ("appicon".equals(name)) {
						app.setAppIconUrl(sbfBuff.toString());
					}
					if ("appurl".equals(name)) {
						app.setAppurl(sbfBuff.toString());
					}
					if ("app".equals(name)) {
						// The `app` is appended only at its closing tag, after its `appname`,
						// `appicon` and `appurl` ends have filled it; it goes to the most recently
						// opened `item`.
						adInfo.getAppList().add(app);
					}
					if ("version".equals(name)) {
						version = sbfBuff.toString();// 版本号
					}

				} else if (eventType == XmlPullParser.TEXT) {
					sbfBuff.append(parse.getText());
				}

				eventType = parse.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			finalList = null;
		} catch (IOException e) {
			e.printStackTrace();
			finalList = null;
		} catch (Exception e) {
			e.printStackTrace();
			finalList = null;
		} finally {
			finalMap.put("version", version);
			finalMap.put("list", finalList);
		}

		return finalMap;
	}

	// 同步单词本解析 xml
	public HashMap<String, ArrayList<HashMap<String, String>>> parseBookSyncXML(
			String xml) {

		// Set to null by any exception, which makes the method return null before the lists are
		// stored.
		HashMap<String, ArrayList<HashMap<String, String>>> result = new HashMap<String, ArrayList<HashMap<String, String>>>();
		HashMap<String, String> bookItem = new HashMap<String, String>();

		HashMap<String, String> wordItem = new HashMap<String, String>();

		HashMap<String, String> infoItem = new HashMap<String, String>();

		ArrayList<HashMap<String, String>> bookArrayList = new ArrayList<HashMap<String, String>>();

		ArrayList<HashMap<String, String>> wordArrayList = new ArrayList<HashMap<String, String>>();

		ArrayList<HashMap<String, String>> infoArrayList = new ArrayList<HashMap<String, String>>();

		StringBuffer sbf_buff = new StringBuffer();

		try {
			XmlPullParserFactory xmlParserFactory = XmlPullParserFactory
					.newInstance();
			xmlParserFactory.setNamespaceAware(true);

			XmlPullParser parse = xmlParserFactory.newPullParser();

			xml = xml.replaceFirst("\"UTF-8\"", "\"utf-8\"");
			// 去掉第一个'<'之前的内容
			String xml_str = xml;
			xml_str = xml_str.substring(xml_str.indexOf('<'));

			parse.setInput(new StringReader(xml_str));
			int eventType = parse.getEventType();
			String name = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					name = parse.getName();

					if ("book".equals(name)) {
						bookItem = new HashMap<String, String>();

					}

					if ("word".equals(name)) {
						wordItem = new HashMap<String, String>();

					}

					sbf_buff.setLength(0);

				} else if (eventType == XmlPullParser.END_TAG) {
					name = parse.getName();

					if ("book".equals(name)) {
						bookArrayList.add(bookItem);

					}

					if ("word".equals(name)) {
						// Each word takes the `sid` of the most recently opened book, so a book's
						// `Sid` must close before its words do.
						wordItem.put("sid", bookItem.get("sid"));
						wordArrayList.add(wordItem);
					}

					// book
					if ("BookName".equals(name)) {
						bookItem.put("bookName", sbf_buff.toString());

					}

					if ("Sid".equals(name)) {
						bookItem.put("sid", sbf_buff.toString());

					}

					if ("Type".equals(name)) {
						// A book's first `Type` goes to the book and later ones go to the current
						// word. For `<book><Type>1</Type><word><Type>2</Type></word></book>`, the
						// book gets type 1 and the word type 2; `Time` follows the same rule.
						if (!bookItem.containsKey("type")) {
							bookItem.put("type", sbf_buff.toString());
						} else {
							wordItem.put("type", sbf_buff.toString());
						}
					}

					if ("WordName".equals(name)) {

						wordItem.put("wordName", sbf_buff.toString());
					}

					if ("WordId".equals(name)) {

						wordItem.put("wordId", sbf_buff.toString());
					}

					if ("Time".equals(name)) {
						if (!bookItem.containsKey("time")) {
							bookItem.put("time", sbf_buff.toString());
						} else {
							wordItem.put("time", sbf_buff.toString());
						}

					}

					if ("YinBiao".equals(name)) {
						wordItem.put("yinBiao", sbf_buff.toString());

					}

					if ("ShiYi".equals(name)) {
						wordItem.put("shiYi", sbf_buff.toString());

					}

					// The same `infoItem` object is added once for each `total`, `timestamp` or
					// `totalpage` that closes, so the info list can hold up to three references to
					// one map carrying all the values.
					if ("total".equals(name)) {
						infoItem.put("total", sbf_buff.toString());
						infoArrayList.add(infoItem);
					}

					if ("timestamp".equals(name)) {
						infoItem.put("timestamp", sbf_buff.toString());
						infoArrayList.add(infoItem);
					}

					if ("totalpage".equals(name)) {
						infoItem.put("totalpage", sbf_buff.toString());
						infoArrayList.add(infoItem);
					}

				} else if (eventType == XmlPullParser.TEXT) {
					sbf_buff.append(parse.getText());
				}

				eventType = parse.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		if (result == null) {
			return null;
		}

        // 单词本同步：去除“历史记录”单词本
        for(int i=0;i<bookArrayList.size();i++){
            HashMap<String,String> tempMap=new HashMap<String, String>();
            tempMap=bookArrayList.get(i);
            if(tempMap.get("bookName").equals("历史记录")){
                bookArrayList.remove(i);
            }
        }

		// Callers read the result under the keys `book`, `newword` and `info`.
		result.put("book", bookArrayList);
		result.put("newword", wordArrayList);
		result.put("info", infoArrayList);

		return result;
	}
}
