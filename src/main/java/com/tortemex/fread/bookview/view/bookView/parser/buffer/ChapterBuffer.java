/*
 * Keeps laid-out chapter elements in a 15,360-slot ring made of three 5,120-slot chunks, loading
 * them from .ifz or .txt chapter files on a background thread. chapterMap gives each chapter a
 * ChapterPosition: paragraphIndex and charIndex are its first and last slot, lineIndex its slot
 * count, and chapterOffset the in-chapter offset of its first slot. Each load runs under lock and
 * reads backward until about a chunk precedes headIndex, then forward, overwriting the oldest
 * slots and shrinking their owners' ranges. open resets and starts loading; seekForward moves
 * headIndex before startLoad; seekTo and moveNext/movePrev move readIndex, which the page getters
 * read.
 */
package com.tortemex.fread.bookview.view.bookView.parser.buffer;

import com.tortemex.fread.bookview.view.bookView.parser.reader.ChapterParser;
import com.tortemex.fread.bookview.view.bookView.parser.reader.GzipChapterParser;
import com.tortemex.fread.bookview.view.bookView.parser.reader.PlainChapterParser;
import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterPosition;
import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 章节（阅读）缓存器
 * <p>
 * 以环形缓冲区保存排版后的内容，在后台线程中向前、向后读取章节，
 * 并通过chapterMap记录每个章节在缓冲区中的范围。
 */
public class ChapterBuffer {

    /**
     * createReader picks the gzip parser for paths ending in .ifz and the plain parser for .txt.
     */
    private final String ifzExtension = ".ifz";
    private final String txtExtension = ".txt";

    /* 书籍id */
    private String bookId = "";

    /* 加载起始的章节编号以及章节偏移 */
    private int chapterNum = 0;
    /**
     * Where the next read starts: set by open, then by shouldLoadBackward and shouldLoadForward
     * from the oldest or newest slot.
     */
    private int chapterOffset = 0;

    /* 缓冲区大小，分为三段 */
    private final int bufferSize = 3 * 1024 * 5;
    /**
     * 3 * 1024 * 5 = 15360 slots, so each chunk is 5120.
     */
    private final int chunkSize = bufferSize / 3;

    /**
     * 缓冲区：按顺序保存排版内容，各章节所占范围记录在chapterMap中
     */
    private LayoutElement[] slots = null;

    /** 章节在缓冲区中的位置信息 */
    private HashMap<String, ChapterPosition> chapterMap = null;

    /** 缓冲区的有效数量、首尾位置、阅读位置以及加载位置 */
    private int validCount = 0;
    /**
     * Oldest and newest filled slots. Both are -1 after open until the first write, and firstIndex
     * is greater than lastIndex once the range wraps.
     */
    private int firstIndex = 0;
    private int lastIndex = 0;
    /**
     * Reader position used by the page getters; only seekTo, moveNext and movePrev move it.
     */
    private int readIndex = 0;
    /**
     * Load reference point: open sets it to chunkSize and seekForward sets it to the current
     * page's slot. The loaders try to keep about one chunk before it and the rest after it.
     */
    private int headIndex = 0;
    /**
     * Slots still to fill in the running load; slotCursor is the next slot written, stepping down
     * in loadBackward and up in loadForward.
     */
    private int remainingToRead = 0;
    private int slotCursor = 0;

    private BufferCallback listener = null;

    /** control the loading states */
    private final byte[] lock = new byte[0];

    private boolean isLoading = false;

    private Runnable loadTask;

    /** The flag indicates that the book was just opened and the listener is to be notified when loaded */
    private boolean pendingLoad = false;

    /**
     * Chapter and offset being read, attached to any BufferException so that the error names where
     * loading stopped.
     */
    private int loadChapterNum = 0;
    private int loadOffset = 0;

    public ChapterBuffer() {
        // All slots start null; a non-null slot is what findSlot and the loaders treat as
        // occupied.
        slots = new LayoutElement[bufferSize];
        chapterMap = new HashMap<>();
        initLoadTask();
    }

    /**
     * Returns null for a missing path or any other extension; both loaders turn that into a
     * BufferException.
     */
    private ChapterParser createReader(String chapterPath) {
        if (chapterPath != null && chapterPath.length() > 0) {
            if (chapterPath.endsWith(ifzExtension)) {
                return new GzipChapterParser();
            } else if (chapterPath.endsWith(txtExtension)) {
                return new PlainChapterParser();
            }
        }
        return null;
    }

    /**
     * 判断缓冲区位置是否在章节的缓存范围内
     *
     * @param index    缓冲区位置
     * @param position 章节的缓存信息
     * @return 该位置是否属于该章节
     */
    private boolean containsIndex(int index, ChapterPosition position) {
        // A null position matches nothing.
        if (position != null) {
            int startIndex = position.getParagraphIndex();
            int endIndex = position.getCharIndex();

            // 范围未跨越缓冲区末尾
            if (endIndex >= startIndex) {
                if (index >= startIndex && index <= endIndex) {
                    return true;
                }
            } else {// 范围跨越缓冲区末尾
                // Wrapped range: e.g. start 15000 and end 200 cover 15000..15359 and 0..200.
                if (index >= startIndex || index <= endIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getChapterTitle(int chapterNum) {
        // The name callback serves as the file path; null or empty means no such chapter and ends
        // a load loop.
        return listener.getChapterName(bookId, chapterNum);
    }

    /**
     * 环形缓冲区下标取模
     *
     * @param index 下标
     * @return 缓冲区内的下标
     */
    private int wrapIndex(int index) {
        // Correct for any index down to -bufferSize, which covers the single steps and slot
        // differences used here; e.g. -1 becomes 15359.
        return (index + bufferSize) % bufferSize;
    }

    private void initLoadTask() {
        loadTask = new Runnable() {
            @Override
            public void run() {
                // The whole load holds lock, so seekTo, getCurrentPage, open and startLoad wait
                // until it ends.
                synchronized (lock) {
                    isLoading = true;
                    try {
                        // Backward runs first, so the forward check sees the range as the backward
                        // read left it.
                        if (shouldLoadBackward()) {
                            try {
                                loadBackward();
                            } catch (Exception e) {
                                // Other failures are wrapped with a direction code, 0 for backward
                                // and 2 for forward, the same codes the loaders use for their own
                                // errors.
                                if (e instanceof BufferException) {
                                    throw e;
                                } else {
                                    throw new BufferException("readBace exception", 0);
                                }
                            }
                        }
                        if (shouldLoadForward()) {
                            try {
                                loadForward();
                            } catch (Exception e) {
                                if (e instanceof BufferException) {
                                    throw e;
                                } else {
                                    throw new BufferException("readForward exception", 2);
                                }
                            }
                        }
                        // 打开书籍后的首次加载完成时通知listener
                        if (listener != null && pendingLoad == true) {
                            // Runs on this thread with lock held; a callback that calls
                            // synchronized methods here re-enters the lock rather than blocking.
                            listener.onBufferReady();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!(e instanceof BufferException)) {
                            // The listener always receives a BufferException tagged with the
                            // failing chapter and offset.
                            e = new BufferException("buffer exception");
                        }
                        ((BufferException) e).setChapterInfo(loadChapterNum, loadOffset);
                        if (listener != null) {
                            listener.onBufferError(e);
                        }
                    } finally {
                        // Cleared even on failure, so onBufferReady fires at most once per open.
                        pendingLoad = false;
                        isLoading = false;
                    }
                }
            }
        };
    }

    /**
     * 检查是否需要向前读取
     *
     * @return
     */
    private boolean shouldLoadBackward() {
        // 首次加载：从缓冲区中段向前读取
        if (validCount == 0) {
            // First load reads backward from slot 5119 toward 0, up to 5120 elements, before the
            // forward read from 5120.
            slotCursor = chunkSize - 1;
            remainingToRead = chunkSize;
            return true;
        } else {
            // 加载参考位置与最前位置之间的数量
            int confusionFactor = wrapIndex(headIndex - firstIndex);
            // 前段内容已足够时无需向前读取
            if (confusionFactor >= chunkSize) {
                // A full chunk already precedes headIndex.
                return false;
            } else {
                slotCursor = wrapIndex(firstIndex - 1);
                // Tops up to one chunk before headIndex; e.g. 3000 slots before it means 2120
                // more.
                remainingToRead = chunkSize - confusionFactor;
                // 从firstIndex所在章节开始向前读取
                ChapterPosition position = findSlot(firstIndex);
                // Resumes from the oldest slot's chapter and offset, so the backward read ends
                // just before it.
                chapterNum = position.getChapterNum();
                chapterOffset = position.getChapterOffset();
                return true;
            }
        }
    }

    private void loadBackward() throws Exception {
        // loadOffset is reset to 0 after each chapter, so later iterations step to the previous
        // chapter and read from its end.
        loadChapterNum = chapterNum;
        loadOffset = chapterOffset;
        while (remainingToRead > 0) {
            // Offset 0 leaves nothing before it in this chapter, so reading moves to the previous
            // chapter.
            if (loadOffset == 0) { //开头情况 ，需要取前一章
                loadChapterNum--;
            }

            String chapterPath = null;
            chapterPath = getChapterTitle(loadChapterNum);

            if (chapterPath == null || chapterPath.length() <= 0) {
                // No earlier chapter exists: stop with whatever has been read.
                break;
            }
            try {
                ChapterParser parser = createReader(chapterPath);
                if (parser == null) {
                    throw new BufferException("get readPlugin error :" + chapterPath, 0);
                }
                // Up to remainingToRead elements. The offsets recorded below treat the result as
                // the elements just before loadOffset; the last argument is 1 here and 0 in
                // loadForward.
                parser.configure(chapterPath, remainingToRead, loadOffset, 1);
                LayoutElement[] read = parser.readChapter();
                if (read == null) {
                    break;
                }
                /**
                 * 1、取出当前所读取章节在chapterMap中的信息
                 * 2、没有发现的话，进行初始化
                 */
                ChapterPosition position = getSlot(loadChapterNum);
                // A chapter not yet buffered gets a new entry with -1 markers, which its first
                // written slot fills in.
                if (position == null) {
                    position = new ChapterPosition();
                    position.setBookID(bookId);
                    position.setChapterNum(loadChapterNum);
                    position.setChapterName(listener.getChapterText(bookId, loadChapterNum));
                    position.setChapterId(listener.getChapterId(bookId, loadChapterNum));
                    position.setSize(parser.getChapterSize()); //章节总长
                    position.setLineIndex(0);
                    position.setParagraphIndex(-1);
                    position.setCharIndex(-1);
                    position.setChapterOffset(-1);
                }
                ChapterPosition offPosition = null;
                // Walks the result from its end, so read[0] lands in the lowest slot and the ring
                // keeps reading order.
                for (int i = read.length - 1; i >= 0; i--) {
                    if (slots[slotCursor] != null) {
                        // The ring has wrapped onto this chapter's own slot: shrink the chapter
                        // from its last slot.
                        if (containsIndex(slotCursor, position)) { //该位置属于当前章节
                            position.setLineIndex(position.getLineIndex() - 1);
                            position.setCharIndex(wrapIndex(position.getCharIndex() - 1));
                        } else { //该位置属于其他章节，缩减该章节的范围
                            // Another chapter's slot is being reused: drop it from that chapter's
                            // end, removing the entry once it holds no slots.
                            if (offPosition == null) {
                                offPosition = findSlot(slotCursor);
                            }
                            offPosition.setLineIndex(offPosition.getLineIndex() - 1);
                            offPosition.setCharIndex(wrapIndex(offPosition.getCharIndex() - 1));
                            if (offPosition.getLineIndex() == 0) { //该章节已无缓存内容，移除
                                chapterMap.remove(offPosition.getKey());
                                offPosition = null;
                            }
                        }
                    }
                    position.setLineIndex(position.getLineIndex() + 1);
                    // Each written slot becomes the chapter's new first slot.
                    position.setParagraphIndex(slotCursor);

                    int charIndex = position.getChapterOffset();
                    if (-1 == charIndex) {
                        // An entry's first element sits one before loadOffset, or at the chapter's
                        // last element when reading from its end; e.g. loadOffset 300 gives 299.
                        charIndex = (loadOffset == 0) ? position.getSize() : loadOffset;
                        position.setChapterOffset(charIndex - 1);
                    } else {
                        position.setChapterOffset(--charIndex);
                    }

                    if (-1 == position.getCharIndex()) {
                        position.setCharIndex(slotCursor);
                    }

                    firstIndex = slotCursor;
                    if (-1 == lastIndex) {
                        lastIndex = slotCursor;
                    } else {
                        // When the ring is full, the write lands on the newest slot, so the newest
                        // end steps back.
                        if (lastIndex == firstIndex) { //缓冲区写满时末尾位置随之前移
                            lastIndex = wrapIndex(lastIndex - 1);
                        }
                    }
                    slots[slotCursor] = read[i];
                    slotCursor = wrapIndex(slotCursor - 1);
                }
                remainingToRead -= read.length;
                // Counts up to bufferSize and is clamped there, so a full ring stays at 15360.
                if (validCount < bufferSize) {
                    validCount += read.length;
                }
                if (validCount > bufferSize) {
                    validCount = bufferSize;
                }
                // Entries come back as copies from getSlot and findSlot, so changes take effect
                // only when put back here.
                chapterMap.put(position.getKey(), position);
                if (offPosition != null) {
                    chapterMap.put(offPosition.getKey(), offPosition);
                }
            } catch (Exception e) {
                throw e;
            }
            loadOffset = 0;
        }
    }

    private boolean shouldLoadForward() {
        // 首次加载：从缓冲区中段向后读取
        if (validCount == 0) {
            // Nothing buffered, which includes a backward read that found no earlier chapter: fill
            // 10240 slots from 5120 at the open position.
            slotCursor = chunkSize;
            remainingToRead = 2 * chunkSize;
            return true;
        } else {
            if (validCount > 2 * chunkSize) {
                // Distance from the oldest slot to headIndex.
                int confusionFactor = wrapIndex(headIndex - firstIndex);
                if (confusionFactor >= 2 * chunkSize) {
                    slotCursor = wrapIndex(lastIndex + 1);
                    // headIndex is at least two chunks in: read enough to leave about 1.5 chunks
                    // behind it. E.g. a full ring with headIndex 12000 slots in reads 12000 + 7680
                    // - 15360 + 1 = 4321, overwriting the oldest slots.
                    remainingToRead = confusionFactor + chunkSize * 3 / 2 - validCount + 1;
                } else {
                    if (validCount == bufferSize) {
                        // Full, and headIndex is not far enough in: nothing to load.
                        return false;
                    } else {
                        slotCursor = wrapIndex(lastIndex + 1);
                        remainingToRead = bufferSize - validCount;
                    }
                }
            } else {
                slotCursor = wrapIndex(lastIndex + 1);
                // Two chunks or fewer are buffered: fill every empty slot.
                remainingToRead = bufferSize - validCount;
            }

            // 从lastIndex所在章节之后继续读取
            ChapterPosition position = findSlot(lastIndex);
            chapterNum = position.getChapterNum();
            // Continues at the offset just past the newest buffered slot of that chapter.
            chapterOffset = position.getChapterOffset() + position.getLineIndex();
            return true;
        }
    }

    private void loadForward() throws Exception {
        loadChapterNum = chapterNum;
        loadOffset = chapterOffset;
        while (remainingToRead > 0) {
            String chapterPath = null;
            chapterPath = getChapterTitle(loadChapterNum);

            if (chapterPath == null || chapterPath.length() <= 0) {
                break;
            }
            try {
                ChapterParser parser = createReader(chapterPath);
                if (parser == null) {
                    throw new BufferException("get readPlugin exception : " + chapterPath, 2);
                }
                // Asks for up to remainingToRead elements starting at loadOffset.
                parser.configure(chapterPath, remainingToRead, loadOffset, 0);
                // 章节总长
                int chapterSize = parser.getChapterSize();
                if (chapterSize == 0) {
                    throw new BufferException("size is zero :" + chapterPath, 2);
                }
                // An offset at or past the chapter's end skips that chapter; loading moves to the
                // next one from offset 0.
                if (loadOffset < chapterSize) { //偏移未超出章节长度时才读取
                    LayoutElement[] read = parser.readChapter();
                    if (read == null) {
                        break;
                    }
                    ChapterPosition position = getSlot(loadChapterNum);
                    if (position == null) {
                        position = new ChapterPosition();
                        position.setBookID(bookId);
                        position.setChapterNum(loadChapterNum);
                        position.setChapterName(listener.getChapterText(bookId, loadChapterNum));
                        position.setChapterId(listener.getChapterId(bookId, loadChapterNum));
                        position.setSize(parser.getChapterSize());
                        position.setLineIndex(0);
                        position.setParagraphIndex(-1);
                        position.setCharIndex(-1);
                        position.setChapterOffset(-1);
                    }
                    ChapterPosition offPosition = null;
                    // Written in order, from slotCursor upward.
                    for (int i = 0; i < read.length; i++) {
                        if (slots[slotCursor] != null) {
                            // Own slot being overwritten: shrink this chapter from its first slot.
                            if (containsIndex(slotCursor, position)) {
                                position.setLineIndex(position.getLineIndex() - 1);
                                position.setParagraphIndex(wrapIndex(position.getParagraphIndex() + 1));
                                position.setChapterOffset(position.getChapterOffset() + 1);
                            } else {
                                // Reusing another chapter's slot: drop it from that chapter's
                                // start, removing the entry once it holds no slots.
                                if (offPosition == null) {
                                    offPosition = findSlot(slotCursor);
                                }

                                offPosition.setLineIndex(offPosition.getLineIndex() - 1);
                                offPosition.setParagraphIndex(wrapIndex(offPosition.getParagraphIndex() + 1));
                                offPosition.setChapterOffset(offPosition.getChapterOffset() + 1);

                                if (offPosition.getLineIndex() == 0) { //该章节已无缓存内容，移除
                                    chapterMap.remove(offPosition.getKey());
                                    offPosition = null;
                                }
                            }
                        }
                        position.setLineIndex(position.getLineIndex() + 1);
                        // Each written slot becomes the chapter's new last slot.
                        position.setCharIndex(slotCursor);
                        if (-1 == position.getChapterOffset()) {
                            // A new entry's first element sits at loadOffset.
                            position.setChapterOffset(loadOffset);
                        }
                        if (-1 == position.getParagraphIndex()) {
                            position.setParagraphIndex(slotCursor);
                        }
                        lastIndex = slotCursor;
                        if (-1 == firstIndex) {
                            firstIndex = slotCursor;
                        } else {
                            // Full ring: the write landed on the oldest slot, so the oldest end
                            // steps forward.
                            if (lastIndex == firstIndex) {
                                firstIndex = wrapIndex(firstIndex + 1);
                            }
                        }
                        slots[slotCursor] = read[i];
                        slotCursor = wrapIndex(slotCursor + 1);
                    }
                    remainingToRead -= read.length;
                    if (validCount < bufferSize) {
                        validCount += read.length;
                    }
                    if (validCount > bufferSize) {
                        validCount = bufferSize;
                    }
                    chapterMap.put(position.getKey(), position);
                    if (offPosition != null) {
                        chapterMap.put(offPosition.getKey(), offPosition);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
            loadOffset = 0;
            // Steps to the next chapter only while more slots are wanted.
            if (remainingToRead > 0) {
                loadChapterNum++;
            }
        }
    }

    /**
     * 将章节内的偏移转换为缓冲区位置
     *
     * @param frameIndex 章节内偏移
     * @param info       章节信息
     * @return 缓冲区位置，info为null时返回-1
     */
    public int toBufferIndex(int frameIndex, ChapterInfo info) {
        int retIndex = -1;
        if (info != null) {
            ChapterPosition position = null;
            // A ChapterPosition argument is used as given; any other ChapterInfo is resolved
            // through chapterMap.
            if (info instanceof ChapterPosition) {
                position = (ChapterPosition) info;
            } else {
                position = getSlot(info.getChapterNum());
            }
            // Slot = first slot + (offset - first offset); e.g. first slot 5000 at offset 200 and
            // frameIndex 230 give slot 5030.
            retIndex = wrapIndex(position.getParagraphIndex() + frameIndex - position.getChapterOffset());
        }
        return retIndex;
    }

    /**
     * 查找缓冲区位置所属章节的信息副本
     *
     * @param frameIndex 缓冲区位置
     * @return 章节信息副本，没有时返回null
     */
    public ChapterPosition findSlot(int frameIndex) {
        // Empty or out-of-range slots belong to no chapter.
        if (frameIndex < 0 || frameIndex >= bufferSize || slots[frameIndex] == null) {
            return null;
        } else {
            ChapterPosition info = null;
            Iterator<Map.Entry<String, ChapterPosition>> itr = chapterMap.entrySet().iterator();
            boolean finished = false;
            while (itr.hasNext()) {
                if (finished == true)
                    break;
                Map.Entry<String, ChapterPosition> entry = itr.next();
                ChapterPosition position = entry.getValue();
                if (containsIndex(frameIndex, position)) {
                    if (position != null) {
                        // Returns a copy, so a caller changes the map only by putting the copy
                        // back.
                        info = new ChapterPosition(position);
                    }
                    finished = true;
                }
            }
            return info;
        }
    }

    /**
     * 需要时在后台继续加载缓存
     */
    public void startLoad() {
        // Calling shouldLoadBackward first matters because both checks also set the cursor; when
        // backward is false, shouldLoadForward's values are used. The checks run under the lock,
        // so they wait for a running load to finish.
        synchronized (lock) {
            if (isLoading == false) {
                boolean shouldLoad = shouldLoadBackward();
                if ((shouldLoad || shouldLoadForward()) && isLoading == false) {
                    new Thread(loadTask).start();
                }
            }
        }
    }

    /**
     * 将当前阅读位置定位到指定章节偏移
     *
     * @param requireChapterInfo
     * @throws Exception
     */
    public void seekTo(ChapterInfo requireChapterInfo) throws Exception {
        synchronized (lock) {
            ChapterPosition position = chapterMap.get(requireChapterInfo.getKey());

            int chapterPosition = requireChapterInfo.getChapterOffset();

            // Valid offsets run from chapterOffset to chapterOffset + lineIndex - 1; e.g. 200 and
            // 300 allow 200..499.
            if (position == null || position.getChapterOffset() > chapterPosition || position.getChapterOffset() + position.getLineIndex() <= chapterPosition) {
                throw new ComposeException();
            } else {
                // Same slot arithmetic as toBufferIndex.
                int chapterOffset = position.getParagraphIndex() + (chapterPosition - position.getChapterOffset());
                readIndex = wrapIndex(chapterOffset);
            }
        }
    }

    /**
     * 打开书籍并从指定章节位置开始加载
     *
     * @param bookId
     * @param chapterNum
     * @param chapterOffset
     * @param isUpdate
     * @param listener
     */
    public void open(String bookId, int chapterNum, int chapterOffset, boolean isUpdate, BufferCallback listener) {

        SystemLineUtils.defaultCode();
        synchronized (lock) {
            // 标志仅针对打开后的首次加载，加载完成后通知listener
            pendingLoad = true;

            this.bookId = bookId;
            this.chapterNum = chapterNum;
            this.chapterOffset = chapterOffset;
            this.listener = listener;

            // Everything from the previous book is discarded before loading.
            chapterMap.clear();
            for (int i = 0; i < bufferSize; i++) {
                slots[i] = null;
            }
            validCount = 0;
            // -1 marks empty ends; the loaders set them on the first write.
            firstIndex = -1;
            lastIndex = -1;
            // The first load centres on the chunk boundary: backward from 5119, forward from 5120.
            headIndex = chunkSize;
            slotCursor = headIndex - 1;

            if (isUpdate) {
                // An update load uses offset 0 instead of the passed offset.
                this.chapterOffset = 0;
            }
            // Starts without checking isLoading; the new thread waits on lock behind any running
            // load.
            new Thread(loadTask).start();
        }
    }

    /**
     * 获取当前阅读位置的内容副本
     *
     * @return null, if the position is not buffered.
     */
    public LayoutElement getCurrentPage() {
        synchronized (lock) {
            // Membership test for both a plain and a wrapped range; returns null when readIndex is
            // outside the buffered slots.
            if (((firstIndex <= lastIndex) && (readIndex >= firstIndex) && (readIndex <= lastIndex))
                    || ((firstIndex > lastIndex) && (readIndex >= firstIndex || readIndex <= lastIndex))) {
                return slots[readIndex].copy();
            }
            return null;
        }
    }

    /**
     * 获取章节缓存信息的副本
     *
     * @param chapterNum
     * @return 章节信息副本，没有时返回null
     */
    public ChapterPosition getSlot(int chapterNum) {
        ChapterPosition position = null;
        // Probe entry carrying only the chapter number, used for its key.
        ChapterPosition requestPosition = new ChapterPosition();
        requestPosition.setChapterNum(chapterNum);
        position = chapterMap.get(requestPosition.getKey());
        SystemLineUtils.isValid(chapterMap);
        if (position != null) {
            // A copy, so the loaders' edits stay local until they put it back.
            position = new ChapterPosition(position);
        }
        return position;
    }

    public void seekForward(ChapterInfo requireChapterInfo) throws Exception {
        ChapterPosition position = chapterMap.get(requireChapterInfo.getKey());

        int chapterPosition = requireChapterInfo.getChapterOffset();

        // Same range check as seekTo.
        if (position == null || position.getChapterOffset() > chapterPosition || position.getChapterOffset() + position.getLineIndex() <= chapterPosition) {
            throw new ComposeException();
        } else {
            // 设置后续加载的参考位置
            int chapterOffset = position.getParagraphIndex() + (chapterPosition - position.getChapterOffset());
            // Only the load reference moves; readIndex stays where it is, and nothing loads until
            // startLoad is called.
            headIndex = wrapIndex(chapterOffset);
        }
    }

    /**
     * 获取下一页
     *
     * @return null, if there is no next position.
     */
    public LayoutElement getNextPage() {
        // Same range test as getCurrentPage, one slot ahead; null at the newest end.
        int index = wrapIndex(readIndex + 1);
        if (((firstIndex <= lastIndex) && (index >= firstIndex) && (index <= lastIndex))
                || ((firstIndex > lastIndex) && (index >= firstIndex || index <= lastIndex))) {
            return slots[index].copy();
        }
        return null;
    }

    /**
     * 获取上一页
     *
     * @return null, if there is no previous position.
     */
    public LayoutElement getPrevPage() {
        // One slot behind; null at the oldest end.
        int index = wrapIndex(readIndex - 1);
        if (((firstIndex <= lastIndex) && (index >= firstIndex) && (index <= lastIndex))
                || ((firstIndex > lastIndex) && (index >= firstIndex || index <= lastIndex))) {
            return slots[index].copy();
        }
        return null;

    }

    /**
     * 当前页面后移
     */
    public void moveNext() {
        // Moves without a range check; getCurrentPage returns null if this leaves the buffered
        // range.
        readIndex = wrapIndex(readIndex + 1);
    }

    /**
     * 当前页面前移
     */
    public void movePrev() {
        readIndex = wrapIndex(readIndex - 1);
    }

    public int getReadIndex() {
        return readIndex;
    }

}
