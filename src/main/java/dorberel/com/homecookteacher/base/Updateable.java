/*
 * A one-method contract for objects that refresh themselves from a Context; BookMarkFragment
 * implements it by reloading its bookmarks.
 */
package dorberel.com.homecookteacher.base;

import android.content.Context;

public interface Updateable {
    void update(Context context);
}
