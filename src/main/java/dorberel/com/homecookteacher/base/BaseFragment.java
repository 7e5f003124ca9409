/*
 * A base fragment that subclasses extend for a title, show and hide hooks, cached channel data and
 * a network error dialog. getBaseData reads a JSON string stored under "KEY_BASE_DATA" in the
 * "MyPref" shared preferences and turns it into ChannelData with Gson. When that yields nothing,
 * it raises the error dialog, whose OK button finishes the host activity. Both methods call
 * getActivity, so they need the fragment to be attached.
 */
package dorberel.com.homecookteacher.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import dorberel.com.homecookteacher.R;
import dorberel.com.homecookteacher.retrofit.GetBaseList;

public abstract class BaseFragment extends Fragment {
    public static final String FACEBOOK_KEY_NATIVE = "YOUR_FACEBOOK_PLACEMENT_ID";

    /**
     * Returns the empty string unless a subclass overrides it.
     */
    public String getTitle() {
        return "";
    }

    public GetBaseList.ChannelData getBaseData() {
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pref.getString("KEY_BASE_DATA", "");
        GetBaseList.ChannelData object = gson.fromJson(json, GetBaseList.ChannelData.class);

        // The popup is shown but null is still returned, so callers must cope with a null result.
        if(object == null){
            networkErrorPopUp();
        }

        return object;
    }

    /**
     * No-op by default; subclasses override these to react.
     */
    public void onShow(){}
    public void onHide(){}

    public void networkErrorPopUp() {
        // Skips the dialog when the host activity is already finishing.
        if(!getActivity().isFinishing()) {
            new MaterialDialog.Builder(getActivity())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Pressing OK closes the whole host activity, not just the dialog.
                            getActivity().finish();
                        }
                    })
                    .title(R.string.netErrTitle)
                    .content(R.string.netErrMsg)
                    .positiveText(R.string.okBtn)
                    .show();
        }
    }
}
