package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.util.ByteBufferUtil;
import unnamed.JpegMpf;
import unnamed.Pool;

/** Utility methods for ImageHeaderParsers. */
public abstract class con {

  /**
   * Asks one parser for an int result. case_ treats -1 as "this parser could not tell" and moves
   * on to the next parser.
   */
  public interface com7 {
    int for_(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Asks one parser for an image type. null_ treats UNKNOWN as no answer and moves on to the next
   * parser.
   */
  public interface com8 {
    ImageHeaderParser.ImageType for_(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Asks one parser a yes/no question. super_ treats false as no answer and moves on to the next
   * parser.
   */
  public interface com6 {
    boolean for_(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Returns the first result other than -1, in list order. Returns -1 when every parser gives -1
   * or the list is empty. An IOException from any parser ends the search and propagates.
   */
  public static int case_(List<ImageHeaderParser> parsers, com7 resolver)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = resolver.for_(parser);
      if (result != -1) {
        return result;
      }
    }
    return -1;
  }

  /**
   * Each parser gets its own buffered stream over the descriptor returned by rewinder.rewindAndGet(). A
   * stream is never shared between parsers.
   */
  public static ImageHeaderParser.ImageType else_(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final Pool byteArrayPool)
      throws IOException {
    return null_(
        parsers,
        new com8() {
          @Override
          public ImageHeaderParser.ImageType for_(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(is);
            } finally {
              // is stays null if building the stream threw, so there is nothing to release. In
              // every other case the release happens, even when getType throws.
              if (is != null) {
                is.release();
              }
              // This runs after every attempt, success or failure, before the next parser builds
              // its stream.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns the first type other than UNKNOWN, in list order. Returns UNKNOWN when no parser
   * recognises the data or the list is empty.
   */
  public static ImageHeaderParser.ImageType null_(
      List<ImageHeaderParser> parsers, com8 resolver)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = resolver.for_(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType goto_(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final Pool byteArrayPool)
      throws IOException {
    // A null stream returns UNKNOWN without asking any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Every parser must read from the same starting point, which needs mark/reset. Streams without
    // that support are wrapped in a pooled buffered stream.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    final InputStream markFixedStream = is;
    // The stream is marked once, before the first parser. Under the InputStream contract, reset
    // may fail if a parser reads past this limit.
    markFixedStream.mark(5242880);
    return null_(
        parsers,
        new com8() {
          @Override
          public ImageHeaderParser.ImageType for_(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markFixedStream);
            } finally {
              // This runs even when getType throws, so the next parser starts again at the mark.
              markFixedStream.reset();
            }
          }
        });
  }

  /**
   * A null buffer returns UNKNOWN. All parsers read the same buffer object.
   */
  public static ImageHeaderParser.ImageType this_(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return null_(
        parsers,
        new com8() {
          @Override
          public ImageHeaderParser.ImageType for_(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              // This runs after each attempt, even on exception, before the next parser reads the
              // same buffer.
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * Orientation from a file descriptor, using the same per-parser stream pattern as else_. Returns
   * -1 when no parser answers.
   */
  public static int for_(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final Pool byteArrayPool)
      throws IOException {
    return case_(
        parsers,
        new com7() {
          @Override
          public int for_(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * A null buffer returns -1 without asking any parser.
   */
  public static int try_(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final Pool byteArrayPool)
      throws IOException {
    if (buffer == null) {
      return -1;
    }

    return case_(
        parsers,
        new com7() {
          @Override
          public int for_(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(buffer, byteArrayPool);
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * A null stream returns -1. The mark/reset rule matches goto_: one mark, reset after every
   * parser.
   */
  public static int new_(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final Pool byteArrayPool)
      throws IOException {
    if (is == null) {
      return -1;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    final InputStream markFixedStream = is;
    markFixedStream.mark(5242880);
    return case_(
        parsers,
        new com7() {
          @Override
          public int for_(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markFixedStream, byteArrayPool);
            } finally {
              markFixedStream.reset();
            }
          }
        });
  }

  /**
   * Returns true as soon as JpegMpf.hasJpegMpf returns true for any parser on the marked stream. A
   * null stream returns false.
   */
  public static boolean enum_(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final Pool byteArrayPool)
      throws IOException {
    if (is == null) {
      return false;
    }

    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    final InputStream markFixedStream = is;
    markFixedStream.mark(5242880);
    return super_(
        parsers,
        new com6() {
          @Override
          public boolean for_(ImageHeaderParser parser) throws IOException {
            try {
              return JpegMpf.hasJpegMpf(parser, markFixedStream);
            } finally {
              markFixedStream.reset();
            }
          }
        });
  }

  /**
   * This is the ByteBuffer form, using JpegMpf.hasJpegMpf on a stream over the buffer. A null
   * buffer returns false.
   */
  public static boolean false_(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final Pool byteArrayPool)
      throws IOException {
    if (buffer == null) {
      return false;
    }

    return super_(
        parsers,
        new com6() {
          @Override
          public boolean for_(ImageHeaderParser parser) throws IOException {
            try {
              return JpegMpf.hasJpegMpf(parser, ByteBufferUtil.toStream(buffer));
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * This is the file-descriptor form. Each parser gets a new buffered stream, released after the
   * attempt.
   */
  public static boolean true_(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder fdRewinder,
      final Pool byteArrayPool)
      throws IOException {
    return super_(
        parsers,
        new com6() {
          @Override
          public boolean for_(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(fdRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return JpegMpf.hasJpegMpf(parser, is);
            } finally {
              if (is != null) {
                is.release();
              }
              fdRewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Returns true on the first parser that answers true, and false for an empty list.
   */
  public static boolean super_(
      List<ImageHeaderParser> parsers, com6 resolver)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      if (resolver.for_(parser)) {
        return true;
      }
    }
    return false;
  }
}
