/*
 * Shows a horizontal, scrollable bar of story characters, with an add button and an edit-mode
 * check box, and reports user actions to one ActorBarListener. The two-argument constructor
 * inflates the layout, builds a default list of lead, narrator and minor beans, and wires the
 * listeners; loadActors can later replace that list. The bar also keeps chooseBean, the currently
 * chosen character. It starts as the default narrator, is reset by loadActors and by item taps in
 * edit mode, and callers can read or set it. The check box holds edit mode, and each change is
 * pushed into the adapter's checkManager.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.adapter.ActorAdapter;
import com.talnoria.tapRead.view.adapter.BaseRecyclerAdapter;
import com.talnoria.tapRead.view.widget.AvatarSpaceDecoration;
import com.talnoria.tapRead.view.widget.FYAvatarView;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.List;

/**
 * Description:主角栏
 */
public class FYActorBar extends FrameLayout {

    /**
     * Holds the character beans; its checkManager receives the edit-mode flag and hands out the
     * avatar view for a given position.
     */
    private ActorAdapter adapter;

    private View addActorView;
    private CheckBox editCheck;

    private FYActorBean chooseBean;
    private RecyclerView recyclerView;

    private ActorBarListener actorBarListener;

    /**
     * Builds the bare frame only: no layout is inflated and no view or adapter field is set, so
     * the methods below need the two-argument constructor.
     */
    public FYActorBar(@NonNull Context context) {
        super(context);
    }

    public FYActorBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this frame before initViews, because initViews finds
        // the child views by id.
        LayoutInflater.from(context).inflate(R.layout.view_actor_layout, this);
        initViews();
    }

    private void initViews() {
        adapter = new ActorAdapter(getContext());
        recyclerView = (RecyclerView) findViewById(R.id.actor_recycleview);
        editCheck = (CheckBox) findViewById(R.id.actor_edit);
        addActorView = (View) findViewById(R.id.add_actor);

        // Spacing between avatars comes from a dimension resource, truncated to whole pixels by
        // the int cast.
        recyclerView.addItemDecoration(
                new AvatarSpaceDecoration((int) getContext().getResources().getDimension(R.dimen.story_avatar_content_padding)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Seeds three default characters, each with a freshly generated id; their role strings are
        // "1" for lead, "0" for narrator and "2" for minor.
        FYActorBean leadActor = new FYActorBean();
        leadActor.setAid(CommonUtils.generateId());
        leadActor.setActor(FrameworkApp.application.getString(R.string.fy_lead));
        leadActor.setAvatar("");
        leadActor.setRole("1");

        FYActorBean narratorActor = new FYActorBean();
        narratorActor.setAid(CommonUtils.generateId());
        narratorActor.setActor(FrameworkApp.application.getString(R.string.fy_narrator));
        narratorActor.setAvatar("");
        narratorActor.setRole("0");

        FYActorBean minorActor = new FYActorBean();
        minorActor.setAid(CommonUtils.generateId());
        minorActor.setActor(FrameworkApp.application.getString(R.string.fy_minor));
        minorActor.setAvatar("");
        minorActor.setRole("2");

        // Added in this order, the defaults sit at positions 0 (lead), 1 (narrator) and 2 (minor),
        // so in this default list the position-1 checks in the click listeners fall on the
        // narrator.
        addActor(leadActor);
        addActor(narratorActor);
        addActor(minorActor);

        initListeners();
        // The narrator starts as the chosen character, which matches the role "0" rule that
        // loadActors applies.
        chooseBean = narratorActor;
    }

    private void initListeners() {
        addActorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, FYActorBar.class);
                if (actorBarListener != null)
                    actorBarListener.onAddActorClick();
            }
        });
        // Pushes the new check state into the adapter first, then tells the listener which mode
        // was entered.
        editCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.checkManager.setEditMode(isChecked);
                if (isChecked) {
                    if (actorBarListener != null)
                        actorBarListener.onEditModeOn();
                } else {
                    if (actorBarListener != null)
                        actorBarListener.onEditModeOff();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside edit mode, a tap forwards the tapped bean, except at position 1. Inside
                // edit mode, it records the bean as chosen and toggles that avatar by calling its
                // own check changer with itself.
                if (!editCheck.isChecked()) {
                    if (actorBarListener != null && position != 1)
                        actorBarListener.onActorSelected((FYActorBean) adapter.getItem(position));
                } else {
                    chooseBean = (FYActorBean) adapter.getItem(position);
                    FYAvatarView fyAvatarView = adapter.checkManager.getAvatarView(position);
                    fyAvatarView.getOnCheckChanger().onCheckChanged(fyAvatarView);
                }
            }
        });
        // A long press forwards the bean whether or not edit mode is on, with the same position-1
        // exception.
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (actorBarListener != null && position != 1)
                    actorBarListener.onActorSelected((FYActorBean) adapter.getItem(position));
            }
        });
    }

    /*删除添加角色按钮*/
    public void hideAddActor() {
        // GONE also removes the button from layout, and nothing in this class makes it visible
        // again.
        addActorView.setVisibility(View.GONE);
    }

    public void addActor(FYActorBean bean) {
        adapter.addItem(bean);
    }

    /**
     * Picks the last bean whose role is "0" as chosen; for example, roles "1","0","2","0" choose
     * the fourth bean. If no bean has that role, chooseBean keeps its previous value.
     */
    public void loadActors(List<FYActorBean> beans) {
        for (FYActorBean bean : beans) {
            if (bean.getRole().equals("0")) {
                chooseBean = bean;
            }
        }
        adapter.replaceItems(beans);
        // With eight or more characters the add button is hidden: 8 beans hide it, while 7 leave
        // it as it was.
        if (beans.size() >= 8) hideAddActor();
    }

    /*获取角色列表*/
    public List<FYActorBean> getActorBeans() {
        return adapter.getItems();
    }

    public FYActorBean getChooseBean() {
        return chooseBean;
    }

    /**
     * Only one listener is kept, so setting another replaces it; null makes every callback a no-op
     * because each call site checks for null.
     */
    public void setActorBarEven(ActorBarListener actorBarEven) {
        this.actorBarListener = actorBarEven;
    }

    public void setChooseBean(FYActorBean chooseBean) {
        this.chooseBean = chooseBean;
    }

    /*角色栏点击事件监听*/
    public interface ActorBarListener {
        void onAddActorClick();

        /*进入编辑模式*/
        void onEditModeOn();

        /*选择角色*/
        void onActorSelected(FYActorBean bean);

        /*退出编辑模式*/
        void onEditModeOff();
    }
}
