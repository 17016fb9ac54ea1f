/*
 * Parses the payment-channel response for an order into a PayChannelResult. It always reads
 * respCode and respMsg. For "200" it also reads the ordered channel list, balance, customer
 * service, ticket, withhold settings and full-reduce activities. Channel ordering follows the same
 * rules as PayChannelListParser: preferred channel first, channel 3 omitted otherwise, first entry
 * selected. Several values are also written into the AccountConfig singleton, so later reads of
 * that config depend on this parse having run.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.model.FullReduceActivity;
import com.vivo.sdkplugin.payment.model.PayChannelResult;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付渠道解析器
 */
public final class PayChannelParser extends DefaultParser {
    public PayChannelParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) throws JSONException {
        PayChannelResult result = new PayChannelResult();

        String respCode = JsonUtils.getString(subJson, "respCode");
        // respCode is stored as an int, so a non-numeric code throws NumberFormatException before
        // the "200" check. The string form is kept for that comparison.
        result.setRespCode(Integer.parseInt(respCode));
        result.setRespMsg(JsonUtils.getString(subJson, "respMsg"));
        if (respCode.equals("200")) {
            List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
            java.lang.String channels = JsonUtils.getString(subJson, "payChannels");
            JSONArray activArray = JsonUtils.getJSONArray(subJson, "channelActivities");

            String[] payChannels = new String[0];
            // 支付渠道列表
            if (!TextUtils.isEmpty(channels)) {
                // For example, "4,1" becomes two codes. Each code is parsed without trimming, so
                // entries must be bare digits.
                payChannels = channels.split(",");
            }

            // As in PayChannelListParser, a "200" response without "channelActivities" is
            // treated as having no activities.
            int activeSize = activArray == null ? 0 : activArray.length();
            // 渠道活动信息
            for (int i = 0; i < activeSize; i++) {
                JSONObject jsonObj = activArray.getJSONObject(i);
                ChannelInfo info = new ChannelInfo();
                // channel and type arrive as strings and are converted to int.
                info.setPayType(Integer.parseInt(JsonUtils.getString(jsonObj, "channel")));
                info.setType(Integer.parseInt(JsonUtils.getString(jsonObj, "type")));
                info.setDescription(JsonUtils.getString(jsonObj, "desc"));
                channelInfos.add(info);
            }

            List<ChannelInfo> vivoChannels = new ArrayList<ChannelInfo>();
            List<ChannelInfo> otherChannels = new ArrayList<ChannelInfo>();
            // 按返回的渠道列表组装渠道信息
            int channelSize = payChannels.length;
            for (int i = 0; i < channelSize; i++) {
                ChannelInfo info = new ChannelInfo();
                info.setPayType(Integer.parseInt(payChannels[i]));

                // 查找该渠道的活动信息
                for (int j = 0; j < activeSize; j++) {
                    // On a match, the activity object replaces the fresh ChannelInfo, and the
                    // first matching activity wins.
                    if (Integer.parseInt(payChannels[i]) == channelInfos.get(j).getPayType()) {
                        info = channelInfos.get(j);
                        break;
                    }
                }
                // 配置中的优先渠道排在前面，渠道3不展示
                if (info.getPayType() == AccountConfig.getInstance(context).getPreferredChannel()) {
                    // Worked example: channels "3,2" with preferred channel 3 give [3, 2]. Channel
                    // 3 is kept here only because it is the preferred one.
                    vivoChannels.add(info);
                } else {
                    if (info.getPayType() != 3) {
                        otherChannels.add(info);
                    }
                }
            }

            vivoChannels.addAll(otherChannels);
            // Activities whose channel is absent from payChannels are discarded by this
            // reassignment.
            channelInfos = vivoChannels;

            // 默认选中第一个
            if (channelInfos.size() > 0) {
                channelInfos.get(0).setSelected(true);
            }
            result.setChannels(channelInfos);

            // 解析账户余额
            result.setBalance(JsonUtils.getString(subJson, "blance"));
            // 解析客服信息
            result.setCustService(JsonUtils.getString(subJson, "custService"));
            // The customer-service value is written into AccountConfig on every "200" response,
            // not only when the key is present.
            AccountConfig.getInstance(context).setCustService(JsonUtils.getString(subJson, "custService"));

            if (subJson.has("isEnough")) {
                // isEnough is true only for the string "1". When the key is absent, the result
                // keeps its default.
                result.setEnough(JsonUtils.getString(subJson, "isEnough").equals("1") ? true : false);
            }
            result.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
            // ticketCode goes to both the result and AccountConfig only when present, so a
            // previously stored code survives a response without it.
            if (subJson.has("ticketCode")) {
                result.setTicketCode(JsonUtils.getString(subJson, "ticketCode"));
                AccountConfig.getInstance(context).setTicketCode(JsonUtils.getString(subJson, "ticketCode"));
            }
            result.setTicketAmount(JsonUtils.getString(subJson, "ticketAmount"));

            if (subJson.has("withholdStatus")) {
                // Each withhold flag becomes true for 1 and false for any other value, and is set
                // only when its key exists. withholdCheckSwitch feeds the free-pay checked flag.
                result.setWithholdStatus((1 == JsonUtils.getInt(subJson, "withholdStatus")) ? true : false);
            }
            if (subJson.has("withholdShowSwitch")) {
                result.setWithholdShowSwitch(JsonUtils.getInt(subJson, "withholdShowSwitch") == 1 ? true : false);
            }
            if (subJson.has("withholdPayedSwitch")) {
                result.setWithholdPayedSwitch(JsonUtils.getInt(subJson, "withholdPayedSwitch") == 1 ? true : false);
            }
            if (subJson.has("withholdCheckSwitch")) {
                result.setFreePayChecked(JsonUtils.getInt(subJson, "withholdCheckSwitch") == 1 ? true : false);
            }
            if (subJson.has("withholdLimit")) {
                // withholdLimit is read as a long and saved to AccountConfig as well.
                // withholdCheckCount, just below, goes only to AccountConfig and not to the
                // result.
                long withholdLimit = JsonUtils.getLong(subJson, "withholdLimit");
                result.setWithholdLimit(withholdLimit);
                AccountConfig.getInstance(context).setWithholdLimit(withholdLimit);
            }
            if (subJson.has("withholdCheckCount")) {
                AccountConfig.getInstance(context).setWithholdCheckCount(JsonUtils.getInt(subJson, "withholdCheckCount"));
            }
            if (subJson.has("fullReduceActivity")) {
                // Each element yields one FullReduceActivity. For example, {fullConditionAmount:
                // 1000, discount: 100} becomes a model with those two longs. Without the key, the
                // activity list is never set.
                JSONArray fullReduceActivitiArray = JsonUtils.getJSONArray(subJson, "fullReduceActivity");
                List<FullReduceActivity> fullReduceActivities = new ArrayList<FullReduceActivity>();
                int length = fullReduceActivitiArray.length();
                for (int i = 0; i < length; i++) {
                    FullReduceActivity model = new FullReduceActivity();
                    JSONObject obj = fullReduceActivitiArray.getJSONObject(i);
                    model.setFullConditionAmount(JsonUtils.getLong(obj, "fullConditionAmount"));
                    model.setDiscount(JsonUtils.getLong(obj, "discount"));
                    fullReduceActivities.add(model);
                }
                result.setFullReduceActivities(fullReduceActivities);
            }
        }
        return result;
    }
}
