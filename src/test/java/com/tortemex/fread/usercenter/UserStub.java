package com.tortemex.fread.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.routerlib.b.ActionCallback;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.github.prototypez.appjoint.AppJoint;
import stub.server.UserRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API stand-in with the user centre's routes, a signed-in user, and the sign-in/out action
 * that the reader's module binds (not in this build), which the test stands in for.
 */
public class UserStub extends ApiStub {
    public final UserRoutes user;
    /** "login" / "logout" as the app tells the bound action. */
    public final List<String> actions = new ArrayList<>();

    public UserStub() throws Exception {
        user = UserRoutes.of(server);
        // The action goes straight into AppJoint's service map, so the app's login and logout
        // calls end up in actions. stop removes it again.
        services().put(ActionCallback.class, new ActionCallback() {
            @Override public void execute() { }
            @Override public void onUserLogin() { actions.add("login"); }
            @Override public void onLogout() { actions.add("logout"); }
        });
    }

    public void stop() throws Exception {
        services().remove(ActionCallback.class);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> services() throws Exception {
        // AppJoint keeps this map in a private static field, which is read here by reflection.
        Field field = AppJoint.class.getDeclaredField("services");
        field.setAccessible(true);
        return (Map<Class<?>, Object>) field.get(null);
    }

    /** Signs the user in as the app would keep the session. */
    public void signIn(String username) {
        PreferenceUtils.putString("sessionKey", api.signIn(username));
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** A click that the app's double-tap guard (500 ms between clicks) lets through. */
    public static void throttledClick(Activity activity, int id) throws Exception {
        // Zeroing the static last-click time makes the guard see a long gap, so this click is not
        // swallowed.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        click(activity, id);
    }

    /** The activity that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This consumes the next started intent. A null intent or a different screen fails the
        // test and reports what was found.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        // The activity is built from the same intent, so it receives its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
