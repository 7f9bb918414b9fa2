/*
 * Shows the wallpaper images in a swipeable full-screen pager. It opens at the stored background
 * index, or at an "index" extra when one is given. Left and right buttons wrap around the ends,
 * and the done button stores the current page as the background, sets RESULT_OK and finishes.
 */
package com.fennoro.lock.bikini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.utils.ParallaxPagerTransformer;
import com.fennoro.lock.bikini.utils.ResourceUtils;

@SuppressLint("NewApi")
public class WallpaperActivity extends BaseActivity {
	
    private ViewPager mPager;
    /**
     * Page count comes from images_thumbs, while instantiateItem also indexes images_front, so
     * both arrays need at least that many entries.
     */
    private static class CircularPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private WallpaperActivity activity;
        public CircularPagerAdapter(WallpaperActivity fullscreenActivity) {
            super();
            activity = fullscreenActivity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return ResourceUtils.images_thumbs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_wallpaper_item, container, false);
            ImageView im=(ImageView) view.findViewById(R.id.image);
            // The thumbnail is shown until the full image loads; NO_CACHE and NO_STORE skip
            // reading and writing Picasso's memory cache for these large images.
            Picasso.with(activity.getApplicationContext()).load(ResourceUtils.images_front[position]).placeholder(ResourceUtils.images_thumbs[position]).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(im);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, as instantiateItem returns it.
            return view == object;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored.
            return null;
        }
    }
    @Override
	protected Activity getMyActivity() {
		return this;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_bottom_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_wallpaper);
        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new CircularPagerAdapter(this);
        PreferenceFactory mPref = PreferenceFactory.getInstance(this);
        // A negative stored index falls back to page 0.
        int pos = mPref.getBgId();
        if(pos < 0){
        	pos = 0;
        }
        if(getIntent().hasExtra("index")){
    		pos = getIntent().getIntExtra("index",0);
        }
        mPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.image));
        // Keeps up to four pages on each side of the current one inflated.
        mPager.setOffscreenPageLimit(4);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(pos);
        
    }
    private CircularPagerAdapter adapter;
    public void onLeft(View v){
    	if(adapter != null && mPager != null){
    		 int item = mPager.getCurrentItem();
    		 item -= 1;
    		 // Going left from page 0 wraps to the last page, for example page 9 with ten images.
    		 if (item < 0) {
                 item = adapter.getCount() - 1;
             }
    		 mPager.setCurrentItem(item);
    	}
    }
    public void onRight(View v){
    	if(adapter != null && mPager != null){
    		 int item = mPager.getCurrentItem();
    		 item += 1;
    		 // Going right from the last page wraps to page 0.
    		 if (item > adapter.getCount() - 1) {
    			 item = 0;
             }
    		 mPager.setCurrentItem(item);
    	}
    }
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,R.anim.start_bottom_out);
	}
    public void onBack(View v){
		 onBackPressed();
    }
    
    @Override
    public void onLowMemory() {
    	// Clears Picasso's cache and then asks for a garbage collection before the default
    	// handling.
    	PicassoTools.clearCache(Picasso.with(getApplicationContext()));
    	System.gc();
    	super.onLowMemory();
    }
	
    public void onDone(View v){
    	int x = mPager.getCurrentItem();
    	// The range check keeps setBgId within the image arrays.
    	if(x >= 0 && x < ResourceUtils.images_thumbs.length){
    		showThemeDialog(x);
    	}
    }
    private void showThemeDialog(int pos){
    	PreferenceFactory.getInstance(this).setBgId(pos);
    	Toast.makeText(this, R.string.change_success, Toast.LENGTH_SHORT).show();
    	// RESULT_OK tells a caller that started this screen for a result that the background
    	// changed.
    	setResult(RESULT_OK);
    	finish();
	}
}
