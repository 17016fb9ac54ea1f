/*
 * Fragment that shows one book's description, taking the book and a position from its arguments.
 * initView reads them back under the same keys newInstance writes, binds the text views and fills
 * the description.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.presenter.AudioFragmentPresenter;
import com.tortemex.audiobooklib.audio.view.fragment.directory.DirectoryMvpView;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.mvp.presenter.Presenter;

public class DetailFragment extends BaseFragment implements DirectoryMvpView {

    private BookIBean book;
    private TextView recommendText;

    private TextView copyrightText;
    private TextView authorNameText;
    private FlowLayout recommendLayout;
    private TextView descText;
    private TextView authorDescribeText;
    private AudioFragmentPresenter presenter;

    /**
     * These two keys must match the ones initView reads; the book travels as a Serializable.
     */
    public static DetailFragment newInstance(int position, BookIBean book) {
        Bundle args = new Bundle();
        args.putSerializable("key_bundle",book);
        args.putInt("key_type",position);
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showValue(String action, Object value) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initView() {
        // Relies on the arguments set by newInstance; a fragment created without them gets null
        // here.
        final Bundle arguments = getArguments();
        int position = arguments.getInt("key_type");
        book = (BookIBean) arguments.getSerializable("key_bundle");
        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        authorDescribeText = (TextView) rootView.findViewById(R.id.tv_author_describe);
        copyrightText = (TextView) rootView.findViewById(R.id.tv_copyright);
        authorNameText = (TextView) rootView.findViewById(R.id.tv_author_name);
        recommendLayout = (FlowLayout) rootView.findViewById(R.id.fl_recommend);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        showDesc();

    }

    /**
     * A null book leaves the text view as the layout defines it; a blank description shows
     * string_no_data instead.
     */
    private void showDesc() {
        if(book != null){
            descText.setText(TextUtil.isBlank(book.getDesc())?getString(R.string.string_no_data):book.getDesc());
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter is created here so createPresenters can return it, so this call has to
        // come first.
        presenter = new AudioFragmentPresenter(this);
    }


    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showStatus(String status, int event, String msg) {

    }

    @Override
    public void showToggle(String action, boolean value) {

    }
}
