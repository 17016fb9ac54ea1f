/*
 * Adds lower-case "url" aliases over NewShareInfo's icon and link properties; each accessor
 * forwards to the camel-case one, so both names read and write one value.
 */
package com.tortemex.fread.commonlib.model;

/**
 * The same share data as NewShareInfo, under the names that the share-info requests and
 * BookShareDialog use.
 */
public class ShareInfo extends NewShareInfo {

    public String getIconurl() {
        return getIconUrl();
    }

    public void setIconurl(String iconurl) {
        setIconUrl(iconurl);
    }

    public String getLinkurl() {
        return getLinkUrl();
    }

    public void setLinkurl(String linkurl) {
        setLinkUrl(linkurl);
    }
}
