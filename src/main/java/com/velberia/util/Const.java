package com.velberia.util;

import android.os.Environment;

/**
 * Constants shared by the screens: server addresses, storage folders, dictionary names and the
 * operation codes of the new-word book.
 */
public class Const {

	/** Every server address derives from this one setting (system property ppowerword.server). */
	public static final String SERVER = System.getProperty("ppowerword.server", "http://api.dictservice.example");

	public static final String SEARCH_NET_WORD_URL = SERVER + "/api/index.php";
	/** Content API; callers append "?" and the query. */
	public static final String baseUrl = SERVER + "/content/index.php";
	public static final String NEWWORD_SYNC_URL = SERVER + "/sync/index.php";
	public static final String DICT_LIST_URL = SERVER + "/client/cikuupdate/";
	public static final String DEFAULT_AVATAR_URL = SERVER + "/images/noavatar_middle.gif";
	/** Translation of a Chinese word into another language (Utils.translate). */
	public static final String TRANSLATE_URL = SERVER + "/translate/index.php";

	/** External storage root, without a trailing separator. */
	public static final String SDCard = Environment.getExternalStorageDirectory().getPath();
	public static final String ROOT_DIRECTORY = SDCard + "/powerword/";
	public static final String DICT_DIRECTORY = ROOT_DIRECTORY + "dict/";
	public static final String LOGO_DIRECTORY = ROOT_DIRECTORY + "logo/";
	public static final String NET_DIRECTORY = ROOT_DIRECTORY + "net/";
	public static final String LRC_DIRECTORY = ROOT_DIRECTORY + "lrc/";
	public static final String VOICE_DIRECTORY = ROOT_DIRECTORY + "voice/";

	public static final int HISTORY_MAX_SIZE = 100;

	/** Operation codes of new_word and newword_book rows, as the sync reads them. */
	public static final int NEWWORD_OPERA_NONE = 0;
	public static final int NEWWORD_OPEAR_ADD = 1;
	public static final int NEWWORD_OPERA_DELETE = 2;
	public static final int NEWWORD_OPERA_MODIFY = 3;
	public static final int NEWWORD_DEFAULT_WORDID = 0;

	/** Dictionary names, as getDicName().substring(1) gives them. */
	public static final String EC_DIC_NAME = "EC";
	public static final String CE_DIC_NAME = "CE";
	public static final String EC_LJ_NAME = "EC_LJ";
	public static final String CE_LJ_NAME = "CE_LJ";
	public static final String EC_ZQ_NAME = "EC_ZQ";
	public static final String CE_ZQ_NAME = "CE_ZQ";
	public static final String EC_HH_NAME = "EC_HH";
	public static final String CE_HH_NAME = "CE_HH";
	public static final String TONGFAN_DIC_NAME = "TONGFAN";
	public static final String EE_DIC_NAME = "EE";
	public static final String CIGEN_DIC_NAME = "CIGEN";
	public static final String CIZU_DIC_NAME = "CIZU";
	public static final String WIKI_DIC_NAME = "WIKI";
}
