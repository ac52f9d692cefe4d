/*
 * Shows a banner: a ViewPager of network images under a bottom bar holding the current item's
 * title and one dot per item. setImage swaps the list, then rebuilds the pages, dots and title;
 * the inner adapter reads the same list field. timeStart posts playTask on a main-looper Handler;
 * it advances one page per interval and reposts itself until timeStop removes it. Page changes
 * from swipes or the timer reach onPageSelected, which updates the title and recolours the dots.
 */
package com.torlato.health4doctor.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播（banner）：一页一张网络图片，底部显示标题和页码圆点，
 * timeStart 后每 PLAY_TIME 自动翻到下一页，点击图片回调页码
 */
public class ViewPagerLayout<T extends ViewPagerLayout.PagerItem> extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** 自动翻页间隔 */
    private static final long PLAY_TIME = 4000;

    /** 轮播的一项：图片地址和标题 */
    public interface PagerItem {
        String getImgUrl();

        String getText();
    }

    public interface OnViewPagerItemClickListener {
        void onViewPagerItemClick(int position);
    }

    private final ViewPager viewPager;
    private final TextView titleView;
    private final LinearLayout dotLayout;
    private final BannerAdapter adapter = new BannerAdapter();
    /**
     * Starts empty so the adapter reports zero pages before setImage is called.
     */
    private List<T> list = new ArrayList<T>();
    private OnViewPagerItemClickListener onItemClickListener;
    /**
     * Set only between timeStart and timeStop.
     */
    private Handler handler;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                // Wraps after the last page: with 3 items, page 2 goes to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Reposts even with zero or one item, so the timer keeps running and picks up a list
            // set later.
            handler.postDelayed(this, PLAY_TIME);
        }
    };

    public ViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // The bar overlays the image bottom on a translucent background; the title takes all spare
        // width (weight 1), leaving the dots at the right end.
        bottom.setBackgroundColor(getResources().getColor(R.color.trans_black));
        int padding = dp(8);
        bottom.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dotLayout = new LinearLayout(context);
        bottom.addView(dotLayout);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 设置轮播数据；传入的列表被持有，内容变化后再次调用即可刷新
     */
    public void setImage(List<T> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
        // Keeps the current page while it is in range, else clamps to the last item: page 4 with a
        // new 3-item list becomes 2, and an empty list uses 0.
        int current = list.isEmpty() ? 0 : Math.min(viewPager.getCurrentItem(), list.size() - 1);
        viewPager.setCurrentItem(current, false);
        buildDots();
        // Called directly because ViewPager fires no selection callback when the index stays the
        // same, yet the title and dots must match the new list.
        onPageSelected(current);
    }

    public void setOnItemClickListener(OnViewPagerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 开始自动翻页
     */
    public void timeStart(Activity activity) {
        // Stopping first means repeated calls never leave two playTask chains running.
        timeStop();
        // The activity's main looper runs playTask on the UI thread, where setCurrentItem has to
        // be called.
        handler = new Handler(activity.getMainLooper());
        handler.postDelayed(playTask, PLAY_TIME);
    }

    /**
     * 停止自动翻页
     */
    public void timeStop() {
        if (handler != null) {
            handler.removeCallbacks(playTask);
            handler = null;
        }
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            // Dots are 6dp squares with a 4dp left gap; they stay blank until onPageSelected gives
            // them their oval background.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            dotLayout.addView(dot, params);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the list's end clears the title instead of throwing.
        titleView.setText(position < list.size() ? list.get(position).getText() : null);
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets a fresh drawable on every page change: base_color for the current
            // page, white for the rest.
            dot.setColor(i == position ? getResources().getColor(R.color.base_color) : Color.WHITE);
            dotLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 6dp at density 1.5 gives (int)(9 + 0.5) = 9, and at 2.75
        // gives (int)(16.5 + 0.5) = 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the outer list field on every call, so it always sees the list setImage last set.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setId(R.id.vpl_banner_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until ImageLoader replaces it with the loaded image.
            imageView.setImageResource(R.drawable.default_img);
            ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the page index captured when this page was built, which is also
                        // the item's index in the list.
                        onItemClickListener.onViewPagerItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据刷新时重建所有页
            return POSITION_NONE;
        }
    }
}
