/*
 * Pairs one story entry with its actor and an isIcon flag. It inherits width and height from
 * FYBaseImageBean so a fitted image size can be stored on it. Unlike the two beans it holds, it is
 * not Serializable.
 */
package com.talnoria.tapRead.model;

public class FYInditeBean extends FYBaseImageBean {
    private FYStoryBean storyBean;
    private FYActorBean actorBean;
    private boolean isIcon = false;//标示是图片表情



    public FYActorBean getActorBean() {
        return actorBean;
    }

    public FYStoryBean getStoryBean() {
        return storyBean;
    }

    public boolean isIcon() {
        return isIcon;
    }

    public void setActorBean(FYActorBean actorBean) {
        this.actorBean = actorBean;
    }

    public void setIcon(boolean icon) {
        isIcon = icon;
    }

    public void setStoryBean(FYStoryBean storyBean) {
        this.storyBean = storyBean;
    }
}
