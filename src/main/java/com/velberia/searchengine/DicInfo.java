/*
 * Base for a dictionary made of shared header files and numbered parts. Header paths are mDicPath
 * plus fixed names, while part paths are mDicPath plus the current part number plus an extension,
 * so setDicIdx must run before the part paths name a real part. Subclasses fill strList and
 * nNumList in Init and m_shIdx, m_chDic and m_StrIdx in LoadDictData, and getEnable is true only
 * when both stages have succeeded. The gzip helpers copy a stream into memory and decode it as
 * bytes, UTF-8 or UTF-16.
 */
package com.velberia.searchengine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class DicInfo {
	
	public static final int LANG_CE = 1;
	public static final int LANG_EC = 0;
	public static final int LANG_ENGLISH = 0;
	public static final int LANG_CHINESE = 1;
	public static final int LANG_EE = 2;
	public static final int LANG_CC = 3;
	
	public static final int EDictForward = 1;
	public static final int EDictBackward = -1;
	public static final int EDictInvalidIndex = -1;
	public static final int EDictExactMatch = 0;
	public static final int EDictCloseMatch = 1;
	public static final int EDictNoError = 0;
	public static final int EDictNotFound = -2;
	public static final int EDictBadDatabase = -3;
	public static final int EDictOutOfMemory = -4;
	public static final int EDictNotIndex = -5;
	
	/**
	 * Returned by the shown LoadDictData implementations when a part cannot be loaded.
	 */
	public static final int EIdxFileNotFound = -6;
	
	protected int m_nIndex;
	private boolean m_bContentEnable;
	protected int mLangFlag = 0;
	protected int mParamType = 0;
	private int verCode;

	public String[] strList = null;
	public int[] nNumList = null;

	private String mNumListName = "count.idx";
	private String mStrListName = "index.lix";
	private String mDicInfoName = "info.txt";
	
	private String mDicPath = null;
	/**
	 * -1 means no part chosen yet; until then the part paths end in "-1.dix" and similar.
	 */
	private int m_nDicIdx = -1;
	
	public String[] m_StrIdx = null;
	public Integer[] m_shIdx = null;
	public char[] m_chDic = null;
	private boolean m_bInitEnable = false;
	/**
	 * AssetsDicInfo.Init sets it to 1 after a successful load.
	 */
	private int m_DictStatus = 0;
	
	private String mDicName = "";
	private String verName = "";
	
	public DicInfo(String mDicPath) {
		this.mDicPath = mDicPath;
	}
	
	public int getDictStatus() {
		return m_DictStatus;
	}
	
	public void setDictStatus(int m_DictStatus) {
		this.m_DictStatus = m_DictStatus;
	}
	
	protected void DicInfoInit(String pInfo){
		// Expects five '|'-separated fields: name, version name, version code, language flag and
		// parameter type, for example "X|1.0|3|0|1". Fewer fields or a non-numeric number field
		// throw, and both shown Init methods catch that. An empty or null string leaves every
		// field unchanged.
		if(pInfo != null && pInfo.length() > 0)
		{
			String [] infos = pInfo.split("\\|");
			mDicName = infos[0];
			verName = infos[1];
			verCode = Integer.valueOf( infos[2]);
			mLangFlag = Integer.valueOf(infos[3]);
			mParamType = Integer.valueOf(infos[4]);
		}
	}	

	public boolean isInitEnable() {
		return m_bInitEnable;
	}
	public void setInitEnable(boolean bInitEnable) {
		this.m_bInitEnable = bInitEnable;
	}
	
	public boolean getEnable()
	{
		// Needs both the header load and the current part load to have succeeded.
		return m_bContentEnable && m_bInitEnable;
	}
	
	public void setContentEnable(boolean Enable){
		m_bContentEnable = Enable;
	}

	public String  getVerName(){
		
		return verName == null ? "" : verName;
	}
	
	public int  getVerCode(){
		
		return verCode;
	}

	public String  getDicName(){
		
		return mDicName;
	}
	
	public abstract int Init();

	public String getNumListName()
	{
		return mDicPath + mNumListName;
	}
	
	public String getStrListName()
	{
		return mDicPath + mStrListName;
	}
	
	public String getDicInfoName()
	{
		return mDicPath + mDicInfoName;
	}
	
	public int getLangFlag()
	{
		return mLangFlag;
	}
	
	public String getDicPath() {
		return mDicPath;
	}
	
	public int getDicIdx()
	{
		return m_nDicIdx;
	}

	public int setNextDicIdx()
	{
		// Moves to the next part; from the start value -1 this loads part 0.
		return setDicIdx(m_nDicIdx + 1);
	}

	public int setDicIdx(int nIndex)
	{
		// Returns 2 without reloading when the index is unchanged, otherwise the subclass result.
		// The index is stored before loading, so after a failed load the same number is treated as
		// current and is not retried.
		int bEnable = 2;
		if((m_nDicIdx != nIndex))
		{
			m_nDicIdx = nIndex;
			bEnable = LoadDictData(nIndex);
		}
		return bEnable;
	}
	
	protected abstract int LoadDictData(int nDicIdx);
	
	public String getDicExplainPath() {
		// With mDicPath "dict/" and index 3 this gives "dict/3.dix"; no separator is added, so
		// mDicPath must end with one.
		return mDicPath + m_nDicIdx + ".dix";
	}
	public String getIdxPath() {
		return mDicPath + m_nDicIdx + ".idx";
	}
	public String getLixPath() {
		return mDicPath + m_nDicIdx + ".lix";
	}
	
	public String GZipStreamToUTF8String(InputStream in,int requesttype) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in2 = new GZIPInputStream(in);

		this.copyStream(in2, baos,requesttype);
		// Does not close the gzip stream or the source stream.
		return baos.toString("UTF-8");
	}
	public String GZipToString(InputStream in, int inSize,int requesttype) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream gzipIn = new GZIPInputStream(in);
		copyStream(gzipIn, inSize, out,requesttype);
		// In Java, "unicode" names UTF-16, which reads a byte-order mark and is big-endian without
		// one.
		return out.toString("unicode");
	}
	
	/** Closes a stream that may be null; a failure to close is only printed. */
	protected static void close(InputStream inStream) {
		try {
			if (inStream != null) inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String GZipStreamToUnicodeString(InputStream in,int requesttype) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in2 = new GZIPInputStream(in);
		try {
			copyStream(in2, baos,requesttype);
		} finally {
			// Closing the gzip stream also closes the wrapped stream.
			in2.close();
		}
		return baos.toString("unicode");
	}
	
	public byte[] GZipStreamToByte(InputStream in,int requesttype) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in2 = new GZIPInputStream(in);
		try {
			this.copyStream(in2, baos,requesttype);
		} finally {
			in2.close();
		}
		return baos.toByteArray();
	}
	
	/**
	 * Copies the first two bytes, then makes a single read of up to inSize - 2 bytes; an inSize
	 * below 2 makes the buffer size negative and throws.
	 */
	protected void copyStream(InputStream in, int inSize, OutputStream out,int requesttype) throws IOException {

		BufferedInputStream bi = new BufferedInputStream(in);
		BufferedOutputStream bo = new BufferedOutputStream(out);
		byte[] buffer = new byte[inSize - 2];
		byte[] head = new byte[2];
		
		// the first two bytes are read separately, then the rest in one read
		int doneLength = bi.read(head);
		if (doneLength == -1) {
			bo.flush();
		} else {
			bo.write(head, 0, doneLength);
			doneLength = bi.read(buffer);
			if (doneLength > 0) {
				bo.write(buffer, 0, doneLength);
			}
			bo.flush();
		}
	}
	
	/**
	 * Copies until end of stream; reading the two-byte head first does not change the bytes
	 * written.
	 */
	protected void copyStream(InputStream in, OutputStream out,int requesttype) throws IOException {
		BufferedInputStream bi = new BufferedInputStream(in);
		BufferedOutputStream bo = new BufferedOutputStream(out);
		byte[] buffer = new byte[2048];
		byte[] head = new byte[2];
		int doneLength = bi.read(head);
		
		if (doneLength != -1) {
			bo.write(head, 0, doneLength);
			for (;;) {
				doneLength = bi.read(buffer);
				if (doneLength == -1)
					break;
				bo.write(buffer, 0, doneLength);
			}
		}
		// Without this flush the bytes would stay in the BufferedOutputStream and the target
		// stream would stay short.
		bo.flush();
	}	
	
}
