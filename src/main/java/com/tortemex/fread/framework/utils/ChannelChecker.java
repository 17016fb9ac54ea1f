/*
 * Answers whether the app's current distribution channel belongs to one of five fixed channel
 * groups, and can store a book-detail scheme URL for certain channels. Each group check first
 * requires the host reported by FYBrowserHelper to be "app", then a non-null channel, then an
 * exact match against that group's array. activateScheme maps a channel to a book id and saves the
 * resulting URL in preferences under "Active_Scheme".
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;

public class ChannelChecker {
    /**
     * The channel lists are compared by exact equality, and each array holds ten entries.
     */
    private static String[] channelsOne = {"",
            "", "", "", "",
            "", "", "", "", ""};
    private static String[] channelsTwo = {"",
            "", "", "", "",
            "", "", "", "", ""};
    private static String[] channelsThree = {"",
            "", "", "", "",
            "", "", "", "", ""};
    private static String[] channelsFour = {"",
            "", "", "", "", "",
            "", "", "", ""};

    private static String[] channelsFive = {"", "", "",
            "", "", "", "", "", "", ""};

    /**
     * Any other host, null included, returns false before the channel is read.
     */
    public static boolean isChannelOne() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if (channel == null || !channel.contains("")) {
            return false;
        }
        // Fetches the channel again for each comparison instead of using the local value. A match
        // on any entry returns true.
        for (String chan : channelsOne) {
            if (chan.equals(FYBrowserHelper.getChannel())) {
                return true;
            }
        }
        return false;
    }


    public static boolean isChannelTwo() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if (channel == null || !channel.contains("")) {
            return false;
        }
        for (String chan : channelsTwo) {
            if (chan.equals(FYBrowserHelper.getChannel())) {
                return true;
            }
        }
        return false;
    }
    public static boolean isChannelThree() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if (channel == null || !channel.contains("")) {
            return false;
        }
        for (String chan : channelsThree) {
            if (chan.equals(FYBrowserHelper.getChannel())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChannelFour() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if (channel == null || !channel.contains("")) {
            return false;
        }
        for (String chan : channelsFour) {
            if (chan.equals(FYBrowserHelper.getChannel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the channels in order and takes the first match. For an unmatched channel nothing is
     * written, and any scheme saved earlier stays.
     */
    public static void activateScheme() {
        String bookId;
        if ("".equals(FYBrowserHelper.getChannel())) {
            bookId = "3056365";
        } else if ("".equals(FYBrowserHelper.getChannel())) {
            bookId = "3045590";
        } else if ("".equals(FYBrowserHelper.getChannel())) {
            bookId = "3181611";
        } else if ("".equals(FYBrowserHelper.getChannel())) {
            bookId = "3050953";
        } else {
            return;
        }
        String data = "fread://fyreader?type=bookDetail&id=" + bookId;
        PreferenceUtils.putString("Active_Scheme", data);
    }

    /**
     * Unlike the group checks, this compares one channel value directly, with no array. A null
     * channel yields false.
     */
    public static boolean isDefaultChannel() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if ("".equals(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same host and channel checks as the other groups, against the fifth array.
     */
    public static boolean isChannelFive() {
        String host = FYBrowserHelper.getHostUrl();
        if (!"app".equals(host)) {
            return false;
        }
        String channel = FYBrowserHelper.getChannel();
        if (channel == null || !channel.contains("")) {
            return false;
        }
        for (String chan : channelsFive) {
            if (chan.equals(FYBrowserHelper.getChannel())) {
                return true;
            }
        }
        return false;
    }
}
