/*
 * Shows a fixed list of prebuilt views as ViewPager pages, and uses each page's view as the key
 * object the pager tracks.
 */
package com.veldafen.prirorex.login.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LoginPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public LoginPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in the list, so it can be added again
        // when the page returns.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view is added and returned, so isViewFromObject can match a page by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
