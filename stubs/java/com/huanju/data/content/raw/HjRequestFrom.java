// Stand-in for the huanju content SDK (not served here): where in the app a request comes from.
package com.huanju.data.content.raw;

public enum HjRequestFrom {
    hj_default,
    hj_gamedetial,
    hj_more,
    hj_floating,
    hj_tag,
    hj_search
}
