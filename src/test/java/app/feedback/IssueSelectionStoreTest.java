/*
 * Checks that the issue-selected flag is stored outside the instance: a new store reads what an
 * earlier one wrote, and a fresh test environment starts with it unset.
 */
package app.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueSelectionStoreTest {

    @Test
    public void selectionSurvivesANewStore() {
        assertFalse(new IssueSelectionStore().wasIssueSelected());
        new IssueSelectionStore().setIssueWasSelected(true);
        assertTrue(new IssueSelectionStore().wasIssueSelected());
    }
}
