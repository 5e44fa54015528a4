/*
 * Checks IsolationLocalKVReader built over one store and a shared one. Keys already in the shared
 * store are readable through it and through the own store afterwards. Its writes stay in its own
 * store and leave the shared value unchanged.
 */
package com.alritra.gamesdk.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The isolated store the fingerprint keeps: it takes over the shared store's keys and keeps its writes apart. */
@RunWith(RobolectricTestRunner.class)
public class LocalKVReaderTest {

    @Test
    public void isolatedReaderTakesOverSharedKeysAndKeepsItsWritesApart() {
        // The data manager needs the application context before any LocalKVReader is used.
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Seeds the shared store; "k" is later written in the isolated store to check that the two
        // stay apart.
        LocalKVReader.getInstance().get("kv_shared").write("old", "1").write("k", "shared").commit();
        LocalKVReader own = (LocalKVReader) LocalKVReader.getInstance().get("kv_own");
        Reader iso = IsolationLocalKVReader.fromLocalKVReader(own, "kv_own", "kv_shared");

        assertEquals("1", iso.read("old"));
        // The own store also has "old" now, so building the isolated reader copies shared keys
        // into it.
        assertEquals("1", own.read("old"));
        iso.write("k", "mine").commit();
        assertEquals("mine", iso.read("k"));
        assertEquals("shared", LocalKVReader.getInstance().get("kv_shared").read("k"));
    }
}
