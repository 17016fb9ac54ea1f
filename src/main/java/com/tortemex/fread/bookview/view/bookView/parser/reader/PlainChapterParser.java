/*
 * Reads a window of little-endian 16-bit characters from a chapter file that is a bare gzip stream
 * with no header of its own. getChapterSize decompresses the body once to count characters and
 * caches the count in chapterSize. readChapter then skips to the chosen start, reads the window in
 * slices, and decodeChars turns each byte pair into a TextElement. Failures are printed and
 * reported as a null result rather than thrown.
 */
package com.tortemex.fread.bookview.view.bookView.parser.reader;

import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class PlainChapterParser extends ChapterParser {

    // 每次最大读取的字节数
    private final int chunkSize = 1000;

    /**
     * 忽略字符
     *
     * @param in 需要读的流
     * @param skip 跳过的字节
     */
    private void skipBytes(final InputStream in, int skip) throws Exception {
        // Here skip is already in bytes; a zero or negative count leaves the stream where it is,
        // and a short read loops for the rest.
        while (skip > 0) {
            byte[] skipBytes = new byte[skip];
            int n = in.read(skipBytes);
            if (n == -1) {
                break;
            }
            skip -= n;
        }
    }

    /**
     * Each two bytes become one char, low byte first, so 0x41, 0x00 gives 'A'; an odd last byte is
     * dropped, and null or empty input returns null.
     */
    private TextElement[] decodeChars(byte[] buffer) {
        try {
            if (buffer == null || buffer.length == 0) {
                return null;
            }
            TextElement[] texts = new TextElement[buffer.length / 2];
            for (int i = 0; i < texts.length; i++) {
                byte v1 = buffer[i * 2];
                byte v2 = buffer[i * 2 + 1];
                texts[i] = new TextElement();
                if (v1 == (byte) 0xFF && v2 == (byte) 0xFE) {// 标识字符（要转成空格）
                    texts[i].setText(' ');
                } else if (v1 == 13 && v2 == 0) {// 回车（要转成空格）
                    texts[i].setText(' ');
                } else {
                    texts[i].setText((char) ((v2 << 8) & 0xff00 | (v1 & 0xff)));
                }
            }
            return texts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file goes to GZIPInputStream as is, so its gzip data must start at the first byte.
     */
    private InputStream openStream() throws Exception {
        InputStream is = null;
        is = new FileInputStream(this.filePath);
        return is;
    }

    /**
     * 读取缓冲区
     */
    @Override
    public LayoutElement[] readChapter() {
        LayoutElement[] layoutElements = null;
        try {
            if (this.chapterSize == 0) {
                this.chapterSize = getChapterSize();
            }
            // A size of 0 throws a plain Exception that the catch below turns into a null result.
            if (this.chapterSize == 0) {
                throw new Exception();
            }
            int len = 0;

            // size:要读取的字符数  skip:要跳过的数量  length:要读取的字节数
            int size = 0, skip = 0, length = 0;

            GZIPInputStream gZipStream = null;
            byte[] bytes = null;

            InputStream is = null;

            // Forward reading converts the start offset from characters to bytes, so startOffset
            // 100 skips 200 bytes; chapterSize 5000 with chunkLimit 1000 then reads 1000
            // characters, or 2000 bytes.
            if (this.mode == 0) {// 向前翻
                skip = this.startOffset * 2;
                size = (this.chapterSize - this.startOffset > this.chunkLimit) ? this.chunkLimit : (this.chapterSize - this.startOffset);
                length = size * 2;
                is = openStream();
                gZipStream = new GZIPInputStream(is);
                // 跳过不相关的字节
                skipBytes(gZipStream, skip);
            } else {// 向后翻

                is = openStream();
                gZipStream = new GZIPInputStream(is);
                // 偏移超出章节长度时重置
                if (this.startOffset >= this.chapterSize) {
                    this.startOffset = 0;
                }

                // These branches pick the character count. A chapter no longer than chunkLimit is
                // read whole at offset 0, an offset inside the first chunkLimit characters reads
                // that many characters, and a later offset reads chunkLimit characters.
                if (this.startOffset <= this.chunkLimit) {
                    if (this.startOffset == 0) {
                        if (this.chapterSize > this.chunkLimit) {
                            size = this.chunkLimit;
                            skipBytes(gZipStream, this.startOffset - this.chunkLimit);
                        } else {
                            size = this.chapterSize;
                        }
                    } else {
                        size = this.startOffset;
                    }
                } else {
                    size = this.chunkLimit;
                    skipBytes(gZipStream, this.startOffset - this.chunkLimit);
                }
                // 1个字符，占2个byte
                length = size * 2;
            }

            bytes = new byte[length];
            len = 0;
            // Loops because a gzip read may return fewer bytes than asked; each pass requests at
            // most chunkSize bytes and copies only what arrived.
            while (len < length) {
                int toread = length - len;

                byte[] buffer = null;
                if (toread > chunkSize) {
                    buffer = new byte[chunkSize];
                } else {
                    buffer = new byte[toread];
                }
                int bytesRead = gZipStream.read(buffer);
                if (-1 == bytesRead) {
                    break;
                }
                System.arraycopy(buffer, 0, bytes, len, bytesRead);
                len += bytesRead;//读取长度
            }

            gZipStream.close();

            if (is != null) {
                is.close();
            }

            // len：实际读取数量   length:按理说要读取的数量
            if (len == length) {
                layoutElements = decodeChars(bytes);
            }
        } catch (Exception e) {
            // Every failure, including a missing file or bad gzip data, is printed here and the
            // method returns null.
            e.printStackTrace();
        }
        return layoutElements;
    }

    /**
     * 获取章节的长度
     */
    @Override
    public int getChapterSize() {
        if (this.chapterSize == 0) {
            try {
                // Size comes from the decompressed body length in bytes, halved; for example, a
                // 4000-byte body gives 2000 characters.
                InputStream is = openStream();
                GZIPInputStream gZipStream = new GZIPInputStream(is);
                byte[] buffer = new byte[chunkSize];
                long total = 0;
                int n;
                while ((n = gZipStream.read(buffer)) != -1) {
                    total += n;
                }
                gZipStream.close();
                is.close();
                this.chapterSize = (int) (total / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.chapterSize;
    }

}
