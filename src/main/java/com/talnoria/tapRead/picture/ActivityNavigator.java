/*
 * Static helpers that start the metadata and story-writing screens, passing book and chapter ids
 * as string extras named bid and cid.
 */
package com.talnoria.tapRead.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.MetaActivity;
import com.talnoria.tapRead.view.StoryActivity;

public class ActivityNavigator {
    //打开元数据填入界面
    public static void openMetaActivity(Activity activity, FYChaptersBean old, String bid, String cid){
        Intent intent =new Intent(activity, MetaActivity.class);
        // Putting a FYChaptersBean as an extra compiles only if it is Serializable or Parcelable,
        // and the receiving screen must read it under the key old.
        intent.putExtra("old",old);
        intent.putExtra("bid",bid);
        intent.putExtra("cid",cid);
        activity.startActivity(intent);
    }

    //打开写故事界面
    public static void openStoryActivity(Context activity, String action, String bid, String cid){
        Intent intent =new Intent(activity, StoryActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("bid",bid);
        intent.putExtra("cid",cid);
        activity.startActivity(intent);
    }

}
