package com.fennoro.lock.bikini.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the view with the given id at half the page's speed while the page scrolls.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    private final int id;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    public void transformPage(View page, float position) {
        View parallaxView = page.findViewById(id);
        // Only pages partly on screen are moved. A page further off keeps its last translation.
        if (parallaxView != null && position > -1 && position < 1) {
            // At position 0.5 on a 720 px page, the page sits 360 px off and the view shifts back
            // 180, moving at half speed.
            parallaxView.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
