package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class IdentityTest extends CardApplyTestBase {

    @Test
    public void beijingHolderUploadsThreePhotosThatTheServerKeeps() throws Exception {
        Intent last = beijingToLast("110101195003071235");
        assertEquals("1", last.getStringExtra("area"));
        assertEquals("北京市公安局东城分局", last.getStringExtra("jigou"));
        String[] paths = last.getStringExtra("path").split(";");
        assertEquals(3, paths.length);
        assertTrue(paths[2], paths[2].startsWith("/userfiles/cardmaking/") && paths[2].endsWith("pic3.jpg"));
    }
}
