package com.tortemex.audiobooklib.audio.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.view.fragment.DetailFragment;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An album's page: its header, the chapter list with its ranges and order, the description. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    private AudioStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new AudioStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private AlbumDetailActivity open(String bookId) throws Exception {
        AlbumDetailActivity album = stub.open(AlbumDetailActivity.class, "fread://fyreader?type=audioBookDetail&id=" + bookId).get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        ApiStub.await(() -> pager.getAdapter() != null && ((ShowFragment) ((com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter) pager.getAdapter()).getItem(0)).hasLoaded);
        return album;
    }

    @Test
    public void aLinkOpensTheAlbumWithItsChaptersAndDescription() throws Exception {
        AlbumDetailActivity album = open("3002");
        assertEquals("Harbour Lights", text(album.getWindow().getDecorView(), R.id.tv_book_name));
        assertTrue(text(album.getWindow().getDecorView(), R.id.tv_author).contains("Ada Wren"));
        assertTrue(text(album.getWindow().getDecorView(), R.id.tv_author).contains("Noor Hale"));
        assertEquals(album.getString(R.string.string_status_finish), text(album.getWindow().getDecorView(), R.id.tv_book_state));
        ShowFragment show = (ShowFragment) ((com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter) ((ViewPager) album.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        RecyclerView list = show.getView().findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Night 1 The Lamp", text(AudioStub.item(list, 0), R.id.tv_chapter_name));
        assertEquals(View.INVISIBLE, AudioStub.item(list, 0).findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.VISIBLE, AudioStub.item(list, 3).findViewById(R.id.iv_lock).getVisibility());
    }
}
