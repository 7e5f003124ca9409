/*
 * Runs the whole app once under Robolectric and prints the main screen's tabs and the titles in
 * its first two lists. It points both data URLs at a RecipeServer, builds IntroActivity from the
 * launcher intent, waits for the intent it starts and builds MainActivity from that intent.
 * waitFor drives the main looper until a condition yields a value, so asynchronous loads finish
 * before the lists are read.
 */
package dorberel.com.homecookteacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import dorberel.com.homecookteacher.fragment.ReceipePostFragment;
import recipeserver.RecipeServer;

/**
 * Starts the app under Robolectric, its host here, against the replacement data service: the
 * launcher's intent opens IntroActivity, which opens MainActivity; then prints what the main screen
 * shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        RecipeServer server = new RecipeServer();
        // Set before any activity is built, so every request goes to the replacement server.
        IntroActivity.BASE_DATA_URL = server.url();
        ReceipePostFragment.BLOG_SEARCH_URL = server.url();

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Null until IntroActivity has started its next screen, so waitFor keeps idling until it
        // has.
        Intent main = waitFor(() -> shadowOf(intro).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        for (int i = 0; i < 2; i++) {
            String tag = "f" + i;
            // Waits until the page fragment under the tag "f" plus the index has a view that is a
            // list with at least one row.
            RecyclerView list = waitFor(() -> {
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
                RecyclerView view = page == null ? null : (RecyclerView) page.getView();
                return view != null && view.getAdapter().getItemCount() > 0 ? view : null;
            });
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            System.out.println("tab " + i + " list, " + adapter.getItemCount() + " posts:");
            for (int position = 0; position < adapter.getItemCount(); position++) {
                // A fresh holder is created and bound for each position, so rows the list has not
                // laid out are printed too.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(row, position);
                System.out.println("  " + ((TextView) row.itemView.findViewById(R.id.title)).getText());
            }
        }
        server.stop();
    }

    /** Runs the main looper until the value is there. */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Up to 500 tries with a 20 ms sleep each gives about ten seconds of waiting before the
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
