/*
 * Splash screen that fetches the base data from a remote service while it tries to show a
 * full-screen interstitial ad, then opens MainActivity. dbCheck starts the Retrofit request before
 * the ad is requested. On success it caches the channel list in BaseListParser, stores the first
 * channel as JSON in shared preferences and sets mBaseLoaded. The ad path and the data path each
 * call startMainActivity when they finish. The interstitialCanceled flag, which is also set when
 * the screen pauses, tells the data path whether the ad is out of the way. An empty response or
 * any failure on the data path shows the network error popup instead.
 */
package dorberel.com.homecookteacher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dorberel.com.homecookteacher.base.BaseActivity;
import dorberel.com.homecookteacher.parser.BaseListParser;
import dorberel.com.homecookteacher.retrofit.GetBaseData;
import dorberel.com.homecookteacher.retrofit.GetBaseList;

public class IntroActivity extends BaseActivity {
    private static final String TAG = "IntroActivity";

    /** Address of the data service that serves master/BaseData. */
    public static String BASE_DATA_URL = "https://data.example/homecookteacher/";

    /**
     * Starts false, and no code in this class sets it, so back presses are ignored on this screen.
     */
    private boolean isbackKey = false;

    private InterstitialAd interstitialAd;
    /**
     * True once the ad can no longer hold up the hand-off: it was dismissed, it failed to load, or
     * the screen was paused.
     */
    private boolean interstitialCanceled = false;

    //데이터 로딩이 완료되었는지
    private boolean mBaseLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 데이터 확인
        dbCheck();

        setContentView(R.layout.intro_activity);

        // Dismissing the ad clears it and marks it canceled before the hand-off is tried. If the
        // data path finishes later, it then finds both conditions it checks.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        interstitialCanceled = true;
                        startMainActivity();
                    }
                };

        InterstitialAd.load(IntroActivity.this, getResources().getString(R.string.ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        // If the ad finishes loading after the user has left the screen, it is
                        // dropped and never shown, so the data path can open MainActivity.
                        if (!interstitialCanceled) {
                            interstitialAd.show(IntroActivity.this);
                        } else {
                            interstitialAd = null;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load is handled like a dismissed ad, so the splash does not
                        // wait for an ad that will never appear.
                        interstitialAd = null;
                        interstitialCanceled = true;
                        startMainActivity();
                    }
                });
    }

    private void startMainActivity() {
        // Called from both the ad path and the data path. Nothing happens until the base data is
        // stored, so whichever path finishes last opens the main screen, and only once.
        if (mBaseLoaded && !isFinishing()) {
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    public void onPause() {
        // The flag is set before the parent call, so an ad that finishes loading later is dropped
        // instead of being shown over a screen that is not in front.
        interstitialCanceled = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, any pending ad is given up and the hand-off is tried again,
        // which still waits for mBaseLoaded. At first launch the flag is false, so nothing happens
        // here.
        if (interstitialCanceled) {
            interstitialAd = null;
            startMainActivity();
        }
    }

    // 뒤로가기 버튼 방어
    @Override
    public void onBackPressed() {
        if (this.isbackKey) {
            super.onBackPressed();
        }
    }

    public void dbCheck() {
        // Both the connect and read timeouts are 30 seconds, so a stalled connection or read ends
        // in onFailure and the error popup.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BASE_DATA_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetBaseData getBaseData = retrofit.create(GetBaseData.class);
        Call<GetBaseList> call = getBaseData.getChannelData();
        call.enqueue(new Callback<GetBaseList>() {
            @Override
            public void onResponse(Call<GetBaseList> call, Response<GetBaseList> response) {
                try {
                    // A null body throws here and lands in the catch, which shows the network
                    // error popup as an empty list does. mBaseLoaded stays false.
                    if (response.body().channelList.size() > 0) {
                        // 데이터 파싱
                        BaseListParser.getInstance().setBaseData(response.body().channelList);

                        SharedPreferences sharedPref = getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();

                        Gson gson = new Gson();
                        // Only the first channel is saved, while the parser above receives the
                        // whole list.
                        String json = gson.toJson(response.body().channelList.get(0));
                        editor.putString("KEY_BASE_DATA", json);
                        editor.apply();

                        //메인 액티비티 시작
                        mBaseLoaded = true;
                        // If the ad is still loading or showing, the hand-off is left to the ad
                        // callbacks or to onResume, which call startMainActivity once mBaseLoaded
                        // is true.
                        if (interstitialAd == null && interstitialCanceled) {
                            startMainActivity();
                        }
                    } else {
                        networkErrorPopUp();
                    }
                } catch (Exception e) {
                    Log.d("onResponse", "There is an error");
                    e.printStackTrace();
                    networkErrorPopUp();
                }
            }

            @Override
            public void onFailure(Call<GetBaseList> call, Throwable t) {
                Log.e("Error", String.valueOf(t.getMessage()));
                networkErrorPopUp();
            }
        });
    }

}
