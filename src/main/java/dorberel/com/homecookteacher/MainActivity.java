/*
 * Main screen that reads the stored base data and builds from it a three-page tabbed ViewPager2, a
 * navigation drawer, a bookmark button and an optional notice dialog. If getBaseData returns null,
 * setup stops after the network error popup is shown. A native ad loads in the background and is
 * kept in nativeAd, and once it has loaded, back presses show it in an exit bottom sheet. Pages 0
 * and 1 and their tab titles come from the first two entries of the base data's itemList. Page 2
 * is the bookmark page, whose fragment the drawer's delete-all action refreshes after clearing the
 * database.
 */
package dorberel.com.homecookteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import dorberel.com.homecookteacher.base.BaseActivity;
import dorberel.com.homecookteacher.base.BaseFragment;
import dorberel.com.homecookteacher.db.DBHelper;
import dorberel.com.homecookteacher.fragment.BookMarkFragment;
import dorberel.com.homecookteacher.fragment.ExitBottomSheetFragment;
import dorberel.com.homecookteacher.fragment.ReceipeFragment;
import dorberel.com.homecookteacher.fragment.ReceipePostFragment;
import dorberel.com.homecookteacher.retrofit.GetBaseList;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate before the pager is attached. The adapter and tab callbacks read it later.
     */
    private GetBaseList.ChannelData mBaseData;

    private NativeAd nativeAd;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager2} that will host the section contents.
     */
    private ViewPager2 mViewPager;
    /**
     * Page count of the pager and also its offscreen limit; positions 0 to 2 match the three cases
     * in createFragment.
     */
    private final int MAX_PAGE = 3;

    /**
     * Time in milliseconds of the last back press that appExit counted. Its starting value of 0
     * makes the first call always show the guide.
     */
    private long backKeyPressedTime = 0;
    private DBHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The completion callback is empty, and the ad loads below do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

        // A failed native load only calls the parent method and leaves nativeAd unchanged.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };
        builder.withAdListener(adListener);

        // * 네이티브 광고가 로드되었을때 불려진다
        builder.forNativeAd(
                nativeAd -> {
                    // Kept for the exit bottom sheet. It stays null until an ad loads, and then
                    // back closes the app directly. An ad it replaces is destroyed.
                    if (this.nativeAd != null) this.nativeAd.destroy();
                    this.nativeAd = nativeAd;
                });

        // The native ad is requested before the base data check, so it loads even when the error
        // popup stops setup.
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        initAds();

        // 네트웍 연결 실패!
        mBaseData = getBaseData();
        // A null value means there is no stored base data: the network error popup is shown and
        // the rest of the screen, which reads the base data, is not set up.
        if(mBaseData == null) {
            networkErrorPopUp();
            return;
        }

        // Created only after the null check. The drawer's delete-all action uses it.
        mydb = new DBHelper(MainActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ViewPager는 뷰&탭+페이지 화면 구성에 필요한 레아이웃 설정
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Fill gravity with auto mode lets the tab strip either spread out or scroll, depending on
        // how wide the titles are.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_AUTO);

        //PagerAdapter 생성 프래그먼트를 생성 후 ArrayList에 담아 전달
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ReceipeFragment());
        fragments.add(new ReceipePostFragment());

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, fragments, MAX_PAGE);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(this.mSectionsPagerAdapter);
        // A limit of MAX_PAGE keeps all pages alive, so they are not recreated when switching tabs.
        mViewPager.setOffscreenPageLimit(MAX_PAGE);

        //커스텀한 SectionsPagerAdapter를 뷰페이저와 탭에 설정
        new TabLayoutMediator(tabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 2 is the bookmark page and gets the same fixed label that is passed to
                // BookMarkFragment. Positions 0 and 1 use itemList titles, so itemList needs at
                // least two entries or this call throws.
                if(position == 2){
                    tab.setText("즐겨찾기");
                }
                else {
                    tab.setText(mBaseData.itemList.get(position).title);
                }
            }
        }).attach();//attach로 링크시켜줌 이것이 없으면 탭 안보임

        FloatingActionButton fab = findViewById(R.id.fab);
        // The floating button opens the full bookmark screen, which is separate from the bookmark
        // tab.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent bookmarkIntent = new Intent(MainActivity.this, BookMarkActivity.class);
                startActivity(bookmarkIntent);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer
                , toolbar, R.string.navigation_drawer_open
                , R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The notice dialog appears each time this screen is created while notiOn is true. Its
        // texts come from the base data and no button callbacks are set.
        if(mBaseData.notiOn) {
            new MaterialDialog.Builder(MainActivity.this)
                    .title(mBaseData.notiTitle)
                    .content(mBaseData.notiMsg)
                    .positiveText(mBaseData.notiPositiveText)
                    .negativeText(mBaseData.notiNegativeText)
                    .show();
        }
    }

    // ViewPager2 FragmentStateAdapter를 기반으로 SectionsPagerAdapter 생성
    public class SectionsPagerAdapter extends FragmentStateAdapter {

        private MainActivity mAct;

        /**
         * Page count returned by getItemCount; MainActivity passes MAX_PAGE, which is 3.
         */
        private int mMAX_PAGE;

        //fragment 저장하는 리스트
        private List<BaseFragment> mPages = new ArrayList<>();

        public SectionsPagerAdapter(MainActivity mAct, ArrayList<BaseFragment> fragments, int MAX_PAGE) {
            super(mAct);
            this.mAct = mAct;
            this.mPages = fragments;
            this.mMAX_PAGE = MAX_PAGE;
        }

        //fragment 얻기
        @Override
        public Fragment createFragment(int position) {

            // Each call builds a page from its position alone through the fragments' getInstance
            // factories. The three cases match the item count of 3, so for example position 1 gets
            // itemList entry 1.
            switch(position) {
                case 0:
                    return ReceipeFragment.getInstance(mBaseData.itemList.get(0));
                case 1:
                    return ReceipePostFragment.getInstance(mBaseData.itemList.get(1));
                case 2:
                    return BookMarkFragment.getInstance("즐겨찾기");
                default:
                    return null;
            }
        }

        //전체 페이지 개수
        @Override
        public int getItemCount() {
            return mMAX_PAGE;
        }
    }

    @Override
    protected void onDestroy() {
        // The native ad kept for the exit sheet is released together with the activity.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Otherwise, unless the activity is already finishing,
        // it either finishes at once or shows ExitBottomSheetFragment with the loaded native ad.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(! this.isFinishing()){
            // * 뒤로 두번 누를 시 종료로 처리하지 않고 종료 선택하게끔 바텀시트 대화상자 표시
            if(nativeAd == null){
                finish();
            }else {
                BottomSheetDialogFragment exitBottomSheetFragment = new ExitBottomSheetFragment(this, nativeAd);
                exitBottomSheetFragment.show(getSupportFragmentManager(), exitBottomSheetFragment.getTag());
            }
        }
    }

    public void appExit(){
        // A call within 2000 ms of the last counted press finishes the activity; otherwise the
        // time is recorded and the guide is shown. For example, presses at 10000 and 11500 ms
        // finish, but a second press at 12500 ms only shows the guide again.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
        } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            finish();
        }
    }

    public void showGuide() {
        // Shown as a short snackbar on the window's root view, so it needs no particular layout
        // container.
        Snackbar.make(getWindow().getDecorView().getRootView(), R.string.backFinsh, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed here and does nothing else.
            return true;
        }
        // Search opens SearchActivity and then still returns the parent handler's result.
        if (id == R.id.action_search){
            Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
            startActivity(searchIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Info shows a static dialog. Delete-all asks for confirmation first and acts only on the
        // positive button.
        if (id == R.id.nav_info) {
            new MaterialDialog.Builder(this)
                    .title(R.string.di_info_Title)
                    .content(R.string.di_info_Msg)
                    .positiveText(R.string.okBtn)
                    .show();
        } else if (id == R.id.nav_delall) {

            new MaterialDialog.Builder(this)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // 전체 북마크 삭제
                            if (mydb.numberOfRows() > 0) {
                                boolean isDel = mydb.deleteAll();

                                if (isDel) {
                                    BookMarkFragment
                                            .getInstance("즐겨찾기")
                                            .update(MainActivity.this);

                                    new MaterialDialog.Builder(MainActivity.this)
                                            .content(R.string.di_del_Ok_Msg)
                                            .positiveText(R.string.okBtn)
                                            .show();
                                }
                            } else {
                                new MaterialDialog.Builder(MainActivity.this)
                                        .content(R.string.di_del_NoItem_Msg)
                                        .positiveText(R.string.okBtn)
                                        .show();
                            }
                        }
                    })
                    .title(R.string.di_delete_Title)
                    .content(R.string.di_delete_Msg)
                    .positiveText(R.string.okBtn)
                    .negativeText(R.string.cancelBtn)
                    .show();
        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
