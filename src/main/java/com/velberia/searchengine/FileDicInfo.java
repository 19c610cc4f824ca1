/*
 * Loads the same dictionary layout as AssetsDicInfo, but from files on a file system path, and
 * decodes each file with KByteStream instead of gzip. Init runs from the constructor on every
 * construction. LoadDictData reads the explanation, index and lix files of the chosen part.
 */
package com.velberia.searchengine;

import java.io.File;
import java.io.FileInputStream;

public class FileDicInfo extends DicInfo {
	
	public FileDicInfo(String mDicPath) {
		super(mDicPath);
		Init();
		
	}

	@Override
	public int Init() {
		try {
			byte[] pIdx = ReadFile(getNumListName());
			if (pIdx != null) {
				nNumList = new int[pIdx.length / 4];
				for (int i = 0; i < pIdx.length / 4; i++) {
					nNumList[i] = KByteStream.toInt(pIdx, i * 4, 4);
				}
				pIdx = ReadFile(getStrListName());
				String tStr = KByteStream.toString(pIdx, pIdx.length, 0,2);
				strList = tStr.split(",");
				byte[] pdif = ReadFile(getDicInfoName());
				
				DicInfoInit(KByteStream.toString(pdif,pdif.length, 0,2));
				
				setInitEnable(true);
				return 1;
			}
			else setInitEnable(false);
		} catch (Exception e) {
			e.printStackTrace();
			setInitEnable(false);
			return 0;
		}
		return 0;
	}
	private byte[] ReadFile(String szFile) {
		FileInputStream pfis = null;
		try {
			File f = new File(szFile);
			if (f.exists()) {
				pfis = new FileInputStream(f);
				// The file length is cast to int and read with a single read call.
				byte[] buf = new byte[(int) f.length()];
				pfis.read(buf, 0, buf.length);
				return buf;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			close(pfis);
		}
		// Null for a missing file or a read error.
		return null;
	}
	
	@Override
	public int LoadDictData(int nIdx){
		int bInit = EIdxFileNotFound; 
		if(nIdx < 0)
		{
			setContentEnable(false);
			return bInit;
		}
		else
		{
			byte[] pDic = ReadFile(getDicExplainPath());
			byte[] pIdx = ReadFile(getIdxPath());
			// Both files must be present before any table is replaced; a 30-byte index file gives
			// 15 entries.
			if (pIdx != null && pDic != null) {
				m_shIdx = new Integer[pIdx.length / 2];
				m_chDic = new char[pDic.length / 2];
				for (int i = 0; i < pIdx.length / 2; i++) {
					m_shIdx[i] = KByteStream.toKInteger(pIdx, i * 2, 2);
				}
				
				m_chDic = KByteStream.toCharArray(pDic,0,pDic.length);
				
				pIdx = ReadFile(getLixPath());
				// A missing lix file leaves the new index and explanation tables in place but
				// marks the content as disabled.
				if (pIdx == null) {
					setContentEnable(false);
					return bInit;
				}
				
				String tStr = KByteStream.toString(pIdx,pIdx.length,0, 2);
				
				m_StrIdx = tStr.split(",");
				setContentEnable(true);
				return 0;
			}
			else 
			{
				setContentEnable(false);
			}
		}
		return bInit;
	}

}
