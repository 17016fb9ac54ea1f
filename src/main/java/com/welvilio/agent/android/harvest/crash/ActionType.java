package com.welvilio.agent.android.harvest.crash;

/**
 * The kinds of UI action on the crash trail.
 */
public enum ActionType {
    Clicked, ItemClicked, ItemSelected, MenuItemClick, OptionsItemSelected, PageSelected
}
