package assistant;

import android.net.Uri;

import com.galvonex.assistant.net.model.AssistantJump;

/**
 * Reads an assistant link (cloudhub://xiaoyun?...).
 */
public final class AssistantJumpParser {

    private AssistantJumpParser() {
    }

    /**
     * The link's parameters, or null when it has none (the assistant then opens at its start).
     */
    public static AssistantJump parse(Uri uri) {
        if (uri == null || !uri.isHierarchical() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        AssistantJump jump = new AssistantJump();
        for (String name : uri.getQueryParameterNames()) {
            jump.params.put(name, uri.getQueryParameter(name));
        }
        return jump;
    }
}
