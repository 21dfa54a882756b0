package com.bytedance.read.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.model.InterceptPageData;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.pager.ChapterPager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.router.annotation.RouteUri;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;

/**
 * The reader: route //reading with bookId, chapterId ("" resumes the saved progress) and
 * enter_from. It loads the catalog, shows the chapter pages through ChapterPager, turns pages by
 * tap, swipe or volume keys, opens the menu on a tap in the middle, keeps the catalog drawer, and
 * saves the progress whenever the shown page changes.
 */
@RouteUri("//reading")
public class ReaderActivity extends AbsActivity implements ReaderMenuDialog.CatalogListener {

    // Reset by ReaderMenuDialog on every touch of the menu.
    ScreenLockTimer lockScreenTimer;

    private String bookId;
    private CatalogManager catalogManager;
    private ReaderPresenter presenter;
    private ChapterPager pager;
    private CatalogAdapter catalogAdapter;
    private DrawerLayout drawerLayout;
    private FrameLayout pageContainer;
    private View eyeProtectionMask;
    private TextView messageView;
    private Disposable loadTask;
    private final PointF downPoint = new PointF();
    private final PointF touchPoint = new PointF();

    private final BroadcastReceiver readerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "frame_page_changed":
                    onPageChanged((SinglePageData) intent.getSerializableExtra("value"));
                    break;
                case "reader_theme_changed":
                    applyTheme();
                    break;
                case "reader_text_size_changed":
                case "page_turn_type_changed":
                    relayoutCurrentPage();
                    break;
                case "eye_protection_change":
                    applyEyeProtection();
                    break;
                case "more_settings_lock_screen_time_changed":
                    lockScreenTimer.refreshLockTime();
                    lockScreenTimer.startCountdown();
                    break;
                case "action_no_ad_changed":
                case "action_iblt_changed":
                    boolean isIblChanged = PrivilegeManager.getInstance().hasPrivilege("6703327536606089992");
                    if (presenter.checkNoAdChange(bookId, action, isIblChanged) != 2) {
                        relayoutCurrentPage();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        bookId = getIntent().getStringExtra("bookId");
        String chapterId = getIntent().getStringExtra("chapterId");
        drawerLayout = (DrawerLayout) findViewById(R.id.reader_drawer_layout);
        pageContainer = (FrameLayout) findViewById(R.id.reader_page_container);
        eyeProtectionMask = findViewById(R.id.reader_eye_protection_mask);
        messageView = (TextView) findViewById(R.id.reader_message);

        catalogManager = new CatalogManager(bookId, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCatalog();
                    }
                });
            }
        });
        presenter = new ReaderPresenter(catalogManager);
        ReaderActivityTracker.getInstance().register(this, catalogManager);
        lockScreenTimer = new ScreenLockTimer(this, new ScreenLockTimer.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                // -1 never lets the screen go off.
                if (ReaderConfig.getInstance().getLockScreenTime() != -1) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        initCatalogDrawer();
        initFrame();
        initTouch();
        applyTheme();
        applyEyeProtection();
        AppGlobals.registerActionReceiver(readerReceiver, "frame_page_changed", "reader_theme_changed",
                "reader_text_size_changed", "page_turn_type_changed", "eye_protection_change",
                "more_settings_lock_screen_time_changed", "action_no_ad_changed", "action_iblt_changed");
        presenter.reportReaderEvent();
        load(TextUtils.isEmpty(chapterId) ? "" : chapterId);
    }

    /**
     * The text frame is the page container less the reader's margins; ChapterPageLoader waits
     * until it is set, and lays the chapter out again when its size changes.
     */
    private void initFrame() {
        pageContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left > 0 && bottom - top > 0
                        && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                    setFrame(right - left, bottom - top);
                    relayoutCurrentPage();
                }
            }
        });
    }

    private void setFrame(int width, int height) {
        ReaderConfig config = ReaderConfig.getInstance();
        config.setPadding(new Rect(config.getPaddingSmall(), config.getPaddingLarge(),
                width - config.getPaddingSmall(), height - config.getPaddingLarge()));
    }

    private void load(final String chapterId) {
        showMessage(getString(R.string.reader_loading));
        final long enterTime = SystemClock.elapsedRealtime();
        loadTask = presenter.loadCatalogPage(chapterId).subscribe(new Consumer<SinglePageData>() {
            @Override
            public void accept(SinglePageData page) {
                messageView.setVisibility(View.GONE);
                refreshCatalog();
                if (pager == null) {
                    pager = new ChapterPager(ReaderActivity.this, catalogManager);
                    pager.setEnterTime(enterTime);
                    pageContainer.addView(pager.getPreviousView());
                    pageContainer.addView(pager.getNextView());
                    pageContainer.addView(pager.getCurrentView());
                }
                showPage(page);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger.error("阅读器加载目录失败，bookId = %s, error = %s", bookId, error);
                showMessage(presenter.getErrorMessage(ReaderActivity.this, error));
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageView.setOnClickListener(null);
                        load(chapterId);
                    }
                });
            }
        });
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    private void showPage(SinglePageData page) {
        pager.showPage(page);
        onTurned();
    }

    private void refreshCatalog() {
        if (catalogAdapter != null) {
            catalogAdapter.setCatalogs(catalogManager.getCatalogs(), true);
        }
    }

    private void initCatalogDrawer() {
        ListView listView = (ListView) findViewById(R.id.reader_catalog_list);
        catalogAdapter = new CatalogAdapter(catalogManager, catalogManager.getCatalogs());
        listView.setAdapter(catalogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START, false);
                onChapterChanged(catalogAdapter.getCatalog(position));
            }
        });
    }

    /**
     * A swipe turns the page (up and down in page-turn mode 4), and so does a tap on the left or
     * right third; any other tap is a click on the page, which opens the menu.
     */
    private void initTouch() {
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downPoint.set(event.getX(), event.getY());
                    return false;
                }
                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                    return false;
                }
                boolean vertical = ReaderConfig.getInstance().getPageTurnType() == 4;
                float delta = vertical ? event.getY() - downPoint.y : event.getX() - downPoint.x;
                if (Math.abs(delta) > touchSlop) {
                    turnPage(delta < 0);
                    return true;
                }
                touchPoint.set(event.getRawX(), event.getRawY());
                if (event.getX() < v.getWidth() / 3f || event.getX() > v.getWidth() * 2 / 3f) {
                    turnPage(event.getX() > v.getWidth() / 2f);
                    return true;
                }
                return false;
            }
        });
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu(new PointF(touchPoint.x, touchPoint.y));
            }
        });
    }

    private void turnPage(boolean forward) {
        if (pager == null || !(forward ? pager.hasNext() : pager.hasPrevious())) {
            return;
        }
        if (forward) {
            pager.moveToNext();
        } else {
            pager.moveToPrevious();
        }
        ReaderPresenter.reportPageTurn();
        onTurned();
    }

    /**
     * Puts the pager's current view on top and tells the pager the turn is done.
     */
    private void onTurned() {
        pager.getPreviousView().setVisibility(View.INVISIBLE);
        pager.getNextView().setVisibility(View.INVISIBLE);
        pager.getCurrentView().setVisibility(View.VISIBLE);
        pager.getCurrentView().bringToFront();
        pager.notifyPageChanged();
    }

    private void openMenu(PointF touchPoint) {
        if (catalogManager.getCatalogs().isEmpty()) {
            return;
        }
        ReaderMenuDialog menuDialog = new ReaderMenuDialog(catalogManager, this);
        menuDialog.setTouchPoint(touchPoint);
        menuDialog.setCatalogListener(this);
        menuDialog.show();
    }

    @Override
    public void onCatalogClicked(View catalog) {
        refreshCatalog();
        drawerLayout.openDrawer(GravityCompat.START, false);
    }

    @Override
    public void onChapterChanged(Catalog catalog) {
        if (pager == null || catalog == null) {
            return;
        }
        pager.setLoaderBookId(catalog.getChapterId());
        showPage(new SinglePageData(bookId, catalog.getChapterId(), 0, catalog.getName(), Collections.<Line>emptyList()));
    }

    /**
     * Saves the progress of the page now shown and counts its reading time.
     */
    private void onPageChanged(SinglePageData page) {
        if (page == null || page instanceof InterceptPageData || TextUtils.isEmpty(page.getChapterId())
                || !TextUtils.equals(bookId, page.getBookId())) {
            return;
        }
        int chapterIndex = catalogManager.getChapterIndex(page.getChapterId());
        int chapterCount = catalogManager.getCount();
        if (chapterIndex < 0 || chapterCount == 0) {
            return;
        }
        float chapterRate = page.getCount() == 0 ? 0 : (page.getIndex() + 1f) / page.getCount();
        float rate = (chapterIndex + chapterRate) / chapterCount;
        BookProgressManager.getInstance().updateProgress(new ReadProgress(bookId, page.getChapterId(), chapterIndex,
                catalogManager.getChapterName(chapterIndex), page.getIndex(), 0, System.currentTimeMillis(), rate));
        presenter.recordReadTime(this, page.getChapterId(), page.getIndex());
    }

    /**
     * Lays the current chapter out again (text size, page-turn mode or ads changed).
     */
    private void relayoutCurrentPage() {
        if (pager == null) {
            return;
        }
        SinglePageData current = pager.getCurrentPage();
        if (current == null || current instanceof InterceptPageData) {
            return;
        }
        pager.pauseLoader();
        showPage(new SinglePageData(bookId, current.getChapterId(), current.getIndex(), current.getName(), Collections.<Line>emptyList()));
    }

    private void applyTheme() {
        int background = ReaderConfig.getInstance().getBackgroundColor();
        pageContainer.setBackgroundColor(background);
        findViewById(R.id.reader_catalog_drawer).setBackgroundColor(background);
        messageView.setTextColor(ReaderConfig.getInstance().getTextColor());
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            pageContainer.getChildAt(i).setBackgroundColor(background);
            pageContainer.getChildAt(i).invalidate();
        }
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
    }

    private void applyEyeProtection() {
        eyeProtectionMask.setVisibility(ReaderConfig.getInstance().isEyeProtectionOn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lockScreenTimer.reset();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ReaderConfig.getInstance().isVolumeKeyPageTurn()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockScreenTimer.startCountdown();
        if (pager != null) {
            pager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        lockScreenTimer.stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppGlobals.unregisterReceivers(readerReceiver);
        if (loadTask != null) {
            loadTask.dispose();
        }
        if (pager != null) {
            pager.onRecycle();
        }
        presenter.onExit(this);
    }
}
