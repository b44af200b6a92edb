package tr.com.jalvelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bank.StubServer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start (not part of the test suite): starts the local server, lets Robolectric launch
 * the manifest's launcher activity, runs the main looper and prints what the screen shows.
 * -Dsteps="a;b;..." then plays a user, printing the screen after each step:
 * {@code type <id> <text>} ({@code @code}: the 6-digit code of the last SMS), {@code click <id>}
 * (in the open dialog first; {@code android:button1} is a dialog's positive button),
 * {@code menu <id>}, {@code wait <seconds>}. A screen of the app that opens becomes the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    Activity current;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // the device's part: an Android id
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        open(main.setClassName(ctx, launcher));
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
                    view(w[1]).performClick();
                    break;
                case "menu":
                    shadowOf(current).clickMenuItem(id(w[1]));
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
        current = Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets background work finish (up to 3 s), follows a screen that opened, prints the screen. */
    void show(String step) throws Exception {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        System.out.println("\n=== after: " + step);
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
            System.out.println("opens " + next.getComponent().getShortClassName());
            open(next);
        } else if (next != null) {
            System.out.println("intent " + next.getAction() + " " + next.getDataString());
        }
        System.out.println("screen " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closing)" : ""));
        print(current.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            ShadowToast.reset();
        }
    }

    void print(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String name = "";
            try {
                name = v.getResources().getResourceEntryName(v.getId());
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

    View view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        return v != null ? v : current.findViewById(id(name));
    }
}
