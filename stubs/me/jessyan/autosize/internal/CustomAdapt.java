// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served on Maven Central): a screen that
// names its own design size for the adaptation.
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /**
     * true: getSizeInDp() is the design width; false: the design height.
     */
    boolean isBaseOnWidth();

    /**
     * The design size in dp.
     */
    float getSizeInDp();
}
