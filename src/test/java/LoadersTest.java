/*
 * Checks MultiCallable mode 3 fetching a path, parsing a JSONArray and caching the reply under
 * that path, and a missing reply throwing JSONException. It also checks the ElementAccessorKt
 * helpers, including the NullPointerException from checkedLength when its function is null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ElementAccessorKt;
import unnamed.MemoryCache;
import unnamed.MultiCallable;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    @Test
    public void appBranchFetchesParsesAndCachesTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.login(app);
        JSONArray live = (JSONArray) new MultiCallable(3, app, "/api/live?cat=1").call();
        assertTrue(live.length() > 0);
        // The cache key is the full path, query string included.
        assertTrue(MemoryCache.entries.containsKey("/api/live?cat=1"));
        try {
            new MultiCallable(3, app, "/api/nothing").call();
            fail("a missing reply must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void elementAccessorFunctions() {
        assertEquals('b', ElementAccessorKt.applyToCharAt("abc", 1, c -> c));
        assertEquals("[x]", ElementAccessorKt.concatToBuilder("[", "x", "]").toString());
        assertEquals("t3-4", ElementAccessorKt.buildMixedString(3, 4, "t", "-"));
        assertEquals(2, ElementAccessorKt.checkedLength("ab", "s", c -> c, "l"));
        try {
            // A null function must throw NullPointerException whose message holds the last
            // argument.
            ElementAccessorKt.checkedLength("ab", "s", null, "l");
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("l"));
        }
    }
}
