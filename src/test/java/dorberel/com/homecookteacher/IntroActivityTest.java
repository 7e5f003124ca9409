/*
 * Tests IntroActivity's start-up against replacement servers. A good channel list stores the first
 * channel as JSON under KEY_BASE_DATA and opens MainActivity. An empty list, an unreachable server
 * or an error status instead shows the network error popup and opens nothing. Two tests cover
 * lifecycle timing: a pause and resume while the data is still on its way, and a resume after
 * MainActivity has already opened.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class IntroActivityTest extends AppTestBase {

    @Test
    public void storesTheFirstChannelAndOpensMainActivity() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent main = Start.waitFor(() -> shadowOf(intro).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        JSONObject stored = new JSONObject(intro.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getString("KEY_BASE_DATA", ""));
        // The stored channel is the first one the replacement server sends, with its url and
        // postId.
        assertEquals(server.url(), stored.getString("url"));
        assertEquals("31642", stored.getString("postId"));
    }

    @Test
    public void emptyChannelListShowsTheNetworkErrorAndOkCloses() throws Exception {
        MockWebServer empty = new MockWebServer();
        // A valid reply with zero channels counts as a failure, just like a network error.
        empty.enqueue(new MockResponse().setBody("{\"channels\":[]}"));
        IntroActivity.BASE_DATA_URL = empty.url("/").toString();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        MaterialDialog dialog = Start.waitFor(AppTestBase::dialog);
        assertEquals(intro.getString(R.string.netErrTitle), dialog.getTitleView().getText().toString());
        assertEquals(intro.getString(R.string.netErrMsg), dialog.getContentView().getText().toString());
        // Back alone does not close the screen while the popup is up, and only OK finishes it.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(intro.isFinishing());
        // No screen is started after a failed load, even once OK has closed the intro.
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
        empty.shutdown();
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        // With the server stopped, the request cannot connect.
        server.stop();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        MaterialDialog dialog = Start.waitFor(AppTestBase::dialog);
        assertEquals(intro.getString(R.string.netErrTitle), dialog.getTitleView().getText().toString());
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void errorStatusShowsTheNetworkError() throws Exception {
        // The replacement server answers this path with an error status, which must count as a
        // failure too.
        IntroActivity.BASE_DATA_URL = server.url() + "none/";
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        MaterialDialog dialog = Start.waitFor(AppTestBase::dialog);
        assertEquals(intro.getString(R.string.netErrTitle), dialog.getTitleView().getText().toString());
    }

    @Test
    public void adLoadedAfterTheUserCameBackStillLetsMainActivityOpen() throws Exception {
        MockWebServer slow = new MockWebServer();
        // No response is queued yet, so the base data request stays pending while the lifecycle
        // moves.
        IntroActivity.BASE_DATA_URL = slow.url("/").toString();
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).create().start().resume();
        // A pause and resume while the data is still loading, as happens when the user leaves and
        // comes back.
        controller.pause().resume();
        // The ad loads now, while the base data is still on its way.
        idle(10);
        // Queued only now, so the reply arrives after the resume, and MainActivity must still
        // open.
        slow.enqueue(new MockResponse().setBody("{\"channels\":[{\"postId\":\"1\"}]}"));

        Intent main = Start.waitFor(() -> shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        slow.shutdown();
    }

    @Test
    public void comingBackAfterMainActivityOpenedDoesNotOpenItAgain() throws Exception {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        Start.waitFor(() -> shadowOf(controller.get()).getNextStartedActivity());

        // A resume after MainActivity was started must not start it a second time.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
