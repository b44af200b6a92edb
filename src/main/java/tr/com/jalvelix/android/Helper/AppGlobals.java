package tr.com.jalvelix.android.Helper;

import android.graphics.Typeface;

import java.util.ArrayList;

/** The app's session: one process-wide instance whose public fields every screen and task reads and writes. */
public class AppGlobals {

    private static AppGlobals instance;

    /** The server token ("TKN"). */
    public String token;
    /** The device id (ANDROID_ID) sent as M_UID. */
    public String deviceUid = "";
    /** The push subscription id sent at login. */
    public String pushUserId = "";
    /** The logged-in customer's card number ("KN"). */
    public String customerNo;
    public String ku_Adsoyad;
    public String ku_Maskeli;
    public String ku_Mail;
    public String ku_GSM;
    /** The previous login's time as the server sent it ("SGB"). */
    public String previousLogin;
    /** The time of the user's last touch, in ms. */
    public long lastActivityTime;
    public boolean loggedIn;
    /** 1 while the session holds; 0 asks the screens to show the "log in again" dialog. */
    public int sessionState;
    public ArrayList<Typeface> fonts = new ArrayList<>();
    public String balance = "";
    /** The running top-up's transaction id ("Islem_ID"). */
    public String transactionId;
    /** The 3-D Secure page address of the running top-up or card check ("UCD_URL"). */
    public String secureUrl;
    /** The app's name as the server knows it ("M_Adi"). */
    public String appTitle = "CardApp";
    /** The advantages list's address, which the advantages screen and its retry load. */
    public String adresGetirAdv = "https://api.payments.example/M/BK/MTD026";
    public String selectedAccount = "";

    public static synchronized AppGlobals getInstance() {
        if (instance == null) {
            instance = new AppGlobals();
        }
        return instance;
    }

    /** Ends the session: the login flag, the customer's data and the session state. */
    public void clearSession() {
        loggedIn = false;
        sessionState = 0;
        customerNo = null;
        ku_Adsoyad = null;
        ku_Maskeli = null;
        ku_Mail = null;
        ku_GSM = null;
        previousLogin = null;
        balance = "";
    }
}
