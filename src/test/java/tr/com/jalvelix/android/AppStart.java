package tr.com.jalvelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bank.StubServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (not part of the test suite): starts the local server, lets Robolectric launch
 * the manifest's launcher activity, runs the main looper and prints what the screen shows.
 * -Dsteps="a;b;..." then plays a user, printing the screen after each step:
 * {@code type <id> <text>} ({@code @code}: the 6-digit code of the last SMS), {@code click <id>}
 * (in the open dialog first; {@code android:button1} is a dialog's positive button) or {@code click <text>},
 * {@code menu <id>}, {@code back}, {@code wait <seconds>}, {@code start} (the launcher again), {@code expire}
 * (the server forgets its tokens). A screen of the app that opens becomes the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    Activity current;
    ActivityController<? extends Activity> controller;

    final Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // the device's part: an Android id, and the manifest's providers created at start
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ctx.getContentResolver().acquireContentProviderClient(p.authority).close();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        Intent start = main.setClassName(ctx, launcher);
        open(start);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split(" ", 3);
            if (w[0].isEmpty()) continue;
            switch (w[0]) {
                case "type":
                    String text = w.length > 2 ? w[2] : "";
                    if (text.equals("@code")) {
                        List<String[]> out = server.outbox();
                        text = out.get(out.size() - 1)[1].substring(14, 20);
                    }
                    ((TextView) view(w[1])).setText(text);
                    break;
                case "click":
                    click(step.trim().substring(6));
                    break;
                case "menu":
                    shadowOf(current).clickMenuItem(id(w[1]));
                    break;
                case "back":
                    current.onBackPressed();
                    break;
                case "start":
                    open(start);
                    break;
                case "expire":
                    server.expireTokens();
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(step);
        }
    }

    void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (controller != null) back.push(controller.pause().stop());
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    /** Lets background work finish, follows a screen that opened, prints the screen. */
    void show(String step) throws Exception {
        settle();
        if (current.isFinishing() && !back.isEmpty()) {
            // the screen closed: the one below it comes back to the front
            controller.pause().stop().destroy();
            controller = back.pop().restart().resume();
            current = controller.get();
            settle();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        System.out.println("\n=== after: " + step);
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
            System.out.println("opens " + next.getComponent().getShortClassName());
            open(next);
            settle();
        } else if (next != null) {
            System.out.println("intent " + next.getAction() + " " + next.getDataString());
        }
        System.out.println("screen " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closing)" : ""));
        print(current.getWindow().getDecorView(), "  ");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            ShadowToast.reset();
        }
    }

    /** 3 s of real time for background work, and of the main looper's clock for frames and delays. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    void print(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String name = "";
            try {
                name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (RuntimeException e) {
                // a view without a resource id
            }
            System.out.println(indent + name + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    int id(String name) {
        return name.startsWith("android:")
                ? current.getResources().getIdentifier(name.substring(8), "id", "android")
                : current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /** Clicks the view of that id, else the view showing that text, else the list item of that text. */
    void click(String name) {
        View v = id(name) != 0 ? view(name) : null;
        if (v == null) v = find(current.getWindow().getDecorView(), name);
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(name)) list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        } else {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        }
    }

    /** The view showing that text, or the list holding an item of that text. */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) return list;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The dialog shown last among those still open, or null. */
    static Dialog openDialog() {
        Dialog open = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) open = d;
        }
        return open;
    }

    View view(String name) {
        Dialog dialog = openDialog();
        View v = dialog != null ? dialog.findViewById(id(name)) : null;
        return v != null ? v : current.findViewById(id(name));
    }
}
