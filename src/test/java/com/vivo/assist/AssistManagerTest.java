/*
 * Checks AssistManager against parsed config replies and loaded notice lists, and checks how
 * PersonalGridView measures a child. A menu reply is parsed by MenuParser for package PKG and
 * passed to handleMenuResult, after which getMenuItems for that package reflects it. Notices
 * arrive as a LoadResult through handleResult, and getNotifyBars is expected to keep only the
 * enabled ones, sorted by showSeq.
 */
package com.vivo.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.config.MenuParser;
import com.vivo.unionsdk.config.MenuResult;
import com.vivo.unionsdk.request.LoadResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant keeps each client's menu from the config service, and its enabled notices in their
 * order.
 */
public class AssistManagerTest extends UnionTestBase {
    /**
     * Builds one notice from its text, its show order and whether it is enabled.
     */
    private static NotifyBarInfo bar(String text, int seq, boolean enabled) {
        NotifyBarInfo bar = new NotifyBarInfo();
        bar.setNotifyContent(text);
        bar.setShowSeq(seq);
        bar.setEnabled(enabled);
        return bar;
    }

    @Test
    public void theMenuAndNoticesOfTheServiceAreKept() throws Exception {
        AssistManager assist = AssistManager.getInstance(app);
        // A status of 1 with two items gives two menu entries. On the first item, existRedPoint
        // "1" becomes hasRedPoint() true.
        String menu = "{\"stat\":200,\"configInfo\":{\"status\":1,\"menuItemList\":[{\"id\":1001,\"name\":\"帐号\","
                + "\"existRedPoint\":\"1\"},{\"id\":1002,\"name\":\"礼包\"}]}}";
        assist.handleMenuResult(PKG, (MenuResult) new MenuParser(app, PKG).parse(menu));
        List<MenuItem> items = assist.getMenuItems(PKG);
        assertEquals(2, items.size());
        assertEquals("帐号", items.get(0).getName());
        assertTrue(items.get(0).hasRedPoint());

        // Status 0 empties the menu even though the reply still lists an item, so the status wins
        // over the list.
        String off = "{\"stat\":200,\"configInfo\":{\"status\":0,\"menuItemList\":[{\"id\":1001,\"name\":\"帐号\"}]}}";
        assist.handleMenuResult(PKG, (MenuResult) new MenuParser(app, PKG).parse(off));
        assertTrue(assist.getMenuItems(PKG).isEmpty());

        ArrayList<NotifyBarInfo> bars = new ArrayList<NotifyBarInfo>();
        // The notices are added out of order with sequences 3, 1 and 2. The disabled one is
        // dropped even though its sequence is lowest, which leaves "first" (2) ahead of "third"
        // (3) and a size of 2.
        bars.add(bar("third", 3, true));
        bars.add(bar("hidden", 1, false));
        bars.add(bar("first", 2, true));
        LoadResult result = new LoadResult();
        result.setData(bars);
        assist.handleResult(result);
        assertEquals("first", assist.getNotifyBars().get(0).getNotifyContent());
        assertEquals(2, assist.getNotifyBars().size());
    }

    @Test
    public void theGridMeasuresAWrapContentChildByItsOwnHeight() {
        PersonalGridView grid = new PersonalGridView(app, null);
        // The child reports 40 px of height under any mode: resolveSize keeps 40 when the limit is
        // at most 300 and also when the height is unspecified.
        View child = new View(app) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(40, heightMeasureSpec));
            }
        };
        grid.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With an exact 400 px width and a height of at most 300, the grid must end up 40 px tall.
        // It sizes itself to its WRAP_CONTENT child rather than filling the 300 px limit.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(40, child.getMeasuredHeight());
        assertEquals(40, grid.getMeasuredHeight());
    }
}
