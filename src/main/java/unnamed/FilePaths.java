/*
 * Builds a path string by joining a parent directory and a child path through java.io.File;
 * buildPath forwards to joinPath.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfxm;
import com.google.android.gms.internal.ads.zzfxq;

import java.io.File;

/** A helper class to build file paths. */
public abstract class FilePaths {

  public static String buildPath(zzfxm shim, File file, String path) {
    return joinPath(file, path, zzfxq.zza);
  }

  public static String joinPath(File file, String path, zzfxq fileSystem) {
    return new File(file, path).getPath();
  }
}
