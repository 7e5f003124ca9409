/*
 * Shows web-page custom views, such as fullscreen video, over the whole activity window and
 * restores the window afterwards. onShowCustomView wraps the view in a black, touch-swallowing
 * holder and attaches it to the decor view. It then sets FLAG_FULLSCREEN and records the requested
 * orientation and the callback; onHideCustomView undoes each of those steps. mCustomView marks
 * whether a custom view is active, so a second show request is refused and a hide with none active
 * does nothing. The activity passed to the constructor owns the window that is changed.
 */
package dorberel.com.homecookteacher.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class FullscreenableChromeClient extends WebChromeClient {
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private int mOriginalOrientation;
    private FrameLayout mFullscreenContainer;
    private CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private Activity mActivity = null;

    /**
     * Black backing layer that consumes every touch, so taps do not reach the page underneath.
     */
    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    public FullscreenableChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Saved so onHideCustomView can restore the orientation that was requested before
            // fullscreen.
            mOriginalOrientation = mActivity.getRequestedOrientation();
            // The decor view is cast to FrameLayout so the holder can be stacked above all other
            // window content.
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decorView.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            setFullscreen(true);
            // Kept so onHideCustomView can tell the web engine that the view is gone.
            mCustomViewCallback = callback;
        }

        // Reached on every call that does not return early, including below ICE_CREAM_SANDWICH,
        // where nothing above is set up.
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(
            View view, int requestedOrientation, CustomViewCallback callback)
    {
        // The requested orientation is ignored, so this overload behaves exactly like the
        // two-argument one.
        onShowCustomView(view,callback);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null)
            return;

        // Fullscreen is cleared while mCustomView is still set, so setFullscreen can reset that
        // view's system UI flags.
        setFullscreen(false);

        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        decorView.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mActivity.setRequestedOrientation(mOriginalOrientation);
    }

    private void setFullscreen(boolean enabled) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            // Clears only the fullscreen bit and leaves the other window flags as they were.
            winParams.flags &= ~bits;
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(0);
            }
        }
        win.setAttributes(winParams);
    }
}
