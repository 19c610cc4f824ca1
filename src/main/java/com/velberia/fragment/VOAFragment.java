/*
 * Shows one VOA item on the main screen, with its title, content and like and favourite toggles,
 * and plays its audio. onCreateView binds the widgets and, when the host Main activity's beanList
 * has entries, takes the item at index 2 and calls updateUI. updateUI sets the icons from database
 * state and installs every click handler. Audio is kept in a local file named by the MD5 of the
 * mp3 URL. If that file exists, it plays through a static MediaPlayer that is shared, together
 * with voaPath and voaCurrentPosition, across instances. Otherwise a DownloadDialog fetches the
 * file on a background thread and calls back NotifyDataSetChanged, which starts playback. A new
 * like is also reported to the server by a background GET.
 */
package com.velberia.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.bean.VoalistItembean;
import com.velberia.comui.CircleProgressBar;
import com.velberia.comui.DownloadDialog;
import com.velberia.comui.KToast;
import com.velberia.interfaces.INotifyDataSetChanged;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.ppowerword.VoaListActivity;
import com.velberia.ppowerword.VoainfoActivity;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

@SuppressWarnings("deprecation")
public class VOAFragment extends Fragment implements INotifyDataSetChanged {
	/**
	 * Time of the last tap on the "more" button, used to ignore repeat taps that come within 500
	 * ms.
	 */
	private long time = 0;
	private VoalistItembean voalistItembean;
	private View v;
	private ImageView mVoaImage;
	private TextView mVoaTitle;
	private TextView mVoaContent;
	private ImageButton mVoaLike;
	private ImageButton mVoaFavorite;
	private ImageButton mVoaVoice;
	private CircleProgressBar mCircleProgressBar;
	private LinearLayout mVoaMain;
	private DownloadDialog dialog = null;
	private DBManage db;// 操作数据库
	private Main main;
	private String uri;
	private ImageButton mDetailButton;
	/**
	 * These are static, so playback and the saved position outlive any single fragment instance.
	 * voaCurrentPosition is the millisecond offset where playback was paused, and 0 means start
	 * from the beginning.
	 */
	public static MediaPlayer mediaPlayer;
	public static int voaCurrentPosition;
	/** The file that mediaPlayer was made for. */
	private static String voaPath;
	Handler handler = new Handler();

	static DayFragment newInstance(int num) {
		DayFragment f = new DayFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (v != null) {
			if (v.getParent() != null) {
				((FrameLayout) v.getParent()).removeAllViews();
			}
		}
		if (v == null) {
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.voa_fragment, null);
		}
		// The database helper is fetched here, before updateUI, which reads it at once to set the
		// icons.
		db = DBManage.getInstance(getActivity());

		mVoaImage = (ImageView) v.findViewById(R.id.if_image);
		mVoaTitle = (TextView) v.findViewById(R.id.voaTitle);
		mVoaContent = (TextView) v.findViewById(R.id.voaContent);
		mVoaLike = (ImageButton) v.findViewById(R.id.like);
		mVoaFavorite = (ImageButton) v.findViewById(R.id.favorite);
		mVoaVoice = (ImageButton) v.findViewById(R.id.voice);
		main = (Main) getActivity();
		mVoaMain = (LinearLayout) v.findViewById(R.id.voa_main_layout);
		mDetailButton = (ImageButton) v.findViewById(R.id.more);

		mDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "VOAMore");
				// Taps at 1000 and 1300 ms are 300 ms apart, so the second opens nothing. time is
				// updated on every tap, including ignored ones, so steady rapid tapping keeps the
				// button blocked.
				if (System.currentTimeMillis() - time > 500) {
					Intent i = new Intent(getActivity(), VoaListActivity.class);
					startActivity(i);
				}
				time = System.currentTimeMillis();
			}
		});

		// With an empty list, updateUI is skipped, so no title is shown and no click handlers are
		// installed.
		if (main.beanList.size() != 0) {
			voalistItembean = (VoalistItembean) main.beanList.get(2);
			updateUI();
		}
		// Binding the progress bar after updateUI is enough, because the bar is read only inside
		// the voice click handler, which runs later.
		mCircleProgressBar = (CircleProgressBar) v.findViewById(R.id.circlepro);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		// If playback ended or was paused while the page was away, the button goes back to the
		// play icon.
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mVoaVoice.setImageResource(R.drawable.btn_play);
			}
		}
		super.onResume();
	}

	private void updateUI() {
		// The icons follow what the database currently stores for this item.
		if (db.isMyVoaFav(voalistItembean)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVoaFavorite.setImageResource(R.drawable.newnew_fav_click);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVoaFavorite.setImageResource(R.drawable.favorite_click);
				}
			});
		}
		if (db.isMyVoaLike(voalistItembean)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVoaLike.setImageResource(R.drawable.newnew_like_click);
				}
			});

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVoaLike.setImageResource(R.drawable.like_click);
				}
			});

		}

		mVoaMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VoainfoActivity.class);
				intent.putExtra("bean", voalistItembean);
				MobclickAgent.onEvent(getActivity(), "VOAContent");
				startActivity(intent);
			}
		});
		mVoaLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reads the stored state and flips it, so the icon and the toast always
				// match the row just written. Only adding a like reports it to the server.
				if (db.isMyVoaLike(voalistItembean)) {
					db.deleteVoalike(voalistItembean);
					mVoaLike.setImageResource(R.drawable.like_click);
					KToast.show(getActivity(), R.string.zan_cancel_success);
				} else {
					db.addVoalike(voalistItembean);
					mVoaLike.setImageResource(R.drawable.newnew_like_click);
					KToast.show(getActivity(), R.string.zan_success);
					myvoaLikeToweb();
					MobclickAgent.onEvent(getActivity(), "VOAContentLike");
				}
			}
		});

		mVoaFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (db.isMyVoaFav(voalistItembean)) {
					db.deleteMyVoaFav(voalistItembean);
					mVoaFavorite.setImageResource(R.drawable.favorite_click);
					KToast.show(getActivity(), R.string.cancel_fav_success);
				} else {
					db.addVoaFav(voalistItembean);
					mVoaFavorite.setImageResource(R.drawable.newnew_fav_click);
					KToast.show(getActivity(), R.string.add_fav_success);
					MobclickAgent.onEvent(getActivity(), "VOAContentCollect");
				}
			}
		});
		mVoaVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "VOAContentPronounce");
				// The same URL always maps to the same file, so NotifyDataSetChanged can rebuild
				// this exact path after a download.
				String Mp3FilePath = Const.NET_DIRECTORY
						+ MD5Calculator.calculateMD5(voalistItembean.getMp3url()) + ".kmp3";
				if (new File(Mp3FilePath).exists()) {
					// Pauses the player on the other page so two audio sources do not play at
					// once.
					if (DayFragment.mediaPlayer != null) {
						DayFragment.mediaPlayer.pause();
					}
					// If the shared player was made for a different file, it is released and the
					// position reset, so the new file starts from 0.
					if (mediaPlayer != null && !Mp3FilePath.equals(voaPath)) {
						mediaPlayer.release();
						mediaPlayer = null;
						voaCurrentPosition = 0;
					}
					// A new player is prepared synchronously and resumes from any saved position.
					// Its completion listener turns the button back to play.
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
						voaPath = Mp3FilePath;
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer play) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												mVoaVoice.setImageResource(R.drawable.btn_play);
											}
										});
									}
								});
						try {
							mediaPlayer.setDataSource(Mp3FilePath);
							mediaPlayer.prepare();
							if (voaCurrentPosition != 0)
								mediaPlayer.seekTo(voaCurrentPosition);
							mediaPlayer.start();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mVoaVoice.setImageResource(R.drawable.btn_pause);
								}
							});
						} catch (IOException e) {
							e.printStackTrace();
							// After a failure the player is dropped, so the next tap starts again
							// from a fresh player.
							mediaPlayer.release();
							mediaPlayer = null;
							KToast.show(getActivity(), R.string.no_mp3_file);
						}
					} else {
						// The listener is attached again on each tap because the static player may
						// have been created by another instance. This ties completion to this
						// fragment's button.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer play) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										mVoaVoice.setImageResource(R.drawable.btn_play);
									}
								});
							}
						});
						// Playing: pause and save the offset. Paused: seek to the saved offset and
						// resume.
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							voaCurrentPosition = mediaPlayer.getCurrentPosition();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mVoaVoice.setImageResource(R.drawable.btn_play);
								}
							});
						} else {
							if (voaCurrentPosition != 0)
								mediaPlayer.seekTo(voaCurrentPosition);
							mediaPlayer.start();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mVoaVoice.setImageResource(R.drawable.btn_pause);
								}
							});
						}
					}
				} else {
					boolean ok = KCommand.isNetConnect(getActivity());
					// A download starts only when the device is online and the progress bar is
					// hidden. A tap while the bar is visible does nothing.
					if (ok && mCircleProgressBar.getVisibility() == View.GONE) {
						dialog = new DownloadDialog(getActivity(),
								voalistItembean.getMp3url(), Mp3FilePath,
								VOAFragment.this, mCircleProgressBar);
						dialog.ShowDialog(100);
						try {
							// dialog.ok() runs on its own thread, not on the thread handling the
							// tap.
							new Thread(new Runnable() {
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
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Title and content are stored as HTML and rendered with Html.fromHtml.
				mVoaTitle.setText(Html.fromHtml(voalistItembean.getTitle()));
				mVoaContent.setText(Html.fromHtml(voalistItembean.getContent()));
			}
		});
	}

	private void myvoaLikeToweb() {
		new Thread() {
			public void run() {
				super.run();
				try {
					// The connect and read timeouts are both 10000 ms, so the request gives up
					// after 10 s of either.
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 10000);

					String url = "";

					url = Const.baseUrl + "?";

					url += "client=2";
					url += "&type=1";
					url += "&c=voa";

					// The timestamp is in seconds. The sign is characters 5 to 20 (16 hex
					// characters) of the MD5 of a fixed string joined with that timestamp.
					String time = String
							.valueOf(System.currentTimeMillis() / 1000);

					url += "&timestamp=" + time;
					String sc = MD5Calculator
							.calculateMD5("SIGN_SALT_PLACEHOLDER"
									+ time);
					url += "&sign=" + sc.substring(5, 21);
					url += "&id=" + voalistItembean.getId();
					url += "&uid=" + Utils.getUID(getActivity());
					url += "&uuid=" + Utils.getUUID();
					url += "&m=praise";
					url += "&id=" + voalistItembean.getId();

					HttpGet httpGet = new HttpGet(url);
					// The response is ignored and exceptions are only logged, so a failed report
					// leaves the local like unchanged.
					httpClient.execute(httpGet);
					httpClient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void NotifyDataSetChanged(int what, Object value, int extra1,
			int extra2) {
		// The work is posted to the handler, so playback setup and button updates run on the
		// handler's thread rather than the download thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String mpurl = Const.NET_DIRECTORY
						+ MD5Calculator.calculateMD5(voalistItembean.getMp3url()) + ".kmp3";
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// Setting voaPath marks the new player as belonging to this file, so the next
				// voice tap toggles it instead of replacing it.
				voaPath = mpurl;
				try {
					mediaPlayer.setDataSource(mpurl);
					mediaPlayer.prepare();
					mediaPlayer.start();
					handler.post(new Runnable() {
						@Override
						public void run() {
							mVoaVoice.setImageResource(R.drawable.btn_pause);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					mediaPlayer.release();
					mediaPlayer = null;
					KToast.show(mVoaVoice.getContext(), R.string.no_mp3_file); // the page may be gone by now
				}
			}
		});
	}
}
