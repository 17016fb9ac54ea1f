// Stand-in for the huanju content SDK (not served here): one entry of an article list;
// the stand-in has no content, so none is made.
package com.huanju.data.content.raw.info;

public class HjInfoListItem {
}
