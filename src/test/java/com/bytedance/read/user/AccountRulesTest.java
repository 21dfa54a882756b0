/*
 * Tests the rules under PrivilegeManager, AccountManager, PayManager and LoginPresenter directly,
 * without driving screens. The rules are which privilege updates are broadcast and held, the
 * fake-VIP state after losing VIP while logged in, how each cashier answer ends a pay, and the
 * result code for each login outcome. It runs under AccountTestSupport.Runner against a local
 * server. reset clears the account singletons before and after each test, and listen records local
 * broadcasts.
 */
package com.bytedance.read.user;

import android.support.v4.app.FragmentActivity;

import com.android.ttcjpaysdk.ttcjpayapi.CashierTestAccess;
import com.bytedance.read.pages.mine.LoginFragment;
import com.bytedance.read.pages.mine.login.LoginPresenter;
import com.bytedance.read.pay.PayManager;
import com.bytedance.read.user.model.PrivilegeInfoModel;
import com.bytedance.read.user.model.VipInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static com.bytedance.read.user.AccountTestSupport.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the account jobs rest on: privilege changes and expiry, the VIP flip to fake VIP, the
 * cashier's result codes and the login page's result codes.
 */
@RunWith(AccountTestSupport.Runner.class)
public class AccountRulesTest {

    private static final String AD_FREE = "6703327401314620167";
    private static final String OFFLINE = "6703327578779816712";

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        CashierTestAccess.answer(104);
        AccountTestSupport.reset();
    }

    private static PrivilegeInfoModel privilege(String id, long leftTime) {
        PrivilegeInfoModel p = new PrivilegeInfoModel();
        p.setId(id);
        p.setLeftTime(leftTime);
        // Expire time is in seconds since the epoch: a leftTime of 600 gives now plus 600, and a
        // leftTime of 0 gives now.
        p.setExpireTime(System.currentTimeMillis() / 1000 + leftTime);
        return p;
    }

    private static void login(String phone) {
        // 1234 is the code every successful login in these tests uses; blockingGet waits for the
        // login to finish.
        AccountManager.getInstance().loginWithSms(phone, "", "1234").blockingGet();
    }

    @Test
    public void privilegeChangesAreBroadcastOnceAndExpiredOnesAreNotHeld() throws Exception {
        final List<String> seen = listen("action_no_ad_changed", "action_tts_changed", "action_iblt_changed",
                "action_offline_reading_changed");
        PrivilegeManager pm = PrivilegeManager.getInstance();
        // Three entries: AD_FREE with time left, OFFLINE with none, and an id that none of the
        // listened actions covers.
        List<PrivilegeInfoModel> list = Arrays.asList(privilege(AD_FREE, 600), privilege(OFFLINE, 0), privilege("1", 600));
        pm.onPrivilegesFetched(list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two broadcasts arrive: OFFLINE still broadcasts its change though it is not
                // held, and the third id adds none.
                return seen.size() == 2;
            }
        });
        assertEquals(Arrays.asList("action_no_ad_changed", "action_offline_reading_changed"), seen);
        assertTrue(pm.hasPrivilege(AD_FREE));
        // Listed but with no time left and not forever: not held.
        assertFalse(pm.hasOfflineReading());

        seen.clear();
        // As changes broadcast only once, the repeated list adds nothing, and the empty list then
        // drops the privileges, giving the two broadcasts awaited next.
        pm.onPrivilegesFetched(list);
        pm.onPrivilegesFetched(Collections.<PrivilegeInfoModel>emptyList());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.size() == 2;
            }
        });
        assertFalse(pm.hasPrivilege(AD_FREE));
    }

    @Test
    public void losingVipWhileLoggedInTurnsFakeVipUntilLogout() throws Exception {
        final List<String> seen = listen("action_is_vip_changed");
        PrivilegeManager pm = PrivilegeManager.getInstance();
        // While logged out, going from VIP to not VIP does not turn on fake VIP.
        pm.setVipInfo(new VipInfoModel("0", "1", "3600"));
        pm.setVipInfo(new VipInfoModel("0", "0", "0"));
        assertFalse(pm.isFakeVip());

        login("13900001111");
        // The same flip after login turns fake VIP on.
        pm.setVipInfo(new VipInfoModel("0", "1", "3600"));
        assertTrue(pm.isVip());
        pm.setVipInfo(new VipInfoModel("0", "0", "0"));
        assertFalse(pm.isVip());
        assertTrue(pm.isFakeVip());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four is-vip-changed broadcasts, one for each setVipInfo call, since each call
                // flips the VIP state.
                return seen.size() == 4;
            }
        });

        // Logout ends fake VIP; the wait lets that clear off the calling thread.
        AccountManager.getInstance().logout().blockingAwait();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PrivilegeManager.getInstance().isFakeVip();
            }
        });
    }

    /**
     * Records what the pay flow reports.
     */
    private static class PayRecord implements PayManager.PayListener {
        /**
         * Synchronized because callbacks can arrive off the test thread while await reads the
         * list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onLoginCancelled() {
            calls.add("loginCancelled");
        }

        @Override
        public void onPaySuccess() {
            calls.add("paySuccess");
        }

        @Override
        public void onSyncPending() {
            calls.add("syncPending");
        }

        @Override
        public void onOrderSynced() {
            calls.add("orderSynced");
        }

        @Override
        public void onOrderFailed(String productId, int payWay) {
            calls.add("orderFailed");
        }

        @Override
        public void onPayResult(int code) {
            calls.add("payResult " + code);
        }
    }

    private static PayRecord pay(int cashierAnswer, String productId) throws Exception {
        // Sets what the cashier returns for the next pay; tearDown restores 104.
        CashierTestAccess.answer(cashierAnswer);
        final PayRecord record = new PayRecord();
        PayManager.getInstance().startPay(RuntimeEnvironment.getApplication(), productId, 2, "vip", record);
        return record;
    }

    @Test
    public void cashierCodesEndThePayFlowAsTheCodeSays() throws Exception {
        login("13900002222");
        // Answer 104 ends the flow with payResult 104 and no paySuccess.
        final PayRecord unpaid = pay(104, "vip_quarter");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid.calls.contains("payResult 104");
            }
        });
        assertFalse(unpaid.calls.contains("paySuccess"));

        // Paid at the cashier, but the server grants no VIP: the order stays unsynced.
        final PayRecord paid = pay(0, "vip_quarter");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paid.calls.contains("syncPending");
            }
        });
        // paySuccess is reported first, ahead of the sync step.
        assertEquals("paySuccess", paid.calls.get(0));
        assertFalse(PrivilegeManager.getInstance().isVip());

        // A product the server does not know fails the order even after a successful cashier
        // answer.
        final PayRecord unknownProduct = pay(0, "no_such_product");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unknownProduct.calls.contains("orderFailed");
            }
        });

        // Any other code leaves the flow waiting.
        PayRecord pending = pay(1, "vip_quarter");
        // Waits 1.5 s plus one await pass, then expects no callbacks at all for answer 1.
        Thread.sleep(1500);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(Collections.<String>emptyList(), pending.calls);
    }

    /**
     * A login page that keeps the result codes its presenter reports.
     */
    public static class RecordingLoginFragment extends LoginFragment {
        /**
         * Synchronized because the presenter can report from another thread while await reads the
         * list.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onLoginResult(int code, String msg, byte[] bytes) {
            codes.add(code);
        }
    }

    @Test
    public void loginPresenterReportsEachOutcomeByItsCode() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final RecordingLoginFragment page = new RecordingLoginFragment();
        // commitNow attaches the fragment at once, so the presenter reports to an attached page.
        host.getSupportFragmentManager().beginTransaction().add(page, "login").commitNow();
        LoginPresenter presenter = new LoginPresenter(page);

        // These three calls report 1, 0 and 4 in order: an empty phone, a code sent, and a login
        // with an empty code.
        presenter.sendSmsCode("", "");
        presenter.sendSmsCode("13900003333", "");
        presenter.loginWithSmsCode("13900003333", "", "");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.codes.size() == 3;
            }
        });
        // The fourth report, 3, comes from the accepted code, which logs in with the phone as the
        // user id.
        presenter.loginWithSmsCode("13900003333", "", "1234");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.codes.size() == 4;
            }
        });
        assertEquals(Arrays.asList(1, 0, 4, 3), page.codes);
        assertEquals("13900003333", AccountManager.getInstance().getUserId());
    }
}
