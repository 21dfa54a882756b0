/*
 * Static entry points for opening app pages, either by router path through RouteNavigator or by
 * explicit Intent. Most pass the caller's PageRecorder under enter_from, and many then apply a
 * right-in/left-out transition, which only takes effect when the context is an Activity. openUrl
 * and openHybridPage feed into openUrlWithAnim, which sends http and https URLs to the web view
 * route and anything else to the router as a path.
 */
package com.bytedance.read.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.read.ad.openingscreenAD.OpeningScreenADActivity;
import com.bytedance.read.base.transition.ActivityAnimType;
import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.hybrid.HybridUrls;
import com.bytedance.read.hybrid.bridge.methods.extra.ExtraInfoMethod;
import com.bytedance.read.pages.bookmall.search.BookSearchActivity;
import com.bytedance.read.pages.category.model.CategoriesModel;
import com.bytedance.read.pages.freeadvertising.FreeAdBooksActivity;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.pages.mine.AboutTomatoActivity;
import com.bytedance.read.pages.mine.LoginActivity;
import com.bytedance.read.pages.record.RecordActivity;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.router.RouteNavigator;

public class NavigationUtils {

    /**
     * 跳转到指定页面
     *
     * @param url         需要跳转的页面url
     */
    public static void openUrl(Context context, String url, PageRecorder pageRecorder) {
        openUrlWithAnim(context, url, pageRecorder, true);
    }

    public static void openUrlWithAnim(Context context, String url, PageRecorder pageRecorder, boolean withAnim) {
        // A null or empty url opens nothing, but the transition below still runs when withAnim is
        // true.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                openWebView(context, url, pageRecorder);
            } else {
                RouteNavigator.buildRoute(context, url).withParam("enter_from", pageRecorder).open();
            }
        }
        if (withAnim) {
            playExitAnim(context);
        }
    }

    /**
     * Applies the same right-in/left-out transition as playExitAnim, written inline.
     */
    public static void openCategoryDetail(Context context, CategoriesModel categoriesModel, boolean hasFilter, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(context, "//categoryDetail").withParam("category", categoriesModel)
                .withParam("hasFilter", hasFilter).withParam("enter_from", pageRecorder).open();
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(ActivityAnimType.RIGHT_IN_LEFT_OUT.getEnterAnim(),
                    ActivityAnimType.RIGHT_IN_LEFT_OUT.getExitAnim());
    }

    public static void openBookDetail(Context context, String bookId, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(context, "//bookDetail").withParam("bookId", bookId).withParam("enter_from", pageRecorder).open();
        playExitAnim(context);
    }

    public static void openReadingFromStart(Context context, String bookId, PageRecorder pageRecorder) {
        // Passes an empty chapterId rather than null to the reading route.
        openReading(context, bookId, "", pageRecorder);
    }

    public static void openReading(Context context, String bookId, String chapterId, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(context, "//reading").withParam("enter_from", pageRecorder).withParam("bookId", bookId).withParam("chapterId", chapterId).open();
        playExitAnim(context);
    }

    /**
     * Requires an Activity because ActivityAnimType.play is handed it directly.
     */
    public static void openCatalog(Activity activity, String bookId, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(activity, "//catalog").withParam("book_id", bookId).withParam("enter_from", pageRecorder).open();
        ActivityAnimType.RIGHT_IN_LEFT_OUT.play(activity);
    }

    public static void openCategory(Context context, int index) {
        RouteNavigator.buildRoute(context, "//category").withParam("index", index).open();
        playExitAnim(context);
    }

    /**
     * From an Activity the search page is started for a result with request code 100, so the
     * caller's onActivityResult must check that code; other contexts start it through DimenUtils
     * with no result. The transition is set to NO_ANIM either way.
     */
    public static void openSearch(Context context, PageRecorder pageRecorder) {
        Intent intent = new Intent(context, BookSearchActivity.class);
        intent.putExtra("enter_from",pageRecorder);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            DimenUtils.startActivity(context, intent);
        }
        overrideTransition(context, ActivityAnimType.NO_ANIM);
    }

    public static void openUserPreference(Context context, boolean keyFrom, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(context, "//userPreference").withParam("key_from", keyFrom).withParam("enter_from", pageRecorder).open();
        playExitAnim(context);
    }

    /**
     * Unlike the route-based openers, this and openLogin apply no transition.
     */
    public static void openRecord(Context context, PageRecorder pageRecorder) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("enter_from",pageRecorder);
        DimenUtils.startActivity(context, intent);
    }

    public static void openLogin(Context context, PageRecorder pageRecorder, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("enter_from",pageRecorder);
        // from is sent as its own string extra alongside the enter_from recorder.
        intent.putExtra("from",from);
        DimenUtils.startActivity(context, intent);
    }

    public static void openWebView(Context context, String httpUrl, PageRecorder pageRecorder) {
        // Logs and returns without routing when the URL is null or empty.
        if (TextUtils.isEmpty(httpUrl)) {
            Logger.log("\u65e0\u6cd5\u6253\u5f00WebView activity \u56e0\u4e3ahttpUrl \u4e3a\u7a7a");
            return;
        }
        RouteNavigator.buildRoute(context, "//webview").withParam("url", httpUrl).withParam("enter_from", pageRecorder).open();
    }

    public static void openMainMineTab(Context context, PageRecorder pageRecorder) {
        // Tab index 4 is used for the mine tab here and 3 for the bookshelf. Keep both in step
        // with the main page's tab order.
        RouteNavigator.buildRoute(context, "//main").withParam("key_default_tab", 4).withParam("enter_from", pageRecorder).open();
    }

    public static void openMainBookshelfTab(Context context, PageRecorder pageRecorder) {
        RouteNavigator.buildRoute(context, "//main").withParam("key_default_tab", 3).withParam("enter_from", pageRecorder).open();
    }

    /**
     * Shared by most openers; does nothing when the context is not an Activity.
     */
    private static void playExitAnim(Context context) {
        overrideTransition(context, ActivityAnimType.RIGHT_IN_LEFT_OUT);
    }

    private static void overrideTransition(Context context, ActivityAnimType activityAnimType) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(activityAnimType.getEnterAnim(), activityAnimType.getExitAnim());
        }
    }

    /**
     * 打开开屏广告页面
     */
    public static void openOpeningScreenAd(Context context, PageRecorder pageRecorder) {
        // Starts with context.startActivity directly rather than through DimenUtils, and sets no
        // transition.
        Intent intent = new Intent(context, OpeningScreenADActivity.class);
        intent.putExtra("enter_from",pageRecorder);
        context.startActivity(intent);
    }

    /**
     * The tab name comes from the current Activity's tabName extra and defaults to "bookshelf"
     * when that extra is empty. It stays null when the context is not an Activity or has no
     * intent, and that null is passed on to MainFragmentActivity.newIntent.
     */
    public static void openMainTabFromIntent(Context context, PageRecorder pageRecorder) {
        String mainTabName = null;
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                mainTabName = intent.getStringExtra("tabName");
                if (TextUtils.isEmpty(mainTabName)) {
                    mainTabName = "bookshelf";
                }
            }
        }
        Intent intent = MainFragmentActivity.newIntent(context, mainTabName);
        intent.putExtra("enter_from",pageRecorder);
        DimenUtils.startActivity(context, intent);
    }

    public static void openAboutTomato(Context context) {
        AboutTomatoActivity.start(context);
    }

    /**
     * 打开免费书籍页面
     */
    public static void openFreeAdBooks(Context activity, PageRecorder pageRecorder) {
        // Accepts any Context; the page is started through DimenUtils with no transition.
        Intent intent = new Intent(activity, FreeAdBooksActivity.class);
        intent.putExtra("enter_from",pageRecorder);
        DimenUtils.startActivity(activity, intent);
    }

    /**
     * 打开会员H5页面
     */
    public static void openHybridPage(Activity activity, String from) {
        // Opens the VIP URL from HybridUrls through openUrl, so an http(s) URL goes to the web
        // view with the exit transition, using the recorder found on this activity; the from value
        // is stored through ExtraInfoMethod only after the page has been requested.
        openUrl(activity, HybridUrls.getInstance().getVipUrl(), PageRecorderHelper.findRecorderFromActivity(activity));
        ExtraInfoMethod.setExtraInfo(new ExtraInfoMethod.FromParams(from));
    }

}
