/*
 * Loads dictionary data from the app's assets. Init reads the string list, the count table and the
 * info text named by DicInfo, and does nothing once initialised. LoadDictData, reached through
 * setDicIdx, reads the index, explanation and lix files of one numbered part. Compressed text
 * files are gunzipped and decoded by DicInfo helpers; binary tables are read whole into byte
 * arrays.
 */
package com.velberia.searchengine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.InputStream;

public class AssetsDicInfo extends DicInfo {
	
	public static final int LANG_CE = 1;
	public static final int LANG_EC = 0;
	
	private Context context;
	
	public AssetsDicInfo(Context context,String mDicPath){
		super(mDicPath);
		this.context = context;
		// context is assigned before Init because Init reads every asset through it.
		Init();
	}

	@Override
	public int Init() {
		// Returns 2 when already initialised, 1 after a full load and 0 when any step throws.
		int bInit = 2;
		
		try {
			if(!isInitEnable())
			{
				bInit = 0;

					String tStrList = ReadAssetsLix(context,getStrListName());
					
					byte[] pIdx = ReadAssetsBytes(context, getNumListName());
					
					byte[] pdif = ReadAssetsBytes(context, getDicInfoName());
					
					// The info text is decoded by KByteStream and then split into fields by
					// DicInfoInit.
					DicInfoInit(KByteStream.toString(pdif,pdif.length, 0,2));
					
					// Four bytes per entry: a 40-byte table gives 10 ints, and trailing bytes that
					// do not fill an entry are ignored.
					nNumList = new int[pIdx.length / 4];
					for (int i = 0; i < pIdx.length / 4; i++) {
						nNumList[i] = KByteStream.toInt(pIdx, i * 4, 4);
					}
					
					// If the string list could not be read, tStrList is null and this throws; the
					// catch leaves bInit at 0 and clears the init flag.
					strList = tStrList.split(",");
					
					setInitEnable(true);
					
					setDictStatus(1);
					
					bInit = 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			setInitEnable(false);
		}
		return bInit;
	}
	
	public String ReadAssetsLix(Context context, String path) {
		String ret = null;
		InputStream inStream = null;
		try {
			Log.v("debug","ReadAssetsLix:path=" + path);
			inStream = context.getAssets().open(path);
			ret = GZipStreamToUnicodeString(inStream,0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.v("Error","ReadAssetsLix:path=" + path);
		} finally {
			close(inStream);
		}
		return ret;
	}
	
	public char[] ReadAssetsDix(Context context, String path) {
		char[] ret = null;
		InputStream inStream = null;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(path);
			// Closing this stream also closes the descriptor.
			inStream = afd.createInputStream();
			String tmpStr = GZipStreamToUnicodeString(inStream,0);
			ret = tmpStr.toCharArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(inStream);
		}
		return ret;
	}
	
	public byte[] ReadAssetsBytes(Context context, String path) {
		byte[] ret = null;
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open(path);
			// The buffer is sized from available(). If read returns fewer bytes, the byte right
			// after them is set to zero.
			ret = new byte[inStream.available()];
			int nLen = inStream.read(ret);
			if(ret.length > nLen)ret[nLen] = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = null;
		} finally {
			close(inStream);
		}
		return ret;
	}

	@Override
	protected int LoadDictData(int nDicIdx) {
		int bEnable = EIdxFileNotFound;
		if (nDicIdx < 0) {
			setContentEnable(false);
			return bEnable;
		}
		else {
			byte[] pIdx = ReadAssetsBytes(context, getIdxPath());
			if (pIdx != null) {
				// Two bytes per entry: a 20-byte index file gives 10 entries.
				m_shIdx = new Integer[pIdx.length / 2];
				for (int i = 0; i < m_shIdx.length; i++) {
					m_shIdx[i] = KByteStream.toKInteger(pIdx, i * 2, 2);
				}
				
				m_chDic = ReadAssetsDix(context,getDicExplainPath());
				
				if(m_chDic == null)
				{
					setContentEnable(false);
					return bEnable;
				}
				
				String tStrList = ReadAssetsLix(context,getLixPath());
				
				if(tStrList == null)
				{
					setContentEnable(false);
					return bEnable;
				}
				else
				{
					m_StrIdx = tStrList.split(",");
					setContentEnable(true);
					bEnable = 0;
					return bEnable;
				}

			}
			else {
				setContentEnable(false);
				return bEnable;
			}
		}
	}

}
