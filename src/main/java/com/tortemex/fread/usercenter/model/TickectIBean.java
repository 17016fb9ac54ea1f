/*
 * Builds ticket data from a JSON object in its constructor, reading two tip texts and a ticket
 * array. Each array element is passed to a TickectInfo constructor in order. The setters can later
 * replace any of the three values.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickectIBean {
    private String exchangeTips;
    private String ticketUseTips;
    private List<TickectInfo> ticketsList;

    public TickectIBean(JSONObject data) throws JSONException {
        // A null input leaves all three fields null.
        if (data == null) {
            return;
        }
        // Missing keys give empty strings here, since optString falls back to "".
        this.exchangeTips = data.optString("exchangeTips");
        this.ticketUseTips = data.optString("ticketUseTips");
        JSONArray ticketsList = data.optJSONArray("ticketsList");
        // A missing or empty array leaves ticketsList null rather than empty, so callers must
        // check for null.
        if (ticketsList != null && ticketsList.length() > 0) {
            this.ticketsList = new ArrayList<>();
            for (int i = 0; i < ticketsList.length(); i++) {
                if (ticketsList != null) {
                    // An element that is not a JSON object comes back null and is still passed on
                    // to TickectInfo.
                    JSONObject tickectInfo_temp = ticketsList.optJSONObject(i);
                    if (this.ticketsList != null) {
                        this.ticketsList.add(new TickectInfo(tickectInfo_temp));
                    }
                }
            }
        }
    }

    public String getExchangeTips() {
        return exchangeTips;
    }

    public void setExchangeTips(String exchangeTips) {
        this.exchangeTips = exchangeTips;
    }

    public String getTicketUseTips() {
        return ticketUseTips;
    }

    public void setTicketUseTips(String ticketUseTips) {
        this.ticketUseTips = ticketUseTips;
    }

    public List<TickectInfo> getTicketsList() {
        return ticketsList;
    }

    public void setTicketsList(List<TickectInfo> ticketsList) {
        this.ticketsList = ticketsList;
    }

}
