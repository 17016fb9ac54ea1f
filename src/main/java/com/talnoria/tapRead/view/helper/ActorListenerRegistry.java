/*
 * Keeps a list of ImageCallback per string key on top of KeyedCache. addActorCallback appends to
 * that list, and put notifies every callback under a key with an actor bean's fields.
 */
package com.talnoria.tapRead.view.helper;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.callback.ImageCallback;

import java.util.ArrayList;
import java.util.List;

public class ActorListenerRegistry extends KeyedCache<String, List<ImageCallback>> {

    public void addActorCallback(String key, ImageCallback callback) {
        List<ImageCallback> v = getValue(key);
        // On the first registration for a key there is no list yet, so a new one is made, and
        // putValue stores it.
        if (getValue(key) == null) {
            v = new ArrayList<>();
        }
        v.add(callback);
        putValue(key, v);
    }

    /**
     * Stores nothing; it only notifies. A key with no registered callbacks is ignored.
     */
    public void put(String key, Object object) {
        FYActorBean bean = null;
        if (object instanceof FYActorBean) {
            bean = (FYActorBean) object;
        }

        List<ImageCallback> v = getValue(key);
        if (getValue(key) != null) {
            for (ImageCallback callback : v) {
                callback.onUploadError(bean.getActor());
                callback.onUploaded(bean.getAvatar());
            }
        }
    }


}
