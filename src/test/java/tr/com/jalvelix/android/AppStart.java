package tr.com.jalvelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.PointF;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import org.robolectric.RuntimeEnvironment;

import bank.StubServer;

import java.net.HttpURLConnection;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (not part of the test suite): starts the local server, lets Robolectric launch
 * the manifest's launcher activity, runs the main looper and prints what the screen shows.
 * -Dsteps="a;b;..." then plays a user, printing the screen after each step:
 * {@code type <id> <text>} ({@code @code}: the 6-digit code of the last SMS), {@code click <id>}
 * (in the open dialog first; {@code android:button1} is a dialog's positive button) or {@code click <text>},
 * {@code menu <id>}, {@code back}, {@code wait <seconds>}, {@code start} (the launcher again), {@code expire}
 * (the server forgets its tokens), {@code bank <odeme|kart> <onay|red>} (the bank's answer on the 3-D page),
 * {@code qr <text>} (the camera reads a code), {@code enter <id>}, {@code page <id> <n>}, {@code scroll <id>},
 * {@code date <dd.MM.yyyy>} and {@code time <HH:mm>} (the open picker). A screen of the app that opens becomes the
 * current one (one that clears the task closes the screens below); a closing one hands its result to the one
 * below. The device has a camera, and its user allows every permission the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    Activity current;
    ActivityController<? extends Activity> controller;

    final Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
    /** The request code each screen below started the one above it with (-1: not for a result). */
    final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** Snackbars seen, and the texts of those that showed during the current step. */
    final Set<View> snackbarsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    final Set<String> snackbars = new LinkedHashSet<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // the device's part: an Android id, and the manifest's providers created at start
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ctx.getContentResolver().acquireContentProviderClient(p.authority).close();
        }
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // a touch screen, as a finger uses it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        Intent start = main.setClassName(ctx, launcher);
        open(start, -1);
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
                    open(start, -1);
                    break;
                case "expire":
                    server.expireTokens();
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                    break;
                case "bank":
                    bank(w[1], w[2]);
                    break;
                case "qr":
                    ((QRCodeReaderView.OnQRCodeReadListener) current).onQRCodeRead(step.trim().substring(3), new PointF[0]);
                    break;
                case "enter":
                    view(w[1]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    view(w[1]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    break;
                case "page":
                    first(view(w[1]), ViewPager.class).setCurrentItem(Integer.parseInt(w[2]), true);
                    break;
                case "scroll":
                    scroll((AbsListView) view(w[1]));
                    break;
                case "date":
                    String[] d = w[1].split("\\.");
                    ((DatePickerDialog) openDialog()).updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
                    break;
                case "time":
                    String[] t = w[1].split(":");
                    ((TimePickerDialog) openDialog()).updateTime(Integer.parseInt(t[0]), Integer.parseInt(t[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            show(step);
        }
    }

    void open(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (controller != null) {
            back.push(controller.pause().stop());
            requestCodes.push(requestCode);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // a new task: the screens below close
            while (!back.isEmpty()) back.pop().destroy();
            requestCodes.clear();
        }
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
    }

    /** Lets background work finish, follows a screen that opened, prints the screen. */
    void show(String step) throws Exception {
        settle();
        if (current.isFinishing() && !back.isEmpty()) {
            // the screen closed: the one below it comes back to the front, given the closing one's result first
            ShadowActivity closing = shadowOf(current);
            controller.pause().stop().destroy();
            controller = back.pop().restart();
            int requestCode = requestCodes.pop();
            if (requestCode >= 0) shadowOf(controller.get()).callOnActivityResult(requestCode, closing.getResultCode(), closing.getResultIntent());
            controller.resume();
            current = controller.get();
            settle();
        }
        System.out.println("\n=== after: " + step);
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(current).getNextStartedActivityForResult()) != null) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the user allows what the app asks for
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length]; // all PERMISSION_GRANTED (0)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("allows " + String.join(", ", names));
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                settle();
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("opens " + next.getComponent().getShortClassName());
                open(next, started.requestCode);
                settle();
            } else {
                System.out.println("intent " + next.getAction() + " " + next.getDataString());
            }
        }
        for (String text : snackbars) System.out.println("snackbar \"" + text + "\"");
        snackbars.clear();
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

    /**
     * 3 s of real time for background work, and of the main looper's clock for frames and delays; notes each
     * Snackbar that shows meanwhile.
     */
    void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog dialog = openDialog();
            for (View root : new View[] {current.getWindow().getDecorView(), dialog == null ? null : dialog.getWindow().getDecorView()}) {
                View bar = root == null ? null : root.findViewById(R.id.snackbar_text);
                if (bar != null && snackbarsSeen.add(bar)) snackbars.add(((TextView) bar).getText().toString());
            }
        }
    }

    /**
     * The bank's part on the 3-D page in the current screen's web view: its confirm or refuse address for the
     * page's id, whose redirect the web view then loads, as the browser would.
     */
    void bank(String kind, String verdict) throws Exception {
        WebView web = first(current.getWindow().getDecorView(), WebView.class);
        URI page = URI.create(shadowOf(web).getLastLoadedUrl());
        String id = page.getQuery().replaceAll("(^|.*&)id=([^&]*).*", "$2");
        HttpURLConnection c = (HttpURLConnection) page.resolve("/3d/" + kind + "/" + verdict + "?id=" + id).toURL().openConnection();
        c.setInstanceFollowRedirects(false);
        System.out.println("bank " + c.getResponseCode() + " " + c.getHeaderField("Location"));
        web.loadUrl(c.getHeaderField("Location"));
        c.disconnect();
    }

    /** Scrolls the list a few pixels at a time, as a finger does, until its last row shows. */
    static void scroll(AbsListView list) {
        while (list.canScrollList(1)) list.scrollListBy(8);
    }

    /** The view, or the first view inside it, of that type. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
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

    /**
     * Clicks the view of that id, else the view showing that text (in the open dialog first), else the list item
     * of that text, else the image of that description; a text in a row of a list or a cell of a grid clicks that
     * row, with its view.
     */
    void click(String name) {
        View v = id(name) != 0 ? view(name) : null;
        Dialog dialog = openDialog();
        // a view showing the text wins over an image described by it
        for (boolean described : new boolean[] {false, true}) {
            if (v == null && dialog != null) v = find(dialog.getWindow().getDecorView(), name, described);
            if (v == null) v = find(current.getWindow().getDecorView(), name, described);
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(name)) list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
            }
            return;
        }
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int i = list.getPositionForView(v);
            list.performItemClick(v, i, list.getItemIdAtPosition(i));
        } else {
            v.performClick();
        }
    }

    /** The view showing that text, or the list holding an item of that text; described: the view of that description. */
    static View find(View v, String text, boolean described) {
        if (described) {
            if (text.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        } else if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) return list;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, described);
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
