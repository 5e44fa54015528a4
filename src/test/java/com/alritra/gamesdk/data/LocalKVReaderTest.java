package com.alritra.gamesdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the local key/value stores. */
@RunWith(RobolectricTestRunner.class)
public class LocalKVReaderTest {

    @Before
    public void setUp() {
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void writesAreSeenOnlyAfterCommitAndOnlyInTheirStore() {
        Reader a = LocalKVReader.getInstance().get("kv_a");
        assertSame(a, LocalKVReader.getInstance().get("kv_a"));
        a.write("k", "v1");
        assertNull(a.read("k"));
        a.commit();
        assertEquals("v1", LocalKVReader.getInstance().get("kv_a").read("k"));
        assertNull(LocalKVReader.getInstance().get("kv_b").read("k"));
    }

    @Test
    public void isolatedReaderTakesOverSharedKeysAndKeepsItsWritesApart() {
        LocalKVReader.getInstance().get("kv_shared").write("old", "1").write("k", "shared").commit();
        LocalKVReader own = (LocalKVReader) LocalKVReader.getInstance().get("kv_own");
        Reader iso = IsolationLocalKVReader.fromLocalKVReader(own, "kv_own", "kv_shared");

        assertEquals("1", iso.read("old"));
        assertEquals("1", own.read("old"));
        iso.write("k", "mine").commit();
        assertEquals("mine", iso.read("k"));
        assertEquals("shared", LocalKVReader.getInstance().get("kv_shared").read("k"));
        assertNull(iso.read("none"));
    }
}
