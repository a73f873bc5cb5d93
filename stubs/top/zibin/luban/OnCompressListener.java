// Stand-in for Luban (top.zibin:Luban, not served on Maven Central): the per-file callbacks of a
// compression run, called on the main looper.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
