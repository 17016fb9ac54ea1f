package com.tortemex.fread.bookview.model;

/**
 * 修改书架状态的 event
 */
public class AddShelftEvent {
}
