/*
 * Reads a window of little-endian 16-bit characters from a chapter file made of a custom header
 * followed by a gzip body. openStream checks the "ifeng" tag and consumes the header so the stream
 * sits at the gzip data. getChapterSize decompresses the body once to count characters and caches
 * the count in chapterSize. readChapter uses that count, the start offset and the mode to choose
 * how much to skip and read, and decodeChars turns each byte pair into a TextElement. Offsets and
 * sizes count characters of two bytes each.
 */
package com.tortemex.fread.bookview.view.bookView.parser.reader;

import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.layout.LayoutElement;
import com.tortemex.fread.bookview.view.bookView.parser.layout.TextElement;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipChapterParser extends ChapterParser {

    private final String magic = "ifeng";
    // 每次最大读取的字节数
    private final int chunkSize = 1000;


    /**
     * Only the first two bytes count, as an unsigned little-endian value, with negative bytes
     * raised by 256; for example, 0xF0, 0x02 gives 240 + (2 << 8) = 752.
     */
    private int readLength(byte[] lengthBuffer) {
        int length = 0;
        for (int b = 0; b < 2; b++) {
            int v = (lengthBuffer[b] < 0) ? (int) lengthBuffer[b] + 256 : (int) lengthBuffer[b];
            length = (int) (length + (v << (b * 8)));
        }
        return length;
    }


    /**
     * 忽略字符
     */
    private void skipBytes(final InputStream in, final int skip) throws Exception {
        // skip counts characters, so it is doubled to get bytes.
        int hasSkip = skip * 2;
        while (hasSkip > 0) {
            // The loop ends once the requested bytes have been read or the stream ends; a short
            // read runs it again for the remainder.
            byte[] skipBytes = new byte[hasSkip];
            int n = in.read(skipBytes);
            if (n == -1) {
                break;
            }
            hasSkip -= n;
        }
    }

    /**
     * Takes the low byte first, so 0x2D, 0x4E gives char 0x4E2D; an odd last byte is dropped by
     * the halving, and null or empty input yields null.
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
     * Consumes the header in order: the tag, four bytes, an eight-byte length field, that many
     * bytes, then two eight-byte blocks. Every header byte must be consumed before the caller
     * wraps the stream in GZIPInputStream. Returns null when the tag does not match.
     */
    private InputStream openStream() throws Exception {
        InputStream is = null;

        is = new FileInputStream(this.filePath);

        byte[] magicBuffer = new byte[magic.length()];
        is.read(magicBuffer, 0, magic.length());

        String magicFile = new String(magicBuffer, "utf-8");
        if (!magic.equals(magicFile)) {
            return null;
        }

        byte[] crcBytes = new byte[4];
        is.read(crcBytes, 0, crcBytes.length);

        byte[] lengthBuffer = new byte[8];
        is.read(lengthBuffer, 0, lengthBuffer.length);

        int length = readLength(lengthBuffer);

        byte[] others = new byte[length];
        is.read(others, 0, others.length);

        byte[] headerMagic1 = new byte[8];
        is.read(headerMagic1, 0, headerMagic1.length);

        byte[] headerMagic2 = new byte[8];
        is.read(headerMagic2, 0, headerMagic2.length);

        return is;
    }

    /**
     * 读取缓冲区
     */
    @Override
    public LayoutElement[] readChapter() throws Exception {
        try {
            if (this.chapterSize == 0) {
                this.chapterSize = getChapterSize();
            }
            // A zero size means the body could not be counted or was empty; it is raised as a
            // BufferException whose code follows the mode.
            if (this.chapterSize == 0) {
                throw new BufferException("chapterSize is zero :" + this.filePath, (this.mode == 0) ? BufferException.FORWARD＿ERROR : BufferException.BACK_ERROR);
            }
            int len = 0;

            // size:要读取的字符数  skip:要跳过的字符数  length:要读取的字节数
            int size = 0, skip = 0, length = 0;


            GZIPInputStream gZipStream = null;
            byte[] bytes = null;


            InputStream is = null;

            // Mode 0 reads on from startOffset, at most chunkLimit characters; chapterSize 5000,
            // startOffset 4500 and chunkLimit 1000 give size 500 and length 1000 bytes. With
            // startOffset equal to chapterSize the size is 0 and the result is null.
            if (this.mode == 0) {// 向前翻
                skip = this.startOffset;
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

                // Other modes read the window ending at startOffset. At offset 0 this is the last
                // chunkLimit characters (5000 and 1000 skip 4000). Within the first chunkLimit
                // characters it is everything before startOffset. Otherwise it is chunkLimit
                // characters after skipping startOffset - chunkLimit, so offset 3000 reads
                // characters 2000 to 2999.
                if (this.startOffset <= this.chunkLimit) {
                    if (this.startOffset == 0) {
                        // 向最后方的buffer文件进行读取
                        if (this.chapterSize > this.chunkLimit) {
                            size = this.chunkLimit;
                            skipBytes(gZipStream, this.chapterSize - this.chunkLimit);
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
                length = size * 2;
            }


            bytes = new byte[length];
            len = 0;
            // Reads in slices of at most chunkSize bytes and copies only bytesRead, since a gzip
            // read may return less than asked; end of stream stops the loop early.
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
                len += bytesRead;
            }

            gZipStream.close();

            if (is != null) {
                is.close();
            }

            // A short read falls through to return null rather than a partial window.
            if (len == length) {
                return decodeChars(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A BufferException from above passes through unchanged; any other failure becomes a
            // read error with FORWARD＿ERROR in mode 0 and BACK_ERROR otherwise.
            if (e instanceof BufferException) {
                throw (BufferException)e;
            } else {
                throw new BufferException("read error", (this.mode == 0) ? BufferException.FORWARD＿ERROR : BufferException.BACK_ERROR);
            }
        }
        return null;
    }

    /**
     * 获取章节的长度
     */
    @Override
    public int getChapterSize() {
        int size = 0;
        // Halves the decompressed byte count, so 4000 bytes give 2000 characters. The count is
        // cached, and a failure before it is stored leaves the size at 0.
        if (this.chapterSize == 0) {
            try {
                InputStream is = openStream();

                GZIPInputStream gZipStream = new GZIPInputStream(is);

                byte[] buffer = new byte[1024];

                int read = 0;
                while ((read = gZipStream.read(buffer, 0, buffer.length)) != -1) {
                    size += read;
                }
                this.chapterSize = size / 2;

                gZipStream.close();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.chapterSize;
    }

}
