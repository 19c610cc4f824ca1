/*
 * Looks up voice data for the word typed in the edit field from a dictionary file on external
 * storage, saves the returned bytes as an AMR file and plays it. onCreate builds a KSearchEngine
 * on an asset dictionary, a MediaPlayer scaled to the current music volume and a VoiceEngine. The
 * button listener then drives extraction, the file write and playback. Every tap reuses the one
 * player and byte buffer until onDestroy releases the player.
 */
package com.talravan.voiceengine;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velberia.ppowerword.R;
import com.velberia.util.Const;
import com.velberia.searchengine.KSearchEngine;
import com.velberia.voiceengine.VoiceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {

    int IDX_LEVEL = 3;
    private VoiceEngine voiceEngine;
    private static final int BUFFER_LENGTH = 20000;
    /**
     * Fixed 20000-byte buffer that PWM_PickVoiceData fills; after a call, only the first
     * pVoiceLength bytes hold the clip.
     */
    private byte[] voice = new byte[BUFFER_LENGTH];
    private MediaPlayer mPlayer;
    private int pVoiceLength = BUFFER_LENGTH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init SearchEngine
        KSearchEngine _searchEngine;

        setContentView(R.layout.result_test_layout);

        _searchEngine =new KSearchEngine(MainActivity.this);
        _searchEngine.AddAssetsDict("xgn1/");
        _searchEngine.getSimpleWordLine("wardrobe");

        mPlayer = new MediaPlayer();

        // Get the current volume
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Set the player volume: the stream's step as a share of its highest step (0.0 to 1.0)
        float volume = (float) currentVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mPlayer.setVolume(volume, volume);

        voiceEngine = new VoiceEngine();

        final EditText tv = (EditText)findViewById(R.id.custom_edit);

        tv.setText("marxist");

        Button btn = (Button)findViewById(R.id.yes);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PWM_PickVoiceData 函数提取语音数据，并存储在voice中
                try {
                    // The return value is taken as the clip length in bytes; zero or negative
                    // means there is nothing to play, so the file and the player are left
                    // untouched.
                    pVoiceLength = voiceEngine.PWM_PickVoiceData(Const.SDCard+ File.separator+"powerword"+File.separator+"dict"+ File.separator+"cide.v00", tv.getText().toString(), voice, BUFFER_LENGTH, IDX_LEVEL);

                    if (pVoiceLength > 0) {
                        // Each tap recreates the same wiki.amr file, so only the latest word's
                        // clip is kept.
                        File testFile1=new File(Const.SDCard + File.separator + "wiki.amr");

                        if (testFile1.exists()) {
                            testFile1.delete();
                        }

                        testFile1.createNewFile();
                        FileOutputStream testFileWriter1 = new FileOutputStream(Const.SDCard + File.separator + "wiki.amr");

                        testFileWriter1.write(voice, 0, pVoiceLength);
                        testFileWriter1.flush();
                        testFileWriter1.close();

                        // reset returns the player to the idle state, the only state in which
                        // MediaPlayer accepts setDataSource, so a second tap still works after an
                        // earlier clip has played.
                        mPlayer.reset();
                        mPlayer.setDataSource(Const.SDCard + File.separator + "wiki.amr");
                        mPlayer.prepare();
                        mPlayer.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here, so it must not be used after the activity is
        // destroyed.
        mPlayer.stop();
        mPlayer.release();
    }
}
