package com.vivo.unionsdk.ui;

/**
 * An entry of a list, of a type that its row shows it by.
 */
public class BaseItem {
    /**
     * Defaults to 0 until setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
