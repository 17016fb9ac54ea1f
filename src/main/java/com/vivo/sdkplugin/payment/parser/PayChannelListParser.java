/*
 * Builds the ordered list of payment channels from the comma-separated "payChannels" string and
 * attaches activity info from "channelActivities" where a channel code matches. The preferred
 * channel from AccountConfig comes first and the rest follow in response order. Channel 3 is
 * dropped unless it is the preferred one, and the first entry is marked selected. respCode is not
 * checked.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayChannelListParser extends DefaultParser {

    public PayChannelListParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) throws JSONException {
        LoadResult result = new LoadResult();
        List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();

        String channels = JsonUtils.getString(subJson, "payChannels");
        JSONArray activArray = JsonUtils.getJSONArray(subJson, "channelActivities");

        String[] payChannels = new String[0];
        // 支付渠道列表
        if (!TextUtils.isEmpty(channels)) {
            // For example, "1,2,3" splits into three codes. They are parsed with Integer.parseInt
            // without trimming, so each entry must be bare digits or NumberFormatException is
            // thrown.
            payChannels = channels.split(",");
        }

        int activeSize = 0;
        if (activArray != null) {
            activeSize = activArray.length();
        }
        // 渠道活动信息
        for (int i = 0; i < activeSize; i++) {
            // channel and type arrive as strings and are converted to int.
            JSONObject jsonObj = activArray.getJSONObject(i);
            ChannelInfo info = new ChannelInfo();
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
                // On a match, the activity object itself replaces the fresh ChannelInfo, and the
                // first matching activity wins.
                if (Integer.parseInt(payChannels[i]) == channelInfos.get(j).getPayType()) {
                    info = channelInfos.get(j);
                    break;
                }
            }

            // 配置中的优先渠道排在前面，渠道3不展示
            if (info.getPayType() == AccountConfig.getInstance(context).getPreferredChannel()) {
                vivoChannels.add(info);
            } else {
                if (info.getPayType() != 3) {
                    otherChannels.add(info);
                }
            }
        }

        // channelInfos is reassigned to the ordered list. Activities whose channel does not appear
        // in payChannels are therefore discarded.
        vivoChannels.addAll(otherChannels);
        channelInfos = vivoChannels;
        // 默认选中第一个
        if (channelInfos.size() > 0) {
            channelInfos.get(0).setSelected(true);
        }
        result.setData(channelInfos);
        return result;
    }

}
