package com.veldafen.prirorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the app as a user would, in Robolectric: starts activities the app starts, finds views by
 * id name or visible text, clicks, types, and waits for the app's background work and timers.
 */
public class Ui {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result, with their request codes: the result goes to the one below. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** Open screens that another one covers, partly (paused) or wholly (also stopped). */
    private final Set<Activity> paused = new HashSet<>(), stopped = new HashSet<>();
    private Intent outside;

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    public Ui start(Intent intent) {
        return start(intent, -1);
    }

    private Ui start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (singleTask(intent) && bringBack(type, intent)) {
                return idle(300);
            }
            Activity below = current();
            if (below != null && !paused.contains(below)) {
                controllerOf(below).pause();
                paused.add(below);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (requestCode >= 0) {
                requestCodes.put(controller.get(), requestCode);
            }
            stack.add(controller.setup());
            // A screen that fills the window stops the one below; a dialog-like one only pauses it.
            if (below != null && !stopped.contains(below) && !controller.get().getWindow().isFloating()) {
                controllerOf(below).stop();
                stopped.add(below);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return idle(300);
    }

    private static boolean singleTask(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A singleTask screen already open: the screens above it close and it gets the intent. */
    private boolean bringBack(Class<? extends Activity> type, Intent intent) {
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

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " is not open");
    }

    /** Runs the main looper and lets background threads finish for about ms milliseconds. */
    public Ui idle(long ms) {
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
        ShadowLooper.idleMainLooper();
        followStartedActivities();
        if (current() != null) {
            giveSurfaces(current().getWindow().getDecorView());
        }
        return this;
    }

    private void followStartedActivities() {
        // Every start is logged twice by the one instrumentation (with and without its request
        // code): both logs are taken together.
        ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(stack.get(0).get()).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        dropFinished();
        if (next != null && next.intent.getComponent() != null) {
            start(next.intent, next.requestCode);
        } else if (next != null) {
            outside = next.intent;
        }
    }

    /** The last intent the app handed to another app (a viewer, the share chooser, …), or null. */
    public Intent outside() {
        return outside;
    }

    private void dropFinished() {
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                if (!paused.remove(activity)) {
                    controller.pause();
                }
                if (!stopped.remove(activity)) {
                    controller.stop();
                }
                controller.destroy();
                dropped = true;
                Integer requestCode = requestCodes.remove(activity);
                if (requestCode != null && i > 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
        // The screen now on top comes back to the front.
        if (dropped && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (stopped.remove(top.get())) {
                top.restart();
            }
            if (paused.remove(top.get())) {
                top.resume();
            }
        }
    }

    /**
     * Robolectric draws no hardware layers, so a TextureView never gets its SurfaceTexture: each
     * shown one gets it here, as the renderer hands it over on a device.
     */
    private static void giveSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (!texture.isAvailable() && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(0);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                giveSurfaces(group.getChildAt(i));
            }
        }
    }

    /** Answers the permission requests of the current screen as a user tapping "allow" would. */
    public Ui allow() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && !granted(request.requestedPermissions)) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return idle(300);
    }

    private static boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Activity current() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The showing drop-down (popup window), else the showing dialog's window, else the current activity's. */
    public View root() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    public View find(String idOrText) {
        View root = root();
        int id = root.getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = id != 0 ? findShown(root, id) : null;
        if (view == null) {
            view = findText(root, idOrText);
        }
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
        if (!view.isShown()) {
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
        if (!view.isShown()) {
            return null;
        }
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

    public Ui click(String idOrText) {
        View view = find(idOrText);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return idle(300);
    }

    public Ui type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return idle(50);
    }

    public Ui back() {
        current().onBackPressed();
        return idle(300);
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current activity, and a showing drop-down and dialog over it, into a PNG file. */
    public void picture(File file) throws Exception {
        int width = 480, height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View screen = current().getWindow().getDecorView();
        int top = screen.getHeight();
        draw(screen, canvas, width, height, View.MeasureSpec.EXACTLY);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // A drop-down: where its window sits on the screen, scaled to the picture.
            View view = popup.getContentView().getRootView();
            top = top > 0 ? ((WindowManager.LayoutParams) view.getLayoutParams()).y * height / top : 0;
            canvas.save();
            canvas.translate(0, top);
            draw(view, canvas, width, height - top, View.MeasureSpec.AT_MOST);
            canvas.restore();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            View view = dialog.getWindow().getDecorView();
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
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, width, view.getMeasuredHeight());
        view.draw(canvas);
    }
}
