/*
 * Simulates a user on the app inside Robolectric by keeping its own stack of activity controllers,
 * kept in step with Android's back stack. Every action (click, type, tap, pull, draw) ends in
 * idle, which pumps the main looper in 50 ms steps and then calls followStartedActivities. That
 * call drops finished screens and hands back their results, runs started services, gives
 * TextureViews a surface, and opens the activities the app asked for, in the order it asked. Views
 * are looked up under root(): the showing popup, else the dialog, else the activity. find retries
 * for up to 10 s while idling. The stack, the paused and stopped sets and the result map are
 * shared state that launch and dropFinished must update together.
 */
package com.veldafen.prirorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, in Robolectric: starts activities the app starts, finds views by
 * id name or visible text, clicks, types, and waits for the app's background work and timers.
 */
public class Ui {
    /**
     * Controllers of the open activities, bottom first; the last entry is the screen on top.
     * launch appends to it, dropFinished removes from it, and current() reads its last entry.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result, and the activity that waits for it. */
    private final Map<Activity, Activity> resultTo = new HashMap<>();
    /**
     * Controllers that launch paused because another screen covered them; dropFinished checks
     * membership so it never pauses one twice and can resume the one left on top.
     */
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();
    /**
     * Running services keyed by class name, so a second start of the same service reuses its
     * controller and only delivers another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * TextureViews that already got a surface; weak keys let views of destroyed screens drop out,
     * and the stored value is never read.
     */
    private final Map<TextureView, Boolean> surfaces = new WeakHashMap<>();
    /**
     * Controllers stopped because a full-window screen opened over them; used like paused, so a
     * finishing one is stopped once and the new top is restarted.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Last intent aimed outside this app, kept for outside().
     */
    private Intent outside;
    /**
     * Last start-for-result that named no component, such as a file picker request; pick reads it
     * and clears it.
     */
    private ShadowActivity.IntentForResult outsideForResult;

    /** The app's id of the given name. */
    public static int id(String name) {
        // getIdentifier returns 0 when the name is not an id resource of the app's package.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Every view with the named id under root, shown or not, in layout order. */
    public static List<View> all(View root, String id) {
        List<View> found = new ArrayList<>();
        // Hidden views count too, unlike findShown. collectById does not look inside a view that
        // matches, so views with the same id nested below a match are not listed.
        collectById(root, id(id), found);
        return found;
    }

    /** The row of a list under root whose view with the named id shows text, or null. */
    public static View row(View root, String id, String text) {
        // The first view whose text matches wins. The walk up stops at the direct child of the
        // RecyclerView, which is the row itself.
        for (View view : all(root, id)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                while (!(view.getParent() instanceof RecyclerView)) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The intent the launcher would send to open the app; pass it to start for a cold launch.
     */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Opens the screen and lets it settle for 300 ms, so activities it starts at once are opened
     * too.
     */
    public Ui start(Intent intent) {
        launch(intent);
        return idle(300);
    }

    private void launch(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name, so only explicit
            // intents for this app's screens reach launch.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // A singleTask screen already on the stack is reused rather than built a second time.
            if (singleTask(intent) && bringBack(type, intent)) {
                return;
            }
            // The screen below is paused before the new one is built, as Android runs the old
            // screen's onPause before the new screen's onCreate.
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                paused.add(below.pause());
            }
            // setup takes the new activity through create, start, postCreate, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            // A screen that fills the window stops the one below; a dialog-like one only pauses it.
            if (below != null && !controller.get().getWindow().isFloating()) {
                stopped.add(below.stop());
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean singleTask(Intent intent) {
        try {
            // Reads launchMode from the manifest; a component the package manager does not know
            // counts as a standard launch.
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A singleTask screen already open: the screens above it close and it gets the intent. */
    private boolean bringBack(Class<? extends Activity> type, Intent intent) {
        // Searches from the top so the nearest instance is found. Finishing the screens above and
        // calling dropFinished pops them, hands back their results and restarts and resumes the
        // reused screen, all before newIntent delivers the intent.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == type) {
                for (int j = stack.size() - 1; j > i; j--) {
                    stack.get(j).get().finish();
                }
                dropFinished();
                stack.get(i).newIntent(intent);
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and lets background threads finish for about ms milliseconds. */
    public Ui idle(long ms) {
        // The loop is bounded by wall-clock time because background threads run in real time. Each
        // step advances the looper clock by 50 ms but takes at least 10 ms of real time, so the
        // looper clock can move well past ms.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            followStartedActivities();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs the tasks already due, then follows whatever those tasks started.
        ShadowLooper.idleMainLooper();
        followStartedActivities();
        return this;
    }

    /** Runs the app until the condition holds, up to 10 s (a slow phone gets there later). */
    public Ui until(BooleanSupplier condition) {
        // The limit is 10 s of real time. The condition is checked before each 100 ms idle, so one
        // that already holds returns without running the app.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure names the screen on top and its visible texts, to show where the app
                // stopped.
                throw new AssertionError("not reached on " + current().getClass().getSimpleName() + ": " + texts());
            }
            idle(100);
        }
        return this;
    }

    private void followStartedActivities() {
        // Order matters here: finished screens go first, so current() is the real top when its
        // for-result log is read, and services run before new screens open.
        dropFinished();
        followStartedServices();
        showTextureViews();
        // The one log of starts gives the newest first: they open in the order the app made them.
        // Starts for a result are logged a second time, with their request code.
        List<Intent> started = new ArrayList<>();
        // Draining the log means the same intent is never opened again on a later idle.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        Set<Intent> forResult = new HashSet<>();
        if (current() != null) {
            // Only the current activity's log is read, so a for-result start made by a screen no
            // longer on top is treated as a plain start.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
                // startActivity passes a request code of -1, so only codes of 0 and up mark a real
                // request for a result.
                if (next.requestCode >= 0) {
                    forResult.add(next.intent);
                }
                // A for-result intent with no component is kept for pick; a later one replaces an
                // earlier one.
                if (next.intent.getComponent() == null) {
                    outsideForResult = next;
                }
            }
        }
        // If anything opened, another idle runs so the new screens can finish starting up and open
        // others in turn; this recursion ends when an idle opens nothing.
        boolean opened = false;
        for (Intent next : started) {
            // No screen named, or another app's screen (the system's settings, …): not this app's.
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // Only the latest outside intent is kept; the loop goes on so this app's own
                // screens still open.
                outside = next;
                continue;
            }
            // The starter must be read before launch, because afterwards the new screen is on top.
            Activity starter = current();
            launch(next);
            // The screen just opened may have finished already (a quick answer): it still owes its result.
            Activity top = stack.get(stack.size() - 1).get();
            if (forResult.contains(next) && top != starter) {
                resultTo.put(top, starter);
            }
            opened = true;
        }
        if (opened) {
            idle(300);
        }
    }

    /** The last intent the app handed to another app (a viewer, the share chooser, …), or null. */
    public Intent outside() {
        return outside;
    }

    /**
     * Finished activities go; one started for a result hands it to the activity that waits for
     * it, and the activity left on top resumes, as Android does.
     */
    private void dropFinished() {
        // topGone records whether the top entry was among those removed, so the screen below is
        // resumed only when it really became the top.
        boolean topGone = false;
        // Walking down from the top keeps the indices of the entries not yet visited valid while
        // entries are removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                topGone |= i == stack.size() - 1;
                ActivityController<? extends Activity> controller = stack.remove(i);
                // A controller that launch already paused or stopped is not paused or stopped
                // again; every other one goes through pause, stop and destroy in the order Android
                // requires.
                if (!paused.remove(controller)) {
                    controller.pause();
                }
                if (!stopped.remove(controller)) {
                    controller.stop();
                }
                controller.destroy();
                // The result is sent after destroy, using the code and data the finished activity
                // set; a starter that is itself finishing gets nothing.
                Activity starter = resultTo.remove(activity);
                if (starter != null && !starter.isFinishing()) {
                    shadowOf(starter).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
            }
        }
        // The screen now on top comes back to the front.
        if (topGone && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // Restart comes before resume, the order Android uses for a screen coming back from
            // stopped; a screen that was only paused under a dialog-like one just resumes.
            if (stopped.remove(top)) {
                top.restart();
            }
            if (paused.remove(top)) {
                top.resume();
            }
        }
    }

    /** Runs the services the app starts, and ends those it stops or that stop themselves. */
    private void followStartedServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // A start that names no component cannot be built from a class, so it is dropped.
            if (next.getComponent() == null) {
                continue;
            }
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                // A service is built, with create only, the first time it is seen. Every start,
                // first or not, then calls startCommand with flags 0 and start id 1.
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            service.withIntent(next).startCommand(0, 1);
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stop request ends the service and forgets its controller; a stop for a service
            // never built is ignored.
            ServiceController<? extends Service> service = services.remove(next.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        // The keys are copied so entries can be removed during the loop; services that stopped
        // themselves are destroyed here.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
    }

    /** The display gives each TextureView on the screen its surface once. */
    private void showTextureViews() {
        if (current() != null) {
            showTextureViews(current().getWindow().getDecorView());
        }
    }

    private void showTextureViews(View view) {
        // A view gets a surface only if it is shown and has a listener set, and only once. A view
        // with no listener is checked again on the next idle, so one that sets its listener later
        // still gets a surface.
        if (view instanceof TextureView && view.isShown() && !surfaces.containsKey(view)
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            TextureView texture = (TextureView) view;
            surfaces.put(texture, true);
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            // Width and height are raised to at least 1 because a view not yet laid out reports 0;
            // for example, a 0×0 view is reported as 1×1.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface,
                    Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showTextureViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public Activity current() {
        // Calling dropFinished here means every reader of current() sees finished screens already
        // gone and their results already delivered.
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The showing dialog's window, else the current activity's. */
    public View root() {
        // Only the most recent popup and the most recent dialog are checked; a showing popup takes
        // priority over a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        // Needs an open screen on the stack.
        return current().getWindow().getDecorView();
    }

    /** The view, waited for up to 10 s while the app and its threads run (a slow phone shows it late). */
    public View find(String idOrText) {
        // An AssertionError from findNow means the view is not there yet. It is retried after 100
        // ms idles and rethrown once 10 s of real time have passed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                return findNow(idOrText);
            } catch (AssertionError notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
                idle(100);
            }
        }
    }

    private View findNow(String idOrText) {
        View root = root();
        // The string is first tried as an id name. getIdentifier gives 0 when it is not one, and
        // then the string is matched as exact visible text.
        int id = root.getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        // An id that exists but belongs to no shown view falls back to a text search as well.
        View view = id != 0 ? findShown(root, id) : null;
        if (view == null) {
            view = findText(root, idOrText);
        }
        // When a popup or dialog holds no match, the activity below it is searched too; here a
        // known id name is searched only as an id, not as text.
        if (view == null && root != current().getWindow().getDecorView()) {
            root = current().getWindow().getDecorView();
            view = id != 0 ? findShown(root, id) : findText(root, idOrText);
        }
        if (view == null) {
            throw new AssertionError("no view '" + idOrText + "' on " + current().getClass().getSimpleName() + ": " + texts());
        }
        return view;
    }

    private static View findShown(View view, int id) {
        // A hidden view, or a ViewPager page that is not current, cuts off its whole subtree; the
        // first match in child order wins.
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, so styled text matches its
        // plain content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A ViewPager shows only its current page; the pages beside it are kept, unseen. */
    private static boolean offPage(View view) {
        // A view not yet laid out (width 0) is taken to be on the current page.
        if (!(view.getParent() instanceof ViewPager) || view.getWidth() == 0) {
            return false;
        }
        ViewPager pager = (ViewPager) view.getParent();
        // Pages sit side by side, page n at left n × (pager width + margin). For example, with a
        // pager 480 wide, margin 0 and current item 1, only the child at left 480 counts as shown.
        return view.getLeft() != pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
    }

    public Ui click(String idOrText) {
        // Buttons in a shown web page are tried first by their text; when one is pressed, the view
        // tree is not searched.
        if (pressInPage(root(), idOrText)) {
            return idle(300);
        }
        View view = find(idOrText);
        // If the text sits in a view that is not clickable, the search climbs to the nearest
        // clickable ancestor, as a touch would reach it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // An item of a list (say a list dialog's choices): the list takes the tap.
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The list's item listener handles the tap, not the row, so performItemClick needs
                // the row's position and item id.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return idle(300);
            }
            view = (View) view.getParent();
        }
        view.performClick();
        return idle(300);
    }

    /** A button of a form in a shown web page, pressed: the page posts its form. */
    private static boolean pressInPage(View view, String text) {
        // Only web views whose shadow is AppTest.PhoneWebView are tried; the boolean submit
        // returns decides whether the search stops.
        if (view instanceof WebView && view.isShown() && Shadow.extract(view) instanceof AppTest.PhoneWebView) {
            return ((AppTest.PhoneWebView) Shadow.extract(view)).submit(text);
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressInPage(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses and lifts a finger at the view's centre, through the window, as a tap on the screen. */
    public Ui tap(String idOrText) {
        View view = find(idOrText);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left in window coordinates, the frame the root
        // view's dispatch expects. For example, a 100×40 view at (20, 300) is tapped at (70, 320).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Both events share the down time, and the up comes 50 ms later, well within a tap and far
        // from a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        return idle(300);
    }

    /** Clicks the view id in the same row (the nearest group) as the text, as a list row's own button. */
    public Ui clickIn(String text, String id) {
        // Starting at the view that shows the text, each ancestor in turn is searched for a shown
        // view with the id, so the nearest enclosing group wins; reaching the top with no match
        // fails.
        for (View row = find(text); row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            View button = findShown(row, id(id));
            if (button != null) {
                button.performClick();
                return idle(300);
            }
        }
        throw new AssertionError("no '" + id + "' beside '" + text + "' on " + current().getClass().getSimpleName());
    }

    public Ui type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return idle(50);
    }

    /** Taps the link (a clickable span) that reads text in one of the texts on the screen. */
    public Ui clickLink(String text) {
        // Searches only root(), with no fallback to the activity, and does not wait as find does.
        View view = findLink(root(), text);
        if (view == null) {
            throw new AssertionError("no link '" + text + "' on " + current().getClass().getSimpleName() + ": " + texts());
        }
        link(view, text).onClick(view);
        return idle(300);
    }

    private static ClickableSpan link(View view, String text) {
        // Only a TextView whose text is Spanned can hold links, and the span must cover exactly
        // the given text.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    return span;
                }
            }
        }
        return null;
    }

    private static View findLink(View view, String text) {
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        if (link(view, text) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLink(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the keyboard's action key (search, done, …) while typing in the field id. */
    public Ui enter(String id) {
        EditText field = (EditText) find(id);
        // The action bits of imeOptions decide which action the field reports, so a field set up
        // for search reports search.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return idle(300);
    }

    /** Answers the permission requests of the current screen as a user tapping "allow" would. */
    public Ui allow() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request;
        // Loops while the latest request is not fully granted, since granting and calling
        // onRequestPermissionsResult may make the screen request again. The results array is all
        // zeros, which equals PERMISSION_GRANTED.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && !granted(request.requestedPermissions)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return idle(300);
    }

    private static boolean granted(String[] permissions) {
        for (String permission : permissions) {
            // Every permission must be granted; an empty array counts as granted.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The user picks file in the system's file picker that the current screen opened. */
    public Ui pick(File file) {
        // The log is followed first so a picker request made since the last idle is seen.
        followStartedActivities();
        ShadowActivity.IntentForResult request = outsideForResult;
        // The request is cleared, so a second pick needs a new picker.
        outsideForResult = null;
        if (request == null || !Intent.ACTION_GET_CONTENT.equals(request.intent.getAction())) {
            throw new AssertionError("no file picker open on " + current().getClass().getSimpleName());
        }
        shadowOf(current()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return idle(300);
    }

    /** Pulls the list down from its top and lets go, as a user refreshes it. */
    public Ui pull(View list) {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger goes down 10 px from the top and moves down 60 px every 20 ms for ten steps,
        // ending at 610 px, 600 px below where it started.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, 610, 0));
        // The spinner's animation runs as the screen draws its frames, and only then asks for the
        // data; Robolectric draws none, so the frames are drawn here, each at its time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, list.getWidth()), Math.max(1, list.getHeight()),
                Bitmap.Config.ARGB_8888));
        try {
            // mAttachInfo is View's private attach state, and its mDrawingTime is the frame time
            // animations read, so it is set to now before each draw.
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(list);
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Twenty frames with a 50 ms idle after each give the animation at least a second of
            // looper time.
            for (int i = 0; i < 20; i++) {
                drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
                list.draw(canvas);
                idle(50);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return idle(500);
    }

    /**
     * Draws a lock pattern on the 3×3 pattern view: the finger goes down on the centre of the
     * first cell, moves through each next one (cells 0–8, row by row) and lifts.
     */
    public Ui draw(String id, String cells) {
        View view = find(id);
        long time = SystemClock.uptimeMillis();
        // Cell k sits in column k % 3 and row k / 3, and the finger goes to its centre; for
        // example, on a view 300 px wide, cell 5 is at (250, 150).
        float cell = view.getWidth() / 3f;
        // The loop runs one step past the last cell, and that step repeats the last cell's
        // position for the up event; events are 50 ms apart.
        for (int i = 0; i <= cells.length(); i++) {
            int at = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            // A pattern of a single cell gives a down and an up on that cell.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action,
                    cell * (at % 3 + 0.5f), cell * (at / 3 + 0.5f), 0));
        }
        return idle(300);
    }

    /**
     * The user leaves the app (the home key) for ms milliseconds as the phone's clock counts them,
     * then comes back to the screen left on top.
     */
    public Ui away(long ms) {
        // Only the top screen goes through pause and stop; the screens below keep the state they
        // had.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        // The looper clock jumps ms while the app is away, so timers due during that time run
        // before the screen comes back.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        top.restart().resume();
        return idle(300);
    }

    public Ui back() {
        // The idle that follows drops the screen if it finished, hands back its result and resumes
        // the one below.
        current().onBackPressed();
        return idle(300);
    }

    /**
     * Every non-empty visible text under root(), in tree order, plus the text of a shown web page;
     * failure messages use it.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
    }

    /** The texts of the shown views with this id, top to bottom (say, one column of a list). */
    public List<String> texts(String id) {
        List<String> texts = new ArrayList<>();
        int viewId = root().getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        collect(root(), viewId, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        // Children of a matching view are still searched, unlike in collectById.
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView && Shadow.extract(view) instanceof AppTest.PhoneWebView) {
            texts.add(((AppTest.PhoneWebView) Shadow.extract(view)).text());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current activity, and a showing dialog over it, into a PNG file. */
    public void picture(File file) throws Exception {
        // The picture is always 480×800, whatever size the screen was laid out at.
        int width = 480, height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View screen = current().getWindow().getDecorView();
        // The decor view's laid-out height is read before it is redrawn, to scale the popup's y
        // position.
        int top = screen.getHeight();
        draw(screen, canvas, width, height, View.MeasureSpec.EXACTLY);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // A drop-down: where its window sits on the screen, scaled to the picture.
            View view = popup.getContentView().getRootView();
            // For example, a popup window at y 400 on a screen laid out 1600 tall lands at 400 ×
            // 800 / 1600 = 200 in the picture; a screen with height 0 puts it at the top.
            top = top > 0 ? ((WindowManager.LayoutParams) view.getLayoutParams()).y * height / top : 0;
            canvas.save();
            canvas.translate(0, top);
            // AT_MOST lets the popup take only its own height, up to the space below its top.
            draw(view, canvas, width, height - top, View.MeasureSpec.AT_MOST);
            canvas.restore();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A translucent black layer dims the screen under the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            View view = dialog.getWindow().getDecorView();
            // The dialog gets 20 px on each side and is centred vertically.
            view.measure(View.MeasureSpec.makeMeasureSpec(width - 40, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            canvas.save();
            canvas.translate(20, (height - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int height, int mode) {
        // Width is always exact, and mode decides whether the height is fixed or only a limit.
        // This lays out the live view at the picture's size, so its bounds keep that size
        // afterwards.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, width, view.getMeasuredHeight());
        view.draw(canvas);
    }
}
