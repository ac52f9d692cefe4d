/*
 * Drives WheelView and SwipeLayout rows in a ListView with synthetic MotionEvents on a Robolectric
 * activity, then idles the main looper so animations finish. drag moves slowly and rests before
 * lifting, so it leaves no fling speed, while fling moves 500 px within 20 ms. The wheel test
 * records scroll start and end and each item change in events and checks where the wheel settles
 * and that it stops at both ends. The swipe test checks that a row opens to the delete view's
 * width, that only one row stays open, that closeItem shuts a row, and that a tap still reaches
 * the item click listener.
 */
package com.torlato.HealthBase.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlato.HealthBase.widget.swipe.SwipeAdapter;
import com.torlato.HealthBase.widget.swipe.SwipeLayout;
import com.torlato.HealthBase.widget.wheelview.OnWheelChangedListener;
import com.torlato.HealthBase.widget.wheelview.OnWheelScrollListener;
import com.torlato.HealthBase.widget.wheelview.WheelView;
import com.torlato.HealthBase.widget.wheelview.adapter.ArrayWheelAdapter;
import com.torlato.HealthBase.widget.wheelview.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wheel picker and the swipe-to-delete row, driven by touch as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTouchTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity and event
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    private static void idle() {
        // Two seconds of looper time lets scroll animations and the settling on an item complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A slow drag from (x, y) by (dx, dy) in ten steps, resting before the finger lifts. */
    private static void drag(View view, int x, int y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth further: with dy = -150, step 5 is at y - 75.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // Moves that hold still at 1400, 1450 and 1500 ms bring the speed at lift to zero, so the
        // release does not fling.
        for (int rest = 1400; rest <= 1500; rest += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + rest, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static void fling(View view, int x, int y, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The whole distance is covered in 20 ms, which gives a fast release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /**
     * Each wheel records every item change as "old>new" and brackets each scroll with "start" and
     * "end".
     */
    private WheelView wheel(ViewGroup parent) {
        WheelView wheel = new WheelView(activity);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });
        parent.addView(wheel, new FrameLayout.LayoutParams(300, 600));
        return wheel;
    }

    @Test
    public void wheelSettlesOnTheNearestItemAfterADragAndStopsAtItsEnds() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WheelView hours = wheel(root);
        hours.setAdapter(new NumericWheelAdapter(8, 23));
        idle();
        // Read after idle, once the wheel has been laid out with its adapter.
        int h = hours.getItemHeight();

        // Two items and a third up: settles back on the second item after the start.
        drag(hours, 150, 500, 0, -(2 * h + h / 3));
        // Two and a third items up from hour 8 settles on index 2, "10", because a third is less
        // than half.
        assertEquals(2, hours.getCurrentItem());
        assertEquals("10", hours.getTextItem());
        // Past half of the next item: moves on to it.
        drag(hours, 150, 500, 0, -(h * 2 / 3));
        assertEquals("11", hours.getTextItem());
        // The first drag reports one change per item passed, 0>1 and 1>2, inside a single start
        // and end.
        assertEquals("[start, 0>1, 1>2, end, start, 2>3, end]", events.toString());

        fling(hours, 150, 550, -500);
        // The fling carries to the last hour, 23, and stops there.
        assertEquals("23", hours.getTextItem());
        drag(hours, 150, 50, 0, 500);
        drag(hours, 150, 50, 0, 500);
        drag(hours, 150, 50, 0, 500);
        // Three 500 px drags down come back to the first hour, 8, and go no further.
        assertEquals("8", hours.getTextItem());

        root.removeAllViews();
        WheelView minutes = wheel(root);
        minutes.setAdapter(new ArrayWheelAdapter<String>(new String[]{"00", "30"}));
        idle();
        drag(minutes, 150, 300, 0, h);
        // Dragging down at the first item of a two-item wheel leaves it on "00".
        assertEquals("00", minutes.getTextItem());
        drag(minutes, 150, 300, 0, -h);
        assertEquals("30", minutes.getTextItem());
    }

    private SwipeLayout row(int position) {
        SwipeLayout layout = new SwipeLayout(activity);
        // This id is the one getSwipeLayoutResourceId returns below, so the adapter can find the
        // SwipeLayout inside each row.
        layout.setId(android.R.id.content);
        TextView delete = new TextView(activity);
        delete.setText("删除");
        // The 100 px delete view is added first, under the full-width surface that is added
        // second.
        layout.addView(delete, new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView surface = new TextView(activity);
        surface.setText("row " + position);
        layout.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 60));
        return layout;
    }

    /**
     * Child 1 of a row is the surface: its left edge is -100 when the row is open and 0 when it is
     * closed.
     */
    private static int surfaceLeft(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        return row.getChildAt(1).getLeft();
    }

    @Test
    public void swipedRowOpensAloneClosesOnRequestAndATapStillClicksTheItem() {
        final SwipeAdapter adapter = new SwipeAdapter() {
            @Override
            public int getSwipeLayoutResourceId(int position) {
                return android.R.id.content;
            }

            @Override
            public View generateView(int position, ViewGroup parent) {
                return row(position);
            }

            @Override
            public void fillValues(int position, View convertView) {
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("click " + position);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        idle();
        // The second row's top, used to aim touches at that row.
        int rowTop = list.getChildAt(1).getTop();

        drag(list, 300, 30, -80, 0);
        // An 80 px swipe left opens the row fully, to the delete view's width of 100.
        assertEquals(-100, surfaceLeft(list, 0));
        drag(list, 300, 30, 30, 0);
        // A 30 px swipe back to the right does not close it.
        assertEquals(-100, surfaceLeft(list, 0));

        // Opening the second row shuts the first.
        drag(list, 300, rowTop + 30, -60, 0);
        assertEquals(-100, surfaceLeft(list, 1));
        assertEquals(0, surfaceLeft(list, 0));

        adapter.closeItem(1);
        assertEquals(0, surfaceLeft(list, 1));

        // A drag of zero distance acts as a tap and reaches the item click listener as position 1.
        drag(list, 300, rowTop + 30, 0, 0);
        assertEquals("[click 1]", events.toString());
    }
}
