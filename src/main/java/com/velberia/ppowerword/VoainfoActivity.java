/*
 * Shows one VOA article as timed two-language lines with audio playback. A worker thread builds
 * the server URL with getRequestUrl, reads the sentence pairs and a cached lyric timing file, then
 * signals the handler so the list adapter is built on the UI thread. Playback runs in
 * MediaPlayerService, which this activity starts, binds and drives through thin wrappers that do
 * nothing while unbound. The service reports position, state and completion back through the
 * listener methods, which move the seek bar, time label and highlighted line. An MP3 that is not
 * cached is fetched by DownloadDialog, and its finish notice starts playback.
 */
package com.velberia.ppowerword;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.adapter.LrcAdapter;
import com.velberia.bean.LrcItemBean;
import com.velberia.bean.VoalistItembean;
import com.velberia.comui.CircleProgressBar;
import com.velberia.comui.DownloadDialog;
import com.velberia.comui.KToast;
import com.velberia.comui.LoadingDialog;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.player.MediaPlayerService;
import com.velberia.player.MediaPlayerService.LyricPlayerListener;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.LrcRead;
import com.velberia.util.LyricContent;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Msg;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own handler callback, seek bar listener, lyric player listener, download
 * notifier and service connection, so all of these events land on this one object and share its
 * fields.
 */
public class VoainfoActivity extends Activity implements Callback, OnSeekBarChangeListener, LyricPlayerListener,
		INotifyDataSetChanged, ServiceConnection {
	private String baseUrl = Const.baseUrl;
	/**
	 * The cached audio path is this directory plus the MD5 of the MP3 URL plus ".kmp3"; the same
	 * name is rebuilt in several places below and they must stay in step.
	 */
	private final String MP3_Path = Const.NET_DIRECTORY;
	private String Mp3FilePath;
	private TextView tvStatus;
	private SeekBar info_voa_mp3progressBar;
	private VoalistItembean bean;
	private ListView lrcListView;
	private Button btn_play;
	private CircleProgressBar mCircleProgressBar;
	private Button btn_like;
	private Button btn_back;
	private Button btn_fav;
	/**
	 * Built during construction on the main thread, so both messages and posted runnables run on
	 * the UI thread, and messages go to handleMessage.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Set only when the service reports State_Play; until then onPositionChanged leaves the seek
	 * bar and time label untouched.
	 */
	private boolean bPlay = false;
	private AudioManager audio = null;
	/**
	 * Sentence pairs shown by the adapter; LyricList holds the timings, and both are read with the
	 * same row position.
	 */
	private ArrayList<LrcItemBean> lrclist = new ArrayList<LrcItemBean>();
	private LrcAdapter mLrcAdapter;
	private List<LyricContent> LyricList = new ArrayList<LyricContent>();
	private LrcRead mLrcRead;
	private Context context;
	private DBManage db;
	private HashMap<String, Object> m_ReceiveMap;
	private String title;
	/**
	 * Row currently highlighted, found by comparing a playback position with LyricList times.
	 */
	private int lrcindex = 0;
	private View mBlInfo;
	private View mTouchView;
	private TextView mTvNoNet;
	/**
	 * Updated by the scroll listener and used to keep the current line near the middle of the
	 * list.
	 */
	private int lrcVisibleCount = 0;
	/**
	 * First row last scrolled to, kept so small moves of the current line do not rescroll the
	 * list.
	 */
	private int sel = 0;
	/**
	 * Stays null until the first download; both back paths cancel it only when it is set.
	 */
	private DownloadDialog dialog = null;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLrcRead = new LrcRead();
		setContentView(R.layout.activity_voainfo);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Intent i = getIntent();
		context = this;
		db = DBManage.getInstance(this);
		// The "bean" extra is required: later code calls bean methods without a null check.
		bean = (VoalistItembean) i.getSerializableExtra("bean");

		btn_like = (Button) findViewById(R.id.btn_voa_like);
		mTouchView = findViewById(R.id.voa_touchview);
		mTouchView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mBlInfo = findViewById(R.id.bl_main_bottom);
		mBlInfo.setVisibility(View.VISIBLE);
		mTvNoNet = (TextView) findViewById(R.id.tv_nonet);
		mTvNoNet.setVisibility(View.GONE);
		lrcListView = (ListView) findViewById(R.id.lrclistview);
		lrcListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records how many rows fit on screen for the centering in onPositionChanged.
				lrcVisibleCount = visibleItemCount;

			}
		});
		lrcListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mp3FilePath = MP3_Path + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3";
				if (mPlaybackService != null) {
					mPlaybackService.setTitle(bean.getTitle());
				}
				// An MP3 URL of 10 characters or fewer is treated as no audio and only a toast is
				// shown.
				if (bean.getMp3url().length() <= 10) {
					Toast.makeText(VoainfoActivity.this, getString(R.string.no_mp3_file), Toast.LENGTH_LONG).show();
				} else {
					// A tapped row plays only when the file is already cached; otherwise the tap
					// does nothing.
					if (new File(Mp3FilePath).exists()) {
						setLyricPlayerListener(VoainfoActivity.this);
						// Passes the tapped line's lyric time as the second argument, e.g. a row
						// whose LyricList time is 7300 sends 7300 with ACTION_PLAY.
						onStartCommand(MediaPlayerService.ACTION_PLAY, LyricList.get(position).getLyricTime());
						mLrcAdapter.setIndex(position);
						mLrcAdapter.notifyDataSetChanged();

					}

				}
			}
		});

		btn_back = (Button) findViewById(R.id.voainfo_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is paused and stopped before the listener is cleared; stopService still
				// sees mPlaybackService after unbinding, because unbindService does not call
				// onServiceDisconnected.
				pause();
				stop();
				setLyricPlayerListener(null);
				unbindService(VoainfoActivity.this);
				stopService();
				if(dialog!=null){
					dialog.CancleDownload();
				}
				
				finish();
			}
		});

		btn_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap toggles the like; only adding it sends the upload and the analytics
				// event.
				if (db.isMyVoaLike(bean)) {
					db.deleteVoalike(bean);
					KToast.show(context, getString(R.string.zan_cancel_success));
				} else {
					db.addVoalike(bean);
					KToast.show(context, getString(R.string.zan_success));
					myvoaLikeToweb();
					MobclickAgent.onEvent(getApplicationContext(), "VOALike");
				}
				// Backgrounds are read back from the database, so they show the stored state.
				setbuttonbg();
			}
		});
		btn_fav = (Button) findViewById(R.id.btn_voa_fav);

		btn_fav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same toggle for favorites, with no server call.
				if (db.isMyVoaFav(bean)) {
					db.deleteMyVoaFav(bean);
					KToast.show(context, getString(R.string.cancel_fav_success));

				} else {
					db.addVoaFav(bean);
					KToast.show(context, getString(R.string.add_fav_success));
					MobclickAgent.onEvent(getApplicationContext(), "VOACollect");

				}
				setbuttonbg();
			}
		});

		info_voa_mp3progressBar = (SeekBar) findViewById(R.id.voa_seekbar);
		// The max stays 1 until onPositionChanged sets it to the track duration.
		info_voa_mp3progressBar.setMax(1);
		info_voa_mp3progressBar.setOnSeekBarChangeListener(this);

		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.circlepro);
		mCircleProgressBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		tvStatus = (TextView) findViewById(R.id.voa_playtime);
		btn_play = (Button) findViewById(R.id.btn_voa_play);
		btn_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until Msg.msgok has built the adapter the play button does nothing.
				if (mLrcAdapter != null) {
					MobclickAgent.onEvent(getApplicationContext(), "VOAPronounce ");
					Mp3FilePath = MP3_Path + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3";
					if (mPlaybackService != null) {
						mPlaybackService.setTitle(bean.getTitle());
					}
					if (bean.getMp3url().length() <= 10) {
						Toast.makeText(VoainfoActivity.this, getString(R.string.no_mp3_file), Toast.LENGTH_LONG).show();
					} else {
						// The highlight is reset to the first row before playback starts.
						mLrcAdapter.setIndex(0);
						mLrcAdapter.notifyDataSetChanged();
						if (new File(Mp3FilePath).exists()) {
							setLyricPlayerListener(VoainfoActivity.this);
							onStartCommand(MediaPlayerService.ACTION_PLAY_PAUSE, 0);

						} else {
							// A download starts only with a network connection and the circle bar
							// GONE; any other tap is ignored.
							boolean ok = KCommand.isNetConnect(VoainfoActivity.this);
							if (ok && mCircleProgressBar.getVisibility() == View.GONE) {
								dialog = new DownloadDialog(VoainfoActivity.this, bean.getMp3url(), Mp3FilePath,
										VoainfoActivity.this, mCircleProgressBar);
								dialog.ShowDialog(100);
								try {
									// dialog.ok() runs off the UI thread; its finish comes back
									// through NotifyDataSetChanged as DOWNLOAD_FINISHED.
									new Thread(new Runnable() {
										@Override
										public void run() {
											dialog.ok();
										
										}
									}).start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}

				}

			}
		});
		// The bind returns at once; onServiceConnected comes later, so the wrappers may still see
		// no service while the fetch runs.
		setbuttonbg();
		startAndBindService();
		progressDialog = LoadingDialog.createLoadingDialog(context, getString(R.string.bl_wait));
		progressDialog.show();
		// The loading dialog cannot be closed by an outside touch; only handleMessage dismisses
		// it, on success or error.
		progressDialog.setCanceledOnTouchOutside(false);
		new Thread(runnable).start();

	}

	/**
	 * 在后台线程中获取文章内容并读取歌词文件
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			// Both connect and read timeouts are 10 * 1000 ms, 10 seconds.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
			// 创建HttpGet对象。
			HttpGet get = new HttpGet(getRequestUrl());
			try {
				// 发送GET请求
				HttpResponse httpResponse = httpClient.execute(get);
				String retSrc = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jb = new JSONObject(retSrc);
				// Only status "1" is taken as success. Any other value, a JSON error or a network
				// error ends in Msg.msgerror.
				if (jb.getString("status").equals("1")) {
					JSONObject jxb = jb.getJSONObject("message");
					JSONArray mArray = jxb.getJSONArray("content");
					// Each element needs "en" and "cn"; a missing key throws into the catch,
					// leaving earlier rows already added to lrclist.
					for (int i = 0; i < mArray.length(); i++) {
						LrcItemBean lb = new LrcItemBean();
						JSONObject jo = mArray.getJSONObject(i);
						lb.setEn(jo.getString("en"));
						lb.setCn(jo.getString("cn"));
						lrclist.add(lb);
					}
					InputStream is = null;
					// The lyric file is cached under the MD5 of its URL and fetched only when
					// missing. If that fetch leaves no file, FileInputStream throws and the catch
					// reports failure through Msg.msgerror.
					File f = new File(Const.LRC_DIRECTORY + MD5Calculator.calculateMD5(bean.getLrcurl()));
					if(!f.exists()){
						Utils.saveNetFile2SDCard(bean.getLrcurl(), Const.LRC_DIRECTORY, MD5Calculator.calculateMD5(bean.getLrcurl()));
					}
					is = new FileInputStream(f);
					try {
						mLrcRead.Read(is);
					} finally {
						is.close();
					}
					LyricList = mLrcRead.GetLyricContent();
					// Msg.msgok builds the adapter on the UI thread. mLrcAdapter stays null until
					// then, which is why the play button checks it.
					handler.sendEmptyMessage(Msg.msgok);
				} else {
					handler.sendEmptyMessage(Msg.msgerror);

				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(Msg.msgerror);
			}

		}
	};

	/**
	 * Volume keys are consumed here, by returning true, and change only the music stream.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当音量键按下时，设置媒体音量变小
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
			return true;
			// 当音量键按下时，设置媒体音量变大
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
			return true;
			// 捕捉返回键的键码
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Errors in cleanup are caught so the back key still reaches super.onKeyDown and
				// closes the screen.
				try {
					pause();
					stop();
					setLyricPlayerListener(null);
					unbindService(this);
					stopService();
					if(dialog!=null){
						dialog.CancleDownload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Picks the clicked or plain drawable for each button from what the database holds for this
	 * bean.
	 */
	private void setbuttonbg() {
		if (db.isMyVoaFav(bean)) {
			btn_fav.setBackgroundResource(R.drawable.favorite_clicked);
		} else {
			btn_fav.setBackgroundResource(R.drawable.favorite_click);
		}
		if (db.isMyVoaLike(bean)) {
			btn_like.setBackgroundResource(R.drawable.like_clicked);
		} else {
			btn_like.setBackgroundResource(R.drawable.like_click);
		}
	}

	/**
	 * 接口实现
	 */
	private MediaPlayerService mPlaybackService = null;

	/**
	 * Registers this activity as listener and opens the cached path whenever the MP3 URL is
	 * non-empty, even if the file is not there yet.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.v("wmh", "ServiceConnection:onServiceConnected");
		mPlaybackService = ((MediaPlayerService.LocalBinder) service).getService();
		setLyricPlayerListener(this);
		if (bean != null && bean.getMp3url().length() > 0) {
			String mpurl = MP3_Path + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3";
			mPlaybackService.openFile(mpurl);
		}
		// Brings the play button in line with whatever state the service is already in.
		onStateChanged();

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.v("wmh", "ServiceConnection:onServiceDisconnected");
		mPlaybackService = null;

	}

	/**
	 * Started as well as bound, so the service outlives the binding until stopService is called.
	 */
	void startAndBindService() {
		startService(new Intent(this, MediaPlayerService.class));
		bindService((new Intent(this, MediaPlayerService.class)), this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The back button and the back key unbind before they finish; an end without them (such as a
	 * rotation) unbinds here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isFinishing()) {
			unbindService(this);
		}
	}

	/**
	 * The stop intent is sent only while a service reference is held.
	 */
	void stopService() {
		if (mPlaybackService != null) {
			stopService(new Intent(this, MediaPlayerService.class));
		}

	}

	/**
	 * 将点赞数据上传到服务器
	 */
	private void myvoaLikeToweb() {

		// Fire-and-forget: the response is ignored and failures are only printed.
		new Thread() {
			public void run() {
				super.run();

				try {
					HttpClient httpClient = new DefaultHttpClient();

					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
					// 创建HttpGet对象。
					String url = "";
					url = baseUrl + "?";
					url = url + "client=2";
					url = url + "&type=1";
					url = url + "&c=voa";
					// Timestamp in whole seconds.
					String time = String.valueOf(System.currentTimeMillis() / 1000L);
					url = url + "&timestamp=" + time;
					// The sign is characters 5 to 20 of the MD5 of "voapraise", the salt and the
					// timestamp, i.e. 16 characters of the 32-character hash.
					String sc = "voapraise" + "SIGN_SALT_PLACEHOLDER" + time;
					sc = MD5Calculator.calculateMD5(sc);
					url = url + "&sign=" + sc.substring(5, 21);
					url = url + "&id=" + bean.getId();
					url = url + "&uid=" + Utils.getUID(context);
					url = url + "&uuid=" + Utils.getUUID();
					url = url + "&m=praise";
					url = url + "&id=" + bean.getId();
					HttpGet get = new HttpGet(url);
					httpClient.execute(get);
					httpClient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Each wrapper below forwards to the service and returns null, false or 0 while unbound.
	 */
	public String getDataSource() {
		return (mPlaybackService != null) ? mPlaybackService.getDataSource() : null;
	}

	public void openFile(String path) {
		if (mPlaybackService != null) {
			mPlaybackService.openFile(path);
		}
	}

	/**
	 * The touch view is shown even when there is no service to start.
	 */
	public void start() {
		if (mPlaybackService != null) {
			mPlaybackService.start();
		}
		mTouchView.setVisibility(View.VISIBLE);
	}

	public void stop() {
		if (mPlaybackService != null) {
			mPlaybackService.stop();
		}
	}

	public void pause() {
		if (mPlaybackService != null) {
			mPlaybackService.pause();
		}
	}

	public boolean isPlaying() {
		return (mPlaybackService != null) ? mPlaybackService.isPlaying() : false;
	}

	public boolean isPausing() {
		return (mPlaybackService != null) ? mPlaybackService.isPausing() : false;
	}

	public int getDuration() {
		return (mPlaybackService != null) ? mPlaybackService.getDuration() : 0;
	}

	public int getPosition() {
		return (mPlaybackService != null) ? mPlaybackService.getPosition() : 0;
	}

	public void playTo(int pos) {
		if (mPlaybackService != null) {
			mPlaybackService.playTo(pos);
		}
	}

	public void play() {
		if (mPlaybackService != null) {
			mPlaybackService.playStart();
		}
	}

	public void playNext() {
		if (mPlaybackService != null) {
			mPlaybackService.playNext();
		}
	}

	public void playPrev() {
		if (mPlaybackService != null) {
			mPlaybackService.playPrev();
		}
	}

	public long seek(int whereto) {
		return (mPlaybackService != null) ? mPlaybackService.seek(whereto) : 0;
	}

	/**
	 * Returns 0 without a service, so callers cannot tell an unbound service from a 0 result.
	 */
	public long onStartCommand(String action, int startId) {
		return (mPlaybackService != null) ? mPlaybackService.onStartCommand(action, startId) : 0;
	}

	public void setLyricPlayerListener(LyricPlayerListener l) {
		if (mPlaybackService != null) {
			mPlaybackService.setLyricPlayerListener(l);
		}
	}

	/**
	 * Pulls the current media state from the service and runs it through the state handler.
	 */
	public void onStateChanged() {
		if (mPlaybackService != null) {
			onStateChanged(mPlaybackService.getMediaState());
		}
	}

	/**
	 * 根据播放状态更新播放按钮背景
	 * */
	protected void updateButtonState() {
		// Drawable follows isPlaying, which is false while unbound.
		if (isPlaying()) {
			btn_play.setBackgroundResource(R.drawable.btn_pause);
		} else {
			btn_play.setBackgroundResource(R.drawable.btn_play);
		}
	}

	@Override
	public void onStateChanged(final int state) {
		// UI changes are posted to the handler so that callers on other threads do not touch
		// views. State_Play sets bPlay, which gates seek bar updates in onPositionChanged.
		if (mPlaybackService != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					switch (state) {
					case MediaPlayerService.State_Play:
						bPlay = true;
						mTouchView.setVisibility(View.VISIBLE);
						break;
					case MediaPlayerService.State_Pause:
						
						mTouchView.setVisibility(View.GONE);
						break;
					case MediaPlayerService.State_Stop:
						mTouchView.setVisibility(View.GONE);
						Log.d("zkzk", "onStateChanged");
						updateButtonState();
						break;
					}

				}
			});
		}
		// Runs right away on the caller's thread, even with no service, before the posted
		// runnable.
		updateButtonState();
	}

	/**
	 * Same signing scheme as the like upload, with "voagetcontent" as the prefix; field and id
	 * pick the article content.
	 */
	private String getRequestUrl() {
		String url = "";
		url = baseUrl + "?";
		url = url + "client=2";
		url = url + "&type=1";
		url = url + "&c=voa";
		url = url + "&m=getcontent";
		String time = String.valueOf(System.currentTimeMillis() / 1000L);
		url = url + "&timestamp=" + time;
		String sc = "voagetcontent" + "SIGN_SALT_PLACEHOLDER" + time;
		sc = MD5Calculator.calculateMD5(sc);
		url = url + "&sign=" + sc.substring(5, 21);
		url = url + "&field=3,10";
		url = url + "&id=" + bean.getId();
		url = url + "&uid=" + Utils.getUID(this);
		url = url + "&uuid=" + Utils.getUUID();
		return url;
	}

	@Override
	public void NotifyDataSetChanged(int what, Object value, int needtoclearing, int ignoreMessage) {
		Log.i("what's what", what + "");
		// The cast is unchecked; the 394 runnable reads m_ReceiveMap when it runs, not when it is
		// posted.
		m_ReceiveMap = (HashMap<String, Object>) value;
		switch (what) {
		// A finished download toggles playback on the UI thread through ACTION_PLAY_PAUSE.
		case DownloadDialog.DOWNLOAD_FINISHED:
			handler.post(new Runnable() {
				@Override
				public void run() {
					onStartCommand(MediaPlayerService.ACTION_PLAY_PAUSE, 0);
				}
			});
			break;
		case 392:
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		case 393:
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			break;
		// Takes the title from the map and reopens the cached MP3 path in the service.
		case 394:
			handler.post(new Runnable() {
				@Override
				public void run() {
					title = (String) m_ReceiveMap.get("title");
					String mpurl = MP3_Path + MD5Calculator.calculateMD5(bean.getMp3url()) + ".kmp3";
					openFile(mpurl);
				}
			});
			break;
		case 492:
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VoainfoActivity.this, "Net_WebbyFile_Run", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 数学公式[毫秒数换成:分钟]
	 * 
	 * @param millisecond
	 *            总的时间数
	 * @return 返回换算后的字符串
	 */
	public static String MilliToMinute(int millisecond) {
		// Whole seconds are split into minutes and seconds, e.g. 75400 ms gives 75 s, "1" and
		// "15", so "1:15"; 5000 ms gives "0:05" after padding.
		int nSecond = millisecond / 1000;
		String strMinute = String.valueOf(nSecond / 60);
		String strSecond = String.valueOf(nSecond % 60);
		if (strSecond.length() <= 1)
			strSecond = "0" + strSecond;
		return strMinute + ":" + strSecond;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Starts playback if needed, then pauses it while the thumb is dragged.
		if (!isPlaying()) {
			start();
		}
		pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.v("wmh", "onStopTrackingTouch" + seekBar.getProgress());
		// 前进或后退
		seek(info_voa_mp3progressBar.getProgress());
		start();
		// A 10 ms nudge: a seek to 9995 with the next line at 10000 picks the next line.
		long position = info_voa_mp3progressBar.getProgress() + 10;
		// Row i matches when its time is at or before the position and the next row's time is
		// after it; the last row is never matched, so positions after its start leave the
		// highlight unchanged.
		for (int i = 0; i < LyricList.size(); i++) {
			LyricContent ly = LyricList.get(i);
			if ((i + 1) < LyricList.size() && position >= ly.getLyricTime()
					&& position < LyricList.get(i + 1).getLyricTime()) {
				lrcindex = i;
				mLrcAdapter.setIndex(lrcindex);
				mLrcAdapter.notifyDataSetChanged();
				lrcListView.setSelection(lrcindex);
				lrcListView.smoothScrollToPosition(lrcindex);
				break;
			}
		}
	}

	/*
	 * 播放位置改变接口实现
	 */
	@Override
	public void onPositionChanged(final long position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 如果在播放状态,给进度条赋值
				if (bPlay) {
					// Positions of 1200000 or more leave the seek bar and time label as they are.
					if (1200000 > position) {
						info_voa_mp3progressBar.setProgress((int) position);
						info_voa_mp3progressBar.setMax(getDuration());
						tvStatus.setText(MilliToMinute((int) position));

					}

				}
				Log.d("zkzk", "PositionChanged" + position);
				// Same line search as onStopTrackingTouch, without the 10 ms nudge.
				for (int i = 0; i < LyricList.size(); i++) {
					LyricContent ly = LyricList.get(i);
					if ((i + 1) < LyricList.size() && position >= ly.getLyricTime()
							&& position < LyricList.get(i + 1).getLyricTime()) {
						lrcindex = i;
						mLrcAdapter.setIndex(lrcindex);
						mLrcAdapter.notifyDataSetChanged();
						// 让当前歌词行保持在可见区域的中间附近
						if (i < lrcVisibleCount / 2) {
							sel = 0;

							 lrcListView.setSelection(sel);
							 lrcListView.smoothScrollToPosition(sel);
						} else {
							int tempsel = lrcindex - lrcVisibleCount / 2 + 1;
							 if (tempsel - 1 > sel || tempsel + 1 < sel) {
								 sel = tempsel;
								 lrcListView.setSelection(sel);
								 lrcListView.smoothScrollToPosition(sel);
							 }
							Log.d("zkzkz", "sel" + sel);
						}
						Log.d("zkzkz", "lrcindex" + lrcindex);
						// The early return means the button is refreshed only when no line
						// matched.
						return;
					}
				}
				updateButtonState();

			}
		});

	}

	/*
	 * 结束播放状态接口实现
	 */
	@Override
	public void onCompletion() {

		// At the end of the track the service player is stopped.
		stop();

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Msg.msgok:
			// Built here on the UI thread once the worker has filled lrclist.
			mLrcAdapter = new LrcAdapter(lrclist, context);
			lrcListView.setAdapter(mLrcAdapter);
			progressDialog.dismiss();
			mTouchView.setVisibility(View.GONE);
			break;
		case Msg.msgerror:
			// On error the bottom bar is hidden and the no-network text is shown instead.
			mBlInfo.setVisibility(View.GONE);
			mTvNoNet.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
			break;
		}
		// Returning false tells the handler the message was not fully consumed.
		return false;
	}
}
