/*
 * Tests MainActivity after a real IntroActivity run against the replacement server. It covers the
 * toolbar, the three tabs, the start-up notice and the banner, and the network error shown when no
 * base data is stored. It also covers the drawer's info and delete-all flows, the options menu and
 * the bookmark button. Last comes the back sequence: closing the drawer, then showing the exit
 * sheet, or finishing at once when no native ad is held.
 */
package dorberel.com.homecookteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.fragment.ExitBottomSheetFragment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsToolbarTabsNoticeAndBanner() throws Exception {
        // startMain runs IntroActivity first, so base data is stored before MainActivity is built.
        MainActivity main = startMain();

        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("레시피", tabs.getTabAt(0).getText().toString());
        assertEquals("블로그", tabs.getTabAt(1).getText().toString());
        assertEquals("즐겨찾기", tabs.getTabAt(2).getText().toString());
        // The notice dialog titled 알림 is the last MaterialDialog shown at start.
        assertEquals("알림", dialog().getTitleView().getText().toString());
        assertTrue(main.findViewById(R.id.banner) instanceof AdView);
    }

    @Test
    public void withoutStoredBaseDataShowsTheNetworkErrorAndOkCloses() {
        // Built without running IntroActivity, so nothing is stored under the base data key and
        // the error popup opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        MaterialDialog dialog = dialog();
        assertEquals(main.getString(R.string.netErrTitle), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerShowsInfoAndDeletesAllBookmarks() throws Exception {
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_info, 0);
        assertEquals(main.getString(R.string.di_info_Title), dialog().getTitleView().getText().toString());

        // With no bookmarks, the flow ends in the no-item message after the first dialog's OK.
        nav.getMenu().performIdentifierAction(R.id.nav_delall, 0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(main.getString(R.string.di_del_NoItem_Msg), dialog().getContentView().getText().toString());

        DBHelper db = new DBHelper(main);
        db.insertCook("김치찌개", "2024.01.01", "https://m.post.naver.com/post/1", "img");
        // With one bookmark stored, delete-all asks for confirmation first, and OK deletes every
        // row and shows the done message.
        nav.getMenu().performIdentifierAction(R.id.nav_delall, 0);
        assertEquals(main.getString(R.string.di_delete_Msg), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(main.getString(R.string.di_del_Ok_Msg), dialog().getContentView().getText().toString());
        assertEquals(0, db.numberOfRows());
        // Page 2 is the bookmark list, which empties too. Passing 0 rows means page returns as
        // soon as the list exists.
        assertEquals(0, page(main, 2, 0).getAdapter().getItemCount());
    }

    @Test
    public void optionsMenuOpensSearchAndConsumesSettings() throws Exception {
        MainActivity main = startMain();

        // Settings is consumed, returning true, without starting any screen.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fabOpensTheBookmarkScreen() throws Exception {
        MainActivity main = startMain();

        // The floating button opens the bookmark screen.
        main.findViewById(R.id.fab).performClick();
        assertEquals(BookMarkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenShowsTheExitSheet() throws Exception {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only starts closing the drawer.
        main.onBackPressed();
        // Robolectric draws nothing, so the drawer's slide is stepped here.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            drawer.computeScroll();
            idle(20);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, back shows the exit sheet instead of finishing, and idling lets
        // the sheet's fragment transaction run.
        main.onBackPressed();
        idle(1000);
        ExitBottomSheetFragment sheet = (ExitBottomSheetFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExitBottomSheetFragment).findFirst().orElse(null);
        assertNotNull(sheet);
        assertFalse(main.isFinishing());
        // Only the sheet's exit button finishes the activity.
        sheet.getView().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithoutANativeAdFinishes() throws Exception {
        MainActivity main = startMain();
        // Clearing the held native ad makes back skip the sheet and finish directly.
        ReflectionHelpers.setField(main, "nativeAd", null);

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
