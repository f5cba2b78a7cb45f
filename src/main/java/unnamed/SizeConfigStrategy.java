/*
 * Keeps pooled bitmaps in a GroupedLinkedMap keyed by byte size and config, and mirrors them in
 * sortedSizes, a per-config sorted count of how many pooled bitmaps have each size. put adds to
 * both structures. get and removeLast take a bitmap from the grouped map and decrement its count,
 * which keeps the two in step. findBucket uses the sorted counts to pick the smallest pooled size
 * at or above the request, in the first allowed config that has one; get then reconfigures that
 * bitmap to the requested dimensions. Keys come from a KeyPool so that lookups reuse Key objects.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Build;

import com.bumptech.glide.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Pools {@link android.graphics.Bitmap Bitmaps} grouped by their size in bytes and their
 * {@link android.graphics.Bitmap.Config config}. A request may be served by a bitmap of an
 * allowed config that is at most eight times the requested size.
 */
public class SizeConfigStrategy implements LruPoolStrategy {

  private static final int MAX_SIZE_MULTIPLE = 8;
  public static final Config[] ARGB_8888_CONFIGS;

  static {
      // Null is listed as allowed, so ARGB_8888 requests can also reuse bitmaps stored under a
      // null config.
      Config[] array = new Config[]{Config.ARGB_8888, null};
      Config[] configs = array;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // RGBA_F16 is allowed as well on these versions
          configs = Arrays.copyOf(array, array.length + 1);
          // copyOf pads the copy with one null slot, which is then replaced: {ARGB_8888, null}
          // becomes {ARGB_8888, null, RGBA_F16}.
          configs[configs.length - 1] = Config.RGBA_F16;
      }

      ARGB_8888_CONFIGS = configs;
  }

  /**
   * RGBA_F16 requests share this same array, so from API 26 each of the two configs can be served
   * from bitmaps of the other.
   */
  public static final Config[] RGBA_F16_CONFIGS = ARGB_8888_CONFIGS;

  public static final Config[] RGB_565_CONFIGS = new Config[] {Config.RGB_565};
  public static final Config[] ARGB_4444_CONFIGS = new Config[] {Config.ARGB_4444};
  public static final Config[] ALPHA_8_CONFIGS = new Config[] {Config.ALPHA_8};

  public final KeyPool keyPool = new KeyPool();
  public final GroupedLinkedMap groupedMap = new GroupedLinkedMap();
  public final Map<Config, NavigableMap<Integer, Integer>> sortedSizes = new HashMap<>();

  @Override
  public void put(Bitmap bitmap) {
    // The bucket is the byte size computed from the bitmap itself, not its width and height.
    int size = Util.getBitmapByteSize(bitmap);
    Key key = keyPool.getKey(size, bitmap.getConfig());

    groupedMap.put(key, bitmap);
    NavigableMap<Integer, Integer> sizes = getSizeMap(bitmap.getConfig());
    Integer current = sizes.get(key.size);
    // The count of pooled bitmaps at this size and config goes from absent to 1, or up by one.
    sizes.put(key.size, current == null ? 1 : current + 1);
  }

  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    // Request size is width times height times bytes per pixel; for example 100x100 ARGB_8888 is
    // 100*100*4 = 40000 bytes.
    int size = Util.getBitmapByteSize(width, height, config);
    Key targetKey = findBucket(size, config);

    Bitmap result = (Bitmap) groupedMap.get(targetKey);
    if (result != null) {
      // The hit has left groupedMap, so its count drops too; targetKey.size is the bucket's size,
      // which can exceed the requested size.
      decrementSize(targetKey.size, result);
      // reconfigure reuses the larger allocation for the requested width, height and config.
      result.reconfigure(width, height, config);
    }
    return result;
  }

  @Override
  public Bitmap removeLast() {
    Bitmap removed = (Bitmap) groupedMap.removeLast();
    if (removed != null) {
      // The size is recomputed from the bitmap to find which count to decrement.
      int removedSize = Util.getBitmapByteSize(removed);
      decrementSize(removedSize, removed);
    }
    return removed;
  }

  @Override
  public String logBitmap(Bitmap bitmap) {
    int size = Util.getBitmapByteSize(bitmap);
    return makeKey(size, bitmap.getConfig());
  }

  @Override
  public String logBitmap(int width, int height, Bitmap.Config config) {
    int size = Util.getBitmapByteSize(width, height, config);
    return makeKey(size, config);
  }

  public final Key findBucket(int bytes, Config config) {
    // Starts from the exact request key, which is swapped only when a different bucket is chosen;
    // if no config has a fit, this exact key is returned.
    Key result = keyPool.getKey(bytes, config);
    Config[] possibleConfigs = getAllowedConfigs(config);
    for (Config possibleConfig : possibleConfigs) {
      NavigableMap<Integer, Integer> sizesForPossibleConfig = getSizeMap(possibleConfig);
      // ceilingKey gives the smallest pooled size at or above the request for this config, or null
      // if there is none.
      Integer possibleSize = sizesForPossibleConfig.ceilingKey(bytes);
      // Example: a request of 40000 bytes with pooled sizes 30000 and 160000 gives ceiling 160000,
      // within 8 * 40000 = 320000, so it is used; a lone pooled 400000 would exceed the limit and
      // this config would be skipped.
      if (possibleSize != null && possibleSize <= bytes * MAX_SIZE_MULTIPLE) {
        // An exact size and config match keeps the initial key; otherwise that key goes back to
        // the pool before a new one is taken for the chosen bucket.
        if (possibleSize != bytes
            || (possibleConfig == null ? config != null : !possibleConfig.equals(config))) {
          keyPool.offer(result);
          result = keyPool.getKey(possibleSize, possibleConfig);
        }
        // Stops at the first allowed config with a fit, so the order of the array sets the
        // preference.
        break;
      }
    }
    return result;
  }

  public final NavigableMap<Integer, Integer> getSizeMap(Config config) {
    NavigableMap<Integer, Integer> sizes = sortedSizes.get(config);
    // Maps are created on demand, so even a lookup for a config with no bitmaps leaves an empty
    // map in sortedSizes.
    if (sizes == null) {
      sizes = new TreeMap<>();
      sortedSizes.put(config, sizes);
    }
    return sizes;
  }

  public final void decrementSize(Integer size, Bitmap removed) {
    NavigableMap<Integer, Integer> sizes = getSizeMap(removed.getConfig());

    Integer current = sizes.get(size);
    // A missing count means groupedMap and sortedSizes disagree; the message includes the bitmap
    // and the whole state.
    if (current == null) {
      throw new NullPointerException(
          "Tried to decrement empty size"
              + ", size: " + size
              + ", removed: " + logBitmap(removed)
              + ", this: " + this);
    }

    // Sizes whose count reaches zero are removed, so ceilingKey in findBucket only sees sizes that
    // still have bitmaps.
    if (current == 1) {
      sizes.remove(size);
    } else {
      sizes.put(size, current - 1);
    }
  }

  @Override
  public int getSize(Bitmap bitmap) {
    return Util.getBitmapByteSize(bitmap);
  }

  public static String makeKey(int size, Bitmap.Config config) {
    // For example, size 40000 with ARGB_8888 gives [40000](ARGB_8888).
    return "[" + size + "](" + config + ")";
  }

  public static Config[] getAllowedConfigs(Config config) {
    // Checked before the switch because RGBA_F16 exists only from API 26; a null config would make
    // the switch throw NullPointerException.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(config)) {
      return RGBA_F16_CONFIGS;
    }
    switch (config) {
      case ARGB_8888:
        return ARGB_8888_CONFIGS;
      case RGB_565:
        return RGB_565_CONFIGS;
      case ARGB_4444:
        return ARGB_4444_CONFIGS;
      case ALPHA_8:
        return ALPHA_8_CONFIGS;
      default:
        // Any other config can only be matched by itself.
        return new Config[] {config};
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SizeConfigStrategy{groupedMap=")
        .append(groupedMap)
        .append(", sortedSizes=(");
    for (Map.Entry<Config, NavigableMap<Integer, Integer>> entry : sortedSizes.entrySet()) {
      sb.append(entry.getKey()).append('[').append(entry.getValue()).append("], ");
    }
    if (!sortedSizes.isEmpty()) {
      // Removes the trailing ", " left after the last entry.
      sb.replace(sb.length() - 2, sb.length(), "");
    }
    sb.append(")}");
    return sb.toString();
  }

  public static class KeyPool extends BaseKeyPool {

    @Override
    public Key create() {
      return new Key(this);
    }

    public Key getKey(int size, Bitmap.Config config) {
      // The Key from the pool is re-initialised here, which overwrites its previous size and
      // config.
      Key result = (Key) get();
      result.init(size, config);
      return result;
    }
  }

  public static final class Key implements Poolable {
    public final KeyPool pool;
    public int size;
    public Bitmap.Config config;

    public Key(KeyPool pool) {
      this.pool = pool;
    }

    public void init(int size, Bitmap.Config config) {
      this.size = size;
      this.config = config;
    }

    @Override
    public void offer() {
      pool.offer(this);
    }

    @Override
    public String toString() {
      return makeKey(size, config);
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof Key) {
        Key other = (Key) o;
        // Keys are equal when size and config match, with two null configs counting as equal, so a
        // pooled Key can look up an entry stored under another equal Key.
        return size == other.size && Util.bothNullOrEqual(config, other.config);
      }
      return false;
    }

    @Override
    public int hashCode() {
      int result = size;
      // Consistent with equals: the size combined with the config's hash, using 0 for a null
      // config.
      result = 31 * result + (config != null ? config.hashCode() : 0);
      return result;
    }
  }
}
