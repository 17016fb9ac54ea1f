/*
 * Maps a view type, stored as its decimal string, to a layout id. Type 3 becomes key "3", a type
 * never put gives null, and putting the same key again replaces the earlier id.
 */
package com.melrevia.common.view.base;

import java.util.HashMap;

/*
 * Description : 映射viewType到layoutId
 */

public class LayoutIdMap {
    private HashMap<String, Integer> map;//viewType -> layoutId[没有则null]

    public LayoutIdMap() {
        map = new HashMap<>();
    }

    /**
     * 添加
     */
    public void putLayoutId(String key, Integer layoutId) {
        map.put(key, layoutId);
    }

    public Integer getLayoutId(Integer viewType) {
        return map.get("" + viewType);//这里直接使用""
    }
}
