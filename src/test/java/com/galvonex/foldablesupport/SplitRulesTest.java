/*
 * Checks that starting the app process registers exactly one split pair rule, with the home
 * activity as primary and any activity as secondary.
 */
package com.galvonex.foldablesupport;

import static org.junit.Assert.assertEquals;

import androidx.window.embedding.EmbeddingRule;
import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import start.AppDriver;

/**
 * The split rules the app registers at its start (SplitInitializer through androidx.startup's
 * provider).
 */
@RunWith(RobolectricTestRunner.class)
public class SplitRulesTest {

    @Test
    public void homeSplitsWithTheScreensItOpens() {
        // startProcess runs the app's start-up so the initializer registers its rules before they
        // are read.
        AppDriver.startProcess();
        Set<EmbeddingRule> rules = RuleController.getInstance(RuntimeEnvironment.getApplication()).getRules();
        assertEquals(1, rules.size());
        SplitPairFilter filter = ((SplitPairRule) rules.iterator().next()).getFilters().iterator().next();
        assertEquals(HomeMainFragmentActivity.class.getName(), filter.getPrimaryActivityName().getClassName());
        // A secondary class name of "*" matches every activity, so any screen opened from home can
        // appear beside it.
        assertEquals("*", filter.getSecondaryActivityName().getClassName());
    }
}
