package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.HealthBase.widget.wheelview.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of running the app under Robolectric, as a phone does it: an activity stack
 * (start, start for a result, finish, back), taps and typing on views found by their id names,
 * and after each step a print of the screen and a PNG of it. AppStart (the README's start) and
 * the job tests drive the app through it.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<Entry>();
    private final File screens;
    private final StandInServer server;
    private ShadowActivity lastShadow;
    private SeenToast lastToast;
    private int shots;
    private int pictures;
    private int pushes;
    private final List<String> notificationsSeen = new ArrayList<String>();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity starter;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity starter, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static class SeenToast {
        final android.widget.Toast toast;
        final String text;

        SeenToast(android.widget.Toast toast, String text) {
            this.toast = toast;
            this.text = text;
        }
    }

    /**
     * @param screens where each screen is saved as PNG, or null for none
     * @param server the stand-in server the app talks to
     */
    public AppDriver(File screens, StandInServer server) {
        this.screens = screens;
        this.server = server;
        // A phone's clock shows the present; Robolectric's starts near 1970 (android.text.format.Time reads it).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        if (screens != null) {
            screens.mkdirs();
        }
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Registered under the media authority, so the app's ContentResolver.call for a scan
        // reaches MediaScanner.
        Robolectric.buildContentProvider(MediaScanner.class).create(media);
    }

    /**
     * The system's media provider, as far as the host needs it: asked to scan a file (as Android
     * does with a photo's output file before the camera opens), it gives the file's own Uri back.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            }
            // Any other method gets an empty Bundle.
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Starts the launcher activity as a tap on the app's icon does; what the app stored stays. */
    public void launch() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.remove(i);
            // The stack is closed top first; files and preferences the app wrote stay.
            entry.controller.pause().stop().destroy();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // No starter and request code -1: a plain start with no result.
        open(intent, null, -1);
        settle();
    }

    /** Runs one step line (the README lists them). */
    public void step(String line) {
        // A position or coordinate that isn't a number ends in NumberFormatException rather than
        // StepException.
        String[] words = line.trim().split("\\s+");
        String verb = words[0];
        if (verb.equals("type") && words.length >= 2) {
            // The split limit of 3 lets the text keep its own spaces; "type <id>" alone clears the
            // field.
            type(words[1], words.length == 2 ? "" : line.trim().split("\\s+", 3)[2]);
        } else if (verb.equals("tap") && words.length == 2) {
            tap(words[1]);
        } else if (verb.equals("tap") && words.length == 4) {
            tapIn(words[1], Integer.parseInt(words[2]), words[3]);
        } else if (verb.equals("tapitem") && words.length == 3) {
            tapItem(words[1], Integer.parseInt(words[2]));
        } else if (verb.equals("swipe") && words.length == 3) {
            swipe(words[1], Integer.parseInt(words[2]));
        } else if (verb.equals("pull") && words.length == 3 && words[2].matches("down|up")) {
            pull(words[1], words[2].equals("down"));
        } else if (verb.equals("scroll") && words.length == 2) {
            scroll(words[1]);
        } else if (verb.equals("enter") && words.length == 2) {
            enter(words[1]);
        } else if (verb.equals("wheel") && words.length >= 3) {
            wheel(Integer.parseInt(words[1]), line.trim().split("\\s+", 3)[2]);
        } else if (verb.equals("tapat") && words.length == 3) {
            // The same point twice, which drag treats as a tap.
            drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[1]),
                    Float.parseFloat(words[2]));
        } else if (verb.equals("drag") && words.length == 5) {
            drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
                    Float.parseFloat(words[4]));
        } else if (verb.equals("notification") && words.length == 1) {
            tapNotification();
        } else if (verb.equals("back") && words.length == 1) {
            back();
        } else if (verb.equals("wait") && words.length == 2) {
            waitFor(Long.parseLong(words[1]));
        } else if (verb.equals("launch") && words.length == 1) {
            launch();
        } else if (verb.equals("alarm") && words.length == 1) {
            alarm();
        } else if (verb.equals("push") && words.length >= 2) {
            // The split limit of 2 keeps the whole JSON message, spaces included.
            push(line.trim().split("\\s+", 2)[1]);
        } else {
            throw new StepException("不认识的步骤：" + line + "（可用：type <id> <文字>、tap <id>、tap <列表id> <位置> <id>、"
                    + "tapitem <列表id> <位置>、swipe <列表id> <位置>、pull <列表id> down|up、scroll <id>、enter <id>、wheel <位置> <文字>、tapat <x> <y>、drag <x1> <y1> <x2> <y2>、notification、back、wait <毫秒>、launch、alarm、push <消息>）");
        }
    }

    /** The next alarm the app set goes off now, as when its time comes. */
    public void alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            throw new StepException("应用没有设定闹钟");
        }
        // Fires the next alarm whatever its time, whereas waitFor fires only those that are due.
        alarms.fireAlarm(next);
        settle();
    }

    /**
     * Baidu's push service delivers one notification message, as the backend sends it:
     * {"title":...,"description":...,"custom_content":{...}}. The service shows it as a notification
     * (its tap goes back to the app's push receiver) and hands it to that receiver.
     */
    public void push(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            throw new StepException("推送消息不是 JSON：" + e.getMessage());
        }
        String title = json.optString("title");
        String description = json.optString("description");
        JSONObject customContent = json.optJSONObject("custom_content");
        // Each push gets its own notification id and PendingIntent request code. Extras don't tell
        // PendingIntents apart, so with a shared code FLAG_UPDATE_CURRENT would overwrite an
        // earlier push's extras.
        int id = ++pushes;
        Intent clicked = pushIntent("notification_clicked", title, description, customContent);
        Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText(description)
                .setSmallIcon(app.getApplicationInfo().icon).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, clicked, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify("push", id, notification);
        app.sendBroadcast(pushIntent("notification_arrived", title, description, customContent));
        settle();
    }

    private Intent pushIntent(String method, String title, String description, JSONObject customContent) {
        // setPackage limits the broadcast to this app's own receivers.
        Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("method", method).putExtra("title", title).putExtra("description", description);
        // custom_content is sent as a JSON string, or as null when the message has none.
        return intent.putExtra("custom_content", customContent == null ? null : customContent.toString());
    }

    /** Replaces the text of an input field, typing it character by character. */
    public void type(String id, String text) {
        View view = find(id);
        EditText editText = view instanceof EditText ? (EditText) view : first(view, EditText.class);
        if (editText == null) {
            throw new StepException(id + " 不能输入文字（" + view.getClass().getSimpleName() + "）");
        }
        editText.requestFocus();
        // The old text is cleared first, so the step replaces the text rather than appending to
        // it.
        editText.getText().clear();
        for (int i = 0; i < text.length(); i++) {
            // getSelectionStart is -1 when there is no cursor. Inserting at the cursor one
            // character at a time lets text watchers see every keystroke.
            int start = Math.max(editText.getSelectionStart(), 0);
            editText.getText().insert(start, text.substring(i, i + 1));
        }
        settle();
    }

    /** Presses the keyboard's Enter key in an input, as to start a search. */
    public void enter(String id) {
        View view = find(id);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    public void tap(String id) {
        View view = find(id);
        // A compound view that takes no taps passes the tap to its one tappable child (see
        // filler).
        view = filler(view) != null ? filler(view) : view;
        // A phone ignores taps on a disabled or unclickable view, but performClick would still run
        // the listener, so the step fails instead.
        if (!view.isEnabled()) {
            throw new StepException(id + " 不可点击（已禁用）");
        }
        if (!view.isClickable()) {
            throw new StepException(id + " 不接受点击");
        }
        view.performClick();
        settle();
    }

    /** Taps the item at a position of a list, counted as the list counts (headers included). */
    public void tapItem(String id, int position) {
        View row = row(id, position);
        AdapterView<?> list = list(find(id));
        if (list != null) {
            // performItemClick runs the list's item listener as a tap does. With headers the
            // adapter is the wrapping one, so position and id count the headers too.
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else {
            // A RecyclerView has no item listener, so the row's own click listener takes the tap.
            row.performClick();
        }
        settle();
    }

    /** Taps a view inside one item of a list, such as a row's own button. */
    public void tapIn(String listId, int position, String id) {
        View view = row(listId, position).findViewById(idOf(id));
        if (view == null || !view.isShown()) {
            throw new StepException(listId + " 第 " + position + " 项里没有显示 " + id);
        }
        view.performClick();
        settle();
    }

    /** Drags one item of a list from right to left, as a finger does to reveal a row's delete button. */
    public void swipe(String id, int position) {
        View row = row(id, position);
        // The touches go to the list, whose coordinates the row's top is given in, so the list
        // itself sees a swipe.
        View list = row.getParent() instanceof View ? (View) row.getParent() : row;
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts at 90% of the width and makes ten moves of 8%, 10 ms apart, lifting at 10%. On a
        // 1000 px row that runs from 900 to 100.
        float from = row.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    from - row.getWidth() * 0.08f * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                from - row.getWidth() * 0.8f, y, 0));
        settle();
    }

    /**
     * Pulls a list with a finger: down from its top (to refresh it), or up from its end, scrolled
     * there first (to load more). The touches go to the window, as on a phone; the list's
     * animations are then let run.
     */
    public void pull(String id, boolean down) {
        View view = find(id);
        AbsListView list = view instanceof AbsListView ? (AbsListView) view : first(view, AbsListView.class);
        if (list == null || list.getAdapter() == null) {
            throw new StepException(id + " 不是列表");
        }
        // The list is first scrolled to its top, or to its last item that can be selected (not a
        // footer of the list's own), which it then keeps in sight.
        int position = down ? 0 : list.getAdapter().getCount() - 1;
        // Steps back past footers that can't be selected; position 0 is taken as it is.
        while (position > 0 && !list.getAdapter().isEnabled(position)) {
            position--;
        }
        list.setSelection(position);
        settle();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // Down runs from 20% to 80% of the height and up the reverse, in ten steps of 6%. On a
        // 1000 px list that is 200 to 800.
        float from = at[1] + list.getHeight() * (down ? 0.2f : 0.8f);
        float step = list.getHeight() * 0.06f * (down ? 1 : -1);
        // Sent to the decor view in window coordinates, so any view around the list gets the
        // touches first, as on a phone.
        View window = top().getWindow().getDecorView();
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x, from + step * 10, 0));
        settle();
        // Refresh and load-more animations run on the looper's clock, which moves only here.
        waitFor(1000);
    }

    /**
     * Turns a wheel of the shown popup or screen (position 0 is the leftmost) until the item with
     * that text is in the middle, dragging it one item at a time as a finger does.
     */
    public void wheel(int position, String text) {
        List<WheelView> wheels = new ArrayList<WheelView>();
        for (View root : roots()) {
            all(root, WheelView.class, wheels);
        }
        if (position < 0 || position >= wheels.size()) {
            throw new StepException("没有第 " + position + " 个滚轮（共 " + wheels.size() + " 个）");
        }
        WheelView wheel = wheels.get(position);
        // The wheel is turned one way first. A drag that leaves the middle item unchanged means
        // that end is reached, so the wheel turns back the other way; a second stall means the
        // text isn't on it.
        int direction = -1;
        for (int turns = 0; !text.equals(wheel.getTextItem()); turns++) {
            String before = wheel.getTextItem();
            int x = wheel.getWidth() / 2;
            int y = wheel.getHeight() / 2;
            long down = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves 50 ms apart, each a tenth of an item height further along.
                wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x,
                        y + direction * wheel.getItemHeight() * i / 10, 0));
            }
            // held still before lifting, so the wheel stops on the item instead of flinging on
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, x,
                    y + direction * wheel.getItemHeight(), 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, x,
                    y + direction * wheel.getItemHeight(), 0));
            settle();
            // String.valueOf lets a null item compare as equal to another null.
            if (String.valueOf(before).equals(String.valueOf(wheel.getTextItem()))) {
                if (direction > 0 || turns > 1000) {
                    throw new StepException("第 " + position + " 个滚轮上没有 " + text);
                }
                direction = 1;
            }
        }
    }

    /**
     * A finger put on the screen at one point (pixels of the saved PNG), moved to another over 200
     * ms of the app's clock, held there a moment and lifted; the same point twice is a tap. It
     * reaches what is drawn rather than named, such as a calendar's days, a pager or a wheel.
     */
    public void drag(float x1, float y1, float x2, float y2) {
        View decor = top().getWindow().getDecorView();
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        View target = dialog != null ? dialog.getWindow().getDecorView() : popup != null ? popup.getContentView() : decor;
        // Where the dialog or popup shows on the PNG (see snapshot).
        float left = (decor.getWidth() - target.getWidth()) / 2f;
        float top = dialog != null ? (decor.getHeight() - target.getHeight()) / 2f
                : popup != null ? decor.getHeight() - target.getHeight() : 0;
        // Only the start point has to fall inside; the end point may lie outside.
        if (x1 < left || y1 < top || x1 > left + target.getWidth() || y1 > top + target.getHeight()) {
            throw new StepException("(" + x1 + ", " + y1 + ") 不在对话框或弹出框里");
        }
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 - left, y1 - top, 0));
        if (x1 != x2 || y1 != y2) {
            for (int i = 1; i <= 10; i++) {
                // Idling the looper moves uptimeMillis, so the moves are 20 ms apart on the app's
                // clock, and ten of them make up the 200 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        x1 - left + (x2 - x1) * i / 10, y1 - top + (y2 - y1) * i / 10, 0));
            }
            // Held still before lifting, so it moves exactly that far and doesn't fling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x2 - left, y2 - top, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x2 - left, y2 - top, 0));
        if (x1 != x2 || y1 != y2) {
            // What the finger let go of settles into place, as the frames drawn meanwhile scroll it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Nothing is drawn here, so computeScroll, which drawing would call, is run on every
            // view by hand.
            computeScroll(decor);
        }
        settle();
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Scrolls the screen until a view below (or above) what shows is in sight, as a finger does. */
    public void scroll(String id) {
        View view = find(id);
        // With immediate set to true, the scroll jumps instead of animating.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
    }

    /** The shown view of one item of a list, scrolled into sight first. */
    private View row(String id, int position) {
        View view = find(id);
        AdapterView<?> list = list(view);
        RecyclerView recycler = view instanceof RecyclerView ? (RecyclerView) view : first(view, RecyclerView.class);
        if (list != null) {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            if (position < 0 || position >= count) {
                throw new StepException(id + " 没有第 " + position + " 项（共 " + count + " 项）");
            }
            // A list has children only for the rows laid out, so a row out of sight is scrolled in
            // first.
            if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
                list.setSelection(position);
                settle();
            }
            // Children are counted from the first visible row.
            return list.getChildAt(position - list.getFirstVisiblePosition());
        } else if (recycler != null) {
            recycler.scrollToPosition(position);
            settle();
            // findViewByPosition gives null for a row that isn't laid out, which is reported as
            // missing.
            View child = recycler.getLayoutManager() == null ? null
                    : recycler.getLayoutManager().findViewByPosition(position);
            if (child == null) {
                throw new StepException(id + " 没有第 " + position + " 项");
            }
            return child;
        }
        throw new StepException(id + " 不是列表");
    }

    private static AdapterView<?> list(View view) {
        return view instanceof AdapterView ? (AdapterView<?>) view : first(view, AdapterView.class);
    }

    /** The back key: closes a dialog or popup first, else goes to the activity. */
    public void back() {
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (popup != null) {
            popup.dismiss();
        } else if (top() != null) {
            // As the key does: onKeyDown first, where screens set their result, onBackPressed on its release.
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            throw new StepException("应用已退出");
        }
        settle();
    }

    /**
     * Lets time pass on the main looper's clock, then lets the app settle; the alarms the app set
     * for that time go off, once each (the app's own clock, java's, doesn't move with this one).
     */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Compared with the shadowed system clock, which the constructor set to the present.
            if (alarm.getTriggerAtMs() <= ShadowSystem.currentTimeMillis()) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        settle();
    }

    /** Taps the latest notification shown, as in the phone's notification shade. */
    public void tapNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<StatusBarNotification> shown = notifications();
        if (shown.isEmpty()) {
            throw new StepException("没有通知");
        }
        // The last one is the newest by first sight (see notifications).
        StatusBarNotification latest = shown.get(shown.size() - 1);
        try {
            latest.getNotification().contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new StepException("通知已失效");
        }
        // Sending the intent leaves the notification showing, whereas the shade removes an
        // auto-cancel one, so it is cancelled here.
        if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(latest.getTag(), latest.getId());
        }
        settle();
    }

    /** Runs the main looper and follows activity starts and finishes until the app is quiet. */
    public void settle() {
        // The limit is in real time, not on the looper's clock. When it passes, settle returns
        // without failing.
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            // Any change, request, server call, task or app thread resets the count. Only five
            // quiet rounds in a row end the loop.
            quiet = changed || requestsInFlight() > 0 || server.busy() > 0 || tasksRunning() || volleyAtWork()
                    || appThreadsRunning() ? 0 : quiet + 1;
            if (quiet < 5) {
                try {
                    // Gives the background threads (network, tasks) time to move on before the
                    // next round.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        // Records any newly shown notifications, so the order in which they were first seen is
        // kept.
        notifications();
    }

    /** The notifications shown, oldest first: in the order settle first saw them. */
    private List<StatusBarNotification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<StatusBarNotification> shown = new ArrayList<StatusBarNotification>(Arrays.asList(manager.getActiveNotifications()));
        List<String> keys = new ArrayList<String>();
        for (StatusBarNotification notification : shown) {
            keys.add(notification.getKey());
        }
        // Keys no longer shown are dropped, so a notification posted again under the same key
        // counts as new and sorts last.
        notificationsSeen.retainAll(keys);
        for (String key : keys) {
            if (!notificationsSeen.contains(key)) {
                notificationsSeen.add(key);
            }
        }
        // Every shown key is in notificationsSeen by now, so indexOf never gives -1 here.
        shown.sort(Comparator.comparingInt(notification -> notificationsSeen.indexOf(notification.getKey())));
        return shown;
    }

    /**
     * Finds a shown view by its id name in the dialog, popup or activity on top; of several with
     * that id (such as the pages of a pager, or the code button inside each EditTextView), the
     * first one on screen, else the first one shown.
     */
    public View find(String id) {
        int resId = idOf(id);
        for (View root : roots()) {
            // A match on screen wins over one that is only shown, so of a pager's pages sharing an
            // id the visible one is taken. The dialog or popup is searched before the activity.
            View view = withId(root, resId, true);
            if (view == null) {
                view = withId(root, resId, false);
            }
            if (view != null) {
                return view;
            }
        }
        throw new StepException("当前屏幕上没有显示 " + id);
    }

    /** The first shown view with the id, in the order findViewById looks; if asked, only one on screen. */
    private static View withId(View view, int resId, boolean onScreen) {
        // getGlobalVisibleRect is false for a view clipped entirely out of sight.
        if (view.getId() == resId && view.isShown() && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withId(((ViewGroup) view).getChildAt(i), resId, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int idOf(String id) {
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        // The app's own ids are tried first, so they win over a framework id with the same name.
        if (resId == 0) {
            // The framework's own, such as the buttons of an AlertDialog (button1, button2).
            resId = app.getResources().getIdentifier(id, "id", "android");
        }
        if (resId == 0) {
            throw new StepException("没有叫 " + id + " 的控件 id");
        }
        return resId;
    }

    /** The latest toast's text, or null. */
    public String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown over the activity on top, or null. */
    public Dialog dialog() {
        // The latest shown that still shows: one closed uncovers the one below it. A dialog built
        // with AlertDialog.Builder has no owner activity, so its context tells whose it is.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first. With no activity left, no dialog counts.
        for (int i = shown.size() - 1; i >= 0 && top() != null; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top()) {
                return dialog;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        // Unwraps theme and other wrappers down to the activity. A context with no activity
        // beneath it gives null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The popup shown over the activity on top, or null. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Only the latest popup is looked at, and its context must be the top activity itself, not
        // unwrapped as it is for dialogs.
        return popup != null && popup.isShowing() && popup.getContentView().getContext() == top() ? popup : null;
    }

    /** The screen as text: the activity, every shown text and the id of each view taking a tap or text. */
    public String describe(String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("==== ").append(title).append('\n');
        Activity top = top();
        sb.append("界面：").append(top == null ? "（应用已退出）" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            describe(top.getWindow().getDecorView(), sb, "  ", null);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            sb.append("对话框：\n");
            describe(dialog.getWindow().getDecorView(), sb, "  ", null);
        }
        PopupWindow popup = popup();
        if (popup != null) {
            sb.append("弹出框：\n");
            describe(popup.getContentView(), sb, "  ", null);
        }
        for (StatusBarNotification shown : notifications()) {
            sb.append("通知：").append(shadowOf(shown.getNotification()).getContentTitle()).append("：")
                    .append(shadowOf(shown.getNotification()).getContentText()).append('\n');
        }
        android.widget.Toast latest = ShadowToast.getLatestToast();
        // Compared by identity, so each toast is printed once, with the text read when it is first
        // seen.
        if (latest != null && (lastToast == null || lastToast.toast != latest)) {
            lastToast = new SeenToast(latest, ShadowToast.getTextOfLatestToast());
            sb.append("提示：").append(lastToast.text).append('\n');
        }
        return sb.toString();
    }

    /**
     * One line a view with text or an id that takes a tap or text. An input inside an own
     * compound view (such as EditTextView) is named by the compound's id, which steps use; a
     * tappable group with only texts inside is one line.
     */
    private void describe(View view, StringBuilder sb, String indent, String owner) {
        // A WebView has no size under Robolectric, which draws no pages; what it shows is printed.
        if (view == null || view.getVisibility() != View.VISIBLE
                || !view.getGlobalVisibleRect(new Rect()) && !(view instanceof WebView)) {
            return;
        }
        String id = idName(view);
        boolean input = view instanceof EditText;
        boolean list = view instanceof AdapterView || view instanceof RecyclerView;
        boolean taps = view.isClickable() || list;
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim()
                : view instanceof WheelView ? ((WheelView) view).getTextItem() : "";
        boolean row = view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView;
        // A tappable group or list row with no controls inside prints as one line of all its
        // texts. One with controls inside prints its children instead.
        boolean collapsed = view instanceof ViewGroup && (taps || row) && !list && !hasControls((ViewGroup) view);
        if (collapsed) {
            text = texts(view, new StringBuilder()).toString().trim();
        }
        StringBuilder line = new StringBuilder();
        String name = input && owner != null ? owner : id;
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        // A filler child is printed under its compound's id, which is the id tap steps use.
        if (parent != null && filler(parent) == view && idName(parent) != null) {
            name = idName(parent);
        }
        if (name != null && (input || taps)) {
            line.append('[').append(name).append(input ? "：输入" : "").append("] ");
        } else if (view instanceof WheelView) {
            line.append('[').append(name == null ? "" : name + "：").append("滚轮] ");
        }
        if (input && text.isEmpty() && ((EditText) view).getHint() != null) {
            line.append("（").append(((EditText) view).getHint()).append("）");
        } else if (!text.isEmpty()) {
            line.append(text.replace('\n', ' '));
        }
        // A row printed as one line shows the box inside it too.
        Checkable box = collapsed ? first(view, Checkable.class) : view instanceof Checkable ? (Checkable) view : null;
        if (box != null && ((View) box).isShown()) {
            line.append(box.isChecked() ? " ☑" : " ☐");
        }
        if (view instanceof WebView) {
            line.append("网页：").append(page((WebView) view));
        }
        if (line.length() > 0) {
            sb.append(indent).append(line.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup && (list || !(taps || row) || hasControls((ViewGroup) view))) {
            ViewGroup group = (ViewGroup) view;
            // A view of the app's own class that has an id becomes the owner whose id names the
            // inputs inside it.
            boolean own = id != null && !view.getClass().getName().startsWith("android.");
            String inner = list ? indent + "  · " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb, inner, own ? id : owner);
            }
        }
    }

    /** What a WebView shows: the text of the HTML it was given, else the address it loads. */
    private static String page(WebView view) {
        ShadowWebView web = shadowOf(view);
        if (web.getLastLoadDataWithBaseURL() != null) {
            // Drops the title element and every tag, then squeezes runs of whitespace into one
            // space.
            return web.getLastLoadDataWithBaseURL().data.replaceAll("<title>.*?</title>|<[^>]*>", " ")
                    .replaceAll("\\s+", " ").trim();
        }
        return web.getLastLoadedUrl() == null ? "（空白）" : web.getLastLoadedUrl();
    }

    private static boolean hasControls(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Only visible children count, so a hidden button doesn't stop a row from printing as
            // one line.
            if (child.getVisibility() == View.VISIBLE && (child.isClickable() || child instanceof EditText
                    || child instanceof ViewGroup && hasControls((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return sb;
        }
        if (view instanceof Checkable) {
            sb.append(((Checkable) view).isChecked() ? "☑ " : "☐ ");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText().toString().trim()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        if (view instanceof Checkable) {
            sb.append(((Checkable) view).isChecked() ? "☑ " : "☐ ");
        }
        return sb;
    }

    /**
     * The one child that takes the taps of an own compound view taking none itself (a
     * CheckLayout's row), or null: a tap on the compound lands on it, and it is named by the
     * compound's id.
     */
    private static View filler(View view) {
        // Only the app's own classes qualify; framework groups are left as they are.
        if (!view.isClickable() && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1
                && ((ViewGroup) view).getChildAt(0).isClickable() && !view.getClass().getName().startsWith("android.")) {
            return ((ViewGroup) view).getChildAt(0);
        }
        return null;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // An id made at runtime has no entry name. The lookup throws for it, and the view
            // prints unnamed.
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Saves the screen as target/screens/NN-name.png; a dialog or popup is drawn over it. */
    public File snapshot(String name) {
        Activity top = top();
        if (screens == null || top == null) {
            return null;
        }
        View decor = top.getWindow().getDecorView();
        // A window not yet laid out has no size and gives no picture.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        View over = dialog != null ? dialog.getWindow().getDecorView() : popup != null ? popup.getContentView() : null;
        if (over != null && over.getWidth() > 0) {
            // Dims the screen under the dialog or popup with black at alpha 0x80, about half.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // The same placement drag maps from: a dialog centred, a popup centred at the bottom.
            canvas.translate((decor.getWidth() - over.getWidth()) / 2f,
                    dialog != null ? (decor.getHeight() - over.getHeight()) / 2f : decor.getHeight() - over.getHeight());
            over.draw(canvas);
            canvas.restore();
        }
        // The two-digit counter keeps files in step order, and other characters become _, so "Log
        // in!" is saved as 01-Log_in_.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        } else if (popup != null) {
            roots.add(popup.getContentView());
        }
        // A dialog or a focusable popup takes every tap until it is closed, as on a phone.
        if (top() != null && dialog == null && (popup == null || !popup.isFocusable())) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private void open(Intent intent, Activity starter, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // Only a start for a result can be answered with a picture. Any other start outside
            // the app is printed, and nothing is added to the stack.
            if (starter == null || requestCode < 0 || !answerPicture(intent, starter, requestCode)) {
                System.out.println("（打开应用外的界面：" + intent + "）");
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new StepException("没有这个界面：" + component.getClassName());
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // As on a phone, the activity below pauses before the new one is created and resumed by
        // setup, and stops only afterwards.
        if (below != null) {
            below.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent).setup(), starter, requestCode);
        statusBar(entry.activity());
        stack.add(entry);
        // The new top's starts are the ones follow watches from now on.
        lastShadow = shadowOf(entry.activity());
        if (below != null) {
            below.controller.stop();
        }
    }

    /**
     * A system picture request (pick one from the gallery, take a photo, crop one) is answered at
     * once as if the user had picked, taken or cropped one: a placeholder picture is written where
     * the request asks (or in the app's cache) and handed back to the starter as its result.
     */
    private boolean answerPicture(Intent intent, Activity starter, int requestCode) {
        String action = String.valueOf(intent.getAction());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A pick counts only for images: an image type, or data under an images address.
        boolean pick = (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))
                && (String.valueOf(intent.getType()).startsWith("image/") || String.valueOf(intent.getData()).contains("/images/"));
        boolean make = (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP"))
                && output != null;
        if (!pick && !make) {
            return false;
        }
        // Camera and crop write where EXTRA_OUTPUT points; a pick gets a new cache file each time.
        File file = make ? new File(output.getPath()) : new File(app.getCacheDir(), "picked_" + (++pictures) + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x4a, 0x90, 0xd9));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("（系统界面 " + action + " 回给应用一张图片：" + file + "）");
        Intent result = new Intent();
        // Only a pick gets a Uri back. Camera and crop leave their result in the output file.
        if (pick) {
            result.setData(Uri.fromFile(file));
        }
        Entry top = stack.get(stack.size() - 1);
        // onActivityResult comes between pause and resume, as when a system screen closes.
        top.controller.pause();
        shadowOf(starter).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
        top.controller.resume();
        return true;
    }

    /**
     * A phone's status bar covers the top of a window that asks for a translucent status bar, and
     * the system hands the window that height as an inset; Robolectric draws no status bar, so the
     * host hands it on as a phone does.
     */
    private static void statusBar(Activity activity) {
        Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the framework's status_bar_height, the inset is 0.
        int height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        window.getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, height, 0, 0)).build());
    }

    /** Starts what the app asked to start, and removes what it finished. */
    private boolean follow() {
        boolean changed = false;
        if (lastShadow != null) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult next;
            while ((next = lastShadow.getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            // getNextStartedActivityForResult hands the starts out one at a time. Reversed, the
            // one it handed out first is opened last and so ends on top of the stack.
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult start : started) {
                open(start.intent, top(), start.requestCode);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            changed = true;
            stack.remove(i);
            // After the removal, the index equals the size only for what was the last entry. With
            // 3 entries, index 2 leaves a size of 2.
            boolean wasTop = i == stack.size();
            if (!wasTop) {
                // An activity that finished below the top was never in sight. It is destroyed and
                // hands no result on.
                entry.controller.destroy();
                continue;
            }
            // Phone order: the finishing activity pauses, the one below restarts and gets its
            // result before it resumes, and the finishing one stops and is destroyed last.
            entry.controller.pause();
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.controller.restart();
                // A result goes back only for a start made for a result, and only when its starter
                // is the activity now uncovered.
                if (entry.requestCode >= 0 && entry.starter == below.activity()) {
                    ShadowActivity finished = shadowOf(entry.activity());
                    shadowOf(below.activity()).callOnActivityResult(entry.requestCode, finished.getResultCode(),
                            finished.getResultIntent());
                }
                below.controller.resume();
                // Only the top activity's starts are followed, so watching moves down to the
                // activity now uncovered.
                lastShadow = shadowOf(below.activity());
            }
            entry.controller.stop().destroy();
        }
        return changed;
    }

    /** Whether the app's AsyncTasks (such as a list sorted in the background) are still at work. */
    private static boolean tasksRunning() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Queued tasks count as well as running ones.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Volley requests not yet delivered: NetTool4Volley's queue keeps them until they finish. */
    private int requestsInFlight() {
        try {
            // Reads private fields by name. If instance, requestQueue or mCurrentRequests is
            // renamed, this ends in IllegalStateException.
            Field instance = NetTool4Volley.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object tool = instance.get(null);
            // No tool made yet means no requests.
            if (tool == null) {
                return 0;
            }
            Field queueField = NetTool4Volley.class.getDeclaredField("requestQueue");
            queueField.setAccessible(true);
            Object queue = queueField.get(tool);
            Field current = queue.getClass().getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Collection<?> requests = (Collection<?>) current.get(queue);
            // Volley's dispatcher threads change this set under its own lock, so it is read under
            // that lock too.
            synchronized (requests) {
                return requests.size();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a Volley dispatcher thread is at work: also those of the queues the app makes
     * itself (Utility.getImage's ad image), which requestsInFlight doesn't see. An idle one waits
     * on its queue.
     */
    private static boolean volleyAtWork() {
        // activeCount is only an estimate, and enumerate drops any thread beyond the array's end,
        // so there is room to spare.
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            // An idle dispatcher blocks on its queue in WAITING. Any other state, such as a
            // network read, counts as work.
            if ((threads[i] instanceof NetworkDispatcher || threads[i] instanceof CacheDispatcher)
                    && threads[i].getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /** Whether a thread other than the main one runs the app's own code, such as an upload. */
    private static boolean appThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Looper.getMainLooper().getThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // A matching frame anywhere in the stack counts, so a library call made from app
                // code counts too.
                if (frame.getClassName().startsWith("com.torlato.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T> void all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A step that can't be done; its message says why. */
    public static class StepException extends RuntimeException {
        public StepException(String message) {
            super(message);
        }
    }
}
