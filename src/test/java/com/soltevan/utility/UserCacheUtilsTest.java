/*
 * Tests the user cache through its public calls and the file it writes, and provides helpers that
 * MainActivityTest reuses. drainTasks relies on TaskRunner running tasks one at a time in order: a
 * latch task queued last finishes only after every earlier save. save queues each write between
 * two drains, so every check sees a finished write.
 */
package com.soltevan.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltevan.entity.UserCacheInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UserCacheUtilsTest {

    /** Waits until the background saves queued before it have run. */
    public static void drainTasks() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test if the queue has not reached the latch within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The cached entries of one uid, as "userName/gameRoleID/gameRoleName/extraParams". */
    public static List<String> entriesOf(UserCacheUtils cache, String uid) {
        List<String> entries = new ArrayList<>();
        List<UserCacheInfo> list = cache.getCacheList();
        // A null list from getCacheList is treated as having no entries.
        for (UserCacheInfo info : list == null ? new ArrayList<UserCacheInfo>() : list) {
            if (info.getUid().equals(uid)) {
                entries.add(info.getUserName() + "/" + info.getGameRoleID() + "/" + info.getGameRoleName() + "/" + info.getExtraParams());
            }
        }
        return entries;
    }

    private static void save(UserCacheUtils cache, String uid, String name, String roleId, String roleName, boolean overlap)
            throws InterruptedException {
        drainTasks(); // a save still running drops the next one
        // The extra params are "x-" plus the uid, which the expected entries check.
        cache.setPendingInfo(uid, name, roleId, roleName, "x-" + uid);
        cache.saveCacheAsync(overlap);
        drainTasks();
    }

    @Test
    public void savesListsAndOverwritesUsersInAnEncryptedFile() throws Exception {
        UserCacheUtils cache = UserCacheUtils.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(cache.isUidCached("cache-u1"));
        save(cache, "cache-u1", "ann", "r1", "Knight", false);
        save(cache, "cache-u2", "ben", "r2", "Mage", false);
        assertEquals(List.of("ann/r1/Knight/x-cache-u1"), entriesOf(cache, "cache-u1"));
        assertEquals(List.of("ben/r2/Mage/x-cache-u2"), entriesOf(cache, "cache-u2"));
        // Surrounding spaces in the uid are expected to be ignored.
        assertTrue(cache.isUidCached(" cache-u1 "));
        // a name holding the entry marker is kept
        save(cache, "cache-u3", "Qkim", "r3", "Qk Lord", false);
        assertEquals(List.of("Qkim/r3/Qk Lord/x-cache-u3"), entriesOf(cache, "cache-u3"));

        // a cached uid is kept as it is unless overwriting is asked for
        save(cache, "cache-u1", "ann", "r9", "Rogue", false);
        assertEquals(List.of("ann/r1/Knight/x-cache-u1"), entriesOf(cache, "cache-u1"));
        save(cache, "cache-u1", "anna", "r9", "Rogue", true);
        assertEquals(List.of("anna/r9/Rogue/x-cache-u1"), entriesOf(cache, "cache-u1"));
        assertEquals(List.of("ben/r2/Mage/x-cache-u2"), entriesOf(cache, "cache-u2"));

        // an empty uid changes nothing
        save(cache, "", "ghost", "r0", "Ghost", true);
        assertEquals(List.of("anna/r9/Rogue/x-cache-u1"), entriesOf(cache, "cache-u1"));

        // cacheDir is a private static field; it is read by reflection to find the written file.
        Field cacheDir = UserCacheUtils.class.getDeclaredField("cacheDir");
        cacheDir.setAccessible(true);
        File file = new File((String) cacheDir.get(null), "com.belrelor.jxhclocal.qkui.1.txt");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.isEmpty());
        // None of these plain values, nor the string QkBegin, may appear in the stored file.
        for (String plain : new String[]{"cache-u1", "anna", "Rogue", "QkBegin"}) {
            assertFalse(plain, stored.contains(plain));
        }
    }

    @Test
    public void switchFlagIsZeroUntilSet() {
        UserCacheUtils cache = UserCacheUtils.getInstance(RuntimeEnvironment.getApplication());
        // Expects "0" before any set, and the set value read back as given afterwards.
        assertEquals("0", cache.getSwitchFlag());
        cache.setSwitchFlag("1");
        assertEquals("1", cache.getSwitchFlag());
    }
}
