/*
 * Base for the app's Robolectric tests. Before each test it clears the static _instance field of
 * five classes and starts a RecipeServer that both data URLs point at, and after each test it
 * stops the server. The helpers build on each other: startMain uses the intent from intro, page
 * and rows poll through Start.waitFor, and dialog searches Robolectric's record of shown dialogs.
 */
package dorberel.com.homecookteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import dorberel.com.homecookteacher.fragment.BookMarkFragment;
import dorberel.com.homecookteacher.fragment.ReceipeFragment;
import dorberel.com.homecookteacher.fragment.ReceipePostFragment;
import dorberel.com.homecookteacher.parser.MainListParser;
import dorberel.com.homecookteacher.parser.SearchListParser;
import recipeserver.RecipeServer;

/** Every test runs against a fresh replacement server, with the app's singletons cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RecipeServer server;

    @Before
    public void startServer() throws Exception {
        // Static fields outlive a single test, so each test starts with these cleared.
        for (Class<?> single : new Class<?>[] {ReceipeFragment.class, ReceipePostFragment.class,
                BookMarkFragment.class, MainListParser.class, SearchListParser.class}) {
            ReflectionHelpers.setStaticField(single, "_instance", null);
        }
        server = new RecipeServer();
        IntroActivity.BASE_DATA_URL = server.url();
        ReceipePostFragment.BLOG_SEARCH_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs IntroActivity until it stores the base data and starts MainActivity. */
    protected static Intent intro() throws InterruptedException {
        // Builds IntroActivity with no intent and returns the intent it starts, which carries
        // whatever MainActivity expects from it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return Start.waitFor(() -> shadowOf(intro).getNextStartedActivity());
    }

    protected static MainActivity startMain() throws InterruptedException {
        return Robolectric.buildActivity(MainActivity.class, intro()).setup().get();
    }

    /** The list of the main screen's page (0, 1 or 2), once it holds at least that many rows. */
    protected static RecyclerView page(MainActivity main, int index, int rows) throws InterruptedException {
        return Start.waitFor(() -> {
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + index);
            // Unlike Start, this finds the list by the rv id inside the page view. With rows set
            // to 0, the list is returned as soon as the page has a view.
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rv);
            return list != null && list.getAdapter().getItemCount() >= rows ? list : null;
        });
    }

    /** Waits until the list holds the number of rows. */
    protected static void rows(RecyclerView list, int rows) throws InterruptedException {
        // The match must be exact, so a list holding more rows keeps the wait going until it times
        // out.
        Start.waitFor(() -> list.getAdapter().getItemCount() == rows ? list : null);
    }

    protected static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs the tasks that come due, so
        // delayed posts and animations fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The MaterialDialog shown last; the loading dialogs are passed over. */
    protected static MaterialDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a later MaterialDialog wins, and returns null when none has
        // been shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog) {
                return (MaterialDialog) shown.get(i);
            }
        }
        return null;
    }
}
