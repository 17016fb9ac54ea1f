package com.vivo.sdkplugin.account.view;

/**
 * Told which row of the account list was tapped, and whether on its delete button.
 */
public interface AccountItemListener {
    /**
     * position is the row's index in the list the rows were built from.
     */
    void onItemClick(boolean delete, int position);
}
