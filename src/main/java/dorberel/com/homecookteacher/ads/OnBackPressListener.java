/*
 * Declares three no-argument callbacks that an implementer must provide; the interface holds no
 * state of its own.
 */
package dorberel.com.homecookteacher.ads;

public interface OnBackPressListener {
    void onAdShow();
    void onFinish();
    void onReviewClick();
}
