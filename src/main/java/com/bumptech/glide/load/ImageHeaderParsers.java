/*
 * Runs a list of image header parsers over one image source and returns the first definite answer
 * for image type, orientation or the JpegMpf check. Each public entry point wraps its source (a
 * ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer) in a small reader callback. The
 * matching Internal loop calls that reader once per parser, in list order, and stops at the first
 * value other than UNKNOWN, -1 or false. The reader must give each parser the source from the same
 * starting point: a stream is marked once and reset after every parser, a buffer is rewound, and a
 * descriptor gets a new stream per parser. List order therefore decides which answer wins when two
 * parsers could both answer.
 */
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
public abstract class ImageHeaderParsers {

  /**
   * Asks one parser for an int result. getOrientationInternal treats -1 as "this parser could not
   * tell" and moves on to the next parser.
   */
  public interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Asks one parser for an image type. getTypeInternal treats UNKNOWN as no answer and moves on to
   * the next parser.
   */
  public interface TypeReader {
    ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Asks one parser a yes/no question. hasJpegMpfInternal treats false as no answer and moves on to
   * the next parser.
   */
  public interface JpegMpfReader {
    boolean hasJpegMpfAndRewind(ImageHeaderParser imageHeaderParser) throws IOException;
  }

  /**
   * Calls the reader for each parser in list order and returns the first value other than -1;
   * parsers after it are not asked. An empty list, or -1 from every parser, gives -1. For example,
   * if the first parser returns -1 and the second returns 6, the result is 6 and a third parser is
   * never called.
   */
  public static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader reader)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int result = reader.getOrientationAndRewind(parser);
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
  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final Pool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            // Starts as null so the finally block skips release when opening the descriptor or
            // building the stream throws.
            RecyclableBufferedInputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                // Release sits in finally, so it happens even when the parser throws, and it comes
                // before the rewinder is called again.
                is.release();
              }
              // The rewinder is called again after each parser, even on an exception, before the
              // next parser or the caller uses the descriptor.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Uses the same first-answer loop as getOrientationInternal, with UNKNOWN as the no-answer
   * value; an empty list gives UNKNOWN.
   */
  public static ImageHeaderParser.ImageType getTypeInternal(
      List<ImageHeaderParser> parsers, TypeReader reader)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = reader.getTypeAndRewind(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers,
      InputStream is,
      final Pool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN without calling any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Parsers are rewound with mark and reset, so a stream without mark support is wrapped in a
    // RecyclableBufferedInputStream backed by byteArrayPool.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }
    // The parameter is is reassigned above, so the anonymous reader needs this final copy to
    // capture.
    final InputStream markFixedStream = is;
    // Marks once, before any parser runs, with 5242880 as the read limit. Under the InputStream
    // contract, reset is only guaranteed while no more than that many bytes have been read since
    // the mark.
    markFixedStream.mark(5242880);
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markFixedStream);
            } finally {
              // Reset runs in finally, so the stream is back at the mark whether the parser
              // returns or throws. For example, if the first parser reads 30 bytes and returns
              // UNKNOWN, reset moves back 30 bytes and the second parser sees the same header.
              markFixedStream.reset();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    // A null buffer gives UNKNOWN without calling any parser.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              // The buffer is rewound in finally whether the parser returns or throws, so the next
              // parser does not start where the previous one stopped.
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * Orientation from a file descriptor, using the same per-parser stream pattern as getType.
   * Returns -1 when no parser answers.
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final Pool byteArrayPool)
      throws IOException {
    // Follows the per-parser stream pattern of the descriptor-based getType, and also passes
    // byteArrayPool to the parser itself.
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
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

  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final Pool byteArrayPool)
      throws IOException {
    // A null buffer gives -1 without calling any parser.
    if (buffer == null) {
      return -1;
    }

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              // Every parser gets the same buffer object, so the rewind in finally is what lets
              // each one read from the start.
              return parser.getOrientation(buffer, byteArrayPool);
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  /**
   * A null stream returns -1. The mark/reset rule matches getType: one mark, reset after every
   * parser.
   */
  public static int getOrientation(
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
    // Every reset below returns to this single mark, so all parsers share one stream without
    // reopening it.
    markFixedStream.mark(5242880);
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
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
  public static boolean hasJpegMpf(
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
    // One mark here serves all parsers; the reset in finally returns the stream to it whether the
    // check returns or throws.
    markFixedStream.mark(5242880);
    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean hasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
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
  public static boolean hasJpegMpf(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final Pool byteArrayPool)
      throws IOException {
    if (buffer == null) {
      return false;
    }

    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean hasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              // toStream gives each parser a new stream over the same buffer, and the rewind in
              // finally resets the buffer between parsers.
              return JpegMpf.hasJpegMpf(parser, ByteBufferUtil.toStream(buffer));
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  public static boolean hasJpegMpf(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder fdRewinder,
      final Pool byteArrayPool)
      throws IOException {
    // Uses the same per-parser stream and rewind pattern as the descriptor-based getType, with
    // JpegMpf.hasJpegMpf as the check.
    return hasJpegMpfInternal(
        parsers,
        new JpegMpfReader() {
          @Override
          public boolean hasJpegMpfAndRewind(ImageHeaderParser parser) throws IOException {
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
   * Asks each parser in list order and returns true at the first true; parsers after it are not
   * called. An empty list, or false from every parser, gives false.
   */
  public static boolean hasJpegMpfInternal(
      List<ImageHeaderParser> parsers, JpegMpfReader reader)
      throws IOException {
    int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      if (reader.hasJpegMpfAndRewind(parser)) {
        return true;
      }
    }
    return false;
  }
}
