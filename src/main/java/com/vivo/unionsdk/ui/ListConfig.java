package com.vivo.unionsdk.ui;

/**
 * The texts that a CommonListView shows in place of its rows: while the first page loads, when
 * there are none, and when loading failed.
 */
public final class ListConfig {
    final String loadingText;
    final String emptyText;
    final String errorText;

    /**
     * Any text may be null; a TextView shows null as empty.
     */
    public ListConfig(String loadingText, String emptyText, String errorText) {
        this.loadingText = loadingText;
        this.emptyText = emptyText;
        this.errorText = errorText;
    }
}
