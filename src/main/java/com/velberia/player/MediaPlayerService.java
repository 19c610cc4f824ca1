/*
 * Plays one local audio file at a time as an Android service that clients either bind to through
 * LocalBinder or start with action intents. openFile records the path through LoadData and stops
 * current playback. start() then opens the file by descriptor, prepares it and plays, or it
 * resumes if the player was paused. The play, pause and stop state is mMediaPlayer.isPlaying()
 * together with mIsPausing, and each transition updates nMediaState and notifies the
 * LyricPlayerListener. While playing, mLyricTimer reports the position to that listener. Audio
 * focus is requested on start and given up on pause and stop; the playback methods rely on
 * onCreate having set mMediaPlayer and mAudioFocusHelper.
 */
package com.velberia.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.velberia.fragment.DayFragment;
import com.velberia.fragment.VOAFragment;
import com.velberia.ppowerword.VoainfoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

// / <summary>
// / 入口类
// / </summary>
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener, MusicFocusable {
    /**
     * Id under which showNotification passes the notification to startForeground.
     */
    private int NOTIFICATION = 10473;
    // Api Level
    private ComponentName mReceiverName = null;
    /**
     * mAudioManager and mReceiverName are set only on API 8 and later in onCreate, so onDestroy
     * checks both for null before unregistering.
     */
    private AudioManager mAudioManager = null;

    private String mTitle;
    /**
     * Path that start() and seek() open; while it is null, start() returns without playing.
     */
    private String mDataSource;
    /**
     * Sent as the "url" extra of the notification's intent, read when the notification is built.
     */
    private String mStrVoaPageUrl;

    public String getVoaPageUrl() {
        return mStrVoaPageUrl;
    }

    public void setVoaPageUrl(String strVoaPageUrl) {
        this.mStrVoaPageUrl = strVoaPageUrl;
    }

    // / <summary>
    // / 播放多媒体
    // / </summary>
    protected MediaPlayer mMediaPlayer = null;


    // / <summary>
    // / 是否处于暂停状态
    // / </summary>
    private boolean mIsPausing = false;

    // / <summary>
    // / 歌词数据
    // / </summary>
    private LyricBean mMusicFile = new LyricBean();

    private LoadData mLoadData = new LoadData();
    private Handler handler = new Handler();

    /**
     * setPath writes the path as both title and url into the shared mMusicFile, stops playback and
     * only then copies the url into mDataSource, so the new file sounds on the next start() rather
     * than at once.
     */
    public class LoadData {// mPath为要加载的文件名
        private String mPath;

        public void setPath(String path) {
            mPath = path;
            mMusicFile.setId("1");
            mMusicFile.setMusic_title(mPath);
            mMusicFile.setMusic_url(mPath);
            // If stop() throws, mDataSource keeps the previous path and the error message is shown
            // in a short toast.
            try {
                // 停止播放
                stop();
                mDataSource = mMusicFile.getMusic_url();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MediaPlayerService.this, "加载失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // /////////////// 通过音频焦点来解决播放冲突的问题 /////////////////////////////
    AudioFocusHelper mAudioFocusHelper = null;

    @Override
    public void onGainedAudioFocus() {
        if (isPausing())
            configAndStartMediaPlayer();
    }

    /**
     * Acts only while sound is playing, so configAndStartMediaPlayer can pause or duck according
     * to the focus the helper now reports.
     */
    @Override
    public void onLostAudioFocus() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * NO_FOCUS pauses, CAN_DUCK ducks to DUCK_VOLUME (0.1), anything else plays at full volume.
     * Playback resumes only if it was paused. mAudioFocusHelper must already exist, which onCreate
     * ensures.
     */
    void configAndStartMediaPlayer() {
        if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.NO_FOCUS) {
            // if we have no audio focus at all, we better not play even if we
            // were paused
            if (isPlaying())
                pause();
        } else { // we have some focus, lower volume
            if (mAudioFocusHelper.getAudioFocus() == AudioFocusHelper.CAN_DUCK)
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            else
                mMediaPlayer.setVolume(1.0f, 1.0f); // we have full audio focus

            // mIsPausing being true makes start() resume from the paused position instead of
            // reloading the file.
            if (isPausing())
                start();
        }
    }

    // 当期发起bindService请求的activity是否处于绑定状态
    private boolean mBinded = false;

    // 当前的状态
    private int nMediaState = 0;

    // 可定制Notification信息
    public interface NotificationProvider {
        Notification createNotification(Context cotx);
    }

    // / <summary>
    // / MediaPlayerService 内部状态定义
    // / </summary>
    public static final int State_Init = 0;
    /**
     * nMediaState holds one of these: start and playTo report State_Play, pause reports
     * State_Pause, and stop and onCompletion report State_Stop.
     */
    public static final int State_Play = 1;
    public static final int State_Pause = 2;
    public static final int State_Stop = 3;
    public static final int State_PlayMode = 4;
    public static final int State_Shuffle = 5;

    // / <summary>
    // / 向外提供同步歌词变化以及其它事件的接口
    // / </summary>
    public interface LyricPlayerListener {
        /**
         * Called from mLyricTimer's callback with MediaPlayer.getCurrentPosition(), in
         * milliseconds.
         */
        void onPositionChanged(long playcurtime);

        void onStateChanged(int eState);

        /**
         * Fires after the service has already reported State_Stop through onStateChanged.
         */
        void onCompletion();
    }

    // / <summary>
    // / 向外提供MediaInfo的接口,你也可以通过你自己的MediaInfo来控制这些属性
    // / </summary>
    public interface MediaInfoProvider {
        int getCurrentIndex();// 当前索引

        String getUrl();// 当前地址

        List<LyricBean> getMusicList();

        void setMusicList(List<LyricBean> playlist);

        String getTitle();// 当前标题

        int getPlayMode();// 播放模式

        int setPlayMode(int newPlayMode);// 修改播放模式

        boolean hasPrev();// 是否有前一曲

        boolean hasNext();// 是否有下一曲

        boolean getShuffle();// 是否处于随机播放

        void setShuffle(Boolean value);

        boolean moveTo(int moveNext);// 移动到指定位置

        boolean moveToNext();// 返回下一曲

        boolean moveToPrev();// 返回前一曲
    }

    // / <summary>
    // / 播放模式(注意,这里不是随机播放 或者 顺序播放)
    // / </summary>
    public static final int Normal = 0;// 列表播放模式
    /**
     * Repeat is 1 and Repeat_1 is 2, so the numeric order differs from the declaration order.
     */
    public static final int Repeat_1 = 2;// 单曲播放
    public static final int Repeat = 1;// 列表循环播放

    // Action定义
    public static final String ACTION_PLAY = "KENNY.MediaPlayer.action.PLAY";
    /**
     * onStartCommand(String, int) handles PLAY_PAUSE, PLAY, PAUSE, PREVIOUS and NEXT; SHUFFLE and
     * PLAYMODE fall through its chain without effect.
     */
    public static final String ACTION_PLAY_PAUSE = "KENNY.MediaPlayer.action.PLAY_PAUSE";
    public static final String ACTION_PAUSE = "KENNY.MediaPlayer.action.PAUSE";
    public static final String ACTION_NEXT = "KENNY.MediaPlayer.action.NEXT";
    public static final String ACTION_PREVIOUS = "KENNY.MediaPlayer.action.PREVIOUS";
    public static final String ACTION_SHUFFLE = "KENNY.MediaPlayer.action.SHUFFLE";
    public static final String ACTION_PLAYMODE = "KENNY.MediaPlayer.action.PLAYMODE";

    // Lyric播放进度监视Timer
    private SafetyTimer mLyricTimer = new SafetyTimer(1000, new SafetyTimer.OnTimeListener() {

        @Override
        public void OnTimer() {
            // Each tick reads the position whenever a player exists; with no listener set, the
            // tick does nothing.
            if (mMediaPlayer != null) {
                int playcurtime = mMediaPlayer.getCurrentPosition();
                if (mLyricPlayerListener != null) {
                    mLyricPlayerListener.onPositionChanged(playcurtime);
                }
            }
        }

    });
    // / <summary>
    // / 歌词变化通知listener
    // / </summary>
    private LyricPlayerListener mLyricPlayerListener = null;

    // Define SelfBinder class
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance, so a bound client calls its methods directly in the same
         * process.
         */
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * The default provider reads getTitle() and mStrVoaPageUrl only when createNotification runs,
     * so later setTitle or setVoaPageUrl calls show up in the next notification. Its intent opens
     * VoainfoActivity with nFlag 4, and FLAG_NO_CLEAR keeps the notification from being cleared by
     * the user.
     */
    public MediaPlayerService() {
        mNotificationProvider = new NotificationProvider() {
            @Override
            public Notification createNotification(Context cotx) {
                Notification notif = new Notification(com.velberia.ppowerword.R.drawable.ic_launcher, getTitle(),
                        System.currentTimeMillis());
                Intent intent = new Intent(cotx, VoainfoActivity.class);
                intent.putExtra("url", mStrVoaPageUrl);
                intent.putExtra("nFlag", 4);
                PendingIntent pendIntent = PendingIntent.getActivity(cotx, 0, intent, 0);
                notif.extras.putCharSequence(Notification.EXTRA_TITLE, "VOA");
                notif.extras.putCharSequence(Notification.EXTRA_TEXT, getTitle());
                notif.contentIntent = pendIntent;
                notif.flags |= Notification.FLAG_NO_CLEAR;
                return notif;
            }
        };

    }

    // / <summary>
    // / 对外提供的Binded/////////////////////////////////////////////////
    // / </summary>
    private final IBinder mBinder = new LocalBinder();

    /**
     * mBinded is set true on bind and rebind and false on unbind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mBinded = true;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        mBinded = true;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBinded = false;
        return super.onUnbind(intent);
    }

    /**
     * Returns 1 for any non-empty path and 0 for null or "" without touching state; 1 does not
     * mean the file exists, since only start() checks that.
     */
    public int openFile(String path) {// 打开文件
        if (path != null && path.length() > 0) {
            mLoadData.setPath(path);
            return 1;
        }
        return 0;
    }

    // /
    // /////////////////////////////////////////////////////////////////////////////

    // / <summary>
    // / 创建服务
    // / </summary>
    @Override
    public void onCreate() {
        super.onCreate();
        // The other methods use mMediaPlayer and mAudioFocusHelper without null checks, so they
        // work only after onCreate has run.
        mMediaPlayer = KMedia.getMediaPlayer();
        // A partial wake lock keeps playback going with the screen off, and MediaPlayer needs the
        // WAKE_LOCK permission for it.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);// 播放的时候保持唤醒
        mMediaPlayer.setOnCompletionListener(this);

        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        // Registers MediaButtonReceiver for hardware media buttons on API 8 and later; onDestroy
        // unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mReceiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mAudioManager.registerMediaButtonEventReceiver(mReceiverName);
        }

    }

    // / <summary>
    // / 关闭服务
    // / </summary>
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.v("wmh", "MediaPlayerService:onDestroy");

        mAudioFocusHelper.giveUpAudioFocus();

        if (mAudioManager != null && mReceiverName != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mReceiverName);
        }

        // Detaching the completion listener keeps onCompletion from running after destruction.
        // stop() still reports State_Stop to the lyric listener once before that listener is
        // cleared.
        mMediaPlayer.setOnCompletionListener(null);
        if (!isStop())
            stop();
        setLyricPlayerListener(null);
    }

    public String getTitle() {
        return mTitle;
    }

    public String setTitle(String Title) {
        return mTitle = Title;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void start() {

        // Pauses the players held in static fields of the two fragments, so they do not play over
        // this service.
        if (DayFragment.mediaPlayer != null)
            DayFragment.mediaPlayer.pause();
        if (VOAFragment.mediaPlayer != null)
            VOAFragment.mediaPlayer.pause();

        // Request audio focus for playback
        mAudioFocusHelper.tryToGetAudioFocus();

        if (!isPausing())// 如果不是暂停状态才需要加载音乐文件，否则会回到头部
        {
            // A repeated press while playing stops playback, releases focus and leaves the
            // foreground, so the file then restarts from the beginning.
            if (isPlaying()) {
                mAudioFocusHelper.giveUpAudioFocus();
                mMediaPlayer.stop();// 防止多次点击播放
                mIsPausing = false;
                stopForeground(true);
            }
            try {
                // With no path the method returns before reset(), and with a missing file it
                // returns after it; in both cases the timer and the reported state stay unchanged.
                if (mDataSource == null) {
                    return;
                }
                mMediaPlayer.reset();
                Log.v("wmh", "mDataSource=" + mDataSource);
                File file = new File(mDataSource);
                if (!file.exists())
                    return;
                // MediaPlayer keeps its own reference to the descriptor, so fis can be closed
                // right after setDataSource and before prepare().
                FileInputStream fis = new FileInputStream(file);

                mMediaPlayer.setDataSource(fis.getFD());
                fis.close();
                mMediaPlayer.prepare();

            } catch (Exception e) {
                // Any failure to open or prepare the file is logged and ends the call without
                // starting playback or changing the reported state.
                e.printStackTrace();
                return;
            }
            mMediaPlayer.start();
        } else {
            mIsPausing = false;
            mMediaPlayer.start();
        }

        // The isRunging check keeps the timer from being started a second time on a repeated
        // start.
        if (!mLyricTimer.isRunging())
            mLyricTimer.startTimer();
        onStateChanged(State_Play);
    }

    /**
     * Does not check the current state. Because mIsPausing is cleared, the next start() takes the
     * reload path and begins from position 0.
     */
    public void stop() {

        mAudioFocusHelper.giveUpAudioFocus();

        mMediaPlayer.stop();
        mIsPausing = false;

        stopForeground(true);

        if (mLyricTimer.isRunging())
            mLyricTimer.stopTimer();
        onStateChanged(State_Stop);
    }

    public int getMediaState() {
        return nMediaState;
    }

    /**
     * Records the state before notifying, so a listener that calls getMediaState() in its callback
     * sees the new value.
     */
    public void onStateChanged(int eState) {
        nMediaState = eState;
        if (mLyricPlayerListener != null) {
            mLyricPlayerListener.onStateChanged(eState);
        }

    }

    /**
     * Setting mIsPausing is what makes the next start() resume instead of reloading; this method
     * does not check that the player is playing, unlike Pause().
     */
    public void pause() {
        mAudioFocusHelper.giveUpAudioFocus();

        mIsPausing = true;
        mMediaPlayer.pause();

        if (mLyricTimer.isRunging())
            mLyricTimer.stopTimer();
        onStateChanged(State_Pause);
    }

    /**
     * 给歌词进度条监视设置监听对象
     *
     * @param llistener
     */
    public void setLyricPlayerListener(LyricPlayerListener llistener) {
        mLyricPlayerListener = llistener;
    }

    /**
     * 播放指定位置的媒体
     *
     */
    public boolean playTo(int pos) {
        // Reloads the file through seek() and starts at pos. This path neither requests focus nor
        // pauses the fragment players. It returns false when mMusicFile is null or the file cannot
        // be loaded.
        boolean ret;

        if (isPlaying() || isPausing())
            stop();
        if (mMusicFile != null) {
            mDataSource = mMusicFile.getMusic_url();
            // whereto is in milliseconds: playTo(30000) reloads the file, seeks to 30 s and starts
            // there.
            if (seek(pos) < 0)
                return false;
            mMediaPlayer.start();
            if (!mLyricTimer.isRunging())
                mLyricTimer.startTimer();
            onStateChanged(State_Play);
            ret = true;
        } else
            ret = false;

        return ret;
    }

    /**
     * Restarts the current file from 0. seek(0) prepares it, and because the player is then
     * neither playing nor paused, start() loads it again before playing. ret is true even if
     * loading fails.
     */
    public boolean playNext() {
        boolean ret = false;
        if (isPlaying() || isPausing())
            stop();
        if (mMusicFile != null) {
            mDataSource = mMusicFile.getMusic_url();
            seek(0);
            start();
            ret = true;
        }
        return ret;

    }

    /**
     * Always returns true. From stopped, start() reloads the file; from paused, it resumes.
     */
    public boolean playStart() {
        if (!isPlaying())
            start();
        return true;

    }

    /**
     * Pauses only while playing and always returns true.
     */
    public boolean Pause() {
        if (isPlaying())
            pause();
        return true;

    }

    /**
     * Behaves exactly like playNext: it restarts the current file from position 0.
     */
    public boolean playPrev() {
        boolean ret = false;
        if (isPlaying() || isPausing())
            stop();
        if (mMusicFile != null) {
            mDataSource = mMusicFile.getMusic_url();
            seek(0);
            start();
            ret = true;
        }
        return ret;
    }

    public boolean isPausing() {
        return mIsPausing;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * True before any playback, after stop() and after completion, because all of these leave the
     * player not playing and mIsPausing false.
     */
    public boolean isStop() {
        return !(isPlaying() || isPausing());

    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * mDataSource must be non-null, because new File(null) throws outside the try. The requested
     * position is returned; when opening or preparing fails, the error is logged, the player is no
     * longer paused (start() loads the file again) and -1 is returned.
     */
    public long seek(int whereto) {
        mMediaPlayer.reset();
        Log.v("wmh", "mDataSource=" + mDataSource);
        File file = new File(mDataSource);
        try {
            FileInputStream fis = new FileInputStream(file);
            mMediaPlayer.setDataSource(fis.getFD());
            fis.close();
            mMediaPlayer.prepare();
            mMediaPlayer.seekTo(whereto);
        } catch (Exception e) {

            e.printStackTrace();
            mIsPausing = false;
            return -1;
        }
        return whereto;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions sent by the receivers go through the String overload, and START_NOT_STICKY means
        // the service is not recreated after being killed.
        if (intent != null && intent.getAction() != null)
            onStartCommand(intent.getAction(), -1);
        return START_NOT_STICKY;
    }

    // / <summary>
    // / 同步处理OnStartCommand
    // / </summary>
    public int onStartCommand(String action, int flags) {
        // flags doubles as a position: a negative value means play or resume, and zero or more is
        // a position in milliseconds for playTo. For example, (ACTION_PLAY, 15000) starts at 15 s,
        // while intents arrive with -1. action must be non-null.
        Log.v("wmh", "onStartCommand");
        Log.v("wmh", "action=" + action);

        if (action.equals(ACTION_PLAY_PAUSE)) {
            if (isPlaying())
                pause();
            else
                start();
        } else if (action.equals(ACTION_PLAY) && flags < 0) {
            if (!isPlaying())
                start();
        } else if (action.equals(ACTION_PLAY) && flags >= 0) {
            playTo(flags);
        } else if (action.equals(ACTION_PAUSE)) {
            if (isPlaying())
                pause();
        } else if (action.equals(ACTION_PREVIOUS)) {
            // Previous and next act only while playing or paused; in the stopped state they are
            // ignored.
            if (isPlaying() || isPausing()) {
                playPrev();
            }
        } else if (action.equals(ACTION_NEXT)) {
            if (isPlaying() || isPausing()) {
                playNext();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Leaves the service in the stopped state: the timer is halted, State_Stop is reported and
     * mIsPausing is cleared, so the next start() reloads the file from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v("mediaPlayer", "onCompletion");
        if (mLyricTimer.isRunging())
            mLyricTimer.stopTimer();
        onStateChanged(State_Stop);

        mIsPausing = false;
        stopForeground(true);

        if (mLyricPlayerListener != null) {
            mLyricPlayerListener.onCompletion();
        }
        Log.d("zkzk", "play finish");

    }

    // //播放小图标notification 部分

    public final float DUCK_VOLUME = 0.1f; // we'll duck volume
    NotificationProvider mNotificationProvider;

    /**
     * Puts the service in the foreground with the provider's notification under id NOTIFICATION.
     * stop(), onCompletion and the restart path in start() remove it with stopForeground(true).
     */
    private void showNotification() {
        startForeground(NOTIFICATION, mNotificationProvider.createNotification(MediaPlayerService.this));
    }

}
