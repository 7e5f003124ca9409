/*
 * Plays a looping Lottie animation as the whole view of a dialog. newInstance stores the asset
 * name in the fragment's arguments and onCreateView reads it back, so instances must come from
 * newInstance.
 */
package dorberel.com.homecookteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;

import dorberel.com.homecookteacher.R;

/**
 * Loading dialog that plays a Lottie animation from assets/ in a loop while a list loads.
 */
public class LottieDialogFragment extends DialogFragment {
    private static final String ARG_ASSET = "asset";

    /**
     * Returns a new fragment rather than this one, and the asset is a path under assets/.
     */
    public LottieDialogFragment newInstance(String asset) {
        LottieDialogFragment fragment = new LottieDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a LottieAnimationView, since it is cast and returned as the
        // whole view.
        LottieAnimationView animationView = (LottieAnimationView) inflater.inflate(R.layout.dialog_lottie, container, false);
        animationView.setAnimation(getArguments().getString(ARG_ASSET));
        animationView.loop(true);
        animationView.playAnimation();
        return animationView;
    }
}
