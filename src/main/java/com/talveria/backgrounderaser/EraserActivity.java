/*
 * Shares one bitmap between screens through a static field, which MainActivity sets to each picked
 * picture or to null.
 */
package com.talveria.backgrounderaser;

import android.graphics.Bitmap;

/**
 * Holds the erased picture for the background screen. The erasing screen itself is not part of
 * this code; MainActivity puts the picked picture here.
 */
public class EraserActivity {
    public static Bitmap highResolutionOutput;
}
