/*
 * Parses a payment configuration response and, only when respCode is "200", returns the ordered
 * payment channels as the result data and writes the remaining settings into AccountConfig.
 * Channel order comes from the comma-separated payChannels string, with each channel replaced by
 * its channelActivities entry when one has the same channel number; the preferred channel goes
 * first and channel 3 is dropped unless preferred. The same pass records whether channel 7 is
 * offered, then real-name, tracking, expiry and withhold settings are stored, keyed by userId or,
 * when an openId was given, partly by openId. Any other respCode yields a LoadResult with no data
 * set.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.track.TrackApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfigParser extends DefaultParser
{

    private String openId;
    private String userId;

    /**
     * Argument order is (context, userId, openId): the second parameter is stored as userId and
     * the third as openId.
     */
    public PaymentConfigParser(Context context, String s, String s1)
    {
        super(context);
        openId = s1;
        userId = s;
    }

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject)
        throws JSONException
    {
        LoadResult loadresult = new LoadResult();
        String s = com.vivo.unionsdk.JsonUtils.getString(jsonobject, "respCode");
        boolean flag = s.equals("200");
        JSONArray jsonarray = null;
        if(flag)
        {
            ArrayList arraylist = new ArrayList();
            String s10 = com.vivo.unionsdk.JsonUtils.getString(jsonobject, "payChannels");
            jsonarray = com.vivo.unionsdk.JsonUtils.getJSONArray(jsonobject, "channelActivities");
            // An empty payChannels string leaves this array empty, so no channels are returned and
            // channel 7 is recorded as unsupported.
            String as[] = new String[0];
            if(!TextUtils.isEmpty(s10))
                as = s10.split(",");
            int i;
            if(jsonarray != null)
                i = jsonarray.length();
            else
                i = 0;
            // Activity entries hold channel and type as strings that are parsed to ints.
            for(int j1 = 0; j1 < i; j1++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(j1);
                ChannelInfo channelinfo = new ChannelInfo();
                int i2 = Integer.parseInt(com.vivo.unionsdk.JsonUtils.getString(jsonobject1, "channel"));
                channelinfo.setPayType(i2);
                int j2 = Integer.parseInt(com.vivo.unionsdk.JsonUtils.getString(jsonobject1, "type"));
                channelinfo.setType(j2);
                String s11 = com.vivo.unionsdk.JsonUtils.getString(jsonobject1, "desc");
                channelinfo.setDescription(s11);
                arraylist.add(channelinfo);
            }

            ArrayList arraylist1 = new ArrayList();
            ArrayList arraylist2 = new ArrayList();
            String as1[] = as;
            int j = as1.length;
            boolean flag1 = false;
            for(int k = 0; k < j; k++)
            {
                ChannelInfo channelinfo1 = new ChannelInfo();
                int l = Integer.parseInt(as1[k]);
                channelinfo1.setPayType(l);
                // prefer the activity entry for the same channel when one exists
                for(int i1 = 0; i1 < i; i1++)
                {
                    if(Integer.parseInt(as1[k]) == ((ChannelInfo)arraylist.get(i1)).getPayType())
                    {
                        channelinfo1 = (ChannelInfo)arraylist.get(i1);
                        break;
                    }
                }
                // The preferred channel goes into the first list and everything else except
                // channel 3 into the second, so channel 3 survives only when preferred; e.g.
                // payChannels "3,1,2" with preferred 2 gives [2, 1].
                if(channelinfo1.getPayType() == AccountConfig.getInstance(context).getPreferredChannel())
                    arraylist1.add(channelinfo1);
                else
                if(channelinfo1.getPayType() != 3)
                    arraylist2.add(channelinfo1);
                // Channel 7 is noted whenever it appears in payChannels, whichever list it went
                // to.
                if(channelinfo1.getPayType() == 7)
                    flag1 = true;
            }
            arraylist1.addAll(arraylist2);
            // Only the head of the combined list is marked selected: the preferred channel when
            // present, otherwise the first kept channel in payChannels order.
            if(arraylist1.size() > 0)
                ((ChannelInfo)arraylist1.get(0)).setSelected(true);
            loadresult.setData(arraylist1);
            AccountConfig.getInstance(context).setChannel7Supported(userId, flag1);
            boolean flag2;
            boolean flag3;
            // isRealNameAuth and isRealNameAuth4Login count as true only when exactly 1.
            if(com.vivo.unionsdk.JsonUtils.getInt(jsonobject, "isRealNameAuth") == 1)
                flag2 = true;
            else
                flag2 = false;
            if(com.vivo.unionsdk.JsonUtils.getInt(jsonobject, "isRealNameAuth4Login") == 1)
                flag3 = true;
            else
                flag3 = false;
            // Each optional key below is written only when present, so an absent key leaves the
            // stored setting untouched.
            if(jsonobject.has("custService"))
            {
                String s9 = com.vivo.unionsdk.JsonUtils.getString(jsonobject, "custService");
                AccountConfig.getInstance(context).setCustService(s9);
            }
            if(jsonobject.has("vcoineventpoint"))
            {
                boolean flag5 = com.vivo.unionsdk.JsonUtils.getBoolean(jsonobject, "vcoineventpoint").booleanValue();
                AccountConfig.getInstance(context).setVcoinEventPoint(userId, flag5);
            }
            if(jsonobject.has("trackeventInterval"))
            {
                long l1 = com.vivo.unionsdk.JsonUtils.getLong(jsonobject, "trackeventInterval");
                AccountConfig.getInstance(context).setTrackEventInterval(userId, l1);
            }
            if(jsonobject.has("allowMobileNetworkUpload"))
            {
                boolean flag4 = com.vivo.unionsdk.JsonUtils.getBoolean(jsonobject, "allowMobileNetworkUpload").booleanValue();
                AccountConfig.getInstance(context).setAllowMobileNetworkUpload(userId, flag4);
            }
            if(jsonobject.has("trackeventExpiryDate"))
            {
                long l2 = com.vivo.unionsdk.JsonUtils.getLong(jsonobject, "trackeventExpiryDate");
                AccountConfig.getInstance(context).setTrackEventExpiryDate(userId, l2);
            }
            // Tracking starts for userId only after the interval, upload and expiry settings above
            // are written.
            TrackApi.initTrack(context, userId);
            Logger.debug("ConfigParser", (new StringBuilder("parserData, mOpenId = ")).append(openId).toString());
            long l3 = 0L;
            // intervalTime is read as an int, widened and added to the current time in
            // milliseconds to give the expiry; e.g. 3600000 read at time T gives T + 3600000, and
            // an absent key sets the expiry to T itself.
            if(jsonobject.has("intervalTime"))
            {
                long l4 = com.vivo.unionsdk.JsonUtils.getInt(jsonobject, "intervalTime");
                l3 = l4;
            }
            // Without an openId, settings are keyed by userId only, the login real-name flag is
            // not touched, and the requirement is only cleared.
            if(openId == null)
            {
                if(flag2)
                    AccountConfig.getInstance(context).setRealNameRequired(userId, false);
                AccountConfig.getInstance(context).setConfigExpireTimeByUser(l3 + System.currentTimeMillis(), userId);
            } else
            {
                AccountConfig.getInstance(context).setRealNameAuthByOpenId(flag2, openId);
                AccountConfig.getInstance(context).setConfigExpireTimeByOpenId(l3 + System.currentTimeMillis(), openId);
                AccountConfig.getInstance(context).setRealNameAuthForLogin(openId, userId, flag3);
                if(flag3 || flag2)
                    AccountConfig.getInstance(context).setRealNameRequired(openId, false);
            }
            // The withhold switch is stored without a user key and counts as on only when exactly
            // 1.
            if(jsonobject.has("syspayWithholdSwitch"))
            {
                int k1 = com.vivo.unionsdk.JsonUtils.getInt(jsonobject, "syspayWithholdSwitch");
                boolean flag6 = false;
                if(k1 == 1)
                    flag6 = true;
                AccountConfig.getInstance(context).setWithholdSwitch(flag6);
            }
        }
        return loadresult;
    }
}
