package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What GifHeaderParser reads from a GIF (Glide's GifHeader, whose fields are package-private). */
public class GifHeader {
    /** 0 when the data parsed, 1 when it is broken. */
    public int status = 0;
    public int frameCount = 0;
    /**
     * The frame being parsed.
     */
    public GifFrame currentFrame;
    /**
     * Frames in file order.
     */
    public final List<GifFrame> frames = new ArrayList<>();
    public int width;
    public int height;
    public boolean gctFlag;
    public int gctSize;
    /**
     * Null until set, so check it before indexing.
     */
    public int[] gct = null;
    public int bgIndex;
    public int pixelAspect;
    public int bgColor;
    /** -1 when the GIF has no NETSCAPE2.0 extension, 0 to loop forever. */
    public int loopCount = -1;
}
