package com.galvonex.im;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts mentions ("@name ") into the input at the cursor and keeps the host's blocks in step.
 */
public final class InputMarkHelper {

    private InputMarkHelper() {
    }

    public static boolean hasUnfinishedMark(List<MarkBlock> blocks) {
        return MarkBlockHelper.hasUnfinishedTimeBlock(blocks);
    }

    /**
     * Mentions the person with this id, by the name stored for them.
     */
    public static void insertAtMention(EditText input, ChatHost host, String wbUserId, long time) {
        if (TextUtils.isEmpty(wbUserId)) {
            return;
        }
        PersonDetail person = PersonDao.getInstance().getPersonById(wbUserId);
        if (person == null) {
            person = new PersonDetail();
            person.name = wbUserId;
        }
        person.wbUserId = wbUserId;
        insertAtPersons(input, host, Collections.singletonList(person));
    }

    /**
     * Inserts "@name " for each person (for id "all", the word for everyone) and an "at" block over
     * it. A "@" typed just before the cursor is taken as the start of the first mention.
     */
    public static void insertAtPersons(EditText input, ChatHost host, List<PersonDetail> persons) {
        if (input == null || persons == null || persons.isEmpty()) {
            return;
        }
        Editable text = input.getText();
        int cursor = Math.max(0, input.getSelectionEnd());
        if (cursor > 0 && text.charAt(cursor - 1) == '@') {
            text.delete(cursor - 1, cursor);
            cursor--;
        }
        List<MarkBlock> blocks = host.getMarkBlocks();
        List<MarkBlock> moved = new ArrayList<>();
        StringBuilder inserted = new StringBuilder();
        List<MarkBlock> added = new ArrayList<>();
        for (PersonDetail person : persons) {
            String id = TextUtils.isEmpty(person.wbUserId) ? person.id : person.wbUserId;
            String name = "all".equals(id) ? input.getContext().getString(R.string.im_at_all) : person.name;
            String mention = "@" + (name == null ? "" : name);
            added.add(new MarkBlock(MarkBlock.TYPE_AT, id, mention, cursor + inserted.length(), mention.length()));
            inserted.append(mention).append(' ');
        }
        for (MarkBlock block : blocks) {
            if (block.getStart() >= cursor) {
                MarkBlock shifted = new MarkBlock(block.getType(), block.getData(), block.getText(),
                        block.getStart() + inserted.length(), block.getLength());
                shifted.setSize(block.getSize());
                moved.add(shifted);
            } else {
                moved.add(block);
            }
        }
        moved.addAll(added);
        Collections.sort(moved);
        text.insert(cursor, inserted);
        host.setMarkBlocks(moved);
        input.setSelection(Math.min(text.length(), cursor + inserted.length()));
    }
}
