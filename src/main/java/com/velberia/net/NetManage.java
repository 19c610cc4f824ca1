/*
 * Runs HTTP requests one at a time on a single background thread and fans each result out to every
 * registered INetResult listener. Callers enqueue a RequestEntry through startRequest, and the
 * worker takes entries in FIFO order. For type 0 it parses the reply as JSON, treating status 1 as
 * success and any other status or any exception as failure. Type 2 replies are saved to a file and
 * loaded into one shared MediaPlayer. Listener callbacks run on the worker thread, under the lock
 * that also guards registration.
 */
package com.velberia.net;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.velberia.interfaces.INetResult;
import com.velberia.util.Const;
import com.velberia.util.MD5Calculator;
import com.velberia.util.NetCatch;
import com.velberia.util.StreamToolBox;
import com.velberia.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class NetManage implements Handler.Callback {
	
	/**
	 * Single instance; the first getInstence call creates it and starts its worker thread.
	 */
	private static NetManage mInstance = null;
	/**
	 * Pending requests, guarded by the vector's own monitor, which the worker also waits on.
	 */
	private Vector<RequestEntry> mVecRequest;
	/**
	 * Listeners by key, guarded by lock; each finished or failed request is sent to all of them.
	 */
	private HashMap<Integer, INetResult> registerMap;
	public Handler handler;
	private Context main;
	private RequestNet requestNet;
	private boolean isStop = false;
	// 监听表的同步锁
	private Object lock = new Object();

	private NetManage(Context m) {
		this.main = m;
		// 准备网络上传下载线程
		requestNet = new RequestNet();
		// 上传下载的请求
		mVecRequest = new Vector<RequestEntry>();
		registerMap = new HashMap<Integer, INetResult>();
	}

	/**
	 * The worker thread starts only when the instance is first created. Every call, including the
	 * first, replaces the stored context, which later supplies the cache directory for type 2
	 * replies.
	 */
	public static NetManage getInstence(Context m) {
		if (mInstance == null) {
			mInstance = new NetManage(m);
			mInstance.requestNet.start();
		}
		mInstance.main = m;
		return mInstance;
	}

	/**
	 * 注册监听
	 * 
	 * @param key
	 * @param net
	 */
	public void registerNet(Integer key, INetResult net) {
		synchronized (lock) {
			// A key already present keeps its first listener; registering again under it is
			// ignored.
			if (!registerMap.containsKey(key))
				registerMap.put(key, net);
		}
	}

	/**
	 * 取消注册
	 * 
	 * @param key
	 */
	public void unRegisterNet(Integer key) {

		synchronized (lock) {
			registerMap.remove(key);
		}
	}

	/**
	 * Queues the request and returns; the worker holds the queue lock only to take a request.
	 */
	public void startRequest(RequestEntry requestEntry) {
		this.requestNet.startRequest(requestEntry);
	}

	public boolean handleMessage(Message msg) {
		int i = msg.what;
		return false;
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void stopRequest() {
		// The worker checks this flag at the top of each loop, so the request in progress still
		// completes while pending ones are dropped.
		this.isStop = true;
		this.mVecRequest.removeAllElements();
	}

	private MediaPlayer mPlayer;

	/**
	 * Exceptions from file saving, player setup or a listener propagate to run(), which then
	 * reports the same request as failed.
	 */
	private void onRequestFinished(RequestEntry requestEntry, String entity) throws IllegalStateException, IOException {
		switch (requestEntry._type) {
		case 0:
			synchronized (lock) {
				Iterator<Integer> itID = registerMap.keySet().iterator();
				while (itID.hasNext()) {
					registerMap.get(itID.next()).netResult(requestEntry, entity);
				}
			}
			break;
		case 2:
			// One player is created lazily and reset for each sound, so every listener receives
			// the same instance and a new sound replaces the previous one.
			if (mPlayer == null)
				mPlayer = new MediaPlayer();
			mPlayer.reset();
			// Example: a free-size value of 2,048,000 gives 2000 after dividing by 1024, which is
			// above 1000, so the sound goes to the voice directory under the MD5 of the id plus
			// .p. Otherwise it goes to the app cache.
			if (Utils.getSDCardStatus() && (Utils.getAvailableExternalMemorySize() / 1024) > 1000) {
				NetCatch.saveVoiceStreamToFile(requestEntry._response.getEntity().getContent(),
						MD5Calculator.calculateMD5(requestEntry._id) + ".p");
				File file = new File(Const.VOICE_DIRECTORY + MD5Calculator.calculateMD5(requestEntry._id)
						+ ".p");
				FileInputStream fis = new FileInputStream(file);
				mPlayer.setDataSource(fis.getFD());
				fis.close();
			}else{
				File cacheDir = main.getCacheDir();
				if (!cacheDir.exists()) {
					cacheDir.mkdir();
				}
				// The cache fallback always uses the one file name voice, so each such sound
				// overwrites the last.
				StreamToolBox.saveStreamToFile(requestEntry._response.getEntity().getContent(), cacheDir.getAbsolutePath() + File.separator + "voice");
				
				File file = new File(cacheDir.getAbsolutePath() + File.separator + "voice");
				FileInputStream fis = new FileInputStream(file);
				mPlayer.setDataSource(fis.getFD());
				fis.close();
			}
			synchronized (lock) {
				Iterator<Integer> itID = registerMap.keySet().iterator();
				while (itID.hasNext()) {
					registerMap.get(itID.next()).netResult(requestEntry, mPlayer);
				}
			}
			break;

		default:
			break;
		}
	}

	private void onRequestFailed(RequestEntry requestEntry) {
		switch (requestEntry._type) {
		case 0:
			synchronized (lock) {
				Iterator<Integer> itID = registerMap.keySet().iterator();
				while (itID.hasNext()) {
					// Each listener's call is caught separately so a throwing listener doesn't
					// stop the rest from hearing of the failure; failures get an empty string
					// instead of a body.
					try {
						registerMap.get(itID.next()).netResult(requestEntry, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 2:
			synchronized (lock) {
				Iterator<Integer> itID = registerMap.keySet().iterator();
				// Removes any cached sound file for this id before listeners get null in place of
				// a player.
				NetCatch.deleteVoiceCacheByWord(requestEntry._id);
				while (itID.hasNext()) {
					registerMap.get(itID.next()).netResult(requestEntry, null);
				}
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * The single worker thread; requests run strictly one after another over one shared
	 * HttpClient.
	 */
	class RequestNet extends Thread {
		HttpClient httpClient;
		RequestEntry requestEntry;

		public RequestNet() {
			httpClient = new DefaultHttpClient();
			// Connect and read timeouts are 5000 ms each; a timeout surfaces as an exception and
			// so as a failure.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		}

		public void startRequest(RequestEntry requestEntry) {
			synchronized (mVecRequest) {
				mVecRequest.add(requestEntry);
				// Wakes the worker if it is waiting on an empty queue.
				mVecRequest.notify();
			}
		}

		public void run() {
			while (!isStop) {
				synchronized (mVecRequest) {
					if (mVecRequest.size() <= 0) {
						try {
							mVecRequest.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// After waking, the loop rechecks the stop flag and the queue size rather
						// than assume a request is there.
						continue;
					}
					// The entry is removed inside the lock so producer and worker never touch the
					// vector at the same moment, and the HTTP call below runs without holding it.
					requestEntry = mVecRequest.remove(0);
				}
				try {
					requestEntry._response = httpClient.execute(requestEntry._request);
					// A sound's body is the sound itself, not a JSON reply.
					if (requestEntry._type == 2) {
						onRequestFinished(requestEntry, null);
						continue;
					}
					String contentEncoding = null;
					Header[] headers = requestEntry._response.getHeaders(HTTP.CONTENT_ENCODING);
					// Only the first Content-Encoding header is looked at; gzip selects
					// decompression, and any other value or none reads the body as plain text.
					if (headers.length > 0) {
						if (HTTP.CONTENT_ENCODING.equalsIgnoreCase(headers[0].getName()))
							contentEncoding = headers[0].getValue();
					}
					String resultString = null;
					if ("gzip".equals(contentEncoding)) {
						resultString = StreamToolBox.loadStringFromGZIP1Stream(requestEntry._response.getEntity().getContent());
					} else {
						resultString = StreamToolBox.loadStringFromStream(requestEntry._response.getEntity().getContent());
					}
					// Example: a body {"status":0} fails and listeners get an empty string, while
					// {"status":1,...} passes the whole body text to them. Invalid JSON or a
					// missing status lands in the generic catch and also fails.
					JSONObject jsonobj = new JSONObject(resultString);
					int status = jsonobj.getInt("status");
					if (status != 1) {
						onRequestFailed(requestEntry);
						continue;
					} else {
						onRequestFinished(requestEntry, resultString);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					onRequestFailed(requestEntry);
				} catch (IOException e) {
					e.printStackTrace();
					onRequestFailed(requestEntry);
				} catch (Exception e) {
					e.printStackTrace();
					onRequestFailed(requestEntry);
				}
			}
		}

	}

}
