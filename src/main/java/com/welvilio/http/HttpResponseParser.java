/*
 * Incrementally parses HTTP messages from a byte stream that arrives in arbitrary blocks through
 * feed, keeping progress in the public state field so one message can span any number of calls.
 * Header bytes are copied into headerChunks until the four-byte headerEnd sequence is seen. They
 * are then joined into body, which findHeaderValue and headerMatches search to choose the body
 * framing: a declared decimal length, a transferEncodingName header with chunkedValue, a
 * connectionName header with closeValue, or no body. The body states count consumed bytes in
 * bodyBytesRead and carry split chunk-size lines and partial chunks across calls in
 * chunkHeaderParts and pendingChunkBytes. feed returns -1 when the block was used up or ignored,
 * or the index where the next message begins, which the caller passes back as the offset.
 */
package com.welvilio.http;

import java.util.ArrayList;
import java.util.List;

public final class HttpResponseParser {
   /**
    * Last eof flag given to feed. It gates the method-name check at the start of a message and
    * lets a read-until-close body finish at once in parseAfterHeaders.
    */
   private boolean eof;
   /**
    * Line terminator used by every line-level scan: chunk-size lines, chunk trailers and header
    * lines in findHeaderValue. Its length of 2 appears in every chunk-end computation.
    */
   private byte[] CRLF = {13, 10};
   /**
    * Header names and values looked up in the joined header block. clValue is tried as a second
    * name when contentLengthName finds nothing, and the values are matched as prefixes by
    * headerMatches.
    */
   private byte[] contentLengthName = {67, 111, 110, 116, 101, 110, 116, 45, 76, 101, 110, 103, 116, 104};
   private byte[] clValue = {67, 76};
   private byte[] transferEncodingName = {84, 114, 97, 110, 115, 102, 101, 114, 45, 69, 110, 99, 111, 100, 105, 110, 103};
   private byte[] chunkedValue = {99, 104, 117, 110, 107, 101, 100};
   private byte[] connectionName = {67, 111, 110, 110, 101, 99, 116, 105, 111, 110};
   private byte[] closeValue = {67, 108, 111, 115, 101};
   /**
    * Four-byte sequence that ends the header block. The body begins headerEnd.length bytes after
    * where it is found, and the HEADER_INCOMPLETE_0 to _3 states record how much of it ended the
    * previous block.
    */
   private byte[] headerEnd = {13, 10, 13, 10};
   /**
    * Method names compared against the first bytes of a message when eof is set; if none matches,
    * the input is marked NOT_HTTP. The longest of these arrays has seven bytes, which is why feed
    * waits for seven non-blank bytes before comparing.
    */
   private byte[] getMethod = {71, 69, 84};
   private byte[] headMethod = {72, 69, 65, 68};
   private byte[] postMethod = {80, 79, 83, 84};
   private byte[] putMethod = {80, 85, 84};
   private byte[] deleteMethod = {68, 69, 76, 69, 84, 69};
   private byte[] traceMethod = {84, 82, 65, 67, 69};
   private byte[] optionsMethod = {79, 80, 84, 73, 79, 78, 83};
   private byte[] connectMethod = {67, 79, 78, 78, 69, 67, 84};
   private byte[] patchMethod = {80, 65, 84, 67, 72};
   /**
    * Prefix matched with WildcardComparator by findHttpPrefix and by the HEADER_INCOMPLETE_WAITT1
    * to WAITNUM2 cases. A partial match of n bytes is stored as the state n places after
    * HEADER_INCOMPLETE_WAITH, so those states must follow it in order in ParseState.
    */
   private byte[] httpPrefix = {72, 84, 84, 80, 47, 42, 46, 42};
   /**
    * Public so callers can read progress, for example to test for COMPLETE or NOT_HTTP after feed.
    * Every feed call dispatches on it.
    */
   public ParseState state;
   /**
    * Body bytes consumed for the current message. For chunked bodies it includes size lines, chunk
    * CRLFs and the closing terminator, not just payload.
    */
   private int bodyBytesRead;
   /**
    * Value parsed from the length header, or -1 once a chunked body is detected.
    * WAIT_FOR_DATA_LENGTH measures bodyBytesRead against it.
    */
   private int expectedLength;
   /**
    * Bytes of the current chunk, counted from just after its size line, that were already consumed
    * in earlier blocks. WAIT_FOR_DATA_CHUNKED_2 subtracts it from chunkSize plus 2.
    */
   private int pendingChunkBytes;
   /**
    * Size parsed from the latest chunk-size line, or -1 when that line fails to parse.
    */
   private int chunkSize;
   /**
    * Count of non-blank bytes held in headerChunks while fewer than seven have arrived for the
    * method check.
    */
   private int pendingHeaderBytes;
   /**
    * Copies of a chunk-size line's pieces when that line spans blocks. They are joined into
    * lineBuffer once its CRLF arrives.
    */
   private List chunkHeaderParts;
   /**
    * Copies of header bytes from earlier blocks, in arrival order. appendHeaderBytes joins them
    * with the current block's header part.
    */
   private List headerChunks;
   /**
    * Copies of consumed body bytes, filled only when captureBody is 1.
    */
   private List bodyChunks;
   /**
    * Scratch holder for a reassembled chunk-size line before parseHexRange reads it.
    */
   private ByteBucket lineBuffer;
   /**
    * Holds the joined header block rather than payload. findHeaderValue and headerMatches search
    * body.data, and bufferedSize counts its length.
    */
   public ByteBucket body;
   private ByteBucket trailerBuffer;
   /**
    * When 1, every body range that is consumed is also copied into bodyChunks. Both constructors
    * set it to 0.
    */
   private int captureBody;

   /**
    * Starts in INIT_DEFAULT with all counters zero and empty lists, ready for the first feed call.
    */
   public HttpResponseParser() {
      this.state = ParseState.INIT_DEFAULT;
      this.bodyBytesRead = 0;
      this.expectedLength = 0;
      this.pendingChunkBytes = 0;
      this.chunkSize = 0;
      this.pendingHeaderBytes = 0;
      this.chunkHeaderParts = new ArrayList();
      this.headerChunks = new ArrayList();
      this.bodyChunks = new ArrayList();
      this.lineBuffer = new ByteBucket(0);
      this.body = new ByteBucket(0);
      this.trailerBuffer = new ByteBucket(0);
      this.captureBody = 0;
   }

   /**
    * Sets up exactly the same initial state as the no-argument constructor.
    */
   public HttpResponseParser(int mode) {
      this.state = ParseState.INIT_DEFAULT;
      this.bodyBytesRead = 0;
      this.expectedLength = 0;
      this.pendingChunkBytes = 0;
      this.chunkSize = 0;
      this.pendingHeaderBytes = 0;
      this.chunkHeaderParts = new ArrayList();
      this.headerChunks = new ArrayList();
      this.bodyChunks = new ArrayList();
      this.lineBuffer = new ByteBucket(0);
      this.body = new ByteBucket(0);
      this.trailerBuffer = new ByteBucket(0);
      this.captureBody = 0;
   }

   /**
    * Folds only ASCII upper-case letters, 65 to 90, by setting bit 32, so 70 becomes 102. Every
    * other byte, including negative ones, is returned unchanged. parseHexRange uses it to accept
    * either case of hex letters.
    */
   public static byte toLowerCase(byte value) {
      return value >= 65 && value <= 90 ? (byte)(value | 32) : value;
   }

   /**
    * Saturating addition for non-negative sizes: when base + size would exceed Integer.MAX_VALUE
    * it returns Integer.MAX_VALUE instead of wrapping negative. With base 10 and a chunk size of
    * Integer.MAX_VALUE - 5, the test 2147483642 > 2147483637 holds. The result stays at the
    * maximum, so the chunk is treated as not yet complete.
    */
   private static int addCapped(int base, int size) {
      return size > Integer.MAX_VALUE - base ? Integer.MAX_VALUE : base + size;
   }

   /**
    * Parses chunked body bytes from offset after clearing chunk progress. It loops over every
    * whole chunk in this block and leaves the state where the next block must resume. It returns
    * the index just past the closing CRLF when more bytes follow the body, otherwise -1.
    * parseAfterHeaders calls it when the body is chunked, and the chunk states call it when a
    * chunk ends inside a block.
    */
   private int readChunked(byte[] data, int offset) {
      this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
      this.pendingChunkBytes = 0;
      this.chunkSize = 0;
      this.lineBuffer.data = new byte[0];
      int remaining = data.length - offset;

      // The loop repeats only through the continue below, when a whole chunk ends before the block
      // does. Every other branch either returns or falls to remaining = 0 and stops after one
      // pass.
      while (remaining > 0) {
         int lineEnd = indexOfSequence(data, offset, this.CRLF, new RawComparator(this));
         int length = data.length;
         if (lineEnd != -1) {
            // The size line is parsed straight from the block because chunk progress was just
            // cleared. A line that fails to parse gives -1 and takes the same path as a zero-size
            // chunk.
            this.chunkSize = parseHexRange(data, new IntPair(offset, lineEnd - offset), 16);
            if (this.chunkSize > 0) {
               int chunkEnd = addCapped(this.CRLF.length * 2 + lineEnd, this.chunkSize);
               // The chunk ends exactly at the block's end, so the next block starts a new size
               // line in WAIT_FOR_DATA_CHUNKED_0.
               if (length == chunkEnd) {
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                  this.chunkHeaderParts.clear();
                  this.pendingChunkBytes = 0;
                  this.bodyBytesRead += chunkEnd - offset;
                  if (this.captureBody == 1) {
                     copySegment(data, new IntPair(offset, chunkEnd - offset), this.bodyChunks);
                  }
               } else if (length >= chunkEnd) {
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                  this.chunkHeaderParts.clear();
                  this.pendingChunkBytes = 0;
                  remaining = length - chunkEnd;
                  this.bodyBytesRead += chunkEnd - offset;
                  if (this.captureBody == 1) {
                     copySegment(data, new IntPair(offset, chunkEnd - offset), this.bodyChunks);
                  }

                  offset = chunkEnd;
                  continue;
               } else {
                  // The chunk runs past the block. pendingChunkBytes records the data bytes after
                  // the size line's CRLF so WAIT_FOR_DATA_CHUNKED_2 knows how many remain.
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                  this.pendingChunkBytes += length - lineEnd - this.CRLF.length;
                  this.bodyBytesRead += length - offset;
                  if (this.captureBody == 1) {
                     IntPair segment = new IntPair(offset, length - offset);
                     copySegment(data, segment, this.bodyChunks);
                  }
               }
            } else {
               // Zero-size (or unparseable) chunk: what follows its CRLF is the end of the body,
               // which needs one more CRLF.
               int afterLine = lineEnd + this.CRLF.length;
               // The block ended right after the last size line, so the closing CRLF must come in
               // a later block.
               if (length == afterLine) {
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                  this.bodyBytesRead += length - offset;
                  if (this.captureBody == 1) {
                     IntPair segment = new IntPair(offset, length - offset);
                     copySegment(data, segment, this.bodyChunks);
                  }
               } else {
                  // The first CRLF after the last size line is taken as the end of the body.
                  int trailerEnd = indexOfSequence(data, afterLine, this.CRLF, new RawComparator(this));
                  if (trailerEnd != -1) {
                     int end = trailerEnd + this.CRLF.length;
                     this.state = ParseState.COMPLETE;
                     this.bodyBytesRead += end - offset;
                     if (this.captureBody == 1) {
                        copySegment(data, new IntPair(offset, end - offset), this.bodyChunks);
                     }

                     // Bytes after the body belong to the next message, so their start index is
                     // returned for the caller to feed again.
                     if (length > end) {
                        return end;
                     }
                  } else {
                     // A trailing CR may be the first half of the closing CRLF, so
                     // WAIT_FOR_DATA_CHUNKED_5 checks the next block for a leading LF.
                     this.state = data[data.length - 1] == 13 ? ParseState.WAIT_FOR_DATA_CHUNKED_5 : ParseState.WAIT_FOR_DATA_CHUNKED_4;
                     this.bodyBytesRead += length - offset;
                     if (this.captureBody == 1) {
                        IntPair segment = new IntPair(offset, length - offset);
                        copySegment(data, segment, this.bodyChunks);
                     }
                  }
               }
            }
         } else {
            // No CRLF in the rest of the block, so the size line is incomplete and its bytes are
            // kept in chunkHeaderParts. When the block ends in CR, that CR is left out of the
            // saved piece and WAIT_FOR_DATA_CHUNKED_1 takes the next block's first byte as the LF.
            IntPair pendingLine;
            if (data[data.length - 1] == 13) {
               this.state = ParseState.WAIT_FOR_DATA_CHUNKED_1;
               this.chunkHeaderParts.clear();
               pendingLine = new IntPair(offset, --remaining);
            } else {
               this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
               this.chunkHeaderParts.clear();
               pendingLine = new IntPair(offset, remaining);
            }

            copySegment(data, pendingLine, this.chunkHeaderParts);
            // Size-line bytes count toward bodyBytesRead as soon as they arrive, the dropped CR
            // included.
            this.bodyBytesRead += length - offset;
            if (this.captureBody == 1) {
               IntPair segment = new IntPair(offset, length - offset);
               copySegment(data, segment, this.bodyChunks);
            }
         }

         remaining = 0;
      }

      return -1;
   }

   // Returns where the status-line prefix starts, the negated count of matched bytes when the
   // data ends inside the prefix, or 0 when it is not found.
   private int findHttpPrefix(byte[] data, int from, ByteComparator comparator) {
      while (true) {
         int length = data.length;
         int matched = 0;
         if (from >= length) {
            return 0;
         }

         int pos = from;
         // Naive search: the pattern is compared from each start position in turn, restarting one
         // byte later after any mismatch. Example: if the block's last three bytes are the
         // pattern's first three, the result is -3, and callers move to the state three places
         // after HEADER_INCOMPLETE_WAITH.
         while (comparator.compare(data[pos], this.httpPrefix[matched]) == 0) {
            ++pos;
            ++matched;
            if (matched == this.httpPrefix.length) {
               return from;
            }

            if (pos == data.length) {
               return -matched;
            }
         }

         ++from;
      }
   }

   /**
    * Returns the index of the first occurrence of pattern at or after from, compared through
    * comparator, or -1. It gives -1 at once when fewer bytes than the pattern remain and returns
    * from for an empty pattern. It also stops with -1 when a partial match reaches the end of
    * data, since any later start would have even fewer bytes. Example: CRLF in a four-byte block
    * whose last two bytes are CR and LF gives 2.
    */
   private static int indexOfSequence(byte[] data, int from, byte[] pattern, ByteComparator comparator) {
      if (data.length - from < pattern.length) {
         return -1;
      } else if (pattern.length == 0) {
         return from;
      } else {
         for (int start = from; start < data.length; ++start) {
            int pos = start;
            int matched = 0;

            while (comparator.compare(data[pos], pattern[matched]) == 0) {
               ++pos;
               ++matched;
               if (matched == pattern.length) {
                  return start;
               }

               if (pos == data.length) {
                  return -1;
               }
            }
         }

         return -1;
      }
   }

   /**
    * Reads a non-negative integer in radix from range, skipping leading spaces and tabs and
    * stopping at the next space or tab, so anything after it is ignored. It returns -1 for a blank
    * or empty range, for a byte that is neither a decimal digit nor a-f in either case, for a
    * digit not below radix (any letter with radix 10), for a value past Integer.MAX_VALUE, and for
    * any exception such as a range past the array end. Example: bytes 1 and A in radix 16 give
    * 1*16 + 10 = 26.
    */
   private static int parseHexRange(byte[] data, IntPair range, int radix) {
      try {
         int end = range.first + range.second;
         int pos = range.first;

         while (pos < end && (data[pos] == 32 || data[pos] == 9)) {
            ++pos;
         }

         // Every byte of the range was blank, or the range is empty, so there is no number.
         if (pos - range.first >= range.second) {
            return -1;
         } else {
            int value = 0;

            while (pos < end && data[pos] != 32 && data[pos] != 9) {
               int digit;
               if (data[pos] >= 48 && data[pos] <= 57) {
                  digit = data[pos] - 48;
               } else {
                  int lower = toLowerCase(data[pos]);
                  if (lower < 97 || lower > 102) {
                     return -1;
                  }

                  lower -= 97;
                  digit = lower + 10;
               }

               // The overflow guard runs before multiplying: value*radix + digit fits only if
               // value <= (Integer.MAX_VALUE - digit) / radix.
               if (digit >= radix || value > (Integer.MAX_VALUE - digit) / radix) {
                  return -1;
               }

               value = value * radix + digit;
               ++pos;
            }

            return value;
         }
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Compares range against the start of expected using comparator. It returns 1 or -1 at the
    * first byte where comparator reports a difference, a negative number when range is shorter
    * than expected, and 0 when every byte of range matched. Callers pass a range exactly as long
    * as expected, so 0 means the whole name matched; range must not be longer than expected.
    */
   private static int compareRange(byte[] data, IntPair range, byte[] expected, ByteComparator comparator) {
      int index = 0;

      int pos;
      for (pos = range.first; pos < range.first + range.second; ++pos) {
         int result = comparator.compare(data[pos], expected[index]);
         if (result > 0) {
            return 1;
         }

         if (result < 0) {
            return -1;
         }

         ++index;
      }

      if (index < expected.length) {
         return -expected.length - index;
      } else {
         return 0;
      }
   }

   /**
    * Finds the value of header name in body.data, matching with MappedComparator. A hit counts
    * only when nothing but spaces or tabs lies between it and the previous LF (or the buffer
    * start), and nothing but spaces or tabs lies between it and a colon on the same line. It
    * returns the range from just after the colon to the line's CRLF, leading blanks included, or
    * an empty IntPair when no such line ends in CRLF. Example: for a line A: 12 and name A, the
    * range covers space, 1, 2.
    */
   private IntPair findHeaderValue(byte[] name) {
      int searchFrom = 0;

      int next;
      while (true) {
         int nameStart = indexOfSequence(this.body.data, searchFrom, name, new MappedComparator(this));
         if (nameStart == -1) {
            return new IntPair();
         }

         int atLineStart = 1;

         int pos;
         // Walk back from the match. An LF, or the start of the buffer, with only blanks in
         // between means the name begins a line.
         for (pos = nameStart - 1; pos >= 0; --pos) {
            if (this.body.data[pos] == 10) {
               atLineStart = 1;
               break;
            }

            if (this.body.data[pos] != 32 && this.body.data[pos] != 9) {
               atLineStart = 0;
               break;
            }
         }

         pos = nameStart + name.length;
         int lineEnd = indexOfSequence(this.body.data, pos, this.CRLF, new RawComparator(this));
         // Without a CRLF after the match the line cannot be delimited, so the search gives up.
         if (lineEnd == -1) {
            return new IntPair();
         }

         // A match inside a line, such as within another header's value, is skipped by resuming
         // after that line's CRLF.
         if (atLineStart == 0) {
            next = lineEnd + this.CRLF.length;
         } else {
            int colon = indexOfSequence(this.body.data, pos, ":".getBytes(), new RawComparator(this));
            // The colon must lie on the same line; a colon found only on a later line means this
            // line has none for the name.
            if (colon != -1 && colon <= lineEnd) {
               // Only blanks may sit between name and colon, so a longer header name that merely
               // begins with name is rejected.
               for (next = pos; next < colon; ++next) {
                  if (this.body.data[next] != 32 && this.body.data[next] != 9) {
                     atLineStart = 0;
                     break;
                  }
               }

               if (atLineStart != 0) {
                  colon = colon + 1;
                  return new IntPair(colon, lineEnd - colon);
               }

               next = lineEnd + this.CRLF.length;
            } else {
               next = lineEnd + this.CRLF.length;
            }
         }

         searchFrom = next;
      }
   }

   /**
    * Concatenates chunks into a new array in target.data, with no tail.
    */
   private static void joinChunks(List chunks, ByteBucket target) {
      joinChunksWithTail(chunks, (byte[])null, new IntPair(), target);
   }

   /**
    * Replaces target.data with a new array sized exactly to all chunks plus tailRange.second
    * bytes, copied in list order with the tail last. The list is left untouched, so callers clear
    * it separately once the pieces are no longer needed.
    */
   private static void joinChunksWithTail(List chunks, byte[] tail, IntPair tailRange, ByteBucket target) {
      int total = tailRange.second;

      for (byte[] chunk : (List<byte[]>) chunks) {
         total += chunk.length;
      }

      target.data = new byte[total];
      int position = 0;

      for (byte[] chunk : (List<byte[]>) chunks) {
         System.arraycopy(chunk, 0, target.data, position, chunk.length);
         position += chunk.length;
      }

      if (tail != null) {
         System.arraycopy(tail, tailRange.first, target.data, position, tailRange.second);
      }

   }

   /**
    * Rebuilds body.data as every earlier header piece followed by range of data. This gives
    * findHeaderValue one contiguous block that ends with the terminator.
    */
   private void appendHeaderBytes(byte[] data, IntPair range) {
      joinChunksWithTail(this.headerChunks, data, range, this.body);
   }

   /**
    * Copies range into a fresh array before storing it, so later changes to data do not alter the
    * saved piece.
    */
   private static void copySegment(byte[] data, IntPair range, List target) {
      byte[] segment = new byte[range.second];
      System.arraycopy(data, range.first, segment, 0, range.second);
      target.add(segment);
   }

   /**
    * Tests whether the value of header name, after leading blanks, begins with value under
    * comparator. Only the first value.length bytes are compared, and anything after them in the
    * stored value is not examined. A missing header gives false.
    */
   private boolean headerMatches(byte[] name, byte[] value, ByteComparator comparator) {
      IntPair range = this.findHeaderValue(name);
      if (!range.isValid()) {
         return false;
      } else {
         int pos;
         for (pos = range.first; pos < range.first + range.second && (this.body.data[pos] == 32 || this.body.data[pos] == 9); ++pos) {
         }

         int matched = 0;

         while (pos < range.first + range.second && matched < value.length && comparator.compare(this.body.data[pos], value[matched]) == 0) {
            ++pos;
            ++matched;
         }

         if (matched == value.length) {
            return true;
         } else {
            for (; pos < range.first + range.second; ++pos) {
               if (this.body.data[pos] != 32 && this.body.data[pos] != 9) {
                  return false;
               }
            }

            return false;
         }
      }
   }

   /**
    * Runs once the header block is joined into body. It resets the per-message counters, then
    * picks the body framing from the headers in this order: a length header, transferEncodingName
    * with chunkedValue, connectionName with closeValue, otherwise no body. offset is the first
    * byte after the header terminator. It returns the index where the next message starts when the
    * block holds more than this message, otherwise -1.
    */
   private int parseAfterHeaders(byte[] data, int offset) {
      this.state = ParseState.INIT_DEFAULT;
      this.bodyBytesRead = 0;
      this.pendingChunkBytes = 0;
      this.chunkSize = 0;
      this.expectedLength = 0;
      this.chunkHeaderParts.clear();
      // contentLengthName is looked up first, and clValue only when that finds nothing.
      IntPair lengthRange = this.findHeaderValue(this.contentLengthName);
      if (!lengthRange.isValid()) {
         lengthRange = this.findHeaderValue(this.clValue);
      }

      int remaining = data.length - offset;
      ParseState next;
      if (lengthRange.isValid()) {
         // The declared length is read as decimal.
         this.expectedLength = parseHexRange(this.body.data, lengthRange, 10);
         if (remaining != this.expectedLength) {
            // The block holds the whole body and more, so expectedLength bytes are consumed and
            // the start of the next message is returned. Example: offset 40, expectedLength 10 and
            // a 60-byte block give end 40 + 10 - 0 = 50, since bodyBytesRead was zeroed above.
            if (remaining >= this.expectedLength) {
               int end = this.expectedLength + offset - this.bodyBytesRead;
               this.bodyBytesRead = this.expectedLength;
               if (this.captureBody == 1 && this.expectedLength > 0) {
                  copySegment(data, new IntPair(offset, this.expectedLength), this.bodyChunks);
               }

               this.state = ParseState.COMPLETE;
               if (remaining > this.expectedLength) {
                  return end;
               }

               return -1;
            }

            // The block ends inside the body, so WAIT_FOR_DATA_LENGTH collects the rest.
            this.bodyBytesRead = remaining;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            next = ParseState.WAIT_FOR_DATA_LENGTH;
         } else {
            this.bodyBytesRead = this.expectedLength;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            next = ParseState.COMPLETE;
         }
      } else {
         if (this.headerMatches(this.transferEncodingName, this.chunkedValue, new MappedComparator(this))) {
            // -1 marks the body as chunked; readChunked then sets the state and supplies the
            // return value.
            this.expectedLength = -1;
            return this.readChunked(data, offset);
         }

         // The body runs until the stream ends, so every byte after the headers is body.
         if (this.headerMatches(this.connectionName, this.closeValue, new MappedComparator(this))) {
            this.state = ParseState.WAIT_FOR_CLOSE;
            this.bodyBytesRead = remaining;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            // If the stream has already ended, the body ends with this block.
            if (this.eof) {
               this.state = ParseState.COMPLETE;
            }

            return -1;
         }

         // With none of these headers the body is taken to be empty.
         this.bodyBytesRead = 0;
         next = ParseState.COMPLETE;
      }

      this.state = next;
      return -1;
   }

   /**
    * Returns the bytes held for the current message: bodyBytesRead plus the header block length.
    * If header pieces exist but have not been joined yet, they are joined into body first, so this
    * call can change body.data. Example: 120 header bytes and 30 consumed body bytes give 150.
    */
   public final int bufferedSize() {
      if (this.headerChunks.size() > 0 && this.body.data.length == 0) {
         joinChunks(this.headerChunks, this.body);
      }

      return this.bodyBytesRead + this.body.data.length;
   }

   /**
    * Main entry point: consumes data from offset onward under the current state, with eof saying
    * whether the stream has ended. A null or empty block, or an offset equal to data.length,
    * changes nothing but eof. It returns -1 when the block was used up or ignored. Otherwise the
    * message has always reached COMPLETE, and the return value is the index where the next message
    * begins, which the caller passes back as offset.
    */
   public final int feed(byte[] data, int offset, boolean eof) {
      this.eof = eof;
      if (data != null && data.length != 0 && offset != data.length) {
         int remaining = data.length - offset;
         switch (this.state) {
         // A new message after a completed one. The old header pieces are dropped and control
         // falls through to the initial-state handling, and parseAfterHeaders resets the counters
         // later.
         case COMPLETE:
            this.headerChunks.clear();
         case INIT_DEFAULT: {
            int start;
            // Leading spaces and tabs are skipped before the message's first bytes are examined.
            for (start = offset; start < data.length && (data[start] == 32 || data[start] == 9); ++start) {
            }

            // Only blanks arrived and the stream has ended: keep the bytes and wait in
            // HEADER_INCOMPLETE_WAIT7 with no non-blank bytes counted.
            if (start == data.length && this.eof) {
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               this.pendingHeaderBytes = 0;
               this.state = ParseState.HEADER_INCOMPLETE_WAIT7;
               return -1;
            } else if (data.length - start < 7 && this.eof) {
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               this.pendingHeaderBytes = data.length - start;
               this.state = ParseState.HEADER_INCOMPLETE_WAIT7;
               return -1;
            } else if (this.eof && compareRange(data, new IntPair(start, this.getMethod.length), this.getMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.postMethod.length), this.postMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.headMethod.length), this.headMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.putMethod.length), this.putMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.deleteMethod.length), this.deleteMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.traceMethod.length), this.traceMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.optionsMethod.length), this.optionsMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.connectMethod.length), this.connectMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.patchMethod.length), this.patchMethod, new MappedComparator(this)) != 0) {
               this.appendHeaderBytes(data, new IntPair(offset, remaining));
               this.state = ParseState.NOT_HTTP;
               return -1;
            } else {
               int prefix = this.findHttpPrefix(data, start, new WildcardComparator(this));
               // The block ended partway through the prefix, and the state records how many bytes
               // matched.
               if (prefix < 0) {
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - prefix];
                  return -1;
               } else {
                  this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
                  // The terminator is searched for only inside this block, because earlier pieces
                  // are held separately in headerChunks.
                  int headerEndPos = indexOfSequence(data, start, this.headerEnd, new RawComparator(this));
                  if (headerEndPos != -1) {
                     // Header bytes through the terminator go into body, and the body parse starts
                     // just past the terminator.
                     this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                     return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
                  } else if (data[data.length - 1] == 10) {
                     this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                     copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                     return -1;
                  } else if (data[data.length - 1] == 13) {
                     this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                     copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                     return -1;
                  } else {
                     // The block does not end with any part of the terminator.
                     this.state = ParseState.HEADER_INCOMPLETE_3;
                     copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                     return -1;
                  }
               }
            }
         }
         // Reached after a block with too few non-blank bytes for the method check;
         // pendingHeaderBytes counts those already saved.
         case HEADER_INCOMPLETE_WAIT7: {
            int start;
            if (this.pendingHeaderBytes != 0) {
               // Still short of seven bytes, so this block is saved too and the wait continues.
               if (this.pendingHeaderBytes + remaining < 7) {
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  this.pendingHeaderBytes += remaining;
                  this.state = ParseState.HEADER_INCOMPLETE_WAIT7;
                  return -1;
               }

               // Rebuilds the first seven non-blank bytes: the last pendingHeaderBytes bytes of
               // the saved pieces, walked from the newest piece backward, then the rest from this
               // block. Example: pendingHeaderBytes 4 with pieces of 5 and then 2 bytes. The
               // 2-byte piece fills head[2..4), the last 2 bytes of the 5-byte piece fill
               // head[0..2), and data supplies head[4..7).
               byte[] head = new byte[7];
               int skip = this.pendingHeaderBytes;
               int index = this.headerChunks.size() - 1;

               while (index >= 0) {
                  int length = ((byte[])this.headerChunks.get(index)).length;
                  if (skip > length) {
                     skip -= length;
                     System.arraycopy(this.headerChunks.get(index), 0, head, skip, length);
                     --index;
                     continue;
                  }

                  try {
                     System.arraycopy(this.headerChunks.get(index), length - skip, head, 0, skip);
                  } catch (Exception ignored) {
                  }
                  break;
               }

               System.arraycopy(data, offset, head, this.pendingHeaderBytes, 7 - this.pendingHeaderBytes);
               // The same method check as in the initial state, run on the rebuilt bytes.
               if (this.eof && compareRange(head, new IntPair(0, this.getMethod.length), this.getMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.postMethod.length), this.postMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.headMethod.length), this.headMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.putMethod.length), this.putMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.deleteMethod.length), this.deleteMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.traceMethod.length), this.traceMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.optionsMethod.length), this.optionsMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.connectMethod.length), this.connectMethod, new MappedComparator(this)) != 0 && compareRange(head, new IntPair(0, this.patchMethod.length), this.patchMethod, new MappedComparator(this)) != 0) {
                  this.appendHeaderBytes(data, new IntPair(offset, remaining));
                  this.state = ParseState.NOT_HTTP;
                  return -1;
               }

               // Blanks were already skipped in the earlier block, so the prefix search starts at
               // offset.
               start = offset;
            } else {
               // Nothing non-blank has been seen yet, so this block is handled as the initial
               // state would handle it, except that the waiting branches no longer depend on eof.
               for (start = offset; start < data.length && (data[start] == 32 || data[start] == 9); ++start) {
               }

               if (start == data.length) {
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  this.pendingHeaderBytes = 0;
                  this.state = ParseState.HEADER_INCOMPLETE_WAIT7;
                  return -1;
               }

               if (data.length - start < 7) {
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  this.pendingHeaderBytes += data.length - start;
                  this.state = ParseState.HEADER_INCOMPLETE_WAIT7;
                  return -1;
               }

               if (this.eof && compareRange(data, new IntPair(start, this.getMethod.length), this.getMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.postMethod.length), this.postMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.headMethod.length), this.headMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.putMethod.length), this.putMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.deleteMethod.length), this.deleteMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.traceMethod.length), this.traceMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.optionsMethod.length), this.optionsMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.connectMethod.length), this.connectMethod, new MappedComparator(this)) != 0 && compareRange(data, new IntPair(start, this.patchMethod.length), this.patchMethod, new MappedComparator(this)) != 0) {
                  this.appendHeaderBytes(data, new IntPair(offset, remaining));
                  this.state = ParseState.NOT_HTTP;
                  return -1;
               }
            }

            // From here the handling matches the initial state: a prefix search, then a terminator
            // search, then classification of the block's last bytes.
            int prefix = this.findHttpPrefix(data, start, new WildcardComparator(this));
            if (prefix < 0) {
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - prefix];
               return -1;
            } else {
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
               int headerEndPos = indexOfSequence(data, start, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else if (data[data.length - 1] == 13) {
                  this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         case HEADER_INCOMPLETE_WAITH: {
            // Searches for the prefix from offset, then handles the result the same way as the
            // initial state.
            int prefix = this.findHttpPrefix(data, offset, new WildcardComparator(this));
            if (prefix < 0) {
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - prefix];
               return -1;
            } else {
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
               int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else if (data[data.length - 1] == 13) {
                  this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         case HEADER_INCOMPLETE_WAITT1:
         case HEADER_INCOMPLETE_WAITT2:
         case HEADER_INCOMPLETE_WAITP:
         case HEADER_INCOMPLETE_WAITSLASH:
         case HEADER_INCOMPLETE_WAITNUM1:
         case HEADER_INCOMPLETE_WAITDOT:
         case HEADER_INCOMPLETE_WAITNUM2: {
            // Continue matching the status-line prefix where the previous data stopped.
            IntPair range = new IntPair(offset, remaining);
            byte[] pattern = this.httpPrefix;
            // patternIndex is how many prefix bytes the previous block matched, recovered from the
            // state's distance from HEADER_INCOMPLETE_WAITH. A state three places after it resumes
            // at pattern byte 3.
            int patternIndex = this.state.ordinal() - ParseState.HEADER_INCOMPLETE_WAITH.ordinal();
            ByteComparator comparator = new WildcardComparator(this);
            int pos = range.first;
            int result;

            // result is the negative patternIndex when the block ends before the pattern does, 1
            // or -1 when comparator reports a difference, and 0 once all pattern bytes have
            // matched.
            while (true) {
               if (pos < range.first + range.second) {
                  if (patternIndex < pattern.length) {
                     int compared = comparator.compare(data[pos], pattern[patternIndex]);
                     if (compared > 0) {
                        result = 1;
                        break;
                     }

                     if (compared < 0) {
                        result = -1;
                        break;
                     }

                     ++pos;
                     ++patternIndex;
                     continue;
                  }
               } else if (patternIndex < pattern.length) {
                  result = -patternIndex;
                  break;
               }

               result = 0;
               break;
            }

            // A negative result keeps the block and moves to the state that many places after
            // HEADER_INCOMPLETE_WAITH. Any other result continues with the terminator search, as
            // after a found prefix.
            if (result < 0) {
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal() - result];
               return -1;
            } else {
               this.state = ParseState.values()[ParseState.HEADER_INCOMPLETE_WAITH.ordinal()];
               int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else if (data[data.length - 1] == 13) {
                  this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         // Three terminator bytes ended the last block, so a leading LF completes it and the body
         // starts at offset + 1.
         case HEADER_INCOMPLETE_0: {
            if (data[offset] == 10) {
               this.appendHeaderBytes(data, new IntPair(offset, 1));
               return this.parseAfterHeaders(data, offset + 1);
            } else {
               int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  if (remaining <= 1) {
                     this.appendHeaderBytes(data, new IntPair(offset, 1));
                     return this.parseAfterHeaders(data, offset + 1);
                  } else {
                     this.state = data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                     copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                     return -1;
                  }
               } else if (data[data.length - 1] == 13) {
                  this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         // Two terminator bytes were seen, so a leading CR then LF completes it and the body
         // starts at offset + 2.
         case HEADER_INCOMPLETE_1: {
            if (remaining > 1 && data[offset] == 13 && data[offset + 1] == 10) {
               this.appendHeaderBytes(data, new IntPair(offset, 2));
               return this.parseAfterHeaders(data, offset + 2);
            } else {
               int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else if (data[data.length - 1] == 13) {
                  // A single CR right after the saved CR and LF makes three terminator bytes seen.
                  // Longer blocks are judged only by their own last bytes.
                  switch (remaining) {
                  case 1:
                     this.state = ParseState.HEADER_INCOMPLETE_0;
                     break;
                  case 2:
                     this.state = ParseState.HEADER_INCOMPLETE_2;
                     break;
                  default:
                     this.state = data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  }

                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         // One terminator byte, a CR, was seen, so a leading LF, CR, LF completes it and the body
         // starts at offset + 3.
         case HEADER_INCOMPLETE_2: {
            if (remaining > 2 && data[offset] == 10 && data[offset + 1] == 13 && data[offset + 2] == 10) {
               this.appendHeaderBytes(data, new IntPair(offset, 3));
               return this.parseAfterHeaders(data, offset + 3);
            } else {
               int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
               if (headerEndPos != -1) {
                  this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
                  return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
               } else if (data[data.length - 1] == 10) {
                  // A single LF after the saved CR makes CR then LF, so two terminator bytes are
                  // seen.
                  this.state = remaining <= 1 || data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else if (data[data.length - 1] == 13) {
                  // A two-byte block of LF then CR after the saved CR makes three terminator bytes
                  // seen.
                  this.state = remaining > 1 && data[data.length - 2] == 10 && (remaining == 2 || data[data.length - 3] == 13) ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               } else {
                  this.state = ParseState.HEADER_INCOMPLETE_3;
                  copySegment(data, new IntPair(offset, remaining), this.headerChunks);
                  return -1;
               }
            }
         }
         // No part of the terminator is pending, so only a full match inside this block or the
         // block's last bytes matter.
         case HEADER_INCOMPLETE_3: {
            int headerEndPos = indexOfSequence(data, offset, this.headerEnd, new RawComparator(this));
            if (headerEndPos != -1) {
               this.appendHeaderBytes(data, new IntPair(offset, headerEndPos + this.headerEnd.length - offset));
               return this.parseAfterHeaders(data, headerEndPos + this.headerEnd.length);
            } else if (data[data.length - 1] == 10) {
               this.state = remaining > 1 && data[data.length - 2] == 13 ? ParseState.HEADER_INCOMPLETE_1 : ParseState.HEADER_INCOMPLETE_3;
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               return -1;
            } else if (data[data.length - 1] == 13) {
               this.state = remaining > 2 && data[data.length - 2] == 10 && data[data.length - 3] == 13 ? ParseState.HEADER_INCOMPLETE_0 : ParseState.HEADER_INCOMPLETE_2;
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               return -1;
            } else {
               this.state = ParseState.HEADER_INCOMPLETE_3;
               copySegment(data, new IntPair(offset, remaining), this.headerChunks);
               return -1;
            }
         }
         case WAIT_FOR_DATA_LENGTH: {
            // Length-framed body: missing is how many declared bytes are still to come. Example:
            // expectedLength 100, bodyBytesRead 70 and 50 bytes from offset 0 give missing 30. The
            // message completes and 30 is returned as the next message's start.
            int missing = this.expectedLength - this.bodyBytesRead;
            if (remaining == missing) {
               this.state = ParseState.COMPLETE;
               this.bodyBytesRead = this.expectedLength;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
               }

               return -1;
            } else if (remaining < missing) {
               this.bodyBytesRead += remaining;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
               }

               return -1;
            } else {
               this.state = ParseState.COMPLETE;
               this.bodyBytesRead = this.expectedLength;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, missing), this.bodyChunks);
               }

               return offset + missing;
            }
         }
         // Same chunk handling as readChunked, except that a size line may continue pieces saved
         // in chunkHeaderParts from earlier blocks. Those pieces are not cleared when another
         // incomplete piece is added.
         case WAIT_FOR_DATA_CHUNKED_0: {
            while (remaining > 0) {
               int lineEnd = indexOfSequence(data, offset, this.CRLF, new RawComparator(this));
               int length = data.length;
               if (lineEnd != -1) {
                  // The size line may have started in an earlier block.
                  joinChunksWithTail(this.chunkHeaderParts, data, new IntPair(offset, lineEnd - offset), this.lineBuffer);
                  this.chunkSize = parseHexRange(this.lineBuffer.data, new IntPair(0, this.lineBuffer.data.length), 16);
                  if (this.chunkSize > 0) {
                     int chunkEnd = addCapped(this.CRLF.length * 2 + lineEnd, this.chunkSize);
                     if (length == chunkEnd) {
                        this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                        this.chunkHeaderParts.clear();
                        this.pendingChunkBytes = 0;
                        this.bodyBytesRead += chunkEnd - offset;
                        if (this.captureBody == 1) {
                           copySegment(data, new IntPair(offset, chunkEnd - offset), this.bodyChunks);
                        }
                     } else if (length >= chunkEnd) {
                        this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                        this.chunkHeaderParts.clear();
                        this.pendingChunkBytes = 0;
                        remaining = length - chunkEnd;
                        this.bodyBytesRead += chunkEnd - offset;
                        if (this.captureBody == 1) {
                           copySegment(data, new IntPair(offset, chunkEnd - offset), this.bodyChunks);
                        }

                        offset = chunkEnd;
                        continue;
                     } else {
                        this.state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                        // Data bytes of the chunk already in this block, counted from just after
                        // the size line's CRLF. Example: lineEnd 3 in a 10-byte block gives 10 - 3
                        // - 2 = 5.
                        this.pendingChunkBytes = length - lineEnd - this.CRLF.length;
                        this.bodyBytesRead += length - offset;
                        if (this.captureBody == 1) {
                           IntPair segment = new IntPair(offset, length - offset);
                           copySegment(data, segment, this.bodyChunks);
                        }
                     }
                  } else {
                     int afterLine = lineEnd + this.CRLF.length;
                     if (length == afterLine) {
                        this.state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
                        this.bodyBytesRead += length - offset;
                        if (this.captureBody == 1) {
                           IntPair segment = new IntPair(offset, length - offset);
                           copySegment(data, segment, this.bodyChunks);
                        }
                     } else {
                        int trailerEnd = indexOfSequence(data, afterLine, this.CRLF, new RawComparator(this));
                        if (trailerEnd != -1) {
                           int end = trailerEnd + this.CRLF.length;
                           this.state = ParseState.COMPLETE;
                           this.bodyBytesRead += end - offset;
                           if (this.captureBody == 1) {
                              copySegment(data, new IntPair(offset, end - offset), this.bodyChunks);
                           }

                           if (length > end) {
                              return end;
                           }
                        } else {
                           this.state = data[length - 1] == 13 ? ParseState.WAIT_FOR_DATA_CHUNKED_5 : ParseState.WAIT_FOR_DATA_CHUNKED_4;
                           this.bodyBytesRead += length - offset;
                           if (this.captureBody == 1) {
                              IntPair segment = new IntPair(offset, length - offset);
                              copySegment(data, segment, this.bodyChunks);
                           }
                        }
                     }
                  }
               } else {
                  IntPair pendingLine;
                  // The size line is still incomplete. A trailing CR is left out of the saved
                  // piece, and WAIT_FOR_DATA_CHUNKED_1 expects the LF.
                  if (data[length - 1] == 13) {
                     this.state = ParseState.WAIT_FOR_DATA_CHUNKED_1;
                     pendingLine = new IntPair(offset, --remaining);
                  } else {
                     this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                     pendingLine = new IntPair(offset, remaining);
                  }

                  copySegment(data, pendingLine, this.chunkHeaderParts);
                  this.bodyBytesRead += length - offset;
                  if (this.captureBody == 1) {
                     IntPair segment = new IntPair(offset, length - offset);
                     copySegment(data, segment, this.bodyChunks);
                  }
               }

               remaining = 0;
            }

            return -1;
         }
         // The previous block ended with the size line's CR, so this block's first byte is taken
         // as its LF and counted as body. The saved pieces are then joined and parsed.
         case WAIT_FOR_DATA_CHUNKED_1: {
            ++this.bodyBytesRead;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, 1), this.bodyChunks);
            }

            int start = offset + 1;
            joinChunks(this.chunkHeaderParts, this.lineBuffer);
            this.chunkSize = parseHexRange(this.lineBuffer.data, new IntPair(0, this.lineBuffer.data.length), 16);
            int length = data.length;
            if (this.chunkSize > 0) {
               // The size line is already finished, so chunkEnd adds only the CRLF after the data.
               // Example: offset 0 and size 5 give start 1 and chunkEnd 8.
               int chunkEnd = addCapped(this.CRLF.length + start, this.chunkSize);
               if (length == chunkEnd) {
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
                  this.chunkHeaderParts.clear();
                  this.pendingChunkBytes = 0;
                  this.bodyBytesRead += chunkEnd - start;
                  if (this.captureBody == 1) {
                     copySegment(data, new IntPair(start, chunkEnd - start), this.bodyChunks);
                  }

                  return -1;
               }

               // The chunk continues beyond the block; count is the data bytes already present.
               if (length < chunkEnd) {
                  this.state = ParseState.WAIT_FOR_DATA_CHUNKED_2;
                  int count = length - start;
                  this.pendingChunkBytes = count;
                  this.bodyBytesRead += count;
                  if (this.captureBody == 1) {
                     copySegment(data, new IntPair(start, count), this.bodyChunks);
                  }

                  return -1;
               }

               this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
               this.chunkHeaderParts.clear();
               this.pendingChunkBytes = 0;
               this.bodyBytesRead += chunkEnd - start;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(start, chunkEnd - start), this.bodyChunks);
               }

               // After a full chunk, readChunked reads what follows and supplies the return value.
               return this.readChunked(data, chunkEnd);
            }

            // Zero-size (or unparseable) chunk with nothing after the LF, so the closing CRLF must
            // come in a later block.
            if (length == start) {
               this.state = ParseState.WAIT_FOR_DATA_CHUNKED_4;
               this.pendingChunkBytes = 0;
               return -1;
            }

            // The first CRLF after the last size line ends the body.
            int trailerEnd = indexOfSequence(data, start, this.CRLF, new RawComparator(this));
            if (trailerEnd != -1) {
               int end = trailerEnd + this.CRLF.length;
               this.state = ParseState.COMPLETE;
               this.bodyBytesRead += end - start;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(start, end - start), this.bodyChunks);
               }

               this.pendingChunkBytes = 0;
               if (length > end) {
                  return end;
               }

               return -1;
            }

            this.state = data[length - 1] == 13 ? ParseState.WAIT_FOR_DATA_CHUNKED_5 : ParseState.WAIT_FOR_DATA_CHUNKED_4;
            this.pendingChunkBytes = 0;
            this.bodyBytesRead += length - start;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(start, length - start), this.bodyChunks);
            }

            return -1;
         }
         case WAIT_FOR_DATA_CHUNKED_2:
         case WAIT_FOR_DATA_CHUNKED_3: {
            // Bytes left in the current chunk, including its trailing CRLF.
            int left = addCapped(2, this.chunkSize) - this.pendingChunkBytes;
            // Example: chunkSize 10 with 4 bytes already read leaves 12 - 4 = 8. A block of
            // exactly 8 finishes the chunk, a shorter block adds to pendingChunkBytes, and a
            // longer one consumes 8 and continues in readChunked at offset + 8.
            if (left == remaining) {
               this.bodyBytesRead += remaining;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
               }

               this.state = ParseState.WAIT_FOR_DATA_CHUNKED_0;
               this.pendingChunkBytes = 0;
               this.chunkHeaderParts.clear();
               return -1;
            } else if (left > remaining) {
               this.bodyBytesRead += remaining;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
               }

               this.pendingChunkBytes += remaining;
               return -1;
            } else {
               this.bodyBytesRead += left;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, left), this.bodyChunks);
               }

               int next = offset + left;
               this.pendingChunkBytes = 0;
               this.chunkHeaderParts.clear();
               return this.readChunked(data, next);
            }
         }
         // After the zero-size line, this waits for the CRLF that closes the body and takes the
         // first one found.
         case WAIT_FOR_DATA_CHUNKED_4: {
            int trailerEnd = indexOfSequence(data, offset, this.CRLF, new RawComparator(this));
            int length = data.length;
            if (trailerEnd != -1) {
               int end = trailerEnd + this.CRLF.length;
               this.state = ParseState.COMPLETE;
               this.bodyBytesRead += end - offset;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, end - offset), this.bodyChunks);
               }

               this.pendingChunkBytes = 0;
               this.chunkHeaderParts.clear();
               if (length > end) {
                  return end;
               }

               return -1;
            }

            // A trailing CR may start that CRLF, so WAIT_FOR_DATA_CHUNKED_5 checks for a leading
            // LF next.
            this.state = data[length - 1] == 13 ? ParseState.WAIT_FOR_DATA_CHUNKED_5 : ParseState.WAIT_FOR_DATA_CHUNKED_4;
            this.pendingChunkBytes = 0;
            this.bodyBytesRead += remaining;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            return -1;
         }
         case WAIT_FOR_DATA_CHUNKED_5: {
            int length = data.length;
            // The previous block ended in CR, so a leading LF completes the closing CRLF with one
            // byte consumed.
            if (data[offset] == 10) {
               int end = offset + 1;
               this.state = ParseState.COMPLETE;
               ++this.bodyBytesRead;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, 1), this.bodyChunks);
               }

               this.pendingChunkBytes = 0;
               this.chunkHeaderParts.clear();
               if (length > end) {
                  return end;
               }

               return -1;
            }

            // Otherwise the earlier CR is not counted toward the terminator, and the block is
            // searched for a full CRLF.
            int trailerEnd = indexOfSequence(data, offset, this.CRLF, new RawComparator(this));
            if (trailerEnd != -1) {
               int end = trailerEnd + this.CRLF.length;
               this.state = ParseState.COMPLETE;
               this.bodyBytesRead += end - offset;
               if (this.captureBody == 1) {
                  copySegment(data, new IntPair(offset, end - offset), this.bodyChunks);
               }

               this.pendingChunkBytes = 0;
               this.chunkHeaderParts.clear();
               if (length > end) {
                  return end;
               }

               return -1;
            }

            this.state = data[length - 1] == 13 ? ParseState.WAIT_FOR_DATA_CHUNKED_5 : ParseState.WAIT_FOR_DATA_CHUNKED_4;
            this.pendingChunkBytes = 0;
            this.bodyBytesRead += remaining;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            return -1;
         }
         // Body delimited by the end of the stream: every byte counts as body, and this case never
         // changes the state.
         case WAIT_FOR_CLOSE:
            this.bodyBytesRead += remaining;
            if (this.captureBody == 1) {
               copySegment(data, new IntPair(offset, remaining), this.bodyChunks);
            }

            return -1;
         // NOT_HTTP and any other state consume nothing further, so the block is ignored.
         default:
            return -1;
         }
      } else {
         return -1;
      }
   }

   /**
    * Returns to a fresh INIT_DEFAULT parser. The COMPLETE path in feed drops only the header
    * pieces before the next message; this also empties bodyChunks and every byte holder and zeroes
    * pendingHeaderBytes.
    */
   public final void reset() {
      this.state = ParseState.INIT_DEFAULT;
      this.bodyBytesRead = 0;
      this.pendingChunkBytes = 0;
      this.chunkSize = 0;
      this.expectedLength = 0;
      this.pendingHeaderBytes = 0;
      this.chunkHeaderParts.clear();
      this.headerChunks.clear();
      this.bodyChunks.clear();
      this.body.data = new byte[0];
      this.trailerBuffer.data = new byte[0];
      this.lineBuffer.data = new byte[0];
   }
}
