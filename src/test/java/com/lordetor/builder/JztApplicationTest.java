package com.lordetor.builder;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JztApplicationTest {
    @Test
    public void noSavedTokenOpensNoDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JztApplication);
        assertNull(JztApplication.getApplication().getDB());
    }
}
