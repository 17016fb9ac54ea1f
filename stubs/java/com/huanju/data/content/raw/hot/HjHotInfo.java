// Stand-in for the huanju content SDK (not served here): a list of hot articles;
// the stand-in has no content, so none is made.
package com.huanju.data.content.raw.hot;

public class HjHotInfo {
}
