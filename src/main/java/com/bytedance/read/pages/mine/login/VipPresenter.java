/*
 * Backs the account part of the mine page: logout, VIP expiry texts with a countdown, and the
 * lowest product price. Expiry values come from PrivilegeManager's VIP info, whose expireTime is
 * parsed as seconds and scaled to milliseconds. A missing or unparsable value falls back to a
 * default instead of throwing. updateRemainingTime loads the countdown and getRemainingText reads
 * and lowers it. requestProductList streams products and shows each price that beats all earlier
 * ones.
 */
package com.bytedance.read.pages.mine.login;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.HttpResponse;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.utils.CollectionUtils;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.read.http.ReaderCommonApiHolder;
import com.bytedance.read.http.model.ProductInfoResp;
import com.bytedance.read.pages.mine.MineFragment;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.pages.mine.product.ProductInfo;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.VipInfoModel;
import com.bytedance.read.util.TimeFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VipPresenter {

    /**
     * Running minimum of prices seen by the current product request; reset to Integer.MAX_VALUE at
     * its start so the first price always passes.
     */
    private int bestRank = Integer.MAX_VALUE;

    /**
     * Milliseconds until VIP expiry, set by updateRemainingTime and lowered by 1000 on each
     * getRemainingText call; it can go negative.
     */
    private long remainingTimes;

    private MineFragment mineFragment;

    private AccountManager userManager;

    public VipPresenter(MineFragment mineFragment) {
        this.userManager = AccountManager.getInstance();
        this.mineFragment = mineFragment;
    }

    public AccountManager getUserManager() {
        return userManager;
    }


    public void refreshUserInfo() {
        userManager.refreshUserInfo();
    }

    /**
     * 登出
     */
    public void loadVipProducts() {
        // Logs the account out. On success the fragment is told first, then user info, the
        // progress store and the record DAO are reloaded and the shelf is fetched again for the
        // current user id. On failure only onLogoutResult(false) is sent.
        AccountManager.getInstance().logout().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        mineFragment.onLogoutResult(true);
                        refreshUserInfo();

                        BookProgressManager.getInstance().reload();
                        RecordRepository.getInstance().reloadDao();
                        // The shelf shows the logged-out device's books again.
                        BookshelfManager.getInstance().fetchBookshelf(AccountManager.getInstance().getUserId())
                                .ignoreElement().onErrorComplete().subscribe();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mineFragment.onLogoutResult(false);
                    }
                });
    }

    /**
     * 距离VIP到期时间不超过24小时
     */
    public boolean isVipExpiringSoon() {
        VipInfoModel vipInfoModel = PrivilegeManager.getInstance().getVipInfo();
        try {
            // Also true once already expired, since the difference is then negative. Example: an
            // expireTime one hour ahead gives 3,600,000 ms, within 86,400,000. A null or
            // non-numeric expireTime throws NumberFormatException and returns false.
            if (vipInfoModel != null && ((Long.parseLong(vipInfoModel.expireTime) * 1000 - System.currentTimeMillis()) <= (24 * 3600 * 1000))) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 返回VIP到期时间的展示文本，剩余不超过3天时显示剩余天数
     */
    public String getExpireText() {
        VipInfoModel vipInfoModel = PrivilegeManager.getInstance().getVipInfo();
        // Fallback text, with " - - " in place of a date, returned when there is no VIP info or
        // parsing fails.
        String expireDate = String.format(AppGlobals.getApplication().getResources().getString(R.string.expire_time), " - - ");
        try {
            if (vipInfoModel != null) {
                // 到期时间
                long deadline = Long.parseLong(vipInfoModel.expireTime) * 1000;
                // 剩余时间
                long leftTime = deadline - System.currentTimeMillis();
                // More than 3 days (259,200,000 ms) left shows the date; otherwise whole days,
                // truncated, so 2.5 days shows "2 天" and under one day shows "0 天".
                if (leftTime > (3 * 24 * 3600 * 1000)) {
                    expireDate = String.format(AppGlobals.getApplication().getResources().getString(R.string.expire_time), TimeFormatter.format(deadline, "yyyy-MM-dd"));
                } else {
                    expireDate = String.format(AppGlobals.getApplication().getResources().getString(R.string.expire_time_just_left), leftTime / (24 * 3600 * 1000) + " 天");
                }
            }
            return expireDate;
        } catch (Exception e) {
            return expireDate;
        }
    }

    /**
     * 更新距离VIP到期的剩余时间
     */
    public void updateRemainingTime() {
        VipInfoModel vipInfoModel = PrivilegeManager.getInstance().getVipInfo();
        try {
            if (vipInfoModel != null) {
                // 到期时间
                long deadline = Long.parseLong(vipInfoModel.expireTime) * 1000;
                // 剩余时间
                remainingTimes = deadline - System.currentTimeMillis();

            } else {
                // No VIP info, or an unparsable expireTime, sets the countdown to zero.
                remainingTimes = 0 * 1000;

            }
        } catch (Exception e) {
            remainingTimes = 0 * 1000;
        }
    }

    /**
     * 返回当前时间，距离VIP到期还需要的时间
     */
    public String getRemainingText() {
        String leftTime = String.format(AppGlobals.getApplication().getResources().getString(R.string.expire_time_just_left), TimeFormatter.formatDuration(remainingTimes, true));
        // The text is built before the decrement, so each call shows one second less than the one
        // before; it tracks the clock only if called once per second.
        remainingTimes -= 1000;
        return leftTime;
    }

    /**
     * 请求商品信息
     */
    public void requestProductList() {
        // Reset before the request so prices from an earlier run don't hide this run's.
        bestRank = Integer.MAX_VALUE;
        ReaderCommonApiHolder.getReaderCommonApi().getProductInfo().toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<List<ProductInfoResp>>, Observable<ProductInfo>>() {
                    @Override
                    public Observable<ProductInfo> apply(HttpResponse<List<ProductInfoResp>> listDataResult) throws Exception {
                        if (!listDataResult.isSuccess()) {
                            Logger.debug("商品信息请求失败, listDataResult.code = %s", listDataResult.code);
                            // A failed response or an empty list becomes an ErrorCodeException
                            // (code 100000000 for the empty list), which ends the stream before
                            // any price is shown.
                            throw new ErrorCodeException(listDataResult.code, listDataResult.message);
                        }

                        if (CollectionUtils.isEmpty(listDataResult.data)) {
                            Logger.debug("商品信息请求成功, 返回的data全部是空的，listDataResult.data= %s", listDataResult.data);
                            throw new ErrorCodeException(100000000, "商品信息请求虽然成功，但是返回的data全部是空的！！");
                        }

                        List<ProductInfo> productInfos = toProductItems(listDataResult.data);
                        return Observable.fromIterable(productInfos);
                    }
                })
                .filter(new Predicate<ProductInfo>() {
                    @Override
                    public boolean test(ProductInfo ad) throws Exception {
                        // The comparison is strict: prices 30, 20, 20, 25, 10 show 30, 20 and 10,
                        // and the last value shown is the lowest.
                        if (ad.getPrice() < bestRank) {
                            bestRank = ad.getPrice();
                            return true;// 满足条件留下
                        }
                        return false;// 不满足
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProductInfo>() {
                    @Override
                    public void accept(ProductInfo productInfo) throws Exception {
                        // Runs on the main thread once for each product the filter keeps.
                        mineFragment.showPrice(productInfo.getPrice());
                    }
                });
    }

    private List<ProductInfo> toProductItems(List<ProductInfoResp> data) {
        // One ProductInfo per response item, in the same order.
        List<ProductInfo> list = new ArrayList<>();
        for (ProductInfoResp productInfoResp : data) {
            ProductInfo productInfo = new ProductInfo(productInfoResp);
            list.add(productInfo);
        }
        return list;
    }

}
