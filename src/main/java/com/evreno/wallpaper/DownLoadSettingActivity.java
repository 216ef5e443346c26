/*
 * Shows the two download directories, one for wallpapers and one for live packages, as text read
 * from FileUtils under a fixed title. The back button calls exit, which only finishes the screen.
 * The analytics agent is told about each resume and pause.
 */
package com.evreno.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evreno.wallpaper.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

public class DownLoadSettingActivity  extends Activity {
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the analytics agent's error reporting for this activity before any layout
		// work.
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_download_setting);
		View backView = findViewById(R.id.button_back);
		backView.setOnClickListener(new ExitListener());
	    TextView titleView = (TextView)findViewById(R.id.wall_title);
	    titleView.setText(getResources().getString(R.string.setting_download_path));
		
	    //初始化路径
	    String wallPath=FileUtils.getDownWall().getAbsolutePath();
	    String livePath=FileUtils.getDownLive().getAbsolutePath();
	    
	    TextView wallTextView=(TextView) findViewById(R.id.wall_download_path);
	    wallTextView.setText(wallPath);
	    
	    TextView liveTextView=(TextView) findViewById(R.id.live_download_path);
	    liveTextView.setText(livePath);
	    
	}
	
	 class ExitListener implements View.OnClickListener{
	        @Override
	        public void onClick(View view) {
				exit();
	        }
	    }
	   public void exit(){
	        finish();
	   }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
