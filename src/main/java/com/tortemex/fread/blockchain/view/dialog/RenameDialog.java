/*
 * NormalDialog whose content text is replaced by an inflated name field and whose title is set for
 * renaming. Callers read the typed name through getNewName, for example from the ActionCallback.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.talnoria.blockChain.R;
import com.tortemex.fread.framework.FrameworkApp;

public class RenameDialog extends NormalDialog {
    private EditText nameInput;

    public RenameDialog(Context context, boolean isCancel) {
        super(context, isCancel);
        View customView = getLayoutInflater().inflate(R.layout.view_rename_view, null);
        nameInput = (EditText) customView.findViewById(R.id.rename);
        setCustomView(customView);
        setTitleText(FrameworkApp.application.getString(R.string.fy_blockchain_rename));
    }

    public String getNewName() {
        // Returns the text exactly as typed, untrimmed and possibly empty.
        return nameInput.getText().toString();
    }
}
