package com.calverel.xiangpai.viewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pictures with a row of dots, declared as a fragment in the screen's layout. When it
 * cycles, the page views carry a copy of the last picture first and of the first picture last,
 * and the pager jumps over the copies; with the wheel on it turns to the next picture every few
 * seconds. A tap on a picture reports its page position, copies counted.
 */
public class CycleViewPager extends Fragment {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> indicators = new ArrayList<>();
    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean isCycle;
    private boolean isWheel;
    private boolean isScrollable = true;
    /**
     * Milliseconds between automatic turns. setTime applies a new value at once.
     */
    private int time = 5000;
    private final Handler handler = new Handler();
    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            // The turn reposts itself only while the wheel is on and there are two or more pages.
            // Turning the wheel off, or having a single page, ends the loop.
            if (isWheel && views.size() > 1) {
                // When cycling, landing on the trailing copy is undone by the idle jump below.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_viewpager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so swipes do nothing while scrolling is off.
                return !isScrollable;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the copy of the last picture, so page p lights dot p-1. On a copy, the
                // index is -1 or infos.size() and no dot lights until the jump.
                int index = isCycle ? position - 1 : position;
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setImageResource(i == index ? R.drawable.cycle_dot_selected : R.drawable.cycle_dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for idle, so the swipe onto a copy finishes first. It needs more
                // than two views, meaning at least one real picture between the copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && views.size() > 2) {
                    int position = viewPager.getCurrentItem();
                    if (position == 0) {
                        // Moves from the leading copy to the real last picture, without animation
                        // so the switch isn't seen. With 5 views (3 pictures), page 0 goes to 3.
                        viewPager.setCurrentItem(views.size() - 2, false);
                    } else if (position == views.size() - 1) {
                        // Moves from the trailing copy to the real first picture.
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Shows the page views; infos holds one entry a picture (the copies of a cycling pager have
     * none), and the listener hears the taps.
     */
    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        // Kept by reference. The tap handlers read infos and listener through these fields at tap
        // time.
        this.views = views;
        this.infos = infos;
        this.listener = listener;
        indicatorLayout.removeAllViews();
        indicators.clear();
        // There is one dot per entry of infos, not per view, so the copies get no dot.
        for (int i = 0; i < infos.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setPadding(4, 0, 4, 0);
            dot.setImageResource(R.drawable.cycle_dot);
            indicators.add(dot);
            indicatorLayout.addView(dot);
        }
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = isCycle ? position - 1 : position;
                    if (CycleViewPager.this.listener != null && CycleViewPager.this.infos.size() > 0) {
                        // The modulo folds the copies onto their pictures. With 3 pictures, page 0
                        // gives (-1+3)%3 = 2, and page 4 gives 3%3 = 0.
                        index = (index + CycleViewPager.this.infos.size()) % CycleViewPager.this.infos.size();
                        CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(index), position, v);
                    }
                }
            });
        }
        // The adapter gets a list of its own, separate from the views field.
        viewPager.setAdapter(new MyPagerAdapter(new ArrayList<View>(views)));
        // Starts on page 1, the first real picture, only when the copies exist.
        int first = isCycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        if (indicators.size() > 0) {
            // Lit here as well, so the first dot shows even when no page selection is reported.
            indicators.get(0).setImageResource(R.drawable.cycle_dot_selected);
        }
    }

    /**
     * Set this before setData, which reads it to pick the first page. Taps and dots read it
     * afterwards.
     */
    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    /** Turns the pictures by themselves every setTime milliseconds, or stops that. */
    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Any pending turn is cleared first, so repeated calls never run two loops.
        handler.removeCallbacks(this.wheel);
        if (wheel) {
            handler.postDelayed(this.wheel, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
        // Re-arms the wheel so the new delay counts from now.
        setWheel(isWheel);
    }

    /** Puts the dots in the middle under the pictures. */
    public void setIndicatorCenter() {
        indicatorLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting turn so it can't reach the pager once the fragment is gone.
        handler.removeCallbacks(wheel);
        super.onDestroy();
    }

    /**
     * Hears a tap on a picture: its entry, its page position (copies counted) and its view.
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
