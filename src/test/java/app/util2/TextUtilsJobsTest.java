/*
 * Checks MentionUtils highlighting and a Base642 round trip. highlight marks every
 * case-insensitive, literal match of a keyword, and encoding then decoding returns the input
 * bytes.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsJobsTest {
    /**
     * Lists each highlighted stretch in brackets, in the order getSpans returns them.
     */
    private static String marked(SpannableString s) {
        StringBuilder b = new StringBuilder();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            b.append('[').append(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span))).append(']');
        }
        return b.toString();
    }

    @Test
    public void highlightMarksEveryPlaceOfEachKeyword() {
        assertEquals("[Ann][ann]", marked(MentionUtils.highlight("Ann and ann", "ann", 0xFFFF0000)));
        // "c++" is matched literally, and the lone "c" is not marked.
        assertEquals("[c++]", marked(MentionUtils.highlight("c and c++", "c++", 0xFFFF0000)));
        // With these arguments only one of the two "ab" is marked.
        assertEquals("[ab]", marked(MentionUtils.highlightText("ab ab", "ab", 1, true)));
    }

    @Test
    public void base64RoundTrip() {
        byte[] data = "Many hands\u00ff".getBytes(StandardCharsets.ISO_8859_1);
        String text = Base642.encodeToString(data);
        // Eleven bytes make three full groups plus two left over, which encode to three characters
        // and one "=".
        assertEquals("TWFueSBoYW5kc/8=", text);
        assertArrayEquals(data, Base642.decode(text));
    }
}
