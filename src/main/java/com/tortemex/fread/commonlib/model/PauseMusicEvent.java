/*
 * Class with no fields or methods; an instance carries nothing beyond its type.
 */
package com.tortemex.fread.commonlib.model;

public class PauseMusicEvent {
}
