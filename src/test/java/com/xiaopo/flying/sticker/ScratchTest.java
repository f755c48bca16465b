package com.xiaopo.flying.sticker;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.talveria.backgrounderaser.BackgroundSetActivityTest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void icons() throws Exception {
        java.lang.reflect.Method m = BackgroundSetActivityTest.class.getDeclaredMethod("start");
        m.setAccessible(true);
        Object a = m.invoke(null);
        StickerView v = (StickerView) ((android.app.Activity) a).findViewById(com.talveria.backgrounderaser.R.id.sticker_view);
        final StringBuilder calls = new StringBuilder();
        Sticker s = v.getCurrentSticker();
        System.out.println("corners " + s.bounds());
        java.lang.reflect.Method t = BackgroundSetActivityTest.class.getDeclaredMethod("touch", android.view.View.class, float[].class);
        t.setAccessible(true);
        t.invoke(null, v, new float[]{260, 156, 285, 168.5f, 310, 181, 310, 181});
        System.out.println("zoomed " + s.bounds());
        android.graphics.RectF c = s.bounds();
        t.invoke(null, v, new float[]{c.right, c.top, c.right, c.top});
        System.out.println("flipped " + s.matrix);
        c = s.bounds();
        t.invoke(null, v, new float[]{c.left, c.top, c.left, c.top});
        System.out.println("deleted current=" + v.getCurrentSticker());
        v.setLocked(true);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(320, 213, android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        System.out.println("ok");
    }
}
