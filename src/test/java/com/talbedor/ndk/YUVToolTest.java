package com.talbedor.ndk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Robolectric's runner, like the app's other tests: a native library loads into one class loader only.
@RunWith(RobolectricTestRunner.class)
public class YUVToolTest {

    @Test
    public void nv21BecomesI420AndAShortBufferIsRefused() {
        // 4x2: eight Y bytes, then the 2x1 chroma as V,U pairs.
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 'v', 'u', 'V', 'U'};
        byte[] i420 = new byte[12];
        assertTrue(YUVTool.nv21ToI420(nv21, 4, 2, i420));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 'u', 'U', 'v', 'V'}, i420);
        assertFalse(YUVTool.nv21ToI420(nv21, 4, 4, i420));
    }
}
