/*
 * Shows a splash image and, after 500 ms, starts Main and finishes itself. It implements
 * ICallBacks only with empty methods; getSelectedMenuId reports the translate page.
 */
package com.velberia.ppowerword;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.interfaces.ICallBacks;

/**
 * 启动图
 *
 */
public class StartActivity extends FragmentActivity implements ICallBacks {

	private ImageView ivImage;
	private Bitmap bmpBg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.start_layout);
		
       DisplayMetrics dm = new DisplayMetrics();  
       getWindowManager().getDefaultDisplay().getMetrics(dm);
       ivImage = (ImageView) findViewById(R.id.vdc_image);
       bmpBg = BitmapFactory.decodeResource( getResources(), R.drawable.day_default_pic);
       // On screens at most 1280 pixels tall, the image height is capped to the
       // daily_image_max_height dimension.
       if (dm.heightPixels <= 1280) {
		   ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
		   lp.height = getResources().getDimensionPixelSize(R.dimen.daily_image_max_height);
		   ivImage.setLayoutParams(lp);
	   }
		
		// A handler created in onCreate posts to the main thread. Finishing the splash after
		// starting Main keeps Back in Main from returning here.
		Handler mhandler = new Handler();
	  mhandler.postDelayed(new Runnable() {
		  public void run() {  
			  Intent intent = new Intent(StartActivity.this, Main.class);
			  StartActivity.this.startActivity(intent);
			  StartActivity.this.overridePendingTransition(R.anim.down_null, R.anim.down_null);
			  StartActivity.this.finish(); 
			  
		  }  
	},500);
	}

	@Override
	public void onMenuButtonClicked() {
	}

	@Override
	public void onQuitButtonClicked() {
	}

	@Override
	public void transferToNewFragment(Fragment newFragment) {		
	}
	
	@Override
	public void onMenuItemSelected(int id) {
	}

	@Override
	public int getSelectedMenuId() {
		return Main.FRAGMENT_ID_TRANSLATE;
	}

	@Override
	public void refreshLoginState() {	
	}
}
