/*
 * Checks that BaseDynamicGridAdapter.reorderItems moves an item within the list the caller passed
 * in, and that each item keeps its id through the move.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.dynamicgrid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseDynamicGridAdapterTest {

    @Test
    public void reorderMovesTheItemInTheCallersListAndIdsStayWithItems() {
        List<String> items = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
        // getView returns null because the test never lays the adapter out.
        BaseDynamicGridAdapter adapter = new BaseDynamicGridAdapter(RuntimeEnvironment.getApplication(), items, 3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // Records each item's id before any move, keyed by the item.
        Map<Object, Long> ids = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.put(adapter.getItem(i), adapter.getItemId(i));
        }
        // Each call removes and reinserts one item. A, B, C, D with (0, 2) becomes B, C, A, D;
        // then (3, 1) moves D to give B, D, C, A.
        adapter.reorderItems(0, 2);
        adapter.reorderItems(3, 1);
        assertEquals(Arrays.asList("B", "D", "C", "A"), items);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(ids.get(adapter.getItem(i)), (Long) adapter.getItemId(i));
        }
    }
}
