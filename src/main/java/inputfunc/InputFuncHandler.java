package inputfunc;

import android.app.Activity;
import android.widget.EditText;

import com.galvonex.im.ChatHost;
import com.galvonex.im.MarkBlockHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs the input functions on the chat's input (the marks they insert): after a change the marks
 * are shown again through the given callback, told whether any mark is left.
 */
public class InputFuncHandler {

    private final Activity activity;
    private final ChatHost host;
    private final EditText input;
    private final Function1<Boolean, Unit> afterHighlight;

    public InputFuncHandler(Activity activity, ChatHost host, EditText input, Function1<Boolean, Unit> afterHighlight) {
        this.activity = activity;
        this.host = host;
        this.input = input;
        this.afterHighlight = afterHighlight;
    }

    /**
     * The input's marks changed.
     */
    public void onMarksChanged() {
        afterHighlight.invoke(MarkBlockHelper.hasMarks(host.getMarkBlocks()));
    }
}
