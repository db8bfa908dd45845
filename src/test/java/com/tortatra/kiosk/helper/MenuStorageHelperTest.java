/*
 * Checks that the menu store holds a single menu. getMenu returns null before any save, a second
 * saveMenu replaces the first whole rather than merging fields, and deleteMenu returns the store
 * to null.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tortatra.kiosk.model.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuStorageHelperTest {

    @Test
    public void savedMenuIsReadBackAndReplacedBySaveAndGoneAfterDelete() {
        Context context = RuntimeEnvironment.getApplication();
        // Expects fresh application storage with no saved menu.
        assertNull(MenuStorageHelper.getMenu(context));
        MenuModel first = new MenuModel();
        first.setMenuId(7);
        first.setName("Lunch");
        MenuStorageHelper.saveMenu(context, first);
        MenuModel second = new MenuModel();
        second.setMenuId(8);
        second.setMenuVersion(2.5);
        MenuStorageHelper.saveMenu(context, second);

        MenuModel read = MenuStorageHelper.getMenu(context);
        assertEquals(8, read.getMenuId());
        assertEquals(2.5, read.getMenuVersion(), 0);
        // The name set on the first menu is gone, so the second save replaced it instead of
        // merging.
        assertNull(read.getName());
        MenuStorageHelper.deleteMenu(context);
        assertNull(MenuStorageHelper.getMenu(context));
    }
}
