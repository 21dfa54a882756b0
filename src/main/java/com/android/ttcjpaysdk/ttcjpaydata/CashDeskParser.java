/*
 * Turns cash-desk server JSON into the SDK's data objects. parseCashDeskInfo builds a full
 * CashDeskInfo, and parseVerifyResponse, parseQueryResponse and parseOrderResponse map the smaller
 * responses of later steps. Every read uses the org.json opt methods, so a missing key becomes an
 * empty string, zero or false instead of an exception, and a missing section leaves the matching
 * object as its constructor built it. In aggregate payment mode parseCashDeskInfo stores the raw
 * paytype_info and cashdesk_show_conf JSON in PreferenceStore, and loadCachedCashDeskInfo later
 * rebuilds a partial CashDeskInfo from them, with fixed defaults when that fails.
 * PayContext.currentCashDeskInfo is shared state: parseCashDeskInfo reads it and
 * parseVerifyResponse writes its process_info.
 */
package com.android.ttcjpaysdk.ttcjpaydata;

import android.text.TextUtils;

import com.android.ttcjpaysdk.runtime.PreferenceStore;
import com.android.ttcjpaysdk.ttcjpayapi.PayContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台数据解析器
 */
public class CashDeskParser {

    /**
     * Builds a new CashDeskInfo from the cash-desk response data, which must be non-null because
     * its opt methods are called directly. The method works section by section. When a section is
     * absent, its fields keep whatever the CashDeskInfo constructor set. merchant_info,
     * process_info and trade_info get new objects, attached only when their section is present.
     * All other sections are written straight into nested objects and lists of cashDeskInfo, so
     * CashDeskInfo must create those itself, since nothing here checks them for null. The
     * aggregate-payment block runs last and may overwrite values parsed above.
     */
    public static CashDeskInfo parseCashDeskInfo(JSONObject data) {
        CashDeskInfo cashDeskInfo = new CashDeskInfo();
        // The merchant, trade and process holders are attached to cashDeskInfo only inside their
        // own null-checked blocks. Without the matching section, cashDeskInfo keeps its
        // constructor's objects for those three fields.
        MerchantInfo merchantInfo = new MerchantInfo();
        TradeInfo orderInfo = new TradeInfo();
        DiscountInfo discountInfo = new DiscountInfo();
        ProcessInfo processInfo = new ProcessInfo();

        // optJSONObject returns null both when the key is missing and when its value is not a JSON
        // object. Each later null check therefore covers both cases, and the whole section is
        // skipped in either.
        JSONObject cashdeskShowConfJson = data.optJSONObject("cashdesk_show_conf");
        JSONObject merchantInfoJson = data.optJSONObject("merchant_info");
        JSONObject payTypeInfoJson = data.optJSONObject("paytype_info");
        JSONObject processInfoJson = data.optJSONObject("process_info");
        JSONObject tradeInfoJson = data.optJSONObject("trade_info");
        JSONObject userInfoJson = data.optJSONObject("user_info");
        JSONObject discountInfoJson = data.optJSONObject("discount_info");

        if (cashdeskShowConfJson != null) {
            // For a missing key, optString gives an empty string, optBoolean gives false and
            // optLong gives 0, so a partial show config still yields defined values rather than
            // nulls.
            cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = cashdeskShowConfJson.optString("confirm_btn_desc");
            cashDeskInfo.cashdesk_show_conf.whether_show_left_time = cashdeskShowConfJson.optBoolean("whether_show_left_time");
            cashDeskInfo.cashdesk_show_conf.left_time = cashdeskShowConfJson.optLong("left_time");

            // show_style is read with optInt, so an absent or non-numeric style becomes 0 here.
            // The aggregate block further down may replace it.
            cashDeskInfo.cashdesk_show_conf.show_style = cashdeskShowConfJson.optInt("show_style");

            // The user agreement is optional inside the show config. Its three fields are written
            // only when the nested object exists; otherwise they keep their constructor values.
            JSONObject userAgreementJson = cashdeskShowConfJson.optJSONObject("user_agreement");
            if (userAgreementJson != null) {
                cashDeskInfo.cashdesk_show_conf.user_agreement.content_url = userAgreementJson.optString("content_url");
                cashDeskInfo.cashdesk_show_conf.user_agreement.default_choose = userAgreementJson.optBoolean("default_choose");
                cashDeskInfo.cashdesk_show_conf.user_agreement.title = userAgreementJson.optString("title");
            }

            // theme is read as text and then parsed a second time. If the server sends a
            // JSON-encoded string such as "{\"button_color\":\"#FF0000\"}", the inner text is
            // parsed. If it sends a nested object, optString returns that object's JSON text,
            // which parses the same way. Text that is not a JSON object throws JSONException,
            // which is printed and leaves both colors unchanged. The rest of the show config stays
            // parsed.
            String theme = cashdeskShowConfJson.optString("theme");
            if (!TextUtils.isEmpty(theme)) {
                try {
                    JSONObject themeJson = new JSONObject(theme);
                    cashDeskInfo.cashdesk_show_conf.theme.button_color = themeJson.optString("button_color");
                    cashDeskInfo.cashdesk_show_conf.theme.font_color = themeJson.optString("font_color");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Besides the three strings, the merchant block reads app_id, which parseQueryResponse
        // does not read for its own merchant_info.
        if (merchantInfoJson != null) {
            merchantInfo.ext_uid_type = merchantInfoJson.optInt("ext_uid_type");
            merchantInfo.merchant_id = merchantInfoJson.optString("merchant_id");
            merchantInfo.merchant_name = merchantInfoJson.optString("merchant_name");
            merchantInfo.app_id = merchantInfoJson.optString("app_id");

            // The merchant object replaces cashDeskInfo.merchant_info only here. A response
            // without merchant_info keeps whatever object CashDeskInfo started with.
            cashDeskInfo.merchant_info = merchantInfo;
        }

        // The four channel entries inside paytype_info are each optional and filled independently.
        // One missing entry leaves its nested object untouched, and the others are still read.
        if (payTypeInfoJson != null) {
            JSONObject aliPayJson = payTypeInfoJson.optJSONObject("ali_pay");
            JSONObject wxPayJson = payTypeInfoJson.optJSONObject("wx_pay");
            JSONObject quickPayJson = payTypeInfoJson.optJSONObject("quick_pay");
            JSONObject balanceJson = payTypeInfoJson.optJSONObject("balance");

            // The ali_pay entry carries account and account_name, which the wx_pay entry does not
            // read. Both entries read the same display and status strings plus a nested
            // channel_info.
            if (aliPayJson != null) {
                cashDeskInfo.paytype_info.ali_pay.account = aliPayJson.optString("account");
                cashDeskInfo.paytype_info.ali_pay.account_name = aliPayJson.optString("account_name");
                cashDeskInfo.paytype_info.ali_pay.mark = aliPayJson.optString("mark");
                cashDeskInfo.paytype_info.ali_pay.msg = aliPayJson.optString("msg");
                cashDeskInfo.paytype_info.ali_pay.status = aliPayJson.optString("status");
                cashDeskInfo.paytype_info.ali_pay.sub_title = aliPayJson.optString("sub_title");
                cashDeskInfo.paytype_info.ali_pay.title = aliPayJson.optString("title");
                cashDeskInfo.paytype_info.ali_pay.icon_url = aliPayJson.optString("icon_url");
                cashDeskInfo.paytype_info.ali_pay.need_pwd = aliPayJson.optString("need_pwd");

                // channel_info is copied as three plain strings. Nothing in this parser looks into
                // channel_data; it is passed on as received.
                JSONObject channelInfoJson = aliPayJson.optJSONObject("channel_info");
                if (channelInfoJson != null) {
                    cashDeskInfo.paytype_info.ali_pay.channel_info.channel_data = channelInfoJson.optString("channel_data");
                    cashDeskInfo.paytype_info.ali_pay.channel_info.paytype = channelInfoJson.optString("paytype");
                    cashDeskInfo.paytype_info.ali_pay.channel_info.channel_pay_type = channelInfoJson.optString("channel_pay_type");
                }
            }

            // The wx_pay entry mirrors ali_pay without the account fields. It is read only when
            // the wx_pay object is present.
            if (wxPayJson != null) {
                cashDeskInfo.paytype_info.wx_pay.mark = wxPayJson.optString("mark");
                cashDeskInfo.paytype_info.wx_pay.msg = wxPayJson.optString("msg");
                cashDeskInfo.paytype_info.wx_pay.status = wxPayJson.optString("status");
                cashDeskInfo.paytype_info.wx_pay.sub_title = wxPayJson.optString("sub_title");
                cashDeskInfo.paytype_info.wx_pay.title = wxPayJson.optString("title");
                cashDeskInfo.paytype_info.wx_pay.icon_url = wxPayJson.optString("icon_url");
                cashDeskInfo.paytype_info.wx_pay.need_pwd = wxPayJson.optString("need_pwd");

                JSONObject channelInfoJson = wxPayJson.optJSONObject("channel_info");
                if (channelInfoJson != null) {
                    cashDeskInfo.paytype_info.wx_pay.channel_info.channel_data = channelInfoJson.optString("channel_data");
                    cashDeskInfo.paytype_info.wx_pay.channel_info.paytype = channelInfoJson.optString("paytype");
                    cashDeskInfo.paytype_info.wx_pay.channel_info.channel_pay_type = channelInfoJson.optString("channel_pay_type");
                }
            }

            // balance_amount and freezed_amount are read as ints while balance_quota stays a
            // string. A missing or non-numeric amount turns into 0 through optInt.
            if (balanceJson != null) {
                cashDeskInfo.paytype_info.balance.balance_amount = balanceJson.optInt("balance_amount");
                cashDeskInfo.paytype_info.balance.balance_quota = balanceJson.optString("balance_quota");
                cashDeskInfo.paytype_info.balance.freezed_amount = balanceJson.optInt("freezed_amount");
                cashDeskInfo.paytype_info.balance.mark = balanceJson.optString("mark");
                cashDeskInfo.paytype_info.balance.msg = balanceJson.optString("msg");
                cashDeskInfo.paytype_info.balance.icon_url = balanceJson.optString("icon_url");
                cashDeskInfo.paytype_info.balance.status = balanceJson.optString("status");
                cashDeskInfo.paytype_info.balance.title = balanceJson.optString("title");
                cashDeskInfo.paytype_info.balance.need_pwd = balanceJson.optString("need_pwd");

                // The tt_-prefixed mark, titles and icon form a second set of display strings read
                // next to the plain ones. They are empty when the server omits them.
                cashDeskInfo.paytype_info.balance.mobile_mask = balanceJson.optString("mobile_mask");
                cashDeskInfo.paytype_info.balance.tt_mark = balanceJson.optString("tt_mark");
                cashDeskInfo.paytype_info.balance.tt_title = balanceJson.optString("tt_title");
                cashDeskInfo.paytype_info.balance.tt_sub_title = balanceJson.optString("tt_sub_title");
                cashDeskInfo.paytype_info.balance.tt_icon_url = balanceJson.optString("tt_icon_url");
            }

            //解析快捷支付
            if (quickPayJson != null) {
                // Cards are appended to quick_pay.cards in array order. An element for which opt
                // returns null is skipped rather than added as an empty card.
                JSONArray cardsJsonArray = quickPayJson.optJSONArray("cards");
                if (cardsJsonArray != null) {
                    // Each call starts from a fresh CashDeskInfo, so the list holds only the cards
                    // of this response; no de-duplication is done, and repeated cards stay
                    // repeated.
                    for (int i = 0; i < cardsJsonArray.length(); i++) {
                        JSONObject cardJson = (JSONObject) cardsJsonArray.opt(i);
                        if (cardJson != null) {
                            TTCJPayCard ttcjPayCard = new TTCJPayCard();
                            ttcjPayCard.status = cardJson.optString("status");
                            ttcjPayCard.msg = cardJson.optString("msg");
                            ttcjPayCard.card_no = cardJson.optString("card_no");
                            ttcjPayCard.card_no_mask = cardJson.optString("card_no_mask");
                            ttcjPayCard.card_type = cardJson.optString("card_type");
                            ttcjPayCard.card_type_name = cardJson.optString("card_type_name");
                            ttcjPayCard.front_bank_code = cardJson.optString("front_bank_code");
                            ttcjPayCard.true_name_mask = cardJson.optString("true_name_mask");
                            ttcjPayCard.front_bank_code_name = cardJson.optString("front_bank_code_name");
                            ttcjPayCard.mobile_mask = cardJson.optString("mobile_mask");

                            // Certificate and mobile values are stored exactly as the server sends
                            // them. This parser does no masking or formatting of its own.
                            ttcjPayCard.certificate_code_mask = cardJson.optString("certificate_code_mask");
                            ttcjPayCard.certificate_type = cardJson.optString("certificate_type");

                            // need_pwd, need_send_sms and need_repaire are kept as strings, the
                            // same as the need_pwd of the other channels. No boolean conversion
                            // happens here.
                            ttcjPayCard.need_pwd = cardJson.optString("need_pwd");
                            ttcjPayCard.need_send_sms = cardJson.optString("need_send_sms");
                            ttcjPayCard.need_repaire = cardJson.optString("need_repaire");

                            ttcjPayCard.icon_url = cardJson.optString("icon_url");
                            // card_level is the only numeric card field. It defaults to 0 when
                            // absent.
                            ttcjPayCard.card_level = cardJson.optInt("card_level");

                            cashDeskInfo.paytype_info.quick_pay.cards.add(ttcjPayCard);
                        }
                    }
                }

                // The quick_pay scalar fields are read whether or not a cards array was present. A
                // quick_pay object with no cards still gets its mark, status and bind-card texts.
                cashDeskInfo.paytype_info.quick_pay.mark = quickPayJson.optString("mark");
                cashDeskInfo.paytype_info.quick_pay.msg = quickPayJson.optString("msg");
                cashDeskInfo.paytype_info.quick_pay.status = quickPayJson.optString("status");
                cashDeskInfo.paytype_info.quick_pay.enable_bind_card = quickPayJson.optString("enable_bind_card");
                cashDeskInfo.paytype_info.quick_pay.enable_bind_card_msg = quickPayJson.optString("enable_bind_card_msg");

                cashDeskInfo.paytype_info.quick_pay.discount_bind_card_msg = quickPayJson.optString("discount_bind_card_msg");
                cashDeskInfo.paytype_info.quick_pay.tt_mark = quickPayJson.optString("tt_mark");
                cashDeskInfo.paytype_info.quick_pay.tt_title = quickPayJson.optString("tt_title");
                cashDeskInfo.paytype_info.quick_pay.tt_sub_title = quickPayJson.optString("tt_sub_title");
                cashDeskInfo.paytype_info.quick_pay.tt_icon_url = quickPayJson.optString("tt_icon_url");

            }


            // default_pay_channel is copied verbatim. It is not checked against the filtered
            // pay_channels list built next.
            cashDeskInfo.paytype_info.default_pay_channel = payTypeInfoJson.optString("default_pay_channel");

            // Only the four known channel names are kept, in server order, and duplicates stay.
            // Any other name is dropped. Example: ["alipay","unionpay","wx","wx"] becomes
            // ["alipay","wx","wx"].
            JSONArray channelsJson = payTypeInfoJson.optJSONArray("pay_channels");
            if (channelsJson != null) {
                for (int i = 0; i < channelsJson.length(); i++) {
                    if ("wx".equals(channelsJson.optString(i))) {
                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                    } else if ("alipay".equals(channelsJson.optString(i))) {
                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                    } else if ("balance".equals(channelsJson.optString(i))) {
                        cashDeskInfo.paytype_info.pay_channels.add("balance");
                    } else if ("quickpay".equals(channelsJson.optString(i))) {
                        cashDeskInfo.paytype_info.pay_channels.add("quickpay");
                    }
                }
            }

            // show_channel_num is 0 when absent. The aggregate block replaces it only with a
            // positive current value.
            cashDeskInfo.paytype_info.show_channel_num = payTypeInfoJson.optInt("show_channel_num");

        }

        // process_info gets a new holder attached only when the section exists.
        // parseVerifyResponse later updates these same three fields on
        // PayContext.currentCashDeskInfo.
        if (processInfoJson != null) {
            processInfo.create_time = processInfoJson.optLong("create_time");
            processInfo.process_id = processInfoJson.optString("process_id");
            processInfo.process_info = processInfoJson.optString("process_info");

            cashDeskInfo.process_info = processInfo;
        }

        // code and msg sit at the top level and are read unconditionally. A response holding only
        // these two keys still yields a complete CashDeskInfo with every section at its defaults.
        cashDeskInfo.code = data.optString("code");
        cashDeskInfo.msg = data.optString("msg");

        if (tradeInfoJson != null) {
            // The trade times are read as longs and trade_amount as an int. Missing values become
            // 0, and no unit conversion happens in this parser.
            orderInfo.create_time = tradeInfoJson.optLong("create_time");
            orderInfo.expire_time = tradeInfoJson.optLong("expire_time");
            orderInfo.out_trade_no = tradeInfoJson.optString("out_trade_no");
            orderInfo.trade_amount = tradeInfoJson.optInt("trade_amount");
            orderInfo.trade_desc = tradeInfoJson.optString("trade_desc");
            orderInfo.trade_name = tradeInfoJson.optString("trade_name");
            orderInfo.trade_no = tradeInfoJson.optString("trade_no");
            orderInfo.trade_status = tradeInfoJson.optString("trade_status");
            orderInfo.trade_time = tradeInfoJson.optLong("trade_time");
            orderInfo.trade_type = tradeInfoJson.optString("trade_type");

            // As with merchant_info, the trade holder replaces cashDeskInfo.trade_info only when
            // trade_info is present.
            cashDeskInfo.trade_info = orderInfo;
        }

        // user_info is written into the object CashDeskInfo already holds, not into a new one.
        // Absent keys overwrite nothing only when the whole section is missing; present-but-empty
        // sections set empty strings.
        if (userInfoJson != null) {
            cashDeskInfo.user_info.mid = userInfoJson.optString("mid");
            cashDeskInfo.user_info.uid = userInfoJson.optString("uid");

            cashDeskInfo.user_info.auth_status = userInfoJson.optString("auth_status");
            cashDeskInfo.user_info.auth_url = userInfoJson.optString("auth_url");
            cashDeskInfo.user_info.certificate_num = userInfoJson.optString("certificate_num");
            cashDeskInfo.user_info.certificate_type = userInfoJson.optString("certificate_type");
            cashDeskInfo.user_info.m_name = userInfoJson.optString("m_name");


            // uid_type and pay_id_state are the numeric user fields and default to 0. The URLs and
            // statuses remain strings.
            cashDeskInfo.user_info.uid_type = userInfoJson.optInt("uid_type");
            cashDeskInfo.user_info.find_pwd_url = userInfoJson.optString("find_pwd_url");
            cashDeskInfo.user_info.pwd_status = userInfoJson.optString("pwd_status");

            cashDeskInfo.user_info.bind_url = userInfoJson.optString("bind_url");
            cashDeskInfo.user_info.declive_url = userInfoJson.optString("declive_url");
            cashDeskInfo.user_info.pay_id_state = userInfoJson.optInt("pay_id_state");
        }

        if (discountInfoJson != null) {
            // Discounts are appended to discount_info.discounts in array order, skipping elements
            // for which opt returns null, just like the card loop above.
            JSONArray discountsJson = discountInfoJson.optJSONArray("discounts");
            if (discountsJson != null) {
                for (int i = 0; i < discountsJson.length(); i++) {
                    JSONObject discountJson = (JSONObject) discountsJson.opt(i);
                    if (discountJson != null) {
                        TTCJPayDiscount ttcjPayDiscount = new TTCJPayDiscount();
                        ttcjPayDiscount.merchant_id = discountJson.optString("merchant_id");
                        ttcjPayDiscount.merchant_id = discountJson.optString("merchant_id");
                        // discount_amount is read as an int and is 0 when absent. The other
                        // identifying fields of a discount are strings.
                        ttcjPayDiscount.discount_amount = discountJson.optInt("discount_amount");
                        ttcjPayDiscount.status = discountJson.optString("status");
                        ttcjPayDiscount.msg = discountJson.optString("msg");
                        ttcjPayDiscount.uid = discountJson.optString("uid");

                        ttcjPayDiscount.discount_name = discountJson.optString("discount_name");
                        ttcjPayDiscount.discount_id = discountJson.optString("discount_id");
                        ttcjPayDiscount.discount_type = discountJson.optString("discount_type");
                        // Begin and end times are read as longs. The parser does not compare them
                        // with each other or with any clock.
                        ttcjPayDiscount.discount_begin_time = discountJson.optLong("discount_begin_time");
                        ttcjPayDiscount.discount_end_time = discountJson.optLong("discount_end_time");
                        ttcjPayDiscount.discount_rule_desc = discountJson.optString("discount_rule_desc");
                        ttcjPayDiscount.enable_overlap = discountJson.optString("enable_overlap");
                        ttcjPayDiscount.discount_abstract = discountJson.optString("discount_abstract");
                        ttcjPayDiscount.discount_exts = discountJson.optString("discount_exts");

                        // The threshold amounts reached_amount, min_payed_amount and
                        // max_deduction_amount are read only in this parser. The discount loop in
                        // parseQueryResponse leaves them at their defaults.
                        ttcjPayDiscount.reached_amount = discountJson.optInt("reached_amount");
                        ttcjPayDiscount.min_payed_amount = discountJson.optInt("min_payed_amount");
                        ttcjPayDiscount.max_deduction_amount = discountJson.optInt("max_deduction_amount");

                        cashDeskInfo.discount_info.discounts.add(ttcjPayDiscount);
                    }
                }
            }

            // The section-level msg and status are read even when the discounts array is absent or
            // empty.
            cashDeskInfo.discount_info.msg = discountInfoJson.optString("msg");
            cashDeskInfo.discount_info.status = discountInfoJson.optString("status");
        }


        //结果页配置信息
        JSONObject resultPageShowConf = data.optJSONObject("result_page_show_conf");
        if (resultPageShowConf != null) {
            // Banner objects are appended to result_page_show_conf.discount_banner in array order.
            // The length check simply skips the loop for an empty array.
            JSONArray discountInfoBannersJson = resultPageShowConf.optJSONArray("discount_banner");
            if (discountInfoBannersJson != null && discountInfoBannersJson.length() > 0) {
                for (int i = 0; i < discountInfoBannersJson.length(); i++) {
                    JSONObject discountInfoBannerJson = discountInfoBannersJson.optJSONObject(i);

                    ResultPageShowConf.BannerItem bannerItem = new ResultPageShowConf.BannerItem();
                    bannerItem.banner = discountInfoBannerJson.optString("banner");
                    bannerItem.url = discountInfoBannerJson.optString("url");
                    cashDeskInfo.result_page_show_conf.discount_banner.add(bannerItem);
                }
            }
            // remain_time and query_result_times are ints that default to 0 when absent; the
            // success texts default to empty strings.
            cashDeskInfo.result_page_show_conf.remain_time = resultPageShowConf.optInt("remain_time");
            cashDeskInfo.result_page_show_conf.success_desc = resultPageShowConf.optString("success_desc");
            cashDeskInfo.result_page_show_conf.success_url = resultPageShowConf.optString("success_url");
            cashDeskInfo.result_page_show_conf.success_btn_desc = resultPageShowConf.optString("success_btn_desc");
            cashDeskInfo.result_page_show_conf.query_result_times = resultPageShowConf.optInt("query_result_times");
            // This show_style belongs to the result page and is separate from
            // cashdesk_show_conf.show_style. The aggregate block never touches it.
            cashDeskInfo.result_page_show_conf.show_style = resultPageShowConf.optInt("show_style");

            //middle_banner通用交互广告区域
            JSONObject middleBanner = resultPageShowConf.optJSONObject("middle_banner");
            // middle_banner has two optional lists and a banner_type. Each list is filled
            // independently.
            if (middleBanner != null) {
                // 通用banner
                JSONArray middleDiscountBanners = middleBanner.optJSONArray("discount_banner");
                // Middle banners reuse the banner and url shape of the result-page banners but go
                // into their own list on middle_banner.
                if (middleDiscountBanners != null && middleDiscountBanners.length() > 0) {
                    for (int i = 0; i < middleDiscountBanners.length(); i++) {
                        JSONObject middleDiscountBanner = middleDiscountBanners.optJSONObject(i);

                        MiddleBanner.MiddleBannerItem middleBannerItem = new MiddleBanner.MiddleBannerItem();
                        middleBannerItem.banner = middleDiscountBanner.optString("banner");
                        middleBannerItem.url = middleDiscountBanner.optString("url");
                        cashDeskInfo.result_page_show_conf.middle_banner.discount_banner.add(middleBannerItem);
                    }
                }
                // 优惠过的用户
                JSONArray discountUsers = middleBanner.optJSONArray("discount_users");
                // Users who used the discount are appended in server order. is_verified is false
                // whenever the key is absent.
                if (discountUsers != null && discountUsers.length() > 0) {
                    for (int i = 0; i < discountUsers.length(); i++) {
                        JSONObject discountUserJSON = discountUsers.optJSONObject(i);

                        MiddleBanner.DiscountUserItem discountUserItem = new MiddleBanner.DiscountUserItem();
                        discountUserItem.name = discountUserJSON.optString("name");
                        discountUserItem.desc = discountUserJSON.optString("desc");
                        discountUserItem.avatar_url = discountUserJSON.optString("avatar_url");
                        discountUserItem.is_verified = discountUserJSON.optBoolean("is_verified");
                        discountUserItem.user_id = discountUserJSON.optString("user_id");
                        cashDeskInfo.result_page_show_conf.middle_banner.discount_users.add(discountUserItem);
                    }
                }
                // banner_type is read even when both lists are empty or missing.
                cashDeskInfo.result_page_show_conf.middle_banner.banner_type = middleBanner.optString("banner_type");
            }
        }

        //聚合支付时缓存payTypeInfo和cashdeskShowConf，并用当前收银台信息中的非空值覆盖
        if (PayContext.getInstance() != null && PayContext.getInstance().isAggregatePayment()) {
            // What gets cached is the raw server JSON, not the merged result, because these writes
            // run before the overrides below. loadCachedCashDeskInfo reads the same two keys back.
            // A section missing from this response leaves any earlier stored entry in place.
            if (payTypeInfoJson != null) {
                PreferenceStore.putString3("tt_cj_pay_aggregate_payment_pay_type_info", payTypeInfoJson.toString());
            }
            if (cashdeskShowConfJson != null) {
                PreferenceStore.putString3("tt_cj_pay_aggregate_payment_cashdesk_show_conf", cashdeskShowConfJson.toString());
            }
            // In aggregate mode the CashDeskInfo already held by PayContext wins wherever its
            // value is non-empty. Example: if the current ali_pay title is set and the new
            // response sends another, the returned object keeps the current title; if the current
            // title is empty, the parsed one stays. Only the ali_pay, wx_pay, channel-list and
            // show-config fields below are merged; balance, quick_pay and all other sections keep
            // their parsed values.
            if (PayContext.currentCashDeskInfo != null) {
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.account)) {
                    cashDeskInfo.paytype_info.ali_pay.account = PayContext.currentCashDeskInfo.paytype_info.ali_pay.account;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.account_name)) {
                    cashDeskInfo.paytype_info.ali_pay.account_name = PayContext.currentCashDeskInfo.paytype_info.ali_pay.account_name;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.mark)) {
                    cashDeskInfo.paytype_info.ali_pay.mark = PayContext.currentCashDeskInfo.paytype_info.ali_pay.mark;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.msg)) {
                    cashDeskInfo.paytype_info.ali_pay.msg = PayContext.currentCashDeskInfo.paytype_info.ali_pay.msg;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.status)) {
                    cashDeskInfo.paytype_info.ali_pay.status = PayContext.currentCashDeskInfo.paytype_info.ali_pay.status;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.sub_title)) {
                    cashDeskInfo.paytype_info.ali_pay.sub_title = PayContext.currentCashDeskInfo.paytype_info.ali_pay.sub_title;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.title)) {
                    cashDeskInfo.paytype_info.ali_pay.title = PayContext.currentCashDeskInfo.paytype_info.ali_pay.title;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.icon_url)) {
                    cashDeskInfo.paytype_info.ali_pay.icon_url = PayContext.currentCashDeskInfo.paytype_info.ali_pay.icon_url;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.ali_pay.need_pwd)) {
                    cashDeskInfo.paytype_info.ali_pay.need_pwd = PayContext.currentCashDeskInfo.paytype_info.ali_pay.need_pwd;
                }
                // The wx_pay fields follow the same non-empty rule as ali_pay. Neither channel's
                // channel_info is merged, so it always comes from this response.
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.mark)) {
                    cashDeskInfo.paytype_info.wx_pay.mark = PayContext.currentCashDeskInfo.paytype_info.wx_pay.mark;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.msg)) {
                    cashDeskInfo.paytype_info.wx_pay.msg = PayContext.currentCashDeskInfo.paytype_info.wx_pay.msg;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.status)) {
                    cashDeskInfo.paytype_info.wx_pay.status = PayContext.currentCashDeskInfo.paytype_info.wx_pay.status;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.sub_title)) {
                    cashDeskInfo.paytype_info.wx_pay.sub_title = PayContext.currentCashDeskInfo.paytype_info.wx_pay.sub_title;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.title)) {
                    cashDeskInfo.paytype_info.wx_pay.title = PayContext.currentCashDeskInfo.paytype_info.wx_pay.title;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.icon_url)) {
                    cashDeskInfo.paytype_info.wx_pay.icon_url = PayContext.currentCashDeskInfo.paytype_info.wx_pay.icon_url;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.wx_pay.need_pwd)) {
                    cashDeskInfo.paytype_info.wx_pay.need_pwd = PayContext.currentCashDeskInfo.paytype_info.wx_pay.need_pwd;
                }
                // A non-empty current default channel replaces the parsed one, even if the parsed
                // pay_channels list does not contain it.
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.paytype_info.default_pay_channel)) {
                    cashDeskInfo.paytype_info.default_pay_channel = PayContext.currentCashDeskInfo.paytype_info.default_pay_channel;
                }
                // The channel list is replaced as a whole, never mixed. clear then addAll is used,
                // so a non-empty current list wins entirely. Example: current [wx, alipay] and
                // parsed [alipay, balance] give [wx, alipay]. An empty current list keeps the
                // parsed one.
                if (PayContext.currentCashDeskInfo.paytype_info.pay_channels != null && PayContext.currentCashDeskInfo.paytype_info.pay_channels.size() > 0) {
                    cashDeskInfo.paytype_info.pay_channels.clear();
                    cashDeskInfo.paytype_info.pay_channels.addAll(PayContext.currentCashDeskInfo.paytype_info.pay_channels);
                }
                // Only a positive current count replaces the parsed show_channel_num. A current
                // value of 0 keeps whatever the response sent.
                if (PayContext.currentCashDeskInfo.paytype_info.show_channel_num > 0) {
                    cashDeskInfo.paytype_info.show_channel_num = PayContext.currentCashDeskInfo.paytype_info.show_channel_num;
                }

                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.cashdesk_show_conf.confirm_btn_desc)) {
                    cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = PayContext.currentCashDeskInfo.cashdesk_show_conf.confirm_btn_desc;
                }
                // whether_show_left_time is copied with no condition. The current flag therefore
                // always wins, including when it is false and the response said true.
                cashDeskInfo.cashdesk_show_conf.whether_show_left_time = PayContext.currentCashDeskInfo.cashdesk_show_conf.whether_show_left_time;
                // left_time is taken from the current info only when it is above zero. A current 0
                // keeps the parsed countdown.
                if (PayContext.currentCashDeskInfo.cashdesk_show_conf.left_time > 0) {
                    cashDeskInfo.cashdesk_show_conf.left_time = PayContext.currentCashDeskInfo.cashdesk_show_conf.left_time;
                }
                // show_style is copied whenever the current value is zero or more. Only a negative
                // current style leaves the freshly parsed one in place.
                if (PayContext.currentCashDeskInfo.cashdesk_show_conf.show_style >= 0) {
                    cashDeskInfo.cashdesk_show_conf.show_style = PayContext.currentCashDeskInfo.cashdesk_show_conf.show_style;
                }
                // The theme colors follow the non-empty rule. Each color is decided separately, so
                // the result can mix a current button color with a parsed font color.
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.cashdesk_show_conf.theme.button_color)) {
                    cashDeskInfo.cashdesk_show_conf.theme.button_color = PayContext.currentCashDeskInfo.cashdesk_show_conf.theme.button_color;
                }
                if (!TextUtils.isEmpty(PayContext.currentCashDeskInfo.cashdesk_show_conf.theme.font_color)) {
                    cashDeskInfo.cashdesk_show_conf.theme.font_color = PayContext.currentCashDeskInfo.cashdesk_show_conf.theme.font_color;
                }
            }
        }

        // The returned object is new on every call. It is not itself stored into PayContext here.
        return cashDeskInfo;
    }

    /**
     * Maps a password-verification response into a new PwdVerifyResponse. As a side effect, it
     * also refreshes the process fields of the shared PayContext.currentCashDeskInfo. data must be
     * non-null.
     */
    public static PwdVerifyResponse parseVerifyResponse(JSONObject data) {
        PwdVerifyResponse resp = new PwdVerifyResponse();

        resp.code = data.optString("code");
        resp.msg = data.optString("msg");
        resp.jump_url = data.optString("jump_url");
        resp.pay_flow_no = data.optString("pay_flow_no");
        // The retry and lock counters are read as ints and are 0 when absent. The lock description
        // stays a display string.
        resp.pwd_left_retry_time = data.optInt("pwd_left_retry_time");
        resp.pwd_left_lock_time = data.optInt("pwd_left_lock_time");
        resp.pwd_left_lock_time_desc = data.optString("pwd_left_lock_time_desc");

        // channel_info is written into resp's own nested object, so PwdVerifyResponse must create
        // it. When the section is absent its three fields keep their defaults.
        JSONObject channelInfoJson = data.optJSONObject("channel_info");
        if (channelInfoJson != null) {
            resp.channel_info.channel_data = channelInfoJson.optString("channel_data");
            resp.channel_info.paytype = channelInfoJson.optString("paytype");
            resp.channel_info.channel_pay_type = channelInfoJson.optString("channel_pay_type");
        }

        JSONObject processInfoJson = data.optJSONObject("process_info");
        // process_info is not stored on resp. Instead it overwrites the three process fields of
        // the current cash desk info. This happens only when both the section and the shared
        // object exist, so without a current CashDeskInfo the values are dropped. Later readers of
        // currentCashDeskInfo.process_info see the most recent verification's values.
        if (processInfoJson != null && PayContext.currentCashDeskInfo != null) {
            PayContext.currentCashDeskInfo.process_info.create_time = processInfoJson.optLong("create_time");
            PayContext.currentCashDeskInfo.process_info.process_id = processInfoJson.optString("process_id");
            PayContext.currentCashDeskInfo.process_info.process_info = processInfoJson.optString("process_info");
        }

        return resp;
    }

    /**
     * Maps a cash-desk query response into a new CashDeskQueryResponse. The result, merchant,
     * trade and user sections are written into nested objects that the response class must create.
     * Unlike the other parsers, this method also reads pay_info items and button_info. It never
     * touches shared state. data must be non-null.
     */
    public static CashDeskQueryResponse parseQueryResponse(JSONObject data) {
        CashDeskQueryResponse resp = new CashDeskQueryResponse();

        resp.code = data.optString("code");
        resp.msg = data.optString("msg");

        // This array is keyed "discount", not the "discounts" used by parseCashDeskInfo. Each item
        // omits reached_amount, min_payed_amount and max_deduction_amount, so those keep their
        // constructor defaults.
        JSONArray discountsJson = data.optJSONArray("discount");
        if (discountsJson != null && discountsJson.length() > 0) {
            for (int i = 0; i < discountsJson.length(); i++) {
                JSONObject discountJson = discountsJson.optJSONObject(i);

                TTCJPayDiscount discount = new TTCJPayDiscount();

                discount.discount_abstract = discountJson.optString("discount_abstract");
                discount.discount_amount = discountJson.optInt("discount_amount");
                discount.discount_begin_time = discountJson.optLong("discount_begin_time");
                discount.discount_end_time = discountJson.optLong("discount_end_time");
                discount.discount_exts = discountJson.optString("discount_exts");
                discount.discount_id = discountJson.optString("discount_id");
                discount.discount_name = discountJson.optString("discount_name");
                discount.discount_rule_desc = discountJson.optString("discount_rule_desc");
                discount.discount_type = discountJson.optString("discount_type");
                discount.enable_overlap = discountJson.optString("enable_overlap");
                // merchant_id is read once here. The fields are listed alphabetically rather than
                // in the order parseCashDeskInfo uses, but they map to the same TTCJPayDiscount
                // fields.
                discount.merchant_id = discountJson.optString("merchant_id");
                discount.msg = discountJson.optString("msg");
                discount.status = discountJson.optString("status");
                discount.uid = discountJson.optString("uid");

                resp.discount.add(discount);
            }
        }

        // The query merchant block has no app_id. ext_uid_type is 0 when absent.
        JSONObject merchantInfoJson = data.optJSONObject("merchant_info");
        if (merchantInfoJson != null) {
            resp.merchant_info.ext_uid_type = merchantInfoJson.optInt("ext_uid_type");
            resp.merchant_info.merchant_id = merchantInfoJson.optString("merchant_id");
            resp.merchant_info.merchant_name = merchantInfoJson.optString("merchant_name");
        }

        // Each pay_info element becomes a PayInfoItem appended in array order. The items describe
        // the parts of the payment as the server reports them.
        JSONArray payInfoItemJSONArray = data.optJSONArray("pay_info");
        if (payInfoItemJSONArray != null && payInfoItemJSONArray.length() > 0) {
            for (int i = 0; i < payInfoItemJSONArray.length(); i++) {
                JSONObject payInfoItemJSON = payInfoItemJSONArray.optJSONObject(i);

                CashDeskQueryResponse.PayInfoItem payInfoItem = new CashDeskQueryResponse.PayInfoItem();
                // amount is an int defaulting to 0. paytype, name, desc and color_type stay
                // strings and are not checked against any channel list.
                payInfoItem.amount = payInfoItemJSON.optInt("amount");
                payInfoItem.paytype = payInfoItemJSON.optString("paytype");
                payInfoItem.name = payInfoItemJSON.optString("name");
                payInfoItem.desc = payInfoItemJSON.optString("desc");
                payInfoItem.color_type = payInfoItemJSON.optString("color_type");

                // account_info is attached only when present. Otherwise payInfoItem.account_info
                // keeps whatever the PayInfoItem constructor set.
                JSONObject accountInfoJSON = payInfoItemJSON.optJSONObject("account_info");
                if (accountInfoJSON != null) {
                    CashDeskQueryResponse.AccountInfo accountInfo = new CashDeskQueryResponse.AccountInfo();
                    accountInfo.account_type = accountInfoJSON.optString("account_type");
                    accountInfo.account = accountInfoJSON.optString("account");
                    accountInfo.account_name = accountInfoJSON.optString("account_name");

                    payInfoItem.account_info = accountInfo;
                }

                resp.pay_info.add(payInfoItem);
            }
        }

        // The query trade block also reads return_url, which parseCashDeskInfo does not. The rest
        // matches that method's trade fields.
        JSONObject tradeInfoJson = data.optJSONObject("trade_info");
        if (tradeInfoJson != null) {
            resp.trade_info.create_time = tradeInfoJson.optLong("create_time");
            resp.trade_info.expire_time = tradeInfoJson.optLong("expire_time");
            resp.trade_info.out_trade_no = tradeInfoJson.optString("out_trade_no");
            resp.trade_info.return_url = tradeInfoJson.optString("return_url");
            resp.trade_info.trade_amount = tradeInfoJson.optInt("trade_amount");
            resp.trade_info.trade_desc = tradeInfoJson.optString("trade_desc");
            resp.trade_info.trade_name = tradeInfoJson.optString("trade_name");
            resp.trade_info.trade_no = tradeInfoJson.optString("trade_no");
            resp.trade_info.trade_status = tradeInfoJson.optString("trade_status");
            resp.trade_info.trade_time = tradeInfoJson.optLong("trade_time");
            resp.trade_info.trade_type = tradeInfoJson.optString("trade_type");
        }

        JSONObject userInfoJson = data.optJSONObject("user_info");
        if (userInfoJson != null) {
            // Only seven user fields are read here; URLs, password status and pay_id_state are not
            // part of the query result.
            resp.user_info.auth_status = userInfoJson.optString("auth_status");
            resp.user_info.certificate_num = userInfoJson.optString("certificate_num");
            resp.user_info.certificate_type = userInfoJson.optString("certificate_type");
            resp.user_info.m_name = userInfoJson.optString("m_name");
            resp.user_info.mid = userInfoJson.optString("mid");
            resp.user_info.uid = userInfoJson.optString("uid");
            resp.user_info.uid_type = userInfoJson.optInt("uid_type");
        }

        //结果页配置信息
        JSONObject resultPageShowConf = data.optJSONObject("result_page_show_conf");
        // The result-page block repeats the parsing from parseCashDeskInfo field for field but
        // writes into resp. A change to that JSON shape has to be made in both places.
        if (resultPageShowConf != null) {
            JSONArray discountInfoBannersJson = resultPageShowConf.optJSONArray("discount_banner");
            if (discountInfoBannersJson != null && discountInfoBannersJson.length() > 0) {
                for (int i = 0; i < discountInfoBannersJson.length(); i++) {
                    JSONObject discountInfoBannerJson = discountInfoBannersJson.optJSONObject(i);

                    ResultPageShowConf.BannerItem bannerItem = new ResultPageShowConf.BannerItem();
                    bannerItem.banner = discountInfoBannerJson.optString("banner");
                    bannerItem.url = discountInfoBannerJson.optString("url");
                    resp.result_page_show_conf.discount_banner.add(bannerItem);
                }
            }
            resp.result_page_show_conf.remain_time = resultPageShowConf.optInt("remain_time");
            resp.result_page_show_conf.success_desc = resultPageShowConf.optString("success_desc");
            resp.result_page_show_conf.success_url = resultPageShowConf.optString("success_url");
            resp.result_page_show_conf.success_btn_desc = resultPageShowConf.optString("success_btn_desc");
            resp.result_page_show_conf.query_result_times = resultPageShowConf.optInt("query_result_times");
            // This show_style is the result page's own style, defaulting to 0.
            resp.result_page_show_conf.show_style = resultPageShowConf.optInt("show_style");

            //middle_banner通用交互广告区域
            JSONObject middleBanner = resultPageShowConf.optJSONObject("middle_banner");
            // Middle banner and discount users are parsed exactly as in parseCashDeskInfo, in
            // array order.
            if (middleBanner != null) {
                // 通用banner
                JSONArray middleDiscountBanners = middleBanner.optJSONArray("discount_banner");
                if (middleDiscountBanners != null && middleDiscountBanners.length() > 0) {
                    for (int i = 0; i < middleDiscountBanners.length(); i++) {
                        JSONObject middleDiscountBanner = middleDiscountBanners.optJSONObject(i);

                        MiddleBanner.MiddleBannerItem middleBannerItem = new MiddleBanner.MiddleBannerItem();
                        middleBannerItem.banner = middleDiscountBanner.optString("banner");
                        middleBannerItem.url = middleDiscountBanner.optString("url");
                        resp.result_page_show_conf.middle_banner.discount_banner.add(middleBannerItem);
                    }
                }
                // 优惠过的用户
                JSONArray discountUsers = middleBanner.optJSONArray("discount_users");
                if (discountUsers != null && discountUsers.length() > 0) {
                    for (int i = 0; i < discountUsers.length(); i++) {
                        JSONObject discountUserJSON = discountUsers.optJSONObject(i);

                        MiddleBanner.DiscountUserItem discountUserItem = new MiddleBanner.DiscountUserItem();
                        discountUserItem.name = discountUserJSON.optString("name");
                        discountUserItem.desc = discountUserJSON.optString("desc");
                        discountUserItem.avatar_url = discountUserJSON.optString("avatar_url");
                        discountUserItem.is_verified = discountUserJSON.optBoolean("is_verified");
                        discountUserItem.user_id = discountUserJSON.optString("user_id");
                        resp.result_page_show_conf.middle_banner.discount_users.add(discountUserItem);
                    }
                }
                // banner_type is set whenever middle_banner exists, even if both of its lists are
                // empty.
                resp.result_page_show_conf.middle_banner.banner_type = middleBanner.optString("banner_type");
            }
        }

        // 按钮信息
        JSONObject buttonInfoJson = data.optJSONObject("button_info");
        if (buttonInfoJson != null) {
            // The button description strings are read with optString, and action is an int that is
            // 0 when absent. What each action value means is decided by callers.
            resp.button_info.page_desc = buttonInfoJson.optString("page_desc");
            resp.button_info.button_desc = buttonInfoJson.optString("button_desc");
            resp.button_info.button_type = buttonInfoJson.optString("button_type");
            resp.button_info.action = buttonInfoJson.optInt("action");
        }
        return resp;
    }

    /**
     * Maps an order response to three top-level strings. Each is empty when absent, so callers see
     * no nulls from this parser.
     */
    public static OrderResponse parseOrderResponse(JSONObject data) {
        OrderResponse resp = new OrderResponse();
        resp.code = data.optString("code");
        resp.msg = data.optString("msg");
        resp.req_order_no = data.optString("req_order_no");
        return resp;
    }

    /**
     * 从缓存中读取CJPayCashDeskInfo信息
     */
    public static CashDeskInfo loadCachedCashDeskInfo() {
        // Rebuilds a CashDeskInfo from the two entries parseCashDeskInfo caches in aggregate mode.
        // It restores only ali_pay, wx_pay, the default channel, the channel list, the show count
        // and the basic show config. Balance, quick_pay, channel_info, user_agreement and all
        // other sections stay as the constructor sets them. Every path ends with pay_channels and
        // default_pay_channel set in some way.
        CashDeskInfo cashDeskInfo = new CashDeskInfo();

        // These are the same keys written by parseCashDeskInfo. TextUtils.isEmpty treats both a
        // null and an empty stored value as no cache.
        String payTypeInfoStr = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_pay_type_info");
        String cashdeskShowConfStr = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_cashdesk_show_conf");

        if (!TextUtils.isEmpty(payTypeInfoStr)) {
            try {
                // new JSONObject throws JSONException on malformed text, which sends control to
                // the fixed defaults in the catch block below.
                JSONObject payTypeInfoJson = new JSONObject(payTypeInfoStr);
                if (payTypeInfoJson != null) {
                    JSONObject aliPayJson = payTypeInfoJson.optJSONObject("ali_pay");
                    JSONObject wxPayJson = payTypeInfoJson.optJSONObject("wx_pay");

                    // Only the display and status fields of ali_pay and wx_pay are restored. Their
                    // channel_info objects are not.
                    if (aliPayJson != null) {
                        cashDeskInfo.paytype_info.ali_pay.account = aliPayJson.optString("account");
                        cashDeskInfo.paytype_info.ali_pay.account_name = aliPayJson.optString("account_name");
                        cashDeskInfo.paytype_info.ali_pay.mark = aliPayJson.optString("mark");
                        cashDeskInfo.paytype_info.ali_pay.msg = aliPayJson.optString("msg");
                        cashDeskInfo.paytype_info.ali_pay.status = aliPayJson.optString("status");
                        cashDeskInfo.paytype_info.ali_pay.sub_title = aliPayJson.optString("sub_title");
                        cashDeskInfo.paytype_info.ali_pay.title = aliPayJson.optString("title");
                        cashDeskInfo.paytype_info.ali_pay.icon_url = aliPayJson.optString("icon_url");
                        cashDeskInfo.paytype_info.ali_pay.need_pwd = aliPayJson.optString("need_pwd");
                    }

                    if (wxPayJson != null) {
                        cashDeskInfo.paytype_info.wx_pay.mark = wxPayJson.optString("mark");
                        cashDeskInfo.paytype_info.wx_pay.msg = wxPayJson.optString("msg");
                        cashDeskInfo.paytype_info.wx_pay.status = wxPayJson.optString("status");
                        cashDeskInfo.paytype_info.wx_pay.sub_title = wxPayJson.optString("sub_title");
                        cashDeskInfo.paytype_info.wx_pay.title = wxPayJson.optString("title");
                        cashDeskInfo.paytype_info.wx_pay.icon_url = wxPayJson.optString("icon_url");
                        cashDeskInfo.paytype_info.wx_pay.need_pwd = wxPayJson.optString("need_pwd");
                    }

                    // A stored pre-selection overrides both the cached default and the cached
                    // channel list. alipay or wx gives a fixed two-entry list with the chosen
                    // channel first. Example: a pre-selection of wx with a cached list [alipay,
                    // balance] yields default wx and channels [wx, alipay].
                    String preSelectedPayment = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_pre_selected_payment");
                    if (!TextUtils.isEmpty(preSelectedPayment)) {
                        if ("alipay".equals(preSelectedPayment)) {
                            cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                            cashDeskInfo.paytype_info.pay_channels.add("alipay");
                            cashDeskInfo.paytype_info.pay_channels.add("wx");
                        } else if ("wx".equals(preSelectedPayment)) {
                            cashDeskInfo.paytype_info.default_pay_channel = "wx";
                            cashDeskInfo.paytype_info.pay_channels.add("wx");
                            cashDeskInfo.paytype_info.pay_channels.add("alipay");
                        } else {
                            // A non-empty pre-selection other than alipay or wx falls back to the
                            // cached default and list, filtered to the four known names as in
                            // parseCashDeskInfo.
                            cashDeskInfo.paytype_info.default_pay_channel = payTypeInfoJson.optString("default_pay_channel");

                            JSONArray channelsJson = payTypeInfoJson.optJSONArray("pay_channels");
                            if (channelsJson != null) {
                                for (int i = 0; i < channelsJson.length(); i++) {
                                    if ("wx".equals(channelsJson.optString(i))) {
                                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                                    } else if ("alipay".equals(channelsJson.optString(i))) {
                                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                                    } else if ("balance".equals(channelsJson.optString(i))) {
                                        cashDeskInfo.paytype_info.pay_channels.add("balance");
                                    } else if ("quickpay".equals(channelsJson.optString(i))) {
                                        cashDeskInfo.paytype_info.pay_channels.add("quickpay");
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a pre-selection the cached default and channel list are used,
                        // with unknown names dropped.
                        cashDeskInfo.paytype_info.default_pay_channel = payTypeInfoJson.optString("default_pay_channel");

                        JSONArray channelsJson = payTypeInfoJson.optJSONArray("pay_channels");
                        if (channelsJson != null) {
                            for (int i = 0; i < channelsJson.length(); i++) {
                                if ("wx".equals(channelsJson.optString(i))) {
                                    cashDeskInfo.paytype_info.pay_channels.add("wx");
                                } else if ("alipay".equals(channelsJson.optString(i))) {
                                    cashDeskInfo.paytype_info.pay_channels.add("alipay");
                                } else if ("balance".equals(channelsJson.optString(i))) {
                                    cashDeskInfo.paytype_info.pay_channels.add("balance");
                                } else if ("quickpay".equals(channelsJson.optString(i))) {
                                    cashDeskInfo.paytype_info.pay_channels.add("quickpay");
                                }
                            }
                        }
                    }
                    // The cached count is used as is, so it is 0 if the cached JSON lacks
                    // show_channel_num.
                    cashDeskInfo.paytype_info.show_channel_num = payTypeInfoJson.optInt("show_channel_num");

                }else {
                    // 如果解析失败走保底逻辑
                    cashDeskInfo.paytype_info.ali_pay.account = "";
                    cashDeskInfo.paytype_info.ali_pay.account_name = "";
                    cashDeskInfo.paytype_info.ali_pay.mark = "推荐";
                    cashDeskInfo.paytype_info.ali_pay.msg = "";
                    cashDeskInfo.paytype_info.ali_pay.status = "1";
                    cashDeskInfo.paytype_info.ali_pay.sub_title = "数亿用户都在用，安全可托付";
                    cashDeskInfo.paytype_info.ali_pay.title = "支付宝";
                    cashDeskInfo.paytype_info.ali_pay.icon_url = "https://cdn.example/icon/alipay.png";
                    cashDeskInfo.paytype_info.ali_pay.need_pwd = "0";

                    cashDeskInfo.paytype_info.wx_pay.mark = "";
                    cashDeskInfo.paytype_info.wx_pay.msg = "";
                    cashDeskInfo.paytype_info.wx_pay.status = "1";
                    cashDeskInfo.paytype_info.wx_pay.sub_title = "";
                    cashDeskInfo.paytype_info.wx_pay.title = "微信支付";
                    cashDeskInfo.paytype_info.wx_pay.icon_url = "https://cdn.example/icon/wxpay.png";
                    cashDeskInfo.paytype_info.wx_pay.need_pwd = "0";

                    String preSelectedPayment = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_pre_selected_payment");
                    if (!TextUtils.isEmpty(preSelectedPayment)) {
                        if ("alipay".equals(preSelectedPayment)) {
                            cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                            cashDeskInfo.paytype_info.pay_channels.add("alipay");
                            cashDeskInfo.paytype_info.pay_channels.add("wx");
                        } else if ("wx".equals(preSelectedPayment)) {
                            cashDeskInfo.paytype_info.default_pay_channel = "wx";
                            cashDeskInfo.paytype_info.pay_channels.add("wx");
                            cashDeskInfo.paytype_info.pay_channels.add("alipay");
                        } else {
                            cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                            cashDeskInfo.paytype_info.pay_channels.add("alipay");
                            cashDeskInfo.paytype_info.pay_channels.add("wx");
                        }
                    } else {
                        cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                    }
                    cashDeskInfo.paytype_info.show_channel_num = 2;
                }
            } catch (JSONException e) {
                // 如果解析失败走保底逻辑
                cashDeskInfo.paytype_info.ali_pay.account = "";
                // Defaults in this fallback: both channels have status "1" and need_pwd "0". Only
                // ali_pay carries a mark and a subtitle, and both account fields stay empty.
                cashDeskInfo.paytype_info.ali_pay.account_name = "";
                cashDeskInfo.paytype_info.ali_pay.mark = "推荐";
                cashDeskInfo.paytype_info.ali_pay.msg = "";
                cashDeskInfo.paytype_info.ali_pay.status = "1";
                cashDeskInfo.paytype_info.ali_pay.sub_title = "数亿用户都在用，安全可托付";
                cashDeskInfo.paytype_info.ali_pay.title = "支付宝";
                cashDeskInfo.paytype_info.ali_pay.icon_url = "https://cdn.example/icon/alipay.png";
                cashDeskInfo.paytype_info.ali_pay.need_pwd = "0";

                cashDeskInfo.paytype_info.wx_pay.mark = "";
                cashDeskInfo.paytype_info.wx_pay.msg = "";
                cashDeskInfo.paytype_info.wx_pay.status = "1";
                cashDeskInfo.paytype_info.wx_pay.sub_title = "";
                cashDeskInfo.paytype_info.wx_pay.title = "微信支付";
                cashDeskInfo.paytype_info.wx_pay.icon_url = "https://cdn.example/icon/wxpay.png";
                cashDeskInfo.paytype_info.wx_pay.need_pwd = "0";

                // In the fallback paths a pre-selection of wx puts wx first. Every other case,
                // including an unknown or absent value, puts alipay first and makes it the
                // default.
                String preSelectedPayment = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_pre_selected_payment");
                if (!TextUtils.isEmpty(preSelectedPayment)) {
                    if ("alipay".equals(preSelectedPayment)) {
                        cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                    } else if ("wx".equals(preSelectedPayment)) {
                        cashDeskInfo.paytype_info.default_pay_channel = "wx";
                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                    } else {
                        cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                        cashDeskInfo.paytype_info.pay_channels.add("alipay");
                        cashDeskInfo.paytype_info.pay_channels.add("wx");
                    }
                } else {
                    cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                    cashDeskInfo.paytype_info.pay_channels.add("alipay");
                    cashDeskInfo.paytype_info.pay_channels.add("wx");
                }
                // The count 2 matches the two channels just added, so both default channels are
                // shown.
                cashDeskInfo.paytype_info.show_channel_num = 2;

                // The stack trace is printed only after the defaults are filled. The method then
                // continues with the show config and returns normally.
                e.printStackTrace();
            }
        } else {
            // Reached when nothing is stored under the pay type key, for example when
            // parseCashDeskInfo has not cached it yet. The values are the same as in the
            // parse-failure path.
            cashDeskInfo.paytype_info.ali_pay.account = "";
            cashDeskInfo.paytype_info.ali_pay.account_name = "";
            cashDeskInfo.paytype_info.ali_pay.mark = "推荐";
            cashDeskInfo.paytype_info.ali_pay.msg = "";
            cashDeskInfo.paytype_info.ali_pay.status = "1";
            cashDeskInfo.paytype_info.ali_pay.sub_title = "数亿用户都在用，安全可托付";
            cashDeskInfo.paytype_info.ali_pay.title = "支付宝";
            cashDeskInfo.paytype_info.ali_pay.icon_url = "https://cdn.example/icon/alipay.png";
            cashDeskInfo.paytype_info.ali_pay.need_pwd = "0";

            cashDeskInfo.paytype_info.wx_pay.mark = "";
            cashDeskInfo.paytype_info.wx_pay.msg = "";
            cashDeskInfo.paytype_info.wx_pay.status = "1";
            cashDeskInfo.paytype_info.wx_pay.sub_title = "";
            cashDeskInfo.paytype_info.wx_pay.title = "微信支付";
            cashDeskInfo.paytype_info.wx_pay.icon_url = "https://cdn.example/icon/wxpay.png";
            cashDeskInfo.paytype_info.wx_pay.need_pwd = "0";

            // The pre-selection rule is the same as in the parse-failure path: wx first only for
            // wx, alipay first otherwise.
            String preSelectedPayment = PreferenceStore.getString3("tt_cj_pay_aggregate_payment_pre_selected_payment");
            if (!TextUtils.isEmpty(preSelectedPayment)) {
                if ("alipay".equals(preSelectedPayment)) {
                    cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                    cashDeskInfo.paytype_info.pay_channels.add("alipay");
                    cashDeskInfo.paytype_info.pay_channels.add("wx");
                } else if ("wx".equals(preSelectedPayment)) {
                    cashDeskInfo.paytype_info.default_pay_channel = "wx";
                    cashDeskInfo.paytype_info.pay_channels.add("wx");
                    cashDeskInfo.paytype_info.pay_channels.add("alipay");
                } else {
                    cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                    cashDeskInfo.paytype_info.pay_channels.add("alipay");
                    cashDeskInfo.paytype_info.pay_channels.add("wx");
                }
            } else {
                cashDeskInfo.paytype_info.default_pay_channel = "alipay";
                cashDeskInfo.paytype_info.pay_channels.add("alipay");
                cashDeskInfo.paytype_info.pay_channels.add("wx");
            }
            // As in the other fallback path, two channels are shown.
            cashDeskInfo.paytype_info.show_channel_num = 2;
        }

        // The show config is restored independently of the pay type info. One entry can come from
        // the cache while the other uses defaults.
        if (!TextUtils.isEmpty(cashdeskShowConfStr)) {
            try {
                JSONObject cashdeskShowConfJson = new JSONObject(cashdeskShowConfStr);
                if (cashdeskShowConfJson != null) {
                    // The cached show config is read with the same opt calls as in
                    // parseCashDeskInfo. Absent keys become empty, false or 0. user_agreement is
                    // not restored.
                    cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = cashdeskShowConfJson.optString("confirm_btn_desc");
                    cashDeskInfo.cashdesk_show_conf.whether_show_left_time = cashdeskShowConfJson.optBoolean("whether_show_left_time");
                    cashDeskInfo.cashdesk_show_conf.left_time = cashdeskShowConfJson.optLong("left_time");
                    cashDeskInfo.cashdesk_show_conf.show_style = cashdeskShowConfJson.optInt("show_style");

                    // The theme is parsed a second time, as in parseCashDeskInfo. A malformed
                    // theme leaves both colors unchanged while the other restored fields stay.
                    String theme = cashdeskShowConfJson.optString("theme");
                    if (!TextUtils.isEmpty(theme)) {
                        try {
                            JSONObject themeJson = new JSONObject(theme);
                            cashDeskInfo.cashdesk_show_conf.theme.button_color = themeJson.optString("button_color");
                            cashDeskInfo.cashdesk_show_conf.theme.font_color = themeJson.optString("font_color");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // 如果解析失败走保底逻辑
                    cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = "";
                    cashDeskInfo.cashdesk_show_conf.whether_show_left_time = false;
                    cashDeskInfo.cashdesk_show_conf.left_time = 0;
                    cashDeskInfo.cashdesk_show_conf.show_style = 3;
                    cashDeskInfo.cashdesk_show_conf.theme.button_color = "";
                    cashDeskInfo.cashdesk_show_conf.theme.font_color = "";
                }
            } catch (JSONException e) {
                // 如果解析失败走保底逻辑
                cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = "";
                cashDeskInfo.cashdesk_show_conf.whether_show_left_time = false;
                cashDeskInfo.cashdesk_show_conf.left_time = 0;
                // The fallback style is 3. A cached JSON without show_style would instead yield 0
                // through optInt, so a missing key and a failed parse give different styles.
                cashDeskInfo.cashdesk_show_conf.show_style = 3;
                cashDeskInfo.cashdesk_show_conf.theme.button_color = "";
                cashDeskInfo.cashdesk_show_conf.theme.font_color = "";

                // As above, the trace is printed after the defaults are set, and the method still
                // returns the partly restored object.
                e.printStackTrace();
            }
        } else {
            // 没有缓存时走保底逻辑
            cashDeskInfo.cashdesk_show_conf.confirm_btn_desc = "";
            cashDeskInfo.cashdesk_show_conf.whether_show_left_time = false;
            cashDeskInfo.cashdesk_show_conf.left_time = 0;
            // The no-cache defaults equal the parse-failure defaults, including show_style 3 and a
            // hidden countdown.
            cashDeskInfo.cashdesk_show_conf.show_style = 3;
            cashDeskInfo.cashdesk_show_conf.theme.button_color = "";
            cashDeskInfo.cashdesk_show_conf.theme.font_color = "";

        }

        // The result is a new object each call and is not written back to PreferenceStore or
        // PayContext.
        return cashDeskInfo;
    }
}
