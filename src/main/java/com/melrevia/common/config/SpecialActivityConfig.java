package com.melrevia.common.config;

/**
 * The simple name of the one activity whose loading dialog is DefaultLoadingDialog (the others
 * get CircleLoadingDialog); empty while no activity has claimed it.
 */
public class SpecialActivityConfig {
    /**
     * Set and compared as a simple class name; two activities cannot both claim it.
     */
    public static String activityName = "";
}
