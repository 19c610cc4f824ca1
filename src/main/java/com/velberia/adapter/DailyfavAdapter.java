/*
 * Binds each daily sentence to a row showing its text, note and translation, plus like, favourite,
 * share and voice buttons. Like and favourite states are read from DBManage on every bind and
 * toggled in the database on tap; a new like also sends a praise request to the server on its own
 * thread. Voice playback uses the static DayFragment.mediaPlayer shared with that fragment and
 * pauses VOAFragment's player first. DayFragment.oldUrl records which clip is loaded, so tapping
 * the same sentence pauses or resumes, while another sentence resets and reloads the player on a
 * worker thread. The isPreparing flag and the voiceList icons are shared by all rows.
 */
package com.velberia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velberia.bean.DailyBean;
import com.velberia.comui.KToast;
import com.velberia.fragment.DayFragment;
import com.velberia.fragment.VOAFragment;
import com.velberia.ppowerword.R;
import com.velberia.sqlite.DBManage;
import com.velberia.util.Const;
import com.velberia.util.KCommand;
import com.velberia.util.MD5Calculator;
import com.velberia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 每日一句和每日语音显示适配器
 */

public class DailyfavAdapter extends BaseAdapter {

    private ArrayList<DailyBean> mArrayList;
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Every voice button handed out by getView is kept here so that a tap can return all of them
     * to the idle icon; because rows are recycled, one button can be listed more than once.
     */
    private  List<ImageButton> voiceList;
    /** A sentence is being loaded into the shared player; voice taps wait until it plays or fails. */
    private volatile boolean isPreparing;

    public DailyfavAdapter(Context c, ArrayList<DailyBean> list) {
        context = c;
        mArrayList = list;
        mLayoutInflater = LayoutInflater.from(context);
        voiceList = new ArrayList<ImageButton>();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        if (convertView==null)
            convertView = mLayoutInflater.inflate(R.layout.dailyfavlist_item, null);
        final TextView mDailyText = (TextView) convertView.findViewById(R.id.dailyText);
        final TextView mDailyNoteText = (TextView) convertView.findViewById(R.id.dailyNoteText);
        final TextView mDailyEditorText = (TextView) convertView.findViewById(R.id.editor_say);
        final ImageButton mDailyLike = (ImageButton) convertView.findViewById(R.id.like);
        final ImageButton mDailyFavorite = (ImageButton) convertView.findViewById(R.id.favorite);
        final ImageButton mDailyVoice = (ImageButton) convertView.findViewById(R.id.voice);
        mDailyVoice.setTag(mArrayList.get(position).getId());
        voiceList.add(mDailyVoice);
        final ImageButton mDailyShare = (ImageButton) convertView.findViewById(R.id.share);

        // Listeners are rebound on every call because a recycled row's buttons may still hold the
        // listeners of the sentence shown there before.
        updateUI(mDailyLike, mDailyFavorite, mDailyVoice, mDailyShare, mArrayList.get(position));

        mDailyText.setText(mArrayList.get(position).getContent());
        mDailyNoteText.setText(mArrayList.get(position).getNote());
        mDailyEditorText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        mDailyEditorText.setText(mArrayList.get(position).getTranslate());
        return convertView;
    }

    private void updateUI(final ImageButton mDailyLike, final ImageButton mDailyFavorite, final ImageButton mDailyVoice, final ImageButton mDailyShare, final DailyBean dailyBean) {
        final DBManage db;
        db = DBManage.getInstance(context);
        // A Handler built without arguments posts to the looper of the thread that creates it,
        // here the UI thread running getView; this is how the worker threads below get back onto
        // that thread.
        final Handler handler=new Handler();
        // The initial icons are posted rather than set directly, so they apply after the current
        // getView pass returns.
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
                // Favourite state is re-read from the database at tap time, so the toggle stays
                // correct even if another row or screen changed it since binding.
                if (db.isMyDailyFav(dailyBean)) {
                    db.deleteMyDailyFav(dailyBean);
                    mDailyFavorite.setImageResource(R.drawable.favorite_click);
                    KToast.show(context, R.string.cancel_fav_success);
                } else {

                    db.addDailyFav(dailyBean);
                    mDailyFavorite.setImageResource(R.drawable.newnew_fav_click);
                    KToast.show(context, R.string.add_fav_success);

                    MobclickAgent.onEvent(context, "SentenceCollect");

                }
            }
        });
        mDailyLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.isMyDailyLike(dailyBean)) {
                    db.deleteDailylike(dailyBean);
                    mDailyLike.setImageResource(R.drawable.like_click);
                    KToast.show(context, R.string.zan_cancel_success);
                } else {
                    db.addDailylike(dailyBean);
                    mDailyLike.setImageResource(R.drawable.newnew_like_click);
                    KToast.show(context, R.string.zan_success);

                    // Only a new like is reported to the server; cancelling a like changes the
                    // local database alone.
                    myvoaLikeToweb(dailyBean);

                    MobclickAgent.onEvent(context, "SentenceLike");

                }
            }
        });
        mDailyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SentenceShare");
                // The shared text is the sentence content followed directly by its note.
                KCommand.SendShare(context,
                        context.getString(R.string.index_feedback),
                        dailyBean.getContent() + dailyBean.getNote(), null);
            }
        });
        mDailyVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "SentencePronounce");
                // Without a network, only a toast is shown; while a clip is preparing, taps do
                // nothing at all.
                if(!Utils.isNetConnectNoMsg(context)) {
                    KToast.show(context, R.string.not_found_net);

                } else if (!isPreparing) {
                    for (ImageButton imgbut : voiceList) {
                        imgbut.setImageResource(R.drawable.voice_click);

                    }

                    // The other fragment's player is paused so that its clip does not play over
                    // this one.
                    if(VOAFragment.mediaPlayer != null)
                        VOAFragment.mediaPlayer.pause();


                    // A null player means no clip has been loaded yet, or the last load failed and
                    // the player was released.
                    if (DayFragment.mediaPlayer == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDailyVoice.setImageResource(R.drawable.newnew_voice_click);
                            }
                        });
                        Toast.makeText(context,R.string.now_loading, Toast.LENGTH_SHORT).show();
                        // Disabling the button and raising isPreparing blocks repeat taps until
                        // the worker thread posts its result back.
                        mDailyVoice.setClickable(false);
                        isPreparing = true;
                        DayFragment.mediaPlayer = new MediaPlayer();
                        DayFragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

                        DayFragment.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mDailyVoice.setImageResource(R.drawable.voice_click);
                                return false;
                            }
                        });

                        // The loading icon set above is cleared once prepare completes; the
                        // completion and error listeners likewise return this row's icon to idle.
                        DayFragment.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mDailyVoice.setImageResource(R.drawable.voice_click);
                            }
                        });

                        // oldUrl is recorded before loading, so the next tap on the same sentence
                        // takes the pause/resume branch.
                        DayFragment.oldUrl = dailyBean.getTts();
                        // prepare() blocks until enough of the URL's data has been fetched, so it
                        // runs off the UI thread; outcomes are posted back through the handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DayFragment.mediaPlayer.setDataSource(dailyBean.getTts());
                                    DayFragment.mediaPlayer.prepare();
                                    DayFragment.mediaPlayer.start();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDailyVoice.setClickable(true);
                                            isPreparing = false;
                                        }
                                    });
                                } catch (Exception e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            KToast.show(context, R.string.not_found_net);
                                            mDailyVoice.setImageResource(R.drawable.voice_click);
                                            mDailyVoice.setClickable(true);
                                            // On failure the player is released and nulled, so the
                                            // next tap goes back through the creation branch.
                                            DayFragment.mediaPlayer.release();
                                            DayFragment.mediaPlayer = null;
                                            isPreparing = false;
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
						// An existing player still holds callbacks for the row that last used it,
						// so they are replaced to update this row's icon instead.
						DayFragment.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

						DayFragment.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								mDailyVoice.setImageResource(R.drawable.voice_click);
								return false;
							}
						});

						DayFragment.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mDailyVoice.setImageResource(R.drawable.voice_click);
							}
						});
						// For the same clip as last time, the player toggles between pause and
						// play without reloading.
						if (!DayFragment.oldUrl.isEmpty()	&& DayFragment.oldUrl.equals(dailyBean.getTts())) {
							if (DayFragment.mediaPlayer.isPlaying()) {
								DayFragment.mediaPlayer.pause();
								handler.post(new Runnable() {
									@Override
									public void run() {
										mDailyVoice.setImageResource(R.drawable.voice_click);
									}
								});
							} else {
								DayFragment.mediaPlayer.start();
							}

						} else {
							DayFragment.oldUrl = dailyBean.getTts();
							// stop, then reset, returns the player to the idle state, the only
							// state in which setDataSource is accepted for the new URL.
							DayFragment.mediaPlayer.stop();
							DayFragment.mediaPlayer.reset();
							isPreparing = true;

							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										DayFragment.mediaPlayer.setDataSource(dailyBean.getTts());
										DayFragment.mediaPlayer.prepare();
										DayFragment.mediaPlayer.start();
										// Here the flag is cleared on the worker thread itself;
										// volatile makes the change visible to the UI thread's
										// next check on a tap.
										isPreparing = false;
									} catch (Exception e) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												KToast.show(context, R.string.not_found_net);
												DayFragment.mediaPlayer.release();
												DayFragment.mediaPlayer = null;
												isPreparing = false;
											}
										});
										e.printStackTrace();
									}
								}
							}).start();
						}
					}

                }
            }
        });

    }


    /**
     * Sends a fire-and-forget GET that records a praise for the sentence; the response is not
     * read, and any failure is only logged.
     */
    private void myvoaLikeToweb(final DailyBean dailyBean) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    HttpClient client = new DefaultHttpClient();
                    // Both the connect and the read timeout are 10000 ms, so a stalled server
                    // makes the request fail with an IOException after about ten seconds in either
                    // phase.
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); //设置链接超时
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);//设置等待接受数据超时
                    String url = Const.baseUrl+"?";
                    url += "client="+2;
                    url += "&type="+1;
                    url += "&c="+"sentence";
                    // The timestamp is in whole seconds; for example, 12345678 ms becomes "12345".
                    String timestamp = String.valueOf(System.currentTimeMillis()/1000);
                    url += "&timestamp="+timestamp;

                    // The signature hashes a fixed prefix joined to the timestamp; characters 5
                    // through 20 of the digest string, 16 in all, go into the sign parameter.
                    String md5 = MD5Calculator.calculateMD5("sentencepraiseYOUR_SIGN_SALT2" + timestamp);
                    String substringmd5 = md5.substring(5,21);
                    url += "&sign="+substringmd5;
                    String dailyId =  dailyBean.getId();
                    url +="&id="+dailyId;
                    url +="&uid="+Utils.getUID(context);
                    url += "&uuid="+Utils.getUUID();
                    url +="&m="+"praise";
                    url +="&id="+dailyId;
                    HttpGet httpGet = new HttpGet(url);
                    client.execute(httpGet);
                    // The client's connection manager is shut down after the request, so each like
                    // builds and discards its own client.
                    client.getConnectionManager().shutdown();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }
}
