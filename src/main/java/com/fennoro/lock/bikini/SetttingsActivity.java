/*
 * Builds a settings screen by inflating one row view per option into three section layouts, giving
 * each row a numeric view id that onClick switches on. Switch rows keep their on/off state as a
 * Boolean tag on the row's icon, whose id is changed to row id + 100. initPref aligns those tags
 * with the stored preferences once the rows are added. Each toggle click then inverts the stored
 * preference and flips the tag to match. Color and date-format rows open dialogs whose callbacks
 * write the chosen value to the PreferenceFactory.
 */
package com.fennoro.lock.bikini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.lock.bikini.color.OnColorSelectedListener;
import com.fennoro.lock.bikini.color.builder.ColorPickerClickListener;
import com.fennoro.lock.bikini.color.builder.ColorPickerDialogBuilder;
import com.fennoro.lock.bikini.dialog.ActionSheetDialog;
import com.fennoro.lock.bikini.dialog.AlertDialog;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.service.LockerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SetttingsActivity extends BaseActivity implements View.OnClickListener {

	private PreferenceFactory mAppPrefences;
	private LinearLayout linLock;
	private LinearLayout linClock;
	private LinearLayout linOther;
	/**
	 * Holds the last toast from showMessage so the next message can cancel it before showing its
	 * own.
	 */
	private Toast toast;
	
	public void onBack(View v){
		  onBackPressed();
	}
	
	@Override
	protected Activity getMyActivity() {
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enter animation here is paired with the reverse exit animation in onBackPressed.
		overridePendingTransition(R.anim.start_bottom_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_settings);
		mAppPrefences = PreferenceFactory.getInstance(this);
		
		linLock = (LinearLayout) findViewById(R.id.lin_lock);
		linClock = (LinearLayout) findViewById(R.id.lin_clock);
		linOther = (LinearLayout) findViewById(R.id.lin_other);
		// These ids are the values onClick switches on; a switch row's icon gets id + 100 (row 3
		// gives icon 103), and no row id here reaches 100, so icon and row ids stay distinct.
		linLock.addView(initItemSwitch(3,R.string.quick_unlock));
		linLock.addView(initItem(4,R.string.disable_lock_sreen,R.string.disable_lock_screen_summary));
		linLock.addView(initItemSwitch(7,R.string.sound));
		
		linClock.addView(initItemSwitch(15,R.string.show_time));
		linClock.addView(initItemSwitch(11,R.string.hr_format));
		linClock.addView(initItem(12,R.string.date_format));
		linClock.addView(initItem(13,R.string.time_color));
		linClock.addView(initItem(14,R.string.date_color));
		linClock.addView(initItemSwitch(16,R.string.show_network));
		linClock.addView(initItem(17,R.string.network_color));
		linClock.addView(initItemSwitch(18,R.string.show_battery));
		linClock.addView(initItem(19,R.string.battery_color));

		linOther.addView(initItem(54,R.string.more_app));
		linOther.addView(initItem(52,R.string.share_app));
		// Must run after the rows are added, because changeCheck and changeSummary find rows
		// through the section layouts.
		initPref();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,R.anim.start_bottom_out);
	}
	
	
	private void initPref(){
		// Row 3 is backed by the emergency flag; its subtitle is set separately by the
		// changeSummary call below, since this call passes no summary.
		changeCheck(linLock,3, mAppPrefences.isEmergencyEnabled());
		// With a summary, the subtitle reads like "Sound Enabled" for a true preference.
		changeCheck(linLock,7,getString(R.string.sound), mAppPrefences.isSound());
		changeCheck(linClock,11, mAppPrefences.isIs24());
		changeCheck(linClock,15, mAppPrefences.isShowTime());
		changeCheck(linClock,16, mAppPrefences.isShowNetwork());
		changeCheck(linClock,18, mAppPrefences.isShowBattery());
		changeSummary(linLock,3, getString(R.string.quick_unlock_sum));
	}
	
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
	    switch(id){
	    case 1:
	    	startService(new Intent(this,LockerService.class).putExtra("preview",true));
	    	break;
	    case 51:
	    	AdManager.rate(this);
	    	break;
	    case 52:
	    	AdManager.share(this);
	    	break;
	    case 3:
	    	// Each toggle case inverts the stored value and then flips the icon tag, so the icon
	    	// only matches the preference if initPref already aligned them.
	    	boolean isEnable = !mAppPrefences.isEmergencyEnabled();
			mAppPrefences.setEmergencyEnabled(isEnable);
			changeCheckState(linLock,3);
			showMessage("Quick Unlock "+(isEnable? "Enabled": "Disabled"));
	    	break;
	    case 4:
	    	// If no activity handles the security-settings intent, the exception is swallowed,
	    	// nothing opens and the toast is not shown either.
	    	try {
        		startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        		 Toast.makeText(this, R.string.disable_lock_screen_summary,Toast.LENGTH_LONG).show();
    		} catch (Exception e2) {
    		} 
	    	break;
	    case 7:
	    	boolean isSnd = !mAppPrefences.isSound();
	    	mAppPrefences.setSound(isSnd);
			// From here on the subtitle reads "Zip Sound Enabled" or "Zip Sound Disabled",
			// replacing the label that initPref set from the sound string.
			changeCheckState(linLock,7,"Zip Sound");
			showMessage("Zip Sound "+(isSnd? "Enabled": "Disabled"));
			break;
	    case 11:
	    	boolean is24 = !mAppPrefences.isIs24();
	    	mAppPrefences.setIs24(is24);
	    	changeCheckState(linClock,11);
	    	break;
	    case 12:
	    	showDateFormatDialog();
	    	break;
	    case 13:
	    	changeColor(13);
	    	break;
	    case 14:
	    	changeColor(14);
	    	break;
	    case 15:
	    	boolean isTime = !mAppPrefences.isShowTime();
	    	mAppPrefences.setShowTime(isTime);
	    	changeCheckState(linClock,15);
	    	break;
	    case 16:
	    	boolean isNet = !mAppPrefences.isShowNetwork();
	    	mAppPrefences.setShowNetwork(isNet);
			changeCheckState(linClock,16);
	    	break;
	    case 17:
	    	changeColor(17);
	    	break;
	    case 18:
	    	boolean isBat = !mAppPrefences.isShowBattery();
	    	mAppPrefences.setShowBattery(isBat);
	    	changeCheckState(linClock,18);
	    	break;
	    case 19:
	    	changeColor(19);
	    	break;
	    case 54:
	    	AdManager.showAd(this);
	    	break;
	    default:
	    	break;
	    }
	}
	
	
	
	private void showMessage(String string) {
		// Cancelling first keeps rapid toggles from queueing a line of toasts; only the latest
		// message stays visible.
		if(toast != null){
			toast.cancel();
		}
		toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 102){
		    
		}else if (requestCode == 10) {
            // After returning from request 10 on Android M or later, the lock is turned off if
            // overlay permission is still not granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                	mAppPrefences.setLockEnabled(false);
                }
            }
        }else if(requestCode == 333 && resultCode == RESULT_OK){
        	// Request 333 reloads preferences only when the result is RESULT_OK.
        	mAppPrefences.reloadPref();
        }
	}
	
	private void changeCheck(LinearLayout parent,int id, boolean check){
		changeCheck(parent,id,null, check);
	}
	/**
	 * Sets the icon to a given state, redrawing only when the tag is missing or differs, so
	 * repeated calls with the same value do nothing.
	 */
	private void changeCheck(LinearLayout parent,int id,String summary, boolean check){
		View v = parent.findViewById(id);
		if(v != null){
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if(swich == null){
				// initItemSwitch renames the icon to id + 100, so the lookup by R.id.img_select
				// fails for switch rows and this activity-wide lookup finds it.
				swich = (ImageView) findViewById(id+100);
			}
			if(swich != null){
				if(swich.getTag() == null || ((Boolean) swich.getTag()).booleanValue() != check){
					swich.setVisibility(View.VISIBLE);
					swich.setTag(check);
					swich.setImageResource(!check? R.drawable.off_switch: R.drawable.on_switch);
				}
			}
			
			TextView tvSubTitle = (TextView) v.findViewById(R.id.subtitle);
			if(tvSubTitle != null && summary != null){
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(summary+" "+(check ? "Enabled" :"Disabled"));
			}
		}
	}
	
	private void changeCheckState(LinearLayout parent,int id){
		changeCheckState(parent, id, null);
	}
	/**
	 * Flips the tag: a missing tag counts as off, so the first call turns the icon on. The
	 * subtitle tells the state after the flip.
	 */
	private void changeCheckState(LinearLayout parent,int id,String summary){
		View v = parent.findViewById(id);
		if(v != null){
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if(swich == null){
				swich = (ImageView) findViewById(id+100);
			}
			if(swich != null){
				swich.setVisibility(View.VISIBLE);
				boolean state = false;
				if(swich.getTag() != null){
					state = ((Boolean) swich.getTag()).booleanValue();
				}
				// The image comes from the old state: an old true shows the off drawable, and the
				// tag then stores true's inverse, false.
				swich.setImageResource(state?R.drawable.off_switch: R.drawable.on_switch);
				swich.setTag(!state);
				
				TextView tvSubTitle = (TextView) v.findViewById(R.id.subtitle);
				if(tvSubTitle != null && summary != null){
					tvSubTitle.setVisibility(View.VISIBLE);
					tvSubTitle.setText(summary+" "+(!state ? "Enabled" :"Disabled"));
				}
			}
		}
	}
	/**
	 * The row gets no subtitle when none is given; the other overloads resolve string resources
	 * and pass them on.
	 */
	private View initItem(int id,int title){
		return initItem(id, getString(title),null);
	}
	private View initItem(int id,int title,int subtitle){
		return initItem(id, getString(title),getString(subtitle));
	}
	/**
	 * Replaces the whole subtitle text, unlike changeCheck, which appends Enabled or Disabled.
	 */
	private void changeSummary(LinearLayout parent,int id, String summary){
		View v = parent.findViewById(id);
		if(v != null){
			TextView tvSubTitle = (TextView) v.findViewById(R.id.subtitle);
			if(tvSubTitle != null ){
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(summary);
			}
		}
	}
	@SuppressLint("InflateParams")
	private View initItem(int id,String title,String subTitle){
		// Inflated with a null root, so the layout's own root params are dropped and the section
		// layout's defaults apply once the row is added.
		View v = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		tvTitle.setText(title);
		TextView tvSubTitle = (TextView) v.findViewById(R.id.subtitle);
		if(tvSubTitle != null && subTitle != null ){
			tvSubTitle.setVisibility(View.VISIBLE);
			tvSubTitle.setText(subTitle);
		}
		// This id is what onClick reads and what the changeCheck and changeSummary lookups search
		// for.
		v.setId(id);
		v.setOnClickListener(this);
		return v;
	}
	private View initItemSwitch(int id,int title){
		return initItemSwitch(id, getString(title));
	}
	@SuppressLint("InflateParams")
	private View initItemSwitch(int id,String title){
		View v = getLayoutInflater().inflate(R.layout.layout_setting_item2, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		ImageView swich = (ImageView) v.findViewById(R.id.img_select);
		if(swich != null){
			// Moving the icon to id + 100 and starting it with a false tag and the off image gives
			// every switch row a known state before initPref runs.
			swich.setId(id+100);
			swich.setTag(false);
			swich.setImageResource(R.drawable.off_switch);
		}
		tvTitle.setText(title);
		v.setId(id);
		v.setOnClickListener(this);
		return v;
	}
	/**
	 * The listener captures id to pick which color preference to save. The switch below picks the
	 * dialog's starting color and title, so id 14, for example, opens at the stored date color
	 * under the date_color title.
	 */
	public void changeColor(final int id){
		   OnColorSelectedListener listener = new OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				 switch(id){
				 case 17: mAppPrefences.setNetworkColor(color);
					 	break;
				 case 13:mAppPrefences.setTimeTextColor(color);
				 		break;
				 case 14:mAppPrefences.setDateTextColor(color);
					 	break;
				 case 19:mAppPrefences.setBatteryColor(color);
					 	break;
				 }
			}
		   };
		   // Ids other than 13, 14, 17 and 19 keep white and the time_color title.
		   int color = Color.WHITE;
		   int title = R.string.time_color;
		   switch(id){
		   case 17: color = mAppPrefences.getNetworkColor();title = R.string.color_network;
				 	break;
		   case 13:color = mAppPrefences.getTimeTextColor();
		 		break;
		   case 14:title = R.string.date_color;color = mAppPrefences.getDateTextColor();
			 	break;
		   case 19:color = mAppPrefences.getBatteryColor();title = R.string.color_battery;
			 	break;
		   }
		   showColorDialog(color, title, listener);
	}
	
	private void showDateFormatDialog() {
		   ActionSheetDialog mBuilder = new ActionSheetDialog(this).builder();
		   mBuilder.setTitle(getString(R.string.change_date));

		   // Entries are added in array order. The callback treats which as 1-based, so which 1
		   // stores formate[0], and values outside the array are ignored.
		   final String[] formate = getResources().getStringArray(R.array.dateValue);
		   final String name =  mAppPrefences.getFormatName();
		   ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
				 @Override
				 public void onClick(int which) {
					 int index = which - 1;
					 if (index >= 0 && index < formate.length) {
						 mAppPrefences.setFormatName(formate[index]);

					 }
				 }
		   };
		   for (int i = 0; i < formate.length; i++) {
			   // Each entry shows the current time formatted with its pattern; the stored pattern
			   // is shown in red and the others in blue.
			   SimpleDateFormat formatter = new SimpleDateFormat(formate[i], Locale.getDefault());
			   Date now = new Date();
			   String currentTime = formatter.format(now);
			   if(name.equals(formate[i])){
				   mBuilder.addSheetItem(currentTime, ActionSheetDialog.SheetItemColor.Red,listener);
			   }else{
				   mBuilder.addSheetItem(currentTime, ActionSheetDialog.SheetItemColor.Blue,listener);
			   }
		   }
		   
		   mBuilder.setCancelable(true);
		   mBuilder.show();
	}
	@SuppressLint("InflateParams")
	private void showSlideText() {
		  AlertDialog mBuilder = new AlertDialog(this).builder();
		  mBuilder.setTitle(getString(R.string.change_slider));
		  mBuilder.setMsg(mAppPrefences.getSliderLock());
		  mBuilder.setPositiveButton(getString(R.string.btn_set), new AlertDialog.IOnUpdateListener() {
				
				@Override
				public boolean onOKClick(CharSequence message) {
					boolean isChecked = false;
					if(message != null && message.toString().trim().length() > 0){
						mAppPrefences.setSlideText(message.toString().trim());
						isChecked = true;
					}
					return isChecked;
				}
		  });

		  mBuilder.setNegativeButton(getString(R.string.cancel), null);
		  mBuilder.show() ;
		  
	}
	/**
	 * The picker opens at the given color. Only the positive button forwards the last selected
	 * color to the listener, and cancel saves nothing.
	 */
	private void showColorDialog(final int color, final int title, final OnColorSelectedListener listener) {
		ColorPickerDialogBuilder mDialog= ColorPickerDialogBuilder.with(this);
		mDialog.builder(color);
		mDialog.setTitle(getString(title));
		mDialog.setPositiveButton(getString(R.string.btn_set), new ColorPickerClickListener() {
			  @Override
			  public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
				  if (listener != null) {
					  listener.onColorSelected(lastSelectedColor);
				  }
			  }
		});
		mDialog.setNegativeButton(getString(R.string.cancel), null);
		mDialog.show();
    }
	
}
