package dorberel.com.homecookteacher.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetBaseList;

/**
 * Every screen extends this. The base data and the network error popup work as in BaseFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Sets the layout's toolbar as the action bar.
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Loads the banner ad in the layout's banner view.
     */
    public void initAds() {
        AdView adView = findViewById(R.id.banner);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the channel data cached as JSON under "KEY_BASE_DATA". When nothing usable is stored,
     * the error popup is shown and null is returned.
     */
    public GetBaseList.ChannelData getBaseData() {
        SharedPreferences pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("KEY_BASE_DATA", "");
        GetBaseList.ChannelData object = gson.fromJson(json, GetBaseList.ChannelData.class);

        if(object == null){
            networkErrorPopUp();
        }

        return object;
    }

    /**
     * Skipped while the screen is finishing. Pressing OK closes the screen.
     */
    public void networkErrorPopUp() {
        if(!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .title(R.string.netErrTitle)
                    .content(R.string.netErrMsg)
                    .positiveText(R.string.okBtn)
                    .show();
        }
    }
}
