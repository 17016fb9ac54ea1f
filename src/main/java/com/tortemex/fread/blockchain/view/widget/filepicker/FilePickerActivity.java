/*
 * A one-screen folder browser. open() refills the file list and redraws it, and row taps go to
 * pick(), which either opens a folder or returns the tapped file as a one-path EXTRA_PATHS list
 * with RESULT_OK. The up button moves to the parent folder, and the screen's title comes from
 * EXTRA_TITLE.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.config.BlockAccountStore;
import com.tortemex.fread.blockchain.view.widget.filepicker.constant.FilePickerConstants;
import com.tortemex.fread.blockchain.view.widget.filepicker.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists a folder, folders first: a folder opens, a file is the result. It starts in the wallet's
 * keystore folder when there is one, else at the storage root.
 */
public class FilePickerActivity extends AppCompatActivity {
    /**
     * The adapter reads from this list, which open() clears and refills before it calls
     * notifyDataSetChanged.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * This is set by the open() call at the end of onCreate, before the up button can be tapped.
     */
    private File folder;
    private TextView pathView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        ((TextView) findViewById(R.id.file_picker_title)).setText(getIntent().getStringExtra(FilePickerConstants.EXTRA_TITLE));
        pathView = findViewById(R.id.file_picker_path);
        EmptyRecyclerView list = findViewById(R.id.file_picker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                ((TextView) row).setTextColor(getResources().getColor(R.color.white));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                // Each bind makes a new listener that captures this row's file, so a recycled row
                // always picks the file it currently shows.
                final File file = files.get(position);
                ((TextView) holder.itemView).setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(file);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        list.setAdapter(adapter);
        list.setmEmptyView(findViewById(R.id.file_picker_empty));
        findViewById(R.id.file_picker_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File parent = folder.getParentFile();
                // Stops at the root, which has no parent, and at parents that can't be read.
                if (parent != null && parent.canRead()) {
                    open(parent);
                }
            }
        });
        File keystores = new File(BlockAccountStore.accountDir);
        // If the keystore folder exists and is a directory, browsing starts there. Otherwise, for
        // example before any account is saved there, it starts at the storage root.
        open(keystores.isDirectory() ? keystores : new File(CommonUtils.getStoragePath()));
    }

    private void open(File dir) {
        folder = dir;
        pathView.setText(dir.getPath());
        files.clear();
        // listFiles returns null when dir can't be listed, and the list then stays empty.
        File[] children = dir.listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        // Folders come before files, then names compare ignoring case. Folders b and C with files
        // Z.json and a.txt sort as b, C, a.txt, Z.json.
        Collections.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        adapter.notifyDataSetChanged();
    }

    private void pick(File file) {
        if (file.isDirectory()) {
            open(file);
            return;
        }
        Intent result = new Intent();
        // The extra holds an ArrayList containing the single chosen path.
        result.putStringArrayListExtra(FilePickerConstants.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(file.getPath())));
        // Only this path sets a result. Leaving by back keeps Android's default RESULT_CANCELED.
        setResult(RESULT_OK, result);
        finish();
    }
}
