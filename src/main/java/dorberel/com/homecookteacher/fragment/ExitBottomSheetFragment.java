/*
 * Bottom sheet that shows a native ad already loaded by its caller and finishes the caller's
 * activity from its exit button. The activity and the ad are handed in through the constructor and
 * held for the fragment's life.
 */
package dorberel.com.homecookteacher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dorberel.com.homecookteacher.R;

/**
 * Shown on back from the main screen: the native ad and a button that leaves the app.
 */
public class ExitBottomSheetFragment extends BottomSheetDialogFragment {
    private final Activity mActivity;
    private final NativeAd mNativeAd;

    public ExitBottomSheetFragment(Activity activity, NativeAd nativeAd) {
        mActivity = activity;
        mNativeAd = nativeAd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit_bottom_sheet, container, false);
        NativeAdView adView = view.findViewById(R.id.native_ad);
        // The layout's NativeAdView renders the ad it is given, and no ad is requested here.
        adView.setNativeAd(mNativeAd);
        view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the host activity, which closes the sheet along with it.
                mActivity.finish();
            }
        });
        return view;
    }
}
