/*
 * Declares no fields or methods; an instance carries only its type.
 */
package com.tortemex.fread.commonlib.model;

public class UpdateUserInfoEvent {
}
