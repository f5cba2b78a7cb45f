package unnamed;

/** One frame's metadata in a GIF (Glide's package-private GifFrame). */
public class GifFrame {
    public int ix;
    public int iy;
    public int iw;
    public int ih;
    /**
     * Rows are stored in interlaced order, so decoding has to reorder them.
     */
    public boolean interlace;
    public boolean transparency;
    /** 1 keep, 2 restore to background, 3 restore to previous. */
    public int dispose;
    /**
     * The palette index drawn as transparent; it matters only when transparency is set.
     */
    public int transIndex;
    /** In milliseconds. */
    public int delay;
    /** Where the frame's image data starts in the buffer. */
    public int bufferFrameStart;
    public int[] lct;
}
