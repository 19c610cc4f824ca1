/*
 * Shows one daily sentence: its text, note, translation and picture, taken from the first entry of
 * the host Main activity's beanList. It also offers favorite and like toggles kept in DBManage, a
 * share action, and audio playback of the sentence's TTS URL. The inflated view is cached in a
 * field and reused each time the fragment's view is rebuilt. Playback uses a static MediaPlayer,
 * with oldUrl tracking which URL it holds. A tap either loads the URL on a background thread,
 * toggles pause/resume for the same URL, or resets the player and loads a new URL. Background
 * threads hand every UI change back through the handler.
 */
package com.velberia.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.bean.DailyBean;
import com.velberia.comui.KToast;
import com.velberia.imageloader.ImageLoader;
import com.velberia.ppowerword.Main;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DayFragment extends Fragment {
	private TextView mDailyText;
	private TextView mDailyNoteText;
	private TextView mDailyEditorText;
	private ImageView mDailyImage;
	/**
	 * TTS URL last handed to mediaPlayer; each voice tap compares it with the current sentence to
	 * choose between toggling and reloading.
	 */
	public static String oldUrl = "";
	/***** 每日一句相关内容 *******/
	private ImageButton mDailyVoice;
	private ImageButton mDailyShare;
	private ImageButton mDailyFavorite;
	private ImageButton mDailyLike;
	private DBManage db;
	private DailyBean dailyBean;
	private String uri;
	/**
	 * Static, so all DayFragment instances share one player; null means none exists, and a failed
	 * load sets it back to null so the next tap starts over.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment; the loader threads
	 * post all view updates through it.
	 */
	Handler handler = new Handler();
	private View v;
	private Main main;;

	/**
	 * The "num" argument is stored but this class never reads it.
	 */
	static DayFragment newInstance(int num) {
		DayFragment f = new DayFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached view may still be attached to the container from an earlier onCreateView;
		// detaching it lets it be returned again. This removes every child of that parent and
		// assumes the parent is a FrameLayout.
		if (v != null) {
			if (v.getParent() != null) {
				((FrameLayout) v.getParent()).removeAllViews();
			}
		}

		if (v == null) {
			// Inflated with a null root, so the view is not tied to the container passed in.
			v = LayoutInflater.from(getActivity()).inflate(R.layout.day_fragment,
					null);
		}

		db = DBManage.getInstance(getActivity());

		mDailyImage = (ImageView) v.findViewById(R.id.if_image);
		mDailyText = (TextView) v.findViewById(R.id.dailyText);
		mDailyNoteText = (TextView) v.findViewById(R.id.dailyNoteText);
		mDailyEditorText = (TextView) v.findViewById(R.id.editor_say);
		mDailyLike = (ImageButton) v.findViewById(R.id.like);
		mDailyFavorite = (ImageButton) v.findViewById(R.id.favorite);
		mDailyShare = (ImageButton) v.findViewById(R.id.share);
		mDailyVoice = (ImageButton) v.findViewById(R.id.voice);

		main = (Main) getActivity();

		// With an empty list, dailyBean stays null and updateUI is skipped, so no listeners are
		// set and the layout's default content shows.
		if (main.beanList.size() != 0) {
			dailyBean = (DailyBean) main.beanList.get(0);
			updateUI();
		}
		return v;

	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		// A player that exists but is not playing, for example finished or paused, gets the idle
		// icon back when the fragment returns.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mDailyVoice.setImageResource(R.drawable.voice_click);
		}
		super.onResume();
	}

	/**
	 * Requires dailyBean to be non-null. Sets the favorite and like icons from the database, wires
	 * the four buttons, loads the picture and fills the three text views.
	 */
	private void updateUI() {
		if (db.isMyDailyFav(dailyBean)) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					mDailyFavorite.setImageResource(R.drawable.newnew_fav_click);

				}
			});

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mDailyFavorite.setImageResource(R.drawable.favorite_click);
				}
			});

		}
		if (db.isMyDailyLike(dailyBean)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mDailyLike.setImageResource(R.drawable.newnew_like_click);

				}
			});

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mDailyLike.setImageResource(R.drawable.like_click);
				}
			});

		}

		mDailyFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database is queried again at click time, so each toggle follows the stored
				// state rather than the icon.
				if (db.isMyDailyFav(dailyBean)) {
					db.deleteMyDailyFav(dailyBean);
					mDailyFavorite.setImageResource(R.drawable.favorite_click);
					KToast.show(getActivity(), R.string.cancel_fav_success);
				} else {
					db.addDailyFav(dailyBean);

					mDailyFavorite.setImageResource(R.drawable.newnew_fav_click);
					KToast.show(getActivity(), R.string.add_fav_success);

					MobclickAgent.onEvent(getActivity(), "SentenceCollect");
				}
			}
		});

		mDailyLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (db.isMyDailyLike(dailyBean)) {
					db.deleteDailylike(dailyBean);
					mDailyLike.setImageResource(R.drawable.like_click);
					KToast.show(getActivity(), R.string.zan_cancel_success);
				} else {
					db.addDailylike(dailyBean);
					mDailyLike.setImageResource(R.drawable.newnew_like_click);
					// The server is told only when a like is added, not when it is removed.
					myvoaLikeToweb();
					KToast.show(getActivity(), R.string.zan_success);
					MobclickAgent.onEvent(getActivity(), "SentenceLike");
				}

			}
		});

		mDailyShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "SentenceShare");
				// Shared text is the content directly followed by the note, with no separator.
				KCommand.SendShare(getActivity(),
						getActivity().getString(R.string.index_day),
						dailyBean.getContent() + dailyBean.getNote(), null);
			}
		});

		mDailyVoice.setOnClickListener(new View.OnClickListener() {
			// Held by the listener across taps; it refers to the animation drawable started most
			// recently.
			AnimationDrawable anim = null;

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "SentencePronounce");
				
				// Pauses the other fragment's player so two tracks do not play at once.
				if (VOAFragment.mediaPlayer != null) {
					VOAFragment.mediaPlayer.pause();
				}
				if (mediaPlayer == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mDailyVoice.setImageResource(R.drawable.newnew_voice_click);
						}
					});
					Toast.makeText(getActivity(), R.string.now_loading,
							Toast.LENGTH_SHORT).show();
					// The button stays disabled until prepare succeeds or fails, so a second tap
					// cannot reach a player that is still loading.
					mDailyVoice.setClickable(false);
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {

							handler.post(new Runnable() {
								@Override
								public void run() {
									mDailyVoice.setImageResource(R.drawable.voice_click);
								}

							});
						}
					});
					// Recorded before loading so that later taps can compare URLs.
					oldUrl = dailyBean.getTts();
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// prepare() blocks until the network source is ready, which is why
								// it runs on this thread; start follows in the same thread.
								mediaPlayer.setDataSource(dailyBean.getTts());
								mediaPlayer.prepare();
								mediaPlayer.start();
								handler.post(new Runnable() {

									@Override
									public void run() {
										// voice_play is an animation-list drawable; it is cast to
										// AnimationDrawable and started to show playback.
										mDailyVoice.setImageResource(R.anim.voice_play);
										anim = (AnimationDrawable) mDailyVoice.getDrawable();
										anim.start();
										mDailyVoice.setClickable(true);
									}
								});
							} catch (Exception e) {
								// On any load error the player is released and nulled, so the next
								// tap takes the first-time path again and reassigns oldUrl.
								handler.post(new Runnable() {
									@Override
									public void run() {
										KToast.show(getActivity(), R.string.not_found_net);

										mDailyVoice.setImageResource(R.drawable.voice_click);
										mDailyVoice.setClickable(true);
										mediaPlayer.release();
										mediaPlayer = null;
									}
								});

								e.printStackTrace();
							}
						}
					}).start();

				} else {
					// Setting the completion listener again replaces the previous one, so the icon
					// returns to idle when the current track ends.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									mDailyVoice.setImageResource(R.drawable.voice_click);
								}
							});
						}
					});
					// Same URL as before toggles pause/resume. Any other URL, or an empty oldUrl,
					// reloads the player.
					if ((!oldUrl.isEmpty() && (oldUrl.equals(dailyBean.getTts())))) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mDailyVoice.setImageResource(R.drawable.voice_click);
								}
							});

						} else {
							mediaPlayer.start();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mDailyVoice.setImageResource(R.anim.voice_play);
									anim = (AnimationDrawable) mDailyVoice.getDrawable();
									anim.start();
								}
							});
						}
					} else {
						oldUrl = dailyBean.getTts();
						// stop followed by reset returns the player to its idle state, which
						// setDataSource requires.
						mediaPlayer.stop();
						mediaPlayer.reset();
						mDailyVoice.setClickable(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									mediaPlayer.setDataSource(dailyBean.getTts());
									mediaPlayer.prepare();
									mediaPlayer.start();
									handler.post(new Runnable() {
										@Override
										public void run() {
											mDailyVoice.setImageResource(R.anim.voice_play);
											anim = (AnimationDrawable) mDailyVoice
													.getDrawable();
											anim.start();
											mDailyVoice.setClickable(true);
										}
									});
								} catch (Exception e) {
									handler.post(new Runnable() {

										@Override
										public void run() {
											KToast.show(getActivity(), R.string.not_found_net);
											mDailyVoice.setClickable(true);
											mediaPlayer.release();
											mediaPlayer = null;
										}
									});
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}
		});
		// The picture is handed to ImageLoader, while the text views are filled through a posted
		// runnable.
		uri = dailyBean.getPicture();
		ImageLoader.display(uri, mDailyImage);
		handler.post(new Runnable() {
			public void run() {
				mDailyText.setText(dailyBean.getContent());
				mDailyNoteText.setText(dailyBean.getNote());

				mDailyEditorText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
				mDailyEditorText.setText(dailyBean.getTranslate());
			}
		});

	}

	/**
	 * myvoa-like到web端
	 */
	private void myvoaLikeToweb() {
		// Sends a praise GET for the sentence on a background thread with 10-second connect and
		// read timeouts. The response is ignored and errors are only printed.
		new Thread() {
			public void run() {
				super.run();

				try {
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
							10000);
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);

					String url = Const.baseUrl + "?";
					url = url + "client=2";
					url = url + "&type=1";
					url = url + "&c=sentence";
					// Timestamp is in whole seconds. The sign is the MD5 result of a fixed string
					// plus that timestamp, cut to characters 5 through 20: substring(5, 21) yields
					// 16 characters.
					String time = String.valueOf(System.currentTimeMillis() / 1000);
					url = url + "&timestamp=" + time;
					String sc = MD5Calculator.calculateMD5("SIGN_SECRET_PLACEHOLDER"
							+ time);
					url = url + "&sign=" + sc.substring(5, 21);
					url = url + "&id=" + dailyBean.getId();
					url = url + "&uid=" + Utils.getUID(getActivity());
					url = url + "&uuid=" + Utils.getUUID();
					url = url + "&m=praise";
					url = url + "&id=" + dailyBean.getId();
					HttpGet httpGet = new HttpGet(url);
					httpClient.execute(httpGet);
					// Releases the client's connections; skipped when execute throws.
					httpClient.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
