package app.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.Map;

import app.model.DonemHolder;
import app.model.EkstreHolder;
import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import tr.com.jalvelix.android.Helper.AppGlobals;

/**
 * The Retrofit client of the bank service's /M/BK/ calls. prepare() builds it once; each call
 * posts its parameters as a JSON object and its callback runs on the main thread.
 */
public final class ApiRequest {

    public interface Service {
        /** The statement periods. */
        @POST("M/BK/MTD014")
        Call<DonemHolder> donemler(@Body Map<String, String> params);

        /** A page of statement lines (D, D_ID, SKIP, TAKE). */
        @POST("M/BK/MTD015")
        Call<EkstreHolder> ekstreler(@Body Map<String, String> params);

        /** The top-up fee (KKN, T, Tutar): Komisyon_Tutar, Toplam_Tutar, Komisyon_Oran, Tutar. */
        @POST("M/BK/MTD017")
        Call<JsonObject> komisyon(@Body Map<String, Object> params);
    }

    public static Service service;

    public static Service prepare() {
        if (service == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The service's host is the one the advantages list comes from.
            service = new Retrofit.Builder()
                    .baseUrl(HttpUrl.get(AppGlobals.getInstance().adresGetirAdv).resolve("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build()
                    .create(Service.class);
        }
        return service;
    }
}
