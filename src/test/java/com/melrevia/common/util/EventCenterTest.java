/*
 * Tests EventCenter's name-keyed listeners: the singleton hands each dispatched object to the
 * listeners of that name, and removeListener and clearListeners stop later deliveries.
 */
package com.melrevia.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventCenterTest {

    @Test
    public void dispatchesToTheListenersOfTheNameUntilRemoved() {
        final List<Object> got = new ArrayList<>();
        EventCenter center = EventCenter.getInstance();
        EventCenter.EventListener account = got::add;
        center.addListener("file_account_addres", account);
        center.addListener("EVENT_LOGIN", object -> got.add("login"));

        center.dispatchEvent("file_account_addres", "/keys/a.json");
        center.dispatchEmptyEvent("EVENT_LOGIN");
        // No listener has this name, so this dispatch adds nothing.
        center.dispatchEmptyEvent("event_web_refresh");
        center.removeListener("file_account_addres", account);
        center.clearListeners("EVENT_LOGIN");
        // After the removal and the clearing, these two dispatches must add nothing, so the list
        // holds only the first two entries.
        center.dispatchEvent("file_account_addres", "/keys/b.json");
        center.dispatchEmptyEvent("EVENT_LOGIN");
        assertEquals("[/keys/a.json, login]", got.toString());
    }
}
