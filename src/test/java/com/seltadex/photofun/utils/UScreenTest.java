package com.seltadex.photofun.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.seltadex.photofun.AppTestBase;

import org.junit.Test;

public class UScreenTest extends AppTestBase {

    @Test
    public void theEdgesOfANestedViewAddItsParentsOffsets() {
        FrameLayout root = new FrameLayout(app);
        FrameLayout parent = new FrameLayout(app);
        View view = new View(app);
        root.addView(parent);
        parent.addView(view);
        parent.layout(10, 20, 110, 220);
        view.layout(5, 7, 55, 77);

        assertEquals(15, UScreen.getPositionRelativeToRootView(view, 0));
        assertEquals(27, UScreen.getPositionRelativeToRootView(view, 2));
        assertEquals(65, UScreen.getPositionRelativeToRootView(view, 3));
        assertEquals(97, UScreen.getPositionRelativeToRootView(view, 4));
    }
}
