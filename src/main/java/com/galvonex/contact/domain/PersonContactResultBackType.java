package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * How the person selector hands back its result; needPersonListBack asks for the picked persons.
 */
public class PersonContactResultBackType implements Serializable {

    private boolean needPersonListBack;

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }
}
