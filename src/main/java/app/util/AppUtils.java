/*
 * Static helpers for Android screens, device and network state, byte encodings and HTTP connection
 * handling, plus an instance side whose only state is kind. An instance can be handed to the
 * Apache HTTP client as a ContentLengthStrategy and to Gson as an ObjectConstructor, and kind
 * picks the collection that construct() builds and the platform check that isSupported() reads.
 * The static methods share no fields; applyToolbarFont reads the fonts list and hasToken reads the
 * token, both held in the AppGlobals singleton. The encoding helpers build okio ByteStrings.
 * protocolsToBytes relies on encodeProtocols, and deviceInfo uses capitalizeWords.
 */
package app.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.internal.ObjectConstructor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

import okio.Buffer;
import okio.ByteString;

import org.apache.http.Header;
import org.apache.http.HttpConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.HeaderIterator;
import org.apache.http.ParseException;
import org.apache.http.ProtocolException;
import org.apache.http.ProtocolVersion;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthState;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.entity.ContentLengthStrategy;
import org.apache.http.message.BasicTokenIterator;
import org.apache.http.protocol.HttpContext;

import tr.com.jalvelix.android.BaseActivity;
import tr.com.jalvelix.android.GirisActivity;
import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.TokenService;

public final class AppUtils implements ContentLengthStrategy,ObjectConstructor {
    /**
     * Read by construct() (0 gives a TreeMap, 1 a TreeSet, any other value an ArrayList) and by
     * isSupported() (4 picks the Android 10 platform check, any other value the general one).
     */
    public int kind;

    /**
     * Stores any int unchecked, including negative values, which construct() treats like every
     * kind above 1.
     */
    public AppUtils(int value) {
        kind = value;
    }


    /**
     * Values 0 through 14 are kept as given and any other value becomes 0; the second argument is
     * ignored. For example, new AppUtils(20, 0) gets kind 0, so construct() returns a TreeMap.
     */
    public  AppUtils(int value, int unused){
        kind=value;
        switch (value){
            case 0:
                kind = 0;
                break;
            case 1:
                kind =1;
                break;
            case 2:
                kind =2;
                break;
            case 3:
                kind =3;
                break;
            case 4:
                kind =4;
                break;
            case 5:
                kind =5;
                break;
            case 6:
                kind =6;
                break;
            case 7:
                kind =7;
                break;
            case 8:
                kind =8;
                break;
            case 9:
                kind =9;
                break;
            case 10:
                kind =10;
                break;
            case 11:
                kind =11;
                break;
            case 12:
                kind =12;
                break;
            case 13:
                kind =13;
                break;
            case 14:
                kind =14;
                break;
            default:
                kind = 0;
                break;
        }


    }


    /**
     * Creates seven typefaces in a fixed order, and callers index into the list: positions 0, 1
     * and 6 are regular, 2 and 5 bold, 3 medium and 4 light. Each call reads the assets again, and
     * createFromAsset throws a RuntimeException if an asset cannot be loaded.
     */
    public static ArrayList loadFonts(Context context) {
        ArrayList fonts=new ArrayList();

        Typeface regular0 = Typeface.createFromAsset(context.getAssets(), "Fonts/paramregular.otf");
        Typeface regular1 = Typeface.createFromAsset(context.getAssets(), "Fonts/paramregular.otf");
        Typeface bold2 = Typeface.createFromAsset(context.getAssets(), "Fonts/parambold.otf");
        Typeface medium3 = Typeface.createFromAsset(context.getAssets(), "Fonts/parammedium.otf");
        Typeface light4 = Typeface.createFromAsset(context.getAssets(), "Fonts/paramlight.otf");
        Typeface bold5 = Typeface.createFromAsset(context.getAssets(), "Fonts/parambold.otf");
        Typeface regular6 = Typeface.createFromAsset(context.getAssets(), "Fonts/paramregular.otf");

        fonts.add(regular0);
        fonts.add(regular1);
        fonts.add(bold2);
        fonts.add(medium3);
        fonts.add(light4);
        fonts.add(bold5);
        fonts.add(regular6);

        return fonts;
    }

    // Binary search over newline-separated rules for the one matching the labels from labelIndex on.
    public static final String findMatchingRule( byte[] rules, byte[][] labels, int labelIndex) {
        // low and high are byte offsets into rules, not line numbers, and each step realigns to
        // line boundaries. Every rule line must end with a newline byte (10), because the forward
        // scan reads until it finds one.
        int low = 0;
        int high = rules.length;
        while (low < high) {
            int mid;
            // Walks back from the midpoint to the previous newline, or to -1 at the start of the
            // array, so lineStart becomes the first byte of the line that holds mid.
            for (mid = (low + high) / 2; mid > -1 && rules[mid] != 10; mid--) {
            }
            int lineStart = mid + 1;
            // Starting one byte past lineStart means each rule is taken to be at least one byte
            // long.
            int lineOffset = 1;
            int lineEnd;
            while (true) {
                lineEnd = lineStart + lineOffset;
                if (rules[lineEnd] == 10) {
                    break;
                }
                lineOffset++;
            }
            int lineLength = lineEnd - lineStart;
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int ruleByteIndex = 0;
            int compareResult;
            // Compares the labels, read as if joined by dots, with the rule one byte at a time.
            // For example, labels {"a", "b"} are compared as "a.b". The loop stops at the first
            // mismatch, at the end of the rule or at the end of the last label.
            while (true) {
                int labelByte;
                if (expectDot) {
                    labelByte = 46;
                    expectDot = false;
                } else {
                    byte rawLabelByte = labels[currentLabel][labelByteIndex];
                    byte[] sharedBytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
                    // Masking with 255 compares bytes as unsigned values, so the search order
                    // matches rules sorted by unsigned byte.
                    labelByte = rawLabelByte & 255;
                }
                byte ruleByte = rules[lineStart + ruleByteIndex];
                byte[] sharedBytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
                compareResult = labelByte - (ruleByte & 255);
                if (compareResult != 0) {
                    break;
                }
                ruleByteIndex++;
                labelByteIndex++;
                if (ruleByteIndex == lineLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                // Set to -1 because the index is incremented once after the dot is compared, so
                // the next label starts at 0.
                labelByteIndex = -1;
                expectDot = true;
            }
            // A positive difference means the labels sort after this line, so the search moves
            // above it. A negative one falls through to high = mid.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // On an equal prefix, the remaining lengths decide. If the labels have bytes left,
                // they sort later. If the rule has bytes left, it sorts later. If both have none,
                // the line is returned. For example, labels {"ab"} against rule "a" leave one
                // label byte and no rule bytes, so low moves past that line.
                int ruleBytesLeft = lineLength - ruleByteIndex;
                int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
                int labelCount = labels.length;
                for (int next = currentLabel + 1; next < labelCount; next++) {
                    labelBytesLeft += labels[next].length;
                }
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        return new String(rules, lineStart, lineLength, StandardCharsets.UTF_8);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            high = mid;
        }
        // Reached when the range closes without an exact match.
        return null;
    }

    /**
     * Returns the names of the protocols in their input order, using Protocol.toString, with
     * HTTP_1_0 left out.
     */
    public static ArrayList encodeProtocols(List protocols) {
        ArrayList filtered = new ArrayList();
        Iterator iterator = protocols.iterator();
        while (iterator.hasNext()) {
            Object protocol = iterator.next();
            // HTTP_1_0 entries are dropped. Every element must be a Protocol, or the cast fails.
            if ((Protocol) protocol != Protocol.HTTP_1_0) {
                filtered.add(protocol);
            }
        }
        ArrayList names = new ArrayList(filtered.size());
        for (Protocol protocol : (ArrayList<Protocol>) filtered) {
            names.add(protocol.toString());
        }
        return names;
    }

    /**
     * Places a call through an ACTION_CALL intent on a tel: URI. It returns without doing anything
     * if CALL_PHONE is not granted, and shows a long toast if no activity can handle the intent.
     */
    public static void callPhone(BaseActivity baseActivity, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:".concat(number)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_CALL needs the CALL_PHONE permission, and without this check startActivity
            // would throw a SecurityException rather than the exception caught below.
            if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(baseActivity, "Arama yapılamadı!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Uppercases the first letter at the start and after each whitespace run, and leaves every
     * other character unchanged, lowercase included. For example, "4g phone" becomes "4G Phone",
     * because the digit does not clear capitalizeNext. Null and empty input are returned as they
     * are.
     */
    public static String capitalizeWords(String str ){
        if(TextUtils.isEmpty(str)) return str;
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder sb = new StringBuilder();
        for(char c : arr ){
            if( capitalizeNext && Character.isLetter( c )){
                sb.append(Character.toUpperCase( c ));
                capitalizeNext = false;
                continue;
            }else if ( Character.isWhitespace( c )){
                capitalizeNext = true;
            }
            sb.append( c );
        }
        return sb.toString();
    }

    /**
     * Writes each name as one length byte followed by its UTF-8 bytes. For example, [HTTP_2,
     * HTTP_1_1] becomes 0x02 "h2" 0x08 "http/1.1". writeByte keeps only the low 8 bits of the
     * length.
     */
    public static final byte[] protocolsToBytes(List list) {
        Buffer buffer = new Buffer();
        Iterator<String> it = encodeProtocols(list).iterator();
        while (it.hasNext()) {
            String next = it.next();
            buffer.writeByte(next.length());
            buffer.writeUtf8(next);
        }
        return buffer.readByteArray();
    }

    public static float dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over 160 (DENSITY_DEFAULT) is the scale factor. For example, at 480 dpi, 10
        // dp gives 30 px.
        float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Accepts both the standard alphabet ('+', '/') and the URL-safe alphabet ('-', '_') and skips
     * whitespace. It returns null on any other character or on a dangling single character.
     */
    public static ByteString decodeBase64( String str) {
        int length = str.length();
        // Trailing padding and whitespace are trimmed before decoding, so '=' is never seen by the
        // main loop.
        while (length > 0) {
            char c = str.charAt(length - 1);
            if (!(c == '=' || c == '\n' || c == '\r' || c == ' ' || c == '\t')) {
                break;
            }
            length--;
        }
        // An upper bound of 6 bits per remaining character. The array is trimmed at the end when
        // skipped whitespace or a partial group yields fewer bytes.
        int outLength = (int) (length * 6L / 8L);
        byte[] out = new byte[outLength];
        int inPos = 0;
        int charCount = 0;
        int word = 0;
        int outPos = 0;
        while (inPos < length) {
            int bits;
            char c = str.charAt(inPos);
            // Maps A–Z to 0–25, a–z to 26–51 ('a' is 97, and 97 - 71 = 26) and digits to 52–61
            // ('0' is 48, and 48 + 4 = 52).
            if (65 <= c && c < 91) {
                bits = c - 65;
            } else if (97 <= c && c < 123) {
                bits = c - 71;
            } else if (48 <= c && c < 58) {
                bits = c + 4;
            } else if (c == '+' || c == '-') {
                bits = 62;
            } else if (c == '/' || c == '_') {
                bits = 63;
            } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                inPos++;
                continue;
            } else {
                return null;
            }
            // word is never cleared; the byte casts below keep only the bits that the latest four
            // characters supplied.
            word = (word << 6) | bits;
            charCount++;
            // Every four characters hold 24 bits, which are written as three bytes, high byte
            // first.
            if (charCount % 4 == 0) {
                out[outPos++] = (byte) (word >> 16);
                out[outPos++] = (byte) (word >> 8);
                out[outPos++] = (byte) word;
            }
            inPos++;
        }
        int remainder = charCount % 4;
        // One leftover character holds only 6 bits, which is not enough for a byte, so the input
        // is rejected.
        if (remainder == 1) {
            return null;
        }
        // Two leftover characters (12 bits) give one byte and three (18 bits) give two. For
        // example, "TQ==" trims to "TQ", word = 19 << 6 | 16 = 1232, and (1232 << 12) >> 16 = 77,
        // the single output byte.
        if (remainder == 2) {
            out[outPos++] = (byte) ((word << 12) >> 16);
        } else if (remainder == 3) {
            int shifted = word << 6;
            out[outPos++] = (byte) (shifted >> 16);
            out[outPos++] = (byte) (shifted >> 8);
        }
        if (outPos != outLength) {
            out = Arrays.copyOf(out, outPos);
        }
        return ByteString.of(out);
    }

    /**
     * Odd-length input throws IllegalArgumentException. Each pair of characters becomes one byte,
     * high nibble first. For example, "0aff" gives 0x0A and 0xFF.
     */
    public static ByteString decodeHex( String str) {
        int index = 0;
        if (str.length() % 2 == 0) {
            byte[] bytes = new byte[(str.length() / 2)];
            int length = bytes.length;
            while (index < length) {
                int charIndex = index * 2;
                int highNibble = Character.digit(str.charAt(charIndex), 16) << 4;
                bytes[index] = (byte) (Character.digit(str.charAt(charIndex + 1), 16) + highNibble);
                index++;
            }
            return ByteString.of(bytes);
        }
        throw new IllegalArgumentException(("Unexpected hex string: " + str).toString());
    }

    public static final ByteString encodeUtf8String(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        ByteString byteString = ByteString.of(bytes);
        return byteString;
    }

    /**
     * Returns "Android|<ANDROID_ID>|" followed by five comma-separated "name = value" pairs in a
     * fixed order: CihazAdi, CihazModel, CihazVersion, CihazWifiSSID, CihazWifiBSSID.
     */
    public static String deviceInfo(GirisActivity activity) {
        ArrayList fields=new ArrayList();
        String CihazWifiBSSID,CihazWifiSSID,deviceModelString,CihazModel;
        WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // A null BSSID is the sign that Wi-Fi is not connected, and in that case both Wi-Fi fields
        // get the same placeholder.
        if (connectionInfo.getBSSID() != null) {
            CihazWifiBSSID =connectionInfo.getBSSID();
            CihazWifiSSID =connectionInfo.getSSID() ;
        }else {
            CihazWifiBSSID ="WifiBaglantisiYok";
            CihazWifiSSID ="WifiBaglantisiYok";
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer when the model already starts with it. For example,
        // manufacturer "samsung" and model "SM-A505F" give "Samsung SM-A505F".
        if (model.startsWith(manufacturer)) {
            model= capitalizeWords(model);
        } else {
            model = capitalizeWords(manufacturer) + " " + model;
        }
        deviceModelString= model ;

        CihazModel=deviceModelString ;
        String CihazVersion = Build.VERSION.RELEASE;
        String CihazAdi = "UnNamed";
        String CihazId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        fields.add("CihazAdi = "+CihazAdi);
        fields.add("CihazModel = "+CihazModel);
        fields.add("CihazVersion = "+CihazVersion);
        // Removes '<' and '>', so an SSID reported as <unknown ssid> becomes "unknown ssid";
        // String.valueOf turns a null SSID into "null".
        fields.add("CihazWifiSSID = "+String.valueOf(CihazWifiSSID).replaceAll("[><]", ""));
        fields.add("CihazWifiBSSID = "+CihazWifiBSSID);


        return "Android|"+CihazId+"|"+fields.get(0)+","+fields.get(1)+","+fields.get(2)+","+fields.get(3)+","+fields.get(4);
    }


    /**
     * A timeout message takes priority over the connectivity check, and any other error is
     * returned unchanged when the device is online. errStr must not be null.
     */
    public static String friendlyError( Context context, String errStr) {
        if (errStr.equals("Read timed out")) return "Bağlantı zaman aşımına uğradı.Tekrar deneyin!";
        if (!isOnline(context)) return "İnternet bağlantınız bulunmamaktadır!";
        return errStr;
    }


    /**
     * Reaches the toolbar's private title view by reflection and applies the font at index 3 of
     * AppGlobals' fonts list (the medium face in loadFonts order), along with an 18 sp size. If
     * the field is missing or access fails, the toolbar is left unchanged.
     */
    public static void applyToolbarFont(Toolbar toolbar) {
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView title = (TextView) f.get(toolbar);
            if (AppGlobals.getInstance().fonts.size()>2) title.setTypeface( AppGlobals.getInstance().fonts.get(3));
            title.setTextSize(18);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Returns the local principal of the SSL session on the context's open connection, or null
     * when the connection is closed or not using SSL. The context must hold "http.connection", and
     * when it holds a target auth state it must also hold a proxy one.
     */
    public static Principal getPeerPrincipal(HttpContext context)  {
        AuthState targetState = (AuthState) context.getAttribute("http.auth.target-scope");
        if (targetState != null) {
            AuthScheme targetScheme = targetState.getAuthScheme();
            if (targetScheme != null && targetScheme.isComplete()) {
                targetScheme.isConnectionBased();
            }
            AuthScheme proxyScheme = ((AuthState) context.getAttribute("http.auth.proxy-scope")).getAuthScheme();
            if (proxyScheme != null && proxyScheme.isComplete()) {
                proxyScheme.isConnectionBased();
            }
        }
        ManagedClientConnection connection = (ManagedClientConnection) context.getAttribute("http.connection");
        Principal principal = null;
        if (connection.isOpen()) {
            SSLSession sslSession;
            Socket socket;
            if (connection.isOpen() && connection.getSSLSession() != null) {
                sslSession = connection.getSSLSession();
            } else {
                sslSession = null;
            }
            if (sslSession != null) {
                principal = sslSession.getLocalPrincipal();
            }
        }
        return principal;
    }
    /**
     * Uses the focused view's window token with HIDE_NOT_ALWAYS, which leaves a keyboard the user
     * opened explicitly on screen.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            // With no focused view, the keyboard is left as it is.
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares class names, so only TokenService itself matches and not a subclass. The scan stops
     * at the first match.
     */
    public static boolean isTokenServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TokenService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** True when a server token is held (non-null and non-empty). */
    public static boolean hasToken(Context context) {
        String token = AppGlobals.getInstance().token;
        return token != null && !token.isEmpty();
    }
    /**
     * True only when there is an active network that is both available and connected; no active
     * network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());
    }
    @Override
    public final Object construct() {
        switch (this.kind){
            case 0 :
                return new TreeMap();
            case 1 :
                return new TreeSet();
            default:
                return new ArrayList();
        }

    }

    /**
     * Checks in this order: an open connection, a body length that can be delimited, the
     * Connection (or Proxy-Connection) tokens, and then the protocol version.
     */
    public static final boolean canReuseConnection( HttpResponse response, HttpContext context) {
        HttpConnection connection = (HttpConnection) context.getAttribute("http.connection");
        // A missing connection attribute is not treated as closed; only an existing, closed
        // connection returns false here.
        if (connection != null && !connection.isOpen()) {
            return false;
        }
        HttpEntity entity = response.getEntity();
        ProtocolVersion version = response.getStatusLine().getProtocolVersion();
        // A body of unknown length that is not chunked on HTTP/1.1 or later can end only when the
        // connection closes, so the connection cannot be reused.
        if (entity != null && entity.getContentLength() < 0 && (!entity.isChunked() || version.lessEquals(HttpVersion.HTTP_1_0))) {
            return false;
        }
        HeaderIterator headerIterator = response.headerIterator("Connection");
        // Proxy-Connection is consulted only when the response has no Connection header at all.
        if (!headerIterator.hasNext()) {
            headerIterator = response.headerIterator("Proxy-Connection");
        }
        if (headerIterator.hasNext()) {
            try {
                boolean keepAlive = false;
                BasicTokenIterator tokenIterator = new BasicTokenIterator(headerIterator);
                while (tokenIterator.hasNext()) {
                    String token = tokenIterator.nextToken();
                    if (token == null) {
                        throw new NoSuchElementException("Iteration already finished.");
                    }
                    // Close wins as soon as it is seen, even after a Keep-Alive token.
                    if ("Close".equalsIgnoreCase(token)) {
                        return false;
                    }
                    if ("Keep-Alive".equalsIgnoreCase(token)) {
                        keepAlive = true;
                    }
                }
                // Keep-Alive lets even an HTTP/1.0 response keep its connection. For example, a
                // 1.0 response with "Connection: keep-alive" returns true here, but without that
                // header it returns false below.
                if (keepAlive) {
                    return true;
                }
            } catch (ParseException unused) {
                // A header that cannot be tokenized makes the connection unusable.
                return false;
            }
        }
        // With no Keep-Alive token, the outcome depends only on the response's protocol version
        // check.
        if (!version.lessEquals(HttpVersion.HTTP_1_0)) {
            return true;
        }
        return false;
    }

    /**
     * Only kind 4 reads Android10Platform. Every other kind reads AndroidPlatform.
     */
    public final boolean isSupported()
    {
        switch (kind){
            case 4 :
                return okhttp3.internal.platform.Android10Platform.Companion.isSupported();
            default:
                return okhttp3.internal.platform.AndroidPlatform.Companion.isSupported();
        }
    }



    /**
     * When flag bit 8 is set, one byte of the length is the pad-length field, so it is removed
     * before the padding is checked. For example, length 10, flags 8 and padding 4 give 5, while
     * padding 10 throws.
     */
    public static int unpaddedLength(int length, int flags, int padding) throws IOException {
        if ((flags & 8) != 0) { // Remove the length part of the padding that was parsed.
            length--;
        }
        if (padding > length) {
            throw new IOException("PROTOCOL_ERROR padding " + padding + " > remaining length " + length);
        }
        return (length - padding);
    }

    @Override
    public final long determineLength( HttpMessage message) throws ProtocolException {
        if (message == null) {
            throw new IllegalArgumentException("HTTP message may not be null");
        }
        HttpMessage headers = message;
        Header transferEncoding = headers.getFirstHeader("Transfer-Encoding");
        Header contentLength = headers.getFirstHeader("Content-Length");
        if (transferEncoding != null) {
            String value = transferEncoding.getValue();
            if ("chunked".equalsIgnoreCase(value)) {
                // Chunked encoding is rejected for HTTP/1.0 and earlier messages.
                if (message.getProtocolVersion().lessEquals(HttpVersion.HTTP_1_0)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("Chunked transfer encoding not allowed for ");
                    stringBuffer.append(message.getProtocolVersion());
                    throw new ProtocolException(stringBuffer.toString());
                }
                return -2;
            }
            // Any encoding other than chunked or identity is refused rather than read.
            if (!"identity".equalsIgnoreCase(value)) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("Unsupported transfer encoding: ");
                stringBuffer.append(value);
                throw new ProtocolException(stringBuffer.toString());
            }
            return -1;
        }
        if (contentLength != null) {
            String value = contentLength.getValue();
            try {
                // For example, "Content-Length: 42" gives 42 and "abc" throws ProtocolException; a
                // negative number is returned as parsed.
                return Long.parseLong(value);
            } catch (NumberFormatException unused) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("Invalid content length: ");
                stringBuffer.append(value);
                throw new ProtocolException(stringBuffer.toString());
            }
        }
        return -1;
    }





    /**
     * Arrays.copyOfRange makes a copy, so later writes to data do not reach the result. With
     * offset 0 and count data.length, the bounds check passes for any non-null array.
     */
    public static ByteString toByteString(byte[] data) {
        ByteString EMPTY = ByteString.EMPTY;
        int length = data.length;
        okhttp3.internal.Util.checkOffsetAndCount(data.length, 0, length);
        return ByteString.of(Arrays.copyOfRange(data, 0, length));
    }


    /**
     * Null, blank and non-numeric input all give 0.0. Double.parseDouble ignores surrounding
     * whitespace, so " 3.5 " gives 3.5 and "abc" gives 0.0.
     */
    public static Double parseDoubleOrZero(String value) {
        Double result = 0.0;
        try {
            if (value == null) {
                return result;
            } else if (value.trim().equals("")) {
                return result;
            }
            Double.parseDouble(value);
            result = Double.valueOf(value);
        } catch (NumberFormatException e) {
            // not a number: fall back to zero
        }
        return result;
    }


}
