/*
 * Reaches the main menu through a real login on GirisActivity against the local stub server, then
 * checks the menu's header, its tiles, fab rows, drawer and list entries by the screen or intent
 * each one starts, along with the screens opened from it. Each test starts from logIn(), which
 * reuses GirisActivityTest's setUp() and login() and hands the intent the login started to a
 * Main2Activity controller; close() destroys whichever controller is current when the test ends.
 * Session timeouts are tested either by moving lastActivityTime back or by idling the main looper
 * for minutes while the menu is stopped. In both cases the user must land on the login screen with
 * the task cleared and loggedIn false.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.drainTasks;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import bank.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** The main menu and the account screens (issue 7), reached by a login against the local server. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    StubServer server;
    /**
     * Replaced by the return-after-away test, so close() ends whichever controller is held at that
     * point.
     */
    ActivityController<Main2Activity> controller;
    Main2Activity menu;

    @Before
    public void logIn() {
        // GirisActivityTest's own setUp() resets the server and the globals in the same way as for
        // its own tests, and its server is kept for reading the login code.
        GirisActivityTest setup = new GirisActivityTest();
        setup.setUp();
        server = setup.server;
        // Written out like GirisActivityTest.start() because the controller is needed here to
        // pause and stop the login screen.
        ActivityController<GirisActivity> login = Robolectric.buildActivity(GirisActivity.class).setup();
        CardsTestSupport.waitFor(() -> AppGlobals.getInstance().token != null);
        drainTasks();
        Intent main = GirisActivityTest.login(login.get(), server);
        // Follows a device's order: the login screen pauses, the menu is created and resumed, and
        // only then does the login screen stop.
        login.pause();
        controller = Robolectric.buildActivity(Main2Activity.class, main).setup();
        login.stop();
        menu = controller.get();
        // The menu requests the balance in an AsyncTask; draining it lets the header test read the
        // server's value.
        drainTasks();
    }

    @After
    public void close() {
        // Ends the current menu's lifecycle after each test, whichever controller that is.
        controller.pause().stop().destroy();
    }

    String opened(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Names what the last click started: the short class name of an explicit intent, such as
        // ".EkstreActivity", or else the action and data joined by a space; it throws if nothing
        // was started.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString();
    }

    boolean loggedOutToLogin(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // True only if the login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so that the back
        // stack is dropped, and loggedIn has already been cleared.
        return next.getComponent().getClassName().equals(GirisActivity.class.getName())
                && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !AppGlobals.getInstance().loggedIn;
    }

    @Test
    public void headerShowsTheCustomerAndThePreviousLoginAndTheBalanceComesFromTheServer() {
        TextView name = menu.findViewById(R.id.adiSoyadi), card = menu.findViewById(R.id.kartNumarasi), last = menu.findViewById(R.id.sonGiris);
        assertEquals("Ayşe Demir", name.getText().toString());
        // The card keeps its first four and last four digits, so 5406675012348812 shows as "5406
        // **** **** 8812".
        assertEquals("5406 **** **** 8812", card.getText().toString());
        // previousLogin is set during login and shown at the end of the sonGiris text.
        assertTrue(last.getText().toString().endsWith(AppGlobals.getInstance().previousLogin));
        assertEquals("1.250,00 TL", menu.bakiyeYazi3.getText().toString());
        // The caption must be a dd.MM.yyyy date and an HH:mm time followed by "itibari ile".
        assertTrue(menu.bakiyeYazi1.getText().toString().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d itibari ile"));
    }

    @Test
    public void tilesFabMenuDrawerAndLinksOpenTheirScreens() {
        int[] tiles = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu9};
        // Paired with tiles by index: tile i must start screens[i].
        String[] screens = {".EkstreActivity", ".TalepActivity", ".TaleplerActivity", ".TransferActivity", ".TahsilatlarimActivity", ".AvantajlarActivity2"};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], opened(menu));
        }
        // The fab is clicked again before each of its rows.
        menu.fab.performClick();
        menu.cMenu1.performClick();
        assertEquals(".HizliActivity", opened(menu));
        menu.fab.performClick();
        menu.cMenu2.performClick();
        assertEquals(".YukleActivity", opened(menu));
        menu.fab.performClick();
        menu.cMenu3.performClick();
        assertEquals(".KartSaklaActivity", opened(menu));

        // Each pair is a group and child position in the expandable list, matched by index with
        // childScreens; onChildClick is called directly with a null view and id 0, so the
        // positions alone decide the screen.
        int[][] children = {{1, 0}, {1, 1}, {1, 2}, {1, 3}, {3, 0}, {3, 1}, {5, 0}, {5, 2}, {7, 0}, {7, 1}, {7, 2}};
        String[] childScreens = {".HizliActivity", ".YukleActivity", ".TanimliKartlarActivity2", ".KartSaklaActivity", ".TalepActivity",
                ".TaleplerActivity", ".BasvuruActivity", ".TahsilatlarimActivity", ".SifreActivity", ".IletisimActivity", ".InfoActivity"};
        for (int i = 0; i < children.length; i++) {
            menu.onChildClick(menu.expListView, null, children[i][0], children[i][1], 0);
            assertEquals(childScreens[i], opened(menu));
        }
        // Group 5, child 1 starts a store page intent rather than one of the app's screens.
        menu.onChildClick(menu.expListView, null, 5, 1, 0);
        assertEquals("android.intent.action.VIEW market://details?id=com.holding.turuncu.tahsilat", opened(menu));
        // Groups 2, 4 and 6 start a screen on the group click itself.
        menu.onGroupClick(menu.expListView, null, 2, 0);
        assertEquals(".TransferActivity", opened(menu));
        menu.onGroupClick(menu.expListView, null, 4, 0);
        assertEquals(".EkstreActivity", opened(menu));
        menu.onGroupClick(menu.expListView, null, 6, 0);
        assertEquals(".AvantajlarActivity2", opened(menu));

        shadowOf(menu).clickMenuItem(R.id.avukatara);
        assertEquals(".InfoActivity", opened(menu));
        menu.findViewById(R.id.menuYazi6).performClick();
        assertEquals("android.intent.action.VIEW http://www.cardservice.example", opened(menu));
        // CALL_PHONE is granted first so that the click can start ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu.findViewById(R.id.menuYazi7).performClick();
        assertEquals("android.intent.action.CALL tel:08500000000", opened(menu));

        DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
        // Index 2 opens the drawer; onClick is called with a null view.
        new MainMenuClickListener(menu, 2).onClick(null);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer first and does not finish the menu.
        menu.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(menu.isFinishing());
    }

    /** Runs the drawer's slide animation (Robolectric draws no frames, so its scroll is stepped here). */
    static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms, about a second of frames, each followed by computeScroll() so that
        // the drawer's scroller moves.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void exitEndsTheSession() {
        // Group 8 ends the session and returns to the login screen.
        menu.onGroupClick(menu.expListView, null, 8, 0);
        assertTrue(loggedOutToLogin(menu));
    }

    @Test
    public void aTouchAfter15IdleMinutesLogsOut() {
        AppGlobals.getInstance().lastActivityTime = System.currentTimeMillis() - 14 * 60 * 1000;
        // A down event at (1,1); dispatchTouchEvent is where the menu compares now with
        // lastActivityTime.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(menu.isFinishing());
        // The limit lies between the two stamps: 14 minutes keeps the menu open, while 16 minutes
        // logs out on the next touch with a toast and a finish.
        AppGlobals.getInstance().lastActivityTime = System.currentTimeMillis() - 16 * 60 * 1000;
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(menu.getString(R.string.oturumunuzSonlandirilmistir), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        assertTrue(loggedOutToLogin(menu));
    }

    @Test
    public void aReturnAfterMoreThan15MinutesAwayAsksToLogInAgain() {
        // A device creates the manifest's providers at start (lifecycle-process's one follows the app
        // to the background); Robolectric creates one when it is first asked for, once per sandbox,
        // so only this test asks, and only screens created after it are followed.
        controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("tr.com.jalvelix.android.lifecycle-process").close();
        // Built after the provider exists so that its lifecycle is followed; the plain intent is
        // enough because the session from logIn() is still held in AppGlobals.
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        menu = controller.get();
        controller.pause().stop();
        // Fourteen minutes in the background is under the limit, so on return sessionState stays
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        controller.restart().resume();
        // Two seconds let whatever the return posts run before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, AppGlobals.getInstance().sessionState);

        controller.pause().stop();
        // Sixteen minutes is over the limit: the return shows a dialog, and its devam button logs
        // out to the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.devam).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(loggedOutToLogin(menu));
    }

    @Test
    public void theFabMenuRowsRiseFromTheFabToTheirPlacesAndGoBackOntoIt() {
        // l1 starts shifted down by a positive translationY so that it sits on the fab; one click
        // moves it to 0 within a second, and the next click moves it back to the same offset.
        float onFab = menu.l1.getTranslationY();
        assertTrue("the row starts on the fab, below its place", onFab > 0);
        menu.fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, menu.l1.getTranslationY(), 0.01f);
        menu.fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(onFab, menu.l1.getTranslationY(), 0.01f);
    }

    @Test
    public void theProfilePhotoIsCroppedStoredAndShownAgain() {
        menu.profilFoto.performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(menu).getNextStartedActivity().getAction());
        // Request code 2 takes the picked image address and hands it on to the crop action.
        menu.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("com.android.camera.action.CROP", shadowOf(menu).getNextStartedActivity().getAction());
        // a crop handler that returns no bitmap: the failure bar, and nothing stored
        menu.onActivityResult(3, Activity.RESULT_OK, new Intent());
        // The failure bar is posted, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("İşlem başarısız! Lütfen tekrar deneyin!", CardsTestSupport.snackbarText(menu));
        assertTrue(menu.getSharedPreferences("Kullanici", 0).getString("Profil", "").isEmpty());
        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // Request code 3 with a bitmap in the "data" extra stores the photo under "Profil" in the
        // Kullanici preferences.
        menu.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertFalse(menu.getSharedPreferences("Kullanici", 0).getString("Profil", "").isEmpty());

        // A menu built from scratch must read the stored photo back into profilFoto.
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.profilFoto)).getDrawable());
    }

    @Test
    public void infoContactAndPasswordScreens() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertTrue(info.copy.getText().toString().endsWith("Her hakkı saklıdır. v1.0"));
        info.turuncu.performClick();
        // The partner link leaves as a VIEW intent carrying its address.
        assertEquals("android.intent.action.VIEW http://www.partner.example/", opened(info));

        IletisimActivity contact = Robolectric.buildActivity(IletisimActivity.class).setup().get();
        // The contact data comes from an AsyncTask, so it is drained before the fields are read.
        drainTasks();
        assertEquals("05321234567", contact.deger1.getText().toString());
        assertEquals("ayse.demir@example.com", contact.deger2.getText().toString());
        assertTrue(contact.deger3.getText().toString().startsWith("Bağdat Cad."));

        SifreActivity password = Robolectric.buildActivity(SifreActivity.class).setup().get();
        // The messages show the order of the checks: six digits first, then the new password
        // against its repeat, then new against old, and only then the server's check of the
        // current password.
        assertEquals("Lütfen 6 haneli şifrenizi giriniz!", change(password, "13579", "246802", "246802"));
        assertEquals("Lütfen yeni şifrenizi kontrol ediniz!", change(password, "135790", "246802", "246803"));
        assertEquals("Yeni ve eski şifreniz aynı olmamalıdır!", change(password, "135790", "135790", "135790"));
        assertEquals("Mevcut şifreniz hatalı.", change(password, "000000", "246802", "246802"));
        // A refusal from the server keeps the typed new password, and a successful change clears
        // it.
        assertEquals("246802", password.yeni.getText().toString());
        assertEquals("Şifreniz başarıyla değiştirildi.", change(password, "135790", "246802", "246802"));
        assertEquals("", password.yeni.getText().toString());
    }

    String change(SifreActivity screen, String old, String fresh, String repeat) {
        // Clears earlier toasts so that a click that shows none returns null rather than a stale
        // message.
        ShadowToast.reset();
        screen.eski.setText(old);
        screen.yeni.setText(fresh);
        screen.yeniT.setText(repeat);
        screen.findViewById(R.id.fab).performClick();
        // Covers the server round trip in the last two cases; the earlier ones are refused before
        // any request.
        drainTasks();
        return ShadowToast.getTextOfLatestToast();
    }
}
